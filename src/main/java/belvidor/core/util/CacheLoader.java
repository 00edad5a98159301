/*
 * Keeps a process-wide list of caches and runs prefetch or refresh on each in registration order,
 * printing the class name to standard output first. Caches are identified by class name, so
 * registering a second instance of the same class throws XSoftwareFailure. The first exception
 * from any cache stops the pass and propagates.
 */
package belvidor.core.util;

import java.util.Enumeration;
import java.util.Vector;

public class CacheLoader
{
    /**
     * Shared by all callers; register appends to it, and the passes read it in order.
     */
    private static Vector v = new Vector();

    public interface ICachedObject
    {
        void refresh() throws Throwable;
        void prefetch() throws Throwable;
    }


    public static void register(CacheLoader.ICachedObject elem)
    {
        CacheLoader.ICachedObject obj;
        Enumeration e = v.elements();
        String this_name = CacheLoader.getObjectName(elem);
        while (e.hasMoreElements())
        {
            obj = (ICachedObject)e.nextElement();
            if (this_name.equals(CacheLoader.getObjectName(obj)))
            {
                // object already registered, do not add again
                throw new XSoftwareFailure();
            }
        }
        v.addElement(elem);
    }


    public static void prefetch() throws Throwable
    {
        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            ICachedObject elem = (ICachedObject)e.nextElement();
            System.out.println("Prefetching data for cache "+CacheLoader.getObjectName(elem));
            elem.prefetch();
        }
    }

    public static void refresh() throws Throwable
    {
        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            ICachedObject elem = (ICachedObject)e.nextElement();
            System.out.println("Refreshing cache "+CacheLoader.getObjectName(elem));
            elem.refresh();
        }
    }


    public static String getObjectName(CacheLoader.ICachedObject elem)
    {
        return elem.getClass().getName();
    }


}
