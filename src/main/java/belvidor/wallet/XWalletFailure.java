/*
 * Wraps a wallet database failure as an XBelvidor exception whose software-failure event names the
 * cause.
 */
package belvidor.wallet;

import belvidor.core.eventrecorder.events.SoftwareFailureDescription;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when the wallet store (the database) fails.
 */
public class XWalletFailure extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletFailure (Throwable cause)
	{
		// The cause's toString text is the event's only detail, so a null cause throws
		// NullPointerException here.
		super.setEventRecord (new SoftwareFailureDescription (new Object[] {cause.toString ()}));
		initCause (cause);
	}
}
