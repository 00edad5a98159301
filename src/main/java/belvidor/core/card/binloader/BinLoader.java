package belvidor.core.card.binloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XInputParameterError;

/**
 * Implements a bin utility that extracts bins from a data source using a
 * user specified bin file parser.
 */
public class BinLoader {
    /**
     * Creates a bin loader that reads the database details from the registry
     * and uses the given parser, working directory and bcp file name.
     */
    public BinLoader(IBinFileParser bin_file_parser, String working_dir,
                     String file_name)
        throws XInputParameterError, XConfigLoadFailure {
        // Both values read from this key go into the bcp command line built by invokeBcpLoad: the
        // database name qualifies the cp_bins table and the server name follows -S.
        final String odbc_key_name =
            "SOFTWARE\\ODBC\\ODBC.INI\\belvidor";
        //get the db connect details from the registry
        try {
            RegistryKey key =
                new RegistryKey(2, odbc_key_name);

            post_db_name =
                key.getStringValue("DATABASE", null);
            post_server_name =
                key.getStringValue("SERVER", null);
            
            key.close();
        } catch(RegistryException rk) {            
            rk.printStackTrace();
            // Registry failures become XConfigLoadFailure, which main reports separately from bad
            // input parameters and exits with status 1.
            throw new XConfigLoadFailure();
        }

        // prepare table for current bins to be inserted into database. The
        // table stores bins, related to a bin_list_supplier
        supplier_bin_lists = new CaselessHashtable();
        // Card products from cp_cards are cached here so writeBinFile can reject a bin with an
        // unknown product before bcp is ever run.
        card_products      = new CaselessHashtable();

        // Checks run in this order: the parser must be non-null, then the working dir must exist
        // and be a directory. Any failure throws XInputParameterError.
        putBinFileParser(bin_file_parser);
        putWorkingDir(working_dir);
        putFileName(file_name);       
    } // end constructor

    /**
     * Returns the IBinFileParser associated with this BinLoader
     */
    public IBinFileParser getBinFileParser() {
        return (bin_file_parser);
    }

    /**
     * Returns the working dir for this BinLoader
     */
    public String getWorkingDir() {
        return (working_dir);
    }

    /**
     * Sets the file name to use for the bcp load file
     */
    public void putFileName(String name) {
        // A null name falls back to the default pbl_cp_bins.dat.
        tmp_file_name = (name == null) ? CP_BINS_BCP_FILE_NAME : name;
    }

    /**
     * Returns the file name to use for the bcp load file
     */
    public String getFileName() {
        return (tmp_file_name);
    }

    /**
     * Loads the bins into the database according to the bin file parser that
     * return the bins.
     */
    public void loadBins() throws Exception {
        // The order matters. Card products and the per-supplier tables must exist before parsing,
        // because getBinsFromParser drops each bin into its supplier's table and rejects suppliers
        // that have none.
        initCardProductList();

    	initSupplierLists();
        
        //get the bins from the parser
        getBinsFromParser();

        //insert updated bins into database
        updateBinTable();
    }

    /**
     * Stores the delay period to be used while retrieving bins from the parser
     * and while writing to the bcp file.
     * 
     * @param delay a non-negative delay period in milliseconds.
     */
    public void setDelay(long delay) throws XInputParameterError {
    	// Zero disables throttling, since pause() only sleeps when delay is above zero. Negative
    	// values are rejected.
    	if(delay<0){
    		throw new XInputParameterError(
    				"setDbWriteDelay", "delay", Long.toString(delay));
    	}
    	this.delay = delay;
    }
    
    //
    // private methods
    //

    /**
     * Adds the given options to the system properties.
     *
     * @param options properties with bin loader properties that should be added to
     *                the system properties.
     */
    private static void addSystemProperties(Hashtable options) throws Exception {
        // Entries are written into the live system properties, so getBinLoaderSystemProperties
        // later finds them by prefix alongside any -D settings; a command-line value replaces a -D
        // value with the same key.
        Properties properties = System.getProperties();
        Enumeration keys      = options.keys();
        Object      key       = null;
        
        while(keys.hasMoreElements()) {
            key = keys.nextElement();
            properties.put(key, options.get(key));
        } // end while
        
        System.setProperties(properties);
    }

