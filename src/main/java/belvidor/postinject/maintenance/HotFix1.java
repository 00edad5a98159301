/*
 * Describes one fix and checks its files: getVersionString returns a fixed text, and doValidation
 * hands each listed path with an expected date string to the inherited checkFileDate. A private
 * helper opens its own connection, calls sp_helptext with a procedure name and reports presence
 * from whether any row comes back.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HotFix1
 */
public class HotFix1 extends AHotFix {
	// -------------------------------------------------------------
	// methods
	// -------------------------------------------------------------

	// _ getVersionString _______________________________________________________
	/**
	 * Set-up the heat and version string descriptions.
	 */
	protected String getVersionString() {
		return ("HEAT 508623: The default message injectors shipped with PostInject will now produce an empty response file if an empty request file was processed.");
	}

	// _ doValidation ___________________________________________________________
	/**
	 * Do the validation.
	 */
	protected void doValidation() {
		// Paths start with a %CLASSES% placeholder; the last check, for this class's own file,
		// uses a different date string from the other seven.
		checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Command.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\DatabasePopulator.class",
				"2007/09/19");
		checkFileDate(
				"%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class",
				"2007/09/20");
	}

	// _ isStoredProcedurePresent ___________________________________________________
	/**
	 * Determines if the given stored procedure is present in the database
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// The name is bound as a parameter rather than joined into the call text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// One row is enough; the content of the rows is never read.
			if (rs.next()) {
				is_present = true;
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any failure while connecting, preparing or executing reports absent instead of
			// propagating.
			is_present = false;
		} finally {
			try {
				// Runs on both paths so connection, statement and result set are released even
				// after an exception; a cleanup failure is only printed.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				System.out
						.println("      An unexpected exception has occurred during the "
								+ "cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		return is_present;
	}
}
