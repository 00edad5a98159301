/*
 * Load-balances HSM requests. Client messages arriving on the UDP and TCP server saps are parsed
 * by the message factory and handed to a Sequencer, which picks an available HSM connection by
 * priority, utilisation and idle time. Each request is then forwarded, with a SentRequest recorded
 * in outstanding_req under the message key. HSM replies are matched back by that key and written
 * to the originating client; expirations from either timed table return through
 * processExpiredRequest as timeout or capacity-error replies. When no slot is free, requests wait
 * in the bounded suspend_queue and are drained oldest first as slots free up or HSMs connect.
 * Connection state is shared between threads under hsms_mutex; endpoint and timer callbacks are
 * ignored until startProcessing sets is_open and again after close clears it.
 */
package belvidor.core.apps.hsm;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.crypto.ACryptoFactory;
import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.IHsmMessage;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoConfigError;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.HsmContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.HsmlbCapacityError;
import belvidor.core.eventrecorder.events.HsmlbLateResponse;
import belvidor.core.eventrecorder.events.HsmlbNodeConnected;
import belvidor.core.eventrecorder.events.HsmlbNodeDisconnected;
import belvidor.core.eventrecorder.events.HsmlbPollCmdFailure;
import belvidor.core.eventrecorder.events.HsmlbUnknownHsmConnected;
import belvidor.core.eventrecorder.events.HsmlbUnknownHsmDisconnected;
import belvidor.core.eventrecorder.events.NodeErrorCreatingSap;
import belvidor.core.ipc.ICallbackTimerUser;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSap;
import belvidor.core.ipc.UdpServerSap;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.node.ASapFactory;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.Timer;
import belvidor.core.util.Trace;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Receives timer callbacks through ICallbackTimerUser, both from the poll timer and from HSM
 * reconnect timers, and receives endpoint events through the process* methods.
 */
class LoadManager implements ICallbackTimerUser
{
    /**
     * Category under which getNewCryptoFactory looks up the crypto factory class by its unique
     * name.
     */
    private final String    CUSTOM_CLASS_CATEGORY       = "HSM FACTORY";
    /**
     * Initial capacity of dict_saps, sized for the expected number of HSMs.
     */
    private final int       EXPECTED_NR_HSMS             = 5;
    /**
     * Initial capacity of both connection dictionaries.
     */
    private final int       EXPECTED_NR_CONNECTIONS      = 20;
    /**
     * Every suspended-request key starts with this prefix. processExpiredRequest uses it to tell
     * suspend_queue expirations apart from outstanding_req expirations, so keys produced by the
     * message factory must not start with it.
     */
    final String LBQ_prefix             = "LBQ";
    /**
     * Used both as the timer reference and as the string that processTimeout compares against to
     * recognise a poll tick.
     */
    private final String    POLL_TIMER                  = "PollTimer";
    /**
     * The poll timer ticks every 1000 ms whatever poll_period is. poll_period only decides how
     * long an HSM must have been idle before pollIdleHsms polls it.
     */
    private final int       POLL_SCAN_INTERVAL = 1000;
    /**
     * Suspend-queue timeout used when the configured service timeout is zero.
     */
    private final int       DEFAULT_SERVICE_QUEUE_TIMEOUT_VALUE_IN_MS = 1000;
    /**
     * Shared empty array, held in the_hsms before start and after close, so loops over the_hsms
     * run zero times instead of seeing null.
     */
    private final HsmConfiguration[] 
                            NO_HSMS                     = new HsmConfiguration[0];

    // Debug switches
    public static final boolean do_print = false;
    public static final boolean debug = false;
    public static final boolean debug2 = false;
    
    /*
     * Bit flags making up trace_level.
     */
    static final class TraceLevel
    {
        static final int NONE = 0x00;
        static final int CLIENT_SIDE = 0x01;
        static final int HSM_SIDE = 0x02;
        /**
         * Takes effect only together with CLIENT_SIDE or HSM_SIDE for the matching side; see
         * determineReqStyle.
         */
        static final int DETAILED_MSG = 0x04;
        /**
         * When set, setTraceLevel clears DETAILED_MSG and traceLog drops the parsed object, so
         * only the raw bytes reach the trace.
         */
        static final int RAW_ONLY = 0x08;
        static final int MAXIMUM = 0x10;
        /**
         * Also echoes each trace line, and any raw bytes as a hex dump, to standard output.
         */
        static final int STDOUT = 0x20;
        static final int ANY = 0x3F;
    }

    String app_name ;
    Queue app_queue; 
    private String crypto_factory_identifier;
    private String hsm_type;
    private String hsm_group;
    private boolean is_active;
    /**
     * Gate checked at the top of every event and timer callback; true only between startProcessing
     * and close.
     */
    private boolean is_open;
    private String local_ip;
    private int local_port;
    /**
     * Timeout in ms for long-running commands; also the period a multi-part response's SentRequest
     * is re-armed with.
     */
    int long_timeout_period;
    int manual_timeout_period;
    /**
     * Upper bound on suspend_queue size; routeRequest answers with a capacity error once it is
     * reached.
     */
    int max_suspend_queue_size;
    /**
     * Seconds from the database multiplied by 1000; zero disables the poll timer.
     */
    int poll_period; // expressed in milliseconds
    private ACryptoFactory crypto_factory;
    private Timer poll_timer = null;
    
    int service_timeout_period ;
    int short_timeout_period;
    /**
     * Time in ms of the latest capacity error, used to throttle the HsmlbCapacityError event.
     */
    long time_of_last_capacity_error = 0;
    int trace_level = TraceLevel.NONE;
    /**
     * Not read from the database; retrieveAppConfiguration turns the initial 0 into 3. A
     * connection is dropped after this many consecutive request timeouts.
     */
    int max_req_timeouts_per_connection = 0;

    /**
     * The exclusive lock guards slot selection and reservation across all HSMs (reserveMsgSlot,
     * pollIdleHsms, serviceSuspendQueue). The shared lock guards per-connection state changes such
     * as tickOffResponse, setConnected and setDisconnected.
     */
    NestedMutex hsms_mutex = new NestedMutex();
    AHsmMsgFactory msg_factory;

    private TcpServerSap tcp_server_sap = null;
    private UdpServerSap udp_server_sap = null;
    /**
     * Replaced as a whole array, never edited in place; readers copy the reference into a local
     * first, so a concurrent close swapping in NO_HSMS does not change an array mid-loop.
     */
    HsmConfiguration[] the_hsms = NO_HSMS;
    
    // maps HSM endpoint to HsmConnection object
    Hashtable dict_hsm_conns = 
        new Hashtable(EXPECTED_NR_CONNECTIONS);

    // maps client endpoint to ClientConnection object
    private Hashtable dict_client_conns = 
        new Hashtable(EXPECTED_NR_CONNECTIONS);
    // maps name of nsap to SapAndFactoryPair object
    Hashtable dict_saps = 
        new Hashtable(EXPECTED_NR_HSMS);

    // maps enqueue id to SuspendedRequest object
    TimedHashtable suspend_queue = null;
    // maps HsmMsgId to SentRequest object
    TimedHashtable outstanding_req = null;

    Trace trace;
    Sequencer sequencer;

    /**
     * Filter classes are loaded by name on first use and cached in these static fields for later
     * saps.
     */
    private static Class endpointFilterHeaderStreamBelvidorClass;
    private static Class endpointFilterRG7000AsyncClass;

    /**
     * Returns a detailed rebuild of req only when both DETAILED_MSG and traceFlag are set. For
     * trace_level 0x05 with CLIENT_SIDE, the mask is 0x05 and matches; with HSM_SIDE, the mask is
     * 0x06 and 0x05 & 0x06 = 0x04, so req itself is returned.
     */
    IHsmMessage determineReqStyle(
        IHsmMessage req,
        int traceFlag) 
        throws XBelvidor
    {
        IHsmMessage trace_msg = req;
        int DETAILED = TraceLevel.DETAILED_MSG | traceFlag;
        if ((trace_level & DETAILED) == DETAILED)
        {
            trace_msg = msg_factory.newDetailedRequest(req.toMsg());
        }
        return trace_msg;
    }

