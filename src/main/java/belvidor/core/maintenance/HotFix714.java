/*
 * Names one hot fix by a fixed description string and validates it by handing a list of paths
 * under two path tokens to the inherited checkFileDate, every path paired with the same date
 * string. Besides a compiled class, the list covers source forms, scripts, installer files,
 * documentation and images. A private helper checks for a stored procedure by calling sp_helptext
 * over a connection from JdbcUtils.
 */
package belvidor.core.maintenance;

public class HotFix714 extends AHotFix
{
    protected String getVersionString ()
    {
        return "D106-12-013389: UI-DELPHI: Add support for loading the BDE compatibility library for Office application consoles";
    }

    protected void doValidation ()
    {
        // The list includes the compiled form of this very class.
        checkFileDate ("%CLASSES%\\postilion\\core\\maintenance\\HotFix714.class", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\forms\\mQueriesBase.pas", "2013/12/09");
        // These paths end in a backslash and name a directory rather than a file; how a directory
        // is treated rests with checkFileDate.
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\dcu\\", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\dcu\\", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\forms\\mMainBase.pas", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\forms\\mReportBase.pas", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\forms\\mQryCriteria.pas", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\python\\lib\\BuildTools.py", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\python\\lib\\ServicePackTools.py", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\Patch.wse", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\RollbackPatch.wse", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\RollbackServicePack.wse", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\ServicePack.wse", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\doc\\README.CHM", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\python\\lib\\PatchTools.py", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\PostBgr.gif", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\bg_welcome.bmp", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\wise\\Node.wse", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\forms\\mAboutBox.dfm", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\graphics\\posicon.ico", "2013/12/09");
        checkFileDate ("%POSTILIONDIR%\\core\\gui\\graphics\\postilionLogoNew.bmp", "2013/12/09");
    }

    /**
     * Result is true only when sp_helptext returns a first row for the given name; getting the
     * connection, preparing the call, executing it or reading the row can each throw, and every
     * such exception is caught and turns into false.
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
            
            // Commits and closes on the success path; when an exception is thrown before this
            // line, it is skipped and the finally block still releases the same three resources.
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
                // A failure during cleanup is reported on standard output with a stack trace but
                // cannot alter the value already decided above.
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
