/*
 * Runs the detailed rate load for one data supplier: main checks the three arguments, builds the
 * loader, runs loadFile and then completeLoad. The inherited loading flow calls back into this
 * class to choose a file, open a DetailedReader on it and turn each DetailedRecord into a database
 * rate record. The file name supplies the local currency, and indirect rates are inverted.
 */
package belvidor.postforex.loaders;

import java.io.File;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.DateTime;
import belvidor.postforex.eventrecorder.events.DetailedRateLoaderParameters;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderInvalidParameters;
import belvidor.postforex.eventrecorder.events.RateLoadFailed;

public class DetailedRateLoader extends ARatesLoader
{
    protected LoadContext load_context = new LoadContext("DetailedLoader");
    protected static final String PRODUCT_NAME = "PostForex Detailed Rates Loader";

    
    /**
     * Takes the maximum change before the supplier, the reverse of the superclass constructor, so
     * the two are swapped in the super call.
     */
    public DetailedRateLoader
    (
        String dir_to_poll,
        double max_change_allowed,
        String data_supplier
    )
    throws Exception
    {
        super(dir_to_poll, data_supplier, max_change_allowed);
    }

    public int returnFileToLoad(String[] candidate_files)
    {
        // Returns the first candidate whose parsed Name equals the supplier ignoring case, or -1
        // when none does; e.g. with supplier sup, a file named p01_rates_sup_123_ plus 14
        // characters and .csv matches after upper-casing.
        for (int i = 0; i < candidate_files.length; i++)
        {
            // A fresh message per candidate keeps fields parsed from an earlier name from carrying
            // over.
            StreamMessage file_name = new StreamMessage(255, DetailedFileNameContainer.getInstance()); 

            try
            {
                file_name.fromMsg(candidate_files[i].toUpperCase());
            }
            catch (Exception e)
            {
                // A name that does not fit the layout is only logged; its Name is still compared,
                // and a null one simply fails equalsIgnoreCase.
                recordEventStatic(e);
            }
            
            String load_data_supplier = file_name.getField(DetailedFileNameContainer.FileNameFields.NAME);
            
            if (data_supplier.equalsIgnoreCase(load_data_supplier))
            {
                return i;
            }
        }

        return -1;
    }
    
    protected RateDbRecordInfo[] mapRecordInfo(AFileRecord file_record, File file) throws Exception
    {
        // Re-parses the file's own name to read the base currency, which the record lines do not
        // carry.
        StreamMessage file_stream = new StreamMessage(255, getFileFormatterContainer());        
               
        file_stream.fromMsg(file.getName().toUpperCase());
        
        DetailedRecord detailed_file_record = ((DetailedRecord)file_record);
        
        RateDbRecordInfo db_record = new RateDbRecordInfo();
        
        db_record.rates_profile    = detailed_file_record.rates_profile;  
        // The currency code from the line is translated through map_currencies before it is
        // stored.
        db_record.currency_code    = (String)map_currencies.get(detailed_file_record.currency_code); 
        
        // get the local currency code from the file name
        db_record.local_currency_code    = file_stream.getField(DetailedFileNameContainer.FileNameFields.BASE_CURRENCY);
        db_record.type             = detailed_file_record.rate_type; 
        db_record.rate             = detailed_file_record.rate; 
        
        // An indirect rate is stored as its reciprocal, e.g. 0.8 becomes 1.25; a zero rate is kept
        // as 0 instead of becoming Infinity.
        if (DetailedRecord.Direction.I_INDIRECT.equals(detailed_file_record.direction) && db_record.rate != 0.0)
        {
            db_record.rate = 1/db_record.rate;
        }
        
        db_record.external_entry = new DateTime("yyyyMMddHHmmss", detailed_file_record.external_entry).toSqlTimestamp();

        db_record.internal_entry    = internal_entry;

        return new RateDbRecordInfo [] { db_record };
    }

    public StreamFormatterContainer getFileFormatterContainer ()
    {
        return DetailedFileNameContainer.getInstance();
    }

    protected static void printDetailedRateLoaderParamUsage()
    {
        System.out.println("Incorrect Parameter usage. The Detailed Rate Loader must be invoked with three (3) user parameters entered as a space separated string: " + 
                           "<Input Directory> <Data Supplier> <Maximum Change>" +"\n\r" +
                           "For an explanation of the user parameters refer to the PostForex User Guide.");
    }

    public static void main(String[] args)
    {
        System.out.println (PRODUCT_NAME);
        
        // Anything other than exactly three arguments prints the usage text, logs the event and
        // exits with -1.
        if (args == null || args.length != 3)
        {
            printDetailedRateLoaderParamUsage();
            recordEventStatic(new LoaderInvalidParameters(new String[]{"Detailed Loader"}));
            System.exit(-1);
        }
        
        String dir = args[0];
        String supplier = args[1];
        double max_change = Double.valueOf (args[2]).doubleValue();
        
        // The maximum change is logged as typed, not as the parsed double.
        recordEventStatic(new DetailedRateLoaderParameters ( new String[]{dir, supplier, args[2]} ));
        
        try
        {
            DetailedRateLoader detailed_loader = new DetailedRateLoader(dir, max_change, supplier);  
            
            LoadResult result = null;
            
            try
            {
                result = detailed_loader.loadFile();
            }
            finally
            {
                // Runs even when loadFile throws, in which case result is still null.
                detailed_loader.completeLoad(result);
            }
        }
        catch (Exception e)
        {
            // Failures from construction or loading are logged, then a RateLoadFailed event naming
            // the supplier.
            recordEventStatic(e);
            recordEventStatic(new RateLoadFailed(new String[] {supplier}));
        }
    }
    
    public LoadContext getLoadContext ()
    {
        return load_context;
    }
    
    public AFileReader getFileReader (File file) throws Exception
    {
        DetailedReader detailed_reader = new DetailedReader();
        // The reader is initialised on the file before the caller gets it.
        detailed_reader.init(file);      
        
        return detailed_reader;
    }    
}
