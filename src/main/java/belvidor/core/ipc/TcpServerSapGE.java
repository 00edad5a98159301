/*
 * Sets up a TCP server access point whose endpoints use one filter class,
 * EndpointFilterHeaderStreamGE, which is loaded by name at class initialization. Both constructors
 * forward it to TcpRawServerSap with the caller's settings, and the second also passes an IP
 * address.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class
TcpServerSapGE
extends TcpRawServerSap
{ // TcpServerSapGE

public TcpServerSapGE(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapGE
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapGE

public TcpServerSapGE(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapGE
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapGE


//---------------- private ---------------------------------------
private static Class endpointFilterHeaderStreamGEClass;


/**
 * Evaluated once in the static initializer. The cache field is null then, so the class is looked
 * up here, and a missing class stops this class from initializing.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterHeaderStreamGEClass != null) 
	? endpointFilterHeaderStreamGEClass 
	: (endpointFilterHeaderStreamGEClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamGE"))

}; // filter_classes


/**
 * Converts the checked lookup failure into an Error that a static field initializer may throw
 * without declaring it.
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

} // TcpServerSapGE
