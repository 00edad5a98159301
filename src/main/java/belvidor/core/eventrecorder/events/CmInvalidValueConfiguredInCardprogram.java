/*
 * Defines one kind of event record whose identity values are fixed. The three-argument constructor
 * hands the superclass the event id, interface name, support id and the Warning,
 * ConfigurationError and LegacyEventLogEvent categories with the caller's contexts, parameter
 * values and sequence bytes, and the other constructors forward to it with nulls. PARAM_SOURCES
 * holds only integers, so no context class is loaded during initialisation and no loading helper
 * is needed.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid value configured in a card program.
*/
public class CmInvalidValueConfiguredInCardprogram extends AEventRecord
{
	/**
	 * Three entries, the integers 0 to 2, passed to the superclass alongside paramData by every
	 * instance.
	 */
	private static final Object[] PARAM_SOURCES
		= new Object[] {	
			new java.lang.Integer(0),
			new java.lang.Integer(1),
			new java.lang.Integer(2)
			
		};

	/**
	 * Both close arrays are null, so every instance passes null for them to the superclass.
	 */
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
	public static final int EVENT_ID = 0x800015C1;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmInvalidValueConfiguredInCardprogram() 
	{
	    this(null, null, null);
	}
	
	public CmInvalidValueConfiguredInCardprogram(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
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
	public CmInvalidValueConfiguredInCardprogram(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	/**
	 * With two null literals a two-argument call is ambiguous and will not compile, because
	 * (AContext[], byte[]) and (AContext[], Object[]) both apply and neither is more specific.
	 */
	public CmInvalidValueConfiguredInCardprogram(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmInvalidValueConfiguredInCardprogram(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmInvalidValueConfiguredInCardprogram(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	public CmInvalidValueConfiguredInCardprogram(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	public CmInvalidValueConfiguredInCardprogram(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}


	
}
