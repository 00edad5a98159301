/*
 * Checks an applied fix by passing the dates of two class files, one crypto implementation class
 * and this checker's own class, to the inherited checkFileDate. It also has a private helper that
 * reports whether a named stored procedure exists by running sp_helptext.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 665 Hotfix are patched
 * 
 */
public class HotFix665 extends AHotFix
{
	protected String getVersionString() 
    {
      // This constant is returned on every call.
      return "D106-12-000580: CRYPTO: DUKPT PIN translation failure for single length destination key on Prism Incognito TSM";
    } 
    
    protected void doValidation()
    {
        // check file dates        
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\mcm\\McmDesBdkImpl.class", "2010/05/19");
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix665.class", "2010/05/19");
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
			
			// The name is bound as a parameter, not joined into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery(); 
            
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			// Every exception, not only SQLException, ends here, and the method returns false.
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
