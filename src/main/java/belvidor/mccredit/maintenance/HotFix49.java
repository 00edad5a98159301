/*
 * Declares a maintenance hotfix that plugs into the AHotFix base by overriding two protected
 * hooks. getVersionString returns the comma-separated release codes the fix is tied to, and
 * doValidation calls the inherited checkFileDate once per installed file with one shared expected
 * date string. A private helper uses JdbcUtils to ask the database, through the sp_helptext system
 * procedure, whether a named stored procedure exists, and turns any failure into false. The class
 * holds no fields, so every method works only from its arguments, literals and inherited helpers,
 * and the calls can run in any order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Extends AHotFix, so whatever runs validation and version matching is inherited; this subclass
 * only supplies the release list, the file list with its expected date, and a stored-procedure
 * probe. Nothing is cached, so building a new instance and calling the hooks repeatedly gives the
 * same results each time.
 */
public class HotFix49 extends AHotFix {

    /**
     * The release versions which this hotfix applies to.
     * Comma separated list.
     */
    protected String getVersionString() {
        // Holds exactly two entries, joined by a single comma with no spaces. The Javadoc calls
        // this a comma-separated list, so a new release code must be appended after another comma
        // in the same form. Adding spaces or a trailing comma changes the text that any splitting
        // code receives.
        return "D106-12-012696,D106-12-012650";
    }

    /**
     * Checks the dates of the files installed by this hotfix.
     */
    protected void doValidation() {
        // Each call hands checkFileDate a path and the expected date as a string in year/month/day
        // form; every call in this method passes the identical date literal. Paths keep their
        // percent-delimited tokens such as %CLASSES% as written, and this class does no
        // substitution of its own. In Java source each doubled backslash is one backslash at run
        // time, so the path string uses Windows separators. When the shipped files are rebuilt,
        // every date literal below has to change together, or the checks for the lines left behind
        // will compare against a stale value.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/08/16");
        // Names containing a dollar sign are separate files on disk from their outer class file,
        // so each one gets its own check. If a nested type is added to or removed from a shipped
        // class, this list has to be edited to match, because nothing here discovers files by
        // scanning a directory.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/08/16");
        // Files from the same package directory are checked one at a time in a fixed order; no
        // check depends on the result of an earlier one, so entries can be reordered without
        // changing what is verified.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/08/16");
        // This entry and the next stand alone among groups of nested-type entries; the grouping by
        // outer class is only a reading aid and has no effect on the checks.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/08/16");
        // Two levels of nesting appear here, so the file name carries two dollar signs; the name
        // must match the file on disk exactly, including letter case in the inner names.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2013/08/16");
        // These single checks cover top-level classes with no nested-type files listed alongside
        // them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/08/16");
        // Paths now descend into subdirectories under the same token, still written with doubled
        // backslashes; the subdirectory names must match the package folders on disk.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/08/16");
        // The eventrecorder\events entries are not kept together; they are interleaved with other
        // top-level classes, which is harmless because each check is independent.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2013/08/16");
        // These paths go two directories below xml, one folder per generated XML binding set, and
        // each set includes its own ObjectFactory file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/08/16");
        // The earlier maintenance classes of this same package are re-checked here, so installing
        // this fix is expected to leave all of them with the same shared date. The sequence skips
        // a number between HotFix12 and HotFix14, so the list can't be regenerated from a plain
        // count without checking which class files actually exist.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2013/08/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2013/08/16");
        // The class checks its own file as well, so a stale copy of this hotfix class is caught
        // alongside the files it installs.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2013/08/16");

        // The last two checks use a different directory token and cover a help file and a native
        // library rather than class files. They take the same date as the class files, so all
        // shipped artifacts of the fix are expected to carry one date.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/08/16");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/08/16");
    }

    /**
     * Reports true only when the stored procedure query returns at least one row and nothing in
     * the try block throws. The connection, statement and result set are declared outside the try
     * so the finally block can hand them to cleanup however far the try got. For example, if
     * getConnection fails, stmt and rs are still null when cleanup runs.
     */
    private boolean isStoredProcedurePresent(final String stored_procedure) {
        // Starts false so that every path that does not reach the row check, including an early
        // exception, yields false without extra assignments.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            // Uses JDBC call-escape syntax with one bound parameter, so the name is sent as a
            // value and never pasted into the SQL text. sp_helptext returns the definition text of
            // the named object as rows; a name it cannot find is expected to raise an error, which
            // lands in the catch below rather than producing an empty result.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
          
            // One row is enough: the loop is not advanced further because the number of definition
            // lines has no bearing on presence.
            if (rs.next()) {
                is_present = true;
            }

            // The commit happens only on the success path; if any earlier step throws, this line
            // is skipped and the finally block alone releases the resources.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (final Exception e) {
            // Any exception, not only SQL errors, ends here and forces false, even after a row was
            // already seen. For example, if the query returns rows and is_present becomes true but
            // commitAndClose then throws, the method still returns false.
            is_present = false;
        } finally {
            // Runs on both the success and failure paths. Cleanup receives whichever of the three
            // objects were created, possibly nulls, so it also runs after commitAndClose has
            // already been called on the success path.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (final SQLException e) {
                // A failed cleanup is only printed, together with the stack trace, and is never
                // rethrown, so it cannot change the already decided result or stop the caller.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // The value reflects only what was observed inside the try block; cleanup outcomes never
        // alter it.
        return is_present;
    }
  

}
