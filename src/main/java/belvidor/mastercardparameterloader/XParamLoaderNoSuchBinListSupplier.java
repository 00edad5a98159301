/*
 * XBelvidor exception carrying a NoSuchBinListSupplier event, with the unknown supplier name
 * passed as the event's single argument.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.NoSuchBinListSupplier;

	public class XParamLoaderNoSuchBinListSupplier extends XBelvidor	
	{	
		XParamLoaderNoSuchBinListSupplier(String bin_list_supplier)
		{
			AEventRecord event_record = new NoSuchBinListSupplier(new String[] {bin_list_supplier});
			super.setEventRecord(event_record);
		}
	}
