/*
 * Defines one fixed kind of event record on top of AEventRecord. It supplies the event ID and the
 * support ID derived from it, the "base24" interface name, the Warning and OperationalIssue
 * categories, and a one-element parameter-source array holding the InterchangeContext class. Every
 * constructor routes through the three-argument form, which is the only one that calls super, so
 * instances differ only in the contexts, params and raw data passed in. The context class is
 * looked up by name through loadClass while this class is statically initialized.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class AcquirerReconRspFromRemoteDropped extends AEventRecord
{
    /**
     * This array is built early in static initialization, before the later interchangeContextClass
     * declaration is reached. That field has no initializer, so it is still null here, and
     * loadClass runs once. Its result is cached in the field and stored as the array's only
     * element.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            AcquirerReconRspFromRemoteDropped.interchangeContextClass != null ? AcquirerReconRspFromRemoteDropped.interchangeContextClass : ( AcquirerReconRspFromRemoteDropped.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x8000271d;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class interchangeContextClass;

    public AcquirerReconRspFromRemoteDropped()
    {
        this( null, null, null );
    }
    /**
     * Every other constructor ends here, passing null for whatever it omits. A new category array
     * is created for each instance.
     */
    public AcquirerReconRspFromRemoteDropped( AContext[] contexts, Object[] params, byte data[] )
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
    public AcquirerReconRspFromRemoteDropped( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public AcquirerReconRspFromRemoteDropped( Object[] params )
    {
        this( null, params, null );
    }
    public AcquirerReconRspFromRemoteDropped( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public AcquirerReconRspFromRemoteDropped( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public AcquirerReconRspFromRemoteDropped( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public AcquirerReconRspFromRemoteDropped( byte data[] )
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
            // Turned into an Error because a checked exception cannot leave a static field
            // initializer. Being an Error, it propagates unwrapped and class initialization fails.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
