/*
 * Defines an event type categorised as an error, a software error and an operational issue, and
 * passes its fixed IDs, support interface label and a parameter-source table to AEventRecord with
 * the caller's contexts and details. The table starts with the ApplicationContext class, which
 * loadClass resolves while this class initialises, followed by Integer index 0.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * EVENT TYPE
 *
 */
public class InvalidType extends AEventRecord
{
	// INTERFACE
	/** 
	 * Unique event id.
	 */
	public static final int EVENT_ID = 0xc0002b03;        
        
	/** 
	 * Event's Support ID, the low word of the event id.
	 */	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
        
	public InvalidType(AContext[] contexts, Object[] publicDetail, byte[] privateDetail)
	{
		// Error is fully qualified because the plain name would resolve to the implicitly imported
		// java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] 
			{ belvidor.core.eventrecorder.categories.Error.getInstance()
			, SoftwareError.getInstance()
			, OperationalIssue.getInstance()
			}, contexts, publicDetail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, privateDetail);
	}
	
	public InvalidType(AContext[] contexts, Object[] publicDetail)
	{
		this(contexts, publicDetail, null);
	}
	public InvalidType(Object[] publicDetail)
	{
		this(null, publicDetail, null);
	}
	public InvalidType(Object[] publicDetail, byte[] privateDetail)
	{
		this(null, publicDetail, privateDetail);
	}
	public InvalidType(AContext[] contexts)
	{
	   	this(contexts, null, null);
	}
	public InvalidType(AContext[] contexts, byte[] privateDetail)
	{
		this(contexts, null, privateDetail);
	}
	public InvalidType(byte[] privateDetail)
	{
		this(null, null, privateDetail);
	}
	public InvalidType()
	{
		this(null, null, null);
	}
    
    // IMPLEMENTATION
    private static Class applicationContextClass = null;

    /**
     * Static fields initialise in textual order, so the cache field is still null at this point
     * and the ternary always calls loadClass, storing the result as a side effect.
     */
    private static final  Object[] PARAM_SOURCES = new Object[]
    {
		// param 0: applicationContext
		(applicationContextClass != null) ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),

		new Integer(0),
    
    };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "PostForex";
    
    /**
     * A static field initialiser cannot throw the checked ClassNotFoundException, so it is
     * rethrown as NoClassDefFoundError, keeping only its message. A missing class then fails this
     * type's initialisation, and any later use of the type fails as well.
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
