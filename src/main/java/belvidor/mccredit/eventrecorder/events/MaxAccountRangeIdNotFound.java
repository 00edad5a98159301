/*
 * Defines a fixed event record for the "IPM MPE Component" support interface, categorized as
 * Warning and OperationalIssue. The constructor chain ends in one call that hands the base its
 * identifier, derived support ID and any caller contexts, parameters or data. Missing arguments
 * become null.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MaxAccountRangeIdNotFound extends AEventRecord
{
	/**
	 * Contains only the entries 0 and 1, with no context class, so this record needs no class
	 * loading at initialization.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer( 0 ),   
		new Integer( 1 )    
	};

	/**
	 * Both close lists are null, so the base constructor receives null for them.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public static final int EVENT_ID = 0x80002749; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MaxAccountRangeIdNotFound.EVENT_ID );

	/**
	 * Produces a record with no contexts, parameters or data.
	 */
	public MaxAccountRangeIdNotFound()
	{
		this( null, null, null );
	}

	public MaxAccountRangeIdNotFound( AContext[] contexts, Object[] parameters, byte[] data )
	{
		// A new category array is built per instance.
		super(
			MaxAccountRangeIdNotFound.EVENT_ID, 
			MaxAccountRangeIdNotFound.SUPPORT_INTERFACE,
			MaxAccountRangeIdNotFound.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MaxAccountRangeIdNotFound.PARAM_SOURCES, 
			MaxAccountRangeIdNotFound.CLOSES, 
			MaxAccountRangeIdNotFound.CLOSES_SUPPORT_IDS, data );
	}

	public MaxAccountRangeIdNotFound( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MaxAccountRangeIdNotFound( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MaxAccountRangeIdNotFound( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MaxAccountRangeIdNotFound( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MaxAccountRangeIdNotFound( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MaxAccountRangeIdNotFound( byte[] data )
	{
		this( null, null, data );
	}
}
