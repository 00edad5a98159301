/*
 * Defines one fixed event record on AEventRecord whose parameter sources are two context classes,
 * MessageContext then InterchangeContext, both resolved by name through loadClass during static
 * initialization. It also fixes the event ID and derived support ID, the "base24" interface name,
 * and the Warning and OperationalIssue categories. Each convenience constructor fills its missing
 * arguments with null and calls the three-argument form, the only one reaching super.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class AtmMsgFromInterchangeNotSupported extends AEventRecord
{
    /**
     * Elements are evaluated left to right, so MessageContext is loaded before InterchangeContext,
     * and a failure on the first means the second is never tried. Both cache fields are still null
     * at this point because they are declared later and have no initializers.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            AtmMsgFromInterchangeNotSupported.messageContextClass != null ? AtmMsgFromInterchangeNotSupported.messageContextClass : ( AtmMsgFromInterchangeNotSupported.messageContextClass = loadClass( "belvidor.core.eventrecorder.contexts.MessageContext" )),
            AtmMsgFromInterchangeNotSupported.interchangeContextClass != null ? AtmMsgFromInterchangeNotSupported.interchangeContextClass : ( AtmMsgFromInterchangeNotSupported.interchangeContextClass = loadClass( "belvidor.core.eventrecorder.contexts.InterchangeContext" )),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0x80002724;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
     /** relevant context classes for this event */
    private static Class messageContextClass;
    /**
     * Must stay without an initializer. An explicit null here would run after PARAM_SOURCES is
     * built and clear the cached class again, although the array would keep its copy.
     */
    private static Class interchangeContextClass;

    public AtmMsgFromInterchangeNotSupported()
    {
        this( null, null, null );
    }
    /**
     * Sole path to super; the new ACategory array gives each instance its own category list.
     */
    public AtmMsgFromInterchangeNotSupported( AContext[] contexts, Object[] params, byte data[] )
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
    public AtmMsgFromInterchangeNotSupported( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public AtmMsgFromInterchangeNotSupported( Object[] params )
    {
        this( null, params, null );
    }
    public AtmMsgFromInterchangeNotSupported( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public AtmMsgFromInterchangeNotSupported( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public AtmMsgFromInterchangeNotSupported( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public AtmMsgFromInterchangeNotSupported( byte data[] )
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
            // A checked exception cannot escape a static field initializer, so the lookup failure
            // is rethrown as this Error, which leaves the class uninitializable.
            throw new NoClassDefFoundError( ExceptionObject.getMessage() );
        }
    }
}
