package belvidor.core.ipc;

import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Base filter that runs every event and send under the mutex passed to init, then hands it to the
 * receive or send filter. init, initFilterReceive and initFilterSend must all run before the first
 * event; until init the mutex is null and synchronizing on it throws NullPointerException.
 */
public class EndpointFilter implements IEndpointFilter
{
	// periodically checks the communications locks of registered endpoints
	static CommsLockMonitor comms_lock_monitor = new CommsLockMonitor();

	protected Object 					mutex = null;
	private   InitMutex 				init_mutex = null;
	protected Sap 						sap = null;
	protected IEndpoint					endpoint = null;
	protected IEndpointFilterSend		send_filter = null;
	protected IEndpointFilterReceive	receive_filter = null;
	private   Properties				filter_properties = null;
	private   String					filter_property_prefix;

	public void connectedEvent() 
	{
		synchronized(mutex)
		{
			receive_filter.connectedEvent();
		}
	}
	
    public void dataEvent(byte[] data)
    {
		synchronized(mutex)
		{
			receive_filter.dataEvent(data);
		}
    }

    public void disconnectedEvent()
    {
		synchronized(mutex)
		{
			receive_filter.disconnectedEvent();
		}
    }

    public void send(byte[] data)
    {
		synchronized(mutex)
		{
			send_filter.send(data);
		}
    }

    /**
     * The same InitMutex object serves both as the monitor for events and as the communications
     * lock below.
     */
    public void init(Object mutex, Sap sap)
    {
		if (!(mutex instanceof InitMutex))
		{
			throw new XSoftwareFailure("Unexpected mutex : " + mutex.getClass().getName());
		}
		
		this.mutex      = mutex;
		this.init_mutex = (InitMutex)mutex;
		this.sap 		= sap;
		this.endpoint	= init_mutex.getEndpoint();
		filter_properties = init_mutex.getFilterProperties();
		// Prefix for class-specific properties, e.g. "a.b.MyFilter." for a subclass a.b.MyFilter.
		filter_property_prefix = this.getClass().getName() + ".";
    }
	
	public void initFilterReceive(IEndpointFilterReceive receive_filter)
	{
		this.receive_filter = receive_filter;
	}
	
	public void initFilterSend(IEndpointFilterSend send_filter)
	{
		this.send_filter = send_filter;
	}
	
	/**
	 * Looks up "<class name>.<property>" first and falls back to the bare name; returns null when
	 * no filter properties were supplied.
	 */
	protected String getFilterProperty(String property)
	{
		if (property == null)
		{
			throw new XInvalidParameter("getFilterProperty", "property", "null"); 
		}
		
		if (filter_properties == null)
		{
			return null;
		}
		
		String value = filter_properties.getProperty(filter_property_prefix + property);
		
		if (value == null)
		{
			value = filter_properties.getProperty(property);
		}
		
		return value;
	}

	public void close()
	{
		synchronized(mutex)
		{
			send_filter.close();
		}
	}

	/**
	 * Acquire a communications lock cleaning up the connection if it is stale
	 * (in use for longer than the prescribed time).
	 * @return true if the lock was secured
	 */
    protected boolean acquireCommunicationsLock()
    {
    	// Cleans up a stale holder and lets this hold go stale like any other.
    	return init_mutex.acquire(true, false);
    }
    
	/**
	 * Acquire a communications lock. Acquires can be done recursively within
	 * the same thread. 
	 * 
	 * @param should_cleanup set to true to 
	 *  assume a stale connection if a different thread has held the lock
	 *  for longer than the period indicated in the property 
	 *  belvidor.ipc.endpoint_mutex_timeout and to take the connection down.
	 *  
	 *  If set to false, acquireCommunicationsLock will return false in this case
	 *  without taking the connection down.
	 * @return true if the lock was secured
	 */
	protected boolean acquireCommunicationsLock(boolean should_cleanup)
	{
		return init_mutex.acquire(should_cleanup, false);
	}

	/**
	 * Acquire a communications lock, optionally preventing it from going stale.
	 * Acquisitions can be done recursively within the same thread. Only do this with careful consideration.
	 * 
	 * @param should_cleanup true to assume a stale connection if a different thread has held the lock for longer than the timeout
	 * @param is_long_acquire true to keep the lock from going stale
	 * @return true if the the lock acquisition was successful 
	 */
	protected boolean acquireCommunicationsLock(boolean should_cleanup, boolean is_long_acquire)
	{
		return init_mutex.acquire(should_cleanup, is_long_acquire);
	}

	/**
	 * Release a comms lock that has been acquired. Decrements the acquisition count.
	 * Do not call this method unless a previous acquisition has set the acquired indicator.
	 */
	protected void releaseCommunicationsLock()
	{
		init_mutex.release();
	}

	// ------------------------------------------------------------------------------------------ //	

