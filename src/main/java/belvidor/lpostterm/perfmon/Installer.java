/*
 * Command-line entry point that passes this component's fixed name, task type and null definitions
 * value to the core performance-monitor installer, with the first argument choosing install or
 * uninstall.
 */
package belvidor.lpostterm.perfmon;

/**
 * Installs and uninstalls the performance monitoring components for the
 * application.
 */
public class Installer {

	private static final String COMPONENT_NAME = "LPostTerm";
	private static final String TASK_TYPE = "Terminal";
	private static final String PERF_DEFNS = null;


	/**
	 * Only args[0] is read, case-insensitively, and extra arguments are ignored; missing arguments
	 * exit with -1, but an unknown switch only prints usage and returns normally.
	 */
	public static void main(String[] args) {
		if (args==null || args.length<1) {
			showUsage("Insufficient arguments");
			System.exit(-1);
		}

		String sw = args[0];
		if (sw.equalsIgnoreCase("-install")) {
			belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
		}
		else if (sw.equalsIgnoreCase("-uninstall")) {
			belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
		}
		else {
			showUsage("Unknown switch '" + sw + "'");
		}
		
	}

	private static void showUsage(String err) {
		System.out.println(err);
		System.out.println();
		System.out.println("Usage: Installer <-install|-uninstall>");
	}

}
