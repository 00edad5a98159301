/*
 * Holds the ODBC constants this driver passes to and gets back from the native layer, declares the
 * native ODBC functions, and adds two helpers. Callers pass integer handles and constant codes
 * into the native calls and check each short return code with SqlSucceed. On failure, getException
 * reads the handle's diagnostic records through SQLGetDiagRec and chains them into SQLWarnings.
 * The nested date, time and timestamp structs are the Java-side buffers for the date and time
 * overloads of SQLBindParameter and SQLGetData.
 */
package belvidor.core.jdbc.odbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
  *  Contains SQL constants and a few utility classes.
  */

class SqlDef 
{	
	 /* parameter directions and SQL data types */ 
	public static short SQL_PARAM_INPUT =  	1;
	/**
	 * Parameter directions are passed as input_output_type to SQLBindParameter; input,
	 * input-output and output are 1, 2 and 4.
	 */
	public static short SQL_PARAM_INPUT_OUTPUT =  	2;
	public static short SQL_PARAM_OUTPUT =  	4;
	/**
	 * SQL type codes are passed as parameter_type to SQLBindParameter, and the C type codes below
	 * reuse several of them; note that SQL_VARCHAR is 12, out of sequence after SQL_DOUBLE.
	 */
	public static short SQL_CHAR = 			1;
	public static short SQL_NUMERIC =  		2;
	public static short SQL_DECIMAL = 		3;
	public static short SQL_INTEGER = 		4;
	public static short SQL_SMALLINT = 		5;
	public static short SQL_FLOAT = 			6;
	public static short SQL_REAL = 			7;
	public static short SQL_DOUBLE = 		8;
	public static short SQL_VARCHAR = 		12;
	public static short SQL_TYPE_DATE = 		9;
	public static short SQL_TYPE_TIME = 		10;
	public static short SQL_TYPE_TIMESTAMP =  	11;
	/**
	 * The long, binary and small integer types use negative codes from -1 down to -7.
	 */
	public static short SQL_LONGVARCHAR =  		(-1);
	public static short SQL_BINARY =  ( -2 );
	public static short SQL_VARBINARY =  ( -3 );
	public static short SQL_LONGVARBINARY =  ( -4 );
	public static short SQL_BIGINT =  ( -5 );
	public static short SQL_TINYINT =  ( -6 );
	public static short SQL_BIT =  ( -7 );
	/**
	 * These length and indicator values overlap the type codes numerically (SQL_NULL_DATA and
	 * SQL_LONGVARCHAR are both -1), so their meaning depends on the argument they are passed in,
	 * such as str_len_ind rather than a type argument.
	 */
	public static short SQL_NULL_DATA =  ( -1 );
	public static short SQL_DATA_AT_EXEC =  ( -2 );
	public static short SQL_NTS =  ( -3 );

	/**
	 * Options for the option argument of SQLFreeStmt.
	 */
	public static short SQL_CLOSE =  	0;
	public static short SQL_DROP =  	1;
	public static short SQL_UNBIND =  	2;
	public static short SQL_RESET_PARAMS =  	3;
	public static short SQL_SIGNED_OFFSET =  	( -20 );
	/**
	 * C buffer type codes, used as value_type in SQLBindParameter and target_type in SQLGetData,
	 * mostly equal to the matching SQL type code.
	 */
	public static short SQL_C_CHAR =  	SQL_CHAR;
	public static short SQL_C_LONG =  	SQL_INTEGER;
	public static short SQL_C_SHORT =  	SQL_SMALLINT;
	public static short SQL_C_FLOAT = 	SQL_REAL;
	public static short SQL_C_DOUBLE =	SQL_DOUBLE;
	public static short SQL_C_TYPE_DATE =  	SQL_TYPE_DATE;
	public static short SQL_C_TYPE_TIME =  	SQL_TYPE_TIME;
	public static short SQL_C_TYPE_TIMESTAMP = 	SQL_TYPE_TIMESTAMP;
	public static short SQL_C_BINARY =  	SQL_BINARY;
	public static short SQL_C_BIT =  	SQL_BIT;
	public static short SQL_C_TINYINT =  	SQL_TINYINT;
	/**
	 * The signed variants add SQL_SIGNED_OFFSET (-20), giving -6 - 20 = -26 for STINYINT, 5 - 20 =
	 * -15 for SSHORT, 4 - 20 = -16 for SLONG and -5 - 20 = -25 for SBIGINT; the cast is needed
	 * because Java promotes short plus short to int.
	 */
	public static short SQL_C_STINYINT =  	(short) ( SQL_TINYINT + SQL_SIGNED_OFFSET );
	public static short SQL_C_SSHORT =  	(short) ( SQL_C_SHORT + SQL_SIGNED_OFFSET );
	public static short SQL_C_SLONG =  	(short) ( SQL_C_LONG  + SQL_SIGNED_OFFSET );
	public static short SQL_C_SBIGINT =  	(short) ( SQL_BIGINT  + SQL_SIGNED_OFFSET );
	public static short SQL_C_DEFAULT =  	99;

