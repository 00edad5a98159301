/*
 * Describes one maintenance hot fix by extending AHotFix. getVersionString returns its fixed
 * description, and doValidation passes compiled class paths to the inherited checkFileDate, all
 * with one shared expected stamp. The paths are the injector classes, the XML binding classes, and
 * the HotFix1 through HotFix5 class files. A private helper asks the database through JdbcUtils
 * and sp_helptext whether a named stored procedure exists, mapping any exception to false. With no
 * fields declared, the methods carry no shared state between calls.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 509862: The IRD elements of structured data are now set for the Europay interface.
 */
public class HotFix5 extends AHotFix 
{

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    protected String getVersionString()
    {
        // This returns one literal, so the text is the same on every call.
        return "HEAT 509862: The IRD elements of structured data are now set for the Europay interface.";
    }

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#doValidation()
     */
    protected void doValidation()
    {
        //updated files
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class"
                , "2008/05/28");
        // A name with $ is a nested class compiled to its own file, hence its own entry. Each
        // doubled backslash is one separator once the Java string is read.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class"
                , "2008/05/28");
        
        //extra files from hotfixes 1 to 4
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix1.class"
                , "2008/05/28");
        // The class files of the earlier hot fixes are checked against this fix's shared stamp.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix2.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix3.class"
                , "2008/05/28");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix4.class"
                , "2008/05/28");
        // This fix's own class file is the last entry and takes the same stamp as the others.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix5.class"
                , "2008/05/28");
    }
    
    /** 
     * Validate that a particular stored procedure is present in the database.
     * @param stored_procedure The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // This is set to true only when a row is returned, and reset to false by any exception
        // thrown in the try.
        boolean is_present = false;
        
        // These are declared outside the try so the finally block can clean them up. Whichever was
        // not yet assigned is still null at that point.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The driver maps this JDBC escape onto a call of sp_helptext, which returns the
            // object's definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
            // Checking for a first row is enough. The contents of the text are never read.
            if (rs.next())
            {
                is_present = true;
            }
            
            // On the success path, this commits and closes. The finally block still calls cleanup
            // with the same three objects.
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
                // Cleanup failures are reported on standard output with a stack trace. They leave
                // the return value as it was, so a found procedure still gives true.
                System.out.println("      An unexpected exception has occurred during the cleanup after " 
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }

}
