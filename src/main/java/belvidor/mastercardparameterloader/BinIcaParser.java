/*
 * Reads ICA account range records and produces two outputs. readIcaRelationships unpacks each
 * record: with BIN loading on, it expands the range limits into BIN prefixes stored in bin_data;
 * with ICA loading on, it groups records by low plus high limit, and processAccountRangeRecords
 * then writes one line per group to a .dat file. BINs are handed out through hasMoreBins and
 * nextBin in priority passes, where enumerateBins restarts over the remaining bin_data keys and
 * raises current_priority. Call init, then readIcaRelationships, then enumerateBins before the
 * first hasMoreBins, since bins starts null.
 */
package belvidor.mastercardparameterloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.card.binloader.Bin;
import belvidor.core.card.binloader.IBinFileParser;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.CannotOpenFile;
import belvidor.mastercardparameterloader.eventrecorder.events.FileDoesNotExist;
import belvidor.mastercardparameterloader.eventrecorder.events.ParserDidNotInit;

class BinIcaParser extends Parser implements IBinFileParser
{
	// ICA BIN parser related instance data members
	String			working_directory	= Constants.EMPTY_STRING;
	PrintWriter 	ica_bin_file		= null;
	/**
	 * Maps the concatenated low and high limits of a range to a Vector of AccountRangeData in read
	 * order.
	 */
	Hashtable		account_range_data_hash = new Hashtable();
	int				nr_account_range_ids_not_found = 0;
	int				nr_account_ranges_not_found = 0;
	
	// BIN parser related instance data members
	protected static Hashtable 		mccredit_products 	= new Hashtable();
	/**
	 * bin_id, card_product and exclude_flag describe the BIN chosen by the last hasMoreBins call
	 * and are read by nextBin.
	 */
	protected String				bin_id;
	protected String				card_product;
    protected String                bin_list_supplier = Constants.MCC_BIN_LIST_SUPPLIER;
	protected boolean				exclude_flag 		= false;
	/**
	 * Pending BINs, each a BinData key with empty_object as value; entries leave once delivered,
	 * dropped as duplicates or counted as invalid.
	 */
	Hashtable						bin_data 			= new Hashtable();
	/**
	 * Current pass over bin_data's keys; null until enumerateBins is first called.
	 */
	Enumeration						bins 				= null;
	/**
	 * Priority served in the current pass; starts at 0, and the first enumerateBins makes it 1.
	 */
	int								current_priority	= 0;
    
	BinRangeTree bin_range_tree = new BinRangeTree();
	
    
	// Constants used specifically by this class.
	public static final class Constants
	{
	    // digits as Strings
	    public static final String _0 							= "0";
	    public static final String _1 							= "1";
	    public static final String _2 							= "2";

	    public static final String COMMA						= ",";
	    public static final String MCC_BIN_LIST_SUPPLIER 		= "MasterCard";
	    public static final String EMPTY_STRING 				= "";
	    public static final String _6_ZEROS						= "000000";
	    
	    /**
	     * Thirteen-character reference strings that getBinsInAccountRange compares against the
	     * tails of the range limits.
	     */
	    static String _13_NINES = Convert.resize (EMPTY_STRING, 13, '9', false);
	    static String _13_ZEROS = Convert.resize (EMPTY_STRING, 13, '0', false);
	    
	    // BIN range related
	    static int _13_MAX_BIN_LENGTH 	= 13;
	}	
	
	private String getMemberId()
	{
		return record.getField("Member Id");
	}

