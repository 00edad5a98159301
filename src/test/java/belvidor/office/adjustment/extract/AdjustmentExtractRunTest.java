/*
 * Runs AdjustmentExtract over transactions seeded in the office database and checks what it stores
 * in adjustment_extract_tran. Each test first clears the transaction ids 9701 to 9703 and the test
 * routing rows with clean(). It then registers interface InjTestIf with struct_data_key "Net",
 * adds routing rows that map source nodes to it, and inserts transactions with tran(). Finally it
 * runs the extract with a JUnit temporary directory as its path and inspects the stored rows.
 * clean() runs again in finally so that no test depends on another's rows.
 */
package belvidor.office.adjustment.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.message.bitmap.StructuredData;
import belvidor.office.OfficeLib;
import belvidor.office.extract.ExtractRunner;

/** Needs the database (stubs/db/start). */
class AdjustmentExtractRunTest
{
	/**
	 * JUnit supplies a new directory for each test, and it is passed to ExtractRunner.run as the
	 * extract's directory.
	 */
	@TempDir
	File dir;

	/**
	 * setObject binds each value by its Java type, so ints, strings and nulls can all be passed.
	 */
	private static void update(Connection cn, String sql, Object... values) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Inserts a customer row and a transaction row that share the same id. The PAN, sink node,
	 * amount 1500, currency 840 and online_system_id 3 are fixed, and both times are NOW().
	 */
	private static void tran(Connection cn, int id, String source_node, String tran_type, String extended_tran_type,
		String message_type, String structured_data) throws SQLException
	{
		update(cn, "INSERT INTO post_tran_cust (post_tran_cust_id, source_node_name, pan) VALUES (?, ?, ?)",
			id, source_node, "4200001234567897");
		update(cn, "INSERT INTO post_tran (post_tran_id, post_tran_cust_id, sink_node_name, datetime_tran_gmt,"
			+ " extended_tran_type, message_type, structured_data_req, tran_type, from_account_type, to_account_type,"
			+ " tran_amount_req, datetime_tran_local, tran_currency_code, online_system_id)"
			+ " VALUES (?, ?, 'InjTestSnk', NOW(), ?, ?, ?, ?, '00', '00', 1500, NOW(), '840', 3)",
			id, id, extended_tran_type, message_type, structured_data, tran_type);
	}

