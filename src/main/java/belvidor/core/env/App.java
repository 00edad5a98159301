package belvidor.core.env;

import belvidor.core.util.Queue;

/**
 * Represents the end point of a callback from the <i>init()</i> and <i>stop()</i> methods of a Belvidor RealTime service application.
 * It makes available a couple of static methods that can be invoked to get additional information about the Belvidor application.
 */
public final class App extends Service
{	
	/**
	 * Constants that represent the state of a Belvidor service application. 
	 */
	public final static class State
    {
	    /**
		 * Specifies that the state of an application cannot be determined or is not valid. 
		 */
		public final static byte DOWN = 1;
	    /**
		 * Specifies that the application has stopped or an error has occurred. 
		 */
		public final static byte CRITICAL = 2;
	    /**
		 * Specifies that the state or the application is unknown after an abnormal termination or an error. 
		 */
		public final static byte SUSPECT = 3;
	    /**
		 * Specifies that the application is running without errors.
		 */
		public final static byte OK = 4;
	    
	    /**
	     * Holds constants only and cannot be instantiated.
	     */
	    private State(){}
    } 	

	private AppProcessor processor[];
	/**
	 * Static, so only one registered ServiceApp is held per JVM; each registerServiceApp call
	 * replaces the previous one.
	 */
	private static ServiceApp app;

	/**
	 * Closes the processors in array order.
	 */
	protected void close()
	{
        System.out.println("app.close.-1");
		for (int i=0; i<processor.length; i++)
		{
			processor[i].close();
		}
	}
	
//----------------------------------------------------------------------------//	
	
    /**
     * Resumes the specified service application.
     * @param service_name The name of a Belvidor service application.
     * @return true if the resume call was successful; otherwise false
     */
    public static boolean resumeRequest(String service_name) 
	{
		// The wait-hint and pause/stop/resume methods below all delegate to BelvidorApp, which in
		// turn delegates to ServiceApp.
		return BelvidorApp.resumeRequest(service_name);
	}
	
//----------------------------------------------------------------------------//	
	
	static void registerServiceApp(ServiceApp app)
	{
		App.app = app;
	}

//----------------------------------------------------------------------------//	
	
    /**
     * Returns the arguments that were used when the service application was started.
     * Array item 0 of the arguments is equal to the name of the service application.
     * @return An array of the arguments used to start the service application.  
     */
    public static String[] getArgs()
	{
		// Before a service app is registered, this returns null instead of throwing.
		if (app==null) 
		{
			return null;
		}

		return app.getArgs();
	}
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns a single argument from the list of arguments that were used when the service application was started.
     * Array item 0 is equal to the name of the service application.
     * @param index The index of the argument.
	 * @return The <i>argv[index]</i> argument or null if there is no argument at position <i>index</i>.
     */
    public static String getArg(int index)
	{
		// Returns null before registration; index 0 is the service name.
		if (app==null) 
		{
			return null;
		}

		return app.getArg(index);
	}
	
//----------------------------------------------------------------------------//	
	
    /**
     * Stops the specified service application.
     * @param service_name The name of a Belvidor service application.
     * @return true if the stop call was successful; otherwise false
     */
	public static boolean stopRequest(String service_name)
	{
		return BelvidorApp.stopRequest(service_name);
	}
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the count of the arguments that were used when the service was started.
     * @return The argument count (<i>argc</i>); zero is returned if there are no arguments.
	 */
    public static int getArgCount()
	{
		// Returns zero before registration, the same value as a service started with no arguments.
		if (app==null) 
		{
			return 0;
		}

		return app.getArgCount();
	}
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the time in milliseconds that the service's pause method expects to wait before returning.
     * @param service_name The name of a Belvidor service application.
     * @return The time in milliseconds that the service's pause method expects to wait before returning.
     */
	public static int getPauseWaitHint(String service_name)
	{
		return BelvidorApp.getPauseWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
	/**
	 * Entry point; delegates to <i>BelvidorApp</i>.
	 * @param argv A list of string arguments passed through to <i>BelvidorApp</i>.
	 */
	public static void main(String[] argv)
	{
		BelvidorApp.main(argv);
	}
	
//----------------------------------------------------------------------------//	
	
	protected final void init() throws Exception
	{
		String[] argv = new String[Service.registered_args.length + 1];
		argv[0] = Service.registered_name;
		System.arraycopy(Service.registered_args, 0, argv, 1, Service.registered_args.length);
		new BelvidorApp().initialize(argv);
	}

//----------------------------------------------------------------------------//	
	
	protected final void start()
	{
		app.handleStart();
		processor = app.processor;
	}

//----------------------------------------------------------------------------//	
	
    /**
     * Returns the name of the service application that was used when the application was started.
     * @return Returns the name of the service application.  
     */
	public static String getName()
	{
		// Returns null before registration.
		if (app==null) 
		{
			return null;
		}

		return app.getName();
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
     * Pauses the specified service application.
     * @param service_name The name of a Belvidor service application.
     * @return true if the pause call was successful; otherwise false
     */
	public static boolean pauseRequest(String service_name)
	{
		return BelvidorApp.pauseRequest(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the queue used by the application.
     * @return The queue used by the application.  
     */
	public static Queue getQueue()
	{
		// Returns null before registration, so callers must handle a missing queue.
		if (app==null) 
		{
			return null;
		}

		return app.getQueue();
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the time in milliseconds that the service's start method expects to wait before returning.
     * @param service_name The name of a Belvidor service application.
     * @return The time in milliseconds that the service's start method expects to wait before returning.
     */
	public static int getStartWaitHint(String service_name)
	{
		return BelvidorApp.getStartWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the time in milliseconds that the service's stop method expects to wait before returning.
     * @param service_name The name of a Belvidor service application.
     * @return The time in milliseconds that the service's stop method expects to wait before returning.
     */
	public static int getStopWaitHint(String service_name)
	{
		return BelvidorApp.getStopWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
     * Returns the time in milliseconds that the service's resume method expects to wait before returning.
     * @param service_name The name of a Belvidor service application.
     * @return The time in milliseconds that the service's resume method expects to wait before returning.
     */
	public static int getResumeWaitHint(String service_name)
	{
		return BelvidorApp.getResumeWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
}
