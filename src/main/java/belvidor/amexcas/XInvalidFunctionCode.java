/*
 * Package-private exception that attaches an InvalidFunctionCode event record to itself.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.InvalidFunctionCode;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

public class XInvalidFunctionCode extends XBelvidor
{
  XInvalidFunctionCode(String interchange_name,String func_code)
  {
    // A fresh InterchangeContext is made from the name, and the rejected function code becomes the
    // event's only argument.
    AEventRecord event_record = new InvalidFunctionCode(new AContext[] { new InterchangeContext(interchange_name) },new String[] { func_code });
    super.setEventRecord(event_record);
  }
} // class XInvalidFunctionCode
