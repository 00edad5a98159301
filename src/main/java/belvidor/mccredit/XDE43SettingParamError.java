package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.DE43SettingParamError;

public class XDE43SettingParamError extends XMccredit {

	protected InterchangeContext interchange_context;
	
	/**
	 * Error that is thrown when a wrong value is used for the DE43 setting parameter.
	 * @param interchange_context interchange context in which the error ocurred.
	 * @param invalidValue the invalid value.
	 */	
	XDE43SettingParamError(InterchangeContext interchange_context, String invalidValue) {
		// The context must reach XMccredit before setEventRecord, which attaches it to the event
		// when none is present.
		super (interchange_context);
		
		// The rejected value is passed as the single event parameter.
		AEventRecord event_record = new DE43SettingParamError(new String[] {invalidValue});
		
		super.setEventRecord(event_record);
	}
}
