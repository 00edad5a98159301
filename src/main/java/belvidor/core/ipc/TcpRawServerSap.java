package belvidor.core.ipc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Queue;

/**
 * Implementation of a raw server SAP over TCP/IP.
 */
public class TcpRawServerSap extends ServerSap {
	private ServerSocket socket;

	private String ip_address;

	private int port_nr;

	private boolean async = false;

	private boolean enable_keep_alives = false;

	private static Boolean set_keep_alives_method_exists = null;

	/**
	 * True from start until the listener thread's Notify. close waits while it is set.
	 */
	private boolean thread_running = false;

	/**
	 * Once set, the accept loop stops, errors are no longer reported, and further close calls
	 * return at once.
	 */
	private boolean closing = false;

	private Class[] filter_classes = null;

	private static Class socket_class_cache;

	protected synchronized boolean setKeepAliveMethodExists() {
		if (set_keep_alives_method_exists == null)
		{
			// Looked up reflectively, since setKeepAlive may not exist on older JVMs.
			Class socket_class = (socket_class_cache != null) ? socket_class_cache : (socket_class_cache = loadClass("java.net.Socket"));
			try
			{
				socket_class.getMethod("setKeepAlive", new Class[] { Boolean.TYPE });
				set_keep_alives_method_exists = Boolean.TRUE;
			}
			catch (NoSuchMethodException e)
			{
				set_keep_alives_method_exists = Boolean.FALSE;
			}
		}
		return set_keep_alives_method_exists.booleanValue();
	}

