package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;

/**
 * A key record loaded from and saved to the database, whose operations are sent to the crypto
 * module over UDP. Each instance opens its own DatagramSocket, so every instance, including
 * temporary parent lookups, must be closed. Here key_length 1 goes with 16-character values and
 * key_length 0 with 32-character values.
 */
final class RacalDea1Key implements IDea1Key {
	private String name;

	private String parent_name;

	private byte type;

	private String check_value;

	private int key_length;

	private boolean is_empty;

	private String value_under_ksk;

	private String value_under_parent;

	private String check_digits;

	private int key_sub_type;

	private DatagramSocket socket = null;

	private InetAddress address;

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
		if (msg_s.length() > 1900) {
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
		if (msg_s.length() > 1900) {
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
}
