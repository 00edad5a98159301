package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.COMSTAT;
import com.ms.win32.Kernel32;
import com.ms.win32.OVERLAPPED;

import belvidor.core.util.Log;

/**
 * This class is a modem client endpoint.
 ************************************************************************** 
 */
class ModemClientEndpoint 
	extends		ModemEndpoint
	implements	IClientEndpoint, Runnable
{
	/** The port's handle */
	private int			port_handle;

	/** Dial string and modem initialisation string; null for non-modem devices */
	private	String		dial_data;
	private String		modem_setup;
	
	/** events[0] signals a close request, events[1] is the overlapped I/O event */
	private	int[]		events				= new int[2];
	/** Internal connection flag */
	private	boolean		connected			= false;
	/** Closing flag */
	private boolean		closing;
	/** Proxy thread */
	private Thread		dummy_thread		= null;
	/** Thread run flag (specifically, the thread is used as proxy thread) */
	private	boolean		thread_running		= false;
	/** Cached class of the Win32 structure 'OVERLAPPED' */
	private static Class	overlappedClass;
	/** Cached class of the 'ModemMask' structure */
	private static Class	modemMaskClass;

	
/**
 * Close the ModemEndpoint.
 */
public void close()
{
	// Locks the SAP, the same lock Notify() takes, so close() and the modem thread's cleanup never
	// run at once.
	synchronized (endpoint_mutex)
	{
		// Set before signalling, so the modem thread treats the failures and exits it causes as a
		// requested shutdown and does not log them.
		closing = true;
		if (thread_running)
		{
			// Notify any waiting calls
			if (events[0] != 0 )
				Kernel32.SetEvent( events[0] );
			// Wait for the modem thread to finish
			try
			{
				// Woken by Notify() once the modem thread has released its event handles; wait()
				// gives up the lock meanwhile so Notify() can enter.
				endpoint_mutex.wait();
			}
			catch (InterruptedException exc)
			{
				Log.reportEvent( exc );
			}
		}
		// Runs only after the modem thread has finished, or at once if it was never started.
		super.close();
	}
}


/**
 * Constructor.
 * @param sap			the sap
 * @param port_name		the port's name
 * @param write_thread	the write thread
 * @param port_handle	the port's handle
 * @param modem_setup	the modem initialisation string, or null
 * @param dial_data		the dial string, or null
 */
ModemClientEndpoint
(
	Sap					sap,
	String				port_name,
	ModemWriteThread	write_thread,
	int					port_handle,
	String				modem_setup,
	String				dial_data
)
{
	super( sap, port_name, write_thread );

	this.modem_setup	= modem_setup;

	this.port_handle	= port_handle;
	this.dial_data		= dial_data;

	// Auto-reset close event at index 0, so WaitForMultipleObjects returns 0 for a close request.
	events[0]			= Kernel32.CreateEvent( null, false, false, null );
	// Manual-reset event for overlapped I/O at index 1; run() must reset it after each completion.
	events[1]			= Kernel32.CreateEvent( null, true, false, null );
}



/**
 * Close the event handles and wake up a waiting close().
 */
private void Notify()
{
	synchronized (endpoint_mutex)
	{
		for (int i = 0; i < 2; i++)
		{
			if (events[i] != 0)
			{
				if (!Kernel32.CloseHandle( events[i] ))
					Log.reportEvent( new XLibraryCallFailed( "ModemCEN", "Kernel32.CloseHandle", String.valueOf( DllLib.getLastWin32Error() ) ) );
				// Zero marks the handle as closed, so close() skips SetEvent and a repeated
				// Notify() does nothing.
				events[i] = 0;
			}
		}
		// Cleared under the lock before notify, so a later close() does not wait for a thread that
		// has already finished.
		thread_running = false;
		// Proceed with closing
		endpoint_mutex.notify();
	}
}

/**
 * Turns the checked exception into an Error, which run() catches as a Throwable.
 */
private static Class loadClass( String cname )
{
	try
	{
		return Class.forName( cname );
	}
	catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError( e.getMessage() );
	}
}

//////////////////////////////////////////////////////////////////////
//
//	Implementation of 'Runnable' interface
//
//////////////////////////////////////////////////////////////////////

