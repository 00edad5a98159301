/*
 * Implements a JDBC Connection over an ODBC driver by holding native ODBC handles and forwarding
 * calls to SqlDef. A static initializer allocates one environment handle that every connection of
 * this class shares. Each constructor allocates its own connection handle from that environment
 * and connects to the data source named after the URL prefix. The closed flag gates statement
 * creation, transactions and integer attribute changes, and settings are cached in fields once the
 * driver accepts them. Driver failures become SQLWarning objects that are appended to the
 * connection's warning chain and then thrown.
 */
package belvidor.core.jdbc.odbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Log;
import belvidor.core.util.XSoftwareFailure;

/**
	Connection object connected through the JDBC-ODBC bridge.
**/
final class JdbcOdbcConnection implements Connection {
    /**
     * One-element array used as an out parameter for SQLAllocHandle; slot 0 holds the environment
     * handle shared by all connections of this class.
     */
    static int[] henv = new int[1];

	static {
        int sql_cp_val;
		// The pooling mode comes from a system setting: one pool per driver when enabled, pooling
		// off otherwise.
		if (SystemProperties.isOdbcPoolingEnabled()) {
			sql_cp_val = SqlDef.SQL_CP_ONE_PER_DRIVER;
		} else {
			sql_cp_val = SqlDef.SQL_CP_OFF;
		}

        // Connection pooling is configured process-wide before the environment handle is allocated.
        short rc = SqlDef.SQLSetEnvAttr(0,SqlDef.SQL_ATTR_CONNECTION_POOLING,sql_cp_val,SqlDef.SQL_IS_INTEGER);
		// Every failure in this block is only logged, so class initialization completes even when
		// the environment could not be fully set up.
		if (!SqlDef.SqlSucceed(rc)) {
			Log.reportEvent(new SQLException(SqlDef.getSQLErrorStr("SQLSetEnvAttr(SQL_ATTR_CONNECTION_POOLING)",rc)));
		}
        // The input handle is 0 because an environment has no parent handle; the new handle is
        // written into henv[0].
        rc = SqlDef.SQLAllocHandle(SqlDef.SQL_HANDLE_ENV,0,henv);
        if (!SqlDef.SqlSucceed(rc)) {
            Log.reportEvent(new SQLException(SqlDef.getSQLErrorStr("SQLAllocHandle(SQL_HANDLE_ENV)",rc)));
        }
        // Must follow the allocation, since it applies to henv[0]; it selects ODBC 2 behaviour for
        // the environment.
        rc = SqlDef.SQLSetEnvAttr(henv[0],SqlDef.SQL_ATTR_ODBC_VERSION,SqlDef.SQL_OV_ODBC2,SqlDef.SQL_IS_INTEGER);
        if (!SqlDef.SqlSucceed(rc)) {
            Log.reportEvent(new SQLException(SqlDef.getSQLErrorStr("SQLSetEnvAttr(SQL_ATTR_ODBC_VERSION)",rc)));
        }
		// Relaxed matching lets the pool hand out a connection whose attributes need not match the
		// request exactly.
		rc = SqlDef.SQLSetEnvAttr(henv[0],SqlDef.SQL_ATTR_CP_MATCH,SqlDef.SQL_CP_RELAXED_MATCH,SqlDef.SQL_IS_INTEGER);
		if (!SqlDef.SqlSucceed(rc)) {
			Log.reportEvent(new SQLException(SqlDef.getSQLErrorStr("SQLSetEnvAttr(SQL_ATTR_CP_MATCH)",rc)));
		}
	}



	/**
	 * Returns the SQL unchanged; no escape translation happens here.
	 */
	public String nativeSQL (String sql) throws SQLException {
		return sql;
	}




	/**
	 * Runs in two phases. The first runs only while the connection is open: it closes every
	 * statement in statements and then disconnects. The second frees the connection handle
	 * whenever it is nonzero and zeroes it, so a repeated call does nothing. After a failed
	 * connect, closed is still true, so the constructor's cleanup only frees the handle.
	 */
	public synchronized void close() throws SQLException {
        if (!closed) {
            closed = true;
            Enumeration enumeration = statements.elements();
            while (enumeration.hasMoreElements()) {
                Statement stmt = (Statement)enumeration.nextElement();
                // If one statement's close throws, the remaining statements are not closed and the
                // disconnect is skipped, even though closed is already true.
                stmt.close();
            }
            statements.clear();

            // An open connection must hold a nonzero handle; a zero here is raised as an internal
            // failure rather than as an SQLException.
            if (hdbc[0] == 0) {
                throw new XSoftwareFailure("hdbc[0] mysteriously changed to 0");
            }
            short rc = SqlDef.SQLDisconnect(hdbc[0]);
            if (!SqlDef.SqlSucceed(rc)) {
                throw getDbcException(rc,"SQLDisconnect");
            }
        }
        if (hdbc[0] != 0) {
            short rc = SqlDef.SQLFreeHandle(SqlDef.SQL_HANDLE_DBC,hdbc[0]);
            if (!SqlDef.SqlSucceed(rc)) {
                throw getDbcException(rc,"SQLFreeHandle(SQL_HANDLE_DBC)");
            }
            hdbc[0] = 0;
        }
	}



