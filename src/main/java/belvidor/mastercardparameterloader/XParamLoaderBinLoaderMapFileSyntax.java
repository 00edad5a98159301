/*
 * XBelvidor exception whose package-private constructor attaches a new BinLoaderMapFileSyntax
 * event record, so only this package can raise it.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.BinLoaderMapFileSyntax;

	public class XParamLoaderBinLoaderMapFileSyntax extends XBelvidor	
	{	
		XParamLoaderBinLoaderMapFileSyntax()
		{
			AEventRecord event_record = new BinLoaderMapFileSyntax();
			super.setEventRecord(event_record);
		}
	}
