/*
 * Defines an event record filed under Informational and OperationalIssue with two parameter
 * sources: the InterchangeContext Class, resolved reflectively during static initialization, and
 * the Integer 0. The order of the static declarations matters for that lookup. Every constructor
 * ends in the three-argument form, which passes the fixed values and the caller's context, detail
 * and dump to the superclass.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinSignOffSent

	extends AEventRecord  
{

    
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x40002712;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * At this point interchangeContextClass has only its default null, so classForName runs and
     * its result fills both the array slot and the field. The qualified read avoids the compiler's
     * forward-reference error.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                (BinSignOffSent.interchangeContextClass != null) ? BinSignOffSent.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
                new Integer(0),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    /**
     * Declared after PARAM_SOURCES and without an initializer. Putting an initializer on it would
     * wipe the Class stored earlier in static setup.
     */
    private static Class interchangeContextClass;


    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public BinSignOffSent() 
    {
        this(null, null, null); 
    }

    public BinSignOffSent(AContext[] context, Object[] detail, byte[] paramDump)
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
        
    public BinSignOffSent(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    /**
     * A variable typed AContext[] picks the context overload instead, since that type is more
     * specific than Object[].
     */
    public BinSignOffSent(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public BinSignOffSent(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public BinSignOffSent(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public BinSignOffSent(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public BinSignOffSent(byte[] paramDump) 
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
            // The single-argument forName loads and initializes the named class through the class
            // loader that defined this class.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Wrapping in NoClassDefFoundError keeps the original message and lets the failure
            // leave the static initializer, which cannot throw checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
