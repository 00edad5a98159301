/*
 * Describes one maintenance update as an AHotFix subclass: a constant description string, and a
 * validation routine that hands a list of installed files, each paired with an expected date
 * string, to the inherited checkFileDate. Every path starts with one of two placeholder roots, one
 * for compiled classes and one for native binaries, and the code leaves expanding them to
 * checkFileDate. A private helper asks the database, through JdbcUtils and the sp_helptext system
 * procedure, whether a named stored procedure exists. The helper shares no state with the
 * validation and opens and releases its own connection on each call.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix112 extends AHotFix
{
   protected String getVersionString()
   { return("HEAT 763836: Triton logs error event 504 when connecting/disconnecting from TM"); }

   /**
    * Makes one checkFileDate call per expected file, and every class file in this list uses the
    * same date string. The $-named entries matter because each nested class compiles to its own
    * .class file, so a changed class is only fully covered when all of its inner classes are
    * listed too.
    */
   protected void doValidation()
   {
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange.class",                      "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class",     "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class",        "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class",     "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class",     "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", 
                                                               											        "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class",      "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class",     "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class",             "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", 
																								"2006/12/01");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", 
																								"2006/12/01");
      // This class's own compiled file is listed as well, so the check also covers the code that
      // performs it.
      checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix112.class", 						"2006/12/01");

      // Uses the other root placeholder, for a native executable rather than a class file, with
      // its own date string.
      checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2006/11/07");
   }

     /**
      * Treats at least one row back from sp_helptext for the given name as proof that the
      * procedure exists. Any exception while connecting, preparing, executing or committing yields
      * false instead of propagating.
      */
     private boolean isStoredProcedurePresent (String stored_procedure)
   {
      // Starts false, so a failure before any row is read leaves the answer as absent.
      boolean  is_present = false;
      Connection    cn    = null;
      CallableStatement  stmt = null;
      ResultSet       rs    = null;
      
      try
      {
         cn    = JdbcUtils.getConnection();

         // Uses the JDBC call escape syntax with one bound parameter, so the name is passed as a
         // value and is never concatenated into SQL text.
         stmt = cn.prepareCall( "{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
         
         // Only whether a first row exists matters; the row's contents are never read.
         if (rs.next())
         {
            is_present = true;
         }
         
         // Sits inside the try, so if committing or closing throws after a row was found, the
         // catch below turns the result from true back to false.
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
            // Runs on every path, including when getConnection threw and all three references are
            // still null, so cleanup receives whatever had been opened so far.
            JdbcUtils.cleanup (cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // A cleanup failure is only printed with its stack trace and leaves is_present
            // unchanged, because that value was settled before the finally block ran.
            System.out.println ( "      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
            e.printStackTrace();
         }
      }
      return( is_present );
   }
}
