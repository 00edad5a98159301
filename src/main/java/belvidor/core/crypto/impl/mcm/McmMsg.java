/*
 * Builds and parses the byte layouts of a binary HSM protocol as field-by-field stream formats. A
 * static initialiser creates one formatter per field kind, groups them into a body per message
 * code, and wires those bodies into three top-level formats: request, response and a generic one.
 * In the request and response formats, a case formatter picks the body from the value already
 * parsed into "Message Code" or "Result Code", and unknown values fall back to the undivided
 * "Body" field. Instances carry echo data beside the message. The nested classes hold the code
 * strings and turn a request code into its response code or a result code into text.
 */
package belvidor.core.crypto.impl.mcm;

import java.util.Hashtable;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.crypto.McmCryptoStatus;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.AStreamFormatter;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterCase;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
 * Message of the binary MCM (TSM) HSM protocol.
 * <p>
 * A request is laid out as CRC-16 (2 bytes), message code (1 byte) and the body of that code. A
 * response is laid out as CRC-16, message code (the request code + 1), result code (1 byte) and,
 * for result code 0, the body of that response code. Codes without a known body, and the data of
 * failed responses, are kept whole in the "Body" field.
 * <p>
 * Keys, check values, check digits, MACs and PIN blocks are binary on the wire and hex strings in
 * the fields. PANs, PINs, offsets, tables and validation data take one digit per byte. Codes, key
 * spaces, lengths and flags are binary numbers, shown as decimal strings ("003"). The bodies follow
 * the byte layouts of the legacy McmDea1Key and McmKeySpace classes.
 */
public class McmMsg extends StreamMessage implements IHsmMessage
{
	/**
	 * The largest request the MCM server takes (the MAC request with its message).
	 */
	public static final int MAX_REQ_SIZE = 50000;

	/**
	 * The largest response (the DEA-2 key generation response).
	 */
	public static final int MAX_RSP_SIZE = 532;

	/**
	 * Room for the message in a MAC request, for devices that cannot report their own maximum:
	 * the largest request less the 28 bytes ahead of the message in the longer MAC request (123).
	 */
	public static final int MIN_MAX_MAC_DATA_LEN = MAX_REQ_SIZE - 28;

	/** The request format. */
	public static IStreamFormatter mcm_request;

	/** The response format. */
	public static IStreamFormatter mcm_response;

	/** CRC-16 and message code followed by the undivided body. */
	private static IStreamFormatter mcm_generic;

	/**
	 * Echo data is kept beside the message; the legacy layout has no room for it.
	 */
	private byte[] echo_data = null;

