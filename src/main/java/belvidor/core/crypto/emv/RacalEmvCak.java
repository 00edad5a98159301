/*
 * Builds request messages for a crypto module around one stored key, sends each through the
 * inherited sendAndReceive, and parses the reply that comes back in the same buffer. The three KQ
 * methods share one layout: byte-length checks on the inputs, an eight-byte header, the command, a
 * mode digit, the scheme number as decimal text, 'U', the key text from getValueUnderKsk, then the
 * card fields. They differ in the mode digit ('0' in generateCryptogram, '1' in
 * validateCryptogram, '2' in generateARPC) and in which fields follow. export sends an A8 request
 * built from the parent key text and this key's text. Every reply is read by position: header,
 * command echo, a two-character error code, then the result.
 */
package belvidor.core.crypto.emv;

import java.sql.SQLException;

import belvidor.core.crypto.XCryptoModuleFailure;
import belvidor.core.crypto.XCryptogramInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Supplies the key type numbers and the KQ and A8 message formats; storage and the module link
 * come from ARacalEmvMasterKey.
 */
class RacalEmvCak extends ARacalEmvMasterKey implements IEmvCak
{
	// ----------------------------------------------------------------------------
	// Public methods
	// ----------------------------------------------------------------------------
	public byte[] validateCryptogram(byte[] cryptogram, int emv_scheme_id, byte[] pan_pan_seq_num,
		byte[] atc, byte[] un, byte[] tran_data, byte[] arc) throws XBelvidor
	{
		// param and val record a failing argument, and each failed check overwrites them, so when
		// several arguments are bad only the last one checked is reported (arc wins over un, un
		// over atc, and so on).
		String    param = null;
		byte[]    val = null;

		// validate input
		if (cryptogram == null || cryptogram.length != 8)
		{
			param = "cryptogram";
			val = cryptogram;
		}
		if (pan_pan_seq_num == null || pan_pan_seq_num.length != 8)
		{
			param = "pan_pan_seq_num";
			val = pan_pan_seq_num;
		}
		if (atc == null || atc.length != 2)
		{
			param = "atc";
			val = atc;
		}
		if (un == null || un.length != 4)
		{
			param = "un";
			val = un;
		}
		if (tran_data == null)
		{
			param = "tran_data";
			val = tran_data;
		}
		if (arc == null || arc.length != 2)
		{
			param = "arc";
			val = arc;
		}
		// Validation throws before any buffer is built, with the bad value converted to hex text
		// for the message.
		if (param != null)
		{
			throw new XInputParameterError("validateCryptogram", param, Convert.fromBinToHex(Convert
					.getString(Convert.fromBinDataToHexData(val))));
		}
		// Only the VISA and MASTERCARD constants pass; the id is later written as decimal text, so
		// its digit count sets the field width.
		if (emv_scheme_id != EmvSchemeId.VISA && emv_scheme_id != EmvSchemeId.MASTERCARD)
		{
			throw new XInputParameterError("validateCryptogram", "emv_scheme_id", Integer.toString(emv_scheme_id));
		}

		// The fixed fields take 39 bytes (header 8, command 2, mode 1, 'U' 1, PAN field 8, atc 2,
		// un 4, length 2, ';' 1, cryptogram 8, arc 2), so the 128 spare bytes must also hold the
		// scheme digits and the key text.
		byte[] msg = new byte[tran_data.length + 128];
		int idx = 0;

		byte[] header = "0000RRRR".getBytes();
		System.arraycopy(header, 0, msg, idx, header.length);
		idx += header.length;

		byte[] command = "KQ".getBytes();
		System.arraycopy(command, 0, msg, idx, command.length);
		idx += command.length;

		byte[] mode = "1".getBytes();
		System.arraycopy(mode, 0, msg, idx, mode.length);
		idx += mode.length;

		// Variable width: an id of 12 would add the two bytes '1' and '2'.
		byte[] emv_scheme_id_bytes = Integer.toString(emv_scheme_id).getBytes();  
		System.arraycopy(emv_scheme_id_bytes, 0, msg, idx, emv_scheme_id_bytes.length);
		idx += emv_scheme_id_bytes.length;

		msg[idx] = 'U';
		idx++;

		// The key travels as the character bytes of the stored key text, so its length comes from
		// that string.
		byte[] key_under_lmk = getValueUnderKsk().getBytes();
		System.arraycopy(key_under_lmk, 0, msg, idx, key_under_lmk.length);
		idx += key_under_lmk.length;

		System.arraycopy(pan_pan_seq_num, 0, msg, idx, pan_pan_seq_num.length);
		idx += pan_pan_seq_num.length;

		System.arraycopy(atc, 0, msg, idx, atc.length);
		idx += atc.length;

		System.arraycopy(un, 0, msg, idx, un.length);
		idx += un.length;

		// The data length is sent as hex text resized to two characters with '0' as the fill.
		String tran_data_len_str = Convert.toStringHex(tran_data.length);
		tran_data_len_str = Convert.resize(tran_data_len_str, 2, '0', false);
		byte[] tran_data_len = tran_data_len_str.getBytes();
		System.arraycopy(tran_data_len, 0, msg, idx, tran_data_len.length);
		idx += tran_data_len.length;

		System.arraycopy(tran_data, 0, msg, idx, tran_data.length);
		idx += tran_data.length;

		// The ';' marks where the variable-length tran_data ends and the cryptogram begins.
		msg[idx] = ';';
		idx++;

		System.arraycopy(cryptogram, 0, msg, idx, cryptogram.length);
		idx += cryptogram.length;

		System.arraycopy(arc, 0, msg, idx, arc.length);
		idx += arc.length;

		// The length passed is the written byte count plus one; the reply is then read from msg
		// itself, so the request bytes are overwritten.
		sendAndReceive(msg, idx+1);

		// Reply offsets: the error code sits at bytes 10–11, after the 8-byte header and 2-byte
		// command echo, and the result starts at byte 12.
		idx = 0; 

		idx += 8; // header

		idx += 2; // command
		
		String error_code = new String(msg, idx, 2);
		idx += 2;
		// "00" is success; "01" becomes XCryptogramInvalid so callers can tell a rejected
		// cryptogram apart from other module error codes.
		if (!"00".equals(error_code))
		{
			if ("01".equals(error_code))	// incorrect cryptogram
			{
				throw new XCryptogramInvalid(cryptogram);
			}
			else
			{
				throw new XCryptoModuleFailure("Validate cryptogram", "KQ", error_code);
			}
		}

		// The eight bytes at offsets 12–19 of the reply are returned as the ARPC.
		byte[] arpc = new byte[8];
		System.arraycopy(msg, idx, arpc, 0, arpc.length);
		idx += 8;

		return arpc;
	}

