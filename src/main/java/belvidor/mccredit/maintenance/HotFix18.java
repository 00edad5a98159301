/*
 * Describes one maintenance update as a subclass of the hot-fix base type: it supplies a one-line
 * description, a validation pass, and a helper that queries the database. getVersionString returns
 * the text naming the change. doValidation hands checkFileDate a long fixed list of file paths,
 * each paired with the same expected date string, covering the compiled outer and nested classes
 * of the credit interface package, the numbered hot-fix classes, this class itself, a help file
 * and a message library. isStoredProcedurePresent opens its own connection on each call and
 * reports whether a named stored procedure's text can be fetched. No fields are held, so the
 * methods share no state and need no particular call order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This Hot Fix applies the following maintenance request:
 *      1. D106-12-006355: Additional fields required by MasterCard in 0120 created from 0620
 *
 */
public class HotFix18 extends AHotFix
{

    /**
     * Returns a fixed literal, the same on every call, used as this update's description.
     */
    protected String getVersionString()
    {
        return "D106-12-006355: Additional fields required by MasterCard in 0120 created from 0620";
    }

    /**
     * Every path below is paired with one identical date string, so a rebuilt delivery needs each
     * second argument changed together. Paths use doubled backslashes because Java reads \\ as a
     * single backslash, giving Windows-style separators after the leading percent-delimited token,
     * which is passed to checkFileDate unchanged.
     */
    protected void doValidation()
    {
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/10/06");
        // Each nested type named after a '$' compiles to its own class file, so every one is
        // listed separately beside its outer class; adding or removing a nested type means adding
        // or removing a line here.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/10/06");
        // Two '$' signs mark a type nested inside another nested type, so its class file name
        // carries both enclosing names.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/10/06");
        
        // The ipm subpackage entries follow the same pattern: the outer class first, then each of
        // its nested class files.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/10/06");
        
        // The class files of the numbered hot fixes are checked as well, followed by this class's
        // own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2011/10/06");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2011/10/06");
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2011/10/06");
        
        // The last two entries lie outside the class tree, under a second placeholder root: a
        // compiled help file and a native message library.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/10/06");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/10/06");
    }

    /**
     * Returns true only when the database gives back at least one row for sp_helptext on the given
     * name. Any failure while connecting, preparing or executing yields false rather than an
     * exception, so a missing procedure and an unreachable database look the same to the caller.
     */
    private boolean isStoredProcedurePresent( String stored_procedure )
    {
        // Starts false so that every path that does not reach the row check reports absence.
        boolean is_present = false;
        // Declared outside the try so the finally block can release whichever of these were
        // opened; any still null were never created.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // sp_helptext is the SQL Server system procedure that returns an object's definition
            // text row by row; for a name it cannot find it raises an error, which lands in the
            // catch below.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter rather than concatenated into the call text.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // One row is enough: the definition's content is never read, only whether any text
            // came back.
            if (rs.next())
            {
                is_present = true;
            }
            // Commit and close happen here on the success path only; if anything above throws,
            // this line is skipped and the finally block is left to release the resources.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
            catch (Exception e)
        {
            // Any exception, including one thrown by commitAndClose after a row was found, turns
            // the result back to false.
            is_present = false;
        }
            finally
        {
            // Runs after success as well as after failure; a failure during cleanup is only
            // printed and never changes the returned value.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
                catch (SQLException e)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        return is_present;
    }
}
