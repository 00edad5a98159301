/*
 * Creates event records tagged with the Error, OperationalIssue and LegacyEventLogEvent
 * categories, handing fixed ids, the "RealtimeSDK" support interface and a parameter-source table
 * to the AEventRecord constructor. Each shorter constructor delegates to the three-argument one
 * and supplies null for every argument it lacks.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeTranmgrUnavailable extends AEventRecord
{   
    /**
     * This table is built at class initialization, before entityContextClass's own declaration is
     * reached. The field is still null, so loadClass runs and caches the EntityContext class,
     * which stays because that declaration sets nothing. A boxed Integer 0 is the second source.
     */
    private static final Object[] PARAM_SOURCES = { (NodeTranmgrUnavailable.entityContextClass != null ? NodeTranmgrUnavailable.entityContextClass : (NodeTranmgrUnavailable.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), new Integer(0) };
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000203;
    
    /**
     * SUPPORT_ID is filled when the class initializes, by applying the inherited getLowWord to the
     * compile-time constant EVENT_ID.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    private static Class entityContextClass;
    
    
    
    public NodeTranmgrUnavailable()  
    {
        this(null, null, null);
    }
    
    public NodeTranmgrUnavailable( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // A new category array is created for each instance. The qualified Error avoids resolving
        // to java.lang.Error.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeTranmgrUnavailable( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeTranmgrUnavailable( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeTranmgrUnavailable( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeTranmgrUnavailable( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NodeTranmgrUnavailable( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeTranmgrUnavailable( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError so it can leave the PARAM_SOURCES
     * initializer. The first initialization of this class then fails.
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
