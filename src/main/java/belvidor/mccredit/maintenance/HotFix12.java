/*
 * Defines one maintenance hot fix for the credit interface module. It supplies a fixed version
 * identifier with a one-line description, and a validation routine that passes a fixed list of
 * installed files, each with the same expected date string, to checkFileDate from AHotFix. Neither
 * getVersionString nor doValidation is called within this class. A private helper asks the
 * database, through JdbcUtils and a sp_helptext call, whether a named stored procedure exists, and
 * reports false on any failure.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Extends AHotFix, which supplies checkFileDate. The file list in doValidation names this class's
 * own compiled file and those of HotFix1 through HotFix11 in the same directory.
 */
public
class	HotFix12
	extends	AHotFix
{
	protected
	String
	getVersionString()
	{
		// The returned text puts an identifier before the colon and a free-text description after
		// it.
		return "D001-00-005201:  Currency conversion validation system property has been added to consolidate the approach to the conversion rate between TM and MasterCard.";
	}
	
	protected
	void
	doValidation()
	{
		// Each path starts with a %CLASSES% token that checkFileDate receives unresolved.
		// Backslashes are doubled because this is a Java literal, so the real separator is a
		// single backslash. Every entry in this method passes the same date string in
		// year/month/day form, so a later release changes all of them together.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/07/27");
		// A name such as McAuth$de43SettingLevels.class is the compiled file of a nested type
		// inside McAuth. Every nested type needs its own entry because each compiles to its own
		// file.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/07/27");
		// Entries from here through the PosDataMcAuth block follow the same pattern: the outer
		// class first, then one entry per nested type.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/07/27");
		// Two $ signs mean a type nested two levels deep: PanEntryMode inside PosEntryModeMcAuth
		// inside Iso8583McAuth. The outer PosEntryModeMcAuth file is checked separately two lines
		// below.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/07/27");
		// These files sit one directory deeper, under the ipm subdirectory of the same root.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/07/27");
		// The class files of every earlier numbered hot fix are checked with the same date as the
		// current release files.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/07/27");
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/07/27");
		// Lists this hot fix's own compiled class, so it is date-checked like the code it ships
		// with.
		this.checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/07/27");

		// Non-class files use a different root token: a compiled HTML help file here and a native
		// DLL on the next line. Both get the same date string as the class files.
		this.checkFileDate ("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/07/27");
		this.checkFileDate ("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/07/27");
	}

	/**
	 * Returns true only when a query of sp_helptext for the given name yields at least one row. It
	 * returns false for a missing procedure and also when the connection or call fails, so the
	 * caller cannot tell those cases apart.
	 */
	private
	boolean
	isStoredProcedurePresent
	(
		String	stored_procedure
	)
	{
		// Starts false, so every path that does not reach a first row returns false.
		boolean				is_present = false;
		// The three resources start null so the finally block can pass all of them to cleanup even
		// when getConnection throws before any is assigned.
		Connection			cn			= null;
		CallableStatement	stmt		= null;
		ResultSet			rs			= null;	

		try
		{
			cn = JdbcUtils.getConnection();
			// sp_helptext only returns rows when the procedure exists
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Binds the procedure name to the single placeholder, parameter index 1, in the call
			// string.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// Only the first row matters. Its contents are never read; its presence alone marks
			// the procedure as found.
			if (rs.next())
			{
				is_present = true;
			}
			// Runs only when the query succeeded. The finally block still calls cleanup on the
			// same three objects afterwards, on this path and on the failure path.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Catches every Exception, including SQLException from the connection, call or query,
			// and forces the result to false instead of propagating.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every exit path. An exception thrown here is caught just below and does
				// not change is_present.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// The message goes to standard output with a leading indent and names the
				// procedure being tested. The stack trace follows it on the next line.
				System.out.println(new StringBuffer()
					.append("      An unexpected exception has occurred during the ")
					.append("cleanup after testing for stored procedure '")
					.append(stored_procedure)
					.append("'.")
					.toString());
				e.printStackTrace();
			}
		}	
		// After a cleanup failure the result still reflects the query outcome: true if a row was
		// found before the failure, otherwise false.
		return is_present;
	}
}
