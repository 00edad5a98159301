package belvidor.core.ipc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;

import belvidor.core.env.SystemProperties;

/**
 * Socket that keeps a typed handle to its AsyncSocketImpl. Options, addresses and shutdown calls
 * go straight to that impl.
 */
public class AsyncSocket extends Socket
{
  private static InetAddress any_local_address;
  private AsyncSocketImpl impl;

  static
  { 
    try
    {
      // Wildcard address used in init() when only a local port is given.
      any_local_address = InetAddress.getByName("0.0.0.0");
    }
    catch(UnknownHostException e) { }
    finally
    {
      // Runs even if the lookup fails, so the factory is always installed.
      SocketFactoryManager.setBelvidorSocketFactory(); // make sure
    }
  }

  /** 
   * Get the remote IP address to which the socket is connected.  
   *
   * @return The <code>InetAddress</code> to which the socket is connected.
   */
  public InetAddress getInetAddress()
  {
    return impl.getRemoteAddress();
  }

  /** 
   * Set the size of the socket receive buffer. This value gives the suggested
   * value for the size of buffers to allocate in the SocketImpl
   * implementation for receiving data on this Socket.
   *
   * @param size The size to which to set the receive buffer.
   *             This value must not be negative.
   * @exception IllegalArgumentException is thrown if the value supplied
   *            for <code>size</code> is less than 0.
   * @exception SocketException If there is an error
   *            in the underlying protocol.
   * @see #getReceiveBufferSize
   */
  public synchronized void setReceiveBufferSize(int size) 
                                               throws SocketException
  {
    if(size < 0)
    {
      throw new IllegalArgumentException("invalid receive size");
    }
    // 4098, 4097 and 8 match the java.net.SocketOptions values SO_RCVBUF, SO_SNDBUF and
    // SO_KEEPALIVE.
    impl.setOption(4098 /* SO_RCVBUF */,new Integer(size));
  }
  
  /**
   * Get value of socket receive buffer size
   *
   * @return result
   */
  public synchronized int getReceiveBufferSize()
       throws SocketException {
    int result = 0;
    Object o = impl.getOption(4098 /* SO_RCVBUF */);
    if (o instanceof Integer) {
        result = ((Integer)o).intValue();
    }
    return result;
  }

  /**
   * Create a stream socket. 
   */
  protected AsyncSocket() throws SocketException
  {
    this(new AsyncSocketImpl());
  }

  /**
   * The impl must be an AsyncSocketImpl, otherwise the cast throws ClassCastException.
   */
  protected AsyncSocket(SocketImpl impl) throws SocketException
  {
    super(impl);
    this.impl = (AsyncSocketImpl)impl;
  }

  /**
   * Creates a stream socket and connects it to the specified port
   * number on the named host.
   *
   * @param      host   the host name to connect to.
   * @param      port   the port number to connect to.
   */

  public AsyncSocket(String host, int port)
       throws UnknownHostException, IOException
  {
    this(InetAddress.getByName(host), port, null, 0);
  }

  /**
   * Creates a stream socket and connects it to the specified port
   * number at the specified IP address.
   *
   * @param      address   the IP address.
   * @param      port      the port number.
   */
  public AsyncSocket(InetAddress address, int port) throws IOException {
    this(address, port, null, 0);
  }

  /**
   * Creates a socket and connects it to the specified remote host 
   * on the specified remote port.
   * The Socket will also bind() to the local address and port
   * supplied.
   *
   * @param host the host name to connect to.
   * @param port the port number to connect to.
   * @param localAddr the local address the socket is bound to.
   * @param localPort the local port the socket is bound to.
   */
  public AsyncSocket(String host, int port, 
                     InetAddress localAddr, int localPort)
          throws IOException {
    this(InetAddress.getByName(host), port, localAddr, localPort);
  }

  /**
   * Creates a socket and connects it to the specified remote address
   * on the specified remote port.
   * The Socket will also bind() to the local address and port
   * supplied.
   *
   * @param address the remote host address to connect to.
   * @param port the port number to connect to.
   * @param localAddr the local address the socket is bound to.
   * @param localPort the local port the socket is bound to.
   */
  public AsyncSocket(InetAddress address, int port,
                     InetAddress localAddr, int localPort) throws IOException
  {
    this();
    init(address, port, localAddr, localPort);
  }

