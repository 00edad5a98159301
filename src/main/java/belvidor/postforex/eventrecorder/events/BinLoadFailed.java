/*
 * Builds BinLoadFailed event records with Error, SystemicAlert and OperationalIssue categories.
 * The static block fixes a one-entry PARAM_SOURCES list and leaves both CLOSES arrays null. Each
 * constructor delegates to the three-argument one, which passes these constants, the identifiers
 * and the caller's context, detail and data to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class BinLoadFailed extends AEventRecord
{
	//---------------------------------------------------------------------------
	// Constants:
	//---------------------------------------------------------------------------

	private static final Object [] PARAM_SOURCES;
	private static final int []    CLOSES;
	/**
	 * Null together with CLOSES, so the base receives no closing entries for this event.
	 */
	private static final int []    CLOSES_SUPPORT_IDS;
	private static final String    SUPPORT_INTERFACE = "PostForex";
	public  static final int       EVENT_ID          = -1073730803;
	/**
	 * Taken from EVENT_ID by AEventRecord.getLowWord when the class initializes.
	 */
	public  static final int       SUPPORT_ID        = AEventRecord.getLowWord (EVENT_ID);

	static
	{
		
		// A single shared Integer entry, 0, used by every instance.
		PARAM_SOURCES = new Object[] 
		{
			new Integer (0)
		};

		CLOSES 				= null;
		CLOSES_SUPPORT_IDS 	= null;
	}
	
	//---------------------------------------------------------------------------
	//
	// Constructors:
	//
	//---------------------------------------------------------------------------

	public BinLoadFailed ()
	{
		// Constructs with every part null; the record still gets its identifiers and categories.
		this (null, null, null);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed (AContext [] context,
								Object [] detail,
								byte [] data)
	{
		// Error is fully qualified because the simple name would resolve to the implicitly
		// imported java.lang.Error, which is not an ACategory. A new category array is made per
		// instance.
		super (EVENT_ID,
			   SUPPORT_INTERFACE, SUPPORT_ID,
			   new ACategory [] { belvidor.core.eventrecorder.categories.Error.getInstance (),
								  SystemicAlert.getInstance (),
								  OperationalIssue.getInstance ()
								},
			   context, detail, PARAM_SOURCES,
			   CLOSES, CLOSES_SUPPORT_IDS,
			   data);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed (AContext [] context,
								Object [] detail)
	{
		// This and the later overloads forward the given parts and pass null for the others.
		this (context, detail, null);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed (Object [] detail)
	{
		this (null, detail, null);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed(Object [] detail, byte[] data)
	{
		this (null, detail, data);
	}
	
	//---------------------------------------------------------------------------

	public BinLoadFailed (AContext [] context)
	{
		this (context, null, null);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed (AContext [] context, byte[] data)
	{
		this (context, null, data);
	}

	//---------------------------------------------------------------------------

	public BinLoadFailed (byte[] data)
	{
		this (null, null, data);
	}
}
