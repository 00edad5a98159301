package belvidor.core.ipc;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.XFailedToLoadDynamicLibrary;
import belvidor.core.util.XSoftwareFailure;

/**
 * Socket implementation backed by the native post_tcp library. Every created or accepted socket
 * holds one reference on the native worker threads, and close() releases it.
 */
class AsyncSocketImpl extends SocketImpl
{
	
	/**
	 * Flags to getOption & setOption. Must match JNI definitions!
	 * */
	public static final int SO_LINGER		= 0x0080;
	public static final int SO_TIMEOUT		= 0x1006;
	public static final int SO_BINDADDR		= 0x000F;
	public static final int TCP_NODELAY		= 0x0001;
	public static final int SO_KEEPALIVE	= 0x0008;
	public static final int SO_SNDBUF		= 0x1001;
	public static final int SO_RCVBUF		= 0x1002;
	public static final int SO_SNDTIMEO		= 0x1005;
	public static final String WSAETIMEDOUT = "10060";

	/**
	 * Socket shutdown flags. Same as the JNI definitions, i.e. for Winsock socket API.
	 * */
	public static final int SHUT_RD 		= 0;
	public static final int SHUT_WR 		= 1;

	/**
	 * TCP properties to for SOCKS connections
	 * */
	public static final String socksServerProp = "socksProxyHost";
	public static final String socksPortProp   = "socksProxyPort";
	public static final String socksDefaultPortStr = "1080";
	
	private int timeout;
	private boolean native_reference_released = false;
	private boolean shut_rd = false;
	private boolean shut_wr = false;
	
	private AsyncSocketInputStream socket_input_stream = null;
	private AsyncSocketOutputStream socket_output_stream = null;
	
	/**
	 * SOKCS message properties
	 * */
	private static final int SOCKS_PROTO_VERS = 4;
	private static final int SOCKS_REPLY_VERS = 4;
	private static final int COMMAND_CONNECT = 1;
	private static final int COMMAND_BIND = 2;
	
	/**
	 * SOCKS reply codes
	 * */
	private static final int REQUEST_GRANTED 			= 90;
	private static final int REQUEST_REJECTED 			= 91;
	private static final int REQUEST_REJECTED_NO_IDENTD = 92;
	private static final int REQUEST_REJECTED_DIFF_IDENTS = 93;
	
	/**
	 * This is the C pointer to the socket_handle descriptor object. It is
	 * initialised in socketCreate() and passed to socketAccept() so that 
	 * a connection handle can be created. It is disposed of in socketClose().
	 * */
	private int socket_handle = 0;

	static final int INVALID_SOCKET = 0;

	/**
	 * Loads the DLL library, e.g. post_tcp.dll, that contains the native c code for accept(...), connect(...),
	 * attachWorkerThreadsToVM() and so forth.
	 * 
	 * In the static code block, do any other necessary initilisation. 
	 */
	static private DynamicLibrary post_tcp_dll = null;
	static private int            num_worker_threads = 0;
	static private int 			  debug_level = 0;
	static private String		  debug_file_name = null;
	/**
	 * Library load failure ends the process with status 1. Without the library, none of the native
	 * methods below can run.
	 */
	static
	{
		try
		{
			post_tcp_dll = new DynamicLibrary("post_tcp");
		}
		catch(XFailedToLoadDynamicLibrary e)
		{
			EventRecorder.recordEvent(new DllUnableToLoadFatal(new AContext[]
					{
						new ExceptionContext(e),
						new ApplicationContext(App.getName())
					}, new String[]
     				{
						e.getLibraryName(),
						"Belvidor Asynchronous TCP/IP and TCP/IP Keep-alives"
					}));
			
			System.err.println("Failed to load the library '" + e.getLibraryName() + "'");
			System.err.println("Asynchronous TCP/IP and keep-alives are not available,");
			System.err.println("this application will terminate.");
			System.exit(1);
		}
		catch(Throwable t)
		{
			EventRecorder.recordEvent(t);
			System.exit(1);
		}

		num_worker_threads = SystemProperties.getNumberOfTCPWorkerThreads();
		/*
		 * Initialise tracing/debugging mechanism.
		 * NOTE: To use the debugging mechanism, set the following two properties
		 * in your environment/applications properties:
		 * 1. -Dpostilion.ipc.tcp.debug_level=<numeric debug level>
		 * 2. -Dpostilion.ipc.tcp.debug_file=<full/path/to/file.txt>
		 * For example:
		 * -Dpostilion.ipc.tcp.debug_level=5 -Dpostilion.ipc.tcp.debug_file=tcp_debug.txt 
		 */
		try
		{
			// Debug settings are optional. A bad value is only recorded and does not stop class
			// loading.
			debug_level = SystemProperties.getAsInt("belvidor.ipc.tcp.debug_level", 0);
			debug_file_name = SystemProperties.getAsString("belvidor.ipc.tcp.debug_file", null);
			initDebugging(debug_level, debug_file_name);
		}
		catch(Exception e)
		{
			EventRecorder.recordEvent(e);
		}
	}
	
