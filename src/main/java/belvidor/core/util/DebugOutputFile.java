/*
 * Writes time-stamped, indented debug lines to a file in a per-application directory. Output is
 * switched on either by a flag or by a boolean system property, and the property is re-read on
 * every enabled check. Turning output on runs init, which builds the file path and creates the
 * directory; unless appending, init also renames any existing file to a ".bak" backup. Each write
 * opens the file, appends one line and closes it. A filesystem or I/O failure goes through
 * raiseError, which disables output and stores an XDebugOutputFileError for checkError; it can
 * also record that error with EventRecorder.
 */
package belvidor.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;

public class DebugOutputFile {
	protected static final String DEFAULT_DEBUG_OUTPUT_FILE_NAME = "debug.out"; 
	protected static final String BACKUP_FILE_EXTENSION = "bak";
	protected static final String BIN_DIR = "bin";
	protected static final String INDENT_STR = "  ";
	
	/**
	 * One formatter shared by every instance, giving millisecond timestamps.
	 */
	protected static SimpleDateFormat TIME_STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

	/**
	 * In property mode this holds the last value read from the property.
	 */
	private boolean debug_enabled;
	private boolean log_event_if_error = false;
	/**
	 * While non-null, isDebugEnabled returns false without re-reading the property. Among the
	 * public methods, only setDebugEnabled(true) clears it, and that method is refused in property
	 * mode.
	 */
	private Throwable error = null;
	
	private String app_name = null;
	/**
	 * Non-null means property mode, in which setDebugEnabled throws.
	 */
	private String property_name = null;
	private String debug_output_dir_path = null;
	private String debug_output_file_name = null;
	/**
	 * Stays null until init first runs, so getFile returns null for an instance that was never
	 * enabled.
	 */
	private File debug_output_file = null;
	/**
	 * Only decides whether init backs up an old file; each write appends either way.
	 */
	private boolean append = false;

	public DebugOutputFile(boolean enabled, boolean log_event_if_error) {
		this(enabled, log_event_if_error, null, null, null, false);
	}

	public DebugOutputFile(
		String property_name,
		boolean log_event_if_error) 
	{
		this(property_name, log_event_if_error, null, null, null, false);
	}

	public DebugOutputFile(
		boolean enabled,
		boolean log_event_if_error,
		String debug_output_file_name) 
	{
		this(
		    enabled, 
		    log_event_if_error, 
		    null, 
		    null, 
		    debug_output_file_name, 
		    false);
	}

	public DebugOutputFile(
		String property_name,
		boolean log_event_if_error, 
		String debug_output_file_name) 
	{
		this(property_name, log_event_if_error, null, null, debug_output_file_name, false);
	}

	/**
	 * A null app_name falls back to App.getName(). A null directory becomes <belvidor
	 * dir>/<app>/bin, or <belvidor dir>/core/bin when there is still no app name. A null file
	 * name becomes "debug.out". The file is prepared only when enabled.
	 */
	public DebugOutputFile(
		boolean enabled, 
		boolean log_event_if_error, 
		String app_name, 
		String debug_output_dir_path, 
		String debug_output_file_name, 
		boolean append) 
	{
		this.debug_enabled = enabled;
		this.log_event_if_error = log_event_if_error;
		
		if (app_name == null) {
			app_name = App.getName();
		}
		this.app_name = app_name;

		// For example, a Belvidor directory "/opt/b" and an app "pos" give "/opt/b/pos/bin" when
		// the separator is "/".
		if (debug_output_dir_path == null) {
			if (this.app_name != null) {
				debug_output_dir_path = new StringBuffer()
				        .append(SystemProperties.getBelvidorDirectory())
				        .append(File.separator)
				        .append(this.app_name)
				        .append(File.separator)
				        .append(BIN_DIR).toString();
			} 
			else {
				debug_output_dir_path = new StringBuffer()
				        .append(SystemProperties.getBelvidorDirectory())
				        .append(File.separator)
				        .append("core")
				        .append(File.separator)
				        .append(BIN_DIR).toString();
			}
		}
		this.debug_output_dir_path = debug_output_dir_path;

		if (debug_output_file_name == null) {
			debug_output_file_name = DEFAULT_DEBUG_OUTPUT_FILE_NAME;
		}
		this.debug_output_file_name = debug_output_file_name;

		this.append = append;

		// A disabled instance touches no filesystem here.
		if (this.debug_enabled) {
			init();
		}
	}

