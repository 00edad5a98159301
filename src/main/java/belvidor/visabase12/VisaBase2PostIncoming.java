/*
 * Reads a fixed-width incoming clearing file line by line and turns each group of transaction
 * component records (TCRs) into an Iso8583Post message for injection. The caller runs init, then
 * openDataSource and validateDataSource, then hasMoreRecords and getNextMsg until hasMoreRecords
 * is false, and closeDataSource last. validateDataSource already parses the header and the first
 * transaction, and hasMoreRecords hands that transaction out first. processMsg stores TCR lines by
 * record number until a new TCR0 or a break record closes the group; handleNextTran then picks a
 * builder by transaction code, and each builder fills msg through Base2ToPostFields. Instance
 * fields carry the pending lines, read flags, counters and the message under construction between
 * calls, so the order of calls matters.
 */
package belvidor.visabase12;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.FieldSensitizerPan;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XBitmapBase;
import belvidor.core.message.bitmap.XFieldUnableToAddSubfield;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.bitmap.XFieldUnableToPutSubfield;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.irp.xml.TokenData;
import belvidor.postinject.AMessageInjector;
import belvidor.postinject.XParamError;
import belvidor.visabase12.eventrecorder.events.Base2FileFailedValidation;
import belvidor.visabase12.eventrecorder.events.Base2FileHeaderMissing;
import belvidor.visabase12.eventrecorder.events.Base2FileIdMissing;
import belvidor.visabase12.eventrecorder.events.Base2RecordFormatError;
import belvidor.visabase12.eventrecorder.events.IncomingFileLineNumbersProcessed;
import belvidor.visabase12.eventrecorder.events.IncomingFileProcessingCompleted;
import belvidor.visabase12.eventrecorder.events.IncomingFileRenamedFailed;
import belvidor.visabase12.eventrecorder.events.IncomingFileRenamedSuccess;
import belvidor.visabase12.eventrecorder.events.IncompleteTransaction;
import belvidor.visabase12.eventrecorder.events.NoFileTrailer;
import belvidor.visabase12.eventrecorder.events.UnexpectedFileTermination;
import belvidor.visabase12.eventrecorder.events.UnsupportedRecordType;
import belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.visabase12.xml.BaseII.BaseII;

/**
 * Most state belongs to the instance. Several static fields belong to the class and are shared by
 * every instance: the shared switch-key table, the OCT settings, the country and currency tables
 * and the cached context class. Each init call writes them again.
 */
public class VisaBase2PostIncoming extends AMessageInjector {

    /**
     * Opened by openDataSource and read only through readTcrLineFromFile, so line_number counts
     * every line taken from this reader.
     */
    private LineNumberReader in_file = null;  

    /**
     * Set from the first parameter by initParams. It is the path used to open, rename and report
     * the file.
     */
    protected String full_file_name = null; 

    /**
     * Decimal text of file_id, written together with it in dbRecordInFile.
     */
    private String file_id_str = null;
    /**
     * Filled by dbRecordInFile from the first column of the stored procedure result, or 0 when no
     * row comes back. closeDataSource inserts it into the archived file name.
     */
    private int file_id = 0;
    /**
     * Last currency taken by a TCR0 builder: the destination currency in tcr0ToMsg and
     * tcr0ForTc01Msg, the source currency in chargebacks, or the TC 52 currency.
     * createReconciliationAdvice puts it in field 50.
     */
    private String currency_code = null;
    /**
     * Private field 2 of the last completed transaction. It is appended to unmatched_trans when
     * the message has no original key.
     */
    private String switch_key = null;
    protected int nr_bytes_read = 0;
    /**
     * The message being built and then handed out. handleNextTran replaces it with a fresh
     * Iso8583Post for every group, builders reassign it with what Base2ToPostFields returns, and
     * it is null after a dropped group or at the end of the records.
     */
    protected Iso8583Post msg;

    /**
     * Holds the first transaction read during validateDataSource, so the first hasMoreRecords call
     * returns it instead of reading further.
     */
    private Iso8583Post prev_msg; 
    protected Iso8583Post msg_to_tranmgr = null;

    protected String interchange_name = null;
    protected InterchangeContext interchange_context = null;
    /**
     * Decides in closeDataSource whether the file is renamed with its file id or renamed as an
     * error file. It is set false by any validation failure and by any exception in
     * hasMoreRecords.
     */
    protected boolean is_file_validated = true;
    /**
     * Switch-key tables arrive through the object array of the three-argument init and are passed
     * to Base2ToPostFields when the two-argument init builds it.
     */
    protected PersistentTimedHashtable switch_match = null;
    protected String switch_match_name = null;
    /**
     * Static, so the latest init call sets it for all instances. constructOriginalDataToTranmgr
     * looks up persisted original-transaction data in it by a hash of PAN and tran id.
     */
    protected static PersistentTimedHashtable switch_match_shared = null;

    /**
     * Checked by tcr0ToMsg to see whether an original key belongs to an incremental authorisation.
     * Only the three-argument init assigns it.
     */
    private PersistentTimedHashtable switch_incremental_auths = null;

    protected String switch_match_shared_name = null;
    String station_id = null;

    /**
     * Counters reported in the completion event of closeDataSource and reset by openDataSource.
     * The admin counter is raised by each admin-advice builder, the tran counter only for type 544
     * messages from tcr0ToMsg, and the recon counter once the reconciliation advice has been
     * handed out.
     */
    int no_of_tran_advices = 0;
    int no_of_admin_advices = 0;
    int no_of_recon_advices = 0;
    int no_of_unsupported_txns = 0;
    /**
     * Comma-separated switch keys of type 544 messages that carry no original key in private field
     * 11, listed in the completion event.
     */
    StringBuffer unmatched_trans = new StringBuffer();
    /**
     * Per-transaction side structures, recreated by handleNextTran for each group. Builders add to
     * them, and processMsg turns adj_component and base2 into XML structured data only when their
     * _set flag is true.
     */
    private RetentionData retention_data = null;
    private AdjustmentComponent adj_component = null;
    private BaseII base2 = null;
    protected Base2ToPostFields base2_to_post_fields;
    /**
     * OCT settings, overwritten from VisaBase12 by every init. The default tran type "25" applies
     * only until the first init.
     */
    private static String tranmgr_tran_type_for_octs = "25";
    private static boolean fast_funds_octs_enabled = false; 
    private static boolean fast_funds_tran_lookup_disabled = false;
    /**
     * Collects token fields from TCR1 and TCR5. handleNextTran creates a new one per group.
     */
    private TokenData token_data = null;

    /**
     * Raw text of the pending TCR lines of the current group. The matching _read flag says whether
     * a string belongs to the group being collected, because the strings themselves are never
     * cleared.
     */
    protected String tcr0_str = null;  
    protected String tcr1_str = null;  
    
    String tcr3_str = null;
    String tcr4_str = null;
    String tcr5_str = null;
    String tcr7_str = null;
    String tcr9_str = null;

    /**
     * Read flags for the pending group, set in processMsg as lines arrive and cleared when a group
     * is built, dropped or fails.
     */
    protected boolean tcr0_read = false;
    protected boolean tcr1_read = false;
    
    boolean tcr3_read = false;
    boolean tcr4_read = false;
    boolean tcr5_read = false;
    boolean tcr7_read = false;
    boolean tcr9_read = false;

    /**
     * Transaction code of the line read last. processMsg copies it to tc_int_prev before reading
     * the next line, so when a group closes, tc_int_prev is the code of that group's last line.
     */
    int tc_int = 0;

    /**
     * Count of lines read, including the final read that returns null. It is used in events and
     * passed to the switch-key builders.
     */
    protected int line_number = 0;

    /**
     * Record counts from the TC 92 trailer, kept as fixed-width digit strings. Each TC 90 header
     * resets them to zeroes.
     */
    String no_of_fin_trans = _12_ZEROES;
    String no_of_trans = _9_ZEROES;
    
    /**
     * Set when a TC 90 header is read. validateDataSource uses it to choose between the duplicate
     * check and the header-missing events.
     */
    protected boolean file_header = false; 
    /**
     * Stops handleNextTran from logging a header-less file again, and is set as soon as a header
     * is read so that the default logging is skipped.
     */
    protected boolean file_logged_in_db = false;
    /**
     * Set by a TC 91 break record and by the first fatal error in processMsg. A later fatal error
     * while it is set records NoFileTrailer; any transaction line clears it.
     */
    boolean wait_for_trailer = false;
    /**
     * Set once the TC 92 trailer is read. hasMoreRecords then builds the reconciliation advice and
     * stops reading.
     */
    boolean finished_processing = false;
    /**
     * True once a TCR0 builder has found persisted data for the group. tcr1ToMsg then does not
     * look it up again.
     */
    boolean retrieved_persisted_data = false;
    boolean adjustment_component_set = false;
    boolean base2_set = false;
    boolean file_processing_complete = false;
    
    /**
     * Values cut from the TC 90 header. They feed the duplicate-file check and the database file
     * entry.
     */
    String processing_bin = null;
    String process_date = null;
    String settle_date = null;
    String subfile_id = null;

    /**
     * Fill strings of N '0' characters built with Convert.resize; for example, _6_ZEROES is six
     * zeros. They serve as the default header values of a header-less file and as fixed-width
     * defaults.
     */
    public static final String _2_ZEROES  = Convert.resize("", 2, '0', true); 
    public static final String _3_ZEROES  = Convert.resize("", 3, '0', true);
    public static final String _4_ZEROES  = Convert.resize("", 4, '0', true);

    public static final String _5_ZEROES  = Convert.resize("", 5, '0', true);
    public static final String _6_ZEROES  = Convert.resize("", 6, '0', true);
    public static final String _8_ZEROES  = Convert.resize("", 8, '0', true);
    public static final String _9_ZEROES  = Convert.resize("", 9, '0', true);
    public static final String _10_ZEROES = Convert.resize("", 10, '0', true);    

    public static final String _11_ZEROES = Convert.resize("", 11, '0', true);
    public static final String _12_ZEROES = Convert.resize("", 12, '0', true);
    public static final String _15_ZEROES = Convert.resize("", 15, '0', true);

    public static final String _40_ZEROES = Convert.resize("", 40, '0', true);
    /**
     * processMsg skips a line whose first character equals this single space.
     */
    public static final String _1_SPACE = " ";
    public static final String _6_SPACES = Convert.resize("", 6, ' ', true);
    
    /**
     * Splits a persisted value from the shared switch-key table into entries, of which only the
     * first is read.
     */
    protected static final String SWITCH_KEY_SEPARATOR = "&"; 

    /**
     * Takes the subfile id, process date and processing bin in that order. Any returned row means
     * the file was processed before.
     */
    public static final String SP_IS_FILE_PROCESSED = "{call visabase12_baseII_is_file_processed (?,?,?)}";
    
    /**
     * Concatenates to the six-character string "930000".
     */
    public static final String DEFAULT_ADJUSTMENT_PROC_CODE = new StringBuffer()
            .append("93")
            .append("00")
            .append("00").toString();

