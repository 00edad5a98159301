/*
 * Hot-fix descriptor built on AHotFix. It supplies a version string, validates the installation by
 * checking the dates of four named class files, and offers a helper that asks the database for a
 * stored procedure's text.
 */
package belvidor.lpostterm;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix1 extends AHotFix
{

	protected String getVersionString() {
		return("D001-00-010449 - LPostTerm Unable to process Field 44 if it contains 25 characters when received from TM.");
	}

	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2013/05/29");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2013/05/29");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2013/05/29");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\HotFix1.class", "2013/05/29");
	}

	/**
	 * Returns true only if sp_helptext yields at least one row; any exception while connecting or
	 * querying yields false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;

		java.sql.Connection		cn	= null;
		java.sql.CallableStatement	stmt	= null;
		java.sql.ResultSet		rs	= null;
		try {

			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);

			rs = stmt.executeQuery();
			if (rs.next()) {
				is_present = true;
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);

		} catch (java.lang.Exception e) {
			is_present = false;
		} finally {
			try {
				// Cleanup failures are printed, not rethrown, so they never change the returned
				// result.
				JdbcUtils.cleanup(cn, stmt, rs);
			} 
			catch (java.sql.SQLException e) {
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for " + 
					"stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return(is_present);
	}
}
