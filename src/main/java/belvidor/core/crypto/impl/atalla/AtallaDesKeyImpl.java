package belvidor.core.crypto.impl.atalla;

import java.util.Hashtable;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyType;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKeyImpl;
import belvidor.core.crypto.Parity;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCheckDigitsFailure;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XCryptoMessageFailure;
import belvidor.core.crypto.XInvalidConfigData;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.XInvalidParameter;

/**
 * Base class for DES keys on an Atalla HSM. It implements the generation, import and export of
 * keys. Derived classes implement the operations specific to each type of key.
 */
public class AtallaDesKeyImpl implements IDesKeyImpl
{
    // 16 and 32 zeroes
    static final String SIXTEEN_ZEROES = "0000000000000000";

    /**
     * Built from two SIXTEEN_ZEROES, giving 32 characters. NULL_CONTENTS_1X uses the 16-character
     * strings for single length, and NULL_CONTENTS_2X uses the 32-character ones for double
     * length.
     */
    static final String THIRTY_TWO_ZEROES = new StringBuffer().append(SIXTEEN_ZEROES)
            .append(SIXTEEN_ZEROES).toString();

    static final String EIGHT_ZEROES = "00000000";

    /**
     * Not final, because it is assigned in the static block below; it stays null if that block
     * fails before reaching it.
     */
    static DesKeyContents NULL_CONTENTS_1X;

    static DesKeyContents NULL_CONTENTS_2X;

    /*
     * Atalla MFK variant for each key type; unknown types use variant 0.
     */
    private static Hashtable variant_from_key_type = new Hashtable();

    /**
     * Set by setupDesKey. sendAndReceive reports timings and timeouts to this key, so it must be
     * set before any HSM call.
     */
    private DesKey des_key_handle;

    static
    {
        try
        {
            NULL_CONTENTS_1X = new DesKeyContents("null key", null, SIXTEEN_ZEROES, SIXTEEN_ZEROES,
                    SIXTEEN_ZEROES, null,
                    DesKeyLength.SINGLE, DesKeyType.KEK, Parity.ODD, DesKeyDomain.ZONE,
                    PinBlockFormat.INVALID, true, HsmType.ATALLA, DesKeyVariant.NONE);

            NULL_CONTENTS_2X = new DesKeyContents("null key", null, THIRTY_TWO_ZEROES,
                    THIRTY_TWO_ZEROES, SIXTEEN_ZEROES, null,
                    DesKeyLength.DOUBLE, DesKeyType.KEK, Parity.ODD, DesKeyDomain.ZONE,
                    PinBlockFormat.INVALID, true, HsmType.ATALLA, DesKeyVariant.NONE);

            // The map is keyed by DesKeyType.getValue(), not by the type object, and
            // getAtallaVariant looks up with the same key. KVC and KWA share variant "3".
            variant_from_key_type.put(DesKeyType.KEK.getValue(), "0");
            variant_from_key_type.put(DesKeyType.KWP.getValue(), "1");
            variant_from_key_type.put(DesKeyType.KVC.getValue(), "3");
            variant_from_key_type.put(DesKeyType.KWA.getValue(), "3");
            variant_from_key_type.put(DesKeyType.KVP.getValue(), "4");
            variant_from_key_type.put(DesKeyType.BDK.getValue(), "8");
            variant_from_key_type.put(DesKeyType.CAK.getValue(), "9");
        }
        catch (Exception e)
        {
            // The exception is only reported, so the class still loads. Map entries after the
            // failing statement are missing, and getAtallaVariant turns a missing entry into "0".
            System.out.println("Unexpected exception");
            e.printStackTrace();
            EventRecorder.recordEvent(e);
        }
    }