	public DebugOutputFile(
		String property_name, 
		boolean log_event_if_error, 
		String app_name, 
		String debug_output_dir_path, 
		String debug_output_file_name, 
		boolean append) 
	{
		this(
			false, 
			log_event_if_error,
			app_name,
			debug_output_dir_path,
			debug_output_file_name,
			append);
		this.property_name = property_name;
		internalDebugEnabled(isDebugPropertyEnabled());
	}

	public String getAppName() {
		return app_name;
	}

	public synchronized void writeLine(String line) {
		writeLine(0, line);
	}

	public synchronized void setDebugEnabled(boolean enabled) 
		throws XSoftwareFailure 
	{
		if (this.property_name != null) {
			throw new XSoftwareFailure(
					"setDebugEnabled must not be called when " +
					"debugging is controlled by a system property.");
		}
		internalDebugEnabled(enabled);
	}

	public synchronized Throwable checkError() {
		return error;
	}

	public synchronized void writeLine(int indent_level, String line) {
		// In property mode this re-reads the property for every line. Setting the property later
		// turns output on and runs init, which backs up the file again unless appending.
		if (!isDebugEnabled()) {
			return;
		}
		// A null line is skipped, but an empty one still writes the timestamp and indent.
		if (line == null) {
			return;
		}

		if (indent_level < 0) {
			indent_level = 0;
		}

		// create a time-stamped line
		StringBuffer timestamped_line_buf = new StringBuffer();
		Date now = Calendar.getInstance().getTime();
		timestamped_line_buf.append("[");
		timestamped_line_buf.append(TIME_STAMP_FORMAT.format(now));
		timestamped_line_buf.append("]");
		// One indent is always written, plus one per level. Level 2 gives three "  " strings, so
		// six spaces follow "]".
		timestamped_line_buf.append(INDENT_STR);
		for (int i = 0; i < indent_level; i++) {
			timestamped_line_buf.append(INDENT_STR);
		}
		timestamped_line_buf.append(line);
		
		// write the line to the debug output file
		BufferedWriter file_writer = null;
		boolean exception_occurred = false;
		try {
			// getCanonicalPath can also throw IOException, and that failure is handled like a
			// write failure.
			file_writer = new BufferedWriter(
				new FileWriter(debug_output_file.getCanonicalPath(), true));
				file_writer.write(timestamped_line_buf.toString());
				file_writer.newLine();
		} 
		catch (IOException e) {
			exception_occurred = true;
			raiseError(
				new StringBuffer()
					.append("An IOException occured while writing line '")
					.append(line)
					.append("'")
					.toString(), 
				e);
		} 
		finally {
			if (file_writer != null) {
				try {
					file_writer.close();
				} 
				catch (IOException e) {
					// Don't overwrite any error as a result of raiseError()
					if (!exception_occurred) {
						raiseError(
							(new StringBuffer().append(
								"An IOException occured while closing " +
								"the debug output file after having " +
								"written line '")
							).append(line)
							 .append("'").toString(), 
						e);
					}
				}
			}
		}
	}

	public synchronized void writeLine() {
		// Writes a line holding only the timestamp and base indent.
		writeLine(0, "");
	}

	/**
	 * Needs debug_output_file set by init. Keeps one earlier generation: "<path>/debug.out" moves
	 * to "<path>/debug.out.bak", replacing any older backup.
	 */
	protected void backupDebugOutputFile() {
		
		// Check whether the debug output file already exists
		if (!debug_output_file.exists()) {
			// The file doesn't exist, do nothing
			return;
		}
		if (!debug_output_file.isFile()) {
			// The debug output file is not a real file, raise an error
			raiseError(
				"The existing debug output file cannot " +
				"be backed up because it is" +
				"not a valid file.", null);
			return;
		}

		// Find the backup file name and check whether it already exists. If so, 
		// delete it.
		File backup_file = new File(new StringBuffer()
			.append(debug_output_file.getAbsolutePath())
			.append(".")
			.append(BACKUP_FILE_EXTENSION)
			.toString());
		if (backup_file.exists()) {
			// The old backup is deleted first because renameTo can fail when the target exists on
			// some platforms.
			if (!backup_file.delete()) {
				// The backup couldn't be deleted, raise an error
				raiseError(
					new StringBuffer()
						.append("An error occurred while backing up the ")
						.append("debug output file to file '")
						.append(backup_file)
						.append("':  The existing backup file could not ")
						.append("be deleted.").toString(),
					null);
				return;
			}
		}

		// Back up the debug output file.
		if (!debug_output_file.renameTo(backup_file)) {
			raiseError(
				new StringBuffer()
					.append("An error occurred while backing up the ")
					.append("debug output file to file '")
					.append(backup_file)
					.append("':  The debug output file could not be ")
					.append("renamed to the backup file name.").toString(),
				null);
			return;
		}
	}

