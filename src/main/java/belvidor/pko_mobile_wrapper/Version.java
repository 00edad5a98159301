/*
 * Holds the module's version string and registers its hot fixes when the class loads; main prints
 * the version and checks the installed hot fixes.
 */
package belvidor.pko_mobile_wrapper;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
   public static String version = "v1.0.00.00000-r4.3";
   public static String date    = "26 November 2012";

   static
   {
      try
      {
         // Any failure is swallowed, so loading the class never fails because of hot-fix
         // registration.
         AHotFix.registerHotFixes("belvidor.pko_mobile_wrapper.maintenance");
      } catch (Throwable t) { }
   }

   public static void main(String[] args)
   {
    
      System.out.println("PkoMobileWrapper " + (new Info().getDisplayString()));
      System.out.println("(" + version + ")");

      try
      {
         // Errors are printed on the console rather than ending main with an exception.
         AHotFix.validatePackageHotfixes("belvidor.pko_mobile_wrapper.maintenance");
      } catch (Throwable e)
      {
         System.out.println("Unable to validate installed hotfixes (" + e + ")");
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
