package belvidor.base24;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/** Version class for the Base24 application. */

public class Version
{
// Public Class Constants:

	/** The release version of the Base24 application.*/
	public static String version = "v5.2.00.197325-r4.3";

	/** The release date of the Base24 application.*/
	public static String date    = "28 August 2007";
	
	static
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.base24.maintenance");
		}
		catch(Throwable e)
		{
		}
	}//end static block

	
// Public Class Methods:

	/** Prints the Base24 version number to <tt>System.out</tt> and 
	  * validates the installed hotfixes. */
	public static void main(String[] args)
	{
		System.out.println("Base24 " + new Info().getDisplayString());
		System.out.println("(" + version + ")");

		//--------------------------------------------------
		// validate installed hotfixes
		//--------------------------------------------------
		try
		{
			AHotFix.validatePackageHotfixes("belvidor.base24.maintenance");
		}
		catch(Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}//end catch
	}


// Public Classes:

	/** Utility class for retrieving the Base24 version number. */
	public static class Info extends ApplicationVersion
	{
		/** Creates an Info object for the release version. */
		public Info()
		{
			super(version);
		}
	}//end class Info
}
