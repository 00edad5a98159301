/*
 * Drives the eservice integration drivers directly through ENV and checks what each one does to a
 * request built by request. DeclineProblemsFix turns two kinds of sink request into 0210 declines
 * with code 63, while a third goes on to the remote untouched. The authorization type drivers add
 * FINAL_AUTH_IND according to driver and message type. The card data fixes rewrite field 22 or
 * field 123 on some messages and leave others alone. Only the first test needs the database, for
 * the BIN row it writes.
 */
package belvidor.eservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;

/**
 * The rules of the eservice integration drivers, each once changing a message and once leaving it
 * alone. DeclineProblemsFix reads eservice_vpay_bins (src/main/sql/90_nid.sql) from the database.
 */
class EserviceDriversTest
{
	/**
	 * Fixed names, empty user parameters and event recording that does nothing, so any event a
	 * driver records is dropped.
	 */
	static final AIntegrationDriverEnvironment ENV = new AIntegrationDriverEnvironment()
	{
		public int getSupportTeam() { return 0; }
		public String getUserParameters() { return ""; }
		public String getName() { return "NidSnk"; }
		public String getSinkNodeName() { return "NidSnkNode"; }
		public String getSourceNodeName() { return "NidSrcNode"; }
		protected void recordEvent(Throwable event) {}
		protected void recordEvent(AEventRecord event) {}
	};

	/**
	 * Fills the fields these drivers read: PAN, entry mode in 22 and service code in 40. The
	 * amount, terminal, acceptor, currency and field 123 are fixed; later tests change 42 and
	 * check 123.
	 */
	static Iso8583Post request(int msg_type, String pan, String entry_mode, String service_code) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(msg_type);
		msg.putField(2, pan);
		msg.putField(4, "000000010000");
		msg.putField(22, entry_mode);
		msg.putField(40, service_code);
		msg.putField(41, "TERM0001");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(49, "985");
		msg.putField(123, "510101511326101");
		return msg;
	}

	@Test
	void contactlessWithoutPinAboveTheLimitAndVPayFallbackAreDeclined() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = cn.createStatement();
		// REPLACE keeps a single row for the BIN however often the test runs; it is committed
		// before the driver is made, so the driver's reads see it.
		stmt.execute("REPLACE INTO eservice_vpay_bins (bin) VALUES ('4400009')");
		JdbcUtils.commitAndClose(cn, stmt);
		DeclineProblemsFix driver = new DeclineProblemsFix();
		driver.init(ENV, "1 1", null);

		// Entry mode 071, with CVM results 1F0000 in the ICC request, is the contactless case.
		Iso8583Post ctls = request(0x0200, "4400001234567895", "071", "201");
		IccRequest icc_request = new IccRequest();
		icc_request.setCvmResults("1F0000");
		IccData icc = new IccData();
		icc.setIccRequest(icc_request);
		ctls.putStructuredIccData(new StructuredIccData(icc));
		// The decline goes back to the transaction manager, and the type is printed in hex, so
		// 0x0210 reads as 210.
		Iso8583Post declined = (Iso8583Post)driver.processMessageFromTranmgrSinkNode(ENV, ctls).getMsgToTranmgr().get(0);
		assertEquals("210 63", Integer.toHexString(declined.getMsgType()) + " " + declined.getField(39));

		// This PAN begins with the stored BIN and has entry mode 901, so it is declined as the
		// fallback case.
		Iso8583Post fallback = request(0x0200, "4400009123456781", "901", "201");
		declined = (Iso8583Post)driver.processMessageFromTranmgrSinkNode(ENV, fallback).getMsgToTranmgr().get(0);
		assertEquals("210 63", Integer.toHexString(declined.getMsgType()) + " " + declined.getField(39));

		// Same entry mode 901 but a PAN outside the stored BIN: the very same object goes on to
		// the remote, with no response code set.
		Iso8583Post other_bin = request(0x0200, "4400001234567895", "901", "201");
		assertSame(other_bin, driver.processMessageFromTranmgrSinkNode(ENV, other_bin).getMsgToRemote().get(0));
		assertNull(other_bin.getField(39));
	}

	@Test
	void finalAuthIndicatorIsSetByMessageType() throws Exception
	{
		// ECommerceAuthorizationType gives 0 for 0100 and 1 for 0200, while
		// LPostTermAuthorizationType gives 1 for 0100 as well.
		assertEquals("0", finalAuthInd(new ECommerceAuthorizationType(), 0x0100));
		assertEquals("1", finalAuthInd(new ECommerceAuthorizationType(), 0x0200));
		assertEquals("1", finalAuthInd(new LPostTermAuthorizationType(), 0x0100));
		Iso8583Post reversal = request(0x0420, "4400001234567895", "901", "201");
		// On a 0420 no structured data is added at all.
		new ECommerceAuthorizationType().processMsgFromRemote(ENV, reversal);
		assertNull(reversal.getStructuredData());
	}

	static String finalAuthInd(belvidor.core.node.AIntegrationDriver driver, int msg_type) throws Exception
	{
		// Reads the indicator from the first message the driver passes to the transaction manager.
		Action action = driver.processMsgFromRemote(ENV, request(msg_type, "4400001234567895", "901", "201"));
		return ((Iso8583Post)action.getMsgToTranmgr().get(0)).getStructuredData().get("FINAL_AUTH_IND");
	}

	@Test
	void masterCardFixesRewriteEntryModeAndInputCapability() throws Exception
	{
		Iso8583Post fallback = request(0x0100, "5400001234567891", "901", "201");
		// Entry mode 901 with service code 201 becomes 801, while service code 101 keeps 901.
		new MasterCardFallbackFix().processMessageFromTranmgrSinkNode(ENV, fallback);
		assertEquals("801", fallback.getField(22));
		Iso8583Post magstripe_card = request(0x0100, "5400001234567891", "901", "101");
		new MasterCardFallbackFix().processMessageFromTranmgrSinkNode(ENV, magstripe_card);
		assertEquals("901", magstripe_card.getField(22));

		// The already rewritten message gets A in place of the first character of field 123, while
		// a message whose field 42 starts with 7 keeps 510101511326101.
		new McCardDataInputCapabilityFix().processMessageFromTranmgrSinkNode(ENV, fallback);
		assertEquals("A10101511326101", fallback.getField(123));
		Iso8583Post acceptor_7 = request(0x0100, "5400001234567891", "901", "201");
		acceptor_7.putField(42, "7ARDACCEPTOR001");
		new McCardDataInputCapabilityFix().processMessageFromTranmgrSinkNode(ENV, acceptor_7);
		assertEquals("510101511326101", acceptor_7.getField(123));
	}
}
