package belvidor.integration;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
* Purpose:
* <br>Version
* <br>Provides a runtime display of the version of this package.
*/
public class Version
{
	public static String version = "v1.1.00.00000-r4.3";
	public static String date = "09 August 2012";
	
	
	/**
	 * Runs once when the class loads; any Throwable is swallowed so a hotfix problem cannot stop
	 * the class from loading.
	 */
	static
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.integration.maintenance");
		}
		catch (Throwable e)
		{
			// prevent any exception from bringing anything else down
		}
	}
	
	
	
	public static void main(
		String[] args)
	{
		System.out.println("Integration "+ new Info().getDisplayString());
		System.out.println("(" + Version.version + ")");
		 		
		try
		{
			// A validation failure is only reported on the console and never thrown.
			AHotFix.validatePackageHotfixes("belvidor.integration.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}
	
	
	
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(version);
		}
	}
}
