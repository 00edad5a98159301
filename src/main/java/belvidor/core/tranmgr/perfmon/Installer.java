/*
 * Command-line tool that installs or uninstalls performance counters for one component. main picks
 * the action from its first argument; install registers the definitions, initializes the
 * performance map manager and reports the installed counts from that component's metadata, while
 * uninstall removes the component through the registry manager. Both actions print errors to
 * standard output instead of rethrowing them.
 */
package belvidor.core.tranmgr.perfmon;

import belvidor.core.util.perfmon.IPerfMapMetaData;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.RegistryManager;

public class Installer
{
    /**
     * The same name keys the registry uninstall and the metadata lookup after install.
     */
    private static final String COMPONENT_NAME = "Transaction Manager-nodes";
	
	public static void uninstall()
	{
		System.out.println("Uninstalling counters for '" + COMPONENT_NAME + "'...");

		try
		{
			RegistryManager.uninstall(COMPONENT_NAME);
			System.out.println("Uninstallation completed without errors");
		}
		catch (RegistryManager.RegistryError e)
		{
			System.out.println("A registry access error occurred: " + e.getMessage());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		try
		{
			// With no argument the process exits with status -1, but an unknown switch only prints
			// usage and returns.
			if ( (args == null) || (args.length < 1) )
			{
				showUsage("Insufficient arguments");	
				System.exit(-1);
			}

			String sw = args[0];
			// Switches are matched ignoring case, so "-INSTALL" also installs.
			if (sw.equalsIgnoreCase("-install"))
			{
				install();	
			}
			else if (sw.equalsIgnoreCase("-uninstall"))
			{
				uninstall();	
			}
			else
			{
				showUsage("Unknown switch '" + sw + "'");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void install()
	{
		System.out.println("Installing counters for '" + COMPONENT_NAME + "'...");

		try
		{
			PerfDefns.register();

			// This will attempt to initialize also, since we've just registered
			PerfMapManager.initialize();

			System.out.println("Installation completed without errors");

			IPerfMapMetaData meta_data = PerfMapManager.getMapMetaData(COMPONENT_NAME);
			
			int objects = meta_data.getPerformanceObjectsCount();
			int counters = meta_data.getPerformanceCountersCount();
			// Objects and counters are summed for the report, e.g. 2 objects and 10 counters print
			// 12 items.
			int items = objects + counters;

			System.out.println("Installed " + items + " performance item(s) (" + 
				objects + " object(s), " + 
				counters + " counter(s))");

			System.out.println("Counters are indexed from " + meta_data.getBaseIndex());
		}
		catch (RegistryManager.RegistryError e)
		{
			System.out.println("A registry access error occurred: " + e.getMessage());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private static void showUsage(String err)
	{
		System.out.println(err);
		System.out.println();
		System.out.println("Usage: Installer <switch>");
		System.out.println();
		System.out.println("Switches...");
		System.out.println("  -install                             (re)install performance counters");
		System.out.println("  -uninstall                           uninstall performance counters");
	}	
}
