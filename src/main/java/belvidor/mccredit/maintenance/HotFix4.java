/*
 * Validation for an MCCredit hotfix that adds a user parameter controlling how field DE 43 is
 * filled in messages sent to the Interchange. The class supplies its description text and a list
 * of file-date checks, calling checkFileDate inherited from AHotFix for each compiled class, the
 * help file and the messages DLL. A private helper asks the database whether a stored procedure
 * exists by calling sp_helptext and treating any returned row as present.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * AHotFix subclass that handles this hotfix for MCCredit instances.
 * 
 */

public class HotFix4 extends AHotFix {

	/**
	 * Return the version description of the fix.
	 * 
	 */
	protected String getVersionString() {
		// The parts are all literals, so Java joins them into one compile-time constant and every
		// call returns that same string.
		return ("D105-10-000982: An optional user parameter has been added to specify the "
				+ "manner in which field DE 43 (Card Acceptor Name/Location) will be populated when a "
				+ "message is sent to the Interchange.");
	}

	/**
	 * Each path starts with a %CLASSES% or %POSTILIONDIR% placeholder, uses Windows backslash
	 * separators (doubled in source because backslash is the Java escape character), and is paired
	 * with the same date string. The checks run in the order written.
	 */
	protected void doValidation() {
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth.class",
				"2011/03/01");
		// A dollar sign in a class file name marks a nested class, so each nested type is compiled
		// to its own file and needs its own check alongside McAuth.class.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",
			"2011/03/01");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class","2011/03/01");

		// These cover Iso8583McAuth and each of its nested types, with one check per compiled
		// file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class","2011/03/01");
		// Two dollar signs mark a class nested two levels deep, here PanEntryMode inside
		// PosEntryModeMcAuth inside Iso8583McAuth.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class","2011/03/01");
		
		// These cover PosDataMcAuth and each of its nested indicator types.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class","2011/03/01");

		// These cover the compliancy-level checker and its parameter error classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/03/01");

		// These files sit in the ipm and eventrecorder\events subpackages, so their paths carry
		// those extra directory levels.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class","2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class","2011/03/01");
		
		// The maintenance classes for HotFix1 to HotFix4 are checked against the same date string
		// as the other class files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/03/01");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/03/01");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/03/01");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2011/03/01");

		// These two are not class files, so they are found under %POSTILIONDIR% rather than
		// %CLASSES%.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm","2011/03/01");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll","2011/03/01");
	}

	/**
	 * Calls the SQL Server procedure sp_helptext with the given name and returns true if the
	 * result set has at least one row. For a name that does not exist, sp_helptext raises an
	 * error, which the catch block turns into false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {

			cn = JdbcUtils.getConnection();
			// The JDBC escape syntax {call ...} lets the driver translate the call into the
			// database's own form, with the name bound as the single parameter.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the presence of a first row matters here. The procedure text itself is never
			// read.
			if (rs.next()) {
				is_present = true;
			}
			// This commit-and-close runs only on the success path. The finally block's cleanup
			// runs on every path, so resources are also released when an exception skips this
			// line.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Every exception, including failure to connect, gives false, so a caller cannot tell
			// a missing procedure from a database error.
			is_present = false;
		} finally {
			try {
				// A failure during cleanup is printed with its stack trace and not rethrown, so
				// the result already worked out is still returned.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
	}


}
