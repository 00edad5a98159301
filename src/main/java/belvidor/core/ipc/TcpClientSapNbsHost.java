/*
 * Builds client Saps whose endpoints pass data through two filters: EndpointFilterTelnet first,
 * then EndpointFilterNbsHost. Both are resolved by name during class initialization and shared by
 * every instance. Each constructor hands the shared array to TcpRawClientSap, which registers the
 * filters and passes them to each endpoint it creates.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class TcpClientSapNbsHost extends TcpRawClientSap 
{
	/**
	 * Filter classes used by endpoints of this Sap.
	 */
	private static Class[] filter_classes = new Class[] {TcpClientSapNbsHost.endpointFilterTelnetClass != null ? TcpClientSapNbsHost.endpointFilterTelnetClass : (endpointFilterTelnetClass = classForName("belvidor.core.ipc.EndpointFilterTelnet")), TcpClientSapNbsHost.endpointFilterNbsHostClass != null ? TcpClientSapNbsHost.endpointFilterNbsHostClass : (endpointFilterNbsHostClass = classForName("belvidor.core.ipc.EndpointFilterNbsHost"))};

	/**
	 * This field is still null when the array initializer reads it, so Telnet is looked up first.
	 * If that lookup throws, the NbsHost lookup never runs.
	 */
	private static Class endpointFilterTelnetClass;

	private static Class endpointFilterNbsHostClass;

	/**
	 * With no interface address, the superclass receives null and port 0, so endpoints leave the
	 * local address unresolved.
	 */
	public TcpClientSapNbsHost(String description, Queue event_q, Object user_ref) {
		super(description, event_q, user_ref, filter_classes);
	}

	public TcpClientSapNbsHost(String description, Queue event_q, Object user_ref, Ras ras) {
		super(description, event_q, user_ref, filter_classes, ras);
	}

	public TcpClientSapNbsHost(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr) {
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr);
	}

	public TcpClientSapNbsHost(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr, Ras ras) {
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
