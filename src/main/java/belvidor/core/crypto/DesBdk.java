package belvidor.core.crypto;

/**
 * A DES base derivation key (BDK) generalised representation.
 *
 */
public class DesBdk extends DesKey
{
    public int maxDataSize() throws XCrypto
    {
        // Delegates to the implementation with the current key contents and connection.
        return impl.maxDataSize(getContents(), getConnection());
    }

    /**
     * Leaves impl null, so the BDK operations cannot be used on an instance built this way.
     */
    protected DesBdk() {}

    protected DesBdk(IDesBdkImpl impl) throws XCrypto
    {
        super(impl);
        // Keeps a reference typed as IDesBdkImpl, so BDK-specific calls need no cast.
        this.impl = impl;
    }

    protected DesBdk(IDesBdkImpl impl, DesKeyContents key_contents) throws XCrypto
    {
        super(impl, key_contents);
        this.impl = impl;
    }

    /**
     * Translates a DUKPT PIN block to the destination KWP using an IPEK
     * derived from this BDK.
     *
     * On a possible key synchronisation error both keys are retrieved
     * again and the translation is retried once.
     *
     * @param key_serial_nr    the key serial number
     * @param encrypted_pin    the PIN block as sent by the DUKPT PIN device
     * @param dst_kwp          the KWP the PIN block will be translated to
     * @param pan              the PAN
     *
     * @return the PIN block encrypted under the destination KWP.
     */
    public String translateDukptPinWithDerivedIpek
    (
        //
        String key_serial_nr,
        String encrypted_pin,
        //
        DesKwp dst_kwp,
        //
        String pan
    )
    throws XCrypto
    {
        // Reloads only once. A key that is still empty fails with XKeyEmpty before the HSM is
        // called.
        if(this.isEmpty()) // maybe it has been updated since instantiation
        {
            reload();
            if(this.isEmpty()) throw new XKeyEmpty(getContents().getName());
        }

        if(dst_kwp.isEmpty()) // maybe it has been updated since instantiation
        {
            dst_kwp.reload();
            if(dst_kwp.isEmpty()) throw new XKeyEmpty(dst_kwp.getContents().getName());
        }

        String pin = null;
        try
        {
            try
            {
                pin = impl.translateDukptPinWithDerivedIpek
                (
                    key_serial_nr,
                    encrypted_pin,
                    dst_kwp.getContents(),
                    pan,
                    //
                    getContents(),
                    getConnection()
                );
            }
            catch(XPossibleKeySyncError x1)
            {
                // We could be out of key sync so we first retrieve the latest
                // keys and re attempt the operation.
                //
                dst_kwp.getContents().retrieve(dst_kwp.getName());
                // Both keys are refreshed before the single retry, so a stale copy of either key
                // is replaced.
                getContents().retrieve(getName());
                //
                // we try once again..
                try
                {
                    pin = impl.translateDukptPinWithDerivedIpek
                    (
                        key_serial_nr,
                        encrypted_pin,
                        dst_kwp.getContents(),
                        pan,
                        //
                        getContents(),
                        getConnection()
                    );
                }
                catch(XPossibleKeySyncError x2)
                {
                    // A second key-sync failure is not retried. Its wrapped exception is rethrown,
                    // or XInvalidPinBlock if it carries none, and then passes through
                    // handleException below.
                    XCrypto x = x2.getException();
                    if(x == null) x = new XInvalidPinBlock(getName(), getContents().getPinBlockFormat(), "translate DUKPT PIN with derived IPEK");
                    throw x;
                }
            }
        }
        catch(Exception e) {handleException(e, "translate DUKPT PIN with derived IPEK");}

        return pin;
    }
    //
    // some HSMs support IPEKs that are other than 'double'
    // length DES keys - but it's up to the base HSM
    // implementations to deal with this...
    //
    public DesKeyLength getIpekLength()
    {
        // type specific info 0 and 1 denote single length derivation
        if
        (
            getKeyTypeSpecificInfo() == 1
            ||
            getKeyTypeSpecificInfo() == 0
        )
        {
            return DesKeyLength.SINGLE;
        }

        // Any other type-specific value, for example 2, gives a double-length IPEK.
        return DesKeyLength.DOUBLE;
    }
    
    /**
     * Authenticate a MAC with a derived key (Visa DUKPT).
     *
     * @param key_serial_nr    the key serial number
     *
     * @param data             the data the MAC should be authenticated over
     *
     * @return the MAC.
     */
    public String authenticate
    (
        String key_serial_nr,
        byte[] data
    ) throws XCrypto
    {
        // Unlike the PIN translation, a possible key-sync error here is not retried.
        if(this.isEmpty()) // maybe it has been updated since instantiation
        {
            reload();
            if(this.isEmpty()) throw new XKeyEmpty(getContents().getName());
        }

        String mac = null;
        try
        {
            mac = impl.authenticate
            (
                key_serial_nr,
                data,
                //
                getContents(),
                getConnection()
            );
        }
        catch(Exception e) {handleException(e, "authenticate MAC with derived key (Visa DUKPT)");}

        return mac;
    }



    // Data members

    protected IDesBdkImpl impl;
}
