/*
 * Declines a transaction whose card validation data is invalid. Code 63 serves both as the decline
 * code and as the event's third detail, after the sequence number and the validation data.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CmCardInvalidValidationData;

public class XTmValidationDataInvalid extends XTmDeclineTran
{
	public XTmValidationDataInvalid (AuthorizingTranProxy tran, String pan, String seq_nr, String validation_data)
	{
		super.init (tran.getTran(), "63"); // Security violation

		AEventRecord event_record = new CmCardInvalidValidationData 
					(new String[] 
					{
						seq_nr, 
						validation_data, 
						"63"
					});
		super.setEventRecord (event_record);
	}
}
