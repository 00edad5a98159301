package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.InvalidBinListSupplier;

/**
 * Extends XBelvidor directly, so its records get no InterchangeContext fallback.
 */
public class XInvalidBinListSupplier extends XBelvidor
{
	/**
	 * Constructor.   This constructor 
	 * accepts an instance of an ApplicationContext
	 */
	XInvalidBinListSupplier(ApplicationContext cause, String whatItMeans)
	{
		AEventRecord e = new InvalidBinListSupplier(new String[] { whatItMeans });
    	// cause is added only when the record carries no ApplicationContext of its own.
    	if(e.getContext(ApplicationContext.class) == null)
			e.addContext(cause);
		super.setEventRecord(e);
	}

	/**
	 * Constructor
	 */
	XInvalidBinListSupplier(String whatItMeans)
	{
		AEventRecord e = new InvalidBinListSupplier(new String[] { whatItMeans });
		super.setEventRecord(e);
	}

}
