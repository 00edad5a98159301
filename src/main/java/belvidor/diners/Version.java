/*
 * Holds the version and date strings and exposes the version through ApplicationVersion. When the
 * class loads, it registers maintenance hotfixes and ignores any failure there. main prints the
 * version and reports, without throwing, when hotfixes cannot be validated.
 */
package belvidor.diners;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	public static String version	= "v2.5.00.00000-r4.3";
	public static String date 	= "28 November 2011";
	
	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super (version);
		}
	}

	public static void main (String[] args)
	{
		System.out.println ("Diners " + new Info().getDisplayString());
		System.out.println ("(" + version + ")");
		
		try
		{
			AHotFix.validatePackageHotfixes ("belvidor.diners.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println ("Unable to validate installed hotfixes (" + e + ")");
			System.out.println ("Please ensure that the maintenance directory exists.");
		}
	}
	
	/**
	 * Runs once when the class loads, before main.
	 */
	static
	{
		/* install all hotfixes
		*/
		try
		{
			AHotFix.registerHotFixes ("belvidor.diners.maintenance");	//and the maintenance/<this package> directory
		}
		catch (Throwable t)	{	/* not there - ok*/ }
	}
	
}
