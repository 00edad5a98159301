/*
 * Exception for a failed file validation: construction wraps the given file names in a
 * FileValidationFailed event record and stores it through the inherited setEventRecord.
 */
package belvidor.postinject.injectors;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.FileValidationFailed;

/**
 * XFileValidationFailed
 */
public class XFileValidationFailed extends XBelvidor {

    XFileValidationFailed(InterchangeContext interchange_context, String[] file_names) {
        AEventRecord event_record = new FileValidationFailed(file_names);
        super.setEventRecord(event_record);
    }
}
