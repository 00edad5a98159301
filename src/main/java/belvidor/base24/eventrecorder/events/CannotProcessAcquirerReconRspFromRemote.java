/*
 * Defines one fixed event record on AEventRecord with a one-element parameter-source array holding
 * the InterchangeContext class, which is resolved by name through loadClass at static
 * initialization. It also fixes the event ID and derived support ID, the "base24" interface name,
 * and the Warning and OperationalIssue categories. The convenience constructors supply null for
 * whatever they omit and hand off to the three-argument constructor, the only one that calls
 * super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class CannotProcessAcquirerReconRspFromRemote extends AEventRecord
{
    /**
     * Evaluated before interchangeContextClass is declared; since that field has no initializer it
     * reads null here. loadClass therefore runs once, and the returned Class is stored both in the
     * field and as the array's sole element.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            CannotProcessAcquirerReconRspFromRemote.interchangeContextClass != null ? CannotProcessAcquirerReconRspFromRemote.interchangeContextClass : ( CannotProcessAcquirerReconRspFromRemote.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x8000271f;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class interchangeContextClass;

    public CannotProcessAcquirerReconRspFromRemote()
    {
        this( null, null, null );
    }
    /**
     * The single entry point to super; a fresh category array is built per instance.
     */
    public CannotProcessAcquirerReconRspFromRemote( AContext[] contexts, Object[] params, byte data[] )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]{
                       belvidor.core.eventrecorder.categories.Warning.getInstance(),
                       belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
               },
               contexts,
               params,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               data );
    }
    public CannotProcessAcquirerReconRspFromRemote( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public CannotProcessAcquirerReconRspFromRemote( Object[] params )
    {
        this( null, params, null );
    }
    public CannotProcessAcquirerReconRspFromRemote( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public CannotProcessAcquirerReconRspFromRemote( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public CannotProcessAcquirerReconRspFromRemote( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public CannotProcessAcquirerReconRspFromRemote( byte data[] )
    {
        this( null, null, data );
    }
     /**
     * Loads the class for a definition of type String.
     * @param className Class name.
     * @return The class Class object.
     * @throws NoClassDefFoundError If the class could not be found.
     */
    private static Class loadClass( final String className )
    {
        try
        {
            // The one-argument forName loads through this class's loader and initializes the
            // target class.
            return Class.forName( className );
        }
        catch (ClassNotFoundException ExceptionObject)
        {
            // The checked exception cannot escape a static field initializer, so it becomes this
            // Error, which propagates as is and stops class initialization.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