    /*
     ** Sends a request to the HSM and receives its response, with an
     ** unknown operation name.
     */
    protected AtallaResponse sendAndReceive(DesKey des_key_in, AtallaRequest req,
            ICryptoConnection hsm_endpoint) throws XCrypto
    {
        // Same as the four-argument form, with "<unknown>" as the operation name in error
        // messages.
        return sendAndReceive(des_key_in, req, hsm_endpoint, "<unknown>");
    }

    /*
     ** Sends a request to the HSM, receives its response, reports the
     ** round-trip time (or a timeout) to the key, and checks that the
     ** response is neither an error response nor an unexpected response
     ** for the command code.
     **
     ** <!param name="des_key_in">The key to notify of the outcome.</>
     ** <!param name="req">The request to send to the HSM.</>
     ** <!param name="hsm_endpoint">The HSM endpoint, for use in sending
     ** the request.</>
     ** <!param name="operation">The operation name, for error reporting.</>
     **
     ** <!return>The response received.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Anything that went wrong while sending the request or receiving
     ** the response.
     ** </>
     */
    protected AtallaResponse sendAndReceive(DesKey des_key_in, AtallaRequest req,
            ICryptoConnection hsm_endpoint, String operation) throws XCrypto
    {
        AtallaResponse rsp = null;

        // to track whether the exception that we may catch is
        // message-related or comms-related
        boolean constructing = true;

        String req_cmd;
        try
        {
            req_cmd = req.getCommand();

            // The timeout is looked up on every call from the command's time category, so each
            // command code gets its own configured limit.
            final int timeout = CryptoManager.getHsmCommandTimeoutValue(AtallaMsgFactory
                    .getCommandTimeCategory(req_cmd));

            long timestamp_send = System.currentTimeMillis();
            byte[] rsp_bytes = hsm_endpoint.sendAndReceive(req.toMsg(), timeout);
            long timestamp_recv = System.currentTimeMillis();
            // Elapsed milliseconds, truncated to int. The key is notified before the response is
            // parsed, so the time is recorded even when parsing or the checks below fail.
            int send_receive_delta = (int) (timestamp_recv - timestamp_send);
            des_key_in.notifyOperationCompleted(send_receive_delta);

            rsp = new AtallaResponse();
            // Cleared only after the request was built and a response returned. An XStreamBase
            // from toMsg is therefore reported with constructing true, and one from fromMsg with
            // false.
            constructing = false;

            rsp.fromMsg(rsp_bytes);

        }
        catch (XStreamBase e)
        {
            throw new XCryptoMessageFailure(e, constructing);
        }
        catch (XCryptoCommsFailure e)
        {
            // Only comms failures count as a timeout for the key; stream errors are wrapped
            // without notifying it.
            des_key_in.notifyOperationTimedOut();
            throw e;
        }

        String rsp_cmd = rsp.getCommand();

        // Error response
        if ("00".equals(rsp_cmd))
        {
            String error_code = rsp.getField("Error type");

            if (!"00".equals(error_code))
            {
                XAtallaCommandFailure x = new XAtallaCommandFailure(req_cmd, error_code,
                        rsp.getField("Error field nr"), rsp.getField("Error detail"));

                x.setOperation(operation);
                throw x;
            }
        }

        // Unexpected response.
        if (!rsp_cmd.equals(AtallaMsg.Command.getRspCommand(req_cmd)))
        {
            throw new XCryptoCommsFailure("Unexpected response (shown below) for command code "
                    + req_cmd + " during operation " + operation + "\n" + rsp);
        }

        return rsp;
    }

    /*
     ** Does nothing.
     */
    public void close() throws XCrypto
    {
        // nothing to do
    }

    protected DesKey getDesKey()
    {
        return des_key_handle;
    }

    /**
     * Only "P" is rewritten, to "1"; every other code, null included, is returned unchanged.
     * Example: VISA_4 maps to "P" in getAtallaPinBlockFormat and is sent as "1".
     */
    protected static String getPinBlockFormatForMsg(String atalla_pin_block_format)
    {
        // Special case -- "P" is sent as "1"
        if ("P".equals(atalla_pin_block_format))
        {
            return "1";
        }

        return atalla_pin_block_format;
    }

