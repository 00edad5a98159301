package belvidor.postforex.perfmon;

public class Installer
{
  //  The name of the component as it will appear in PerfMon
  private static final String COMPONENT_NAME = "PostForex";

  //  The name of the task-type for the component 
  private static final String TASK_TYPE = "Interchange";

  //  No performance definitions are installed.
  private static final String PERF_DEFNS = null;

  public Installer()
  {
  }

  /**
   * The entry point from the JVM.
   */
  public static void main(String[] args)
  {
    // Exits with status -1 when no switch is given.
    if (args == null || args.length < 1)
    {
      showUsage("Insufficient arguments");
      System.exit(-1);
    }

    // Only the first argument is read, case-insensitively, and an unknown switch only prints
    // usage.
    final String sw = args[0];
    if (sw.equalsIgnoreCase("-install"))
      belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
    else if (sw.equalsIgnoreCase("-uninstall"))
      belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
    else
      showUsage("Unknown switch '" + sw + "'");
  }

  /**
   * Shows the usage instructions.
   */
  private static void showUsage(String err)
  {
    System.out.println(err);
    System.out.println();
    System.out.println("Usage: Installer <-install|-uninstall>");
  } // end of showUsage()
}
