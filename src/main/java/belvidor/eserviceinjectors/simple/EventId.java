package belvidor.eserviceinjectors.simple;

import belvidor.core.util.EventIdCore;

/**
 * This class constructs symbolic names for event IDs in the eServiceSimpleInjector. These event IDs are
 * recorded using the eventrecorder mechanism wherever problems occur. Administrators can then use the event IDs
 * to track down the problems.
 */
public class EventId extends EventIdCore
{
	// Error events
	public static final int INVALID_USER_PARAMETERS                  = 0xC000_2774;
	/**
	 * Low words run on consecutively. Each event class takes the low word as its support ID, so no
	 * two constants may share one.
	 */
	public static final int INVALID_INPUT_FILE                       = 0xC000_2775;
	public static final int ALREADY_PROCESSED_FILE                   = 0xC000_2776;
	public static final int FILE_MOVE_ERROR                          = 0xC000_2777;
	public static final int MSG_PROCESS_FAILURE                      = 0xC000_2778;
	
	// Informational events
	public static final int FILE_PROCESSED                           = 0x4000_2779;
}
