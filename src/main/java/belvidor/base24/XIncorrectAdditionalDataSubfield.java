/*
 * Records a subfield name with its configured and expected values as one event for an interchange.
 * One constructor takes a ready InterchangeContext; the other takes only the interchange name,
 * builds the context itself and passes null to super.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.IncorrectAdditionalDataSubfield;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XIncorrectAdditionalDataSubfield extends XBase24
{
    public XIncorrectAdditionalDataSubfield(InterchangeContext interchange_context,
                                            String subfield_name,
                                            String subfield_config_value,
                                            String subfield_expected_value)
    {
        super(interchange_context);

        // The three strings go in name, configured, expected order; the record receives them by
        // position, so callers must keep that order.
        AEventRecord event_record = 
          new IncorrectAdditionalDataSubfield(
            new AContext[] { interchange_context },
            new String[] { subfield_name, subfield_config_value, subfield_expected_value });

        super.setEventRecord(event_record);
    }

    public XIncorrectAdditionalDataSubfield(String interchange_name,
                                            String subfield_name,
                                            String subfield_config_value,
                                            String subfield_expected_value)
    {
        // Here interchange_context stays null, and the record's own context, built from
        // interchange_name, is what carries the interchange.
        super(null);

        AEventRecord event_record = 
          new IncorrectAdditionalDataSubfield(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { subfield_name, subfield_config_value, subfield_expected_value });

        super.setEventRecord(event_record);
    }
}
