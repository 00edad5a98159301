/*
 * XBelvidor exception whose package-private constructor attaches a new TableSubIndicatorsNotRead
 * event record for handlers to record.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.TableSubIndicatorsNotRead;

	public class XTableSubIndicatorsNotRead extends XBelvidor	
	{	
		XTableSubIndicatorsNotRead()
		{
			AEventRecord event_record = new TableSubIndicatorsNotRead();
			super.setEventRecord(event_record);
		}
	}
