/*
 * Defines a fixed event record on AEventRecord whose only parameter source is the
 * InterchangeContext class, looked up by name through loadClass while the class is statically
 * initialized. It also supplies the event ID with its derived support ID, the "base24" interface
 * name, and the Warning and OperationalIssue categories. Each constructor forwards to the
 * three-argument form with null for missing arguments, and only that form calls super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class CannotProcessIssuerReconRspFromRemote extends AEventRecord
{
    /**
     * Runs before the interchangeContextClass declaration is reached. With no initializer on that
     * field it is null here, so the class is loaded once, cached in the field and kept as the
     * array's only entry.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            CannotProcessIssuerReconRspFromRemote.interchangeContextClass != null ? CannotProcessIssuerReconRspFromRemote.interchangeContextClass : ( CannotProcessIssuerReconRspFromRemote.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x80002720;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class interchangeContextClass;

    public CannotProcessIssuerReconRspFromRemote()
    {
        this( null, null, null );
    }
    /**
     * Every other constructor ends up here, and a new category array is made for each instance.
     */
    public CannotProcessIssuerReconRspFromRemote( AContext[] contexts, Object[] params, byte data[] )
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
    public CannotProcessIssuerReconRspFromRemote( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public CannotProcessIssuerReconRspFromRemote( Object[] params )
    {
        this( null, params, null );
    }
    public CannotProcessIssuerReconRspFromRemote( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public CannotProcessIssuerReconRspFromRemote( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public CannotProcessIssuerReconRspFromRemote( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public CannotProcessIssuerReconRspFromRemote( byte data[] )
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
            return Class.forName( className );
        }
        catch (ClassNotFoundException ExceptionObject)
        {
            // Because checked exceptions may not escape a static field initializer, the failure is
            // rethrown as this Error, which propagates unwrapped and leaves the class unusable.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
