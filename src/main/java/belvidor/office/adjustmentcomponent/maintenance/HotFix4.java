/*
 * Describes one maintenance hot fix on top of AHotFix. getVersionString gives its fixed
 * description, and doValidation sends a list of class-file paths, each paired with the same
 * expected stamp, to the inherited checkFileDate. The paths cover the injector classes, the XML
 * binding classes, and the HotFix1 through HotFix4 class files. A private helper queries the
 * database through JdbcUtils and sp_helptext to learn whether a stored procedure exists, returning
 * false whenever an exception occurs. The class has no fields, so nothing is shared between its
 * methods.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 509380: An outgoing message's message_type_id will now be retained in Structured Data (field 127.22)
 */
public class HotFix4 extends AHotFix 
{

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    protected String getVersionString()
    {
        // The two literals form a compile-time constant, so the result is identical on every call.
        return "HEAT 509380: An outgoing message's message_type_id will now be retained " +
        		"in Structured Data (field 127.22)";
    }

    /* (non-Javadoc)
     * @see belvidor.core.maintenance.AHotFix#doValidation()
     */
    protected void doValidation()
    {
        //updated files
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class"
                , "2008/02/13");
        // Entries with $ are nested classes; the compiler emits a separate .class file for each,
        // so each is listed. The doubled backslashes are escapes for single separators.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class"
                , "2008/02/13");
        
        //extra files from hotfixes 1 to 3
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix1.class"
                , "2008/02/13");
        // Each earlier hot fix class is given this fix's shared stamp rather than one of its own.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix2.class"
                , "2008/02/13");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix3.class"
                , "2008/02/13");
        // The list ends with this hot fix's own class file, which uses the same stamp.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix4.class"
                , "2008/02/13");
    }
    
    /** 
     * Validate that a particular stored procedure is present in the database.
     * @param stored_procedure The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // This becomes true only if the query yields a row. Any exception inside the try makes it
        // false again.
        boolean is_present = false;
        
        // These are declared before the try so that finally can pass them to cleanup; each may
        // still be null if an earlier step threw.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // The JDBC escape {call ...} is translated by the driver into a call of sp_helptext.
            // That procedure lists an object's definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            
            rs = stmt.executeQuery();
            // One row suffices. For example, a procedure whose text spans several rows is found
            // with a single next().
            if (rs.next())
            {
                is_present = true;
            }
            
            // This commits and closes on the success path, and finally then calls cleanup with the
            // same objects.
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
                // A cleanup error is only printed, so the value chosen above is what the method
                // returns.
                System.out.println("      An unexpected exception has occurred during the cleanup after " 
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }

}
