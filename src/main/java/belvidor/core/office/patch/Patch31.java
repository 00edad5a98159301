/*
 * Defines one numbered patch that APatch.registerPatches finds by its class name, instantiates and
 * registers under the text from getVersionString. When validatePatches runs, doValidation checks
 * that three installed class files under the %CLASSES% directory are no older than a fixed date,
 * and each check prints one status line. A private helper tests for a stored procedure by calling
 * sp_helptext over a JDBC-ODBC connection, and it skips the database on non-server installs.
 */
package belvidor.core.office.patch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryKey;

/**
 * HEAT-00513664
 * Office Realtime Events do not specify the Office server that logged them.
 */
public class Patch31 extends APatch
{
	/**
	 * Registered under the simple class name, and printed beside that name during validation.
	 */
	protected String getVersionString()
	{
		return "HEAT-00513664: Office Realtime Events do not specify the Office server that logged them.";
	}
	
	/**
	 * A file whose modification date equals or follows the given date prints OK; an earlier one
	 * prints Too Old.
	 */
	protected void doValidation()
	{
		checkFileDate("%CLASSES%\\postilion\\core\\office\\patch\\APatch.class", "2012/09/20");
		checkFileDate("%CLASSES%\\postilion\\core\\office\\Version.class", "2012/09/20");
		checkFileDate("%CLASSES%\\postilion\\core\\office\\patch\\Patch31.class", "2012/09/20");
	}

	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_server_install = true;
		
		try
		{
			RegistryKey reg_key = new RegistryKey(RegistryKey.getRootKey(2), "SOFTWARE\\Mosaic Software\\Belvidor", 1);

			String install_type = reg_key.getStringValue("InstallType");

			if (install_type != null)
			{
				is_server_install = "Server".equals(install_type);
			}
		} 
		
		catch (Throwable e) 
		{ 
			// cannot get the installation type. Assume its server 
		} 
		
		// Non-server installs report true without touching the database.
		if (!is_server_install) 
		{
			return true;
		} 
		
		boolean is_present = false;
		
		Connection cn = null;				CallableStatement stmt = null;		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection("jdbc:odbc:belvidor");
			
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			stmt.setString(1, stored_procedure);
			
			rs = stmt.executeQuery();
			
			if(rs.next())
			{
				is_present = true;
			}
		} 
		
		catch (Exception e)
		{
			e.printStackTrace();
			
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
