package belvidor.core.node;

import belvidor.core.util.Queue;

/**
 *  Encapsulates interface for protocol driver callbacks to the Node.
 */
public abstract class ASplitSinkDriverCallback
{
    public abstract int getSupportTeam();
    public abstract String getName();
    public abstract String getUserParameter();
    public abstract Queue getQueue();

    public abstract void logSupportEvent(int event_id, String short_description, String long_description) throws Exception;
    public abstract void logSupportEvent(int event_id, String short_description, String long_description, String reference) throws Exception;
    public abstract boolean isConnectedToTranmgr();

    public abstract void updateStatus(int status_code, String info) throws Exception;

    /**
     * Returns this callback as an IInterchange.
     *
     * @return An IInterchange object, or null by default.
     */
    IInterchange getAsIInterchange()
    {
        // A callback that is not also an IInterchange keeps this null, so callers must check
        // before using the result.
        return null;
    }
}
