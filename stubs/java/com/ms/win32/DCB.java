/*
 * Stand-in for com.ms.win32.DCB of the Microsoft VM: the Win32 DCB structure, the
 * serial port settings (only the fields the callers use).
 */
package com.ms.win32;

public class DCB
{
    public int DCBlength;
    public int fBitFields;
}
