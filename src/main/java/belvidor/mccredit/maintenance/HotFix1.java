/*
 * Extends AHotFix with a one-sentence description string and a doValidation that passes file paths
 * to the inherited checkFileDate, each with the same expected date string. The paths cover the
 * McAuth class file and nine of its nested classes, this class's own class file and a compiled
 * help file. isStoredProcedurePresent reports whether a sp_helptext call returns any row for a
 * procedure name.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix1 extends AHotFix
{
	protected String getVersionString()
	{
		return "D105-10-000457: The MasterCardCredit interface has been updated to reject ICC " + 
				"fallback ATM transactions if enabled.";
	}

	protected void doValidation()
	{
		// A $ in a class file name marks a class nested in McAuth, which compiles to its own file
		// and so is listed on its own.
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",			
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$State.class",
			"2010/09/17");
		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",
			"2010/09/17");

		checkFileDate(
			"%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",
			"2010/09/17");

		checkFileDate(
			"%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",
			"2010/09/17");
	}

	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false and turns true only if sp_helptext yields a row; any exception, a failed
		// connection included, leaves it false, so an absent procedure and a failed check look the
		// same.
		boolean is_present = false;
		Connection cn 			= null;
		CallableStatement stmt 	= null;
		ResultSet rs 			= null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(
				1, 
				stored_procedure);
			rs = stmt.executeQuery();

			// extract the info
			if(rs.next())
			{
				is_present = true;
			}

			JdbcUtils.commitAndClose(
				cn, 
				stmt, 
				rs);
		}
		catch (Exception e)
		{
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every path with whichever handles were opened, some still null if an
				// earlier step threw; a SQLException here is printed and does not change the
				// result.
				JdbcUtils.cleanup(
					cn, 
					stmt, 
					rs);
			}
			catch (SQLException e)
			{
				System.out.println(	
					new StringBuffer()
						.append("      An unexpected exception has occurred during the cleanup after testing for stored procedure '")
						.append(stored_procedure)
						.append("'.")
						.toString());
				e.printStackTrace();
			}
		}

		return is_present;
	}

}
