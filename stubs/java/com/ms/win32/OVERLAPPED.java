/*
 * Stand-in for com.ms.win32.OVERLAPPED of the Microsoft VM: the Win32 OVERLAPPED structure, the
 * overlapped I/O block (only the event the callers set).
 */
package com.ms.win32;

public class OVERLAPPED
{
    public int hEvent;
}
