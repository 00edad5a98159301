package belvidor.core.ipc;

/**
 * Client side of a NetBIOS datagram link, brought up on its own thread by connect().
 */
class NetBIOSClientEndpoint extends NetBIOSEndpoint implements IClientEndpoint, Runnable {

	private Thread dummy_thread;
	private Ras ras;
	
	NetBIOSClientEndpoint(Sap sap, int lana_nr, int local_name_nr, byte[] remote_name, Ras ras_device) {
		super(sap, lana_nr, local_name_nr, remote_name);
		ras = ras_device;
	}
	
	public void run() {
		//Attempt to establish the RAS connection.
		if (Ras.activateRas(ras)) {
			super.run();
		} else {
			sendDisconnectEvent();
			close();
		}
	}
	
	/**
	 * Connect to the server asynchronously. If the connection is successful, 
	 * a CONNECT event is posted to the Sap's event queue. If the connection 
	 * fails, a DISCONNECT event is posted instead.
	 * Connection failure includes failure to establish the RAS connection.
	 * This method has no effect if the endpoint is already connected or is
	 * attempting connection. 
	 */
	public synchronized void connect() {
	
		/* Just put the endpoint on its own thread to make it seem asynchronous.
		 */
		if (dummy_thread == null) {
			// dummy_thread is never cleared, so each endpoint starts at most one thread, even
			// after close.
			dummy_thread = new Thread(this);
			dummy_thread.setDaemon(true);
			dummy_thread.start();
		}
	}

}
