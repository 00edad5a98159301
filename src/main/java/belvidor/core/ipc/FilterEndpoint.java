package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.XSoftwareFailure;

/**
 * The filter package (data access) class filter endpoint base class.
 *
 *
 */
public abstract class FilterEndpoint extends Endpoint
{
	/**
	 * Forces all blocking methods to lock.
	 * This is required to ensure that busy communications close correctly.
	 * When the delegate closes the enpoint busy communications might be using
	 * a previously written filter stream that dependencies on resources that
	 * might have changed. To prevent the delegate from operating on a closed
	 * Endpoint whose filter stream has not yet been disengaged and to prevent
	 * the closing Endpoint from closing the filter stream while other resource
	 * is being given access to it the filterstream cleanup method, delegate
	 * methods (data received) and the Endpoint close method can not be allowed
	 * to run concurrently.
	 *
	 * Note:
	 * - protected and named mutex and not private to allow visibility within
	 *   the send and receive filters that form part of this filter stream.
	 */
	protected Object mutex = null;

	/**
	 * Use to switch-off delegate method access (data received) during filterstream
	 * initialization. This prevents the delegate from using the filterstream before
	 * it is completely initialized.
	 */
	private EndpointFilter.InitMutex init_mutex = null;

	/**
	 * Send filter
	 */
	private IEndpointFilterSend send_filter = null;

	/**
	 * Receive filter
	 */
	private IEndpointFilterReceive receive_filter = null;

	/**
	 * Used in sendDisconnectEvent()
	 */
	private Throwable disconnect_exception = null;

	/**
	 * True when the endpoint has been closed
	 */
	private boolean endpoint_closed = false;
	
	/**
	 * Filled on first construction and then reused. Concurrent first constructions only repeat the
	 * lookup and get the same class.
	 */
	private static Class endpointFilterProbeProtocolClass;
	private static Class endpointFilterProbeApplicationClass;

	// Constructor
	public FilterEndpoint(final Sap sap, Class[] filter_classes)
	{
		super(sap);

		// The init mutex is also the shared monitor: filters, the synchronized blocks here and the
		// communications lock all use this one object. It must be set before the filters are
		// created, because each filter receives it in init.
		init_mutex = new EndpointFilter.InitMutex(sap, this, sap.getFilterProperties());
		mutex = init_mutex;

		final IEndpointFilterSend endpoint_send_filter = new EndpointFilterSend();
		final IEndpointFilterReceive endpoint_receive_filter = new EndpointFilterReceive();

		// Insert filters that perform the always supported functionality
		if( filter_classes == null ) {
			// The two probe filters are always present; with no caller filters the chain holds
			// just these two.
			filter_classes = new Class[] {
					endpointFilterProbeProtocolClass != null ? endpointFilterProbeProtocolClass :
						(endpointFilterProbeProtocolClass = classForName("belvidor.core.ipc.EndpointFilterProbeProtocol")),
					endpointFilterProbeApplicationClass != null ? endpointFilterProbeApplicationClass :
						(endpointFilterProbeApplicationClass = classForName("belvidor.core.ipc.EndpointFilterProbeApplication"))
			};
		} else {
			final Class[] temp_filter_classes = filter_classes;
			// Caller filters are wrapped by the probes, e.g. {A, B} becomes {ProbeProtocol, A, B,
			// ProbeApplication}.
			filter_classes = new Class[temp_filter_classes.length + 2];
			// add one at front
			filter_classes[0] = endpointFilterProbeProtocolClass != null ? endpointFilterProbeProtocolClass :
				(endpointFilterProbeProtocolClass = classForName("belvidor.core.ipc.EndpointFilterProbeProtocol"));
			System.arraycopy( temp_filter_classes, 0, filter_classes, 1, temp_filter_classes.length );
			// add one at end
			filter_classes[filter_classes.length - 1] = endpointFilterProbeApplicationClass != null ? endpointFilterProbeApplicationClass :
				(endpointFilterProbeApplicationClass = classForName("belvidor.core.ipc.EndpointFilterProbeApplication"));
		}

		// Any filters?
		if( filter_classes != null && filter_classes.length > 0 )
		{
			try
			{
				// Create filter objects, add to a linked list and chain them
				final int len = filter_classes.length;
				final IEndpointFilter[] filters = new IEndpointFilter[len];
				// Each filter class needs a public no-argument constructor and must implement
				// IEndpointFilter. Every filter is initialised before any chaining.
				for( int i = 0; i != len; i++ )
				{
					// Create an instance using the default (no-argument)
					// constructor
					filters[i] = (IEndpointFilter) filter_classes[i].newInstance();
					// Init
					filters[i].init(mutex, sap);
				}

				// Chain send filters:
				//
				// Endpoint.send <- Endpoint.filter n -> ... -> filter 2 -> filter 1

				// ~filter 1 -> Endpoint.send
				filters[0].initFilterSend(endpoint_send_filter);

				// ~filter2...n-1 -> ~filter1...n-2
				for( int i = 1; i < len; i++ )
				{
					// Sending enters at the last filter and works down to filter 0, whose next
					// step is sendRaw, so the protocol probe sits next to the wire.
					filters[i].initFilterSend(filters[i - 1]);
				}

				send_filter = filters[len - 1];

				// Chain receive filters:
				//
				// Endpoint delegate <- Endpoint filter 1 -> ... -> filter n -> Endpoint.receive

				// ~filter n-1...1 -> ~filter n...2
				for( int i = 0; i < len - 1; i++ )
				{
					// Received data enters at filter 0 and works up to the last filter, which
					// passes it to sendDataEventRaw, so the application probe is nearest the
					// application.
					filters[i].initFilterReceive(filters[i + 1]);
				}

				// filter n -> Endpoint.receive
				filters[len - 1].initFilterReceive(endpoint_receive_filter);

				receive_filter = filters[0];

			}
			catch( final Throwable t )
			{
				// Any failure, such as a missing constructor or a class that is not a filter,
				// aborts construction instead of leaving a partly chained endpoint.
				Log.reportEvent(t);
				throw new XSoftwareFailure();
			}
		}
		else
		{
			// No filters to add
			send_filter = endpoint_send_filter;
			receive_filter = endpoint_receive_filter;
		}
	}

