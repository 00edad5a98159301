package belvidor.core.crypto;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The HSM and crypto services of conf/sample_config.sql as child processes, as their README lines start
 * them: the HSM stand-in (remote.Hsm on 22302, loaded with the LMK below), the load balancer HsmLB
 * (clients on 22301) and the other service tasks; operator commands through Commander. Needs the
 * database (stubs/db/start).
 */
public class HsmServices
{
	/** The LMK the tests load into the HSM stand-in, so that they can form PIN blocks under its keys. */
	public static final String LMK = "0123456789ABCDEFFEDCBA98765432108967452301EFCDAB";

	private final List<Process> services = new ArrayList<>();
	private Process hsm;

	public static void loadSampleConfig() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.isBlank())
				{
					stmt.execute(sql);
				}
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Makes the encryption key with SecurityUtils, as README says, when pki_keys has none (a new
	 * database) or the key store is new (a clean clone): the services that encrypt PANs read it
	 * when their classes load, and CertMgr reads the key store when it starts.
	 */
	public static void makeEncryptionKeyIfNone() throws Exception
	{
		File key_store = new File("core/keystore/belvidor.ks");
		key_store.getParentFile().mkdirs();
		boolean new_store = !key_store.exists();
		if (new_store)
		{
			Files.copy(new File("conf/belvidor.ks").toPath(), key_store.toPath());
		}
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		java.sql.ResultSet rs = null;
		try
		{
			stmt = cn.createStatement();
			rs = stmt.executeQuery("SELECT COUNT(*) FROM pki_keys");
			rs.next();
			int keys = rs.getInt(1);
			JdbcUtils.commitAndClose(cn, stmt, rs);
			if (keys > 0 && !new_store)
			{
				return;
			}
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		new HsmServices().run("SecurityUtils", null, "belvidor.core.tranmgr.SecurityUtils", "-g").waitFor(60, TimeUnit.SECONDS);
	}

	/** Starts a main class as a child process; its output goes to hsm-<name>.log in the temp folder. */
	public Process run(String name, String input, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "hsm-" + name + ".log");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		if (input != null)
		{
			p.getOutputStream().write(input.getBytes());
		}
		p.getOutputStream().close();
		services.add(p);
		return p;
	}

	public void startHsm() throws Exception
	{
		hsm = run("Hsm", null, "remote.Hsm", "22302", LMK);
		waitForPort(22302);
	}

	public void stopHsm() throws Exception
	{
		stop(hsm);
	}

	/** Starts a service task through App, and waits for its command port to listen. */
	public void startTask(String task, int command_port, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of("belvidor.core.env.App", task));
		cmd.addAll(List.of(args));
		run(task, null, cmd.toArray(new String[0]));
		waitForPort(command_port);
	}

	/** The answer Commander prints for an operator command to a task. */
	public String command(String task, String command) throws Exception
	{
		Process p = run("Commander", null, "belvidor.commander.Commander", task, command, "10");
		p.waitFor(30, TimeUnit.SECONDS);
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-Commander.log").toPath());
		int at = out.indexOf("Response received: ");
		return at < 0 ? out : out.substring(at + "Response received: ".length()).trim();
	}

	public void stopAll() throws Exception
	{
		for (Process p : services)
		{
			stop(p);
		}
	}

	private static void stop(Process p) throws Exception
	{
		if (p != null)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	public static void waitForPort(int port) throws Exception
	{
		for (int i = 0; i < 120; i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(500);
			}
		}
		throw new IllegalStateException("nothing listens on " + port);
	}

	/** Sends one message with a 2-byte length in front on a TCP connection and reads the answer. */
	public static String tcp(int port, String msg) throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", port))
		{
			s.setSoTimeout(20000);
			OutputStream out = s.getOutputStream();
			out.write(new byte[] { (byte) (msg.length() >> 8), (byte) msg.length() });
			out.write(msg.getBytes("ISO-8859-1"));
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] rsp = new byte[in.readUnsignedShort()];
			in.readFully(rsp);
			return new String(rsp, "ISO-8859-1");
		}
	}

	/** 3DES ECB with a double or triple length key. */
	public static byte[] des(boolean encrypt, byte[] key, byte[] data) throws Exception
	{
		byte[] k24 = new byte[24];
		System.arraycopy(key, 0, k24, 0, key.length);
		if (key.length == 16)
		{
			System.arraycopy(key, 0, k24, 16, 8);
		}
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
		return c.doFinal(data);
	}
}
