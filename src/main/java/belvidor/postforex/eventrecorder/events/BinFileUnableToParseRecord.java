/*
 * Builds BinFileUnableToParseRecord event records carrying Warning, SystemicAlert and
 * OperationalIssue categories. Class initialization resolves the InterchangeContext class by name
 * into PARAM_SOURCES and fills the one-entry CLOSES pair, reading LateRateFileWarning.SUPPORT_ID
 * as it does so. If the context class cannot be found, initialization fails with
 * NoClassDefFoundError and no instance can be made. Every constructor then reaches the
 * three-argument one, which hands these shared constants and the caller's context, detail and data
 * to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class BinFileUnableToParseRecord extends AEventRecord
{
	//---------------------------------------------------------------------------
	// Constants:
	//---------------------------------------------------------------------------

	private static final Object [] PARAM_SOURCES;
	private static final int []    CLOSES;
	private static final int []    CLOSES_SUPPORT_IDS;
	private static final String    SUPPORT_INTERFACE = "PostForex";
	public  static final int       EVENT_ID          = -2147472620;
	public  static final int       SUPPORT_ID        = AEventRecord.getLowWord (EVENT_ID);
	/**
	 * Holds the resolved context class. It is still null when the static block runs, so the block
	 * always loads the class there, once.
	 */
	private static Class           interchangeContextClass;
	static
	{
		
        // The only parameter source is a Class object, not an Integer entry.
        PARAM_SOURCES = new Object[]
        {
        	interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClassByName ("belvidor.core.eventrecorder.contexts.InterchangeContext"))
        };

		// CLOSES and CLOSES_SUPPORT_IDS each hold exactly one entry, so both arrays have length
		// one and line up at index 0.
		CLOSES 				= new int []
		                            {
										-2147472622
		                            };
		// SUPPORT_ID is a method result, not a constant, so reading it here initializes
		// LateRateFileWarning during this class's own initialization.
		CLOSES_SUPPORT_IDS 	= new int []
		                            {
										LateRateFileWarning.SUPPORT_ID
									};
	}
	
	//---------------------------------------------------------------------------
	//
	// Constructors:
	//
	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord ()
	{
		// Every part is null; the identifiers, categories and CLOSES still come from the
		// three-argument constructor.
		this (null, null, null);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (AContext [] context,
								Object [] detail,
								byte [] data)
	{
		// Warning leads the category list, and a new array is built for each instance.
		super (EVENT_ID,
			   SUPPORT_INTERFACE, SUPPORT_ID,
			   new ACategory [] { Warning.getInstance (),
								  SystemicAlert.getInstance (),
								  OperationalIssue.getInstance ()
								},
			   context, detail, PARAM_SOURCES,
			   CLOSES, CLOSES_SUPPORT_IDS,
			   data);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (AContext [] context,
								Object [] detail)
	{
		// This overload and the ones below forward only what they receive and fill the rest with
		// null.
		this (context, detail, null);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (Object [] detail)
	{
		this (null, detail, null);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord(Object [] detail, byte[] data)
	{
		this (null, detail, data);
	}
	
	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (AContext [] context)
	{
		this (context, null, null);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (AContext [] context, byte[] data)
	{
		this (context, null, data);
	}

	//---------------------------------------------------------------------------

	public BinFileUnableToParseRecord (byte[] data)
	{
		this (null, null, data);
	}

	//----------------------------------------------------------
	private static Class loadClassByName (String className)
	{
		// The checked ClassNotFoundException becomes an Error, because a static initializer cannot
		// throw checked exceptions. The error then aborts class initialization. The one-argument
		// Class.forName also initializes the loaded class.
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
