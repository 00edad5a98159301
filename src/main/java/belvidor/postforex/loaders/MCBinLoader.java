/*
 * Loads card BIN ranges for a card scheme. main validates the command-line arguments, builds the
 * loader, runs loadFile and then completeLoad. The inherited flow calls back to pick a file, open
 * a reader chosen by the optimized flag, and turn each range record into one database record per
 * BIN, all sharing the range's currency and country and the loader's scheme and supplier.
 */
package belvidor.postforex.loaders;

import java.io.File;
import java.util.Vector;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.postforex.eventrecorder.events.BinLoadFailed;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderInvalidParameters;

public class MCBinLoader extends ABinLoader
{
    /**
     * Written into every BIN record built by mapRecordInfo.
     */
    public static final int       DEFAULT_PAN_LENGTH = 0;
    protected LoadContext         load_context       = new LoadContext("MCBin Loader");
    protected String              file_format;
    protected boolean             optimized;
    protected boolean             expansion;
    /**
     * Only passed on to MCBinReader; the optimized reader does not receive it.
     */
    protected boolean one_char_buffer;
    
    public MCBinLoader
    (
        String  dir_to_poll,
        String  card_scheme,
        String  data_supplier,
        String  file_format,
        boolean optimized,
        boolean expansion,
        double  throttle_value,
        boolean one_char_buffer,
        int     card_scheme_priority
    )
    throws Exception
    {
        super(dir_to_poll, card_scheme, data_supplier, throttle_value, card_scheme_priority);

        this.file_format      = file_format;
        this.optimized        = optimized;
        this.expansion        = expansion;
        this.one_char_buffer = one_char_buffer;
    }
    
    /**
     * Always picks the first candidate file.
     */
    public int returnFileToLoad(String[] candidate_files)
    {
        return 0;
    }

    protected BinDbRecordInfo[] mapRecordInfo(AFileRecord record_info, File file) throws Exception
    {
        // A null record maps to null before any field of mc_bin_record is read.
        if (record_info == null)
        {
            return null;
        }

        MCBinRecord mc_bin_record = (MCBinRecord)record_info;
        
        // Expands the low and high BINs into every BIN between them; the array below gets one
        // record per element, so an empty list gives an empty array.
        Vector bins_in_account_range = BinLoaderUtils.getBinsInAccountRange(mc_bin_record.bin_low, mc_bin_record.bin_high);
        
        int         size_of_list = bins_in_account_range.size();
        BinDbRecordInfo [] db_records = new BinDbRecordInfo [size_of_list];
        
        for (int i = 0; i < size_of_list; i++)
        {
            String bin = (String)bins_in_account_range.elementAt(i);
            
            db_records[i] = new BinDbRecordInfo();
            
            db_records[i].bin = bin;
            db_records[i].pan_length = DEFAULT_PAN_LENGTH;
            // card_scheme and data_supplier come from the loader, the currency and country from
            // the range, so all BINs of one range share them.
            db_records[i].card_scheme = card_scheme;
            db_records[i].cardholder_billing_currency = mc_bin_record.cardholder_currency_code;
            db_records[i].country_code = mc_bin_record.country_code;
            db_records[i].data_supplier = data_supplier;
        }
    
        return db_records;
    }
    
    public StreamFormatterContainer getFileFormatterContainer ()
    {
        return MCBinFileNameContainer.getInstance();
    }
    
    public static void main(String[] args)
    {
        // At least eight arguments are required; a ninth, the card scheme priority, is optional
        // and defaults to -1.
        if (args == null || args.length < 8)
        {
            recordEventStatic(new LoaderInvalidParameters(new String[]{"MasterCard BIN Loader"}));
            System.exit(-1);
        }
    
        String dir                  = args[0];
        String card_scheme          = args[1];
        String data_supplier        = args[2];
        String file_format          = args[3];
        boolean optimized           = args[4].equals("1"); // 1 = true, 0 = false.
        boolean expansion           = args[5].equals("1"); // 1 = true, 0 = false.
        double throttle_value       = .8; 
        int    card_scheme_priority = -1;
        
        // Get and validate the throttle value.
        String throttle_value_str = args[6];
        try
        {
            // Read as a whole percent from 0 to 100 and scaled to a fraction, e.g. 80 becomes 0.8;
            // a decimal such as 0.8 fails Long.parseLong and is reported as non-numeric.
            throttle_value = Long.parseLong(throttle_value_str);
            
            if (throttle_value < 0)
            {
                throw new Exception("Negative throttle value supplied");
            }
            else
            if (throttle_value > 100)
            {
                throw new Exception("Invalid throttle value supplied");
            }
            
            throttle_value /= 100;
        }
        catch(Exception e)
        {
            // Every throttle error logs one LoaderInvalidParameters event and exits with -1, so
            // the code below runs only with a valid value.
            if (e instanceof NumberFormatException)
            {
                recordEventStatic(new LoaderInvalidParameters(new String[]{"MasterCard BIN Loader",
                                                                           "Non-numeric throttle value supplied"}));
            }
            else
            {
                recordEventStatic(new LoaderInvalidParameters(new String[]{"MasterCard BIN Loader",
                                                                           e.getMessage()}));
            }
            
            System.exit(-1);
        }
        // Like the flags above, only 1 turns this on.
        boolean one_char_buffer = args[7].equals("1");
        if (args.length > 8)
        {
            // Get and validate the card scheme priority.
            String card_scheme_priority_str = args[8];
            try
            {
                // A non-numeric priority exits the same way; any integer, negative included, is
                // accepted.
                card_scheme_priority = Integer.parseInt(card_scheme_priority_str);
            }
            catch(NumberFormatException e)
            {
                recordEventStatic(new LoaderInvalidParameters(new String[]{"MasterCard BIN Loader",
                                                                           "Non-numeric card scheme priority supplied"}));
                System.exit(-1);
            }
        }

        MCBinLoader mc_bin_loader = null;        
        LoadResult result= null;
        
        try
        {
            mc_bin_loader = new MCBinLoader
                                    (
                                        dir, 
                                        card_scheme, 
                                        data_supplier,
                                        file_format, 
                                        optimized, 
                                        expansion, 
                                        throttle_value,
                                        one_char_buffer,
                                        card_scheme_priority);
            
            try
            {
                result = mc_bin_loader.loadFile();
            }
            finally
            {
                // Runs even when loadFile throws, passing the still-null result.
                mc_bin_loader.completeLoad(result);
            }
        }
        catch (Exception e)
        {
            // Construction and load failures are logged, then a BinLoadFailed event naming the
            // supplier.
            recordEventStatic(e);
            recordEventStatic(new BinLoadFailed(new String[] {data_supplier}));
        }
    }
    
    
    public LoadContext getLoadContext ()
    {
        return load_context;
    }
    
    protected AFileReader getFileReader (File file) throws Exception
    {
        AFileReader mc_bin_reader;
        
        // The optimized reader takes only the throttle value and format; expansion and
        // one_char_buffer apply only to MCBinReader.
        if (optimized)
        {
            mc_bin_reader = new MCCurrentParamBinReader(throttle_value, file_format);
        }
        else
        {
            mc_bin_reader = new MCBinReader(throttle_value, 
                                            file_format, 
                                            expansion, 
                                            one_char_buffer);
        }
        
        // Initialised on the file before being handed back.
        mc_bin_reader.init(file);
        
        return mc_bin_reader;
    }
}
