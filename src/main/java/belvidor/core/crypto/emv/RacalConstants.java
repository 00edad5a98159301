/*
 * Holds the fixed codes and byte values used to build and parse the text messages sent to the
 * hardware security module, grouped into nested classes by role: message framing, modes, key
 * types, key schemes, error codes, command and response codes, and field settings. In generate() a
 * request is laid out as header, two-character command, mode, key type and key fields, then a
 * trailer byte. The reply starts with the same header, a two-character response code and a
 * two-character error code.
 */
package belvidor.core.crypto.emv;

class RacalConstants {
	public static class Msg {
		/**
		 * Eight characters long, which is what HEADER_LEN records; reply parsing skips HEADER_LEN
		 * bytes, so changing this header without changing HEADER_LEN would shift every parsed
		 * field.
		 */
		public static final String DEFAULT_HEADER = "0000RRRR";
		/**
		 * TRAILER and END_MSG_DELIMETER hold the same byte; generate() writes TRAILER as the last
		 * request byte, and the length then passed to sendAndReceive counts it.
		 */
		public static final byte TRAILER = 0x19;
		public static final byte END_MSG_DELIMETER = 0x19;
		/**
		 * Holds 0x3B, the same byte as Config.PAN_DELIMITER.
		 */
		public static final byte OPTIONAL_DELIMITER = 0x3B;
		public static final int HEADER_LEN = 8;
		public static final byte CHECKVALUE_TYPE_BWCOMPATIBLE = '0';
	}

	public static class Mode {
		/**
		 * Mode values overlap: "0" is both ENCRYPT_UNDER_LMK and VERIFY_ARQC_ONLY, and "1" both
		 * ENCRYPT_UNDER_ZMK and VERIFY_ARQC_GENERATE_ARPC, so a value means something only
		 * together with its command. generate() picks ENCRYPT_UNDER_ZMK when a parent key is
		 * found, then compares against it again to decide whether a second 32-character value, the
		 * key under the parent, follows in the reply.
		 */
		public static final String ENCRYPT_UNDER_LMK = "0";
		public static final String ENCRYPT_UNDER_ZMK = "1";
		public static final String VERIFY_ARQC_ONLY = "0";
		public static final String VERIFY_ARQC_GENERATE_ARPC = "1";
		public static final String GENERATE_ARPC_ONLY = "2";
	}

	public static class KeyType {
		/**
		 * Key types are sent as Integer.toString(type, 16), so CAK goes out as the three
		 * characters "109" and CVK as "402"; hex digits above 9 would be written in lower case.
		 */
		public static final int CAK = 0x109; // EMV Card Authentication Key -
												// (EMV)
		public static final int CVK = 0x402; // Card Verification Key - (ABA)
	}

	/**
	 * DOUBLE is the scheme byte that generate() and importKey() write directly after the parent
	 * key and after the key value. Import and export codes share bytes, IMPORT_DOUBLE and
	 * EXPORT_DOUBLE both 'X', IMPORT_TRIPLE and EXPORT_TRIPLE both 'Y', so the direction comes
	 * from the command, not from this byte.
	 */
	public static class KeyScheme {
		public static final byte NOT_USED = '0';
		public static final byte DOUBLE = 'U';
		public static final byte TRIPLE = 'T';
		public static final byte IMPORT_DOUBLE = 'X';
		public static final byte EXPORT_DOUBLE = 'X';
		public static final byte IMPORT_TRIPLE = 'Y';
		public static final byte EXPORT_TRIPLE = 'Y';
	}

	public static class ErrorCode {
		/**
		 * The error code is the two characters after the response code; anything other than
		 * NO_ERRORS makes generate() and importKey() throw XCryptoModuleFailure before any key
		 * field is read.
		 */
		public static final String NO_ERRORS = "00";
		public static final String VERIFICATION_FAILURE = "01";
	}

