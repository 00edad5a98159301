/*
 * Describes a general performance fix. doValidation checks the three Database classes, PostWorker
 * with its nested classes, the PreviousLoadFailed event, the class files of HotFix1, 4, 7, 8 and
 * this fix, and a help file and a DLL under %POSTILIONDIR%, each against one shared date string.
 * The private isStoredProcedurePresent opens a JDBC connection through JdbcUtils, runs sp_helptext
 * on the given name and returns true only if a row comes back.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix9 extends AHotFix {
    protected String getVersionString() {
        return "HEAT 22545: PostInject was optimized for better performance.";
    }
    
    protected void doValidation() {
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseAccessor.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabasePopulator.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseReporter.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\eventrecorder\\events\\PreviousLoadFailed.class", "2008/05/15");
    	// Earlier fix classes are checked again with this fix's date, while HotFix2, 3, 5 and 6
    	// are left out of this list.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix4.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix7.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix8.class", "2008/05/15");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix9.class", "2008/05/15");
    	checkFileDate("%POSTILIONDIR%\\PostInject\\doc\\ug_postinject.CHM", "2008/05/15");
    	checkFileDate("%POSTILIONDIR%\\PostInject\\bin\\messages.dll", "2008/05/15");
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
			rs = stmt.executeQuery();
			if (rs.next()) {
				is_present = true;
			}
			// This is reached only if nothing above threw. On a failure, control jumps to the
			// catch block and the finally block does the closing.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Example: a name the database rejects makes executeQuery throw, so the method returns
			// false instead of passing the exception on.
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
