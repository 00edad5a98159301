/*
 * Checks that a long list of compiled class files, a native executable, two help files and a
 * message library each carry one expected date, then reports whether a named database stored
 * procedure exists. The protected doValidation passes each path and that date to the inherited
 * checkFileDate in source order. It then calls isStoredProcedurePresent, which opens a JDBC
 * connection, runs a system procedure with the given name and treats any returned row as presence.
 * That boolean only selects which line is printed to standard output. getVersionString supplies
 * the fixed description text for this fix.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Extends AHotFix and fills in its two protected hooks, the description and the validation; the
 * only shared helper it adds is the private database presence check.
 */
public class HotFix191 extends AHotFix
{
	/**
	 * The text comes from a local constant, so every call returns the same string and nothing here
	 * depends on state.
	 */
	protected String getVersionString()
	{
		final String sVersion = "HEAT 509214: RESYNC on an integration driver does not refresh database parameters";

		return sVersion;
	}
	
	/**
	 * Runs the file checks first and the database query last, so the query starts only after every
	 * checkFileDate call has returned.
	 */
	protected void doValidation() 
	{
		// Each \\ in a literal is a single backslash at run time, so the paths use Windows-style
		// separators after the %CLASSES% token. An entry named Outer$Inner.class is the compiled
		// file of a nested class of Outer. That is why one type such as PosEntityProcessor takes
		// many lines here, and a nested class added to any listed type produces a file this list
		// does not name.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class",				"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class",				"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class",				"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class",			"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class",			"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class",		"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class",																"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class",														"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class",						"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class",							"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class",					"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class",													"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class",								"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class",														"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class",												"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class",									"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class",										"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class",											"2008/07/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class",				"2008/07/08");
        // These entries differ only in indentation and spacing before the closing parenthesis;
        // they are checked the same way and against the same expected date as the lines above.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class",											"2008/07/08" );
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class",										"2008/07/08" );
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class",	"2008/07/08" );
        checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class",										"2008/07/08" );
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2008/07/08");

		// The class running these checks is itself in the dated set, so a copy of this validator
		// from a different build is compared just like the files it checks.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix191.class", "2008/07/08");

		// From here the paths use the %POSTILIONDIR% token instead of %CLASSES%, covering a native
		// executable that sits outside the class tree.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2008/07/08");

		// Documentation and a native message library are dated with the same value as the code,
		// which makes them part of the same set of delivered files.
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2008/07/08");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2008/07/08");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll",	 "2008/07/08");
				
		// A missing procedure, a failed connection, a failed query and a failure inside
		// commitAndClose all make isStoredProcedurePresent return false, so every one of them ends
		// in the else branch below.
		if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch191_tm_should_desensitize_tran_data"))
		{
			System.out.println("      Stored Procedure changes applied successfully.");
		}
		else
		{
			// Only a message is printed; no exception is thrown and no state is changed here, so
			// the rest of the validation result is not affected by this branch.
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		}
		
	}
	
	/**
	 * Returns true only when a call with the given name yields at least one row. Any exception
	 * while connecting, preparing, executing, reading or committing is caught and becomes false
	 * instead of propagating. Callers therefore cannot tell an absent procedure from a database
	 * failure.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false so that any path which never reaches the row check reports absence.
		boolean is_present = false;
        // Declared outside the try so the finally block can pass whatever was opened before a
        // failure to cleanup; each stays null if its step was never reached.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The connection and its settings come from the shared JdbcUtils helper; nothing about
            // the target database is chosen in this method.
            cn = JdbcUtils.getConnection();

            // Uses JDBC call escape syntax, which the driver turns into its own procedure call.
            // sp_helptext is the SQL Server system procedure that returns an object's definition
            // text as rows, and it raises an error for a name with no such object, which the catch
            // below maps to false.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Index 1 is the only placeholder, and the name is bound as a parameter value rather
            // than joined into the call text.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // Only the first row is examined and its content is never read. A procedure whose text
            // spans 30 rows and one whose text fits in a single row both give true.
            if (rs.next())
            {
            	is_present = true;
            }

            // Commits and closes on the success path. The finally block still calls cleanup
            // afterwards with the same three objects.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
        	// Resets the flag explicitly, because it may already be true when a later step fails.
        	// For example, if rs.next() succeeded and commitAndClose then throws, the method
        	// returns false rather than true.
        	is_present = false;
        }
        finally
        {
            try
            {
                // Runs after both the normal and the exception path, so anything opened before a
                // failure still reaches cleanup.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
            	// A cleanup failure is only printed with its stack trace and leaves is_present
            	// unchanged, so a true result survives a failing cleanup.
            	System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
            	e.printStackTrace();            	
            }
        }
		
		return is_present;
	}
}
