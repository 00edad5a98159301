package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Endpoints filter through EndpointFilterHeaderStreamBelvidor2, looked up by name at class
 * initialization; a missing class fails initialization with NoClassDefFoundError. The trailing
 * comma in the array is legal and adds no element, so it holds one filter. The field below is
 * declared later but is still null when the array reads it, so the lookup always runs once.
 */
public class TcpClientSapBelvidor2 extends TcpRawClientSap {
	//=====================================================================================
	private static Class[] filter_classes = new Class[] { TcpClientSapBelvidor2.endpointFilterHeaderStreamBelvidor2Class != null ? TcpClientSapBelvidor2.endpointFilterHeaderStreamBelvidor2Class : (endpointFilterHeaderStreamBelvidor2Class = classForName("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor2"))
	
	, 	
	};
	//=====================================================================================
	private static Class endpointFilterHeaderStreamBelvidor2Class;

	//=====================================================================================
	/**
	 *  Instantiate a new client socket Sap.
	 */
	//-------------------------------------------------------------------------------------
	public TcpClientSapBelvidor2 (
		String 	description, 	
		Queue 	event_q,
		Object 	user_ref	
		)
		{
		// Every constructor passes the same static array, so all instances start from one filter
		// chain; TcpRawClientSap replaces that array on insert rather than writing into it.
		super( description, event_q, user_ref, filter_classes );
		}

	//=====================================================================================
	/**
	 *  Instantiate a new client socket Sap.
	 */
	//-------------------------------------------------------------------------------------
	public TcpClientSapBelvidor2 (
		String 	description, 	
		Queue 	event_q,
		Object 	user_ref, 
		Ras 	ras	
		)
		{
		super( description, event_q, user_ref, filter_classes, ras );
		}

	//=====================================================================================
	/**
	 *  Instantiate a new client socket Sap.
	 * <p>
	 * @param description = 	human readable description of this sap 
	 * @param event_q = service queue where incoming events will be placed
	 * @param user_ref = session ra
	 * @param ip_address = ip address of the interface that will be used
	 */
	//-------------------------------------------------------------------------------------
	public TcpClientSapBelvidor2 (
		String 	description, 	
		Queue 	event_q,
		Object 	user_ref,
		String 	ip_address,
		int 	local_port_nr
		)
		{
		// A null ip_address binds any local interface; local_port_nr 0 lets the system choose the
		// port.
		super( description, event_q, user_ref, filter_classes, ip_address, local_port_nr );
		}

	//=====================================================================================
	/**
	 *  Instantiate a new client socket Sap.
	 * <p>
	 * @param description = 	human readable description of this sap 
	 * @param event_q = service queue where incoming events will be placed
	 * @param user_ref = session ra
	 * @param ip_address = ip address of the interface that will be used
	 */
	//-------------------------------------------------------------------------------------
	public TcpClientSapBelvidor2 (
		String 	description, 	
		Queue 	event_q,
		Object 	user_ref,
		String 	ip_address,
		int 	local_port_nr,
		Ras 	ras		
		)
		{
		// Same local binding rules as above; ras is passed to each endpoint and activated before
		// its socket opens.
		super( description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras );
		}

	//=====================================================================================
	//********************************************************************************************************************
	// ** C L A S S **	M E T H O D S **																							
	//********************************************************************************************************************
	/**
	 * Returns the class for a specific name, rethrowing a failure as NoClassDefFoundError.
	 */
		//==================================================================================================
		private static Class classForName (String className) 
			{
			// A ClassNotFoundException becomes NoClassDefFoundError, an Error, so it leaves static
			// initialization unwrapped.
			try	{ return Class.forName(className); }
			catch(ClassNotFoundException e)	{ throw new NoClassDefFoundError(e.getMessage()); }
			}
	//=====================================================================================
}
