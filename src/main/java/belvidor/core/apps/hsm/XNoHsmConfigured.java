/*
 * Builds the missing-HSM exception, sharing one parameter array between init and an
 * HsmlbNoHsmConfigured event record.
 */
package belvidor.core.apps.hsm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.HsmContext;
import belvidor.core.eventrecorder.events.HsmlbNoHsmConfigured;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when there are no HSMs configured.
 *
 */
public class XNoHsmConfigured extends XBelvidor
{
    public XNoHsmConfigured(String app_name, String hsm_type, String group)
    {
        String []params = new String[3];
        // Array order is app name, group, HSM type, not the constructor's argument order.
        params[0] = app_name;
        params[1] = group;
        params[2] = hsm_type;
        
        init(-2147482145, params, null);
        
        AEventRecord event = new HsmlbNoHsmConfigured(params);
        // A null HSM type still goes into params but adds no HsmContext.
        if (hsm_type != null)
        {
            event.addContext(new HsmContext(hsm_type));
        }
        super.setEventRecord(event);
    }
}
