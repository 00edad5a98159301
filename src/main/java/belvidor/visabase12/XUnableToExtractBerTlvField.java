package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToExtractBerTlvField;

/** 
 * A user defined Exception. This is one of the Exceptions 
 * thrown within a Class.
 */
public class XUnableToExtractBerTlvField extends XVisabase12
{
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToExtractBerTlvField(InterchangeContext ic, String whatNotExtracted)
	{
		super(ic);
	   
		// Only the description is passed, so ic reaches the record through the setEventRecord
		// fallback.
		AEventRecord e = new UnableToExtractBerTlvField(new String[] { whatNotExtracted });
		super.setEventRecord(e);
	}

	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToExtractBerTlvField(InterchangeContext ic, byte[] rawPacked)
	{
		super(ic);
	   
		// Only the packed bytes are passed, with no description text in the record.
		AEventRecord e = new UnableToExtractBerTlvField(rawPacked);
		super.setEventRecord(e);
	}
	
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToExtractBerTlvField(InterchangeContext ic, String whatNotExtracted, byte[] rawPacked)
	{
		super(ic);
	   
		// Carries both the description and the packed bytes; ic again comes from the fallback.
		AEventRecord e = new UnableToExtractBerTlvField(new String[] { whatNotExtracted }, rawPacked);
		super.setEventRecord(e);
	}

	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToExtractBerTlvField(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
	   
		// The field is null, so the record's InterchangeContext, if any, must come from ec.
		AEventRecord e = new UnableToExtractBerTlvField(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
}
