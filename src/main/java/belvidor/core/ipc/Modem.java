/*
 * Static Win32 helpers for one serial port. initComPort opens the named port for overlapped
 * reading and writing, sets its event mask, 4096-byte queues, timeouts and line settings, and
 * returns the handle. setDTR, setRTS, closePort and the native ReadFile, WriteFile,
 * GetOverlappedResult and WaitCommEvent declarations all act on that handle. Each checked setup
 * step that fails closes the handle and throws XLibraryCallFailed, whose first text is ModemI
 * joined with the error flags from ClearCommError.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.COMMTIMEOUTS;
import com.ms.win32.DCB;
import com.ms.win32.Kernel32;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Log;

class Modem {

    public static final int MAX_PACKET_SIZE = 2000;
    /**
     * Read once at class load from belvidor.ipc.modem.event_timeout. The default is 5000.
     */
    public static final int MODEM_EVENT_TIMEOUT = SystemProperties.getAsInt("belvidor.ipc.modem.event_timeout", 5000);

    /**
     * The buffer and OVERLAPPED structure are passed as native addresses in ints, and the byte
     * count comes back in element 0 of the int array.
     */
    public static native boolean WriteFile(int handle, int ptr, int count, int[] written, int lpOverlapped);
    public static native boolean ReadFile(int handle, int ptr, int count, int[] read, int lpOverlapped);
    public static native boolean GetOverlappedResult(int hFile, int lpOverlapped, int[] lpNumberOfBytesTransferred, boolean bWait);

    public static native boolean WaitCommEvent(int hFile, int lpEvtMask, int lpOverlapped);

    public static int initComPort(String port_name, String setup_data) throws XLibraryCallFailed{
        int handle = Kernel32.CreateFile(
            port_name
          , -1073741824          // GENERIC_READ | GENERIC_WRITE
          , 0
          , null
          , 3                    // OPEN_EXISTING
          , 1073741952           // FILE_ATTRIBUTE_NORMAL | FILE_FLAG_OVERLAPPED
          , 0
        );
        // ClearCommError stores the port's error flags in element 0, which is appended to the
        // component name of the thrown exception.
        int[] error = new int[1];

        // EV_RXCHAR | EV_CTS | EV_RLSD | EV_BREAK | EV_RING
        int mask = 361;

        if (!Kernel32.SetCommMask(handle, mask)){
            Kernel32.ClearCommError(handle, error, null);
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"+error[0]
              , "Kernel32.SetCommMask"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }

        if (!Kernel32.SetupComm(handle, 4096, 4096)){
            Kernel32.ClearCommError(handle, error, null);
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"+error[0]
              , "Kernel32.SetupComm"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }
        // Abort and clear both the transmit and receive buffers
        if (!Kernel32.PurgeComm(handle, 15)){
            Kernel32.ClearCommError(handle, error, null);
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"+error[0]
              , "Kernel32.PurgeComm"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }

        // Both total timeouts are a flat 1000 ms because the multipliers are 0, so they do not
        // grow with the number of bytes.
        COMMTIMEOUTS commtimeouts = new COMMTIMEOUTS();
        commtimeouts.ReadIntervalTimeout         = -1;
        commtimeouts.ReadTotalTimeoutMultiplier  =  0;
        commtimeouts.ReadTotalTimeoutConstant    = 1000;
        commtimeouts.WriteTotalTimeoutMultiplier =  0;
        commtimeouts.WriteTotalTimeoutConstant   = 1000;

        Kernel32.SetCommTimeouts(handle, commtimeouts);

        DCB dcb = new DCB();
        // GetCommState needs DCBlength set to the structure size before the call.
        dcb.DCBlength = DllLib.sizeOf(DCB.class);
        // The current settings are read first because BuildCommDCB changes only the fields named
        // in the setup string and leaves the rest as the port had them.
        if (!Kernel32.GetCommState(handle, dcb)){
            Kernel32.ClearCommError(handle, error, null);
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"+error[0]
              , "Kernel32.GetCommState"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }

        // A null setup string falls back to 2400 baud, 8 data bits, no parity and 1 stop bit, with
        // RTS on and DTR off.
        if (setup_data == null)
            setup_data = "baud=2400 data=8 parity=N stop=1 to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off";

        // ClearCommError is not called on this path, so the component name is plain ModemI.
        if (!Kernel32.BuildCommDCB(setup_data, dcb)){
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"
              , "BuildCommDCB"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }

        // With that flag set, the driver stops reads and writes after a line error until
        // ClearCommError is called.
        dcb.fBitFields &= 0xfbfff;   //  Clear fAbortOnError bit-flag

        if (!Kernel32.SetCommState(handle, dcb)){
            Kernel32.ClearCommError(handle, error, null);
            Kernel32.CloseHandle(handle);
            throw new XLibraryCallFailed(
                "ModemI"+error[0]
              , "SetCommState"
              , String.valueOf(DllLib.getLastWin32Error())
            );
        }

        return(handle);
    }

    /**
     * Errors are logged rather than thrown, and the handle is closed even when the purge fails;
     * the component name is ModemSSC plus the error flags.
     */
    public static void closePort(int port_handle){
        int[] error = new int[1];
        if (!Kernel32.PurgeComm(port_handle, 15)){
            Kernel32.ClearCommError(port_handle, error, null);
            Log.reportEvent(new XLibraryCallFailed(
                "ModemSSC"+error[0]
              , "Kernel32.PurgeComm"
              , String.valueOf(DllLib.getLastWin32Error())
            ));
        }
        if (!Kernel32.CloseHandle(port_handle)) {
            Kernel32.ClearCommError(port_handle, error, null);
            Log.reportEvent(new XLibraryCallFailed(
                "ModemSSC"+error[0]
              , "Kernel32.CloseHandle"
              , String.valueOf(DllLib.getLastWin32Error())
            ));
        }
    }

    public static void setDTR(int port_handle, boolean on){
        if (on) {
            Kernel32.EscapeCommFunction(port_handle, 5);   // SETDTR
        } else {
            Kernel32.EscapeCommFunction(port_handle, 6);   // CLRDTR
        }
    }

    public static void setRTS(int port_handle, boolean on){
        if (on) {
            Kernel32.EscapeCommFunction(port_handle, 3);   // SETRTS
        } else {
            Kernel32.EscapeCommFunction(port_handle, 4);   // CLRRTS
        }
    }
}
