/*
 * Checks an applied fix by passing three paths to the inherited checkFileDate, all with one date
 * string: this checker's own class under %CLASSES% and two executables under %POSTILIONDIR%. A
 * private helper reports whether a stored procedure exists by running sp_helptext.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 687 Hotfix are patched
 * 
 */
public class HotFix687 extends AHotFix
{
	protected String getVersionString() 
    {
      // This constant description is returned on every call.
      return "D106-12-004385: MISC: Cluster synchronization tool does not synchronize a file when the only difference is the last modified timestamp";
    } 
    
    protected void doValidation()
    {
        // check file dates
    	checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix687.class", "2011/05/03");
		// The two executables are checked separately, so either one out of date is caught on its
		// own.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\sync_cluster.exe", "2011/05/03");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\sync_cluster_main.exe", "2011/05/03");
    }

	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean    is_present = false;
		Connection cn         = null;
		CallableStatement stmt       = null;
		ResultSet  rs         = null;
		
		try
        {
			cn = JdbcUtils.getConnection();
			
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery(); 
            
			// A first row means the procedure exists.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			// Any exception yields false, so an unreachable database is reported as absence.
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
