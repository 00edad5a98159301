/*
 * Command-line batch job that checks its arguments and then loads reference data from an IPM input
 * file into the database: ICA-to-BIN relationships, BINs and MCC-to-TCC mappings. main registers
 * the event scribes, calls init to fill the static user_parameters and load flags from the
 * arguments, and runs the enabled loaders in a fixed order: ICA, BIN, MCC, then account ranges.
 * Each loader initialises a parser with user_parameters, parses, and loads the database. At the
 * first failing stage it records an event and sets error code 2, but later loaders still run.
 * State is shared through static fields: ica_parser carries optimized-format ICA data from the ICA
 * step to the account-range step, and the counters and hashtables feed the completion summaries.
 * The process always ends through System.exit with error_flag, or with code 2 directly when init
 * rejects an argument.
 */
package belvidor.mccredit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import belvidor.mccredit.eventrecorder.events.BinLoaderCompleted;
import belvidor.mccredit.eventrecorder.events.DirectoryDoesNotExist;
import belvidor.mccredit.eventrecorder.events.FileDoesNotExist;
import belvidor.mccredit.eventrecorder.events.IcaLoaderCompleted;
import belvidor.mccredit.eventrecorder.events.IpmLoaderDidNotComplete;
import belvidor.mccredit.eventrecorder.events.IpmLoaderInvalidParameter;
import belvidor.mccredit.eventrecorder.events.IpmLoaderStartedWithParams;
import belvidor.mccredit.eventrecorder.events.IpmParserDidNotComplete;
import belvidor.mccredit.eventrecorder.events.MccLoaderCompleted;
import belvidor.mccredit.eventrecorder.events.MissingFile;
import belvidor.mccredit.eventrecorder.events.NoSuchBinListSupplier;
import belvidor.mccredit.eventrecorder.events.ParserDidNotInit;
import belvidor.mccredit.eventrecorder.events.ZeroLengthFile;

public class IPMLoader
{

	/**
	 * Filled by init from the command-line arguments and handed to every parser's init, so the
	 * parsers read the same settings this class validated.
	 */
	private static Properties user_parameters = new Properties();
	/**
	 * Set by init from arguments 5 to 7; main runs a loader only when its flag is true.
	 */
	private static boolean bin_load = false;
	private static boolean ica_load = false;
	private static boolean mcc_load = false;

	public static final String APPLICATION_NAME = "IPM MPE Extractor Component";
	public static final ApplicationContext application_context = new ApplicationContext( APPLICATION_NAME );
	public static final String BIN_LOADER_PREFIX = "BIN";
	public static final String ICA_LOADER_PREFIX = "ICA";
	public static final String MCC_LOADER_PREFIX = "MCC";
	/**
	 * Kept static because loadIca and loadAccountRanges use the same instance in optimized format:
	 * the first stage reads the ICA relationships and the second reads account ranges and writes
	 * the combined ica_bin output.
	 */
	private static IPMIcaParser ica_parser = new IPMIcaParser();

	/**
	 * Counters reported in the completion events: BIN counts in the BIN summary, nr_of_ica_bin and
	 * nr_of_mcc_tcc in the ICA and MCC completion events.
	 */
	public static long nr_of_bins = 0;
	public static long nr_of_excluded_bins = 0;
	public static long nr_of_ica_bin = 0;
	public static long nr_of_mcc_tcc = 0;
	/**
	 * Keyed by BIN id with a RecordCounter value; logBinLoaderSummaryInfo reports only entries
	 * whose counter is above 2.
	 */
	public static Hashtable duplicate_bins = new Hashtable();
	/**
	 * Keyed by product id with a RecordCounter value; the summary adds these counters to get the
	 * total number of invalid BINs.
	 */
	public static Hashtable bins_invalid = new Hashtable();
	/**
	 * Opened on the input file by init and closed by main after all loaders have run, if it was
	 * opened.
	 */
	public static FileInputStream input = null;
	/**
	 * Process exit status passed to System.exit in main; loaders set it to ErrorCodes._2_ERRORS
	 * when any stage fails.
	 */
	public static int error_flag = 0;
	/**
	 * Supplier names from the -s argument, added in argument order by
	 * checkBinListSuppliersExistAndAddToList once each has been found in the database.
	 */
	static Vector bls_superceding_list = new Vector();
	/**
	 * Used as a set of BIN ids: each BIN of a superceding supplier is stored with an empty string
	 * value, because a Hashtable cannot hold null values.
	 */
	static Hashtable bins_of_superceding_bls = new Hashtable();

