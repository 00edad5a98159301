/*
 * Identifies one hot fix by a fixed description and validates it by passing the compiled class
 * files it ships, including nested classes, to the inherited checkFileDate with one shared date
 * string. A private helper reports whether a stored procedure exists by querying sp_helptext.
 */
package belvidor.core.maintenance;

public class HotFix718 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D106-12-003953: SDK: Memory leak in belvidor.realtime.sdk.util.Timer";
    }

    protected void doValidation ()
    {
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\Timer.class", "2014/03/13");
        // The dollar sign names a nested class's own class file, so each nested class is checked
        // as a separate file.
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\Timer$Event.class", "2014/03/13");
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\Timer$ICallbackUser.class", "2014/03/13");
        checkFileDate ("%CLASSES%\\postilion\\core\\util\\TimerManager.class", "2014/03/13");
        checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix718.class", "2014/03/13");
    }

    /**
     * Returns true when sp_helptext produces any row; an exception anywhere in the try block
     * leaves the answer false.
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
                // Cleanup is attempted on every exit path; its SQLException is printed and
                // swallowed.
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
