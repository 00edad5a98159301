/*
 * Declares an event record type tagged Warning, SystemicAlert and LegacyEventLogEvent, with a
 * single parameter source and event number 902 with the top bit set. Seven of the eight
 * constructors pass null for what the caller omits and delegate to the three-argument one, which
 * alone calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportMailerExcessiveRunningTime extends AEventRecord
{
    /**
     * One entry, the boxed index 0, shared by all instances.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * Setting bit 31 makes the id negative: 902 | (1 << 31) is -2147482746.
     */
    public  static final int      EVENT_ID               = 902 | ( 1  << 31 );
    /**
     * Evaluated once at class initialization from EVENT_ID.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportMailerExcessiveRunningTime()
    {
        this(null, null, null);
    }
    
    public SupportMailerExcessiveRunningTime(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // Three categories in the order Warning, SystemicAlert, LegacyEventLogEvent, rebuilt for
        // every instance; the closing arrays are null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), SystemicAlert.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportMailerExcessiveRunningTime(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportMailerExcessiveRunningTime(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportMailerExcessiveRunningTime(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    /**
     * Because AContext[] is a subtype of Object[], an argument typed AContext[] lands here rather
     * than in the Object[] overload.
     */
    public SupportMailerExcessiveRunningTime(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public SupportMailerExcessiveRunningTime(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportMailerExcessiveRunningTime(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
