/*
 * Defines a fixed event record whose instances carry this event's identifier, the
 * "MasterCardCredit" support interface and a support ID computed from the identifier, tagged
 * Warning and OperationalIssue. Contexts, parameters and data supplied by the caller flow
 * unchanged into the AEventRecord base. Overloads that take fewer arguments pass null for the rest
 * through the three-argument constructor.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MasterCardAssignedIdNotFound extends AEventRecord
{
	/**
	 * Runs first among the static initializers: messageContextClass is still null, so the message
	 * context class is loaded, cached, and placed ahead of the entries 0 and 1.
	 */
	private static final Object[] PARAM_SOURCES = { 
		MasterCardAssignedIdNotFound.messageContextClass != null ? MasterCardAssignedIdNotFound.messageContextClass : (MasterCardAssignedIdNotFound.messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
		new Integer( 0 ),   
		new Integer( 1 )    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x80002775; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MasterCardAssignedIdNotFound.EVENT_ID );

	/**
	 * The value comes from the PARAM_SOURCES initializer; declaring an initializer here would
	 * overwrite it after that initializer runs.
	 */
	private static Class messageContextClass;

	public MasterCardAssignedIdNotFound()
	{
		this( null, null, null );
	}

	public MasterCardAssignedIdNotFound( AContext[] contexts, Object[] parameters, byte[] data )
	{
		// The category array is created anew for every instance rather than shared.
		super(
			MasterCardAssignedIdNotFound.EVENT_ID, 
			MasterCardAssignedIdNotFound.SUPPORT_INTERFACE,
			MasterCardAssignedIdNotFound.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MasterCardAssignedIdNotFound.PARAM_SOURCES, 
			MasterCardAssignedIdNotFound.CLOSES, 
			MasterCardAssignedIdNotFound.CLOSES_SUPPORT_IDS, data );
	}

	public MasterCardAssignedIdNotFound( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MasterCardAssignedIdNotFound( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MasterCardAssignedIdNotFound( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MasterCardAssignedIdNotFound( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MasterCardAssignedIdNotFound( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MasterCardAssignedIdNotFound( byte[] data )
	{
		this( null, null, data );
	}

	private static Class loadClass( String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e )
		{
			// Converting to an Error lets the failure propagate out of static initialization
			// without being wrapped.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