	/**
	 * Loads the card product mapping file into mccredit_products. Each line needs at least two
	 * commas: the trimmed text before the first comma is the key, the text between the commas is
	 * ignored, and everything after the second comma, trimmed, is the card product. For example,
	 * "P1, X ,Gold Card " maps P1 to "Gold Card".
	 */
	private static void populateCardProductList(String card_product_mapping_filename) 
		throws Exception
	{
		File map_file = null;
		BufferedReader map_file_reader = null;
		
		try
		{
			// File(null) throws NullPointerException, so a missing config entry is reported as
			// CannotOpenFile and the process exits with status 2.
			map_file = new File(card_product_mapping_filename);
		}
		catch (NullPointerException n)
		{
			Loader.recordEvent(
					new CannotOpenFile(
							new String[] {card_product_mapping_filename}));
			
			System.exit(2);
		}
		
		// True exactly when the path does not exist, since a missing path is never a file.
		if (!map_file.exists() && !map_file.isFile())
		{
			Loader.recordEvent(
					new CannotOpenFile(
							new String[] {card_product_mapping_filename}));
			
			System.exit(2);
		}

		try
		{
			map_file_reader = new BufferedReader(new FileReader(map_file));
		}
		catch (FileNotFoundException x)
		{
			// A path that exists but cannot be opened, such as a directory, lands here.
			Loader.recordEvent(
					new FileDoesNotExist(
							new String[] {card_product_mapping_filename}));
			
			System.exit(2);
		}
		
		// following variables relate to the parsing of the card product mapping
		// file.
		int pos;
		String line;
		String product_id;
		String card_product;
		
		do
		{
			// readLine returns null at end of file, which also ends the do-while.
			if ((line = map_file_reader.readLine()) != null)
			{
				pos = line.indexOf(Constants.COMMA);
				
				// A line with no comma, including a blank line, aborts the whole load; init
				// catches the exception, records ParserDidNotInit and exits with status 2.
				if (pos == -1)
				{
					Loader.error_flag = 2;
					
					throw new XParamLoaderBinLoaderMapFileSyntax();
				}
				else
					product_id = line.substring(0,pos).trim();
				
				pos = line.indexOf(Constants.COMMA, pos+1);
				
				if (pos == -1)
				{
					Loader.error_flag = 2;
					
					throw new XParamLoaderBinLoaderMapFileSyntax();
				}
				else
				{
					// anything past the second comma is taken as the
			    	// card product, trimmed of surrounding spaces.
			    	card_product = line.substring(pos+1).trim();
			    	
					try
	                {
						// only map products whose card product is known to
						// the loader.
						if (Loader.checkCardProductExists (card_product))
							mccredit_products.put(product_id, card_product);
						else
							throw new XParamLoaderNoSuchCardProduct (card_product);
	                }
					catch (Exception e)
	                {
		                // An unknown card product is only recorded; that line is skipped and
		                // reading continues.
		                Loader.recordEvent(e);
	                }
				}
			}
		}
		while (line != null);
		
		map_file_reader.close();
	}
	
	private String getAccountRangeHigh()
	{
		return record.getField("Account Range High");
	}

	private String getAcceptanceBrand()
	{
		return record.getField("Acceptance Brand");
	}
	
	/**
	 * Builds the Bin for the entry selected by the most recent hasMoreBins call that returned
	 * true; it only reads fields, so calling it twice returns the same BIN.
	 */
	public Bin nextBin() throws Exception
	{
        return new Bin(
            bin_id,
            0,
            card_product,
        	bin_list_supplier,
            false,
            exclude_flag);
	}

	public BinIcaParser(Loader loader)
	{
		super(loader);
	}

	/**
	 * Writes one line per account range group to working_directory/file_id.dat when ICA loading is
	 * on. In each group the record with the numerically smallest priority wins, and strict
	 * less-than keeps the earliest record on ties; the group's other records are added to
	 * nr_of_duplicate_acct_ranges. For priorities 3, 1, 1 the second record is written and 2
	 * duplicates are counted. Hashtable key order is unspecified, so output lines need not follow
	 * read order.
	 */
	private void processAccountRangeRecords(String file_id) 
		throws XBelvidor, IOException
	{
		// process the account range records for each account range ID
		Enumeration acct_range_enum = account_range_data_hash.keys();
 
		if (loader.ica_load)
		{
			// The file is written to working_directory and named
			// file_id plus ".dat".
			ica_bin_file = new PrintWriter(
					new BufferedWriter(
							new FileWriter(
									working_directory+File.separator+file_id+".dat")));
		}
		
		while (acct_range_enum.hasMoreElements())
		{
			String account_range_id = (String)acct_range_enum.nextElement();
			Vector account_ranges_per_id	= (Vector)account_range_data_hash.get(account_range_id);
			Enumeration acct_ranges_per_id_enum = account_ranges_per_id.elements();
			AccountRangeData acct_range_data_highest  = null;
			AccountRangeData acct_range_data  = null;
			// Starting at 100 means only priorities below 100 can be selected.
			int highest_priority = 100;
			int nr_of_elements = 0;
			
			while (acct_ranges_per_id_enum.hasMoreElements())
            {
                acct_range_data = (AccountRangeData)acct_ranges_per_id_enum.nextElement();

                if (loader.ica_load)
                {
	                int priority_temp = Integer.parseInt(acct_range_data.getAcceptanceBrandPriority());
	
	                if (priority_temp < highest_priority)
	                {
	                	acct_range_data_highest = acct_range_data;
	                	highest_priority = priority_temp;
	                }
	                
	                nr_of_elements++;
                }
            }
			
			// do checks for duplicates
			if (loader.ica_load)
			{
				if(nr_of_elements > 1)
				{
					loader.nr_of_duplicate_acct_ranges += (nr_of_elements-1);
				}
				
				// Fields go out as member id, high limit, low limit, product id, in that order.
				ica_bin_file.println(
						acct_range_data_highest.getMemberId()
						+ Constants.COMMA
						+ acct_range_data_highest.getAccountRangeHigh()
						+ Constants.COMMA
						+ acct_range_data_highest.getAccountRangeLow()
						+ Constants.COMMA
						+ acct_range_data_highest.getProductId());
				
				loader.nr_of_ica_bin++;
			}
		}

		if (loader.ica_load)
			ica_bin_file.close();
	}
	
