/*
 * Declares a command-received event record type tagged Informational, CommandReceived and
 * LegacyEventLogEvent, with event number 21 and bit 30 set, and a fixed title template. Static
 * initialization resolves the endpoint context Class by name through loadClass, caches it in
 * endpointContextClass and puts it after index 0 in the parameter sources. Every constructor
 * delegates to the three-argument one, the sole caller of AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TraceOffCommandReceived extends AEventRecord
{
    /**
     * A qualified read is required because endpointContextClass is declared later and a
     * simple-name forward reference would not compile. The field is null when this runs, so
     * loadClass is called exactly once and its result stored, which stays true only while the
     * field keeps no initializer of its own to run afterwards.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), ( TraceOffCommandReceived.endpointContextClass != null ? TraceOffCommandReceived.endpointContextClass : ( TraceOffCommandReceived.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * 21 | (1 << 30) is 1073741845; with bit 31 clear, the id stays positive.
     */
    public  static final int      EVENT_ID               = 21 | ( 1  << 30 );
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public TraceOffCommandReceived()
    {
        this(null, null, null);
    }
    
    public TraceOffCommandReceived(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), CommandReceived.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public TraceOffCommandReceived(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public TraceOffCommandReceived(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public TraceOffCommandReceived(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public TraceOffCommandReceived(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public TraceOffCommandReceived(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public TraceOffCommandReceived(byte [] additionalData)
    {
        this(null, null, additionalData);
    }

    public String getTitle()
    {
        // The same literal comes back for every instance, with %1 left as written.
        return "Received command '%1'";
    }
    
    private static Class loadClass(String classname)
    {
        // Class.forName initializes the target class as well as loading it, and a lookup failure
        // surfaces as NoClassDefFoundError with only the original message.
        try { return Class.forName( classname ); } catch ( ClassNotFoundException cnfe ) { throw new NoClassDefFoundError( cnfe.getMessage() ); }
    }
    
    private static Class endpointContextClass;
}
