/*
 * Sets up a TCP server access point whose endpoints use one filter class,
 * EndpointFilterHeaderStreamRex, which is resolved by name at class initialization. Both
 * constructors hand it to TcpRawServerSap with the caller's settings, and the second also passes
 * an IP address.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class
TcpServerSapRex
extends TcpRawServerSap
{ // TcpServerSapRex

public TcpServerSapRex(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapRex
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapRex

public TcpServerSapRex(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapRex
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapRex


//---------------- private ---------------------------------------
private static Class endpointFilterHeaderStreamRexClass;


/**
 * Built in the static initializer while the cache field is still null, so the lookup runs here and
 * its result is stored in that field.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterHeaderStreamRexClass != null) 
	? endpointFilterHeaderStreamRexClass 
	: (endpointFilterHeaderStreamRexClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamRex"))

}; // filter_classes


/**
 * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error that field
 * initializers may throw.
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

} // TcpServerSapRex
