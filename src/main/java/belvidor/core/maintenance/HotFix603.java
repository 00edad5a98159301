/*
 * Identifies one hot fix by a fixed label and validates it by passing two paths, each with a date
 * string, to the base class's checkFileDate. One path is the fix's own class under %CLASSES%, and
 * the other is a native library under %POSTILIONDIR%. A private helper can test for a stored
 * procedure via sp_helptext.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
  * Fix for HEAT 768152: Memory leaks occur with connections using Asynchronous TCP/IP
  */

public class HotFix603 extends AHotFix
{

   protected String
   getVersionString()
   {
      return "HEAT 768152: Memory leaks occur with connections using Asynchronous TCP/IP";
   }

   protected void
   doValidation()
   {
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix603.class", "2008/09/01");
      // A second placeholder root is used because this library lives outside the class tree.
      checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll", "2008/09/01");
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
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // A returned row is the only way to get true; an empty result or any exception both give
         // false.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Swallowing the exception makes a database failure indistinguishable from a missing
         // procedure.
         is_present = false;
      }
      finally
      {
         try
         {
            // Cleanup runs even after commitAndClose has run, and its own errors are printed
            // without changing the result.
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
