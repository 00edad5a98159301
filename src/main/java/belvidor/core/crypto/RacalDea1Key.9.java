package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
 * <p> A Racal module DES single, double, triple, DUKPT or GBG/LUHN key.
 *
 */
final class RacalDea1Key implements IDea1Key
{

    /**
     * A null variant means no variant bytes are appended after the key in a request.
     */
    private byte[] atalla_kek_variant = null;
    private byte[] atalla_kwa_variant = null;
    private byte[] atalla_kwp_variant = null;
    private byte[] atalla_kvp_variant = null;
    private byte[] atalla_kvc_variant = null;
    private byte[] atalla_bdk_variant = null;

    private String name;
    private String parent_name;
    private byte type;
    private String check_value;
    private int key_length;
    private boolean is_empty;

    private String value_under_ksk;
    private String value_under_parent;

    /**
     * For a double key this holds both halves' check digits joined together.
     */
    private String check_digits;

    /**
     * Add the Atalla variant to the message if required...
     * @param msg
     * @param offset
     * @return the extended offset after the Atalla Variant has been added
     */
    private int addAtallaVariantIfRequired(byte[] msg, int offset)
    {

        // The variant is picked by this key's type. A null variant leaves the offset unchanged; a
        // 1-byte variant at offset 42 returns 43.
        byte[] variant = this.findAtallaVariant(type);

        if (variant != null)
        {
            Convert.putData(variant, msg, offset);

            offset += variant.length;
        }

        return offset;
    }

