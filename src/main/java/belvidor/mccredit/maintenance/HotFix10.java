/*
 * Extends AHotFix with a one-sentence description and a doValidation that hands the inherited
 * checkFileDate a long list of file paths, each with the same expected date string. The list
 * covers McAuth, Iso8583McAuth and PosDataMcAuth with their nested classes, the compliancy and
 * DE43 setting classes with their event classes, and IpmPds. It also covers the earlier classes of
 * this maintenance package and this one, a compiled help file and a DLL. isStoredProcedurePresent
 * asks sp_helptext about one procedure name and returns whether any row came back.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix10 extends AHotFix
{
	protected String getVersionString()
	{
		return "D106-12-005164: Acquirer 0120 approved messages should be forwarded to MC.";
	}

	protected void doValidation()
	{
		// This McAuth group matches the one in HotFix1 plus two nested classes, de43SettingLevels
		// and DE48SE80AddressVerificationServiceRequestValues; every $ marks a nested class that
		// has its own class file.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",			
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$State.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",
			"2011/07/01");

		// Iso8583McAuth and its nested classes; a name with two $ signs, such as
		// PosEntryModeMcAuth$PanEntryMode, is nested one level deeper, and its enclosing nested
		// class is listed separately.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",			
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",
			"2011/07/01");

		// PosDataMcAuth with its nested Field class and its indicator classes, each nested class
		// file named after the outer class and a $.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",			
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
			"2011/07/01");

// MCI COMPLIANCY LEVEL		
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",
			"2011/07/01");
		// CompliancyLevel is nested in CompliancyChecker, so its class file is checked beside the
		// outer one.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",
			"2011/07/01");

		// IpmPds and four of its nested classes, Constant, DeviceType, Tag and Template, each a
		// separate class file.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",
			"2011/07/01");			
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",
			"2011/07/01");			

		// Event class under the eventrecorder.events package that goes with the compliancy level
		// classes above.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",
			"2011/07/01");

		// The nine earlier classes of this maintenance package, HotFix1 to HotFix9, are checked
		// against this list's date string, not the ones their own lists use.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",
			"2011/07/01");		
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",
			"2011/07/01");		
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",
			"2011/07/01");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",
			"2011/07/01");

// DE43 SETTING CHECKER
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",
			"2011/07/01");
		// Event class under eventrecorder.events that sits beside the XDE43SettingParamError class
		// checked just above.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
			"2011/07/01");

		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",
			"2011/07/01");

		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",
			"2011/07/01");

		// This class's own class file, checked like the rest.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",
			"2011/07/01");
		// Non-class files sit under a second %-delimited placeholder root rather than %CLASSES%.
		checkFileDate(
			"%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",
			"2011/07/01");
		checkFileDate(
			"%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",
			"2011/07/01");
	}

	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		Connection cn 			= null;
		CallableStatement stmt 	= null;
		ResultSet rs 			= null;
		try
		{
			cn = JdbcUtils.getConnection();
			// The procedure name is bound as parameter 1 of the {call sp_helptext(?)} escape, so
			// it is sent as a value rather than spliced into the call text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(
				1, 
				stored_procedure);
			rs = stmt.executeQuery();

			// extract the info
			if(rs.next())
			{
				// Only whether a first row exists matters; the row's content is never read.
				is_present = true;
			}

			// commitAndClose is reached only when no exception occurred; on a failure control
			// jumps straight to the catch.
			JdbcUtils.commitAndClose(
				cn, 
				stmt, 
				rs);
		}
		catch (Exception e)
		{
			// Any exception while connecting, preparing or querying reports the procedure as
			// absent.
			is_present = false;
		}
		finally
		{
			try
			{
				// cleanup gets the same three handles on success and on failure; a SQLException
				// from it is printed with the procedure name and swallowed, so the method still
				// returns is_present.
				JdbcUtils.cleanup(
					cn, 
					stmt, 
					rs);
			}
			catch (SQLException e)
			{
				System.out.println(	
					new StringBuffer()
						.append("      An unexpected exception has occurred during the cleanup after testing for stored procedure '")
						.append(stored_procedure)
						.append("'.")
						.toString());
				e.printStackTrace();
			}
		}

		return is_present;
	}
}
