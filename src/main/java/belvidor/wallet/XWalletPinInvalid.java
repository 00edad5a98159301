package belvidor.wallet;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when the PIN given for a wallet is not its PIN (one more PIN try is counted).
 */
public class XWalletPinInvalid extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletPinInvalid (String wallet_id)
	{
		// The legacy event of XBelvidor, carrying the wallet concerned.
		super (0xC0000000, wallet_id);
	}
}
