/*
 * Holds the package's version string and date. Hot fixes from the maintenance package are
 * registered when the class loads, and running the class as a program prints the version and
 * validates those hot fixes.
 */
package belvidor.postinject;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version 
{
								/** version string */
	public static String version    = "v1.2.00.194013-r4.3";

								/** version date */
	public static String date       = "19 December 2006";

  static {
    // Any failure during registration is ignored, so loading the class never fails because of it.
    try {
      belvidor.core.maintenance.AHotFix.registerHotFixes("belvidor.postinject.maintenance");
    } catch (Throwable t) {}
  }

	public static void main(String[] argv)
	{
		System.out.println("PostInject " + (new Version.Info()).getDisplayString());
		System.out.println("(" + Version.version + ")");
		try {
      AHotFix.validatePackageHotfixes("belvidor.postinject.maintenance");
    } catch (Throwable t) {
      System.out.println("Unable to validate installed hotfixes (" + t + ")");
      System.out.println("Please ensure that the maintenance directory exists.");
    }
	}
	
	/**
	 * Wraps the version string in the core version type to get its display form.
	 */
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(Version.version);
		}
	}
}
