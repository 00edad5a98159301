/*
 * Builds a table of Route objects keyed by institution and routing group from the rows of
 * tm_routes_by_institution. The refresh step resolves each row's node name to a SinkNode through
 * the supplied sink node configuration, wraps it with the draft capture value and the routing
 * group, and stores it under getKey(institution, routing_group). Lookups must build their key with
 * the same getKey, so a missing routing group matches rows stored with a null group.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

/*
 * Holds Routes per combination of Destination-Institution and RoutingGroup.
 */
class RoutesPerSourceInstitutions
{
   /**
    * Holds Route values keyed by "institution:routing_group".
    */
   private CaselessHashtable routes_per_source_institutions  = new CaselessHashtable();

   /**
    * Builds the Route from the sink node, draft capture and routing group. The institution is used
    * only to form the key and is not kept in the Route.
    */
   void addRoute(
      SinkNode sink_node, 
      int draft_capture, 
      String routing_group,
      String institution)
   {
      Route route = 
         new Route (
            sink_node, 
            draft_capture, 
            routing_group);

      routes_per_source_institutions.put (
         getKey (institution, routing_group), 
         route);
   }

   Route getRoute(String key) 
   { 
      return ((Route)routes_per_source_institutions.get (key)); 
   }

   /**
    * A null routing group becomes "<ALL>", so ("BANKA", null) gives "BANKA:<ALL>" and ("BANKA",
    * "RG1") gives "BANKA:RG1".
    */
   public static String getKey(String institution, String routing_group) 
   { 
      if (routing_group == null)
      {
         routing_group = "<ALL>";
      }

      return new StringBuffer()
         .append (institution)
         .append (":")
         .append (routing_group)
         .toString ();
   }

   protected static RoutesPerSourceInstitutions refresh(
      SinkNodeManager.ConfigData sink_node_cfg_object,
      CaselessHashtable routing_group_priorities) throws SQLException 
   {
      Connection cn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      RoutesPerSourceInstitutions routes_by_institution = 
         new RoutesPerSourceInstitutions();
      try 
      {
         cn = JdbcUtils.getConnection();
         // Column order in this SELECT must match the getString/getInt indexes read below.
         stmt = cn.prepareStatement  (
            "SELECT node, routing_group, institution, draft_capture " +
            "FROM tm_routes_by_institution");
         rs = stmt.executeQuery();

         while (rs.next()) 
         {
            String sink_node_s = rs.getString (1);
            String routing_group = rs.getString (2);
            String institution = rs.getString (3);
            int draft_capture = rs.getInt (4);

            // The node name from the row is resolved to a SinkNode object through the sink node
            // configuration.
            SinkNode sink_node = 
               sink_node_cfg_object.get (sink_node_s);

            routes_by_institution.addRoute (
               sink_node, 
               draft_capture, 
               routing_group, 
               institution);
         }

         // Commits and closes on success; the finally block below still runs on every path.
         JdbcUtils.commitAndClose(cn, stmt, rs);

         return routes_by_institution;
      }
      finally 
      {
         JdbcUtils.cleanup(cn, stmt, rs);
      }
   }
}
