package belvidor.visabase12;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.card.binloader.BinLoader;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.BinLoadCompleted;
import belvidor.visabase12.eventrecorder.events.BinLoadFailed;
import belvidor.visabase12.eventrecorder.events.UserParameterFormatError;

/**
 * Command-line tool that checks its parameters against the database and then loads the bins read
 * by VisaBase12BinParser through BinLoader. Results and failures are recorded as events, and the
 * exit code is the parser's error_flag.
 */
public class VisaBase12BinLoader {

    /**
     * Properties object to hold the user specified parameters.
     */
    private Properties user_parameters = new Properties();

    /*****
     * A VisaBase12BinParser object to do the actual work.
     ****/
    private VisaBase12BinParser visabase12_parser = null;

    /*** Application Context for event recording. ***/
    private ApplicationContext app_context = null;

    /**
     * Super ceding bin list - this is to hold the bin list suppliers whose bins supercede the bins from the
     * Visa file.
     **/
    static Vector bls_superceding_list = new Vector();

    /** Hashtable to hold the bins of the superceding list of bin list suppliers **/
    static Hashtable bins_of_superceding_bls = new Hashtable();

    /** mili-second delay to be used when loading bins - specified by user. defaults to 0 **/
    public long throttle = 0;

    /**
     * determines whether the pan_length is included with the bin when checking whether a particular bin from the
     * file is in the superceding lists - specified by user. defaults to false.
     **/
    static boolean i_include_pan_length_matching = false;

    /***
     * Constant declaring the minimum number of parameters - 4.
     **/
    protected static final int MIN_PARAMETERS = 4;

    /***
     * Constant declaring the maximum number of parameters - 9.
     **/
    protected static final int MAX_PARAMETERS = 9;

    /*** Constant defining the name of this application. ***/
    protected static final String APPLICATION_NAME = "VisaBase12BinLoader";

    protected static final String INTERCHANGE_APP_NAME = "VisaBase12";

