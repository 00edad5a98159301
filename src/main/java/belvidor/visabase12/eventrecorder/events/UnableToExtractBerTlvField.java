package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
//  Event: UnableToExtractBerTlvField
//
//
/**
 * The event class for UnableToExtractBerTlvField events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 *  <li>an integer</li>
 *  <li>the ExceptionContext</li>
 * </ul>
 */
public class UnableToExtractBerTlvField extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int  SUPPORT_ID = AEventRecord.getLowWord (
                                                              0xC0002747);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** The support interface identifier of the support the event originates
     *  from. */
    private static final String  SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int  EVENT_ID = 0xC0002747;
    /** An array specifying the parameter types and an instruction on how the
     *  type of each parameter should be resolved. */
    private static final Object []  PARAM_SOURCES = new Object [] {
        // Class specified by argument...
        (UnableToExtractBerTlvField.interchangeContextClass !=
                                        null ? UnableToExtractBerTlvField.interchangeContextClass :
        (
                                        interchangeContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        // Integer specified by argument
        new Integer (0),
        // Class specified by argument...
        (UnableToExtractBerTlvField.exceptionContextClass !=
                                        null ? UnableToExtractBerTlvField.exceptionContextClass :
        (
                                        exceptionContextClass 
                                        = loadClass (
                                            "belvidor.core.eventrecorder.contexts.ExceptionContext"))),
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
     * Creates an instance of this <b>UnableToExtractBerTlvField</b> event
     * class without context, detail or data.
     */
    public UnableToExtractBerTlvField () 
        {this (null, null, null);}
    /**
     * Creates an instance of this <b>UnableToExtractBerTlvField</b> event class.
     *
     * @param   context An array of <b>AContext</b> objects describing the
     *          context of this event, or null.
     * @param   detail  Extra objects to be sent with this event. Null when
     *          no objects are required.
     * @param   exception   A byte array containing the stack traces of the
     *          nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public UnableToExtractBerTlvField (final AContext [] context, final Object [] detail,
            final byte [] exception) {
        // All overloads end here. Error is written with its package because a plain Error would
        // name java.lang.Error, which has no getInstance. PARAM_SOURCES holds the
        // InterchangeContext type, then an Integer, then the ExceptionContext type.
        // UnableToPackBerTlvField puts the Integer last, so the two layouts differ and should not
        // be copied between the classes. SUPPORT_ID repeats the EVENT_ID literal. Both CLOSES
        // arrays are null, so nothing is closed.
        super (
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory [] {
                    belvidor.core.eventrecorder.categories.Error.getInstance (),  OperationalIssue.getInstance ()},
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, exception);
    }
    public UnableToExtractBerTlvField (final AContext [] context, final Object [] detail) 
        {this (context, detail, null);}
    /**
     * The single-argument overloads take Object[], AContext[] and byte[], so a bare null argument
     * does not compile. Cast it to the array type you mean.
     */
    public UnableToExtractBerTlvField (final Object [] detail) 
        {this (null, detail, null);}
    public UnableToExtractBerTlvField (final Object [] detail, final byte [] exception) 
        {this (null, detail, exception);}
    public UnableToExtractBerTlvField (final AContext [] context)
        {this (context, null, null);}
    public UnableToExtractBerTlvField (final AContext [] context, final byte [] exception) 
        {this (context, null, exception);}
    public UnableToExtractBerTlvField (final byte [] exception) 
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
        // Called twice while PARAM_SOURCES is built: InterchangeContext first, then
        // ExceptionContext. A failure on the first means the second is never tried. Both cache
        // fields are declared after PARAM_SOURCES, so they are still null then and each class is
        // loaded once. The checked ClassNotFoundException may not leave a static initializer. The
        // NoClassDefFoundError fails initialization of this class instead, keeping only the
        // message.
        try {return Class.forName (className);}
        catch (final ClassNotFoundException cnfE) 
            {throw new NoClassDefFoundError (cnfE.getMessage ());}
    }
}
