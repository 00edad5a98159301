/*
 * Defines one fixed event record on AEventRecord, tagged with the Informational and
 * OperationalIssue categories. Its only parameter source is the InterchangeContext class, resolved
 * by name through loadClass during static initialization. It also supplies the event ID with its
 * derived support ID and the "base24" interface name. Each convenience constructor fills omitted
 * arguments with null and calls the three-argument form, the only one that calls super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class CutoffFromRemoteSuccessful extends AEventRecord
{
    /**
     * Built before the interchangeContextClass declaration is reached. That field has no
     * initializer and is null here, so loadClass runs once, and its result is cached in the field
     * and kept as the array's only element.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            CutoffFromRemoteSuccessful.interchangeContextClass != null ? CutoffFromRemoteSuccessful.interchangeContextClass : ( CutoffFromRemoteSuccessful.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x40002712;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class interchangeContextClass;

    public CutoffFromRemoteSuccessful()
    {
        this( null, null, null );
    }
    public CutoffFromRemoteSuccessful( AContext[] contexts, Object[] params, byte data[] )
    {
        // Every constructor funnels here; Informational precedes OperationalIssue in the category
        // array.
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]{
                       belvidor.core.eventrecorder.categories.Informational.getInstance(),
                       belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
               },
               contexts,
               params,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               data );
    }
    public CutoffFromRemoteSuccessful( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public CutoffFromRemoteSuccessful( Object[] params )
    {
        this( null, params, null );
    }
    public CutoffFromRemoteSuccessful( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public CutoffFromRemoteSuccessful( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public CutoffFromRemoteSuccessful( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public CutoffFromRemoteSuccessful( byte data[] )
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
            // The one-argument forName loads with this class's loader and initializes the class it
            // finds.
            return Class.forName( className );
        }
        catch (ClassNotFoundException ExceptionObject)
        {
            // A checked exception cannot escape a static field initializer, so the lookup failure
            // is rethrown as this unwrapped Error and initialization fails.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
