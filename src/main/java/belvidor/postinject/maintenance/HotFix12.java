/*
 * Validation for a later fix again: getVersionString returns a fixed description text, and
 * doValidation passes every listed path, each with the same date string, to the inherited
 * checkFileDate. The private helper checks whether a stored procedure exists by calling
 * sp_helptext through a fresh connection, returning false on any exception or empty result.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HotFix12
 */
public class HotFix12 extends AHotFix {
	// -------------------------------------------------------------
	// methods
	// -------------------------------------------------------------

	// _ getVersionString _______________________________________________________
	/**
	 * Set-up the heat and version string descriptions.
	 */
	protected String getVersionString() {
		return "HEAT 768282,776856: "
				+ "A new option, 2, has been added for the "
				+ "Forward Date Messages "
				+ "user parameter to inject messages from previous months and still handle "
				+ "forward dating.";
	}

	// _ doValidation ___________________________________________________________
	/**
	 * Do the validation.
	 */
	protected void doValidation() {
		// Same set of paths as the previous fix's list with this class's own file added, all
		// sharing one new date string.
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\DatabaseAccessor.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\DatabasePopulator.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\DatabaseReporter.class",
				"2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Command.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class",
				"2009/03/20");
		// The message injector class stays in the list alongside the worker classes.
		checkFileDate("%CLASSES%\\postilion\\postinject\\MessageInjectors.class",
				"2009/03/20");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\eventrecorder\\events\\PreviousLoadFailed.class",
				"2009/03/20");
		// Each earlier fix class is checked against this method's date string as well.
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix4.class", "2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix7.class", "2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix8.class", "2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix9.class", "2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix10.class",
				"2009/03/20");
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix11.class",
				"2009/03/20");
		// This class's own file joins the list, after all earlier fix classes.
		checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix12.class",
				"2009/03/20");
		// The final two checks use a second directory placeholder, for a help file and a native
		// library.
		checkFileDate("%POSTILIONDIR%\\PostInject\\doc\\ug_postinject.CHM",
				"2009/03/20");
		checkFileDate("%POSTILIONDIR%\\PostInject\\bin\\messages.dll",
				"2009/03/20");
	}

	// _ isStoredProcedurePresent ___________________________________________________
	/**
	 * Determines if the given stored procedure is present in the database
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Only reading a row sets this to true; every other outcome leaves it false.
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// Bound as the only parameter of the escape-syntax call.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// Row content is never inspected; existence of one row is the whole test.
			if (rs.next()) {
				is_present = true;
			}

			// Commits and closes on success; the finally block below runs cleanup again
			// regardless.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Swallows the exception, so failures to connect or execute look the same as absence.
			is_present = false;
		} finally {
			try {
				// Releases resources after success or failure; a SQLException from cleanup is
				// printed, not rethrown.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				System.out.println("      An unexpected exception has occurred during the "
						+ "cleanup after testing for stored procedure '"
						+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// True only when the query ran and returned at least one row.
		return is_present;
	}
}
