package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToExtractDataPresentationFieldTlvField;

/** 
 * A user defined Exception. The original tag is used in the 
 * event description.
 */
public class XUnableToExtractDataPresentationTlv extends XVisabase12
{
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToExtractDataPresentationTlv(InterchangeContext ic,
										byte[] rawValue,
										String originalTag)
	{
		super(ic);

		// originalTag is both the first argument and the only detail string; the second argument
		// is null, and ic comes from setEventRecord.
		AEventRecord e =
			new UnableToExtractDataPresentationFieldTlvField(originalTag, 
															 null,
															 new String[] { originalTag },
															 rawValue);
		super.setEventRecord(e);
	}
}
