/*
 * Command-line entry that registers or removes the PostInject component by passing fixed constants
 * to belvidor.core.node.perfmon.Installer. The first argument picks the action and is compared
 * ignoring case. Any further arguments are ignored.
 */
package belvidor.postinject.perfmon;

/**
  * Perform installation and uninstallation tasks related to the Belvidor InterchangeManager
  * Nucleus Node.
  */
public class Installer
{		

	// Constants
	private static final String COMPONENT_NAME = "PostInject";
	private static final String TASK_TYPE      = "Interchange";
	private static final String PERF_DEFNS     = null;
	
	public static void main(String[] args)
	{		
		if (args == null || args.length < 1)
		{
			showUsage("Insufficient arguments");
			// Exits with -1 when no switch is given; without it, reading args[0] below would throw
			// on an empty array.
			System.exit(-1);
		}
			
		String sw = args[0];						

		if (sw.equalsIgnoreCase("-install"))
		{			
			// install nucleus node			
			belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);				
		}
		else if (sw.equalsIgnoreCase("-uninstall"))
		{									
			// uninstall nucleus node
			belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);				
		}		
		else
			showUsage("Unknown switch '" + sw + "'");			
	}

	private static void showUsage(String err)
	{
		System.out.println(err); System.out.println();
		System.out.println("Usage: Installer <-install|-uninstall>");
	}	
}
