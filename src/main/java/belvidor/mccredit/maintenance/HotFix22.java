/*
 * Defines a maintenance hot fix on top of AHotFix that provides a version description and a
 * validation step. doValidation runs a fixed list of checkFileDate calls, each pairing one file
 * path with one shared date string. The list covers product class files (nested types included),
 * the maintenance classes of earlier hot fixes and this one, and two non-class files under the
 * product folder. A private helper asks the database, through JdbcUtils and the sp_helptext system
 * procedure, whether a named stored procedure exists, and it turns any failure into false. The
 * methods share no fields; each works only on its own locals.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot fix 22 script for 'MasterCard Credit Processing' product.
 * 
 */
public class HotFix22 extends AHotFix {
    // ---------------------------------------------------------
    // getVersionString
    // ---------------------------------------------------------

    protected String getVersionString() {
        // The returned text pairs a reference code with a short description of the change, and it
        // is the only value this override supplies.
        return "D106-12-006583: Fuel Mandate added conditional fields";
    }

    // ---------------------------------------------------------
    // doValidation
    // ---------------------------------------------------------

    protected void doValidation() {

        // Each call hands the base class a path and the expected date string. Paths start from the
        // %CLASSES% token, and their backslashes are doubled because a single backslash would
        // begin a Java escape sequence.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/10/28");
        // A $ in a class-file name separates an outer class from a nested one, so every nested
        // type of McAuth is listed as its own file next to the outer class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/10/28");
        // The same pattern repeats for AdditionalDataMcAuth and then the other classes: first the
        // outer class file, then one entry per nested type.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/10/28");
        // Two $ signs mark a type nested two levels deep, here inside PosEntryModeMcAuth, which is
        // itself nested in Iso8583McAuth. The outer PosEntryModeMcAuth file follows two lines
        // later.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/10/28");
        // Subpackages such as ipm, eventrecorder\events and xml\OriginalMsgFields appear as extra
        // path segments below the mccredit folder.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/10/28");

        // The maintenance classes of the earlier hot fixes go through the same check, so the whole
        // set of fix scripts is held to one date. The extra space before some commas has no
        // effect.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class" , "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2011/10/28");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2011/10/28");
        // The list includes this class's own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2011/10/28");

        // Non-class files are rooted at the %POSTILIONDIR% token instead: a compiled help file and
        // a native library under the product's doc and bin folders.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/10/28");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/10/28");
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    // ---------------------------------------------------------
    // Method to check if the stored procedure present in the database.
    // ---------------------------------------------------------

    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false, so every path that does not reach the row check returns false.
        boolean is_present = false;
        // These are declared outside the try so that the finally block can release whatever was
        // opened before a failure. Any of them may still be null there, for example when
        // getConnection itself throws.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax, which the driver maps to the server's own form.
            // sp_helptext returns the definition text of the named object as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter instead of being joined into the SQL text, so quote
            // characters in it become part of the value and not part of the statement.
            stmt.setString(1, stored_procedure);
            // executeQuery is used because the procedure returns a result set. The call throws if
            // no result set comes back.
            rs = stmt.executeQuery();

            // Presence is decided by whether at least one row comes back; the row's text is never
            // read. If the call fails instead, the catch below leaves the result false.
            if (rs.next()) {
                is_present = true;
            }

            // Commits and closes on the success path before the finally block runs. Because
            // cleanup in the finally block runs as well, on success the same three objects reach
            // both calls.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Any failure is treated as the procedure not being present.
            is_present = false;
        } finally {
            // Cleanup runs on every path and can throw SQLException. Catching it here keeps it
            // from escaping the finally block and replacing the method's return value.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // Just print the exception and move on.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                // A cleanup failure is only reported on standard output with its stack trace, and
                // it does not change is_present. A successful lookup therefore still returns true
                // even if releasing the resources failed.
                e.printStackTrace();
            }
        }

        // True only when the connection, prepare and execute steps all succeeded and the query
        // returned a row. Any exception in those steps gives false, so a database that cannot be
        // reached looks the same as a missing procedure.
        return is_present;
    }
}
