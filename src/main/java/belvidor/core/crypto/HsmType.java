/*
 * Builds an extensible enumeration of HSM types on EnumType. The static initializer creates six
 * built-in instances and then reads crypto_hsm_types_get_all, creating an instance for each name
 * that matches no built-in value. getFromValue maps text back to an instance, and blank text
 * yields CryptoManager's default type. Loading the class therefore needs a database connection,
 * and the XSoftwareFailure thrown when no result set comes back aborts class initialization.
 */
package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.EnumType;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

public final class HsmType extends EnumType
{
public static HsmType INVALID;
public static HsmType ATALLA;
public static HsmType MCM;
public static HsmType RACAL;
public static HsmType TSM310;
public static HsmType TSM410;

static
{
	INVALID = new HsmType("INVALID");
	ATALLA = new HsmType("Atalla NSP");
	MCM = new HsmType("Incognito TSM");
	RACAL = new HsmType("Thales RG7000");
	TSM310 = new HsmType("Incognito TSM310");
	TSM410 = new HsmType("Incognito TSM410");
	// Must run after the six fields are assigned, because addCustomHsmTypes compares database
	// names against their values.
	addCustomHsmTypes();
}

private static void
	addCustomHsmTypes()
{
	// The standard HSM types are declared and instantiated above.
	// Any additional (custom) HSM types are read from the database.
	Connection con = null;
	CallableStatement call_stmt = null;
	ResultSet rs = null;
	
	boolean hsm_types_retrieved = false;
	try
	{
		con = JdbcUtils.getConnection();

		call_stmt = con.prepareCall("{call crypto_hsm_types_get_all}");
		// False when the first result is not a result set, which makes the method throw after
		// cleanup.
		hsm_types_retrieved = call_stmt.execute();
		if (hsm_types_retrieved)
		{
			rs = call_stmt.getResultSet();
			while (rs.next())
			{
				String db_hsm_type = rs.getString(1);
				// If the HSM type is not one of the standard ones, then create it:
				if (!(ATALLA.value.equals(db_hsm_type) ||
				      MCM.value.equals(db_hsm_type) ||
				      RACAL.value.equals(db_hsm_type) ||
				      TSM310.value.equals(db_hsm_type) ||
				      TSM410.value.equals(db_hsm_type) ||
				      INVALID.value.equals(db_hsm_type)))
				{
					// By instantiating the object we create/register it with the base class:
					new HsmType(db_hsm_type);
				}
			}
		}
		JdbcUtils.commitAndClose(con, call_stmt, rs);
	}
	catch (Exception ex)
	{
		XCryptoConfigError x = new XCryptoConfigError("The custom HSM types could not be retrieved from the database.");
		x.initCause(ex);
		// Read failures are only recorded, so types created before the failure stay registered. If
		// the failure came before execute() returned true, the flag is still false and the check
		// below throws.
		EventRecorder.recordEvent(ex);
	}	
	finally
	{
		try
		{
			JdbcUtils.cleanup(con, call_stmt, rs);
		}
		catch (SQLException ex)
		{
			EventRecorder.recordEvent(ex);
		}
	}
	
	if (!hsm_types_retrieved)
	{
		throw new XSoftwareFailure("No HSM types configured.");
	}
}
	
protected HsmType(String value)
{
	super(value);
}

/**
 * Turns the checked ClassNotFoundException into an unchecked error so the call can sit inside an
 * expression.
 */
private static Class classForName(String class_name)
{
	try
	{
		return Class.forName(class_name);
	}
	catch (ClassNotFoundException ex)
	{
		throw new NoClassDefFoundError(ex.getMessage());
	}
}

/**
 * Only three types have legacy codes: 0, 1 and 2. TSM310, TSM410, INVALID and every custom type
 * throw XSoftwareFailure.
 */
public int getLegacyDeviceType()
{
	if(this == ATALLA)
	{
		return 0;
	}
	else if(this == MCM)
	{
		return 1;
	}
	else if(this == RACAL)
	{
		return 2; 
	}
	else
	{
		throw new XSoftwareFailure("Invalid HSM type.");
	}
}

public static HsmType getFromValue(String value)
{
	// Null, "" or all-space text such as "   " selects the default type. If that lookup throws
	// XCrypto, the result is INVALID.
	if ((value == null) || stringIsEmpty(value))
	{
		try
		{
			return CryptoManager.getDefaultHsmType();
		}
		catch (XCrypto ex)
		{
			return INVALID;
		}
	}
	
	// The Class object is resolved on the first call and cached in hsmTypeClass for later calls.
	HsmType element = (HsmType)EnumType.getFromValue(hsmTypeClass != null ? hsmTypeClass : (hsmTypeClass = classForName("belvidor.core.crypto.HsmType")), value);
	
	if (element == null)
	{
		return INVALID;
	}
	else
	{
		return element;
	}
}

/**
 * Only the space character counts as blank, so "\t" returns false.
 */
private static boolean stringIsEmpty(String some_string)
{
	if (some_string == null)
	{
		return true;
	}
	for (int i = 0; i < some_string.length(); ++i)
	{
		if (some_string.charAt(i) != ' ')
		{
			return false;
		}
	}
	return true;
}

private static Class hsmTypeClass;
} // End of public class HsmType
