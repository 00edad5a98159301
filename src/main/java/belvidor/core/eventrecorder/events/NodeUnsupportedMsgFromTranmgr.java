/*
 * Creates event records tagged with the Error, OperationalIssue and LegacyEventLogEvent categories
 * and no parameter-source table, so its class initialization loads no context classes. Every
 * constructor reaches the three-argument one. It forwards fixed ids, the categories and the
 * caller's context, additional info and detail bytes, with null where left out, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeUnsupportedMsgFromTranmgr extends AEventRecord
{   
    /**
     * PARAM_SOURCES, CLOSES and CLOSES_SUPPORT_IDS are all null and are passed unchanged to the
     * base constructor.
     */
    private static final Object[] PARAM_SOURCES = null;
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000207;
    
    /**
     * SUPPORT_ID is derived from the constant EVENT_ID by the inherited getLowWord at class
     * initialization.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    public NodeUnsupportedMsgFromTranmgr()  
    {
        this(null, null, null);
    }
    
    public NodeUnsupportedMsgFromTranmgr( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // The qualified Error keeps java.lang.Error from being the one meant.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeUnsupportedMsgFromTranmgr( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeUnsupportedMsgFromTranmgr( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeUnsupportedMsgFromTranmgr( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeUnsupportedMsgFromTranmgr( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    /**
     * A literal null in the second position is ambiguous with the (AContext[], Object[]) overload
     * and must be cast.
     */
    public NodeUnsupportedMsgFromTranmgr( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeUnsupportedMsgFromTranmgr( byte[] aDetails )
    {
        this( null, null, aDetails );
    }    
}
