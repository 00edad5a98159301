package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error event recorded under the MasterCardCredit interface when a subelement of the additional
 * data element cannot be unpacked. Detail 0 is the offset, detail 1 the subelement name.
 */
public class AdditionalDataSubelementUnpackingError extends AEventRecord
{
	public static final int EVENT_ID = 0xC0002739;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };

	public AdditionalDataSubelementUnpackingError(Object[] detail, byte[] paramDump)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
			},
			null,
			detail,
			PARAM_SOURCES,
			null,
			null,
			paramDump);
	}
}
