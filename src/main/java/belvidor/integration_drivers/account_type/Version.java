/*
 * Prints the driver's version when run from the command line and checks the installed hotfixes.
 * Hotfix registration runs once, when the class is initialized, so it has already been attempted
 * before main runs.
 */
package belvidor.integration_drivers.account_type;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	public static String 	version    = "v1.1.00.196503-r4.3";
	public static String 	date	   = "11 September 2007";

	public static void main(String[] argv)
	{
		// Info supplies the static version string to ApplicationVersion, which builds the display
		// text.
		System.out.println("AccountType " + (new Info().getDisplayString()));
		System.out.println("(" + version + ")");
		
	    // Any Throwable is caught, so main still finishes and prints a hint instead of failing.
	    try 
		{
			AHotFix.validatePackageHotfixes("belvidor.integration_drivers.account_type.maintenance");
		} 
		catch (Throwable t)
		{
			System.out.println("Unable to validate installed hotfixes (" + t + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}

	/**
	 * Nested so that ApplicationVersion can be built from the shared version field.
	 */
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(version);
		}
	}
	
    /** 
     * Registers the hotfixes of the maintenance package; failures are ignored.
     */
	static 
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.integration_drivers.account_type.maintenance");
		}
		catch (Throwable th)
		{
		}
	}
}