	/**
	 * Force all Endpoints to lock.
	 *
	 * @see #mutex
	 */
	public final void close()
	{
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					if( endpoint_closed ) return;

					// Close travels down the send chain to closeRaw so each filter can act on it
					// first. A second close returns early.
					send_filter.close();
					// Set only after the chain has closed; if a filter throws, the endpoint still
					// counts as open.
					endpoint_closed = true;
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	/**
	 * Passes a data-receive event through the receive filter chain.
	 *
	 * @param data
	 *            Data received.
	 */
	protected final void sendDataEvent(final byte[] data)
	{
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					if( endpoint_closed ) return;
					receive_filter.dataEvent(data);
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	protected final void sendDisconnectEvent()
	{
		sendDisconnectEvent(null);
	}

	/**
	 * Force all Endpoints to lock.
	 * 
	 * @see #mutex
	 */
	protected final void sendDisconnectEvent(final Throwable t)
	{
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					handleDisconnectEvent(t);
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	/**
	 * Caller holds the communications lock and the mutex. The cause is stored so the disconnect
	 * reaching the end of the receive chain can pass it on; null means no cause.
	 */
	private void handleDisconnectEvent(final Throwable t)
	{
		if( endpoint_closed ) return;

		disconnect_exception = t;

		receive_filter.disconnectedEvent();
	}

	/**
	 * Final raw send connect to pass-through subclass by-passing this layer of
	 * implementation. Note: Because of we will enter this method all of the
	 * conditions in sendConnectEvent have been met and we will have the
	 * communications lock.
	 *
	 * @see #sendConnectEvent
	 */
	final void sendConnectEventRaw()
	{
		if( endpoint_closed ) return;
		super.sendConnectEvent();
	}

	/**
	 * Passes a connect event through the receive filter chain.
	 */
	protected final void sendConnectEvent()
	{
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					if( endpoint_closed ) return;
					receive_filter.connectedEvent();
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	/**
	 * Force all Endpoints to lock.
	 * 
	 * @see #mutex
	 */
	protected void closeInitiatedByEndpoint()
	{
		closeInitiatedByEndpoint(null);
	}

	/**
	 * Force all Endpoints to lock.
	 * 
	 * @see #mutex
	 */
	protected void closeInitiatedByEndpoint(final Throwable t)
	{
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					// Closes the underlying endpoint directly, bypassing the send filters.
					// endpoint_closed stays false, so the disconnect below still travels up the
					// receive chain.
					closeRaw();
					handleDisconnectEvent(t);
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}
	
	private static Class classForName(final String s)
    {
		try
        {
        	return Class.forName(s);
        }
		catch(final ClassNotFoundException cnfe)
        {
	        throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

	/**
	 * Default communications lock acquiring method: Acquires the lock, thus
	 * preventing other threads from entering code blocks requiring the lock, and
	 * performs cleanup.
	 *
	 * @return <CODE>true</CODE> if the lock was acquired and <CODE>false</CODE>
	 *         otherwise. This return type was chosen to allow method use in
	 *         conditional statements.
	 */
	protected boolean acquireCommunicationsLock()
	{
		return init_mutex.acquire(true,
		false);
	}

	/**
	 * Communications lock acquiring method. Acquires the lock, thus preventing
	 * other threads from entering code blocks that require the lock.
	 *
	 * @return <CODE>true</CODE> if the lock was acquired and <CODE>false</CODE>
	 *         otherwise. This return type was chosen to allow method use in
	 *         conditional statements.
	 */
	protected boolean acquireCommunicationsLock(final boolean do_cleanup)
	{
		return init_mutex.acquire(do_cleanup,
		false);
	}

	/**
	 * Returns true if the endpoint is closed
	 */
	public boolean isClosed()
	{
		boolean closed;
		try
		{
			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					closed = endpoint_closed;
				}
			}
			else
			{
				// If the lock cannot be taken, the endpoint is reported as closed.
				closed = true;
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
		return closed;
	}

	/**
	 * Sends data over the communications channel.
	 *
	 * @param data
	 *            Data to send
	 *
	 * @exception XPacketTooLarge
	 */
	public final void send(final byte[] data) throws XPacketTooLarge
	{
		try
		{
			// Null data is ignored before taking the lock. Data sent after close is dropped
			// silently.
			if( data == null ) return;

			if( acquireCommunicationsLock() )
			{
				synchronized(mutex)
				{
					if( endpoint_closed ) return;
					send_filter.send(data);
				}
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	/**
	 * Force all Endpoints to lock.
	 * @see #mutex
	 */
	protected boolean acquireCommunicationsLock(final boolean do_cleanup,
	                                         final boolean long_acquire)
	{
		return init_mutex.acquire(do_cleanup,
		long_acquire);
	}

	/**
	 * Communications lock releasing method. Releases the communications lock,
	 * thus allowing other threads to acquire and enter areas requiring the
	 * lock. This method can be called only if the current thread acquired the
	 * lock.
	 */
	protected void releaseCommunicationsLock()
	{
		init_mutex.release();
	}

	/**
	 * Final raw close to pass-through subclass to bypassy this layer of
	 * implementation
	 */
	protected void closeRaw()
	{
		super.close();
	}

	/**
	 * Final raw send to pass-through subclass to bypassy this layer of
	 * implementation
	 *
	 * @exception XPacketTooLarge
	 *                Thrown by some implementation of raw send because by a
	 *                packet too large
	 */
	protected abstract void sendRaw(byte[] data) throws XPacketTooLarge;

	/**
	 * Final raw send data event to pass-through subclass to bypassy this layer
	 * of implementation. Note: Because of we will enter this method all of the
	 * conditions in sendDataEvent have been met and we will have the
	 * communications lock.
	 *
	 * @see #sendDataEvent
	 */
	final void sendDataEventRaw(final byte[] data)
	{
		if( endpoint_closed ) return;
		super.sendDataEvent(data);
	}

	/**
	 * Final raw send disconnect to pass-through subclass by-passing this layer
	 * of implementation. Note: Because of we will enter this method all of the
	 * conditions in sendDisconnectEvent have been met and we will have the
	 * communications lock.
	 *
	 * @see #sendDisconnectEvent
	 */
	final void sendDisconnectEventRaw()
	{
		if( endpoint_closed ) return;
		// Delivered with the cause saved by handleDisconnectEvent. Marking closed afterwards makes
		// later events, sends and closes no-ops.
		super.sendDisconnectEvent(disconnect_exception);
		endpoint_closed = true;
	}

	/**
	 * Implementation of the send filter.
	 */
	private class EndpointFilterSend implements IEndpointFilterSend
	{
		public void close()
		{
			closeRaw();
		}

		/**
		 * This object ends the send chain, so nothing may be linked below it.
		 */
		public void initFilterSend(final IEndpointFilterSend endpoint_filter)
		{
			// The end point has no filter to send
			throw new XSoftwareFailure();
		}

		public void send(final byte[] packet) throws XPacketTooLarge
		{
			sendRaw(packet);
		}
	}

	/**
	 * Implementation of the receive filter.
	 */
	private class EndpointFilterReceive implements IEndpointFilterReceive
	{
		public void connectedEvent()
		{
			sendConnectEventRaw();
		}

		public void disconnectedEvent()
		{
			sendDisconnectEventRaw();
		}

		/**
		 * This object ends the receive chain, so nothing may follow it.
		 */
		public void initFilterReceive(final IEndpointFilterReceive endpoint_filter)
		{
			// The end point has no filter to receive
			throw new XSoftwareFailure();
		}

		public void dataEvent(final byte raw_packet[])
		{
			sendDataEventRaw(raw_packet);
		}
	}
}
