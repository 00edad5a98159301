/*
 * Builds CommissionGroupingContainsGap event records with Warning, SystemicAlert and
 * OperationalIssue categories. Class initialization resolves the ApplicationContext class by name
 * and places it ahead of the Integer entries 0 to 5 in PARAM_SOURCES. If that class is missing,
 * initialization stops with NoClassDefFoundError. Every constructor delegates to the
 * three-argument one, which passes the identifiers, categories, this shared list and null CLOSES
 * to AEventRecord with the caller's context, detail and data.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class CommissionGroupingContainsGap extends AEventRecord
{
	//---------------------------------------------------------------------------
	// Constants:
	//---------------------------------------------------------------------------

	private static final Object [] PARAM_SOURCES;
	private static final int []    CLOSES;
	/**
	 * Null with CLOSES, so no closing entries reach the base constructor.
	 */
	private static final int []    CLOSES_SUPPORT_IDS;
	private static final String    SUPPORT_INTERFACE = "PostForex";
	public  static final int       EVENT_ID          = -2147472634;
	/**
	 * Derived from EVENT_ID through AEventRecord.getLowWord at class initialization.
	 */
	public  static final int       SUPPORT_ID        = AEventRecord.getLowWord (EVENT_ID);
	/**
	 * Caches the resolved context class. The static initializer runs while the field is still
	 * null, so the load always happens there, exactly once.
	 */
	private static Class           applicationContextClass;
	static
	{
		
        // Seven entries: the ApplicationContext Class object first, then the Integer values 0
        // through 5.
        PARAM_SOURCES = new Object[] 
        {
        	applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClassByName ("belvidor.core.eventrecorder.contexts.ApplicationContext")),
				new Integer (0),
				new Integer (1),
				new Integer (2),
				new Integer (3),
				new Integer (4),
				new Integer (5)};

		CLOSES 				= null;
		CLOSES_SUPPORT_IDS 	= null;
	}
	
	//---------------------------------------------------------------------------
	//
	// Constructors:
	//
	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap ()
	{
		// All parts are null, but the full base call still applies the identifiers and categories.
		this (null, null, null);
	}

	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap (AContext [] context,
								Object [] detail,
								byte [] data)
	{
		// The category array is rebuilt for each instance, with Warning first.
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

	public CommissionGroupingContainsGap (AContext [] context,
								Object [] detail)
	{
		// The overloads from here on supply only the parts they take; the rest are null.
		this (context, detail, null);
	}

	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap (Object [] detail)
	{
		this (null, detail, null);
	}

	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap(Object [] detail, byte[] data)
	{
		this (null, detail, data);
	}
	
	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap (AContext [] context)
	{
		this (context, null, null);
	}

	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap (AContext [] context, byte[] data)
	{
		this (context, null, data);
	}

	//---------------------------------------------------------------------------

	public CommissionGroupingContainsGap (byte[] data)
	{
		this (null, null, data);
	}

	//----------------------------------------------------------
	private static Class loadClassByName (String className)
	{
		// Rethrows the checked ClassNotFoundException as an Error so it can leave the static
		// initializer, which cannot throw checked exceptions; the class then fails to initialize.
		// Class.forName with one argument also initializes the loaded class.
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
