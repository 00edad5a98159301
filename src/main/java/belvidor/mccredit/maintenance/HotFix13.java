/*
 * Describes a hot fix for the Mastercard credit package: it gives a version string, lists the
 * delivered files for date validation, and includes a database check for whether a stored
 * procedure exists. doValidation runs a flat sequence of checkFileDate calls, each taking a path
 * template and the expected date string, so the list order carries no dependency. The
 * stored-procedure probe is separate and opens and releases its own JDBC connection, so no state
 * is shared between the methods.
 */
package belvidor.mccredit.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * Holds no fields, so every call works only from the constant text in its method bodies.
 */
public class HotFix13 extends AHotFix  {

	/**
	 * Returns one fixed string with no lookup; it identifies this hot fix and names what it
	 * covers.
	 */
	protected String getVersionString()  {
		// Any edit here changes the text that identifies this hot fix, so keep it in step with the
		// delivered files.
		return "D106-12-005408:  Response Code 34 in DE 39. Compliance 11.Q4";
	}

	/**
	 * Checks the dates on the files delivered with this hot fix.
	 */		
	protected void doValidation() {		// %CLASSES% literal supported by AHotFix class.
		// The paths use backslash separators, written as doubled backslashes in Java literals, and
		// point at the compiled classes of the fix, outer classes and their inner classes alike.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/08/11");
		// Each outer class is listed before its inner classes here, but the grouping is only for
		// readability, since every call stands alone.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/08/11");
		// When an inner class is added to or removed from the fixed source, its $-named class file
		// must be added to or removed from this list too, or validation will not cover it.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/08/11");
		// A doubly nested class compiles to a name with two $ separators, outer$inner$innermost,
		// and the path must match it exactly.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/08/11");
		// These checker and error classes sit directly in the package folder, unlike the ipm and
		// eventrecorder classes below, which use subfolder paths.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/08/11");
		// The class files of earlier hot fixes in this package are checked against the same date
		// as the rest, so they are expected to be shipped again with this fix.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/08/11");
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/08/11");
		// The list includes this class's own compiled file as well.
		checkFileDate ("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix13.class", "2011/08/11");
		
		// Notes and Manuals:
		checkFileDate ("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/08/11");	
	
    	// MKTs
		checkFileDate ("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/08/11");   	
	}

	/**
	 * Returns true if the stored procedure specified exists.
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)  {
		// Starts as false so that every path that does not reach a returned row reports absence.
		boolean is_present = false;
            
		// The three resources start as null so the finally block can pass them to cleanup whether
		// or not the try block got far enough to create them.
		java.sql.Connection         cn    = null;
		java.sql.CallableStatement  stmt  = null;
		java.sql.ResultSet          rs    = null;

		try  {	// isStoredProcedurePresent
			// The connection comes from the shared JDBC helper, which makes this method depend on
			// the configured database being reachable; if it is not, the exception is caught below
			// and the result is false.
			cn    = belvidor.core.util.JdbcUtils.getConnection ();
			// Uses the JDBC call escape syntax to run the SQL Server system procedure sp_helptext,
			// which returns the definition text of the named object as rows.
			stmt  = cn.prepareCall ("{call sp_helptext(?)}");
			
			// JDBC parameter indexes start at 1, so this binds the single placeholder in the call
			// string.
			stmt.setString (1, stored_procedure);
			rs = stmt.executeQuery ();
			
			// if we got results then the stored procedure is present.
			if (rs.next ())  {
				is_present = true;
			}

			// Commits and closes inside the try so a read-only probe does not leave an open
			// transaction on the connection. The finally block still calls cleanup afterwards on
			// the same objects.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
				
		}	// isStoredProcedurePresent
		catch (Exception e)  {
			// Any failure, whether connecting, preparing, executing or committing, is treated as
			// the procedure being absent rather than passed on to the caller.
			is_present = false;
		}
		finally  {
			try {
				// Runs on every path, so resources opened before a failure are still handed back
				// to the helper.
				belvidor.core.util.JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (java.sql.SQLException e) {
				// A cleanup failure is only printed and does not change the result already
				// decided, so a true answer survives a failed close.
				System.out.println ( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace ();
			}
		}

		// The value reflects only whether a row came back before any failure, never the outcome of
		// cleanup.
		return (is_present);
		
	}	// isStoredProcedurePresent
   
}
