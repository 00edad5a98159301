/*
 * Handles key-encrypting keys by domain. Terminal-domain keys use the inherited terminal-key
 * behaviour. Other domains load through a ZMK translation request and export through a plain
 * RG7000DesKeyImpl helper. Generation, ZMK loading and export first check the parent key against
 * the HSM configuration.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKekImpl;
import belvidor.core.crypto.XCrypto;

public class RG7000DesKekImpl extends RG7000DesTmkTpkPvkImpl implements IDesKekImpl {

    public void generate(DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        failIfParentIncompatibleWithHsmConfig(contents, "Generate random value for key");
        super.generate(contents, connection);
    }

    protected void loadEncryptedZmk(String key_under_parent, String check_digits, DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        failIfParentIncompatibleWithHsmConfig(contents, "Import/Load Encrypted Value");
        failIfKekLengthIsInCompatibleWithHsmConfiguration(contents, "Import/Load Encrypted Value");
        DesKeyContents parent = contents.getParentKeyContents(false);
        // With key-scheme storage the indicator is prepended here, and the prefixed value is what
        // gets stored as the value under parent at the end.
        if(contents.getStorageScheme() == USE_KEY_SCHEME) {
            key_under_parent = prependKeySchemeZmkIndicator(key_under_parent, contents);
        } 
        String zmki = getKeyUnderLmk(parent);
        
        RG7000Request req = new RG7000Request();
        req.putField(FieldName.COMMAND_CODE, CommandCode.BY_TRANSLATE_ZMK_FROM_ZMK_LMK);
        req.putField(FieldName.ZMKI, zmki);
        req.putField(FieldName.ZMK, key_under_parent);
        
        req.setAtallaVariant(contents);
        // The key-scheme fields follow a ';' delimiter and are sent only for key-scheme storage,
        // matching the prefix added above.
        if(contents.getStorageScheme() == USE_KEY_SCHEME) {
            req.putField(FieldName.DELIMITER, ";");
            req.putField(FieldName.KEY_SCHEME_ZMK, getKeySchemeZmk(contents));
            req.putField(FieldName.KEY_SCHEME_LMK, getKeySchemeLmk(contents.getLength()));
            req.putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");
        }
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);

        String hsm_check_digits = rsp.getField(FieldName.KEY_CHECK_VALUE);
        // contents is updated only after verifyCheckDigits returns, and the stored check digits
        // are the HSM's rather than the caller's.
        verifyCheckDigits(check_digits, hsm_check_digits, contents.getName());

        String zmk_under_lmk = removeKeySchemeIndicator(rsp.getField(FieldName.ZMK));
        
        contents.setValueUnderKsk(zmk_under_lmk);
        contents.setValueUnderParent(key_under_parent);
        contents.setCheckDigits(hsm_check_digits);
    }

    public void loadEncrypted(String key_under_parent, String check_digits, DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        // Only TERMINAL takes the inherited path; every other domain, including null, is loaded as
        // a ZMK.
        if(contents.getDomain() == DesKeyDomain.TERMINAL) {
            super.loadEncrypted(key_under_parent, check_digits, contents, connection);
        } else {
            loadEncryptedZmk(key_under_parent, check_digits, contents, connection);
        }
    }

    public String exportUnderParent(DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        failIfParentIncompatibleWithHsmConfig(contents, "Export Under Parent Key");
        if(contents.getDomain() == DesKeyDomain.TERMINAL) {
            return super.exportUnderParent(contents, connection);
        } else {
            // The helper runs RG7000DesKeyImpl's exportUnderParent rather than the inherited
            // terminal-key version, while still using this object's key.
            return getDummy().exportUnderParent(contents, connection);
        }
    }

    /**
     * Creates the helper once per object; synchronization keeps two threads from each creating
     * one.
     */
    private synchronized DummyImpl getDummy() { // synchronized so as to avoid thread clashes.
        if(des_key_impl == null) {
            des_key_impl = new DummyImpl();
        }
        return des_key_impl;
    }

    private DummyImpl des_key_impl; // lazy init.
    /**
     * Non-static, so getDesKey can forward to the enclosing instance.
     */
    private class DummyImpl extends RG7000DesKeyImpl {
        protected DesKey getDesKey() {
            return RG7000DesKekImpl.this.getDesKey();
        }
    }
}
