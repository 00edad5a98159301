package belvidor.core.crypto;

import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.XInvalidParameter;

/**
 * PIN verification key for the IBM offset method. Only single-length key contents are accepted
 * (see init). Each operation derives the decimalization table, validation data and account number
 * from the card data through the current IBM PIN scheme.
 */
public class DesKvpIbm extends DesKey {
    protected DesKvpIbm() {}

    /**
     * Constructor available for crypto implementations. The PIN scheme is not initialised by this constructor.
     */
    protected DesKvpIbm(IDesKvpIbmImpl impl) throws XCrypto {
        // pin_scheme stays null with this constructor. Call setIbmPinScheme or initPinScheme
        // before any PIN operation, since every one of them reads it.
        super(impl);
        this.impl = impl;
    }

    protected DesKvpIbm(IDesKvpIbmImpl impl, DesKeyContents key_contents, CryptoCfg crypto_cfg) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
        // This must follow super(...), because initPinScheme reads the scheme name from the
        // contents set there.
        initPinScheme(crypto_cfg);
    }

    /**
     * Returns the IBM PIN offset for a PIN block encrypted under kwp. If either key is empty it
     * gets one reload attempt. If the HSM call reports a possible key sync error, both keys are
     * reloaded and the call is retried once.
     */
    public String generatePinOffset(String encrypted_pin_block, int pin_length, DesKwp kwp, String track2_or_pan)
            throws XCrypto {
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

        verifyParameterNotNull("generatePinOffset", "encrypted_pin_block", encrypted_pin_block);
        verifyParameterNotNull("generatePinOffset", "kwp", kwp);
        verifyParameterNotNull("generatePinOffset", "track2_or_pan", track2_or_pan);

        String offset = null;

        // Parsing happens before the try, so an unparseable value surfaces as XInvalidParameter
        // without passing through handleException.
        Track2 track2 = parseTrack2(track2_or_pan);

        // These three values are computed once and reused unchanged for the retry below.
        String dec_table = pin_scheme.getDecimalizationTable(getContents().getHsmType(), track2);
        String val_data = pin_scheme.getValidationData(getContents().getHsmType(), track2);
        String account_number = pin_scheme.getAccountNumber(getContents().getHsmType(), track2);

        try {
            try {
                offset = impl.generatePinOffset(encrypted_pin_block, pin_length, account_number, dec_table, val_data,
                        kwp.getContents(), getContents(), getConnection());
            } catch (XPossibleKeySyncError x1) {
                // Both keys are reloaded and the call is repeated exactly once; there is no
                // further retry.
                kwp.reload();
                reload();

                try {
                    offset = impl.generatePinOffset(encrypted_pin_block, pin_length, account_number, dec_table,
                            val_data, kwp.getContents(), getContents(), getConnection());
                } catch (XPossibleKeySyncError x2) {
                    // A second failure is rethrown as the exception it wraps, or as
                    // XInvalidPinBlock when it wraps none.
                    XCrypto x = x2.getException();
                    if (x == null) {
                        x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), "generate PIN offset");
                    }

                    throw x;
                }
            }
        } catch (Exception e) {
            handleException(e, "generate PIN offset");
        }

        return offset;
    }

    /**
     * Sets/Overrides the IBM PIN Scheme of this Key.
     * 
     * @param scheme
     *            the IBM PIN scheme to use
     */
    public void setIbmPinScheme(IbmPinScheme scheme) {
        verifyParameterNotNull("setIbmPinScheme", "scheme", scheme);

        this.pin_scheme = scheme;
    }

    /**
     * Only a length of exactly zero is rejected here; any other value is passed on to the
     * implementation unchanged.
     */
    private void validateGeneratePinParameters(int in_pin_length, String in_track2_or_pan,
            StringBuffer out_pin_offset) throws XCrypto {
        if (in_pin_length == 0) {
            throw new XInvalidParameter("generatePin", "in_pin_length", Integer.toString(in_pin_length));
        }

        verifyParameterNotNull("generatePin", "in_track2_or_pan", in_track2_or_pan);
        verifyParameterNotNull("generatePin", "out_new_pin_offset", out_pin_offset);
    }

    /**
     * Verifies the supplied encrypted PIN block against the PIN offset.
     * 
     * @param encrypted_pin_block
     *            encrypted PIN under KWP
     * @param kwp
     *            the KWP under which +encrypted_pin_block+ is encrypted
     * @param track2_or_pan
     *            track2 or pan of the card
     * @param pin_offset
     *            offset value associated with the PIN to validate
     * @return <b> true </b> if the PIN block is correct, <b> false </b> otherwise
     * @throws XKeyEmpty
     *             if this key or the KWP is empty and cannot be reloaded
     * @throws XInvalidPinBlock
     *             if the PIN block could not be verified after reloading the keys
     * @throws XInvalidParameter
     */
    public boolean verifyPin(String encrypted_pin_block, DesKwp kwp, String track2_or_pan, String pin_offset)
            throws XCrypto {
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

        verifyParameterNotNull("verifyPin", "encrypted_pin_block", encrypted_pin_block);
        verifyParameterNotNull("verifyPin", "kwp", kwp);
        verifyParameterNotNull("verifyPin", "track2_or_pan", track2_or_pan);
        verifyParameterNotNull("verifyPin", "pin_offset", pin_offset);

        boolean result = false;
        Track2 track2 = parseTrack2(track2_or_pan);
        String dec_table = pin_scheme.getDecimalizationTable(getContents().getHsmType(), track2);
        String val_data = pin_scheme.getValidationData(getContents().getHsmType(), track2);
        String account_number = pin_scheme.getAccountNumber(getContents().getHsmType(), track2);

        try {
            try {
                result = impl.verifyPin(encrypted_pin_block, account_number, pin_offset, dec_table, val_data, kwp
                        .getContents(), getContents(), getConnection());
            } catch (XPossibleKeySyncError x1) {
                kwp.reload();
                reload();
                try {
                    result = impl.verifyPin(encrypted_pin_block, account_number, pin_offset, dec_table, val_data, kwp
                            .getContents(), getContents(), getConnection());
                } catch (XPossibleKeySyncError x2) {
                    XCrypto x = x2.getException();
                    if (x == null) {
                        x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), "verify IBM PIN");
                    }

                    throw x;
                }
            }
        } catch (Exception e) {
            handleException(e, "verify IBM PIN");
        }

        return result;
    }

    /**
     * Only single-length keys are accepted; any other length fails construction with
     * XKeyLengthError.
     */
    protected void init(DesKeyContents key_contents) throws XCrypto {
        super.init(key_contents);

        if (key_contents.getLength() != DesKeyLength.SINGLE) {
            throw new XKeyLengthError(key_contents.getName(), key_contents.getLength(), DesKeyLengthSet.ONLY_SINGLE,
                    "instantiate");
        }
    }

    /**
     * This overload has no current PIN offset and passes null for it.
     */
    public void generatePin(int in_pin_length, String in_track2_or_pan, StringBuffer out_new_pin_offset,
            StringBuffer out_pin_in_clear) throws XCrypto {
        // Unlike verifyPin and generatePinOffset, generation does not attempt a reload on an empty
        // key.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        try {
            generatePin(in_pin_length, in_track2_or_pan, null, out_new_pin_offset, out_pin_in_clear);
        } catch (Exception e) {
            handleException(e, "generate PIN");
        }
    }

    /**
     * Generates a clear text PIN of +in_pin_length+ and its PIN offset.
     * 
     * @param in_pin_length
     *            +in_pin_length+ of the clear text PIN, e.g. 4
     * @param in_track2_or_pan
     *            track2 or pan of the card
     * @param in_current_pin_offset
     *            the current PIN offset
     * @param out_new_pin_offset
     *            new PIN offset
     * @param out_pin_in_clear
     *            PIN in clear text
     * @throws XKeyEmpty
     *             if this key is empty
     * @throws XInvalidParameter
     */
    public void generatePin(int in_pin_length, String in_track2_or_pan, String in_current_pin_offset,
            StringBuffer out_new_pin_offset, StringBuffer out_pin_in_clear) throws XCrypto {
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        validateGeneratePinParameters(in_pin_length, in_track2_or_pan, out_new_pin_offset);

        Track2 track2 = parseTrack2(in_track2_or_pan);

        String dec_table = pin_scheme.getDecimalizationTable(getContents().getHsmType(), track2);
        String val_data = pin_scheme.getValidationData(getContents().getHsmType(), track2);
        String account_number = pin_scheme.getAccountNumber(getContents().getHsmType(), track2);

        try {
            impl.generatePin(in_pin_length, account_number, in_current_pin_offset, dec_table, val_data,
                    out_new_pin_offset, out_pin_in_clear, getContents(), getConnection());
        } catch (Exception e) {
            handleException(e, "generate PIN");
        }
    }

    /**
     * Generates a clear text PIN of +in_pin_length+ and its PIN offset, plus the corresponding PIN block encrypted
     * with the supplied KWP.
     * 
     * @param in_pin_length
     *            +in_pin_length+ of the clear text PIN, e.g. 4
     * @param in_track2_or_pan
     *            track2 or pan of the card
     * @param in_kwp
     *            KWP to use for encrypting the new PIN
     * @param out_pin_offset
     *            the new PIN offset
     * @param out_pin_in_clear
     *            PIN in clear text
     * @param out_pin_block_under_kwp
     *            PIN block under KWP
     * @throws XKeyEmpty
     *             if this key or the KWP is empty
     * @throws XInvalidParameter
     *             at least one of the parameters provided is invalid
     */
    public void generatePin(int in_pin_length, String in_track2_or_pan, DesKwp in_kwp, StringBuffer out_pin_offset,
            StringBuffer out_pin_in_clear, StringBuffer out_pin_block_under_kwp) throws XCrypto {
        // There is no reload attempt for either key here; an empty key fails at once.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        if (in_kwp.isEmpty()) {
            throw new XKeyEmpty(in_kwp.getContents().getName());
        }

        validateGeneratePinParameters(in_pin_length, in_track2_or_pan, out_pin_offset);
        verifyParameterNotNull("generatePin", "in_kwp", in_kwp);
        verifyParameterNotNull("generatePin", "out_pin_block_under_kwp", out_pin_block_under_kwp);

        Track2 track2 = parseTrack2(in_track2_or_pan);

        String dec_table = pin_scheme.getDecimalizationTable(getContents().getHsmType(), track2);
        String val_data = pin_scheme.getValidationData(getContents().getHsmType(), track2);
        String account_number = pin_scheme.getAccountNumber(getContents().getHsmType(), track2);

        try {
            impl.generatePin(in_pin_length, account_number, dec_table, val_data, in_kwp, out_pin_offset,
                    out_pin_in_clear, out_pin_block_under_kwp, getContents(), getConnection());
        } catch (Exception e) {
            handleException(e, "generate PIN");
        }
    }

    /**
     * Throws XInvalidParameter if the value cannot be parsed as track 2 data or a PAN.
     */
    private Track2 parseTrack2(String track2_or_pan) {
        // XInvalidParameter is thrown from a method with no throws clause, so it must be an
        // unchecked exception.
        try {
            return new Track2(track2_or_pan);
        } catch (XFieldUnableToConstruct e) {
            throw new XInvalidParameter("parseTrack2", "track2_or_pan", track2_or_pan);
        }
    }

    /**
     * Uses the custom IBM PIN scheme named in the key contents, or the default scheme if none is named.
     */
    protected void initPinScheme(CryptoCfg crypto_cfg) throws XCrypto {
        verifyParameterNotNull("setContentsAndPinScheme", "crypto_cfg", crypto_cfg);

        DesKeyContents key_contents = getContents();
        String scheme_name = key_contents.getIbmPinSchemeName();
        // Only a null name selects the default scheme; an empty name still goes to the
        // configuration lookup.
        if (scheme_name != null) {
            pin_scheme = crypto_cfg.getCustomIbmPinScheme(scheme_name);
        } else {
            pin_scheme = new IbmPinScheme();
        }
    }

    // ==========================================================================
    private IDesKvpIbmImpl impl;
    /**
     * Null until initPinScheme or setIbmPinScheme runs.
     */
    private IbmPinScheme pin_scheme;
}
