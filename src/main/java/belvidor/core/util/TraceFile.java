/*
 * Writes an instance's trace as numbered HTML files in a directory named after the instance,
 * beside a one-frame frameset file that points at the file being written. Logging appends HTML
 * built by ATrace and checks the file size on every second entry. Past the limit, the current file
 * gets a footer with navigation links, the number advances, a new file opens and the file leaving
 * the saved window is deleted. Opening scans the directory to resume at the highest existing
 * number. A static mutex serialises file creation and deletion across instances.
 */
package belvidor.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.Version;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;

public class TraceFile extends ATrace {
	public synchronized void stop() {
		// Stopping an already stopped trace does nothing; otherwise a closing line is written
		// before the writer is released.
		if (!isTracing())
			return;
		log("Trace stopped.");
		close();
	}

	public final synchronized void log(DateTime date_time, String desc, Object obj, byte[] raw_dump,
			String message_type, Throwable exception) {
		if (!isTracing())
			return;
		
		try {
			// get trace html
			String html = super.getTraceString(date_time, desc, obj, raw_dump, message_type, exception);
			
			trace_file.print(html);
			trace_file.flush();

			// only check the file size every few traces
			check_nr++;
			// With CHECK_INTERVAL at 1 the counter reaches 2 on every second call, so the size is
			// checked on the second, fourth, sixth entry and so on.
			if (check_nr > CHECK_INTERVAL) {
				check_nr = 0;
				// see if we need to switch files
				checkTraceFileSize();
			}
		} catch (Throwable e) {
			EventRecorder.recordEvent(e);
			// reopen
			try {
				close();
				openFile();
				super.start();
				log("Trace file reopened after error.", e);
			} catch (Throwable e2) {
				throw new XSoftwareFailure("Tracing stopped after error: " + e2);
			}
		}
	}

	public final synchronized void log(DateTime date_time, String desc, Object obj, byte[] raw_dump) {
		log(date_time, desc, obj, raw_dump, null, null);
	}

	public final synchronized void log(String desc, Object obj, byte[] raw_dump, String message_type) {
		log(null, desc, obj, raw_dump, message_type, null);
	}

	public final synchronized void log(String desc, Object obj, byte[] raw_dump) {
		log(null, desc, obj, raw_dump, null, null);
	}

	public final synchronized void log(String desc) {
		log(desc, (Object) null, (byte[]) null);
	}

	public final synchronized void log(String desc, byte[] raw_dump) {
		log(desc, null, raw_dump, null);
	}

	public TraceFile(String instance_name, int max_file_size, int saved_file_window_files) {
		super(instance_name);
		this.max_file_size = max_file_size;
		this.saved_file_window_files = saved_file_window_files;
		if (SystemProperties.shouldEnableTracingAtStartup()) {
			start();
		}
	}

	public TraceFile(String instance_name, int nr_lines) {
		// Limit given in lines: each line counts as 100 bytes against the file length, so 500
		// lines gives a limit of 50000 bytes.
		this(instance_name, (nr_lines * 100), default_saved_file_window_files);
	}

	public TraceFile(String instance_name) {
		this(instance_name, default_max_file_size, default_saved_file_window_files);
	}

	public final synchronized void log(String desc, Object obj) {
		log(desc, obj, null, null);
	}

	public synchronized void startNew() {
		// A stopped trace is started only long enough to roll over to a new numbered file, then
		// stopped again, leaving the tracing state as it was.
		boolean was_started = isTracing();
		if (!was_started) {
			start();
		}
		try {
			switchToNewTraceFile();
		} catch (Throwable e) {
			EventRecorder.recordEvent(e);
			// reopen
			try {
				close();
				openFile();
				super.start();
				log("Trace file reopened after error.", e);
			} catch (Throwable e2) {
				throw new XSoftwareFailure("Tracing stopped after error: " + e2);
			}
		}
		if (!was_started) {
			stop();
		}
	}

