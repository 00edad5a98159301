/*
 * Gathers install, operating-system and database facts from registry keys and SQL Server and
 * stores each as a (category, name, value) row in tm_properties. main first deletes old rows other
 * than "System Name", then runs the core, operating-system, database and node writers in that
 * order. Each writer opens its registry keys, calls writeProperty once per value and closes the
 * keys. writeProperty and the space queries open their own connection per call and print database
 * errors instead of throwing, so one failed row does not stop the others. An exception thrown
 * while opening a registry key ends main at that writer.
 */
package belvidor.core.tranmgr;

import com.ms.util.SystemVersionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;

/*
 * Collects system information from the registry and the database and writes it
 * to the tm_properties table.
 */

public class SystemInfo
{
   /**
    * Node keys are built by appending a subkey name straight onto this path, so the trailing
    * separator is required.
    */
   private static final String key_name     = "SOFTWARE\\Mosaic Software\\";
   private static final RegistryKey root_key    = RegistryKey.getRootKey (2);

   /**
    * Every subkey other than "belvidor" is treated as a node install and written under the
    * category "Belvidor <subkey>".
    */
   public static void writeBelvidorNodeInformation ()
       throws Exception
   {
      RegistryKey   software_key     = new RegistryKey (root_key, key_name, 1);
      RegistryKey  node_key;
      // Each subkey is visited in the order subKeys returns them, and each one except the core
      // install becomes its own pair of rows.
      String [] keys = software_key.subKeys ();
      for (int i=0; i < keys.length; i++)
      {
         // Matched without regard to case. The core install is written separately by
         // writeBelvidorCoreInformation.
         if (! keys [i].equalsIgnoreCase ("belvidor") )
         {
            node_key = new RegistryKey (root_key, (key_name + keys [i]), 1);
            writeProperty ("Belvidor " +  keys [i], "Install Type",
                           node_key.getStringValue ("InstallType", null));
            writeProperty ("Belvidor " +  keys [i], "Version",
                           node_key.getStringValue ("Version", null));
            node_key.close ();
         }
      }
      software_key.close ();
   }

   /**
    * The database name from the DSN key drives the log-space lookup. Total and available data
    * space come from sp_spaceused on whatever connection JdbcUtils returns. If a space query
    * fails, its array elements stay null, so the log rows are written as "null MB" and "null %".
    */
   public static void writeDatabaseInformation ()
      throws Exception
   {
      RegistryKey   odbc_dsn_key      = new RegistryKey (root_key, "Software\\ODBC\\ODBC.INI\\belvidor", 1);
      RegistryKey   odbc_driver_key   = new RegistryKey (root_key, "Software\\ODBC\\ODBCINST.INI\\SQL Server", 1);
      RegistryKey   mssql_client_key  = new RegistryKey (root_key, "Software\\Microsoft\\MSSQLServer\\Client\\ConnectTo", 1);
      RegistryKey   mssql_version_key = new RegistryKey (root_key, "Software\\Microsoft\\MSSQLServer\\MSSQLServer\\CurrentVersion", 1);

      writeProperty ("Database", "SQL Server Version",
                     mssql_version_key.getStringValue ("CurrentVersion", null));
      writeProperty ("Database", "Description",
                     odbc_dsn_key.getStringValue ("Description",  null));
      writeProperty ("Database", "Server",
                     odbc_dsn_key.getStringValue ("Server",       null));
      writeProperty ("Database", "Database",
                     odbc_dsn_key.getStringValue ("Database",     null));
      writeProperty ("Database", "Trusted Connections",
                     odbc_dsn_key.getStringValue ("Trusted_Connection",      null));
      writeProperty ("Database", "ODBC Version",
                     odbc_driver_key.getStringValue ("DriverODBCVer",  null));
      writeProperty ("Database", "Net Library",
                     mssql_client_key.getStringValue ("DSQUERY",        null));
      String [] dataspace = getTotalDataSpace (odbc_dsn_key.getStringValue ("Database", null));
      writeProperty ("Database", "Total Data Space", dataspace [0]);
      writeProperty ("Database", "Available Data Space", dataspace [1]);
      String [] logspace = getLogSpace (odbc_dsn_key.getStringValue ("Database", null));
      writeProperty ("Database", "Total Log space", logspace [0] + " MB");
      writeProperty ("Database", "Used Log Space", logspace [1] + " %");

      odbc_dsn_key.close ();
      odbc_driver_key.close ();
      mssql_client_key.close ();
      mssql_version_key.close ();
   }

