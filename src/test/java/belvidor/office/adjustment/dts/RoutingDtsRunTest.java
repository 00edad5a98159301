/*
 * Checks that the routing DTS rebuilds the office's adjustment_routing_info from the realtime
 * "belvidor" database. The seeded data has two nodes that share a sink, with only one node's
 * interface registered in adjustment_interface. It also has an online system in
 * post_online_system, an institution for the sink and a stale routing row. After the run, only the
 * registered interface's routing must be present, carrying the sink's institution, and the stale
 * row must be gone. The finally block removes every seeded row from both databases.
 */
package belvidor.office.adjustment.dts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import belvidor.office.OfficeLib;
import belvidor.office.dts.DtsRunner;

/** Needs the database (stubs/db/start). */
class RoutingDtsRunTest
{
	private static void update(Connection cn, String sql, String... values) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) stmt.setString(i + 1, values[i]);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * CONCAT_WS skips NULL arguments, so each nullable column is turned into "-" to keep every
	 * field in its position. A routed row then reads
	 * "InjTestRt|InjTestIf|InjTestNode|-|InjTestSnk|12345;". There is no ORDER BY, so the test
	 * only checks with contains.
	 */
	private static String routing(Connection cn) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement("SELECT CONCAT_WS('|', online_system_name, node_interface, node,"
			+ " COALESCE(source_node, '-'), COALESCE(sink_node, '-'), COALESCE(institution, '-')) FROM adjustment_routing_info");
		ResultSet rs = stmt.executeQuery();
		String rows = "";
		while (rs.next())
		{
			rows += rs.getString(1) + ";";
		}
		OfficeLib.cleanupStatement(cn, stmt, rs);
		return rows;
	}

	@Test
	void theRoutingOfTheSupportedInterfacesOfEachOnlineSystemReplacesTheOfficeCopy() throws Exception
	{
		Connection realtime = OfficeLib.getConnection("belvidor");
		Connection office = OfficeLib.getOfficeConnection();
		try
		{
			// REPLACE overwrites a node left over from an earlier run instead of adding a second
			// one. The source_node is NULL, which shows up as "-" in the expected row.
			update(realtime, "REPLACE INTO node (node, node_interface, source_node, sink_node) VALUES (?, ?, NULL, ?)",
				"InjTestNode", "InjTestIf", "InjTestSnk");
			// This second node has the same sink but an interface that is never registered, so its
			// absence after the run shows that routing is limited to registered interfaces.
			update(realtime, "REPLACE INTO node (node, node_interface, source_node, sink_node) VALUES (?, ?, NULL, ?)",
				"InjTestOther", "InjTestOtherIf", "InjTestSnk");
			update(realtime, "DELETE FROM tm_routes_by_institution WHERE node = ?", "InjTestSnk");
			// The sink's institution, 12345, is expected in the last field of the routed row.
			update(realtime, "INSERT INTO tm_routes_by_institution (node, institution) VALUES (?, ?)", "InjTestSnk", "12345");
			update(office, "DELETE FROM post_online_system WHERE name = ?", "InjTestRt");
			// The online system's second column is "belvidor", the same name used to open the
			// realtime connection above.
			update(office, "INSERT INTO post_online_system VALUES (?, ?, ?)", "InjTestRt", "belvidor", "Realtime 4");
			update(office, "DELETE FROM adjustment_interface WHERE node_interface = ?", "InjTestIf");
			update(office, "INSERT INTO adjustment_interface (node_interface) VALUES (?)", "InjTestIf");
			// This stale row for the same online system must not survive the run.
			update(office, "INSERT INTO adjustment_routing_info VALUES (?, ?, ?, NULL, NULL, NULL)", "InjTestRt", "Stale", "Stale");

			DtsRunner.run(new RoutingDts());

			String rows = routing(office);
			assertTrue(rows.contains("InjTestRt|InjTestIf|InjTestNode|-|InjTestSnk|12345;"), rows);
			// Fails if the stale row was kept or if the unregistered interface's node was routed.
			assertFalse(rows.contains("Stale") || rows.contains("InjTestOther"), rows);
		}
		finally
		{
			update(realtime, "DELETE FROM node WHERE node IN (?, ?)", "InjTestNode", "InjTestOther");
			update(realtime, "DELETE FROM tm_routes_by_institution WHERE node = ?", "InjTestSnk");
			update(office, "DELETE FROM post_online_system WHERE name = ?", "InjTestRt");
			update(office, "DELETE FROM adjustment_interface WHERE node_interface = ?", "InjTestIf");
			update(office, "DELETE FROM adjustment_routing_info WHERE online_system_name = ?", "InjTestRt");
			OfficeLib.cleanupConnection(realtime, null, null);
			OfficeLib.cleanupConnection(office, null, null);
		}
	}
}