    /**
     * Check that the type of this key is one of the supported key types
     * @return true if the key type is supported
     * @return false if the key type is not supported
     */
    private boolean KeyType_isValid()
    {
        // Types 0 to 6 inclusive are accepted.
        switch (this.getType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * <p> Load this double length key from its value under the parent key,
     * translating each half with the Racal command FC. Does nothing if this
     * key is not of key type 3.
     *
     * @param key_under_parent The 32 character key value encrypted under the
     * parent key.
     * @throws XInputParameterError If input not valid.
     * @throws XDea1KeyLengthError If the key length of this key is not the
     * expected one.
     * @throws XDea1KeyUnknown If the parent key is unknown.
     * @throws XCryptoCommsFailure If a communication with the crypto module
     * fails.
     * @throws XCryptoModuleFailure If command execution on the crypto module
     * fails.
     * @throws SQLException
     */
    private void loadEncryptedDoubleKVP(String key_under_parent)
     throws
         XInputParameterError,
         XDea1KeyLengthError,
         XDea1KeyUnknown,
         XCryptoCommsFailure,
         XCryptoModuleFailure,
         SQLException
    {
        
        RacalDea1Key parent = null;


        // The request must fit in 200 bytes: 8 header + 2 command + getZMKLength() + 16 key
        // characters + variant + 1 terminator.
        byte[] crypto_msg = new byte[200];
        int len = 0;
        int ix = 0;
        boolean found_parent_value = false;
        String field;


        // Only type 3 keys are loaded here; any other type returns without touching state. After
        // that, key_length must be 0 and the input exactly 32 characters. The input is split into
        // two 16-character halves, each translated by its own FC request.
        if (this.type != 3)
        {
            return;
        }

        if (this.key_length != 0)
        {
            throw new XDea1KeyLengthError(this.name);
        }

        if (key_under_parent.length() != 32)
        {
            throw new XInputParameterError(
                "RacalDea1Key.loadEncrypted",
                "key_under_parent",
                key_under_parent
            );
        }


            "0000RRRR".getBytes(0, 8, crypto_msg, 0);
            len = 8;

            "FC".getBytes(0, 2, crypto_msg, len);
            len += 2;

            try
            {

                if (this.parent_name != null)
                {
                    parent = new RacalDea1Key();
                    parent.get(this.parent_name);

                    if (!parent.isEmpty())
                    {

                        // The parent's value under the KSK goes first, getZMKLength() characters
                        // wide.
                        parent.value_under_ksk.getBytes(0, this.getZMKLength(), crypto_msg, len);
                        len += this.getZMKLength();

                        found_parent_value = true;
                    }
                }

                // With no parent name or an empty parent, the same width is cleared instead, so
                // the key half always starts at the same offset.
                if (!found_parent_value)
                {
                    clearArray(crypto_msg, len, this.getZMKLength());
                    len += this.getZMKLength();
                }

                // Characters 0 to 15 form the first half.
                key_under_parent.getBytes(0, 16, crypto_msg, len);
                len += 16;

 

                // This adds nothing when no variant is set for this key's type.
                len = this.addAtallaVariantIfRequired(crypto_msg, len);


                // 0x19 ends the request and comes after the optional Atalla variant.
                crypto_msg[len] = 0x19;
                len++;


                len = this.sendAndReceive(crypto_msg, len);

                // The response starts with the 8-byte header, which is skipped. Next comes a
                // 2-character response code, which must be "FD" for an FC request, then a
                // 2-character error code, which must be "00". The hibyte 0 String constructor maps
                // each byte to one char.
                ix += 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if (!field.equals("FD"))
                {
                    throw new XCryptoModuleFailure("Load Encrypted Key", "FC", 99);
                }

                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if (!field.equals("00"))
                {
                    throw new XCryptoModuleFailure(
                        "Load Encrypted Key",
                        "FC",
                        field
                    );
                }


                this.value_under_ksk = new String(crypto_msg, 0, ix, 16);
                ix += 16;

                this.check_digits = new String(crypto_msg, 0, ix, 8);
                ix += 16;


                // second half of the key
                "0000RRRR".getBytes(0, 8, crypto_msg, 0);
                // The same buffer is reused, so len and ix restart at 0 and the second request
                // overwrites the first.
                len = 8;
                ix = 0;

                "FC".getBytes(0, 2, crypto_msg, len);
                len += 2;


                if (found_parent_value)
                {
                    parent.value_under_ksk.getBytes(0, this.getZMKLength(), crypto_msg, len);
                    len += this.getZMKLength();
                }
                else
                {
                    clearArray(crypto_msg, len, this.getZMKLength());
                    len += this.getZMKLength();
                }

                // The end index is exclusive, so this copies characters 16 to 31.
                key_under_parent.getBytes(16, 32, crypto_msg, len);
                len += 16;

                len = this.addAtallaVariantIfRequired(crypto_msg, len);


                crypto_msg[len] = 0x19;
                len++;

                len = this.sendAndReceive(crypto_msg, len);

                ix += 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;

                if (!field.equals("FD"))
                {
                    throw new XCryptoModuleFailure("Load Encrypted Key", "FC", 99);
                }

                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;

                if (!field.equals("00"))
                {
                    throw new XCryptoModuleFailure(
                        "Load Encrypted Key",
                        "FC",
                        field
                    );
                }


                // Each half yields 16 characters, giving a 32-character value; check_digits grows
                // the same way to 16 characters.
                this.value_under_ksk = this.value_under_ksk + new String(crypto_msg, 0, ix, 16);
                ix += 16;

                this.check_digits = this.check_digits + new String(crypto_msg, 0, ix, 8);
                ix += 16;


                this.value_under_parent = key_under_parent;
                // The stored check value is the first 8 characters, which come from the first
                // half's response.
                this.check_value        = this.check_digits.substring(0, 8);
                this.is_empty           = false;


                // The key is written to the database only after both halves succeed. If the second
                // FC fails, value_under_ksk and check_digits already hold the first half's
                // results, while is_empty and the stored row are unchanged.
                this.dbUpdate();
            }
            finally
            {
                // The parent opened by get() is closed on every exit path, including module
                // failures.
                if (parent != null)
                {
                    parent.close();
                    parent = null;
                }
            }
    }

    /**
     * Is it a single length key
     * @return true if single length
     * @return false not single length
     */
    public boolean isSingle()
    {
        // Only key_length 1 counts as single length.
        if (this.key_length != 1)
        {
            return false;
        }
        return true;
    }


    /**
     * Loads the Atalla variants of the given key space.
     * @param name Key Name
     * @return false if the key space is not found and is not the Racal key space
     * @throws SQLException If a database access error occurs or this method is
     * called on a closed result set.
     */
    private boolean dbGetKeySpace(String name) throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        // Attempts are limited by the OLTP query retry count. A SQLException goes to the retry
        // manager instead of being thrown from here.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();


                stmt = cn.prepareCall("{call crypto_keyspace_get (?)}");
                stmt.setString(1, name);

                // With no result set the key space counts as not found.
                if (!stmt.execute())
                {
                    return false;
                }

                rs = stmt.getResultSet();

                // With no row, only the Racal key space counts as found. The variant fields then
                // stay as they were.
                if (!rs.next())
                {                    
                    if(DesKeyVariant.RACAL.toString().equals(name))
                	{
                		return true;
                	}
                    else
        			{
                		return false;
        			}
                }
                else
                {
                    // These columns are read, but their values are not used.
                    rs.getString(1); // lmk is currently not used
                    rs.getInt(2); // key_length is currently not used
                    this.atalla_kek_variant = RacalDea1Key.makeAtallaVariant(rs.getString(3));
                    this.atalla_kwa_variant = RacalDea1Key.makeAtallaVariant(rs.getString(4));
                    this.atalla_kwp_variant = RacalDea1Key.makeAtallaVariant(rs.getString(5));
                    this.atalla_kvp_variant = RacalDea1Key.makeAtallaVariant(rs.getString(6));
                    // KVC shares the KWA array itself, so a change to one shows in the other.
                    this.atalla_kvc_variant = this.atalla_kwa_variant;
                    // The BDK variant is always "0", whatever the row holds.
                    this.atalla_bdk_variant = new byte[] {(byte) '0'};
                    // Only the first byte of each of the four configured variants is compared; the
                    // null checks guard the [0] index. When all four start with '0', all six
                    // fields are nulled, including KVC and BDK, so no variant is appended to any
                    // command.
                    if (this.atalla_kek_variant != null && this.atalla_kek_variant[0] == (byte) '0' && this.atalla_kwa_variant != null && this.atalla_kwa_variant[0] == (byte) '0' && this.atalla_kwp_variant != null && this.atalla_kwp_variant[0] == (byte) '0' && this.atalla_kvp_variant != null && this.atalla_kvp_variant[0] == (byte) '0')
                    {
                        // this is the default, so if all of the dbkeys are set to this then set them to null rather to prevent additional processing
                        this.atalla_kek_variant = null;
                        this.atalla_kwa_variant = null;
                        this.atalla_kwp_variant = null;
                        this.atalla_kvp_variant = null;
                        this.atalla_kvc_variant = null;
                        this.atalla_bdk_variant = null;
                    }

                    JdbcUtils.commitAndClose(cn, stmt, rs);
                }

            }
            catch (SQLException e)
            {
                r_mgr.handleException(e);
            }
            finally
            {
                // This runs on every pass, including the early returns.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }

        return true;
    }

    /**
     * Builds a request in a main block that starts with "0000RRRR" and the command. An extended
     * block takes message fields once the main block would reach the legacy RTKS length.
     */
    static class RequestMessage
    {
        static final int MAXIMUM_RTKS_MESSAGE_LENGTH = 1900;

        private static final int LEGACY_RTKS_MESSAGE_LENGTH = 160;

        private byte[] crypto_msg = null;
        private byte[] extended_msg = null;
        private int crypto_msg_idx = 0;
        private int extended_msg_idx = 0;

        private boolean is_extended_message;

        public void appendPaddedField(String field, int length, char pad_char, boolean left_justify)
        {
            if (field != null)
            {
                // pad field
                String padded_field = Convert.resize(field, length, pad_char, left_justify);

                crypto_msg_idx = this.append(padded_field, this.crypto_msg, this.crypto_msg_idx);
            }
        }

        public boolean isExtendedMessage()
        {
            return this.is_extended_message;
        }

        public RequestMessage(String command)
        {
            this.initNewMessage(command);
        }

        private int appendPaddedHexField(int value, int length, char pad_char, boolean left_justify, byte[] buffer, int buffer_index)
        {
            String hex_field = Convert.toStringHex(value);

            // pad field
            String padded_field = Convert.resize(hex_field, length, pad_char, left_justify);

            return append(padded_field, buffer, buffer_index);
        }

        private void initNewMessage(String command)
        {
            this.is_extended_message = false;

            // Both blocks are fixed at 2047 bytes and never grow.
            this.crypto_msg = new byte[2047];
            this.extended_msg = new byte[2047];

            this.crypto_msg_idx = append("0000RRRR", this.crypto_msg, this.crypto_msg_idx);
            this.crypto_msg_idx = append(command, this.crypto_msg, this.crypto_msg_idx);

        }

        public void appendField(String field)
        {
            // ignore if null
            if (field == null) { return; }

            this.crypto_msg_idx = this.append(field, this.crypto_msg, this.crypto_msg_idx);
        }

        public void appendField(byte b)
        {
            this.crypto_msg_idx = this.append(b, this.crypto_msg, this.crypto_msg_idx);
        }

        public void appendPointer(int value)
        {
            // A pointer is written into both blocks, padded with '0' to 2 hex digits in the main
            // block and to 4 in the extended block.
            this.crypto_msg_idx = appendPaddedHexField(value, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);
            this.extended_msg_idx = appendPaddedHexField(value, 4, '0', false, this.extended_msg, this.extended_msg_idx);
        }

        public void appendMessageField(byte[] msg)
        {
            // ignore if null
            if (msg == null) { return; }

            // we calculate if the full message length would exceed the capabilities of the legacy RTKS
            if (((this.crypto_msg_idx + msg.length) + 0x03) >= LEGACY_RTKS_MESSAGE_LENGTH)
            {
                this.is_extended_message = true;
            }

            if (this.isExtendedMessage())
            {
                // write a dummy pointer to compensate for all internal pointers which expect that space
                this.crypto_msg_idx = appendPaddedHexField(0, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);

                // save separator after next field
                this.crypto_msg_idx = this.append((byte) 0x19, this.crypto_msg, this.crypto_msg_idx);

                // also write a 16 bit length (for easier processing on the receiving side)
                this.extended_msg_idx = appendPaddedHexField(msg.length, 4, '0', false, this.extended_msg, this.extended_msg_idx);

                // write actual data to extended message block
                this.extended_msg_idx = this.append(msg, this.extended_msg, this.extended_msg_idx);
            }
            else
            {
                this.crypto_msg_idx = appendPaddedHexField(msg.length, 2, '0', false, this.crypto_msg, this.crypto_msg_idx);
                this.crypto_msg_idx = this.append(msg, this.crypto_msg, this.crypto_msg_idx);

                // save terminator
                this.crypto_msg_idx = this.append((byte) 0x19, this.crypto_msg, this.crypto_msg_idx);
            }
        }

        public byte[] toByteArray()
        {
            if (!this.isExtendedMessage())
            {
                // This returns the internal 2047-byte buffer itself, not a trimmed copy. Only the
                // first getLength() bytes are meaningful, and later appends change the returned
                // array.
                return this.crypto_msg;
            }
            else
            {
                // The main block is copied first and the extended block directly behind it. If the
                // two lengths add up to more than 2047, arraycopy throws
                // IndexOutOfBoundsException.
                byte[] msg = new byte[2047];

                System.arraycopy(this.crypto_msg, 0, msg, 0, this.crypto_msg_idx);
                System.arraycopy(this.extended_msg, 0, msg, this.crypto_msg_idx, this.extended_msg_idx);

                return msg;
            }
        }

        private int append(String str, byte[] buffer, int buffer_index)
        {
            // The deprecated getBytes copies only the low 8 bits of each char, one byte per char,
            // so the index advances by str.length(). Writing past the end of the buffer throws
            // IndexOutOfBoundsException.
            str.getBytes(0, str.length(), buffer, buffer_index);

            return (buffer_index + str.length());
        }

        private int append(byte[] bytes, byte[] buffer, int buffer_index)
        {
            System.arraycopy(bytes, 0, buffer, buffer_index, bytes.length);

            return (buffer_index + bytes.length);
        }

        private int append(byte b, byte[] buffer, int buffer_index)
        {
            buffer[buffer_index] = b;

            return (buffer_index + 1);
        }

        public int getLength()
        {
            if (this.isExtendedMessage())
            {
                // In extended mode the length covers both blocks, in the order toByteArray joins
                // them.
                return (this.crypto_msg_idx + this.extended_msg_idx);
            }
            else
            {
                return this.crypto_msg_idx;
            }
        }
    }


    protected static class ResponseAnalysisCode
    {
        protected final static int EVERYTHING_OK = 0;
        protected final static int RSP_CODE_OK = 1;
        protected final static int NOT_OK = 2;
    }

    protected static class Command
    {
        // RACAL LMK_COMMANDS
        protected final static String IMPORT_KEY = "A6";
        protected final static String EXPORT_KEY = "A8";
        protected final static String GENERATE_KEY = "A0";
        protected final static String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GC";
        protected final static String GENERATE_ZONE_PIN_KEY = "IA";
        protected final static String GENERATE_ZONE_AUTH_KEY = "FI";
        protected final static String GENERATE_PIN_VER_KEYS = "FG";
        protected final static String GENERATE_CARD_VER_KEYS = "AS";
        protected final static String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AU";
        protected final static String TRANSLATE_CARD_VER_KEYS = "AW";
        protected final static String TRANSLATE_ZONE_PIN_KEY = "FA";
        protected final static String TRANSLATE_ZONE_AUTH_KEY = "FK";
        protected final static String TRANSLATE_TMK_TPK_PVK = "FC";
        protected final static String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FE";
        protected final static String TRANSLATE_TERMINAL_AUTH_KEY = "MI";
        protected final static String GENERATE_TMK_TPK_PVK = "HC";


        protected final static String GENERATE_IBM_PIN = "EE";
        protected final static String GENERATE_IBM_PIN_OFFSET = "DE";
        protected final static String GENERATE_VISA_PVV = "DG";

        protected final static String GENERATE_MAC = "MA";
        protected final static String GENERATE_MAB = "MQ";


        protected final static String TRANSLATE_ZONE_PIN = "CC";
        protected final static String TRANSLATE_TERM_PIN = "CA";
        protected final static String VERIFY_IBM_ZONE_PIN = "EA";
        protected final static String VERIFY_VISA_ZONE_PIN = "EC";
        protected final static String VERIFY_IBM_TERM_PIN = "DA";
        protected final static String VERIFY_VISA_TERM_PIN = "DC";
        protected final static String GENERATE_PIN = "JA";
        protected final static String DECRYPT_PIN = "NG";


        protected final static String GENERATE_CVV = "CW";
        protected final static String VERIFY_CVV = "CY";


        protected final static String TRANSLATE_ZONE_PIN_TO_LMK = "JE";
        protected final static String TRANSLATE_TERM_PIN_TO_LMK = "JC";


        protected final static String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RI";
        protected final static String RTKS_TRAN_REQ_WITHOUT_PIN  = "RK";
        protected final static String RTKS_TRAN_REQ_WITH_PIN_CI  = "RU";
        protected final static String RTKS_TRANSLATE_KEYVAL = "RW";
        protected final static String RTKS_ADMIN_REQ  = "RM";
        protected final static String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RO";
        protected final static String RTKS_GEN_AUTH_AND_TRAN_RSP = "RQ";
        protected final static String RTKS_CONFIRMATION = "RS";




        protected final static String MST_TRANSLATE_ZK_TO_LMK   = "BY";
        protected final static String MST_TRANSLATE_PIN_TO_ZPK  = "SC";
        protected final static String MST_DECRYPT_CARDHOLDER_DATA = "SE";


        protected final static String DUKPT_TRANSLATE_PIN_FROM_BDK = "CI";
        protected final static String DUKPT_GENERATE_BDK = "BI";
        protected final static String DUKPT_TRANSLATE_BDK_TO_ZMK = "DY";
        protected final static String DUKPT_TRANSLATE_BDK = "DW";
    }

    /**
     * Each response code is the matching command code with its second character advanced by one,
     * e.g. "FC" to "FD" and "A6" to "A7".
     */
    protected static class Response
    {
        protected final static String IMPORT_KEY            = "A7";
        protected final static String EXPORT_KEY            = "A9";
        protected final static String GENERATE_KEY          = "A1";
        protected final static String TRANSLATE_ZONE_PIN_KEY_TO_ZMK = "GD";
        protected final static String GENERATE_ZONE_PIN_KEY = "IB";
        protected final static String GENERATE_ZONE_AUTH_KEY = "FJ";
        protected final static String GENERATE_PIN_VER_KEYS = "FH";
        protected final static String GENERATE_CARD_VER_KEYS = "AT";
        protected final static String TRANSLATE_CARD_VER_KEYS_TO_ZMK = "AV";
        protected final static String TRANSLATE_CARD_VER_KEYS = "AX";
        protected final static String TRANSLATE_ZONE_PIN_KEY = "FB";
        protected final static String TRANSLATE_ZONE_AUTH_KEY = "FL";
        protected final static String TRANSLATE_TMK_TPK_PVK = "FD";
        protected final static String TRANSLATE_TMK_TPK_PVK_TO_ZMK = "FF";
        protected final static String TRANSLATE_TERMINAL_AUTH_KEY = "MJ";
        protected final static String GENERATE_TMK_TPK_PVK = "HD";


        protected final static String GENERATE_IBM_PIN = "EF";
        protected final static String GENERATE_IBM_PIN_OFFSET = "DF";
        protected final static String GENERATE_VISA_PVV = "DH";

        protected final static String GENERATE_MAC = "MB";
        protected final static String GENERATE_MAB = "MR";

        protected final static String TRANSLATE_ZONE_PIN = "CD";
        protected final static String TRANSLATE_TERM_PIN = "CB";
        protected final static String VERIFY_IBM_ZONE_PIN = "EB";
        protected final static String VERIFY_VISA_ZONE_PIN = "ED";
        protected final static String VERIFY_IBM_TERM_PIN = "DB";
        protected final static String VERIFY_VISA_TERM_PIN = "DD";
        protected final static String GENERATE_PIN = "JB";
        protected final static String DECRYPT_PIN = "NH";
        protected final static String GENERATE_CVV = "CX";
        protected final static String VERIFY_CVV = "CZ";


        protected final static String TRANSLATE_ZONE_PIN_TO_LMK = "JF";
        protected final static String TRANSLATE_TERM_PIN_TO_LMK = "JD";


        protected final static String RTKS_TRAN_REQ_WITH_PIN_ACQ = "RJ";
        protected final static String RTKS_TRAN_REQ_WITHOUT_PIN  = "RL";
        protected final static String RTKS_TRAN_REQ_WITH_PIN_CI  = "RV";
        protected final static String RTKS_TRANSLATE_KEYVAL = "RX";
        protected final static String RTKS_ADMIN_REQ         = "RN";
        protected final static String RTKS_TRANSLATE_RSP_WITH_AUTH_CI = "RP";
        protected final static String RTKS_GEN_AUTH_AND_TRAN_RSP = "RR";
        protected final static String RTKS_CONFIRMATION = "RT";




        protected final static String MST_TRANSLATE_ZK_TO_LMK = "BZ";
        protected final static String MST_TRANSLATE_PIN_TO_ZPK = "SD";
        protected final static String MST_DECRYPT_CARDHOLDER_DATA = "SF";


        protected final static String DUKPT_TRANSLATE_PIN_FROM_BDK = "CJ";
        protected final static String DUKPT_GENERATE_BDK = "BJ";
        protected final static String DUKPT_TRANSLATE_BDK_TO_ZMK = "DZ";
        protected final static String DUKPT_TRANSLATE_BDK = "DX";
    }

}
