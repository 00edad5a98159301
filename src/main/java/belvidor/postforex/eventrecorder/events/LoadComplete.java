/*
 * Defines an informational event type whose parameter-source table starts with the LoadContext
 * class from this package, followed by Integer indexes 0 through 5, the longest table among these
 * types. Its constructors pass that table, the fixed IDs, the support interface label and three
 * categories to AEventRecord, along with whatever contexts and details the caller gives, using
 * null for any that are omitted.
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
public class LoadComplete extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x40002b01;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public LoadComplete(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Informational.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LoadComplete(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LoadComplete(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LoadComplete(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LoadComplete(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LoadComplete(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LoadComplete(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LoadComplete()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class loadContextClass = null;

    /**
     * Seven entries: the LoadContext class, then six Integer indexes. The cache field was already
     * set to null earlier in textual order, so loadClass always runs during initialisation.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: loadContext
		(loadContextClass != null) ? loadContextClass : (loadContextClass = loadClass("belvidor.postforex.eventrecorder.events.LoadContext")),
    
		new Integer(0),
    
		new Integer(1),
    
		new Integer(2),
    
		new Integer(3),
    
		new Integer(4),
    
		new Integer(5),
    
    };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * Turns the checked lookup failure into NoClassDefFoundError so it can be thrown from a static
     * initialiser; if LoadContext cannot be found, this type fails to initialise and cannot be
     * used.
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
