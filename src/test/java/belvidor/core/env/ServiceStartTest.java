/*
 * Starts one ServiceApp in the test JVM for the whole class and runs three ordered tests against
 * it. The first checks that the processor count in the arguments gives that many live threads. The
 * second checks that an operator command sent over TCP to a Command listener reaches EchoProcessor
 * and its reply comes back. The third checks that BelvidorApp prints its usage line for a count
 * that is not a number.
 */
package belvidor.core.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSap;
import belvidor.core.util.CommandUtils;
import belvidor.core.util.Queue;

/**
 * The order keeps the checks on the started app ahead of the call to BelvidorApp.main.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServiceStartTest
{
	private static final String TASK = "START_TEST";

	public static class EchoProcessor extends AppProcessor
	{
		protected void initialize()
		{
		}

		protected int getAppState()
		{
			return App.State.OK;
		}

		protected void processCommand(String cmd, String[] parm, IEndpoint ep)
		{
			// The reply must be exactly TRACE ON, so for that request the command and its
			// parameters join with no trailing space.
			ep.send(cmd + " " + String.join(" ", parm));
		}
	}

	static class TestApp extends ServiceApp
	{
		protected void processStart()
		{
		}

		protected void processStop()
		{
		}
	}

	private static TestApp app;

	@BeforeAll
	static void startApp() throws Exception
	{
		app = new TestApp();
		// Task name, processor count 3, the processor class and one extra argument, which
		// getArg(2) must return.
		app.initialize(new String[] { TASK, "3", EchoProcessor.class.getName(), "extra" });
		app.handleStart();
	}

	@Test
	@Order(1)
	void startsTheNamedNumberOfProcessorThreads()
	{
		assertEquals(3, app.processor.length);
		for (AppProcessor processor : app.processor)
		{
			assertTrue(processor.isAlive());
		}
		assertEquals(3, app.processor[0].getThreadCount());
		assertEquals("extra", App.getArg(2));
	}

	@Test
	@Order(2)
	void aCommandRequestReachesProcessCommandAndTheReplyComesBack() throws Exception
	{
		int port;
		// Binding port 0 finds a free port; the probe closes at once so Command can listen there.
		try (ServerSocket probe = new ServerSocket(0))
		{
			port = probe.getLocalPort();
		}
		new Command("127.0.0.1", port, app.getQueue(), 3).start();
		// The request text sent over TCP below is what addCommandToDB returns for this task.
		String request = CommandUtils.addCommandToDB(TASK, "TRACE ON");

		String reply = assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
		{
			// Command listens from its own thread, so connecting is retried every 100 ms. The
			// preemptive 20 second timeout ends the loop if nothing ever listens.
			while (true)
			{
				try (Socket listening = new Socket("127.0.0.1", port))
				{
					break;
				}
				catch (IOException x)
				{
					Thread.sleep(100);
				}
			}
			Queue replies = new Queue();
			TcpClientSap sap = new TcpClientSap("Operator", replies, null);
			sap.start();
			IClientEndpoint ep = sap.getEndpoint("127.0.0.1", port);
			ep.connect();
			// The first queue event must be the connect; the next one carries the reply data.
			assertTrue(replies.next() instanceof Sap.ConnectEvent);
			ep.send(request);
			return new String(((Sap.DataEvent)replies.next()).data);
		});
		assertEquals("TRACE ON", reply);
	}

	@Test
	@Order(3)
	void badArgumentsGiveTheUsageError()
	{
		// Only System.out is captured, where the usage line is expected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			// many is not a number of processors, which must give the usage text.
			BelvidorApp.main(new String[] { TASK, "many", EchoProcessor.class.getName() });
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("BelvidorApp <app name> <nr of processors> <Processor sub-class name>"));
	}
}
