/*
 * Supplies the base class it extends with a version description and a validation step that checks
 * the dates of three class files, and adds a helper that reports whether a named stored procedure
 * exists in the database.
 */
package belvidor.commander.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * <b>Description</b>:
 * <p>
 * Added to apply hot fix for bug D105-10-000616.
 * <p>
 */
public class HotFix1 extends belvidor.core.maintenance.AHotFix
{

	protected String getVersionString()
	{
		return "D105-10-000616: Now Commander logs the trace events properly.";
	}

	protected void doValidation()
	{
		/* ---- Program files ---- */
		checkFileDate("%CLASSES%\\postilion\\commander\\Commander.class", "2010/10/26");
		// Each path starts with a %CLASSES% placeholder rather than an absolute directory.
		checkFileDate("%CLASSES%\\postilion\\commander\\Commander$ExecutionStatus.class", "2010/10/26");
		checkFileDate("%CLASSES%\\postilion\\commander\\maintenance\\HotFix1.class", "2010/10/26");
	}
	
	/**
	 * Any row returned by sp_helptext counts as present, and any exception while connecting or
	 * querying yields false instead of propagating.
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		boolean is_present = false;
		Connection cn  = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);
			rs = stmt.executeQuery ();
			
			if (rs.next ())
			{
				is_present = true;
			}
			
			// The finally block still runs cleanup afterwards, so resources are also released when
			// the query fails.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e)
		{
			is_present = false;
		}
		finally
		{
			try
			{
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// Cleanup failures are only printed, so they never change the returned result.
				System.out.println ("      An unexpected exception has occurred during the cleanup after " +
					"testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace ();
			}	
		}
		
		return is_present;
	}

}
