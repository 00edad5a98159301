/*
 * Tests Base24Bem's field conversions on messages built in memory, with no network connection.
 * fromNetwork gives each test the same header, time 011426 (field 12), date 1215 (field 13) and
 * number 000000297266 (field 37), so each expected key is built from these values as
 * date:time:type:number. Two tests check round trips and parsing in Iso8583Base24 itself. The last
 * test calls Base24BicIsoWrapES directly, with saved request data in place of a live exchange.
 */
package belvidor.base24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;

/**
 * The rules by which Base24Bem turns a message from the BASE24 network into one for the transaction
 * manager: the keys that tie a repeat or reversal to its original, tokens of field 63, response codes,
 * and the private-use fields of Iso8583Base24. Base24Bem's class reads base24_mac_messages, so this needs
 * the database (stubs/db/start).
 */
class Base24BemRulesTest
{
	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * driver and no state carries over between tests.
	 */
	private final Base24Bem driver = new Base24Bem();

	/**
	 * Every message built here gets the header of the POS sample from Base24HeaderRoundTripTest,
	 * so each test only sets the fields it checks.
	 */
	private static Iso8583Base24 fromNetwork(int msg_type) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putHeader(Base24HeaderRoundTripTest.sample().getHeader());
		msg.putMsgType(msg_type);
		msg.putField(12, "011426");
		msg.putField(13, "1215");
		msg.putField(37, "000000297266");
		return msg;
	}

	@Test
	void repeatKeepsTheSourceSwitchKeyOfItsOriginal() throws Exception
	{
		Iso8583Post to_tm = new Iso8583Post();
		// 0x0221 is the repeat of a 0220. The expected key holds 0220, not 0221, so a repeat gets
		// the same source switch key as its original advice.
		driver.constructSourceSwitchKey(fromNetwork(0x0221), to_tm);
		assertEquals("1215:011426:0220:000000297266", to_tm.getPrivField(2));
	}

	@Test
	void reversalFindsItsOriginalThroughTheOriginalDataElements() throws Exception
	{
		// The reversal is a 0420, but the expected key holds type 0200. That type comes from the
		// original data elements in field 90, so the key points at the original request and not at
		// the reversal.
		Iso8583Base24 rev = fromNetwork(0x0420);
		Base24OriginalDataElements original = new Base24OriginalDataElements();
		original.putField(Base24OriginalDataElements.Field.ORIG_TRAN_TYPE, "0200");
		original.putField(Base24OriginalDataElements.Field.ORIG_SEQ_NR, "000000297266");
		original.putField(Base24OriginalDataElements.Field.TRAN_DATE, "1215");
		original.putField(Base24OriginalDataElements.Field.TRAN_TIME, "01142600");
		original.putField(Base24OriginalDataElements.Field.ORIG_DATE_CAPTURE, "1215");
		// Field 90 carries the original data elements as their packed text.
		rev.putField(90, Convert.getString(original.toMsg()));
		Iso8583Post to_tm = new Iso8583Post();
		driver.constructReversalAdviceOriginalKeyToTranmgr(rev, to_tm);
		assertEquals("1215:011426:0200:000000297266", to_tm.getPrivField(11));
	}

	@Test
	void cvv2OfTheC0TokenGoesToPrivateField10() throws Exception
	{
		Iso8583Base24 msg = fromNetwork(0x0200);
		msg.putField(2, "4000001234567899");
		Pos51Token c0 = new Pos51Token();
		// The CVD is given at its padded width with a trailing space. Private field 10 holds "123"
		// without that space.
		c0.putField(Pos51Token.Field._01_CVD_FLD, "123 ");
		TokenData tokens = new TokenData();
		tokens.putTokenData("C0", Convert.getString(c0.toMsg()));
		msg.putField(63, Convert.getString(tokens.toMsg()));
		Iso8583Post to_tm = new Iso8583Post();
		driver.constructCVV2ToTranmgr(msg, to_tm);
		assertEquals("123", to_tm.getPrivField(10));

		// A message with no field 63 has no C0 token, and private field 10 is left unset (null),
		// not empty.
		Iso8583Post without = new Iso8583Post();
		driver.constructCVV2ToTranmgr(fromNetwork(0x0200), without);
		assertNull(without.getPrivField(10));
	}

	@Test
	void responseCodeThatIsNotNumericBecomes05() throws Exception
	{
		Iso8583Base24 rsp = fromNetwork(0x0210);
		rsp.putField(39, "51");
		Iso8583Post to_tm = new Iso8583Post();
		driver.constructRspCodeToTranmgr(rsp, to_tm);
		assertEquals("51", to_tm.getField(39));
		// The same to_tm is reused, so this second call replaces the 51 in field 39. N0 is not
		// numeric and comes out as 05.
		rsp.putField(39, "N0");
		driver.constructRspCodeToTranmgr(rsp, to_tm);
		assertEquals("05", to_tm.getField(39));
	}

	@Test
	void posSettlementDataTravelsAsTextInField125() throws Exception
	{
		Iso8583Base24 msg = fromNetwork(0x0200);
		// The two trailing spaces survive toMsg and fromMsg, which shows that field 125 is not
		// trimmed.
		msg.putField(125, "1215000000  ");
		Iso8583Base24 back = new Iso8583Base24();
		back.fromMsg(msg.toMsg(), 0);
		assertEquals("1215000000  ", back.getField(125));
	}

	@Test
	void cryptoServiceMessageIsReadAsPairs() throws Exception
	{
		Iso8583Base24 msg = fromNetwork(0x0800);
		// Inside CSM( ... ) the entries are split at '/' into key and value pairs. The same
		// entries without the CSM( wrapper throw XCryptoServiceMsgFormat.
		msg.putField(123, "CSM(MCL/RSI RCV/NODE1 ORG/NODE2 )");
		Hashtable csm = msg.getCryptoServiceMessage();
		assertEquals("RSI NODE1 NODE2", csm.get("MCL") + " " + csm.get("RCV") + " " + csm.get("ORG"));
		msg.putField(123, "MCL/RSI RCV/NODE1");
		assertThrows(XCryptoServiceMsgFormat.class, msg::getCryptoServiceMessage);
	}

	@Test
	void commercialCodeDescriptionOfTheP6TokenGoesToPrivateField9WhenCcDataIsOn() throws Exception
	{
		Iso8583Base24 rsp = fromNetwork(0x0210);
		rsp.putField(3, "000000");
		rsp.putField(39, "00");
		// The description is 30 characters plus two spaces, which fills the token's length of 32
		// exactly.
		Token p6 = new Token(32);
		p6.setValues("P6", Convert.getData("OFFICE SUPPLIES AND STATIONERY  "));
		TokenData tokens = new TokenData();
		tokens.putTokenData("P6", Convert.getString(p6.toMsg()));
		rsp.putField(63, Convert.getString(tokens.toMsg()));
		// These values repeat those of fromNetwork: the number, time, dates, switch key, and
		// processing code 000000 as in field 3 of the response.
		Base24SinkSaveData saved = new Base24SinkSaveData("000000297266", "011426", "1215", "1215",
			"1215:011426:0200:000000297266", "000000");

		Base24BicIsoWrapES driver = new Base24BicIsoWrapES();
		// cfg_send_cc_data alone decides the result. With the same response and saved data,
		// private field 9 holds the P6 description when it is on and is null when it is off.
		driver.cfg_send_cc_data = true;
		assertEquals("OFFICE SUPPLIES AND STATIONERY  ", driver.processPosTranReqRspFromInterchange(rsp, saved).getPrivField(9));
		driver.cfg_send_cc_data = false;
		assertNull(driver.processPosTranReqRspFromInterchange(rsp, saved).getPrivField(9));
	}
}