	/**
	 * Closing the listening socket makes the blocked accept in run fail. If the listener is
	 * running, close then waits until Notify signals that it has finished.
	 */
	public synchronized void close() {
		if (closing) {
			// already in the process of closing
			return;
		}
		closing = true;
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (Throwable e) {
				EventRecorder.recordEvent(e);
			}
		}
		if (thread_running) {
			try {
				// wait releases this monitor, which lets the listener thread enter the
				// synchronized Notify.
				wait();
			} catch (InterruptedException e) {
				EventRecorder.recordEvent(e);
			}
		}
		super.close();
	}

	/**
	 * Construct an IP server sap that listens on all IP interfaces.
	 * 
	 * @param description
	 *            Description for SAP (e.g. "Transaction endpoints"
	 * @param event_q
	 *            Event queue to which SAP events are to be sent.
	 * @param user_ref
	 *            Any reference to an object that the user would like to have
	 *            returned in reference to this SAP.
	 * @param secure
	 *            true iff client endpoints connecting to this SAP are required
	 *            to be secure endpoints. See allowEndpoint() for additional
	 *            details.
	 * @param max_nr_endpoints
	 *            Maximum number of concurrent endpoints that are allowed once
	 *            the SAP has been started.
	 * @param filter_classes
	 *            Filter classes for the endpoints. Specify "null" to
	 *            indicate that no filter classes should be used for endpoints.
	 * @param local_port_nr
	 *            Port on which the server SAP should listen for connection
	 *            requests (e.g. 21541).
	 */
	public TcpRawServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final Class[] filter_classes, final int local_port_nr) {
		this(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, null, local_port_nr, false, false);
	}

	/**
	 * Construct an IP server sap that listens on all IP interfaces.
	 * 
	 * @param description
	 *            Description for SAP (e.g. "Transaction endpoints"
	 * @param event_q
	 *            Event queue to which SAP events are to be sent.
	 * @param user_ref
	 *            Any reference to an object that the user would like to have
	 *            returned in reference to this SAP.
	 * @param secure
	 *            true iff client endpoints connecting to this SAP are required
	 *            to be secure endpoints. See allowEndpoint() for additional
	 *            details.
	 * @param max_nr_endpoints
	 *            Maximum number of concurrent endpoints that are allowed once
	 *            the SAP has been started.
	 * @param filter_classes
	 *            Filter classes for the endpoints. Specify "null" to
	 *            indicate that no filter classes should be used for endpoints.
	 * @param local_port_nr
	 *            Port on which the server SAP should listen for connection
	 *            requests (e.g. 21541).
	 */
	public TcpRawServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final Class[] filter_classes, final int local_port_nr, final boolean async, final boolean enable_keep_alives) {
		this(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, null, local_port_nr, async, enable_keep_alives);
	}

	/**
	 * Construct an IP server sap with ability to listen on the IP interface
	 * specified via "ip_address" only.
	 * 
	 * @param description
	 *            Description for SAP (e.g. "Transaction endpoints"
	 * @param event_q
	 *            Event queue to which SAP events are to be sent.
	 * @param user_ref
	 *            Any reference to an object that the user would like to have
	 *            returned in reference to this SAP.
	 * @param secure
	 *            true iff client endpoints connecting to this SAP are required
	 *            to be secure endpoints. See allowEndpoint() for additional
	 *            details.
	 * @param max_nr_endpoints
	 *            Maximum number of concurrent endpoints that are allowed once
	 *            the SAP has been started.
	 * @param filter_classes
	 *            Filter classes for the endpoints. Specify "null" to
	 *            indicate that no filter classes should be used for endpoints.
	 * @param ip_address
	 *            IP address of the IP interface that should be used for listen
	 *            ability. Note that this SAP (i.e a TCP server sap) will only
	 *            be able to process incoming connection requests over the
	 *            interface specified here. Set this argument to "null" to
	 *            listen on all available IP interfaces.
	 * @param local_port_nr
	 *            Port on which the server SAP should listen for connection
	 *            requests (e.g. 21541).
	 */
	public TcpRawServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final Class[] filter_classes, final String ip_address,
			final int local_port_nr) {
		this(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr, false, false);
	}

	/**
	 * Construct an IP server sap with ability to listen on the IP interface
	 * specified via "ip_address" only.
	 * 
	 * @param description
	 *            Description for SAP (e.g. "Transaction endpoints"
	 * @param event_q
	 *            Event queue to which SAP events are to be sent.
	 * @param user_ref
	 *            Any reference to an object that the user would like to have
	 *            returned in reference to this SAP.
	 * @param secure
	 *            true iff client endpoints connecting to this SAP are required
	 *            to be secure endpoints. See allowEndpoint() for additional
	 *            details.
	 * @param max_nr_endpoints
	 *            Maximum number of concurrent endpoints that are allowed once
	 *            the SAP has been started.
	 * @param filter_classes
	 *            Filter classes for the endpoints. Specify "null" to
	 *            indicate that no filter classes should be used for endpoints.
	 * @param ip_address
	 *            IP address of the IP interface that should be used for listen
	 *            ability. Note that this SAP (i.e a TCP server sap) will only
	 *            be able to process incoming connection requests over the
	 *            interface specified here. Set this argument to "null" to
	 *            listen on all available IP interfaces.
	 * @param local_port_nr
	 *            Port on which the server SAP should listen for connection
	 *            requests (e.g. 21541).
	 */
	public TcpRawServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final Class[] filter_classes, final String ip_address,
			final int local_port_nr, final boolean async, final boolean enable_keep_alives) {
		super(description, event_q, user_ref, secure, max_nr_endpoints);
		this.filter_classes = filter_classes;
		this.ip_address = ip_address;
		port_nr = local_port_nr;
		this.async = async;
		this.enable_keep_alives = enable_keep_alives;

		// Both the given filter classes and the default probe filters are registered at
		// construction.
		registerProbeFilters(this.filter_classes);
		registerDefaultProbeFilters();
	}

	/**
	 * Allow client endpoints from a given host (e.g. host name
	 * "myhost.example" or IP address "203.0.113.10"). Note that whenever
	 * anything other than an IP address is specified it is resolved to an IP
	 * address at the time of calling.
	 * 
	 * @param ip_address
	 *            The name of the host or IP address of the connecting host.
	 *            The IP address can be specified in various formats (e.g.
	 *            "myhost.example", "mainframe", "203.0.113.10").
	 * @return true iff successful
	 */
	public boolean allowEndpoint(String ip_address) {
		try
		{
			addSecureRemoteAddress(Inet.getIp(ip_address));
			return true;
		}
		catch (IOException x)
		{
			return false;
		}
	}

	/**
	 * Allow client endpoints from a given host (e.g. host name
	 * "myhost.example" or IP address "203.0.113.10") and a specific port
	 * number (e.g. 12345). Note that whenever anything other than an IP
	 * address is specified it is resolved to an IP address at the time of
	 * calling.
	 * 
	 * @param ip_address
	 *            The name of the host or IP address of the connecting host.
	 *            The IP address can be specified in various formats (e.g.
	 *            "myhost.example", "mainframe", "203.0.113.10").
	 * @param port_nr
	 *            Port number of the client.
	 * @return true iff successful
	 */
	public boolean allowEndpoint(String ip_address, int port_nr) {
		try
		{
			addSecureRemoteAddress(Inet.getIp(ip_address) + "," + port_nr);
			return true;
		}
		catch (IOException x)
		{
			return false;
		}
	}

	/**
	 * Runs when the listener exits. It drops all endpoints unless close was requested, then wakes
	 * close callers waiting on this monitor and clears thread_running.
	 */
	private synchronized void Notify() {
		if (closing == false) {
			disconnectAll();
		}
		this.notifyAll();
		thread_running = false;
	}

	/**
	 * Insert a filter at the application level, i.e. after all existing
	 * filters.
	 * 
	 * @param filter
	 *            A filter class. Endpoints will be created with objects of
	 *            this type inserted accordingly.
	 * @return true iff successful
	 */
	public boolean insertApplicationLevelFilter(final Class filter) {
		if (filter_classes == null) {
			filter_classes = new Class[] { filter };
			registerProbeFilter(filter);
			return true;
		}

		// A new array is built instead of changing the old one, so the array already passed to
		// existing endpoints stays the same. Only endpoints accepted later get the new filter. For
		// example, [A, B] becomes [A, B, F].
		Class[] temp = new Class[filter_classes.length + 1];
		System.arraycopy(filter_classes, 0, temp, 0, filter_classes.length);
		temp[filter_classes.length] = filter;
		filter_classes = temp;
		registerProbeFilter(filter);

		return true;
	}

	/**
	 * Insert a filter at the protocol level, i.e. before all existing
	 * filters.
	 * 
	 * @param filter
	 *            A filter class. Endpoints will be created with objects of
	 *            this type inserted accordingly.
	 * @return true iff successful
	 */
	public boolean insertProtocolLevelFilter(final Class filter) {
		if (filter_classes == null) {
			filter_classes = new Class[] { filter };
			registerProbeFilter(filter);
			return true;
		}

		Class[] temp = new Class[filter_classes.length + 1];
		// Existing filters shift up by one, so [A, B] becomes [F, A, B].
		System.arraycopy(filter_classes, 0, temp, 1, filter_classes.length);
		temp[0] = filter;
		filter_classes = temp;
		registerProbeFilter(filter);

		return true;
	}

	/**
	 * Test whether a given endpoint is to be considered a secure endpoint.
	 * 
	 * @param endpoint
	 *            The endpoint to test.
	 * @return true iff the endpoint should be accepted as a secure endpoint
	 *         connection.
	 */
	protected boolean isSecureEndpoint(final IServerEndpoint endpoint) {
		String secure_address = endpoint.getSecureRemoteAddress();
		int comma_idx = secure_address.indexOf(",");
		if (comma_idx == -1) {
			// secure address is a simple address (i.e. no port number stored)
			if (isSecureRemoteAddress(secure_address)) {
				return true;
			}
			if (isSecureRemoteAddress(secure_address + ",0")) {
				return true;
			}
			return false;
		}
		// secure address contains both IP address and port number
		// check simple address
		if (isSecureRemoteAddress(secure_address)) {
			return true;
		}
		String ip_address = secure_address.substring(0, comma_idx);
		// ok, doesn't match simple address, check all IP address and port
		// number configurations
		if (isSecureRemoteAddress(ip_address + ",0")) {
			return true;
		}
		// check just IP address without port number
		if (isSecureRemoteAddress(ip_address)) {
			return true;
		}
		return false;
	}

	/**
	 * Call this to start the SAP.
	 */
	public synchronized void start() {
		// Repeated start calls do not start a second listener.
		if (thread_running == false) {
			super.start();
			thread_running = true;
		}
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	public void run() {
		Thread.currentThread().setName("TcpRawServerSap server listener for SAP " + getDescription());
		// Registered before the listening socket is created.
		if (async || (enable_keep_alives && !setKeepAliveMethodExists())) {
			AsyncSocketImplFactory.registerServerSap();
		}
		try {
			try {
				synchronized (this) {
					// close may already have run before this thread got here. In that case no
					// socket is opened, but the finally block still runs Notify.
					if (closing) {
						return;
					}
					if (ip_address == null) {
						if (async || (enable_keep_alives && !setKeepAliveMethodExists())) {
							socket = new AsyncServerSocket(port_nr);
						} else {
							socket = new ServerSocket(port_nr);
						}
					} else {
						if (async || (enable_keep_alives && !setKeepAliveMethodExists())) {
							// 50 is the accept backlog.
							socket = new AsyncServerSocket(port_nr, 50, InetAddress.getByName(ip_address));
						} else {
							socket = new ServerSocket(port_nr, 50, InetAddress.getByName(ip_address));
						}
					}
				}
				Socket socket_new;
				while (true) {
					// accept fails once close has closed the socket. The closing check also drops
					// a connection accepted while close is in progress.
					socket_new = socket.accept();
					if (closing == true) {
						break;
					}
					if (async) {
						TcpAsyncRawServerEndpoint endpoint = new TcpAsyncRawServerEndpoint(this, filter_classes, socket_new, enable_keep_alives);
						// An endpoint that addEndpoint refuses is closed instead of started.
						if (addEndpoint(endpoint)) {
							endpoint.start();
						} else {
							endpoint.close();
						}
					} else {
						TcpRawServerEndpoint endpoint = new TcpRawServerEndpoint(this, filter_classes, socket_new, enable_keep_alives);
						if (addEndpoint(endpoint)) {
							endpoint.start();
						} else {
							endpoint.close();
						}
					}
				}
			} catch (Throwable t) {
				// Failures during a requested close are expected and not reported.
				if (closing == false) {
					sendErrorEvent(new XSocketFailure(this, t, ip_address, port_nr, null, -1).initCause(t));
				}
			}
		} finally {
			AsyncSocketImplFactory.deregisterServerSap();
			Notify();
			// An exit nobody requested, such as a bind failure, closes the SAP. Notify has already
			// cleared thread_running, so close does not wait.
			if (closing == false) {
				close();
			}
		}
	}
}
