/*
 * Describes one maintenance hot fix by extending AHotFix. getVersionString yields its fixed
 * description, and doValidation passes a list of class-file paths, each with the same expected
 * stamp, to the inherited checkFileDate. The list covers the adjustment Constant class and its
 * nested classes, the injector and XML binding classes, and the HotFix1 through HotFix6 class
 * files. A private helper checks through JdbcUtils and sp_helptext whether a stored procedure
 * exists and gives false if any exception is thrown. No fields are declared, so the methods share
 * no state.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 24446: Support was added for resubmissions via Lean Software Services Adjustment Hub.
 */
public class HotFix6 extends AHotFix 
{

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    protected String getVersionString()
    {
        // This is a single literal, so repeated calls return identical text.
        return "HEAT 24446: Support was added for resubmissions via Lean Software Services Adjustment Hub.";
    }

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#doValidation()
     */
    protected void doValidation()
    {
        //updated files
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant.class"
                , "2008/12/19");
        // Every Constant entry with $ is a nested class. Each compiles to its own .class file and
        // therefore gets its own check, using the same stamp as the outer class.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$ExtendedTranType.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$MessageTypeIds.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$NodeInterface.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$Role.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$StructDataKeys.class"
                , "2008/12/19");
        
        
        // The injector and XML binding classes follow the constants and share the same stamp. The
        // $ entries again name nested classes.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class"
                , "2008/12/19");
        
        //extra files from hotfixes 1 to 5
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix1.class"
                , "2008/12/19");
        // The class files of hot fixes 1 to 5 are pinned to this fix's shared stamp.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix2.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix3.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix4.class"
                , "2008/12/19");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix5.class"
                , "2008/12/19");
        // This fix's own class file is checked last, against the same stamp.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix6.class"
                , "2008/12/19");
    }
    
    /** 
     * Validate that a particular stored procedure is present in the database.
     * @param stored_procedure The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // The starting value is false, and only a returned row sets it to true. An exception
        // anywhere in the try, including in commitAndClose after a row was read, turns it back to
        // false.
        boolean is_present = false;
        
        // These live outside the try so that finally can hand them to cleanup. Any of them is
        // still null if the step that assigns it never ran.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The JDBC {call ...} escape is rewritten by the driver into a call of sp_helptext,
            // whose result rows carry the object's definition text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name goes in as a bound parameter, not as part of the call string.
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
            // Only whether a first row exists matters. For example, a procedure whose text spans
            // ten rows is confirmed after one next().
            if (rs.next())
            {
                is_present = true;
            }
            
            // This commits and closes when everything succeeded. Afterwards, finally passes the
            // same objects to cleanup again.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            //the exception should not be thrown
            is_present = false;
        }
        finally
        {
            // This runs whether the try succeeded or failed, because JdbcUtils.cleanup declares
            // SQLException and needs its own handler.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // The failure is only printed with its stack trace. The result already decided,
                // such as true for a found procedure, is still returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after " 
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }

}
