/*
 * Stand-in for com.allaire.wddx.WddxSerializer (Allaire WDDX SDK): writes a value as a WDDX 1.0
 * packet. Covers the values struct messages hold: Vector (array), Hashtable (struct) and String.
 */
package com.allaire.wddx;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes a value as a WDDX packet by recursion: a Vector becomes an array with its length, a
 * Hashtable a struct with one var per key, a String escaped text; anything else, null included,
 * throws IOException.
 */
public class WddxSerializer
{
    public void serialize(Object value, Writer out) throws IOException
    {
        out.write("<wddxPacket version='1.0'><header/><data>");
        write(value, out);
        out.write("</data></wddxPacket>");
    }

    private void write(Object value, Writer out) throws IOException
    {
        if (value instanceof Vector)
        {
            Vector v = (Vector) value;
            out.write("<array length='" + v.size() + "'>");
            for (Object o : v)
                write(o, out);
            out.write("</array>");
        }
        else if (value instanceof Hashtable)
        {
            Hashtable h = (Hashtable) value;
            out.write("<struct>");
            for (Enumeration e = h.keys(); e.hasMoreElements(); )
            {
                Object key = e.nextElement();
                out.write("<var name='" + text(key.toString()) + "'>");
                write(h.get(key), out);
                out.write("</var>");
            }
            out.write("</struct>");
        }
        else if (value instanceof String)
            out.write("<string>" + text((String) value) + "</string>");
        else
            throw new IOException("WDDX: cannot serialize a " + (value == null ? "null" : value.getClass().getName()));
    }

    /** Markup characters as entities, control characters as WDDX char elements. */
    private static String text(String s)
    {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
        {
            if (c == '<')
                b.append("&lt;");
            else if (c == '>')
                b.append("&gt;");
            else if (c == '&')
                b.append("&amp;");
            else if (c == '\'')
                b.append("&apos;");
            else if (c < ' ')
                b.append(String.format("<char code='%02X'/>", (int) c));
            else
                b.append(c);
        }
        return b.toString();
    }
}
