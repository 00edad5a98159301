/*
 * Describes one maintenance hot fix by extending AHotFix. getVersionString returns its fixed
 * description text, and doValidation hands a list of compiled class paths, all paired with one
 * expected stamp, to the inherited checkFileDate. A private helper asks the database, through
 * JdbcUtils and sp_helptext, whether a named stored procedure exists, and it turns any failure
 * into false. The class declares no fields, so these methods share no state of their own.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 17674: Adjustment Hub integration updates
 */
public class HotFix1 extends AHotFix 
{

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    protected String getVersionString()
    {
        // The text is a literal, so every call returns the same string.
        return "HEAT 17674: Adjustment Hub integration updates";
    }

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#doValidation()
     */
    protected void doValidation()
    {

        // Each path starts with the %CLASSES% token, and its doubled backslashes are Java escapes
        // for single separators. The entries containing $ are nested classes, which compile to
        // their own .class files and so get their own checks. The list ends with this hot fix's
        // own class file.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class"
                , "2007/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix1.class"
                , "2007/05/28");
    }
    
    /** 
     * Validate that a particular stored procedure is present in the database.
     * @param stored_procedure The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // This stays false unless the query returns a first row. Any exception in the try, even
        // one from commitAndClose after a row was found, sets it back to false. A failure during
        // cleanup in finally is only printed and leaves the value unchanged.
        boolean is_present = false;
        
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The {call ...} escape is JDBC's portable syntax, and the driver turns it into a call
            // of sp_helptext, whose rows hold an object's definition text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
            if (rs.next())
            {
                is_present = true;
            }
            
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
                System.out.println("      An unexpected exception has occurred during the cleanup after " 
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }

}
