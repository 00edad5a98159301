/*
 * Checks an applied fix by passing the dates of six class files to the inherited checkFileDate: an
 * SSL endpoint filter class, four of its nested classes and this checker's own class. A private
 * helper uses sp_helptext to check whether a stored procedure exists and returns false on any
 * error.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 686 Hotfix are patched
 * 
 */
public class HotFix686 extends AHotFix
{
	protected String getVersionString() 
    {
      // This fixed text is returned on every call.
      return "D106-12-000517: Thread leak in EndpointFilterSSL when remote entity disconnects";
    } 
    
    protected void doValidation()
    {
        // check file dates
    	checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL.class", "2011/03/11");
    	// Each nested class listed here has its own $-suffixed class file, so every one must carry
    	// the same date as the outer class.
    	checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayInputStream.class", "2011/03/11");
    	checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayOutputStream.class", "2011/03/11");
    	checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayStreamTransport.class", "2011/03/11");
    	checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$SSLTransportThread.class", "2011/03/11");
    	checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix686.class", "2011/03/11");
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
            
			// One row is enough for true; the rows are not read.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			is_present = false;
		}
		finally
		{
			try
			{
				// The finally runs on both success and failure. SQLException from cleanup is only
				// printed, so the result computed above is still returned.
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
