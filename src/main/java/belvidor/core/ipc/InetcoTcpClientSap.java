/*
 * Loads two filter classes by name when the class initializes and passes them to every
 * TcpRawClientSap it builds. The four constructors differ only in whether they pass an IP address,
 * local port and Ras, or null, 0 and null in their place.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * INETCO specific TCP/IP client sap
 **/
public class
InetcoTcpClientSap extends TcpRawClientSap
{
	/** INETCO Network device driver classes **/
	private static Class endpointFilterHeaderStreamInetcoClass;
	private static Class endpointFilterDelayedConnectClass;

	/**
	 * The two static fields above are still null when this array is built, so loadClass runs for
	 * each entry; a missing class makes class initialization fail with NoClassDefFoundError.
	 */
	private static Class[] filter_classes =
	{
		null != endpointFilterHeaderStreamInetcoClass		? endpointFilterHeaderStreamInetcoClass	: (endpointFilterHeaderStreamInetcoClass	= loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamInetco")),
		null != endpointFilterDelayedConnectClass		? endpointFilterDelayedConnectClass	: (endpointFilterDelayedConnectClass		= loadClass("belvidor.core.ipc.EndpointFilterDelayedConnect")),
	};

	public
	InetcoTcpClientSap (String description, Queue event_q, Object user_ref)
	{
		super(description, event_q, user_ref, filter_classes, null, 0, null);
	}

	public
	InetcoTcpClientSap (String description, Queue event_q, Object user_ref, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, null, 0, ras);
	}

	public
	InetcoTcpClientSap (String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, null);
	}

	public
	InetcoTcpClientSap (String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras);
	}
	
	private static Class
	loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			// Rethrowing as an Error lets this be called from a static initializer, which cannot
			// throw a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
