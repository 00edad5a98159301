/*
 * Records a key processing subfield value and a key management role value as one incompatibility
 * event for an interchange.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.IncompatibleAdditionalDataUserParameter;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XIncompatibleAdditionalDataUserParameter extends XBase24
{
    public XIncompatibleAdditionalDataUserParameter(InterchangeContext interchange_context,
                                                    String key_processing_subfield_value,
                                                    String key_management_role_value)
    {
        super(interchange_context);

        // The context is both stored by super and placed in the record, so XBase24.setEventRecord
        // adds the field only if the record reports no InterchangeContext.
        AEventRecord event_record = 
          new IncompatibleAdditionalDataUserParameter(
            new AContext[] { interchange_context },
            new String[] { key_processing_subfield_value, key_management_role_value });

        super.setEventRecord(event_record);
    }
}
