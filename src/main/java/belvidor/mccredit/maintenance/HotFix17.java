/*
 * Declares a maintenance hot fix that validates its install by passing a fixed list of file paths,
 * each paired with one shared date string, to checkFileDate inherited from AHotFix.
 * getVersionString returns the text describing the fix. A private helper runs sp_helptext through
 * a JDBC callable statement and reports whether a named stored procedure yields any row. It treats
 * every error as the procedure being absent. The two database helpers and the file checks share no
 * state.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This hot fix fixes the following CRs:
 * 
 * D106-12-006283: MCC Integration driver does not populate field 38 when
 * sending 0620
 * 
 */
public class HotFix17 extends AHotFix {

	/**
	 * Returns a fixed string with no state or input, so each call gives the same text.
	 */
	@Override
	protected String getVersionString() {
		return "D106-12-006283: MCC Integration driver does not populate field 38 when sending 0620";
	}

	/**
	 * Only calls checkFileDate, one call per path, in listing order. Each call passes the same
	 * DATE local, so changing the release date means editing only that one constant. Adding,
	 * removing or renaming a shipped file means adding, removing or editing its line here as well.
	 */
	@Override
	protected void doValidation() {

		// CHECK THE VERSION OF ALL FILES MODIFIED, ADDED OR DELETED BY THE HOT FIX
		final String DATE = "2011/09/30";

		// Paths start with the %CLASSES% placeholder and use backslash separators. Whatever
		// resolves the placeholder lives in AHotFix or below, so the literal text here must keep
		// that exact form.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", DATE);
		// A name with two dollar signs is a class nested inside a nested class. Each compiles to
		// its own .class file, so each is listed and checked on its own beside its outer classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", DATE);
		// The shipped hot fix classes of this package are checked too, each against the same DATE
		// as the product classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", DATE);
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", DATE);
		// The list includes this class's own compiled file, so the check also covers the hot fix
		// itself.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", DATE);
		// Non-class files use the %POSTILIONDIR% placeholder instead of %CLASSES%. So
		// documentation and native library files are located under the install directory rather
		// than the class tree.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", DATE);
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", DATE);

	}

	/**
	 * Returns true only when sp_helptext returns at least one row for the given name. It returns
	 * false when the query yields no row or when any step throws. The method opens and releases
	 * its own connection on every call, so callers pass only the name.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts false, so any path that never reaches the row check reports absence.
		boolean is_present = false;
		// The three resources start as null so the finally block can hand them to cleanup even
		// when an earlier step throws before they are assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// The JDBC escape syntax {call ...} lets the driver translate the call into the
			// database's own syntax. The one placeholder is bound to the procedure name next.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is read. One row is enough to decide presence, and the procedure
			// text itself is ignored.
			if (rs.next()) {
				is_present = true;
			}
			// Commits and closes on the normal path. If this call throws, the catch below still
			// sets the result to false even though the row check succeeded.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Catches Exception broadly, so a missing procedure, a failed connection and a failed
			// commit all look alike to the caller: false.
			is_present = false;
		} finally {
			try {
				// Runs on both the normal and the failure path. The same three references are
				// passed whether or not commitAndClose already ran.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// Only cleanup failures are reported, and they go to standard output and the stack
				// trace. They do not change is_present, so a cleanup problem never turns a found
				// procedure into a false result.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The returned value is whatever the try or catch last assigned. The finally block never
		// changes it.
		return is_present;
	}

}
