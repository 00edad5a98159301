/*
 * Command-line tester that loads an IMessage class by name, reads a message from a file, and
 * checks that unpacking and repacking it is consistent, optionally timing repeated runs. main
 * parses the arguments, builds the byte message with readRawMsg, resolves the class and picks a
 * test mode. It then starts the tester as a thread whose run dispatches on that mode. Each test
 * gets a fresh message object from getInstance. A failure prints details and ends the process with
 * exit code 1.
 */
package belvidor.core.message;

import java.io.FileInputStream;
import java.util.Date;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.XBelvidor;

class TestIMessage extends Thread
{
	private Class  msg_class;
	private byte[] raw_msg;
	private int test_type;
	/**
	 * Static so main can set it from the fourth argument before the thread starts; the default is
	 * 100 passes.
	 */
	private static int bench_size = 100;
	/**
	 * Mode codes for run; a test_type of 0 matches no case, and run then only reports completion.
	 */
	private static final int Test_DEFAULT 	= 1;
	private static final int Test_BENCHMARK = 2;
	private static final int Test_SILENT 	= 3;


	public TestIMessage(
			Class msg_class, byte[] raw_msg, int test_type)
	{
		this.msg_class  = msg_class;
		this.raw_msg    = raw_msg;
		this.test_type  = test_type;
	}


	public static void
		main(
			String args[])
	{
		// printParams exits the process, so the later reads of args[0] and args[1] happen only
		// with 2 to 4 arguments.
		if ( args == null || args.length < 2 || args.length > 4 )
			printParams();

		Log.register("TestIMessage");

		// read and parse raw_msg file...
		byte[] raw_msg = readRawMsg(args[1]);

		System.out.println("-------------------------------------------------------------------------");
		System.out.println("Testing class '" + args[0] + "'");
		Class msg_class = null;
		try {
			msg_class = Class.forName(args[0]);
		}
		catch (Throwable e) {
			Log.reportEvent(e);
			System.out.println("Trouble loading class: " + e);
			System.out.println();
			System.exit(1);
		}

		int test_type = 0;
		// Two arguments select the default mode. A third must be "bench" or "silent", and a count
		// is read only with bench.
		if (args.length == 2)
			test_type = Test_DEFAULT;
		else if (args[2].equals("bench")) {
			test_type = Test_BENCHMARK;
			if (args.length == 4)
				bench_size = Integer.parseInt(args[3]);
		}
		else
			if (args[2].equals("silent"))
				test_type = Test_SILENT;
			else
				printParams();

		TestIMessage test = new TestIMessage(msg_class, raw_msg, test_type);
		// main returns here, and the tests run on the new thread.
		test.start();
	}


	public void
		testValid(
			boolean output)
	{
		IMessage msg = getInstance();

		try {
			if (output) {
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("Incoming msg:");
				System.out.println(Convert.toStringHexDump(raw_msg, 0, raw_msg.length, "  "));
			}
			if (output) System.out.println("doing: msg.fromMsg(raw_msg); ...");
			// The round trip requires the text form after unpacking the raw bytes to equal the
			// text form after packing and unpacking again. It compares toString output, not bytes,
			// so byte differences that toString does not show still pass.
			msg.fromMsg(raw_msg);

			String s1 = msg.toString();
			if (output) {
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("The unpacked message:");
				System.out.println(s1);
			}

			if (output) System.out.println("doing: byte[] data = msg.toMsg(); ...");
			byte[] data = msg.toMsg();
			if (output) System.out.println("doing: msg.fromMsg(data); ...");
			msg.fromMsg(data);

			String s2 = msg.toString();

			if ( !s1.equals(s2)) {
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("Inconsistency error:");
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("Rebuilt msg = ");
				System.out.println(Convert.toStringHexDump(data, 0, data.length, "  "));
				System.out.println();
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("Second toString() = ");
				System.out.println(s2);
				System.out.println();
				System.exit(1);
			}
		}
		catch (XBelvidor e) {

			Log.reportEvent(e);

			// In the quiet modes the input has not been shown yet, so it is dumped here for
			// context.
			if (!output) {
				System.out.println("-------------------------------------------------------------------------");
				System.out.println("Incoming msg:");
				System.out.println(Convert.toStringHexDump(raw_msg, 0, raw_msg.length, "  "));
			}

			if (e instanceof belvidor.core.util.XBelvidor) {
				System.out.println("ERROR: ");
				e.printStackTrace();
				Log.reportEvent(e);
			} else
				System.out.println("ERROR:" + e);
			System.exit(1);
		}
	}


