/*
 * Holds the component's version string and registers its maintenance hotfixes when the class is
 * loaded. Running main prints the version and then checks the installed hotfixes.
 */
package belvidor.office.adjustmentcomponent;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
	public static String version = "v1.2.00.171041-r4.3";
	public static String date = "10 January 2007";
	/**
	 * Any failure during registration is swallowed, so loading this class never fails because of
	 * the hotfixes.
	 */
	static 
	{
		try
		{
			AHotFix.registerHotFixes("belvidor.office.adjustmentcomponent.maintenance");
		}
		catch (Throwable t) {}
	}
	public static void main(String[] args)
	{
		System.out.println("AdjustmentInjector " + (new Info()).getDisplayString());
		System.out.println("(" + version + ")");

		try
		{
			AHotFix.validatePackageHotfixes("belvidor.office.adjustmentcomponent.maintenance");
		}
		catch (Throwable t)
		{
			System.out.println("Unable to validate installed hotfixes (" + t + ")");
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
