/*
 * Declares what an integration driver's host supplies: its name, source and sink node names, user
 * parameters, support team, and protected hooks for recording throwables or event records.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;

public abstract class AIntegrationDriverEnvironment {

    public abstract int getSupportTeam();

    public abstract String getUserParameters();

    public abstract String getName();

    public abstract String getSinkNodeName();

    protected abstract void recordEvent(Throwable event);

    public abstract String getSourceNodeName();

    protected abstract void recordEvent(AEventRecord event);
}
