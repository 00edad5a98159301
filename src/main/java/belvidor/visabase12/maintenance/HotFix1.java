/*
 * Describes one maintenance hot fix to the installer framework it extends. getVersionString
 * supplies the text reported for the fix, and doValidation passes each replaced class file and its
 * expected date to the inherited checkFileDate, one call per file. Every entry uses the same date
 * string, so the whole set is judged against a single release. A private helper asks the database,
 * through a stored-procedure call, whether a named procedure exists, and turns any failure into a
 * false result.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * A hot fix that will be applied during maintenance installation.
 */
public class HotFix1 extends AHotFix 
{
	/**
	 * Returns a short description of this hot fix.
	 * 
	 * @return A short description of this hot fix.
	 */
	protected String getVersionString() 
	{
		// The three literals are constants, so the compiler joins them into one string. Editing it
		// changes only the reported description, not which files doValidation checks.
		return "HEAT 780150: The Card Level Results (Field 62.23) and Program Identifier (Field 62.24) " +
				"of Custom Payment Service (Field 62) from VISA will now be constructed in Structured Data " +
				"(Field 127.22) in 0110 and 04xx messages to Transaction Manager.";

	}

	/**
	 * Performs validation on all affected files. Each file modified by this hot
	 * fix will be represented by a file date report in the Validation Utility's 
	 * report.
	 */
	protected void doValidation() 
	{
		// Nested classes (names containing $) get their own entries because each compiles to a
		// separate class file with its own date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/09/09");	
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/09/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/09/09");
		// The fix lists its own class file, so the report shows whether this hot fix itself was
		// installed.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/09/09");
		
	}
	
	/**
	 * Tests if a stored procedure is present.
	 * 
	 * @param stored_procedure the stored procedure to test.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{	
		// Starts false so that any path that does not find a returned row reports the procedure as
		// absent.
		boolean is_present = false;
		
	 	Connection	cn		= null;
		CallableStatement stmt		= null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax. sp_helptext returns the procedure's definition
			// text as rows, so at least one row means the name exists.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			stmt.setString(1,stored_procedure);
			rs = stmt.executeQuery();
			
			if(rs.next())
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch (Exception e)
		{			
			// Any exception is read as "not present" and is not passed on to the caller. This
			// covers a missing connection or an error raised for an unknown name.
			is_present = false;
		}
		finally
		{
			try
			{
			      // Runs on both the success and the failure path, so the connection, statement
			      // and result set are released even when the query throws. A failure here is only
			      // printed and leaves the returned value unchanged.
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
