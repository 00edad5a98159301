/*
 * Validates one hot fix by checking its own class file's date through the base checkFileDate and
 * then confirming that a named rollback stored procedure exists. The private helper returns true
 * only if sp_helptext yields a row for that name. doValidation turns the boolean into one of two
 * console messages and carries on either way.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 511033: TM-EFT: STAN is 000000 in Visa/MasterCard authorization message.
  */

public class HotFix634 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 511033: TM-EFT: STAN is 000000 in Visa/MasterCard authorization message";
   }

   protected void
   doValidation()
   {
      // Only the hot fix class is date-checked here; the rest of the validation is the stored
      // procedure probe.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix634.class", "2009/07/07");

      // check for stored procedure
      if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch634_tm_alloc_sys_trace"))
      {
         // Success is only printed; nothing is returned or thrown to signal it.
         System.out.println("      Stored Procedure changes applied successfully.");
      }
      else
      {
         // Also reached when the database is unreachable, since the helper returns false for any
         // exception.
         System.out.println("      Stored Procedure changes were NOT applied successfully.");
      }
   }

   private boolean
   isStoredProcedurePresent(String stored_procedure)
   {
      boolean      is_present = false;
      Connection   cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;

      try
      {
         cn = JdbcUtils.getConnection();
         // sp_helptext returns the stored text of the named object, so a row proves the procedure
         // is defined.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Catching Exception rather than SQLException also turns unchecked failures, such as a
         // null connection, into false.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs after both the success and failure paths so the connection is released either
            // way.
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
