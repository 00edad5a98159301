/*
 * Identifies one hot fix by a fixed description and validates it with two checkFileDate calls that
 * share one date string, one for the class it ships and one for its own class file. A private
 * helper checks through sp_helptext whether a stored procedure exists.
 */
package belvidor.core.maintenance;

public class HotFix723 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D001-00-012400: SDK: Possible NullPointerException in TraceFile.checkOldTraceFile";
    }

    protected void doValidation ()
    {
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\TraceFile.class", "2014/08/05");
        checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix723.class", "2014/08/05");
    }

    /**
     * True only if sp_helptext returns a row; any exception on the way is caught and reported as
     * false rather than rethrown.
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
                // Runs after both the success and the failure path; its own SQLException is
                // printed, not passed on.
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
