package belvidor.core.crypto;

/**
 * The authentication code is returned as a String computed over raw bytes.
 */
public interface IDesKwaImpl extends IDesKeyImpl {
    /**
     * Calculate the authentication code over the data using this key.
     * @param   data The data to authenticate.
     * @param   ksk The KSK.
     * @param   cc  Cryptographic connection to available crypto device.
     * @return  The authentication code.
     * @throws  XCrypto     if there is a problem accessing the native
     * cryptographic library.
     */
    public String authenticate(byte[] data,
    	DesKeyContents ksk, ICryptoConnection cc) throws XCrypto;
    
    /**
     * Returns the data size limit for authenticate. It is asked of the device because it needs the
     * KSK and a connection.
     */
    public int maxDataSize(
        DesKeyContents ksk,
        ICryptoConnection cc)
            throws XCrypto;		 
}
