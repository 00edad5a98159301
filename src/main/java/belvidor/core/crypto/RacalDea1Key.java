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

/**
 * Holds one named DEA1 key record and builds Racal HSM requests for it. Each request has an 8-char
 * header, a two-letter command, fixed-width fields and a 0x19 delimiter, and is sent over UDP
 * through HsmUtils.rpc.
 */
final class RacalDea1Key implements IDea1Key
{
	private String name;
	private String parent_name;
	private byte type;
	private byte parity;
	private String check_value;
	private int key_length;
	private boolean is_empty;
	private byte pin_block_format;
	private String value_under_ksk;
	private String value_under_parent;
	private String check_digits;
	private String key_space_name;
	private byte key_space_id;
	private int key_sub_type;
	private DatagramSocket socket = null;
	private InetAddress address;
	/**
	 * Maps a 16-hex-char value whose leading byte steps by 0x08 to Convert.getData of its index, 0
	 * through 31, so "1800000000000000" pairs with "3".
	 */
	private static Hashtable variants = new Hashtable();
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


}
