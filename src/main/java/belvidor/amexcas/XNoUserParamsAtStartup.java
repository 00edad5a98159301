package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.NoUserParamsAtStartup;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown if there are no user parameters for the interchange
 * at interface startup
 */

public class XNoUserParamsAtStartup extends XBelvidor 
{
	/**
	 * Built the same way as XNoUserParams but records a separate event, so a failure at startup
	 * can be told apart from a later one.
	 */
	XNoUserParamsAtStartup (String intchg_nm)
	{
		AEventRecord r = new NoUserParamsAtStartup (new AContext[] {new InterchangeContext (intchg_nm)});
		super.setEventRecord (r);
	}
}
