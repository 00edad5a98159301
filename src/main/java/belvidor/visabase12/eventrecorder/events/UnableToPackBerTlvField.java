package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
//  Event: UnableToPackBerTlvField
//
//
/**
 * The event class for UnableToPackBerTlvField events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 *  <li>the ExceptionContext</li>
 *  <li>an integer</li>
 * </ul>
 */
public class UnableToPackBerTlvField extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int  SUPPORT_ID = AEventRecord.getLowWord (
                                                              0xC0002748);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** The support interface identifier of the support the event originates
     *  from. */
    private static final String  SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int  EVENT_ID = 0xC0002748;
    /** An array specifying the parameter types and an instruction on how the
     *  type of each parameter should be resolved. */
    private static final Object []  PARAM_SOURCES = new Object [] {
        // Class specified by argument...
        (UnableToPackBerTlvField.interchangeContextClass !=
                                        null ? UnableToPackBerTlvField.interchangeContextClass :
        (
                                        interchangeContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        // Class specified by argument...
        (UnableToPackBerTlvField.exceptionContextClass !=
                                        null ? UnableToPackBerTlvField.exceptionContextClass :
        (
                                        exceptionContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.ExceptionContext"))),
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
    /** A utility variable to store the Class objects used for this
     *  event's constructor arguments after they've been resolved the first
     *  time. */
    private static Class  exceptionContextClass;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////
    /**
     * Creates an instance of this <b>UnableToPackBerTlvField</b> event class
     * without context, detail or data.
     */
    public UnableToPackBerTlvField () 
        {this (null, null, null);}
    /**
     * Creates an instance of this <b>UnableToPackBerTlvField</b> event class.
     *
     * @param   context An array of <b>AContext</b> objects describing the
     *          context of this event, or null.
     * @param   detail  Extra objects to be sent with this event. Null when
     *          no objects are required.
     * @param   exception   A byte array containing the stack traces of the
     *          nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public UnableToPackBerTlvField (final AContext [] context, final Object [] detail,
            final byte [] exception) {
        // All overloads end here. Error carries its package name because plain Error resolves to
        // java.lang.Error, which has no getInstance. PARAM_SOURCES holds the InterchangeContext
        // type, the ExceptionContext type, then an Integer. UnableToExtractBerTlvField places the
        // Integer second instead, so these layouts are not interchangeable. SUPPORT_ID uses its
        // own copy of the EVENT_ID literal. With both CLOSES arrays null, this event closes
        // nothing.
        super (
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory [] {
                    belvidor.core.eventrecorder.categories.Error.getInstance (),  OperationalIssue.getInstance ()},
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, exception);
    }
    public UnableToPackBerTlvField (final AContext [] context, final Object [] detail) 
        {this (context, detail, null);}
    /**
     * With single-argument overloads for Object[], AContext[] and byte[], a bare null call is
     * ambiguous and does not compile. Cast null to the intended type.
     */
    public UnableToPackBerTlvField (final Object [] detail) 
        {this (null, detail, null);}
    public UnableToPackBerTlvField (final Object [] detail, final byte [] exception) 
        {this (null, detail, exception);}
    public UnableToPackBerTlvField (final AContext [] context)
        {this (context, null, null);}
    public UnableToPackBerTlvField (final AContext [] context, final byte [] exception) 
        {this (context, null, exception);}
    public UnableToPackBerTlvField (final byte [] exception) 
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
        // Reached only from the PARAM_SOURCES initializer, for InterchangeContext and then
        // ExceptionContext; the second load is skipped if the first fails. The cache fields are
        // declared later and are still null, so each class loads once. The checked
        // ClassNotFoundException cannot leave a static initializer. The NoClassDefFoundError
        // aborts class initialization instead and keeps only the message.
        try {return Class.forName (className);}
        catch (final ClassNotFoundException cnfE) 
            {throw new NoClassDefFoundError (cnfE.getMessage ());}
    }
}
