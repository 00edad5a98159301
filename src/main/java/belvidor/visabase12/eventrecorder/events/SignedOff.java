package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
//  Event: SignedOff
//
//
/**
 * The event class for SignedOff events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 * </ul>
 */
public class SignedOff extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int  SUPPORT_ID = AEventRecord.getLowWord (
                                                              0x40002711);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** The support interface identifier of the support the event originates
     *  from. */
    private static final String  SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int  EVENT_ID = 0x40002711;
    /** An array specifying the parameter types and an instruction on how the
     *  type of each parameter should be resolved. */
    private static final Object []  PARAM_SOURCES = new Object [] {
        // Class specified by argument...
        (SignedOff.interchangeContextClass !=
                                        null ? SignedOff.interchangeContextClass :
        (
                                        interchangeContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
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
     * Creates an instance of this <b>SignedOff</b> event class without
     * context, detail or data.
     */
    public SignedOff () 
        {this (null, null, null);}
    /**
     * Creates an instance of this <b>SignedOff</b> event class.
     *
     * @param   context An array of <b>AContext</b> objects describing the
     *          context of this event, or null.
     * @param   detail  Extra objects to be sent with this event. Null when
     *          no objects are required.
     * @param   exception   A byte array containing the stack traces of the
     *          nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public SignedOff (final AContext [] context, final Object [] detail,
            final byte [] exception) {
        // Every other constructor ends here, so this is the one place the event's ID, origin,
        // categories and parameter types are set. SUPPORT_ID is computed from its own copy of the
        // literal used for EVENT_ID, so changing the ID means changing both literals. CLOSES and
        // CLOSES_SUPPORT_IDS are both null, so this event closes no other event's issue, and the
        // two arrays must stay paired.
        super (
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory [] {
                    Informational.getInstance (),  OperationalIssue.getInstance ()},
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, exception);
    }
    /**
     * A null argument means that part is absent. These overloads only fill in the missing
     * arguments with null.
     */
    public SignedOff (final AContext [] context, final Object [] detail) 
        {this (context, detail, null);}
    /**
     * The single-argument overloads take Object[], AContext[] and byte[]. A call with a bare null
     * is ambiguous and does not compile, so cast the null to the intended array type.
     */
    public SignedOff (final Object [] detail) 
        {this (null, detail, null);}
    public SignedOff (final Object [] detail, final byte [] exception) 
        {this (null, detail, exception);}
    public SignedOff (final AContext [] context)
        {this (context, null, null);}
    public SignedOff (final AContext [] context, final byte [] exception) 
        {this (context, null, exception);}
    public SignedOff (final byte [] exception) 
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
        // This runs while PARAM_SOURCES is built during class initialization. The cache field is
        // declared later and is still null at that point, so the load always happens once.
        // Class.forName throws the checked ClassNotFoundException, which a static initializer may
        // not let escape. The NoClassDefFoundError fails initialization of this event class
        // instead, and it keeps only the message.
        try {return Class.forName (className);}
        catch (final ClassNotFoundException cnfE) 
            {throw new NoClassDefFoundError (cnfE.getMessage ());}
    }
}
