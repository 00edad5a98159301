package belvidor.core.ipc;

/**
* Collection of constants used when processing the states of incoming
* message to the server.
*/
public final class EsInetcoIncomingState
{
	/**
	* The first control character has not yet been received.
	*/
	public static final int WF_FIRST_CONTROL_CHAR = 0;
	

	/**
	* The first control character has been received.  Waiting for the
	* second control character (ETX).
	*/
	public static final int WF_SECOND_CONTROL_CHAR = 1;
	

	/**
	* Waiting for the LRC.
	*/
	public static final int WF_LRC = 2;
	

	// constructors

	private EsInetcoIncomingState()
	{
	}
}
