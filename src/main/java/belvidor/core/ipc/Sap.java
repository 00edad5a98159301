package belvidor.core.ipc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.util.Queue;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * Service Access Point is a construct from tcp/ip. It defines a point where
 * clients can connect to a server. A Sap can be used by both client and server
 * applications. Client applications use Sap mainly for connection
 * establishment.
 * <P>
 * The inbound connections or "Data" is dealt with using specialized classes
 * called filters.
 * <P>
 * Filters are objects which use the RAW data channels of connections
 * established through Sap's, to provide various additional functionality to the
 * applications using that connection.
 * <P>
 * Filter's can be inserted:
 * <OL>
 * <LI>At the application level. This type of filter is usually used for
 * validating the type and flow of data for a specific application.
 * <LI>At the protocol level. This type of filter is usually used for general
 * protocol validation, etc.
 * </OL>
 * <P>
 * These filters are loaded by providing Sap (for client apps) or ServerSap (for
 * server apps) with the name of the filter classes. Multiple filter classes can
 * be inserted at each level.
 *
 *
 * @see ServerSap
 * @see Class
 */
public class Sap extends Thread
{
    private String description;
    private Object user_ref = null;
    private Queue event_q;
    private Properties filter_properties = null;
    private boolean closed = false;
    /**
     * Static, so one lock is shared by every Sap instance. It guards each Sap's endpoints table
     * and is held only for table updates and the copy in closeAll, never while an endpoint is
     * closing.
     */
    private static Object sap_closing_lock = new Object(); // lock for all
    // Sap's for synchronizing closes
    // and removal of
    // endpoints
    private Hashtable endpoints = new Hashtable(50);
    /**
     * Loaded on first use by registerDefaultProbeFilters and then shared by all Saps. Access is
     * unsynchronized, so two threads may both load a class; Class.forName returns the same class
     * to both through the same loader.
     */
    private static Class applicationProbeFilterClass, protocolProbeFilterClass;

    /**
     * This method is used to terminate the SAP. This method causes all client
     * connections to be closed immediately. This method can be called even when
     * sap is not opened.
     */
    public synchronized void close()
    {
        // Set before the endpoints are closed. addEndpoint checks this flag under the same
        // monitor, so no endpoint can join while closeAll runs. Nothing in this class clears the
        // flag, so a closed Sap refuses every later addEndpoint.
        closed = true;
        closeAll(false);
    }

    /**
   * Method to return the description supplied to the SAP
   *
   * @return String  The description with which this Endpoint was created.
   */
    public final String getDescription()
    {
        return description;
    }

    /**
     * Method used by endpoint's of this sap to notify the sap of new inbound
     * data.
     *
     * @param endpoint
     *            Endpoint which received data
     * @param data
     *            Data received
     */
    public final void sendDataEvent(IEndpoint endpoint, byte[] data)
    {
        // Data events are appended without the true flag that connect, disconnect and error events
        // pass to append.
        event_q.append(new DataEvent(this, endpoint, data));
    }

    /**
     * This method is called by the Filter's to notify the SAP that the endpoint
     * connection has closed. This method is not for use by applications.
     *
     * @param endpoint
     *            The endpoint for which notification is being sent.
     */
    public final void sendDisconnectEvent(IEndpoint endpoint)
    {
        // A null cause marks a disconnect with no exception.
        sendDisconnectEvent(endpoint, (Throwable)null);
    }

    /**
     * This method is called by the Filter's to notify the SAP that the endpoint
     * connection has closed. This method is not for use by applications.
     *
     * @param endpoint
     *            The endpoint for which notification is being sent.
     * @param e
     *            The Throwable exception which caused the disconnection.
     */
    public final void sendDisconnectEvent(IEndpoint endpoint, Throwable e)
    {
        event_q.append(new DisconnectEvent(this, endpoint, e), true);
    }

    /**
     *
     * Create an instance of our class.
     */
    protected Sap(String description, Queue event_q, Object user_ref)
    {
        this.description = description;
        this.event_q = event_q;
        this.user_ref = user_ref;
        // Daemon thread, so a Sap never keeps the JVM alive on its own.
        setDaemon(true);
    }

