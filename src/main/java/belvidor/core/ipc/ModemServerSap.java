/*
 * Watches a serial COM port on a background thread, using overlapped Win32 comm-event waits and
 * reads, and turns line activity into connect, data and disconnect events for a single
 * ModemEndpoint. The constructors open the port with DTR low, start a ModemWriteThread for
 * outgoing traffic, and create two Win32 events. After start(), run() loops on WaitCommEvent,
 * drains received bytes into data events, and creates or drops the endpoint from the mode and the
 * status bits. close() signals the stop event and waits until run()'s cleanup reaches Notify(),
 * which closes the event handles and wakes it.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.COMSTAT;
import com.ms.win32.Kernel32;
import com.ms.win32.OVERLAPPED;

import belvidor.core.util.Log;
import belvidor.core.util.Queue;

/**
 * A <code>ModemServerSap</code> detects incoming connections over a modem and
 * creates an endpoint to communicate accross the connection.
 */
public class ModemServerSap extends ServerSap
{
	/**
	 * When true, connections follow the carrier bit and the setup string is resent; when false, a
	 * pass with no endpoint connects at once.
	 */
	private boolean modem_dev = false;
	private int port_handle;
	private String port_name;
	private String port_setup;
	private String modem_setup;
	/**
	 * Index 0 is an auto-reset stop event set by close(), index 1 a manual-reset event bound to
	 * the OVERLAPPED used for every wait and read; zero means not created or already closed.
	 */
	private int events[] = new int[2];
	private boolean closing = false;
	/**
	 * The only active connection, null while idle; run(), send() and removeEndpoint() all use it.
	 */
	private ModemEndpoint endpoint;
	private boolean thread_running = false;
	ModemWriteThread write_thread;
	/**
	 * Lazily loaded on first use in run() and kept for DllLib.sizeOf and ptrToStruct.
	 */
	private static Class modemMaskClass;
	private static Class overlappedClass;
	
	/**
	 * Sets closing first so run() treats later failures as shutdown, not errors, then blocks in
	 * wait(), which releases the monitor so run() can enter Notify(). The write thread and port
	 * handle are released only afterwards and are nulled or zeroed, so a second call, such as the
	 * one from run()'s finally, skips them.
	 */
	public synchronized void close()
	{
	        closing = true;
		if (thread_running)
		{
			if(events[0] != 0)
			{
				Kernel32.SetEvent(events[0]);
			}
			try
			{
				wait();
			}
			catch(InterruptedException e)
			{
				Log.reportEvent(e);
			}
		}

		super.close();
		if (write_thread != null)
		{
			write_thread.close();
			write_thread = null;
		}
		if (port_handle != 0)
		{
			Modem.closePort(port_handle);
			port_handle = 0;
		}
	}

