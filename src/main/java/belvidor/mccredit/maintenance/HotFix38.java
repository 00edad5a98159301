/*
 * Describes one maintenance hot fix to the inherited AHotFix machinery by overriding two hooks.
 * getVersionString supplies the identifier text, and doValidation submits a fixed list of
 * installed file paths to the inherited checkFileDate, pairing every path with the same expected
 * date string. A private helper probes the database connection obtained from JdbcUtils for a named
 * stored procedure through sp_helptext, and it reports only whether that call produced a row. The
 * class holds no fields, so each hook works from literals alone and nothing here constrains the
 * order in which the hooks are invoked.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix whose behavior lies entirely in the overridden protected hooks and one
 * private query helper; it declares no constructor, so the default no-argument constructor is the
 * one used to instantiate it.
 */
public class HotFix38 extends AHotFix {

    /**
     * Returns a constant literal on each call, so the identifier cannot vary by environment or
     * install state; changing it means editing this literal.
     */
    protected String getVersionString() {
        return "D106-12-009992";
    }

    /**
     * Calls checkFileDate once per expected file, in a fixed order, with no branching, loop or
     * handling of a result here, so whatever a mismatch causes is decided inside the inherited
     * method. Every call passes the identical second argument; when a new build is shipped, all of
     * these lines have to change together, or the entries will no longer share one value.
     */
    protected void doValidation() {
        // Each path starts with a percent-wrapped token and uses backslash separators, each
        // written as a doubled backslash in the Java literal; this class passes the token through
        // unchanged and performs no substitution itself.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/09/21");
        // Names containing $ refer to nested types of the outer type named before it, and each
        // nested type is its own file on disk, so adding, renaming or removing a nested type means
        // adding, renaming or removing its entry here.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/09/21");
        // Entries are grouped by top-level type, with the top-level class and its nested types
        // kept together in one block.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/09/21");
        // Doubly nested types carry two $ separators; in this group the innermost types are listed
        // before their enclosing type, so list order is not a dependency order.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/09/21");
        // From here the entries reach subdirectories under the same base token, such as ipm,
        // eventrecorder\events and the xml folders, written with the same separator convention.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/09/21");
        // The maintenance classes of earlier hot fixes, ending with this class itself, are checked
        // as well; the numbers are written out one per line rather than generated, so a later hot
        // fix needs its own line appended.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/09/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/09/21");
        // The last two entries use a different percent-wrapped base token and name non-class
        // files, a help file and a DLL, so the check is not limited to class files.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/09/21");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/09/21");
    }

    /**
     * Returns true only when calling sp_helptext with the given name executes and yields at least
     * one row. Any exception on the way, whether from obtaining the connection, preparing,
     * binding, executing or committing, yields false, so false does not distinguish an absent
     * procedure from an unreachable database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false so that every path that does not reach the row check returns false.
        boolean is_present = false;
        // Resources are declared outside the try so the finally block can reach them; any that are
        // still null when an earlier step fails are handed to cleanup as null.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            // Uses JDBC call escape syntax with one positional parameter; sp_helptext is a SQL
            // Server system procedure that returns an object's definition text as rows and raises
            // an error for a name it cannot find, which ends in the catch below.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the existence of a first row is tested and its content is ignored, so a
            // procedure whose text spans many rows gives the same answer as a one-row result.
            if (rs.next()) {
                is_present = true;
            }
            // Commits and closes on the success path; the cleanup call in the finally still runs
            // afterwards with the same three references.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            is_present = false;
        } finally {
            // Runs on both the success and the failure path; a SQLException from cleanup is
            // reported to standard output with the procedure name and a stack trace and then
            // swallowed, so it never changes the returned value.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // The value is decided in the try or the catch; the finally block never reassigns it.
        return is_present;
    }
}
