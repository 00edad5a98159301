package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToUnpackSubField;

/**
 * A user-defined Exception.   This is one of the Exceptions thrown within 
 * a base class.
 */
public class XUnableToUnpackSubField extends XVisabase12
{

	/**
	 * Constructor.
	 */
	XUnableToUnpackSubField(InterchangeContext ic, String whatNotUnpacked)
	{
		super(ic);
   
		// Only the description is passed, so ic comes from the setEventRecord fallback.
		AEventRecord e = new UnableToUnpackSubField(new String[] { whatNotUnpacked });
		super.setEventRecord(e);
	}

	/**
	 * Constructor.
	 */
	XUnableToUnpackSubField(InterchangeContext ic, String whatNotUnpacked, byte[] rawMessage)
	{
		super(ic);
   
		// rawMessage is attached to the record as well as the description.
		AEventRecord e = new UnableToUnpackSubField(new String[] { whatNotUnpacked }, rawMessage);
		super.setEventRecord(e);
	}

	/**
	 * Constructor taking the AContext instances.
	 */
	XUnableToUnpackSubField(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
   
		// The field is null, so any InterchangeContext in the record must come from ec.
		AEventRecord e = new UnableToUnpackSubField(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
}