	/**
	 * Reset at the start of main, so the BIN processing time covers init and the ICA load as well
	 * as the BIN load.
	 */
	static long start_timer = System.currentTimeMillis();
	/**
	 * Elapsed BIN-load milliseconds wrapped in a Time, so the summary can read a minutes field and
	 * a seconds field from it.
	 */
	static Time processing_time;
	static long throttle_value = 0;

	/**
	 * Record lengths and table identifiers for the IPM input. Each length constant's name begins
	 * with its own value, e.g. _111_OPTIMIZED_BINRECORD_LENGTH is 111.
	 */
	public final static class RecordInformation
	{
		// ICA
		public static int _335_OPTIMIZED_ICARECORD_LENGTH = 335;
		public static int _21_OPTIMIZED_ICCRECORD_DATA = 21;

		public static int _364_FULL_ICARECORD_LENGTH = 364;
		public static int _57_FULL_ICCRECORD_DATA = 57;

		// BIN
		public static int _111_OPTIMIZED_BINRECORD_LENGTH = 111;
		public static int _108_FULL_BINRECORD_LENGTH = 108;
		public static int _9_BINRECORD_DATA = 9;

		// MCC
		public static int _29_OPTIMIZED_MCCRECORD_LENGTH = 29;
		public static int _6_OPTIMIZED_MCCRECORD_DATA = 6;

		public static int _31_FULL_MCCRECORD_LENGTH = 31;
		public static int _12_FULL_MCCRECORD_DATA = 12;

		// ACCOUNT RANGE ID
		public static int _97_OPTIMIZED_ACCOUNT_RANGE_RECORD_LENGTH = 97;
		public static int _43_OPTIMIZED_ACCOUNTRANGE_RECORD_DATA = 43;
		public static int _22_OPTIMIZED_RECORD_INDICATOR_LENGTH = 22;

		public static int _19_FULL_RECORD_INDICATOR_LENGTH = 19;

		// General
		public static String TRAILER_RECORD = "TRAILER RCD  ";

		/**
		 * Every table code has the form _IP_TABLE_BEGIN + four digits + _T1_TABLE_END, e.g.
		 * BIN_TABLE is "IP" + "0041" + "T1".
		 */
		public static String BIN_TABLE = "IP0041T1";
		public static String ICA_TABLE = "IP0040T1";
		public static String MCC_TABLE = "IP0075T1";
		public static String ACCT_RANGE_ID_TABLE = "IP4090T1";
		
		public static String _IP_TABLE_BEGIN = "IP";
		public static String _T1_TABLE_END = "T1";
		public static String ACTIVE_INDICATOR = "A";

	}

	/**
	 * Keys under which init stores the arguments in user_parameters; the parsers look up the same
	 * keys.
	 */
	public final static class UserParameters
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
	 * Values for error_flag and the process exit status.
	 */
	public final static class ErrorCodes
	{
		public final static int _0_SUCCESSFUL = 0;
		public final static int _1_WARNINGS = 1;
		public final static int _2_ERRORS = 2;
	}

	/**
	 * @param card_string
	 * @throws SQLException
	 */
	public static boolean checkCardProductExists( String card_string ) throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		boolean card_exists = false;

		try
		{
			// A fresh connection is opened for each check. The result is true only when cp_cards
			// has a row for card_string; any exception, including a connection failure, returns
			// false instead of propagating.
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall( "select card from cp_cards where card = ?" );
			stmt.setString( 1, card_string );
			rs = stmt.executeQuery();

			if ( rs.next() )
				card_exists = true;

			// Commits and closes on the success path; cleanup in finally then runs on both the
			// success and the failure path.
			JdbcUtils.commitAndClose( cn, stmt, rs );
		}
		catch (Exception e)
		{
			card_exists = false;
		}
		finally
		{
			JdbcUtils.cleanup( cn, stmt, rs );
		}

