/*
 * Builds the UserInterfaces section of the system information report. save first checks that the
 * component is installed and opens one ODBC connection. It then writes the registry version and
 * dumps three tables, all under the same GROUP label with one category each. Every step catches
 * and records its own failure, so one failing section does not stop the later ones, and save
 * cleans up the connection afterwards.
 */
package belvidor.systeminfo.report.ui;

import java.sql.Connection;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.util.DbTools;
import belvidor.systeminfo.util.Utils;

public class UIInformation extends SystemInfoReport
{
  /**
   * Group label shared by every property and table dump this class writes.
   */
  static String GROUP = "Belvidor UserInterfaces Information";


  /**
   * Write the Framework Settings
   */
  private static void writeUIFrameworkSettings (Connection cn, String category, SystemInfoConfig cfg)
  {
    Toolbox.saveUIDownloadServer(cn, "Framework Settings");
 
  }
  
  /**
   * Write the UI applications
   */
  private static void writeUIApplications (Connection cn, String category, SystemInfoConfig cfg)
  {
    try {
    System.out.println("Write "+category);

    // Dumps ui_applications with its rows grouped by the name column.
    DbTools.dumpDatabaseTableUsingGroupColumn(cn, "ui_applications", "name", GROUP, category);
      
    } catch (Exception e) {
      e.printStackTrace();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }
  
  private static void writeUIDomains (Connection cn, String category, SystemInfoConfig cfg)
  {
    try {
      System.out.println("Write "+category);

      DbTools.dumpDatabaseTableUsingGroupColumn(cn, "ui_domains", "name", GROUP, category);
      
    } catch (Exception e) {
      e.printStackTrace ();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }  
  
  private static void writeUIAuditConfig (Connection cn, String category, SystemInfoConfig cfg)
  {
    try {
      System.out.println("Write "+category);

      // Audit rows are grouped by domain_id rather than by name.
      DbTools.dumpDatabaseTableUsingGroupColumn(cn, "ui_audit_config", "domain_id", GROUP, category);
      
    } catch (Exception e) {
      e.printStackTrace ();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }
  
  private static void writeUISoftwareInformation (String category, SystemInfoConfig cfg)
  {
    try {
    System.out.println("Write "+category);

    // Registry path under the SOFTWARE hive; the doubled backslashes are Java escapes for single
    // separators.
    String regroot = "SOFTWARE\\Mosaic Software\\"+"UserInterfaces";      
      String version  = Utils.readRegStr(regroot, "Version");
      String property_help = "Information read from the Software\\Mosaic Software\\UserInterfaces Registry key";
      // The version is written as property Version under the name UserInterfaces, with the
      // registry key given as its help text.
      writeProperty(GROUP, category, "UserInterfaces", "Version", version, property_help);

    } catch (Exception e) {
      e.printStackTrace ();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }
  
  
  
  /**
   * Dump all the required information to files.
   */
  public static void save (SystemInfoConfig cfg)
  {
    try {
      // Nothing is written, and no connection is opened, unless the UserInterfaces component is
      // reported as installed.
      if (Utils.belvidorComponentInstalled("UserInterfaces")) {
        Connection cn = null;
          try {
            cn = JdbcUtils.getConnection ("jdbc:odbc:belvidor");
            // A null connection skips every step, including the registry read that does not need
            // the database.
            if (cn != null) {
              
              writeUISoftwareInformation("UserInterfaces Software", cfg);
              writeUIApplications(cn, "Applications", cfg);
              writeUIDomains(cn, "Domains", cfg);
              writeUIAuditConfig(cn, "Audit Config", cfg);

            }
          }
          finally { if (cn != null) JdbcUtils.cleanup (cn); }
      }
    } catch (Exception e) {
      // Reached only by failures outside the individual steps, such as the installation check,
      // opening the connection or the cleanup.
      e.printStackTrace ();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }

}
