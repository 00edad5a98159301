/*
 * Defines the informational record Commander logs when a reply arrives and either no expected
 * response was given or the reply matched it; the detail is {command, reply}. All constructors
 * funnel into the three-argument one, which passes AEventRecord the fixed id, the categories and
 * the static arrays.
 */
package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Response is received by Commander.
 */
public class Response extends AEventRecord
{
    private static Class interchangeContextClass;
    
    /**
     * The entries are Integer 0, the InterchangeContext class and Integer 1. The class is loaded
     * during class initialization because the field before it is still null, and loadClass turns a
     * missing class into NoClassDefFoundError.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ),(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),new Integer( 1 ) };
	/**
	 * The one entry has the same value as Sent.EVENT_ID, and CLOSES_SUPPORT_IDS holds
	 * Sent.SUPPORT_ID at the same position, so both lists must be changed together.
	 */
	private static final int[] CLOSES = new int[] { 1073751826 };
    private static final int[] CLOSES_SUPPORT_IDS = new int[] { Sent.SUPPORT_ID };
    private static final String SUPPORT_INTERFACE = "Commander"; 
    public static final int EVENT_ID = 1073751827; 
    public static final int SUPPORT_ID = getLowWord(EVENT_ID); 
    
    public Response() 
    { 
        this((AContext[])null, (Object[])null, (byte[])null); 
    }

    public Response(AContext[] context, Object[] detail, byte[] data) 
    { 
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance(), LegacyEventLog.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
    }

    public Response(AContext[] context, Object[] detail) { this(context, detail, null); }
    public Response(Object[] detail) { this((AContext[])null, detail, null); }
    public Response(Object[] detail, byte[] data) { this((AContext[])null, detail, data); }
    public Response(AContext[] context) { this(context, (Object[])null, null); }
    public Response(AContext[] context, byte[] data) { this(context, (Object[])null, data); }
    public Response(byte[] data) { this((AContext[])null, (Object[])null, data); }

    public String getTitle() 
    { 
        return "Response is received by Commander."; 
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
