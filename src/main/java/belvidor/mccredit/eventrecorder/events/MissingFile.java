/*
 * Defines a fixed event record for the "IPM MPE Component" support interface, categorized as Error
 * and OperationalIssue. Caller contexts, parameters and data are passed through to AEventRecord,
 * with null standing in for any the chosen constructor omits.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MissingFile extends AEventRecord
{
	/**
	 * Null, so the base constructor gets no parameter sources for this event.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public static final int EVENT_ID = 0xC0002757; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MissingFile.EVENT_ID );

	public MissingFile()
	{
		this( null, null, null );
	}

	public MissingFile( AContext[] contexts, Object[] parameters, byte[] data )
	{
		// The Error category is written with its full name because plain Error would resolve to
		// java.lang.Error, which Java imports implicitly.
		super(
			MissingFile.EVENT_ID, 
			MissingFile.SUPPORT_INTERFACE,
			MissingFile.SUPPORT_ID,
			new ACategory[] {   
					belvidor.core.eventrecorder.categories.Error.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MissingFile.PARAM_SOURCES, 
			MissingFile.CLOSES, 
			MissingFile.CLOSES_SUPPORT_IDS, data );
	}

	public MissingFile( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MissingFile( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MissingFile( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MissingFile( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MissingFile( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MissingFile( byte[] data )
	{
		this( null, null, data );
	}
}