	/**
	 * Maps the JDBC level to the ODBC isolation constant and sends it to the driver. The level is
	 * recorded only afterwards, so a failed driver call leaves getTransactionIsolation unchanged.
	 */
	public void setTransactionIsolation (int level) throws SQLException {
        int value;
        switch (level) {
            case Connection.TRANSACTION_NONE :
                value = 0;
                // falls through to read committed
            case Connection.TRANSACTION_READ_COMMITTED :
                value = SqlDef.SQL_TXN_READ_COMMITTED;
                break;
            case Connection.TRANSACTION_READ_UNCOMMITTED :
                value = SqlDef.SQL_TXN_READ_UNCOMMITTED;
                break;
            case Connection.TRANSACTION_REPEATABLE_READ :
                value = SqlDef.SQL_TXN_REPEATABLE_READ;
                break;
            case Connection.TRANSACTION_SERIALIZABLE :
                value = SqlDef.SQL_TXN_SERIALIZABLE;
                break;
            // Any other int is rejected before the driver is touched.
            default :
                throw new SQLException("Unknown Transaction Isolation level");
        }

		setConnectionOption(SqlDef.SQL_ATTR_TXN_ISOLATION,value);
        // Stores the JDBC constant, not the ODBC one. For TRANSACTION_NONE the stored value is
        // TRANSACTION_NONE even though the driver was given read committed.
        tran_isolation = level;
	}



	/**
	 * Returns the cached level, which starts as TRANSACTION_READ_COMMITTED and is not read back
	 * from the driver.
	 */
	public int getTransactionIsolation() throws SQLException {
		return tran_isolation;
	}




	/**
	 * Builds an exception from the diagnostics on the shared environment handle, appends it to
	 * this connection's warning chain and returns it for the caller to throw. The declared type is
	 * SQLException, but the object is an SQLWarning.
	 */
	public final SQLException getEnvException (short rc, String function) throws SQLException {
		SQLWarning sql_warning = SqlDef.getException(SqlDef.SQL_HANDLE_ENV,henv[0],rc,function);
		addSQLWarning(sql_warning);
		return sql_warning;
	}



	/**
	 * After close this fails with a "Connection not open" warning that is also recorded; otherwise
	 * the new statement is given this connection.
	 */
	public synchronized Statement createStatement() throws SQLException {
		assertIsOpen();
		return new JdbcOdbcStatement(this);
	}



	public boolean isReadOnly() {
		return read_only;
	}
	
	
	
	
	/**
	 * Example: the url jdbc:odbc:Sales gives the data source Sales, because the first ten
	 * characters are dropped; the prefix itself is not checked here. A missing user or password is
	 * passed as null with length 0. Any SQLException from allocation or connect triggers close(),
	 * which frees an already allocated handle, and the exception is then rethrown.
	 */
	JdbcOdbcConnection (String url, Properties info) throws SQLException {
		odbc_data_source = url.substring(url_prefix_length);
		user_name        = info.getProperty("user");
		password         = info.getProperty("password");

		// Allocate a ODBC connection handle and establish connection
		try {
			short rc = SqlDef.SQLAllocHandle(SqlDef.SQL_HANDLE_DBC,henv[0],hdbc);
			if (!SqlDef.SqlSucceed(rc)) {
				throw getEnvException(rc,"SQLAllocHandle(SQL_HANDLE_DBC)");
			}
			rc = SqlDef.SQLConnect(hdbc[0], odbc_data_source, (short)odbc_data_source.length(),
				user_name, user_name==null?0:(int)(short)user_name.length(),
				password,  password==null?0:(int)(short)password.length());
			if (!SqlDef.SqlSucceed(rc)) {
				throw getDbcException(rc,"SQLConnect");
			}
			// Set only after a successful connect; until then the object counts as closed.
			closed = false;
		} catch (SQLException e) {
			close();
			throw e;
		}
	}

	
	
	
	/**
	 * The thrown object is an SQLWarning that is also appended to the warning chain, so
	 * getWarnings shows it afterwards.
	 */
	private final void assertIsOpen() throws SQLException {
		if (closed) {
			SQLWarning sql_warning = new SQLWarning("Connection not open");
			addSQLWarning(sql_warning);
			throw sql_warning;
		}
	}

	
	
	
	public CallableStatement prepareCall(String sql) throws SQLException {
		assertIsOpen();
		return new JdbcOdbcCallableStatement(this,sql);
	}


	
	
