/*
 * Runs the VISA PIN verification value (PVV) commands on an RG7000 host: it checks a PIN block
 * against a PVV, derives a PVV from a PIN, creates random PINs with their PVVs, and exports the
 * verification key under its parent key. Each command method builds the key value, fills named
 * request fields and sends them with sendAndReceive using getDesKey(). One expected error code is
 * handled directly; every other response goes through processResponseAndErrorCode. The generatePin
 * methods chain generateRandomPin, generatePvv and decryptPin, and write their results into
 * StringBuffers that the caller supplies.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyType;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.crypto.XWeakPin;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

/**
 * A helper class that isolates all functionality specific to VISA.
 */
public class RG7000DesKvpVisaImpl extends RG7000DesKvpImpl implements IDesKvpVisaImpl {
    
    private static final String EMPTY_OFFSET = Convert.resize("", 12, '0', true);
    
    /**
     * Returns false only for the host's verification-failure code. Any other failure is thrown
     * from response processing, with key parity, PIN block and PIN length errors wrapped as
     * XPossibleKeySyncError.
     */
    public boolean verifyPin(int                      kvp_index,
                             String                   encrypted_pin_block,
                             String                   pan,
                             String                   pvv,
                             DesKeyContents           kwp_contents,
                             DesKeyContents           kvp_contents,
                             ICryptoConnection        connection) throws XCrypto, XPossibleKeySyncError
    {
        // Unlike generatePvv, which pads with '0', the PAN here is formatted for the KWP's PIN
        // block format so that it matches how the block was built.
        pan = formatPan(pan, kwp_contents.getPinBlockFormat());
        // The index is sent as its plain decimal text, so index 1 becomes "1".
        String pvki = Integer.toString(kvp_index);
        PinBlockFormat pin_block_format = kwp_contents.getPinBlockFormat();
        String pin_block_format_code = getRG7000PinBlockFormat(pin_block_format);
        String kwp = RG7000DesKeyImpl.getKeyUnderLmk(kwp_contents);
        String pvk = kvp_contents.getValueUnderKsk();
        // Keys stored with a key scheme need the scheme/LMK indicator, chosen by key length, in
        // front of the value before the host will accept them.
        if (kvp_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME) {
            pvk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(pvk, kvp_contents.getLength());
        }
        // The interchange command and ZPK field are the default. A KWP in the terminal domain
        // switches both the command and the field to the TPK pair, so the field name always
        // matches the command.
        RG7000Request req = new RG7000Request(CommandCode.EC_VERIFY_INTERCHANGE_PIN_VISA);
        FieldName kwp_field = FieldName.ZPK;
        if (kwp_contents.getDomain() == DesKeyDomain.TERMINAL) {
            req = new RG7000Request(CommandCode.DC_VERIFY_TERMINAL_PIN_VISA);
            kwp_field = FieldName.TPK;
        }
        req.putField(kwp_field,  kwp);
        req.putField(FieldName.PVK_PAIR,              pvk);
        req.putField(FieldName.PIN_BLOCK,             encrypted_pin_block);
        req.putField(FieldName.PIN_BLOCK_FORMAT_CODE, pin_block_format_code);
        req.putField(FieldName.ACCOUNT_NUMBER,        pan);
        req.putField(FieldName.PVKI,                  pvki);
        req.putField(FieldName.PVV,                   pvv);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        ErrorCode error_code = rsp.getErrorCode();
        // This check must come before processResponseAndErrorCode so that a wrong PIN becomes a
        // false result and not an exception.
        if (error_code == ErrorCode._01_VERIFICATION_FAILURE) {
            return false;
        } else {
            try {
                // The PIN block format is passed so that PIN-block-related errors can be judged
                // against the format that was used.
                RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, kwp_contents.getPinBlockFormat(), kvp_contents);
            } catch (XKeyParityError x) {
                x.setOperation("verify VISA PIN");
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            } catch (XInvalidPinBlock x) {
                x.setOperation("verify VISA PIN");
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            } catch (XPinLengthError x) {
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            }
            // Reached only when response processing raised nothing, which means the PIN matched.
            return true;
        }
    }
    
    /**
     * Passes null for the PIN under LMK, so the other overload obtains it by translating the
     * encrypted block with the KWP.
     */
    public String generatePvv(int             kvp_index,
                              String          encrypted_pin_block,
                              String          pan,
                              DesKeyContents  kwp_contents,
                              DesKeyContents  kvp_contents,
                              ICryptoConnection  connection) throws XCrypto, XPossibleKeySyncError
    {
        return generatePvv(kvp_index, encrypted_pin_block, null, pan, kwp_contents, kvp_contents, connection);
    }
    
    public String generatePvv(int             kvp_index,
                              String          encrypted_pin_block,
                              String          pin_under_lmk,
                              String          pan,
                              DesKeyContents  kwp_contents,
                              DesKeyContents  kvp_contents,
                              ICryptoConnection  connection) throws XCrypto, XPossibleKeySyncError
    {
        // The padded PAN goes into the PVV request, but translatePinToLmk below receives the
        // caller's unformatted PAN.
        String formatted_pan  = formatPan(pan, '0');
        String pvki           = Integer.toString(kvp_index);
        // An encrypted block cannot be decrypted without its KWP, so a block given without one is
        // rejected before any host call.
        if (encrypted_pin_block != null && kwp_contents == null) {
            throw new XInvalidInput("A KWP to decrypt the encrypted PIN block was not specified.");
        }
        // A caller that already holds the PIN under the LMK, as generatePin does, skips the
        // translation round trip, and the KWP may then be null.
        if (pin_under_lmk == null) {
            pin_under_lmk = translatePinToLmk(encrypted_pin_block, pan, kwp_contents, connection);
        }
        String pvk = kvp_contents.getValueUnderKsk();
        if (kvp_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME) {
            pvk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(pvk, kvp_contents.getLength());
        }
        RG7000Request req = new RG7000Request(CommandCode.DG_GENERATE_VISA_PVV);
        req.putField(FieldName.PVK_PAIR,       pvk);
        req.putField(FieldName.PIN,            pin_under_lmk);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        req.putField(FieldName.PVKI,           pvki);
        RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, connection);
        ErrorCode error_code = rsp.getErrorCode();
        // Code 86 means the host refused the PIN as too easy to guess; it is raised as XWeakPin
        // and not passed to generic error handling.
        if (error_code == ErrorCode._86_PIN_IN_EXCLUDED_PIN_TABLE) {
            throw new XWeakPin(kvp_contents.getName(), FieldName.PIN.toString(), "generate PVV");
        } else {
            try {
                // Unlike verifyPin, no PIN block format is passed here, because the PIN arrives
                // under the LMK and not as a block.
                RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, kvp_contents);
            } catch (XKeyParityError x) {
                x.setOperation("generate PVV");
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            } catch (XInvalidPinBlock x) {
                x.setOperation("generate PVV");
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            } catch (XPinLengthError x) {
                throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
            }
            return rsp.getField(FieldName.PVV);
        }
    }
    
    /**
     * Produces a random PIN under the LMK and computes its PVV directly from that value, so no KWP
     * is needed. The clear PIN is decrypted only when a buffer is given for it.
     */
    public void generatePin(int in_kvp_index, String in_pan, StringBuffer out_pvv, StringBuffer out_pin_in_clear, DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        String pan = formatPan(in_pan, '0');
        String encrypted_pin = generateRandomPin(pan, -1, contents, connection);
        String pvv = null;
        try {
            // Both the encrypted block and the KWP are null, so generatePvv uses the supplied
            // LMK-encrypted PIN and skips the KWP check.
            pvv = generatePvv(in_kvp_index, null, encrypted_pin, in_pan, null, contents, connection);
        } catch (XPossibleKeySyncError x) {
            // The key-sync wrapper is removed and its inner exception is rethrown, which fits this
            // method's throws XCrypto clause.
            throw x.getException();
        }
        if (out_pin_in_clear != null) {
            String clear_pin = decryptPin(encrypted_pin, pan, connection);
            out_pin_in_clear.append(clear_pin);
        }
        // Appends without clearing first, so anything already in the buffer stays in front of the
        // PVV; the other overload clears its buffers.
        out_pvv.append(pvv);
    }
    
    /**
     * Like the overload above, but it also returns the new PIN as a block under the given KWP,
     * translated from its LMK form.
     */
    public void generatePin(int in_kvp_index, String pan, DesKwp kwp_for_output_pinblock, StringBuffer out_pvv, StringBuffer out_pin_in_clear, StringBuffer out_pin_block_under_kwp, DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        String formatted_pan = formatPan(pan, '0');
        String encrypted_pin = generateRandomPin(formatted_pan, -1, contents, connection);
        DesKeyContents kwp_contents = kwp_for_output_pinblock.getContents();
        // The raw PAN is passed here, while generateRandomPin and decryptPin receive the formatted
        // one.
        String output_pinblock = translatePinFromLmkToZpk(encrypted_pin, pan, kwp_contents, connection);
        String pvv = null;
        try {
            pvv = generatePvv(in_kvp_index, null, encrypted_pin, pan, null, contents, connection);
        } catch (XPossibleKeySyncError x) {
            throw x.getException();
        }
        if (out_pin_in_clear != null) {
            String clear_pin = decryptPin(encrypted_pin, formatted_pan, connection);
            // Each output buffer is cleared before it is written, so the caller sees only this
            // call's result even if a buffer is reused.
            out_pin_in_clear.setLength(0);
            out_pin_in_clear.append(clear_pin);
        }
        out_pvv.setLength(0);
        out_pvv.append(pvv);
        out_pin_block_under_kwp.setLength(0);
        out_pin_block_under_kwp.append(output_pinblock);
    }
    
    /**
     * Without a key scheme, each single-length half of the KVP is exported separately.
     */
    public String exportUnderParent(DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        // The compatibility check runs before any value is split or sent, so an unsuitable parent
        // fails before any export is tried.
        failIfParentIncompatibleWithHsmConfig(contents, "Export Under Parent Key");
        String kvp_under_ksk = contents.getValueUnderKsk();
        // The value under KSK must hold at least 32 characters: the first 16 form half A and the
        // next 16 form half B. The split runs even on the key-scheme paths, which then export the
        // whole value.
        String kvp_a_under_ksk = kvp_under_ksk.substring(0, 16);
        String kvp_b_under_ksk = kvp_under_ksk.substring(16, 32);
        DesKeyContents parent_contents = contents.getParentKeyContents(false);
        String kvp_a_under_kek;
        String kvp_b_under_kek;
        String kvp_under_kek;
        // A parent in the terminal domain is treated as a TMK; any other domain is treated as a
        // ZMK, whose export call takes no storage scheme.
        if (parent_contents.getDomain() == DesKeyDomain.TERMINAL) {
            if (contents.getStorageScheme() == RG7000DesKeyImpl.NO_KEY_SCHEME) {
                // Each half is exported as a single-length key, and the results are joined in
                // order A then B, so exported halves A' and B' give A'B'.
                kvp_a_under_kek = exportUnderTmk(kvp_a_under_ksk, DesKeyLength.SINGLE, DesKeyType.KVP, contents.getVariantType(), contents.getStorageScheme(), parent_contents, connection);
                kvp_b_under_kek = exportUnderTmk(kvp_b_under_ksk, DesKeyLength.SINGLE, DesKeyType.KVP, contents.getVariantType(), contents.getStorageScheme(), parent_contents, connection);
                kvp_under_kek = new StringBuffer().append(kvp_a_under_kek).append(kvp_b_under_kek).toString();
            } else {
                kvp_under_kek = exportUnderTmk(kvp_under_ksk, contents.getLength(), DesKeyType.KVP, contents.getVariantType(), contents.getStorageScheme(), parent_contents, connection);
            }
        } else {
            if (contents.getStorageScheme() == RG7000DesKeyImpl.NO_KEY_SCHEME) {
                kvp_a_under_kek = exportUnderZmk(kvp_a_under_ksk, DesKeyLength.SINGLE, DesKeyType.KVP, contents.getVariantType(), parent_contents, connection);
                kvp_b_under_kek = exportUnderZmk(kvp_b_under_ksk, DesKeyLength.SINGLE, DesKeyType.KVP, contents.getVariantType(), parent_contents, connection);
                kvp_under_kek = new StringBuffer().append(kvp_a_under_kek).append(kvp_b_under_kek).toString();
            } else {
                kvp_under_kek = exportUnderZmk(kvp_under_ksk, contents.getLength(), DesKeyType.KVP, contents.getVariantType(), parent_contents, connection);
            }
        }
        return kvp_under_kek;
    }
}
