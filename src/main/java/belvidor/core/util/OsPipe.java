package belvidor.core.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * This class allows an external O/S application to be invoked. The java program
 * can then send characters to that application, and read output from it. This
 * class makes the external application's Standard I/O look like a pipe from
 * the outside, hence the name.
 * 
*/
public class OsPipe {
	protected int exit_value = -1;
	protected Process process = null;
	protected BufferedReader input = null;
	protected BufferedWriter output = null;

	/**
	 * Flushes pending input and then blocks until the process exits. exitValue() stays -1 until
	 * this completes.
	 */
	public void close() throws Exception {
		output.close();
		process.waitFor();
		exit_value = process.exitValue();
	}
	
	public int exitValue() {
		return exit_value;
	}

	public OsPipe(String cmd) throws Exception {
		exit_value = -1;
		// Runtime.exec splits the command string on whitespace and applies no shell quoting.
		process = Runtime.getRuntime().exec(cmd);
		input = new BufferedReader(new InputStreamReader(process.getInputStream()));
		output = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
	}

	public void write(char[] cbuf, int off, int len) throws Exception {
		// Writes are buffered, so the process receives nothing until flush() or close() is called.
		output.write(cbuf, off, len);
	}
	
	public static void main(String[] args) {
		try {
			OsPipe pipe = new OsPipe("more.com");
			char[] cbuf = {'a','b','c','d','e','f','g','h','i','j','k','l','m'};
			char[] newline = {'\n'};
			pipe.write(cbuf, 0, cbuf.length);
			pipe.write(newline, 0, newline.length);
			pipe.flush();
			int line_count = 0;
			String line = pipe.readline();
			while(line != null) {
				System.out.print("> " + line);
				if(line_count < cbuf.length) {
					int size = line.length();
					char[] chars = new char[size];
					line.getChars(0, size - 1, chars, 0);
					pipe.write(chars, 1, chars.length - 1);
					pipe.flush();
				} else {
					pipe.process.destroy();
				}
				line = pipe.readline();
				line_count++;
			}
			pipe.close();
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	public void flush() throws Exception {
		output.flush();
	}
	
	/**
	 * Each returned line ends with "\n". At end of stream the pipe is closed, which waits for the
	 * process to exit, and null is returned.
	 */
	public String readline() throws Exception {
		String line = input.readLine();
		if(line == null) {
			close();
		} else {
			return (line + "\n");
		}
		return line;
	}
}
