/*
 * Routes events by their entity context. An event whose InterchangeContext is found is processed
 * by the superclass, and any other event goes to a delegate application support strategy. Listener
 * registration, aggregation setup and state copying reach both this object and the delegate, so
 * both stay set up alike. The two protected log and close methods call the same database procedure
 * through a retry loop. Each call requires the context to be an InterchangeContext, and the
 * context's name is sent as the interchange.
 */
package belvidor.core.eventrecorder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XInvalidParameterType;

/**
 * <p>An ASupportStrategy that logs to different interchanges based on the
 * interchanges specified in the AEventRecord's AContext's (if present), and
 * otherwise delegates to an application support strategy.
 */
public class InterchangeSupportStrategy extends ASupportStrategy {

    /**
     * Delegate for events without an InterchangeContext. It is set by each constructor and is used
     * unchecked by every forwarding method.
     */
    private ASupportStrategy application_support;
    /**
     * Lazily resolved InterchangeContext class. It is shared by all instances and filled on first
     * use by the getEntityContext, logging or closing methods.
     */
    private static Class interchange_context_class = null;

    public void copyStateInformationFrom(ASupportStrategy old_strat) {
        // The exact runtime class must match, so a subclass instance is ignored and nothing is
        // copied, including base-class state.
        if (old_strat.getClass() != getClass()) {
            return;
        }
        super.copyStateInformationFrom(old_strat);
        InterchangeSupportStrategy old_strategy = (InterchangeSupportStrategy) old_strat;
        // The cast is valid only because of the class check above; the delegate then copies the
        // old delegate's state.
        application_support.copyStateInformationFrom(old_strategy.application_support);
    }

    /**
     * Enable inter support framework aggregation.
     */
    public void initEventAggregation(AppSupportEventAggregConfig app_aggreg_config) {
        super.initEventAggregation(app_aggreg_config);
        // The same aggregation config goes to the delegate so events it handles are aggregated
        // too.
        application_support.initEventAggregation(app_aggreg_config);
    }

    /**
     * Processes the given event.
     *
     * <p>Looks for an InterchangeContext on the event record. If there is no
     * such context, then it leaves it to the delegate application support
     * strategy to handle the event. Otherwise it passes it on to it's super-
     * class.
     *
     * @param event The event to process.
     *
     * @exception java.lang.Exception
     */
    public void processEvent(AEventRecord event)
            throws Exception {
        AContext entity_context = getEntityContext(event);

        // The context comes from getEntityContext, so an event that carries no InterchangeContext
        // can still route here if the delegate returns one.
        if (entity_context instanceof InterchangeContext) {
            super.processEvent(event);
        } else {
            application_support.processEvent(event);
        }
    }

    public InterchangeSupportStrategy() {
        // With no strategy given, an ApplicationSupportStrategy handles events without an
        // interchange context.
        application_support = new ApplicationSupportStrategy();
    }


    public InterchangeSupportStrategy(ASupportStrategy default_strategy) {
        application_support = default_strategy;
    }


    public synchronized void registerListener(
            ISupportFrameworkScribeListener listener) {
        super.registerListener(listener);
        // The listener is registered on both this strategy and the delegate.
        application_support.registerListener(listener);
    }

