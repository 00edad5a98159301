/*
 * Declares a command-received event record type tagged Informational, CommandReceived and
 * LegacyEventLogEvent, with event number 22 and bit 30 set, and a fixed title template. Its
 * parameter sources are index 0 plus the endpoint context Class, which static initialization
 * resolves by name through loadClass and caches in endpointContextClass. All constructors funnel
 * into the three-argument one, the only caller of AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TraceClearCommandReceived extends AEventRecord
{
    /**
     * The field is read by its qualified name because a simple-name read of a static field
     * declared further down is an illegal forward reference. During initialization the field is
     * still null, so loadClass runs once; this holds only while endpointContextClass has no
     * initializer of its own, which would run afterwards and reset it.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), ( TraceClearCommandReceived.endpointContextClass != null ? TraceClearCommandReceived.endpointContextClass : ( TraceClearCommandReceived.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * Bit 30 is set rather than bit 31, so the id stays positive: 22 | (1 << 30) is 1073741846.
     */
    public  static final int      EVENT_ID               = 22 | ( 1  << 30 );
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public TraceClearCommandReceived()
    {
        this(null, null, null);
    }
    
    public TraceClearCommandReceived(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), CommandReceived.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public TraceClearCommandReceived(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public TraceClearCommandReceived(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public TraceClearCommandReceived(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public TraceClearCommandReceived(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public TraceClearCommandReceived(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public TraceClearCommandReceived(byte [] additionalData)
    {
        this(null, null, additionalData);
    }

    /**
     * Every instance returns this same literal; the %1 marker is not filled in here.
     */
    public String getTitle()
    {
        return "Received command '%1'";
    }
    
    /**
     * Class.forName loads and initializes the named class; a missing class becomes
     * NoClassDefFoundError with only the message kept, and since that is an Error it propagates
     * unwrapped out of static initialization.
     */
    private static Class loadClass(String classname)
    {
        try { return Class.forName( classname ); } catch ( ClassNotFoundException cnfe ) { throw new NoClassDefFoundError( cnfe.getMessage() ); }
    }
    
    /**
     * Set only as a side effect of initializing PARAM_SOURCES and read nowhere else here.
     */
    private static Class endpointContextClass;
}
