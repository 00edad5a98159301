package belvidor.eserviceinjectors.complaint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Iterator;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.postinject.AMessageInjector;
import com.lanrilin.util.Base64Codec;

/**
 * This class implements a very simple message injector, reading a
 * CSV-file, and posting it to TMS.
 */
public class ComplaintInjector extends AMessageInjector
{
	/** StructuredData keys for generating a response. */
	private static final String SD_CASE_ID = "CaseID";

	/** Default parameter values. */
	private Hashtable defaults = new Hashtable();

	/** Array of recognized fields. */
	private String[] headers = null;

	/** Input directory. */
	private String inputDirectory = null;

	/** Input file name. */
	private String inputName = null;

	/** The input file reader. */
	private BufferedReader inputReader = null;

	/** Line number in input file. */
	private int lineNumber = 0;

	/** Next message to send to TMS. */
	private Iso8583Post msgToTm = null;

	/** Response output file writer. */
	private BufferedWriter outputWriter = null;

	/** Transmission id. */
	private int transmissionId;

	/**
	 * Calculate the Luhn number and compare it with the value in the input.
	 *
	 * @param pan The primary account number.
	 */
	private void checkLuhnDigit(String pan) throws Exception
	{
		String luhn_digit = null;

		// The last character is the check digit, so only the first nb characters are summed; a
		// one-character PAN sums nothing and must end in 0.
		int nb = pan.length() - 1;

		byte[] check = Convert.getData(Convert.getData(pan), 0, nb);

		boolean even = false;

		int sum = 0;

		// Walks right to left, starting with a doubled position. Example: for 79927398713 the
		// payload 7992739871 sums to 67, so the expected digit is 10 - 7 = 3, which matches.
		for (int i = nb - 1; i != -1; i--) {
			// Each character is taken as a digit by subtracting '0', so the PAN must be all
			// digits.
			int digit = check[i] - '0';

			if (even) {
				sum += digit;
			} else {
				// Doubles the digit and adds its digit sum: (d*2)%10 keeps the units and d/5 adds
				// the carried 1 for d of 5 to 9. For example, 8 gives 6 + 1 = 7.
				sum += (digit * 2) % 10 + digit / 5;
			}

			even = !even;
		}

		// A sum already divisible by 10 needs check digit 0, not 10.
		if (sum % 10 == 0) {
			luhn_digit = "0";
		} else {
			luhn_digit = Integer.toString(10 - sum % 10);
		}

		if (!luhn_digit.equals(pan.substring(pan.length() - 1))) {
			String s = new StringBuffer("Line number: ").append(lineNumber).append(". Invalid Luhn number.").toString();

			error(null, s);
			// The throw reaches hasMoreRecords, which logs it again and goes on with the next
			// line.
			throw new Exception(s);
		}
	}

	/**
	 * Help finalizer to close a BufferedWriter and discard any exception.
	 *
	 * @param writer The writer to close.
	 */
    private static void close(BufferedWriter writer)
    {
    	// Any exception on close is discarded, so error() cannot fail from its finally block.
    	try {
    		writer.close();
    	} catch (Exception e) {}
    }

	/**
	 * This method is called to close the input file after the last record
	 * entry has been read.
	 */
	public void closeDataSource()
	{
		try {
			if (inputReader != null) {
				inputReader.close();
			}
		} catch (Throwable t) {
			// Should not happen; record it in the error file.
			error(t, null);
		}

		// Move the old files to the processed-directory!
		File file = new File(new StringBuffer(String.valueOf(inputDirectory)).append(inputName).toString());
		// inputDirectory is joined without a separator, so it must end with one; the file goes
		// into the processed subdirectory, joined with the file separator.
		file.renameTo(new File(new StringBuffer(String.valueOf(inputDirectory)).append("processed").append(File.separator).append(inputName).toString()));

		file = new File(new StringBuffer(String.valueOf(inputDirectory)).append(inputName).append("_errors").toString());

		// The error file only exists if error() was called for this input.
		if (file.exists()) {
			file.renameTo(new File(new StringBuffer(String.valueOf(inputDirectory))
				.append("processed").append(File.separator).append(inputName).append("_errors").toString()));
		}
	}

