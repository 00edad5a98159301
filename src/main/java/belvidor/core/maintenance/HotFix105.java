package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Hot fix whose validation requires the shipped class, executable and help file to be no older
 * than the given date.
 */
public class HotFix105 extends AHotFix
{
	protected String getVersionString() 
	{
		return "HEAT 16569: Configuration of access to data partitioned for participants";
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
		
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix105.class" , "2006/11/28");
		// The executable and its help file are checked together since the fix ships both.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_ParticipantUserRights.exe" , "2006/11/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_ParticipantUserRights.hlp" , "2006/11/28");
	}
	
	
	
	/**
	 * True only if the lookup returns a row. A failed connection also gives false.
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
			// Any exception, not only a missing procedure, ends here with false.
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
