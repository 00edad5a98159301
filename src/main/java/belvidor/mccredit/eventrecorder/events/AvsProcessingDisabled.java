/*
 * Defines an event record filed under Warning and OperationalIssue with two parameter sources: the
 * InterchangeContext Class, resolved reflectively while the class initializes, and the Integer 0.
 * That resolution finishes before any constructor can run. Every overload ends in the
 * three-argument constructor, which hands PARAM_SOURCES and the caller's context, detail and dump
 * to the superclass.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class AvsProcessingDisabled extends AEventRecord 
{
    // ========================================================================
    // --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x80002723;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";
    
    /**
     * Reads the cached field through the class name to get past the forward-reference rule. At
     * this point the field is always null, so classForName is called, and its result both fills
     * the array slot and is stored in interchangeContextClass.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[] 
        {
            (AvsProcessingDisabled.interchangeContextClass != null) ? 
                    AvsProcessingDisabled.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            new Integer(0),
        };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Set only while PARAM_SOURCES initializes. Adding an initializer here would reset it when
     * this declaration's turn comes in static setup.
     */
    private static Class interchangeContextClass;

    // ========================================================================
    // --- CONSTRUCTORS ---
    // ========================================================================
    
    public AvsProcessingDisabled()
    { 
        this(null, null, null); 
    }

    public AvsProcessingDisabled(AContext[] context, Object[] detail, byte[] paramDump)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
              new ACategory[] 
              {
                  Warning.getInstance(),
                  OperationalIssue.getInstance(), 
              }, 
              context,
              detail,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              paramDump);
    }

    public AvsProcessingDisabled(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public AvsProcessingDisabled(Object[] detail)
    {
        this(null, detail, null);
    }

    public AvsProcessingDisabled(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump);
    }

    public AvsProcessingDisabled(AContext[] context)
    {
        this(context, null, null);
    }

    public AvsProcessingDisabled(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }

    /**
     * A bare null argument must be cast to byte[] to reach this overload, since the AContext[] and
     * Object[] overloads also accept it.
     */
    public AvsProcessingDisabled(byte[] paramDump)
    {
        this(null, null, paramDump);
    }

    // ========================================================================
    // --- SUPPORT METHODS ---
    // ========================================================================
    
    private static Class classForName(String classPath) 
    {
        // A missing class becomes NoClassDefFoundError carrying the original message. That stops
        // this class from initializing, so no AvsProcessingDisabled can be constructed.
        try 
        {
            return Class.forName(classPath);
        }
        catch (ClassNotFoundException classNotFoundException)
        {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
    
}
