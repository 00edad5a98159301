/*
 * Command-line tool that installs or uninstalls the performance monitor for a fixed component name
 * by delegating to the core node perfmon Installer. The first argument picks the action and is
 * compared case-insensitively; any other value only prints usage.
 */
package belvidor.lukas.perfmon;

public class Installer
{
    private static final String COMPONENT_NAME = "Lukas";
    private static final String TASK_TYPE      = "Interchange";
    private static final String PERF_DEFNS     = null;

    public static void main(String args[])
    {
        // With no arguments it exits with status -1 before args[0] is read.
        if (args == null || args.length < 1)
        {
            showUsage("Insufficient arguments");
            System.exit(-1);
        }
        
        String sw = args[0];
        
        if (sw.equalsIgnoreCase("-install"))
        {
            // install the performance monitor
            belvidor.core.node.perfmon.Installer.install(
                COMPONENT_NAME,
                TASK_TYPE,
                PERF_DEFNS);
        }
        else if (sw.equalsIgnoreCase("-uninstall"))
        {
            // remove the performance monitor
            belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
        }
        else
            showUsage("Unknown switch '" + sw + "'");
    }
    
    private static void showUsage(String err)
    {
        System.out.println(err);
        System.out.println();
        System.out.println("Usage: Installer <-install|-uninstall>");
    }
}
