/*
 * Encrypts, decrypts and hashes card numbers and other data with Triple DES and SHA or HMAC
 * digests through the IAIK provider, using keys fetched by number or alias from a certificate
 * manager service via an SSLPKIProcessor. Construction must run first: it reads the service host
 * and port and the current key number from the database, starts the processor, registers the
 * provider and prepares two shared cipher wrappers. Encrypted strings start with a header made of
 * a two-hex-digit key number and an optional format letter. Codec builds these strings and
 * ParsedHeader reads them back, so decrypt can pick the key from the text itself. Fetched keys are
 * cached once their check digits match the database value, which is also cached per key number.
 */
package belvidor.core.ipc;

import iaik.security.cipher.DESParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;

import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

public class SecurityManager {
	/**
	 * Created once by startProcessor and stopped by dispose; both key-fetch paths go through its
	 * fetchKey callback.
	 */
	private SSLPKIProcessor negotiator = null;

	private static final String PROVIDER = "IAIK";

	private static final String SHA_1 = "SHA-1";

	private static final String SHA_256 = "SHA-256";

	private static final String HMAC_SHA1 = "HMAC/SHA";

	private static final String HMAC_SHA256 = "HMAC/SHA256";

	private static final String TRIPLE_DES = "DESede";

	/**
	 * Returned by getPanReference in place of a digest when the PAN is null, one constant per
	 * digest family.
	 */
	private static final String NULL_PAN_SHA_1_HASH = "000000000000000000000000000000000000000000";

	private static final String NULL_PAN_SHA_256_HASH = "000000000000000000000000000000000000000000000000000000000000000";

	/**
	 * Third character of an encrypted string; it selects format 2 here or format 3 below, and any
	 * other character in that place means format 1.
	 */
	static final char _G_3DES_BASE32_WITH_LENGTH_INDICATOR = 'G';

	static final char _H_3DES_BASE16_WITH_LENGTH_OF_LENGTH_INDICATOR = 'H';
	
	/**
	 * Alias under which the HMAC key is fetched and cached in keys.
	 */
	private static final String SALT_ALIAS = "BelvidorHashSalt";

	/**
	 * Decoded header of an encrypted string; data_length stays null for format 1, and
	 * encrypted_part stays null when no conversion was asked for.
	 */
	static class ParsedHeader {
		public static final Integer FORMAT_1 = new Integer(1);

		public static final Integer FORMAT_2 = new Integer(2);

		public static final Integer FORMAT_3 = new Integer(3);

		public Integer key_number;

		public Integer data_length;

		public byte[] encrypted_part;

		public Integer format;

		private static void parseFormat3(String encrypted_data,
				boolean do_data_conversion, ParsedHeader header_details)
				throws XCryptoOperationFailed {
			// <key number> | H | <length of length> | <length> | <encrypted data>
			int full_length = encrypted_data.length();

			// One hex digit at index 3 gives how many hex digits the length takes, e.g. in
			// 05H3100... it is 3, so the length is "100" (256) and the data starts at 3 + 1 + 3 =
			// 7.
			int length_of_original_length = parseHexString(encrypted_data
					.substring(3, 4))
					.intValue();

			int data_start_index = 3 + 1 + length_of_original_length;

			// Guards against a length-of-length that runs past the end of the string.
			if (data_start_index > full_length) {
				throw new XCryptoOperationFailed(
						"The length field is missing from the header.");
			}

			String original_length_str = encrypted_data.substring(4,
					data_start_index);

			Integer original_length = parseHexString(original_length_str);

			header_details.data_length = original_length;

			if (do_data_conversion) {
				String encrypted_part = encrypted_data.substring(
						data_start_index);

				header_details.encrypted_part = Convert
						.fromHexStringToHexData(encrypted_part);
			}
		}

		private static Integer parseHexString(String an_int_in_hex_str) {
			Integer value = null;

			// Accepts upper- or lower-case hex; a bad digit throws NumberFormatException, which
			// parseHeader turns into XCryptoOperationFailed.
			value = Integer.valueOf(an_int_in_hex_str, 16);

			return value;
		}

		/**
		 * The length is always two hex digits at indexes 3 and 4, e.g. 0AG10... gives key 10 and
		 * length 16, with the base32 data starting at index 5.
		 */
		private static void parseFormat2(String encrypted_data,
				boolean do_data_conversion, ParsedHeader header_details) {
			// <key number> | G | <length> | <encrypted data>

			header_details.data_length = parseHexString(encrypted_data
					.substring(3, 5));

			if (do_data_conversion) {
				String encrypted_part = encrypted_data.substring(5);

				// An empty tail yields an empty array, which Codec.decrypt returns as empty clear
				// data.
				if (encrypted_part.length() == 0) {
					header_details.encrypted_part = new byte[0];
				} else {
					header_details.encrypted_part = Convert
							.fromBase32StringToHexData(encrypted_part);
				}
			}
		}

