package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

public class DesKeyContents
{

                 
  // retrieve configuration items through this object
  //
private DesKeyConfiguration config;

  // key values held on the key
  //
private String check_value;
private String value_under_ksk;
private String value_under_parent;
private String check_digits;

public String getParentName()        { return config.getParentName(); }
public void   setIbmPinSchemeName(String ibm_pin_scheme_name) { config.setIbmPinSchemeName(ibm_pin_scheme_name); }
public String getIbmPinSchemeName() { return config.getIbmPinSchemeName(); }

public DesKeyContents getParentKeyContents()
  throws     XCrypto
{
  // Callers of this form get the parent even when it holds no key value.
  return getParentKeyContents (true);  // empty parent allowed
}

/**
 * Each call builds a new object from the stored parent, so changes made to one returned parent are
 * not seen by another. Throws XNoParentKeyConfigured when this key has no parent name, and
 * XKeyEmpty only when empty parents are not allowed.
 */
public DesKeyContents getParentKeyContents (boolean empty_parent_allowed)
	throws XCrypto
{
	String parent_name = getParentName();
	if (parent_name == null)
	{ throw new XNoParentKeyConfigured (getName()); }
	DesKeyContents dkc = new DesKeyContents(parent_name);
	if ( (!empty_parent_allowed) && dkc.isEmpty())
	{ throw new XKeyEmpty(parent_name); }
	return dkc;
}

public int    getStorageScheme()       { return config.getStorageScheme(); }
public String getCustomClassUniqueName()    { return config.getCustomClassUniqueName(); }

public void setStorageScheme (int storage_scheme) { config.setStorageScheme(storage_scheme); }
public void setCustomClassUniqueName (String custom_class_unique_name) { config.setCustomClassUniqueName(custom_class_unique_name); }

public String getValueUnderParent()  { return this.value_under_parent; }
public void   setValueUnderParent(String value_under_parent) { this.value_under_parent = value_under_parent; }

                                          
  // mapTypeToDb..............................................................
  // Maps a KeyType to the DB equivalent.
  //
static int mapTypeToDb (DesKeyType type)
{
	// These codes must stay in step with mapTypeFromDb; KWA is 1 and KWP is 2, and code 4 is not
	// used.
	if      (type == DesKeyType.KEK   ) return 0;
	else if (type == DesKeyType.KWP   ) return 2;
	else if (type == DesKeyType.KWA   ) return 1;
	else if (type == DesKeyType.KVP   ) return 3;
	else if (type == DesKeyType.KVC   ) return 5;
	else if (type == DesKeyType.BDK   ) return 6;
	else if (type == DesKeyType.CAK   ) return 7;
	else if (type == DesKeyType.CUSTOM) return 100;
	else if (type == DesKeyType.EMK)    return 8;
	else if (type == DesKeyType.ECK)    return 9;
	else throw new XInvalidParameter("mapTypeToDb", "type", type.toString());
}

  // mapPinBlockFormatFromDb..................................................
  // Maps a Pin Block Format from the DB equivalent.
  // Outcome::
  //	 succeed.... return Pin Block Format
  //	 fail....... throw XCrypto (meaning there is an invalid mapping)
  //
static PinBlockFormat mapPinBlockFormatFromDb (int pin_block_format)
  throws     XCrypto
{
	switch (pin_block_format)
	{
	  // Codes 0 to 12 must mirror mapPinBlockFormatToDb; any other stored code is rejected.
	  case 0:  return PinBlockFormat.NONE;
	  case 1:  return PinBlockFormat.ANSI_X98;
	  case 2:  return PinBlockFormat.ISO_1;
	  case 3:  return PinBlockFormat.VISA_2;
	  case 4:  return PinBlockFormat.VISA_3;
	  case 5:  return PinBlockFormat.VISA_4;
	  case 6:  return PinBlockFormat.IBM_4704;
	  case 7:  return PinBlockFormat.IBM_3621;
	  case 8:  return PinBlockFormat.OEM_1;
	  case 9:  return PinBlockFormat.ECI_2;
	  case 10: return PinBlockFormat.ECI_3;
	  case 11: return PinBlockFormat.DOCUTEL_1;
	  case 12: return PinBlockFormat.DOCUTEL_3;
	  default: throw new XInvalidParameter ("mapPinBlockFormatFromDb", "pin_block_format", String.valueOf(pin_block_format));
	}
}

