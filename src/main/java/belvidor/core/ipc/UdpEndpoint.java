package belvidor.core.ipc;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import belvidor.core.util.XSoftwareFailure;

/**
 * This is a UDP client/server endpoint.
 * <p>
 * Throughout this class, the "active" field indicates whether this endpoint
 * is connected or not.
 */
class UdpEndpoint extends FilterEndpoint implements IServerEndpoint
{

	//--------------------------------------------------------------
	// FIELDS
	//--------------------------------------------------------------

	/**
	 * Max size for a packet, in bytes.
	 */
	public static final int MAX_PACKET_SIZE = 2000;

	/**
	 * This is the socket that is used to communicate with this endpoint.
	 */
	protected DatagramSocketContainer socket_container;

	/**
	 * Remote IP address.
	 */
	protected InetAddress remote_address;

	/**
	 * Remote host.
	 */
	protected String remote_host;

	/**
	 * Remote port number.
	 */
	protected int remote_port_nr;

	/**
	 * If resolving the remote host goes wrong we cannot send the error
	 * immediately but have to wait till run() has been called. In the
	 * meantime we store the exception in this field.
	 */
	protected Throwable resolution_exception = null;

	/**
	 * Represents the CONNECTED state (see IEndpoint class).
	 */
	protected boolean active = false;

	private Thread dummy_thread;

