/*
 * Reads ISO 8583 request messages from a text file and writes responses to another text file,
 * leaving the line format to a subclass's IPostInjectStringMessage. The expected call order is as
 * follows. init parses the parameters. openDataSource opens the reader. validateDataSource checks
 * the header line and records the file in the database. hasMoreRecords and getNextMsg are called
 * in pairs until the trailer or the end of the file. closeDataSource checks the trailer count and
 * renames the input. The response side is openRspDataSource, then getNextRsp per message, then
 * closeRspDataSource, which writes a trailer with the count and renames the output. Most failures
 * are recorded as events carrying the interchange context rather than thrown.
 */
package belvidor.postinject.injectors;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.XParamError;
import belvidor.postinject.eventrecorder.events.FileValidationFailed;
import belvidor.postinject.eventrecorder.events.NrMessagesOutOfSync;
import belvidor.postinject.eventrecorder.events.OutputFileNotOpened;

public abstract class PostMessageInjector extends belvidor.postinject.AMessageInjector {
	protected String request_file_name;
	protected String response_file_name;
	/**
	 * A DateTime pattern used in renamed file names. It comes from parameter 3, or is yyMMddHHmmss
	 * by default.
	 */
	protected String timestamp;
	
	protected InterchangeContext interchange_context = null;
	/**
	 * Counts getNextMsg calls since openDataSource. The trailer's message count is checked against
	 * it.
	 */
	protected int request_msg_counter = 0;
	/**
	 * Counts responses written since openRspDataSource. writeFileTrailer puts it in the response
	 * trailer.
	 */
	protected int response_msg_counter = 0;
	/**
	 * Set by validateDataSource. It decides whether closeDataSource checks the trailer and whether
	 * the renamed input gets the ".ERR" suffix.
	 */
	protected boolean is_file_validated = false;
	
	protected java.io.BufferedReader buffered_reader = null;
	protected java.io.BufferedWriter buffered_writer = null;
	
	/**
	 * The header's date-time, stored with the file name as the database key for this file.
	 */
	protected String request_file_date = null;
	/**
	 * Null at the end of the file. After the read loop stops at the trailer, it holds the trailer
	 * line for processFileTrailer.
	 */
	protected String last_line_read = null;
	
	/**
	 * The message decoded by the last hasMoreRecords call, or null when there is none.
	 */
	protected Iso8583Post request_msg = null;
	
    // The number of mandatory user parameters
    public static final int NR_OF_MANDATORY_USER_PARAMS = 1;

	/**
	 * The trailer has to be written before the writer is closed, and the rename happens only after
	 * the close.
	 */
	public void closeRspDataSource() {
		try {
			writeFileTrailer();
			buffered_writer.close();
			
			File file = new File(response_file_name);
			file.renameTo(new File(getProcessedFileName(response_file_name)));
		} catch (XStreamBase x) {
			recordEvent(x);
		} catch (IOException e) { 
			recordEvent(e);
		}
	}

	/**
	 * Relies on last_line_read still holding the trailer line from the read loop, so it must run
	 * after hasMoreRecords has returned false.
	 */
	protected void processFileTrailer() {
		Trailer trailer = new Trailer();
		
		try {
			trailer.fromMsg(last_line_read);
			
			String no_of_records = trailer.getField(Trailer.Field.NR_MESSAGES);
			
			// A count mismatch is only recorded as an event, and the trailer info is still stored.
			// A non-numeric count throws NumberFormatException, which is recorded as an event.
			if (request_msg_counter != Integer.parseInt(no_of_records)) {
				recordEvent(new 
					NrMessagesOutOfSync(
						new String[]{
							request_file_name, 
							no_of_records, 
							Integer.toString(request_msg_counter)
						}
					));
			}
			
			// The count is stored even when it does not match the number of messages read.
			dbStoreTrailerInfo(no_of_records);
		} catch (XStreamBase x) {
			recordEvent(x);
		} catch (SQLException e) {
			recordEvent(e);
		} catch (NumberFormatException e) {
			recordEvent(e);
		}
	}

	public boolean openDataSource() {
		// Resets the count so each file is compared with its own trailer. A missing file returns
		// false without recording an event.
		request_msg_counter = 0;
		try{
			buffered_reader = new java.io.BufferedReader(new java.io.FileReader(request_file_name));
			return true;		
		} catch(java.io.FileNotFoundException f) {
			return false;
		}
	}

