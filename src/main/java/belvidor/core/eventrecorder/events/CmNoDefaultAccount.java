/*
 * Defines one kind of event record with the Warning, ConfigurationError and LegacyEventLogEvent
 * categories. Every other constructor reaches the three-argument constructor with nulls for
 * omitted arguments; it gives the superclass the fixed event id, interface name and support id
 * plus the caller's contexts, parameter values and sequence bytes. Class initialisation builds
 * PARAM_SOURCES first, loading two context classes through loadClass and caching each in its own
 * field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * There is no default account in the configuration
*/
public class CmNoDefaultAccount extends AEventRecord
{
	/**
	 * Entries are evaluated left to right, so IssuerContext is loaded before PanContext; if the
	 * first is missing, the second is never looked up and initialisation fails.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmNoDefaultAccount.issuerContextClass != null ? CmNoDefaultAccount.issuerContextClass : (issuerContextClass = loadClass("belvidor.core.eventrecorder.contexts.IssuerContext"))),
			(CmNoDefaultAccount.panContextClass != null ? CmNoDefaultAccount.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext"))),
			new java.lang.Integer(0),
			new java.lang.Integer(1)
			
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
	public static final int EVENT_ID = 0x800015B6;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmNoDefaultAccount() 
	{
	    this(null, null, null);
	}
	
	public CmNoDefaultAccount(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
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
	public CmNoDefaultAccount(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmNoDefaultAccount(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmNoDefaultAccount(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmNoDefaultAccount(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmNoDefaultAccount(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmNoDefaultAccount(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	/**
	 * Both fields are declared after PARAM_SOURCES without initialisers, so each is null when
	 * first tested there and keeps the class assigned to it.
	 */
	private static Class issuerContextClass;
	private static Class panContextClass;
	/**
	 * Wraps ClassNotFoundException in an Error, since a checked exception cannot escape a static
	 * initialiser.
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
