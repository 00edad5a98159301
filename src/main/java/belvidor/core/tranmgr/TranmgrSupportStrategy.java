/*
 * Routes recorded events for the transaction manager and writes them to the support database
 * through stored procedures. processEvent sends trend events to node-trend handling, two fixed
 * event ids to special handling, and everything else to an ApplicationSupportStrategy delegate.
 * Events that open an issue store the event number the database returns in SupportEventNrCache,
 * under a key built from an index, an entity, an application and a source. A later closing event
 * with the same key looks that number up and passes it to the procedure, then drops the entry. The
 * constructor loads the node table into interchange_nodes and node_interfaces, and trend routing
 * reads those maps.
 */
package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ASupportStrategy;
import belvidor.core.eventrecorder.AggregateContext;
import belvidor.core.eventrecorder.AppSupportEventAggregConfig;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.TrendContext;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
* The TranmgrSupportStrategy class defines the support strategy
* that can be used to report events for the transaction manager.
*/
public class TranmgrSupportStrategy extends ASupportStrategy {

    /**
     * Calls the application procedure with up to nine message parameters and an event number to
     * close, where -1 closes nothing. It returns the event number from the procedure's return
     * value, or -1 when no attempt completes. Callers take -1 to mean nothing was logged and leave
     * their cache unchanged.
     */
    int logApplicationEventAndCloseByEventNr (String application_name, String interface_name, int event_id, String[] msgs, int event_nr_to_close) throws SQLException {
        int params_length = (msgs == null)?0:msgs.length;
        // The procedure has exactly nine message slots, so a longer array is rejected before any
        // connection is opened.
        if (params_length > 9) {
            throw new XInvalidParameter ("ApplicationSupportStrategy.logEventAndCloseSpecificEvents", "msgs", ""+params_length);
        }

        // A fixed nine-slot copy keeps every placeholder bound. For example, with three messages,
        // slots 0 to 2 are filled and slots 3 to 8 are passed as null.
        String msg_params[] = new String[9];
        for (int i = 0; i < params_length; i++) {
            msg_params[i] = msgs[i];
        }

        String query1 = "{?= call sp_support_log_application_event_and_close_by_event_nr(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
        Connection  cn = null;
        CallableStatement stmt = null;
        int         event_nr = -1;
        int         severity = -1;

        // Each pass opens a fresh connection and statement. A SQLException goes to the retry
        // manager, and shouldAttemptProcessing decides whether another pass follows.
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall(query1);
                stmt.registerOutParameter(1, java.sql.Types.INTEGER);
                stmt.setString(2, application_name);
                stmt.setString(3, interface_name);
                stmt.setInt   (4, event_id);
                stmt.setString(5, msg_params[0]);
                stmt.setString(6, msg_params[1]);
                stmt.setString(7, msg_params[2]);
                stmt.setString(8, msg_params[3]);
                stmt.setString(9, msg_params[4]);
                stmt.setString(10, msg_params[5]);
                stmt.setString(11, msg_params[6]);
                stmt.setString(12, msg_params[7]);
                stmt.setString(13, msg_params[8]);
                // Here -1 means open only. A cached number makes the procedure close that earlier
                // event as it logs this one.
                stmt.setInt   (14, event_nr_to_close);
                stmt.setString(15, App.getName());
                // The second out parameter carries a severity. A negative value is reported below
                // as a support configuration error.
                stmt.registerOutParameter(16, java.sql.Types.INTEGER);

                stmt.execute();
                event_nr = stmt.getInt(1);
                severity = stmt.getInt(16);

                // The commit happens before the severity check, so the logged event stays in the
                // database even when a configuration error is then recorded.
                JdbcUtils.commitAndClose(cn, stmt);

                if (severity < 0) {
                    // The configuration error names the interface and event id that were sent, so
                    // the failing support definition can be traced.
                    EventRecorder.recordEvent(new XSupportConfigError(interface_name, event_id));
                }
            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                // This cleanup runs after every attempt, including after commitAndClose on success
                // and after a failed attempt.
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        return event_nr;
    }

