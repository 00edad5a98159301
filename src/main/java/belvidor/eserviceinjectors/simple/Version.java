package belvidor.eserviceinjectors.simple;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * Holds the version string reported as the application version.
 */
public class Version 
{
	
	/**
	* Version string of the application.
	*/
	public static String version    = "v1.0.00.00000-r4.3";
	public static String date       = "13 July 2010";

	public static class Info extends ApplicationVersion
	{
		public Info()
		{
			super(version);		
		}
	}
	
	/*
	* Ensure that the maintenance system is initialized
	*/
	static 
	{
		// Runs when the class loads. Any failure is ignored, so loading Version never fails over
		// hotfix registration.
		try { AHotFix.registerHotFixes("belvidor.eserviceinjectors.simple.maintenance"); }
		catch (Throwable t) { /* ignore */ }
	}
	
	/**
	 * Main method
	 * 
	 * @param args command line arguments (not used)
	 */
    public static void main(String[] args)
    {
    	// Prints the version, then validates hotfixes; a validation failure is only printed.
    	System.out.println("eServiceSimpleInjector " + new Info().getDisplayString());
    	System.out.println("(" + version + ")");

		try
		{
			/*
			 * Validate installed hotfixes  
			 */
			AHotFix.validatePackageHotfixes("belvidor.eserviceinjectors.simple.maintenance");
		}
		catch(Throwable e)
		{
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
    }
}
