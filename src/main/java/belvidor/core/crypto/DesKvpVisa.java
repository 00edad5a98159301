package belvidor.core.crypto;

/**
 * PIN verification key for the Visa PVV method. Only double-length key contents are accepted, and
 * each operation takes a KVP index from 0 to 6 inclusive.
 */
public class DesKvpVisa extends DesKey {
    protected DesKvpVisa() {}

    /**
     * Constructor available for crypto implementations.
     */
    protected DesKvpVisa(IDesKvpVisaImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesKvpVisa(IDesKvpVisaImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
    }

    /**
     * Generates a PIN Verification Value (PVV) from the supplied PIN block.
     * @param  kvp_index      The KVP index, between 0 and 6.
     * @param  pan            card number corresponding to the PIN
     * @param  encrypted_pin_block the PIN block enciphered under +kwp+
     * @param  kwp            the KWP under which +encrypted_pin_block+ is enciphered
     * @return                the generated PVV
     * @throws XKeyEmpty
     *          if this key or the KWP is empty and cannot be reloaded
     * @throws XInvalidKeyIndex
     *          if +kvp_index+ is not between 0 and 6
     * @throws XInvalidParameter
     *          if a parameter is null
     * @throws XInvalidPinBlock
     *          if the PVV could not be generated after reloading the keys
     */
    public String generatePvv(int kvp_index, String pan, String encrypted_pin_block, DesKwp kwp) throws XCrypto {
        // An empty key gets one reload attempt before XKeyEmpty is thrown; the same applies to kwp
        // below.
        if (isEmpty()) {
            reload();
            if (isEmpty()) {
                throw new XKeyEmpty(getContents().getName());
            }
        }

        if (kwp.isEmpty()) {
            kwp.reload();
            if (kwp.isEmpty()) {
                throw new XKeyEmpty(kwp.getContents().getName());
            }
        }
        
        // Argument checks run only after both keys are loaded, so an empty key is reported ahead
        // of a bad index.
        verifyKvpIndex(kvp_index, "generate PVV");
        verifyParameterNotNull("generatePvv", "pan", pan);
        verifyParameterNotNull("generatePvv", "encrypted_pin_block", encrypted_pin_block);
        verifyParameterNotNull("generatePvv", "kwp", kwp);

        String pvv = null;
        // There is no outer catch here, so failures other than XPossibleKeySyncError reach the
        // caller directly rather than through handleException.
        try {
            pvv = impl.generatePvv(kvp_index, encrypted_pin_block, pan, kwp.getContents(), getContents(), getConnection());
        }
        catch (XPossibleKeySyncError x1) {
            // Both keys are reloaded and the PVV is requested exactly once more.
            kwp.reload();
            reload();
                
            try {
                pvv = impl.generatePvv(kvp_index, encrypted_pin_block, pan, kwp.getContents(), getContents(), getConnection());
            }
            catch (XPossibleKeySyncError x2) {
                // A second failure is rethrown as the wrapped exception, or as XInvalidPinBlock
                // when it wraps none.
                XCrypto x = x2.getException();
                if (x == null) {
                    x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), "generate PVV");
                }
 
                throw x;
            }
        }
        
