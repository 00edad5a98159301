/*
 * Stand-in for belvidor.office.extract.Extract of the Office host program (not in this tree): the
 * host shows the errors and warnings its extract plug-ins report; here they go to standard error.
 */
package belvidor.office.extract;

public class Extract
{
    public static void reportPluginError(String error)
    {
        System.err.println("Extract plug-in error: " + error);
    }

    public static void reportPluginWarning(String warning)
    {
        System.err.println("Extract plug-in warning: " + warning);
    }
}
