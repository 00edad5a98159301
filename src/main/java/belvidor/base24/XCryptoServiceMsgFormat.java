/*
 * Builds a crypto service message format event from a subfield name and its field value; each
 * constructor wraps them in one event record.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.CryptoServiceMsgFormat;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XCryptoServiceMsgFormat extends XBase24
{
    public XCryptoServiceMsgFormat(InterchangeContext interchange_context, String subfield_name, String field_value)
    {
        super(interchange_context);

        AEventRecord event_record = new CryptoServiceMsgFormat(new String[] { subfield_name, field_value });
        super.setEventRecord(event_record);
    }

    public XCryptoServiceMsgFormat(String subfield_name, String field_value)
    {
        // Passing null leaves interchange_context null, and the record gets no context array, so
        // only the two strings describe this case.
        super(null);

        AEventRecord event_record = new CryptoServiceMsgFormat(new String[] { subfield_name, field_value });
        super.setEventRecord(event_record);
    }
}
