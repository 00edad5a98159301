/*
 * Builds the unconfigured-SAP exception, passing the SAP name to init as its only parameter and to
 * an HsmlbSapConfigError event.
 */
package belvidor.core.apps.hsm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.HsmlbSapConfigError;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when a HSM SAP is not configured.
 *
 */
class XSapNotConfigured extends XBelvidor
{
    public XSapNotConfigured(String sap_name)
    {
        String []params = new String[1];
        params[0] = sap_name;
        init (-1073740320, params, null);
        // The event takes no params; the name reaches it only through the SapContext.
        AEventRecord event = new HsmlbSapConfigError();
        event.addContext(new SapContext(sap_name));
        super.setEventRecord(event);
    }
}