    /*
     ** Generate a random value for using as a key, encrypted under the
     ** MFK and under the parent KEK.
     **
     ** <!param name="key_contents">
     ** The contents of the key to generate, which will be updated by
     ** this method. Its parent must be a single or double length KEK.
     ** </>
     **
     ** <!param name="hsm_endpoint">The HSM connection.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Anything that went wrong (e.g. the HSM is unavailable).
     ** </>
     */
    public void generate(DesKeyContents key_contents, ICryptoConnection hsm_endpoint)
            throws XCrypto
    {
        String operation = "Generate random value for key";

        verifyDesKeyContents(key_contents, "generate", "key_contents");

        DesKeyContents parent_contents = key_contents.getParentKeyContents(false);

        // Triple length keys are not supported

        DesKeyLength our_length = key_contents.getLength();

        // Triple length is rejected for both the key and its parent before the request is built.
        if (our_length == DesKeyLength.TRIPLE)
        {
            throw new XKeyLengthError(key_contents.getName(), our_length, null, operation);
        }

        // parent key must be a key encrypting key, and must be single
        // or double length (not triple).

        if (parent_contents.getType() != DesKeyType.KEK)
            throw new XKeyTypeError(parent_contents.getName(), DesKeyType.KEK, parent_contents
                    .getType());

        if (parent_contents.getLength() == DesKeyLength.TRIPLE)
        {
            throw new XKeyLengthError(parent_contents.getName(), DesKeyLength.TRIPLE, null,
                    operation);
        }

        String parent_under_ksk = parent_contents.getValueUnderKsk();

        if (parent_under_ksk == null)
        {
            throw new XKeyEmpty(parent_contents.getName());
        }

        /*
         ** Build the request
         */

        AtallaRequest req = new AtallaRequest();

        // MFK variant for the type of key being generated
        DesKeyType key_type = key_contents.getType();
        // Key types missing from the map get "0", the same as KEK.
        String mfk_variant_for_key = getAtallaVariant(key_type);

        req.putField("Command", "10"); // Generate key

        req.putField("Variant", mfk_variant_for_key);
        req.putField("KEK", parent_under_ksk);

        // Single-length keys send no key length field; only double length adds "D".
        if (our_length == DesKeyLength.DOUBLE)
        {
            req.putField("Key length", "D");
        }

        /*
         ** Send the request and receive the response
         */

        final AtallaResponse rsp = sendAndReceive(getDesKey(), req, hsm_endpoint,
                operation);

        /*
         ** Fetch all required fields from the response
         */

        String new_key_under_ksk = rsp.getField("Key under MFK");

        String new_key_under_parent = rsp.getField("Key under KEK");

        String check_digits = rsp.getField("Check digits");

        /*
         ** If the key is not an Atalla variant key and its MFK variant is
         ** non-zero, translate it so that it is encrypted under the parent
         ** without a variant; otherwise new_key_under_parent is used as is.
         */

        if ((key_contents.getVariantType() != DesKeyVariant.ATALLA)
                && !"0".equals(mfk_variant_for_key))
        {
            // The check digits from command 10 become the expected value for the translation, and
            // the digits it returns replace them.
            StringBuffer ext_check_digits = new StringBuffer();

            new_key_under_parent = translateToNoVariantKek(key_contents.getName(),
                    new_key_under_ksk, mfk_variant_for_key, check_digits, parent_under_ksk,
                    ext_check_digits, hsm_endpoint);

            check_digits = ext_check_digits.toString();
        }

        CheckDigits new_check_digits;
        try
        {
            // Invalid check digits are raised with the key name and operation filled in; the same
            // pattern follows every check-digit read in this class.
            new_check_digits = new CheckDigits(check_digits);
        }
        catch (XInvalidData x)
        {
            x.setName(key_contents.getName());
            x.setOperation(operation);
            throw x;
        }
        /*
         ** Store the results in the key contents.
         */

        key_contents.setValueUnderKsk(new_key_under_ksk);

        key_contents.setValueUnderParent(new_key_under_parent);

        key_contents.setCheckDigits(new_check_digits.toString());
    }

