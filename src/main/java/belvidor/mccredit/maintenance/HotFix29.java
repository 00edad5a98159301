/*
 * Defines one maintenance hot fix with three pieces: a fixed label, a validation step that calls
 * checkFileDate for each listed class file and support file, and a private helper that asks the
 * database whether a stored procedure exists. The label and the validation list are plain data, so
 * most changes mean editing paths or the date text. The helper is independent of the other two
 * methods and keeps all its state in local variables.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields of its own, so every member works only from its arguments and the behaviour
 * inherited from AHotFix.
 */
public class HotFix29 extends AHotFix
{
	
	/**
	 * Returns the same colon-separated literal on every call; it takes no input and cannot fail.
	 */
	protected String getVersionString()
	{
		return "D001-00-006831: SIB: MasterCardCredit: 0190 Duplicate Reversal";
	}
	
	/**
	 * Calls checkFileDate once per listed file, in order and with no conditions. Every call passes
	 * the same date text in year/month/day form, so all listed files are held to one release date.
	 */
	protected void doValidation()
	{
		// Paths start with the %CLASSES% placeholder and use doubled backslashes, which Java turns
		// into single Windows-style separators. A class in a subpackage needs its folder in the
		// path, as the ipm, xml and eventrecorder entries show.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/02/02");
		// Each nested type compiles to its own Outer$Inner.class file, so each nested type needs
		// its own line here. Adding or renaming a nested type in one of these classes means adding
		// or renaming its entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/02/02");
		// A type nested two levels deep has two dollar signs, as in Outer$Middle$Inner.class. Its
		// enclosing nested type is listed on its own separate line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/02/02");
		// The hot fix classes are checked as well, ending with this class itself. A new hot fix
		// class would need its own entry here, using the same date text as the rest.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/02/02");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/02/02");
		// The last two entries use a different directory placeholder and check a help file and a
		// native library rather than class files. The call and the date text are the same as for
		// the class files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/02/02");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/02/02");
	}
	
	/**
	 * Returns true only when sp_helptext returns at least one row for the given name. False means
	 * either that no such object exists or that some step failed, because every exception is
	 * caught and turned into false. Each call opens its own connection and releases it before
	 * returning.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		
		// These start as null so the finally block can hand cleanup whichever resources were
		// opened before a failure. For example, if getConnection throws, all three are still null
		// when cleanup runs.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
	
		try
		{
			// The connection is obtained from JdbcUtils and owned by this method alone; no
			// reference to it is returned or stored.
			cn = JdbcUtils.getConnection();
			
			// if the stored procedure does not exist, the following statement throws an exception and consequently boolean 'is_present' will remain to be false
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as a parameter rather than joined into the call text. A name
			// containing quotes or brackets therefore reaches sp_helptext as a single argument.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			
			// sp_helptext returns the object's definition as rows of text, so one row is enough to
			// count as present. An existing object that yields no rows would still give false.
			if (rs.next())
			{
				is_present = true;
			}
			
			// On success the connection is committed and closed here. The cleanup call in the
			// finally block still runs afterwards on the same three references.
			JdbcUtils.commitAndClose(cn, stmt, rs);

		}
		catch (Exception e){
			// Any failure lands here: getting the connection, executing the call or reading the
			// row. A missing procedure makes sp_helptext raise an error, which is why absence and
			// failure share this branch.
			is_present = false;
		}
		finally
		{
			try 
			{
				// Runs on every path, after success or after the catch, so resources are released
				// even when the check itself failed.
				JdbcUtils.cleanup(cn, stmt, rs);
			} 
			catch (SQLException e) 
			{
				// A cleanup failure is only printed to standard output with its stack trace. It
				// does not change is_present and does not reach the caller.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
	
		return is_present;
	}
		
}
