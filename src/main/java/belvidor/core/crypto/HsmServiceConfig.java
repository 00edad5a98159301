/*
 * Reads the default HSM's settings from the database through the stored procedure
 * crypto_hsms_get_default and holds them in a read-only value object. The private constructor
 * leaves the static factory as the only way to build an instance. The factory reads one row by
 * column position, turns the type text into an HsmType, and the constructor swaps zero timeouts
 * for the class defaults.
 */
package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

public class HsmServiceConfig
{
/**
 * Returns null when the procedure yields a result set with no rows. Throws XSoftwareFailure when
 * it yields no result set at all, and wraps any SQLException in XCryptoDatabaseFailure. Only the
 * first row is read, using columns 1 to 9.
 */
public static HsmServiceConfig
	getDefaultHsmConfig()
	throws XCrypto
{
	Connection con = null;
	CallableStatement call_stmt = null;
	ResultSet rs = null;

	String db_hsm_type = null;
	String db_description = null;
	String db_address = null;
	int db_port = 0;
	String db_parameters = null;
	int db_is_default = 0;
	int device_timeout_short = 0;
	int device_timeout_long = 0;
	int device_timeout_manual = 0;
	boolean default_hsm_returned = false;
	
	try
	{
		con = JdbcUtils.getConnection();

		call_stmt = con.prepareCall("{call crypto_hsms_get_default}");
		// execute() returns true only when the first result is a result set. An update count
		// leaves the flag false, and that leads to the "not configured" failure after cleanup.
		default_hsm_returned = call_stmt.execute();
		if (default_hsm_returned)
		{
			rs = call_stmt.getResultSet();

			if (!rs.next())
			{
				// Resources are released before the early return, and the finally block still runs
				// cleanup afterwards.
				JdbcUtils.commitAndClose(con, call_stmt, rs);
				return null;
			}
			else
			{
				db_hsm_type = rs.getString(1);
				db_description = rs.getString(2);
				db_address = rs.getString(3);
				db_port = rs.getInt(4);
				db_parameters = rs.getString(5);
				db_is_default = rs.getInt(6);
				device_timeout_short = rs.getInt(7);
				device_timeout_long = rs.getInt(8);
				device_timeout_manual = rs.getInt(9);
			}
		}
		JdbcUtils.commitAndClose(con, call_stmt, rs);
	} catch (java.sql.SQLException sql_ex)
	{
		throw new XCryptoDatabaseFailure(sql_ex, "Retrieve the default HSM type.");
	} finally
	{
		try
		{
			// Cleanup runs on every path. Its own SQLException is only recorded, so it cannot
			// replace the database failure thrown above.
			JdbcUtils.cleanup(con, call_stmt, rs);
		} catch (SQLException ex)
		{
			EventRecorder.recordEvent(ex);
		}
	}

	if(!default_hsm_returned)
	{
		throw new XSoftwareFailure("Default HSM not configured.");
	}

	// Null or all-space type text resolves to CryptoManager's default type, and unrecognised text
	// resolves to INVALID.
	belvidor.core.crypto.HsmType type = belvidor.core.crypto.HsmType.getFromValue(db_hsm_type);
	// Any nonzero column value counts as default, for example 1 or -1.
	boolean is_default = db_is_default != 0;

	return new HsmServiceConfig(type, db_description, db_address, db_port, db_parameters, is_default, device_timeout_short, device_timeout_long, device_timeout_manual);
}

private HsmServiceConfig(belvidor.core.crypto.HsmType type, String description, String address, int port, String parameters, boolean is_default, int timeout_short, int timeout_long, int timeout_manual)
{
	this.type = type;
	this.description = description;
	this.address = address;
	this.port = port;
	this.is_default = is_default;
	this.parameters = parameters;
	// A stored zero means the default, so timeout_short 0 becomes 2000 ms while 1500 stays 1500.
	// Negative values are kept as they are.
	this.timeout_short = timeout_short == 0 ? DEFAULT_SHORT_TIMEOUT_VALUE_IN_MS : timeout_short;
	this.timeout_long = timeout_long == 0 ? DEFAULT_LONG_TIMEOUT_VALUE_IN_MS : timeout_long;
	this.timeout_manual = timeout_manual == 0 ? DEFAULT_MANUAL_TIMEOUT_VALUE_IN_MS : timeout_manual;
}

public belvidor.core.crypto.HsmType
	getType()
{
	return type;
}

public String 
	getDescription()
{
	return description;
}

public String 
	getAddress()
{
	return address;
}

public String
	getParameters()
{
	return parameters;
}

public int
	getPort()
{
	return port;
}

public boolean
	isDefault()
{
	return is_default;
}

int
	getShortTimeout()
{
	return timeout_short;
}

int
	getDefaultTimeout()
{
	// Returns the long-timeout constant, 5000 ms, not the configured timeout_long.
	return DEFAULT_LONG_TIMEOUT_VALUE_IN_MS;
}

int
	getLongTimeout()
{
	return timeout_long;
}

int
	getManualTimeout()
{
	return timeout_manual;
}

private String description;

private String address;

private belvidor.core.crypto.HsmType type;

private int port;

private String parameters;

private boolean is_default;

private int timeout_short;

private int timeout_long;

private int timeout_manual;


public static final int DEFAULT_SHORT_TIMEOUT_VALUE_IN_MS = 2000;
public static final int DEFAULT_LONG_TIMEOUT_VALUE_IN_MS = 5000;
public static final int DEFAULT_MANUAL_TIMEOUT_VALUE_IN_MS = 120000;
public static final int DEFAULT_MAX_REQ_TIMEOUTS_PER_CONNECTION = 3;
}
