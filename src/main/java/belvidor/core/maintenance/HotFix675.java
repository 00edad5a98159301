/*
 * Checks an applied fix by passing eight paths, all with one date string, to the inherited
 * checkFileDate. Seven of the paths are under the %CLASSES% prefix, covering IPC socket classes,
 * an event class and this checker's own class. The last path is a native library under
 * %POSTILIONDIR%. A private helper probes the database for a stored procedure with sp_helptext.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 675 Hotfix are patched
 * 
 */
public class HotFix675 extends AHotFix
{
	protected String getVersionString() 
    {
      // This constant description is returned on every call.
      return "106-12-000074: SDK: Access violation error occurs when closing a service using asynchronous TCP or keepalives.";
    } 
    
    protected void doValidation()
    {
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocket.class"                                          , "2010/09/07");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl.class"                                      , "2010/09/07");
        // The $1 entry is an anonymous class inside AsyncSocketImpl, which lives in its own class
        // file and so needs its own date check.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl$1.class"                                    , "2010/09/07");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketOutputStream.class"                              , "2010/09/07");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpAsyncRawEndpoint.class"                                  , "2010/09/07");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IpcNetworkCommunicationsTimeout.class"    , "2010/09/07");
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix675.class"                                    , "2010/09/07");
        // This is the only non-class file in the list, and it is resolved under the %POSTILIONDIR%
        // prefix.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll"                                                     , "2010/09/07");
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
            
			// A row back from sp_helptext means the named object exists.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			// Failures are swallowed here, so the caller sees only false and never the cause.
			is_present = false;
		}
		finally
		{
			try
			{
				// Cleanup runs after both a normal return from the try and an exception.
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
