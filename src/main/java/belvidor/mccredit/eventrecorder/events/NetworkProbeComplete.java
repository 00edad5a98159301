/*
 * Defines a fixed event record for the "MasterCardCredit" support interface, categorized
 * Informational and OperationalIssue. The interchange context class is loaded during static setup.
 * Constructors pass the event identifier, derived support ID and any caller contexts, parameters
 * and data to AEventRecord, with null for omitted ones.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NetworkProbeComplete extends AEventRecord
{
	/**
	 * The only entry is the interchange context class, loaded here at class initialization because
	 * interchangeContextClass is still null; no integer entries follow.
	 */
	private static final Object[] PARAM_SOURCES = { 
		NetworkProbeComplete.interchangeContextClass != null ? NetworkProbeComplete.interchangeContextClass : (NetworkProbeComplete.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x4000275D; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( NetworkProbeComplete.EVENT_ID );

	/**
	 * Filled by the PARAM_SOURCES initializer; adding an initializer here would overwrite it later
	 * in initialization order.
	 */
	private static Class interchangeContextClass;

	public NetworkProbeComplete()
	{
		this( null, null, null );
	}

	public NetworkProbeComplete( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			NetworkProbeComplete.EVENT_ID, 
			NetworkProbeComplete.SUPPORT_INTERFACE,
			NetworkProbeComplete.SUPPORT_ID,
			new ACategory[] {   
					Informational.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			NetworkProbeComplete.PARAM_SOURCES, 
			NetworkProbeComplete.CLOSES, 
			NetworkProbeComplete.CLOSES_SUPPORT_IDS, data );
	}

	public NetworkProbeComplete( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public NetworkProbeComplete( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public NetworkProbeComplete( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public NetworkProbeComplete( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public NetworkProbeComplete( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public NetworkProbeComplete( byte[] data )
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
			// As an Error, this leaves static initialization unwrapped, so a missing interchange
			// context class makes this class unusable.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
