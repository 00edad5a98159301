package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.SystemicAlert;

//////////////////////////////////////////////////////////////////////////
//
//  Event: StartedWithParams
//
//
/**
 * The event class for StartedWithParams events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 *  <li>an integer</li>
 * </ul>
 */
public class StartedWithParams extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int  SUPPORT_ID = AEventRecord.getLowWord (
                                                              0x40002718);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** The support interface identifier of the support the event originates
     *  from. */
    private static final String  SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int  EVENT_ID = 0x40002718;
    /** An array specifying the parameter types and an instruction on how the
     *  type of each parameter should be resolved. */
    private static final Object []  PARAM_SOURCES = new Object [] {
        // Class specified by argument...
        (StartedWithParams.interchangeContextClass !=
                                        null ? StartedWithParams.interchangeContextClass :
        (
                                        interchangeContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        // Integer specified by argument
        new Integer (0),
    };
    /** An array specifying the events closed by this event's issue. */
    private static final int []  CLOSES = null;
    /** An array specifying the support ID of the events specified by
     *  <b>CLOSES</b>. */
    private static final int []  CLOSES_SUPPORT_IDS = null;
    /** A utility variable to store the Class objects used for this
     *  event's constructor arguments after they've been resolved the first
     *  time. */
    private static Class  interchangeContextClass;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////
    /**
     * Creates an instance of this <b>StartedWithParams</b> event class
     * without context, detail or data.
     */
    public StartedWithParams () 
        {this (null, null, null);}
    /**
     * Creates an instance of this <b>StartedWithParams</b> event class.
     *
     * @param   context An array of <b>AContext</b> objects describing the
     *          context of this event, or null.
     * @param   detail  Extra objects to be sent with this event. Null when
     *          no objects are required.
     * @param   exception   A byte array containing the stack traces of the
     *          nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public StartedWithParams (final AContext [] context, final Object [] detail,
            final byte [] exception) {
        // All overloads end here. This is the only event here with three categories:
        // Informational, Initialization and SystemicAlert. PARAM_SOURCES holds the
        // InterchangeContext type first and an Integer second, in the order the class
        // documentation lists the parameters. Reordering that array changes the parameter layout
        // passed to the superclass. SUPPORT_ID repeats the EVENT_ID literal, so a new ID must be
        // written in both places. The null CLOSES arrays mean nothing is closed by this event.
        super (
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory [] {
                    Informational.getInstance (),  Initialization.getInstance (),  SystemicAlert.getInstance ()},
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, exception);
    }
    public StartedWithParams (final AContext [] context, final Object [] detail) 
        {this (context, detail, null);}
    /**
     * The Object[], AContext[] and byte[] single-argument overloads make a bare null call
     * ambiguous, so it does not compile. Callers must cast null to the array type they mean.
     */
    public StartedWithParams (final Object [] detail) 
        {this (null, detail, null);}
    public StartedWithParams (final Object [] detail, final byte [] exception) 
        {this (null, detail, exception);}
    public StartedWithParams (final AContext [] context)
        {this (context, null, null);}
    public StartedWithParams (final AContext [] context, final byte [] exception) 
        {this (context, null, exception);}
    public StartedWithParams (final byte [] exception) 
        {this (null, null, exception);}
    ////////////////////////////////////////////////////////////////////////
    // Utility methods.
    ////////////////////////////////////////////////////////////////////////
    /**
     * A method to load a mandatory class that must always be in the classpath
     *
     * @param   className   The fully-qualified name of the class.
     * @return  The class reference.
     * @throw   NoClassDefFoundError if the class could not be loaded.
     */
    //////////////////////////////////////////////////////////////////////////
    private static Class loadClass (final String className) {
        // This is reached only from the PARAM_SOURCES initializer, where the later-declared cache
        // field is still null, so it runs exactly once per class initialization. The checked
        // ClassNotFoundException cannot leave a static initializer. Rethrowing it as
        // NoClassDefFoundError aborts initialization of StartedWithParams instead, and later uses
        // of the class fail too. Only the message survives.
        try {return Class.forName (className);}
        catch (final ClassNotFoundException cnfE) 
            {throw new NoClassDefFoundError (cnfE.getMessage ());}
    }
}
