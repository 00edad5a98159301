package belvidor.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Various utility methods for dispatching commands and tracking command status.
*/

public class CommandUtils
{
	/**
	 * Add a command to the tm_command_requests so that it can be executed and its status 
	 * tracked.  The command status is tracked by a uniqure id, called a Command Request Id
	 * that can be used to find status of the command in tm_command_requests table.
	 *
	 * @param app_name Application sending the command.
	 * @param command Command to send to the application
	 * @return Command Request Id created in tm_command_requests to track status of the command.
	**/

	public static String addCommandToDB(
		String app_name,
		String command
		)
		throws SQLException
	{
		Connection				cn = null;
		CallableStatement		stmt = null;
		ResultSet				rs = null;
		long					command_id = 0;
		String					host_dotted_ip;
		
		try {
			// The local host name is resolved back to an address, and its text form is passed to
			// the procedure. A resolution failure returns null before any database work.
			String host_name = InetAddress.getLocalHost().getHostName();
			InetAddress host_ip = InetAddress.getByName (host_name);
			host_dotted_ip = host_ip.getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
		
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call tm_command_requests_add (?,?,?)}");
			stmt.setString(1, app_name);
			stmt.setString(2, host_dotted_ip);
			stmt.setString(3, command);
			rs = stmt.executeQuery();
			// If the procedure returns no row, command_id stays 0 and the method returns null.
			if (rs.next())
				command_id = rs.getLong(1);
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		
		if (command_id == 0)
			return null;
		
		// For example, an id of 42 yields "PROCESS_42".
		return "PROCESS_" + Long.toString(command_id);
	}

}
