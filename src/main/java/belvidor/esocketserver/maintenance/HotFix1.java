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
public class HotFix1 extends AHotFix
{

	/**
	 * Retrieve a string which indicates the version of this hotfix.  
	 * <p>
	 * This method shall be implemented by the hotfix.
	 * @return	a string indicating the version of this hotfix.
	 */
	protected String getVersionString ()
	{
		return
			"HEAT 763663, 257324: " + 
			"Field 127.26 received in advice messages will now be used to " + 
			"look up original transaction information in the database; " +
			"The existence of KWPs are no longer checked for PIN change " +
			"transactions using the DUKPT PIN encryption scheme.";
	}


	/**
	 * Perform validation checks in order to determine whether this hotfix had been
	 * applied or not.   
	 * <p>
	 * This method shall be implemented by the hotfix.  The implementation may make use of 
	 * the {@link #checkFileDate(String, String)} and {@link #isStoredProcedurePresent(String)} 
	 * methods as 
	 * required in order to perform this test.
	 */
	protected void doValidation ()
	{
		// Each call checks one installed file against the given date. Every inner class of
		// ESocketServer compiles to its own file, so each is listed on its own.
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer.class", 				"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityInfo.class", 		"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypeInt.class", 	"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypePrefix.class",	"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypeString.class", "2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$IdLength.class", 		"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$UserParam.class", 		"2006/11/07");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix1.class", 			"2006/11/07");		
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix1.class", 			"2006/11/07");		
	}
	
	/**
	 * Check whether the stored procedure having the given name is present in the database.
	 * 
	 * @param stored_procedure	the name of the stored procedure
	 * @return	<code>true</code> if the stored procedure has been found; <code>false</code> otherwise. 
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// Starts false so that any failure before a row is read reports the procedure as absent.
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			
			// sp_helptext returns the text of an object that exists and raises an error for an
			// unknown name, which the catch below turns into false.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);

			rs = stmt.executeQuery ();

			if (rs.next () == true)
			{
				is_present = true;
			}
			
			// Commits and closes on the success path; the finally block still cleans up when an
			// exception skips this line.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
		}

		catch (Exception e)
		{
			// No connection, a missing procedure or any other error gives false here rather than
			// propagating to the caller.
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
				// A failed cleanup is only printed and leaves the result unchanged.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing " +
									"for stored procedure '" + stored_procedure + "'."); 
				e.printStackTrace ();
			}
		}
		
		return is_present;
	}
}
