/*
 * Describes performance and processing changes for large files. doValidation checks the same files
 * as HotFix7: PostWorker with its nested classes, DatabasePopulator, DatabaseAccessor,
 * PreviousLoadFailed, HotFix1 and the DLL. The one difference is that its own class file takes the
 * place of HotFix7's, and all are checked with one shared date string. The private
 * isStoredProcedurePresent probes for a stored procedure through sp_helptext.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix8 extends AHotFix {
    protected String getVersionString() {
        return "HEAT 22182, 22183, 22108, 22138: Performance and processing improvements for large files and data sets";
    }
    
    protected void doValidation() {
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabasePopulator.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseAccessor.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\eventrecorder\\events\\PreviousLoadFailed.class", "2008/04/08");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2008/04/08");
    	// HotFix7.class is absent from this list, although HotFix9 and HotFix13 both list it.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix8.class", "2008/04/08");
    	checkFileDate("%POSTILIONDIR%\\PostInject\\bin\\messages.dll", "2008/04/08");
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
			// Advancing to a first row is the whole test, and zero rows means the name produced no
			// definition text.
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
				// Cleanup failures go to standard output with the procedure name and a stack
				// trace, and the method still returns is_present.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
						+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
    }
}
