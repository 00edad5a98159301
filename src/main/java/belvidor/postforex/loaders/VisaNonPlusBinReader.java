package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.XStreamBase;

/**
 * This class parses a Visa non-plus BIN file.
 * 
 */

public class VisaNonPlusBinReader extends AFileReader {

	// FIELDS

	/**
	 * Total length of a non-plus record (in bytes).
	 */
	private static final int FULL_RECORD_LENGTH = 140;

	/**
	 * File header.
	 */
	private static final String FILE_HEADER = "HEADER     BINDISTR";

	/**
	 * Type of file
	 */
	private static final String FILE_TYPE = "TOTAL  VISA";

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
	public VisaNonPlusBinReader(double throttle_value) {
		// Only stored here. init builds the throttler from it, so init must run before any line is
		// read.
		this.throttle_value = throttle_value;
	}

	/**
	 * This method validates and skips the file header record.
	 */
	protected synchronized String getNextParsableLine() throws Exception {

		// The base class supplies the raw line. Null means there is no more input.
		String line = super.getNextParsableLine();

		if (first_read) {

			// The first line must be the header, with "HEADER     BINDISTR" at offset 34 and
			// "TOTAL  VISA" at offset 60. A null or short first line is rejected too.
			if (line == null
				|| line.length() < 168
				|| !(line.substring(34, 34
					+ VisaNonPlusBinReader.FILE_HEADER.length()).equals(VisaNonPlusBinReader.FILE_HEADER))
				|| !(line.substring(60, 60
					+ VisaNonPlusBinReader.FILE_TYPE.length()).equals(VisaNonPlusBinReader.FILE_TYPE))) {

				throw new Exception("Illegal file format header. Not a non-plus BIN file");

			} else {

				// Cleared before the nested call so that the call returns the first data line
				// instead of checking it again as a header.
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
	 * Returns null at end of input and also for any line that parseVisaBinRecord skips.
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
	 * Each TC33 line carries up to three BIN ranges. The result always holds a three-entry array,
	 * with a slot left null when its BIN length is zero. Lines not starting with "33", or rejected
	 * by the record format, give null.
	 */
	protected VisaBinRecordMultiple parseVisaBinRecord(String string_to_parse) throws Exception {

		// Check record id
		if (!string_to_parse.startsWith("33")) // skip rest of line if it is
			// not a "Visa non plus" record
			// id - TC33
			return null;

		VisaBinRecord[] bin_record;
		VisaBinRecordMultiple visa_bin_record_multiple = null;
		VisaBinRecord visa_bin_record_1 = null;
		VisaBinRecord visa_bin_record_2 = null;
		VisaBinRecord visa_bin_record_3 = null;
		// 140 matches the layout in VisaNonPlusBinStreamMessage: one block of 60 characters and
		// two of 40.
		VisaNonPlusBinStreamMessage streamMessage = new VisaNonPlusBinStreamMessage(FULL_RECORD_LENGTH);

		try {
			streamMessage.fromMsg(string_to_parse);

			// A BIN length of 00 marks an empty slot. A non-numeric value throws
			// NumberFormatException, which is not caught here and ends the read.
			if (Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_1)) > 0) {
				visa_bin_record_1 = new VisaBinRecord();
				visa_bin_record_1.pan_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ACCOUNT_LENGTH_1));
				visa_bin_record_1.bin_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_1));
				visa_bin_record_1.bin = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_NUMBER_ACCOUNT_RANGE_1);
				visa_bin_record_1.cardholder_currency_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_1);
				visa_bin_record_1.country_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_1);
			}

			if (Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_2)) > 0) {
				visa_bin_record_2 = new VisaBinRecord();
				visa_bin_record_2.pan_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ACCOUNT_LENGTH_2));
				visa_bin_record_2.bin_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_2));
				visa_bin_record_2.bin = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_NUMBER_ACCOUNT_RANGE_2);
				visa_bin_record_2.cardholder_currency_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_2);
				visa_bin_record_2.country_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_2);
			}

			if (Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_3)) > 0) {
				visa_bin_record_3 = new VisaBinRecord();
				visa_bin_record_3.pan_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ACCOUNT_LENGTH_3));
				visa_bin_record_3.bin_length = Integer.parseInt(streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_LENGTH_3));
				visa_bin_record_3.bin = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.BIN_NUMBER_ACCOUNT_RANGE_3);
				visa_bin_record_3.cardholder_currency_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_3);
				visa_bin_record_3.country_code = streamMessage.getField(VisaNonPlusBinStreamMessage.Fields.ISSUER_COUNTRY_CODE_3);
			}

			// Slot positions are kept, so a null can sit before a filled entry.
			bin_record = new VisaBinRecord[] { visa_bin_record_1, visa_bin_record_2, visa_bin_record_3 };
			visa_bin_record_multiple = new VisaBinRecordMultiple();
			visa_bin_record_multiple.bin_record = bin_record;

		} catch (XStreamBase e) {
			// XStreamBase from fromMsg means the line does not fit the format, and the line is
			// skipped rather than failing the load.
			return null;
		}

		return visa_bin_record_multiple;
	}

	/**
	 * Must be called before reading, since getNextParsableLine uses the throttler created here.
	 */
	public void init(File full_filename_and_path) throws Exception {

		// init base class
		super.init(full_filename_and_path);

		// init. throttler
		this.throttler = new Throttler(this.throttle_value);
	}
}
