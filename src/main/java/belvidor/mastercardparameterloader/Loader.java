/*
 * Validates eight to twelve command-line arguments, runs up to three load passes over one
 * parameter file, then exits with a status code. main calls init, which fills user_parameters,
 * sets the bin_load, ica_load, mcc_load and table_id_load switches, and opens the input reader.
 * Then loadTableIds runs when table IDs are wanted, followed by loadBinsIca and loadMcc as
 * switched on. Parsers receive this Loader and user_parameters, and the logging methods read the
 * counters and tables held in its fields. A failing pass sets the shared static error_flag and
 * records events, and the final System.exit reports that flag.
 */
package belvidor.mastercardparameterloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.card.binloader.BinLoader;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.BinLoaderCompleted;
import belvidor.mastercardparameterloader.eventrecorder.events.DirectoryDoesNotExist;
import belvidor.mastercardparameterloader.eventrecorder.events.FileDoesNotExist;
import belvidor.mastercardparameterloader.eventrecorder.events.IcaLoaderCompleted;
import belvidor.mastercardparameterloader.eventrecorder.events.LoaderDidNotComplete;
import belvidor.mastercardparameterloader.eventrecorder.events.MccLoaderCompleted;
import belvidor.mastercardparameterloader.eventrecorder.events.MissingFile;
import belvidor.mastercardparameterloader.eventrecorder.events.NoSuchBinListSupplier;
import belvidor.mastercardparameterloader.eventrecorder.events.ParamLoaderInvalidParameter;
import belvidor.mastercardparameterloader.eventrecorder.events.ParserDidNotComplete;
import belvidor.mastercardparameterloader.eventrecorder.events.ParserDidNotInit;
import belvidor.mastercardparameterloader.eventrecorder.events.StartedWithParams;
import belvidor.mastercardparameterloader.eventrecorder.events.ZeroLengthFile;

public class Loader
{
	/**
	 * Keyed by the UserParameters names. init fills it, and it is passed to each parser's init;
	 * the loaders read "working_directory" and "throttle_value" from it again by their literal key
	 * strings, which match those constants.
	 */
	private Properties user_parameters = new Properties();

	protected boolean bin_load;
	protected boolean ica_load;
	protected boolean mcc_load;
	/**
	 * Starts true and is cleared only when the optimized format argument is "2", so the keys table
	 * is read for formats "0" and "1".
	 */
	protected boolean table_id_load = true;
	
	private BinIcaParser            bin_ica_parser;
	
	/**
	 * init opens exactly one of these two readers, chosen by args[4]: "0" or "1" gives
	 * mpe_file_reader and "2" gives current_file_reader. main closes whichever is non-null.
	 */
	protected FileInputStream       mpe_file_reader = null;
	protected BufferedReader        current_file_reader = null;	

	protected Time     processing_time;
	/**
	 * Set when the class loads and reset in main just before init. The elapsed time computed in
	 * loadBins therefore includes argument checks and table ID loading.
	 */
	protected static long     start_timer = System.currentTimeMillis();
	protected long     throttle_value = 0;
	
	/**
	 * These counters are read here only when summaries are built: the BIN, duplicate and excluded
	 * counts in logBinLoaderSummaryInfo, the ICA counts in logIcaLoaderSummaryInfo, and
	 * nr_of_mcc_tcc in the MccLoaderCompleted event.
	 */
	protected long     nr_of_bins = 0;
	protected long     nr_of_duplicate_bins = 0;
	protected long     nr_of_excluded_bins = 0;
        protected long     nr_of_ica_bin = 0;
        protected long     nr_of_duplicate_acct_ranges = 0;
        protected long     nr_of_mcc_tcc = 0;

	protected Hashtable    duplicate_bins = new Hashtable();
	/**
	 * Maps a product ID string to a RecordCounter; logBinLoaderSummaryInfo sums the counter fields
	 * into the invalid-BIN total.
	 */
	protected Hashtable    bins_invalid   = new Hashtable();
	protected Hashtable    valid_short_table_ids = new Hashtable();
	
