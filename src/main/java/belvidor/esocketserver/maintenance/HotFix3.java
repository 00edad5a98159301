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
public class HotFix3 extends AHotFix
{

	/**
	 * Retrieve a string which indicates the version of this hotfix.  
	 * <p>
	 * This method shall be implemented by the hotfix.
	 * @return	a string indicating the version of this hotfix.
	 */
	protected String getVersionString ()
	{
		return "HEAT 508941: eSocket Server will now trace information originating from separate remote entities that share the same entity identification code to a single trace file.";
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
		// Only this class's own file is checked; no server classes or database objects are
		// involved.
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix3.class", 				"2007/12/03");
	}
	
	/**
	 * Check whether the stored procedure having the given name is present in the database.
	 * 
	 * @param stored_procedure	the name of the stored procedure
	 * @return	<code>true</code> if the stored procedure has been found; <code>false</code> otherwise. 
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// Defaults to false so that an early failure reports the procedure as absent.
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			
			// For an unknown name, sp_helptext raises an error that ends in the catch; any
			// returned row means the procedure exists.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);

			rs = stmt.executeQuery ();

			if (rs.next () == true)
			{
				is_present = true;
			}
			
			// Commits and closes when all went well; finally covers the paths where an exception
			// skipped this line.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
		}

		catch (Exception e)
		{
			// Any exception, connection errors included, yields false.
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
				// Only printed; a cleanup error never changes the result.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing " +
									"for stored procedure '" + stored_procedure + "'."); 
				e.printStackTrace ();
			}
		}
		
		return is_present;
	}
}
