package belvidor.core.crypto;

public interface ICryptoConnection
{
	/* Sends a request to the HSM and returns its response. */
	public byte[] sendAndReceive(byte[] hsmVerb, long timeoutMillis) throws XCryptoCommsFailure;
	/**
	 * Lets a caller detect a closed connection before calling sendAndReceive.
	 */
	public boolean isClosed();
}
