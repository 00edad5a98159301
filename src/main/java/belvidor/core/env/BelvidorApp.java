package belvidor.core.env;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;

/**
* Provides the mechanism for executing a Belvidor application.
* Belvidor provides a stub that loads the belvidor framework into java and processes
* any requests to start, pause, resume, and stop the service.
* @see belvidor.core.env.AppProcessor
* @see belvidor.core.env.ServiceApp
*/	
public class BelvidorApp extends ServiceApp
{
	/**
	 * The subclass of AppProcessor must be passed as a startup argument (see the usage text in
	 * main).
	 */
	private Class processor_class;

	private AppProcessor processor[];

	/**
	 * Cached on first use and shared by all instances.
	 */
	private static Class app_processor_class;

	Command command;

	/**
	 * Requires the processor class taken from ServiceApp to subclass AppProcessor; otherwise it
	 * throws XServiceClassNotInstantiated with that class name.
	 */
	private void validateProcessorClass() throws Exception
	{			
		debugWrite("validateProcessorClass()");

		//get class object...

		Class belvidor_app_processor_class = 
			(app_processor_class!=null) ? app_processor_class 
								    : (app_processor_class=classForName("belvidor.core.env.AppProcessor"));

		//make sure the given class subclasses the abstract AppProcessor class ...

		Class given_processor_class = super.getProcessorClass();

		if (!(belvidor_app_processor_class.isAssignableFrom(given_processor_class)))
		{
			throw new XServiceClassNotInstantiated(given_processor_class.getName());
		}		

		//return to caller 

		debugWrite("Leave validateProcessorClass()");
	}	

//----------------------------------------------------------------------------//		

	public void initialize(String[] args) throws Exception
	{
		super.initialize(args);
		// Runs after super.initialize(args) because the processor class it checks comes from
		// ServiceApp.
		validateProcessorClass();
	}	

//----------------------------------------------------------------------------//		
	
    /**
    * Resumes a Belvidor application.
    * @param service_name The name of a Belvidor service application.
    * @return true if the resume call was successful; otherwise false
	* @see belvidor.core.env.ServiceApp#resumeRequest
    */
	public static boolean resumeRequest(String service_name)
	{
		return ServiceApp.resumeRequest(service_name);
	}	

//----------------------------------------------------------------------------//		
	
    protected void processStart() throws SQLException, XBelvidor
	{
		debugWrite("Loading system properties from database");
	    // Load the system properties from the database
        SystemProperties.loadFromDatabase(getName(), true);

		// processStart returns without waiting for the command processor. Failures on that thread
		// end the process from there.
		debugWrite("Starting CommandInitThread");
		
		// Look up the command host and port of this task and start the command processor on a separate thread
		CommandInitThread cmd_init_thread = new CommandInitThread(this);
		cmd_init_thread.start();
	}	

//----------------------------------------------------------------------------//

    public static boolean stopRequest(String service_name)
    {
        return ServiceApp.stopRequest(service_name);
    }	
	
//----------------------------------------------------------------------------//	
	
    public static int getPauseWaitHint(String service_name)
	{
		return ServiceApp.getPauseWaitHint(service_name);
	}	
	
	
//----------------------------------------------------------------------------//	
	
    /**
    * Utility method that is used to start any Belvidor service application.
	* @param args The arguments of the service application.
    */
    public static void main(String[] args)
	{
		try
		{
			BelvidorApp app = new BelvidorApp();
			app.initialize(args);
			// Initialisation errors are reported and main returns normally; no nonzero exit status
			// is set here.
			app.handleStart();
		}
		catch (XIllegalArgument xa)
		{			
			reportError(null,xa);
			// Usage text is printed only for XIllegalArgument.
			System.out.println("BelvidorApp <app name> <nr of processors> <Processor sub-class name>");
		}
		catch (Exception x)
		{			
			reportError(null,x);
		}
	}	

//----------------------------------------------------------------------------//		