	protected String prev_read_timestamp = "";
	protected String prev_read_table_id = "";
	protected String prev_read_active_indicator = "";
	
	protected String ica_table = RecordInformation.ICA_TABLE;
	protected String mcc_table = RecordInformation.MCC_TABLE;

	public static final String APPLICATION_NAME = "MasterCard Parameter Loader";
	
	public static final ApplicationContext application_context = new ApplicationContext(APPLICATION_NAME);

        
	public static final String BIN_LOADER_PREFIX = "BIN";
	public static final String ICA_LOADER_PREFIX = "Member ID/BIN";
	public static final String BIN_ICA_LOADER_PREFIX = BIN_LOADER_PREFIX+" and/or "+ICA_LOADER_PREFIX;
	public static final String MCC_LOADER_PREFIX = "MCC/TCC";
	public static final String KEYS_LOADER_PREFIX = "Keys";
	
	/**
	 * Static so that the static recordEvent paths and main share it; it starts at success, each
	 * failing step raises it to _2_ERRORS, and main exits with it.
	 */
	protected static int error_flag = ErrorCodes._0_SUCCESSFUL;
        /**
         * bls_superceding_list holds supplier names in argument order, each one appended only
         * after its database check passes. bins_of_superceding_bls uses BIN strings as keys with
         * empty values, so a BIN listed under several suppliers is stored once.
         */
        protected static Vector bls_superceding_list = new Vector();
        protected static Hashtable bins_of_superceding_bls = new Hashtable();

