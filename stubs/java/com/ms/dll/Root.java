/*
 * Stand-in for com.ms.dll.Root of the Microsoft VM: keeps objects reachable while native code
 * holds them, under an int handle (DllLib.addrOf gives the handle's address).
 */
package com.ms.dll;

import java.util.ArrayList;
import java.util.List;

public class Root
{
    static final List<Object> rooted = new ArrayList<>();

    public static synchronized int alloc(Object o)
    {
        rooted.add(o);
        return rooted.size();
    }
}
