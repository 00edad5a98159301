package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.RejectTrack1;

/**
 * A user-defined Exception. This is one of the Exceptions thrown within 
 * a base Class.
 */
public class XRejectTrack1 extends XVisabase12
{
	/**
	 * Constructor
	 */
public XRejectTrack1(InterchangeContext ic,
					 String track1)
{
	super(ic);
		
	// ic is passed in the record directly, so the setEventRecord fallback does not add it again.
	AEventRecord e = new RejectTrack1(new AContext[] { ic }, new String[] { track1 });
	super.setEventRecord(e);
}
}
