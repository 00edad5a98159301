/*
 * Wraps one trend's load failure in a TrendFailedToLoad event. The event details are the trend
 * name and the cause's message, or the cause's class name when that message is null. The event
 * gets an application context when App has a name and is stored on the XBelvidor base before init.
 */
package belvidor.core.eventrecorder.trend;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TrendFailedToLoad;
import belvidor.core.util.XBelvidor;

/**
* thrown by the factory.
* This exception contains a TrendFailedToLoad event.
**/
class XTrendFailedToLoad extends XBelvidor
{
	public XTrendFailedToLoad(Throwable cause, String trend_name)
	{
		String[] detail = new String[2];
		detail[0]		= trend_name;
		// With a null cause, detail[1] stays null and no cause is chained.
		if (cause != null)
		{
			String msg = cause.getMessage();
			detail[1]	= (msg != null ? msg : cause.getClass().getName());
			initCause(cause);
		}
		AEventRecord event = new TrendFailedToLoad(detail);
		if (App.getName() != null)
		{
			event.addContext(new ApplicationContext(App.getName()));
		}
		super.setEventRecord(event);
		super.init(event.getEventId(), detail, null);
	}

}