    /**
     * Deletes the given bin using the given prepared statement, which takes
     * the bin, the pan length and the bin list supplier as its parameters.
     */
    private void deleteBin(PreparedStatement stmt, Bin bin)
        throws SQLException {            
        // Parameter order must match the cp_delete_bin call: bin, pan length, supplier.
        stmt.setString(1, bin.getBin());
        stmt.setInt(2, bin.getPanLength());
        stmt.setString(3, bin.getSupplier());
        stmt.execute(); 
    }

    /** Generates the SQL statement to delete a bin */
    private String prepareBinDeleteStatement(Bin bin) {
        return (new StringBuffer()
                .append("DELETE FROM cp_bins WHERE ")
                .append("(bin LIKE '").append(bin.getBin()).append("') AND ")
                .append("(pan_length LIKE '").append(bin.getPanLength())
                    .append("') AND ")
                .append("(bin_list_supplier LIKE '")
                    .append(bin.getSupplier()).append("')").toString());
    }

    /**
     * Gets the list of supllied bins from the given supplier and puts the data
     * into the given hashtable. Values in the hashtable are of type Bin and the
     * bins in the hashtable can be obtained by performing a get operation using
     * each bin in turn.
     *
     * @param supplier the name of the supplier
     * @param db_bins  the hashtable to put the bins into
     */
    private void getSupplierBins(String supplier, Hashtable db_bins)
        throws SQLException, XInvalidBinListSupplier {
        Connection        db_conn = JdbcUtils.getConnection();
        PreparedStatement stmt    = null;
        ResultSet         rs      = null;
        String            select  =
            "SELECT bin, pan_length, card, exclude, issuer_connected "
            + "FROM   cp_bins "
            + "WHERE  bin_list_supplier LIKE ?";
            
        String bin_val      = null;
        String pan_len      = null;
        String card_product = null;
        int    exclude      = 0;
        int    connected    = 0;
        Bin    bin          = null;
        boolean is_excluded   = false;
        boolean is_connected  = false;

        //check the supplier is a valid supplier
        if(!isValidBinListSupplier(supplier)) {
            // This stops the whole load. Earlier suppliers in updateBinTable may already have had
            // their deletes committed.
            throw new XInvalidBinListSupplier(supplier);
        }

        try {
            db_conn = JdbcUtils.getConnection();
            stmt    = db_conn.prepareStatement(select);
            stmt.setString(1, supplier);
            rs      = stmt.executeQuery();
            
            while(rs.next()) {
                bin_val      = rs.getString(1);
                pan_len      = rs.getString(2);
                card_product = rs.getString(3);
                exclude      = rs.getInt(4);
                connected    = rs.getInt(5);
                
                // Any non-zero value in exclude or issuer_connected counts as true.
                is_excluded  = (exclude   == 0) ? false : true;
                is_connected = (connected == 0) ? false : true;

                // pan_length is read as text and parsed. A null or non-numeric value aborts with
                // NumberFormatException.
                bin = new Bin(bin_val,
                              Integer.parseInt(pan_len),
                              card_product,
                              supplier,
                              is_connected,
                              is_excluded);
                // Matching goes through Bin's equals and hashCode, so the fields they compare
                // decide which database row pairs with which parser bin.
                db_bins.put(bin, bin);
            }
            
            // On success this commits and closes. The finally block covers the path where an
            // exception escapes.
            JdbcUtils.commitAndClose(db_conn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(db_conn, stmt, rs);
        }
    }

    /**
     * Checks that supplier exists in cp_bin_list_suppliers.
     *
     * @return true if so, false otherwise
     */
    private boolean isValidBinListSupplier(String supplier) throws SQLException {
        Connection        db_conn       = JdbcUtils.getConnection();
        PreparedStatement stmt         = null;
        ResultSet         rs           = null;
        boolean           has_more_rec = false;
        String            select       =
            "SELECT DISTINCT bin_list_supplier "
                       + "FROM   cp_bin_list_suppliers "
                       + "WHERE  bin_list_supplier = ?";
        
        try {
            stmt = db_conn.prepareStatement(select);
            stmt.setString(1, supplier);
            rs   = stmt.executeQuery();
            
            // Only existence matters, so one row is enough.
            has_more_rec = rs.next();

            JdbcUtils.commitAndClose(db_conn, stmt, rs);
        
            return (has_more_rec);
        } finally {
            JdbcUtils.cleanup(db_conn, stmt, rs);
        }
    }

    /**
     * Initializes the card_products instance variable with the card products
     * from the database.
     */
    private void initCardProductList() throws SQLException {
        Connection        db_conn      = null;
        PreparedStatement stmt         = null;
        ResultSet         rs           = null;
        String            select       = "SELECT card FROM   cp_cards";
        String            card         = null;
        
        try {
            db_conn = JdbcUtils.getConnection();
            stmt    = db_conn.prepareStatement(select);
            rs      = stmt.executeQuery();
            
            while(rs.next()) {
                card = rs.getString(1);
                // The card name is both key and value; only its presence is checked later.
                card_products.put(card, card);
            }
            
            JdbcUtils.commitAndClose(db_conn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(db_conn, stmt, rs);
        }
    }

    /**
     * Initializes the supplier_bin_lists instance variable with the set of
     * empty hashtables.
     *
     */
    private void initSupplierLists() {
        // The parser must return a non-null array, or this throws NullPointerException. A supplier
        // listed twice just gets a fresh empty table, which is harmless because parsing has not
        // started yet.
        String[] list = bin_file_parser.getBinListSuppliers();

        for(int i = 0; i < list.length; i++) {
            // One empty table per supplier. Bins whose supplier is not in this list are rejected
            // in getBinsFromParser.
            supplier_bin_lists.put(list[i], new Hashtable());
        }
    }
    
    /**
     * Deletes all bins in the database that were not returned from the bin file
     * parser or that differ from the returned version. Removes from the insert
     * list all bins that appear unchanged in both, the database and in the
     * bins returned by the parser.
     *
     * @return a hashtable containing all bins that need to be inserted.
     * @param db_bins the bins currently in the database for one bin list
     *                supplier.
     * @param file_bins the bins returned by the parser for this bin list
     *                  supplier.
     */
    private Hashtable pruneInsertListAndDatabase(Hashtable db_bins,
                                                 Hashtable file_bins)
        throws SQLException {       
        // This is the same table as file_bins, not a copy, so removing unchanged bins also shrinks
        // the supplier's table in supplier_bin_lists.
        Hashtable insert_list    = file_bins;
        Enumeration db_bin_keys   = db_bins.keys();
        Bin       db_bin        = null;
        Bin       file_bin      = null;
        Connection db_conn       = JdbcUtils.getConnection();
        PreparedStatement stmt   = null;
        int       del_count      = 0;

        try {
            db_conn = JdbcUtils.getConnection();

            // Each delete goes through the cp_delete_bin procedure with bin, pan length and
            // supplier, as bound in deleteBin.
            String query = 
                      "#exec cp_delete_bin ?, ?, ?";
    
            stmt        = db_conn.prepareStatement(query);

            while(db_bin_keys.hasMoreElements()) {
                db_bin   = (Bin)db_bin_keys.nextElement();
                // A parser bin that is equal but not isExactMatch counts as changed: the database
                // row is deleted and the parser version stays for insertion.
                file_bin = (Bin)insert_list.get(db_bin);

                if(file_bin == null) {
                    /* delete db_bin does not appear in file. Delete it in
                     * database but do not need to insert it.
                     */
                    deleteBin(stmt, db_bin);
                    del_count++;
                } else if(file_bin.isExactMatch(db_bin)) {
                    /*
                     * bin already in database and identical to bin we want
                     * to insert - remove bin from insert list
                     */
                    insert_list.remove(file_bin);
                 } else {
                    /*
                     * bin matched, but not an exact match so delete original
                     * version in database before inserting new, altered
                     * version.
                     */
                    deleteBin(stmt, db_bin);
                    del_count++;
                }
    
                /*
                 * commit after every MAX_TRANS_BEFORE_COMMIT deletes
                 */
                if(del_count >= MAX_TRANS_BEFORE_COMMIT) {
                    // Deletes are committed in batches of MAX_TRANS_BEFORE_COMMIT (100). For
                    // example, 250 deletes commit after the 100th and 200th, and the last 50
                    // commit in commitAndClose. Unchanged bins do not count. Batches already
                    // committed stay deleted if a later step fails.
                    db_conn.commit();
                    del_count = 0;
                    pause();
                }
            }

            JdbcUtils.commitAndClose(db_conn, stmt);

            // The returned table holds only new or changed bins.
            return insert_list;
        } finally {
            JdbcUtils.cleanup(db_conn, stmt);
        }
    }

    /**
     * Gets the list of bins from the parser in population the hashtable
     * indexed by bin list supplier at the same time errors are checked for
     * (i.e. if duplicates occur)
     *
     */
    private void getBinsFromParser() throws Exception {
    	// Counts parsed bins so a pause happens after every NUM_BINS_BETWEEN_PAUSES (100).
    	int i=0;
       
        // All parsing and validation finish before updateBinTable, so a parser exception, invalid
        // bin or duplicate stops the load before the database is touched.
        while(bin_file_parser.hasMoreBins()) {
            //get the bin to write
            Bin bin = bin_file_parser.nextBin();
            Object dup;
            Hashtable bin_list;
            
            // verify the bin is valid
            if(!bin.isValid()) {
                throw new XInvalidBin(bin);
            }

            // A supplier not returned by getBinListSuppliers has no table here and aborts the
            // load.
            bin_list = (Hashtable)supplier_bin_lists.get(bin.getSupplier());
            if(bin_list == null) {
                throw new XUnspecifiedBinListSupplier(bin.getSupplier(),
                                                      suppliers);
            }

            // check for duplicate bins returned by the parser
            dup = bin_list.put(bin, bin);
            // put returns the previous value for an equal key, so a non-null result means the
            // parser returned the same bin twice. The load aborts even though the new bin has
            // already replaced the old one.
            if(dup != null) {
                throw new XDuplicateBin((Bin)dup, bin);
            }            
            
            // Pre-increment, so the first pause comes after the 100th bin rather than before the
            // first.
            if((++i % NUM_BINS_BETWEEN_PAUSES)==0) {
            	pause();
            }
        }
    }

    /******************
     *
     * File BCP related methods
     *
     ******************
     */

    /**
     * Writes file representing the insertion list to the given output stream.
     * <p>
     * Each record in the file has a fixed number of fields, seperated by a
     * semi-colon. They are written in the following order:
     * <br>
     * 0. bin
     * <br>
     * 1. card_product - must exist in the DB table 'cp_cards'
     * <br>
     * 2. description  - written as a single space
     * <br>
     * 3. pan_length
     * <br>
     * 4. exclude      - 1 if the bin is excluded, otherwise 0
     * <br>
     * 5. issuer_connected - 1 if the issuer is connected, otherwise 0
     * <br>
     * 6. bin_list_supplier
     * <br>
     */
    private void writeBinFile(Hashtable insert_bin_list, OutputStream file_out)
        throws IOException, XInvalidCardProduct {
        String     write_str  = null;
        Enumeration keys        = insert_bin_list.keys();
        Bin        bin        = null;
        int        i          = 0;

        while(keys.hasMoreElements()) {
           bin = (Bin)keys.nextElement();
           
           // check the card product is valid
           if(card_products.get(bin.getCardProduct()) == null) {
               // This runs after pruning, so deletes for this supplier and earlier ones are
               // already committed when it throws.
               throw new XInvalidCardProduct(bin.getCardProduct());
           }
                  
            // write the account number range
            write_str = bin.getBin() + ";" + bin.getCardProduct() +
                        ";" + " " + ";" + bin.getPanLength() +
                        ";" + (bin.isExcluded() ? "1" : "0") +
                        ";" + (bin.isIssuerConnected() ? "1" : "0");

            // write the bin list supplier field
            write_str = write_str + ";";

            if(bin.getSupplier() != null) {
                write_str = write_str + bin.getSupplier();
            } else {
                write_str = write_str + ";";
            }

            // A full record looks like 412345;CP1; ;16;0;1;SUP followed by CRLF. bcp in character
            // mode maps fields to cp_bins columns by position, so the field order must follow the
            // table.
            write_str = write_str + "\r\n";

            // getBytes uses the platform default charset.
            file_out.write(write_str.getBytes());
            
            // Same throttle, but every 1000 records. The counter restarts on each call, that is,
            // per supplier.
            if((++i % 1000)==0) {
            	pause();
            }
        }
    }

    /**
     * Sets the working directory in which the bcp file is written.
     */ 
    private void putWorkingDir(String working_dir) throws XInputParameterError {
        if(working_dir != null) {
            File dir = null;

            if(!working_dir.endsWith(File.separator)) {
                // Guarantees a trailing separator so working_dir + file name forms a path. For
                // example, w becomes w/ and the bcp file w/pbl_cp_bins.dat.
                working_dir = working_dir + File.separator;
            }

            dir = new File(working_dir);

            if(!dir.exists()) {
                throw(new XInputParameterError("belvidor.postbinloader.putWorkingDir()",
                                               "working_dir",
                                               working_dir));
            }

            if(!dir.isDirectory()) {
                throw(new XInputParameterError("belvidor.postbinloader.putWorkingDir()",
                                               "working_dir",
                                               working_dir));
            }

            this.working_dir = working_dir;
        } else {
            // A null directory is rejected here; main substitutes .\ before constructing.
            throw(new XInputParameterError("belvidor.postbinloader.putWorkingDir()",
                                           "working_dir", "null"));
        }
    }

    /**
     * Puts the IBinParser instance associated with this BinLoader instance.
     *
     * @param parser instance of the parser that will provide the bins.
     */
    private void putBinFileParser(IBinFileParser parser)
        throws XInputParameterError {
        if(parser == null){
            throw new XInputParameterError("belvidor.postbinloader.putBinFileParser()","parser", "null");
        }
        
        bin_file_parser = parser;
    }    
    
    /**
     * Returns a new instance of java.util.Property containing all properties
     * that comply with the bin loader property prefix definition. 
     * @see PropertyNames#PREFIX
     *
     */
    private static Properties getBinLoaderSystemProperties() {
        // Only properties with the belvidor.binloader. prefix are collected; this is the set
        // handed to the parser's init.
        Properties bin_loader_properties = new Properties();
        Properties system_properties     = System.getProperties();
        Enumeration system_property_keys  = system_properties.keys();
        String     key                   = null;
               
        while(system_property_keys.hasMoreElements()) {
            // Assumes every system property key is a String. Any other key type throws
            // ClassCastException.
            key = (String)system_property_keys.nextElement();
            
            if(hasBinLoaderPropertyPrefix(key)) {
                bin_loader_properties.put(key, system_properties.get(key));
            } //end if
        } //end while
            
        return(bin_loader_properties);
    }
       
    /**
     * Causes the calling thread to sleep for the specified delay.
     */
    private void pause() {
    	if(delay>0) {
	    	try { 
	    		// An interrupt ends the pause early and the load carries on.
	    		Thread.currentThread().sleep(delay);
			} catch (InterruptedException e) {}
    	}
    }
    
    /*
     * Invokes the SQL bcp utility to load the bins into cp_bins.  The filename 
     * parameter is the name of the file containing the bin info to be loaded 
     * into the database.  A file with the extension .error, eg. filename.error, 
     * is generated if a failure occurs while trying to load data into the 
     * database.  A .trace file, containing info output during the bcp load, is 
     * also generated. This .trace file may show errors in the details such as 
     * mismatched fields etc.  Both .error and .trace files are deleted if the 
     * bcp test ran successfully.
     * 
     * If an error does occur, ie. a non-empty .error file or a .trace file with
     * the word 'error', an exception is thrown and processing stops.
     */
    private void invokeBcpLoad(String filename) throws IOException,
                                        XBcpLoadFailed {
        Process proc           = null;
        Runtime rt             = null;
        BufferedReader buff    = null;
        FileReader fir         = null;
        File file              = null;
        String trace_line      = null;
        boolean is_failed_load = false;
        int ch                 = 0;
        
        /*
         * For more information on the syntax of the bcp call consult the SQL Server 
         * help documentation.
         */ 
        try {
            // Flags: -o trace file, -e error file, -c character mode, -t field separator ";", -r
            // row terminator, -S server, -T trusted connection. Runtime.exec splits this single
            // string on whitespace, so the working dir and file name must not contain spaces.
            String exec_str = (new StringBuffer())
                                    .append("bcp.exe ")
                                    .append(post_db_name)
                                    .append(".dbo.cp_bins ")
                                    .append("in ")
                                    .append(filename)
                                    .append(" ")
                                    .append("-o ")
                                    .append(filename)
                                    .append(TRACE_FILE_EXT)
                                    .append(" ")
                                    .append("-e ")
                                    .append(filename)
                                    .append(ERROR_FILE_EXT)
                                    .append(" ")
                                    .append("-c ")
                                    .append("-t")
                                    .append(FIELD_SEPARATOR)
                                    .append(" ")
                                    .append("-r\\n ")
                                    .append("-S")
                                    .append(post_server_name)
                                    .append(" ")
                                    .append("-T")
                                    .toString();
                                
            System.out.println("running: " + exec_str);
            rt   = Runtime.getRuntime();
            proc = rt.exec(exec_str);

            // Reading the output to end of stream is what waits for bcp to finish before the
            // result files are inspected.
            InputStream is = proc.getInputStream();
            
            //Print out all stream output from SQLServer to the console
            while(ch != -1) {
                ch = is.read();
                System.out.print((char)ch);
            }
          
            System.out.println("\n");
       
            file = new File(filename + ERROR_FILE_EXT);
            
            //A non-empty error file means the load failed.
            if(file.length() > 0) {
                // File.length returns 0 for a missing file, so a missing error file counts as
                // success.
                throw new XBcpLoadFailed(filename + ERROR_FILE_EXT);
            }
           
            // The trace file must exist, or FileReader throws FileNotFoundException.
            fir  = new FileReader(new File(filename + TRACE_FILE_EXT));
            buff = new BufferedReader(fir);
            trace_line = buff.readLine();
            
            while (trace_line != null) {
                //Indicates rows may have been inserted incorrectly into
                //the database.
                trace_line = trace_line.toLowerCase();
                
                // A case-insensitive substring match on "error" anywhere in a trace line marks the
                // load as failed.
                if(trace_line.indexOf("error") != -1) {
                    // The flag is set before throwing so the finally block keeps the trace file
                    // that the exception names.
                    is_failed_load = true;
                    throw new XBcpLoadFailed(filename + TRACE_FILE_EXT); 
                }
                
                trace_line = buff.readLine();
            }
        } finally {
            if(proc != null) {
                proc.destroy();
            }
            
            if(buff != null) {
                buff.close();
            }

            // The error file is kept only when non-empty, since XBcpLoadFailed points the user to
            // it.
            file = new File(filename + ERROR_FILE_EXT);

            // delete the error file if it is empty
            if(file.length() <= 0) {
                file.delete();
            }

            if(!is_failed_load) {
                file = new File(filename + TRACE_FILE_EXT);
                file.delete();
            }
            
            file = new File(filename);
            // The bcp data file is deleted whether the load succeeded or failed.
            file.delete();
        }
    }

    /**
     * Returns true if the given property name contains the prefix defined by
     * PropertyNames.PREFIX, otherwise false.
     */
    private static boolean hasBinLoaderPropertyPrefix(String property_name) {
        int prefix_len = PropertyNames.PREFIX.length();

        if(property_name.length() < prefix_len) {
            return (false);
        }

        // For example, "belvidor.binloader.delay" matches, while "delay" or any shorter string
        // does not.
        return (property_name.substring(0, prefix_len).
                              equals(PropertyNames.PREFIX));
    }

    /*
     * Converts the string array of arguments into properties which are
     * prefixed according to the bin loader property prefix. The keys used with
     * this properties are the options passed to main without the "-" prefix.
     *
     * @see PropertyNames#PREFIX
     */
    private static Properties convertArgsToProperties(String[] args)
        throws Exception {
        Properties options          = new Properties();
        String     option_name      = null;
        Vector     option           = null;

        for(int i = 0; i < args.length; i++) {
            option = Convert.split(args[i], '=');
            // substring(1) drops the leading "-", so -work_dir=C:\w becomes
            // belvidor.binloader.work_dir with value C:\w.
            option_name = ((String)option.elementAt(0)).substring(1);

            if(!hasBinLoaderPropertyPrefix(option_name)){
                // Names already carrying the prefix are kept as is, so -delay=5 and
                // -belvidor.binloader.delay=5 set the same key.
                option_name = PropertyNames.PREFIX + option_name;
            }
         
             options.put(option_name, option.elementAt(1));
        }

        return (options);
    }

    /*
     * Updates the bins in the database with the data from the suppliers.
     * Existing bins are updated and non-existent ones are added.
     *
     */
    private void updateBinTable()
        throws SQLException, IOException, XInvalidCardProduct,
               XInvalidBinListSupplier, XBcpLoadFailed {
        // A single table is reused and cleared for each supplier.
        Hashtable       db_bin_list   = new Hashtable();
        Hashtable       in_bin_list   = null;
        Enumeration     suppliers     = supplier_bin_lists.keys();
        // working_dir always ends with a separator (see putWorkingDir), so plain concatenation
        // gives the path.
        String          filename      = working_dir + tmp_file_name;
        File            bcp_file      = new File(filename);
        // One bcp file collects the inserts for all suppliers. It is created, or truncated, before
        // any supplier is processed.
        FileOutputStream file_out     = new FileOutputStream(bcp_file);
        String          cur_supplier  = null;       
        
        try {
	        // for each supplier, compare the bins returned from the parser with
	        // those in the database: update or remove bins as necessary
	        while(suppliers.hasMoreElements()) {
	            cur_supplier = (String)suppliers.nextElement();
	            in_bin_list  = (Hashtable)supplier_bin_lists.get(cur_supplier);
	
	            // retrieve the bins in the database for this supplier
	            db_bin_list.clear();
	            getSupplierBins(cur_supplier, db_bin_list);
                        
	            // prune the modified bin list so that we don't need to update
	            // or insert bins that have not changed
	            in_bin_list = pruneInsertListAndDatabase(db_bin_list, in_bin_list);
	            
	            // write out the bin list
	            writeBinFile(in_bin_list, file_out);
	        }
        }finally{
        	// The stream is closed before bcp reads the file.
        	file_out.close();
        }

        // bcp runs only after every supplier is pruned, so deletes are already committed. A bcp
        // failure leaves changed bins deleted without their replacements.
        invokeBcpLoad(filename);
    }
    
    /**
	 * Main method for the stand-alone BelviDor Bin Loader application.
	 * 
	 * java belvidor.core.card.binloader.BinLoader [options] PARSER_CLASS
	 * [PARSER_SPECIFIC_OPTIONS]
	 * <p>
	 * All options to this application must be proveded in the form
	 * -&lt;name&gt;=&lt;value&gt;. Options that do not directly relate to
	 * property names defined in <code>PropertyNames</code> and fall
	 * under the <code>PropertyNames.PREFIX</code> group must
	 * be prefixed with "-".
	 * <p>
	 * options:
	 * <pre>
	 *   -work_dir, the working directory used by the application
	 *   -temp_bcp_file_name, the name of the file that should be written to
	 *      a format to be loaded using the SQLServer bcp utility
	 *   -delay, a period to delay the appllication in-between bin parsing and
	 *      database updates of the retrieved bins. The time period here, is
	 *      expressed in milliseconds.
	 * </pre>
	 * <p>
	 * parser-specific-options:
	 * <pre>
	 *   Parser specific options depend on the value of <PARSER_CLASS> passed
	 *   to this application.
	 * </pre>
	 */
	public static void main(String[] args) {
		BinLoader bl = null;
		IBinFileParser parser = null;

		if (args != null) {
			try {
				// Any exception while converting arguments prints usage and returns without
				// loading.
				addSystemProperties(convertArgsToProperties(args));
			} catch (Exception e) {
				printUsageMessage();
				e.printStackTrace();
				return;
			}
		}

		//initialize
		Properties config = getBinLoaderSystemProperties();
		String parser_class_name = (String) config.get(PropertyNames.PARSER);
		String work_dir = (String) config.get(PropertyNames.WORK_DIR);
		String bcp_file = (String) config.get(PropertyNames.BCP_FILE);
		long delay = 0;

		try {
			String delay_str = (String) config.get(PropertyNames.DELAY);
			
			if (delay_str != null) {
				// A non-numeric delay prints usage. A negative delay passes here and is rejected
				// by setDelay, which exits with status 1.
				delay = Long.parseLong(delay_str);
			}
		} catch (NumberFormatException e) {
			printUsageMessage();
			e.printStackTrace();
			return;
		}

		if (parser_class_name == null) {
			printUsageMessage();
			return;
		}

		if (work_dir == null) {
			// The default is the current directory, with the trailing separator putWorkingDir
			// expects.
			work_dir = "." + File.separator;
		}

		if (bcp_file == null) {
			bcp_file = CP_BINS_BCP_FILE_NAME;
		}

		try {
			// The parser class must have a public no-argument constructor and implement
			// IBinFileParser.
			parser = (IBinFileParser) Class.forName(parser_class_name)
					.newInstance();
		} catch (InstantiationException ie) {
			System.out.println("[ERR] parser class \"" + parser_class_name
					+ "\" could not be instantiated");
			ie.printStackTrace();
			System.exit(1);
		} catch (ClassNotFoundException cnf) {
			System.out.println("[ERR] parser class \"" + parser_class_name
					+ "\" could not be found");
			cnf.printStackTrace();
			System.exit(1);
		} catch (ClassCastException cce) {
			System.out.println("[ERR] parser class \"" + parser_class_name
					+ "\" does not implement IBinFileParser");
			cce.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			System.out.println("[ERR] an unexpected failure occurred");
			e.printStackTrace();
			System.exit(1);
		}

		try {
			// The parsers read their options under the names given on the command line as well.
			Enumeration names = getBinLoaderSystemProperties().keys();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				config.put(name.substring(PropertyNames.PREFIX.length()), config.get(name));
			}
			parser.init(config);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		try {
			// The constructor reads the database and server names from the registry.
			bl = new BinLoader(parser, work_dir, bcp_file);
			bl.setDelay(delay);
		} catch (XInputParameterError xipe) {
			System.out.println("[ERR] invalid inputs");
			xipe.printStackTrace();
			System.exit(1);
		} catch (XConfigLoadFailure clf) {
			System.out.println("[ERR] could not load belvidor db info");
			clf.printStackTrace();
			System.exit(1);
		}

		try {
			bl.loadBins();
		} catch (Exception e) {
			System.out.println("[ERR] unhandled exception while loading");
			e.printStackTrace();
			System.exit(1);
		}
	}

    /** Prints the application's usage info */
    private static void printUsageMessage() {
        System.out.println();
        System.out.println("usage:");
        System.out.println("   <jvm> BinLoader "
                           + "[-work_dir=<working_directory>]"
                           + " [-bcp_file=<temp_bcp_file>]"
                           + " [-bin_delay=<bin_delay_period>]"
                           + " -parser=<parser_class_name>"
                           + " [<parser_arguments>]");
        System.out.println("where:");
        System.out.println("   <jvm> is the invocation of the Java virtual machine");
        System.out.println("   <working_directory> is the working directory for the bin loader");
        System.out.println("   <temp_bcp_file_name> is the name to give the temporary bcp file used to load the bins");
        System.out.println("   <delay> the delay period used when throttling retrieving bins from the parser ");
        System.out.println("   and writing bins to the temporary bcp file");
        System.out.println("   <parser_class_name> is the class name of the implentation IBinFileParser");
        System.out.println("   <parser_arguments> are the arguments that must be passed to the parser once "
                          + "it is instantiated,");
        System.out.println("\t  these arguments should be of the form \"-<name>=<value>\" and will be made "
                           + "available to ");
        System.out.println("   to the parser as a property with the name " + PropertyNames.PREFIX
                                                                           + "<name> in the Properties ");
        System.out.println("   instance passed to parser during initialzation"); 
        System.out.println();        
    }    
    
    /**
     * Inner class used to define bin loader property
     * names loaded into the JVM's System properties instance. */
    private static class PropertyNames {
        /**
         * Every bin loader property shares this prefix. Parser options given on the command line
         * reach init under it.
         */
        static final String PREFIX = "belvidor.binloader.";
        static final String PARSER   = PREFIX + "parser";
        static final String WORK_DIR = PREFIX + "work_dir";
        static final String BCP_FILE = PREFIX + "temp_bcp_file_name";
        static final String DELAY    = PREFIX + "delay";
    }

    /**
     * Inner class used to define bin loader argument  
     * option names used when invoking this application. */
    private static class Args {
        private static final String PARSER     = "-parser";
        private static final String WORK_DIR   = "-work_dir";
        private static final String BCP_FILE   = "-bcp_file";
        private static final String BIN_DELAY = "-bin_retrieve_delay";        
    }
    
    //
    // members
    //
    private static final int  MAX_TRANS_BEFORE_COMMIT    = 100;
    /**
     * The pause interval for parsing. writeBinFile uses its own fixed interval of 1000.
     */
    private static final int  NUM_BINS_BETWEEN_PAUSES    = 100;
    private static final String CP_BINS_BCP_FILE_NAME    = 
                                            "pbl_cp_bins.dat";
    /**
     * Must stay equal to the ";" that writeBinFile hard-codes, since bcp splits fields on this
     * value.
     */
    private static final String FIELD_SEPARATOR          = ";";

    /* file extensions */
    private static final String TRACE_FILE_EXT           = ".trace";
    private static final String ERROR_FILE_EXT           = ".error";
    
    /**
     * 0 means no throttling.
     */
    private long delay=0;
    private String post_db_name;
    private String post_server_name;
    private IBinFileParser bin_file_parser;
    private String[]  suppliers;
    /**
     * Keyed by supplier name. Each value is a Hashtable mapping each Bin to itself.
     */
    private CaselessHashtable supplier_bin_lists;
    private CaselessHashtable card_products;
    private String            working_dir;
    private String            tmp_file_name;
  
} //end BinLoader
