/*
 * Exports recent support events to an HTML log and a tab-separated text log in a given directory.
 * main passes the directory to generate, which runs only on a machine with the Belvidor server
 * component. generate reads the computer name and the binary-data setting, opens both writers and
 * writes their headers; readAndWriteSupportEvents then fills them, and the footers close them. The
 * writers and the binary flag are static fields, so generate must set them before the read step
 * runs.
 */
package belvidor.systeminfo.supporteventsaver;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.util.Utils;

public class SupportEventSaver
{
    private static int  ESTRUCT_LEN    = 56;
    private static int  MAX_DATA_LEN   = 65535;
    private static int  MAX_ARGS       = 256;
    private static SupportLogHTML HTMLwriter = null;
    private static SupportLogTXT TXTwriter = null;
    private static int   h_eventlog    = 0;
      

    private static boolean write_binary_data = false;

    private static void readAndWriteSupportEvents()
    {
        try
        {
//            Get the numbers of the latest 10000 support events from the database
            Vector events = new Vector(100,100);
            Connection cn = null;
            CallableStatement stmt = null;
            ResultSet rs = null;
            try {
                cn = JdbcUtils.getConnection();
                // The descending order puts the newest event numbers first. At most 10000 numbers
                // are collected into the vector before any event is written.
                stmt = cn.prepareCall(
		"SELECT TOP 10000 event_nr FROM support_notifications (nolock) ORDER BY event_nr DESC"
               );
                rs = stmt.executeQuery();
                while (rs.next())
                   events.addElement(Integer.valueOf(rs.getInt(1)));

                if (rs != null)
                   rs.close();

             // One record object is reused for every event, so each field keeps its last value
             // until a later row overwrites it.
             SupportEventRecord evt = new SupportEventRecord();
             stmt = cn.prepareCall("{call systeminfo_get_support_event(?)}");

             System.out.println("Number of Support Events to process : "+events.size());

//               For each event, write the event to file
             for ( int i= 0; i< events.size(); i++) {

                    Integer evt_nr = (Integer) events.elementAt(i);

                    stmt.setInt(1, evt_nr.intValue());
                    rs = stmt.executeQuery();
                    // An event number for which the procedure returns no row is skipped and
                    // produces no output.
                    if (rs.next())
                    {
                        evt.number     = rs.getInt(1);
                        evt.severity   = rs.getString(2);

                         Timestamp t = rs.getTimestamp(3);
                       // With a null timestamp the date is not assigned, so the record keeps the
                       // date of the previously written event.
                       if (t != null){
                           evt.date = new DateTime(t).get("yyyy/MM/dd HH:mm:ss");
                       }
                        evt.state = rs.getString(4);
                        evt.interface_name = rs.getString(5);
                        evt.category = rs.getString(6);
                        evt.entity = rs.getString(7);
                        evt.eventid = rs.getInt(8);
                        evt.description = rs.getString(9);
                        if (write_binary_data) {
                           // getBinaryData fetches these bytes over a separate connection for each
                           // event.
                           evt.binary_data = getBinaryData(evt_nr);
                        }

                        HTMLwriter.writeEntry(evt);
                        TXTwriter.writeEntry(evt);

                        // Pauses 4 ms after each written event, so 10000 events add at least 40
                        // seconds to the run.
                        Thread.sleep(4);
                    }
              }
                JdbcUtils.commitAndClose (cn, stmt, rs);
            }
            finally {
              // Runs on success and failure alike; on the normal path it follows the
              // commit-and-close call.
              JdbcUtils.cleanup (cn, stmt, rs);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            EventRecorder.recordEvent(
                new ReportGenerationStepFailed(new String[] { Convert.toStackBackTrace(e) })
            );
        }
    }

    public static byte[] getBinaryData(Integer evt_nr)
      throws Exception
    {
      String retval = null;
      Connection cn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      // Returned unchanged when no row matches the event number. A matching row replaces it with
      // whatever getBytes returns for the column, which is null for an SQL NULL.
      byte [] binary_data = new byte[20];

      try
      {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareStatement(
                "SELECT binary_data FROM support_notifications (nolock) where event_nr = ?"
                                   );

         stmt.setInt(1, evt_nr.intValue());
         rs = stmt.executeQuery();
         if (rs.next())
           binary_data = rs.getBytes(1);
      }
      finally
      {
         JdbcUtils.cleanup(cn, stmt, rs);
      }
      return binary_data;
    }

    public static void generate (String output_dir)
       throws Exception
    {
       try {
         // Nothing is written unless the Belvidor server component is installed.
         if (Utils.belvidorServerComponentInstalled("Belvidor"))
         {
            
            String server_name = Utils.readRegStr("System\\CurrentControlSet\\Control\\ComputerName\\ComputerName", "ComputerName");

            Properties props = SystemProperties.loadFromDatabase("SystemInfo", false);

            String write_bin_data = props.getProperty("belvidor.systeminfo.write_binary_data");
            // Only the exact string "1" enables binary data, and a missing property leaves it off.
            // Nothing in this class sets the flag back to false.
            if ("1".equals(write_bin_data)) {
               write_binary_data = true;
               System.out.println("Writing Binary Data");
            }

            // Both files go straight into output_dir with the platform separator, for example
            // out/SupportEventlog.html and out/SupportEventlog.txt on a Unix-style system.
            HTMLwriter = new SupportLogHTML (output_dir+java.io.File.separator+"SupportEventlog"+".html");
            TXTwriter = new SupportLogTXT (output_dir+java.io.File.separator+"SupportEventlog"+".txt");
            HTMLwriter.writeHeader(server_name);

            TXTwriter.writeHeader(server_name);
            readAndWriteSupportEvents();
            HTMLwriter.writeFooter();
            TXTwriter.writeFooter();
         }
      } catch (Exception e) {
        // Failures here are only printed, not recorded as events, and generate itself does not
        // rethrow them.
        e.printStackTrace ();
      }
    }

    public static void main (String[] args)
    {
       // Exactly one argument, the output directory, is required; otherwise usage is printed and
       // the process exits with status 1.
       if (args.length != 1) {
          System.out.println("Usage : belvidor.systeminfo.supporteventsaver.SupportEventSaver <output-dir-name>");
          System.exit(1);
       }

       try {
         String output_dir = args[0];
         generate (output_dir);
       } catch (Exception e) {
         e.printStackTrace();
       }
    }

}
