package belvidor.wallet;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when a wallet's PIN is to be checked but no PIN was given.
 */
public class XWalletPinNotSet extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletPinNotSet (String wallet_id)
	{
		// The legacy event of XBelvidor, carrying the wallet concerned.
		super (0xC0000000, wallet_id);
	}
}