	public synchronized void start() {
		if (isTracing())
			return;
		try {
			// openFile resumes the numbered series before the product details and start line are
			// written; any failure releases the writer and is rethrown wrapped in
			// XSoftwareFailure.
			openFile();
			super.start();
			String html = super.getBelvidorDetails();
			trace_file.println(html);
			log("Trace started.");
		} catch (Throwable e) {
			close();
			throw new XSoftwareFailure(e);
		}
	}

	public void finalize() {
		if (!isTracing())
			return;
		log("Closed file.");
		close();
	}

	private static String getValidFileName(String file_name) {
		StringBuffer buf = new StringBuffer(file_name);
		// Characters not allowed in Windows file names become underscores, and a trailing ".."
		// becomes "._", so "a:b?.." turns into "a_b_._".
		for (int i = 0; i < buf.length(); i++) {
			if (buf.charAt(i) == '\\' || buf.charAt(i) == '/' || buf.charAt(i) == ':' || buf.charAt(i) == '*'
					|| buf.charAt(i) == '?' || buf.charAt(i) == '"' || buf.charAt(i) == '<' || buf.charAt(i) == '>'
					|| buf.charAt(i) == '|') {
				buf.setCharAt(i, '_');
			}
		}
		if (buf.length() >= 2 && buf.charAt(buf.length() - 2) == '.' && buf.charAt(buf.length() - 1) == '.') {
			buf.setCharAt(buf.length() - 1, '_');
		}
		return new String(buf);
	}
	
	private String getTraceFileName(int nr) {
		// Numbered files sit in a subdirectory named after the instance: directory "D:\logs\",
		// name "node1" and number 3 give "D:\logs\node1", a separator, then "node1_3.html".
		return new StringBuffer()
				.append(instance_directory)
				.append(instance_name)
				.append(File.separator)
				.append(saved_files_prefix)
				.append(nr)
				.append(EXTENSION)
				.toString();
	}	

