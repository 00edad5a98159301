package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.NoUserParams;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown if there are no user parameters for the interchange
 */

public class XNoUserParams extends XBelvidor 
{
	/**
	 * Package-private, so only code in belvidor.amexcas can create it. The context is built from
	 * the interchange name.
	 */
	XNoUserParams (String intchg_nm)
	{
		AEventRecord r = new NoUserParams (new AContext[] {new InterchangeContext (intchg_nm)});
		super.setEventRecord (r);
	}
}