	/**
	 * Connection option codes 101 to 103, the same numbers as SQL_ATTR_ACCESS_MODE,
	 * SQL_ATTR_AUTOCOMMIT and SQL_ATTR_LOGIN_TIMEOUT below.
	 */
	public static short SQL_ACCESS_MODE =  	101;
	public static short SQL_AUTOCOMMIT =  	102;
	public static short SQL_LOGIN_TIMEOUT  =  103;

	/**
	 * Access mode values; the default resolves to read-write, 0.
	 */
	public static int SQL_MODE_READ_WRITE =  	0;
	public static int SQL_MODE_READ_ONLY =  	1;
	public static int SQL_MODE_DEFAULT =  	SQL_MODE_READ_WRITE;


	/**
	 * Autocommit values; the default resolves to on, 1.
	 */
	public static int SQL_AUTOCOMMIT_OFF =  	0;
	public static int SQL_AUTOCOMMIT_ON =  	1;
	public static int SQL_AUTOCOMMIT_DEFAULT =  	SQL_AUTOCOMMIT_ON;

	/**
	 * Completion types for SQLTransact and SQLEndTran.
	 */
	public static short SQL_COMMIT =  	0;
	public static short SQL_ROLLBACK =  	1;

	/**
	 * Return codes of the native calls; SqlSucceed accepts only 0 and 1, and 100 is the code that
	 * ends getException's loop.
	 */
	public static short SQL_INVALID_HANDLE =  	(-2);
	public static short SQL_ERROR = 		( -1 );
	public static short SQL_SUCCESS =  		0;
	public static short SQL_SUCCESS_WITH_INFO = 	1;
	public static short SQL_NO_DATA_FOUND =  	100;
	/**
	 * Same value as SQL_NO_DATA_FOUND; getException's loop compares against this name.
	 */
	public static short _100_SQL_NO_DATA_FOUND = 	100;

	/**
	 * Date buffer with short fields, passed to the date overloads of SQLBindParameter and
	 * SQLGetData.
	 */
	static class SQL_DATE_STRUCT {
		short year;
        	short month;
		short day;
		} ;

	/**
	 * Time buffer with short fields, for the time overloads of SQLBindParameter and SQLGetData.
	 */
	static class SQL_TIME_STRUCT {
		short hour;
		short minute;
		short second;
		} ;

	/**
	 * Timestamp buffer combining the date and time fields; only fraction is an int, not a short.
	 */
	static class SQL_TIMESTAMP_STRUCT {
		short year;
		short month;
		short day;

