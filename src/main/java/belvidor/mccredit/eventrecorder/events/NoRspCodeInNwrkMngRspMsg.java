package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Response Code IE missing for a Network Management Request Response. 
 *
 */
public class NoRspCodeInNwrkMngRspMsg extends AEventRecord
{
	/**
	 * No parameter sources, so nothing is declared for paramInjects to line up with.
	 */
	private static final Object[] PARAM_SOURCES = null;

	// the event IDs that this event closes.
	private static final int[] CLOSES = null;

	// the support IDs that this event closes.
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines package name for description class (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
	/**
	 * A compile-time constant that callers copy at build time, so they must be recompiled if it is
	 * renumbered.
	 */
	public static final int EVENT_ID = 0xc0002736;
	/**
	 * Always computed from EVENT_ID at class initialisation, never set on its own.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

	public NoRspCodeInNwrkMngRspMsg()
	{
		// Records the event with no context, no parameters and no attachment.
		this (null, null, null);
	}
	
	public NoRspCodeInNwrkMngRspMsg (AContext[] context, Object[] paramInjects, byte[] attachment)
	{
		// The categories are Error, then OperationalIssue. The array is created anew for each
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

	public NoRspCodeInNwrkMngRspMsg (AContext[] context)
	{
		this (context, null, null);
	}
	
	public NoRspCodeInNwrkMngRspMsg (AContext[] context, byte[] attachment)
	{
		this (context, null, attachment);
	}
	
	public NoRspCodeInNwrkMngRspMsg (byte[] attachment)
	{
		this (null, null, attachment);
	}
	
	//----
	
	public NoRspCodeInNwrkMngRspMsg (AContext[] context, Object[] paramInjects)
	{
		this (context, paramInjects, null);
	}

	public NoRspCodeInNwrkMngRspMsg (Object[] paramInjects)
	{
		this (null, paramInjects, null);
	}
	
	/**
	 * This is the only overload that takes parameters and an attachment without a context.
	 */
	public NoRspCodeInNwrkMngRspMsg (Object[] paramInjects, byte[] attachment)
	{
		this (null, paramInjects, attachment);
	}

// --------------------------------------end of helpers----------------------------------------------
}
