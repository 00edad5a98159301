/*
 * Defines one maintenance hotfix on top of the framework's hotfix base type. It supplies a fixed
 * version text and a validation step that checks the stamped date of each delivered class file and
 * of one binary directory. Every entry in the validation list carries the same date string, so the
 * whole set is expected to match as one delivery. A private helper asks the database, through the
 * sp_helptext system procedure, whether a named stored procedure exists. It reports the answer as
 * a boolean and treats any error as "absent".
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields, so all state lives in the inherited type. checkFileDate is called without
 * qualification and is therefore reached through that inheritance.
 */
public class HotFix18 extends AHotFix
{
    
    /**
     * Returns the same constant on every call: an identifier, a colon, then a one-line summary of
     * the problem the hotfix addresses.
     */
    protected String getVersionString()
    {
        return "D106-12-014053: Fixed a nullpointer exception when the MAC Key Exchange process fails.";
    }
    
    /**
     * Makes one checkFileDate call per artifact, in a fixed order, each with a placeholder-rooted
     * path and a year/month/day date string. The method neither branches nor returns anything, so
     * any pass or fail outcome is decided inside checkFileDate.
     */
    protected void doValidation()
    {
        // Backslashes are doubled because a single backslash starts an escape in a Java string
        // literal. Each path therefore reaches checkFileDate with single Windows-style separators
        // after the %CLASSES% placeholder.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2014/05/27");
        // Names containing a dollar sign denote nested types, which Java stores in class files of
        // their own. Each nested type of a changed class must be listed separately, or its file
        // would go unchecked.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$AcquirerReversalRequestIndicator.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$CardPresentInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2014/05/27");
        // Two dollar signs mark a type nested two levels deep: KeyName inside Constant inside the
        // outer class.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$TerminalType.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSData1Token.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSData1Token$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\POSData1Token$TerminalType.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\TransitTransactionToken.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\TransitTransactionToken$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\TransitTransactionToken$TransactionTypeIndicator.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData$Bit.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvRequestData.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvRequestData$Bit.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvResponseData.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvResponseData$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvScriptData.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvScriptData$Field.class", "2014/05/27");
        // Entries are not confined to one folder. This one and the xml entry further down reach
        // into subpackages, still relative to the same %CLASSES% placeholder.
        checkFileDate ("%CLASSES%\\postilion\\base24\\eventrecorder\\events\\DeclinedAcquirerReversalRequestMessage.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2014/05/27");
        // Earlier hotfix classes are date-checked in the same list as the application classes. The
        // numbers listed are not contiguous: 2, 3, 6, 7 and 17 do not appear.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix13.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix14.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix15.class", "2014/05/27");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix16.class", "2014/05/27");
        // The hotfix's own class file is in the list, so the check also covers the class
        // performing it.
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix18.class", "2014/05/27");
        // Unlike every other entry, this path ends in a separator and names a directory under a
        // second placeholder rather than a single class file. How a directory is dated is left to
        // checkFileDate.
        checkFileDate ("%POSTILIONDIR%\\base24\\bin\\", "2014/05/27");
    }

    /**
    * Check if a stored procedure is present.
    */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Starts false, so any path that never reaches the row check, such as a failure while
        // connecting, reports the procedure as absent.
        boolean is_present = false;

        // Declared outside the try and set to null so the finally block can pass whatever was
        // opened to cleanup. After an early failure the later variables are still null when
        // passed.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax so the driver maps it to the database's own call
            // form. sp_helptext returns the object's definition text as rows and raises an error
            // for an unknown name, which lands in the catch below.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            // Index 1 binds the only placeholder in the call string, so the name is sent as a
            // bound value rather than spliced into the SQL text.
            stmt.setString (1, stored_procedure);

            rs = stmt.executeQuery();

            // Only the first row is tested: one or more rows of definition text means present, and
            // an empty result leaves the flag false.
            if (rs.next())
                is_present = true;

            // Commits and closes on the success path. The finally block still runs afterwards and
            // passes the same three objects to cleanup.
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any Exception from connecting, preparing, executing or committing counts as "not
            // present", and the exception itself is discarded. For example, if rows were found and
            // commitAndClose then throws, the flag that was true is reset to false here.
            is_present = false;
        }
        finally
        {
            // cleanup
            try 
            {
                // Runs on every exit from the try block, both after a failure and after
                // commitAndClose has already completed.
                JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (SQLException e) 
            {
                // A cleanup failure is only printed to standard output with its stack trace. It
                // does not alter the result already decided, so a true answer survives a failed
                // cleanup.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // True only when the query returned at least one row and commitAndClose finished without
        // throwing.
        return is_present;
    }    
}