  // mapCheckValueFromDb......................................................
  // Maps a check value from the DB equivalent.
  // Outcome::
  //	 succeed.... null (if stored value is empty), otherwise db value
  //	 fail....... n/a, cannot fail
  //
static String mapCheckValueFromDb(String db_check_value)
{
	if (isNullField(db_check_value))
	{ return null; }
	else
	{ return db_check_value; }
}
                       
  // mapKeyFromDb.............................................................
  // Maps key value from DB equivalent.
  // Outcome::
  //	 succeed.... null (if key is flagged empty or stored value is empty),
  //	             otherwise db value
  //	 fail....... n/a, cannot fail
  //
static String mapKeyFromDb(String db_key, int db_is_empty, DesKeyLength length)
{
	// adjust 32/48 bytes key to correct size
	//
	if ( (length == DesKeyLength.SINGLE) && (db_key.length() > 16) )
	{ db_key = Convert.resize(db_key, 16, '0', true); }
	else if ( (length==DesKeyLength.DOUBLE) && (db_key.length() > 32) )
	{ db_key = Convert.resize(db_key, 32, '0', true); }

	// A key counts as present only when the empty flag is 0 and the stored string is not "";
	// either condition alone yields null.
	if ((db_is_empty == 0) && (!isNullField(db_key)))
	{ return db_key; }
	else
	{ return null; }
}

  // mapCheckDigitsToDb.......................................................
  // Maps check digits to the DB equivalent; null is stored as an empty
  // string.
  //
static String mapCheckDigitsToDb(String check_digits)
{
	// Null is stored as "", which mapCheckDigitsFromDb turns back into null.
	if (check_digits == null)
		return "";
	else
		return check_digits;
}

public Parity getParity()            { return config.getParity(); }
public void   setParity(Parity parity) { config.setParity(parity); }
                       
  // mapPinBlockFormatToDb....................................................
  // Maps a Pin Block Format to the DB equivalent.
  // A null format is mapped to NONE.
  //
static int mapPinBlockFormatToDb ( PinBlockFormat pin_block_format)
{
	// Null and NONE are both stored as 0, so a null format reads back as NONE.
	if  ( (pin_block_format == null) || (pin_block_format == PinBlockFormat.NONE) ) return 0;
	else if  (pin_block_format == PinBlockFormat.ANSI_X98) return 1;
	else if  (pin_block_format == PinBlockFormat.ISO_1)          return 2;
	else if  (pin_block_format == PinBlockFormat.VISA_2)    return 3;
	else if  (pin_block_format == PinBlockFormat.VISA_3)    return 4;
	else if  (pin_block_format == PinBlockFormat.VISA_4)    return 5;
	else if  (pin_block_format == PinBlockFormat.IBM_4704)        return 6;
	else if  (pin_block_format == PinBlockFormat.IBM_3621)        return 7;
	else if  (pin_block_format == PinBlockFormat.OEM_1)     return 8;
	else if  (pin_block_format == PinBlockFormat.ECI_2)          return 9;
	else if  (pin_block_format == PinBlockFormat.ECI_3)          return 10;
	else if  (pin_block_format == PinBlockFormat.DOCUTEL_1) return 11;
	else if  (pin_block_format == PinBlockFormat.DOCUTEL_3) return 12;
	else throw new XInvalidParameter ("mapPinBlockFormatToDb", "pin_block_format", pin_block_format.toString());
}

  // mapCheckValueToDb........................................................
  // This method always succeeds.  The only exception is if check_value is
  // null - these cases will be mapped to an empty string
  //
static String mapCheckValueToDb(String check_value)
{
	// Null is stored as "", which mapCheckValueFromDb turns back into null.
	if (check_value == null)
	{ return ""; }
	else
	{ return check_value; }
}

public DesKeyLength getLength()  { return config.getLength(); }

