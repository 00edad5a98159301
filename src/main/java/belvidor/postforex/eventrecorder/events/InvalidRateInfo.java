/*
 * Defines one event type for the shared event recorder: a fixed event ID, the support ID derived
 * from it, the support interface label, the Informational, SystemicAlert and OperationalIssue
 * categories and a two-entry parameter-source table are handed to AEventRecord along with the
 * caller's contexts and details. The seven shorter constructors fill any argument they lack with
 * null and delegate to the three-argument one, so every instance is built along a single path.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * EVENT TYPE
 *
 */
public class InvalidRateInfo extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x40002713;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	/**
	 * Through the shorter constructors any of the three arguments may arrive as null, and each is
	 * passed to AEventRecord as received.
	 */
	public InvalidRateInfo(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Informational.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public InvalidRateInfo(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public InvalidRateInfo(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public InvalidRateInfo(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public InvalidRateInfo(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public InvalidRateInfo(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public InvalidRateInfo(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public InvalidRateInfo()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		new Integer(0),
    
		new Integer(1),
    
    };
    
    /**
     * Both closing tables are null, unlike LateRateFileReceived, which fills these superclass
     * slots with the IDs of another event.
     */
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";	
}
