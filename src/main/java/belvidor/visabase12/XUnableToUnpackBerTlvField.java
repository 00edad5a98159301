package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToUnpackBerTlvField;

/** 
 * A user defined Exception. This is one of the Exceptions thrown 
 * within a base class.
 */
public class XUnableToUnpackBerTlvField extends XVisabase12
{
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use this constructor.
	 */
	XUnableToUnpackBerTlvField(InterchangeContext ic, String whatNotUnpacked)
	{
		// Only the description is passed, so ic comes from the setEventRecord fallback.
		super(ic);
	   
		AEventRecord e = new UnableToUnpackBerTlvField(new String[] { whatNotUnpacked });
		super.setEventRecord(e);
	}

	/**
	 * Constructor taking the raw message.
	 */
	XUnableToUnpackBerTlvField(InterchangeContext ic, String whatNotUnpacked, byte[] rawMessage)
	{
		super(ic);
	   
		// rawMessage is attached to the record as well as the description.
		AEventRecord e = new UnableToUnpackBerTlvField(new String[] { whatNotUnpacked }, rawMessage);
		super.setEventRecord(e);
	}

	/**
	 * Constructor taking the AContext instances.
	 */
	XUnableToUnpackBerTlvField(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// No InterchangeContext is known; the record relies on ec for one.
		super(null);
	   
		AEventRecord e = new UnableToUnpackBerTlvField(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
}