	/**
	 * Construct a field or private field.
	 *
	 * @param msg The complete message.
	 * @param field The field.
	 * @param value The value.
	 */
	private void constructField(Iso8583Post msg, String field, String value) throws Exception
	{
		int dot = field.indexOf('.');

		// No dot, or a leading dot, means a standard field, and a leading dot makes parseInt
		// throw. Otherwise only the part after the dot counts, so "127.22" gives private field 22.
		if (dot <= 0) {
			constructStandardField(msg, Integer.parseInt(field), value);
		} else {
			constructPrivField(msg, Integer.parseInt(field.substring(dot + 1)), value);
		}
	}

	/**
	 * Construct an ISO8583 private field.
	 *
	 * @param msg The full message.
	 * @param field The field.
	 * @param value The value.
	 */
	public static void constructPrivField(Iso8583Post msg, int field, String value) throws Exception
	{
		switch (field) {
		case 22:    // Private field 22 arrives Base64-encoded.
			value = Convert.getString(Base64Codec.decode(Convert.getData(value)));
			break;

		default:
			// Nothing to do.
		}

		// The first value wins. CSV columns are set before defaults, so a CSV value takes priority
		// over a default for the same field.
		if (!msg.isPrivFieldSet(field)) {
			msg.putPrivField(field, value);
		}
	}

	/**
	 * Construct an ISO8583 standard field.
	 *
	 * @param msg The full message.
	 * @param field The field.
	 * @param value The value.
	 */
	public void constructStandardField(Iso8583Post msg, int field, String value) throws Exception
	{
		switch (field) {
		case 2:	// Primary account number.
			// The Luhn check runs before the set test, so a PAN that will not be stored is still
			// checked.
			checkLuhnDigit(value);
			break;

		default:
			// Nothing.
		}

		if (!msg.isFieldSet(field)) {
			msg.putField(field, value);
		}
	}

	/**
	 * Construct the complete message to send to TMS. It is assumed
	 * that the data source has been opened.
	 *
	 * @return the ISO8583 message to send.
	 */
	public Iso8583Post constructMessage() throws Throwable
	{
		// Read the next record.
		String line = inputReader.readLine();

		// End of file makes hasMoreRecords return false.
		if (line == null) {
			return null;
		}

		// The header is line 1, so the first record is line 2.
		lineNumber++;

		// Parse the file record into its individual fields.
		String[] values = split(line, ';');

		// Construct the ISO8583 message.
		Iso8583Post result = new Iso8583Post();

		// Message Type.
		result.putMsgType(1568);

		// Using the data and headers as read from the file,
		// construct the message fields and values.
		for (int i = 0; i < headers.length; i++) {
			// Each row needs at least as many values as there are headers; a shorter row throws
			// and is skipped, and extra values are ignored.
			constructField(result, headers[i], values[i]);
		}

		// Construct defaulted fields.
		Iterator i = defaults.keySet().iterator();

		// Hashtable order is unspecified; because fields already set are kept, order only matters
		// when two default keys name the same field.
		while (i.hasNext()) {
			String field = (String) i.next();
			String value = (String) defaults.get(field);

			if (value != null) {
				constructField(result, field, value);
			}
		}

		// Store the file name and the case id in private field 2
		// so the response can be matched later.
		StructuredData sd = result.getStructuredData();

		// The file name is fitted to 12 space-padded characters so getNextRsp can cut the key at
		// offset 12 and trim the name; the case id follows.
		result.putPrivField(2,
			new StringBuffer(String.valueOf(Convert.resize(inputName, 12, ' ', true))).append(sd.get(SD_CASE_ID)).toString());

		return result;
	}

