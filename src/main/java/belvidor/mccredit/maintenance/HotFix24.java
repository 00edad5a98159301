/*
 * Defines one maintenance hot fix for the credit interface. It supplies a fixed description string
 * and a validation step that checks the date stamp of each installed class file, help file and
 * native library the fix ships. A private helper reports whether a named stored procedure exists,
 * by asking the database for its text over JDBC. Nothing in the class keeps state between calls.
 * Within this class, neither protected method is called, and neither is the helper.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields, so each method works only from its arguments, constants and the static
 * JdbcUtils calls. Every file check compares against the same single date string, so a rebuilt
 * file needs that one value kept in step across all lines.
 */
public class HotFix24 extends AHotFix {

    /**
     * Returns the same constant text on every call, with no lookups or formatting.
     */
    protected String getVersionString() {
        return "D106-12-006780: Fuel Mandate added CVM based on original 0100 authorization";
    }

    /**
     * Calls checkFileDate once for each path, in the order listed, passing every path string
     * unchanged. The percent-delimited prefixes are left for checkFileDate to handle. Each doubled
     * backslash in a Java literal is one backslash, so the paths use Windows separators. A nested
     * class has its own .class file named Outer$Inner, so each inner class needs its own line.
     * Adding or removing an inner class in these packages means adding or removing the matching
     * line here.
     */
    protected void doValidation() {
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/11/04");
        // The same pattern repeats for the additional-data class and each of its nested types.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/11/04");
        // The message-definition class and its nested types follow.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/11/04");
        // A name with two dollar signs is a class nested two levels deep. Its file is checked
        // separately from the outer PosEntryModeMcAuth file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/11/04");
        // These entries reach into subpackages: ipm, eventrecorder.events and
        // xml.OriginalMsgFields. The backslash-separated path mirrors the package path.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/11/04");
        // The hot-fix classes are checked as well, and the list ends with this class itself.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2011/11/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2011/11/04");
        // The last two checks are not class files: one is a compiled help file and one is a native
        // library. They use a different root placeholder from the class entries.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/11/04");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/11/04");
    }

    /**
     * Returns true only when the query for the procedure's text comes back with at least one row.
     * Every exception inside the try turns into false, so callers cannot tell "absent" from
     * "database unreachable".
     */
    private boolean isStoredProcedurePresent(String i_storedProcedure) {
        // Starts at false, so any exit before the row check leaves the result negative.
        boolean l_isPresent = false;

        // The three resources are declared outside the try so that the finally block can reach
        // them. Any of them may still be null there, for example when getConnection throws before
        // the statement is prepared.
        Connection l_connection = null;
        CallableStatement l_callableStatement = null;
        ResultSet l_resultSet = null;

        try {
            l_connection = JdbcUtils.getConnection();

            // Uses the JDBC escape syntax for calling a procedure, with one bound parameter.
            // sp_helptext is the SQL Server system procedure that returns an object's definition
            // as rows of text.
            l_callableStatement = l_connection.prepareCall("{call sp_helptext(?)}");
            // Binding the name as a parameter, rather than joining it into the call string, keeps
            // quotes in the name from changing the statement.
            l_callableStatement.setString(1, i_storedProcedure);
            l_resultSet = l_callableStatement.executeQuery();
            // Only the first row is looked at. A procedure with any definition text yields at
            // least one row, which is enough to count it as present.
            if (l_resultSet.next()) {
                l_isPresent = true;
            }
            // Runs only when everything above succeeded. Cleanup in the finally block still runs
            // afterwards on these same objects.
            JdbcUtils.commitAndClose(l_connection, l_callableStatement, l_resultSet);
        } catch (Exception e) {
            l_isPresent = false;
        } finally { // Ensure all JDBC connections and result sets are closed
            // Runs on both the success and failure paths, so resources are released even after an
            // exception at any step above.
            try {
                JdbcUtils.cleanup(l_connection, l_callableStatement, l_resultSet);
            } catch (SQLException e) {
                System.out.println("      An unexpected exception has occurred during the cleanup after "
                        + "testing for stored procedure '" + i_storedProcedure + "'.");
                e.printStackTrace();
            }
        }

        // Single exit point: the value reflects the row check, or false when any step of the query
        // failed.
        return l_isPresent;
    }
}