public void run()
{
	int				readBufPtr = 0;
	int				overlappedPtr = 0;
	int				maskPtr = 0;

	try
	{
		// DTR stays low during modem initialisation and is raised only after the native buffers
		// exist.
		Modem.setDTR( port_handle, false );
		if (modem_setup != null)
		{
			// Let DTR off for a while
			Thread.sleep( 100L );

			write_thread.send( modem_setup + "\r" );
			Thread.sleep( 1000L );
		}

		OVERLAPPED		overlapped = new OVERLAPPED();
		int				size;

		// The native OVERLAPPED copy carries events[1], so pending WaitCommEvent and ReadFile
		// calls signal that event.
		overlapped.hEvent = events[1];
		size = DllLib.sizeOf( (overlappedClass != null)?overlappedClass:
			(overlappedClass = loadClass( "com.ms.win32.OVERLAPPED" )) );
		overlappedPtr = DllLib.allocHGlobal( size );
		// Held in global memory because an overlapped call uses this structure until it completes.
		DllLib.copy( overlapped, 0, overlappedPtr, size );
		readBufPtr = DllLib.allocHGlobal( 1000 );
		maskPtr = DllLib.allocHGlobal( 4 );

		COMSTAT			stat = new COMSTAT();
		int[]			dummy = new int[1];
		int[]			state = new int[1];
		int[]			errors = new int[1];

		Modem.setDTR( port_handle, true );
		// With a dial string, connected stays false until carrier detect is seen; a direct serial
		// line is connected at once.
		if (dial_data != null)
		{
			// Let DTR on for a while
			Thread.sleep( 50L );
			write_thread.send( dial_data );
		} 
		else 
		{
			connected = true;
			sendConnectEvent();
		}

		int				event;
		int				readLen;
		int				rc;

		do
		{
			dummy[0] = 0;
			if (!Modem.WaitCommEvent( port_handle, maskPtr, overlappedPtr ))
			{
				// 997 is ERROR_IO_PENDING
				if ((rc = DllLib.getLastWin32Error()) == 997)
				{
					// 258 is WAIT_TIMEOUT; the overlapped wait is still pending, so keep waiting
					do
					{
						rc = Kernel32.WaitForMultipleObjects( 2, events, 
							false, Modem.MODEM_EVENT_TIMEOUT );
					} while (rc == 258);
					// A result of 1 means events[1] fired, so the comm event or read has finished.
					if (rc == 1)
					{
						// The overlapped wait completed
						Kernel32.ResetEvent( events[1] );
						if (!Modem.GetOverlappedResult( port_handle, overlappedPtr, dummy, false ))
						{
							Kernel32.ClearCommError( port_handle, errors, null );
							if (!closing)
								Log.reportEvent( new XLibraryCallFailed( "ModemCE" + errors[0], "Kernel32.GetOverlappedResult", String.valueOf( DllLib.getLastWin32Error() ) ) );
						}
					}
					else if (rc == 0)
					{
						// Close requested: cancel the overlapped wait
						if (!Kernel32.CancelIo( port_handle ))
						{
							Kernel32.ClearCommError( port_handle, errors, null );
							throw new XLibraryCallFailed( "ModemCE" + errors[0], "Kernel32.CancelIo", String.valueOf( DllLib.getLastWin32Error() ) );
						}
						// Leaving the loop still runs the finally block, which frees the buffers
						// and calls Notify().
						break;
					}
					else
						throw new XLibraryCallFailed( "ModemCE", "Kernel32.WaitForMultipleObjects", String.valueOf( rc ) );
				}
				else
				{
					Kernel32.ClearCommError( port_handle, errors, null );
					if (closing)
						break;
					Log.reportEvent( new XLibraryCallFailed( "ModemCE" + errors[0], "Kernel32.WaitCommEvent", String.valueOf( DllLib.getLastWin32Error() ) ) );
				}
			}

			// Analyze the event
			event = ((ModemMask)DllLib.ptrToStruct( 
				(modemMaskClass != null)?modemMaskClass:
				(modemMaskClass = loadClass( "belvidor.core.ipc.ModemMask" )),
				maskPtr )).data;
			
			// Checked after the wait, so a close that woke the thread ends the loop before any
			// status is read.
			if (closing)
				break;

			state[0] = 0;
			// state was zeroed, so if this call fails the carrier checks below see carrier off.
			if (!Kernel32.GetCommModemStatus( port_handle, state ))
			{
				Kernel32.ClearCommError( port_handle, errors, null );
				Log.reportEvent( new XLibraryCallFailed( "ModemCE" + errors[0], "Kernel32.GetCommModemStatus", String.valueOf( DllLib.getLastWin32Error() ) ) );
			}

			// 1 is EV_RXCHAR
			if ((event & 1) != 0)
			{
				// read the received data completely
				for (;;)
				{
					// Refreshes stat.cbInQue; the loop drains the input queue until it is empty.
					Kernel32.ClearCommError( port_handle, errors, stat );
		
					if (stat.cbInQue == 0)
						break;

					// Never read more than the read buffer holds
					readLen = (stat.cbInQue > 1000)?1000 :
								stat.cbInQue;

					if (!Modem.ReadFile( port_handle, readBufPtr, readLen,
						dummy, overlappedPtr ))
					{
						rc = DllLib.getLastWin32Error();
						if (rc == 997)
						{
							rc = Kernel32.WaitForMultipleObjects( 2, events, 
								false, Modem.MODEM_EVENT_TIMEOUT );
							if (rc == 1)
							{
								Kernel32.ResetEvent( events[1] );
								if (!Modem.GetOverlappedResult( port_handle, overlappedPtr, dummy, false ))
								{
									Kernel32.ClearCommError( port_handle, errors, null );
									// A return still runs the finally block and its cleanup.
									if (closing)
										return;
			
									Log.reportEvent( new XLibraryCallFailed( "ModemCER" + errors[0], "Kernel32.GetOverlappedResult", String.valueOf( DllLib.getLastWin32Error() ) ) );
								}
							}
							else if (rc == 0)
							{
								// Close requested: cancel the overlapped read
								if (!Kernel32.CancelIo( port_handle ))
								{
									Kernel32.ClearCommError( port_handle, errors, null );
									throw new XLibraryCallFailed( "ModemCER" + errors[0], "Kernel32.CancelIo", String.valueOf( DllLib.getLastWin32Error() ) );
								}
								return;
							}
							else
								throw new XLibraryCallFailed( "ModemCER", "Kernel32.WaitForMultipleObjects", String.valueOf( rc ) );
						}
						else
						{
							Kernel32.ClearCommError( port_handle, errors, null );
							if (closing)
								return;

							Log.reportEvent( new XLibraryCallFailed( "ModemCER" + errors[0], "Kernel32.ReadFile", String.valueOf( DllLib.getLastWin32Error() ) ) );
						}
					}
		
					// Bytes read before carrier detect are discarded rather than passed on.
					if (connected && dummy[0] > 0)
					{
						byte[] Data = new byte[dummy[0]];
						DllLib.copy( readBufPtr, Data, 0, dummy[0] );
						sendDataEvent( Data);
					}
				}
			}
		
			// 0x80 is MS_RLSD_ON (carrier detect)
			if (!connected)
			{
				if ((state[0] & 0x80) != 0)
				{
					// Carrier detected
					connected = true;
					sendConnectEvent();
				}
				// Keeps waiting until carrier detect raises a connect event.
				continue;
			}
			else if (dial_data != null)
			{
				if ((state[0] & 0x80) == 0)
				{
					// Carrier lost
					connected = false;
					break;
				}
			}
		} while (true);
	}
	catch (Throwable exc)
	{
		// Exceptions after a close request are expected and not logged.
		if (!closing)
			Log.reportEvent( exc );
	}
	finally
	{
		if (maskPtr != 0)
		{
			DllLib.freeHGlobal( maskPtr );
			maskPtr = 0;
		}
		if (overlappedPtr != 0)
		{
			DllLib.freeHGlobal( overlappedPtr );
			overlappedPtr = 0;
		}
		if (readBufPtr != 0)
		{
			DllLib.freeHGlobal( readBufPtr );
			readBufPtr = 0;
		}

		// Notify() runs first so a close() waiting on the lock can proceed.
		Notify();

		if (!closing)
		{
			sendDisconnectEvent();
			// thread_running is already false, so this close() does not wait on its own thread.
			close();
		}
	}
}



//////////////////////////////////////////////////////////////////////
//
//	Implementation of 'IClientEndpoint' interface
//
//////////////////////////////////////////////////////////////////////

/**
 * Connect to the servers.
 */
public void connect()
{
	synchronized (endpoint_mutex)
	{
		// At most one modem thread per endpoint; repeated connect() calls do nothing.
		if (dummy_thread == null)
		{
			// start the thread that will wait for modem activity
			dummy_thread = new Thread( this );
			// Do not wait on thread termination
			dummy_thread.setDaemon( true );
			dummy_thread.start();
			// Set while the lock is still held, so the thread's Notify() cannot clear it first.
			thread_running = true;
		}
	}
}

}
