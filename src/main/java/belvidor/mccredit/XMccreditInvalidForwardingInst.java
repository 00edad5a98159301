package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.InvalidForwardingInst;

/**
 * Exception thrown whenever invalid forwarding inst code is detected
 */
public class XMccreditInvalidForwardingInst extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param forwarding_institution
	 *            forwarding_institution
	 */
	XMccreditInvalidForwardingInst(InterchangeContext interchange_context,
			String forwarding_institution) {
		super(interchange_context);

		// The forwarding institution code is the single detail entry, kept as given. A null code
		// gives a one-element array holding null.
		AEventRecord event_record = new InvalidForwardingInst(
				new String[] { forwarding_institution });
		super.setEventRecord(event_record);
	}
}
