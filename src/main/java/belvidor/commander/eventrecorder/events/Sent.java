/*
 * Defines the informational record Commander logs right after sending the command id on connect,
 * with detail {command, task}. Every constructor delegates to the three-argument one, which passes
 * AEventRecord the fixed id, support interface and categories, plus the static parameter and
 * closes arrays. Response and ResponseError name Sent in their own closes lists.
 */
package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Command has been sent to an application.
 */
public class Sent extends AEventRecord
{
    private static Class interchangeContextClass;
    
    /**
     * Integer 0 followed by the InterchangeContext class. The class is loaded during class
     * initialization because the cache field is still null, and a missing class becomes
     * NoClassDefFoundError.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ),(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))) };
	/**
	 * The entry equals EventId.TASK_ERROR and is paired with TaskError.SUPPORT_ID in
	 * CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = new int[] { -1073731823 };
    private static final int[] CLOSES_SUPPORT_IDS = new int[] { TaskError.SUPPORT_ID };
    private static final String SUPPORT_INTERFACE = "Commander"; 
    public static final int EVENT_ID = 1073751826; 
    /**
     * Derived from EVENT_ID by the inherited getLowWord; Response and ResponseError reference it
     * in their CLOSES_SUPPORT_IDS.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID); 
    
    public Sent() 
    { 
        this((AContext[])null, (Object[])null, (byte[])null); 
    }

    public Sent(AContext[] context, Object[] detail, byte[] data) 
    { 
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance(), LegacyEventLog.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
    }

    public Sent(AContext[] context, Object[] detail) { this(context, detail, null); }
    public Sent(Object[] detail) { this((AContext[])null, detail, null); }
    public Sent(Object[] detail, byte[] data) { this((AContext[])null, detail, data); }
    public Sent(AContext[] context) { this(context, (Object[])null, null); }
    public Sent(AContext[] context, byte[] data) { this(context, (Object[])null, data); }
    public Sent(byte[] data) { this((AContext[])null, (Object[])null, data); }

    public String getTitle() 
    { 
        return "Command has been sent to an application."; 
    }

    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    }
}
