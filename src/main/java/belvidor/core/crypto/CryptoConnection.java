package belvidor.core.crypto;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * A bean struct class that simply holds some objects that represent a connection
 * to the HSM Service.
 * <p>
 *
 * Rather than synchronize on the connection or client endpoint in order to send or
 * receive on it, use one of the methods here instead. These handle notify() and wait()ing etc.
 */
class CryptoConnection
{
	/** The pool that owns this connection. */
	private ConnectionPool pool;
	/** The endpoint used by us to send and receive from the HSM service. */
	private IClientEndpoint endpoint;
	/** A flag to indicate that we have connected to the remote HSM service. */
	private boolean is_endpoint_connected;
	/**
	 * Set for a connection created as a free connection; cleared by the first
	 * call to wasFreeConnection().
	 */
	private boolean is_free_connection;
	/**
	 * While the CryptoManager is waiting for a response this flag indicates if
	 * this connection has been closed out from underneath it.
	 */
	private boolean closed;
	/**
	 * The response received after a send. This is set by
	 * notifyResponseReceived(byte[])
	 */
	private byte[] response;
	private byte[] current_echo_data;
	
	/**
	 * Sends the specified message and waits for the response.
	 */
	synchronized byte[] sendAndReceive(byte[] msg, long timeout)
		throws XCryptoCommsFailure
	{
		endpoint.send(msg);
		response = null;
		
		// A connection that is already closed skips the wait. A close and a missing response are
		// both reported as the same timeout failure.
		if (!closed)
		{
			// Object.wait takes milliseconds, and a timeout of 0 waits until notified.
			// notifyResponseReceived and close are what wake this thread.
			try
			{
				// make sure we don't wait forever for the response:
				this.wait(timeout);
			}
			catch (InterruptedException _e)
			{
			}
		}
		
		if (closed || response == null)
		{
			throw new XCryptoCommsFailure(
				"A timeout occurred waiting for a response from the HSM service at: "
				+ this.pool.getAddress());
		}
		
		return response;
	}
	
	/**
	 * Blocks until the endpoint has connected or this connection is closed.
	 */
	synchronized void waitForConnection()
		throws XCryptoCommsFailure
	{
		// Already connected: returns without waiting.
		if (this.is_endpoint_connected == true)
		{
			return;
		}
		if (!this.closed)
		{
			try
			{
				this.wait();
			}
			catch (InterruptedException _e2)
			{
			}
		}
		// After waking, only a close is reported as failure.
		if (this.closed)
		{
			throw new XCryptoCommsFailure(
				"A connection to the HSM service could not be established");
		}
	}
	/** close this connection, waking anyone waiting on it. */
	synchronized void close()
	{
		// closed is set before notify so the woken thread sees it when it rechecks.
		this.closed = true;
		this.endpoint.close();
		notify();
	}
	
	CryptoConnection(ConnectionPool pool, IClientEndpoint endpoint,
		boolean is_free_connection)
	{
		// pool is required because the timeout message reads its address; endpoint is not checked.
		if (pool == null)
		{
			throw new XInvalidParameter("CryptoConnection", "pool", "null");
		}
		
		this.pool = pool;
		this.endpoint = endpoint;
		is_endpoint_connected = false;
		closed = false;
		response = null;
		
		this.is_free_connection = is_free_connection;
	}
	
	/** Stores the received response and wakes the thread waiting for it. */
	synchronized void notifyResponseReceived(byte[] response)
	{
		this.response = response;
		notify();
	}
	
	/** Returns the endpoint in use by this connection. */
	IClientEndpoint getEndpoint()
	{
		return endpoint;
	}
	
	/** Notifies this connection that a connect() call has succeeded. */
	synchronized void notifyConnectionEstablished()
	{
		if (is_endpoint_connected == true)
		{
			throw new XSoftwareFailure(
				"Notified of connection of already connected endpoint");
		}
		is_endpoint_connected = true;
		notify();
	}
	
	/**
	 * Returns whether this endpoint has succeeded in connecting to the remote
	 * HSM service.
	 */
	boolean wasConnected()
	{
		return is_endpoint_connected;
	}
	
	/**
	 * Returns true if this is a free connection, or false if normal. At
	 * initialisation the connection is created as either a free connection, or
	 * a normal connection.
	 * <p>
	 * A free connection will return true when this method is called, the first
	 * time only. Thereafter it will return false.
	 */
	boolean wasFreeConnection()
	{
		if (is_free_connection == false)
		{
			return false;
		}
		is_free_connection = false;
		return true;
	}
	
	/** Returns whether this connection has been closed. */
	boolean isClosed()
	{
		return closed;
	}
	
	/**
	 * Starts the endpoint connect only; is_endpoint_connected is set solely by
	 * notifyConnectionEstablished.
	 */
	void connect()
	{
		if (is_endpoint_connected == true)
		{
			throw new XSoftwareFailure(
				"Notified of connection of already connected endpoint");
		}
		endpoint.connect();
	}
}
