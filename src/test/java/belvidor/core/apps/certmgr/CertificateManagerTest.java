/*
 * Tests against live child processes: a key is generated through the SecurityUtils menu, its
 * number is taken from that run's log, and the CertMgr task is started and awaited on its port
 * before any test runs. A request reaches the task as a row inserted into pki_requests, and its
 * generated number is then sent in a PROCESS command over TCP, so each test needs both the
 * database and the running task. key_nr, set once in start, is the prefix both encryption tests
 * expect on an encrypted value.
 */
package belvidor.core.apps.certmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;

/**
 * A key generated with SecurityUtils (its menu driven from standard input) is the current key the
 * sample CertMgr task encrypts and decrypts with for the requests it serves on 22303, and the key a
 * service's SecurityManager fetches from it through the key exchange there.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class CertificateManagerTest
{
	/**
	 * Shared by start and stop, so every process started here is stopped by stopAll after the last
	 * test.
	 */
	private static final HsmServices services = new HsmServices();
	/**
	 * Two uppercase hex digits, so a generated key number 10 becomes "0A"; encrypted values are
	 * expected to begin with it followed by "H".
	 */
	private static String key_nr;

	@BeforeAll
	static void start() throws Exception
	{
		HsmServices.loadSampleConfig();
		File key_store = new File("core/keystore/belvidor.ks");
		// The keystore is copied in only when it is missing, so an existing one is left untouched.
		if (!key_store.exists())
		{
			key_store.getParentFile().mkdirs();
			Files.copy(new File("conf/belvidor.ks").toPath(), key_store.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The two menu choices are fed to the process as standard input, one per line.
		Process utils = services.run("SecurityUtils", "1\n5\n", "belvidor.core.tranmgr.SecurityUtils");
		assertTrue(utils.waitFor(60, TimeUnit.SECONDS));
		// The process's output is read back from hsm-SecurityUtils.log in the temporary directory
		// once it has exited.
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-SecurityUtils.log").toPath());
		Matcher m = Pattern.compile("Key number (\\d+) was generated and set as the current key").matcher(out);
		assertTrue(m.find(), out);
		// The log gives the number in decimal, so "12" becomes "0C" here to match the encrypted
		// form.
		key_nr = String.format("%02X", Integer.parseInt(m.group(1)));
		services.startTask("CertMgr", 19011, "1", "belvidor.core.apps.certmgr.CertificateManager", "core/keystore/certmgr.ks");
		// Blocks until CertMgr accepts connections, so no test sends a request before the task is
		// listening.
		HsmServices.waitForPort(22303);
	}

	@AfterAll
	static void stop() throws Exception
	{
		services.stopAll();
	}

	@Test
	void requestsAreEncryptedAndDecryptedWithTheKeySecurityUtilsMade() throws Exception
	{
		String encrypted = HsmServices.tcp(22303, "PROCESS " + request("127.0.0.1", "ENCRYPT 0123456789ABCDEF"));
		assertTrue(encrypted.startsWith(key_nr + "H"), encrypted);

		assertEquals("0123456789ABCDEF", HsmServices.tcp(22303, "PROCESS " + request("127.0.0.1", "DECRYPT " + encrypted)));
	}

	@Test
	void aServiceFetchesTheCurrentKeyThroughTheKeyExchange() throws Exception
	{
		belvidor.core.ipc.SecurityManager security_manager = new belvidor.core.ipc.SecurityManager();
		assertEquals(key_nr, String.format("%02X", security_manager.getCurrentKeyNumber()));

		String encrypted = security_manager.encrypt("4000001234567899".getBytes(), 16);
		assertTrue(encrypted.startsWith(key_nr + "H"), encrypted);
		assertEquals("4000001234567899", new String(security_manager.decrypt(encrypted)));
	}

	@Test
	void aRequestFromAnotherAddressIsNotServed() throws Exception
	{
		assertEquals("UNABLE TO PROCESS COMMAND", HsmServices.tcp(22303, "PROCESS " + request("10.1.2.3", "ENCRYPT 00")));
		// After refusing the request, the task still answers a command on its command port.
		assertEquals("OK", services.command("CertMgr", "RESYNC"));
	}

	/** Files a request as the user interface does, and gives its number. */
	private static int request(String address, String request) throws Exception
	{
		// The row is committed before the number is returned, so the task can read it when the
		// PROCESS command arrives; the finally block releases the connection, statement and result
		// set on any path.
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement("INSERT INTO pki_requests (address, user_name, request) VALUES (?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, address);
			stmt.setString(2, "test");
			stmt.setString(3, request);
			stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			rs.next();
			int id = rs.getInt(1);
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return id;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