	    /**
	     * Everything after the two key digits is hex cipher text, so any string whose third
	     * character is neither G nor H lands here.
	     */
	    private static void parseFormat1(String encrypted_data,
				boolean do_data_conversion, ParsedHeader header_details) {
			// <key number> | <encrypted data>

			if (do_data_conversion) {
				header_details.encrypted_part = Convert
						.fromHexStringToHexData(encrypted_data.substring(2));
			}
		}

		
		/**
		 * Reads the key number from the first two hex digits, picks the format from the third
		 * character and hands off to that format's parser. With do_data_conversion false only the
		 * numeric fields are filled, which getOriginalLength and decryptPan rely on to read a
		 * header without touching the cipher text.
		 */
		public static ParsedHeader parseHeader(String full_encrypted_data,
				boolean do_data_conversion) throws XCryptoOperationFailed {
			// <key number> | <format indicator> | <data>

			ParsedHeader header_details = new ParsedHeader();
			int length = full_encrypted_data.length();

			// Fewer than two characters cannot hold a key number.
			if (length < 2) {
				throw new XCryptoOperationFailed("Incorrect header.");
			}

			header_details.key_number = parseHexString(full_encrypted_data
					.substring(0, 2));

			header_details.format = FORMAT_1;

			// Exactly two characters means a key number with no data: format 1 with a null
			// encrypted_part.
			if (length == 2) {
				return header_details;
			}

			Integer format = FORMAT_1;

			if (length >= 3) {
				char format_indicator = full_encrypted_data.charAt(2);
				if (format_indicator == _G_3DES_BASE32_WITH_LENGTH_INDICATOR) {
					format = FORMAT_2;
				} else if (format_indicator == _H_3DES_BASE16_WITH_LENGTH_OF_LENGTH_INDICATOR) {
					format = FORMAT_3;
				}
			}

			header_details.format = format;

			// Short or malformed strings surface from the parsers as NumberFormatException or
			// StringIndexOutOfBoundsException and are wrapped, so callers only see
			// XCryptoOperationFailed.
			try {
				if (format.equals(FORMAT_1)) {
					parseFormat1(full_encrypted_data, do_data_conversion, header_details);
				} else if (format.equals(FORMAT_2)) {
					parseFormat2(full_encrypted_data, do_data_conversion, header_details);
				} else if (format.equals(FORMAT_3)) {
					parseFormat3(full_encrypted_data, do_data_conversion, header_details);
				}
			} catch (NumberFormatException nfe) {
				// Re-throw as expected exception type
				throw new XCryptoOperationFailed("Incorrect header.", nfe);
			} catch (StringIndexOutOfBoundsException siobe) {
				// Re-throw as expected exception type
				throw new XCryptoOperationFailed("Incorrect header.", siobe);
			}

			return header_details;
		}
	}

	/**
	 * 30 seconds
	 */
	private static int TIMEOUT = 30000;

	/**
	 * Wraps one Cipher shared by all callers and remembers the key and mode it was last
	 * initialized with, so repeated calls with the same Key object skip re-initialization.
	 */
	private class CipherWrapper {
		private Cipher cipher = null;

		private Key last_key;

		private int last_opmode;

		public CipherWrapper(Cipher cipher) {
			this.cipher = cipher;
			this.last_key = null;
			this.last_opmode = -1;
		}

		/**
		 * Encrypts or decrypts one block-aligned buffer. The doFinal that follows discards its
		 * output and returns the cipher to its initialized state for the next call. On any
		 * exception last_key is cleared, so the next init re-initializes instead of reusing a
		 * cipher left mid-operation.
		 */
		public synchronized byte[] update(byte[] data) throws IllegalStateException, BadPaddingException,
				IllegalBlockSizeException {
			boolean exception_thrown = true;
			try {
				byte[] ret_val = cipher.update(data);
				cipher.doFinal();
				exception_thrown = false;
				return ret_val;
			} finally {
				if (exception_thrown) {
					last_key = null;
				}
			}
		}

		public int getBlockSize() {
			return cipher.getBlockSize();
		}

		public void init(int opmode, Key key, AlgorithmParameters alg_params, SecureRandom secure_random)
				throws InvalidAlgorithmParameterException, InvalidKeyException {
			// Key identity, not equals, decides reuse; keys from the cache are the same objects
			// each time, so the common path returns without locking.
			if (last_key == key && last_opmode == opmode) {
				return;
			}

			synchronized (this) {

				// Checked again under the lock because another thread may have initialized the
				// cipher between the first check and here.
				if (last_key == key && last_opmode == opmode) {
					return;
				}

				// Cleared before init so that if cipher.init throws, the wrapper is not left
				// claiming the old key.
				last_key = null;

				cipher.init(opmode, key, alg_params, secure_random);

				last_key = key;
				last_opmode = opmode;
			}
		}
	}

	/**
	 * Handed to the negotiator as the meeting point for one key request: the waiting thread reads
	 * key after wait returns, and is_timed_out records that no key arrived.
	 */
	static class KeyContainer {
		boolean is_timed_out = false;

		Key key;

		public void setKey(Key key) {
			this.key = key;
		}

		public boolean isTimedOut() {
			return is_timed_out;
		}
	}

	/**
	 * Cache of fetched keys, holding Integer key numbers and String aliases in the same table;
	 * this class only adds entries and never removes them.
	 */
	private Hashtable keys = new Hashtable();

	/**
	 * Cache of database check values, keyed by Integer key number.
	 */
	private Hashtable check_digits = new Hashtable();

	private SecureRandom secure_random;

