package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Validation requires each listed file to be no newer than nothing older than its given minimum
 * date, so a stale copy already installed fails the hot fix.
 */
public class HotFix101 extends AHotFix
{
	protected String getVersionString() 
	{
		return "HEAT 16650, 16667, 16656: Updated Runtime Environment tab of Base Configurator to be case insensitive and display load balancer services correctly. Updated HSM Installer to use machine name as host for load balancer services.";
	}

	protected void doValidation()
	{
		///////////////////////////////////////////////////////////////////////
		//
		// USE THE SET OF METHODS indicated below to validate the hot fix and
		// to ensure that the files that this hot fix contains are not older
		// than that within the current distribution.
		//
		///////////////////////////////////////////////////////////////////////		
		
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix101.class" , "2006/11/03");
		// Native binaries and their help files are checked alongside the class file, since the fix
		// ships both.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.exe" , "2006/11/03");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt" , "2006/11/03");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp" , "2006/11/03");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe" , "2006/11/03");
	}
	
	
	
	/**
	 * Returns true only when the lookup yields at least one row. Any exception, including a failed
	 * connection, also gives false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// attempt to select the stored procedure ...
			cn = JdbcUtils.getConnection();
			// sp_helptext is a SQL Server system procedure that returns an object's definition
			// text. An unknown name raises a server error, which the catch below turns into false.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString   (   1, stored_procedure);
			rs   = stmt.executeQuery();
			
			// rs might be empty ...
			if (rs.next())  // rs is not empty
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
				
				// cleanup
				JdbcUtils.cleanup(cn, stmt, rs);
				
			}
			catch (SQLException e) 
			{
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			} 
		}
		
		return is_present;
	}

}
