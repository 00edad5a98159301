/*
 * Command-line entry point that installs or removes one component's performance counters through a
 * shared installer. It passes a fixed component name, task type and counter-definition class name.
 * The first argument picks the action and is matched without regard to case.
 */
package belvidor.mccredit.perfmon;

public class Installer 
{
	private static final String COMPONENT_NAME = "MasterCardCredit";
	private static final String TASK_TYPE = "Interchange";
	private static final String PERF_DEFNS = "belvidor.mccredit.perfmon.PerfDefns";

	public static void main (String[] args)
	{
		if (args == null
		 || args.length < 1)
		{
			showUsage ("Insufficient arguments");
			// Exit here, because reading args[0] below would fail on an empty array.
			System.exit (-1);
		}

		String option = args[0];
		if (option.equalsIgnoreCase ("-install"))
		{
			belvidor.core.node.perfmon.Installer.install (COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
		}
		else if (option.equalsIgnoreCase ("-uninstall"))
		{
			belvidor.core.node.perfmon.Installer.uninstall (COMPONENT_NAME);
		}
		else
			showUsage ("Unknown switch '" + option + "'");
	}


	private static void showUsage (String err)
	{
		System.out.println (err);
		System.out.println ();
		System.out.println ("Usage: Installer <-install|-uninstall>");
	}
}