   /**
    * Returns an empty string rather than null when the value is absent or the key cannot be
    * opened; a RegistryException is printed, not thrown.
    */
   private static String getBelvidorDir ()
   {
      RegistryKey key;
      String      directory = null;

      try
      {
          key = new RegistryKey (root_key,
                                 "System\\CurrentControlSet\\Control\\Session Manager\\Environment",
                                 1);
          directory = key.getStringValue ("BelvidorDir", null);
          key.close ();
      }
      catch (RegistryException e) {System.out.println (e.toString ());}
      if (directory == null)
         directory = "";
      return directory;

   }

   /**
    * Reads columns 2 and 3 of the first row of sp_spaceused into elements 0 and 1. Any exception
    * is caught and printed, so the caller gets an array of nulls instead of an error.
    */
   public static String [] getTotalDataSpace (String database)
      throws Exception 
   {
      String [] dataspace = new String [2];
      Connection cn = null;
      CallableStatement stmt = null; 
      ResultSet rs = null;
      
      try 
      {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareCall ("{call sp_spaceused}");
         rs = stmt.executeQuery();

         // With no rows, next returns false and the following getString throws, which the catch
         // prints.
         rs.next();
         dataspace [0] = rs.getString (2);
         dataspace [1] = rs.getString (3);
         
         JdbcUtils.commitAndClose (cn, stmt, rs);
      }
      catch (Exception e) { System.out.println(e.toString()); }
      finally
      {
         JdbcUtils.cleanup (cn,stmt,rs);
      }
      return dataspace;
   } // getTotalDataSpace

   /**
    * Scans every row of dbcc sqlperf(logspace) and keeps columns 2 and 3 of the row whose first
    * column matches database without regard to case. If several rows match, the last one wins.
    * With no match, or a null database name, both elements stay null.
    */
   public static String[] getLogSpace (String database)
      throws Exception
   {
      String [] logspace = new String [2];
      Connection cn = null;
      PreparedStatement stmt = null; 
      ResultSet rs = null;
      String db;

      try 
      {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareStatement ("dbcc sqlperf(logspace)");
         rs = stmt.executeQuery();

         while (rs.next ())
         {
         db = rs.getString (1);
         if (db.equalsIgnoreCase (database))
         {
            logspace [0] = rs.getString (2);
            logspace [1] = rs.getString (3);
         }
         }
         JdbcUtils.commitAndClose (cn, stmt, rs);
         // The finally block still runs cleanup before this return takes effect.
         return logspace;
       }
       catch (Exception e)
       {
          System.out.println (e.toString ());
       }
       finally
       {
          JdbcUtils.cleanup (cn,stmt,rs);
       }
       return logspace;
   }

   /**
    * cleanProperties runs first so that rerunning the tool does not duplicate rows.
    */
   public static void main (String[] args)
   {
         try
         {
            SystemInfo.cleanProperties ();
            SystemInfo.writeBelvidorCoreInformation ();
            SystemInfo.writeOperatingSystemInformation ();
            SystemInfo.writeDatabaseInformation ();
            SystemInfo.writeBelvidorNodeInformation ();
         }
         catch (Exception e)
         {
            e.printStackTrace ();
         }
   }

