/*
 * XBelvidor subclass that passes both the details and the raw message bytes to an
 * IpmOriginalCurrencyCodesInvalid event record, which it attaches through setEventRecord.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmOriginalCurrencyCodesInvalid;

public class XIpmOriginalCurrencyCodesInvalid extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmOriginalCurrencyCodesInvalid(String[] details, byte[] msg)
	{
		AEventRecord event_record = new IpmOriginalCurrencyCodesInvalid(details, msg);
		super.setEventRecord(event_record);
	}
}
