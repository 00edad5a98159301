/*
 * Package-private exception that attaches an InvalidExpiryTime event record to itself.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidExpiryTime;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XInvalidExpiryTime extends XBelvidor
{
  XInvalidExpiryTime(String interchange_name,String exp_time)
  {
    // A new InterchangeContext is built from the name alone, and the rejected expiry time is the
    // event's only argument.
    AEventRecord event_record = new InvalidExpiryTime(new AContext[] { new InterchangeContext(interchange_name) },new String[] { exp_time });
    super.setEventRecord(event_record);
  }
} // class XInvalidExpiryTime
