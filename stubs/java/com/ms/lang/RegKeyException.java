/*
 * Stand-in for com.ms.lang.RegKeyException of the Microsoft VM: a registry key or value that
 * cannot be opened or read.
 */
package com.ms.lang;

public class RegKeyException extends RuntimeException
{
    public RegKeyException(String message)
    {
        super(message);
    }
}
