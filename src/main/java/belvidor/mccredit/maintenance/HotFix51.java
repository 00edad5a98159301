/*
 * Declares a maintenance step that supplies a fixed identifier string and, during validation,
 * checks a long list of class files and two installed resources against one date string through
 * the inherited checkFileDate. When getVersionString and doValidation are called, and what a
 * failed check leads to, are governed by AHotFix. Validation paths are built from two placeholder
 * prefixes held in one local variable that is reassigned partway through, so each check's prefix
 * depends on its position. A private helper asks the database through JdbcUtils whether
 * sp_helptext returns any text for a given name, and reports false whenever that lookup fails.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that fills in the identifier and the list of files to validate; it keeps no
 * fields, so every call works only from literals and the inherited helpers.
 */
public class HotFix51 extends AHotFix
{
	/**
	 * Overrides the base hook that identifies this step; the value is the same on every call
	 * because it is built only from literals.
	 */
	protected String getVersionString()
	{
		// Two string literals joined with +, which Java folds into one compile-time constant, so
		// the split has no effect on the returned value; keep the pieces as they are, since
		// changing either one changes the identifier.
		return "D001-00-" + "011141";
	}

	/**
	 * Runs one checkFileDate call per expected artifact, in a fixed order, each with the same date
	 * string; the calls do not depend on one another's results here, so any outcome beyond these
	 * calls is decided inside checkFileDate.
	 */
	protected void doValidation()
	{
		// Holds a placeholder prefix rather than a resolved directory; the %NAME% token is passed
		// through unchanged to checkFileDate, so whatever expands it lives outside this method.
		String BUILDDIR = "%CLASSES%";

		// Paths use backslash separators, written as "\\" in Java source, so each argument is a
		// Windows-style relative path appended to the placeholder prefix, for example the prefix
		// followed by \postilion\mccredit\McAuth.class.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth.class", "2013/09/25");
		// Nested classes are stored in separate .class files named Outer$Inner, so each nested
		// type of McAuth needs its own check; adding a nested class without a matching line here
		// leaves that file unchecked.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$State.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\InterchangeHelper.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/09/25");
		// Same pattern for Iso8583McAuth; doubly nested types such as
		// PosEntryModeMcAuth$PanEntryMode appear as two $ segments, and the outer nested class is
		// listed separately from its own inner classes.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\CompliancyChecker.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\RetentionData.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\RetentionData$Field.class", "2013/09/25");
		// The subpackage is added as an extra path segment (\ipm\), so the prefix plus package
		// path must mirror the package layout on disk for each check to find its file.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/09/25");
		// Event classes sit two levels deeper (\eventrecorder\events\), interleaved with top-level
		// classes; order within the list has no effect on which files are checked.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2013/09/25");
		// Directory names here keep their mixed case (OriginalMsgFields, Ipm) exactly as written,
		// since the path string is passed on verbatim.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\De43SettingChecker.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\McIntegrationDriver.class", "2013/09/25");
		// The maintenance classes are checked as well, including this class itself further down,
		// so the step's own class file is held to the same date string as every other file.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix46.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix47.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix48.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix49.class", "2013/09/25");
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix50.class", "2013/09/25");
		// Last check that uses the first prefix; every call above this point appends to that first
		// placeholder.
		checkFileDate(BUILDDIR + "\\postilion\\mccredit\\maintenance\\HotFix51.class", "2013/09/25");

		// Reassigning the shared local switches the prefix for all checks that follow; moving a
		// class-file check below this line would resolve it against the wrong base.
		BUILDDIR = "%POSTILIONDIR%";

		// Non-class resources are checked through the same helper with the second prefix, so the
		// same date string applies to documentation and binary files as to the classes.
		checkFileDate(BUILDDIR + "\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/09/25");
		checkFileDate(BUILDDIR + "\\MasterCardCredit\\bin\\messages.dll", "2013/09/25");
	}

	/**
	 * Returns true only when the sp_helptext call succeeds and yields at least one row for the
	 * given name; every exception is turned into false, so callers cannot tell a missing object
	 * from a connection or SQL failure.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false so that any path that never reaches the row check, including an
		// exception before executeQuery, returns false.
		boolean is_present = false;		

		// The three resources start as null so the finally block can hand over whatever was
		// actually opened, even when a failure occurs before all three exist.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// A connection is obtained for each call and is not kept between calls, so repeated
			// checks each pay for a new connection.
			cn = JdbcUtils.getConnection();
			// Calls the standard sp_helptext system procedure through JDBC call escape syntax,
			// with one placeholder for the object name.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as a parameter rather than concatenated into the SQL text, so
			// quotes or other characters in it cannot change the statement.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to return a result set; if the procedure raises an
			// error instead, the exception goes to the catch below and the answer becomes false.
			rs = stmt.executeQuery();
			// Only the first row matters: sp_helptext returns the object's text split over one or
			// more rows, so a single row is enough to count it as present and the rest are not
			// read.
			if (rs.next()) is_present = true;
			// Commits and closes on the success path; if an exception is thrown before this line,
			// it is skipped and the finally block is what releases the resources.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// Resets the flag even though it may already be false; this also covers a failure
			// inside commitAndClose after is_present was set to true, so a failed close reports
			// absence.
			is_present = false;
		}
		finally
		{
			// Cleanup runs on every path, success or failure, because it sits in finally; it
			// receives the same three references, some of which may still be null.
			try
			{
				// Any SQLException from cleanup is caught below and only logged, so it never
				// changes the returned value or escapes this method.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// Writes to standard output rather than through an exception, including the stored
				// procedure name so the log line can be matched to the call that failed.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
				e.printStackTrace();
			}
		}

		// Reached on every path after cleanup; the value reflects only whether a row was read
		// before any exception, not the outcome of cleanup.
		return is_present;
	}
}
