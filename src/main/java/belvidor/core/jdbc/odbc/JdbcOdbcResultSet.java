/*
 * Reads column values of the current row from an ODBC statement handle owned by a
 * JdbcOdbcStatement, moving forward only and never writing. next advances the cursor with
 * SQLFetch. Each implemented index-based getter then calls SQLGetData with a C type matching the
 * Java type, and the driver writes the value length into the shared cb_last_value slot that the
 * null checks and wasNull read. getString and getBytes reuse one growable byte buffer and make a
 * second SQLGetData call when a value is longer than it. Failures become SQLWarnings that are
 * appended to this object's warning chain and thrown, while name-based, positioning and update
 * methods throw the statement's not-implemented exception instead.
 */
package belvidor.core.jdbc.odbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import belvidor.core.util.Log;

public final class JdbcOdbcResultSet
implements ResultSet {
    /**
     * Owner of the ODBC statement handle read through stmt.hstmt[0]; its closed flag also closes
     * this result set, and its notImplemented builds the exception for every unsupported method.
     */
    private JdbcOdbcStatement stmt = null;
    /**
     * Head of the warning chain; addSQLWarning hangs later warnings behind it and clearWarnings
     * drops the whole chain at once.
     */
    private SQLWarning first_sql_warning = null;
    /**
     * One-element out-parameter that each SQLGetData call fills with the value's length or
     * SQL_NULL_DATA; it is shared by all getters, so wasNull reflects only the most recent read.
     */
    private int cb_last_value[] = new int[1];
    /**
     * Scratch buffer for getString and getBytes, created lazily by initBytesValue, only ever
     * replaced by a larger one or by getString's combined array, and released by close.
     */
    private byte[] bytes_value = null;
    /**
     * Set by close; assertIsOpen rejects every read once it is true.
     */
    private boolean closed = false;

    /**
     * Like the other unsupported methods, this throws the exception from stmt.notImplemented,
     * which is recorded on the statement's warning chain rather than on this result set's.
     */
    public synchronized int findColumn(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Object getObject(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Reads the column as SQL_C_DOUBLE into a one-element array; the buffer length 0 is passed
     * because ODBC takes the size of a fixed-size C type from the type itself.
     */
    public synchronized double getDouble(int param_id) throws SQLException {
        assertIsOpen();
        double doubleValue[] = new double[1];
        // param_id is the 1-based column number, narrowed to short for the ODBC call.
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                     (short)param_id, 
                                     SqlDef.SQL_C_DOUBLE, 
                                     doubleValue, 0, 
                                     cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return doubleValue[0];
        // A NULL column yields 0.0, as JDBC expects of primitive getters; callers tell it apart
        // from a real zero with wasNull.
        return 0.0d;
    }

    /**
     * Builds an exception from the statement handle's diagnostics for the given return code,
     * appends it to this result set's warning chain and returns it so the caller writes throw; it
     * does not throw itself.
     */
    protected final SQLException getStmtException(short rc, String function) 
    throws SQLException {
        SQLWarning sql_warning = SqlDef.getException(SqlDef.SQL_HANDLE_STMT, stmt.hstmt[0], rc, function);
        addSQLWarning(sql_warning);
        return sql_warning;
    }

    /**
     * Reads the column as SQL_C_CHAR into the shared buffer, which by default holds 8000
     * characters plus the null terminator the driver appends.
     */
    public synchronized String getString(int param_id) throws SQLException {
        assertIsOpen();
        //
        // Get as much data as fits in the buffer.
        //
        initBytesValue();
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                     (short)param_id, 
                                     SqlDef.SQL_C_CHAR, 
                                     bytes_value, 
                                     bytes_value.length, 
                                     cb_last_value);
        //
        // Here we add a hack to support data truncation.
        // First we allocate the full array size expected
        // and then fill up the rest of it.
        if(rc == SqlDef.SQL_SUCCESS_WITH_INFO) {
            // Creating the exception also appends it to the warning chain, so the truncation
            // warning stays visible through getWarnings even when the value is recovered below.
            SQLException e = getStmtException(rc, "SQLGetData");
            // 01004 is the string truncation state; any other SQLSTATE returned with
            // SQL_SUCCESS_WITH_INFO is thrown as an error.
            if(!e.getSQLState().equals("01004")) throw e;
            //
            // This is the total length of the data.
            //
            int actual_length = cb_last_value[0];
            // After a truncated read cb_last_value holds the full length of the value; the extra
            // byte keeps the combined array in the same layout as the scratch buffer, with room
            // for a terminator.
            byte[] buf = new byte[actual_length + 1];
            //
            // And this what was actually returned.
            //
            int  sofar = bytes_value.length - 1;
            //
            // Copy the data to the correct place.
            //
            System.arraycopy(bytes_value, 0, buf, 0, sofar);
            //
            // Initialize ready for more data.
            //
            initBytesValue((actual_length - sofar));
            //
            // Fill it up now.
            //
            rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                   (short)param_id, 
                                   SqlDef.SQL_C_CHAR, 
                                   bytes_value, 
                                   bytes_value.length, 
                                   cb_last_value);
            // Worked example with the default 8001-byte buffer and a 10000-character value: the
            // first call returns 8000 characters plus a terminator and reports 10000, buf gets
            // 10001 bytes, sofar is 8000, initBytesValue(2000) keeps the existing buffer, and the
            // second call returns the remaining 2000 characters and reports 2000, which are copied
            // in at offset 8000.
            System.arraycopy(bytes_value, 
                             0, 
                             buf, 
                             sofar, 
                             cb_last_value[0]);
            // The combined array replaces the scratch buffer and cb_last_value is set to the full
            // length, 10000 in the example, so the shared return path below builds the whole
            // string and wasNull sees a non-null value.
            bytes_value = buf;
            cb_last_value[0] = buf.length - 1;
        }
        // On the truncation path rc is the second call's code, so a failure there is reported
        // here; the four-argument String constructor below maps each byte to one char with a zero
        // high byte, so bytes are read as ISO-8859-1 without any charset lookup.
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) 
            return new String(bytes_value, 0, 0, cb_last_value[0]);
        // A NULL column returns null rather than an empty string.
        return null;
    }

    public synchronized String getString(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Only the index-based getters for primitives, String, bytes and Timestamp read data; Time,
     * Date, stream and object getters all throw.
     */
    public synchronized Time getTime(int param_id) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Time getTime(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Asks the driver for the statement's cursor name, passing the StringBuffer's initial capacity
     * of 50 as the buffer length limit.
     */
    public synchronized String getCursorName() throws SQLException {
        assertIsOpen();
        StringBuffer buf = new StringBuffer(50);
        short rc = SqlDef.SQLGetCursorName(stmt.hstmt[0], buf, (short)buf.capacity(), 0);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetCursorName");
        return buf.toString();
    }

    /**
     * Same pattern as getDouble with SQL_C_FLOAT; NULL yields 0.0f.
     */
    public synchronized float getFloat(int param_id) throws SQLException {
        assertIsOpen();
        float floatValue[] = new float[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_FLOAT, floatValue, 0, cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return floatValue[0];
        return 0.0f;
    }

    public synchronized float getFloat(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * SQL_C_SBIGINT makes the driver convert to a signed 64-bit value matching Java long; NULL
     * yields 0.
     */
    public synchronized long getLong(int param_id) throws SQLException {
        assertIsOpen();
        long longValue[] = new long[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                     (short)param_id, 
                                     SqlDef.SQL_C_SBIGINT, 
                                     longValue, 0, 
                                     cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return longValue[0];
        return 0L;
    }

    public synchronized InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized long getLong(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized InputStream getAsciiStream(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized InputStream getUnicodeStream(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Reads the column as SQL_C_BINARY; unlike getString it returns a fresh array sized to the
     * value and leaves the scratch buffer in place for the next read.
     */
    public synchronized byte[] getBytes(int param_id) throws SQLException {
        assertIsOpen();
        initBytesValue();
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_BINARY, bytes_value, bytes_value.length, cb_last_value);
        // Binary data gets no terminator, so a value longer than the buffer fills all of it and
        // cb_last_value reports the full length, which is then larger than the buffer.
        if(rc == SqlDef.SQL_SUCCESS_WITH_INFO && cb_last_value[0] > bytes_value.length) {
            // The value did not fit: the whole buffer was filled and the rest is fetched next.
            int sofar = bytes_value.length;
            byte[] buf = new byte[cb_last_value[0]];
            System.arraycopy(bytes_value, 0, buf, 0, sofar);
            // Example: a 10000-byte value fills 8001 bytes first, buf is 10000 long, sofar is
            // 8001, and initBytesValue(1999) keeps the existing buffer for the remaining 1999
            // bytes.
            initBytesValue(buf.length - sofar);
            rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_BINARY, bytes_value, bytes_value.length, cb_last_value);
            if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
            // After the second call cb_last_value holds the remaining length, 1999 in the example,
            // not the total; wasNull still reports false because it is not SQL_NULL_DATA.
            System.arraycopy(bytes_value, 0, buf, sofar, cb_last_value[0]);
            return buf;
        }
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) {
            // Copies out exactly the reported length so callers never see bytes left in the shared
            // buffer by earlier reads.
            byte[] bytes = new byte[cb_last_value[0]];
            System.arraycopy(bytes_value, 0, bytes, 0, cb_last_value[0]);
            return bytes;
        }
        // A NULL column returns null.
        return null;
    }

    public synchronized byte[] getBytes(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * The first warning becomes the chain head; later ones go through setNextWarning, which the
     * JDBC library appends to the end of the existing chain, so warnings keep the order they were
     * raised.
     */
    protected final void addSQLWarning(SQLWarning sql_warning) {
        if(first_sql_warning == null) first_sql_warning = sql_warning;
        else                          first_sql_warning.setNextWarning(sql_warning);
    }

    /**
     * SQL_C_SSHORT matches Java's signed 16-bit short; NULL yields 0.
     */
    public synchronized short getShort(int param_id) throws SQLException {
        assertIsOpen();
        short shortValue[] = new short[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                     (short)param_id, 
                                     SqlDef.SQL_C_SSHORT, 
                                     shortValue, 
                                     0, 
                                     cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return shortValue[0];
        return 0;
    }

    public synchronized short getShort(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Reads into an ODBC timestamp struct and converts with the deprecated Timestamp field
     * constructor, which needs the year minus 1900 and a month counted from 0, while ODBC counts
     * months from 1.
     */
    public synchronized Timestamp getTimestamp(int param_id) throws SQLException {
        assertIsOpen();
        SqlDef.SQL_TIMESTAMP_STRUCT t = new SqlDef.SQL_TIMESTAMP_STRUCT();
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], 
                                     (short)param_id, 
                                     SqlDef.SQL_C_TYPE_TIMESTAMP, 
                                     t, 0, 
                                     cb_last_value);
        // t.fraction goes straight into the nanosecond argument, since the ODBC timestamp fraction
        // is also counted in billionths of a second.
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) 
           return new Timestamp(t.year - 1900, 
                                t.month - 1, 
                                t.day, 
                                t.hour, 
                                t.minute, 
                                t.second, 
                                t.fraction);
        // A NULL column returns null.
        return null;
    }

    public synchronized Timestamp getTimestamp(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Only marks this object closed and drops the scratch buffer; the ODBC cursor itself is closed
     * by the statement's preExecute or close, and a second call changes nothing further.
     */
    public synchronized void close() throws SQLException {
        closed = true;
        bytes_value = null;
    }

    /**
     * Ensures room for size bytes plus one for a terminator, reallocating only when the current
     * buffer is smaller, so the buffer grows but never shrinks; old contents are not kept when it
     * is replaced.
     */
    private final void initBytesValue(int size) {
        if(bytes_value == null || bytes_value.length < (size + 1)) bytes_value = new byte[size + 1];
    }

    /**
     * Default capacity of 8000 data bytes, giving an 8001-byte buffer.
     */
    private final void initBytesValue() {
        initBytesValue(8000);
    }

    /**
     * SQL_C_SLONG is ODBC's signed 32-bit type, matching Java int; NULL yields 0.
     */
    public synchronized int getInt(int param_id) throws SQLException {
        assertIsOpen();
        int intValue[] = new int[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_SLONG, intValue, 0, cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return intValue[0];
        return 0;
    }

    public synchronized Date getDate(int param_id) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getInt(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Date getDate(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Holds only the statement reference; the statement creates one of these after execute or
     * getMoreResults finds result columns, and no ODBC call happens here.
     */
    public JdbcOdbcResultSet(JdbcOdbcStatement stmt) throws SQLException {
        this.stmt = stmt;
    }

    /**
     * Fails when either this result set or its statement is closed, so values become unreadable as
     * soon as the statement moves on or closes; the SQLWarning is chained here before being
     * thrown.
     */
    protected final void assertIsOpen() throws SQLException {
        if(closed || stmt.closed) {
            SQLWarning sql_warning = new SQLWarning("Resultset not open");
            addSQLWarning(sql_warning);
            throw sql_warning;
        }
    }

    public synchronized ResultSetMetaData getMetaData() throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * SQL_C_BIT yields one byte; only the value 1 is true, and both 0 and NULL give false.
     */
    public synchronized boolean getBoolean(int param_id) throws SQLException {
        assertIsOpen();
        byte byteValue[] = new byte[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_BIT, byteValue, 0, cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) {
            if(byteValue[0] != 1) return false;
            else return true;
        }
        return false;
    }

    /**
     * SQL_C_STINYINT is signed, matching Java's byte range of -128 to 127; NULL yields 0.
     */
    public synchronized byte getByte(int param_id) throws SQLException {
        assertIsOpen();
        byte byteValue[] = new byte[1];
        short rc = SqlDef.SQLGetData(stmt.hstmt[0], (short)param_id, SqlDef.SQL_C_STINYINT, byteValue, 0, cb_last_value);
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLGetData");
        else if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return byteValue[0];
        return 0;
    }

    public synchronized boolean getBoolean(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized byte getByte(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Dropping the head discards the whole chain, since later warnings hang off it.
     */
    public void clearWarnings() throws SQLException {
        first_sql_warning = null;
    }

    /**
     * Fetches the next row on the statement handle; SQL_NO_DATA_FOUND after the last row returns
     * false without an exception, while any other failure is thrown. The new row's values are then
     * read column by column with the getters.
     */
    public synchronized boolean next() throws SQLException {
        assertIsOpen();
        short rc = SqlDef.SQLFetch(stmt.hstmt[0]);
        if(rc == SqlDef.SQL_NO_DATA_FOUND) return false;
        if(!SqlDef.SqlSucceed(rc)) throw getStmtException(rc, "SQLFetch");
        else return true;
    }

    /**
     * Reads the length slot left by the most recent getter; before any getter has run it holds 0,
     * so the answer is false.
     */
    public synchronized boolean wasNull() throws SQLException {
        assertIsOpen();
        if(cb_last_value[0] != SqlDef.SQL_NULL_DATA) return false;
        return true;
    }

    /**
     * Runs close when the object is collected; any throwable is logged rather than propagated,
     * since the JVM ignores exceptions thrown from finalize.
     */
    public void finalize() {
        try {
            close();
        } catch(Throwable e) {
            Log.reportEvent(e);
        }
    }

    public synchronized InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized InputStream getBinaryStream(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized SQLWarning getWarnings() throws SQLException {
        return first_sql_warning;
    }

    public synchronized double getDouble(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Object getObject(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Reader getCharacterStream(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Reader getCharacterStream(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized BigDecimal getBigDecimal(String columnName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Object getObject(String colName, Map<String, Class<?>> map) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Array getArray(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Array getArray(String colName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Date getDate(int columnIndex, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Date getDate(String columnName, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Time getTime(String columnName, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * The cursor moves only forward through next; absolute, relative, first, last and the other
     * positioning calls all throw.
     */
    public synchronized boolean absolute(int row) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void afterLast() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void beforeFirst() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void cancelRowUpdates() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void deleteRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean first() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getConcurrency() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getFetchDirection() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getFetchSize() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Ref getRef(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Ref getRef(String colName) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized Statement getStatement() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized int getType() throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Every insert, update and row-change method throws, so rows can only be read.
     */
    public synchronized void insertRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean isAfterLast() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean isBeforeFirst() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean isFirst() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean isLast() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean last() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void moveToCurrentRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void moveToInsertRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean previous() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void refreshRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean relative(int rows) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean rowDeleted() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean rowInserted() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized boolean rowUpdated() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void setFetchDirection(int direction) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void setFetchSize(int rows) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateArray(int i, Array arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateArray(String c, Array arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateAsciiStream(int i, InputStream arg1, int j) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateAsciiStream(String c, InputStream arg1, int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBigDecimal(int i, BigDecimal arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBigDecimal(String c, BigDecimal arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBinaryStream(int i, InputStream arg1, int j) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBinaryStream(String c, InputStream arg1, int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBlob(int i, Blob arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBlob(String c, Blob arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBoolean(int i, boolean b) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBoolean(String c, boolean b) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateByte(int i, byte b) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateByte(String c, byte b) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBytes(int i, byte[] bytes) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateBytes(String c, byte[] bytes) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateCharacterStream(int i, Reader arg1, int j) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateCharacterStream(String c, Reader arg1, int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateClob(int i, Clob arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateClob(String c, Clob arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateDate(int i, Date arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateDate(String c, Date arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateDouble(int i, double d) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateDouble(String c, double d) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateFloat(int i, float f) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateFloat(String c, float f) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateInt(int i, int n) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateInt(String c, int n) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateLong(int i, long l) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateLong(String c, long l) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateNull(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateNull(String c) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateObject(int i, Object o, int j) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateObject(int i, Object o) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateObject(String c, Object o, int j) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateObject(String c, Object o) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateRef(int i, Ref arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateRef(String c, Ref arg1) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateRow() throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateShort(int i, short s) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateShort(String c, short s) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateString(int i, String s) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateString(String c, String s) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateTime(int i, Time t) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateTime(String c, Time t) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateTimestamp(String c, Timestamp t) throws SQLException {
        throw stmt.notImplemented();
    }

    public synchronized void updateTimestamp(int i, Timestamp j) throws SQLException {
        throw stmt.notImplemented();
    }

    /**
     * Unlike most methods here this one is not synchronized; it reads only stmt before throwing.
     */
    public Blob getBlob(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public Clob getClob(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public Blob getBlob(String c) throws SQLException {
        throw stmt.notImplemented();
    }
    
    public Clob getClob(String c) throws SQLException {
        throw stmt.notImplemented();
    }

    public URL getURL(int i) throws SQLException {
        throw stmt.notImplemented();
    }

    public URL getURL(String c) throws SQLException {
        throw stmt.notImplemented();
    }

    public void updateBlob( int i, InputStream inputStream, long length ) 
    throws SQLException { throw stmt.notImplemented(); }

    public void updateClob( int i, Reader reader, long length ) 
    throws SQLException { throw stmt.notImplemented(); }
    
    //
    // JDBC 4.0 declarations
    //
    public RowId getRowId(int columnIndex) throws SQLException {
        throw stmt.notImplemented();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw stmt.notImplemented();
    }

    public void updateRowId(int i, RowId r) throws SQLException {
    	throw stmt.notImplemented();    
    }

    public void updateRowId(String c, RowId r) throws SQLException {
    	throw stmt.notImplemented();
    }

    public int getHoldability() throws SQLException {
    	throw stmt.notImplemented();    
    }

    /**
     * Reports only this object's own flag; a result set whose statement has closed still answers
     * false here, although assertIsOpen already rejects its reads.
     */
    public boolean isClosed() throws SQLException {
    	// Assume been open until now, so whatever closed is
    	return closed;
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
    	throw stmt.notImplemented();
    }

    public void updateNString(String columnName, String nString) throws SQLException {
    	throw stmt.notImplemented();
    }

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNClob(String columnName, NClob nClob) throws SQLException {
		throw stmt.notImplemented();
	}

	public NClob getNClob(int i) throws SQLException {
		throw stmt.notImplemented();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw stmt.notImplemented();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw stmt.notImplemented();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw stmt.notImplemented();
	}

	public String getNString(int columnIndex) throws SQLException {
		throw stmt.notImplemented();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw stmt.notImplemented();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw stmt.notImplemented();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw stmt.notImplemented();	
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw stmt.notImplemented();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw stmt.notImplemented();
	}
	
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw stmt.notImplemented();
	}

	/**
	 * The typed getObject variants throw as well, as do unwrap and isWrapperFor.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw stmt.notImplemented();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw stmt.notImplemented();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
    	throw stmt.notImplemented();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
    	throw stmt.notImplemented();
    }
}
