/*
 * Defines one kind of event record carrying the Error, ConfigurationError and LegacyEventLogEvent
 * categories. All constructors lead to the three-argument one, which sends the fixed event id,
 * interface name and support id to the superclass with the caller's contexts, parameter values and
 * sequence bytes, nulls standing in for omitted ones. At class initialisation PARAM_SOURCES is
 * built first, and in doing so it loads the IssuerContext class and stores it in
 * issuerContextClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * No card account factory available.
*/
public class CmNoCardAccountFactory extends AEventRecord
{
	/**
	 * Its single entry is a Class object, with no integer entries, and every instance passes it to
	 * the superclass.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			(CmNoCardAccountFactory.issuerContextClass != null ? CmNoCardAccountFactory.issuerContextClass : (issuerContextClass = loadClass("belvidor.core.eventrecorder.contexts.IssuerContext")))
			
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
	public static final int EVENT_ID = 0xC00015B4;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmNoCardAccountFactory() 
	{
	    this(null, null, null);
	}
	
	public CmNoCardAccountFactory(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		// The Error category is written with its full package because a bare Error in this file
		// would mean java.lang.Error.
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
	public CmNoCardAccountFactory(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmNoCardAccountFactory(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmNoCardAccountFactory(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmNoCardAccountFactory(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmNoCardAccountFactory(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmNoCardAccountFactory(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	/**
	 * Has no initialiser, so the value assigned while building PARAM_SOURCES is not reset
	 * afterwards.
	 */
	private static Class issuerContextClass;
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
