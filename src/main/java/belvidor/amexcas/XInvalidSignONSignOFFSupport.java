package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidSignONSignOFFSupport;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/*
 * This exception is thrown if the Sign On/Sign Off support setting is not valid
 */

public class XInvalidSignONSignOFFSupport extends XBelvidor 
{
	/**
	 * Public, so callers outside this package can build it. The caller's context is used as given,
	 * and the sign on/off value becomes the only detail string.
	 */
	public XInvalidSignONSignOFFSupport (InterchangeContext intchg_context, String sign_on_off)
	{
		AEventRecord r =
            new InvalidSignONSignOFFSupport (
					new AContext[] {intchg_context}, new String[] {sign_on_off});
		super.setEventRecord (r);
	}
}