	/**
	 * Lock guarding an endpoint. It implements a recursive acquisition /
	 * release interface with detection of stale acquisitions, though not all
	 * protocols make use of it.
	 */
	public static class InitMutex
	{
		private static String ACQUISITION_STALE_TIMEOUT_PROPERTY = "belvidor.ipc.endpoint_mutex_timeout";
		private static int    ACQUISITION_STALE_TIMEOUT_DEFAULT = 3000;  // 3 seconds
		private static long   ACQUISITION_POLLING_TIME = 100;            // 100 milliseconds.

		private  long       acquisition_stale_timeout;         // Read from the stale timeout property at construction.
		private  Sap        sap;                               // The parent Sap.
		private  FilterEndpoint filter_endpoint;                           // backpointer
		private  Properties filter_properties;
		private  Object     internal_lock        = new Object();   // Used to guard threads against each other.
		private  Thread 	acquirer             = null;	    	  // The last thread that acquired this endpoint.
		private  Thread		stale_acquirer       = null;  	  	  // set to the original thread that a stale acquisition was detected for.
		private  long     	stale_millis_since_last_acquisition = 0; 
		private  int        acquired             = 0;              // The number of acquisitions since the last release.
		private  long      	acquired_time        = -1;             // System.currentTimeMillis() at the time of the last acquisition.
		private  boolean    is_stale             = false;          // Set to true when we detect an acquisition that has taken more than the timeout period.
		
		
		/**
		 * Only the owning thread's release counts; a release from any other thread changes
		 * nothing.
		 */
		void release()
		{            
			// Runs first so a thread whose hold went stale records the stale event on its own next
			// release.
			checkStaleThread();

			synchronized(internal_lock)
			{
				// Perhaps a timeout has already gotten us in 
				if (acquirer == Thread.currentThread())
				{
					if (--acquired == 0)
					{
						acquirer = null;		// not owned by anyone.
						acquired_time = -1;		// we were released.
						// Wakes threads polling in acquire so they need not sit out the rest of
						// the 100 ms poll.
						internal_lock.notifyAll();
						EndpointFilter.comms_lock_monitor.deregister(filter_endpoint);
					}
				}
			}
		}
		
		void checkStaleThread()
		{
			// Records the stale event once, on the thread that held the lock when it was found
			// stale, then clears the mark.
			if (stale_acquirer == Thread.currentThread())
			{
				//generate stale acquisition exception: 
				XBelvidor stale_acquisition_exception = new XBelvidor(-2147483230, 
						new String[] {sap.getDescription(), String.valueOf(stale_millis_since_last_acquisition), 
		        		String.valueOf(acquisition_stale_timeout)});            			
		        EventRecorder.recordEvent(stale_acquisition_exception);
	        
				//reset the stale_acquirer.
    			stale_acquirer = null;
			}			
		}
		
		/**
		 * Setup an Init Mutex in an un-acquired state.
		 * @param sap the Sap that created us.
		 * @param fep the endpoint to use for the DisconnectEvent on a timeout.
		 * @param filter_properties the filter properties.
		 */
        protected InitMutex(Sap sap, FilterEndpoint fep, Properties filter_properties)
        {
        	this.sap = sap;
        	this.filter_endpoint = fep;
        	this.filter_properties = filter_properties;
			this.acquisition_stale_timeout = 
				SystemProperties.getAsInt(ACQUISITION_STALE_TIMEOUT_PROPERTY,
						ACQUISITION_STALE_TIMEOUT_DEFAULT);
        }
        
        public FilterEndpoint getEndpoint()
        {
        	return filter_endpoint;
        }
        
		boolean acquire()
		{
			return acquire(true, false);
		}
		
		/**
		 * Attempt to acquire the lock. If it is held recursively by the same thread
		 * the acquire will simply be counted and will return true. If it is held by a different
		 * thread and has not timed out the acquisition will block until release. If it has timed
		 * out the connection is taken down and false is returned.
		 * 
		 * @param should_cleanup set to false to return false without taking down
		 * the connection if a stale acquisition occurs.
		 * @return true if the lock was acquired.
		 */
		boolean acquire(boolean should_cleanup)
		{
			return acquire(should_cleanup, false);
		}

