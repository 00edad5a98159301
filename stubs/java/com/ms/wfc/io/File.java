/*
 * Stand-in for com.ms.wfc.io.File of the Microsoft VM's WFC library: static file operations on
 * java.io.File.
 */
package com.ms.wfc.io;

import java.io.IOException;

public class File
{
    public static boolean exists(String path)
    {
        return new java.io.File(path).exists();
    }

    public static void delete(String path) throws IOException
    {
        if (!new java.io.File(path).delete())
            throw new IOException("Cannot delete " + path);
    }

    public static void rename(String from, String to) throws IOException
    {
        if (!new java.io.File(from).renameTo(new java.io.File(to)))
            throw new IOException("Cannot rename " + from + " to " + to);
    }
}
