/*
 * Defines an event type filed under the Warning, SystemicAlert and OperationalIssue categories.
 * Its fixed event ID, derived support ID, support interface label and a three-entry
 * parameter-source table are joined to caller-supplied contexts and details in the AEventRecord
 * constructor. Each shorter constructor supplies null for what it omits and delegates to the
 * three-argument one.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * EVENT TYPE
 *
 */
public class InvalidRecord extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x80002b18;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	/**
	 * The parameter-source table passed here holds only Integer indexes 0, 1 and 2 and has no
	 * context class entry, so its positions line up directly with those indexes.
	 */
	public InvalidRecord(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Warning.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public InvalidRecord(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public InvalidRecord(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public InvalidRecord(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public InvalidRecord(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public InvalidRecord(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public InvalidRecord(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public InvalidRecord()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		new Integer(0),
    
		new Integer(1),
    
		new Integer(2),
    
    };
    
    /**
     * Null closing tables mean no event IDs or support IDs are given in these superclass slots.
     */
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";	
}
