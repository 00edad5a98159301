/*
 * Records a security-related control field value together with the raw message bytes, for an
 * interchange given either as a context or by name.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.InvalidSecurityRelatedControlInfo;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XInvalidSecurityRelatedControlInfo extends XBase24
{
    public XInvalidSecurityRelatedControlInfo(InterchangeContext interchange_context,
                                              String field_value,
                                              byte[] msg)
    {
        super(interchange_context);

        // The record receives the context array, the single field value and msg as separate
        // arguments, so the message bytes stay apart from the string parameters.
        AEventRecord event_record = 
          new InvalidSecurityRelatedControlInfo(
            new AContext[] { interchange_context },
            new String[] { field_value },
            msg);

        super.setEventRecord(event_record);
    }

    public XInvalidSecurityRelatedControlInfo(String interchange_name,
                                              String field_value,
                                              byte[] msg)
    {
        // Here the field is null, and the interchange is named only through the record's own
        // context.
        super(null);

        AEventRecord event_record = 
          new InvalidSecurityRelatedControlInfo(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { field_value },
            msg);

        super.setEventRecord(event_record);
    }
}
