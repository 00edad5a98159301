/*
 * Describes one hot fix through the hooks of the inherited AHotFix: a description built from
 * concatenated literals, and a validation step that sends a list of class-file paths, each with
 * the same date string, to the inherited checkFileDate. Beyond the Bem, ISO 8583, POS data, token
 * and BIC ISO classes, the list adds the EMV status data classes and this fix's own class. A
 * private helper asks the database, through JdbcUtils, whether a named stored procedure has a
 * definition.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix11 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D001-00-006031: " +
               "Previously, the interface did not support the conversion of BIC-ISO tokens into the relevant contactless POS Entry Mode and POS Data Code values when processing " +
               "messages from the BIC ISO system.";
    }


    /**
     * Every entry pairs a path that starts with the %CLASSES% token with one shared date string.
     * The doubled backslashes are single separators in the resulting strings. A class changed by
     * this fix must be added as its own line.
     */
    protected void doValidation ()
    {
        // Nested types are separate Outer$Inner class files, so each is listed next to its outer
        // class rather than being covered by it.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2012/08/22");
        // EmvStatusData brings its own nested types, including the doubly nested
        // PosEntryMode$PanEntryMode, and each is a separate entry.
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2012/08/22");
        // Doubly nested types such as Constant$KeyName are named with both levels in the file
        // name.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$Field.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2012/08/22");
        // Earlier hot-fix classes are listed with the same date string as the rest of the entries.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2012/08/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2012/08/22");
        // This fix's own class file closes the list.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2012/08/22");
    }



    /**
     * Reports true only when sp_helptext returns at least one row for the name. Any exception
     * along the way ends in false.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Stays false when the result set is empty.
        boolean    is_present = false;
        Connection cn         = null;
        CallableStatement stmt       = null;
        ResultSet rs         = null;
        try
        {
            cn = JdbcUtils.getConnection();

            // sp_helptext is a SQL Server system procedure, so this check relies on that database.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            stmt.setString (1, stored_procedure);
            rs = stmt.executeQuery();

            if (rs.next())
            {
                is_present = true;
            }

            // Commits and closes on success. If this throws after a row was found, the catch below
            // turns the result into false.
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (Exception e)
        {
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both the success path and the failure path, with whichever of cn, stmt
                // and rs were set before a failure.
                JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // Cleanup errors are printed with their stack trace and not rethrown, so
                // is_present is returned regardless.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }


}
