package belvidor.postforex.loaders;

import java.io.File;
import java.io.FileInputStream;

import belvidor.core.message.stream.XStreamBase;

/**
 * The class wraps the actual reader of the mastercard Current Parameter BIN
 * flat file, so the records can be read one by one in a streamlined
 * fashion.<br>
 * This class reads the source file one line at a time and uses the
 * stream message of the configured file version to parse the line into its
 * field values.<br>
 * It also takes into consideration that the records must be returned one at a
 * time.
 * 
 * @see AMCBinStreamMessage
 */
public class MCCurrentParamBinReader extends AFileReader
{
	// -----------------------------------------------------------------------
	public static final String TABLE_ID = "IP0040T1";	
	
	protected FileInputStream input_stream;

    // -----------------------------------------------------------------------
	protected byte[] buffer;
	protected String cached_line;
	
	/**
	 * The value the reader is throttled with.
	 */
	private double throttle_value = 0.8;
	
	private Throttler throttler = null;

	/**
	 * The stream message class for the particular file version. 
	 */
    protected AMCBinStreamMessage stream_message;    	     

	/**
	 * Protected Constructor for the file reader, that accepts the throttle value
	 * and the file format version.
	 * 
	 * @param  throttle_value	The value the reader will be throttled with.
	 * @param format            either 6.1 or 6.2
	 */
	protected MCCurrentParamBinReader(double throttle_value, String format) {
		this.throttle_value = throttle_value;
		
		// Any format other than "6.1" selects the 6.2 layout, including an unrecognised value. A
		// null format throws here.
		if (format.equals("6.1")) {
			stream_message = new MCCurrentParameterBinStreamMessageGcms61();			
		} else {
			stream_message = new MCCurrentParameterBinStreamMessageGcms62();
		}
	}
	
    // -----------------------------------------------------------------------
    /**
     * This method reads the next valid line from the input file, throttling
     * the reading.
     */
    protected synchronized String getNextParsableLine() throws Exception
    {
        // The throttle runs after every read, even the last one that returns null at end of file.
        String line = super.getNextParsableLine();
        
        // The throttler is only created in init, so init must run before the first record is read.
        throttler.throttle();
        
        return line;
    }
    
    /**
	 * This method takes the current file record as parameter and returns 
	 * the corresponding MCBinRecord. 
	 * 
	 * @param  string_to_parse	The parameter containing the string to parse 
	 * 					   into a MCBinRecord.
	 * @param  result	   The LoadResult object used to record the outcome
	 * 					   of the load.
	 * 
	 * @return MCBinRecord	 A MCBinRecord object created out of the record
	 * 					   retreived from the input file. null if error
	 * 					   or record is not of the correct type.
     */
    protected MCBinRecord parseMCBinRecord(String string_to_parse, LoadResult result) throws Exception
    {
        // Only lines whose first eight characters equal TABLE_ID are parsed. Any other line, and
        // null, gives null. A line shorter than eight characters makes substring throw instead.
        if(string_to_parse != null && string_to_parse.substring(0, 8).equals(TABLE_ID)){
			// If the layout rejects a line, the line is skipped by returning null, the same value
			// a line of another table gets.
			try {
				// One stream_message instance is refilled on every call, so its values must be
				// copied out before the next line is parsed.
				stream_message.fromMsg(string_to_parse);
            } catch (XStreamBase xStreamBase) {
                // skip the current line
                return null;
            }
    	
        	// Only the two range ends, the currency and the numeric country code are carried over.
        	// The other parsed fields are dropped.
        	MCBinRecord mc_bin_record = new MCBinRecord();    			
			
            mc_bin_record.bin_low                  = stream_message.getBinLow();
            mc_bin_record.bin_high                 = stream_message.getBinHigh();
            mc_bin_record.cardholder_currency_code = stream_message.getCardholderCurrencyCode();
            mc_bin_record.country_code             = stream_message.getCountryCode();
            
            return mc_bin_record;
    	}
        
        return null;
    }
	
    // -----------------------------------------------------------------------
    /**
     * This method returns the next record from the input file.
     * 
     * @return AFileRecord	A AFileRecord object created out of the record
     * 						retreived from the input file.
     */
    protected AFileRecord getNextRecord(LoadResult result) throws Exception
    {
        String st = getNextParsableLine();
        // Null at end of file. A line that was skipped also comes back as null from
        // parseMCBinRecord.
        if (st == null) {return null;}

        return parseMCBinRecord(st, result);
    }
	
	// -----------------------------------------------------------------------
	/**
	 * Initializes the reader and makes it ready to start reading records from
	 * the input file.
	 * It also creates the throttler
	 * 
	 * @param full_filename_and_path	The complete file name and path of the 
	 * 										   file that has to be parsed.
	 */
	public void init(File full_filename_and_path) throws Exception
	{
		super.init(full_filename_and_path);
		
		// This runs after super.init, so if super.init throws, no throttler is created.
		throttler = new Throttler(throttle_value);	    
	}	
}
