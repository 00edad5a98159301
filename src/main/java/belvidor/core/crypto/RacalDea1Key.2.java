package belvidor.core.crypto;
import java.sql.SQLException;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.XInputParameterError;

/**
 * Every HSM command here starts with an 8-byte header and a 2-character command code. The reply
 * carries its command at offset 8 and its status at offset 10.
 */
final class RacalDea1Key implements IDea1Key  {

	/** The name of the Key.
	 */
	private String name;

	/** The name of the Parent Key.
	 */
	private String parent_name;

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
	private String check_value;

	/** The key length of the key.
	 *  0 = double length, 1 = single length, 2 = triple
	 */
	private int key_length;

	/** flag to indicate whether the key has a value yet or not.
	 */
	private boolean is_empty;

	/** The cryptographic value of the key (as text) encrypted under an
	 *  RT known KSK or the LMK.
	 */
	private String value_under_ksk;

	/** The cryptographic value of the key (as text) encrypted under its parent.
	 */
	private String value_under_parent;

	/** The cryptographic checksum or check digits used to verify the key has been
	 *  correctly entered into the security module and to allow its comparison.
	 */
	private String check_digits;

	/** the sub type of the key
	 */
	private int key_sub_type;


	/**
	 * One variant per key type, picked by findAtallaVariant.
	 */
	private byte[] atalla_kek_variant = null;
	private byte[] atalla_kwa_variant = null;
	private byte[] atalla_kwp_variant = null;
	private byte[] atalla_kvp_variant = null;
	private byte[] atalla_kvc_variant = null;
	private byte[] atalla_bdk_variant = null;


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

		byte[] crypto_msg = new byte[200];
		int len = 0;
		int ix = 0;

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



}
