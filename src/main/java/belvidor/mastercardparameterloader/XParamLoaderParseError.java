/*
 * XBelvidor exception carrying a ParseError event whose single argument names the failing loader,
 * such as "MCC/TCC" from MccParser.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.ParseError;

	public class XParamLoaderParseError extends XBelvidor	
	{	
		XParamLoaderParseError(String loader_id)
		{
			AEventRecord event_record = new ParseError(new String[] {loader_id});
			super.setEventRecord(event_record);
		}
	}
