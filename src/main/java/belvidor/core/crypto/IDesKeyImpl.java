package belvidor.core.crypto;

/**
 * An internal call used by device implementation.
 */
public interface IDesKeyImpl
{

    /**
     * Generate a new DES key.
     *
     * @param   ksk             The KSK.
     * @param   cc              Cryptographic connection to available crypto device.
     * @throws  XCrypto  There is a problem in cryptographic library.
     */
    public void generate(
        DesKeyContents ksk,
        ICryptoConnection cc)
            throws XCrypto;

    /**
     * Load a previously generated encrypted key .
     *
     * @param   option      DES key option.
     * @param   enc_key         Encrypted DES key.
     * @param   ksk             The KSK.
     * @param   cc              Cryptographic connection to available crypto device.
     * @throws  XCrypto  There is a problem in cryptographic library.
     */
    public void loadEncrypted(
        String  option,
        String  enc_key,
        DesKeyContents ksk,
        ICryptoConnection cc)
            throws XCrypto;

    /**
     * Load clear DES key.
     *
     * @param   option          DES key option.
     * @param   clr_component   Clear DES key.
     * @param   _ksk            The KSK.
     * @param   cc              Cryptographic connection to available crypto device.
     * @throws  XCrypto  There is a problem in cryptographic library.
     */
    public void loadClear(
        String    option,
        String    clr_component,
        DesKey    _ksk,
        ICryptoConnection cc)
            throws XCrypto;

    /**
     * Binds the implementation to the DesKey it serves. Unlike the other calls it takes no KSK or
     * connection and cannot throw XCrypto, so it cannot involve the crypto device.
     */
    public void setupDesKey(DesKey desKey);

    /**
     * Re-encryptes the cipher key under a new KSK
     *
     * @param   new_ksk         The new KSK.
     * @param   cc              Cryptographic connection to available crypto device.
     * @throws  XCrypto  There is a problem in cryptographic library.
     */
    public void encryptUnderNewKsk(
        DesKeyContents new_ksk,
        ICryptoConnection cc)
            throws XCrypto;

    /**
     * Takes no connection argument, so anything it releases must already be held by the
     * implementation; failures still surface as XCrypto.
     */
    public void close()
        throws XCrypto;

    /**
     * Export the DES key encrypted under the given parent key.
     *
     * @param   parent_of_new_key   The parent key to export under.
     * @param   cc                  Cryptographic connection to available crypto device.
     * @return  The exported key.
     * @throws  XCrypto  There is a problem in cryptographic library.
     */
    public String exportUnderParent(
        DesKeyContents parent_of_new_key,
        ICryptoConnection cc)
            throws XCrypto;
}
