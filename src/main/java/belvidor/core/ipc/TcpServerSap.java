package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Server SAP whose endpoints start with one filter class, EndpointFilterHeaderStreamBelvidor,
 * which is loaded by name.
 */
public class TcpServerSap extends TcpRawServerSap {
	/**
	 * Static initialisers run in source order, so endpointFilterHeaderStreamClass is still null
	 * here and gets its value from this expression. Its declaration below has no initializer, so
	 * it is not reset afterwards. If the class is not found, NoClassDefFoundError is thrown during
	 * class initialisation.
	 */
	private static Class[] filter_classes = {
			TcpServerSap.endpointFilterHeaderStreamClass != null ? TcpServerSap.endpointFilterHeaderStreamClass : (TcpServerSap.endpointFilterHeaderStreamClass = loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")) 
	};
	
	private static Class endpointFilterHeaderStreamClass;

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
	 * @param local_port_nr
	 *            Port on which the server SAP should listen for connection
	 *            requests (e.g. 21541).
	 */
	public TcpServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final int local_port_nr) {
		// All instances receive this one static array. The superclass builds a new array when a
		// filter is added to a non-empty list, so filters inserted on one SAP do not reach the
		// others.
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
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
	public TcpServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure, final int max_nr_endpoints, final String ip_address, final int local_port_nr) {
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
