/*
 * Describes one hot fix: it supplies a fixed version identifier and a validation step to the
 * AHotFix base class by overriding two of its hooks. The validation calls the inherited
 * checkFileDate once per installed artefact, each time with the same expected date string. The
 * artefacts are compiled class files (including every nested class file), a help file and a native
 * library. A private helper asks the database whether a named stored procedure exists, returning
 * false on any failure. The class holds no fields, so its methods share no state and can be called
 * in any order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Has no constructor or fields of its own; all behaviour beyond the three methods below, including
 * when the two overrides are called, comes from AHotFix.
 */
public class HotFix43 extends AHotFix
{

	/**
	 * Supplies the identifier for this hot fix, which AHotFix can read through this override.
	 */
	@Override
	protected String getVersionString()
	{
		// The literal is returned as is on every call, with no formatting or lookup. It must be
		// edited by hand if the identifier changes.
		return "D106-12-010327";
	}

	/**
	 * Calls checkFileDate once per artefact, with no branching. The list therefore grows or
	 * shrinks only by adding or removing lines, and every line passes the same date literal as its
	 * second argument.
	 */
	@Override
	protected void doValidation()
	{
		// The doubled backslashes are Java string escapes, so the path handed to checkFileDate
		// holds single backslash separators. The percent-delimited prefix is passed through
		// unchanged here. Any expansion of it into a real directory is up to checkFileDate.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/11/06");
		// The compiler writes each nested class to its own Outer$Inner.class file. So every nested
		// type of the class checked just above needs its own line, or that file's date goes
		// unchecked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/11/06");
		// This call is split over two lines only for length; its date argument sits on the next
		// line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
				"2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/11/06");
		// The same pattern repeats for the next class: the outer class file first, then one line
		// per nested class file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/11/06");
		// A top-level class with no nested class files listed, so it takes a single line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/11/06");
		// A class nested two levels deep compiles to Outer$Middle$Inner.class, so both dollar
		// signs must appear in the path.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/11/06");
		// The middle class of the two-level nesting still has its own file and is checked
		// separately from the innermost ones.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/11/06");
		// Another two-level nested class file, split over two lines like the earlier long call.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
				"2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/11/06");
		// From here the paths step into subdirectories. Each extra backslash pair stands for one
		// more package level under the same prefix.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/11/06");
		// Classes in the events package sit two directory levels below the main package directory.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/11/06");
		// These lines do not keep to the directory order used above. Reordering them is harmless
		// unless checkFileDate depends on call order.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2012/11/06");
		// Class files for generated XML binding types follow, each in its own directory named
		// exactly as in the path literal.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/11/06");
		// Each numbered hot-fix class file is checked in ascending order. HotFix13 does not appear
		// in this sequence, so no date is checked for it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2012/11/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2012/11/06");
		// Includes the class file of this very hot fix, so its own compiled form is validated with
		// the rest.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2012/11/06");
		// The last two lines leave the class directory and use a different percent-delimited
		// prefix. They check a compiled help file and a native library rather than Java classes.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/11/06");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/11/06");
	}

	/**
	 * Reports whether the database knows a stored procedure with the given name. It calls the SQL
	 * Server system procedure sp_helptext with that name and treats any returned row as present.
	 * Any exception anywhere in the attempt makes the answer false. So a missing procedure, a
	 * failed connection and a failed query all give the same false result.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts at false so that only a call that reaches a row sets it to true.
		boolean is_present = false;
		// The three resources start as null so the finally block can pass whichever of them were
		// actually opened. If an earlier step failed, the later ones stay null.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// Uses the JDBC escape syntax for a procedure call, with one placeholder for the
			// procedure name.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes count from 1. Binding the name as a parameter keeps it from
			// being spliced into the call text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row matters: sp_helptext returns the definition text as rows, so one
			// row is enough to mark the procedure as found.
			if (rs.next()) {
				is_present = true;
			}
			// Commits and closes on the success path. The finally block below still runs
			// afterwards and calls cleanup on the same objects.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Catches Exception, so runtime errors are folded into a false result as well as SQL
			// errors. The value stays false even if it had just been set to true, for example when
			// the commit or close above throws.
			is_present = false;
		} finally {
			// Runs after both the success and failure paths. A failure inside cleanup is caught
			// here, so it never escapes and never changes the value returned.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// Builds the message with a StringBuffer and indents it six spaces. It goes to
				// standard output, while the stack trace on the next line goes to standard error.
				System.out.println(new StringBuffer().append("      An unexpected exception has occurred during the cleanup after testing for stored procedure '").append(stored_procedure).append("'.").toString());
				e.printStackTrace();
			}
		}
		// Returns the flag as left by the try and catch blocks; the cleanup outcome has no effect
		// on it.
		return is_present;
	}

}
