/*
 * Calls each irp driver directly with a stub environment. toTm and toRemote take the first message
 * an Action sends to the TM or to the remote, so each test can check what was changed and what was
 * passed on untouched. Two tests write to the database first: the PIN at POS test adds an
 * exclusion row, and the fuel completion test inserts two tm_trans rows it deletes again. load
 * runs once before all tests.
 */
package belvidor.irp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.crypto.HsmServices;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.hostdb.HostAppsRun;

/**
 * The rules of the irp integration drivers, each once changing a message and once leaving it alone.
 * PinAtPosIntegrationDriver reads pin_at_pos_mcc_exclusions (src/main/sql/90_nid.sql) from the database.
 */
class IrpDriversTest
{
	/**
	 * The fuel test's tm_trans rows use source node NidSrcNode, matching getSourceNodeName here.
	 */
	static final AIntegrationDriverEnvironment ENV = new AIntegrationDriverEnvironment()
	{
		public int getSupportTeam() { return 0; }
		public String getUserParameters() { return ""; }
		public String getName() { return "NidSrc"; }
		public String getSinkNodeName() { return "NidSnkNode"; }
		public String getSourceNodeName() { return "NidSrcNode"; }
		protected void recordEvent(Throwable event) {}
		protected void recordEvent(AEventRecord event) {}
	};

