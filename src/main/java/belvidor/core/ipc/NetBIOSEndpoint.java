/*
 * An endpoint that sends datagrams to one remote NetBIOS name through a reusable NCBDGSEND block.
 * run() builds the block and posts the connect event. Before run() and after close() the block is
 * null and send() does nothing. Incoming datagrams reach the endpoint through its Sap, for example
 * through NetBIOSClientSap's receive loop.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;

class NetBIOSEndpoint extends Endpoint implements IServerEndpoint {

	/**
	 * Also sets the size of each native receive buffer in NetBIOSClientSap.
	 */
	public static final int MAX_PACKET_SIZE = 2000;

	private int lana_nr;
	private int local_name_nr;
	private byte[] callname;
	private NetBIOS_NCB ncb;
	private String remote_addr = null;
	
	public synchronized void close() {
		// The null check makes a repeated close() do nothing.
		if (ncb != null) {
			super.close();
			ncb = null;
		}
	}

	NetBIOSEndpoint(Sap sap, int lana_nr, int local_name_nr, byte[] remote_name) {
		super(sap);
		this.lana_nr = lana_nr;
		this.local_name_nr = local_name_nr;
		callname = remote_name;
		// This string form is the key NetBIOSClientSap uses to find this endpoint.
		remote_addr = Convert.getString(callname);
		
		setRemoteAddresses(remote_addr, remote_addr);		
	}

	synchronized void run() {
		/* 
		 * We expect this object to be on its own thread,
		 * and nothing else to be touching it here or later.
		 */
		ncb = new NetBIOS_NCB(NetBIOS.NCBDGSEND, lana_nr, local_name_nr);
		ncb.ncb_callname = callname;

		sendConnectEvent();

	}
	
	public synchronized void send(byte[] data) {

		if (ncb == null) {
			return;			
		}		
		
		ncb.ncb_length = (short)data.length;
		// A native buffer is allocated for each send and freed as soon as the synchronous command
		// returns.
		ncb.ncb_buffer = DllLib.allocHGlobal(data.length);
		DllLib.copy(data, 0, ncb.ncb_buffer, data.length);

		int rc = NetBIOS.execBlock(ncb);
		
		// Free the dynamic memory
		DllLib.freeHGlobal(ncb.ncb_buffer);
		
		// Any send failure is logged, reported as a disconnect, and closes the endpoint.
		if (rc != 0) {
			Log.reportEvent(new XLibraryCallFailed("Netbios", "NCBDGSEND", String.valueOf(rc)));
			sendDisconnectEvent();
			close();
		}
	}
	
}
