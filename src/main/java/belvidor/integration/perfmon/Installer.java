package belvidor.integration.perfmon;

/**
 * Installer for application-specific performance counters.
 */
public class Installer
{
	private static final String COMPONENT_NAME = "Integration";
	private static final String TASK_TYPE      = "Interchange";

    /**
     * Performance counter definitions; null means that no definitions are intended.
	 */
    private static final String PERF_DEFNS = null;

    /**
     * Default constructor.
     */
    public Installer()
    {
        super();
    }

    /**
	 * The main method takes a single argument which can be either <b>-install</b>
	 * or <b>-uninstall</b>.
	 */
	public static void main(String args[])
	{
        // Exits with -1 before args[0] is read, so a missing switch never throws an index error.
        if (args == null || args.length < 1)
        {
            showUsage("Insufficient arguments");
            System.exit(-1);
        }

		String sw = args[0];

        // Switches are matched case-insensitively, so "-INSTALL" also installs.
        if (sw.equalsIgnoreCase("-install"))
        {
            // PERF_DEFNS is null, so install runs with no counter definitions.
            belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
        }
        else if (sw.equalsIgnoreCase("-uninstall"))
        {
            belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
        }
        else
        {
            // An unknown switch only prints usage; nothing is installed or uninstalled.
            showUsage("Unknown switch '" + sw + "'");
        }
	}

	private static void showUsage(String err)
	{
        System.out.println(err);
        System.out.println();
	    System.out.println("Usage: Installer <-install|-uninstall>");
	}
}
