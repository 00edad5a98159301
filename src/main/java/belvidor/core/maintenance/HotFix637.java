/*
 * Describes one hot fix and validates it by passing a transaction-extract class, its nested class
 * and this hot fix class, each with a date string, to the base class's checkFileDate. A private
 * helper probes for a stored procedure by name through sp_helptext on a JdbcUtils connection,
 * returning true only when a row comes back.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 27899 The belvidor.core.extract.TranExtract class does not cater for BIGINT
  * transaction numbers.
  */

public class HotFix637 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 27899: The belvidor.core.extract.TranExtract class does not cater for BIGINT transaction numbers.";
   }

   protected void
   doValidation()
   {
      checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranExtract.class",                   "2009/07/16");
      // The nested class has its own Outer$Inner.class file, so it is checked separately from the
      // outer class.
      checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranExtract$ReconGranularity.class",  "2009/07/16");
      // The hot fix class is checked against its own date string, which need not match the classes
      // it delivers.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix637.class",              "2009/07/17");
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
         // Uses the JDBC call escape so the driver forms the server call.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // Any row at all is taken as proof that the procedure exists.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Every exception, whatever its cause, is reported as false.
         is_present = false;
      }
      finally
      {
         try
         {
            // Releases whatever was opened, even if an exception occurred partway through.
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
