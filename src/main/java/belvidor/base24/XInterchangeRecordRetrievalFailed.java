/*
 * Records a failed interchange record retrieval, with the interchange as the only context and no
 * string parameters.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.InterchangeRecordRetrievalFailed;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XInterchangeRecordRetrievalFailed extends XBase24
{
    public XInterchangeRecordRetrievalFailed(InterchangeContext interchange_context)
    {
        super(interchange_context);

        AEventRecord event_record = 
          new InterchangeRecordRetrievalFailed(new AContext[] { interchange_context });

        super.setEventRecord(event_record);
    }

    /**
     * Given only a name, this form builds the InterchangeContext for the record while the
     * inherited field stays null; a bare null argument would not compile, since it matches both
     * constructors.
     */
    public XInterchangeRecordRetrievalFailed(String interchange_name)
    {
        super(null);

        AEventRecord event_record = 
          new InterchangeRecordRetrievalFailed(new AContext[] { new InterchangeContext(interchange_name) });

        super.setEventRecord(event_record);
    }
}
