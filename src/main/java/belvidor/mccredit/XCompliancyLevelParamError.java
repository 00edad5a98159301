package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.CompliancyLevelParamError;

public class XCompliancyLevelParamError extends XMccredit {

	protected InterchangeContext interchange_context;
	
	/**
	 * Error that is thrown when a wrong value is used for the compliancy level parameter.
	 * @param interchange_context interchange context in which the error ocurred.
	 * @param invalidValue the invalid value.
	 */	
	XCompliancyLevelParamError(InterchangeContext interchange_context, String invalidValue) {
		// The context must reach XMccredit before setEventRecord, which attaches it to the event
		// when none is present.
		super (interchange_context);
		
		// The invalid value is the event's only parameter.
		AEventRecord event_record = new CompliancyLevelParamError(new String[] {invalidValue});
		
		super.setEventRecord(event_record);
	}
}
