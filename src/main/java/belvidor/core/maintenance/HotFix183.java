/*
 * Describes a hot fix and checks that it was installed by passing two files, this class's own
 * compiled file and a native TCP library, each with the same date string, to the inherited
 * checkFileDate. Its validation step makes no database checks and prints nothing of its own.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix183 extends AHotFix
{
    /**
     * Returns a fixed description text for this fix.
     */
    protected String getVersionString()
    {
        return "HEAT 508942: Memory leak at source nodes using IPOSEntity";
    }

    /**
     * Both file checks run unconditionally and in order; any outcome is handled inside the
     * inherited checkFileDate.
     */
    protected void doValidation()
    {
        // The class checks its own compiled file alongside the library it ships.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix183.class"                                                                , "2008/04/15");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll"                                                 , "2008/04/15");
   }
    
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        boolean                 is_present      = false;
        Connection              cn              = null;
        CallableStatement       stmt            = null;
        ResultSet               rs              = null;
       
        try
        {
            cn      = JdbcUtils.getConnection();
            stmt    = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs      = stmt.executeQuery();
            
            if (rs.next())
            {
                is_present = true;
            }
               
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }
}
