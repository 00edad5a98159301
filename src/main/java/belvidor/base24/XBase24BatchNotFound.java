/*
 * Raises a batch-not-found error for a node and a settlement date, passing both as the event's
 * string parameters in that order.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.Base24BatchNotFound;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XBase24BatchNotFound extends XBase24
{
    public XBase24BatchNotFound(InterchangeContext interchange_context, String node_name, String settlement_date)
    {
        super(interchange_context);

        // No context array is built, so XBase24.setEventRecord adds the interchange_context stored
        // by super if the record reports none.
        AEventRecord event_record = new Base24BatchNotFound(new String[] { node_name, settlement_date });
        super.setEventRecord(event_record);
    }

    public XBase24BatchNotFound(String node_name, String settlement_date)
    {
        super(null);

        AEventRecord event_record = new Base24BatchNotFound(new String[] { node_name, settlement_date });
        super.setEventRecord(event_record);
    }
}
