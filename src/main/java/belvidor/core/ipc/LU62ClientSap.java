/*
 * Starts an LU6.2 transaction program for the given local LU alias when constructed and hands its
 * tp_id to every client endpoint it creates, so all of them share one program. close() ends the
 * program once.
 */
package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.Queue;

public class LU62ClientSap extends Sap {
    private byte[] tp_id;

    public synchronized void close() {
        // tp_id is cleared after TP_ENDED, so a repeated close() does nothing, even when TP_ENDED
        // failed.
        if (tp_id != null) {
            super.close();

            // deallocate the trans program
            LU62_TP_ENDED ended = new LU62_TP_ENDED(tp_id);

            LU62.TPEnded(ended);

            if (ended.primary_rc != 0)
                Log.reportEvent(new XLibraryCallFailed("LU6.2", "TP_ENDED", LU62.getErrorMsg(ended, ended.primary_rc,
                    ended.secondary_rc)));

            tp_id = null;
        }
    }

    public LU62ClientSap(String description, Queue event_q, Object user_ref,
                         String local_lu_alias) throws XFailedToCreateSap
    {
        super(description, event_q, user_ref);

        LU62_TP_STARTED started = new LU62_TP_STARTED(LU62.LUAlias(local_lu_alias));

        LU62.TPStarted(started);

        // A failed start is logged and the constructor throws, so no Sap exists without a tp_id.
        if (started.primary_rc != 0) {
            Log.reportEvent(new XLibraryCallFailed("LU6.2", "TP_STARTED", LU62.getErrorMsg(started,
                started.primary_rc, started.secondary_rc)));
            throw new XFailedToCreateSap("LU62ClientSap", description);
        }

        this.tp_id = started.tp_id;
    }

    public synchronized IClientEndpoint getEndpoint(String remote_lu_alias, String remote_tp_name, String mode_name,
                                                    boolean confirm_connection, boolean confirm_packet) {
        LU62ClientEndpoint endpoint = new LU62ClientEndpoint(this, confirm_connection, confirm_packet,
                this.tp_id, LU62.LUAlias(remote_lu_alias), LU62.TPName(remote_tp_name), LU62.ModeName(mode_name));

        // Returns null when the base Sap refuses to add the endpoint.
        if (addEndpoint(endpoint)) return endpoint;

        return null;
    }
}
