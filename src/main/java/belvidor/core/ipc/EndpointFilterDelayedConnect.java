/*
 * Holds back a connected event from the layer below until connect_delay milliseconds pass or the
 * first data arrives, whichever comes first, then passes it up through the EndpointFilter base
 * class. filter_state moves from DISCONNECTED to GOT_CONNECTED_EVENT on connect, then to CONNECTED
 * when dataEvent or processCallbackTimerExpired forwards the event. Each handler takes the
 * communications lock and then mutex before reading filter_state, and the pass-through calls that
 * end these methods run after the lock is released.
 */
package belvidor.core.ipc;

import belvidor.core.util.Timer;

public class EndpointFilterDelayedConnect extends EndpointFilter 
        implements Timer.ICallbackUser {

    //******************************************************************************
    // States
    //******************************************************************************

    static class State 
    {
        final static int DISCONNECTED = 0;
        final static int GOT_CONNECTED_EVENT = 1;
        final static int CONNECTED = 2;

        /**
         * Maps a state number to its name for text output; for example, 1 gives
         * "GOT_CONNECTED_EVENT" and 7 gives "UNKNOWN: 7".
         */
        static String describeState(int state)
        {
        	switch (state)
        	{
        		case 0:	
        			return "DISCONNECTED";
        		case 1:	
        			return "GOT_CONNECTED_EVENT";
        		case 2:	
        			return "CONNECTED";
        		default:
        			return "UNKNOWN: " + state;
        	}
        }
    }

    //******************************************************************************
    // Constants
    //******************************************************************************
    
    public final static int DEFAULT_CONNECT_DELAY = 0;
    
    //******************************************************************************
    // Data members
    //******************************************************************************

    private int filter_state = State.DISCONNECTED;
    private Timer timer;
    private int connect_delay;

    /**
     * Synchronizes on this object rather than on mutex, so it also guards the write in close that
     * happens outside the lock.
     */
    protected synchronized void setState(int state) 
    {
        this.filter_state = state;
    }

    //**************************************************************************
    // Public methods
    //**************************************************************************

    public EndpointFilterDelayedConnect() 
    {
    	super();
    }

	public void init(Object mutex, Sap sap)
    {
    	super.init(mutex, sap);

		// A missing property gives the default delay of 0 ms, while a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of init.
		String property = getFilterProperty("connect_delay");

		if (property != null)
		{
			connect_delay = Integer.parseInt(property);
		}
		else
		{
			connect_delay = DEFAULT_CONNECT_DELAY;
		}

    }
	
    /**
     * IEndpointFilterReceive
     */
    public void connectedEvent() 
    {
        try 
        {
            acquireCommunicationsLock();

            synchronized(mutex) 
            {                
                switch (filter_state) 
                {
                    // The held-back event is forwarded later by dataEvent or
                    // processCallbackTimerExpired, and the timer uses the connect_delay value read
                    // at this moment.
                    case State.DISCONNECTED:
                        setState(State.GOT_CONNECTED_EVENT);
                        timer = new Timer(this, connect_delay, null);

                        /*
                         * The connected event is passed on when the timer expires
                         * or when data arrives.
                         */
                        return;
                    // A repeated connect that arrives while one is already held back is dropped.
                    case State.GOT_CONNECTED_EVENT:
                        return;
                    // In the CONNECTED state the event falls through and is passed up once the
                    // lock is released.
                    default:
                        break;
                }
            }
        } 
        finally 
        {
            releaseCommunicationsLock();
        }

        super.connectedEvent();
    }

    /**
     * IEndpointFilterReceive
     */
    public void disconnectedEvent() 
    {
        try {

            acquireCommunicationsLock();
        
            synchronized(mutex) {                
                
                switch (filter_state) {
                    
                // The layer above never saw the connect, so the disconnect is swallowed and only
                // the pending timer is cancelled.
                case State.GOT_CONNECTED_EVENT:

                    timer.stop();
                    setState(State.DISCONNECTED);
                    return;
                    
                case State.CONNECTED:

                    super.disconnectedEvent();
                    setState(State.DISCONNECTED);
                    return;
                    
                // A disconnect in the DISCONNECTED state still reaches the base class once the
                // lock is released.
                case State.DISCONNECTED:

                    break;
                }
                
            }
            
            /*
             * communications lock will be released in finally block.
             */
            
        } finally {

            releaseCommunicationsLock();
        }
        
        super.disconnectedEvent();
    }

    public void dataEvent(byte[] data) 
    {
        try {

            acquireCommunicationsLock();
        
            synchronized(mutex) {

                // The held-back connect is forwarded before the data, so the layer above sees the
                // connection first; the data itself is forwarded in every state.
                if (filter_state == State.GOT_CONNECTED_EVENT) 
                {   
                    timer.stop();
                    super.connectedEvent();
                    setState(State.CONNECTED);
                }
            }
            
        } finally {
        
            releaseCommunicationsLock();
        }

        /* now send the received data to the destination */
        super.dataEvent(data);
    }

    /**
     * Timer.ICallbackUser
     */
    public void processCallbackTimerExpired(Object user_ref) 
    {
        /*
         * The connect delay has elapsed; pass on the held-back connected event.
         */
        try {

            acquireCommunicationsLock();

            synchronized(mutex) {

                // Ignores an expiry that arrives after dataEvent has already forwarded the
                // connect, or after a disconnect or close.
                if (filter_state != State.GOT_CONNECTED_EVENT) {

                    return;
                }

                setState(State.CONNECTED);
                super.connectedEvent();
            }

        } finally {

            releaseCommunicationsLock();
        }
        return;
    }

    public void close()
    {
        try {

            acquireCommunicationsLock();
    		
            synchronized(mutex) {
            
                if (filter_state == State.GOT_CONNECTED_EVENT) {

                    timer.stop();
                    setState(State.DISCONNECTED);
                }
            }
            
        }
        finally {
        
            releaseCommunicationsLock();
        }

        // Runs whatever the prior state was, so after close a later connectedEvent starts a new
        // delay.
        setState(State.DISCONNECTED);
        
        super.close();
    }
    
    void setConnectDelay(int time_in_millis)
    {
        // Only affects timers created by later connectedEvent calls.
        this.connect_delay = time_in_millis;
        
        return;
    }
}
