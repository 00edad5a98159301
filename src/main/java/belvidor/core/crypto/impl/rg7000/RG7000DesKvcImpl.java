/*
 * Performs card verification key operations on an RG7000 HSM: it generates a double-length key
 * pair, computes and checks a Visa CVV, imports a key from under its zone parent, exports it back,
 * and re-encrypts it under a new key storage key. Each HSM operation builds an RG7000Request from
 * a command code and fields, sends it with sendAndReceive using getDesKey(), and passes the
 * response to processResponseAndErrorCode, which handles error codes, before reading response
 * fields. Every operation except encryptUnderNewKsk first rejects keys that are not DOUBLE length.
 * Results are written back into the DesKeyContents passed in, so callers see the new value and
 * check digits on that same object.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.message.bitmap.ServiceRestrictionCode;

public class RG7000DesKvcImpl extends RG7000DesKeyImpl implements IDesKvcImpl
{

    /**
     * Builds a fresh DesKeyContents with every field of the source and the twelfth argument fixed
     * to true. encryptUnderNewKsk changes the copy's length and value, which leaves the caller's
     * object alone until both halves are done.
     */
    protected DesKeyContents partiallyCopyContents(DesKeyContents key_contents)throws XCrypto
    {
        DesKeyContents copy_contents = new DesKeyContents(
            key_contents.getName(),
            key_contents.getParentName(),
            key_contents.getValueUnderKsk(),
            key_contents.getValueUnderParent(),   
            key_contents.getCheckDigits(),
            key_contents.getCheckValue(),
            key_contents.getLength(),
            key_contents.getType(),
            key_contents.getParity(),
            key_contents.getDomain(),
            key_contents.getPinBlockFormat(),
            true,
            key_contents.getHsmType(),
            key_contents.getVariantType()
        );        
        return copy_contents;
    }


    public void generate(DesKeyContents contents, ICryptoConnection connection)throws XCrypto
    {
        // The parent check runs before the length check, so an incompatible parent is reported
        // even when the length is also wrong.
        failIfParentIncompatibleWithHsmConfig(contents, "Generate random value for key");

        if (contents.getLength() != DesKeyLength.DOUBLE) {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "generate");
        }
    
        // The generate command carries no request fields, and the HSM returns the whole pair in
        // one CVK_AB field.
        RG7000Request req = new RG7000Request(CommandCode.AS_GENERATE_CVK_PAIR);
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);

        contents.setValueUnderKsk(rsp.getField(FieldName.CVK_AB));

        String check_value = rsp.getField(FieldName.CVK_A_CHECK_VALUE);
        // Check digits hold the two halves' check values joined by one space, for example "1234"
        // and "5678" give "1234 5678". encryptUnderNewKsk rebuilds the same layout.
        check_value = check_value + " " + rsp.getField(FieldName.CVK_B_CHECK_VALUE);
        contents.setCheckDigits(check_value);
    }


    public String generateCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, DesKeyContents contents, ICryptoConnection connection)throws XCrypto
    {

        if (contents.getLength() != DesKeyLength.DOUBLE) 
        {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "generate CVV");
        }

        // Only the stored value under the KSK is sent here, and unlike generate there is no parent
        // compatibility check.
        String cvk = contents.getValueUnderKsk();

        RG7000Request req = new RG7000Request(CommandCode.CW_GENERATE_VISA_CVV);
        req.putField(FieldName.CVK_AB, cvk);
        req.putField(FieldName.PRIMARY_ACCOUNT_NUMBER, pan);
        req.putField(FieldName.EXPIRATION_DATE, expiry_date);
        req.putField(FieldName.SERVICE_CODE, service_code.toString());

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);
    
        return rsp.getField(FieldName.CVV);
    }


    public void loadEncrypted(String key_under_parent,String check_digits, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
    {
        failIfParentIncompatibleWithHsmConfig(contents, "Import/Load Encrypted Value");
        if (contents.getLength() != DesKeyLength.DOUBLE) 
        {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "load encrypted");
        }

        // get parent key under LMK
        String zmk = getKeyUnderLmk(contents.getParentKeyContents(false));
        // The ZMK field is the parent key resolved to its LMK form through
        // getParentKeyContents(false).
        RG7000Request req = new RG7000Request(CommandCode.AW_TRANSLATE_CVK_PAIR_FROM_ZMK_LMK);
        req.putField(FieldName.ZMK, zmk);
        req.putField(FieldName.CVK_AB, key_under_parent);
        req.setAtallaVariant(contents);

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);
        String cvk_under_lmk = rsp.getField(FieldName.CVK_AB);
        // Keys imported into the HSM come back prefixed with a key-scheme so we must remove it.
        cvk_under_lmk = removeKeySchemeIndicator(cvk_under_lmk);
        
        // Contents is only updated after verifyCheckDigits compares the caller's digits with the
        // HSM's, so a failed comparison leaves the stored key as it was.
        String hsm_check_value = rsp.getField(FieldName.KEY_CHECK_VALUE);                
        verifyCheckDigits(check_digits, hsm_check_value, contents.getName());

        // Both forms are kept: the stripped LMK form as the value under the KSK, and the caller's
        // original value under the parent.
        contents.setValueUnderKsk(cvk_under_lmk);
        contents.setValueUnderParent(key_under_parent);
        contents.setCheckDigits(hsm_check_value);
    }
    

    public boolean verifyCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, String cvv, DesKeyContents contents, ICryptoConnection connection)throws XCrypto    {

        
        if (contents.getLength() != DesKeyLength.DOUBLE) {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "verify CVV");
        }

        String cvk = contents.getValueUnderKsk();

        RG7000Request req = new RG7000Request(CommandCode.CY_VERIFY_VISA_CVV);
        req.putField(FieldName.CVK_AB, cvk);
        req.putField(FieldName.CVV, cvv);
        req.putField(FieldName.PRIMARY_ACCOUNT_NUMBER, pan);
        req.putField(FieldName.EXPIRATION_DATE, expiry_date);
        req.putField(FieldName.SERVICE_CODE, service_code.toString());

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        // Error 01 is tested before processResponseAndErrorCode, so a CVV mismatch returns false
        // while any other error code goes on to normal processing.
        if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
        {
            return false;
        }

        processResponseAndErrorCode(req, rsp, contents);

        return true;
    }


    public void encryptUnderNewKsk(DesKeyContents key_contents, ICryptoConnection crypto_connection)throws XCrypto
    {        
        // Anything that is not DOUBLE length goes straight to the superclass as one single-length
        // key.
        if (!DesKeyLength.DOUBLE.equals(key_contents.getLength()))
        {
            // import single length CVK as normal...
            super.encryptUnderNewKsk(key_contents, crypto_connection);
        } 
        else
        {          
            // split the double length key and re-encrypt each half as a single length key
            String val_under_ksk_double = key_contents.getValueUnderKsk();
            // The first 16 characters form the left half and the rest form the right, so a
            // 32-character value splits 16/16. A value shorter than 16 characters makes substring
            // throw.
            String val_under_ksk_left = val_under_ksk_double.substring(0, 16);
            String val_under_ksk_right = val_under_ksk_double.substring(16);


            DesKeyContents left_key_contents = partiallyCopyContents(key_contents);
            // Marking the copy SINGLE lets the superclass re-encrypt each half as a separate
            // single-length key.
            left_key_contents.setKeyLength(DesKeyLength.SINGLE);
            left_key_contents.setValueUnderKsk(val_under_ksk_left);
            super.encryptUnderNewKsk(left_key_contents, crypto_connection);

            DesKeyContents right_key_contents = partiallyCopyContents(key_contents);
            right_key_contents.setKeyLength(DesKeyLength.SINGLE);
            right_key_contents.setValueUnderKsk(val_under_ksk_right);
            super.encryptUnderNewKsk(right_key_contents, crypto_connection);


            // join the new val_under_ksks and check-digit back together
            String new_val_under_ksk = left_key_contents.getValueUnderKsk() + right_key_contents.getValueUnderKsk();
            // The check digits are rejoined in the same "left right" space-separated form that
            // generate produces.
            String new_check_digits = left_key_contents.getCheckDigits() + " " + right_key_contents.getCheckDigits();
            
            // The caller's contents changes only after both halves succeed, so an exception on the
            // right half leaves it untouched.
            key_contents.setValueUnderKsk(new_val_under_ksk);
            key_contents.setCheckDigits(new_check_digits);
        }        
    }


    public String exportUnderParent(DesKeyContents contents, ICryptoConnection connection)throws XCrypto
    {
        failIfParentIncompatibleWithHsmConfig(contents, "Export Under Parent Key");                
        
        if (contents.getLength() != DesKeyLength.DOUBLE) {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "export under parent");
        }

        // export is only allowed under a zone parent key, not a terminal one
        if (contents.getParentKeyContents().getDomain() == DesKeyDomain.TERMINAL)
        {
            String name = contents.getParentKeyContents().getName();
            // Export requires a ZONE parent, and a TERMINAL parent is reported as the wrong
            // domain.
            throw new XKeyDomainError(name, DesKeyDomain.TERMINAL, DesKeyDomain.ZONE, "Export Under Parent Key");
        }

        String key_under_lmk = contents.getValueUnderKsk();
        String zmk = getKeyUnderLmk(contents.getParentKeyContents(false));

        RG7000Request req = new RG7000Request(CommandCode.AU_TRANSLATE_CVK_PAIR_FROM_LMK_ZMK);
        req.putField(FieldName.ZMK, zmk);
        req.putField(FieldName.CVK_AB, key_under_lmk);
        req.setAtallaVariant(contents);

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);
        // The scheme indicator is stripped, as in loadEncrypted, so the returned value is the bare
        // key under the ZMK.
        return removeKeySchemeIndicator(rsp.getField(FieldName.CVK_AB));
    }
}
