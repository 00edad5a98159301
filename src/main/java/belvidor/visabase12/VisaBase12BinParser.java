/*
 * Reads a Visa BIN distribution file one entry at a time for a BIN loader. init checks the
 * configuration and picks the format. Each hasMoreBins call then moves the file to the next usable
 * BIN and stores it in bin_id, pan_length and exclude_flag, and nextBin wraps those fields in a
 * Bin. The file is opened on the first hasMoreBins call, which must find a header record before
 * any entry is read; reading stops at a trailer record or at end of file. Plus-format files hold
 * one entry per 168-character record, while the other format holds up to three entries per record
 * at 40-character steps, tracked by line_pos. Entries with a PAN length over 19 or a BIN that
 * fails Validator.isValidN are logged and skipped, repeats of the same BIN and PAN length are
 * counted and skipped, and BINs listed by a superseding supplier are still returned but flagged as
 * excluded.
 */
package belvidor.visabase12;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.card.binloader.Bin;
import belvidor.core.card.binloader.IBinFileParser;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.message.Validator;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.BinLoadStarted;
import belvidor.visabase12.eventrecorder.events.DirectoryDoesNotExist;
import belvidor.visabase12.eventrecorder.events.FileDoesNotExist;
import belvidor.visabase12.eventrecorder.events.InvalidBin;
import belvidor.visabase12.eventrecorder.events.InvalidPanLen;
import belvidor.visabase12.eventrecorder.events.UserParameterFormatError;
import belvidor.visabase12.eventrecorder.events.ZeroLengthFile;

public class VisaBase12BinParser implements IBinFileParser
{
	/**
	 * Each marker is 19 characters long and is compared with columns 34 to 52 (substring(34, 53))
	 * of a record; either the HEADER/TRAILER pair or the TAPEHEADER/TAPETRAILER pair is accepted.
	 */
	private static final String FILE_HEADER_1 = "HEADER     BINDISTR";
	private static final String FILE_TRAILER_1 = "TRAILER    BINDISTR";
	private static final String FILE_HEADER_2 = "TAPEHEADER BINDISTR";
	private static final String FILE_TRAILER_2 = "TAPETRAILERBINDISTR";
	
	/**
	 * Current entry found by the last hasMoreBins call that returned true; nextBin reads these
	 * three fields.
	 */
	private String bin_id = "";
	private int pan_length = 0;
	private boolean exclude_flag = false;
	/**
	 * Keys are "bin,panLength", for example "412345,16", so the same BIN with a different PAN
	 * length is not treated as a duplicate.
	 */
	private Hashtable bins_processed = new Hashtable ();
	private String file_name = "";
	/**
	 * Stays true until the header has been found, so the file is opened and checked only on the
	 * first hasMoreBins call.
	 */
	private boolean first_read = true;
	/**
	 * Non-plus reading state kept between calls: the current record and the offset (0, 40 or 80)
	 * of its next entry.
	 */
	private String line = "";
	private int line_pos = 0;
	/**
	 * Ten-character report ID compared with columns 16 to 25 when record ID verification is on;
	 * init chooses it from the format.
	 */
	private String expected_report_id = null;
	
	/**
	 * Counts kept over the whole file. A superseded BIN is counted once in nr_excluded_bins and,
	 * when it is new, also in nr_bins.
	 */
	protected int nr_bins = 0;
	protected int nr_excluded_bins = 0;
	protected int nr_duplicate_bins = 0;
	protected BufferedReader file_reader =null;
	/**
	 * Raised to warnings for an invalid BIN and to errors for a missing header or a bad parameter;
	 * a warning never lowers an error.
	 */
	protected int error_flag = ErrorCodes._0_SUCCESSFUL;
	protected boolean plus_format = false;
	protected boolean v_verify_record_id = false;
	/**
	 * Defaults that apply until init replaces them with configuration values.
	 */
	protected String p_card_product = Constants.DEFAULTCARD_CARD_PRODUCT;
	protected String b_bin_list_supplier = Constants.VISA_BIN_LIST_SUPPLIER;
	protected String s_superceding_bin_list_supliers;
	
	/**
	 * Returns the entry set by the last hasMoreBins call, so calling it twice without hasMoreBins
	 * gives the same BIN; the plus flag is always passed as false.
	 */
	public Bin nextBin()
		throws
			Exception
	{
		return ( new Bin ( bin_id, pan_length, p_card_product, b_bin_list_supplier, false/*plus_enabled*/, exclude_flag ) );
	}
	
