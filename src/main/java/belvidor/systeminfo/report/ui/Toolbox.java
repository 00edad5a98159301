/*
 * Queries the ui_downloadserver table and steps through its rows, after printing the category
 * label to standard output. The result set and the statement are closed in a finally block. Any
 * exception is printed and recorded as a ReportGenerationStepFailed event, so callers never see
 * it.
 */
package belvidor.systeminfo.report.ui;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;

public class Toolbox
{
  /**
   * Reads the rows of the ui_downloadserver table; nothing is written from them.
   */
  public static void saveUIDownloadServer (Connection cn, String category)
  {
    try {
      System.out.println("Write "+category);

      String property_help = "Information read from the ui_download_server";
      Statement stmt = null;
      ResultSet rs = null;
      try {
        stmt = cn.createStatement();
        rs = stmt.executeQuery("select port_number,root_directory,host_name,* from ui_downloadserver (nolock)");
        int i = 1;
        while (rs != null && rs.next()){
        }
      }
      finally {
        // The result set is closed before its statement. The null checks cover a failure in
        // createStatement or executeQuery that happens before either variable is assigned.
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) }));
    }
  }

}
