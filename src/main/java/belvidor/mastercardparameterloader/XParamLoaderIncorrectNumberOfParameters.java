/*
 * XBelvidor exception whose package-private constructor attaches a new IncorrectNumberOfParameters
 * event record, so only this package can raise it.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.IncorrectNumberOfParameters;

	public class XParamLoaderIncorrectNumberOfParameters extends XBelvidor	
	{	
		XParamLoaderIncorrectNumberOfParameters()
		{
			AEventRecord event_record = new IncorrectNumberOfParameters();
			super.setEventRecord(event_record);
		}
	}
