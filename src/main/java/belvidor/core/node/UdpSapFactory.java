package belvidor.core.node;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Ras;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.UdpClientSap;
import belvidor.core.ipc.UdpServerSap;
import belvidor.core.util.Queue;

/**
 * Factory used to create UDP SAPs.
 *
 *
 */
public class UdpSapFactory extends ASapFactory
{
	/**
	 * Creates a UDP client sap.
	 *
	 * @param    sap_config (in) - the SAP configuration data
	 * @param    q (in) - the Queue that this sap is to report events to
	 * @param    user_ref (in) - user-defined reference. When an event occurs in the operation
	 * of the sap, this user-defined reference can be used to help distinguish
	 * in instances in which two or more saps share the same processor (note that in
	 * this case though, the user-defined references of the two separate saps
	 * cannot be the same).
	 *
	 * @throws    Exception if the SAP could not be created
	 *
	 * @see    belvidor.core.ipc.Sap
	 * @see    belvidor.core.util.Queue
	 */
	public Sap createClientSap (NodeSapConfiguration sap_config, Queue q, Object user_ref)
		throws Exception
	{
		// A server configuration is rejected before any address parsing.
		if (!sap_config.isClient())
			throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Server", "Client");

		String ip_address = null;
		int port = 0;	// default for any port

		String address = sap_config.getAddress();
		if (address != null)
		{
			int split_ix = address.indexOf(',');
			if (split_ix == -1)
				port = Integer.parseInt(address);
			else
			{
				if (split_ix > 0)
					ip_address = address.substring(0, split_ix);

				if ((address.length()-split_ix) > 1)
					port = Integer.parseInt(address.substring(split_ix + 1));
			}
		}

		Ras ras = Ras.findRas(sap_config.getSetupData());

		Sap sap = new UdpClientSap(sap_config.getSapName(), q, user_ref, ip_address, port, ras);

		if (sap_config.getFilterProperties() != null)
			sap.setFilterProperties(sap_config.getFilterProperties());

		return (sap);
	}


	/**
	 * Creates a UDP server node Sap.
	 *
	 * @param    sap_config (in) - the SAP configuration data
	 * @param    q (in) - the Queue that this sap is to report events to
	 * @param    user_ref (in) - user-defined reference. When an event occurs in the operation
	 * of the sap, this user-defined reference can be used to help distinguish
	 * in instances in which two or more saps share the same processor (note that in
	 * this case though, the user-defined references of the two separate saps
	 * cannot be the same).
	 *
	 * @throws    Exception if the SAP could not be created
	 *
	 * @see    belvidor.core.ipc.Sap
	 * @see    belvidor.core.util.Queue
	 */
	public Sap createServerSap (NodeSapConfiguration sap_config, Queue q, Object user_ref)
		throws Exception
	{
		if (sap_config.isClient())
			throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server");

		String ip_address;
		int port;

		String address = sap_config.getAddress();
		try
		{
			// Without a comma the whole string is the port on localhost, so "6000" gives
			// localhost:6000. Both parts are trimmed.
			int split_ix = address.indexOf(',');
			if (split_ix == -1)
				ip_address = "localhost";
			else
				ip_address = address.substring(0, split_ix).trim();

			port = Integer.parseInt(address.substring(split_ix + 1).trim());
		}
		catch (Exception e)
		{
			// A null, empty or non-numeric address ends here, with the parse error attached as the
			// cause.
			XNodeSapInvalidConfig x = new XNodeSapInvalidConfig(sap_config.getSapName(), "address", address, "<IP address>,<port>");
			x.initCause(e);
			throw x;
		}

		Sap sap = new UdpServerSap
			(sap_config.getSapName(), q, user_ref, sap_config.isIPSecure(),
			sap_config.getMaxNumberOfConnectionsAllowed(), ip_address, port);

		if (sap_config.getFilterProperties() != null)
			sap.setFilterProperties(sap_config.getFilterProperties());

		return (sap);
	}


	/**
	 * Creates an endpoint for communications with a client.
	 *
	 * @param sap Sap to create the endpoint on.
	 * @param conn_config connection configuration data to obtain the endpoint address from.
	 *
	 */
	public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
	{
		return ((UdpClientSap)sap).getEndpoint
						(getHostName(conn_config.getAddress()),
						getPort(conn_config.getAddress()));
	}


	/**
	* Routine to add an endpoint from which a connections can be received.
	*
	* @param sap Server SAP to add endpoint to.
	* @param conn_config connection configuration data to obtain the address from.
	*/
	public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
	{
		((UdpServerSap)sap).allowEndpoint
			(getHostName(conn_config.getAddress()),
			getPort(conn_config.getAddress()));
	}


	/**
	* Routine which gets the host name from the address string.
	*
	* @param address string.
	* @return host name string
	*/
	protected String getHostName(String address) 
	{
		// Requires a comma; with none, substring(0, -1) throws.
		int split_ix = address.indexOf(',');
		return address.substring(0, split_ix);
	}
	

	/**
	* Gets the port from the address string.
	*
	* @param address string.
	* @return port number
	*/
	protected int getPort(String address) 
	{
		// Without a comma, the whole string is parsed as the port.
		int split_ix = address.indexOf(',');
		return Integer.parseInt(address.substring(split_ix + 1));  
	}
}
