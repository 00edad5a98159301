/*
 * Creates event records tagged with the Error, OperationalIssue and LegacyEventLogEvent
 * categories, whose parameter-source table holds just the entity context class. That class is
 * resolved by name during class initialization and cached in a static field. The shorter
 * constructors all reach the three-argument one, which passes fixed ids, the categories and caller
 * data, with null where left out, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeUnsupportedMsgFromRemote extends AEventRecord
{   
    /**
     * Unlike a table with a trailing Integer, this one has a single entry. entityContextClass is
     * still null here, so loadClass runs and the assignment keeps the result, since the field's
     * declaration sets nothing later.
     */
    private static final Object[] PARAM_SOURCES = { (NodeUnsupportedMsgFromRemote.entityContextClass != null ? NodeUnsupportedMsgFromRemote.entityContextClass : (NodeUnsupportedMsgFromRemote.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")))};
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC0000206;
    
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    private static Class entityContextClass;
    
    
    
    /**
     * Three explicit nulls target the full constructor directly. A single bare null would be
     * ambiguous among the one-argument overloads.
     */
    public NodeUnsupportedMsgFromRemote()  
    {
        this(null, null, null);
    }
    
    public NodeUnsupportedMsgFromRemote( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // The qualified Error category avoids java.lang.Error, which a bare Error would name.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NodeUnsupportedMsgFromRemote( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public NodeUnsupportedMsgFromRemote( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NodeUnsupportedMsgFromRemote( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NodeUnsupportedMsgFromRemote( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NodeUnsupportedMsgFromRemote( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NodeUnsupportedMsgFromRemote( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so a missing class can
     * fail this type's static initialization.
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
