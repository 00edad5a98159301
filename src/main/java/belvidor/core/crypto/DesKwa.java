package belvidor.core.crypto;

/**
 * MAC key. Only terminal or zone keys are accepted at init.
 */
public class DesKwa extends DesKey {
    protected DesKwa() {}

    protected DesKwa(IDesKwaImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesKwa(IDesKwaImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
    }

    protected void init(DesKeyContents key_contents) throws XCrypto {
        super.init(key_contents);
        verifyIsTerminalOrZoneKey();
    }

    /**
     * Creates a Message Authentication Code (MAC) for the supplied data.
     * @param  data the data for which the MAC is to be generated
     * @return the generated MAC for the supplied data
     * @throws XKeyEmpty
     *          if this key is empty
     * @throws XInvalidParameter
     *          if the supplied +data+ is null
     */
    public String authenticate(byte[] data) throws XCrypto {
        // There is no reload attempt; an empty key fails at once with XKeyEmpty.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }

        String mac = null; 
        
        try {
            // The null check sits inside the try, so its XInvalidParameter goes through
            // handleException like implementation errors.
            verifyParameterNotNull("authenticate", "data", data);

            mac = impl.authenticate(data, getContents(), getConnection());
        } catch (Exception e) {
            handleException(e, "authenticate");
        }

        return mac;
    }

    /**
     * The limit comes from the implementation for this key's contents and connection.
     */
    public int maxDataSize() throws XCrypto {
        return impl.maxDataSize(getContents(), getConnection());
    }

    // ==========================================================================
    protected IDesKwaImpl impl;
}
