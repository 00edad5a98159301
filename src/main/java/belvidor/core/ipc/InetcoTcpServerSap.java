/*
 * Loads one filter class by name when the class initializes and passes it to every TcpRawServerSap
 * it builds, together with the secure flag, endpoint limit and local port, and the IP address in
 * the second constructor.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * INETCO specific TCP/IP server sap
 **/
public class 
InetcoTcpServerSap extends TcpRawServerSap
{
	/** INETCO Network device driver classes **/
	private static Class endpointFilterHeaderStreamInetcoClass;

	/**
	 * The static field is still null at this point, so loadClass always runs, and a missing class
	 * makes class initialization fail.
	 */
	private static Class[] filter_classes =
	{
		null != endpointFilterHeaderStreamInetcoClass	? endpointFilterHeaderStreamInetcoClass	: (endpointFilterHeaderStreamInetcoClass	= loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamInetco")),
	};

	public 
	InetcoTcpServerSap (String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
	}

	public 
	InetcoTcpServerSap (String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
