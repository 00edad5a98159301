/*
 * Declares a maintenance hot fix as a subclass of AHotFix, supplying the two overrides that class
 * uses: getVersionString gives a fixed identifier and description, and doValidation calls
 * checkFileDate once per installed file with the same expected date string for each. The listed
 * files are the compiled interface classes, one entry per nested class, the numbered HotFix
 * classes of this package, a compiled help file and a native message library. The private helper
 * isStoredProcedurePresent reports whether the database can return the text of a named stored
 * procedure, and it treats any exception as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix19 extends AHotFix
{
	@Override
	protected String getVersionString()
	{
		// Returns a constant text: an identifier, a component label and a one-sentence description
		// of the defect. It reads no state, so every call gives the same string.
		return "D001-00-006141: MCCredit: Postal Code value being cropped of initial digit.";
	}

	@Override
	protected void doValidation()
	{
		// Each call passes a path and the expected date in year/month/day form. What a mismatch
		// does is decided inside checkFileDate in AHotFix, because this method adds no handling of
		// its own. Paths use doubled backslashes because Java string escapes turn each pair into
		// one Windows path separator.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/10/10");
		// Nested classes compile to separate Outer$Inner.class files, so each one is listed under
		// its own compiled name. If a nested class is added or renamed in the patched sources, its
		// line here must change as well, or that file goes unchecked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/10/10");
		// A class nested two levels deep compiles to a name with two $ separators, and it is
		// listed next to its outer class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/10/10");
		// The hot-fix class files of this package are checked as well, including HotFix19.class
		// itself.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/10/10");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2011/10/10");
		// These last two checks use a different placeholder root from %CLASSES%. They cover a
		// compiled help file and a native message library that sit outside the class tree.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/10/10");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/10/10");
	}

	/**
	 * Checks if a stored procedure is present
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false, so any path that never reaches a successful rs.next() reports absent.
		boolean is_present = false;

		// Declared outside the try so the finally block can pass all three to cleanup, even when
		// getConnection or prepareCall throws and the later handles are still null.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// get the connection
			cn = JdbcUtils.getConnection();

			// Uses JDBC call escape syntax to run sp_helptext with the name as its single
			// parameter. sp_helptext returns an object's definition text as rows, and for an
			// unknown name the call raises an error instead of returning no rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is read, since one row is enough to show presence. Example: for
			// an existing procedure, sp_helptext returns its text lines, next() is true and the
			// result is true. For an unknown name, executeQuery throws, and the catch sets false.
			if (rs.next())
			{
				is_present = true;
			}

			// Commits and closes on the success path only. The same handles are then passed to
			// cleanup in finally on every path.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// If the stored procedure does not exist an exception is raised so we mark the procedure as missing...
			is_present = false;
		}
		finally
		{
			try
			{
				// If cleanup fails, the procedure name and stack trace go to standard output and
				// the exception is swallowed, so the boolean decided earlier is still returned.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// False for any exception from connecting, calling or reading, not only for a missing
		// procedure. So an unreachable database also reads as absent.
		return is_present;
	}
}
