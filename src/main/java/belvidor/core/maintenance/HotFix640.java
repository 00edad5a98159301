/*
 * Describes one hot fix and validates it by handing the SSL endpoint filter class, its four nested
 * classes and this hot fix class to the base class's checkFileDate with date strings. A private
 * helper can ask the database whether a named stored procedure exists by calling sp_helptext
 * through a JdbcUtils connection. It returns true only when at least one row comes back.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 26344: Transaction Manager down with 610/612s after RESYNC due to deadlock
  */

public class HotFix640 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 26344: Transaction Manager down with 610/612s after RESYNC due to deadlock.";
   }

   protected void
   doValidation()
   {
      // The outer class and each nested class are separate files, so one missing or stale nested
      // class is detected on its own.
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayInputStream.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayOutputStream.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayStreamTransport.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$SSLTransportThread.class", "2009/08/12");
      // The hot fix class carries a date string of its own, distinct from the one used for the
      // filter classes.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix640.class", "2009/08/13");
   }

   private boolean
   isStoredProcedurePresent(String stored_procedure)
   {
      boolean      is_present = false;
      Connection   cn         = null;
      CallableStatement stmt = null;
      ResultSet rs            = null;

      try
      {
         cn = JdbcUtils.getConnection();
         // sp_helptext returns the named object's definition; an unknown name produces a server
         // error, not rows.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // A single row is enough to answer true.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Any exception, including that server error, falls through to false.
         is_present = false;
      }
      finally
      {
         try
         {
            // Cleanup is attempted on every path, including after a failed getConnection when the
            // objects may still be null.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure+ "'.");
            e.printStackTrace();
         }
      }

      return is_present;
   }
}
