package belvidor.core.office;

import belvidor.core.office.patch.APatch;

public class Version
{
	// Register all patches as soon as this class is loaded, so that their versions
	// are known before validation.
	static
	{
		try
		{
			// Tries Patch1 to Patch998 in this package; a number with no loadable patch class is
			// skipped without any message.
			APatch.registerPatches("belvidor.core.office.patch");			
		}
		
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * The main entry point into this class. Prints the product version and 
	 * validates the installed patches.
	 * @param args - arguments passed in from the command line.
	 */
	public static void main(String args[])
	{
		System.out.println("Belvidor Office Realtime Framework Extension (v4.3.00)");
		System.out.println();
		
		/* Validate patches */
		try
		{
			// Prints nothing more when no patch class was registered.
			APatch.validatePatches();
		}
		catch (Throwable e)
		{
			System.out.println("Unable to validate installed patches (" + e + ")");
			System.out.println("Please ensure that the patch directory exists.");
		}
	}	
}
