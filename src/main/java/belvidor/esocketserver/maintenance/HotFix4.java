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
public class HotFix4 extends AHotFix
{

	/**
	 * Retrieve a string which indicates the version of this hotfix.  
	 * <p>
	 * This method shall be implemented by the hotfix.
	 * @return	a string indicating the version of this hotfix.
	 */
	protected String getVersionString ()
	{
		return "HEAT 258061: eSocket Server will no longer reset the System Trace Audit Number (field 11) when new sessions to eSocket Server are established.";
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
		// This is the same ESocketServer file set that HotFix1 checks, plus HotFix1.class and this
		// class. All of them are checked against this hotfix's date.
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer.class", 				"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityInfo.class", 		"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypeInt.class", 	"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypePrefix.class",	"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$EntityTypeString.class", "2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$IdLength.class", 		"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\ESocketServer$UserParam.class", 		"2008/04/01");
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix1.class", 			"2008/04/01");		
		checkFileDate ("%CLASSES%\\postilion\\esocketserver\\maintenance\\HotFix4.class", 			"2008/04/01");		
	}
	
	/**
	 * Check whether the stored procedure having the given name is present in the database.
	 * 
	 * @param stored_procedure	the name of the stored procedure
	 * @return	<code>true</code> if the stored procedure has been found; <code>false</code> otherwise. 
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// False until a row is seen, so every failure before that reports the procedure as absent.
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			
			// sp_helptext errors on an unknown object name, and the catch maps that to false; one
			// returned row marks the procedure as present.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);

			rs = stmt.executeQuery ();

			if (rs.next () == true)
			{
				is_present = true;
			}
			
			// Commit and close on success; the finally block still releases the resources when an
			// exception skipped this line.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
		}

		catch (Exception e)
		{
			// Missing procedures, lost connections and other errors all return false rather than
			// throwing.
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
				// Printed only; the result is already decided and stays as it is.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing " +
									"for stored procedure '" + stored_procedure + "'."); 
				e.printStackTrace ();
			}
		}
		
		return is_present;
	}
}
