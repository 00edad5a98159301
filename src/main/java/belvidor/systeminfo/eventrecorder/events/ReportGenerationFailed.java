/*
 * Builds the event record raised when report generation fails. Each constructor forwards to the
 * three-argument one, filling any omitted contexts, parameters or message bytes with null. That
 * constructor passes the superclass this class's event ID, the "SystemInfo" interface, the derived
 * support ID and the Error and SystemicAlert categories.
 */
package belvidor.systeminfo.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event when system info report generation fails.
 */
public class ReportGenerationFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { new Integer(0) };
	/**
	 * Null closing lists: this record names no other events, unlike ReportGenerationSuccess, which
	 * lists this one.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "SystemInfo";
	public static final int EVENT_ID = 0xc0002712;
	/**
	 * Taken from the low word of EVENT_ID at class load; ReportGenerationSuccess reads both
	 * constants to build its closing lists, so changes here carry over there.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public ReportGenerationFailed()
	{
		this( null, (Object[])null, (byte[])null );
	}
	
	public ReportGenerationFailed( AContext[] a_contextArray, Object aParams[], byte a_messageData[] )
	{
		super ( EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance() },
			a_contextArray,
			aParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
			a_messageData );
	}

	public ReportGenerationFailed( AContext[] a_contextArray, Object aParams[] )
	{
		this( a_contextArray, aParams, null );
	}

	public ReportGenerationFailed( Object aParams[], byte a_messageData[] )
	{
		this( null, aParams, a_messageData );
	}

	public ReportGenerationFailed( Object aParams[] )
	{
		this( null, aParams, null );
	}

	public ReportGenerationFailed( AContext[] a_contextArray )
	{
		this( a_contextArray, (Object[])null, (byte[])null );
	}

	public ReportGenerationFailed( AContext[] a_contextArray, byte a_messageData[] )
	{
		this( a_contextArray, (Object[])null, a_messageData );
	}

	public ReportGenerationFailed( byte a_messageData[] )
	{
		this( null, (Object[])null, a_messageData );
	}

}
