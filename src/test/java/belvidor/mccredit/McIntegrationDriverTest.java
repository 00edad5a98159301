/*
 * Loads a 0100 and a linked 0220 into tm_trans, then passes one driver four messages through a
 * stub environment: a fuel 0230, the same 0230 with another merchant type, and a 0630 under two
 * extended tran types. Each returned Action is checked for what it sends to the TM and to the
 * remote side. The test rows are removed at the end.
 */
package belvidor.mccredit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.hostdb.HostAppsRun;

/**
 * The rules of mccredit.McIntegrationDriver in a source pipeline: a fuel 0230 from the TM also gives
 * the TM a 0620 built from the original 0100 (found through the 0220's previous transaction in
 * tm_trans), a non-fuel 0230 only goes on; a 0630 with extended tran type 5542 is kept back. Needs
 * the database.
 */
class McIntegrationDriverTest
{
	/**
	 * Only the node names carry values, and both recordEvent overrides are empty, so the driver's
	 * events are dropped.
	 */
	static final AIntegrationDriverEnvironment ENV = new AIntegrationDriverEnvironment()
	{
		public int getSupportTeam() { return 0; }
		public String getUserParameters() { return ""; }
		public String getName() { return "McSrc"; }
		public String getSinkNodeName() { return null; }
		public String getSourceNodeName() { return "McSrcNode"; }
		protected void recordEvent(Throwable event) {}
		protected void recordEvent(AEventRecord event) {}
	};

	@Test
	void fuelCompletionGives0620FromOriginal0100And5542ResponseIsKeptBack() throws Exception
	{
		File sql = Files.createTempFile("mc-fuel", ".sql").toFile();
		// The leading DELETE lets a rerun insert the same tran_nr values. Row 990000012 is the
		// 0220 (msg_type 544, hex 220), and its tran_nr_prev points at the 0100 (256, hex 100).
		// Its source_node_key MCFUEL0220 matches what the 0230 carries in private field 2.
		Files.writeString(sql.toPath(), "DELETE FROM tm_trans WHERE tran_nr IN (990000011, 990000012);\n"
			+ "INSERT INTO tm_trans (tran_nr, msg_type, source_node, source_node_key, source_node_sys_trace, pan, tran_type,"
			+ " from_account, to_account, amount_tran_requested, gmt_date_time, time_local, date_local, merchant_type,"
			+ " pos_entry_mode, pos_condition_code, pos_data_code, currency_code_tran, ret_ref_no, card_acceptor_term_id,"
			+ " card_acceptor_id_code, card_acceptor_name_loc, sink_node_acquiring_inst, acquiring_inst, forwarding_inst)"
			+ " VALUES (990000011, 256, 'McSrcNode', 'MCFUEL0100', '000011', '5100001234567895', '00', '00', '00', 10000,"
			+ " '1215024000', '024000', '1215', '5542', '051', '00', '51010151414C102', '840', '000000000011', 'PUMP0001',"
			+ " 'CARDACCEPTOR001', 'SAMPLE FUEL            SAMPLE CITY   USA', '510000', '510000', '510000');\n"
			+ "INSERT INTO tm_trans (tran_nr, msg_type, source_node, source_node_key, tran_nr_prev)"
			+ " VALUES (990000012, 544, 'McSrcNode', 'MCFUEL0220', 990000011);\n");
		HostAppsRun.load(sql.getPath());
		McIntegrationDriver driver = new McIntegrationDriver();
		Iso8583Post completion = new Iso8583Post();
		completion.putMsgType(0x0230);
		completion.putField(2, "5100001234567895");
		completion.putField(4, "000000004500");
		completion.putField(7, "1215024024");
		completion.putField(11, "000011");
		completion.putField(18, "5542");
		completion.putPrivField(2, "MCFUEL0220");
		Action action = driver.processMessageFromTranmgrSourceNode(ENV, completion);
		Iso8583Post advice = (Iso8583Post)action.getMsgToTranmgr().get(0);
		// The 0620 takes the 0230's amount of 4500, not the 0100's 10000. It also takes the 0100
		// row's terminal id PUMP0001, processing code 910000 and extended tran type 5542.
		assertEquals("620 910000 000000004500 5100001234567895 PUMP0001 5542", Integer.toHexString(advice.getMsgType()) + " "
			+ advice.getField(3) + " " + advice.getField(4) + " " + advice.getField(2) + " " + advice.getField(41).trim()
			+ " " + advice.getPrivField(33));
		// Its key starts with 0620, then the 0230's field 7 (1215024024), then its field 11
		// (000011): 4 + 10 + 6 = 20 characters.
		assertEquals("06201215024024000011", advice.getPrivField(2).substring(0, 20));
		assertSame(completion, action.getMsgToRemote().get(0));

		// Merchant type 5999 is not fuel, so the TM gets no message.
		completion.putField(18, "5999");
		assertNull(driver.processMessageFromTranmgrSourceNode(ENV, completion).getMsgToTranmgr());

		Iso8583Post response = new Iso8583Post();
		response.putMsgType(0x0630);
		response.putPrivField(33, "5542");
		// A 0630 with extended tran type 5542 is kept from the remote side, while with 4100 the
		// same object goes on.
		assertNull(driver.processMessageFromTranmgrSourceNode(ENV, response).getMsgToRemote());
		response.putPrivField(33, "4100");
		assertSame(response, driver.processMessageFromTranmgrSourceNode(ENV, response).getMsgToRemote().get(0));
		Files.writeString(sql.toPath(), "DELETE FROM tm_trans WHERE tran_nr IN (990000011, 990000012);\n");
		HostAppsRun.load(sql.getPath());
	}
}