	/**
	 * Creates an instance with no key loaded; RacalEmvKeyManager fills such instances through
	 * retrieveFromDb.
	 */
	public RacalEmvCak() throws XBelvidor
	{
		super();
	}

	/**
	 * Used by RacalEmvKeyManager.getNewEmvCak to create a new key.
	 */
	public RacalEmvCak(String name, String key_space_name, String parent_name) throws XBelvidor, SQLException
	{
		super(name, key_space_name, parent_name);
	}

	/**
	 * Create an instance of RacalEmvCak in memory.
	 * @param name the name of the key.
	 * @param key_space_name the key space name
	 * @param parent_name the name of the parent under which the key has been imported
	 * @param value_under_parent the key value under the parent
	 */
	public RacalEmvCak(String name, String key_space_name, String parent_name, String value_under_parent)
		 throws XBelvidor, SQLException
	{
		// Used by RacalEmvKeyManager.importEmvCak after it has rejected null value_under_parent
		// and parent_name.
		super(name, key_space_name, parent_name, value_under_parent);
	}

	// ----------------------------------------------------------------------------
	// Protected methods
	// ----------------------------------------------------------------------------
	protected int getKeyType()
	{
		return 7;
	}

	/**
	 * This value is also written, as hex text, into the A8 request built by export.
	 */
	protected int getRacalDefinedKeyType()
	{
		return 265; 
	}

