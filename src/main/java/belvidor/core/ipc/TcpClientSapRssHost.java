/*
 * Builds client Saps whose endpoints filter through EndpointFilterRss, looked up by name once
 * while the class initializes. The constructors differ only in whether a Ras and a local interface
 * address and port are passed on.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class TcpClientSapRssHost extends TcpRawClientSap
{
	/**
	 * Filter classes used by endpoints of this Sap.
	 */
	private static Class[] filter_classes = new Class[] {TcpClientSapRssHost.endpointFilterRssClass != null ? TcpClientSapRssHost.endpointFilterRssClass : (endpointFilterRssClass = classForName("belvidor.core.ipc.EndpointFilterRss"))};

	/**
	 * This field is null when the array initializer reads it, so the lookup runs. It then stays
	 * set, because this declaration has no initializer.
	 */
	private static Class endpointFilterRssClass;

	public TcpClientSapRssHost(String description, Queue event_q, Object user_ref) {
		super(description, event_q, user_ref, filter_classes);
	}

	public TcpClientSapRssHost(String description, Queue event_q, Object user_ref, Ras ras) {
		super(description, event_q, user_ref, filter_classes, ras);
	}

	public TcpClientSapRssHost(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr) {
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr);
	}

	/**
	 * The Ras is handed to each TcpRawClientEndpoint this Sap creates. The endpoint activates the
	 * Ras before opening its socket and gives up if activation fails.
	 */
	public TcpClientSapRssHost(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr, Ras ras) {
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras);
	}

	/**
	 * Looks up a class by name, rethrowing a failure as NoClassDefFoundError.
	 */
	private static Class classForName(String className) {
		try	{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
