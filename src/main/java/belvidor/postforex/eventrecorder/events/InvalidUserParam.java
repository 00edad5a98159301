/*
 * Defines an event type filed under four categories: error, configuration error, systemic alert
 * and operational issue. Its constructors feed fixed IDs, a support interface label and a
 * parameter-source table into AEventRecord together with the caller's contexts and details. The
 * table begins with the InterchangeContext class, resolved by name during class initialisation,
 * followed by Integer indexes 0 and 1.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * EVENT TYPE
 *
 */
public class InvalidUserParam extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0xc0002711;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public InvalidUserParam(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		// Qualified in full so the name does not resolve to the implicitly imported
		// java.lang.Error; this type's category list is the only four-entry one here.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ belvidor.core.eventrecorder.categories.Error.getInstance()
			, ConfigurationError.getInstance()
			, SystemicAlert.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public InvalidUserParam(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public InvalidUserParam(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public InvalidUserParam(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public InvalidUserParam(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public InvalidUserParam(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public InvalidUserParam(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public InvalidUserParam()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class interchangeContextClass = null;

    /**
     * Static fields initialise in textual order, so interchangeContextClass is still null here and
     * the ternary always calls loadClass, caching the class it returns.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: interchangeContext
		(interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),

		new Integer(0),
    
		new Integer(1),
    
    };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * The checked lookup failure becomes NoClassDefFoundError so the call can sit in a static
     * initialiser; a missing InterchangeContext then aborts initialisation of this type.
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
