package belvidor.hostdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.crypto.HsmServices;
import belvidor.core.ipc.SecurityManager;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.JdbcUtils;

/**
 * HostDBInterchange as the interchange HostDBSnk of conf/sample_hostapps.sql gets it: its connection
 * row, the ConfigurableStoredProcedure mapping of host_authorize and the host database. Needs the
 * database (stubs/db/start).
 */
class HostDBProcedureTest
{
	/**
	 * Driver of the interchange HostDBSnk, with a 10 second stored procedure timeout; the timeout
	 * test's wait window is built around it.
	 */
	private static HostDBInterchange driver;
	/**
	 * Driver of the interchange VoiceAuthSnk, with a 5 second timeout; only the PAN reference test
	 * uses it.
	 */
	private static HostDBInterchange voice_driver;

	@BeforeAll
	static void init() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_hostapps.sql");
		HsmServices.makeEncryptionKeyIfNone();
		// With sp_timeout=10, a call kept waiting on a lock is given up after about 10 s, which is
		// why the timeout test accepts 9000 to 20000 ms.
		driver = driver("HostDBSnk", "sp_timeout=10");
		voice_driver = driver("VoiceAuthSnk", "sp_timeout=5");
	}

	/** The driver as the interchange of this name and user parameters of the sample gets it. */
	private static HostDBInterchange driver(String name, String user_parameters) throws Exception
	{
		// The proxy answers getName and getUserParameter from the arguments; any other boolean
		// method returns false and any other method returns null.
		IInterchange interchange = (IInterchange)Proxy.newProxyInstance(IInterchange.class.getClassLoader(),
			new Class[] { IInterchange.class }, (proxy, method, args) ->
			{
				switch (method.getName())
				{
				case "getName": return name;
				case "getUserParameter": return user_parameters;
				default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});
		HostDBInterchange driver = new HostDBInterchange();
		// init is given the proxy, so the interchange name and user parameters it reads come from
		// the values passed in here.
		driver.init(interchange);
		return driver;
	}

	/**
	 * Amount is the 12-digit field 4 in cents, for example "000000002500" for 25.00. Fields 7 and
	 * 11 are fixed, so every request carries STAN 123456.
	 */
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
		return answer(driver, msg);
	}

	/**
	 * The TM-side caller is passed as null, and the answer is element 0 of the messages the Action
	 * sends to the TM.
	 */
	private static Iso8583Post answer(HostDBInterchange driver, Iso8583Post msg) throws Exception
	{
		Action action = driver.processMsgFromTranmgr(null, msg);
		return (Iso8583Post)action.getMsgToTranmgr().elementAt(0);
	}

	@Test
	void theVoiceAuthVariantHandsTheHostThePanReference() throws Exception
	{
		// The host account of this card is keyed by its PAN reference, not the clear PAN, so the
		// balance is read back by that reference.
		String pan_ref = new SecurityManager().getPanReference("4110001234567896");
		Iso8583Post rsp = answer(voice_driver, request("4110001234567896", "000000001500"));
		assertEquals("00", rsp.getField(39));
		// 18500 is the balance left after the 1500 debit, so the row held 20000 before.
		assertEquals("18500", HostAppsRun.query("SELECT balance FROM belvidor_hostdb.host_accounts WHERE pan = ?", pan_ref));
	}

	@Test
	void aHostProcedureKeptWaitingLongerThanSpTimeoutIsGivenUp() throws Exception
	{
		// A second, direct connection to the host database through its ODBC name, separate from
		// the one the driver uses.
		Connection host = JdbcUtils.getConnection("jdbc:odbc:belvidor_hostdb", "belvidor", "belvidor");
		try
		{
			// With autocommit off, the FOR UPDATE row lock stays held until the rollback below, so
			// the driver's procedure blocks on this account.
			host.setAutoCommit(false);
			// a host batch holds the card's account
			host.createStatement().executeQuery("SELECT balance FROM host_accounts WHERE pan = '4100009876543210' FOR UPDATE");
			long start = System.currentTimeMillis();
			Iso8583Post rsp = answer(request("4100009876543210", "000000000100"));
			long waited = System.currentTimeMillis() - start;
			// Once the procedure is given up, the request is answered with 96 rather than left
			// waiting.
			assertEquals("96", rsp.getField(39));
			assertTrue(waited >= 9000 && waited < 20000, "waited " + waited + " ms");
		}
		finally
		{
			// Rolling back releases the lock and leaves the balance unchanged for the other tests.
			host.rollback();
			host.close();
		}
	}

	@Test
	void parametersAreTakenFromTheMessageAndResultsPutIntoItAndTheHostsWorkCommitted() throws Exception
	{
		Iso8583Post rsp = answer(request("4100001234567899", "000000002500"));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		// The approval code is "H" followed by the STAN from its second digit: STAN 123456 gives
		// H23456.
		assertEquals("H23456", rsp.getField(38));
		// Field 54 starts with account type 00, amount type 01, currency 840 and sign C, as in ISO
		// 8583 additional amounts.
		assertTrue(rsp.getField(54).startsWith("0001840C"), rsp.getField(54));
		// 47500 is the balance after the 2500 debit, so the row started at 50000.
		assertEquals("47500", HostAppsRun.query("SELECT balance FROM belvidor_hostdb.host_accounts WHERE pan = ?", "4100001234567899"));
	}

	@Test
	void anErrorOfTheHostProcedureIsAnsweredAsASystemError() throws Exception
	{
		// This card has no host account; the procedure's error comes back as 96 with the response
		// type kept.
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
		// The range is one-based and inclusive: characters 3 to 12 of "000000001000" give
		// "0000001000".
		assertEquals("0000001000", new Parameter(1, AVariable.Type.STRING, "4", "3-12").getValueFromMsg(msg));
		// An INTEGER parameter parses the whole field, leading zeros dropped: "000000001000"
		// becomes 1000.
		assertEquals(Integer.valueOf(1000), new Parameter(1, AVariable.Type.INTEGER, "4", null).getValueFromMsg(msg));
		assertEquals("Tier=GOLD", new Parameter(1, AVariable.Type.STRING, "127.22.Loyalty", null).getValueFromMsg(msg));
		// A structured data element that is not there yields a NullObject, not a Java null.
		assertTrue(new Parameter(1, AVariable.Type.STRING, "127.22.Missing", null).getValueFromMsg(msg) instanceof NullObject);
	}
}
