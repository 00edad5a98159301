/*
 * Describes one maintenance fix to the AHotFix base class. getVersionString returns a fixed
 * summary, and doValidation hands class, help and DLL paths to the inherited checkFileDate, each
 * with one shared date string. The private isStoredProcedurePresent asks the database through the
 * sp_helptext system procedure whether a named procedure exists, and opens and closes its own JDBC
 * handles through JdbcUtils.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix13 extends AHotFix {
	
    protected String getVersionString() {
        // The two literals are joined with + into one string, and the second begins with the
        // meaning of code 91 in parentheses.
        return "HEAT 511951,512479: Previously, response data was not saved when the Response Code (Field 39) received from Transaction Manager was 91 " +
	"(Issuer or switch inoperative). The Interface will no longer wait for a timer to expire when receiving responses with Response Code 91";
    }
    
    protected void doValidation() {
    	// Paths start from a %CLASSES% or %POSTILIONDIR% placeholder and use Windows separators.
    	// Each doubled backslash in a literal is one backslash at runtime, and a $ in a name marks
    	// a nested class, as in PostWorker$Timers.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseAccessor.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabasePopulator.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseReporter.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class", "2009/05/05");

    	checkFileDate("%CLASSES%\\postilion\\postinject\\MessageInjectors.class", "2009/05/05");

    	checkFileDate("%CLASSES%\\postilion\\postinject\\eventrecorder\\events\\PreviousLoadFailed.class", "2009/05/05");

    	// Class files of earlier fixes are listed with this fix's date, so they are held to a
    	// later date than in their own lists, for example HotFix4.class.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix4.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix7.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix8.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix9.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix10.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix11.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix12.class", "2009/05/05");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix13.class", "2009/05/05");

    	checkFileDate("%POSTILIONDIR%\\PostInject\\doc\\ug_postinject.CHM", "2009/05/05");
    	checkFileDate("%POSTILIONDIR%\\PostInject\\bin\\messages.dll", "2009/05/05");
	}
    
    /**
     * Returns true only when the call succeeds and yields at least one row. Any exception from
     * connecting, preparing or executing is caught and gives false, so a missing procedure and a
     * database failure look the same to the caller.
     */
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
