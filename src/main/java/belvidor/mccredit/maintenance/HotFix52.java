/*
 * Defines one maintenance hot-fix step for the credit interface package on top of the shared
 * AHotFix base class. It supplies a constant identifier string and a validation routine. The
 * validation routine hands an expected date to the inherited checkFileDate for each delivered
 * class file, the help file and the native message library. A private helper asks the database,
 * through the sp_helptext system procedure, whether a named stored procedure can be found. The
 * class keeps no fields, so each method call stands alone and the two overrides share no state.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies only the two overridden hooks and one database lookup; the
 * order in which the hooks run comes from the base class.
 */
public class HotFix52 extends AHotFix {
	
	/**
	 * Supplies the identifier for this hot fix as a fixed literal, so every call returns the same
	 * string and nothing is read from the environment or the database.
	 */
	@Override
	protected String getVersionString() {
		return "D001-00-011282";
	}

	/**
	 * Hands one file path at a time to the inherited checkFileDate, each paired with the same
	 * expected date. Nothing here compares dates, handles errors or returns a result, so the
	 * outcome of each check depends on checkFileDate. Each delivered file has its own line. A file
	 * added to the package is not checked until a line is added for it here, and dropping a line
	 * silently drops that check.
	 */
	@Override
	protected void doValidation() {
		// Paths are written with Windows backslash separators, each doubled as a Java escape. The
		// leading percent-delimited token is passed through unchanged inside the string.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/10/17");
		// Top-level classes and nested types of the same package are checked one at a time. Here
		// the lines move from the first group of nested entries to the next outer class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/10/17");
		// All entries share one expected date. If a single file is rebuilt, its line needs its own
		// date while the others stay as they are.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/10/17");
		// The + joins two literals into one constant path at compile time. The split only wraps
		// the line, and the resulting string is the same as writing it in one piece.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth" + "$PanEntryMode.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth" + "$PinEntryCapability.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode"
				+ "$ServiceAvailability.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator" +
				".class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
				"2013/10/17");
		// Standalone classes and their nested entries follow, still using the same classes
		// placeholder and package directory.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator"
				+ ".class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator"
				+ ".class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes"
				+ "$PurchaseAmountOnlySupportIndicator.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes"
				+ "$RealtimeSubstantiationIndicator.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/10/17");
		// Entries under the ipm subdirectory add one more path level. The doubled backslash before
		// it is needed, because a single one would start an escape sequence.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/10/17");
		// The indentation of the continued argument varies among these lines, but each call still
		// takes exactly a path and a date.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", 
		"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", 
				"2013/10/17");
		// The xml subdirectories keep their mixed-case folder names exactly as written, because
		// the string is passed on unchanged.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", 
				"2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/10/17");
		// The maintenance classes for the earlier hot fixes are checked along with this class
		// itself. Each time a new hot-fix class ships, its line belongs in this run.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2013/10/17");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2013/10/17");
		// This class's own file is in the list too, so the step also confirms that the file
		// carrying this code has the expected date.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2013/10/17");
		// The last two checks use a different placeholder root and cover a help document and a
		// native library instead of class files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/10/17");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/10/17");
	}
	
	/**
	 * Returns true only when calling sp_helptext with the given name returns at least one row. A
	 * failure at any step returns false, whether getting the connection, preparing or running the
	 * call, or reading the first row. So false can mean either that the procedure was not found or
	 * that the database could not be asked. The caller cannot tell these two cases apart.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts at false, so every path that does not reach the row check returns false.
		boolean is_present = false;

		// Declared outside the try and set to null so the finally block can reach them. That block
		// receives whichever resources were actually opened, and any still null were never opened.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// Gets a fresh connection for each call; nothing is cached between lookups.
			cn = JdbcUtils.getConnection();

			// Uses the JDBC escape syntax for a procedure call with one bound parameter. The name
			// is passed through setString instead of being joined into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);

			// sp_helptext returns the definition text as rows. Only whether a row exists matters
			// here, not its content.
			rs = stmt.executeQuery();

			// A single row is enough. For example, a procedure whose text spans five rows still
			// sets the flag once, and the remaining rows are never read.
			if (rs.next()) {
				is_present = true;
			}

			// Commits and closes on the success path before leaving the try, so the connection is
			// finished before the finally block runs.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			//
			// ignore
			//
			is_present = false;
		} finally {
			// Runs on both the success and the failure path. When an exception skipped
			// commitAndClose, the resources opened so far are released here.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is printed along with the procedure name and its stack trace
				// rather than rethrown, so it never changes the value returned.
				System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing "
						+ "for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Holds true only if a row was seen and nothing in the try threw afterwards, because the
		// catch resets it to false.
		return is_present;
	}	
}
