package belvidor.mccredit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.card.binloader.Bin;
import belvidor.core.card.binloader.IBinFileParser;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.CannotOpenFile;
import belvidor.mccredit.eventrecorder.events.FileDoesNotExist;
import belvidor.mccredit.eventrecorder.events.ParseError;
import belvidor.mccredit.eventrecorder.events.ParserDidNotInit;

/**
 * Represents a parser for the BIN record found in a MASTERCARD BIN LIST file.
 */
public class IPMBinParser
    extends IPMParser
    implements IBinFileParser
{
    /**
     *BIN Id.
     */
    protected String bin_id;

    /**
     *Card product.
     */
    protected String card_product;

    /**
     *BIN List supplier.
     */
    protected String bin_list_supplier = Constants.MCC_BIN_LIST_SUPPLIER;

    /**
     *Whether the BIN is excluded.
     */
    protected boolean exclude_flag = false;

    /**
     * remainder of record
     */
    byte[] record_remainder = null;

    /**
     *Hashtable holding mapping of MASTERCARD brands to Belvidor card  products.
     */
    protected static Hashtable mccredit_products = new Hashtable();

    /**
     * Populates the memory table of card product ID's to card products.
     *
     * @param   card_product_mapping_filename   parameter that indicates
     *                   the location of the mapping file.
     */
   private static void populateCardProductList(String card_product_mapping_filename)
        throws Exception
    {

        // A null path makes the File constructor throw NullPointerException, so a missing
        // card_product_map_file property ends here: the event is recorded and the process exits
        // with status 2.
        File map_file = null;

        try{ map_file = new File(card_product_mapping_filename); }
        catch (NullPointerException n)
        {
            IPMLoader.recordEvent (new CannotOpenFile(new String[]{card_product_mapping_filename}));
            System.exit(2);
        }
        if(!map_file.exists() && !map_file.isFile())
        {
            IPMLoader.recordEvent (new CannotOpenFile(new String[]{card_product_mapping_filename}));
            System.exit(2);
        }

        BufferedReader map_file_reader = null;
        try
        {
            map_file_reader =
                new BufferedReader(
                    new FileReader(map_file));
        }
        catch (FileNotFoundException x)
        {
            IPMLoader.recordEvent (new FileDoesNotExist(new String[]{card_product_mapping_filename}));
            System.exit(2);
        }

        /*
        ** Read in the mapping file. The first (comma-separated) field is the
        ** product ID and the text after the second comma is the card product.
        ** Both are put in a hashtable.
        */
        int pos;
        String line;
        String product_id;
        String card_product;
        do
        {
            // The loop runs until readLine returns null at end of file. A blank line has no comma,
            // so it aborts the load like any other syntax error.
            line = map_file_reader.readLine();
            if (line != null)
            {
                // Each mapping line needs at least two commas. For example, "ABC,text,Credit" maps
                // product ID "ABC" to card product "Credit". Text between the first and second
                // comma is ignored, and a line with fewer than two commas aborts the whole load
                // with error_flag 2.
                pos = line.indexOf(IPMBinParser.Constants.COMMA);
                if (pos == -1)
                {
                    IPMLoader.error_flag  = 2;
                    throw new XMccreditExtractorBinLoaderMapFileSyntax();
                }

                product_id = (line.substring(0, pos)).trim();
                pos = line.indexOf(IPMBinParser.Constants.COMMA, pos+1);
                if (pos == -1)
                {
                    IPMLoader.error_flag  = 2;
                    throw new XMccreditExtractorBinLoaderMapFileSyntax();
                }

                // Everything after the 2nd comma
                card_product = (line.substring(pos + 1)).trim();

                // An unknown card product or a database error only records an event and skips this
                // line; the rest of the file still loads. A repeated product ID overwrites the
                // earlier entry, so the last line wins.
                try
                {
                    if (!IPMLoader.checkCardProductExists(card_product))
                    {
                        throw new XMccreditExtractorNoSuchCardProduct(card_product);
                    }
                    mccredit_products.put(product_id, card_product);
                }
                catch (Exception e)
                {
                    // failed to add to hashtable due to non-existant
                    // card product or database error
                    IPMLoader.recordEvent (e);
                }
            }
        } while (line != null);

        map_file_reader.close();
    }

    /**
     * Extracts the next BIN Record from the Memory buffer of the parser.
     *
     * @return parsed bin object from next record
     */
    public Bin nextBin()
        throws Exception
    {
        // Built from the fields left by the latest hasMoreBins call that returned true, so call it
        // only after such a call.
        return new Bin(this.bin_id, 0,
                       this.card_product, this.bin_list_supplier,
                       false, this.exclude_flag);
    }

    /**
     * Retrieves the acceptance brand field of the record that is being parsed.
     *
     * @return     field data as specified by params
     */
    private String getBrand()
    {
        return this.record.getField(IPMBinRecordStreamFormat.Fields.ACCEPTANCE_BRAND);
    }

    /**
     * Parses the raw data of the current BIN Record into the record,
     * converting it from EBCDIC first if the data is not ASCII.
     */
    private void getNextRecord()
    throws XBelvidor
    {
        // ascii stays true unless init saw ascii=0. EBCDIC input is converted before the
        // fixed-width fields are parsed.
        if(this.ascii)
        {
            //moves raw working data to stream object
            this.record.fromMsg( this.data);
        }
        else
        {
            byte[] code = Convert.fromEbcdicDataToAsciiData(this.data);

            //moves working data to stream object
            this.record.fromMsg( code );
        }
    }

    /**
     * Get the BIN id for this record.
     *
     * @return the BIN id for this record.
     */
    private String getBinId()
    {
        return this.record.getField(IPMBinRecordStreamFormat.Fields.BIN_ID);
    }

    /**
     * Reads records until a BIN that is not a duplicate and has a known
     * card product is found.
     *
     * @return boolean indicating if such a BIN was found
     */
    public boolean hasMoreBins()
    {
        // Skips duplicate BINs and BINs whose brand is not in the mapping, and returns true only
        // for a BIN with a mapped card product. Any exception records a ParseError, sets
        // error_flag to 2 and returns false.
        boolean bin_found = false;

        try
        {
                successful_read = readNextRecord();
                if (successful_read)
                {
                    RecordCounter bin_nr;

                    while (successful_read)
                    {
                        /*
                        ** Initialize all variables.
                        */
                        card_product = null;
                        // Reset on every pass so a value from a skipped record cannot leak into
                        // the next Bin.
                        exclude_flag = false;
                        bin_id = null;

                        // gets the next record
                        getNextRecord();

                        String brand = Constants.EMPTY_STRING;
                        bin_id = this.getBinId();
                        brand = getBrand();

                        // The duplicate check comes first, so a BIN already loaded from an earlier
                        // list only bumps its counter and never adds to nr_of_excluded_bins.
                        if (IPMLoader.duplicate_bins.
                            containsKey(this.bin_id))
                        {
                            // We've come across a bin in another bin list, do not
                            // add it again, but keep a counter for infor
                            RecordCounter bin_counter =
                                (RecordCounter)IPMLoader.
                                duplicate_bins.
                                get(this.bin_id);

                            bin_counter.counter++;

                            // Try the next bin
                            successful_read = readNextRecord();
                            if (!successful_read)
                            {
                                // There isn't another bin to try, finish it off
                                bin_found = false;
                                return bin_found;
                            }
                            continue; // or iterate the loop
                        }
                        else
                        {
                            // Is this bin in a BL that has subsequently been
                            // replaced? If so we need to exclude it.
                            this.exclude_flag = IPMLoader.
                                               bins_of_superceding_bls.
                                               containsKey(this.bin_id);
                            // This is counted before the brand is checked, so an excluded BIN with
                            // an unknown brand is counted here but not returned.
                            if (this.exclude_flag)
                            {
                                IPMLoader.nr_of_excluded_bins++;
                            }

                            // Is the card product recognised?
                            card_product = (String)
                                           mccredit_products.get(brand);
                            // Only BINs with a mapped brand enter duplicate_bins, starting at a
                            // count of 1. A BIN skipped for an unknown brand can therefore still
                            // be loaded from a later list.
                            if (card_product != null)
                            {
                                // everything ok

                                // add the bin to the duplication table
                                RecordCounter bin_counter =
                                           new RecordCounter(1L);
                                IPMLoader.duplicate_bins.
                                           put(this.bin_id, bin_counter);
                                IPMLoader.nr_of_bins++;

                                bin_found = true;
                                return bin_found;

                            }

                            /*
                            ** The acceptance brand is unknown.
                            ** Count it in the invalid BIN hashtable.
                            */
                            if (IPMLoader.bins_invalid.containsKey(brand))
                            {
                                bin_nr = (RecordCounter)IPMLoader.
                                    bins_invalid.
                                    get(brand);

                                bin_nr.counter++;
                            }
                            else
                            {
                                IPMLoader.bins_invalid.
                                    put(brand, new RecordCounter(1L));
                            }

                            // get the next bin
                            successful_read = readNextRecord();
                            if (!successful_read)
                            {
                                // There isn't another bin to try, finish it off
                                bin_found = false;
                                return bin_found;
                            }
                        } // end of bin not duplicate
                    } // while success
                }
                else
                {
                    bin_found = false;
                    return bin_found;
                }
        } // end try

        // Catch all uncatched exceptions
        catch(Exception e)
        {
            // Treated as fatal: error_flag 2 is the same value used for the exit status elsewhere
            // in the loader.
            IPMLoader.error_flag = 2;
            IPMLoader.recordEvent (new ParseError(new AContext[]{new ExceptionContext(e)}, new String[]{"BIN"}));
            bin_found = false;
            return bin_found;
        }

        return bin_found;
    }

    /**
     * Initialises this parser.
     *
     * @param   config   As supplied from command line.
     */
    public void init(Properties config)
        throws XInputParameterError
    {
        // ascii changes only when the property is exactly "0"; any other value, or no value, keeps
        // the inherited setting.
        if(Constants._0.equals(config.getProperty("ascii")))
            this.ascii = false;

        // "0" selects the full record format. Any other value, including a missing property,
        // selects the optimized format.
        this.full_file = (Constants._0.equals(config.getProperty("optimized_format"))?true:false);

        // Only the leading data bytes are parsed: a 6-digit BIN followed by a 3-character brand.
        this.record_length = IPMLoader.RecordInformation._9_BINRECORD_DATA;

        // Replaces the MasterCard default. If the property is absent, the default is kept.
        this.bin_list_supplier = config.getProperty("b_bin_list_supplier", this.bin_list_supplier);

        this.data = new byte[this.record_length];

        try
        {
            // Without the mapping no BIN can be accepted, so a failure here ends the process with
            // status 2.
            IPMBinParser.populateCardProductList(config.getProperty("card_product_map_file"));
            // Started by core's BinLoader by name, the parser opens the file IPMLoader opens.
            if (IPMLoader.input == null) IPMLoader.input = new java.io.FileInputStream(config.getProperty(IPMLoader.UserParameters.FULL_FILENAME));
        }
        catch (Exception e)
        {
            IPMLoader.recordEvent (new ParserDidNotInit(new AContext[]{new ExceptionContext(e)}, new String[]{"BIN"}));

            System.exit(2);
        }

        int remainder_of_record_length =0;
        if(this.full_file)
        {
             // The remainder is record length minus indicator minus parsed data. If each constant
             // holds the number in its name, this gives 108 - 19 - 9 = 80, and the optimized case
             // gives 111 - 22 - 9 = 80.
             remainder_of_record_length = IPMLoader.RecordInformation._108_FULL_BINRECORD_LENGTH - IPMLoader.RecordInformation._19_FULL_RECORD_INDICATOR_LENGTH - IPMLoader.RecordInformation._9_BINRECORD_DATA;
             this.record_remainder = new byte[remainder_of_record_length];
        }
        else
        {
             remainder_of_record_length = IPMLoader.RecordInformation._111_OPTIMIZED_BINRECORD_LENGTH -IPMLoader.RecordInformation._22_OPTIMIZED_RECORD_INDICATOR_LENGTH - IPMLoader.RecordInformation._9_BINRECORD_DATA;
             this.record_remainder = new byte[remainder_of_record_length];
        }

        this.record = new IPMBinRecordStreamFormat(this.record_length);
    }

    /**
     * Returns the bin list suppliers.
     * @return an array holding the single bin list supplier
     */
    public String[] getBinListSuppliers()
    {
        String [] strings_out = new String[1];

        strings_out[0] = this.bin_list_supplier;

        return strings_out;
    }

    /**
     * Reads the next record from the file.
     *
     */
    private boolean readNextRecord()
        throws Exception
    {
        boolean success = false;

        if(this.full_file)
        {
            success = readNextFullFormatRecord(IPMLoader.RecordInformation.BIN_TABLE);
        }
        else
        {
            success = readNextOptimizedFormatRecord(IPMLoader.RecordInformation.BIN_TABLE);
        }

        if(success)
        {
            // Skip the rest of the record

            success = IPMLoader.input.read(this.record_remainder) ==
                      this.record_remainder.length;
        }
        return success;
    }

    public static final class Constants {
        public static final String _0 = "0";
        public static final String _1 = "1";
        public static final String COMMA = ",";
        public static final String MCC_BIN_LIST_SUPPLIER = "MasterCard";
        public static final String EMPTY_STRING = "";
    }

}
