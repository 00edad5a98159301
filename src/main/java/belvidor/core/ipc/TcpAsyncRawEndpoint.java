package belvidor.core.ipc;

import java.io.IOException;
import java.net.Socket;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;

/**
 * This class is a functional extension of the FilterEndpoint class. It supports
 * an endpoint which communicates via TCP. It also overrides the
 * closeInitiatedByEndpoint methods.
 * <P>
 * The endpoint class used for communication via a socket.
 *
 * @see FilterEndpoint
 */
public abstract class TcpAsyncRawEndpoint extends FilterEndpoint implements AsyncReadListener, AsyncWriteListener
{
    /** The read byte buffer size */
    public final static int BUFFER_SIZE = 1024;

    /** Flags for disconnectData */
    protected final static int NORMAL_DISCONNECT = -1;
    protected final static int ABNORMAL_DISCONNECT = -2;

    private AsyncSocket socket = null;
    private AsyncSocketInputStream is = null;
    private AsyncSocketOutputStream os = null;
    /**
     * One buffer reused by every read. dataReceived copies out of it, so a single DataEvent
     * carries at most BUFFER_SIZE (1024) bytes and a larger message arrives as several events.
     */
    private byte in_buf[] = new byte[BUFFER_SIZE];

    /**
     * Set by closeRaw. closeInitiatedByEndpoint checks it under mutex, so a close is passed on at
     * most once.
     */
    protected boolean socket_closed = false; // lock to determine if we have
    // already closed

    // Keep alive:
    protected boolean enable_keep_alives = false; // true if we want SO_KEEPALIVE
    // to be set

    /**
     * This method is called internally to notify the Sap object that this
     * Endpoint has also closed. This method is not for use by applications.
     */
    protected void closeInitiatedByEndpoint()
    {
        closeInitiatedByEndpoint(null);
    }

    /**
     * When an endpoint in the native layer is closed then we get notified
     * through a disconnectData in the java layer. This method is used to record
     * the reson for the close by the native layer.
     * 
     * @param flag -
     *            Cause of the disconnect. Possible values are: NORMAL_DISCONNECT,
     *            ABNORMAL_DISCONNECT
     * @param result_message -
     *            Message returned by the native layer.
     */
    public void disconnectDataReceived(int flag, String result_message)
    {
        // NORMAL_DISCONNECT closes with no cause. Any other flag closes with an exception holding
        // the native message, and an unknown flag also includes the flag value.
        switch (flag)
        {
        // Normal disconnect
        case NORMAL_DISCONNECT:
            closeInitiatedByEndpoint();
            break;
        case ABNORMAL_DISCONNECT:
            closeInitiatedByEndpoint(new Exception(new StringBuffer().append( "Response code returned by native code [" ).append( result_message ).append( "]" ).toString()));
            break;
        default: // Unknown error
            closeInitiatedByEndpoint(new Exception(new StringBuffer().append( "Response code returned by native code [" ).append( result_message ).append( "] with an unrecognized flag [" ).append( flag ).append( "]" ).toString()));
            break;

        }
    }

    /**
    * Async close
    * 
     * @param e -
     *            Cause of the disconnect.
    */
    protected void closeInitiatedByEndpoint(Throwable e)
    {
        try
        {
            // Nothing is closed when the communications lock is not acquired.
            if (acquireCommunicationsLock())
            {
                synchronized (mutex)
                {
                    if (!socket_closed) // only if no-one else has started to close
                    {
                        super.closeInitiatedByEndpoint(e);
                    }
                }
            }
        }
        finally
        {
            releaseCommunicationsLock();
        }
    }

    /**
     * Async write callback
     */
    public void dataWritten(Object key, int bytes_written)
    {
        // A non-negative count needs no action; a negative count closes the endpoint.
        if (bytes_written < 0)
        {
            closeInitiatedByEndpoint(new Exception("dataWritten less than zero bytes"));
            return;
        }
    }
    
    /**
    * Implemented by subclasses to establish and service the connection.
    */
    public abstract void run();
    
    /**
     * This is the constructor for our TcpAsyncRawEndpoint class. It is called by
     * the TcpAsyncRawClientEndpoint or the TcpAsyncRawServerEndpoint subclasses.
     *
     * @param sap
     *            The sap for this endpoint.
     * @param filter_classes
     *            The array of filter classes.
     */
    TcpAsyncRawEndpoint(Sap sap, Class filter_classes[])
    {
        this(sap, filter_classes, false);
    }

    /**
     * This is the constructor for our TcpAsyncRawEndpoint class. It is called by
     * the TcpAsyncRawClientEndpoint or the TcpAsyncRawServerEndpoint subclasses.
     *
     * @param sap
     *            The sap for this endpoint.
     * @param filter_classes
     *            The array of filter classes.
     * @param enable_keep_alives
     *            If true SO_KEEPALIVE will be set on the socket or pipe
     */
    TcpAsyncRawEndpoint(Sap sap, Class filter_classes[], boolean enable_keep_alives)
    {
        super(sap, filter_classes);

        // Keep alive:
        this.enable_keep_alives = enable_keep_alives;
    }

    protected void read()
    {
        try
        {
            // Registers a single asynchronous read, so dataReceived must call read() again to keep
            // receiving. Any failure here closes the endpoint instead of propagating.
            is.asyncRead(in_buf, 0, in_buf.length, null);
        }
        catch (Throwable t)
        {
            closeInitiatedByEndpoint(t);
        }
    }

