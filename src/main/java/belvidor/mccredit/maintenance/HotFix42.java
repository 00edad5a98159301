/*
 * Validates an installed hotfix by giving the inherited AHotFix machinery a fixed identifier and a
 * list of files to check. doValidation passes each expected compiled class file, plus one help
 * file and one native library, to the inherited checkFileDate along with one shared expected date.
 * A private helper asks the database whether a named stored procedure exists, using sp_helptext
 * through JdbcUtils, and it owns and releases its connection, statement and result set. When these
 * methods run is decided by the base class, not here.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies its identifier and its list of files to check by overriding
 * the protected hooks below; the helper that queries the database is private to this class.
 */
public class HotFix42 extends AHotFix {
	
	/**
	 * Supplies this hotfix's identifier to the base class; the value is a fixed literal, so a new
	 * hotfix needs its own subclass rather than a change here.
	 */
	protected String getVersionString() {
		// Opaque literal that is returned as is; nothing in this class parses or compares it.
		return "D106-12-010209";
	}
	
	/**
	 * Makes one checkFileDate call per file, in source order, each with the same expected date
	 * literal, so changing that date means editing every line. What a failed check does is left to
	 * the inherited checkFileDate, and nothing here stops early or collects results.
	 */
	protected void doValidation() {
		// Paths keep the percent-delimited placeholder unexpanded and use doubled backslashes,
		// which the Java literal turns into single Windows-style separators, as in
		// CLASSES\postilion\mccredit\McAuth.class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class","2012/10/25");
		// Each nested class compiles to its own Outer$Inner.class file, so every nested type of
		// McAuth is listed separately; leaving one out means that compiled file goes unchecked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class","2012/10/25");
		// The same pattern repeats for AdditionalDataMcAuth: the outer class file first, then one
		// entry per nested class file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class","2012/10/25");
		// Iso8583McAuth and its nested types follow, each nested class listed under its own
		// $-separated file name.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class","2012/10/25");
		// Classes nested two levels deep get a name with two $ separators,
		// Outer$Middle$Inner.class, and PosEntryModeMcAuth's own file is listed separately after
		// them.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class","2012/10/25");
		// PosDataMcAuth and its nested indicator classes, each compiled to a separate file that
		// needs its own entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class","2012/10/25");
		// Top-level classes with no nested types need only one entry each.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class","2012/10/25");
		// Classes in the ipm subpackage add a deeper directory level to the path, here
		// ipm\IpmPds.class and its nested classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class","2012/10/25");
		// Classes in eventrecorder\events, listed like the others; the entries are not grouped by
		// package, so a search by file name is more reliable than going by position.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class","2012/10/25");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class","2012/10/25");
		// Classes under the xml subpackages, one entry per compiled class, with directory names
		// kept in their exact case.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class","2012/10/25");
		// Entries for earlier hotfix classes in the maintenance package, each checked against the
		// same expected date as the rest of the list.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class","2012/10/25");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class","2012/10/25");
		// The list includes this class's own compiled file, so the check also covers the running
		// hotfix class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class","2012/10/25");
		// The last two entries are not class files and use a different placeholder token as their
		// root directory; they are checked against the same date.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm","2012/10/25");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll","2012/10/25");
	}
	
	/**
	 * returns true if the specified stored-procedure is present
	 * @param stored_procedure the name of the stored procedure
	 */
	private boolean isStoredProcedurePresent (String stored_procedure) {
		// Starts false so that any path that does not reach the rs.next() check returns false.
		boolean is_present = false;
		// The three resources are declared outside the try so that the finally block can pass them
		// to cleanup even when acquiring one of them failed and left it null.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			// Takes a connection from JdbcUtils; this method is then responsible for releasing it,
			// through commitAndClose on success and cleanup in finally.
			cn = JdbcUtils.getConnection();
			// JDBC escape syntax that calls the SQL Server system procedure sp_helptext, which
			// returns the definition text of the named object as rows.
			String query = "{call sp_helptext(?)}";
			stmt = cn.prepareCall(query);
			// The procedure name is bound as parameter 1 rather than concatenated into the query
			// text, so it is passed as a single string value.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// One row of definition text is enough to count as present; the rows are not read
			// further.
			if (rs.next()) {
				is_present = true;
			}
			// Commits and closes on the success path; the finally block still calls cleanup with
			// the same three references afterwards.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) {
			// Any exception, including failure to connect or an error raised by sp_helptext for an
			// unknown name, gives false, so false does not distinguish a missing procedure from a
			// database failure.
			is_present = false;
		}
		finally {
			try {
				// Runs on every path, including after an exception, and receives possibly null
				// references when the try failed early.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e) {
				// A cleanup failure is only printed with its stack trace and not rethrown, so it
				// never changes the value returned below.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// Returns the flag set in the try or catch, which has been settled before the finally
		// block runs.
		return is_present;
	}
	
}
