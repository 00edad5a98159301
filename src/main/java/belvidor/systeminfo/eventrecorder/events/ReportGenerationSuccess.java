/*
 * Builds the informational event record for a successful report generation. All overloads forward
 * to the three-argument constructor, with null for anything omitted. Unlike the failure events, it
 * passes two parameter sources and closing lists naming the generation-failed, step-failed and
 * e-mail-failed events. It is tagged with the Informational and SystemicAlert categories.
 */
package belvidor.systeminfo.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event on successful generation of System Info Report.
 */
public class ReportGenerationSuccess extends AEventRecord
{
	/**
	 * Two parameter sources, 0 and 1, where each failure event declares only 0.
	 */
	private static final Object[] PARAM_SOURCES = { new Integer(0), new Integer(1) };
	/**
	 * Event IDs read from the three failure classes, in the same order as CLOSES_SUPPORT_IDS
	 * below. A new failure event must be added to both arrays at the same position.
	 */
	private static final int[] CLOSES = 
		{ ReportGenerationFailed.EVENT_ID, ReportGenerationStepFailed.EVENT_ID, ReportEmailFailed.EVENT_ID };
	private static final int[] CLOSES_SUPPORT_IDS = 
		{ ReportGenerationFailed.SUPPORT_ID, ReportGenerationStepFailed.SUPPORT_ID, ReportEmailFailed.SUPPORT_ID };
	private static final String SUPPORT_INTERFACE = "SystemInfo";
	public static final int EVENT_ID = 0x40002711;
	/**
	 * Derived from EVENT_ID at class load, the same way the failure classes derive theirs.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public ReportGenerationSuccess()
	{
		this( null, (Object[])null, (byte[])null );
	}
	
	public ReportGenerationSuccess( AContext[] a_contextArray, Object aParams[], byte a_messageData[] )
	{
		super ( EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance() },
			a_contextArray,
			aParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
			a_messageData );
	}

	public ReportGenerationSuccess( AContext[] a_contextArray, Object aParams[] )
	{
		this( a_contextArray, aParams, null );
	}

	public ReportGenerationSuccess( Object aParams[], byte a_messageData[] )
	{
		this( null, aParams, a_messageData );
	}

	public ReportGenerationSuccess( Object aParams[] )
	{
		this( null, aParams, null );
	}

	public ReportGenerationSuccess( AContext[] a_contextArray )
	{
		this( a_contextArray, (Object[])null, (byte[])null );
	}

	public ReportGenerationSuccess( AContext[] a_contextArray, byte a_messageData[] )
	{
		this( a_contextArray, (Object[])null, a_messageData );
	}

	public ReportGenerationSuccess( byte a_messageData[] )
	{
		this( null, (Object[])null, a_messageData );
	}

}
