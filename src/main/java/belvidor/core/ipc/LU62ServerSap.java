/*
 * Accepts incoming LU 6.2 conversations for one local TP name and turns each into a started
 * LU62ServerEndpoint. events[0] is the stop signal that close() sets. events[1] is the completion
 * signal for each asynchronous receive-allocate call that run() issues in its loop. close() and
 * the end of run() meet through the object monitor: close() waits until Notify() clears
 * thread_running and wakes it, and run() calls Notify() only after it has freed its handles.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;
import belvidor.core.util.XMemoryAllocationFailure;

public class LU62ServerSap extends ServerSap implements Runnable{
	
	private byte[]  local_tp_name;
	/**
	 * Set by start() and cleared by Notify(); close() waits for the thread only while it is true.
	 */
	private boolean thread_running = false;
	//#conditional-compile:WINDOWS:ms
	//#if WINDOWS
	private int[]   events         = new int[2];
	//#endconditional-compile
    public  boolean closing        = false;
    /**
     * Setting closing first makes run() skip logging and makes Notify() skip disconnectAll().
     * wait() releases the monitor, so the synchronized Notify() can run and wake this call before
     * super.close().
     */
    public  synchronized void close(){
        closing = true;
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        if (thread_running){
            Kernel32.SetEvent(events[0]);
            //
            // Now we wait for the thread to die and the event to end.
            //
            try {
            	wait();
            } catch (InterruptedException e) {
                Log.reportEvent(e);
            }
        }
        //#endconditional-compile
        super.close();
    }

    public LU62ServerSap(
        String description,
        Queue  event_q,
        Object user_ref,
        boolean secure,
        int max_nr_endpoints,
        String local_tp_name
    ){
        super(description, event_q, user_ref, secure, max_nr_endpoints);
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        this.local_tp_name = LU62.TPName(local_tp_name);
        // Both events are auto-reset and start unsignalled, so each signal is consumed by the wait
        // that sees it.
        for (int i=0; i<2; i++){
            events[i] = Kernel32.CreateEvent(null, false, false, null);
        }
        //#endconditional-compile
    }

    public void allowEndpoint(String remote_lu_alias){
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        addSecureRemoteAddress(Convert.getString(LU62.LUAlias(remote_lu_alias)));
        //#endconditional-compile
    }

    /**
     * If the loop ended without close() being called, this drops all endpoints. Either way it
     * clears thread_running and wakes a close() blocked in wait().
     */
    private synchronized void Notify(){
        if (!closing) disconnectAll();
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        thread_running = false;
        //#endconditional-compile
        notify();
    }

    /**
     * A second start() while the thread is marked running does nothing.
     */
    public synchronized void start(){
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        if (!thread_running){
            super.start();
            thread_running = true;
        }
        //#endconditional-compile
    }

    public void run(){
        //#conditional-compile:WINDOWS:ms
        //#if WINDOWS
        int count;
        int wait_data_handle = 0;
        try {
            wait_data_handle  = Kernel32.GlobalAlloc(
                64, DllLib.sizeOf(LU62_RECEIVE_ALLOCATE.class)   // zero-initialised memory
            );
            if (wait_data_handle == 0)
                throw new XMemoryAllocationFailure(
                    "LU62ServerSap.run()",
                    "wait_data",
                    DllLib.sizeOf(LU62_RECEIVE_ALLOCATE.class)
                );

            LU62_RECEIVE_ALLOCATE recv_alloc = new LU62_RECEIVE_ALLOCATE(local_tp_name);
            // The request sits in global memory because the asynchronous call fills it in;
            // ptrToStruct reads it back once events[1] fires.
            DllLib.copy(
                recv_alloc
              , 0
              , wait_data_handle
              , DllLib.sizeOf(LU62_RECEIVE_ALLOCATE.class)
            );
            boolean done = false;
            do {
                int handle = LU62.AsyncCall(events[1], wait_data_handle);
                if (handle == 0) throw new XLibraryCallFailed("LU6.2", "AsyncCall(LU62_RECEIVE_ALLOCATE)", "null");

                // Waits with no timeout; the result is the index of the signalled event, and 0
                // wins when both are set.
                count = Kernel32.WaitForMultipleObjects(2, events, false, -1);

                if (count == 0){
                    //
                    // The main thread signalled us to finish up and stop
                    //
                    int ret = Kernel32.WaitForSingleObject(events[1], 0);
                    // A zero-timeout wait returns 0 if the receive has already completed, and it
                    // consumes that auto-reset signal.
                    if (ret != 0) {
                        //
                        // The receive has not completed, so cancel it
                        //
                        ret = LU62.AsyncCancel(handle);
                        if (ret != 0) throw new XLibraryCallFailed("LU6.2", "AsyncCancel", String.valueOf(ret));
                        break;
                    }
                    //
                    // The receive completed as well; handle it before stopping
                    //
                    done = true;
                } else if (count != 1){
                    // Any other wait result ends the loop through the catch block.
                    throw new XLibraryCallFailed("LU6.2", "Kernel32.WaitForMultipleObjects", String.valueOf(count));
                }
                recv_alloc = (LU62_RECEIVE_ALLOCATE)DllLib.ptrToStruct(
                    LU62_RECEIVE_ALLOCATE.class
                  , wait_data_handle
                );

                //
                // Did we receive an LU 6.2 conversation?
                //
                if (recv_alloc.primary_rc != 0)
                    throw new XLibraryCallFailed(
                        "LU6.2"
                      , "RECEIVE_ALLOCATE"
                      , LU62.getErrorMsg(recv_alloc, recv_alloc.primary_rc, recv_alloc.secondary_rc)
                    );

                // Only conversation type 1 becomes an endpoint; other types are logged with this
                // sap's description, and the loop waits again.
                if (recv_alloc.conv_type != 1) {
                    //
                    // Unsupported conversation type
                    //
                    String[] temp = { getDescription() };
                    Log.reportEvent(-1073741420, temp);
                } else {
                    //
                    // We have a valid connection
                    //
                    byte[] temp_tp_id = new byte[8];
                    // Fresh 8-byte copies give the endpoint its own TP id and partner LU alias
                    // arrays.
                    System.arraycopy(recv_alloc.tp_id, 0, temp_tp_id, 0, 8);
                    byte[] temp_plu_alias = new byte[8];
                    System.arraycopy(recv_alloc.plu_alias, 0, temp_plu_alias, 0, 8);

                    LU62ServerEndpoint endpoint = new LU62ServerEndpoint(this, temp_tp_id, recv_alloc.conv_id, temp_plu_alias);
                    // A refused endpoint is closed instead of started, and no connect event is
                    // sent.
                    boolean temp_added = addEndpoint(endpoint);
                    if (temp_added) {
                        endpoint.start();
                        sendConnectEvent(endpoint);
                    } else {
                        endpoint.close();
                    }
                }
          } while (!done);
        } catch (Throwable e) {
            // Once closing is set, nothing is logged; otherwise any Throwable, including the
            // failures thrown above, is reported and the loop ends.
            if (!closing) Log.reportEvent(e);
        } finally {
            //
            // Close our events
            //
            for (int i=0; i<2; i++){
                if (events[i] != 0){
                    if (!Kernel32.CloseHandle(events[i]))
                        Log.reportEvent(new XLibraryCallFailed("LU6.2", "Kernel32.CloseHandle", "false"));
                    events[i] = 0;
                }
            }
            if (wait_data_handle != 0){
                DllLib.freeHGlobal(wait_data_handle);
                wait_data_handle = 0;
            }
            // Runs only after the events and memory are released, since it wakes close(), which
            // then goes on to super.close().
            Notify();
            // When the loop stopped on its own, this closes the sap; thread_running is already
            // false, so close() does not wait.
            if (!closing) close();
        }
        //#endconditional-compile
    }
}
