package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for MODs D106-12-001102:
 *
 * The Belvidor Base24 Interface has been updated to remove the character 
 * validation of the script id contained in the issuer script in response
 * messages received from Transaction Manager. Previously, only the numeric
 * characters were allowed in the script id.
 */

public class HotFix6
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return 
            "D106-12-001102: The Belvidor Base24 Interface has been updated to " +
            "remove the character validation of the script id contained in the " +
            "issuer script in response messages received from Transaction Manager. " +
            "Previously, only the numeric characters were allowed in the script id.";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583PostScriptData.class", "2010/06/04");    
        // The nested class compiles to a separate '$' file and must match the outer class's date.
        checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583PostScriptData$Field.class","2010/06/04");            
        // The hotfix's own class is checked as well.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix6.class", "2010/06/04");                
    }
    
    
    /**
     * Checks if the specified stored procedure exists.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        boolean       is_present = false;
        Connection    cn         = null;
        CallableStatement      stmt       = null;
        ResultSet     rs         = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // Any row from sp_helptext means the named object exists, since it returns its
            // definition one line per row.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
                        
            if (rs.next())
            {
                is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception ex)
        {
            // False covers both an absent procedure and any failure to query.
            is_present = false;
        }
        finally
        {
            try
            {
                // Reached on every path, after commitAndClose too; handles may still be null if a
                // step before them threw.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                // A cleanup failure is printed only and leaves the result unchanged.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
