/*
 * Registers or removes this component's performance counter objects from the command line, passing
 * the fixed component name and task type to the core installer, with the first argument choosing
 * the action.
 */
package belvidor.giftcards.perfmon;

/**
 * Installs and uninstalls the performance monitor objects of this component,
 * i.e. it adds and removes its performance counter objects.
 */
public class Installer
{
    private static final String COMPONENT_NAME = "GiftCards";
    private static final String TASK_TYPE = "Interchange";
    private static final String PERF_DEFNS = null;

    public static void main(String[] args)
    {
        // With no arguments it prints usage and exits with status -1, whereas an unknown switch
        // only prints usage and returns normally.
        if (args == null || args.length < 1)
        {
            showUsage("Insufficient arguments");
            System.exit(-1);
        }
        String sw = args[0];
        // The match ignores case, so "-INSTALL" also installs.
        if (sw.equalsIgnoreCase("-install"))
            belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
        else if (sw.equalsIgnoreCase("-uninstall"))
            belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
        else
            showUsage("Unknown switch \'".concat(String.valueOf(String.valueOf(sw))).concat("\'"));
    }

    private static void showUsage(String err)
    {
        System.out.println(err);
        System.out.println();
        System.out.println("Usage: Installer <-install|-uninstall>");
    }
}
