package belvidor.amexcas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import belvidor.hostdb.HostAppsRun;

/**
 * Runs of the Amex, Diners and LUKAS sink drivers behind the sample transaction manager: loads
 * conf/sample_config.sql and the driver's sample file, starts TranMgr, IchgSource (the BASE24 source
 * Src), the sink task and remote.Host as the driver's host, all as child processes (output in
 * <task>-<name>.log in the temporary folder), and waits until the host has exchanged a sign-on or
 * echo (1814). Needs the database (stubs/db/start).
 */
public class SinkDriverRun
{
	private final String task;
	private final List<Process> services = new ArrayList<>();

	/** The sink task with its driver class; host: the arguments of remote.Host (wire, connect|listen, address ...). */
	public SinkDriverRun(String sample, String task, String driver, String... host) throws Exception
	{
		this.task = task;
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load(sample);
		List<String> host_args = new ArrayList<>(List.of("remote.Host"));
		host_args.addAll(List.of(host));
		try
		{
			start("Host", host_args.toArray(new String[0]));
			start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
			start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
			start(task, "belvidor.core.env.App", task, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", driver);
			while (!log("Host").contains("Type [1814]"))
			{
				for (Process p : services)
				{
					assertTrue(p.isAlive(), "a service stopped; its output is in " + task + "-<name>.log in " + System.getProperty("java.io.tmpdir"));
				}
				Thread.sleep(500);
			}
		}
		catch (Throwable e)
		{
			stop();
			throw e;
		}
	}

	/** Starts a program (main class and arguments) as a child process, its output in <task>-<name>.log. */
	public Process start(String name, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
			.redirectOutput(new File(System.getProperty("java.io.tmpdir"), task + "-" + name + ".log")).start();
		services.add(p);
		return p;
	}

	/** What the program started under that name has printed so far. */
	public String log(String name) throws Exception
	{
		return Files.readString(new File(System.getProperty("java.io.tmpdir"), task + "-" + name + ".log").toPath());
	}

	/**
	 * Sends requests (type, PAN, amount ...) from the BASE24 network into Src with remote.Host and
	 * returns the response codes of the answers it got (field 39), the sign-on's first.
	 */
	public List<String> send(String... requests) throws Exception
	{
		List<String> args = new ArrayList<>(List.of("remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS", "send"));
		args.addAll(List.of(requests));
		Process src = start("Src", args.toArray(new String[0]));
		assertTrue(src.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		List<String> codes = new ArrayList<>();
		boolean response = false;
		for (String line : log("Src").split("\n"))
		{
			if (line.matches("[A-Z][a-z]+:.*"))
			{
				response = line.startsWith("Response:");
			}
			if (response && line.contains("] 039 ["))
			{
				codes.add(line.substring(line.indexOf("039 [") + 5, line.indexOf("039 [") + 7));
			}
		}
		return codes;
	}

	/** Starts the terminal host AmexTerm of conf/sample_amex.sql (loaded before), LPostTerm terminals on 22631. */
	public void startAmexTerm() throws Exception
	{
		start("AmexTerm", "-Dnode.interface=AmexTerm", "belvidor.core.env.App", "AmexTerm", "2", "belvidor.core.node.PosEntityProcessor",
			"belvidor.lpostterm.LPostTermWrapper");
	}

	/**
	 * Sends a chip 0100 of 100.00 (POS entry mode 051, card sequence 001, the ICC data in packing 1) from
	 * terminal 10000001 of AmexTerm with remote.Terminal, until the terminal host is up and the TM
	 * connected to it, and returns what the terminal printed; fields: more fields (nr=value).
	 */
	public String sendChipRequest(String track2, String... fields) throws Exception
	{
		String icc = "580000010123456709ABCDEF40410302123456781406010A03A00000E0F8C822000000000012345678"
			+ "0000000100000000000000000840084026121500100000000000";
		List<String> args = new ArrayList<>(List.of("remote.Terminal", "LPostTerm:1", "127.0.0.1:22631", "0100",
			"41=10000001", "35=" + track2, "4=000000010000", "22=051", "23=001", "55=" + icc));
		args.addAll(List.of(fields));
		String answer = "";
		while (!answer.contains("Answer:") || answer.contains("039 [91]"))
		{
			Thread.sleep(2000);
			Process terminal = start("Terminal", args.toArray(new String[0]));
			assertTrue(terminal.waitFor(60, TimeUnit.SECONDS), "remote.Terminal got its answer");
			answer = log("Terminal");
		}
		return answer;
	}

	public void stop() throws Exception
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
}
