/*
 * Registers performance definitions for an interchange driver, taken from a perfmon subpackage
 * next to the driver class. The constructor works out that package from the driver's class name,
 * and register adds the interchange definitions before the base ones.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.APerfDefnsLoader;
import belvidor.core.node.perfmon.InterchangePerfDefns;

/**
 * Interchange PerfDefnsLoader
 */
class InterchangePerfDefnsLoader extends APerfDefnsLoader
{
   protected void registerPerfDefns()
   {
      InterchangePerfDefns.register();
   }

   /**
    * APerfDefnsLoader presumably looks up perfmon classes under this package.
    */
   protected String getBasePackage()
   {
      // NB: perfmon classes must live in subpackage called "perfmon"

      return(driver_package);
   }

   /**
    * For example, "x.y.Driver" gives "x.y" and then "x.y.perfmon"; a name without a dot makes
    * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
    */
   InterchangePerfDefnsLoader(String driver_class_name)
   {
      String driver_class_pkg = driver_class_name.substring(0, driver_class_name.lastIndexOf('.'));
      driver_package = driver_class_pkg + ".perfmon";
   }

   public void register() throws Exception
   {
      // The interchange definitions are registered before registerBase runs.
      registerPerfDefns();
      registerBase();
   }

   private String driver_package;
}
