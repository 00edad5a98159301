/*
 * Builds, once per class load, the shared tree of stream formatters that reads and writes RG7000
 * HSM request and response messages, and gives subclasses a StreamMessage base bound to it. The
 * static block creates the leaf field formatters first, then marks three payload fields with a
 * sensitizer, then builds composite fields whose layout depends on values read earlier in the same
 * message, then fills the per-command request and response maps, and last wraps them in the two
 * top-level containers. A request is header, command code, command-specific body and optional
 * trailer; a response adds an error code that decides whether the body is read. Lengths and the
 * ZMK form come from HSM properties fetched through a stored procedure and cached in static
 * fields.
 */
package belvidor.core.crypto.impl.rg7000;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.IHsmMessage;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.AStreamFormatter;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterCase;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamFormatterPeek;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.EnumType;
import belvidor.core.util.XBelvidor;

/**
 * Abstract base for RG7000 messages. Every instance shares the static formatters built below; a
 * subclass passes one of them, obtained through getRequestMessageFormatter or
 * getResponseMessageFormatter, to a constructor and supplies getCommand. The only per-instance
 * state is the echo data.
 */
public abstract class RG7000Msg
		extends
			StreamMessage
		implements
			IHsmMessage {
	/**
	 * Caches for the HSM properties; -1, or null for the ZMK length, means not yet read. These
	 * declarations must stay above DEFAULT_MESSAGE_HEADER, because static initializers run in text
	 * order: a cache declared with an initializer below it would be reset after getMsgHeaderLength
	 * had already filled it, and the database would be queried again.
	 */
	private static int max_msg_length = -1;
	private static int msg_header_length = -1;
	private static int max_msg_trailer_length = -1;
	private static DesKeyLength zmk_length = null;

	/**
	 * Evaluated during class initialization, before the static block, so it triggers the
	 * msg_header_length lookup and its database call ahead of every formatter. Built by
	 * Convert.resize from an empty string, the header length and '0'; when the property is
	 * unparsable, the length passed is -1.
	 */
	public static final String DEFAULT_MESSAGE_HEADER = Convert.resize(
			"", getMsgHeaderLength(), '0', true);
	/**
	 * Width in hex characters of the fixed field that createKeyPairField falls back to when a
	 * double-length ZMK matches none of the four key scheme tags.
	 */
	private static final int OLD_DOUBLE_ZMK_FIELD_LENGTH = 32;
	/**
	 * The delimiter as a one-character string, used as the marker in the stream peeks.
	 * END_MESSAGE_DELIMITER_CHAR is the same character as a char, passed to the variable check
	 * value fields.
	 */
	public static final String END_MESSAGE_DELIMITER = new String(
			new byte[]{0x19});
	public static final char END_MESSAGE_DELIMITER_CHAR = '\u0019';

	/**
	 * Header bytes of the last parsed message, set by fromMsg; null until a message with a header
	 * is parsed or setEchoData is called.
	 */
	private byte[] echo_data = null;

	// -------------------------------------

	private static IStreamFormatter message_header;
	/**
	 * These formatter fields are static and shared by every message instance. The static block
	 * assigns the plain fields; initCompositeFields assigns the ones whose layout depends on other
	 * values, such as iv, message_length, mode_flag, zmk, zmki and account_number_04.
	 */
	private static IStreamFormatter command_code;
	private static IStreamFormatter response_code;
	/**
	 * A 12-digit field. It is also the default of account_number_04 and of
	 * account_number_translate, which read an 18-character hex field in its place when a PIN block
	 * format is 04.
	 */
	private static AStreamFormatter account_number;
	private static IStreamFormatter account_number_04;
	private static IStreamFormatter account_number_translate;
	private static IStreamFormatter account_number_pointer;
	private static IStreamFormatter arc;
	private static IStreamFormatter arpc;
	private static IStreamFormatter arqc_tc_aac;
	private static IStreamFormatter atalla_variant;
	private static IStreamFormatter atc;
	private static IStreamFormatter atc_5_n;
	private static IStreamFormatter atc_6_n;
	private static IStreamFormatter auth_para;
	private static IStreamFormatter auth_para_data_block;
	private static IStreamFormatter check_length;
	private static IStreamFormatter check_value;
	private static IStreamFormatter ciphertext_message_data;
	private static IStreamFormatter ciphertext_message_data_delimiter;
	private static IStreamFormatter confidentiality_session_data;
	private static AStreamFormatter cvc3;
	private static IStreamFormatter cvk_a_check_value;
	private static IStreamFormatter cvk_b_check_value;
	private static AStreamFormatter cvv;
	private static AStreamFormatter data;
	private static AStreamFormatter dcvv;
	private static IStreamFormatter decimalization_table;
	private static IStreamFormatter delimiter;
	private static IStreamFormatter delimiter2;
	private static AStreamFormatter destination_pin_block;
	private static IStreamFormatter destination_pin_block_format_code;
	private static IStreamFormatter emv_mac;
	private static IStreamFormatter encrypted_pin;
	private static IStreamFormatter error_code;
	private static IStreamFormatter excluded_pin_count;
	private static IStreamFormatter excluded_pin_length;
	private static IStreamFormatter excluded_pin_table;
	private static IStreamFormatter expiration_date;
	private static IStreamFormatter extended_account_number_pointer;
	private static IStreamFormatter extended_pin_block_pointer;
	private static IStreamFormatter extended_message_text;
	private static IStreamFormatter fields_a_and_b;
	private static IStreamFormatter fields_c_and_d;
	private static IStreamFormatter flag;
	private static IStreamFormatter generic_body;
	private static IStreamFormatter iv;
	private static AStreamFormatter ivcvc3;
	private static IStreamFormatter integrity_session_data;
	private static IStreamFormatter key_check_value;
	private static IStreamFormatter key_check_value_type;
	private static IStreamFormatter key_derivation_method;
	private static IStreamFormatter key_length;
	private static IStreamFormatter key_scheme_lmk;
	private static IStreamFormatter key_scheme_tmk;
	private static IStreamFormatter key_scheme_zmk;
	private static IStreamFormatter key_serial_number;
	private static IStreamFormatter key_type;
	private static IStreamFormatter key_type_delimiter;
	private static IStreamFormatter key_type_ku;
	private static IStreamFormatter key_type_ms;
	private static IStreamFormatter key_type_code;
	private static IStreamFormatter keyval;
	private static IStreamFormatter ksn_descriptor;
	private static IStreamFormatter ku_offset;
	private static IStreamFormatter lmk_flag;
	private static IStreamFormatter mab;
	private static IStreamFormatter mac;
	private static IStreamFormatter mac_mode;
	private static IStreamFormatter mac_method;
	private static IStreamFormatter mac_residue;
	private static IStreamFormatter maximum_pin_length;
	private static AStreamFormatter message_block;
	private static AStreamFormatter message_block_2;
	private static IStreamFormatter message_block_number;
	private static IStreamFormatter message_length;
	private static IStreamFormatter message_text;
	private static IStreamFormatter message_type;
	private static IStreamFormatter mode;
	private static IStreamFormatter mode_flag;
	private static AStreamFormatter offset;
	private static IStreamFormatter pan_pan_sequence_no;
	private static IStreamFormatter pin_eom;
	private static IStreamFormatter pin_de;
	private static IStreamFormatter pin_dg;
	private static IStreamFormatter pin_nh;
	private static IStreamFormatter pin_jg;
	private static AStreamFormatter pin_block;
	private static IStreamFormatter pin_block_format_code;
	private static IStreamFormatter pin_block_pointer;
	private static IStreamFormatter pin_length;
	private static IStreamFormatter pin_validation_data;
	private static AStreamFormatter primary_account_number;
	private static IStreamFormatter plaintext_message_data;
	private static IStreamFormatter pvki;
	private static AStreamFormatter pvv;
	private static IStreamFormatter reencrypted_ciphertext_message_data;
	private static IStreamFormatter reference_number;
	private static IStreamFormatter scheme_id;
	private static IStreamFormatter service_code;
	private static IStreamFormatter sequence_number;
	private static IStreamFormatter source_encrypted_block;
	private static AStreamFormatter source_pin_block;
	private static IStreamFormatter source_pin_block_format;
	private static AStreamFormatter track_data;
	private static IStreamFormatter transaction_data;
	private static IStreamFormatter terminal_key_register;
	private static IStreamFormatter un;
	private static IStreamFormatter un_8_d;
	private static IStreamFormatter version;
	/**
	 * Assigned by initCompositeFields as a peek for the end delimiter at offset 7, wrapped around
	 * a key formatter, so this A1 key is optional.
	 */
	private static IStreamFormatter key_under_zmk_a1;
	private static IStreamFormatter bdk;
	private static IStreamFormatter current_tmk_tpk_pvk;
	private static IStreamFormatter cvk_ab;
	private static IStreamFormatter destination_zpk;
	private static IStreamFormatter key;
	private static IStreamFormatter key_under_lmk;
	private static IStreamFormatter key_under_zmk;
	private static IStreamFormatter mk_ac;
	private static IStreamFormatter mk_dcvv;
	private static IStreamFormatter mk_smi;
	private static IStreamFormatter mk_smc;
	private static IStreamFormatter new_key_under_current_key;
	private static IStreamFormatter new_key_under_lmk;
	private static IStreamFormatter pvk;
	private static IStreamFormatter pvk_pair;
	private static IStreamFormatter source_tpk;
	private static IStreamFormatter source_zpk;
	private static IStreamFormatter stored_key_under_current_key;
	private static IStreamFormatter stored_tmk_tpk_pvk;
	private static IStreamFormatter tak;
	private static IStreamFormatter tak_under_lmk;
	private static IStreamFormatter tak_under_tmk;
	private static IStreamFormatter tmk;
	private static IStreamFormatter tmk_tpk_pvk;
	private static IStreamFormatter tpk;
	private static IStreamFormatter zak;
	private static IStreamFormatter zak_for_storage;
	private static IStreamFormatter zak_for_transmission;
	/**
	 * Both ZMK fields are assigned by initCompositeFields. It uses the scheme-tag peek chain when
	 * zmk_length is DOUBLE and a single key formatter otherwise, so their form follows the
	 * zmk_length property.
	 */
	private static IStreamFormatter zmk;
	private static IStreamFormatter zmki;
	private static IStreamFormatter zpk;
	private static IStreamFormatter zpk_or_flag;
	private static IStreamFormatter zpk_under_lmk;
	private static IStreamFormatter zpk_under_zmk;

	// -------------------------------------

	// subfields
	private static IStreamFormatter message_trailer;
	/**
	 * The three extended variants each start with a delimiter and end with extended_message_text.
	 * They differ in which pointer fields they read in between, and each is placed after
	 * message_text in the R-series requests.
	 */
	private static IStreamFormatter extended_msg_ri;
	private static IStreamFormatter extended_acc_num_msg;
	private static IStreamFormatter extended_msg;

	// -------------------------------------

	// Case code-Mode
	private static StreamFormatterCase kq_modes;
	/**
	 * Chooses the KU request layout by mode flag (0 or 4); ku_mode_4_case_formatter then appends
	 * account data chosen by the destination PIN block format.
	 */
	private static StreamFormatterCase ku_modes_case_formatter;
	private static StreamFormatterCase ku_mode_4_case_formatter;
	/**
	 * The re-encrypted ciphertext in the KV response can be present or absent.
	 */
	private static IStreamFormatter kv_reencrypted_ciphertext_optional;
	/**
	 * Optional key scheme fields following a ';' delimiter.
	 */
	private static IStreamFormatter optional_data_tmk;
	/**
	 * Optional key scheme fields following a ';' delimiter.
	 */
	private static IStreamFormatter optional_data_zmk;
	/**
	 * PM request layouts keyed by scheme ID, and the PN response body keyed by error code 01.
	 */
	private static StreamFormatterCase pm_modes;
	private static StreamFormatterCase pn_modes;

	// -------------------------------------

	// Conditional Data Fields
	// err code for KR command

	private static IStreamFormatter diagnostic_data_or_arpc;
	/**
	 * Peek that reads the ZMK, its key scheme and the variant in the A0 request only when the A0
	 * mode field holds 1.
	 */
	private static IStreamFormatter a0_mode1_data;

	// -------------------------------------

	private static StreamFormatterContainer request_message;
	/**
	 * Top-level containers built by initReqAndRspMsgs, the last step of the static block; the
	 * protected getters hand them to subclasses.
	 */
	private static StreamFormatterContainer response_message;
	/**
	 * Map request command codes and response codes to body containers. initDataFieldCases fills
	 * them, and the body case formatters in initReqAndRspMsgs read them.
	 */
	private static Hashtable request_data_field_cases;
	private static Hashtable response_data_field_cases;

	/**
	 * Builds the field for a double-length ZMK or ZMKI as a chain of four peeks at offset 0, each
	 * testing the key's first character against one key scheme tag: ANSI double, then ANSI triple,
	 * then variant double, then variant triple. A match reads the key through
	 * RG7000KeyStreamFormatter. A key whose first character matches none of them is read under the
	 * same name as a fixed 32-character hex field. Only initCompositeFields calls this, and only
	 * when zmk_length is DOUBLE.
	 */
	private static IStreamFormatter createKeyPairField(FieldName field_name) {
		IStreamFormatter old_double_length_field = new StreamFormatterFieldFixed(
				field_name.value, Validator.getHex(),
				OLD_DOUBLE_ZMK_FIELD_LENGTH);
		IStreamFormatter new_field = new RG7000KeyStreamFormatter(field_name);
		// Built innermost first. Each peek's fallback is the peek made before it, so the returned
		// chain tests the schemes in the reverse of construction order and ends at the
		// 32-character field.
		IStreamFormatter variant_triple = new StreamFormatterPeek(0,
				KeyScheme.VARIANT_TRIPLE.value, null, new_field,
				old_double_length_field, field_name.value, new_field, null);
		IStreamFormatter variant_double = new StreamFormatterPeek(0,
				KeyScheme.VARIANT_DOUBLE.value, null, new_field,
				variant_triple, field_name.value, new_field, null);
		IStreamFormatter ansi_triple = new StreamFormatterPeek(0,
				KeyScheme.ANSI_TRIPLE.value, null, new_field,
				variant_double, field_name.value, new_field, null);
		IStreamFormatter ansi_double = new StreamFormatterPeek(0,
				KeyScheme.ANSI_DOUBLE.value, null, new_field,
				ansi_triple, field_name.value, new_field, null);
		return ansi_double;
	}

	/**
	 * @return the request message formatter, for use by subclasses
	 */
	protected static IStreamFormatter getRequestMessageFormatter() {
		return request_message;
	}

	/**
	 * @return the maximum expected message length
	 */
	public static int getMaxMsgLength() {
		// Parsed lazily on the first call from the max_msg_length property, default 4096. A value
		// that is not an integer is recorded and leaves the cache at -1, so -1 is returned and the
		// database is queried again on every later call; a stored value of "4k", for example,
		// makes the first constructor pass -1 as the maximum length.
		if (max_msg_length == -1) {
			try {
				max_msg_length = Integer.parseInt(getHsmProperty(
						"max_msg_length", "4096"));
			} catch (NumberFormatException ne) {
				EventRecorder.recordEvent(ne);
			}
		}
		return max_msg_length;
	}

	/**
	 * @param message_formatter
	 *            the message formatter
	 */
	public RG7000Msg(IStreamFormatter message_formatter) {
		// The static block has already called getMaxMsgLength for generic_body and the message
		// blocks, so this reads the cache unless the property was unparsable.
		super(getMaxMsgLength(), message_formatter);
	}

	/**
	 * @param max_length
	 *            the maximum expected message length
	 * @param formatter
	 *            the message formatter
	 */
	public RG7000Msg(int max_length, IStreamFormatter formatter) {
		super(max_length, formatter);
	}

	/**
	 * @return the configured ZMK length
	 */
	public static DesKeyLength getZmkLength() {
		// Cached once a non-null value is obtained. The static block writes DOUBLE into the same
		// cache in place of an INVALID result, so later callers get DOUBLE in that case.
		if (zmk_length == null) {
			zmk_length = DesKeyLength.getFromValue(getHsmProperty("zmk_length",
					"DOUBLE"));
		}
		return zmk_length;
	}

	/**
	 * @return the response message formatter, for use by subclasses
	 */
	protected static IStreamFormatter getResponseMessageFormatter() {
		return response_message;
	}

	/**
	 * Marks the DATA field and both MESSAGE_BLOCK formatters with FieldSensitizer.getAll(). The
	 * static block calls it after those formatters exist; calling it earlier would dereference
	 * null.
	 */
	private static void initSensitiveFields() {
		data.setFieldSensitizer(belvidor.core.message.FieldSensitizer
				.getAll());
		message_block
				.setFieldSensitizer(belvidor.core.message.FieldSensitizer
						.getAll());
		message_block_2
				.setFieldSensitizer(belvidor.core.message.FieldSensitizer
						.getAll());
	}

	/**
	 * @return RG7000 message header
	 */
	public byte[] getEchoData() {
		return echo_data;
	}

	/**
	 * @param bb
	 *            RG7000 message header
	 */
	public void setEchoData(byte[] bb) {
		// Stores the array reference as given; fromMsg overwrites it with each parsed header.
		echo_data = bb;
	}

	/**
	 * @return message command id
	 */
	public abstract String getCommand() throws XBelvidor;

	/**
	 * @return the maximum expected message trailer length
	 */
	public static int getMaxMessageTrailerLength() {
		// Uses the same lazy pattern as getMaxMsgLength, with the max_msg_trailer_length property
		// and default 512. An unparsable value keeps returning -1 and repeats the query on every
		// call.
		if (max_msg_trailer_length == -1) {
			try {
				max_msg_trailer_length = Integer.parseInt(getHsmProperty(
						"max_msg_trailer_length", "512"));
			} catch (NumberFormatException ne) {
				EventRecorder.recordEvent(ne);
			}
		}
		return max_msg_trailer_length;
	}

	/**
	 * Assembles the top-level request and response containers from the maps filled by
	 * initDataFieldCases and the message_trailer built in initCompositeFields, so it must run
	 * after both. Each container reads its parts in the order added. The body case formatters key
	 * on COMMAND_CODE or RESPONSE_CODE, which are read just before them.
	 */
	private static void initReqAndRspMsgs() {
		// An unknown command code falls back to generic_body, a variable field up to the maximum
		// message length, so an unmapped request is still read as one opaque body.
		IStreamFormatter req_data_fields = new StreamFormatterCase(
				FieldName.COMMAND_CODE.value, request_data_field_cases,
				generic_body);

		request_message = new StreamFormatterContainer();
		// /////////////////////////////////////////////////////////////////////////////////
		request_message.add(message_header);
		request_message.add(command_code);
		request_message.add(req_data_fields);
		request_message.add(message_trailer);
		// /////////////////////////////////////////////////////////////////////////////////

		IStreamFormatter rsp_data_fields = new StreamFormatterCase(
				FieldName.RESPONSE_CODE.value, response_data_field_cases,
				generic_body);

		// One container holds the response body case and serves as the value for every accepted
		// error code. The empty container is the fallback for all other codes.
		StreamFormatterContainer response_with_data_fields = new StreamFormatterContainer();
		response_with_data_fields.add(rsp_data_fields);

		StreamFormatterContainer response_without_data_fields = new StreamFormatterContainer();

		// Default map: only error code 00 reads the body.
		Hashtable error_code_cases = new Hashtable();
		error_code_cases.put(ErrorCode._00_NO_ERRORS.value,
				response_with_data_fields);

		StreamFormatterCase rsp_data_fields_error_code_case = new StreamFormatterCase(
				FieldName.ERROR_CODE.value, error_code_cases,
				response_without_data_fields);

		// Second map, accepting 00 and 01, used for the response codes registered just below.
		Hashtable error_code_01_cases = new Hashtable();
		error_code_01_cases.put(ErrorCode._00_NO_ERRORS.value,
				response_with_data_fields);
		error_code_01_cases.put(ErrorCode._01_VERIFICATION_FAILURE.value,
				response_with_data_fields);

		StreamFormatterCase rsp_data_fields_error_code_01_case = new StreamFormatterCase(
				FieldName.ERROR_CODE.value, error_code_01_cases,
				response_without_data_fields);

		Hashtable response_code_cases = new Hashtable();
		response_code_cases.put(RspCommandCode.A7_IMPORT_KEY.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases
				.put(RspCommandCode.AX_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK.value,
						rsp_data_fields_error_code_01_case);
		response_code_cases.put(
				RspCommandCode.BZ_TRANSLATE_ZMK_FROM_ZMK_LMK.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(
				RspCommandCode.FB_TRANSLATE_ZPK_FROM_ZMK_LMK.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(
				RspCommandCode.FD_TRANSLATE_TMK_TPK_PVK_FROM_ZMK_LMK.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(
				RspCommandCode.MJ_TRANSLATE_TAK_FROM_ZMK_LMK.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(
				RspCommandCode.FL_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(RspCommandCode.PN_VERIFY_DYNAMIC_CVV.value,
				rsp_data_fields_error_code_01_case);
		response_code_cases.put(RspCommandCode.KR_ARQC_VERIFICATION.value,
				rsp_data_fields_error_code_01_case);

		// Selected by response code. A7, AX, BZ, FB, FD, MJ, FL, KR and PN parse their data fields on
		// error code 00 and on 01. Every other response parses them only on 00. Any other error
		// code selects the empty container, so only the header, the two codes and the optional
		// trailer are read.
		StreamFormatterCase rsp_data_fields_response_code_case = new StreamFormatterCase(
				FieldName.RESPONSE_CODE.value, response_code_cases,
				rsp_data_fields_error_code_case);

		response_message = new StreamFormatterContainer();
		// /////////////////////////////////////////////////////////////////////////////////
		response_message.add(message_header);
		response_message.add(response_code);
		// The error code is read before the body case, because both nested error code cases key on
		// it.
		response_message.add(error_code);
		response_message.add(rsp_data_fields_response_code_case);
		response_message.add(message_trailer);
		// /////////////////////////////////////////////////////////////////////////////////
	}

	/**
	 * @see belvidor.core.message.stream.StreamMessage#putField(java.lang.String,
	 *      java.lang.String)
	 * @param name
	 *            the field name
	 * @param value
	 *            the new value
	 */
	public void putField(FieldName name, String value) {
		// These FieldName overloads pass the constant's value string to the string-keyed
		// StreamMessage methods.
		putField(name.value, value);
	}

	/**
	 * @see belvidor.core.message.stream.StreamMessage#putField(java.lang.String,
	 *      java.lang.String)
	 * @param name
	 *            the field name
	 * @param value
	 *            the new value
	 */
	public void putField(FieldName name, EnumType value) {
		// Writes the EnumType's value string; a null value throws NullPointerException here,
		// before StreamMessage is reached.
		putField(name.value, value.value);
	}

	/**
	 * @see belvidor.core.message.stream.StreamMessage#getField(java.lang.String)
	 * @param name
	 *            the field name
	 * @return the HSM field asked for
	 */
	public String getField(FieldName name) {
		return getField(name.value);
	}

	/**
	 * Builds formatters whose layout is chosen from other fields. StreamFormatterCase picks a
	 * formatter from a map by the value of a named field, with an optional default;
	 * StreamFormatterPeek is given an offset from the current position and a marker string to test
	 * there. This needs the leaf formatters and the normalized zmk_length from the static block,
	 * and must finish before initDataFieldCases places its results into body containers.
	 */
	private static void initCompositeFields() {
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer optional_data_zmk_fields = new StreamFormatterContainer();
		// The delimiter is the container's first field, so the peek for ';' at offset 0 tests the
		// character it would consume. When ';' is absent, no formatter is given, and the delimiter
		// and all three scheme fields are skipped.
		optional_data_zmk_fields.add(delimiter);
		optional_data_zmk_fields.add(key_scheme_zmk);
		optional_data_zmk_fields.add(key_scheme_lmk);
		optional_data_zmk_fields.add(key_check_value_type);
		optional_data_zmk = new StreamFormatterPeek(0, ";", null,
				optional_data_zmk_fields, null, FieldName.DELIMITER.value,
				optional_data_zmk_fields, null);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer optional_data_tmk_fields = new StreamFormatterContainer();
		// Same shape as the ZMK variant but with key_scheme_tmk, which is validated by
		// Validator.getA() where key_scheme_zmk uses getAn().
		optional_data_tmk_fields.add(delimiter);
		optional_data_tmk_fields.add(key_scheme_tmk);
		optional_data_tmk_fields.add(key_scheme_lmk);
		optional_data_tmk_fields.add(key_check_value_type);
		optional_data_tmk = new StreamFormatterPeek(0, ";", null,
				optional_data_tmk_fields, null, FieldName.DELIMITER.value,
				optional_data_tmk_fields, null);
		// /////////////////////////////////////////////////////////////////////////////////
		// /////////////////////////////////////////////////////////////////////////////////
		IStreamFormatter iv_fixed = new StreamFormatterFieldFixed(
				FieldName.IV.value, Validator.getHex(), 16);
		Hashtable message_block_number_cases = new Hashtable();
		message_block_number_cases.put("2", iv_fixed);
		message_block_number_cases.put("3", iv_fixed);
		iv = new StreamFormatterCase(FieldName.MESSAGE_BLOCK_NUMBER.value,
				message_block_number_cases, null);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer kq_mode_0 = new StreamFormatterContainer();
		kq_mode_0.add(scheme_id);
		kq_mode_0.add(mk_ac);
		kq_mode_0.add(pan_pan_sequence_no);
		kq_mode_0.add(atc);
		kq_mode_0.add(un);
		kq_mode_0.add(transaction_data);
		kq_mode_0.add(delimiter);
		kq_mode_0.add(arqc_tc_aac);

		StreamFormatterContainer kq_mode_1 = new StreamFormatterContainer();
		kq_mode_1.add(scheme_id);
		kq_mode_1.add(mk_ac);
		kq_mode_1.add(pan_pan_sequence_no);
		kq_mode_1.add(atc);
		kq_mode_1.add(un);
		kq_mode_1.add(transaction_data);
		kq_mode_1.add(delimiter);
		kq_mode_1.add(arqc_tc_aac);
		kq_mode_1.add(arc);

		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer kq_mode_2 = new StreamFormatterContainer();
		kq_mode_2.add(scheme_id);
		kq_mode_2.add(mk_ac);
		kq_mode_2.add(pan_pan_sequence_no);
		kq_mode_2.add(atc);
		kq_mode_2.add(un);
		kq_mode_2.add(arqc_tc_aac);
		kq_mode_2.add(arc);

		Hashtable kq_mode_cases = new Hashtable();
		kq_mode_cases.put("0", kq_mode_0);
		kq_mode_cases.put("1", kq_mode_1);
		kq_mode_cases.put("2", kq_mode_2);
		kq_modes = new StreamFormatterCase(FieldName.MODE_FLAG.value,
				kq_mode_cases, null);

		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer pm_mode_0 = new StreamFormatterContainer();
		StreamFormatterContainer pm_mode_1 = new StreamFormatterContainer();
		pm_mode_0.add(version);
		pm_mode_0.add(mk_ac);
		pm_mode_0.add(key_derivation_method);
		pm_mode_0.add(primary_account_number);
		pm_mode_0.add(expiration_date);
		pm_mode_0.add(service_code);
		pm_mode_0.add(atc_6_n);
		pm_mode_0.add(dcvv);

		pm_mode_1.add(version);
		pm_mode_1.add(mk_dcvv);
		pm_mode_1.add(key_derivation_method);
		pm_mode_1.add(primary_account_number);
		pm_mode_1.add(sequence_number);
		pm_mode_1.add(track_data);
		pm_mode_1.add(un_8_d);
		pm_mode_1.add(atc_5_n);
		pm_mode_1.add(cvc3);

		Hashtable pm_mode_cases = new Hashtable();
		pm_mode_cases.put("0", pm_mode_0);
		pm_mode_cases.put("1", pm_mode_1);
		pm_modes = new StreamFormatterCase(FieldName.SCHEME_ID.value,
				pm_mode_cases, null);

		// /////////////////////////////////////////////////////////////////////////////////
		IStreamFormatter cvc_type_peek = new StreamFormatterPeek(3,
				END_MESSAGE_DELIMITER, dcvv, cvc3, cvc3,
				FieldName.CVC3.value, null, null);
		IStreamFormatter pn_diag_data_peek = new StreamFormatterPeek(0,
				END_MESSAGE_DELIMITER, null, cvc_type_peek, cvc_type_peek,
				FieldName.CVC3.value, null, null);
		Hashtable pn_mode_cases = new Hashtable();
		pn_mode_cases.put("01", pn_diag_data_peek);
		pn_modes = new StreamFormatterCase(FieldName.ERROR_CODE.value,
				pn_mode_cases, null);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer ku_mode_0 = new StreamFormatterContainer();
		ku_mode_0.add(scheme_id);
		ku_mode_0.add(mk_smi);
		ku_mode_0.add(pan_pan_sequence_no);
		ku_mode_0.add(integrity_session_data);
		ku_mode_0.add(plaintext_message_data);
		ku_mode_0.add(delimiter);

		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer ku_mode_4 = new StreamFormatterContainer();
		ku_mode_4.add(scheme_id);
		ku_mode_4.add(mk_smi);
		ku_mode_4.add(pan_pan_sequence_no);
		ku_mode_4.add(integrity_session_data);
		ku_mode_4.add(plaintext_message_data);
		ku_mode_4.add(delimiter);
		ku_mode_4.add(mk_smc);
		ku_mode_4.add(confidentiality_session_data);
		ku_mode_4.add(ku_offset);
		ku_mode_4.add(ciphertext_message_data);
		ku_mode_4.add(ciphertext_message_data_delimiter);
		ku_mode_4.add(key_type_ku);
		ku_mode_4.add(source_zpk);
		ku_mode_4.add(source_pin_block_format);
		ku_mode_4.add(destination_pin_block_format_code);

		// /////////////////////////////////////////////////////////////////////////////////
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer ku_mode_4_dest_pinblockformat_34_or_35 = new StreamFormatterContainer();
		// Destination formats 34 and 35 need only the 12-digit account number; 41 and 42 also need
		// an MK-AC key after it. Other formats add nothing, because the case has no default.
		ku_mode_4_dest_pinblockformat_34_or_35.add(account_number);

		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer ku_mode_4_dest_pinblockformat_41_or_42 = new StreamFormatterContainer();
		ku_mode_4_dest_pinblockformat_41_or_42.add(account_number);
		ku_mode_4_dest_pinblockformat_41_or_42.add(mk_ac);

		// /////////////////////////////////////////////////////////////////////////////////
		Hashtable ku_mode_4_cases = new Hashtable();
		ku_mode_4_cases.put("34",
				ku_mode_4_dest_pinblockformat_34_or_35);
		ku_mode_4_cases.put("35",
				ku_mode_4_dest_pinblockformat_34_or_35);
		ku_mode_4_cases.put("41",
				ku_mode_4_dest_pinblockformat_41_or_42);
		ku_mode_4_cases.put("42",
				ku_mode_4_dest_pinblockformat_41_or_42);
		ku_mode_4_case_formatter = new StreamFormatterCase(
				FieldName.DESTINATION_PIN_BLOCK_FORMAT.value,
				ku_mode_4_cases, null);
		// Appended after destination_pin_block_format_code, because this case keys on
		// DESTINATION_PIN_BLOCK_FORMAT and must come after the field that sets it.
		ku_mode_4.add(ku_mode_4_case_formatter);

		// /////////////////////////////////////////////////////////////////////////////////
		Hashtable ku_mode_cases = new Hashtable();
		ku_mode_cases.put("0", ku_mode_0);
		ku_mode_cases.put("4", ku_mode_4);
		ku_modes_case_formatter = new StreamFormatterCase(FieldName.MODE_FLAG.value,
				ku_mode_cases, null);

		// /////////////////////////////////////////////////////////////////////////////////
		IStreamFormatter kv_ciphertext_peek_4 = new StreamFormatterPeek(4,
				END_MESSAGE_DELIMITER, null, null,
				reencrypted_ciphertext_message_data,
				FieldName.EMV_MAC.value, null, null);

		// The KV response uses this peek. It tests for the end delimiter at offset 0, with no
		// formatter when it matches and the re-encrypted ciphertext otherwise, so a response whose
		// MAC is followed directly by the delimiter carries no ciphertext.
		IStreamFormatter kv_ciphertext_peek_0 = new StreamFormatterPeek(0,
				END_MESSAGE_DELIMITER, null, null,
				reencrypted_ciphertext_message_data,
				FieldName.EMV_MAC.value, null, null);

		kv_reencrypted_ciphertext_optional = kv_ciphertext_peek_0;

		// Eight characters of unvalidated diagnostic data, read in the KR response on error code
		// 01.
		IStreamFormatter diagnostic_data_fixed = new StreamFormatterFieldFixed(
				FieldName.DIAGNOSTIC_DATA.value,
				belvidor.core.message.Validator.getNone(), 8);

		IStreamFormatter arpc_peek_7 = new StreamFormatterPeek(7,
				END_MESSAGE_DELIMITER, null, arpc, arpc,
				FieldName.ARPC.value, arpc, null);

		IStreamFormatter arpc_peek_0 = new StreamFormatterPeek(0,
				END_MESSAGE_DELIMITER, null, arpc_peek_7, arpc,
				FieldName.ARPC.value, arpc, null);
		IStreamFormatter diagnostic_data_peek_0 = new StreamFormatterPeek(0,
				END_MESSAGE_DELIMITER, null, null, diagnostic_data_fixed,
				FieldName.DIAGNOSTIC_DATA.value, diagnostic_data_fixed, null);

		// For error code 00, the ARPC is reached through nested peeks for the end delimiter at
		// offsets 8, 0 and 7, each able to read the 8-character ARPC. The diagnostic data below
		// uses peeks at offsets 8 and 0 around its own 8-character field.
		IStreamFormatter arpc_peek = new StreamFormatterPeek(8,
				END_MESSAGE_DELIMITER, arpc_peek_0, arpc, null,
				FieldName.ARPC.value, arpc, null);

		IStreamFormatter diagnostic_data_peek = new StreamFormatterPeek(8,
				END_MESSAGE_DELIMITER, diagnostic_data_peek_0, diagnostic_data_fixed,
				null, FieldName.DIAGNOSTIC_DATA.value, diagnostic_data_fixed,
				null);

		// /////////////////////////////////////////////////////////////////////////////////

		Hashtable arpc_diagnostic_cases = new Hashtable();
		// KR body by error code: 00 goes to the ARPC peeks and 01 to the diagnostic peeks. KR is
		// registered for both codes in initReqAndRspMsgs, and these are the only error codes that
		// reach this case.
		arpc_diagnostic_cases
				.put("00", arpc_peek);
		arpc_diagnostic_cases
				.put("01",
						diagnostic_data_peek);
		diagnostic_data_or_arpc = new StreamFormatterCase(
				FieldName.ERROR_CODE.value, arpc_diagnostic_cases, null);
		// /////////////////////////////////////////////////////////////////////////////////

		if (DesKeyLength.DOUBLE.equals(zmk_length)) {
			zmk = createKeyPairField(FieldName.ZMK);
			zmki = createKeyPairField(FieldName.ZMKI);
		} else {
			zmk = new RG7000KeyStreamFormatter(FieldName.ZMK);
			zmki = new RG7000KeyStreamFormatter(FieldName.ZMKI);
		}

		// /////////////////////////////////////////////////////////////////////////////////

		IStreamFormatter message_length_fixed_3 = new StreamFormatterFieldFixed(
				FieldName.MESSAGE_LENGTH.value, Validator.getHex(), 3);
		IStreamFormatter message_length_fixed_4 = new StreamFormatterFieldFixed(
				FieldName.MESSAGE_LENGTH.value, Validator.getHex(), 4);

		Hashtable message_length_cases = new Hashtable();
		message_length_cases.put(CommandCode.GW_GENERATE_MAC_3DES_DUKPT.value,
				message_length_fixed_4);
		message_length_cases.put(CommandCode.MS_GENERATE_MAC_ANSI_X919.value,
				message_length_fixed_4);

		message_length = new StreamFormatterCase(
				FieldName.COMMAND_CODE.value, message_length_cases,
				message_length_fixed_3);

		// /////////////////////////////////////////////////////////////////////////////////
		IStreamFormatter mode_flag_1 = new StreamFormatterFieldFixed(
				FieldName.MODE_FLAG.value, Validator.getHex(), 1);
		IStreamFormatter mode_flag_2 = new StreamFormatterFieldFixed(
				FieldName.MODE_FLAG.value, Validator.getHex(), 2);
		Hashtable mode_flag_cases = new Hashtable();
		mode_flag_cases.put(CommandCode.NO_HSM_STATUS.value, mode_flag_2);
		mode_flag = new StreamFormatterCase(FieldName.COMMAND_CODE.value,
				mode_flag_cases, mode_flag_1);

		// /////////////////////////////////////////////////////////////////////////////////

		// subfields
		IStreamFormatter end_message_delimiter = new StreamFormatterFieldFixed(
				FieldName.END_MESSAGE_DELIMITER.value,
				belvidor.core.message.Validator.getNone(), 1);

		IStreamFormatter message_trailer_field = new StreamFormatterFieldVar(
				FieldName.MESSAGE_TRAILER.value,
				Validator.getNone(), 32, false);

		StreamFormatterContainer message_trailer_container = new StreamFormatterContainer();
		message_trailer_container.add(end_message_delimiter);
		message_trailer_container.add(message_trailer_field);

		// Peek for the end delimiter at offset 0. When it comes next, the delimiter and trailer
		// are read; otherwise no formatter is given and the message ends after its body.
		message_trailer = new StreamFormatterPeek(0,
				END_MESSAGE_DELIMITER, null, message_trailer_container,
				null, FieldName.END_MESSAGE_DELIMITER.value,
				message_trailer_container, null);

		// --------------------------------------------------------------------------------------------------------------

		// Request and Response Variations
		message_text = new StreamFormatterFieldVar(
				FieldName.MESSAGE_TEXT.value, Validator.getNone(),
				LengthFormatter.getVarHex(2, 160),
				false);

		extended_message_text = new belvidor.core.message.stream.StreamFormatterFieldVar(
				FieldName.EXTENDED_MESSAGE_TEXT.value, Validator.getNone(),
				LengthFormatter.getVarHex(4, 8192),
				false);

		StreamFormatterContainer extended_msg_container = new StreamFormatterContainer();
		extended_msg_container.add(delimiter);
		extended_msg_container.add(extended_message_text);
		// Offset -2 lets the peek span the last two characters already read plus the next one,
		// matching "00;". In RM, RO, RQ and RS it follows message_text, so it matches when the two
		// characters just consumed are 00 and a ';' comes next; then the delimiter and extended
		// text are read.
		extended_msg = new StreamFormatterPeek(-2,
				"00;", null, extended_msg_container,
				null, FieldName.EXTENDED_MESSAGE_TEXT.value,
				extended_msg_container, null);

		StreamFormatterContainer extended_acc_num_msg_container = new StreamFormatterContainer();
		extended_acc_num_msg_container.add(delimiter);
		extended_acc_num_msg_container.add(extended_account_number_pointer);
		extended_acc_num_msg_container.add(extended_message_text);
		// Same "00;" test as extended_msg, used by RK and RU, with the extended account number
		// pointer read between the delimiter and the text; both field names are passed as the
		// list.
		extended_acc_num_msg = new StreamFormatterPeek(-2, "00;",
				null, extended_acc_num_msg_container, null,
				new String[]{
						FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER.value,
						FieldName.EXTENDED_MESSAGE_TEXT.value},
				extended_acc_num_msg_container, null);

		StreamFormatterContainer extended_msg_ri_container = new StreamFormatterContainer();
		extended_msg_ri_container.add(delimiter);
		extended_msg_ri_container.add(extended_account_number_pointer);
		extended_msg_ri_container.add(extended_pin_block_pointer);
		extended_msg_ri_container.add(extended_message_text);
		// RI variant, which adds the extended PIN block pointer; three field names are passed.
		extended_msg_ri = new StreamFormatterPeek(-2,
				"00;", null, extended_msg_ri_container,
				null, new String[]{
						FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER.value,
						FieldName.EXTENDED_PIN_BLOCK_POINTER.value,
						FieldName.EXTENDED_MESSAGE_TEXT.value},
				extended_msg_ri_container, null);

		// RO reads a one-letter LMK flag when the next character is L, and a ZPK key otherwise.
		IStreamFormatter zpk_or_flag_zpk = new RG7000KeyStreamFormatter(
				FieldName.ZPK_OR_FLAG);
		zpk_or_flag = new StreamFormatterPeek(0,
				"L", null, lmk_flag,
				zpk_or_flag_zpk, FieldName.ZPK_OR_FLAG.value,
				zpk_or_flag_zpk, lmk_flag);

		// A0 mode 1 data. The peek looks 5 characters back: the A0 body reads mode (1 character),
		// key type (3) and LMK key scheme (1) before this field, so 1 + 3 + 1 = 5 lands on the
		// mode. When the mode is 1, the ZMK, its scheme and the variant are read; otherwise none
		// of them are.
		StreamFormatterContainer a0_mode1_data_container = new StreamFormatterContainer();
		a0_mode1_data_container.add(zmk);
		a0_mode1_data_container.add(key_scheme_zmk);
		a0_mode1_data_container.add(atalla_variant);

		a0_mode1_data = new StreamFormatterPeek(-5,
				"1", null,
				a0_mode1_data_container, null, FieldName.ZMK.value,
				a0_mode1_data_container, null);

		// A1 key under ZMK: a peek for the end delimiter at offset 7, with no formatter when it
		// matches and this key otherwise.
		IStreamFormatter tmp = new RG7000KeyStreamFormatter(
				FieldName.KEY_UNDER_ZMK_A1);

		key_under_zmk_a1 = new StreamFormatterPeek(7,
				END_MESSAGE_DELIMITER, null, null, tmp,
				FieldName.KEY_UNDER_ZMK_A1.value,
                tmp, null);

		// For PIN block format 04 the account number is an 18-character hex field; any other
		// format uses the 12-digit account_number. account_number_04 keys on
		// PIN_BLOCK_FORMAT_CODE, so it must follow pin_block_format_code, as it does in DA, DC,
		// EA, EC, JC, JE and JG.
		Hashtable account_number_cases = new Hashtable();
		IStreamFormatter account_number_04_18 = new StreamFormatterFieldFixed(
				FieldName.ACCOUNT_NUMBER.value, Validator.getHex(), 18);
		account_number_cases.put("04",
				account_number_04_18);
		account_number_04 = new StreamFormatterCase(
				FieldName.PIN_BLOCK_FORMAT_CODE.value,
				account_number_cases, account_number);

		// The outer case reads SOURCE_PIN_BLOCK_FORMAT and takes the 18-character field on 04;
		// otherwise it falls to the inner case on DESTINATION_PIN_BLOCK_FORMAT, which also gives
		// 18 characters on 04 and 12 digits on anything else. Both maps hold the same single
		// entry. Example: source 01 with destination 04 reads 18 characters; source 01 with
		// destination 01 reads 12.
		Hashtable src_cases = new Hashtable();
		Hashtable dst_cases = new Hashtable();
		src_cases.put("04", account_number_04_18);
		dst_cases.put("04", account_number_04_18);
		StreamFormatterCase dst_case = new StreamFormatterCase(
				FieldName.DESTINATION_PIN_BLOCK_FORMAT.value,
				src_cases, account_number);
		account_number_translate = new StreamFormatterCase(
				FieldName.SOURCE_PIN_BLOCK_FORMAT.value, dst_cases,
				dst_case);
	}

	/**
	 * Fills req with request bodies keyed by command code and rsp with response bodies keyed by
	 * response code. Each container reads its fields in the order added, right after the codes, so
	 * a field that a case or peek depends on must be added before it. An empty container means no
	 * fields lie between the codes and the trailer.
	 */
	private static void initDataFieldCases(Hashtable req, Hashtable rsp) {
		// /////////////////////////////////////////////////////////////////////////////////
		// A0
		StreamFormatterContainer a0 = new StreamFormatterContainer();
		// Mode, key type and LMK scheme add up to the 5 characters that a0_mode1_data looks back
		// over; inserting or widening a field before it would move that peek off the mode.
		a0.add(mode);
		a0.add(key_type);
		a0.add(key_scheme_lmk);
		a0.add(a0_mode1_data);
		req.put(CommandCode.A0_GENERATE_KEY.value, a0);

		StreamFormatterContainer a1 = new StreamFormatterContainer();
		// key_under_zmk_a1 is the peek-guarded form; the A6 request and A9 response use the plain
		// key_under_zmk.
		a1.add(key_under_lmk);
		a1.add(key_under_zmk_a1);
		a1.add(key_check_value);
		rsp.put(RspCommandCode.A1_GENERATE_KEY.value, a1);

		// /////////////////////////////////////////////////////////////////////////////////
		// A6
		StreamFormatterContainer a6 = new StreamFormatterContainer();
		a6.add(key_type);
		a6.add(zmk);
		a6.add(key_under_zmk);
		a6.add(key_scheme_lmk);
		a6.add(atalla_variant);
		req.put(CommandCode.A6_IMPORT_KEY.value, a6);

		StreamFormatterContainer a7 = new StreamFormatterContainer();
		a7.add(key_under_lmk);
		a7.add(key_check_value);
		rsp.put(RspCommandCode.A7_IMPORT_KEY.value, a7);

		// /////////////////////////////////////////////////////////////////////////////////
		// A8
		StreamFormatterContainer a8 = new StreamFormatterContainer();
		a8.add(key_type);
		a8.add(zmk);
		a8.add(key_under_lmk);
		a8.add(key_scheme_zmk);
		a8.add(atalla_variant);
		req.put(CommandCode.A8_EXPORT_KEY.value, a8);

		StreamFormatterContainer a9 = new StreamFormatterContainer();
		a9.add(key_under_zmk);
		a9.add(key_check_value);
		rsp.put(RspCommandCode.A9_EXPORT_KEY.value, a9);
		// /////////////////////////////////////////////////////////////////////////////////
		// AE
		StreamFormatterContainer ae = new StreamFormatterContainer();
		ae.add(current_tmk_tpk_pvk);
		ae.add(stored_tmk_tpk_pvk);
		// The optional ';' block comes last in each body that uses it, because its peek tests for
		// the delimiter at the current position.
		ae.add(optional_data_tmk);
		req.put(CommandCode.AE_TRANSLATE_TMK_TPK_PVK_FROM_LMK_TMK.value, ae);

		StreamFormatterContainer af = new StreamFormatterContainer();
		af.add(stored_key_under_current_key);
		rsp.put(RspCommandCode.AF_TRANSLATE_TMK_TPK_PVK_FROM_LMK_TMK.value, af);
		// /////////////////////////////////////////////////////////////////////////////////
		// AG
		StreamFormatterContainer ag = new StreamFormatterContainer();
		ag.add(tmk);
		ag.add(tak);
		ag.add(optional_data_tmk);
		req.put(CommandCode.AG_TRANSLATE_TAK_FROM_LMK_TMK.value, ag);

		StreamFormatterContainer ah = new StreamFormatterContainer();
		ah.add(tak);
		rsp.put(RspCommandCode.AH_TRANSLATE_TAK_FROM_LMK_TMK.value, ah);
		// /////////////////////////////////////////////////////////////////////////////////
		// AS

		StreamFormatterContainer as = new StreamFormatterContainer();
		// AS has no request fields, so the request is header, command code and optional trailer.
		req.put(CommandCode.AS_GENERATE_CVK_PAIR.value, as);
		// /////////////////////////////////////////////////////////////////////////////////
		// AT
		StreamFormatterContainer at = new StreamFormatterContainer();
		at.add(cvk_ab);
		at.add(cvk_a_check_value);
		at.add(cvk_b_check_value);
		rsp.put(RspCommandCode.AT_GENERATE_CVK_PAIR.value, at);
		// /////////////////////////////////////////////////////////////////////////////////
		// AU

		StreamFormatterContainer au = new StreamFormatterContainer();
		au.add(zmk);
		au.add(cvk_ab);
		au.add(atalla_variant);
		au.add(optional_data_zmk);
		req.put(CommandCode.AU_TRANSLATE_CVK_PAIR_FROM_LMK_ZMK.value, au);

		StreamFormatterContainer av = new StreamFormatterContainer();
		av.add(cvk_ab);
		av.add(key_check_value);
		rsp.put(RspCommandCode.AV_TRANSLATE_CVK_PAIR_FROM_LMK_ZMK.value, av);
		// /////////////////////////////////////////////////////////////////////////////////
		// AW

		StreamFormatterContainer aw = new StreamFormatterContainer();
		aw.add(zmk);
		aw.add(cvk_ab);
		aw.add(atalla_variant);
		aw.add(optional_data_zmk);
		req.put(CommandCode.AW_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK.value, aw);

		StreamFormatterContainer ax = new StreamFormatterContainer();
		ax.add(cvk_ab);
		ax.add(key_check_value);
		rsp.put(RspCommandCode.AX_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK.value, ax);
		// /////////////////////////////////////////////////////////////////////////////////
		// BI
		StreamFormatterContainer bi = new StreamFormatterContainer();
		bi.add(optional_data_zmk);
		req.put(CommandCode.BI_GENERATE_A_BASE_DERIVATION_KEY.value, bi);

		StreamFormatterContainer bj = new StreamFormatterContainer();
		bj.add(bdk);
		rsp.put(RspCommandCode.BJ_GENERATE_A_BASE_DERIVATION_KEY.value, bj);
		// /////////////////////////////////////////////////////////////////////////////////
		// BM
		StreamFormatterContainer bm = new StreamFormatterContainer();
		// The excluded PIN table is a numeric variable field of up to 1188 characters, read after
		// its count and length.
		bm.add(excluded_pin_count);
		bm.add(excluded_pin_length);
		bm.add(excluded_pin_table);
		req.put(CommandCode.BM_LOAD_EXCLUDED_PIN_TABLE, bm);

		StreamFormatterContainer bn = new StreamFormatterContainer();
		rsp.put(RspCommandCode.BN_LOAD_EXCLUDED_PIN_TABLE, bn);
		// /////////////////////////////////////////////////////////////////////////////////
		// BU
		StreamFormatterContainer bu = new StreamFormatterContainer();
		bu.add(key_type_code);
		bu.add(key_length);
		bu.add(key_under_lmk);
		bu.add(key_type_delimiter);
		bu.add(key_type);
		bu.add(optional_data_zmk);
		req.put(CommandCode.BU_GENERATE_A_KEY_CHECK_VALUE, bu);

		StreamFormatterContainer bv = new StreamFormatterContainer();
		bv.add(key_check_value);
		rsp.put(RspCommandCode.BV_GENERATE_A_KEY_CHECK_VALUE, bv);
		// /////////////////////////////////////////////////////////////////////////////////
		// BW

		StreamFormatterContainer bw = new StreamFormatterContainer();
		// Unlike the bodies that use optional_data_zmk, BW reads its second delimiter and the
		// three scheme fields with no peek.
		bw.add(key_type_code);
		bw.add(key_length);
		bw.add(key);
		bw.add(delimiter);
		bw.add(key_type);
		bw.add(delimiter2);
		bw.add(key_scheme_zmk);
		bw.add(key_scheme_lmk);
		bw.add(key_check_value_type);
		req.put(CommandCode.BW_TRANSLATE_KEY_FROM_OLD_TO_NEW_LMK.value, bw);

		StreamFormatterContainer bx = new StreamFormatterContainer();
		bx.add(key);
		rsp.put(RspCommandCode.BX_TRANSLATE_KEY_FROM_OLD_TO_NEW_LMK, bx);
		// /////////////////////////////////////////////////////////////////////////////////
		// BY
		StreamFormatterContainer by = new StreamFormatterContainer();
		by.add(zmki);
		by.add(zmk);
		by.add(optional_data_zmk);
		// ZMKI precedes ZMK here; both use the form chosen from zmk_length.
		req.put(CommandCode.BY_TRANSLATE_ZMK_FROM_ZMK_LMK.value, by);

		StreamFormatterContainer bz = new StreamFormatterContainer();
		bz.add(zmk);
		bz.add(key_check_value);
		rsp.put(RspCommandCode.BZ_TRANSLATE_ZMK_FROM_ZMK_LMK.value, bz);
		// /////////////////////////////////////////////////////////////////////////////////
		// CA
		StreamFormatterContainer ca = new StreamFormatterContainer();
		ca.add(source_tpk);
		ca.add(destination_zpk);
		ca.add(maximum_pin_length);
		ca.add(source_pin_block);
		ca.add(source_pin_block_format);
		ca.add(destination_pin_block_format_code);
		// account_number_translate reads both format codes, so it comes after
		// source_pin_block_format and destination_pin_block_format_code.
		ca.add(account_number_translate);
		req.put(CommandCode.CA_TRANSLATE_PIN_FROM_TPK_ZPK.value, ca);

		StreamFormatterContainer cb = new StreamFormatterContainer();
		cb.add(pin_length);
		cb.add(destination_pin_block);
		cb.add(destination_pin_block_format_code);
		rsp.put(RspCommandCode.CB_TRANSLATE_PIN_FROM_TPK_ZPK.value, cb);
		// /////////////////////////////////////////////////////////////////////////////////
		// CC

		StreamFormatterContainer cc = new StreamFormatterContainer();
		cc.add(source_zpk);
		cc.add(destination_zpk);
		cc.add(maximum_pin_length);
		cc.add(source_pin_block);
		cc.add(source_pin_block_format);
		cc.add(destination_pin_block_format_code);
		cc.add(account_number_translate);
		req.put(CommandCode.CC_TRANSLATE_PIN_FROM_ZPK_ZPK.value, cc);

		StreamFormatterContainer cd = new StreamFormatterContainer();
		cd.add(pin_length);
		cd.add(destination_pin_block);
		cd.add(destination_pin_block_format_code);
		rsp.put(RspCommandCode.CD_TRANSLATE_PIN_FROM_ZPK_ZPK.value, cd);
		// /////////////////////////////////////////////////////////////////////////////////
		// CI
		StreamFormatterContainer ci = new StreamFormatterContainer();
		ci.add(bdk);
		ci.add(zpk);
		ci.add(ksn_descriptor);
		ci.add(key_serial_number);
		ci.add(source_encrypted_block);
		ci.add(destination_pin_block_format_code);
		// Unlike G0, CI reads no source PIN block format.
		ci.add(account_number);
		req.put(CommandCode.CI_TRANSLATE_PIN_FROM_BDK_ZPK.value, ci);

		StreamFormatterContainer cj = new StreamFormatterContainer();
		cj.add(pin_length);
		cj.add(encrypted_pin);
		cj.add(destination_pin_block_format_code);
		rsp.put(RspCommandCode.CJ_TRANSLATE_PIN_FROM_BDK_ZPK.value, cj);
		// /////////////////////////////////////////////////////////////////////////////////
		// CW

		StreamFormatterContainer cw = new StreamFormatterContainer();
		cw.add(cvk_ab);
		cw.add(primary_account_number);
		cw.add(expiration_date);
		cw.add(service_code);
		req.put(CommandCode.CW_GENERATE_VISA_CVV.value, cw);

		StreamFormatterContainer cx = new StreamFormatterContainer();
		cx.add(cvv);
		rsp.put(RspCommandCode.CX_GENERATE_VISA_CVV.value, cx);
		// /////////////////////////////////////////////////////////////////////////////////
		// CY

		StreamFormatterContainer cy = new StreamFormatterContainer();
		cy.add(cvk_ab);
		cy.add(cvv);
		cy.add(primary_account_number);
		cy.add(expiration_date);
		cy.add(service_code);
		req.put(CommandCode.CY_VERIFY_VISA_CVV.value, cy);

		// Empty response bodies (CZ, DB, DD, EB, ED, NP, RT) leave only header, response code,
		// error code and optional trailer, whatever the error code.
		StreamFormatterContainer cz = new StreamFormatterContainer();
		rsp.put(RspCommandCode.CZ_VERIFY_VISA_CVV.value, cz);
		// /////////////////////////////////////////////////////////////////////////////////
		// DA
		StreamFormatterContainer da = new StreamFormatterContainer();
		da.add(tpk);
		da.add(pvk);
		da.add(maximum_pin_length);
		da.add(pin_block);
		da.add(pin_block_format_code);
		// check_length sits between pin_block_format_code and account_number_04, which keys on the
		// format code read two fields earlier.
		da.add(check_length);
		da.add(account_number_04);
		da.add(decimalization_table);
		da.add(pin_validation_data);
		da.add(offset);
		req.put(CommandCode.DA_VERIFY_TERMINAL_PIN_IBM.value, da);

		StreamFormatterContainer db = new StreamFormatterContainer();
		rsp.put(RspCommandCode.DB_VERIFY_TERMINAL_PIN_IBM.value, db);
		// /////////////////////////////////////////////////////////////////////////////////
		// DC
		StreamFormatterContainer dc = new StreamFormatterContainer();
		dc.add(tpk);
		dc.add(pvk_pair);
		dc.add(pin_block);
		dc.add(pin_block_format_code);
		dc.add(account_number_04);
		dc.add(pvki);
		dc.add(pvv);
		req.put(CommandCode.DC_VERIFY_TERMINAL_PIN_VISA.value, dc);

		StreamFormatterContainer dd = new StreamFormatterContainer();
		rsp.put(RspCommandCode.DD_VERIFY_TERMINAL_PIN_VISA.value, dd);
		// /////////////////////////////////////////////////////////////////////////////////
		// DE
		StreamFormatterContainer de = new StreamFormatterContainer();
		de.add(pvk);
		de.add(pin_de);
		de.add(check_length);
		de.add(account_number);
		de.add(decimalization_table);
		de.add(pin_validation_data);
		req.put(CommandCode.DE_GENERATE_IBM_PIN_OFFSET.value, de);

		StreamFormatterContainer df = new StreamFormatterContainer();
		df.add(offset);
		rsp.put(RspCommandCode.DF_GENERATE_IBM_PIN_OFFSET.value, df);
		// /////////////////////////////////////////////////////////////////////////////////
		// DG

		StreamFormatterContainer dg = new StreamFormatterContainer();
		dg.add(pvk_pair);
		dg.add(pin_dg);
		dg.add(account_number);
		dg.add(pvki);
		req.put(CommandCode.DG_GENERATE_VISA_PVV.value, dg);

		StreamFormatterContainer dh = new StreamFormatterContainer();
		dh.add(pvv);
		rsp.put(RspCommandCode.DH_GENERATE_VISA_PVV.value, dh);
		// /////////////////////////////////////////////////////////////////////////////////
		// DW
		StreamFormatterContainer dw = new StreamFormatterContainer();
		dw.add(zmk);
		dw.add(bdk);
		dw.add(atalla_variant);
		dw.add(optional_data_zmk);
		req.put(CommandCode.DW_TRANSLATE_BDK_FROM_ZMK_LMK.value, dw);

		StreamFormatterContainer dx = new StreamFormatterContainer();
		dx.add(bdk);
		dx.add(key_check_value);
		rsp.put(RspCommandCode.DX_TRANSLATE_BDK_FROM_ZMK_LMK.value, dx);
		// /////////////////////////////////////////////////////////////////////////////////
		// DY
		StreamFormatterContainer dy = new StreamFormatterContainer();
		dy.add(zmk);
		dy.add(bdk);
		dy.add(atalla_variant);
		dy.add(optional_data_zmk);
		req.put(CommandCode.DY_TRANSLATE_BDK_FROM_LMK_ZMK.value, dy);

		StreamFormatterContainer dz = new StreamFormatterContainer();
		dz.add(bdk);
		dz.add(key_check_value);
		rsp.put(RspCommandCode.DZ_TRANSLATE_BDK_FROM_LMK_ZMK.value, dz);

		// /////////////////////////////////////////////////////////////////////////////////
		// EA
		StreamFormatterContainer ea = new StreamFormatterContainer();
		ea.add(zpk);
		ea.add(pvk);
		ea.add(maximum_pin_length);
		ea.add(pin_block);
		ea.add(pin_block_format_code);
		ea.add(check_length);
		ea.add(account_number_04);
		ea.add(decimalization_table);
		ea.add(pin_validation_data);
		ea.add(offset);
		req.put(CommandCode.EA_VERIFY_INTERCHANGE_PIN_IBM.value, ea);

		StreamFormatterContainer eb = new StreamFormatterContainer();
		rsp.put(RspCommandCode.EB_VERIFY_INTERCHANGE_PIN_IBM.value, eb);
		// /////////////////////////////////////////////////////////////////////////////////
		// EC
		StreamFormatterContainer ec = new StreamFormatterContainer();
		ec.add(zpk);
		ec.add(pvk_pair);
		ec.add(pin_block);
		ec.add(pin_block_format_code);
		ec.add(account_number_04);
		ec.add(pvki);
		ec.add(pvv);
		req.put(CommandCode.EC_VERIFY_INTERCHANGE_PIN_VISA.value, ec);

		StreamFormatterContainer ed = new StreamFormatterContainer();
		rsp.put(RspCommandCode.ED_VERIFY_INTERCHANGE_PIN_VISA.value, ed);
		// /////////////////////////////////////////////////////////////////////////////////
		// EE

		StreamFormatterContainer ee = new StreamFormatterContainer();
		ee.add(pvk);
		ee.add(offset);
		ee.add(check_length);
		ee.add(account_number);
		ee.add(decimalization_table);
		ee.add(pin_validation_data);
		req.put(CommandCode.EE_DERIVE_PIN_IBM.value, ee);

		StreamFormatterContainer ef = new StreamFormatterContainer();
		// pin_eom is the RG7000 variable PIN field with bounds 5 and 13 and hex validation, reused
		// by the JB, JD and JF responses and the NG request.
		ef.add(pin_eom);
		rsp.put(RspCommandCode.EF_DERIVE_PIN_IBM.value, ef);
		// /////////////////////////////////////////////////////////////////////////////////
		// FA
		StreamFormatterContainer fa = new StreamFormatterContainer();
		fa.add(zmk);
		fa.add(zpk);
		fa.add(atalla_variant);
		fa.add(optional_data_zmk);
		req.put(CommandCode.FA_TRANSLATE_ZPK_FROM_ZMK_LMK.value, fa);

		StreamFormatterContainer fb = new StreamFormatterContainer();
		fb.add(zpk);
		fb.add(key_check_value);
		rsp.put(RspCommandCode.FB_TRANSLATE_ZPK_FROM_ZMK_LMK.value, fb);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer fc = new StreamFormatterContainer();
		fc.add(zmk);
		fc.add(tmk_tpk_pvk);
		fc.add(atalla_variant);
		fc.add(optional_data_zmk);
		req.put(CommandCode.FC_TRANSLATE_TMK_TPK_PVK_FROM_ZMK_LMK.value, fc);

		StreamFormatterContainer fd = new StreamFormatterContainer();
		fd.add(tmk_tpk_pvk);
		fd.add(key_check_value);
		rsp.put(RspCommandCode.FD_TRANSLATE_TMK_TPK_PVK_FROM_ZMK_LMK.value, fd);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer fe = new StreamFormatterContainer();
		fe.add(zmk);
		fe.add(tmk_tpk_pvk);
		fe.add(atalla_variant);
		fe.add(optional_data_zmk);
		req.put(CommandCode.FE_TRANSLATE_TMK_TPK_PVK_FROM_LMK_ZMK.value, fe);

		StreamFormatterContainer ff = new StreamFormatterContainer();
		ff.add(tmk_tpk_pvk);
		ff.add(key_check_value);
		rsp.put(RspCommandCode.FF_TRANSLATE_TMK_TPK_PVK_FROM_LMK_ZMK.value, ff);
		// /////////////////////////////////////////////////////////////////////////////////
		// FI
		StreamFormatterContainer fi = new StreamFormatterContainer();
		fi.add(flag);
		fi.add(zmk);
		fi.add(atalla_variant);
		fi.add(optional_data_zmk);
		req.put(CommandCode.FI_GENERATE_ZEK_ZAK.value, fi);

		StreamFormatterContainer fj = new StreamFormatterContainer();
		fj.add(zak_for_transmission);
		fj.add(zak_for_storage);
		fj.add(check_value);
		rsp.put(RspCommandCode.FJ_GENERATE_ZEK_ZAK.value, fj);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer fk = new StreamFormatterContainer();
		fk.add(flag);
		fk.add(zmk);
		fk.add(zak);
		fk.add(atalla_variant);
		fk.add(optional_data_zmk);
		req.put(CommandCode.FK_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK.value, fk);

		StreamFormatterContainer fl = new StreamFormatterContainer();
		fl.add(zak);
		fl.add(check_value);
		rsp.put(RspCommandCode.FL_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK.value, fl);
		// /////////////////////////////////////////////////////////////////////////////////
		StreamFormatterContainer fm = new StreamFormatterContainer();
		fm.add(flag);
		fm.add(zmk);
		fm.add(zak);
		fm.add(atalla_variant);
		fm.add(optional_data_zmk);
		req.put(CommandCode.FM_TRANSLATE_ZEK_ZAK_FROM_LMK_ZMK.value, fm);

		StreamFormatterContainer fn = new StreamFormatterContainer();
		fn.add(zak);
		fn.add(check_value);
		rsp.put(RspCommandCode.FN_TRANSLATE_ZEK_ZAK_FROM_LMK_ZMK.value, fn);
		// /////////////////////////////////////////////////////////////////////////////////
		// G0

		StreamFormatterContainer g0 = new StreamFormatterContainer();
		g0.add(bdk);
		g0.add(zpk);
		g0.add(ksn_descriptor);
		g0.add(key_serial_number);
		g0.add(source_encrypted_block);
		g0.add(source_pin_block_format);
		g0.add(destination_pin_block_format_code);
		g0.add(account_number);
		req.put(
				CommandCode.G0_TRANSLATE_PIN_FROM_BDK_ZPK_3DES_DUKPT.value,
				g0);

		StreamFormatterContainer g1 = new StreamFormatterContainer();
		g1.add(pin_length);
		g1.add(encrypted_pin);
		g1.add(destination_pin_block_format_code);
		rsp.put(
				RspCommandCode.G1_TRANSLATE_PIN_FROM_BDK_ZPK_3DES_DUKPT.value,
				g1);
		// /////////////////////////////////////////////////////////////////////////////////
		// GC
		StreamFormatterContainer gc = new StreamFormatterContainer();
		gc.add(zmk);
		gc.add(zpk);
		gc.add(atalla_variant);
		gc.add(optional_data_zmk);
		req.put(CommandCode.GC_TRANSLATE_ZPK_FROM_LMK_ZMK.value, gc);

		StreamFormatterContainer gd = new StreamFormatterContainer();
		gd.add(zpk);
		gd.add(key_check_value);
		rsp.put(RspCommandCode.GD_TRANSLATE_ZPK_FROM_LMK_ZMK.value, gd);
		// /////////////////////////////////////////////////////////////////////////////////
		// GW

		StreamFormatterContainer gw = new StreamFormatterContainer();
		gw.add(mac_mode);
		gw.add(mac_method);
		gw.add(bdk);
		gw.add(ksn_descriptor);
		gw.add(key_serial_number);
		// For GW, message_length resolves to 4 characters. message_block_2 uses
		// Validator.getNone(), unlike message_block in MQ and MS.
		gw.add(message_length);
		gw.add(message_block_2);
		req.put(CommandCode.GW_GENERATE_MAC_3DES_DUKPT.value, gw);

		StreamFormatterContainer gx = new StreamFormatterContainer();
		gx.add(mab);
		rsp.put(RspCommandCode.GX_GENERATE_MAC_3DES_DUKPT.value, gx);
		// /////////////////////////////////////////////////////////////////////////////////
		// HA
		StreamFormatterContainer ha = new StreamFormatterContainer();
		ha.add(tmk);
		ha.add(optional_data_tmk);
		req.put(CommandCode.HA_GENERATE_TAK.value, ha);

		StreamFormatterContainer hb = new StreamFormatterContainer();
		hb.add(tak_under_tmk);
		hb.add(tak_under_lmk);
		rsp.put(RspCommandCode.HB_GENERATE_TAK.value, hb);
		// /////////////////////////////////////////////////////////////////////////////////
		// HC
		StreamFormatterContainer hc = new StreamFormatterContainer();
		hc.add(current_tmk_tpk_pvk);
		hc.add(optional_data_tmk);
		req.put(CommandCode.HC_GENERATE_TMK_TPK_PVK.value, hc);

		StreamFormatterContainer hd = new StreamFormatterContainer();
		hd.add(new_key_under_current_key);
		hd.add(new_key_under_lmk);
		rsp.put(RspCommandCode.HD_GENERATE_TMK_TPK_PVK.value, hd);
		// /////////////////////////////////////////////////////////////////////////////////
		// IA
		StreamFormatterContainer ia = new StreamFormatterContainer();
		ia.add(zmk);
		ia.add(atalla_variant);
		ia.add(optional_data_zmk);
		req.put(CommandCode.IA_GENERATE_ZPK.value, ia);

		StreamFormatterContainer ib = new StreamFormatterContainer();
		ib.add(zpk_under_zmk);
		ib.add(zpk_under_lmk);
		ib.add(check_value);
		rsp.put(RspCommandCode.IB_GENERATE_ZPK.value, ib);
		// /////////////////////////////////////////////////////////////////////////////////
		// JA
		StreamFormatterContainer ja = new StreamFormatterContainer();
		ja.add(account_number);
		ja.add(pin_length);
		req.put(CommandCode.JA_GENERATE_RANDOM_PIN.value, ja);

		StreamFormatterContainer jb = new StreamFormatterContainer();
		jb.add(pin_eom);
		rsp.put(RspCommandCode.JB_GENERATE_RANDOM_PIN.value, jb);
		// /////////////////////////////////////////////////////////////////////////////////
		// JC
		StreamFormatterContainer jc = new StreamFormatterContainer();
		jc.add(source_tpk);
		jc.add(pin_block);
		jc.add(pin_block_format_code);
		jc.add(account_number_04);
		req.put(CommandCode.JC_TRANSLATE_PIN_FROM_TPK_LMK.value, jc);

		StreamFormatterContainer jd = new StreamFormatterContainer();
		jd.add(pin_eom);
		rsp.put(RspCommandCode.JD_TRANSLATE_PIN_FROM_TPK_LMK.value, jd);
		// /////////////////////////////////////////////////////////////////////////////////
		// JE

		StreamFormatterContainer je = new StreamFormatterContainer();
		je.add(source_zpk);
		je.add(pin_block);
		je.add(pin_block_format_code);
		je.add(account_number_04);
		req.put(CommandCode.JE_TRANSLATE_PIN_FROM_ZPK_LMK.value, je);

		StreamFormatterContainer jf = new StreamFormatterContainer();
		jf.add(pin_eom);
		rsp.put(RspCommandCode.JF_TRANSLATE_PIN_FROM_ZPK_LMK.value, jf);
		// /////////////////////////////////////////////////////////////////////////////////
		// JG
		StreamFormatterContainer jg = new StreamFormatterContainer();
		jg.add(destination_zpk);
		jg.add(pin_block_format_code);
		jg.add(account_number_04);
		jg.add(pin_jg);
		req.put(CommandCode.JG_TRANSLATE_PIN_FROM_LMK_ZPK.value, jg);

		StreamFormatterContainer jh = new StreamFormatterContainer();
		jh.add(pin_block);
		rsp.put(RspCommandCode.JH_TRANSLATE_PIN_FROM_LMK_ZPK.value, jh);
		// /////////////////////////////////////////////////////////////////////////////////
		// KQ
		StreamFormatterContainer kq = new StreamFormatterContainer();
		// mode_flag must precede kq_modes, which selects the body by the one-character flag just
		// read.
		kq.add(mode_flag);
		kq.add(kq_modes);
		req.put(CommandCode.KQ_ARQC_VERIFICATION.value, kq);

		StreamFormatterContainer kr = new StreamFormatterContainer();
		// The body is chosen again by error code inside diagnostic_data_or_arpc, since KR
		// responses are parsed for both 00 and 01.
		kr.add(diagnostic_data_or_arpc);
		rsp.put(RspCommandCode.KR_ARQC_VERIFICATION.value, kr);
		// /////////////////////////////////////////////////////////////////////////////////
		// KU

		StreamFormatterContainer ku = new StreamFormatterContainer();

		// mode_flag precedes ku_modes_case_formatter, which selects mode 0 or 4 by it.
		ku.add(mode_flag);
		ku.add(ku_modes_case_formatter);
		req.put(CommandCode.KU_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY, ku);

		StreamFormatterContainer kv = new StreamFormatterContainer();
		// The MAC is always read; the ciphertext only when the end delimiter does not follow it at
		// once.
		kv.add(emv_mac);
		kv.add(kv_reencrypted_ciphertext_optional);
		rsp.put(RspCommandCode.KV_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY, kv);

		// /////////////////////////////////////////////////////////////////////////////////
		// MA
		StreamFormatterContainer ma = new StreamFormatterContainer();
		ma.add(tak);
		// data is the RG7000 variable field with bounds 0 and 2047, marked by initSensitiveFields.
		ma.add(data);
		req.put(CommandCode.MA_GENERATE_MAC.value, ma);

		StreamFormatterContainer mb = new StreamFormatterContainer();
		mb.add(mac);
		rsp.put(RspCommandCode.MB_GENERATE_MAC.value, mb);
		// /////////////////////////////////////////////////////////////////////////////////
		// MG
		StreamFormatterContainer mg = new StreamFormatterContainer();
		mg.add(zmk);
		mg.add(tak);
		mg.add(atalla_variant);
		mg.add(optional_data_zmk);
		req.put(CommandCode.MG_TRANSLATE_TAK_FROM_LMK_ZMK.value, mg);

		StreamFormatterContainer mh = new StreamFormatterContainer();
		mh.add(tak);
		mh.add(key_check_value);
		rsp.put(RspCommandCode.MH_TRANSLATE_TAK_FROM_LMK_ZMK.value, mh);
		// /////////////////////////////////////////////////////////////////////////////////
		// MI

		StreamFormatterContainer mi = new StreamFormatterContainer();
		mi.add(zmk);
		mi.add(tak);
		mi.add(atalla_variant);
		mi.add(optional_data_zmk);
		req.put(CommandCode.MI_TRANSLATE_TAK_FROM_ZMK_TO_LMK.value, mi);

		StreamFormatterContainer mj = new StreamFormatterContainer();
		mj.add(tak);
		mj.add(key_check_value);
		rsp.put(RspCommandCode.MJ_TRANSLATE_TAK_FROM_ZMK_LMK.value, mj);
		// /////////////////////////////////////////////////////////////////////////////////
		// MQ
		StreamFormatterContainer mq = new StreamFormatterContainer();
		// message_block_number comes first so that iv can key on it, reading the IV only for
		// blocks 2 and 3; for MQ, message_length is 3 characters.
		mq.add(message_block_number);
		mq.add(zak);
		mq.add(iv);
		mq.add(message_length);
		mq.add(message_block);
		req.put(CommandCode.MQ_GENERATE_MAC_LARGE_MESSAGE.value, mq);

		StreamFormatterContainer mr = new StreamFormatterContainer();
		mr.add(mab);
		rsp.put(RspCommandCode.MR_GENERATE_MAC_LARGE_MESSAGE.value, mr);
		// /////////////////////////////////////////////////////////////////////////////////
		// MS

		StreamFormatterContainer ms = new StreamFormatterContainer();
		// Like MQ, but the key type, length, message type and key are read between the block
		// number and the IV, and message_length is 4 characters for MS.
		ms.add(message_block_number);
		ms.add(key_type_ms);
		ms.add(key_length);
		ms.add(message_type);
		ms.add(key);
		ms.add(iv);
		ms.add(message_length);
		ms.add(message_block);
		req.put(CommandCode.MS_GENERATE_MAC_ANSI_X919.value, ms);

		StreamFormatterContainer mt = new StreamFormatterContainer();
		mt.add(mab);
		rsp.put(RspCommandCode.MT_GENERATE_MAC_ANSI_X919.value, mt);
		// /////////////////////////////////////////////////////////////////////////////////
		// NG
		StreamFormatterContainer ng = new StreamFormatterContainer();
		ng.add(account_number);
		ng.add(pin_eom);
		req.put(CommandCode.NG_DECRYPT_ENCRYPTED_PIN.value, ng);

		StreamFormatterContainer nh = new StreamFormatterContainer();
		nh.add(pin_nh);
		nh.add(reference_number);
		rsp.put(RspCommandCode.NH_DECRYPT_ENCRYPTED_PIN.value, nh);
		// /////////////////////////////////////////////////////////////////////////////////
		// NO
		StreamFormatterContainer no = new StreamFormatterContainer();
		// The mode flag is the only NO request field and is 2 characters for NO.
		no.add(mode_flag);
		req.put(CommandCode.NO_HSM_STATUS.value, no);

		StreamFormatterContainer np = new StreamFormatterContainer();
		rsp.put(RspCommandCode.NP_HSM_STATUS.value, np);
		// /////////////////////////////////////////////////////////////////////////////////
		// PM
		StreamFormatterContainer pm = new StreamFormatterContainer();
		// scheme_id is read here, before pm_modes selects scheme 0 or 1; the scheme containers do
		// not read it again.
		pm.add(scheme_id);
		pm.add(pm_modes);
		req.put(CommandCode.PM_VERIFY_DYNAMIC_CVV.value, pm);

		// /////////////////////////////////////////////////////////////////////////////////
		// PN
		StreamFormatterContainer pn = new StreamFormatterContainer();
		// PN is registered for error codes 00 and 01, but pn_modes has an entry only for 01 and no
		// default.
		pn.add(pn_modes);
		rsp.put(RspCommandCode.PN_VERIFY_DYNAMIC_CVV.value, pn);
		// /////////////////////////////////////////////////////////////////////////////////
		// RI

		StreamFormatterContainer ri = new StreamFormatterContainer();
		ri.add(terminal_key_register);
		ri.add(account_number_pointer);
		ri.add(fields_c_and_d);
		ri.add(pin_block_pointer);
		ri.add(message_text);
		// extended_msg_ri must come right after message_text, because its peek reaches back two
		// characters into what message_text consumed.
		ri.add(extended_msg_ri);
		req.put(CommandCode.RI_TRANSACTION_REQUEST_WITH_PIN_AQ.value, ri);

		StreamFormatterContainer rj = new StreamFormatterContainer();
		rj.add(mac_residue);
		rj.add(tpk);
		rsp.put(RspCommandCode.RJ_TRANSACTION_REQUEST_WITH_PIN.value, rj);
		// /////////////////////////////////////////////////////////////////////////////////
		// RK

		StreamFormatterContainer rk = new StreamFormatterContainer();
		rk.add(terminal_key_register);
		rk.add(account_number_pointer);
		rk.add(message_text);
		rk.add(extended_acc_num_msg);
		req.put(CommandCode.RK_TRANSACTION_REQUEST_WITHOUT_PIN.value, rk);

		StreamFormatterContainer rl = new StreamFormatterContainer();
		rl.add(mac_residue);
		rsp.put(RspCommandCode.RL_TRANSACTION_REQUEST_WITHOUT_PIN.value, rl);
		// /////////////////////////////////////////////////////////////////////////////////
		// RQ

		StreamFormatterContainer rq = new StreamFormatterContainer();
		rq.add(terminal_key_register);
		rq.add(fields_a_and_b);
		rq.add(auth_para_data_block);
		rq.add(mac_residue);
		rq.add(message_text);
		rq.add(extended_msg);
		req.put(CommandCode.RQ_GENERATE_TRANSACTION_RESPONSE.value, rq);

		StreamFormatterContainer rr = new StreamFormatterContainer();
		rr.add(mac_residue);
		rr.add(mac);
		rr.add(terminal_key_register);
		rsp.put(RspCommandCode.RR_GENERATE_TRANSACTION_RESPONSE.value, rr);
		// /////////////////////////////////////////////////////////////////////////////////
		// RU

		StreamFormatterContainer ru = new StreamFormatterContainer();
		ru.add(terminal_key_register);
		ru.add(account_number_pointer);
		ru.add(message_text);
		ru.add(extended_acc_num_msg);
		req.put(CommandCode.RU_TRANSACTION_REQUEST_WITH_PIN_CI.value, ru);

		StreamFormatterContainer rv = new StreamFormatterContainer();
		rv.add(mac_residue);
		rsp.put(RspCommandCode.RV_TRANSACTION_REQUEST_WITH_PIN_CI.value, rv);
		// /////////////////////////////////////////////////////////////////////////////////
		// RW ,RX

		StreamFormatterContainer rw = new StreamFormatterContainer();
		rw.add(zpk);
		rw.add(keyval);
		req.put(CommandCode.RW_TRANSLATE_KEYVAL.value, rw);

		StreamFormatterContainer rx = new StreamFormatterContainer();
		rx.add(keyval);
		rsp.put(RspCommandCode.RX_TRANSLATE_KEYVAL.value, rx);
		// /////////////////////////////////////////////////////////////////////////////////
		// RM

		StreamFormatterContainer rm = new StreamFormatterContainer();
		rm.add(terminal_key_register);
		rm.add(fields_a_and_b);
		rm.add(message_text);
		rm.add(extended_msg);
		req.put(CommandCode.RM_ADMINISTRATION_REQUEST_MESSAGE.value, rm);

		StreamFormatterContainer rn = new StreamFormatterContainer();
		rn.add(mac_residue);
		rsp.put(RspCommandCode.RN_ADMINISTRATION_REQUEST_MESSAGE.value, rn);
		// /////////////////////////////////////////////////////////////////////////////////
		// RO

		StreamFormatterContainer ro = new StreamFormatterContainer();
		ro.add(terminal_key_register);
		ro.add(fields_a_and_b);
		// zpk_or_flag follows fields A and B and reads an LMK flag or a ZPK, depending on whether
		// the next character is L.
		ro.add(zpk_or_flag);
		ro.add(auth_para);
		ro.add(mac_residue);
		ro.add(message_text);
		ro.add(extended_msg);
		req.put(CommandCode.RO_TRANSACTION_RESPONSE.value, ro);

		StreamFormatterContainer rp = new StreamFormatterContainer();
		rp.add(mac_residue);
		rp.add(mac);
		rsp.put(RspCommandCode.RP_TRANSACTION_RESPONSE.value, rp);
		// /////////////////////////////////////////////////////////////////////////////////
		// RS

		StreamFormatterContainer rs = new StreamFormatterContainer();
		rs.add(terminal_key_register);
		rs.add(fields_a_and_b);
		rs.add(mac_residue);
		rs.add(message_text);
		rs.add(extended_msg);
		req.put(CommandCode.RS_CONFIRMATION.value, rs);

		StreamFormatterContainer rt = new StreamFormatterContainer();
		rsp.put(RspCommandCode.RT_CONFIRMATION.value, rt);
		// //////////////////////////////////////////////////////////////////////
		StreamFormatterContainer zz = new StreamFormatterContainer();
		// ZZ is registered with an empty body, so on error code 00 it reads no fields before the
		// trailer.
		rsp.put(RspCommandCode.ZZ.value, zz);

	}

	/**
	 * @see belvidor.core.message.stream.StreamMessage#fromMsg(byte[], int)
	 */
	public int fromMsg(byte[] bb, int offset) throws XStreamBase {
		// Parses with the shared formatter first, then turns the parsed header into echo data
		// through Convert.getData. When the message has no header field, the previous echo data
		// stays. Returns the offset reported by super.fromMsg.
		offset = super.fromMsg(bb, offset);

		String s = getField(FieldName.MESSAGE_HEADER);
		if (s != null) {
			setEchoData(Convert.getData(s));
		}
		return offset;
	}

	/**
	 * Reads one HSM property through the crypto_hsm_property_get stored procedure and takes the
	 * first column of the first row. Any exception from connecting, calling or reading is recorded
	 * and swallowed; a missing row, a null value or a failure gives default_value. Each call opens
	 * its own connection, and cleanup always runs in the finally block.
	 */
	private static String getHsmProperty(String property_name,
			String default_value) {
		String r = null;

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		String property_value = null;

		try {
			try {
				cn = belvidor.core.util.JdbcUtils.getConnection();

				stmt = cn
						.prepareCall("{call crypto_hsm_property_get (?, ?, ?)}");
				// The first two arguments come from the static CryptoManager configuration's
				// default HSM type and description, so every lookup targets that HSM.
				stmt.setString(1, belvidor.core.crypto.CryptoManager
						.getStaticConfiguration().getDefaultHsmType().getValue());
				stmt.setString(2, belvidor.core.crypto.CryptoManager
						.getStaticConfiguration()
						.getDefaultHsmDescription());
				stmt.setString(3, property_name);

				rs = stmt.executeQuery();

				// Only the first row is read; further rows are ignored.
				if (rs.next()) {
					property_value = rs.getString(1);
				}

				// Commit happens only on the success path; after an exception, control skips it
				// and goes straight to cleanup.
				belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
			} finally {
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
			}
		} catch (Exception e) {
			// Recording instead of rethrowing means a failed lookup returns the default, for
			// example 8 for the header length.
			belvidor.core.eventrecorder.EventRecorder
					.recordEvent(e);
		}

		// An empty string from the database is not null, so it is returned and then fails parseInt
		// in the numeric getters, leaving their caches at -1.
		if (property_value != null) {
			r = property_value;
		} else {
			r = default_value;
		}

		return r;
	}

	/**
	 * @return the RG7000 message header length
	 */
	public static int getMsgHeaderLength() {
		// Lazy, with property msg_header_length and default 8; first called while
		// DEFAULT_MESSAGE_HEADER is initialized. An unparsable value leaves -1, which the header
		// formatter then receives as its fixed length.
		if (msg_header_length == -1) {
			try {
				msg_header_length = Integer.parseInt(getHsmProperty(
						"msg_header_length", "8"));
			} catch (NumberFormatException ne) {
				EventRecorder.recordEvent(ne);
			}

		}
		return msg_header_length;
	}

	static {
		// Leaf formatters come first because every init method below reads them. Fixed fields take
		// a name, a validator and a width; for example, command_code and response_code are two
		// alphanumeric characters each, read straight after the header of configured width.
		message_header = new StreamFormatterFieldFixed(FieldName.MESSAGE_HEADER.value, Validator.getAn(),
				getMsgHeaderLength());
		command_code = new StreamFormatterFieldFixed(FieldName.COMMAND_CODE.value, Validator.getAn(), 2);
		response_code = new StreamFormatterFieldFixed(FieldName.RESPONSE_CODE.value, Validator.getAn(), 2);
		// account_number is 12 digits; account_number_04 and account_number_translate substitute
		// an 18-character hex field for format 04.
		account_number = new StreamFormatterFieldFixed(FieldName.ACCOUNT_NUMBER.value, Validator.getN(), 12);
		account_number_pointer = new StreamFormatterFieldFixed(FieldName.ACCOUNT_NUMBER_POINTER.value,
				Validator.getHex(), 2);
		arc = new StreamFormatterFieldFixed(FieldName.ARC.value, Validator.getNone(), 2);
		arpc = new StreamFormatterFieldFixed(FieldName.ARPC.value, Validator.getNone(), 8);
		arqc_tc_aac = new StreamFormatterFieldFixed(FieldName.ARQC_TC_AAC.value, Validator.getNone(), 8);
		// The atalla variant uses the RG7000 variable formatter with bounds 0 and 2 and numeric
		// validation; it follows the ZMK or key in most ZMK-based requests.
		atalla_variant = new RG7000VariableFieldStreamFormatter(FieldName.ATALLA_VARIANT, 0, 2, Validator.getN());
		atc = new StreamFormatterFieldFixed(FieldName.ATC.value, Validator.getNone(), 2);
		atc_5_n = new StreamFormatterFieldFixed(FieldName.ATC_5_N.value, Validator.getN(), 5);
		atc_6_n = new StreamFormatterFieldFixed(FieldName.ATC_6_N.value, Validator.getN(), 6);
		auth_para = new StreamFormatterFieldFixed(FieldName.AUTH_PARA.value, Validator.getHex(), 16);
		auth_para_data_block = new StreamFormatterFieldFixed(FieldName.AUTH_PARA_DATA_BLOCK.value, Validator.getHex(),
				16);
		check_length = new StreamFormatterFieldFixed(FieldName.CHECK_LENGTH.value, Validator.getN(), 2);
		// check_value and key_check_value are hex variable fields built with a maximum of 16 and
		// the end delimiter char.
		check_value = new StreamFormatterFieldVar(FieldName.CHECK_VALUE.value, Validator.getHex(), 16, true,
				END_MESSAGE_DELIMITER_CHAR);
		ciphertext_message_data = new StreamFormatterFieldVar(FieldName.CIPHERTEXT_MESSAGE_DATA.value,
				Validator.getNone(), LengthFormatter.getVarHex(4, 512), true);
		ciphertext_message_data_delimiter = new StreamFormatterFieldFixed(
				FieldName.CIPHERTEXT_MESSAGE_DATA_DELIMITER.value, Validator.getAns(), 1);
		confidentiality_session_data = new StreamFormatterFieldFixed(FieldName.CONFIDENTIALITY_SESSION_DATA.value,
				Validator.getNone(), 8);
		cvc3 = new StreamFormatterFieldFixed(FieldName.CVC3.value, Validator.getAn(), 5);
		cvk_a_check_value = new StreamFormatterFieldFixed(FieldName.CVK_A_CHECK_VALUE.value, Validator.getHex(), 6);
		cvk_b_check_value = new StreamFormatterFieldFixed(FieldName.CVK_B_CHECK_VALUE.value, Validator.getHex(), 6);
		cvv = new StreamFormatterFieldFixed(FieldName.CVV.value, Validator.getN(), 3);
		data = new RG7000VariableFieldStreamFormatter(FieldName.DATA, 0, 2047, Validator.getNone());
		dcvv = new StreamFormatterFieldFixed(FieldName.DCVV.value, Validator.getN(), 3);
		decimalization_table = new StreamFormatterFieldFixed(FieldName.DECIMALIZATION_TABLE.value, Validator.getHex(),
				16);
		// Both delimiter fields are one character with getAns validation. The optional and
		// extended blocks begin with delimiter, and the peeks before them decide whether it is
		// read at all.
		delimiter = new StreamFormatterFieldFixed(FieldName.DELIMITER.value, Validator.getAns(), 1);
		delimiter2 = new StreamFormatterFieldFixed(FieldName.DELIMITER2.value, Validator.getAns(), 1);
		destination_pin_block = new StreamFormatterFieldFixed(FieldName.DESTINATION_PIN_BLOCK.value,
				Validator.getHex(), 16);
		destination_pin_block_format_code = new StreamFormatterFieldFixed(
				FieldName.DESTINATION_PIN_BLOCK_FORMAT.value, Validator.getN(), 2);
		emv_mac = new StreamFormatterFieldFixed(FieldName.EMV_MAC.value, Validator.getNone(), 8);
		encrypted_pin = new StreamFormatterFieldFixed(FieldName.ENCRYPTED_PIN.value, Validator.getHex(), 16);
		error_code = new StreamFormatterFieldFixed(FieldName.ERROR_CODE.value, Validator.getAn(), 2);
		excluded_pin_count = new StreamFormatterFieldFixed(FieldName.EXCLUDED_PIN_COUNT.value, Validator.getN(), 2);
		excluded_pin_length = new StreamFormatterFieldFixed(FieldName.EXCLUDED_PIN_LENGTH.value, Validator.getN(), 2);
		excluded_pin_table = new StreamFormatterFieldVar(FieldName.EXCLUDED_PIN_TABLE.value, Validator.getN(), 1188,
				true);
		expiration_date = new StreamFormatterFieldFixed(FieldName.EXPIRATION_DATE.value, Validator.getN(), 4);
		extended_account_number_pointer = new StreamFormatterFieldFixed(
				FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER.value, Validator.getHex(), 4);
		extended_pin_block_pointer = new StreamFormatterFieldFixed(FieldName.EXTENDED_PIN_BLOCK_POINTER.value,
				Validator.getHex(), 4);
		fields_a_and_b = new StreamFormatterFieldFixed(FieldName.FIELDS_A_AND_B.value, Validator.getHex(), 16);
		fields_c_and_d = new StreamFormatterFieldFixed(FieldName.FIELDS_C_AND_D.value, Validator.getHex(), 16);
		flag = new StreamFormatterFieldFixed(FieldName.FLAG.value, Validator.getN(), 1);
		// generic_body, the fallback for unmapped command and response codes, is sized by
		// getMaxMsgLength, so an unparsable maximum length gives it -1.
		generic_body = new StreamFormatterFieldVar(FieldName.GENERIC_BODY.value, Validator.getNone(),
				getMaxMsgLength(), false);
		ivcvc3 = new StreamFormatterFieldFixed(FieldName.IVCVC3.value, Validator.getN(), 5);
		integrity_session_data = new StreamFormatterFieldFixed(FieldName.INTEGRITY_SESSION_DATA.value,
				Validator.getNone(), 8);
		key_check_value = new StreamFormatterFieldVar(FieldName.KEY_CHECK_VALUE.value, Validator.getHex(), 16, true,
				END_MESSAGE_DELIMITER_CHAR);
		key_check_value_type = new StreamFormatterFieldFixed(FieldName.KEY_CHECK_VALUE_TYPE.value,
				Validator.getAn(), 1);
		key_derivation_method = new StreamFormatterFieldFixed(FieldName.KEY_DERIVATION_METHOD.value,
				Validator.getA(), 1);
		key_length = new StreamFormatterFieldFixed(FieldName.KEY_LENGTH.value, Validator.getN(), 1);
		key_scheme_lmk = new StreamFormatterFieldFixed(FieldName.KEY_SCHEME_LMK.value, Validator.getAn(), 1);
		key_scheme_tmk = new StreamFormatterFieldFixed(FieldName.KEY_SCHEME_TMK.value, Validator.getA(), 1);
		key_scheme_zmk = new StreamFormatterFieldFixed(FieldName.KEY_SCHEME_ZMK.value, Validator.getAn(), 1);
		key_serial_number = new StreamFormatterFieldFixed(FieldName.KEY_SERIAL_NUMBER.value, Validator.getHex(), 16);
		key_type = new StreamFormatterFieldFixed(FieldName.KEY_TYPE.value, Validator.getHex(), 3);
		key_type_delimiter = new StreamFormatterFieldFixed(FieldName.KEY_TYPE_DELIMITER.value, Validator.getAns(), 1);
		key_type_ku = new StreamFormatterFieldFixed(FieldName.KEY_TYPE_KU.value, Validator.getN(), 1);
		key_type_ms = new StreamFormatterFieldFixed(FieldName.KEY_TYPE_MS.value, Validator.getN(), 1);
		key_type_code = new StreamFormatterFieldFixed(FieldName.KEY_TYPE_CODE.value, Validator.getAn(), 2);
		keyval = new StreamFormatterFieldFixed(FieldName.KEYVAL.value, Validator.getHex(), 16);
		ksn_descriptor = new StreamFormatterFieldFixed(FieldName.KSN_DESCRIPTOR.value, Validator.getHex(), 3);
		ku_offset = new StreamFormatterFieldFixed(FieldName.KU_OFFSET.value, Validator.getHex(), 4);
		lmk_flag = new StreamFormatterFieldFixed(FieldName.LMK_FLAG.value, Validator.getA(), 1);
		mab = new StreamFormatterFieldFixed(FieldName.MAB.value, Validator.getHex(), 16);
		mac = new StreamFormatterFieldFixed(FieldName.MAC.value, Validator.getHex(), 8);
		mac_mode = new StreamFormatterFieldFixed(FieldName.MAC_MODE.value, Validator.getN(), 1);
		mac_method = new StreamFormatterFieldFixed(FieldName.MAC_METHOD.value, Validator.getN(), 1);
		mac_residue = new StreamFormatterFieldFixed(FieldName.MAC_RESIDUE.value, Validator.getHex(), 8);
		maximum_pin_length = new StreamFormatterFieldFixed(FieldName.MAXIMUM_PIN_LENGTH.value, Validator.getN(), 2);
		// message_block, used by MQ and MS, and message_block_2, used by GW, share the
		// MESSAGE_BLOCK name and bounds; only their validators differ.
		message_block = new RG7000VariableFieldStreamFormatter(FieldName.MESSAGE_BLOCK, 0, getMaxMsgLength(),
				new ValidatorSpecifiedAsciiNotPresent(new byte[]{3, 25}));
		message_block_2 = new RG7000VariableFieldStreamFormatter(FieldName.MESSAGE_BLOCK, 0, getMaxMsgLength(),
				Validator.getNone());
		message_block_number = new StreamFormatterFieldFixed(FieldName.MESSAGE_BLOCK_NUMBER.value, Validator.getN(),
				1);
		message_type = new StreamFormatterFieldFixed(FieldName.MESSAGE_TYPE.value, Validator.getN(), 1);
		mode = new StreamFormatterFieldFixed(FieldName.MODE.value, Validator.getHex(), 1);
		offset = new StreamFormatterFieldFixed(FieldName.OFFSET.value, Validator.getHex(), 12);
		pan_pan_sequence_no = new StreamFormatterFieldFixed(FieldName.PAN_PAN_SEQUENCE_NO.value, Validator.getNone(),
				8);
		// pin_eom is shared by several PIN commands; the PinFieldStreamFormatter instances get
		// per-command sizes of 42 for DE, 13 for DG, 12 for NH and 13 for JG.
		pin_eom = new RG7000VariableFieldStreamFormatter(FieldName.PIN, 5, 13, Validator.getHex());
		pin_de = new PinFieldStreamFormatter(FieldName.PIN, 42);
		pin_dg = new PinFieldStreamFormatter(FieldName.PIN, 13);
		pin_nh = new PinFieldStreamFormatter(FieldName.CLEAR_PIN, 12);
		pin_jg = new PinFieldStreamFormatter(FieldName.PIN, 13);
		pin_block = new StreamFormatterFieldFixed(FieldName.PIN_BLOCK.value, Validator.getHex(), 16);
		pin_block_format_code = new StreamFormatterFieldFixed(FieldName.PIN_BLOCK_FORMAT_CODE.value,
				Validator.getN(), 2);
		pin_block_pointer = new StreamFormatterFieldFixed(FieldName.PIN_BLOCK_POINTER.value, Validator.getHex(), 2);
		pin_length = new RG7000VariableFieldStreamFormatter(FieldName.PIN_LENGTH, 0, 2, Validator.getN());
		pin_validation_data = new StreamFormatterFieldFixed(FieldName.PIN_VALIDATION_DATA.value, Validator.getAn(),
				12);
		// The PAN in CW, CY and both PM schemes is a numeric variable field of up to 19 digits,
		// with ';' passed to it.
		primary_account_number = new StreamFormatterFieldVar(FieldName.PRIMARY_ACCOUNT_NUMBER.value,
				Validator.getN(), 19, true, ';');
		plaintext_message_data = new StreamFormatterFieldVar(FieldName.PLAINTEXT_MESSAGE_DATA.value,
				Validator.getNone(), LengthFormatter.getVarHex(4, 512), false);
		pvki = new StreamFormatterFieldFixed(FieldName.PVKI.value, Validator.getN(), 1);
		pvv = new StreamFormatterFieldFixed(FieldName.PVV.value, Validator.getN(), 4);
		reencrypted_ciphertext_message_data = new StreamFormatterFieldVar(
				FieldName.REENCRYPTED_CIPHERTEXT_MESSAGE_DATA.value, Validator.getNone(),
				LengthFormatter.getVarHex(4, 512), false);
		reference_number = new StreamFormatterFieldFixed(FieldName.REFERENCE_NUMBER.value, Validator.getN(), 12);
		scheme_id = new StreamFormatterFieldFixed(FieldName.SCHEME_ID.value, Validator.getN(), 1);
		service_code = new StreamFormatterFieldFixed(FieldName.SERVICE_CODE.value, Validator.getN(), 3);
		sequence_number = new StreamFormatterFieldFixed(FieldName.SEQUENCE_NUMBER.value, Validator.getN(), 2);
		source_encrypted_block = new StreamFormatterFieldFixed(FieldName.SOURCE_ENCRYPTED_BLOCK.value,
				Validator.getHex(), 16);
		source_pin_block = new StreamFormatterFieldFixed(FieldName.SOURCE_PIN_BLOCK.value, Validator.getHex(), 16);
		source_pin_block_format = new StreamFormatterFieldFixed(FieldName.SOURCE_PIN_BLOCK_FORMAT.value,
				Validator.getN(), 2);
		// track_data's length comes from LengthFormatter.getVar(3, 999), not the getVarHex used
		// for message text and the EMV data fields.
		track_data = new StreamFormatterFieldVar(FieldName.TRACK_DATA.value, Validator.getNone(),
				LengthFormatter.getVar(3, 999), true);
		transaction_data = new StreamFormatterFieldVar(FieldName.TRANSACTION_DATA.value, Validator.getNone(),
				LengthFormatter.getVarHex(2, 255), false);
		terminal_key_register = new StreamFormatterFieldFixed(FieldName.TERMINAL_KEY_REGISTER.value,
				Validator.getHex(), 16);
		un = new StreamFormatterFieldFixed(FieldName.UN.value, Validator.getNone(), 4);
		un_8_d = new StreamFormatterFieldFixed(FieldName.UN_8_D.value, Validator.getN(), 8);
		version = new StreamFormatterFieldFixed(FieldName.VERSION.value, Validator.getN(), 1);
		// bdk, cvk_ab and pvk_pair use the key-pair formatter, and the other keys the single-key
		// formatter. zmk and zmki are left to initCompositeFields because their form depends on
		// zmk_length.
		bdk = new RG7000KeyPairStreamFormatter(FieldName.BDK);
		current_tmk_tpk_pvk = new RG7000KeyStreamFormatter(FieldName.CURRENT_TMK_TPK_PVK);
		cvk_ab = new RG7000KeyPairStreamFormatter(FieldName.CVK_AB);
		destination_zpk = new RG7000KeyStreamFormatter(FieldName.DESTINATION_ZPK);
		key = new RG7000KeyStreamFormatter(FieldName.KEY);
		key_under_lmk = new RG7000KeyStreamFormatter(FieldName.KEY_UNDER_LMK);
		key_under_zmk = new RG7000KeyStreamFormatter(FieldName.KEY_UNDER_ZMK);
		mk_ac = new RG7000KeyStreamFormatter(FieldName.MK_AC);
		mk_dcvv = new RG7000KeyStreamFormatter(FieldName.MK_DCVV);
		mk_smi = new RG7000KeyStreamFormatter(FieldName.MK_SMI);
		mk_smc = new RG7000KeyStreamFormatter(FieldName.MK_SMC);
		new_key_under_current_key = new RG7000KeyStreamFormatter(FieldName.NEW_KEY_UNDER_THE_CURRENT_KEY);
		new_key_under_lmk = new RG7000KeyStreamFormatter(FieldName.NEW_KEY_UNDER_LMK);
		pvk = new RG7000KeyStreamFormatter(FieldName.PVK);
		pvk_pair = new RG7000KeyPairStreamFormatter(FieldName.PVK_PAIR);
		source_tpk = new RG7000KeyStreamFormatter(FieldName.SOURCE_TPK);
		source_zpk = new RG7000KeyStreamFormatter(FieldName.SOURCE_ZPK);
		stored_key_under_current_key = new RG7000KeyStreamFormatter(FieldName.STORED_KEY_UNDER_THE_CURRENT_KEY);
		stored_tmk_tpk_pvk = new RG7000KeyStreamFormatter(FieldName.STORED_TMK_TPK_PVK);
		tak = new RG7000KeyStreamFormatter(FieldName.TAK);
		tak_under_lmk = new RG7000KeyStreamFormatter(FieldName.TAK_UNDER_LMK);
		tak_under_tmk = new RG7000KeyStreamFormatter(FieldName.TAK_UNDER_TMK);
		tmk = new RG7000KeyStreamFormatter(FieldName.TMK);
		tmk_tpk_pvk = new RG7000KeyStreamFormatter(FieldName.TMK_TPK_PVK);
		tpk = new RG7000KeyStreamFormatter(FieldName.TPK);
		zak = new RG7000KeyStreamFormatter(FieldName.ZAK);
		zak_for_storage = new RG7000KeyStreamFormatter(FieldName.ZAK_FOR_STORAGE);
		zak_for_transmission = new RG7000KeyStreamFormatter(FieldName.ZAK_FOR_TRANSMISSION);
		zpk = new RG7000KeyStreamFormatter(FieldName.ZPK);
		zpk_under_lmk = new RG7000KeyStreamFormatter(FieldName.ZPK_UNDER_LMK);
		zpk_under_zmk = new RG7000KeyStreamFormatter(FieldName.ZPK_UNDER_ZMK);

		// Fall back to a double length ZMK when the configured value is not valid
		zmk_length = getZmkLength();
		// This must run before initCompositeFields, whose DOUBLE test decides the ZMK field shape;
		// a null from getZmkLength is left in place.
		if (zmk_length == DesKeyLength.INVALID) {
			zmk_length = DesKeyLength.DOUBLE;
		}

		// Created empty here and filled by initDataFieldCases; initReqAndRspMsgs only captures
		// these references in its case formatters.
		request_data_field_cases = new Hashtable();
		response_data_field_cases = new Hashtable();

		// Order matters: the sensitizers need the leaf formatters, the composites need the leaves
		// and zmk_length, the body cases need composites such as zmk, iv and mode_flag, and the
		// top-level containers need the filled maps and message_trailer.
		initSensitiveFields();
		// Fields whose interpretation depends on the value of other fields
		initCompositeFields();

		// Data fields per request and response command code
		initDataFieldCases(request_data_field_cases,
				response_data_field_cases);

		// Runs last; from here on, getRequestMessageFormatter and getResponseMessageFormatter
		// return the built containers.
		initReqAndRspMsgs();
	}
}
