/*
 * Creates event records tagged with the Error, ConfigurationError and LegacyEventLogEvent
 * categories, passing fixed ids and a parameter-source table to the AEventRecord constructor.
 * Every convenience constructor funnels into the three-argument one, passing null for each context
 * array, additional-info array or detail byte array the caller omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeTranmgrSapNotConfigured extends AEventRecord
{   
    /**
     * This initializer runs during class initialization while entityContextClass still holds its
     * default null, so loadClass resolves EntityContext and the assignment caches it. The value
     * survives because the field's later declaration has no initializer. The boxed Integer 0
     * follows as the second source.
     */
    private static final Object[] PARAM_SOURCES = { (NodeTranmgrSapNotConfigured.entityContextClass != null ? NodeTranmgrSapNotConfigured.entityContextClass : (NodeTranmgrSapNotConfigured.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), new Integer(0) };
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000215;
    
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    private static Class entityContextClass;
    
    
    
    /**
     * The three explicit nulls select the full constructor. A lone bare null would match several
     * one-argument overloads and would not compile.
     */
    public NodeTranmgrSapNotConfigured()  
    {
        this(null, null, null);
    }
    
    public NodeTranmgrSapNotConfigured( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // Error is fully qualified because a plain Error here would mean java.lang.Error.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeTranmgrSapNotConfigured( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeTranmgrSapNotConfigured( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeTranmgrSapNotConfigured( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeTranmgrSapNotConfigured( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NodeTranmgrSapNotConfigured( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeTranmgrSapNotConfigured( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * Class.forName throws a checked exception that a static field initializer cannot let out. It
     * is rethrown as NoClassDefFoundError, an unchecked Error, so a missing class makes this type
     * fail to initialize.
     */
    private static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
