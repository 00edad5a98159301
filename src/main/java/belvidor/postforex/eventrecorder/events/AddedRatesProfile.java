/*
 * Builds AddedRatesProfile event records from class constants passed to the AEventRecord base.
 * Each convenience constructor delegates to the three-argument constructor. That constructor
 * supplies the event and support identifiers, an Informational, SystemicAlert and OperationalIssue
 * category list, the shared PARAM_SOURCES, and null CLOSES arrays, along with the caller's
 * context, detail and data. Apart from these, the class keeps no state of its own.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class AddedRatesProfile extends AEventRecord
{
	//---------------------------------------------------------------------------
	// Constants:
	//---------------------------------------------------------------------------

	private static final Object [] PARAM_SOURCES;
	/**
	 * Left null in the static block. The base constructor receives null for both this and
	 * CLOSES_SUPPORT_IDS.
	 */
	private static final int []    CLOSES;
	private static final int []    CLOSES_SUPPORT_IDS;
	private static final String    SUPPORT_INTERFACE = "PostForex";
	public  static final int       EVENT_ID          = 1073752824;
	/**
	 * Computed once from EVENT_ID through AEventRecord.getLowWord, so the two identifiers cannot
	 * drift apart.
	 */
	public  static final int       SUPPORT_ID        = AEventRecord.getLowWord (EVENT_ID);

	static
	{
		
		// Two shared Integer entries, 0 and 1. They are static, so every record of this type sees
		// the same list.
		PARAM_SOURCES = new Object[] 
		{
			new Integer (0),
			new Integer (1)
		};

		CLOSES 				= null;
		CLOSES_SUPPORT_IDS 	= null;
	}
	
	//---------------------------------------------------------------------------
	//
	// Constructors:
	//
	//---------------------------------------------------------------------------

	public AddedRatesProfile ()
	{
		// All-null construction still goes through the full base call, so the identifiers and
		// categories are set.
		this (null, null, null);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile (AContext [] context,
								Object [] detail,
								byte [] data)
	{
		// The category array is recreated for every instance, with Informational first, then
		// SystemicAlert and OperationalIssue.
		super (EVENT_ID,
			   SUPPORT_INTERFACE, SUPPORT_ID,
			   new ACategory [] { Informational.getInstance (),
								  SystemicAlert.getInstance (),
								  OperationalIssue.getInstance ()
								},
			   context, detail, PARAM_SOURCES,
			   CLOSES, CLOSES_SUPPORT_IDS,
			   data);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile (AContext [] context,
								Object [] detail)
	{
		// The remaining overloads differ only in which arguments they forward; anything omitted
		// becomes null.
		this (context, detail, null);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile (Object [] detail)
	{
		this (null, detail, null);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile(Object [] detail, byte[] data)
	{
		this (null, detail, data);
	}
	
	//---------------------------------------------------------------------------

	public AddedRatesProfile (AContext [] context)
	{
		this (context, null, null);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile (AContext [] context, byte[] data)
	{
		this (context, null, data);
	}

	//---------------------------------------------------------------------------

	public AddedRatesProfile (byte[] data)
	{
		this (null, null, data);
	}
}
