/*
 * Labels one hot fix and validates it by passing two paths, each with a date string, to the base
 * class's checkFileDate. One is the fix's own class under %CLASSES%, and the other is a form
 * source file under %POSTILIONDIR%. A private helper can test for a stored procedure by calling
 * sp_helptext over a JdbcUtils connection.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 28973 DELPHI-SDK: Contactless support added to POS Data Codes
  */

public class HotFix653 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 28973: DELPHI-SDK: Contactless support added to POS Data Codes";
   }

   protected void
   doValidation()
   {
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix653.class",  "2009/10/16");
      // This entry is a source file rather than a class file, so it is located under the install
      // root instead of the class tree.
      checkFileDate("%POSTILIONDIR%\\core\\gui\\forms\\mPosDataCodeConst.pas",  "2009/10/16");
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
         // The name is bound as a parameter to the system procedure call.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // A row returned means the procedure is defined; no row leaves false.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Any exception, from connecting or querying, is reported as absent.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs in all cases so the opened resources are released.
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
