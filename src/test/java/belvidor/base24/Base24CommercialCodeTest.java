/*
 * Starts the sample transaction manager, source and sink tasks through HsmServices, plus
 * remote.Host as Snk's host. It waits until the node table shows Snk with status_condition 0. Then
 * one POS 0200 goes through, and the test looks for the host's P6 description in Src's trace
 * files. Snk's user parameters are written before the tasks start, and are written back to the
 * sample values only after every task has stopped.
 */
package belvidor.base24;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The nodes of conf/sample_config.sql with Snk on Base24BicIsoWrapES (commercial code data on), its
 * BASE24 host (remote.Host) answering with a commercial code description in a P6 token, and remote.Host
 * as the BASE24 network of Src sending a POS 0200, all as child processes: the description reaches Src
 * in private field 9 of the TM's 0210, as Src's trace shows (scribes of conf/sample_events.sql). Needs the
 * database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class Base24CommercialCodeTest
{
	/**
	 * The Snk user parameters that are written back after the run.
	 */
	private static final String SAMPLE_PARAMETERS = "0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0";
	/**
	 * A suffix from the clock (0 to 99999) changes the description from run to run, so a trace
	 * left over from an earlier run cannot satisfy the search.
	 */
	private static final String DESCRIPTION = "OFFICE SUPPLIES " + System.currentTimeMillis() % 100000;

	private static final HsmServices services = new HsmServices();

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_events.sql");
		// Snk gets three more values than SAMPLE_PARAMETERS. They are stored before IchgSink
		// starts.
		putSnkParameters("0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 00000000000 0 1 1");
		services.startTask("TranMgr", 19001, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		services.startTask("IchgSource", 19002, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		services.startTask("IchgSink", 19003, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24BicIsoWrapES");
		// SnkHost connects to Snk's port and puts this description into a P6 token of its answers.
		services.run("SnkHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22202", "p6=" + DESCRIPTION);
		// This loop has no bound of its own; only the class timeout of 180 s ends it if Snk never
		// shows status_condition 0.
		while (!HostAppsRun.query("SELECT COUNT(*) FROM node WHERE node = 'Snk' AND status_condition = 0").equals("1"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		// The tasks are stopped before the parameters are restored.
		services.stopAll();
		putSnkParameters(SAMPLE_PARAMETERS);
	}

	@Test
	void descriptionOfTheHostsP6TokenReachesTheSource() throws Exception
	{
		// Tracing is turned on before the 0200 is sent. The trace files of Src, under
		// trace/IchgSource/Src, are what the test searches at the end.
		services.command("IchgSource", "TRACE Src ON");
		Process p = services.run("SrcHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS",
			"send", "0200", "4000001234567899", "2500");
		assertTrue(p.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answer");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-SrcHost.log").toPath());
		// Only the text after the last Type [0210] is checked, so an earlier answer in the log
		// cannot pass the assertion.
		assertTrue(out.substring(out.lastIndexOf("Type [0210]")).contains("039 [00]"), out);
		// Private field 9 shows in the trace as 127.009, with the description left-justified and
		// padded with spaces to 32 characters. For example, "OFFICE SUPPLIES 4217" (20 characters)
		// gets 12 spaces.
		String expected = "127.009 [" + String.format("%-32s", DESCRIPTION) + "]";
		String trace = "";
		// The trace can be written after the answer arrives. So every file is read again up to 20
		// times, 500 ms apart (about 10 s).
		for (int i = 0; i < 20 && !trace.contains(expected); i++)
		{
			Thread.sleep(500);
			trace = "";
			for (File f : new File("trace/IchgSource/Src").listFiles())
			{
				trace += Files.readString(f.toPath());
			}
		}
		assertTrue(trace.contains(expected), "Src's trace holds the description");
	}

	/**
	 * Updates user_parameters of node Snk on its own connection and commits. The finally block
	 * runs cleanup even when the update throws.
	 */
	private static void putSnkParameters(String parameters) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement("UPDATE node SET user_parameters = ? WHERE node = 'Snk'");
			stmt.setString(1, parameters);
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
}
