/*
 * Represents one client link to an HSM, owned by an HsmConfiguration that reads its msgs_in_flight
 * field directly when choosing links. The owner adds to both counts when it reserves a slot.
 * tickOffResponse, clearMsgsInFlight and the disconnect paths take messages off this link and off
 * the owner together. The endpoint is set as soon as activateConnection starts a connect, while
 * the connected flag changes only in setConnected, setDisconnected and close. A reconnect timer is
 * kept for every link, and an inactivity timer only for connect-on-demand links.
 */
package belvidor.core.apps.hsm;

import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.ICallbackTimerUser;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.node.NodeConnectionConfiguration;
import belvidor.core.util.Convert;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

class HsmConnection implements ICallbackTimerUser {
    protected HsmConfiguration owner = null;
    protected String address = null;
    protected String setup_data = null;
    protected int direction = 2;
    protected int priority = 0;
    protected boolean demand = false;
    protected long connect_timeout = 0;
    protected long inactivity_timeout = 0;
    protected IEndpoint endpoint = null;
    protected boolean connected = false;
    protected Timer inactivity_timer = null;
    protected Timer reconnect_timer = null;
    /**
     * HsmConfiguration reads this field without taking this object's lock.
     */
    protected int msgs_in_flight = 0;
    protected long time_of_last_msg = 0;
    protected boolean is_client = false;
    protected boolean is_secure = false;
    protected Throwable last_disconnect_exception = null;
    protected int consecutive_req_timeouts = 0;
    private static final String RECONNECT_TIMER = "Reconnect";
    private static final String INACTIVITY_TIMER = "Inactivity";

    public static class Priority {
        public static final int _0_LOW = 0;
        public static final int _1_MEDIUM = 1;
        public static final int _2_HIGH = 2;
    }

    public static class Direction {
        public static final int _0_INCOMING = 0;
        public static final int _1_OUTGOING = 1;
        public static final int _2_INCOMING_OUTGOING = 2;
    }

    /**
     * Returns -1 while no endpoint is attached.
     */
    public int getId() {
        if (this.endpoint == null) {
            return -1;
        }
        return this.endpoint.getId();
    }

    public HsmConfiguration getOwner() {
        return this.owner;
    }

    public String getSapName() {
        return this.owner.getSapName();
    }

    public synchronized int getConsecutiveRequestTimeouts() {
        return this.consecutive_req_timeouts;
    }

    /**
     * Handles one response. The count never goes below 0. Success clears the timeout streak. A
     * response counted on this link is also taken off the owner's total and lets the owner advance
     * its status; one that came after the count was cleared (the link dropped) changes neither.
     */
    public synchronized void tickOffResponse(boolean is_ok) {
        if (this.msgs_in_flight > 0) {
            this.msgs_in_flight--;
            this.owner.decrementInFlightMessages(is_ok);
        }
        if (is_ok) {
            resetConsecutiveRequestTimeouts();
        }
    }

    public synchronized void resetConsecutiveRequestTimeouts() {
        this.consecutive_req_timeouts = 0;
    }

    /**
     * Compares only configuration fields (address, setup data, SAP name, timeouts, demand,
     * direction, client flag, priority). It ignores endpoint and counters, which copyState
     * transfers instead.
     */
    public synchronized boolean equivalentTo(HsmConnection other_conn) {
        if (other_conn == null) {
            return false;
        }
        if (!Convert.isEqual(this.address, other_conn.address) || !Convert.isEqual(this.setup_data, other_conn.setup_data) || !Convert.isEqual(getSapName(), other_conn.getSapName()) || this.connect_timeout != other_conn.connect_timeout || this.demand != other_conn.demand || this.direction != other_conn.direction || this.inactivity_timeout != other_conn.inactivity_timeout || this.is_client != other_conn.is_client || this.priority != other_conn.priority) {
            return false;
        }
        return true;
    }

    @Override
    public void processTimeout(Object user_ref) {
    }

