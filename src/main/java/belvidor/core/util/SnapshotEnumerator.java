package belvidor.core.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A snapshot can be used in synchronized loops without having to hold onto the
 * the lock for the whole duration of the loop. This is analogous to a read-only
 * transaction in a database.
 */
public class SnapshotEnumerator 
implements Enumeration
{
  /**
   * A copy taken under the source's lock. Later changes to the source are not seen.
   */
  private Object[]     items;
  private int          enumerator_index = 0;

  public Object nextElement()
  {
    if(enumerator_index >= items.length) 
    { throw new NoSuchElementException("Invalid index "+enumerator_index+" >= "+items.length); }

    Object item = items[enumerator_index];
    // Each slot is cleared as it is handed out, so the snapshot does not keep returned objects
    // reachable.
    items[enumerator_index++] = null;
    return item;
  }

  public SnapshotEnumerator(Dictionary table, boolean keys)
  {
    // Locks the table's own monitor, which is the lock Hashtable's methods use, so no entry
    // changes during the copy.
    synchronized(table)
    {
      items = new Object[table.size()];
      Enumeration e = (keys)? table.keys() : table.elements();
      for(int idx=0; e.hasMoreElements(); idx++) { items[idx] = e.nextElement(); }
    }
  }

  public SnapshotEnumerator(Vector vector)
  {
    synchronized(vector)
    {
      items = new Object[vector.size()];
      vector.copyInto(items);
    }
  }

  public SnapshotEnumerator(CaselessHashtable table, boolean keys)
  {
    synchronized(table)
    {
      items = new Object[table.size()];
      Enumeration e = (keys)? table.keys() : table.elements();
      for(int idx=0; e.hasMoreElements(); idx++) { items[idx] = e.nextElement(); }
    }
  }

  public boolean hasMoreElements()
  {
    if(enumerator_index >= items.length) { return false; }
    return true;
  }
}