    /**
     * @see  belvidor.core.eventrecorder.ASupportStrategy#copyStateInformationFrom
     * @param old_strat
     */
    public void copyStateInformationFrom (ASupportStrategy old_strat) {
        // Only an exact class match takes state. Any other strategy, including a subclass, leaves
        // this one unchanged.
        if (old_strat.getClass() != getClass())
            return;

        TranmgrSupportStrategy old_tm_strat = (TranmgrSupportStrategy)old_strat;
        // The reference is assigned, not copied, so both strategies share one cache. Events opened
        // under the old strategy can still be closed by this one.
        this.event_nrs = old_tm_strat.event_nrs;

        // The delegate's own state is carried over as well, so events that fall through to it keep
        // their open and close pairing.
        this.app_sup.copyStateInformationFrom (old_tm_strat.app_sup);

        super.copyStateInformationFrom(old_strat);
    }

    /**
     * @see  belvidor.core.eventrecorder.ASupportStrategy#initEventAggregation
     * @param app_aggreg_config
     */
    public void initEventAggregation (AppSupportEventAggregConfig app_aggreg_config) {
        app_sup.initEventAggregation (app_aggreg_config);
    }

    /**
     * @see   belvidor.core.eventrecorder.AEventRecord
     * @param event
     */
    public void processEvent (AEventRecord event) throws Exception {
        // Trend events are checked first. An event that carries a trend context and also has a
        // special id follows the trend path.
        if (isTrendEvent (event)) {
            processTrendEvent (event);
        } else if (isSpecialEvent (event)) {
            processSpecialTmEvent (event);
        } else {
            app_sup.processEvent (event);
        }
    }

    /**
     * Is this is a special TM event?
     * @param  event
     * @return true if it is, false otherwise
     */
    boolean isSpecialEvent (AEventRecord event) {
        // These two ids are the only special events. getSource maps the same two ids to one source
        // label, so the two lists must match.
        switch (event.getEventId()) {
            case -1073736823:
            case 1073746824:
                return true;
        }

        return false;
    }

