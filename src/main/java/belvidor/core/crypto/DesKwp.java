package belvidor.core.crypto;

/**
 * PIN encryption key. Only terminal or zone keys are accepted.
 */
public class DesKwp extends DesKey {
    protected DesKwp() {}

    /**
     * Constructor available for crypto implementations.
     */
    protected DesKwp(IDesKwpImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesKwp(IDesKwpImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
        verifyIsTerminalOrZoneKey();
    }

    /**
     * Returns the PIN block format for this DesKwp.
     * @return
     *          the PIN block format for this DesKwp
     * @see     #translatePin(String, DesKwp, String)
     */
    public PinBlockFormat getPinBlockFormat() {
        return getContents().getPinBlockFormat();
    }

    protected void init(DesKeyContents key_contents) throws XCrypto {
        super.init(key_contents);
        verifyIsTerminalOrZoneKey();
    }

    /**
     * Translates the PIN block encrypted under this Key to a PIN block that is encrypted with a
     * destination Key.
     * @param  enc_pin_block    the source PIN block
     * @param  dst_kwp          the destination DesKwp, the output PIN block will be encrypted using the contents of this DesKwp
     * @param  pan              the PAN or Track 2 used with the PIN block in <tt>enc_pin_block</tt>
     * @return                  the PIN block <tt>enc_pin_block</tt> encrypted using the contents of the supplied DesKwp <tt>dst_kwp</tt>
     * @throws XKeyEmpty
     *          if this key or the destination key is empty and cannot be reloaded
     * @throws XPinTranslationFailure
     *          if a parity or PIN block error persists after retrying the translation with reloaded keys
     */
    public String translatePin(String enc_pin_block, DesKwp dst_kwp, String pan) throws XCrypto {
        // Both keys get one reload attempt if empty before XKeyEmpty is thrown.
        if (isEmpty()) {
            reload();
            if (isEmpty()) {
                throw new XKeyEmpty(getContents().getName());
            }
        }

        if (dst_kwp.isEmpty()) {
            dst_kwp.reload();
            if (dst_kwp.isEmpty()) {
                throw new XKeyEmpty(dst_kwp.getContents().getName());
            }
        }
        
        String pin = null;
        String operation = "translate PIN";
        
        try {
            try {
                pin = impl.translatePin(enc_pin_block, dst_kwp.getContents(), pan, getContents(), getConnection());
            }
            catch (XPossibleKeySyncError x1) {
                // Here this key is reloaded before the destination key, and then the call is
                // repeated exactly once.
                reload();
                dst_kwp.reload();
                    
                try {
                    pin = impl.translatePin(enc_pin_block, dst_kwp.getContents(), pan, getContents(), getConnection());
                }
                catch (XPossibleKeySyncError x2) {
                    XCrypto x = x2.getException();
                    if (x == null) {
                        // This is built before the type test below, so a second failure that wraps
                        // no exception also becomes XPinTranslationFailure.
                        x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), operation);
                    }
     
                    // if we got a parity or PIN block error for the second
                    // time, raise specialist exception
                    if ( x instanceof XKeyParityError ||
                         x instanceof XInvalidPinBlock )
                    {
                        // Carries both keys plus the command and result codes of the second
                        // failure; the underlying exception is kept as the cause.
                        XPinTranslationFailure x3 = new XPinTranslationFailure(this, dst_kwp, x2.getCommandCode(), x2.getResultCode());
                        x3.initCause(x);
                        throw x3;
                    }

                    // Any other wrapped exception is rethrown unchanged.
                    throw x;
                }
            }
        }
        catch (Exception e) {
            handleException(e, operation);
        }
    
        return pin;
    }
    
    // ==========================================================================
    protected IDesKwpImpl impl;
}