		short hour;
		short minute;
		short second;
		int fraction;
		} ;
/* ODBC 3.0 SQLSetStmtAttr attributes
*/
	public static int SQL_ROWSET_SIZE        =9;
	/**
	 * Statement attribute codes for SQLSetStmtAttr and SQLGetStmtAttr; they are listed by name,
	 * not in numeric order.
	 */
	public static int SQL_GET_BOOKMARK       =13;
	public static int SQL_ATTR_ASYNC_ENABLE  =4;
	public static int SQL_ATTR_CONCURRENCY   =7;
	public static int SQL_ATTR_CURSOR_TYPE   =6;
	public static int SQL_ATTR_ENABLE_AUTO_IPD =15;
	public static int SQL_ATTR_FETCH_BOOKMARK_PTR =16;
	public static int SQL_ATTR_KEYSET_SIZE    =8;
	public static int SQL_ATTR_MAX_LENGTH        =3;
	public static int SQL_ATTR_MAX_ROWS      =1;
	public static int SQL_ATTR_NOSCAN        =2;
	public static int SQL_ATTR_PARAM_BIND_OFFSET_PTR =17;
	public static int SQL_ATTR_PARAM_BIND_TYPE       =18;
	public static int SQL_ATTR_PARAM_OPERATION_PTR   =19;
	public static int SQL_ATTR_PARAM_STATUS_PTR      =20;
	public static int SQL_ATTR_PARAMS_PROCESSED_PTR  =21;
	public static int SQL_ATTR_PARAMSET_SIZE         =22;
	public static int SQL_ATTR_QUERY_TIMEOUT =0;
	public static int SQL_ATTR_RETRIEVE_DATA =11;
	public static int SQL_ATTR_ROW_BIND_OFFSET_PTR =23;
	public static int SQL_ATTR_ROW_BIND_TYPE      =5;
	public static int SQL_ATTR_ROW_NUMBER         =14;
	public static int SQL_ATTR_ROW_OPERATION_PTR  =24;
	public static int SQL_ATTR_ROW_STATUS_PTR     =25;
	public static int SQL_ATTR_ROWS_FETCHED_PTR   =26;
	public static int SQL_ATTR_ROW_ARRAY_SIZE     =27;
	public static int SQL_ATTR_SIMULATE_CURSOR    =10;
	public static int SQL_ATTR_USE_BOOKMARKS      =12;

/* SQLSetConnectAttr attributes
*/
	public static int SQL_ATTR_ACCESS_MODE        =101;
	/**
	 * Connection attribute codes for SQLSetConnectAttr.
	 */
	public static int SQL_ATTR_AUTOCOMMIT      = 102;
	public static int SQL_ATTR_CONNECTION_TIMEOUT =113;
	public static int SQL_ATTR_CURRENT_CATALOG    =109;
	public static int SQL_ATTR_DISCONNECT_BEHAVIOR=114;
	public static int SQL_ATTR_ENLIST_IN_DTC=1207;
	public static int SQL_ATTR_ENLIST_IN_XA =1208;
	public static int SQL_ATTR_LOGIN_TIMEOUT     =103;
	public static int SQL_ATTR_ODBC_CURSORS      =110;
	public static int SQL_ATTR_PACKET_SIZE       =112;
	public static int SQL_ATTR_QUIET_MODE        =111;
	public static int SQL_ATTR_TRACE             =104;
	public static int SQL_ATTR_TRACEFILE         =105;
	public static int SQL_ATTR_TRANSLATE_LIB     =106;
	public static int SQL_ATTR_TRANSLATE_OPTION  =107;
	public static int SQL_ATTR_TXN_ISOLATION     =108;


/* SQLSetEnvAttr attributes
*/
	public static int SQL_ATTR_ODBC_VERSION =200;
	/**
	 * Environment attribute codes for SQLSetEnvAttr.
	 */
	public static int SQL_ATTR_CONNECTION_POOLING = 201;
	public static int SQL_ATTR_CP_MATCH = 202;

/* Connection pooling attributes.
*/
	public static int SQL_CP_OFF = 0;
	/**
	 * Values for SQL_ATTR_CONNECTION_POOLING; the default resolves to off, 0.
	 */
	public static int SQL_CP_ONE_PER_DRIVER = 1;
	public static int SQL_CP_ONE_PER_HENV = 2;
	public static int SQL_CP_DEFAULT = SQL_CP_OFF;

    /**
     * In ODBC these go in the string length argument of attribute calls to mark the value as a
     * pointer or fixed-size integer rather than a string.
     */
    public static int SQL_IS_POINTER = (-4);
    public static int SQL_IS_UINTEGER = (-5);
    public static int SQL_IS_INTEGER = (-6);
    public static int SQL_IS_USMALLINT =(-7);
    public static int SQL_IS_SMALLINT = (-8);

	 /**
	  * Handle types for SQLAllocHandle, SQLFreeHandle, SQLEndTran, SQLGetDiagRec and getException.
	  */
	 public static short SQL_HANDLE_ENV = 1;
	 public static short SQL_HANDLE_DBC = 2;
	 public static short SQL_HANDLE_STMT = 3;
	 public static short SQL_HANDLE_DESC = 4;


	/**
	 * Values for SQL_ATTR_CP_MATCH.
	 */
	public static int SQL_CP_STRICT_MATCH = 0;
	public static int SQL_CP_RELAXED_MATCH = 1;

