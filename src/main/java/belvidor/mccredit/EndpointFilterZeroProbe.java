package belvidor.mccredit;

import belvidor.core.ipc.EndpointFilter;
import belvidor.core.util.TimedHashtable;

/**
 * EndpointFilterZeroProbe looks after the 2 byte zero probe messages to be sent
 * to the host. It will send it every x seconds based upon the system property
 * belvidor.mccredit.zero_byte_probe_timer, e.g.
 * 		-Dpostilion.mccredit.zero_byte_probe_timer=30
 * 			where belvidor.mccredit.zero_byte_probe_timer = zero byte probe timer in seconds 
 * <p/>
 * Additionally it filters out incoming 2 byte zero probe messages.
 * 
 */
public class EndpointFilterZeroProbe extends EndpointFilter implements TimedHashtable.IUser {

	 /** Hashtable for polling */
    private static TimedHashtable polling_table;

    /** the polling key */
    private String polling_table_key;
    
    private boolean is_messages_sent = false;    

	/** a 2 byte message used to determine channel state */
	private static byte[] zero_probe_msg = new byte[2];

	/** the polling period. a value of -1 indicates no polling */
    private static int polling_period = 0;

    /** the class for this endpoint filter. it is lazily initialized */
    private static Class zero_probe_class = null;

    static 
    {
    	// set up the environment property
        polling_period = -1;
        // The property is in seconds and is scaled to ms, e.g. 30 gives 30000. If unset it stays
        // -1, meaning no polling. A non-numeric value fails class initialisation.
        String prop = System.getProperty("belvidor.mccredit.zero_byte_probe_timer");
        if (prop != null)
        {
            // upscale this from seconds to ms
            polling_period = Integer.parseInt(prop) * 1000;
        }

        // create the timer with the polling period
        polling_table = new TimedHashtable(polling_period);
    }

    
	public void close() 
	{
		super.close();
		
		// de-register from the polling table
		polling_table.deregister(this);
	}
	
	/**
	 * The polling table is static and shared, so every registered filter sees every timeout; only
	 * the filter whose key matches acts.
	 */
	public void processElementTimeout(TimedHashtable.Element element) 
	{
		// 1. ensure this is us
		if (!element.key.equals(polling_table_key))
		{
			return;
		}
		
        // 2. send a probe message when no data was received in this period
        if (!is_messages_sent) 
        {
	        // The flag is set by any received data, so a probe goes out only after a whole period
	        // without incoming traffic.
	        sendProbeMessage();
		}

        // The timer is re-armed each time, so probing repeats every polling period.
        activatePollTimer();
        
	}
	
	public void connectedEvent() 
	{
		super.connectedEvent();
		
		// only active the poll timer when polling is active
		if (isPollActive())
		{
			activatePollTimer();
		}
	}

	
	/**
	 * Registers this filter with the polling table.
	 */
	public EndpointFilterZeroProbe() 
	{
        // Registration with the shared table is undone in close().
        polling_table.register(this);
	}
	
	/**
	 * Returns whether or not polling should be active
	 *  
	 * @return boolean whether or not polling should be active
	 */
	protected static boolean isPollActive()
	{
		// only return true if polling is enabled
		if (polling_period <= 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the class for <code>s</code>. This is a replacement for Class::forName 
	 * that throws a NoClassDefFoundError instead.
	 * 
	 * @param s classname
	 * @return Class the resolved class for the given class name
	 */
	private static Class classForName(String s)
	{
		try 
		{
			return Class.forName(s);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Sends a zero byte probe message out across the interface.
	 */
	protected void sendProbeMessage()
	{
		boolean locked = false;
		try
		{
			locked = acquireCommunicationsLock();
			if (locked)
			{
				synchronized (this.mutex)
				{
					send(zero_probe_msg);
				}
			}
		}
		finally
		{
			if (locked)
			{
				releaseCommunicationsLock();
			}
		}
	}
	
	protected void activatePollTimer()
	{
		// reset our flag
		is_messages_sent = false;
		
		if (this.polling_table_key == null)
		{
			// The key is per endpoint (class name plus sap.getDescription()), so filters on
			// different endpoints do not collide.
			this.polling_table_key = getClass().getName() + ":" + sap.getDescription();
		}

		// The stored class is only a value; the key drives processElementTimeout. The class is
		// looked up once and then cached.
		this.polling_table.put
		(
			this.polling_table_key,
			zero_probe_class != null ? zero_probe_class : (zero_probe_class = classForName("belvidor.mccredit.EndpointFilterZeroProbe"))
		);
	}
	
	public void dataEvent(byte[] data) 
	{
		// data received, so no probe is needed in this period
		if (!is_messages_sent)
		{
			is_messages_sent = true;
		}
		
		// Only pass on data when it's not the 2 byte zero probe.
		if (!(data.length == 2 && data[0] == 0x00 && data[1] == 0x00))
		{
			super.dataEvent(data);	
		}
	}
		
}
