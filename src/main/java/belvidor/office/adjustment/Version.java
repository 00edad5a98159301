package belvidor.office.adjustment;

import belvidor.core.ApplicationVersion;
import belvidor.core.office.patch.APatch;

/**
 * Version information for Belvidor Office Adjustment.
 */
public class Version {

    /**
     * The overall version of Belvidor Office Adjustment.
     */
    public static final String version = "v1.2.00.171018";

    //  Tool versions used to create this version of Belvidor Office Adjustment.
    public static final String version_jvc = "6.00.8343";    // MS Java Compiler
    public static final String version_jview = "5.00.3810";  // MS Java VM

    static {
        // Patches are registered when this class is first loaded. Any Throwable is swallowed, so a
        // patch problem never stops Version from loading.
        try {
            APatch.registerPatches("belvidor.office.adjustment.patch");
        } catch (Throwable e) {
        }
    }

    public static class Info extends ApplicationVersion {

        public Info() {
            // Reports the same version string that main prints.
            super(Version.version);
        }
    }

    public static void main(String args[]) {

        System.out.println("Belvidor Office Adjustment Component " + Version.version);
        System.out.println();

        System.out.println("   Tools used to build this version of Belvidor Office Adjustment Component:");
        System.out.println();

        System.out.println("      MS Java VM       : jview.exe --> Version " + Version.version_jview);
        System.out.println("      MS Java Compiler : jvc.exe   --> Version " + Version.version_jvc);

        // validate installed patches
        try {
            // A validation failure is printed rather than rethrown, so main still returns normally
            // after printing the version details.
            APatch.validatePatches();
        } catch (Throwable e) {
            System.out.println("Unable to validate installed patches (" + e + ")");
            System.out.println("Please ensure that the patch directory exists.");
        }
    }
}
