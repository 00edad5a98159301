package belvidor.core.node;

import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;
import belvidor.core.util.XAbstractMethodCalled;
import belvidor.core.util.XSoftwareFailure;

/**
 * All translation drivers (for the tranmgr) inherit from this class.
 */
public abstract class AInterchange {

    /**
     * Client and server types; the two values must stay distinct.
     */
    protected final static int Type_CLIENT = 0;
    protected final static int Type_SERVER = 1;

    /**
     * Called when an endpoint is connected.
     */
    protected abstract void processEndpointConnected(Sap.ConnectEvent cev) throws Exception;

    /**
     * Called when an endpoint is disconnected.
     */
    protected abstract void processEndpointDisconnected(Sap.DisconnectEvent disev) throws Exception;

    /**
     * Called upon reception of data from an endpoint.
     */
    protected abstract void processEndpointData(Sap.DataEvent dev) throws Exception;

    /**
     * Called when a timer with {@link belvidor.core.node.AInterchange.TimerUser} added expires.
     */
    public abstract void processTimerExpired(TimerUser timer_user);

    /**
     * Returns {@code true} if the implementation is free-threaded otherwise{@code false}.
     */
    protected boolean isFreeThreaded() throws Exception {
        // Subclasses report true only by overriding this.
        return false;
    }

    /**
     * Processes a resync command.
     */
    public abstract void processResyncCommand(IEndpoint cep) throws Exception;

    /**
     * Called when an endpoint reports an error; rethrows the event's exception,
     * wrapped if it is not an {@code Exception}.
     */
    protected void processEndpointError(Sap.ErrorEvent event) throws Exception {
        // An Exception is rethrown as is; anything else, such as an Error or a null exception, is
        // wrapped in XSoftwareFailure to fit the throws Exception signature.
        if (event.exception instanceof Exception)
            throw (Exception) event.exception;
        else
            throw new XSoftwareFailure(event.exception);
    }

    /**
     * Shuts down the driver.
     */
    public abstract void processCloseCommand(IEndpoint cep) throws Exception;

    /**
     * Non-static inner class, so each TimerUser also holds the AInterchange that created it, which
     * may differ from the interchange field.
     */
    public class TimerUser {
        public TimerUser(AInterchange interchange, String timer_name, Object echo_data) {
            this.interchange = interchange;
            this.timer_name = timer_name;
            this.echo_data = echo_data;
        }

        public Object getEchoData() {
            return echo_data;
        }

        public void putEchoData(Object echo_data) {
            this.echo_data = echo_data;
        }

        public String getTimerName() {
            return timer_name;
        }

        protected AInterchange interchange;
        protected String timer_name;
        protected Object echo_data;

        public AInterchange getInterchange() {
            return interchange;
        }

        public void putTimerName(String timer_name) {
            this.timer_name = timer_name;
        }
    }

    public void processSetCommand(String param, String value, IEndpoint cep) throws Exception {
        // default implementation, can be overriden.
    }

    public void processSetCommand(String[] param, IEndpoint cep) throws Exception {
        // An empty parameter list is ignored, and elements after the second are never read.
        if (param.length == 0) return;
        // a missing value is passed as an empty string
        if (param.length == 1)
            processSetCommand(param[0], "", cep);
        else
            processSetCommand(param[0], param[1], cep);
    }

    public void processTraceCommand(String param, IEndpoint cep) throws Exception {
        // Wraps the single parameter so overrides only need the array form.
        processTraceCommand(new String[]{param}, cep);
    }

    public void processTraceCommand(String[] param, IEndpoint cep) throws Exception {
        // default implementation, can be overriden.
    }

    public void processGetCommand(String param, IEndpoint cep) throws Exception {
        // default implementation, can be overriden.
    }

    public void processGetCommand(String[] param, IEndpoint cep) throws Exception {
        // Only the first parameter is used; an empty list does nothing.
        if (param.length == 0) return;
        processGetCommand(param[0], cep);
    }

    public abstract void processOpenCommand(String on_args, IEndpoint keysap) throws Exception;

    public abstract boolean supportsResyncCommand();

    public abstract String getName();

    public void processUserEvent(Object user_ref) throws Exception {
        // default implementation, can be overriden.
    }

    /**
     * Return a string containing information on the current interchange.
     */
    public String getCurrentDetails() {
        return null;
    }

    protected abstract void close() throws Exception;

    protected abstract int getState();

    /**
     * Sets up the interchange.
     */
    protected abstract void init(String node_name, String on_args, Queue log_event) throws Exception;

    /**
     * Returns the version of the current class.
     */
    public abstract String processVersionCommand() throws Exception;

    protected final void processVersionCommand(IEndpoint cep) throws Exception {
        String ver_info = processVersionCommand();
        // A version string "V" is sent as "V driven by " followed by the runtime class name.
        cep.send(ver_info + " driven by " + getClass().getName());
    }

    /**
     * Must be overridden by subclasses that are used as a context.
     */
    protected AContext getAsContext() {
        // Fails at run time unless a subclass overrides it.
        throw new XAbstractMethodCalled(AInterchange.class, getClass(), "getAsContext");
    }

    protected void processIntegrationUserEvent(IntegrationEvent event) throws Exception {
    }

    protected void doMandatoryCheck(String fieldname, ResultSet rs, int fieldpos, String descr) throws SQLException, XNodeDbElementNotPresent {
        // wasNull reports on the last column read from rs, so the caller must read the column at
        // fieldpos just before this call; fieldpos only feeds the error.
        boolean mandatory_field_missing = rs.wasNull();
        if (mandatory_field_missing) {
            throw new XNodeDbElementNotPresent(fieldname, descr, String.valueOf(fieldpos));
        }
    }

    protected class InterchangeConfiguration {
        /**
         * All fields are package-private and stay null or zero until filled in.
         */
        String source_node_name = null;
        String sink_node_name = null;
        String source_kwp_name = null;
        String sink_kwp_name = null;
        int source_node_port = 0;
        int sink_node_port = 0;
        String user_parameters = null;
        int support_team = 0;

        public InterchangeConfiguration() {
        }
    }
}
