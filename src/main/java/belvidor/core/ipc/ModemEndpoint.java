package belvidor.core.ipc;

/**
 * This class is a modem endpoint.
 * 
 *********************************************************** 
 */

class ModemEndpoint
		extends Endpoint
		implements IServerEndpoint
{
	/** The sap for this endpoint; default for client sap */
	private ModemClientSap modem_client_sap = null;
	/** The sap for this endpoint; default for server sap */
	private ModemServerSap modem_server_sap = null;
	/** Lock object to be used in descendant's close()... */
	protected Object endpoint_mutex;
	/** The port's name */
	private String port_name;
	/** Write thread for modems */
	ModemWriteThread write_thread;

	/**
	 * Close the ModemEndpoint.
	 */
	public void close()
	{
		// The same lock the descendants use: the SAP itself.
		synchronized (endpoint_mutex)
		{
			if (write_thread != null)
			{
			}
			super.close();
			// Cleared after super.close(), so the endpoint keeps no write thread once closed.
			write_thread = null;
		}
	}

	/**
	 * Constructor.
	 * @param sap			the ModemClientSap or ModemServerSap
	 * @param port_name		the port's name
	 * @param write_thread	the write thread
	 */
	ModemEndpoint(
			Sap sap,
			String port_name,
			ModemWriteThread write_thread)
	{
		super( sap );

		// Any Sap that is not a ModemClientSap must be a ModemServerSap, or the cast fails.
		if (sap instanceof ModemClientSap)
			modem_client_sap = (ModemClientSap) sap;
		else
			modem_server_sap = (ModemServerSap) sap;
		// Lock object is the SAP, also for the server side
		endpoint_mutex = sap;
		this.port_name = port_name;
		this.write_thread = write_thread;
		setRemoteAddresses( port_name, port_name );
	}


	//////////////////////////////////////////////////////////////////////
//
//	Implementation of 'IServerEndpoint' interface
//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Send data on the endpoint.
	 * @param data	        the data to send
	 */
	public void send(
			byte[] data)
	{
		// Sends through one SAP are serialised on the SAP lock.
		synchronized (endpoint_mutex)
		{
			if (modem_client_sap != null)
				modem_client_sap.send( data );
			else
				modem_server_sap.send( data );
		}
	}
}
