/*
 * Declares a maintenance update through AHotFix: a constant description, and a long list of class
 * files and one native executable, each checked through the inherited checkFileDate against a
 * single shared date string. The list spans security, node, message, extract and utility classes,
 * each with all of its nested classes. A private helper queries sp_helptext over a JdbcUtils
 * connection to test whether a stored procedure exists. Each of these pieces reads only constants
 * or its own local variables, so no call order is required between them.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix178 extends AHotFix 
{
   protected String getVersionString()
   { return("HEAT 509473: XCryptoOperationFailed exception thrown when encrypting data larger than 255 bytes"); }
   
   /**
    * Every entry, class files and executable alike, uses the same date string, so all files in
    * this update are judged by one expected date. Adding a class to the update means adding a line
    * for it and for every inner class it compiles to.
    */
   protected void doValidation()
   {
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2008/03/19");

      // From here on the node classes follow, each outer class followed by its $-named inner
      // classes, which exist as separate files on disk.
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2008/03/19");
      // The entries that follow are single files from other packages; only the extract and bitmap
      // classes among them bring nested-class files with them.
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\util\\Convert.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2008/03/19");
      checkFileDate ("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2008/03/19");

      // This class's own compiled file is listed too, so the validation also covers the code that
      // performs it.
      checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix178.class", "2008/03/19");
      
      // The only path under the native-binary root placeholder; it uses the same date string as
      // the class files above.
      checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2008/03/19");
   }

   /**
    * Reports presence by whether sp_helptext returns any row for the name. Every exception in the
    * try block, including one thrown by the commit after a row was found, makes the result false.
    */
   private boolean isStoredProcedurePresent(String stored_procedure)
   {
      // Declared outside the try, so the finally block can reach the JDBC objects and the return
      // statement can read the flag on every path.
      boolean           is_present = false;
      Connection        cn         = null;
      CallableStatement stmt       = null;
      ResultSet         rs         = null;

      try
      {
         cn = JdbcUtils.getConnection();

         // The procedure name is bound as parameter 1 of a JDBC call escape, so it goes to the
         // server as a value and never forms part of the statement text.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();

         // Only the first row is checked; an empty result leaves the flag false without raising an
         // error.
         if(rs.next())
         {
            is_present = true;
         }

         // Committing here means a failure to commit or close lands in the catch below and
         // overrides a true result with false.
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch(Exception e)
      {
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs whether or not the try succeeded, including when the connection was never
            // obtained and cn, stmt and rs are still null.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch(SQLException e)
         {
            // A cleanup error is printed with the procedure name and a stack trace but not
            // rethrown, so the caller still gets the value computed above.
            System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                  + stored_procedure + "'.");
            e.printStackTrace();
         }
      }
      // For example, a missing procedure gives an error or no rows, and either way the method
      // returns false here.
      return (is_present);
   }
}
