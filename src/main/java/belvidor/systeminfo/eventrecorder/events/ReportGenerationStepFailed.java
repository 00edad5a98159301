/*
 * Builds the event record for a failed step within report generation. The overloads differ only in
 * which of contexts, parameters and message bytes they accept; all route to the three-argument
 * constructor with null for the rest. That constructor supplies a fixed event ID, the "SystemInfo"
 * interface, a support ID derived from it and the Error and SystemicAlert categories.
 */
package belvidor.systeminfo.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event when a step in the generation of the system info report fails.
 */
public class ReportGenerationStepFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { new Integer(0) };
	/**
	 * Passes no closing lists; ReportGenerationSuccess is the class that names this event's IDs
	 * among those it closes.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "SystemInfo";
	public static final int EVENT_ID = 0xc0002713;
	/**
	 * Derived at class load via AEventRecord.getLowWord from EVENT_ID, and copied by
	 * ReportGenerationSuccess into its CLOSES_SUPPORT_IDS.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public ReportGenerationStepFailed()
	{
		this( null, (Object[])null, (byte[])null );
	}
	
	public ReportGenerationStepFailed( AContext[] a_contextArray, Object aParams[], byte a_messageData[] )
	{
		super ( EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance() },
			a_contextArray,
			aParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
			a_messageData );
	}

	public ReportGenerationStepFailed( AContext[] a_contextArray, Object aParams[] )
	{
		this( a_contextArray, aParams, null );
	}

	public ReportGenerationStepFailed( Object aParams[], byte a_messageData[] )
	{
		this( null, aParams, a_messageData );
	}

	public ReportGenerationStepFailed( Object aParams[] )
	{
		this( null, aParams, null );
	}

	public ReportGenerationStepFailed( AContext[] a_contextArray )
	{
		this( a_contextArray, (Object[])null, (byte[])null );
	}

	public ReportGenerationStepFailed( AContext[] a_contextArray, byte a_messageData[] )
	{
		this( a_contextArray, (Object[])null, a_messageData );
	}

	public ReportGenerationStepFailed( byte a_messageData[] )
	{
		this( null, (Object[])null, a_messageData );
	}

}