    /**
     * This method is called by the Filter's to notify the SAP that the endpoint
     * connection has already been made. This method is not for use by
     * applications.
     *
     * @param endpoint
     *            The endpoint for which notification is being sent.
     */
    public final void sendConnectEvent(IEndpoint endpoint)
    {
        event_q.append(new ConnectEvent(this, endpoint), true);
    }

    /**
     * This method is called <b>internally</b> to support the notification of
     * SAP erros. This method is not for use by applications.
     */
    public final void sendErrorEvent()
    {
        sendErrorEvent(null);
    }

    /**
     * This method is called <b>internally</b> to support the notification of
     * SAP erros. This method is not for use by applications.
     */
    public final void sendErrorEvent(Throwable e)
    {
        event_q.append(new ErrorEvent(this, e), true);
    }

    /**
     * This method is called <b>internally</b> for the insertion of
     * application level filters. This method is not for use by applications.
     *
     * @return boolean This method returns true if the operation was successful,
     *         and false otherwise.
     */
    public boolean insertApplicationLevelFilter(Class filter)
    {
        // The base class always throws here. Only a subclass that overrides this method accepts
        // application level filters.
        throw new XSoftwareFailure("Sap.insertApplicationLevelFilter() called");
    }

    /**
     * This method is called <b>internally</b> for the insertion of protocol
     * level filters. This method is not for use by applications.
     *
     * @return boolean This method returns TRUE if the operation was successful,
     *         and FALSE otherwise.
     */
    public boolean insertProtocolLevelFilter(Class filter)
    {
        // The base class always throws here. Only a subclass that overrides this method accepts
        // protocol level filters.
        throw new XSoftwareFailure("Sap.insertProtocolLevelFilter() called");
    }

    /**
     * This method returns the current number of connected endpoints of the SAP.
     *
     * @return int This method returns the number of connections (clients
     *         connected to the SAP for a server SAP, and 1 (as there is only 1
     *         possible connections from the Sap) for a client SAP.
     */
    public int nrEndpoints()
    {
        return endpoints.size();
    }

    /**
     * This method is called <b>internally</b> to remove an endpoint from the
     * SAP. This method is not for use by applications.
     *
     * @return boolean This method returns TRUE if the operation was successful,
     *         and FALSE otherwise.
     */
    protected boolean removeEndpoint(IEndpoint endpoint)
    {
        synchronized (sap_closing_lock)
        {
            // Removing an endpoint that is not present does no harm, and the result is true either
            // way.
            endpoints.remove(endpoint);
        }
        return true;
    }

    /**
     * This method is called <b>internally</b> to load any default probe
     * filters. This method is not for use by applications.
     */
    protected void registerDefaultProbeFilters()
    {
        // Each class is loaded once and then cached. A missing class surfaces as
        // NoClassDefFoundError from loadClass.
        registerProbeFilter(applicationProbeFilterClass != null ? applicationProbeFilterClass
                : (applicationProbeFilterClass = loadClass("belvidor.core.ipc.EndpointFilterProbeApplication")));

        registerProbeFilter(protocolProbeFilterClass != null ? protocolProbeFilterClass
                : (protocolProbeFilterClass = loadClass("belvidor.core.ipc.EndpointFilterProbeProtocol")));
    }

    /**
     * This method is called <b>internally</b> to register filter probes. This
     * method is not for use by applications.
     */
    public void registerProbeFilters(Class filters[])
    {
        // A null array is ignored. Null elements are still passed on to registerProbeFilter.
        if (filters == null) return;

        for (int i = 0; i < filters.length; i++)
        {
            registerProbeFilter(filters[i]);
        }
    }

    /**
     * This method is called <b>internally</b> to register filter probes. This
     * method is not for use by applications.
     */
    public void registerProbeFilter(Class filter)
    {
        // does nothing in the base class
    }

