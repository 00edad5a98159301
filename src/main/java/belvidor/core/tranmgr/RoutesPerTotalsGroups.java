/*
 * Builds a table of Route objects keyed by routing group, totals group and transaction group from
 * the rows of tm_routes. The refresh step resolves each row's node name to a SinkNode through the
 * sink node configuration and stores the resulting Route under a three-part key. Lookups must
 * build their key with the same getKey so that the null-to-"<ALL>" substitution matches on both
 * sides.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

/*
 * Holds Routes per combination 
 * ie RoutingGroup, SettlementSafeCategoryCode ( aka TotalsGroup ) and
 * transaction group.
 */
class RoutesPerTotalsGroups
{
   /**
    * Holds Route values keyed by "routing_group:totals_group:transaction_group".
    */
   private CaselessHashtable  routes_by_totals_groups  = new CaselessHashtable();

   /**
    * Only the routing group is kept inside the Route. The totals group and transaction group serve
    * solely to form the key.
    */
   void addRoute(
      SinkNode sink_node, 
      int draft_capture, 
      String routing_group,
      String settlement_safe_category_code_totals_group, 
      String transaction_group)
   {
      Route route = 
         new Route (
            sink_node, 
            draft_capture, 
            routing_group);

      routes_by_totals_groups.put (
         getKey (
            routing_group, 
            settlement_safe_category_code_totals_group, 
            transaction_group), 
         route);
   }

   Route getRoute(String key) 
   { 
      return ((Route)routes_by_totals_groups.get (key)); 
   }

   /**
    * The routing group and transaction group default to "<ALL>" when null, but the totals group
    * does not. For example, ("RG1", "TG2", null) gives "RG1:TG2:<ALL>", and (null, null, "TX")
    * gives "<ALL>:null:TX".
    */
   public static String getKey(
      String routing_group, 
      String settlement_safe_category_code_totals_group, 
      String transaction_group) 
   { 
      if (routing_group == null)
      {
         routing_group = "<ALL>";
      }

      if (transaction_group == null)
      {
         transaction_group = "<ALL>";
      }

      return new StringBuffer()
         .append (routing_group)
         .append (":")
         .append (settlement_safe_category_code_totals_group)
         .append (":")
         .append (transaction_group)
         .toString ();
   }

   protected static RoutesPerTotalsGroups refresh(
      SinkNodeManager.ConfigData sink_node_cfg_object)
      throws SQLException 
   {
      Connection cn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      RoutesPerTotalsGroups routes_by_totals_group_new = 
         new RoutesPerTotalsGroups();
      try 
      {
         cn = JdbcUtils.getConnection();
         // Selected columns are read by position, so node, routing_group, totals_group,
         // draft_capture and tran_group must stay in this order.
         stmt = cn.prepareStatement  ("select node, routing_group, totals_group, draft_capture, tran_group " +
         "from tm_routes");

         rs = stmt.executeQuery();

         while (rs.next()) 
         {
            String sink_node_s = rs.getString (1);
            String routing_group = rs.getString (2);
            String totals_group = rs.getString (3);
            // draft_capture is read with getInt, so a SQL NULL here arrives as 0.
            int draft_capture = rs.getInt (4);
            String tran_group = rs.getString (5);

            SinkNode sink_node = 
               sink_node_cfg_object.get (sink_node_s);

            routes_by_totals_group_new.addRoute (
               sink_node, 
               draft_capture, 
               routing_group, 
               totals_group, 
               tran_group);
         }

         // Commits and closes after all rows are loaded; cleanup in finally covers the failure
         // path.
         JdbcUtils.commitAndClose(cn, stmt, rs);

         return routes_by_totals_group_new;
      }
      finally 
      {
         JdbcUtils.cleanup(cn, stmt, rs);
      }
   }
}
