package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
* SAP to send and receive request and response data streams containing
* packets with EtherPad headers over TCP/IP.
*
* <p>See {@link belvidor.core.ipc.EndpointFilterHeaderStreamEtherPad}.
*/
public class EtherPadTcpClientSap extends TcpRawClientSap
{
	private static Class endpointFilterHeaderStreamEtherPadClass;
	
	private static Class[] filter_classes = new Class[] {(endpointFilterHeaderStreamEtherPadClass != null? endpointFilterHeaderStreamEtherPadClass : (endpointFilterHeaderStreamEtherPadClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamEtherPad")))};
	
 	/**
	* The super class constructor.
	*
	* @param description the description of this sap.
	* @param event_q the queue to which any events will be sent.
	* @param user_ref the user reference passed to this sap 
	*		(returned back to the user when messages are
	*                delivered).
	*/
	public EtherPadTcpClientSap(String description, Queue event_q, Object user_ref)
	{
		super(description, event_q, user_ref, filter_classes, null, 0, null);
	}


	/**
	* The super class constructor.
	*
	* @param description the description of this sap.
	* @param event_q the queue to which any events will be sent.
	* @param user_ref the user reference passed to this sap (returned
	*                 back to the user when messages are delivered).
	* @param ras the Ras that is to be used by this sap to instantiate
	*            any comms objects.
	*/
	public EtherPadTcpClientSap(String description, Queue event_q,
		Object user_ref, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, null, 0, ras);
	}


 	/**
	* The super class constructor.
	*
	* @param description the description of this sap.
	* @param event_q the queue to which any events will be sent.
	* @param user_ref the user reference passed to this sap 
	*		(returned back to the user when messages are
	*                delivered).
	* @param ip_address the IP address on which to listen for 
	*		incoming connections (<i>not used on a 
	*		client sap.</i>).  May be null.
	* @param local_port_nr the port number on which to listen for
	*	incoming connections (<i>not used on a 
	*	client sap.</i>)
	*/
	public EtherPadTcpClientSap(String description, Queue event_q,
		Object user_ref, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, null);
	}


 	/**
	* The super class constructor.
	*
	* @param description the description of this sap.
	* @param event_q the queue to which any events will be sent.
	* @param user_ref the user reference passed to this sap 
	*		(returned back to the user when messages are
	*                delivered).
	* @param ip_address the IP address on which to listen for 
	*		incoming connections (<i>not used on a 
	*		client sap.</i>).  May be null.
	* @param local_port_nr the port number on which to listen for
	*	incoming connections (<i>not used on a 
	*	client sap.</i>)
	* @param ras the Ras that is to be used by this sap to instantiate
	*            any comms objects.
	*/
	public EtherPadTcpClientSap(String description, Queue event_q,
		Object user_ref, String ip_address, int local_port_nr, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras);
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
