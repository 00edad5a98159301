/*
 * Builds the event record raised when a report e-mail fails. Every constructor funnels into the
 * three-argument one. That constructor hands the superclass a fixed event ID, the "SystemInfo"
 * support interface, a support ID derived from the event ID, the Error and SystemicAlert
 * categories, and whatever contexts, parameters and message bytes the caller gave, with null
 * standing in for any left out.
 */
package belvidor.systeminfo.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event when report email fails.
 */
public class ReportEmailFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { new Integer(0) };
	/**
	 * No closing lists are passed, whereas ReportGenerationSuccess lists this event's IDs in its
	 * own.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "SystemInfo";
	public static final int EVENT_ID = 0xc0002714;
	/**
	 * Computed once at class load from the low word of EVENT_ID, so editing EVENT_ID also changes
	 * this value and the copy held in ReportGenerationSuccess.CLOSES_SUPPORT_IDS.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public ReportEmailFailed()
	{
		this( null, (Object[])null, (byte[])null );
	}
	
	public ReportEmailFailed( AContext[] a_contextArray, Object aParams[], byte a_messageData[] )
	{
		super ( EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance() },
			a_contextArray,
			aParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
			a_messageData );
	}

	public ReportEmailFailed( AContext[] a_contextArray, Object aParams[] )
	{
		this( a_contextArray, aParams, null );
	}

	public ReportEmailFailed( Object aParams[], byte a_messageData[] )
	{
		this( null, aParams, a_messageData );
	}

	public ReportEmailFailed( Object aParams[] )
	{
		this( null, aParams, null );
	}

	public ReportEmailFailed( AContext[] a_contextArray )
	{
		this( a_contextArray, (Object[])null, (byte[])null );
	}

	public ReportEmailFailed( AContext[] a_contextArray, byte a_messageData[] )
	{
		this( a_contextArray, (Object[])null, a_messageData );
	}

	public ReportEmailFailed( byte a_messageData[] )
	{
		this( null, (Object[])null, a_messageData );
	}

}
