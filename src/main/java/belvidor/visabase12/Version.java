/*
 * Keeps the release string and registers hotfixes from the maintenance package when the class
 * loads. main prints the display string and version, then validates the installed hotfixes and
 * prints guidance if that fails.
 */
package belvidor.visabase12;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
    public static String version = "v4.5.00.283135-r4.3";
    public static String date    = "03 August 2009";

    static
    {
        try
        {
            // Any Throwable is swallowed so that loading Version never fails on hotfix
            // registration.
            AHotFix.registerHotFixes("belvidor.visabase12.maintenance");
        } catch (Throwable t) {}
    }

    public static void main(String[] args)
    {
        System.out.println("VisaBase12 " + new Info().getDisplayString());
        System.out.println("(" + version + ")");
        try
        {
            AHotFix.validatePackageHotfixes("belvidor.visabase12.maintenance");
        }
        catch (Throwable e)
        {
            System.out.println("Unable to validate installed hotfixes (" + e  + ")");
            System.out.println("Please ensure that the maintenance directory exists.");
        }
    }

    // ######################
    // static inner classes
    // ######################

    public static class Info extends ApplicationVersion
    {
        /**
         * Passes the release string to ApplicationVersion, which builds the display string used by
         * main.
         */
        public Info()  { super(Version.version); }
    }

}
