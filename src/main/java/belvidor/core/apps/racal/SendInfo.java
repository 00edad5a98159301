/*
 * Holds one client request: its sequence-number key, chosen port, framed bytes and where to reply.
 * arrived_time is set at creation, so timeouts include any time spent queued.
 */
package belvidor.core.apps.racal;

import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;

class SendInfo
{
    public Integer key            = null;
    public int port_id            = -1;
    public byte[] data            = null;
    public Sap sap                = null;
    public IEndpoint endpoint     = null;
    public long arrived_time      = -1;

    public SendInfo(Integer key, int port_id, byte[] data, Sap sap, IEndpoint endpoint)
    {
        this.key = key;
        this.port_id = port_id;
        this.data = data;
        this.sap = sap;
        this.endpoint = endpoint;
        arrived_time = System.currentTimeMillis();
    }
}
