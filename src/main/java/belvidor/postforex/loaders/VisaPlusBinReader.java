package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.XStreamBase;

/**
 * This class parses a Visa plus BIN file.
 * 
 */

public class VisaPlusBinReader extends AFileReader {

	// FIELDS

	/**
	 * Total length of a plus record (in bytes).
	 */
	private static final int FULL_RECORD_LENGTH = 65;

	/**
	 * File header.
	 */
	private static final String FILE_HEADER = "TAPEHEADER BINDISTR";

	/**
	 * Type of file
	 */
	private static final String FILE_TYPE = "TOTAL  PL";

	/**
	 * Switch to indicate whether the file header has been read yet.
	 */
	private boolean first_read = true;

	/**
	 * Throttles the rate at which lines are read.
	 */
	private Throttler throttler = null;

	/**
	 * Throttle value passed to the throttler.
	 */
	private double throttle_value = 0.8;

	/**
	 * Constructor.
	 * 
	 * @param throttle_value
	 *            - throttle value used when uploading records
	 */
	public VisaPlusBinReader(double throttle_value) {
		// Only stored here. init builds the throttler from it, so init must come before reading.
		this.throttle_value = throttle_value;
	}

	/**
	 * This method validates and skips the file header record.
	 */
	protected synchronized String getNextParsableLine() throws Exception {

		String line = super.getNextParsableLine();

		if (first_read) {

			// The first line must carry "TAPEHEADER BINDISTR" at offset 34 and "TOTAL  PL" at
			// offset 60. A null first line is rejected.
			if (line == null
				|| line.length() < 53
				|| !(line.substring(34, 34 + VisaPlusBinReader.FILE_HEADER.length()).equals(VisaPlusBinReader.FILE_HEADER))
				|| !(line.substring(60, 60 + VisaPlusBinReader.FILE_TYPE.length()).equals(VisaPlusBinReader.FILE_TYPE))) {

				throw new Exception("Illegal file format header. Not a plus BIN file.");

			} else {

				// Cleared before the nested call so that it returns the first data line rather
				// than checking it as a header.
				first_read = false;
				line = getNextParsableLine();
			}
		}

		// throttle output
		this.throttler.throttle();

		// return processed line
		return line;
	}

	/**
	 * Null means end of input or a skipped line.
	 */
	protected AFileRecord getNextRecord(LoadResult load_result) throws Exception {

		// get and parse next TAP BIN line
		String st = this.getNextParsableLine();

		if (st == null) {
			return null;
		} else {
			return parseVisaBinRecord(st);
		}
	}

	/**
	 * Lines not starting with "33", and lines the format rejects, give null. Every accepted line
	 * gives exactly one record.
	 */
	protected VisaBinRecord parseVisaBinRecord(String string_to_parse) throws Exception {

		// check record id
		if (!string_to_parse.startsWith("33")) // skip rest of line if it is
			// not a "Visa plus" record id -
			// TC33
			return null;

		VisaBinRecord visa_bin_record = null;

		// 65 equals the sum of the field widths in VisaPlusBinStreamMessage.
		VisaPlusBinStreamMessage streamMessage = new VisaPlusBinStreamMessage(FULL_RECORD_LENGTH);
		try {

			streamMessage.fromMsg(string_to_parse);

			visa_bin_record = new VisaBinRecord();

			visa_bin_record.pan_length = Integer.parseInt(streamMessage.getField(VisaPlusBinStreamMessage.Fields.ACCOUNT_LENGTH));
			visa_bin_record.bin_length = Integer.parseInt(streamMessage.getField(VisaPlusBinStreamMessage.Fields.BIN_LENGTH));
			visa_bin_record.bin = streamMessage.getField(VisaPlusBinStreamMessage.Fields.BIN_NUMBER_ACCOUNT_RANGE);
			visa_bin_record.cardholder_currency_code = streamMessage.getField(VisaPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE);
			visa_bin_record.country_code = streamMessage.getField(VisaPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE);
		} catch (XStreamBase e) {
			// A line that fails formatting is skipped rather than failing the load.
			return null;
		}

		return visa_bin_record;
	}

	public void init(File full_filename_and_path) throws Exception {

		// init base class
		super.init(full_filename_and_path);

		// init. throttler
		this.throttler = new Throttler(this.throttle_value);
	}
}