	private CipherWrapper triple_des_encrypt_cipher;

	private CipherWrapper triple_des_decrypt_cipher;

	private AlgorithmParameters alg_params;

	/**
	 * Eight zero bytes used as the IV in alg_params for every Triple DES operation.
	 */
	private byte[] initialization_vector = new byte[8];

	/**
	 * Key number used for all new encryption, read once by initKeyNr.
	 */
	private int current_key_nr;

	private Codec codec;

	private ConnectionManager conn_mgr;

	/**
	 * Routes the three ConnectionManager calls to JdbcUtils; used by the no-argument constructor.
	 */
	private static class DefaultConnectionManager extends ConnectionManager {
		DefaultConnectionManager() {
			// Empty contructor
		}

		public void cleanup(java.sql.Connection connection, java.sql.Statement statement,
				java.sql.ResultSet result_set) throws java.sql.SQLException {
			JdbcUtils.cleanup(connection, statement, result_set);
		}

		public java.sql.Connection getConnection() throws java.sql.SQLException {
			return JdbcUtils.getConnection();
		}

		public void commit(java.sql.Connection connection, java.sql.Statement statement,
				java.sql.ResultSet result_set) throws java.sql.SQLException {
			JdbcUtils.commitAndClose(connection, statement, result_set);

		}
	}

	/**
	 * Supplies database access: each query here calls getConnection, then commit on success, and
	 * cleanup in a finally block.
	 */
	public static abstract class ConnectionManager {
		public abstract void cleanup(java.sql.Connection connection, java.sql.Statement statement,
				java.sql.ResultSet result_set) throws java.sql.SQLException;

		public abstract java.sql.Connection getConnection() throws java.sql.SQLException;

		public abstract void commit(java.sql.Connection connection, java.sql.Statement statement,
				java.sql.ResultSet result_set) throws java.sql.SQLException;

		public ConnectionManager() {
			super();
		}
	}

	/**
	 * Asks the negotiator for a key by number and blocks up to TIMEOUT milliseconds for the
	 * container to be filled. fetchKey is called while the container's monitor is held, so a
	 * thread that synchronizes on the container to set the key and notify cannot do so until wait
	 * releases the lock. A null key marks the container as timed out and is returned to getKey,
	 * which raises XCannotConnectToCMS.
	 */
	private Key sendAndReceive(int key_nr) throws InterruptedException {
		// Asynchronous procedure
		KeyContainer mon_obj = new KeyContainer();

		synchronized (mon_obj) {
			negotiator.fetchKey(key_nr, mon_obj);
			mon_obj.wait(TIMEOUT);

			if (mon_obj.key == null) {
				mon_obj.is_timed_out = true;
			}
		}

		return mon_obj.key;
	}

	/**
	 * Null or empty data gives an empty string with no key number, so no key is fetched.
	 */
	String encrypt_format1(byte[] data) throws XEncryptionKeyError {
		if (data == null || data.length == 0) {
			return "";
		}

		return codec.encrypt_format1(data, current_key_nr);
	}

	/**
	 * Calls pki_keys_get for one key and takes the fourth column of the first row. An empty result
	 * throws XEncryptionKeyError, and cleanup runs in finally either way.
	 */
	private String getCheckValueFromDb(int key_nr) throws Exception {
		String check_value = null;

		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try {
			cn = conn_mgr.getConnection();

			stmt = cn.prepareCall("{call pki_keys_get(?)}");

			stmt.setInt(1, key_nr); // Key number

			// Execute stmt
			stmt.execute();

			rs = stmt.getResultSet();

			if (rs.next()) {
				check_value = rs.getString(4); // check value
			} else {
				throw new XEncryptionKeyError("Could not retrieve check value for key " + key_nr);
			}

			conn_mgr.commit(cn, stmt, rs);
		} finally {
			conn_mgr.cleanup(cn, stmt, rs);
		}

		return check_value;
	}

	/**
	 * Holds the wrapper's lock across init, alignment and update so another thread cannot re-key
	 * the shared cipher between those steps. Data is zero-filled up to the block size first, so
	 * the cipher text length is a multiple of it. Any failure, key errors included, is rethrown as
	 * XCryptoOperationFailed.
	 */
	byte[] encryptWith3DES(byte[] clear_data, Key key) throws XEncryptionKeyError {
		try {
			byte[] cipher_text = null;

			synchronized (triple_des_encrypt_cipher) {
				triple_des_encrypt_cipher.init(Cipher.ENCRYPT_MODE, key, alg_params, secure_random);

				byte[] aligned_clear_data = alignData(clear_data, triple_des_encrypt_cipher.getBlockSize());

				// encrypt the data using the cypher
				cipher_text = triple_des_encrypt_cipher.update(aligned_clear_data);
			}

			return cipher_text;
		} catch (Exception e) {
			throw new XCryptoOperationFailed("Unexpected exception encrypting data", e);
		}

	}

