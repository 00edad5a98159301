/*
 * Declares a maintenance update through AHotFix: it supplies a constant description and checks the
 * date strings of a group of time-zone and date-time class files plus one native library. It also
 * has a private helper that asks the database, through sp_helptext, whether a stored procedure
 * exists, and reduces every failure to false.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix121 extends AHotFix
{
   protected String getVersionString()
   { return("HEAT 17315: Support for JVM-independent time zones"); }

   /**
    * All the class files, including this class's own, share one date string, and the library at
    * the end uses the same string.
    */
   protected void doValidation()
   {
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\TimeZone.class",        "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\TimeZone$ATimeZoneStrategy.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy$SystemTime.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy$TimeZoneInfo.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\DateTime.class",        "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\DateTime$SystemTime.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\env\\ResetTimeZoneOffsets.class", "2007/02/21");
      checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix121.class", "2007/02/21");

      // The only entry under the native-binary root placeholder; the others resolve under the
      // class root.
      checkFileDate("%POSTILIONDIR%\\core\\bin\\post_win32.dll", "2007/02/21");
   }

     /**
      * Returns true only when sp_helptext yields a row for the name; a connection, statement or
      * commit exception gives false, and a cleanup error is only printed.
      */
     private boolean isStoredProcedurePresent (String stored_procedure)
   {
      boolean  is_present = false;
      Connection    cn    = null;
      CallableStatement  stmt = null;
      ResultSet       rs    = null;
      
      try
      {
         cn    = JdbcUtils.getConnection();

         stmt = cn.prepareCall( "{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         
         if (rs.next())
         {
            is_present = true;
         }
         
         JdbcUtils.commitAndClose (cn, stmt, rs); 
      }
      catch (Exception e)
      {
         is_present = false;
      }
      finally
      {
         try 
         {
            JdbcUtils.cleanup (cn, stmt, rs);
         }
         catch (SQLException e)
         {
            System.out.println ( "      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
            e.printStackTrace();
         }
      }
      return( is_present );
   }
}