	/**
	 * Metadata is not provided; every call throws.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		throw new SQLException("Not supported");
	}

	
	
	
	/**
	 * Same as getEnvException, but reads the diagnostics from this connection's own handle
	 * hdbc[0].
	 */
	public final SQLException getDbcException (short rc, String function) throws SQLException {
		SQLWarning sql_warning = SqlDef.getException(SqlDef.SQL_HANDLE_DBC,hdbc[0],rc,function);
		addSQLWarning(sql_warning);
		return sql_warning;
	}

	
	
	
	/**
	 * Ends the transaction on this connection's handle only; requires an open connection.
	 */
	public synchronized void rollback() throws SQLException {
		assertIsOpen();
		short rc = SqlDef.SQLEndTran(SqlDef.SQL_HANDLE_DBC,hdbc[0],SqlDef.SQL_ROLLBACK);
		if (!SqlDef.SqlSucceed(rc)) {
			throw getDbcException(rc,"SQLEndTran(SQL_ROLLBACK)");
		}
	}
	

	
	
	/**
	 * The cached flag changes only after the driver accepts the attribute. It starts false and is
	 * not read back from the driver.
	 */
	public void setAutoCommit (boolean autoCommit) throws SQLException {
		if (autoCommit) {
			setConnectionOption(SqlDef.SQL_ATTR_AUTOCOMMIT,SqlDef.SQL_AUTOCOMMIT_ON);
		} else {
			setConnectionOption(SqlDef.SQL_ATTR_AUTOCOMMIT,SqlDef.SQL_AUTOCOMMIT_OFF);
		}
		auto_commit = autoCommit;
	}


	
	
	public boolean getAutoCommit() throws SQLException {
		return auto_commit;
	}

	
	
	
	/**
	 * Drops the whole chain by clearing its head.
	 */
	public void clearWarnings() throws SQLException {
		first_sql_warning = null;
	}


	
	
	/**
	 * Calls close() so that handles are released when the object is collected; any Throwable is
	 * logged and not rethrown.
	 */
	public void finalize() {
		try {
			close();
		} catch (Throwable e) {
			Log.reportEvent(e);
		}
	}

	
	
	
	/**
	 * Integer attributes require an open connection and throw otherwise.
	 */
	private final void setConnectionOption (int attribute, int value) throws SQLException {
		assertIsOpen();
		short rc = SqlDef.SQLSetConnectAttr(hdbc[0],attribute,value,SqlDef.SQL_IS_INTEGER);
		if (!SqlDef.SqlSucceed(rc)) {
			throw getDbcException(rc,"SQLSetConnectAttr()");
		}
	}

	
	
	
	/**
	 * Unlike the integer variant, a closed connection is only logged, and the call returns
	 * normally. The string's length is passed as the buffer length.
	 */
	private final void setConnectionOption (int attribute, String value) throws SQLException {
		if (closed) {
			Log.reportEvent(30000,"setConnectionOption");
		} else {
			short rc = SqlDef.SQLSetConnectAttr(hdbc[0],attribute,value,value.length());
			if (!SqlDef.SqlSucceed(rc)) {
				throw getDbcException(rc,"SQLSetConnectAttr()");
			}
		}
	}


	
	
	/**
	 * The cached catalog is updated even on a closed connection, because the string variant does
	 * not throw in that case.
	 */
	public void setCatalog (String catalog) throws SQLException {
		setConnectionOption(SqlDef.SQL_ATTR_CURRENT_CATALOG,catalog);
		this.catalog = catalog;
	}



