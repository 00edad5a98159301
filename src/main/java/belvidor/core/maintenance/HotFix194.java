/*
 * Supplies a fixed description and a validation step for a maintenance fix. The validation passes
 * two paths and one expected date to the inherited checkFileDate: this class's own compiled file
 * and a native library in the bin folder. It queries no database.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix194 extends AHotFix
{
	protected String getVersionString()
	{
		final String sVersion = "HEAT 17340,765042,506916: Connections on Async SAPS fail";

		return sVersion;
	}
	
	protected void doValidation()
	{
		// The class running the check is itself among the dated files, checked against the same
		// date as the library below.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix194.class", "2008/07/21");

		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll", "2008/07/21");
	}
	

	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            if (rs.next())
            {
            	is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
        	is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
            	System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
            	e.printStackTrace();            	
            }
        }
		
		return is_present;
	}
}
