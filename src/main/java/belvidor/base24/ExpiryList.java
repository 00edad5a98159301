/*
 * Keeps objects in a singly linked queue in the order they were added, each stamped with the time
 * it was added, and hands them back oldest first once they are older than a given age. The list
 * always starts with a sentinel entry. The queue is empty when that sentinel is also the tail, and
 * each successful remove makes the removed entry the new sentinel.
 */
package belvidor.base24;

class ExpiryList
{
   /**
    * Sentinel with null data; its next entry is the oldest object still queued.
    */
   private ExpiryListEntry first_expiry_list_entry = new ExpiryListEntry (null);
   private ExpiryListEntry current_expiry_list_entry = first_expiry_list_entry;

   public ExpiryList()
   {
      // do nothing
   }

   public void add (Object object)
   {
      // Appends after the tail and moves the tail forward; the entry's timestamp is taken at this
      // moment.
      current_expiry_list_entry = current_expiry_list_entry.newEntry (object);

   }

   public static void main (String[] args)
   {

   }

   /**
    * expiry_time is in milliseconds. With 30000, the oldest object is removed only if it was added
    * more than 30 s ago; otherwise null is returned.
    */
   public Object remove (long expiry_time)
   {
      Object ret = null;

      if (first_expiry_list_entry != current_expiry_list_entry)
      {
         ExpiryListEntry next_entry = first_expiry_list_entry.getNextEntry();

         // The comparison is strict, so an entry exactly expiry_time old stays. Only the head is
         // tested, so at most one object leaves per call.
         if (next_entry.getDateTime() < (System.currentTimeMillis() - expiry_time))
         {
            ret = next_entry.getData();

            // The removed entry becomes the sentinel, so its object stays referenced until the
            // next removal.
            first_expiry_list_entry = next_entry;
         }
      }

      return ret;
   }

   private class ExpiryListEntry
   {
      private Object     object;
      private long              datetime;
      private ExpiryListEntry next_expiry_list_entry;

      public ExpiryListEntry (Object object)
      {
         this.object = object;
         datetime = System.currentTimeMillis();

         next_expiry_list_entry = null;
      }

      public long getDateTime()
      {
         return datetime;
      }

      public Object getData()
      {
         return object;
      }

      public ExpiryListEntry newEntry (Object object)
      {
         next_expiry_list_entry =  new ExpiryListEntry (object);

         return next_expiry_list_entry;
      }

      public ExpiryListEntry getNextEntry()
      {
         return next_expiry_list_entry;
      }
   }
}
