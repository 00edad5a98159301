/*
 * Names one hot fix through a fixed description string and validates it by passing a list of
 * compiled class paths to the inherited checkFileDate, each paired with the same date string. A
 * private helper asks the database, through the sp_helptext system procedure, whether a stored
 * procedure with a given name exists.
 */
package belvidor.core.maintenance;

public class HotFix710 extends AHotFix
{
    protected String getVersionString ()
    {
        return "105-10-000063: TM-BATCH: Different cleaning criteria of tm_batches & tm_trans cause orphan records & normalization issues";
    }

    protected void doValidation ()
    {
        // The path token and backslash separators are passed as written, so resolving them is left
        // to checkFileDate.
        checkFileDate ("%CLASSES%\\postilion\\core\\tranmgr\\cleaner\\TransactionCleaner.class", "2013/09/27");
        checkFileDate ("%CLASSES%\\postilion\\core\\tranmgr\\cleaner\\ServerSideCursorCleanStrategy.class", "2013/09/27");
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\StatementResultSetIterator.class", "2013/09/27");
        checkFileDate ("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TrancleanUsage.class", "2013/09/27");
        checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix710.class", "2013/09/27");
    }
    
    /**
     * Returns true only when the call yields at least one row; any exception, from getting the
     * connection onward, is caught and gives false, so false means absent or not checkable.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        boolean is_present = false;
        java.sql.Connection cn                 = null;
        java.sql.CallableStatement stmt        = null;
        java.sql.ResultSet rs                  = null;
        
        try
        {
            cn = belvidor.core.util.JdbcUtils.getConnection ();
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            stmt.setString (1, stored_procedure);
            
            rs = stmt.executeQuery ();
            
            if (rs.next ())
            {
                is_present = true;
            }
            
            belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
        } 
        catch (Exception e)
        {
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on every path, including when an exception skipped commitAndClose; a
                // SQLException here is only printed and never changes the result.
                belvidor.core.util.JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (java.sql.SQLException e)
            {
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace ();
            }
        }
        
        return is_present;
    }
}
