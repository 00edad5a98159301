/*
 * Records an absent key exchange response field by its description, with the raw message bytes and
 * the interchange as context.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.KeyExchangeRspFieldNotPresent;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XKeyExchangeRspFieldNotPresent extends XBase24
{
    public XKeyExchangeRspFieldNotPresent(InterchangeContext interchange_context,
                                          String field_description,
                                          byte[] msg)
    {
        super(interchange_context);

        // The description goes in the string array, with msg after it, and the record gets both
        // alongside the single-element context array.
        AEventRecord event_record = 
          new KeyExchangeRspFieldNotPresent(
            new AContext[] { interchange_context },
            new String[] { field_description }, msg);

        super.setEventRecord(event_record);
    }

    public XKeyExchangeRspFieldNotPresent(String interchange_name,
                                          String field_description,
                                          byte[] msg)
    {
        // This form leaves the inherited field null and relies on the record's context built from
        // interchange_name.
        super(null);

        AEventRecord event_record = 
          new KeyExchangeRspFieldNotPresent(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { field_description }, msg);

        super.setEventRecord(event_record);
    }
}
