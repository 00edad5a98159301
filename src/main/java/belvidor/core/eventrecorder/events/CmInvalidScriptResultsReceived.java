/*
 * Defines one kind of event record for the event recorder. Each constructor ends in the
 * three-argument one, which passes the superclass a fixed event id, interface name, support id and
 * the Warning and LegacyEventLogEvent categories, together with the caller's contexts, parameter
 * values and sequence bytes; shorter constructors pass null for what they leave out. Static fields
 * are set once, in textual order, and building PARAM_SOURCES loads the PanContext class through
 * loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid script results received.
*/
public class CmInvalidScriptResultsReceived extends AEventRecord
{
	/**
	 * Every instance passes this array unchanged to the superclass next to paramData: one Class
	 * entry, then the integers 0 to 3.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmInvalidScriptResultsReceived.panContextClass != null ? CmInvalidScriptResultsReceived.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext"))),
			new java.lang.Integer(0),
			new java.lang.Integer(1),
			new java.lang.Integer(2),
			new java.lang.Integer(3)
			
		};

	private static final int[] CLOSES
		= null;

	private static final int[] CLOSES_SUPPORT_IDS
		= null;

	/**
	 * The id of our parent interface.
	*/
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The id of this event.
	*/
	public static final int EVENT_ID = 0x800015C2;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmInvalidScriptResultsReceived() 
	{
	    this(null, null, null);
	}
	
	public CmInvalidScriptResultsReceived(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {
				Warning.getInstance(),
				LegacyEventLogEvent.getInstance()
			},
			contexts, 
			paramData,
			PARAM_SOURCES ,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			aSequenceData
		);
	}

	/**
	 * Use it when no sequence data fields are required  
	*/
	public CmInvalidScriptResultsReceived(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmInvalidScriptResultsReceived(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmInvalidScriptResultsReceived(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmInvalidScriptResultsReceived(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmInvalidScriptResultsReceived(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmInvalidScriptResultsReceived(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	/**
	 * Declared after PARAM_SOURCES with no initialiser, so while PARAM_SOURCES is built this field
	 * still holds null, the loadClass branch runs, and the value assigned there is kept.
	 */
	private static Class panContextClass;
	/**
	 * Rethrows as an Error because a static initialiser may not throw a checked exception; the
	 * error aborts initialisation of this class.
	 */
	private static Class loadClass(String aClassName)
	{
		try 
		{
			return Class.forName(aClassName);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
