/*
 * Declares a maintenance hot-fix step with two jobs. It reports a constant version string. In its
 * validation it passes a fixed list of class files, a help file and a DLL, each with the same date
 * string, to the inherited checkFileDate. getVersionString and doValidation override protected
 * hooks of AHotFix, and the base class decides when and in what order they run. A private helper
 * asks the database whether a named stored procedure exists, by calling sp_helptext through a JDBC
 * callable statement, and turns any failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that declares no fields, so every method here works only from literals and
 * its argument and nothing is shared between calls.
 */
public class HotFix47 extends AHotFix
{

	/**
	 * Returns the same constant literal on every call; nothing is computed, so changing the
	 * identifier means editing this literal only, and any format rule for it lives in AHotFix.
	 */
	protected String getVersionString()
	{
		return "D001-00-010500";
	}

	/**
	 * Makes one inherited checkFileDate call per expected file, in the fixed order written, each
	 * with the same date string. The method returns nothing and catches nothing, so what happens
	 * when a check fails is decided by checkFileDate itself. Nothing is discovered from disk: when
	 * a file joins or leaves the release, its line has to be added or removed here by hand.
	 */
	protected void doValidation()
	{

		// check new/modified MasterCard Credit binaries
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/06/28");
		// Each doubled backslash in these literals is a single backslash in the path at run time,
		// and the %CLASSES% placeholder is passed exactly as written, with no expansion in this
		// class. A nested Java type is stored in its own .class file named Outer$Inner, so every
		// nested type of McAuth needs its own line beside the outer class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/06/28");

		// Top-level class with no nested files listed, so this single line covers it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/06/28");

		// AdditionalDataMcAuth follows the same outer-then-nested pattern; leaving out one nested
		// line would leave that file out of validation even though its outer class is still
		// checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",
				"2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/06/28");
		// Two $ signs mark a type nested two levels deep, PanEntryMode inside PosEntryModeMcAuth
		// inside Iso8583McAuth. Here the innermost files are listed before their enclosing
		// PosEntryModeMcAuth file; line order only changes the order in which checks run.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",
				"2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/06/28");

		// PosDataMcAuth and its nested types, one file per line, again each needing its own entry
		// because each nested type has a separate .class file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
				"2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",
				"2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
				"2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
				"2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/06/28");

		// IPM Classes
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/06/28");
		// Files of the ipm subpackage; the extra path segment mirrors the package name, since
		// class files sit in one directory per package segment.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/06/28");

		// Event Recorder events and error classes
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",
				"2013/06/28");
		// Two package-root classes sit inside this event group, so the comment headings do not
		// follow directory boundaries; only the path in each literal decides which file is named.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
				"2013/06/28");

		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class",
				"2013/06/28");

		// XML classes for the original message fields
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				"2013/06/28");
		checkFileDate(
				"%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",
				"2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				"2013/06/28");

		// XML classes used for IPM
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/06/28");

		// *********************************************************************
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/06/28");
		// Earlier hot-fix classes of this package, one line each; HotFix13 is not listed, so the
		// sequence jumps from HotFix12 to HotFix14.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/06/28");

		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/06/28");
		// The file of this very class is checked too; HotFix46 does not appear, so the list jumps
		// from HotFix45 to HotFix47.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2013/06/28");

		// *********************************************************************
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/06/28");
		// The last two checks use a second directory placeholder and name a help file and a DLL,
		// so checkFileDate is given non-class files as well.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/06/28");

	}

	/**
	 * Checks if Stored Procedure (SP) exists in the database <BR>
	 *
	 * @return True or False
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false and becomes true only when the result set yields at least one row, so any
		// path that skips that test returns false.
		boolean is_present = false;
		// Declared null outside the try so the finally block can pass whichever resources were
		// opened, possibly none, to JdbcUtils.cleanup.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// If getting the connection fails, control jumps to the catch with stmt and rs still
			// null.
			cn = JdbcUtils.getConnection();
			// JDBC escape syntax for a procedure call; the name is bound as a parameter below
			// rather than joined into the call text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			// executeQuery expects a result set back; if the call produces none or raises an error
			// for the given name, the exception lands in the catch and the answer is false.
			rs = stmt.executeQuery();

			// One row is enough; the contents of the rows are never read.
			if (rs.next())
				is_present = true;

			// On success the connection is committed and closed here before leaving the try; the
			// finally block still passes the same three references to cleanup afterwards.
			JdbcUtils.commitAndClose(cn, stmt, rs); // close database
			// resources
		}
		catch (Exception e)
		{
			// Catches Exception rather than only SQLException, so every failure turns the answer
			// to false without logging. That includes one from commitAndClose after a row was
			// already found.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every path, success or failure, with whichever of the three references
				// were assigned by then.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A SQLException from cleanup is only printed to standard output, with the
				// procedure name and a stack trace; it does not change is_present.
				System.out
						.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Example: a name whose lookup returns one or more rows and commits without error gives
		// true; a lookup that throws at any step, or returns no rows, gives false.
		return is_present;
	}
}
