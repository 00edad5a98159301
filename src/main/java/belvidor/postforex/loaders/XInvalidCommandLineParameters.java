package belvidor.postforex.loaders;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.eventrecorder.events.InvalidCommandLineParameters;

/**
 * Exception thrown when a loader has been supplied invalid parameters.
 * 
 */

public class XInvalidCommandLineParameters extends XBelvidor {

	/**
	 * Fixed serialization version. The constructor attaches the event record for the bad
	 * parameters, wrapping the single context in a one-element array.
	 */
	private static final long serialVersionUID = 1L;

	// constructors

	/**
	 * Constructor with context passed as parameter
	 * 
	 * @param context
	 *            - the context of the invalid parameters
	 */
	public XInvalidCommandLineParameters(AContext context) {

		// initialize EventRecord
		AEventRecord event_record = new InvalidCommandLineParameters(new AContext[] { context });

		// pass reference to base class
		super.setEventRecord(event_record);
	}
}
