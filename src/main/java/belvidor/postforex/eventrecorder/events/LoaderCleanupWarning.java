/*
 * Defines a warning event type in the Warning, SystemicAlert and OperationalIssue categories, with
 * the LoadContext class and Integer index 0 as parameter sources and null closing tables.
 * Construction follows one path: each shorter constructor supplies null for whatever it omits and
 * delegates to the three-argument constructor, which calls AEventRecord.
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
public class LoaderCleanupWarning extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x80002b0f;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public LoaderCleanupWarning(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		// A new category array is built for each instance and passed straight to the superclass,
		// so this class shares no array between instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Warning.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LoaderCleanupWarning(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LoaderCleanupWarning(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LoaderCleanupWarning(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LoaderCleanupWarning(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LoaderCleanupWarning(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LoaderCleanupWarning(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LoaderCleanupWarning()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class loadContextClass = null;

    /**
     * loadContextClass is initialised to null before this table in textual order, so the ternary
     * always calls loadClass and caches what it returns.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: loadContext
		(loadContextClass != null) ? loadContextClass : (loadContextClass = loadClass("belvidor.postforex.eventrecorder.events.LoadContext")),
    
		new Integer(0),
    
    };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * On a missing class, the NoClassDefFoundError, which keeps only the original message, escapes
     * class initialisation, after which this type cannot be used.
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
