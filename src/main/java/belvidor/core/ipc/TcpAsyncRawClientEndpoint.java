package belvidor.core.ipc;

import java.net.InetAddress;

/**
 * This class handles the connection endpoint functionality on the client side.
 * It provides the application level functionality, as well as completing the IO
 * connection.
 * <P>
 * Reading from the socket is done through the <I>run()</I> method, and writing
 * through <I>sendRaw()</I> from the filter sub-system.
 *
 *
 */
class TcpAsyncRawClientEndpoint extends TcpAsyncRawEndpoint implements IClientEndpoint
{
    private String local_host;
    private int local_port_nr;
    private String remote_host;
    private int remote_port_nr;
    private Ras ras = null;

    /**
     * This method is called by the <I>run()</I> method, and gets the Socket
     * connection ready for communication.
     *
     * @return boolean This method returns TRUE if all was successful, and
     *         FALSE if RAS activation or attaching the socket failed. Any
     *         other error is thrown as an XSocketFailure.
     */
    boolean setupConnection() throws Throwable
    {
        try
        {
            // RAS activation comes first. A false result ends setup with no socket and no connect
            // event.
            if (!Ras.activateRas( ras))
                return false;

            InetAddress local_host_inet = null;
            // With no local host, the socket is created without a local bind address.
            if( local_host != null)
            {
                local_host_inet = InetAddress.getByName(Inet.getIp(local_host));
            }
            if (!setSocket(new AsyncSocket( remote_host, remote_port_nr, local_host_inet, local_port_nr)))
                return false;
            // The connect event is queued only after setSocket reports success.
            sendConnectEvent();
            return true;
        }
        catch (Throwable t)
        {
            // Every failure, unchecked ones included, is rethrown as XSocketFailure carrying both
            // address pairs, with the original as its cause.
            throw new XSocketFailure(
                    getSap(),
                    t, 
                    local_host, 
                    local_port_nr, 
                    remote_host,
                    remote_port_nr).initCause( t);
        }
    }

    /**
     * Constructor for a nonsecure client TCP endpoint.
     *
     * @param sap
     *            The Sap object for the Endpoint
     * @param filter_classes
     *            The array of filter classes.
     * @param local_host
     *            The local host address.
     * @param local_port_nr
     *            The local port number.
     * @param remote_host
     *            The remote host address.
     * @param remote_port_nr
     *            The remote port number.
     * @param ras
     *            The RAS connection to activate before connecting.
     */
    TcpAsyncRawClientEndpoint(Sap sap, Class filter_classes[], String local_host, int local_port_nr,
            String remote_host, int remote_port_nr, Ras ras)
    {
        this(sap, filter_classes, local_host, local_port_nr, remote_host, remote_port_nr, ras, false);
    }

    /**
     * Constructor for a nonsecure client TCP endpoint.
     *
     * @param sap
     *            The Sap object for the Endpoint
     * @param filter_classes
     *            The array of filter classes.
     * @param local_host
     *            The local host address.
     * @param local_port_nr
     *            The local port number.
     * @param remote_host
     *            The remote host address.
     * @param remote_port_nr
     *            The remote port number.
     * @param ras
     *            The RAS connection to activate before connecting.
     * @param enable_keep_alives
     *            If true SO_KEEPALIVE will be set on the socket or pipe
     */
    TcpAsyncRawClientEndpoint(Sap sap, Class filter_classes[], String local_host, int local_port_nr,
            String remote_host, int remote_port_nr, Ras ras, boolean enable_keep_alives)
    {
        super(sap, filter_classes, enable_keep_alives);
        this.local_host = local_host;
        this.local_port_nr = local_port_nr;
        this.remote_host = remote_host;
        this.remote_port_nr = remote_port_nr;
        this.ras = ras;
        // Until setSocket replaces them with the resolved IP, both remote addresses read
        // "host,port", for example "srv,5000".
        setRemoteAddresses(new StringBuffer().append( remote_host).append( ",").append( remote_port_nr).toString(), new StringBuffer().append( remote_host).append( ",").append( remote_port_nr).toString());
    }

    /**
     * This method is called by the start() method to get the endpoint
     * established and operational. Once the connection completes to the
     * endpoint, then this method does all the specified reading and processing
     * from the raw connection endpoint.
     */
    public void run()
    {
        boolean success = false;
        Throwable ex = null;
        try
        {
            success = setupConnection();
        }
        catch (Throwable t)
        {
            success = false;
            ex = t;
        }

        if (!success)
        {
            // ex is null when setup returned false, so the close then carries no cause.
            closeInitiatedByEndpoint( ex);
            return;
        }
        // Reading starts only after a successful setup.
        super.read();
    }

    /**
     * This method is called by the user of an endpoint object to initiate, and
     * fully establish a connection to the remote end of the connection using
     * the parameters given during instantiation of that object.
     */
    public void connect()
    {
        try
        {
            if (!acquireCommunicationsLock())
                return;
    
            synchronized (mutex)
            {
                // start() is overridden to call run() on this thread. connect therefore blocks
                // through setup and the first read registration while it holds both the
                // communications lock and mutex.
                start();
            }
        }
        finally
        {
            releaseCommunicationsLock();
        }

    }
}
