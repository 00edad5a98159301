/*
 * Tracks one HSM's pool of outgoing connections and hands out message slots on them. Each
 * HsmConnection counts its own messages in flight and reports changes to this object, which keeps
 * the pool total, the number of active links and a status. Callers reserve a slot through
 * reserveConnectionSlot, which gives out slots only while the status is ACTIVE. The first link to
 * connect moves the status out of DISCONNECTED, and the last one to drop resets the counters and
 * the status. Most mutators are synchronized on this object.
 */
package belvidor.core.apps.hsm;

import java.util.Hashtable;

import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;

class HsmConfiguration extends NodeSapConfiguration {
    private String remote_address;
    private String remote_setup_data;
    /**
     * Limit used in the depth-first spare-link test and in capacity and utilization figures; the
     * constructor rejects values of 0 or below.
     */
    private int max_in_flight_per_conn;
    /**
     * Holds one of the Status values; only ACTIVE allows slots to be reserved.
     */
    private int status;
    private int priority;
    /**
     * Sum of the per-link counts; it is reset to 0 when the last link drops.
     */
    private int total_msgs_in_flight = 0;
    private long time_of_last_msg = 0;
    private int nr_active_connections = 0;
    public HsmConnection[] connections;
    private byte[] setup_cmd;
    /**
     * Read once when the class loads, from a system property; Boolean.getBoolean gives true only
     * when the property equals "true", ignoring case.
     */
    private static boolean balanced_connection_management = Boolean.getBoolean("belvidor.crypto.balanced_connection_management");

    public int getNrConnections() {
        return this.nr_active_connections;
    }

    public int getNrMessagesInFlight() {
        return this.total_msgs_in_flight;
    }

    /**
     * Also stamps the time of last use that getLastUsed reports.
     */
    public synchronized int incrementInFlightMessages() {
        this.time_of_last_msg = System.currentTimeMillis();
        int i = this.total_msgs_in_flight + 1;
        this.total_msgs_in_flight = i;
        return i;
    }

    /**
     * Called only from reserveConnectionSlot, so it runs under this object's lock. It picks the
     * connected link with the fewest messages; a tie goes to the lower index. Example: max 4 per
     * link, two connected links with 4 and 3 in flight, and a third with no endpoint, gives 1 free
     * slot. The third link is activated and then the second link takes the last slot. Returns null
     * when no link is connected.
     */
    private HsmConnection reserveConnectionSlotDepthFirst(Hashtable sap_dict, Hashtable conn_dict) {
        HsmConnection selected_conn = null;
        HsmConnection inactive_conn = null;
        int min_in_flight = Integer.MAX_VALUE;
        int total_avail_slots = 0;
        for (int i = 0; i < this.connections.length; i++) {
            HsmConnection hsm_conn = this.connections[i];
            if (hsm_conn.isConnected()) {
                if (hsm_conn.msgs_in_flight < min_in_flight) {
                    min_in_flight = hsm_conn.msgs_in_flight;
                    selected_conn = hsm_conn;
                }
                total_avail_slots += this.max_in_flight_per_conn - hsm_conn.msgs_in_flight;
            }
            if (inactive_conn == null && !hsm_conn.isConnectedOrBusyConnecting()) {
                inactive_conn = hsm_conn;
            }
        }
        if (selected_conn != null) {
            // Bring up a spare connection when the last free slot is about to be taken
            if (total_avail_slots == 1 && inactive_conn != null) {
                inactive_conn.activateConnection(sap_dict, conn_dict);
            }
            selected_conn.reserveMsgSlot();
            incrementInFlightMessages();
        }
        return selected_conn;
    }

    /**
     * Returns true only for the link that makes the active count 1. When a setup command exists,
     * that link gets one slot reserved for it, and the status waits in WF_SETUP_RSP until a good
     * response lowers it to ACTIVE.
     */
    public synchronized boolean setConnected(HsmConnection hsm_conn) {
        this.nr_active_connections++;
        if (this.nr_active_connections == 1) {
            if (this.setup_cmd == null) {
                this.status = 0;
            } else {
                this.status = 1;
                hsm_conn.reserveMsgSlot();
                incrementInFlightMessages();
            }
            return true;
        }
        return false;
    }

    public String toString() {
        // Capacity shown is the per-link limit times the pool size; for example, 4 and 3 gives "of
        // 12".
        StringBuffer val = new StringBuffer(new StringBuffer().append(getSapName()).append("\n  priority = ").append(this.priority).append("\n  status = ").append(this.status).append("\n  max msg per connection = ").append(this.max_in_flight_per_conn).append("\n  messages: ").append(this.total_msgs_in_flight).append(" of ").append(this.max_in_flight_per_conn * this.connections.length).append("\n  last at: ").append(this.time_of_last_msg).append("\n  connections (").append(this.nr_active_connections).append(" active from ").append(this.connections.length).append("):").toString());
        for (int i = 0; i < this.connections.length; i++) {
            val.append(new StringBuffer().append("\n  ").append(this.connections[i].toString()).toString());
        }
        return val.toString();
    }

