/*
 * Wraps an UnableToRetrieveData event record in an XBelvidor exception. The interchange name is
 * passed as one-element String detail, not as a context.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnableToRetrieveData;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;

public class XUnableToRetrieveData extends XBelvidor 
{
	XUnableToRetrieveData (String intchg_nm)
	{
		AEventRecord r = new UnableToRetrieveData (new String[] {intchg_nm});
		super.setEventRecord (r);
	}
}
