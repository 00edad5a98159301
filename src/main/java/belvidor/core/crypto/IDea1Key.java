package belvidor.core.crypto;

import java.sql.SQLException;

import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Key handle whose operations can reach the HSM (XCryptoCommsFailure, XCryptoModuleFailure) or the
 * database (SQLException). Most operations also declare XDea1KeyEmpty, so a key holding no value
 * can be refused.
 */
public interface IDea1Key
{

	/**
	 *
	 * @param clearKey
	 * @throws XInputParameterError
	 * @throws XDea1KeyUnknown
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void loadClear(String clearKey) throws XInputParameterError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * Verifies an RTKS confirmation.
	 *
	 * @param data
	 * @param confirmation
	 * @param message
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyUnknown
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws SQLException
	 */
	public boolean rtksVerifyConfirmation(String data, String confirmation, byte[] message) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * Validates an RTKS administrative request.
	 *
	 * @param data			hexadecimal representation of the encrypted report string or PIN
	 * @param message
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyUnknown
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws SQLException
	 */
	public String rtksValidateAdminReq(String data, byte[] message) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * Generates a pin using the IBM 3624 and 4704 algorithms.
	 *
	 * @param pan
	 * @param pinLength
	 * @param pinDigits		required for ibm 3624 algorithms
	 * @param pin			created by this method
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public void generateIbmPin(int pinLength, String pan, char[] pinDigits, char[] pin) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Generate a pin offset using the IBM 3624 or IBM 4704 algorithms.
	 *
	 * @param clearPinData
	 * @param pinLength
	 * @param key
	 * @param pan
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public String generateIbmPinOffset(String clearPinData, int pinLength, IDea1Key key, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Validates a clear or translated PIN using the IBM 3624 or IBM 4704 algorithm.
	 *
	 * @param pin
	 * @param pvk
	 * @param pan
	 * @param pinOffset
	 *
	 * @return true if valid pin
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public boolean verifyIbmPin(String pin, IDea1Key pvk, String pan, String pinOffset) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Returned as a byte, while ICryptoConfig takes an int key_space_id. Widening sign-extends, so
	 * ids up to 127 pass unchanged, but (byte)200 becomes -56.
	 */
	public byte getKeySpaceId();

	/**
	 * Derives a transaction key from the parent key.
	 *
	 * @param parent_key
	 * @param derivation_data
	 * @param transaction_counter
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void deriveTransactionKey(IDea1Key parent_key, String derivation_data, String transaction_counter) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * Generates a random value for this key.
	 *
	 * @throws XDea1KeyUnknown
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void generate() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * Creates a ZMK/ZPK key in the database.
	 *
	 * @param name
	 * @param keySpaceName
	 * @param parentName
	 * @param type
	 * @param subType
	 * @param parity
	 * @param pinBlockFormat
	 * @param keyLength
	 *
	 * @throws XCryptoCommsFailure
	 * @throws XDea1KeyAlreadyExists
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyInvalidPinBlockFormat
	 * @throws XKeySpaceUnknown
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void create(String name, String keySpaceName, String parentName, byte type, byte subType, byte parity, int pinBlockFormat, int keyLength) throws XCryptoCommsFailure, XDea1KeyAlreadyExists, XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown, XBelvidor, SQLException;

	/**
	 * Creates a ZMK/ZPK key in the database.
	 *
	 * @param name
	 * @param keySpaceName
	 * @param parentName
	 * @param type
	 * @param subType
	 * @param parity
	 * @param isTerminalKey
	 * @param keyLength
	 *
	 * @throws XCryptoCommsFailure
	 * @throws XDea1KeyAlreadyExists
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyInvalidPinBlockFormat
	 * @throws XKeySpaceUnknown
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void create(String name, String keySpaceName, String parentName, byte type, byte subType, byte parity, boolean isTerminalKey, int keyLength) throws XCryptoCommsFailure, XDea1KeyAlreadyExists, XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown, XBelvidor, SQLException;

	/**
	 * Calculate authentication data.
	 *
	 * @param message
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public String authenticate(byte[] message) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Generates a PIN using the Visa algorithm.
	 *
	 * @param pan
	 * @param pvki_index
	 * @param pin
	 * @param pv
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public void generateVisaPin(String pan, byte pvki_index, char[] pin, char[] pv) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Generates the specified pin verification value (Visa algorithm A).
	 *
	 * @param pan
	 * @param pvki_index
	 * @param pvk
	 * @param clearPin
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public String generateVisaPvv(String pan, byte pvki_index, IDea1Key pvk, String clearPin) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Decrypts card holder data.
	 *
	 * @param accountNumber
	 * @param dPan
	 * @param dExp_date
	 * @param dSvc_type
	 * @param dCVK1
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public String mstDecryptCardHolderData(String accountNumber, String dPan, String dExp_date, String dSvc_type, String dCVK1) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Translates a PIN block to the given zone key.
	 *
	 * @param iac_encPin
	 * @param pan
	 * @param track_data2
	 * @param expiration_date
	 * @param service_type
	 * @param discretionary_data
	 * @param zoneKey
	 *
	 * @return the encrypted pin block information
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyUnknown
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public String mstTranslatePin(String iac_encPin, String pan, String track_data2, String expiration_date, String service_type, String discretionary_data, IDea1Key zoneKey) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Validates a transaction request without a PIN using RTKS.
	 *
	 * @param rtks_runtime_data
	 * @param message
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyUnknown
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws SQLException
	 */
	public String rtksValidateTranReqWithoutPin(String rtks_runtime_data, byte[] message) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * Translates a PIN block from this key to the destination key.
	 *
	 * @param pin_block
	 * @param destinationKey
	 * @param pan
	 *
	 * @return the new pinblock
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public String translatePin(String pin_block, IDea1Key destinationKey, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Translates a DUKPT pin block to the destination key.
	 *
	 * @param incomingPinBlock
	 * @param incomingKsn
	 * @param destinationKey
	 * @param pan
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public String translateDukptPin(String incomingPinBlock, String incomingKsn, IDea1Key destinationKey, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Translates a DUKPT pin block using the given IPEK.
	 *
	 * @param incomingPinBlock
	 * @param incomingKsn
	 * @param ipekClear
	 * @param pan
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XDea1KeyInvalidPinBlockFormat
	 */
	public String translateDukptPinWithDerivedIpek(String incomingPinBlock, String incomingKsn, IDea1Key ipekClear, String pan) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XDea1KeyInvalidPinBlockFormat;

	/**
	 * Verifies a PIN using the Visa PVV.
	 *
	 * @param clearPin
	 * @param pvk
	 * @param pan
	 * @param pvki_index
	 * @param pvv
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public boolean verifyVisaPin(String clearPin, IDea1Key pvk, String pan, byte pvki_index, String pvv) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Loads this key from smart card key data.
	 *
	 * @param keyData
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyUnknown
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void loadFromSmartCard(String keyData) throws XInputParameterError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * Loads this key from encrypted key data.
	 *
	 * @param keyData
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyUnknown
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void loadEncrypted(String keyData) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * Initialises a DUKPT card.
	 *
	 * @param bdk
	 * @param ipek
	 * @param ksn
	 * @param key
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XBelvidor
	 */
	public boolean initialiseDukptCard(IDea1Key bdk, IDea1Key ipek, String ksn, IDea1Key key) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XBelvidor;

	/**
	 * Copies the given key.
	 *
	 * @param source
	 *
	 * @throws XInputParameterError
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void copy(IDea1Key source) throws XInputParameterError, XBelvidor, SQLException;

	/**
	 * Deletes the key.
	 *
	 * @throws SQLException
	 */
	public void delete() throws SQLException;

	/**
	 * Retrieves a key from the database.
	 *
	 * @param name
	 *
	 * @throws XDea1KeyUnknown
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void get(String name) throws XDea1KeyUnknown, XBelvidor, SQLException;

	/**
	 * Clears the field values so they are now invalid.
	 *
	 * @throws SQLException
	 */
	public void clear() throws SQLException;

	/**
	 * Used to determine whether or not the key object is empty.
	 */
	public boolean isEmpty();

	/**
	 * Closes connections or other resources that may need to be released.
	 */
	public void close();

	/**
	 * The same kind of name that get(String) and create take.
	 */
	public String getName();

	public byte getParity();

	public String getKeySpaceName();

	public int getKeyLength();

	public String getValue();

	/**
	 * Compare against the Type constants, not SubType, since both use small overlapping numbers.
	 */
	public byte getType();

	public String getParentName();

	/**
	 * @throws XDea1KeyInvalidType
	 */
	public byte getPinBlockFormat() throws XDea1KeyInvalidType;

	public String getCheckDigits();

	public boolean isTerminalKey();

	public boolean isSingle();

	/**
	 * Calculates and verifies the CVV/CVV2 of a card.
	 *
	 * @param cvv
	 * @param pan
	 * @param serviceCode
	 * @param expirationDate
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public boolean verifyCvv(String cvv, String pan, ServiceRestrictionCode serviceCode, String expirationDate) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Calculates the CVV/CVV2 of a card.
	 *
	 * @param pan
	 * @param expirationDate
	 * @param serviceCode
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 */
	public String generateCvv(String pan, String expirationDate, ServiceRestrictionCode serviceCode) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure;

	/**
	 * Translates this key for distribution under the given key.
	 *
	 * @param key
	 * @param keyScheme
	 * @param keyType
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XDea1KeyUnknown
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 */
	public void translateForDistribution(IDea1Key key, String[] keyScheme, String[] keyType) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor;

	/**
	 * Here rtks_runtime_data is a byte array, whereas rtksValidateTranReqWithoutPin takes it as a
	 * String. Array parameters such as keyCk can carry values back to the caller, as the char[]
	 * pin of generateIbmPin does.
	 */
	public String rtksValidateTranReqWithPinCi(String pinBlock, IDea1Key keyMst, byte[] rtks_runtime_data, String[] keyCk) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * Loads the root PIN key using the given DEA2 key.
	 *
	 * @param smartCardClearKey
	 * @param key_data
	 *
	 * @throws XInputParameterError
	 * @throws XDea1KeyLengthError
	 * @throws XDea1KeyInvalidType
	 * @throws XDea1KeyEmpty
	 * @throws XDea2KeyEmpty
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void loadRootPinKeyUsingDea2Key(IDea2Key smartCardClearKey, String key_data) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyLengthError, XDea1KeyEmpty, XDea2KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * keyMac is an array, so an implementation can place a result in it for the caller.
	 */
	public String rtksGenerateAuthAndTranRsp(IDea1Key keyMst, String keyData, String haData, String byteData, byte[] message, String[] keyMac) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * The PIN key space is passed as an int id, unlike getKeySpaceId, which returns a byte.
	 */
	public String rtksValidateTranReqWithPinAcq(Track2 track2Data, int pinKeySpaceId, IDea1Key keyMst, byte[] rtks_runtime_data) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * keyMAC is an array, so an implementation can place a result in it for the caller.
	 */
	public String rtksTranslateRspWithAuthFromCi(IDea1Key other, String oldPinBlock, String inMac, boolean overrideZmk, IDea1Key newKey, String newRdValue, byte[] rtks_runtime_data, String[] keyMAC) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException;

	/**
	 * The codes run 0 to 12 without gaps. The create overload taking pinBlockFormat stores one in
	 * the database, so existing codes must not be renumbered.
	 */
	public class PinBlockFormat
	{

		/**
		 * Used for keys that carry no PIN block format. It is also the value of a zero-initialised
		 * byte.
		 */
		public static final byte NOT_APPLICABLE = (byte)0;

		/** This is the standard ANSI X9.8 (ISO-9564) format 0. */
		public static final byte ANSI_X98 = (byte)1;

		/** This is the ISO-9564 format 1. */
		public static final byte ISO_1 = (byte)2;

		/**
		 * These codes are compared as plain byte values, so their numbers matter more than their
		 * names.
		 */
		public static final byte VISA_2 = (byte)3;

		public static final byte VISA_3 = (byte)4;

		public static final byte VISA_4 = (byte)5;

		public static final byte IBM_4704 = (byte)6;

		public static final byte IBM_3621 = (byte)7;

		public static final byte OEM_1 = (byte)8;

		public static final byte ECI_2 = (byte)9;

		public static final byte ECI_3 = (byte)10;

		public static final byte DOCUTEL_1 = (byte)11;

		public static final byte DOCUTEL_3 = (byte)12;

		/**
		 * Package-private constructor; the class only groups constants.
		 */
		PinBlockFormat()
		{
		}

	} // End of public class PinBlockFormat

	/**
	 * Several names share a value: NONE, KEK_NONE and ZONE_KEY are all 0. A stored sub-type byte
	 * therefore cannot be mapped back to one name on its own.
	 */
	public class SubType
	{

		public static final byte NONE = (byte)0;

		public static final byte KEK_NONE = (byte)0;

		/**
		 * The PIN/DATA pairs differ by one: 10/11 and 20/21.
		 */
		public static final byte KEK_PIN = (byte)10;

		public static final byte KEK_DATA = (byte)11;

		public static final byte KEK_ZK_PIN = (byte)20;

		public static final byte KEK_ZK_DATA = (byte)21;

		public static final byte ZONE_KEY = (byte)0;

		/**
		 * The only non-zero value outside the KEK group. It is distinct from ZONE_KEY (0).
		 */
		public static final byte TERMINAL_KEY = (byte)1;

		SubType()
		{
		}

	} // End of public class SubType

	/**
	 * Type codes run 0 to 9. A zero-initialised byte reads as KEK.
	 */
	public class Type
	{

		/** Keys with this type are Key Encryption Keys (KEK). */
		public static final byte KEK = (byte)0;

		public static final byte KWA = (byte)1;

		public static final byte KWP = (byte)2;

		public static final byte KVP = (byte)3;

		public static final byte KST = (byte)4;

		public static final byte KVC = (byte)5;

		/** Keys with this type are Base Derivation Keys (BDK). */
		public static final byte BDK = (byte)6;

		/** Keys with this type are Card Authentication Keys (CAK). */
		public static final byte CAK = (byte)7;

		/**
		 * Codes 8 and 9 are held by these names and still lie below MAX.
		 */
		public static final byte RESERVED5 = (byte)8;

		public static final byte RESERVED6 = (byte)9;

		/**
		 * One above the highest code (RESERVED6 = 9), so valid codes are 0 to MAX - 1.
		 */
		public static final byte MAX = (byte)10;

		Type()
		{
		}

	} // End of public class Type

	/**
	 * ODD is 0, so a zero-initialised parity byte means odd parity, not NONE (2).
	 */
	public class Parity
	{

		public static final byte ODD = (byte)0;

		public static final byte EVEN = (byte)1;

		public static final byte NONE = (byte)2;

		Parity()
		{
		}

	} // End of public class Parity

	/**
	 * These are codes, not bit counts, and they are not in size order: 128 bits is 0, 64 is 1 and
	 * 192 is 2. A zero default therefore means double length.
	 */
	public class KeyLength
	{

		/** Keys with this length are 128 bits long (double length). */
		public static final int DOUBLE_LENGTH_128BIT = 0;

		/** Keys with this length are 64 bits long (single length). */
		public static final int SINGLE_LENGTH_64BIT = 1;

		/** Keys with this length are 192 bits (triple length). */
		public static final int TRIPLE_LENGTH_192BIT = 2;

	} // End of public class KeyLength
}
