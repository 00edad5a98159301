package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.ParamAfterSExpected;

/**
 * Extends XBelvidor, so no InterchangeContext is ever added to its records.
 */
public class XParamAfterSExpected extends XBelvidor
{
	/**
	 * Constructor.   This constructor 
	 * accepts an instance of an ApplicationContext
	 */
	XParamAfterSExpected(ApplicationContext cause)
	{
		AEventRecord e = new ParamAfterSExpected();
        // cause is added only if the record does not already hold an ApplicationContext.
        if(e.getContext(ApplicationContext.class) == null)
            		e.addContext(cause);
		super.setEventRecord(e);
	}

	/**
	 * Constructor
	 */
	XParamAfterSExpected()
	{
		AEventRecord e = new ParamAfterSExpected();
		super.setEventRecord(e);
	}

}
