package belvidor.core.ipc;

/**
* Timer for the INET/Esi Protocol.
*/
public class EsInetcoTimer extends Thread
{
	/**
	* Waiting for an acknowledgement.
	*/
	public static final String ACK = "ack";
	
	/**
	* Closing the connection.
	*/
	public static final String CLOSE = "close";

	/**
	* Sending the next enquiry (from this party).
	*/
	public static final String ENQ = "enq";

	/**
	* Waiting after sending an end of transmission.
	*/
	public static final String EOT = "eot";

	/**
	* Waiting for a lrc (longitudinal redundancy check) from the sender.
	*/
	public static final String LRC = "lrc";


	private long delay;
	private EsInetcoEndpointFilter endpointFilter;
	private String name;

	
	/**
	* Run this timer thread.
	*/
	public void run()
	{
		try
		{
			Thread.sleep(delay);
			
			try
			{
				if (endpointFilter.acquireCommunicationsLock())
				{
					synchronized (endpointFilter.mutex)
					{
						endpointFilter.timers.remove(name);
						endpointFilter.timerExpired(name);
					}
				}
			}
			finally
			{
					endpointFilter.releaseCommunicationsLock();
			}
		}
		catch (Throwable t)
		{
			// nothing for it but to exit
		}
	}


	/**
	* Trivial constructor.
	*/
	public EsInetcoTimer(EsInetcoEndpointFilter endpointFilter, String name, long delay)
	{
		this.endpointFilter = endpointFilter;
		this.name = name;
		this.delay = delay;
		super.setName("EsInetcoEndpointFilter.Timer " + name);
		super.setDaemon(true);
	}	
}
