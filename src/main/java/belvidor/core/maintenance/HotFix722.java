/*
 * Describes one hot fix by a fixed string and validates it by passing each compiled class file it
 * ships, its nested classes among them, to the inherited checkFileDate with the same date string.
 * A private helper asks the database through sp_helptext whether a named stored procedure exists.
 */
package belvidor.core.maintenance;

public class HotFix722 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D106-12-013977: SUPPORTFW: SendMail has a System.exit() that terminates the JVM";
    }

    protected void doValidation ()
    {
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\SendMail.class", "2014/06/19");
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\SendMail$SMTPEmailInfo.class", "2014/06/19");
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\SendMail$SMTPEmailInfoFailureDetails.class", "2014/06/19");
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\SendMail$SMTPSendMailThread.class", "2014/06/19");
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\SendMail$SMTPServerInfo.class", "2014/06/19");
        checkFileDate ("%CLASSES%\\postilion\\core\\support\\XSendMailTimeout.class", "2014/06/19");
        // As in the other hot fixes, the last entry is the compiled file of this class itself.
        checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix722.class", "2014/06/19");
    }

    /**
     * Calls sp_helptext with the name as its one parameter and treats a first result row as proof
     * the procedure exists; any exception thrown while connecting, calling or reading, including
     * the error raised for an unknown name, is caught and yields false.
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
                // Releases connection, statement and result set whether or not the query
                // succeeded; a cleanup SQLException is only logged and the earlier result is
                // returned unchanged.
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