	/**
	 * Connects the already-created native socket. On failure the socket is closed before the
	 * exception is rethrown, so the caller never keeps a half-open handle.
	 */
	private void doConnect(final InetAddress address, final int port) throws IOException
	{
		try
		{
			// The returned value is the native connection descriptor, which the streams and the
			// remote address/port lookups need.
			this.context = socketConnect(this.socket_handle, address, port);
		}
		catch(IOException e)
		{
			close();
			throw e;
		}
		
	}
	/**
	 * Count of live sockets that use the native worker threads, shared by all instances and used
	 * as the lock. A one-element array gives the counter a fixed object to synchronise and wait
	 * on.
	 */
	static int[] reference = new int[1];
	static boolean is_detaching_native_threads = false;
	
	/**
	 * Takes one reference to the native worker threads. The first reference attaches them to the
	 * VM. The call blocks while a detach started by the last close is still running, so an attach
	 * never overlaps a detach.
	 */
	private void incrementNativeThreadsReference()
	{
		synchronized(AsyncSocketImpl.reference)
		{
			while(is_detaching_native_threads)
			{
				try
				{
					// An interrupt is ignored and the loop keeps waiting until the detach thread
					// clears the flag.
					AsyncSocketImpl.reference.wait();
				}
				catch(InterruptedException e)
				{
					
				}
			}
			
			if(AsyncSocketImpl.reference[0] == 0)
			{
				attachWorkerThreadsToVM();
			}
			AsyncSocketImpl.reference[0]++;
		}
	}

	protected void connect(String host, int port) throws UnknownHostException, IOException
	{
		connect(InetAddress.getByName(host), port);
	}

	private static native void attachWorkerThreadsToVM();
	static native void detachWorkerThreadsFromVM();
	
	/**
	 * @param socket_handle the C descriptor object of the socket_handle to accept a connection on.
	 * @param address	the address to connect to.
	 * @param port		the port to connect to.
	 * @return						the C descriptor of the connection that was opened.
	 * 		   						If INVALID_HANDLE_VALUE is returned, something specific
	 * 		   						has gone wrong. Therefore always do a comparison ==, no need
	 * 		   						for assignment.
	 * @exception IOException		thrown when an error occurs during the socket_handle connect 
	 * 		      						process.
	 * */
	private native int socketConnect(int socket_handle, InetAddress address, int port) throws IOException;
		
