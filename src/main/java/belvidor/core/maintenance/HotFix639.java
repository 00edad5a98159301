/*
 * Describes one hot fix and validates it by passing each of its delivered class files, plus this
 * hot fix class, with one shared date string to the base class's checkFileDate. The files span the
 * environment, event-recorder and util packages under %CLASSES%, and nested classes are listed one
 * by one. A private helper checks for a stored procedure by calling sp_helptext over a JdbcUtils
 * connection and treating any returned row as present.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 512461: Additional logging of database locks
  */

public class HotFix639 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 512461: Additional logging of database locks";
   }

   protected void
   doValidation()
   {
      // The outer class and each of its three nested classes are separate class files, so all four
      // are listed.
      checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2009/08/12");
      // The event classes come as a pair, one with a cause and one without, and both must be
      // present and current.
      checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2009/08/12");
      // The locking scribe and the locking-info utility are checked alongside the debug-output
      // classes they are listed with.
      checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2009/08/12");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2009/08/12");


      // Checked last, after every delivered file, with the same date as the rest.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix639.class", "2009/08/12");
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
         // The connection comes from JdbcUtils; nothing here chooses which database it points at.
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // Only existence is tested; the procedure text in the rows is never read.
         if (rs.next())
         {
            is_present = true;
         }
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Errors are swallowed, so the caller cannot tell a failure from absence.
         is_present = false;
      }
      finally
      {
         try
         {
            // Always runs, so the connection, statement and result set are released on every path.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // Only a cleanup error reaches the console; the return value is unaffected.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure+ "'.");
            e.printStackTrace();
         }
      }

      return is_present;
   }
}
