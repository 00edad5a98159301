/*
 * Describes one maintenance update and checks the files it ships. getVersionString returns a fixed
 * description. doValidation passes each delivered path, with one shared expected date string, to
 * the inherited checkFileDate. A private helper asks the database through the sp_helptext system
 * procedure whether a named stored procedure exists. It opens and releases its own connection, so
 * it shares no state with the other methods.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for HEAT 258244:
 *
 * Field 90 -  Original Data Elements subfield 'filler' 
 * validator was changed from N to ANS
 */

public class HotFix2
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return "HEAT 258244: Field 90 - Original Data Elements subfield 'filler' "
               + "validator was changed from N to ANS";
    }



    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24OriginalDataElements.class", "2008/05/30");    
        // The nested Field type is stored in its own class file, named with a dollar sign, so it
        // needs its own entry beside the outer class.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24OriginalDataElements$Field.class","2008/05/30");    
        
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix2.class", "2008/05/30");                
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
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
                        
            // Only the first row matters: sp_helptext returns the definition text as rows, so an
            // empty result leaves the flag false.
            if (rs.next())
            {
                is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception ex)
        {
            // Any failure is reported as absence rather than thrown to the caller, whether it
            // happens while getting the connection, preparing the call or running the query.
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
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }


}
