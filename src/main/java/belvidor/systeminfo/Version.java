package belvidor.systeminfo;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * The purpose of this class is to allow users to get or direct queries to
 * the current version of the <code>SystemInfo</code> package.
 */
public class Version
{
	//==========================================================================
	// Data Members
	//==========================================================================
	
	/**
	 * The current version string.
	 */
	public static String version = "v4.0.00.224154-r4.3";
	/**
	 * The release date of the current version.
	 */
	public static String date    = "5 November 2007";
	
	//==========================================================================
	// Methods
	//==========================================================================
	
	/**
	 * Installer maintenance configuration.
	 */
	static
	{
		/*
		 * Install possible maintenance.
		 */
		try
		{
			// Any Throwable is ignored, so a missing maintenance package never stops the class
			// from loading.
			AHotFix.registerHotFixes("belvidor.systeminfo.maintenance");
		}
		catch (Throwable th)
		{
			
		}
	}

	/**
	 * The main method.
	 *
	 * @param args  ignored.
	 */
	public static void main(String[] args)
	{
		// ApplicationVersion formats the display line from version, and the raw string follows in
		// parentheses.
		System.out.println("SystemInfo " + new Info().getDisplayString());
		System.out.println("(" + version + ")");
		
		/*
		 * Validate installed hotfixes.
		 */
		try
		{
			// A validation failure is only printed, and main still returns normally.
			AHotFix.validatePackageHotfixes("belvidor.systeminfo.maintenance");
		}
		catch (Throwable th) 
		{
			System.out.println("Unable to validate installed hotfixes (" + th + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}
	
	/**
	 * Gives ApplicationVersion this package's version string.
	 */
	public static class Info extends ApplicationVersion
	{						
		public Info()
		{
			super(version);
		}
	}
}
