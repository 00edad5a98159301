/*
 * Stand-in for com.ms.win32.COMSTAT of the Microsoft VM: the Win32 COMSTAT structure, the
 * serial port status (only the input queue count the callers read).
 */
package com.ms.win32;

public class COMSTAT
{
    public int cbInQue;
}
