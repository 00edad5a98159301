/*
 * Holds the build version string and reports it. Loading the class registers hotfixes from the
 * maintenance package. main prints the display string and the version, then validates the
 * installed hotfixes. Info hands the same version string to ApplicationVersion.
 */
package belvidor.voiceauthhostdb;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
    static
    {
        // Any failure during hotfix registration is swallowed, so loading the class never fails
        // because of it.
        try
        {
            AHotFix.registerHotFixes ("belvidor.voiceauthhostdb.maintenance");
        }
        catch (Throwable t) { }
    }

    public static String version = "v1.2.00.261733-r4.3";  /* __VER__ */
    public static String date = "24 February 2009";        /* __DATE__ */

    public static void main (String[] args)
    {
        System.out.println ("VoiceAuthHostDB "+ new Info ().getDisplayString ());
        System.out.println ("("+ version +")");

        // If validation fails, only a message is printed and main still returns normally.
        try
        {
            AHotFix.validatePackageHotfixes ("belvidor.voiceauthhostdb.maintenance");
        }
        catch (Throwable t)
        {
            System.out.println ("Unable to validate installed hotfixes ("+ t +")");
            System.out.println ("Please ensure that the maintenance directory exists.");
        }
    }

    public static class Info extends ApplicationVersion
    {
        public Info()
        {
            super (version);
        }
    }

}
