/*
 * Sets up a TCP server access point whose endpoints use one filter class,
 * EndpointFilterHeaderStreamBelvidor2, which is looked up by name when this class is initialized.
 * Both constructors pass that static array, together with the caller's settings, to
 * TcpRawServerSap. The second constructor also passes an IP address.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class
TcpServerSapBelvidor2 
extends TcpRawServerSap
{ // TcpServerSapBelvidor2

public TcpServerSapBelvidor2(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapBelvidor2
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapBelvidor2

public TcpServerSapBelvidor2(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapBelvidor2
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapBelvidor2


//---------------- private ---------------------------------------
private static Class endpointFilterHeaderStreamBelvidor2Class;


/**
 * Runs in the static initializer after the field above is declared. That field is still null at
 * this point, so the lookup always happens here. If the lookup fails, this class cannot be
 * initialized.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterHeaderStreamBelvidor2Class != null) 
	? endpointFilterHeaderStreamBelvidor2Class 
	: (endpointFilterHeaderStreamBelvidor2Class = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor2"))

}; // filter_classes


/**
 * Converts the checked ClassNotFoundException into NoClassDefFoundError, which is an Error, so the
 * call can sit in a field initializer; the JVM rethrows an Error from class initialization as it
 * is.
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

} // TcpServerSapBelvidor2
