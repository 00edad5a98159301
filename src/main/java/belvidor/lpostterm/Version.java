/*
 * Prints the application name with the display text from Info, then the version string in
 * parentheses, then validates the hotfixes of the maintenance package, printing a notice instead
 * of failing if that throws. The static block registers those hotfixes when the class loads and
 * ignores any failure.
 */
package belvidor.lpostterm;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	static
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.lpostterm.maintenance");
		}
		catch (Throwable t)
		{
			// If this fails, the validatePackageHotfixes() call from main()
			// will report it.
		}
		
	}
	
	public static void main(String[] args)
	{
		System.out.println("LPostTerm "+new Info().getDisplayString());
		System.out.println("("+version+")");

		try
		{
			AHotFix.validatePackageHotfixes("belvidor.lpostterm.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}

	static public String version = "v3.3.00.333841-r4.3";
	static public String date    = "13 August 2010";

	static public class Info extends ApplicationVersion
	{
		public Info()
		{
			super(version);
		}
	}
}
