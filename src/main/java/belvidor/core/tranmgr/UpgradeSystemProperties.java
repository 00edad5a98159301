package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcUtils;

/**
 * This class will update the desensitize_data field in the tm_sink_nodes table with the proper
 * setting for the system_properties desense_transaction_data field.
 */
public class UpgradeSystemProperties {

    private static void updateTmSinkNodes() throws SQLException {
        System.out.println("Updating tm_sink_nodes.desensitize_data...");
        SystemProperties.loadFromDatabase(null, true);
        int value = SystemProperties.shouldDesensitizeTranData() ? 1 : 0;
        System.out.println("desensitize_data = [" + value + "]");
        Connection cn = null;
        Statement stmt = null;
        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.createStatement();
            stmt.execute("UPDATE tm_sink_nodes SET desensitize_data=" + value);
            JdbcUtils.commitAndClose(cn, stmt);
        } finally {
            JdbcUtils.cleanup(cn, stmt);
        }
        System.out.println("Success!");
    }
    
    public static void main(String[] args) throws SQLException {
        updateTmSinkNodes();
        System.out.println("---------------------------------------------------");
    }
}
