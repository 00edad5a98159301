/*
 * Command-line entry point that passes the fixed component name, task type and definitions to the
 * core perfmon Installer, choosing install or uninstall from the first argument.
 */
package belvidor.base24.perfmon;

public class Installer
{
  private static final String COMPONENT_NAME = "Base24";
  private static final String TASK_TYPE = "Interchange";
  private static final String PERF_DEFNS = null;

  public static void main(String[] args)
  {
    // With no arguments it prints usage and exits with status -1. An unknown switch prints usage
    // and returns. Switches match regardless of case.
    if(args == null || args.length < 1)
    {
      showUsage("Insufficient arguments");
      System.exit(-1);
    }

    String sw = args[0];
    if(sw.equalsIgnoreCase("-install"))
    {
      belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
    }
    else if(sw.equalsIgnoreCase("-uninstall"))
    {
      belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
    }
    else
    {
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
