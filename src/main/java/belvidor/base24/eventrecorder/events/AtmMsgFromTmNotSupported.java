/*
 * Defines one fixed event record on AEventRecord whose only parameter source is the MessageContext
 * class, loaded by name during static initialization. It also fixes the event ID and derived
 * support ID, the "base24" interface name, and the Warning and OperationalIssue categories. Every
 * constructor delegates, with nulls for omitted arguments, to the three-argument form that alone
 * calls super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class AtmMsgFromTmNotSupported extends AEventRecord
{
    /**
     * Runs before the messageContextClass declaration in textual order. Because that field carries
     * no initializer, it reads null, so loadClass is called once and its result is both cached and
     * placed as the single element.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            AtmMsgFromTmNotSupported.messageContextClass != null ? AtmMsgFromTmNotSupported.messageContextClass : ( AtmMsgFromTmNotSupported.messageContextClass = loadClass( "belvidor.core.eventrecorder.contexts.MessageContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x80002725;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class messageContextClass;

    public AtmMsgFromTmNotSupported()
    {
        this( null, null, null );
    }
    /**
     * All other constructors reach super only through this one.
     */
    public AtmMsgFromTmNotSupported( AContext[] contexts, Object[] params, byte data[] )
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
    public AtmMsgFromTmNotSupported( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public AtmMsgFromTmNotSupported( Object[] params )
    {
        this( null, params, null );
    }
    public AtmMsgFromTmNotSupported( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public AtmMsgFromTmNotSupported( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public AtmMsgFromTmNotSupported( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public AtmMsgFromTmNotSupported( byte data[] )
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
            // The single-argument forName uses this class's loader and also initializes the loaded
            // class.
            return Class.forName( className );
        }
        catch (ClassNotFoundException ExceptionObject)
        {
            // Rethrown as an Error since static field initializers may not throw checked
            // exceptions. It surfaces unwrapped and class initialization fails.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
