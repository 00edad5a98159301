/*
 * Defines a warning event type whose constructors send a fixed event ID, its derived support ID,
 * the support interface label, the Warning, SystemicAlert and OperationalIssue categories and a
 * parameter-source table to AEventRecord, together with any contexts and details the caller
 * provides. The table has the LoadContext class at position 0 followed by Integer index 0, and
 * both closing tables are null.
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
public class LoaderIgnoredFileWarning extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0x80002b11;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	/**
	 * Single construction path: the seven other constructors forward here, passing null for the
	 * arguments they lack.
	 */
	public LoaderIgnoredFileWarning(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ Warning.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public LoaderIgnoredFileWarning(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public LoaderIgnoredFileWarning(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public LoaderIgnoredFileWarning(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public LoaderIgnoredFileWarning(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public LoaderIgnoredFileWarning(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public LoaderIgnoredFileWarning(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public LoaderIgnoredFileWarning()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class loadContextClass = null;

    /**
     * Initialised after loadContextClass in textual order, so the cache is null and loadClass
     * resolves LoadContext by its full name during class initialisation.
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
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError so this helper can be
     * called from a static field initialiser.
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
