/*
 * Extends the core event-ID constants with three message event codes: information, error and
 * message dump.
 */
package belvidor.lukas;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore {

    public static final int INFO_MESSAGE = 1073751824;
    public static final int ERROR_MESSAGE = -1073731823;
    public static final int MESSAGE_DUMP_MESSAGE = -1073731822;

}
