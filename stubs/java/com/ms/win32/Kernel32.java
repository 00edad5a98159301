/*
 * Stand-in for com.ms.win32.Kernel32 of the Microsoft VM (Windows kernel calls).
 *
 * Events (CreateEvent, SetEvent, ResetEvent, WaitFor*Object*, CloseHandle) are real, kept in Java.
 * Devices (serial ports, the crypto device) are absent here: CreateFile fails as Windows does for a
 * missing device (ERROR_FILE_NOT_FOUND), so the device calls only ever get handles that are not
 * open and fail with ERROR_INVALID_HANDLE. Windows modules cannot be loaded. The last error of each
 * thread is kept for GetLastError and DllLib.getLastWin32Error.
 */
package com.ms.win32;

import com.ms.dll.DllLib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Kernel32
{
    private static final ThreadLocal<int[]> last_error = ThreadLocal.withInitial(() -> new int[1]);
    private static final Map<Integer, Event> events = new HashMap<>();
    private static int next_handle = 0x100;

    private static class Event
    {
        final boolean manual_reset;
        boolean signalled;

        Event(boolean manual_reset, boolean signalled)
        {
            this.manual_reset = manual_reset;
            this.signalled = signalled;
        }
    }

    /** Sets this thread's last error and answers false, the failure result of most calls. */
    static boolean fail(int error)
    {
        last_error.get()[0] = error;
        return false;
    }

    public static int GetLastError()
    {
        return last_error.get()[0];
    }

    public static int CreateEvent(Object security, boolean manual_reset, boolean signalled, String name)
    {
        synchronized (events)
        {
            events.put(next_handle, new Event(manual_reset, signalled));
            return next_handle++;
        }
    }

    private static boolean signal(int handle, boolean signalled)
    {
        synchronized (events)
        {
            Event e = events.get(handle);
            if (e == null)
                return fail(6);
            e.signalled = signalled;
            events.notifyAll();
            return true;
        }
    }

    public static boolean SetEvent(int handle)
    {
        return signal(handle, true);
    }

    public static boolean ResetEvent(int handle)
    {
        return signal(handle, false);
    }

    public static boolean CloseHandle(int handle)
    {
        synchronized (events)
        {
            return events.remove(handle) != null || fail(6);
        }
    }

    /**
     * Waits up to timeout ms (-1: INFINITE) for one (or all) of the events; answers the index of
     * the signalled one (0 when all), 258 (WAIT_TIMEOUT) or -1 (WAIT_FAILED). Auto-reset events
     * are reset by the wait they end.
     */
    public static int WaitForMultipleObjects(int count, int[] handles, boolean wait_all, int timeout)
    {
        long end = System.currentTimeMillis() + (timeout == -1 ? Long.MAX_VALUE / 2 : timeout);
        synchronized (events)
        {
            while (true)
            {
                int found = -1;
                int signalled = 0;
                for (int i = 0; i < count; i++)
                {
                    Event e = events.get(handles[i]);
                    if (e == null)
                    {
                        fail(6);
                        return -1;
                    }
                    if (e.signalled)
                    {
                        signalled++;
                        found = found < 0 ? i : found;
                    }
                }
                if (wait_all ? signalled == count : found >= 0)
                {
                    for (int i = 0; i < count; i++)
                        if (wait_all || i == found)
                            events.get(handles[i]).signalled &= events.get(handles[i]).manual_reset;
                    return wait_all ? 0 : found;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return 258;
                try
                {
                    events.wait(left);
                }
                catch (InterruptedException x)
                {
                    Thread.currentThread().interrupt();
                    fail(1223);   // ERROR_CANCELLED
                    return -1;
                }
            }
        }
    }

    public static int WaitForSingleObject(int handle, int timeout)
    {
        return WaitForMultipleObjects(1, new int[] { handle }, true, timeout);
    }

    public static void Sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** Fixed memory (the flags choose zeroed memory; Java memory always is) from DllLib. */
    public static int GlobalAlloc(int flags, int size)
    {
        return DllLib.allocHGlobal(size);
    }

    public static int GetEnvironmentVariable(String name, StringBuffer buffer, int size)
    {
        String value = System.getenv(name);
        if (value == null)
        {
            fail(203);   // ERROR_ENVVAR_NOT_FOUND
            return 0;
        }
        if (value.length() >= size)
            return value.length() + 1;
        buffer.setLength(0);
        buffer.append(value);
        return value.length();
    }

    /** No Windows module loads here: a missing file gives ERROR_MOD_NOT_FOUND, any other ERROR_BAD_EXE_FORMAT. */
    public static int LoadLibraryEx(String name, int file, int flags)
    {
        fail(new File(name).isFile() ? 193 : 126);
        return 0;
    }

    public static boolean FreeLibrary(int module)
    {
        return fail(6);
    }

    public static int CreateFile(String name, int access, int share, Object security, int creation, int flags, int template)
    {
        fail(2);
        return -1;
    }

    public static boolean ReadFile(int file, Object buffer, int count, int[] read, OVERLAPPED overlapped)
    {
        return fail(6);
    }

    public static boolean WriteFile(int file, byte[] buffer, int count, int[] written, OVERLAPPED overlapped)
    {
        return fail(6);
    }

    public static boolean DeviceIoControl(int device, int code, Object in, int in_size, Object out, int out_size, int[] returned, OVERLAPPED overlapped)
    {
        return fail(6);
    }

    public static boolean CancelIo(int file)
    {
        return fail(6);
    }

    public static boolean ClearCommError(int file, int[] errors, COMSTAT stat)
    {
        return fail(6);
    }

    public static boolean SetCommMask(int file, int mask)
    {
        return fail(6);
    }

    public static boolean SetupComm(int file, int in_queue, int out_queue)
    {
        return fail(6);
    }

    public static boolean PurgeComm(int file, int flags)
    {
        return fail(6);
    }

    public static boolean SetCommTimeouts(int file, COMMTIMEOUTS timeouts)
    {
        return fail(6);
    }

    public static boolean GetCommState(int file, DCB dcb)
    {
        return fail(6);
    }

    public static boolean SetCommState(int file, DCB dcb)
    {
        return fail(6);
    }

    public static boolean EscapeCommFunction(int file, int function)
    {
        return fail(6);
    }

    public static boolean GetCommModemStatus(int file, int[] status)
    {
        return fail(6);
    }

    /**
     * Sets the DCB flag bits a mode string ("baud=2400 parity=N ... dtr=off rts=on") names; baud,
     * parity, data, stop and to are checked only for form, this DCB keeps no fields for them.
     */
    public static boolean BuildCommDCB(String definition, DCB dcb)
    {
        int bits = dcb.fBitFields | 1;   // fBinary
        for (String item : definition.trim().split("\\s+"))
        {
            String[] kv = item.toLowerCase().split("=", 2);
            if (kv.length < 2 || kv[1].isEmpty())
                return fail(87);   // ERROR_INVALID_PARAMETER
            int on = kv[1].equals("on") ? 1 : kv[1].equals("hs") ? 2 : kv[1].equals("tg") ? 3 : 0;
            switch (kv[0])
            {
                case "octs": bits = (bits & ~0x4) | (on & 1) << 2; break;
                case "odsr": bits = (bits & ~0x8) | (on & 1) << 3; break;
                case "dtr": bits = (bits & ~0x30) | (on & 3) << 4; break;
                case "idsr": bits = (bits & ~0x40) | (on & 1) << 6; break;
                case "xon": bits = (bits & ~0x300) | (on & 1) * 0x300; break;
                case "rts": bits = (bits & ~0x3000) | on << 12; break;
                case "baud": case "parity": case "data": case "stop": case "to": break;
                default: return fail(87);
            }
        }
        dcb.fBitFields = bits;
        return true;
    }
}
