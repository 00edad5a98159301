package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Each instance mirrors one row of the crypto_dea1_keys table. key_length is 1 for single length
 * (16 hex chars), 0 for double (32, scheme 'U') and 2 for triple (48, scheme 'T'). The numbering
 * is not ordered by size.
 */
final class RacalDea1Key implements IDea1Key
{
	private String                  name;
	private String                  parent_name;
	private byte                    type;
	private byte                    parity;
	private String                  check_value;
	private int                     key_length;
	private boolean                 is_empty;
	private byte                    pin_block_format;
	private String                  value_under_ksk;
	private String                  value_under_parent;
	private String                  check_digits;
	private String                  key_space_name;
	private byte                    key_space_id;
	private int                     key_sub_type;

	/**
	 * translatePinToLmk
	 * 
	 * Take a PIN block and a primary account number and return the PIN encrypted under the LMK
	 *  
	 * @param pin the PIN block, 16 characters
	 * @param pan the primary account number
	 * @return the PIN encrypted under the LMK
	 * @exception XInputParameterError thrown if input parameters fail integrity checks 
	 * @exception XCryptoCommsFailure 
	 * @exception XCryptoModuleFailure 
	 */
	private String translatePinToLmk(String pin, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
	{
		String pin_under_lmk = null;
		byte[] crypto_msg = new byte[100];
		int len = 0;
		int ix = 0;
		String field = null; 

		if( pin.length() != 16 )
		{
			throw new XInputParameterError("RacalDea1Key.translatePinToLmk", "pin", pin);
		}

		if( type != 2 )
		{
			throw new XDea1KeyInvalidType(name, type);
		}

		if( is_empty )
		{
			throw new XDea1KeyEmpty(name);
		}

		// Only the five formats accepted by create for type 2 map to a code. Any other format
		// fails with 98 before anything is sent.
		String pinblock_fmt = findRacalPinBlockFormat(pin_block_format);

		if (pinblock_fmt == null)
			throw new XCryptoModuleFailure("Translate Pin To Lmk", "", 98);

		//--- build string ---
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		String command_code;

		if (key_sub_type == 0)
		{
			"JE".getBytes(0, 2, crypto_msg, len);
			len += 2;
			command_code = "JE";
		}
		else
		{
			"JC".getBytes(0, 2, crypto_msg, len);
			len +=2;
			command_code = "JC";
		}

		// A key_length other than 0, 1 or 2 adds no key field, and the rest of the message shifts
		// left. The largest message (triple key, format 5) is 8+2+49+16+2+18+1 = 96 bytes, which
		// fits the 100-byte buffer.
		if( key_length == 1 )
		{
			value_under_ksk.getBytes(0, 16, crypto_msg, len);
			len += 16;
		}
		else if( key_length == 0 )
		{
			crypto_msg[len] = (byte)'U';
			len++;

			value_under_ksk.getBytes(0, 32, crypto_msg, len);
			len += 32;
		}
		else if( key_length == 2 )
		{
			crypto_msg[len] = (byte)'T';
			len++;

			value_under_ksk.getBytes(0, 48, crypto_msg, len);
			len += 48;
		}

		pin.getBytes(0, 16, crypto_msg, len);
		len += 16;

		pinblock_fmt.getBytes(0, 2, crypto_msg, len);
		len += 2;

		String validation_block;
		// Format 5 sends 18 characters of a 19-wide 'F'-padded PAN. The other formats send
		// characters 6 to 17 of a 19-wide '0'-padded PAN. For PAN 4000001234567899 that is
		// "000123456789": the 12 digits before the last one.
		if (pin_block_format == 5)
		{
			validation_block = buildPan(pan, 19,'F');
			validation_block.getBytes(0, 18, crypto_msg, len);
			len += 18;
		}
		else
		{
			validation_block = buildPan(pan, 19,'0');
			validation_block.getBytes(6, 18, crypto_msg, len);
			len += 12;
		}

		// Byte 25 ends every request. grabEncryptedPinFromEnd also relies on it to find the end of
		// a reply.
		crypto_msg[len] = 25;
		len++;

		len = sendAndReceive(crypto_msg, len);

		//--- parse string ---
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;

		// The reply code must match the command that was sent: JF for sub type 0 (JE sent), JD for
		// sub type 1 (JC sent). Any other reply code fails with 99.
		if ( (key_sub_type==0 && field.equals("JF")) || (key_sub_type==1 && field.equals("JD")) )
		{
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if( !field.equals("00") )
			{
				throw new XCryptoModuleFailure("Translate Pin To Lmk", command_code, field);
			}

			// The encrypted PIN has no fixed width here. It is every byte from ix up to the byte
			// 25 terminator, so the reply must contain that terminator.
			pin_under_lmk = grabEncryptedPinFromEnd(crypto_msg, ix);
			ix += pin_under_lmk.length();
		}
		else
		{
			throw new XCryptoModuleFailure("Translate Pin To Lmk", command_code, 99);
		}

		return pin_under_lmk;
	}	


	public void loadRootPinKeyUsingDea2Key(IDea2Key dst_dea2_key, String key_under_ksk) throws XInputParameterError, 
	XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyLengthError, XDea1KeyEmpty, XDea2KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
	{
		// This key always refuses this call with 98, the code generate marks as function not
		// supported.
		throw new XCryptoModuleFailure("Load Root Pin Key Using Dea2 Key", "", 98);
	}


	//-----------------------
	// PRIVATE INSTANCE METHODS
	//-----------------------
	private static void clearArray(byte array[], int start_ix, int len)
	{
		for (int i=0; i<len;i++)
		{
			// Fills with the character '0', not zero bytes. An absent parent is sent as 32 '0'
			// characters.
			array[start_ix+i] = (byte)'0';
		}
	}


	/**
	 * getValue
	 * 
	 * Get the value assigned to this key
	 * 
	 * @return S The key's value encrypted under the parent key or if no parent, encrypted under LMK. Ascii encoded hexadecimal characters.
	 */
	public String getValue()
	{
		// After create and before generation or import, this is 32 '0' characters.
		return value_under_parent;
	};

	private static String findRacalPinBlockFormat(byte pin_block_format)
	{
		String racal_format = null;

		// Keep this mapping in step with the pin_block_format check in create.
		switch(pin_block_format)
		{
		case 1:
			racal_format = "01";
			break;
		case 11:
			racal_format = "02";
			break;
		case 8:
			racal_format = "03";
			break;
		case 5:
			racal_format = "04";
			break;
		case 2:
			racal_format = "05";
			break;
		}
		return racal_format;
	}

	private void generateBDK() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
	{
		// BDK generation requires getZMKLength() to be 32. Otherwise it fails with 98 before any
		// command is sent.
		if( getZMKLength() != 32 )
		{
			throw new XCryptoModuleFailure("Generate Key", "BI", 98);
		}

		RacalDea1Key parent = null;
		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;
		String field;
		boolean found_parent = false;

		//--- build the BI command ---
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		"BI".getBytes(0, 2, crypto_msg, len);
		len += 2;

		crypto_msg[len] = 25;
		len++;

		//--- send BI and parse response ---
		len = sendAndReceive(crypto_msg, len);
		ix = 8;

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if( !field.equals("BJ") )
		{
			throw new XCryptoModuleFailure("Generate Key", "BI", 99);
		}

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if( !field.equals("00") )
		{
			throw new XCryptoModuleFailure("Generate Key", "BI", field);
		}

		// The new key from BI is kept under the KSK and then sent back in DY to be encrypted under
		// the parent. If DY fails, this field already holds the new value, but is_empty and the
		// database are unchanged.
		value_under_ksk = new String(crypto_msg, 0, ix, 32);
		ix += 32;

		//--- build the DY command ---
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		"DY".getBytes(0, 2, crypto_msg, len);
		len += 2;

		if (parent_name!=null)
		{
			try
			{
				//--- parent key specified ---
				parent = new RacalDea1Key();
				parent.get(parent_name);

				// A parent that is empty or not 32 characters long is ignored, and the zero-filled
				// field is sent instead. No error is raised.
				if( parent.isEmpty() || (parent.value_under_ksk.length() != 32) )
				{
					// do nothing
				}
				else
				{
					parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
					len += 32;

					found_parent = true;
				}
			}
			finally
			{
				// The parent is closed even if get() throws.
				if (parent!=null) 
				{
					parent.close();
					parent = null;
				}
			}
		}

		if( !found_parent )
		{
			//--- parent key not specified (or invalid) ---
			clearArray(crypto_msg, len, 32);
			len += 32;
		}

		value_under_ksk.getBytes(0, 32, crypto_msg, len);
		len += 32;
		len = addAtallaVariantIfRequired(crypto_msg, len);
		crypto_msg[len] = 25;
		len++;

		//--- send DY and parse response ---
		len = sendAndReceive(crypto_msg, len);
		ix = 8;

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if( !field.equals("DZ") )
		{
			throw new XCryptoModuleFailure("Generate Key", "DY", 99);
		}

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if( !field.equals("00") )
		{
			throw new XCryptoModuleFailure("Generate Key", "DY", field);
		}

		value_under_parent = new String(crypto_msg, 0, ix, 32);
		ix += 32;

		// The reply carries two 6-character check values. Each is padded with two spaces to give
		// 16 characters, e.g. "123456" and "ABCDEF" give "123456  ABCDEF  ". check_value then
		// takes "123456  ".
		check_digits = new StringBuffer().append(new String(crypto_msg, 0, ix, 6)).append("  ").append(new String(crypto_msg, 0, ix+6, 6)).append("  ").toString();
		ix += 12;

		this.check_value = check_digits.substring(0,8);

		// Set before dbUpdate so the stored row records the key as loaded.
		is_empty = false;

		dbUpdate();
	}

	private static String grabEncryptedPinFromEnd(byte[] msg, int ix)
	{
		StringBuffer tempstr = new StringBuffer();
		int indx = ix;

		while ( msg[indx] != (byte)25 )
		{
			tempstr.append( (char)msg[indx]);
			indx++;
		}
		return tempstr.toString();
	}

	// setup (pre-encryption) methods
	/**
	 * create
	 * 
	 * Specify the details of a new key. No details will be retrieved from the crypto device
	 * 
	 * @param name name by which the key will be known in the database and in generate
	 * @param key_space_name name of the keyspace to hold the key
	 * @param parent_name null or the name of an existing, unencrypted key to be used as the parent key
	 * @param type the key type
	 * @param parity the type of parity to be applied to the key
	 * @param pin_block_format the type of pin block used when generating a pin
	 * @param single_length if true, the key has single length, otherwise double length
	 * @param key_sub_type the key sub type
	 * @exception XDea1KeyAlreadyExists if the specified key already exists
	 * @exception XDea1KeyInvalidType if the key type is not valid 
	 */
	public void create(String name, String key_space_name, String parent_name, byte type,	byte parity, byte pin_block_format, boolean single_length, int key_sub_type)	throws
	XCryptoCommsFailure,
	XDea1KeyAlreadyExists,
	XDea1KeyInvalidType,
	XDea1KeyInvalidPinBlockFormat,
	XKeySpaceUnknown,XBelvidor, SQLException
	{
		int keylength;
		if (single_length)
		{
			keylength=1;
		}
		else
		{
			keylength=0;
		}
		create(name,key_space_name,parent_name,type,parity,pin_block_format,keylength,key_sub_type);
	}

	/**
	 * create
	 * 
	 * Specify the details of a new key. No details will be retrieved from the crypto device
	 * 
	 * @param name name by which the key will be known in the database and in generate
	 * @param key_space_name name of the keyspace to hold the key
	 * @param parent_name null or the name of an existing, unencrypted key to be used as the parent key
	 * @param type the key type
	 * @param parity the type of parity to be applied to the key
	 * @param pin_block_format the type of pin block used when generating a pin
	 * @param key_length the key length
	 * @param key_sub_type the key sub type
	 * @exception XDea1KeyAlreadyExists if the specified key already exists
	 * @exception XDea1KeyInvalidType if the key type is not valid 
	 */
	public void create(String name, String key_space_name, String parent_name, byte type,	byte parity, byte pin_block_format, int key_length, int key_sub_type)	throws
	XCryptoCommsFailure,
	XDea1KeyAlreadyExists,
	XDea1KeyInvalidType,
	XDea1KeyInvalidPinBlockFormat,
	XKeySpaceUnknown,
	XBelvidor,
	SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// An existing key with this name is never overwritten.
		if( dbGet(name) )
		{
			throw new XDea1KeyAlreadyExists(name);
		}

		this.name = name;
		this.parent_name = parent_name;

		if( !KeyType_isValid() )
		{
			throw new XDea1KeyInvalidType(name, type);
		}

		this.type = type;

		switch( parity )
		{
		case 0:
		case 1:
		case 2:
			this.parity = parity;
			break;
		default:
			throw new XInputParameterError("create", "parity", String.valueOf(parity));
		}


		// key_length is stored without checking. Only 0, 1 and 2 are handled by the command
		// builders and dbUpdate.
		this.key_length = key_length;

		if( type == 2 )
		{
			switch( pin_block_format )
			{
			case 1:
			case 11:
			case 8:
			case 5:
			case 2:
				this.pin_block_format = pin_block_format;
				break;
			default:
				throw new XDea1KeyInvalidPinBlockFormat(name, pin_block_format);
			}
		}
		else
		{
			this.pin_block_format = 0; // not used
		}

		// The placeholder lengths match what generation produces: an 8-character check value,
		// 32-character values and 16 check digits.
		is_empty = true;
		this.key_sub_type = key_sub_type;
		check_value = HsmUtils.zeroString(8);
		value_under_ksk = HsmUtils.zeroString(32);
		value_under_parent = HsmUtils.zeroString(32);
		check_digits = HsmUtils.zeroString(16);

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while(r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				// With no keyspace name, the keyspace with id 0 is used. An unknown name throws
				// XKeySpaceUnknown. That is not an SQLException, so it leaves the retry loop at
				// once.
				if( key_space_name == null )
				{
					stmt = cn.prepareStatement("select name from crypto_keyspace where id = 0");
					if( stmt.execute() )
					{
						rs = stmt.getResultSet();
						if( rs.next() )
						{
							this.key_space_name = rs.getString(1);
							this.key_space_id = 0;
						}
						else
						{
							throw new XKeySpaceUnknown("first keyspace");
						}
					}
					else
					{
						throw new XKeySpaceUnknown("first keyspace");
					}
				}
				else
				{
					stmt = cn.prepareStatement("select id from crypto_keyspace where name = ?");
					stmt.setString(1, key_space_name);
					if( stmt.execute() )
					{
						rs = stmt.getResultSet();
						if( rs.next() )
						{
							this.key_space_id = (byte)rs.getInt(1);
							this.key_space_name = key_space_name;
						}
						else
						{
							throw new XKeySpaceUnknown(key_space_name);
						}
					}
					else
					{
						throw new XKeySpaceUnknown(key_space_name);
					}
				}
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			catch(SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		// The row is inserted only after the keyspace has been resolved.
		dbInsert();
	}

	/**
	 * generate
	 * 
	 * Generate the key using the privately held crypto.
	 * 
	 * @exception XDea1KeyUnknown 
	 * @exception XCryptoCommsFailure 
	 * @exception SQLException 
	 */
	public void generate() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
	{
		// Branch order matters. Type 2 sub type 0 goes to generateKWP before the single-length
		// type 2 branch. Double-length type 3 goes to generateKVP before generateTMK_TPK_PVK.
		if( ( type == 2 ) && ( key_sub_type == 0 ) )
		{
			generateKWP();
		}
		else if( ( type == 1 ) && ( key_sub_type == 0 ) && ( ( key_length == 1 ) || (key_length == 0) ) )
		{
			generateZAK();
		}
		else if( ( type == 3 ) && ( key_length == 0 ) )
		{
			generateKVP();
		}
		else if( type == 5 )
		{
			generateKVC();
		}
		else if ( (  key_length == 1 ) && (  type == 0 || type==2 || type ==3 ) )
		{
			generateTMK_TPK_PVK();
		}
		else if ( ( key_length == 0 ) 	&& ( type == 6 ) )
		{
			generateBDK();
		}
		else
		{
			throw new XCryptoModuleFailure("Generate Key", "", 98);		//--- 98 - function not supported ---
		}

		// Runs after every successful generation. An unsupported combination throws before
		// reaching it.
		exportKey();
	}

	private void dbUpdate() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while(r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea1_keys_update (?,?,?,?,?,?,?,?,?,?,?,?,?)}");
				stmt.setString(1, name);
				stmt.setString(2, parent_name);
				stmt.setInt(3, type);
				stmt.setInt(4, parity);
				stmt.setString(5, check_value);

				if( key_length == 1 )
				{
					stmt.setInt(6, 1);
				}
				else if( key_length == 0 )
				{
					stmt.setInt(6, 0);
				}
				else if( key_length == 2 )
				{
					stmt.setInt(6, 2);
				}

				// The database flag is 1 for empty and 0 for loaded.
				if( is_empty )
				{
					stmt.setInt(7, 1);
				}
				else
				{
					stmt.setInt(7, 0);
				}

				stmt.setInt(8, pin_block_format);
				stmt.setString(9, value_under_ksk);
				stmt.setString(10, value_under_parent);
				stmt.setString(11, check_digits);
				stmt.setString(12, key_space_name);
				stmt.setInt(13, key_sub_type);
				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
			}
			catch(SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	/**
	 * buildPan
	 * 
	 * Right-align the last digits of the PAN in a string of the given length, padded on the left with pad_char
	 */
	private static String buildPan(String pan, int len, char pad_char)
	{
		int nb = 0;
		char[] default_a = new char[len];
		String default_pan = "";

		for (int i=0; i<len; i++)
		{
			default_a[i] = pad_char;
		}
		default_pan = String.valueOf(default_a);

		String res_pan = default_pan;
		if (pan == null)
		{
			return res_pan;
		}

		// A null PAN gives padding only. A PAN longer than len keeps its rightmost len characters.
		// Example: "12345", 19, 'F' gives fourteen F's followed by "12345".
		nb = (pan.length() >= len) ? len : pan.length();
		res_pan = new StringBuffer().append(default_pan.substring(0, len - nb)).append(pan.substring(pan.length() - nb, pan.length())).toString();

		return res_pan;
	}

	public String getKeySpaceName()
	{
		return key_space_name;
	}

	public boolean isTerminalKey()
	{
		// Only sub type 1 counts as a terminal key.
		if( key_sub_type != 1 )
		{
			return false;
		}
		return true;
	}

	private void importKey(String key_under_zmk) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
	{
		RacalDea1Key parent = null;
		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;
		String field;
		boolean found_parent_value = false;
		String keytype = "";

		// Only type 1 ("008") and type 2 ("001") can be imported. Other types are rejected before
		// anything is sent.
		switch( type )
		{
		case 1:
			keytype = "008";
			break;
		case 2:
			keytype = "001";
			break;
		default:
			throw new XInputParameterError("importKey", "key_under_zmk", key_under_zmk);
		}

		//--- build the A6 command ---
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		"A6".getBytes(0, 2, crypto_msg, len);
		len += 2;

		keytype.getBytes(0, 3, crypto_msg, len);
		len += 3;

		if (parent_name!=null)
		{
			try
			{
				//--- parent key specified ---
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if( parent.isEmpty() || (parent.value_under_ksk.length() != 32) )
				{
					// do nothing
				}
				else
				{
					parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
					len += 32;

					found_parent_value = true;
				}
			}
			finally
			{
				if (parent!=null) 
				{
					parent.close();
					parent = null;
				}
			}
		}

		if( !found_parent_value )
		{
			//--- parent key not specified (or invalid) ---
			clearArray(crypto_msg, len, 32);
			len += 32;
		}

		// 'X' marks a double-length import, where the key is followed by 'U'. Every other
		// key_length is treated as triple, with 48 characters and 'T'. The largest message is 96
		// bytes of the 200-byte buffer.
		if( key_length == 0 )
		{
			crypto_msg[len] = (byte)'X';
			len++;
		}
		else
		{
			crypto_msg[len] = (byte)'Y';
			len++;
		}

		if( key_length == 0 )
		{
			key_under_zmk.getBytes(0, 32, crypto_msg, len);
			len += 32;

			crypto_msg[len] = (byte)'U';
			len++;
		}
		else
		{
			key_under_zmk.getBytes(0, 48, crypto_msg, len);
			len += 48;

			crypto_msg[len] = (byte)'T';
			len++;
		}

		crypto_msg[len] = 25;
		len++;

		//--- send A6 and parse response ---
		len = sendAndReceive(crypto_msg, len);
		ix = 8;

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if( !field.equals("A7") )
		{
			throw new XCryptoModuleFailure("Load Encrypted Key", "DW", 99);
		}

		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		// Reply code 01 is accepted alongside 00.
		if( !field.equals("00") && !field.equals("01") )
		{
			throw new XCryptoModuleFailure("Load Encrypted Key", "DW", field);
		}

		// The scheme indicator in the reply must match the length that was sent. Only 6 check
		// digits are kept here, unlike the 16 kept by generateBDK.
		if( key_length == 0 )
		{
			if( (char)crypto_msg[ix] != 'U' )
			{
				throw new XCryptoModuleFailure("load encrypted", "A6", "scheme indicator wrong");
			}
			ix++;

			value_under_ksk = new String(crypto_msg, 0, ix, 32);
			ix += 32;

			check_digits = new String(crypto_msg, 0, ix, 6);
			ix += 6;
		}
		else
		{
			if( (char)crypto_msg[ix] != 'T' )
			{
				throw new XCryptoModuleFailure("load encrypted", "A6", "scheme indicator wrong");
			}
			ix++;

			value_under_ksk = new String(crypto_msg, 0, ix, 48);
			ix += 48;

			check_digits = new String(crypto_msg, 0, ix, 6);
			ix += 6;
		}

		is_empty = false;

		dbUpdate();
	}

	/**
	 * generateVisaPin
	 * 
	 * Generate a Visa PIN together with its PVV.
	 * 
	 * @param pan the primary account number
	 * @param kvp_index the PVK index
	 * @param pvv must be at least 4 characters - only the first 4 are used
	 * @param pin_in_clear must be at least 4 characters - only the first 4 are used
	 */
	public void generateVisaPin(String pan, byte kvp_index, char[] pvv, char[] pin_in_clear) throws XInputParameterError,
	XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor
	{
		byte[] crypto_msg = new byte[100];

		// All checks run before any command reaches the device. The caller's arrays are filled in
		// place with the first 4 characters.
		if( pvv.length < 4 )
		{
			throw new XInputParameterError("RacalDea1Key.generateVisaPin", "pvv", String.valueOf(pvv));
		}

		if( pin_in_clear.length < 4 )
		{
			throw new XInputParameterError("RacalDea1Key.generateVisaPin", "pin_in_clear", String.valueOf(pin_in_clear));
		}

		if( type != 3 )
		{
			throw new XDea1KeyInvalidType(name, type);
		}

		if( key_length != 0 )
		{
			throw new XDea1KeyLengthError(name);
		}

		if( is_empty )
		{
			throw new XDea1KeyEmpty(name);
		}

		clearArray(crypto_msg, 0, 100);

		// The PVV is derived from the encrypted PIN, so the PIN must be generated first. The clear
		// PIN is then recovered from the same encrypted block.
		String s_encrypted_pin = generatePin(4, pan);

		String s_pvv = generateVisaPvv(s_encrypted_pin, kvp_index, pan);
		s_pvv.getChars(0, 4, pvv, 0);

		String s_pin_in_clear = decryptPin(pan, s_encrypted_pin);
		s_pin_in_clear.getChars(0, 4, pin_in_clear, 0);
	}

	public String translateDukptPin(String key_serial_nr, String pin, IDea1Key dst_kwp, String pan) throws XInputParameterError,
	XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
	{
		// Always fails with 98, function not supported.
		throw new XCryptoModuleFailure("Translate Dukpt Pin", "", 98);
	}
}
