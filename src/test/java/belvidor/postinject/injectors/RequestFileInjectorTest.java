/*
 * Drives the file injectors directly with no PostInject node running. Each test writes a request
 * file of header, lines and trailer into a JUnit temporary folder, then calls init with the
 * request path, the response path and a quoted suffix pattern. load reads the file through the
 * injector's open, validate, next-record and close calls, and the tests check the messages read
 * and which files exist afterwards: accepted requests and written responses are renamed with the
 * suffix, rejected requests also get .ERR. A header date that was already processed is rejected,
 * so each test builds a new date from the clock.
 */
package belvidor.postinject.injectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.message.bitmap.Iso8583Post;

/**
 * The request and response files of the bitmap ("B") and TLV ("T") injectors, read and written as
 * PostInject's DatabasePopulator and DatabaseReporter drive them. Needs the database
 * (stubs/db/start): the file information procedures of 85_postinject.sql.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class RequestFileInjectorTest
{
	@TempDir
	File dir;

	/**
	 * Serializes a 0200 with the given amount and switch key in the format given.
	 */
	private static String line(IPostInjectStringMessage format, String amount, String switch_key) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(3, "010000");
		msg.putField(4, amount);
		msg.putField(35, "4200001234567897=30121010000000000000");
		msg.putPrivField(2, switch_key);
		return format.toMsg(msg);
	}

	/**
	 * The header comes first, then the lines; an existing file of that name is overwritten.
	 */
	private File request(String name, String header, String... lines) throws Exception
	{
		File file = new File(dir, name);
		List<String> all = new ArrayList<>(List.of(header));
		all.addAll(List.of(lines));
		Files.write(file.toPath(), all);
		return file;
	}

	/** Reads the request file as DatabasePopulator.loadData does and returns the messages. */
	private static List<Iso8583Post> load(PostMessageInjector injector)
	{
		List<Iso8583Post> msgs = new ArrayList<>();
		assertTrue(injector.openDataSource());
		// A rejected file yields no messages, but closeDataSource still runs and renames it.
		if (injector.validateDataSource())
		{
			while (injector.hasMoreRecords())
			{
				msgs.add(injector.getNextMsg());
			}
		}
		injector.closeDataSource();
		return msgs;
	}

	private String[] remaining()
	{
		return dir.list();
	}

	@Test
	void bitmapAndTlvRequestsAreReadPastAMalformedLineAndAnsweredInAResponseFile() throws Exception
	{
		// Keys and the 12-digit header date come from the clock so a rerun is not taken as a file
		// already processed.
		String stamp = Long.toString(System.nanoTime() % 1000000000000L);
		String date = String.format("%012d", System.currentTimeMillis() % 1000000000000L);
		// Each row gives the injector, its message format, the header's format letter and a line
		// that format cannot parse.
		Object[][] formats = { { new BitmapMessageInjector(), new BitmapMessage(), "B", "0200NOT-A-BITMAP" },
			{ new TlvMessageInjector(), new TlvMessage(), "T", "0200|F0040012TEN DOLLARS!" } };
		for (Object[] format : formats)
		{
			PostMessageInjector injector = (PostMessageInjector)format[0];
			IPostInjectStringMessage message = (IPostInjectStringMessage)format[1];
			File req = request(format[2] + "_request.txt", "REQUEST HEADER|" + date + "|" + format[2],
				line(message, "000000001000", "K1" + stamp), (String)format[3], line(message, "000000002000", "K2" + stamp),
				"TRAILER|0000000002");
			File rsp = new File(dir, format[2] + "_response.txt");
			// The third parameter is a date pattern with a quoted literal, so B_request.txt
			// becomes B_request_x followed by today's yyMMdd and .txt.
			injector.init(req.getPath() + " " + rsp.getPath() + " 'x'yyMMdd", "InjTest");

			List<Iso8583Post> msgs = load(injector);
			// Three body lines give two messages: the malformed one is skipped and reading goes on
			// after it.
			assertEquals(2, msgs.size());
			assertEquals("000000001000", msgs.get(0).getField(4));
			assertEquals("K2" + stamp, msgs.get(1).getPrivField(2));
			// Loading renames the request file.
			assertFalse(req.exists());

			Iso8583Post rsp_msg = msgs.get(0);
			rsp_msg.putMsgType(0x0210);
			rsp_msg.putField(39, "00");
			// The first request is answered as transmission 7; closing writes the response file
			// and renames it.
			assertTrue(injector.openRspDataSource(7));
			injector.getNextRsp(rsp_msg);
			injector.closeRspDataSource();
			assertFalse(rsp.exists());
		}
		String today = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date());
		for (String f : new String[] { "B", "T" })
		{
			assertTrue(new File(dir, f + "_request_x" + today + ".txt").exists(), String.join(",", remaining()));
			List<String> rsp = Files.readAllLines(new File(dir, f + "_response_x" + today + ".txt").toPath());
			// Header, the single answer and a trailer counting one.
			assertEquals(3, rsp.size());
			assertTrue(rsp.get(0).startsWith("RESPONSE HEADER|") && rsp.get(0).endsWith("|" + f), rsp.get(0));
			Iso8583Post answered = (f.equals("B") ? new BitmapMessage() : (IPostInjectStringMessage)new TlvMessage()).fromMsg(rsp.get(1));
			assertEquals(0x0210, answered.getMsgType());
			assertEquals("00", answered.getField(39));
			assertEquals("TRAILER|0000000001", rsp.get(2));
		}
	}

	@Test
	void anInjectorGivenOnlyItsRequestPathOpensNoResponseFile() throws Exception
	{
		TlvMessageInjector injector = new TlvMessageInjector();
		// With only a request path no response file opens and nothing is created in the folder.
		injector.init(new File(dir, "only_request.txt").getPath(), "InjTest");
		assertFalse(injector.openRspDataSource(8));
		assertEquals(0, remaining().length);
	}

	@Test
	void aFileAlreadyProcessedOrOfAnotherFormatIsRejectedAndMarkedErr() throws Exception
	{
		String date = String.format("%012d", System.nanoTime() % 1000000000000L);
		String body = line(new TlvMessage(), "000000001000", "K3");
		TlvMessageInjector injector = new TlvMessageInjector();
		File req = request("again.txt", "REQUEST HEADER|" + date + "|T", body, "TRAILER|0000000001");
		injector.init(req.getPath() + " " + new File(dir, "again_rsp.txt").getPath() + " 'a'", "InjTest");
		assertEquals(1, load(injector).size());

		// The same header date again: the file is refused, nothing is read and it is renamed with
		// .ERR added.
		request("again.txt", "REQUEST HEADER|" + date + "|T", body, "TRAILER|0000000001");
		injector.init(req.getPath() + " " + new File(dir, "again_rsp.txt").getPath() + " 'b'", "InjTest");
		assertEquals(0, load(injector).size());
		assertTrue(new File(dir, "again_a.txt").exists(), String.join(",", remaining()));
		assertTrue(new File(dir, "again_b.txt.ERR").exists(), String.join(",", remaining()));

		// A bitmap header given to the TLV injector is refused the same way.
		request("again.txt", "REQUEST HEADER|" + date + "|B", body, "TRAILER|0000000001");
		injector.init(req.getPath() + " " + new File(dir, "again_rsp.txt").getPath() + " 'c'", "InjTest");
		assertEquals(0, load(injector).size());
		assertTrue(new File(dir, "again_c.txt.ERR").exists(), String.join(",", remaining()));
	}

	@Test
	void aRequestInAFolderWithADotInItsNameIsRenamedInThatFolder() throws Exception
	{
		String date = String.format("%012d", System.nanoTime() % 1000000000000L);
		// The suffix goes before the file's extension, not at the dot in the folder name, and the
		// renamed file stays in that folder.
		new File(dir, "in.d").mkdir();
		File req = request("in.d/req.txt", "REQUEST HEADER|" + date + "|T", line(new TlvMessage(), "000000001000", "K4"),
			"TRAILER|0000000001");
		TlvMessageInjector injector = new TlvMessageInjector();
		injector.init(req.getPath() + " " + new File(dir, "in.d/rsp.txt").getPath() + " 'd'", "InjTest");
		assertEquals(1, load(injector).size());
		assertTrue(new File(dir, "in.d/req_d.txt").exists(), String.join(",", new File(dir, "in.d").list()));
	}
}