	static
	{
		// Four hex digits pack into the two CRC bytes at the start of every message.
		IStreamFormatter crc_16           = hex    ("CRC 16", 4);
		// One binary byte, so a code runs from 0 to 255 and appears as a zero-padded decimal such
		// as "003"; the case formatters below look up their body by this string.
		IStreamFormatter msg_code         = number ("Message Code");
		IStreamFormatter result_code      = number ("Result Code");
		// Fallback for any code with no entry in the tables below; as it is created once here and
		// passed to all three formats, the same object is their shared "Body" field.
		IStreamFormatter body             = new StreamFormatterFieldVar("Body", Validator.getNone(), MAX_REQ_SIZE, false);

		// Each formatter below is a single object reused in every body that lists it, so a change
		// to one (such as its sensitizer) shows in all of those bodies.
		IStreamFormatter key_space        = number ("Key space");
		IStreamFormatter key_type         = number ("Key type");
		IStreamFormatter key_parity       = number ("Key parity");
		IStreamFormatter key_size         = number ("Key size");
		// Same field name as key_2x: which length applies depends on the body chosen by message
		// code.
		AStreamFormatter key_1x           = hex    ("Key", 16);
		AStreamFormatter key_2x           = hex    ("Key", 32);
		IStreamFormatter key_ksk_1x       = hex    ("Key under KSK", 16);
		IStreamFormatter key_ksk_2x       = hex    ("Key under KSK", 32);
		IStreamFormatter key_parent_1x    = hex    ("Key under parent", 16);
		IStreamFormatter key_parent_2x    = hex    ("Key under parent", 32);
		IStreamFormatter check_value      = hex    ("Check value", 8);
		IStreamFormatter parent_1x        = hex    ("Parent key", 16);
		IStreamFormatter parent_2x        = hex    ("Parent key", 32);
		IStreamFormatter parent_parity    = number ("Parent parity");
		IStreamFormatter parent_cv        = hex    ("Parent check value", 8);
		IStreamFormatter encryption_mode  = number ("Encryption mode");

		IStreamFormatter src_key_space    = number ("Src key space");
		IStreamFormatter src_encryption   = number ("Src encryption");
		IStreamFormatter src_key_1x       = hex    ("Src key", 16);
		IStreamFormatter src_key_2x       = hex    ("Src key", 32);
		IStreamFormatter src_parity       = number ("Src key parity");
		IStreamFormatter src_cv           = hex    ("Src check value", 8);
		IStreamFormatter src_format       = number ("Src PIN block format");
		// Sixteen digits stored one per byte, so this field is 16 bytes on the wire, unlike a
		// 16-digit hex field of 8 bytes.
		IStreamFormatter src_data         = digits ("Src additional data", 16);
		IStreamFormatter dst_key_space    = number ("Dst key space");
		IStreamFormatter dst_key_size     = number ("Dst key size");
		IStreamFormatter dst_key_1x       = hex    ("Dst key", 16);
		IStreamFormatter dst_key_2x       = hex    ("Dst key", 32);
		IStreamFormatter dst_parity       = number ("Dst key parity");
		IStreamFormatter dst_cv           = hex    ("Dst check value", 8);
		IStreamFormatter dst_format       = number ("Dst PIN block format");
		IStreamFormatter dst_data         = digits ("Dst additional data", 16);

		IStreamFormatter kwp_key_space    = number ("KWP key space");
		IStreamFormatter kwp_size         = number ("KWP size");
		IStreamFormatter kwp_1x           = hex    ("KWP", 16);
		IStreamFormatter kwp_2x           = hex    ("KWP", 32);
		IStreamFormatter kwp_parity       = number ("KWP parity");
		IStreamFormatter kwp_cv           = hex    ("KWP check value", 8);
		IStreamFormatter kvp_key_space    = number ("KVP key space");
		IStreamFormatter kvp_size         = number ("KVP size");
		IStreamFormatter kvp_1x           = hex    ("KVP", 16);
		IStreamFormatter kvp_2x           = hex    ("KVP", 32);
		IStreamFormatter kvp_parity       = number ("KVP parity");
		IStreamFormatter kvp_cv           = hex    ("KVP check value", 8);
		// Sixteen hex digits give an 8-byte key serial number.
		IStreamFormatter ksn              = hex    ("Key serial nr", 16);
		// The BDK is double length: 32 hex digits, 16 bytes.
		IStreamFormatter bdk              = hex    ("BDK", 32);
		IStreamFormatter bdk_parity       = number ("BDK parity");
		IStreamFormatter bdk_cv           = hex    ("BDK check value", 8);
		IStreamFormatter ipek             = hex    ("IPEK", 16);
		IStreamFormatter ipek_parity      = number ("IPEK parity");
		IStreamFormatter ipek_cv          = hex    ("IPEK check value", 8);

		IStreamFormatter pin_block        = hex    ("Pin block", 16);
		IStreamFormatter pin_format       = number ("Pin block format");
		IStreamFormatter pin_data         = digits ("Additional data", 16);
		IStreamFormatter pin_length       = number ("Pin length");
		IStreamFormatter pin_12           = digits ("Pin", 12);
		IStreamFormatter pin_4            = digits ("Pin", 4);
		IStreamFormatter pin_offset       = digits ("Pin offset", 12);
		IStreamFormatter offset_length    = number ("Pin offset length");
		IStreamFormatter pan_block        = digits ("PAN block", 16);
		IStreamFormatter decimal_table    = digits ("Decimal table", 16);
		IStreamFormatter pvv              = digits ("PVV", 4);
		IStreamFormatter mode             = number ("Mode");
		IStreamFormatter pan_length       = number ("PAN length");
		// Nineteen digits at one per byte, 19 bytes; the separate one-byte PAN length travels
		// ahead of it in 063 and 065.
		IStreamFormatter pan              = digits ("PAN", 19);
		IStreamFormatter expiry_date      = digits ("Expiry date", 4);
		IStreamFormatter service_code     = digits ("Service code", 3);
		IStreamFormatter cvv              = digits ("CVV", 3);

		IStreamFormatter mac_mode         = number ("MAC mode");
		// Two bytes, so up to 65535, shown as five decimal digits.
		IStreamFormatter msg_length       = number2("Msg length");
		// Variable-length field, capped at the largest request, holding the data the MAC is
		// computed over.
		AStreamFormatter msg_to_mac       = new StreamFormatterFieldVar("Msg to MAC", Validator.getNone(), MAX_REQ_SIZE, false);
		IStreamFormatter show_digits      = number ("Show digits");
		IStreamFormatter nr_components    = number ("Nr components");

		// The message to MAC and a clear key are shown masked
		msg_to_mac.setFieldSensitizer(FieldSensitizer.getAll());
		// Set on the shared instances, so the clear key is masked in both load-clear-key bodies
		// (009 and 011).
		key_1x.setFieldSensitizer(FieldSensitizer.getAll());
		key_2x.setFieldSensitizer(FieldSensitizer.getAll());

		// ----------------------------------------------------
		// Request bodies by message code
		// ----------------------------------------------------

		Hashtable req = new Hashtable();
		// Key space followed by ten 8-byte variants: 1 + 10 * 8 = 81 body bytes.
		req.put(MsgCode._001_CREATE_KSI, fields(key_space, hex("KEK variant", 16), hex("KWA variant", 16),
			hex("KWP variant", 16), hex("KVP variant", 16), hex("Type 4 variant", 16), hex("Type 5 variant", 16),
			hex("Type 6 variant", 16), hex("Type 7 variant", 16), hex("Type 8 variant", 16), hex("Type 9 variant", 16)));
		// Single-length parent (8 bytes); the 109 to 115 codes below repeat these layouts with a
		// 16-byte parent.
		req.put(MsgCode._003_GEN_KEY, fields(key_space, parent_1x, parent_parity, parent_cv, key_type, key_parity));
		// The double-length generation carries the parent check value ahead of its parity
		req.put(MsgCode._005_GEN_DOUBLE_KEY, fields(key_space, parent_1x, parent_cv, parent_parity, key_type, key_parity));
		req.put(MsgCode._007_TRANSLATE_KEY, fields(key_space, parent_1x, parent_parity, parent_cv, key_type, key_parent_1x, key_parity));
		req.put(MsgCode._009_LOAD_CLEAR_KEY, fields(key_space, parent_1x, parent_parity, parent_cv, key_type, key_1x, key_parity));
		req.put(MsgCode._011_LOAD_DOUBLE_CLEAR_KEY, fields(key_space, parent_1x, parent_parity, parent_cv, key_type, key_2x, key_parity));
		// Bytes ahead of the message: CRC 2 + code 1 + key space 1 + key 8 + parity 1 + check
		// value 4 + length 2 = 19.
		req.put(MsgCode._013_AUTH_MSG, fields(key_space, key_ksk_1x, key_parity, check_value, msg_length, msg_to_mac));
		req.put(MsgCode._015_TRANSLATE_PIN, fields(src_key_space, dst_key_space, src_key_1x, src_parity, src_cv, dst_key_1x, dst_parity,
			dst_cv, src_format, dst_format, src_data, dst_data, pin_block));
		// Unlike the other single-key PIN bodies, the PIN block generation uses a double-length
		// KWP.
		req.put(MsgCode._019_GEN_PIN_BLOCK, fields(key_space, kwp_2x, kwp_parity, kwp_cv, pin_length, pin_format, pin_data));
		req.put(MsgCode._025_GEN_IBM_PIN, fields(kvp_key_space, kvp_1x, kvp_parity, kvp_cv, pin_length, pan_block, decimal_table, pin_offset));
		req.put(MsgCode._027_GEN_VISA_PIN, fields(kvp_key_space, kvp_2x, kvp_parity, kvp_cv, pan_block));
		// The offset length takes two bytes here, one byte in 067 and 125
		req.put(MsgCode._029_VERIFY_IBM_PIN, fields(kvp_key_space, kwp_key_space, kvp_1x, kvp_parity, kvp_cv, kwp_1x, kwp_parity, kwp_cv,
			pin_block, pin_format, pin_data, pan_block, decimal_table, pin_offset,
			number2("Pin offset length")));
		// Same shape as 029 up to the PAN block, but with a double-length KVP and ending in the
		// 4-digit PVV instead of table, offset and length.
		req.put(MsgCode._031_VERIFY_VISA_PIN, fields(kvp_key_space, kwp_key_space, kvp_2x, kvp_parity, kvp_cv, kwp_1x, kwp_parity, kwp_cv,
			pin_block, pin_format, pin_data, pan_block, pvv));
		req.put(MsgCode._033_GEN_CHECK_DIGITS, fields(key_space, key_type, key_ksk_1x, key_parity, check_value));
		req.put(MsgCode._035_GEN_DBL_CHECK_DIGITS, fields(key_space, key_type, key_ksk_2x, key_parity, check_value));
		req.put(MsgCode._049_TRANSLATE_DUKPT_PIN, fields(src_key_space, dst_key_space, ksn, ipek, ipek_parity, ipek_cv, dst_key_1x, dst_parity,
			dst_cv, src_format, dst_format, src_data, dst_data, pin_block));
		// The key parity and type order here (key, type, parity) differs from 033 and 035 (type,
		// key, parity); the bytes follow the list order.
		req.put(MsgCode._063_GEN_CVV, fields(key_space, key_ksk_2x, key_type, key_parity, check_value, pan_length, pan, expiry_date,
			service_code));
		req.put(MsgCode._065_VERIFY_CVV, fields(key_space, key_ksk_2x, key_type, key_parity, check_value, pan_length, pan, expiry_date,
			service_code, cvv));
		req.put(MsgCode._067_GEN_IBM_PIN_OFFSET, fields(kvp_key_space, kwp_key_space, kvp_1x, kvp_parity, kvp_cv, kwp_1x, kwp_parity, kwp_cv,
			pin_block, pin_format, pin_data, pan_block, decimal_table, offset_length));
		req.put(MsgCode._069_GEN_VISA_PVV, fields(kvp_key_space, kwp_key_space, kvp_2x, kvp_parity, kvp_cv, kwp_1x, kwp_parity, kwp_cv,
			pin_block, pin_format, pin_data, pan_block));
		req.put(MsgCode._075_DERIVE_IPEK_AND_TRANSLATE_DUKPT_PIN, fields(src_key_space, dst_key_space, ksn, bdk, bdk_parity, bdk_cv, dst_key_1x, dst_parity,
			dst_cv, src_format, dst_format, src_data, dst_data, pin_block));
		req.put(MsgCode._103_LOAD_SMK_SEEDS, fields(show_digits));
		req.put(MsgCode._105_LOAD_KEY_FROM_KEY_PAD, fields(key_space, key_size, key_type, key_parity, nr_components, show_digits));
		req.put(MsgCode._109_TRANSLATE_KEY_2X_PARENT, fields(key_space, parent_2x, parent_parity, parent_cv, key_type, key_parent_1x, key_parity));
		req.put(MsgCode._111_GEN_KEY_2X_PARENT, fields(key_space, parent_2x, parent_parity, parent_cv, key_type, key_parity));
		req.put(MsgCode._113_GEN_DOUBLE_KEY_2X_PARENT, fields(key_space, parent_2x, parent_parity, parent_cv, encryption_mode, key_type,
			key_parity));
		req.put(MsgCode._115_TRANSLATE_DOUBLE_KEY_2X_PARENT, fields(key_space, parent_2x, parent_parity, parent_cv, key_type, encryption_mode,
			key_parent_2x, key_parity));
		// Carries both a BDK and an IPEK block, each with parity and check value, between the
		// source and destination keys.
		req.put(MsgCode._121_TRANSLATE_PIN_3DES, fields(src_key_space, dst_key_space, src_encryption, src_key_2x, src_parity, src_cv, ksn,
			bdk, bdk_parity, bdk_cv, ipek, ipek_parity, ipek_cv, dst_key_size, dst_key_2x,
			dst_parity, dst_cv, src_format, dst_format, src_data, dst_data, pin_block));
		// Bytes ahead of the message: 2 + 1 + 1 + 16 + 1 + 4 + 1 (MAC mode) + 2 = 28, the figure
		// MIN_MAX_MAC_DATA_LEN subtracts.
		req.put(MsgCode._123_AUTH_MSG_3DES, fields(key_space, key_ksk_2x, key_parity, check_value, mac_mode, msg_length, msg_to_mac));
		// The leading mode byte comes before the key spaces, and both keys carry a size byte
		// before their 16-byte value.
		req.put(MsgCode._125_PIN_3DES, fields(mode, kvp_key_space, kwp_key_space, kvp_size, kvp_2x, kvp_parity, kvp_cv, kwp_size,
			kwp_2x, kwp_parity, kwp_cv, pin_block, pin_format, pin_data, pan_block,
			decimal_table, pin_offset, offset_length, pvv));
		req.put(MsgCode._135_CLEAR_KSI, fields(key_space));

		// ----------------------------------------------------
		// Response bodies by response code (result code 0)
		// ----------------------------------------------------

		Hashtable rsp = new Hashtable();
		// Keyed by the response code, one more than the request code: "003" is stored under "004".
		rsp.put(MsgCode.getRspMsgCode(MsgCode._003_GEN_KEY), fields(key_ksk_1x, check_value, key_parent_1x));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._005_GEN_DOUBLE_KEY), fields(key_ksk_2x, check_value, key_parent_2x));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._007_TRANSLATE_KEY), fields(key_ksk_1x, check_value));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._009_LOAD_CLEAR_KEY), fields(key_ksk_1x, check_value, key_parent_1x));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._011_LOAD_DOUBLE_CLEAR_KEY), fields(key_ksk_2x, check_value, key_parent_2x));
		// Eight hex digits: a 4-byte MAC.
		rsp.put(MsgCode.getRspMsgCode(MsgCode._013_AUTH_MSG), fields(hex("MAC", 8)));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._015_TRANSLATE_PIN), fields(pin_block));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._019_GEN_PIN_BLOCK), fields(pin_block));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._025_GEN_IBM_PIN), fields(pin_offset, pin_12));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._027_GEN_VISA_PIN), fields(pvv, pin_4));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._033_GEN_CHECK_DIGITS), fields(hex("Check digits", 16)));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._035_GEN_DBL_CHECK_DIGITS), fields(hex("Check digits", 16)));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._049_TRANSLATE_DUKPT_PIN), fields(pin_block));
		// The poll response is looked up under "056"; poll requests have no body entry, so a poll
		// request's bytes after the code fall to "Body".
		rsp.put(MsgCode.getRspMsgCode(MsgCode._055_POLL), fields(new StreamFormatterFieldVar("Version", Validator.getNone(), 30, false)));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._063_GEN_CVV), fields(cvv));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._067_GEN_IBM_PIN_OFFSET), fields(pin_offset));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._069_GEN_VISA_PVV), fields(pvv));
		// Kept as four hex digits of the two bytes, not as a decimal number like the other
		// lengths.
		rsp.put(MsgCode.getRspMsgCode(MsgCode._073_GET_MAX_MAC_MSG_LENGTH), fields(hex("Max MAC msg length", 4)));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._075_DERIVE_IPEK_AND_TRANSLATE_DUKPT_PIN), fields(pin_block));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._105_LOAD_KEY_FROM_KEY_PAD), fields(key_ksk_2x, check_value));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._109_TRANSLATE_KEY_2X_PARENT), fields(key_ksk_1x, check_value));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._111_GEN_KEY_2X_PARENT), fields(key_ksk_1x, check_value, key_parent_1x));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._113_GEN_DOUBLE_KEY_2X_PARENT), fields(key_ksk_2x, check_value, key_parent_2x));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._115_TRANSLATE_DOUBLE_KEY_2X_PARENT), fields(key_ksk_2x, check_value));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._121_TRANSLATE_PIN_3DES), fields(pin_block));
		rsp.put(MsgCode.getRspMsgCode(MsgCode._123_AUTH_MSG_3DES), fields(hex("MAC", 8)));
		// Requests 001, 029, 031, 065, 103 and 135 have no success body here, so any data after a
		// success result for them stays whole in "Body".
		rsp.put(MsgCode.getRspMsgCode(MsgCode._125_PIN_3DES), fields(pvv, pin_offset));

		Hashtable result_cases = new Hashtable();
		// Only "000" has an entry, so any other result code parses the rest of the response as the
		// undivided body.
		result_cases.put(ResultCode._000_SUCCESS, new StreamFormatterCase("Message Code", rsp, body));

		// The case formatter reads "Message Code" parsed just before it, so msg_code must come
		// ahead of it in this list.
		mcm_request  = fields(crc_16, msg_code, new StreamFormatterCase("Message Code", req, body));
		// Two-stage selection: the result code picks the success case, which then picks the body
		// by message code.
		mcm_response = fields(crc_16, msg_code, result_code, new StreamFormatterCase("Result Code", result_cases, body));
		// No case selection: the generic format keeps everything after the code as raw bytes.
		mcm_generic  = fields(crc_16, msg_code, body);
	}

	/** A field of binary data held as the given number of hex digits. */
	private static AStreamFormatter hex(String name, int nr_digits)
	{
		// Packed BCD holds two hex digits per byte, so nr_digits should be even: 16 digits give 8
		// bytes.
		return new StreamFormatterFieldFixed(name, FieldFormatter.getBcd(), Validator.getHex(), nr_digits);
	}

	/** A field of one digit per byte. */
	private static AStreamFormatter digits(String name, int nr_digits)
	{
		// One digit per byte: nr_digits is also the byte count, for example 12 for the PIN offset.
		return new StreamFormatterFieldFixed(name, FieldFormatter.getUbcd(), Validator.getHex(), nr_digits);
	}

	/** A one byte binary number shown as 3 decimal digits. */
	private static AStreamFormatter number(String name)
	{
		// A single unsigned byte, 0 to 255, formatted to three decimal digits: byte value 3 reads
		// as "003".
		return new StreamFormatterFieldFixed(name, FieldFormatter.getBinInt(1), Validator.getN(), 3);
	}

	/** A two byte binary number (big endian) shown as 5 decimal digits. */
	private static AStreamFormatter number2(String name)
	{
		// Big-endian two bytes, 0 to 65535: bytes 0x01 0x2C read as "00300".
		return new StreamFormatterFieldFixed(name, FieldFormatter.getBinInt(2), Validator.getN(), 5);
	}

	/**
	 * Fields are added in argument order, which is their order on the wire, and no copy is made of
	 * the elements.
	 */
	private static StreamFormatterContainer fields(IStreamFormatter... elements)
	{
		StreamFormatterContainer container = new StreamFormatterContainer();
		// An empty argument list gives an empty container, which reads and writes no bytes.
		for (int i = 0; i < elements.length; i++)
		{
			container.add(elements[i]);
		}
		return container;
	}

	/**
	 * Creates a message of the generic format: CRC-16, message code and the undivided body.
	 */
	public McmMsg()
	{
		// The generic format with the request-size limit, so a message of any code can be read as
		// header plus raw body.
		super(MAX_REQ_SIZE, mcm_generic);
	}

	/**
	 * Creates a message with the given maximum length and format.
	 */
	public McmMsg(int max_length, IStreamFormatter formatter)
	{
		// For a typed message pass a format with its limit, for example mcm_request with
		// MAX_REQ_SIZE or mcm_response with MAX_RSP_SIZE.
		super(max_length, formatter);
	}

	public byte[] getEchoData()
	{
		// Returns the stored array itself, so changes to it are seen by the message.
		return echo_data;
	}

	public void setEchoData(byte[] echo_data)
	{
		// Stores the caller's array without copying; null clears the echo data.
		this.echo_data = echo_data;
	}

	/**
	 * Returns the message code as 3 decimal digits, for example "056", or "??" when it is not set.
	 */
	public String getCommand()
	{
		// Both the request and the response formats name this field "Message Code", so this works
		// for either direction.
		String cmd = getField("Message Code");
		return (cmd == null) ? "??" : cmd;
	}

	/**
	 * Request message codes.
	 */
	public static class MsgCode
	{
		public static final String _001_CREATE_KSI                            = "001";
		public static final String _003_GEN_KEY                               = "003";
		public static final String _005_GEN_DOUBLE_KEY                        = "005";
		public static final String _007_TRANSLATE_KEY                         = "007";
		public static final String _009_LOAD_CLEAR_KEY                        = "009";
		public static final String _011_LOAD_DOUBLE_CLEAR_KEY                 = "011";
		public static final String _013_AUTH_MSG                              = "013";
		public static final String _015_TRANSLATE_PIN                         = "015";
		public static final String _019_GEN_PIN_BLOCK                         = "019";
		public static final String _025_GEN_IBM_PIN                           = "025";
		public static final String _027_GEN_VISA_PIN                          = "027";
		public static final String _029_VERIFY_IBM_PIN                        = "029";
		public static final String _031_VERIFY_VISA_PIN                       = "031";
		public static final String _033_GEN_CHECK_DIGITS                      = "033";
		public static final String _035_GEN_DBL_CHECK_DIGITS                  = "035";
		public static final String _049_TRANSLATE_DUKPT_PIN                   = "049";
		public static final String _055_POLL                                  = "055";
		public static final String _063_GEN_CVV                               = "063";
		public static final String _065_VERIFY_CVV                            = "065";
		public static final String _067_GEN_IBM_PIN_OFFSET                    = "067";
		public static final String _069_GEN_VISA_PVV                          = "069";
		public static final String _073_GET_MAX_MAC_MSG_LENGTH                = "073";
		public static final String _075_DERIVE_IPEK_AND_TRANSLATE_DUKPT_PIN   = "075";
		public static final String _103_LOAD_SMK_SEEDS                        = "103";
		public static final String _105_LOAD_KEY_FROM_KEY_PAD                 = "105";
		public static final String _109_TRANSLATE_KEY_2X_PARENT               = "109";
		public static final String _111_GEN_KEY_2X_PARENT                     = "111";
		public static final String _113_GEN_DOUBLE_KEY_2X_PARENT              = "113";
		public static final String _115_TRANSLATE_DOUBLE_KEY_2X_PARENT        = "115";
		public static final String _121_TRANSLATE_PIN_3DES                    = "121";
		public static final String _123_AUTH_MSG_3DES                         = "123";
		public static final String _125_PIN_3DES                              = "125";
		public static final String _135_CLEAR_KSI                             = "135";

		/**
		 * Returns the code of the response to the given request code: one more, as 3 digits
		 * ("055" gives "056").
		 */
		public static String getRspMsgCode(String msg_code)
		{
			// Parse, add one and left-pad to three digits: "009" gives "010", "099" gives "100"; a
			// non-numeric code throws NumberFormatException.
			return Convert.resize(Integer.toString(Integer.parseInt(msg_code) + 1), 3, '0', false);
		}
	}

	/**
	 * Result codes of a response.
	 */
	public static class ResultCode
	{
		public static final String _000_SUCCESS                               = "000";

		/**
		 * Returns the description of a result code given as decimal digits. 100 (timeout) and
		 * 101 (capacity) are set by the HSM service; the others come from the device.
		 */
		public static String getDescription(String result_code)
		{
			// Stays -1 when the string is null or not a number, so such input goes to the default
			// branch.
			int code = -1;
			try
			{
				code = Integer.parseInt(result_code);
			}
			catch (NumberFormatException x)
			{
			}
			switch (code)
			{
			case 100:
				return "The request timed out at the HSM service.";
			case 101:
				return "The HSM service has no capacity for the request.";
			default:
				// All codes except 100 and 101, including -1 from unparseable input, are described
				// by the device status table.
				return McmCryptoStatus.getDescription(null, code, null);
			}
		}
	}
}
