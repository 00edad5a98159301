/*
 * Stand-in for com.ms.lang.SystemX of the Microsoft VM. Its only caller, ServiceManager, calls
 * gc() to find out whether it runs on the Microsoft VM and takes any Throwable to mean it does
 * not. This is not the Microsoft VM, so gc() fails the way the caller expects there.
 */
package com.ms.lang;

public class SystemX
{
    public static void gc()
    {
        throw new UnsupportedOperationException("com.ms.lang.SystemX: not the Microsoft VM (" + System.getProperty("java.vm.name") + ")");
    }
}
