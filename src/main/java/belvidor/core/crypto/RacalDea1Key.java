package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import belvidor.core.util.XBelvidor;
import belvidor.core.message.bitmap.Track2;
import java.net.SocketException;
import java.net.UnknownHostException;
import belvidor.core.eventrecorder.EventRecorder;

/**
 * Holds one named DEA1 key record and builds Racal HSM requests for it. Each request has an 8-char
 * header, a two-letter command, fixed-width fields and a 0x19 delimiter, and is sent over UDP
 * through HsmUtils.rpc.
 *
 * Every HSM command here starts with an 8-byte header and a 2-character command code. The reply
 * carries its command at offset 8 and its status at offset 10.
 *
 * Each instance mirrors one row of the crypto_dea1_keys table. key_length is 1 for single length
 * (16 hex chars), 0 for double (32, scheme 'U') and 2 for triple (48, scheme 'T'). The numbering
 * is not ordered by size.
 *
 * Key held by the crypto module. Every request built here starts with the 8-byte header
 * "0000RRRR", then a two-letter command and its fields, and ends with the byte 0x19. Every reply
 * carries its response code at bytes 8-9 and its error code at bytes 10-11.
 *
 * One DEA1 key record plus the HSM commands that use it. Each request starts with the 8-byte
 * "0000RRRR" header and a 2-character command code, and the response code is expected one letter
 * on from it (RI to RJ, MQ to MR, FI to FJ, SC to SD, RM to RN, RK to RL). Hand-built frames end
 * with byte 25.
 *
 * Key for a crypto module that speaks the Racal command set. Each method builds a request (the
 * 8-byte "0000RRRR" header, a two-letter command, its fields, then a closing 25 byte), sends it,
 * and reads the reply from offset 8: a two-letter reply code, a two-character response code where
 * "00" is success, then the data.
 *
 * A key record loaded from and saved to the database, whose operations are sent to the crypto
 * module over UDP. Each instance opens its own DatagramSocket, so every instance, including
 * temporary parent lookups, must be closed. Here key_length 1 goes with 16-character values and
 * key_length 0 with 32-character values.
 *
 * Holds one stored DEA1 key and drives HSM commands on it. Each command is built in a local byte
 * buffer and sent with sendAndReceive. The reply is then parsed from the same buffer, starting
 * after its 8-byte header. On success the new values are written with dbUpdate.
 *
 * <p> A Racal module DES single, double, triple, DUKPT or GBG/LUHN key.
 */
final class RacalDea1Key implements IDea1Key
{
	/** The name of the Key.
	 */
	private String name; //	key name
	/** The name of the Parent Key.
	 */
	private String parent_name; //	parent key name
	/** The type of the Key.
	 *
	 */
	private byte type;
	/** The parity of this key
	 */
	private byte parity;
	/**
	 * Always the first 8 characters of check_digits, set together with them.
	 */
	private String check_value; //	first 8 check digits of this key
	/** The key length of the key.
	 *  0 = double length, 1 = single length, 2 = triple
	 *
	 * Length code as read from the database: 1 means 16 hex characters of key, 0 means 32 and 2
	 * means 48.
	 */
	private int key_length; //	0 = double, 1 = single, 2 = triple length
	/** flag to indicate whether the key has a value yet or not.
	 */
	private boolean is_empty; //	set to true if the key is empty
	private byte pin_block_format; //	PIN block format for this zpk
	/** The cryptographic value of the key (as text) encrypted under an
	 *  RT known KSK or the LMK.
	 *
	 * The length follows key_length: 16 characters for single, 32 for double and 48 for triple.
	 */
	private String value_under_ksk; //	this key
	/** The cryptographic value of the key (as text) encrypted under its parent.
	 */
	private String value_under_parent; //	needed to "export" key
	/** The cryptographic checksum or check digits used to verify the key has been
	 *  correctly entered into the security module and to allow its comparison.
	 *
	 * Holds 16 characters after FA, FK, IA or AW, but only 6 after A8.
	 *
	 * For a double key this holds both halves' check digits joined together.
	 */
	private String check_digits;
	private String key_space_name;
	private byte key_space_id;
	/** the sub type of the key
	 */
	private int key_sub_type;
	private DatagramSocket socket = null;
	private InetAddress address;
	/**
	 * Maps a 16-hex-char value whose leading byte steps by 0x08 to Convert.getData of its index, 0
	 * through 31, so "1800000000000000" pairs with "3".
	 *
	 * Keys variants needed by module type.
	 */
	private static Hashtable variants = new Hashtable();
	/**
	 * One variant per key type, picked by findAtallaVariant.
	 *
	 * A null variant means no variant bytes are appended after the key in a request.
	 */
	private byte[] atalla_kek_variant = null;
	private byte[] atalla_kwa_variant = null;
	private byte[] atalla_kwp_variant = null;
	private byte[] atalla_kvp_variant = null;
	private byte[] atalla_kvc_variant = null;
	private byte[] atalla_bdk_variant = null;

	private static final String PinBlockFormat_ANSI = "01";
	private static final String PinBlockFormat_DOCUTEL = "02";
	private static final String PinBlockFormat_DIEBOLD_IBM = "03";
	private static final String PinBlockFormat_PLUS = "04";
	private static final String PinBlockFormat_ISO_1 = "05";

	private static final byte Atalla_variant_KEK = (byte)'0';
	private static final byte Atalla_variant_KWA = (byte)'3';
	private static final byte Atalla_variant_KWP = (byte)'1';
	private static final byte Atalla_variant_KVP = (byte)'4';
	private static final byte Atalla_variant_KVC = (byte)'3';
	private static final byte Atalla_variant_BDK = (byte)'3';
	static final String Header_DEFAULT = "0000RRRR";

	private static final String ErrCode_NO_ERRORS = "00";
	private static final String ErrCode_VERIFICATION_FAILURE = "01";
	private static final String ErrCode_WRONG_PARITY_ADVICE = "01";
	private static final String ErrCode_PIN_LENGTH_ERROR = "24";
	private static final String PinLength_MAX = "12";

	private static final int Config_ENCRYPTED_PIN_LEN = 13;
	private static final int Config_MSG_HEADER_LEN = 8;
	private static final int Config_ZMK_LEN = 32;

	private static final byte Length_SINGLE = (byte)'0';
	private static final byte Length_DOUBLE = (byte)'1';
	private static final byte Racal_ZAK = (byte)'1';
	private static final byte MacBlock_ONLY_ONE = (byte)'0';
	private static final byte Pan_DELIMITER = (byte)';';
	private static final byte AuthParam_ENCRYPTED_UNDER_LMK = (byte)'L';
	private static final byte ZoneKeyType_ZK_PIN = (byte)'0';
	private static final byte ZoneKeyType_ZK_DATA = (byte)'1';
	private static final byte Msg_MSG_END_OF_TEXT = 0x03;
	static final byte Msg_MSG_END_DELIMITER = 0x19;
	private static final byte Msg_MSG_OPTIONAL_DELIMITER = (byte)';';
	private static final byte Msg_Scheme_NOT_USED = (byte)'0';
	private static final byte Msg_Scheme_Double = (byte)'U';
	private static final byte Msg_Scheme_Triple = (byte)'T';
	private static final byte Msg_ImportScheme_Double = (byte)'X';
	private static final byte Msg_ExportScheme_Double = (byte)'X';
	private static final byte Msg_ImportScheme_Triple = (byte)'Y';
	private static final byte Msg_ExportScheme_Triple = (byte)'Y';
	private static final byte Msg_CheckValue_Type_bwcompatible = (byte)'0';

	private static final byte B_NB_VAL_UNDER_KSK = 0x10;
	private static final byte B_NB_VAL_UNDER_PARENT = 0x10;
	private static final byte B_NB_CHECK_DIGITS = 0x08;
	private static final byte B_NB_CHECK_VALUE = 0x04;
	/**
	 * Each H_ value is twice its B_ counterpart, as with 0x10 and 0x20.
	 */
	private static final byte H_NB_VAL_UNDER_KSK = 0x20;
	private static final byte H_NB_VAL_UNDER_PARENT = 0x20;
	private static final byte H_NB_CHECK_DIGITS = 0x10;
	private static final byte H_NB_CHECK_VALUE = 0x08;

	static
	{
		// Loading this class sets CryptoModule.hsm_device as a side effect.
		CryptoModule.hsm_device = "RACAL";
		variants.put("0000000000000000", Convert.getData("0"));
		variants.put("0800000000000000", Convert.getData("1"));
		variants.put("1000000000000000", Convert.getData("2"));
		variants.put("1800000000000000", Convert.getData("3"));
		variants.put("2000000000000000", Convert.getData("4"));
		variants.put("2800000000000000", Convert.getData("5"));
		variants.put("3000000000000000", Convert.getData("6"));
		variants.put("3800000000000000", Convert.getData("7"));
		variants.put("4000000000000000", Convert.getData("8"));
		variants.put("4800000000000000", Convert.getData("9"));
		variants.put("5000000000000000", Convert.getData("10"));
		variants.put("5800000000000000", Convert.getData("11"));
		variants.put("6000000000000000", Convert.getData("12"));
		variants.put("6800000000000000", Convert.getData("13"));
		variants.put("7000000000000000", Convert.getData("14"));
		variants.put("7800000000000000", Convert.getData("15"));
		variants.put("8000000000000000", Convert.getData("16"));
		variants.put("8800000000000000", Convert.getData("17"));
		variants.put("9000000000000000", Convert.getData("18"));
		variants.put("9800000000000000", Convert.getData("19"));
		variants.put("A000000000000000", Convert.getData("20"));
		variants.put("A800000000000000", Convert.getData("21"));
		variants.put("B000000000000000", Convert.getData("22"));
		variants.put("B800000000000000", Convert.getData("23"));
		variants.put("C000000000000000", Convert.getData("24"));
		variants.put("C800000000000000", Convert.getData("25"));
		variants.put("D000000000000000", Convert.getData("26"));
		variants.put("D800000000000000", Convert.getData("27"));
		variants.put("E000000000000000", Convert.getData("28"));
		variants.put("E800000000000000", Convert.getData("29"));
		variants.put("F000000000000000", Convert.getData("30"));
		variants.put("F800000000000000", Convert.getData("31"));
	}

	/**
	 *	@return the parent name.
	 */
	public String getParentName()
	{
		return parent_name;
	}

	/*
	 *	Sends a message to the HSM, prefixed with its two-byte length, and
	 *	copies the response back into the same array.
	 */
	private int sendAndReceive(byte[] data, int len) throws
		XCryptoCommsFailure
	{
		// Modify the byte array so that it contains the
		// length as well.
		byte[] buf = new byte[data.length + 2];

		// The frame starts with the message length as two big-endian bytes, so len 300 gives 1
		// then 44, and len must stay under 65536. The reply overwrites all of data from offset 2,
		// and the method returns data.length rather than the reply's real length, so callers parse
		// the reply by fixed offsets.
		buf[0] = (byte)(len / 256);
		buf[1] = (byte)(len % 256);
		System.arraycopy(data,0,buf,2,len);

		// Send and receive.
		HsmUtils.rpc(socket,address,buf,len + 2);

		// Copy the received message to the original array.
		System.arraycopy(buf,2,data,0,data.length);

		// Return the message.
		return data.length;
	}

	
	private void loadEncryptedTPK(String key_under_parent) throws
		XInputParameterError,
		XDea1KeyLengthError,
		XDea1KeyUnknown,
		XCryptoCommsFailure,
		XCryptoModuleFailure,
		SQLException
	{
		RacalDea1Key 	parent = null;
		byte[]			crypto_msg = new byte[200];
		int				len = 0;
		int				ix = 0;
		String 			field;
		// found_parent_value stays false when there is no parent name or the parent key is empty.
		// The ZMK field is then zero-filled at the same length, so later fields keep their
		// offsets.
		boolean			found_parent_value = false;

		// Build Load Encrypted TPK crypto message.
		"0000RRRR".getBytes(0,8,crypto_msg,0);
		len = Config_MSG_HEADER_LEN;
		"FC".getBytes(0,2,crypto_msg,len);
		len += 2;

		// Get parent key.
		if (parent_name != null)
		{
			try
			{
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if (!parent.isEmpty())
				{
					// Load ZMK.
					parent.value_under_ksk.getBytes(0,getZMKLength(),crypto_msg,len);
					len += getZMKLength();
					found_parent_value = true;
				}
			}
			finally
			{
				// Close the parent key.
				if (parent != null)
				{
					// The parent is closed even if get() throws, and always before this key's own
					// request is sent.
					parent.close();
					parent = null;
				}
			}
		}

		// No parent.
		if (!found_parent_value)
		{
			// Load zeros.
			clearArray(crypto_msg,len,getZMKLength());
			len += getZMKLength();
		}

		// Validate key.
		if (key_under_parent.length() != 16)
		{
			// The 16-char check runs only after the parent has been looked up and closed.
			throw new XInputParameterError("RacalDea1Key.loadEncrypted","key_under_parent",
				key_under_parent);
		}

		// Load key.
		key_under_parent.getBytes(0,16,crypto_msg,len);
		len += 16;

		// Variants 
		len = addAtallaVariantIfRequired(crypto_msg, len);

		// Add the end-of-message delimiter.
		crypto_msg[len] = Msg_MSG_END_DELIMITER;
		len++;
		// Send and receive.
		len = sendAndReceive(crypto_msg,len);

		// Validate response.
		ix += Config_MSG_HEADER_LEN;

		// Reponse Type.
		field = new String(crypto_msg,0,ix,2);
		ix += 2;

		// A reply type other than "FD" reports 99, and an error code other than "00" is passed on
		// as received.
		if (field.equals("FD"))
		{
			// Get Error Code.
			field = new String(crypto_msg,0,ix,2);
			ix += 2;

			if (field.equals(ErrCode_NO_ERRORS))
			{
				// Store the key.
				value_under_ksk = new String(crypto_msg,0,ix,16);
				ix += 16;
				check_digits = new String(crypto_msg,0,ix,16);
				ix += 16;
				value_under_parent = key_under_parent;
				// check_value is the first 8 of the 16 check digits, so "0123456789ABCDEF" gives
				// "01234567".
				check_value = check_digits.substring(0,8);
				is_empty = false;
				// Fields change and the database is written only after the HSM returns "00"; any
				// failure leaves this key as it was.
				dbUpdate();

			}
			else
			{
				throw new XCryptoModuleFailure("Load Encrypted Key","FC",field);
			}
		}
		else
		{
			throw new XCryptoModuleFailure("Load Encrypted Key","FC",99);
		}
	}