	// ----------------------------------------------------------------------------
	// Public methods
	// ----------------------------------------------------------------------------
	public byte[] generateARPC(byte[] cryptogram, int emv_scheme_id, byte[] pan_pan_seq_num,
		byte[] atc, byte[] un, byte[] arc) throws XBelvidor
	{
		// Same checks as validateCryptogram except there is no tran_data; errors still name
		// validateCryptogram.
		String    param = null;
		byte[]    val = null;

		// validate input
		if (cryptogram == null || cryptogram.length != 8)
		{
			param = "cryptogram";
			val = cryptogram;
		}
		if (pan_pan_seq_num == null || pan_pan_seq_num.length != 8)
		{
			param = "pan_pan_seq_num";
			val = pan_pan_seq_num;
		}
		if (atc == null || atc.length != 2)
		{
			param = "atc";
			val = atc;
		}
		if (un == null || un.length != 4)
		{
			param = "un";
			val = un;
		}
		if (arc == null || arc.length != 2)
		{
			param = "arc";
			val = arc;
		}

		if (param != null)
		{
			throw new XInputParameterError("validateCryptogram", param, Convert.fromBinToHex(Convert
					.getString(Convert.fromBinDataToHexData(val))));
		}
		if (emv_scheme_id != EmvSchemeId.VISA && emv_scheme_id != EmvSchemeId.MASTERCARD)
		{
			throw new XInputParameterError("validateCryptogram", "emv_scheme_id", Integer.toString(emv_scheme_id));
		}

		// Fixed size: without tran_data the fixed fields total 36 bytes, leaving the rest for the
		// scheme digits and key text.
		byte[] msg = new byte[256];
		int idx = 0;

		byte[] header = "0000RRRR".getBytes();
		System.arraycopy(header, 0, msg, idx, header.length);
		idx += header.length;

		byte[] command = "KQ".getBytes();
		System.arraycopy(command, 0, msg, idx, command.length);
		idx += command.length;

		// Mode '2' with no length field, data or ';': the cryptogram follows the un bytes
		// directly.
		byte[] mode = "2".getBytes();
		System.arraycopy(mode, 0, msg, idx, mode.length);
		idx += mode.length;

		byte[] emv_scheme_id_bytes =  Integer.toString(emv_scheme_id).getBytes();
		System.arraycopy(emv_scheme_id_bytes, 0, msg, idx, emv_scheme_id_bytes.length);
		idx += emv_scheme_id_bytes.length;

		msg[idx] = 'U';
		idx++;

		byte[] key_under_lmk = getValueUnderKsk().getBytes();
		System.arraycopy(key_under_lmk, 0, msg, idx, key_under_lmk.length);
		idx += key_under_lmk.length;

		System.arraycopy(pan_pan_seq_num, 0, msg, idx, pan_pan_seq_num.length);
		idx += pan_pan_seq_num.length;

		System.arraycopy(atc, 0, msg, idx, atc.length);
		idx += atc.length;

		System.arraycopy(un, 0, msg, idx, un.length);
		idx += un.length;

		System.arraycopy(cryptogram, 0, msg, idx, cryptogram.length);
		idx += cryptogram.length;

		System.arraycopy(arc, 0, msg, idx, arc.length);
		idx += arc.length;

		sendAndReceive(msg, idx+1);

		idx = 0; 

		idx += 8; // header

		idx += 2; // command
		
		String error_code = new String(msg, idx, 2);
		idx += 2;
		// Here every code other than "00", "01" included, becomes XCryptoModuleFailure.
		if (!"00".equals(error_code))
		{
			throw new XCryptoModuleFailure("Validate cryptogram", "KQ", error_code);
		}

		byte[] arpc = new byte[8];
		System.arraycopy(msg, idx, arpc, 0, arpc.length);
		idx += 8;

		return arpc;
	}


