/*
 * Defines a fixed event record under the "MasterCardCredit" support interface, categorized
 * Informational and OperationalIssue. Its identifier, the support ID derived from it and caller
 * contexts, parameters and data reach AEventRecord through the three-argument constructor, which
 * the other overloads call with null for anything they omit. Static setup loads the interchange
 * context class once.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MccUsingCustomTrack1converter extends AEventRecord
{
	/**
	 * Built at class initialization while interchangeContextClass is still null, so loadClass
	 * loads the interchange context class, caches it, and places it before the entry 0.
	 */
	private static final Object[] PARAM_SOURCES = { 
		MccUsingCustomTrack1converter.interchangeContextClass != null ? MccUsingCustomTrack1converter.interchangeContextClass : (MccUsingCustomTrack1converter.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
		new Integer( 0 )    
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x4000271C; 
	public static final int SUPPORT_ID = AEventRecord.getLowWord( MccUsingCustomTrack1converter.EVENT_ID );

	/**
	 * Receives its value inside the PARAM_SOURCES initializer; an initializer here, including =
	 * null, would run afterwards and erase it.
	 */
	private static Class interchangeContextClass;

	public MccUsingCustomTrack1converter()
	{
		this( null, null, null );
	}

	public MccUsingCustomTrack1converter( AContext[] contexts, Object[] parameters, byte[] data )
	{
		super(
			MccUsingCustomTrack1converter.EVENT_ID, 
			MccUsingCustomTrack1converter.SUPPORT_INTERFACE,
			MccUsingCustomTrack1converter.SUPPORT_ID,
			new ACategory[] {   
					Informational.getInstance(),   
					OperationalIssue.getInstance()   
				},   
			contexts, parameters, 
			MccUsingCustomTrack1converter.PARAM_SOURCES, 
			MccUsingCustomTrack1converter.CLOSES, 
			MccUsingCustomTrack1converter.CLOSES_SUPPORT_IDS, data );
	}

	public MccUsingCustomTrack1converter( AContext[] contexts, Object[] parameters )
	{
		this( contexts, parameters, null );
	}

	public MccUsingCustomTrack1converter( Object[] parameters )
	{
		this( null, parameters, null );
	}

	public MccUsingCustomTrack1converter( Object[] parameters, byte[] data )
	{
		this( null, parameters, data );
	}

	public MccUsingCustomTrack1converter( AContext[] contexts )
	{
		this( contexts, null, null );
	}

	public MccUsingCustomTrack1converter( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}

	public MccUsingCustomTrack1converter( byte[] data )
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
			// Rethrowing as NoClassDefFoundError lets the failure escape the static initializer as
			// an Error, leaving the class uninitialized.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