    /**
     * Returns the Atalla representation of the variant for the specified DES key type.
     * 
     * @param key_type
     *            Key type.
     * @return String representing variant number.
     */
    protected static String getAtallaVariant(DesKeyType key_type)
    {
        // Example: BDK gives "8" and CAK gives "9"; a type missing from the map gives "0".
        String atalla_variant = (String) variant_from_key_type.get(key_type.getValue());

        if (atalla_variant == null)
        {
            // Set to zero if any unknown type is found
            atalla_variant = "0";
        }

        return atalla_variant;
    }

    /*
     ** Imports a key value encrypted under the parent KEK, storing its
     ** value under the MFK in the key contents.
     **
     ** <!param name="key_under_parent">
     ** The value encrypted under the parent key to load.
     ** </>
     **
     ** <!param name="check_digits">
     ** The key check digits of the value to load. If null, then there is
     ** no check for correct loading. If not null, an exception is thrown
     ** if the check digits of the key loaded do not match these.
     ** </>
     **
     ** <!param name="key_contents">
     ** The contents of the key to load, which will be updated by this
     ** method.
     ** </>
     **
     ** <!param name="hsm_endpoint">The HSM connection.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Anything that went wrong (e.g. the HSM is unavailable).
     ** </>
     */
    public void loadEncrypted(String key_under_parent, String check_digits,
            DesKeyContents key_contents, ICryptoConnection hsm_endpoint) throws XCrypto
    {

        String operation = "Import/Load Encrypted Value";

        verifyDesKeyContents(key_contents, "loadEncrypted", "key_contents");

        DesKeyContents parent_contents = key_contents.getParentKeyContents(false);

        if (parent_contents.getType() != DesKeyType.KEK)
            throw new XKeyTypeError(parent_contents.getName(), DesKeyType.KEK, parent_contents
                    .getType());

        DesKeyLength our_length = key_contents.getLength();
        DesKeyLength parent_length = parent_contents.getLength();

        // The key may not be triple length. The parent may not be triple length either, and its
        // length ordinal may not be lower than the key's.
        if (our_length == DesKeyLength.TRIPLE)
            throw new XKeyLengthError(key_contents.getName(), our_length, null, operation);

        // Parent key length check
        if ((parent_length == DesKeyLength.TRIPLE)
                || (parent_length.ordinal < our_length.ordinal))
            throw new XKeyLengthError(parent_contents.getName(), parent_length, null, operation);

        String parent_under_ksk = parent_contents.getValueUnderKsk();

        if (parent_under_ksk == null)
            throw new XKeyEmpty(parent_contents.getName());

        /*
         ** Build the request
         */

        AtallaRequest req = new AtallaRequest();

        String mfk_variant_for_key = getAtallaVariant(key_contents.getType());

        String msg_code;
        // Atalla variant keys use command 13, or command 19 for variant 0
        // when enabled; other keys always use command 19.

        if (key_contents.getVariantType() == DesKeyVariant.ATALLA)
        {
            // Command 19 is used for Atalla variant keys only when the
            // use_command_19_for_kek_import switch is on and the variant is "0" (KEK or an
            // unmapped type); otherwise command 13 is used.
            if (AtallaMsg.use_command_19_for_kek_import && "0".equals(mfk_variant_for_key))
            {
                msg_code = "19";
            }
            else
            {
                msg_code = "13";
            }
        }
        else
        {
            msg_code = "19";
        }

        req.putField("Command", msg_code); // Import key
        req.putField("Variant", mfk_variant_for_key);
        req.putField("KEK", parent_under_ksk);
        req.putField("Key under KEK", key_under_parent);

        /*
         ** Send the request and receive the response
         */

        AtallaResponse rsp;
        try
        {
            rsp = sendAndReceive(getDesKey(), req, hsm_endpoint, operation);
        }
        catch (XAtallaCommandFailure xacf)
        {
            // Failure code "03" on field "01" is reported as HSM option "65" not being enabled,
            // whichever of commands 13 and 19 was sent.
            if ("01".equals(xacf.getFieldNr())
                    && "03".equals(xacf.getFailureCode()))
            {
                throw new XAtallaOptionDisabled(operation, "65",
                        "allow variant 0 with command 19", xacf.getFieldNr(),
                        xacf.getDetailErrorCode());
            }
            else
                throw xacf;
        }
        /*
         ** Fetch all required fields from the response
         */

        String new_key_under_ksk = rsp.getField("Key under MFK");
        // A null check_digits skips the comparison below. A mismatch is raised before the key
        // contents are touched.
        CheckDigits new_check_digits;
        try
        {
            new_check_digits = new CheckDigits(rsp.getField("Check digits"));
        }
        catch (XInvalidData x)
        {
            x.setName(key_contents.getName());
            x.setOperation(operation);
            throw x;
        }
        // If key check values don't match up
        if ((check_digits != null) && !new_check_digits.equals(check_digits))
            throw new XCheckDigitsFailure(key_contents.getName(), check_digits, new_check_digits
                    .toString());

        /*
         ** Store the results in the key contents.
         */

        key_contents.setValueUnderKsk(new_key_under_ksk);
        // Only the value under the MFK and the check digits are stored; the value under the parent
        // is not updated here.
        key_contents.setCheckDigits(new_check_digits.toString());
    }

