package belvidor.mccredit;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * This contains version information for the MasterCardCredit.jar file.
 * <br><br>
 * To print the version information for this build, run the following from a command prompt: java belvidor.mccredit.Version
 */
public class Version {

	/**
	 * Obtains extra information about the application version.
	 */
	public static class Info extends ApplicationVersion {
		/**
		 * Instantiates the Info object.
		 */
		public Info() {
			// The display string is built from the static version field.
			super (version);
		}
	}

	
	/**
	 * The version string for the application.
	 */
	public static String version = "v4.5.00.333986-r4.3";
	
	/**
	 * The date of this build.
	 */
	public static String date    = "13 August 2010";

	
	static  {
		// Runs once when the class loads. Any failure, including an Error, is swallowed so loading
		// Version never fails.
		try {
			//Register the hotfixes in the maintenance package.
			AHotFix.registerHotFixes ("belvidor.mccredit.maintenance");
		} catch (Throwable t) {
			//Failures here are ignored.
		}
	}

	/**
	 * Writes the version information to standard output.
	 */
	public static void main (String args[]) {
		System.out.println ("MasterCardCredit " + new Info().getDisplayString());
		System.out.println ("(" + version + ")");

		// Validation failures are printed, not thrown, so main always ends normally after the
		// version lines.
		try {
			AHotFix.validatePackageHotfixes ("belvidor.mccredit.maintenance");
		} catch (Throwable t) {
			System.out.println ("Unable to validate installed hotfixes (" + t + ")");
			System.out.println ("Please ensure that the maintenance directory exists.");
		}

		
	}

	
}
