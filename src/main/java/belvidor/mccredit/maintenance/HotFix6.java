/*
 * Supplies a hot-fix definition to the inherited AHotFix flow: a fixed description text and a
 * validation step that checks the date of each file it lists. getVersionString returns one
 * constant string, and doValidation calls the inherited checkFileDate once per path, always with
 * the same date string. The two methods share no fields, so neither depends on the other having
 * run first. Paths begin with the placeholder %CLASSES% or %POSTILIONDIR% and use backslash
 * separators. A private helper asks the database, through sp_helptext, whether a named stored
 * procedure exists, and turns every failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields and no constructor, so all behaviour comes from the inherited AHotFix code
 * calling the protected overrides below; each of those works only from literals written here.
 */
public class HotFix6 extends AHotFix
{

    /**
     * The returned text is built only from string literals, so it is a single compile-time
     * constant and every call returns equal content.
     */
    protected String getVersionString()
    {
        // The literals joined with + are folded into one string. Each break carries its own space,
        // either leading or trailing, so words on either side of a break stay apart; editing a
        // piece without keeping that space would run two words together.
        return "D105-10-000982: In patch 4 an optional user parameter was added so that the user could specify how the field DE 43 (Card Acceptor Name/Location) should be"
        + " populated.  The methods that were enabled by this user parameter has been updated to only copy location information (positions 1 - 23) from TM's field "
        + "43 and not the entire field.";
    }

    /**
     * The only input to the check is the list of path and date pairs passed to checkFileDate. A
     * file that is not named in one of these calls is not examined by this method, and every call
     * uses the same date, so changing the date means changing every line.
     */
    protected void doValidation()
    {
        /* Must be one per .class file. */
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",                                                "2011/04/11");
        // Java compiles each nested type to its own Outer$Inner.class file, so these entries
        // follow the nested types of the outer class. Adding, renaming or removing a nested type
        // in that class means adding, renaming or removing a line here.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",                              "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",                                "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",                               "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",                          "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",                                    "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",                         "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",               "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",                                 "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",                                           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",                                      "2011/04/11");
        // Doubly nested types appear further down as Outer$Middle$Inner.class, which is how the
        // compiler names a type nested two levels deep.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",                                          "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",                              "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",                         "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",                               "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",                                  "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",                                      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",                         "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",                     "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",                            "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",                                  "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",                          "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",                           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",         "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",                       "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",                 "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",                                  "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",                                      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",                  "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",                                 "2011/04/11");
        // Each file in this group and the next is listed together with its own nested-type files,
        // again one call per compiled file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",                                          "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",                                    "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",                 "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",              "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",              "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",            "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",             "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",                                      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class",                      "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",                             "2011/04/11");
        // Classes in subpackages add their package folders to the path, here ipm and further down
        // eventrecorder\events and maintenance, under the same %CLASSES% root.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",                                            "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",                                 "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",                                        "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",       "2011/04/11");
        // The earlier hot-fix classes of this package are passed with the same date as the main
        // classes, and so is this class's own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",                                   "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",                                 "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",           "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",                                     "2011/04/11");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",                                   "2011/04/11");

        // Files that are not class files, a compiled help file and a DLL, are addressed from the
        // %POSTILIONDIR% root instead of %CLASSES%.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",    "2011/04/11");  
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",        "2011/04/11");
    }

    /**
     * Calls sp_helptext with the given name and treats the presence of at least one result row as
     * proof that the procedure exists. Any exception raised while connecting, preparing or
     * executing is caught and yields false. A false result can therefore mean either that the
     * procedure is absent or that the lookup could not be completed.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, so every path that does not reach the row test returns false.
        boolean is_present = false;

        // The handles start as null so that the finally block can pass whichever of them were
        // actually opened, including none if getConnection throws.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection();
              // The JDBC escape form {call ...} lets the driver translate the call into the
              // database's own syntax. The single ? is bound on the next line, so the name is sent
              // as a parameter rather than spliced into the text.
              stmt = cn.prepareCall("{call sp_helptext(?)}");
              stmt.setString(1, stored_procedure);
              rs = stmt.executeQuery();
              // Only the first row is inspected, and its content is never read: one row of
              // procedure text is enough to decide presence.
              if (rs.next())
            is_present = true;
            // Runs only when the query succeeded. On an exception, control skips this line and
            // resources are released only in the finally block, which also runs after this line.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Catching Exception rather than only SQLException means a runtime error, for example
            // a null connection, also ends in false.
            is_present = false;
        }
        finally
        {
            try
    {
            // Runs on both the success and the failure path, with handles that may still be null
            // when an earlier step failed.
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    catch (SQLException e)
    {
          // A failure during cleanup is only printed together with the procedure name. It does not
          // change the value already decided, and it does not propagate to the caller.
          System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                      + stored_procedure + "'.");
          e.printStackTrace();
        }
        }
        // Reached on every path, because both the try block and the cleanup handler catch their
        // exceptions instead of letting them out.
        return is_present;
    }

}