	/**
	 * Mirrors encryptWith3DES on the separate decrypt wrapper; the clear data keeps the zero fill
	 * added at encryption, which decryptToString strips.
	 */
	byte[] decryptWith3DES(byte[] encrypted_data, Key key) throws XEncryptionKeyError {
		try {

			byte[] clear_data = null;

			synchronized (triple_des_decrypt_cipher) {
				triple_des_decrypt_cipher.init(Cipher.DECRYPT_MODE, key, alg_params, secure_random);

				byte[] aligned_encrypted_data = alignData(encrypted_data, triple_des_decrypt_cipher.getBlockSize());

				clear_data = triple_des_decrypt_cipher.update(aligned_encrypted_data);
			}

			return clear_data;
		} catch (Exception ex) {
			throw new XCryptoOperationFailed("Unexpected exception decrypting data", ex);
		}

	}

	/**
	 * Same handshake as sendAndReceive, but by alias and without setting is_timed_out.
	 */
	private Key sendAndReceiveKeyRequest(String key_alias) throws InterruptedException {
		// Asynchronous procedure
		KeyContainer mon_obj = new KeyContainer();

		synchronized (mon_obj) {
			negotiator.fetchKey(key_alias, mon_obj);
			mon_obj.wait(TIMEOUT);
		}

		return mon_obj.key;
	}

	/**
	 * Double-checked cache: the unlocked read serves cached values, and the second read under the
	 * lock stops two threads from both querying the database for the same key.
	 */
	public String getCheckValue(int key_nr) throws Exception {
		Integer key = new Integer(key_nr);

		String key_check_value = (String) check_digits.get(key);

		if (key_check_value == null) {
			synchronized (this) {
				key_check_value = (String) check_digits.get(key);

				if (key_check_value == null) {
					key_check_value = getCheckValueFromDb(key_nr);

					check_digits.put(key, key_check_value);
				}
			}
		}

		return key_check_value;
	}

	/**
	 * Maps the public algorithm names to provider digest names; hash only sends SHA_1 or SHA_256
	 * here.
	 */
	private byte[] hashPlain(byte[] bytes, String digest_algorithm) throws Exception {
		MessageDigest message_digest = null;

		if (DigestAlgorithm.SHA_1.equals(digest_algorithm)) {
			message_digest = MessageDigest.getInstance(SHA_1, PROVIDER);
		} else if (DigestAlgorithm.SHA_256.equals(digest_algorithm)) {
			message_digest = MessageDigest.getInstance(SHA_256, PROVIDER);
		}

		return message_digest.digest(bytes);
	}

	/**
	 * Always writes format 3 with the current key; original_length is stored in the header for
	 * getOriginalLength and is not checked against data.
	 */
	public String encrypt(byte[] data, int original_length) throws XEncryptionKeyError {
		return codec.encrypt_format3(data, original_length, current_key_nr);
	}

	/**
	 * Returns a cached key, or fetches it from the certificate manager under the instance lock
	 * after checking the cache again. A fetched key is cached only after its computed check value
	 * matches the database value, so a failed check caches nothing and the next call fetches
	 * again. An interrupt or timeout becomes XCannotConnectToCMS, and any check failure becomes
	 * XCheckDigitValidationFailed.
	 */
	public Key getKey(int key_nr) throws XEncryptionKeyError {
		Integer key_ = new Integer(key_nr);

		if (keys.containsKey(key_)) {
			return (Key) keys.get(key_);
		}

		// We may need to retrieve the key from CMS
		synchronized (this) {

			if (keys.containsKey(key_)) {
				return (Key) keys.get(key_);
			}

			Key key = null;
			try {
				key = sendAndReceive(key_nr);
			} catch (InterruptedException e) {
				throw new XCannotConnectToCMS("Unexpected exception communicating with CMS", e);
			}

			if (key == null) {
				throw new XCannotConnectToCMS(
						"Could not retrieve key " + key_nr + " from the Certificate Manager Service.");
			}

			try {
				validateCheckDigits(key_nr, key);
			} catch (XCheckDigitValidationFailed exc) {
				throw exc;
			} catch (Exception e) {
				throw new XCheckDigitValidationFailed(
						"Unexpected exception calculating check digits for key " + key_nr, e);
			}

			keys.put(key_, key);

			return key;
		}
	}

	/**
	 * Same cache-then-fetch pattern as getKey(int), but by alias and with no check-digit
	 * validation.
	 */
	public Key getKey(String key_alias) throws XCannotConnectToCMS {
		Key key = null;

		if (keys.containsKey(key_alias)) {
			return (Key) keys.get(key_alias);
		}

		// We may need to retrieve the key from CMS
		synchronized (this) {

			if (keys.containsKey(key_alias)) {
				return (Key) keys.get(key_alias);
			}
			try {
				key = sendAndReceiveKeyRequest(key_alias);
			} catch (InterruptedException e) {
				throw new XCannotConnectToCMS("Unexpected exception communicating with CMS", e);
			}

			if (key == null) {
				throw new XCannotConnectToCMS(
						"Could not retrieve key \"" + key_alias + "\" from the Certificate Manager Service.");
			}

			keys.put(key_alias, key);

			return key;
		}
	}

	/**
	 * The recorded original length is the array length.
	 */
	public String encrypt(byte[] data) throws XEncryptionKeyError {
		return encrypt(data, data.length);
	}

	/**
	 * Uses the platform default charset; the recorded length is the character count, which can
	 * differ from the byte count for non-ASCII text.
	 */
	public String encrypt(String data) throws XEncryptionKeyError {
		return encrypt(data.getBytes(), data.length());
	}

