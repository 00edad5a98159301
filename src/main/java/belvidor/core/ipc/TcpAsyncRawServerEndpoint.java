package belvidor.core.ipc;

import java.net.Socket;

class TcpAsyncRawServerEndpoint extends TcpAsyncRawEndpoint implements IServerEndpoint
{
    /**
     * Constructor for a nonsecure server TCP endpoint.
     *
     * @param sap
     *            The Sap object for the Endpoint
     * @param filter_classes
     *            The array of filter classes.
     * @param socket
     *            The already constructed socket.
     */
    TcpAsyncRawServerEndpoint(Sap sap, Class filter_classes[], Socket socket)
    {
        this(sap, filter_classes, socket, false);
    }

    /**
     * Constructor for a nonsecure server TCP endpoint.
     *
     * @param sap
     *            The Sap object for the Endpoint
     * @param filter_classes
     *            The array of filter classes.
     * @param socket
     *            The already constructed socket.
     * @param enable_keep_alives
     *            If true SO_KEEPALIVE will be set on the socket or pipe
     */
    TcpAsyncRawServerEndpoint(Sap sap, Class filter_classes[], Socket socket, boolean enable_keep_alives)
    {
        super(sap, filter_classes, enable_keep_alives);
        // Attaches the socket at construction and ignores the boolean result. If the input stream
        // was never set, read() in run fails and its catch closes the endpoint.
        setSocket(socket);
    }

    /**
     * This method is called by the start() method. The socket has already
     * been attached in the constructor, so it only announces the connection
     * and starts reading.
     */
    public void run()
    {
        // The connect event is queued before the first read, so handlers see the connection before
        // any data.
        sendConnectEvent();
        super.read();
    }
}
