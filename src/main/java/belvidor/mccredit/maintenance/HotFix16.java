/*
 * Defines one maintenance hot fix for the credit interface as a subclass of AHotFix. It supplies a
 * fixed text that identifies the fix and what it addresses, and a validation step that passes each
 * delivered file path and one shared date to the inherited checkFileDate. Both are protected
 * overrides, so the base class decides when they run and what happens with their results. A
 * private helper asks the database, through a JdbcUtils connection, whether a named stored
 * procedure exists, and turns any failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields, so each method works only from its arguments, constants and the inherited or
 * utility calls it makes.
 */
public class HotFix16
    extends AHotFix
{
    /**
     * Returns a constant, so every call gives the same text; the identifiers at its start come
     * before a short description of the problem addressed.
     */
    protected String getVersionString ()
    {
        return "D001-00-005365,D001-00-004939: Track 1 and 2 validation causes exceptions.";
    }
    /**
     * Makes one checkFileDate call per delivered file, in the listed order, and every call passes
     * the same date string; the method returns nothing itself, so any outcome is left to
     * checkFileDate.
     */
    protected void doValidation ()
    {
        // Paths use a %CLASSES% token and Windows backslashes, which must stay doubled in Java
        // source so that each one reaches checkFileDate as a single backslash.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class","2011/08/26");
		// Entries with a dollar sign are nested classes compiled to their own files, so each one
		// needs its own check next to its outer class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class","2011/08/26");
		// Two dollar signs mark a class nested two levels deep, inside PosEntryModeMcAuth, which
		// is itself nested in Iso8583McAuth.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class","2011/08/26");
		// The earlier maintenance classes in this package are checked against the same date as the
		// current files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class","2011/08/26");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class","2011/08/26");
		// The list includes this class's own compiled file as well.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class","2011/08/26");
		// The last two entries are not compiled classes; they start from a %POSTILIONDIR% token
		// instead of %CLASSES%.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm","2011/08/26");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll","2011/08/26");
    }
    // check if a stored procedure is present
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Starts false, so false is returned unless the query succeeds and yields at least one
        // row.
        boolean is_present = false;
        
        // All three handles start as null so that the finally block can pass whatever was opened
        // to cleanup, even when an earlier step threw.
        Connection cn = null;
        java.sql.CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection ();
            // Uses the JDBC call escape syntax to run sp_helptext, a SQL Server system procedure
            // that returns the definition text of the named object.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            // The name is bound as a parameter rather than joined into the call text, so quotes or
            // other characters in it cannot change the statement.
            stmt.setString  (1, stored_procedure);
            rs = stmt.executeQuery ();            
            // Any first row counts as proof of existence; the content of the definition text is
            // never read.
            if (rs.next() == true)
            {
                is_present = true;
            }
            // Runs only on the success path; if any earlier step throws, control goes straight to
            // the catch block and this commit is skipped.
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Every exception counts as absence, whether from getting the connection, preparing
            // the call, or sp_helptext rejecting a name it cannot find, so the caller cannot tell
            // a missing procedure from a database failure.
            is_present = false;
        }
        finally
        {
            // The finally block runs on every path, after a normal return as well as after an
            // exception has been caught.
            try 
            { 
                JdbcUtils.cleanup (cn, stmt, rs); 
            } 
            catch (SQLException e)
            {
                // A cleanup failure is only printed to standard output along with a stack trace;
                // it does not change is_present and does not propagate.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }        
        }
        // Returns true only when the query ran and at least one row came back.
        return is_present;
    }
}
