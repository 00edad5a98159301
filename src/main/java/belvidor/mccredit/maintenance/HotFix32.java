/*
 * Describes one maintenance hot fix for the credit integration driver package, built on AHotFix,
 * which decides when its protected hooks run. getVersionString returns a fixed description of the
 * change this fix carries. doValidation walks a long, fixed list of deployed files through the
 * inherited checkFileDate, all against one shared date string. A private helper asks the database
 * through the sp_helptext system procedure whether a named stored procedure exists, and reports
 * any failure along the way as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * <P>
 * HotFix32 for MasterCard mccredit integration driver.
 */
public class HotFix32 extends AHotFix
{

    // ----------------------------------------------------------------------
    // // INHERITED ABSTRACT METHOD IMPLEMENTATIONS
    // ----------------------------------------------------------------------

    protected String getVersionString()
    {
        // Always returns the same literal: a change identifier followed by a sentence saying the
        // driver now uses the routing information in field 127.3, when present, from a 0230
        // message. Keep it in step with the files listed in doValidation so the description
        // matches what is deployed.
        return "D105-10-002247: The integration driver has now been updated to use Routing Information (field 127.3) if present in the 0230 message from Transaction Manager.";
    }

    // override from AHotFix
    protected void doValidation()
    {
        // Every call passes the same date string, so all listed files are held to one release
        // date. A file changed by a later fix needs its line here, and because Java compiles each
        // nested class to its own Outer$Inner.class file, every nested type needs a separate entry
        // beside its outer class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/07/20");
        // Same pattern for the additional-data class and its nested types; each $-suffixed entry
        // is a separate compiled file even though it comes from one source file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/07/20");
        // The message-format class has the most nested types, and leaving one off would let a
        // stale compiled copy pass this check unnoticed.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/07/20");
        // A doubly nested type compiles to Outer$Middle$Inner.class, so these two entries carry
        // two $ separators and must be listed alongside the middle type's own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/07/20");
        // From here the paths reach into subpackages, so the directory segments in each literal
        // must match the package layout on disk.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/07/20");
        // Event classes sit one level deeper, under eventrecorder, and are checked with the same
        // date as the classes that raise them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/07/20");
        // Entries for the xml subpackages, whose ObjectFactory and element classes are checked
        // like any other compiled class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/07/20");
        // Earlier hot-fix classes of this package are checked as well, so the deployed set of
        // maintenance classes carries the same date as the rest of this release.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/07/20");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/07/20");
        // The list includes this class's own compiled file, so a build of this fix with a
        // different date is caught by its own validation.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/07/20");
        // These last two lines switch from the class-root token to a different directory token and
        // check non-class artifacts: a compiled help file and a native message DLL.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/07/20");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/07/20");
    }

    // ----------------------------------------------------------------------
    // // PRIVATE METHODS
    // ----------------------------------------------------------------------

    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false so that every path that does not reach a returned row, including the catch
        // block, yields false.
        boolean is_present = false;

        // Declared outside the try and set to null so the finally block can reach them even when
        // the failure happens before some of them are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection();

            // JDBC escape syntax; the driver turns {call ...} into the database's native call
            // form. sp_helptext is a SQL Server system procedure that returns an object's
            // definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");

            // The name is bound as parameter 1 (JDBC indexes from 1) instead of being joined into
            // the SQL text, so quotes or brackets in it do not change the statement.
            stmt.setString(1, stored_procedure);

            // executeQuery is used because sp_helptext answers with a result set of text lines
            // rather than an update count.
            rs = stmt.executeQuery();

            // Only the first row is tested; a procedure whose definition spans many rows needs
            // just one to count as present.
            if (rs.next())
            {
                is_present = true;
            }

            // Runs only on the success path; if any earlier step throws, control skips this and
            // relies on the finally block instead.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any exception becomes false. sp_helptext raises an error for a name it cannot find,
            // so a missing procedure lands here, but so does a failed connection, so callers
            // cannot tell absence from a database fault.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on every path, success or failure, with whichever of the three handles were
                // assigned; some may still be null.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is only written to standard output with a stack trace; it
                // neither changes is_present nor propagates to the caller.
                System.out.println("      "
                        + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure
                        + "'.");

                e.printStackTrace();
            }
        }

        // True only when the call succeeded and returned at least one row of definition text.
        return is_present;
    }
}
