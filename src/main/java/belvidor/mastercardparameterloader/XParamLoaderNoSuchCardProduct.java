/*
 * XBelvidor exception carrying a NoSuchCardProduct event, with the unknown card product passed as
 * the event's single argument.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.NoSuchCardProduct;

	public class XParamLoaderNoSuchCardProduct extends XBelvidor	
	{	
		XParamLoaderNoSuchCardProduct(String card_product)
		{
			AEventRecord event_record = new NoSuchCardProduct(new String[] {card_product});
			super.setEventRecord(event_record);
		}
	}
