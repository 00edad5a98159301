/*
 * Defines a maintenance class that reports a fixed version label and, when validated, checks a
 * long, fixed list of installed files against one expected date string. doValidation makes one
 * inherited checkFileDate call per file, in source order, and does no other work.
 * isStoredProcedurePresent asks the database for a stored procedure's text and turns the outcome
 * into a true or false answer. The class has no fields, and neither method calls the other, so the
 * methods share no state and need no call order.
 */
package belvidor.mccredit.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * Only getVersionString and doValidation override behaviour; when they run, and what happens with
 * their results, is left to AHotFix.
 */
public class HotFix48 extends AHotFix
{
	/**
	 * Gives the label that identifies this maintenance level.
	 */
	protected String getVersionString()
	{
         // A constant literal, so every call returns the same value; change it only together with
         // whatever compares against it.
         return "D106-12-012557";
	}

	/**
	 * Each line below passes a path and an expected date string to checkFileDate, and every call
	 * here passes the same date string; how a mismatch is reported is up to the inherited method.
	 */
	protected void doValidation()
	{
		// Backslashes are doubled because backslash is the Java string escape, so the path passed
		// at run time holds single backslashes, and the %CLASSES% token is passed through as
		// literal text for checkFileDate to handle.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/07/18");
		// A $ in a name refers to a type nested in McAuth, and each nested entry is listed as its
		// own file so each is checked separately from the enclosing McAuth.class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/07/18");
		// The helper, additional-data and response-code classes follow in the same directory, each
		// with its own run of nested-type entries.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/07/18");
		// The class name alone is checked here, with no nested entries listed after it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/07/18");
		// Two $ signs mark types nested one level deeper, inside PosEntryModeMcAuth, and they come
		// before their enclosing type two lines down, so the list is not in strict nesting or
		// alphabetical order when searching for an entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/07/18");
		// Deeper folder segments such as ipm mirror subpackages of the same tree, and adding a
		// class from a new subpackage means extending the path the same way.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/07/18");
		// Event classes are interleaved with other entries rather than grouped, so searching the
		// whole method is the reliable way to see whether a file is already listed.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2013/07/18");
		// ObjectFactory appears under two different folders, here and in the Ipm folder, and as
		// the full paths differ, both files are checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/07/18");

		// The class files of earlier maintenance classes in this package are checked too, so a
		// validation run covers the whole series up to this one, not just this level's own
		// changes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class","2013/07/18");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class","2013/07/18");
		// The list ends with this class's own file, so a newer class in the series would add its
		// own line after this one.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class","2013/07/18");

		// The last two entries are not class files and use a different root token, %POSTILIONDIR%,
		// for checkFileDate to handle, yet they are checked against the same date string.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/07/18");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/07/18");		
	}
	
	/**
	 * Returns true only when the stored procedure call below yields at least one row, and false
	 * when it yields none or when anything in the try block throws.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false so that every path that neither sets it to true nor reaches the catch still
		// returns false.
		boolean is_present = false;
		
		// The three resources are declared outside the try and set to null, so the finally block
		// can still reach them when an earlier step throws; cleanup then receives null for any
		// resource that was never opened.
		java.sql.Connection  cn   = null;
		java.sql.CallableStatement   stmt = null;
		java.sql.ResultSet          rs   = null;
		
		try
		{
			// The connection comes from the shared JdbcUtils helper rather than being built here,
			// so its settings are not chosen in this method.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// JDBC call escape syntax with a single bound parameter, and the procedure name is
			// bound rather than concatenated into the call text; sp_helptext is a SQL Server
			// system procedure that returns the stored text of the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			// If the named object does not exist, the call is expected to raise an error, which
			// the catch turns into false instead of an empty result.
			rs = stmt.executeQuery();
			// Only the first row matters: a procedure whose text comes back as three rows gives
			// true after the first next(), and the other rows are never read.
			if (rs.next()) is_present = true;		
			// Commits and closes on the success path before finally runs its cleanup as well; if
			// this call throws, the catch sets the flag back to false even though a row was found,
			// so the answer also depends on this step succeeding.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) { is_present = false; }
		finally
		{
			// Runs on both the success and failure paths; a SQLException raised here is printed
			// along with the procedure name and does not change the value already decided.
			try { belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs); }
			catch (java.sql.SQLException e)
			{
				// Output goes to standard output, not to a logger, and the leading spaces indent
				// the message under other output from the same run.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for " +"stored procedure '"+stored_procedure+"'.");
				e.printStackTrace();
			}
		}
		
		// False also covers a connection that cannot be obtained, because that exception is caught
		// in the same way.
		return is_present;
	}	
}
