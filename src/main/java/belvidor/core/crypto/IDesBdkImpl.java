/*
 * Extends IDesKeyImpl with operations for BDK-type keys. Callers pass the key material as
 * DesKeyContents and the ICryptoConnection to use, so the key and connection are supplied on every
 * call.
 */
package belvidor.core.crypto;

public interface IDesBdkImpl
	extends IDesKeyImpl
{
	public String
		translateDukptPinWithDerivedIpek(String incomingPinBlock, String incomingKsn, DesKeyContents ipek, String pan, DesKeyContents key_contents, ICryptoConnection conn)
		throws XCrypto, XPossibleKeySyncError;
	
	public int
		maxDataSize(DesKeyContents contents, ICryptoConnection cipher_connection)
		throws XCrypto;

	public String
		authenticate(String autData, byte[] message, DesKeyContents paramDesKey, ICryptoConnection connection)
		throws XCrypto;
}
