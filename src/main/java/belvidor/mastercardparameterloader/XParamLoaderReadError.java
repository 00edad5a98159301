/*
 * XBelvidor exception carrying a ReadError event. Parser's readers throw it after setting
 * loader.error_flag to 2.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.ReadError;

	public class XParamLoaderReadError extends XBelvidor	
	{	
		XParamLoaderReadError()
		{
			AEventRecord event_record = new ReadError();		
			super.setEventRecord(event_record);
		}
	}
