package belvidor.core.crypto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * <p/>
 * CLASS:        GroupDea1Key
 * <p/>
 * <p/>
 * DESCRIPTION:  This provides a container for a group of crypto_dea1_keys that are to be used
 * in succession
 */
public class GroupDea1Key implements IDea1Key {
    //  put all key objects into one hashtable, keyed by key index
    private Hashtable member_keys = new Hashtable(10);

    // These variables will contain the properties from crypto_dea1_group for the current key.
    private String key_name;
    /**
     * Read from crypto_dea1_group.type by get. getType narrows it to a byte, so only values from
     * -128 to 127 come back unchanged.
     */
    private int key_type;
    /**
     * Read from crypto_dea1_group.sub_type. isTerminalKey treats only the value 1 as terminal, and
     * the default 0 before any get reads as not terminal.
     */
    private int key_subtype;  // terminal or host

    /**
     * Validate a transaction request <b>msg</b> that carries no PIN.
     * <p/>
     * Not supported for group keys.
     *
     * @param pan                      Card Number
     * @param msg                      The body of the message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     *
     */
    public String rtksValidateTranReqWithoutPin(
            String pan,
            byte[] msg)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // A group key holds no key value of its own, so this and the other transaction-level
        // operations fail at once with XCryptoModuleFailure carrying the method name and code 98.
        // No member key, database table or HSM is touched.
        throw new XCryptoModuleFailure("rtksValidateTranReqWithoutPin", "", 98);
    }

    /**
     * Validate a transaction request <b>msg</b> carrying a PIN at the acquirer.
     * <p/>
     * Not supported for group keys.
     *
     * @param track2                   Track 2 data of the card
     * @param pin_block_pointer        Position of the PIN block
     * @param terminal_pin_key         The terminal PIN key
     * @param msg                      The body of the message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     *
     */
    public String rtksValidateTranReqWithPinAcq(final Track2 track2,
                                                final int pin_block_pointer,
                                                final IDea1Key terminal_pin_key,
                                                final byte[] msg)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // Fails before the track 2 data, pointer or terminal key are examined, so null arguments
        // give the same XCryptoModuleFailure as valid ones.
        throw new XCryptoModuleFailure("rtksValidateTranReqWithPinAcq", "", 98);
    }

    /**
     * Validate a transaction request <b>msg</b> carrying a PIN at the card issuer.
     * <p/>
     * Not supported for group keys.
     *
     * @param pan                      Card Number
     * @param zone_pin_key             The ZPK shared with the ATM
     * @param msg                      The body of the message
     * @param keyval                   Output values
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     */
    public String rtksValidateTranReqWithPinCi(final String pan,
                                               final IDea1Key zone_pin_key,
                                               final byte[] msg,
                                               final String[] keyval)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // keyval is never written, so callers get no output values from a group key.
        throw new XCryptoModuleFailure("rtksValidateTranReqWithPinCi", "", 98);
    }

    /**
     * Translate a response with authorisation data from the card issuer.
     * <p/>
     * Not supported for group keys.
     *
     * @param old_key                  Old key that was used to protect the incoming message
     * @param pan                      Card Number
     * @param auth_parameter           Authorisation parameter data block
     * @param auth_parameter_is_encrypted_under_zpk
     * @param zone_pin_key             The ZPK shared with the ATM
     * @param request_msg_mac_residue  Encrypted Residue from MAC calculation of request
     *                                 message
     * @param msg                      The body of the message
     * @param response_msg_mac_residue Encrypted Residue from MAC calculation of response
     *                                 message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     */
    public String rtksTranslateRspWithAuthFromCi(final IDea1Key old_key,
                                                 final String pan,
                                                 final String auth_parameter,
                                                 final boolean auth_parameter_is_encrypted_under_zpk,
                                                 final IDea1Key zone_pin_key,
                                                 final String request_msg_mac_residue,
                                                 final byte[] msg,
                                                 final String[] response_msg_mac_residue
    )
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // response_msg_mac_residue is left untouched because the call throws before any residue is
        // produced.
        throw new XCryptoModuleFailure("rtksTranslateRspWithAuthFromCi", "", 98);
    }

    /**
     * Generate an authorisation and transaction response.
     * <p/>
     * Not supported for group keys.
     *
     * @param old_key                  Old key that was used to protect the incoming message
     * @param pan                      Card Number
     * @param auth_para_data_block     Authorisation parameter data block
     * @param request_msg_mac_residue  Encrypted Residue from MAC calculation of request
     *                                 message
     * @param msg                      The body of the message
     * @param response_msg_mac_residue Encrypted Residue from MAC calculation of response
     *                                 message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     */
    public String rtksGenerateAuthAndTranRsp(IDea1Key old_key,
                                             String pan,
                                             String auth_para_data_block,
                                             String request_msg_mac_residue,
                                             byte[] msg,
                                             String[] response_msg_mac_residue)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // Same failure as the other rtks calls; old_key is not consulted even when it is a single
        // key.
        throw new XCryptoModuleFailure("rtksGenerateAuthAndTranRsp", "", 98);
    }

    /**
     * Validate an administrative request.
     * <p/>
     * Not supported for group keys.
     *
     * @param merchant_number          Merchants Id
     * @param msg                      The body of the message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     */
    public String rtksValidateAdminReq(String merchant_number,
                                       byte[] msg)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // Throws whatever merchant_number holds, including null or an empty string.
        throw new XCryptoModuleFailure("rtksValidateAdminReq", "", 98);
    }

    /**
     * Verify that the given message <b>msg</b> comes from the remote crypto key space.
     * <p/>
     * Not supported for group keys.
     *
     * @param pan                      Card Number
     * @param previous_msg_mac_residue Encrypted Residue from MAC calculation of previous
     *                                 message
     * @param msg                      The body of the message
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception SQLException DB problems
     */
    public boolean rtksVerifyConfirmation(String pan,
                                          String previous_msg_mac_residue,
                                          byte[] msg)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , SQLException
    {
        // Never returns false. The unsupported case is always an exception, so callers cannot
        // mistake it for a failed verification.
        throw new XCryptoModuleFailure("rtksVerifyConfirmation", "", 98);
    }


    /**
     * Translate a DUKPT pin under the destination kwp.
     * <p/>
     * Not supported for group keys.
     *
     * @param key_serial_nr The key_serial_number that was provided with this PIN
     * @param pin           The DUKPT PIN under the dukpt key
     * @param dst_kwp       The KWP
     * @param pan           The customers PAN
     * @exception XBelvidor
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     */
    public String translateDukptPin(String key_serial_nr,
                                    String pin,
                                    IDea1Key dst_kwp,
                                    String pan)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // The reported operation name is "TranslateDukptPin", capitalised unlike the method, which
        // matters when matching on the exception text.
        throw new XCryptoModuleFailure("TranslateDukptPin", "", 98);
    }

    /**
     * Translate a DUKPT pin using a derived IPEK.
     * <p/>
     * Not supported for group keys.
     *
     * @param key_serial_nr The key_serial_number that was provided with this PIN
     * @param pin           The DUKPT PIN
     * @param dst_kwp       The KWP
     * @param pan           The customers PAN
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyInvalidPinBlockFormat The pin block format is not recognised
     */
    public String translateDukptPinWithDerivedIpek(String key_serial_nr,
                                                   String pin,
                                                   IDea1Key dst_kwp,
                                                   String pan)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XDea1KeyInvalidPinBlockFormat
    {
        // Declares XDea1KeyInvalidPinBlockFormat but throws only XCryptoModuleFailure, before the
        // PIN or key serial number is looked at.
        throw new XCryptoModuleFailure("translateDukptPinWithDerivedIpek", "", 98);
    }

    /**
     * Initialise a smart card to be a dukpt card.
     * <p/>
     * Not supported for group keys.
     *
     * @param new_card_access_key The new cards access key
     * @param initial_pek         The initial pin encryption key
     * @param key_serial_no       The key serial number for the smart card
     * @param app_access_key      The dukpt application access key
     * @exception XBelvidor
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     */
    public boolean initialiseDukptCard(IDea1Key new_card_access_key,
                                       IDea1Key initial_pek,
                                       String key_serial_no,
                                       IDea1Key app_access_key)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XBelvidor
    {
        // XCryptoModuleFailure is not in this throws clause, so it reaches callers as one of the
        // declared types or as an unchecked exception. Callers should catch it on that basis.
        throw new XCryptoModuleFailure("initialiseDukptCard", "", 98);
    }

    /**
     * Derive a transaction key to be used for the current transaction.
     * <p/>
     * Not supported for group keys.
     *
     * @param old_key The key which is currently being used
     * @param pin_under_key The pin under the old key which will be used in the key derivation
     * @param key_under_new_key The derived key
     * @exception XBelvidor
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception SQLException DB problems
     */
    public void deriveTransactionKey(IDea1Key old_key,
                                     String pin_under_key,
                                     String key_under_new_key
    )
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // Reports the operation as "Derive Transaction Key" rather than the method name.
        throw new XCryptoModuleFailure("Derive Transaction Key", "", 98);
    }

    /**
     * Translate this key for distribution under a new parent.
     * <p/>
     * Not supported for group keys.
     *
     * @param new_parent            The new parent key
     * @param val_under_new_parent  The key value under the new parent
     * @param check_digits          The check digits
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     */
    public void translateForDistribution(IDea1Key new_parent,
                                         String[] val_under_new_parent,
                                         String[] check_digits)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XDea1KeyUnknown
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // Both output arrays are left unchanged.
        throw new XCryptoModuleFailure("translateForDistribution", "", 98);
    }

    /**
     * Map this IDea1Key object to a crypto_dea1_group.name and load its member keys
     *
     * @param name The IDea1Key objects name
     * @exception XDea1KeyUnknown The key has not been defined
     * @exception XBelvidor
     * @exception SQLException Problems resulting from interaction with the database
     */
    public void get(String name)
            throws
                XDea1KeyUnknown
              , XBelvidor
              , SQLException
    {
        //  free all resources currently holding on to
        freeAllInternalResources();

        //  now get the necessary info to load this group
        //  save the name
        key_name = name;

        //  prepare query strings
        String querystr;

        // Declared outside the loop so the finally block can release whatever the current attempt
        // opened.
        Connection cn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Each SQLException goes to r_mgr.handleException, and the loop asks r_mgr whether to try
        // again. The attempt count comes from the OLTP query retry setting.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                //  get the type, and sub_type
                querystr = "select type,sub_type from crypto_dea1_group where name = ?";
                // A connection is requested on every attempt, so a retry does not reuse the handle
                // from a failed one.
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(querystr);
                stmt.setString(1, name);
                // A select gives a result set, so false here means no result at all, and it is
                // reported as an unknown group.
                if (!stmt.execute()) {
                    // XDea1KeyUnknown is not a SQLException, so it skips handleException and ends
                    // the retry loop at once. It leaves get after the finally block has run.
                    throw new XDea1KeyUnknown(name);
                }
                rs = stmt.getResultSet();
                // No row for the name means the group is not defined. Only the first row is read,
                // so a duplicate name uses whichever row the database returns first.
                if (!rs.next()) {
                    throw new XDea1KeyUnknown(name);
                }
                // Assigned only on success. If the group is unknown, type and sub type keep the
                // values from the previous get, while the name and members have already been
                // replaced.
                key_type = rs.getInt(1);
                key_subtype = rs.getInt(2);
                //  close the results
                JdbcUtils.commitAndClose(cn, stmt, rs);
            } catch (SQLException sql) {
                r_mgr.handleException(sql);
            } finally {
                // Runs after commitAndClose and on the XDea1KeyUnknown path too, so the handles
                // are released however the attempt ends.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }

        // Reset so that, if the next getConnection call fails, the second loop's finally block
        // does not pass the first query's released handles to cleanup again.
        cn = null;
        stmt = null;
        rs = null;

        // A new manager gives the member query its own full retry count, whatever the first query
        // used.
        r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while (r_mgr.shouldAttemptProcessing()) {
            try {
                //  get the key contents
                querystr = "select key_name,key_index from crypto_dea1_key_group where group_name = ?";
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(querystr);
                stmt.setString(1, name);

                // Unlike the first query, a missing result is raised as SQLException, so it goes
                // through the retry manager instead of ending the load.
                if (!stmt.execute()) {
                    throw new SQLException("Could not retrieve group key contents.");
                }
                rs = stmt.getResultSet();
                // Zero rows is accepted. The group then loads with no members, and every index
                // lookup fails later.
                while (rs.next()) {
                    String key_name0 = rs.getString(1);
                    // A NULL key_index comes back as null. Hashtable rejects a null key or value
                    // with NullPointerException, which escapes the retry loop and leaves the
                    // members added so far in place. A repeated key_index replaces the earlier
                    // entry.
                    String key_index0 = rs.getString(2);

                    //  make an object for this key
                    IDea1Key key_object = CryptoModule.getDea1Key(key_name0);

                    //  put it in the hashtable
                    member_keys.put(key_index0, key_object);
                }
                //  close the keycontents
                JdbcUtils.commitAndClose(cn, stmt, rs);
            } catch (SQLException sql) {
                r_mgr.handleException(sql);
            } finally {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
    }

    /**
     * Create a key with the passed parameters.
     * <p/>
     * Not supported for group keys.
     *
     * @param name             Name of the key
     * @param key_space_name   The keyspace that the key will belong to
     * @param parent_name      The parent of the key
     * @param type             Key type
     * @param parity           The crypto_dea1_keys.parity to be used for this key
     * @param pin_block_format The pin block format that this key will hold (e.g. ISO1)
     * @param single           If the key is single or not.
     * @param key_sub_type     The sub type of the key
     * @exception XDea1KeyAlreadyExists The key already exists
     * @exception XDea1KeyInvalidPinBlockFormat The pin block format is not recognised
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XKeySpaceUnknown The key space does not exist
     * @exception XDea1KeyInvalidType We could not determine key type
     * @exception XBelvidor
     * @exception SQLException DB problems
     */
    public void create(String name,
                       String key_space_name,
                       String parent_name,
                       byte type,
                       byte parity,
                       byte pin_block_format,
                       boolean single,
                       int key_sub_type
    )
            throws
                XCryptoCommsFailure
              , XDea1KeyAlreadyExists
              , XDea1KeyInvalidType
              , XDea1KeyInvalidPinBlockFormat
              , XKeySpaceUnknown
              , XBelvidor
              , SQLException
    {
        // Both create overloads report the same operation name "create", so the message does not
        // say which one was called. Nothing is written to the database.
        throw new XCryptoModuleFailure("create", "", 98);
    }

    /**
     * Create a key with a given key length.
     * <p/>
     * Not supported for group keys.
     *
     * @param name             Name of the key
     * @param key_space_name   The keyspace that the key will belong to
     * @param parent_name      The parent of the key
     * @param type             Key type
     * @param parity           The crypto_dea1_keys.parity to be used for this key
     * @param pin_block_format The pin block format that this key will hold (e.g. ISO1)
     * @param key_length       The length of the key
     * @param key_sub_type     The sub type of the key
     * @exception XDea1KeyAlreadyExists The key already exists
     * @exception XDea1KeyInvalidPinBlockFormat The pin block format is not recognised
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XKeySpaceUnknown The key space does not exist
     * @exception XDea1KeyInvalidType We could not determine key type
     * @exception XBelvidor
     * @exception SQLException DB problems
     */
    public void create(String name,
                       String key_space_name,
                       String parent_name,
                       byte type,
                       byte parity,
                       byte pin_block_format,
                       int key_length,
                       int key_sub_type
    )
            throws
                XCryptoCommsFailure
              , XDea1KeyAlreadyExists
              , XDea1KeyInvalidType
              , XDea1KeyInvalidPinBlockFormat
              , XKeySpaceUnknown
              , XBelvidor
              , SQLException
    {
        // The key_length overload fails the same way as the single-flag one.
        throw new XCryptoModuleFailure("create", "", 98);
    }

    /**
     * Generate a random key under its parent.
     * <p/>
     * Not supported for group keys.
     *
     * @exception XDea1KeyUnknown The key has not been defined
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception SQLException Problems resulting from interaction with the database
     */
    public void generate()
            throws
                XDea1KeyUnknown
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // Membership is only read from crypto_dea1_key_group by get. This method creates no key
        // value for the group or any member.
        throw new XCryptoModuleFailure("generate", "", 98);
    }


    /**
     * Copies this IDea1Key data to the destination IDea1Key.
     * <p/>
     * Not supported for group keys.
     *
     * @param dest Newly created IDea1Key object which needs to have data associated with
     *             it
     * @exception SQLException DB problems
     * @exception XBelvidor
     * @exception XInputParameterError Invalid / missing input parameters
     */
    public void copy(IDea1Key dest)
            throws
                XInputParameterError
              , XBelvidor
              , SQLException
    {
        // dest is not modified, and the failure comes before any check on dest, including for
        // null.
        throw new XCryptoModuleFailure("copy", "", 98);
    }

    /**
     * Load an encrypted key into this key object.
     * <p/>
     * Not supported for group keys.
     *
     * @param key_under_parent Key under the parent of this key
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyUnknown The key has not been defined
     * @exception XBelvidor
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception SQLException Problems resulting from interaction with the database
     */
    public void loadEncrypted(String key_under_parent)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyUnknown
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // No member key is changed by a load on the group.
        throw new XCryptoModuleFailure("loadEncrypted", "", 98);
    }

    /**
     * Load a key in the clear.
     * <p/>
     * Not supported for group keys.
     *
     * @param key_in_clear The key in the clear.
     * @exception SQLException Problems resulting from interaction with the database
     * @exception XBelvidor
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XDea1KeyUnknown The key has not been defined
     */
    public void loadClear(String key_in_clear)
            throws
                XInputParameterError
              , XDea1KeyUnknown
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // key_in_clear is not read or stored.
        throw new XCryptoModuleFailure("loadClear", "", 98);
    }

    /**
     * Load a root pin key encrypted under a DEA2 key.
     * <p/>
     * Not supported for group keys.
     *
     * @param dea2_key      The DEA2 key
     * @param encrypted_key The encrypted key
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea2KeyEmpty DEA2 key not yet loaded / generated
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     * @exception SQLException DB problems
     */
    public void loadRootPinKeyUsingDea2Key(IDea2Key dea2_key,
                                           String encrypted_key)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyLengthError
              , XDea1KeyEmpty
              , XDea2KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // Throws before dea2_key or encrypted_key is read.
        throw new XCryptoModuleFailure("loadRootPinKeyUsingDea2Key", "", 98);
    }

    /**
     * Load a key from a smart card.
     * <p/>
     * Not supported for group keys.
     *
     * @param smart_card_pin The smart card pin that is on the smart card
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XDea1KeyUnknown The key has not been defined
     * @exception SQLException DB problems
     * @exception XBelvidor
     */
    public void loadFromSmartCard(String smart_card_pin)
            throws
                XInputParameterError
              , XDea1KeyUnknown
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
              , SQLException
    {
        // smart_card_pin is not used.
        throw new XCryptoModuleFailure("loadFromSmartCard", "", 98);
    }


    /**
     * Verify a card using cvv information.
     * <p/>
     * Not supported for group keys.
     *
     * @param pan          The pan number
     * @param expiry_date  The expiry date
     * @param service_code The service code
     * @param cvv          The card verification value
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XDea1KeyInvalidType Key did not have the correct type
     */
    public boolean verifyCvv(String pan,
                             String expiry_date,
                             ServiceRestrictionCode service_code,
                             String cvv
    )
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
        // Never answers true or false; the unsupported case is always an exception.
        throw new XCryptoModuleFailure("verifyCvv", "", 98);
    }

    /**
     * Generate a CVV.
     * <p/>
     * Not supported for group keys.
     *
     * @param pan          The pan number
     * @param expiry_date  The expiry date
     * @param service_code The service code
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     */
    public String generateCvv(String pan,
                              String expiry_date,
                              ServiceRestrictionCode service_code)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
        // No CVV is produced for any input.
        throw new XCryptoModuleFailure("generateCvv", "", 98);
    }

    /**
     * Translate a pin under a destination kwp.
     * <p/>
     * Not supported for group keys.
     *
     * @param pin     The PIN
     * @param dst_kwp The destination kwp
     * @param pan     The customers PAN
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     */
    public String translatePin(String pin,
                               IDea1Key dst_kwp,
                               String pan)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // A group cannot act as the source PIN key, and dst_kwp is not consulted.
        throw new XCryptoModuleFailure("translatePin", "", 98);
    }

    /**
     * Translate an MST pin under the zone pin key.
     * <p/>
     * Not supported for group keys.
     *
     * @param terminal_data_a    Terminal data A
     * @param terminal_data_b    Terminal data B
     * @param transaction_data_a Transaction data A
     * @param transaction_data_b Transaction data B
     * @param pin                The encrypted PIN
     * @param pan                The customers PAN
     * @param zone_pin_key       The zone pin key
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyUnknown Key does not exist
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     *
     */
    public String mstTranslatePin(final String terminal_data_a,
                                final String terminal_data_b,
                                final String transaction_data_a,
                                final String transaction_data_b,
                                final String pin,
                                final String pan,
                                final IDea1Key zone_pin_key)

        throws  XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyUnknown
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
        // Same failure as the other crypto calls. None of the terminal or transaction data is
        // read.
        throw new XCryptoModuleFailure("mstTranslatePin", "", 98);
    }
 /**
     * Decrypt MST cardholder data.
     * <p/>
     * Not supported for group keys.
     *
     * @param terminal_data_a    Terminal data A
     * @param terminal_data_b    Terminal data B
     * @param transaction_data_a Transaction data A
     * @param transaction_data_b Transaction data B
     * @param card_holder_data   The encrypted cardholder data
     * @throws belvidor.core.util.XInputParameterError
     *
     * @throws belvidor.core.crypto.XDea1KeyLengthError
     *
     * @throws belvidor.core.crypto.XDea1KeyInvalidType
     *
     * @throws belvidor.core.crypto.XDea1KeyEmpty
     *
     * @throws belvidor.core.crypto.XCryptoCommsFailure
     *
     * @throws belvidor.core.crypto.XCryptoModuleFailure
     *
     */
    public String mstDecryptCardHolderData(final String terminal_data_a,
                                final String terminal_data_b,
                                final String transaction_data_a,
                                final String transaction_data_b,
                                final String card_holder_data
                                )
        throws  XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
     // The cardholder data is returned neither decrypted nor unchanged; the call always throws.
     throw new XCryptoModuleFailure("mstDecryptCardHolderData", "", 98);
    }
    /**
     * Generate an ibm pin.
     * <p/>
     * Not supported for group keys.
     *
     * @param nr_digits    The number of digits of the pin
     * @param pan          The customers PAN
     * @param pin_offset   The pin offset
     * @param pin_in_clear The clear pin
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     */
    public void generateIbmPin(int nr_digits,
                               String pan,
                               char[] pin_offset,
                               char[] pin_in_clear)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // pin_offset and pin_in_clear stay untouched.
        throw new XCryptoModuleFailure("generateIbmPin", "", 98);
    }

    /**
     * Verify an ibm pin against its pin offset.
     * <p/>
     * Not supported for group keys.
     *
     * @param pin           The encrypted PIN
     * @param kvp           The pin validation key
     * @param pan           The customers pan
     * @param pin_offset    The pin offset
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XBelvidor
     */
    public boolean verifyIbmPin(String pin,
                                IDea1Key kvp,
                                String pan,
                                String pin_offset)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // Verification always ends in an exception here, never in a boolean result.
        throw new XCryptoModuleFailure("verifyIbmPin", "", 98);
    }

    /**
     * Retrieve the key value. Not supported for group keys.
     */
    public String getValue()
    {
        // XSoftwareFailure is thrown without a throws clause, so it is unchecked. Callers get no
        // compile-time warning from this or the other property getters that use it.
        throw new XSoftwareFailure("getValue function not supported by this class");

    }

    /**
     * Generate a visa pvv (pin verification value).
     * <p/>
     * Not supported for group keys.
     *
     * @param pin       The pin
     * @param kvp_index The pvk index
     * @param kvp       The pin verification key
     * @param pan       The customers pan
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     */
    public String generateVisaPvv(String pin,
                                  byte kvp_index,
                                  IDea1Key kvp,
                                  String pan)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
        // Only PIN generation is passed on to a member by index. PVV generation is not, even
        // though it also takes kvp_index.
        throw new XCryptoModuleFailure("generateVisaPvv", "", 98);
    }

    /**
     * Generate a visa pin using the member key at position <b>kvp_index</b>.
     *
     * @param pan          The customers PAN
     * @param kvp_index    The index of the member key to use
     * @param pvv          The pin verification value
     * @param pin_in_clear The clear pin
     * @exception XDea1KeyUnknown No member key exists at the given index
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure An internal failure occurred
     * @exception XBelvidor
     */
    public void generateVisaPin(String pan,
                                byte kvp_index,
                                char[] pvv,
                                char[] pin_in_clear)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // The byte index becomes its plain decimal text, so 1 gives "1" and -1 gives "-1". It must
        // equal a crypto_dea1_key_group.key_index string exactly. A stored "01" is not found and
        // raises XDea1KeyUnknown before any crypto work.
        IDea1Key the_kvp = getKeyAtIndex(Integer.toString(kvp_index));
        // The same kvp_index is passed on, so the member sees the index that selected it.
        the_kvp.generateVisaPin(pan, kvp_index, pvv, pin_in_clear);
    }

    /**
     * Generate an ibm pin offset.
     * <p/>
     * Not supported for group keys.
     *
     * @param pin           The pin
     * @param nr_digits     The number of digits in the pin
     * @param kvp           The pin validation key
     * @param pan           The customers PAN
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     */
    public String generateIbmPinOffset(String pin,
                                       int nr_digits,
                                       IDea1Key kvp,
                                       String pan)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
    {
        // Unlike generateVisaPin, this does not pick a member key.
        throw new XCryptoModuleFailure("generateIbmPinOffset", "", 98);
    }

    /**
     * Determine if the key is single length. Not supported for group keys.
     */
    public boolean isSingle()
    {
        // Unchecked failure like getValue, so length cannot be queried on a group.
        throw new XSoftwareFailure("isSingle function not supported by this class");
    }

    /**
     * Verify a visa pin. Group keys always reject this with an invalid type.
     *
     * @param pin       The encrypted PIN
     * @param kvp       The PVK
     * @param pan       The customers PAN
     * @param kvp_index The pvki
     * @param pvv       The PVV
     * @exception XInputParameterError Invalid / missing input parameters
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Always thrown for group keys
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XCryptoModuleFailure An internal failure occurred
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XBelvidor
     */
    public boolean verifyVisaPin(String pin,
                                 IDea1Key kvp,
                                 String pan,
                                 byte kvp_index,
                                 String pvv)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // Throws XDea1KeyInvalidType instead of XCryptoModuleFailure, built from this group's name
        // and type. Before get has run, these are null and 0.
        throw new XDea1KeyInvalidType(this.getName(), this.getType());
    }

    /**
     * Authenticate a message.
     * <p/>
     * Not supported for group keys.
     *
     * @param msg            The message body that we want to mac / authenicate
     * @exception XBelvidor
     * @exception XCryptoModuleFailure Always thrown, the operation is not supported
     * @exception XCryptoCommsFailure Problems occurred with HSM connection
     * @exception XDea1KeyLengthError Key or PIN / PAN length error
     * @exception XDea1KeyInvalidType Key did not have the correct type
     * @exception XDea1KeyEmpty Key not yet loaded / generated
     * @exception XInputParameterError Invalid / missing input parameters
     */
    public String authenticate(byte[] msg)
            throws
                XInputParameterError
              , XDea1KeyLengthError
              , XDea1KeyInvalidType
              , XDea1KeyEmpty
              , XCryptoCommsFailure
              , XCryptoModuleFailure
              , XBelvidor
    {
        // No member is chosen, so no message is MACed.
        throw new XCryptoModuleFailure("authenticate", "", 98);
    }


    /**
     * Retrieve the key type of this group
     *
     * @return The key type
     */
    public byte getType()
    {
        // The narrowing cast keeps only the low eight bits. A stored type of 300 comes back as 44,
        // and 200 as -56.
        return (byte) key_type;
    }

    /**
     * Retrieve the name from this object
     *
     * @return The name
     */
    public String getName()
    {
        // Set by get before its queries run, so it holds the requested name even when get then
        // throws XDea1KeyUnknown. It is null before the first get.
        return key_name;
    }

    /**
     * Retrieve the parity. Not supported for group keys.
     */
    public byte getParity()
    {
        throw new XSoftwareFailure("getKeySpaceId function not supported by this class");
    }

    /**
     * Determine if the key is empty. Not supported for group keys.
     */
    public boolean isEmpty()
    {
        throw new XSoftwareFailure("isEmpty function not supported by this class");
    }

    /**
     * Closes all member keys. After this function has been called this object can
     * no longer be used until get is called again.
     */
    public void close()
    {
        // Closes and drops every member. After this, numberOfMemberKeys returns 0 and
        // getKeyAtIndex throws for every index until get reloads the group. A second call returns
        // at once because the table is empty.
        freeAllInternalResources();
    }

    /**
     * Shared by get and close, so reloading a group never leaves the previous members open. Each
     * member is closed before the table is cleared, so no key object is dropped without its close.
     */
    private void freeAllInternalResources()
    {
        if (member_keys.isEmpty()) {
            //  there's nothing to free
            return;
        }
        Enumeration enumeration = member_keys.elements();
        while (enumeration.hasMoreElements()) {
            IDea1Key key_object = (IDea1Key) enumeration.nextElement();
            key_object.close();
        }
        //  clear the hashtable
        member_keys.clear();
    }

    /**
     * Clear the key. Not supported for group keys.
     *
     * @exception SQLException DB problems
     */
    public void clear()
            throws
                SQLException
    {
        // Declares SQLException but throws only the unchecked XSoftwareFailure, so the database is
        // never reached.
        throw new XSoftwareFailure("clear function not supported by this class");
    }

    /**
     * Delete the key. Not supported for group keys.
     *
     * @exception SQLException Problems resulting from interaction with the database
     */
    public void delete()
            throws
                SQLException
    {
        // As with clear, the group rows are not touched.
        throw new XSoftwareFailure("delete function not supported by this class");
    }

    /**
     * Determine if this group key is a terminal key or not.
     *
     * @return Key is a terminal key
     */
    public boolean isTerminalKey()
    {
        // Only sub_type 1 counts as terminal. Any other stored value, and the default 0 before
        // get, gives false.
        if (key_subtype == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retrieve the key space name. Not supported for group keys.
     */
    public String getKeySpaceName()
    {
        throw new XSoftwareFailure("getKeySpaceName function not supported by this class");
    }

    /**
     * Retrieve the parent name. Not supported for group keys.
     */
    public String getParentName()
    {
        throw new XSoftwareFailure("getKeySpaceId function not supported by this class");
    }


    /**
     * Retrieve the key space id. Not supported for group keys.
     */
    public byte getKeySpaceId()
    {
        throw new XSoftwareFailure("getKeySpaceId function not supported by this class");
    }

    /**
     * Retrieve the key length. Not supported for group keys.
     */
    public int getKeyLength()
    {
        throw new XSoftwareFailure("getKeyLength function not supported by this class");
    }

    /**
     * Retrieve the PIN block format. Group keys have none.
     *
     * @exception XDea1KeyInvalidType Always thrown for group keys
     */
    public byte getPinBlockFormat()
            throws
                XDea1KeyInvalidType
    {
        // Uses an empty name and a fixed type code rather than this group's name and type, so the
        // exception text does not identify the group.
        throw new XDea1KeyInvalidType("", (byte) 3);
    }

    /**
     * Retrieve the check digits. Not supported for group keys.
     */
    public String getCheckDigits()
    {
        throw new XSoftwareFailure("getCheckDigits function not supported by this class");
    }

    /**
     * Returns number of keys which make up this group
     *
     * @return Number of member keys of this Group
     */
    public int numberOfMemberKeys()
    {
        // Counts distinct key_index values, since a repeated index replaces the earlier entry. The
        // count is 0 after close or for a group with no rows.
        return member_keys.size();
    }

    /**
     * Retrieve the member key of this group key at a particular index
     *
     * @param index The position of the required key
     * @return The key at the given index.
     * @exception XDea1KeyUnknown No member key exists at the given index
     */
    public IDea1Key getKeyAtIndex(String index)
            throws
                XDea1KeyUnknown
    {
        // Lookup is an exact string match on the stored key_index. A null index makes Hashtable
        // throw NullPointerException rather than XDea1KeyUnknown.
        IDea1Key returnvalue = (IDea1Key) member_keys.get(index);
        // The message carries the missing index, not the group name.
        if (returnvalue == null) {
            //  throw an exception
            throw new XDea1KeyUnknown(new StringBuffer("group key index : ").append(index).toString());
        }
        return returnvalue;
    }
}
