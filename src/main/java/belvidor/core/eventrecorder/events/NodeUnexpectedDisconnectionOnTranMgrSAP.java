/*
 * Creates event records tagged with the Warning, OperationalIssue and RemoteDisconnected
 * categories, passing fixed ids and a three-entry parameter-source table to the AEventRecord
 * constructor. The table is assembled once at class initialization by resolving three context
 * classes by name through loadClass. All convenience constructors forward to the three-argument
 * constructor, using null for whatever the caller leaves out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;
import belvidor.core.eventrecorder.categories.Warning;

public class NodeUnexpectedDisconnectionOnTranMgrSAP extends AEventRecord
{   
    /**
     * The entries resolve left to right: InterchangeContext, SapContext, then EndpointContext.
     * Each cache field is still null at this point, so loadClass runs for all three. If one class
     * is missing, the error stops class initialization before the later ones are loaded.
     */
    private static final Object[] PARAM_SOURCES = { (NodeUnexpectedDisconnectionOnTranMgrSAP.interchangeContextClass != null ? NodeUnexpectedDisconnectionOnTranMgrSAP.interchangeContextClass : (NodeUnexpectedDisconnectionOnTranMgrSAP.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))), (NodeUnexpectedDisconnectionOnTranMgrSAP.sapContextClass != null ? NodeUnexpectedDisconnectionOnTranMgrSAP.sapContextClass : (NodeUnexpectedDisconnectionOnTranMgrSAP.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))), (NodeUnexpectedDisconnectionOnTranMgrSAP.endpointContextClass != null ? NodeUnexpectedDisconnectionOnTranMgrSAP.endpointContextClass : (NodeUnexpectedDisconnectionOnTranMgrSAP.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))) };
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0x80000230;
    
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    /**
     * These caches are written by the PARAM_SOURCES initializer. They have no initializers of
     * their own, so they keep those values once their declarations are reached.
     */
    private static Class interchangeContextClass;
    private static Class sapContextClass;
    private static Class endpointContextClass;
    
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP()  
    {
        this(null, null, null);
    }
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // Error-type events are not involved here. A fresh category array is built for every
        // instance.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), RemoteDisconnected.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    /**
     * A call with an AContext[] and a literal null does not compile, because the (AContext[],
     * byte[]) overload fits equally well. Cast the null to choose.
     */
    public NodeUnexpectedDisconnectionOnTranMgrSAP( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeUnexpectedDisconnectionOnTranMgrSAP( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeUnexpectedDisconnectionOnTranMgrSAP( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * The checked ClassNotFoundException is turned into NoClassDefFoundError, the only way the
     * failure can escape the static initializer of PARAM_SOURCES.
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
