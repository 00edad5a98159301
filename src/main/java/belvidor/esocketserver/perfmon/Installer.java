package belvidor.esocketserver.perfmon;

/**
 *  Used to install the eSocketServer Performance Monitor component.
 */
public class Installer
{
	/** The component name */
	private static final String COMPONENT_NAME = "eSocketServer";
	
	/** The task type */
	private static final String TASK_TYPE = "Terminal";
	
	/** An INI formatted string representing the Performance Monitor definitions to be installed */
	private final static String PERF_DEFNS = null;
	
	/**
	 * Entry point.
	 */
	public static void main (String args[]) 
	{
		// With no switch, the installer prints usage and exits with -1. Only the first argument is
		// read.
		if ( (args == null) || (args.length < 1) )
		{
			showUsage ("Insufficient arguments");
			System.exit (-1);
		}

		String switch0 = args[0];
		if (switch0.equalsIgnoreCase ("-install"))
		{
			// PERF_DEFNS is null, so no definitions string is supplied with the install.
			belvidor.core.node.perfmon.Installer.install (COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
		}
		else if (switch0.equalsIgnoreCase ("-uninstall"))
		{
			belvidor.core.node.perfmon.Installer.uninstall (COMPONENT_NAME);
		}
		else
		{
			// Switches match regardless of case. An unknown one prints usage but does not call
			// exit.
			showUsage (new StringBuffer().append ("Unknown switch '").append (switch0).append ("'").toString ());
		}
	}
	
	/**
	 * Print a usage message.
	 */
	private static void showUsage (String err) 
	{
		System.out.println (err);
		System.out.println ();
		System.out.println ("Usage: Installer <-install|-uninstall>");
	}
}
