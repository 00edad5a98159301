/*
 * Implements JDBC CallableStatement output parameters, addressed by index, on top of ODBC calls
 * made through SqlDef. registerOutParameter creates a SqlOutParam buffer for the requested type,
 * keeps it in out_params under the parameter index, and binds its value and length-indicator
 * buffers to the statement handle in hstmt[0] as an ODBC output parameter. The index-based getters
 * later fetch that buffer through getOutParam, which records its length indicator in cb_last_value
 * so that wasNull can report on the most recent read, and convert the value through SqlOutParam. A
 * parameter must be registered before any getter asks for its index, otherwise the getter throws a
 * SQLWarning. Access by parameter name, and reads of dates, times, BigDecimal, objects and large
 * objects, throw the exception built by notImplemented(). close releases the statement through the
 * superclass, then closes every registered buffer and drops the map.
 */
package belvidor.core.jdbc.odbc;

public final class           				JdbcOdbcCallableStatement
                             extends       JdbcOdbcPreparedStatement
                             implements    java.sql.CallableStatement
{
      // length indicator of the last output parameter read
    private		int	        []	cb_last_value	=  new int[1];
    /**
     * Maps each registered parameter index, boxed as an Integer, to the SqlOutParam whose buffers
     * are bound for it; it is set to null by close, and registering the same index again replaces
     * the earlier entry.
     */
    private		java.util.Hashtable	out_params		=  new java.util.Hashtable();

 
    
/**
 * Like the other index-based getters with a body, this goes through getOutParam, so it also
 * updates the indicator that wasNull reads, and the conversion of the bound buffer is left to
 * SqlOutParam.
 */
public double 											getDouble(int param_id) throws java.sql.SQLException
   { 
      SqlOutParam param = getOutParam(param_id);
      return param.getDouble();
   }

public java.sql.Timestamp 								getTimestamp(int param_id) throws java.sql.SQLException
    { 
      SqlOutParam param = getOutParam(param_id);
      return param.getTimestamp();
    }

/**
 * Records the problem in the statement's warning chain through addSQLWarning and then throws that
 * same object; SQLWarning is a subclass of SQLException, so callers see it as an ordinary
 * SQLException. This method never returns normally.
 */
private void 											throwUnknownOutParamException(int nr) throws java.sql.SQLException
    { 
      java.sql.SQLWarning sql_warning = new java.sql.SQLWarning("OutputParameter not bound "+nr);
      addSQLWarning(sql_warning);
      throw sql_warning;
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // C L O S E
    // --------------------------------------------------------------------------------------------------------------------------
public void 												close() throws java.sql.SQLException
    {
      // The superclass is closed first and the output buffers afterwards, so the buffers bound to
      // the statement handle are released only once the statement itself has been closed.
      super.close();
      // After a first close out_params is null, so this check lets a second call to close skip the
      // loop instead of failing on a null map.
      if (out_params != null)
      { for (java.util.Enumeration e = out_params.elements() ; e.hasMoreElements() ; )
        { 
       	  ((SqlOutParam)e.nextElement()).close();
        }
      	// Dropping the map means no closed SqlOutParam can be looked up again through this
      	// statement.
      	out_params =null;
      }
    }
    
    
/**
 * Returns the int held by the buffer registered for this index; an index never registered ends in
 * the SQLWarning thrown by getOutParam.
 */
public int 												getInt(int param_id) throws java.sql.SQLException
  {
    SqlOutParam param = getOutParam(param_id); 
    return param.getInt();
  }

/**
 * Reading a date output is not supported here, although DATE can be registered; the exception
 * built by notImplemented() is thrown instead.
 */
public java.sql.Date 									getDate(int param_id) throws java.sql.SQLException
   {
	   throw notImplemented();   
   }

 
public												      JdbcOdbcCallableStatement(JdbcOdbcConnection cn) throws java.sql.SQLException
  {
    super(cn);
  }

public                                                  JdbcOdbcCallableStatement(JdbcOdbcConnection cn, String sql) throws java.sql.SQLException
  { 
	super(cn, sql);
  }



  // --------------------------------------------------------------------------------------------------------------------------
  // G E T _ S T R I N G
  // --------------------------------------------------------------------------------------------------------------------------


public java.lang.String  								getString(int param_id) throws java.sql.SQLException
{
   // The string conversion, including how the bound character buffer is turned into a Java String,
   // is done entirely by SqlOutParam.
   SqlOutParam param  = getOutParam(param_id);
   String   result    = param.getString();
   return result;
}



// --------------------------------------------------------------------------------------------------------------------------
// G E T _ O U T _ P A R A M
// --------------------------------------------------------------------------------------------------------------------------
// gets the cooresponding outgoing parameter for the given parameter id

private final SqlOutParam getOutParam ( int param_id ) throws java.sql.SQLException
  { 
	// Central lookup shared by every index-based getter: it checks that the statement is open,
	// finds the buffer registered under param_id and copies its length indicator into
	// cb_last_value before handing the buffer back.
	assertIsOpen();
    // The key is boxed as an Integer to match the Integer keys that registerOutParameter stores,
    // since Hashtable compares keys with equals.
    SqlOutParam param = (SqlOutParam)out_params.get(new Integer(param_id));
    // throwUnknownOutParamException always throws, so param is never null by the time pcbContent
    // is called below.
    if (param == null)
      throwUnknownOutParamException(param_id);

      // keep last value
    cb_last_value[0] = param.pcbContent();
    return param;
  }

//--------------------------------------------------------------------------------------------------------------------------
// G E T _ T I M E
//--------------------------------------------------------------------------------------------------------------------------

  public java.sql.Time 									getTime(int param_id) throws java.sql.SQLException
  {
	  throw notImplemented(); 
  }


//--------------------------------------------------------------------------------------------------------------------------
//R E G I S T E R _ O U T _ P A R A M E T E R
//--------------------------------------------------------------------------------------------------------------------------

public void 											registerOutParameter(int param_id, int sqlType) throws java.sql.SQLException
    { 
	  // Creates a fresh buffer for the type, stores it under param_id and binds it as an ODBC
	  // output parameter whose C and SQL types are chosen by the switch below; a failed bind
	  // raises the exception from getStmtException.
	  assertIsOpen();
      short               rc;
      SqlOutParam param;
      rc    = 0;
      // The buffer is put into out_params before the bind call runs, so it stays registered under
      // this index even when the bind reports an error.
      param = new SqlOutParam(sqlType);

        // keep the parameter
      out_params.put(new Integer(param_id), param);
      
        // most of the datatypes have his own specific binding
      switch (sqlType)
      { 
        // The BIGINT, TINYINT and SMALLINT cases bind the matching signed C type with the buffer's
        // own length as both column size and buffer length, and scale 0.
        case java.sql.Types.BIGINT:
    	  rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_SBIGINT, SqlDef.SQL_BIGINT, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
  	    	break;
        case java.sql.Types.TINYINT:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_STINYINT, SqlDef.SQL_TINYINT, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        case java.sql.Types.SMALLINT:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_SSHORT, SqlDef.SQL_SMALLINT, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        // INTEGER is the only case that passes 0 for both column size and buffer length, leaving
        // the size of the C long buffer to the driver.
        case java.sql.Types.INTEGER:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_LONG, SqlDef.SQL_INTEGER, 0, (short)0, param.rgbValue(), 0, param.pcbValue());
          break;
        // NUMERIC shares the DOUBLE binding, so numeric results arrive as a C double and are read
        // back through the same buffer as DOUBLE.
        case java.sql.Types.DOUBLE:
        case java.sql.Types.NUMERIC:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_DOUBLE, SqlDef.SQL_DOUBLE, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        // REAL, FLOAT and DECIMAL all bind as a C float against SQL_FLOAT, so DECIMAL values pass
        // through single-precision storage.
        case java.sql.Types.REAL:
        case java.sql.Types.FLOAT:
        case java.sql.Types.DECIMAL:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_FLOAT,  SqlDef.SQL_FLOAT,  param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        case java.sql.Types.BIT:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_BIT,  SqlDef.SQL_BIT, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        // For character types the java.sql.Types value is passed straight through as the ODBC SQL
        // type, since VARCHAR 12, CHAR 1 and LONGVARCHAR -1 carry the same codes in both.
        case java.sql.Types.VARCHAR:
        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:
          // Column size is one less than the buffer length, keeping a byte for the null terminator
          // ODBC writes into character output; a buffer of length 256 would give column size 255
          // and buffer length 256.
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_CHAR, (short)sqlType, param.length()-1, (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        case java.sql.Types.DATE:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_TYPE_DATE, SqlDef.SQL_TYPE_DATE, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        case java.sql.Types.TIME:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_TYPE_TIME, SqlDef.SQL_TYPE_TIME, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        case java.sql.Types.TIMESTAMP:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_TYPE_TIMESTAMP, SqlDef.SQL_TYPE_TIMESTAMP, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
        // As with the character types, the JDBC codes for BINARY -2, VARBINARY -3 and
        // LONGVARBINARY -4 are passed as the ODBC SQL type, and the full buffer length is used
        // because binary output has no terminator.
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_BINARY, (short)sqlType, param.length(), (short)0, param.rgbValue(), param.length(), param.pcbValue());
          break;
      }

      // For a type not listed in the switch no bind is made and rc keeps its initial 0, which is
      // what SqlSucceed then checks.
      if (!SqlDef.SqlSucceed(rc))
        throw getStmtException(rc, "SQLBindParameter");
    }


  /**
   * Only NUMERIC and DECIMAL make use of the scale, binding like the two-argument form but with 0
   * for column size and buffer length and the scale cast to short; any other type is handed to the
   * two-argument form.
   */
  public void 											registerOutParameter(int param_id, int sqlType, int scale) throws java.sql.SQLException
    { 
	  assertIsOpen();
      short               rc    = 0;
      // The buffer is stored before the switch; on the default path the two-argument form creates
      // and stores its own SqlOutParam, replacing this one under the same index.
      SqlOutParam param = new SqlOutParam(sqlType);

        // keep the parameter
      out_params.put(new Integer(param_id), param);
      switch(sqlType)
      {
        case java.sql.Types.NUMERIC:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_DOUBLE, SqlDef.SQL_DOUBLE, 0, (short)scale, param.rgbValue(), 0, param.pcbValue());
          break;
        case java.sql.Types.DECIMAL:
          rc = SqlDef.SQLBindParameter(hstmt[0], (short)param_id, SqlDef.SQL_PARAM_OUTPUT, SqlDef.SQL_C_FLOAT,  SqlDef.SQL_FLOAT,  0, (short)scale, param.rgbValue(), 0, param.pcbValue());
          break;
        // On this path rc stays 0 here, because the two-argument form checks its own bind result
        // and throws on failure itself.
        default:
          registerOutParameter(param_id, sqlType);
        break;
      }
      
      if (!SqlDef.SqlSucceed(rc))
        throw getStmtException(rc, "SQLBindParameter");

    }


  // --------------------------------------------------------------------------------------------------------------------------

