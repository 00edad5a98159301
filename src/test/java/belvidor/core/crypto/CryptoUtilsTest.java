/*
 * Drives the key tools as child processes and checks what they log and what they leave in the
 * database. Each tool gets a scripted series of menu answers on standard input. One shared
 * HsmServices instance starts the HSM and the HsmLB task once for the class, and stops every
 * process it started at the end. Each test calls run, which waits for the tool to exit with code 0
 * and returns its log. Tests pass key rows to one another by key name, and read them back with SQL
 * through HostAppsRun.
 */
package belvidor.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The key tools through their main, their menus driven from standard input, against HsmLB and the HSM
 * stand-in: CryptoUtils makes a ZMK and a single-length TAK under it and MACs a message; HsmUtils
 * (the legacy keys, over UDP) MACs the same message under the same key; the keys translated to a new
 * KSK (21) are switched over (22) and restored (23).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class CryptoUtilsTest
{
	/**
	 * A single instance for the class, so that stopAll in stop reaches the HSM, the load balancer
	 * and every tool process started by run.
	 */
	private static final HsmServices services = new HsmServices();

	@BeforeAll
	static void start() throws Exception
	{
		// Loaded before any service process starts, ahead of the HSM and HsmLB below.
		HsmServices.loadSampleConfig();
		services.startHsm();
		services.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		// A listening port alone does not mean HsmLB answers properly. So the same request is sent
		// once a second until the reply starts with the expected prefix. The class timeout of 150
		// seconds bounds this loop.
		HsmServices.waitForPort(22301);
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		services.stopAll();
	}

	@Test
	void aKeyMadeWithCryptoUtilsMacsTheSameThroughTheLegacyKeys() throws Exception
	{
		// Each line of the input answers one prompt of the menu; the returned text is the tool's
		// whole log after it has exited.
		String out = run("CryptoUtils", "4\nCU_TAK\n4\nCU_ZMK\n"
			+ "1\nCU_ZMK\n\n0\n2\n0\n2\n2\n0\n5\nCU_ZMK\n"
			+ "1\nCU_TAK\nCU_ZMK\n1\n1\n0\n2\n2\n5\nCU_TAK\n"
			+ "10\nCU_TAK\nHELLO WORLD\n10\nCU_NONE\nabc\n0\n");
		// The MAC printed by CryptoUtils is taken as eight hex digits, to compare with the legacy
		// tool's output below.
		Matcher mac = Pattern.compile("MAC: ([0-9A-F]{8})").matcher(out);
		assertTrue(mac.find(), out);
		// The entry under CU_NONE must be reported as XKeyUnknown while the tool still exits with
		// code 0, as run asserts.
		assertTrue(out.contains("Belvidor exception: [belvidor.core.crypto.XKeyUnknown]"), out);

		// The legacy tool gets the message in lower case and must still print the same eight
		// digits after mac.
		String legacy = run("HsmUtils", "1\n6\nCU_TAK\nhello world\n0\n0\n");
		assertTrue(legacy.contains("mac: " + mac.group(1)), legacy);
	}

	@Test
	void keyToolsEndWhenTheirInputEnds() throws Exception
	{
		// Input that stops partway must still let each tool exit with code 0 within run's 60
		// second wait.
		run("HsmUtils", "1\n");
		run("CryptoUtils", "4\n");
	}

	@Test
	void translatedKeysAreSwitchedOverAndTheOriginalsRestored() throws Exception
	{
		run("CryptoUtils", "4\nCU_KEK\n1\nCU_KEK\n\n0\n2\n0\n0\n2\n0\n5\nCU_KEK\n0\n");
		String key = "SELECT val_under_ksk FROM crypto_dea1_keys WHERE name = ?";
		// The value under the KSK is recorded before translation, to compare after each later
		// step.
		String value = HostAppsRun.query(key, "CU_KEK");
		String out = run("CryptoUtils", "21\nproceed\n0\n");
		assertTrue(out.contains("DES Key Translation Report"), out);
		// After translation, the new value in the translation store equals the value recorded just
		// before.
		assertEquals(value, HostAppsRun.query("SELECT new_val_under_ksk FROM crypto_dea1_keys_translation_store WHERE name = ?", "CU_KEK"));

		// A key generated again after the translation has another value, until the switch-over.
		assertTrue(run("CryptoUtils", "5\nCU_KEK\n22\nyes\n0\n").contains("The operation was NOT carried out."));
		// Regenerating the key changes val_under_ksk. Answering yes rather than proceed leaves the
		// switch-over undone.
		assertNotEquals(value, HostAppsRun.query(key, "CU_KEK"));
		// The switch-over puts the recorded value back in val_under_ksk.
		assertTrue(run("CryptoUtils", "22\nproceed\n0\n").contains("Switching over keys... done."));
		assertEquals(value, HostAppsRun.query(key, "CU_KEK"));
		// Regenerating and then restoring leaves val_under_ksk at the recorded value once more.
		assertTrue(run("CryptoUtils", "5\nCU_KEK\n23\nproceed\n0\n").contains("Restoring original keys... done."));
		assertEquals(value, HostAppsRun.query(key, "CU_KEK"));
	}

	@Test
	void aKeyThatCannotBeLoadedIsReportedAsAFailure() throws Exception
	{
		run("CryptoUtils", "4\nCU_KVP\n1\nCU_KVP\n\n0\n2\n0\n0\n2\n0\n5\nCU_KVP\n0\n");
		// A KVP with no PIN verification scheme cannot be loaded.
		Connection cn = JdbcUtils.getConnection();
		// Committed before the tool runs, since the tool reads the row in its own process.
		PreparedStatement stmt = cn.prepareStatement("UPDATE crypto_dea1_keys SET type = 3, key_type_specific_info = 0 WHERE name = ?");
		stmt.setString(1, "CU_KVP");
		stmt.executeUpdate();
		JdbcUtils.commitAndClose(cn, stmt);
		// Relative path, so the log is looked for in the working directory of the test.
		File failed = new File("failed_keys.log");
		try
		{
			// The translation still ends with its report, and the key it could not load is named
			// in the log file.
			assertTrue(run("CryptoUtils", "21\nproceed\n0\n").contains("DES Key Translation Report"));
			assertTrue(Files.readString(failed.toPath()).contains("Key Name: CU_KVP"));
		}
		finally
		{
			// Runs even when an assertion fails, so no log file or CU_KVP row is left for later
			// translation runs.
			failed.delete();
			HostAppsRun.query("DELETE FROM crypto_dea1_keys WHERE name = ? RETURNING name", "CU_KVP");
		}
	}

	@Test
	void racalDea1KeysSelfTestRunsToItsEnd() throws Exception
	{
		run("CryptoUtils", "4\nRT_KEY_REGISTER\n4\nRT_KEY_REGISTER2\n4\nRT_TPK\n4\nRT_KWA\n4\nR_KWP3\n4\nRT_ZMK\n"
			+ "1\nRT_ZMK\n\n0\n2\n0\n2\n2\n0\n5\nRT_ZMK\n1\nRT_KEY_REGISTER\nRT_ZMK\n2\n1\n0\n2\n1\n1\n5\nRT_KEY_REGISTER\n"
			+ "1\nRT_KEY_REGISTER2\nRT_ZMK\n2\n1\n0\n2\n1\n1\n5\nRT_KEY_REGISTER2\n1\nRT_TPK\nRT_ZMK\n2\n1\n0\n2\n1\n1\n5\nRT_TPK\n"
			+ "1\nRT_KWA\nRT_ZMK\n1\n1\n0\n2\n1\n1\nR_KWP3\nRT_ZMK\n2\n1\n0\n2\n1\n2\n5\nR_KWP3\n0\n");
		// The register key's value under its parent is read from the table and fed back as the
		// input of a later CryptoUtils menu step for RT_KWA.
		String register = HostAppsRun.query("SELECT val_under_parent FROM crypto_dea1_keys WHERE name = ?", "RT_KEY_REGISTER");
		run("CryptoUtils", "7\nRT_KWA\n" + register + "\n\n0\n");
		// RacalDea1Key gets no input; its log must show both MAC residues and the generated MAC.
		String out = run("RacalDea1Key", null);
		assertTrue(Pattern.compile("mac residue: [0-9A-F]{8}\\s+response msg mac residue: [0-9A-F]{8}\\s+generated mac: +[0-9A-F]{8}")
			.matcher(out).find(), out);
	}

	private static String run(String tool, String input) throws Exception
	{
		// The main class is the tool name under belvidor.core.crypto. Output and errors go to
		// hsm-<tool>.log in the temp folder, and each run of the same tool overwrites the previous
		// log.
		Process p = services.run(tool, input, "belvidor.core.crypto." + tool);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-" + tool + ".log").toPath());
	}
}