    /**
     * Concatenates thirteen single characters and "00" into the 15-character string
     * "000010000000200".
     */
    public static final String DEFAULT_POS_DATA_CODE = new StringBuffer()
            .append("0")
            .append("0")
            .append("0")
            .append("0")
            .append("1")
            .append("0")
            .append("0")
            .append("0")
            .append("0")
            .append("0")
            .append("0")
            .append("0")
            .append("2")
            .append("00")
            .toString();

    /**
     * Static tables filled by init from the database. The first maps alpha-2 country codes to
     * numeric codes; the second maps each currency code with zero decimals to "0". Repeated init
     * calls overwrite entries by key and never remove any.
     */
    protected static Hashtable country_codes = new Hashtable();
    protected static Hashtable currency_codes = new Hashtable();    
    /**
     * Keys are decimal TC values without leading zeros, matching Integer.toString in
     * isSupportedTran; only the keys are checked.
     */
    private static Hashtable valid_tc_types = new Hashtable();
    /**
     * Loaded on first use by recordEvent and then cached for all instances.
     */
    private static Class interchange_context_class;
    static {
        //tc types which can be injected without getting discarded/rejected
        valid_tc_types.put("5","");
        valid_tc_types.put("6","");
        valid_tc_types.put("7","");
        valid_tc_types.put("10","");
        valid_tc_types.put("20","");
        valid_tc_types.put("25","");
        valid_tc_types.put("26","");
        valid_tc_types.put("27","");
        valid_tc_types.put("15","");
        valid_tc_types.put("16","");
        valid_tc_types.put("17","");
        valid_tc_types.put("35","");
        valid_tc_types.put("36","");
        valid_tc_types.put("37","");
        valid_tc_types.put("48","");
        valid_tc_types.put("50","");
        valid_tc_types.put("52","");
    }
    
    /**
     * These public factories can be overridden to supply another parser class. handleNextTran
     * calls each TCR0 and TCR1–TCR7 factory, except newTcr1ForTc52, once per group before choosing
     * which object to fill.
     */
    public Tcr0ForFees newTcr0ForFees() {
        return new Tcr0ForFees();
    }
    /*
     * Opens the incoming file and resets the processing state.
     * 
     * @return boolean true => the file exists and was opened.
     * @see AMessageInjector
     */
    public boolean openDataSource() {
        // Returns false with no event when the file does not exist. When opening fails, including
        // an unsupported charset name, it records the IOException and returns false.
        try {
            File file = new File(full_file_name);
            if(file.exists()) {
                // The incoming file is read as ISO-8859-1
                in_file = new LineNumberReader(new InputStreamReader(
                        new FileInputStream(file), "ISO8859_1"));   
                
                // Reset all counters and flags to default
                nr_bytes_read = 0;
                // Resets per-file counters and flags for a new pass. The pending TCR strings and
                // flags, tc_int and currency_code are not touched here, and is_file_validated is
                // reset by validateDataSource.
                no_of_tran_advices = 0;
                no_of_admin_advices = 0;
                no_of_recon_advices = 0;
                no_of_unsupported_txns = 0;
                line_number = 0;
                file_header = false;
                file_logged_in_db = false;
                wait_for_trailer = false;
                finished_processing = false;
                file_processing_complete = false;
                msg = null;
                prev_msg = null;
                unmatched_trans = new StringBuffer();
                return true;
            }
        } catch(IOException e) {
            recordEvent(e);
        }
        return false;
    }
    
    public Tcr5 newTcr5() {
        return new Tcr5();
    }
    
    public Tcr7 newTcr7() {
        return new Tcr7();
    }
    
