/*
 * Defines the record Commander logs on a disconnect event, with the task name as its one detail
 * item. All constructors pass through the three-argument one, which supplies AEventRecord with the
 * fixed id, the support id, the error categories and the static arrays. Its only parameter source
 * is the InterchangeContext class, and its closes lists are null.
 */
package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Disconnect event received.
 */
public class ConnectionFailure extends AEventRecord
{
    private static Class interchangeContextClass;
    
    /**
     * interchangeContextClass is declared first and is still null at this point, so the ternary
     * always calls loadClass and caches the result in that field.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { (interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))) };
	private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "Commander"; 
    public static final int EVENT_ID = -1073731817; 
    public static final int SUPPORT_ID = getLowWord(EVENT_ID); 
    
    public ConnectionFailure() 
    { 
        this((AContext[])null, (Object[])null, (byte[])null); 
    }

    public ConnectionFailure(AContext[] context, Object[] detail, byte[] data) 
    { 
        // The categories qualify belvidor's Error in full, since a bare Error is java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLog.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
    }

    public ConnectionFailure(AContext[] context, Object[] detail) { this(context, detail, null); }
    public ConnectionFailure(Object[] detail) { this((AContext[])null, detail, null); }
    public ConnectionFailure(Object[] detail, byte[] data) { this((AContext[])null, detail, data); }
    public ConnectionFailure(AContext[] context) { this(context, (Object[])null, null); }
    public ConnectionFailure(AContext[] context, byte[] data) { this(context, (Object[])null, data); }
    public ConnectionFailure(byte[] data) { this((AContext[])null, (Object[])null, data); }

    public String getTitle() 
    { 
        return "Disconnect event received."; 
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so a missing
     * InterchangeContext fails initialization of this class without a checked handler in the field
     * initializer.
     */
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
