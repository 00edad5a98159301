package belvidor.wallet;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when a wallet's PIN tries have reached belvidor.tranmgr.max_pin_retries; only resetWalletPin opens it again.
 */
public class XWalletPinTriesExceeded extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletPinTriesExceeded (String wallet_id)
	{
		// The legacy event of XBelvidor, carrying the wallet concerned.
		super (0xC0000000, wallet_id);
	}
}
