package belvidor.core.ipc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Queue;

/**
 * Receives all datagrams on one socket; each distinct sender "ip,port" gets its own UdpEndpoint,
 * all sending through that same socket.
 */
public class UdpServerSap extends ServerSap
{

	//--------------------------------------------------------------
	// FIELDS
	//--------------------------------------------------------------

	/**
	 * Port number on which to listen for incoming datagrams.
	 */
	private int local_port_nr;

	/**
	 * Container for the socket on which datagrams are received.
	 */
	private UdpEndpoint.DatagramSocketContainer socket_container;

	/**
	 * IP address to listen to. If this is null all IP's are listened to.
	 */
	private String ip_address;

	/**
	 * We use this to keep track of all the endpoints currently in use, keyed
	 * by their remote address.
	 */
	private Hashtable dict = new Hashtable();

	/**
	 * Protocol level filters to register
	 */
	private Class[] filter_classes;

	/**
	 * When this many errors occur, the receive thread is aborted.
	 */
	private static int ERROR_ABORT_COUNT = 500;

	/**
	 * When the error count reaches this value, the error is logged.
	 */
	private static int ERROR_LOG_COUNT = 10;

	/**
	 * Indicates that the close() call is in progress. If this is true at the
	 * end of run(), the close() call will not be called again (to prevent
	 * recursion).
	 */
	private boolean closing = false;

	/**
	 * This indicates whether the server sap packet processing thread is running
	 * or not. If this is true, then when close() is called, the object will
	 * block until this boolean becomes false. It will change to false at the
	 * end of the run method.
	 */
	private boolean thread_running = false;

	//--------------------------------------------------------------
	/**
	 * This method closes the SAP. It does not throw an exception if the SAP
	 * is already closed or in the process of closing.
	 */
	public synchronized void close()
	{
		// Note: closing has to do three things -
		// 1. close all of the endpoints.
		// 2. close the main listen socket.
		// 3. wait until the background thread has finished.

		closing = true;

		// The raw close will close all of the endpoints.
		if(socket_container != null)
		{
			// Closing the socket after this makes the receive blocked in run() throw; because
			// closing was set first, run() then leaves quietly.
			super.close();
			socket_container.close();
			// Null makes a second close() skip this block.
			socket_container = null;
		}

		if(thread_running)
		{
			try
			{
				// wait() releases this monitor so Notify(), called at the end of run(), can clear
				// thread_running and wake this call.
				wait();
			}
			catch(InterruptedException e)
			{
				EventRecorder.recordEvent(e);
			}
		}
	}

	//--------------------------------------------------------------
	/**
	 * Create a new datagram socket and bind to the ip / port id specified in
	 * this class.
	 *
	 * @exception Exception							 	 
	 */
	private void createNewSocket() throws Exception
	{
		// If there is already a socket opened then close it down.

		if(socket_container != null)
		{
			// The same container object is reused, so endpoints already holding it send through
			// the new socket; socket_container must already exist, and run() creates it before the
			// first call.
			socket_container.close();
		}

		// Create this new socket.

		if(ip_address == null)
		{
			// Binds to all local addresses. A bind failure propagates to run() and ends the
			// receive thread.
			socket_container.changeSocket(new DatagramSocket(local_port_nr));
		}
		else
		{
			socket_container.changeSocket(new DatagramSocket(local_port_nr,
					InetAddress.getByName(ip_address)));
		}
	}

