/*
 * Runs one reader thread per connection over a serial port that the sap has already opened. The
 * thread lowers DTR, can send a modem setup string, raises DTR and then can dial. It then loops on
 * overlapped WaitCommEvent and ReadFile calls, turning received bytes into data events and a rise
 * in carrier detect into a connect event. Two Win32 events are shared between the thread and
 * closeRaw: an auto-reset one that signals shutdown, and a manual-reset one that is the OVERLAPPED
 * completion event. connect starts the thread; closeRaw sets closing, signals shutdown and waits
 * on the monitor until run's finally block calls Notify, which closes both handles.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.COMSTAT;
import com.ms.win32.Kernel32;
import com.ms.win32.OVERLAPPED;

import belvidor.core.util.Log;

// "Filters" can be plugged into this class to provide extra functionality

class FilterModemClientEndpoint extends FilterModemEndpoint implements IClientEndpoint, Runnable
{   
    /**
     * Port handle opened and later closed by the sap; this class only waits on it, reads from it
     * and sets DTR.
     */
    private int      port_handle;
    /**
     * Complete dial command ending in a carriage return; when null the line counts as connected as
     * soon as the thread starts, and a carrier-detect drop does not end it.
     */
    private String   dial_data;
    private String   modem_setup;
    /**
     * A zero entry means the handle is already closed; each index matches the value
     * WaitForMultipleObjects returns when that event fires.
     */
    private int[]    events            = new int[2]; // 0->close, 1->I/O.
    private boolean  connected         = false;
    /**
     * Set by closeRaw; once true, run stops reporting errors and skips the disconnect event and
     * close in its finally block.
     */
    private boolean  closing;
    private Thread   dummy_thread      = null;
    /**
     * Set by connect and cleared by Notify; closeRaw waits for the thread only while this is true.
     */
    private boolean  thread_running    = false;

  
    FilterModemClientEndpoint(Sap sap, Class[] filter_classes, String port_name, ModemWriteThread write_thread, int port_handle, String modem_setup, String dial_data)
    {
        super(sap, filter_classes, port_name, write_thread);

        this.modem_setup = modem_setup;
        this.port_handle = port_handle;
        this.dial_data   = dial_data;

        // Auto reset, so the single SetEvent in closeRaw releases exactly one wait and then clears
        // itself.
        events[0] = Kernel32.CreateEvent(null, false, false, null); // Auto reset evt.
        // Manual reset, so the loop must call ResetEvent after each completed operation or the
        // next wait would return at once.
        events[1] = Kernel32.CreateEvent(null, true, false, null);  // Manual reset.
    }

  
    /**
     * Called once from run's finally block; synchronized so that notify() is called while holding
     * the monitor that closeRaw is waiting on.
     */
    private synchronized void Notify()
    {
        for (int i = 0; i < 2; i++)
              if (events[i] != 0)
            {
                if (!Kernel32.CloseHandle(events[i])) Log.reportEvent(new XLibraryCallFailed("ModemCEN", "Kernel32.CloseHandle", String.valueOf(DllLib.getLastWin32Error())));
                events[i] = 0;
            }

        thread_running = false;
        this.notify();
    }

  
    public void run()
    {
        int read_buf  = 0;
        int ov_offset = 0;
        int mask_offset = 0;

        try
        {
            Modem.setDTR(port_handle, false);
            
            // The pauses give the modem time to settle before and after the setup command, which
            // ends with a carriage return.
            if (modem_setup != null) {Thread.sleep(100); write_thread.send(modem_setup + "\r"); Thread.sleep(1000);}
            
            // The OVERLAPPED is copied into global memory because Win32 writes to it at a fixed
            // address while an operation is pending; WaitCommEvent and ReadFile share the block
            // because the loop only has one of them pending at a time.
            OVERLAPPED ov = new OVERLAPPED();
            ov.hEvent = events[1]; 
            int ov_size = DllLib.sizeOf(com.ms.win32.OVERLAPPED.class);
            ov_offset   = DllLib.allocHGlobal(ov_size);
            DllLib.copy(ov, 0, ov_offset, ov_size);

            // 1000 bytes, matching the cap on each read below.
            read_buf = DllLib.allocHGlobal(1000);
            mask_offset = DllLib.allocHGlobal(DllLib.sizeOf(ModemMask.class));

            COMSTAT comstat = new COMSTAT();
            int[] size  = new int[1];
            int[] state = new int[1];
            int[] error = new int[1];
            int res;
            byte[] data;
            int len;
                
            Modem.setDTR(port_handle, true);
            
            // Dial-out waits for carrier detect before reporting a connection; without dial data
            // the connection is reported immediately.
            if (dial_data != null) {Thread.sleep(50); write_thread.send(dial_data);}
            else {connected = true; sendConnectEvent();}

            main_loop:
            while (true)
            {
                // Cleared each pass so a failed wait leaves no byte count from the previous read.
                size[0] = 0;
                // Wait for Comm event.
                if (!Modem.WaitCommEvent(port_handle, mask_offset, ov_offset))
                {
                    res = DllLib.getLastWin32Error();
                    if (res == 997) // ERROR_IO_PENDING
                    {
                        // Let's wait for it...
                        res = Kernel32.WaitForMultipleObjects(2, events, false, Modem.MODEM_EVENT_TIMEOUT);
                        // Result 1 means events[1], the I/O completion event, fired; 0 means the
                        // close event.
                        if (res == 1)
                        {
                            Kernel32.ResetEvent(events[1]);
                        
                            // Check the result (returns immediately).
                            if (!Modem.GetOverlappedResult(port_handle, ov_offset, size, false))
                            {
                                Kernel32.ClearCommError(port_handle, error, null);
                                if (!closing) Log.reportEvent(new XLibraryCallFailed("ModemCE" + error[0], "Kernel32.GetOverlappedResult", String.valueOf(DllLib.getLastWin32Error())));
                            }
                        }
                        else 
                        {
                            // The close event fired. Pending I/O is cancelled and waited for
                            // before the loop ends, because the finally block frees the
                            // OVERLAPPED and buffers that the pending I/O would still write to.
                            if (res == 0)
                            {
                                // Cancel IO...
                                if (!Kernel32.CancelIo(port_handle))
                                {
                                    Kernel32.ClearCommError(port_handle, error, null);
                                    throw new XLibraryCallFailed("ModemCE" + error[0], "Kernel32.CancelIo", String.valueOf(DllLib.getLastWin32Error()));
                                }
                                // Wait until the cancelled operation has completed.
                                Modem.GetOverlappedResult(port_handle, ov_offset, size, true);
                                
                                break; // From the while (true).
                            }
                            else // Timeout or other failure.
                                throw new XLibraryCallFailed("ModemCE", "Kernel32.WaitForMultipleObjects", String.valueOf(res));
                        }
                    }
                    else
                    {
                        // An immediate failure other than a pending operation; during close this
                        // ends the loop without reporting.
                        Kernel32.ClearCommError(port_handle, error, null);
                        if (closing) break; // While(true).
                        else Log.reportEvent(new XLibraryCallFailed("ModemCE" + error[0], "Kernel32.WaitCommEvent", String.valueOf(DllLib.getLastWin32Error())));
                    }
                }

                // Read from native memory only now, after the wait has completed, because the
                // driver writes the mask there asynchronously.
                ModemMask mask = (ModemMask)DllLib.ptrToStruct(ModemMask.class, mask_offset);

                if (closing) break;

                state[0] = 0;
                // If this fails, state[0] stays 0 and is treated below as carrier detect being
                // inactive.
                if (!Kernel32.GetCommModemStatus(port_handle, state))
                {
                    Kernel32.ClearCommError(port_handle, error, null);
                    Log.reportEvent(new XLibraryCallFailed("ModemCE" + error[0], "Kernel32.GetCommModemStatus", String.valueOf(DllLib.getLastWin32Error())));
                }
                
                // If we have bytes to process (EV_RXCHAR)...
                if ((mask.data & 1) != 0)
                {
                    // Drains the input queue until it is empty, since one EV_RXCHAR can stand for
                    // many bytes.
                    do
                    {
                        // Figure out how much data we've got.
                        Kernel32.ClearCommError(port_handle, error, comstat); 
                        if (comstat.cbInQue == 0) break;

                        // With 2500 bytes queued, the passes read 1000, 1000 and then 500 bytes,
                        // and the fourth pass sees an empty queue and breaks.
                        if (comstat.cbInQue > 1000) len = 1000;
                        else len = comstat.cbInQue;

                        // Read some data.
                        if (!Modem.ReadFile(port_handle, read_buf, len, size, ov_offset))
                        {
                            res = DllLib.getLastWin32Error();
                            if (res == 997) // ERROR_IO_PENDING
                            {
                                // Let's wait for it.
                                res = Kernel32.WaitForMultipleObjects(2, events, false, Modem.MODEM_EVENT_TIMEOUT);
                                if (res == 1)
                                {
                                    Kernel32.ResetEvent(events[1]);

                                    // Check 'read' result (which returns immediately - just to
                                    // find out how many bytes were received).
                                    if (!Modem.GetOverlappedResult(port_handle, ov_offset, size, false))
                                    {
                                        Kernel32.ClearCommError(port_handle, error, null);
                                        if (closing) break main_loop;
                                        Log.reportEvent(new XLibraryCallFailed("ModemCER" + error[0], "Kernel32.GetOverlappedResult", String.valueOf(DllLib.getLastWin32Error())));
                                    }
                                }
                                else
                                {
                                    if (res == 0) 
                                    {
                                        // Cancel IO...
                                        if (!Kernel32.CancelIo(port_handle))
                                        {
                                            Kernel32.ClearCommError(port_handle, error, null);
                                            throw new XLibraryCallFailed("ModemCER" + error[0], "Kernel32.CancelIo", String.valueOf(DllLib.getLastWin32Error()));
                                        }
                                        // Wait until the cancelled operation has completed.
                                        Modem.GetOverlappedResult(port_handle, ov_offset, size, true);
                                        
                                        break main_loop;
                                    }
                                    else // Timeout or other failure.
                                        throw new XLibraryCallFailed("ModemCER", "Kernel32.WaitForMultipleObjects", String.valueOf(res));
                                }
                            }
                            else
                            {
                                Kernel32.ClearCommError(port_handle, error, null);
                                if (closing) break main_loop;
                                Log.reportEvent(new XLibraryCallFailed("ModemCER" + error[0], "Kernel32.ReadFile", String.valueOf(DllLib.getLastWin32Error())));
                            }
                        }

                        // Retrieve data and throw an event to notify listener(s) of its
                        // availability.
                        if (connected && size[0] > 0)
                        {
                            // Bytes read before the connection is reported are dropped; they are
                            // still read so that the queue keeps draining.
                            data = new byte[size[0]];
                            DllLib.copy(read_buf, data, 0, size[0]);

                            sendDataEvent(data);
                        }
                    } while (true);
                }

                if (!connected)
                {
                    // Turns on the connection once carrier detect is seen on a dial-out line.
                    if ((state[0] & 0x80) != 0) // CD is active.
                    {
                        connected = true;
                        sendConnectEvent();
                    }
                }
                else
                {
                    // Only dial-out lines watch for carrier loss; directly connected lines run
                    // until closeRaw.
                    if (dial_data != null && (state[0] & 0x80) == 0 /*CD now inactive*/)
                    {
                        // For dial out lines, a drop of CD ends the connection.
                        connected = false;
                        // Leaves the loop with closing false, so the finally block sends the
                        // disconnect event and closes the endpoint.
                        break;
                    }
                }
            }
        }
        catch (Throwable t)
        {
            if (!closing) Log.reportEvent(t);
        }
        finally
        {
            // Each block is freed only if it was allocated, since an exception can occur before
            // any allocation.
            if (mask_offset != 0) {DllLib.freeHGlobal(mask_offset); mask_offset = 0;}
            if (ov_offset != 0) {DllLib.freeHGlobal(ov_offset); ov_offset = 0;}
            if (read_buf != 0) {DllLib.freeHGlobal(read_buf); read_buf = 0;}

            // Clears thread_running first, so a closeRaw reached from this thread through close()
            // skips the wait and does not block on itself.
            Notify();

            if (!closing)
            {
                sendDisconnectEvent();
                close();
            }
        }
    }

  
    /**
     * Blocks until the reader thread has left its loop and freed its native buffers, then closes
     * through the superclass.
     */
    public synchronized void closeRaw()
    {
        // Set before the event is signalled so the thread, once woken, sees it and ends silently.
        closing = true;

        if (thread_running)
        {
            // Tell the thread that it's time to quit (either WaitCommEvent
            // or WaitForMultipleObjects).
            if (events[0] != 0) Kernel32.SetEvent(events[0]);
            // wait() releases the monitor, which lets the thread enter the synchronized Notify and
            // wake this call.
            try {this.wait();} catch (InterruptedException ie) {Log.reportEvent(ie);}
        }

        super.closeRaw();
    }

  
    /**
     * Synchronized with Notify, so the thread cannot clear thread_running before this method sets
     * it.
     */
    public synchronized void connect()
    {
        // Start the reading thread once.
        if (dummy_thread == null)
        {
            dummy_thread = new Thread(this);
            dummy_thread.setDaemon(true);
            dummy_thread.start();

            thread_running = true;
        }
    }
}
