/*
 * Holds the driver's version constants and, during class initialisation, registers hot fixes from
 * the maintenance package. The main method prints a display string built by the nested Info class,
 * then the version, then validates installed hot fixes, printing a hint instead of failing if that
 * check throws.
 */
package belvidor.giftcards;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

/**
 * Used to represent the Version of the GiftCards Driver
 * 
 */
public class Version
{

   static
   {
      // Catching Throwable keeps a failed registration from making class initialisation itself
      // fail.
      try
      {
         AHotFix.registerHotFixes( "belvidor.giftcards.maintenance" );
      }
      catch (Throwable t)
      {
         // do not allow hot fix registration exception to propogate further
      }
   }

   public static final String version = "v1.0.00.00000-r4.2";
   public static final String date    = "05 October 2006";

   public static void main( String[] args )
   {
      System.out.println( new StringBuffer("GiftCards ").append( new Info().getDisplayString() ).toString() );
      System.out.println( new StringBuffer("(").append( version ).append( ")" ).toString() );
      try
      {
          AHotFix.validatePackageHotfixes( "belvidor.giftcards.maintenance" );
      }
      catch( Throwable e )
      {
          System.out.println( new StringBuffer("Unable to validate installed hotfixes (").append( e ).append( ")" ).toString() );
          System.out.println( "Please ensure that the maintenance directory exists." );
      }
   }

   public static class Info
      extends ApplicationVersion
   {
      public Info()
      {
         // Passes the version constant to ApplicationVersion, whose display string main prints.
         super( version );
      }
   }
}