		boolean acquire(boolean should_cleanup, boolean is_long_acquisition)
		{
			final Thread current_thread = Thread.currentThread();
			boolean  should_take_connection_down = false;
			long 	 millis_since_last_acquisition = 0;
        
			// Registered on every acquire; the endpoint leaves the monitor's list only when the
			// count drops back to zero.
			EndpointFilter.comms_lock_monitor.register(filter_endpoint);
			
			synchronized(internal_lock)
			{
				checkStaleThread();
				
				// Recursive acquisition by the same thread.
				if (acquirer == current_thread)
				{
					acquired++;
					if(is_long_acquisition) {
						// A far-future time makes now minus acquired_time negative, so this hold
						// is never seen as stale.
						acquired_time = Long.MAX_VALUE;
					}
					return true;
				}

				// Loop while we are acquired and we are not stale
				// The loop terminates iff the lock is not acquired or we are stale (which means we should cleanup)
				while(acquired > 0 && (! is_stale))
				{
					millis_since_last_acquisition = System.currentTimeMillis() - acquired_time;
					
					// With the 3000 ms default, a hold taken at 10000 ms is stale from 13001 ms
					// on.
					if (millis_since_last_acquisition > acquisition_stale_timeout)
					{
						if (should_cleanup)
						{
							// set the stale indication (will trigger the take down below)
							is_stale = true;
							// the connection is taken down outside the synchronized block
							should_take_connection_down = true;
						}
						else
						{
							// This is a "cant do" (we are stale but should not clean up) so just return
							return false;
						}
					}
					else
					{
						// Wait for ACQUISITION_POLLING_TIME milliseconds then try again.
						waitForAcquisitionPollingTime();	
					}
				}

				if (! is_stale)
				{
					setupAcquirer(current_thread);

					if(is_long_acquisition) {
						acquired_time = Long.MAX_VALUE;
					}
					
					return true;
				}
			}

			// Runs outside internal_lock, so the close and the disconnect event are done without
			// holding it.
			if (should_take_connection_down)
			{
				//record the thread that this stale error was generated for, and the stale_millis_since_last_acquisition:
				stale_acquirer = acquirer;
				stale_millis_since_last_acquisition = millis_since_last_acquisition;

				XBelvidor stale_acquisition_exception = new XBelvidor(-2147483230, 
						new String[] {sap.getDescription(), String.valueOf(millis_since_last_acquisition), 
										String.valueOf(acquisition_stale_timeout)});
												
				
				// Close the underlying connection.
				filter_endpoint.closeRaw();

				try
				{
					// Wait for the stale holder to release, then take the lock.
					synchronized(internal_lock)
					{
						// Wait for an acquisition
						while(acquired > 0)
						{
							waitForAcquisitionPollingTime();
						}
						// This is the new acquirer
						setupAcquirer(current_thread);
						// The stale holder is gone, so later acquires may proceed normally.
						is_stale = false;
					}
					// Now that the stale acquisition has been removed, send the disconnect event.
					filter_endpoint.sendDisconnectEvent(stale_acquisition_exception);
				}
				finally
				{
					release();
				}
			}
			
			// If we were unable to acquire (due to some foreign acquisition
			// that could not be cleaned up). Return the failure here
			return false;
		}
		
		private void waitForAcquisitionPollingTime()
		{
			synchronized(internal_lock)
			{
				try
				{
					// Returns early when release calls notifyAll, otherwise after 100 ms;
					// interruptions are ignored and the caller loops again.
					internal_lock.wait(ACQUISITION_POLLING_TIME);        					
				}
				catch(InterruptedException ie) {}	
			}
		}

		private void setupAcquirer(Thread current_thread)
		{
			synchronized(internal_lock)
			{
				acquired_time = System.currentTimeMillis();             
				// Sets the count to 1 rather than incrementing; it is only reached once the count
				// is zero.
				acquired      = 1;
				acquirer      = current_thread;
			}
		}

		public Properties getFilterProperties()
		{
			return filter_properties;
		}
    }


	/**
	 * Every minute, grabs and then releases the communications lock of each
	 * registered endpoint, so that stale acquisitions get detected.
	 */
	private static class CommsLockMonitor extends Thread 
	{
		private Hashtable endpoints = new Hashtable();
		
		public CommsLockMonitor()
		{
			super.setName("CommsLockMonitor");
			// Daemon so this thread does not keep the JVM running; it starts as soon as the static
			// field is set up, once per loaded class.
			super.setDaemon(true);
			super.start();
			CollectionRegistry.getInstance().registerDictionary("CommsLockMonitor.endpoints", endpoints);
		}

		public void deregister(FilterEndpoint ep)
		{
			endpoints.remove(ep);
		}
		
		public void register(FilterEndpoint ep)
		{
			endpoints.put(ep, ep);
		}
	
		public void run()
		{
			while(true)
			{
				try
				{
					// Sweeps once a minute; an interrupt only shortens the sleep.
					Thread.sleep(60000);
				}
				catch(InterruptedException e){}
				
				// Sweeps a snapshot so register and deregister calls during the sweep do not
				// disturb it; the containsKey check skips endpoints deregistered since.
				SnapshotEnumerator enumerator = new SnapshotEnumerator(endpoints, true);
				while(enumerator.hasMoreElements())
				{
					FilterEndpoint fep = (FilterEndpoint)enumerator.nextElement();
					if (endpoints.containsKey(fep))
					{
						try
						{
							fep.acquireCommunicationsLock();
						}
						finally
						{
							fep.releaseCommunicationsLock();
						}
					}
				}
			}
		}
	}
}
