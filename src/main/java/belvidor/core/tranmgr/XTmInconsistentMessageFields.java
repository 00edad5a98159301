/*
 * Declines a transaction whose two message fields disagree on one value, applying the caller's
 * response code and a TranmgrDeclineInconsistentMessageFields record in place of the default
 * decline record.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineInconsistentMessageFields;

/**
 * This exception is thrown by the tranmgr 
 * when a transaction should be declined for reasons of inconsistent data.
 */
public class XTmInconsistentMessageFields extends XTmDeclineTran {
	XTmInconsistentMessageFields(Tran tran, String value_name, String first_field, String first_value, String second_field, String second_value, String rsp_code) {
		super.init(tran, rsp_code);
		// Each value comes before its field name, so the detail order is the value name, first
		// value, first field, second value, second field.
		String[] detail = { value_name, first_value, first_field, second_value, second_field };
		AEventRecord event_record = new TranmgrDeclineInconsistentMessageFields(detail);

		super.setEventRecord(event_record);
		return;
	}

	public XTmInconsistentMessageFields(AuthorizingTranProxy tran, String value_name, String first_field, String first_value, String second_field, String second_value, String rsp_code) {
		this(tran.getTran(), value_name, first_field, first_value, second_field, second_value, rsp_code);
		return;
	}
}