  // mapKeyToDb...............................................................
  // The purpose of this method is to map a key (could be null) for storing
  // it into the database.
  //
static String mapKeyToDb(String key)
{
	// Null is stored as "", which mapKeyFromDb turns back into null.
	if (key == null)
	{ return ""; }
	else
	{ return key; }
}

public DesKeyVariant getVariantType() { return config.getVariant(); }

public void setKeyType(DesKeyType type)
{
	config.setType(type);
}

public void setVariantType(DesKeyVariant variant)
{
	// Null is stored as NONE, so getVariantType() never returns null after this setter.
	if (variant == null)
	{ variant = DesKeyVariant.NONE; }
	config.setVariant(variant);
}

public void setVolatile()
{
	config.setVolatile();
}

protected
void insert()
  throws     XCryptoDatabaseFailure
{
	// Volatile keys live only in memory, so nothing is written.
	if (isVolatile())
	{ return; } // just bail out
	Connection cn = null;
	CallableStatement stmt = null;
	int i;       

	// Each attempt opens its own connection; handleException either lets the loop try again or
	// rethrows, and a rethrow is reported as XCryptoDatabaseFailure carrying the original
	// exception.
	JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
    while (r_mgr.shouldAttemptProcessing())
    {
		try
		{
			try
			{
				i=1;

				cn = JdbcUtils.getConnection();
				// Parameters are bound by position through i, 1 to 19, and must follow the
				// procedure's argument order; adding, removing or reordering a setter shifts every
				// later argument.
				stmt = cn.prepareCall("{call crypto_dea1_keys_insert (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?, ?)}");
				stmt.setString (i++, getName());
				stmt.setString (i++, getParentName());
				stmt.setInt    (i++, mapTypeToDb(getType()));
				stmt.setInt    (i++, mapParityToDb(getParity()));
				stmt.setString (i++, mapCheckValueToDb(check_value));
				stmt.setInt    (i++, mapLengthToDb(getLength()));
				stmt.setInt    (i++, isEmpty() ? 1 : 0);
				stmt.setInt    (i++, mapPinBlockFormatToDb(getPinBlockFormat()));
				stmt.setString (i++, mapKeyToDb(value_under_ksk));
				stmt.setString (i++, mapKeyToDb(value_under_parent));
				stmt.setString (i++, mapCheckDigitsToDb(check_digits));

				// track key variant type and the domain setting
				//
				stmt.setString (i++, getVariantType().getValue());
				stmt.setInt    (i++, mapDomainToDb(getDomain()));
				stmt.setString (i++, getVariantType().getValue());


				stmt.setString (i++, getHsmType().getValue());

				// track the storage related items
				//
				stmt.setInt    (i++, getStorageScheme());
				stmt.setString (i++, getCustomClassUniqueName());

				stmt.setString (i++, getAdditionalData());
				stmt.setInt    (i++, getKeyTypeSpecificInfo());
				
				stmt.execute();
				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally
			{
				// make sure to clean up the statement and bring the connection back to the pool
				//
				JdbcUtils.cleanup(cn, stmt);
			}
		}
        catch (java.sql.SQLException e)
        {
			try { r_mgr.handleException (e); }
			catch (SQLException e2) { throw new XCryptoDatabaseFailure(e, "Insert key "+getName()); }
		}
	}
}

public String getAdditionalData() { return config.getAdditionalData(); }
public void   setAdditionalData(String additional_data) { config.setAdditionalData(additional_data); }

  // Clone DesKeyContents under a new name
  //
public DesKeyContents copy (String name)
	throws     XCrypto
{
	// The copy carries only the values passed here: storage scheme and key type specific info
	// become 0, custom class name and additional data become null, and the IBM PIN scheme name is
	// not set. For a stored key the new name must not exist yet, and the copy is not written until
	// insert().
	return new DesKeyContents(name, getParentName(),
			value_under_ksk, value_under_parent, check_digits, check_value,
			getLength(), getType(), getParity(),
			getDomain(), getPinBlockFormat(), isVolatile(), getHsmType(), getVariantType());
}

static DesKeyLength mapLengthFromDb(int length)
	throws     XCrypto
{
	// Stored length codes are DOUBLE 0, SINGLE 1, TRIPLE 2, matching mapLengthToDb.
	switch (length)
	{
		case 0: return DesKeyLength.DOUBLE;
		case 1: return DesKeyLength.SINGLE;
		case 2: return DesKeyLength.TRIPLE;
		default: throw new XInvalidParameter ("mapLengthFromDb", "length", Integer.toString(length));
	}
}

  // mapParityFromDb..........................................................
  // Maps parity from database equivalent to the DesKeyParity
  // Outcome::
  //	 succeed.... return the parity
  //	 fail....... throw XCrypto
  //
static Parity mapParityFromDb(int parity)
  throws     XCrypto
{
	// Stored parity codes are ODD 0, EVEN 1, NONE 2, matching mapParityToDb.
	switch (parity)
	{
		case 2: return Parity.NONE;
		case 0: return Parity.ODD;
		case 1: return Parity.EVEN;
		default: throw new XInvalidParameter ("mapParityFromDb", "parity", Integer.toString(parity));
	}
}

static boolean isNullField(String value)
{
	// Only "" counts as an unset field; a SQL NULL read as Java null passes through the from-DB
	// mappers unchanged.
	if ("".equals(value))
	{ return true; }
	else
	{ return false; }
}

public DesKeyDomain getDomain() { return config.getDomain(); }
public void         setDomain(DesKeyDomain domain)
{
	config.setDomain(domain);
}

/**
 * Key types 0, 1 and 2 (KEK, KWA, KWP) are terminal keys only for sub type 1 and zone keys
 * otherwise; CUSTOM (100) also maps sub type 0 to zone and any other sub type to NONE; all other
 * types have no domain.
 */
static DesKeyDomain mapDomainFromDb(int sub_type, int key_type)
{
	switch (key_type)
	{
		case 0:     // fall through
		case 1:     // fall through
		case 2:
			if (sub_type == 1) return DesKeyDomain.TERMINAL;
			else return DesKeyDomain.ZONE;
		case 100:
			if (sub_type == 1) return DesKeyDomain.TERMINAL;
			else if (sub_type == 0) return DesKeyDomain.ZONE;
			else return DesKeyDomain.NONE;
		default:
			return DesKeyDomain.NONE;
	}
}

static int mapLengthToDb(DesKeyLength length)
{
	if (length==DesKeyLength.SINGLE) return 1;
	if (length==DesKeyLength.DOUBLE) return 0;
	if (length==DesKeyLength.TRIPLE) return 2;
	throw new XInvalidParameter("mapLengthNewToOld", "length", length.toString());
}

public String getValueUnderKsk()     { return value_under_ksk; }
public void   setValueUnderKsk(String value_under_ksk) { this.value_under_ksk = value_under_ksk; }

static int mapParityToDb (Parity parity)
{
	if      (parity == Parity.NONE) return 2;
	else if (parity == Parity.ODD ) return 0;
	else if (parity == Parity.EVEN) return 1;
	throw new XInvalidParameter("mapParityToDb", "parity", parity.toString());
}

public HsmType getHsmType()          { return config.getHsmType(); }
public void    setHsmType (HsmType hsm_type)
{
	config.setHsmType(hsm_type);
}

public String getCheckValue()        { return check_value; }
public void   setCheckValue(String check_value) { this.check_value = check_value; }

protected
void update()
  throws     XCryptoDatabaseFailure
{
	// Volatile keys live only in memory, so nothing is written.
	if (isVolatile())
	{ return; } // just bail out

	Connection cn = null;
	CallableStatement stmt = null;
	int i;

	JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
  	while (r_mgr.shouldAttemptProcessing())
	{
		try
		{
			try
			{
				i=1;
				cn = JdbcUtils.getConnection();
				// Same 19 arguments in the same order as the insert call; both lists must change
				// together.
				stmt = cn.prepareCall("{call crypto_dea1_keys_update (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)}");
				stmt.setString (i++, getName());
				stmt.setString (i++, getParentName());
				stmt.setInt    (i++, mapTypeToDb(getType()));
				stmt.setInt    (i++, mapParityToDb(getParity()));
				stmt.setString (i++, mapCheckValueToDb(check_value));
				stmt.setInt    (i++, mapLengthToDb(getLength()));
				stmt.setInt    (i++, isEmpty() ? 1 : 0);
				stmt.setInt    (i++, mapPinBlockFormatToDb(getPinBlockFormat()));
				stmt.setString (i++, mapKeyToDb(value_under_ksk));
				stmt.setString (i++, mapKeyToDb(value_under_parent));
				stmt.setString (i++, mapCheckDigitsToDb(check_digits));

				// track key variant type and the domain setting
				//
				stmt.setString (i++, getVariantType().getValue());
				stmt.setInt    (i++, mapDomainToDb(getDomain()));
				stmt.setString (i++, getVariantType().getValue());

				stmt.setString (i++, getHsmType().getValue());

				// track the storage related items
				//
				stmt.setInt    (i++, getStorageScheme());
				stmt.setString (i++, getCustomClassUniqueName());

				stmt.setString (i++, getAdditionalData());
				stmt.setInt    (i++, getKeyTypeSpecificInfo());

				stmt.execute();
				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally
			{
				// make sure to clean up the statement and bring the connection back to the pool
				//
				JdbcUtils.cleanup(cn, stmt);
			}
		}
		catch (java.sql.SQLException e)
		{
			try { r_mgr.handleException (e); }
			catch (SQLException e2) { throw new XCryptoDatabaseFailure(e, "Update key "+getName()); }
		}
	}
}

public void setKeyLength(DesKeyLength length)
{
	config.setKeyLength(length);
}

public boolean isVolatile()
{
	return config.isVolatile();
}

protected
void retrieve(String name)
	throws     XCrypto
{
	// A volatile key has no stored row; the fields keep whatever the caller set.
	if (isVolatile())
	{ return; } // just pretend something happened

	Connection cn = null;
	CallableStatement stmt = null;
	ResultSet rs = null;
	int i;

	int db_is_empty = 0;
	String  db_parent_name;
	int     db_key_type;
	int     db_parity;
	String  db_check_value;
	int     db_key_length;
	int     db_pin_block_format;
	String  db_value_under_ksk;
	String  db_value_under_parent;
	String  db_check_digits;
	String  db_key_space;
	int     db_key_subtype;
	String  db_variant_type;
	String  db_hsm_type;
	String  db_ibm_pin_scheme;
	int    db_storage_scheme;
	String  db_unique_name;
	String  db_additional_data;
	int     db_key_type_specific_info;

	JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
  	while (r_mgr.shouldAttemptProcessing())
	{
		try
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea1_keys_get (?)}");
				stmt.setString(1, name);
				// The procedure must return a result set; a missing one is a software failure,
				// while an empty one means the key is unknown.
				if (!stmt.execute())
				{ throw new XSoftwareFailure("No result set to returned."); }
				rs = stmt.getResultSet();
				if (rs.next())
				{                     
					try
					{
						i=1;
						
						// Columns are read by position and this order differs from the insert
						// argument order; the key space comes at column 12, ahead of the unused
						// domain column.
						rs.getString(i++); // key name - already known, ignore

						db_parent_name = rs.getString(i++);
						db_key_type    = rs.getInt(i++);
						db_parity      = rs.getInt(i++);
						db_check_value = rs.getString(i++);
						db_key_length = rs.getInt(i++);
						db_is_empty = rs.getInt(i++);
						db_pin_block_format = rs.getInt(i++);
						db_value_under_ksk = rs.getString(i++);
						db_value_under_parent = rs.getString(i++);
						db_check_digits = rs.getString(i++);
						db_key_space = rs.getString(i++);
						rs.getInt(i++); // key_domain - not used, ignore
						db_key_subtype = rs.getInt(i++);
						db_variant_type = rs.getString(i++);
						db_hsm_type = rs.getString(i++);
						db_ibm_pin_scheme = rs.getString(i++);
						db_storage_scheme = rs.getInt(i++);
						db_unique_name = rs.getString(i++);
						
						db_additional_data = rs.getString(i++);
						
						db_key_type_specific_info = rs.getInt(i++);
						if (rs.wasNull())
						{ db_key_type_specific_info = 0;}

						setParentName(db_parent_name);
						setKeyType(mapTypeFromDb(db_key_type));
						setKeyLength(mapLengthFromDb(db_key_length));
						setParity(mapParityFromDb(db_parity));
						setValueUnderKsk(mapKeyFromDb(db_value_under_ksk, db_is_empty, getLength()));
						setValueUnderParent(mapKeyFromDb(db_value_under_parent, db_is_empty, getLength()));
						setCheckDigits(mapCheckDigitsFromDb(db_check_digits));
						setCheckValue(mapCheckValueFromDb(db_check_value));
						setPinBlockFormat(mapPinBlockFormatFromDb(db_pin_block_format));
						setDomain(mapDomainFromDb(db_key_subtype, db_key_type));
						setHsmType (HsmType.getFromValue(db_hsm_type));
						setIbmPinSchemeName(db_ibm_pin_scheme);

						setStorageScheme (db_storage_scheme);
						setCustomClassUniqueName (db_unique_name);

						setAdditionalData(db_additional_data);
						setKeyTypeSpecificInfo(db_key_type_specific_info);

						// no key variant type should be interpreted as a NONE
						//
						if (db_variant_type == null)
						{ setVariantType(DesKeyVariant.NONE); }
						else
						{ setVariantType(DesKeyVariant.getFromValue(db_variant_type)); }

						// get the key space to determine the variant type
						if (getHsmType() == HsmType.MCM)
						{
							DesKeyVariant variant = DesKeyVariant.getFromValue(db_key_space);
							if (variant == DesKeyVariant.INVALID)
							{
								// not a known variant - create one from the key space value
								//
								variant = new DesKeyVariant(db_key_space);
							}
							setVariantType(variant);
						}
					}
					catch (XInvalidParameter xip)
					{
						// Any mapping failure on a stored code is reported as invalid
						// configuration data for this key rather than as a parameter error.
						throw new XInvalidConfigData(getName(), null, null);
					}
				}
				else
				{ throw new XKeyUnknown(name, "DES"); }
			 	JdbcUtils.commitAndClose (cn, stmt, rs);
			}
			finally
			{
				// make sure to clean up the statement and bring the connection back to the pool
				//
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
		catch (java.sql.SQLException e)
		{
			try { r_mgr.handleException (e); }
			catch (SQLException e2) { throw new XCryptoDatabaseFailure (e, "Retrieve key "+getName()); }
		}
	}

	// The stored empty flag wins over the stored values: a key flagged empty loses its values,
	// check digits and check value, even when the columns hold data.
	if (db_is_empty != 0)
	{ clear(); }

}

public String getName()
{
	return config.getName();
}

public DesKeyType getType()
{
	return config.getType();
}

public String getCheckDigits()
{
	return check_digits;
}

public void setCheckDigits(String check_digits)
{
	// Null, up to 6 characters, exactly 9 or exactly 13 are kept as given; any other length is cut
	// to its first 6, so "12345678" becomes "123456".
	if (check_digits == null || check_digits.length() <= 6 || check_digits.length() == 13 || check_digits.length() == 9)
	{ this.check_digits = check_digits; }
	else
	{ this.check_digits = check_digits.substring (0,6); }
}

public boolean isEmpty()
{
	// Emptiness depends only on the value under the KSK; a value under the parent alone still
	// leaves the key empty.
	if ( (value_under_ksk != null) )
	{ return false; }
	else
	{ return true; }
}


/**
 * Blocked so that every instance has a name and a configuration.
 */
private DesKeyContents()
{
	throw new XSoftwareFailure("Constructor DesKeyContents(void) should not be called.");
}

/**
* The constructor retrieves an existing key contents object from the database.
* No existance check is made and an XKeyUnknown exception is thrown if the key
* does not exist.
* @param name the name of the key
*/
public
DesKeyContents (String name)
  throws     XCrypto
{
	// A name is required because it is the database key for every stored procedure call.
	if (name == null)
	{ throw new XInvalidParameter("DesKeyContents", "name", "null"); }
	config = new DesKeyConfiguration (name);
	retrieve(name);
}

public DesKeyContents(String name, DesKeyLength length, DesKeyType type, Parity parity, HsmType hsm_type)
	throws XKeyAlreadyExists
{
	this(name,
		     null, // parent name
		     null, // value under ksk
		     null, // value under parent
		     null, // check digits
		     null, // check value
		     length, type, parity, null, null, false, hsm_type, DesKeyVariant.NONE,0, null, null, 0);
}

public DesKeyContents(String name, String parent_name,
			   String value_under_ksk, String value_under_parent,
			   String check_digits, String check_value,
			   DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
			   boolean is_volatile, HsmType hsm_type, DesKeyVariant variant)
  throws     XKeyAlreadyExists
{
	this(name, parent_name,value_under_ksk, value_under_parent, check_digits,check_value,length, type, parity, domain, pin_block_format, is_volatile,hsm_type,variant,0, null, null, 0);
}

public
DesKeyContents
(
	String name,
	String parent_name,
	String value_under_ksk,
	String value_under_parent,
	String check_digits,
	String check_value,
	DesKeyLength length,
	DesKeyType type,
	Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
	boolean is_volatile, HsmType hsm_type, DesKeyVariant variant, int storage_scheme, int key_type_specific_info
)
  throws     XKeyAlreadyExists
{
	this(name, parent_name,value_under_ksk, value_under_parent, check_digits,check_value,length, type, parity, domain, pin_block_format, is_volatile,hsm_type,variant,storage_scheme,null, null, key_type_specific_info);
}


public DesKeyContents(String name, String parent_name,
			   String value_under_ksk, String value_under_parent,
			   String check_digits, String check_value,
			   DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
			   boolean is_volatile, HsmType hsm_type, DesKeyVariant variant, int storage_scheme)
  throws     XKeyAlreadyExists
{
	this(name, parent_name,value_under_ksk, value_under_parent, check_digits,check_value,length, type, parity, domain, pin_block_format, is_volatile,hsm_type,variant,storage_scheme,null, null, 0);
}

public
DesKeyContents
(
	String name,
	String parent_name,
	String value_under_ksk,
	String value_under_parent,
	String check_digits,
	String check_value,
	DesKeyLength length,
	DesKeyType type,
	Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
	boolean is_volatile, HsmType hsm_type, DesKeyVariant variant, int storage_scheme,
	String custom_class_unique_name, String additional_data
)
  throws     XKeyAlreadyExists
{
	this(name, parent_name,value_under_ksk, value_under_parent, check_digits,check_value,length, type,
		 parity, domain, pin_block_format, is_volatile,hsm_type,variant,storage_scheme,custom_class_unique_name, additional_data, 0);
}

public
DesKeyContents
(
	String name,
	String parent_name,
	String value_under_ksk,
	String value_under_parent,
	String check_digits,
	String check_value,
	DesKeyLength length,
	DesKeyType type,
	Parity parity,
	DesKeyDomain domain, PinBlockFormat pin_block_format,
	boolean is_volatile, HsmType hsm_type, DesKeyVariant variant, int storage_scheme,
	String custom_class_unique_name, String additional_data, int key_type_specific_info
)
  throws     XKeyAlreadyExists
{
	// Duplicate check: a successful retrieve() means a stored key already has this name, so
	// XKeyAlreadyExists is raised; any other XCrypto from retrieve, such as XKeyUnknown, is
	// swallowed and the name counts as free.
	if (name == null)
	{ throw new XInvalidParameter("DesKeyContents", "name", "null"); }
	config = new DesKeyConfiguration (name, parent_name, length, type, domain, parity,pin_block_format, variant,hsm_type,null,is_volatile,storage_scheme,custom_class_unique_name, additional_data, key_type_specific_info);
	if (!is_volatile)
	{
		// can we do a retrieve with this name?
		// for a key entity we do not allow duplicates
		// ... so if we get a result, bail out
		//
		try
		{
			retrieve(name);
			throw new XKeyAlreadyExists(name);
		}
		catch (XCrypto e)
		{
			// if this was our exception - pass on
			//
			if (e instanceof XKeyAlreadyExists)
			{ throw (XKeyAlreadyExists)e; }
		}
	}

	//
	// set the key values as passed in from parameters
	//
	setValueUnderKsk(value_under_ksk);
	// Key values are applied only after the existence check, so nothing retrieve() wrote into them
	// survives.
	setValueUnderParent(value_under_parent);
	setCheckDigits(check_digits);
	setCheckValue(check_value);
}

public int getKeyTypeSpecificInfo() {return config.getKeyTypeSpecificInfo();}
public void setKeyTypeSpecificInfo(int key_type_specific_info) {config.setKeyTypeSpecificInfo(key_type_specific_info);}
public PinBlockFormat getPinBlockFormat() { return config.getPinBlockFormat(); }
public void setPinBlockFormat(PinBlockFormat pin_block_format)
{
	config.setPinBlockFormat(pin_block_format);
}

/**
 * NONE and null are both stored as 0, so for KEK, KWA or KWP a domain of NONE reads back as ZONE.
 */
static int mapDomainToDb(DesKeyDomain domain)
{
	if (domain == DesKeyDomain.ZONE) return 0;
	if (domain == DesKeyDomain.TERMINAL) return 1;

	// by default everything is a zone/interchange key
	//
	return 0;
}

  // mapTypeFromDb............................................................
  // Maps a database key type to a <b>DesKeyType</b> equivalent.
  // Outcome::
  //	 succeed.... return a <b>DesKeyType</b> instance
  //	 fail....... throw an XInvalidParameter
  //
static DesKeyType mapTypeFromDb (int type)
  throws XCrypto
{
	switch (type)
	{
		case 0     : return DesKeyType.KEK;
		case 1     : return DesKeyType.KWA;
		case 2     : return DesKeyType.KWP;
		case 3     : return DesKeyType.KVP;
		case 5     : return DesKeyType.KVC;
		case 6     : return DesKeyType.BDK;
		case 7     : return DesKeyType.CAK;
		case 100   : return DesKeyType.CUSTOM;
		case 8     : return DesKeyType.EMK;
		case 9     : return DesKeyType.ECK;
		default    : throw new XInvalidParameter ("mapTypeFromDb", "type", Integer.toString(type));
	}
}

  // mapCheckDigitsFromDb.....................................................
  // Maps check digits from the DB equivalent.
  // Outcome::
  //	 succeed.... null if value is empty, db value otherwise
  //	 fail....... n/a, cannot fail
  //
static String mapCheckDigitsFromDb(String db_check_digits)
{
	if (isNullField(db_check_digits))
	{ return null; }
	else
	{ return db_check_digits; }
}

protected
void clear()
{
	setValueUnderKsk(null);
	setValueUnderParent(null);
	setCheckDigits(null);
	setCheckValue(null);
}

protected
void delete()
  throws     XCryptoDatabaseFailure
{
	// set these values to null so that this is known even if we don't want to go to the database
	//
	this.value_under_ksk = null;

	if (isVolatile())
	{ return; } // just bail out
	Connection cn = null;
	CallableStatement stmt = null;

	JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
  	while (r_mgr.shouldAttemptProcessing())
	{
		try
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea1_keys_delete (?)}");
				stmt.setString(1, getName());
				stmt.execute();
				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally
			{
				// make sure to clean up the statement and bring the connection back to the pool
				//
				JdbcUtils.cleanup(cn, stmt);
			}
		}
		catch (java.sql.SQLException e)
		{
			try { r_mgr.handleException (e); }
			catch (SQLException e2) { throw new XCryptoDatabaseFailure(e, "Delete key "+getName()); }
		}
	}
}

public void setParentName(String parent_name) { config.setParentName(parent_name); }

}