    /***
     * Method to check if the supplied card product exists in the IS, and is therefore a valid card.
     * <p>
     * This method will basically attempt to query the database with the supplied String, searching for that card in
     * cp_cards.
     * <p>
     * if it is found the card is valid and can be used. else the method will return false and the using code can
     * then decide to throw an exception (false is also returned if any exception is obtained).
     * 
     * @param card_string
     *            - the card the user entered to use as the cp_group.card foreign key.
     * @return boolean to indicate whether the card was found or not.
     * @exception java.sql.SQLException
     ***/
    private static boolean checkCardProductExists(String card_string) throws java.sql.SQLException {
        // Any failure, including a database error, counts as not found, so the caller reports an
        // unknown card product instead.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        boolean card_exists = false;
        try {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("select card from cp_cards where card = ?");
            stmt.setString(1, card_string);

            rs = stmt.executeQuery();
            card_exists = rs.next();

            JdbcUtils.commitAndClose(cn, stmt, rs);

        } catch (Exception e) {
            card_exists = false;
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return card_exists;
    }

    /**
     * Loads the bins from the visabase12 parser into the IS.
     * 
     * @exception belvidor.core.util.XBelvidor
     * @exception java.lang.Exception
     * 
     */
    private void loadBins() throws XBelvidor, Exception {

        // The parser must already be initialised by init. throttle is the delay in milliseconds
        // passed to BinLoader; it stays 0 when not given or not a number.
        BinLoader bin_loader = new BinLoader(visabase12_parser, user_parameters.getProperty("working_directory"), null);

        bin_loader.setDelay(throttle);
        bin_loader.loadBins();
    }

    /***
     * Method to check if the supplied list of bin list suppliers exists in the IS.
     * <p>
     * This method will basically make use of the checkBinListSupplierExists(String bls_string) method to ensure that
     * all bin list suppliers exist in the IS, and adds each one to the superceding list. this is used when a user has
     * specified the 's' parameter to specify a superceding list.
     * 
     * @exception java.sql.SQLException
     ***/
    private static void checkBinListSuppliersExistAndAddToList(java.util.StringTokenizer bls_tokens)
            throws java.sql.SQLException, XBelvidor {

        // Stops at the first unknown supplier, and suppliers added before it stay in the static
        // list. A name given twice is added twice.
        String bls = null;
        while (bls_tokens.hasMoreTokens()) {
            bls = bls_tokens.nextToken();
            if (!checkBinListSupplierExists(bls)) {
                throw new XInvalidBinListSupplier(null, bls);
            }

            bls_superceding_list.addElement(bls);
        }
    }

    /***
     * The main method to run the VisaBase12BinLoader. This method will run until the VisaBase12 bin file has been
     * completely read and the bins have been loaded from the file.
     * 
     * @param args
     *            array containing the arguments that was supplied as command line arguments.
     * @exception belvidor.core.util.XBelvidor
     * @exception java.io.IOException
     * @exception java.lang.Exception
     * 
     */
    public static void main(String[] args) throws XBelvidor, IOException, Exception {
        // Exceptions from init or loading are recorded as BinLoadFailed, not thrown. The finally
        // block always closes the bin file if it is open and exits with the parser's error_flag.
        // Scribes are registered first because init itself records events.
        VisaBase12BinLoader visabase12_bin_loader = new VisaBase12BinLoader();
        try {
            EventRecorder.registerEventSource(INTERCHANGE_APP_NAME);

            EventRecorder.register(new SupportFrameworkScribe(new ApplicationSupportStrategy()));
            EventRecorder.register(new EventLogScribe(APPLICATION_NAME));

            // The start time is taken before init, so the reported run time includes parameter
            // checks and superceding bin reads.
            String start_time = new DateTime().get("HH:mm:ss aa");
            try {
                visabase12_bin_loader.init(args);

                visabase12_bin_loader.loadBins();

                EventRecorder.recordEvent(new BinLoadCompleted(new AContext[] {new ApplicationContext(APPLICATION_NAME)}, new String[] {
                        start_time, new DateTime().get("HH:mm:ss aa"),
                        Integer.toString(visabase12_bin_loader.visabase12_parser.nr_bins),
                        Integer.toString(visabase12_bin_loader.visabase12_parser.nr_excluded_bins),
                        Integer.toString(visabase12_bin_loader.visabase12_parser.nr_duplicate_bins)}));
            } catch (Exception e) {
                EventRecorder.recordEvent(new BinLoadFailed(new AContext[] {new ApplicationContext(APPLICATION_NAME)}, new String[] {e.getMessage()}));
            }
        } finally {
            if (visabase12_bin_loader.visabase12_parser.file_reader != null) {
                visabase12_bin_loader.visabase12_parser.file_reader.close();
            }

            System.exit(visabase12_bin_loader.visabase12_parser.error_flag);
        }
    }

    /***
     * Method to check if the supplied bin_list_supplier exists in the IS, based on the supplied String.
     * <p>
     * This method will basically attempt to query the database with the supplied String, searching for a row
     * <p>
     * if it is found the bls is valid and can be used. else the method will return false and the using code can then
     * decide to throw an exception (false is also returned if any exception is obtained).
     * 
     * @param bls_string
     *            - the bin_list_supplier string to use as the cp_bins.bin_list_supplier foreign key.
     * @return boolean to indicate whether the bin_list_supplier was found or not.
     * @exception java.sql.SQLException
     ***/
    private static boolean checkBinListSupplierExists(String bls_string) throws java.sql.SQLException {
        // Same rule as checkCardProductExists: any exception reads as supplier not found.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        boolean bls_exists = false;
        try {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("select bin_list_supplier from cp_bin_list_suppliers where bin_list_supplier = ?");
            stmt.setString(1, bls_string);

            rs = stmt.executeQuery();
            bls_exists = rs.next();

            JdbcUtils.commitAndClose(cn, stmt, rs);

        } catch (Exception e) {
            bls_exists = false;
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return bls_exists;
    }

    /**
     * Method to validate and initialise the user_parameters.
     * 
     * <p>
     * This will put all the user parameters into a Properties object when it is initialised. it will also do some
     * checking to see whether the user supplied an incorrect number of parameters, and whether the card product and
     * bin list supplier exist.
     * 
     * @param args
     *            array containing the parameters.
     * 
     **/
    private void init(String[] args) throws XBelvidor, Exception {
        visabase12_parser = new VisaBase12BinParser();

        app_context = new ApplicationContext(APPLICATION_NAME);

        // Takes 4 to 9 arguments: file name, working directory, throttle and plus format in fixed
        // positions, then up to five options.
        if ((args.length >= MIN_PARAMETERS) && (args.length <= MAX_PARAMETERS)) {

            // Perform any specific user parameter checks
            user_parameters.put("filename", args[0]);

            user_parameters.put("working_directory", args[1]);

            // a badly formatted throttle is reported and the default delay is kept
            try {
                user_parameters.put("throttle", args[2]);
                this.throttle = Long.parseLong(args[2]);
            } catch (Exception e) {
                EventRecorder.recordEvent(new UserParameterFormatError(new AContext[] {new ApplicationContext(APPLICATION_NAME)}, new String[] {
                        "throttle", args[2]}));
            }
            user_parameters.put("plus_format", args[3]);

            // define the defaults
            String card_product_temp = "DefaultCard";
            String bls_temp = "Visa";

            // Options are read in two passes. -i must be known before any -s reads bins, because
            // it decides whether keys include the pan length. The first pass settles it wherever
            // -i appears.
            int i;
            for (i = 4; i < args.length; i++) {
                // Options match by prefix, so any text after -i is ignored. -v is stored whole,
                // prefix included.
                if (args[i].startsWith("-i")) {
                    i_include_pan_length_matching = true;
                } else if (args[i].startsWith("-v")) {
                    user_parameters.put("v_verify_record_id", args[i]);
                }
            }

            for (i = 4; i < args.length; i++) {
                if (args[i].startsWith("-p")) {
                    // A later -p or -b replaces an earlier one; only the final value is checked.
                    card_product_temp = args[i].substring(2);
                } else if (args[i].startsWith("-b")) {
                    bls_temp = args[i].substring(2);
                } else if (args[i].startsWith("-s")) {
                    String superceding_list = args[i].substring(2);
                    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(superceding_list, ",");
                    // -s followed by nothing, or by only commas, gives no tokens.
                    if (tokenizer.countTokens() == 0) {
                        XParamAfterSExpected param_exception = new XParamAfterSExpected(this.app_context);
                        throw param_exception;
                    }

                    // Each -s adds to the same static list and re-reads every supplier collected
                    // so far. Keys already present are simply put again.
                    checkBinListSuppliersExistAndAddToList(tokenizer);
                    readBinsOfSupercedingBinListSuppliers();
                    user_parameters.put("s_superceding_bin_list_suppliers", superceding_list);
                }
            }

            // Here we will do the checks to see if the card and bls
            // have valid values
            if (checkCardProductExists(card_product_temp)) {
                user_parameters.put("p_card_product", card_product_temp);
            } else
                throw new XBelvidor(-1073731795, card_product_temp);
            if (checkBinListSupplierExists(bls_temp))
                user_parameters.put("b_bin_list_supplier", bls_temp);
            else
                throw new XInvalidBinListSupplier(this.app_context, bls_temp);

            // The parser receives the parameters only once every check has passed.
            visabase12_parser.init(user_parameters);

        } else {
            String args_string = "";
            for (int i = 0; i < args.length; i++)
                args_string = args_string + args[i] + " ";

            // Set before throwing so that main exits with 2 on a wrong argument count.
            this.visabase12_parser.error_flag = 2;
            throw new XIncorrectNumberOfParameters(this.app_context, args.length, MIN_PARAMETERS, args_string);

        }
    }

    /**
     * Method that will read all the bins from the cp_bins that have values for their bin_list_supplier which matches
     * the String object that was put into the bls_superceding_list object. The bins will be put into the
     * bins_of_superceding_bls Hashtable with the bin (String) as the key and a dummy String as the value.
     * 
     * @exception java.sql.SQLException
     * 
     * called by init if user has specified values to supercede an existing bin list with a new one.
     */
    public static void readBinsOfSupercedingBinListSuppliers() throws SQLException, XBelvidor {
        // Only the keys matter; the values are empty strings. With -i the key is the bin and pan
        // length joined by a comma, so bin 412345 with pan length 16 gives "412345,16"; without -i
        // it is the bin alone. Each supplier uses its own connection, released in finally on every
        // pass, and SQL errors propagate to init.
        String bls;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        for (int i = 0; i < bls_superceding_list.size(); i++) {
            try {
                bls = bls_superceding_list.elementAt(i).toString();

                cn = JdbcUtils.getConnection();

                stmt = cn.prepareCall("select bin, pan_length from cp_bins where bin_list_supplier = ?");
                stmt.setString(1, bls);

                rs = stmt.executeQuery();
                // with pan length matching, the bin and pan_length are put together in the key
                if (i_include_pan_length_matching) {
                    while (rs.next())
                        bins_of_superceding_bls.put(rs.getString(1) + "," + Integer.toString(rs.getInt(2)), "");
                } else {
                    while (rs.next())
                        bins_of_superceding_bls.put(rs.getString(1), "");
                }

                JdbcUtils.commitAndClose(cn, stmt, rs);

            } finally {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
    }
}