	// cached ApplicationContext class, resolved on first use
	private static Class applicationContextClass;
        
	
	/**
	 * Returns true only when cp_cards holds a row for the given card. Any exception, including a
	 * failed connection, is caught and gives false, so false covers both an absent card and a
	 * database problem. cleanup runs in finally whether or not commitAndClose was reached.
	 */
	public static boolean checkCardProductExists(String card_string) throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		boolean card_exists = false;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("select card from cp_cards where card = ?");
			stmt.setString(1, card_string);
			rs = stmt.executeQuery();
			card_exists = rs.next();
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e)
		{
			card_exists = false;
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
		return card_exists;
	}

	
	/**
	 * Runs the KeysParser over user_parameters. An init or read failure records events and sets
	 * error_flag to _2_ERRORS instead of throwing. main checks that flag right after this call and
	 * exits before any BIN, ICA or MCC pass.
	 */
	private void loadTableIds() throws XBelvidor
	{
		KeysParser parser = null;
		
		try 
		{
			parser = new KeysParser(this);
			parser.init(user_parameters);
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(new ParserDidNotInit(new String[]{KEYS_LOADER_PREFIX}) );
		}
		try 
		{			
			parser.readTableIds();
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
			recordEvent(new ParserDidNotComplete(new String[]{KEYS_LOADER_PREFIX}) );
		}
	}
	
	
	/**
	 * Converts the throwable into an event record and passes it through the AEventRecord overload,
	 * so it also receives the application context.
	 */
	protected static void recordEvent(Throwable e)
	{
		recordEvent(EventRecorder.constructEventRecord(e));
	}
	
	
	/**
	 * The parser is kept in a field because loadIca and loadBins both work on this same instance.
	 */
	private void loadBinsIca() throws XBelvidor
	{
		bin_ica_parser = new BinIcaParser(this);
		loadIca();
	}

	/**
	 * Steps run in a fixed order: parser init, reading the "ica_bin" relationships, the BIN load
	 * if bin_load is set, then the ICA table update if ica_load is set. A BIN-only run still needs
	 * the relationship read to succeed, because a failure in init or reading returns before both
	 * loads. loadBins catches its own exceptions, so a failed BIN load does not stop the ICA
	 * update.
	 */
	private void loadIca() throws XBelvidor
	{
		try 
		{
			bin_ica_parser.init(user_parameters);
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(new ParserDidNotInit(new String[]{BIN_ICA_LOADER_PREFIX}) );
			return;
		}
		try 
		{			
			bin_ica_parser.readIcaRelationships("ica_bin");
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
			recordEvent(new ParserDidNotComplete(new String[]{BIN_ICA_LOADER_PREFIX}) );
			return;
		}
		
		if (bin_load)
		{
			loadBins();	
		}
		if (ica_load)
		{
			try
			{
				// The three DbLoader calls run in order on the same working directory and
				// "ica_bin" name: fetch the current data, sort it, then update through the named
				// delete and insert procedures. The summary is logged only when all three
				// complete.
				DbLoader ica_loader = new DbLoader();
				ica_loader.dbGetData(user_parameters.getProperty("working_directory"), "ica_bin");
				ica_loader.sortData(user_parameters.getProperty("working_directory"), "ica_bin");
				ica_loader.updateTable(user_parameters.getProperty("working_directory"), "ica_bin",
						"mccredit_delete_ica_bin", 4, "mccredit_insert_ica_bin", 4);
				logIcaLoaderSummaryInfo(); 
			}
			catch (Exception e)
			{
				error_flag = ErrorCodes._2_ERRORS;
				recordEvent(e);
				recordEvent(new LoaderDidNotComplete(new String[]{ICA_LOADER_PREFIX}) );
				return;
			}
		}
	}

	
	/**
	 * Adds the static application_context only when the event carries no ApplicationContext yet,
	 * so a context set earlier is kept. The Class object is looked up through classForName on the
	 * first call and cached in applicationContextClass after that.
	 */
	protected static void recordEvent(AEventRecord event)
	{
		if (event.getContext((applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")))) == null)
		{
			event.addContext(application_context);
		}
		EventRecorder.recordEvent(event);
	}

	/**
	 * enumerateBins must run before the BinLoader is built from the parser. The throttle string
	 * was already parsed as a long in init, so a non-numeric value stops the run there, before
	 * this point. processing_time is taken only after loadBins returns, which makes it the elapsed
	 * time from main's start_timer reset to the end of the BIN load.
	 */
	private void loadBins() throws XBelvidor
	{
		try
       	{
			bin_ica_parser.enumerateBins();
            BinLoader mccredit_loader = new BinLoader(bin_ica_parser, user_parameters.getProperty("working_directory"), null);
          	mccredit_loader.setDelay(Long.parseLong(user_parameters.getProperty("throttle_value")));  //set throttle value to existing set value
			mccredit_loader.loadBins();
			long end_timer = System.currentTimeMillis();
			processing_time = new Time(end_timer-start_timer);
			logBinLoaderSummaryInfo();
       	}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
			recordEvent(new LoaderDidNotComplete(new String[]{BIN_LOADER_PREFIX}) );
			return;
		}
	}

        /**
         * Checks each comma-separated token against the database in order and appends it once it
         * passes. The first unknown name throws XParamLoaderNoSuchBinListSupplier, and names
         * checked before it stay in the list. With "A,B" and B unknown, A is appended and then the
         * exception is thrown; init catches it and exits.
         */
        private void checkBinListSuppliersExistAndAddToList(StringTokenizer bls_tokens) throws SQLException, XBelvidor
        {
            String bls = null;
            
            
            while (bls_tokens.hasMoreTokens())
            {
                bls = bls_tokens.nextToken();
                
                if (!checkBinListSupplierExists(bls))
                {                
                    throw new XParamLoaderNoSuchBinListSupplier(bls);
                }
                bls_superceding_list.addElement(bls);                
            }                            
        }
        
	/**
	 * Events are recorded through both scribes, and these are registered before init runs, so
	 * argument errors are logged too. The System.exit calls inside init and after loadTableIds end
	 * the process at once with code 2. Any other exception reaches the catch below, and the
	 * finally block exits with error_flag.
	 */
	public static void main(String[] args) throws XBelvidor, IOException
	{
		try
		{
			// register the support framework and event log scribes
			EventRecorder.register(new SupportFrameworkScribe(new ApplicationSupportStrategy()));
			EventRecorder.register(new EventLogScribe(APPLICATION_NAME));

			Loader loader = new Loader();
                               
			start_timer = System.currentTimeMillis();
			loader.init(args);

			// Load the keys table first to derive table IDs
			if(loader.table_id_load)
			{
				loader.loadTableIds();
				// Only the table ID pass can stop the run here; failures in the BIN/ICA and MCC
				// passes only raise the flag, and later passes still run.
				if(error_flag == ErrorCodes._2_ERRORS)
				{
					// cannot continue due to possible errors from bad key table
					System.exit(error_flag);
				}
			}
			
			if (loader.bin_load || loader.ica_load)
			{
				loader.loadBinsIca();
			}
			
			if (loader.mcc_load)
			{
				loader.loadMcc();
			}

			// Only one of the two readers was opened by init, so each is checked for null before
			// closing.
			if (loader.mpe_file_reader != null)
			{
				loader.mpe_file_reader.close();				
			}
			if (loader.current_file_reader != null)
			{
				loader.current_file_reader.close();
			}
		}
		catch(Exception e)
	 	{
			// The exception is recorded and error_flag is raised to _2_ERRORS, so the exit status
			// reports the failure.
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
	 	}
		finally
		{
			System.exit(error_flag);
		}
	}

	/**
	 * Builds five text sections for one BinLoaderCompleted event. For example, if bins_invalid
	 * holds P1 with 3 and P2 with 2, total_count is 5 and each product gets its own line under the
	 * heading. If the table is empty, only "Total number of invalid BINs: 0" is written. Hashtable
	 * enumeration gives no defined order, so the product lines may appear in any order.
	 */
	private void logBinLoaderSummaryInfo() throws XBelvidor
    {

        String bins_loaded_info         = "";
        String duplicate_bins_info      = "";
        String bins_excluded_info       = "";
        String bins_invalid_info        = "";
        String processing_time_info     = "";

        bins_loaded_info = "\n\nTotal number of BINs loaded: " + nr_of_bins;


        long total_count = 0;
        duplicate_bins.keys();
        duplicate_bins_info = "\n\nTotal number of duplicate BINs: " +
                               nr_of_duplicate_bins;

		bins_excluded_info = "\n\nTotal number of BINs excluded: " + nr_of_excluded_bins;


            //create string containing product ID and nr of invalid bins
		for(Enumeration bins_per_product = bins_invalid.keys(); bins_per_product.hasMoreElements();)
		{
			String product_id = (String) bins_per_product.nextElement();
			long count = ((RecordCounter)bins_invalid.get(product_id)).counter;
			total_count += count;
			bins_invalid_info = bins_invalid_info + "\n \t" + "Product ID " + product_id + ": " + count + " BINs invalid";
		}
		
		if (total_count > 0)
		{
			bins_invalid_info = "\n\nTotal number of invalid BINs: " + total_count +
								"\nBins of the following Products has been excluded as " +
								"they are not contained in the card product mapping file: " + bins_invalid_info;
		}
		else
		{
			bins_invalid_info = "\n\nTotal number of invalid BINs: " + total_count;
		}

        processing_time_info = "\n\nProcessing time: "
                               + processing_time.getMinutes()
                               + " minutes and "
                               + processing_time.getSeconds()
                               + " seconds";

        recordEvent(new BinLoaderCompleted(new String[]{
                                         bins_loaded_info,
                                         duplicate_bins_info,
                                         bins_excluded_info,
                                         bins_invalid_info,
                                         processing_time_info
                                        }));

        
    }

    /**
     * Wraps invocation of Class.forName, turning a missing class into a
     * NoClassDefFoundError.
     */
    private static Class classForName (String class_name)
    {
        try
        {
            return Class.forName (class_name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new java.lang.NoClassDefFoundError (ex.getMessage());
        }
    }

    /**
     * Follows the same parse-then-update order as loadIca, using the "mcc_to_tcc" name. The
     * database update runs whenever parsing returns normally. MccLoaderCompleted, carrying
     * nr_of_mcc_tcc as text, is recorded only after both stages succeed.
     */
    private void loadMcc() throws XBelvidor
	{
		MccParser parser = null;
		try 
		{
			parser = new MccParser(this);
			parser.init (user_parameters);
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(new ParserDidNotInit(new String[]{MCC_LOADER_PREFIX}) );
		}
		try 
		{			
			parser.readMccRelationships("mcc_to_tcc");
		}
		catch (Exception e) 
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
			recordEvent(new ParserDidNotComplete(new String[]{MCC_LOADER_PREFIX}) );
			return;
		}
		try
		{
			// fetch, sort and update run in this order against the working directory; the
			// procedure names and numeric arguments are passed as they stand.
			DbLoader mcc_loader = new DbLoader();
			mcc_loader.dbGetData(user_parameters.getProperty("working_directory"), "mcc_to_tcc");
			mcc_loader.sortData(user_parameters.getProperty("working_directory"), "mcc_to_tcc");
			mcc_loader.updateTable(user_parameters.getProperty("working_directory"), "mcc_to_tcc",
					"mccredit_delete_mcc_tcc", 1, "mccredit_insert_mcc_tcc", 2);
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent(e);
			recordEvent(new LoaderDidNotComplete(new String[]{MCC_LOADER_PREFIX}) );
			return;
		}
		recordEvent(new MccLoaderCompleted(new String[]{Long.toString(nr_of_mcc_tcc)}) );
	}
	
	
	/**
	 * Same lookup pattern as checkCardProductExists, using cp_bin_list_suppliers. Any exception
	 * gives false, and init then treats the name as missing: NoSuchBinListSupplier for the main
	 * supplier, or an invalid parameter event for the superseding list.
	 */
	private static boolean checkBinListSupplierExists(String bls_string) throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		boolean bls_exists = false;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("select bin_list_supplier from cp_bin_list_suppliers where bin_list_supplier = ?");
			stmt.setString(1, bls_string);
			rs = stmt.executeQuery();
			bls_exists = rs.next();
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e)
		{
			bls_exists = false;
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
		return bls_exists;
	}
	

	/**
	 * Positional arguments: 0 file path, 1 working directory, 2 throttle, 3 ASCII flag 0/1, 4
	 * optimized format 0/1/2, 5 to 7 BIN, ICA and MCC switches 0/1, and 8 onwards optional. A
	 * wrong count sets the flag and throws. Every other invalid value records an event and calls
	 * System.exit(2) directly, so main's catch never sees it.
	 */
	private void init(String[] args) throws XBelvidor 
	{
        	// For example, 7 or 13 arguments are rejected; 8 through 12 continue.
        	if(args.length < 8 || args.length > 12)
        	{
            		error_flag = ErrorCodes._2_ERRORS;
	        	throw new XParamLoaderIncorrectNumberOfParameters();
        	}
        	else
        	{
			user_parameters.put(UserParameters.FULL_FILENAME, args[0]);
	    	    	user_parameters.put(UserParameters.WORKING_DIRECTORY, args[1]);
	    		
	    	    	//Check on full filename
	    	    	String file_name = user_parameters.getProperty(UserParameters.FULL_FILENAME);
	    		File file = new File(file_name);
	    		// The parameter file must exist and have a length above zero; the working
	    		// directory must exist.
	    		if (!file.exists())
	    		{
				recordEvent(new FileDoesNotExist(new String [] {file_name}) );
				System.exit(ErrorCodes._2_ERRORS);
			}
			if (file.length() == 0)
			{
				recordEvent(new ZeroLengthFile(new String [] {file_name}) );
				System.exit(ErrorCodes._2_ERRORS);	
			}
			
			//Check on working directory
	    		File directory = new File(user_parameters.getProperty(UserParameters.WORKING_DIRECTORY));
	    		if (!directory.exists())
	    		{
				recordEvent(new DirectoryDoesNotExist(new String [] {user_parameters.getProperty(UserParameters.WORKING_DIRECTORY)}) );
				System.exit(ErrorCodes._2_ERRORS);
	    		}
	    		user_parameters.put(UserParameters.THROTTLE_VALUE, args[2]);
	    		// Parsed as a long and stored in Parser's static throttle_delay; a non-numeric
	    		// value throws NumberFormatException out of init into main's catch.
	    		Parser.throttle_delay = Long.parseLong(args[2]);

			if ( ("0".equals(args[3]) || "1".equals(args[3])) )
			{
		    		user_parameters.put(UserParameters.ASCII, args[3]);
			}
	    		else
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"ASCII", args[3]}) );
				System.exit(ErrorCodes._2_ERRORS);
			}

			if ( ("0".equals(args[4]) || "1".equals(args[4]) || "2".equals(args[4])) )
			{
		    		user_parameters.put(UserParameters.OPTIMIZED_FORMAT, args[4]);
			}
	    		else
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"Optimized Format", args[4]}) );
				System.exit(ErrorCodes._2_ERRORS);
			}
			// Format "2" also selects the plain-text reader below, so in that mode the keys table
			// is not read.
			if ("2".equals(args[4]))
			{
				table_id_load = false;
			}

			user_parameters.put(UserParameters.BIN_LOAD, args[5]);
	    		if ("1".equals(args[5]))
			{
	    			bin_load = true;
			}
	    		else if( "0".equals(args[5]) )
			{
				bin_load = false;
			}
			else
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"Load BINs", args[5]}) );
				System.exit(ErrorCodes._2_ERRORS);
			}

			user_parameters.put(UserParameters.ICA_LOAD, args[6]);
			if ("1".equals(args[6]))
	    		{
	    			ica_load = true;
	    		}
	    		else if( "0".equals(args[6]) )
			{
				ica_load = false;
			}
			else
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"Process ICA/BIN Relationships", args[6]}) );
				System.exit(ErrorCodes._2_ERRORS);
	    		}

			user_parameters.put(UserParameters.MCC_LOAD, args[7]);
			if( "1".equals(args[7]) )
			{
				mcc_load = true;
			}
			else if( "0".equals(args[7]) )
			{
				mcc_load = false;
			}
			else
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"Load MCC/TCC Mappings", args[7]}) );
				System.exit(ErrorCodes._2_ERRORS);
	    		}

			// The ninth argument is stored as the card product map file. The loop below also
			// examines it from position 8, so a value there without a leading '-' serves only as
			// the map file.
			if (args.length > 8)
			{
				// We have an optional parameter, get card product mapping file
		    user_parameters.put(UserParameters.CARD_PRODUCT_MAP_FILE, args[8]);
			}

            //default value for bin list supplier = MasterCard
            String bls_temp = "MasterCard";
            StringTokenizer tokenizer_bls = null;
            
            // check for optional parameters and parse these
            // parameters start with a '-', any other type of parameter is not recommended
            for (int pos = 8; pos < args.length; pos++)
            {
                // BIN list supplier
                if (args[pos].substring(0,2).equals("-b"))
                {
                    // The text after "-b" replaces the default supplier name; if "-b" appears more
                    // than once, the last one wins.
                    bls_temp = args[pos].substring(2);
                }
                
                // superceding bin list(s)
                else if (args[pos].substring(0,2).equals("-s"))
                {                
                    // "-sA,B" gives two tokens. "-s" alone or "-s,," gives zero tokens and ends
                    // the run. Only the tokenizer from the last "-s" is kept for the checks below.
                    String superceding_list = args[pos].substring(2);
                    tokenizer_bls = new StringTokenizer(superceding_list, ",");
                    if (tokenizer_bls.countTokens() == 0)
                    {
                        recordEvent(new ParamLoaderInvalidParameter(new String [] {"Superceding BIN List Suppliers", args[pos]}) );
                        System.exit(ErrorCodes._2_ERRORS);
                    }
                    user_parameters.put(UserParameters.S_SUPERCEDING_BLS_LIST, args[pos].substring(2));
                }
                
                // unknown parameter
                else if (args[pos].substring(0,1).equals("-"))
                {
                    recordEvent(new ParamLoaderInvalidParameter(new String [] {"Unknown optional parameter", args[pos]}) );
                    System.exit(ErrorCodes._2_ERRORS);
                }                
			}                
                                                
            // Supplier and map-file checks apply only to BIN loading; ICA or MCC runs skip them.
            if (bin_load)
            {
								if (!user_parameters.containsKey(UserParameters.CARD_PRODUCT_MAP_FILE))
								{
									error_flag = ErrorCodes._2_ERRORS;
									recordEvent(new MissingFile());
									System.exit(ErrorCodes._2_ERRORS);
								}

                 try
                 {
                    if (checkBinListSupplierExists(bls_temp))     
                    {
                        user_parameters.put(UserParameters.B_BIN_LIST_SUPPLIER, bls_temp);                    
                    }
                    else
                    {
                        recordEvent(new NoSuchBinListSupplier(new String [] {bls_temp}) );
                        System.exit(ErrorCodes._2_ERRORS);
                    }

                 }
                 catch (Exception e)
                 {
                    recordEvent(new ParamLoaderInvalidParameter(new String [] {"BIN List Supplier", bls_temp}) );
                    System.exit(ErrorCodes._2_ERRORS);
                 }
                 
                 // check superceding bls name(s) exist
                 try
                 {
                    // The superseding names are validated first, then the BINs already stored for
                    // them are read. Any failure in either step exits with an event naming the
                    // whole "-s" list.
                    if (tokenizer_bls != null)
                    {
                        checkBinListSuppliersExistAndAddToList(tokenizer_bls); 
                                                                        
                        //check if any bins were loaded for superceding supplier(s)
                        readBinsOfSupercedingBinListSuppliers();
                    }
                 }
                 catch (Exception e)
                 {
                    recordEvent(new ParamLoaderInvalidParameter(new String [] {"Superceding BIN List Suppliers", user_parameters.getProperty(UserParameters.S_SUPERCEDING_BLS_LIST)}) );
                    System.exit(ErrorCodes._2_ERRORS);
                 }
			}	

			try
			{
				// Records are 1014 bytes wide with 2 stripped. For "0", strip_left gives idx_start
				// 2 and idx_end 1013, so bytes 3 to 1014 of each record come through. For "1",
				// idx_end is 1011, so the first 1012 bytes come through.
				if("0".equals(args[4]))
				{
					mpe_file_reader = new MasterCardFileInputStream(file_name, 1014, 2, true);
				}
				else if ("1".equals(args[4]))
				{
					mpe_file_reader = new MasterCardFileInputStream(file_name, 1014, 2, false);
				}
				else
				{
					current_file_reader = new BufferedReader(new FileReader(user_parameters.getProperty(UserParameters.FULL_FILENAME)));
				}
			}
			catch( FileNotFoundException fnfe )
			{
				recordEvent(new ParamLoaderInvalidParameter(new String [] {"File path", user_parameters.getProperty(UserParameters.FULL_FILENAME)}) );
				System.exit(ErrorCodes._2_ERRORS);
			}

			// Joins the arguments with ", ", so {a, b, c} becomes "a, b, c". At least eight
			// arguments exist here, so args.length-1 is a valid index.
			String args_string = "";
			for (int i=0; i < (args.length-1); i++)
			{
				args_string = args_string + args[i] + ", ";
			}
			args_string = args_string + args[args.length-1];
			
			recordEvent(new StartedWithParams(new String [] {args_string}) );
        	}
    	}

        /**
         * Opens a new connection for each superseding supplier and stores every BIN returned for
         * it. Parser.doDelay runs before each row is stored, which throttles the reads. An
         * SQLException propagates after cleanup, and init turns it into an exit.
         */
        public void readBinsOfSupercedingBinListSuppliers() throws SQLException, XBelvidor
        {                        
                        
		Connection cn = null;
		CallableStatement stmt = null;
                
		ResultSet rs = null;
		long counter = 0;
                
                for (int i = 0; i < bls_superceding_list.size(); i++)
                {
                    try
                    {
                       
                        String bls = bls_superceding_list.elementAt(i).toString();
                        cn = JdbcUtils.getConnection();
                        stmt = cn.prepareCall("select bin from cp_bins where bin_list_supplier = ?");
                        stmt.setString(1, bls);
                        rs = stmt.executeQuery();
                        while (rs.next())
                        {
                                Parser.doDelay();
                                bins_of_superceding_bls.put(rs.getString(1), "");
                        }
                        JdbcUtils.commitAndClose (cn, stmt, rs);
                    }
                    finally
                    {
			JdbcUtils.cleanup (cn, stmt, rs);
                    }
                }                
        }

	/**
	 * Reports nr_of_ica_bin and nr_of_duplicate_acct_ranges in one IcaLoaderCompleted event.
	 */
	private void logIcaLoaderSummaryInfo() throws XBelvidor
	{
		String ica_loaded_info			= "";
		String duplicate_record_info	= "";
		ica_loaded_info = "\n\nTotal nr of relationships processed: " + nr_of_ica_bin;
		duplicate_record_info = "\n\nTotal number of duplicate records: " + nr_of_duplicate_acct_ranges;

		recordEvent(new IcaLoaderCompleted(new String [] {ica_loaded_info, duplicate_record_info}));
	}
	
	
	/**
	 * Record lengths, markers and table names; ICA_TABLE and MCC_TABLE seed the ica_table and
	 * mcc_table fields.
	 */
	public static final class RecordInformation
	{	
		public static int _246_MPE_KEYSERECORD_LENGTH = 246;
		public static int _227_MPE_KEYSRECORD_DATA  = 227;
		public static int _92_MPE_ICARECORD_LENGTH = 92;
		public static int _57_MPE_ICCRECORD_DATA = 57;
		public static int _31_MPE_MCCRECORD_LENGTH = 31;
		public static int _12_MPE_MCCRECORD_DATA = 12;
		public static int _19_MPE_RECORD_INDICATOR_LENGTH = 19;
		public static String TRAILER_RECORD = "TRAILER RCD  ";
		public static String KEYS_TABLE = "IP0000T1";
		public static String BIN_TABLE = "IP0041T1";			//table for BINs
		public static String ICA_TABLE = "IP0040T1";			//table for ICA/BIN
		public static String MCC_TABLE = "IP0075T1";			//table for MCC/TCC
		public static String ACCT_RANGE_ID_TABLE = "IP4090T1";	//table for AcctRangeIDs
		public static String _IP_TABLE_BEGIN = "IP";
		public static String _T1_TABLE_END = "T1";
		public static String ACTIVE_INDICATOR = "A";
		public static String INACTIVE_INDICATOR = "I";
	}
	
	/**
	 * Property keys for user_parameters; the loaders read some of the same keys by their literal
	 * strings, so a renamed value here must be renamed there too.
	 */
	public static final class UserParameters
	{
		public static final String FULL_FILENAME = "full_filename";
		public static final String WORKING_DIRECTORY = "working_directory";
		public static final String ASCII = "ascii";
		public static final String OPTIMIZED_FORMAT = "optimized_format";
		public static final String BIN_LOAD = "bin_load";
		public static final String ICA_LOAD = "ica_load";
		public static final String MCC_LOAD = "mcc_load";
		public static final String CARD_PRODUCT_MAP_FILE = "card_product_map_file";
                public static final String B_BIN_LIST_SUPPLIER = "b_bin_list_supplier";
                public static final String S_SUPERCEDING_BLS_LIST = "s_supereding_bls_list";
		public static final String THROTTLE_VALUE = "throttle_value";
	}
	
	/**
	 * Process exit statuses passed to System.exit by main and init.
	 */
	public static final class ErrorCodes
	{
		public static final int _0_SUCCESSFUL = 0;
		public static final int _1_WARNINGS = 1;
		public static final int _2_ERRORS = 2;
	}                  
}
