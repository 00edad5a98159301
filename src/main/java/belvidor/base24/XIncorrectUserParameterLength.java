/*
 * Records a user parameter name and its length, both as strings, for an interchange given either
 * as a context or by name.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.IncorrectUserParameterLength;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XIncorrectUserParameterLength extends XBase24
{
    public XIncorrectUserParameterLength(InterchangeContext interchange_context,
                                         String param_name,
                                         String param_length)
    {
        super(interchange_context);

        // The string array holds the name, then the length, and the event record receives them by
        // position in that order.
        AEventRecord event_record = 
          new IncorrectUserParameterLength(
            new AContext[] { interchange_context },
            new String[] { param_name, param_length });

        super.setEventRecord(event_record);
    }

    public XIncorrectUserParameterLength(String interchange_name,
                                         String param_name,
                                         String param_length)
    {
        // Java requires super(null) to come first; the interchange is then supplied only through
        // the record's InterchangeContext.
        super(null);

        AEventRecord event_record = 
          new IncorrectUserParameterLength(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { param_name, param_length });

        super.setEventRecord(event_record);
    }
}
