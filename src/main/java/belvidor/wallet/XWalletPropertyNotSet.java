package belvidor.wallet;

import belvidor.core.eventrecorder.events.SoftwareFailureDescription;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when a wallet or payment instrument is stored without a property it needs.
 */
public class XWalletPropertyNotSet extends XBelvidor
{
	private static final long serialVersionUID = 1L;

	public XWalletPropertyNotSet (String property)
	{
		super.setEventRecord (new SoftwareFailureDescription (new Object[] {"wallet property not set: " + property}));
	}
}
