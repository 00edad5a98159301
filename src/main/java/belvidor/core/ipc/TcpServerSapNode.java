/*
 * Sets up a TCP server access point whose endpoints use two filter classes,
 * EndpointFilterHeaderStreamBelvidor and EndpointFilterEchoClient. They are loaded by name at
 * class initialization and passed in that order to TcpRawServerSap by both constructors. The
 * second constructor also passes an IP address.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class
TcpServerSapNode 
extends TcpRawServerSap
{ // TcpServerSapNode

public TcpServerSapNode(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapNode
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapNode

public TcpServerSapNode(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapNode
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapNode


//---------------- private ---------------------------------------
private static Class endpointFilterHeaderStreamBelvidorClass;


private static Class endpointFilterEchoClientClass;


/**
 * The elements are evaluated left to right during static initialization, so the header-stream
 * filter is resolved before the echo filter. If the first lookup fails, the second is never
 * attempted.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterHeaderStreamBelvidorClass != null) 
	? endpointFilterHeaderStreamBelvidorClass 
	: (endpointFilterHeaderStreamBelvidorClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")),
(endpointFilterEchoClientClass != null) 
	? endpointFilterEchoClientClass 
	: (endpointFilterEchoClientClass = classForName("belvidor.core.ipc.EndpointFilterEchoClient"))
}; // filter_classes


/**
 * Turns ClassNotFoundException into NoClassDefFoundError, so a filter class missing from the
 * classpath aborts initialization of this class.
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

} // TcpServerSapNode
