package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.LoadingFleetCardTotalGroupsFailed;

/**
 * A user-defined Exception. This is one of the Exceptions thrown within 
 * a base class
 */
public class XFleetCardTotalsGroupdLoadFailed extends XVisabase12
{
	/**
	 * Public, unlike most siblings here, so it can be raised from outside this package.
	 */
	public XFleetCardTotalsGroupdLoadFailed(InterchangeContext ic,
											Exception cause)
	{
		super(ic);
		
		// The array holds only the cause; setEventRecord adds ic unless the record already has an
		// InterchangeContext.
		AEventRecord e = new LoadingFleetCardTotalGroupsFailed(new AContext[] { new ExceptionContext(cause) });
		super.setEventRecord(e);
	}
}
