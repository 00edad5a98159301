/*
 * Holds the application version string and exposes it through an ApplicationVersion subclass.
 * Loading the class registers hot fixes from the postforex maintenance package and ignores any
 * failure there. main prints the display string and the raw version, then validates the installed
 * hot fixes, printing a hint instead of failing when validation throws.
 */
package belvidor.postforex;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
    public static String
        version=
            "v1.19.00.334057-r4.3";
            
    public static String
        date= 
            "15 August 2010";
            
    public static class
        Info extends ApplicationVersion
    {
        public Info( )
        {
            super( version );
        }

    }

    static
    {
        try
        {
            // The static block runs once, when the class is first initialized, so registration
            // happens before main or Info is used.
            AHotFix.registerHotFixes( 
                "belvidor.postforex.maintenance" );
        }
        catch( Throwable t )
        {
        }
    }

    public static void main( String[] args )
    {
        System.out.println( "PostForex "+ new Info( ).getDisplayString( ) );
        System.out.println( "("+ version +")" );
        try
        {
            AHotFix.validatePackageHotfixes( 
                "belvidor.postforex.maintenance" );
        }
        catch( Throwable e )
        {
            System.out.println( "Unable to validate installed hotfixes ("+ e +")" );
            System.out.println( "Please ensure that the maintenance directory exists." );
        }
    }
}
