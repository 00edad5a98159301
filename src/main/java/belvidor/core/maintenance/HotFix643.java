/*
 * Describes one hot fix and validates it by passing every class file of a timed hashtable family
 * to the base class's checkFileDate under %CLASSES%, all with one shared date string. The family
 * covers the persistent variant, the base table and its manager, together with their nested and
 * anonymous classes and this hot fix class. Each path is checked independently, so a stale or
 * missing file is detected on its own entry. A private helper can test for a stored procedure via
 * sp_helptext over a JdbcUtils connection.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/** Hot fix for heat 513141: SDK: Persistent Timed Hashtable cleaning of expired elements could cause 610s
  */

public class HotFix643 extends AHotFix
{
   protected String
   getVersionString()
   {
      return "HEAT 513141: SDK: Persistent Timed Hashtable cleaning of expired elements could cause 610s";
   }

   protected void
   doValidation()
   {
      // The persistent table and its five nested classes come first, each as its own file.
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable$Column.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable$NullListener.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable$TableDescription.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable$TimedHashtablePackageUser.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\PersistentTimedHashtable$TypeModifier.class", "2009/08/24");
      // The base table's class and its nested classes follow, since the persistent variant ships
      // alongside them.
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable.class", "2009/08/24");
      // Java names anonymous classes Outer$1, so this entry covers an anonymous class inside
      // TimedHashtable, which must be current too.
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$1.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$Element.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$IPackageUser.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$IUser.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$Node.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtable$NodeEnumeration.class", "2009/08/24");
      // The manager and its three nested classes are listed last among the delivered files,
      // including the cleaner thread and expiry notification types.
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtableManager.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtableManager$CleanerThread.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtableManager$ExpiredTimerNotification.class", "2009/08/24");
      checkFileDate("%CLASSES%\\postilion\\core\\util\\TimedHashtableManager$NotifierProcessor.class", "2009/08/24");
      // The hot fix class is checked with the same date string as the files it delivers.
      checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix643.class", "2009/08/24");
   }

   private boolean
   isStoredProcedurePresent(String stored_procedure)
   {
      // Defaults to false so that empty results and all failures report absence.
      boolean      is_present = false;
      Connection   cn         = null;
      CallableStatement stmt = null;
      ResultSet rs            = null;

      try
      {
         cn = JdbcUtils.getConnection();
         // sp_helptext is the SQL Server system procedure that returns an object's definition text
         // row by row.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         // Only the first row is examined, to prove existence.
         if (rs.next())
         {
            is_present = true;
         }
         // Reached only on success; the finally block then calls cleanup on the same objects as
         // well.
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // All exceptions map to false and are not rethrown to the caller.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs on every path so the connection is released whether or not the query worked.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // Cleanup errors go to the console with a stack trace, and the result stays as
            // decided.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure+ "'.");
            e.printStackTrace();
         }
      }

      return is_present;
   }
}
