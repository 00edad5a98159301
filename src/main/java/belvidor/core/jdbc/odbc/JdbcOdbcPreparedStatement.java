/*
 * Binds JDBC parameter values to an ODBC statement handle through native memory and runs the
 * prepared statement. The constructor prepares the SQL text once. Each supported setter fills an
 * SqlInParam buffer, then either overwrites a compatible buffer already bound to that parameter
 * number or allocates a new one and hands it to bindOutParameter, which calls SQLBindParameter and
 * records it in in_params. Because the driver reads those buffers at SQLExecute, they must stay
 * alive from the set call until execution; clearParameters resets the driver's bindings before
 * freeing them, and close runs it before closing the statement. execute reports whether a result
 * set came back, and executeUpdate and executeQuery each require one outcome.
 */
package belvidor.core.jdbc.odbc;

import com.ms.dll.DllLib;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class JdbcOdbcPreparedStatement extends JdbcOdbcStatement implements PreparedStatement
{
  /**
   * Native size of the ODBC timestamp struct, computed once. It serves as the buffer size for new
   * timestamp parameters, as the byte count copied into them, and as the capacity asked of a
   * reused buffer.
   */
  private static int SQL_TIMESTAMP_STRUCT_SIZE = DllLib.sizeOf (SqlDef.SQL_TIMESTAMP_STRUCT.class);

  /**
   * Maps each parameter number, boxed as an Integer, to the SqlInParam whose native buffers the
   * driver is currently bound to. Entries are replaced in bindOutParameter and all freed in
   * clearParameters, so this table owns that memory.
   */
  private Hashtable in_params = new Hashtable ();

  // -----------------------------------------------------------------------//

  public JdbcOdbcPreparedStatement (JdbcOdbcConnection cn) throws SQLException
  {
    super (cn);
  }

  public JdbcOdbcPreparedStatement (JdbcOdbcConnection cn, String sql) throws SQLException
  {
    this (cn);

    // The statement is prepared here, so each later execute reuses the plan and only the bound
    // buffers change. The length passed is the count of Java chars in the text.
    short rc = SqlDef.SQLPrepare (hstmt[0], sql, (short) sql.length ());
    if (!SqlDef.SqlSucceed (rc))
    {
      // A failed prepare aborts construction, so callers never receive a statement whose handle
      // has no prepared SQL.
      throw getStmtException (rc, "SQLPrepare");
    }
  }

  // -----------------------------------------------------------------------//

  public void setByte (int column, byte value) throws SQLException
  {
    // A 4-byte buffer is allocated though only its first byte is written. This setter never reuses
    // an existing buffer; it always rebinds, and bindOutParameter frees the buffer it replaces.
    SqlInParam param = new SqlInParam (4, SqlDef.SQL_TINYINT);
    // A length indicator of 0 rather than SQL_NULL_DATA marks the value as present; for fixed-size
    // C types the driver takes the size from the type.
    DllLib.write4 (param.pcb_value, 0, 0);
    DllLib.write1 (param.rgb_value, 0, value);
    // Column size 0 is passed for the fixed-width numeric types here and in the other numeric
    // setters; only character, binary, timestamp and null bindings give a size.
    bindOutParameter (param, column, SqlDef.SQL_C_STINYINT, param.value_type, 0);
  }

  public void setString (int column, String value) throws SQLException
  {
    if (value == null)
    {
      setNull (column, Types.VARCHAR);
      return;
    }

    // One extra byte holds the terminating zero. For "abc" len is 4 and the type is SQL_VARCHAR; a
    // 255-char string gives len 256 and so SQL_LONGVARCHAR.
    int len = value.length () + 1;
    short sql_type;

    if (len <= 255)
    {
      sql_type = SqlDef.SQL_VARCHAR;
    }
    else
    {
      sql_type = SqlDef.SQL_LONGVARCHAR;
    }

    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    // Reuse applies only when the buffer already bound to this parameter can hold this type and
    // length; overwriting it in place is enough because the driver keeps reading the same address,
    // so no rebind is needed.
    if (cur_param != null && cur_param.canHoldType (sql_type, len))
    {
      // SQL_NTS tells the driver to find the value's end at the terminating zero instead of from a
      // byte count, which is why the zero byte is always written.
      DllLib.write4 (cur_param.pcb_value, 0, SqlDef.SQL_NTS);

      byte []rgb_array = new byte [len];
      // This String.getBytes form copies only the low eight bits of each char, one byte per
      // character.
      value.getBytes (0, len - 1, rgb_array, 0);
      rgb_array[len - 1] = 0;        // null terminate

      DllLib.copy (rgb_array, 0, cur_param.rgb_value, len);
    }
    else
    {
      SqlInParam param = new SqlInParam (len, sql_type);

      byte []rgb_array = new byte [len];

      DllLib.write4 (param.pcb_value, 0, SqlDef.SQL_NTS);
      value.getBytes (0, len - 1, rgb_array, 0);
      rgb_array[len - 1] = 0;        // null terminate

      DllLib.copy (rgb_array, 0, param.rgb_value, len);
      // The column size is at least 8000, so short strings all declare the same size; longer
      // strings declare their own length.
      bindOutParameter (param, column, SqlDef.SQL_C_CHAR, param.value_type, Math.max (8000, len));
    }
  }

  public void setFloat (int column, float value) throws SQLException
  {
    SqlInParam param = new SqlInParam (4, SqlDef.SQL_FLOAT);
    DllLib.write4 (param.pcb_value, 0, 0);

    // The float travels through a one-element array because DllLib.copy copies array elements into
    // native memory; the count of 1 is elements, not bytes.
    float []rgb_array = new float [1];
    rgb_array [0] = value;
    DllLib.copy (rgb_array, 0, param.rgb_value, 1);
    bindOutParameter (param, column, SqlDef.SQL_C_FLOAT, param.value_type, 0);
  }

  public void setTimestamp (int column, Timestamp value) throws SQLException
  {
    if (value == null)
    {
      setNull (column, Types.TIMESTAMP);
      return;
    }

    short value_type = SqlDef.SQL_TYPE_TIMESTAMP;

    // Timestamps follow the same reuse-or-rebind pattern as strings, with the struct size as the
    // capacity needed.
    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    if (cur_param != null && cur_param.canHoldType (value_type, SQL_TIMESTAMP_STRUCT_SIZE))
    {
      DllLib.write4 (cur_param.pcb_value, 0, 0);

      SqlDef.SQL_TIMESTAMP_STRUCT timestamp_struct = new SqlDef.SQL_TIMESTAMP_STRUCT ();
      // Timestamp's getters are offset: getYear counts from 1900 and getMonth from 0, so a
      // getMonth of 0 is stored as month 1. Day, hour, minute and second are taken as is.
      timestamp_struct.year = (short) (value.getYear () + 1900);
      timestamp_struct.month = (short) (value.getMonth () + 1);
      timestamp_struct.day = (short) value.getDate ();
      timestamp_struct.hour = (short) value.getHours ();
      timestamp_struct.minute = (short) value.getMinutes ();
      timestamp_struct.second = (short) value.getSeconds ();
      timestamp_struct.fraction = value.getNanos ();     // nanoseconds 0-999999999

      // The whole struct is copied by its native size into the buffer the driver already holds, so
      // the next execute sees the new value without a rebind.
      DllLib.copy (timestamp_struct, 0, cur_param.rgb_value, SQL_TIMESTAMP_STRUCT_SIZE);
    }
    else
    {
      SqlInParam param = new SqlInParam (SQL_TIMESTAMP_STRUCT_SIZE, value_type);
      DllLib.write4 (param.pcb_value, 0, 0);

      SqlDef.SQL_TIMESTAMP_STRUCT timestamp_struct = new SqlDef.SQL_TIMESTAMP_STRUCT ();
      timestamp_struct.year = (short) (value.getYear () + 1900);
      timestamp_struct.month = (short) (value.getMonth () + 1);
      timestamp_struct.day = (short) value.getDate ();
      timestamp_struct.hour = (short) value.getHours ();
      timestamp_struct.minute = (short) value.getMinutes ();
      timestamp_struct.second = (short) value.getSeconds ();
      timestamp_struct.fraction = value.getNanos ();     // nanoseconds 0-999999999

      DllLib.copy (timestamp_struct, 0, param.rgb_value, SQL_TIMESTAMP_STRUCT_SIZE);
      // Column size 23 is the length of a timestamp written to millisecond precision;
      // bindOutParameter pairs it with 3 decimal digits.
      bindOutParameter (param, column, SqlDef.SQL_C_TYPE_TIMESTAMP, param.value_type, 23);
    }
  }

  public void setTime (int column, Time value) throws SQLException
  {
    // Only the Timestamp setter handles date and time values; this one and setDate throw
    // notImplemented.
    throw notImplemented ();
  }

  public void setDate (int column, Date value) throws SQLException
  {
    throw notImplemented ();
  }

  public void setInt (int column, int value) throws SQLException
  {
    // setInt, setDouble and setLong reuse a compatible bound buffer, writing only the indicator
    // and the value, and otherwise bind a new buffer of the value's width.
    short value_type = SqlDef.SQL_INTEGER;

    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    if (cur_param != null && cur_param.canHoldType (value_type, 4))
    {
      // Rewriting the indicator to 0 also clears an SQL_NULL_DATA that setNull may have left in
      // this reused buffer.
      DllLib.write4 (cur_param.pcb_value, 0, 0);
      DllLib.write4 (cur_param.rgb_value, 0, value);
    }
    else
    {
      SqlInParam param = new SqlInParam (4, value_type);
      DllLib.write4 (param.pcb_value, 0, 0);
      DllLib.write4 (param.rgb_value, 0, value);
      bindOutParameter (param, column, SqlDef.SQL_C_LONG, param.value_type, 0);
    }
  }

  public void setShort (int column, short value) throws SQLException
  {
    // A 2-byte buffer matches the signed short C type; like setByte, this always rebinds.
    SqlInParam param = new SqlInParam (2, SqlDef.SQL_SMALLINT);
    DllLib.write4 (param.pcb_value, 0, 0);
    DllLib.write2 (param.rgb_value, 0, value);
    bindOutParameter (param, column, SqlDef.SQL_C_SSHORT, param.value_type, 0);
  }

  public void setDouble (int column, double value) throws SQLException
  {
    short value_type = SqlDef.SQL_DOUBLE;

    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    if (cur_param != null && cur_param.canHoldType (value_type, 8))
    {
      DllLib.write4 (cur_param.pcb_value, 0, 0);

      double []rgb_array = new double[1];
      rgb_array[0] = value;
      // The double is copied through a one-element array, the same way as in setFloat; 8 bytes are
      // written.
      DllLib.copy (rgb_array, 0, cur_param.rgb_value, 1);
    }
    else
    {
      SqlInParam param = new SqlInParam (8, value_type);
      DllLib.write4 (param.pcb_value, 0, 0);

      double []rgb_array = new double[1];
      rgb_array[0] = value;
      DllLib.copy (rgb_array, 0, param.rgb_value, 1);
      bindOutParameter (param, column, SqlDef.SQL_C_DOUBLE, param.value_type, 0);
    }
  }

  public void setLong (int column, long value) throws SQLException
  {
    short value_type = SqlDef.SQL_BIGINT;

    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    if (cur_param != null && cur_param.canHoldType (value_type, 8))
    {
      DllLib.write4 (cur_param.pcb_value, 0, 0);

      // write8 stores the long directly into the native buffer, with no array staging.
      DllLib.write8 (cur_param.rgb_value, 0, value);
    }
    else
    {
      SqlInParam param = new SqlInParam (8, value_type);
      DllLib.write4 (param.pcb_value, 0, 0);

      DllLib.write8 (param.rgb_value, 0, value);
      bindOutParameter (param, column, SqlDef.SQL_C_SBIGINT, param.value_type, 0);
    }
  }

  public void setBoolean (int column, boolean value) throws SQLException
  {
    SqlInParam param = new SqlInParam (4, SqlDef.SQL_BIT);
    DllLib.write4 (param.pcb_value, 0, 0);
    // The boolean is stored as 1 or 0 in a 4-byte buffer and bound as a bit.
    DllLib.write4 (param.rgb_value, 0, (value ? 1 : 0));
    bindOutParameter (param, column, SqlDef.SQL_C_BIT, param.value_type, 0);
  }

  public void setBytes (int column, byte []value) throws SQLException
  {
    if (value == null)
    {
      setNull (column, Types.BINARY);
      return;
    }

    short sql_type;

    // The type split is at 255 bytes: 255 stays SQL_VARBINARY, 256 becomes SQL_LONGVARBINARY. An
    // empty array gives a zero-length buffer bound as SQL_VARBINARY.
    if (value.length <= 255)
    {
      sql_type = SqlDef.SQL_VARBINARY;
    }
    else
    {
      sql_type = SqlDef.SQL_LONGVARBINARY;
    }

    int len = value.length;
    SqlInParam param = new SqlInParam (len, sql_type);
    // Binary data has no terminator, so the indicator holds the exact byte count instead of
    // SQL_NTS.
    DllLib.write4 (param.pcb_value, 0, len);
    DllLib.copy (value, 0, param.rgb_value, len);
    bindOutParameter (param, column, SqlDef.SQL_C_BINARY, param.value_type, Math.max (8000, len));
  }

  // -----------------------------------------------------------------------//

  public void setNull (int column, int sqlType) throws SQLException
  {
    SqlInParam cur_param = (SqlInParam) in_params.get (new Integer (column));
    // Any bound buffer of at least 4 bytes is reused whatever its type: the indicator is set to
    // SQL_NULL_DATA and the original bound SQL type stays, so sqlType is ignored on this path.
    if (cur_param != null && cur_param.canHoldAnyType (4))
    {
      DllLib.write4 (cur_param.pcb_value, 0, SqlDef.SQL_NULL_DATA);
      DllLib.write4 (cur_param.rgb_value, 0, 0);
      return;
    }

    // SQL_C_DEFAULT lets the driver choose the C type, since no value bytes are read for a NULL;
    // only timestamps name their C type.
    short sql_c_type = SqlDef.SQL_C_DEFAULT;
    short sql_type;

    switch (sqlType)
    {
      case Types.BIGINT:
      case Types.INTEGER:
      {
        // BIGINT is grouped with INTEGER here and bound as SQL_INTEGER.
        sql_type = SqlDef.SQL_INTEGER;
        break;
      }
      case Types.SMALLINT:
      {
        sql_type = SqlDef.SQL_SMALLINT;
        break;
      }
      case Types.TINYINT:
      {
        sql_type = SqlDef.SQL_TINYINT;
        break;
      }
      case Types.REAL:
      {
        sql_type = SqlDef.SQL_REAL;
        break;
      }
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.NUMERIC:
      case Types.DECIMAL:
      {
        // DOUBLE, FLOAT, NUMERIC and DECIMAL are all bound as SQL_FLOAT.
        sql_type = SqlDef.SQL_FLOAT;
        break;
      }
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      {
        sql_type = SqlDef.SQL_VARCHAR;
        break;
      }
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BINARY:
      {
        sql_type = SqlDef.SQL_BINARY;
        break;
      }
      case Types.TIMESTAMP:
      {
        sql_c_type = SqlDef.SQL_C_TYPE_TIMESTAMP;
        sql_type = SqlDef.SQL_TYPE_TIMESTAMP;
        break;
      }

      default:
      {
        // Types outside these groups, such as DATE or TIME, throw instead of binding.
        throw new SQLException ("setNull: Parameter not supported");
      }
    }

    // A 4-byte zeroed buffer suffices because the driver does not read the value of a NULL
    // parameter; the column size 8000 is a fixed declared size.
    SqlInParam param = new SqlInParam (4, sql_type);
    DllLib.write4 (param.pcb_value, 0, SqlDef.SQL_NULL_DATA);
    DllLib.write4 (param.rgb_value, 0, 0);
    bindOutParameter (param, column, sql_c_type, param.value_type, 8000);
  }

  // -----------------------------------------------------------------------//

  public synchronized void clearParameters () throws SQLException
  {
    // A closed statement throws here before any native call, which is why close only calls this
    // method while the statement is still open.
    assertIsOpen ();

    // The driver's bindings are reset first so that no handle still points at buffers that are
    // about to be freed. If the reset fails, the exception leaves in_params and its buffers
    // untouched.
    short rc = SqlDef.SQLFreeStmt (hstmt[0], SqlDef.SQL_RESET_PARAMS);
    if (!SqlDef.SqlSucceed (rc))
    {
      throw getStmtException (rc, "SQLFreeStmt(SQL_RESET_PARAMS)");
    }

    // Each native buffer is freed only after the driver has let go of it.
    for (Enumeration enumeration = in_params.elements (); enumeration.hasMoreElements ();)
    {
      ((SqlInParam) enumeration.nextElement ()).close ();
    }

    // Emptying the table afterwards lets the next setter bind afresh, since no buffer is left to
    // reuse.
    in_params.clear ();
  }

  public synchronized void close () throws SQLException
  {
    if (!closed)
    {
      // Parameters are released while the statement handle is still valid; super.close then closes
      // the handle itself.
      clearParameters ();
    }

    super.close ();
  }

  private final synchronized void bindOutParameter (SqlInParam param, int ParameterNumber, short ValueType, short ParameterType,
                                              int ColumnSize) throws SQLException
  {
    assertIsOpen ();

    // The driver keeps the buffer addresses and reads them at SQLExecute. That is why the reuse
    // paths only overwrite the buffers instead of rebinding. A timestamp takes 3 decimal digits,
    // the milliseconds of its column size 23; other types take 0.
    short rc = SqlDef.SQLBindParameter (hstmt[0], (short) ParameterNumber, SqlDef.SQL_PARAM_INPUT, ValueType, ParameterType,
            ColumnSize, (short) (ParameterType == SqlDef.SQL_TYPE_TIMESTAMP ? 3 : 0), param.rgb_value, 0, param.pcb_value);
    if (!SqlDef.SqlSucceed (rc))
    {
      throw getStmtException (rc, "SQLBindParameter");
    }

    // The map holds the native buffers so they live as long as the driver may read them at execute
    // time. The replaced buffer for the same parameter number is closed only once the new one is
    // bound, so a failed bind leaves the driver's old binding on live memory.
    SqlInParam old_param = (SqlInParam) in_params.put (new Integer (ParameterNumber), param);
    if (old_param != null)
    {
      old_param.close ();
    }
  }

  // -----------------------------------------------------------------------//

  public synchronized boolean execute () throws SQLException
  {
    // preExecute runs between the open check and SQLExecute, after the setters have filled their
    // buffers.
    assertIsOpen ();
    preExecute ();

    short rc = SqlDef.SQLExecute (hstmt[0]);
    // SQL_NO_DATA_FOUND counts as success, as when an update or delete touches no rows; any other
    // non-success code becomes an exception.
    if (!SqlDef.SqlSucceed (rc) && rc != SqlDef.SQL_NO_DATA_FOUND)
    {
      throw getStmtException (rc, "SQLExecute");
    }

    // After SQLExecute, hasResultSet decides the outcome: true builds the statement's result set,
    // false clears any earlier one so getResultSet cannot return stale rows.
    if (hasResultSet ())
    {
      createResultSet ();
      return true;
    }

    clearResultSet ();
    return false;
  }

  public synchronized int executeUpdate () throws SQLException
  {
    // A statement that yields rows is rejected here, so only row-count statements return
    // getUpdateCount.
    if (execute ())
    {
      throw getStmtException ("A ResultSet was produced");
    }

    return getUpdateCount ();
  }

  public synchronized ResultSet executeQuery () throws SQLException
  {
    // The inverse check: a statement that yields no rows throws, so the returned result set is
    // always the one just created by execute.
    if (!execute ())
    {
      throw getStmtException ("No ResultSet was produced");
    }

    return getResultSet ();
  }

  // -----------------------------------------------------------------------// UNSUPPORTED METHODS

  public void setAsciiStream (int parameterIndex, InputStream x, int length) throws SQLException
  {
    // This and every method below, including the streams, the Calendar overloads, getMetaData and
    // addBatch, throw notImplemented and never touch the statement handle.
    throw notImplemented ();
  }

  public void setUnicodeStream (int parameterIndex, InputStream x, int length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBigDecimal (int column, BigDecimal value) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBinaryStream (int parameterIndex, InputStream x, int length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setObject (int column, Object obj, int targetSqlType, int scale) throws SQLException
  {
    throw notImplemented ();
  }

  public void setObject (int column, Object obj, int targetSqlType) throws SQLException
  {
    throw notImplemented ();
  }

  public void setObject (int column, Object obj) throws SQLException
  {
    throw notImplemented ();
  }

  public void addBatch () throws SQLException
  {
    throw notImplemented ();
  }

  public void setCharacterStream (int parameterIndex, java.io.Reader reader, int length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setRef (int parameterIndex, java.sql.Ref x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBlob (int parameterIndex, java.sql.Blob x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setClob (int parameterIndex, java.sql.Clob x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setArray (int parameterIndex, java.sql.Array x) throws SQLException
  {
    throw notImplemented ();
  }

  public java.sql.ResultSetMetaData getMetaData () throws SQLException
  {
    throw notImplemented ();
  }

  public void setDate (int parameterIndex, Date x, java.util.Calendar cal) throws SQLException
  {
    throw notImplemented ();
  }

  public void setTime (int parameterIndex, Time x, java.util.Calendar cal) throws SQLException
  {
    throw notImplemented ();
  }

  public void setTimestamp (int parameterIndex, Timestamp x, java.util.Calendar cal) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNull (int parameterIndex, int sqlType, String typeName) throws SQLException
  {
    throw notImplemented ();
  }

  public void setURL (int parameterIndex, java.net.URL x) throws SQLException
  {
    throw notImplemented ();
  }

  public java.sql.ParameterMetaData getParameterMetaData () throws SQLException
  {
    throw notImplemented ();
  }

  public void setRowId (int parameterIndex, java.sql.RowId x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNString (int parameterIndex, String value) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNCharacterStream (int parameterIndex, java.io.Reader value, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNClob (int parameterIndex, java.sql.NClob value) throws SQLException
  {
    throw notImplemented ();
  }

  public void setClob (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBlob (int parameterIndex, InputStream inputStream, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNClob (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setSQLXML (int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException
  {
    throw notImplemented ();
  }

  public void setAsciiStream (int parameterIndex, InputStream x, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBinaryStream (int parameterIndex, InputStream x, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setCharacterStream (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    throw notImplemented ();
  }

  public void setAsciiStream (int parameterIndex, InputStream x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBinaryStream (int parameterIndex, InputStream x) throws SQLException
  {
    throw notImplemented ();
  }

  public void setCharacterStream (int parameterIndex, java.io.Reader reader) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNCharacterStream (int parameterIndex, java.io.Reader value) throws SQLException
  {
    throw notImplemented ();
  }

  public void setClob (int parameterIndex, java.io.Reader reader) throws SQLException
  {
    throw notImplemented ();
  }

  public void setBlob (int parameterIndex, InputStream inputStream) throws SQLException
  {
    throw notImplemented ();
  }

  public void setNClob (int parameterIndex, java.io.Reader reader) throws SQLException
  {
    throw notImplemented ();
  }
}
