package belvidor.hostdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;

/**
 * HostDBInterchange as the interchange HostDBSnk of conf/sample_hostapps.sql gets it: its connection
 * row, the ConfigurableStoredProcedure mapping of host_authorize and the host database. Needs the
 * database (stubs/db/start).
 */
class HostDBProcedureTest
{
	private static HostDBInterchange driver;

	@BeforeAll
	static void init() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_hostapps.sql");
		IInterchange interchange = (IInterchange)Proxy.newProxyInstance(IInterchange.class.getClassLoader(),
			new Class[] { IInterchange.class }, (proxy, method, args) ->
			{
				switch (method.getName())
				{
				case "getName": return "HostDBSnk";
				case "getUserParameter": return "sp_timeout=10";
				default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});
		driver = new HostDBInterchange();
		driver.init(interchange);
	}

	private static Iso8583Post request(String pan, String amount) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(2, pan);
		msg.putField(3, "000000");
		msg.putField(4, amount);
		msg.putField(7, "1231235959");
		msg.putField(11, "123456");
		msg.putField(49, "840");
		return msg;
	}

	private static Iso8583Post answer(Iso8583Post msg) throws Exception
	{
		Action action = driver.processMsgFromTranmgr(null, msg);
		return (Iso8583Post)action.getMsgToTranmgr().elementAt(0);
	}

	@Test
	void parametersAreTakenFromTheMessageAndResultsPutIntoItAndTheHostsWorkCommitted() throws Exception
	{
		Iso8583Post rsp = answer(request("4100001234567899", "000000002500"));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("H23456", rsp.getField(38));
		assertTrue(rsp.getField(54).startsWith("0001840C"), rsp.getField(54));
		assertEquals("47500", HostAppsRun.query("SELECT balance FROM belvidor_hostdb.host_accounts WHERE pan = ?", "4100001234567899"));
	}

	@Test
	void anErrorOfTheHostProcedureIsAnsweredAsASystemError() throws Exception
	{
		Iso8583Post rsp = answer(request("4100000000000018", "000000001000"));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("96", rsp.getField(39));
	}

	@Test
	void aParameterTakesASubstringOrAStructuredDataElement() throws Exception
	{
		Iso8583Post msg = request("4100001234567899", "000000001000");
		StructuredData sd = new StructuredData();
		sd.put("Loyalty", "Tier=GOLD");
		msg.putStructuredData(sd);
		assertEquals("0000001000", new Parameter(1, AVariable.Type.STRING, "4", "3-12").getValueFromMsg(msg));
		assertEquals(Integer.valueOf(1000), new Parameter(1, AVariable.Type.INTEGER, "4", null).getValueFromMsg(msg));
		assertEquals("Tier=GOLD", new Parameter(1, AVariable.Type.STRING, "127.22.Loyalty", null).getValueFromMsg(msg));
		assertTrue(new Parameter(1, AVariable.Type.STRING, "127.22.Missing", null).getValueFromMsg(msg) instanceof NullObject);
	}
}
