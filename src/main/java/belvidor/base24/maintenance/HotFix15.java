/*
 * Names one hotfix through a constant version string and confirms that a fixed list of class files
 * all match a single expected date. doValidation issues one inherited checkFileDate call per file,
 * covering the protocol classes with their nested types, the token classes and a run of validator
 * classes that ends with this one. Both protected methods belong to this AHotFix subclass, and
 * AHotFix decides when they run and how a failed check is reported. A private helper opens a
 * JdbcUtils connection to test whether a named stored procedure exists, returning false on any
 * exception.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 *
 * Base24 hotfix validator.
 */
public class HotFix15 extends AHotFix
{ 
    /**
     * Retrieves the hotfix version string.
     */
    protected String getVersionString()
    {
        // The text before the colon and the description after it are returned together as one
        // constant. Changing either part changes the identifier that callers of getVersionString
        // see.
        return "D106-12-012463: Previously field 54 was being populated erroneously with a zero amount when a balance enquiry was performed.";
    }

    /**
     * Hotfix validation.
     */
    protected void doValidation()
    {

        // The %CLASSES% placeholder begins every path, and each doubled backslash is a Java escape
        // for one backslash. Expanding the placeholder and comparing the date are the job of the
        // inherited checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class",                                  "2013/07/11");
        // Each nested type is compiled into its own file named Outer$Inner.class, so it needs its
        // own check. If a nested type is added to or removed from the outer class, this list must
        // change with it.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class",                   "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class",                "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2013/07/11");

        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData.class",                              "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class",                  "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class",                        "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class",                  "2013/07/11");
        // A type nested two levels deep appears as Outer$Middle$Inner.class, and its parent
        // PosEntryMode file is checked on the next line as well.
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class",    "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class",                 "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class",          "2013/07/11");

        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24.class",                                              "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class",                                          "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class",                                   "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class",                                      "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class",                             "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class",                                     "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class",                         "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class",                         "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class",                             "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class",                                  "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class",                                "2013/07/11");

        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class",                              "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class",                    "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class",                                 "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class",                                      "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class",      "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class",            "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class",                    "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class",                                "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class",                                          "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class",                                  "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class",                                   "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class",                                      "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class",                                       "2013/07/11");
        // This file lies two folders deeper than the rest, yet it is held to the same date string.
        checkFileDate("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class",                                 "2013/07/11");

        // This validator class file is grouped with the protocol classes rather than with the
        // validators near the end of the method.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class",                 "2013/07/11");

        // The token class and each of its nested types are checked one by one, in the same way as
        // the protocol classes above.
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class",                         "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class",   "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class",                   "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class",           "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class",     "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class",              "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class",               "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class",              "2013/07/11");

        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class",                         "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class",           "2013/07/11");


        checkFileDate("%CLASSES%\\postilion\\base24\\Token.class",                                "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class",                          "2013/07/11");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class",                        "2013/07/11");


        // The earlier validators of this package are checked in ascending order. HotFix2, 3, 6 and
        // 7 do not appear, and HotFix8 is checked above.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class",  "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class",  "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class",  "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class",  "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix13.class", "2013/07/11"); 
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix14.class", "2013/07/11"); 
        // The list ends with this validator's own class file, so the running class is held to the
        // same date as everything it checks.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix15.class", "2013/07/11"); 
    }

    /**
     * Checks whether the given stored procedure exists in the database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // The default of false is what any path returns that does not find a first row.
        boolean is_present = false;
        // Null starts let the finally block pass all three objects to cleanup even if an earlier
        // step threw before they were assigned. What cleanup does with null values is up to
        // JdbcUtils.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // The call escape runs SQL Server's sp_helptext, which returns the stored text of the
            // named object as result rows and raises an error for an object it does not know.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binding the name as parameter 1 keeps it out of the SQL text, so a value like
            // dbo.my_proc arrives as a single string argument.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // A single row of definition text is enough; the remaining rows are left unread.
            if (rs.next())
            {
                is_present = true;
            }

            // The commit and close run only on this success path. The finally block then passes
            // the same objects to cleanup regardless.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Every exception in the try block ends as false, including a failed connection or a
            // failed commit after a row was found. So "cannot tell" and "absent" return the same
            // value.
            is_present = false; // return false
        }
        finally
        {
            try
            {
                // Runs whether the try finished or an exception was caught, so resources opened
                // before a failure are passed on for release.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A failure during cleanup is only printed to standard output, with the stack
                // trace on standard error. The value decided earlier is still returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'."); 
                e.printStackTrace();
            }
        }

        // Example: a procedure with stored text gives a first row and returns true. An unknown
        // name makes sp_helptext raise an error, the catch sets false, and false is returned.
        return is_present;
    }
}
