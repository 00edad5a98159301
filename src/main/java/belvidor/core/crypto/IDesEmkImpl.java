/*
 * Declares how a key computes an integrity value over data bytes, using a crypto connection.
 */
package belvidor.core.crypto;

public interface IDesEmkImpl extends IDesKeyImpl
{

    public byte[] calculateIntegrityValue(
        String    option,
        byte[]   _key,
        byte[]   _data,
        byte[]   _keys,
        DesKeyContents ksk,
        ICryptoConnection crypto_conn)
        throws XCrypto;

}
