/*
 * Keeps one DEA key record in the database through the crypto_dea1_keys_* stored procedures and
 * runs key generation, key import, PIN translation and verification, card value checks and MACs
 * for it on a security module reached over UDP. Each instance owns a DatagramSocket opened in the
 * constructor. The crypto methods check type, length and empty flags that create or get load from
 * the database. Every module call builds an ASCII request of the form <code#field#...#> in a byte
 * buffer pre-filled with '0', sends it with HsmUtils.rpc and parses the reply from the same
 * buffer; a first field that differs from the matching Response code is treated as an error
 * carrying a field and a detail code. Changes to key material are written back with dbUpdate, and
 * several interface methods only throw XCryptoModuleFailure with code 98.
 */
package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Implements IDea1Key for one stored key. The fields below match, in order, the thirteen columns
 * that dbGet reads and that dbInsert and dbUpdate write.
 */
final class AtallaDea1Key implements IDea1Key {

   private IClientEndpoint endpoint;
   private String name;
   /**
    * Name of the key whose value_under_ksk is sent as the wrapping key by generate and
    * loadEncrypted; copy requires source and destination to match on it.
    */
   private String parent_name;
   /**
    * Key type code. create accepts only 0 to 3, but the crypto methods also test for 5
    * (generateCvv, verifyCvv) and 6 (translateDukptPinWithDerivedIpek), so such keys can only come
    * from rows read by dbGet.
    */
   private byte type;
   private byte parity;
   /**
    * Hex check value: eight zeros while the key is empty, otherwise the module's reply field
    * padded with zeros by generate or loadEncrypted.
    */
   private String check_value;
   /**
    * True for a single-length key. create always sets it to true, so the double-length keys that
    * verifyVisaPin, generateVisaPvv, the card value methods and translateDukptPinWithDerivedIpek
    * need come only from stored rows.
    */
   private boolean single;
   /**
    * True until generate or loadEncrypted stores key material; clear sets it back. Most crypto
    * methods refuse empty keys with XDea1KeyEmpty.
    */
   private boolean empty;
   /**
    * Internal pin block format. Only type 2 keys carry one; findAtallaPinBlockFormat maps it to
    * the module's code, and other types store 0.
    */
   private byte pin_block_format;
   /**
    * Hex key value that goes into requests. The first 16 characters are one field for a
    * single-length key; a double-length key is sent either as two 16-character halves or, in
    * translateDukptPinWithDerivedIpek, as all 32 characters in one field.
    */
   private String value_under_ksk;
   /**
    * The value getValue returns: the caller's key_under_parent after loadEncrypted, a reply field
    * after generate, zeros while empty.
    */
   private String value_under_parent;
   /**
    * Sixteen characters after generate or loadEncrypted: check_value followed by eight zeros.
    */
   private String check_digits;
   private String key_space_name;
   /**
    * Read from column 13 by dbGet, or taken from the key space in create; copy compares it between
    * the two keys.
    */
   private byte key_space_id;
   /**
    * Loaded by create or get. generate and loadEncrypted cast it to AtallaKeySpace to read the
    * variant set and variants, so one of those two must have run first.
    */
   private IKeySpace key_space;

   /**
    * Owned by this instance. It is opened in the constructor with a 5 second receive timeout and
    * released by close, delete or finalize.
    */
   private DatagramSocket socket = null;
   /**
    * Module host address, resolved once from CryptoModule.server_name in the constructor and used
    * for every rpc call.
    */
   private InetAddress address = null;

   static {
      // Runs once when the class is initialised and records this implementation's device name in
      // the shared CryptoModule.hsm_device field.
      CryptoModule.hsm_device = "ATALLA";
   }