        return pvv;
    }

    /**
     * Verifies the supplied PIN block against the PVV.
     * @param  kvp_index      the KVP index, between 0 and 6
     * @param  pan            card number corresponding to the PIN
     * @param  pvv            PIN verification value for the PIN
     * @param  encrypted_pin_block the PIN block enciphered under +kwp+
     * @param  kwp            the KWP under which +encrypted_pin_block+ is enciphered
     * @return                <i> true </i>
     * 						  if the PVV is correct, <i> false</i> otherwise
     * @throws XKeyEmpty
     *          if this key or the KWP is empty and cannot be reloaded
     * @throws XInvalidPinBlock
     *          if the PIN could not be verified after reloading the keys
     * @throws XInvalidKeyIndex
     *          if +kvp_index+ is not between 0 and 6
     * @throws XInvalidParameter
     *          if a parameter is null
     */
    public boolean verifyPin(int kvp_index, String pan, String pvv, String encrypted_pin_block, DesKwp kwp) throws XCrypto {
        if (isEmpty()) {
            reload();
            if (isEmpty()) {
                throw new XKeyEmpty(getContents().getName());
            }
        }

        if (kwp.isEmpty()) {
            kwp.reload();
            if (kwp.isEmpty()) {
                throw new XKeyEmpty(kwp.getContents().getName());
            }
        }

        verifyKvpIndex(kvp_index, "verify PIN");
        verifyParameterNotNull("verifyPin", "pan", pan);
        verifyParameterNotNull("verifyPin", "pvv", pvv);
        verifyParameterNotNull("verifyPin", "encrypted_pin_block", encrypted_pin_block);
        verifyParameterNotNull("verifyPin", "kwp", kwp);

        // Every path below either assigns this or throws, so no default value is needed.
        boolean result;
        
        try {
            result = impl.verifyPin(kvp_index, encrypted_pin_block, pan, pvv, kwp.getContents(), getContents(), getConnection());
        }
        catch (XPossibleKeySyncError x1) {
            kwp.reload();
            reload();
            
            try {
                result = impl.verifyPin(kvp_index, encrypted_pin_block, pan, pvv, kwp.getContents(), getContents(), getConnection());
            }
            catch (XPossibleKeySyncError x2) {
                XCrypto x = x2.getException();
                if (x == null) {
                    x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), "verify VISA PIN");
                }
 
                throw x;
            }
        }
        
        return result;
    }

    /**
     * Only double-length keys are accepted; other lengths fail with XKeyLengthError.
     */
    protected void init(DesKeyContents key_contents) throws XCrypto {
        super.init(key_contents);
        if (key_contents.getLength() != DesKeyLength.DOUBLE) {
            throw new XKeyLengthError(key_contents.getName(), key_contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "instantiate");
        }
    }

    /**
     * Generates a clear text PIN.
     * @param  in_kvp_index    KVP index, between 0 and 6
     * @param  in_pan                card number corresponding to the new PIN
     * @param  out_pvv               new PVV
     * @param  out_pin_in_clear      PIN in clear text
     * @throws XKeyEmpty
     *          if this key is empty
     * @throws XInvalidParameter
     *          if a parameter is null
     * @throws XInvalidKeyIndex
     *          if +in_kvp_index+ is not between 0 and 6
     */
    public void generatePin(int in_kvp_index, String in_pan, StringBuffer out_pvv, StringBuffer out_pin_in_clear) throws XCrypto, XPossibleKeySyncError {
        // There is no reload on an empty key and no retry here. XPossibleKeySyncError is declared
        // and goes straight to the caller.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        validateGeneratePinParameters(in_kvp_index, in_pan, out_pvv);
        impl.generatePin(in_kvp_index, in_pan, out_pvv, out_pin_in_clear, getContents(), getConnection());
    }

    /**
     * Shared by both generatePin overloads. The index is checked first, so an out-of-range index
     * is reported before a null PAN.
     */
    private void validateGeneratePinParameters(int in_kvp_index, String in_pan, StringBuffer out_pvv) throws XCrypto {
        verifyKvpIndex(in_kvp_index, "generate PIN");
        verifyParameterNotNull("generatePin", "in_pan", in_pan);
        verifyParameterNotNull("generatePin", "out_pvv", out_pvv);
    }

    /**
     * Generates a clear text PIN (plus the encryption of the corresponding PIN block). The PIN is encrypted with the supplied KWP.
     * @param  in_kvp_index    KVP index, between 0 and 6
     * @param  in_pan        card number corresponding to the new PIN
     * @param  in_kwp        KWP to use for encrypting the new PIN
     * @param  out_pvv       new PVV
     * @param  out_pin_in_clear    PIN in clear text
     * @param  out_pin_block_under_kwp    PIN block under KWP
     * @throws XKeyEmpty
     *          if this key or the KWP is empty
     * @throws XInvalidParameter
     *          at least one of the parameters provided is invalid
     * @throws XInvalidKeyIndex
     *          if +in_kvp_index+ is not between 0 and 6
     */
    public void generatePin(int in_kvp_index, String in_pan, DesKwp in_kwp, StringBuffer out_pvv, StringBuffer out_pin_in_clear,
        StringBuffer out_pin_block_under_kwp) throws XCrypto, XPossibleKeySyncError {

        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        if (in_kwp.isEmpty()) {
            throw new XKeyEmpty(in_kwp.getContents().getName());
        }

        validateGeneratePinParameters(in_kvp_index, in_pan, out_pvv);
        verifyParameterNotNull("generatePin", "in_kwp", in_kwp);
        verifyParameterNotNull("generatePin", "out_pin_block_under_kwp", out_pin_block_under_kwp);

        impl.generatePin(in_kvp_index, in_pan, in_kwp, out_pvv, out_pin_in_clear, out_pin_block_under_kwp, getContents(), getConnection());
    }

    /**
     * Valid indexes are 0 to 6 inclusive, seven in all. For example, 7 or -1 throws
     * XInvalidKeyIndex naming the bounds "0" and "6".
     */
    protected void verifyKvpIndex(int kvp_index, String operation) throws XCrypto {
        if (kvp_index < 0 || kvp_index > 6) {
            throw new XInvalidKeyIndex(getName(), Integer.toString(kvp_index), "0", "6", operation);
        }
    }

    // ==========================================================================
    private IDesKvpVisaImpl impl;
}
