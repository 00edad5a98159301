/*
 * Collects node routing rows from every online system whose plugin is 'Realtime 4' and writes them
 * into the adjustment_routing_info table on the office connection, with one transformation step
 * per system. init reads adjustment_interface into a quoted IN list and opens one connection per
 * online system from its input_parameters, keyed by system name in a Hashtable. getSteps then
 * builds one step per key. Each step's query tags every row with its system name and keeps only
 * nodes whose interface is in the list. Only the first step built gets setAutoDelete on its
 * writer, and done closes every system connection and then the office connection.
 */
package belvidor.office.adjustment.dts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.office.OfficeLib;
import belvidor.office.dts.AJavaDtsDriver;
import belvidor.office.dts.AJavaDtsStep;
import belvidor.office.dts.ATransformation;
import belvidor.office.dts.DataTransformationStep;
import belvidor.office.dts.IDtsInfo;
import belvidor.office.dts.IJavaDtsEnvironment;
import belvidor.office.dts.SqlDataReader;
import belvidor.office.dts.SqlTableWriter;
import belvidor.office.sdk.XOffice;
import belvidor.office.sdk.sql.AValueGetter;
import belvidor.office.sdk.sql.AValueWrapper;
import belvidor.office.sdk.sql.IFieldRegistry;
import belvidor.office.sdk.sql.SqlColumnDefinition;
import belvidor.office.sdk.sql.StandardTypes;

public class RoutingDts extends AJavaDtsDriver
{
  /**
   * Maps each online system name to its open Connection. Its size sets the number of steps, and
   * each key supplies both the reader connection and the literal system name in that step's query.
   */
  private Hashtable conn_realtime;
  private Connection conn_office;
  /**
   * Comma-separated, single-quoted interface names for the IN clause, for example 'A','B'; init
   * builds it.
   */
  private String node_interface_list;
  /**
   * Records whether a step has been built yet in this run, so that setAutoDelete is applied to one
   * writer only; init resets it.
   */
  private boolean is_first_step;

  public RoutingDts()
  {
    conn_realtime = new Hashtable();
    conn_office = null;
    node_interface_list = null;
    is_first_step = true;
  }