   /**
    * Removes this key's row by name through crypto_dea1_keys_delete, using the same retry pattern
    * as dbUpdate. Fields in memory are left unchanged; delete closes the socket afterwards.
    */
   private void dbDelete() throws SQLException {
      // Attempts are limited by the OLTP retry count from SystemProperties. Each SQLException goes
      // to r_mgr.handleException instead of straight to the caller.
      JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(
            SystemProperties.getOLTPQueryRetryCount());
      Connection cn = null;
      CallableStatement stmt = null;

      while (r_mgr.shouldAttemptProcessing()) {
         try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call crypto_dea1_keys_delete (?)}");

            stmt.setString(1, name);

            stmt.execute();

            // The commit sits inside the try, so a failed commit is also handed to the retry
            // manager. The cleanup in finally runs after every attempt, whether it succeeded or
            // not.
            JdbcUtils.commitAndClose(cn, stmt);
         } catch (SQLException sql) {
            r_mgr.handleException(sql);
         } finally {
            JdbcUtils.cleanup(cn, stmt);
         }
      }
   }

   /**
    * Module pin block format codes returned by findAtallaPinBlockFormat: internal format 1 maps to
    * '1', formats 4 and 8 map to '3', and format 6 maps to '4'.
    */
   private static final byte PinBlockFormat_ANSI = '1';

   /**
    * When translatePin's source format maps to this code, the request gets one extra field holding
    * the first character of the source additional data.
    */
   private static final byte PinBlockFormat_PINPAD_DOCUTEL = '3';

   private static final byte PinBlockFormat_IBM_ENCRYPTING_PINPAD = '4';

   /**
    * Framing bytes. Every request and every reply starts with '<', separates fields with '#' and
    * ends with '>', and replies are split by searching for '#' with indexOf.
    */
   private static final byte Msg_MSG_START_DELIMITER = '<';

   private static final byte Msg_FLD_DELIMITER = '#';

   private static final byte Msg_MSG_END_DELIMITER = '>';

   /**
    * Sent by authenticate in the field after the key. The reply's first field must also start with
    * '1', or authenticate throws with code 99.
    */
   private static final byte Msg_MAC_INDICATOR_32 = '1';

   private static final byte Msg_MAC_BIN_DATA = 'B';

   /**
    * Status characters in replies. 'Y' passes; in the verify methods 'L' becomes XPinLengthError
    * and 'S' becomes XCryptoAtallaSanityCheckFailure. translatePin compares against string
    * literals with the same values.
    */
   private static final byte Msg_SANITY_CHECK_YES = 'Y';

   private static final byte Msg_SANITY_CHECK_NO = 'N';

   private static final byte Msg_SANITY_CHECK_LENGTH = 'L';

   private static final byte Msg_SANITY_CHECK_INVALID_CHAR = 'S';

   private static final byte Msg_PINBLOCK_IBM = '2';

   /**
    * Method codes placed right after the command code: '2' for verifyIbmPin and
    * generateIbmPinOffset, '3' for verifyVisaPin and generateVisaPvv.
    */
   private static final byte Msg_PINVER_IBM = '2';

   /**
    * Also compared with the mapped pin block format to decide whether the extra data field is
    * sent. This works because its value '3' equals PinBlockFormat_PINPAD_DOCUTEL, so the field
    * appears for internal formats 4 and 8.
    */
   private static final byte Msg_PINVER_VISA = '3';

   /**
    * Pad character field in the offset requests. It is also what findAtallaPinBlockFormat returns
    * for unsupported formats, which is why the verify and generate methods refuse a mapped format
    * equal to it.
    */
   private static final byte Msg_PADCR_IBM = '0';

   private static final byte Msg_PADCR_W = 'W';

   private static final byte Msg_VERIFICATON_YES = 'Y';

   private static final byte Msg_CHECK_DIGIT_METHOD_ZEROS = 'S';

   /**
    * Algorithm field sent first in the generateCvv and verifyCvv requests.
    */
   private static final byte Msg_CVV_CVC_ALGORITHM_ID = '3';

   /**
    * Translation type fields for command 33. translatePin sends Msg_TRNS_ANSI_TO_PINPADC for
    * format 1 to format 8 and Msg_TRNS_PINPADC_TO_PINPADC for format 8 to format 8.
    */
   private static final String Msg_TRNS_ANSI_TO_PINPADC = "13";

   private static final String Msg_TRNS_PINPADC_TO_PINPADC = "33";

   /**
    * Each B_NB_ count is half its H_NB_ partner. H_NB_ sets the length of the zero strings stored
    * for an empty key; B_NB_ is how many characters of a value fill one request field, which is a
    * whole single-length key or one half of a double-length key.
    */
   private static final byte B_NB_VAL_UNDER_KSK = 16;

   private static final byte B_NB_VAL_UNDER_PARENT = 16;

   private static final byte B_NB_CHECK_DIGITS = 8;

   private static final byte B_NB_CHECK_VALUE = 4;

   private static final byte H_NB_VAL_UNDER_KSK = 32;

   private static final byte H_NB_VAL_UNDER_PARENT = 32;

   private static final byte H_NB_CHECK_DIGITS = 16;

   private static final byte H_NB_CHECK_VALUE = 8;


   /**
    * Request codes written right after '<'. Most have two characters, GENERATE_MAC_OR_DATA_ENC_KEY
    * has three and GET_SERIAL_NR four, so each request copies exactly as many characters as its
    * code has.
    */
   protected static final class Command {
      static final String GENERATE_WORKING_KEY = "10";
      static final String TRANSLATE_WORKING_KEY_FS = "13";
      static final String GENERATE_VISA_WORKING_KEY = "18";
      static final String TRANSLATE_COMMS_KEY_FS = "19";
      static final String GENERATE_MAC = "98";
      static final String TRANSLATE_PIN_ANSI = "31";
      static final String TRANSLATE_PIN = "33";
      static final String VERIFY_PIN = "32";

      private static final String GENERATE_CHECK_DIGITS = "7E";

      private static final String GET_SERIAL_NR = "1214";

      static final String GENERATE_CVV = "5D";

      static final String VERIFY_CVV = "5E";

      static final String PIN_CHANGE = "37";

      static final String GENERATE_MAC_OR_DATA_ENC_KEY = "11D";

      public Command() {
      }
   }

   /**
    * Expected reply codes. Each is the request code with its first character raised by one: "10"
    * is answered by "20", "98" by "A8" and "11D" by "21D". Every method compares the reply's first
    * field with one of these.
    */
   protected static class Response {
      static final String GENERATE_WORKING_KEY = "20";
      static final String TRANSLATE_WORKING_KEY_FS = "23";
      static final String GENERATE_VISA_WORKING_KEY = "28";
      static final String TRANSLATE_COMMS_KEY_FS = "29";
      static final String GENERATE_MAC = "A8";
      static final String TRANSLATE_PIN_ANSI = "41";
      static final String TRANSLATE_PIN = "43";
      static final String VERIFY_PIN = "42";

      private static final String GENERATE_CHECK_DIGITS = "8E";

      private static final String GET_SERIAL_NR = "2214";

      static final String GENERATE_CVV = "6D";

      static final String VERIFY_CVV = "6E";

      static final String PIN_CHANGE = "47";

      static final String GENERATE_MAC_OR_DATA_ENC_KEY = "21D";

      public Response() {
      }
   }

   /**
    * Fills the buffer with 0x30, the ASCII '0'. Bytes after the end of a request, and any slot
    * skipped without being written, therefore read as zeros.
    */
   private static void clearArray(byte[] array) {
      int nb = array.length;

      for (int i = 0; i < nb; i++)
         array[i] = 0x30;
   }

   /**
    * Writes '#' at len and returns the next free index. Every request builder threads len through
    * these calls, so the returned value must be assigned back each time.
    */
   private static int addFldDelimiter(byte[] msg, int len) {
      msg[len] = Msg_FLD_DELIMITER;
      len++;
      return len;
   }

   /**
    * Builds the 16-character source additional data for a pin block from the pan. A null pan or an
    * unlisted format gives sixteen zeros. Format 1 places up to 12 digits ending just before the
    * last pan digit after four zeros; format 5 places the first up to 12 digits there; both are
    * padded on the right to 16. Formats 7 and 8 give F followed by fifteen zeros.
    */
   private static String buildVerifySrcAddData(String pan, int pin_block_format) {
      int nb = 0;
      String default_data = "0000000000000000";
      String src_additional_data = default_data;

      if (pan == null)
         return src_additional_data;

      switch (pin_block_format) {
      case 1:
         // For pan 4000123456789010, nb is 12 and the digits taken are indices 3 to 14, giving
         // 0000012345678901. A 10-digit pan gives nb 9 and three trailing zeros.
         nb = pan.length() - 1 >= 12 ? 12 : pan.length() - 1;
         src_additional_data = new StringBuffer().append(
               default_data.substring(0, 4)).append(
               pan.substring(pan.length() - 1 - nb, pan.length() - 1))
               .append(default_data.substring(0, 16 - (4 + nb))).toString();
         break;

      case 5:
         // For the same pan, the first twelve digits give 0000400012345678.
         nb = pan.length() >= 12 ? 12 : pan.length();

         src_additional_data = new StringBuffer().append(
               default_data.substring(0, 4)).append(pan.substring(0, nb))
               .append(default_data.substring(0, 16 - (4 + nb))).toString();
         break;

      case 7:
      case 8:
         src_additional_data = new StringBuffer().append("F").append(
               default_data.substring(0, 15)).toString();
         break;
      default:
         break;
      }
      return src_additional_data;
   }

   /**
    * Right-aligns up to the last 16 pan digits in a field of 16 zeros. A 13-digit pan
    * 4000123456789 gives 0004000123456789. Callers send characters 3 to 14, or 4 to 14, of the
    * result.
    */
   private static String buildVerifyDstAddData(String pan) {
      int nb = 0;
      String default_data = "0000000000000000";
      String dst_additional_data = default_data;

      if (pan == null)
         return dst_additional_data;

      nb = pan.length() >= 16 ? 16 : pan.length();

      dst_additional_data = new StringBuffer().append(
            default_data.substring(0, 16 - nb)).append(
            pan.substring(pan.length() - nb, pan.length())).toString();
      return dst_additional_data;
   }

   /**
    * Same as buildVerifySrcAddData except for format 1, which right-aligns the digits instead of
    * placing them after four zeros. For a 16-digit pan both give 0000 plus 12 digits; for a
    * 10-digit pan this one gives seven leading zeros and no trailing ones.
    */
   private static String buildTranslationSrcAddData(String pan,
         int pin_block_format) {
      int nb = 0;
      String default_data = "0000000000000000";
      String src_additional_data = default_data;

      if (pan == null)
         return src_additional_data;

      switch (pin_block_format) {
      case 1:
         nb = pan.length() - 1 >= 12 ? 12 : pan.length() - 1;
         src_additional_data = new StringBuffer().append(
               default_data.substring(0, 16 - nb)).append(
               pan.substring(pan.length() - 1 - nb, pan.length() - 1))
               .toString();
         break;

      case 5:
         nb = pan.length() >= 12 ? 12 : pan.length();

         src_additional_data = new StringBuffer().append(
               default_data.substring(0, 4)).append(pan.substring(0, nb))
               .append(default_data.substring(0, 16 - (4 + nb))).toString();
         break;

      case 7:
      case 8:
         src_additional_data = new StringBuffer().append("F").append(
               default_data.substring(0, 15)).toString();
         break;
      default:
         break;
      }
      return src_additional_data;
   }

   /**
    * Destination counterpart. Formats 1, 5, 7 and 8 follow buildTranslationSrcAddData; format 3
    * gives 9 plus fifteen zeros, and format 4 gives eleven F characters plus five zeros.
    */
   private static String buildTranslationDstAddData(String pan,
         int pin_block_format) {
      int nb = 0;
      String default_data = "0000000000000000";
      String dst_additional_data = default_data;

      if (pan == null)
         return dst_additional_data;

      switch (pin_block_format) {
      case 1:
         nb = pan.length() - 1 >= 12 ? 12 : pan.length() - 1;
         dst_additional_data = new StringBuffer().append(
               default_data.substring(0, 16 - nb)).append(
               pan.substring(pan.length() - 1 - nb, pan.length() - 1))
               .toString();
         break;

      case 3:
         dst_additional_data = new StringBuffer().append("9").append(
               default_data.substring(0, 15)).toString();
         break;
      case 4:
         dst_additional_data = new StringBuffer().append("FFFFFFFFFFF").append(
               default_data.substring(0, 5)).toString();
         break;
      case 5:
         nb = pan.length() >= 12 ? 12 : pan.length();

         dst_additional_data = new StringBuffer().append(
               default_data.substring(0, 4)).append(pan.substring(0, nb))
               .append(default_data.substring(0, 16 - (4 + nb))).toString();
         break;
      case 7:
      case 8:
         dst_additional_data = new StringBuffer().append("F").append(
               default_data.substring(0, 15)).toString();
         break;
      default:
         break;
      }
      return dst_additional_data;
   }

   /**
    * Registers a new, empty key under name and inserts its row. It throws if the name is already
    * stored, if type is outside 0 to 3, if a type 2 key has a pin block format other than 1, 4, 6
    * or 8, or if loading the key space fails; in each of these cases no row is written. Key
    * material stays as zero strings until generate or loadEncrypted fills it.
    */
   public void create(String name, String key_space_name, String parent_name,
         byte type, byte parity, byte pin_block_format, 
         boolean single_length, int key_sub_type)
         throws XCryptoCommsFailure, XDea1KeyAlreadyExists,
         XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat,
         XKeySpaceUnknown, XBelvidor, SQLException {

      // dbGet reads into this object's fields, so a row that already exists overwrites them before
      // the exception is thrown.
      if (dbGet(name))
         throw new XDea1KeyAlreadyExists(name);

      this.name = name;
      this.parent_name = parent_name;

      if (type < 0 || type > 3)
         throw new XDea1KeyInvalidType(name, type);

      this.type = type;
      this.parity = parity;
      // Keys made here are always single length; double-length keys come only from rows read by
      // dbGet.
      this.single = true;

      // Only type 2 keeps a pin block format. Every other type stores 0, and getPinBlockFormat
      // refuses to return it for them.
      if (this.type == 2) {
         switch (pin_block_format) {
         case 1:
         case 8:
         case 4:
         case 6:
            this.pin_block_format = pin_block_format;
            break;
         default:
            throw new XDea1KeyInvalidPinBlockFormat(name, pin_block_format);
         }
      } else
         this.pin_block_format = 0;

      // The key space lookup runs before dbInsert, so an exception from it leaves no row behind.
      this.key_space = new AtallaKeySpace();
      this.key_space.get(key_space_name);

      this.key_space_name = key_space_name;
      this.key_space_id = this.key_space.getId();

      this.empty = true;
      this.check_value = HsmUtils.zeroString(H_NB_CHECK_VALUE);
      this.value_under_ksk = HsmUtils.zeroString(H_NB_VAL_UNDER_KSK);
      this.value_under_parent = HsmUtils.zeroString(H_NB_VAL_UNDER_PARENT);
      this.check_digits = HsmUtils.zeroString(H_NB_CHECK_DIGITS);

      dbInsert();
   }

   /**
    * Same steps as the other create overload, taking an int length argument in place of the
    * boolean. Both end in a single dbInsert of an empty single-length key.
    */
   public void create(String name, String key_space_name, String parent_name,
         byte type, byte parity, byte pin_block_format, int key_length,
         int key_sub_type) throws XCryptoCommsFailure,
         XDea1KeyAlreadyExists, XDea1KeyInvalidType,
         XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown, XBelvidor,
         SQLException {

      if (dbGet(name))
         throw new XDea1KeyAlreadyExists(name);

      this.name = name;
      this.parent_name = parent_name;

      if (type < 0 || type > 3)
         throw new XDea1KeyInvalidType(name, type);

      this.type = type;
      this.parity = parity;
      this.single = true;

      if (this.type == 2) {
         switch (pin_block_format) {
         case 1:
         case 8:
         case 4:
         case 6:
            this.pin_block_format = pin_block_format;
            break;
         default:
            throw new XDea1KeyInvalidPinBlockFormat(name, pin_block_format);
         }
      } else
         this.pin_block_format = 0;

      this.key_space = new AtallaKeySpace();
      this.key_space.get(key_space_name);

      this.key_space_name = key_space_name;
      this.key_space_id = this.key_space.getId();

      this.empty = true;
      this.check_value = HsmUtils.zeroString(H_NB_CHECK_VALUE);
      this.value_under_ksk = HsmUtils.zeroString(H_NB_VAL_UNDER_KSK);
      this.value_under_parent = HsmUtils.zeroString(H_NB_VAL_UNDER_PARENT);
      this.check_digits = HsmUtils.zeroString(H_NB_CHECK_DIGITS);

      dbInsert();
   }

   /**
    * Loads the row for name into this object, then loads its key space by the stored
    * key_space_name. generate and loadEncrypted read parent keys this way, through temporary
    * instances.
    */
   public void get(String name) throws XDea1KeyUnknown, XKeySpaceUnknown,
         XBelvidor, SQLException {

      if (!dbGet(name))
         throw new XDea1KeyUnknown(name);

      this.key_space = new AtallaKeySpace();
      this.key_space.get(this.key_space_name);
   }

   /**
    * Opens a UDP socket with a 5000 ms receive timeout and resolves CryptoModule.server_name. A
    * failure in either step becomes XCryptoCommsFailure carrying the exception's message, or its
    * toString when the message is null. No database work happens here, so the fields keep their
    * defaults until create or get runs.
    */
   public AtallaDea1Key() throws XCryptoCommsFailure {
      try {
         socket = new DatagramSocket();
         socket.setSoTimeout(5000);
         address = InetAddress.getByName(CryptoModule.server_name);
      } catch (SocketException e) {
         throw new XCryptoCommsFailure(
               e.getMessage() == null ? e.toString() : e.getMessage());
      } catch (UnknownHostException e) {
         throw new XCryptoCommsFailure(
               e.getMessage() == null ? e.toString() : e.getMessage());
      }

   }

   /**
    * Re-encrypts a 16-character pin block from this key to dst_kwp, using additional data built
    * from the pan. Both keys must be loaded, single-length and of type 2. The pair of pin block
    * formats selects one of three request layouts, and any other pair is refused with code 98
    * before the module is contacted. Returns the translated pin block from the reply.
    */
   @Override
   public String translatePin(String pin, IDea1Key dst_kwp, String pan)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
         XPinLengthError, XCryptoModuleFailure,
         XCryptoAtallaSanityCheckFailure {
      // dst_kwp must be an AtallaDea1Key: the cast fails otherwise, and its private fields are
      // read directly below.
      AtallaDea1Key atalla_kwp = (AtallaDea1Key) dst_kwp;
      String dest_pin = null;
      byte[] crypto_msg = new byte[100];
      int len = 0;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.translatePin", "pin",
               pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.translatePin", "pan",
               pan);

      if (this.type != 2)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kwp.getType() != 2)
         throw new XDea1KeyInvalidType(atalla_kwp.getName(),
               atalla_kwp.getType());
      if (!atalla_kwp.isSingle())
         throw new XDea1KeyLengthError(atalla_kwp.getName());
      if (atalla_kwp.isEmpty())
         throw new XDea1KeyEmpty(atalla_kwp.getName());

      String command_code;
      String src_additional_data = buildTranslationSrcAddData(pan,
            this.pin_block_format);
      // getPinBlockFormat cannot throw here, because the destination's type has already been
      // checked to be 2.
      String dst_additional_data = buildTranslationDstAddData(pan,
            atalla_kwp.getPinBlockFormat());


      clearArray(crypto_msg);
      // Order matters. This first branch also takes source format 8 with destination 1, so the
      // third branch only ever sees destination 8.
      if ((this.pin_block_format == 1
            || this.pin_block_format == 4
            || this.pin_block_format == 6
            || this.pin_block_format == 8)
            && atalla_kwp.pin_block_format == 1) {

         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.TRANSLATE_PIN_ANSI).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         command_code = Command.TRANSLATE_PIN_ANSI;
         len = addFldDelimiter(crypto_msg, len);
         // Mapped source formats 4 and 8 both give '3' and add the extra one-character field
         // below; format 1 gives '1' and format 6 gives '4'.
         byte pinblock_fmt = findAtallaPinBlockFormat(this.pin_block_format);
         crypto_msg[len] = pinblock_fmt;
         len++;
         len = addFldDelimiter(crypto_msg, len);
         this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         atalla_kwp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
               len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         // The pin block is exactly 16 characters, as checked on entry, so B_NB_VAL_UNDER_KSK also
         // serves as its length here.
         pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         if (pinblock_fmt == PinBlockFormat_PINPAD_DOCUTEL) {
            crypto_msg[len] = (byte) src_additional_data.charAt(0);
            len++;
            len = addFldDelimiter(crypto_msg, len);
         }
         // Characters 4 to 15 of the destination data. For a format 1 destination and pan
         // 4000123456789010 this sends 012345678901. With the optional field, this layout ends at
         // byte 73 of the 100-byte buffer.
         dst_additional_data.getBytes(4, 16, crypto_msg, len);
         len = len + 12;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;
      }

      else if (this.pin_block_format == 1
            && atalla_kwp.pin_block_format == 8) {
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.TRANSLATE_PIN).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         command_code = Command.TRANSLATE_PIN;
         len = addFldDelimiter(crypto_msg, len);
         // Translation type 13 for format 1 to format 8. The destination's first character, F for
         // format 8, is sent, followed by the source pan digits.
         Msg_TRNS_ANSI_TO_PINPADC.getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);
         this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         atalla_kwp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
               len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = (byte) dst_additional_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
         src_additional_data.getBytes(4, 16, crypto_msg, len);
         len = len + 12;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;
      }

      else if (this.pin_block_format == 8
            && atalla_kwp.pin_block_format == 8) {
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.TRANSLATE_PIN).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         command_code = Command.TRANSLATE_PIN;
         len = addFldDelimiter(crypto_msg, len);
         // Format 8 to format 8 needs no pan digits, only the first character of each side's
         // additional data.
         Msg_TRNS_PINPADC_TO_PINPADC.getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);
         this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         atalla_kwp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
               len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = (byte) src_additional_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = (byte) dst_additional_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;
      } else {
         // Format pairs outside the three layouts are refused with code 98, without any traffic to
         // the module.
         throw new XCryptoModuleFailure("Translate Pin", "", 98);
      }

      // rpc sends len bytes. The reply is then read from the same crypto_msg buffer, which all the
      // parsing below relies on.
      HsmUtils.rpc(socket, address, crypto_msg, len);
      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      // The reply begins with '<', so its code lies between index 1 and the first '#'.
      String field = rsp.substring(1, ix1);
      String detail_code;
      // An unexpected code marks an error reply. Its next two fields, the error field and a detail
      // code, are both passed to XCryptoModuleFailure.
      if (!(field.equals(Response.TRANSLATE_PIN_ANSI))
            && !(field.equals(Response.TRANSLATE_PIN))) {
         int ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Translate Pin", command_code, field,
               detail_code);
      }
      // In a good reply, the first field after the code is the new pin block and the second is the
      // status. ix1 still points at the code's delimiter.
      int ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
      int ix3 = rsp.indexOf(Msg_FLD_DELIMITER, ix2 + 1);
      field = rsp.substring(ix2 + 1, ix3);
      if (field.equals("Y")) {
         dest_pin = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
      } else {
         // Status 'L' is reported as a pin length error; any other status except 'Y' becomes a
         // sanity check failure.
         if (field.equals("L"))
            throw new XPinLengthError("Translate Pin", command_code, field);
         throw new XCryptoAtallaSanityCheckFailure("Translate Pin",
               command_code, field);
      }
      return dest_pin;

   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call, without looking at its arguments.
    */
   @Override
   public String translateDukptPin(String key_serial_nr, String pin, IDea1Key dst_kwp, String pan)
         throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
         XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {
      throw new XCryptoModuleFailure("Translate Dukpt Pin", "", 98);
   }

   /**
    * Asks the module whether the pin block under this key matches pin_offset, using the validation
    * data and dec_table from CryptoModule.crypto_config and the verification key kvp. This key
    * must be a loaded single-length type 2 key, and kvp a loaded single-length type 3 key. Returns
    * true for status 'Y' and false for any other status except 'L' and 'S', which throw.
    */
   @Override
   public boolean verifyIbmPin(String pin, IDea1Key kvp, String pan, String pin_offset)
         throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
         XDea1KeyEmpty, XCryptoCommsFailure, XPinLengthError,
         XCryptoModuleFailure, XCryptoAtallaSanityCheckFailure {
      AtallaDea1Key atalla_kvp = (AtallaDea1Key) kvp;
      byte[] crypto_msg = new byte[150];
      int len = 0;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.verifyIbmPin", "pin",
               pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.verifyIbmPin", "pan",
               pan);

      // Offsets of 4 to 12 characters are accepted, because the length is later encoded as a
      // single character.
      if (pin_offset.length() < 4 || pin_offset.length() > 12)
         throw new XInputParameterError("AtallaDea1Key.verifyIbmPin",
               "pin_offset", pin_offset);

      if (this.type != 2)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kvp.type != 3)
         throw new XDea1KeyInvalidType(atalla_kvp.name, atalla_kvp.type);
      if (!atalla_kvp.single)
         throw new XDea1KeyLengthError(atalla_kvp.name);
      if (atalla_kvp.empty)
         throw new XDea1KeyEmpty(atalla_kvp.name);

      // Built from this key's pin_block_format, the format of the incoming pin block. Only the
      // first 16 characters of validation_data and dec_table are sent.
      String src_additional_data = buildVerifySrcAddData(pan, pin_block_format);
      String dst_additional_data = buildVerifyDstAddData(pan);
      String validation_data = CryptoModule.crypto_config.getValidationData(0,
            pan);
      String dec_table = CryptoModule.crypto_config.getDecTable(0);



      clearArray(crypto_msg);

      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.VERIFY_PIN).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      String command_code = Command.VERIFY_PIN;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PINVER_IBM;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      byte pinblock_fmt = findAtallaPinBlockFormat(pin_block_format);

      // An unsupported format maps to '0' and is refused here, wrapped in XCryptoModuleFailure,
      // before rpc is reached.
      if (pinblock_fmt != Msg_PADCR_IBM) {
         crypto_msg[len] = pinblock_fmt;
         len++;
         len = addFldDelimiter(crypto_msg, len);
      } else
         throw new XCryptoModuleFailure(new XDea1KeyInvalidPinBlockFormat(
               kvp.getName(), pin_block_format));

      pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      dec_table.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      pin_offset.getBytes(0, pin_offset.length(), crypto_msg, len);
      len = len + pin_offset.length();
      len = addFldDelimiter(crypto_msg, len);
      validation_data.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PADCR_IBM;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      // Offset length as one character: 4 to 9 become '4' to '9', and 10 to 12 become 'A' to 'C'.
      // A 12-digit offset gives 12 - 10 + 0x41, which is 'C'.
      if (pin_offset.length() >= 10)
         crypto_msg[len] = (byte) (pin_offset.length() - 10 + 0x41);
      else
         crypto_msg[len] = (byte) (pin_offset.length() + 0x30);
      len++;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kvp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
            len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      // Mapped formats 4 and 8 give '3', equal to Msg_PINVER_VISA, and add the first character of
      // the source data as an extra field.
      if (pinblock_fmt == Msg_PINVER_VISA) {
         crypto_msg[len] = (byte) src_additional_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
      }
      // Characters 3 to 14 of the right-aligned pan. For 4000123456789010 that is 012345678901,
      // the twelve digits before the last one.
      dst_additional_data.getBytes(3, 15, crypto_msg, len);
      len = len + 12;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      String detail_code;
      // A good reply carries one status field, and its first character decides the outcome.
      if (field.equals(Response.VERIFY_PIN)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);

         field = rsp.substring(ix1 + 1, ix2);
         byte sanity_check = (byte) field.charAt(0);
         if (sanity_check == Msg_SANITY_CHECK_LENGTH)
            throw new XPinLengthError("Verify IBM Pin", command_code, field);
         else if (sanity_check == Msg_SANITY_CHECK_INVALID_CHAR)
            throw new XCryptoAtallaSanityCheckFailure("Verify IBM Pin",
                  command_code, field);
         else if (sanity_check != Msg_VERIFICATON_YES)
            return false;
         else
            return true;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Verify IBM Pin", command_code, field,
               detail_code);
      }
   }

   /**
    * Verifies the pin block against pvv using a double-length type 3 key. If kvp is a
    * GroupDea1Key, its member at kvp_index (as a decimal string) is used, and a missing member
    * becomes XDea1KeyInvalidVisaPVKI naming the group. This key must be a loaded single-length
    * type 2 key. Statuses are handled as in verifyIbmPin.
    */
   @Override
   public boolean verifyVisaPin(String pin, IDea1Key kvp, String pan,
         byte kvp_index, String pvv) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError,
         XCryptoAtallaSanityCheckFailure, XBelvidor {

      AtallaDea1Key atalla_kvp = null;
      if (kvp instanceof GroupDea1Key) {
         GroupDea1Key gk = null;
         try {
            gk = (GroupDea1Key) kvp;
            atalla_kvp = (AtallaDea1Key) gk.getKeyAtIndex(Integer
                  .toString((int) kvp_index));
         } catch (XDea1KeyUnknown xdkue) {
            throw new XDea1KeyInvalidVisaPVKI(Integer.toString((int) kvp_index),
                  gk.getName());
         }
      } else
         atalla_kvp = (AtallaDea1Key) kvp;

      byte[] crypto_msg = new byte[150];
      int len = 0;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.verifyVisaPin", "pin",
               pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.verifyVisaPin", "pan",
               pan);
      if (pvv.length() != 4)
         throw new XInputParameterError("AtallaDea1Key.verifyVisaPin", "pvv",
               pvv);

      if (this.type != 2)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kvp.type != 3)
         throw new XDea1KeyInvalidType(atalla_kvp.name, atalla_kvp.type);
      // Unlike in verifyIbmPin, the verification key here must be double length, because both of
      // its 16-character halves are sent.
      if (atalla_kvp.single)
         throw new XDea1KeyLengthError(atalla_kvp.name);
      if (atalla_kvp.empty)
         throw new XDea1KeyEmpty(atalla_kvp.name);

      String pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
      String validation_block = buildVerifyDstAddData(pan);



      clearArray(crypto_msg);

      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.VERIFY_PIN).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      String command_code = Command.VERIFY_PIN;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PINVER_VISA;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      byte pinblock_fmt = findAtallaPinBlockFormat(pin_block_format);
      // Unsupported formats map to '0' and are refused before the request is sent.
      if (pinblock_fmt == Msg_PADCR_IBM)
         throw new XDea1KeyInvalidPinBlockFormat(kvp.getName(), pinblock_fmt);
      crypto_msg[len] = pinblock_fmt;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kvp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
            len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      // Second half of the double-length key: characters 16 to 31.
      atalla_kvp.value_under_ksk.getBytes(B_NB_VAL_UNDER_KSK,
            H_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      pvv.getBytes(0, 4, crypto_msg, len);
      len = len + 4;
      len = addFldDelimiter(crypto_msg, len);
      // kvp_index is sent as one digit character, so 0 to 9 give '0' to '9'.
      crypto_msg[len] = (byte) (kvp_index + 0x30);
      len++;
      len = addFldDelimiter(crypto_msg, len);
      // Characters 4 to 14 of the validation block, 11 characters; for pan 4000123456789010 that
      // is 12345678901. The later field sends it again from character 3, 12 characters.
      validation_block.getBytes(4, 15, crypto_msg, len);
      len = len + 11;
      len = addFldDelimiter(crypto_msg, len);

      if (pinblock_fmt == Msg_PINVER_VISA) {

         crypto_msg[len] = (byte) pin_block_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
      }
      validation_block.getBytes(3, 15, crypto_msg, len);
      len = len + 12;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;
      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      String detail_code;
      if (field.equals(Response.VERIFY_PIN)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);

         field = rsp.substring(ix1 + 1, ix2);
         byte sanity_check = (byte) field.charAt(0);
         if (sanity_check == Msg_SANITY_CHECK_LENGTH)
            throw new XPinLengthError("Verify VISA Pin", command_code, field);
         else if (sanity_check == Msg_SANITY_CHECK_INVALID_CHAR)
            throw new XCryptoAtallaSanityCheckFailure("Verify VISA Pin",
                  command_code, field);
         else if (sanity_check != Msg_VERIFICATON_YES)
            return false;
         else
            return true;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Verify VISA Pin", Command.VERIFY_PIN,
               field, detail_code);
      }
   }

   /**
    * Computes a four-character value for the pin block with command 37 and method '3'. It applies
    * the same group lookup and key checks as verifyVisaPin. Returns the second field of a good
    * reply; any other reply code throws with that reply's error and detail fields.
    */
   @Override
   public String generateVisaPvv(String pin, byte kvp_index,
         IDea1Key kvp, String pan) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure {
      AtallaDea1Key atalla_kvp = null;
      if (kvp instanceof GroupDea1Key) {
         GroupDea1Key gk = null;
         try {
            gk = (GroupDea1Key) kvp;
            atalla_kvp = (AtallaDea1Key) gk.getKeyAtIndex(Integer
                  .toString((int) kvp_index));
         } catch (XDea1KeyUnknown xdkue) {
            throw new XDea1KeyInvalidVisaPVKI(Integer.toString((int) kvp_index),
                  gk.getName());
         }
      } else
         atalla_kvp = (AtallaDea1Key) kvp;

      byte[] crypto_msg = new byte[150];
      int len = 0;
      String pvv = null;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.verifyVisaPin", "pin",
               pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.verifyVisaPin", "pan",
               pan);

      if (this.type != 2)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kvp.type != 3)
         throw new XDea1KeyInvalidType(atalla_kvp.name, atalla_kvp.type);
      if (atalla_kvp.single)
         throw new XDea1KeyLengthError(atalla_kvp.name);
      if (atalla_kvp.empty)
         throw new XDea1KeyEmpty(atalla_kvp.name);

      String pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
      String validation_block = buildVerifyDstAddData(pan);



      clearArray(crypto_msg);

      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.PIN_CHANGE).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PINVER_VISA;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      byte pinblock_fmt = findAtallaPinBlockFormat(pin_block_format);
      if (pinblock_fmt == Msg_PADCR_IBM)
         throw new XCryptoModuleFailure(new XDea1KeyInvalidPinBlockFormat(
               kvp.getName(), pin_block_format));
      crypto_msg[len] = pinblock_fmt;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      // A second delimiter straight after the first leaves an empty field between the format and
      // this key.
      len = addFldDelimiter(crypto_msg, len);

      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kvp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
            len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kvp.value_under_ksk.getBytes(B_NB_VAL_UNDER_KSK,
            H_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      // Four '0' characters fill the field where verifyVisaPin places the pvv being checked.
      int i;
      int number_of_zeros = 4;
      for (i = 0; i < number_of_zeros; i++) {
         crypto_msg[len + i] = '0';
      }
      len = len + number_of_zeros;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = (byte) (kvp_index + 0x30);
      len++;
      len = addFldDelimiter(crypto_msg, len);
      validation_block.getBytes(4, 15, crypto_msg, len);
      len = len + 11;
      len = addFldDelimiter(crypto_msg, len);
      // In this layout the pin block comes after the pan data, not right after the format as in
      // verifyVisaPin.
      pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);

      if (pinblock_fmt == Msg_PINVER_VISA) {
         crypto_msg[len] = (byte) pin_block_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
      }
      validation_block.getBytes(3, 15, crypto_msg, len);
      len = len + 12;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      String detail_code;
      // The first field of a good reply is skipped; the value returned is the second field.
      if (field.equals(Response.PIN_CHANGE)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);

         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         pvv = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         return pvv;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Generate VISA PVV",
               Command.PIN_CHANGE, field, detail_code);
      }
   }


   /**
    * Derives an nr_digits-long offset for the pin block. It keeps verifyIbmPin's key rules and
    * most of its layout, but uses command 37, leaves an empty field after the format, puts
    * nr_digits '0' characters where the offset would go, and places the pin block after kvp's key.
    * Returns the second field of a good reply.
    */
   @Override
   public String generateIbmPinOffset(String pin, int nr_digits, IDea1Key kvp, String pan)
         throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
         XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {
      AtallaDea1Key atalla_kvp = (AtallaDea1Key) kvp;
      byte[] crypto_msg = new byte[150];
      int len = 0;
      String pin_offset = null;
      String detail_code = null;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.generateIbmPinOffset",
               "pin", pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.generateIbmPinOffset",
               "pan", pan);

      if (this.type != 2)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kvp.type != 3)
         throw new XDea1KeyInvalidType(atalla_kvp.name, atalla_kvp.type);
      if (!atalla_kvp.single)
         throw new XDea1KeyLengthError(atalla_kvp.name);
      if (atalla_kvp.empty)
         throw new XDea1KeyEmpty(atalla_kvp.name);

      String pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
      String validation_block = buildVerifyDstAddData(pan);
      String validation_data = CryptoModule.crypto_config.getValidationData(0,
            pan);
      String dec_table = CryptoModule.crypto_config.getDecTable(0);



      clearArray(crypto_msg);

      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.PIN_CHANGE).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PINVER_IBM;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      byte pinblock_fmt = findAtallaPinBlockFormat(pin_block_format);
      if (pinblock_fmt == Msg_PADCR_IBM)
         throw new XCryptoModuleFailure(new XDea1KeyInvalidPinBlockFormat(
               kvp.getName(), pin_block_format));
      crypto_msg[len] = pinblock_fmt;
      len++;
      len = addFldDelimiter(crypto_msg, len);

      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      dec_table.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      int i;
      for (i = 0; i < nr_digits; i++) {
         crypto_msg[len + i] = '0';
      }
      len = len + nr_digits;
      len = addFldDelimiter(crypto_msg, len);
      validation_data.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_PADCR_IBM;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      // Same one-character length code as verifyIbmPin: 6 gives '6' and 11 gives 'B'.
      if (nr_digits >= 10)
         crypto_msg[len] = (byte) (nr_digits - 10 + 0x41);
      else
         crypto_msg[len] = (byte) (nr_digits + 0x30);
      len++;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kvp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
            len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      pin.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      if (pinblock_fmt == Msg_PINVER_VISA) {
         crypto_msg[len] = (byte) pin_block_data.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
      }
      validation_block.getBytes(3, 15, crypto_msg, len);
      len = len + 12;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;

      if (field.equals(Response.PIN_CHANGE)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);

         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         pin_offset = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;

         return pin_offset;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Generate IBM Pin Offset",
               Command.PIN_CHANGE, field, detail_code);
      }
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   @Override
   public void generateIbmPin(int nr_digits, String pan,
         char[] pin_offset, char[] pin_in_clear)
         throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
         XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {
      throw new XCryptoModuleFailure("Generate IBM Pin", "", 98);
   }

   /**
    * Translates a pin block from this key, which must be a loaded double-length type 6 key, to
    * dst_kwp, a loaded single-length type 2 key, passing key_serial_nr along. Sends command 31
    * with format '7', all 32 characters of this key, pan digits chosen as for source format 1, the
    * first 16 characters of key_serial_nr and a final field holding 1. A status other than 'Y' is
    * wrapped in XCryptoModuleFailure.
    */
   public String translateDukptPinWithDerivedIpek(String key_serial_nr,
         String pin, IDea1Key dst_kwp, String pan)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
         XCryptoModuleFailure, XDea1KeyInvalidPinBlockFormat {
      AtallaDea1Key atalla_kwp = (AtallaDea1Key) dst_kwp;
      String dest_pin = null;
      // The request takes 106 bytes, which is more than the 100-byte buffer used by translatePin.
      byte[] crypto_msg = new byte[200];
      int len = 0;

      if (pin.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.translatePin", "pin",
               pin);
      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.translatePin", "pan",
               pan);

      if (this.type != 6)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (atalla_kwp.getType() != 2)
         throw new XDea1KeyInvalidType(atalla_kwp.getName(),
               atalla_kwp.type);
      if (!atalla_kwp.isSingle())
         throw new XDea1KeyLengthError(atalla_kwp.getName());
      if (atalla_kwp.isEmpty())
         throw new XDea1KeyEmpty(atalla_kwp.getName());

      String src_additional_data = buildTranslationSrcAddData(pan, 1);

      clearArray(crypto_msg);
      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.TRANSLATE_PIN_ANSI).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      String command_code = Command.TRANSLATE_PIN_ANSI;
      len = addFldDelimiter(crypto_msg, len);
      byte pinblock_fmt = '7';
      crypto_msg[len] = pinblock_fmt;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      // The whole 32-character value goes into one field here, unlike the methods that send
      // double-length keys in two halves.
      this.value_under_ksk.getBytes(0, H_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + H_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      atalla_kwp.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
            len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      pin.getBytes(0, 16, crypto_msg, len);
      len = len + 16;
      len = addFldDelimiter(crypto_msg, len);
      // Characters 4 to 15 of the format 1 source data: 12 pan digits.
      src_additional_data.getBytes(4, 16, crypto_msg, len);
      len = len + 12;
      len = addFldDelimiter(crypto_msg, len);
      // key_serial_nr needs at least 16 characters; a shorter value makes getBytes throw
      // StringIndexOutOfBoundsException.
      key_serial_nr.getBytes(0, 16, crypto_msg, len);
      len = len + 16;
      len = addFldDelimiter(crypto_msg, len);
      String kda = "1";
      kda.getBytes(0, 1, crypto_msg, len);
      len++;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      if (field.equals(Response.TRANSLATE_PIN_ANSI)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         int ix3 = rsp.indexOf(Msg_FLD_DELIMITER, ix2 + 1);
         String sanity_check = rsp.substring(ix2 + 1, ix3);
         if (!sanity_check.equals("Y"))
            throw new XCryptoModuleFailure(new XCryptoAtallaSanityCheckFailure(
                  "Translate Pin", command_code, sanity_check));
         dest_pin = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         return dest_pin;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         String detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure(
               "Translate DUKPT Pin with derived IPEK", command_code, field,
               detail_code);
      }
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void loadFromSmartCard(String smart_card_pin)
         throws XInputParameterError, XDea1KeyUnknown, XCryptoCommsFailure,
         XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("Load Key From Smart Card", "", 98);
   }

   /**
    * Returns the Atalla variant number for the key type, taken from the top
    * five bits of the first byte of the key space variant, or null if the key
    * type has no variant.
    */
   private static String findAtallaVariant(byte key_type, IKeySpace key_space) {
      byte[] bin = new byte[1];
      String variant;

      switch (key_type) {
      case 0:
         variant = ((AtallaKeySpace) key_space).getKekVariant();
         break;
      case 1:
         variant = ((AtallaKeySpace) key_space).getKwaVariant();
         break;
      case 2:
         variant = ((AtallaKeySpace) key_space).getKwpVariant();
         break;
      case 3:
         variant = ((AtallaKeySpace) key_space).getKvpVariant();
         break;
      default:
         variant = null;
         break;
      }

      if (variant == null)
         return null;

      // If variant starts with 40, bin[0] is 0x40; shifting right by 3 gives 0x08, which reads
      // back as 08. Callers then send only the 8, because the first character is '0'.
      Convert.getBinFromHexInAscii(variant.substring(0, 2), bin, 0);
      bin[0] >>= 3;
      return Convert.getHexInAsciiFromBin(bin, 0, 1);
   }

   /**
    * Imports a 16-character key_under_parent and stores the module's reply as value_under_ksk,
    * together with a check value. It needs a loaded single-length key of nonzero type. Variant set
    * 1 uses command 13 with the type's variant, and variant set 0 uses command 19 with '1'. Other
    * variant sets and a null variant are refused with code 98. On success the key becomes
    * non-empty and is saved with dbUpdate.
    */
   public void loadEncrypted(String key_under_parent)
         throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown,
         XKeySpaceUnknown, XBelvidor, XCryptoCommsFailure,
         XCryptoModuleFailure, SQLException {
      AtallaDea1Key parent = null;
      byte[] crypto_msg = new byte[100];
      int len = 0;

      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.type == 0)
         throw new XCryptoModuleFailure("Load Encrypted Key", "", 98);
      if (key_under_parent.length() != 16)
         throw new XInputParameterError("AtallaDea1Key.loadEncrypted",
               "key_under_parent", key_under_parent);

      String rsp;
      int ix1;
      String field;
      int ix2;
      String detail_code;

      if (((AtallaKeySpace) key_space).getVariantSet() == 1) {
         clearArray(crypto_msg);
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.TRANSLATE_WORKING_KEY_FS).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);

         String variant = findAtallaVariant(this.type, key_space);
         if (variant == null)
            throw new XCryptoModuleFailure("Load Encrypted Key", "", 98);
         // A variant such as 08 is sent as the single character 8; when both characters are
         // significant, both are sent.
         if (variant.charAt(0) == '0') {
            crypto_msg[len] = (byte) variant.charAt(1);
            len++;
         } else {
            variant.getBytes(0, 2, crypto_msg, len);
            len = len + 2;
         }
         len = addFldDelimiter(crypto_msg, len);

         // The parent is read through a temporary instance that opens, and then closes, its own
         // socket. With no parent_name the 16-character slot is still skipped, so it holds the '0'
         // filler left by clearArray.
         if (parent_name != null) {
            try {
               parent = new AtallaDea1Key();
               parent.get(parent_name);
               parent.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK,
                     crypto_msg, len);
            } finally {
               if (parent != null) {
                  parent.close();
                  parent = null;
               }
            }
         }
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         key_under_parent.getBytes(0, B_NB_VAL_UNDER_PARENT, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_PARENT;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;

         HsmUtils.rpc(socket, address, crypto_msg, len);

         rsp = new String(crypto_msg);
         ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
         field = rsp.substring(1, ix1);
         if (!field.equals(Response.TRANSLATE_WORKING_KEY_FS)) {
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            field = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            detail_code = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            throw new XCryptoModuleFailure("Load Encrypted Key",
                  Command.TRANSLATE_WORKING_KEY_FS, field, detail_code);
         }
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         // A good reply holds the new value_under_ksk, then the check value.
         this.value_under_ksk = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         // The check value gets four zeros and check_digits eight more. A reply field 1A2B gives
         // check_value 1A2B0000 and check_digits 1A2B000000000000.
         this.check_value = new StringBuffer().append(
               rsp.substring(ix1 + 1, ix2)).append("0000").toString();
         ix1 = ix2;
         // value_under_parent keeps the caller's input, so getValue returns the key exactly as it
         // was supplied.
         this.value_under_parent = key_under_parent;
         this.check_digits = new StringBuffer().append(this.check_value)
               .append("00000000").toString();
         this.empty = false;
         dbUpdate();
      } else {
         // Only variant sets 0 and 1 are handled; any other set fails with code 98 before the
         // buffer is built.
         if (((AtallaKeySpace) key_space).getVariantSet() != 0)
            throw new XCryptoModuleFailure("Load Encrypted Key", "", 98);

         clearArray(crypto_msg);
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.TRANSLATE_COMMS_KEY_FS).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);
         // This command takes the literal '1' in the place where the variant set 1 path sends the
         // type's variant.
         crypto_msg[len] = '1';
         len++;
         len = addFldDelimiter(crypto_msg, len);

         if (parent_name != null) {
            try {
               parent = new AtallaDea1Key();
               parent.get(parent_name);
               parent.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK,
                     crypto_msg, len);
            } finally {
               if (parent != null) {
                  parent.close();
                  parent = null;
               }
            }
         }
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         key_under_parent.getBytes(0, B_NB_VAL_UNDER_PARENT, crypto_msg, len);
         len = len + B_NB_VAL_UNDER_PARENT;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;

         HsmUtils.rpc(socket, address, crypto_msg, len);

         rsp = new String(crypto_msg);
         ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
         field = rsp.substring(1, ix1);
         if (!field.equals(Response.TRANSLATE_COMMS_KEY_FS)) {
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            field = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            detail_code = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            throw new XCryptoModuleFailure("Load Encrypted Key",
                  Command.TRANSLATE_COMMS_KEY_FS, field, detail_code);
         }
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_ksk = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.check_value = new StringBuffer().append(
               rsp.substring(ix1 + 1, ix2)).append("0000").toString();
         ix1 = ix2;
         this.value_under_parent = key_under_parent;
         this.check_digits = new StringBuffer().append(this.check_value)
               .append("00000000").toString();
         this.empty = false;
         dbUpdate();
      }
   }

   /**
    * Only constructs one instance and prints Exception if the constructor throws; no module
    * request is sent.
    */
   public static void main(String[] Args) {
      try {
         new AtallaDea1Key();
      } catch (Exception e) {
         System.out.println("Exception");
      }
   }

   /**
    * Checks a three-character cvv for the pan, expiry_date and service_code, using a loaded
    * double-length type 5 key. Returns true when the reply's status starts with 'Y' and false for
    * any other status; an unexpected reply code throws.
    */
   public boolean verifyCvv(String pan, String expiry_date,
         ServiceRestrictionCode service_code, String cvv)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
         XCryptoModuleFailure {
      byte[] crypto_msg = new byte[150];
      int len = 0;
      String cvv_data = null;

      if (this.type != 5)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.generateCvv", "pan",
               pan);
      // expiry_date must have 4 characters whose last two parse as an integer no greater than 12.
      // Non-digits make Integer.valueOf throw NumberFormatException instead of
      // XInputParameterError.
      if (expiry_date == null || expiry_date.length() != 4
            || Integer.valueOf(expiry_date.substring(2, 4)).intValue() > 12)
         throw new XInputParameterError("AtallaDea1Key.verifyCvv",
               "expiry_date", expiry_date);
      if (service_code == null)
         throw new XInputParameterError("AtallaDea1Key.verifyCvv",
               "service_code", "null");
      if (cvv == null || cvv.length() != 3)
         throw new XInputParameterError("AtallaDea1Key.verifyCvv", "cvv", cvv);

      // pan, expiry_date and service_code.toString() are joined with no separators. With a
      // 16-digit pan, a 4-character expiry date and a 3-character code the field is 23 characters
      // long.
      cvv_data = new StringBuffer().append(pan).append(expiry_date).append(
            service_code.toString()).toString();

      clearArray(crypto_msg);
      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.VERIFY_CVV).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_CVV_CVC_ALGORITHM_ID;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      // Each 16-character half of the double-length key goes into its own field.
      this.value_under_ksk.getBytes(B_NB_VAL_UNDER_KSK, H_NB_VAL_UNDER_KSK,
            crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      cvv_data.getBytes(0, cvv_data.length(), crypto_msg, len);
      len = len + cvv_data.length();
      len = addFldDelimiter(crypto_msg, len);
      cvv.getBytes(0, 3, crypto_msg, len);
      len = len + 3;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      if (field.equals(Response.VERIFY_CVV)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         if ((byte) field.charAt(0) != Msg_VERIFICATON_YES)
            return false;
         else
            return true;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         String detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Verify CVV", Command.VERIFY_CVV,
               field, detail_code);
      }
   }

   public byte getParity() {
      return parity;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void loadRootPinKeyUsingDea2Key(IDea2Key dea2_key,
         String encrypted_key) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyLengthError,
         XDea1KeyEmpty, XDea2KeyEmpty, XCryptoCommsFailure,
         XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("Load Root Pin Key Using Dea2 Key", "",
            98);
   }

   /**
    * Returns value_under_parent: the caller's key_under_parent after loadEncrypted, a reply field
    * after generate, and zeros while the key is empty.
    */
   public String getValue() {
      return value_under_parent;
   }

   /**
    * Asks the module for a new key and stores both encrypted forms and the check value. Type 0 and
    * double-length keys are refused with code 98. A type 1 key in variant set 0 uses command 11D
    * and needs a parent; any type in variant set 1 uses command 10 with the type's variant; other
    * types in variant set 0 use command 18; any other set is refused. Each success marks the key
    * non-empty and calls dbUpdate.
    */
   public void generate() throws XDea1KeyUnknown, XKeySpaceUnknown,
         XBelvidor, XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      AtallaDea1Key parent = null;
      byte[] crypto_msg = new byte[100];
      int len = 0;

      if (this.type == 0)
         throw new XCryptoModuleFailure("Generate Key", "", 98);
      if (!this.single)
         throw new XCryptoModuleFailure("Generate Key", "", 98);

      String variant;
      String rsp;
      int ix1;
      String field;
      int ix2;
      String detail_code;

      if (this.type == 1
            && ((AtallaKeySpace) key_space).getVariantSet() == 0) {
         clearArray(crypto_msg);
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.GENERATE_MAC_OR_DATA_ENC_KEY).getBytes(0, 3, crypto_msg, len);
         len = len + 3;
         len = addFldDelimiter(crypto_msg, len);
         // The fixed fields '3' and then '0' follow the three-character command code in this
         // layout.
         variant = "3";
         crypto_msg[len] = (byte) variant.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);
         variant = "0";
         crypto_msg[len] = (byte) variant.charAt(0);
         len++;
         len = addFldDelimiter(crypto_msg, len);

         // This path needs the parent key, so a null parent_name fails with code 98. The other
         // paths leave the slot filled with '0' instead.
         if (parent_name == null)
            throw new XCryptoModuleFailure("Generate Key", "", 98);
         try {
            parent = new AtallaDea1Key();
            parent.get(parent_name);
            parent.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg,
                  len);
         } finally {
            if (parent != null) {
               parent.close();
               parent = null;
            }
         }
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;

         HsmUtils.rpc(socket, address, crypto_msg, len);

         rsp = new String(crypto_msg);
         ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
         field = rsp.substring(1, ix1);
         if (!field.equals(Response.GENERATE_MAC_OR_DATA_ENC_KEY)) {
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            field = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            detail_code = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            throw new XCryptoModuleFailure("Generate Key",
                  Command.GENERATE_MAC_OR_DATA_ENC_KEY, field, detail_code);
         }
         // Replies to 11D and to 10 list value_under_ksk, then value_under_parent, then the check
         // value.
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_ksk = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_parent = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.check_value = new StringBuffer().append(
               rsp.substring(ix1 + 1, ix2)).append("0000").toString();
         ix1 = ix2;
         this.check_digits = new StringBuffer().append(this.check_value)
               .append("00000000").toString();
         this.empty = false;
         dbUpdate();
      } else if (((AtallaKeySpace) key_space).getVariantSet() == 1) {
         clearArray(crypto_msg);
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.GENERATE_WORKING_KEY).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);

         variant = findAtallaVariant(this.type, key_space);
         if (variant == null)
            throw new XCryptoModuleFailure("Generate Key", "", 98);
         if (variant.charAt(0) == '0') {
            crypto_msg[len] = (byte) variant.charAt(1);
            len++;
         } else {
            variant.getBytes(0, 2, crypto_msg, len);
            len = len + 2;
         }
         len = addFldDelimiter(crypto_msg, len);

         if (parent_name != null) {
            try {
               parent = new AtallaDea1Key();
               parent.get(parent_name);
               parent.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK,
                     crypto_msg, len);
            } finally {
               if (parent != null) {
                  parent.close();
                  parent = null;
               }
            }
         }
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;

         HsmUtils.rpc(socket, address, crypto_msg, len);

         rsp = new String(crypto_msg);
         ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
         field = rsp.substring(1, ix1);
         if (!field.equals(Response.GENERATE_WORKING_KEY)) {
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            field = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            detail_code = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            throw new XCryptoModuleFailure("Generate Key",
                  Command.GENERATE_WORKING_KEY, field, detail_code);
         }
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_ksk = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_parent = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.check_value = new StringBuffer().append(
               rsp.substring(ix1 + 1, ix2)).append("0000").toString();
         ix1 = ix2;
         this.check_digits = new StringBuffer().append(this.check_value)
               .append("00000000").toString();
         this.empty = false;
         dbUpdate();
      } else {
         if (((AtallaKeySpace) key_space).getVariantSet() != 0)
            throw new XCryptoModuleFailure("Generate Key", "", 98);

         clearArray(crypto_msg);
         crypto_msg[len] = Msg_MSG_START_DELIMITER;
         len++;
         (Command.GENERATE_VISA_WORKING_KEY).getBytes(0, 2, crypto_msg, len);
         len = len + 2;
         len = addFldDelimiter(crypto_msg, len);

         if (parent_name != null) {
            try {
               parent = new AtallaDea1Key();
               parent.get(parent_name);
               parent.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK,
                     crypto_msg, len);
            } finally {
               if (parent != null) {
                  parent.close();
                  parent = null;
               }
            }
         }
         len = len + B_NB_VAL_UNDER_KSK;
         len = addFldDelimiter(crypto_msg, len);
         crypto_msg[len] = Msg_MSG_END_DELIMITER;
         len++;

         HsmUtils.rpc(socket, address, crypto_msg, len);

         rsp = new String(crypto_msg);
         ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
         field = rsp.substring(1, ix1);
         if (!field.equals(Response.GENERATE_VISA_WORKING_KEY)) {
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            field = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
            detail_code = rsp.substring(ix1 + 1, ix2);
            ix1 = ix2;
            throw new XCryptoModuleFailure("Generate Key",
                  Command.GENERATE_VISA_WORKING_KEY, field, detail_code);
         }
         // Command 18 replies in the other order: value_under_parent first, then value_under_ksk.
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_parent = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         this.value_under_ksk = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         // This path pads the check value with two zeros instead of four, so a six-character field
         // would become eight.
         this.check_value = new StringBuffer().append(
               rsp.substring(ix1 + 1, ix2)).append("00").toString();
         ix1 = ix2;
         this.check_digits = new StringBuffer().append(this.check_value)
               .append("00000000").toString();
         this.empty = false;
         dbUpdate();
      }
   }

   /**
    * Writes every field back to the row named by name through crypto_dea1_keys_update, using
    * dbInsert's argument order. Booleans go as 1 or 0, and the thirteenth argument is always 0.
    */
   private void dbUpdate() throws SQLException {
      Connection cn = null;
      CallableStatement stmt = null;
      JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(
            SystemProperties.getOLTPQueryRetryCount());

      // Same retry pattern as dbDelete: each SQLException goes to r_mgr, and the connection is
      // cleaned up after every attempt.
      while (r_mgr.shouldAttemptProcessing()) {
         try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall(
                  "{call crypto_dea1_keys_update (?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            stmt.setString(1, name);
            stmt.setString(2, parent_name);
            stmt.setInt(3, type);
            stmt.setInt(4, parity);
            stmt.setString(5, check_value);
            if (single)
               stmt.setInt(6, 1);
            else
               stmt.setInt(6, 0);
            if (empty)
               stmt.setInt(7, 1);
            else
               stmt.setInt(7, 0);
            stmt.setInt(8, pin_block_format);
            stmt.setString(9, value_under_ksk);
            stmt.setString(10, value_under_parent);
            stmt.setString(11, check_digits);
            stmt.setString(12, key_space_name);
            stmt.setInt(13, 0);

            stmt.execute();

            JdbcUtils.commitAndClose(cn, stmt);
         } catch (SQLException sql) {
            r_mgr.handleException(sql);
         } finally {
            JdbcUtils.cleanup(cn, stmt);
         }
      }
   }

   public String getKeySpaceName() {
      return key_space_name;
   }

   public boolean isTerminalKey() {
      return false;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void generateVisaPin(String pan, byte kvp_index, char[] pvv,
         char[] pin_in_clear) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor {
      throw new XCryptoModuleFailure("Generate Visa Pin", "", 98);
   }

   /**
    * Copies the key material and empty flag of this key into destination and saves destination.
    * The two must match on key space id, parent name, type, parity, length and, for type 2, pin
    * block format; the first mismatch throws XInputParameterError naming the destination field.
    * destination must already hold its row, since only fields in memory are compared.
    */
   public void copy(IDea1Key destination) throws XInputParameterError,
         SQLException {
      AtallaDea1Key dest = (AtallaDea1Key) destination;

      if (dest.key_space_id != this.key_space_id)
         throw new XInputParameterError("AtallaDea1Key.copy",
               "dest.key_space_id", String.valueOf(dest.key_space_id));
      // A null destination parent matches only a null source parent; otherwise equals decides.
      if (dest.parent_name == null ? this.parent_name != null
            : !dest.parent_name.equals(this.parent_name))
         throw new XInputParameterError("AtallaDea1Key.copy",
               "dest.parent_name", dest.parent_name);
      if (dest.type != this.type)
         throw new XInputParameterError("AtallaDea1Key.copy", "dest.type",
               String.valueOf(dest.type));
      if (dest.parity != this.parity)
         throw new XInputParameterError("AtallaDea1Key.copy", "dest.parity",
               String.valueOf(dest.parity));
      if (dest.single != this.single)
         throw new XInputParameterError("AtallaDea1Key.copy", "dest.single",
               String.valueOf(dest.single));
      if (this.type == 2 && dest.pin_block_format != this.pin_block_format)
         throw new XInputParameterError("AtallaDea1Key.copy",
               "dest.pin_block_format", String.valueOf(dest.pin_block_format));

      dest.check_value = this.check_value;
      dest.empty = this.empty;
      dest.value_under_ksk = this.value_under_ksk;
      dest.value_under_parent = this.value_under_parent;
      dest.check_digits = this.check_digits;
      dest.dbUpdate();
   }

   /**
    * Reads the row for name into this object and returns true, or returns false when the procedure
    * gives no result set or no row. The finally block still runs on those early returns, so
    * resources are released on the not-found path too.
    */
   private boolean dbGet(String name) throws SQLException {
      Connection cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;
      JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(
            SystemProperties.getOLTPQueryRetryCount());

      while (r_mgr.shouldAttemptProcessing()) {
         try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call crypto_dea1_keys_get (?)}");

            stmt.setString(1, name);

            if (!stmt.execute())
               return false;

            rs = stmt.getResultSet();
            if (!rs.next())
               return false;

            // The string fields are cleared first, so if a later getString fails the remaining
            // ones stay null instead of keeping a previous key's values.
            this.parent_name = null;
            this.check_value = null;
            this.value_under_ksk = null;
            this.value_under_parent = null;
            this.check_digits = null;
            this.key_space_name = null;

            this.name = rs.getString(1);
            this.parent_name = rs.getString(2);
            this.type = (byte) rs.getInt(3);
            this.parity = (byte) rs.getInt(4);
            this.check_value = rs.getString(5);
            int int_single = rs.getInt(6);
            int int_empty = rs.getInt(7);
            this.pin_block_format = (byte) rs.getInt(8);
            this.value_under_ksk = rs.getString(9);
            this.value_under_parent = rs.getString(10);
            this.check_digits = rs.getString(11);
            this.key_space_name = rs.getString(12);
            this.key_space_id = (byte) rs.getInt(13);
            // Stored integers become booleans, and any nonzero value counts as true.
            this.single = int_single != 0;
            this.empty = int_empty != 0;

            JdbcUtils.commitAndClose(cn, stmt, rs);
         } catch (SQLException sql) {
            r_mgr.handleException(sql);
         } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
         }
      }
      return true;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String rtksValidateTranReqWithPinCi(String pan,
         IDea1Key zone_pin_key, byte[] msg, String[] keyval)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "",
            98);
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void translateForDistribution(IDea1Key parent,
         String[] val_under_new_parent, String[] check_digits)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XDea1KeyUnknown,
         XCryptoCommsFailure, XCryptoModuleFailure {
      throw new XCryptoModuleFailure("Translate For Distribution", "", 98);
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String rtksValidateTranReqWithPinAcq(Track2 track2,
         int pin_block_pointer, IDea1Key terminal_pin_key, byte[] msg)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "",
            98);
   }

   /**
    * Reports 1 for a single-length key and 0 for a double-length one.
    */
   public int getKeyLength() {
      if (single)
         return 1;
      return 0;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String rtksValidateAdminReq(String merchant_number, byte[] msg)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Validate Admin Req", "", 98);
   }

   /**
    * Inserts a row with the same thirteen arguments and retry handling as dbUpdate. create calls
    * it only after dbGet has found no row for the name.
    */
   private void dbInsert() throws SQLException {
      Connection cn = null;
      CallableStatement stmt = null;
      JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(
            SystemProperties.getOLTPQueryRetryCount());

      while (r_mgr.shouldAttemptProcessing()) {
         try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall(
                  "{call crypto_dea1_keys_insert (?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            stmt.setString(1, name);
            stmt.setString(2, parent_name);
            stmt.setInt(3, type);
            stmt.setInt(4, parity);
            stmt.setString(5, check_value);
            if (single)
               stmt.setInt(6, 1);
            else
               stmt.setInt(6, 0);
            if (empty)
               stmt.setInt(7, 1);
            else
               stmt.setInt(7, 0);
            stmt.setInt(8, pin_block_format);
            stmt.setString(9, value_under_ksk);
            stmt.setString(10, value_under_parent);
            stmt.setString(11, check_digits);
            stmt.setString(12, key_space_name);
            stmt.setInt(13, 0);

            stmt.execute();

            JdbcUtils.commitAndClose(cn, stmt);
         } catch (SQLException sql) {
            r_mgr.handleException(sql);
         } finally {
            JdbcUtils.cleanup(cn, stmt);
         }
      }
   }

   /**
    * Returns false on every call, without checking its arguments or contacting the module.
    */
   public boolean initialiseDukptCard(IDea1Key new_card_access_key,
         IDea1Key initial_pek, String key_serial_no, IDea1Key app_access_key)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure {
      return false;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void loadClear(String key_in_clear) throws XInputParameterError,
         XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure,
         SQLException {
      throw new XCryptoModuleFailure("Load Clear Key", "", 98);
   }

   public String getName() {
      return name;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public void deriveTransactionKey(IDea1Key old_key, String pin_under_key,
         String key_under_new_key) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("Derive Transaction Key", "", 98);
   }

   public byte getKeySpaceId() {
      return key_space_id;
   }

   public byte getType() {
      return type;
   }

   public String getCheckDigits() {
      return check_digits;
   }

   public boolean isEmpty() {
      return empty;
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String mstTranslatePin(String terminal_data_a,
         String terminal_data_b, String transaction_data_a,
         String transaction_data_b, String pin, String pan,
         IDea1Key zone_pin_key) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown,
         XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure {
      throw new XCryptoModuleFailure("MST Translate Pin", "", 98);
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String rtksValidateTranReqWithoutPin(String pan, byte[] msg)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "",
            98);
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public String rtksTranslateRspWithAuthFromCi(IDea1Key old_key, String pan,
         String auth_parameter, boolean auth_parameter_is_encrypted_under_zpk,
         IDea1Key zone_pin_key, String request_msg_mac_residue, byte[] msg,
         String[] response_msg_mac_residue) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown,
         XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
         SQLException {
      throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci",
            "", 98);
   }

   /**
    * Closes the socket and sets it to null, so later calls do nothing. Any module call made
    * afterwards passes a null socket to HsmUtils.rpc.
    */
   public void close() {
      if (socket != null) {
         socket.close();
         socket = null;
      }
   }

   /**
    * Throws XCryptoModuleFailure with code 98 on every call.
    */
   public boolean rtksVerifyConfirmation(String pan,
         String previous_msg_mac_residue, byte[] msg)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Verify Confirmation", "", 98);
   }

   /**
    * Computes a three-character value for pan, expiry_date and service_code with a loaded
    * double-length type 5 key. It applies verifyCvv's input checks except the cvv check and uses
    * the same request layout without the cvv field.
    */
   public String generateCvv(String pan, String expiry_date,
         ServiceRestrictionCode service_code) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure {
      byte[] crypto_msg = new byte[150];
      int len = 0;
      String cvv = null;
      String cvv_data = null;

      if (this.type != 5)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      if (pan == null)
         throw new XInputParameterError("AtallaDea1Key.generateCvv", "pan",
               pan);
      if (expiry_date == null || expiry_date.length() != 4
            || Integer.valueOf(expiry_date.substring(2, 4)).intValue() > 12)
         throw new XInputParameterError("AtallaDea1Key.generateCvv",
               "expiry_date", expiry_date);
      if (service_code == null)
         throw new XInputParameterError("AtallaDea1Key.generateCvv",
               "service_code", "null");

      cvv_data = new StringBuffer().append(pan).append(expiry_date).append(
            service_code.toString()).toString();

      clearArray(crypto_msg);
      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.GENERATE_CVV).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_CVV_CVC_ALGORITHM_ID;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(B_NB_VAL_UNDER_KSK, H_NB_VAL_UNDER_KSK,
            crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      cvv_data.getBytes(0, cvv_data.length(), crypto_msg, len);
      len = len + cvv_data.length();
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      if (field.equals(Response.GENERATE_CVV)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         // Takes exactly the three characters after the code's delimiter, whatever the length of
         // that field.
         cvv = rsp.substring(ix1 + 1, ix1 + 1 + 3);
         ix1 = ix2;
         return cvv;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         String detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Generate CVV", Command.GENERATE_CVV,
               field, detail_code);
      }
   }

   public String rtksGenerateAuthAndTranRsp(IDea1Key old_key, String pan,
         String auth_para_data_block, String request_msg_mac_residue,
         byte[] msg, String[] response_msg_mac_residue)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure, SQLException {
      throw new XCryptoModuleFailure("RTKS Generate Auth And Tran Rsp", "",
            98);
   }

   /**
    * Returns the stored format only for type 2 keys; other types throw XDea1KeyInvalidType.
    */
   public byte getPinBlockFormat() throws XDea1KeyInvalidType {
      if (getType() == 2)
         return pin_block_format;
      throw new XDea1KeyInvalidType(name, getType());
   }

   /**
    * Maps internal pin block formats to module codes: 1 to '1', 4 and 8 to '3', and 6 to '4'. Any
    * other value, including 5 and 7, maps to Msg_PADCR_IBM ('0'), which the verify and generate
    * methods refuse.
    */
   private static byte findAtallaPinBlockFormat(byte format) {
      switch (format) {
      case 1:
         return PinBlockFormat_ANSI;
      case 4:
      case 8:
         return PinBlockFormat_PINPAD_DOCUTEL;
      case 6:
         return PinBlockFormat_IBM_ENCRYPTING_PINPAD;
      default:
         return Msg_PADCR_IBM;
      }
   }

   /**
    * Releases the socket if the collector finalises an instance that was never closed.
    */
   protected void finalize() {
      close();
   }

   public String mstDecryptCardHolderData(String terminal_data_a,
         String terminal_data_b, String transaction_data_a,
         String transaction_data_b, String card_holder_data)
         throws XInputParameterError, XDea1KeyLengthError,
         XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
         XCryptoModuleFailure {
      // Throws XCryptoModuleFailure with code 98 on every call.
      throw new XCryptoModuleFailure("MST Decrypt Card Holder Data", "", 98);
   }

   /**
    * Resets the key material to zero strings and marks the key empty, keeping name, type, parent
    * and key space, then saves the row. The crypto methods refuse the key until generate or
    * loadEncrypted runs again.
    */
   public void clear() throws SQLException {
      this.empty = true;
      this.check_value = HsmUtils.zeroString(H_NB_CHECK_VALUE);
      this.value_under_ksk = HsmUtils.zeroString(H_NB_VAL_UNDER_KSK);
      this.value_under_parent = HsmUtils.zeroString(H_NB_VAL_UNDER_PARENT);
      this.check_digits = HsmUtils.zeroString(H_NB_CHECK_DIGITS);
      dbUpdate();
   }

   /**
    * Computes a MAC over msg, at most 4096 bytes, using a loaded single-length type 1 key. The raw
    * bytes are sent in binary mode after their decimal length, and the result is eight characters
    * taken from the reply. Any reply other than code A8 whose first field starts with '1' throws.
    */
   public String authenticate(byte[] msg) throws XInputParameterError,
         XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
         XCryptoCommsFailure, XCryptoModuleFailure {
      // The largest request needs 4131 bytes: 35 bytes of framing, fields and a four-digit length,
      // plus 4096 message bytes.
      byte[] crypto_msg = new byte[4200];
      String mac = null;
      int len = 0;
      String msg_len = null;

      if (msg.length > 4096)
         throw new XInputParameterError("AtallaDea1Key.authenticate", "msg",
               String.valueOf(msg));

      if (this.type != 1)
         throw new XDea1KeyInvalidType(this.name, this.type);
      if (!this.single)
         throw new XDea1KeyLengthError(this.name);
      if (this.empty)
         throw new XDea1KeyEmpty(this.name);

      clearArray(crypto_msg);
      crypto_msg[len] = Msg_MSG_START_DELIMITER;
      len++;
      (Command.GENERATE_MAC).getBytes(0, 2, crypto_msg, len);
      len = len + 2;
      len = addFldDelimiter(crypto_msg, len);
      this.value_under_ksk.getBytes(0, B_NB_VAL_UNDER_KSK, crypto_msg, len);
      len = len + B_NB_VAL_UNDER_KSK;
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MAC_INDICATOR_32;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      // Two extra delimiters leave two empty fields between the indicator and the data type.
      len = addFldDelimiter(crypto_msg, len);
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MAC_BIN_DATA;
      len++;
      len = addFldDelimiter(crypto_msg, len);
      msg_len = String.valueOf(msg.length);
      msg_len.getBytes(0, msg_len.length(), crypto_msg, len);
      len = len + msg_len.length();
      len = addFldDelimiter(crypto_msg, len);
      // The message bytes are copied unchanged, not hex-encoded.
      for (int i = 0; i < msg.length; i++)
         crypto_msg[len + i] = msg[i];
      len = len + msg.length;
      len = addFldDelimiter(crypto_msg, len);
      len = addFldDelimiter(crypto_msg, len);
      crypto_msg[len] = Msg_MSG_END_DELIMITER;
      len++;

      HsmUtils.rpc(socket, address, crypto_msg, len);

      String rsp = new String(crypto_msg);
      int ix1 = rsp.indexOf(Msg_FLD_DELIMITER);
      String field = rsp.substring(1, ix1);
      int ix2;
      if (field.equals(Response.GENERATE_MAC)) {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         // Code 99 reports a first field that does not start with '1'.
         if (field.charAt(0) != '1')
            throw new XCryptoModuleFailure("Authenticate message",
                  Command.GENERATE_MAC, 99);
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         // The MAC joins characters 0 to 3 and 5 to 8 of the second field, skipping character 4; a
         // field 1A2Bx3C4D yields 1A2B3C4D.
         mac = new StringBuffer().append(field.substring(0, 4)).append(
               field.substring(5, 9)).toString();
         return mac;
      } else {
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         field = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         ix2 = rsp.indexOf(Msg_FLD_DELIMITER, ix1 + 1);
         String detail_code = rsp.substring(ix1 + 1, ix2);
         ix1 = ix2;
         throw new XCryptoModuleFailure("Authenticate message",
               Command.GENERATE_MAC, field, detail_code);
      }
   }

   /**
    * Deletes the row and then closes the socket. The fields stay in memory, but the socket is null
    * afterwards.
    */
   public void delete() throws SQLException {
      dbDelete();
      close();
   }

   public boolean isSingle() {
      return single;
   }

   public String getParentName() {
      return parent_name;
   }
}
