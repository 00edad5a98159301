/*
 * Defines an event record in the Informational, CommandReceived and OperationalIssue categories
 * under the "RealtimeSDK" interface. Its parameter sources are two context classes, each loaded by
 * name during static initialization into its own cache field. Every constructor narrows to the
 * three-argument one, passing null for omitted parts. getTitle gives a fixed text with two
 * placeholders, %1 and %2.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeResyncCommandIgnored extends AEventRecord
{
    /**
     * Elements are built left to right, so the first context class loads before the second. If
     * either lookup fails, class initialization stops with that Error. Each ternary writes to its
     * own cache field, reached through the class name because both fields are declared further
     * down.
     */
    private static final Object[] PARAM_SOURCES = { NodeResyncCommandIgnored.entityContextClass != null ? NodeResyncCommandIgnored.entityContextClass : ( NodeResyncCommandIgnored.entityContextClass = loadClass( "belvidor.core.eventrecorder.contexts.EntityContext" ) ),
                                                    NodeResyncCommandIgnored.endpointContextClass != null ? NodeResyncCommandIgnored.endpointContextClass : ( NodeResyncCommandIgnored.endpointContextClass = loadClass( "belvidor.core.eventrecorder.contexts.EndpointContext" ) ) };
    /**
     * Null in both arrays: this event closes no other.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0x40000221;
    /**
     * Computed at class initialization from EVENT_ID.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Both cache fields lack initializers, so the classes stored while PARAM_SOURCES was built are
     * not reset to null when these declarations are reached.
     */
    private static Class entityContextClass;
    private static Class endpointContextClass;

    public NodeResyncCommandIgnored()
    {
        this( null, null, null );
    }

    public NodeResyncCommandIgnored( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // A new category array is created on every construction.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.CommandReceived.getInstance(),
                                 belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeResyncCommandIgnored( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeResyncCommandIgnored( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeResyncCommandIgnored( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeResyncCommandIgnored( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeResyncCommandIgnored( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeResyncCommandIgnored( final byte[] additionalData )
    {
        this( null, null, additionalData );
    }

    public String getTitle()
    {
        // Returns the text with %1 and %2 unfilled; this method does no substitution.
        return "Ignored command 'RESYNC %1' from %2.";
    }

    private static Class loadClass( final String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            // Class.forName throws a checked exception, so it is rethrown as an Error, which can
            // leave a static initializer. Only the message survives.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