	public boolean openRspDataSource(int transmission_id) {
		// Without a response path (parameter 2) no response file is written.
		if (response_file_name == null) {
			return false;
		}
		// Resets the count so the trailer reflects only this file's responses.
		response_msg_counter = 0;
		try {
			buffered_writer = new java.io.BufferedWriter(new java.io.FileWriter(response_file_name));	
			// Writes the header right away, so it is always the first line of the response file.
			writeFileHeader();
			return true;
		} catch (XStreamBase x) {
			recordEvent(x);
			recordEvent(new OutputFileNotOpened(new String[]{response_file_name, Integer.toString(transmission_id)}));
			return false;
		} catch (java.io.IOException e) { 
			recordEvent(e);
			recordEvent(new OutputFileNotOpened(new String[]{response_file_name, Integer.toString(transmission_id)}));
			return false;
		}
	}

	protected abstract IPostInjectStringMessage getPostInjectStringMessage();

	/**
	 * Returns the message decoded by the preceding hasMoreRecords call without reading. Calling it
	 * twice returns the same message and counts it twice.
	 */
	public Iso8583Post getNextMsg() {
		request_msg_counter++;
		return request_msg;
	}
	
	protected abstract boolean validateFileFormat(String file_format);
	
	protected void readNextLine() throws java.io.IOException {
		last_line_read = buffered_reader.readLine();
	}