	/**
	 * Any name other than HMAC_SHA1 selects HMAC-SHA256. The MAC key is the one fetched under
	 * SALT_ALIAS, so the first call may block on the certificate manager.
	 */
	private byte[] hashHmac(byte[] bytes, String digest_algorithm) throws Exception {
		Mac hmac = null;

		if (DigestAlgorithm.HMAC_SHA1.equals(digest_algorithm)) {
			hmac = Mac.getInstance(HMAC_SHA1, PROVIDER);
		} else {
			hmac = Mac.getInstance(HMAC_SHA256, PROVIDER);
		}

		Key key = getKey(SALT_ALIAS);

		if (key != null) {
			hmac.init(key);
		} else {
			throw new XSoftwareFailure("Could not retrieve the salt for an HMAC hashing operation");
		}

		return hmac.doFinal(bytes);
	}

	/**
	 * Strips 0x00 bytes, the fill byte alignData adds, with Convert.stripData, then builds a
	 * string in the platform default charset.
	 */
	public String decryptToString(String encrypted_base16) throws XEncryptionKeyError {
		byte[] decrypted = this.decrypt(encrypted_base16);

		String decrypted_str = new String(Convert.stripData(decrypted, (byte) 0x00, false, 0));

		return decrypted_str;
	}

	/**
	 * Parses only the header, so no key is fetched; format 1 strings give null.
	 */
	public Integer getOriginalLength(String encrypted_str) throws XCryptoOperationFailed {
		Integer original_length = null;

		original_length = ParsedHeader.parseHeader(encrypted_str, false).data_length;

		return original_length;
	}

	/**
	 * -1 selects the SSLPKIProcessor constructor without a done timeout.
	 */
	protected void startProcessor() throws Exception {
		startProcessor(-1);
	}

	/**
	 * Reads the certificate manager host and port from the first row of pki_certmgr_config, then
	 * starts the negotiator if none exists. The check and the creation run under the lock of this
	 * class's Class object, loaded lazily into securityManagerClass, so concurrent starts are
	 * serialized across all instances.
	 */
	protected void startProcessor(long done_timeout) throws Exception {
		java.sql.Connection cn = null;
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;

		String cms_host = null;
		int cms_port = -1;

		try {
			cn = conn_mgr.getConnection();

			stmt = cn.prepareStatement("select host,service_port from pki_certmgr_config");

			rs = stmt.executeQuery();

			if (rs.next()) {
				cms_host = rs.getString(1);
				cms_port = rs.getInt(2);
			}

			conn_mgr.commit(cn, stmt, rs);
		} finally {
			conn_mgr.cleanup(cn, stmt, rs);
		}

		// An empty table leaves the host null and the port -1, and construction stops here.
		if (cms_host == null || cms_port == -1) {
			throw new XEncryptionKeyError("Unable to retrieve the CMS host and port from pki_certmgr_config");
		}

		synchronized (securityManagerClass != null ? securityManagerClass
				: (securityManagerClass = classForName("belvidor.core.ipc.SecurityManager"))) {

			if (negotiator == null) {
				if (done_timeout == -1) {
					negotiator = new SSLPKIProcessor(cms_host, cms_port, true);
				} else {
					negotiator = new SSLPKIProcessor(cms_host, cms_port, true, done_timeout);
				}

				negotiator.start();
			}
		}
	}

	/**
	 * Registers a new IAIK provider instance so that the PROVIDER name used by the getInstance
	 * calls resolves; the constructor calls this before creating any cipher.
	 */
	protected void initSecurityProvider() throws Exception {
		// Using IAIK provider

		Class provider_class = Class.forName("iaik.security.provider.IAIK");

		Provider provider = (Provider) provider_class.newInstance();

		Security.addProvider(provider);
	}

	/**
	 * Accepts only format 1 or 2; format 3 data is decrypted first and then rejected. The clear
	 * bytes are read as an unsigned number in decimal. For format 2, the header length restores
	 * leading zeros, e.g. decimal 12 with a recorded length of 4 becomes 0012.
	 */
	public String decryptPan(String encrypted_pan) throws XEncryptionKeyError {
		byte[] clear_data = decrypt(encrypted_pan);
		ParsedHeader parsed_header = ParsedHeader.parseHeader(encrypted_pan, false);

		if (!ParsedHeader.FORMAT_1.equals(parsed_header.format) && !ParsedHeader.FORMAT_2.equals(parsed_header.format))
		{
			throw new XCryptoOperationFailed("A PAN is in an unexpected format ");
		}

		String bare_value = convertToDecimalString(clear_data);

		if (ParsedHeader.FORMAT_1.equals(parsed_header.format)) {
			return bare_value;
		}

		// Format 2:
		if (parsed_header.data_length.intValue() > bare_value.length()) {
			bare_value = Convert.resize(bare_value, parsed_header.data_length, '0', false);
		}

		return bare_value;
	}

	/**
	 * For example, the single byte 0x80 alone would read as -128; with the zero byte in front it
	 * reads as 128.
	 */
	private String convertToDecimalString(byte[] clear_data) {
		// Need to pad with a zero byte since BigInteger regards the first byte
		// as a sign indicator:

		byte[] bytes = new byte[clear_data.length + 1];

		System.arraycopy(clear_data, 0, bytes, 1, clear_data.length);

		return new BigInteger(bytes).toString(10); // decimal format

	}