    /**
     * This method is called <b>internally</b> to cleanup a SAP. This method is
     * not for use by applications.
     */
    private synchronized void closeAll(boolean disconnect_events)
    {
        // Close each endpoint, optionally sending it a disconnect event:
        Vector copy = new Vector();
        // Take a snapshot under the shared lock, then close the endpoints outside it. The table
        // can then change while endpoints close (for example through removeEndpoint) without
        // disturbing the walk, and other Saps are not blocked meanwhile.
        synchronized (sap_closing_lock)
        {
            Enumeration e = endpoints.elements();
            while (e.hasMoreElements())
                copy.addElement(e.nextElement());
        }

        Enumeration e = copy.elements();
        while (e.hasMoreElements())
        {
            IEndpoint endpoint = (IEndpoint)e.nextElement();
            endpoint.close();
            // close() passes false and queues no events. disconnectAll() passes true and queues
            // one disconnect event per endpoint, after that endpoint is closed.
            if (disconnect_events) sendDisconnectEvent(endpoint);
        }
    }

    /**
     * In a server Sap, this method causes disconnect events on all connected
     * endpoints.
     */
    public synchronized void disconnectAll()
    {
        closeAll(true);
    }

    /** called to finalize self */
    protected void finalize()
    {
        // Closes the endpoints of an unreachable Sap. close() may run here even if the Sap was
        // never opened.
        close();
    }

