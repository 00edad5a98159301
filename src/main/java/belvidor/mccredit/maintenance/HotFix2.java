/*
 * Declares a hot fix as a subclass of AHotFix: getVersionString returns a fixed identifier and
 * defect description, and doValidation calls checkFileDate on each listed file with one shared
 * expected date string. The files are the main interface class with its nested classes, this
 * class's own file and the help file. A private helper runs sp_helptext to report whether a named
 * stored procedure exists, with any exception counted as absent.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot fix D106.12.002660
 */
public class HotFix2 extends AHotFix
{
	@Override
	protected String getVersionString()
	{
		return
		"D106-12-002660: " +
		"Previously the MasterCard Credit interface would " +
		"incorrectly constructed Cardholder-Activated Terminal Level " +
		"(DE 61 subfield 10) with a value of '0' (Not a CAT level transaction) " +
		"for ATM type transactions. Also, for transactions with Merchant Category " +
		"Code '7995' (Gambling Transaction), CAT level would incorrectly be set to '0'. " +
		"This has been corrected.";
	}

	@Override
	protected void doValidation()
	{
		// Each nested class has its own Outer$Inner.class file, so each is checked under its
		// compiled name. A mismatch is handled inside checkFileDate in AHotFix.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2010/10/14");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2010/10/14");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2010/10/14");
	}

	/**
	 * Checks if a stored procedure is present
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Declared before the try so finally can pass every handle to cleanup, including ones
		// still null after an early failure.
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// get the connection
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// One returned row of procedure text is enough to report presence. An unknown name
			// makes the call throw, and the catch then leaves the result false.
			if (rs.next())
			{
				is_present = true;
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// If the stored procedure does not exist an exception is raised so we mark the procedure as missing...
			is_present = false;
		}
		finally
		{
			try
			{
				// Cleanup errors are printed and swallowed, so the result decided above is still
				// returned.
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