	/**
	 * Constructs a new instance of this class.
	 */
	public SecurityManager() throws Exception {
		this(new DefaultConnectionManager());
	}

	/**
	 * Constructs a new instance of this class.
	 */
	public SecurityManager(ConnectionManager conn_mgr) throws Exception {
		this(conn_mgr, -1);
	}

	/**
	 * Order matters: the database supplies the host, port and current key number, the provider
	 * must be registered before the Cipher and AlgorithmParameters lookups name it, and alg_params
	 * gets the zero IV. If any step throws, dispose stops a negotiator that may already be
	 * running, and then the exception is rethrown.
	 */
	public SecurityManager(ConnectionManager conn_mgr, long done_timeout) throws Exception {
		codec = new Codec();

		try {
			this.conn_mgr = conn_mgr;

			startProcessor(done_timeout);

			initSecurityProvider();

			initKeyNr();

			secure_random = new SecureRandom();

			triple_des_encrypt_cipher = new CipherWrapper(Cipher.getInstance(TRIPLE_DES, PROVIDER));

			triple_des_decrypt_cipher = new CipherWrapper(Cipher.getInstance(TRIPLE_DES, PROVIDER));

			alg_params = AlgorithmParameters.getInstance(TRIPLE_DES, PROVIDER);

			alg_params.init(new DESParameterSpec(null, null, initialization_vector));
		} catch (Exception e) {
			dispose();
			throw e;
		}
	}

	/**
	 * Parses a decimal string and turns it into bytes through its hex form. With left_pad the hex
	 * is padded with zeros to 16 digits (8 bytes), e.g. 4111 becomes 000000000000100f. A
	 * non-numeric string throws NumberFormatException.
	 */
	byte[] toHex(String numeric_value, boolean left_pad) {
		BigInteger bi = new BigInteger(numeric_value);

		String string_value = bi.toString(16);

		if (left_pad) {
			string_value = Convert.resize(string_value, 16, '0', false); // left pad
		}

		return Convert.fromHexStringToHexData(string_value);
	}

	public int getCurrentKeyNumber() {
		return current_key_nr;
	}

	/**
	 * Compared ignoring case, so upper- or lower-case hex in the database both match.
	 */
	private void validateCheckDigits(int key_nr, Key key) throws Exception {
		String expected_check_digits = getCheckValue(key_nr);

		String calculated_check_digits = generateCheckValue(key);

		if (!expected_check_digits.equalsIgnoreCase(calculated_check_digits)) {
			throw new XCheckDigitValidationFailed("Calculated check digits for key " + key_nr + " ("
					+ calculated_check_digits + ") " + "do not match database check digits (" + expected_check_digits
					+ ")");
		}
	}

	/**
	 * Rounds the length up to the next multiple of block_size and fills with zero bytes, e.g. 13
	 * bytes with block size 8 gives (13 + 8) - 5 = 16. An exact multiple, including zero length,
	 * is left as is.
	 */
	byte[] alignData(byte[] data, int block_size) {
		int desired_size = data.length;

		if (data.length % block_size != 0) {
			desired_size = (data.length + block_size) - (data.length % block_size);
		}

		return Convert.resizeData(data, desired_size, (byte) 0, false);
	}

	public Key getCurrentKey() throws XEncryptionKeyError {
		return getKey(current_key_nr);
	}

	/**
	 * Hashes with SHA-1, then passes the digest through a String in the platform default charset
	 * before Convert.fromBinToHex.
	 */
	public String hashToString(String value) throws Exception {
		return Convert.fromBinToHex(new String(hash(value.getBytes())));
	}

	/**
	 * Loaded lazily and used only as the lock in startProcessor.
	 */
	private static Class securityManagerClass;

	/**
	 * Turns a missing class into an Error rather than a checked exception.
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public String getPanReference(String pan) throws Exception {
		return getPanReference(pan, true);
	}

	/**
	 * Does nothing if no negotiator is running, so the constructor can call it after a partial
	 * start.
	 */
	public synchronized void dispose() {
		if (negotiator != null) {
			negotiator.dispose();
			negotiator = null;
		}
	}

	/**
	 * Public algorithm identifiers accepted by hash and getPanReference; hashPlain and hashHmac
	 * map them to provider names.
	 */
	public static class DigestAlgorithm {
		public static final String SHA_1 = "SHA_1";

		public static final String SHA_256 = "SHA_256";

		public static final String HMAC_SHA1 = "HMAC_SHA1";

		public static final String HMAC_SHA256 = "HMAC_SHA256";
	}

	/**
	 * Two-digit prefixes that getPanReference puts in front of a digest so its algorithm can be
	 * read from the result.
	 */
	public static class DigestAlgorithmPrefix {
		public static final String SHA_1 = "00";

		public static final String SHA_256 = "01";

		public static final String HMAC_SHA1 = "02";

		public static final String HMAC_SHA256 = "03";
	}