	//--------------------------------------------------------------
	// PROTECTED
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	/**
	 * Sets the remote and secure remote addresses as "ip,port", falling back
	 * to the remote host name when no address is known.
	 */
	protected void setRemoteAddresses(InetAddress remote_address)
	{
		// The finally releases the communications lock even if setRemoteAddresses throws.
		try
		{
			if(acquireCommunicationsLock())
			{
				synchronized(mutex)
				{
					// With no resolved address the host name stands in for the IP, e.g.
					// "myhost,5000" for both addresses.
					if(remote_address == null)
					{
						setRemoteAddresses(remote_host + "," + remote_port_nr, remote_host + "," + remote_port_nr);
					}
					else
					{
						String ip = Inet.getIp(remote_address);
						setRemoteAddresses(ip + "," + remote_port_nr, ip + "," + remote_port_nr);
					}
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	//--------------------------------------------------------------
	// CONSTRUCTORS
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	/**
	 * Create a UDP endpoint for server SAPs.
	 */
	public UdpEndpoint(Sap sap, DatagramSocketContainer socket_container, InetAddress remote_address, int remote_port_nr)
	{
		// Delegates with no filter classes.
		this(sap, null, socket_container, remote_address, remote_port_nr);
	}

	//--------------------------------------------------------------
	/**
	 * Create a UDP endpoint for client SAPs.
	 */
	public UdpEndpoint(Sap sap, DatagramSocketContainer socket_container, String remote_host, int remote_port_nr)
	{
		this(sap, null, socket_container, remote_host, remote_port_nr);
	}

	//--------------------------------------------------------------
	/**
	 * This constructor is used by the server code, which already has the IP
	 * address of the remote end of the connection.
	 */
	public UdpEndpoint(Sap sap, Class[] filter_classes, DatagramSocketContainer socket_container, InetAddress remote_address, int remote_port_nr)
	{
		super(sap, filter_classes);
		this.socket_container = socket_container;
		this.remote_address = remote_address;
		this.remote_port_nr = remote_port_nr;
		setRemoteAddresses(remote_address);
	}

	//--------------------------------------------------------------
	/**
	 * This constructor is used by the client code, which only has the host
	 * name of the remote end of the connection.
	 */
	public UdpEndpoint(Sap sap, Class[] filter_classes, DatagramSocketContainer socket_container, String remote_host, int remote_port_nr)
	{
		super(sap, filter_classes);
		this.socket_container = socket_container;
		this.remote_host = remote_host;
		this.remote_port_nr = remote_port_nr;

		try
		{
			// The remote_address field has not been set by this constructor yet, so a resolution
			// is attempted whenever a host name is given.
			if (remote_address == null && this.remote_host != null)
			{
				// sendRaw uses this address as the destination of every datagram.
				remote_address = InetAddress.getByName(remote_host);
			}
		}
		catch(Throwable e)
		{
			// A resolution failure is kept rather than thrown so construction still completes;
			// run() later reports it as a disconnect instead of a connect.
			resolution_exception = e;
		}
		finally
		{
			// Runs even when resolution failed, so the address strings fall back to the host name.
			setRemoteAddresses(remote_address);
		}
	}

	//--------------------------------------------------------------
	// PUBLIC
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	public static class DatagramSocketContainer
	{
		/**
		 * Null means no socket was given yet or the socket has been closed.
		 */
		private DatagramSocket socket;

		// ----------------------------------------------------------

		public synchronized void close()
		{
			// Closing twice does nothing.
			if(socket == null)
			{
				return;
			}

			socket.close();

			// Indicate that the socket has been closed.
			socket = null;
		}

		// ----------------------------------------------------------
		/**
		 *@param  socket    the socket to wrap, may be null
		 */
		public DatagramSocketContainer(DatagramSocket socket)
		{
			this.socket = socket;
		}

		// ----------------------------------------------------------

		/**
		 * Replaces the wrapped socket.
		 *
		 *@param  socket    the new socket
		 */
		public synchronized void changeSocket(DatagramSocket socket)
		{
			this.socket = socket;
		}

		// ----------------------------------------------------------

		/**
		 * Guarded send. Send errors are ignored.
		 *
		 *@param  datagram  the packet to send
		 */
		public synchronized void send(DatagramPacket datagram)
		{
			if(socket == null)
			{
				return;
			}

			try
			{
				// A failed send gives the caller no sign that the datagram was lost.
				socket.send(datagram);
			}
			catch(Throwable t)
			{
				// ignore
			}
		}

		// ----------------------------------------------------------

		/**
		 * Do not guard this one.
		 *
		 * @param      data              The packet to receive into.
		 * @exception  Exception
		 */
		public void receive(DatagramPacket data) throws Exception
		{
			// Not synchronized, so a thread blocked in receive does not hold the monitor that
			// close() and send() need; closing the socket from another thread makes the blocked
			// receive throw.
			if(socket == null)
			{
				throw new XSoftwareFailure("socket is null");
			}

			socket.receive(data);
		}

		// ----------------------------------------------------------

	}

	//--------------------------------------------------------------
	// PACKAGE
	//--------------------------------------------------------------

	/* package */
	void run()
	{
		// The communications lock is released in the finally on every return path, including the
		// early return after a resolution failure.
		try
		{
			if(acquireCommunicationsLock())
			{
				synchronized (mutex)
				{
					// Dont send off multiple connect events.
					if (!active)
					{
						if (resolution_exception != null)
						{
							// host cannot be resolved
							sendDisconnectEvent(new XSocketFailure(getSap(), resolution_exception, null,-1,  remote_host, remote_port_nr));
							// Cleared after reporting so the same failure is not reported again.
							resolution_exception = null;
							return;
						}

						// Mark ourselves as CONNECTED.
						active = true;

						sendConnectEvent();
					}
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	//--------------------------------------------------------------
	// SUPERCLASS OVERIDES [PROCESS-COMMS]
	//--------------------------------------------------------------

	/**
	 * Terminate the UDP endpoint raw.
	 */
	protected void closeRaw()
	{
		// Only an active endpoint reaches super.closeRaw, so a repeated close, or a close before
		// run(), does nothing.
		if(active)
		{
			// Mark me as closed.
			active = false;

			// Complete the close call.
			super.closeRaw();
		}
	}

	// ----------------------------------------------------------
	/**
	 * See the superclass for a detailed explanation. This method has been
	 * overridden so that the sending is done through the socket container,
	 * which may be shared with other endpoints. This allows the sending
	 * through a single socket in a mutually exclusive manner.
	 *
	 *@param  data  the data to send
	 */
	protected void sendRaw(byte[] data)
	{
		DatagramPacket datagram;

		// Data for an endpoint that is not connected is dropped without error.
		if(!active)
		{
			return;
		}

		// Send off the data packet. The "active" variable is used
		// to prevent this from happening for a dead channel.
		datagram = new DatagramPacket(data, data.length, remote_address, remote_port_nr);
		// The container may be shared by every endpoint of a server SAP, so sends through the one
		// socket are serialized there.
		socket_container.send(datagram);
	}

}
