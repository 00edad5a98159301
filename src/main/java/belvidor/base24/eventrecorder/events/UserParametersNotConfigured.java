/*
 * Builds an event record filed under the Error and OperationalIssue categories, with a fixed event
 * id and a support id taken from the low word of that id. All eight constructors chain to the
 * three-argument one and pass null for any context, parameters or data not given. The single
 * parameter source is a context class that is loaded by name while the class initializes.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class UserParametersNotConfigured extends AEventRecord
{

    // The context class is resolved by name and cached on first use
    private static final Object[] PARAM_SOURCES = new Object[] {

	    UserParametersNotConfigured.interchangeContextClass != null ? UserParametersNotConfigured.interchangeContextClass	: (interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext"))

		};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731789;
    public static final int SUPPORT_ID = getLowWord (EVENT_ID);
    




    public UserParametersNotConfigured ()
    {
        // The cast selects the AContext[] constructor. A bare null would fit both the AContext[]
        // and byte[] overloads, and the call would not compile.
        this ((AContext[]) null);
    }

    public UserParametersNotConfigured (Object[] params)
    {
        this (params, (byte[]) null);
    }
    public UserParametersNotConfigured (AContext[] context)
    {
        this (context, (byte[]) null);
    }
    
    public UserParametersNotConfigured (byte[] data)
    {
        this (null, data);
    }
    
    public UserParametersNotConfigured (Object[] params, byte[] data)
    {
        this (null, params, data);
    }
    
    public UserParametersNotConfigured (AContext[] context, byte[] data)
    {
        this (context, null, data);
    }
    
    public UserParametersNotConfigured (AContext[] context, Object[] params)
    {
        this (context, params, null);
    }

    public UserParametersNotConfigured (AContext[] context, Object[] params, byte[] data)
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
               new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance() }, context, params, PARAM_SOURCES,
               CLOSES, CLOSES_SUPPORT_IDS, data);
    }
	/**
	 * This field has no initializer, so the class stored while PARAM_SOURCES is built is kept. An
	 * initializer here would run afterward and set the field back to null.
	 */
	private static Class interchangeContextClass;




	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// NoClassDefFoundError is an Error, so during static initialization it propagates
			// unwrapped and the class fails to initialize.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
