package belvidor.core.scope;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.ScopeClientDisconnected;
import belvidor.core.eventrecorder.events.ScopeClientQueueDiscarded;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSap;
import belvidor.core.scope.eventhandler.ControlEventHandler;
import belvidor.core.scope.eventhandler.RealtimeViewableEventHandler;
import belvidor.core.scope.events.RealtimeViewableEvent;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

public class Publisher extends Processor {
	/**
	 * Is this publisher connected to it's endpoint?
	 */
	private volatile boolean is_connected = false;

	/**
	 * Is this publisher trying to establish connection to it's endpoint?
	 */
	private volatile boolean is_connecting = false;

	/**
	 * Tally of how many failures we have encountered. We reset this when we
	 * manage to connect again.
	 */
	private volatile int nr_disconnect_errors_logged = 0;

	/**
	 * Scope port.
	 */
	private int postview_port = 0;

	/**
	 * IP address of Scope host.
	 */
	private String postview_ip_address = null;

	/**
	 * The client sap.
	 */
	private TcpClientSap publisher_sap = null;

	/**
	 * The endpoint of communications.
	 */
	private IEndpoint endpoint = null;

	/**
	 * Handler for RealtimeViewableEvent
	 */
	private RealtimeViewableEventHandler realtime_viewable_event_handler = new RealtimeViewableEventHandler(this);

	/**
	 * Handler for Sap DataEvent. This event will be a view event from Scope.
	 */
	private ControlEventHandler control_event_handler = new ControlEventHandler(this);

	/**
	 * The name of the client Sap.
	 */
	private static String publisher_sap_name = "PublisherSap";

	/**
	 * Maximum length of queue before discarding messages. This is to prevent
	 * memory overflows.
	 */
	private static int publisher_max_queue_size = SystemProperties.getAsInt("belvidor.core.scope.max_client_queue_size", 1000);

	/**
	 * Reconnect interval in milliseconds.
	 */
	private static int reconnect_interval = SystemProperties.getAsInt("belvidor.core.scope.reconnect_interval_seconds", 5) * 1000; // 5
																																															// seconds
																																															// by
																																															// default

	/**
	 * Once we reach this number of errors then we begin to log the error less
	 * often. This will prevent logs running full of multiple iterations of the
	 * same error.
	 */
	private static int disconnect_reporting_threshold = SystemProperties.getAsInt("belvidor.core.scope.disconnect_reporting_threshold", 5);

	/**
	 * Once the threshold has been reached, the error is logged every 'n'th
	 * time. e.g. if this number were 120, it would be logged every 120th time.
	 */
	private static int disconnect_reporting_interval = SystemProperties.getAsInt("belvidor.core.scope.disconnect_reporting_interval", 10);

	/**
	 * Public constructor creates this object and starts it
	 */
	public Publisher() {
		// The base Object Controller holds all incoming messages
		super(new Queue());

		// Name and daemon flag must be set before start() below; as a daemon this thread does not
		// keep the JVM alive on its own.
		super.setName("Scope Publisher Processor");
		this.setDaemon(true);

		// Must run before connect(), which reads the host and port loaded here.
		this.init();

		// Create the PublisherSap
		createClientSap();

		// Connect and set up a timer
		connect();
		// The timer posts to this processor's queue, and each Timer.Event re-arms it in
		// processTimerEvent, so attempts repeat every reconnect_interval (default 5 * 1000 = 5000
		// ms).
		startReconnectTimer();

		// Start the Processor
		this.start();

	}

	/**
	 * Is this publisher currently connected to it's endpoint?
	 * 
	 * @return Connectedness status.
	 */
	public synchronized boolean isConnected() {
		return this.is_connected;
	}

	/**
	 * Try to reconnect to the endpoint.
	 */
	public synchronized void connect() {
		// Only one attempt at a time: is_connecting is cleared only by a ConnectEvent or
		// DisconnectEvent, so timer ticks start no new attempt until one of those arrives.
		if (!is_connecting && !is_connected) {
			IClientEndpoint client_endpoint = this.publisher_sap.getEndpoint(this.postview_ip_address, this.postview_port);
			client_endpoint.connect();
			this.is_connecting = true;
		}
	}

	/**
	 * Create a new publisher client SAP.
	 */
	private void createClientSap() {
		// pass in the common Queue, which results in common processing with all
		// other events
		publisher_sap = new TcpClientSap(publisher_sap_name, getQueue(), null);

		// The SAP shares this processor's queue, so its connect, disconnect and data events are
		// handled by processEvent on this processor's thread.
		publisher_sap.start(); // will start the listen thread

	}

	/**
	 * Process events on this Processor.
	 * 
	 * @param event
	 *            what event have you received?
	 * @return whether the event was handled
	 */
	public boolean processEvent(Object event) {
		try {
			if (event instanceof RealtimeViewableEvent) { // This is a postview
				// viewable event, thus
				// it must be sent to
				// the subscriber
				this.realtime_viewable_event_handler.process(event);
				return true;
			}

			if (event instanceof Sap.DataEvent) {
				Sap.DataEvent data_event = (Sap.DataEvent) event;
				// a data event carrying a control message goes to the ControlEventHandler
				if (MessagePacker.isControlEvent(data_event.data)) {
					this.control_event_handler.process(data_event);
				}
				// Data events that are not control messages are consumed as well.
				return true;
			}

			if (event instanceof Sap.ConnectEvent) { // We've managed to
				// connect, store the
				// endpoint
				return processConnectEvent((Sap.ConnectEvent) event);
			}

			if (event instanceof Sap.DisconnectEvent) { // We've lost the
				// connect, log an error
				// and clean up
				return processDisconnectEvent((Sap.DisconnectEvent) event);
			}

			if (event instanceof Timer.Event) {
				return processTimerEvent((Timer.Event) event);
			}

		} catch (Throwable ex) {
			// Any failure in a handler is recorded and the event is reported unhandled.
			EventRecorder.recordEvent(ex);
		}
		return false;
	}

