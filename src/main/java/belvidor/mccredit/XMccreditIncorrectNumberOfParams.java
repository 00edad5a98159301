package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.IncorrectNumberOfParams;

/**
 * Exception thrown whenever the number of parameters received is incorrect
 */
public class XMccreditIncorrectNumberOfParams extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param nr_of_params_received
	 *            nr_of_params_received
	 * @param nr_of_params_expected
	 *            nr_of_params_expected
	 */
	XMccreditIncorrectNumberOfParams(InterchangeContext interchange_context,
			int nr_of_params_received, int nr_of_params_expected) {
		super(interchange_context);

		// Detail order is received first, then expected, both as decimal text. For 3 received and
		// 5 expected the array is {"3", "5"}.
		AEventRecord event_record = new IncorrectNumberOfParams(
				new String[] { Integer.toString(nr_of_params_received),
						Integer.toString(nr_of_params_expected) });
		super.setEventRecord(event_record);
	}
}
