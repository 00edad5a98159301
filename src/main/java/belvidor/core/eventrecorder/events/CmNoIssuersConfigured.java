/*
 * Defines one kind of event record that needs no parameter sources: PARAM_SOURCES, CLOSES and
 * CLOSES_SUPPORT_IDS are all null, so no class is loaded during initialisation. The three-argument
 * constructor passes these nulls, the fixed event id, interface name and support id, and the
 * Warning, ConfigurationError and LegacyEventLogEvent categories to the superclass along with the
 * caller's contexts, parameter values and sequence bytes; the other constructors forward to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * No issuers configured.
*/
public class CmNoIssuersConfigured extends AEventRecord
{
	/**
	 * Null for every instance, since no constructor supplies its own parameter sources.
	 */
	private static final Object[] PARAM_SOURCES
		= null;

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
	public static final int EVENT_ID = 0x800015B3;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmNoIssuersConfigured() 
	{
	    this(null, null, null);
	}
	
	public CmNoIssuersConfigured(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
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
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			aSequenceData
		);
	}

	/**
	 * Use it when no sequence data fields are required  
	*/
	public CmNoIssuersConfigured(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmNoIssuersConfigured(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmNoIssuersConfigured(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmNoIssuersConfigured(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * An Object[] argument binds here; an AContext[] argument would instead pick the contexts
	 * overload as the more specific match.
	 */
	public CmNoIssuersConfigured(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmNoIssuersConfigured(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	
}
