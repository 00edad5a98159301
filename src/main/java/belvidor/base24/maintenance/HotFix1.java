/*
 * Describes one hot fix through the hooks of the inherited AHotFix: a fixed description string,
 * and a validation step that hands class-file paths and one date string to the inherited
 * checkFileDate. A private helper asks the database, through JdbcUtils, whether a named stored
 * procedure has a definition.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix1 extends AHotFix
{
    protected String getVersionString ()
    {
        return "HEAT 507887, 20417: " +
               "Persistent timed hashtables are no longer shared by Base24 applications; the correct key " +
               "value is now used when retrieving data from pos_add_data_src_hash.";
    }


    protected void doValidation ()
    {
        // Each path starts with the %CLASSES% token, and its doubled backslashes become single
        // separators in the string. Nested types such as Base24Bem$CAVVResultPost are named as
        // their own class files.
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2008/01/22");
        checkFileDate ("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2008/01/22");
    }



    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Starts as false, so an empty result set leaves the answer false.
        boolean    is_present = false;
        Connection cn         = null;
        CallableStatement stmt       = null;
        ResultSet rs         = null;
        try
        {
            cn = JdbcUtils.getConnection();

            // Any row returned by sp_helptext counts as present. A missing name ends in either no
            // row or an exception, and both give false.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            stmt.setString (1, stored_procedure);
            rs = stmt.executeQuery();

            if (rs.next())
            {
                is_present = true;
            }

            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (Exception e)
        {
            // This also covers a failure in commitAndClose after a row was found, so the result is
            // false even then.
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is only printed, so the value set in the try or catch is still
                // returned.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }


}