    /**
     * Handles two kinds of timer reference: the poll timer's name string and an HsmConnection
     * whose reconnect timer, started in hsmDisconnected, has expired.
     */
    public void processTimeout(Object userRef)
    {
        if (!is_open)
        {
            return;
        }

        if (userRef instanceof String)
        {
            String timer_name = (String)userRef;
            if (POLL_TIMER.equals(timer_name))
            {
                // Polling happens before re-arming, and startPollTimer replaces the old timer, so
                // only one poll timer exists at a time.
                sequencer.pollIdleHsms();
                startPollTimer();
            }
        }
        else if (userRef instanceof HsmConnection)
        {
            HsmConnection hsm_conn = (HsmConnection )userRef;
            // Retries the connection that failed while it was still connecting.
            hsm_conn.activateConnection(dict_saps, dict_hsm_conns);
        }
    }

    /**
     * The request is parsed before tracing, so a parse failure in newRequest propagates and the
     * request is not routed. A failure while only building the trace view is caught and the
     * request still goes on.
     */
    private void processRequestFromClient(Sap.DataEvent event) throws Exception
    {
        IHsmMessage req = msg_factory.newRequest(event.data);
        if (trace.isTracing())
        {
            // The origin is decided by sap identity: anything not from the UDP server sap is
            // reported as TCP.
            String origin = (event.sap == udp_server_sap) ? "UDP" : "TCP";
            if ((trace_level & TraceLevel.MAXIMUM) != 0)
            {
	            traceLog(Thread.currentThread().getName() + " -->|\t" + hsmSummary());
            }
            Object obj_to_trace = null;
            byte[] binary_data = null;
            String cmd = "??"; 
            Throwable exception = null;
            try
            {
                IHsmMessage trace_msg = determineReqStyle(req, TraceLevel.CLIENT_SIDE);
                obj_to_trace = trace_msg;
                binary_data = event.data;
                if (trace_msg instanceof StreamMessage)
                {
                    binary_data = ((StreamMessage)trace_msg).getBinaryData();
                }
                cmd = trace_msg.getCommand();
	        }
	        catch (XBelvidor x)
	        {
	            // obj_to_trace is still null only when determineReqStyle threw, so an explanatory
	            // text is logged in place of the message, together with the exception.
	            if (obj_to_trace == null)
	            {
                    String newline = System.getProperty("line.separator");
		            obj_to_trace = new StringBuffer()
		                               .append("The message could not be unpacked for tracing purposes but will be")
		                               .append(newline)
		                               .append("forwarded to the HSM. Please check subsequent trace file ")
                                       .append("entries to")
                                       .append(newline)
		                               .append("ascertain whether the message ")
		                               .append("was successfully forwarded to the")
		                               .append(newline)
		                               .append("HSM. ")
                                       .append("Information about the cause of the failure is contained ")
                                       .append("in")
                                       .append(newline)
		                               .append("the exception stack trace below. The most ")
		                               .append("common cause of this")
		                               .append(newline)
		                               .append("failure is when the ")
		                               .append("length of the ZMK (KEK) in the current")
		                               .append(newline)
		                               .append("cryptographic operation does not correspond to the value ")
		                               .append("of the")
		                               .append(newline)
		                               .append("\"zmk_length\" HSM property in the ")
		                               .append("Hardware Security Module console.")
                                       .toString();
	            }
	            exception = x;
	        }
            traceIf(TraceLevel.CLIENT_SIDE, 
                    "[" 
                    + cmd 
                    + "] Rx Request via " 
                    + origin 
                    + " from: " 
                    + event.endpoint.getRemoteAddress(),
                    obj_to_trace,
                    binary_data,
                    exception);
        }

        // An endpoint with no connect event recorded, or one removed since, gets a
        // ClientConnection on its first request, so every routed request has a connection to reply
        // to.
        ClientConnection client_conn = 
            (ClientConnection)dict_client_conns.get(event.endpoint);

        if (client_conn == null)
        {
            client_conn = new ClientConnection(event.endpoint);
            dict_client_conns.put(event.endpoint, client_conn);
        }

        sequencer.routeRequest(req, client_conn);
    }

    /**
     * Builds the wire bytes from the reply and the original request, traces them, then sends; an
     * XBelvidor from getResponseData or from ep.send reaches the caller.
     */
    void sendToClient(
        IEndpoint ep, 
        IHsmMessage reply, 
        IHsmMessage orig_req)
        throws XBelvidor 
    {
        // Built before tracing so that the raw bytes traced are exactly those sent when the trace
        // view is not a StreamMessage.
        byte[] data = msg_factory.getResponseData(reply, orig_req);
        if (trace.isTracing())
        {
            if ((trace_level & TraceLevel.MAXIMUM) != 0)
            {
	            traceLog(Thread.currentThread().getName() + " <--|  " + hsmSummary());
            }
            Object obj_to_trace = null;
            byte[] binary_data = null;
            String cmd = "??"; 
            Throwable exception = null;
	        try
	        {
	            IHsmMessage trace_msg = determineRspStyle(reply, TraceLevel.CLIENT_SIDE);
	            obj_to_trace = trace_msg;
	            binary_data = data;
	            if (trace_msg instanceof StreamMessage)
	            {
	                binary_data = ((StreamMessage)trace_msg).getBinaryData();
	            }
	            cmd = trace_msg.getCommand();
	        }
	        catch (XBelvidor x)
	        {
	            if (obj_to_trace == null)
	            {
		            obj_to_trace = "<Could not unpack message>";
	            }
	            exception = x;
	        }
            traceIf(TraceLevel.CLIENT_SIDE, 
                    "[" 
                    + cmd 
                    + "] Tx Response to: " 
                    + ep.getRemoteAddress(),
                    obj_to_trace,
                    binary_data,
                    exception);
        }
        // The bytes are sent even when building the trace view failed.
        ep.send(data);
    }

    protected String resync()
    {
        return "OK";
    }

    protected int traceLevel()
    {
        return trace_level;
    }

    /**
     * The order matters. Configuration comes first because trace_level, the factory identifier and
     * the timeouts come from it; the Sequencer follows because its constructor reads the timeouts.
     * HSM connections and polling are set up before the server saps start, so client traffic
     * arrives only once HSM connections are being opened.
     */
    protected void startProcessing() throws Exception
    {
        retrieveAppConfiguration();
        // The trace is started only when some trace bit is set.
        if(trace_level != 0) trace.start();

        crypto_factory = 
            getNewCryptoFactory(crypto_factory_identifier);
        msg_factory = crypto_factory.getHsmMsgFactory();

        sequencer = new Sequencer();

        the_hsms = retrieveHsmConfigurations();
        // Set before HSM connections are opened so the resulting connect events are not discarded
        // by the is_open checks.
        is_open = true;

        /*
         * The following does not need 
         * to be synchronised as it is
         * only run during start up.
         */
        initHsmConnections();

        startPollTimer();

        udp_server_sap =
            new UdpServerSap(
                "UDP Sap",
                app_queue,
                null,
                false,
                Integer.MAX_VALUE,
                local_ip,
                local_port);
        udp_server_sap.start();

        tcp_server_sap =
            new TcpServerSap(
                "TCP Sap",
                app_queue,
                null,
                false,
                Integer.MAX_VALUE,
                local_ip,
                local_port);
        tcp_server_sap.start();
    }
    /**
     * Response counterpart of determineReqStyle, with the same rule: DETAILED_MSG and traceFlag
     * must both be set.
     */
    private IHsmMessage determineRspStyle(
            IHsmMessage rsp, 
            int traceFlag) 
            throws XBelvidor
    {
        IHsmMessage trace_msg = rsp;
        int DETAILED = TraceLevel.DETAILED_MSG | traceFlag;
        if ((trace_level & DETAILED) == DETAILED)
        {
            trace_msg = msg_factory.newDetailedResponse(rsp.toMsg());
        }
        return trace_msg;
    }
    private void startPollTimer()
    {
        // Stops any running poll timer first, so restarting never leaves two timers running.
        stopPollTimer();
        if (poll_period > 0)
        {
            // TimerRef carries POLL_TIMER as the user reference that processTimeout later matches.
            poll_timer = new Timer(app_queue, POLL_SCAN_INTERVAL,
                    new TimerRef(this, POLL_TIMER, POLL_TIMER));

        }
    }
    
