package belvidor.postforex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;
import belvidor.postforex.xml.ForexOfferSet;
import belvidor.postforex.xml.ObjectFactory;

/**
 * The rules PostForex builds its offers by, on the sample BINs and scheme rules of
 * conf/sample_hostapps.sql and a terminal, rates and commission bands of this test's own: which
 * offers a lookup gets, the amounts converted at the rates, the commission band an amount falls in,
 * and the declines. Needs the database (stubs/db/start).
 */
class PostForexOffersTest
{
	private static PostForex driver;

	@BeforeAll
	static void load() throws Exception
	{
		HostAppsRun.load("conf/sample_hostapps.sql");
		// Rates in GBP for one USD; commission bands in USD cents: up to 100.00 a fixed 1.00 and
		// 1 %, from there 2 %, at most 3.00.
		execute("REPLACE INTO fx_terminals VALUES ('FxTestNode', 'FXTESTACCEPTOR1', 'FXTERM01', '840', 'FxOffersTest', "
				+ "'FxOffersTestComm', NULL, 'FxSampleRules')",
			"REPLACE INTO fx_rates_profiles VALUES ('FxOffersTest', 'SampleFx')",
			"REPLACE INTO fx_currency_rates VALUES ('FxOffersTest', '826', '840', 'SELL', 0.8, NOW(), NOW()), "
				+ "('FxOffersTest', '826', '840', 'BUY', 0.8, NOW(), NOW())",
			"REPLACE INTO fx_commissions_profiles VALUES ('FxOffersTestComm', 'SampleFx')",
			"DELETE FROM fx_commissions WHERE commission_profile = 'FxOffersTestComm'",
			"INSERT INTO fx_commissions VALUES ('FxOffersTestComm', '826', '840', 'SELL', 0, 10000, 100, 1, 0, 300, NOW()), "
				+ "('FxOffersTestComm', '826', '840', 'SELL', 10000, 999999999999, 0, 2, 0, 300, NOW())");
		driver = new PostForex();
		driver.loadConfig("FxOffersTest", "SampleFx 24 0 60 1");
		driver.refreshBins();
	}

	@Test
	void aLocalPurchaseOnAForeignCardGetsTheSchemeAndADccOfferInTheCardCurrency() throws Exception
	{
		Iso8583Post rsp = lookup("4160001234567893", "000000010000", "840", "FXTERM01", "6700");
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		ForexOfferSet offers = offers(rsp);
		assertEquals(2, offers.getForexOfferCount());
		assertEquals("SCHEME", offers.getForexOfferAt(0).getType());
		assertEquals("DCC", offers.getForexOfferAt(1).getType());
		assertEquals("826", offers.getForexOfferAt(1).getCurrencyCard());
		assertEquals("000000008000", offers.getForexOfferAt(1).getAmountCard());
	}

	@Test
	void aForeignPurchaseGetsAnFxOfferWithTheCommissionOfTheBandItsSettleAmountFallsIn() throws Exception
	{
		// 40.00, 80.00 and 100.00 GBP are 50.00, 100.00 and 125.00 USD: 1.00 + 0.50 in the first
		// band; 100.00 is the second band's lower limit (2 %); 2 % of 125.00 is 2.50.
		String[][] cases = { { "000000004000", "000000005000", "D00000150" },
			{ "000000008000", "000000010000", "D00000200" }, { "000000010000", "000000012500", "D00000250" } };
		for (String[] c : cases)
		{
			Iso8583Post rsp = lookup("4160011234567892", c[0], "826", "FXTERM01", "6700");
			assertEquals("00", rsp.getField(39));
			ForexOfferSet offers = offers(rsp);
			assertEquals("SCHEME", offers.getForexOfferAt(0).getType());
			assertEquals("FX", offers.getForexOfferAt(1).getType());
			assertEquals("840", offers.getForexOfferAt(1).getCurrencySettle());
			assertEquals(c[1], offers.getForexOfferAt(1).getAmountSettle());
			assertEquals(c[2], offers.getForexOfferAt(1).getAmountFeeSettle());
		}
	}

	@Test
	void lookupsThatCannotBeAnsweredAreDeclined() throws Exception
	{
		// not a 6700 lookup
		assertEquals("12", lookup("4160001234567893", "000000010000", "840", "FXTERM01", "6701").getField(39));
		// a terminal without a profile
		assertEquals("58", lookup("4160001234567893", "000000010000", "840", "FXTERM99", "6700").getField(39));
		// a card of no scheme's BINs
		assertEquals("58", lookup("4170001234567891", "000000010000", "840", "FXTERM01", "6700").getField(39));
		// a foreign purchase (EUR) no scheme rule makes an offer for
		Iso8583Post rsp = lookup("4160011234567892", "000000010000", "978", "FXTERM01", "6700");
		assertEquals("58", rsp.getField(39));
		assertNull(rsp.getStructuredData());
	}

	@Test
	void aReversalAdviceIsAnswered0430() throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0420);
		msg.putPrivField(2, "FXTESTREV");
		Iso8583Post rsp = (Iso8583Post)driver.processAcquirerRevAdvFromTranmgr(null, msg).getMsgToTranmgr().elementAt(0);
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("FXTESTREV", rsp.getPrivField(2));
	}

	private static Iso8583Post lookup(String pan, String amount, String currency, String terminal, String ext_tran_type)
		throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(2, pan);
		msg.putField(3, "000000");
		msg.putField(4, amount);
		msg.putField(41, terminal);
		msg.putField(42, "FXTESTACCEPTOR1");
		msg.putField(49, currency);
		msg.putPrivField(2, "FXTEST" + System.nanoTime());
		msg.putPrivField(33, ext_tran_type);
		msg.putRoutingInfo(new RoutingInfo("FxTestNode", "PostForexSnkNode", "000001", "000001", "PostForexTotals"));
		return (Iso8583Post)driver.processAuthReqFromTranmgr(null, msg).getMsgToTranmgr().elementAt(0);
	}

	private static ForexOfferSet offers(Iso8583Post rsp) throws Exception
	{
		StructuredData sd = rsp.getStructuredData();
		return (ForexOfferSet)ObjectFactory.createObjectFromString(sd.get("ForexOfferSet"));
	}

	private static void execute(String... statements) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : statements)
			{
				stmt.execute(sql);
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
}
