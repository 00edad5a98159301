package belvidor.core.ipc;

/**
 * Remote UDP address of the test tools; toString gives "host,port", the address form of the SAPs.
 */
class UdpAddress
{
	String host;
	int port;

	public String toString()
	{
		return host + "," + port;
	}

	UdpAddress(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
}
