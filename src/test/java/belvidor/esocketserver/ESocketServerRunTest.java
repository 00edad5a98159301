/*
 * Runs the certificate manager, transaction manager and eSocket server as separate processes over
 * the sample configuration, then acts as an eSocket client to check how merchants and acquirers
 * are answered. startServices loads the configuration, makes the TLS key stores and writes the
 * client certificate's details into esocketserver_merchants. It then starts the services in order
 * and waits until the plain port accepts. All tests share these processes, and stopServices ends
 * them. Each call to answer uses one connection for one message framed by a two-byte length, and
 * reduces the reply to its type and response code.
 */
package belvidor.esocketserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager, the certificate manager and the eSocket server of conf/sample_config.sql
 * and conf/sample_terminal.sql (user parameter 0), started as child processes through App; the test
 * is an eSocket client on 127.0.0.1:22702 and over TLS with a client certificate on 22703 (key
 * stores of stubs/bin/esocket-keys). Needs the database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class ESocketServerRunTest
{
	/**
	 * Holds every process start launches, so stopServices can end them and connect can notice when
	 * one has died.
	 */
	private static final List<Process> services = new ArrayList<>();

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_terminal.sql");
		// The order lookup decrypts the stored PAN under the encryption key (pki_keys).
		HsmServices.makeEncryptionKeyIfNone();
		// The key stores of the TLS clients (README): MERCHANT0000003 expects the client
		// certificate's serial number and signature; ESOCKTEST000004 another certificate's.
		Process keys = new ProcessBuilder("sh", "stubs/bin/esocket-keys").redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the script from blocking on a full pipe; the
		// text also serves as the failure message.
		String made = new String(keys.getInputStream().readAllBytes());
		assertEquals(0, keys.waitFor(), made);
		// The serial number and signature are cut from the script's output; if a pattern doesn't
		// match, replaceAll returns the whole output unchanged.
		String serial_nr = made.replaceAll("(?s).*ssl_serial_nr (\\d+).*", "$1");
		String signature = made.replaceAll("(?s).*ssl_signature (\\w+).*", "$1");
		// MERCHANT0000003 gets the certificate's serial number and signature, so its TLS client is
		// accepted.
		update("UPDATE esocketserver_merchants SET ssl_serial_nr = ?, ssl_signature = ? WHERE merchant_id = ?", serial_nr, signature, "MERCHANT0000003");
		// ESOCKTEST000004 gets the same signature but serial number 1, so its row names another
		// certificate and its TLS sign-on expects code 63.
		update("REPLACE INTO esocketserver_merchants (merchant_id, stop_messages, profile_name, ssl_serial_nr, ssl_signature) VALUES (?, 0, 'Retail', ?, ?)",
			"ESOCKTEST000004", "1", signature);
		start("CertMgr", "1", "belvidor.core.apps.certmgr.CertificateManager", "core/keystore/certmgr.ks");
		// The certificate manager's port 22303 must accept before the transaction manager and
		// eSocket server are started.
		HsmServices.waitForPort(22303);
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("eSocketServer", "2", "belvidor.core.node.PosEntityProcessor", "belvidor.esocketserver.ESocketServer");
		// The host opens the client SAP once the TM has connected to it.
		connect().close();
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	@Test
	void merchantRequestIsAnsweredThroughTheTransactionManager() throws Exception
	{
		// A 0800 with field 70 set to 301 is answered 0810 00.
		assertEquals("0810 00", answer(message(0x0800, "Merchant", "MERCHANT0000001")));
		// BIN 400001 has no route: the TM's decline comes back to the merchant.
		assertEquals("0210 92", answer(purchase(0x0200, "Merchant", "MERCHANT0000001")));
	}

	@Test
	void messageTypeOutsideTheEntityProfileIsRefused() throws Exception
	{
		// Acquirer 11111111111 (field 32) has profile Acquiring: purchases by 0200 only.
		assertEquals("0110 12", answer(purchase(0x0100, "Acquirer", "11111111111")));
	}

	@Test
	void messagesOfAStoppedMerchantAreDropped() throws Exception
	{
		// No answer comes at all, so the read times out after 5 seconds instead of the usual 40.
		assertThrows(java.net.SocketTimeoutException.class, () -> answer(purchase(0x0200, "Merchant", "MERCHANT0000002"), 5000));
	}

	@Test
	void adviceForAnOrderThatIsNotStoredIsDeclined() throws Exception
	{
		Iso8583Post advice = message(0x0220, "Merchant", "MERCHANT0000001");
		advice.putPrivField(11, "NOSUCHKEY");
		// Private field 11 names an order key that isn't stored, so the advice is answered 0230
		// with code 25.
		assertEquals("0230 25", answer(advice));
	}

	@Test
	void merchantWithItsClientCertificateIsAnsweredOverTls() throws Exception
	{
		assertEquals("0810 00", answer(message(0x0800, "Merchant", "MERCHANT0000003"), 40000, connectTls()));
	}

	@Test
	void merchantWhoseRowNamesAnotherCertificateIsRefused() throws Exception
	{
		assertEquals("0810 63", answer(message(0x0800, "Merchant", "ESOCKTEST000004"), 40000, connectTls()));
	}

	private static Iso8583Post message(int msg_type, String entity_type, String entity_id) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		Date now = new Date();
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(now));
		// The trace number is microseconds mod one million, padded to six digits: a nanoTime of
		// 5123456789000 gives 5123456789 µs, then 456789.
		msg.putField(11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		msg.putField(12, new SimpleDateFormat("HHmmss").format(now));
		msg.putField(13, new SimpleDateFormat("MMdd").format(now));
		// The client's switch key for the transaction.
		msg.putPrivField(2, msg.getField(7) + msg.getField(11));
		msg.putField(48, entity_type);
		// The entity's ID goes into 42 for Merchant, 32 for Acquirer and 100 for any other type.
		msg.putField(entity_type.equals("Merchant") ? 42 : entity_type.equals("Acquirer") ? 32 : 100, entity_id);
		if (msg_type == 0x0800)
		{
			msg.putField(70, "301");
		}
		return msg;
	}

	/** A purchase of 10.00 on a card of BIN 400001, keyed. */
	private static Iso8583Post purchase(int msg_type, String entity_type, String entity_id) throws Exception
	{
		Iso8583Post msg = message(msg_type, entity_type, entity_id);
		msg.putField(2, "4000011234567890");
		msg.putField(3, "000000");
		msg.putField(4, "000000001000");
		msg.putField(14, "3012");
		msg.putField(22, "021");
		msg.putField(25, "00");
		msg.putField(49, "840");
		msg.putField(123, "211201213344002");
		return msg;
	}

	private static String answer(Iso8583Post msg) throws Exception
	{
		return answer(msg, 40000);
	}

	private static String answer(Iso8583Post msg, int timeout) throws Exception
	{
		return answer(msg, timeout, connect());
	}

	/** Sends the message on the connection and closes it; the answer's type and response code. */
	private static String answer(Iso8583Post msg, int timeout, Socket connection) throws Exception
	{
		// The socket is closed on return and on any exception, including a read timeout.
		try (Socket s = connection)
		{
			s.setSoTimeout(timeout);
			byte[] data = msg.toMsg();
			OutputStream out = s.getOutputStream();
			// A big-endian two-byte length precedes the message, so it must fit in 16 bits; for
			// example, 300 bytes is sent as 0x01 0x2C.
			out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			// The answer's length is read the same way, as an unsigned 16-bit number, and then
			// exactly that many bytes are read.
			data = new byte[in.readUnsignedShort()];
			in.readFully(data);
			Iso8583Post rsp = new Iso8583Post();
			rsp.fromMsg(data);
			// %04x prints the type as four hex digits, so 0x0810 becomes 0810.
			return String.format("%04x %s", rsp.getMsgType(), rsp.getField(39));
		}
	}

	/** A TLS connection to the clients' SSL SAP with the client key of MERCHANT0000003's key store. */
	private static Socket connectTls() throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("core/keystore/esocket_client.p12"))
		{
			store.load(in, "belvidor".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "belvidor".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same PKCS12 store also serves as the trust store, so the server's certificate must
		// chain to something in it.
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		// Retries every half second until the TLS port accepts.
		while (true)
		{
			try
			{
				return context.getSocketFactory().createSocket("127.0.0.1", 22703);
			}
			catch (java.net.ConnectException x)
			{
				Thread.sleep(500);
			}
		}
	}

	private static void update(String sql, String... params) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				// JDBC parameters are numbered from 1.
				stmt.setString(i + 1, params[i]);
			}
			stmt.executeUpdate();
			// commitAndClose runs only on success; cleanup in finally also covers a failed prepare
			// or update.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	private static Socket connect() throws Exception
	{
		while (true)
		{
			try
			{
				return new Socket("127.0.0.1", 22702);
			}
			catch (java.net.ConnectException x)
			{
				// A refused connection while every service is alive means the server isn't
				// listening yet; a dead service fails the assertion instead of looping on.
				for (Process p : services)
				{
					assertTrue(p.isAlive(), "a service stopped; its output is in esocket-<task>.log in " + System.getProperty("java.io.tmpdir"));
				}
				Thread.sleep(500);
			}
		}
	}

	private static void start(String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand("belvidor.core.env.App");
		cmd.addAll(List.of(args));
		// The log is named after the first argument, the task name, for example
		// esocket-TranMgr.log in the temporary folder.
		File log = new File(System.getProperty("java.io.tmpdir"), "esocket-" + args[0] + ".log");
		// Output and errors share one log file, so no unread pipe can block the process.
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}
}
