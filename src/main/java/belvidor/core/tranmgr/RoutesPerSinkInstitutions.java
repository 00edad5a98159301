/*
 * Reads every row of tm_routes_by_sink_institution into a table that maps a "sink:institution" key
 * to the source node for that pair. The refresh step builds a new instance from the database on
 * each call. Callers build the lookup key with getKey and pass it to getRoute, so both sides must
 * use the same key format.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

/* 
 * Holds Routes per combination of SinkNodeName, Destination-Institution.     
 */
class RoutesPerSinkInstitutions
{
   /**
    * Values are RoutePerSinkInstitution objects, stored under the string that getKey builds.
    */
   CaselessHashtable routes_per_sink_institutions  = new CaselessHashtable();

   /**
    * A later row with the same sink node and institution is put under the same key as an earlier
    * one.
    */
   void addRoute(String sink_node, String institution, String source_node)
   {
      routes_per_sink_institutions.put (
      getKey (sink_node, institution),
         new RoutePerSinkInstitution (sink_node, institution, source_node));
   }

   RoutePerSinkInstitution getRoute(String key) 
   { 
      return ((RoutePerSinkInstitution)routes_per_sink_institutions.get (key)); 
   }

   /**
    * Joins the two parts with a colon, so ("SNK1", "BANKA") gives "SNK1:BANKA". A null part is
    * appended as the text "null".
    */
   public static String getKey(String sink_node, String institution) 
   { 
      return new StringBuffer()
         .append (sink_node)
         .append (":")
         .append (institution)
         .toString ();
   }

   protected static RoutesPerSinkInstitutions refresh() throws SQLException 
   {
      Connection cn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      RoutesPerSinkInstitutions routes_to_source_node = 
         new RoutesPerSinkInstitutions();
      try 
      {
         cn = JdbcUtils.getConnection();
         stmt = cn.prepareStatement ("SELECT sink_node, institution, source_node FROM tm_routes_by_sink_institution");
         rs = stmt.executeQuery();

         while (rs.next()) 
         {
            String sink_node = rs.getString (1);
            String institution = rs.getString (2);
            String source_node = rs.getString (3);

            routes_to_source_node.addRoute (
               sink_node,
               institution,
               source_node);
         }

         // Commits and closes on success, before the table is handed back.
         JdbcUtils.commitAndClose(cn, stmt, rs);

         return routes_to_source_node;      
      }
      finally 
      {
         // Runs on both the success and the exception path, so resources are released when the
         // query or a row read throws.
         JdbcUtils.cleanup(cn, stmt, rs);
      }
   }
}
