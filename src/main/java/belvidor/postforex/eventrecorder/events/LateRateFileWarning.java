/*
 * Defines a warning event type in the Warning, SystemicAlert and OperationalIssue categories,
 * built by passing fixed IDs, the support interface label and a parameter-source table to
 * AEventRecord with the caller's contexts and details. LateRateFileReceived names this type's
 * EVENT_ID and SUPPORT_ID in its closing tables, so changing either value also changes what that
 * type passes on.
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
public class LateRateFileWarning extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x80002b12;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public LateRateFileWarning(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Warning.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LateRateFileWarning(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LateRateFileWarning(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LateRateFileWarning(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LateRateFileWarning(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LateRateFileWarning(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LateRateFileWarning(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LateRateFileWarning()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class interchangeContextClass = null;

    /**
     * The InterchangeContext class comes first, then Integer index 0. The cache field is
     * initialised earlier in textual order, so loadClass always runs here.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: interchangeContext
		(interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),

		new Integer(0),
    
    };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * The checked ClassNotFoundException is wrapped in NoClassDefFoundError, carrying only its
     * message, so a missing class aborts this type's static initialisation; that initialisation
     * can also be triggered from LateRateFileReceived.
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
