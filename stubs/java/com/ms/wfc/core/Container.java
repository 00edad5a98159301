/*
 * Stand-in for com.ms.wfc.core.Container of the Microsoft VM's WFC library: the components a form
 * holds besides its controls, released by dispose(). Forms here add none.
 */
package com.ms.wfc.core;

public class Container
{
    private boolean disposed;

    public void dispose()
    {
        disposed = true;
    }
}
