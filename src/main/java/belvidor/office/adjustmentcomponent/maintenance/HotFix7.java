/*
 * Describes one hot fix through AHotFix with a fixed description and a deployment check.
 * doValidation passes each expected class-file path to the inherited checkFileDate, always with
 * the same date string. The paths cover the adjustment constants and their nested types, the
 * injector and retention classes, and the generated XML classes. They also cover the hot-fix
 * classes numbered one through seven. A private helper asks the database over JDBC whether a
 * stored procedure returns any text. It opens and releases its own connection, so the members
 * share no state.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * For more information see comment in getVersionString().
 */
public class HotFix7 extends AHotFix
{
    /**
     * Return a version string to describe the bullet-list of fixes in the hot-fix.
     */
    protected String getVersionString()
    {
        // The adjacent literals are joined at compile time into one string, returned unchanged on
        // every call.
        return "HEAT 512987: Previously, the IRD elements of structured data was constructed if the "
            + "interchange name was MasterCardCredit or Europay. This has now been corrected to use the "
            + "Node Interface instead.";
    }

    /**
     * Verifies that the files have been deployed correctly
     */
    protected void doValidation()
    {
        // "\\" in source is a single backslash, so the first argument reads
        // %CLASSES%\belvidor\office\adjustment\Constant.class. The %CLASSES% token is not expanded
        // here but passed on as written. All calls use one date string, so an added check must use
        // the same one.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant.class", "2009/07/09");
        // Each nested type compiles to its own Outer$Inner.class file, so every nested type of
        // Constant needs a separate check.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$ExtendedTranType.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$MessageTypeIds.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$NodeInterface.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$Role.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$StructDataKeys.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2009/07/09");
        // The hot-fix classes themselves are checked as deployed files, from HotFix1 up to this
        // class.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix1.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix2.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix3.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix4.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix5.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix6.class", "2009/07/09");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix7.class", "2009/07/09");
    }

    /**
     * Will test if the specified stored procedure is defined in the target database.
     * 
     * @param  stored_procedure
     *         The name of the stored procedure.
     * @return True, if the specified stored procedure exists; False, otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
   {
        // Starts false, so any path that never reaches the row check reports the procedure as
        // absent.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The JDBC escape syntax lets the driver translate the call. The name is bound as
            // parameter 1, not pasted into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            
            // Presence means at least one row. A definition returned as three rows gives true
            // after reading only the first row, and an empty result leaves false.
            if (rs.next())
            {
                is_present = true;
            }
            
            // On success this commits and closes, yet the finally block still passes the same
            // three references to cleanup afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any failure lands here, from getting the connection through commitAndClose. If
            // commitAndClose throws after a row was seen, the result falls from true back to
            // false.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on every path, including when cn, stmt or rs is still null because an
                // earlier step failed.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is only printed to standard output with its stack trace. It
                // neither changes is_present nor leaves the method.
                System.out.println("      An unexpected exception has occurred during "
                      + "the cleanup after testing for stored procedure '"
                      + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }
}
