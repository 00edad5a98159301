package belvidor.core.ipc;

import belvidor.core.node.ASapFactory;
import belvidor.core.node.NodeConnectionConfiguration;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
* Creates ESI/INET server service access points supporting the ESI/INET protocol.  
*
* <p>See {@link belvidor.core.ipc.EsInetcoEndpointFilter}.
*/
public class EsInetcoSapFactory extends ASapFactory
{
	static Class endpointFilterClass;
	
	
	/**
	* This is a NO-OP as there are no restrictions on establishing
	* incoming connections.
	*/
	public void allowEndpoint(Sap sap, NodeConnectionConfiguration config)
	{
	}

	
	/**
	* Not implemented.  
	*/
	public Sap createClientSap(NodeSapConfiguration config, Queue in_events,
				Object user_data) throws Exception
	{
		return null;
	}

	
	/**
	* Create a server sap for the specified configuration.
	*
	* @param config the configuration.
	* @param in_events the queue to which any events will be sent.
	* @param user_data the user reference passed to the sap.
	*
	* @return the server sap.
	*/
	public Sap createServerSap(NodeSapConfiguration config, Queue in_events,
				Object user_data) throws Exception
	{
		// unbuild network address ("[ip address,]port")
		
		String address, 
			   ip_address = "localhost";
		int    port;		
		
		try
		{		
			address = config.getAddress();
			int i = address.indexOf(',');		
			if (i > 0)
				ip_address = address.substring(0, i).trim();
			port = Integer.parseInt(address.substring(i+1).trim());			
		}
		catch (Exception e)
		{
			throw new XSoftwareFailure("createServerSap exception, " + e.getMessage());
		}

		// create server sap
		
		String sap_name = config.getSapName();
		boolean ip_secure = config.isIPSecure();
		int max_number_of_connections_allowed = config.getMaxNumberOfConnectionsAllowed();
		Class[] endpoint_filter_classes = new Class[] {(endpointFilterClass != null? endpointFilterClass : (endpointFilterClass = classForName("belvidor.core.ipc.EsInetcoEndpointFilter")))};
		Sap sap = new TcpRawServerSap
					  (
						  sap_name,
						  in_events,
						  user_data,
						  ip_secure,
						  max_number_of_connections_allowed,
						  endpoint_filter_classes,
						  ip_address,
						  port,
						  true,
						  true
					  );

		// set filter properties

		sap.setFilterProperties(config.getFilterProperties());
		
		return sap;
	}
	

	/**
	* Not implemented.
	*/
	public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration config)
	{
		return null;
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