  // Doubles single quotes so the value can be placed inside a SQL string literal
  private static String escapeSqlLiteral(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  private AJavaDtsStep createRoutingTransformationStep(String online_system_name)
    throws XOffice
  {
    // Example: system RT1 with list 'A','B' gives SELECT 'RT1' AS online_system_name,
    // node.node_interface ... WHERE node.node_interface in ('A','B'). The system name is escaped
    // because it is placed inside a literal; the list entries were already escaped one by one in
    // init.
    String sql = SQL_QUERY_HEAD + escapeSqlLiteral(online_system_name) + SQL_QUERY_TAIL + "(" + node_interface_list + ")";
    SqlColumnDefinition tm_columns[] = {
      new SqlColumnDefinition(Columns.ONLINE_SYSTEM_NAME, StandardTypes.getSqlDataType(40, 17), false, true), new SqlColumnDefinition(Columns.NODE_INTERFACE, StandardTypes.getSqlDataType(40, 20), false, true), new SqlColumnDefinition(Columns.NODE, StandardTypes.getSqlDataType(40, 20), false, true), new SqlColumnDefinition(Columns.SOURCE_NODE, StandardTypes.getSqlDataType(40, 12), false, false), 
      new SqlColumnDefinition(Columns.SINK_NODE, StandardTypes.getSqlDataType(40, 12), false, false), new SqlColumnDefinition(Columns.INSTITUTION, StandardTypes.getSqlDataType(40, 11), false, false)
    };
    SqlColumnDefinition adjustment_columns[] = tm_columns;
    // The reader runs on the system's own connection, looked up by the same key that was used to
    // build the query.
    SqlDataReader reader = new SqlDataReader(SQL_READER_NAME, (Connection)conn_realtime.get(online_system_name), tm_columns, sql);
    SqlTableWriter writer = new SqlTableWriter(SQL_WRITER_NAME, conn_office, OFFICE_TABLE_NAME, adjustment_columns);
    // Hashtable key order is unspecified, so which system's step gets setAutoDelete depends on
    // enumeration order, not on the row order from post_online_system.
    if(is_first_step)
    {
      is_first_step = false;
      writer.setAutoDelete();
    }
    DataTransformationStep step = new DataTransformationStep(DATA_TRANSFORMATION_STEP_NAME, reader, writer, new RoutingTransformation());
    return step;
  }

  private AJavaDtsStep[] createTransformationSteps()
    throws XOffice
  {
    // One slot per stored connection; the loop fills every slot because it walks the keys of the
    // same table.
    AJavaDtsStep transformation_steps[] = new AJavaDtsStep[conn_realtime.size()];
    Enumeration conn_enum;
    int i;
    i = 0;
    for(conn_enum = conn_realtime.keys(); conn_enum.hasMoreElements();)
    {
      String online_system_name = (String)conn_enum.nextElement();
      transformation_steps[i++] = createRoutingTransformationStep(online_system_name);
    }

    return transformation_steps;
  }

  public void rollback(int n)
    throws XOffice
  {
  }

  public void done(boolean bSuccessful)
    throws XOffice
  {
    try
    {
      // The loop body is empty: each connection is cleaned up in the update clause as it is taken.
      // An SQLException ends the loop and is rethrown as XOffice before the office connection is
      // cleaned.
      for(Enumeration conn_enum = conn_realtime.elements(); conn_enum.hasMoreElements(); OfficeLib.cleanupConnection((Connection)conn_enum.nextElement(), null, null));
      OfficeLib.cleanupConnection(conn_office, null, null);
    }
    catch (SQLException sqle)
    {
      throw new XOffice(sqle);
    }
  }

  public void init(IDtsInfo dtsinfo, IJavaDtsEnvironment environment)
    throws XOffice
  {
    // Resetting both the flag and the connection table lets init run again without carrying over
    // entries from an earlier run.
    is_first_step = true;
    conn_realtime.clear();
    try
    {
      conn_office = OfficeLib.getOfficeConnection();
      PreparedStatement statement = null;
      ResultSet rs = null;
      try
      {
        statement = conn_office.prepareStatement(SQL_QUERY_SUPPORTED_INTERFACES);
        rs = statement.executeQuery();
        // Each row adds a quoted, escaped value followed by a comma: rows A and O'B give
        // 'A','O''B', and the trailing comma is removed below.
        for(node_interface_list = ""; rs.next();)
          node_interface_list += "'" + escapeSqlLiteral(rs.getString(1)) + "',";

        // If adjustment_interface has no rows, the list is "" and substring(0, -1) throws; the
        // outer catch turns that into an XOffice.
        node_interface_list = node_interface_list.substring(0, node_interface_list.length() - 1);
      }
      finally
      {
        OfficeLib.cleanupStatement(conn_office, statement, rs);
      }
      try
      {
        statement = conn_office.prepareStatement(SQL_QUERY_ONLINE_SYSTEMS);
        rs = statement.executeQuery();
        while(rs.next())
        {
          String online_system_name = rs.getString(1);
          String dsn_string = rs.getString(2);
          // A repeated system name replaces the earlier entry in the table.
          conn_realtime.put(online_system_name, OfficeLib.getConnection(dsn_string));
        }
      }
      finally
      {
        OfficeLib.cleanupStatement(conn_office, statement, rs);
      }
    }
    catch (Exception e)
    {
      // Any failure while connecting or querying, including the empty-list case above, is wrapped
      // as XOffice.
      throw new XOffice(e);
    }
  }

  public AJavaDtsStep[] getSteps()
    throws XOffice
  {
    return createTransformationSteps();
  }

  private static String SQL_QUERY_ONLINE_SYSTEMS = "SELECT post_online_system.name, input_parameters FROM post_online_system WHERE input_parameters IS NOT NULL AND norm_plugin_name='Realtime 4'";
  private static String SQL_QUERY_SUPPORTED_INTERFACES = "SELECT adjustment_interface.node_interface FROM adjustment_interface";
  private static String SQL_QUERY_HEAD = "SELECT '";
  private static String SQL_QUERY_TAIL = "' AS online_system_name, node.node_interface node_interface, node.node node, node.source_node source_node, node.sink_node sink_node, tm_routes_by_institution.institution institution FROM node LEFT OUTER JOIN tm_routes_by_institution ON node.sink_node = tm_routes_by_institution.node WHERE node.node_interface in ";
  private static String SQL_READER_NAME = "Belvidor Realtime Routing";
  private static String SQL_WRITER_NAME = "Belvidor Office Routing";
  private static String OFFICE_TABLE_NAME = "adjustment_routing_info";
  private static String DATA_TRANSFORMATION_STEP_NAME = "Transforming Routing";

  static private class Columns
  {
    static String ONLINE_SYSTEM_NAME = "online_system_name";
    static String NODE_INTERFACE = "node_interface";
    static String NODE = "node";
    static String SOURCE_NODE = "source_node";
    static String SINK_NODE = "sink_node";
    static String INSTITUTION = "institution";

  }


  static private class RoutingTransformation extends ATransformation
  {

    /**
     * Copies all six current source values into the target wrappers, so init must bind the fields
     * first. Institution comes from a left outer join, so it is null for nodes whose sink_node has
     * no match in tm_routes_by_institution.
     */
    public int transform()
      throws XOffice
    {
      adjustment_online_system_name.copyFrom(tm_online_system_name);
      adjustment_node.copyFrom(tm_node);
      adjustment_node_interface.copyFrom(tm_node_interface);
      adjustment_source_node.copyFrom(tm_source_node);
      adjustment_sink_node.copyFrom(tm_sink_node);
      adjustment_institution.copyFrom(tm_institution);
      return 0;
    }

    /**
     * Getters come from the source registry and wrappers from the target registry, both looked up
     * by the Columns names, which match the query's aliases.
     */
    public void init(IFieldRegistry fieldregistry_tm, IFieldRegistry fieldregistry_adjustment)
      throws XOffice
    {
      tm_online_system_name = fieldregistry_tm.getGetter(Columns.ONLINE_SYSTEM_NAME);
      tm_node_interface = fieldregistry_tm.getGetter(Columns.NODE_INTERFACE);
      tm_node = fieldregistry_tm.getGetter(Columns.NODE);
      tm_source_node = fieldregistry_tm.getGetter(Columns.SOURCE_NODE);
      tm_sink_node = fieldregistry_tm.getGetter(Columns.SINK_NODE);
      tm_institution = fieldregistry_tm.getGetter(Columns.INSTITUTION);
      adjustment_online_system_name = fieldregistry_adjustment.getWrapper(Columns.ONLINE_SYSTEM_NAME);
      adjustment_node_interface = fieldregistry_adjustment.getWrapper(Columns.NODE_INTERFACE);
      adjustment_node = fieldregistry_adjustment.getWrapper(Columns.NODE);
      adjustment_source_node = fieldregistry_adjustment.getWrapper(Columns.SOURCE_NODE);
      adjustment_sink_node = fieldregistry_adjustment.getWrapper(Columns.SINK_NODE);
      adjustment_institution = fieldregistry_adjustment.getWrapper(Columns.INSTITUTION);
    }

    AValueGetter tm_online_system_name;
    AValueGetter tm_node;
    AValueGetter tm_node_interface;
    AValueGetter tm_source_node;
    AValueGetter tm_sink_node;
    AValueGetter tm_institution;
    AValueWrapper adjustment_online_system_name;
    AValueWrapper adjustment_node_interface;
    AValueWrapper adjustment_node;
    AValueWrapper adjustment_source_node;
    AValueWrapper adjustment_sink_node;
    AValueWrapper adjustment_institution;

    private RoutingTransformation()
    {
    }
  }

}
