/*
 * Defines a fixed event record categorized Informational and OperationalIssue for the "IPM MPE
 * Component" support interface. Callers supply any combination of contexts, parameters and data,
 * and the constructors forward them to AEventRecord with null filling the gaps.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MccLoaderCompleted extends AEventRecord
{
	/**
	 * A single entry, 0, with no context class, so initialization loads no classes.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer( 0 )    
	};

	/**
	 * Both close lists stay null when passed to the base.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public static final int EVENT_ID = 0x40002745; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MccLoaderCompleted.EVENT_ID );

	public MccLoaderCompleted()
	{
		this( null, null, null );
	}

	/**
	 * Combines the class constants with the caller's arguments in one base call; the category
	 * array is new for each record.
	 */
	public MccLoaderCompleted( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MccLoaderCompleted.EVENT_ID, 
			MccLoaderCompleted.SUPPORT_INTERFACE,
			MccLoaderCompleted.SUPPORT_ID,
			new ACategory[] {   
					Informational.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MccLoaderCompleted.PARAM_SOURCES, 
			MccLoaderCompleted.CLOSES, 
			MccLoaderCompleted.CLOSES_SUPPORT_IDS, data );
	}

	public MccLoaderCompleted( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MccLoaderCompleted( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MccLoaderCompleted( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MccLoaderCompleted( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MccLoaderCompleted( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MccLoaderCompleted( byte[] data )
	{
		this( null, null, data );
	}
}
