package belvidor.diners.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalState;

/**
 * Generated class for the <b>DinersPos.ErrorMessage</b> event.
 */
public class ErrorMessage
    extends AEventRecord
{
    /**
     * Static fields initialise in textual order, so interchangeContextClass is still null here and
     * loadClass always runs. The class is then stored in that field, which keeps it because it has
     * no initializer of its own.
     */
    private static final Object[] PARAM_SOURCES = new Object[] 
        {
            ErrorMessage.interchangeContextClass != null ? ErrorMessage.interchangeContextClass : (ErrorMessage.interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer (0)
        }; 
    
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    
    /**
     * Giving this field an initializer, even "= null", would run after PARAM_SOURCES and reset the
     * class it stored.
     */
    private static Class interchangeContextClass;


    
    // -------------------------------------------------------------------
    //    P u b l i c   D e c l a r a t i o n s
    // -------------------------------------------------------------------

    private static final String SUPPORT_INTERFACE = "DinersPos";

    public static final int EVENT_ID = 0xc0002711;

	/**
	 * Derived from EVENT_ID, so the two must change together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   

    /**
     * Constructor: No-args, non-context, non-parameterized, non-sensitive
     * message event (if applicable)
     */
    public ErrorMessage ()
    {
        this (null, (Object[]) null, null);
    }
    // Generated constructors:

    public ErrorMessage (AContext[] contexts, Object[] params, byte[] sensitiveData)
    {
        // Every other constructor ends here. Error is written in full because the simple name
        // would resolve to java.lang.Error.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]
        {
            belvidor.core.eventrecorder.categories.Error.getInstance(),
			OperationalState.getInstance(),
        }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, sensitiveData);
    }
    public ErrorMessage (AContext[] contexts, Object[] params)
    {
        this (contexts, params, null);
    }
    public ErrorMessage (Object[] params)
    {
        this (null, params, null);
    }
    public ErrorMessage (Object[] params, byte[] sensitiveData)
    {
        this (null, params, sensitiveData);
    }
    public ErrorMessage (AContext[] contexts)
    {
        this (contexts, (Object[]) null, null);
    }
    public ErrorMessage (AContext[] contexts, byte[] sensitiveData)
    {
        this (contexts, (Object[]) null, sensitiveData);
    }
    public ErrorMessage (byte[] sensitiveData)
    {
        this (null, (Object[]) null, sensitiveData);
    }

    // Utility methods

    private static Class loadClass (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            // A static initializer cannot throw a checked exception, so a missing class becomes an
            // Error. During class initialisation it surfaces as ExceptionInInitializerError.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