	/**
	 * Sets a TCP/IP or socket option. This option is used by multiple socket types,
	 * e.g. SO_RCVBUF (receive buffer) is used by both client and server socket types,
	 * but TCP_NODELAY may only be used on client socket types, i.e. because you must have
	 * a connected socket before you can turn Nagle's algorithm off.
	 * @param socket_handle the C descriptor object of the socket_handle to set an option on.
	 * @param opt the option to adjust.
	 * @param on is the option bit flag on or not? Some options, e.g. turning Nagle's on
	 * and off, just require an on/off. Other activate options when they are on,
	 * e.g. SO_LINGER.
	 * @param val (optional) this parameter is used only if on is true.
	 * 			  This passes an additional value to the native 
	 * 			  socket call in question; e.g. when opt is SO_LINGER,
	 * 			  this parameter will contain the number of seconds that 
	 * 			  the the client (calling thread) will linger before closing 
	 * 			  the socket after a close command is executed.
	 * @exception SocketException thrown when the operation specified cannot be
	 * 							  performed on the given socket_handle, e.g. you cannot 
	 * 							  turn Nagle's algorithm off if the given socket_handle 
	 * 							  is a server socket_handle. 
	 * */
	private native void socketSetOption(int socket_handle, int opt, boolean on, Object val) throws SocketException;
	
	/**
	 * Binds the socket_handle to the physical network adapter.
	 * 
	 * Ports: When the <code> port </code> parameter is 0, an ephermal port is used.
	 * This means the finding out the actual port necessitates a call to
	 * getsockname().
	 * 
	 * @param socket_handle The socket_handle to bind.
	 * @param address	The client will always use the <code>INADDR_ANY</code>
	 * 					parameter meaning this will be ignored; however if a
	 * 					server socket_handle is being bound, this is the physical
	 * 				    network adapter the server will listen and accept on.
	 * @param lport		The port to bind to. 0 is the ephermal port. Refer to 
	 * 					the ports remark above.
	 * @exception IOException thrown when an error occurs during the socket_handle bind process.
	 * */
	private native void socketBind(int socket_handle, InetAddress address, int lport) throws IOException;

	private native void socketShutdown(int socket_handle, int how) throws IOException;
	
	/**
	 * This is a protected member because AsyncSocketMap.remove(...) can call this and implicitly 
	 * close the instance of this object.
	 * */
	protected void close() throws IOException
	{
		// close() does nothing on an already-closed socket, so a second call (for example from
		// connect() after doConnect() has already closed) has no effect.
		if(this.socket_handle != INVALID_SOCKET)
		{
			try
			{
				socketClose(this.socket_handle, this.context);
				// If closing the socket fails, the line below will be short circuited out.
				// We do this because if the C implementation specifies a failure, we don't 
				// want to delete the optimised JNI-globalised C descriptor pointer. If the 
				// pointer is erroneous in anyway, the server must restart itself to recover.
				this.fd = null;
				this.socket_handle = INVALID_SOCKET;
				this.context = 0;
			}
			finally
			{
				// The thread reference is released once, whether or not socketClose throws.
				if(!this.native_reference_released)
				{
					this.native_reference_released = true;
					decrementNativeThreadsReference();
				}
			}
		}
	}
	
	/**
	 * Releases one reference. Going below zero is treated as a software failure. When the count
	 * reaches zero, the worker threads are detached on a separate thread while this lock is still
	 * held. Setting the flag first makes any later increment wait until the detach has finished.
	 */
	private void decrementNativeThreadsReference()
	{
		synchronized(AsyncSocketImpl.reference)
		{
			if(AsyncSocketImpl.reference[0] == 0)
			{
				throw new XSoftwareFailure("Cannot decrement references to native implement below zero.");
			}
					
			AsyncSocketImpl.reference[0]--;
					
			if(AsyncSocketImpl.reference[0] == 0)
			{
				{
					// Now we can go ahead and run the detachment, knowing fully well that another
					// socket instance cannot increment the number and attach while this request
					// is in progress.
							
					AsyncSocketImpl.is_detaching_native_threads = true;
					Thread t = new Thread(new Runnable()
					{
									
						public void run()
						{
							try
							{
								AsyncSocketImpl.detachWorkerThreadsFromVM();
							}
							finally
							{
								// The flag is cleared and waiters woken even if the detach throws.
								// Otherwise incrementNativeThreadsReference would block forever.
								synchronized(AsyncSocketImpl.reference)
								{
									AsyncSocketImpl.is_detaching_native_threads = false;
									AsyncSocketImpl.reference.notifyAll();
								}
							}
						}
					});
					t.start();
				}
			}
		}
	}
	