public boolean 										    getBoolean(int param_id) throws java.sql.SQLException
  { SqlOutParam param = getOutParam(param_id);
    // The boolean is read from the buffer registered for this index; for a BIT registration that
    // is the buffer bound as SQL_C_BIT.
    return param.getBoolean();
    
  }


public byte 											getByte(int param_id) throws java.sql.SQLException
  { 
    SqlOutParam param = getOutParam(param_id); 
    return param.getByte();
  }


public float 											getFloat(int param_id) throws java.sql.SQLException
  { SqlOutParam param = getOutParam(param_id);
    return param.getFloat();
    
  }

    
public long 											getLong(int param_id) throws java.sql.SQLException
  { SqlOutParam param = getOutParam(param_id);
    return param.getLong();
    
  }

/**
 * Reports on the last parameter read by any index-based getter, not on a parameter given by the
 * caller.
 */
public boolean 											wasNull() throws java.sql.SQLException
  {   
	  assertIsOpen();
	  // Returns true only when the recorded indicator equals SQL_NULL_DATA; before any getter has
	  // run the indicator holds the array's initial 0.
	  if (this.cb_last_value[0] != SqlDef.SQL_NULL_DATA)
        return false;
      else
        return true;
  }

public byte[] 								 			getBytes(int param_id) throws java.sql.SQLException
  { 
    SqlOutParam param = getOutParam(param_id); 
    return param.getBytes(); 
  }



