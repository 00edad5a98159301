/*
 * Defines an event record filed under Error and OperationalIssue. Its parameter sources start with
 * the InterchangeContext class, looked up by name during static initialization, followed by two
 * Integers. The lookup stores the Class in a static field as a side effect, and a missing class
 * stops initialization with NoClassDefFoundError. Constructors delegate to the three-argument
 * form, which passes everything on to the superclass.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AvsFormatFailure extends AEventRecord 
{
    // ========================================================================
    // --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0xC000273F;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";
    
    /**
     * This initializer runs before the interchangeContextClass declaration is reached, so the
     * field is still null and the lookup always runs. The read uses the qualified name because the
     * compiler rejects a simple-name read of a static field declared later, while a simple-name
     * assignment is allowed.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[] 
        {
            (AvsFormatFailure.interchangeContextClass != null) ? 
                    AvsFormatFailure.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            new Integer(0),
            new Integer(1),
        };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Must stay without an initializer. One here, even "= null", would run after PARAM_SOURCES and
     * overwrite the Class stored during that step.
     */
    private static Class interchangeContextClass;

    // ========================================================================
    // --- CONSTRUCTORS ---
    // ========================================================================
    
    public AvsFormatFailure()
    { 
        this(null, null, null); 
    }

    public AvsFormatFailure(AContext[] context, Object[] detail, byte[] paramDump)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
              new ACategory[] 
              {
                  belvidor.core.eventrecorder.categories.Error.getInstance(),
                  OperationalIssue.getInstance(), 
              }, 
              context,
              detail,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              paramDump);
    }

    public AvsFormatFailure(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public AvsFormatFailure(Object[] detail)
    {
        this(null, detail, null);
    }

    public AvsFormatFailure(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump);
    }

    public AvsFormatFailure(AContext[] context)
    {
        this(context, null, null);
    }

    public AvsFormatFailure(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }

    public AvsFormatFailure(byte[] paramDump)
    {
        this(null, null, paramDump);
    }

    // ========================================================================
    // --- SUPPORT METHODS ---
    // ========================================================================
    
    private static Class classForName(String classPath) 
    {
        // Static initializers cannot throw checked exceptions, so ClassNotFoundException is
        // rethrown as an Error. Being an Error, it leaves class initialization unwrapped, and any
        // later use of this class fails with NoClassDefFoundError.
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
