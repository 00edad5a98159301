package belvidor.diners.perfmon;

/**
 *
 * <p>
 * This class provides functionality to install/uninstall the Diners extensions
 * for performance monitoring counters.
 *
 */
public class Installer
{
    // ------------------------------------------------------------------------
    //    C o n s t a n t s
    // ------------------------------------------------------------------------
    
    /**
     * Component name.
     */
    private static final String COMPONENT_NAME = "Diners";
    
    /**
     * Task type.
     */
    private static final String TASK_TYPE = "Interchange";
    
    /**
     * Custom performance definition resource; none is used.
     */
    private static final String PERF_DEFNS = null;
    
    
    // ------------------------------------------------------------------------
    //    P u b l i c   O p e r a t i o n s
    // ------------------------------------------------------------------------

    /**
     * Installs or uninstalls the performance monitoring counters, depending
     * on the switch given as first argument.
     */
    public static void main(String[] args)
    {
        // With no switch the process exits with status -1 after printing usage.
        if (args == null || args.length < 1)
        {
            showUsage("Insufficient arguments");
            System.exit(-1);
        }

        String sw = args[0];
        
        // Switches are matched ignoring case, so "-INSTALL" also works.
        if (sw.equalsIgnoreCase("-install"))
        {
            // PERF_DEFNS is null, so no custom counter definitions are passed.
            belvidor.core.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
        }
        else if (sw.equalsIgnoreCase("-uninstall"))
        {
            belvidor.core.node.perfmon.Installer.uninstall(COMPONENT_NAME);
        }
        else
        {
            // An unknown switch prints usage, and main then returns normally rather than calling
            // System.exit.
            showUsage("Unknown switch '" + sw + "'");
        }
    }
    
    
    // ------------------------------------------------------------------------
    //    P r i v a t e   O p e r a t i o n s
    // ------------------------------------------------------------------------
    
    /**
     * This function will display usage of this command.
     * @param err String to display prior to usage.
     */
    private static void showUsage(String err)
    {
        System.out.println(err);
        System.out.println();
        System.out.println("Usage: Installer <-install|-uninstall>");
    }

}