		return card_exists;
	}

	/**
	 * Converts the throwable into an event record and sends it through the other overload, so
	 * exceptions also get the application context.
	 */
	protected static void recordEvent( Throwable e )
	{
		recordEvent( EventRecorder.constructEventRecord( e ) );
	}

	/**
	 * @throws XBelvidor
	 */
	private static void loadIca() throws XBelvidor
	{
		// Load Full or Optimized Format Data
		if ( user_parameters.getProperty( "optimized_format" ).equals( "0" ) )
			loadFullFormatIca();
		else
			loadOptimizedFormatIcaRelationships();
	}

	/**
	 * @throws XBelvidor
	 */
	private static void loadFullFormatIca() throws XBelvidor
	{
		// Full-format ICA load in three stages: parser init, parse into the "ica_bin" output, then
		// database update. Each stage's failure sets error code 2, records its own event with the
		// ICA prefix and skips the remaining stages.
		try
		{
			// Initialise the Parsers
			ica_parser.init( user_parameters );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new ParserDidNotInit( new String[]
			{ ICA_LOADER_PREFIX } ) );
			return;
		}

		try
		{
			ica_parser.readFullFormatIcaRelationships( "ica_bin" );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmParserDidNotComplete( new String[]
			{ ICA_LOADER_PREFIX } ) );
			return;
			
		}

		try
		{
			// Load DB
			IPMDbLoader ica_loader = new IPMDbLoader();
			ica_loader.dbGetData( user_parameters.getProperty( "working_directory" ), "ica_bin" );
			ica_loader.sortData( user_parameters.getProperty( "working_directory" ), "ica_bin" );
			ica_loader.updateTable( user_parameters.getProperty( "working_directory" ), "ica_bin", "mccredit_delete_ica_bin", 4, "mccredit_insert_ica_bin", 4 );
		}
		catch (Exception e)
		{
			// Database stage failures are reported as IpmLoaderDidNotComplete, which is different
			// from the parse-stage event, so the log shows where the run stopped.
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmLoaderDidNotComplete( new String[]
			{ ICA_LOADER_PREFIX } ) );
			return;
		}

		recordEvent( new IcaLoaderCompleted( new String[]
		{ Long.toString( nr_of_ica_bin ) } ) );
	}

	/**
	 * Adds the application context to the event if it has none yet, then records the event.
	 */
	protected static void recordEvent( final AEventRecord event )
	{
		if ( event.getContext( ApplicationContext.class ) == null )
			event.addContext( application_context );
		EventRecorder.recordEvent( event );
	}

	/**
	 * First half of the optimized-format ICA load. It only initialises the shared ica_parser and
	 * reads relationships into it. loadAccountRanges finishes the work by writing ica_bin and
	 * loading the database, so it must run after this method.
	 */
	private static void loadOptimizedFormatIcaRelationships() throws XBelvidor
	{
		IPMIcaParser parser = null;

		try
		{
			// Initialise the Parsers
			ica_parser.init( user_parameters );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new ParserDidNotInit( new String[]
			{ ICA_LOADER_PREFIX } ) );
			return;
		}

		try
		{
			ica_parser.readOptimizedFormatIcaRelationships();
		}
		catch (Exception e)
		{
			// No completion event is recorded here even on success; IcaLoaderCompleted is recorded
			// by loadAccountRanges once the database update succeeds.
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmParserDidNotComplete( new String[]
			{ ICA_LOADER_PREFIX } ) );
		}
	}

	/**
	 * @throws XBelvidor
	 */
	private static void loadBins() throws XBelvidor
	{
		IPMBinParser parser = null;

		try
		{
			// Unlike the ICA path, a new BIN parser is created for each run and is not shared with
			// other steps.
			parser = new IPMBinParser();

			// Initialise the Parsers
			parser.init( user_parameters );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new ParserDidNotInit( new String[]
			{ BIN_LOADER_PREFIX } ) );
			return;
		}

		try
		{
			// Load DB
			BinLoader mccredit_loader = new BinLoader( parser, user_parameters.getProperty( "working_directory" ), null );
			// throttle_value was already parsed as a long in init, so a non-numeric value never
			// gets this far.
			mccredit_loader.setDelay( Long.parseLong( user_parameters.getProperty( "throttle_value" ) ) );
			mccredit_loader.loadBins();
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmLoaderDidNotComplete( new String[]
			{ BIN_LOADER_PREFIX } ) );
			return;
		}

		long end_timer = System.currentTimeMillis();

		// Elapsed time is measured from start_timer, so it includes init and any ICA load that ran
		// before the BIN load.
		processing_time = new Time( ( end_timer - start_timer ) );

		// Reached only when the BIN load succeeds; a failed load records IpmLoaderDidNotComplete
		// and no summary.
		logBinLoaderSummaryInfo();

	}

	/**
	 * Reads the suppliers from the tokenizer in order and checks each against the database.
	 * Suppliers before the first unknown one are already in bls_superceding_list when the
	 * exception is thrown.
	 */
	private static void checkBinListSuppliersExistAndAddToList( StringTokenizer bls_tokens ) throws SQLException, XBelvidor
	{
		String bls = null;

		while ( bls_tokens.hasMoreTokens() )
		{
			bls = bls_tokens.nextToken();

			// A supplier that is missing and a database lookup that fails both make
			// checkBinListSupplierExists return false, so either case throws here.
			if ( !checkBinListSupplierExists( bls ) )
				throw new XMccreditExtractorNoSuchBinListSupplier( bls );

			bls_superceding_list.addElement( bls );
		}
	}

	/**
	 * @param args
	 * @throws IOException
	 */
	public static void main( String[] args ) throws XBelvidor, IOException
	{

		try
		{
			// Scribes are registered before init so that events about rejected arguments are
			// recorded too.
			start_timer = System.currentTimeMillis();
			EventRecorder.register( new SupportFrameworkScribe( new ApplicationSupportStrategy() ) );
			EventRecorder.register( new EventLogScribe( APPLICATION_NAME ) );
			init( args );

			// ICA runs first and account ranges last. In optimized format the ICA relationships
			// read into ica_parser must exist before loadAccountRanges writes ica_bin. In full
			// format loadAccountRanges does nothing.
			if ( ica_load )
				loadIca();

			if ( bin_load )
				loadBins();

			if ( mcc_load )
				loadMcc();

			if ( ica_load )
				loadAccountRanges();

			// Closes the stream opened by init; it stays null only if init failed before opening
			// it.
			if ( input != null )
				input.close();

		}

		catch (Exception e)
		{
			// Exceptions that leave a loader or init, such as a bad throttle value or a short
			// optional argument, end up here and set exit code 2.
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( e );
		}
		finally
		{
			// Runs on every path, so the process ends with error_flag: 0 if nothing failed,
			// otherwise 2.
			System.exit( error_flag );
		}
	}

	private static void logBinLoaderSummaryInfo() throws XBelvidor
	{

		// Builds five text sections and sends them together in one BinLoaderCompleted event.
		// processing_time must already be set, which loadBins does before calling this method.
		String bins_loaded_info = "";
		String duplicate_bins_info = "";
		String bins_excluded_info = "";
		String bins_invalid_info = "";

		String processing_time_info = "";

		// Bins loaded info
		bins_loaded_info = "\n\nTotal number of BINs loaded: " + nr_of_bins;

		// Duplicate bins info
		long total_count = 0;

		// Only BINs whose counter is above 2 count as duplicates. With counters {A:3, B:1, C:5}
		// the total is 2 and the list is ",A,C", in the order of the Hashtable enumeration.
		for ( Enumeration bins = duplicate_bins.keys(); bins.hasMoreElements(); )
		{
			String bin_id = (String) bins.nextElement();
			long count = ( (RecordCounter) duplicate_bins.get( bin_id ) ).counter;

			if ( count > 2 )
			{
				total_count += 1;
				duplicate_bins_info += "," + bin_id;
			}

		}

		// substring(1) drops the leading comma, so ",A,C" becomes "A,C". The else branch avoids
		// calling substring on the empty string when there are no duplicates.
		if ( total_count > 0 )
			duplicate_bins_info = "\n\nTotal number of duplicate BINs: " + total_count + "\nThe following BINs are duplicates:\n" + duplicate_bins_info.substring( 1 );
		else
			duplicate_bins_info = "\n\nTotal number of duplicate BINs: " + total_count;

		// Bins excluded info
		bins_excluded_info = "\n\nTotal number of BINs excluded: " + nr_of_excluded_bins;

		// Invalid bins info
		total_count = 0;

		// Each product adds its whole counter to the total and gets its own line, so {P1:4, P2:1}
		// gives a total of 5 and two lines.
		for ( Enumeration bins_per_product = bins_invalid.keys(); bins_per_product.hasMoreElements(); )
		{
			String product_id = (String) bins_per_product.nextElement();
			long count = ( (RecordCounter) bins_invalid.get( product_id ) ).counter;

			total_count += count;

			bins_invalid_info += "\n \t" + "Product ID " + product_id + ": " + count + " BINs invalid";

		}

		if ( total_count > 0 )
			bins_invalid_info = "\n\nTotal number of invalid BINs: " + total_count + "\nBins of the following Products has been excluded as " + "they are not contained in the card product mapping file: " + bins_invalid_info;
		else
			bins_invalid_info = "\n\nTotal number of invalid BINs: " + total_count;

		// Time taken to process loaded data
		processing_time_info = "\n\nProcessing time: " + processing_time.getMinutes() + " minutes and " + processing_time.getSeconds() + " seconds";

		// Output summary info
		recordEvent( new BinLoaderCompleted( new String[]
		{ bins_loaded_info, duplicate_bins_info, bins_excluded_info, bins_invalid_info, processing_time_info } ) );

	}

	/**
	 * @throws XBelvidor
	 */
	private static void loadMcc() throws XBelvidor
	{
		// Same three stages as the full-format ICA load (init, parse into "mcc_to_tcc", database
		// update), each failing with error code 2, its own event and the MCC prefix.
		IPMMccParser parser = null;

		try
		{
			parser = new IPMMccParser();
			// Initialise the Parsers
			parser.init( user_parameters );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new ParserDidNotInit( new String[]
			{ MCC_LOADER_PREFIX } ) );
			return;
		}

		try
		{
			parser.readMccRelationships( "mcc_to_tcc" );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmParserDidNotComplete( new String[]
			{ MCC_LOADER_PREFIX } ) );
			return;
		}

		try
		{
			// Load DB
			IPMDbLoader mcc_loader = new IPMDbLoader();
			mcc_loader.dbGetData( user_parameters.getProperty( "working_directory" ), "mcc_to_tcc" );
			mcc_loader.sortData( user_parameters.getProperty( "working_directory" ), "mcc_to_tcc" );
			// The delete and insert procedures take the numeric arguments 1 and 2 here, not the 4
			// and 4 used for ica_bin.
			mcc_loader.updateTable( user_parameters.getProperty( "working_directory" ), "mcc_to_tcc", "mccredit_delete_mcc_tcc", 1, "mccredit_insert_mcc_tcc", 2 );
		}
		catch (Exception e)
		{
			error_flag = ErrorCodes._2_ERRORS;
			recordEvent( new IpmLoaderDidNotComplete( new String[]
			{ MCC_LOADER_PREFIX } ) );
			return;
		}

		recordEvent( new MccLoaderCompleted( new String[]
		{ Long.toString( nr_of_mcc_tcc ) } ) );
	}

	/**
	 * @param bls_string
	 * @throws SQLException
	 */
	private static boolean checkBinListSupplierExists( String bls_string ) throws SQLException
	{
		// Same pattern as checkCardProductExists, on cp_bin_list_suppliers: true only when a
		// matching row exists, false on no row or on any exception.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		boolean bls_exists = false;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall( "select bin_list_supplier from cp_bin_list_suppliers where bin_list_supplier = ?" );
			stmt.setString( 1, bls_string );
			rs = stmt.executeQuery();

			if ( rs.next() )
				bls_exists = true;

			JdbcUtils.commitAndClose( cn, stmt, rs );
		}
		catch (Exception e)
		{
			bls_exists = false;
		}
		finally
		{
			JdbcUtils.cleanup( cn, stmt, rs );
		}

		return bls_exists;
	}

	/**
	 * @throws XBelvidor
	 */
	private static void loadAccountRanges() throws XBelvidor
	{
		// Load Optimized Format Data
		if ( user_parameters.getProperty( "optimized_format" ).equals( "1" ) )
		{

			// Does its work only in optimized format. It reads account ranges into the same
			// ica_parser that loaded the relationships, then writes the combined ica_bin output
			// before the database load.
			try
			{
				ica_parser.readOptimizedFormatAccountRanges();

				ica_parser.writeIcaRelationships( "ica_bin" );
			}
			catch (Exception e)
			{
				error_flag = ErrorCodes._2_ERRORS;
				recordEvent( new IpmParserDidNotComplete( new String[]
				{ ICA_LOADER_PREFIX } ) );
				return;
			}

			try
			{
				// Load DB
				IPMDbLoader ica_loader = new IPMDbLoader();
				// Same database sequence as loadFullFormatIca: fetch, sort and update of "ica_bin"
				// in the working directory.
				ica_loader.dbGetData( user_parameters.getProperty( "working_directory" ), "ica_bin" );
				ica_loader.sortData( user_parameters.getProperty( "working_directory" ), "ica_bin" );
				ica_loader.updateTable( user_parameters.getProperty( "working_directory" ), "ica_bin", "mccredit_delete_ica_bin", 4, "mccredit_insert_ica_bin", 4 );
			}
			catch (Exception e)
			{
				error_flag = ErrorCodes._2_ERRORS;
				recordEvent( new IpmLoaderDidNotComplete( new String[]
				{ ICA_LOADER_PREFIX } ) );
				return;
			}

			recordEvent( new IcaLoaderCompleted( new String[]
			{ Long.toString( nr_of_ica_bin ) } ) );

		}
	}

	/**
	 * @param args
	 * @throws XBelvidor
	 */
	private static void init( String args[] ) throws XBelvidor
	{
		// Between 8 and 11 arguments are accepted. Positions 0 to 7 are required: file, working
		// directory, throttle, ascii, optimized format, then the BIN, ICA and MCC flags. Position
		// 8 is the card product map file, and 9 or later are -b or -s options.
		if ( args.length < 8 || args.length > 11 )
		{
			error_flag = ErrorCodes._2_ERRORS;
			throw new XMccreditExtractorIpmLoaderIncorrectNumberOfParameters();
		}
		else
		{
			// A failed check below records an event naming the bad value and calls System.exit(2)
			// at once, so the remaining checks and loaders never run.
			user_parameters.put( UserParameters.FULL_FILENAME, args[0] );
			user_parameters.put( UserParameters.WORKING_DIRECTORY, args[1] );

			// File Directory/Name not valid
			File file = new File( user_parameters.getProperty( UserParameters.FULL_FILENAME ) );

			// The input file must exist and be non-empty; a zero-length file is rejected with its
			// own event.
			if ( !file.exists() )
			{
				recordEvent( new FileDoesNotExist( new String[]
				{ user_parameters.getProperty( UserParameters.FULL_FILENAME ) } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Check for 0 Length File
			if ( file.length() == 0 )
			{
				recordEvent( new ZeroLengthFile( new String[]
				{ user_parameters.getProperty( UserParameters.FULL_FILENAME ) } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Check directory exists
			File directory = new File( user_parameters.getProperty( UserParameters.WORKING_DIRECTORY ) );

			if ( !directory.exists() )
			{
				recordEvent( new DirectoryDoesNotExist( new String[]
				{ user_parameters.getProperty( UserParameters.WORKING_DIRECTORY ) } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set Throttle Value
			user_parameters.put( UserParameters.THROTTLE_VALUE, args[2] );
			// Long.parseLong throws on a non-numeric value. That exception leaves init and is
			// recorded by main, which sets error code 2.
			IPMParser.throttle_delay = Long.parseLong( args[2] );

			// Set Ascii 1/0 parameter
			if ( "0".equals( args[3] ) || "1".equals( args[3] ) )
			{
				user_parameters.put( UserParameters.ASCII, args[3] );
			}
			else
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "ASCII", args[3] } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set optimized format 1/0 parameter
			if ( "0".equals( args[4] ) || "1".equals( args[4] ) )
			{
				user_parameters.put( UserParameters.OPTIMIZED_FORMAT, args[4] );
			}
			else
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "Optimized Format", args[4] } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set bin_load 1/0 parameter
			user_parameters.put( UserParameters.BIN_LOAD, args[5] );

			// Each load flag takes only "1" or "0"; any other value, such as "yes", is rejected.
			if ( "1".equals( args[5] ) )
			{
				bin_load = true;
			}
			else if ( "0".equals( args[5] ) )
			{
				bin_load = false;
			}
			else
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "Load BINs", args[5] } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set ica_load 1/0 parameter
			user_parameters.put( UserParameters.ICA_LOAD, args[6] );

			if ( "1".equals( args[6] ) )
			{
				ica_load = true;
			}
			else if ( "0".equals( args[6] ) )
			{
				ica_load = false;
			}
			else
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "Process ICA/BIN Relationships", args[6] } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set mcc_load 1/0 parameter
			user_parameters.put( UserParameters.MCC_LOAD, args[7] );

			if ( "1".equals( args[7] ) )
			{
				mcc_load = true;
			}
			else if ( "0".equals( args[7] ) )
			{
				mcc_load = false;
			}
			else
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "Load MCC/TCC Mappings", args[7] } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Set Card Product Mapping file parameter
			if ( args.length > 8 )
			{
				// Stored only when given. Later, when bin_load is true, a missing card product map
				// file stops the run with MissingFile.
				user_parameters.put( UserParameters.CARD_PRODUCT_MAP_FILE, args[8] );
			}

			// BIN list supplier used when no -b option overrides it. It is checked against the
			// database only when bin_load is set.
			String bls_temp = "MasterCard";
			StringTokenizer tokenizer_bls = null;

			// Optional arguments start at position 9 and are told apart by their first two
			// characters. An argument shorter than two characters makes substring throw, which
			// main records as error code 2.
			for ( int pos = 9; pos < args.length; pos++ )
			{
				// "-b" followed by a name replaces the default supplier; with several -b options
				// the last one wins.
				if ( args[pos].substring( 0, 2 ).equals( "-b" ) )
				{
					bls_temp = args[pos].substring( 2 );
				}
				else if ( args[pos].substring( 0, 2 ).equals( "-s" ) )
				{
					String superceding_list = args[pos].substring( 2 );
					tokenizer_bls = new StringTokenizer( superceding_list, "," );

					// "-s" must list at least one name. "-sA,B" gives the tokens A and B, while
					// "-s" or "-s,," gives none and is rejected.
					if ( tokenizer_bls.countTokens() == 0 )
					{
						recordEvent( new IpmLoaderInvalidParameter( new String[]
						{ "Superceding BIN List Suppliers", args[pos] } ) );
						System.exit( ErrorCodes._2_ERRORS );
					}

					// The raw list is kept so that the failure event below can show what was
					// given.
					user_parameters.put( UserParameters.S_SUPERCEDING_BLS_LIST, args[pos].substring( 2 ) );
				}
				else
				{
					recordEvent( new IpmLoaderInvalidParameter( new String[]
					{ "Unknown optional parameter", args[pos] } ) );
					System.exit( ErrorCodes._2_ERRORS );
				}
			}

			// Set B Bin List Supplier Value
			if ( bin_load )
			{
				// Check that the 'Card Procuct Mapping File' parameter has been specified
				if ( !user_parameters.containsKey( UserParameters.CARD_PRODUCT_MAP_FILE ) )
				{
					// The card product map file is required only for a BIN load.
					error_flag = ErrorCodes._2_ERRORS;
					recordEvent( new MissingFile() );
					System.exit( ErrorCodes._2_ERRORS );
				}

				// A supplier that does not exist gets NoSuchBinListSupplier, while an exception
				// during the check is reported as an invalid parameter.
				try
				{
					// check if the bin_list_supplier exists
					if ( checkBinListSupplierExists( bls_temp ) )
						user_parameters.put( UserParameters.B_BIN_LIST_SUPPLIER, bls_temp );
					else
					{
						recordEvent( new NoSuchBinListSupplier( new String[]
						{ bls_temp } ) );
						System.exit( ErrorCodes._2_ERRORS );
					}
				}
				catch (Exception e)
				{
					recordEvent( new IpmLoaderInvalidParameter( new String[]
					{ "BIN List Supplier", bls_temp } ) );
					System.exit( ErrorCodes._2_ERRORS );
				}

				// Check if the optional paramter "-s Superceding_supplier1,Superceding_supplier2," was given
				try
				{
					// Runs only when -s was given. Checking the suppliers first fills
					// bls_superceding_list, which readBinsOfSupercedingBinListSuppliers then
					// walks.
					if ( tokenizer_bls != null )
					{
						checkBinListSuppliersExistAndAddToList( tokenizer_bls );
						readBinsOfSupercedingBinListSuppliers();
					}

				}
				catch (Exception e)
				{
					recordEvent( new IpmLoaderInvalidParameter( new String[]
					{ "Superceding BIN List Suppliers", user_parameters.getProperty( UserParameters.S_SUPERCEDING_BLS_LIST ) } ) );
					System.exit( ErrorCodes._2_ERRORS );
				}

			}

			try
			{
				// The stream opened here stays open while the loaders run and is closed by main.
				input = new FileInputStream( user_parameters.getProperty( UserParameters.FULL_FILENAME ) );
			}
			catch (FileNotFoundException e)
			{
				recordEvent( new IpmLoaderInvalidParameter( new String[]
				{ "File path", user_parameters.getProperty( UserParameters.FULL_FILENAME ) } ) );
				System.exit( ErrorCodes._2_ERRORS );
			}

			// Record the parameters the loader was started with
			String args_string = "";
			// Joins all arguments with ", ", e.g. {"a","b","c"} gives "a, b, c". The
			// argument-count check guarantees at least eight, so args.length - 1 is a valid index.
			for ( int i = 0; i < args.length - 1; i++ )
				args_string += args[i] + ", ";

			args_string += args[args.length - 1];

			recordEvent( new IpmLoaderStartedWithParams( new String[]
			{ args_string } ) );
		}
	}

	/**
	 * @throws SQLException
	 */
	public static void readBinsOfSupercedingBinListSuppliers() throws SQLException, XBelvidor
	{
		// For each supplier in bls_superceding_list it opens a connection and adds every BIN of
		// that supplier to bins_of_superceding_bls. There is no catch, so an SQLException goes to
		// the caller in init, which reports an invalid parameter.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		long counter = 0;

		for ( int i = 0; i < bls_superceding_list.size(); i++ )
		{
			try
			{
				String bls = bls_superceding_list.elementAt( i ).toString();

				cn = JdbcUtils.getConnection();

				stmt = cn.prepareCall( "select bin from cp_bins where bin_list_supplier = ?" );
				stmt.setString( 1, bls );

				rs = stmt.executeQuery();

				while ( rs.next() )
				{
					// Called once per row; IPMParser.throttle_delay was set from the throttle
					// argument in init.
					IPMParser.doDelay();
					bins_of_superceding_bls.put( rs.getString( 1 ), "" );
				}

				JdbcUtils.commitAndClose( cn, stmt, rs );
			}
			finally
			{
				// Runs for every supplier, after commitAndClose or after a failure, before the
				// next supplier's connection is opened.
				JdbcUtils.cleanup( cn, stmt, rs );
			}
		}
	}
}
