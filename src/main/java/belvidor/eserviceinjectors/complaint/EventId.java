package belvidor.eserviceinjectors.complaint;

import belvidor.core.util.EventIdCore;

/**
 * Contains the event IDs specific to this injector.
 */
public class EventId extends EventIdCore
{
	//---- START: EVENTS ----

	/**
	 * <p>Event ID: -1073731724</p>
	 * <p>Invalid user parameters</p>
	 * <p>User parameters specified for message injector are invalid</p>
	 */
	public static final int INVALID_USER_PARAMETERS = -1073731724;

	/**
	 * <p>Event ID: -1073731723</p>
	 * <p>Invalid input file</p>
	 */
	public static final int INVALID_INPUT_FILE = -1073731723;

	/**
	 * <p>Event ID: -1073731722</p>
	 * <p>Already processed file</p>
	 * <p>Attempting to process a file which has already been processed.</p>
	 */
	public static final int ALREADY_PROCESSED_FILE = -1073731722;

	/**
	 * <p>Event ID: -1073731721</p>
	 * <p>File move error</p>
	 * <p>Error occurred while moving a file to the processed directory.</p>
	 */
	public static final int FILE_MOVE_ERROR = -1073731721;

	/**
	 * <p>Event ID: -1073731720</p>
	 * <p>Msg process failure</p>
	 * <p>Error occurred while processing a message.</p>
	 */
	public static final int MSG_PROCESS_FAILURE = -1073731720;

	/**
	 * <p>Event ID: 1073751929</p>
	 * <p>File processed</p>
	 * <p>File has been processed successfully.</p>
	 */
	public static final int FILE_PROCESSED = 1073751929;

	//---- END: EVENTS ----
}
