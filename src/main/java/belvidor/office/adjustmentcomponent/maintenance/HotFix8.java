/*
 * Declares one hot fix to the AHotFix framework: a fixed text naming what it corrects, and a list
 * of deployed class files to verify. doValidation builds each path from the %CLASSES% token and a
 * backslash-separated package path. It hands each path, with one shared date string, to the
 * inherited checkFileDate. The list spans the adjustment constants, injector, retention data, XML
 * bindings and hot-fix classes one through eight. A private method probes the database over JDBC
 * for a stored procedure and releases its resources on every path, so the members hold no common
 * state.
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
public class HotFix8 extends AHotFix
{
    /**
     * Return a version string to describe the bullet-list of fixes in the hot-fix.
     */
    protected String getVersionString()
    {
        // A single literal returned as is; the framework reads the hot fix's description only from
        // here.
        return "HEAT 27808: Previously, the Transaction Lifecycle ID was not set in IPM element of structured data (Field 127.22) for resubmission messages from Adjustment Component. This has been corrected. The Adjustment Hub has been updated to submit this information in network_data.";
    }

    /**
     * Verifies that the files have been deployed correctly
     */
    protected void doValidation()
    {
        // Each "\\" in the literal is one backslash at run time, giving
        // %CLASSES%\belvidor\office\adjustment\Constant.class. The same date string is repeated
        // for every file checked.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant.class", "2009/07/13");
        // Nested types of Constant compile to separate Constant$Name.class files, so each one is
        // checked in its own call.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$ExtendedTranType.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$MessageTypeIds.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$NodeInterface.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$Role.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$StructDataKeys.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2009/07/13");
        // The check also covers every hot-fix class numbered one through eight, this class
        // included.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix1.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix2.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix3.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix4.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix5.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix6.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix7.class", "2009/07/13");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix8.class", "2009/07/13");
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
        // Defaults to false, so a failure before the row check reports the procedure as missing.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The call uses JDBC escape syntax with one placeholder. The driver maps it to the
            // database's own call form, and the name travels as a bound value.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            
            // Only the first row is looked at: two or more rows give the same true as one, and
            // zero rows keep false.
            if (rs.next())
            {
                is_present = true;
            }
            
            // Commits and closes on the normal path. The cleanup in finally then runs on the same
            // objects as well.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Catches every Exception type, not just SQLException. So a failure in getConnection,
            // prepareCall, the query or commitAndClose yields false, even after a row was found.
            is_present = false;
        }
        finally
        {
            try
            {
                // Reached on success and on failure alike. Any of the three references may still
                // be null if the try block stopped early.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // An error while releasing resources is only logged to standard output with a
                // stack trace. The method still returns the value set above.
                System.out.println("      An unexpected exception has occurred during "
                      + "the cleanup after testing for stored procedure '"
                      + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }
}
