/*
 * Defines a fixed event record for the "MasterCardCredit" support interface, tagged Warning and
 * OperationalIssue. Constructors of every arity resolve to the three-argument form, supplying null
 * for absent contexts, parameters or data.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MccNotPresent extends AEventRecord
{
	/**
	 * Null rather than an array, so the base receives no parameter sources for this event.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * SUPPORT_ID below is computed from this constant at class initialization.
	 */
	public static final int EVENT_ID = 0x80002720; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MccNotPresent.EVENT_ID );

	public MccNotPresent()
	{
		this( null, null, null );
	}

	/**
	 * All class constants and a freshly built category array go to the base together with the
	 * caller's arguments.
	 */
	public MccNotPresent( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MccNotPresent.EVENT_ID, 
			MccNotPresent.SUPPORT_INTERFACE,
			MccNotPresent.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MccNotPresent.PARAM_SOURCES, 
			MccNotPresent.CLOSES, 
			MccNotPresent.CLOSES_SUPPORT_IDS, data );
	}

	public MccNotPresent( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MccNotPresent( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MccNotPresent( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MccNotPresent( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MccNotPresent( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MccNotPresent( byte[] data )
	{
		this( null, null, data );
	}
}
