/*
 * Keeps a pool of TCP connections to an HSM service and serves blocking request/response calls
 * over them. sendAndReceive takes an idle connection from free_connections_stack or opens a fresh
 * one, sends the request, then returns the connection to the pool on success or closes it on
 * failure. Connect, data and disconnect events from the TcpRawClientSap arrive on the Processor
 * queue, and processEvent routes each to the CryptoConnection found through
 * connection_endpoint_pairs. Idle connections expire after five minutes, except that the last idle
 * one is kept. When the last connection closes, the pool reconnects at once or after a five-second
 * timer, and connections_mutex guards all pool state except closed.
 */
package belvidor.core.crypto;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpRawClientSap;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.BidirectionalHashtable;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

/* package */class ConnectionPool extends Processor implements 
    TimedHashtable.IUser,
    ICryptoConnection
{
    /**
     * Called by free_connections when a pooled connection has been idle for
     * CONNECTION_EXPIRY_TIME. Comparing the stack size before and after remove() shows whether the
     * connection was still idle. If another idle connection remains, this one is closed; otherwise
     * it is pushed back into the pool, so at least one idle connection survives expiry.
     */
    public void processElementTimeout(TimedHashtable.Element element)
    {
        CryptoConnection c = (CryptoConnection)element.value;
        synchronized (connections_mutex)
        {
            long stack_size = free_connections_stack.getSize();
            free_connections_stack.remove(c);
            if (free_connections_stack.getSize() == stack_size)
            {
                // no longer free: a caller took it after the timeout fired
                return;
            }
            if (!free_connections_stack.isEmpty())
            {
                closeConnection(c);
            }
            else
            {
                // keep the last free connection
                returnConnection(c);                        
            }                    
        }
    }
    
    /**
     * This method should only be called by methods holding a
     * monitor.
     */
    private CryptoConnection createConnection(boolean is_free_connection)
    {
        // The pair is registered before connect() so that the connect, data or disconnect event
        // for this endpoint can find its CryptoConnection; processConnectEvent throws
        // XSoftwareFailure when that lookup fails. is_free_connection decides whether
        // processConnectEvent later puts the connection into the pool.
        IClientEndpoint endpoint = sap.getEndpoint(address, port);
        CryptoConnection cc = new CryptoConnection(this, endpoint, is_free_connection);
        connection_endpoint_pairs.put(cc, endpoint);
                
        cc.connect();
        return(cc);        
    }

    /**
     * Opens one connection that joins the pool only when its connect event arrives; used at
     * construction, when the last established connection closes and when the reconnect timer
     * fires.
     */
    private void establishFreeConnection()
    {
        synchronized (connections_mutex)
        {
            createConnection(true);
        }
    }

    /**
     * Pops the most recently returned idle connection and also removes it from free_connections,
     * so it cannot expire while in use. With no idle connection it opens a new connection that is
     * not pooled. If a reconnect timer is pending, meaning the last connection closed without ever
     * connecting, it fails at once instead.
     */
    private CryptoConnection getConnection()
        throws XCryptoCommsFailure
    {
        CryptoConnection c = null;
        
        synchronized (connections_mutex)
        {
            if (free_connections_stack.isEmpty())
            {
                if (reconnect_timer != null)
                {
                    throw new XCryptoCommsFailure(
                        "No connections to the HSM service are currently available.");
                }
                c = createConnection(false);
            }
            else
            {
                c = free_connections_stack.pop();
                free_connections.remove(c);
            }                                 
        }            
        
        return(c);
    }
    
    /**
     * Called from close() for each known connection, idle or in use.
     */
    private void closeFreeConnection(CryptoConnection cc)
    {
        synchronized (connections_mutex)
        {
            free_connections_stack.remove(cc);
            free_connections.remove(cc);
            closeConnection(cc);
        }        
    }
    
    /**
     * Makes a connection idle again: the stack gives last-in, first-out reuse, and the entry in
     * free_connections makes it subject to expiry.
     */
    private void returnConnection(CryptoConnection c)
    {
        synchronized (connections_mutex)
        {
            free_connections_stack.push(c);
            free_connections.put(c, c);
        }        
    }
        
    /**
     * Writes the sizes of the pool collections to standard output under the mutex, so the four
     * counts are read together.
     */
    private void printState(String s)
    {
        synchronized (connections_mutex)
        {                
            System.out.println(
                s + "\n"
                + "free connections: " + free_connections.size() + "\n"
                + "free connections stack: " + free_connections_stack.getSize() + "\n"
                + "connections: " + connection_endpoint_pairs.size() + "\n"
                + "connected connections: " + connected_endpoints.size() + "\n"
                );        
        }
    }

    /**
     * @return false only if close() was not called yet.
     */
    public boolean isClosed()
    {
        // read without locking
        return(closed);
    }

    public int getPort()
    {
        return this.port;
    }
    
    public String getAddress()
    {
        return this.address;
    }
    
    /**
     * A second call finds closed already set and does nothing. closed is set before the
     * connections are closed, so closeConnection neither opens a replacement nor starts a
     * reconnect timer, and event handlers that still run see it and ignore their events.
     */
    public void close()
    {
        synchronized (connections_mutex)
        {
            if (!isClosed()) // ensures pre-condition 'not closed'
            {
                closed = true;

                super.close();

                getQueue().close(); 
                
                for ( Enumeration ci=connection_endpoint_pairs.keys(); 
                      ci.hasMoreElements(); )
                {
                    CryptoConnection cc = (CryptoConnection)ci.nextElement();
                    closeFreeConnection(cc);
                }                    
    
                // The sap is closed only after every connection has gone through closeConnection.
                sap.close();
    
                // Stops free_connections from calling processElementTimeout on this pool.
                free_connections.deregister(this);
            }            
        }
    }

    /**
     * Starts the Sap on this pool's queue and then opens the first free connection, so the pool
     * begins connecting at once without waiting for that connection to be established.
     */
    ConnectionPool(String address, int port)
        throws XCryptoCommsFailure
    {
        super(new Queue(), false); 

        this.address = address;
        this.port = port;
        
        closed = false;
        reconnect_timer = null;
        connected_endpoints = new Hashtable();        
        free_connections = 
            new TimedHashtable(
                ConnectionPool.CONNECTION_EXPIRY_TIME);
        free_connections_stack = new ConnectionList();
        connection_endpoint_pairs = 
            new BidirectionalHashtable();
        connections_mutex = new Object();
        
        // Both tables are registered under fixed names with the shared CollectionRegistry.
        CollectionRegistry.getInstance().
            registerDictionary(
                "ConnectionPool.connection_endpoint_pairs",
                connection_endpoint_pairs);
        CollectionRegistry.getInstance().
            registerDictionary(
                "ConnectionPool.connected_endpoints",
                connected_endpoints);
        
        // Registers this pool as the user that free_connections notifies through
        // processElementTimeout when an idle connection expires.
        free_connections.register(this);
        
        // The filter class is loaded by name once and cached in the static
        // endpointFilterHeaderStreamBelvidorClass field.
        sap = new TcpRawClientSap(
            "HSM service connection SAP",
            getQueue(), 
            null, 
            new Class[] { 
                endpointFilterHeaderStreamBelvidorClass != null ? endpointFilterHeaderStreamBelvidorClass : (endpointFilterHeaderStreamBelvidorClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")) });
        sap.start();

        establishFreeConnection();        
    }

    /**
     * Dispatches queue events by type and returns false for any other event type, to report that
     * it was not handled.
     */
    protected boolean processEvent(Object e)
    {
        boolean r = true;
        
        if (e instanceof Sap.DataEvent)
        {
            processDataEvent(
                (Sap.DataEvent)e);            
        }
        else if (e instanceof Sap.ConnectEvent)
        {
            processConnectEvent(
                (Sap.ConnectEvent)e);
        }
        else if (e instanceof Sap.DisconnectEvent)
        {
            processDisconnectEvent(
                (Sap.DisconnectEvent)e);
        }
        else if (e instanceof Timer.Event)
        {
            processTimerEvent(
                (Timer.Event)e);
        }
        else
        {
            r = false;
        }

        return(r);
    }

    /**
     * Removes the connection from every pool table. If it was the last one, the pool is open and
     * no reconnect is pending, a connection that had been established is replaced at once. One
     * that never connected instead starts a RECONNECT_WAIT_PERIOD timer with a null user
     * reference, and getConnection refuses new connections until it fires. Example: if the only
     * connection closes without ever connecting, a 5000 ms timer starts and processTimerEvent
     * opens the next one.
     */
    private void closeConnection(CryptoConnection cc)
    {
        synchronized (connections_mutex)
        {
            cc.close();
            connection_endpoint_pairs.removeKey(cc);
            free_connections_stack.remove(cc);
            free_connections.remove(cc);
            
            if (connection_endpoint_pairs.isEmpty())
            {
                if ( !isClosed() && 
                    reconnect_timer == null)
                {
                    if (cc.wasConnected())
                    {
                        establishFreeConnection();
                    }
                    else
                    {                    
                        reconnect_timer = 
                            new Timer(
                                getQueue(), 
                                ConnectionPool.RECONNECT_WAIT_PERIOD, 
                                null);
                    }
                }
            }    
        }
    }
    
    /**
     * A successful connect shows the service is reachable, so any pending reconnect timer is
     * stopped. A free connection enters the pool only now, while one created by getConnection
     * stays with its caller.
     */
    private void processConnectEvent(Sap.ConnectEvent rce)
    {
        synchronized (connections_mutex)
        {
            if (isClosed()) // ensures pre-condition 'not closed'
            {
                return; // ignored event
            }
            
            if (reconnect_timer != null)
            {
                reconnect_timer.stop();
                reconnect_timer = null;
            }
            CryptoConnection cc = (CryptoConnection)
                connection_endpoint_pairs.getKey(rce.endpoint);
            
            if (cc == null)
            {
                throw new XSoftwareFailure(
                    "The logical connection associated with the endpoint could not be found.");
            }                
            cc.notifyConnectionEstablished();
            if (cc.wasFreeConnection())
            {
                returnConnection(cc);    
            }
        }
    }
    
    /**
     * Loads a class by name, rethrowing ClassNotFoundException as the unchecked
     * NoClassDefFoundError with the same message.
     */
    private static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException cfe)
        {
            throw new NoClassDefFoundError(cfe.getMessage());
        }
    }        
    
    /**
     * The response bytes are copied before locking, and the finally block traces the copy even
     * when the event is ignored because the pool is closed or the endpoint has no connection. A
     * data event for an unknown endpoint is dropped silently, unlike connect and disconnect
     * events, which throw.
     */
    private void processDataEvent(Sap.DataEvent rde)
    {
    	String endpoint_address = rde.endpoint.getRemoteAddress();
    	byte[] event_data  = new byte[rde.data.length];
    	System.arraycopy(rde.data, 0, event_data, 0, rde.data.length); 
    	
        try
        {
            synchronized (connections_mutex)
            {
                if (isClosed()) // ensures pre-condition 'not closed'
                {
                    return; // ignored event
                }
                
                CryptoConnection cc = (CryptoConnection)
                    connection_endpoint_pairs.getKey(rde.endpoint);

                if (cc == null)
                {
                	return;
                }
                
                cc.notifyResponseReceived(rde.data);
            }
        }                
        finally
        {
        	traceResponse(event_data, endpoint_address);
        }        
    }

    /**
     * A disconnect closes the matching connection, which may in turn open a replacement or start
     * the reconnect timer.
     */
    private void processDisconnectEvent(Sap.DisconnectEvent rce)
    {
        synchronized (connections_mutex)
        {
            if (isClosed()) // ensures pre-condition 'not closed'
            {
                return; // ignored event
            }
            
            CryptoConnection cc = (CryptoConnection)
                connection_endpoint_pairs.getKey(rce.endpoint);

            if (cc == null)
            {
                throw new XSoftwareFailure(
                    "The logical connection associated with the endpoint could not be found.");
            }

            closeConnection(cc);
        }
    }

    /**
     * Runs without the mutex. Canceled timers are ignored, and a timer with a null user_ref is the
     * reconnect timer created in closeConnection, so the field is cleared and a new free
     * connection is attempted.
     */
    private void processTimerEvent(Timer.Event te)
    {
        if (isClosed()) // ensures pre-condition 'not closed'
        {
            return; // ignored event
        }        
        if (te.checkTimerCanceled())
        {
            return; // ignored event
        }
        if (te.user_ref == null)
        {
            reconnect_timer = null;
            establishFreeConnection();
        }
    }
     
    /**
     * Checks closed first, then takes a connection and waits for it to be connected before
     * sending. When the response stays null, because the call threw or returned null, the finally
     * block closes the connection and any exception propagates to the caller; on success the
     * connection goes back to the pool.
     */
    public byte[] sendAndReceive(byte[] req_msg, long response_timeout)
    	throws XCryptoCommsFailure
    {    
        if (isClosed()) // ensures pre-condition 'not closed'
        {
        	throw new XCryptoCommsFailure(
        			"the connection pool is closed");
        }
        CryptoConnection c = getConnection();
     
        byte[] rsp_msg = null;
        
    	try
    	{
    		c.waitForConnection();
    		// The request is traced only after the connection is up, using the connected
    		// endpoint's remote address.
    		traceRequest(req_msg, c.getEndpoint().getRemoteAddress());
    		rsp_msg = c.sendAndReceive(req_msg, response_timeout);	
    	}
    	finally
    	{
    		if (rsp_msg == null)
    		{
    			closeConnection(c);
    		}
    	}     
  
        returnConnection(c);
        return(rsp_msg);
    }

    /**
     * Works only when tracing is on: the request is decoded through the HSM message factory and
     * logged with the HSM type, which falls back to "unknown" if the default type cannot be read.
     * For a StreamMessage its own binary data is logged instead of the raw bytes, and any
     * exception is only recorded with EventRecorder, so tracing cannot break the request.
     */
    private void traceRequest(byte[] req_msg, String address)
    {
		if (CryptoManager.getTrace().isTracing())
		{
			String hsm_type = "unknown";
			try
			{
				hsm_type = CryptoManager.getDefaultHsmType().toString();
			}
			catch (XCrypto e1) 
            {
				// hsm_type stays "unknown"
            }
			
			try
			{
				ACryptoFactory f = CryptoManager.getCryptoFactory();
				IHsmMessage msg = f.getHsmMsgFactory().newDetailedRequest(req_msg);
				byte[] binary_data = req_msg;
				if(msg instanceof belvidor.core.message.stream.StreamMessage)
				{
					binary_data = ((StreamMessage) msg).getBinaryData();
				} 
				CryptoManager.getTrace().log(hsm_type + " message sent to " + address, msg , binary_data);
			}
			catch (Exception e) 
            {
            	EventRecorder.recordEvent(e);
            }
		}    	
    }
    
    /**
     * Mirrors traceRequest for responses; it runs from processDataEvent's finally block, so
     * decoding errors are recorded rather than thrown into event handling.
     */
    private void traceResponse(byte[] rsp_msg, String address)
    {
    	if (CryptoManager.getTrace().isTracing())
    	{
    		String hsm_type = "unknown";
    		try
    		{
    			hsm_type = CryptoManager.getDefaultHsmType().toString();
    		}
    		catch (XCrypto e1) 
            {
				// hsm_type stays "unknown"
            }
			
			try
			{
				ACryptoFactory f = CryptoManager.getCryptoFactory();
				IHsmMessage msg = f.getHsmMsgFactory().newDetailedResponse(rsp_msg);
				byte[] binary_data = rsp_msg;
				if(msg instanceof belvidor.core.message.stream.StreamMessage)
				{
					binary_data = ((StreamMessage) msg).getBinaryData();
				}
		    	CryptoManager.getTrace().log(hsm_type + " message received from " + address, msg, binary_data);			
			}
			catch (Exception e)
            {
            	EventRecorder.recordEvent(e);
            }
    	}
	}
    
    /**
     * Delay in milliseconds before retrying after the last connection closed without ever
     * connecting: 5 * 1000 = 5000.
     */
    private static final long RECONNECT_WAIT_PERIOD = 5L * 1000L; // 5 seconds

    /**
     * Idle connections in last-in, first-out order; each entry is also held in free_connections.
     */
    private IConnectionStack free_connections_stack;
    /**
     * Idle connections with expiry tracking, each stored with itself as key and value.
     */
    private TimedHashtable free_connections;    
    /**
     * Registered with CollectionRegistry and counted in printState.
     */
    private Hashtable connected_endpoints;
    /**
     * Every open connection paired with its endpoint and looked up in both directions: by
     * connection when closing, by endpoint when Sap events arrive.
     */
    private BidirectionalHashtable connection_endpoint_pairs;
   
    private TcpRawClientSap sap;
    // read without locking, see isClosed()
    private boolean closed;
    /**
     * Non-null while a reconnect wait is pending; getConnection uses it to refuse new connections.
     */
    private Timer reconnect_timer;
    /**
     * Guards the collections above and reconnect_timer.
     */
    private Object connections_mutex;
    
    private int port;
    private String address;
    
    /**
     * Cache for the filter class passed to the Sap, filled on first construction.
     */
    private static Class endpointFilterHeaderStreamBelvidorClass;

    /**
     * Idle time before a free connection expires, in milliseconds: 5 * 60 * 1000 = 300000, five
     * minutes.
     */
    private static final long CONNECTION_EXPIRY_TIME = 5 * 60 * 1000L;
    
}