	private void dbDelete() throws
		SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		JdbcQueryRetryManager r_mgr =
			new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		// Each pass of the retry loop opens its own connection and statement. Cleanup runs after
		// every pass, whether it committed or threw.
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea1_keys_delete (?)}");
				stmt.setString(1,name);
				stmt.execute();
				JdbcUtils.commitAndClose(cn,stmt);
			}
			catch (SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn,stmt);
			}
		}
	}

	private String decryptPin(String pan, String encrypted_pin) throws
		XInputParameterError,
		XCryptoCommsFailure,
		XCryptoModuleFailure
	{
		byte[] 	crypto_msg = new byte[100];
		int		len = 0;
		int		ix = 0;
		String 	field;
		String formatted_pan;
		String pin_in_clear = null;

		// Build the padded pan.
		formatted_pan = buildPan(pan,19,'0');

		// Build Decrypt PIN crypto message.
		"0000RRRR".getBytes(0,8,crypto_msg,0);
		len = Config_MSG_HEADER_LEN;
		"NG".getBytes(0,2,crypto_msg,len);
		len += 2;
		// getBytes(6,18,...) copies chars 6 through 17 of the padded PAN, so exactly 12 bytes go
		// out. This getBytes form keeps only the low byte of each char.
		formatted_pan.getBytes(6,18,crypto_msg,len);
		len += 12;

		// Load PIN.
		encrypted_pin.getBytes(0,encrypted_pin.length(),crypto_msg,len);
		// With 22 bytes before it and the delimiter after it, encrypted_pin must be at most 77
		// chars to fit the 100-byte buffer.
		len += encrypted_pin.length();

		// Add the end-of-message delimiter.
		crypto_msg[len] = Msg_MSG_END_DELIMITER;
		len++;

		// Send and receive.
		len = sendAndReceive(crypto_msg,len);

		// Validate response.
		ix += Config_MSG_HEADER_LEN;

		// Reponse Type.
		field = new String(crypto_msg,0,ix,2);
		ix += 2;

		if (field.equals("NH"))
		{
			// Get Error Code.
			field = new String(crypto_msg,0,ix,2);
			ix += 2;

			if (field.equals(ErrCode_NO_ERRORS))
			{
				pin_in_clear = grabEncryptedPinFromEnd(crypto_msg, ix);
				ix += pin_in_clear.length();

				return pin_in_clear;
			}
			else
			{
				throw new XCryptoModuleFailure("Decrypt Pin","NG",field);
			}
		}
		else
		{
			throw new XCryptoModuleFailure("Decrypt Pin","NG",99);
		}
	}

	public void generateIbmPin(int nr_digits, String pan, char[] pin_offset, char[] pin_in_clear)
		throws
			XInputParameterError,
			XDea1KeyLengthError,
			XDea1KeyInvalidType,
			XDea1KeyEmpty,
			XCryptoCommsFailure,
			XCryptoModuleFailure

	{
		// On the "EE" path the message is 81 bytes: 8 header, 2 command, 16 key, 12 offset, 2
		// length, 12 PAN, 16 table, 12 validation data and 1 delimiter. That fits the 100-byte
		// buffer.
		byte[] 	crypto_msg = new byte[100];
		int		len = 0;
		int		ix = 0;
		boolean all_zeros = true;
		String encrypted_pin;
		String formatted_pan;
		String validation_data;
		String dec_table;
		String s_pin_offset;
		String s_pin_in_clear;

		// Check Pin Length between 4 & 12
		if (nr_digits < 4 || nr_digits > 12)
		{
			throw new XInputParameterError("RacalDea1Key.generateIbmPin","nr_digits",
				String.valueOf(nr_digits));
		}

		// Build the padded pan.
		formatted_pan = buildPan(pan,19,'0');

		// Get PAN Validation Data and Decimalization Table
		validation_data = CryptoModule.crypto_config.getValidationData(
						2,
						pan);

		dec_table = CryptoModule.crypto_config.getDecTable(
						2);


		// Validate the key.
		if (pin_offset.length < 4 || pin_offset.length > 12)
		{
			throw new XInputParameterError("RacalDea1Key.generateIbmPin",
				"pin_offset",String.valueOf(pin_offset));
		}
		if (pin_in_clear.length < 4 || pin_in_clear.length > 12)
		{
			throw new XInputParameterError("RacalDea1Key.generateIbmPin",
				"pin_in_clear",String.valueOf(pin_in_clear));
		}
		if (type != 3)
		{
			throw new XDea1KeyInvalidType(name,type);
		}
		if (key_length != 1)
		{
			throw new XDea1KeyLengthError(name);
		}
		if (is_empty)
		{
			throw new XDea1KeyEmpty(name);
		}

		// If PIn offset is zero then Generate PIN offset
		for (int i=0; i<nr_digits; i++)
		{
			// Only the first nr_digits chars decide whether the offset is all zeros. pin_offset
			// must hold at least nr_digits chars, and the 4 to 12 length check above does not by
			// itself ensure that.
			if (pin_offset[i] != '0')
			{
				all_zeros = false;
				break;
			}
		}

		// An all-zero offset asks for a fresh PIN and offset, and the new offset is written back
		// into the caller's pin_offset. Otherwise the supplied offset is sent with "EE" to get the
		// matching encrypted PIN.
		if (all_zeros)
		{
			// Generate the PIN
			String s_encrypted_pin = generatePin(nr_digits, pan);

			// Generate PIN offset.
			s_pin_offset = generateIbmPinOffset(
							s_encrypted_pin,
							nr_digits,
							pan);

			// Return pin offset to the caller.
			s_pin_offset.getChars(0,nr_digits,pin_offset,0);

			encrypted_pin = s_encrypted_pin;
		}
		else // Pin Offset exists in pin_offset
		{
			// Build Generate IBM crypto message.
			"0000RRRR".getBytes(0,8,crypto_msg,0);
			len = Config_MSG_HEADER_LEN;
			"EE".getBytes(0,2,crypto_msg,len);
			len += 2;

			// Load key.
			value_under_ksk.getBytes(0,16,crypto_msg,len);
			len += 16;

			// Load PIN offset.
			for (int j=0; j<nr_digits; j++)
			{
				crypto_msg[len+j] = (byte)pin_offset[j];
			}
			len += nr_digits;

			// Clear pin offset.
			for (int j=0; j<12-nr_digits; j++)
			{
				crypto_msg[len+j] = 'F';
			}
			// The offset field is always 12 chars; 6 digits get 6 'F's. The PIN length follows as
			// two ASCII digits, so 7 becomes "07", and the 4 to 12 range keeps it to two digits.
			len += (12-nr_digits);

			// Load pin length.
			crypto_msg[len] = (byte)(nr_digits/10+'0');
			len++;
			crypto_msg[len] = (byte)(nr_digits%10+'0');
			len++;

			// Load padded account number (pan)
			formatted_pan.getBytes(6,18,crypto_msg,len);
			len += 12;

			// Load Decimaliztion TAble
			dec_table.getBytes(0,16,crypto_msg,len);
			len += 16;

			// Load validation data
			validation_data.getBytes(0,12,crypto_msg,len);
			len += 12;


			// Add the end-of-message delimiter.
			crypto_msg[len] = Msg_MSG_END_DELIMITER;
			len++;

			// Send and receive.
			len = sendAndReceive(crypto_msg,len);

			// Validate response.
			switch (ResponseAnalysis(crypto_msg, "EF"))
			{
			case 0:
				break;
			case 1:
				throw new XCryptoModuleFailure("Generate IBM Pin", "EE",
					getResponseCodeFromMessage(crypto_msg));
			default:
				throw new XCryptoModuleFailure("Generate IBM Pin", "EE", 99);
			}

			ix += 12;

			encrypted_pin = grabEncryptedPinFromEnd(crypto_msg, ix);			
		}

		// Both branches end with an encrypted PIN, so the clear PIN always comes from the "NG"
		// request in decryptPin.
		s_pin_in_clear = decryptPin(pan, encrypted_pin);

		// Only the first nr_digits chars are copied, so pin_in_clear must be at least that long.
		s_pin_in_clear.getChars(0,nr_digits,pin_in_clear,0);

	}

	public String translateDukptPinWithDerivedIpek(
			String			key_serial_nr,
			String			pin,
			IDea1Key 		dst_kwp,
			String			pan) throws
				XInputParameterError,
				XDea1KeyLengthError,
				XDea1KeyInvalidType,
				XDea1KeyEmpty,
				XCryptoCommsFailure,
				XCryptoModuleFailure,
				XDea1KeyInvalidPinBlockFormat
	{

 		String field;
 		// The message here is 108 bytes: 8 header, 2 command, 32 source key, 16 destination key, 3
 		// descriptor, 16 KSN, 16 PIN block, 2 format, 12 PAN chars and 1 delimiter.
 		byte[] 	crypto_msg = new byte[150];
		// dst_kwp must be a RacalDea1Key; any other IDea1Key makes this cast throw
		// ClassCastException.
		RacalDea1Key racal_kwp= (RacalDea1Key)dst_kwp;
		int		len = 0;
		int		ix = 0;
		String ksn_descriptor = "605";
		String dest_pin = null;
 		String validation_block;
		String dst_pinblock_fmt;

		// Validate the key_serial_nr.
		// ---------------------------
		if (key_serial_nr.length() != 16)
		{
			throw new XInputParameterError("RacalDea1Key.translateDukptPinWithDerivedIpek","key_serial_nr",key_serial_nr);
		}

		// Validate the pin.
		// -----------------
		if (pin.length() != 16)
		{
			throw new XInputParameterError("RacalDea1Key.translateDukptPinWithDerivedIpek","pin",pin);
		}

		// Validate the pan.
		// -----------------
		if (pan == null)
		{
			throw new XInputParameterError("RacalDea1Key.translateDukptPinWithDerivedIpek","pan",pan);
		}

		// Validate source BDK.
		// --------------------
		if (type != 6)
		{
			throw new XDea1KeyInvalidType(name,type);
		}
		// The source key here must not be single length, while the destination key below must be.
		if (key_length == 1)
		{
			throw new XDea1KeyLengthError(name);
		}
		if (is_empty)
		{
			throw new XDea1KeyEmpty(name);
		}

		// Validate destination TPK.
		// -------------------------
		if (racal_kwp.type != 2)
		{
			throw new XDea1KeyInvalidType(racal_kwp.name,racal_kwp.type);
		}
		if (racal_kwp.key_length != 1)
		{
			throw new XDea1KeyLengthError(racal_kwp.name);
		}
		if (racal_kwp.is_empty)
		{
			throw new XDea1KeyEmpty(racal_kwp.name);
		}
		// Only pin_block_format 1 is accepted for the destination.
		if (racal_kwp.pin_block_format != 1)
		{
			throw new XDea1KeyInvalidPinBlockFormat(racal_kwp.name,racal_kwp.pin_block_format);
		}

		// Work out destination PIN block format.
		// --------------------------------------
		dst_pinblock_fmt = findRacalPinBlockFormat(racal_kwp.pin_block_format);
		if (dst_pinblock_fmt == null)
		{
			// A format with no Racal mapping fails with code 98 before anything is sent.
			throw new XCryptoModuleFailure("Derive IPEK and Translate Dukpt Pin", "", 98);
		}

		// Build Derive IPEK and Translate Dukpt Pin crypto message.
 		"0000RRRR".getBytes(0,8,crypto_msg,0);
		len = 8;

		"CI".getBytes(0,2,crypto_msg,len);
		len += 2;


		// Src BDK encrypted under KSK.
		// ---------------------------------------------
		value_under_ksk.getBytes(0,32,crypto_msg,len);
		// 32 chars of the source key go out, so value_under_ksk must be at least 32 chars long.
		len += 32;

		// Key scheme and destination TPK encrypted
		// under KSK.
		// --------------------------------------------
		if (racal_kwp.getKeyLength() == 1)
		{
			racal_kwp.value_under_ksk.getBytes(0,16,crypto_msg,len);
			len += 16;
		}
		else if (racal_kwp.getKeyLength() == 0)
		{
			crypto_msg[len] = Msg_Scheme_Double;
			len++;

			racal_kwp.value_under_ksk.getBytes(0,32,crypto_msg,len);
			len += 32;
		}
		else if (racal_kwp.getKeyLength() == 2)
		{
			crypto_msg[len] = Msg_Scheme_Triple;
			len++;

			racal_kwp.value_under_ksk.getBytes(0,48,crypto_msg,len);
			len += 48;
		}

		// KSN Descriptor.
		// ---------------
		ksn_descriptor.getBytes(0,3,crypto_msg,len);
		len += 3;

		// KSN.
		// ----
		key_serial_nr.getBytes(0,16,crypto_msg,len);
		len += 16;

		// Source PIN block.
		// -----------------
		pin.getBytes(0,16,crypto_msg,len);
		len += 16;

		// PIN block format.
		// ------------------------
		dst_pinblock_fmt.getBytes(0,2,crypto_msg,len);
		len += 2;

		// Validation block.
		// -----------------
		validation_block = buildPan(pan,19,'0');
		validation_block.getBytes(6,18,crypto_msg,len);
		len += 12;

		// Add the end-of-message delimiter.
		// ---------------------------------
		crypto_msg[len] = Msg_MSG_END_DELIMITER;
		len++;

		// Send and receive.
		// -----------------
		len = sendAndReceive(crypto_msg,len);

		// Validate response.
		// ------------------
		ix += Config_MSG_HEADER_LEN;

		// Response type.
		// --------------
		field = new String(crypto_msg,0,ix,2);
		ix += 2;
		if (field.equals("CJ"))
		{
			// Get error code.
			// ---------------
			field = new String(crypto_msg,0,ix,2);
			ix += 2;
			if (field.equals(ErrCode_NO_ERRORS))
			{
				// Two chars follow the error code before the 16-char PIN block under the
				// destination key.
				field = new String(crypto_msg,0,ix,2);
				ix += 2;

				// Encrypted PIN under dst_TPK.
				// ----------------------------
				dest_pin = new String(crypto_msg,0,ix,16);
				ix += 16;
				return dest_pin;
			}
			else
			{
				throw new XCryptoModuleFailure("Derive IPEK and Translate Dukpt Pin","CI",field);
			}
		}
		else
		{
			throw new XCryptoModuleFailure("Derive IPEK and Translate Dukpt Pin","CI",99);
		}
	}

	/**
	 *	Not supported by this HSM; always fails.
	 */
	public void loadFromSmartCard(String smart_card_pin) throws
		XInputParameterError,
		XDea1KeyUnknown,
		XCryptoCommsFailure,
		XCryptoModuleFailure,
		SQLException
	{
		throw new XCryptoModuleFailure("Load Key From Smart Card","",98);
	}

	/** Generates the key from the security module.
	 */
	private void generateTMK_TPK_PVK() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {

		RacalDea1Key parent = null;
		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;
		boolean found_parent = false;
		String s = null;

		// header for generate key command
		("0000RRRR").getBytes(0, 8, crypto_msg, 0);
		len = 8;
		("FG").getBytes(0, 2, crypto_msg, len);
		len += 2;

		if (parent_name != null) {
			try {
				// get the parent key (and its corresponding kek)
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if (!parent.isEmpty()) {
					// add the parent value to the crypto message
					parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
					len += getZMKLength();
					found_parent = true;
				}
			}
			finally {
				// Runs even when get() throws, so the parent lookup is always closed.
				if (parent != null) {
					parent.close();
					parent = null;
				}
			}
		} // if (parent_name != null)

		// An empty parent or no parent name still takes a zero-filled field of the same length, so
		// every later field keeps its offset.
		if (!found_parent) {
			// add padding when no parent present
			clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

		len = addAtallaVariantIfRequired(crypto_msg, len);

		// terminator/delimiter value
		crypto_msg[len] = 25;
		len++;

		// sendAndReceive reuses crypto_msg for the reply and returns its length, so everything
		// parsed below reads the response, not the request.
		len = sendAndReceive(crypto_msg, len);

		// extract response fields from FG message
		ix = 8; // skip header

		// should be "FH"
		s = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (s.equals("FH")) {
			s = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (s.equals("00")) {
				// Single-length reply layout: value under KSK at 12, 16 skipped, value under
				// parent at 44, 16 skipped, check digits at 76 to 91.
				value_under_ksk = new String(crypto_msg, 0, ix, 16);
				ix += 16;

				ix += 16;

				value_under_parent = new String(crypto_msg, 0, ix, 16);
				ix += 16;

				ix += 16;

				check_digits = new String(crypto_msg, 0, ix, 16);

				s = new String(crypto_msg, 0, ix+16, 8); // checksum
				ix += 32;

				// check value is the first 8 characters of the check digits
				check_value = check_digits.substring(0,8);

				// Cleared before dbUpdate so the stored row records the key as loaded.
				is_empty = false;
				dbUpdate();
				
			} // if (s.equals("00"))
			else
				throw new XCryptoModuleFailure("Generate Key", "FG", s);

		} // if (s.equals("FH"))
		else
			throw new XCryptoModuleFailure("Generate Key", "FG", 99);

	} // method

	/**
	 * Returns the two characters at offset 8, just after the 8-byte header. That is the response
	 * command position in the parsers here, not the "00" status at offset 10.
	 */
	private static String getResponseCodeFromMessage(byte[] msg) {
		String rsp_code = new String(msg,0,8,2);
		return rsp_code;

	}

	/**
	 * Types 4 and anything outside 0 to 6 have no variant and return null.
	 */
	private byte[] findAtallaVariant(byte key_type) {
		switch(key_type) {
		case 0 : return atalla_kek_variant;
		case 1 : return atalla_kwa_variant;
		case 2 : return atalla_kwp_variant;		
		case 3 : return atalla_kvp_variant;
		case 5 : return atalla_kvc_variant;	
		case 6 : return atalla_bdk_variant;
		}
		return null;
	}

	/** Loads the specified key from the security module and encrypts it under
	 *  the LMK for storage (in this state) in the database.
	 */
	public void loadEncrypted(String key_under_parent) throws XInputParameterError, XDea1KeyLengthError,
	XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {

		// Order matters: KVC, BDK and double-length KVP return early and never reach exportKey,
		// and a type 2 key with sub type 0 is caught here before the later type 2 / sub type 1
		// test. Any other type or sub type combination throws with code 98.
		if (type == 5) {
			loadEncryptedKVC(key_under_parent);
			return;
		}
		else if (type == 6) {
			loadEncryptedBDK(key_under_parent);
			return;
		}
		else if (type == 3 && key_length == 0) {
			loadEncryptedDoubleKVP(key_under_parent);
			return;
			
		}
		else if ((type == 2 && key_sub_type==0)) {
			if (key_length == 1){
				loadEncryptedZPK(key_under_parent);
			} else{
				importKey(key_under_parent);
			}
		}
		else if (type == 1)  {
			if (key_length == 1) {
				//load the kwa directly only if it is a zak
				if (key_sub_type == 0){
					loadEncryptedZAK(key_under_parent);//key sub type is zak
				} else{ //key sub type is tak
					loadEncryptedTAK(key_under_parent);
				}
			}
			else {
				importKey(key_under_parent);
			}
		}
		else if (type == 3 || (type == 2 && key_sub_type==1)) { // if it is tpk set the ksk
			loadEncryptedTPK(key_under_parent);
		}
		else if ((type == 0) && (key_sub_type==20 ||key_sub_type == 21)){
			mstLoadEncrypted(key_under_parent);
		}
		else {
			throw new XCryptoModuleFailure("Load Encrypted Key", "", 98); 
		}

		// put the value of the key under our (LMK) key (and update the database entry)
		exportKey();

	}

	/** loads the TAK at the HSM.
	 */
	private void loadEncryptedTAK(String key_under_parent) throws XInputParameterError, XDea1KeyLengthError,
	XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {

		RacalDea1Key parent = null;
		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;
		boolean found_parent_value = false;
		String s = null;

		// header for load encrypted key command
		("0000RRRR").getBytes(0, 8, crypto_msg, 0);
		len = 8;
		("MI").getBytes(0, 2, crypto_msg, len);
		len += 2;

		if (parent_name != null) {
			try {
				// get the parent key (and its corresponding kek)
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if (!parent.isEmpty()) {
					// add the parent value to the crypto message
					parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
					len += getZMKLength();
					found_parent_value = true;
				}
			}

			finally {
				if (parent != null) {
					parent.close();
					parent = null;
				}
			}
		} // if (parent_name != null)

		if (!found_parent_value) {
			// add padding when no parent present
			clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

		// The input must be 16, 32 or 48 characters for single, double or triple length. Double
		// and triple get a one-byte prefix first. Any other key_length adds no key at all.
		if (key_length == 1) {
			if (key_under_parent.length() != 16)
				throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
			key_under_parent.getBytes(0, 16, crypto_msg, len);
			len += 16;
		}
		else if (key_length == 0) {
			if (key_under_parent.length() != 32)
				throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
			crypto_msg[len] = 85;
			len++;
			key_under_parent.getBytes(0, 32, crypto_msg, len);
			len += 32;
		}
		else if (key_length == 2) {
			if (key_under_parent.length() != 48)
				throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
			crypto_msg[len] = 84;
			len++;
			key_under_parent.getBytes(0, 48, crypto_msg, len);
			len += 48;
		}


		len = addAtallaVariantIfRequired(crypto_msg, len);

		// Only double and triple length keys get the ';'-separated three-byte trailer.
		// Single-length messages go straight to the terminator.
		if (key_length != 1) {
			// delimiter followed by the key scheme markers for double/triple length keys
			crypto_msg[len] = 59;
			len++;

			if (key_length==0) {
				// double length
				crypto_msg[len] = 85;
				len++;
				crypto_msg[len] = 85;
				len++;
				crypto_msg[len] = 48;
				len++;
			}
			else if (key_length == 2) {
				// triple length
				crypto_msg[len] = 84;
				len++;
				crypto_msg[len] = 84;
				len++;
				crypto_msg[len] = 48;
				len++;
			}
		}

		// terminator/delimiter value
		crypto_msg[len] = 25;
		len++;

		len = sendAndReceive(crypto_msg, len);

		// extract response fields from MI message
		ix = 8; // skip header

		// should be "MJ"
		s = new String(crypto_msg, 0, ix, 2);
		ix += 2;

		if (s.equals("MJ")) {
			s = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (s.equals("00")) {
				// The reply value length follows key_length, and double or triple must echo the
				// same prefix byte that was sent. With any other key_length, value_under_ksk is
				// left unchanged and the check digits are read from offset 12.
				if (key_length == 1) {
					value_under_ksk = new String(crypto_msg, 0, ix, 16);
					ix += 16;
				}
				else if (key_length == 0) {
					// skip over cell marker
					if (crypto_msg[ix] != (byte)85)
						throw new XCryptoModuleFailure("Load Encrypted Key", "message error index ", crypto_msg[ix]);
					ix++;
					value_under_ksk = new String(crypto_msg, 0, ix, 32);
					ix += 32;
				}
				else if (key_length == 2) {
					// skip over cell marker
					if (crypto_msg[ix] != (byte)84)
						throw new XCryptoModuleFailure("Load Encrypted Key", "message error index ", crypto_msg[ix]);
					ix++;
					value_under_ksk = new String(crypto_msg, 0, ix, 48);
					ix += 48;
				}

				check_digits = new String(crypto_msg, 0, ix, 16);
				ix += 16;

				// Keeps the caller's input as given, since this reply does not return the value
				// under the parent.
				value_under_parent = key_under_parent;

				// check value is the first 8 characters of the check digits
				check_value = check_digits.substring(0,8);

				is_empty = false;
				dbUpdate();
				
			} // if (s.equals("00"))
			else
				throw new XCryptoModuleFailure("Load Encrypted Key", "MI", s);

		} // if (s.equals("MJ"))
		else
			throw new XCryptoModuleFailure("Load Encrypted Key", "MI", 99);

	}

	public static void main(String[] args) {

		try {
			String rsp_msg_mac_residue[] = new String[1];

			byte[] msg = null;
			String msg_s = new String("HELLO5123456789012345;0429CC14DF83FFDD");
			RacalDea1Key key_register = new RacalDea1Key();
			RacalDea1Key mac_key = new RacalDea1Key();
			RacalDea1Key pin_key = new RacalDea1Key();
			RacalDea1Key zone_pin_key = new RacalDea1Key();
			RacalDea1Key old_key = new RacalDea1Key();

			key_register.get("RT_KEY_REGISTER");
			old_key.get("RT_KEY_REGISTER2");
			mac_key.get("RT_KWA");
			pin_key.get("RT_TPK");
			zone_pin_key.get("R_KWP3");

			// The sample text is 38 characters. The second copy takes 46, so the MAC must be at
			// least 8 characters or getBytes throws, which is caught and printed below.
			msg= new byte[38];
			msg_s.getBytes(0, 38, msg,0);

			String mac = mac_key.authenticate(msg);


			msg= new byte[46];
			msg_s = new String(new StringBuffer().append(msg_s).append(mac).toString());
			msg_s.getBytes(0, 46, msg,0);


			String mac_residue = key_register.rtksValidateAdminReq(new String("5123456789012345"), msg);

			System.out.println(new StringBuffer().append("mac residue: ").append(mac_residue).toString());

			String generated_mac = key_register.rtksTranslateRspWithAuthFromCi(old_key, new String("5123456789012345"), new String("C66C74C6D486E7D1"), true, zone_pin_key ,mac_residue, msg, rsp_msg_mac_residue);

			System.out.println(new StringBuffer().append("response msg mac residue: ").append(rsp_msg_mac_residue[0]).toString());
			System.out.println(new StringBuffer().append("generated mac:            ").append(generated_mac).toString());

		}
		catch (Exception e) {
			e.printStackTrace();
		}


	}

	public boolean verifyCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, String cvv)
	throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
	XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {

		byte[] crypto_msg = new byte[100];

		int len = 0;
		int ix = 0;
		String s = null;

		// CVV verification needs a loaded, double-length KVC, whose 32-character value is sent
		// below.
		if (type != 5) { // KVC != 5
			throw new XDea1KeyInvalidType(name, type);
		}

		if (key_length != 0)
			throw new XDea1KeyLengthError(name);

		if (is_empty) {
			// key not loaded/generated
			throw new XDea1KeyEmpty(name);
		}

		if (pan == null)
			throw new XInputParameterError("RacalDea1Key.generateCvv", "pan", pan);

		// Only the last two characters are range-checked (at most 12). Non-digits there raise
		// NumberFormatException instead of XInputParameterError.
		if ( expiry_date == null || expiry_date.length() != 4 || Integer.valueOf(expiry_date.substring(2,4)).intValue() > 12)
			throw new XInputParameterError("RacalDea1Key.verifyCvv", "expiry_date", expiry_date);

		if (service_code == null)
			throw new XInputParameterError("RacalDea1Key.verifyCvv", "service_code", "null");

		if (cvv == null || cvv.length() != 3)
			throw new XInputParameterError("RacalDea1Key.verifyCvv", "cvv", cvv);

		// header for verify CVV command
		("0000RRRR").getBytes(0, 8, crypto_msg, 0);
		len = 8;
		("CY").getBytes(0, 2, crypto_msg, len);
		len += 2;

		// kvc encrypted under the ksk
		value_under_ksk.getBytes(0, 32, crypto_msg, len);
		len += 32; 

		// the CVV
		cvv.toString().getBytes(0, 3, crypto_msg, len);
		len += 3;

		// the pan
		pan.getBytes(0, pan.length(), crypto_msg, len);
		len += pan.length();

		// field separator
		crypto_msg[len] = 59;
		len++;

		// the expiry date
		expiry_date.getBytes(0, 4, crypto_msg, len);
		len += 4;

		// the service code
		service_code.toString().getBytes(0, 3, crypto_msg, len);
		len += 3;

		// terminator/delimiter value
		crypto_msg[len] = 25;
		len++;

		len = sendAndReceive(crypto_msg, len);

		// extract response fields from CZ message
		ix = 8; // skip header

		// should be "CZ"
		s = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (s.equals("CZ")) {
			s = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			// "00" means the CVV matched and "01" means it did not. Any other code is treated as a
			// module failure.
			if (s.equals("00")) {
				return (true);
			} // if (s.equals("00"))
			else if (s.equals("01")) {
				return (false);
			} else
				throw new XCryptoModuleFailure("Verify CVV", "CY", s);

		} // if (s.equals("CZ"))
		else
			throw new XCryptoModuleFailure("Verify CVV", "CY", 99);

	}

	public byte getParity() {
		return parity;
	}

	public String generateVisaPvv(String pin, byte kvp_index, IDea1Key kvp, String pan)
	throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {

		RacalDea1Key racal_kvp = null;
		// For a group, the index is looked up as its decimal string, e.g. index 3 becomes "3". A
		// missing member is reported as an invalid PVKI.
		if (kvp instanceof GroupDea1Key) {
			GroupDea1Key gk = null;
			try {
				gk = (GroupDea1Key) kvp;
				racal_kvp = (RacalDea1Key) gk.getKeyAtIndex(Integer.toString(kvp_index));
			}
			catch(XDea1KeyUnknown xdkue) {
				// no key at this index in the group
				throw new XDea1KeyInvalidVisaPVKI(Integer.toString(kvp_index), gk.getName());
			}
		}
		else 
			racal_kvp = (RacalDea1Key) kvp;

		String s_pvv = null;
		String pin_under_lmk = null;

		if (pin.length() != 16)
			throw new XInputParameterError("RacalDea1Key.generateVisaPvv", "encrypted_pin", String.valueOf(pin));

		// This key must be a loaded type 2 key. The KVP must be a loaded, double-length type 3
		// key.
		if (type != 2) {
			throw new XDea1KeyInvalidType(name, type);
		}

		if (is_empty) {
			// key not loaded/generated
			throw new XDea1KeyEmpty(name);
		}

		if (racal_kvp.type != 3) {
			throw new XDea1KeyInvalidType(name, type);
		}

		if (racal_kvp.key_length != 0) 
			throw new XDea1KeyLengthError(name);

		if (racal_kvp.is_empty) 
			throw new XDea1KeyEmpty(name);

		// translate the pin to encryption under the LMK
		pin_under_lmk = translatePinToLmk(pin, pan);

		// A null from the PIN translation is passed back to the caller as null instead of being
		// thrown.
		if (pin_under_lmk == null)
			return null;

		s_pvv = racal_kvp.generateVisaPvv(pin_under_lmk, kvp_index, pan);

		return (s_pvv);
	}

	/** Generates the key from the security module.
	 */
	private void generateKVP() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {

		RacalDea1Key parent = null;
		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;
		boolean found_parent = false;
		String s = null;

		// header for generate key command
		("0000RRRR").getBytes(0, 8, crypto_msg, 0);
		len = 8;
		("FG").getBytes(0, 2, crypto_msg, len);
		len += 2;

		if (parent_name != null) {
			try {
				// get the parent key (and its corresponding kek)
				parent = new RacalDea1Key();
				parent.get(parent_name);

				if (!parent.isEmpty()) {
					// add the parent value to the crypto message
					parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
					len += getZMKLength();
					found_parent = true;
				}
			}

			finally {
				if (parent != null) {
					parent.close();
					parent = null;
				}
			}
		} // if (parent_name != null)

		if (!found_parent) {
			// add padding when no parent present
			clearArray(crypto_msg, len, getZMKLength());
			len += getZMKLength();
		}

		len = addAtallaVariantIfRequired(crypto_msg, len);

		// terminator/delimiter value
		crypto_msg[len] = 25;
		len++;

		len = sendAndReceive(crypto_msg, len);

		// extract response fields from FG message
		// skip header
		ix = 8;

		// should be "FH"
		s = new String(crypto_msg, 0, ix, 2);
		ix += 2;

		if (s.equals("FH")) {
			s = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (s.equals("00")) {
				// Double-length reply layout: value under KSK at 12 to 43, value under parent at
				// 44 to 75. The check digits join the 8 characters at 76 with the 8 at 92,
				// skipping the 8 between.
				value_under_ksk = new String(crypto_msg, 0, ix, 32);
				ix += 32;

				value_under_parent = new String(crypto_msg, 0, ix, 32);
				ix += 32;

				check_digits = new StringBuffer().append(new String(crypto_msg, 0, ix, 8)) // check value
				.append(new String(crypto_msg, 0, ix+16, 8))
				.toString();
				ix += 32;

				// check value is the first 8 characters of the check digits
				check_value = check_digits.substring(0,8);

				is_empty = false;
				dbUpdate();
				return;
			} // if (s.equals("00"))
			else
				throw new XCryptoModuleFailure("Generate Key", "FG", s);

		} // if (s.equals("FH"))
		else {
			throw new XCryptoModuleFailure("Generate Key", "FG", 99);
		}

	}

	/** Uses the specified KVP to generate the Visa PVV.
	 */
	private String generateVisaPvv(String pin_under_lmk, byte kvp_index, String pan)
	throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
	XCryptoCommsFailure, XCryptoModuleFailure {

		byte[] crypto_msg = new byte[100];
		int len = 0;
		int ix = 0;
		String s = null;
		String s_pvv = null;


		// Repeats the KVP checks because this overload is also reached directly on the KVP.
		if (type != 3) { // KVP != 3
			throw new XDea1KeyInvalidType(name, type);
		}

		if (key_length != 0) 
			throw new XDea1KeyLengthError(name);

		if (is_empty) {
			// key not loaded/generated
			throw new XDea1KeyEmpty(name);
		}

		String formatted_pan = buildPan(pan, 19, '0');

		("0000RRRR").getBytes(0, 8, crypto_msg, 0);
		len = 8;
		("DG").getBytes(0, 2, crypto_msg, len);
		len += 2;

		// key encrypted under the ksk
		value_under_ksk.getBytes(0, 32, crypto_msg, len);
		len += 32;

		// pin encrypted under lmk
		pin_under_lmk.getBytes(0, pin_under_lmk.length(), crypto_msg, len);
		// pin_under_lmk is not length-checked here. The request is 56 bytes plus the PIN, and it
		// must fit in 100.
		len += pin_under_lmk.length();

		// 12 PAN digits excluding the check digit

		formatted_pan.getBytes(6,18,crypto_msg,len);
		len += 12;

		// the KVP index
		crypto_msg[len] = (byte)(48+kvp_index);
		len++;

		// terminator/delimiter value
		crypto_msg[len] = 25;
		len++;

		len = sendAndReceive(crypto_msg, len);

		// extract response fields from DH message
		// skip header
		ix = 8;   

		// read response code
		s = new String(crypto_msg, 0, ix, 2);
		ix += 2;

		// should be DH
		if (s.equals("DH")) {
			s = new String(crypto_msg, 0, ix, 2);
			ix += 2;

			if (s.equals("00")) {
				// The PVV is the 4 characters right after the response code.
				s_pvv = new String(crypto_msg, 0, ix, 4);
				ix += 4;
				return (s_pvv);
			} // if (s == "00")
			else
				throw new XCryptoModuleFailure("Generate Visa PVV", "DG", s);

		} // if (s == "DH")
		else // invalid response code
			throw new XCryptoModuleFailure("Generate Visa PVV", "DG", 99);

	}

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

		this.type = type;

		if( !KeyType_isValid() )
		{
			throw new XDea1KeyInvalidType(name, type);
		}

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

    /**
     * The PIN block must be 16 characters and the offset 4 to 12 characters, because the offset is
     * padded to a fixed 12 characters further down.
     */
    public boolean verifyIbmPin(String pin, IDea1Key kvp, String pan, String pin_offset) 
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError
    {
       RacalDea1Key racal_kvp  = (RacalDea1Key)kvp;
	   byte[] crypto_msg       = new byte[200];
       int len                 = 0,
           ix                  = 0;
       
       //Message fields
       String pinblock_fmt;
       String dec_table;
       String validation_data;
       String validation_block;
              
       //Field validation & sanity checks
       if(pin.length() != 16) //pinblock
    	   throw new XInputParameterError("RacalDea1Key.verifyIbmPin", "pin", pin);
       
       if(pan == null)
    	   throw new XInputParameterError("RacalDea1Key.verifyIbmPin", "pan", pan);
             
       if (pin_offset.length() < 4 || pin_offset.length() > 12)
      	 throw new XInputParameterError(
      			 "" +
      			 "RacalDea1Key.verifyIbmPin", "pin_offset", pin_offset);
      
      if (type != 2)
    	  throw new XDea1KeyInvalidType(name, type);
      
      // Sub type 1 only accepts single length keys, while sub type 0 may use any length code.
      if (key_sub_type == 1 && key_length != 1)
    	    throw new XDea1KeyLengthError(name);
      
      if (is_empty)
    	  throw new XDea1KeyEmpty(name);
      
      if (racal_kvp.type != 3)
    	  throw new XDea1KeyInvalidType(racal_kvp.name, racal_kvp.type);

      if (racal_kvp.key_length != 1)
    	  throw new XDea1KeyLengthError(racal_kvp.name);

      if (racal_kvp.is_empty)
    	  throw new XDea1KeyEmpty(racal_kvp.name);
      
      pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // An unknown PIN block format is the only check that returns false instead of throwing.
      if (pinblock_fmt == null) //return false ONLY for this exception 
    	  return false;
      
      // Get the values from the crypto config file
      validation_data = CryptoModule.crypto_config.getValidationData(2, pan);      
      dec_table = CryptoModule.crypto_config.getDecTable(2);      

      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      String command;
      
      // Use EA for sub type 0, DA otherwise
      if (key_sub_type == 0)
      {
    	  "EA".getBytes(0, 2, crypto_msg, len);
          len += 2;
    	  command = "EA";
      }
      else
      {
    	  "DA".getBytes(0, 2, crypto_msg, len);
          len += 2;
    	  command = "DA";
      }
      
      // Single length keys go in as 16 characters with no prefix; double and triple length keys
      // get a 'U' or 'T' prefix before their 32 or 48 characters.
      if (getKeyLength() == 1)  
      {
        value_under_ksk.getBytes(0, 16, crypto_msg, len);
        len += 16;
      }
      else if (getKeyLength() == 0)
      {
          crypto_msg[len] = 0x55; // unicode U
          len++;
          value_under_ksk.getBytes(0, 32, crypto_msg, len);
          len += 32;
      }
      else if (getKeyLength() == 2)
      {
          crypto_msg[len] = 0x54; // unicode T
          len++;
          value_under_ksk.getBytes(0, 48, crypto_msg, len);
          len += 48;
      }
      
      racal_kvp.value_under_ksk.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      "12".getBytes(0, 2, crypto_msg, len);
      len += 2;
      
      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;

      pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;

      // The offset length is sent as two ASCII digits, so a length of 6 becomes "06".
      crypto_msg[len] = (byte)(pin_offset.length() / 10 + 0x30);
      len++;
      crypto_msg[len] = (byte)(pin_offset.length() % 10 + 0x30);
      len++;

      // Format 5 sends 18 characters of the 'F'-padded value, while other formats send the 12
      // characters at positions 6 to 17 of the '0'-padded value.
      if(pin_block_format == 5)
      {
          validation_block=  buildPan(pan, 19, 'F');
          validation_block.getBytes(0, 18, crypto_msg, len);
          len += 18;
      }
      else
      {
          validation_block=  buildPan(pan, 19, '0');
          validation_block.getBytes(6, 18, crypto_msg, len);
          len += 12;
      }
      
      dec_table.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      validation_data.getBytes(0, 12, crypto_msg, len);
      len += 12;

      pin_offset.getBytes(0, pin_offset.length(), crypto_msg, len);
      len += pin_offset.length();      
      
      // Fills the offset out to 12 characters with 'F', so a 4-digit offset is followed by 8 'F'
      // bytes.
      for(int i = 0; i < (12 - pin_offset.length()); i++)
          crypto_msg[len + i] = 0x46;
          
      len += (12 - pin_offset.length());      

      crypto_msg[len] = 0x19;
      len++;

      // The reply is read back from the same buffer, so the request bytes are gone after this
      // call.
      len = sendAndReceive(crypto_msg, len);
      
      ix = 8;
      String field = new String(crypto_msg, 0, ix, 2);
      ix += 2;

      // Any response code other than the one expected for the sub type is a module failure
      if (!((key_sub_type == 0 && field.equals("EB")) ||
    		  (key_sub_type == 1 && field.equals("DB"))))
      {
    	  throw new XCryptoModuleFailure("Verify IBM Pin", command, 99);
      }

      // "00" means the PIN verified and "01" means it did not; "24" is reported as a PIN length
      // error and any other code as a module failure.
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00"))
      {
    	  return true;
      }
      else if(field.equals("01"))
      {
    	  return false;
      }
      else if (field.equals("24"))
      {
    	  throw new XPinLengthError(
    			  "Verify IBM Pin", command, field);
      }
      else
      {
    	  throw new XCryptoModuleFailure(
    			  "Verify IBM Pin", command, field);
      }
    }     

    /**
     * The destination must match this key in key space, parent, type, parity and length code, and
     * also in PIN block format for type 2 keys. Only the key material and its check values are
     * copied, and the destination is then written back to the database.
     */
    public void copy(IDea1Key destination) 
    throws XInputParameterError, SQLException
    {
    	RacalDea1Key dest   = (RacalDea1Key)destination;

        if (dest.key_space_id != key_space_id)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.key_space_id", 
                                             String.valueOf(dest.key_space_id));
        }

        if (dest.parent_name == null ? parent_name != null : !dest.parent_name.equals(parent_name))
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.parent_name", dest.parent_name);
        }

        if (dest.type != type)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.type", String.valueOf(dest.type));
        }

        if (dest.parity != parity)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.parity", String.valueOf(dest.parity));
        }

        if (dest.key_length != key_length)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.key_length", String.valueOf(dest.key_length));
        }

        if (type == 2 && dest.pin_block_format != pin_block_format)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.pin_block_format", String.valueOf(dest.pin_block_format));
        }

        
        dest.check_value        = check_value;
        dest.is_empty           = is_empty;
        dest.value_under_ksk    = value_under_ksk;
        dest.value_under_parent = value_under_parent;
        dest.check_digits       = check_digits;
        dest.dbUpdate();
    }

    /**
     * Returns false when the call gives no result set or no row. Otherwise the key space of the
     * loaded key decides the result.
     */
    private boolean dbGet(String name) throws SQLException
    {
        Connection cn  = null;
        CallableStatement stmt    = null;
        ResultSet rs   = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while(r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn   = JdbcUtils.getConnection();
                
                stmt = cn.prepareCall("{call crypto_dea1_keys_get (?)}");
        
                stmt.setString(1, name);
                
                if(stmt.execute())
                {
                    rs = stmt.getResultSet();
        
                    if(rs.next())
                    {
                        // String fields are cleared first, so an exception part way through the
                        // row leaves them null instead of holding values from an earlier load.
                        this.parent_name        = null;
                        this.check_value        = null;
                        this.value_under_ksk    = null;
                        this.value_under_parent = null;
                        this.check_digits       = null;
                        this.key_space_name     = null;
                
                        this.name               = rs.getString(1);
                        this.parent_name        = rs.getString(2);
                        this.type               = (byte)rs.getInt(3);
                        this.parity             = (byte)rs.getInt(4);
                        this.check_value        = rs.getString(5);
    
                        int int_single          = rs.getInt(6);
                        int int_empty           = rs.getInt(7);
                        this.pin_block_format   = (byte)rs.getInt(8);
                        this.value_under_ksk    = rs.getString(9);
                        this.value_under_parent = rs.getString(10);
                        this.check_digits       = rs.getString(11);
                        this.key_space_name     = rs.getString(12);
                        this.key_space_id       = (byte)rs.getInt(13);
                        this.key_sub_type       = rs.getInt(14);
                        // Column 6 holds the length code, and column 7 is non-zero when the key is
                        // empty.
                        this.key_length         = int_single;
                        this.is_empty           = int_empty != 0;
                        
                        JdbcUtils.commitAndClose(cn, stmt, rs);
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            catch(SQLException Ex)
            {
                r_mgr.handleException(Ex);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
        
        return dbGetKeySpace(key_space_name);
	}

    /**
     * Returns null for a variant name that has no entry in the table.
     */
    private static byte[] makeAtallaVariant(String variant)
    {
		return ((byte[])variants.get(variant));
	}

    /**
     * The key must be a single length type 2 key with a non-zero sub type. The zone PIN key must
     * be a type 2 key that is not a terminal key, and neither key may be empty.
     */
    public String rtksValidateTranReqWithPinCi(String pan, IDea1Key zone_pin_key, byte[] msg, String[] keyval) 
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
    {
        String mac_residue = null;
        int len            = 0;
        int ix             = 0;
        String msg_s       = null;

        if(pan == null)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "pan", null);
        }

        if(zone_pin_key == null)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "zone_pin_key", null);
        }

        msg_s = new String(msg);
        if(msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "msg", String.valueOf(msg));
        }

        if ((type != 2) || (key_sub_type == 0))
        {
            throw new XDea1KeyInvalidType(name, type);
        }

        if (key_length != 1)
        {
            throw new XDea1KeyLengthError(name);
        }

        if (is_empty)
        {
            throw new XDea1KeyEmpty(name);
        }

        if (zone_pin_key.getType() != 2 || zone_pin_key.isTerminalKey())
        {
            throw new XDea1KeyInvalidType(zone_pin_key.getName(), zone_pin_key.getType());
        }

        if (zone_pin_key.isEmpty())
        {
            throw new XDea1KeyEmpty(zone_pin_key.getName());
        }

        RequestMessage request = new RequestMessage("RU");

        request.appendField(value_under_ksk);

        // Only the first occurrence of the PAN is used, and its offset is sent as the pointer.
        ix = msg_s.indexOf(pan);

        // The pan must be found in the message and be followed by a non-digit
        if ( !((ix >= 0) && ((ix + pan.length()) < msg_s.length()) && (msg[ix + pan.length()] < '0' || msg[ix + pan.length()] > '9')) )
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "pan in msg", String.valueOf(msg));
        }

        request.appendPointer(ix);
        request.appendMessageField(msg);

        byte[] crypto_msg = request.toByteArray();
        len = sendAndReceive(crypto_msg, request.getLength());

        ix = 8;
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        // A successful "RV" reply with error code "00" carries an 8-character MAC residue.
        if(field.equals("RV"))
        {
            field = new String(crypto_msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
                mac_residue = new String(crypto_msg, 0, ix, 8);
                ix += 8;
            }
            else
            {
                throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "RU", field);
            }
        }
        else
        {
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "RU", 99);
        }

        return mac_residue;	
    }

    public void translateForDistribution(IDea1Key parent, String[] val_under_new_parent, String[] check_digits)
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XDea1KeyUnknown, 
    XCryptoCommsFailure, XCryptoModuleFailure
    {
        //not supported for Racal
        throw new XCryptoModuleFailure("Translate For Distribution", "", 98);
    }

	/**
	 * First generates a new key with "AS", then translates it under the parent key with "AU". The
	 * new key is saved after the first step, so a failure in the second step still leaves it
	 * stored under the KSK.
	 */
	private void generateKVC() 
    throws XDea1KeyUnknown, XCryptoCommsFailure, 
    XCryptoModuleFailure, SQLException
	{
		RacalDea1Key parent = null;
		byte[] crypto_msg   = new byte[200];
		int len = 0,
		    ix = 0;
		boolean found_parent = false;
                
        "0000RRRR".getBytes(0, 8, crypto_msg, 0);
        len = 8;
        
        "AS".getBytes(0, 2, crypto_msg, len);
        len += 2;

    	crypto_msg[len] = 0x19;
        len++;

        len = sendAndReceive(crypto_msg, len);

        ix = 8;
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if(field.equals("AT"))
        {
            field = new String(crypto_msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
            	value_under_ksk = new String(crypto_msg, 0, ix, 32);
            	ix += 32;
            
            	// Check digits are two 6-character values, each followed by two spaces. For
            	// example, "123456" and "ABCDEF" give "123456  ABCDEF  ", and the check value is
            	// its first 8 characters, "123456  ".
            	check_digits = (new StringBuffer(new String(crypto_msg, 0, ix, 6))
            		.append("  ").append(new String(crypto_msg, 0, ix + 6, 6))
            		.append("  ").toString());
            	ix += 12;
            
            	// derive the check_value from the check_digits
            	//
            	check_value = check_digits.substring(0, 8);
            
            	is_empty    = false;

                dbUpdate();
                
                //Translate the key under the parent key
                
                "0000RRRR".getBytes(0, 8, crypto_msg, 0);
                len = 8;
                
                "AU".getBytes(0, 2, crypto_msg, len);
                len += 2;

                if (parent_name != null)
                {
            		try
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
            		finally
            		{
            			if (parent != null)
            			{
            				parent.close();
            				parent = null;
            			}
            		}
            	}
                // getZMKLength throws when there is no parent or the parent is empty, so this
                // branch ends in XCryptoModuleFailure.
                if (!found_parent)
                {
	            	clearArray(crypto_msg, len, getZMKLength());	            	
	            	len += getZMKLength();
                }

                value_under_ksk.getBytes(0, 32, crypto_msg, len);
                len += 32;

                len = addAtallaVariantIfRequired(crypto_msg, len);

            	crypto_msg[len] = 0x19;
                len++;

                len = sendAndReceive(crypto_msg, len);

                ix = 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if(field.equals("AV"))
                {
                    field = new String(crypto_msg, 0, ix, 2);
                    ix += 2;
                    if(field.equals("00"))
                    {
                    	value_under_parent = new String(crypto_msg, 0, ix, 32);
                    	ix += 32;
                    
                    	dbUpdate();
                    }
                    else
                    {
                        throw new XCryptoModuleFailure("Generate Key", "AU", field);
                    }
                }
                else
                {
                    throw new XCryptoModuleFailure("Generate Key", "AU", 99);
                }
            }
            else
            {
                throw new XCryptoModuleFailure("Generate Key", "AS", field);
            }
        }
        else
        {
            throw new XCryptoModuleFailure("Generate Key", "AS", 99);
        }        
       
	}

	/**
	 * Returns the parent key's length in hex characters, using the same coding as the length code:
	 * 1 gives 16, 0 gives 32 and 2 gives 48. No parent, an empty parent, an unknown length code or
	 * any load error all end in the same XCryptoModuleFailure with code 99.
	 */
	private int getZMKLength() throws XCryptoModuleFailure
	{	
        if (parent_name != null)
        {
            RacalDea1Key parent = null;
            try
            {
            	parent = new RacalDea1Key();

                parent.get(parent_name);

                if (!parent.isEmpty())
                {
                    if(parent.getKeyLength() == 1)
                    {
                    	return(16);
                    }
                    else if(parent.getKeyLength() == 0)
                    {
                    	return(32);
                    }
                    else if(parent.getKeyLength() == 2)
                    {
                    	return(48);
                    }
                    else
                    {
                    	throw new XCryptoModuleFailure("Get ZMK Length", "", 99);
                    }
                }
            }
            catch (Exception ex)
            {
                // any failure is reported as a module failure below
                ;
            }

            finally
            {
    			if (parent != null)
    			{
    				parent.close();
                    parent = null;
    			}
            }
        }

        throw new XCryptoModuleFailure("Get ZMK Length", "", 99);
    }

	/*
	 * This routine analyses the response message.
	 */
	private static int ResponseAnalysis(byte[] msg, String expected_response_code)
	{
		int		ix	    = 0;
		int	the_analysis_result		= 2;
		String	field		= new String();


        // Sort out what type of error we got back.
        ix = 8;
        field = new String(msg, 0, ix, 2);
        ix += 2;
        if(field.equals(expected_response_code))
        {
            field = new String(msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
				the_analysis_result = 0;
            }
            else
            {
				the_analysis_result = 1;
			}
		}
		else
		{
			the_analysis_result = 2;
		}

		return(the_analysis_result);	
	}

    public String rtksValidateTranReqWithPinAcq(Track2 track2, int pin_block_pointer, IDea1Key terminal_pin_key, byte[] msg)
            throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
            XCryptoCommsFailure, XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String pan = null;
        String msg_s = null;
        if (track2 == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "track2", null);
        pan = track2.getPan();
        msg_s = new String(msg);
        // The 16-character PIN block at pin_block_pointer must end before the last character of
        // msg. A pointer where pointer+16 equals the message length is rejected.
        if ((pin_block_pointer < 0) || ((pin_block_pointer + 16) >= msg_s.length()))
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "pin_block_pointer", String
                    .valueOf(pin_block_pointer));
        }
        if (terminal_pin_key == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "terminal_pin_key", null);
        // The length limit applies to the characters decoded from msg, not to its raw byte count.
        if (msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "msg", String.valueOf(msg));
        // Only a type 2 key with a non-zero sub-type, single length and a loaded value may be
        // used. The terminal key must be a type 2 terminal key with the same length and non-empty
        // conditions.
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        if ((terminal_pin_key.getType() != 2) || (terminal_pin_key.isTerminalKey() == false))
            throw new XDea1KeyInvalidType(terminal_pin_key.getName(), terminal_pin_key.getType());
        if (terminal_pin_key.getKeyLength() != 1)
            throw new XDea1KeyLengthError(terminal_pin_key.getName());
        if (terminal_pin_key.isEmpty())
            throw new XDea1KeyEmpty(terminal_pin_key.getName());
        RequestMessage request = new RequestMessage("RI");
        request.appendField(value_under_ksk);
        // the PAN must be found in the message and not be followed by another digit
        ix = msg_s.indexOf(pan);
        // indexOf finds only the first occurrence. A match at the very end of msg is rejected
        // because the following character cannot be checked.
        if ((ix < 0) || ((ix + pan.length()) >= msg_s.length())
                || (msg[ix + pan.length()] >= '0' && msg[ix + pan.length()] <= '9'))
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "pan in msg", String
                    .valueOf(msg));
        request.appendPointer(ix);
        String fields_c_and_d = track2.getServiceRestrictionCode();
        String discretionary_data = track2.getDiscretionaryData();
        if (discretionary_data != null) // concatenate service restriction code and discretionary data
        {
            fields_c_and_d = fields_c_and_d + discretionary_data;
        }
        // The service restriction code and discretionary data travel as one field padded with '0'
        // to 16 characters. When there is no discretionary data, only the service code is sent.
        request.appendPaddedField(fields_c_and_d, 16, '0', true);
        request.appendPointer(pin_block_pointer);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        // Response layout: an 8-byte header, the 2-character response code at 8, the 2-character
        // error code at 10, then the data fields. All offsets below are fixed from this layout.
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RJ")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "RI", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "RI", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        // get terminal pin key under the LMK
        String pin_key_under_lmk = new String(crypto_msg, 0, ix, 16);
        ix += 16;
        ((RacalDea1Key) terminal_pin_key).translateTpkFromLmkToZmk(pin_key_under_lmk);
        return mac_residue;
    }

    private String authenticateUsingZAK(byte[] msg) throws XInputParameterError, XDea1KeyLengthError,
            XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
    {
        // 2100 bytes covers the worst case: 8 + 2 + 1 + 16 + 3 + 2000 + 1 = 2031.
        byte[] o_crypto_msg = new byte[2100];
        String mac = null;
        int len = 0;
        int ix = 0;
        // The 2000-byte limit keeps the frame inside o_crypto_msg and within three hex length
        // digits.
        if (msg.length > 2000)
            throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
        if (type != 1)
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "MQ".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        o_crypto_msg[len] = '0';
        len++;
        value_under_ksk.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        // message length as 3 hex digits, left padded with '0'
        String msg_len = Convert.toStringHex(msg.length);
        // This writes the length as three hex digits, right-aligned and left-padded with '0'. For
        // example, 200 gives two digits in positions len+1 and len+2, and '0' in position len. The
        // 2000-byte limit (0x7D0) never needs more than three digits.
        for (int i = 0; i < 3; i++)
        {
            if (i < msg_len.length())
            {
                o_crypto_msg[len + 3 - msg_len.length() + i] = (byte) msg_len.charAt(i);
            }
            else
            {
                o_crypto_msg[len + 3 - (i + 1)] = '0';
            }
        }
        len += 3;
        for (int i = 0; i < msg.length; i++)
        {
            // These are octal literals, 3 and 25. Byte 25 is also the value written as the request
            // terminator, so neither value may appear inside the message.
            if ((msg[i] == 003) || (msg[i] == 031))
                throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
            o_crypto_msg[len + i] = msg[i];
        }
        len += msg.length;
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("MR")))
            throw new XCryptoModuleFailure("Authenticate message", "MQ", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("Authenticate message", "MQ", field);
        // get mac result
        mac = new String(o_crypto_msg, 0, ix, 8);
        ix += 16;
        return mac;
    }

    private void generateZAK() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, java.sql.SQLException
    {
        RacalDea1Key parent = null;
        byte[] o_crypto_msg = new byte[200];
        int len = 0;
        int ix = 0;
        boolean found_parent = false;
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "FI".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        o_crypto_msg[len] = '1';
        len++;
        if (parent_name != null)
        {
            try
            {
                parent = new RacalDea1Key();
                parent.get(parent_name);
                if (!(parent.isEmpty()))
                {
                    parent.value_under_ksk.getBytes(0, getZMKLength(), o_crypto_msg, len);
                    len += getZMKLength();
                    found_parent = true;
                }
            }
            finally
            {
                if (parent != null)
                {
                    parent.close();
                    parent = null;
                }
            }
        }
        // no usable parent key: send zeros in its place
        if (found_parent == false)
        {
            clearArray(o_crypto_msg, len, getZMKLength());
            len += getZMKLength();
        }
        // For key_length 0 the request gets the extra ";UU0" field, and the response then carries
        // each value as 'U' followed by 32 hex characters. For key_length 1 each value is 16
        // characters with no prefix.
        if (key_length == 0)
        {
            o_crypto_msg[len] = ';';
            len++;
            o_crypto_msg[len] = 'U';
            len++;
            o_crypto_msg[len] = 'U';
            len++;
            o_crypto_msg[len] = '0';
            len++;
        }
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("FJ")))
            throw new XCryptoModuleFailure("Generate Key", "FI", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("Generate Key", "FI", field);
        if (key_length == 1)
        {
            value_under_parent = new String(o_crypto_msg, 0, ix, 16);
            ix += 16;
            value_under_ksk = new String(o_crypto_msg, 0, ix, 16);
            ix += 16;
        }
        else if (key_length == 0)
        {
            if (o_crypto_msg[ix] != 'U')
                throw new XCryptoModuleFailure("Generate Key", "message error index ", o_crypto_msg[ix]);
            ix++;
            value_under_parent = new String(o_crypto_msg, 0, ix, 32);
            ix += 32;
            if (o_crypto_msg[ix] != 'U')
                throw new XCryptoModuleFailure("Generate Key", "message error index ", o_crypto_msg[ix]);
            ix++;
            value_under_ksk = new String(o_crypto_msg, 0, ix, 32);
            ix += 32;
        }
        // The 16 check digits follow the second key value. check_value keeps only their first 8
        // characters.
        check_digits = new String(o_crypto_msg, 0, ix, 16);
        ix += 16;
        check_value = check_digits.substring(0, 8);
        // The key is marked non-empty and persisted only after a successful response has been
        // fully parsed. Any earlier failure leaves the stored record unchanged.
        is_empty = false;
        dbUpdate();
    }

         public int getKeyLength()
    {
        return key_length;
    }

    public String rtksValidateAdminReq(String merchant_number, byte[] msg) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String msg_s = null;
        if (merchant_number == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateAdminReq", "merchant_number", null);
        msg_s = new String(msg);
        if (msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH)
            throw new XInputParameterError("RacalDea1Key.rtksValidateAdminReq", "msg", String.valueOf(msg));
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        // construct the message to be sent to the Secure Module
        RequestMessage request = new RequestMessage("RM");
        request.appendField(value_under_ksk);
        // The merchant number is padded with '0' to 16 characters. The final argument is false
        // here, unlike the true used for the track 2 field.
        request.appendPaddedField(merchant_number, 16, '0', false);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RN")))
            throw new XCryptoModuleFailure("RTKS Validate Admin Req", "RM", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Admin Req", "RM", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        return mac_residue;
    }

    private void dbInsert() throws java.sql.SQLException
    {
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        // Each attempt opens its own connection, and cleanup runs after every attempt. An
        // SQLException is passed to the retry manager instead of leaving the loop directly, and
        // the manager is sized from the OLTP query retry count.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_dea1_keys_insert (?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                stmt.setString(1, name);
                stmt.setString(2, parent_name);
                stmt.setInt(3, type);
                stmt.setInt(4, parity);
                stmt.setString(5, check_value);
                // The database stores the key length code (1, 0 or 2) and emptiness as a 0/1 flag.
                // Any other key_length is stored as 0.
                if (key_length == 1)
                    stmt.setInt(6, 1);
                else if (key_length == 2)
                    stmt.setInt(6, 2);
                else
                    stmt.setInt(6, 0);
                if (is_empty)
                    stmt.setInt(7, 1);
                else
                    stmt.setInt(7, 0);
                stmt.setInt(8, pin_block_format);
                stmt.setString(9, value_under_ksk);
                stmt.setString(10, value_under_parent);
                stmt.setString(11, check_digits);
                stmt.setString(12, key_space_name);
                stmt.setInt(13, key_sub_type);
                stmt.execute();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (java.sql.SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }

    public boolean initialiseDukptCard(IDea1Key new_card_access_key, IDea1Key initial_pek, String key_serial_no,
            IDea1Key app_access_key) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
            XDea1KeyEmpty, XCryptoCommsFailure
    {
        // This always reports failure without contacting the HSM.
        return false;
    }

    public void loadClear(String key_in_clear) throws XInputParameterError, XDea1KeyUnknown, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        // This always fails with code 98, whatever the input.
        throw new XCryptoModuleFailure("Load Clear Key", "", 98);
    }

    public String getName()
    {
        return name;
    }

    public void deriveTransactionKey(IDea1Key old_key, String pin_under_key, String key_under_new_key)
            throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        // This always fails with code 98, whatever the input.
        throw new XCryptoModuleFailure("Derive Transaction Key", "", 98);
    }

    public byte getKeySpaceId()
    {
        return key_space_id;
    }

    public byte getType()
    {
        return type;
    }

    public String getCheckDigits()
    {
        return check_digits;
    }

    public boolean isEmpty()
    {
        return is_empty;
    }

    public String mstTranslatePin(String terminal_data_a, String terminal_data_b, String transaction_data_a,
            String transaction_data_b, String pin, String pan, IDea1Key zone_pin_key) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure
    {
        //
        // Validate parameters
        //
        RacalDea1Key racal_kwp = (RacalDea1Key) zone_pin_key;
        String dest_pin = null;
        // The largest frame here is 8 + 2 + 16 + 32 + 5×16 + 12 + 1 = 151 bytes.
        byte[] o_crypto_msg = new byte[180];
        int len = 0;
        int ix = 0;
        // Each data field is copied as exactly 16 characters, so any other length is rejected
        // before the frame is built. A null in these arguments throws NullPointerException,
        // because only pan is null-checked.
        if (terminal_data_a.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "terminal_data_a", terminal_data_a);
        }
        if (terminal_data_b.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "terminal_data_b", terminal_data_b);
        }
        if (transaction_data_a.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "transaction_data_a", transaction_data_a);
        }
        if (transaction_data_b.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "transaction_data_b", transaction_data_b);
        }
        if (pin.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "pin", pin);
        }
        if (pan == null) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "pan", "null");
        }
        // This key must be type 0, sub-type 20, and not single length, because 32 characters of
        // value_under_ksk are copied below.
        if (type != 0 || key_sub_type != 20) {
            throw new XDea1KeyInvalidType(name, type);
        }
        if (key_length == 1) {
            throw new XDea1KeyLengthError(name);
        }
        if (is_empty) {
            throw new XDea1KeyEmpty(name);
        }
        // The zone PIN key must be a single-length, non-terminal type 2 key using PIN block format
        // 1. Any other format fails with code 98, the same code the unsupported operations in this
        // class use.
        if (racal_kwp.getType() != 2 || racal_kwp.isTerminalKey()) {
            throw new XDea1KeyInvalidType(racal_kwp.getName(), racal_kwp.type);
        }
        if (racal_kwp.getKeyLength() != 1) {
            throw new XDea1KeyLengthError(racal_kwp.getName());
        }
        if (racal_kwp.isEmpty()) {
            throw new XDea1KeyEmpty(racal_kwp.getName());
        }
        if (racal_kwp.pin_block_format != 1) {
            throw new XCryptoModuleFailure("MST Translate Pin", "", 98);
        }
        // construct the message to be sent to the Secure Module.
        //
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "SC".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        racal_kwp.value_under_ksk.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        value_under_ksk.getBytes(0, 2 * 16, o_crypto_msg, len);
        len += 2 * 16;
        terminal_data_a.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        terminal_data_b.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        transaction_data_a.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        transaction_data_b.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        pin.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        // This copies the 13 characters ending at the last PAN digit but advances only 12, so the
        // terminator written next overwrites the final digit. For a 16-digit PAN, characters 3 to
        // 14 remain. The PAN must be at least 13 characters, or getBytes throws.
        pan.getBytes(pan.length() - 12 - 1, pan.length(), o_crypto_msg, len);
        len += 12;
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("SD")))
            throw new XCryptoModuleFailure("MST Translate Pin", "SC", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("MST Translate Pin", "SC", field);
        // get pin block
        dest_pin = new String(o_crypto_msg, 0, ix, 16);
        ix += 16;
        return dest_pin;
    }

    public String rtksValidateTranReqWithoutPin(String pan, byte[] msg) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String msg_s = null;
        if (pan == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "pan", null);
        msg_s = new String(msg);
        if (msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "msg", String.valueOf(msg));
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        //
        // construct the message to be sent to the Secure Module
        //
        RequestMessage request = new RequestMessage("RK");
        request.appendField(value_under_ksk);
        // the PAN must be found in the message and not be followed by another digit
        ix = msg_s.indexOf(pan);
        if ((ix < 0) || ((ix + pan.length()) >= msg_s.length())
                || (msg[ix + pan.length()] >= '0' && msg[ix + pan.length()] <= '9'))
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "pan in msg", String
                    .valueOf(msg));
        request.appendPointer(ix);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RL")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "RK", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "RK", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        return mac_residue;
    }

  //--------------------------------------------------------------------------------------------------------------

   
   /** Translate a pin from this key to the destination key.
    *  
    *  @param   pin
    *  @param   dst_kwp
    *  @param   pan
    *  @return  String        translated pin
    *  @throws  XDea1KeyLengthError
    *  @throws  XDea1KeyInvalidType
    *           this key or dst_kwp has the wrong type
    */
   public String translatePin(
         String  pin,          IDea1Key dst_kwp, String pan) 
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError
   {
      RacalDea1Key  racal_kwp = (RacalDea1Key)dst_kwp;
      String  dest_pin = null;
      // The largest request is 8 + 2 + 49 + 49 + 2 + 16 + 2 + 2 + 18 + 1 = 149 bytes, which fits
      // in 200.
      byte[]  crypto_msg = new byte[200];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      String  command_code = null;
      
      String  src_pinblock_fmt;
      String  dst_pinblock_fmt;
      String  validation_block;
      
      // Check input variables
      if(pin.length() != 16)
         throw new XInputParameterError("RacalDea1Key.translatePin", "pin", pin);
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.translatePin", "pan", pan);
      
      // Check the source key
      if(type != 2)
         throw new XDea1KeyInvalidType(name, type);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Check the destination key
      if(racal_kwp.getType() != 2)
         throw new XDea1KeyInvalidType(racal_kwp.getName(), racal_kwp.type);
      if(racal_kwp.isEmpty() )
         throw new XDea1KeyEmpty(racal_kwp.getName());

      // Convert the pin block formats into Racal pin block formats
      src_pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // Code 98 marks a pin block format with no Racal mapping, on either key.
      if(src_pinblock_fmt == null)
         throw new XCryptoModuleFailure("Translate Pin", "", 98);
      dst_pinblock_fmt = findRacalPinBlockFormat(racal_kwp.pin_block_format);
      if(dst_pinblock_fmt == null)
         throw new XCryptoModuleFailure("Translate Pin", "", 98);
    
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      // Sub type 0 sends CC and expects CD. Every other value sends CA, but only sub type 1
      // accepts the CB reply.
      if(key_sub_type == 0) {
         "CC".getBytes(0, 2, crypto_msg, len);
         len += 2;   
         command_code = "CC";
      }
      else {
         "CA".getBytes(0, 2, crypto_msg, len);
         len += 2;   
         command_code = "CA";
      }

      // key_length 1, 0 and 2 send 16, 32 and 48 characters of value_under_ksk. For 0 and 2 a byte
      // 85 or 84 goes in front. Any other value appends nothing for this key.
      if(key_length == 1) {
         value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else
      if(key_length == 0) {
         crypto_msg[len] = 85;
         len += 1;
         value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else
      if(key_length == 2) {
         crypto_msg[len] = 84;
         len += 1;
         value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      if(racal_kwp.getKeyLength() == 1) {
         racal_kwp.value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else
      if(racal_kwp.getKeyLength() == 0) {
         crypto_msg[len] = 85;
         len += 1;
         racal_kwp.value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else
      if(racal_kwp.getKeyLength() == 2) {
         crypto_msg[len] = 84;
         len += 1;
         racal_kwp.value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      "12".getBytes(0, 2, crypto_msg, len);
      len += 2;   

      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;

      src_pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   
      
      dst_pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   

      // Pin block format 5 on either side takes the full padded PAN, otherwise 12 digits of it
      if(pin_block_format == 5
           ||
         racal_kwp.pin_block_format == 5)
      {
         // Only the first 18 of the 19 built characters go out.
         validation_block = buildPan(pan, 19, 'F');
         validation_block.getBytes(0, 18, crypto_msg, len);
         len += 18;    
      }
      else {
         validation_block = buildPan(pan, 19, '0');
         // Characters 6 to 17 of the 19-character built PAN are sent, 12 in all.
         validation_block.getBytes(6, 18, crypto_msg, len);
         len += 12;
      }
      
      // The closing byte. No data byte is written after it.
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // Reset pointer into message
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      // Only sub types 0 and 1 have an accepted reply, so any other sub type always ends in the
      // failure with code 99.
      if((key_sub_type == 0 && field.equals("CD"))
            ||
         (key_sub_type == 1 && field.equals("CB")))
      {
         // Check response code
         field = new String(crypto_msg, 0, ix, 2);
         ix += 2;
         if(field.equals("00")) {
            // Skip the two characters before the pin block
            field = new String(crypto_msg, 0, ix, 2);
            // The two characters before the 16-character pin block are read but not used.
            ix += 2;
            // Format and return new pin block
            field = new String(crypto_msg, 0, ix, 16);
            ix += 16;
            dest_pin = field;
         }
         else 
         if(field.equals("24"))
            throw new XPinLengthError("Translate Pin", command_code, field);
         else
            throw new XCryptoModuleFailure("Translate Pin", command_code, field);
      }
      else
         throw new XCryptoModuleFailure("Translate Pin", command_code, 99);
         
      return dest_pin;
   }

   public boolean verifyVisaPin(
         String   pin,          IDea1Key kvp, String pan,  
         byte     kvp_index,
         String   pvv)
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError, XBelvidor
    {
      RacalDea1Key  racal_kvp = null;
      
      // First, find the relevant key
      if(kvp instanceof GroupDea1Key) {
         GroupDea1Key gk = null;
         try {
            gk = (GroupDea1Key)kvp;
            racal_kvp = (RacalDea1Key)gk.getKeyAtIndex(Integer.toString(kvp_index));
         }
         catch(XDea1KeyUnknown xdkue) {
            throw new XDea1KeyInvalidVisaPVKI(Integer.toString(kvp_index), gk.getName());
         }
      }
      else
         racal_kvp = (RacalDea1Key)kvp;

      // The largest request is 8 + 2 + 49 + 32 + 16 + 2 + 18 + 1 + 4 + 1 = 133 bytes, which fits
      // in 150.
      byte[]  crypto_msg = new byte[150];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      String  command;
      
      String  validation_block;
   
      // Check input variables 
      if(pin.length() != 16)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pin", pin);
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pan", pan);
      if(pvv.length() != 4)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pvv", pvv);
      
      // Check this key
      if(type != 2)
         throw new XDea1KeyInvalidType(name, type);
      // A sub type 1 source key must be single length (key_length 1).
      if(key_sub_type == 1 && key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Check the VISA PVK
      if(racal_kvp.getType() != 3)
         throw new XDea1KeyInvalidType(racal_kvp.getName(), racal_kvp.getType());
      if(racal_kvp.getKeyLength() != 0)
         throw new XDea1KeyLengthError(racal_kvp.getName());
      if(racal_kvp.isEmpty() )
         throw new XDea1KeyEmpty(racal_kvp.getName());
      
      // Convert the pin block formats into Racal pin block formats
      String  pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // Unlike translatePin, an unmapped format returns false instead of throwing, so the caller
      // sees the same result as a non-matching PIN.
      if(pinblock_fmt == null)
         return false;  // Bad pin block
   
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      if(key_sub_type == 0) {
         "EC".getBytes(0, 2, crypto_msg, len);
         len += 2;
         command = "EC";
      }
      else {
         "DC".getBytes(0, 2, crypto_msg, len);
         len += 2;
         command = "DC";
      }
   
      if(getKeyLength() == 1) {
         value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else if(getKeyLength() == 0) {
         crypto_msg[len] = 85;
         len += 1;
         value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else if(getKeyLength() == 2) {
         crypto_msg[len] = 84;
         len += 1;
         value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      // The PVK must *always* be in double len
      racal_kvp.value_under_ksk.getBytes(0, 32, crypto_msg, len);
      len += 32;
   
      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   
   
      // Pin block format 5 takes the full padded PAN, otherwise 12 digits of it
      if(pin_block_format == 5)
      {
         validation_block = buildPan(pan, 19, 'F');
         validation_block.getBytes(0, 18, crypto_msg, len);
         len += 18;    
      }
      else {
         validation_block = buildPan(pan, 19, '0');
         validation_block.getBytes(6, 18, crypto_msg, len);
         len += 12;
      }
      
      // The index travels as a single character, so only 0 to 9 give a digit. 10 would send the
      // character after '9'.
      crypto_msg[len] = (byte)(kvp_index + '0');
      len += 1;
      
      pvv.getBytes(0, 4, crypto_msg, len);
      len += 4;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(!((key_sub_type == 0 && field.equals("ED"))
            ||
          (key_sub_type == 1 && field.equals("DD"))))
         throw new XCryptoModuleFailure("Verify VISA Pin", command, 99);
         
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      // "00" means the PIN matches and "01" is returned as false. "24" becomes a PIN length error,
      // and any other code throws.
      if(field.equals("00"))
         return true;
      else if(field.equals("01"))
         return false;
      else if(field.equals("24"))
         throw new XPinLengthError("Verify VISA Pin", command, field);
      else
         throw new XCryptoModuleFailure("Verify VISA Pin", command, field);
   }

   private String authenticateUsingTAK(
         byte[] msg)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
   {
      byte[]  crypto_msg = new byte[1200];
      String  mac = null;
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      // Check input variables
      if(msg.length > 1024)
         throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
       
      // Check the TAK
      if(type != 1)
         throw new XDea1KeyInvalidType(name, type);
      if(key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "MA".getBytes(0, 2, crypto_msg, len);
      len += 2;   
      value_under_ksk.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      // 25 closes every request, so a payload holding that byte or 3 is rejected rather than
      // copied.
      for(int i=0; i<msg.length; i++)
         if(msg[i] == 3 || msg[i] == 25)
            throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
         else
            crypto_msg[len+i] = msg[i];
      len +=  msg.length;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("MB") == false)
         throw new XCryptoModuleFailure("Authenticate message", "MA", 99);
   
      // Return the MAC
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         // The MAC is the 8 characters that follow a "00" response.
         mac = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         return mac;
      }
      else
         throw new XCryptoModuleFailure("Authenticate message",  "MA", field);
   }

   private String generatePin(
         int     nr_digits,
         String  pan)
   throws XInputParameterError, XCryptoCommsFailure, XCryptoModuleFailure
   {
      byte[]  crypto_msg = new byte[100];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      String  encrypted_pin = null;
      String  formatted_pan;
      
      // Check input variables
      if(nr_digits < 4
           ||
         nr_digits > 12)
         throw new XInputParameterError("RacalDea1Key.generatePin", "nr_digits", String.valueOf(nr_digits));
      
      formatted_pan = buildPan(pan, 19, '0');
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "JA".getBytes(0, 2, crypto_msg, len);
      len += 2;   
      formatted_pan.getBytes(6, 18, crypto_msg, len);
      len += 12;
      
      // The digit count goes out as two characters, e.g. 4 gives "04" and 12 gives "12". The range
      // check above keeps it to two digits.
      crypto_msg[len] = (byte)(nr_digits / 10 + '0');
      len += 1;
      
      crypto_msg[len] = (byte)(nr_digits % 10 + '0');
      len += 1;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // ix is still 0 here, so this places it at offset 8 like the other methods.
      ix += 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("JB") == false)
         throw new XCryptoModuleFailure("Generate Pin", "JA", 99);
   
      // Check the response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("00"))
         {
         encrypted_pin = grabEncryptedPinFromEnd(crypto_msg, ix);
         ix += encrypted_pin.length();
         return encrypted_pin;
      }
      else
         throw new XCryptoModuleFailure("Generate Pin", "JA", field);
   }

   private void loadEncryptedBDK(
         String  key_under_parent)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
   {
      RacalDea1Key  parent = null;
      byte[]  crypto_msg = new byte[200];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      boolean found_parent_value = false;
   
      // This function should not be called for anything except encrypted BDKs
      if(type != 6)
         return;
   
      // Check the BDK
      if(key_length != 0)
         throw new XDea1KeyLengthError(name);
      
      // The key under the parent must be exactly 32 characters, the same size as the parent field.
      if(key_under_parent.length() != 32)
         throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "DW".getBytes(0, 2, crypto_msg, len);
      len += 2;
      
      // Look up the parent key's value under the KSK
      if(parent_name != null) {
         try {
            parent = new RacalDea1Key();
            parent.get(parent_name);
            
            // Only a double length parent value is used
            if(parent.isEmpty() == false) {
               // A parent value of any other length is treated like a missing parent, and the
               // cleared 32-byte field is sent instead.
               if(parent.value_under_ksk.length() == 32) {
                  parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
                  len += 32;
                  found_parent_value = true;
               }
            }
         }
         finally {
            // The parent is closed even when get or the copy throws.
            if(parent != null) {
               parent.close();
               parent = null;
            }
         }
      }
      
      // Without a parent value, send zeroes in its place
      if(found_parent_value == false) {
         clearArray(crypto_msg, len, 32);
         len += 32;
      }
      
      key_under_parent.getBytes(0, 32, crypto_msg, len);
      len += 32;
      
      len = addAtallaVariantIfRequired(crypto_msg, len);
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // Reset pointer into message
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("DX") == false)
         throw new XCryptoModuleFailure("Load Encrypted Key", "DW", 99);
      
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         // Save new key_value_under_ksk, and key check digits
         value_under_ksk = new String(crypto_msg, 0, ix, 32);
         ix += 32;
         
         // Each block is six characters plus two spaces, so check_digits has 16 characters, e.g.
         // "123456  654321  ". check_value below takes the first 8, which is the first block with
         // its padding.
         check_digits = new String(crypto_msg, 0, ix, 6) + "  ";
         ix += 6;
         
         check_digits = check_digits + new String(crypto_msg, 0, ix, 6) + "  ";
         ix += 6;

         // Keep the key as received under its parent
         value_under_parent = key_under_parent;
      
         // The check value is the first block of check digits
         check_value = check_digits.substring(0, 8);
         
         // Finally, update the database
         is_empty = false;
         // is_empty is cleared before dbUpdate, so the stored key is written as loaded together
         // with its new value_under_ksk, value_under_parent and check digits.
         dbUpdate();
      }
      else
         throw new XCryptoModuleFailure("Load Encrypted Key", "DW", field);
   }

   public String rtksTranslateRspWithAuthFromCi(
         IDea1Key  old_key,      String pan, 
         String    auth_parameter,
         boolean   auth_parameter_is_encrypted_under_zpk, IDea1Key zone_pin_key,  
         String    request_msg_mac_residue,
         byte[]    msg,
         String[]  response_msg_mac_residue)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
   {
      String  mac_residue = null;
      
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      String  msg_s = null;
      String  generated_mac;
   
      // Check input parameters
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "pan", null);
      // 16 characters are required.
      if(auth_parameter == null
           ||
         auth_parameter.length() != 2 * 8)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "auth_parameter", auth_parameter);
      }
      if(auth_parameter_is_encrypted_under_zpk
           &&
         zone_pin_key == null)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "zone_pin_key", null);
      }
      // 8 characters are required.
      if(request_msg_mac_residue == null
            ||
         request_msg_mac_residue.length() != 2 * 4)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "request_msg_mac_residue", request_msg_mac_residue);
      }
      
      msg_s = new String(msg);
      // The limit counts characters of msg decoded with the platform default charset, not raw
      // bytes.
      if(msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH)
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "msg", String.valueOf(msg));
   
      // Check this key for correct type and length
      if(type != 2
            ||
         key_sub_type == 0)
         throw new XDea1KeyInvalidType(name, type);
      if(key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
   
      // Check possible interchange key
      if(auth_parameter_is_encrypted_under_zpk) {
         if(zone_pin_key.getType() != 2)
         throw new XDea1KeyInvalidType(zone_pin_key.getName(), zone_pin_key.getType());
         if(zone_pin_key.isSingle() == false)
         throw new XDea1KeyLengthError(zone_pin_key.getName());
         if(zone_pin_key.isEmpty())
            throw new XDea1KeyEmpty(zone_pin_key.getName());
      }
      
      // The type, length and empty checks above ran on this key's fields before this call. The
      // request below reads value_under_ksk after it.
      this.copy(old_key);
   
      // Call HSM
      RequestMessage request = new RequestMessage("RO");
      request.appendField(value_under_ksk);
      request.appendPaddedField(pan, 16, '0', false);
      // With a zone PIN key its value goes in, with the same prefix rules as key_length 1, 0 and 2
      // in translatePin. Otherwise the single byte 76 is sent.
      if(auth_parameter_is_encrypted_under_zpk) { 
         if(zone_pin_key.getKeyLength() == 1)
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         else 
         if(zone_pin_key.getKeyLength() == 0) {
            request.appendField((byte) 85);
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         }
         else
         if(zone_pin_key.getKeyLength() == 2) {
            request.appendField((byte) 84);
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         }
      }
      else
         request.appendField((byte) 76);
      request.appendField(auth_parameter);
      request.appendField(request_msg_mac_residue);
      request.appendMessageField(msg);
   
      byte[]  crypto_msg = request.toByteArray();
      len = sendAndReceive(crypto_msg, request.getLength());
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("RP") == false)
         throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci", "RO", 99);
   
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         mac_residue = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         
         generated_mac = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         
         // The caller must pass an array with at least one element. It is filled only on a "00"
         // response.
         response_msg_mac_residue[0] = mac_residue;
         
         return generated_mac;
      }
      else
         throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci", "RO", field);
   }

	private String rtksTranslateKeyvalFromLmkToZpk(String keyval_under_lmk) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XCryptoCommsFailure,
			XCryptoModuleFailure, SQLException {
		// The reply is read back out of this same array after sendAndReceive. The request here is
		// 8 + 2 + 16 + 16 + 1 = 43 bytes.
		byte crypto_msg[] = new byte[200];
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		// Rejects sub type 1, while the verify and TPK paths below reject sub type 0 instead.
		if (type != 2 || key_sub_type == 1)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		// Exactly 16 characters are copied, so a longer value would be cut short silently and a
		// shorter one would make getBytes throw.
		if (keyval_under_lmk.length() != 16)
			throw new XInputParameterError("RacalDea1Key.rtksTranslateKeyvalFromLmkToZmk", "keyval_under_lmk", keyval_under_lmk);
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		"RW".getBytes(0, 2, crypto_msg, len);
		len += 2;
		value_under_ksk.getBytes(0, 16, crypto_msg, len);
		len += 16;
		keyval_under_lmk.getBytes(0, 16, crypto_msg, len);
		len += 16;
		crypto_msg[len++] = (byte) 0x19; /* End message delimiter */
		len = sendAndReceive(crypto_msg, len);
		// Replies carry the response code at bytes 8-9, the error code at 10-11 and data from 12
		// onward, past the 8-byte header.
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("RX")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00")) {
				String keyval_under_zpk = new String(crypto_msg, 0, ix, 16);
				ix += 16;
				return keyval_under_zpk;
			} else
				throw new XCryptoModuleFailure("RTKS Translate Keyval From Lmk To Zpk", "RW", field);
		} else
			throw new XCryptoModuleFailure("RTKS Translate Keyval From Lmk To Zpk", "RW", 99); // "RX" expected
	}

	/**
	 * Nulling the socket makes a second close() do nothing.
	 */
	public void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public boolean rtksVerifyConfirmation(String pan, String previous_msg_mac_residue, byte[] msg) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown,
			XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
		byte crypto_msg[] = null;
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		String msg_s = null;
		if (pan == null) {
			throw new XInputParameterError("RacalDea1Key.rtksVerifyConfirmation", "pan", null);
		}
		if (previous_msg_mac_residue == null || previous_msg_mac_residue.length() != 8)
			throw new XInputParameterError("RacalDea1Key.rtksVerifyConfirmation", "previous_msg_mac_residue", previous_msg_mac_residue);
		msg_s = new String(msg);
		// The limit applies to the decoded String's length, not to the raw byte count.
		if (msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH) {
			throw new XInputParameterError("RacalDea1Key.rtksVerifyConfirmation", "msg", String.valueOf(msg));
		}
		if (type != 2 || key_sub_type == 0)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		if (is_empty)
			throw new XDea1KeyEmpty(name);
		RequestMessage request = new RequestMessage("RS");
		request.appendField(value_under_ksk);
		request.appendPaddedField(pan, 16, '0', false);
		request.appendField(previous_msg_mac_residue);
		request.appendMessageField(msg);
		crypto_msg = request.toByteArray();
		len = sendAndReceive(crypto_msg, request.getLength());
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("RT")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			// "00" means verified and "01" not verified. Any other reply is only recorded as an
			// event and the method falls through to return false rather than throwing.
			if (field.equals("00"))
				return true;
			else if (field.equals("01"))
				return false;
			else
				EventRecorder.recordEvent(new XCryptoModuleFailure("RTKS Verify Confirmation", "RS", field));
		} else
			EventRecorder.recordEvent(new XCryptoModuleFailure("RTKS Verify Confirmation", "RS", 99)); // "RT" expected
		return false;
	}

	private void translateTpkFromLmkToZmk(String key_under_lmk) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure,
			SQLException {
		RacalDea1Key parent = null;
		byte crypto_msg[] = new byte[200];
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		boolean found_parent_value = false;
		if (type != 2 || key_sub_type == 0)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		if (key_under_lmk.length() != 16)
			throw new XInputParameterError("RacalDea1Key.translateTpkFromLmkToZmk", "key_under_lmk", key_under_lmk);
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		"FE".getBytes(0, 2, crypto_msg, len);
		len += 2;
		// A missing parent row makes get() throw, and the finally still closes the temporary key's
		// socket.
		if (parent_name != null) {
			try {
				parent = new RacalDea1Key();
				parent.get(parent_name);
				if (!parent.isEmpty()) {
					parent.value_under_ksk.getBytes(0, 16, crypto_msg, len);
					len += 16;
					found_parent_value = true;
				}
			} finally {
				if (parent != null) {
					parent.close();
					parent = null;
				}
			}
		}
		// With no parent name or an empty parent, the 16-byte field is still filled so that later
		// fields keep their fixed offsets.
		if (!found_parent_value) {
			clearArray(crypto_msg, len, 16);
			len += 16;
		}
		key_under_lmk.getBytes(0, 16, crypto_msg, len);
		len += 16;
		// May lengthen the request, so the delimiter goes at the length it returns.
		len = addAtallaVariantIfRequired(crypto_msg, len);
		crypto_msg[len++] = (byte) 0x19; /* End message delimiter */
		len = sendAndReceive(crypto_msg, len);
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("FF")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00")) {
				// Fields change only after an "00" reply, and dbUpdate persists them together. Any
				// failure leaves this key and its row untouched.
				value_under_ksk = key_under_lmk;
				value_under_parent = new String(crypto_msg, 0, ix, 16);
				ix += 16;
				check_digits = new String(crypto_msg, 0, ix, 16);
				ix += 16;
				check_value = check_digits.substring(0, 8);
				is_empty = false;
				dbUpdate();
			} else
				throw new XCryptoModuleFailure("Translate Tpk From Lmk To Zmk", "FE", field);
		} else
			throw new XCryptoModuleFailure("Translate Tpk From Lmk To Zmk", "FE", 99); // "FF" expected
	}

	public void get(String name) throws XDea1KeyUnknown, SQLException {
		// A false return from dbGet becomes XDea1KeyUnknown.
		if (!dbGet(name))
			throw new XDea1KeyUnknown(name);
	}

	public String generateIbmPinOffset(String pin, int nr_digits, IDea1Key kvp, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
			XCryptoModuleFailure {
		/*
		 * Translates the PIN to LMK encryption, then has the key given in kvp
		 * generate an offset from the resulting LMK-encrypted PIN.
		 */
		RacalDea1Key racal_kvp = (RacalDea1Key) kvp;
		String s_pin_offset = null;
		String pin_under_lmk = null;
		if (nr_digits < 4 || nr_digits > 12)
			throw new XInputParameterError("RacalDea1Key.generateIbmPinOffset", "nr_digits", String.valueOf(nr_digits));
		if (pin.length() != 16)
			throw new XInputParameterError("RacalDea1Key.generateIbmPinOffset", "encrypted_pin", pin);
		if (type != 2)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		if (is_empty)
			throw new XDea1KeyEmpty(name);
		// kvp must be the type 3 key. The cast above throws ClassCastException for any other
		// IDea1Key implementation.
		if (racal_kvp.type != 3)
			throw new XDea1KeyInvalidType(racal_kvp.name, racal_kvp.type);
		if (racal_kvp.key_length != 1)
			throw new XDea1KeyLengthError(racal_kvp.name);
		if (racal_kvp.is_empty)
			throw new XDea1KeyEmpty(racal_kvp.name);
		// On a null result no offset request is sent, and null is passed back to the caller.
		pin_under_lmk = translatePinToLmk(pin, pan); // May return null
		if (pin_under_lmk == null)
			return null;
		s_pin_offset = racal_kvp.generateIbmPinOffset(pin_under_lmk, nr_digits, pan);
		return s_pin_offset;
	}

	private String generateIbmPinOffset(String pin_under_lmk, int nr_digits, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
			XCryptoModuleFailure {
		byte crypto_msg[] = new byte[100];
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		String s_pin_offset = null;
		if (nr_digits < 4 || nr_digits > 12)
			throw new XInputParameterError("RacalDea1Key.generateIbmPinOffset", "nr_digits", String.valueOf(nr_digits));
		if (type != 3)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		if (is_empty)
			throw new XDea1KeyEmpty(name);
		String formatted_pan = buildPan(pan, 19, '0');
		String validation_data = CryptoModule.crypto_config.getValidationData(2, pan);
		String dec_table = CryptoModule.crypto_config.getDecTable(2);
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		"DE".getBytes(0, 2, crypto_msg, len);
		len += 2;
		value_under_ksk.getBytes(0, 16, crypto_msg, len);
		len += 16;
		// The PIN is copied at its own length. The 100-byte buffer holds 69 bytes plus the PIN, so
		// up to 31 PIN characters fit.
		pin_under_lmk.getBytes(0, pin_under_lmk.length(), crypto_msg, len);
		len += pin_under_lmk.length();
		// Sent as two ASCII digits, for example 6 becomes "06" and 12 becomes "12".
		crypto_msg[len++] = (byte) (nr_digits / 10 + 0x30);
		crypto_msg[len++] = (byte) (nr_digits % 10 + 0x30);
		// Sends the 12 characters at indices 6 to 17 of the formatted PAN.
		formatted_pan.getBytes(6, 18, crypto_msg, len);
		len += 12;
		dec_table.getBytes(0, 16, crypto_msg, len);
		len += 16;
		validation_data.getBytes(0, 12, crypto_msg, len);
		len += 12;
		crypto_msg[len++] = (byte) 0x19; /* End message delimiter */
		len = sendAndReceive(crypto_msg, len);
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("DF")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00")) {
				s_pin_offset = new String(crypto_msg, 0, ix, nr_digits);
				ix += 12;
				return s_pin_offset;
			} else
				throw new XCryptoModuleFailure("Generate IBM Pin Offset", "DE", field);
		} else
			throw new XCryptoModuleFailure("Generate IBM Pin Offset", "DE", 99); // "DF" expected
	}

	/**
	 * Opens the socket with a 5000 ms receive timeout and resolves CryptoModule.server_name.
	 * Either failure is reported as XCryptoCommsFailure, so callers see one comms error type.
	 */
	public RacalDea1Key() throws XCryptoCommsFailure {
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(5000);
			address = InetAddress.getByName(CryptoModule.server_name);
		} catch (SocketException e) {
			throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (UnknownHostException e) {
			throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	private void mstLoadEncrypted(String key_under_parent) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
		RacalDea1Key parent = null;
		byte crypto_msg[] = new byte[200];
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		boolean found_parent_value = false;
		if (key_under_parent.length() != 32)
			throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
		// A wrong type or sub type is reported as module failure code 98 without contacting the
		// module.
		if (type != 0 || (key_sub_type != 20 && key_sub_type != 21))
			throw new XCryptoModuleFailure("MST Load Encrypted Key", "", 98);
		if (key_length != 0)
			throw new XDea1KeyLengthError(name);
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		"BY".getBytes(0, 2, crypto_msg, len);
		len += 2;
		if (key_sub_type == 20)
			crypto_msg[len++] = (byte) 0x30; // '0'
		else
			crypto_msg[len++] = (byte) 0x31; // '1'
		if (parent_name != null) {
			try {
				parent = new RacalDea1Key();
				parent.get(parent_name);
				if (!parent.isEmpty()) {
					// Double-length parent, so 32 characters are copied.
					parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
					len += 32;
					found_parent_value = true;
				}
			} finally {
				if (parent != null) {
					parent.close();
					parent = null;
				}
			}
		}
		if (!found_parent_value) {
			clearArray(crypto_msg, len, 32);
			len += 32;
		}
		key_under_parent.getBytes(0, 32, crypto_msg, len);
		len += 32;
		crypto_msg[len++] = (byte) 0x19; /* End message delimiter */
		len = sendAndReceive(crypto_msg, len);
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("BZ")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			// Both "00" and "01" count as success.
			if (field.equals("00") || field.equals("01")) {
				value_under_ksk = new String(crypto_msg, 0, ix, 32);
				ix += 32;
				// The check digits are not taken from the reply, so check_value always becomes
				// "00000000" on this path.
				check_digits = new String("0000000000000000");
				ix += 16;
				value_under_parent = key_under_parent;
				check_value = check_digits.substring(0, 8);
				is_empty = false;
				dbUpdate();
			} else
				throw new XCryptoModuleFailure("MST Load Encrypted Key", "BY", field);
		} else
			throw new XCryptoModuleFailure("MST Load Encrypted Key", "BY", 99); // "BZ" expected
	}

	public String generateCvv(String pan, String expiry_date, ServiceRestrictionCode service_code) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
			XCryptoCommsFailure, XCryptoModuleFailure {
		byte crypto_msg[] = new byte[100];
		@SuppressWarnings("unused")
		String field;
		int len = 0;
		int ix = 0;
		String cvv = null;
		if (type != 5)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 0)
			throw new XDea1KeyLengthError(name);
		if (is_empty)
			throw new XDea1KeyEmpty(name);
		if (pan == null)
			throw new XInputParameterError("RacalDea1Key.generateCvv", "pan", pan);
		// The last two characters are read as a month and must not exceed 12.
		if (expiry_date == null || expiry_date.length() != 4 || Integer.valueOf(expiry_date.substring(2, 4)).intValue() > 12) {
			throw new XInputParameterError("RacalDea1Key.generateCvv", "expiry_date", expiry_date);
		}
		if (service_code == null)
			throw new XInputParameterError("RacalDea1Key.generateCvv", "service_code", "null");
		"0000RRRR".getBytes(0, 8, crypto_msg, 0);
		len = 8;
		"CW".getBytes(0, 2, crypto_msg, len);
		len += 2;
		value_under_ksk.getBytes(0, 32, crypto_msg, len);
		len += 32;
		// The PAN has variable length and ends at the ';' delimiter. The buffer holds 51 bytes
		// plus the PAN, so up to 49 PAN characters fit.
		pan.getBytes(0, pan.length(), crypto_msg, len);
		len += pan.length();
		crypto_msg[len++] = (byte) 0x3b; // ';' field delimiter
		expiry_date.getBytes(0, 4, crypto_msg, len);
		len += 4;
		// Only the first three characters of the service code's text are sent.
		service_code.toString().getBytes(0, 3, crypto_msg, len);
		len += 3;
		crypto_msg[len++] = (byte) 0x19; /* End message delimiter */
		len = sendAndReceive(crypto_msg, len);
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("CX")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00")) {
				cvv = new String(crypto_msg, 0, ix, 3);
				ix += 3;
			} else
				throw new XCryptoModuleFailure("Generate CVV", "CW", field);
		} else
			throw new XCryptoModuleFailure("Generate CVV", "CW", 99); // "CX" expected
		return cvv;
	}

	public String rtksGenerateAuthAndTranRsp(IDea1Key old_key, String pan, String auth_para_data_block, String request_msg_mac_residue, byte[] msg, String response_msg_mac_residue[])
			throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
		byte crypto_msg[] = null;
		@SuppressWarnings("unused")
		String field;
		String mac_residue = null;
		int len = 0;
		int ix = 0;
		String msg_s = null;
		if (pan == null) {
			throw new XInputParameterError("RacalDea1Key.rtksGenerateAuthAndTranRsp", "pan", null);
		}
		if (auth_para_data_block == null || auth_para_data_block.length() != 16)
			throw new XInputParameterError("RacalDea1Key.rtksGenerateAuthAndTranRsp", "auth_para_data_block", auth_para_data_block);
		if (request_msg_mac_residue == null || request_msg_mac_residue.length() != 8)
			throw new XInputParameterError("RacalDea1Key.rtksGenerateAuthAndTranRsp", "request_msg_mac_residue", request_msg_mac_residue);
		msg_s = new String(msg);
		if (msg_s.length() > RequestMessage.MAXIMUM_RTKS_MESSAGE_LENGTH) {
			throw new XInputParameterError("RacalDea1Key.rtksGenerateAuthAndTranRsp", "msg", Convert.toStringHex(msg));
		}
		if (type != 2 || key_sub_type == 0)
			throw new XDea1KeyInvalidType(name, type);
		if (key_length != 1)
			throw new XDea1KeyLengthError(name);
		if (is_empty)
			throw new XDea1KeyEmpty(name);
		// Runs before value_under_ksk is appended, so the request carries whatever copy leaves in
		// that field.
		copy(old_key);
		RequestMessage request = new RequestMessage("RQ");
		request.appendField(value_under_ksk);
		request.appendPaddedField(pan, 16, '0', false);
		request.appendField(auth_para_data_block);
		request.appendField(request_msg_mac_residue);
		request.appendMessageField(msg);
		crypto_msg = request.toByteArray();
		len = sendAndReceive(crypto_msg, request.getLength());
		ix = 8;
		field = new String(crypto_msg, 0, ix, 2);
		ix += 2;
		if (field.equals("RR")) {
			field = new String(crypto_msg, 0, ix, 2);
			ix += 2;
			if (field.equals("00")) {
				mac_residue = new String(crypto_msg, 0, ix, 8);
				ix += 8;
				String generated_mac = new String(crypto_msg, 0, ix, 8);
				ix += 8;
				String value_under_lmk = new String(crypto_msg, 0, ix, 16);
				ix += 16;
				// The new key is translated and saved before the residue is returned. If this
				// throws, response_msg_mac_residue[0] is left unset and no MAC is returned.
				translateTpkFromLmkToZmk(value_under_lmk);
				// The caller must pass an array with at least one element. The residue is returned
				// through element 0.
				response_msg_mac_residue[0] = mac_residue;
				return generated_mac;
			} else
				throw new XCryptoModuleFailure("RTKS Generate Auth And Tran Rsp", "RQ", field);
		} else
			throw new XCryptoModuleFailure("RTKS Generate Auth And Tran Rsp", "RQ", 99); // "RR" expected
	}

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

    /**
     * Add the Atalla variant to the message if required...
     * @param msg
     * @param offset
     * @return the extended offset after the Atalla Variant has been added
     */
    private int addAtallaVariantIfRequired(byte[] msg, int offset)
    {

        // The variant is picked by this key's type. A null variant leaves the offset unchanged; a
        // 1-byte variant at offset 42 returns 43.
        byte[] variant = this.findAtallaVariant(type);

        if (variant != null)
        {
            Convert.putData(variant, msg, offset);

            offset += variant.length;
        }

        return offset;
    }

    /**
     * Check that the type of this key is one of the supported key types
     * @return true if the key type is supported
     * @return false if the key type is not supported
     */
    private boolean KeyType_isValid()
    {
        // Types 0 to 6 inclusive are accepted.
        switch (this.getType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * <p> Load this double length key from its value under the parent key,
     * translating each half with the Racal command FC. Does nothing if this
     * key is not of key type 3.
     *
     * @param key_under_parent The 32 character key value encrypted under the
     * parent key.
     * @throws XInputParameterError If input not valid.
     * @throws XDea1KeyLengthError If the key length of this key is not the
     * expected one.
     * @throws XDea1KeyUnknown If the parent key is unknown.
     * @throws XCryptoCommsFailure If a communication with the crypto module
     * fails.
     * @throws XCryptoModuleFailure If command execution on the crypto module
     * fails.
     * @throws SQLException
     */
    private void loadEncryptedDoubleKVP(String key_under_parent)
     throws
         XInputParameterError,
         XDea1KeyLengthError,
         XDea1KeyUnknown,
         XCryptoCommsFailure,
         XCryptoModuleFailure,
         SQLException
    {
        
        RacalDea1Key parent = null;


        // The request must fit in 200 bytes: 8 header + 2 command + getZMKLength() + 16 key
        // characters + variant + 1 terminator.
        byte[] crypto_msg = new byte[200];
        int len = 0;
        int ix = 0;
        boolean found_parent_value = false;
        String field;


        // Only type 3 keys are loaded here; any other type returns without touching state. After
        // that, key_length must be 0 and the input exactly 32 characters. The input is split into
        // two 16-character halves, each translated by its own FC request.
        if (this.type != 3)
        {
            return;
        }

        if (this.key_length != 0)
        {
            throw new XDea1KeyLengthError(this.name);
        }

        if (key_under_parent.length() != 32)
        {
            throw new XInputParameterError(
                "RacalDea1Key.loadEncrypted",
                "key_under_parent",
                key_under_parent
            );
        }


            "0000RRRR".getBytes(0, 8, crypto_msg, 0);
            len = 8;

            "FC".getBytes(0, 2, crypto_msg, len);
            len += 2;

            try
            {

                if (this.parent_name != null)
                {
                    parent = new RacalDea1Key();
                    parent.get(this.parent_name);

                    if (!parent.isEmpty())
                    {

                        // The parent's value under the KSK goes first, getZMKLength() characters
                        // wide.
                        parent.value_under_ksk.getBytes(0, this.getZMKLength(), crypto_msg, len);
                        len += this.getZMKLength();

                        found_parent_value = true;
                    }
                }

                // With no parent name or an empty parent, the same width is cleared instead, so
                // the key half always starts at the same offset.
                if (!found_parent_value)
                {
                    clearArray(crypto_msg, len, this.getZMKLength());
                    len += this.getZMKLength();
                }

                // Characters 0 to 15 form the first half.
                key_under_parent.getBytes(0, 16, crypto_msg, len);
                len += 16;

 

                // This adds nothing when no variant is set for this key's type.
                len = this.addAtallaVariantIfRequired(crypto_msg, len);


                // 0x19 ends the request and comes after the optional Atalla variant.
                crypto_msg[len] = 0x19;
                len++;


                len = this.sendAndReceive(crypto_msg, len);

                // The response starts with the 8-byte header, which is skipped. Next comes a
                // 2-character response code, which must be "FD" for an FC request, then a
                // 2-character error code, which must be "00". The hibyte 0 String constructor maps
                // each byte to one char.
                ix += 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if (!field.equals("FD"))
                {
                    throw new XCryptoModuleFailure("Load Encrypted Key", "FC", 99);
                }

                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if (!field.equals("00"))
                {
                    throw new XCryptoModuleFailure(
                        "Load Encrypted Key",
                        "FC",
                        field
                    );
                }


                this.value_under_ksk = new String(crypto_msg, 0, ix, 16);
                ix += 16;

                this.check_digits = new String(crypto_msg, 0, ix, 8);
                ix += 16;


                // second half of the key
                "0000RRRR".getBytes(0, 8, crypto_msg, 0);
                // The same buffer is reused, so len and ix restart at 0 and the second request
                // overwrites the first.
                len = 8;
                ix = 0;

                "FC".getBytes(0, 2, crypto_msg, len);
                len += 2;


                if (found_parent_value)
                {
                    parent.value_under_ksk.getBytes(0, this.getZMKLength(), crypto_msg, len);
                    len += this.getZMKLength();
                }
                else
                {
                    clearArray(crypto_msg, len, this.getZMKLength());
                    len += this.getZMKLength();
                }

                // The end index is exclusive, so this copies characters 16 to 31.
                key_under_parent.getBytes(16, 32, crypto_msg, len);
                len += 16;

                len = this.addAtallaVariantIfRequired(crypto_msg, len);


                crypto_msg[len] = 0x19;
                len++;

                len = this.sendAndReceive(crypto_msg, len);

                ix += 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;

                if (!field.equals("FD"))
                {
                    throw new XCryptoModuleFailure("Load Encrypted Key", "FC", 99);
                }

                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;

                if (!field.equals("00"))
                {
                    throw new XCryptoModuleFailure(
                        "Load Encrypted Key",
                        "FC",
                        field
                    );
                }


                // Each half yields 16 characters, giving a 32-character value; check_digits grows
                // the same way to 16 characters.
                this.value_under_ksk = this.value_under_ksk + new String(crypto_msg, 0, ix, 16);
                ix += 16;

                this.check_digits = this.check_digits + new String(crypto_msg, 0, ix, 8);
                ix += 16;


                this.value_under_parent = key_under_parent;
                // The stored check value is the first 8 characters, which come from the first
                // half's response.
                this.check_value        = this.check_digits.substring(0, 8);
                this.is_empty           = false;


                // The key is written to the database only after both halves succeed. If the second
                // FC fails, value_under_ksk and check_digits already hold the first half's
                // results, while is_empty and the stored row are unchanged.
                this.dbUpdate();
            }
            finally
            {
                // The parent opened by get() is closed on every exit path, including module
                // failures.
                if (parent != null)
                {
                    parent.close();
                    parent = null;
                }
            }
    }

    /**
     * Is it a single length key
     * @return true if single length
     * @return false not single length
     */
    public boolean isSingle()
    {
        // Only key_length 1 counts as single length.
        if (this.key_length != 1)
        {
            return false;
        }
        return true;
    }

    /**
     * Loads the Atalla variants of the given key space.
     * @param name Key Name
     * @return false if the key space is not found and is not the Racal key space
     * @throws SQLException If a database access error occurs or this method is
     * called on a closed result set.
     */
    private boolean dbGetKeySpace(String name) throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        // Attempts are limited by the OLTP query retry count. A SQLException goes to the retry
        // manager instead of being thrown from here.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();


                stmt = cn.prepareCall("{call crypto_keyspace_get (?)}");
                stmt.setString(1, name);

                // With no result set the key space counts as not found.
                if (!stmt.execute())
                {
                    return false;
                }

                rs = stmt.getResultSet();

                // With no row, only the Racal key space counts as found. The variant fields then
                // stay as they were.
                if (!rs.next())
                {                    
                    if(DesKeyVariant.RACAL.toString().equals(name))
                	{
                		return true;
                	}
                    else
        			{
                		return false;
        			}
                }
                else
                {
                    // These columns are read, but their values are not used.
                    rs.getString(1); // lmk is currently not used
                    rs.getInt(2); // key_length is currently not used
                    this.atalla_kek_variant = RacalDea1Key.makeAtallaVariant(rs.getString(3));
                    this.atalla_kwa_variant = RacalDea1Key.makeAtallaVariant(rs.getString(4));
                    this.atalla_kwp_variant = RacalDea1Key.makeAtallaVariant(rs.getString(5));
                    this.atalla_kvp_variant = RacalDea1Key.makeAtallaVariant(rs.getString(6));
                    // KVC shares the KWA array itself, so a change to one shows in the other.
                    this.atalla_kvc_variant = this.atalla_kwa_variant;
                    // The BDK variant is always "0", whatever the row holds.
                    this.atalla_bdk_variant = new byte[] {(byte) '0'};
                    // Only the first byte of each of the four configured variants is compared; the
                    // null checks guard the [0] index. When all four start with '0', all six
                    // fields are nulled, including KVC and BDK, so no variant is appended to any
                    // command.
                    if (this.atalla_kek_variant != null && this.atalla_kek_variant[0] == (byte) '0' && this.atalla_kwa_variant != null && this.atalla_kwa_variant[0] == (byte) '0' && this.atalla_kwp_variant != null && this.atalla_kwp_variant[0] == (byte) '0' && this.atalla_kvp_variant != null && this.atalla_kvp_variant[0] == (byte) '0')
                    {
                        // this is the default, so if all of the dbkeys are set to this then set them to null rather to prevent additional processing
                        this.atalla_kek_variant = null;
                        this.atalla_kwa_variant = null;
                        this.atalla_kwp_variant = null;
                        this.atalla_kvp_variant = null;
                        this.atalla_kvc_variant = null;
                        this.atalla_bdk_variant = null;
                    }

                    JdbcUtils.commitAndClose(cn, stmt, rs);
                }

            }
            catch (SQLException e)
            {
                r_mgr.handleException(e);
            }
            finally
            {
                // This runs on every pass, including the early returns.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }

        return true;
    }

    /**
     * Builds a request in a main block that starts with "0000RRRR" and the command. An extended
     * block takes message fields once the main block would reach the legacy RTKS length.
     */
    static class RequestMessage
    {
        static final int MAXIMUM_RTKS_MESSAGE_LENGTH = 1900;

        private static final int LEGACY_RTKS_MESSAGE_LENGTH = 160;

        private byte[] crypto_msg = null;
        private byte[] extended_msg = null;
        private int crypto_msg_idx = 0;
        private int extended_msg_idx = 0;

        private boolean is_extended_message;

        public void appendPaddedField(String field, int length, char pad_char, boolean left_justify)
        {
            if (field != null)
            {
                // pad field
                String padded_field = Convert.resize(field, length, pad_char, left_justify);

                crypto_msg_idx = this.append(padded_field, this.crypto_msg, this.crypto_msg_idx);
            }
        }

        public boolean isExtendedMessage()
        {
            return this.is_extended_message;
        }

        public RequestMessage(String command)
        {
            this.initNewMessage(command);
        }

        private int appendPaddedHexField(int value, int length, char pad_char, boolean left_justify, byte[] buffer, int buffer_index)
        {
            String hex_field = Convert.toStringHex(value);

            // pad field
            String padded_field = Convert.resize(hex_field, length, pad_char, left_justify);

            return append(padded_field, buffer, buffer_index);
        }

        private void initNewMessage(String command)
        {
            this.is_extended_message = false;

            // Both blocks are fixed at 2047 bytes and never grow.
            this.crypto_msg = new byte[2047];
            this.extended_msg = new byte[2047];

            this.crypto_msg_idx = append("0000RRRR", this.crypto_msg, this.crypto_msg_idx);
            this.crypto_msg_idx = append(command, this.crypto_msg, this.crypto_msg_idx);

        }

        public void appendField(String field)
        {
            // ignore if null
            if (field == null) { return; }

            this.crypto_msg_idx = this.append(field, this.crypto_msg, this.crypto_msg_idx);
        }

        public void appendField(byte b)
        {
            this.crypto_msg_idx = this.append(b, this.crypto_msg, this.crypto_msg_idx);
        }

        public void appendPointer(int value)
        {
            // A pointer is written into both blocks, padded with '0' to 2 hex digits in the main
            // block and to 4 in the extended block.
            this.crypto_msg_idx = appendPaddedHexField(value, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);
            this.extended_msg_idx = appendPaddedHexField(value, 4, '0', false, this.extended_msg, this.extended_msg_idx);
        }

        public void appendMessageField(byte[] msg)
        {
            // ignore if null
            if (msg == null) { return; }

            // we calculate if the full message length would exceed the capabilities of the legacy RTKS
            if (((this.crypto_msg_idx + msg.length) + 0x03) >= LEGACY_RTKS_MESSAGE_LENGTH)
            {
                this.is_extended_message = true;
            }

            if (this.isExtendedMessage())
            {
                // write a dummy pointer to compensate for all internal pointers which expect that space
                this.crypto_msg_idx = appendPaddedHexField(0, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);

                // save separator after next field
                this.crypto_msg_idx = this.append((byte) 0x19, this.crypto_msg, this.crypto_msg_idx);

                // also write a 16 bit length (for easier processing on the receiving side)
                this.extended_msg_idx = appendPaddedHexField(msg.length, 4, '0', false, this.extended_msg, this.extended_msg_idx);

                // write actual data to extended message block
                this.extended_msg_idx = this.append(msg, this.extended_msg, this.extended_msg_idx);
            }
            else
            {
                this.crypto_msg_idx = appendPaddedHexField(msg.length, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);
                this.crypto_msg_idx = this.append(msg, this.crypto_msg, this.crypto_msg_idx);

                // save terminator
                this.crypto_msg_idx = this.append((byte) 0x19, this.crypto_msg, this.crypto_msg_idx);
            }
        }

        public byte[] toByteArray()
        {
            if (!this.isExtendedMessage())
            {
                // This returns the internal 2047-byte buffer itself, not a trimmed copy. Only the
                // first getLength() bytes are meaningful, and later appends change the returned
                // array.
                return this.crypto_msg;
            }
            else
            {
                // The main block is copied first and the extended block directly behind it. If the
                // two lengths add up to more than 2047, arraycopy throws
                // IndexOutOfBoundsException.
                byte[] msg = new byte[2047];

                System.arraycopy(this.crypto_msg, 0, msg, 0, this.crypto_msg_idx);
                System.arraycopy(this.extended_msg, 0, msg, this.crypto_msg_idx, this.extended_msg_idx);

                return msg;
            }
        }

        private int append(String str, byte[] buffer, int buffer_index)
        {
            // The deprecated getBytes copies only the low 8 bits of each char, one byte per char,
            // so the index advances by str.length(). Writing past the end of the buffer throws
            // IndexOutOfBoundsException.
            str.getBytes(0, str.length(), buffer, buffer_index);

            return (buffer_index + str.length());
        }

        private int append(byte[] bytes, byte[] buffer, int buffer_index)
        {
            System.arraycopy(bytes, 0, buffer, buffer_index, bytes.length);

            return (buffer_index + bytes.length);
        }

        private int append(byte b, byte[] buffer, int buffer_index)
        {
            buffer[buffer_index] = b;

            return (buffer_index + 1);
        }

        public int getLength()
        {
            if (this.isExtendedMessage())
            {
                // In extended mode the length covers both blocks, in the order toByteArray joins
                // them.
                return (this.crypto_msg_idx + this.extended_msg_idx);
            }
            else
            {
                return this.crypto_msg_idx;
            }
        }
    }

    protected static class ResponseAnalysisCode
    {
        protected final static int EVERYTHING_OK = 0;
        protected final static int RSP_CODE_OK = 1;
        protected final static int NOT_OK = 2;
    }

    protected static class Command
    {
        // RACAL LMK_COMMANDS
        protected final static String IMPORT_KEY = "A6";
        protected final static String EXPORT_KEY = "A8";
        protected final static String GENERATE_KEY = "A0";
        protected final static String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GC";
        protected final static String GENERATE_ZONE_PIN_KEY = "IA";
        protected final static String GENERATE_ZONE_AUTH_KEY = "FI";
        protected final static String GENERATE_PIN_VER_KEYS = "FG";
        protected final static String GENERATE_CARD_VER_KEYS = "AS";
        protected final static String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AU";
        protected final static String TRANSLATE_CARD_VER_KEYS = "AW";
        protected final static String TRANSLATE_ZONE_PIN_KEY = "FA";
        protected final static String TRANSLATE_ZONE_AUTH_KEY = "FK";
        protected final static String TRANSLATE_TMK_TPK_PVK = "FC";
        protected final static String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FE";
        protected final static String TRANSLATE_TERMINAL_AUTH_KEY = "MI";
        protected final static String GENERATE_TMK_TPK_PVK = "HC";


        protected final static String GENERATE_IBM_PIN = "EE";
        protected final static String GENERATE_IBM_PIN_OFFSET = "DE";
        protected final static String GENERATE_VISA_PVV = "DG";

        protected final static String GENERATE_MAC = "MA";
        protected final static String GENERATE_MAB = "MQ";


        protected final static String TRANSLATE_ZONE_PIN = "CC";
        protected final static String TRANSLATE_TERM_PIN = "CA";
        protected final static String VERIFY_IBM_ZONE_PIN = "EA";
        protected final static String VERIFY_VISA_ZONE_PIN = "EC";
        protected final static String VERIFY_IBM_TERM_PIN = "DA";
        protected final static String VERIFY_VISA_TERM_PIN = "DC";
        protected final static String GENERATE_PIN = "JA";
        protected final static String DECRYPT_PIN = "NG";


        protected final static String GENERATE_CVV = "CW";
        protected final static String VERIFY_CVV = "CY";


        protected final static String TRANSLATE_ZONE_PIN_TO_LMK = "JE";
        protected final static String TRANSLATE_TERM_PIN_TO_LMK = "JC";


        protected final static String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RI";
        protected final static String RTKS_TRAN_REQ_WITHOUT_PIN  = "RK";
        protected final static String RTKS_TRAN_REQ_WITH_PIN_CI  = "RU";
        protected final static String RTKS_TRANSLATE_KEYVAL = "RW";
        protected final static String RTKS_ADMIN_REQ  = "RM";
        protected final static String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RO";
        protected final static String RTKS_GEN_AUTH_AND_TRAN_RSP = "RQ";
        protected final static String RTKS_CONFIRMATION = "RS";




        protected final static String MST_TRANSLATE_ZK_TO_LMK   = "BY";
        protected final static String MST_TRANSLATE_PIN_TO_ZPK  = "SC";
        protected final static String MST_DECRYPT_CARDHOLDER_DATA = "SE";


        protected final static String DUKPT_TRANSLATE_PIN_FROM_BDK = "CI";
        protected final static String DUKPT_GENERATE_BDK = "BI";
        protected final static String DUKPT_TRANSLATE_BDK_TO_ZMK = "DY";
        protected final static String DUKPT_TRANSLATE_BDK = "DW";
    }

    /**
     * Each response code is the matching command code with its second character advanced by one,
     * e.g. "FC" to "FD" and "A6" to "A7".
     */
    protected static class Response
    {
        protected final static String IMPORT_KEY            = "A7";
        protected final static String EXPORT_KEY            = "A9";
        protected final static String GENERATE_KEY          = "A1";
        protected final static String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GD";
        protected final static String GENERATE_ZONE_PIN_KEY = "IB";
        protected final static String GENERATE_ZONE_AUTH_KEY = "FJ";
        protected final static String GENERATE_PIN_VER_KEYS = "FH";
        protected final static String GENERATE_CARD_VER_KEYS = "AT";
        protected final static String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AV";
        protected final static String TRANSLATE_CARD_VER_KEYS = "AX";
        protected final static String TRANSLATE_ZONE_PIN_KEY = "FB";
        protected final static String TRANSLATE_ZONE_AUTH_KEY = "FL";
        protected final static String TRANSLATE_TMK_TPK_PVK = "FD";
        protected final static String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FF";
        protected final static String TRANSLATE_TERMINAL_AUTH_KEY = "MJ";
        protected final static String GENERATE_TMK_TPK_PVK = "HD";


        protected final static String GENERATE_IBM_PIN = "EF";
        protected final static String GENERATE_IBM_PIN_OFFSET = "DF";
        protected final static String GENERATE_VISA_PVV = "DH";

        protected final static String GENERATE_MAC = "MB";
        protected final static String GENERATE_MAB = "MR";

        protected final static String TRANSLATE_ZONE_PIN = "CD";
        protected final static String TRANSLATE_TERM_PIN = "CB";
        protected final static String VERIFY_IBM_ZONE_PIN = "EB";
        protected final static String VERIFY_VISA_ZONE_PIN = "ED";
        protected final static String VERIFY_IBM_TERM_PIN = "DB";
        protected final static String VERIFY_VISA_TERM_PIN = "DD";
        protected final static String GENERATE_PIN = "JB";
        protected final static String DECRYPT_PIN = "NH";
        protected final static String GENERATE_CVV = "CX";
        protected final static String VERIFY_CVV = "CZ";


        protected final static String TRANSLATE_ZONE_PIN_TO_LMK = "JF";
        protected final static String TRANSLATE_TERM_PIN_TO_LMK = "JD";


        protected final static String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RJ";
        protected final static String RTKS_TRAN_REQ_WITHOUT_PIN  = "RL";
        protected final static String RTKS_TRAN_REQ_WITH_PIN_CI  = "RV";
        protected final static String RTKS_TRANSLATE_KEYVAL = "RX";
        protected final static String RTKS_ADMIN_REQ         = "RN";
        protected final static String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RP";
        protected final static String RTKS_GEN_AUTH_AND_TRAN_RSP = "RR";
        protected final static String RTKS_CONFIRMATION = "RT";




        protected final static String MST_TRANSLATE_ZK_TO_LMK = "BZ";
        protected final static String MST_TRANSLATE_PIN_TO_ZPK = "SD";
        protected final static String MST_DECRYPT_CARDHOLDER_DATA = "SF";


        protected final static String DUKPT_TRANSLATE_PIN_FROM_BDK = "CJ";
        protected final static String DUKPT_GENERATE_BDK = "BJ";
        protected final static String DUKPT_TRANSLATE_BDK_TO_ZMK = "DZ";
        protected final static String DUKPT_TRANSLATE_BDK = "DX";
    }


}