	/**
	 * Expands an account range into BIN prefixes taken from the first 13 digits of each limit. The
	 * BIN length is the later of two positions: where the low limit's trailing zeros start and
	 * where the high limit's trailing nines start. For 5883600700000… and 5883600899999… both
	 * start at index 8, so "58836007" and "58836008" go to buildBinList.
	 */
	private Vector getBinsInAccountRange (
			String	account_range_low,
			String	account_range_high)
	{
		Vector	bins	= new Vector();

		// take the first 13 digits of the account range limits
		String lowest_bin_range = account_range_low.substring
			(0, Constants._13_MAX_BIN_LENGTH);
		
		String highest_bin_range = account_range_high.substring
			(0, Constants._13_MAX_BIN_LENGTH);
		
		int zero_trail_position = 1;
		int nine_trail_position = 1;
		int bin_length = 1;
		
		// find where the trailing zeros of the low limit start
		while ( !(lowest_bin_range.substring (zero_trail_position, 13)).equals
		(
			(Constants._13_ZEROS).substring(zero_trail_position, Constants._13_MAX_BIN_LENGTH))
			&& zero_trail_position != Constants._13_MAX_BIN_LENGTH
		)
		{
			zero_trail_position++;
		}
		
		// find where the trailing nines of the high limit start
		while ( !(highest_bin_range.substring (nine_trail_position, 13)).equals
		(
			(Constants._13_NINES).substring(nine_trail_position, Constants._13_MAX_BIN_LENGTH))
			&& nine_trail_position != Constants._13_MAX_BIN_LENGTH
		)
		{
			nine_trail_position++;
		}		

		// get whichever position is largest
		if (zero_trail_position >= nine_trail_position)
			bin_length = zero_trail_position;
		else 
			bin_length = nine_trail_position;
		
		// A high limit whose prefix up to its nines is all zeros yields only the low prefix. For
		// low 5583880000000… and high 0000009999999… both positions are 6, giving the single BIN
		// "558388".
		if 	( highest_bin_range.substring(0, nine_trail_position).equals((Constants._13_ZEROS).substring(0, nine_trail_position))
			)
		{
			bins.addElement(lowest_bin_range.substring(0, bin_length));
			
		} else {
		
			// build BIN list.
			bins = bin_range_tree.buildBinList (lowest_bin_range.substring(0, bin_length), highest_bin_range.substring(0, bin_length));
		}
		
		return bins;
	}

