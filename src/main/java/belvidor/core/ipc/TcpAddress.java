package belvidor.core.ipc;

/**
 * Remote TCP address of the test tools; toString gives "host,port", the address form of the SAPs.
 */
class TcpAddress
{
	String host;
	int port;

	public String toString()
	{
		return host + "," + port;
	}

	TcpAddress(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
}
