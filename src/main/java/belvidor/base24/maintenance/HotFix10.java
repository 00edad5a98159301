/*
 * Describes one hot fix through the hooks of the inherited AHotFix: a fixed description, and a
 * validation step that passes each listed class-file path, with one shared date string, to the
 * inherited checkFileDate. The list covers the Bem, ISO 8583 message, POS data and token classes,
 * the BIC ISO classes, and several hot-fix classes including this one. A private helper uses
 * JdbcUtils to check whether the database holds a definition for a named stored procedure.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix10 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D105-10-000796: NullPointerException thrown on MAC failures when using BIC ISO interface.";
    }


    /**
     * Each call takes a path that starts with the %CLASSES% token, together with the same date
     * string. The doubled backslashes become single separators in the strings. A class added to
     * this fix needs its own line here.
     */
    protected void doValidation ()
    {
        // Nested types appear as their own Outer$Inner class files, so each one is named
        // separately beside its outer class.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2010/12/29");
        // This group includes doubly nested types such as Constant$KeyName, and each of these is
        // again listed as a separate file.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$Field.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2010/12/29");
        // Earlier hot-fix classes are paired with this fix's date string, the same as every other
        // entry.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2010/12/29");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2010/12/29");
        // The list ends with this class's own file.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2010/12/29");
    }



    /**
     * Returns true only when sp_helptext yields at least one row for the given name. Any exception
     * gives false, including one thrown by commitAndClose after a row was found.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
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
                // and rs were assigned before any failure.
                JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is printed to standard output with its stack trace and is not
                // rethrown, so the method still returns is_present.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }


}
