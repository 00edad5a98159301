/*
 * Checks an applied fix by passing three class-file paths, each with a required date string, to
 * the inherited checkFileDate, and reports a fixed description through getVersionString. A private
 * helper uses the sp_helptext system procedure to ask the database whether a named stored
 * procedure exists.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 654 Hotfix are patched
 */
public class HotFix654 extends AHotFix
{
    /**
     * The same constant text is returned on every call.
     */
    protected String getVersionString() 
    {
      return "HEAT 29340: SDK: Integration drivers log remote disconnect events to legacy event log category";
    } 
    
    protected void doValidation()
    {
        // check file dates
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IntegrationDriverConnectedToRemote.class", "2009/10/22");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IntegrationDriverDisconnectedFromRemote.class", "2009/10/22");        
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix654.class", "2009/10/22");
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
			
			// This uses the JDBC call escape. For an unknown name, sp_helptext raises an error,
			// and the catch below turns that error into false.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery(); 
            
			// One row is enough to prove the procedure exists; the definition text in it is never
			// read.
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
				// This runs whether or not the try block finished, so the three references are
				// handed to cleanup even when some are still null.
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
