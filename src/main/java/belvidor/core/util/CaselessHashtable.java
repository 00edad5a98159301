/*
 * A map with string keys that ignores case. put, get, containsKey and remove lower-case the key
 * before using the wrapped Hashtable, so keys() returns lower-cased forms. A null key throws
 * NullPointerException from toLowerCase.
 */
package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class CaselessHashtable implements ICollection
{
    private Hashtable table;

    public Object put(String key, Object value)
    {
        // For example, put("Name",x) then get("NAME") returns x, and a later put("NAME",y)
        // replaces x.
        return (table.put(key.toLowerCase(), value));
    }

    public Object get(String key)
    {
        return (table.get(key.toLowerCase()));
    }

    public String toString()
    {
        return (table.toString());
    }

    public CaselessHashtable()
    {
        table = new Hashtable();
    }

    public CaselessHashtable(int initial_capacity)
    {
        table = new Hashtable(initial_capacity);
    }

    public CaselessHashtable(int initial_capacity, float load_factor)
    {
        table = new Hashtable (initial_capacity, load_factor);
    }

    /**
     * Used by clone to wrap a copy of the table; Hashtable.clone copies the mapping but shares the
     * key and value objects.
     */
    private CaselessHashtable(Hashtable table)
    {
        this.table = table;
    }


    public Enumeration elements()
    {
        return (table.elements());
    }

    public int size()
    {
        return (table.size());
    }

    public boolean containsKey(String key)
    {
        return (table.containsKey(key.toLowerCase()));
    }

    public boolean contains(Object value)
    {
        return (table.contains(value));
    }

    public Enumeration keys()
    {
        return (table.keys());
    }

    public void clear()
    {
        table.clear();
    }

    public boolean isEmpty()
    {
        return (table.isEmpty());
    }

    public Object clone()
    {
        Hashtable cloned_table = (Hashtable)table.clone();
        return (new CaselessHashtable(cloned_table));
    }

    public Object remove(String key)
    {
        return (table.remove(key.toLowerCase()));
    }

}
