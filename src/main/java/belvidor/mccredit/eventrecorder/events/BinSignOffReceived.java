/*
 * Defines an event record filed under Informational and OperationalIssue. Its parameter sources
 * are the InterchangeContext Class, loaded by name when the class initializes, and the Integer 0.
 * The load writes interchangeContextClass as a side effect and fails class initialization with
 * NoClassDefFoundError if the name cannot be resolved. Each constructor delegates to the
 * three-argument one, which forwards all of this with the caller's context, detail and dump.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinSignOffReceived

	extends AEventRecord  
{


    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x40002716;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * interchangeContextClass is declared further down and is still null here, so the conditional
     * always takes the lookup branch. The read goes through the class name because a simple-name
     * read of a later static field would not compile.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                (BinSignOffReceived.interchangeContextClass != null) ? BinSignOffReceived.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
                new Integer(0),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

   
    /**
     * Has no initializer, so the value stored by the PARAM_SOURCES initializer survives. An
     * explicit "= null" would run afterwards and clear it.
     */
    private static Class interchangeContextClass;

    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public BinSignOffReceived() 
    {
        this(null, null, null); 
    }

    public BinSignOffReceived(AContext[] context, Object[] detail, byte[] paramDump)
    {
        super(EVENT_ID, 
                SUPPORT_INTERFACE,
                SUPPORT_ID, 
                new ACategory[] 
                              {
                                  Informational.getInstance(),
                                  OperationalIssue.getInstance(),
                              },
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                paramDump);
    }
        
    public BinSignOffReceived(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public BinSignOffReceived(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public BinSignOffReceived(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public BinSignOffReceived(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public BinSignOffReceived(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public BinSignOffReceived(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    

    // ========================================================================
    //  --- SUPPORT METODS ---
    // ========================================================================
    
    private static Class classForName(String className) 
    {
        try 
        {
            // The single-argument Class.forName also initializes the named class, so
            // InterchangeContext's static setup runs as part of this class's initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // An Error may leave a static initializer where the checked ClassNotFoundException may
            // not. It propagates unwrapped and leaves this class unusable.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
