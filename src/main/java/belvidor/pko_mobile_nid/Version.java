package belvidor.pko_mobile_nid;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * Historical version information for PkoMobileNid showing version and build
 * dates
 */
public class Version {

	public static String version = "v1.0.00.00000-r4.3";
	public static String date = "10 December 2012";

	// register hotfixes
	static {
		// Any failure while registering is ignored, so loading this class does not depend on the
		// maintenance package.
		try {
			// package augmentation hotfixes are verified using this method
			AHotFix.registerHotFixes("belvidor.pko_mobile_nid.maintenance");
		} catch (Throwable e) {
		}
	}

	// commandline access to version string
	public static void main(String[] args) {
		System.out.println("PkoMobileNid " + new Info().getDisplayString());
		System.out.println("(" + version + ")");
		// Validation problems are printed to standard output rather than ending the program with
		// an error.
		try {
			// package augmentation hotfixes are verified using this method
			AHotFix.validatePackageHotfixes("belvidor.pko_mobile_nid.maintenance");
		} catch (Throwable e) {
			System.out.println("Unable to validate installed hotfixes ("
					+ e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}

	/**
	 * An instanceable information class
	 */
	public static class Info extends ApplicationVersion {

		// constructor
		public Info() {
			// Info reports the same string as the version field.
			super(version);
		}
	}
}
