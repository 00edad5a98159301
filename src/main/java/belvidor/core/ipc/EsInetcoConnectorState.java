package belvidor.core.ipc;

/**
* Collection of constants used when processing a connection's states.
*/
public final class EsInetcoConnectorState
{
	/**
	* Disconnected.
	*/
	public static final int DISCONNECTED = 0; 

	/**
	* Waiting for a request.
	*/
	public static final int WF_REQ = 1;

	/**
	* Waiting for a response to be sent.
	*/
	public static final int WF_RSP = 2;

	/**
	* Waiting for an acknowledgement of a sent response.
	*/
	public static final int WF_ACK = 3;

	/**
	* End of transmission sent, waiting for the next request.
	*/
	public static final int WF_EOT = 4;

	
	// constructors

	private EsInetcoConnectorState()
	{
	}
}
