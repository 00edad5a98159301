/*
 * Describes a maintenance update and checks its delivered files. getVersionString returns a fixed
 * description. doValidation passes each path, all with the same expected date string, to the
 * inherited checkFileDate. The paths are class files under one root token plus a documentation
 * file under another. A private helper checks through sp_helptext whether a named stored procedure
 * exists. It manages its own connection and touches no shared state.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for MODS D106-12-001102:
 *
 * The Belvidor Base24 Interface has been updated to set the length indicator 
 * for various token subfields to the amount of characters contained in them
 */

public class HotFix7
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return "D106-12-001102: The Belvidor Base24 Interface has been updated to " +
        		"set the length indicator for various token subfields to the amount " +
        		"of characters contained in them";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData.class", "2010/08/30");    
        // Each nested type is a separate class file, so the Bit and Field companions are listed
        // next to their outer classes.
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData$Bit.class","2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData.class","2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData$Bit.class","2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData.class", "2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData$Field.class","2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData.class", "2010/08/30");    
        checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData$Field.class","2010/08/30");    
        // The check of this maintenance class's own file closes the class list. The documentation
        // check that follows uses a different root token.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix7.class", "2010/08/30");                
        // Documentation.
        checkFileDate("%POSTILIONDIR%\\Base24\\doc\\ug_base24.chm","2010/08/30");             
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
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name fills the single parameter of the escaped call, so no quoting is needed.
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
            // Every exception, runtime ones included, ends here and makes the result false.
            // Nothing is propagated.
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                // Cleanup errors are printed but do not change the returned value.
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
