package belvidor.core.ipc;

import java.net.InetAddress;
import java.net.Socket;

class TcpRawClientEndpoint extends TcpRawEndpoint implements IClientEndpoint {

	private String local_host;

	private int local_port_nr;

	private String remote_host;

	private int remote_port_nr;

	private Ras ras = null;

	/**
	 * Activates the RAS and opens the socket to the remote host.
	 */
	boolean setupConnection() throws Throwable {
		try {
			// Returning false here, or when setSocket refuses the socket, ends setup without an
			// exception; run then closes with a null cause.
			if (!Ras.activateRas(ras)) {
				return false;
			}

			InetAddress local_host_inet = null;
			// A null local_host leaves local_host_inet null, which the socket constructors take as
			// any local address; local_port_nr 0 lets the system pick a free port.
			if (local_host != null) {
				local_host_inet = InetAddress.getByName(Inet.getIp(local_host));
			}

			// Keep-alives without a setKeepAlive method go through the
			// Belvidor socket factory and an asynchronous socket.
			if (isKeepAlivesEnabled() && !setKeepAliveMethodExists()) {
				SocketFactoryManager.setBelvidorSocketFactory();
				if (!setSocket(new AsyncSocket(remote_host, remote_port_nr, local_host_inet, local_port_nr))) {
					return false;
				}
			} else if (!setSocket(new Socket(remote_host, remote_port_nr, local_host_inet, local_port_nr))) {
				return false;
			}

			// The connect event goes out only after a socket has been accepted.
			sendConnectEvent();
			return true;
		} catch (Throwable t) {
			// Any failure, including one from RAS activation or name lookup, is rethrown as
			// XSocketFailure carrying both local and remote addresses.
			throw new XSocketFailure(getSap(), t, local_host, local_port_nr, remote_host, remote_port_nr);
		}
	}

	/**
	 * Creates a new instance of a TcpRawClientEndpoint.
	 */
	TcpRawClientEndpoint(Sap sap, Class[] filter_classes, String local_host, int local_port_nr, String remote_host, int remote_port_nr, Ras ras) {
		// Keep-alives are off unless the longer constructor asks for them.
		this(sap, filter_classes, local_host, local_port_nr, remote_host, remote_port_nr, ras, false);
	}

	/**
	 * Creates a new instance of a TcpRawClientEndpoint.
	 */
	TcpRawClientEndpoint(Sap sap, Class[] filter_classes, String local_host, int local_port_nr, String remote_host, int remote_port_nr, Ras ras, boolean enable_keep_alives) {
		super(sap, filter_classes, enable_keep_alives);

		this.local_host = local_host;
		this.local_port_nr = local_port_nr;
		this.remote_host = remote_host;
		this.remote_port_nr = remote_port_nr;
		this.ras = ras;

		// Both addresses get the same "host,port" text; for example, remote_host "h1" and port
		// 5000 give "h1,5000". A null host appends as "null".
		setRemoteAddresses(new StringBuffer().append(remote_host).append(",").append(remote_port_nr).toString(), new StringBuffer().append(remote_host).append(",").append(remote_port_nr).toString());

	} 			

	/**
	 * This method is invoked automatically by Java. It is invoked internally by calling the
	 * start() method.
	 */
	public void run() {
		boolean success = false;
		Throwable ex = null;
		try {
			success = setupConnection();
		} catch(Throwable e){ 
			ex = e; 
		}
		// Reading starts only after a successful setup; on failure ex holds the XSocketFailure, or
		// null when setup returned false.
		if (!success) {
			closeInitiatedByEndpoint(ex);
		} else {
			super.run();
		}
	}

	/**
	 * Spawns the endpoint thread, which first sets up the connection and then
	 * starts reading data from the input stream of its socket.
	 */
	public void connect() {
		 /**	Acquire the communications lock */
		try {
			// start() runs run() on the endpoint thread, so connect returns before the socket is
			// open.
			if (acquireCommunicationsLock()) {
				synchronized(mutex) {
					/*	Start the worker thread  so that data transfer 
					*	can commence.	This will invoke the run method*/ 
					start();
				}	// synchronized(mutex)
			}	// if lock acquired
		} finally	{ 
			/*	Always release the lock   */ 
			releaseCommunicationsLock(); 
		}
	} // connect 
}
