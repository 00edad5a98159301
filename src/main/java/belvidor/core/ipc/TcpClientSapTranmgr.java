package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Endpoints filter through EndpointFilterHeaderStreamBelvidor, then EndpointFilterEchoServer,
 * both looked up by name at class initialization; a missing class fails initialization with
 * NoClassDefFoundError. The array order is the chain order.
 */
public class TcpClientSapTranmgr extends TcpRawClientSap {
	/**
	 * Filter classes used by endpoints of this Sap.
	 */
	private static Class[] filter_classes = new Class[] {TcpClientSapTranmgr.endpointFilterHeaderStreamBelvidorClass != null ? TcpClientSapTranmgr.endpointFilterHeaderStreamBelvidorClass : (endpointFilterHeaderStreamBelvidorClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")), TcpClientSapTranmgr.endpointFilterEchoServerClass != null ? TcpClientSapTranmgr.endpointFilterEchoServerClass : (endpointFilterEchoServerClass = classForName("belvidor.core.ipc.EndpointFilterEchoServer"))};

	/**
	 * Both fields are declared after the array but are still null when it reads them, so each
	 * lookup runs once.
	 */
	private static Class endpointFilterHeaderStreamBelvidorClass;

	private static Class endpointFilterEchoServerClass;

	public TcpClientSapTranmgr(String description, Queue event_q, Object user_ref) {
		super(description, event_q, user_ref, filter_classes);
	}

	public TcpClientSapTranmgr(String description, Queue event_q, Object user_ref, Ras ras) {
		super(description, event_q, user_ref, filter_classes, ras);
	}

	/**
	 * A null ip_address binds any local interface; local_port_nr 0 lets the system choose the
	 * port.
	 */
	public TcpClientSapTranmgr(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr) {
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr);
	}

	public TcpClientSapTranmgr(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr, Ras ras) {
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras);
	}

	/**
	 * Looks up a class by name, rethrowing a failure as NoClassDefFoundError.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