    /**
     * Process a special event.
     * @param  event
     */
    void processSpecialTmEvent (AEventRecord event) throws SQLException {
        // Both values form the cache key at index 0. An aggregate or missing node context gives a
        // null entity, and then the event is dropped without being logged.
        String entity     = getEntity (event);
        String source     = getSource (event);

        if (entity == null)
            return;

        if (event.getClosesSupportEventIds() == null) {
            int event_nr = logApplicationEventAndCloseByEventNr (TRANSACTION_MANAGER, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), -1);
            if (event_nr != -1) {
                event_nrs.add (0, entity, TRANSACTION_MANAGER, source, event_nr);
            }
        } else {
            // When nothing was cached for this key, get returns -1, so the procedure is called as
            // if nothing were to be closed.
            int event_nr_to_close = event_nrs.get (0, entity, TRANSACTION_MANAGER, source);
            int new_event_nr = -1;
            new_event_nr = logApplicationEventAndCloseByEventNr (TRANSACTION_MANAGER, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), event_nr_to_close);
            if (new_event_nr != -1) {
                // The entry is removed only if logging returned a number. A failed close keeps the
                // old number for a later closing event.
                event_nrs.remove (0, entity, TRANSACTION_MANAGER, source);
            }
        }
    }

    protected int logEventAndCloseSpecificEvents (AContext entity_context, String application_name, String interface_name, int event_id,
                                                  String[] msgs, int[] event_ids_to_close) throws Exception {
        throw new XSoftwareFailure ("logEventAndCloseSpecificEvents has not been implemented");
    }

    protected void closeSpecificEvents (AContext entity_context, String interface_name, int[] event_ids_to_close) throws Exception {
        throw new XSoftwareFailure ("closeSpecificEvents has not been implemented");
    }

    /**
     * Process a trend event for an interchange node, logging it against the
     * interchange and its node interface.
     * @param  event
     * @param  node_name
     * @param  trend_name
     * @throws java.sql.SQLException
     */
    void processInterchangeNodeTrendEvent (AEventRecord event, String node_name, String trend_name) throws SQLException {
        String interchange_name;

        // The interchange context class is loaded on first use and held in a static field, so
        // later calls skip Class.forName.
        AContext context = event.getContext (interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext")));
        // A specific interchange context wins. An aggregate context, or no context, falls back to
        // the node-to-interchange map filled from the node table.
        if (context != null && !(context instanceof AggregateContext)) {
            interchange_name = context.getName();
        } else {
            interchange_name = (String)interchange_nodes.get (node_name);
        }

        // The node interface is looked up by interchange name, using the map built in
        // cacheInterchangeNodes.
        String node_interface_name = (String)node_interfaces.get (interchange_name);

        if (node_interface_name == null)
            node_interface_name = "UNKNOWN_NODE_INTERFACE";

        if (event.getClosesSupportEventIds() == null) {
            int event_nr = logInterchangeEventAndCloseByEventNr (interchange_name, node_interface_name, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), -1);
            if (event_nr != -1) {
                // Index 1 marks trend entries. The entity joins interchange and node, so node SRC
                // in interchange IX gives the key "1:IX.SRC:<interface>:<trend>".
                event_nrs.add (1, interchange_name+"."+node_name, node_interface_name, trend_name, event_nr);
            }
        } else {
            int event_nr_to_close = event_nrs.get (1, interchange_name+"."+node_name, node_interface_name, trend_name);
            int new_event_nr = -1;
            new_event_nr = logInterchangeEventAndCloseByEventNr (interchange_name, node_interface_name, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), event_nr_to_close);
            if (new_event_nr != -1) {
                event_nrs.remove (1, interchange_name+"."+node_name, node_interface_name, trend_name);
            }
        }
    }

    /**
     * Register a listener for this support strategy.
     * @param listener
     */
    public synchronized void registerListener (ISupportFrameworkScribeListener listener) {
        // The listener is registered on the delegate and on this strategy, so events handled on
        // either path reach it.
        app_sup.registerListener (listener);
        super.registerListener (listener);
    }

    /**
     * Return the event nr that was logged using the given application name +
     * interface + the event id.
     * @param  interchange_name
     * @param  application_name
     * @param  interface_name
     * @param  event_id
     * @param  msgs parameter values for the event
     * @param  event_nr_to_close
     * @return generated event nr
     */
    int logInterchangeEventAndCloseByEventNr (String interchange_name, String application_name, String interface_name, int event_id, String[] msgs, int event_nr_to_close) throws SQLException {
        int params_length = (msgs == null)?0:msgs.length;
        if (params_length > 9) {
            throw new XInvalidParameter ("logInterchangeEventAndCloseByEventNr", "msgs", ""+params_length);
        }

        String msg_params[] = new String[9];
        for (int i = 0; i < params_length; i++) {
            msg_params[i] = msgs[i];
        }

        // There are sixteen input placeholders plus the return value. Message slots run from 6 to
        // 14, the close number is 15, and severity is 17.
        String query1 = "{?= call node_support_log_interchange_event_and_close_by_event_nr(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
        Connection  cn = null;
        CallableStatement stmt = null;
        int         event_nr = -1;
        int         severity = -1;

        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall(query1);
                stmt.registerOutParameter(1, java.sql.Types.INTEGER);
                stmt.setString(2, interchange_name);
                stmt.setString(3, application_name);
                stmt.setString(4, interface_name);
                stmt.setInt   (5, event_id);
                stmt.setString(6, msg_params[0]);
                stmt.setString(7, msg_params[1]);
                stmt.setString(8, msg_params[2]);
                stmt.setString(9, msg_params[3]);
                stmt.setString(10, msg_params[4]);
                stmt.setString(11, msg_params[5]);
                stmt.setString(12, msg_params[6]);
                stmt.setString(13, msg_params[7]);
                stmt.setString(14, msg_params[8]);
                stmt.setInt   (15, event_nr_to_close);
                stmt.setString(16, App.getName());
                stmt.registerOutParameter(17, java.sql.Types.INTEGER);

                stmt.execute();
                event_nr = stmt.getInt(1);
                // Severity is read from position 17 here, not 16, because of the extra interchange
                // argument.
                severity = stmt.getInt(17);

                JdbcUtils.commitAndClose(cn, stmt);

                if (severity < 0) {
                    EventRecorder.recordEvent(new XSupportConfigError(interface_name, event_id));
                }
            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        return event_nr;
    }

    /**
     * Is this a trend event?
     * @param  event
     * @return true if it is, false otherwise
     */
    boolean isTrendEvent (AEventRecord event) {
        // Any trend context counts, aggregate or not. processTrendEvent then decides how the event
        // is handled.
        if (event.getContext (trendContextClass != null ? trendContextClass : (trendContextClass = loadClass ("belvidor.core.eventrecorder.contexts.TrendContext"))) == null) {
            return false;
        } else {
            return true;
        }
    }

    private String getEntity (AEventRecord event) {
        // Only a single, non-aggregate node context gives an entity name. Otherwise
        // processSpecialTmEvent receives null and skips the event.
        AContext context = event.getContext (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")));
        if (context != null && !(context instanceof AggregateContext)) {
            return context.getName();
        } else {
            return null;
        }
    }

    /**
     * The node the event names, else the application, as the sibling strategies fall back.
     */
    protected AContext getEntityContext (AEventRecord event) {
        AContext context = event.getContext (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.NodeContext")));
        // The node context wins when present, even an aggregate one. Otherwise the application
        // context is used, and its class is loaded on every call rather than cached.
        return (context != null) ? context : event.getContext (loadClass ("belvidor.core.eventrecorder.contexts.ApplicationContext"));
    }

    /**
     * return a string identifying the source for an event
     * @param event
     */
    private String getSource (AEventRecord event) {
        // The label becomes the source part of the cache key, so opening and closing events for
        // these ids meet under the same key.
        switch (event.getEventId()) {
            case 1073746824:
            case -1073736823:
                return "TM-Node-Connections";
        }
        return "~undefined~";
    }

    /**
     * Process a trend event
     * @param  event
     */
    void processTrendEvent (AEventRecord event) throws Exception {
        AContext c = event.getContext (trendContextClass != null ? trendContextClass : (trendContextClass = loadClass ("belvidor.core.eventrecorder.contexts.TrendContext")));
        if (c == null) {
            app_sup.processEvent (event);
            return;
        }

        TrendContext context = (TrendContext)c;

        // Only trends that monitor entity kind 1 go to node handling. Every other value goes to
        // the delegate.
        switch (context.getTrend().getMonitoredEntities()) {
            case 1: processNodeTrendEvent (event, context.getName()); break;
            default: app_sup.processEvent (event); break;
        }
    }

    /**
     * Process a node trend event.
     * @param  event
     * @param  trend_name
     * @throws java.sql.SQLException
     */
    void processNodeTrendEvent (AEventRecord event, String trend_name) throws SQLException {
        // A missing or aggregate node context ends processing here, so nothing is logged and the
        // delegate is not called.
        AContext context = event.getContext (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.NodeContext")));
        if (context != null && !(context instanceof AggregateContext)) {
            String node_name = context.getName();
            // Membership in the map filled at construction decides the path. A node that is a
            // source or sink of some interchange row is logged against its interchange.
            boolean is_interchange_node = interchange_nodes.containsKey (node_name);
            if (is_interchange_node) {
                processInterchangeNodeTrendEvent (event, node_name, trend_name);
            } else {
                processTmNodeTrendEvent (event, node_name, trend_name);
            }
        }
    }

    /**
     * Process a node trend event for an TM node (i.e. a non-interchange node).
     * @param  event
     * @param  node_name
     * @param  trend_name
     * @throws java.sql.SQLException
     */
      void processTmNodeTrendEvent (AEventRecord event, String node_name, String trend_name) throws SQLException {
        // The node context is read again rather than passed in. Entries are keyed by the context
        // name, which matches the node_name given by processNodeTrendEvent.
        AContext context = event.getContext (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.NodeContext")));
        if (context != null && !(context instanceof AggregateContext)) {
            if (event.getClosesSupportEventIds() == null) {
                int event_nr = logApplicationEventAndCloseByEventNr (TRANSACTION_MANAGER, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), -1);
                if (event_nr != -1) {
                    // These trend entries use index 1 with the transaction manager as application.
                    // Special events use index 0, so the two never collide even for the same node.
                    event_nrs.add (1, context.getName(), TRANSACTION_MANAGER, trend_name, event_nr);
                }
            } else {
                int event_nr_to_close = event_nrs.get (1, context.getName(), TRANSACTION_MANAGER, trend_name);
                int new_event_nr = -1;
                new_event_nr = logApplicationEventAndCloseByEventNr (TRANSACTION_MANAGER, event.getSupportInterface(), event.getSupportEventId(), event.getParameters(shouldDesensitizeEvents()), event_nr_to_close);
                if (new_event_nr != -1) {
                    event_nrs.remove (1, context.getName(), TRANSACTION_MANAGER, trend_name);
                }
            }
        }
    }

    /**
     * Constructor
     * @throws java.lang.Exception
     */
    public TranmgrSupportStrategy ()
        throws Exception
    {
        // Field initializers have already run, so event_nrs.cache exists. The registry gets this
        // strategy's Hashtable under a fixed name.
        CollectionRegistry.getInstance().registerDictionary ("TranmgrSupportStrategy.event_nrs", event_nrs.cache);

        app_sup = new ApplicationSupportStrategy ();

        // Construction queries the node table, so creating the strategy needs a working database
        // connection.
        cacheInterchangeNodes ();
    }

    /**
     * Cache the lookup of interchange nodes.
     */
    void cacheInterchangeNodes () throws SQLException {
        // Each row names an interchange in the node column, together with its optional source
        // node, sink node and node interface.
        String query1 = "SELECT node, source_node, sink_node, node_interface FROM node";

        Connection cn = null;
        PreparedStatement stmt = null;
        ResultSet rs;

        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query1);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    String interchange_name  = rs.getString(1);
                    String source_node_name  = rs.getString(2);
                    String sink_node_name    = rs.getString(3);
                    String node_interface_name = rs.getString(4);

                    // A node that appears in several rows maps to the interchange of the last row
                    // read. Null source or sink columns are skipped.
                    if (source_node_name != null) interchange_nodes.put (source_node_name, interchange_name);
                    if (sink_node_name != null) interchange_nodes.put (sink_node_name, interchange_name);
                    if (node_interface_name != null) node_interfaces.put (interchange_name, node_interface_name);
                }

                JdbcUtils.commitAndClose(cn, stmt);
            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }

    /**
     * Converts a missing class into an Error, so callers need no checked-exception handling for
     * the context lookups.
     */
    private static Class loadClass (String class_name) {
        try {
            return Class.forName (class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

    // TM node information
    Hashtable interchange_nodes = new Hashtable();
    Hashtable node_interfaces = new Hashtable();

    /**
     * This is the delegate for all events this strategy does not handle itself. It is created in
     * the constructor and may get state from copyStateInformationFrom.
     */
    private ASupportStrategy app_sup;
    private static final String TRANSACTION_MANAGER = "Transaction Manager";
    /**
     * These three fields are static and filled lazily by the lookups above, and are then shared by
     * all instances.
     */
    private static Class nodeContextClass;
    private static Class interchangeContextClass;
    private static Class trendContextClass;

    // map trend to support event ids
    SupportEventNrCache event_nrs = new SupportEventNrCache();

    /**
     * Maps a composite string key to the open event number. All access is synchronized on the
     * cache object.
     */
    static class SupportEventNrCache {
        Hashtable cache = new Hashtable();

        /**
         * Returns -1 for an absent key, which is the same value the log procedures treat as "close
         * nothing".
         */
        synchronized int get (int index, String entity, String application, String source) {
            String key = getKey (index, entity, application, source);
            Object temp = cache.get (key);
            if (temp == null) {
                return -1;
            } else {
                return ((Integer)temp).intValue();
            }
        }

        /**
         * Writes one line per entry in the form "key\t: number", in the Hashtable's enumeration
         * order.
         */
        public String toString () {
            StringBuffer str = new StringBuffer();
            Enumeration enumeration = cache.keys();
            while (enumeration.hasMoreElements ()) {
                Object o = enumeration.nextElement ();
                str.append (o + "\t: "  + cache.get (o) + "\n");
            }
            return str.toString();
        }

        synchronized void add (int index, String entity, String application, String source, int event_nr) {
            cache.put (getKey (index, entity, application, source), new Integer (event_nr));
        }

        synchronized private String getKey (int index, String entity, String application, String source) {
            // The parts are joined with colons, so add(1, "N1", "Transaction Manager", "cpu", 42)
            // stores 42 under "1:N1:Transaction Manager:cpu".
            return new StringBuffer ().append (index).append (":").append (entity).append (":").append (application).append (":").append (source).toString ();
        }

        /**
         * Removing an absent key leaves the map unchanged.
         */
        synchronized void remove (int index, String entity, String application, String source) {
            cache.remove (getKey (index, entity, application, source));
        }
    }
}
