/*
 * Defines one kind of event record tagged Warning, ConfigurationError and LegacyEventLogEvent.
 * Each constructor delegates to the three-argument one, which hands the superclass the fixed event
 * id, interface name and support id along with caller-supplied contexts, parameter values and
 * sequence bytes, using null for anything the chosen overload omits. PARAM_SOURCES is built once
 * during class initialisation and loads PanContext through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * No EMK configured.
*/
public class CmNoEmkConfigured extends AEventRecord
{
	/**
	 * One Class entry followed by the integers 0 to 2; all instances share this array, as each
	 * passes the same static reference to the superclass.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmNoEmkConfigured.panContextClass != null ? CmNoEmkConfigured.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext"))),
			new java.lang.Integer(0),
			new java.lang.Integer(1),
			new java.lang.Integer(2)
			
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
	public static final int EVENT_ID = 0x800015BD;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmNoEmkConfigured() 
	{
	    // Leaves contexts, parameters and sequence data all null.
	    this(null, null, null);
	}
	
	/**
	 * The only constructor that calls the superclass; it creates the categories array anew on each
	 * call.
	 */
	public CmNoEmkConfigured(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {
				Warning.getInstance(),
				ConfigurationError.getInstance(),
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
	public CmNoEmkConfigured(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmNoEmkConfigured(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmNoEmkConfigured(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmNoEmkConfigured(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmNoEmkConfigured(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmNoEmkConfigured(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	private static Class panContextClass;
	/**
	 * A failed lookup becomes NoClassDefFoundError carrying the original message, which ends
	 * initialisation of this class.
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
