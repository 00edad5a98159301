/*
 * Describes one hot fix and validates its install. getVersionString supplies a fixed label, and
 * doValidation hands a list of class-file paths under the %CLASSES% placeholder, each with a date
 * string, to checkFileDate in the AHotFix base class. A private helper reports whether a named
 * stored procedure exists by running sp_helptext over a JdbcUtils connection.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 23263: Add mandatory Visa payWave tags to field 127.25
  */

public class HotFix601 extends AHotFix
{
   protected String
   getVersionString()
   {
      // The label is a constant, so every call returns the same text, and it says nothing about
      // which files are checked.
      return "HEAT 23263: Add mandatory Visa payWave tags to field 127.25";
   }

   protected void
   doValidation()
   {
      // Each path starts with the %CLASSES% placeholder and pairs with a year/month/day string;
      // checkFileDate in the base class decides how the placeholder is expanded and what the date
      // is compared with.
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\IccData.class",                        "2008/09/01");
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\IccRequest.class",                     "2008/09/01");
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\IccResponse.class",                    "2008/09/01");
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\IssuerActionCode.class",               "2008/09/01");
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\ObjectFactory.class",                  "2008/09/01");
      checkFileDate("%CLASSES%\\postilion\\core\\xml\\iccdata\\BelvidorPrivateIccResponseData.class","2008/09/01");
      // The hot fix's own class is checked with the same date as the classes it ships.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix601.class",                       "2008/09/01");
   }

   private boolean
   isStoredProcedurePresent(String stored_procedure)
   {
      // Starts false so that every path that never reads a row reports the procedure as absent.
      boolean      is_present = false;
      Connection   cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;

      try
      {
         cn = JdbcUtils.getConnection();
         // sp_helptext is the SQL Server system procedure that returns the definition text of the
         // named object, one row per line.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // Only the presence of a first row matters; an empty result leaves the answer false.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Any exception here, such as a failed connection or the server's error for an unknown
         // name, yields false instead of propagating.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs on every path, so the objects are released even when the query threw before
            // commitAndClose was reached.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // A cleanup failure is only printed; it does not change the value returned.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure+ "'.");
            e.printStackTrace();
         }
      }

      return is_present;
   }
}
