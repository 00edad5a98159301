/*
 * Reports the product version and handles hotfixes for the maintenance package. Loading the class
 * registers the hotfixes, and main prints the version and then checks the installed hotfixes.
 */
package belvidor.amexpos;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * Overview of the AmexPos product and versioning.
 */
public class Version {

    /**
     * The product version
     */
    public final static String version = "v1.1.00.528-r4.1";

    /**
     * The build date
     */
    public final static String date = "October 2002";

    public static void main(String[] args) {
        System.out.println("AmexPos " + new Version.Info().getDisplayString());
        System.out.println("(" + Version.version + ")");
        try {
            // Any failure here, including a missing maintenance directory, is reported as text
            // instead of ending the run with an error.
            AHotFix.validatePackageHotfixes("belvidor.amexpos.maintenance");
        } catch (Throwable e) {
            System.out.println("Unable to validate installed hotfixes (" + e + ")");
            System.out.println("Please ensure that the maintenance directory exists.");
        }

    }

    static {
        // Runs once at class load, before main; any failure is swallowed, so loading Version
        // itself never fails.
        try {
            AHotFix.registerHotFixes("belvidor.amexpos.maintenance");
        } catch (Throwable e) { /* ignore */

        }
    }

    /**
     * The version information
     */
    public static class Info extends ApplicationVersion {

        public Info() {
            super(version);
        }
    }

}