	/**
	 * Two-character command codes, copied into a request right after the header.
	 */
	public static class Command {
		public static final String IMPORT_KEY = "A6";
		public static final String EXPORT_KEY = "A8";
		public static final String GENERATE_KEY = "A0";
		public static final String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GC";
		public static final String GENERATE_ZONE_PIN_KEY = "IA";
		public static final String GENERATE_ZONE_AUTH_KEY = "FI";
		public static final String GENERATE_PIN_VER_KEYS = "FG";
		public static final String GENERATE_CARD_VER_KEYS = "AS";
		public static final String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AU";
		public static final String TRANSLATE_CARD_VER_KEYS = "AW";
		public static final String TRANSLATE_ZONE_PIN_KEY = "FA";
		public static final String TRANSLATE_ZONE_AUTH_KEY = "FK";
		public static final String TRANSLATE_TMK_TPK_PVK = "FC";
		public static final String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FE";
		public static final String TRANSLATE_TERMINAL_AUTH_KEY = "MI";

		public static final String GENERATE_TMK_TPK_PVK = "HC";
		public static final String GENERATE_IBM_PIN = "EE";
		public static final String GENERATE_IBM_PIN_OFFSET = "DE";
		public static final String GENERATE_VISA_PVV = "DG";

		public static final String GENERATE_MAC = "MA";
		public static final String GENERATE_MAB = "MQ"; // generate authenticator
		public static final String TRANSLATE_ZONE_PIN = "CC";
		public static final String TRANSLATE_TERM_PIN = "CA";
		public static final String VERIFY_IBM_ZONE_PIN = "EA";
		public static final String VERIFY_VISA_ZONE_PIN = "EC";
		public static final String VERIFY_IBM_TERM_PIN = "DA";
		public static final String VERIFY_VISA_TERM_PIN = "DC";
		public static final String GENERATE_PIN = "JA"; // generate PIN from clear PIN block
		public static final String DECRYPT_PIN = "NG";
		public static final String GENERATE_CVV = "CW";
		public static final String VERIFY_CVV = "CY";

		public static final String TRANSLATE_ZONE_PIN_TO_LMK = "JE";
		public static final String TRANSLATE_TERM_PIN_TO_LMK = "JC";

		// RKS
		public static final String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RI"; // Transaction request with PIN Acquisition
		public static final String RTKS_TRAN_REQ_WITHOUT_PIN = "RK"; // Transaction request without PIN
		public static final String RTKS_TRAN_REQ_WITH_PIN_CI = "RU"; // Transaction request with PIN Change/Unblock
		public static final String RTKS_TRANSLATE_KEYVAL = "RW"; // Translate Key Value
		public static final String RTKS_ADMIN_REQ = "RM"; // Admin request
		public static final String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RO"; // Translate Response with Authorisation
		public static final String RTKS_GEN_AUTH_AND_TRAN_RSP = "RQ"; // Authorisation and Transaction Response
		public static final String RTKS_CONFIRMATION = "RS"; // "Dummy" RKS confirmation

		// MST (Magnetic Stripe Transactions)
		public static final String MST_TRANSLATE_ZK_TO_LMK = "BY"; // Translate Zone Key TO LMK
		public static final String MST_TRANSLATE_PIN_TO_ZPK = "SC"; // Translate PIN to ZPK-encryption
		public static final String MST_DECRYPT_CARDHOLDER_DATA = "SE";

		// DUKPT
		public static final String DUKPT_TRANSLATE_PIN_FROM_BDK = "CI";
		public static final String DUKPT_GENERATE_BDK = "BI";
		public static final String DUKPT_TRANSLATE_BDK_TO_ZMK = "DY";
		public static final String DUKPT_TRANSLATE_BDK = "DW";

		// EMV
		public static final String VERIFY_ARQC_GENERATE_ARPC = "KQ";
	}

	public static class Config {
		public static final String MAX_PIN_LEN = "12";
		public static final int ENCRYPTED_PIN_LEN = 13;
		/**
		 * Matches the 32 characters that generate() and importKey() read for each encrypted
		 * double-length key in a reply.
		 */
		public static final int ZMK_LEN = 32;
		public static final byte SINGLE_LEN = '0';
		public static final byte DOUBLE_LEN = '1';
		public static final byte RACAL_ZAK = '1';
		public static final byte MAC_BLOCK_ONLY_ONE = '0';
		public static final byte PAN_DELIMITER = 0x3B;
		public static final byte AUTH_PARAM_ENCRYPTED_UNDER_LMK = 'L';
		public static final byte ZONE_KEY_TYPE_ZK_PIN = '0';
		public static final byte ZONE_KEY_TYPE_ZK_DATA = '1';
	}