	/**
	 * Covers only the test ids. DISTINCT drops identical rows, ORDER BY 1 fixes the order by the
	 * rendered string, and a NULL original amount or network data is shown as "-".
	 */
	private static String extracted(Connection cn) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement("SELECT DISTINCT CONCAT_WS('|', post_tran_cust_id, role, node,"
			+ " msg_type_id, COALESCE(tran_amount_original, '-'), COALESCE(network_structured_data, '-'), tran_type)"
			+ " FROM adjustment_extract_tran WHERE post_tran_cust_id BETWEEN 9701 AND 9703 ORDER BY 1");
		ResultSet rs = stmt.executeQuery();
		String rows = "";
		while (rs.next())
		{
			rows += rs.getString(1) + ";";
		}
		OfficeLib.cleanupStatement(cn, stmt, rs);
		return rows;
	}

	/**
	 * The id range and names match those the tests insert, so only test rows are deleted.
	 */
	private static void clean(Connection cn) throws SQLException
	{
		update(cn, "DELETE FROM adjustment_extract_tran WHERE post_tran_cust_id BETWEEN 9701 AND 9703");
		update(cn, "DELETE FROM post_tran WHERE post_tran_id BETWEEN 9701 AND 9703");
		update(cn, "DELETE FROM post_tran_cust WHERE post_tran_cust_id BETWEEN 9701 AND 9703");
		update(cn, "DELETE FROM adjustment_routing_info WHERE online_system_name = ?", "InjTestRt");
		update(cn, "DELETE FROM adjustment_interface WHERE node_interface = ?", "InjTestIf");
	}

	@Test
	void adjustmentsOfRoutedSourceNodesAreStoredWithTheirAdjustmentComponent() throws Exception
	{
		Connection cn = OfficeLib.getOfficeConnection();
		try
		{
			clean(cn);
			// The struct_data_key "Net" names the structured-data entry that is expected in
			// network_structured_data ("network data" for 9701).
			update(cn, "INSERT INTO adjustment_interface (node_interface, struct_data_key) VALUES (?, ?)", "InjTestIf", "Net");
			// Routes source node InjTestSrc through InjTestIf to node InjTestNode for online
			// system InjTestRt.
			update(cn, "INSERT INTO adjustment_routing_info VALUES (?, ?, ?, ?, NULL, NULL)",
				"InjTestRt", "InjTestIf", "InjTestNode", "InjTestSrc");
			StructuredData sd = new StructuredData();
			// The component's original TranAmount is 000000001400 and its ProcessingCode is
			// 200000.
			sd.put("AdjustmentComponent", "<AdjustmentComponent><OriginalAmounts><TranAmount>000000001400</TranAmount>"
				+ "</OriginalAmounts><ProcessingCode>200000</ProcessingCode></AdjustmentComponent>");
			sd.put("Net", "network data");
			// 9701 is an 0620 with extended type 4101 and tran_type 93, and it carries the
			// component and the "Net" entry.
			tran(cn, 9701, "InjTestSrc", "93", "4101", "0620", sd.toMsgString());
			tran(cn, 9702, "InjTestSrc", "22", null, "0220", null);
			// 9703 comes from InjNoRoute, which has no routing row, so it is absent from the
			// expected result.
			tran(cn, 9703, "InjNoRoute", "02", null, "0220", null);

			ExtractRunner.run(new AdjustmentExtract(), dir.getPath(), new String[0]);

			// For 9701: node InjTestNode, msg_type_id 1, original amount 1400 (the component's
			// 000000001400 without leading zeros), the "Net" value, and tran_type 20. The 20
			// matches the first digits of the component's 200000, not the 93 that was stored. For
			// 9702 (an 0220 with type 22): msg_type_id 11 and no original amount or network data.
			assertEquals("9701|1|InjTestNode|1|1400|network data|20;9702|1|InjTestNode|11|-|-|22;", extracted(cn));
		}
		finally
		{
			clean(cn);
			OfficeLib.cleanupConnection(cn, null, null);
		}
	}

	@Test
	void aChargebackIsStoredOnceWhateverTheNumberOfRoutingRows() throws Exception
	{
		Connection cn = OfficeLib.getOfficeConnection();
		try
		{
			clean(cn);
			update(cn, "INSERT INTO adjustment_interface (node_interface, struct_data_key) VALUES (?, ?)", "InjTestIf", "Net");
			// This routing row is for InjTestSrc, the only source the chargeback comes from.
			update(cn, "INSERT INTO adjustment_routing_info VALUES (?, ?, ?, ?, NULL, NULL)",
				"InjTestRt", "InjTestIf", "InjTestNode", "InjTestSrc");
			// A second routing row on the same online system and interface but a different node
			// and source; the chargeback must still produce one row.
			update(cn, "INSERT INTO adjustment_routing_info VALUES (?, ?, ?, ?, NULL, NULL)",
				"InjTestRt", "InjTestIf", "InjTestNode2", "InjTestSrc2");
			// No structured data is needed to count rows.
			tran(cn, 9701, "InjTestSrc", "93", "4101", "0620", null);

			ExtractRunner.run(new AdjustmentExtract(), dir.getPath(), new String[0]);

			PreparedStatement stmt = cn.prepareStatement("SELECT COUNT(*) FROM adjustment_extract_tran WHERE post_tran_cust_id = 9701");
			ResultSet rs = stmt.executeQuery();
			rs.next();
			// Exactly one stored row for 9701, whatever the number of routing rows.
			assertEquals(1, rs.getInt(1));
			OfficeLib.cleanupStatement(cn, stmt, rs);
		}
		finally
		{
			clean(cn);
			OfficeLib.cleanupConnection(cn, null, null);
		}
	}
}