    private void stopPollTimer()
    {
        if (poll_timer != null)
        {
            poll_timer.stop();
            poll_timer = null;
        }
    }
    
    /**
     * Called when an entry in outstanding_req or suspend_queue expires; the Sequencer decides
     * which table it came from by the key.
     */
    protected void processExpiredRequest(TimedHashtable.Element element)
        throws XBelvidor
    {
        if (!is_open)
        {
            return;
        }
        sequencer.processExpiredRequest(element);
    }

    protected void processEndpointConnected(Sap.ConnectEvent event)
        throws Exception
    {
        if (!is_open)
        {
            return;
        }
        // Any sap other than the two server saps is an HSM sap, so the endpoint must already be
        // registered in dict_hsm_conns.
        if (event.sap != udp_server_sap && event.sap != tcp_server_sap)
        {
            HsmConnection hsm_conn = (HsmConnection)dict_hsm_conns.get(event.endpoint);

            if (hsm_conn  == null)
            {
                String[] params   = { app_name };
                AEventRecord event_record = new HsmlbUnknownHsmConnected(params);
                event_record.addContext(new EndpointContext(event.endpoint));
                EventRecorder.recordEvent(event_record);
                // An unregistered HSM endpoint is recorded as an event and closed; it is never
                // used for traffic.
                event.endpoint.close();
                return;
            }

            sequencer.hsmConnected(hsm_conn, event.endpoint);
        }
        else // client connected
        {
            // Replaces any earlier ClientConnection for the same endpoint.
            dict_client_conns.put(event.endpoint, new ClientConnection(event.endpoint));

            if (trace.isTracing())
            {
                traceIf(TraceLevel.CLIENT_SIDE, 
                        "Connected to: " + event.endpoint.getRemoteAddress());
            } 
        }
    }
    
    /**
     * Reads one row per HSM from the crypto_services_hsms_get procedure for this hsm_type and
     * hsm_group. It applies a protocol fallback and returns the rows as an array in result-set
     * order. Throws XNoHsmConfigured when no row comes back.
     */
    private HsmConfiguration[] retrieveHsmConfigurations() 
        throws Exception 
    {
        Vector configs = new Vector();
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        /*
         * Whether the HSM is an Atalla is inferred 
         * from the crypto factory identifier.
         */
        boolean this_is_an_atalla = 
            crypto_factory_identifier.indexOf(HsmType.ATALLA.toString()) > 0;

        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call crypto_services_hsms_get (?, ?)}");
            stmt.setString(1, hsm_type);
            stmt.setString(2, hsm_group);
			rs = stmt.executeQuery();
			
            while (rs.next())
            {
                String hsm_name = rs.getString(1);
                int priority = rs.getInt(2);
                int protocol = rs.getInt(3);
                String local_address = rs.getString(4);
                String local_setup_data = rs.getString(5);
                String remote_address = rs.getString(6);
                String remote_setup_data = rs.getString(7);
                int max_nr_conn = rs.getInt(8);
                int max_in_flight = rs.getInt(9);
                String setup_cmd = rs.getString(10);
    
                // A zero protocol for this HSM type is replaced by protocol 100, with local setup
                // data naming a sap factory class, which HsmConfiguration receives in place of the
                // configured values.
                if (this_is_an_atalla && protocol == 0)
                {
                    // no explicit protocol configured, 
                    // so fall back to the Atalla sap factory
                    protocol = 
                        100;
                    local_setup_data = 
                        "belvidor.core.apps.hsm.AtallaSapFactory,";
                }
    
                HsmConfiguration hsm_config = 
                    new HsmConfiguration(
                            hsm_name, 
                            priority, 
                            protocol, 
                            local_address, 
                            local_setup_data, 
                            remote_address, 
                            remote_setup_data, 
                            max_nr_conn, 
                            max_in_flight, 
                            setup_cmd);
                configs.addElement(hsm_config);
            }

