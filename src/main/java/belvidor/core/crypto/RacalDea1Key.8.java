package belvidor.core.crypto;

import java.sql.SQLException;
import belvidor.core.util.XInputParameterError;

/**
 * Holds one stored DEA1 key and drives HSM commands on it. Each command is built in a local byte
 * buffer and sent with sendAndReceive. The reply is then parsed from the same buffer, starting
 * after its 8-byte header. On success the new values are written with dbUpdate.
 */
final class RacalDea1Key implements IDea1Key
{
	//	Private members.
	private String name;				//	key name
	private String parent_name;			//	parent key name
	private byte type;					//	key type
    private String check_value;			//	first 8 check digits of this key
    private int key_length;				//	0 = double, 1 = single, 2 = triple length
	private boolean is_empty;			//	set to true if the key is empty
	private byte pin_block_format;		//	PIN block format for this zpk
	/**
	 * The length follows key_length: 16 characters for single, 32 for double and 48 for triple.
	 */
	private String value_under_ksk;		//	this key
	private String value_under_parent;	//	needed to "export" key
    /**
     * Holds 16 characters after FA, FK, IA or AW, but only 6 after A8.
     */
    private String check_digits;
	private int key_sub_type;

	//	A new key was loaded under the HSM protection key. The key will still need to be tested to make it "useable"
    //	This function loads a key encrypted under the zmk and updates the database

    private void loadEncryptedZPK(  String key_under_parent) throws
            XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure,
            XCryptoModuleFailure, SQLException {
		// Sends FA with the caller's key under the parent. key_length must be 1, 0 or 2, and
		// key_under_parent must then have 16, 32 or 48 characters. A mismatch throws
		// XInputParameterError before anything is sent. The request is 8 + 2 + ZMK field + 1 + 48
		// + variant + 4 + 1 bytes for a triple key, and it must fit in 200.
		RacalDea1Key parent = null;	//	the (optional) parent zmk
		byte [] crypto_msg = new byte[200];	//	for all messages with the crypto h/w
		int len = 0;							// length of crypto_msg
		int ix = 0;								//	temp pointer
		String field;
		boolean found_parent_value = false;

		//	key_under_parent should be 16, 32 or 48 characters long depending on the key length

		//	header

		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		//	command code "FA"

    	"FA".getBytes(0, 2, crypto_msg, len);
    	len += 2;

		//	boundary marker and zmk

    	if (parent_name != null)
    	{
			try // close parent
			{
    			// The parent is loaded into a temporary object by name. It is closed in the
    			// finally block even when get throws.
    			parent = new RacalDea1Key();
    			parent.get(parent_name);
    				//	parent field
    			if (!parent.isEmpty())
    			{
        			// The parent's stored value must have at least getZMKLength() characters, or
        			// getBytes throws StringIndexOutOfBoundsException.
        			parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
        			len += getZMKLength();
    				found_parent_value = true;
    			}
			}
			finally // close parent
			{
				if (parent != null)
				{
					parent.close();
					parent = null;
				}
			}
    	}
		if (!found_parent_value)
		{
    		// With no parent name or an empty parent, a cleared field of the same length is
    		// written, so every later field keeps its offset.
    		clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

		//	key under zmk, zpk or zak, and tmk
		if (key_length == 1)
		{
			if (key_under_parent.length() != 16)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

			key_under_parent.getBytes(0, 16, crypto_msg, len);
			len += 16;
		}
		else if (key_length == 0)
		{
			if (key_under_parent.length() != 32)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

    		// 'U' marks a double length key
			crypto_msg[len] = (int) 'U';
			len++;
			key_under_parent.getBytes(0, 32, crypto_msg, len);
			len += 32;
		}
		else if (key_length == 2)
		{
			if (key_under_parent.length() != 48)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

    		// 'T' marks a triple length key
			crypto_msg[len] = (int) 'T';
			len++;
			key_under_parent.getBytes(0, 48, crypto_msg, len);
			len += 48;
		}

    	// Returns the new length. Whatever it adds sits after the key and before the ';' suffix.
    	len = addAtallaVariantIfRequired(crypto_msg, len);

        // Single keys get no suffix. For double and triple keys the letters after ';' must match
        // the 'U' or 'T' prefix sent before the key.
        if (key_length != 1)
        {
        	crypto_msg[len] = (int) ';';
    	    len++;

    	    if (key_length == 0)
    	    {
            	crypto_msg[len] = (int) 'U';
        	    len++;
    	        crypto_msg[len] = (int) 'U';
    	        len++;
    	        crypto_msg[len] = (int) '0';
    	        len++;
    	    }
    	    else if (key_length == 2)
    	    {
            	crypto_msg[len] = (int) 'T';
        	    len++;
    	        crypto_msg[len] = (int) 'T';
    	        len++;
    	        crypto_msg[len] = (int) '0';
    	        len++;
    	    }
        } // if (key_length != 1)

		//	message trailer.
		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		// With a high byte of 0, each reply byte becomes one character, so fields are read as
		// fixed-width ASCII. Example: after the 8 header bytes, "FB00" puts the response code at
		// 8..9 and the error code at 10..11.
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("FB"))						// expect FB response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			// FA treats both 00 and 01 as success. Every other command here accepts only 00.
			if (field.equals("00") || field.equals("01"))
			{
				if (key_length == 1)
				{
					//  Key: encrypted value of key under ZMK or LMK
                    value_under_ksk = new String(crypto_msg, 0, ix, 16);
					ix += 16;
				}
				else if (key_length == 0)
				{
					// The reply must carry the same length letter as the request. Any other byte
					// is passed in the exception.
					if (crypto_msg[ix] != (int) 'U')
                    {
            			throw new XCryptoModuleFailure("Load Encrypted Key",
									"message error index ", crypto_msg[ix]);
                    }
	         		ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 32);
					ix += 32;
				}
				else if (key_length == 2)
				{
					if (crypto_msg[ix] != (int) 'T')
	            	{
            			throw new XCryptoModuleFailure("Load Encrypted Key",
									"message error index ", crypto_msg[ix]);
	            	}
	     	     	ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 48);
					ix += 48;
				}