	private native void socketClose(int socket_handle, int conn_context) throws IOException;
	
	/**
	 * @param socket_handle the C descriptor object of the socket_handle to get the option from.
	 * @param opt the option to retrieve.
	 * @return int the value of the option, or -1 if the option is off.
	 * */
	private native int socketGetOption(int socket_handle, int opt) throws SocketException;
    				   
	/**
	 * SOCKS protocol command packet:
	 * 1 byte 	Protocol version (always 4 unless there is a change to the SOCKS protocol)
	 * 1 byte 	Command 1: connect, 2: bind (MUST be 1 for socks connect)
	 * 2 bytes 	Destination port
	 * 4 bytes 	Destination host (IP if server has no DNS
	 * a string terminated with a 0 byte
	 * 			
	 * example:
	 * 	(in hex)
	 * 	04		proto version 
	 * 	01	 	connect command
	 * 	00 50	port 80	
	 * 	CB 00 71 63	ip address (203.0.113.99)
	 * 	59 68 6F 00 string ("Yho")		
	 * 	
	 * @param command	The command that the socks server should run
	 * @param address	The address the socks server should connect to
	 * @param port		The port that the socks server should connect to
	 * */
	
	private void sendSOCKSCommandPacket(int command, InetAddress address, int port) throws IOException
	{
		byte[] commandPacket = makeCommandPacket(command, address, port);
		OutputStream out = this.getOutputStream();
		out.write(commandPacket);
	}
		
	/**
	 * Validates the value type for each option before calling native code. For SO_LINGER the value
	 * stays on only for values >= 0. For SO_SNDTIMEO it stays on only for values > 0, so 0 turns
	 * it off.
	 */
	public void setOption(int opt, Object val) throws SocketException
	{
		if (val == null)
		{
			throw new SocketException("null parameter for option");
		}
		
		boolean on = true;
		
		switch (opt)
		{
			case SO_RCVBUF:
			case SO_SNDBUF:
				throw new SocketException("Cannot adjust send or receive buffer size");			
				
			case SO_BINDADDR:
				throw new SocketException("Cannot re-bind socket");
			
			case SO_KEEPALIVE:
				if (val instanceof Boolean)
				{
					on = ((Boolean)val).booleanValue();
				}
				else
				{
					throw new SocketException("Bad parameter for SO_KEEPALIVE: expected Boolean, received: " + val.getClass().getName());
				}
					
				break;
				
			case SO_LINGER:
				if (val instanceof Integer)
				{
					// Note that according to the Java documentations, only positive values
					// are valid values for the SO_LINGER value; however, JDK1.2 seems to
					// accept negative values (it just throws the converts them to -1 while
					// performing the setsockopt() call) and documents this action (see the
					// Java documentations).
					on = (((Integer)val).intValue() >= 0);
				}
				else
				{
					throw new SocketException("Bad parameter for SO_LINGER: expected Integer, received: " + val.getClass().getName());
				}
							
				break;
			
			// SO_TIMEOUT is only kept in this object and is never passed to the native socket. It
			// returns before socketSetOption.
			case SO_TIMEOUT:
				if (val instanceof Integer)
				{
					int tmp = ((Integer)val).intValue();
					if (tmp < 0)
					{
						throw new IllegalArgumentException("Bad parameter for SO_TIMEOUT: timeout < 0");
					}
					this.timeout = tmp;
					return;
				}
				else
				{
					throw new SocketException("Bad parameter for SO_TIMEOUT: expected Integer, received: " + val.getClass().getName());
				}
			
			case SO_SNDTIMEO:
				// The value passed is the number of milliseconds to wait
				if (val instanceof Integer)
				{
					on = (((Integer)val).intValue() > 0);
				}
				else
				{
					throw new SocketException("Bad parameter for SO_SNDTIMEO: expected Integer, received: " + val.getClass().getName());

				}
							
				break;
					
			case TCP_NODELAY:
				if (val instanceof Boolean)
				{
					on = ((Boolean)val).booleanValue();
				}
				else
				{
					throw new SocketException("Bad parameter for TCP_NODELAY: expected Boolean, received: " + val.getClass().getName());
				}
					
				break;
				
			default:
				throw new SocketException("Unrecognized TCP option: " + opt);
		}
	
		this.socketSetOption(this.socket_handle, opt, on, val);
		
	}
	
