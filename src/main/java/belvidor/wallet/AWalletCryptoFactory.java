package belvidor.wallet;

/**
 * The crypto a WalletManager protects wallet data with: PINs are kept only in a one-way form,
 * PANs and CVV2s encrypted. eSocketServer loads a subclass by the class name in its user parameter
 * (it needs a public no-argument constructor); DefaultWalletCryptoFactory serves when none is named.
 */
public abstract class AWalletCryptoFactory
{
	/**
	 * @return the form a wallet's PIN is stored and compared in.
	 */
	public abstract String protectPin (String wallet_id, String pin) throws XWalletCrypto;

	/**
	 * @return the data encrypted for storing; null for null.
	 */
	public abstract String encrypt (String data) throws XWalletCrypto;

	/**
	 * @return the data that encrypt was given; null for null.
	 */
	public abstract String decrypt (String data) throws XWalletCrypto;
}
