/*
 * Public exception that attaches an InvalidPrepaidSupport event record to itself.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidPrepaidSupport;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XInvalidPrepaidSupport extends XBelvidor
{

  public XInvalidPrepaidSupport(InterchangeContext interchange_context,String prepaid_support)
  {
    // The caller's interchange context is used as given, and the rejected prepaid support value is
    // the event's only argument.
    AEventRecord event_record = new InvalidPrepaidSupport(new AContext[] { interchange_context },new String[]{prepaid_support});
    super.setEventRecord(event_record);

  }
} // class XInvalidPrepaidSupport
