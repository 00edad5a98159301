package belvidor.wallet;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when a wallet, or a payment instrument of the same name in its wallet, is already stored.
 */
public class XWalletDuplicateEntry extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletDuplicateEntry (String wallet_id)
	{
		// The legacy event of XBelvidor, carrying the wallet concerned.
		super (0xC0000000, wallet_id);
	}
}
