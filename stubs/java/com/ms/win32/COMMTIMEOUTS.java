/*
 * Stand-in for com.ms.win32.COMMTIMEOUTS of the Microsoft VM: the Win32 COMMTIMEOUTS structure, the
 * serial port timeouts.
 */
package com.ms.win32;

public class COMMTIMEOUTS
{
    public int ReadIntervalTimeout;
    public int ReadTotalTimeoutMultiplier;
    public int ReadTotalTimeoutConstant;
    public int WriteTotalTimeoutMultiplier;
    public int WriteTotalTimeoutConstant;
}
