/*
 * Defines the message-dump event record for the "Lukas" interface, using the same four categories
 * as the error record. Data bytes can be passed through the (contexts, data), (parameters, data)
 * or full constructor. Every overload replaces missing arguments with null and delegates to the
 * three-argument constructor, which alone calls AEventRecord.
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
* MessageDumpMessage class.
*
*/
public class MessageDumpMessage extends AEventRecord
{
	public MessageDumpMessage ()
	{
		this ((AContext [])null, (Object [])null, (byte [])null);
	}

	/**
	 * Gives AEventRecord the fixed event id, support id, category list and parameter sources,
	 * together with the caller's contexts, parameters and optional data bytes.
	 */
	public MessageDumpMessage (AContext [] contexts, Object [] parameters, byte [] data)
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

	public MessageDumpMessage (AContext [] contexts, Object [] parameters)
	{
		this (contexts, parameters, (byte [])null);
	}

	public MessageDumpMessage (Object [] parameters)
	{
		this ((AContext [])null, parameters, (byte [])null);
	}

	public MessageDumpMessage (Object [] parameters, byte [] data)
	{
		this ((AContext [])null, parameters, data);
	}

	public MessageDumpMessage (AContext [] contexts)
	{
		this (contexts, (Object [])null, (byte [])null);
	}

	public MessageDumpMessage (AContext [] contexts, byte [] data)
	{
		this (contexts, (Object [])null, data);
	}

	/**
	 * Only one source, 0, is listed here, while the error and info records list two.
	 */
	private static final Object [] PARAM_SOURCES = new Object[] { 
		
			new Integer (0)
		};
	/**
	 * Kept null and passed through to the base constructor.
	 */
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;
	private static 	final String SUPPORT_INTERFACE = "Lukas";
	public 	static 	final int EVENT_ID = 0xc0002712;
	/**
	 * Derived from EVENT_ID with AEventRecord.getLowWord at class initialisation, so it must not
	 * be set on its own.
	 */
	public 	static 	final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
