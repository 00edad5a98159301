/*
 * Declares a command-received event record type tagged Informational, CommandReceived and
 * LegacyEventLogEvent, with event number 35 and bit 30 set, and a constant title template. Its
 * second parameter source is the endpoint context Class, looked up by name in loadClass while the
 * class initializes and kept in endpointContextClass. All eight constructors lead to the
 * three-argument one, which alone calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TraceNewCommandReceived extends AEventRecord
{
    /**
     * The qualified name avoids the compile error a simple-name forward reference to
     * endpointContextClass would cause. At this point the field holds its default null, so the
     * class is looked up once and stored; giving the field its own initializer would reset the
     * cached value, because that initializer would run after this one.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), ( TraceNewCommandReceived.endpointContextClass != null ? TraceNewCommandReceived.endpointContextClass : ( TraceNewCommandReceived.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * Only bit 30 is added, keeping the value positive: 35 | (1 << 30) is 1073741859.
     */
    public  static final int      EVENT_ID               = 35 | ( 1  << 30 );
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public TraceNewCommandReceived()
    {
        this(null, null, null);
    }
    
    public TraceNewCommandReceived(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // Categories are passed in the order Informational, CommandReceived, LegacyEventLogEvent
        // in a new array per instance; both closing arrays are null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), CommandReceived.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public TraceNewCommandReceived(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public TraceNewCommandReceived(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public TraceNewCommandReceived(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public TraceNewCommandReceived(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public TraceNewCommandReceived(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public TraceNewCommandReceived(byte [] additionalData)
    {
        this(null, null, additionalData);
    }

    /**
     * Always returns the same template; the %1 marker is left unsubstituted by this class.
     */
    public String getTitle()
    {
        return "Received command '%1'";
    }
    
    /**
     * A ClassNotFoundException is turned into NoClassDefFoundError carrying only its message;
     * thrown during static initialization, that Error escapes as is and leaves this class
     * unusable.
     */
    private static Class loadClass(String classname)
    {
        try { return Class.forName( classname ); } catch ( ClassNotFoundException cnfe ) { throw new NoClassDefFoundError( cnfe.getMessage() ); }
    }
    
    private static Class endpointContextClass;
}
