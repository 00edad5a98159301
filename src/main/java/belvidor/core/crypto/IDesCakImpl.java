/*
 * Card-authentication operations on EMV and contactless data, added to IDesKeyImpl. Each method
 * takes the key as DesKeyContents and the ICryptoConnection to send the command on, and reports
 * failures as XCrypto.
 */
package belvidor.core.crypto;

public interface IDesCakImpl
	extends IDesKeyImpl
{
	// Underlying 3DES functions/commands specific to CAK-type keys
	public boolean
		validatePayPassCvc3(byte[] cvc3, String pan, byte[] track2, byte[] cvClist, byte[] date, 
			byte[] sequenceNumber, byte[] unpredictableNumber, String mode, DesKeyContents contents, ICryptoConnection conn)
		throws XCrypto;
	/**
	 * Returns bytes rather than a pass or fail flag, unlike the two boolean validators.
	 */
	public byte[]
		validateCryptogram(byte[] cryptogram, String pan, byte[] atc, byte[] unpredictableNumber, byte[] iad, 
			byte[] date, byte[] cvrClist, DesKeyContents contents, ICryptoConnection conn)
		throws XCrypto;
	public boolean
		validateVisaDynamicCvv(String cvv, String pan, byte[] atc, byte[] unpredictableNumber, 
			byte[] expiryDate, DesKeyContents key_contents, ICryptoConnection cipher_connection)
		throws XCrypto;
	/**
	 * Returns the response cryptogram bytes computed from the request cryptogram and the
	 * transaction counter.
	 */
	public byte[]
		generateARPC(byte[] arqc, String pan, byte[] atc, byte[] arpcMethod1Data, byte[] Ac, 
			byte[] Csu, DesKeyContents key_contents, ICryptoConnection cipher_connection)
		throws XCrypto;
}
