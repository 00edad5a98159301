package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.postforex.eventrecorder.events.LoadContext;

/**
 * Impl of IBinLoader for Visa BINS (both Plus and non-Plus...)
 */
public class VisaNonPlusBinLoader extends ABinLoader {


	protected LoadContext load_context = new LoadContext("VisaPlusBinLoader");
	protected boolean plus_format;


	/**
	 * Constructor: call base class constructor
	 */
	public VisaNonPlusBinLoader(String dir_to_poll, String card_scheme,
                               String data_supplier,
                               double throttle_value,
                               boolean plus_format,
                               int card_scheme_priority)
		throws Exception{

        super(dir_to_poll, card_scheme, data_supplier, throttle_value, card_scheme_priority);
		this.plus_format = plus_format;

    } // End constructor


    /**
     * Not used in this implementation (files specified at
     * command-line).
     * @param candidate_files the candidate input file(s)
     * @return int, index of file to load
     * @see IBinLoader#returnFileToLoad
     */
    public int returnFileToLoad(String[] candidate_files) {

        // Not used in this implementation
        return 0;

    } // End returnFileToLoad


    /**
     * Return an array of BIN record info. in a form suitable
     * for submitting to the database.
     * For Visa, we already know the structure of the
     * BIN file record, so just copy everything over.
     *
     * @param record_info the record
     * @param file the input file
     * @return BinDbRecordInfo[] the mapped BIN record list
     */
    protected BinDbRecordInfo[] mapRecordInfo(AFileRecord record_info, File file) throws Exception {

        if (record_info == null) {

            return null;
        }

        // record_info must be a VisaBinRecordMultiple, or this cast throws ClassCastException.
        VisaBinRecordMultiple record = 
            (VisaBinRecordMultiple) record_info;
        // The output has one slot per contained record, so bin_record must be non-null.
        BinDbRecordInfo[] db_record = new BinDbRecordInfo[record.bin_record.length];

        for (int i = 0; i < record.bin_record.length; i++) {

            if (record.bin_record[i] == null) {

                // Null entries stay null in the output, so callers must expect null rows in the
                // array.
                db_record[i] = null;
            }
            else {
                // bin_length must lie between 0 and the length of bin, or the substring below
                // throws StringIndexOutOfBoundsException.
                db_record[i] = new BinDbRecordInfo();

                // Visa keeps any check digit separate from BIN, so
                // make sure this takes into account the stated BIN
                // length (some records show check digit instead of
                // 0-pad as part of their length).
                db_record[i].bin = record.bin_record[i].bin.substring(0, record.bin_record[i].bin_length);
                db_record[i].pan_length = record.bin_record[i].pan_length;
                // Card scheme and data supplier come from the loader's own settings, not from the
                // file record.
                db_record[i].card_scheme = card_scheme;
                db_record[i].cardholder_billing_currency = record.bin_record[i].cardholder_currency_code;
                db_record[i].country_code = record.bin_record[i].country_code;
                db_record[i].data_supplier = data_supplier;
            } // End if
        } // End for i

        return db_record;

    } // End mapRecordInfo


    /**
     * Return the fixed-format file name, used in verifying 
     * input files. This will be construed to be the
     * normal 'non-plus' format, unless the plus format
     * is set.
     *
     * @return StreamFormatterContainer, containing the
     * fixed-format file name.
     */
    public StreamFormatterContainer getFileFormatterContainer() {

        // When started from main the flag is always false, so the non-plus file name is expected.
        if (plus_format) {

            return VisaPlusBinFileNameContainer.getInstance();
        }

        return VisaNonPlusBinFileNameContainer.getInstance();
    } // End getFileFormatterContainer


    /**
     * Main entry point for loader.
     *
     * @param args the command-line parameters
     */
    public static void main(String[] args) {

        // Expected arguments are directory, card scheme, data supplier, throttle percentage, and
        // an optional card scheme priority. There is no plus flag.
        if ((args == null) || (args.length < 4)) {

			// log an event (incorrect arguments)
			ALoader.recordEventStatic(
				new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                    new String[] { 
                        "Visa Non-Plus BIN Loader"
                    }
                )
			);

			System.exit(-1);
        }

        String dir = args[0];
        String card_scheme = args[1];
        String data_supplier = args[2];

        // Default:
        double throttle_value = 0.8;
        int card_scheme_priority = -1;

