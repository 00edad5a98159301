/*
 * Describes one maintenance hot fix on top of AHotFix. getVersionString supplies its fixed
 * description, and doValidation feeds class-file paths with expected stamps to the inherited
 * checkFileDate. Every updated class shares one stamp, while this hot fix's own class file is
 * given a different one. A private helper checks through JdbcUtils and sp_helptext whether a
 * stored procedure exists, answering false on any exception.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 18021: Field 127.32 is now retained for lifecycle messages.
 */
public class HotFix2 extends AHotFix 
{

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    protected String getVersionString()
    {
        // This is a constant, so the result never depends on state.
        return "HEAT 18021: Field 127.32 is now retained for lifecycle messages.";
    }

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#doValidation()
     */
    protected void doValidation()
    {
        //updated files
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class"
                , "2007/07/27");
        // The $ marks a nested class, which compiles to a file of its own. The doubled backslashes
        // are Java escapes for single separators after %CLASSES%.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class"
                , "2007/07/27");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class"
                , "2007/07/27");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class"
                , "2007/07/27");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class"
                , "2007/07/27");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class"
                , "2007/07/27");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class"
                , "2007/07/27");
        
        // Only this entry uses a stamp that differs from the shared one above.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix2.class"
                , "2007/07/31");
    }
    
    /** 
     * Validate that a particular stored procedure is present in the database.
     * @param stored_procedure The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // This is flipped to true only by a returned row. Any exception in the try, including one
        // from commitAndClose after a row was read, resets it to false.
        boolean is_present = false;
        
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The {call ...} escape is the JDBC form, which the driver rewrites into its own call
            // of sp_helptext. The procedure name is bound below as a parameter.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
            // Only the first row is read; its presence alone proves the procedure exists.
            if (rs.next())
            {
                is_present = true;
            }
            
            // The connection is committed and closed here on success. The finally block then
            // passes the same objects to cleanup too.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            //the exception should not be thrown
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // Errors in cleanup are printed, not rethrown, so the value already decided is
                // still returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after " 
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }

}