	/**
	 * Each reply code is its command code with the second letter moved one step on, for example
	 * GENERATE_KEY "A0" is answered by "A1", IMPORT_KEY "A6" by "A7" and DUKPT_TRANSLATE_BDK "DW"
	 * by "DX".
	 */
	public static class Response {
		public static final String IMPORT_KEY = "A7";
		public static final String EXPORT_KEY = "A9";
		public static final String GENERATE_KEY = "A1";
		public static final String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GD";
		public static final String GENERATE_ZONE_PIN_KEY = "IB";
		public static final String GENERATE_ZONE_AUTH_KEY = "FJ";
		public static final String GENERATE_PIN_VER_KEYS = "FH";
		public static final String GENERATE_CARD_VER_KEYS = "AT";
		public static final String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AV";
		public static final String TRANSLATE_CARD_VER_KEYS = "AX";
		public static final String TRANSLATE_ZONE_PIN_KEY = "FB";
		public static final String TRANSLATE_ZONE_AUTH_KEY = "FL";
		public static final String TRANSLATE_TMK_TPK_PVK = "FD";
		public static final String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FF";
		public static final String TRANSLATE_TERMINAL_AUTH_KEY = "MJ";

		public static final String GENERATE_TMK_TPK_PVK = "HD";
		public static final String GENERATE_IBM_PIN = "EF";
		public static final String GENERATE_IBM_PIN_OFFSET = "DF";
		public static final String GENERATE_VISA_PVV = "DH";

		public static final String GENERATE_MAC = "MB";
		public static final String GENERATE_MAB = "MR"; // generate authenticator
		public static final String TRANSLATE_ZONE_PIN = "CD";
		public static final String TRANSLATE_TERM_PIN = "CB";
		public static final String VERIFY_IBM_ZONE_PIN = "EB";
		public static final String VERIFY_VISA_ZONE_PIN = "ED";
		public static final String VERIFY_IBM_TERM_PIN = "DB";
		public static final String VERIFY_VISA_TERM_PIN = "DD";
		public static final String GENERATE_PIN = "JB"; // generate PIN from clear PIN block
		public static final String DECRYPT_PIN = "NH";
		public static final String GENERATE_CVV = "CX";
		public static final String VERIFY_CVV = "CZ";

		public static final String TRANSLATE_ZONE_PIN_TO_LMK = "JF";
		public static final String TRANSLATE_TERM_PIN_TO_LMK = "JD";

		// RKS
		public static final String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RJ"; // Transaction request with PIN Acquisition
		public static final String RTKS_TRAN_REQ_WITHOUT_PIN = "RL"; // Transaction request without PIN
		public static final String RTKS_TRAN_REQ_WITH_PIN_CI = "RV"; // Transaction request with PIN Change/Unblock
		public static final String RTKS_TRANSLATE_KEYVAL = "RX"; // Translate Key Value
		public static final String RTKS_ADMIN_REQ = "RN"; // Admin request
		public static final String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RP"; // Translate Response with Authorisation and
																			// Change Info
		public static final String RTKS_GEN_AUTH_AND_TRAN_RSP = "RR"; // Authorisation and Transaction Response
		public static final String RTKS_CONFIRMATION = "RT"; // "Dummy" RKS confirmation

		// MST (Magnetic Stripe Transactions)
		public static final String MST_TRANSLATE_ZK_TO_LMK = "BZ"; // Translate Zone Key TO LMK
		public static final String MST_TRANSLATE_PIN_TO_ZPK = "SD"; // Translate PIN to ZPK-encryption
		public static final String MST_DECRYPT_CARDHOLDER_DATA = "SF";

		// DUKPT
		public static final String DUKPT_TRANSLATE_PIN_FROM_BDK = "CJ";
		public static final String DUKPT_GENERATE_BDK = "BJ";
		public static final String DUKPT_TRANSLATE_BDK_TO_ZMK = "DZ";
		public static final String DUKPT_TRANSLATE_BDK = "DX";
	}
}
