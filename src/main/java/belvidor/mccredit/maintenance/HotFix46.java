/*
 * Describes one maintenance hot fix as a subclass of AHotFix: getVersionString returns a fixed
 * identifier, and doValidation passes checkFileDate a long run of file paths, each paired with one
 * shared date string. The paths cover compiled classes under the %CLASSES% tree and two files
 * under %POSTILIONDIR%. A private helper, isStoredProcedurePresent, opens a connection through
 * JdbcUtils and asks the database for the text of a named stored procedure with sp_helptext. It
 * reports true only when that call returns at least one row. The helper keeps all its JDBC objects
 * in locals and shares no state with the validation calls.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields, so each method works only from its literals, its argument and the static
 * JdbcUtils calls.
 */
public class HotFix46 extends AHotFix {
    /**
     * Returns a string literal, so repeated calls give the identical value; nothing here parses
     * the string, and it is used only as an opaque identifier.
     */
    protected String getVersionString() {
        return "D106-12-011245";
    }

    /**
     * Makes one checkFileDate call per file, in a fixed order, with no branching or loop. Adding a
     * file means adding one more call with its path and date. Every call passes the same date
     * string, so files shipped with another date need their literals changed one by one.
     */
    protected void doValidation() {
        // Paths use Windows separators, written as doubled backslashes because a single backslash
        // starts an escape in a Java string literal; the %CLASSES% prefix is passed through
        // unchanged as part of the string.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/03/07");
        // A name with a dollar sign is the separate class file Java writes for a nested class,
        // Outer$Inner.class, so McAuth$State.class belongs to the nested type State inside McAuth;
        // each nested type of McAuth is listed as its own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/03/07");
        // The listing moves from McAuth to the other top-level classes of the mccredit package,
        // each followed by the files of its nested classes.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/03/07");
        // Two dollar signs mark a class nested two levels deep: PanEntryMode inside
        // PosEntryModeMcAuth inside Iso8583McAuth, which is why the outer PosEntryModeMcAuth file
        // appears as a separate entry below.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/03/07");
        // The ipm subpackage maps to the ipm subdirectory, because each package segment becomes
        // one directory level under the class root.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/03/07");
        // Event classes under eventrecorder\events are checked in the same call form and are
        // interleaved with exception classes such as XDE43SettingParamError; nothing in the call
        // order groups them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2013/03/07");
        // Package segments such as OriginalMsgFields and Ipm keep their capital letters in the
        // path, matching the package names exactly as written.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/03/07");
        // The earlier hot-fix classes of the maintenance package are checked as well, listed in
        // ascending number order.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/03/07");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/03/07");
        // The list includes this class's own file, HotFix46.class, under the same date as the
        // rest.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2013/03/07");

        // The last two entries lie outside the class tree, under the %POSTILIONDIR% prefix: a
        // compiled HTML help file (.chm) and a native Windows library (.dll), both checked against
        // the same date as the classes.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/03/07");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/03/07");
    }


    /**
     * Reports whether the database returns any text for the named procedure. It returns true only
     * when sp_helptext yields at least one row. Any exception while connecting, calling or
     * reading, such as the server rejecting a name it cannot resolve, becomes false instead of
     * propagating. For example, a name whose definition comes back as rows gives true, while an
     * unresolvable name throws inside the try and gives false. The argument goes to setString
     * unchanged, null included.
     */
    private boolean isStoredProcedurePresent (String stored_procedure) {
        // Starts false, so every path that does not reach rs.next() returning true leaves the
        // answer negative.
        boolean is_present = false;
        // Declared null outside the try so the finally block can hand all three to cleanup even
        // when an earlier step throws before they are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax, which the driver rewrites into the database's
            // native procedure call; sp_helptext is a SQL Server system procedure that returns an
            // object's definition as rows of text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the procedure name as the single parameter, index 1, rather than concatenating
            // it into the call string.
            stmt.setString(1, stored_procedure);

            rs = stmt.executeQuery();
            // Only the existence of a first row matters, so a single next() is enough and the
            // returned text is never read.
            if (rs.next()) {
                is_present = true;
            }
            // Commits and closes on the success path; the finally block then still runs cleanup on
            // the same three objects.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Resets the flag because the failure may come after it was set, for example from
            // commitAndClose throwing after a row was found; in that case the method still returns
            // false.
            is_present = false;
        } finally {
            try {
                // Runs on both the success and the failure path; objects never assigned because an
                // earlier step threw are still null when passed here.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is printed to standard output with the procedure name and its
                // stack trace, and it does not change the value the method returns.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // Returned after cleanup, so the result reflects the query and any failure inside the try,
        // but never a failure during cleanup.
        return is_present;
    }
}
