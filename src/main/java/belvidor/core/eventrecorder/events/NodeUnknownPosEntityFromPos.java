/*
 * Creates event records tagged with the Error, OperationalIssue and LegacyEventLogEvent
 * categories, whose parameter-source table holds only the terminal-id context class, resolved by
 * name during class initialization. The seven shorter constructors delegate to the three-argument
 * one. It passes fixed ids, the categories and the caller's context, additional info and detail
 * bytes, with null where omitted, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeUnknownPosEntityFromPos extends AEventRecord
{   
    /**
     * terminalIdContextClass is still its default null while this runs, so the ternary always
     * takes the loadClass branch. The result lands in the field and survives because the field's
     * declaration assigns nothing.
     */
    private static final Object[] PARAM_SOURCES = { (NodeUnknownPosEntityFromPos.terminalIdContextClass != null ? NodeUnknownPosEntityFromPos.terminalIdContextClass : (NodeUnknownPosEntityFromPos.terminalIdContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalIdContext"))) };
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000204;
    
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    private static Class terminalIdContextClass;
    
    
    
    /**
     * The explicit three-null form sidesteps the one-argument overloads, which a bare null could
     * not choose between.
     */
    public NodeUnknownPosEntityFromPos()  
    {
        this(null, null, null);
    }
    
    public NodeUnknownPosEntityFromPos( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // A plain Error would resolve to java.lang.Error, hence the qualified name.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeUnknownPosEntityFromPos( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeUnknownPosEntityFromPos( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeUnknownPosEntityFromPos( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeUnknownPosEntityFromPos( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NodeUnknownPosEntityFromPos( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeUnknownPosEntityFromPos( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * Any ClassNotFoundException becomes a NoClassDefFoundError, so a missing TerminalIdContext
     * makes this class fail at its first initialization.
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
