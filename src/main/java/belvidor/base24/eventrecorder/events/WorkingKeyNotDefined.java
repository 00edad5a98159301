/*
 * Builds an event record filed under the Error and OperationalIssue categories, with a fixed event
 * id and a support id taken from the low word of that id. All eight constructors chain to the
 * three-argument one and fill in null for any absent context, parameters or data. Its two
 * parameter sources are fixed when the class initializes: a context class loaded by name, and an
 * Integer.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class WorkingKeyNotDefined extends AEventRecord
{

    // The context class is resolved by name and cached on first use
    private static final Object[] PARAM_SOURCES = new Object[] {

	    WorkingKeyNotDefined.interchangeContextClass != null ? WorkingKeyNotDefined.interchangeContextClass	: (interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)

		};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731771;
    public static final int SUPPORT_ID = getLowWord (EVENT_ID);
    




    public WorkingKeyNotDefined ()
    {
        this ((AContext[]) null);
    }

    public WorkingKeyNotDefined (Object[] params)
    {
        this (params, (byte[]) null);
    }
    public WorkingKeyNotDefined (AContext[] context)
    {
        // The byte[] cast rules out the (AContext[], Object[]) constructor. That leaves
        // (AContext[], byte[]) as the most specific match.
        this (context, (byte[]) null);
    }
    
    public WorkingKeyNotDefined (byte[] data)
    {
        // With a null first argument, the (AContext[], byte[]) constructor wins over (Object[],
        // byte[]) because it is more specific.
        this (null, data);
    }
    
    public WorkingKeyNotDefined (Object[] params, byte[] data)
    {
        this (null, params, data);
    }
    
    public WorkingKeyNotDefined (AContext[] context, byte[] data)
    {
        this (context, null, data);
    }
    
    public WorkingKeyNotDefined (AContext[] context, Object[] params)
    {
        this (context, params, null);
    }

    public WorkingKeyNotDefined (AContext[] context, Object[] params, byte[] data)
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
               new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance() }, context, params, PARAM_SOURCES,
               CLOSES, CLOSES_SUPPORT_IDS, data);
    }
	/**
	 * This field is left without an initializer, so the class stored while PARAM_SOURCES is set up
	 * is not reset to null afterward.
	 */
	private static Class interchangeContextClass;




	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