            // Thrown before commitAndClose; the finally block's cleanup still releases the
            // connection, statement and result set.
            if (configs.size() == 0)
            {
                throw new XNoHsmConfigured(app_name, hsm_type, hsm_group);
            }
            JdbcUtils.commitAndClose(cn, stmt, rs); // done reading

        }
        finally
        {
	            JdbcUtils.cleanup(cn, stmt, rs);
        }


        // Copies the Vector into a typed array for the_hsms.
        HsmConfiguration[] hsms = new HsmConfiguration[configs.size()];
        for (int i = 0; i < hsms.length; i++)
        {
            hsms[i] = (HsmConfiguration)configs.elementAt(i);
        }
        return hsms;
    }

    /**
     * Builds a " name:in-flight" pair per HSM; for HSMs A with 2 messages in flight and B with 0,
     * the result is " A:2 B:0". Used in MAXIMUM-level trace lines.
     */
    String hsmSummary()
    {
        StringBuffer summary = new StringBuffer();
        HsmConfiguration[] hsms = the_hsms;
        for (int i = 0; i < hsms.length; i++)
        {
            summary.append(" ");
            summary.append(hsms[i].getSapName());
            summary.append(":");
            summary.append(hsms[i].getNrMessagesInFlight());
        }
        return summary.toString();
    }
    /**
     * Logs when any bit of mask is in trace_level; for level 0x06 and mask CLIENT_SIDE (0x01),
     * 0x06 & 0x01 = 0, so nothing is logged.
     */
    public void traceIf(
        int mask, 
        String str, 
        Object obj, 
        byte[] raw, 
        Throwable x)
    {
        if((trace_level & mask) != 0)
        {
            traceLog(str, obj, raw, x);
        }
    }

    public void traceIf(
        int mask, 
        String str, 
        Object obj, 
        byte[] raw)
    {
        if((trace_level & mask) != 0)
        {
            traceLog(str, obj, raw);
        }
    }

    /**
     * Saps are created only when dict_saps is empty; the first connection of each HSM is then
     * activated.
     */
    private void initHsmConnections()
    {
        if (dict_saps.isEmpty())
        {
            createSapsForHsms(the_hsms);
        }

        createHsmConnections(the_hsms); 
    }

    protected void processEndpointData(Sap.DataEvent event)
        throws Exception 
    {
        if (!is_open)
        {
            return;
        }
        // Data from either server sap is a client request; data from any other sap is taken as an
        // HSM reply.
        if (event.sap == udp_server_sap || event.sap == tcp_server_sap)
        {
            processRequestFromClient(event);
        }
        else // !(event.sap == udp_server_sap || event.sap == tcp_server_sap)
        {
            processReplyFromHsm(event);
        }
    }

    /**
     * Shuts down in an order that stops new work first: server saps close so no client traffic
     * arrives, polling stops, then HSM saps close. All connection and request state is then
     * dropped. Synchronized on the same monitor as createSapsForHsms and createHsmConnections. It
     * relies on startProcessing having created both server saps.
     */
    protected synchronized void close()
    {
        tcp_server_sap.close();
        udp_server_sap.close();

        stopPollTimer();

        Enumeration e = dict_saps.elements();
        while ( e.hasMoreElements())
        {
            SapAndFactoryPair pair = (SapAndFactoryPair)e.nextElement();
            if(pair != null && pair.sap != null)
            {
                pair.sap.close();
            }
        }
        dict_saps.clear();

        /*
         * Drop all HSM and client connection state
         * and any requests still pending.
         */
        dict_hsm_conns.clear();
        dict_client_conns.clear();

        if (suspend_queue != null)
            suspend_queue.clear();
        if (outstanding_req != null)
            outstanding_req.clear();

        // Cleared after the tables are emptied, so callbacks still queued afterwards return
        // without touching the cleared state.
        is_open = false;

        // Resetting to NO_HSMS lets hsmSummary, getAppState and the Sequencer loops see zero HSMs.
        the_hsms = NO_HSMS;
    }

    /**
     * Same mask test as the other traceIf overloads, with raw bytes and no parsed object.
     */
    public void traceIf(
        int mask,
        String str,
        byte[] raw)
    {
        if((trace_level & mask) != 0)
        {
            traceLog(str, null, raw);
        }
    }

    public void traceIf(
        int mask, 
        String str)
    {
        if((trace_level & mask) != 0)
        {
            traceLog(str);
        }
    }

    /**
     * Dereferences suspend_queue and outstanding_req, so it relies on a Sequencer having been
     * created by startProcessing.
     */
    public String toString()
    {
        StringBuffer val = new StringBuffer(
                "LoadBalancer for " 
                + hsm_type
                + ", " 
                + hsm_group
                + "\nSuspended msgs = " 
                + suspend_queue.size() 
                + " of " + max_suspend_queue_size
                + "\nAwaiting response = " 
                + outstanding_req.size()  
                + "\nHSMs: " 
                + the_hsms.length);

        HsmConfiguration[] hsms = the_hsms;
        for (int i = 0; i < hsms.length; i++)
        {
            val.append("\n");
            val.append(hsms[i].toString());
        }

        return val.toString();
    }

    /**
     * Creates a new LoadManager
     */
    protected LoadManager(String app_name, Queue q, Trace trace) 
    { 
        // is_open stays false until startProcessing, so endpoint events arriving earlier are
        // ignored.
        this.app_name = app_name;
        this.app_queue = q;
        this.trace = trace;
        this.is_open = false; 
       
        // The three dictionaries are registered under fixed names with the CollectionRegistry
        // singleton.
        CollectionRegistry.getInstance().
            registerDictionary("LoadManager.dict_hsm_conns", dict_hsm_conns);
        CollectionRegistry.getInstance().
            registerDictionary("LoadManager.dict_client_conns", dict_client_conns);
        CollectionRegistry.getInstance().
            registerDictionary("LoadManager.dict_saps", dict_saps);
    }

    protected void processEndpointDisconnected(Sap.DisconnectEvent ev)
        throws Exception
    { 
        if (!is_open)
        {
            return;
        }

        // An HSM endpoint is closed and unregistered before the Sequencer sees it. remove returns
        // null for an unknown endpoint, which hsmDisconnected records as an unknown-HSM
        // disconnect.
        if (ev.sap != udp_server_sap && ev.sap != tcp_server_sap)
        {
            ev.endpoint.close();
            sequencer.hsmDisconnected(
                (HsmConnection)dict_hsm_conns.remove(ev.endpoint), 
                ev.exception);
        }
        else
        {
            ClientConnection cl_conn = 
                (ClientConnection)dict_client_conns.remove(ev.endpoint);

            // The ClientConnection is told it is disconnected, so routeResponse and timeout
            // handling stop replying to it.
            if(cl_conn != null)
            {
                cl_conn.disconnect();
            }
    
            if (trace.isTracing())
            {
                traceIf(TraceLevel.CLIENT_SIDE,
                        "Disconnected from: " + ev.endpoint.getRemoteAddress());
            }
        }
    }
    
    /**
     * Looks the class up by unique name in the HSM FACTORY custom-class category and instantiates
     * it through its no-argument constructor. Any instantiation failure is printed and wrapped in
     * XSoftwareFailure, and a null name raises XInputParameterError.
     */
    private ACryptoFactory getNewCryptoFactory(
            String name) 
            throws XBelvidor, 
                   SQLException
    {
        if (name == null)
        {
            throw new XInputParameterError("getNewCryptoFactory", "name", name);
        }
        ACustomClassSource class_source = 
            CustomClassSourceFactory.getCustomClassSource(
                CUSTOM_CLASS_CATEGORY);
        CustomClass cc =  
            class_source.getCustomClassByUniqueName(name);
        Class factory_class = cc.getClassDefinition();
        CustomClassParameters params = 
            new CustomClassParameters(cc.getParameters());
        String associated_name = cc.getAssociatedName();

        ACryptoFactory factory = null;
        try
        {
            factory = (ACryptoFactory)factory_class.newInstance();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new XSoftwareFailure(e);
        }

        return factory;
    }

    /**
     * Parses the reply and finds its key, falling back to the endpoint id. It then removes the
     * matching SentRequest from outstanding_req, traces, and hands both to routeResponse; sent_req
     * is null when the entry has already expired or never existed.
     */
    private void processReplyFromHsm(Sap.DataEvent event) 
        throws Exception
    {
        boolean is_unique_context_token_present = true;
        SentRequest sent_req = null;

        IHsmMessage rsp = msg_factory.newResponse(event.data);
        
        String msg_id = msg_factory.getKey(rsp);
        if (msg_id == null)
        {
            /*
             * No token links the response 
             * to its request, so the 
             * endpoint id is used as key.
             */
            msg_id = Integer.toString(event.endpoint.getId());
            is_unique_context_token_present = false;
        }

        // A non-final part is removed and put back with long_timeout_period, which restarts its
        // timer, and is marked dummy so routeResponse forwards it without ticking off the HSM
        // slot.
        if (msg_factory.isMultiPartResponse(rsp))
        {
            // If we remove and add the sent_req, the
            // timeout period is reset to initial value
            // which is what we want
            sent_req  = (SentRequest)outstanding_req.remove(msg_id);
            if (sent_req != null)
            {
                sent_req.is_dummy_send = true;
                outstanding_req.put(msg_id, sent_req, long_timeout_period);
            }
        }
        else
        {
            // The final part removes the entry for good and clears the dummy mark, so the slot is
            // released once, on the last part.
            sent_req  = (SentRequest)outstanding_req.remove(msg_id);
            if (sent_req != null)
            {
                // The final part must tick off the response, even if earlier parts marked it.
                sent_req.is_dummy_send = false;
            }
        }

        if (trace.isTracing())
        {
            if ((trace_level & TraceLevel.MAXIMUM) != 0)
            {
	            traceLog(Thread.currentThread().getName() 
	                + " \t|<--"
                    + hsmSummary() 
                    + " (key=" 
                    + msg_id
                    + ")");
            }
            
            Object obj_to_trace = null;
            byte[] binary_data = null;
            String cmd = "??"; 
            Throwable exception = null;
            try
            {
                IHsmMessage trace_msg = determineRspStyle(rsp, TraceLevel.HSM_SIDE);
                obj_to_trace = trace_msg;
                binary_data = event.data;
                if (trace_msg instanceof StreamMessage)
                {
                    binary_data = ((StreamMessage)trace_msg).getBinaryData();
                }
                cmd = trace_msg.getCommand();
            }
            catch (XBelvidor x)
            {
                if (obj_to_trace == null)
                {
                    obj_to_trace = "<Could not unpack message>";
                }
                exception = x;
            }
            traceIf(TraceLevel.HSM_SIDE, 
                    "["
                    + cmd
                    + "] Rx Response from: "
                    + event.sap.getDescription()
                    + " at "
                    + event.endpoint.getRemoteAddress(),
                    obj_to_trace,
                    binary_data,
                    exception);
            // Notes in the trace that the endpoint id, not a message token, was used as the key.
            if (!is_unique_context_token_present)
            {
                traceIf(TraceLevel.CLIENT_SIDE,
                        "A token uniquely identifying the response from " 
                            + event.sap.getDescription()
                            + " at "
                            + event.endpoint.getRemoteAddress()
                            + " "
                            + "can not be found. As a result, the endpoint id will be "
                            + "used. ");
            }
        }

        sequencer.routeResponse(rsp, sent_req);
    }

    /**
     * For a level of 0x0C (DETAILED_MSG and RAW_ONLY), the result stored is 0x08.
     */
    protected void setTraceLevel(int level)
    {
        // raw-only and detailed message tracing are mutually exclusive
        if ((level & TraceLevel.RAW_ONLY) == TraceLevel.RAW_ONLY)
        {
            // turn off detailed msg logging
            level &= ~(TraceLevel.DETAILED_MSG);
        }
        trace_level = level;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the call
     * can sit inside the conditional expressions in createNewSapInstance.
     */
    private static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Activates only connections[0] of each HSM, skipping it when it is already connected or
     * connecting, so calling this again does not open duplicate first connections.
     */
    private synchronized void createHsmConnections(HsmConfiguration[] hsm_config)
    {
        for (int i = 0; i < hsm_config.length; i++)
        {
            HsmConnection hsm_conn = hsm_config[i].connections[0];
            if (!hsm_conn.isConnectedOrBusyConnecting())
            {
                hsm_conn.activateConnection(dict_saps, dict_hsm_conns);
            }
        }
    }

    /**
     * Chooses the sap factory by protocol and creates a client sap that delivers its events to
     * app_queue. It then adds protocol-specific endpoint filters. A null sap raises
     * XSapNotConfigured. HsmConfiguration objects are passed in here, so HsmConfiguration is
     * usable as a NodeSapConfiguration.
     */
    private SapAndFactoryPair createNewSapInstance(NodeSapConfiguration sap_config) 
        throws Exception
    {
        ASapFactory factory;
        // Protocol 5 uses FilterModemSapFactory in place of the factory looked up from the
        // configuration.
        if (sap_config.getProtocol() == 5)
        {
            factory = new FilterModemSapFactory();
        }
        else
        {
            factory = ASapFactory.getNodeSapFactory(sap_config);
        }

        Sap sap  = factory.createClientSap(sap_config, app_queue, this);
        if (sap == null)
        {
            throw new XSapNotConfigured(sap_config.getSapName());
        }
        // This filter is added only for protocol 6 when hsm_type resolves to one particular HSM
        // type.
        if (sap_config.getProtocol() == 6 && 
                HsmType.RACAL.equals(HsmType.getFromValue(hsm_type)))
        {
            sap.insertProtocolLevelFilter(endpointFilterHeaderStreamBelvidorClass != null ? 
                    endpointFilterHeaderStreamBelvidorClass:
                    (endpointFilterHeaderStreamBelvidorClass = 
                        classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")));
        }
        if (sap_config.getProtocol() == 5)
        {
            sap.insertProtocolLevelFilter(endpointFilterRG7000AsyncClass != null ? 
                            endpointFilterRG7000AsyncClass :
                            (endpointFilterRG7000AsyncClass = 
                        classForName("belvidor.core.apps.hsm.EndpointFilterRG7000Async")));
        }
        return new SapAndFactoryPair(sap, factory);
    }

    /**
     * Failures inside the trace are recorded as events and swallowed, so tracing cannot interrupt
     * message handling. With RAW_ONLY set, obj is dropped and the overload without a parsed object
     * is used, logging raw bytes only.
     */
    public void traceLog(
            String str, 
            Object obj, 
            byte[] raw,
            Throwable x)
    {
        if ((trace_level & TraceLevel.RAW_ONLY) != 0)
        {
            obj = null;
        }

        if ((trace_level & TraceLevel.STDOUT) != 0)
        {
            // The timestamp shows only minutes, seconds and milliseconds.
            System.out.println(new DateTime().get("mm:ss.SSS") + " " + str);

            if(raw != null)
            {
                System.out.println(Convert.fromDataToStringHexDump(raw, ""));
            }
        }

        try
        {
            if(trace != null)
            {
                if (obj != null)
                {
                    trace.log(null, str, obj, raw, null, x);
                }
                else
                {
                    trace.log(null, str, raw, null, null, x);
                }
            }
        }
        catch(Throwable e)
        {
            EventRecorder.recordEvent(e);
        }
    }

    public void traceLog(
            String str, 
            Object obj, 
            byte[] raw)
    {
        traceLog(str, obj, raw, null);
    }
    
    /** 
     * returns application state
     * 
     * @return
     * the application state
     */
    protected int getAppState()
    {
        int nr_connections_to_remote = 0;
        boolean fully_utilized = true;
        int i = 0;
        while (i < the_hsms.length)
        {
            HsmConfiguration hsm = the_hsms[i];        
            nr_connections_to_remote += hsm.getNrConnections();
            fully_utilized &= hsm.getUtilization() >= 100; 
            i++;
        }
        if (nr_connections_to_remote == 0) 
        {
            return 2;
        }
        else if (fully_utilized)
        {
            return 3;
        }
        else
        {
            return 4;
        }
    }

    /**
     * Logs a plain line to stdout (if enabled) and to the trace.
     * 
     * @param str
     */
    public void traceLog(String str)
    {
        if ((trace_level & TraceLevel.STDOUT) != 0)
        {
            System.out.println(new DateTime().get("mm:ss.SSS") + " " + str);
        }
        try
        {
            if(trace != null)
            {
                trace.log(str);
            }
        }
        catch(Throwable e)
        {
            EventRecorder.recordEvent(e);
        }
    }

    /**
     * map that contains saps associated
     * with specific hsm's
     * @param hsm_config
     */
    private synchronized void createSapsForHsms(HsmConfiguration[] hsm_config)
    {
        for (int i = 0; i < hsm_config.length; i++)
        {
            HsmConfiguration hsm_configuration = hsm_config[i];
            SapAndFactoryPair pair;
            try
            {
                pair = createNewSapInstance(hsm_configuration);
                dict_saps.put(hsm_configuration.getSapName(), pair);
            }
            catch(Throwable e)
            {
                AEventRecord event = new NodeErrorCreatingSap();
                event.addContext(new SapContext(hsm_configuration.getSapName()));
                event.addContext(new ExceptionContext(e));
                EventRecorder.recordEvent(event);
            }
        }

        for (int i = 0; i < hsm_config.length; i++)
        {
            SapAndFactoryPair pair = 
                (SapAndFactoryPair)dict_saps.get(hsm_config[i].getSapName());
            if(pair != null)
            {
                pair.sap.start();
            }
        }
    }

    /**
     * Reads exactly one row for app_name from the crypto_services_get procedure and fills the
     * runtime settings. Zero values are replaced by defaults: service timeout 1000 ms, suspend
     * queue 3, short 2000 ms, long 5000 ms, manual 120000 ms. No row and more than one row both
     * raise XCryptoConfigError.
     */
    private void retrieveAppConfiguration()
        throws
            SQLException,
            XBelvidor
    {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        int level = 0;

        try
        {
            conn = JdbcUtils.getConnection();
            stmt = conn.prepareCall("{call crypto_services_get (?)}");
            stmt.setString(1, app_name);
			rs = stmt.executeQuery();
			
            if (!rs.next())
            {
                throw new XCryptoConfigError(
                        "'" + app_name + "' is not configured as an HSM Load Balancer.");
            }
            hsm_type = rs.getString(1);
            local_ip = rs.getString(2);
            String ip_port = rs.getString(3);
            String params  = rs.getString(4);
            hsm_group = rs.getString(5);
            service_timeout_period  = rs.getInt(6);
            max_suspend_queue_size  = rs.getInt(7);
            short_timeout_period = rs.getInt(8);
            long_timeout_period = rs.getInt(9);
            manual_timeout_period = rs.getInt(10);
            // Stored in seconds and converted here, so 30 becomes 30000 ms.
            poll_period = rs.getInt(11) * 1000;
            crypto_factory_identifier  = rs.getString(12);
            is_active  = rs.getInt(13) != 0;
            if (service_timeout_period == 0)
            {
                service_timeout_period = DEFAULT_SERVICE_QUEUE_TIMEOUT_VALUE_IN_MS;
            }
            if (max_suspend_queue_size == 0)
            {
                max_suspend_queue_size = 3;
            }
            if (short_timeout_period == 0)
            {
                short_timeout_period  = 2000;
            }
            if (long_timeout_period == 0)
            {
                long_timeout_period  = 5000;
            }
            if (manual_timeout_period == 0)
            {
                manual_timeout_period  = 120000;
            }
            if (max_req_timeouts_per_connection == 0)
            {
                max_req_timeouts_per_connection  = 3;
            }
            // A non-numeric port fails here with NumberFormatException before any sap is created.
            local_port = Integer.parseInt(ip_port);

            if (params != null)
            {
                // trace lvl is passed as an extended param
                String[] param  = Convert.splitParams(params) ;
                // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x45" is
                // accepted; masking to six bits then gives 0x45 & 0x3F = 0x05.
                level = Integer.decode(param[0]).intValue();
                // keep only the six defined trace bits
                level &= ((1 << 6) - 1);
            }

            // Called even when params is null, leaving level 0 and tracing off.
            setTraceLevel(level);

            if (rs.next())
            {
                throw new XCryptoConfigError(
                        "'" + app_name + "' is not a unique HSM Load Balancer.");
            }

            JdbcUtils.commitAndClose(conn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup(conn, stmt, rs);
        }
    }

    /**
     * A client request waiting in suspend_queue for a free HSM slot, together with the client to
     * answer.
     */
    class SuspendedRequest
    {
        public IHsmMessage request = null;
        public ClientConnection received_from = null;
        public SuspendedRequest(IHsmMessage req, ClientConnection click_conn) 
        {
            request = req;
            received_from = click_conn;
        }
    }

    /**
     * Bookkeeping for a request in outstanding_req. A null received_from marks a poll or setup
     * command that the load balancer itself issued, which changes how responses and timeouts are
     * handled.
     */
    class SentRequest
    {
        public String key = null;
        public IHsmMessage request = null;
        public ClientConnection received_from = null;
        public HsmConnection sent_to = null;
        public long sent_time = -1;
        /**
         * Set while a multi-part response is still arriving, so intermediate parts do not release
         * the HSM slot.
         */
        public boolean is_dummy_send = false;
        public SentRequest(
                String key, 
                IHsmMessage req,
                ClientConnection received_from,
                HsmConnection sent_to)
        {
            this.key = key;
            this.request = req;
            this.received_from = received_from;
            this.sent_to = sent_to;
            sent_time = System.currentTimeMillis();
        }
    }

    /**
     * Makes every routing decision: choosing an HSM, suspending, and handling responses,
     * expirations, connects and disconnects. Its constructor creates both timed tables that the
     * outer class shares.
     */
    class Sequencer
    {
        private long last_enqueued_id;

        /**
         * Takes the exclusive lock. A slot is reserved only when nothing is suspended, so a new
         * request never overtakes queued ones. The lock is released before any send or reply, and
         * release_lock makes sure the finally block releases it only when it is still held.
         */
        void routeRequest(IHsmMessage req, ClientConnection client_conn)
            throws XBelvidor
        {
            boolean release_lock = false;

            try
            {
                hsms_mutex.getExclusiveLock();
                release_lock = true;
                HsmConnection hsm_conn = null;

                if (suspend_queue.isEmpty()) // optimisation
                {
                    hsm_conn = reserveMsgSlot();
                }
                
                if (hsm_conn != null)
                {
                    hsms_mutex.releaseExclusiveLock();
                    release_lock = false;
                    sendToHsm(hsm_conn, req, client_conn);
                }
                else if (suspend_queue.size() < max_suspend_queue_size)
                {
                    String key = newEnqueueId();

                    suspend_queue.put(key, new SuspendedRequest(req, client_conn));

                    if (trace.isTracing() && (trace_level & TraceLevel.MAXIMUM) != 0)
                    {
	                    traceLog(Thread.currentThread().getName() 
		                    + "   >#   " 
		                    + key + hsmSummary());
                    }

                    hsms_mutex.releaseExclusiveLock();
                    release_lock = false;

                    traceIf(TraceLevel.CLIENT_SIDE, 
                            "Request suspended (key = " 
                            + key + ")");
                }
                else
                {
                    hsms_mutex.releaseExclusiveLock();
                    release_lock = false;

                    IHsmMessage rsp = msg_factory.newCapacityErrorResponse(req);
                    sendToClient(client_conn.getEndpoint(), rsp, req);

                    // in order to cut down on tranlog event noise we will only 
                    // log a capacity error max once in 3 minutes 
                    long now = System.currentTimeMillis();
                    // The time is updated on every capacity error, so the event is logged only
                    // after a quiet gap of more than 180000 ms. Errors at 0 s and 100 s log once;
                    // a further error at 290 s logs again.
                    if(time_of_last_capacity_error < now - (1000 * 60 * 3))
                    {
                        // log to tranlog
                        String[] params = { app_name };
                        AEventRecord event = new HsmlbCapacityError(params);
                        EventRecorder.recordEvent(event);
                    }
                    time_of_last_capacity_error = System.currentTimeMillis();
                }

            }
            finally
            {
                if (release_lock)
                {
                    hsms_mutex.releaseExclusiveLock();
                }
            }
        }

        /**
         * Under the shared lock, marks the connection connected and, when that changes its state,
         * records the event. It sends the setup command when the owning HSM has status 1, then
         * offers the new capacity to suspended requests.
         */
        void hsmConnected(HsmConnection hsm_conn, IEndpoint ep)
            throws XBelvidor
        {
            try
            {
                hsms_mutex.getSharedLock();

                if (hsm_conn.setConnected(ep))
                {
                    AEventRecord event = new HsmlbNodeConnected();
                    event.addContext(new EndpointContext(ep));
                    event.addContext(new SapContext(hsm_conn.getSapName()));
                    EventRecorder.recordEvent(event);
                    String hsm_name = hsm_conn.getSapName() + " at " + ep.getRemoteAddress();
                    traceIf(TraceLevel.ANY,
                            "Connected to " + hsm_name); 
                    // status 1: the HSM still needs its setup command
                    if (hsm_conn.owner.getStatus() == 1)
                    {
                        try
                        {
                            IHsmMessage setup_msg = msg_factory.newRequest(hsm_conn.owner.getSetupCmd());
                            // The null client makes routeResponse treat the reply as a setup
                            // response and judge it with isSuccessfulSetupResponse.
                            sequencer.sendToHsm(hsm_conn, setup_msg, null);
                        }
                        catch (XBelvidor x)
                        {
                            // A setup command that cannot be built or sent is rethrown with the
                            // command text attached.
                            throw new XSetupCommandFailure(x, hsm_conn.owner.getSetupCmd());
                        }
                    }
                }

                serviceSuspendQueue();
            }
            finally
            {
                hsms_mutex.releaseSharedLock();
            }
        }

        /**
         * Reads short_timeout_period and service_timeout_period, so it must run after
         * retrieveAppConfiguration. short_timeout_period is only the table default; sendToHsm
         * passes its own timeout per entry.
         */
        Sequencer()
        {
            outstanding_req = 
                new TimedHashtable(app_queue, short_timeout_period);
            suspend_queue = 
                new TimedHashtable(app_queue, service_timeout_period);
            last_enqueued_id = 0;
        }

        // Keys starting with LBQ_prefix belong to suspended requests,
        // all others to requests sent to an HSM
        void processExpiredRequest(TimedHashtable.Element element)
            throws XBelvidor
        {
            String key = (String)element.key;
            // LBQ keys come from newEnqueueId, so this entry expired in suspend_queue: the request
            // never reached an HSM and the client gets a capacity error.
            if (key.startsWith(LBQ_prefix))
            {
                SuspendedRequest susp_req = (SuspendedRequest)element.value;

                if (trace.isTracing())
                {
                    if ((trace_level & TraceLevel.MAXIMUM) != 0)
                    {
	                    traceLog(Thread.currentThread().getName() 
		                    + "\t @#\t" 
		                    + hsmSummary());
                    }
                    traceIf(TraceLevel.CLIENT_SIDE, 
                            "Suspended request " 
                            + key 
                            + " timed out.");
                }

                IHsmMessage rsp = msg_factory.newCapacityErrorResponse(susp_req.request);
                sendToClient(susp_req.received_from.getEndpoint(), rsp, susp_req.request);
            }
            else
            {
                SentRequest sent_req = (SentRequest)element.value;

                if (trace.isTracing())
                {
                    if ((trace_level & TraceLevel.MAXIMUM) != 0)
                    {
	                    traceLog(Thread.currentThread().getName() 
		                    + " \t|@  " 
		                    + hsmSummary() 
	                        + " " 
	                        + element.key);
                    }

                    traceIf(TraceLevel.HSM_SIDE, 
                            "Request to " 
                            + sent_req.sent_to.getRemoteAddress() 
                            + " timed out."); 
                }

                try
                {
                    hsms_mutex.getSharedLock();
                    // The expired request frees its slot and is ticked off as failed.
                    sent_req.sent_to.tickOffResponse(false);
                }
                finally
                {
                    hsms_mutex.releaseSharedLock();
                }

                // A timed-out internal command counts as a lost HSM, so the connection is
                // disconnected.
                if (sent_req.received_from == null) // was a poll cmd
                {
                    hsmDisconnected(
                            sent_req.sent_to, 
                            new XCryptoCommsFailure("Poll request timed out"));
                }
                else // was a client request
                {
                    // A timeout reply goes only to a client that is still connected.
                    if (sent_req.received_from.isConnected() )
                    {
                        IHsmMessage rsp = msg_factory.newTimeoutResponse(sent_req.request);
                        sendToClient(sent_req.received_from.getEndpoint(), rsp, sent_req.request);
                    }

                    sent_req.sent_to.processRequestTimeout();
                    // With the default limit of 3, the third consecutive timeout on the same
                    // connection disconnects it.
                    if (sent_req.sent_to.getConsecutiveRequestTimeouts() >= max_req_timeouts_per_connection)
                    {
                        String detail = sent_req.sent_to.getConsecutiveRequestTimeouts()
                                            + " consecutive request timeouts on connection ";
                        if (sent_req.sent_to.endpoint != null)
                            detail = detail + sent_req.sent_to.endpoint.getRemoteAddress();
                        else
                            detail = detail + "[unknown]";
                            
                        detail = detail + ".  Connection will be dropped.";

                        hsmDisconnected(
                            sent_req.sent_to, 
                            new XCryptoCommsFailure(detail));
                    }
                    // The slot freed by the timeout may serve the oldest suspended request.
                    serviceSuspendQueue();
                }
            }
        }

        /**
         * Forwards the response to the client first and keeps any send failure, so slot
         * bookkeeping still happens before the failure is rethrown. A null sent_req means a late
         * or unmatched response and is recorded as HsmlbLateResponse.
         */
        void routeResponse(IHsmMessage rsp, SentRequest sent_req) 
            throws XBelvidor
        {
            XBelvidor send_to_client_exception = null;

            try
            {
                if (sent_req != null && 
                    sent_req.received_from != null && 
                    sent_req.received_from.isConnected())
                {
                    sendToClient(sent_req.received_from.getEndpoint(), rsp, sent_req.request);
                }
            }
            catch (XBelvidor e)
            {
                send_to_client_exception = e;
            }

            // Dummy parts of a multi-part response skip bookkeeping entirely; the slot stays
            // reserved until the final part.
            boolean is_dummy_send = sent_req != null && sent_req.is_dummy_send;

            if (!is_dummy_send)
            {
                try
                {
                    hsms_mutex.getSharedLock();

                    if (sent_req != null)
                    {
                        if(sent_req.received_from != null)
                        {
                            sent_req.sent_to.tickOffResponse(true);
                        }
                        else
                        {
                            // For internal commands, owner status 1 means the response belongs to
                            // the setup command; otherwise it is judged as a poll response.
                            if(sent_req.sent_to.owner.getStatus() == 1)
                            {
                                // we are dealing with a response to a setup command
                                sent_req.sent_to.tickOffResponse(msg_factory.isSuccessfulSetupResponse(rsp));
                            }
                            else
                            {
                                // we are dealing with a response to a poll command
                                sent_req.sent_to.tickOffResponse(msg_factory.isSuccessfulPollResponse(rsp));
                            }
                        }
                        // The slot just released may take the oldest suspended request.
                        serviceSuspendQueue();
                    }
                    else 
                    {
                        if(trace.isTracing())
                        {
                            traceIf(TraceLevel.CLIENT_SIDE, 
                                    "Can not route response since the details "
                                    + "are no longer in the timed hashtable. "
                                    + "If this is a poll response, it will "
                                    + "have no impact on client processing "
                                    + "but may indicate a problem with the "
                                    + "message received from the HSM.");
                        }
                        AEventRecord event = new HsmlbLateResponse(
                            new String[] { app_name }, rsp.toMsg());
                        EventRecorder.recordEvent(event);
                    }
                }
                finally
                {
                    hsms_mutex.releaseSharedLock();
                }
            }

            if (send_to_client_exception != null)
            {
                throw send_to_client_exception;
            }
        }

        /*
         * Take care to verify synchronisation state before calling this method
         */
        private void sendToHsm(
            HsmConnection hsm_conn, 
            IHsmMessage request, 
            ClientConnection reply_on)
            throws XBelvidor
        {
            // setKey may write a token into the request, so toMsg is called after it to serialise
            // the keyed form.
            String msg_id = msg_factory.setKey(request);
            byte[] data = request.toMsg();

            if (msg_id == null)
            {
                /*
                 * No token links the request 
                 * to its response, so the 
                 * connection id is used as key.
                 */
                msg_id = Integer.toString(hsm_conn.getId());
            }

            if (trace.isTracing())
            {
                if ((trace_level & TraceLevel.MAXIMUM) != 0)
                {
	                traceLog(Thread.currentThread().getName() 
	                    + "    |-->"
	                    + hsmSummary() 
	                    + " (key=" 
	                    + msg_id
	                    + ")");
                }

	            Object obj_to_trace = null;
	            byte[] binary_data = null;
	            String cmd = "??"; 
	            Throwable exception = null;
	            try
	            {
	                IHsmMessage trace_msg = determineReqStyle(request, TraceLevel.HSM_SIDE);
	                obj_to_trace = trace_msg;
	                binary_data = data;
	                if (trace_msg instanceof StreamMessage)
	                {
	                    binary_data = ((StreamMessage)trace_msg).getBinaryData();
	                }
	                // The command is taken from the request itself rather than from the detailed
	                // trace view.
	                cmd = request.getCommand();
		        }
		        catch (XBelvidor x)
		        {
		            if (obj_to_trace == null)
		            {
	                    String newline = System.getProperty("line.separator");
			            obj_to_trace = new StringBuffer()
			                               .append("The message could not be unpacked for tracing purposes but is being")
			                               .append(newline)
			                               .append("forwarded to the HSM. Please check subsequent trace file ")
	                                       .append("entries to")
	                                       .append(newline)
			                               .append("ascertain whether the message ")
			                               .append("was successfully processed by the")
			                               .append(newline)
			                               .append("HSM. ")
	                                       .append("Information about the cause of the failure is contained ")
	                                       .append("in")
	                                       .append(newline)
			                               .append("the exception stack trace below. The most ")
			                               .append("common cause of this")
			                               .append(newline)
			                               .append("failure is when the ")
			                               .append("length of the ZMK (KEK) in the current")
			                               .append(newline)
			                               .append("cryptographic operation does not correspond to the value ")
			                               .append("of the")
			                               .append(newline)
			                               .append("\"zmk_length\" HSM property in the ")
			                               .append("Hardware Security Module console.")
	                                       .toString();
			        }
			        exception = x;
		        }
	            traceIf(TraceLevel.HSM_SIDE, 
	                    "[" 
	                    + cmd 
	                    + "] Tx Request to: " 
	                    + hsm_conn.getSapName()
	                    + " at "
	                    + hsm_conn.getRemoteAddress(),
	                    obj_to_trace,
	                    binary_data,
	                    exception);
            }

            SentRequest sent_req 
                = new SentRequest(
                    msg_id,
                    request,
                    reply_on,
                    hsm_conn);
            long timout_value;
            // 1: long response time, 2: manual response
            switch(msg_factory.getCommandTimeCategory(request))
            {
                case 1:
                timout_value = long_timeout_period;
                break;
                
                case 2:
                timout_value = manual_timeout_period;
                break;
                
                default:
                timout_value = short_timeout_period;
                break;
            }
            outstanding_req.put(msg_id, sent_req, timout_value);
            hsm_conn.send(data);
        }


        /**
         * Polls each HSM with status 0 that has been idle longer than poll_period. For poll_period
         * 30000 ms and an HSM last used 40 s ago, a slot is reserved under the exclusive lock and
         * a poll is sent with no client, outside the lock. A failed poll is recorded as
         * HsmlbPollCmdFailure.
         */
        void pollIdleHsms()
        {
            HsmConfiguration[] hsms = the_hsms;
            for (int i = 0; i < hsms.length; i++)
            {
                HsmConfiguration hsm = hsms[i];

                // The cutoff is recomputed for each HSM, so it moves with the current time during
                // the loop.
                long cutoff_time = System.currentTimeMillis() - poll_period;

                if (hsm.getStatus() == 0 && 
                    hsm.getLastUsed() < cutoff_time) 
                {
                    HsmConnection hsm_conn = null;
                    try
                    {
                        hsms_mutex.getExclusiveLock();
                        hsm_conn = hsm.reserveConnectionSlot(dict_saps, dict_hsm_conns);
                    }
                    finally
                    {
                        hsms_mutex.releaseExclusiveLock();
                    }
                    // No poll is sent when reserveConnectionSlot returns null.
                    if (hsm_conn != null)
                    {
                        try
                        {
                            sequencer.sendToHsm(
                                hsm_conn,
                                msg_factory.newPollRequest(),
                                null);
                        }
                        catch (XBelvidor x)
                        {
                            AEventRecord event = new HsmlbPollCmdFailure();
                            event.addContext(new ExceptionContext(x));
                            EventRecorder.recordEvent(event);
                        }
                    }
                }
            }
        }

        /**
         * Synchronized so concurrent callers get distinct keys: "LBQ1", "LBQ2", and so on.
         */
        synchronized String newEnqueueId()
        {
            return LBQ_prefix + ++last_enqueued_id;
        }

        /**
         * Callers must hold the exclusive lock. Among HSMs with status 0, a higher priority wins
         * if its utilisation is not 100. At equal priority, lower utilisation wins, then the older
         * last use. For A(priority 2, 100%), B(1, 50%) and C(1, 20%), A is skipped, B is taken,
         * then C replaces B. Returns null when nothing qualifies or the chosen HSM has no free
         * slot.
         */
        private HsmConnection reserveMsgSlot()
        {
            int min_utilization = 100;
            int highest_priority = -1;
            long last_used = Long.MAX_VALUE;
            HsmConfiguration selected_hsm = null;
            HsmConfiguration[] hsms = the_hsms;

            for (int i = 0; i < hsms.length; i++)
            {
                HsmConfiguration hsm = hsms[i];
                // status 0: HSM is available
                if (hsm.getStatus() == 0)
                {
                    int hsm_utilization = hsm.getUtilization();
                    int hsm_priority = hsm.getPriority();
                    if (hsm_priority > highest_priority)
                    {
                        if (hsm_utilization != 100)
                        {
                            highest_priority = hsm_priority;
                            last_used = hsm.getLastUsed();
                            selected_hsm = hsm;
                            min_utilization = hsm_utilization;
                        }
                    }
                    else if (hsm_priority == highest_priority)
                    {
                        if (hsm_utilization < min_utilization 
                            ||
                            (hsm_utilization == min_utilization
                                && hsm.getLastUsed() < last_used))
                        {
                            last_used = hsm.getLastUsed();
                            selected_hsm = hsm;
                            min_utilization = hsm_utilization;
                        }
                    }
                }
            }
            if (selected_hsm == null)
            {
                return null;
            }
            else
            {
                return 
                    selected_hsm.reserveConnectionSlot(dict_saps, dict_hsm_conns);
            }
        }

        /**
         * Moves at most one suspended request, the oldest, to an HSM. Both the exclusive lock and
         * the suspend_queue monitor are held while picking it and reserving a slot; the entry is
         * removed only when a slot was reserved. The send then happens outside the hsms_mutex
         * locks.
         */
        private void serviceSuspendQueue() 
            throws XBelvidor
        {
            SuspendedRequest susp_req = null;
            String key = null;
            boolean release_lock  = false;
            HsmConnection hsm_conn = null;
            try
            {
                hsms_mutex.getExclusiveLock();
                release_lock = true;
                synchronized (suspend_queue)

                {
                    if (suspend_queue.isEmpty()) // redundant but efficient
                    {
                        hsms_mutex.releaseExclusiveLock();
                        release_lock = false;
                        return;
                    }
    
                    TimedHashtable.Element elmnt = suspend_queue.getOldest();
                    if (elmnt != null && elmnt.value != null)
                    {
                        susp_req = (SuspendedRequest)elmnt.value;
                        key = (String)elmnt.key;
	                    hsm_conn = reserveMsgSlot();
                    }
                    hsms_mutex.releaseExclusiveLock();
                    release_lock = false;
                    
                    if (hsm_conn == null)
                    {
                        susp_req = null;
                    }
                    else                        // the pseudo two-phase commit: if the put to the HSM
                                                // fails, the request is already dequeued!
                    {
                        // Removing here, before the send, means a failing send loses the request
                        // rather than retrying it.
                        suspend_queue.removeOldest();
                    }
                }
            }
            finally
            {
                if (release_lock)
                {
                    hsms_mutex.releaseExclusiveLock();
                }
            }
            if (susp_req != null)
            {
                if (trace.isTracing())
                {
                    if ((trace_level & TraceLevel.MAXIMUM) != 0)
                    {
	                    traceLog(Thread.currentThread().getName() 
	                             + "    #>  "
	                             + key 
	                             + hsmSummary());
                    }
                    traceIf(TraceLevel.HSM_SIDE, 
                            "Request " 
                            + key
                            + " retrieved from suspend queue");
                }
                if (hsm_conn == null)
                {
                    IHsmMessage rsp = msg_factory.newCapacityErrorResponse(susp_req.request);
                    sendToClient(susp_req.received_from.getEndpoint(), rsp, susp_req.request);
                }
                sendToHsm(hsm_conn, susp_req.request, susp_req.received_from);
            }
        }

// this method is called from many different threads. 
        void hsmDisconnected(HsmConnection hsm_conn, Throwable exception)
        {
            boolean recorded_event = false;

            if(hsm_conn == null) // not in the hashtable so record and return
            {
                AEventRecord event = new HsmlbUnknownHsmDisconnected();
                if (exception != null)
                {
                    event.addContext(new ExceptionContext(exception));
                }

                EventRecorder.recordEvent(event);
                recorded_event = true;
            }
            else
            {
		        String hsm_name = hsm_conn.getSapName() 
		                          + " at " + hsm_conn.getRemoteAddress();
	            try
	            {

	                hsms_mutex.getSharedLock();
	
	                // The state is read before setDisconnected changes it, to tell a live
	                // connection from one that failed while connecting.
	                boolean was_connected = hsm_conn.isConnected();
                    
	                if (hsm_conn.setDisconnected(exception))
	                {
	                    if (was_connected)
	                    {
		                    AEventRecord event = new HsmlbNodeDisconnected();
		                    event.addContext(new HsmContext(hsm_name));
		                    if (exception != null)
		                    {
		                        event.addContext(new ExceptionContext(exception));
		                    }
	                        EventRecorder.recordEvent(event);
	                        recorded_event = true;
	
	                        traceIf(TraceLevel.ANY,
	                            "Disconnected from " + hsm_name);
	        	        hsm_conn.activateConnection(dict_saps, dict_hsm_conns);
	                    }
	                    else // was in CONNECTING STATE
	                    {
	                        hsm_conn.startReconnectTimer(app_queue, LoadManager.this);
	                    }
	                }
	            }
	            finally
	            {
	                hsms_mutex.releaseSharedLock();
	            }
            }

            if (!recorded_event && exception != null)
            {
                EventRecorder.recordEvent(exception);
            }
        }
    }
    
}
