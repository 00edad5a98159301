package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Network Management Info Code IE missing. 
 *
 */
public class NoNwrkMngInfoCode extends AEventRecord
{
	/**
	 * No parameter sources are declared; null is passed to the base constructor, not an empty
	 * array.
	 */
	private static final Object[] PARAM_SOURCES = null;

	// the event IDs that this event closes.
	private static final int[] CLOSES = null;

	// the support IDs that this event closes.
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines package name for description class (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
	/**
	 * A compile-time constant, so classes that read it hold their own copy. Recompile them after
	 * changing it.
	 */
	public static final int EVENT_ID = 0xc0002735;
	/**
	 * Derived from EVENT_ID when the class initialises, so it follows any edit to EVENT_ID without
	 * a separate change.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

	public NoNwrkMngInfoCode()
	{
		this (null, null, null);
	}
	
	public NoNwrkMngInfoCode (AContext[] context, Object[] paramInjects, byte[] attachment)
	{
		// The categories are Error, then OperationalIssue. A new category array is built for every
		// instance.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Error.getInstance()
				,OperationalIssue.getInstance()
			}, 
			context, paramInjects, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, 
			attachment);
	}

	
	//---------------------------------  c o n s t r u c t o r    h e l p e r s -----------------------------------
	
	//----

	public NoNwrkMngInfoCode (AContext[] context)
	{
		this (context, null, null);
	}
	
	public NoNwrkMngInfoCode (AContext[] context, byte[] attachment)
	{
		this (context, null, attachment);
	}
	
	/**
	 * A bare null argument does not compile, since it fits the AContext[], byte[] and Object[]
	 * overloads alike. Cast it to the intended type.
	 */
	public NoNwrkMngInfoCode (byte[] attachment)
	{
		this (null, null, attachment);
	}
	
	//----
	
	public NoNwrkMngInfoCode (AContext[] context, Object[] paramInjects)
	{
		this (context, paramInjects, null);
	}

	public NoNwrkMngInfoCode (Object[] paramInjects)
	{
		this (null, paramInjects, null);
	}
	
	public NoNwrkMngInfoCode (Object[] paramInjects, byte[] attachment)
	{
		this (null, paramInjects, attachment);
	}

// --------------------------------------end of helpers----------------------------------------------
}
