package belvidor.core.ipc;

import belvidor.core.util.Queue;

/**
 * Client-side Sap that builds one endpoint per getEndpoint call, each given the filter array
 * current at that moment. Inserts never write into an existing array, so an array passed in by a
 * subclass, such as the shared static arrays of the TcpClientSap subclasses, stays unchanged.
 */
public class TcpRawClientSap extends Sap {

	/**
	 * Null means no local bind address; together with local_port_nr 0 this is the default when no
	 * ip_address is given.
	 */
	String ip_address = null;

	int local_port_nr = 0;

	Ras ras = null;

	/**
	 * Chooses TcpAsyncRawClientEndpoint over TcpRawClientEndpoint in getEndpoint.
	 */
	boolean async = false;

	boolean enable_keep_alives = false;

	/**
	 * Index order is chain order: protocol-level inserts go to index 0 and application-level
	 * inserts go to the end. May be null, in which case the first insert creates a one-element
	 * array.
	 */
	private Class[] filter_classes = null;

	/**
	 * Instantiate a new client socket Sap.
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes) {
		// The shorter constructors fill in null ip_address, port 0, null ras, async false and
		// keep-alives false.
		this(description, event_q, user_ref, filter_classes, null, 0, null, false, false);
	}

	/**
	 * Instantiate a new client socket Sap.
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, boolean async, boolean enable_keep_alives) {
		this(description, event_q, user_ref, filter_classes, null, 0, null, async, enable_keep_alives);
	}

	/**
	 * Instantiate a new client socket Sap.
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, Ras ras) {
		this(description, event_q, user_ref, filter_classes, null, 0, ras, false, false);
	}

	/**
	 * Instantiate a new client socket Sap.
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, Ras ras, boolean async, boolean enable_keep_alives) {
		this(description, event_q, user_ref, filter_classes, null, 0, ras, async, enable_keep_alives);
	}

	/**
	 * Instantiate a new client socket Sap.
	 * 
	 * @param description human readable description of this sap 
	 * @param event_q service queue where incoming events will be placed
	 * @param user_ref session ra
	 * @param ip_address ip address of the interface that will be used
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String ip_address, int local_port_nr) {
		this(description, event_q, user_ref, filter_classes, ip_address, local_port_nr,null, false, false);
	}

	/**
	 * Instantiate a new client socket Sap.
	 * 
	 * @param description human readable description of this sap 
	 * @param event_q service queue where incoming events will be placed
	 * @param user_ref session ra
	 * @param ip_address ip address of the interface that will be used
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String ip_address, int local_port_nr, boolean async, boolean enable_keep_alives) {
		this(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, null, async, enable_keep_alives);
	}

	/**
	 * Instantiate a new client socket Sap.
	 * 
	 * @param description human readable description of this sap 
	 * @param event_q service queue where incoming events will be placed
	 * @param user_ref session ra
	 * @param ip_address ip address of the interface that will be used
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String ip_address, int local_port_nr, Ras ras) {
		this(description, event_q, user_ref, filter_classes, ip_address, local_port_nr, ras, false, false);
	}

	/**
	 * Instantiate a new client socket Sap.
	 * 
	 * @param description human readable description of this sap 
	 * @param event_q service queue where incoming events will be placed
	 * @param user_ref session ra
	 * @param ip_address ip address of the interface that will be used
	 */
	public TcpRawClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String ip_address, int local_port_nr, Ras ras, boolean async, boolean enable_keep_alives) {
		super(description, event_q, user_ref);
		this.filter_classes = filter_classes;
		this.ip_address = ip_address;
		this.local_port_nr = local_port_nr;
		this.ras = ras;
		this.async = async;
		this.enable_keep_alives = enable_keep_alives;
		// Filters passed in are registered as probe filters before the defaults; filters inserted
		// later are registered one at a time.
		registerProbeFilters(this.filter_classes);
		registerDefaultProbeFilters();		
	}

	/**
	 * Creates an endpoint to the given remote host and adds it to this Sap.
	 * 
	 * @return the endpoint, or null if it could not be added.
	 */
	public IClientEndpoint getEndpoint(String remote_host, int remote_port_nr) {
		IClientEndpoint endpoint;
		if (async) {
			// A new endpoint is built on every call; nothing here reuses one for the same host and
			// port.
			endpoint = new TcpAsyncRawClientEndpoint(this, filter_classes, ip_address, local_port_nr, remote_host, remote_port_nr, ras, enable_keep_alives);
		} else {
			endpoint = new TcpRawClientEndpoint(this, filter_classes, ip_address, local_port_nr, remote_host, remote_port_nr, ras, enable_keep_alives);
		}

		// Callers must check for null, returned when addEndpoint rejects the endpoint.
		if (addEndpoint(endpoint)) {
			return endpoint;
		} else {
			return null;
		}
	}

	/**
	 * Append a filter to the current set of filters for this Sap.
	 * 
	 * @param filter The filter class to insert.
	 */
	public boolean insertApplicationLevelFilter(Class filter) {
		//----------------------------------------------------------------------
		// NULL FILTERS
		//----------------------------------------------------------------------
		// Create an array to hold the filter
		if (filter_classes == null) {
			filter_classes = new Class[] { filter };
			registerProbeFilter(filter);
			return true;
		} 
		//----------------------------------------------------------------------
		// N FILTERS
		//----------------------------------------------------------------------
		// Create an array sized to fit the current set plus the new filter
		//----------------------------------------------------------------------
		else {
			// For example, with {A, B}, an application-level insert of C gives {A, B, C}. Nothing
			// checks for duplicates, so inserting A again gives {A, B, A}.
			Class[] temp = new Class[filter_classes.length + 1];
			// transfer the existing list into the new array starting at 0
			System.arraycopy(filter_classes, 0, temp, 0, filter_classes.length);

			// Insert the new filter at the end
			temp[filter_classes.length] = filter;
			// Set it back as the current list
			filter_classes = temp;
			// Only endpoints created after this call see the new filter.
			registerProbeFilter(filter); 
			return true;
		}
	}

	/**
	 * Insert a filter before the current set of filters for this Sap.
	 * 
	 * @param filter The filter class to insert.
	 * @return always true.
	 */
	public boolean insertProtocolLevelFilter(Class filter) {
		//----------------------------------------------------------------------
		// NULL FILTERS
		//----------------------------------------------------------------------
		// Create an array to hold the filter
		if (filter_classes == null) {
			filter_classes = new Class[] { filter };
			registerProbeFilter(filter);
			return true;
		} 
		//----------------------------------------------------------------------
		// N FILTERS
		//----------------------------------------------------------------------
		// Create an array sized to fit the current set plus the new filter
		//----------------------------------------------------------------------
		else {

			// For example, with {A, B}, a protocol-level insert of C gives {C, A, B}.
			Class[] temp = new Class[filter_classes.length + 1];
			// transfer the existing list into the new array starting at 1
			System.arraycopy(filter_classes, 0, temp, 1, filter_classes.length);
			// Insert the new filter at the beginning
			temp[0] = filter;
			// Set it back as the current list
			filter_classes = temp;
			// Only endpoints created after this call see the new filter.
			registerProbeFilter(filter); 

			return true;
		}
	}	
}
