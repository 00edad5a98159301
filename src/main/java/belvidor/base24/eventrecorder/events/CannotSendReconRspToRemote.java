/*
 * Defines one fixed event record on AEventRecord with a single parameter source, the
 * InterchangeContext class, loaded by name through loadClass during static initialization. It also
 * fixes the event ID and derived support ID, the "base24" interface name, and the Warning and
 * OperationalIssue categories. All convenience constructors pass null for what they omit and call
 * the three-argument form, the only one reaching super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class CannotSendReconRspToRemote extends AEventRecord
{
    /**
     * Evaluated ahead of the interchangeContextClass declaration, which has no initializer and so
     * still reads null. loadClass therefore runs once, and its Class is cached there and stored as
     * the sole element.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            CannotSendReconRspToRemote.interchangeContextClass != null ? CannotSendReconRspToRemote.interchangeContextClass : ( CannotSendReconRspToRemote.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x80002721;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class interchangeContextClass;

    public CannotSendReconRspToRemote()
    {
        this( null, null, null );
    }
    /**
     * Sole caller of super; argument order must match the superclass constructor.
     */
    public CannotSendReconRspToRemote( AContext[] contexts, Object[] params, byte data[] )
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
    public CannotSendReconRspToRemote( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public CannotSendReconRspToRemote( Object[] params )
    {
        this( null, params, null );
    }
    public CannotSendReconRspToRemote( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public CannotSendReconRspToRemote( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public CannotSendReconRspToRemote( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public CannotSendReconRspToRemote( byte data[] )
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
            // Uses this class's loader and initializes the named class as it loads.
            return Class.forName( className );
        }
        catch (ClassNotFoundException ExceptionObject)
        {
            // Rethrown as an Error because a checked exception cannot leave a static initializer;
            // class initialization then fails.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
