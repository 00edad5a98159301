package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToPackBerTlvField;

/** 
 * A user defined Exception. This is one of the Exceptions 
 * thrown within a base class.
 */
public class XUnableToPackBerTlvField extends XVisabase12
{
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use this constructor.
	 */
	XUnableToPackBerTlvField(InterchangeContext ic, String whatNotPacked)
	{
		super(ic);
	   
		// No contexts are given, so setEventRecord supplies ic from the field.
		AEventRecord e = new UnableToPackBerTlvField(new String[] { whatNotPacked });
		super.setEventRecord(e);
	}

	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use this constructor.
	 */
	XUnableToPackBerTlvField(InterchangeContext ic, String whatNotPacked, byte[] rawMessage)
	{
		super(ic);
	   
		// rawMessage is attached to the record as well as the description text.
		AEventRecord e = new UnableToPackBerTlvField(new String[] { whatNotPacked }, rawMessage);
		super.setEventRecord(e);
	}

	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use this constructor.
	 */
	XUnableToPackBerTlvField(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
	   
		// The field is null, so any InterchangeContext in the record must come from ec.
		AEventRecord e = new UnableToPackBerTlvField(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
}
