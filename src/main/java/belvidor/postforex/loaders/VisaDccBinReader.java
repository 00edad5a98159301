package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.XStreamBase;

/**

 * Reader for Visa DCC BIN files.
 */
public class VisaDccBinReader extends AFileReader {


    /**
    * The full pre-defined record length.
    */
    private static final int FULL_RECORD_LENGTH = 168;
    /**
     * This default is always overwritten by the constructor.
     */
    private double throttle_value = 0.80;
    private String file_id;


    /**
     * The internal Throttler object
     */
    private Throttler throttler = null;


    /**
    * Constructor
    *
    * @param file_id the account billing file id to accept
    * @param throttle_value the throttle ratio
    */
    public VisaDccBinReader(String file_id, double throttle_value) {

        this.throttle_value = throttle_value;
        this.file_id = file_id;

    } // End constructor


    /**
     * Override in base, to throttle on output of each line.
     */
     protected synchronized String getNextParsableLine() throws Exception {

         // The throttler is created only in init(), so reading before init() throws
         // NullPointerException.
         String line = super.getNextParsableLine();
         // Throttling runs after every read, including the final read that returns null at end of
         // input.
         throttler.throttle();

         return line;
     } // End getNextParsableLine


    /**
     * Return a Visa DCC BIN record 
     */
    protected AFileRecord getNextRecord(LoadResult result)
    throws Exception {

        // Get the next parseable line; we are not
        // worried if it is blank or the parse fails, since
        // we do not stipulate fixed strings in this file
        String st = getNextParsableLine();

        if (st == null) {

            // No more left to get
            return null;
        }

        return parseVisaBinRecord(st);
    } // End getNextRecord()


    /**
    * Parse the input record into a Record object form.
    *
    * @param string_to_parse as the fixed record format
    * @return VisaDccBinRecord equivalent of the input record.
    */
    protected VisaDccBinRecord parseVisaBinRecord(String string_to_parse) throws Exception {

        // Only records carrying the expected account billing
        // file id (positions 34-43) are accepted:
        if ((string_to_parse == null) ||
            (!string_to_parse.substring(34, 44).equals(file_id))) {

            // Null input and other file ids are dropped here. A line shorter than 44 characters
            // throws from substring instead of returning null.
            return null;
        }

        VisaDccBinRecord visa_bin_record = null;

        // A stream message to transform the incoming
        // DCC BIN record string:
        VisaDccBinStreamMessage streamMessage = 
            new VisaDccBinStreamMessage(FULL_RECORD_LENGTH);

        try {

            // Use the stream message to parse the input string:
            streamMessage.fromMsg(string_to_parse);

            visa_bin_record = new VisaDccBinRecord();
            visa_bin_record.bin_low = 
                streamMessage.getField(VisaDccBinStreamMessage.Fields.ACCOUNT_LOW_RANGE);

            visa_bin_record.bin_high = 
                streamMessage.getField(VisaDccBinStreamMessage.Fields.ACCOUNT_HIGH_RANGE);

            visa_bin_record.cardholder_currency_code = 
                streamMessage.getField(VisaDccBinStreamMessage.Fields.CARDHOLDER_BILLING_CURRENCY_CODE);

            return visa_bin_record;
        } // End try
        catch (XStreamBase e) {

            // Just return null; the caller knows how to handle it
            // (drop the record).
            //
            // No new exception thrown, because we are able to continue
            // from the failed parse (it's just a record)
            return null;
        } // End catch
    } // End parseVisaBinRecord


    /**
     * Initialize this reader.
     * @param full_filename_and_path fully qualified file path, include file name
     * @see IFileReader#init
     * @exception Throws exception on init failure
     */
    public void init(File full_filename_and_path) throws Exception {

        // The throttler is created after the base init, so its timing starts from the moment the
        // file is opened.
        super.init(full_filename_and_path);
        // Instantiate the throttler with the throttle ratio:
        throttler = new Throttler(throttle_value);

    } // End init
} // End class VisaDccBinReader
