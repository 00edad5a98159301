/*
 * Wraps one ODBC statement handle, allocated from the connection in the constructor and freed in
 * close, and runs SQL text on it with SQLExecDirect. After each execution the column count, cached
 * in num_result_cols, decides whether the outcome is a JdbcOdbcResultSet or an update count read
 * with SQLRowCount. Before a new execution or close, preExecute drains remaining results with
 * getMoreResults and closes the cursor, which also closes the old result set object. Errors become
 * SQLWarnings that are chained on the statement and thrown, while unsupported methods throw the
 * exception from notImplemented.
 */
package belvidor.core.jdbc.odbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import belvidor.core.util.Log;
import belvidor.core.util.XSoftwareFailure;

public class JdbcOdbcStatement
implements Statement {
    /**
     * Owning connection; its hdbc supplies the handle's parent and its statements map tracks this
     * statement from construction until close.
     */
    protected JdbcOdbcConnection cn = null;
    /**
     * One-element out-parameter for SQLAllocHandle; element 0 is the live handle, read by result
     * sets too, and is set back to 0 once the handle is freed.
     */
    protected int[] hstmt = new int[1];
    /**
     * Package-private so JdbcOdbcResultSet.assertIsOpen can read it.
     */
    boolean closed = false;

    private SQLWarning first_sql_warning = null;
    /**
     * Cached column count of the current result; Integer.MIN_VALUE means not yet asked, and it is
     * reset before each execution and each move to the next result.
     */
    private int num_result_cols = Integer.MIN_VALUE;
    /**
     * Result set for the current result, or null when the current result is an update count or no
     * result is left.
     */
    private ResultSet result_set = null;

    /**
     * Builds, chains and returns a plain SQLWarning for errors this class detects itself rather
     * than ones reported by the driver.
     */
    protected final SQLException getStmtException(String description) throws SQLException {
        SQLWarning sql_warning = new SQLWarning(description);
        addSQLWarning(sql_warning);
        return sql_warning;
    }

    /**
     * Closes the current result set first, so its getters start failing, and then moves the handle
     * to the next result. SQL_NO_DATA_FOUND means no results remain; a successful return creates
     * a new result set only if the new result has columns, otherwise it is an update count.
     */
    public synchronized boolean getMoreResults() throws SQLException {
        assertIsOpen();
        if(result_set != null) {
            result_set.close();
            result_set = null;
        }
        num_result_cols = Integer.MIN_VALUE;
        short rc = SqlDef.SQLMoreResults(hstmt[0]);
        if(rc == SqlDef.SQL_NO_DATA_FOUND) {
            clearResultSet();
            return false;
        } else if(SqlDef.SqlSucceed(rc)) {
            if(hasResultSet()) {
                createResultSet();
                return true;
            }
            clearResultSet();
            return false;
        } else throw getStmtException(rc, "SQLExecDirect");
    }

    /**
     * preExecute runs before closed is set because its getMoreResults loop calls assertIsOpen and
     * would fail on a closed statement; closed is then set before the handle is freed, so a
     * failing SQLFreeHandle still leaves the statement closed and a second close does nothing.
     */
    public synchronized void close() throws SQLException {
        if(closed == false) {
            preExecute();
            closed = true;
            cn.statements.remove(this);
            if(hstmt[0] == 0) throw new XSoftwareFailure("hstmt[0] mysteriously changed to 0");
            short rc = SqlDef.SQLFreeHandle(SqlDef.SQL_HANDLE_STMT, hstmt[0]);
            if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLFreeHandle(SQL_HANDLE_STMT)");
            // Zeroing the handle marks it freed.
            hstmt[0] = 0;
        }
    }

    /**
     * Discards any previous results through preExecute, then runs the text directly without a
     * prepare step.
     */
    public synchronized boolean execute(String sql) throws SQLException {
        assertIsOpen();
        preExecute();
        short rc = SqlDef.SQLExecDirect(hstmt[0], sql, sql.length());
        // SQL_NO_DATA_FOUND is accepted here, so a statement that affects no rows still reaches
        // the update-count path.
        if(!SqlDef.SqlSucceed(rc)&&rc!=SqlDef.SQL_NO_DATA_FOUND) throw getStmtException(rc, "SQLExecDirect");
        // A column count above zero creates a new result set and returns true; otherwise no result
        // set remains and false tells the caller to use getUpdateCount.
        if(hasResultSet()) {
            createResultSet();
            return true;
        }
        clearResultSet();
        return false;
    }

    /**
     * Returns -1 while the current result has columns, as JDBC requires; otherwise SQLRowCount
     * gives the number of rows affected by the last execution.
     */
    public int getUpdateCount() throws SQLException {
        assertIsOpen();
        if(hasResultSet()) return -1;
        int[] val = new int[1];
        short rc = SqlDef.SQLRowCount(hstmt[0], val);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLRowCount");
        return val[0];
    }

    public synchronized int executeUpdate(String sql) throws SQLException {
        // When the SQL produces rows this throws, and the result set stays open until the next
        // execute or close drains it.
        if(execute(sql) == true) throw getStmtException("A ResultSet was produced");
        return getUpdateCount();
    }

    public synchronized ResultSet executeQuery(String sql) throws SQLException {
        if(execute(sql) == false) throw getStmtException("No ResultSet was produced");
        return getResultSet();
    }

    /**
     * Allocates the statement handle under the connection handle, then registers this statement in
     * the connection's map as both key and value; if allocation fails, nothing is registered.
     */
    public JdbcOdbcStatement(JdbcOdbcConnection cn) throws SQLException {
        this.cn = cn;
        short rc = SqlDef.SQLAllocHandle(SqlDef.SQL_HANDLE_STMT, cn.hdbc[0], hstmt);
        if(!SqlDef.SqlSucceed(rc)) throw cn.getDbcException(rc, "SQLAllocHandle(SQL_HANDLE_STMT)");
        this.cn.statements.put(this, this);
    }

    /**
     * Returns rather than throws, so most callers write throw notImplemented();
     * setEscapeProcessing and cancel call it without throw and so only add a warning and return
     * normally.
     */
    protected final SQLException notImplemented() throws SQLException {
         SQLWarning sql_warning = new SQLWarning("Optional feature not implemented");
        addSQLWarning(sql_warning);
        return sql_warning;
    }

    public int getMaxRows() throws SQLException {
        return getStmtAttr(SqlDef.SQL_ATTR_MAX_ROWS);
    }

    public void setMaxRows(int max) throws SQLException {
        setStmtAttr(SqlDef.SQL_ATTR_MAX_ROWS, max);
    }

    public void setCursorName(String name) throws SQLException {
        assertIsOpen();
        short rc = SqlDef.SQLSetCursorName(hstmt[0], name, (short)name.length());
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLSetCursorName");
    }

    protected final void clearResultSet() throws SQLException {
        result_set = null;
    }

    /**
     * When a result set is open, every pending result is walked with getMoreResults, which closes
     * each result set, and the cursor is then closed with SQL_CLOSE so the handle can run new SQL;
     * warnings from the previous run are cleared last.
     */
    protected final void preExecute() throws SQLException {
        num_result_cols = Integer.MIN_VALUE;
        if(result_set != null) {
            while( getMoreResults() );
            if(hstmt[0] == 0) throw new XSoftwareFailure("hstmt may not be 0");
            short rc = SqlDef.SQLFreeStmt(hstmt[0], SqlDef.SQL_CLOSE);
            if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLFreeStmt(SQL_CLOSE)");
        }
        clearWarnings();
    }

    protected final void assertIsOpen() throws SQLException {
        if(closed) {
            SQLWarning sql_warning = new SQLWarning("Connection not open");
            addSQLWarning(sql_warning);
            throw sql_warning;
        }
    }

    public int getMaxFieldSize() throws SQLException {
        return getStmtAttr(SqlDef.SQL_ATTR_MAX_LENGTH);
    }

    public void setMaxFieldSize(int max) throws SQLException {
        setStmtAttr(SqlDef.SQL_ATTR_MAX_LENGTH, max);
    }

    public int getQueryTimeout() throws SQLException {
        return getStmtAttr(SqlDef.SQL_ATTR_QUERY_TIMEOUT);
    }

    public void setQueryTimeout(int max) throws SQLException {
        setStmtAttr(SqlDef.SQL_ATTR_QUERY_TIMEOUT, max);
    }

    public synchronized ResultSet getResultSet() throws SQLException {
        return result_set;
    }

    public void clearWarnings() throws SQLException {
        first_sql_warning = null;
    }

    /**
     * Reads an integer statement attribute into a one-element array; the max rows, max field size
     * and query timeout getters go through here, and their setters go through setStmtAttr.
     */
    protected final int getStmtAttr(int attribute) throws SQLException {
        assertIsOpen();
        int[] value = new int[1];
        short rc = SqlDef.SQLGetStmtAttr(hstmt[0], attribute, value, SqlDef.SQL_IS_UINTEGER, 0);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetStmtAttr");
        return value[0];
    }

    protected final void setStmtAttr(int attribute, int value) throws SQLException {
        short rc = SqlDef.SQLSetStmtAttr(hstmt[0], attribute, value, SqlDef.SQL_IS_UINTEGER);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLSetStmtAttr");
    }

    public void finalize() {
        try {
            close();
        } catch(Throwable e) {
            Log.reportEvent(e);
        }
    }

    protected final void createResultSet() throws SQLException {
        result_set = new JdbcOdbcResultSet(this);
    }

    /**
     * A count of zero or below means the current result has no columns, as after an update.
     */
    protected final boolean hasResultSet() throws SQLException {
        if(getNumResultCols() <= 0) return false;
        return true;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        notImplemented();
    }

    protected final void addSQLWarning(SQLWarning sql_warning) {
        if(first_sql_warning == null) first_sql_warning = sql_warning;
        else                          first_sql_warning.setNextWarning(sql_warning);
    }

    /**
     * Asks the driver only once per result and reuses the answer until preExecute or
     * getMoreResults resets it to Integer.MIN_VALUE.
     */
    protected final int getNumResultCols() throws SQLException {
        if(num_result_cols != Integer.MIN_VALUE) return num_result_cols;
        short[] val = new short[1];
        short rc = SqlDef.SQLNumResultCols(hstmt[0], val);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLNumResultCols");
        num_result_cols = val[0];
        return num_result_cols;
    }

    public void cancel() throws SQLException {
        notImplemented();
    }

    public SQLWarning getWarnings() throws SQLException {
        return first_sql_warning;
    }

    protected final SQLException getStmtException(short rc, String function) 
    throws SQLException {
        SQLWarning sql_warning = SqlDef.getException(SqlDef.SQL_HANDLE_STMT, hstmt[0], rc, function);
        addSQLWarning(sql_warning);
        return sql_warning;
    }

    /**
     * Batch execution is unsupported; addBatch, clearBatch and executeBatch all throw.
     */
    public void addBatch(String sql) throws SQLException {
        throw notImplemented();
    }

    public void clearBatch() throws SQLException {
        throw notImplemented();
    }

    public int[] executeBatch() throws SQLException {
        throw notImplemented();
    }

    public Connection getConnection() throws SQLException {
        throw notImplemented();
    }

    public void setFetchDirection(int direction) throws SQLException {
        throw notImplemented();
    }

    public int getFetchDirection() throws SQLException {
        throw notImplemented();
    }

    public void setFetchSize(int rows) throws SQLException {
        throw notImplemented();
    }

    public int getFetchSize() throws SQLException {
        throw notImplemented();
    }
    
    public boolean getMoreResults(int current) throws SQLException {
        throw notImplemented();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw notImplemented();
    }

	public int getResultSetConcurrency() throws SQLException {
        throw notImplemented();
	}
	
	public int getResultSetHoldability() throws SQLException {
        throw notImplemented();	
	}

	public int getResultSetType() throws SQLException {
        throw notImplemented();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw notImplemented();
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw notImplemented();
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw notImplemented();
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw notImplemented();
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw notImplemented();
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw notImplemented();
	}
	
    public boolean isClosed() throws SQLException {
    	// Assume been open until now, so whatever closed is
    	return closed;
    }

	public boolean isPoolable() throws SQLException {
		throw notImplemented();
	}

	public void setPoolable(boolean poolable) throws SQLException {
		throw notImplemented();
	}

	public void closeOnCompletion() throws SQLException {
		throw notImplemented();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
    	throw notImplemented();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
    	throw notImplemented();
    }

    public boolean isCloseOnCompletion() throws SQLException {
    	throw notImplemented();
    }
}
