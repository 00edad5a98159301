package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Forceposting error for a transaction approved by the issuer.
*/
public class CmErrorForcepostingIssuerApprovedTran extends AEventRecord
{
	/**
	 * No parameter sources are declared for this event. The null is handed to the base constructor
	 * unchanged.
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
	public static final int EVENT_ID = 0x800015BB;

	/**
	 * The id of this support event.
	*/
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Use it when no context or param fields are required 
	*/
	public CmErrorForcepostingIssuerApprovedTran() 
	{
	    this(null, null, null);
	}
	
	/**
	 * Every other constructor ends up here, passing null for each part it leaves out.
	 */
	public CmErrorForcepostingIssuerApprovedTran(belvidor.core.eventrecorder.AContext[] contexts, java.lang.Object[] paramData, byte[] aSequenceData)
	{
		// A new category array is built for each instance, not shared.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {
				Warning.getInstance(),
				OperationalIssue.getInstance(),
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
	public CmErrorForcepostingIssuerApprovedTran(AContext[] contexts, java.lang.Object[] paramData)
	{
	   this(contexts, paramData, null);
	}
	
	public CmErrorForcepostingIssuerApprovedTran(java.lang.Object[] paramData, byte[] aSequenceData)
	{
		this(null, paramData, aSequenceData);
	}

	public CmErrorForcepostingIssuerApprovedTran(AContext[] contexts, byte[] aSequenceData)
	{
		this(contexts, null, aSequenceData);
	}

	public CmErrorForcepostingIssuerApprovedTran(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * An AContext[] is also an Object[], so a contexts array held in an Object[] variable lands
	 * here as parameter data. The static type picks the overload.
	 */
	public CmErrorForcepostingIssuerApprovedTran(java.lang.Object[] paramData)
	{
		this(null, paramData, null);
	}

	/**
	 * A bare null argument matches all three one-argument constructors and does not compile
	 * without a cast.
	 */
	public CmErrorForcepostingIssuerApprovedTran(byte[] aSequenceData)
	{
		this(null, null, aSequenceData);
	}

}
