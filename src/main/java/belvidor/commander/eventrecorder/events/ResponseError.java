/*
 * Defines the error record Commander logs when a reply differs from the expected response, just
 * before exiting with code 3; the detail is {command, reply, expected}. All constructors funnel
 * into the three-argument one, which passes AEventRecord the fixed id, the error categories and
 * the static arrays.
 */
package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Response error encountered.
 */
public class ResponseError extends AEventRecord
{
    private static Class interchangeContextClass;
    
    /**
     * Four entries: Integer 0, the InterchangeContext class, Integer 1 and Integer 2, alongside a
     * three-item detail. The class is looked up when this class initializes, and a missing one
     * surfaces as NoClassDefFoundError.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ),(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),new Integer( 1 ),new Integer( 2 ) };
	/**
	 * As in Response, the one entry is Sent's event id value, with Sent.SUPPORT_ID at the matching
	 * position in CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = new int[] { 1073751826 };
    private static final int[] CLOSES_SUPPORT_IDS = new int[] { Sent.SUPPORT_ID };
    private static final String SUPPORT_INTERFACE = "Commander"; 
    public static final int EVENT_ID = -1073731819; 
    public static final int SUPPORT_ID = getLowWord(EVENT_ID); 
    
    public ResponseError() 
    { 
        this((AContext[])null, (Object[])null, (byte[])null); 
    }

    public ResponseError(AContext[] context, Object[] detail, byte[] data) 
    { 
        // Error is written in full because a bare Error is java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLog.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
    }

    public ResponseError(AContext[] context, Object[] detail) { this(context, detail, null); }
    public ResponseError(Object[] detail) { this((AContext[])null, detail, null); }
    public ResponseError(Object[] detail, byte[] data) { this((AContext[])null, detail, data); }
    public ResponseError(AContext[] context) { this(context, (Object[])null, null); }
    public ResponseError(AContext[] context, byte[] data) { this(context, (Object[])null, data); }
    public ResponseError(byte[] data) { this((AContext[])null, (Object[])null, data); }

    public String getTitle() 
    { 
        return "Response error encountered."; 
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