	private static Class classForName(String name)
	{
		// Turns ClassNotFoundException into NoClassDefFoundError, an Error that callers catching
		// Exception do not catch.
		Class object_class = null;
		try
		{
			object_class = Class.forName(name);
		}
		catch (ClassNotFoundException x)
		{ 
			// it is not possible for this exception to be thrown...
			throw new NoClassDefFoundError(x.getMessage());
		}

		return object_class;
	}

//----------------------------------------------------------------------------//

	protected void processStop()
	{
	}

//----------------------------------------------------------------------------//	
	
    /**
    * Pauses a Belvidor application.
    * @param service_name The name of a Belvidor service application.
    * @return true if the pause call was successful; otherwise false
    */
	public static boolean pauseRequest(String service_name) 
	{
		return ServiceApp.pauseRequest(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    private static class CommandInitThread extends Thread
    {
        /**
         * Looks up this task's host and command port in the task table, then starts the command
         * processor on the app's queue.
         */
        final BelvidorApp app;
		
		CommandInitThread(BelvidorApp app)
		{
			this.app = app;
		}
		
        public void run()
        {
            setName("Command Init Thread");

			Connection cn       = null;
			PreparedStatement stmt = null;
			ResultSet rs        = null;

			try
			{
                String command_host;
                String command_port;
                try
                {
                    cn = JdbcUtils.getConnection();
                    stmt = cn.prepareStatement("select host,command_port from task where task=?");
                    stmt.setString(1, app.getName());
                    rs = stmt.executeQuery();
                    if (!rs.next())
                    {
                        // A task name with no row in the table is a startup failure.
                        throw new XServiceCommandPortNotRetrieved();
                    }
                    command_host = rs.getString(1);
                    command_port = rs.getString(2);
                    JdbcUtils.commitAndClose(cn, stmt, rs);
                }
                finally
                {
                    // This also runs after commitAndClose, and on the error path it releases
                    // whatever was opened.
                    JdbcUtils.cleanup(cn, stmt, rs);
                }

                // Integer.parseInt throws NumberFormatException for a null or non-numeric port,
                // which is caught below.
                app.command = new Command(command_host,
                                              Integer.parseInt(command_port),
                                              app.getQueue(),
                                              3);

                app.command.start();
            }
			catch(Throwable e)
			{
                reportError("Could not initialize command processor",e);
                // Any failure here ends the process with status 0.
                System.exit(0);
			}
        }
    }	
		
//----------------------------------------------------------------------------//	
	
    /**
    * Returns the time in milliseconds that the service's start method expects to wait before returning.
    * @param service_name The name of a Belvidor service application.
    * @return The time in milliseconds that the service's start method expects to wait before returning.
    */
	public static int getStartWaitHint(String service_name)
	{
		return ServiceApp.getStartWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
    * Returns the time in milliseconds that the service's stop method expects to wait before returning.
    * @param service_name The name of a Belvidor service application.
    * @return The time in milliseconds that the service's stop method expects to wait before returning.
    */
	public static int getStopWaitHint(String service_name)
	{
		return ServiceApp.getStopWaitHint(service_name);
	}	
	
//----------------------------------------------------------------------------//	
	
    /**
    * Returns the time in milliseconds that the service's resume method expects to wait before returning.
    * @param service_name The name of a Belvidor service application.
    * @return The time in milliseconds that the service's resume method expects to wait before returning.
    */
	public static int getResumeWaitHint(String service_name)
	{
		return ServiceApp.getResumeWaitHint(service_name);
	}	
	

	/**
	 * Application type constants.
	 */
	public static class AppTypes
	{
		/**
		 * Values run from 0 to 4; OTHER covers types not listed.
		 */
		public static final int TRANSACTION_MANAGER = 0;
		public static final int NODES_LEGACY        = 1;
		public static final int NODES_INTERCHANGE   = 2;
		public static final int NODES_TERMINAL      = 3;
		public static final int OTHER = 4;
	}

	
//----------------------------------------------------------------------------//	
}
