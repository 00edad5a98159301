/*
 * Sets up a TCP raw server SAP whose endpoints use one header-stream filter class, loaded by name
 * when this class is initialized. Both constructors pass this shared one-element class array,
 * along with their own arguments, to the superclass constructor.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * TCP raw server SAP whose endpoints use the EtherPad header stream filter.
 */

public class EtherPadTcpServerSap extends TcpRawServerSap
{
	/**
	 * The cache field below has no initializer, so the class loaded here stays stored in it after
	 * class initialization.
	 */
	private static Class filter_classes[] =
	new Class[]
	  {
		  EtherPadTcpServerSap.endpointFilterHeaderStreamEtherPadClass != null ? EtherPadTcpServerSap.endpointFilterHeaderStreamEtherPadClass :
			  (EtherPadTcpServerSap.endpointFilterHeaderStreamEtherPadClass = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamEtherPad"))
	  };
	private static Class endpointFilterHeaderStreamEtherPadClass;

	// Constructor
	public EtherPadTcpServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure,
			final int max_nr_endpoints, final int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
	}

	// Constructor
	public EtherPadTcpServerSap(final String description, final Queue event_q, final Object user_ref, final boolean secure,
			final int max_nr_endpoints, final String ip_address, final int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
	}
	
	/**
	 * Wraps ClassNotFoundException in an Error so the static initializer needs no
	 * checked-exception handling; a missing class makes initialization fail.
	 */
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
}
