/*
 * Validates one hot fix in two steps. First comes a date check of its own class file through the
 * base checkFileDate, then a database check that a named rollback stored procedure exists. The
 * private helper opens a JdbcUtils connection, runs sp_helptext on the name, and turns "a row came
 * back" into true. doValidation only prints a success or failure line from that boolean and never
 * throws because of it.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
  * Fix for HEAT 258408: NORM: Duplicate transaction takes an exceptionally long tome to normalize
  */
public class HotFix606 extends AHotFix
{

   protected String
   getVersionString()
   {
      return "HEAT 258408: NORM: Duplicate transaction takes an exceptionally long tome to normalize";
   }

   protected void
   doValidation()
   {
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix606.class", "2008/10/01");

      // check for stored procedure
      if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch606_tm_tran_legs_insert"))
      {
         // The result is reported only as console output, so a missing procedure neither stops
         // validation nor raises an error.
         System.out.println("      Stored Procedure changes applied successfully.");
      }
      else
      {
         // Printed both when the procedure is absent and when the database could not be queried,
         // because the helper maps both to false.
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
         // The procedure name is bound as a parameter, not spliced into the call text.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         if (rs.next())
         {
            // One row is enough; the definition text itself is never read.
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // This branch and an absent procedure return the same false to doValidation.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs whether or not the query succeeded, so a connection opened before a failure is
            // still released.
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
