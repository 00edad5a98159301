package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToUnpackMessageHeader;

/**
 * A user-defined Exception. This is one of the Exceptions thrown 
 * within a base class
 */
public class XUnableToUnpackMessageHeader extends XVisabase12
{
	/**
	 * Constructor.
	 */
	XUnableToUnpackMessageHeader(InterchangeContext ic, String whatReason)
	{
		super(ic);
   
		// Only the reason is passed, so ic comes from the setEventRecord fallback.
		AEventRecord e = new UnableToUnpackMessageHeader(new String[] { whatReason });
		super.setEventRecord(e);
	}

	/**
	 * Constructor.
	 */
	XUnableToUnpackMessageHeader(InterchangeContext ic, String whatReason, byte[] rawMessage)
	{
		super(ic);
   
		// rawMessage is attached to the record as well as the reason.
		AEventRecord e = new UnableToUnpackMessageHeader(new String[] { whatReason }, rawMessage);
		super.setEventRecord(e);
	}

	/**
	 * Constructor.  This uses the AContext classes.
	 */
	XUnableToUnpackMessageHeader(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
   
		// The field is null, so any InterchangeContext in the record must come from ec.
		AEventRecord e = new UnableToUnpackMessageHeader(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
}