	/**
	 * SO_TIMEOUT is answered from the stored field without a native call. For the other options, a
	 * native value of -1 means off. Options that are not listed return null.
	 */
	public Object getOption(int opt) throws SocketException
	{
		if (opt == SO_TIMEOUT)
		{
			return new Integer(this.timeout);
		}
		
		int ret = this.socketGetOption(this.socket_handle, opt);
		
		switch (opt)
		{		
			case SO_KEEPALIVE:
				return (ret == -1) ? new Boolean(false) : new Boolean(true);
				
			case SO_LINGER:
				return (ret == -1) ? new Boolean(false) : new Integer(ret);
			
			case SO_SNDTIMEO:
				return (ret == -1) ? new Boolean(false) : new Integer(ret);
			
			case TCP_NODELAY:				
				return (ret == -1) ? new Boolean(false) : new Boolean(true);
				
			case SO_BINDADDR:
				return this.address;
				
			case SO_SNDBUF:
			case SO_RCVBUF:			
				return new Integer(ret);
			
		}
		
		return null;
	}

	
	/**
	 * Opens a connection to the proxy, sends a CONNECT request for the real target, then checks
	 * the reply code. Codes not listed (90, granted) fall through and leave the proxied stream
	 * connected.
	 */
	private void doSOCKSConnect(InetAddress address, int port) throws IOException
	{
		this.connectToSocksServer();
		sendSOCKSCommandPacket(COMMAND_CONNECT, address, port);
		int protoStatus = getSOCKSReply();
		switch (protoStatus)
		{
		    case REQUEST_REJECTED:
		    case REQUEST_REJECTED_NO_IDENTD:
		    {
			    throw new SocketException("SOCKS server cannot conect to identd");
		    }
		    case REQUEST_REJECTED_DIFF_IDENTS:
		    {
			    throw new SocketException("User name does not match identd name");
		    }
		    default:
		    /** granted **/
		    
		}		
		
	}
	/** Server part of the Socket API **/	
	
	private Object accept = new Object();
	
	/**
	 * Get current C pointer to the connection descriptor. This is only available
	 * once an accept (or connect on a client side) has been issued.
	 * */
	private int context = 0;
	
	/**
	 * The accepted connection fills the given impl, which must be an AsyncSocketImpl. The native
	 * call returns the new handle and passes the connection context back through socket_context. A
	 * context of 0 means the accept failed. In that case no thread reference is taken for the new
	 * impl.
	 */
	protected synchronized void accept(SocketImpl impl) throws IOException
	{
		synchronized(this.accept)
		{
			// SocketImpl is an empty shell source of a socket_handle. Now we need to call
			// the C implementation to bind to it.
			
			AsyncSocketImpl async_impl = (AsyncSocketImpl) impl;
			Context socket_context = new Context();
			
			async_impl.socket_handle = this.socketAccept(this.socket_handle, this.context, socket_context);
			async_impl.context = socket_context.getContext();
			
			if (async_impl.context == 0)
			{
				throw new SocketException("Socket accept failed");
			}

			this.incrementNativeThreadsReference();
		}
	}
	
	private native int socketAccept(int socket_handle, int conn_context, Context socket_context) throws IOException;
	
	protected synchronized void listen(int count) throws IOException
	{
		this.context = socketListen(this.socket_handle, count);
	}
	
