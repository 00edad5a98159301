/*
 * Declares a hotfix step with two jobs: report a fixed identifying text, and check that each
 * delivered class file and support file carries one expected date. The date checks go through
 * checkFileDate, which this class inherits from AHotFix, so path expansion and the comparison
 * happen there. A private helper uses JDBC to ask the database whether a named stored procedure
 * exists and returns a boolean. It opens and releases its own connection each time and shares no
 * state with the other methods.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HotFix class for D001-00-006192:Reversal Advices from MC Declined by
 * Transaction Manager.
 */
public class HotFix21 extends AHotFix {

    /**
     * Returns the same constant text on every call, with no state or side effects, so it can be
     * called any number of times in any order.
     */
    protected String getVersionString() {
        return "D001-00-006192:Reversal Advices from MC Declined by Transaction Manager.";
    }

    // Checks that the files delivered with this hotfix carry the expected dates.
    protected void doValidation() {
        // Each check names a path rooted at a percent-delimited placeholder, plus the date that
        // file must carry. The doubled backslashes are Java string escapes, so the path passed at
        // runtime has single backslashes as Windows separators.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/10/25");
        // A name containing a dollar sign is a nested class, which the compiler writes to its own
        // class file. So every nested type of an outer class needs its own check alongside the
        // outer class file; checking only the outer file would not cover it.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/10/25");
        // This call and a few others are wrapped onto a second line only because of length. The
        // wrapped argument is still the same date string passed as the second parameter.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
                "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/10/25");
        // From here the same pattern repeats for the next outer class: first the outer file, then
        // one check per nested class file, all against the same date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",
                "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/10/25");
        // Each check in this group sits in the same directory as the groups above; only the class
        // name part of the path changes.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/10/25");
        // Two dollar signs mean a class nested two levels deep. Its file name joins all three
        // class names, and it still needs its own check apart from the class one level up, checked
        // two lines below.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
                "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
                "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/10/25");
        // Extra path segments after the root, such as this one, point into a subpackage directory.
        // The date rule is the same as for the top-level classes.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/10/25");
        // The maintenance classes are checked too, including this class itself further down. The
        // deployed set of hotfix classes must match the same date as the rest of the delivery.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2011/10/25");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2011/10/25");
        // The last two checks use a different placeholder root and cover a help file and a native
        // library rather than class files. This shows that checkFileDate is not limited to
        // compiled classes.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/10/25");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/10/25");

    }

    /**
     * Reports whether a stored procedure with the given name can be found through the JDBC
     * connection from JdbcUtils. Returns true only when the lookup call yields at least one row;
     * any exception during the lookup gives false instead of propagating.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false, so every path that does not reach a returned row, including an early
        // failure, reports the procedure as absent.
        boolean is_present = false;
        // The three handles start as null so the finally block can hand them to cleanup even when
        // a failure happens before some of them are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC escape syntax for a procedure call with one bound parameter.
            // sp_helptext is a SQL Server system procedure that returns an object's definition
            // text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter, not joined into the call text, so it is passed as
            // a single string value.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // Only the first row matters: one row is enough to count the procedure as present, and
            // the rest of its definition text is never read.
            if (rs.next()) {
                is_present = true;
            }
            // On the success path the work is committed and the handles are released here. The
            // finally block still calls cleanup afterwards with the same handles.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        } catch (Exception e) {
            // Any exception counts as absence, whether from getting the connection, preparing the
            // call or executing it. For example, a lookup that fails on an unknown name ends here
            // and the method returns false.
            is_present = false;
        } finally {
            try {
                // Runs on both the success and failure paths, so the handles are released even
                // when the lookup throws.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A failure during cleanup is only printed to standard output with its stack
                // trace. It does not change the result already decided above.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;

    }

}
