/*
 * Describes one maintenance hot fix to the base class it extends, through a fixed text naming the
 * change and a validation step that calls checkFileDate once per installed file with a path and a
 * date string. The paths cover the interface's class files, the class files of earlier hot fixes
 * and of this class itself, plus a help file and a native library. A private helper asks the
 * database, through JdbcUtils and the sp_helptext procedure, whether a named stored procedure
 * exists, and turns any failure into false. The members share no fields; each method works only on
 * its own locals and the calls it makes.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Extends AHotFix. When these protected methods are called, and what a failed check leads to, are
 * decided outside this class, so this subclass only supplies data and a query through the methods
 * below.
 */
public class HotFix34
    extends
        AHotFix {

    // ------------------------------------------------------------------------
    // INSTANCE METHODS
    // ------------------------------------------------------------------------    

    protected String getVersionString() {

        // Returns the same text on every call, because the three literals are joined into one
        // constant string and no new string is built per call. It names the change this hot fix
        // delivers: the values added to structured data field 127.22.
        return "D106-12-009242: The MasterCardCredit interface has been "
                + "updated to add BanknetData and Date, Settlement into "
                + "Structured Data (field 127.22)";

    }
    
    /**
     * Lists every file this hot fix expects to find, each given as a path plus a date string
     * passed to checkFileDate. Every call uses the same date string, so changing the required date
     * means editing each line alike. Paths use a doubled backslash because in a Java literal that
     * yields one backslash, giving Windows-style separators. The leading token between percent
     * signs is passed as written; nothing here expands it.
     */
    protected void doValidation() {
        // First group: the main interface classes and their nested types. A name containing '$' is
        // the class file of a type nested in the class named before it, so each nested type needs
        // its own line. Adding or removing a nested type in the source means adding or removing
        // its line here.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/07/30");
        // Two '$' separators mark a type nested two levels deep, inside PosEntryModeMcAuth within
        // Iso8583McAuth; the file for PosEntryModeMcAuth itself is listed two lines below.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/07/30");
        // From here the paths move into the ipm, eventrecorder and xml subpackages, with a few
        // main-package classes mixed in among them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/07/30");

        // Second group: the class files of earlier hot fixes in rising number order, ending with
        // this class's own file, so the check also covers the file that holds this code.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/07/30");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/07/30");

        // Last group: two files outside the class tree, under a different root token. They are the
        // help file and the native library shipped with the interface, and they get the same date
        // string as the class files.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/07/30");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/07/30");
    }
    
    /**
     * Returns true only when the query for the given name yields at least one row and no exception
     * is thrown before the method returns. Any error, from getting the connection to committing,
     * yields false. The name is bound as a parameter rather than joined into the call text, so it
     * reaches the procedure as one string value.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {

        // Starts false so that an exception thrown before the row check leaves the result
        // negative.
        boolean is_present = false;

        // Declared outside the try so the finally block can hand whichever of the three were
        // opened, possibly still null, to cleanup.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax. The driver turns it into a call of the sp_helptext
            // procedure, which returns the stored text of the named object as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);

            rs = stmt.executeQuery();
            // Only the first row is examined, because one row is enough to show the object exists
            // however many lines of text it has. For example, a procedure whose text spans 40 rows
            // gives true after a single next(), while an empty result gives false.
            if (rs.next()) {
                is_present = true;
            }

            // Commits and closes on the normal path. If this throws, the catch below resets the
            // result to false even though a row was already found.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Swallows every exception, including runtime ones, so a caller never sees a database
            // error. The caller cannot tell a missing procedure from a failed connection.
            is_present = false;
        } finally {
            try {
                // Runs on both paths: after commitAndClose on success, or after the catch on
                // failure. Resources opened before an exception are therefore still handed back
                // for release.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only printed to standard output with its stack trace. It
                // neither changes the result nor propagates, so the value decided above is
                // returned.
                System.out.println("      An unexpected exception has occurred " +
                                "during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }  // finally

        return is_present;
    }
}
