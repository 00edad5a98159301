/*
 * Describes the layout of a detailed rate file name as one shared, ordered container of formatter
 * fields, built once in the static initializer and handed out by getInstance. The loader parses
 * each candidate file name against it, reads the Name field to pick the file for its data
 * supplier, and reads Base Currency as the local currency of every rate in that file.
 * FileNameFields repeats each field's label so callers can look fields up without retyping the
 * strings.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;

public class DetailedFileNameContainer
{
    /**
     * Private, because the class only serves the static container.
     */
    private DetailedFileNameContainer()
    {}
    
    public static StreamFormatterContainer getInstance()
    {
        return stream;
    }
    
    /**
     * One container for the whole process; every getInstance call returns this same object, so
     * callers must not add fields to it.
     */
    protected static final StreamFormatterContainer stream;
    
    static
    {
        stream = new StreamFormatterContainer();
        StreamFormatterFieldFixed prefix             = new StreamFormatterFieldFixed ("Prefix",          Validator.getAns(),   3);
        StreamFormatterFieldFixed underscore_1       = new StreamFormatterFieldFixed ("Underscore1",     "_");
        StreamFormatterFieldFixed rates              = new StreamFormatterFieldFixed ("Rates",           "RATES");
        StreamFormatterFieldFixed underscore_2       = new StreamFormatterFieldFixed ("Underscore2",     "_");
        // The '_' passed here ends the Name, in the way FS ends the variable columns of the rate
        // record, which is why no underscore field sits between Name and Base Currency.
        StreamFormatterFieldVar name                 = new StreamFormatterFieldVar   ("Name",            Validator.getAns(),  20, true, '_');
        StreamFormatterFieldFixed base_currency      = new StreamFormatterFieldFixed ("Base Currency",   Validator.getN(),     3);
        StreamFormatterFieldFixed underscore_4       = new StreamFormatterFieldFixed ("Underscore4",     "_");        
        StreamFormatterFieldFixed export_date_time   = new StreamFormatterFieldFixed ("Export Date Time",Validator.getAns(),  14);
        StreamFormatterFieldFixed extension          = new StreamFormatterFieldFixed ("Extension",       ".CSV");
        
        // The order of the add calls is the order of parts in the name, giving the shape
        // PPP_RATES_<name>_NNN_ followed by 14 characters and .CSV.
        stream.add(prefix);
        stream.add(underscore_1); 
        stream.add(rates);
        stream.add(underscore_2); 
        stream.add(name);
        stream.add(base_currency);
        stream.add(underscore_4); 
        stream.add(export_date_time);
        stream.add(extension);
    }
    
    public static class FileNameFields
    {
        public static final String PREFIX           = "Prefix";        
        public static final String UNDERSCORE_1     = "Underscore1";
        public static final String RATES            = "Rates";
        public static final String UNDERSCORE_2     = "Underscore2";                
        public static final String NAME             = "Name";
        public static final String BASE_CURRENCY    = "Base Currency";
        public static final String UNDERSCORE_4     = "Underscore4";        
        public static final String EXPORT_DATE_TIME = "Export Date Time";
        public static final String EXTENSION        = "Extension";
    };
};
