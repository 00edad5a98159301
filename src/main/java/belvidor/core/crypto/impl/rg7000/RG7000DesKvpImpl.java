/*
 * Runs PIN and key operations for double-length keys on an RG7000 device. Each operation builds an
 * RG7000Request, sends it over the ICryptoConnection through RG7000DesKeyImpl.sendAndReceive,
 * checks the reply with processResponseAndErrorCode, and then reads fields from the response.
 * Double-length keys are handled as two single-length halves: generate issues two single-length
 * commands and concatenates the results, and encryptUnderNewKsk splits the stored value and passes
 * each half to the superclass. Loading without a key scheme imports each half separately. Check
 * digits of the two halves are joined by one space. Lengths other than DOUBLE fall through to the
 * superclass in generate and encryptUnderNewKsk.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.util.Convert;

/**
 * This class implements DES Key schemes LMK KVP
 */
public class RG7000DesKvpImpl extends RG7000DesTmkTpkPvkImpl
{
    /**
     * When generateRandomPin receives this value, it leaves the PIN length field out of the
     * request, so no explicit length is sent.
     */
    public static final int DEFAULT_PIN_LENGTH_INDICATOR = -1;

    // ===============================================================================================================
    // PIN TRANSLATION
    // ===============================================================================================================

    protected String translatePinToLmk(String encrypted_pin_block, String pan, DesKeyContents kwp_contents, ICryptoConnection connection) throws XCrypto
    {
        // The key's PIN block format sets the format code that is sent, and it is also passed to
        // formatPan, so the PAN layout matches the block.
        PinBlockFormat pin_block_format = kwp_contents.getPinBlockFormat();
        String rg7000_pin_block_format = getRG7000PinBlockFormat(pin_block_format);
        String kwp = RG7000DesKeyImpl.getKeyUnderLmk(kwp_contents);
        String formatted_pan = formatPan(pan, pin_block_format);

        // Any key that is not in the TERMINAL domain uses the ZPK command. A TERMINAL key switches
        // to the TPK command below, which also changes the field that carries the key.
        RG7000Request req = new RG7000Request(CommandCode.JE_TRANSLATE_PIN_FROM_ZPK_LMK);
        FieldName source = FieldName.SOURCE_ZPK;

        if (kwp_contents.getDomain() == DesKeyDomain.TERMINAL)
        {
            req = new RG7000Request(CommandCode.JC_TRANSLATE_PIN_FROM_TPK_LMK);
            source = FieldName.SOURCE_TPK;
        }

        // The key goes into the source field chosen above, so the field always matches the command
        // code.
        req.putField(source, kwp);
        req.putField(FieldName.PIN_BLOCK, encrypted_pin_block);
        req.putField(FieldName.PIN_BLOCK_FORMAT_CODE, rg7000_pin_block_format);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);

        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, kwp_contents);

        return rsp.getField(FieldName.PIN);
    }

    protected String translatePinFromLmkToZpk(String encrypted_pin_under_lmk, String pan, DesKeyContents kwp_contents, ICryptoConnection connection) throws XCrypto
    {
        // Only a TERMINAL key is rejected here, with XKeyDomainError naming ZONE as the expected
        // domain. Any other domain goes on, and the check happens before any request is built.
        DesKeyDomain kwp_domain = kwp_contents.getDomain();

        if (kwp_domain == DesKeyDomain.TERMINAL)
        {
            throw new XKeyDomainError(kwp_domain, DesKeyDomain.ZONE);
        }

        PinBlockFormat pin_block_format = kwp_contents.getPinBlockFormat();
        String rg7000_pin_block_format = getRG7000PinBlockFormat(pin_block_format);
        String kwp_under_lmk = RG7000DesKeyImpl.getKeyUnderLmk(kwp_contents);
        String formatted_pan = formatPan(pan, pin_block_format);

        RG7000Request req = new RG7000Request(CommandCode.JG_TRANSLATE_PIN_FROM_LMK_ZPK);
        req.putField(FieldName.DESTINATION_ZPK, kwp_under_lmk);
        req.putField(FieldName.PIN_BLOCK_FORMAT_CODE, rg7000_pin_block_format);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        // In this direction the LMK-encrypted PIN is sent in the PIN field and the result comes
        // back in PIN_BLOCK, the reverse of translatePinToLmk.
        req.putField(FieldName.PIN, encrypted_pin_under_lmk);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, kwp_contents);

        return rsp.getField(FieldName.PIN_BLOCK);
    }

    protected DesKeyContents partiallyCopyContents(DesKeyContents key_contents) throws XCrypto
    {
        // Every attribute is taken from the source except the boolean argument, which is fixed to
        // true. The result is a separate DesKeyContents, so encryptUnderNewKsk can change its
        // length and value without touching the caller's object.
        DesKeyContents copy_contents =
                new DesKeyContents(key_contents.getName(), key_contents.getParentName(), key_contents.getValueUnderKsk(),
                        key_contents.getValueUnderParent(), key_contents.getCheckDigits(), key_contents.getCheckValue(),
                        key_contents.getLength(), key_contents.getType(), key_contents.getParity(), key_contents.getDomain(),
                        key_contents.getPinBlockFormat(), true, key_contents.getHsmType(), key_contents.getVariantType());

        return copy_contents;
    }

    protected String decryptPin(String encrypted_pin, String formatted_pan, ICryptoConnection connection) throws XCrypto
    {
        RG7000Request req = new RG7000Request(CommandCode.NG_DECRYPT_ENCRYPTED_PIN);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        req.putField(FieldName.PIN, encrypted_pin);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp);

        /*
         * Strip the trailing 'F' pad characters so that only the numeric PIN digits are returned.
         */
        String pin = rsp.getField(FieldName.CLEAR_PIN);
        // For example, a clear PIN of "1234FFFF" gives "1234". A PIN with no 'F' is returned as it
        // is.
        int idx = pin.indexOf('F');

        if (idx < 0)
        {
            return pin;
        }

        return pin.substring(0, idx);
    }

    // ===============================================================================================================
    // GENERATING
    // ===============================================================================================================

    public void generate(DesKeyContents contents, ICryptoConnection connection) throws XCrypto
    {
        // The compatibility check runs before the length test, so it also applies to keys that go
        // to the superclass.
        failIfParentIncompatibleWithHsmConfig(contents, "Generate random value for key");

        if (contents.getLength() != DesKeyLength.DOUBLE)
        {
            super.generate(contents, connection);
            return;
        }

        // The helpers append to these buffers rather than replacing them. The second call's half
        // therefore follows the first, and the space appended between the calls makes the check
        // digits read "<left> <right>".
        StringBuffer kvp_under_lmk = new StringBuffer(32);
        StringBuffer kvp_under_parent = new StringBuffer(32);
        StringBuffer check_digits = new StringBuffer(13);

        // The parent name is tested first, so getParentKeyContents is only called when a parent
        // exists. A parent outside the ZONE domain takes the HC path; no parent, or a ZONE parent,
        // takes the A0 path.
        if(contents.getParentName() != null && contents.getParentKeyContents().getDomain() != DesKeyDomain.ZONE)
        {
            generateSingleLengthKvpUnderTmk(contents, kvp_under_lmk, kvp_under_parent, check_digits, connection);
            check_digits.append(" ");
            generateSingleLengthKvpUnderTmk(contents, kvp_under_lmk, kvp_under_parent, check_digits, connection);

            contents.setValueUnderKsk(kvp_under_lmk.toString());
            contents.setCheckDigits(check_digits.toString());
        }
        else
        {
            generateSingleLengthKvp(contents, kvp_under_lmk, kvp_under_parent, check_digits, connection);
            check_digits.append(" ");
            generateSingleLengthKvp(contents, kvp_under_lmk, kvp_under_parent, check_digits, connection);

            contents.setValueUnderKsk(kvp_under_lmk.toString());
            contents.setCheckDigits(check_digits.toString());
        }
    }

    protected void generateSingleLengthKvp(DesKeyContents contents, StringBuffer out_kvp_under_lmk, StringBuffer out_kvp_under_zmk,
                                           StringBuffer out_check_digits, ICryptoConnection connection) throws XCrypto
    {
        // Mode stays "0" unless a parent exists, and the later ZMK fields depend on it.
        String mode = "0"; // Not under a key
        DesKeyContents parent = null;
        String zmk = null;

        // With a parent, its LMK cryptogram is sent as the ZMK, so the reply also carries the new
        // half under that key.
        if (contents.getParentName() != null)
        {
            mode = "1"; // Under a key
            parent = contents.getParentKeyContents(false);
            zmk = RG7000DesKeyImpl.getKeyUnderLmk(parent);
        }

        String key_type = getRG7000KeyType(contents);
        RG7000Request req = new RG7000Request(CommandCode.A0_GENERATE_KEY);
        req.putField(FieldName.MODE, mode);
        req.putField(FieldName.KEY_TYPE, key_type);
        // The ANSI single scheme makes each call produce one single-length half, which is why
        // generate calls this method twice for a double key.
        req.putField(FieldName.KEY_SCHEME_LMK, KeyScheme.ANSI_SINGLE);

        if (mode.equals("1"))
        {
            req.putField(FieldName.ZMK, zmk);
            req.putField(FieldName.KEY_SCHEME_ZMK, KeyScheme.ANSI_SINGLE);
            // Atalla variant handling is added only in mode "1", where a ZMK is present.
            req.setAtallaVariant(contents);
        }

        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);

        // Appending is what lets the two calls from generate build one value in the same buffers.
        out_kvp_under_lmk.append(rsp.getField(FieldName.KEY_UNDER_LMK));
        out_kvp_under_zmk.append(rsp.getField(FieldName.KEY_UNDER_ZMK));
        out_check_digits.append(rsp.getField(FieldName.KEY_CHECK_VALUE));
    }

    protected void generateSingleLengthKvpUnderTmk(DesKeyContents contents, StringBuffer out_kvp_under_lmk,
                                                   StringBuffer out_kvp_under_tmk, StringBuffer out_check_digits, ICryptoConnection connection) throws XCrypto
    {
        DesKeyContents parent_contents = contents.getParentKeyContents(false);
        // The parent's LMK value gets the key scheme indicator for its own length before it is
        // sent as the current key.
        String current_key = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(parent_contents.getValueUnderKsk(), parent_contents.getLength());

        // Unlike the other requests, the command code is set as a field here rather than passed to
        // the constructor.
        RG7000Request req = new RG7000Request();
        req.putField(FieldName.COMMAND_CODE, CommandCode.HC_GENERATE_TMK_TPK_PVK);
        req.putField(FieldName.CURRENT_TMK_TPK_PVK, current_key);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);

        String value_under_lmk = rsp.getField(FieldName.NEW_KEY_UNDER_LMK);
        String value_under_tmk = rsp.getField(FieldName.NEW_KEY_UNDER_THE_CURRENT_KEY);

        // Scheme indicators are removed from both returned values, so the two halves concatenate
        // into plain key text.
        out_kvp_under_tmk.append(removeKeySchemeIndicator(value_under_tmk));
        out_kvp_under_lmk.append(removeKeySchemeIndicator(value_under_lmk));

        // Check digits come from a separate call on the LMK value, which still carries its
        // indicator.
        String checkdigits = generateCheckDigitsForSingleLengthKey(value_under_lmk, contents, connection);
        out_check_digits.append(checkdigits);
    }

    // ===============================================================================================================
    // Importing / Loading
    // ===============================================================================================================

    public void loadEncrypted(String key_under_parent, String check_digits, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
    {
        failIfParentIncompatibleWithHsmConfig(contents, "Import/Load Encrypted Value");

        StringBuffer returned_check_digits = new StringBuffer();
        // The (false) form supplies the parent cryptogram, while the no-argument form supplies the
        // parent domain that is passed to loadEncryptedUnderZmk.
        String parent_cryptogram = RG7000DesKeyImpl.getKeyUnderLmk(contents.getParentKeyContents(false));
        DesKeyDomain parent_domain = contents.getParentKeyContents().getDomain();
        String atalla_variant = null;


        // An Atalla variant value is computed only for ATALLA keys. For other keys, null is passed
        // on.
        if (contents.getVariantType() == DesKeyVariant.ATALLA)
        {
            atalla_variant = RG7000DesKeyImpl.getAtallaVariantValue(contents.getType(), contents.getDomain());
        }

        StringBuffer kvp_under_lmk = new StringBuffer();

        // without a key scheme, load each half separately; otherwise prepend the Key Scheme indicator
        //
        if (contents.getStorageScheme() == RG7000DesKeyImpl.NO_KEY_SCHEME)
        {
            // The first 16 characters form one single-length cryptogram. For a double key, the
            // rest from index 16 is imported as the second half, so a 32-character input splits 16
            // + 16. Every call appends to the same returned_check_digits buffer.
            String kvp_1_under_parent = key_under_parent.substring(0, 16);
            String kvp_1_under_lmk = loadEncryptedUnderZmk(kvp_1_under_parent, parent_cryptogram, parent_domain, atalla_variant, contents.getVariantType(),
                                                           returned_check_digits, connection);
            kvp_under_lmk.append(kvp_1_under_lmk);

            if (contents.getLength() == DesKeyLength.DOUBLE)
            {
                String kvp_2_under_parent = key_under_parent.substring(16);
                String kvp_2_under_lmk = loadEncryptedUnderZmk(kvp_2_under_parent, parent_cryptogram, parent_domain, atalla_variant, contents.getVariantType(),
                                                               returned_check_digits, connection);
                kvp_under_lmk.append(kvp_2_under_lmk);
            }
        }
        else
        {
            // With a key scheme, the whole value is imported in one call after the indicator for
            // its length is added.
            String kvp_under_parent = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(key_under_parent, contents.getLength());
            kvp_under_lmk.append(loadEncryptedUnderZmk(kvp_under_parent, parent_cryptogram, parent_domain, atalla_variant, contents.getVariantType(),
                                                       returned_check_digits, connection));
        }

        // Verification comes before any setter, so contents is only written once the check
        // returns.
        verifyCheckDigits(check_digits, returned_check_digits.toString(), contents.getName());

        contents.setValueUnderKsk(kvp_under_lmk.toString());
        // The value stored under the parent is the caller's input, without any indicator added
        // above.
        contents.setValueUnderParent(key_under_parent);
        contents.setCheckDigits(returned_check_digits.toString());
    }

    // ===============================================================================================================
    // Encrypt under new KSK
    // ===============================================================================================================

    public void encryptUnderNewKsk(DesKeyContents key_contents, ICryptoConnection crypto_connection) throws XCrypto
    {
        if (!DesKeyLength.DOUBLE.equals(key_contents.getLength()))
        {
            super.encryptUnderNewKsk(key_contents, crypto_connection);
            return;
        }

        String val_under_ksk_double = key_contents.getValueUnderKsk();
        // The left half is the first 16 characters and the right half is the rest, matching the
        // layout that generate builds.
        String val_under_ksk_left   = val_under_ksk_double.substring(0, 16);
        String val_under_ksk_right  = val_under_ksk_double.substring(16);

        //setup left
        DesKeyContents left_key_contents = partiallyCopyContents(key_contents);
        // Each copy is marked SINGLE so the superclass re-encrypts it alone. Each copy's new value
        // and check digits are read back after its call.
        left_key_contents.setKeyLength(DesKeyLength.SINGLE);
        left_key_contents.setValueUnderKsk(val_under_ksk_left);
        super.encryptUnderNewKsk(left_key_contents, crypto_connection);

        //setup right
        DesKeyContents right_key_contents = partiallyCopyContents(key_contents);
        right_key_contents.setKeyLength(DesKeyLength.SINGLE);
        right_key_contents.setValueUnderKsk(val_under_ksk_right);
        super.encryptUnderNewKsk(right_key_contents,  crypto_connection);

        //set new value under ksk and check digits
        String new_val_under_ksk = new StringBuffer().append(left_key_contents.getValueUnderKsk()).
                                                      append(right_key_contents.getValueUnderKsk()).
                                                      toString();

        // The two check digits are joined with a space, the same layout that generate produces.
        String new_check_digits = new StringBuffer().append(left_key_contents.getCheckDigits()).
                                                     append(" ").
                                                     append(right_key_contents.getCheckDigits()).
                                                     toString();

        // The caller's contents change only after both halves have gone through the superclass.
        key_contents.setValueUnderKsk(new_val_under_ksk);
        key_contents.setCheckDigits(new_check_digits);
    }

    protected String generateRandomPin(String formatted_pan, int pin_length, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
    {
        String length = Integer.toString(pin_length);    // e.g. 04, 05, 07
        // The number is padded with '0' to two characters, so a length of 4 becomes "04".
        length = Convert.resize(length, 2, '0', false);

        RG7000Request req = new RG7000Request(CommandCode.JA_GENERATE_RANDOM_PIN);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        // The length field is sent only when a specific length was requested. The default
        // indicator leaves it out, even though the string was already built.
        if(pin_length != DEFAULT_PIN_LENGTH_INDICATOR)
        {
            req.putField(FieldName.PIN_LENGTH, length);
        }
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);

        return rsp.getField(FieldName.PIN);
    }
}