    /**
     * Both limits must be positive or XInvalidParameter is thrown. A null or empty setup_cmd
     * leaves no setup command. Every link gets the same remote address and setup data, with
     * direction and priority 2 (the INCOMING_OUTGOING and HIGH constants) and demand off.
     */
    public HsmConfiguration(String hsm_name, int priority, int protocol, String local_address, String local_setup_data, String remote_address, String remote_setup_data, int max_nr_conn, int max_in_flight_per_conn, String setup_cmd) {
        super(hsm_name, true, protocol, local_address, local_setup_data, false, max_nr_conn);
        byte[] setup_cmd_data;
        if (max_nr_conn <= 0) {
            throw new XInvalidParameter(new StringBuffer().append(getClass().getName()).append(".").append("HsmConfiguration").toString(), "max_nr_conn", "<=0");
        }
        if (max_in_flight_per_conn <= 0) {
            throw new XInvalidParameter(new StringBuffer().append(getClass().getName()).append(".").append("HsmConfiguration").toString(), "max_in_flight_per_conn", "<=0");
        }
        this.status = 2;
        this.priority = priority;
        this.remote_address = remote_address;
        this.remote_setup_data = remote_setup_data;
        this.max_in_flight_per_conn = max_in_flight_per_conn;
        if (setup_cmd == null || "".equals(setup_cmd)) {
            setup_cmd_data = null;
        } else {
            setup_cmd_data = Convert.getData(setup_cmd);
        }
        this.setup_cmd = setup_cmd_data;
        this.connections = new HsmConnection[max_nr_conn];
        for (int i = 0; i < this.connections.length; i++) {
            this.connections[i] = new HsmConnection(this, this.remote_address, this.remote_setup_data, 2, 2, false, 0, 0);
        }
    }

    public synchronized boolean isConnected() {
        if (this.nr_active_connections <= 0) {
            return false;
        }
        return true;
    }

    /**
     * An ok response moves the status one step toward ACTIVE (2 to 1 to 0). The total never goes
     * below 0.
     */
    public synchronized int decrementInFlightMessages(boolean improve_status) {
        if (improve_status && this.status != 0) {
            this.status--;
        }
        if (this.total_msgs_in_flight > 0) {
            int i = this.total_msgs_in_flight - 1;
            this.total_msgs_in_flight = i;
            return i;
        }
        return this.total_msgs_in_flight;
    }

    public synchronized int getUtilization() {
        // Integer percentage: 6 in flight with 3 links allowed and 4 per link gives 600 / 12 = 50.
        return (100 * this.total_msgs_in_flight) / (getMaxNumberOfConnectionsAllowed() * this.max_in_flight_per_conn);
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Removes a whole link's count at once and clamps at 0, so removing 5 from 3 gives 0.
     */
    public synchronized int decrementInFlightMessages(int nr_messages) {
        if (this.total_msgs_in_flight >= nr_messages) {
            this.total_msgs_in_flight -= nr_messages;
        } else {
            this.total_msgs_in_flight = 0;
        }
        return this.total_msgs_in_flight;
    }

    /**
     * Also considers links that are not connected, so an idle link is brought up before a busy one
     * is shared. For example, counts of [2, 0, 0] choose index 1. The slot is reserved even while
     * that link is still connecting.
     */
    private HsmConnection reserveConnectionSlotBreadthFirst(Hashtable sap_dict, Hashtable conn_dict) {
        HsmConnection selected_conn = null;
        int min_in_flight = Integer.MAX_VALUE;
        for (int i = 0; i < this.connections.length; i++) {
            HsmConnection hsm_conn = this.connections[i];
            if (hsm_conn.msgs_in_flight < min_in_flight) {
                min_in_flight = hsm_conn.msgs_in_flight;
                selected_conn = hsm_conn;
            }
        }
        // The least loaded connection is used, bringing it up first if needed
        if (!selected_conn.isConnectedOrBusyConnecting()) {
            selected_conn.activateConnection(sap_dict, conn_dict);
        }
        selected_conn.reserveMsgSlot();
        incrementInFlightMessages();
        return selected_conn;
    }

    /**
     * Returns null unless the status is ACTIVE.
     */
    public synchronized HsmConnection reserveConnectionSlot(Hashtable sap_dict, Hashtable conn_dict) {
        HsmConnection hsm_conn;
        if (this.status != 0) {
            return null;
        }
        if (balanced_connection_management) {
            hsm_conn = reserveConnectionSlotBreadthFirst(sap_dict, conn_dict);
        } else {
            hsm_conn = reserveConnectionSlotDepthFirst(sap_dict, conn_dict);
        }
        return hsm_conn;
    }

    public int getStatus() {
        return this.status;
    }

    public byte[] getSetupCmd() {
        return this.setup_cmd;
    }

    public synchronized long getLastUsed() {
        return this.time_of_last_msg;
    }

    /**
     * Returns true when this call drops the count to 0, and also when it was already 0. Only the
     * drop to 0 resets the total, the status and the time stamp.
     */
    public synchronized boolean setDisconnected() {
        if (this.nr_active_connections > 0) {
            this.nr_active_connections--;
            if (this.nr_active_connections == 0) {
                this.total_msgs_in_flight = 0;
                this.status = 2;
                this.time_of_last_msg = 0L;
                return true;
            }
            return false;
        }
        return true;
    }

    public static class Status {
        public static final int ACTIVE = 0;
        public static final int WF_SETUP_RSP = 1;
        public static final int DISCONNECTED = 2;
    }
}
