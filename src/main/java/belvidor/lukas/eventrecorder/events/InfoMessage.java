/*
 * Defines the informational event record for the "Lukas" interface, filed as informational,
 * systemic alert, operational issue and legacy trace. Every convenience constructor fills the
 * arguments it lacks with null and delegates to the three-argument constructor, which alone calls
 * AEventRecord with the fixed ids, categories and parameter sources.
 */
package belvidor.lukas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyTrace;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

//---------------- C L A S S  --------------------------------------------

/**
* InfoMessage class.
*
*/
public class InfoMessage extends AEventRecord
{
	public InfoMessage ()
	{
		this ((AContext [])null, (Object [])null, (byte [])null);
	}

	/**
	 * The Informational category here replaces the Error category that the error and dump records
	 * use, and it is the only place where this record differs from them.
	 */
	public InfoMessage (AContext [] contexts, Object [] parameters, byte [] data)
	{
		super (EVENT_ID, "Lukas", SUPPORT_ID,
			new ACategory [] {	
				Informational.getInstance (),
				SystemicAlert.getInstance (),
				OperationalIssue.getInstance (),
				LegacyTrace.getInstance ()
			},
			contexts,
			parameters,
			PARAM_SOURCES,
			CLOSES, 
			CLOSES_SUPPORT_IDS,
			data);
	}

	/**
	 * Equivalent to calling the full constructor with data set to null.
	 */
	public InfoMessage (AContext [] contexts, Object [] parameters)
	{
		this (contexts, parameters, (byte [])null);
	}

	public InfoMessage (Object [] parameters)
	{
		this ((AContext [])null, parameters, (byte [])null);
	}

	public InfoMessage (Object [] parameters, byte [] data)
	{
		this ((AContext [])null, parameters, data);
	}

	public InfoMessage (AContext [] contexts)
	{
		this (contexts, (Object [])null, (byte [])null);
	}

	public InfoMessage (AContext [] contexts, byte [] data)
	{
		this (contexts, (Object [])null, data);
	}

	/**
	 * Lists two sources, 0 and 1, which are passed to the base class with whatever parameters the
	 * caller gives.
	 */
	private static final Object [] PARAM_SOURCES = new Object[] { 
		
	new Integer (0),
	new Integer (1)
		};
	/**
	 * Null for both, and handed to AEventRecord as is.
	 */
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;
	private static 	final String SUPPORT_INTERFACE = "Lukas";
	public 	static 	final int EVENT_ID = 0x40002710;
	/**
	 * Taken from EVENT_ID through AEventRecord.getLowWord when the class loads, so the two values
	 * stay tied together.
	 */
	public 	static 	final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