	/**
	 * Moves to the next 168-character record that holds a new valid BIN and returns true, or
	 * returns false at the trailer or at end of file. The record is held in a local variable, so
	 * between calls only the reader's position records progress.
	 */
	private boolean getPlusBins ()
		throws
			Exception
	{
		String bin = Constants.EMPTY_STRING;
		String line;
		
		if ( first_read )
		{
			// Read the first Base2 record
			file_reader =
				new BufferedReader ( new FileReader ( file_name ) );
			if ( v_verify_record_id )
			{
				// Verification of the report ID at position 17 (index 16) is required: skip lines until
				// a header carrying the expected report ID is found
				line = file_reader.readLine ();
				while ( ( line != null ) && ( ( line.length() < 53 ) || ( !line.substring ( 16, 26 ).equals ( expected_report_id ) ) ||
						( ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_2 ) ) ) ) )
				{
					line = file_reader.readLine ();
				}
			}
			else
			{
				// No need for verification on file ID
				line = file_reader.readLine ();
			}
		
			// With verification on, reaching end of file without a matching header also ends up
			// here and throws.
			if ( ( line == null ) || ( line.length () < 53 ) ||
				( ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_2 ) ) ) )
			{
				error_flag = ErrorCodes._2_ERRORS;
				throw new XBelvidor ( -1073731792, "'" +  FILE_HEADER_1 + "' or '" + FILE_HEADER_2 + "'" );
			}
		
			first_read = false;
		}
		
		line = file_reader.readLine ();
		// Lines shorter than 53 characters cannot hold a trailer marker, so they are read past;
		// any line whose length is not exactly 168 holds no entry.
		while ( ( line != null ) && ( ( line.length () < 53 ) || ( ( !line.substring ( 34, 53 ).equals ( FILE_TRAILER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_TRAILER_2 ) ) ) ) )
		{
			// With verification on, a 168-character record is used only if its report ID matches;
			// other records are passed over without an event.
			if ( ( line.length () == 168 ) && ( ( !v_verify_record_id ) || ( line.substring ( 16, 26 ).equals ( expected_report_id ) ) ) )
			{
				// Columns 41-42 hold the PAN length, columns 43-44 the BIN length, and the BIN
				// starts at column 45. For example, "1606" at column 41 gives PAN length 16 and a
				// six-digit BIN in columns 45-50. A non-numeric length makes parseInt throw
				// NumberFormatException out of hasMoreBins.
				pan_length = Integer.parseInt ( line.substring ( 41, 43 ) );
				if ( pan_length > 19 )
				{
					// The event reports the PAN length and the number of BINs accepted so far; the
					// entry then counts as excluded.
					EventRecorder.recordEvent ( new InvalidPanLen ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { Integer.toString ( pan_length ), Integer.toString ( nr_bins ) } ) );
					nr_excluded_bins++;
					line = file_reader.readLine ();
					continue ;
				}
				
			
				bin =
					line.substring
						(
							45,
							45 + Integer.parseInt ( line.substring ( 43, 45 ) )
						);
	
				if ( Validator.isValidN ( bin ) )
				{
					boolean exclude = false;
					
					String pan_length_string = Integer.toString ( pan_length );
					String check_string = Constants.EMPTY_STRING;
					
					if ( VisaBase12BinLoader.i_include_pan_length_matching )
					{							
						// With PAN length matching on, the key looked up in the superseding table
						// is "bin,panLength", for example "412345,16"; otherwise it is the bare
						// BIN, "412345".
						check_string = Constants.COMMA + pan_length_string;
					}

					String bin_pan_str = ( bin + Constants.COMMA + pan_length_string );
					
					if ( VisaBase12BinLoader.bins_of_superceding_bls.containsKey ( bin.substring ( 0, bin.length () ) + check_string ) )
					{
						exclude = true;
						// Counted only the first time; a repeated superseded BIN goes to
						// nr_duplicate_bins instead.
						if ( !bins_processed.containsKey ( bin_pan_str ) )
						{						
							nr_excluded_bins++;
						}
					}
					
					// A superseded BIN that is new is still returned, with exclude_flag set to
					// true.
					if ( !bins_processed.containsKey ( bin_pan_str ) )
					{
						nr_bins++;
						bins_processed.put ( bin_pan_str, Constants.EMPTY_STRING );
						bin_id = bin;
						exclude_flag = exclude;
						return true;
					}
					
					// Duplicate entry, not logged
					nr_duplicate_bins++;	
				}
				else
				{
					// There was an invalid bin, set error flag if necessary
					if ( error_flag != ErrorCodes._2_ERRORS )
					{
						error_flag = ErrorCodes._1_WARNINGS;
					}
					
					EventRecorder.recordEvent ( new InvalidBin ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { bin } ) );
				}
			}
			
			line = file_reader.readLine ();
		}

		return false;
	}
	
	/**
	 * Dispatches on the format chosen in init; it must return true before each nextBin call.
	 */
	public boolean hasMoreBins ()
		throws
			Exception
	{
		if ( plus_format )
		{
			return ( getPlusBins () );
		}
		else
		{
			return ( getNonPlusBins () );
		}
	}
		
	/**
	 * Each 168-character record holds up to three entries at offsets 0, 40 and 80, so line_pos
	 * walks through them and the next record is read only after the third. The do-while repeats
	 * whenever an entry is skipped and ends with true once a new non-empty BIN is taken, or with
	 * false at the trailer or at end of file.
	 */
	private boolean getNonPlusBins ()
		throws
			Exception
	{
		String bin = Constants.EMPTY_STRING;
		boolean ret_value = false;
		
		if ( first_read )
		{
			// Read the first Base2 record
			file_reader =
				new BufferedReader ( new FileReader ( file_name ) );
			if ( v_verify_record_id )
			{
				// Verification of the report ID at position 17 (index 16) is required: skip lines until
				// a header carrying the expected report ID is found
				line = file_reader.readLine ();
				while ( ( line != null ) && ( ( line.length() < 53 ) || ( !line.substring ( 16, 26 ).equals ( expected_report_id ) ) ||
						( ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_2 ) ) ) ) )
				{
					line = file_reader.readLine ();
				}
			}
			else
			{
				// No need for verification on file ID
				line = file_reader.readLine ();
			}
		
			// Unlike the plus path, this path requires the header record itself to be 168
			// characters long.
			if ( ( line == null ) || ( line.length () < 168 ) ||
				( ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_HEADER_2 ) ) ) )
			{
				error_flag = ErrorCodes._2_ERRORS;
				throw new XBelvidor ( -1073731792, "'" +  FILE_HEADER_1 + "' or '" + FILE_HEADER_2 + "'" );
			}
		
			first_read = false;
			// Moves to the first record after the header, so the loop below starts on a candidate
			// record.
			line = file_reader.readLine ();
		}
		
		boolean exit_loop = true;
		do
		{
			exit_loop = true ;			
			
			// Skips lines that are not exactly 168 characters; when line is already a full record
			// (for example with line_pos at 40 or 80), nothing is read.
			while ( ( line != null ) )
			{
				if ( line.length () == 168 )
				{
					break ;
				}
				line = file_reader.readLine ();
			}
			
			// A record with the wrong report ID is dropped as a whole, including any remaining
			// entries, and the loop restarts on the next line.
			if ( ( line != null ) && ( line.length () == 168 ) && ( v_verify_record_id == true ) && ( !line.substring ( 16, 26 ).equals ( expected_report_id ) ) )
			{
				line_pos = 0;
				line = file_reader.readLine ();
				// exit_loop=false results in restarting the do-while loop
				exit_loop = false;
			}
			else
			{
				if ( ( line != null ) && ( line.length () == 168 ) && ( !line.substring ( 34, 53 ).equals ( FILE_TRAILER_1 ) ) && ( !line.substring ( 34, 53 ).equals ( FILE_TRAILER_2 ) ) )
				{
					// Fields are read relative to line_pos: at offset 40 the PAN length is in
					// columns 81-82 and the BIN starts at column 85.
					pan_length =
						Integer.parseInt 
							(
								line.substring
									(
										line_pos + 41, 
										line_pos + 43
									)
							);
					if ( pan_length > 19 )
					{
						// This path reports nr_bins + 1 in the event, whereas the plus path
						// reports nr_bins.
						EventRecorder.recordEvent ( new InvalidPanLen ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { Integer.toString ( pan_length ), Integer.toString ( nr_bins + 1 ) } ) );
						// Skipping an entry moves to the next offset, or, after the third entry
						// (offset 80), to offset 0 of the next record.
						if ( line_pos < 80 )
						{
							line_pos += 40;
						}
						else
						{
							line_pos = 0;
							line = file_reader.readLine ();
						}						
						
						exit_loop = false;
						nr_excluded_bins++;
						// Inside a do-while, continue jumps to the !exit_loop test, so the loop
						// restarts with the next entry.
						continue ; // do-while ( !exit_loop )
					}
		
					bin =
						line.substring
							(
								line_pos + 45,
								line_pos + 45 + Integer.parseInt ( line.substring ( line_pos + 43, line_pos + 45 ) )
							);
					
					if ( Validator.isValidN ( bin ) )
					{
						boolean exclude = false;
						
						String pan_length_string = Integer.toString ( pan_length );
						String check_string = Constants.EMPTY_STRING;
						
						if ( VisaBase12BinLoader.i_include_pan_length_matching )
						{							
							check_string = Constants.COMMA + pan_length_string;
						}

						String bin_pan_str = ( bin + Constants.COMMA + pan_length_string );
						
						if ( VisaBase12BinLoader.bins_of_superceding_bls.containsKey ( bin.substring ( 0, bin.length () ) + check_string ) )
						{
							exclude = true;
							if ( !bins_processed.containsKey ( bin_pan_str ) )
							{						
								nr_excluded_bins++;
							}
						}
						
						if ( !bins_processed.containsKey ( bin_pan_str ) )
						{
							bins_processed.put ( bin_pan_str, Constants.EMPTY_STRING );
							bin_id = bin;
							exclude_flag = exclude;
							// Moves past the returned entry; after the third entry line_pos
							// becomes 120, which the check after the loop turns into a read of the
							// next record.
							line_pos += 40;
							// Only a non-empty BIN is counted and makes this call return true.
							if ( !Constants.EMPTY_STRING.equals ( bin_id ) )
							{
								nr_bins++;
								ret_value = true;
							}						
						}
						else
						{	
							if ( line_pos < 80 )
							{
								line_pos += 40;
							}
							else
							{
								line_pos = 0;
								line = file_reader.readLine ();
							}						
		
							nr_duplicate_bins++;
							exit_loop = false;
							continue ; // do-while ( !exit_loop )
						}				
					}
					else
					{
						// There was an invalid bin, set error flag if necessary
						if ( error_flag != ErrorCodes._2_ERRORS )
						{
							error_flag = ErrorCodes._1_WARNINGS;
							ret_value = false;
						}
						
						EventRecorder.recordEvent ( new InvalidBin ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { bin } ) );
						if ( line_pos < 80 )
						{
							line_pos += 40;
						}
						else
						{
							line_pos = 0;
							line = file_reader.readLine ();
						}
						exit_loop = false;
					}	
				}
				else
				{
					// At the trailer or at end of file exit_loop is still true, so the loop ends
					// and false is returned.
					ret_value = false;
				}
			}
		} while ( !exit_loop );
	
		// Re-read a target line in the next read in event that the current line has been used
		if ( line_pos == 120 )
		{
			line_pos = 0;
			line = file_reader.readLine();
		}
				
		return ret_value;
	}
	
	/**
	 * Checks the configuration before any reading: the file must exist and be non-empty, the
	 * working directory must exist, and plus_format must be "0" or "1" (a missing value fails
	 * too). Each failure records an event and throws XInputParameterError.
	 */
	public void init ( Properties config )
		throws 
			XInputParameterError
	{
		file_name = config.getProperty ( UserParameters.FILENAME );
		
		File file = new File ( file_name );
		if ( !file.exists () )
		{
			EventRecorder.recordEvent ( new FileDoesNotExist ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { file_name } ) );
			throw ( new XInputParameterError ( "belvidor.visabase12.VisaBase12BinParser.init", "config.getProperty(UserParameters.FILENAME)", file_name ) );		
		}
		if ( file.length () == 0 )
		{
			EventRecorder.recordEvent ( new ZeroLengthFile ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { file_name } ) );
			error_flag = ErrorCodes._2_ERRORS;
			throw ( new XInputParameterError ( "belvidor.visabase12.VisaBase12BinParser.init", "config.getProperty(UserParameters.FILENAME)", file_name ) );		
		}
		
		file = new File ( config.getProperty ( UserParameters.WORKING_DIRECTORY ) );
		if ( !file.exists () )
		{
			EventRecorder.recordEvent ( new DirectoryDoesNotExist ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { config.getProperty ( UserParameters.WORKING_DIRECTORY ) } ) );
			error_flag = ErrorCodes._2_ERRORS;
			throw ( new XInputParameterError ( "belvidor.visabase12.VisaBase12BinParser.init", "config.getProperty(UserParameters.WORKING_DIRECTORY)", config.getProperty ( UserParameters.WORKING_DIRECTORY ) ) );		
		}
		
		String plus_format_string = config.getProperty ( UserParameters.PLUS_FORMAT );
		if ( !Constants._0_ZERO.equals ( plus_format_string ) && !Constants._1_ONE.equals ( plus_format_string ) )
		{
			EventRecorder.recordEvent ( new UserParameterFormatError ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, new String [] { "Plus Format", plus_format_string } ) );
			error_flag = ErrorCodes._2_ERRORS;
			throw ( new XInputParameterError ( "belvidor.visabase12.VisaBase12BinParser.init", "config.getProperty(UserParameters.PLUS_FORMAT)", plus_format_string ) );		
		}

		plus_format = Constants._1_ONE.equals ( plus_format_string );
		// Properties.getProperty returns null for a missing key, so these assignments replace the
		// defaults even when the key is absent.
		p_card_product = config.getProperty ( UserParameters.P_CARD_PRODUCT );
		
		b_bin_list_supplier = config.getProperty ( UserParameters.B_BIN_LIST_SUPPLIER );
		s_superceding_bin_list_supliers = config.getProperty ( UserParameters.S_SUPERCEDING_BIN_LIST_SUPPLIERS );
		
		// Verification is on only when the property is exactly "-v".
		v_verify_record_id = ( Constants.VERIFY_RECORD_ID_PARAM.equals ( config.getProperty ( UserParameters.V_VERIFY_RECORD_ID ) ) );
		
		// The report ID expected in columns 16-25 depends on the format, so plus_format must
		// already be set.
		if ( plus_format )
		{
			expected_report_id = Constants.TC33_PLUS_REPORT_ID;
		}
		else
		{
			expected_report_id = Constants.TC33_VISA_REPORT_ID;
		}
		
		// Logs the values in effect, in this order: file, directory, plus flag, card product,
		// supplier and superseding suppliers.
		EventRecorder.recordEvent ( new BinLoadStarted ( new AContext [] { new ApplicationContext ( "VisaBase12BinLoader" ) }, 
		new String [] { 
			file_name, 
			config.getProperty ( UserParameters.WORKING_DIRECTORY ), new Boolean ( plus_format ).toString (),
			p_card_product, 
			b_bin_list_supplier, 
			s_superceding_bin_list_supliers } ) );
	}
	
	/**
	 * Returns a one-element array holding the configured supplier, which is null if that property
	 * was missing.
	 */
	public String[] getBinListSuppliers()
	{
		String[] strings_out = new String[1];
		strings_out[0] = b_bin_list_supplier;
		return strings_out;
	}
	
	public static final class Constants
	{ 
		// Bin List Suppliers
		public static final String VISA_BIN_LIST_SUPPLIER = "Visa";
		
		// Card Products
		public static final String DEFAULTCARD_CARD_PRODUCT = "DefaultCard";
		
		// Common Constants
		public static final String COMMA = ",";
		public static final String _0_ZERO = "0";
		public static final String _1_ONE = "1";
		public static final String LOG_NAME = "VisaBase12";
		public static final String EMPTY_STRING = "";
		
		public static final String VERIFY_RECORD_ID_PARAM = "-v"; // String param from bin load process config file
		/**
		 * Both report IDs are ten characters long, the plus one padded with a trailing space, to
		 * match substring(16, 26).
		 */
		public static final String TC33_VISA_REPORT_ID = "TRSVISABIN";
		public static final String TC33_PLUS_REPORT_ID = "DSPLUSBIN ";
	}	

	public static final class ErrorCodes
	{
		/**
		 * Severity levels for error_flag; the parser raises warnings only while errors has not
		 * been set.
		 */
		public static final int _0_SUCCESSFUL = 0;
		public static final int _1_WARNINGS = 1;
		public static final int _2_ERRORS = 2;
	}
	
	public static final class UserParameters
	{ 
		/**
		 * Keys of the configuration Properties; init reads FILENAME, WORKING_DIRECTORY,
		 * PLUS_FORMAT and the P, B, S and V keys.
		 */
		public static final String FILENAME = "filename"; 
		public static final String WORKING_DIRECTORY = "working_directory"; 
		public static final String THROTTLE = "throttle"; 
		public static final String PLUS_FORMAT = "plus_format";
		public static final String P_CARD_PRODUCT = "p_card_product";
		public static final String B_BIN_LIST_SUPPLIER = "b_bin_list_supplier";
		public static final String S_SUPERCEDING_BIN_LIST_SUPPLIERS = "s_superceding_bin_list_suppliers";
		public static final String I_INCLUDE_PAN_LENGTH_MATCHING = "i_include_pan_legnth_matching";
		public static final String V_VERIFY_RECORD_ID = "v_verify_record_id";
	}		
}
