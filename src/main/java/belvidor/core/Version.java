/*
 * Holds the SDK version string and the versions of the build tools. Loading the class registers
 * hotfixes and ignores any failure. main prints the parsed display form, the raw string and the
 * tool versions, then validates package hotfixes and prints a hint if that throws.
 */
package belvidor.core;

import belvidor.core.maintenance.AHotFix;

public class Version
{

// static variables: 

	public static String	version	= "v4.3.01.163802";
	public static String	version_jvc	= "6.00.8343";
	public static String	version_jview	= "5.00.3810";

// SDK one-time start-up processing: 

	static
	{
		try
		{		
			// Runs before SDKVersion's static block can parse the version, because that block
			// reads this class's field.
			AHotFix.registerHotFixes();
		}
		catch (Throwable e)
		{
			// registration failures are ignored
		}
	}

	public static void main( String[] args )
	{
		System.out.println( "Belvidor Realtime Framework " + new SDKVersion( version ).getDisplayString() );
		System.out.println( "(" + version + ")" );
		System.out.println( "" );
		System.out.println( "   Tools used to build this version of Belvidor:" );
		System.out.println( "" );
		System.out.println( "      MS Java VM       : jview.exe --> Version " + version_jview );
		System.out.println( "      MS Java Compiler : jvc.exe   --> Version " + version_jvc );
		try
		{
			AHotFix.validatePackageHotfixes();
		}
		catch (Throwable e)
		{
			System.out.println( "Unable to validate installed hotfixes (" + e + ")" );
			System.out.println( "Please ensure that the maintenance directory exists." );
		}
	}
}
