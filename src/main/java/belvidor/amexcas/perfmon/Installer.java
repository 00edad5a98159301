/*
 * Command-line entry point that registers or removes performance-monitoring setup for the AmexCas
 * component. It passes fixed names to the core installer according to one switch, matched without
 * regard to case.
 */
package belvidor.amexcas.perfmon;

public class Installer
{

    private static final String COMPONENT_NAME = "AmexCas";
    private static final String TASK_TYPE = "Interchange";
    private static final String PERF_DEFNS = null;

    public static void main (String[] args)
    {

        if (args == null || args.length < 1)
        {
            showUsage ("Insufficient arguments");
            // Exit here so args[0] below is never read from an empty array.
            System.exit (-1);
        }
        String sw = args[0];
        if (sw.equalsIgnoreCase ("-install"))
        {
            // PERF_DEFNS is null, so no definitions text is passed on to the installer.
            belvidor.core.node.perfmon.Installer.install (COMPONENT_NAME,
                                                           TASK_TYPE,
                                                           PERF_DEFNS);
        }
        else if (sw.equalsIgnoreCase ("-uninstall"))
        {
            belvidor.core.node.perfmon.Installer.uninstall (COMPONENT_NAME);
        }
        else
        {
            showUsage ("Unknown switch '" + sw + "'");
        }
    }

    private static void showUsage (String err)
    {
        System.out.println(err);
        System.out.println ();
        System.out.println ("Usage: Installer <-install|-uninstall>");
    }
}
