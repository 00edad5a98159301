/*
 * Defines one kind of event record tagged with the Error, ConfigurationError and
 * LegacyEventLogEvent categories. Constructors funnel into the three-argument one, which sends the
 * fixed event id, interface name and support id to the superclass with the caller's contexts,
 * parameter values and sequence bytes, nulls filling omitted ones. Initialising the class builds
 * PARAM_SOURCES, which loads and caches IssuerContext; if that class cannot be found, this one
 * cannot be initialised.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * No service provider available.
*/
public class CmNoServiceProvider extends AEventRecord
{
	/**
	 * Holds only a Class entry; the conditional finds issuerContextClass still null during
	 * initialisation and calls loadClass.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmNoServiceProvider.issuerContextClass != null ? CmNoServiceProvider.issuerContextClass : (issuerContextClass = loadClass("belvidor.core.eventrecorder.contexts.IssuerContext")))
			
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
	public static final int EVENT_ID = 0xC00015B5;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmNoServiceProvider() 
	{
	    // All three arguments stay null.
	    this(null, null, null);
	}
	
	public CmNoServiceProvider(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		// Error carries its full package name, since unqualified it would resolve to
		// java.lang.Error.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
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
	public CmNoServiceProvider(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmNoServiceProvider(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmNoServiceProvider(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmNoServiceProvider(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmNoServiceProvider(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmNoServiceProvider(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	private static Class issuerContextClass;
	/**
	 * Converts the checked ClassNotFoundException into an Error so it can be thrown from a field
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
