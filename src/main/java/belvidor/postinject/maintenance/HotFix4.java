/*
 * Describes a fix that covers expired-message events, reprocessing of output files and the cleaner
 * job. doValidation checks PostWorker with its nested classes, DatabasePopulator, and the class
 * files of HotFix1 and this fix, each against one date string. The private
 * isStoredProcedurePresent probes the database for a named procedure through sp_helptext.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix4 extends AHotFix {
	
    protected String getVersionString() {
        return "HEAT 508917, 508978: The event 'Expired message not in memory' will no longer be reported, output file will no longer be re-processed over and over again and the PostInject Cleaner job performance has been improved.";
    }
    
    protected void doValidation() {
    	// A $ separates an outer class from a nested one, and Command$Param sits inside
    	// PostWorker$Command.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabasePopulator.class", "2007/11/23");
    	// HotFix1.class is checked here as well, with the same date as this fix's own class.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2007/11/23");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix4.class", "2007/11/23");
	}
    
    private boolean isStoredProcedurePresent(String stored_procedure) {
    	boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			// Example: a procedure whose definition comes back as one or more rows sets is_present
			// to true, while an empty result leaves it false.
			rs = stmt.executeQuery();
			if (rs.next()) {
				is_present = true;
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			is_present = false;
		} finally {
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
						+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
    }

}
