/*
 * Defines the record Commander logs when a SQLException, or any exception while starting the SAP
 * or connecting, stops it; the exception message is its single detail item. Every constructor
 * funnels into the three-argument one, filling a missing context, detail or data with null. That
 * constructor hands AEventRecord the fixed id, support interface and support id, the error,
 * operational-issue and legacy-event-log categories, and the static parameter and closes arrays.
 */
package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Application error encountered.
 */
public class ApplicationError extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ) };
	/**
	 * No closes entries, unlike Response and ResponseError.
	 */
	private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Commander"; 

    public static final int EVENT_ID = -1073731818; 
    public static final int SUPPORT_ID = getLowWord(EVENT_ID); 
    
    public ApplicationError() 
    { 
        this((AContext[])null, (Object[])null, (byte[])null); 
    }

    public ApplicationError(AContext[] context, Object[] detail, byte[] data) 
    { 
        // Error is fully qualified because a bare Error would mean java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLog.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
    }

    public ApplicationError(AContext[] context, Object[] detail) { this(context, detail, null); }
    public ApplicationError(Object[] detail) { this((AContext[])null, detail, null); }
    public ApplicationError(Object[] detail, byte[] data) { this((AContext[])null, detail, data); }
    public ApplicationError(AContext[] context) { this(context, (Object[])null, null); }
    public ApplicationError(AContext[] context, byte[] data) { this(context, (Object[])null, data); }
    public ApplicationError(byte[] data) { this((AContext[])null, (Object[])null, data); }

    public String getTitle() 
    { 
        return "Application error encountered."; 
    }
}