    /**
     * Returns the context for the given event.
     */
    protected AContext getEntityContext(AEventRecord event) {
        // The ternary resolves the class once and stores it, so later calls skip Class.forName.
        AContext context = event.getContext((interchange_context_class != null) ? interchange_context_class : (interchange_context_class = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")));
        if (context != null) {
            return context;
        }

        // Without an InterchangeContext the delegate's own lookup decides the context, so the
        // result may be of another context type.
        return application_support.getEntityContext(event);
    }

    private static Class classForName(String s)
    {
      try
      {
        return Class.forName(s);
      }
      catch (ClassNotFoundException e)
      {
        // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError, so callers
        // need no catch clause.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * Logs an event against the given interchange and interface, and closes all
     * events of the given types.
     *
     * @return the advice number of the logged event.
     */
    protected int logEventAndCloseSpecificEvents(AContext entity_context, String application_name, String interface_name, int event_id, String[] msgs, int[] event_ids_to_close) throws Exception {
        // Passes null binary data, so the procedure receives a SQL NULL in that slot.
        return logEventAndCloseSpecificEvents(entity_context, application_name, interface_name, event_id, msgs, event_ids_to_close, null);
    }

    /**
     * Logs an event with binary data against the given interchange and interface, and closes all
     * events of the given types.
     *
     * @return the advice number of the logged event.
     */
    protected int logEventAndCloseSpecificEvents(AContext entity_context,
            String application_name,
            String interface_name,
            int event_id,
            String[] msgs,
            int[] event_ids_to_close,
            byte[] binary_data)
            throws Exception {
        if (!(entity_context instanceof InterchangeContext)) {
            throw new XInvalidParameterType("InterchangeSupportStrategy.logEventAndCloseSpecificEvents()", "entity_context", entity_context.getClass(), (interchange_context_class != null) ? interchange_context_class : (interchange_context_class = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")));
        }

        // The context name is sent as the interchange name in the procedure's second parameter.
        String int_name = entity_context.getName();
        int params_length = (msgs == null) ? 0 : msgs.length;
        // The procedure takes exactly nine message slots. More than nine messages throws before
        // any database work, and a null array counts as zero.
        if (params_length > 9) {
            throw new XInvalidParameter("InterchangeSupportStrategy.logEventAndCloseSpecificEvents", "msgs", "" + params_length);
        }

        // Unused slots stay null. For example, two messages fill parameters 6 and 7, and
        // parameters 8 to 14 get null.
        String msg_params[] = new String[9];
        for (int i = 0; i < params_length; i++) {
            msg_params[i] = msgs[i];
        }
        String event_ids_to_close_list = null;
        if (event_ids_to_close != null) {
            // The ids are joined with a trailing comma, so {3, 7} becomes "3,7,". An empty array
            // gives an empty string, while a null array sends null.
            event_ids_to_close_list = new String();
            for (int i = 0; i < event_ids_to_close.length; i++) {
                event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
            }
        }

        // After the integer return value there are fifteen inputs: interchange, application,
        // interface, event id, nine messages, the close list and binary data.
        String query = "{?= call node_support_log_interchange_event_and_close (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";


        Connection cn = null;
        CallableStatement stmt = null;
        int event_nr = -1;


        // The retry count comes from system properties. Each SQLException is passed to the
        // manager, which decides whether another attempt is made.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while (r_mgr.shouldAttemptProcessing()) {
            try {
                cn = JdbcUtils.getConnection();
                cn.setAutoCommit(true);
                stmt = cn.prepareCall(query);
                // Parameter 1 is the procedure's integer return value, read back as the event's
                // advice number.
                stmt.registerOutParameter(1, Types.INTEGER);
                stmt.setString(2, int_name);
                stmt.setString(3, application_name);
                stmt.setString(4, interface_name);
                stmt.setInt(5, event_id);
                stmt.setString(6, msg_params[0]);
                stmt.setString(7, msg_params[1]);
                stmt.setString(8, msg_params[2]);
                stmt.setString(9, msg_params[3]);
                stmt.setString(10, msg_params[4]);
                stmt.setString(11, msg_params[5]);
                stmt.setString(12, msg_params[6]);
                stmt.setString(13, msg_params[7]);
                stmt.setString(14, msg_params[8]);
                stmt.setString(15, event_ids_to_close_list);
                if (binary_data != null) {
                    stmt.setBytes(16, binary_data);
                } else {
                    // A null binary value is bound as a typed VARBINARY null rather than through
                    // setBytes.
                    stmt.setNull(16, Types.VARBINARY);
                }


                stmt.execute();
                event_nr = stmt.getInt(1);
                JdbcUtils.commitAndClose(cn, stmt);

                // A return of -2 raises a configuration error for this interface and event id. It
                // is not an SQLException, so it leaves the retry loop, and the finally block still
                // cleans up.
                if (event_nr == -2) {
                    throw new XSupportConfigError(interface_name, event_id);
                }

            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                // close resources in all cases
                JdbcUtils.cleanup(cn, stmt);
            }
        }
        // Stays -1 if no attempt stored a value from the procedure.
        return event_nr;
    }

    /**
     * Closes all entries in the advice table with the given event-ids and the
     * given interface.
     */
    protected void closeSpecificEvents(AContext entity_context, String interface_name, int[] event_ids_to_close) throws Exception {
        // Closes without an application name, sending null for it.
        closeSpecificEvents(entity_context, null, interface_name, event_ids_to_close);
    }

    /**
     * Closes all entries in the advice table for the given interface and given event-ids.
     */
    protected void closeSpecificEvents(AContext entity_context, String application_name, String interface_name, int[] event_ids_to_close)
            throws Exception {
        // Non-interchange contexts are rejected, and the exception names both the actual class and
        // InterchangeContext.
        if (!(entity_context instanceof InterchangeContext)) {
            throw new XInvalidParameterType("InterchangeSupportStrategy.closeSpecificEvents()", "entity_context", entity_context.getClass(), (interchange_context_class != null) ? interchange_context_class : (interchange_context_class = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")));
        }
        String int_name = entity_context.getName();

        String event_ids_to_close_list = null;
        if (event_ids_to_close != null) {
            event_ids_to_close_list = new String();
            for (int i = 0; i < event_ids_to_close.length; i++) {
                event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
            }
        }

        // Same procedure with fourteen inputs, one fewer than the logging call, because no binary
        // data slot is bound.
        String query = "{?= call node_support_log_interchange_event_and_close (?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

        Connection cn = null;
        CallableStatement stmt = null;

        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while (r_mgr.shouldAttemptProcessing()) {
            try {
                cn = JdbcUtils.getConnection();
                cn.setAutoCommit(true);
                stmt = cn.prepareCall(query);
                stmt.registerOutParameter(1, Types.INTEGER);
                stmt.setString(2, int_name);
                stmt.setString(3, application_name);
                stmt.setString(4, interface_name);
                // The event id and all nine message slots are null, so only the names and the
                // close list carry values.
                stmt.setNull(5, Types.INTEGER);
                stmt.setString(6, null);
                stmt.setString(7, null);
                stmt.setString(8, null);
                stmt.setString(9, null);
                stmt.setString(10, null);
                stmt.setString(11, null);
                stmt.setString(12, null);
                stmt.setString(13, null);
                stmt.setString(14, null);
                stmt.setString(15, event_ids_to_close_list);

                stmt.execute();
                JdbcUtils.commitAndClose(cn, stmt);

            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                // close resources in all cases
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }
}
