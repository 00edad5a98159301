/*
 * Adds one event identifier constant to the core set of event identifiers.
 */
package belvidor.pko_mobile_wrapper;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore 
{
	public static final int EVENT_NAME = 0x40002710;
	

}
