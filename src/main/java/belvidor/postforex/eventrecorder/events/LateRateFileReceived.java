/*
 * Defines an informational event type that passes its fixed IDs, support interface label, three
 * categories and parameter sources to AEventRecord, and also lists LateRateFileWarning in its
 * closing tables. Its parameter-source table holds only the InterchangeContext class and has no
 * Integer indexes.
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
public class LateRateFileReceived extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x40002b13;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public LateRateFileReceived(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Informational.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LateRateFileReceived(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LateRateFileReceived(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LateRateFileReceived(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LateRateFileReceived(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LateRateFileReceived(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LateRateFileReceived(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LateRateFileReceived()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class interchangeContextClass = null;

    /**
     * Textual static order leaves the cache field null here, so loadClass always runs.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: interchangeContext
		(interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
    
    };
    
    /**
     * Index-aligned with CLOSES_SUPPORT_IDS: entry 0 of each array refers to the same event, so
     * any addition must be made to both arrays at the same position.
     */
    private static final int[] CLOSES = new int[]
    {
		// closes LATE_RATE_FILE_WARNING
		LateRateFileWarning.EVENT_ID
    };
    
    /**
     * SUPPORT_ID is computed by a method call rather than being a constant, so reading it forces
     * LateRateFileWarning to initialise first, including its InterchangeContext lookup. EVENT_ID
     * above is a compile-time constant and is inlined instead, so this class must be recompiled if
     * it changes.
     */
    private static final int[] CLOSES_SUPPORT_IDS = new int[]
    {
		// supportId of LATE_RATE_FILE_WARNING
		LateRateFileWarning.SUPPORT_ID
    };

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * Converts the checked lookup failure into an Error that a static initialiser may throw.
     */
    private static Class loadClass(String name)
    {
    	try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
