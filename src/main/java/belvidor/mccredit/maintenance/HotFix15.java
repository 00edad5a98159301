/*
 * Hotfix plugin that reports a fixed description of itself and checks the delivered assets of the
 * fix by file date. The validation step calls the inherited checkFileDate once per asset, giving a
 * full path and the same required date each time. The assets are class files of the credit
 * interface and its nested types, earlier hotfix classes, a help file and a native library. A
 * private helper asks the database, through sp_helptext, whether a named stored procedure exists,
 * and treats any failure as "not present".
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Class that represents a hotfix plugin
 */
public class HotFix15 extends AHotFix {

    // ============================================================================
    // Methods implementing abstract methods in the base class.
    // ============================================================================

    /**
     * Gets the version string for this hotfix.
     * 
     * @return String containing the hotfix ID and a brief description.
     */
    protected String getVersionString() {
        // The text is a constant, so every call returns the same identifier and change description
        // whatever state the plugin is in.
        return "D106-12-005769:  Transaction Status Indicator (DE 61 position 7) for Fuel transactions.";
    }

    /**
     * Validate if the hotfix was previously applied or not.
     * 
     * Dates to check should be in "yyyy/MM/dd" format.
     * 
     * Calls checkFileDate(String plugin_path, String check_date) in the
     * AHotFix class for each asset delivered with this hotfix, which checks
     * the date of the asset indicated by the full file name against the date
     * provided by the second parameter.
     */
    protected void doValidation() {
        // Each path keeps its placeholder prefix unexpanded and doubles its backslashes only for
        // Java string escaping; this method does no expansion. The calls are plain statements with
        // no early return, so every check is issued in order unless one of them throws.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/08/17");
        // The compiler writes each nested type to its own Outer$Inner.class file, so every nested
        // type of a delivered class needs its own check, or a stale inner class could go unnoticed
        // next to an updated outer class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/08/17");
        // Two dollar signs mark a type nested two levels deep, which likewise compiles to its own
        // file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/08/17");
        // From here the list moves past the main message classes to checker classes, error types,
        // event classes and the ipm package, all checked against the same date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/08/17");
        // The hotfix plugin classes themselves are listed as assets too, with the same date as the
        // interface classes.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/08/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/08/17");

        // The non-class assets are resolved from a different installation-directory placeholder.
        // They are the help file under doc and the native library under bin.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/08/17");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/08/17");
    }

    /**
     * Returns true only when the sp_helptext call yields at least one row for the given name. No
     * rows, or any exception while connecting, preparing, binding or executing, gives false. The
     * method does not throw to its caller.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false so that every path that fails before rs.next() reports the procedure as
        // absent.
        boolean is_present = false;
        // All three handles start as null so the finally block can pass them to cleanup even when
        // acquisition stops partway, for example when getConnection throws and all three are still
        // null.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            // JDBC escape syntax lets the driver turn the call into its native form. The name is
            // bound as a parameter instead of being concatenated into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the existence of a first row matters; the returned text is never read. For
            // example, a procedure whose source text comes back as one or more rows gives true
            // after a single next() call.
            if (rs.next()) {
                is_present = true;
            }
            // Runs only when the query succeeded. If any earlier step throws, control jumps past
            // this line and only the cleanup in the finally block runs.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catching Exception also covers runtime exceptions, so a database error raised for an
            // unknown procedure name and a connection failure both come out as false.
            is_present = false;
        } finally {
            try {
                // Runs on both the success and the failure path with the same three references,
                // any of which may still be null when the failure came early.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only written to standard output with the procedure name and
                // a stack trace. It does not change the result already held in is_present.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // Returned after the finally block has run, so the result reflects only the query outcome,
        // never the cleanup outcome.
        return is_present;
    }
}
