/*
 * Declares an event record type tagged Warning, SystemicAlert and LegacyEventLogEvent with event
 * number 903 with bit 31 set and no parameter sources. All constructors lead to the three-argument
 * one, the only caller of AEventRecord, filling absent contexts, parameters or extra bytes with
 * null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportMailerSendTimeout extends AEventRecord
{
    /**
     * Null, unlike the arrays of sibling event classes, so the base constructor receives no
     * parameter sources for this event.
     */
    private static final Object[] PARAM_SOURCES          = null;
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * With the sign bit set, 903 | (1 << 31) is -2147482745.
     */
    public  static final int      EVENT_ID               = 903 | ( 1  << 31 );
    /**
     * Fixed from EVENT_ID when the class initializes.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportMailerSendTimeout()
    {
        this(null, null, null);
    }
    
    public SupportMailerSendTimeout(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // The only route into the base; a fresh three-category array is built each time and both
        // closing arrays are null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), SystemicAlert.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportMailerSendTimeout(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportMailerSendTimeout(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportMailerSendTimeout(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public SupportMailerSendTimeout(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    /**
     * Calling new X(null, null) is ambiguous with the other two-argument overloads, so callers
     * must give typed arguments.
     */
    public SupportMailerSendTimeout(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportMailerSendTimeout(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
