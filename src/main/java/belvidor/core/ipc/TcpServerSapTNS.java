/*
 * Sets up a TCP server access point whose endpoints use four filter classes:
 * HeaderStreamBelvidor2, TNSExtension, ParityEven and DialupATMHost. Each is loaded by name when
 * this class is initialized and passed in that order to TcpRawServerSap by both constructors. The
 * second constructor also passes an IP address. The array order is what the superclass receives,
 * so reordering it changes the sequence of filters handed over.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class 
TcpServerSapTNS
extends TcpRawServerSap
{ // TcpServerSapTNS

public TcpServerSapTNS(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr
) { // TcpServerSapTNS
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
} // TcpServerSapTNS

public TcpServerSapTNS(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr
) { // TcpServerSapTNS
super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
} // TcpServerSapTNS


//---------------- private ---------------------------------------
private static Class endpointFilterHeaderStreamBelvidor2Class;


private static Class endpointFilterTNSExtensionClass;


private static Class endpointFilterParityEvenClass;


private static Class endpointFilterDialupATMHostClass;


/**
 * The four lookups run left to right in the static initializer, and every cache field is still
 * null at that point. If one class is missing, the lookups after it are skipped and this class
 * fails to initialize.
 */
private static Class[] filter_classes = new Class[]
{ // filter_classes
(endpointFilterHeaderStreamBelvidor2Class != null)
	? endpointFilterHeaderStreamBelvidor2Class
	: (endpointFilterHeaderStreamBelvidor2Class = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor2")),
(endpointFilterTNSExtensionClass != null) 
	? endpointFilterTNSExtensionClass 
	: (endpointFilterTNSExtensionClass = classForName("belvidor.core.ipc.EndpointFilterTNSExtension")),
(endpointFilterParityEvenClass != null)
	? endpointFilterParityEvenClass 
	: (endpointFilterParityEvenClass = classForName("belvidor.core.ipc.EndpointFilterParityEven")),
(endpointFilterDialupATMHostClass != null)
	? endpointFilterDialupATMHostClass 
	: (endpointFilterDialupATMHostClass = classForName("belvidor.core.ipc.EndpointFilterDialupATMHost"))
}; // filter_classes


/**
 * Converts the checked ClassNotFoundException into NoClassDefFoundError, so any missing filter
 * surfaces as an Error during class initialization.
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

} // TcpServerSapTNS
