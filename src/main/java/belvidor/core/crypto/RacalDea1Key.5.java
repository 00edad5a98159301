package belvidor.core.crypto;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
 * One DEA1 key record plus the HSM commands that use it. Each request starts with the 8-byte
 * "0000RRRR" header and a 2-character command code, and the response code is expected one letter
 * on from it (RI to RJ, MQ to MR, FI to FJ, SC to SD, RM to RN, RK to RL). Hand-built frames end
 * with byte 25.
 */
final class RacalDea1Key implements IDea1Key {
    private String name;
    private String parent_name;
    private byte type;
    private byte parity;
    private String check_value;
    private int key_length;
    private boolean is_empty;
    private byte pin_block_format;
    private String value_under_ksk;
    private String value_under_parent;
    private String check_digits;
    private String key_space_name;
    private byte key_space_id;
    private int key_sub_type;

    public String rtksValidateTranReqWithPinAcq(Track2 track2, int pin_block_pointer, IDea1Key terminal_pin_key, byte[] msg)
            throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
            XCryptoCommsFailure, XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String pan = null;
        String msg_s = null;
        if (track2 == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "track2", null);
        pan = track2.getPan();
        msg_s = new String(msg);
        // The 16-character PIN block at pin_block_pointer must end before the last character of
        // msg. A pointer where pointer+16 equals the message length is rejected.
        if ((pin_block_pointer < 0) || ((pin_block_pointer + 16) >= msg_s.length()))
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "pin_block_pointer", String
                    .valueOf(pin_block_pointer));
        }
        if (terminal_pin_key == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "terminal_pin_key", null);
        // The length limit applies to the characters decoded from msg, not to its raw byte count.
        if (msg_s.length() > 1900)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "msg", String.valueOf(msg));
        // Only a type 2 key with a non-zero sub-type, single length and a loaded value may be
        // used. The terminal key must be a type 2 terminal key with the same length and non-empty
        // conditions.
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        if ((terminal_pin_key.getType() != 2) || (terminal_pin_key.isTerminalKey() == false))
            throw new XDea1KeyInvalidType(terminal_pin_key.getName(), terminal_pin_key.getType());
        if (terminal_pin_key.getKeyLength() != 1)
            throw new XDea1KeyLengthError(terminal_pin_key.getName());
        if (terminal_pin_key.isEmpty())
            throw new XDea1KeyEmpty(terminal_pin_key.getName());
        RequestMessage request = new RequestMessage("RI");
        request.appendField(value_under_ksk);
        // the PAN must be found in the message and not be followed by another digit
        ix = msg_s.indexOf(pan);
        // indexOf finds only the first occurrence. A match at the very end of msg is rejected
        // because the following character cannot be checked.
        if ((ix < 0) || ((ix + pan.length()) >= msg_s.length())
                || (msg[ix + pan.length()] >= '0' && msg[ix + pan.length()] <= '9'))
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinAcq", "pan in msg", String
                    .valueOf(msg));
        request.appendPointer(ix);
        String fields_c_and_d = track2.getServiceRestrictionCode();
        String discretionary_data = track2.getDiscretionaryData();
        if (discretionary_data != null) // concatenate service restriction code and discretionary data
        {
            fields_c_and_d = fields_c_and_d + discretionary_data;
        }
        // The service restriction code and discretionary data travel as one field padded with '0'
        // to 16 characters. When there is no discretionary data, only the service code is sent.
        request.appendPaddedField(fields_c_and_d, 16, '0', true);
        request.appendPointer(pin_block_pointer);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        // Response layout: an 8-byte header, the 2-character response code at 8, the 2-character
        // error code at 10, then the data fields. All offsets below are fixed from this layout.
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RJ")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "RI", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "RI", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        // get terminal pin key under the LMK
        String pin_key_under_lmk = new String(crypto_msg, 0, ix, 16);
        ix += 16;
        ((RacalDea1Key) terminal_pin_key).translateTpkFromLmkToZmk(pin_key_under_lmk);
        return mac_residue;
    }
    private String authenticateUsingZAK(byte[] msg) throws XInputParameterError, XDea1KeyLengthError,
            XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
    {
        // 2100 bytes covers the worst case: 8 + 2 + 1 + 16 + 3 + 2000 + 1 = 2031.
        byte[] o_crypto_msg = new byte[2100];
        String mac = null;
        int len = 0;
        int ix = 0;
        // The 2000-byte limit keeps the frame inside o_crypto_msg and within three hex length
        // digits.
        if (msg.length > 2000)
            throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
        if (type != 1)
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "MQ".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        o_crypto_msg[len] = '0';
        len++;
        value_under_ksk.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        // message length as 3 hex digits, left padded with '0'
        String msg_len = Convert.toStringHex(msg.length);
        // This writes the length as three hex digits, right-aligned and left-padded with '0'. For
        // example, 200 gives two digits in positions len+1 and len+2, and '0' in position len. The
        // 2000-byte limit (0x7D0) never needs more than three digits.
        for (int i = 0; i < 3; i++)
        {
            if (i < msg_len.length())
            {
                o_crypto_msg[len + 3 - msg_len.length() + i] = (byte) msg_len.charAt(i);
            }
            else
            {
                o_crypto_msg[len + 3 - (i + 1)] = '0';
            }
        }
        len += 3;
        for (int i = 0; i < msg.length; i++)
        {
            // These are octal literals, 3 and 25. Byte 25 is also the value written as the request
            // terminator, so neither value may appear inside the message.
            if ((msg[i] == 003) || (msg[i] == 031))
                throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
            o_crypto_msg[len + i] = msg[i];
        }
        len += msg.length;
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("MR")))
            throw new XCryptoModuleFailure("Authenticate message", "MQ", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("Authenticate message", "MQ", field);
        // get mac result
        mac = new String(o_crypto_msg, 0, ix, 8);
        ix += 16;
        return mac;
    }

    private void generateZAK() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, java.sql.SQLException
    {
        RacalDea1Key parent = null;
        byte[] o_crypto_msg = new byte[200];
        int len = 0;
        int ix = 0;
        boolean found_parent = false;
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "FI".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        o_crypto_msg[len] = '1';
        len++;
        if (parent_name != null)
        {
            try
            {
                parent = new RacalDea1Key();
                parent.get(parent_name);
                if (!(parent.isEmpty()))
                {
                    parent.value_under_ksk.getBytes(0, getZMKLength(), o_crypto_msg, len);
                    len += getZMKLength();
                    found_parent = true;
                }
            }
            finally
            {
                if (parent != null)
                {
                    parent.close();
                    parent = null;
                }
            }
        }
        // no usable parent key: send zeros in its place
        if (found_parent == false)
        {
            clearArray(o_crypto_msg, len, getZMKLength());
            len += getZMKLength();
        }
        // For key_length 0 the request gets the extra ";UU0" field, and the response then carries
        // each value as 'U' followed by 32 hex characters. For key_length 1 each value is 16
        // characters with no prefix.
        if (key_length == 0)
        {
            o_crypto_msg[len] = ';';
            len++;
            o_crypto_msg[len] = 'U';
            len++;
            o_crypto_msg[len] = 'U';
            len++;
            o_crypto_msg[len] = '0';
            len++;
        }
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("FJ")))
            throw new XCryptoModuleFailure("Generate Key", "FI", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("Generate Key", "FI", field);
        if (key_length == 1)
        {
            value_under_parent = new String(o_crypto_msg, 0, ix, 16);
            ix += 16;
            value_under_ksk = new String(o_crypto_msg, 0, ix, 16);
            ix += 16;
        }
        else if (key_length == 0)
        {
            if (o_crypto_msg[ix] != 'U')
                throw new XCryptoModuleFailure("Generate Key", "message error index ", o_crypto_msg[ix]);
            ix++;
            value_under_parent = new String(o_crypto_msg, 0, ix, 32);
            ix += 32;
            if (o_crypto_msg[ix] != 'U')
                throw new XCryptoModuleFailure("Generate Key", "message error index ", o_crypto_msg[ix]);
            ix++;
            value_under_ksk = new String(o_crypto_msg, 0, ix, 32);
            ix += 32;
        }
        // The 16 check digits follow the second key value. check_value keeps only their first 8
        // characters.
        check_digits = new String(o_crypto_msg, 0, ix, 16);
        ix += 16;
        check_value = check_digits.substring(0, 8);
        // The key is marked non-empty and persisted only after a successful response has been
        // fully parsed. Any earlier failure leaves the stored record unchanged.
        is_empty = false;
        dbUpdate();
    }
         public int getKeyLength()
    {
        return key_length;
    }
  
    public String rtksValidateAdminReq(String merchant_number, byte[] msg) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String msg_s = null;
        if (merchant_number == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateAdminReq", "merchant_number", null);
        msg_s = new String(msg);
        if (msg_s.length() > 1900)
            throw new XInputParameterError("RacalDea1Key.rtksValidateAdminReq", "msg", String.valueOf(msg));
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        // construct the message to be sent to the Secure Module
        RequestMessage request = new RequestMessage("RM");
        request.appendField(value_under_ksk);
        // The merchant number is padded with '0' to 16 characters. The final argument is false
        // here, unlike the true used for the track 2 field.
        request.appendPaddedField(merchant_number, 16, '0', false);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RN")))
            throw new XCryptoModuleFailure("RTKS Validate Admin Req", "RM", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Admin Req", "RM", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        return mac_residue;
    }

    private void dbInsert() throws java.sql.SQLException
    {
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        // Each attempt opens its own connection, and cleanup runs after every attempt. An
        // SQLException is passed to the retry manager instead of leaving the loop directly, and
        // the manager is sized from the OLTP query retry count.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_dea1_keys_insert (?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                stmt.setString(1, name);
                stmt.setString(2, parent_name);
                stmt.setInt(3, type);
                stmt.setInt(4, parity);
                stmt.setString(5, check_value);
                // The database stores key length and emptiness as 0/1 flags. Any key_length other
                // than 1 is stored as 0.
                if (key_length == 1)
                    stmt.setInt(6, 1);
                else
                    stmt.setInt(6, 0);
                if (is_empty)
                    stmt.setInt(7, 1);
                else
                    stmt.setInt(7, 0);
                stmt.setInt(8, pin_block_format);
                stmt.setString(9, value_under_ksk);
                stmt.setString(10, value_under_parent);
                stmt.setString(11, check_digits);
                stmt.setString(12, key_space_name);
                stmt.setInt(13, key_sub_type);
                stmt.execute();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (java.sql.SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }

    public boolean initialiseDukptCard(IDea1Key new_card_access_key, IDea1Key initial_pek, String key_serial_no,
            IDea1Key app_access_key) throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
            XDea1KeyEmpty, XCryptoCommsFailure
    {
        // This always reports failure without contacting the HSM.
        return false;
    }

    public void loadClear(String key_in_clear) throws XInputParameterError, XDea1KeyUnknown, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        // This always fails with code 98, whatever the input.
        throw new XCryptoModuleFailure("Load Clear Key", "", 98);
    }

    public String getName()
    {
        return name;
    }

    public void deriveTransactionKey(IDea1Key old_key, String pin_under_key, String key_under_new_key)
            throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        // This always fails with code 98, whatever the input.
        throw new XCryptoModuleFailure("Derive Transaction Key", "", 98);
    }

    public byte getKeySpaceId()
    {
        return key_space_id;
    }

    public byte getType()
    {
        return type;
    }

    public String getCheckDigits()
    {
        return check_digits;
    }

    public boolean isEmpty()
    {
        return is_empty;
    }

    public String mstTranslatePin(String terminal_data_a, String terminal_data_b, String transaction_data_a,
            String transaction_data_b, String pin, String pan, IDea1Key zone_pin_key) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure
    {
        //
        // Validate parameters
        //
        RacalDea1Key racal_kwp = (RacalDea1Key) zone_pin_key;
        String dest_pin = null;
        // The largest frame here is 8 + 2 + 16 + 32 + 5×16 + 12 + 1 = 151 bytes.
        byte[] o_crypto_msg = new byte[180];
        int len = 0;
        int ix = 0;
        // Each data field is copied as exactly 16 characters, so any other length is rejected
        // before the frame is built. A null in these arguments throws NullPointerException,
        // because only pan is null-checked.
        if (terminal_data_a.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "terminal_data_a", terminal_data_a);
        }
        if (terminal_data_b.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "terminal_data_b", terminal_data_b);
        }
        if (transaction_data_a.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "transaction_data_a", transaction_data_a);
        }
        if (transaction_data_b.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "transaction_data_b", transaction_data_b);
        }
        if (pin.length() != 16) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "pin", pin);
        }
        if (pan == null) {
            throw new XInputParameterError("RacalDea1Key.mstTranslatePin", "pan", "null");
        }
        // This key must be type 0, sub-type 20, and not single length, because 32 characters of
        // value_under_ksk are copied below.
        if (type != 0 || key_sub_type != 20) {
            throw new XDea1KeyInvalidType(name, type);
        }
        if (key_length == 1) {
            throw new XDea1KeyLengthError(name);
        }
        if (is_empty) {
            throw new XDea1KeyEmpty(name);
        }
        // The zone PIN key must be a single-length, non-terminal type 2 key using PIN block format
        // 1. Any other format fails with code 98, the same code the unsupported operations in this
        // class use.
        if (racal_kwp.getType() != 2 || racal_kwp.isTerminalKey()) {
            throw new XDea1KeyInvalidType(racal_kwp.getName(), racal_kwp.type);
        }
        if (racal_kwp.getKeyLength() != 1) {
            throw new XDea1KeyLengthError(racal_kwp.getName());
        }
        if (racal_kwp.isEmpty()) {
            throw new XDea1KeyEmpty(racal_kwp.getName());
        }
        if (racal_kwp.pin_block_format != 1) {
            throw new XCryptoModuleFailure("MST Translate Pin", "", 98);
        }
        // construct the message to be sent to the Secure Module.
        //
        "0000RRRR".getBytes(0, 8, o_crypto_msg, 0);
        len = 8;
        "SC".getBytes(0, 2, o_crypto_msg, len);
        len += 2;
        racal_kwp.value_under_ksk.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        value_under_ksk.getBytes(0, 2 * 16, o_crypto_msg, len);
        len += 2 * 16;
        terminal_data_a.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        terminal_data_b.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        transaction_data_a.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        transaction_data_b.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        pin.getBytes(0, 16, o_crypto_msg, len);
        len += 16;
        // This copies the 13 characters ending at the last PAN digit but advances only 12, so the
        // terminator written next overwrites the final digit. For a 16-digit PAN, characters 3 to
        // 14 remain. The PAN must be at least 13 characters, or getBytes throws.
        pan.getBytes(pan.length() - 12 - 1, pan.length(), o_crypto_msg, len);
        len += 12;
        o_crypto_msg[len] = 25;
        len++;
        // send/receive to/from hsm
        len = sendAndReceive(o_crypto_msg, len);
        ix = 8;
        // check response code
        String field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("SD")))
            throw new XCryptoModuleFailure("MST Translate Pin", "SC", 99);
        // check field code
        field = new String(o_crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("MST Translate Pin", "SC", field);
        // get pin block
        dest_pin = new String(o_crypto_msg, 0, ix, 16);
        ix += 16;
        return dest_pin;
    }
    public String rtksValidateTranReqWithoutPin(String pan, byte[] msg) throws XInputParameterError,
            XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure,
            XCryptoModuleFailure, java.sql.SQLException
    {
        String mac_residue = null;
        int len = 0;
        int ix = 0;
        String msg_s = null;
        if (pan == null)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "pan", null);
        msg_s = new String(msg);
        if (msg_s.length() > 1900)
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "msg", String.valueOf(msg));
        if ((type != 2) || (key_sub_type == 0))
            throw new XDea1KeyInvalidType(name, type);
        if (key_length != 1)
            throw new XDea1KeyLengthError(name);
        if (is_empty)
            throw new XDea1KeyEmpty(name);
        //
        // construct the message to be sent to the Secure Module
        //
        RequestMessage request = new RequestMessage("RK");
        request.appendField(value_under_ksk);
        // the PAN must be found in the message and not be followed by another digit
        ix = msg_s.indexOf(pan);
        if ((ix < 0) || ((ix + pan.length()) >= msg_s.length())
                || (msg[ix + pan.length()] >= '0' && msg[ix + pan.length()] <= '9'))
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithoutPin", "pan in msg", String
                    .valueOf(msg));
        request.appendPointer(ix);
        request.appendMessageField(msg);
        byte[] crypto_msg = request.toByteArray();
        // send/receive to/from hsm
        len = sendAndReceive(crypto_msg, request.getLength());
        ix = 8;
        // check response code
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("RL")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "RK", 99);
        // check field code
        field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if (!(field.equals("00")))
            throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "RK", field);
        // get mac result
        mac_residue = new String(crypto_msg, 0, ix, 8);
        ix += 8;
        return mac_residue;
    }
}
