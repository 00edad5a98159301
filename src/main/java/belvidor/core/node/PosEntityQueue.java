/*
 * Queues POS entity objects, letting connect and disconnect events skip the ordering that every
 * other object must honour.
 */
package belvidor.core.node;

import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;

class PosEntityQueue extends Queue
{
    protected boolean mustHonourObjectOrdering(Object obj)
    {
        if ((obj instanceof Sap.ConnectEvent) || (obj instanceof Sap.DisconnectEvent))
            return false;

        return true;
    }
}
