/*
 * Holds the package version string and the display helper built from it. Loading the class
 * registers the package's hotfixes. Running main prints the version and validates those hotfixes.
 */
package belvidor.irp;

public class Version
{
	//--------------------------------------------------------------------------
	// public members
	//--------------------------------------------------------------------------
	public static String version = "v4.0.00.462545-r4.3";
	public static String date = "06 September 2012";
	static 
	{  
		try
		{
			// Any Throwable thrown during registration is swallowed, so loading this class never
			// fails because of it.
			belvidor.core.maintenance.AHotFix.registerHotFixes ("belvidor.irp.maintenance");
		}
		catch (Throwable t) 
		{
		}
	}
	public static void main (String[] args)
	{ 
		System.out.println ("IRP " + new Info().getDisplayString());
		System.out.println ("(" + version + ")");
		try
		{
			// Unlike the static block, a failure here is reported on the console, and main then
			// ends normally.
			belvidor.core.maintenance.AHotFix.validatePackageHotfixes ("belvidor.irp.maintenance");
		}
		catch (Throwable e)
		{
			System.out.println ("Unable to validate installed hotfixes (" + e + ")");
			System.out.println ("Please ensure that the maintenance directory exists.");
		}
	}

	//--------------------------------------------------------------------------
	// public classes
	//--------------------------------------------------------------------------

	public static class Info extends belvidor.core.ApplicationVersion
	{
		public Info()
		{
			// The display text printed by main comes from the parent class, based on the version
			// string.
			super (version);
		}
	}

}
// class
