/*
 * Command-line tool that installs or removes performance definitions for one fixed component by
 * passing its name, task type and definitions to the core installer, with the first argument
 * choosing the action.
 */
package belvidor.visabase12.perfmon;

/**
 * Adds and deletes information on a component's performance definitions.
 */
@SuppressWarnings({ "all" })
public class Installer
{
    private static final String COMPONENT_NAME = "VisaBase12";        
    private static final String TASK_TYPE      = "Interchange";
    private static final String PERF_DEFNS     = null;

    /** Installs or uninstalls the performance definitions. */
    public static void main (String args[]) 
    {
        // validation
        if (args == null || args.length < 1)
        {
            showUsage ("Insufficient arguments");
            // Exits before args[0] is read, since an empty array would otherwise throw there.
            System.exit (-1);
        }

        // install
        String sw = args[0];
        // Switches match case-insensitively; an unknown switch only prints usage and returns
        // without calling System.exit.
        if (sw.equalsIgnoreCase ("-install"))
            belvidor.core.node.perfmon.Installer.install
                (COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
        else if (sw.equalsIgnoreCase ("-uninstall"))
            belvidor.core.node.perfmon.Installer.uninstall (COMPONENT_NAME);
        else
            showUsage ("Unknown switch '" + sw + "'");
    } 

    /** Shows help */
    private static void showUsage (String err)
    {
        System.out.println (err);
        System.out.println();
        System.out.println ("Usage: Installer <-install|-uninstall>");
    } 
}
