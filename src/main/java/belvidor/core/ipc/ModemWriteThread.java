package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;
import com.ms.win32.OVERLAPPED;

import java.io.IOException;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;

/**
 * Writes to a serial port through a native buffer with overlapped WriteFile calls. start() is
 * empty, so every write runs on the calling thread and blocks it until the write completes or the
 * wait ends.
 */
class ModemWriteThread {

	private int port_handle;
	private boolean modem_dev = false;
	private int[] events = new int[2];
	private boolean closing = false;
	private int setup_delay = 0;
	private byte[] modem_setup_data = null;
	private int write_buf = 0;

	/**
	 * The size of the native write buffer.
	 */
	private static final int WRITE_BUF_SIZE = 2000;

	/**
	 * The pointer to the OVERLAPPED structure.
	 */
	private int ov_offset = 0;

	private static Class overlapped_class;
	
	/**
	 * Pointers are zeroed after freeing, so a second close() frees nothing twice.
	 */
	public synchronized void close() {
		closing = true;
		Modem.setDTR(port_handle, false);
		if (ov_offset != 0) {
			DllLib.freeHGlobal(ov_offset);	
			ov_offset = 0;
		}
		if (write_buf != 0) {
			DllLib.freeHGlobal(write_buf);	
			write_buf = 0;
		}

	}
	
	ModemWriteThread(int port_handle) throws IOException {
		init(port_handle);
	}
	
	public synchronized void setModem(String modem_setup_data) {
		modem_dev = true;
		this.modem_setup_data = Convert.toData(modem_setup_data);
	}
	
	protected synchronized void start() {
	}
	
	private static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * setup_data itself is not written. The pending flag makes send() wait one second and then
	 * write modem_setup_data instead. A null setup_data leaves the flag set, so the next send()
	 * does this.
	 */
	public synchronized void sendSetup(String setup_data) {
		Modem.setDTR(port_handle, true);
		setup_delay++;
		send(setup_data);
	}
	
	public synchronized void init(int port_handle) throws IOException {
		closing = false;
		this.port_handle = port_handle;
		for (int index = 0; index < 2; index++) {
			events[index] = Kernel32.CreateEvent(null, false, false, null);
		}
				
		write_buf = DllLib.allocHGlobal(WRITE_BUF_SIZE);

		OVERLAPPED ov = new OVERLAPPED();
		// The second event is signalled when an overlapped write completes.
		ov.hEvent = events[1];
		
		// The class is looked up once and cached; sizeOf gives the native size of the structure.
		int ov_size = DllLib.sizeOf(overlapped_class != null ? overlapped_class : (
			overlapped_class = classForName("com.ms.win32.OVERLAPPED")));
				
		// The OVERLAPPED is copied into global memory so it keeps a fixed address while a write is
		// pending.
		ov_offset = DllLib.allocHGlobal(ov_size);
		DllLib.copy(ov, 0, ov_offset, ov_size);

	}
	
	public synchronized void send(byte[] data) {
		try {
			int[] len_written = new int[1];
			int[] status = new int[1];
			
			int nb = 0;
			int offset = 0;
			byte[] src;
			
			// If we have just opened the modem data port, then we need to 
			// send in a bunch of setup codes - these codes should have been
			// given to us through setModem(...).
			if (setup_delay > 0) {
				
				// Wait before sending the setup codes.
				while (setup_delay > 0) {
					// Zeroed before sleeping, so the loop sleeps once. The monitor is held, so
					// other synchronized calls wait the full second.
					setup_delay = 0;
					Thread.sleep(1000);
				}
	 			
				// A null modem_setup_data or data fails on src.length and is only logged below.
				src = modem_setup_data;
			} else {

				src = data;
			}	 				 

			// Send the data through the native write buffer, one buffer-full at a time.
			int pos = 0;
			while (pos < src.length) {
				// Example: 4500 bytes go as chunks of 2000, 2000 and 500.
				nb = Math.min(src.length - pos, WRITE_BUF_SIZE);
				DllLib.copy(src, pos, write_buf, nb);
				pos += nb;
				offset = 0;

				// A partial write leaves nb > 0, and the rest is written from offset within the
				// same native buffer.
				while (nb > 0) {

					if (!Modem.WriteFile(port_handle, write_buf + offset, nb, len_written, ov_offset)) {
						int err = DllLib.getLastWin32Error();
						
						// ERROR_IO_PENDING
						if (err == 997) {
							
							// The result is the index of the signalled event; a timeout or failure
							// goes to default.
							err = Kernel32.WaitForMultipleObjects(2, 
								events, false, Modem.MODEM_EVENT_TIMEOUT); 
		
		
							switch (err) {
								
								// events[1] is the OVERLAPPED event; GetOverlappedResult fills
								// len_written with the completed count.
								case 1:
									// The overlapped write completed.
									if (!Modem.GetOverlappedResult(port_handle, ov_offset, len_written, false)) { 
										Kernel32.ClearCommError(port_handle, status, null);
										Log.reportEvent(new XLibraryCallFailed("Modem" + status[0], "Kernel32.GetOverlappedResult", 
											String.valueOf(DllLib.getLastWin32Error())));
									}
									break;
										
								// events[0] was signalled; the rest of the data is never sent.
								case 0:
									// Cancel the pending write and stop sending.
									if (!Kernel32.CancelIo(port_handle)) {
										Kernel32.ClearCommError(port_handle, status, null);
										throw new XLibraryCallFailed("Modem" + status[0], "Kernel32.CancelIo", 
											String.valueOf(DllLib.getLastWin32Error()));
									}
									return;

								default:
									throw new XLibraryCallFailed("Modem", "Kernel32.WaitForMultipleObjects", String.valueOf(err));
							}
		
						} else {
							// Any other error is logged, and the rest of the data is not
							// sent.
							Kernel32.ClearCommError(port_handle, status, null);
							Log.reportEvent(new XLibraryCallFailed("Modem" + status[0], "Kernel32.WriteFile", 
								String.valueOf(DllLib.getLastWin32Error())));
							return;
						}
						
					}
					nb -= len_written[0];
					offset += len_written[0];
					// Cleared so the next failed call cannot subtract this count again.
					len_written[0] = 0;
				}
			}
			
		} catch (Throwable ex) {
			// Failures of any kind are logged and never reach the caller.
			Log.reportEvent(ex);
		}
		
	}
	
	/* 
	 * Just convert to data and call send(byte[]) - this method is here because
	 * using strings is preferable to using byte arrays, as you can put the
	 * ascii values in quotes and thus eliminate the need to use memos, 
	 * especially for control and \r\n characters.
	 */
	public synchronized void send(String data) {
		if (data != null) {
			int len = data.length();
			byte[] buf = new byte[len];
			// This getBytes overload keeps only the low 8 bits of each char.
			data.getBytes(0, len, buf, 0);	
			send(buf);
		}
	}
}