    /**
     * Returns the Atalla representation of the specified PIN block format.
     */
    protected static String getAtallaPinBlockFormat(PinBlockFormat pin_block_format)
    {
        // Null and NONE both give "0", and VISA_3 and OEM_1 both give "3"; any other format throws
        // XInvalidParameter.
        if (pin_block_format == null || pin_block_format == PinBlockFormat.NONE)
            return "0";
        else if (pin_block_format == PinBlockFormat.ANSI_X98)
            return "1";
        else if (pin_block_format == PinBlockFormat.VISA_3)
            return "3";
        else if (pin_block_format == PinBlockFormat.OEM_1)
            return "3";
        else if (pin_block_format == PinBlockFormat.IBM_4704)
            return "4";
        else if (pin_block_format == PinBlockFormat.VISA_4)
            return "P";
        else
            throw new XInvalidParameter("getAtallaPinBlockFormat", "pin_block_format",
                    pin_block_format.toString());
    }

    /**
     * Returns the Atalla representation of the specified key length.
     */
    protected static String getAtallaKeyLength(DesKeyLength length)
    {
        // Only single and double length are mapped; TRIPLE throws XInvalidParameter.
        if (length == DesKeyLength.SINGLE)
            return "S";
        else if (length == DesKeyLength.DOUBLE)
            return "D";
        else
            throw new XInvalidParameter("getAtallaKeyLength", "length", length.toString());
    }

