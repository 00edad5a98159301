package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class is used by {@link UIFunctionMonitor} and {@link UIFunctionHandler} classes to
 * transfer UI function data from tm_ui_functions (database) to TM, and back again.<p>
 * 
 * It isolates the other classes from the format of tm_ui_functions.
 */
public class UIFunctionContainer {
    /**
     * Processing states of a UI function.
     */
    public static final class UIFunctionState {
        /**
         * Function not yet processed.
         */
        public static final int NOT_YET_PROCESSED = 0;

        /**
         * Invalid PAN / expiry date / DE63 format / etc.
         */
        public static final int FORMAT_ERROR = 1;

        /**
         * Transaction manager processing succeeded.
         */
        public static final int PROCESSED_BY_TM_SUCCESS = 2;

        /**
         * Transaction manager failed processing the transaction.
         */
        public static final int PROCESSED_BY_TM_FAILURE = 3;
    }

    /**
     * These values reflect the column "function_type" on the "tm_ui_functions" table.
     * 
     * @see UIFunctionHandlerFactory
     */
    public static final class UIFunctionType {
        public static final int HOTCARD_NOTIFICATION = 1;
    }

    private int function_nr;
    private int function_type;
    private String issuer_name;
    private String pan;
    private String seq_nr;
    private String expiry_date;
    private String data;
    private Timestamp date_logged;
    private String user_domain;
    private String user_id;

    /**
     * Constructor.
     * 
     * @param function_nr
     *            the function_nr value retreived from tm_ui_functions
     * @param function_type
     *            this value describes the data within the DB, and is used by TM
     * @param issuer_name
     *            local name of remote issuer
     * @param pan
     *            card number
     * @param card_seq_nr
     *            sequence number
     * @param expiry_date
     *            card expiry date YYMM
     * @param data
     *            any data associated with the function
     * @param date_logged
     *            date and time when the function was logged
     */
    public UIFunctionContainer(int function_nr, int function_type, String issuer_name, String pan,
            String card_seq_nr, String expiry_date, String data, Timestamp date_logged) {
        this.function_nr = function_nr;
        this.function_type = function_type;
        this.issuer_name = issuer_name;
        this.pan = pan;
        this.seq_nr = card_seq_nr;
        this.expiry_date = expiry_date;
        this.data = data;
        this.date_logged = date_logged;
    }

    /**
     * Constructor. This is used when the function originated at the user interface.
     * 
     * @param function_nr
     *            the function_nr value retreived from tm_ui_functions
     * @param function_type
     *            this value describes the data within the DB, and is used by TM
     * @param issuer_name
     *            local name of remote issuer
     * @param pan
     *            card number
     * @param card_seq_nr
     *            sequence number
     * @param expiry_date
     *            card expiry date YYMM
     * @param data
     *            any data associated with the function
     * @param date_logged
     *            date and time when the function was logged
     * @param user_domain
     *            user domain under which the user is logged in
     * @param user_id
     *            user id that created the function
     */
    public UIFunctionContainer(int function_nr, int function_type, String issuer_name, String pan,
            String card_seq_nr, String expiry_date, String data, Timestamp date_logged,
            String user_domain, String user_id) {
        this.function_nr = function_nr;
        this.function_type = function_type;
        this.issuer_name = issuer_name;
        this.pan = pan;
        this.seq_nr = card_seq_nr;
        this.expiry_date = expiry_date;
        this.data = data;
        this.date_logged = date_logged;
        this.user_domain = user_domain;
        this.user_id = user_id;
    }

    /**
     * Get the time the function was logged.
     * 
     * @return java.sql.Timestamp containing the date and time.
     */
    public Timestamp getDateLogged() {
        return date_logged;
    }

    /**
     * Get the user domain that logged in.
     * 
     * @return The user domain OR null, if the function was added by means of db script.
     */
    public String getUserDomain() {
        return user_domain;
    }

    /**
     * Update tm_ui_functions, marking the function with the specified processing outcome.
     * 
     * @param new_state
     *            processing outcome, one of {@link UIFunctionState}
     * 
     * @throws SQLException
     *             if there is an error in the database
     */
    public void setProcessingOutcome(int new_state) throws SQLException {
        // create a connection and a statement
        Connection cn = null;
        CallableStatement stmt = null;
        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{ call tm_ui_functions_to_tm_update (?,?) }");
            // set the parameters
            stmt.setInt(1, function_nr);
            stmt.setInt(2, new_state);
            // execute the stored procedure
            if (stmt.execute()) {
                throw new XSoftwareFailure(
                        "Stored proc tm_ui_functions_to_tm_update return an UNEXPECTED resultset.");
            }
            JdbcUtils.commitAndClose(cn, stmt);
        } finally {
            // if it has not been closed already, close the statement
            JdbcUtils.cleanup(cn, stmt);
        }
    }

    /**
     * Get the name of the user that added this function.
     * 
     * @return The user Id OR null, if this function was added via db script.
     */
    public String getUserId() {
        return user_id;
    }

    /**
     * 
     * @return sequence number, OR null
     */
    public String getSeqNr() {
        return seq_nr;
    }

    /**
     * 
     * @return data associated with this function, or null
     */
    public String getData() {
        return data;
    }

    /**
     * 
     * @return PAN of the card that is affected by this function, OR null
     */
    public String getPan() {
        return pan;
    }

    /**
     * 
     * @return expiry card date YYMM, OR null
     */
    public String getExpiryDate() {
        return expiry_date;
    }

    /**
     * 
     * @return issuer name, OR null if not applicable
     */
    public String getIssuerName() {
        return issuer_name;
    }

    /**
     * 
     * @return function_nr value from the tm_ui_functions table
     */
    public int getFunctionNr() {
        return function_nr;
    }

    /**
     * @return function_type value from the tm_ui_functions table; used by {@link UIFunctionHandlerFactory}
     */
    public int getFunctionType() {
        return function_type;
    }
}
