package belvidor.commander;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	public static String version = "v3.0.00.272636-r4.3";
	public static String date = "20 May 2009";	

	
	/**
	 * Runs when the class is first loaded. Any Throwable is swallowed so a missing maintenance
	 * package does not stop Version from loading.
	 */
	static 
	{
		// cater for the situation where the maintenance package does not exist, e.g.:
		// when the Version class is run standalone
		try
		{
			AHotFix.registerHotFixes("belvidor.commander.maintenance");
		}
		catch (Throwable t)
		{
			// do nothing
		}
	}

	/**
	 * Lets the version string be reported through ApplicationVersion.
	 */
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(Version.version);
		}
	}
	
	public static void 
	main(
		String[] args)
	{
		System.out.println("Commander "+(new Info()).getDisplayString());
		System.out.println("(" + version + ")");

		// cater for the situation where the maintenance package does not exist, e.g.:
		// when the Version class is run standalone
		try
		{
			// A failure here is printed and not thrown, so main always completes.
			AHotFix.validatePackageHotfixes("belvidor.commander.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes ("+e+")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}
}