	public static byte[]
		readRawMsg(
			String filename)
	{
		try {

			FileInputStream f = new FileInputStream(filename);
			// available() is taken as the file size, and the whole file is read in one call.
			int len = f.available();
			byte[] raw_msg = new byte[len];
			f.read(raw_msg);

			// remove spaces and <lf>...
			int pos = 0;
			// Keeps only bytes greater than a space, compacting them in place. Java bytes are
			// signed, so 0x80..0xFF are dropped along with spaces, tabs and line feeds; pos ends
			// as the count of kept bytes.
			for (int i = 0; i < len; i++)
				if (raw_msg[i] > ' ')
					raw_msg[pos++] = raw_msg[i];
			byte[] data = Convert.fromHexDataToBinData(Convert.getData(raw_msg, 0, pos));

			System.out.println(Convert.toStringHexDump(data, 0, data.length, "  "));

			return data;
		}
		catch (Throwable e) {
			Log.reportEvent(e);
			System.out.println("ERROR: " + e);
			System.out.println();
			System.exit(1);
		}
		return null;
	}


	public void
		testBench()
	{
		IMessage msg = getInstance();

		byte[] data = raw_msg;
		int len = bench_size;

		try {
			// Asks for a collection before timing, so that garbage from setup is less likely to be
			// collected inside the measured loop.
			System.gc();	// force a gc

			long start_time;
			long end_time;
			start_time = new Date().getTime();
			// The same message object is reused on every pass, and the elapsed time is in
			// milliseconds from Date.
			for (int i = 0; i < len; i++) {
				msg.fromMsg(data);
				msg.toMsg();
			}
			end_time = new Date().getTime();
			end_time -= start_time;

			System.out.println("Time for " + len + " fromMsg and toMsg = " + end_time);
		}
		catch (XBelvidor e) {
			Log.reportEvent(e);
			System.out.println("ERROR: ");
			e.printStackTrace();
			System.exit(1);
		}
	}


	public void
		run()
	{
		switch(test_type) {

			case Test_DEFAULT:
				testValid(true);
				break;

			case Test_BENCHMARK:
				// Validation runs before timing, so a broken message fails first. There is no
				// break after testBench, so benchmark mode continues into the silent case and
				// validates once more.
				testValid(false);
				testBench();
			case Test_SILENT:
				testValid(false);
				break;

			default:
				break;
		}


		System.out.println("Successful completion");
		System.out.println();
	}


	public static void
		printParams()
	{
		System.out.println("Belvidor Java SDK IMessage tester");
		System.out.println("usage:");
		System.out.println("    TestIMessage class_name raw_msg_file [bench [nr] | silent]");
		System.out.println();
		System.exit(1);
	}


	public IMessage
		getInstance()
	{
		try {
			// Class.newInstance needs an accessible no-argument constructor. Any failure,
			// including a ClassCastException when the class is not an IMessage, ends the process.
			return (IMessage)msg_class.newInstance();
		}
		catch (Throwable e) {
			Log.reportEvent(e);
			System.out.println("Trouble creating IMessage instance: " + e);
			System.out.println();
			System.exit(1);
		}
		return null;
	}


	private final static String line_sep = "-------------------------------------------------------------------------";

}
