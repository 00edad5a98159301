package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * No records are found in the MCC_TO_TCC_CORR_ID table for the MCC credit component. 
 *
 */
public class NoRecordsInMccToTccTable extends AEventRecord
{
	/**
	 * Null rather than an empty array. This event declares no parameter sources of its own.
	 */
	private static final Object[] PARAM_SOURCES = null;

	// the event IDs that this event closes.
	private static final int[] CLOSES = null;

	// the support IDs that this event closes.
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines package name for description class (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
	/**
	 * Inlined into callers as a compile-time constant, so any class that refers to it must be
	 * rebuilt when it changes.
	 */
	public static final int EVENT_ID = 0x80002721;
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

	public NoRecordsInMccToTccTable()
	{
		this (null, null, null);
	}
	
	public NoRecordsInMccToTccTable (AContext[] context, Object[] paramInjects, byte[] attachment)
	{
		// A Warning category, not Error, followed by OperationalIssue. Each instance gets its own
		// category array.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance()
				,OperationalIssue.getInstance()
			}, 
			context, paramInjects, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, 
			attachment);
	}

	
	//---------------------------------  c o n s t r u c t o r    h e l p e r s -----------------------------------
	
	//----

	public NoRecordsInMccToTccTable (AContext[] context)
	{
		// A single AContext[] argument binds here rather than to the Object[] overload, because
		// AContext[] is the more specific type.
		this (context, null, null);
	}
	
	public NoRecordsInMccToTccTable (AContext[] context, byte[] attachment)
	{
		this (context, null, attachment);
	}
	
	public NoRecordsInMccToTccTable (byte[] attachment)
	{
		this (null, null, attachment);
	}
	
	//----
	
	public NoRecordsInMccToTccTable (AContext[] context, Object[] paramInjects)
	{
		// Calling with a context and a bare null is ambiguous between this overload and the byte[]
		// one. Cast the null.
		this (context, paramInjects, null);
	}

	public NoRecordsInMccToTccTable (Object[] paramInjects)
	{
		this (null, paramInjects, null);
	}
	
	public NoRecordsInMccToTccTable (Object[] paramInjects, byte[] attachment)
	{
		this (null, paramInjects, attachment);
	}

// --------------------------------------end of helpers----------------------------------------------
}
