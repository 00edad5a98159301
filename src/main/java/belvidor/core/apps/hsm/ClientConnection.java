package belvidor.core.apps.hsm;

import belvidor.core.ipc.IEndpoint;

/**
 * Connection to a client - one to many HSM's
 */
class ClientConnection
{
	private IEndpoint endpoint = null;

	public ClientConnection(IEndpoint ep)
	{
		endpoint = ep;
	}

	/**
	 * Returns an unique ID for this connection
	 */
	public int id()
	{
		if (endpoint == null)
			return -1;
		else
			return endpoint.getId();
	}

	synchronized public boolean isConnected()
	{
		if (endpoint == null)
			return false;
		else
			return true;
	}

	public IEndpoint getEndpoint()
	{
		return endpoint;
	}

	synchronized public void disconnect()
	{
		endpoint = null;
	}
}