	private native int socketListen(int socket_handle, int count) throws IOException;
	
	/**
	 * The output stream is flagged shut down as well, so later writes fail in Java. shut_wr is set
	 * even when the socket has no descriptor.
	 */
	protected void shutdownOutput() throws IOException
	{
		// It does seem as though this socketShutdown() call (on SD_SEND) does not do anything
		// special (i.e. like actually shutting down output on the output stream on the connect 
		// side while keeping open the input stream), or at least it does not seem to affect the 
		// stream on the socketAvailable() call (see JNI code).
		// We can complete this function by closing the output stream of our own accord.
		if (fd != null)
		{
			this.socketShutdown(this.socket_handle, SHUT_WR);
			if (this.socket_output_stream != null)
			{
				this.socket_output_stream.shutDown();
			}
		}
		this.shut_wr = true;
	}
	

	
	/**
	 * Check an entire 8-byte SOCKS reply 
	 * @return reply code 
	 * @exception IOException Thrown due to an IO error
	 **/
	private int getSOCKSReply() throws IOException
	{
		int code;
		InputStream in = getInputStream();
		byte[] response = new byte[8];
		if ((code = in.read(response)) != response.length)
		{
			throw new SocketException("Malformed reply from SOCKS server");
		}
		
		if (response[0] != 0)
		{
			throw new SocketException("Malformed reply from SOCKS server");
		}
		return (int) response[1];
			
		
	}
	
		
	private native FileDescriptor newFileDescriptor(int socket_handle);

	private native int socketAvailable(int socket_handle) throws IOException;
	int getSocketHandle()
	{
		return this.socket_handle;
	}
	
	public int getRemotePort()
	{
		return socketGetRemotePort(this.context);
	}
	
	protected void finalize() throws IOException
	{
		this.close();
	}
	
	private native int socketGetRemotePort(int conn_context);
	
	public AsyncSocketImpl()
	{
		super();	
	}
	
	/**
	 * Returns null when the native address string cannot be resolved.
	 */
	public InetAddress getRemoteAddress()
	{
		String remote_host = null;
		remote_host = socketGetRemoteAddress(this.context);
		try
		{
			return InetAddress.getByName(remote_host);
		}
		catch(UnknownHostException e)
		{
			return null;
		}
		
	}
	
	private native String socketGetRemoteAddress(int conn_context);
	

							
	private static native void initDebugging(int level, String file_name);

    /**
     * The target is recorded before connecting. Any IOException closes the socket before it is
     * rethrown.
     */
    protected void connect(final InetAddress address, final int port) throws IOException
    {
    	this.port = port;
    	this.address = address;
    	
    	try
    	{
    		if(this.usingSocks())
	    	{
	    		this.doSOCKSConnect(address, port);
	    	}
	    	else
	    	{
	    		this.doConnect(address, port);
	    	}
    	}
    	catch(IOException e)
    	{
    		this.close();
    		throw e;
    	}
    }

    /**
     * The timeout connect and urgent data are not supported by this implementation.
     */
    protected void connect(SocketAddress address, int timeout)
    {
    	throw new AbstractMethodError();
    }

    protected void sendUrgentData(int data)
    {
    	throw new AbstractMethodError();
    }
    
	/**
	 * @return true if the socket_handle is used to connect through socks, false otherwise
	 * */
    private boolean usingSocks()
	{
		if (System.getProperty(AsyncSocketImpl.socksServerProp) == null)
		{
			return false;
		}
		
		return true;
	}
	
	
	protected synchronized int available() throws IOException
	{
		return this.socketAvailable(this.socket_handle);
	}
	
