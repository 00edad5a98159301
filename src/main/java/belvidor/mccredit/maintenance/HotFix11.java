/*
 * Describes one maintenance patch and checks that it was installed. getVersionString returns an
 * identifier and a one-line summary. doValidation passes each delivered class file, help file and
 * native library, each with one expected date, to the inherited checkFileDate. Paths are written
 * as literals with percent-delimited placeholders for the install directories, so shipping one
 * more file means adding one more checkFileDate call. A private helper can also ask the database
 * whether a named stored procedure exists, counting any row returned by sp_helptext as presence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.ResultSet;

import belvidor.core.maintenance.AHotFix;

/**
 * Subclasses AHotFix by overriding its protected hooks. It declares no fields, so each method
 * works only from literals and, in the helper, from a connection it obtains itself.
 */
public class HotFix11 extends AHotFix
{
	/*--------------------- Methods -----------------------------------------*/
	
	/*---------------------------------------------------------------------------
     * Overridden functions.
     *-------------------------------------------------------------------------*/
	
	/**
	 * Returns a short description of this hotfix.
	 */
	protected String getVersionString()
	{
		// The identifier and the summary are joined by two spaces, so the result is the
		// identifier, two spaces, then the summary.
		return "D106-12-005260:" + "  "
		+  "Pin Chip Messages failed due to faulty fields 48,53 and 90 in Messages to the Network.";
	}
	
	/**
	 * Checks the dates of the files delivered with this hotfix.
	 */
    protected void doValidation()
    {
		// classes
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/07/21");
		// Java compiles each nested class to its own file named Outer$Inner.class, so every nested
		// class of McAuth needs its own check. Leaving one out would leave that file outside the
		// validation.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/07/21");
		// Same pattern for AdditionalDataMcAuth: the outer class first, then one line for each
		// nested class file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/07/21");
		// Iso8583McAuth and its nested types follow in the same one-file-per-line style.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/07/21");
		// A class nested inside a nested class gets two dollar signs in its file name,
		// Outer$Middle$Inner.class, and still needs a separate check from both enclosing classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/07/21");
		// The checker class, its nested level type and the related parameter-error class are
		// checked together. The event class of the same name sits in the eventrecorder.events
		// package, and its path below reflects that.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/07/21");
		// The hotfix classes numbered 1 to 10 are checked as well, all against the same date
		// string as the rest of this delivery.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/07/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/07/21");
		// This class's own compiled file is part of the delivery and is checked with the others.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/07/21");
		
		// misc
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/07/21");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/07/21");
		
        return;
    }
	
	/**
	 * Checks whether the given stored procedure exists in the database.
	 * @param stored_procedure name of the stored procedure
	 * @return true if the stored procedure was found, false otherwise
	 */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so any path that never reaches the row test reports the procedure as
        // absent.
        boolean is_present = false;
				
        // The connection, statement and result set are declared outside the try so the finally
        // block can pass all three, possibly still null, to cleanup.
        java.sql.Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
        	cn = belvidor.core.util.JdbcUtils.getConnection();
        	
        	// sp_helptext is a system procedure that returns the definition text of the named
        	// object as rows. The name is bound as a parameter rather than concatenated into the
        	// call string.
        	stmt = cn.prepareCall 
        	(
        		"{call sp_helptext(?)}"
        	);
        	
    	 	stmt.setString(1, stored_procedure);
        	rs = stmt.executeQuery();
        		        	
        	// Only the first row is read. A procedure whose text spans 40 rows still gives true
        	// after a single next(), and an empty result leaves the flag false.
        	if(rs.next())
        	{
        		is_present = true;
        	}
        	
        	// On the success path, commit and close happen inside the try. The finally block then
        	// calls cleanup as well, so the three resources are handed to cleanup on both the
        	// success and the failure path.
        	belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);	        	
        }
        catch(Exception e)
        {
        	// Any exception, whether from getting the connection, from the call itself for a name
        	// it cannot resolve, or from the commit, is reported as absent rather than thrown.
        	// Callers therefore cannot tell a missing procedure from a database error.
        	is_present = false;
        }
        finally
        {
        	try
        	{
        		belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
        	}
        	catch(java.sql.SQLException e)
        	{
    			// A cleanup failure is only printed with its stack trace. It does not change
    			// is_present, so a procedure found before the failure is still reported as
    			// present.
    			System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
        		e.printStackTrace();
        	}
        }
		
        return is_present;
    }
}
