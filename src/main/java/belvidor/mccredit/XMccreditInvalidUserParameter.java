package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.InvalidUserParamError;

/**
 * A user parameter value is invalid
 */
public class XMccreditInvalidUserParameter extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param name_of_param
	 *            name_of_param
	 * @param value_of_param
	 *            value_of_param
	 */
	XMccreditInvalidUserParameter(InterchangeContext interchange_context,
			String name_of_param, String value_of_param) {
		super(interchange_context);

		// Detail order is name first, then value. Keep that order if this array changes, since
		// each position is mapped as a separate parameter.
		AEventRecord event_record = new InvalidUserParamError(new String[] {
				name_of_param, value_of_param });
		super.setEventRecord(event_record);
	}
}