	//--------------------------------------------------------------
	public UdpServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints);

		this.local_port_nr = local_port_nr;
	}

	//--------------------------------------------------------------
	public UdpServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints);

		this.ip_address = ip_address;
		this.local_port_nr = local_port_nr;
	}

	//--------------------------------------------------------------
	public UdpServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, Class[] filter_classes, String ip_address, int local_port_nr)
	{
		this(description, event_q, user_ref, secure, max_nr_endpoints, ip_address, local_port_nr);
		this.filter_classes = filter_classes;

		// The given filters are registered before the default ones.
		registerProbeFilters(this.filter_classes);
		registerDefaultProbeFilters();
	}

	//--------------------------------------------------------------
	/**
	 * Adds the remote host to the secure remote addresses.
	 */
	public synchronized boolean allowEndpoint(String remote_host)
	{
		try
		{
			// Stores the bare IP, which isSecureEndpoint accepts for any port from that host.
			addSecureRemoteAddress(Inet.getIp(remote_host));
			return(true);
		}
		catch(IOException e)
		{
		}

		// A host that cannot be resolved is refused.
		return(false);
	}

	//--------------------------------------------------------------
	public synchronized boolean allowEndpoint(String ip_address, int port_nr)
	{
		try
		{
			// A port of 0 stores "ip,0", which isSecureEndpoint also accepts for any port from
			// that IP.
			addSecureRemoteAddress(Inet.getIp(ip_address) + "," + port_nr);
			return(true);
		}
		catch(IOException e)
		{
		}

		return(false);
	}

	//--------------------------------------------------------------
	private synchronized void Notify()
	{
		// When run() ends on its own, the endpoints are disconnected here; during close() they are
		// closed by close() itself.
		if(!closing)
		{
			disconnectAll();
		}
		thread_running = false;
		notify();
	}

	//--------------------------------------------------------------
	public boolean insertApplicationLevelFilter(Class filter)
	{
		if(filter_classes == null)
		{
			filter_classes = new Class[]
			{
				filter
			};

			registerProbeFilter(filter);

			return(true);
		}

		// Application-level filters go last, e.g. [A,B] plus C gives [A,B,C]. Only endpoints
		// created afterwards get the new array.
		Class[] temp = new Class[filter_classes.length + 1];
		System.arraycopy(filter_classes, 0, temp, 0, filter_classes.length);
		temp[filter_classes.length] = filter;
		filter_classes = temp;

		registerProbeFilter(filter);

		return(true);
	}

	//--------------------------------------------------------------
	public boolean insertProtocolLevelFilter(Class filter)
	{
		if(filter_classes == null)
		{
			filter_classes = new Class[]
			{
				filter
			};
			registerProbeFilter(filter);
			return(true);
		}

		// Protocol-level filters go first, e.g. [A,B] plus C gives [C,A,B].
		Class[] temp = new Class[filter_classes.length + 1];
		System.arraycopy(filter_classes, 0, temp, 1, filter_classes.length);
		temp[0] = filter;
		filter_classes = temp;

		registerProbeFilter(filter);

		return(true);
	}

	//--------------------------------------------------------------
	// IMPLEMENTATION OF RUNNABLE INTERFACE
	//--------------------------------------------------------------

	/**
	 * This method is defined as synchronized. This is done because the
	 * wait() and notify() calls in the close() (guarded method) call ensure
	 * that any background threads associated with this sap fully terminate
	 * before the close method completes.
	 */
	public synchronized void start()
	{
		// Only do this once.
		if(!thread_running)
		{
			// The flag is set under this monitor, so a second call never starts another thread.
			super.start();
			thread_running = true;
		}
	}

	//--------------------------------------------------------------
	public void run()
	{
		String key;
		DatagramPacket datagram;
		int len;
		byte[] temp;
		InetAddress address = null;
		int error_count = 0;

		Throwable last_exception = null;

		// Start with an empty container; createNewSocket() fills in
		// the socket.
		try
		{
			synchronized(this)
			{
				// A close() that came first leaves nothing to open.
				if(closing)
				{
					return;
				}
				socket_container = new UdpEndpoint.DatagramSocketContainer(null);
				createNewSocket();
			}
			for(;;)
			{
				// Create the datagram packet in which we will get back the
				// data.
				datagram = new DatagramPacket(new byte[UdpEndpoint.MAX_PACKET_SIZE],
						UdpEndpoint.MAX_PACKET_SIZE);

				// Wait for something to come in on the socket.
				try
				{
					socket_container.receive(datagram);
				}
				catch(IOException ioe)
				{
					// Set by close(), which closed the socket to unblock the receive, so the
					// failure is expected.
					if(closing)
					{
						break;
					}
					else
					{
						// Log the error if we have reached the sample count
						// for
						// logging errors.
						if(error_count == ERROR_LOG_COUNT)
						{
							last_exception = new XSocketFailure(this, ioe, null, -1, address == null ? null : address.getHostName(), -1);
							EventRecorder.recordEvent(last_exception);
						}

						// Create a new socket and try again.
						createNewSocket();
						error_count++;

						// Advance the error count and abort the server
						// thread if it crosses the abort count boundary.
						if(error_count >= ERROR_ABORT_COUNT)
						{
							sendErrorEvent(last_exception);
							break;
						}

						continue;
					}
				}

				// Reset the error count if it was previously advanced.

				if(error_count > 0)
				{
					error_count = 0;
				}

				// Collect the remote address.
				address = datagram.getAddress();

				// See if we already have an endpoint set up for this
				// remote address.
				key = Inet.getIp(address) + "," + datagram.getPort();
				UdpEndpoint endpoint = (UdpEndpoint) dict.get(key);

				// If no dice, then create a brand new endpoint for this guy.
				if(endpoint == null)
				{
					endpoint = new UdpEndpoint(this, filter_classes, socket_container, address, datagram.getPort());
					// A refused endpoint is closed and the datagram that prompted it is dropped.
					if(!addEndpoint(endpoint))
					{
						endpoint.close();
						continue;
					}

					// Keep track of this endpoint.
					dict.put(endpoint.getRemoteAddress(), endpoint);

					// Kick start the endpoint.
					endpoint.run();
				}

				// Now that we have the endpoint established, we can pass
				// the contents of the data field off to the endpoint.
				len = datagram.getLength();
				// Only the received length is copied out of the 2000-byte buffer;
				// DatagramSocket.receive discards whatever of a longer datagram does not fit.
				temp = new byte[len];
				System.arraycopy(datagram.getData(), 0, temp, 0, len);

				// Pass only the received bytes on to the endpoint as a
				// data event.
				endpoint.sendDataEvent(temp);
			}
		}
		catch(Throwable t)
		{
			// Note, exceptions could occur during the writing of data
			// to the SAP or while reading from the network.

			if(!closing)
			{
				// Failures are reported only when the thread did not end because of close().
				XSocketFailure ex = new XSocketFailure(this, t, null, -1, address == null ? null : address.getHostName(), -1);

				// Log the exception if we can.
				sendErrorEvent(ex.initCause(t));
			}
		}
		finally
		{
			// Notify() clears thread_running first, so a close() called from this same thread does
			// not wait on itself.
			Notify();
			if(!closing)
			{
				close();
			}
		}
	}

	//--------------------------------------------------------------
	// IMPLEMENTATION OF IENDPOINT INTERFACE
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	public synchronized boolean removeEndpoint(IEndpoint endpoint)
	{
		// Dropping the key makes the next datagram from that sender create a new endpoint.
		dict.remove(((UdpEndpoint) endpoint).getRemoteAddress());
		return(super.removeEndpoint(endpoint));
	}

	//--------------------------------------------------------------
	// PROTECTED
	//--------------------------------------------------------------

	// ----------------------------------------------------------
	/**
	 * Checks the endpoint's "ip,port" address, as well as the "ip,0" and
	 * plain "ip" forms, against the secure remote addresses.
	 *
	 *@param  endpoint  the endpoint to check
	 *@return           true if the endpoint is allowed
	 */
	protected boolean isSecureEndpoint(IServerEndpoint endpoint)
	{
		String secure_address = endpoint.getSecureRemoteAddress();

		int comma_idx = secure_address.indexOf(",");
		if(comma_idx == -1)
		{
			if(isSecureRemoteAddress(secure_address))
			{
				return(true);
			}

			if(isSecureRemoteAddress(secure_address + ",0"))
			{
				return(true);
			}
			return(false);
		}

		if(isSecureRemoteAddress(secure_address))
		{
			return(true);
		}

		String ip_address = secure_address.substring(0, comma_idx);

		if(isSecureRemoteAddress(ip_address + ",0"))
		{
			return(true);
		}

		if(isSecureRemoteAddress(ip_address))
		{
			return(true);
		}

		return(false);
	}

}
