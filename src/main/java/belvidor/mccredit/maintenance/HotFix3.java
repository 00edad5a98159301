/*
 * Describes one installable patch for the credit-interface module to its hot-fix base class. It
 * supplies a description string and a validation routine that checks a fixed list of installed
 * files by path and expected date. A private helper asks the database whether a named stored
 * procedure exists, and it reports any failure as "absent" instead of throwing. The class keeps no
 * fields, so each method works only from its arguments and the static JDBC helpers.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix3 extends AHotFix
{
    /**
     * Adjacent string literals joined with + form one compile-time constant: a list of identifiers
     * followed by a one-sentence description. The third literal ends in a space instead of a
     * comma, which separates the last identifier from the sentence.
     */
    protected String getVersionString()
    {
        return "D001-00-003970, D001-00-003972," +
                "D001-00-003968, D001-00-003969," +
                "D001-00-003941, D001-00-003967, D001-00-003971 " +
                "This patch addresses MasterCard 11.1 compliancy updates.";
    } //getVersionString

    /**
     * Each checkFileDate call pairs a path with the date that file is expected to carry. The paths
     * use the %CLASSES% or %POSTILIONDIR% placeholders and backslash separators, and each
     * backslash is doubled because of Java string escaping. Adding a file to the patch means
     * adding one line here.
     */
    protected void doValidation()
    {
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/02/16");
        // Java compiles every nested type into its own Outer$Inner.class file, so each nested
        // class of McAuth gets a separate check. Adding or removing a nested type in a patched
        // class changes which entries this list needs.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/02/16");
        // Doubly nested types produce names with two $ separators, such as
        // Outer$Middle$Inner.class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/02/16");
        // Files in subpackages sit under matching subdirectories of the class root, for example
        // ipm and eventrecorder\events.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/02/16");
        // The patch also checks the maintenance classes, including this class itself. The HotFix2
        // entry expects an earlier date than every other entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/02/16");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2010/10/14");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/02/16");
        // These two entries are not class files. They resolve against %POSTILIONDIR% and cover the
        // module's help document and a native library in its bin folder.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/02/16");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/02/16");
    } //doValidation

    // Checks whether the given stored procedure exists in the database.
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, so any path that never reaches a returned row reports the procedure as
        // absent.
        boolean is_present = false;
        // All three resources start as null so the finally block can hand them to cleanup even
        // when an earlier step fails before they are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // Runs sp_helptext through a JDBC escape call with the procedure name as the only
            // bound parameter, so the name is never spliced into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // One returned row of definition text is enough to count as present. An empty result
            // set leaves the flag false.
            if (rs.next())
            {
                is_present = true;
            }
            // Commits and closes on the success path. The finally block still calls cleanup
            // afterwards, and on a failure path cleanup is the only release.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Every exception is swallowed here, whether it comes from getting a connection,
            // preparing the call or executing it. The caller sees false and cannot tell "not
            // present" apart from "could not check".
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both the success path and the failure path, so the connection, statement
                // and result set are always offered for release.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A failure during cleanup is only printed to standard output with its stack
                // trace. It does not change the result that has already been computed.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing " +
                        "for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // The result is true only if the query returned at least one row and no exception occurred
        // before the flag was set.
        return is_present;
    }

}
