/*
 * Runs each cleaning job as a single stored procedure call on an auto-commit connection and wraps
 * the returned row in a result object. The ui-functions, settlement, batch and legacy transaction
 * cleans each time the call with the wall clock and read the scanned and deleted counts from
 * columns 1 and 2 of the first row. They return null when no row comes back. cleanTransactions
 * chains two calls: it drops aged transaction tables first, then runs the legacy clean and
 * attaches its results. Every call closes its connection, statement and result set through
 * JdbcUtils, both on success and in finally.
 */
package belvidor.core.tranmgr.cleaner;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.StatementResultSetIterator;

/**
 * Use server-side cursors
 *
 */

class ServerSideCursorCleanStrategy extends ACleanStrategy {

    public String getDescription() {
        return "Server-Side Cursors";
    }
    
    public CleanResults cleanTmUiFunctionsToTm(int max_ret_per, int throttle) throws java.lang.Exception {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        CleanResults cr = null;

        try {
            long time_start = System.currentTimeMillis();

            cn = JdbcUtils.getConnection();
            // With auto-commit on, the procedure's changes are committed as they execute rather
            // than waiting for commitAndClose.
            cn.setAutoCommit(true);
            
            stmt = cn.prepareCall("{call tranclean_cursor_ui_functions_to_tm(?,?)}");
            stmt.setInt(1, max_ret_per);
            stmt.setInt(2, throttle);
            rs = stmt.executeQuery();

            // Only the first row is read; if there is none, cr stays null and the caller gets
            // null.
            if (rs.next()) {
                int scanned = rs.getInt(1);
                int deleted = rs.getInt(2);
                long time_end = System.currentTimeMillis();

                // The measured time covers getting the connection, the call and fetching the first
                // row.
                cr = new CleanResults(scanned, deleted, time_end - time_start);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return cr;
    }
    
    /**
     * cleanTransactionTables always returns an object, but the attached legacy results are null
     * when the legacy procedure returns no row.
     */
    public TranCleanResults cleanTransactions(int max_ret_per, int drop_dead_days, int throttle) throws java.lang.Exception {
        TranCleanResults tcr = null;

        // Always perform the transaction table cleaning.
        tcr = cleanTransactionTables(max_ret_per);

        // Also retain the legacy Tranclean capability.
        tcr.setLegacyCleanerResults(cleanTransactionsLegacy(max_ret_per, drop_dead_days, throttle));

        return tcr;
    }
    
    public CleanResults cleanSettlementEntities(int throttle) throws java.lang.Exception {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        CleanResults cr = null;

        try {
            long time_start = System.currentTimeMillis();

            cn = JdbcUtils.getConnection();
            cn.setAutoCommit(true);
            
            stmt = cn.prepareCall("{call tranclean_cursor_clean_settlement_entities(?)}");
            stmt.setInt(1, throttle);
            rs = stmt.executeQuery();

            if (rs.next()) {
                int scanned = rs.getInt(1);
                int deleted = rs.getInt(2);
                long time_end = System.currentTimeMillis();

                cr = new CleanResults(scanned, deleted, time_end - time_start);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return cr;
    }
    
    private CleanResults cleanTransactionsLegacy(int max_ret_per, int drop_dead_days, int throttle) throws java.lang.Exception {
        CleanResults cr = null;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        // The timer starts before the connection is obtained, so connection time is counted, as in
        // the other methods.
        long legacy_time_start = System.currentTimeMillis();
        try {
            cn = JdbcUtils.getConnection();
            cn.setAutoCommit(true);
            
            stmt = cn.prepareCall("{call tranclean_cursor_clean_transactions(?,?,?)}");
            stmt.setInt(1, max_ret_per);
            stmt.setInt(2, drop_dead_days);
            stmt.setInt(3, throttle);

            // Uses execute rather than executeQuery: when the first result is not a result set,
            // the method returns null instead of failing.
            boolean has_result_set = stmt.execute();

            if (has_result_set) {
                rs = stmt.getResultSet();

                // Note: this method uses a slightly different mechanism to get
                // the result set.
                if (rs.next()) {
                    int scanned = rs.getInt(1);
                    int deleted = rs.getInt(2);
                    long legacy_time_end = System.currentTimeMillis();

                    cr = new CleanResults(scanned, deleted, legacy_time_end - legacy_time_start);
                }
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        return cr;
    }

    // Drops aged transaction tables; the retention period is passed in hours.
    private TranCleanResults cleanTransactionTables(int max_ret_per) throws java.lang.Exception {
        
        TranCleanResults tcr = null;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        long time_start = System.currentTimeMillis();
        
        try {
            
            cn = JdbcUtils.getConnection();
            cn.setAutoCommit(true);
            
            stmt = cn.prepareCall("{call tm_tranview_clean_tables(?)}");
            // The procedure takes hours, so days are multiplied by 24; for example, 30 becomes
            // 720.
            stmt.setInt(1, max_ret_per*24);
            
            StatementResultSetIterator iter = new StatementResultSetIterator(stmt);
             
            // The end time is taken before any row is read, so reading the result set is not
            // included in the timing.
            long time_end = System.currentTimeMillis();            
            
            // Defaults.
            int num_deleted_tables = 0;
            // These defaults of 0 tables and null dates are used when there is no result set or no
            // row.
            Timestamp expiry_date = null;
            Timestamp start_date = null;
            Timestamp end_date = null;
            
            if(iter.hasMoreResultSets()) {
                rs = iter.nextResultSet();
                
                if(rs.next()) {
                    num_deleted_tables = rs.getInt(1);
                    expiry_date = rs.getTimestamp(2);
                    start_date = rs.getTimestamp(3);
                    end_date = rs.getTimestamp(4);
                }
            }
            
            // Always constructed, even from the defaults, so cleanTransactions can safely attach
            // the legacy results.
            tcr = new TranCleanResults(num_deleted_tables, expiry_date, start_date, end_date, time_end - time_start);
            
            JdbcUtils.commitAndClose(cn, stmt, rs);
            
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        
        return tcr;
    }
    
	public CleanResults cleanBatches(int max_ret_per, int drop_dead_days, int throttle) throws Exception {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        CleanResults cr = null;

        try {
            long time_start = System.currentTimeMillis();

            cn = JdbcUtils.getConnection();
            cn.setAutoCommit(true);
            
            // The parameters go in the order retention period, drop-dead days, then throttle.
            stmt = cn.prepareCall("{call tranclean_cursor_clean_batches(?,?,?)}");
            stmt.setInt(1, max_ret_per);
            stmt.setInt(2, drop_dead_days);
            stmt.setInt(3, throttle);
            rs = stmt.executeQuery();

            if (rs.next()) {
                int scanned = rs.getInt(1);
                int deleted = rs.getInt(2);
                long time_end = System.currentTimeMillis();

                cr = new CleanResults(scanned, deleted, time_end - time_start);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return cr;
		
    }
}
