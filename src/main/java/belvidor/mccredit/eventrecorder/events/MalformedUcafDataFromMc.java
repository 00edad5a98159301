/*
 * Defines one fixed event record. Each instance passes the AEventRecord base this event's
 * identifier, the "MasterCardCredit" support interface, a support ID taken from that identifier,
 * and the Warning and OperationalIssue categories. It also passes whatever contexts, parameters
 * and data the caller supplied. Every shorter constructor forwards to the three-argument one with
 * null in the missing places.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MalformedUcafDataFromMc extends AEventRecord
{
	/**
	 * Evaluated during class initialization while messageContextClass is still null, so loadClass
	 * runs once and stores the loaded Class, which comes before the entries 0, 1 and 2.
	 */
	private static final Object[] PARAM_SOURCES = { 
		MalformedUcafDataFromMc.messageContextClass != null ? MalformedUcafDataFromMc.messageContextClass : (MalformedUcafDataFromMc.messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
		new Integer( 0 ),   
		new Integer( 1 ),   
		new Integer( 2 )    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x80002729; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MalformedUcafDataFromMc.EVENT_ID );

	/**
	 * Set by the PARAM_SOURCES initializer above; giving this field an initializer here, even =
	 * null, would run afterwards and overwrite that value.
	 */
	private static Class messageContextClass;

	public MalformedUcafDataFromMc()
	{
		this( null, null, null );
	}

	public MalformedUcafDataFromMc( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MalformedUcafDataFromMc.EVENT_ID, 
			MalformedUcafDataFromMc.SUPPORT_INTERFACE,
			MalformedUcafDataFromMc.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MalformedUcafDataFromMc.PARAM_SOURCES, 
			MalformedUcafDataFromMc.CLOSES, 
			MalformedUcafDataFromMc.CLOSES_SUPPORT_IDS, data );
	}

	public MalformedUcafDataFromMc( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MalformedUcafDataFromMc( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MalformedUcafDataFromMc( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MalformedUcafDataFromMc( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MalformedUcafDataFromMc( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MalformedUcafDataFromMc( byte[] data )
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
			// NoClassDefFoundError is an Error, so it leaves the static initializer unwrapped and
			// the class fails to initialize.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