	/** The fuel completion reads the original through TranExtract, whose security manager needs the sample's certificate manager row and a key. */
	@BeforeAll
	static void load() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HsmServices.makeEncryptionKeyIfNone();
	}

	/**
	 * Both helpers read element 0 and assume the Action has at least one message that way.
	 */
	static Iso8583Post toTm(Action action) { return (Iso8583Post)action.getMsgToTranmgr().get(0); }

	static Object toRemote(Action action) { return action.getMsgToRemote().get(0); }

	static Iso8583Post iccMsg(int msg_type, String tvr) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(msg_type);
		IccRequest request = new IccRequest();
		request.setTerminalVerificationResult(tvr);
		IccData icc = new IccData();
		icc.setIccRequest(request);
		// The ICC data lands in private field 25, which is what the ICC and PIN tests check.
		msg.putStructuredIccData(new StructuredIccData(icc));
		return msg;
	}

	@Test
	void iccDataIsClearedOnlyFromA0220() throws Exception
	{
		IccDataIntegrationDriver driver = new IccDataIntegrationDriver();
		Iso8583Post advice = toTm(driver.processMsgFromRemote(ENV, iccMsg(0x0220, "0000000000")));
		assertFalse(advice.isPrivFieldSet(25));
		// A 0200 keeps its ICC data, while the 0220 above loses it.
		Iso8583Post request = toTm(driver.processMsgFromRemote(ENV, iccMsg(0x0200, "0000000000")));
		assertTrue(request.isPrivFieldSet(25));
	}

	@Test
	void chipCardWithoutPinIsDeclinedUnlessItsMerchantTypeIsExcludedAnd81Becomes55() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = cn.createStatement();
		// REPLACE lets reruns write the same merchant type 6011 without a duplicate key error. The
		// row is committed before the driver is built and initialised.
		stmt.execute("REPLACE INTO pin_at_pos_mcc_exclusions (merchant_category_code, merchant_category) VALUES ('6011', 'ATM')");
		JdbcUtils.commitAndClose(cn, stmt);
		PinAtPosIntegrationDriver driver = new PinAtPosIntegrationDriver();
		driver.init(ENV, null, null);

		Action declined = driver.processMessageFromTranmgrSinkNode(ENV, chipPurchase("5999"));
		// replaceFirst puts a "0" in front of the hex type, so 0x0210 prints as "0210" and the
		// answer to the TM reads "0210 63".
		assertEquals("0210 63", Integer.toHexString(toTm(declined).getMsgType()).replaceFirst("^", "0") + " " + toTm(declined).getField(39));
		assertFalse(toTm(declined).isPrivFieldSet(25), "the request's ICC data is not sent back as the response's");
		Iso8583Post excluded = chipPurchase("6011");
		// An excluded merchant type goes on to the remote as the same object, with no response
		// code added.
		assertSame(excluded, toRemote(driver.processMessageFromTranmgrSinkNode(ENV, excluded)));
		assertFalse(excluded.isFieldSet(39));

		Iso8583Post from_remote = toTm(driver.processMsgFromRemote(ENV, chipPurchase("5999")));
		// From the remote, the same purchase without PIN comes out with tran type 13 and response
		// code 63.
		assertEquals("13 63", from_remote.getProcessingCode().getTranType() + " " + from_remote.getField(39));
		// Response code 81 is mapped to 55; 51, and so any other code tested, passes through
		// unchanged.
		assertEquals("55", toTm(driver.processMsgFromRemote(ENV, response("81"))).getField(39));
		assertEquals("51", toTm(driver.processMsgFromRemote(ENV, response("51"))).getField(39));
	}

	/** A purchase without PIN by chip card (service code 201, entry mode 05) in Australia. */
	static Iso8583Post chipPurchase(String merchant_type) throws Exception
	{
		Iso8583Post msg = iccMsg(0x0200, "0000000000");
		msg.putField(2, "4400001234567895");
		msg.putField(3, "000000");
		msg.putField(18, merchant_type);
		msg.putField(22, "051");
		msg.putField(35, "4400001234567895=30122010000000000000");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NS AU");
		// The request's ICC data, from iccMsg, is what the declined answer must not carry back.
		msg.putPosDataCode(new PosDataCode("51010151414C102"));
		return msg;
	}

	static Iso8583Post response(String rsp_code) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0210);
		msg.putField(3, "000000");
		msg.putField(39, rsp_code);
		return msg;
	}

	@Test
	void unlinkedReversalBecomesACreditAdjustmentAndItsApprovalTheReversalResponse() throws Exception
	{
		UnlinkedRevIntegrationDriver driver = new UnlinkedRevIntegrationDriver();
		driver.init(ENV, null, null);
		Iso8583Post reversal = new Iso8583Post();
		reversal.putMsgType(0x0420);
		reversal.putField(2, "4400001234567895");
		reversal.putField(3, "010000");
		reversal.putField(4, "000000010000");
		reversal.putField(7, "1215023526");
		reversal.putField(11, "021261");
		reversal.putField(12, "023526");
		reversal.putField(13, "1215");
		reversal.putPrivField(2, "1215:023526:0420:000000021261");
		// A reversal from the remote goes to the TM as the same object.
		assertSame(reversal, toTm(driver.processMsgFromRemote(ENV, reversal)));

		Iso8583Post unlinked = new Iso8583Post();
		unlinked.putMsgType(0x0430);
		unlinked.putField(39, "25");
		unlinked.putPrivField(2, "1215:023526:0420:000000021261");
		// The TM's 0430 with response code 25 comes back as a 0120 with tran type 22, the credit
		// adjustment.
		Iso8583Post credit = toTm(driver.processMessageFromTranmgrSourceNode(ENV, unlinked));
		assertEquals("120 22", Integer.toHexString(credit.getMsgType()) + " " + credit.getProcessingCode().getTranType());

		Iso8583Post approved = new Iso8583Post();
		approved.putMsgType(0x0130);
		approved.putField(39, "00");
		// The approval copies PAN, processing code, private field 2 and structured data from the
		// credit, as a response to it would carry them.
		approved.copyFieldFrom(2, credit);
		approved.copyFieldFrom(3, credit);
		approved.copyPrivFieldFrom(2, credit);
		approved.putStructuredData(credit.getStructuredData());
		Iso8583Post rsp = (Iso8583Post)toRemote(driver.processMessageFromTranmgrSourceNode(ENV, approved));
		// The approved 0130 goes to the remote as a 0430 that has the reversal's processing code
		// 010000 again.
		assertEquals("430 010000", Integer.toHexString(rsp.getMsgType()) + " " + rsp.getField(3));

		Iso8583Post linked = new Iso8583Post();
		linked.putMsgType(0x0430);
		linked.putField(39, "00");
		linked.putPrivField(2, "other");
		// A 0430 with another key and response 00 passes to the remote unchanged.
		assertSame(linked, toRemote(driver.processMessageFromTranmgrSourceNode(ENV, linked)));
	}

	@Test
	void fuelCompletionAddsAnAdviceBuiltFromTheOriginal0100() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = cn.createStatement();
		// Deleting first clears rows an earlier run may have left, so the inserts cannot collide.
		stmt.execute("DELETE FROM tm_trans WHERE tran_nr IN (990000001, 990000002)");
		// Row 990000001 is the original 0100 (msg_type 256 is 0x0100), with amount 10000 and
		// merchant type 5542.
		stmt.execute("INSERT INTO tm_trans (tran_nr, msg_type, source_node, source_node_key, pan, tran_type, from_account,"
			+ " to_account, amount_tran_requested, merchant_type, pos_entry_mode, pos_condition_code, pos_data_code,"
			+ " currency_code_tran, ret_ref_no) VALUES (990000001, 256, 'NidSrcNode', 'NIDAFD0100', '4400001234567895', '00',"
			+ " '00', '00', 10000, '5542', '051', '00', '51010151414C102', '840', '000000000001')");
		// Row 990000002 is the 0220 (544 is 0x0220), linked to the original through tran_nr_prev;
		// its source_node_key is what the completion carries in private field 2.
		stmt.execute("INSERT INTO tm_trans (tran_nr, msg_type, source_node, source_node_key, tran_nr_prev)"
			+ " VALUES (990000002, 544, 'NidSrcNode', 'NIDAFD0220', 990000001)");
		JdbcUtils.commitAndClose(cn, stmt);
		AFDIntegrationDriver driver = new AFDIntegrationDriver();
		Iso8583Post completion = new Iso8583Post();
		completion.putMsgType(0x0230);
		completion.putField(4, "000000004500");
		completion.putField(7, "1215024024");
		completion.putField(11, "000001");
		completion.putField(18, "5542");
		completion.putPrivField(2, "NIDAFD0220");
		Action action = driver.processMessageFromTranmgrSourceNode(ENV, completion);
		Iso8583Post advice = toTm(action);
		// The advice is a 0620 with processing code 910000, carrying the completion's 4500, not
		// the original's 10000, and the original's PAN.
		assertEquals("620 910000 000000004500 4400001234567895", Integer.toHexString(advice.getMsgType()) + " "
			+ advice.getField(3) + " " + advice.getField(4) + " " + advice.getField(2));
		assertSame(completion, toRemote(action));
		completion.putField(18, "5999");
		// With merchant type 5999 no advice is built, and the Action has no messages to the TM.
		assertEquals(null, driver.processMessageFromTranmgrSourceNode(ENV, completion).getMsgToTranmgr());
		cn = JdbcUtils.getConnection();
		stmt = cn.createStatement();
		stmt.execute("DELETE FROM tm_trans WHERE tran_nr IN (990000001, 990000002)");
		JdbcUtils.commitAndClose(cn, stmt);
	}

	@Test
	void deadEndAnswersOnlyTheFuelAdviceTheNidMade() throws Exception
	{
		AFDDeadEndIntegrationDriver driver = new AFDDeadEndIntegrationDriver();
		Iso8583Post advice = new Iso8583Post();
		advice.putMsgType(0x0620);
		advice.putPrivField(2, "key");
		StructuredData sd = new StructuredData();
		sd.put("AFD", "2");
		advice.putStructuredData(sd);
		// An advice whose structured data has AFD=2 is answered at once as a 0630 with 00 and the
		// same private field 2.
		Iso8583Post rsp = toTm(driver.processMessageFromTranmgrSinkNode(ENV, advice));
		assertEquals("630 00 key", Integer.toHexString(rsp.getMsgType()) + " " + rsp.getField(39) + " " + rsp.getPrivField(2));
		sd.put("AFD", "1");
		advice.putStructuredData(sd);
		// With AFD=1, the same advice goes on to the remote unchanged.
		assertSame(advice, toRemote(driver.processMessageFromTranmgrSinkNode(ENV, advice)));
	}
}
