package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Hot fix whose validation requires the shipped class and native launcher files to be no older
 * than the given date.
 */
public class HotFix103 extends AHotFix
{
	protected String getVersionString() 
	{
		return "HEAT 507344, 763268: Max and Min heap sizes are not set when JVM is launched out-of-process and applications run using postal instead of java/jview allow far less threads to be created";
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
		
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix103.class" , "2006/11/06");
		// The launcher library and executable are checked together because the fix changes both.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll" , "2006/11/06");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe" , "2006/11/06");
	}
	
	
	
	/**
	 * True only when the lookup returns a row. Any exception at all yields false.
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
			// An unknown procedure name makes the server raise an error, which ends in the catch
			// below.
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