	/**
	 * Write an error to the error file.
	 *
	 * @param t An exception to write to the error file. Set to null if no exception has occurred.
	 * @param s An explanatory message to write to the error file. Set to null if no message has been set.
	 */
	private void error(Throwable t, String s)
	{
		BufferedWriter writer = null;

		try {
			// Opened in append mode, so all errors for one input file collect in one _errors file.
			writer = new BufferedWriter(new FileWriter(new StringBuffer(String.valueOf(inputDirectory)).append(inputName)
				.append("_errors").toString(), true));

			if (t != null) {
				writer.write("Exception:\r\n");

				StackTraceElement[] ste = t.getStackTrace();

				writer.write(new StringBuffer("  class: ").append(t.getClass().getName()).append("\r\n").toString());
				writer.write(new StringBuffer("  message: ").append(t.getMessage()).append("\r\n").toString());
				writer.write(new StringBuffer("  method: ").append(ste[0].getMethodName()).append("\r\n").toString());
				writer.write(new StringBuffer("  line: ").append(ste[0].getLineNumber()).append("\r\n").toString());
			}

			if (s != null) {
				writer.write(new StringBuffer(s).append("\r\n").toString());
			}

			// Closed here to flush; the second close in finally has no effect on a closed
			// BufferedWriter.
			writer.close();
		} catch (Exception e) {
			// If the error file itself cannot be written, the failure only reaches standard error.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				close(writer);
			}
		}
	}

	/**
	 * Finds the next candidate input file in the input directory.
	 *
	 * @return true if a candidate file was found and inputName set.
	 */
	private boolean findCandidateFile()
	{
		// Get a list of files in the directory.
		File dir = new File(inputDirectory);

		// list() returns null when the directory cannot be read, which leaves no candidate.
		String[] names = dir.list();

		for (int i = 0; names != null && i < names.length; i++) {
			// The extension is matched in upper case; inputName keeps the name as listed, which is
			// the name later used to open, log and move the file.
			String name = names[i].toUpperCase();

			// The first .CSV name in listing order is taken; that order is unspecified.
			if (name.endsWith(".CSV")) {
				inputName = names[i];
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the next message to send to TMS, as prepared by
	 * {@link #hasMoreRecords()}.
	 *
	 * @return The next message to send to TMS or null if the end of file or error was reached.
	 */
	public Iso8583Post getNextMsg()
	{
		return msgToTm;
	}

	/**
	 * Check if the message injector has more records to process. This method
	 * will construct the next message to send to TMS. The {@link #getNextMsg()} method is an
	 * accessor to get this message.
	 *
	 * @return true if there are more messages to send.
	 */
	public boolean hasMoreRecords()
	{
		// Cleared first so getNextMsg returns null after end of file or an error.
		msgToTm = null;

		for (;;) {
			int lineBefore = lineNumber;

			try {
				msgToTm = constructMessage();

				// Return true if a message has been created, false otherwise.

				if (msgToTm != null) {
					return true;
				}

				return false;
			} catch (Throwable t) {
				error(t, null);
				// A line that fails is skipped and the next one is read; only a failed read ends
				// the current file. A Luhn failure is written to the error file twice, once as
				// text and once as the exception.
				if (lineNumber == lineBefore) {
					return false;
				}
			}
		}
	}

	/**
	 * Called to initialize this message injector.
	 *
	 * @param parameters The parameters specified for this message injector.
	 * @param interchange_name The name of the interchange using the message injector.
	 */
	public void init(String parameters, String interchange_name) throws Exception
	{
		// Parse the user parameters.
		String[] params = Convert.splitParams(parameters);

		// The first parameter is the input directory, the second the defaults file.
		if (params.length < 2) {
			throw new Exception("Invalid number of user parameters !!!");
		}

		// inputDirectory is prefixed directly onto file names, so it must end with a path
		// separator.
		inputDirectory = params[0];
		loadDefaultParameters(params[1]);
	}

	/**
	 * Load the default parameters used by all messages.
	 *
	 * @param fileName The name of the defaults file.
	 */
	private void loadDefaultParameters(String fileName) throws Exception
	{
		BufferedReader reader  = new BufferedReader(new FileReader(fileName));

		try {
			String defaultLine = reader.readLine();

			while (defaultLine != null) {
				// Each line must contain '='. A line without one, including an empty line, throws
				// and fails init; text after a second '=' is dropped.
				String[] defaultLineFields = split(defaultLine, '=');

				// A repeated key replaces the earlier value.
				defaults.put(defaultLineFields[0], defaultLineFields[1]);

				defaultLine = reader.readLine();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Method is called to open and initialize any data source. This
	 * must return true or false. The method
	 * {@link #closeDataSource() closeDataSource } is only called
	 * if this method returned true.
	 *
	 * @return true if the input file could be successfully opened and initialized.
	 */
	public boolean openDataSource()
	{
		// Reset so a failed search leaves no stale name.
		inputName = null;
		inputReader = null;

		try {
			// Find the next file to process:
			if (!findCandidateFile()) {
				return false;
			}

			inputReader = new BufferedReader(new FileReader(new StringBuffer(String.valueOf(inputDirectory)).append(inputName).toString()));

			// The first line is the header naming the fields. An empty file gives null here, the
			// split throws, and false is returned.
			String line = inputReader.readLine();

			headers = split(line, ';');

			// Counts the header line.
			lineNumber = 1;
			return true;
		} catch (Throwable t) {
			error(t, null);

			// Close the reader and move the file aside so it is not opened again.
			if (inputReader != null) {
				closeDataSource();
			}

			return false;
		}
	}

	/**
	 * Method is called to open the response file.
	 *
	 * @param newTransmissionId The transmission id for the response file.
	 *
	 * @return true if the response file was successfully opened.
	 */
	public boolean openRspDataSource(int newTransmissionId)
	{
		outputWriter = null;

		transmissionId = newTransmissionId;

		try {
			// The output is written under a temporary name and renamed to .response only in
			// closeRspDataSource. An existing temp file for the same id is overwritten.
			outputWriter = new BufferedWriter(new FileWriter(
				new StringBuffer(String.valueOf(inputDirectory)).append(transmissionId).append(".response_temp").toString()));

			return true;
		} catch (Throwable t) {
			error(t, null);
			return false;
		}
	}

	/**
	 * Split up the line into delimited substrings.
	 * The size of the array is always the number of delimiters plus one.
	 *
	 * @param line The line read from the input file.
	 * @param separator The character separator used to split the line.
	 *
	 * @return the individual fields of the record.
	 */
	private static String[] split(String line, char separator)
	{
		// Count the number of occurrences of the separator.
		int separators = 0;
		int size = line.length();

		for (int i = 0; i < size; i++) {
			if (line.charAt(i) == separator) {
				separators++;
			}
		}

		// For example, "a;;b" has 2 separators and gives "a", "", "b"; a trailing separator adds
		// an empty last entry.
		String[] result = new String[separators + 1];

		// Split up the read line.
		for (int i = 0; i < result.length; i++) {
			int position = line.indexOf(separator);

			if (position > -1) {
				result[i] = line.substring(0, position);
			} else {
				result[i] = line;
			}

			// On the last pass position is -1, and substring(0) keeps a line that is not used
			// again.
			line = line.substring(position + 1);
		}

		return result;
	}

	/**
	 * Called to close the response file.
	 */
	public void closeRspDataSource()
	{
		try {
			if (outputWriter != null) {
				outputWriter.close();
			}
		} catch (Exception e) {
			error(e, null);
		}

		outputWriter = null;

		// Rename the temporary file:
		File file = new File(new StringBuffer(String.valueOf(inputDirectory)).append(transmissionId).append(".response_temp").toString());
		// Renamed even if closing failed.
		file.renameTo(new File(new StringBuffer(String.valueOf(inputDirectory)).append(transmissionId).append(".response").toString()));
	}

	/**
	 * This method is called to process the next response message from TMS.
	 *
	 * @param msg The response message to process.
	 */
	public void getNextRsp(Iso8583Post msg)
	{
		try {
			String switchKey = msg.getPrivField(2);
			// Relies on the layout built in constructMessage: 12 characters of file name, then the
			// case id. A shorter value throws and is logged.
			String fileName = switchKey.substring(0, 12).trim();
			String caseId = switchKey.substring(12);

			// Save the values required for a response file.
			outputWriter.write(
				new StringBuffer(fileName).append(";").append(caseId).append(";").append(msg.getField(39)).append("\r\n").toString());
		} catch (Exception e) {
			error(e, null);
		}
	}
}