	/**
	 * A timer event has been received. In this case we should try reconnect.
	 * We should also set up the timer again.
	 * 
	 * @param event
	 *            an expiry event object
	 * @return should the caller dispose of this event?
	 */
	public boolean processTimerEvent(Timer.Event event) {
		// Re-armed before connecting, so a connect() that throws still leaves the next retry
		// scheduled.
		startReconnectTimer(); // Set a new timer interval again
		connect(); // Try to reconnect
		return true;
	}

	/**
	 * Called whenever the client connected to the server.
	 */
	public synchronized boolean processConnectEvent(Sap.ConnectEvent event) {
		is_connected = true;
		is_connecting = false;
		this.endpoint = event.endpoint;
		// Clear the disconnected error tally
		nr_disconnect_errors_logged = 0;
		return true;
	}

	/**
	 * Called whenever the client that was connected has disconnected.
	 */
	public boolean processDisconnectEvent(Sap.DisconnectEvent event) {
		// Clean up
		cleanupAfterDisconnect();

		// Report the problem ( the server has gone down, but will come back
		// up).
		// Only report overy 'n'th error.
		nr_disconnect_errors_logged++;

		// If we haven't reached the reporting threshold yet, report normally.
		if (nr_disconnect_errors_logged < disconnect_reporting_threshold || nr_disconnect_errors_logged % disconnect_reporting_interval == 0) {
			// With the defaults (threshold 5, interval 10), disconnects 1-4 are logged, 5 is
			// logged with the notice below, then only 10, 20, 30 and so on. If the interval
			// divides the threshold, this branch takes the threshold count and the notice is never
			// logged.
			EventRecorder.recordEvent(new ScopeClientDisconnected(new AContext[] { new ExceptionContext(event.exception) },
					new String[] { Integer.toString(reconnect_interval), Integer.toString(nr_disconnect_errors_logged) }));

			// We've reached a report threshold. From now on we log every n'th
			// instance of the exception
		} else if (nr_disconnect_errors_logged == disconnect_reporting_threshold) {
			EventRecorder.recordEvent(new ScopeClientDisconnected(new AContext[] { new ExceptionContext(event.exception) },
					new String[] { Integer.toString(reconnect_interval), Integer.toString(nr_disconnect_errors_logged),
							"From now on this exception will be logged only after every " + disconnect_reporting_interval + " consecutive disconnects." }));
		}

		return true;
	}

	/**
	 * Start the timer.
	 */
	protected void startReconnectTimer() {
		new Timer(getQueue(), reconnect_interval, "RECONNECT");
	}

	/**
	 * Clean up the handler and all it's members.
	 */
	private synchronized void cleanupAfterDisconnect() {
		this.is_connecting = false;
		this.is_connected = false;
		this.endpoint = null;
		// Shorthand entries built for the lost connection are dropped so they are not reused on
		// the next one.
		RealtimeViewManager.getInstance().getShorthand().clear();
	}

	/**
	 * Send a byte array to the subscriber
	 * 
	 * @param data
	 *            a byte array of data which is to be sent
	 */
	public synchronized void sendMessage(byte[] data) {
		if (is_connected) {
			// endpoint is set and cleared under this same lock together with is_connected, so it
			// is non-null here. When not connected, the data is dropped.
			this.endpoint.send(data);
		}
	}

	/***
	 * Force disconnection of this publisher.
	 */
	public void forceDisconnection() {
		IEndpoint connected_endpoint = null;
		synchronized (this) {
			// Only the read is locked; close() runs outside the lock. If there is no endpoint,
			// nothing is closed or cleaned up.
			connected_endpoint = this.endpoint;
		}
		if (connected_endpoint != null) {
			connected_endpoint.close();
			cleanupAfterDisconnect();
		}
	}

	/**
	 * Configure this object.
	 */
	private void init() {
		loadConfiguration();
	}

	/**
	 * Pipes a RealtimeViewableEvent into the SAP buffer.
	 * 
	 * @param e
	 *            A RealtimeViewableEvent
	 */
	public void sendEvent(RealtimeViewableEvent e) {
		if (getQueue().size() >= publisher_max_queue_size) {
			// The new event is dropped; events already queued, including timer, connect and
			// disconnect events, are kept.
			// we log an error that this has happened
			EventRecorder
					.recordEvent(new ScopeClientQueueDiscarded(new Object[] { Integer.toString(publisher_max_queue_size) }));
			return;
		}
		getQueue().append(e);
	}

	/**
	 * Load configuration from the system properties. The following parameters
	 * are read:<br>
	 * belvidor.core.scope.port<br>
	 * belvidor.core.scope.host<br>
	 */
	private synchronized void loadConfiguration() {
		// Defaults are localhost and port 49999.
		this.postview_ip_address = SystemProperties.getAsString("belvidor.core.scope.host", "localhost");
		this.postview_port = SystemProperties.getAsInt("belvidor.core.scope.port", 49999);

	}
}
