/*
 * Receive-only endpoint for an LU6.2 conversation whose tp_id and conv_id are supplied by the
 * caller. start() runs run() on a daemon thread that repeatedly issues an asynchronous
 * RECEIVE_AND_WAIT and waits on two auto-reset events: events[0] is signalled by close() to abort,
 * and events[1] is signalled when the receive completes. Received data is passed on through
 * sendDataEvent, and confirmation requests are answered. close() signals the abort and wait()s on
 * the monitor. The thread's finally block then frees the native buffers and event handles and
 * calls Notify() to wake it, after which close() deallocates the conversation and ends the
 * transaction program.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.XMemoryAllocationFailure;

class LU62ServerEndpoint extends Endpoint implements IServerEndpoint, Runnable {
    private void releaseNativeResources() {
        // Any conv_id other than -1 is deallocated. When the receive loop ended the conversation
        // itself, it sets -1 so the deallocate is skipped. A failed deallocate returns early and
        // leaves tp_id set, so TP_ENDED is not called.
        if (conv_id != -1) {
            // deallocate the conversation
            LU62_MC_DEALLOCATE deallocate = new LU62_MC_DEALLOCATE(tp_id, conv_id, true);

            LU62.Deallocate(deallocate);

            if (deallocate.primary_rc != 0) {
                Log.reportEvent(new XLibraryCallFailed("LU6.2", "MC_DEALLOCATE", LU62.getErrorMsg(deallocate,
                        deallocate.primary_rc, deallocate.secondary_rc)));
                return;
            }

            conv_id = -1;
        }

        if (tp_id != null) {
            // deallocate the trans program
            LU62_TP_ENDED ended = new LU62_TP_ENDED(tp_id);

            LU62.TPEnded(ended);

            if (ended.primary_rc != 0) {
                Log.reportEvent(new XLibraryCallFailed("LU6.2", "TP_ENDED", LU62.getErrorMsg(ended, ended.primary_rc,
                        ended.secondary_rc)));
                return;
            }

            tp_id = null;
        }
    }

    public synchronized void close() {
        // Set before signalling so the receive thread's catch and finally blocks neither log the
        // abort nor call close() again.
        this.closing = true;

        if (thread_running) {
            // signal the abort event and wait for the receive thread to finish
            Kernel32.SetEvent(events[0]);
            try {
                // wait() releases the monitor so the thread can enter Notify(); close() resumes
                // only after the thread has freed its handles and buffers.
                wait();
            } catch (InterruptedException e) {
                Log.reportEvent(e);
            }
        } else if (dummy_thread == null) {
            for (int i = 0; i < 2; i++) {
                if (events[i] != 0) {
                    Kernel32.CloseHandle(events[i]);
                    events[i] = 0;
                }
            }
        }

        super.close();

        this.releaseNativeResources();
    }

    private Thread dummy_thread;

    // conv_id < 0, uninitialized or deallocated
    private int conv_id = -1;

    private byte[] tp_id;

    private byte[] localLuAlias;

    private String localLuAliasStr;

    LU62ServerEndpoint(Sap parent, byte[] tp_id, int conv_id, byte[] trans_prog_id) {
        super(parent);

        this.tp_id = tp_id;
        this.conv_id = conv_id;
        this.localLuAlias = trans_prog_id;
        this.localLuAliasStr = Convert.getString(trans_prog_id);

        // use the remote LU alias as the remote address
        setRemoteAddresses(localLuAliasStr, localLuAliasStr);
        // Auto-reset events, created non-signalled. The receive thread closes them when it
        // finishes, or close() does if the thread was never started.
        for (int i = 0; i < 2; i++) {
            events[i] = Kernel32.CreateEvent(null, false, false, null);
        }
    }

    private boolean closing = false;

    private boolean thread_running = false;

    // events[0] is an abort event
    // events[1] is a finished event
    private int[] events = new int[2];

    /**
     * Clears the running flag and wakes a close() blocked in wait().
     */
    private synchronized void Notify() {
        this.thread_running = false;
        this.notify();
    }

    protected synchronized void start() {
        // Starts the receive thread at most once, and never once close() has begun.
        if (dummy_thread == null && !closing) {
            dummy_thread = new Thread(this);
            dummy_thread.setDaemon(true);
            dummy_thread.start(); // the receive loop will run
                                  // asynchronously on a dummy thread

            this.thread_running = true;
        }
    }

    /**
     * Cached Class for the receive struct, loaded on first use; a missing class surfaces as
     * NoClassDefFoundError.
     */
    private static Class receiveAndWaitClass;

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    public void run() {
        int wait_data = 0;
        int data = 0;
        boolean event_set = false;
        try {
            if (conv_id != -1) {
                int size = DllLib.sizeOf(receiveAndWaitClass!=null?receiveAndWaitClass:(receiveAndWaitClass=classForName("belvidor.core.ipc.LU62_MC_RECEIVE_AND_WAIT")));
                
                // Native block holding the receive verb. Its address, not the Java object, is what
                // the asynchronous call works on.
                wait_data = Kernel32.GlobalAlloc(64, size);
                if (wait_data == 0) {
                    throw new XMemoryAllocationFailure("LU62ServerEndpoint.run()", "wait_data", size);
                }
                data = DllLib.allocHGlobal(2000);
                if (data == 0) {
                    throw new XMemoryAllocationFailure("LU62ServerEndpoint.run()", "data", 2000);
                }

                LU62_MC_RECEIVE_AND_WAIT receive = new LU62_MC_RECEIVE_AND_WAIT(tp_id, conv_id, 2000, data);
                // The request is built once and copied into the native block; every AsyncCall in
                // the loop passes that same block.
                DllLib.copy(receive, 0, wait_data, size);

                LU62_MC_CONFIRMED confirm = new LU62_MC_CONFIRMED(tp_id, conv_id);

                // do the asynchronous call, this will return immediately
                // events[1] will be triggered once the receive is finished.
                for (;;) {
                    int handle = LU62.AsyncCall(events[1], wait_data);

                    if (handle == 0)
                        throw new XLibraryCallFailed("LU6.2",
                                "AsyncCall(MC_RECEIVE_AND_WAIT)", "null");

                    // Waits without a timeout. WaitForMultipleObjects returns the index of the
                    // signalled event, so 0 means abort and 1 means the receive finished.
                    int ret = Kernel32.WaitForMultipleObjects(2, events, false, -1);

                    if (ret == 0) { // abort event fired

                        // check whether the receive has finished as well
                        int ret1 = Kernel32.WaitForSingleObject(events[1], 0);
                        // Abort and completion both fired: the completed result is still
                        // processed, and event_set makes the loop exit afterwards.
                        if (ret1 == 0) { // receive finished
                            event_set = true;
                        } else { // receive still outstanding
                           
                            // cancel the outstanding receive
                            ret = LU62.AsyncCancel(handle);
                            if (ret != 0) {
                                throw new XLibraryCallFailed("LU6.2", "AsyncCancel", String.valueOf(ret));
                            }
                            conv_id = -1;
                            return;
                        }
                    } else if (ret != 1) { // exception
                        throw new XLibraryCallFailed("LU6.2", "Kernel32.WaitForMultipleObjects", String.valueOf(ret));
                    }
                    // Reads the completed verb, including return codes and received length, back
                    // from the native block.
                    receive = (LU62_MC_RECEIVE_AND_WAIT) DllLib.ptrToStruct(receiveAndWaitClass!=null?receiveAndWaitClass:(receiveAndWaitClass=classForName("belvidor.core.ipc.LU62_MC_RECEIVE_AND_WAIT")), wait_data);

                    // An error or a request-to-send ends the loop; the finally block handles
                    // cleanup and disconnect.
                    if (receive.primary_rc != 0 || receive.rts_rcvd == 1) {
                        if (receive.primary_rc != 0) {
                            if (!LU62.deallocPrimaryRetCode(receive.primary_rc)) {
                                Log.reportEvent(new XLibraryCallFailed("LU6.2", "MC_RECEIVE_AND_WAIT", LU62.getErrorMsg(
                                        receive, receive.primary_rc, receive.secondary_rc)));
                            } else {
                                conv_id = -1;
                            }
                        } else {
                            String[] temp = { getSap().getDescription(), getRemoteAddress() };
                            Log.reportEvent(-1073741422, temp);
                        }

                        // connection cancelled, disconnect
                        return;
                    }

                    // The high byte selects data handling. For example, a what_rcvd of 0x0204
                    // gives 512, so dlen bytes are copied out of the native buffer into a new
                    // packet.
                    switch (receive.what_rcvd & 0xff00) {
                    case 512:

                        byte[] packet = new byte[receive.dlen];

                        DllLib.copy(data, packet, 0, receive.dlen);
                              
                        sendDataEvent(packet);
                        
                        break;
                    case 1024:

                        String[] temp = { getSap().getDescription(), getRemoteAddress() };
                        Log.reportEvent(-2147483245, temp);
                        break;
                    }

                    // The low byte selects the follow-up. With 0x0204 it is 4, so the confirmation
                    // is sent and then the loop ends.
                    switch (receive.what_rcvd & 0xff) {
                    case 2:
                    case 4:
                        LU62.Confirmed(confirm);

                        if (confirm.primary_rc != 0) {
                            Log.reportEvent(new XLibraryCallFailed("LU6.2", "MC_CONFIRMED", LU62.getErrorMsg(
                                    confirm, confirm.primary_rc, confirm.secondary_rc)));

                            // connection cancelled, disconnect
                            return;
                        }

                        if ((receive.what_rcvd & 0xff) == 4) {
                            // closed by remote, don't send a deallocate
                            conv_id = -1;
                            return;
                        }
                        break;
                    case 1:
                    case 3:
                        String[] details = { getSap().getDescription(), getRemoteAddress() };
                        Log.reportEvent(-1073741422, details);
                        break;
                    }
                    // Leaves the loop only when an abort arrived together with a finished receive.
                    if (event_set) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Failures caused by closing are not logged.
            if (!closing) {
                Log.reportEvent(t);
            }
        } finally {

            // The handles are closed here rather than in close(), because only this thread still
            // uses them; close() closes them only when this thread was never started.
            for (int i = 0; i < 2; i++) {
                if (events[i] != 0) {
                    if (!Kernel32.CloseHandle(events[i])) {
                        Log.reportEvent(new XLibraryCallFailed("LU6.2", "Kernel32.CloseHandle", String.valueOf(false)));
                    }
                    events[i] = 0;
                }
            }
            // The native buffers are owned only by this thread and are freed on every exit path.
            if (wait_data != 0) {
                DllLib.freeHGlobal(wait_data);
                wait_data = 0;
            }
            if (data != 0) {
                DllLib.freeHGlobal(data);
                data = 0;
            }

            // Must come before the close() below: with thread_running still true, close() would
            // signal an already closed event and wait for itself.
            Notify();

            // The loop ended without close() being called, so the disconnect is reported and the
            // endpoint closes itself.
            if (!closing) {
                // connection cancelled
                sendDisconnectEvent();
                close();
            }
        }
    }

    public synchronized void send(byte[] packet) throws XPacketTooLarge {
        // Always throws, because this endpoint only receives.
        throw new XPacketTooLarge("LU62(Server)");
    }
}