/**
 * BigDecimal reads, with or without a scale, are not supported even though NUMERIC and DECIMAL can
 * be registered; this throws the exception from notImplemented().
 */
public java.math.BigDecimal 							getBigDecimal(int param_id, int scale) throws java.sql.SQLException 
  {
	  throw notImplemented();   
  }


public short getShort(int param_id) throws java.sql.SQLException
	{
		SqlOutParam param = this.getOutParam(param_id); 
		return param.getShort();
	}
/**
 * Generic object reads, with or without a type map or target class, all throw the exception built
 * by notImplemented().
 */
public Object getObject(int param_id) throws java.sql.SQLException {
	throw notImplemented();   
};

public java.math.BigDecimal getBigDecimal(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Ref getRef(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Blob getBlob(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Clob getClob(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Array getArray(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

/**
 * Registration by type name or by parameter name is not supported; every such form throws, so
 * output parameters can only be registered by index with a type code.
 */
public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void registerOutParameter(String parameterName, int sqlType) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void registerOutParameter(String parameterName, int sqlType, int scale) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void registerOutParameter(String parameterName, int sqlType, String typeName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.net.URL getURL(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

/**
 * The setters addressed by parameter name all throw the exception from notImplemented(); inputs go
 * only through the index-based setters of the superclass.
 */
public void setURL(String parameterName, java.net.URL val) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNull(String parameterName, int sqlType) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBoolean(String parameterName, boolean x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setByte(String parameterName, byte x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setShort(String parameterName, short x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setInt(String parameterName, int x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setLong(String parameterName, long x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setFloat(String parameterName, float x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setDouble(String parameterName, double x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setString(String parameterName, String x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBytes(String parameterName, byte[] x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setDate(String parameterName, java.sql.Date x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setTime(String parameterName, java.sql.Time x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setTimestamp(String parameterName, java.sql.Timestamp x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setObject(String parameterName, Object x, int targetSqlType) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setObject(String parameterName, Object x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNull(String parameterName, int sqlType, String typeName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

/**
 * The getters addressed by parameter name all throw, since out_params is keyed only by index.
 */
public String getString(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public boolean getBoolean(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public byte getByte(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public short getShort(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public int getInt(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public long getLong(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public float getFloat(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public double getDouble(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public byte[] getBytes(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Date getDate(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Time getTime(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Timestamp getTimestamp(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public Object getObject(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.math.BigDecimal getBigDecimal(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Ref getRef(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Blob getBlob(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Clob getClob(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Array getArray(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.net.URL getURL(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

/**
 * RowId, national character, SQLXML, stream and large-object accessors are not supported and each
 * throws the exception from notImplemented().
 */
public java.sql.RowId getRowId(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.RowId getRowId(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setRowId(String parameterName, java.sql.RowId x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNString(String parameterName, String value) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNClob(String parameterName, java.sql.NClob value) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.NClob getNClob(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.NClob getNClob(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.SQLXML getSQLXML(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.sql.SQLXML getSQLXML(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public String getNString(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public String getNString(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.io.Reader getNCharacterStream(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.io.Reader getNCharacterStream(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.io.Reader getCharacterStream(int parameterIndex) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public java.io.Reader getCharacterStream(String parameterName) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBlob(String parameterName, java.sql.Blob x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setClob(String parameterName, java.sql.Clob x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setAsciiStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBinaryStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNCharacterStream(String parameterName, java.io.Reader value) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setBlob(String parameterName, java.io.InputStream inputStream) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public void setNClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

/**
 * Typed object reads, by index or by name, throw like the other object accessors.
 */
public <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException
  {
	  throw notImplemented();
  }

public <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException
  {
	  throw notImplemented();
  }
}