	/**
	 * Calls pki_keys_get with a null key number and takes column 1 of the first row as the current
	 * key number. No row means no active key, and construction fails.
	 */
	protected void initKeyNr() throws Exception {
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try {
			cn = conn_mgr.getConnection();

			stmt = cn.prepareCall("{call pki_keys_get(?)}");

			// 1st parameter is null
			stmt.setNull(1, java.sql.Types.INTEGER);

			// Execute stmt
			stmt.execute();

			rs = stmt.getResultSet();

			if (rs.next()) {
				current_key_nr = rs.getInt(1);
			} else {
				throw new XEncryptionKeyError("No keys are active in pki_keys.");
			}

			conn_mgr.commit(cn, stmt, rs);
		} finally {
			conn_mgr.cleanup(cn, stmt, rs);
		}
	}

	public String getPanReference(String pan, boolean left_pad) throws Exception {
		return getPanReference(pan, DigestAlgorithm.SHA_1, left_pad);
	}

	public byte[] hash(byte[] bytes) throws Exception {
		return hash(bytes, DigestAlgorithm.SHA_1);
	}

	public String getPanReference(String pan, String digest_algorithm) throws Exception {
		return getPanReference(pan, digest_algorithm, true);
	}

	/**
	 * Encrypts eight zero bytes with the key in a fresh cipher, leaving the shared wrappers
	 * untouched. It returns the last six hex characters of the result as the value that
	 * validateCheckDigits compares.
	 */
	private String generateCheckValue(Key key) throws Exception {
		byte[] string_8_x_hex_00 = new byte[8];

		SecureRandom secure_random = new SecureRandom();

		Cipher triple_des = Cipher.getInstance(TRIPLE_DES, PROVIDER);

		triple_des.init(Cipher.ENCRYPT_MODE, key, alg_params, secure_random);

		byte[] result = triple_des.update(string_8_x_hex_00);

		String check_digits = Convert.toStringHex(result);

		return check_digits.substring(check_digits.length() - 6);
	}

	/**
	 * The PAN is stored as a number, not as text: toHex without padding turns its decimal value
	 * into bytes, and the digit count goes into the format 2 header so decryptPan can restore
	 * leading zeros. Non-numeric input fails with XEncryptionKeyError, and more than 255 digits
	 * fail in encrypt_format2.
	 */
	public String encryptPan(String clear_pan) throws XEncryptionKeyError {
		String encrypted_pan = null;

		byte[] pan_data;

		try {
			pan_data = toHex(clear_pan, false);
		} catch (Exception e) {
			throw new XEncryptionKeyError("Cannot encrypt the current PAN due to a numerical conversion error.", e);
		}

		encrypted_pan = codec.encrypt_format2(pan_data, clear_pan.length(), current_key_nr);

		return encrypted_pan;
	}

	/**
	 * Checks the algorithm name, converts the PAN with toHex, hashes it and returns the two-digit
	 * prefix followed by the hex digest, e.g. 00 plus the SHA-1 hex for SHA_1. A null PAN returns
	 * a fixed constant for the algorithm's family without hashing.
	 */
	public String getPanReference(String pan, String digest_algorithm, boolean left_pad) throws Exception {
		if (pan == null) {
			if (DigestAlgorithm.SHA_1.equals(digest_algorithm) || DigestAlgorithm.HMAC_SHA1.equals(digest_algorithm)) {
				return NULL_PAN_SHA_1_HASH;
			} else if (DigestAlgorithm.SHA_256.equals(digest_algorithm)
					|| DigestAlgorithm.HMAC_SHA256.equals(digest_algorithm)) {
				return NULL_PAN_SHA_256_HASH;
			} else {
				throw new XDigestAlgorithmNotSupported(digest_algorithm);
			}
		}

		String algorithm_indicator = null;

		if (DigestAlgorithm.SHA_1.equals(digest_algorithm)) {
			algorithm_indicator = DigestAlgorithmPrefix.SHA_1;
		} else if (DigestAlgorithm.SHA_256.equals(digest_algorithm)) {
			algorithm_indicator = DigestAlgorithmPrefix.SHA_256;
		} else if (DigestAlgorithm.HMAC_SHA1.equals(digest_algorithm)) {
			algorithm_indicator = DigestAlgorithmPrefix.HMAC_SHA1;
		} else if (DigestAlgorithm.HMAC_SHA256.equals(digest_algorithm)) {
			algorithm_indicator = DigestAlgorithmPrefix.HMAC_SHA256;
		} else {
			throw new XDigestAlgorithmNotSupported(digest_algorithm);
		}

		byte[] bytes = toHex(pan, left_pad);

		byte[] value = hash(bytes, digest_algorithm);

		return algorithm_indicator + Convert.toStringHex(value);
	}

	/**
	 * Sends plain SHA names to hashPlain and HMAC names to hashHmac; any other name throws
	 * XDigestAlgorithmNotSupported.
	 */
	public byte[] hash(byte[] bytes, String digest_algorithm) throws Exception {
		if (DigestAlgorithm.SHA_1.equals(digest_algorithm) || DigestAlgorithm.SHA_256.equals(digest_algorithm)) {
			return hashPlain(bytes, digest_algorithm);
		} else if (DigestAlgorithm.HMAC_SHA1.equals(digest_algorithm)
				|| DigestAlgorithm.HMAC_SHA256.equals(digest_algorithm)) {
			return hashHmac(bytes, digest_algorithm);
		}

		throw new XDigestAlgorithmNotSupported(digest_algorithm);
	}

