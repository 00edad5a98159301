/*
 * Records a crypto service message that could not be parsed, with the offending field value and
 * the interchange as context; this class has only the context-taking form.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UnableToParseCryptoServiceMessage;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XUnableToParseCryptoServiceMessage extends XBase24
{
    public XUnableToParseCryptoServiceMessage(InterchangeContext interchange_context,
                                              String field_value)
    {
        super(interchange_context);

        // The single field value is the record's only string parameter.
        AEventRecord event_record = 
          new UnableToParseCryptoServiceMessage(
            new AContext[] { interchange_context },
            new String[] { field_value });

        super.setEventRecord(event_record);
    }
}