   public static void writeOperatingSystemInformation ()
      throws Exception
   {
      RegistryKey   nt_version_key  = new RegistryKey (root_key, "Software\\Microsoft\\Windows NT\\CurrentVersion", 1);
      RegistryKey   ie_key          = new RegistryKey (root_key, "Software\\Microsoft\\Internet Explorer\\Version Vector", 1);

      writeProperty ("Operating System", "OS",
                     nt_version_key.getStringValue ("ProductName", null));
      writeProperty ("Operating System", "Version",
                     nt_version_key.getStringValue ("CurrentVersion", null));
      writeProperty ("Operating System", "Build",
                     nt_version_key.getStringValue ("CurrentBuildNumber", null));
      writeProperty ("Operating System", "Type",
                     nt_version_key.getStringValue ("CurrentType", null));
      writeProperty ("Operating System", "Service Pack",
                     nt_version_key.getStringValue ("CSDVersion", null));
      writeProperty ("Operating System", "Organization",
                     nt_version_key.getStringValue ("RegisteredOrganization", null));
      writeProperty ("Operating System", "Owner",
                     nt_version_key.getStringValue ("RegisteredOwner", null));
      writeProperty ("Operating System", "System Root",
                     nt_version_key.getStringValue ("SystemRoot", null));
      writeProperty ("Operating System", "Java VM Version",
                     SystemVersionManager.getVMVersion ().toString ());
      writeProperty ("Operating System", "Internet Explorer Version",
                     ie_key.getStringValue ("IE", null));
      nt_version_key.close ();
      ie_key.close ();
   }

   /**
    * Each call opens, commits and releases its own connection. The insert relies on tm_properties
    * having exactly three columns in this order. A null value is bound as is, and a failure is
    * printed and the call returns normally.
    */
   public static void writeProperty( String category,
                                String name,
                                String value)
      throws Exception
   {
      Connection cn = null;
      PreparedStatement stmt = null; // always kept closed normally - must close in finally block

       try 
       {
          cn = JdbcUtils.getConnection();
          stmt = cn.prepareStatement (
             "insert into tm_properties values (?,?,?)");

          stmt.setString (1, category);
          stmt.setString (2, name);
          stmt.setString (3, value);
          stmt.executeUpdate();
      
          JdbcUtils.commitAndClose(cn, stmt);
       }
       catch (Exception e) { System.out.println(e.toString()); }
       finally
       {
         JdbcUtils.cleanup (cn,stmt);
       }
   }

   /**
    * Under SQL comparison rules, rows whose name is NULL also survive, because NULL <> 'System
    * Name' is not true.
    */
   public static void cleanProperties ()
      throws Exception
   {
      Connection           cn    = null;
      PreparedStatement    stmt  = null;
      // always kept closed normally - must close in finally block
      try 
      {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareStatement ("DELETE FROM tm_properties WHERE name <> 'System Name'");
         stmt.executeUpdate();
         JdbcUtils.commitAndClose (cn, stmt);
      }
      catch (Exception e) { System.out.println (e.toString ()); }
      finally
      {
         JdbcUtils.cleanup (cn,stmt);
      }
   }

   /**
    * Last Updated uses the pattern hours, a literal h, minutes and seconds, then month
    * abbreviation, day and four-digit year.
    */
   public static void writeBelvidorCoreInformation ()
      throws Exception
   {
      RegistryKey   key  = new RegistryKey (root_key, "SOFTWARE\\Mosaic Software\\" + "Belvidor", 1);
      writeProperty ("Belvidor", "Last Updated", new DateTime().get("HH'h'mm:ss, MMM dd, yyyy"));
      writeProperty ("Belvidor", "Edition", key.getStringValue ("Edition", null));
      writeProperty ("Belvidor", "Install Type", key.getStringValue ("InstallType", null));
      writeProperty ("Belvidor", "Directory", getBelvidorDir ());
      key.close ();
      // The version lives in a deeper subkey, so the first key is closed and the variable reused
      // for it.
      key  = new RegistryKey (root_key, "SOFTWARE\\Mosaic Software\\" + "Belvidor\\Realtime\\RealtimeFramework", 1);
      writeProperty ("Belvidor", "Version", key.getStringValue ("Version", null));
      key.close ();
   }
}