        // This loader's entry point is fixed to non-plus format.
        boolean plus_format = false;

        String throttle_value_str = args[3];

        try {
            // The throttle is a whole-number percentage from 0 to 100 inclusive, so "80" becomes
            // 0.8. Decimal input fails parsing and is reported as non-numeric.
            throttle_value = Long.parseLong(
                throttle_value_str);

            if (throttle_value < 0.0) {
                throw new Exception(
                    "Negative throttle value supplied");
            }
            else if (throttle_value > 100.0) {
                throw new Exception(
                    "Invalid throttle value supplied");
            }

            throttle_value = throttle_value/100;
        }
        catch (Exception e) {

            // log an event (incorrect arguments)
			if (e instanceof NumberFormatException) {

                ALoader.recordEventStatic(
                    new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                        new String[] { 
                            "Visa Non Plus BIN Loader",
                            "Non-numeric throttle value supplied"
                        }
                    )
                );
            }
			else {
                ALoader.recordEventStatic(
                    new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                        new String[] { 
                            "Visa Non Plus BIN Loader",
                            e.getMessage()
                        }
                    )
                );
            }

			System.exit(-1);
        }

        // Now check for the optional arguments. If more than the
        // last one specified, ignore:
        if (args.length > 4) {

            String card_scheme_priority_str
                = args[4];

            try {
                card_scheme_priority = Integer.parseInt(card_scheme_priority_str);
            }
            catch (NumberFormatException e) {

                ALoader.recordEventStatic(
                    new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                        new String[] { 
                            "VisaNonPlus BIN Loader",
                            "Non-numeric card scheme priority supplied"
                        }
                    )
                );

                System.exit(-1);
            }
        }

        VisaNonPlusBinLoader loader = null;
        LoadResult result = null;

        try {

            // instantiate loader
            loader = new VisaNonPlusBinLoader( 
                dir,
                card_scheme,
                data_supplier,
                throttle_value,
                plus_format,
                card_scheme_priority);

            long start = System.currentTimeMillis();

            try {
                // Now load...
                result = loader.loadFile();
            }
            finally {

                // This block runs even when loadFile throws, in which case completeLoad receives
                // null. At most one is subtracted, and the count never drops below zero.
                if (result != null && result.nr_unable_to_parse > 0) {

                    // Take into account last check digit
                    result.nr_unable_to_parse -= 1;
                }

                // update database and events, with info about the load
                loader.completeLoad(result);
            }

            long end = System.currentTimeMillis();
            // Integer division truncates the time, so 1999 ms prints as 1 sec.
            long time = (end - start)/1000;

            System.out.println("Time: " + time + " secs");
        }
		catch (Exception e) {

			// Failures are recorded as events, and main then returns normally without calling
			// System.exit.
			ALoader.recordEventStatic(e);
			ALoader.recordEventStatic(
				new belvidor.postforex.eventrecorder.events.BinLoadFailed(
                    new String[] { 
                        data_supplier
                    }
                )
			);
		}
    }  // End main()


	/**
	* Return the current load context.
	* Used by top-level loader IFs in subclasses to persist and retrieve
	* (when an error occurs, and restart is attempted) state about a
	* load.
	*
	* @return LoadContext the current load context.
	*/
	public LoadContext getLoadContext() {

        return load_context;

    } // End getLoadContext


    /**
     * Instantiate the correct parser to handle the file.
     * This method should be overridden where a 
     * non-default parser is required.
     * @param file the input file to parse
     */
    protected AFileReader getFileReader(File file) throws Exception {

        AFileReader visa_bin_reader = null;

        // With plus_format false from main, this always builds a VisaNonPlusBinReader.
        if (plus_format) {
            visa_bin_reader = new VisaPlusBinReader(throttle_value);
        }
        else {
            visa_bin_reader = new VisaNonPlusBinReader(throttle_value);
        }

        // The reader is initialised before it is returned, so callers get one that is ready to
        // read.
        visa_bin_reader.init(file);

        return visa_bin_reader;
    } // End getFileReader


    /**
     * Useful constants.
     */
    public static final class Constants {

        /** either the zero or one strings: */
        public static final String _0_ZERO = "0";
        public static final String _1_ONE = "1";
    } // End class Constants
} // End class VisaNonPlusBinLoader
