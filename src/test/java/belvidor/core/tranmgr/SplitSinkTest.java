package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Iso8583Base24;
import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * The split sink TmSplit of conf/sample_tm.sql (SplitSinkInterchange with the BASE24 driver): a 0200
 * from the BASE24 network of Src routed to TmSplitSnkNode comes back into the TM from TmSplitSrcNode
 * under the switch key "0200:<key>" and goes to TmEmvNode; its approval sends the 0200 on to TmSplit's
 * own host, whose answer reaches Src. Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class SplitSinkTest
{
	private static final HsmServices services = new HsmServices();
	private static HostAppsRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_tm.sql");
		services.run("EmvHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22213");
		services.run("SplitHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22214");
		services.startTask("TmSplit", 19023, "2", "belvidor.core.node.InterchangeProcessor",
			"belvidor.core.node.SplitSinkInterchange", "belvidor.core.node.SplitSinkInterchangeDriver", "belvidor.base24.Base24Bem");
		run = new HostAppsRun("TmEmv", "belvidor.base24.Base24Bem");
		while (!HostAppsRun.query("SELECT status_condition FROM node WHERE node = 'TmSplit'").equals("0"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
		services.stopAll();
	}

	@Test
	void purchaseIsAuthorisedThroughTheTmFirstThenSentToTheSplitSinksHost() throws Exception
	{
		String split = "SELECT COUNT(*) FROM tm_trans WHERE source_node = 'TmSplitSrcNode' AND sink_node = 'TmEmvNode' "
			+ "AND source_node_key LIKE '0200:%'";
		int before = Integer.parseInt(HostAppsRun.query(split));
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4000041234567895=30121010000000000000", 1000));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals(before + 1, Integer.parseInt(HostAppsRun.query(split)));
	}
}