    /*
     ** Translates an Atalla key from encryption under the MFK (using the
     ** key variant specified) to encryption under a KEK using the same
     ** variant.
     **
     ** <!param name="key_name">The unique name of the key to translate.</>
     ** <!param name="key_under_ksk">
     ** The value under the MFK for the key to translate.
     ** </>
     ** <!param name="variant_of_ksk">
     ** The variant of the MFK in which this key is encrypted.
     ** </>
     ** <!param name="check_digits">
     ** The expected check digits of the key to translate. Null if unknown,
     ** in which case they are not checked.
     ** </>
     ** <!param name="parent_under_ksk">
     ** The parent key under its storage key.
     ** </>
     ** <!param name="hsm_endpoint">The HSM connection.</>
     **
     ** <!return>The same key encrypted under the KEK.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Anything that went wrong.
     ** </>
     */
    protected String translateToVariantKek(String key_name, String key_under_ksk,
            String variant_of_ksk, String check_digits, String parent_under_ksk,
            ICryptoConnection hsm_endpoint) throws XCrypto
    {

        String method = "Translate to encryption under parent using specific variant.";

        AtallaRequest req = new AtallaRequest();

        // Command 11 keeps the MFK variant on the result, unlike command 1A in
        // translateToNoVariantKek.
        req.putField("Command", "11"); // Translate MFK Key to KEK
        req.putField("Variant", variant_of_ksk);
        req.putField("KEK", parent_under_ksk);
        req.putField("Key under MFK", key_under_ksk);

        AtallaResponse rsp = sendAndReceive(getDesKey(), req, hsm_endpoint, method);
        CheckDigits new_check_digits;
        try
        {
            new_check_digits = new CheckDigits(rsp.getField("Check digits"));
        }
        catch (XInvalidData x)
        {
            x.setName(key_name);
            x.setOperation(method);
            throw x;
        }
        // A null check_digits skips the comparison.
        if ((check_digits != null) && !new_check_digits.equals(check_digits))
            throw new XCheckDigitsFailure(key_name, check_digits, new_check_digits.toString());

        return rsp.getField("Key under KEK");
    }

