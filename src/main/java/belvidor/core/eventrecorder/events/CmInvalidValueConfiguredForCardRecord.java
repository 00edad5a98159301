/*
 * Defines one kind of event record that the superclass builds from fixed identity values plus
 * per-instance data. The three-argument constructor supplies the event id, interface name, support
 * id and the Warning, ConfigurationError and LegacyEventLogEvent categories; every other
 * constructor forwards to it with null in place of omitted arguments. PARAM_SOURCES is fixed at
 * class initialisation and needs the PanContext class, which loadClass fetches.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid value configured for a card record.
*/
public class CmInvalidValueConfiguredForCardRecord extends AEventRecord
{
	/**
	 * Built before panContextClass is ever assigned, so the conditional always takes the loadClass
	 * branch here; a missing PanContext stops this class from initialising.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmInvalidValueConfiguredForCardRecord.panContextClass != null ? CmInvalidValueConfiguredForCardRecord.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext"))),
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
	public static final int EVENT_ID = 0x800015C0;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmInvalidValueConfiguredForCardRecord() 
	{
	    this(null, null, null);
	}
	
	public CmInvalidValueConfiguredForCardRecord(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		// Each call passes a freshly created category array.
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
	public CmInvalidValueConfiguredForCardRecord(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmInvalidValueConfiguredForCardRecord(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmInvalidValueConfiguredForCardRecord(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	/**
	 * A bare null literal matches this, the Object[] and the byte[] overload, and because
	 * AContext[] and byte[] are unrelated such a call does not compile without a cast.
	 */
	public CmInvalidValueConfiguredForCardRecord(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmInvalidValueConfiguredForCardRecord(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmInvalidValueConfiguredForCardRecord(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	private static Class panContextClass;
	/**
	 * Wraps the checked lookup failure in NoClassDefFoundError, keeping its message.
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
