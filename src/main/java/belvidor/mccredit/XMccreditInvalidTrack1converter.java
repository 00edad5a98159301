package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.InvalidTrack1converter;

/**
 * thrown whenever the configured track 1 converter class is invalid
 * 
 * 
 */
public class XMccreditInvalidTrack1converter extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param class_name
	 *            track 1 converter class name
	 */
	XMccreditInvalidTrack1converter(InterchangeContext interchange_context,
			String class_name) {
		super(interchange_context);

		// The configured class name is the only detail, so the event shows exactly which converter
		// class was named.
		AEventRecord event_record = new InvalidTrack1converter(
				new String[] { class_name });
		super.setEventRecord(event_record);
	}
}
