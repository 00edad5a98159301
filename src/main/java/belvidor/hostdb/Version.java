/*
 * Holds the application version string, and its static initialiser registers hotfixes from the
 * maintenance package, discarding any Throwable so that loading the class never fails on hotfix
 * problems. main prints the name and version, then validates installed hotfixes and reports any
 * failure instead of throwing. Info hands the same version to ApplicationVersion.
 */
package belvidor.hostdb;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	// *** attributes ***
	public static String	version	= "v1.0.00.136571-r4.2";
	public static String	date	= "08 Nov 2005";

	// *** class initialiser ***
	static
	{
		// register hotfixes
		try
		{	
			AHotFix.registerHotFixes ("belvidor.hostdb.maintenance");		
		}
		catch (Throwable t)
		{}
	}

	// *** main routine ***
	public static void main (String[] args)
	{
		System.out.println ("HostDBInterface " + new Info().getDisplayString());
		System.out.println ("(" + version + ")");

		// -- validate installed hotfixes ---
		try
		{
			AHotFix.validatePackageHotfixes ("belvidor.hostdb.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println ("Unable to validate installed hotfixes (" + e + ")");
			System.out.println ("Please ensure that the maintenance directory exists.");
		}
	}

	public static class Info
		extends ApplicationVersion
	{
		/**
		 *	Constructor.
		 **/
		public Info ()
		{
			super (Version.version);
		}
	} // end class Info
} // end class Version