	public synchronized void writeHeader(String header) {
		writeHeader(0, header);
	}

	public synchronized void writeHeader(int indent_level, String header) {
		if (header == null) {
			return;
		}
		// Level 0 or below gets the "==========" banner, deeper levels get "-----". For example,
		// writeHeader(1, "Init") writes "----- Init" at indent 1. A negative level is clamped to 0
		// by writeLine.
		if (indent_level <= 0) {
			writeLine(indent_level, "========== " + header);
		} 
		else {
			writeLine(indent_level, "----- " + header);
		}
	}

	protected synchronized void init() {

		// Initialize the debug output file.  Create the directory if it
		// doesn't already exist.
		debug_output_file = new File(new StringBuffer()
			.append(debug_output_dir_path)
			.append(File.separator)
			.append(debug_output_file_name)
			.toString()
		);
		File debug_output_dir = new File(debug_output_dir_path);
		if (debug_output_dir.exists()) {
			if (!debug_output_dir.isDirectory()) {
				raiseError(
					new StringBuffer().append(
						"The directory that is to contain the debug " +
						"output file is not valid: '")
							.append(debug_output_dir_path)
							.append("'.").toString(), null);
				// On a bad or uncreatable directory, init stops before the backup step, and the
				// raised error disables output.
				return;
			}
		} 
		else {
			if (!debug_output_dir.mkdirs()) {
				raiseError(
					(new StringBuffer().append(
						"The directory that is to contain the debug " +
						"output file could not be created: '")
					).append(debug_output_dir_path).append("'.")
					 .toString(), null);
				return;
			}
		}

		if (!append) {
			backupDebugOutputFile();
		}
	}

	public synchronized boolean isDebugEnabled() {
		if (error != null) {
			return false;
		}
		if (property_name != null) {
			internalDebugEnabled(isDebugPropertyEnabled());
		}
		return debug_enabled;
	}

	/**
	 * Throws when not in property mode. A missing property reads as false.
	 */
	protected synchronized boolean isDebugPropertyEnabled() {
		if (property_name == null) {
			throw new XSoftwareFailure(
					"isDebugPropertyEnabled() called while " +
					"property_name is null");
		}
		return SystemProperties.getAsBoolean(property_name, false);
	}

	public boolean doLogEventIfError() {
		return log_event_if_error;
	}

	protected synchronized void internalDebugEnabled(boolean enabled) {
		// Acts only on a change. Re-enabling clears the stored error and reruns init, starting a
		// fresh backup cycle. Disabling leaves the file as it is.
		if (enabled ^ this.debug_enabled) {
			this.debug_enabled = enabled;
			if (this.debug_enabled) {
				error = null;
				init();
			}
		}
	}

	protected synchronized void raiseError(
		String error_details, 
		Throwable cause) 
	{
		// Disable debugging.
		internalDebugEnabled(false);
		
		// Mark that there is an error
		String debug_output_file_path = null;
		if (debug_output_file != null) {
			debug_output_file_path = debug_output_file.getAbsolutePath();
		}
		
		if (cause != null) {
			error = new XDebugOutputFileError(
				app_name, 
				debug_output_file_path, 
				error_details,
				cause);
		} 
		else {
			error = new XDebugOutputFileError(
				app_name, 
				debug_output_file_path, 
				error_details);
		}

		// If desired, log the error to the event recorder.
		if (log_event_if_error) {
			EventRecorder.recordEvent(error);
		}
	}
	
	/**
	 * Not synchronized. Returns null until init has run.
	 */
	public File getFile() {
	    return debug_output_file;
	}
	
	/**
	 * Moves the current file to ".bak" so the next write starts a new file, even in append mode.
	 * It does nothing while disabled or after an error.
	 */
	public synchronized void refreshFile() {
        if (!isDebugEnabled()) {
            return;
        }
        backupDebugOutputFile();
    }
}