  /** Enable/disable SO_KEEPALIVE
   * @param on set the SO_KEEPALIVE value
   * @exception SocketException if there is an error in the underlying protocol, such as a TCP error.
   */
  public void setKeepAlive(boolean on) throws SocketException {
    impl.setOption(8 /* SO_KEEPALIVE */, new Boolean(on));
  }

  /** Get SO_KEEPALIVE
   * @exception SocketException if there is an error in the underlying protocol, such as a TCP error.
   */
  public boolean getKeepAlive() throws SocketException {
	  return ((Boolean)impl.getOption(8 /* SO_KEEPALIVE */)).booleanValue();
  }

  /**
   * Sets the timeout for send operations on this Socket.
   */
  public void setSendTimeout(int value) throws SocketException
  {
    if(value < 0)
    {
      throw new 
        IllegalArgumentException("The SO_SNDTIMEO socket option " +
                                 "cannot have a negative timeout value.");
    }

    impl.setOption(4101 /* SO_SNDTIMEO */, new Integer(value));
  }

  public int getSendTimeout() throws SocketException
  {
    // An option value that is not an Integer reads as 0.
    Object option_value = impl.getOption(4101 /* SO_SNDTIMEO */);
    if(option_value instanceof Integer)
      return (Integer) option_value;

    return 0;
  }

  /**
   * Places the input stream for this socket at "end of stream".
   */
  public void shutdownInput() throws IOException {
      impl.shutdownInput();
  }

 
  /**
   * Disables the output stream for this socket.
   */
  public void shutdownOutput() throws IOException {
      impl.shutdownOutput();
  }

  /**
   * Sets the SO_SNDBUF option to the specified value for this
   * Socket. The SO_SNDBUF option is used by the platform's networking
   * code as a hint for the size to set the underlying network I/O buffers.
   */
  public synchronized void setSendBufferSize(int size) 
                                       throws SocketException
  {
    // Zero is rejected as well as negative sizes.
    if(size <= 0)
    {
      throw new IllegalArgumentException("negative send size");
    }

    impl.setOption(4097 /* SO_SNDBUF */,new Integer(size));
  }
  
  /**
   * Gets the value of the SO_SNDBUF option for this Socket, that is the 
   * buffer size used by the platform for output on this Socket.
   */
  public synchronized int getSendBufferSize()
         throws SocketException {
    int result = 0;
    Object o = impl.getOption(4097 /* SO_SNDBUF */);
    if (o instanceof Integer) {
        result = ((Integer)o).intValue();
    }
    return result;
  }

  /** 
   * Creates the socket, optionally binds it locally, connects it and
   * applies the configured linger setting.
   */

  private void init(InetAddress address, int port, 
                    InetAddress localAddr, int localPort) throws IOException
  {
    if((port < 0) || (port > 0xFFFF))
    {
      throw new IllegalArgumentException
           ("port out range:" + port);
    }

    if((localPort < 0) || (localPort > 0xFFFF))
    {
      throw new IllegalArgumentException
           ("port out range:" + localPort);
    }
        
    java.lang.SecurityManager security = System.getSecurityManager();
    if(security != null)
    {
      security.checkConnect(address.getHostAddress(), port);
    }

    try
    {
      impl.create(true);
      // The socket is bound locally only when a local address or port is given; otherwise the
      // system picks both at connect.
      if((localAddr!=null) || (localPort>0))
      {
        // Use default interface if not given
        if(localAddr==null)
        {
          localAddr = any_local_address;
        }
        impl.bind(localAddr,localPort);
      }
      impl.connect(address,port);

      // The linger property defaults to 0, which enables linger with a zero timeout, so close()
      // drops unsent data at once. A negative value leaves linger unset.
      int timeout_in_s = 
        SystemProperties.getAsInt("belvidor.ipc.tcp.so_linger", 0);
      if(timeout_in_s >= 0)
      {
        setSoLinger(true, timeout_in_s);
      }
    }
    catch(SocketException e)
    {
      // The impl is released before rethrowing so a failed connect keeps no descriptor open.
      impl.close();
      throw e;
    }
  }

  /**
   * Returns the remote port to which this socket is connected.
   */
  public int getPort()
  {
    return impl.getRemotePort();
  }
}
