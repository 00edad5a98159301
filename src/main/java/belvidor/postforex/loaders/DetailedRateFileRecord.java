/*
 * Defines the comma-separated layout of one line of a detailed rate file and wraps it in a
 * StreamMessage subclass that parses a line into named fields. The static initializer builds a
 * single formatter shared by every instance. DetailedReader creates one record per line, calls
 * fromMsg and reads the values back through the Field labels, so each label there must match the
 * name given to its formatter field.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

/*
 *
 *          Class        DetailedRateFileRecord
 *          =========================================================================
 *
 * Contains definitions for the Detailed Rate format 
 *          =========================================================================
 *
 */
public class DetailedRateFileRecord extends StreamMessage
{
    /**
     * Shared by all instances and set once by the static block before any constructor can run.
     */
    private static IStreamFormatter                 stream;
    
    /**
     * Passed to StreamMessage as the length limit for one record line.
     */
    public static final int     _120_MAX_LENGTH_OF_DETAILED_RATE_FILE_RECORD = 120;
    
    /**
     * Ends each variable-length column; after the currency code and the direction,
     * single-character separator fields take its place instead.
     */
    public static final char FS                          = ',';

    static
    {
        // Columns in order are profile, currency code, direction, rate type, product type, rate
        // and timestamp, e.g. PROF1,ABC,D,BUY,XYZ,1.2345, followed by 14 digits.
        StreamFormatterFieldVar rates_profile   = new StreamFormatterFieldVar  ("Rates Profile",  Validator.getNone(), 20, true, FS);
        StreamFormatterFieldFixed curr_code     = new StreamFormatterFieldFixed("Currency Code",  Validator.getA(),     3);
        StreamFormatterFieldFixed fs_1          = new StreamFormatterFieldFixed("fs 1"         ,  Validator.getNone(),  1);        
        StreamFormatterFieldFixed direction     = new StreamFormatterFieldFixed("Direction"     ,  Validator.getA(),     1);
        StreamFormatterFieldFixed fs_2          = new StreamFormatterFieldFixed("fs 2"          ,  Validator.getNone(),  1);        
        StreamFormatterFieldVar rate_type       = new StreamFormatterFieldVar  ("Rate Type"     ,  Validator.getA(),     4, true, FS);
        StreamFormatterFieldVar prod_type       = new StreamFormatterFieldVar  ("Product Type"  ,  Validator.getA(),     3, false, FS);
        StreamFormatterFieldVar rate            = new StreamFormatterFieldVar  ("Rate"          ,  Validator.getNs(),   20, true, FS);
        // A 14-digit timestamp, later parsed with the pattern "yyyyMMddHHmmss". It is the last
        // column, so no separator follows it.
        StreamFormatterFieldFixed external_entry = new StreamFormatterFieldFixed("External Entry",  Validator.getN(),    14);
        
        // The add order fixes the parse order, so moving a field here changes which column each
        // label reads.
        StreamFormatterContainer detailed_rate_file_record = new StreamFormatterContainer();
        detailed_rate_file_record.add(rates_profile);
        detailed_rate_file_record.add(curr_code);
        detailed_rate_file_record.add(fs_1);        
        detailed_rate_file_record.add(direction);
        detailed_rate_file_record.add(fs_2);        
        detailed_rate_file_record.add(rate_type);
        detailed_rate_file_record.add(prod_type);        
        detailed_rate_file_record.add(rate);
        detailed_rate_file_record.add(external_entry);
                
        stream = detailed_rate_file_record;
    };


    public DetailedRateFileRecord()
    {
        // Every record uses the same static formatter, so instances differ only in the values they
        // parse.
        super(_120_MAX_LENGTH_OF_DETAILED_RATE_FILE_RECORD, stream);
    }
  
    /**
     * Labels that DetailedReader passes to getField; each equals the name of a formatter field
     * above.
     */
    public static class Field
	{
        public static final String RATES_PROFILE   = "Rates Profile";
        public static final String CURRENCY_CODE   = "Currency Code";        
        public static final String FIELD_SEPARATOR_1  = "fs 1"; 
        public static final String DIRECTION       = "Direction";        
        public static final String FIELD_SEPARATOR_2  = "fs 2";         
        public static final String RATE_TYPE       = "Rate Type" ;     
        public static final String PRODUCT_TYPE    = "Product Type" ;        
        public static final String RATE            = "Rate";
        public static final String EXTERNAL_ENTRY  = "External Entry";
    }
}