	public void recordEvent(Throwable e) {
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	/**
	 * Attaches the interchange context only when the event has none. Before init the context is
	 * still null.
	 */
	public void recordEvent(AEventRecord event) {
		if (event.getContext(InterchangeContext.class) == null) {
			event.addContext(interchange_context);
		}
		EventRecorder.recordEvent(event);
	}
	
	protected void writeFileTrailer() throws XStreamBase, java.io.IOException {
		Trailer trailer = new Trailer();
		
		trailer.putField(Trailer.Field.RECORD_ID, FileInfo.TRAILER_RECORD_ID);
		// The count is the number of successful getNextRsp calls. For example, three written
		// responses give "3".
		trailer.putField(Trailer.Field.NR_MESSAGES, Integer.toString(response_msg_counter));

		byte bytes_to_write[] = trailer.toMsg();
		writeBytes(bytes_to_write);
	}
	
	protected void writeBytes(byte line_bytes[]) throws java.io.IOException {
		buffered_writer.write(belvidor.core.util.Convert.getString(line_bytes));
		buffered_writer.write(FileInfo.NEWLINE_CHAR);
	}
	
	/**
	 * Reads ahead on every call, so it must be called exactly once before each getNextMsg.
	 */
	public boolean hasMoreRecords() {
		processNextMsg();
		
		if (request_msg == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Expects the header line to have been consumed by validateDataSource already.
	 */
	protected void processNextMsg() {
		request_msg = null;
		last_line_read = null;
		
		try {
			readNextLine();
		} catch (java.io.IOException e) {
			// After a read failure, last_line_read stays null, so reading stops as if the file had
			// ended.
			recordEvent(e);
		}

		// Reading stops at the end of the file, or at a line whose upper-cased text starts with
		// "TRAILER", so "trailer|..." also ends the loop.
		if (last_line_read != null && !last_line_read.toUpperCase().startsWith(FileInfo.TRAILER_RECORD_ID)) {
			IPostInjectStringMessage msg = getPostInjectStringMessage();
			try {
				request_msg = msg.fromMsg(last_line_read);
			} catch (XBelvidor x) {
				recordEvent(x);
				// A line that fails to decode is recorded and skipped by calling this method
				// again, one nested call for each bad line in a row.
				processNextMsg(); // move to next message
			}
		}
	}
	
	protected abstract String getFileFormat();

	/**
	 * Uses two separate connections. The first asks whether this file name and date have been
	 * processed. If any row comes back, it throws, and the insert never runs. The second records
	 * the file so the same pair is rejected next time.
	 */
	private void dbStoreHeaderInfo() throws XFileValidationFailed, SQLException {
		java.sql.Connection cn = null;
		java.sql.CallableStatement query_stmt = null;
		java.sql.PreparedStatement insert_stmt = null;
		java.sql.ResultSet rs = null;

		// run command to check that the file hasn't already been processed
		try {
			cn = belvidor.core.util.JdbcUtils.getConnection();
			query_stmt =
				cn.prepareCall(StoredProcs.SP_IS_FILE_PROCESSED);
			query_stmt.setString(1, request_file_name);
			query_stmt.setString(2, request_file_date);

			rs = query_stmt.executeQuery();
			
			if (rs.next()) {
				throw new XFileValidationFailed(
					interchange_context,
					new String[] {
						request_file_name, "A file with file date " + request_file_date
							+ " has already been processed" });
			}

			JdbcUtils.commitAndClose(cn, query_stmt, rs);
		} finally {
			belvidor.core.util.JdbcUtils.cleanup(cn, query_stmt, rs);
		}

		// run command to store the file information
		try {
			cn = belvidor.core.util.JdbcUtils.getConnection();
			insert_stmt = cn.prepareStatement(StoredProcs.SP_INSERT_FILE_INFO);
			insert_stmt.setString(1, request_file_name);
			insert_stmt.setString(2, request_file_date);

			insert_stmt.executeUpdate();

			belvidor.core.util.JdbcUtils.commitAndClose(cn, insert_stmt);
		} finally {
			belvidor.core.util.JdbcUtils.cleanup(cn, insert_stmt);
		}
	
	}

	/**
	 * The steps run in order: read the first line, unpack it, check the format letter, keep the
	 * date, and store it in the database. Each step's failure becomes an XFileValidationFailed, or
	 * an SQLException from the database step.
	 */
	protected void processFileHeader() throws XFileValidationFailed, SQLException {
		String file_header = null;
		
		try {
			file_header = buffered_reader.readLine();
		} catch (IOException e) {
			recordEvent(e);
			
			throw new XFileValidationFailed(interchange_context, new String[]{request_file_name, "An unexpected file access error occurred"});
		}
		
		Header header = new Header();
		
		try {
			header.fromMsg(file_header);
		} catch (XStreamBase x) {
			recordEvent(x);
			
			throw new XFileValidationFailed(interchange_context, new String[]{request_file_name, "The file header record could not be unpacked"});
		}
		
		if (!validateFileFormat(header.getField(Header.Field.FILE_FORMAT))) {
			throw new XFileValidationFailed(
				interchange_context,
				new String[] {
					request_file_name,
					"The file format indicated by the header record, '"
						+ header.getField(Header.Field.FILE_FORMAT)
						+ "', is invalid." });	
		}
		
		request_file_date = header.getField(Header.Field.DATE_TIME);

		dbStoreHeaderInfo();
	}

	/**
	 * The counter increases only after the line is written, so a message that fails to encode or
	 * write is left out of the trailer count.
	 */
	public void getNextRsp(Iso8583Post msg) {
		IPostInjectStringMessage postinject_msg = getPostInjectStringMessage();
		
		try {
			String rsp_msg = postinject_msg.toMsg(msg);

			writeString(rsp_msg);
			
			response_msg_counter++;
		} catch (XBelvidor x) {
			recordEvent(x);
		} catch (IOException e) {
			recordEvent(e);
		}
	}
	
	/**
	 * Reading the header moves the reader past the first line, which the message loop depends on.
	 */
	public boolean validateDataSource() {
		is_file_validated = true;
		
		// File.length returns 0 for a missing file as well, so that case is reported as zero
		// length.
		if (new File(request_file_name).length() == 0) {
			is_file_validated = false;
			recordEvent(new FileValidationFailed(new String[]{
				request_file_name, "The input file is of zero length."}));
		} else {
			try {
				processFileHeader();
			} catch (XFileValidationFailed x) {
				recordEvent(x);
				is_file_validated = false;
			} catch (SQLException e) {
				recordEvent(e);
				recordEvent(new FileValidationFailed(new String[]{request_file_name, "An unexpected SQL exception occurred while attempting to store file information in the database"}));
				is_file_validated = false;
			} catch (Exception e) {
				recordEvent(e);
				recordEvent(new FileValidationFailed(new String[]{request_file_name, "An unexpected exception occurred while attempting to validate a PostInject input file"}));
				is_file_validated = false;
			}
		}

		return is_file_validated;
	}
	
	/**
	 * Inserts "_" and the timestamp before the first "." of the file name part. For example,
	 * "req.txt" becomes "req_060924120000.txt". With no dot, or a dot at the start of the file
	 * name, the timestamp is appended at the end.
	 */
	private String getProcessedFileName(String file_name) {
		DateTime date_time = new DateTime();
		String file_timestamp = date_time.get(timestamp).toString();
		
		// Searching for the dot only from the start of the file name keeps dots in directory names
		// from matching. For "C:\temp\bitmap_request.txt", the name starts at index 8 and the dot
		// is found at index 22, giving "C:\temp\bitmap_request_<timestamp>.txt".
		int name_start = file_name.length() - new File(file_name).getName().length();
		int file_extension_pos = file_name.indexOf(FileInfo.FILE_EXTENSION_CHAR, name_start);
		
		if (file_extension_pos > name_start) {
			return file_name.substring(0, file_extension_pos) + FileInfo.UNDERSCORE_CHAR + 
				file_timestamp + file_name.substring(file_extension_pos);
		} else {
			return file_name + FileInfo.UNDERSCORE_CHAR + file_timestamp;
		}
	}
	
	protected void writeFileHeader() throws XStreamBase, java.io.IOException {
		Header header = new Header();
		
		header.putField(Header.Field.RECORD_ID, FileInfo.RESPONSE_HEADER_RECORD_ID);

		DateTime date_time = new DateTime(0); 
		// The response header always uses yyMMddHHmmss, whatever pattern parameter 3 sets.
		header.putField(Header.Field.DATE_TIME, date_time.get(FileInfo.yyMMddHHmmss));
		header.putField(Header.Field.FILE_FORMAT, getFileFormat());

		byte bytes_to_write[] = header.toMsg();
		writeBytes(bytes_to_write);
	}

	/**
	 * Parameter 1 is the request file and is required. Parameter 2 is the response file, and
	 * without it no responses are written. Parameter 3 is the timestamp pattern for renamed files.
	 */
	public void init(String parameters, String interchange_name) throws SQLException, XParamError {
		interchange_context = new InterchangeContext(interchange_name);

		if (parameters == null) {
			throw new XParamError(
				interchange_context,
				"No parameters are configured for PostMessageInjector");
		}

		String[] runtime_params = belvidor.core.util.Convert.splitParams(parameters);
		int nr_user_params = runtime_params.length;

		// check for correct number of user runtime params
		if (nr_user_params >= NR_OF_MANDATORY_USER_PARAMS) {
			request_file_name = runtime_params[0];
			
			if (nr_user_params >= 2) {
				response_file_name = runtime_params[1];
			}
			
			if (nr_user_params >= 3) {
				timestamp = runtime_params[2];

				DateTime date_time = new DateTime();
				
				try {
					// Formats the current time once only to check the pattern. Any exception turns
					// into an XParamError.
					date_time.get(timestamp);
				} catch (Exception e) {
					throw new XParamError(
						interchange_context,
						"An invalid timestamp format, '" + timestamp + "', " +
							"was specified.");
				}
			} else {
				timestamp = FileInfo.yyMMddHHmmss;
			}
		} else {
			throw new XParamError(
				interchange_context,
				NR_OF_MANDATORY_USER_PARAMS
					+ " user parameters are expected "
					+ "for the PostMessageInjector, but "
					+ nr_user_params
					+ " was configured");
		}
	}
	
	protected void writeString(String line) throws IOException {
		buffered_writer.write(line);
		buffered_writer.write(FileInfo.NEWLINE_CHAR);
	}
	
	private void dbStoreTrailerInfo(String no_of_records) throws SQLException {
		java.sql.Connection cn = null;
		java.sql.PreparedStatement stmt = null;

		try {
			cn = belvidor.core.util.JdbcUtils.getConnection();
			stmt = cn.prepareStatement(StoredProcs.SP_UPDATE_FILE_INFO);
			stmt.setString(1, request_file_name);
			stmt.setString(2, request_file_date);
			// The count is stored resized to 10 characters, using '0' as the fill character.
			stmt.setString(3, Convert.resize(no_of_records, 10, '0', false));

			stmt.executeUpdate();

			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
		}
	
	}
	
	/**
	 * Only a validated file has its trailer checked. The reader is closed before the rename,
	 * because an open file can block renaming on some platforms.
	 */
	public void closeDataSource() {
		try {
			if (is_file_validated) {
				System.out.println("process file trailer");
				processFileTrailer();
			}
			
			buffered_reader.close();

			String new_file_name = null;
			
			if (is_file_validated) {
				new_file_name = getProcessedFileName(request_file_name);
			} else {
				// An invalid file keeps its timestamped name with ".ERR" added, for example
				// "req_060924120000.txt.ERR".
				new_file_name = getProcessedFileName(request_file_name) + FileInfo.ERR_STRING;
			}
			
			// mark input file as done
			File file = new File(request_file_name);
			file.renameTo(new File(new_file_name));	
		} catch (IOException e) {
			recordEvent(e);
		}
	}
	
	// Class for storing file info constants
	public static class FileInfo {
		public static final String FILE_EXTENSION_CHAR = ".";
		public static final String UNDERSCORE_CHAR = "_";
		/**
		 * Uses the platform line separator, so response files have the line endings of the host
		 * operating system.
		 */
		public static final String NEWLINE_CHAR = System.getProperty("line.separator");
		public static final String yyMMddHHmmss = "yyMMddHHmmss";
		public static final String ERR_STRING = ".ERR";
			
		public static final String REQUEST_HEADER_RECORD_ID = "REQUEST HEADER";
		public static final String RESPONSE_HEADER_RECORD_ID = "RESPONSE HEADER";
		/**
		 * Used as the trailer record identifier when writing, and as an upper-case prefix when
		 * spotting the trailer while reading.
		 */
		public static final String TRAILER_RECORD_ID = "TRAILER";
	}
	
	/**
	 * These are JDBC escape calls. Their arguments are the request file name and header date, with
	 * the stored count added for the update.
	 */
	public static final class StoredProcs {	   
	   public static final String SP_IS_FILE_PROCESSED = "{call postinject_is_file_processed (?, ?)}";
	   public static final String SP_INSERT_FILE_INFO = "{call postinject_insert_file_info (?, ?)}";
	   public static final String SP_UPDATE_FILE_INFO = "{call postinject_update_file_info (?, ?, ?)}";	
	}
}
