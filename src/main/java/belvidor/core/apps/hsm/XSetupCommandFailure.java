/*
 * Builds the failed-setup-command exception, passing the command bytes to init and to an
 * HsmlbSetupCmdFailure event that also carries the cause.
 */
package belvidor.core.apps.hsm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.HsmlbSetupCmdFailure;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when the setup command sent to an HSM fails
 *
 */
class XSetupCommandFailure extends XBelvidor
{
    public XSetupCommandFailure(Exception x, byte []cmd)
    {
        String []params = new String[1];
        // x must not be null, since its toString is called at once.
        params[0] = x.toString();
        init(-1073740319, params, cmd);
        AEventRecord event = new HsmlbSetupCmdFailure();
        event.setData(cmd);
        event.addContext(new ExceptionContext(x));
        super.setEventRecord(event);
    }

}
