package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.postforex.eventrecorder.events.BinLoadFailed;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderInvalidParameters;

/**
 * This class facilitates loading of Visa plus BIN files.
 */

public class VisaPlusBinLoader extends ABinLoader {

	// CLASS CONSTANTS

	/**
	 * Constants associated with this class.
	 */
	public static final class Constants {

		public static final String _0_ZERO = "0";
		public static final String _1_ONE = "1";
	}

	// FIELDS
	protected LoadContext load_context = new LoadContext("VisaPlusBinLoader");

	/**
	 * Constructor
	 * 
	 * @param dir_to_poll
	 *            - the directory used for polling
	 * @param card_scheme
	 *            - the card scheme identifier
	 * @param data_supplier
	 *            - the data supplier identifier
	 * @param throttle_value
	 *            - throttle control
	 * @param card_scheme_priority
	 *            - the card scheme priority
	 * 
	 * @throws Exception
	 */
	public VisaPlusBinLoader(String dir_to_poll, String card_scheme, String data_supplier, double throttle_value, int card_scheme_priority)
			throws Exception {

		// run base class
		super(dir_to_poll, card_scheme, data_supplier, throttle_value, card_scheme_priority);
	}

	/**
	 * Index into candidate_files. The first entry is always chosen, whatever the other names are.
	 */
	public int returnFileToLoad(String[] candidate_files) {

		// always load the first candidate file
		return 0;
	}

	/**
	 * Each input record gives exactly one database row.
	 */
	protected BinDbRecordInfo[] mapRecordInfo(AFileRecord record_info, File file) throws Exception {

		if (record_info == null)
			return null;

		VisaBinRecord record = (VisaBinRecord) record_info;

		BinDbRecordInfo[] db_record = new BinDbRecordInfo[1];
		db_record[0] = new BinDbRecordInfo();

		// The BIN is the leading bin_length digits of the 12-digit range, so "412345000000" with
		// length 6 gives "412345". A length above the range length throws
		// StringIndexOutOfBoundsException.
		db_record[0].bin = record.bin.substring(0, record.bin_length);
		db_record[0].pan_length = record.pan_length;
		db_record[0].card_scheme = this.card_scheme;
		db_record[0].cardholder_billing_currency = record.cardholder_currency_code;
		db_record[0].country_code = record.country_code;
		db_record[0].data_supplier = this.data_supplier;

		return db_record;
	}

	public StreamFormatterContainer getFileFormatterContainer() {

		return VisaPlusBinFileNameContainer.getInstance();
	}

	/**
	 * Arguments are the directory, card scheme, data supplier, a throttle percent from 0 to 100,
	 * and an optional card scheme priority.
	 */
	public static void main(String[] args) {

		// ensure required input parameters were specified
		if (args == null || args.length < 4) {

			//write to event recorder
			ALoader.recordEventStatic(new LoaderInvalidParameters(new String[] { "Visa BIN Loader" }));
			// Fewer than four arguments end the process with status -1.
			System.exit(-1);
		}

		String dir = args[0];
		String card_scheme = args[1];
		String data_supplier = args[2];
		double throttle_value = 0.8;
		// Stays -1 when no priority argument is given.
		int card_scheme_priority = -1;

		String throttle_value_str = args[3];

		try {

			// Parsed as a whole number, so "50.5" is reported as non-numeric. The accepted percent
			// is then divided by 100, so 80 becomes 0.8.
			throttle_value = Long.parseLong(throttle_value_str);

			if (throttle_value < 0)
				throw new Exception("Negative throttle value supplied");

			if (throttle_value > 100)
				throw new Exception("Invalid throttle value supplied");

			// Convert throttle into a percentage
			throttle_value = throttle_value / 100;
		} catch (Exception e) {

			if (e instanceof NumberFormatException) {
				ALoader.recordEventStatic(new LoaderInvalidParameters(new String[] { "Visa BIN Loader", "Non-numeric throttle value supplied" }));
			} else {
				
				ALoader.recordEventStatic(new LoaderInvalidParameters(new String[] { "Visa BIN Loader", e.getMessage() }));
			}
			
			System.exit(-1);
		}

		if (args.length > 4) {

			String card_scheme_priority_str = args[4];

			try {

				card_scheme_priority = Integer.parseInt(card_scheme_priority_str);

			} catch (NumberFormatException e) {

				//write to event recorder
				ALoader.recordEventStatic(new LoaderInvalidParameters(new String[] { "VisaPlus BIN Loader", "Non-numeric card scheme priority supplied" }));
				
				System.exit(-1);
			}
		}

		// construct loader
		VisaPlusBinLoader loader = null;
		LoadResult result = null;

		try {

			loader = new VisaPlusBinLoader(dir, card_scheme, data_supplier, throttle_value, card_scheme_priority);

			// run the load and time it
			long start = System.currentTimeMillis();

			try {

				result = loader.loadFile();

			} finally {

				// discount one unparsable record from the result
				if (result != null && result.nr_unable_to_parse > 0) {

					// One record is taken off the unparsable count before the load is completed.
					// The guard keeps the count from going below zero.
					result.nr_unable_to_parse--;
				}

				// Runs even when loadFile throws, in which case result is null.
				loader.completeLoad(result);
			}

			long end = System.currentTimeMillis();
			// Whole seconds, truncated, so 1999 ms reports 1.
			long time = (end - start) / 1000L;

			System.out.println("Time: " + time + " secs");

		} catch (Exception e) {

			//write to event recorder
			ALoader.recordEventStatic(e);
			ALoader.recordEventStatic(new BinLoadFailed(new String[] { data_supplier }));
		}
	}

	public LoadContext getLoadContext() {

		return this.load_context;
	}

	/**
	 * Each file gets a new reader, initialised before it is returned so that its throttler exists.
	 */
	protected AFileReader getFileReader(File file) throws Exception {

		AFileReader visa_bin_reader = new VisaPlusBinReader(this.throttle_value);
		visa_bin_reader.init(file);

		return visa_bin_reader;
	}
}
