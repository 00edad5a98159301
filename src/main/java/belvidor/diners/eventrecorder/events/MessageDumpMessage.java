package belvidor.diners.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyTrace;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Generated class for the <b>MessageDumpMessage</b> event.
 */
public class MessageDumpMessage
    extends AEventRecord
{
    /**
     * Unlike the Diners events, no context class is listed here, so nothing is loaded by name and
     * no loadClass helper is needed.
     */
    private static final Object[] PARAM_SOURCES = new Object[] 
        {
            new Integer (0)
        }; 
    
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    

    
    // -------------------------------------------------------------------
    //    P u b l i c   D e c l a r a t i o n s
    // -------------------------------------------------------------------

    private static final String SUPPORT_INTERFACE = "Jorin";

    public static final int EVENT_ID = 0xc0002712;

	/**
	 * Derived from EVENT_ID, so the two must change together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   

    /**
     * Constructor: No-args, non-context, non-parameterized, non-sensitive
     * message event (if applicable)
     */
    public MessageDumpMessage ()
    {
        this (null, (Object[]) null, null);
    }
    // Generated constructors:

    public MessageDumpMessage (AContext[] contexts, Object[] params, byte[] sensitiveData)
    {
        // All other constructors delegate here. Error is written in full because the simple name
        // would resolve to java.lang.Error. The event carries four categories.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]
        {
            belvidor.core.eventrecorder.categories.Error.getInstance(),
            SystemicAlert.getInstance(),
			OperationalIssue.getInstance(),
			LegacyTrace.getInstance(),
        }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, sensitiveData);
    }
    public MessageDumpMessage (AContext[] contexts, Object[] params)
    {
        this (contexts, params, null);
    }
    public MessageDumpMessage (Object[] params)
    {
        this (null, params, null);
    }
    public MessageDumpMessage (Object[] params, byte[] sensitiveData)
    {
        this (null, params, sensitiveData);
    }
    public MessageDumpMessage (AContext[] contexts)
    {
        this (contexts, (Object[]) null, null);
    }
    public MessageDumpMessage (AContext[] contexts, byte[] sensitiveData)
    {
        this (contexts, (Object[]) null, sensitiveData);
    }
    public MessageDumpMessage (byte[] sensitiveData)
    {
        this (null, (Object[]) null, sensitiveData);
    }

}
