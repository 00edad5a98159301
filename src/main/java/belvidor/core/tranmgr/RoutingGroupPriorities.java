/*
 * Groups bin list supplier priorities by routing group. It answers two questions: which supplier
 * comes first for a card, and what priority a named supplier has. The refresh step reads rows from
 * the tm_routing_priorities_get procedure and creates one RoutingGroupPriorities per
 * getKey(routing_group). It appends each row through addElement, so the per-group list keeps the
 * procedure's row order. getHighestPriorityBinListSupplier relies on that order: it never sorts
 * and just scans from the front.
 */
package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.card.CardResult;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

class RoutingGroupPriorities 
{
   /**
    * Returned for a supplier with no entry, and stored when the database priority column is SQL
    * NULL.
    */
   static final int NULL_PRIORITY = -1;
   private String routing_group = null;
   /**
    * Entries in the order they were added. No sorting happens here, so "highest priority" means
    * "earliest row".
    */
   private Vector sorted_priorities = new Vector ();
   /**
    * Maps a supplier name to its entry. If a supplier is added twice, both entries stay in the
    * list but this map keeps only the later one.
    */
   private CaselessHashtable priorities_acc_bin_list_supplier = new CaselessHashtable();

   RoutingGroupPriorities (String routing_group)
   {
      this.routing_group = routing_group;
   }

   /**
    * Returns NULL_PRIORITY both for unknown suppliers and for suppliers whose stored priority was
    * null. Callers cannot tell these two cases apart.
    */
   int getBinListSupplierPriority (String bin_list_supplier)
   {
      RoutingGroupPriority priority = (RoutingGroupPriority)priorities_acc_bin_list_supplier.get (bin_list_supplier);

      if (priority == null)
         return NULL_PRIORITY;

      return priority.getPriority();
   }


   void addElement (String routing_group, String bin_list_supplier, int priority)
   {
      // A null supplier is stored under "<UNKNOWN>", so looking up "<UNKNOWN>" finds it.
      if (bin_list_supplier == null)
         bin_list_supplier = "<UNKNOWN>";

      RoutingGroupPriority priority_val = 
         new RoutingGroupPriority (routing_group, bin_list_supplier, priority);

      sorted_priorities.addElement (priority_val);
      priorities_acc_bin_list_supplier.put (bin_list_supplier, priority_val);
   }

   /**
    * Returns null when the group has no entries. With no card result it returns the first entry's
    * supplier. Otherwise it returns the first supplier in list order that the card result
    * contains, or null if none match. For example, with entries [S1, S2] and a card that lists
    * only S2, the result is S2.
    */
   String getHighestPriorityBinListSupplier (CardResult card_result)
   {
      if (sorted_priorities.isEmpty())
         return null;

      if (card_result == null)
      {
         return (((RoutingGroupPriority)sorted_priorities.firstElement()).getBinListSupplierName());
      }
      else
      {
         for (Enumeration enumeration = sorted_priorities.elements();
              enumeration.hasMoreElements();)
         {
            String current = (((RoutingGroupPriority)enumeration.nextElement()).getBinListSupplierName());

            if (card_result.containsBinListSupplier (current))
            {
               return current;
            }
         }
         return null;
      }
   }

   /**
    * A null routing group maps to "<ALL>"; any other value is returned unchanged.
    */
   static String getKey (String routing_group)
   {
      if (routing_group == null)
      {
         return "<ALL>";
      }
      else
      {
         return routing_group;
      }
   }

   protected static CaselessHashtable refresh () throws SQLException {

      Connection cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;

      CaselessHashtable priorities_by_routing_group = new CaselessHashtable();
      try {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareCall("{call tm_routing_priorities_get}");
         rs = stmt.executeQuery();

         while (rs.next()) {
            final String routing_group = rs.getString(1);
            final String bin_list_supplier = rs.getString(2);
            int priority = rs.getInt(3);
            // getInt returns 0 for SQL NULL, so wasNull is checked to record NULL_PRIORITY instead
            // of a false 0.
            if (rs.wasNull()) {
               priority = NULL_PRIORITY;
            }

            String key = getKey(routing_group);
            RoutingGroupPriorities priorities = (RoutingGroupPriorities) priorities_by_routing_group.get(key);

            // Creates the group on the first row for its key; later rows for the same key append
            // to that group.
            if (priorities == null) {
               priorities = new RoutingGroupPriorities(routing_group);
               priorities_by_routing_group.put(key, priorities);
            }

            priorities.addElement(routing_group, bin_list_supplier, priority);
         }

         // Commits and closes on success; cleanup in finally also runs when a row read throws.
         JdbcUtils.commitAndClose(cn, stmt, rs);

         return priorities_by_routing_group;
      } finally {
         JdbcUtils.cleanup(cn, stmt, rs);
      }
   }

   /**
    * One row's routing group, supplier name and priority value.
    */
   private class RoutingGroupPriority 
   {
      private String routing_group = null;
      private String bin_list_supplier = null;
      private int priority = 0;

      RoutingGroupPriority (
         String routing_group,
         String bin_list_supplier,
         int priority)
      {
         this.routing_group = routing_group;
         this.bin_list_supplier = bin_list_supplier;
         this.priority = priority;
      }
         
      int getPriority()
      {
         return priority;
      }

      String getBinListSupplierName()
      {
         return bin_list_supplier;
      }
   }
}
