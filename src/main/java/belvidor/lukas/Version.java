package belvidor.lukas;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * To obtain version information regarding this product
 * call this utility from the command line (as below).
 *
 *       java belvidor.lukas.Version
 *
 */

public class Version
{

	public static String version = "v1.2.00.100216-r4.3";
	public static String date = "16 February 2010";

	/** Expects nothing. */
	public static void main (String[] argv)
	{
		System.out.println ("Lukas " + new Info ().getDisplayString ());
		System.out.println ("(" + version + ")");

		// A validation failure is printed rather than thrown, so the version lines above are still
		// shown.
		try
		{
			AHotFix.validatePackageHotfixes ("belvidor.lukas.maintenance");
		} catch (Throwable t)
		{
			System.out.println ("Unable to validate installed hotfixes (" + t + ")");
			System.out.println ("Please ensure that the maintenance directory exists.");
		}
	}

	public static class Info extends ApplicationVersion
	{
		public Info ()
		{
			super (version);
		}
	}

	/**
	 * Registers hotfixes when the class loads; any failure is swallowed so loading Version never
	 * throws.
	 */
	static
	{
		try
		{
			AHotFix.registerHotFixes ("belvidor.lukas.maintenance");
		} catch (Throwable t)
		{
		}
	}

}
