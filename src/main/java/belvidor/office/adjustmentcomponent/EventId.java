/*
 * Event ids matching EVENT_ID in the SqlError, MsgFormatError and ReversalNotMatched event record
 * classes.
 */
package belvidor.office.adjustmentcomponent;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{
	public static final int SQL_ERROR = 0xC0002710;
	public static final int MSG_FORMAT_ERROR = 0xC0002711;
	public static final int REVERSAL_NOT_MATCHED = 0x80002712;
}
