package belvidor.esocketserver.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 *  This class is used to check whether a particular hotfix has been installed.
 *  This will only be relevant for customers.
 */
public class HotFix2 extends AHotFix
{

	/**
	 * Retrieve a string which indicates the version of this hotfix.  
	 * <p>
	 * This method shall be implemented by the hotfix.
	 * @return	a string indicating the version of this hotfix.
	 */
	protected String getVersionString ()
	{
		return "HEAT 257704: The stack size has been changed to 256KB to be inline with java.exe.";
	}


	/**
	 * Perform validation checks in order to determine whether this hotfix had been
	 * applied or not.   
	 * <p>
	 * This method shall be implemented by the hotfix.  The implementation may make use of 
	 * the {@link #checkFileDate(String, String)} and {@link #isStoredProcedurePresent(String)}
	 * methods as required in order to perform this test.
	 */
	protected void doValidation ()
	{
		// Two files must match the date: this class and the native executable under the Belvidor
		// install directory.
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix2.class", 	"2007/05/17");
		checkFileDate ("%POSTILIONDIR%\\eSocketServer\\bin\\eSocketServer.exe", 			"2007/05/17");
	}
	
	/**
	 * Check whether the stored procedure having the given name is present in the database.
	 * 
	 * @param stored_procedure	the name of the stored procedure
	 * @return	<code>true</code> if the stored procedure has been found; <code>false</code> otherwise. 
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// False by default, so every failure path reports the procedure as absent.
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			
			// An unknown name makes sp_helptext raise an error, and the catch turns that into
			// false; one returned row is enough to count as present.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);

			rs = stmt.executeQuery ();

			if (rs.next () == true)
			{
				is_present = true;
			}
			
			// Success-path commit and close; finally still cleans up if an exception skipped this
			// step.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
		}

		catch (Exception e)
		{
			// Errors of any kind become false instead of being thrown.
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
				// Cleanup failures are printed only and do not affect the returned value.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing " +
									"for stored procedure '" + stored_procedure + "'."); 
				e.printStackTrace ();
			}
		}
		
		return is_present;
	}
}
