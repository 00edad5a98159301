/*
 * Adds an info and an error event identifier to those inherited from EventIdCore.
 */
package belvidor.giftcards;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{

    public static final int INFO_MESSAGE = 0X40002710;
    public static final int ERROR_MESSAGE = 0XC0002711;
}
