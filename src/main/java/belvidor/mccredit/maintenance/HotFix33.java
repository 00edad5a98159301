/*
 * Defines one maintenance hotfix step on top of AHotFix by supplying a version string that
 * describes the change and a validation routine that checks the modification date of each class,
 * help and library file the fix delivers. AHotFix decides when getVersionString and doValidation
 * run and what a failed checkFileDate does. This class holds no fields, so its methods share no
 * state and need no call order. A private helper asks the database whether a named stored
 * procedure exists by calling sp_helptext, treating a returned row as presence and any exception
 * as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass that fills in the hooks of AHotFix; with no fields, instances differ only in the
 * behaviour of these methods.
 */
public class HotFix33 extends AHotFix
{

	/**
	 * Returns a constant, so every call yields the same text and nothing here depends on installed
	 * files or the database.
	 */
	protected String getVersionString()
	{
		// The string has a tag before the colon and a summary after it; since this method is its
		// only source, editing it changes the text the base class receives for this fix.
		return "D106-12-009390: The MasterCardCredit interface has been updated to add a predefined TVR Mask into Structured Data (field 127.22)";
	}

	/**
	 * Checks each delivered file by passing its path and an expected date, written as a
	 * slash-separated year/month/day string, to the inherited checkFileDate. The calls run in
	 * sequence with no early return here, so whether one failing check stops the rest is up to
	 * checkFileDate.
	 */
	protected void doValidation()
	{
		// Placeholders such as %CLASSES% are passed unexpanded, because this method does no
		// substitution. Backslashes are doubled because Java string literals need them escaped,
		// which leaves single backslash separators at run time.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class","2012/07/20");
		// Java compiles each nested class to its own file named Outer$Inner.class, so every nested
		// class is listed and checked separately from its outer class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class","2012/07/20");
		// Two dollar signs mark a class nested two levels deep, here inside PosEntryModeMcAuth,
		// which is itself nested in Iso8583McAuth.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class","2012/07/20");
		// The package's hotfix classes are checked as well, ending with this class's own compiled
		// file, so the check covers the code doing the checking.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class","2012/07/20");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class","2012/07/20");
		// The last two checks use a different placeholder for the product root and cover a
		// compiled help file and a native library, so checkFileDate is used for more than class
		// files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm","2012/07/20");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll","2012/07/20");
	}

	/**
	 * Reports whether the database knows a stored procedure by the given name. It gets a
	 * connection from JdbcUtils, runs sp_helptext for the name, and returns true once the result
	 * set yields a row. If the call throws, which SQL Server does for a name it cannot find, the
	 * result is false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{

		// Starts false so that any exit from the try block through an exception returns absence
		// unless the catch or later code sets it otherwise.
		boolean is_present = false;
		// The three resources start as null so they are definitely assigned when the finally block
		// passes them to cleanup, even if getConnection or prepareCall threw before they were set.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();
			// JDBC escape syntax for a procedure call with one parameter; the driver translates it
			// into the database's own call form.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameters are one-based, so index 1 binds the only placeholder to the
			// procedure name.
			stmt.setString(1, stored_procedure);
			// The rows hold the procedure's source text; only whether at least one row arrives
			// matters here, not its content.
			rs = stmt.executeQuery();
			// The body runs at most once: the first row sets the flag and breaks, so a procedure
			// of any length costs a single fetch. With zero rows the flag stays false.
			while (rs.next())
			{
				is_present = true;
				break;
			}
			// On the normal path the connection is committed and the resources closed here, and
			// finally then passes the same objects to cleanup as well.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any exception, whether from connecting, preparing, executing, fetching or
			// commitAndClose, is caught and read as absence, so a lost connection and a missing
			// procedure both give false.
			is_present = false;
		}
		finally
		{
			// Runs on both the normal and the exception path, so whatever was opened before a
			// failure is still handed to cleanup.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output with its stack trace. It
				// does not change is_present, so a procedure that was found is still reported as
				// present.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// For example, if a row sets the flag to true and commitAndClose then throws, the catch
		// resets it to false. The result is therefore true only when a row was read and the rest
		// of the try block completed.
		return is_present;

	}

}