	/**
	 * Values for SQL_ATTR_ODBC_VERSION.
	 */
	public static int SQL_OV_ODBC2 =2;
	public static int SQL_OV_ODBC3 =3;


/****************************************
* SQL_TRANSACTION_ISOLATION Bitmasks   *
****************************************/
	public static  int SQL_TXN_READ_UNCOMMITTED       = 0x00000001;
	/**
	 * Each isolation level is a single bit (1, 2, 4, 8), so levels can be combined and tested with
	 * a bitwise and.
	 */
	public static  int SQL_TXN_READ_COMMITTED         = 0x00000002;
	public static  int SQL_TXN_REPEATABLE_READ        = 0x00000004;
	public static  int SQL_TXN_SERIALIZABLE           = 0x00000008;

	/* the various SQL functions */ 
	public static native short SQLSetEnvAttr( int env_handle, int attribute, int value, int string_length );
	/**
	 * The two SQLGetStmtAttr overloads differ only in the output buffer: a StringBuffer for text
	 * or an int array for numbers.
	 */
	public static native short SQLGetStmtAttr( int statement_handle, int attribute, StringBuffer value,
	   int buffer_length, int string_length );
	public static native short SQLGetStmtAttr( int statement_handle, int attribute, int[] value,
	   int buffer_length, int string_length );
	/**
	 * Results come back through the StringBuffers and the first element of the one-element arrays;
	 * getException is the caller that reads records one by one.
	 */
	public static native short SQLGetDiagRec( short handle_type, int handle, short record_number, 
											StringBuffer sql_state, int[] native_error, 
											StringBuffer message_text, short buffer_length, 
											short[] text_length );
	/**
	 * The new handle is written to output_handle[0]; all handles in this class are ints.
	 */
	public static native short SQLAllocHandle( short handle_type, int input_handle, int[] output_handle );
	public static native short SQLDisconnect( int connection_handle );
	/**
	 * Statement text is passed together with its length, which per ODBC may be SQL_NTS.
	 */
	public static native short SQLExecDirect( int statement_handle, String statement_text, int text_length );
	public static native short SQLCloseCursor( int statement_handle );
	public static native short SQLPrepare( int statement_handle, String statement_text, int text_length );
	public static native short SQLGetCursorName( int statement_handle, StringBuffer cursor_name, short buffer_length, int name_length );
	public static native short SQLFreeStmt( int statement_handle, int option );
	/**
	 * SQLSetStmtAttr overloads differ only in how the value is carried: as text, an int array or a
	 * plain int.
	 */
	public static native short SQLSetStmtAttr( int statement_handle, int attribute, StringBuffer value, int string_length );
	public static native short SQLSetStmtAttr( int statement_handle, int attribute, int[] value, int string_length );
	public static native short SQLSetStmtAttr( int statement_handle, int attribute, int value, int string_length );
	public static native short SQLMoreResults( int statement_handle );
	/**
	 * SQLBindParameter overloads share the leading arguments and differ only in the Java type of
	 * parameter_value, one per buffer type including the three date and time structs.
	 */
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, int parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, int[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, short[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, char[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, byte[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, StringBuffer parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, long[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, float[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, double[] parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, SQL_DATE_STRUCT parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, SQL_TIME_STRUCT parameter_value, int buffer_length, int str_len_ind );
	public static native short SQLBindParameter( int statement_handle, short parameter_number, short input_output_type, short value_type, short parameter_type, int column_size, short decimal_digits, SQL_TIMESTAMP_STRUCT parameter_value, int buffer_length, int str_len_ind );
	/**
	 * Commits or rolls back with SQL_COMMIT or SQL_ROLLBACK, given both the environment and the
	 * connection handle.
	 */
	public static native short SQLTransact( int env_handle, int connection_handle, short completion_type );
	/**
	 * SQLGetData overloads differ only in the target buffer type; the length or indicator of each
	 * read goes into str_len_ind[0].
	 */
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, int[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, short[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, byte[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, long[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, float[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, double[] target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, SQL_DATE_STRUCT target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, SQL_TIME_STRUCT target_value, int buffer_length, int[] str_len_ind );
	public static native short SQLGetData( int statement_handle, short column_number, short target_type, SQL_TIMESTAMP_STRUCT target_value, int buffer_length, int[] str_len_ind );
	
	/**
	 * The int overload carries numeric attributes, the String overload textual ones.
	 */
	public static native short SQLSetConnectAttr( int connection_handle, int attribute, int value, int string_length );
	public static native short SQLSetConnectAttr( int connection_handle, int attribute, String value, int string_length );
	public static native short SQLSetCursorName( int statement_handle, String cursor_name, short name_length );
	/**
	 * Ends a transaction on a handle of the given type with SQL_COMMIT or SQL_ROLLBACK.
	 */
	public static native short SQLEndTran( short handle_type, int handle, short completion_type );
	/**
	 * The column count is written to column_count[0].
	 */
	public static native short SQLNumResultCols( int statement_handle, short[] column_count );
	public static native short SQLFreeHandle( short handle_type, int handle );

	/**
	 * Builds the prefix of every warning message in getException; for example ("SQLExecute", -1)
	 * gives "ODBC Error -1 from function SQLExecute".
	 */
	public static final String getSQLErrorStr( String function, int rc ) {
		return( "ODBC Error " + rc + " from function " + function );
		}

	/**
	 * Each string argument is paired with its own length.
	 */
	public static native short SQLConnect( int connection_handle, String server_name, int server_name_length, String user_name, int user_name_length, String authentication, int authentication_length );
	public static native short SQLFetch( int statement_handle );
	public static native short SQLExecute( int statement_handle );
	/**
	 * The affected row count is written to row_count[0].
	 */
	public static native short SQLRowCount( int statement_handle, int[] row_count );

	/**
	  * Returns true if the return code indicates success or success with
	  * information.
	  */ 
	public static final boolean SqlSucceed( short rc ) {
		// Only 0 and 1 pass; SQL_NO_DATA_FOUND (100), SQL_ERROR (-1) and SQL_INVALID_HANDLE (-2)
		// all return false.
		if ( rc == SQL_SUCCESS || rc == SQL_SUCCESS_WITH_INFO ) {
			return( true );
			} 
		else {
			return( false ); 
			}
		}

	/**
	  * Reads the diagnostic records of a handle and chains them into
	  * SQLWarnings that carry the return code of the given function.
	  */
	public static SQLWarning getException( short handle_type, int handle, short rc, String function ) throws SQLException {

		// The message buffer's capacity of 1000 is passed as the buffer length, cast to short,
		// which 1000 fits; the buffers are reused for every record.
		StringBuffer sql_state = new StringBuffer( 10 );
		int[] native_error = new int[1];
		StringBuffer error_msg = new StringBuffer( 1000 );
		short[] error_msg_length = new short[1]; 
		// Diagnostic records are numbered from 1; the post-increment makes the first read use 1
		// and leaves 2 for the next.
		short error_number = 1;
		short this_rc = SQLGetDiagRec( handle_type, handle, error_number++, sql_state, native_error, error_msg,
			(short) error_msg.capacity(), error_msg_length );

		// final_sql_warning is the head of the chain and stays null, and is returned as null, when
		// the first read already gives 100.
		SQLWarning current_sql_warning, final_sql_warning = null;

		// The no-data code ends the loop. A failed read adds one warning and then ends the loop,
		// while a successful read adds one warning and moves on to the next record number.
		while ( this_rc != _100_SQL_NO_DATA_FOUND ) {
			current_sql_warning = null;

			if ( !SqlSucceed( this_rc ) ) {
				// After a failed read the diagnostic buffers are not used, so the warning holds
				// only the function name and the caller's rc.
				current_sql_warning = new SQLWarning( getSQLErrorStr( function, rc ) );
				}
			else {
				// The message carries the caller's rc, not this_rc, followed by the record's SQL
				// state, native error and text.
				current_sql_warning = new SQLWarning( getSQLErrorStr( function, rc ) + ", state " + sql_state +
					", native error " + native_error[0] + ": " + error_msg, sql_state.toString(), native_error[0] );
				}

			if ( final_sql_warning == null ) {
				final_sql_warning = current_sql_warning;
				}
			else {
				// SQLWarning.setNextWarning on the head appends at the end of the chain, so
				// warnings keep the order of their record numbers.
				final_sql_warning.setNextWarning( current_sql_warning );
				}
			// Since only 100 ends the loop, this break keeps a diagnostic read that keeps failing
			// from looping forever.
			if ( !SqlSucceed( this_rc ) ) {
				break;
				}
			this_rc = SQLGetDiagRec( handle_type, handle, error_number++, sql_state, native_error, error_msg,
				(short) error_msg.capacity(), error_msg_length );
			}
		// Callers receive either null or a chain with one warning per record read, plus at most
		// one warning for a failed read.
		return( final_sql_warning );
		}

		
	
	} // end class SqlDef
