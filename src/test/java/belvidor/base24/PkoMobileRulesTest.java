package belvidor.base24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.pko_mobile_nid.PkoMobileIntegrationDriver;
import belvidor.pko_mobile_wrapper.PkoMobileBase24Wrapper;
import belvidor.pko_mobile_wrapper.TokenBp;

/**
 * PKO Mobile on BASE24: the source pipeline's integration driver marks a transaction of a configured
 * BIN by its OTT code (private field 9), the sink driver sends it in a BP token of field 63, and an
 * approved reply's BP token comes back as structured data and field 44. The wrapper is a Base24Bem, whose
 * class reads base24_mac_messages: needs the database (stubs/db/start).
 */
class PkoMobileRulesTest
{
	private static Iso8583Post fromSource(String pan) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(2, pan);
		msg.putPrivField(9, "OTT0001");
		return msg;
	}

	@Test
	void ottCodeOfAConfiguredBinGoesToStructuredData() throws Exception
	{
		PkoMobileIntegrationDriver driver = new PkoMobileIntegrationDriver();
		driver.init(null, "400000,412345", null);
		Iso8583Post msg = fromSource("4000001234567899");
		driver.processMsgFromRemote(null, msg);
		assertEquals("OTT0001", msg.getStructuredData().get("PkoMobile:OTT"));

		Iso8583Post other = fromSource("5100001234567899");
		driver.processMsgFromRemote(null, other);
		assertNull(other.getStructuredData());
	}

	@Test
	void ottCodeTravelsToTheSinkInABpTokenAndBlikConditionBecomes00() throws Exception
	{
		Iso8583Post msg = fromSource("4000001234567899");
		StructuredData sd = new StructuredData();
		sd.put("PkoMobile:OTT", "OTT0001");
		sd.put("PkoMobile:Msisdn", "48600111222");
		msg.putStructuredData(sd);
		msg.putField(25, "07");
		Iso8583Base24 to_remote = new Iso8583Base24();
		new PkoMobileBase24Wrapper().constructPosTokenDataToRemoteSink(msg, to_remote);
		assertEquals("00", to_remote.getField(25));

		TokenData tokens = new TokenData();
		tokens.fromMsg(Convert.getData(to_remote.getField(63)), 0);
		TokenBp bp = new TokenBp();
		bp.fromMsg(Convert.getData(tokens.getTokenData("BP")), 0);
		assertEquals("OTT0001", bp.getField(TokenBp.Field.THIRD_PARTY_ACCT_NUM).trim());
		assertEquals("48600111222", bp.getField(TokenBp.Field.THIRD_PARTY_PHN_NUM_0).trim());
		assertEquals(TokenBp.Mode.BLIK, bp.getField(TokenBp.Field.IKO_BLIK));
	}

	@Test
	void bpTokenOfTheReplyGoesToStructuredDataAndField44() throws Exception
	{
		TokenBp bp = new TokenBp();
		bp.putField(TokenBp.Field.RECIPIENT_NUM, "PL61109010140000");
		Iso8583Post to_tm = new Iso8583Post();
		PkoMobileBase24Wrapper.processTokenBp(bp, to_tm);
		assertEquals("PL61109010140000", to_tm.getField(44));
		assertEquals("K", to_tm.getStructuredData().get("PkoMobile:AuthType"));
	}
}
