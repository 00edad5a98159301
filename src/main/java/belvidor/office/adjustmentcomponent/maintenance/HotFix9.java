/*
 * Supplies one hot fix to AHotFix: a fixed text telling what it corrects, plus checks that the
 * expected class files were deployed. doValidation joins the %CLASSES% token and a
 * backslash-separated package path for each class file. It passes each path with one shared date
 * string to the inherited checkFileDate. The files checked are the adjustment constants with their
 * nested types, the injector and retention classes, the XML binding classes, and hot-fix classes
 * one through nine. A private JDBC helper reports whether a stored procedure returns any text,
 * using its own connection, so no state is shared.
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
public class HotFix9 extends AHotFix
{
    /**
     * Return a version string to describe the bullet-list of fixes in the hot-fix.
     */
    protected String getVersionString()
    {
      // One literal string, returned unchanged each time it is asked for.
      return "HEAT 28618: Previously, presentment resubmissions did not have the Acquirer Reference Number in the Adjustment Component structured data. This has been corrected.";
    }

    /**
     * Verifies that the files have been deployed correctly
     */
	protected void doValidation()
	{
        // At run time each "\\" is a single backslash, so this path is
        // %CLASSES%\belvidor\office\adjustment\Constant.class. The token stays unexpanded here,
        // and every check passes the same date string.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant.class", "2009/09/25");
        // The compiler writes nested types to files named Outer$Inner.class. Each nested type of
        // Constant therefore gets its own check.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$ExtendedTranType.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$MessageTypeIds.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$NodeInterface.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$Role.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustment\\Constant$StructDataKeys.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2009/09/25");
        // Hot-fix classes one through nine, this one included, are checked like the other deployed
        // files.
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix1.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix2.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix3.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix4.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix5.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix6.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix7.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix8.class", "2009/09/25");
        checkFileDate("%CLASSES%\\" + "belvidor\\office\\adjustmentcomponent\\maintenance\\HotFix9.class", "2009/09/25");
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
        // False until a row is actually read, so any early failure reports the procedure as
        // absent.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // Escape syntax with one placeholder lets the JDBC driver form the call. The procedure
            // name is bound in the next step instead of being built into the string.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
         stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            
            // A single row is enough: a result of five rows returns true after reading one, while
            // an empty result stays false.
            if (rs.next())
            {
                is_present = true;
            }
            
            // Commits and closes when the query succeeded. The finally block afterwards also hands
            // the same objects to cleanup.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Every Exception from the try block ends here and forces false. That includes one
            // thrown by commitAndClose after a row was already found.
            is_present = false;
        }
        finally
        {
            try
            {
                // Always runs, even with null references when the connection, the statement or the
                // query failed before assignment.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
				// Cleanup errors are printed with a stack trace and then swallowed. The caller
				// still gets is_present as set by the try or catch block.
				System.out.println(
					"      An unexpected exception has occurred during " +
					 "the cleanup after testing for stored procedure '" +
					 stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }   
}
