package belvidor.diners.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalState;

/**
 * Generated class for the <b>DinersPos.InfoMessage</b> event.
 */
public class InfoMessage
    extends AEventRecord
{
    /**
     * Static fields initialise in textual order, so interchangeContextClass is still null here and
     * loadClass always runs. The class is then stored in that field, which keeps it because it has
     * no initializer of its own.
     */
    private static final Object[] PARAM_SOURCES = new Object[] 
        {
            InfoMessage.interchangeContextClass != null ? InfoMessage.interchangeContextClass : (InfoMessage.interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer (0)
        }; 
    
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    
    /**
     * An initializer here, even "= null", would run after PARAM_SOURCES and undo the class it
     * stored.
     */
    private static Class interchangeContextClass;


    
    // -------------------------------------------------------------------
    //    P u b l i c   D e c l a r a t i o n s
    // -------------------------------------------------------------------

    private static final String SUPPORT_INTERFACE = "DinersPos";

    public static final int EVENT_ID = 0x40002710;

	/**
	 * Derived from EVENT_ID, so change them together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   

    /**
     * Constructor: No-args, non-context, non-parameterized, non-sensitive
     * message event (if applicable)
     */
    public InfoMessage ()
    {
        this (null, (Object[]) null, null);
    }
    // Generated constructors:

    public InfoMessage (AContext[] contexts, Object[] params, byte[] sensitiveData)
    {
        // All other constructors delegate here, passing null for whatever they leave out.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]
        {
            Informational.getInstance(),
			OperationalState.getInstance(),
        }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, sensitiveData);
    }
    public InfoMessage (AContext[] contexts, Object[] params)
    {
        this (contexts, params, null);
    }
    public InfoMessage (Object[] params)
    {
        this (null, params, null);
    }
    public InfoMessage (Object[] params, byte[] sensitiveData)
    {
        this (null, params, sensitiveData);
    }
    public InfoMessage (AContext[] contexts)
    {
        this (contexts, (Object[]) null, null);
    }
    public InfoMessage (AContext[] contexts, byte[] sensitiveData)
    {
        this (contexts, (Object[]) null, sensitiveData);
    }
    public InfoMessage (byte[] sensitiveData)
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
            // A checked exception cannot escape a static initializer, so a missing class becomes
            // an Error. While the class is initialising, it surfaces as
            // ExceptionInInitializerError.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
