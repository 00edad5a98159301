package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.PostInjectNotInstalled;

/**
 * thrown whenever PostInject is found not to be installed
 * 
 * 
 */
public class XPostInjectNotInstalled extends XMccredit {
	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 */
	XPostInjectNotInstalled(InterchangeContext interchange_context) {
		super(interchange_context);

		// The interchange context goes to the superclass, and the event record itself carries no
		// details.
		AEventRecord event_record = new PostInjectNotInstalled();
		super.setEventRecord(event_record);
	}
}