	/**
	 * Grab the port and host of the socks server and connect to it.
	 * 
	 * @exception IOException TCP/IP Exception
	 **/
	private void connectToSocksServer() throws IOException
	{
	
		String socksServerString = System.getProperty(AsyncSocketImpl.socksServerProp);
		if (socksServerString == null)
		{
			return;
		}
		InetAddress socksServer = InetAddress.getByName(socksServerString);
		
		String socksPortString = System.getProperty(AsyncSocketImpl.socksPortProp, AsyncSocketImpl.socksDefaultPortStr);
		int socksServerPort;
		try
		{
			socksServerPort = Integer.parseInt(socksPortString);
		}
		catch (Exception e)
		{
			throw new SocketException("Bad port number format");
		}
		doConnect( socksServer, socksServerPort);		
	}
	

	/**
	 * Input shutdown makes the Java stream report end of stream. shut_rd is set only when a
	 * descriptor exists.
	 */
	protected void shutdownInput() throws IOException
	{
		if (fd != null)
		{
			this.socketShutdown(this.socket_handle, SHUT_RD);
			
			if (this.socket_input_stream != null)
			{
				this.socket_input_stream.setEOF(true);
			}
			
			this.shut_rd = true;
		}
		
	}
	
	
	/**
	 * Construct a sock command packet
	 * @param command the command we want the socks server to run
	 * @param address the address the socks server must connect to
	 * @param port the port the socks server must connect to
	 * */
	private byte[] makeCommandPacket(int command, InetAddress address, int port)
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(9);
		byteStream.write(SOCKS_PROTO_VERS);
		byteStream.write(command);
		byteStream.write((port >> 8) & 0xFF);
		byteStream.write((port) & 0xFF);
		{
			byte[] addressBytes = address.getAddress();
			byteStream.write(addressBytes, 0, addressBytes.length);
		}

		String userName = System.getProperty("user.name");
		byte[] userNameBytes = new byte[userName.length()];
		// This deprecated getBytes keeps only the low 8 bits of each char.
		userName.getBytes(0, userName.length(), userNameBytes, 0);
		byteStream.write(userNameBytes, 0, userNameBytes.length);
		// null terninate the user name
		byteStream.write(0); 
		
		// now convert to a byte array
		byte[] packet = byteStream.toByteArray();	
		return packet;
	}
	
	
	/**
	 * Is called when a worker thread experiences an unexpected exception.
	 * @param t the exception/error that was thrown.
	 *
	 */
	private static void reportExceptionInWorkerThread(Throwable t)
	{
		EventRecorder.recordEvent(t);
	}
	
	/**
	 * create() runs once per socket; if a handle already exists it returns without action. The
	 * thread reference is taken before the native socket is created.
	 */
	protected synchronized void create(boolean stream) throws IOException
	{
		if(this.socket_handle != INVALID_SOCKET)
		{
			return;
		}
		
		this.incrementNativeThreadsReference();
		this.native_reference_released = false;
		
		this.socket_handle = socketCreate(true);
		
		this.fd = newFileDescriptor(this.socket_handle);
	}
	
	protected synchronized void bind(InetAddress address, int lport) throws IOException
	{
		this.socketBind(this.socket_handle, address, lport);
		
		// TODO: change the internal socket_address used in SocketImpl

	}
	
	/**
	 * The stream is created once and reused. It fails once the socket is closed or its input is
	 * shut down.
	 */
	protected synchronized InputStream getInputStream() throws IOException
	{
		if (fd == null)
		{
			throw new IOException("Socket Closed");
		}
		if (this.shut_rd)
		{
			throw new IOException("Socket input is shutdown");
		}
		
		if(this.socket_input_stream == null)	
		{	
			this.socket_input_stream = new AsyncSocketInputStream(this, this.context);
		}
		return this.socket_input_stream;
	}
	
	protected synchronized OutputStream getOutputStream() throws IOException
	{
		if (fd == null)
		{
			throw new IOException("Socket Closed");
		}
		if (this.shut_wr)
		{
			throw new IOException("Socket output is shutdown");
		}
		
		if(this.socket_output_stream == null)	
		{	
			this.socket_output_stream = new AsyncSocketOutputStream(this, this.context);
		}
		return this.socket_output_stream;
	}

	private native int socketCreate(boolean stream) throws IOException;
	
}
