package belvidor.postforex.loaders;

import java.io.File;
import java.util.Vector;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.postforex.eventrecorder.events.LoadContext;

/**
 * Impl of IBinLoader for Visa DCC BINs.
 */
public class VisaDccBinLoader extends ABinLoader {


    /**
     * The PAN length stored for DCC BINs, which carry
     * no PAN length of their own.
     */
    public static final int DEFAULT_PAN_LENGTH = 0;
    protected LoadContext load_context = new LoadContext("VisaDccBinLoader");
    /**
     * Passed to the reader; records whose account billing file id field differs from this value
     * are dropped.
     */
    protected String file_id;


    /**
     * Constructor: call base class constructor
     */
    public VisaDccBinLoader(String dir_to_poll, String card_scheme,
        String data_supplier,
        String file_id,
        double throttle_value,
        int card_scheme_priority)
    throws Exception{

        super(
            dir_to_poll,
            card_scheme,
            data_supplier,
            throttle_value,
            card_scheme_priority
        );

        this.file_id = file_id;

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
    * For Visa DCC, we will have defined a range of BINS,
    * so we need to explode this into the individual
    * BINs defined in the range, using the utility
    * functionality in BinLoaderUtils.
    *
    * @param record_info the record
    * @param file the input file
    * @return BinDbRecordInfo[] the mapped BIN record list
    */
    protected BinDbRecordInfo[] mapRecordInfo(AFileRecord record_info, File file) throws Exception {

        if (record_info == null) {

            return null;
        }

        // record_info must be a VisaDccBinRecord, or this cast throws ClassCastException.
        VisaDccBinRecord visa_dcc_bin_record = (VisaDccBinRecord) record_info;

        // Explode the range of bins into individual records:
        Vector bins_in_account_range = BinLoaderUtils.getBinsInAccountRange(
            visa_dcc_bin_record.bin_low,
            visa_dcc_bin_record.bin_high);

        // One database row is built per BIN in the expanded range; an empty range yields an empty
        // array.
        int size_of_list = bins_in_account_range.size();
        BinDbRecordInfo[] db_records = new BinDbRecordInfo[size_of_list];

        for (int i = 0; i < size_of_list; i++) {

            String bin = (String) bins_in_account_range.elementAt(i);
            db_records[i] = new BinDbRecordInfo();
            db_records[i].bin = bin;
            // DCC records carry no PAN length, so every row gets the fixed default of 0.
            db_records[i].pan_length = DEFAULT_PAN_LENGTH;
            db_records[i].card_scheme = card_scheme;
            db_records[i].cardholder_billing_currency = visa_dcc_bin_record.cardholder_currency_code;
            db_records[i].country_code = visa_dcc_bin_record.cardholder_currency_code;
            db_records[i].data_supplier = data_supplier;
        } // End for i

        return db_records;

    } // End mapRecordInfo


    /**
    * Return the fixed-format file name, used in verifying 
    * input files. For this implementation, this will apply
    * to any input files.
    *
    * @return StreamFormatterContainer, containing the
    * fixed-format file name.
    */
    public StreamFormatterContainer getFileFormatterContainer() {

        return VisaDccBinFileNameContainer.getInstance();
    } // End getFileFormatterContainer


    /**
    * Main entry point for loader.
    *
    * @param args the command-line parameters
    */
    public static void main(String[] args) {

        // Expected arguments are directory, card scheme, data supplier, account billing file id,
        // throttle percentage, and an optional card scheme priority. There is no plus flag.
        if ((args == null) || (args.length < 5)) {

            // log an event (incorrect arguments)
            ALoader.recordEventStatic(
                new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                    new String[] { 
                        "Visa DCC BIN Loader"
                    }
                )
            );

            System.exit(-1);
        }

        String dir = args[0];
        String card_scheme = args[1];
        String data_supplier = args[2];
        String file_id = args[3];

        // Default:
        double throttle_value = 0.8;
        int card_scheme_priority = -1;

        String throttle_value_str = args[4];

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
                            "Visa DCC BIN Loader",
                            "Non-numeric throttle value supplied"
                        }
                    )
                );
            }
            else {
                ALoader.recordEventStatic(
                    new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                        new String[] { 
                            "Visa DCC BIN Loader",
                            e.getMessage()
                        }
                    )
                );
            }

            System.exit(-1);
        }

        // Now check for the optional arguments. If more than the
        // last one specified, ignore:
        if (args.length > 5) {

            String card_scheme_priority_str
                = args[5];

            try {
                card_scheme_priority = Integer.parseInt(card_scheme_priority_str);
            }
            catch (NumberFormatException e) {

                ALoader.recordEventStatic(
                    new belvidor.postforex.eventrecorder.events.LoaderInvalidParameters(
                        new String[] { 
                            "Visa DCC BIN Loader",
                            "Non-numeric card scheme priority supplied"
                        }
                    )
                );

                System.exit(-1);
            }
        }

        VisaDccBinLoader visa_dcc_bin_loader = null;
        LoadResult result = null;

        try {

            // instantiate loader
            visa_dcc_bin_loader = new VisaDccBinLoader(
                dir,
                card_scheme,
                data_supplier,
                file_id,
                throttle_value,
                card_scheme_priority);

            long start = System.currentTimeMillis();

            // Unlike the Visa loaders, no adjustment is made to nr_unable_to_parse here. If
            // loadFile throws, completeLoad receives null.
            try {
                // Now load...
                result = visa_dcc_bin_loader.loadFile();
            }
            finally {

                // update database and events, with info about the load
                visa_dcc_bin_loader.completeLoad(result);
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

        // The reader filters on file_id and paces itself with the 0..1 ratio.
        AFileReader visa_bin_reader = 
            new VisaDccBinReader(file_id, throttle_value);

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
} // End class VisaDccBinLoader
