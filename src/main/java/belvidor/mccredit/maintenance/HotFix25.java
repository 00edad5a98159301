/*
 * Declares a maintenance hotfix that supplies two things to its AHotFix base: a fixed description
 * string and a validation routine. The validation routine calls the inherited checkFileDate once
 * per installed file, giving each file path and the same expected date. The paths cover compiled
 * classes under a %CLASSES% root and two non-class files under a %POSTILIONDIR% root. A private
 * helper runs a database query to test whether a named stored procedure exists, and it reports any
 * failure as absence. None of the shown methods share state, so they can be called in any order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This hotfix addresses:<br>
 * 
 * D106-12-006565: MasterCardCredit incorrectly identifies account status
 * inquiry transactions.
 * 
 */
public class HotFix25 extends AHotFix {
	/**
	 * Returns the description of this hotfix.
	 * 
	 * @return The description of this hotfix.
	 */
	protected String getVersionString() {
		// Returned as a fixed literal, so every call gives the same text; it matches the summary
		// in the class comment above.
		return "D106-12-006565: MasterCardCredit incorrectly identifies account status inquiry transactions.";
	}

	/**
	 * Checks the dates of the files installed by this hotfix.
	 */
	protected void doValidation() {
		// Each entry passes a path and an expected date to the inherited checkFileDate. Every
		// entry in this method uses the same date. Each doubled backslash in the literal is one
		// Windows path separator at run time, and %CLASSES% is left as a placeholder for
		// checkFileDate to handle.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",
				"2011/11/24");
		// The Java compiler writes each nested type to its own Outer$Inner.class file, so every
		// nested type of a listed class needs its own entry next to the outer class file.
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",
				"2011/11/24");
		// Another top-level class and its nested types follow, listed in the same
		// outer-then-nested pattern as the groups above.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",
				"2011/11/24");
		// Two dollar signs mean a type nested inside a nested type; the compiler joins each level
		// of nesting with its own $ in the file name.
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
				"2011/11/24");
		// These entries are top-level classes with no nested-type files listed, so each appears
		// once.
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",
				"2011/11/24");
		// Each package level below the root adds one doubled backslash to the literal, as for this
		// ipm subpackage.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
				"2011/11/24");
		// Classes in a deeper xml subpackage get their full relative path written out; no separate
		// base path is set for the group.
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",
				"2011/11/24");
		// These entries check this package's numbered hotfix classes one by one, using the same
		// date as the application classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",
				"2011/11/24");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",
				"2011/11/24");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",
				"2011/11/24");
		// The list includes this class's own compiled file, so validation also covers the class
		// that runs it.
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",
				"2011/11/24");
		// The last two entries use a different placeholder root and are not class files, which
		// shows that checkFileDate is given plain file paths and not class names.
		checkFileDate(
				"%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",
				"2011/11/24");
		checkFileDate(
				"%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",
				"2011/11/24");
	}

	/**
	 * Checks if the given stored procedure is present.
	 * 
	 * @param stored_procedure
	 *            The name of the stored procedure to check.
	 * @return A value of true if and only if the given stored procedure is
	 *         present.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts false and becomes true only when the query returns at least one row, so every
		// failure path ends with false.
		boolean is_present = false;

		// Declared outside the try block and set to null so the finally block can reach them even
		// when an exception occurs before they are assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcUtils.getConnection();
			// The JDBC escape syntax {call ...} lets the driver translate the call into its native
			// form. sp_helptext is a SQL Server system procedure that returns the definition text
			// of the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Index 1 binds the procedure name to the only placeholder in the call, so the name is
			// sent as a parameter and not joined into the SQL text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is read, because one row is enough to show that a definition was
			// found; the rest of the text is not needed.
			if (rs.next()) {
				is_present = true;
			}

			// On the success path the connection, statement and result set are handed to
			// commitAndClose before the try block exits.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any exception from connecting, calling or reading maps to false, so the method never
			// throws. As a result, a database that cannot be reached gives the same answer as a
			// procedure that is absent.
			is_present = false;
		} finally {
			try {
				// Runs on both the success and the failure path. After a failure part-way through,
				// some of the three resources may still be null.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is only printed to standard output with its stack trace. It
				// does not change the value already held in is_present.
				System.out
						.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Returns true only when the query completed and yielded a row. For example, a connection
		// failure returns false by way of the catch block.
		return is_present;
	}
}
