/*
 * Command-line tool that installs or removes the performance counters of the component named in
 * PerfDefns. main dispatches on its first argument. install has PerfDefns register the map,
 * initializes PerfMapManager, then reads the map metadata back by component name to print counts.
 * uninstall asks RegistryManager to remove that name. Both print registry errors and stack traces
 * instead of rethrowing them.
 */
package belvidor.core.apps.hsm.perfmon;

import belvidor.core.util.perfmon.IPerfMapMetaData;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.RegistryManager;

public class Installer {
  private static final String COMPONENT_NAME =  PerfDefns.COMPONENT_NAME;
  
  public static void uninstall() {
    System.out.println("Uninstalling counters for '"+COMPONENT_NAME+"'...");
    try {
      RegistryManager.uninstall(COMPONENT_NAME);
      System.out.println("Uninstallation completed without errors");
    }
    catch (RegistryManager.RegistryError e) {
      System.out.println("A registry access error occurred: "+e.getMessage());
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args)  {
    if (args == null || args.length < 1) {
      showUsage("Insufficient arguments");
      // The exit is needed because without it, args[0] below would throw on a missing argument.
      System.exit(-1);
    }
    
    String sw = args[0];
    if (sw.equalsIgnoreCase("-install")) {
      install();
    }
    else if (sw.equalsIgnoreCase("-uninstall")) {
      uninstall();
    }
    else {
      // An unknown switch prints usage but returns normally, unlike the missing-argument case.
      showUsage("Unknown switch '"+sw+"'");
    }
  }
  
  public static void install() {
    
    System.out.println("Installing counters for '"+COMPONENT_NAME+"'...");
    try {
      
      // A failed registration throws, so the catches below report it and no success is printed.
      PerfDefns.register();
      PerfMapManager.initialize();
      
      System.out.println("Installation completed without errors");
      
      IPerfMapMetaData meta_data = PerfMapManager.getMapMetaData(COMPONENT_NAME);
      int objects      = meta_data.getPerformanceObjectsCount(); 
      int counters     = meta_data.getPerformanceCountersCount();
      // Items are the sum of both counts, so for example 2 objects and 5 counters print 7.
      int items        = objects + counters;
      System.out.println("Installed "+items+" performance item(s) ("+objects+" object(s), "+counters+" counter(s))");
      System.out.println("Counters are indexed from "+meta_data.getBaseIndex());
    }
    catch (RegistryManager.RegistryError e) {
      System.out.println("A registry access error occurred: "+e.getMessage());
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }    
  
  private static void showUsage(String err) {
    System.out.println(err);
    System.out.println();
    System.out.println("Usage: Installer <-install|-uninstall>");
    return;
  }
}
