package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for HEAT 258407:
 *
 * The TokenData class has been updated to add token headers when packing tokens.
 */

public class HotFix3
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return "HEAT 258407: The TokenData class has been updated to add token headers when packing tokens.";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\TokenData.class", "2008/09/04");    
        // A nested class compiles to its own '$' file, which must carry the same date as its outer
        // class.
        checkFileDate("%CLASSES%\\postilion\\base24\\TokenData$Field.class","2008/09/04");    
        // The hotfix's own class is listed as well, so the check covers the maintenance code that
        // was delivered.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix3.class", "2008/09/04");                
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
            // One or more rows from sp_helptext means the named object exists.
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
            // False therefore covers both a missing procedure and a failed query or connection.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on every path, after commitAndClose too; cn, stmt or rs may still be null
                // if an earlier step threw.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
