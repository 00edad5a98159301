package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Implements a VisaNet Server Tcp Sap.
 */
public class VisaNetTcpServerSap extends TcpRawServerSap
{

	//--------------------------------------------------------------
	// FIELDS 
	//--------------------------------------------------------------

	private static Class[] filter_classes =
	{
		(VisaNetTcpServerSap.endpointFilterHeaderStreamVisaNetClass != null) ? VisaNetTcpServerSap.endpointFilterHeaderStreamVisaNetClass : (VisaNetTcpServerSap.endpointFilterHeaderStreamVisaNetClass
				= classForName("belvidor.core.ipc.EndpointFilterHeaderStreamVisaNet"))
	};

	/**
	 * Declared after filter_classes but, having no initializer, keeps the class assigned while
	 * filter_classes is built.
	 */
	private static Class endpointFilterHeaderStreamVisaNetClass;

	//--------------------------------------------------------------
	// CONSTRUCTORS 
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	/**
	 * Creates a conventional VisaNet Tcp Server Sap.
	 */
	public VisaNetTcpServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, int local_port_nr)
	{
		// All instances are handed the same static filter array.
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, local_port_nr);
	}

	//--------------------------------------------------------------
	/**
	 * Creates a VisaNet Tcp Server Sap that listens to a particular NIC.
	 */
	public VisaNetTcpServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, secure, max_nr_endpoints, filter_classes, ip_address, local_port_nr);
	}

	//--------------------------------------------------------------
	// METHODS
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	/**
	 * Loads the named class, throwing a NoClassDefFoundError if it cannot be
	 * found.
	 */
	private static Class classForName(String s)
	{
		try
		{
			// The checked exception is turned into an error so this can be called from a static
			// initializer.
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
