/*
 * Sets up a TCP server access point whose endpoints use one filter class,
 * EndpointFilterDialupATMHost, which is resolved by name when this class is initialized. Both
 * constructors pass that array to TcpRawServerSap along with the caller's settings, and the second
 * also passes an IP address.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class
TcpServerSapDialupATMHost
extends TcpRawServerSap
{ // TcpServerSapDialupATMHost

public TcpServerSapDialupATMHost(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapDialupATMHost
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapDialupATMHost

public TcpServerSapDialupATMHost(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapDialupATMHost
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapDialupATMHost


//---------------- private ---------------------------------------
private static Class endpointFilterDialupATMHostClass;


/**
 * Filled during static initialization while the cache field is still null, so classForName always
 * runs once here. The result is also stored in that field.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterDialupATMHostClass != null) 
	? endpointFilterDialupATMHostClass 
	: (endpointFilterDialupATMHostClass = classForName("belvidor.core.ipc.EndpointFilterDialupATMHost"))

}; // filter_classes


/**
 * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing filter class shows up as a
 * failure to initialize this class rather than as a checked exception.
 */
private static Class
classForName(String name)
throws NoClassDefFoundError
{ // classForName
try
	{ // try
	return Class.forName(name);
	} // try
catch (ClassNotFoundException e)
	{ // catch
	throw new NoClassDefFoundError(e.getMessage());
	} // catch
} // classForName

} // TcpServerSapDialupATMHost
