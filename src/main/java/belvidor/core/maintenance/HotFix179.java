/*
 * Verifies that a maintenance patch is installed by comparing a fixed list of compiled class files
 * and one executable against expected dates, then asking the database whether a named stored
 * procedure exists. The inherited base class decides when getVersionString and doValidation are
 * called; this class only supplies the label and the checks. doValidation runs every file check in
 * a fixed sequence before the database check, and prints that check's result to standard output
 * instead of returning it. isStoredProcedurePresent opens and releases its own JDBC resources on
 * each call, so calls share no state.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix179 extends AHotFix
{
	/**
	 * Returns the same literal on every call; this string is the only value this class gives the
	 * base class to identify the patch.
	 */
	@Override
	protected String getVersionString()
	{
		return "HEAT 21963: Incorrect length indicator introduced in encrypted PAN";
	}

	/**
	 * Each checkFileDate call names one file and the date text it is expected to match. The path
	 * is built from the %CLASSES% or %POSTILIONDIR% placeholder plus backslash-separated segments,
	 * and the inherited method decides what happens with each result. Adding a file to the patch
	 * means adding one more call in the same form.
	 */
	@Override
	protected void doValidation()
	{
		
		// Outer classes and their nested classes ($ in the name) are listed one file each. Each
		// nested class compiles to a separate .class file, so checking the outer class alone says
		// nothing about them.
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2008/03/31" );
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2008/03/31");

		// This block covers the node classes. No call here reads the result of another, so their
		// order only affects the order in which results are produced.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2008/03/31");
		
		checkFileDate( "%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\util\\Convert.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2008/03/31" );
		checkFileDate( "%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2008/03/31" );

		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2008/03/31");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2008/03/31");

		// The patch's own compiled class is checked as well, against a different expected date
		// from the other class files, so the validator being run is held to its own date.
		checkFileDate( "%CLASSES%\\postilion\\core\\maintenance\\HotFix179.class", "2008/04/01" );

		// The only non-class file checked is a native executable under the installation directory
		// placeholder, with its own expected date.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2008/03/28");
		
		// tm_should_desensitize_tran_data
		if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch179_tm_should_desensitize_tran_data"))
			System.out.println("      Stored Procedure changes applied successfully.");
		else
			System.out.println("      Stored Procedure changes were NOT applied successfully.");

	}

	// this is a simple test method to establish if a stored procedure is present
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false, so any path that does not reach a returned row reports the procedure as
		// absent.
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// A fresh connection is taken from JdbcUtils on each call; nothing is cached between
			// calls.
			cn = JdbcUtils.getConnection();

			// sp_helptext is a SQL Server system procedure that returns the definition text of the
			// named object as rows. The name is bound as a parameter, not concatenated into the
			// call string.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Presence is judged only by whether at least one row comes back, and the text itself
			// is not compared, so any definition under that name counts. For a name that does not
			// exist, sp_helptext raises an error instead, which lands in the catch below.
			if(rs.next())
				is_present = true;
			
			// On success the transaction is committed and the resources closed here. The finally
			// block still calls cleanup afterwards with the same references.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any exception is treated as absent and not reported, including a failure to connect
			// or the error for a missing object. A database outage therefore prints the same
			// message as a missing procedure.
			is_present = false;
		}
		finally
		{
			// Runs on every path, so resources opened before an exception are released. cn, stmt
			// and rs may still be null if the failure came early.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is printed with its stack trace but does not change
				// is_present, so the earlier outcome is still returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// True only when the call returned a row before any exception was thrown.
		return is_present;
	}

}
