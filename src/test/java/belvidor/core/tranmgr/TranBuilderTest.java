/*
 * Builds a stored purchase authorisation through the real request handler and turns it into
 * outgoing messages for a test node. The messages are then parsed back to check which stored
 * values each one carries. node() writes the node's row before constructing the Node, which reads
 * that row. storedAuth() also fills the sink-side values that would be stored when a request was
 * sent on.
 */
package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.util.JdbcUtils;

/** Needs the database (stubs/db/start): the node is read with tm_node_get. */
class TranBuilderTest
{
	/** A node with reconciliation granularity 2, so that requests must carry field 32. */
	static Node node() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		// REPLACE lets the write repeat across runs, overwriting any earlier GRAN2 row.
		PreparedStatement stmt = cn.prepareStatement("REPLACE INTO tm_nodes (node, granularity, currency_code) VALUES (?, ?, ?)");
		stmt.setString(1, "GRAN2");
		stmt.setInt(2, 2);
		stmt.setString(3, "840");
		stmt.executeUpdate();
		JdbcUtils.commitAndClose(cn, stmt);
		// The anonymous subclass gives the abstract hooks empty bodies or null results.
		return new Node("GRAN2")
		{
			void setReconEntityInfo(Tran tran, TranmgrMsg msg) {}
			void updateReconEntityInfo(Tran tran, TranmgrMsg msg) {}
			protected void copyPerfMonInstance(Node old_node) {}
			protected AContext getAsContext() { return null; }
			protected PerfMonNodeInstance initPerfMon() { return null; }
		};
	}

	/** A purchase authorisation as a source node sends it, taken into a transaction by its handler. */
	static Tran storedAuth() throws Exception
	{
		// The defaults are processing code 000000, an amount of 10000 in twelve digits, and entry
		// mode 901.
		return storedAuth("000000", "000000010000", "901");
	}

	static Tran storedAuth(String processing_code, String amount, String pos_entry_mode) throws Exception
	{
		TranmgrMsg msg = new TranmgrMsg();
		msg.putMsgType(0x0100);
		msg.putField(2, "4000001234567899");
		msg.putField(3, processing_code);
		msg.putField(4, amount);
		msg.putField(7, "1214101530");
		msg.putField(11, "000123");
		msg.putField(12, "101530");
		msg.putField(13, "1214");
		msg.putField(14, "2712");
		msg.putField(22, pos_entry_mode);
		msg.putField(25, "00");
		msg.putField(32, "12345");
		msg.putField(41, "TERM0001");
		msg.putField(42, "ACCEPTOR0000001");
		msg.putField(43, "SHOP                   CAPE TOWN    CTZA");
		msg.putField(49, "840");
		msg.putField(123, "211201213344002");
		// Private field 2 holds the source's own key. The duplicate test expects it echoed back in
		// the response.
		msg.putPrivField(2, "SRC000123");

		// The first argument comes out as private field 2 of the built request, which the request
		// test checks as "42".
		Tran tran = new Tran(42, "SRC", null);
		new EventHandlerAuthReq().copyFieldsFromMsgToTran(msg, tran);
		// These sink-side values replace the source's values on the outgoing request: trace 000777
		// becomes field 11 and 67890 becomes field 32, instead of the source's 000123 and 12345.
		tran.db.sink_node_req_sys_trace = "000777";
		tran.db.sink_node_acquiring_inst = "67890";
		tran.db.sink_node_currency_code = "840";
		tran.db.sink_node_amount_requested = 10000;
		tran.db.sink_node_conversion_rate = "61000000";
		tran.db.sink_node_date_conversion = "1214";
		return tran;
	}

	@Test
	void requestBuiltFromStoredTranPassesInputValidation() throws Exception
	{
		Node node = node();
		TranmgrMsg received = new TranmgrMsg();
		// toMsg followed by fromMsg parses the request the way the node would on input, so the
		// assertions see it after that input handling.
		received.fromMsg(storedAuth().getAuthReq(false).toMsg(node), node);

		// The request comes back as 0x0101, not the 0x0100 that the source message carried.
		assertEquals(0x0101, received.getMsgType());
		assertEquals("42", received.getPrivField(2));
		assertEquals("000777", received.getField(11));
		assertEquals("67890", received.getField(32));
		// Field 5 carries the stored sink-node amount, 10000, as twelve digits.
		assertEquals("000000010000", received.getField(5));
	}

	@Test
	void duplicateIsAnsweredFromStoredResponse() throws Exception
	{
		Node node = node();
		Tran orig_tran = storedAuth();
		orig_tran.db.rsp_code_req_rsp = "51";
		TranmgrMsg response = new TranmgrMsg();
		// The response is built from the original transaction. A duplicate therefore gets the
		// stored code 51, plus the source-side trace 000123 and field 32 value 12345, not the
		// sink-side ones.
		response.fromMsg(orig_tran.getAuthReqRsp().toMsg(node), node);

		assertEquals(0x0110, response.getMsgType());
		assertEquals("51", response.getField(39));
		assertEquals("SRC000123", response.getPrivField(2));
		assertEquals("000123", response.getField(11));
		assertEquals("12345", response.getField(32));
	}
}