    /*
     * Populate an Iso8583Post data object from a Tcr0ForTc50 object. Does not return 
     * an Iso8583Post object.
     */
    public void tcr0ForTc50ToMsg(Tcr0ForTc50 tcr0) throws Exception {
        // Builds an admin advice for a TC 50 group. One DateTime object feeds the transmission
        // date and time, local time, local date and trace number, so all of them come from the
        // same value.
        try {
            no_of_admin_advices++;
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg);
            msg = base2_to_post_fields.constructProcessingCode(msg);
            msg = base2_to_post_fields.constructExtendedTranTypeFromTcr0Tc50(msg);  
            DateTime date_time = new DateTime(0);
            msg = base2_to_post_fields.constructTransmissionDateTime(msg, date_time);
            msg = base2_to_post_fields.constructTimeLocal(msg, date_time);
            msg = base2_to_post_fields.constructDateLocal(msg, date_time);
            msg = base2_to_post_fields.constructSystemTraceAuditNrFromTcr0Tc50(msg, date_time);
            msg = base2_to_post_fields.constructPOSEntryMode(msg);
            msg = base2_to_post_fields.constructPOSConditionCode(msg);
            msg = base2_to_post_fields.constructForwardingInstIdCodeFromTcr0Tc50(msg, tcr0);
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            msg = base2_to_post_fields.constructCardAcceptorNameLoc(msg);
            msg = base2_to_post_fields.constructEchoData(msg);            
            msg = base2_to_post_fields.constructRecievingInstIdCodeFromTcr0Tc50(msg, tcr0);      
            msg = base2_to_post_fields.constructPOSDataCode(msg);
            msg = base2_to_post_fields.constructSwitchKeyFromTcr0Tc50(msg, tcr0, date_time);
            // The _set flags are raised before their builders run, so processMsg serialises the
            // structures even if they were only partly filled.
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructAdjustCompStructureFromTcr0Tc50(
                    adj_component, tcr0);
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr0Tc50(base2, tcr0);
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr0Tc50(retention_data, tcr0);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }
    }

    public void tcr1ToMsg(Tcr1 tcr1, boolean is_chargeback) 
    throws XBelvidor {
        // Adds TCR1 data to the message built from the group's TCR0. is_chargeback selects
        // chargeback handling in the adjustment-component and BaseII builders.
        try {
            msg = base2_to_post_fields.constructCardAcceptorIdCodeFromTcr1(msg, tcr1);
            msg = base2_to_post_fields.constructCardAcceptorTermIdFromTcr1(msg, tcr1);
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr1(retention_data, tcr1);
            PersistentIncomingFileData persisted_data = null;
            // Persisted data is looked up here only when the TCR0 builder found none. Otherwise
            // persisted_data stays null, and constructPOSDataCodeFromTcr1 receives null.
            if(!retrieved_persisted_data) {                                          
                persisted_data = base2_to_post_fields.constructPersistentDataFromTcr1(msg, tcr1);
                if(persisted_data != null) {
                    msg = base2_to_post_fields.constructServiceRestrictionCodeFromTcr1(msg, tcr1, persisted_data);
                    msg = base2_to_post_fields.constructOriginalKeyFromTcr1(msg, tcr1, persisted_data);
                }
            }
            msg = base2_to_post_fields.constructStructuredDataFromTcr1(msg, tcr1);
            msg = base2_to_post_fields.constructPOSDataCodeFromTcr1(msg, tcr1, persisted_data);    
            msg = base2_to_post_fields.constructProcessingCodeFromTcr1(msg, tcr1);
            msg = base2_to_post_fields.constructExtendedPaymentCodeFromTcr1(msg, tcr1);
            String cash_back = tcr1.getField(Tcr1.Field.CASH_BACK); 
            // With a non-zero cash back, tran type "00" becomes "09"; other tran types stay as
            // they are.
            if(cash_back != null) {
                msg = base2_to_post_fields.constructAdditionalAmountsFromTcr1(msg, tcr1, cash_back);
                ProcessingCode proc_code = msg.getProcessingCode();
                // For example, cash back "000000001000" turns tran type 00 into 09. A value of
                // "000000000000", a non-digit value or any other tran type leaves the processing
                // code as it is.
                if(proc_code != null && "00".equals(proc_code.getTranType()) && isNumeric(cash_back) && Long.parseLong(cash_back) != 0) {
                    proc_code.putTranType("09");
                    msg.putProcessingCode(proc_code);
                }
            }
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructAdjCompStructureFromTcr1(
                        adj_component,
                        tcr1,
                        is_chargeback);
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr1(base2, tcr1, is_chargeback);           
            // Fills the per-group token_data. Its return value is not assigned to msg.
            base2_to_post_fields.constructTokenDataFromTcr1(msg, tcr1, token_data);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 1);
            read_error.initCause(e);            
            throw read_error;
        }
    }

    public void tcr4ToMsg(Tcr4 tcr4) throws XBelvidor {
        // Every failure is wrapped with TCR number 4, including bitmap and field errors, so a TCR4
        // problem ends processing instead of skipping the group.
        try {
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr4(retention_data, tcr4);
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
            read_error.initCause(e);            
            throw read_error;
        }
    }
    
    /*
     * This method drives the @VisaBase2PostIncoming class
     */
    public static void main(String[] args) {
        // Command-line driver. args[0] is the parameter string, whose first entry is the file
        // path. It prints the line number and each message in turn and does not call
        // closeDataSource, so the file is not renamed.
        try {
            VisaBase2PostIncoming inject_populator = new VisaBase2PostIncoming();
            inject_populator.init(args[0], "visabase12");
            System.out.println("line number=="+inject_populator.line_number);
            // Both steps must succeed before records are read, because validateDataSource primes
            // prev_msg with the first transaction.
            if(inject_populator.openDataSource() && inject_populator.validateDataSource()) {
                System.out.println("line number=="+inject_populator.line_number);
                int nr_records = 0;
                while(inject_populator.hasMoreRecords()) {
                        System.out.println("line number=="+inject_populator.line_number);
                        System.out.println(inject_populator.getNextMsg());
                    nr_records++;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            
        }
    }
    /**
     * Records an IncompleteTransaction event with the line number of the
     * record that was read twice for the same transaction.
     */
    
		public void logIncompleteIncomingTransactionError(String tc_str,
				int line_number, String line) {		
			// Called when a TCR number repeats within one group. Only the line number goes into
			// the event, and processMsg still lets the later line overwrite the stored one.
			recordEvent(new IncompleteTransaction(new String[] {
				Integer.toString(line_number), })
			);
		}
    
    
    /**
     * Turns the Iso8583Post data object built from a Tcr0 object into a 0620
     * representment advice. Does not return an Iso8583Post object.
     */
    public void tcr0ToMsg0620(Tcr0 tcr0) throws Exception {
        // Runs after all TCR builders for TC 5–7 with usage code 2. It removes fields the
        // representment advice must not carry, then sets type 1568, which the method doc calls
        // 0620, private field 33 to "4103", the reason code in field 56 and tran type 93.
        try {

            // Clear the already populated fields from base message
            msg.clearField(9);
            msg.clearField(16);
            msg.clearField(20);
            msg.clearField(38);
            msg.clearField(40);
            msg.clearField(67);
            msg.clearPrivField(8);            
            msg.clearPrivField(11);            
            msg.clearPrivField(26);
            
            msg.putMsgType(1568);
            msg.putPrivField(33, "4103");
            String reason_code = tcr0.getField(Tcr0.Field.REASON_CODE);
            // Convert.resize fits the reason code to four characters, filling with '0'.
            msg.putField(56, Convert.resize(reason_code, 4, '0', false));
            msg = base2_to_post_fields.constructEchoData(msg);
            ProcessingCode processing_code = msg.getProcessingCode();
            // The changed tran type is written back with putProcessingCode on the same message.
            processing_code.putTranType("93");
            msg.putProcessingCode(processing_code);      
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        }
    }

    
    public Tcr4 newTcr4() {
        return new Tcr4();
    }        
    
    /**
     * Returns true if this is a chargeback transaction
     */       
    public boolean isChargeback(int tc) {
        // TC 15, 16 and 17 are chargebacks and TC 35, 36 and 37 are their reversals.
        // handleNextTran sends both kinds to tcr0ToMsgChargeback with a different reversal flag.
        if((tc == 15) || (tc == 16) || (tc == 17)) {
            return true;
        }
        return false;
    }

    public boolean isSupportedTran(int tc) {
		// For example, TC 5 looks up key "5" and is supported. TC 33 has no key, so a group that
		// still has TC 33 after any TCR9 replacement is counted as unsupported and dropped.
		if (valid_tc_types.containsKey(Integer.toString(tc))) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Returns true if this is a chargeback reversal transaction     
     */       
    public boolean isChargebackReversal(int tc) {
        if((tc == 35) || (tc == 36) || (tc == 37)) {
            return true;
        }
        return false;
    }    
    
    public Tcr1 newTcr1() {
        return new Tcr1();
    }    
    
    public Tcr1ForTc52 newTcr1ForTc52() {
        return new Tcr1ForTc52();
    }    
    
    public Tcr9ForReturn newTcr9ForReturn() {
        return new Tcr9ForReturn();
    }
    /*
     * Reads the next line of the incoming file and advances the line counter.
     */
    public String readTcrLineFromFile() throws IOException {
        // line_number also counts the final call that returns null at end of file.
        String line_read = in_file.readLine();
        line_number++;
        return line_read;
    }

    /**
     * Returns the sensitive BaseII fields with the PAN masked out, or null
     * if there are none.
     */                                 
    private BaseII getBaseIISensitive(BaseII base2) throws Exception {
        // Only the sender account number is treated as sensitive. It is masked here and stored
        // under "BaseII_Secure", while getBaseIIClear leaves it out of the clear copy. With no
        // sender account number this returns null and no secure entry is written.
        BaseII base2_sensitized = new BaseII();
        boolean fields_set = false;
        String pan = base2.getSenderAccountNumber();
        if(pan != null) {
            pan = FieldSensitizerPan.maskOutPan(pan);
            base2_sensitized.setSenderAccountNumber(pan);  
            fields_set = true;
        }        

        if(fields_set) {
            return base2_sensitized;
        } else {
            return null;    
        }    
    }
    /**
     * Get message type of the original transaction incase of OCT
     */      
    private int getOriginalTranMessageType(String source_node_name, 
						String original_switch_key)
            throws XExtractTranNotFound, SQLException, Exception {
        // Looks up the message type of the original transaction by source node and original switch
        // key. adjustForOCT keeps the configured OCT tran type only when this returns 256.
        return VisaBase12.getTranMessageType(source_node_name, original_switch_key);
    }   
   
    public void tcr0ToMsg0620FastFunds(Tcr0 tcr0) throws Exception {
        // Used when isFastFundsOcr matches. It clears fewer fields than tcr0ToMsg0620, sets type
        // 1568 and tran type 91, and does not set field 56 or private field 33.
        try {
            msg.clearField(16);
	    	msg.clearField(20);
	    	msg.clearField(67);
	    	msg.clearPrivField(8);            
	    	msg.clearPrivField(26);

            msg.putMsgType(1568);
            ProcessingCode processing_code = msg.getProcessingCode();
            processing_code.putTranType("91");
	    	msg = base2_to_post_fields.constructEchoData(msg);      
            // The processing code was read from the message before constructEchoData replaced msg,
            // and is written into the returned message here.
            msg.putProcessingCode(processing_code); 
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        }
    }
    
    private void adjustForOCT() 
    throws SQLException, Exception {
        // Acts only when fast-funds OCTs are enabled by configuration and a message exists.
        if(!fast_funds_octs_enabled || msg == null) {
            return;
        }

        // Only a type 544 message with field 3 and tran type 26, which tcr3ToMsg sets, is changed.
        if(msg.getMsgType() == 544 && msg.isFieldSet(3)) {    
            ProcessingCode pc = msg.getProcessingCode();
            String tran_type = pc.getTranType();    
            if(!tran_type.equals("26")) {
                return;
            } else {
                // With an original key, the original is looked up unless lookup is disabled. When
                // lookup is disabled or the original is not type 256, the message becomes type
                // 1568 with tran type 91; otherwise, and when there is no original key, the tran
                // type becomes the configured OCT value, "25" by default.
                if(msg.isPrivFieldSet(11)) {
		    		String source_node = msg.getPrivField(26);
		   			String original_key = msg.getPrivField(11);
					if(fast_funds_tran_lookup_disabled || getOriginalTranMessageType(source_node, original_key) != 256) {
	                	msg.putMsgType(1568);
                	    pc.putTranType("91");            
					} else {
		            	pc.putTranType(tranmgr_tran_type_for_octs);                                    
				    }
                } else {
                    pc.putTranType(tranmgr_tran_type_for_octs);
                }           
            	msg.putProcessingCode(pc); 
            }
        }   
    }         
    /**
	 * This method constructs the appropriate Iso8583Post object from the
	 * incoming file and returns it.
	 */
	public Iso8583Post processMsg() throws Exception {
		// Reads lines until one transaction is built or the file trailer is reached, then returns
		// msg. A group is turned into a message only when the next TCR0 or a break record arrives,
		// so each call returns the group that ended before the line just read. When a group yields
		// no message, the method calls itself to read on, and every result passes through
		// adjustForOCT.
		String tc_str = null;
		boolean tran_read = false;
		String line = null;
		try {
			String tcr_number = null;
			int tc_int_prev = 0;
			boolean wait_next_group = false;
			
			while (!wait_next_group) {				
			
				do {
				// Skips empty lines and lines starting with a space. At end of file readLine
				// returns null, the substring call then throws, and the catch block handles this
				// as an unexpected end or a missing trailer.
				line = readTcrLineFromFile();
			    }while(line != null && line.equals("") 
			    		|| line.substring(0, 1).equals(_1_SPACE));
				if(line_number % 500 == 0) {
                    recordEvent(new IncomingFileLineNumbersProcessed(
                            new String[]{Integer.toString(line_number)}));
                }

				// store previous tc for record handling later
				tc_int_prev = tc_int;
				// The first two characters are the TC, and a non-numeric pair gives 0. For
				// example, a line beginning "0501" has TC 5, and its character at index 3 makes it
				// TCR number 1.
				tc_str = line.substring(0,2);
				if(isNumeric(tc_str)){
					tc_int = Integer.parseInt(tc_str);	
				}else{
					tc_int = 0;
				}

				// Break records (file header/trailer records)
				if(tc_int == 90 || tc_int == 91 || tc_int == 92){
					// File Header Record
					if (tc_int == 90) {
							// Header positions: processing bin at index 2–7, process date 8–12,
							// settle date 19–22 and subfile id 76–78. A header shorter than 79
							// characters throws and is handled as a fatal error.
							finished_processing = false;
							file_header = true;
							// reset trailer counts (file might contain > 1
							// break sets)
							no_of_fin_trans = _12_ZEROES;
							no_of_trans = _9_ZEROES;
							processing_bin = line.substring(2, 8);
							process_date = line.substring(8, 13);
							settle_date = line.substring(19,23);
							subfile_id = line.substring(76,79);
							
							// Marking the file as logged stops handleNextTran from writing
							// zero-filled header values; validateDataSource logs the real ones.
							file_logged_in_db = true;						
					} else {
						// A break record completes the pending transaction
						if (tcr0_read) {
							// When the pending group completes a transaction, the loop stops at
							// once, so the rest of this break record's handling below is skipped
							// in this call.
							boolean tran_processing_compl = handleNextTran(	tc_int_prev);							
							if (tran_processing_compl) {
								tcr0_read = tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = retrieved_persisted_data = false;
								tran_read = true;								
								wait_next_group = true;								
							}
						}

						if (!wait_next_group) {
							if (tc_int == 91) {
								wait_for_trailer = true;
							} else {
								// Trailer record: get summary details
								no_of_fin_trans = line.substring(30, 42);
								no_of_trans = line.substring(74, 83);
								
								wait_for_trailer = false;
								// We have read the trailer
								finished_processing = true;
								// With tran_read false, no structured data is added and the method
								// does not read on; it returns the last message, which
								// hasMoreRecords then replaces with the reconciliation advice.
								tran_read = false;
								
								// tell the caller the read is completed
								wait_next_group = true;
							}
						}
					}
				} else {					  
					// Any transaction line cancels the state left by a TC 91 batch trailer.
					wait_for_trailer = false;
					tcr_number = line.substring(3, 4);

					if (tcr_number.equals("0")){ 
						// A TCR0 with none pending starts a group. With one pending, it first
						// closes the previous group.
						if (!tcr0_read) { // the only operation allowed when no
											// initial TCR 0 has been read							
							tcr0_str = line;
							tcr0_read = true;
						} else {
							// handleNextTran builds the previous group from the stored strings, so
							// tcr0_str may only be replaced after it returns.
							boolean tran_processing_compl = handleNextTran(	tc_int_prev);
							// A TCR9 that ended a TC 1, 2 or 3 group is applied on top of the
							// message just built, turning it into an admin advice keyed from the
							// TCR9.
							if (tcr9_read && (tc_int_prev == 1 || tc_int_prev == 2 || tc_int_prev == 3)){
								Tcr9ForReturn tcr9 = new Tcr9ForReturn();
								tcr9.fromMsg(tcr9_str);
								tcr9ToMsg(tcr9);
								tcr9_read = false;				
							}
							// set the new read tcr
							tcr0_str = line;
							tcr0_read = true;
							
							if (tran_processing_compl) {
								// reset the flags of the other TCRs for the next
								// transaction
								tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = retrieved_persisted_data = false;								
								tran_read = true;								
								wait_next_group = true;								
							}
						}
					} else if (tcr_number.equals("1")) {
						// A repeated TCR1 is logged and then overwrites the first. TCR1 and TCR7
						// are kept only after a TCR0, and TCR3, TCR4 and TCR5 only after both TCR0
						// and TCR1; otherwise the line is silently ignored.
						if(tcr1_read) {
                            logIncompleteIncomingTransactionError(tc_str, line_number, line);
                        }
						if (tcr0_read) {
							tcr1_str = line;
							tcr1_read = true;
						}												

					} else if (tcr_number.equals("3")) { 
						if(tcr3_read) {
                            logIncompleteIncomingTransactionError(tc_str, line_number, line);
                        }
						if (tcr0_read && tcr1_read) {
							tcr3_str = line;
							tcr3_read = true;
						}																				

					} else if (tcr_number.equals("4")) { 
						if(tcr4_read) {
                            logIncompleteIncomingTransactionError(tc_str, line_number, line);
                        }
						if (tcr0_read && tcr1_read) {
							tcr4_str = line;
							tcr4_read = true;
						}																				

					} else if (tcr_number.equals("5")) { 
						if(tcr5_read) {
                            logIncompleteIncomingTransactionError(tc_str, line_number, line);
                        }
						if (tcr0_read && tcr1_read) {
							tcr5_str = line;
							tcr5_read = true;
						}																				
																		
					} else if (tcr_number.equals("7")) { 
						if(tcr7_read) {
                            logIncompleteIncomingTransactionError(tc_str, line_number, line);
                        }
						if (tcr0_read) {
							tcr7_str = line;
							tcr7_read = true;
						}
						
					} else if (tcr_number.equals("9")) { 
						// TCR9 needs no TCR0 and has no repeat check. Its flag survives the group
						// resets in this method and is cleared by the TCR9 handling above or by
						// the unsupported branch in handleNextTran.
						tcr9_str = line;
                        tcr9_read = true;
					}else {
						// unsupported tcr record
						recordEvent(new UnsupportedRecordType(new String[] {
								tcr_number, Integer.toString(line_number) }));
						
					}					
				}
			}// end while loop
		} catch(Exception e) {
			e.printStackTrace();
			tran_read = false;
			
			// Bitmap and field errors count as record format errors. The group is dropped; if the
			// line just read is a TCR0 it becomes the start of the next group, and the errors are
			// recorded before reading on. Any other exception, including the wrapped read errors
			// from the builders, records an event and is rethrown.
			if ((e instanceof XStreamBase) 
			|| (e instanceof XBitmapBase)
			|| (e instanceof XFieldUnableToPutSubfield)
			|| (e instanceof XFieldUnableToAddSubfield)
            || (e instanceof XFieldUnableToConstruct))
			
			{				
				// line is the line that closed the group, not one of the group's own lines, so a
				// TCR0 here is kept as the next pending TCR0.
				tcr0_read = line.substring(3, 4).equals("0");
				if (tcr0_read){ 
				tcr0_str = line;
				} 
				tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = retrieved_persisted_data = tran_read = false;
			} else {
				// The first fatal error sets wait_for_trailer and records either the builder's
				// event or UnexpectedFileTermination. If the flag was already set, for example
				// after a TC 91 with no TC 92 following, NoFileTrailer is recorded instead.
				if(wait_for_trailer) {
                    recordEvent(new NoFileTrailer());
                } else {
                    wait_for_trailer = true;                    
                    if(e instanceof XErrorReadingTCRFromIncomingFile) {
                        recordEvent(((XErrorReadingTCRFromIncomingFile) e).getEventRecord());
                    } else {
                        recordEvent(new UnexpectedFileTermination(new String[]
                                              {Integer.toString(line_number)}));
                    }
                }
				
				throw e; //re-throw exception				
			}			
			// Reached only for record format errors. tran_read is false, so the code below reads
			// on recursively unless the trailer was already read.
			recordEvent(e);			
			recordEvent(new Base2RecordFormatError(new String[] { Integer.toString(line_number) }));
			
		}
		
		if (tran_read) {
			StructuredData structured_data = null;
			// Existing structured data in private field 22, for example from the
			// incremental-authorisation step in tcr0ToMsg, is extended instead of replaced.
			if(msg.isPrivFieldSet(22)) {
				structured_data = msg.getStructuredData();
			} else {
				structured_data = new StructuredData();
			}	

			// Construct Object into XML string and store in StructuredData object
			if(adjustment_component_set) {
					// The adjustment component is written as XML under the key
					// "AdjustmentComponent".
					AnsOutputStream xml_msg = new AnsOutputStream(255);
					adj_component.toXml(xml_msg, true);
					String adj_component_string = xml_msg.toString();
					// Store structured data object and return
					structured_data.put("AdjustmentComponent", adj_component_string);
			}    

			if (base2_set) {
				// BaseII data is split into a clear entry and a masked secure entry, and the
				// multiple-clearing sequence is added when it is significant.
				structured_data = constructBaseIIStructuredData(base2, structured_data);
				structured_data = constructMultipleClearingStructuredData(base2, structured_data);
				// Copies the original key, source node, service restriction code and terminal type
				// from the shared table onto msg, when an entry exists.
				constructOriginalDataToTranmgr(base2);
			}

			if(adjustment_component_set || base2_set) {
				// The structured data is written only when one of the structures was filled, so a
				// message without them keeps its field 22 as it is.
				msg.putStructuredData(structured_data);
			}
			switch_key = msg.getPrivField(2);
			
			// A type 544 advice with no original key in private field 11 is listed as unmatched in
			// the completion event.
			if(544 == msg.getMsgType() && !msg.isPrivFieldSet(11)) {
				unmatched_trans.append(switch_key+", ");
			}

		} else {
			if(!finished_processing){
				// No transaction was produced, so the method reads on unless the trailer was read.
				// A run of dropped groups adds one nested call per group.
				msg = processMsg();
			} 
		}

		adjustForOCT();
		return msg;
	}	
    
    public void tcr9ToMsg(Tcr9ForReturn tcr9) throws Exception {
        try {		
            // Called by processMsg after handleNextTran for a group that ended with a TCR9. It
            // takes the type, extended tran type, processing code and switch key from the TCR9.
            // The adjustment component combines the TCR9 with tcr0_str, which still holds the
            // previous group's TCR0 with its TC already replaced.
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg); 
            msg = base2_to_post_fields.constructExtendedTranTypeFromTcr9(msg);         
            msg = base2_to_post_fields.constructEchoData(msg);
            msg = base2_to_post_fields.constructProcessingCodeFromTcr9(msg,tcr9);      
            msg = base2_to_post_fields.constructSwitchKeyFromTcr9(msg, tcr9);
            adj_component = base2_to_post_fields.constructAdjustCompStructureFromTcr9(
                    adj_component,tcr9,tcr0_str);
            adjustment_component_set = true;           
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        }
    }
    
    public void tcr0ForTc01Msg(Tcr0 tcr0, boolean reversal) 
    throws Exception {
        try {		
            // Builds the message for a group handled through a pending TCR9. It fixes type 1568,
            // private field 33 "4109" and processing code 930000, then builds most of the TCR0
            // fields that tcr0ToMsg builds, without the incremental-authorisation lookup.
            no_of_admin_advices++;
            msg.putMsgType(1568);
            msg.putPrivField(33, "4109");
            String tran_type = null;
            tran_type = "93";
            ProcessingCode processing_code = 
                    new ProcessingCode(tran_type, "00", "00");
            msg.putProcessingCode(processing_code);           
            msg = base2_to_post_fields.constructPanFromTcr0(msg, tcr0);                 
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr0(retention_data, tcr0);
            msg = base2_to_post_fields.constructAcquiringInstIDFromTcr0(msg, tcr0);            
            msg = base2_to_post_fields.constructSettlementDateFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateLocalFromTcr0(msg, tcr0);	    		
            currency_code = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);            
            msg = base2_to_post_fields.constructSettlementAmountFromTcr0(msg, tcr0, currency_code);
            msg = base2_to_post_fields.constructCurrencyCodeSettleFromTcr0(msg, tcr0, currency_code);            
            msg = base2_to_post_fields.constructAmountTransactionFromTcr0(msg, tcr0);   
            msg = base2_to_post_fields.constructCurrencyCodeTransactionFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructMerchantTypeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructPosGeographicDataFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateConverionFromTcr0(msg, tcr0);
            
            PersistentIncomingFileData persisted_data = null;
            String terminal_type = null;
            String persisted_data_string = base2_to_post_fields.constructPersistentDataFromTcr0(tcr0);
            // When persisted data exists for the TCR0, its terminal type feeds the POS data code.
            // retrieved_persisted_data then lets the service restriction code come from it and
            // stops tcr1ToMsg from looking it up again.
            if(persisted_data_string != null) {
                persisted_data = new PersistentIncomingFileData();    
                persisted_data.fromMsg(persisted_data_string);                         
                terminal_type = persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
                retrieved_persisted_data = true;
            }      
            msg = base2_to_post_fields.constructPOSDataCodeFromTcr0(msg, tcr0, terminal_type);                                        
            msg = base2_to_post_fields.constructPanEntryModeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTransmissionDateFromTcr0(msg);
            msg = base2_to_post_fields.constructConversionRateSettleFromTcr0(msg);            
            msg = base2_to_post_fields.constructSystemTraceAuditNumberFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTimeLocal(msg);
            msg = base2_to_post_fields.constructDateSettleFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateConversionFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructPOSConditionCodeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructRetrievalRefNrFromTcr0(msg, tcr0);
            if(retrieved_persisted_data) {
                msg = base2_to_post_fields.constructServiceRestrictionCodeFromTcr0(msg, tcr0, persisted_data);
                }
            msg = base2_to_post_fields.constructCardAcceptorNameLocationFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            // The reversal flag passed in by handleNextTran is always false, and it only affects
            // the message reason code.
            msg = base2_to_post_fields.constructMessageReasonCodeFromTcr0(msg, reversal);            
            msg = base2_to_post_fields.constructSwitchKeyFromTcr0(msg, tcr0, persisted_data, line_number);
            msg = base2_to_post_fields.constructEchoData(msg);                    
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr0(base2, tcr0);
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructAdjCompStructureFromTcr0(
                    adj_component, tcr0);   
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }
    }
    
    public void tcr0ForTc48ToMsg(Tcr0ForTc48 tcr0tc48, boolean reversal) throws Exception {
        try {		
            // Only format code "2" is converted. Any other code returns at once, leaving msg as
            // the empty message handleNextTran created and the admin counter unchanged, while
            // handleNextTran still reports the group as complete.
            String format_code = tcr0tc48.getField(Tcr0ForTc48.Field.FORMAT_CODE);
            if(!format_code.equals("2")) {
                return;
            }
            // One DateTime drives the PAN, transmission date and time, trace number and local time
            // and date, so these fields come from the same value.
            DateTime transmission_date = new DateTime(0);
            no_of_admin_advices++;
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg);
            msg = base2_to_post_fields.constructPANFromTcr0Tc48(msg, tcr0tc48, transmission_date);  
            msg = base2_to_post_fields.constructProcessingCodeFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructAmountTransactionFromTcr0Tc48(msg, tcr0tc48);  
            msg = base2_to_post_fields.constructTransmissionDateTimeFromTcr0Tc48(msg, tcr0tc48, transmission_date);  
            msg = base2_to_post_fields.constructSystemTraceAuditNrFromTcr0Tc48(msg, tcr0tc48, transmission_date);  
            msg = base2_to_post_fields.constructTimeLocalFromTcr0Tc48(msg, tcr0tc48, transmission_date);  
            msg = base2_to_post_fields.constructDateLocalFromTcr0Tc48(msg, tcr0tc48, transmission_date);        
            msg = base2_to_post_fields.constructMerchantCategoryCodeFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructPOSEntryModeFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructCardSequenceNrFromTcr0Tc48(msg);
            msg = base2_to_post_fields.constructPOSConditionCodeFromTcr0Tc48(msg);
            msg = base2_to_post_fields.constructAcquiringInstIdCodeFromTcr0Tc48(msg,tcr0tc48);
            msg = base2_to_post_fields.constructRetrievalRefNrFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructCardAcceptorTermIdFromTcr0Tc48(msg ,tcr0tc48);
            msg = base2_to_post_fields.constructCardAcceptorIdCodeFromTcr0Tc48(msg ,tcr0tc48);
            msg = base2_to_post_fields.constructCardAcceptorNameLocFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructCurrencyCodeTranFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructMessageReasonCodeFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructEchoData(msg);
            msg = base2_to_post_fields.constructPOSDataCodeFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructSwitchKeyFromTcr0Tc48(msg, tcr0tc48, 
                    transmission_date, line_number);
            msg = base2_to_post_fields.constructPOSGeographicDataFromTcr0Tc48(msg, tcr0tc48);
            msg = base2_to_post_fields.constructStructuredDataFromTcr0Tc48(msg, tcr0tc48);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }
    }
    
    public void tcr0ForTc52ToMsg(Tcr0ForTc52 tcr0) throws Exception {
        // Builds an admin advice for a TC 52 group and keeps its currency in currency_code for the
        // reconciliation advice. handleNextTran adds the acquirer network id from a TCR4
        // afterwards.
        try {
            no_of_admin_advices++;
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg);
            msg = base2_to_post_fields.constructProcessingCode(msg);
            msg = base2_to_post_fields.constructExtendedTranTypeFromTcr0Tc52(msg);
            msg = base2_to_post_fields.constructPANFromTcr0Tc52(msg, tcr0);    
            msg = base2_to_post_fields.constructAmountTransactionFromTcr0Tc52(msg, tcr0);    
            currency_code = base2_to_post_fields.constructCurrencyFromTcr0Tc52(tcr0);
            msg = base2_to_post_fields.constructCurrencyCodeTransactionFromTcr0Tc52(msg, tcr0);
            DateTime date_time = new DateTime(0);
            msg = base2_to_post_fields.constructTransmissionDateTime(msg, date_time);
            msg = base2_to_post_fields.constructTimeLocal(msg, date_time);
            msg = base2_to_post_fields.constructDateLocalFromTcr0Tc52(msg, date_time, tcr0);
            msg = base2_to_post_fields.constructCurrencyCodeTransactionFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructMerchantTypeFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructPOSEntryMode(msg);
            msg = base2_to_post_fields.constructPOSConditionCode(msg);
            msg = base2_to_post_fields.constructAcquiringInstIdCodeFromTcr0Tc52(msg,tcr0);
            msg = base2_to_post_fields.constructRetrievalRefNrFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            msg = base2_to_post_fields.constructCardAceptorNameLocFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructMessageReasonCodeFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructEchoData(msg);   
            msg = base2_to_post_fields.constructPOSDataCode(msg);  
            msg = base2_to_post_fields.constructPOSGeographicDataFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructSponsorBankFromTcr0Tc52(msg, tcr0);
            msg = base2_to_post_fields.constructSwitchKeyFromTcr0Tc52(msg, tcr0, line_number);
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructAdjustCompStructureFromTcr0Tc52(
                    adj_component, tcr0);
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr0Tc52(retention_data, tcr0);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }        
    }
    
    /*
     * Checks that the file described by the header has not been processed before.
     */
    protected void processFileHeader() throws XBase2DuplicateFile, Exception {
        // Overridable hook run by validateDataSource once a header has been read. It throws
        // XBase2DuplicateFile when the header identifies a file that was already processed.
        dbStoreHeaderInfo();
    }
    
    /**
	 * dynamically loads a class
	 */
	private static Class loadClass(final String class_name) {
		// Turns a missing class into NoClassDefFoundError, an unchecked Error, so recordEvent need
		// not declare a checked exception.
		try {
			return Class.forName(class_name);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    public boolean validateDataSource() {
        // Reading the first transaction also parses the header, so processMsg must run before the
        // header checks. The message is kept in prev_msg for the first hasMoreRecords call.
        is_file_validated = true;
        try {
            msg = processMsg();
            prev_msg = msg;
        } catch(XBelvidor x) {
            recordEvent(x);
            is_file_validated = false;
            return is_file_validated;
        } catch(Exception e) {
            recordEvent(e);
            is_file_validated = false;
            return is_file_validated;
        }        

        // A header-less file is still accepted and reported. handleNextTran has logged it in the
        // database with zero-filled header values once the first group was built.
        if(!file_header) {
            recordEvent(new Base2FileHeaderMissing(new String[]{full_file_name}));
            recordEvent(new Base2FileIdMissing(new String[]{full_file_name}));
            is_file_validated = true;
            return is_file_validated;
        }
        try {
            // Runs the duplicate check first, then creates the file entry whose id names the
            // archived file. Any failure marks the file invalid, so closeDataSource renames it as
            // an error file.
            processFileHeader();
            dbRecordInFile(processing_bin, 
                    process_date, settle_date, subfile_id);
            
        } catch(XBase2DuplicateFile x) {
            recordEvent(x);
            is_file_validated = false;
            return is_file_validated;
			
        } catch(Exception e) {
            recordEvent(e);            
            is_file_validated = false;
            return is_file_validated;

        }        
        return is_file_validated;
    }
    
    public void init(String parameters, String interchange_name)
            throws SQLException, XParamError {

        // Base2ToPostFields receives the switch-key tables and station id as they are at this
        // moment, so the three-argument init must set them first. The OCT settings and code tables
        // are static and reloaded on every call.
        this.interchange_name = interchange_name;
        interchange_context = 
                new InterchangeContext(interchange_name);
        base2_to_post_fields = 
                new Base2ToPostFields(interchange_context, interchange_name, 
                        	switch_match, switch_match_name, switch_match_shared, 
                        	switch_match_shared_name, station_id);
        tranmgr_tran_type_for_octs = VisaBase12.getTranManagerTranTypeForOcts();     
        fast_funds_octs_enabled = VisaBase12.isFastFundsOctsEnabled();
        fast_funds_tran_lookup_disabled = VisaBase12.isFastFundsTranLookupDisabled();    
        initCountryCodeHashtable();
        initCurrencyCodeHashtable();   
            initParams(parameters);
    }

    public void init(String parameters, String interchange_name, 
            Object[] object_parms) throws SQLException, XParamError {
        // object_parms, when given, holds in order: the switch-key table, the shared table, the
        // station id and the incremental-authorisation table.
        if(object_parms != null) {
            switch_match = (PersistentTimedHashtable) object_parms[0];
            switch_match_shared = (PersistentTimedHashtable) object_parms[1];
            station_id = (String) object_parms[2];
            switch_incremental_auths = (PersistentTimedHashtable)object_parms[3];
        }
        // Table names end in "_sk_v4_1". For example, interchange "visabase12" gives
        // "visabase12_sk_v4_1", and the shared name is fixed as "VisaSwitchKey_sk_v4_1".
        switch_match_name = 
                new StringBuffer()
                .append(interchange_name)
                .append("_sk_v4_1")
                .toString();
        switch_match_shared_name = 
                new StringBuffer()
                .append("VisaSwitchKey")
                .append("_sk_v4_1")
                .toString();        
        init(parameters, interchange_name);
    }
    
	protected void initParams(String parameters) throws XParamError {
        // Only the first entry of the split parameter string is used, as the full path of the
        // incoming file.
        String params_array[] = Convert.splitParams(parameters);
        full_file_name = params_array[0];
    }
    
	public Tcr0ForTc50 newTcr0ForTc50() {
        return new Tcr0ForTc50();
    }    
    
	public void tcr0ToMsgChargeback(Tcr0 tcr0, boolean reversal) 
    throws Exception {
        // Builds the admin advice for TC 15–17 (reversal false) and TC 35–37 (reversal true); the
        // flag selects the extended payment code and the POS condition code. The source currency
        // goes to currency_code and field-level transaction currency, and the destination currency
        // to the settlement currency.
        try {		
            no_of_admin_advices++;
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg);
            msg = base2_to_post_fields.constructProcessingCode(msg);
            msg = base2_to_post_fields.constructChargeBackExtendedPaymentCode(msg, reversal);            
            msg = base2_to_post_fields.constructChargeBackPanFromTcr0(msg, tcr0);            
            msg = base2_to_post_fields.constructChargeBackTransAmtFromTcr0(msg, tcr0);    
            
            msg = base2_to_post_fields.constructChargeBackSettleAmtFromTcr0(msg, tcr0);            
            currency_code = base2_to_post_fields.constructSourceCurrencyFromTcr0(tcr0);
            msg = base2_to_post_fields.constructChargeBackCurrencyCodeTranFromTcr0(msg, currency_code);           
            msg = base2_to_post_fields.constructChargeBackTransmissionDateTime(msg);
            msg = base2_to_post_fields.constructChargeBackSystemTraceAuditNrFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTimeLocal(msg);            
            msg = base2_to_post_fields.constructChargeBackDateLocalFromTcr0(msg, tcr0);            
            String settle_currency_code = base2_to_post_fields.constructDestinationCurrencyFromTcr0(tcr0);
            msg = base2_to_post_fields.constructChargeBackCurrencyCodeSettleFromTcr0(msg, settle_currency_code);
            msg = base2_to_post_fields.constructChargeBackMerchantCategoryIdFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructChargeBackPOSConditionCodeFromTcr0(msg, reversal);       
            msg = base2_to_post_fields.constructChargeBackAcquiringInstIdCodeFromTcr0(msg,tcr0);
            msg = base2_to_post_fields.constructChargeBackRetrievalRefNrFromTcr0(msg , tcr0);       
            msg = base2_to_post_fields.constructChargeBackServiceRestrictionCodeFromTcr0(msg, tcr0);       
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            msg = base2_to_post_fields.constructChargeBackCardAcceptorNameLocationFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructChargeBackMessageReasonCodeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructEchoData(msg);                
            msg = base2_to_post_fields.constructChargeBackPOSDataCodeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructChargeBackPOSEntryModeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructChargeBackPOSGeographicDataFromTcr0(msg, tcr0);	    
            msg = base2_to_post_fields.constructChargeBackSponsorBankFromTcr0(msg, tcr0);
            adjustment_component_set = true;
            // The adjustment component is built from the message filled so far, and the switch key
            // is added only after it.
            adj_component = base2_to_post_fields.constructChargeBackAdjustCompStructureFromTcr0(
                    msg, adj_component, tcr0);
            msg = base2_to_post_fields.constructChargeBackSwitchKeyFromTcr0(msg, tcr0, 
                    line_number);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }
    }    	
   
    private void constructOriginalDataToTranmgr(BaseII base2) throws Exception {
        // Hashes PAN and tran id together with the security manager and looks the result up in the
        // shared switch-key table. With no entry, msg is left unchanged.
        String pan = msg.getField(2);
        String tid = base2.getTranId();
        String hash = 
                VisaBase12.security_manager.hashToString(new StringBuffer().append(pan).append(tid).toString());
        String persisted_data_string  = (String)switch_match_shared.get(hash);
        if (persisted_data_string != null) {
            // Only the first '&'-separated entry of the stored value is parsed.
            StringTokenizer tokenizer = 
                    new StringTokenizer(persisted_data_string, SWITCH_KEY_SEPARATOR, false);            
            String single_data = tokenizer.nextToken();
            PersistentIncomingFileData persisted_data = new PersistentIncomingFileData();
            persisted_data.fromMsg(single_data);
            if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SWITCH_KEY)) {
                msg.putPrivField(11, 
                        persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY));
            }
           
            if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE)) {
                msg.putPrivField(26, 
                    persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
            }         
            
            if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE)) {
                msg.putField(40,
                        persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE));
            };

            if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.TERMINAL_TYPE)) {
                // The terminal type replaces that part of the POS data code already on the
                // message.
                PosDataCode pos_data_code = msg.getPosDataCode();
                pos_data_code.putTerminalType(persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE));
                msg.putPosDataCode(pos_data_code);                           
            }                 
        }        
    }
    private BaseII getBaseIIClear(BaseII base2) throws Exception {

        // Copies the fields that may go into the clear BaseII entry. The sender account number is
        // not among them; getBaseIISensitive handles it.
        BaseII base2_clear = new BaseII();

        // store the fields that is allowed to go to post
        base2_clear.setPOSGeoData(base2.getPOSGeoData());
        base2_clear.setReqPaymentService(base2.getReqPaymentService());
        base2_clear.setIntFeeInd(base2.getIntFeeInd());
        base2_clear.setReimbursementAttr(base2.getReimbursementAttr());
        base2_clear.setAVSRspCode(base2.getAVSRspCode());
        base2_clear.setAuthSourceCode(base2.getAuthSourceCode());
        base2_clear.setChargebackRefNr(base2.getChargebackRefNr());
        base2_clear.setBusinessFormatCode(base2.getBusinessFormatCode());
        base2_clear.setBusinessAppIid(base2.getBusinessAppIid());
        base2_clear.setSourceOfFunds(base2.getSourceOfFunds());
        base2_clear.setPaymentReversalReasonCode(base2.getPaymentReversalReasonCode());
        base2_clear.setSenderReferenceNumber(base2.getSenderReferenceNumber());
        base2_clear.setSenderName(base2.getSenderName());
        base2_clear.setSenderAddress(base2.getSenderAddress());
        base2_clear.setSenderCity(base2.getSenderCity());
        base2_clear.setSenderState(base2.getSenderState());
        base2_clear.setSenderCountry(base2.getSenderCountry());
        base2_clear.setFastFundsIndicator(base2.getFastFundsIndicator());  
        base2_clear.setTranId(base2.getTranId());  
        base2_clear.setMultiClearingSeqNr(base2.getMultiClearingSeqNr()); 
        base2_clear.setMultiClearingSeqCnt(base2.getMultiClearingSeqCnt()); 
        base2_clear.setAddDataIndicator(base2.getAddDataIndicator()); 
        base2_clear.setAuthRspCode(base2.getAuthRspCode()); 
        base2_clear.setMarketSpecAuth(base2.getMarketSpecAuth()); 
        return base2_clear;
    }
    
    public Tcr3 newTcr3() {
        return new Tcr3();
    }

    private StructuredData constructMultipleClearingStructuredData(BaseII base2, 
            StructuredData structured_data) throws Exception {

        // Both parts default to two spaces when missing or the text "null", then sequence number
        // and count are joined.
        if(base2 == null) {
            return structured_data;
        }

        if(structured_data == null) {
            structured_data = new StructuredData();
        }

        String multipleClearingDataSeqNr = base2.getMultiClearingSeqNr();
        if(multipleClearingDataSeqNr == null || "null".equals(multipleClearingDataSeqNr)) {
            multipleClearingDataSeqNr = "  ";
        }
        String multipleClearingDataSeqCnt = base2.getMultiClearingSeqCnt();
        if(multipleClearingDataSeqCnt == null || "null".equals(multipleClearingDataSeqCnt)) {
            multipleClearingDataSeqCnt = "  ";
        }
        String multipleClearingData = new StringBuffer()
                .append(multipleClearingDataSeqNr)
                .append(multipleClearingDataSeqCnt).toString();

        // For example, "02" and "03" give "0203" and are stored, while "0101", four spaces and
        // "0000" are not. A missing number with count "03" gives "  03", which trims to 3 and is
        // stored with its spaces.
        if (multipleClearingData != null &&
                multipleClearingData.trim().length() > 0 && 
                !multipleClearingData.equals("0101") && 
                Integer.parseInt(multipleClearingData.trim()) > 0) {
            structured_data.put("MultipleClearing", multipleClearingData);
        }
        return structured_data;
    }  
    
    protected void dbRecordInFile(String processing_bin,
						     String process_date, 
						     String settle_date, 
						     String subfile_id) throws SQLException {
        // Registers the file with its header values and reads back the id that closeDataSource
        // uses in the archived name.
        String query_in_file = 
                "{call visabase12_in_file (?,?,?,?)}";
        

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall(query_in_file);

            stmt.setString(1, processing_bin);
            stmt.setString(2, process_date);
            stmt.setString(3, settle_date);
            stmt.setString(4, subfile_id);

            rs = stmt.executeQuery();

            if (rs.next()) {
            	// No row leaves file_id at 0, so the archived name then carries _0.
            	file_id = rs.getInt(1);
            } else {
            	file_id = 0;
            }
            
            file_id_str = Integer.toString(file_id);
            
            // Commits before the finally cleanup, so the file entry is kept even when a later step
            // fails.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }    
    
    /**
     * Populate an Iso8583Post data object from a Tcr0 object. Does not return 
     * an Iso8583Post object. Reversal indicator is true if the tcr0 represents a 
     * reversal transaction.
     */
    public void tcr0ToMsg(Tcr0 tcr0, boolean reversal) throws Exception {
        try {
            // The reversal flag chooses the message type, and only type 544 counts as a
            // transaction advice; handleNextTran always passes false.
            msg = base2_to_post_fields.constructMessageTypeFromTcr0(msg, reversal);
            if (msg.getMsgType() == 544) {
            	no_of_tran_advices++;
            } 

            msg = base2_to_post_fields.constructEchoData(msg);
            msg = base2_to_post_fields.constructProcessingCodeFromTcr0(msg, tcr0);      
            msg = base2_to_post_fields.constructPanFromTcr0(msg, tcr0);                 
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr0(retention_data, tcr0);
            msg = base2_to_post_fields.constructAcquiringInstIDFromTcr0(msg, tcr0);            
            msg = base2_to_post_fields.constructSettlementDateFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateLocalFromTcr0(msg, tcr0);	    		
            currency_code = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);            
            msg = base2_to_post_fields.constructSettlementAmountFromTcr0(msg, tcr0, currency_code);
            msg = base2_to_post_fields.constructCurrencyCodeSettleFromTcr0(msg, tcr0, currency_code);            
            msg = base2_to_post_fields.constructAmountTransactionFromTcr0(msg, tcr0);   
            msg = base2_to_post_fields.constructCurrencyCodeTransactionFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructMerchantTypeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructPosGeographicDataFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateConverionFromTcr0(msg, tcr0);
            
            PersistentIncomingFileData persisted_data = null;
            String terminal_type = null;
            // Persisted data found for the TCR0 gives the terminal type for the POS data code and
            // marks the group so tcr1ToMsg skips its own lookup.
            String persisted_data_string = base2_to_post_fields.constructPersistentDataFromTcr0(tcr0);
            if(persisted_data_string != null) {
                persisted_data = new PersistentIncomingFileData();    
                persisted_data.fromMsg(persisted_data_string);                         
                terminal_type = persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
                retrieved_persisted_data = true;
            }      
            msg = base2_to_post_fields.constructPOSDataCodeFromTcr0(msg, tcr0, terminal_type);                                        
            msg = base2_to_post_fields.constructPanEntryModeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTransmissionDateFromTcr0(msg);
            msg = base2_to_post_fields.constructConversionRateSettleFromTcr0(msg);            
            msg = base2_to_post_fields.constructSystemTraceAuditNumberFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTimeLocal(msg);
            msg = base2_to_post_fields.constructDateSettleFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructDateConversionFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructPOSConditionCodeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructRetrievalRefNrFromTcr0(msg, tcr0);
            if(retrieved_persisted_data) {
                msg = base2_to_post_fields.constructServiceRestrictionCodeFromTcr0(msg, tcr0, persisted_data);
                }
            msg = base2_to_post_fields.constructCardAcceptorNameLocationFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            msg = base2_to_post_fields.constructMessageReasonCodeFromTcr0(msg, reversal);            
            msg = base2_to_post_fields.constructSwitchKeyFromTcr0(msg, tcr0, persisted_data, line_number);
            // check if the original key belongs to an incremental authorisation
            String original_switch_key = msg.getPrivField(11);		
            if (original_switch_key != null){		
                // The original key is replaced by the last matching incremental authorisation, and
                // structured data for that incremental is put on the message. processMsg later
                // extends this structured data instead of replacing it.
                if (switch_incremental_auths.containsKey(original_switch_key)) {		
                    original_switch_key = InterchangeHelper.getLastMatchingIncremental(original_switch_key, new Iso8583Base1(), switch_incremental_auths, false);
                
                    msg.putPrivField(11,original_switch_key);		
                 
                    msg.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg));
                }		
            }								
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr0(base2, tcr0);
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructAdjCompStructureFromTcr0(
                    adj_component, tcr0);            
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }
    }    
    
    /**
     * Populate an Iso8583Post data object from a Tcr3 object. Does not return 
     * an Iso8583Post object.
     */    
    private void tcr3ToMsg(Tcr3 tcr3) throws XBelvidor {
        try {
            // Called only when the TCR0 code qualifier is "2". It sets tran type 26, which
            // adjustForOCT may later remap, and adds the TCR3 fields to base2. Every failure is
            // wrapped, so a TCR3 problem ends processing.
            ProcessingCode pc = msg.getProcessingCode();
            if(pc != null) {
                pc.putTranType("26");
                msg.putProcessingCode(pc);
            }                                    
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr3(base2, tcr3);            
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
            read_error.initCause(e);           
            throw read_error;
        }
    }


    /*
     * (non-Javadoc)
     * @see AMessageInjector
     */
    public void closeDataSource() {  
        try {
            // The reader is closed before the rename, since the file cannot always be renamed
            // while open.
            in_file.close();
        } catch(IOException e) {
            recordEvent(e);
        }

        // Archive the file
        if(is_file_validated) {

            // The validated file gets its file id before the extension. For example,
            // "in/base2.ctf" with id 42 becomes "in/base2_42.ctf".
            File file = new File(full_file_name);

            /*
             * The file is not deleted; it is renamed with its file_id
             * inserted before the extension.
             */
            int file_extension_pos = full_file_name.lastIndexOf(Constant.FILE_EXTENSION_CHAR);
            // A dot at or before the last path separator belongs to a directory name, so the id
            // goes at the end. For example, "in.d/base2" becomes "in.d/base2_42".
            if(file_extension_pos <= full_file_name.lastIndexOf(File.separatorChar)) {
                // no extension in the file name
                file_extension_pos = full_file_name.length();
            }
            String new_file_name =
                    new StringBuffer()
                    .append(full_file_name.substring(0, file_extension_pos))
                    .append(Constant.UNDERSCORE_CHAR)
                    .append(file_id)
                    .append(full_file_name.substring(file_extension_pos))
                    .toString();
    
            boolean file_rename_success = file.renameTo(new File(new_file_name));	   
            String unmatched_trans_str = unmatched_trans.toString();
            // The completion event carries the four counters and the unmatched switch keys, and is
            // recorded only for validated files.
            recordEvent(new IncomingFileProcessingCompleted(new String[]{full_file_name, Integer.toString(no_of_tran_advices), Integer.toString(no_of_admin_advices), Integer.toString(no_of_recon_advices), Integer.toString(no_of_unsupported_txns), unmatched_trans_str}));
            if(file_rename_success) {                
                recordEvent(new IncomingFileRenamedSuccess(new String[]{full_file_name, new_file_name}));                
            } else {
                recordEvent(new IncomingFileRenamedFailed(new String[]{full_file_name, new_file_name}));
            }      
        }
        else {
           // A file that failed validation gets ".err_" and a yyMMddHHmmss timestamp appended to
           // its full name. The rename result is not checked on this path.
           DateTime date_time = new DateTime(0);
    	   File file = new File(full_file_name);
           String new_file_name =
                   new StringBuffer()
                   .append(full_file_name)
                   .append(Constant.FILE_EXTENSION_CHAR)
                   .append(Constant.ERR_STRING)
                   .append(Constant.UNDERSCORE_CHAR)
                   .append(date_time.get(DateFormat.yyMMddHHmmss))
                   .toString();
           file.renameTo(new File(new_file_name));
           recordEvent(new Base2FileFailedValidation(new String[]{full_file_name, new_file_name}));           
        }      
    }        

    protected static void initCountryCodeHashtable() throws SQLException{
        // Loads alpha-2 to numeric country codes into the static table shared by all instances.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String cc_2 = null;
        String cc_nr = null;
        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("select code_alpha_2, code_numeric from tm_countries");
            rs = stmt.executeQuery();
            while (rs.next()) {
                cc_2 = rs.getString(1);
                cc_nr = rs.getString(2);
                country_codes.put(cc_2, cc_nr);
            }
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }        
    }    
    
    public Iso8583Post getNextMsg() {
        // Returns the message the last hasMoreRecords call prepared: a transaction, the
        // reconciliation advice, or null after the end.
        return msg;
    }    
    
    public void tcr0ForFeesToMsg(Tcr0ForFees tcr0) throws Exception {
        try {
            // Builds an admin advice for a TC 10 or TC 20 fee group, with switch key, BaseII,
            // adjustment and retention data taken from the fee TCR0.
            no_of_admin_advices++;
            msg = base2_to_post_fields.constructAdminAdvMessageType(msg);
            msg = base2_to_post_fields.constructProcessingCode(msg);
            msg = base2_to_post_fields.constructFeesAmountTransactionFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructFeesExtendedTranTypeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructFeesTransmissionDateFromTcr0(msg);
            msg = base2_to_post_fields.constructFeesSystemTraceAuditNrFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructFeesPANFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructTimeLocal(msg);
            msg = base2_to_post_fields.constructFeesDateLocalFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructPOSEntryMode(msg);
            msg = base2_to_post_fields.constructPOSConditionCode(msg);
            msg = base2_to_post_fields.constructFeesForwardInstIdFromTcr0(msg, tcr0);            
            msg = base2_to_post_fields.constructFeesRetrievalRefNrFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructCardAcceptorTermId(msg);
            msg = base2_to_post_fields.constructCardAcceptorIdCode(msg);
            msg = base2_to_post_fields.constructCardAcceptorNameLoc(msg);
            msg = base2_to_post_fields.constructFeesCurrencyCodeTranFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructFeesMessageReasonCodeFromTcr0(msg, tcr0);
            msg = base2_to_post_fields.constructEchoData(msg);            
            msg = base2_to_post_fields.constructFeesRecievingInstIdCodeFromTcr0(msg, tcr0);      
            msg = base2_to_post_fields.constructPOSDataCode(msg);
            msg = base2_to_post_fields.constructFeesSwitchKeyFromTcr0(msg, tcr0, line_number);
            base2_set = true;
            base2 = base2_to_post_fields.constructFeesBaseIIfieldsFromTcr0(base2, tcr0);
            adjustment_component_set = true;
            adj_component = base2_to_post_fields.constructFeesAdjustCompStructureFromTcr0(adj_component, tcr0);
            retention_data = base2_to_post_fields.constructFeesRetentionDataFromTcr0(retention_data, tcr0);
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
            read_error.initCause(e);            
            throw read_error;
        }        
    }

    /**
     * Adds the acquirer network id from the Tcr4 of a TC 52 transaction.
     */
    public void tcr4ForTc52ToMsg(Tcr4 tcr4) throws XBelvidor {
        try {
            // Only the acquirer network id is taken from a TC 52 TCR4. Every failure is wrapped,
            // so it ends processing.
            msg = base2_to_post_fields.constructAcquirerNetworkIdFromTcr4Tc52(msg, tcr4);            
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
            read_error.initCause(e);            
            throw read_error;
        }
    }


    /**
     * Populate an Iso8583Post data object from a Tcr5 object. Does not return 
     * an Iso8583Post object.
     */    
    public void tcr5ToMsg(Tcr5 tcr5) throws XBelvidor {
        try {
            // Every failure is wrapped with TCR number 5, so a TCR5 problem ends processing. Token
            // and structured data are written straight onto msg and token_data.
            retention_data = base2_to_post_fields.constructRetentionDataFromTcr5(retention_data, tcr5);                        
            base2_set = true;
            base2 = base2_to_post_fields.constructBaseIIfieldsFromTcr5(base2, tcr5);          
            base2_to_post_fields.constructTokenDataFromTcr5(msg, tcr5, token_data);
            base2_to_post_fields.constructStructuredDataFromTcr5(msg, tcr5);
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 5);
            read_error.initCause(e);            
            throw read_error;
        }
    }
    

    /**
     * Populate an Iso8583Post data object from a tcr7 object. Does not return 
     * an Iso8583Post object. 
     */
    public void tcr7ToMsg(Tcr7 tcr7, String auth_resp_code) 
    throws XBelvidor {
        try {
            // auth_resp_code comes from the TCR5 or from a TC 48 TCR0 and may be null.
            // handleNextTran calls this only after the TCR7 line has parsed.
            msg = base2_to_post_fields.constructCardSequenceNrFromTcr7(msg, tcr7);            
            msg = base2_to_post_fields.constructStructuredIccData(msg, tcr7, auth_resp_code);            
        } catch(XStreamBase xsb) {
            throw xsb;
        } catch(XBitmapBase xbb) {
            throw xbb;
        } catch(XFieldUnableToPutSubfield xfp) {
            throw xfp;
        } catch(XFieldUnableToAddSubfield xfa) {
            throw xfa;
        } catch(XFieldUnableToConstruct xfc) {
            throw xfc;
        } catch(Exception e) {
            XErrorReadingTCRFromIncomingFile read_error = 
                    new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 7);
            read_error.initCause(e);            
            throw read_error;
        }
    }
        
	public boolean handleNextTran(int tc_int_prev) 		
    throws Exception {
		
		
        // Builds msg from the TCR strings saved for the group just closed and returns true when
        // processMsg should hand it out. All per-group structures are recreated first, so nothing
        // from the previous transaction carries over.
        msg = new Iso8583Post();        
        retention_data = new RetentionData();
        adj_component = new AdjustmentComponent();
        base2 = new BaseII();
        adjustment_component_set = false;
        base2_set = false;
        token_data = new TokenData();

        // Create new TCR objects
        Tcr0 tcr0 = newTcr0();        
        Tcr0ForTc48 tcr0_tc48 = newTcr0ForTc48();
        Tcr0ForTc50 tcr0_tc50 = newTcr0ForTc50();
        Tcr0ForFees tcr0_fees = newTcr0ForFees();
        Tcr0ForTc52 tcr0_tc52 = newTcr0ForTc52();
        Tcr1 tcr1 = newTcr1();
        Tcr3 tcr3 = newTcr3();
        Tcr4 tcr4 = newTcr4();
        Tcr5 tcr5 = newTcr5();
        Tcr7 tcr7 = newTcr7();
        
        // a file without header is logged with default values
		if(!file_header && !file_logged_in_db) {
			// Zero-filled bin, process date, settle date and subfile id identify a file without a
			// header in the database.
			dbRecordInFile(_6_ZEROES, _5_ZEROES, _4_ZEROES, _3_ZEROES);
			file_logged_in_db = true;
		}

        // For example, a group whose last line is a TCR9 with TC 01 and "05" at index 16–17 is
        // handled as TC 5, and tcr0_str is rewritten to start with "05".
        if (tcr9_read == true && (tc_int_prev == 1 || tc_int_prev == 2 || tc_int_prev == 3)){
            String tc_replace = tcr9_str.substring(16,18);
            int tc_int_prev_temp = Integer.parseInt(tc_replace);
            tcr0_str = tc_replace+tcr0_str.substring(2); // take the transaction code from the tcr9
            tc_int_prev = tc_int_prev_temp;
        }
        // TC 10 and 20, 48, 50 and 52 are complete after their own builders. TC 48 also takes a
        // valid TCR7 and TC 52 a TCR4; their other TCR lines are not applied.
        if (tc_int_prev == 10 || tc_int_prev == 20) {                
            tcr0_fees.fromMsg(tcr0_str);
            tcr0ForFeesToMsg(tcr0_fees);
            return true;
        } else if(tc_int_prev == 48) {
            tcr0_tc48.fromMsg(tcr0_str);         
            tcr0ForTc48ToMsg(tcr0_tc48, false);
            
            if (tcr7_read) {
                boolean is_okay = false;
                try {
                    // an invalid tcr7 is ignored
                    tcr7.fromMsg(tcr7_str);
                    is_okay = true;
                } catch(Exception e) {            
                }            
                if(is_okay) {
                    // attach tcr7 only if valid tcr7 data             
                    tcr7ToMsg(tcr7, tcr0_tc48.getField(Tcr0ForTc48.Field.AUTH_RESP_CODE));
                }
            }
            return true;
        } else if(tc_int_prev == 50) {
            tcr0_tc50.fromMsg(tcr0_str);
            tcr0ForTc50ToMsg(tcr0_tc50);
            return true;
        } else if(tc_int_prev == 52) {		        
            tcr0_tc52.fromMsg(tcr0_str);
            tcr0ForTc52ToMsg(tcr0_tc52);                        
            if (tcr4_read) {
                tcr4.fromMsg(tcr4_str);
                tcr4ForTc52ToMsg(tcr4);
            }
            return true;	 
        } else if(!isSupportedTran(tc_int_prev)) {
            // An unsupported TC is counted and dropped, with every read flag cleared including
            // tcr9_read. processMsg then keeps reading.
            no_of_unsupported_txns++;
            tcr0_read = tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = tcr9_read = retrieved_persisted_data = false;
	    	msg = null;
	    	return false;		
        }

        // Computed once for tcr1ToMsg, which uses it for both chargebacks and chargeback
        // reversals.
        boolean is_chargeback = isChargeback(tc_int_prev) || isChargebackReversal(tc_int_prev);                    
        tcr0.fromMsg(tcr0_str);
		
		if(isChargeback(tc_int_prev)) {
			// reversal indicator = false            
			tcr0ToMsgChargeback(tcr0, false);
		} else if(isChargebackReversal(tc_int_prev)) { 
			// reversal indicator = true
			tcr0ToMsgChargeback(tcr0, true);
        } else if (tcr9_read) {
            // A pending TCR9 sends the group to tcr0ForTc01Msg instead of tcr0ToMsg.
            tcr0ForTc01Msg(tcr0,false);
        } else {
			// reversal indicator = false
			tcr0ToMsg(tcr0, false);
		}            
		
		// Do an empty field check on msg to allow for null tcr0s
		if (msg.getField(2) == null) { 
			// Not enough data - the transaction is skipped
			tcr0_read = tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = retrieved_persisted_data = false;
			// Dropping the message here makes processMsg read the next group instead of returning
			// this one.
			msg = null;
			return false;
		}

		if (tcr1_read) {
			tcr1.fromMsg(tcr1_str);
			tcr1ToMsg(tcr1, is_chargeback);
		}
		
		// A TCR3 is applied only when the TCR0 code qualifier is "2"; otherwise the stored line is
		// ignored.
		if (tcr3_read && "2".equals((tcr0.getField(Tcr0.Field.CODE_QUALIFIER)))) {                      
		    tcr3.fromMsg(tcr3_str);
			tcr3ToMsg(tcr3);
		}
			
		if (tcr4_read) {
			tcr4.fromMsg(tcr4_str);
			tcr4ToMsg(tcr4);
		}
			
		if (tcr5_read) {
			tcr5.fromMsg(tcr5_str);
			tcr5ToMsg(tcr5);
		}

		if (tcr7_read) {
			boolean is_okay = false;
			try {
				// An unparsable TCR7 is ignored and the transaction goes on without it.
				tcr7.fromMsg(tcr7_str);
				is_okay = true;
			} catch(Exception e) {}

			if(is_okay) {
				// The auth response code comes from the tcr5, 
				// if the tcr5 is not present, auth_resp_code = null
                if(tcr5_read) { 
                    tcr7ToMsg(tcr7, tcr5.getField(Tcr5.Field.AUTH_RESP_CODE));
                } else {
                    tcr7ToMsg(tcr7, null);
                }
            }
		} 

		// tc_types 005, 006 and 007 with usage code 2 become 0620 transactions
		if(is0620Representment(tc_int_prev, tcr0.getField(Tcr0.Field.USAGE_CODE))) {
			// Runs after all TCR builders so the 0620 conversion can clear fields they set. A
			// representment takes precedence over a fast-funds OCR.
			tcr0ToMsg0620(tcr0);
		} else if(isFastFundsOcr(tcr0)) {
	    	tcr0ToMsg0620FastFunds(tcr0);
        }

		// Only TC 5–7, TC 25–27, chargebacks and their reversals return true here. Any other TC
		// clears the group flags and the adjustment flag and yields no message.
		if(tc_int_prev != 5 && 
		   tc_int_prev != 6 && 
		   tc_int_prev != 7 && 
		   tc_int_prev != 25 &&
		   tc_int_prev != 26 &&
		   tc_int_prev != 27 &&
		   !isChargeback(tc_int_prev) && !isChargebackReversal(tc_int_prev)) {

			tcr0_read = tcr1_read = tcr3_read = tcr4_read = tcr5_read = tcr7_read = retrieved_persisted_data = false;
			adjustment_component_set = false;
			return false;
		}
		return true;
	}

	public static boolean is0620Representment(int tc, String usage) {
        // For example, TC 6 with usage "2" gives true, while TC 6 with usage "1" or TC 25 with
        // usage "2" gives false.
        if((tc != 5 && 
            tc != 6 && 
            tc != 7) ||
           !"2".equals(usage)) {
            return false;
        }   
        return true;
    }

    public void recordEvent(Throwable e) {
        // Converts the throwable to an event record and passes it on, so it also receives the
        // interchange context.
        recordEvent(EventRecorder.constructEventRecord(e));
    }
    
    
    public void recordEvent(AEventRecord event) {
        
        // The context class is loaded once and cached. The interchange context is added only when
        // the event lacks one of that class.
        if (event.getContext((interchange_context_class != null) ? interchange_context_class : (interchange_context_class = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))) == null)
            event.addContext(interchange_context);
        
        EventRecorder.recordEvent(event);
    }

    protected static void initCurrencyCodeHashtable() throws SQLException {
        // Loads the currencies with zero decimals into the static table, each mapped to "0".
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String currency_code = null;
        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("select currency_code from tm_currencies where nr_decimals = 0");
            rs = stmt.executeQuery();   
            while (rs.next()) {
                currency_code = rs.getString(1);
                currency_codes.put(currency_code, "0");
            }
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }   
    }

    public void closeFiles() throws Exception { 

        // Closes only the reader. Unlike closeDataSource, it does not rename the file or record
        // events.
        in_file.close(); 

    }
    
    public boolean hasMoreRecords() {        
        // The first call returns the message primed by validateDataSource. Later calls read
        // transactions until the trailer, then return the type 1312 reconciliation advice once,
        // and on the call after that count it and return false.
        try {
            if(prev_msg != null) {
                msg = prev_msg;
                prev_msg = null;
                return true;
            } else if(!finished_processing && msg.getMsgType() != 1312){ 
                msg = processMsg();
                if(finished_processing) {
                    createReconciliationAdvice();
                }
            } else if(finished_processing && msg.getMsgType() == 1312) {
                no_of_recon_advices++;
                msg = null;
            }            
        } catch(Exception e) {
            // Any error here ends the record sequence. The error is recorded and the file is
            // archived as failed.
            recordEvent(e);
            is_file_validated = false;
            return false;
        }    

        if(msg == null) {
            return false;
        }
        return true;
    }
    
    public Tcr0ForTc48 newTcr0ForTc48() {
        return new Tcr0ForTc48();
    }    	
    
    /**
     * Return true if the string var is a number
     *
     * @param test_str
     * @return boolean
     */
    public static boolean isNumeric(String test_str) { 
    	
    	
    	// null counts as numeric, which is why createReconciliationAdvice checks for null as well.
    	if (test_str == null) { 
    		return true;
    	}
    	
        char[] test_char = test_str.toCharArray();
        boolean is_numeric = true;
        int i = 0;
        int len = test_char.length;	
        do{
            // Stops at the first non-digit; for example, "12" is numeric and "1a" is not.
            if(!Character.isDigit(test_char[i])){
                is_numeric = false;	
            }
            i++;	
        } while(i < len && is_numeric == true);
        return is_numeric;
    }     
    
	/**
     * Returns true if this is a 0620 fast funds ocr
     */  
	private static boolean isFastFundsOcr(Tcr0 tcr0) {
		// True only when both fields are set and join to "IP", for example "I" and "P".
		if(!tcr0.isFieldSet(Tcr0.Field.REQ_PAYMENT_SERVICE) ||
				!tcr0.isFieldSet(Tcr0.Field.RESERVED)) {
			// These fields are not present, cannot be fast funds ocr 
			return false;
		} 
		
		String s = new StringBuffer()
			.append(tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE))
			.append(tcr0.getField(Tcr0.Field.RESERVED))
			.toString();
		
		return ("IP".equals(s)); 
    }        
    

    
    /*
     * Checks in the database whether the incoming file has been processed
     * already.
     */
    protected void dbStoreHeaderInfo() throws XBase2DuplicateFile, SQLException {
        // Runs the duplicate query only. The file entry itself is written afterwards by
        // dbRecordInFile.
        Connection cn = null;    
        CallableStatement query_stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();

            // See if this incoming file has been processed already - if so,
            // throw
            // an exception
            query_stmt = cn.prepareCall(SP_IS_FILE_PROCESSED);
            query_stmt.setString(1, subfile_id);
            query_stmt.setString(2, process_date);
            query_stmt.setString(3, processing_bin);
            rs = query_stmt.executeQuery();

            // Any returned row marks a duplicate. The exception skips the commit and leaves
            // cleanup to the finally block, and validateDataSource then marks the file invalid.
            if (rs.next()) {
                // duplicate file
                throw new XBase2DuplicateFile(new String[]{full_file_name, subfile_id, process_date, 
                processing_bin});
            }
            JdbcUtils.commitAndClose(cn, query_stmt, rs);

        } finally {
            JdbcUtils.cleanup(cn, query_stmt, rs);
        }
    }    
    
    /**
     * Constructs the Structured Data elements of a Post message
     */                                 
    private StructuredData constructBaseIIStructuredData(BaseII base2, StructuredData structured_data) 
        throws Exception {
        // Writes the clear BaseII copy under "BaseII" and, when a sender account number exists,
        // its masked form under "BaseII_Secure". A null base2 returns the structured data
        // unchanged.
        if(base2 == null) {
			return structured_data;
		}

		BaseII base2_clear = getBaseIIClear(base2);
		BaseII base2_sensitive = getBaseIISensitive(base2);

		// Construct Object into XML string and store in StructuredData object
		AnsOutputStream xml_msg = new AnsOutputStream(255);
		if(structured_data == null) {
			structured_data = new StructuredData();
		}
		base2_clear.toXml(xml_msg, true);
		String base2_string = xml_msg.toString();
		// Store structured data object and return
		structured_data.put("BaseII", base2_string);

		// Store sensitive data if there is any
		if (base2_sensitive != null) {
			xml_msg = new AnsOutputStream(255);
			base2_sensitive.toXml(xml_msg, true);
			base2_string = xml_msg.toString();
			structured_data.put("BaseII_Secure", base2_string);
		}
		return structured_data;
    }    
    
    public Tcr0ForTc52 newTcr0ForTc52() {
        return new Tcr0ForTc52();
    }    
    
	public Tcr0 newTcr0(){
	    return new Tcr0();
	}

    /**
     * Constructs the reconciliation advice that ends the file.
     */    
    public void createReconciliationAdvice() 
    throws Exception {

        // Replaces msg with the type 1312 advice that ends the file. Its time fields come from one
        // DateTime, and its local time is zero-filled.
        msg = new Iso8583Post();

        // Add fields and request type
        msg.putMsgType(1312);
        DateTime date = new DateTime(0);
        msg.putField(7, date.get(DateFormat.MMddHHmmss));
        msg.putField(11, date.get("hhmmss"));
        msg.putField(12, _6_ZEROES); // local time is set to zeroes
        msg.putField(13, date.get(DateFormat.MMdd));

        // isNumeric accepts null, so the second test keeps a null currency out of field 50.
        if(isNumeric(currency_code) && currency_code != null)
        	msg.putField(50, currency_code);        
		// Private field 2, the switch key, is the interchange name followed by the current time in
		// the "MMDDhhmmss" pattern.
		msg.putPrivField(2, new StringBuffer()
                .append(interchange_name)
                .append(date.get("MMDDhhmmss"))
                .toString());        
    }  
    
    /**
     * Characters and suffix used by closeDataSource to build archived and error file names.
     */
    public static final class Constant {
    	public static final String FILE_EXTENSION_CHAR = ".";
    	public static final String REVERSAL_INDICATOR = "R";
    	public static final String UNDERSCORE_CHAR = "_";
    	public static final String ERR_STRING = "err";
    }
    /**
     * Pattern strings passed to DateTime.get for file names and message date fields.
     */
    public static final class DateFormat {
    	public static final String yyMMddHHmmss = "yyMMddHHmmss";
    	public static final String MMddHHmmss = "MMddHHmmss";
    	public static final String MMdd = "MMdd";
    	public static final String HHmmss = "HHmmss";
    	public static final String MMDDhhmmssSS = "MMDDhhmmssSS";
    }
    
}
