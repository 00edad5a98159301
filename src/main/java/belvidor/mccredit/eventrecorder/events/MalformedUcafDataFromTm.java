/*
 * Defines a fixed event record for the "MasterCardCredit" support interface, filed under Warning
 * and OperationalIssue. Its identifier and the support ID derived from it go to the AEventRecord
 * base along with caller contexts, parameters and data. Each convenience constructor substitutes
 * null for what it omits and calls the three-argument constructor.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MalformedUcafDataFromTm extends AEventRecord
{
	/**
	 * Built at class initialization; because messageContextClass has no value yet, loadClass
	 * fetches the message context class and caches it before the entries 0 and 1.
	 */
	private static final Object[] PARAM_SOURCES = { 
		MalformedUcafDataFromTm.messageContextClass != null ? MalformedUcafDataFromTm.messageContextClass : (MalformedUcafDataFromTm.messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
		new Integer( 0 ),   
		new Integer( 1 )    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x8000272D; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MalformedUcafDataFromTm.EVENT_ID );

	/**
	 * Only written by the PARAM_SOURCES initializer; an initializer added here would execute later
	 * in textual order and reset the cached Class.
	 */
	private static Class messageContextClass;

	public MalformedUcafDataFromTm()
	{
		this( null, null, null );
	}

	public MalformedUcafDataFromTm( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MalformedUcafDataFromTm.EVENT_ID, 
			MalformedUcafDataFromTm.SUPPORT_INTERFACE,
			MalformedUcafDataFromTm.SUPPORT_ID,
			new ACategory[] {   
					Warning.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MalformedUcafDataFromTm.PARAM_SOURCES, 
			MalformedUcafDataFromTm.CLOSES, 
			MalformedUcafDataFromTm.CLOSES_SUPPORT_IDS, data );
	}

	public MalformedUcafDataFromTm( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MalformedUcafDataFromTm( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MalformedUcafDataFromTm( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MalformedUcafDataFromTm( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MalformedUcafDataFromTm( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MalformedUcafDataFromTm( byte[] data )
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
			// An unresolvable class name surfaces as NoClassDefFoundError thrown out of static
			// initialization, making the whole class unusable.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
