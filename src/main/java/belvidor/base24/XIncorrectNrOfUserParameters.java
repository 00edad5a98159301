/*
 * Records expected and configured user parameter counts, with the parameter text, as one event for
 * an interchange; the counts arrive as strings, so the caller formats them.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.IncorrectNrOfUserParameters;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XIncorrectNrOfUserParameters extends XBase24
{
    public XIncorrectNrOfUserParameters(InterchangeContext interchange_context,
                                        String nr_params_expected,
                                        String nr_params_configured,
                                        String params)
    {
        super(interchange_context);

        // The record also holds interchange_context in its own array, and XBase24.setEventRecord
        // adds the field only when the record reports no InterchangeContext.
        AEventRecord event_record = 
          new IncorrectNrOfUserParameters(
            new AContext[] { interchange_context },
            new String[] { nr_params_expected, nr_params_configured, params }
          );

        super.setEventRecord(event_record);
    }

    public XIncorrectNrOfUserParameters(String interchange_name,
                                        String nr_params_expected,
                                        String nr_params_configured,
                                        String params)
    {
        // The field set by super stays null; the InterchangeContext built from the name and placed
        // in the record stands in for it.
        super(null);

        AEventRecord event_record = 
          new IncorrectNrOfUserParameters(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { nr_params_expected, nr_params_configured, params }
          );

        super.setEventRecord(event_record);
    }
}
