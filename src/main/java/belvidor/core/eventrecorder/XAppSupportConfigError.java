/*
 * Exception for an invalid application support configuration value. The constructor rejects any
 * null argument with XInvalidInput. It then builds an AppSupportConfigError event record for the
 * named application, with the field name and error message as its two parameters, and attaches it
 * through setEventRecord.
 */
package belvidor.core.eventrecorder;

import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.AppSupportConfigError;
import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XBelvidor;

public class XAppSupportConfigError extends XBelvidor
{

    /* ************************************************* CONSTRUCTORS ***************************************************** */

    public XAppSupportConfigError(String application_name, String field_name, String error_msg)
    {
        if (application_name == null)
            throw new XInvalidInput("Parameter 'application_name' may not be null.");
        if (field_name == null)
            throw new XInvalidInput("Parameter 'field_name' may not be null.");
        if (error_msg == null)
            throw new XInvalidInput("Parameter 'error_msg' may not be null.");

        AEventRecord event_record = new AppSupportConfigError(new AContext[] {new ApplicationContext(application_name)}, new String[] {field_name, error_msg});
        super.setEventRecord(event_record);
    }

}
