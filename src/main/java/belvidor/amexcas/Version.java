/*
 * Holds the application's version string and, when the class is first loaded, registers the
 * hotfixes of the maintenance package, ignoring any failure. Info hands that version to
 * ApplicationVersion. Main prints the display string and the raw version, then validates the
 * installed hotfixes.
 */
package belvidor.amexcas;

import belvidor.core.ApplicationVersion;
import belvidor.core.maintenance.AHotFix;

public class Version
{
  public static String version = "v5.2.00.515618-r4.3";

  public static String date = "23 April 2010";

  static
  {
    try {
      AHotFix.registerHotFixes("belvidor.amexcas.maintenance");
    }
    catch(Throwable e){
      // hotfix registration failures are ignored
    }
  }

  public static class Info extends ApplicationVersion
  {
    public Info()
    {
      super(version);
    }
  }

  public static void main(String[] args)
  {
    System.out.println("AmexCas "+new Info().getDisplayString());
    System.out.println("("+version+")");

    // A validation failure of any kind is caught and printed with a hint, so main does not end
    // with an exception from this call.
    try {
      AHotFix.validatePackageHotfixes("belvidor.amexcas.maintenance");
    }
    catch(Throwable e)
    {
      System.out.println("Unable to validate installed hotfixes (" + e + ")");
      System.out.println("Please ensure that the maintenance directory exists.");
    }  
  }
}
