package belvidor.postinject.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * A <code>Hashtable</code> that maintains order based upon the keys and allows efficient retrieval of data based 
  * upon the key.
  */
public class OrderedHashtable extends Hashtable
{
	/**
	 * Values live in table. list holds each key of table exactly once, sorted by toString(). Every
	 * overridden method here keeps the two in step.
	 */
	Hashtable table;
	Vector    list;	
	/**
	  * Returns the value to which the key is mapped in this hashtable.
	  */
    public Object get(Object key) 
    {
    	return table.get(key);
    }
    
    /**
      * Maps the specified key to the specified value in the <code>OrderedHashtable</code>.
      * The key cannot be <code>null</code>.
      * 
      * The value can be retrieved by calling the <code>get</code> method with a key that is equal 
      * to the original key.
      */
    public Object put(Object key, Object value) 
    {
		// A null key makes table.put throw NullPointerException before list is touched.
		Object        o;
		int           size;
				
		// A replaced key is taken out of list first, so the insertion below leaves it there once.
		o = table.put(key, value);
		super.put(key, value);
		if (o != null)
		{
		  	list.removeElementAt(list.indexOf(key));
		}
		
		size = list.size();
			
		for (int i = 0; i < size; i++)
		{
			// Keys are ordered by String.compareTo, not numerically. Putting 9 then 10 gives
			// ["10", "9"]. Equal strings go after existing ones.
			if (list.elementAt(i).toString().compareTo(key.toString()) > 0)
			{
				list.insertElementAt(key, i);
				// Nulling key marks it as placed, so it is not appended again below.
				key = null;
				break;
			}
		}
		if (key != null)
			list.addElement(key);				    	    	    	
		
    	return o;
    }
    /**
      * Constructs a new empty hashtable with a default capacity.
      */
    public OrderedHashtable()
    {
    	table = new Hashtable();
    	list  = new Vector();
    }

	/**
	  * Constructs a new empty hashtable with the specified initial capacity.
	  */    
    public OrderedHashtable(int capacity)
    {
    	table     = new Hashtable(capacity);
    	list      = new Vector(capacity);
    }
    
    /**
      * Returns a hash code value for this hashtable.
      */
    public int hashCode()
    {
    	return table.hashCode();
	}

    /**
      * Returns an enumeration of the values in this hashtable.
      */
    public Enumeration elements()
    {
	    return table.elements();
    }
                
    /**
      * Get an ordered list of the key values
      */
    Vector getOrderedList()
    {
    	// This returns list itself. Changing it breaks the match with table.
    	return list;
    }
    
    /**
      * Tests if the specified object is a key in this hashtable.
      */
    public boolean containsKey(Object key)
    {
    	return table.containsKey(key);
    }
    
    /**
      * Returns the number of keys in this hashtable.
      */
    public int size()
    {
    	return table.size();
    }
    
    /**
      * Returns an enumeration of the keys in this hashtable in ascending order.
      */
    public Enumeration keys()
    {
    	// Enumerates list directly, so keys come out in the sorted order kept by put.
    	return list.elements();
    }
    
	/**
	  * Compares the specified object with this hashtable for equality
	  */
    public boolean equals(Object o)
    {
    	return table.equals(o);
	}
	
	/**
	  * Clears this hashtable so that it contains no keys.
	  */
    public void clear()
    {
    	table.clear();
    	super.clear();
    	list.removeAllElements();
    }
    
    /**
      * Tests if some key maps into the specified value in this hashtable. This operation is 
      * more expensive than the <code>containsKey</code> method.
      */
    public boolean containsValue(Object value)
    {
    	return table.contains(value);
    }
    
    /**
      * Tests if this hashtable maps no keys to values.
      */
    public boolean isEmpty()
    {
    	return table.isEmpty();
    }
    
    /**
      * Removes the key and its corresponding value from this hashtable.
      */
    public Object remove(Object key)
    {
    	Object value;

    	value = table.remove(key);
    	super.remove(key);
    	// Hashtable holds no null values, so a non-null result means the key was present and is in
    	// list.
    	if (value != null)
    		list.removeElementAt(list.indexOf(key));

    	return value;  			
    }
    
    Hashtable getHashtable()
    {
    	return table;
    }
}
