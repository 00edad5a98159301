/*
 * Public exception that attaches an InvalidICCEMVSupport event record to itself.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidICCEMVSupport;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XInvalidICCEMVSupport extends XBelvidor
{
  public XInvalidICCEMVSupport(InterchangeContext interchange_context,String icc_emv_support)
  {
    // Unlike the name-based exceptions, it uses the caller's context as given, with the rejected
    // support value as the single argument.
    AEventRecord event_record = new InvalidICCEMVSupport(new AContext[] { interchange_context }, new String[]{icc_emv_support});
    super.setEventRecord(event_record);
  }
} // class XInvalidICCEMVSupport
