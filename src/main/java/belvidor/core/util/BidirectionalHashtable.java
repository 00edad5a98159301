/*
 * A Hashtable that also keeps a reverse table from each value back to its key, so lookups work in
 * both directions. put and the remove methods update both tables under the instance lock.
 * elements, contains and containsValue read the reverse table, and getKey returns the key most
 * recently stored for a value.
 */
package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class BidirectionalHashtable extends Hashtable
{

    /**
     * Maps value to key; its key set is the set of distinct values in the forward table.
     */
    protected Hashtable reverse_map;
    /**
     * Kept with load_factor so clone can build a copy with the same sizing.
     */
    protected int initial_capacity;
    protected float load_factor;

//--------------------------------------------------------------------------------

    public BidirectionalHashtable()
    {
        // Defaults to capacity 10 with load factor 0.5 for both tables.
        this(10,0.5f);
    }

//--------------------------------------------------------------------------------

    public BidirectionalHashtable(int initial_capacity)
    {
        this(initial_capacity,0.5f);
    }

//--------------------------------------------------------------------------------

    public BidirectionalHashtable(int initial_capacity,
                                  float load_factor)
    {
        super(initial_capacity,load_factor);

        this.reverse_map = new Hashtable(initial_capacity,load_factor);

        this.initial_capacity = initial_capacity;
        this.load_factor      = load_factor;
    }

//--------------------------------------------------------------------------------

    /**
     * Returns the values, taken from the keys of the reverse map.
     */
    public synchronized Enumeration elements()
    {
        return reverse_map.keys();
    }

//--------------------------------------------------------------------------------

    public synchronized boolean contains(Object value)
    {
        return reverse_map.containsKey(value);
    }

//--------------------------------------------------------------------------------

    public synchronized boolean containsKey(Object key)
    {
        return super.containsKey(key);
    }

//--------------------------------------------------------------------------------

    public synchronized Object getValue(Object key)
    {
        return super.get(key);
    }

//--------------------------------------------------------------------------------

    public synchronized Enumeration keys()
    {
        return super.keys();
    }

//--------------------------------------------------------------------------------

    public synchronized Object put(Object key,
                                   Object value)
    {
        // For example, after put(k,"a") then put(k,"b"), the reverse entry "a"->k is dropped and
        // "b"->k is added. If another key already holds the value, the reverse entry is repointed
        // to this key while the other forward entry stays. A null key or value makes Hashtable
        // throw NullPointerException.
        Object orig_value = super.put(key,value);
        if (orig_value != null && key.equals(reverse_map.get(orig_value)))
        {
          reverse_map.remove(orig_value);
        }
        reverse_map.put(value,key);
        return orig_value;
    }


//--------------------------------------------------------------------------------

    public synchronized Object removeValue(Object value)
    {
        // Drops the reverse entry first, then the forward entry for the key it named; returns that
        // key, or null if the value was absent.
        Object key = reverse_map.remove(value);
        if (key != null)
        {
          super.remove(key);
        }
        return key;
    }

    /**
     * Routed through removeKey so the reverse entry goes too.
     */
    public synchronized Object remove(Object key)
    {
        return removeKey(key);
    }
//--------------------------------------------------------------------------------

    public synchronized Object getKey(Object value)
    {
        return reverse_map.get(value);
    }

//--------------------------------------------------------------------------------

    public synchronized void clear()
    {
        super.clear();
        reverse_map.clear();
    }

//--------------------------------------------------------------------------------

    public synchronized Object removeKey(Object key)
    {
        // The reverse entry for the removed value is dropped whichever key it names.
        Object value = super.remove(key);
        if (value != null)
        {
          reverse_map.remove(value);
        }
        return value;
    }

//--------------------------------------------------------------------------------

    public synchronized boolean containsValue(Object value)
    {
        return reverse_map.containsKey(value);
    }

//--------------------------------------------------------------------------------

    public synchronized Object clone()
    {
        // Rebuilt entry by entry through put so both tables fill; the key and value objects are
        // shared with this table, not copied.
        BidirectionalHashtable new_ht = new BidirectionalHashtable(this.initial_capacity,this.load_factor);
        for (Enumeration keys_e = keys();keys_e.hasMoreElements();)
        {
            Object key = keys_e.nextElement();
            new_ht.put(key,this.getValue(key));
        }
        return new_ht;
    }


//--------------------------------------------------------------------------------

    public synchronized String toString()
    {
        return "[Key->Value] " + super.toString() +
               " [Value->Key] " + reverse_map.toString();
    }

//--------------------------------------------------------------------------------
}
