/*
 * Checks that a set of installed files carries an expected date, and labels that check with a
 * fixed description. The label comes from getVersionString. The work is done in doValidation,
 * which passes each file path, with one shared date string, to the inherited checkFileDate helper
 * in a fixed order. The paths start with placeholders such as %CLASSES% that stand for
 * installation directories. A private JDBC helper can also report whether a named stored procedure
 * has a definition in the database. It treats any failure as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Validates that hot fix D001-00-006189 has been successfully applied. 
 */
public class HotFix26 extends AHotFix {

    
    /**
     * Returns a constant, so every call yields the same label text, made of the fix identifier
     * followed by a short description of the fault it addresses.
     */
    protected String getVersionString() {
        return "D001-00-006189: Malformed EMV data blocking SAFQ.";
    }
    
    /**
     * Runs the file checks one after another and returns nothing itself. Any pass or fail outcome
     * comes from checkFileDate. Every call uses the same date string, so a different build date
     * means changing each line or sharing one constant.
     */
    protected void doValidation() {

        // The first group covers the McAuth class file and one file per name joined to McAuth with
        // a dollar sign. Each variant sits on disk as its own file, so each must be listed
        // explicitly.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/12/13");
        // The same pattern continues for AdditionalDataMcAuth. A name missing from this list is
        // never checked, even if it ships beside the others.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/12/13");
        // Iso8583McAuth entries follow. A few names below carry two dollar-separated segments, and
        // those segments must be written in full.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/12/13");
        // Two-level name: PosEntryModeMcAuth under Iso8583McAuth, then PanEntryMode under that.
        // Both separators must appear exactly as the file is named on disk.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/12/13");
        // Like the PosEntryModeMcAuth entries above, the two-segment file here is listed next to
        // its single-segment parent on the following line.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/12/13");
        // The PosDataMcAuth class and its dollar-named variants are checked as one block with the
        // same date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/12/13");
        // These checks cover the compliancy checker and a parameter error class. The matching
        // event class is checked further down, at the event recorder entries.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/12/13");
        // Paths here go one directory deeper, into an ipm subfolder. The backslashes in the Java
        // literal are doubled, so each pair becomes a single separator at runtime.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/12/13");
        // The event recorder entries sit two directories deeper still, under eventrecorder and
        // events. They pair with the X-prefixed parameter error classes checked beside them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/12/13");
        // Classes under the xml OriginalMsgFields folder, including ObjectFactory and the
        // per-message-type field and indicator classes, are checked with the same date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2011/12/13");
        // Single checker and driver classes end the functional classes before the maintenance
        // series starts.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/12/13");        
        // Each earlier maintenance class in the package is checked by name. A new class in the
        // series needs its own line here, because nothing discovers these files automatically.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2011/12/13");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2011/12/13");
        // The list includes the class file of this validator itself, so the check also confirms
        // that this class was replaced.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2011/12/13");
        // The last two checks leave the %CLASSES% root for a different placeholder directory. They
        // cover a help file and a native library rather than class files, and checkFileDate is
        // called the same way for them.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/12/13");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/12/13");
    }
    
    /**
     * A helper function used to check whether or not a stored procedure
     * exists in the database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false so that any path that fails to reach the row test still returns false.
        boolean is_present = false;
        // The connection, statement and result set start as null so the finally block can hand
        // over whatever was actually created. If getConnection throws, all three are still null at
        // cleanup.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC escape syntax for calling a stored procedure. On SQL Server,
            // sp_helptext returns the definition text of the named object as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The procedure name is bound as the only parameter instead of being concatenated into
            // the call text.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // A single returned row counts as present. The definition text itself is never read or
            // compared.
            if (rs.next()) {
                is_present = true;
            }

            // Commits and closes on the success path only. If an exception skips this line, only
            // the finally block handles the resources.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        } catch (Exception e) {
            is_present = false;
        } finally {
            // Cleanup is called on every path, after either the success branch or the catch. It
            // receives the same three references, some of which may still be null.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException whatever) {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                whatever.printStackTrace();
            }
        }
        // Returns true only when the call succeeded and produced at least one row. A cleanup
        // failure does not change the result.
        return is_present;
    }
}
