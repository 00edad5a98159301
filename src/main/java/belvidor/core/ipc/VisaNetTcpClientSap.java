package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Implements a VisaNet Client Tcp Sap.
 */
public class VisaNetTcpClientSap extends TcpRawClientSap
{

	//--------------------------------------------------------------
	// FIELDS 
	//--------------------------------------------------------------

	// Header Stream Filter
	private static Class[] filter_classes =
	{
		(VisaNetTcpClientSap.endpointFilterHeaderStreamVisaNetClass != null) ? VisaNetTcpClientSap.endpointFilterHeaderStreamVisaNetClass : (VisaNetTcpClientSap.endpointFilterHeaderStreamVisaNetClass
				= classForName("belvidor.core.ipc.EndpointFilterHeaderStreamVisaNet"))
	};

	/**
	 * Static initializers run in text order, so this is still null when filter_classes is built;
	 * having no initializer, it keeps the class assigned there.
	 */
	private static Class endpointFilterHeaderStreamVisaNetClass;

	//--------------------------------------------------------------
	// CONSTRUCTORS 
	//--------------------------------------------------------------

	//--------------------------------------------------------------
    /**
     * Creates a conventional VisaNet Tcp Client Sap.
     */
	public VisaNetTcpClientSap(String description, Queue event_q, Object user_ref)
	{
		// No local address or port is given, unlike the NIC-binding constructors. Every instance
		// is handed the same static filter array.
		super(description, event_q, user_ref, filter_classes, null, 0, null);
	}

	//--------------------------------------------------------------
	/**
	 * Creates a conventional VisaNet Tcp Client Sap with RAS capabilities
	 */
	public VisaNetTcpClientSap(String description, Queue event_q, Object user_ref, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, null, 0, ras);
	}

	//--------------------------------------------------------------
    /**
     * Creates a VisaNet Tcp Client Sap and forces it to bind to a particular NIC.
     */
	public VisaNetTcpClientSap(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, null);
	}

	//--------------------------------------------------------------
    /**
     * Creates a VisaNet Tcp Client Sap with RAS capabilities that binds to a particular NIC.
     */
	public VisaNetTcpClientSap(String description, Queue event_q, Object user_ref, String ip_address, int local_port_nr, Ras ras)
	{
		super(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras);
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
			// A checked exception cannot leave a static field initializer, so a missing class
			// becomes NoClassDefFoundError and fails class initialization.
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