    /**
     * A null endpoint records the link as not connected. The result is the owner's: true only when
     * this is its first active link.
     */
    public synchronized boolean setConnected(IEndpoint endpoint) {
        boolean result;
        stopReconnectTimer();
        this.connected = endpoint != null;
        this.endpoint = endpoint;
        this.last_disconnect_exception = null;
        result = this.owner.setConnected(this);
        return result;
    }

    /**
     * Links built by HsmConfiguration pass demand false, so they count as permanent and the
     * inactivity timer methods throw for them.
     */
    public boolean isConnectOnDemand() {
        return this.is_client && this.demand;
    }

    /**
     * Shares the same endpoint object rather than opening a new one; timers, timeouts and the last
     * exception are not copied.
     */
    public synchronized void copyState(HsmConnection other_conn) {
        this.connected = other_conn.connected;
        this.endpoint = other_conn.endpoint;
        this.msgs_in_flight = other_conn.msgs_in_flight;
    }

    public synchronized void processRequestTimeout() {
        this.consecutive_req_timeouts++;
    }

    /**
     * True from the moment activateConnection attaches an endpoint, before the connect completes.
     */
    public boolean isConnectedOrBusyConnecting() {
        if (this.endpoint == null) {
            return false;
        }
        return true;
    }

    /**
     * Any running reconnect timer is stopped first, so at most one is pending. It fires after
     * 30000 ms with this link in its reference.
     */
    public synchronized void startReconnectTimer(Queue q, ICallbackTimerUser user) {
        if (isConnectOnDemand()) {
            stopInactivityTimer();
        }
        stopReconnectTimer();
        this.reconnect_timer = new Timer(q, 30000L, new TimerRef(user, "Reconnect", this));
    }

    public synchronized void stopReconnectTimer() {
        if (this.reconnect_timer != null) {
            this.reconnect_timer.stop();
            this.reconnect_timer = null;
        }
    }

    /**
     * Removes this link's whole count from the owner in one call before zeroing it here.
     */
    public synchronized void clearMsgsInFlight() {
        if (this.msgs_in_flight > 0) {
            this.owner.decrementInFlightMessages(this.msgs_in_flight);
            this.msgs_in_flight = 0;
        }
    }

    public long getInactivityTimeout() {
        return this.inactivity_timeout;
    }

    public synchronized void startInactivityTimer(Queue q) {
        if (!isConnectOnDemand()) {
            throw new XSoftwareFailure("Cannot start inactivity timer for permanent connection");
        }
        stopInactivityTimer();
        this.inactivity_timer = new Timer(q, this.inactivity_timeout, new TimerRef(this, "Inactivity", "Inactivity"));
    }

    public synchronized void stopInactivityTimer() {
        if (!isConnectOnDemand()) {
            throw new XSoftwareFailure("Cannot stop inactivity timer for permanent connection");
        }
        if (this.inactivity_timer != null) {
            this.inactivity_timer.stop();
            this.inactivity_timer = null;
        }
    }

    public synchronized long getLastUsed() {
        return this.time_of_last_msg;
    }

    /**
     * Returns quietly when no SAP is registered under the owner's name. The endpoint is stored and
     * mapped to this link in conn_dict before connect() runs. This way, the link already counts as
     * connecting, and events from the endpoint can be traced back to it.
     */
    public synchronized void activateConnection(Hashtable sap_dict, Hashtable conn_dict) {
        SapAndFactoryPair pair = (SapAndFactoryPair) sap_dict.get(this.owner.getSapName());
        if (pair == null) {
            return;
        }
        NodeConnectionConfiguration conn_config = new NodeConnectionConfiguration(this.address, this.setup_data);
        IClientEndpoint clep = pair.factory.getEndpoint(pair.sap, conn_config);
        if (clep == null) {
            throw new XSoftwareFailure("Node Sap Factory returned null endpoint.");
        }
        setEndpoint(clep);
        conn_dict.put(clep, this);
        clep.connect();
    }

