/*
 * Holds the loader's version string and checks its maintenance package. The static block registers
 * that package with AHotFix and ignores any Throwable. main prints the display string and raw
 * version, then validates the package and prints a hint if that fails.
 */
package belvidor.mastercardparameterloader;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{			
	public static String version = "v1.1.00.198486-r4.3"; 
	public static String date = "19 September 2007"; 	
	
	static
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.mastercardparameterloader.maintenance");
		} catch (Throwable t) {}
	}	
	
	public static void main(String[] args)
	{
		System.out.println("MasterCardLoader " + new Version.Info().getDisplayString());
		System.out.println("(" + version + ")");
		
		try
		{
			AHotFix.validatePackageHotfixes("belvidor.mastercardparameterloader.maintenance");
		}
		catch(Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
		
	}

	/**
	 * Hands the version string to ApplicationVersion, which main uses for its display string.
	 */
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(version);
		}
	}
}
