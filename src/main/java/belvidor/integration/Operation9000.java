/*
 * Assigns key names to a terminal: it checks that field "41" holds an eight-character terminal id,
 * reads bdk_name and mac_name from the innermost message fields, confirms that each given name
 * exists in crypto_dea1_keys, and then updates the matching lp_term row. Every outcome sets field
 * "39", adds response_text when the request is rejected, and calls makeResponse. Each database
 * helper opens its own connection, commits through commitAndClose, and cleans up in finally.
 * @SneakyThrows lets SQLExceptions escape process, where the driver's catch turns them into an
 * error response.
 */
package belvidor.integration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.SneakyThrows;
import belvidor.core.util.JdbcUtils;

public class Operation9000 implements IProcessingClass {
    public void process(IntegrationMsg msg) throws Exception
    {
        String terminal_id = msg.getField("41");
        if (terminal_id != null && terminal_id.length() == 8) {
            String bdk_name = msg.getFieldSd("bdk_name");
            String mac_name = msg.getFieldSd("mac_name");
            
            // At least one key name is required; a request with neither is rejected before the
            // database is touched.
            if (bdk_name == null && mac_name == null) {
                msg.setField("39", "30");
                msg.setFieldSd("response_text", "missing bdk and mac key names");
                msg.makeResponse();
            }
            else if (bdk_name != null && !keyExists(bdk_name)) {
                msg.setField("39", "25");
                msg.setFieldSd("response_text", "bdk key does not exist");
                msg.makeResponse();
            }
            else if (mac_name != null && !keyExists(mac_name)) {
                msg.setField("39", "25");
                msg.setFieldSd("response_text", "mac key does not exist");
                msg.makeResponse();
            }
            else {
                // Here at least one name is non-null, so the final else branch always has a
                // mac_name.
                boolean updated = false;
                
                // Both names go into one statement, so the two columns change together or not at
                // all.
                if (bdk_name != null && mac_name != null) {
                    updated = updateBdkAndMac(terminal_id, bdk_name, mac_name);
                }
                else if (bdk_name != null) {
                    updated = updateBdk(terminal_id, bdk_name);
                }
                else {
                    updated = updateMac(terminal_id, mac_name);
                }

                // A false result means no lp_term row had this term_id.
                if (updated) {
                    msg.setField("39", "00");
                }
                else {
                    msg.setField("39", "25");
                    msg.setFieldSd("response_text", "terminal does not exist");
                }
                msg.makeResponse();
            }
        }
        else {
            msg.setField("39", "30");
            msg.setFieldSd("response_text", "missing or invalid terminal id");
            msg.makeResponse();
        }
    }

    @SneakyThrows
    private boolean updateBdkAndMac(String terminal_id, String bdk_name, String mac_name)
    throws SQLException
    {
        // The connection is opened outside the try; if prepareStatement fails, finally still
        // releases it.
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = cn.prepareStatement("update lp_term set bdk_name=?,mac_name=? where term_id=?");
            stmt.setString(1, bdk_name);
            stmt.setString(2, mac_name);
            stmt.setString(3, terminal_id);
            // executeUpdate returns the matched row count, so updating one terminal gives 1 and
            // the method returns true.
            int updated = stmt.executeUpdate();
            JdbcUtils.commitAndClose(cn, stmt);
            return(updated > 0);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt);
        }
    }

    @SneakyThrows
    private boolean keyExists(String name)
    throws SQLException
    {
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = cn.prepareStatement("select 1 from crypto_dea1_keys with (nolock) where name=?");
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            // True when at least one key row has this exact name.
            return(rs.next());
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    @SneakyThrows
    private boolean updateMac(String terminal_id, String mac_name)
    throws SQLException
    {
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = cn.prepareStatement("update lp_term set mac_name=? where term_id=?");
            stmt.setString(1, mac_name);
            stmt.setString(2, terminal_id);
            int updated = stmt.executeUpdate();
            JdbcUtils.commitAndClose(cn, stmt);
            return(updated > 0);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt);
        }
    }

    @SneakyThrows
    private boolean updateBdk(String terminal_id, String bdk_name)
    throws SQLException
    {
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = cn.prepareStatement("update lp_term set bdk_name=? where term_id=?");
            stmt.setString(1, bdk_name);
            stmt.setString(2, terminal_id);
            int updated = stmt.executeUpdate();
            JdbcUtils.commitAndClose(cn, stmt);
            return(updated > 0);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt);
        }
    }
}
