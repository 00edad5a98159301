/*
 * Defines one numbered patch, found and registered by APatch.registerPatches, whose doValidation
 * checks that three installed class files are no older than a fixed date and then reports whether
 * six stored procedures exist. Each procedure test reads the install type from the registry. On a
 * server install it then asks sp_helptext for the procedure over a fresh JDBC-ODBC connection.
 */
package belvidor.core.office.patch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryKey;

/**
 * D001-00-011020
 * OfficeRealtimeFrameworkExtension v4.3 not compatible with Office Framework v4.1 - This causes DTS Jobs to fail
 */
public class Patch71 extends APatch
{
	protected String getVersionString()
	{
		return "D001-00-011020: OfficeRealtimeFrameworkExtension v4.3 not compatible with Office Framework v4.1 - This causes DTS Jobs to fail";
	}
	
	protected void doValidation()
	{
		checkFileDate("%CLASSES%\\postilion\\core\\office\\patch\\APatch.class", "2013/09/03");
		checkFileDate("%CLASSES%\\postilion\\core\\office\\Version.class", "2013/09/03");
		checkFileDate("%CLASSES%\\postilion\\core\\office\\patch\\Patch71.class", "2013/09/03");

		// The && chain stops at the first missing procedure, so later ones are not queried. On a
		// non-server install every test returns true, so the success line always prints.
		if (		isStoredProcedurePresent("rollback_4_3_patch_71_osp_dts_terminals") 
				&& 	isStoredProcedurePresent("rollback_4_3_patch_71_osp_dts_support_teams") 
				&& 	isStoredProcedurePresent("osp_dts_terminals") 
				&& 	isStoredProcedurePresent("osp_dts_support_teams") 
				&& 	isStoredProcedurePresent("osp_dts_terminals_4200") 
				&& 	isStoredProcedurePresent("osp_dts_support_teams_4200"))
		{
			System.out.println("      Stored Procedure changes applied successfully.");

		} else 
		{
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		}
		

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
				// Only an exact match of Server counts. A missing value or a failed registry read
				// leaves the default of true, so the database is checked.
				is_server_install = "Server".equals(install_type);
			}
		} 
		
		catch (Throwable e) 
		{ 
			// cannot get the installation type. Assume its server 
		} 
		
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
			
			// Any returned row means the procedure exists. An exception from the call is printed
			// and gives false.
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
