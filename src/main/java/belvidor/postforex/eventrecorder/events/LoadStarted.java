/*
 * Defines an informational event type tagged Informational, SystemicAlert and OperationalIssue,
 * with the LoadContext class and Integer index 0 as its parameter sources. All eight constructors
 * end in the three-argument one, which hands the fixed IDs, support interface label, categories
 * and tables to AEventRecord with the caller's contexts and details.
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
public class LoadStarted extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x40002b00;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	/**
	 * Any of the three arguments may be null when this constructor is reached through a shorter
	 * one.
	 */
	public LoadStarted(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Informational.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LoadStarted(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LoadStarted(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LoadStarted(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LoadStarted(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LoadStarted(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LoadStarted(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LoadStarted()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class loadContextClass = null;

    /**
     * Same layout as LoaderCleanupWarning and LoaderIgnoredFileWarning: the LoadContext class
     * first, Integer index 0 second. Textual static order guarantees the cache is null here, so
     * loadClass runs once, during initialisation.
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
     * NoClassDefFoundError replaces the checked exception so the lookup can run inside a field
     * initialiser.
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
