/*
 * Declares a small maintenance update through AHotFix: a constant description, date checks on two
 * event class files and this class's own file, and a private database probe for whether a stored
 * procedure exists.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix135 extends AHotFix
{

   protected String getVersionString()
   { return("HEAT 507991: Node Integration logs an event for every remote disconnect"); }

   /**
    * Unlike the other validations in this package, this one checks no native binary, only class
    * files, all with one date string.
    */
   protected void doValidation()
   {
      checkFileDate ("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IntegrationDriverConnectedToRemote.class", "2007/04/18");
      checkFileDate ("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IntegrationDriverDisconnectedFromRemote.class", "2007/04/18");
      
      checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix135.class", "2007/04/18");
   }

   /**
    * Calls sp_helptext with the name bound as a parameter and reports true when a first row comes
    * back. Any exception before the result is returned resets the answer to false.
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