	public synchronized void clear() {
		boolean was_started = isTracing();
		if (was_started) {
			stop();
		}
		// The frameset file sits beside the instance directory, and everything inside that
		// directory is deleted, not only prefixed files; the next start rescans an empty
		// directory, so numbering begins again at 1.
		String current_file = new StringBuffer()
				.append(instance_file_name)
				.append(EXTENSION).toString();
		
		// delete all the trace files
		synchronized(file_mutex) {
			File cf = new File(current_file);
			if (cf.exists()) {
				cf.delete();
			}
			
			// delete all saved files (remember the files are HTML)
			File dir = new File(instance_file_name);
			if (dir.exists()) {
				String[] files = dir.list();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File f = new File(dir, files[i]);
						f.delete();
					}
				}
			}
		}
		if (was_started) {
			start();
		}
	}

	/**
	 * Callers build the name with backslashes; they become this system's separator. The name is
	 * split at its last separator. "D:\logs\node1" gives directory "D:\logs\", name "node1",
	 * instance_file_name "D:\logs\node1" and prefix "node1_". A name with no separator gets the
	 * root directory.
	 */
	protected void init(String instance_name) {
		instance_name = instance_name.replace('\\', File.separatorChar);
		int position = instance_name.lastIndexOf(File.separatorChar);
		if (position == -1) {
			this.instance_name = instance_name;
			instance_directory = File.separator;
		} else {
			instance_directory = instance_name.substring(0, position + 1);
			this.instance_name = instance_name.substring(position + 1);
		}
		
		this.instance_name = getValidFileName(this.instance_name);
		
		instance_file_name = new StringBuffer()			
				.append(instance_directory)		
				.append(this.instance_name)
				.toString();
		
		saved_files_prefix = new StringBuffer()
				.append(this.instance_name)
				.append("_")
				.toString();
	}

	private synchronized void createTraceFile() throws Exception {
		// Opening in append mode lets a restart continue the highest-numbered file found by the
		// scan; only a file of length zero gets the header and, past file 1, a link to the END
		// anchor of the file before it.
		String trace_file_name = getTraceFileName(saved_files_oldest_nr);

		synchronized (file_mutex) {
			trace_file = new PrintWriter(new FileOutputStream(trace_file_name, true));
			trace_file_f = new File(trace_file_name);
		}
		
		   
		// we only print the header if we are at the start of the file
		if (trace_file_f.length() == 0) {
			trace_file.println(super.getHeader());
		
			// Add a pointer back to the previous file		
			if (saved_files_oldest_nr > 1) {
				String previous_file = new StringBuffer()
					.append(saved_files_prefix)
					.append(saved_files_oldest_nr - 1)
					.append(EXTENSION)
					.toString();
				trace_file.println(new StringBuffer()
						.append("<A HREF=\"")
						.append(previous_file)
						.append("#END\" onclick=\"window.parent.parent.frames['content_bar'].updateFileDetails()\">")
						.append("previous trace file")
						.append("<A>")
						.toString());
				trace_file.println("<p><HR>");
			}
			trace_file.flush();
		}
		// The frameset file is rewritten for each new numbered file so it always shows the one
		// being written.
		createCurrentFile();
	}

	private synchronized void createCurrentFile() throws Exception {
		String current_file = new StringBuffer()
				.append(instance_file_name)
				.append(EXTENSION)
				.toString();

		PrintWriter current_f = null;
		
		synchronized (file_mutex) {
			// Any old frameset is deleted and the new one written whole, holding one frame with a
			// relative backslash path such as ".\node1\node1_3.html".
			File f = new File(current_file);
			if (f.exists()) {
				f.delete();
			}
			current_f = new PrintWriter(new FileOutputStream(current_file));
		}

		current_f.println("<FRAMESET COLS = \"*\">");
		current_f.println(new StringBuffer()
				.append("   <FRAME SRC=\".\\")
				.append(instance_name)
				.append("\\")
				.append(saved_files_prefix)
				.append(saved_files_oldest_nr)
				.append(EXTENSION)
				.append("\" APPLICATION=\"yes\" SCROLLING=\"yes\">")
				.toString());
		current_f.println("</FRAMESET>");
		current_f.flush();
		current_f.close();
	}

	private synchronized void checkTraceFileSize() throws Exception {
		long file_size = trace_file_f.length();
		
		// File.length is in bytes, so a file rolls over only once it passes max_file_size, at the
		// points where log and openFile call this.
		if (file_size > max_file_size) {
			switchToNewTraceFile();
		}
	}

	private synchronized void switchToNewTraceFile() throws Exception {
		// The number advances before the footer is written so the "to next trace" link names the
		// file about to be created.
		saved_files_oldest_nr++;

		// end the file.

		trace_file.println("<p>");
		trace_file.println("<A NAME=\"END\">");
		trace_file.println(new StringBuffer()
				.append("File ended: ")
				.append(ATrace.getDateStr())
				.toString());
		trace_file.println("</A>");
		trace_file.println("<p><HR>");

		// link to top
		trace_file.println(" <A HREF=\"#TOP\">to top<A>");

		// link to next trace
		trace_file.println("<p>");
		trace_file.println(new StringBuffer()
				.append(" <A HREF=\"")
				.append(saved_files_prefix)
				.append(saved_files_oldest_nr)
				.append(EXTENSION)
				.append("\" onclick=\"window.parent.parent.frames['content_bar'].updateFileDetails()\">")
				.append("to next trace")
				.append("<A>")
				.toString());

		// link back to current trace
		trace_file.println("<p>");
		trace_file.println(new StringBuffer()
				.append(" <DIV class=\"navlink\" onclick=\"parent.location='..\\\\")
				.append(instance_name)
				.append(EXTENSION)
				.append("'; window.parent.parent.frames['content_bar'].updateFileDetails()\">")
				.append("back to current trace")
				.append("<A>")
				.toString());
	
		trace_file.println("<p>");
		trace_file.flush();
		trace_file.close();
		trace_file = null;

		createTraceFile();

		// delete the file that has dropped out of the saved file window
		int x = saved_files_oldest_nr - saved_file_window_files;
		if (x > 0) {
			synchronized (file_mutex) {
				File f = new File(getTraceFileName(x));
				if (f.exists()) {
					f.delete();
				}
			}
		}
	}

	private synchronized void openFile() throws Exception {
		File dir = null;
		
		synchronized (file_mutex) {
			dir = new File(instance_file_name);
			if (!dir.exists() && !dir.mkdirs()) {
				throw new XSoftwareFailure("Could not create trace directory: " + instance_name);
			}
			scanTraceFiles(dir);
		}
		
		// An empty or new directory leaves the scan at 0, so numbering starts at 1.
		if (saved_files_oldest_nr == 0) {
			saved_files_oldest_nr = 1;
		}
		
		// create trace file, or open/restore existing
		createTraceFile();
		// checkOldTraceFile moves to a fresh file when the resumed file lacks the expected version
		// line, and checkTraceFileSize then rolls over a resumed file that is already too large.
		checkOldTraceFile();
		checkTraceFileSize(); // may switch the file
	}

	private synchronized void close() {
		try {
			if (trace_file != null) {
				trace_file.close();
			}
		} catch (Throwable e) {
			throw new XSoftwareFailure(e);
		} finally {
			super.stop();
			trace_file = null;
			trace_file_f = null;
		}
	}

	private synchronized void scanTraceFiles(File dir) throws Exception {
		// scan the directory and update saved_files_oldest_nr
		Hashtable old_files = new Hashtable();
		// The result is the highest number among files named prefix, number, ".html"; a number
		// that fails to parse counts as 0.
		saved_files_oldest_nr = 0;
		String[] files = dir.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].startsWith(saved_files_prefix) && files[i].endsWith(EXTENSION)) {
					String str_nr = files[i].substring(saved_files_prefix.length(),
							files[i].length() - EXTENSION.length());
					int nr = 0;
					try {
						nr = Integer.parseInt(str_nr);
					} catch (NumberFormatException nfe) {
						// do nothing, this is a bad file
					}
					if (nr > saved_files_oldest_nr) {
						saved_files_oldest_nr = nr;
					}
					old_files.put(new Integer(nr), files[i]);
				}
			}
		}

		// remove the old files which we don't want
		int oldest_acceptable = saved_files_oldest_nr - saved_file_window_files;
		for (Enumeration enumeration = old_files.keys(); enumeration.hasMoreElements();) {
			Integer file_nr = (Integer) enumeration.nextElement();
			if (file_nr.intValue() <= oldest_acceptable) {
				File f = new File(dir, (String) old_files.get(file_nr));
				f.delete();
			}
		}
	}

	private synchronized void checkOldTraceFile() throws Exception {
		// The second line must begin with "<!Belvidor ", the first seven characters of
		// Version.version and " Trace File"; a file with fewer than two lines, or any other text
		// there, makes the trace roll over.
		BufferedReader br = new BufferedReader(new FileReader(trace_file_f));
		br.readLine();
		String version_str = br.readLine();

		if (version_str == null || !version_str.startsWith(new StringBuffer()
				.append("<!Belvidor ")
				.append(Version.version.substring(0, 7))
				.append(" Trace File")
				.toString())) {
			// Old trace file... so use another, new one.
			switchToNewTraceFile();
		}

		br.close();
	}

	private static final String EXTENSION = ".html";
	private static final int CHECK_INTERVAL = 1;
	/**
	 * Static, so one lock covers file creation and deletion for every TraceFile instance.
	 */
	private static Object file_mutex = new Object();
	private static int default_max_file_size = SystemProperties.getMaxTraceFileSize();
	private static int default_saved_file_window_files = SystemProperties.getNumberOfTraceFiles();
	private PrintWriter trace_file;
	private File trace_file_f;
	private int max_file_size;
	private int saved_file_window_files;
	private String instance_name;
	private String instance_file_name;
	private String instance_directory;
	private String saved_files_prefix;
	/**
	 * Holds the number of the file now being written, the highest in the series.
	 */
	private int saved_files_oldest_nr = 0;
	private int check_nr = 0;
}
