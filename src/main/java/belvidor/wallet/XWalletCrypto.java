package belvidor.wallet;

import belvidor.core.eventrecorder.events.SoftwareFailureDescription;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when the wallet crypto factory cannot protect or recover a value.
 */
public class XWalletCrypto extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletCrypto (Throwable cause)
	{
		super.setEventRecord (new SoftwareFailureDescription (new Object[] {cause.toString ()}));
		initCause (cause);
	}
}