    /**
     * This method returns the local host name associated with this Endpoint.
     *
     * @return String The local host name associated with this Endpoint. If not
     *         bound to any socket, then this method returns <I>null</I>.
     */
    String getLocalHost()
    {
        // Check if we have socket yet:
        if (socket == null) return null;
        // getHostName may perform a reverse name lookup.
        return socket.getLocalAddress().getHostName();
    }

    /**
     * Our receiving the disconnectData event indicates that data has been
     * written to the connected socket with the result that the socket has been
     * closed.  This method is used to log the reason for the close.
     * 
     * @param flag -
     *            Cause of the disconnect. Possible values are: NORMAL_DISCONNECT,
     *            ABNORMAL_DISCONNECT
     * @param result_message -
     *            Message returned by the native layer.
     */
    public void disconnectDataWritten(int flag, String result_message)
    {
        // Same flag mapping as disconnectDataReceived.
        switch (flag)
        {
        // Normal disconnect
        case NORMAL_DISCONNECT:
            closeInitiatedByEndpoint();
            break;
        case ABNORMAL_DISCONNECT:
            closeInitiatedByEndpoint(new Exception(new StringBuffer().append( "Response returned by native code [" ).append( result_message ).append( "]" ).toString()));
            break;
        default: // Unknown error
            closeInitiatedByEndpoint(new Exception(new StringBuffer().append( "Response code returned by native code [" ).append( result_message ).append( "] with an unrecognized flag [" ).append( flag ).append( "]" ).toString()));
            break;
        }
    }

    /**
     * called by subclasses to attach a socket
     */
    protected boolean setSocket(Socket socket)
    {
        try
        {
            try
            {
                if (acquireCommunicationsLock())
                {
                    synchronized (mutex)
                    {

                        // A socket that is not an AsyncSocket throws ClassCastException here. It
                        // is recorded and the method returns false.
                        this.socket = (AsyncSocket) socket;
            
                        // Set KEEP ALIVE:
                        if (enable_keep_alives) this.socket.setKeepAlive(true);
                
                        // set SO_SNDTIMEO (send timeout) - to catch stalled sends
                        int tcp_send_timeout =
                            SystemProperties.getAsInt("belvidor.ipc.tcp.so_sndtimeo", 30000);
                        // Timeout in ms is read from belvidor.ipc.tcp.so_sndtimeo, default 30000.
                        // A value of 0 or less leaves the send timeout unset.
                        if (tcp_send_timeout > 0)
                        {
                            this.socket.setSendTimeout(tcp_send_timeout);
                        }
                        
                        is = ((AsyncSocketInputStream) this.socket.getInputStream());
                        os = ((AsyncSocketOutputStream) this.socket.getOutputStream());
        
                        // Listeners are attached before any read is registered, so the first
                        // completion reaches this endpoint.
                        is.setAsyncListener(this);
                        os.setAsyncListener(this);

                        // Set remote addresses for error reporting purposes:
                        String ip = Inet.getIp(socket.getInetAddress());
                        setRemoteAddresses(new StringBuffer().append( ip).append( ",").append( socket.getPort()).toString(), 
                            new StringBuffer().append( ip).append( ",").append( socket.getPort()).toString());
                    }
                }
            }
            finally
            {
                releaseCommunicationsLock();
            }

            return true; // success
        }
        catch (Throwable t)
        {
            EventRecorder.recordEvent(t);
            return false;
        }
    }

    /** Runs the endpoint on the calling thread */
    public void start()
    {
        // Starts no new thread: the subclass run() executes on the caller.
        run();
    }

    /**
     * Async read callback
     */
    public void dataReceived(Object key, int bytes_read)
    {
        if (bytes_read < 0)
        {
            closeInitiatedByEndpoint(new Exception("Data received less than zero bytes"));
            return;
        }

        // Copy the data before read() registers again, because the next read reuses in_buf. A
        // count of 0 yields an empty data event.
        byte data[] = new byte[bytes_read];
        System.arraycopy(in_buf, 0, data, 0, data.length);
        
        // Re-register for read before sending data event,
        // since sending the event might block
        read();
        sendDataEvent(data);
    }

    /**
     * Closes the raw channel and the socket.
     */
    public void closeRaw()
    {
        super.closeRaw();
        // Marked after super.closeRaw, so later closeInitiatedByEndpoint calls are skipped. A
        // socket close error is recorded, not thrown.
        socket_closed = true;
        try
        {
            if (socket != null) socket.close();
        }
        catch (Throwable t)
        {
            EventRecorder.recordEvent(t);
        }
    }

    /**
     * This method is called internally by the filter sub-system to submit the
     * passed raw data for sending to the connected client. This method is not
     * for use by application developers.
     *
     * @param data
     *            The byte array representing the data to send.
     */
    public void sendRaw(byte[] data)
    {
        try
        {
            // Requires setSocket to have set os. Only IOException turns into a close; other
            // throwables reach the caller.
            os.write(data, 0, data.length);
        }
        catch (IOException e)
        {
            closeInitiatedByEndpoint(e);
        }
    }

    /**
     * This method returns the local port associated with this Endpoint.
     *
     * @return int The local port associated with this Endpoint. If not bound to
     *         any socket, then this method returns -1.
     */
    int getLocalPort()
    {
        // -1 means no socket is attached.
        if (socket == null) return -1;
        return socket.getLocalPort();
    }
}