    /*
     ** Not supported on the Atalla.
     **
     ** <!param name="clear_key">The clear key to load in HEX.</>
     ** <!param name="check_digits">The check digits for the clear key in HEX.</>
     ** <!param name="des_key">The DesKey instance which is to be referenced.</>
     ** <!param name="crypto_connection">The HSM connection.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Always, as the operation is not supported.
     ** </>
     */
    public void loadClear(String clear_key, String check_digits, DesKey des_key,
            ICryptoConnection crypto_connection) throws XCrypto
    {

        String operation_disabled = "Load an Unencrypted Value";

        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.ATALLA, operation_disabled);
    }

    /**
     * Stores the DesKey this implementation works for.
     * 
     * @param key
     *            The DesKey instance corresponding to the key.
     */
    public void setupDesKey(DesKey key)
    {
        des_key_handle = key;
    }

    /**
     * Verifies that the specified DesKeyContents are valid.
     * 
     * @param key_contents
     *            Contents to verify.
     * @param method_name
     *            Calling method.
     * @param parameter_name
     *            Parameter name.
     * @exception belvidor.core.crypto.XCrypto
     *                Anything that goes wrong.
     */
    protected void verifyDesKeyContents(DesKeyContents key_contents, String method_name,
            String parameter_name) throws XCrypto
    {
        // Check nullity
        if (key_contents == null)
        {
            // The runtime class name is prefixed, so a subclass such as AtallaDesBdkImpl is the
            // one named in the error.
            String class_name = getClass().getName();
            method_name = class_name + "." + method_name;

            throw new XInvalidParameter(method_name, parameter_name, null);
        }

        // Check validity
        if (key_contents.getHsmType() != HsmType.ATALLA)
        {
            // Contents configured for another HSM type are rejected before any request is built.
            throw new XInvalidConfigData(key_contents.getName(), "HSM type", key_contents
                    .getHsmType().getValue(), HsmType.ATALLA.toString());
        }
    }

    /**
     * Not supported on the Atalla.
     * 
     * @param key_contents
     *            Contents of the key.
     * @param crypto_connection
     *            The HSM connection.
     * @exception belvidor.core.crypto.XCrypto
     *                Always, as the operation is not supported.
     */
    public void encryptUnderNewKsk(DesKeyContents key_contents, ICryptoConnection crypto_connection)
            throws XCrypto
    {

        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.ATALLA,
                "Translate to encryption under new Key Storage Key");
    }

    /*
     ** Translates the key from encryption under the MFK to encryption
     ** under its parent KEK: with the key's variant for Atalla variant
     ** keys, and without a variant otherwise.
     **/
    public String exportUnderParent(DesKeyContents key_contents, ICryptoConnection hsm_endpoint)
            throws XCrypto
    {

        // The stored check digits are the expected value for the translation; if they are null,
        // the translated key is not checked.
        DesKeyContents parent_contents = key_contents.getParentKeyContents(false);

        String parent_under_ksk = parent_contents.getValueUnderKsk();

        String key_under_ksk = key_contents.getValueUnderKsk();

        String variant_for_mfk = getAtallaVariant(key_contents.getType());

        String check_digits = key_contents.getCheckDigits();

        String key_name = key_contents.getName();

        String new_key_under_parent;

        if (key_contents.getVariantType() == DesKeyVariant.ATALLA)
        {

            new_key_under_parent = translateToVariantKek(key_name, key_under_ksk, variant_for_mfk,
                    check_digits, parent_under_ksk, hsm_endpoint);

        }
        else
        {

            new_key_under_parent = translateToNoVariantKek(key_name, key_under_ksk,
                    variant_for_mfk, check_digits, parent_under_ksk, null, hsm_endpoint);
        }

        return new_key_under_parent;
    }

    /*
     ** Translates an Atalla key from encryption under the MFK (using the
     ** key variant specified) to encryption under a KEK (using no
     ** variants).
     **
     ** <!param name="key_name">The unique name of the key to translate.</>
     ** <!param name="key_under_ksk">
     ** The value under the MFK for the key to translate.
     ** </>
     ** <!param name="variant_of_ksk">
     ** The variant of the MFK in which this key is encrypted.
     ** </>
     ** <!param name="check_digits">
     ** The expected check digits of the key to translate. Null if unknown,
     ** in which case they are not checked.
     ** </>
     ** <!param name="parent_under_ksk">
     ** The parent key under its storage key.
     ** </>
     ** <!param name="ext_check_digits">
     ** The string buffer to which the returned check digits are appended,
     ** or null if they are not needed.
     ** </>
     ** <!param name="hsm_endpoint">The HSM connection.</>
     **
     ** <!return>The same key encrypted under the KEK.</>
     **
     ** <!exception name="belvidor.core.crypto.XCrypto">
     ** Anything that went wrong.
     ** </>
     */
    protected String translateToNoVariantKek(String key_name, String key_under_ksk,
            String variant_of_ksk, String check_digits, String parent_under_ksk,
            StringBuffer ext_check_digits, ICryptoConnection hsm_endpoint) throws XCrypto
    {
        String operation = "Translate to encryption under parent not using variant.";

        AtallaRequest req = new AtallaRequest();

        // Command 1A, unlike command 11, returns the key under the KEK without the variant.
        req.putField("Command", "1A"); // Translate MFK Key to KEK
        req.putField("Variant", variant_of_ksk);
        req.putField("KEK", parent_under_ksk);
        req.putField("Key under MFK", key_under_ksk);

        AtallaResponse rsp = sendAndReceive(getDesKey(), req, hsm_endpoint, operation);

        CheckDigits new_check_digits;
        try
        {
            new_check_digits = new CheckDigits(rsp.getField("Check digits"));
        }
        catch (XInvalidData x)
        {
            x.setName(key_name);
            x.setOperation(operation);
            throw x;
        }

        if ((check_digits != null) && !new_check_digits.equals(check_digits))
        {
            throw new XCheckDigitsFailure(key_name, check_digits, new_check_digits.toString());
        }

        // Return the check digits to the caller if requested
        if (ext_check_digits != null)
        {
            ext_check_digits.append(new_check_digits.toString());
        }

        return rsp.getField("Key under KEK");
    }
}
