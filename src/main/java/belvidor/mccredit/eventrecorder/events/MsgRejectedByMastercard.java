/*
 * Defines a fixed event record for the "MasterCardCredit" support interface in the Error and
 * OperationalIssue categories. Each overload funnels into the three-argument constructor, which
 * gives the base this event's identifier, the support ID derived from it, and the caller's
 * contexts, parameters and data.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MsgRejectedByMastercard extends AEventRecord
{
	/**
	 * Holds just the entries 0 and 1, so no context class has to be loaded.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer( 0 ),   
		new Integer( 1 )    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0xC0002738; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MsgRejectedByMastercard.EVENT_ID );

	public MsgRejectedByMastercard()
	{
		this( null, null, null );
	}

	public MsgRejectedByMastercard( AContext[] contexts, Object[] parameters, byte[] data )
	{
		// The category is qualified because the simple name Error would refer to java.lang.Error.
		super(
			MsgRejectedByMastercard.EVENT_ID, 
			MsgRejectedByMastercard.SUPPORT_INTERFACE,
			MsgRejectedByMastercard.SUPPORT_ID,
			new ACategory[] {   
					belvidor.core.eventrecorder.categories.Error.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MsgRejectedByMastercard.PARAM_SOURCES, 
			MsgRejectedByMastercard.CLOSES, 
			MsgRejectedByMastercard.CLOSES_SUPPORT_IDS, data );
	}

	public MsgRejectedByMastercard( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MsgRejectedByMastercard( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MsgRejectedByMastercard( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MsgRejectedByMastercard( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MsgRejectedByMastercard( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MsgRejectedByMastercard( byte[] data )
	{
		this( null, null, data );
	}
}
