/*
 * Defines an event record for the "Lukas" interface that is filed under four categories: error,
 * systemic alert, operational issue and legacy trace. Every shorter constructor sets its omitted
 * contexts, parameters or data to null and calls the three-argument constructor. That constructor
 * passes the fixed event id, support id, categories and parameter sources to AEventRecord.
 */
package belvidor.lukas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyTrace;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

//---------------- C L A S S  --------------------------------------------

/**
* ErrorMessage class.
*
*/
public class ErrorMessage extends AEventRecord
{
	public ErrorMessage ()
	{
		this ((AContext [])null, (Object [])null, (byte [])null);
	}

	/**
	 * This is the only constructor that reaches super, so the categories, parameter sources and
	 * ids are the same on every instance, and only contexts, parameters and data vary.
	 */
	public ErrorMessage (AContext [] contexts, Object [] parameters, byte [] data)
	{
		super (EVENT_ID, "Lukas", SUPPORT_ID,
			new ACategory [] {	
				belvidor.core.eventrecorder.categories.Error.getInstance (),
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

	public ErrorMessage (AContext [] contexts, Object [] parameters)
	{
		this (contexts, parameters, (byte [])null);
	}

	public ErrorMessage (Object [] parameters)
	{
		this ((AContext [])null, parameters, (byte [])null);
	}

	public ErrorMessage (Object [] parameters, byte [] data)
	{
		this ((AContext [])null, parameters, data);
	}

	public ErrorMessage (AContext [] contexts)
	{
		this (contexts, (Object [])null, (byte [])null);
	}

	public ErrorMessage (AContext [] contexts, byte [] data)
	{
		this (contexts, (Object [])null, data);
	}

	/**
	 * Two entries, 0 and 1, that are passed to AEventRecord together with the parameters.
	 */
	private static final Object [] PARAM_SOURCES = new Object[] { 
		
	new Integer (0),
	new Integer (1)
		};
	/**
	 * Both stay null and are passed to the base constructor unchanged.
	 */
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;
	private static 	final String SUPPORT_INTERFACE = "Lukas";
	public 	static 	final int EVENT_ID = 0xc0002711;
	/**
	 * Computed at class load from EVENT_ID with AEventRecord.getLowWord, so editing EVENT_ID also
	 * changes this value.
	 */
	public 	static 	final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