	public String getCatalog() throws SQLException {
		return catalog;
	}

	
	
	
	/**
	 * Commits through SQLEndTran on this connection's handle, not on the shared environment.
	 */
	public synchronized void commit() throws SQLException {
    assertIsOpen();
		short rc = SqlDef.SQLEndTran(SqlDef.SQL_HANDLE_DBC,hdbc[0],SqlDef.SQL_COMMIT);
		if (!SqlDef.SqlSucceed(rc)) {
			throw getDbcException(rc,"SQLEndTran(SQL_COMMIT)");
		}
	}
	

	
	
	public boolean isClosed() {
		return closed;
	}


	
	
	/**
	 * Requires an open connection; the SQL is handed to the new prepared statement.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		assertIsOpen();
		return new JdbcOdbcPreparedStatement(this,sql);
	}


	
	
	/**
	 * Calling setNextWarning on the head appends to the end of the chain, so warnings keep the
	 * order in which they occurred.
	 */
	public final void addSQLWarning(SQLWarning sql_warning) {
		if (first_sql_warning == null) {
			first_sql_warning = sql_warning;
		} else {
			first_sql_warning.setNextWarning(sql_warning);
		}
	}



	/**
	 * Follows the same pattern as setAutoCommit: the driver attribute is set first, then the
	 * cached flag.
	 */
	public void setReadOnly (boolean readOnly) throws SQLException {
		if (readOnly) {
			setConnectionOption(SqlDef.SQL_ATTR_ACCESS_MODE,SqlDef.SQL_MODE_READ_ONLY);
		} else {
			setConnectionOption(SqlDef.SQL_ATTR_ACCESS_MODE,SqlDef.SQL_MODE_READ_WRITE);
		}
		read_only = readOnly;
	}



	public SQLWarning getWarnings() throws SQLException {
		return first_sql_warning;
	}



	/**
	 * Wrapping is not supported; this and the JDBC methods below all throw.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("unwrap");
	}



	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("isWrapperFor");
	}



	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createStatement");
	}



	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
	}



	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareCall");
	}



	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getTypeMap");
	}



	public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setTypeMap");
	}



	public void setHoldability(int holdability) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setHoldability");
	}



	public int getHoldability() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getHoldability");
	}



	public java.sql.Savepoint setSavepoint() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setSavepoint");
	}



	public java.sql.Savepoint setSavepoint(String name) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setSavepoint");
	}



	public void rollback(java.sql.Savepoint savepoint) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("rollback");
	}



	public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("releaseSavepoint");
	}



	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createStatement");
	}



	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
	}



	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareCall");
	}



	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
	}



	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
	}



	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
	}



	public java.sql.Clob createClob() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createClob");
	}



	public java.sql.Blob createBlob() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createBlob");
	}



	public java.sql.NClob createNClob() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createNClob");
	}



	public java.sql.SQLXML createSQLXML() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createSQLXML");
	}



	public boolean isValid(int timeout) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("isValid");
	}



	/**
	 * The client info setters throw SQLClientInfoException with no failed-property map, because
	 * their signatures allow only that type.
	 */
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		throw new java.sql.SQLClientInfoException("setClientInfo", null);
	}



	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
		throw new java.sql.SQLClientInfoException("setClientInfo", null);
	}



	public String getClientInfo(String name) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getClientInfo");
	}



	public Properties getClientInfo() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getClientInfo");
	}



	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createArrayOf");
	}



	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("createStruct");
	}



	public void setSchema(String schema) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setSchema");
	}



	public String getSchema() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getSchema");
	}



	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("abort");
	}



	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("setNetworkTimeout");
	}



	public int getNetworkTimeout() throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException("getNetworkTimeout");
	}


	
	
	/**
	 * Data source name and credentials taken at construction and passed to SQLConnect.
	 */
	private String odbc_data_source = null;
	private String user_name = null;
	private String password = null;
	/**
	 * Out parameter for SQLAllocHandle; slot 0 is this connection's handle and is reset to 0 once
	 * freed.
	 */
	int[] hdbc = new int[1];
	/**
	 * Starts true so that a connection still being constructed counts as closed.
	 */
	private boolean closed = true;
	private boolean auto_commit = false;
	private String catalog = null;
	private boolean read_only = false;
	private int tran_isolation = Connection.TRANSACTION_READ_COMMITTED;
	private SQLWarning first_sql_warning = null;
	/**
	 * Statements closed by close(); this class never adds entries to it.
	 */
	Hashtable statements = new Hashtable();

	
	
	
	/**
	 * The prefix is 10 characters long, the number of characters the constructor drops from the
	 * URL.
	 */
	private static final String url_prefix = "jdbc:odbc:";
	private static final int url_prefix_length = url_prefix.length();
}
