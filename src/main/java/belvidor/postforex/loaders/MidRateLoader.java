package belvidor.postforex.loaders;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderInvalidParameters;
import belvidor.postforex.eventrecorder.events.MidRateLoaderParameters;
import belvidor.postforex.eventrecorder.events.RateLoadFailed;

public class MidRateLoader extends ARatesLoader
{
	
    // -----------------------------------------------------

	public String base_currency = null; 

    /**
     * The rates profile with which the loader is to load.
     */
    protected String rates_profile_id;
    
 	protected LoadContext load_context;
 	

 	
    // -----------------------------------------------------
    protected static final String TYPE_SELL = "SELL";
    protected static final String TYPE_BUY = "BUY";
    
    protected static final int DAY_ELEMENT = 0;
    protected static final int MONTH_ELEMENT = 1;
    protected static final int YEAR_ELEMENT = 2;
    
    protected static final String DATE_FORMAT = "yyyyMMdd";
    
    // The Name of the PostForex suite of Programs     
    protected static final String PRODUCT_NAME = "PostForex Mid Rate Loader";
    
    /**
     * Constructor for the MidRateLoader object, taking the input directory, data
     * supplier, and other parameters as input parameters.
     * 
     * @param dir_to_poll     The input directory to poll for new files that have
     *                        to be loaded.
     * @param max_change_allowed    The maximum difference to apply inorder to
     *						   	apply the new rates instead of the old ones
     *						   	currently in the Database.
     * @param rates_profile_id The id of the rates profile that is supported
     *                         by this loader.
     * @param base_currency     The base currency code.
     * @param data_supplier     The data aupplier that gave rise to loader.
     */
    public MidRateLoader(String dir_to_poll, double max_change_allowed, String rates_profile_id, String base_currency, String data_supplier) throws Exception
    {
        super(dir_to_poll, data_supplier, max_change_allowed);

        this.rates_profile_id = rates_profile_id;
        
        this.base_currency = base_currency;

		load_context = new LoadContext("MidRate Loader");
        
    }

    /**
     * Selects which of the candidate files has to be loaded.
     * 
     * @param candidate_files   The files available for loading.
     * @return int              The index of the file to load.
     */
    public int returnFileToLoad(String[] candidate_files)
    {
    	//just load the first file in the directory listing.
    	return 0;
    }

    // -----------------------------------------------------------------------
    /**
     * This method is used to map the current file record to relevant DB records 
     * that will be written to the DB.
     * 
     * @param file_record	The file record that has to be used to fill up the
     * 						corresponding database records.
     * @return RateDbRecordInfo[]   Current file record mapped into an array of
     *                              two RateDbRecordInfo, one for each direction.
     */
    protected RateDbRecordInfo[] mapRecordInfo(AFileRecord file_record, File file) throws Exception
    {

        // Only records from MidRateReader are accepted here. Any other AFileRecord type makes the
        // cast throw.
        MidRateRecord midrate_file_record = (MidRateRecord)file_record;

        RateDbRecordInfo db_record_sell = new RateDbRecordInfo();
        db_record_sell.rates_profile = rates_profile_id;
        // The alpha code from the file is mapped to the database currency code. isValid rejects a
        // record whose currency_code ends up null.
        db_record_sell.currency_code =  (String)map_currencies.get(midrate_file_record.alpha_code);
        
        // Every rate is stored against the one base currency given on the command line.
        db_record_sell.local_currency_code = base_currency;
        
        db_record_sell.type          = TYPE_SELL;
        db_record_sell.rate         = midrate_file_record.rate;
        // The timestamp comes from the date in the file, not from when the file was loaded.
        db_record_sell.external_entry = extractDate(midrate_file_record.date).toSqlTimestamp();
        db_record_sell.internal_entry = internal_entry;

        // SELL and BUY get the same rate, so both directions carry the mid rate. Both timestamps
        // must be set before this point, or clone throws.
        RateDbRecordInfo db_record_buy = (RateDbRecordInfo)db_record_sell.clone();
        db_record_buy.type = TYPE_BUY;
        db_record_buy.internal_entry = internal_entry;

        return new RateDbRecordInfo[] {db_record_sell, db_record_buy};
    }

	// ------------------------------------------------------------------------
    public StreamFormatterContainer getFileFormatterContainer()
    {
        return MidRateFileNameContainer.getInstance();
    }

