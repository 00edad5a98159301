/*
 * Registers a local NetBIOS name on one adapter, hands out endpoints keyed by the remote name, and
 * runs a datagram receive loop for them. The loop keeps max_ncbs asynchronous NCBDGRECV blocks
 * pending in native memory, each tied to its own manual-reset event; one extra auto-reset event
 * lets close() stop the loop. Each datagram that arrives is routed through dict by the caller's
 * name, and datagrams from names without an endpoint are dropped. close() signals the stop event
 * and blocks until run()'s finally block has cancelled the blocks, freed the memory and called
 * Notify(); only then is the local name deleted.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;

public class NetBIOSClientSap extends Sap {
	/**
	 * Number of receive blocks kept outstanding at once; events has one more slot after these for
	 * the stop event.
	 */
	private static int max_ncbs = 5;

	private int	lana_nr = -1;
    private String local_name;
	private int local_name_nr = -1;
	private Hashtable dict = new Hashtable();
	/**
	 * Slots 0 to max_ncbs-1 belong to the receive blocks with the same index, and slot max_ncbs is
	 * the stop event, so a wait result equal to max_ncbs means close() was called.
	 */
	private int[] events = new int[max_ncbs + 1];
    private Ras ras;
	private boolean thread_running = false;
    private boolean closing = false;

	private static Class ncb_class;
        
        /**
         * wait() releases this monitor, so run() can enter the synchronized Notify() and wake this
         * thread after its cleanup.
         */
        public synchronized void close() {
            closing = true;
            if (thread_running) {
                if (events[max_ncbs] != 0) {
                    Kernel32.SetEvent(events[max_ncbs]);
                    try {
                            wait();
                    } catch (InterruptedException e) {
                            Log.reportEvent(e);
                    }
                }
            }
	
            // The name is deleted only if it was added and not yet deleted, so a second close()
            // skips this block.
            if (local_name_nr >= 0) {
                super.close();

                try {
                        NetBIOS.deleteName(lana_nr, local_name_nr, local_name);
                } catch (XLibraryCallFailed ex) {
                        Log.reportEvent(ex);
                }

                // A negative number marks the name as released, so getEndpoint() returns null from
                // now on.
                local_name_nr = -1;
            }
        }
	
	/**
	 * local_name is used to listen for incoming connection requests and
	 * must be unique on each station.
	 */
	public NetBIOSClientSap(String description, Queue event_q, Object user_ref, int lana_nr, String local_name) 
		throws XFailedToCreateSap 
	{
		super(description, event_q, user_ref);
	
		this.lana_nr = lana_nr;
        this.local_name = local_name;
        
		try {
			
			// NetBIOS.reset does nothing if this adapter was already reset in this process, so
			// several Saps can share one adapter.
			NetBIOS.reset(lana_nr);
            local_name_nr = NetBIOS.addName(lana_nr, local_name);
		} catch (XLibraryCallFailed ex) {
			Log.reportEvent(ex);
			// If the reset or the name registration fails, no Sap is created; the native error is
			// logged first.
			throw new XFailedToCreateSap("NetBIOSClientSap", description);
		}	
		 
		// These events are manual-reset, so run() must reset each one itself before it reissues
		// the matching receive.
		for (int i = 0; i < max_ncbs; i++) {
            // The respective receive events will be set to the signalled state on completion.
			events[i] = Kernel32.CreateEvent(null, true, false, null);
		}
		
		// The close() method will set this to the signalled state.
		events[max_ncbs] = Kernel32.CreateEvent(null, false, false, null);		
	}
	
	/**
	 * local_name is used to listen for incoming connection requests and
	 * must be unique on each station.
	 */
	public NetBIOSClientSap(String description, Queue event_q, Object user_ref, int lana_nr, String local_name, Ras ras) throws XFailedToCreateSap {
		// The ras field is set after the name is registered; endpoints made from this Sap pass it
		// to Ras.activateRas when they connect.
		this(description, event_q, user_ref, lana_nr, local_name);
		this.ras =  ras;
	}	
	
	/**
	 * The remote name is padded to 16 bytes with spaces, and the endpoint's string form of it
	 * becomes the dict key. run() converts ncb_callname the same way, so received datagrams match
	 * this key.
	 */
	public IClientEndpoint getEndpoint(String remote_addr) {
		
		if (local_name_nr < 0) {
			return null; // failure
		}

		NetBIOSClientEndpoint endpoint = new NetBIOSClientEndpoint(this, lana_nr, local_name_nr, NetBIOS.getName(remote_addr), ras);

		// If the base Sap rejects the endpoint, it is not put in dict and the caller gets null.
		if (addEndpoint(endpoint)) {
			dict.put(endpoint.getRemoteAddress(), endpoint);
			return endpoint;
		}
		return null;
	}
	
	/**
	 * Runs at the end of run(). Endpoints are disconnected only when the loop stopped on its own,
	 * not through close(). notify() wakes a close() that is waiting, and clearing thread_running
	 * lets start() run again.
	 */
	private synchronized void Notify() {
        if (!closing) {
            disconnectAll();
        }
        notify();
        thread_running = false;
	}
	
	protected synchronized boolean removeEndpoint(IEndpoint endpoint) {
		// Removing the key means later datagrams from this remote name are dropped.
		dict.remove(((NetBIOSEndpoint)endpoint).getRemoteAddress());
		return super.removeEndpoint(endpoint);
	}
	
	public synchronized void start() {
		if (!thread_running) { // start the datagram receive thread
			super.start();
			thread_running = true;
		}
	}

	/**
	 * Turns the checked lookup failure into an Error, so the caller needs no catch clause.
	 */
	private static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	public void run() {
		/* Datagram receive loop for this Sap. */
		NetBIOS_NCB ncb_list[] = new NetBIOS_NCB[max_ncbs];
		int[] ncb_offsets = new int[max_ncbs];
		int rc; 
	
		// The native size of one NetBIOS_NCB. It is used both to allocate each block and as the
		// cancel length.
		int size = DllLib.sizeOf(ncb_class != null ? ncb_class : (
			ncb_class = classForName("belvidor.core.ipc.NetBIOS_NCB")));
	
		try {
			try {
	
				// Prep and release the max_ncb's
				for (int index = 0; index < max_ncbs; index++) {
					// The command byte is 0x21 | 0x80 = 0xA1, an asynchronous datagram receive
					// that signals events[index] when it completes.
					ncb_list[index] = new NetBIOS_NCB((byte)(NetBIOS.NCBDGRECV | NetBIOS.ASYNCH), lana_nr, local_name_nr);
					ncb_list[index].ncb_buffer = DllLib.allocHGlobal(NetBIOSEndpoint.MAX_PACKET_SIZE);
					ncb_list[index].ncb_length = NetBIOSEndpoint.MAX_PACKET_SIZE;
					ncb_list[index].ncb_event = events[index];
												
					// The block is copied to its own native memory, so its address stays fixed
					// while the receive is pending.
					ncb_offsets[index] = DllLib.allocHGlobal(size);
					DllLib.copy(ncb_list[index], 0, ncb_offsets[index], size);

					rc = NetBIOS.execBlock(ncb_offsets[index]);
		
					if (rc != 0) {
						throw new XLibraryCallFailed("Netbios", "Async(NCBDGRECV)", String.valueOf(rc));
					}
				}

				// Start the receive loop
				int ncb_nr;
				while (true) {
					// The wait is unbounded (-1) on all max_ncbs + 1 events. The result is the
					// index of the signalled event; with max_ncbs = 5, results 0 to 4 are receives
					// and 5 is the stop event.
					ncb_nr = Kernel32.WaitForMultipleObjects(events.length, events, false, -1);
					
					if ((ncb_nr < 0) || (ncb_nr >= max_ncbs)) {
						break;
					}

					// The event is cleared first so that the next completion of this block can
					// signal it again.
					Kernel32.ResetEvent(events[ncb_nr]);
					
					// The native block is read back to get the return code, the received length
					// and the sender's name.
					NetBIOS_NCB recv_ncb = (NetBIOS_NCB) DllLib.ptrToStruct(ncb_class != null ? ncb_class : (
						ncb_class = classForName("belvidor.core.ipc.NetBIOS_NCB")), ncb_offsets[ncb_nr]);
						
					if (recv_ncb.ncb_retcode != NetBIOS.NRC_GOODRET) {
						throw new XLibraryCallFailed("Netbios", "NCBDGRECV", 
							String.valueOf(recv_ncb.ncb_retcode));
					}
				 	
				 	// After a completed receive, ncb_length holds the number of bytes that
				 	// arrived, not the buffer size.
				 	byte[] buf = new byte[recv_ncb.ncb_length];
				 	DllLib.copy(recv_ncb.ncb_buffer, buf, 0, recv_ncb.ncb_length);
					
					/* 
					 * Get the remote address -
					 * if it's an existing endpoint then send the datagram event.
					 * Only care about datagrams from known clients.
					 */
					String remote_name = Convert.getString(recv_ncb.ncb_callname);
                    NetBIOSEndpoint endpoint = (NetBIOSEndpoint) dict.get(remote_name);
					if (endpoint != null) {
						sendDataEvent(endpoint, buf);
					}
					
					// Reset the buffer size
					recv_ncb.ncb_length = NetBIOSEndpoint.MAX_PACKET_SIZE;
					
					// Restart the datagram receive
					rc = NetBIOS.execBlock(recv_ncb);
		
					if (rc != 0) {
						throw new XLibraryCallFailed("Netbios", "Async(NCBDGRECV)", String.valueOf(rc));
					}
				}
				
				// Leaving the loop on the stop event is normal; any other index is reported as a
				// wait failure.
				if (ncb_nr != max_ncbs) {
					throw new XLibraryCallFailed("Netbios", "Kernel32.WaitForMultipleObjects", String.valueOf(ncb_nr));
				}
		
			} catch (Throwable ex) {
                // Errors raised while close() is shutting the loop down are not logged.
                if (!closing) {
                    Log.reportEvent(ex);
                }
			}
		} finally {

            // Cancel the max_ncbs calls on their adaptor...
            NetBIOS_NCB ncb = new NetBIOS_NCB(NetBIOS.NCBCANCEL, lana_nr, local_name_nr);
            // The cancel block points at each pending receive in turn, through ncb_buffer, with
            // that block's size as its length.
            ncb.ncb_length = (short)size; // used on a per-ncb basis
            // Cancel the max_ncb's
            for (int index = 0; index < max_ncbs; index++) {
                ncb.ncb_buffer = ncb_offsets[index];
                rc = NetBIOS.execBlock(ncb);
                if (rc != 0) {
                    // Just try to cancel them all if it fails - don't throw an 
                    // exception.
                    if (ncb.ncb_retcode != NetBIOS.NRC_CANOCCR) {
                            Log.reportEvent(new XLibraryCallFailed("Netbios", "NCBCANCEL", String.valueOf(ncb.ncb_retcode)));
                    }
                    // Some commands did complete, so reset the associated event anyway.
                    Kernel32.ResetEvent(events[index]);
                }

                if (!Kernel32.CloseHandle(events[index])) {
                    Log.reportEvent(new XLibraryCallFailed("Netbios", "Kernel32.CloseHandle", "false"));
                }
                // Free the dynamic memory
                if (ncb_list[index] != null) {
                    // The null check covers a loop that failed before every receive block was
                    // built.
                    DllLib.freeHGlobal(ncb_list[index].ncb_buffer);
                    ncb_list[index].ncb_buffer = 0;
                }
                DllLib.freeHGlobal(ncb_offsets[index]);
            }
			
			if (!Kernel32.CloseHandle(events[max_ncbs])) {
				Log.reportEvent(new XLibraryCallFailed("Netbios", "Kernel32.CloseHandle", "false"));
			}

            // Cleanup finishes before any waiting close() is woken. If the loop ended without
            // close(), close() is called here to delete the name.
            Notify();
            if (!closing) {
                close();
            }
			
		}
		
	}
	
}
