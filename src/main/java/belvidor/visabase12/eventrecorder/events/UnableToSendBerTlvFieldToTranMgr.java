package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
//  Event: UnableToSendBerTlvFieldToTranMgr
//
//
/**
 * The event class for UnableToSendBerTlvFieldToTranMgr events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 * </ul>
 */
public class UnableToSendBerTlvFieldToTranMgr extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int  SUPPORT_ID = AEventRecord.getLowWord (
                                                              0xC000274B);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** The support interface identifier of the support the event originates
     *  from. */
    private static final String  SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int  EVENT_ID = 0xC000274B;
    /** An array specifying the parameter types and an instruction on how the
     *  type of each parameter should be resolved. */
    private static final Object []  PARAM_SOURCES = new Object [] {
        // Class specified by argument...
        (UnableToSendBerTlvFieldToTranMgr.interchangeContextClass !=
                                        null ? UnableToSendBerTlvFieldToTranMgr.interchangeContextClass :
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
     * Creates an instance of this <b>UnableToSendBerTlvFieldToTranMgr</b>
     * event class without context, detail or data.
     */
    public UnableToSendBerTlvFieldToTranMgr () 
        {this (null, null, null);}
    /**
     * Creates an instance of this <b>UnableToSendBerTlvFieldToTranMgr</b> event class.
     *
     * @param   context An array of <b>AContext</b> objects describing the
     *          context of this event, or null.
     * @param   detail  Extra objects to be sent with this event. Null when
     *          no objects are required.
     * @param   exception   A byte array containing the stack traces of the
     *          nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public UnableToSendBerTlvFieldToTranMgr (final AContext [] context, final Object [] detail,
            final byte [] exception) {
        // All overloads end here. The categories are Error and OperationalIssue. Error is written
        // in full because plain Error would be java.lang.Error, which has no getInstance.
        // PARAM_SOURCES holds only the InterchangeContext type. SUPPORT_ID is computed from a
        // separate copy of the EVENT_ID literal, so change both together. The null CLOSES arrays
        // mean this event closes no other event's issue.
        super (
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory [] {
                    belvidor.core.eventrecorder.categories.Error.getInstance (),  OperationalIssue.getInstance ()},
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, exception);
    }
    public UnableToSendBerTlvFieldToTranMgr (final AContext [] context, final Object [] detail) 
        {this (context, detail, null);}
    /**
     * The single-argument overloads take Object[], AContext[] and byte[]. A bare null argument is
     * therefore ambiguous and does not compile, so cast it.
     */
    public UnableToSendBerTlvFieldToTranMgr (final Object [] detail) 
        {this (null, detail, null);}
    public UnableToSendBerTlvFieldToTranMgr (final Object [] detail, final byte [] exception) 
        {this (null, detail, exception);}
    public UnableToSendBerTlvFieldToTranMgr (final AContext [] context)
        {this (context, null, null);}
    public UnableToSendBerTlvFieldToTranMgr (final AContext [] context, final byte [] exception) 
        {this (context, null, exception);}
    public UnableToSendBerTlvFieldToTranMgr (final byte [] exception) 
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
        // This is only called from the PARAM_SOURCES initializer. The cache field is declared
        // afterwards and is still null, so the load always runs once and its result is kept. The
        // checked ClassNotFoundException may not leave a static initializer. Rethrowing it as
        // NoClassDefFoundError fails initialization of this class, so later uses fail too. Only
        // the message is kept.
        try {return Class.forName (className);}
        catch (final ClassNotFoundException cnfE) 
            {throw new NoClassDefFoundError (cnfE.getMessage ());}
    }
}