    /** called to definitively load a given class */
    private static Class loadClass(String s) throws NoClassDefFoundError
    {
        try
        {
            // Resolved through the defining loader of this class.
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrown as an Error so the conditional expressions in registerDefaultProbeFilters
            // can call this without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** returns the event queue of this SAP */
    public final Queue getEventQ()
    {
        return event_q;
    }

    /**
     * This method is used to pass parameters to Filter's inserted at this SAP.
     * These parameters are passed to the Filter's at the time they are
     * instantiated. Note that different such parameters can be passed for every
     * SAP instance, thus allowing for runtime customization of Filters, <b>and</b>
     * SAP's.
     */
    public void setFilterProperties(Properties filter_properties)
    {
        if (filter_properties == null)
            throw new XInvalidParameter("setFilterProperties", "filter_properties", "null");
        // Stores a shallow copy, so later changes to the caller's Properties object do not reach
        // this Sap. Passing null is rejected; it does not clear the properties.
        this.filter_properties = (Properties)filter_properties.clone();
    }

    /** called by filter to fetch filter properties */
    Properties getFilterProperties()
    {
        // Returns null until setFilterProperties has been called.
        return filter_properties;
    }

    /**
     * called by our endpoints to add themselves
     *
     * @return <TT>true</TT> if successful, <TT>false</TT> if the SAP is closed
     */
    protected synchronized boolean addEndpoint(IEndpoint endpoint)
    {
        // Checked under this Sap's monitor, the same one close() holds while setting closed, so
        // the check and the insert cannot interleave with a close.
        if (closed) return false;

        synchronized (sap_closing_lock)
        {
            // Keyed by the endpoint itself, so adding the same endpoint twice keeps one entry and
            // nrEndpoints counts it once.
            endpoints.put(endpoint, endpoint);
        }
        return true;
    }

    /** returns the user ref associated with the SAP. */
    public final Object getUserRef()
    {
        return user_ref;
    }

    /**
     * The DataEvent class encapsulates information about incoming data
     * for a <TT>Sap</TT>.
     * <p>
     * The DataEvent class is relevant for both client as well as servers.
     * <p>
     * By receiving and accessing the DataEvent instance application
     * servers and clients can determine the Sap on which the data was
     * received, the particular Endpoint instance and the actual data that was
     * received from the connection endpoint.
     *
     * @see ServerSap
     */
    public static class DataEvent
    {
        /**
         * The <TT>Sap</TT> on which the incoming data was received
         */
        public Sap sap;

        /**
         * The endpoint instance from which the data was received
         */
        public IEndpoint endpoint;

        /**
         * The byte array containing the data that was received from the
         * connection endpoint
         */
        public byte data[];

        /**
         * Method to return a string representation of the event
         */
        public String toString()
        {
            // A null sap or endpoint prints as [unknown] rather than failing; the other event
            // classes do the same.
            String sap_name = sap == null ? "[unknown]" : sap.getDescription();
            String remote_address = endpoint == null ? "[unknown]" : endpoint
                    .getRemoteAddress();
            return new StringBuffer( "Sap.DataEvent on Sap (").append( sap_name ).append( ") received data from remote (" ).append( remote_address ).append( ").").toString();
        }

        DataEvent(Sap sap, IEndpoint endpoint, byte data[])
        {
            this.sap = sap;
            this.endpoint = endpoint;
            this.data = data;
        }

        private DataEvent()
        {
        }
    }

    /**
     * The DisconnectEvent class encapsulates information and additional data
     * relating to disconnections (terminating connections between clients and
     * applications) for a <TT>Sap</TT>.
     * <p>
     * The DisconnectEvent class is relevant for both client as well as servers.
     * <p>
     * By receiving and accessing the DisconnectEvent instance application
     * servers and clients can determine the Sap for which the disconnection
     * occurred, and the particular Endpoint instance involved in the
     * disconnection.
     *
     * @see ServerSap
     */
    public static class DisconnectEvent
    {
        /**
         * The <TT>Sap</TT> that generated the disconnection event
         */
        public Sap sap;

        /**
         * The <TT>IEndpoint</TT> instance which was disconnected. This
         * information can be used to determine on which endpoint the
         * disconnection occured.
         */
        public IEndpoint endpoint;

        /**
         * This field will contain any exception (error) which might have caused
         * the disconnection, and is defaulted to <TT>null</TT> when no
         * exception has occured.
         */
        public Throwable exception = null;

        /**
         * Method to return a string representation of the event
         */
        public String toString()
        {
            String sap_name = sap == null ? "[unknown]" : sap.getDescription();
            String remote_address = endpoint == null ? "[unknown]"
                    : endpoint.getRemoteAddress();
            return new StringBuffer( "Sap.DisconnectEvent on Sap (").append( sap_name ).append( ") disconnected from remote (" ).append( remote_address ).append( ")." ).toString();
        }

        DisconnectEvent(Sap sap, IEndpoint endpoint)
        {
            this(sap, endpoint, null);
        }

        DisconnectEvent(Sap sap, IEndpoint endpoint, Throwable e)
        {
            this.sap = sap;
            this.endpoint = endpoint;
            exception = e;
        }

        private DisconnectEvent()
        {
        }
    }

    /**
     * The ConnectEvent class encapsulates information about incoming connection
     * information for a <TT>Sap</TT>.
     * <p>
     * The ConnectEvent class is relevant for both client as well as servers.
     * <p>
     * By receiving and accessing the ConnectEvent instance application
     * servers and clients can determine the Sap on which the connection
     * was made, and the particular Endpoint instance involved in the
     * connection.
     *
     * @see ServerSap
     */
    public static class ConnectEvent
    {
        /**
         * The <TT>Sap</TT> on which the connection was made
         */
        public Sap sap;

        /**
         * The <TT>IEndpoint</TT> instance which was connected
         */
        public IEndpoint endpoint;

        /**
         * Method to return a string representation of the event
         */
        public String toString()
        {
            String sap_name = sap == null ? "[unknown]" : sap.getDescription();
            String remote_address = endpoint == null ? "[unknown]" : endpoint
                    .getRemoteAddress();
            return new StringBuffer( "Sap.ConnectEvent on Sap (").append( sap_name ).append( ") connected to remote (" ).append( remote_address ).append( ").").toString();
        }

        ConnectEvent(Sap sap, IEndpoint endpoint)
        {
            this.sap = sap;
            this.endpoint = endpoint;
        }

        private ConnectEvent()
        {
        }
    }

    /** This class is an event type sent to the event queue. */
    public static class ErrorEvent
    {
        /**
         * The <TT>Sap</TT> that generated the error event
         */
        public Sap sap;

        /**
         * This field will contain any exception (error) which might have caused
         * the error event, and is defaulted to <TT>null</TT> when no
         * exception has occured.
         */
        public Throwable exception = null;

        /**
         * Method to return a string representation of the event
         */
        public String toString()
        {
            String sap_name = sap == null ? "[unknown]" : sap.getDescription();
            // A null exception also prints as [unknown].
            String exception_msg = exception == null ? "[unknown]" : exception.toString();
            return new StringBuffer( "Sap.ErrorEvent on Sap (").append( sap_name ).append( ") reported error event (" ).append( exception_msg ).append( ")." ).toString();
        }

        ErrorEvent(Sap sap, Throwable e)
        {
            this.sap = sap;
            exception = e;
        }

        private ErrorEvent()
        {
        }
    }
}