	/**
	 * Manual check that prints expected and received BINs for fixed ranges, calling only
	 * getBinsInAccountRange on a parser built with a fresh Loader.
	 */
	public static void main (String[] args) throws Exception
	{
		BinIcaParser test = new BinIcaParser(new Loader());
		
			System.out.println("5883600600000000000" + " " + "5883600699999999999");
			System.out.println("Expected results:");
			System.out.println("58836006");
			System.out.println("Received results:");
			
			Vector bins = test.getBinsInAccountRange("5883600600000000000", "5883600699999999999");
			Enumeration bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
			
			System.out.println("5883600700000000000" + " " + "5883600899999999999");
			System.out.println("Expected results:");
			System.out.println("58836007");
			System.out.println("58836008");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5883600700000000000", "5883600899999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
		
			System.out.println("1234567890123000000" + " " + "1234567890123999999");
			System.out.println("Expected results:");
			System.out.println("1234567890123");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("1234567890123000000", "1234567890123999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
			
			System.out.println("9752201600000000000" + " " + "9752210599999999999");
			System.out.println("Expected results:");
			System.out.println("9752202");
			System.out.println("9752203");
			System.out.println("9752204");
			System.out.println("9752205");
			System.out.println("9752206");
			System.out.println("9752207");
			System.out.println("9752208");
			System.out.println("97522016");
			System.out.println("97522017");
			System.out.println("97522018");
			System.out.println("97522019");
			System.out.println("9752209");
			System.out.println("97522100");
			System.out.println("97522101");
			System.out.println("97522102");
			System.out.println("97522103");
			System.out.println("97522104");
			System.out.println("97522105");			
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("9752201600000000000", "9752210599999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			
			System.out.println();
			System.out.println();

			System.out.println("3135000000000000000" + " " + "3135999999999999999");
			System.out.println("Expected results:");
			System.out.println("3135");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("3135000000000000000", "3135999999999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
			
			System.out.println("5883607000000000000" + " " + "5883607099999999999");
			System.out.println("Expected results:");
			System.out.println("58836070");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5883607000000000000", "5883607099999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
			
			System.out.println("5883607900000000000" + " " + "5883607999999999999");
			System.out.println("Expected results:");
			System.out.println("58836079");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5883607900000000000", "5883607999999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();

			System.out.println("5883607000000000000" + " " + "5883607199999999999");
			System.out.println("Expected results:");
			System.out.println("58836070");
			System.out.println("58836071");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5883607000000000000", "5883607199999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();

			System.out.println("5883607600000000000" + " " + "5883607999999999999");
			System.out.println("Expected results:");
			System.out.println("58836076");
			System.out.println("58836077");
			System.out.println("58836078");
			System.out.println("58836079");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5883607600000000000", "5883607999999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();

			System.out.println("0004000000000000000" + " " + "0004009999999999999");
			System.out.println("Expected results:");
			System.out.println("000400");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("0004000000000000000", "0004009999999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();
			
			System.out.println("5583880000000000000" + " " + "0000009999999999999");
			System.out.println("Expected results:");
			System.out.println("55838");
			System.out.println("Received results:");
			
			bins = test.getBinsInAccountRange("5583880000000000000", "0000009999999999999");
			bin_enum = bins.elements();
			
			while (bin_enum.hasMoreElements())
	        {
				String bin = (String)bin_enum.nextElement();
				System.out.println(bin+" ");
	        }
			System.out.println();
			System.out.println();		
	}

	private String getProductId()
	{
		return record.getField("Product ID");
	}

	/**
	 * Advances to the next deliverable BIN, returning true with bin_id, card_product and
	 * exclude_flag set, or false once bin_data is empty. A BIN already in loader.duplicate_bins is
	 * dropped, one whose acceptance brand has no card product is counted in bins_invalid and
	 * dropped, and one whose priority differs from current_priority waits for a later pass. For a
	 * BIN derived at priorities 1 and 2, pass 1 delivers the priority-1 copy and a later pass
	 * drops the other as a duplicate.
	 */
	public boolean hasMoreBins() throws XParamLoaderParseError
	{
		boolean bin_found = false;

		try
		{
			while (bins.hasMoreElements())
			{
				// reset card product and exclude flag
				card_product 	= null;
				exclude_flag 	= false;

				// get the next BINData object off the hashmap
				BinData bin = (BinData)bins.nextElement();
				// The BinData instance itself is the bin_data key, so remove(bin) drops exactly
				// this entry; Hashtable key enumerations are not fail-fast, so removing during the
				// pass does not throw.
				bin_id = bin.getBin();
                    
				// is this bin a 'duplicate', i.e. it has already been added to the
				// database in some previous context.
				if (loader.duplicate_bins.containsKey(bin_id))
				{
					// remove the bin from the hashmap, and try the next bin (if
					// there is one)
					bin_data.remove(bin);
					loader.nr_of_duplicate_bins++;
				}
				else 
				{
					// this is not a duplicate bin; now we have to see if the
					// bin's acceptance brand maps to a card product.
					card_product = (String)mccredit_products.get(bin.getAcceptanceBrand());
					
					// mccredit_products is keyed by the mapping file's first field, matched here
					// against the acceptance brand.
					if (card_product != null)
					{
						// ensure that this bin is not redundant/sub-set of a
						// higher priority account range
						if (bin.getAcceptanceBrandPriority() == current_priority)
						{
							// put the bin in our duplicates hashmap,
							// to enable us to remove duplicates
							loader.duplicate_bins.put (bin_id, empty_object);
							loader.nr_of_bins++;												
							
							// remove the bin from the hashmap, and return it to
							// Lukas.
							bin_data.remove(bin);

							bin_found = true;
							
							// see if we should exclude this bin from the load.
							// this will be true only if the bin appears in a
							// BIN List that superceeds one that the bin appears in.
							if (loader.bins_of_superceding_bls.containsKey(bin_id))
							{
								exclude_flag = true;
								loader.nr_of_excluded_bins++;	
							}
							
							// if no more bins are left, enumerate the remaining
							// bins at the next priority.
							if (bins.hasMoreElements())
								;
							else
								enumerateBins();				
							
							// return immediately, so as to pass the basic BIN
							// info as a Bin object.
							return bin_found;
						}
					}
					else 
					{
						// Counts per acceptance brand, starting a new RecordCounter at 1 on first
						// occurrence.
						if (loader.bins_invalid.containsKey(bin.getAcceptanceBrand()))
						{
							RecordCounter bin_nr = (RecordCounter)loader.bins_invalid.get(bin.getAcceptanceBrand());
							bin_nr.counter++;
						}
						else
							loader.bins_invalid.put (bin.getAcceptanceBrand(), new RecordCounter(1));

						// remove the bin from the hashmap; it has been counted
						// against its invalid acceptance brand.
						bin_data.remove(bin);
					}
				}

				// A pass that ends without a delivery starts the next priority pass, and the while
				// loop continues over it; an empty bin_data gives an empty enumeration and ends
				// the loop with false.
				if (bin_found == false)
				{
					if (bins.hasMoreElements())
						;
					else
						enumerateBins();									
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including bins still null before enumerateBins, is recorded and
			// rethrown as XParamLoaderParseError with error_flag set to 2.
			Loader.error_flag = 2;
			Loader.recordEvent(e);
			throw new XParamLoaderParseError("BIN");
		}
		
		return bin_found;
	}
    
	/**
	 * Restarts the pass over whatever remains in bin_data and moves to the next priority; any BINs
	 * not yet reached in the current pass are left for the new one.
	 */
	public void enumerateBins()
	{
		bins = bin_data.keys();
		current_priority++;
	}

	private String getAccountRangeLow()
	{
		return record.getField("Account Range Low");
	}

    private String getAcceptanceBrandPriority()
    {
        return record.getField("Acceptance Brand Priority");
    }

    /**
     * Appends to the Vector for the key, creating it on first use, so each Vector keeps records in
     * read order, which processAccountRangeRecords relies on for ties.
     */
    private void addAccountRangeRecordsToHash(
									String key, 
									AccountRangeData acct_range_data)
    {
    	Vector acct_range_vec = null;
    	
		if (account_range_data_hash.containsKey(key))
    	{
			acct_range_vec = (Vector)account_range_data_hash.get(key);
			acct_range_vec.addElement(acct_range_data);
		}
    	else
		{
			acct_range_vec = new Vector();
			acct_range_vec.addElement(acct_range_data);
			account_range_data_hash.put(key, acct_range_vec);
		}
    }
	
	/**
	 * Sets record sizes and the output directory from config, and with BIN loading on reads the
	 * supplier and the card product mapping, exiting with status 2 if the mapping fails. It must
	 * run before readIcaRelationships, which uses record, data and record_remainder.
	 */
	public void	init(Properties config) throws XInputParameterError
	{
		// Only the exact value "0" turns ascii off; any other value leaves it as it was.
		if (config.getProperty ("ascii").equals (Constants._0))
			ascii = false;

		file_format = config.getProperty ("optimized_format");
		record_length = Loader.RecordInformation._57_MPE_ICCRECORD_DATA;
		data = new byte[record_length];
		working_directory = config.getProperty ("working_directory");
		deleteTemporaryFiles("ica_bin");

	    // a valid bin list supplier is required if we are loading bins
		if (loader.bin_load == true)
	    {
	        // Overrides the MasterCard default; with BIN loading off the default is kept.
	        bin_list_supplier = config.getProperty ("b_bin_list_supplier");

	        try
			{
				populateCardProductList (
						config.getProperty("card_product_map_file"));
			}
			catch (Exception e)
			{
				Loader.recordEvent(
						new ParserDidNotInit(
								new AContext[]{
										new ExceptionContext (e)
								},
								new String[]{
										"BIN"
								}));
				
				System.exit(2);
			}
	    }

		// calculate the remainder of the record length and declare byte[]
		int remainder_of_record_length =
				Loader.RecordInformation._92_MPE_ICARECORD_LENGTH -
				Loader.RecordInformation._19_MPE_RECORD_INDICATOR_LENGTH -
				Loader.RecordInformation._57_MPE_ICCRECORD_DATA;

		record_remainder = new byte[remainder_of_record_length];
		        
		// create the record object used to unpack ICA records
		record = new IcaMpeRecord(record_length);

	}

    
    /**
     * Returns a one-element array holding the supplier from init, or the MasterCard default when
     * BIN loading is off.
     */
    public String[] getBinListSuppliers ()
    {
        String[] strings_out = new String[1];

        strings_out[0] = bin_list_supplier;
        
        return strings_out;
    }

    
	/**
	 * Reads every ICA record from loader.ica_table, filling bin_data and account_range_data_hash
	 * as the loading flags allow, then calls processAccountRangeRecords. With no records it
	 * returns at once, so no .dat file is written.
	 */
	public void readIcaRelationships (String file_id)
		throws IOException, XParamLoaderParseError
	{
		try
		{
			successful_read = readNextRecord (loader.ica_table);
			
			if (!successful_read)
			{
				if (loader.ica_load && ica_bin_file != null) ica_bin_file.close();
				return;
			}
	
			// iterate over the records, validating/parsing their contents.
			// Only records for which the unpacking is successful are used
			while (successful_read)
			{
				getNextRecord ();
	    	
				// Records that fail to unpack are skipped without error.
				if (successful_unpack)
				{
					if (loader.bin_load)
					{
						// Bins belonging to an account range must be derived.
						Vector bin_vector = getBinsInAccountRange(
								getAccountRangeLow(),
								getAccountRangeHigh());
						
						// create BinData objects for each bin and add to hashmap
						Enumeration bin_enum = bin_vector.elements();
						
						while (bin_enum.hasMoreElements())
						{
							String bin = (String)bin_enum.nextElement();
							
							// Every BIN from the range gets its own BinData key, so the same BIN
							// from overlapping ranges is stored more than once and resolved by
							// priority in hasMoreBins.
							bin_data.put (
									new BinData(
											bin, 
											getAcceptanceBrand(), 
											getAcceptanceBrandPriority()), 
									empty_object);
						}
					}

					if (loader.ica_load)
	    			{
						// group account range records by their low and high limits
						addAccountRangeRecordsToHash(
		    			getAccountRangeLow()+getAccountRangeHigh(),
		    			new AccountRangeData(
								getAccountRangeLow(),
								getAccountRangeHigh(),
								getProductId(),
								getAcceptanceBrand(),
								getAcceptanceBrandPriority(),
								getMemberId()));					
	    			}
				}
    	
				successful_read = readNextRecord (loader.ica_table);
			}
			
			processAccountRangeRecords(file_id);
		}
		catch (Exception e)
		{
			// Any failure while reading or writing closes the .dat file if open, records the cause
			// and rethrows as XParamLoaderParseError.
			Loader.error_flag = 2;
			if (loader.ica_load && ica_bin_file != null) ica_bin_file.close();
			Loader.recordEvent(e);
			throw new XParamLoaderParseError("BIN and/or Member ID/BIN");
		}		
	}
}
