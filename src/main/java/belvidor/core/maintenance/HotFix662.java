/*
 * Checks an applied fix by passing the dates of three class files to the inherited checkFileDate:
 * an authorizer class, its nested helper class and this checker's own class. A private helper
 * reports whether a stored procedure exists by running sp_helptext over a fresh connection, and
 * any exception makes it report absence.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 662 Hotfix are patched
 * 
 */
public class HotFix662 extends AHotFix
{
    /**
     * A fixed description with no dependence on state.
     */
    protected String getVersionString() 
    {
      return "105-10-000039: TM: Acquirer offline stand-in full approval amounts can contain rounding error when transaction currency and limits currency differ";
    } 
    
    protected void doValidation()
    {
        // check file dates
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\authorizers\\AuthorizerAcquirer.class", "2010/03/19");
        // A nested class is stored in its own $-suffixed class file, so it needs a separate check
        // with the same date.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\authorizers\\AuthorizerAcquirer$CurrencyHelper.class", "2010/03/19");
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix662.class", "2010/03/19");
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
            
			// At least one row of definition text means the procedure exists.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			// Any failure while connecting, preparing or executing gives false, so a database
			// outage looks the same as a missing procedure.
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