	/**
	 * Generate a transaction cryptogram.
	 * @param emv_scheme_id the emv scheme id e.g. EmvSchemeId.VISA or EmvSchemeId.MASTERCARD
	 * @param tran_data the transaction data as specified by the user guides of the respective EMV schemes.
	 * @return the calculated transaction cryptogram
	 */
    public byte[] generateCryptogram(int emv_scheme_id, byte[] pan_pan_seq_num, byte[] atc,
        byte[] un, byte[] tran_data) throws XBelvidor
    {
        // Same last-failure-wins reporting as the other methods, with no cryptogram or arc to
        // check.
        String param = null;
        byte[] val = null;
        if (pan_pan_seq_num == null || pan_pan_seq_num.length != 8)
        {
            param = "pan_pan_seq_num";
            val = pan_pan_seq_num;
        }
        if (atc == null || atc.length != 2)
        {
            param = "atc";
            val = atc;
        }
        if (un == null || un.length != 4)
        {
            param = "un";
            val = un;
        }
        if (tran_data == null)
        {
            param = "tran_data";
            val = tran_data;
        }
        if (param != null)
        {
            throw new XInputParameterError("validateCryptogram", param, Convert.fromBinToHex(Convert
                    .getString(Convert.fromBinDataToHexData(val))));
        }
        if (emv_scheme_id != EmvSchemeId.VISA && emv_scheme_id != EmvSchemeId.MASTERCARD)
        {
            throw new XInputParameterError("validateCryptogram", "emv_scheme_id", Integer
                    .toString(emv_scheme_id));
        }
        // This array is never filled and is sent as is in the cryptogram position, keeping the
        // layout used by validateCryptogram.
        byte[] cryptogram = new byte[8];
        // Fixed fields here take 37 bytes, since there is no arc after the cryptogram slot.
        byte[] msg = new byte[tran_data.length + 128];
        int idx = 0;
        byte[] header = "0000RRRR".getBytes();
        System.arraycopy(header, 0, msg, idx, header.length);
        idx += header.length;
        byte[] command = "KQ".getBytes();
        System.arraycopy(command, 0, msg, idx, command.length);
        idx += command.length;
        byte[] mode = "0".getBytes();
        System.arraycopy(mode, 0, msg, idx, mode.length);
        idx += mode.length;
        byte[] emv_scheme_id_bytes = Integer.toString(emv_scheme_id).getBytes();
        System.arraycopy(emv_scheme_id_bytes, 0, msg, idx, emv_scheme_id_bytes.length);
        idx += emv_scheme_id_bytes.length;
        msg[idx] = 'U';
        idx++;
        byte[] key_under_lmk = getValueUnderKsk().getBytes();
        System.arraycopy(key_under_lmk, 0, msg, idx, key_under_lmk.length);
        idx += key_under_lmk.length;
        System.arraycopy(pan_pan_seq_num, 0, msg, idx, pan_pan_seq_num.length);
        idx += pan_pan_seq_num.length;
        System.arraycopy(atc, 0, msg, idx, atc.length);
        idx += atc.length;
        System.arraycopy(un, 0, msg, idx, un.length);
        idx += un.length;
        String tran_data_len_str = Convert.toStringHex(tran_data.length);
        tran_data_len_str = Convert.resize(tran_data_len_str, 2, '0', false);
        byte[] tran_data_len = tran_data_len_str.getBytes();
        System.arraycopy(tran_data_len, 0, msg, idx, tran_data_len.length);
        idx += tran_data_len.length;
        System.arraycopy(tran_data, 0, msg, idx, tran_data.length);
        idx += tran_data.length;
        msg[idx] = ';';
        idx++;
        System.arraycopy(cryptogram, 0, msg, idx, cryptogram.length);
        idx += cryptogram.length;
        // As in the other methods, the reply overwrites msg and is parsed from offset 0.
        sendAndReceive(msg, idx + 1);
        idx = 0;
        idx += 8;                       // header
        idx += 2;                       // command
        String error_code = new String(msg, idx, 2);
        idx += 2;
        // Unlike the other methods, only "01" is accepted here; any other code, "00" included,
        // throws.
        if (!"01".equals(error_code))
        {
            throw new XCryptoModuleFailure("Validate cryptogram", "KQ", error_code);
        }
        // The eight bytes at offsets 12–19 are returned as the generated cryptogram.
        byte[] arqc = new byte[8];
        System.arraycopy(msg, idx, arqc, 0, arqc.length);
        idx += 8; 
        return arqc;
    }


	/**
	 * Returns the key as 32 characters of reply text, built by the module from the A8 request.
	 */
	public String export() throws XBelvidor, SQLException
	{
		// The fixed bytes (header 8, command 2, 'U' 1, 'X' 1) total 12; the type text, parent key
		// text and key text must fit in the remaining 116.
		byte[] msg = new byte[128];
		int idx = 0;

		byte[] header = "0000RRRR".getBytes();
		System.arraycopy(header, 0, msg, idx, header.length);
		idx += header.length;

		byte[] command = "A8".getBytes();
		System.arraycopy(command, 0, msg, idx, command.length);
		idx += command.length;

		byte[] type = Convert.toStringHex(getRacalDefinedKeyType()).getBytes();
		System.arraycopy(type, 0, msg, idx, type.length);
		idx += type.length;

		// The parent key text goes before the 'U' field and this key's own text after it.
		byte[] parent_value = getParentUnderKsk().getBytes();
		System.arraycopy(parent_value, 0, msg, idx, parent_value.length);
		idx += parent_value.length;

		msg[idx] = 'U';
		idx++;

		byte[] value_under_ksk = getValueUnderKsk().getBytes();
		System.arraycopy(value_under_ksk, 0, msg, idx, value_under_ksk.length);
		idx += value_under_ksk.length;

		msg[idx] = 'X';
		idx++;

		sendAndReceive(msg, idx+1);

		idx = 0; 

		idx += 8; // header

		idx += 2; // command
		
		String error_code = new String(msg, idx, 2);
		idx += 2;
		if (!"00".equals(error_code))
		{
			throw new XCryptoModuleFailure("export key", "A8", error_code);
		}

		// One reply byte after the error code is skipped, so the exported key is read from offsets
		// 13–44.
		idx++;

		String export_key = new String(msg, idx, 32);

		return export_key;

	}

}
