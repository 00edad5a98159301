package belvidor.wallet;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when a wallet, or the named payment instrument of a wallet, is not stored.
 */
public class XWalletEntryNotFound extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletEntryNotFound (String wallet_id)
	{
		// The legacy event of XBelvidor, carrying the wallet concerned.
		super (0xC0000000, wallet_id);
	}
}