    /**
     * This method converts the date string passed in as a parameter into a 
     * DateTime object.
     * 
     * @param   date    The date string
     * 
     * @return  DateTime  The DateTime object for the date as passed in.
     */
    protected DateTime extractDate(String date) throws Exception
    {
    	
        // Extract the day, month and year into seperate elements
        Vector date_substrings = Convert.split(date, '/');

        // Day, month and year are taken by position from a dd/MM/yyyy value. A date with fewer
        // than two '/' makes elementAt throw.
        String day = (String.class.cast(date_substrings.elementAt(DAY_ELEMENT)));
        String month = (String.class.cast(date_substrings.elementAt(MONTH_ELEMENT)));
        String year = (String.class.cast(date_substrings.elementAt(YEAR_ELEMENT)));

        DateTime ext_date = null;
        
        // The parts are reversed: "17/09/2005" becomes "20050917". Day and month must each have
        // two digits, or the string does not fit yyyyMMdd.
        ext_date = new DateTime(DATE_FORMAT, (new StringBuffer()).append(year).append(month).append(day).toString());
        
		return ext_date;
		
    }

    /**
     * The main method of a java program.
     * 
     * @param  args  All parameters passed into the java program. 
	 *				 This is driven by the System Scheduler, and should be as follows:
	 *
	 *				 args[0]  : <i>InputDirectory</i>:          The directory to poll for rates files.
	 *				 args[1]  : <i>DataSupplier</i>:			 The logical reference to the data source.
	 *				 args[2]  : <i>MaximumChange</i>:            The maximum change allowed inorder to apply
	 *												             the new rate instead of the old one.
	 *				 args[3]  : <i>RatesProfile</i>:		     The rates profile to which the loaded rates
	 *															 belong.
	 *				 args[4]  : <i>BaseCurrencyCode</i>:         The base currency code.
	 *								 		
     **/
    public static void main(String[] args)
    {

        System.out.println( PRODUCT_NAME );

        // Exactly five arguments are required. Any other count prints the usage, records an event
        // and exits with -1 before any loading.
        if(args == null || args.length != 5)
        {
        	printMidRateLoaderParamUsage();
            recordEventStatic(new LoaderInvalidParameters(new String[] {"MidRate Loader"}));
            System.exit(-1);
        }
        
        String dir = args[0];
        String supplier = args[1];
        // This runs before the try block, so a value that is not a number ends the program without
        // a RateLoadFailed event.
        double max_change = Double.valueOf(args[2]).doubleValue();
        String profile = args[3];
        String base_curr   = args[4];
        
        // The maximum change is recorded as the raw argument text, not as the parsed double.
        recordEventStatic(new MidRateLoaderParameters(new String[] {dir, supplier, args[2], profile, base_curr}));
            
        MidRateLoader midrate_loader                 = null;
        LoadResult    result = null;

        try
        {
        	midrate_loader = new MidRateLoader(dir, max_change, profile, base_curr, supplier);
			try
			{
                result = midrate_loader.loadFile();
			}
			finally
			{
				// completeLoad runs even when loadFile throws. In that case result is still null.
				midrate_loader.completeLoad(result);
			}

        }
        catch(Exception e)
        {
            // Any failure to build the loader or to load is recorded, followed by RateLoadFailed
            // for the supplier.
            recordEventStatic(e);
            recordEventStatic(new RateLoadFailed(new String[] {supplier}));
        }

    }
 
    // -----------------------------------------------------------------------
    /**
     * This method is used to split the input parameter string into an array of
     * strings.
     * 
     * @param   param    Parameter to split. The parameter contains the
     *                   delimiters for the various tokens.
     * @return  String[] The split parameters as an array of strings.
     */
    protected static String[] splitParams(String param)
    {
        // For example "a,b,c" gives {"a","b","c"}, in the order they appear.
        Vector v = Convert.split(param, ',');
		String[] arr = new String[v.size()];
		
		Enumeration enumeration = v.elements();
		
		int i = 0;
        while(enumeration.hasMoreElements())
        {
			arr[i++] = (String)enumeration.nextElement();
		}        
        
        return arr;
    }
    // --------------------------------------------------------
    
	public LoadContext getLoadContext()
	{
		return load_context;
	}    



	public AFileReader getFileReader( File file )
	    throws Exception
	{
		// A new reader is created and initialised for every file loaded.
		MidRateReader midrate_reader = new MidRateReader();
		midrate_reader.init(file);
		return midrate_reader;
	}

	//=========================================================================
	protected static void printMidRateLoaderParamUsage()
	{
		System.out.println
		(
			"Incorrect Parameter usage. The Mid Rate Loader must be invoked with five (5) user parameters "      +
			"entered as a space separated string: "																+
			"<Input Directory> <Data Supplier> <Maximum Change> <Rates Profile> <Base Currency Code>\n\r"       +
			"For an explanation of the user parameters refer to the PostForex User Guide."						
		);
	}
    // -------------------------------------------------------- 
}