	/**
	 * Delegates to Codec.decrypt, which reads the key number from the header.
	 */
	public byte[] decrypt(String stripped_data) throws XEncryptionKeyError {
		return codec.decrypt(stripped_data);
	}

	/**
	 * Builds and parses the encrypted string formats. Each encrypt method prefixes the key number
	 * as upper-case hex padded to two digits, so decrypt can fetch the same key later.
	 */
	private class Codec {
		public String encrypt_format1(byte[] data, int key_number) throws XEncryptionKeyError {
			// <key number> | <hexadecimal encrypted data>

			Key key = getKey(key_number);

			byte[] encrypted_data = encryptWith3DES(data, key);

			String encrypted_str = Convert.toStringHex(encrypted_data);

			// Padded to the two hex digits parseHeader reads, e.g. key 5 becomes 05.
			String pre = Integer.toHexString(key_number).toUpperCase();
			pre = Convert.resize(pre, 2, '0', false);

			return pre + encrypted_str;
		}

		Codec() {
			// Empty, but has package visibility
		}

		/**
		 * Example: an original_length of 300 is hex 12c, three digits, so with key 5 the header is
		 * 05H312c, followed by the hex cipher text. The length of the length must fit one hex
		 * digit because parseFormat3 reads exactly one.
		 */
		public String encrypt_format3(byte[] data, int original_length, int key_number) throws XEncryptionKeyError {
			// <key number> | H | <length of length> | <length> | <base16 encrypted data>

			// original_length identifies the length of the clear-text data as
			// it would have been presented in its original form - not in the
			// form taken by data

			String original_length_str = Integer.toHexString(original_length);

			String length_of_original_length_str = Integer.toHexString(original_length_str.length());

			if (length_of_original_length_str.length() > 1) {
				throw new XCryptoOperationFailed("The length of encrypted data cannot be longer than 15 TB.");
			}

			String encrypted_str = encryptToHexString(data, key_number);

			String key_number_str = Integer.toHexString(key_number).toUpperCase();

			key_number_str = Convert.resize(key_number_str, 2, '0', false);

			StringBuffer result = new StringBuffer();

			result.append(key_number_str);
			result.append(_H_3DES_BASE16_WITH_LENGTH_OF_LENGTH_INDICATOR);
			result.append(length_of_original_length_str);
			result.append(original_length_str);
			result.append(encrypted_str);

			return result.toString();
		}

		/**
		 * The key is fetched even when data is empty, so an unavailable key fails before the empty
		 * result is returned.
		 */
		private String encryptToHexString(byte[] data, int key_number) throws XEncryptionKeyError {
			Key key = getKey(key_number);

			if (data == null || data.length == 0) {
				return "";
			}

			return new String(Convert.fromBinDataToHexData(encryptWith3DES(data, key)));
		}

		/**
		 * Example: an original_length of 16 gives 10, so key 10 with that length starts 0AG10,
		 * followed by base32 cipher text. The length field is two hex digits, so anything over 255
		 * is rejected, after the data has already been encrypted.
		 */
		public String encrypt_format2(byte[] data, int original_length, int key_number) throws XEncryptionKeyError {
			// <key number> | G | <length> | <encrypted data>

			// original_length identifies the length of the clear-text data as
			// it would have been presented in its original form - not in the
			// form taken by data

			StringBuffer result = new StringBuffer();

			Key key = getKey(key_number);

			byte[] encrypted_data = encryptWith3DES(data, key);

			String encrypted_str = Convert.fromHexDataToBase32String(encrypted_data);

			String pre = Integer.toHexString(key_number).toUpperCase();
			pre = Convert.resize(pre, 2, '0', false);

			if (original_length <= 255) {
				String length = Integer.toHexString(original_length).toUpperCase();
				length = Convert.resize(length, 2, '0', false);
				result.append(pre);
				result.append(_G_3DES_BASE32_WITH_LENGTH_INDICATOR);
				result.append(length);
				result.append(encrypted_str);
			} else {
				throw new XCryptoOperationFailed("The length of encrypted data cannot be longer than 255 bytes");
			}

			return result.toString();
		}

		/**
		 * Surrounding whitespace is trimmed before parsing. The key is looked up before the empty
		 * check, so even empty data needs a reachable key. Empty cipher text returns an empty
		 * array instead of calling the cipher.
		 */
		public byte[] decrypt(String encrypted_data) throws XEncryptionKeyError {
			encrypted_data = encrypted_data.trim();

			ParsedHeader header_details = ParsedHeader.parseHeader(encrypted_data, true);

			Integer key_number = header_details.key_number;

			if (key_number == null) {
				throw new XCryptoOperationFailed("No key number in the encrypted data.");
			}

			Key key = getKey(key_number.intValue());

			if (key == null) {
				throw new XCryptoOperationFailed("Key " + key_number + " cannot be found.");
			}

			if (header_details.encrypted_part == null || header_details.encrypted_part.length == 0) {
				return new byte[0];
			}

			return decryptWith3DES(header_details.encrypted_part, key);
		}
	}
}
