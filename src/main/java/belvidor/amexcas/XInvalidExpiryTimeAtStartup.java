/*
 * Package-private exception that attaches an InvalidExpiryTimeAtStartup event record to itself.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidExpiryTimeAtStartup;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XInvalidExpiryTimeAtStartup extends XBelvidor
{
  XInvalidExpiryTimeAtStartup(String interchange_name,String exp_time)
  {
    // The context is made from the interchange name, not passed in, and the offending expiry time
    // is the single event argument.
    AEventRecord event_record = new InvalidExpiryTimeAtStartup(new AContext[] { new InterchangeContext(interchange_name) },new String[] { exp_time });
    super.setEventRecord(event_record);
  }
} // class XInvalidExpiryTimeAtStartup
