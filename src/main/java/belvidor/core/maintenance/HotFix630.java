/*
 * Labels one hot fix and validates it by asking the base class's checkFileDate about two files:
 * the fix's own class under %CLASSES% and an executable under %POSTILIONDIR%, both with the same
 * date string. A private helper checks for a stored procedure by running sp_helptext over a
 * JdbcUtils connection.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 509323 UI-DELPHI: Insufficient memory error in Audit Trail Query for large queries
  */

public class HotFix630 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 509323: UI-DELPHI: Insufficient memory error in Audit Trail Query for large queries";
   }

   protected void
   doValidation()
   {
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix630.class", "2009/05/14");
      // The executable lives under a different placeholder root than the class files, so it needs
      // its own path prefix.
      checkFileDate("%POSTILIONDIR%\\core\\bin\\q_AuditTrail.exe", "2009/05/14");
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
         // The name is passed as a bound parameter to sp_helptext.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // True depends only on whether a first row exists; its contents are ignored.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Any failure, including a connection that could not be opened, ends here as false.
         is_present = false;
      }
      finally
      {
         try
         {
            // cleanup runs on every path, after commitAndClose on success or straight after an
            // exception.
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
