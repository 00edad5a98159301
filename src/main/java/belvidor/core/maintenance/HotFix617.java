/*
 * Describes one hot fix and checks, through the base class's checkFileDate, that an SSL PKI
 * processor class, its nested classes and this hot fix class all match one date string. The
 * private helper is a separate database probe. It opens a JdbcUtils connection, calls sp_helptext
 * with a procedure name, and returns true only if at least one row comes back, treating any
 * exception as absent.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 258584 Transaction Manager - Out of memory error logged
  */

public class HotFix617 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 258584: Transaction Manager - Out of memory error logged";
   }

   protected void
   doValidation()
   {
      // Java stores each nested class in its own Outer$Inner.class file, so every nested class is
      // listed and checked separately alongside the outer class.
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class",                     "2009/02/11");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class",          "2009/02/11");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class",           "2009/02/11");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class",     "2009/02/11");
      checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class",           "2009/02/11");
      // The hot fix class itself is included so that an older copy of this checker is also caught.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix617.class",                    "2009/02/11");
   }


   // ------------------------------------------------------------------------------------------
   // private
   // ------------------------------------------------------------------------------------------
   private boolean
   isStoredProcedurePresent(String stored_procedure)
   {
      // The default false covers the empty-result case and every exception path.
      boolean      is_present = false;
      Connection   cn         = null;
      CallableStatement stmt = null;
      ResultSet rs            = null;

      try
      {
         cn = JdbcUtils.getConnection();
         // The JDBC escape syntax lets the driver translate this into the server's native call
         // form.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // Any row means the procedure's text exists; for example, a procedure of ten lines gives
         // ten rows, but only the first is read.
         if (rs.next())
         {
            is_present = true;
         }
         // Reached only after a successful query; the finally block still calls cleanup on the
         // same three objects afterwards.
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Exceptions are deliberately not rethrown; the caller just sees false.
         is_present = false;
      }
      finally
      {
         try
         {
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // The failure is printed with the procedure name and stack trace, but the already
            // decided result is still returned.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure+ "'.");
            e.printStackTrace();
         }
      }

      return is_present;
   }


}
