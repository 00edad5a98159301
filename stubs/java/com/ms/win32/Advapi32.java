/*
 * Stand-in for com.ms.win32.Advapi32 of the Microsoft VM: the Windows event log calls. There is
 * no Windows event log service here, so they fail as Windows does when the service cannot be
 * reached: OpenEventLog answers 0 with RPC_S_SERVER_UNAVAILABLE, and no log handle exists for the
 * other calls (ERROR_INVALID_HANDLE).
 */
package com.ms.win32;

public class Advapi32
{
    public static int OpenEventLog(String server, String source)
    {
        Kernel32.fail(1722);
        return 0;
    }

    public static boolean CloseEventLog(int log)
    {
        return Kernel32.fail(6);
    }

    public static boolean GetNumberOfEventLogRecords(int log, int[] count)
    {
        return Kernel32.fail(6);
    }

    public static boolean GetOldestEventLogRecord(int log, int[] oldest)
    {
        return Kernel32.fail(6);
    }

    public static boolean ReadEventLog(int log, int flags, int offset, Object buffer, int size, int[] read, int[] needed)
    {
        return Kernel32.fail(6);
    }
}
