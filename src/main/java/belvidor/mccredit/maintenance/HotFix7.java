/*
 * Defines another hot-fix for the inherited AHotFix flow, pairing a constant description text with
 * a list of date checks on files. getVersionString returns the text, and doValidation calls the
 * inherited checkFileDate once per path, always with one shared date string. The listed class and
 * support files match the previous hot-fix's list, except that its own class file is named in the
 * final class entry. Neither method reads state set by the other. A private helper reports whether
 * a stored procedure exists by calling sp_helptext, and yields false on any failure.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields. Its behaviour lies entirely in the constant text, the path list and the helper,
 * all reached through the inherited AHotFix machinery.
 */
public class HotFix7 extends AHotFix
{
    /**
     * A single literal, so each call returns the same constant string.
     */
    protected String getVersionString()
    {
        return "D106-12-004537: MasterCardCredit has been updated to map response code (Field 39) to correct values for Account Status Inquiry Transactions.";
    }

    /**
     * Each checkFileDate call pairs one path with the same date literal. Updating the date
     * therefore means editing every line, and a file left out of the list is simply not looked at
     * here.
     */
    protected void doValidation() 
    {
    	/* Must be one per .class file. */
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",                                                "2011/06/06");
        // Entries containing $ name the compiler's separate class files for nested types, one per
        // nested type. The list has to follow the nested types the outer class actually has.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",                              "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",                                "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",                               "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",                          "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",                                    "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",                         "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",               "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",                                 "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",                                           "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",                                      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",                                          "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",                              "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",                         "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",                               "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",                                  "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",                                      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",                         "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",                     "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",                            "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",                                  "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",                          "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",                           "2011/06/06");
        // Two $ signs mark a type nested inside a nested type, so PosEntryModeMcAuth's own nested
        // types get their own entries beside it.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",         "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",                       "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",                 "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",                                  "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",                                      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",                  "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",                                 "2011/06/06");
        // This class and each of its nested-type files are listed separately, just as the groups
        // above are.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",                                          "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",                                    "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",           "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",                 "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",           "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",              "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",              "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",            "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",           "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",             "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",                                      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class",                      "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",                             "2011/06/06");
        // Classes in subpackages keep their package folders, ipm or eventrecorder\events, in the
        // path under the %CLASSES% root.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",                                            "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",                                 "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",                                        "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",       "2011/06/06");
        // The earlier hot-fix classes are passed with this fix's date, not with the dates used in
        // their own definitions.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",                                   "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",                                 "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",           "2011/06/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",                                     "2011/06/06");
        // This class's own compiled file is also checked, so the list includes the hot-fix that is
        // doing the checking.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",                                   "2011/06/06");

        // The help file and the message library sit under the %POSTILIONDIR% root rather than the
        // class root, so they use a different placeholder prefix.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",    "2011/06/06");  
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",        "2011/06/06");
    }	

    /**
     * Asks sp_helptext for the named procedure and returns true as soon as one row comes back. An
     * exception from getConnection, prepareCall, setString or executeQuery is swallowed and the
     * result becomes false, so callers cannot tell a missing procedure from a failed lookup.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        boolean is_present = false;

        // Declared outside the try and set to null so that the finally block can release whatever
        // was opened before any failure.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection();
              // The {call ...} escape is translated by the JDBC driver into the database's own
              // procedure-call syntax. The name is bound as a parameter on the next line, not
              // concatenated into the call.
              stmt = cn.prepareCall("{call sp_helptext(?)}");
              stmt.setString(1, stored_procedure);
              rs = stmt.executeQuery();
              // Presence needs only the first row; the rows' text is never read.
              if (rs.next())
            is_present = true;
            // Reached only when no exception occurred. The finally block still runs afterwards and
            // passes the same handles to cleanup.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // The broad catch turns every failure, checked or unchecked, into a plain false
            // result.
            is_present = false;
        }
        finally
        {
            try
            {
            // Also runs after a failure, when some of the handles may still be null.
            JdbcUtils.cleanup(cn, stmt, rs);
        }
            catch (SQLException e)
            {
          // A failure while cleaning up is only printed with the procedure name and a stack trace,
          // and the previously decided result is still returned.
          System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                      + stored_procedure + "'.");
          e.printStackTrace();
        }
        }
        // Always reached, since no exception can leave the try, catch or finally blocks above.
        return is_present;
    }

}