    public int getNrMessagesInFlight() {
        return this.msgs_in_flight;
    }

    /**
     * Unlike setDisconnected, this does not update the owner's active link count. It does drop
     * this link's in-flight messages from the owner's total.
     */
    public synchronized void close() {
        stopReconnectTimer();
        if (isConnectOnDemand()) {
            stopInactivityTimer();
        }
        this.connected = false;
        setLastDisconnectException(null);
        if (this.endpoint != null) {
            this.endpoint.close();
            this.endpoint = null;
        }
        clearMsgsInFlight();
        resetConsecutiveRequestTimeouts();
    }

    public synchronized void setLastDisconnectException(Throwable e) {
        this.last_disconnect_exception = e;
    }

    public Throwable getLastDisconnectException() {
        return this.last_disconnect_exception;
    }

    public String toString() {
        return new StringBuffer().append("HsmConnection to: ").append(this.address).append("\n").append(this.connected ? "\tconnected\n" : "\tnot connected\n").append("  msgs in flight = ").append(this.msgs_in_flight).toString();
    }

    HsmConnection(HsmConfiguration owner, String address, String setup_data, int direction, int priority, boolean demand, long connect_timeout, long inactivity_timeout) {
        this.owner = owner;
        this.address = address;
        this.setup_data = setup_data;
        this.direction = direction;
        this.priority = priority;
        this.demand = demand;
        this.connect_timeout = connect_timeout;
        this.inactivity_timeout = inactivity_timeout;
        this.is_client = true;
    }

    public synchronized void setEndpoint(IEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public IEndpoint getEndpoint() {
        return this.endpoint;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public long getConnectTimeout() {
        return this.connect_timeout;
    }

    public synchronized void reserveMsgSlot() {
        this.msgs_in_flight++;
    }

    /**
     * The reason is recorded as an event only when it differs from the previous one by equals, so
     * a repeated identical failure is not recorded again. The result is the owner's: true when no
     * active links remain.
     */
    public synchronized boolean setDisconnected(Throwable disconnect_reason) {
        boolean is_last_connection;
        this.connected = false;
        if (this.endpoint != null) {
            this.endpoint.close();
            this.endpoint = null;
        }
        is_last_connection = this.owner.setDisconnected();
        if (disconnect_reason != null && (this.last_disconnect_exception == null || !disconnect_reason.equals(this.last_disconnect_exception))) {
            EventRecorder.recordEvent(disconnect_reason);
        }
        this.last_disconnect_exception = disconnect_reason;
        clearMsgsInFlight();
        resetConsecutiveRequestTimeouts();
        return is_last_connection;
    }

    /**
     * Sends only when an endpoint is attached and connected, otherwise it returns false. The
     * performance exit is logged on every path, including a throw from the endpoint, which is
     * rethrown.
     */
    public synchronized boolean send(byte[] msg) {
        boolean result;
        try {
            PerfMonManager.enterMethod("HsmConnection.send(byte[])");
            if (this.endpoint != null) {
                if (this.connected) {
                    this.time_of_last_msg = System.currentTimeMillis();
                    this.endpoint.send(msg);
                    result = true;
                    PerfMonManager.exitMethod("HsmConnection.send(byte[])");
                    return result;
                }
            }
            result = false;
            PerfMonManager.exitMethod("HsmConnection.send(byte[])");
            return result;
        } catch (Throwable th) {
            PerfMonManager.exitMethod("HsmConnection.send(byte[])");
            throw th;
        }
    }

    public synchronized String getRemoteAddress() {
        if (this.endpoint == null) {
            return "unknown address";
        }
        return this.endpoint.getRemoteAddress();
    }

    public boolean isSecure() {
        // True only for a non-client link whose secure flag is set.
        return (this.is_client || !this.is_secure) ? false : true;
    }

    public boolean isClientConnection() {
        return this.is_client;
    }
}
