/*
 * Defines a fixed event record filed under Warning and OperationalIssue for the "IPM MPE
 * Component" support interface. Every constructor ends at the three-argument form, which passes
 * the event identifier, the support ID derived from it and caller-supplied contexts, parameters
 * and data to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MaxAccountRangesNotFound extends AEventRecord
{
	/**
	 * Holds the entries 0 and 1 only; no context class is involved, so static setup loads nothing.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer( 0 ),   
		new Integer( 1 )    
	};

	/**
	 * Left null, as is CLOSES_SUPPORT_IDS; both reach the base constructor unchanged.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public static final int EVENT_ID = 0x8000274B; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MaxAccountRangesNotFound.EVENT_ID );

	public MaxAccountRangesNotFound()
	{
		this( null, null, null );
	}

	/**
	 * Arguments pass straight through; this constructor adds no checks on null.
	 */
	public MaxAccountRangesNotFound( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MaxAccountRangesNotFound.EVENT_ID, 
			MaxAccountRangesNotFound.SUPPORT_INTERFACE,
			MaxAccountRangesNotFound.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MaxAccountRangesNotFound.PARAM_SOURCES, 
			MaxAccountRangesNotFound.CLOSES, 
			MaxAccountRangesNotFound.CLOSES_SUPPORT_IDS, data );
	}

	public MaxAccountRangesNotFound( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MaxAccountRangesNotFound( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MaxAccountRangesNotFound( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MaxAccountRangesNotFound( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MaxAccountRangesNotFound( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MaxAccountRangesNotFound( byte[] data )
	{
		this( null, null, data );
	}
}
