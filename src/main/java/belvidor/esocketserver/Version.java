/*
 * Holds the eSocketServer version string and registers hot fixes when the class loads.
 */
package belvidor.esocketserver;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	/* eSocketServer core version */
    public static String version = "v4.3.00.162983-r4.3"; 
    
   	/* eSocketServer release date */
    public static String date = "11 October 2006"; 
    
    public static class Info extends ApplicationVersion
    {
        public Info()
        {
            super (version);
        }
    }

    static
    {
        try { 
            // Any Throwable is swallowed so a missing maintenance package cannot stop the class
            // loading.
            AHotFix.registerHotFixes ("belvidor.esocketserver.maintenance"); 
        } catch (Throwable e) { /* continue on error */ }
    }

    public static void main(String[] args)
    {
        System.out.println("eSocketServer " + new Info().getDisplayString());
        System.out.println("(" + version + ")");
        try {
        	// Validation runs after the version is printed, so a failure still leaves the version
        	// on screen.
        	AHotFix.validatePackageHotfixes("belvidor.esocketserver.maintenance");
        } catch (Throwable e) {
        	System.out.println ("Unable to validate installed hotfixes (" + e + ")");
        	System.out.println ("Please ensure that the maintenance directory exists.");
        }
    }
}