				// The check digits follow the key directly. For a triple key the reply reads 8 + 2
				// + 2 + 1 + 48 + 16 = 77 bytes.
				check_digits = new String(crypto_msg, 0, ix, 16);
    			ix += 16;

    			// value_under_parent keeps the caller's input, not anything from the reply.
    			value_under_parent = key_under_parent;
    			check_value = check_digits.substring(0, 8);

    			is_empty = false;
    			dbUpdate();
    			return;
	        }

			//	the HSM returned an error code
	        throw new XCryptoModuleFailure("Load Encrypted Key",
									"FA", field);
		}

		//	if we reach this point the response was unexpected.

        throw new XCryptoModuleFailure("Load Encrypted Key",
								"FA", 99);
    } // load encrypted zpk

	//  Generates a new key using the "IA" command and stores it
	//	encrypted under the parent key and under the LMK.

    private void generateKWP()
    		throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
	{
		// IA takes no input key. The reply carries the new key under the parent first, then under
		// the HSM key, each with its own length letter for double and triple keys. A triple-length
		// reply reads 8 + 2 + 2 + 1 + 48 + 1 + 48 + 16 = 126 bytes.
		RacalDea1Key parent = null;	//	the (optional) parent zmk
		byte [] crypto_msg = new byte[200];	//	for all messages with the crypto h/w
		int len = 0;								// length of crypto_msg
		int ix = 0;									//	temp pointer
		String field;
		boolean found_parent = false;

		//	header
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

    	//	command code "IA"
    	"IA".getBytes(0, 2, crypto_msg, len);
    	len += 2;

    	//	boundary marker and zmk
		if (parent_name != null)
		{
			try // close parent
			{
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if (!parent.isEmpty())
				{
					parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
					len += getZMKLength();
					found_parent = true;
				}
			}
			finally // close parent
			{
				if (parent != null)
				{
					parent.close();
					parent = null;
				}
			}
		}
		// A missing or empty parent still takes up the full ZMK field, so the fields after it keep
		// their offsets.
		if (!found_parent)
		{
			clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

    	len = addAtallaVariantIfRequired(crypto_msg, len);

        if (key_length != 1)
        {
        	crypto_msg[len] = (int) ';';
    	    len++;

    	    if (key_length == 0)
    	    {
            	crypto_msg[len] = (int) 'U';
        	    len++;
    	        crypto_msg[len] = (int) 'U';
    	        len++;
    	        crypto_msg[len] = (int) '0';
    	        len++;
    	    }
    	    else if (key_length == 2)
    	    {
            	crypto_msg[len] = (int) 'T';
        	    len++;
    	        crypto_msg[len] = (int) 'T';
    	        len++;
    	        crypto_msg[len] = (int) '0';
    	        len++;
    	    }
        } // if (key_length != 1)

		//	message trailer.

		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("IB"))							// expect IB response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (field.equals("00"))
			{
				if (key_length == 1)
				{
					//  first the "Key under X"
                    value_under_parent = new String(crypto_msg, 0, ix, 16);
					ix += 16;

                    // now the "Key under Z"
                    value_under_ksk = new String(crypto_msg, 0, ix, 16);
					ix += 16;
				}
				else if (key_length == 0)
				{
					if (crypto_msg[ix] != (int) 'U')
	            	{
            			throw new XCryptoModuleFailure("Generate Key",
							"message error index ", crypto_msg[ix]);
	            	}
    	        	ix++;

					value_under_parent = new String(crypto_msg, 0, ix, 32);
					ix += 32;

					if (crypto_msg[ix] != (int) 'U')
	            	{
            			throw new XCryptoModuleFailure("Generate Key",
							"message error index ", crypto_msg[ix]);
	            	}
    	        	ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 32);
					ix += 32;
				}
				else if (key_length == 2)
				{
					if (crypto_msg[ix] != (int) 'T')
	            	{
            			throw new XCryptoModuleFailure("Generate Key",
							"message error index ", crypto_msg[ix]);
	            	}
    	        	ix++;

					value_under_parent = new String(crypto_msg, 0, ix, 48);
					ix += 48;

					if (crypto_msg[ix] != (int) 'T')
	            	{
            			throw new XCryptoModuleFailure("Generate Key",
							"message error index ", crypto_msg[ix]);
	            	}
    	        	ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 48);
					ix += 48;
				}

				check_digits = new String(crypto_msg, 0, ix, 16);
    			ix += 16;

    			check_value = check_digits.substring(0, 8);

    			is_empty = false;
    			dbUpdate();
    			return;
	        }

			//	the HSM returned an error code
	        throw new XCryptoModuleFailure("Generate Key", "IA", field);
		}

		//	if we reach this point the response was unexpected.

        throw new XCryptoModuleFailure("Generate Key", "IA", 99);
    } // generateKWP

    /**
	*
	* Returns the PIN block format stored against this key
	*
	*@return PIN block format for this ZPK
	*/
	public byte getPinBlockFormat() throws XDea1KeyInvalidType
	{
		// Only type 2 keys carry a PIN block format. Any other type throws.
		if (getType() != 2)
			throw new XDea1KeyInvalidType(name, getType());
		return pin_block_format;
	}


	//	A new key was loaded under the HSM protection key. The key will still need to be tested to make it "useable"
    //	This function loads a key encrypted under the zmk and updates the database

    private void loadEncryptedKVC(String key_under_parent) throws XInputParameterError,
	    			XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
		// Returns without error or change for any type other than 5. Both checks below run before
		// the buffer is built, so a bad key length or input length never reaches the HSM.
		RacalDea1Key parent = null;	//	the (optional) parent zmk
		byte [] crypto_msg = new byte[200];	//	for all messages with the crypto h/w
		int len = 0;								// length of crypto_msg
		int ix = 0;									//	temp pointer
		String field;
		boolean found_parent_value = false;

		//  this function only applies to KVC keys

        if (type != 5) return;

        //  generator key must be double length

        if (key_length != 0)
           	throw new XDea1KeyLengthError(name);
		if (key_under_parent.length() != 32)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

		//	header

		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

    	//	command code "AW"
    	"AW".getBytes(0, 2, crypto_msg, len);
    	len += 2;

    	//	boundary marker and zmk
	    	if (parent_name != null)
	    	{
				try // close parent
				{
					parent = new RacalDea1Key();
					parent.get(parent_name);

					//	parent field
					if (!parent.isEmpty())
					{
						parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
						len += getZMKLength();
						found_parent_value = true;
					}
				}
				finally // close parent
				{
					if (parent != null)
					{
						parent.close();
						parent = null;
					}
				}
			}
			if (!found_parent_value)
			{
				clearArray(crypto_msg, len, getZMKLength());
				len += getZMKLength();
			}


		// The key follows the parent field with no length letter and no ';' suffix, unlike FA and
		// FK.
		key_under_parent.getBytes(0, 32, crypto_msg, len);
		len += 32;
    	len = addAtallaVariantIfRequired(crypto_msg, len);

		//	message trailer.

		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("AX"))						// expect AX response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (field.equals("00"))
			{
	        	// The reply holds a 32-character key and then two 6-character check values. Each
	        	// check value is padded with two spaces, so check_digits reaches 16 characters.
	        	// Example: "123456" and "ABCDEF" give check_digits "123456  ABCDEF  " and
	        	// check_value "123456  ".
	        	value_under_ksk = new String(crypto_msg, 0, ix, 32);
				ix += 32;

				//	KVC of first single key
        		check_digits = new String(crypto_msg, 0, ix, 6) + "  ";
		       	ix += 6;

				//	KVC of second single key
        		check_digits += new String(crypto_msg, 0, ix, 6) + "  ";
		       	ix += 6;

    			value_under_parent = key_under_parent;
    			check_value = check_digits.substring(0, 8);

    			is_empty = false;
    			dbUpdate();
    			return;
	        }

			//	the HSM returned an error code
		    throw new XCryptoModuleFailure("Load Encrypted Key",
									"AW", field);
		}

		//	if we reach this point the response was unexpected.

	    throw new XCryptoModuleFailure("Load Encrypted Key",
								"AW", 99);
    } // load encrypted KVC


    /**
	 * <code>finalize</code> is a protected method so that additional
	 * code can be provided to perform cleanup when a key is no longer
	 * referenced.
	 */

	protected void finalize()
    {
		// delete() also calls close(), so close() can run twice on one object and has to tolerate
		// that.
		close();
    }

	/**
	*
	* This function decrypts card holder data from MSTs and returns the decrypted data
    *
	*@param terminal_data_a a 64(16 hexadecimal digits) bit unique id of the POS terminal (left half)
	*@param terminal_data_b a 64(16 hexadecimal digits) bit unique id of the POS terminal (right half)
	*@param transaction_data_a a 64(16 hexadecimal digits) bit unique id of the transaction (left half)
	*@param transaction_data_b a 64(16 hexadecimal digits) bit unique id of the transaction (right half)
	*@param card_holder_data a 192(48 hexadecimal digits) bit string that holds encrypted data of the
	*		card holder.
	*
	*@return card holder data(192 bits)
	*
	*@exception XInputParameterError if any of the input parameters are invalid
    *@exception XDea1KeyInvalidType if the key is not a ZAK of the required sub type
    *@exception XDea1KeyLengthError if this key is single length
    *@exception XDea1KeyEmpty if this key is empty
	*/
    public String mstDecryptCardHolderData(String terminal_data_a, String terminal_data_b,
					String transaction_data_a, String transaction_data_b,
					String card_holder_data) throws XInputParameterError,	XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
		XCryptoCommsFailure, XCryptoModuleFailure  {
		// All five inputs are length-checked first. The request is 8 + 2 + 32 + 4 × 16 + 48 + 1 =
		// 155 bytes, inside the 170-byte buffer, and a success reply reads 8 + 2 + 2 + 48 = 60
		// bytes. Only the first 32 characters of value_under_ksk are sent, so the stored value
		// needs at least 32.
		String decrypted_data = null;
		byte [] crypto_msg = new byte[170];
		int len = 0;								// length of crypto_msg
		int ix = 0;									// temp pointer

		//  sanity check the parameters

		if (terminal_data_a.length() != 16)
			throw new XInputParameterError("RacalDea1Key.mstDecryptCardHolderData",
					"terminal_data_a", terminal_data_a);

		if (terminal_data_b.length() != 16)
			throw new XInputParameterError("RacalDea1Key.mstDecryptCardHolderData",
					"terminal_data_b", terminal_data_b);

		if (transaction_data_a.length() != 16)
			throw new XInputParameterError("RacalDea1Key.mstDecryptCardHolderData",
					"transaction_data_a", transaction_data_a);

		if (transaction_data_b.length() != 16)
			throw new XInputParameterError("RacalDea1Key.mstDecryptCardHolderData",
					"transaction_data_b", transaction_data_b);

		if (card_holder_data.length() != 48)
			throw new XInputParameterError("RacalDea1Key.mstDecryptCardHolderData",
					"card_holder_data", card_holder_data);

		//	check that this key can be used for the "SE" command

		if (type != 0 || key_sub_type != 21)
			throw new XDea1KeyInvalidType(name, type);

		//  the key must not be single length
		if (key_length == 1)
           	throw new XDea1KeyLengthError(name);

		// The empty check runs last, so an empty key of the wrong type or length reports that
		// error instead of XDea1KeyEmpty.
		if (is_empty)
	    	throw new XDea1KeyEmpty(name);

		//	all is well, send the command.

		//	header
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

    	//	command code "SE"
    	"SE".getBytes(0, 2, crypto_msg, len);
    	len += 2;

		//	ZAK key under LMK
		value_under_ksk.getBytes(0, 32, crypto_msg, len);
		len += 32;

		terminal_data_a.getBytes(0, 16, crypto_msg, len);
		len += 16;

		terminal_data_b.getBytes(0, 16, crypto_msg, len);
		len += 16;

		transaction_data_a.getBytes(0, 16, crypto_msg, len);
		len += 16;

		transaction_data_b.getBytes(0, 16, crypto_msg, len);
		len += 16;

		card_holder_data.getBytes(0, 48, crypto_msg, len);
		len += 48;

		//	message trailer.
		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		String field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("SF"))						// expect SF response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00"))
			{
				// The 48 characters after the error code are returned. Nothing else in the reply
				// is read.
				decrypted_data = new String(crypto_msg, 0, ix, 48);
				ix += 48;
				return decrypted_data;
	        }

			//	the HSM returned an error code
	        throw new XCryptoModuleFailure("MST Decrypt Card Holder Data", "SE", field);
		}

		//	if we reach this point the response was unexpected.

        throw new XCryptoModuleFailure("MST Decrypt Card Holder Data", "SE", 99);
	}

	/**
	 * Clears a <code>RacalDea1Key</code> object by marking it empty and
	 * zeroing its check value, check digits and key values.
	 *
	 *@exception SQLException when this key cannot be cleared in the db.
	 *
	 */
    public void clear() throws SQLException
    {
    	// Every value is replaced by a fixed-length string from HsmUtils.zeroString, 32 characters
    	// for both key values whatever key_length is. The result is written to the database.
    	is_empty = true;
		check_value = HsmUtils.zeroString(8);
		value_under_ksk = HsmUtils.zeroString(32);
		value_under_parent = HsmUtils.zeroString(32);
		check_digits = HsmUtils.zeroString(16);
		dbUpdate();
    }

	/**
	 * Called by the MAC generating functions. A simple dispatcher
	 * based upon the key sub type sends the parameters to the
	 * interface for the required key_type.
	*
	*@param msg a string of hexadecimal characters
    *		i.e. "04FF9AFF02FF2D840000038834688002000000000000000001001654504520202020202020"
	*@return the MAC for this message
    *@exception XInputParameterError if any of the input parameters are invalid
    *@exception XDea1KeyInvalidType <code>TYPE_ZAK </code> or <code>TYPE_TAK</code>
    *@exception XDea1KeyEmpty if the key is empty
    *@exception XDea1KeyLengthError if the key length is not supported
    *@exception XCryptoCommsFailure
    *@exception XCryptoModuleFailure
	*/
    public String authenticate(byte[] msg) throws XInputParameterError,	XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
		XCryptoCommsFailure, XCryptoModuleFailure  {

		// Sub type 0 goes to the ZAK path. Every other sub type, including unknown ones, goes to
		// the TAK path.
		if (key_sub_type == 0)
			return authenticateUsingZAK(msg);
		else
			return authenticateUsingTAK(msg);

    } // authenticate

    /**
	 * Removes this DEA1 from the database.
	 *
	 *@exception SQLException when this key cannot be deleted from the db.
	 *
	 */
    public void delete() throws SQLException
    {
    	// The row is deleted before close(), so a failing delete throws SQLException and leaves
    	// the object open.
    	dbDelete();
    	close();
    }

	// Exports this key under its parent key using the "A8" command.
	// Only key types 1 and 2 are supported.

    private void exportKey( ) throws
    	XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
		// Returns without change for types other than 1 and 2. It also returns for type 1 unless
		// the key is double length, and for type 2 unless it is double or triple. After the
		// switch, key_length is 0 or 2, so the else branches below mean triple.
		RacalDea1Key parent = null;	//	the (optional) parent key
		byte [] crypto_msg = new byte[200];	//	for all messages with the crypto h/w
		int len = 0;								// length of crypto_msg
		int ix = 0;									//	temp pointer
		String field;
		boolean found_parent_value = false;
		String keytype = "";

		//	only some key types and lengths can be exported

		switch(type)
		{
			case 1:
				if (key_length != 0)
					return;
				keytype = "008";
				break;

			case 2:
				if (key_length != 0 && key_length != 2)
					return;
				keytype = "001";
				break;

			default:
				return ;
		}

		//	header

		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		//	command code "A8"

    	"A8".getBytes(0, 2, crypto_msg, len);
    	len += 2;

		// key type code
    	keytype.getBytes(0, 3, crypto_msg, len);
    	len += 3;

		//	boundary marker and zmk

    	if (parent_name != null)
    	{
			try // close parent
			{
    			// Here the parent field is always 32 characters. A parent whose stored value is
    			// not exactly 32 characters is treated as missing.
    			parent = new RacalDea1Key();
    			parent.get(parent_name);
    				//	parent field
    			if (!parent.isEmpty() && parent.value_under_ksk.length() == 32)
    			{
					parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
					len += 32;
        			found_parent_value = true;
    			}
			}
			finally // close parent
			{
				if (parent != null)
				{
					parent.close();
					parent = null;
				}
			}
    	}
		if (!found_parent_value)
		{
    		clearArray(crypto_msg, len, 32);
			len += 32;
		}
		//	U means double key
		//	T means triple key
		if(key_length == 0)
		{
			crypto_msg[len] = (int) 'U';
			len++;
		}
		else
		{
			crypto_msg[len] = (int) 'T';
			len++;
		}
		// 	the key to be exported
		if(key_length == 0)
		{
			value_under_ksk.getBytes(0, 32, crypto_msg, len);
			len += 32;
			// The trailing 'X' for double or 'Y' for triple is checked again as the first byte of
			// the returned key.
			crypto_msg[len] = (int) 'X';
			len++;
		}
		else
		{
			value_under_ksk.getBytes(0, 48, crypto_msg, len);
			len += 48;
			crypto_msg[len] = (int) 'Y';
			len++;
		}

		//	message trailer.
		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("A9"))						// expect A9 response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (field.equals("00"))
			{
				if(key_length == 0)
				{
					if((char)crypto_msg[ix] != 'X')
					{

						throw new XCryptoModuleFailure
								("load encrypted", "A6", "scheme indicator wrong");
					}
					ix++;
                    // value_under_ksk is left unchanged. Only the value under the parent and the 6
                    // check characters are replaced.
                    value_under_parent = new String(crypto_msg, 0, ix, 32);
					ix += 32;

					check_digits = new String(crypto_msg, 0, ix, 6);
					ix += 6;
				}
				else
				{
					if((char)crypto_msg[ix] != 'Y')
					{
						throw new XCryptoModuleFailure
								("load encrypted", "A6", "scheme indicator wrong");
					}
					ix++;
                    value_under_parent = new String(crypto_msg, 0, ix, 48);
					ix += 48;

					check_digits = new String(crypto_msg, 0, ix, 6);
					ix += 6;
				}


    			is_empty = false;
    			dbUpdate();
    			return;
	        }

			//	the HSM returned an error code
	        throw new XCryptoModuleFailure("Load Encrypted Key", "DW", field);
		}

		//	if we reach this point the response was unexpected.

        throw new XCryptoModuleFailure("Load Encrypted Key", "DW", 99);
    }
	//  Loads a zak encrypted under the parent key using the "FK" command
    private void loadEncryptedZAK(String key_under_parent) throws XInputParameterError,
			XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure
			, SQLException {
		// Same layout as FA, except that a generation type '1' follows the command code and no ';'
		// suffix is added. Only error code 00 counts as success.
		RacalDea1Key parent = null;	//	the (optional) parent zmk
		byte [] crypto_msg = new byte[200];	//	for all messages with the crypto h/w
		int len = 0;								// length of crypto_msg
		int ix = 0;									//	temp pointer
		String field;
		boolean found_parent_value = false;

		//	key_under_parent should be 16, 32 or 48 characters long depending on the key length

		//	header

		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;

		//	command code "FK"

    	"FK".getBytes(0, 2, crypto_msg, len);
    	len += 2;

		//	generation type "1"

    	crypto_msg[len] = (int) '1';
    	len++;

		//	boundary marker and zmk

    	if (parent_name != null)
    	{
			try // close parent
			{
    			parent = new RacalDea1Key();
    			parent.get(parent_name);
    				//	parent field
    			if (!parent.isEmpty())
    			{
        			parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
        			len += getZMKLength();
    				found_parent_value = true;
    			}
			}
			finally // close parent
			{
				if (parent != null)
				{
					parent.close();
					parent = null;
				}
			}
    	}
		if (!found_parent_value)
		{
    		clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

		//	key under zmk, zpk or zak, and tmk
		if (key_length == 1)
		{
			// The input length must match key_length: 16, 32 or 48 characters, otherwise
			// XInputParameterError is thrown before sending.
			if (key_under_parent.length() != 16)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

			key_under_parent.getBytes(0, 16, crypto_msg, len);
			len += 16;
		}
		else if (key_length == 0)
		{
			if (key_under_parent.length() != 32)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

    		// 'U' marks a double length key
			crypto_msg[len] = (int) 'U';
			len++;
			key_under_parent.getBytes(0, 32, crypto_msg, len);
			len += 32;
		}
		else if (key_length == 2)
		{
			if (key_under_parent.length() != 48)
    	    	throw new XInputParameterError("RacalDea1Key.loadEncrypted",
    	    			"key_under_parent", key_under_parent);

    		// 'T' marks a triple length key
			crypto_msg[len] = (int) 'T';
			len++;
			key_under_parent.getBytes(0, 48, crypto_msg, len);
			len += 48;
		}

    	len = addAtallaVariantIfRequired(crypto_msg, len);

		//	message trailer.
		crypto_msg[len] = 25;
		len++;

		//	send message to the HSM

    	len = sendAndReceive(crypto_msg, len);

		//	process response

		ix = 8;								// this is the "header" of the response
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;

		if (field.equals("FL"))							// expect FL response code
		{
			//	error code
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (field.equals("00"))
			{
				if (key_length == 1)
				{
					//  Key: encrypted value of key under ZMK or LMK
                    value_under_ksk = new String(crypto_msg, 0, ix, 16);
					ix += 16;
				}
				else if (key_length == 0)
				{
					if (crypto_msg[ix] != (int) 'U')
                    {
            			throw new XCryptoModuleFailure("Load Encrypted Key",
									"message error index ", crypto_msg[ix]);
                    }
	         		ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 32);
					ix += 32;
				}
				else if (key_length == 2)
				{
					if (crypto_msg[ix] != (int) 'T')
	            	{
            			throw new XCryptoModuleFailure("Load Encrypted Key",
									"message error index ", crypto_msg[ix]);
	            	}
	     	     	ix++;

					value_under_ksk = new String(crypto_msg, 0, ix, 48);
					ix += 48;
				}

				// The check digits are 16 characters, and check_value keeps the first 8.
				check_digits = new String(crypto_msg, 0, ix, 16);
    			ix += 16;

    			value_under_parent = key_under_parent;
    			check_value = check_digits.substring(0, 8);

    			is_empty = false;
    			dbUpdate();
    			return;
	        }

			//	the HSM returned an error code
	        throw new XCryptoModuleFailure("Load Encrypted Key",
									"FK", field);
		}

		//	if we reach this point the response was unexpected.

        throw new XCryptoModuleFailure("Load Encrypted Key",
								"FK", 99);
    } // load encrypted zak
}
