/*
 * Creates event records tagged with the Error, OperationalIssue and LegacyEventLogEvent
 * categories, with a one-entry parameter-source table naming the terminal-id context class. That
 * class is loaded by name once, at class initialization, through loadClass. Every other
 * constructor forwards to the three-argument one, which hands fixed ids, the categories and the
 * caller's data, with null for omitted parts, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeUnknownPosEntityFromTranmgr extends AEventRecord
{   
    /**
     * The field read here is still null during class initialization, so loadClass always runs and
     * its result is stored. The later field declaration has no initializer and leaves the stored
     * value in place.
     */
    private static final Object[] PARAM_SOURCES = { (NodeUnknownPosEntityFromTranmgr.terminalIdContextClass != null ? NodeUnknownPosEntityFromTranmgr.terminalIdContextClass : (NodeUnknownPosEntityFromTranmgr.terminalIdContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalIdContext"))) };
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000205;
    
    /**
     * SUPPORT_ID is taken from EVENT_ID by the inherited getLowWord when the class initializes.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    private static Class terminalIdContextClass;
    
    
    
    public NodeUnknownPosEntityFromTranmgr()  
    {
        this(null, null, null);
    }
    
    public NodeUnknownPosEntityFromTranmgr( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // Error is qualified so it does not mean java.lang.Error. A new category array is made per
        // instance.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeUnknownPosEntityFromTranmgr( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeUnknownPosEntityFromTranmgr( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeUnknownPosEntityFromTranmgr( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeUnknownPosEntityFromTranmgr( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    /**
     * A literal null as the second argument is ambiguous with the (AContext[], Object[]) overload
     * and must be cast.
     */
    public NodeUnknownPosEntityFromTranmgr( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeUnknownPosEntityFromTranmgr( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * The checked lookup failure is rethrown as NoClassDefFoundError so the static initializer can
     * propagate it.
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