	public ModemServerSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup) throws XFailedToCreateSap
	{
		super(description, event_q, user_ref, false, 1);
		try
		{
			this.port_setup = port_setup;
			// For port_nr 3 this gives the device path \\.\COM3 once the Java escapes are removed.
			port_name = "\\\\.\\COM" + port_nr;
			port_handle = Modem.initComPort(port_name, port_setup);
			// DTR stays low until run() decides to accept a connection.
			Modem.setDTR(port_handle, false);
			write_thread = new ModemWriteThread(port_handle);
			write_thread.start();
			events[0] = Kernel32.CreateEvent(null, false, false, null);
			events[1] = Kernel32.CreateEvent(null, true, false, null);
		}
		catch (Throwable t)
		{
		        Log.reportEvent(t);
			throw new XFailedToCreateSap("ModemServerSap", description);
		}
	}

	/**
	 * After the plain constructor opens the port, the setup string, with a carriage return
	 * appended, is stored in the write thread and sent at once.
	 */
	public ModemServerSap(String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup) throws XFailedToCreateSap
	{
		this(description, event_q, user_ref, port_nr, port_setup);
		modem_dev = true;
		write_thread.setModem(modem_setup + "\r");
		this.modem_setup = modem_setup;
		write_thread.sendSetup(modem_setup + "\r");
	}

	/**
	 * Runs at the end of run(). Unless a close was requested it drops all connections, then closes
	 * both event handles, logging a failed CloseHandle without stopping, and clears thread_running
	 * before notify() releases a blocked close().
	 */
	private synchronized void Notify()
	{
		if (!closing)
		{
			disconnectAll();
		}
		for (int i = 0; i < 2; i++)
		{
			if (events[i] != 0)
			{
				if (!Kernel32.CloseHandle(events[i]))
				{
		                        Log.reportEvent(new XLibraryCallFailed("ModemSSN", "Kernel32.CloseHandle", String.valueOf(DllLib.getLastWin32Error())));
				}
				events[i] = 0;
			}
		}
		thread_running = false;
		notify();
	}

	/**
	 * Endpoints other than the current one are ignored and reported as true; for the current one
	 * DTR is lowered before the base class removes it.
	 */
	protected synchronized boolean removeEndpoint(IEndpoint endpoint)
	{
		if (endpoint != this.endpoint)
		{
			return true;
		}
		
		if (port_handle != 0)
		{
			Modem.setDTR(port_handle, false);
		}
	        this.endpoint = null;

	        return super.removeEndpoint(endpoint);
	}

	/**
	 * Repeated calls do nothing while the thread is marked running.
	 */
	public synchronized void start()
	{
		if (!thread_running)
		{
			super.start();
			thread_running = true;
		}
	}
	
	/**
	 * Rethrows as the unchecked NoClassDefFoundError, so the inline lookups in run() need no
	 * checked handling; run()'s outer catch then ends the thread.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

	/**
	 * The native buffers are allocated once: 2000 bytes for reads, an OVERLAPPED whose hEvent is
	 * events[1], and a ModemMask that receives the event mask. Every exit path frees them in
	 * finally and then calls Notify() and close().
	 */
	public void run()
	{
		int read_buf = 0;
		int ov_buf = 0;
		int mask_buf = 0;
		try
		{
			int num_bytes_read[];
			int event_mask = 0;
			int old_modem_status = 0;
			int modem_status[];
			int tmp;
			boolean exit_loop = false;
			
			read_buf = DllLib.allocHGlobal(2000);
			OVERLAPPED ov = new OVERLAPPED();
			ov.hEvent = events[1];
			int ovSize = DllLib.sizeOf(overlappedClass != null ? overlappedClass : ( overlappedClass = loadClass( "com.ms.win32.OVERLAPPED" ) ) );
			ov_buf = DllLib.allocHGlobal(ovSize);
			DllLib.copy(ov, 0, ov_buf, ovSize);
			int maskSize = DllLib.sizeOf(modemMaskClass != null ? modemMaskClass : ( modemMaskClass = loadClass( "belvidor.core.ipc.ModemMask" ) ) );
			mask_buf = DllLib.allocHGlobal(maskSize);
			COMSTAT comstat = new COMSTAT();
			num_bytes_read = new int[1];
			modem_status = new int[1];
			int errors[] = new int[1];

			while (true)
			{
				// A plain port with no endpoint has nothing to wait for, so the wait is skipped
				// and the code below connects.
				if (modem_dev || (endpoint != null))
				{	
					num_bytes_read[0] = 0;
					if (!Modem.WaitCommEvent(port_handle, mask_buf, ov_buf))
					{
						tmp = DllLib.getLastWin32Error();
						// ERROR_IO_PENDING
						if (tmp == 997)
						{
							// index 0 is the stop event, index 1 the overlapped I/O event
							// 258 is WAIT_TIMEOUT; the overlapped wait is still pending, so keep waiting
							do
							{
								tmp = Kernel32.WaitForMultipleObjects(2, events, false, Modem.MODEM_EVENT_TIMEOUT);
							} while (tmp == 258);
							// Result 1 means the I/O finished. Result 0 means the stop event was
							// set, so the pending I/O is cancelled and the loop ends. Any other
							// result throws and ends the thread.
							if(tmp == 1)
							{
								Kernel32.ResetEvent(events[1]);
								if (!Modem.GetOverlappedResult(port_handle, ov_buf, num_bytes_read, false))
								{
									Kernel32.ClearCommError(port_handle, errors, null);
									if (closing)
										break;
							                Log.reportEvent(new XLibraryCallFailed("ModemSS" + errors[0], "Kernel32.GetOverlappedResult", String.valueOf(DllLib.getLastWin32Error())));
								}
							}
							else if(tmp == 0)
							{
								if (!Kernel32.CancelIo(port_handle))
								{
									Kernel32.ClearCommError(port_handle, errors, null);
									throw new XLibraryCallFailed("ModemSS" + errors[0], "Kernel32.CancelIo", String.valueOf(DllLib.getLastWin32Error()));
								}
								break;
							}
							else
							{
								throw new XLibraryCallFailed("ModemSS", "Kernel32.WaitForMultipleObjects", String.valueOf(tmp));
							}
						}
						else
						{
							Kernel32.ClearCommError(port_handle, errors, null);
							if (closing)
								break;
					                Log.reportEvent(new XLibraryCallFailed("ModemSS" + errors[0], "Kernel32.WaitCommEvent", String.valueOf(DllLib.getLastWin32Error())));
						}
					}
				}
				// Copies the mask that WaitCommEvent wrote into mask_buf back into a Java
				// ModemMask.
				event_mask = ( (ModemMask) DllLib.ptrToStruct( modemMaskClass != null ? modemMaskClass : ( modemMaskClass = loadClass( "belvidor.core.ipc.ModemMask" ) ), mask_buf ) ).data;
				if (closing)
					break;

				// The previous status is kept so a rising edge of bit 0x20 can be detected below.
				old_modem_status = modem_status[0];
				modem_status[0] = 0;
				if (!Kernel32.GetCommModemStatus(port_handle, modem_status))
				{
					Kernel32.ClearCommError(port_handle, errors, null);
				}

				// EV_RXCHAR
				if ((event_mask & 0x1) != 0)
				{
					while (true)
					{
						// ClearCommError refreshes cbInQue; reads repeat in chunks no larger than
						// read_buf until the queue is empty, e.g. 4500 queued bytes take reads of
						// 2000, 2000 and 500.
						Kernel32.ClearCommError(port_handle, errors, comstat);
						if (comstat.cbInQue == 0)
						{
							break;
						}
						int bytes_to_read = (comstat.cbInQue > 2000) ? 2000 : comstat.cbInQue;
						if (!Modem.ReadFile(port_handle, read_buf, bytes_to_read, num_bytes_read, ov_buf))
						{
							tmp = DllLib.getLastWin32Error();
							// ERROR_IO_PENDING
							if (tmp == 997)
							{
								// Unlike the comm-event wait, a timeout here (258) falls to the
								// else branch and throws.
								tmp = Kernel32.WaitForMultipleObjects(2, events, false, Modem.MODEM_EVENT_TIMEOUT);
								if(tmp == 1)
								{
									Kernel32.ResetEvent(events[1]);
									if (!Modem.GetOverlappedResult(port_handle, ov_buf, num_bytes_read, false))
									{
										Kernel32.ClearCommError(port_handle, errors, null);
										if (closing)
										{
											exit_loop = true;
											break;
										}
								                Log.reportEvent(new XLibraryCallFailed("ModemSSR" + errors[0], "Kernel32.GetOverlappedResult", String.valueOf(DllLib.getLastWin32Error())));
									}
								}
								else if(tmp == 0)
								{
									if (!Kernel32.CancelIo(port_handle))
									{
										Kernel32.ClearCommError(port_handle, errors, null);
										throw new XLibraryCallFailed("ModemSSR", "Kernel32.CancelIo", String.valueOf(DllLib.getLastWin32Error()));
									}
									exit_loop = true;
									break;
								}
								else
								{
									throw new XLibraryCallFailed("ModemSSR", "Kernel32.WaitForMultipleObjects", String.valueOf(tmp));
								}
							}
							else
							{
								Kernel32.ClearCommError(port_handle, errors, null);
								if (closing)
								{
									exit_loop = true;
									break;
								}
						                Log.reportEvent(new XLibraryCallFailed("ModemSSR" + errors[0], "Kernel32.ReadFile", String.valueOf(DllLib.getLastWin32Error())));
							}
						}
						try
						{
							synchronized(this)
							{
								// Bytes are forwarded only while an endpoint exists, checked under
								// the monitor so removeEndpoint cannot clear it midway; each chunk
								// gets a fresh array.
								if ((endpoint != null) && (num_bytes_read[0] > 0))
								{
									byte data[] = new byte[num_bytes_read[0]];
									DllLib.copy(read_buf, data, 0, num_bytes_read[0]);
									sendDataEvent(endpoint, data);
								}
							}
						}
						catch (Throwable e)
						{
						        if (!closing)
						        {
						                Log.reportEvent(e);
						        }
						}
					}
					if (exit_loop)
						break;
				}
				try
				{
					synchronized(this)
					{
						// With no endpoint, DTR is raised on a ring and an endpoint is made once
						// carrier is present, both at once for a plain port; one that addEndpoint
						// refuses is removed again. With an endpoint, carrier loss on a modem
						// lowers DTR, sends a disconnect event and removes it.
						if (endpoint == null)
						{
							// EV_RING
							if ((!modem_dev) || ((event_mask & 0x100) != 0))
							{
								Modem.setDTR(port_handle, true);
							}
							// MS_RLSD_ON
							if ((!modem_dev) || ((modem_status[0] & 0x80) != 0))
							{
								endpoint = new ModemEndpoint(this, port_name, write_thread);
								if (addEndpoint(endpoint))
								{
									sendConnectEvent(endpoint);
								}
								else
								{
									removeEndpoint(endpoint);
								}
							}
						}
						else
						{
							if (modem_dev && ((modem_status[0] & 0x80) == 0))
							{
								Modem.setDTR(port_handle, false);
								sendDisconnectEvent(endpoint);
								removeEndpoint(endpoint);
							}
						}
					}
				}
				catch (Throwable e)
				{
				        if (!closing)
				        {
			        	        Log.reportEvent(e);
				        }
				}
				if (modem_dev)
				{
					// Setup is resent when the event mask has bit 0x20 with no connection, or when
					// that status bit goes from clear to set.
					if (((endpoint == null) && ((event_mask & 0x20) != 0)) || ((old_modem_status & 0x20) == 0 && (modem_status[0] & 0x20) != 0))
					{
						write_thread.sendSetup(modem_setup + "\r");
					}
				}
			}
		}
		catch (Throwable e)
		{
        	        // Failures after close() was requested are not logged.
        	        if (!closing)
        	        {
        	                Log.reportEvent(e);
        	        }
		}
		finally
		{
			if (mask_buf != 0)
			{
				DllLib.freeHGlobal(mask_buf);
		                mask_buf = 0;
			}
			if (ov_buf != 0)
			{
				DllLib.freeHGlobal(ov_buf);
				ov_buf = 0;
			}
			if (read_buf != 0)
			{
				DllLib.freeHGlobal(read_buf);
		        	read_buf = 0;
			}
			// Notify() runs first so close() sees thread_running false and does not wait on this
			// same thread.
			Notify(); 
			close();
		}
	}

	/**
	 * Data goes to the write thread only while connected; otherwise it is dropped without notice.
	 */
	void send(byte data[])
	{
		if ((write_thread != null) && (endpoint != null))
		{
		        write_thread.send(data);
		}
	}
}
