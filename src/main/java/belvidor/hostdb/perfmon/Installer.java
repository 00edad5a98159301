/*
 * Command-line tool that installs or uninstalls performance monitoring for HostDBInterface through
 * the core installer, choosing the action from the first argument, case-insensitively.
 */
package belvidor.hostdb.perfmon;

public class Installer
{
	private static final String	COMPONENT_NAME	= "HostDBInterface";
	private static final String	TASK_TYPE	= "Interchange";
	private static final String	PERF_DEFNS	= null;
	
	public static void main (String[] args)
	{
		if  (   args == null
			||  args.length < 1
			)
		{
			showUsage ("Insufficient arguments");
	
			// With no arguments, it prints usage and exits with -1.
			System.exit (-1);
		}
		
		String	sw	= args[0];
			
		if  (sw.equalsIgnoreCase ("-install"))
		{
			belvidor.core.node.perfmon.Installer.install (COMPONENT_NAME,
					TASK_TYPE,
					PERF_DEFNS
					);
		}
		else if (sw.equalsIgnoreCase ("-uninstall"))
		{
			belvidor.core.node.perfmon.Installer.uninstall (COMPONENT_NAME);
		}
		else
		{
			// An unknown switch prints usage but returns normally instead of calling exit.
			showUsage ("Unknown switch '" + sw + "'");
		}
	}
	
	private static void showUsage (String err)
	{
		System.out.println (err);
		System.out.println();
		System.out.println ("Usage: Installer <-install|-uninstall>");
	}
}
