/*
 * Reads an incoming clearing file from the data directory, groups its TCR lines into transactions
 * and turns each transaction into an Iso8583Post advice (0220, 0422 or 0620) for tranmgr, sending
 * one advice at a time. The class is driven by events: processFileTimerExpired opens the file and
 * returns an Action that carries the first advice and a tran timer. Each later matching advice
 * response or tran timer expiry reads on through getNextTran, which calls handleNextTran and the
 * TCR-specific builders to fill the message. The file header creates a database file record, the
 * file trailer ends reading and sends a 0520 reconciliation advice, and the response to the 0520
 * renames the file and rearms the file timer. The open reader, the pending TCR lines and flags,
 * the message in flight and the counters all live in instance fields shared by these calls, and no
 * locking is done around them.
 */
package belvidor.visabase12;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.FieldSensitizerPan;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.XBitmapBase;
import belvidor.core.message.bitmap.XFieldUnableToAddSubfield;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.bitmap.XFieldUnableToPutSubfield;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.Base2InvalidIad;
import belvidor.visabase12.eventrecorder.events.Base2InvalidIssuerScriptResults;
import belvidor.visabase12.eventrecorder.events.BaseIICTFIncomingFileFunctionalityDeprecated;
import belvidor.visabase12.eventrecorder.events.IncomingFileLineNumbersProcessed;
import belvidor.visabase12.eventrecorder.events.IncomingFileProcessingCompleted;
import belvidor.visabase12.eventrecorder.events.IncomingFileReadError;
import belvidor.visabase12.eventrecorder.events.IncomingFileRenamedFailed;
import belvidor.visabase12.eventrecorder.events.IncomingFileRenamedSuccess;
import belvidor.visabase12.eventrecorder.events.IncompleteTransaction;
import belvidor.visabase12.eventrecorder.events.InvalidPan;
import belvidor.visabase12.eventrecorder.events.MaxTranTimeouts;
import belvidor.visabase12.eventrecorder.events.NoFileTrailer;
import belvidor.visabase12.eventrecorder.events.UnexpectedFileTermination;
import belvidor.visabase12.eventrecorder.events.UnsupportedRecordType;
import belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.visabase12.xml.AdjustmentComponent.OriginalAmounts;
import belvidor.visabase12.xml.BaseII.BaseII;

/**
 * Holds one interchange's incoming-file state. An instance is driven mainly through its public
 * process methods, each of which returns an Action naming the timers to set or stop and the
 * message, if any, to send to tranmgr.
 */
public class VisaBase2Incoming 
{
	/* Private class components */
	private String interchange;
	/**
	 * Added to every recorded event that does not already carry an InterchangeContext; see
	 * recordEvent.
	 */
	private InterchangeContext interchange_context;
	/**
	 * Online side of the interchange. It supplies the station id, the incremental-authorisation
	 * table and the stores of data persisted when original transactions were sent, which the TCR
	 * builders query to match clearing records to them.
	 */
	private VisaBase12 online_handle;
	private IInterchange i_interchange;
	/**
	 * Timer names passed to Action.Timer: the file timer polls for a new file, the tran timer
	 * guards each advice sent, and the recon timer guards the 0520.
	 */
	private String visabase2_file_timer;
	private String visabase2_tran_timer;
	private String visabase2_recon_timer;
	/**
	 * Set by openFiles to data_dir plus the interchange name plus _incoming.dat.
	 */
	private String input_name = null;
	private String output_name = null;
	/**
	 * Opened by openFiles with ISO8859_1, which maps each byte to one char, so the fixed column
	 * offsets used with substring match byte positions in the record; closed by closeFiles.
	 */
	private LineNumberReader in_file = null;
	private Writer out_file = null;
	private final String NEW_LINE = "\r\n";
	/**
	 * These three builders are replaced at the start of every handleNextTran call, so no data
	 * carries over from one transaction to the next.
	 */
	private RetentionData retention_data = null;
	private AdjustmentComponent adj_component = null;
	private BaseII base2 = null;
	private int line_no = 0;
	/**
	 * Set by dbRecordInFile. file_id keys the exception rows and the trailer-total update, and
	 * file_id_str becomes the numeric part of the renamed file name.
	 */
	private String file_id_str = null;
	private int file_id = 0;
	/**
	 * Message being built or last sent. The timer handlers read its field 11 to log the unanswered
	 * advice, and createReconciliationAdvice replaces it with the 0520.
	 */
	private Iso8583Post msg;
	/**
	 * Last transaction or settlement currency code seen by a builder; createReconciliationAdvice
	 * copies it into field 50 of the 0520.
	 */
	private String currency_code = null;
	private String data_dir = null;
	/**
	 * Field 11 and private field 2 of the last advice sent. Responses are compared with these
	 * before reading goes on, so a late response to an earlier advice is counted but does not
	 * advance the file.
	 */
	private String systems_trace_audit = null;
	private String switch_key = null;
	/**
	 * Default only; the constructor and processResync replace it.
	 */
	private int max_tran_timeouts = 50;
	/**
	 * Timer expiries counted for the current file; processFileTimerExpired resets it when a file
	 * opens.
	 */
	private int tran_timeouts = 0;
	/**
	 * Alpha-2 to numeric country codes loaded from tm_countries; used for the country in the POS
	 * geographic data.
	 */
	private Hashtable country_codes = new Hashtable();
	/**
	 * Currency codes that have zero decimals, each mapped to "0". Presence alone makes
	 * constructAmountTransactionToTranmgr drop two digits from the amount.
	 */
	private Hashtable currency_codes = new Hashtable();
	/**
	 * Read from system properties on first use, then kept for the life of the instance.
	 */
	private Boolean do_iad_validation;
	private Boolean do_issuer_script_results_validation;
	/**
	 * Rebuilt per transaction in handleNextTran. tcr1ToMsg and tcr5ToMsg add values to it and
	 * write it as XML into structured data under TokenData.
	 */
	private TokenData token_data = null;
	
	private static final String _SPACES = "   ";
	/**
	 * Static cache shared by all instances: issuer BIN prefix mapped to a Vector of Integer PAN
	 * lengths. getPanFromString fills it from the database, and nothing here removes entries.
	 */
	private static Hashtable issuer_bin_set = new Hashtable();
	/**
	 * Static copies of VisaBase12 settings. They are refreshed by each processFileTimerExpired and
	 * read by adjustForOCT; because they are static, the latest refresh from any instance applies
	 * to all instances.
	 */
	private static String tranmgr_tran_type_for_octs = "25";
	private static boolean fast_funds_octs_enabled = false;
	private static boolean fast_funds_tran_lookup_disabled = false;

	/* Individual TCR strings - inputs are read into these from the incoming file */
	String tcr0_str = null;
	String tcr1_str = null;
	String tcr3_str = null;
	String tcr4_str = null;
	String tcr5_str = null;
	String tcr7_str = null;
	String tcr9_str = null;

	/* Booleans indicating which TCRs have been read */
	boolean tcr0_read = false;
	/**
	 * A TCR0 may start a transaction on its own. TCR1 and TCR7 are kept only after a TCR0, and
	 * TCR3, TCR4 and TCR5 only after both a TCR0 and a TCR1; see getNextTran.
	 */
	boolean tcr1_read = false;
	boolean tcr3_read = false;
	boolean tcr4_read = false;
	boolean tcr5_read = false;
	boolean tcr7_read = false;
	boolean tcr9_read = false;
	/**
	 * Transaction code of the last line read, or 0 when its first two characters are not digits.
	 * getNextTran copies it to tc_int_prev before parsing a new line, so the line that completes a
	 * transaction is handled with the code of the transaction it closes.
	 */
	int tc_int = 0;
	/* Input line number */
	int line_number = 0;
	
	/**
	 * Totals taken from the file trailer. They stay zero-filled to 12 and 9 digits until a trailer
	 * is read, are reset by each header, and are stored by dbUpdateincomingFiles when the file is
	 * renamed.
	 */
	String no_of_fin_trans = _12_ZEROES;
	String no_of_trans = _9_ZEROES;
	
	/* File header/ trailer processed */
	boolean file_header = false;
	/**
	 * file_logged_in_db prevents a second database file record when no header was seen.
	 * wait_for_trailer is set by a batch trailer (91) and by a first read failure, so that a
	 * failure at that point is reported as NoFileTrailer.
	 */
	boolean file_logged_in_db = false;
	boolean wait_for_trailer = false;
	/**
	 * finished_processing is set by the file trailer or by too many tran timeouts, and it stops
	 * late responses from reading on. terminate_processing is set when reading fails, and it leads
	 * getNextTran to rename the file with an .err suffix.
	 */
	boolean finished_processing = false;
	boolean terminate_processing = false;

	/* Set when persisted incoming file data has been retrieved for the current transaction */
	boolean retrieved_persisted_data = false;

	/* Set when the adjustment component / BaseII structured data must be added to the message */
	boolean adjustment_component_set = false;
	boolean base2_set = false;

	/* Summary info for when file processing complete */
	int no_of_tran_advices = 0;
	/**
	 * Counters reported in the IncomingFileProcessingCompleted event and reset by
	 * processFileTimerExpired for each file.
	 */
	int no_of_admin_advices = 0;
	int no_of_recon_advices = 0;
	int no_of_unsupported_txns = 0;
	/**
	 * Switch keys of 0220 advices sent without an original switch key, each followed by ", ";
	 * completeFileProcessing removes the final separator.
	 */
	StringBuffer unmatched_trans = new StringBuffer();

	/* Stock Strings */
	private static final String SPACE = " ";
	/**
	 * Fixed-width zero and space strings used as values for unavailable numeric fields and for
	 * comparisons with blank or zero fields read from the file.
	 */
	private static final String _2_ZEROES	= Convert.resize("", 2, '0', true);
	private static final String _3_ZEROES	= Convert.resize("", 3, '0', true);
	private static final String _4_ZEROES	= Convert.resize("", 4, '0', true);
	private static final String _5_ZEROES	= Convert.resize("", 5, '0', true);
	private static final String _6_ZEROES	= Convert.resize("", 6, '0', true);
	private static final String _8_ZEROES	= Convert.resize("", 8, '0', true);
	private static final String _9_ZEROES	= Convert.resize("", 9, '0', true);
	private static final String _10_ZEROES	= Convert.resize("", 10, '0', true);
	private static final String _11_ZEROES	= Convert.resize("", 11, '0', true);
	private static final String _12_ZEROES	= Convert.resize("", 12, '0', true);
	private static final String _15_ZEROES	= Convert.resize("", 15, '0', true);
	private static final String _40_ZEROES	= Convert.resize("", 40, '0', true);
	private static final String _1_SPACE	= " ";
	private static final String _3_SPACES	= Convert.resize("", 3, ' ', true);
	private static final String _6_SPACES	= Convert.resize("", 6, ' ', true);

	/* Timeout delay in ms for next tran */
	private static final Integer TRAN_TIMEOUT_DELAY = new Integer(30000);
	private static final Integer RECON_TIMEOUT_DELAY = new Integer(30000); 

	/* File timer delay in ms */
	public static Integer INCOMING_FILE_TIMEOUT = null;
	
	/* Default processing code for adjustments */
	public static final String DEFAULT_ADJUSTMENT_PROC_CODE = new StringBuffer().append("93").append("00").append("00").toString();
	
	/* Default POS Data Code */
	public static final String DEFAULT_POS_DATA_CODE = new StringBuffer().append("0").append("0").append("0").append("0").append("1").append("0").append("0").append("0").append("0").append("0").append("0").append("0").append("2").append("00").toString();

	/* Cached InterchangeContext class used when recording events */
	private static Class interchange_context_class;

	/* Transaction codes */
	protected static class TransactionCode
	{
		/**
		 * Codes compared with the two-digit transaction code parsed from the start of each line:
		 * 15 to 17 are chargebacks and 35 to 37 are their reversals.
		 */
		protected static final int _50_ADJUSTMENT_ADVICE_TEXT = 50;
		protected static final int _52_RETRIEVAL_REQUEST = 52;
		protected static final int _15_CHARGEBACK = 15;
		protected static final int _16_CHARGEBACK = 16;
		protected static final int _17_CHARGEBACK = 17;
        protected static final int _35_CHARGEBACK_REVERSAL = 35;
        protected static final int _36_CHARGEBACK_REVERSAL = 36;
        protected static final int _37_CHARGEBACK_REVERSAL = 37;

		public TransactionCode()
		{
		}
	}
	
	/**
	 * Supported transaction codes, keyed by the decimal string without a leading zero, e.g. "5"
	 * for 05, which matches Integer.toString in isSupportedTran. Only the keys are looked up.
	 */
	private static Hashtable valid_tc_types = new Hashtable();

	/**
	 * System property holding the file poll interval in milliseconds; it is read once, when the
	 * class loads.
	 */
	private static final String FILE_TIMEOUT = "belvidor.visabase2.file_timeout";

	/**
	 * Patterns passed to DateTime.get for the date and time fields of the messages.
	 */
	public static final class DateFormat
	{
		public static final String yyMMddHHmmss = "yyMMddHHmmss";
		public static final String MMddHHmmss = "MMddHHmmss";
		public static final String MMdd = "MMdd";
		public static final String HHmmss = "HHmmss";
		public static final String MMDDhhmmssSS = "MMDDhhmmssSS";
	}

	/**
	 * Simple constructor
	 */
	public VisaBase2Incoming() 
	{
		this(null, null, null, null, null, null, 0);
	}

	/**
	 * Runs once per class load. It fills the supported-code table and fixes INCOMING_FILE_TIMEOUT;
	 * a non-numeric property value makes new Integer throw NumberFormatException during class
	 * initialisation.
	 */
	static 
	{
		/* Create the hashtable of valid tran codes */
		valid_tc_types.put("5", "");
		valid_tc_types.put("6", "");
		valid_tc_types.put("7", "");
		valid_tc_types.put("10", "");
		valid_tc_types.put("20", "");
		valid_tc_types.put("25", "");
		valid_tc_types.put("26", "");
		valid_tc_types.put("27", "");
		valid_tc_types.put("15", "");
		valid_tc_types.put("16", "");
		valid_tc_types.put("17", "");
		valid_tc_types.put("35", "");
		valid_tc_types.put("36", "");
		valid_tc_types.put("37", "");
		valid_tc_types.put("48", "");
		valid_tc_types.put("50", "");
		valid_tc_types.put("52", "");
		// Create a default file timeout if it is not set
		if (System.getProperty(FILE_TIMEOUT) == null)
			INCOMING_FILE_TIMEOUT = new Integer(30000);
		else
			INCOMING_FILE_TIMEOUT = new Integer(System.getProperty(FILE_TIMEOUT));
	}

	/**
	 * Constructor to initialise the incoming file processing
	 * @param interchange
	 * @param online_handle
	 * @param visabase2_file_timer
	 * @param visabase2_tran_timer
	 * @param visabase2_recon_timer
	 * @param data_dir
	 * @param max_tran_timeouts
	 */
	public VisaBase2Incoming(	IInterchange interchange, 
								VisaBase12 online_handle, 
								String visabase2_file_timer, 
								String visabase2_tran_timer, 
								String visabase2_recon_timer, 
								String data_dir, 
								int max_tran_timeouts)
	{	
		// The interchange's name also forms the file names and the 0520 switch key, so interchange
		// must not be null.
		this.interchange = interchange.getName();
		this.interchange_context = new InterchangeContext(this.interchange);
		this.online_handle = online_handle;
		i_interchange = interchange;
		this.visabase2_file_timer = visabase2_file_timer;
		this.visabase2_tran_timer = visabase2_tran_timer;
		this.visabase2_recon_timer = visabase2_recon_timer;
		// data_dir always ends with a separator because file names are built by appending directly
		// to it; processResync applies the same rule.
		if (!data_dir.endsWith(File.separator))
			data_dir = new StringBuffer().append(data_dir).append(File.separator).toString();
		this.data_dir = data_dir;
		this.max_tran_timeouts = max_tran_timeouts;
		// A database failure while loading the code tables is recorded and construction continues.
		// If the country load fails, the currency load is skipped as well; countries then resolve
		// to null and no currency is treated as having zero decimals.
		try
		{
			// Get the country codes hashtable
			initCountryCodeHashtable();
		
			// Get the currency codes hashtable
			initCurrencyCodeHashtable();
		}
		catch(SQLException e)
		{
			recordEvent(e);
		}
		
		/* Incoming file functionality is deprecated */
		recordEvent(new BaseIICTFIncomingFileFunctionalityDeprecated());
	}

	/**
	 * Reset the data directory and the maximum number of transaction timeouts
	 *
	 * @param data_dir
	 * @param max_tran_timeouts
	 */
	public void processResync(String data_dir, int max_tran_timeouts)
	{
		if (!data_dir.endsWith(File.separator))
			data_dir = new StringBuffer().append(data_dir).append(File.separator).toString();
		this.data_dir = data_dir;
		this.max_tran_timeouts = max_tran_timeouts;
	}

	public static void main(String[] args)
	{
	}

	/**
	 * Construct message about an incomplete transactions found while processing 
	 * the incoming transaction file
	 *
	 * @param tc_str
	 */
	private void logIncompleteIncomingTransactionError(String tc_str, int line_number, String line)
	{
		// Called when a TCR number repeats before the pending transaction completes. The newer
		// line still replaces the stored one when its prerequisites are met. A database failure
		// here is only printed, so reading continues.
		recordEvent(new IncompleteTransaction(new String[]{Integer.toString(line_number)}));
		/* Record the line at which this error occurred */
		try
		{
			dbRecordException(tc_str, line, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	* Convert the message into a 0620 representment advice.
	**/
	private void tcr0ToMsg0620(Tcr0 tcr0) throws Exception 
	{
		// Turns the 0220 built by tcr0ToMsg into a 0620 representment. Clearing private fields 11
		// and 26 removes the original switch key and source node taken from persisted data, and
		// fields 9, 16, 20, 38, 40 and 67 are dropped too. The reason code is left-padded to four
		// digits, so "13" becomes "0013" in field 56, and the tran type becomes 93.
		try 
		{
			// Clear fields for the 0620
			msg.clearField(9);
			msg.clearField(16);
			msg.clearField(20);
			msg.clearField(38);
			msg.clearField(40);
			msg.clearField(67);
			msg.clearPrivField(8);
			msg.clearPrivField(11);
			msg.clearPrivField(26);
			
			// Construct 0620 for representment
			msg.putMsgType(0x620);
			msg.putPrivField(33, ExtendedTranType._4103_REPRESENTMENT);
			
			// Message reason code from the TCR0 reason code
			String reason_code = tcr0.getField(Tcr0.Field.REASON_CODE);
			msg.putField(56, Convert.resize(reason_code, 4, '0', false));
			ProcessingCode processing_code = msg.getProcessingCode();
			processing_code.putTranType("93");
			msg.putProcessingCode(processing_code);
		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb) { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }
	}

	/**
	 * Opens the incoming file if it exists and resets the per-file reading state. It returns false
	 * when the file is absent, which is the normal idle case and records nothing, and also when
	 * opening fails, which records IncomingFileReadError.
	 */
	private boolean openFiles() throws IOException
	{
		input_name = new StringBuffer().append(data_dir).append(interchange).append("_incoming.dat").toString();

		/* Check inbound input file exists */
		try
		{
			File file = new File(input_name);
			// line_number and file_logged_in_db are reset only on a successful open, so a missing
			// file leaves the previous file's values in place.
			if (file.exists()) {
				in_file = new LineNumberReader (new InputStreamReader(new FileInputStream(file), "ISO8859_1"));
				line_number = 0;
				file_logged_in_db = false;
				return true;
			}
		}	
		catch (IOException e)
		{
			recordEvent(new IncomingFileReadError(new AContext[]{new InterchangeContext(interchange) ,new ExceptionContext(e)}, new String[]{input_name}));
		}
		return false;
	}
	
	/**
	 * Update the incoming file record with the trailer totals
	 *
	 * @param no_of_fin_trans
	 * @param no_of_trans
	 * @throws SQLException
	 */
	private void dbUpdateincomingFiles(String no_of_fin_trans, String no_of_trans) throws SQLException
	{
		// Stores the trailer totals against the record created by dbRecordInFile. It is called
		// only from completeFileProcessing, and only when the input file still exists.
		final String query_in_update = "{call visabase12_in_update (?,?,?)}";
		Connection cn = null;
		CallableStatement stmt = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall(query_in_update);
			stmt.setInt(1, file_id);	/* file_id */
			stmt.setString(2, no_of_fin_trans);	/* VARCHAR no_of_fin_trans */
			stmt.setString(3, no_of_trans);	/* VARCHAR no_of_trans */
			stmt.executeUpdate();
			// The commit happens inside the try block; the cleanup in finally also runs when
			// prepareCall or executeUpdate throws, and the SQLException still propagates to the
			// caller.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	/**
	 * Does the tran_code match a chargeback
	 *
	 * @param tc
	 * @return boolean
	 */
	private boolean isChargeback(int tc)
	{
		if((tc == TransactionCode._15_CHARGEBACK) || (tc == TransactionCode._16_CHARGEBACK) || (tc == TransactionCode._17_CHARGEBACK))
			return true;
		else
			return false;
	}
	
	/**
	 * Check if valid transaction code
	 * @param tc
	 * @return
	 */
	private boolean isSupportedTran(int tc)
	{
		// Keys are stored without leading zeros, so code 05 is looked up as "5".
		if(valid_tc_types.containsKey(Integer.toString(tc)))
			return true;
		else
			return false;
	}
	
	/**
	 * Check if a pan is valid based on a Luhn check
	 *
	 * @param check_str
	 * @return boolean
	 */
	private boolean passLuhnCheck(String check_str)
	{
		// The last character is the check digit. The loop walks the other digits from right to
		// left and doubles the first, third and so on; (2*d)%10 + d/5 is the digit sum of 2*d,
		// e.g. d = 7 gives 4 + 1 = 5 for 14.
		int nb = check_str.length() - 1;		// index of the check digit
		byte[] check = Convert.getData(check_str);
		boolean even = false;
		int sum = 0;
		
		for (int i = nb - 1; i != -1; i--)
		{
			int digit = check[i] - '0';

			if (even)
				sum += digit;
			else
				sum += (2 * digit) % 10 + (digit / 5);
			even = ! even;
		}
		
		int check_digit;
		
    	// The expected check digit is (10 - sum % 10) % 10. For 79927398713 the sum over
    	// 7992739871 is 67, so the expected digit is 3 and the check passes.
    	if( sum % 10 == 0 )
    		check_digit = 0;
    	else
    		check_digit = 10 - sum % 10;
		
		if (check_digit != (check[nb] - '0'))
			return false;
		else
			return true;
	}
	
	/**
	 * Get the mmdd date from a yddd string
	 *
	 * @param yddd
	 * @return mmdd
	 */
	private static String getMMDDfromYDDD(String yddd)
	{	
		/* last digit of the current year */
		DateTime now = new DateTime();
		String now_year = now.get("yyyy");
		String given_year_last = yddd.substring(0,1);
		int now_year_int = Integer.parseInt(now_year) % 10;
		int yddd_year_int = Integer.parseInt(given_year_last);
		// past_future_y is how many years back the digit y lies, counted modulo 10. Values 0 to 4
		// are read as the past and values 5 to 9 as one to five years ahead, so a one-digit year
		// resolves to a window from four years back to five years ahead.
		int past_future_y = (now_year_int + 10 - yddd_year_int) % 10;
		
		int year_first_three = Integer.parseInt(now_year.substring(0,3));
		// Only the decade prefix changes. If the current year ends in 3 and y is 9, past_future_y
		// is 4, so the date is past and, because 9 > 3, the prefix drops by one to give the year
		// ending in 9 of the previous decade. If the current year ends in 8 and y is 1,
		// past_future_y is 7, so the date is in the future and the prefix rises by one.
		if(past_future_y < 5)	// date is in the past
		{
			if(yddd_year_int > now_year_int)
				--year_first_three;
		}
		else	// date is in the future
		{
			if(yddd_year_int < now_year_int)
				++year_first_three;
		}
		
		// Construct the full date
		int given_year = (year_first_three * 10) +  yddd_year_int;
		
		// Day 001 is the 1st of January
		Calendar calendar = new GregorianCalendar(given_year, 0, 1);
		// Day 001 maps to 1 January, so ddd 032 lands on 1 February and the method returns "0201";
		// GregorianCalendar accounts for leap years when adding the days.
		calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(yddd.substring(1)) - 1);
		Date given_date = calendar.getTime();

		DateTime given_date_time = new DateTime(0, given_date);
		return given_date_time.get(DateFormat.MMdd);	
	}

	/**
	 * Does the tran_code match a chargeback reversal
	 *
	 * @param tc
	 * @return boolean
	 */
	private boolean isChargebackReversal(int tc)
	{
		if((tc == TransactionCode._35_CHARGEBACK_REVERSAL) || (tc == TransactionCode._36_CHARGEBACK_REVERSAL) || (tc == TransactionCode._37_CHARGEBACK_REVERSAL))
			return true;
		else
			return false;
	}
	
	/**
	 * Process the advice response for a reconciliation from tranmgr
	 *
	 * @return Action
	 * @throws Exception
	 */
	public Action processAcquirerReconAdvRspFromTranmgr() throws Exception
	{
		// The response to the 0520 ends the file cycle: the input is renamed, the trailer totals
		// are stored, the summary event is recorded, the recon timer is stopped and the file timer
		// is restarted.
		++no_of_recon_advices;
		// completeFileProcessing renames the input and stores the totals before the timers are
		// changed; if it throws, the Action below is not returned.
		completeFileProcessing();
		Action.Timer recon_timer = new Action.Timer(visabase2_recon_timer, Action.Timer.STOP, null);
		Action action = new Action(null/*connections*/, 
							null/*to_diverter*/, 
							null/*msg_to_tranmgr*/, 
							recon_timer);
		// Rearming the file timer makes processFileTimerExpired look for the next incoming file
		// after INCOMING_FILE_TIMEOUT milliseconds.
		action.putTimerAction(createTimer(visabase2_file_timer, INCOMING_FILE_TIMEOUT));
		return action;
	}		

 	/**
  	 * Method to process the expired file timer. Open the incoming file and start processing
  	 * @return
  	 * @throws Exception 
  	 */
	public Action processFileTimerExpired() throws Exception
	{
		/* Only the source node processes the file */
		if (!i_interchange.isSourceNode())
			return new Action(null/*connections*/, 
								null/*to_diverter*/, 
								null/*msg_to_tranmgr*/, 
								null/*timer*/);

		/* Try and open the inbound incoming file and start processing */
		if (!openFiles())
			return new Action(null/*connections*/, 
								null/*to_diverter*/, 
								null/*msg_to_tranmgr*/, 
								createTimer(visabase2_file_timer, INCOMING_FILE_TIMEOUT));

 		/* Clear all the file recon counters */
        no_of_tran_advices = 0;
        // The counters are reset only once the file has opened. A non-source node returns earlier
        // with an Action that carries no timer, and an absent file returns with the file timer
        // rearmed so that polling continues.
        no_of_admin_advices = 0;
        no_of_recon_advices = 0;
        no_of_unsupported_txns = 0;
        
        /* Clear the transaction timeout counter & unmatched trans string */
        tran_timeouts = 0;
        // Unmatched keys are collected per file, so a new buffer replaces the previous file's
        // list.
        unmatched_trans = new StringBuffer();

        // Cleared so that responses to this file's advices can advance reading, since the previous
        // file's trailer or a timeout limit may have left it set.
        finished_processing = false;
		
 		// Fast funds settings are read from VisaBase12 at the start of each file, so a
 		// configuration change takes effect on the next file and not in the middle of one.
 		tranmgr_tran_type_for_octs = VisaBase12.getTranManagerTranTypeForOcts();
 		fast_funds_octs_enabled = VisaBase12.isFastFundsOctsEnabled();
		fast_funds_tran_lookup_disabled = VisaBase12.isFastFundsTranLookupDisabled();

        /* Read first tran and handle it - keep going until a tran is found */
		return getNextTran();
	}		
	
	/**
	 * Do the end of file tasks once the file has been processed
	 *
	 */
	private void completeFileProcessing() throws Exception
	{
		// Rebuilds the input name instead of using input_name, and renames the file to the
		// interchange name plus _inc_ plus the file id left-padded to three digits; file id 7
		// gives _inc_007.dat.
		String file_name = new StringBuffer().append(data_dir).append(interchange).append("_incoming").append(".dat").toString();
		String file_renamed = new StringBuffer().append(data_dir).append(interchange).append("_").append("inc_").append(Convert.resize(file_id_str, 3, '0', false)).append(".dat").toString();
		
		File file = new File(file_name);
		boolean file_rename_success = false;
		if(file.exists())
		{
			/* rename the input file to a unique number */
			File new_filename = new File(file_renamed);
			// File.renameTo does not reliably replace an existing target, so a file of the same
			// name, e.g. from an earlier file with the same id, is deleted first.
			if (new_filename.exists())
				new_filename.delete();
			file_rename_success = file.renameTo(new_filename);
			// Trailer totals are written only when the input file was still present.
			dbUpdateincomingFiles(no_of_fin_trans, no_of_trans);
		}

		/* Format the unmatched trans string */
		String unmatched_trans_str = unmatched_trans.toString();
		// "a, b, " becomes "a, b"; a buffer of two characters or fewer is reported as none.
		if (unmatched_trans_str.length() > 2)
			unmatched_trans_str = unmatched_trans_str.substring(0, unmatched_trans_str.length() - 2);
		else
			unmatched_trans_str = "none";
			
		/* indicate end of processing */
		recordEvent(  new IncomingFileProcessingCompleted (new String[]
															{	file_name, 
																Integer.toString(no_of_tran_advices), 
																Integer.toString(no_of_admin_advices), 
																Integer.toString(no_of_recon_advices),
																Integer.toString(no_of_unsupported_txns),
																unmatched_trans_str
															}
															)
											);

		/* indicate renaming of file */
		if (file_rename_success)
			recordEvent(new IncomingFileRenamedSuccess(new String[]{file_name, file_renamed}));
		else
			recordEvent(new IncomingFileRenamedFailed(new String[]{file_name, file_renamed}));
	}
	
	/**
	 * Check if the pan is all zeros
	 *
	 * @param padded_pan
	 * @return boolean
	 */
	public boolean isZeroPan(String padded_pan)
	{
		// An empty string counts as all zeros.
		for(int i = 0; i < padded_pan.length(); i++)
		{
			if(padded_pan.charAt(i) != '0')
				return false;
		}
		return true;	/* All zeros */
	}
	
	/**
	 * Get next tcr line from the incoming  file
	 *
	 * @return Tcr/line
	 * @throws IOException
	 */
	private String readTcrLineFromFile() throws IOException
	{
		// Returns null at end of input. getNextTran calls methods on the line without a null
		// check, so end of input reaches its general exception branch and is reported as
		// NoFileTrailer or UnexpectedFileTermination.
		return in_file.readLine();
	}
	
	/**
	 * Build the BaseII data that must be masked
	 *
	 * @param base2
	 * @return BaseII sensitized, or null if no sensitive fields are set
	 * @throws Exception
	 */
	private BaseII getBaseIISensitive(BaseII base2) throws Exception
	{
		// Only the sender account number is handled as sensitive data. It goes through
		// FieldSensitizerPan.maskOutPan into a separate BaseII, which
		// constructBaseIIStructuredData stores under BaseII_Secure; getBaseIIClear leaves that
		// field out.
		BaseII base2_sensitized  = new BaseII();
		boolean fields_set = false;		// Set true if any fields are set
		
		/* Senders account number */
		String pan = base2.getSenderAccountNumber();
		if(pan != null)
		{
			pan = FieldSensitizerPan.maskOutPan(pan);
			base2_sensitized.setSenderAccountNumber(pan);
			fields_set = true;
		}
		if(fields_set)
			return base2_sensitized;
		else
			return null;	
	}

	/**
	 * Get directory file is written to
	 *
	 * @return String
	 */
	public String getDataDir()
	{
		return data_dir;
	}

	/**
	 * Get the message type of the original transaction
	 * @param source_node_name source node name
	 * @param original_switch_key switch key
	 * @return msgType message. An integer value.
	 * @throws XExtractTranNotFound
	 * @throws SQLException
	 * @throws Exception
	 */
	private int getOriginalTranMessageType(final String source_node_name, final String original_switch_key)	throws XExtractTranNotFound, SQLException, Exception
	{
		// Delegate used only by adjustForOCT to find the message type of the original transaction
		// from its source node and switch key.
		return VisaBase12.getTranMessageType(source_node_name, original_switch_key);
	} 

	/** 
	Convert the message into a 0620 fast funds advice.
	*/
	private void tcr0ToMsg0620FastFunds(Tcr0 tcr0) throws Exception
	{
		// Keeps the fields built for the 0220 and clears only 16, 20 and 67 and private fields 8
		// and 26 before retyping the message as a 0620 with tran type 91. Unlike the representment
		// conversion, private field 11, the original switch key, is kept.
		try
		{
			// Clear fields for the 0620
			msg.clearField(16);
			msg.clearField(20);
			msg.clearField(67);
			msg.clearPrivField(8);
			msg.clearPrivField(26);
			msg.putMsgType(0x620);
			
			ProcessingCode processing_code = msg.getProcessingCode();
			processing_code.putTranType("91");
			msg.putProcessingCode(processing_code);
		}
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }
	}
	
	/**
	If fast funds OCTs are enabled, change the tran type of a 0220 payment (26).
	When there is an original 0200 transaction, the configured OCT tran type is used,
	otherwise the message becomes a 0620 with tran type 91. Without an original
	switch key the configured OCT tran type is used.
	**/
	private void adjustForOCT() throws SQLException, Exception
	{
		// Called by getNextTran after the structured data is attached and just before sending, so
		// it sees the final message type and processing code.
		if (!fast_funds_octs_enabled)
		{
			return;
		}

		// Only a 0220 whose processing code has tran type 26 is changed, which is the type
		// tcr3ToMsg sets for payments.
		if (msg.getMsgType() == 0x220 && msg.isFieldSet(3))
		{
			ProcessingCode pc = msg.getProcessingCode();
			String tran_type = pc.getTranType();
		
			if (!tran_type.equals("26"))
			{
				return;
			}

			// Private field 11 holds the original switch key and field 26 the source node, both
			// taken from persisted data. With a key, the message stays a 0220 with the configured
			// OCT tran type only when the original is a 0100. With the lookup disabled, or with
			// any other original type, it becomes a 0620 with tran type 91.
			if (msg.isPrivFieldSet(11))
			{
				String source_node = msg.getPrivField(26);
				String original_key = msg.getPrivField(11);

				// When the lookup is disabled, the && skips the database call entirely. Exceptions
				// from the lookup are not caught here and, because adjustForOCT runs after
				// getNextTran's handlers, they reach the caller of getNextTran.
				if (!fast_funds_tran_lookup_disabled && getOriginalTranMessageType(source_node, original_key) == 0x100)
				{
					pc.putTranType(tranmgr_tran_type_for_octs);
				}
				else
				{
					msg.putMsgType(0x620);
					pc.putTranType("91");
				}
			}
			else
			{
				// Without an original switch key, the configured tran type is applied directly and
				// the message stays a 0220.
				pc.putTranType(tranmgr_tran_type_for_octs);
			}
			msg.putProcessingCode(pc);
		}
	}
	
	/**
	 * Set up values in the message using TCR9 information
	 *
	 * @param tcr9
	 * @throws Exception
	 */
	private void tcr9ToMsg(Tcr9ForReturn tcr9) throws Exception
	{
		// Called from getNextTran after handleNextTran has built the message for a returned
		// transaction and before the completing TCR0 replaces tcr0_str, so tcr0_str still holds
		// the returned record. The message becomes a 0620 reject with tran type 93.
		try
		{
			/* Construct base message as 620 */
			msg.putMsgType(0x620);
			msg.putPrivField(33, ExtendedTranType._4109_REJECT);	
			
			ProcessingCode processing_code = msg.getProcessingCode();
			processing_code.putTranType("93");
			msg.putProcessingCode(processing_code);
			
			/* Set up the switch key */
			String switch_key = msg.getPrivField(2);
			String tc_return = tcr9.getField(Tcr9ForReturn.Field.TRANSACTION_CODE);
			// The first two characters of the switch key, the code handleNextTran substituted from
			// the TCR9, are replaced by the TCR9 TRANSACTION_CODE field; the rest of the key is
			// kept.
			switch_key = new StringBuffer().append(tc_return).append((switch_key.substring(2))).toString();
			msg.putPrivField(2, switch_key);
			
			/* Get the reason codes */
			String return_code = new StringBuffer().append(tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_1))
							.append(_1_SPACE)
							.append(tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_2))
							.append(_1_SPACE)
							.append(tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_3))
							.append(_1_SPACE)		
							.append(tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_4))
							.append(_1_SPACE)
							.append(tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_5))
							.append(_1_SPACE)
							.toString();
			
			switch_key = new StringBuffer().append(tc_return).append(switch_key).toString();
			
			/* Strip the trailing blanks to align to a 4 byte offset */
			return_code = Convert.strip(return_code, ' ', true, 4);

			/* Right pad with spaces so that length is a multiple of 4 bytes */
			int length = return_code.length();			
			// Padding to a multiple of four: a stripped length of 10 gains 2 spaces to reach 12,
			// and a length already divisible by 4 is left unchanged.
			if(length % 4 != 0)
				return_code = Convert.resize(return_code, length + (4 - (length % 4)), ' ', true);
				
			/* Check if the original tc is a representment, if so then use 2 as the last digit of matching code */
			int tc = Integer.parseInt(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE));
			// The character at index 146 of the pending TCR0 line is compared with "2". When the
			// original code is 05 to 07 and the character matches, a trailing 2 is appended to the
			// original code used for matching.
			if(is0620Representment(tc, tcr0_str.substring(146, 147)))
				adj_component.setMatching(new StringBuffer().append(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE)).append("2").toString());
			else
				adj_component.setMatching(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE));
			
			// The reject codes and matching code reach the message only through the adjustment
			// component, which getNextTran serialises when this flag is set.
			adj_component.setRejectCodes(return_code);
			adjustment_component_set = true;
			
		}			
	    catch (XStreamBase xsb) { throw xsb; }
	    catch (XBitmapBase xbb)  { throw xbb; }
	    catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
	    catch (XFieldUnableToConstruct xfc) { throw xfc; }		
	}

	/**
	 * Build a 0620 reject message from the TCR0 of a returned transaction
	 * @param tcr0
	 * @throws Exception
	 */
	public void tcr0ForTc01Msg(Tcr0 tcr0, boolean reversal) throws Exception
	{
		// Builds the message for a returned transaction; handleNextTran calls it when a TCR9 was
		// read and the code is not a chargeback or a reversal. It fills much the same fields as
		// tcr0ToMsg, but as a 0620 reject with tran type 93 whatever the transaction code, and it
		// has no incremental-authorisation lookup.
		try 
		{
			/* Construct base message as 620 */
			msg.putMsgType(0x620);
			msg.putPrivField(33, ExtendedTranType._4109_REJECT);

			/* Set up SwH tran type */
			String tran_code = tcr0.getField(Tcr0.Field.TRANSACTION_CODE);
			int tran_code_int = Integer.parseInt(tran_code);
			String tran_type = null;
			
			tran_type = "93";
			
			ProcessingCode processing_code = new ProcessingCode(tran_type, "00", "00");
			msg.putProcessingCode(processing_code);
			
			/* PAN */
			msg.putField(2, getPanFromString(	tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), 
												tcr0.getField(Tcr0.Field.FILM_LOCATOR)));

			/* Build Retention data */
			retention_data.putField(RetentionData.Field.FLOOR_LIMIT_IND, tcr0.getField(Tcr0.Field.FLOOR_LIMIT_IND));
			retention_data.putField(RetentionData.Field.CRB_EXCEPTION, tcr0.getField(Tcr0.Field.CRB_EXCEPTION));
			retention_data.putField(RetentionData.Field.PCAS_IND, tcr0.getField(Tcr0.Field.PCAS_IND));

			/* Acquiring institution id and settlement date */
			msg.putField(32, tcr0.getField(Tcr0.Field.BIN));
			msg.putField(15, tcr0.getField(Tcr0.Field.DATE));
			
			retention_data.putField(RetentionData.Field.ACQUIRER_BUSS_ID, tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));
			
			msg.putField(13, tcr0.getField(Tcr0.Field.PURCHASE_DATE));
			
			/* Set up field_5 with settlement amount of transaction */
			String destination_amount = tcr0.getField(Tcr0.Field.DESTINATION_AMOUNT);
			// isNumeric treats null as numeric, so the separate null test keeps a missing amount
			// out of field 5.
			if(isNumeric(destination_amount) && destination_amount != null)
				msg.putField(5, destination_amount);
			
			/* Set up field 50 and 5 with settlement currency and settlement amount */
			currency_code = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);
			
			if(isNumeric(currency_code) && currency_code != null)
			{
				msg.putField(5, destination_amount);
				msg.putField(50, currency_code);
			}
			/* tran amount needs special proc to handle different currencies */
			constructAmountTransactionToTranmgr(tcr0, msg);
			
			/* Tran currency code */
			msg.putField(49, tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE));
			
			/* Merchant category code */
			msg.putField(18, tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE));
			
			/* Pos geographic data */
			String postal_service_code = Convert.resize(tcr0.getField(Tcr0.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
			// The first two characters of the merchant country code are the alpha-2 key into
			// country_codes. The numeric code found is left-padded to three digits, so "36"
			// becomes "036"; an unknown code leaves country null.
			String merchant_country_code = tcr0.getField(Tcr0.Field.MERCHANT_COUNTRY_CODE).substring(0,2);
			String country = null;
			
			if(merchant_country_code != null)
			{
				country = (String)country_codes.get(merchant_country_code);
				if(country != null)
					country = Convert.resize(country, 3, '0', false);
			}
			
			PosGeographicData pos_geographic_data = new PosGeographicData(null, null, postal_service_code, country);				
			msg.putPosGeographicData(pos_geographic_data);
			
			/* Build Retention data */
			retention_data.putField(RetentionData.Field.REQ_PAYMENT_SERVICE, tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
			retention_data.putField(RetentionData.Field.USAGE_CODE, tcr0.getField(Tcr0.Field.USAGE_CODE));
			retention_data.putField(RetentionData.Field.AUTH_CHARACTERISTICS, tcr0.getField(Tcr0.Field.AUTH_CHARACTERISTICS));
			msg.putField(38, tcr0.getField(Tcr0.Field.AUTH_CODE));
			
			/* Build Retention data */
			retention_data.putField(RetentionData.Field.INTL_FEE_IND, tcr0.getField(Tcr0.Field.INTL_FEE_IND));			
			
			/* Settlement date */
			String date = getYDDD(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE));
			msg.putField(16, date);

			/* Build Retention data */
			retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));	
			
			/* Get the data persisted when the original transaction was sent */	
			String persisted_data_string = retrievePersistentIncomingFileData(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), 
																				tcr0.getField(Tcr0.Field.SOURCE_AMOUNT), 
																				null,
																				null,
																				tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE),
																				tcr0.getField(Tcr0.Field.BIN),
																				tcr0.getField(Tcr0.Field.AUTH_CODE),
																				tcr0.getField(Tcr0.Field.PURCHASE_DATE),
																				online_handle.station_id);
			/* Terminal type from the persisted data */	
			String terminal_type = null;
			PersistentIncomingFileData persisted_data = null;
			if (persisted_data_string != null)
			{			
				/* Create a PersistentIncomingFileData object from persisted data in the xml string */
				persisted_data = new PersistentIncomingFileData();
				persisted_data.fromMsg(persisted_data_string);
				terminal_type = persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
				// Setting retrieved_persisted_data stops tcr1ToMsg from running a second lookup
				// for this transaction. The lookup here used the padded account number from the
				// record with the source amount, merchant category code, BIN, auth code and
				// purchase date.
				retrieved_persisted_data = true;
			}

			/* Build PosDataCode object from PosEntryMode and CardholderIdMethod */
			String pos_entry_mode_str = tcr0.getField(Tcr0.Field.POS_ENTRY_MODE);
			String cardholder_id_method = tcr0.getField(Tcr0.Field.CARDHOLDER_ID_METHOD);
			PosDataCode pos_data_code = createPosDataCode(pos_entry_mode_str, cardholder_id_method, terminal_type);
			msg.putPosDataCode(pos_data_code);
			
			/* PAN entry mode, with 0 as PIN entry capability */
			String pan_entry_mode;
			// A blank entry mode becomes "00" and track-1 read 06 becomes "02"; any other value,
			// including 96, passes through unchanged in this builder.
			if(pos_entry_mode_str.trim().equals(""))
				pan_entry_mode = "00";
			else if(pos_entry_mode_str.equals(PanEntryMode._06_TRACK_1_READ))
				pan_entry_mode = "02";
			else
				pan_entry_mode = pos_entry_mode_str;

			PosEntryMode pos_entry_mode = new PosEntryMode(pan_entry_mode, "0");
			msg.putPosEntryMode(pos_entry_mode);
			
			/* Create dates and tods */
			DateTime transmission_date = new DateTime(0);
			msg.putField(7, transmission_date.get(DateFormat.MMddHHmmss));
			msg.putField(9, _8_ZEROES);
			
			/* Film locator as the stan */
			String film_locator = Convert.resize(tcr0.getField(Tcr0.Field.FILM_LOCATOR), 6, '0', false);
			// The film locator, left-padded or cut to six characters, serves as the trace number
			// in field 11.
			msg.putField(11, film_locator);
			msg.putField(12, _6_ZEROES);

			/* Form and post the dates associated with transaction */
			msg.putField(15, getMMDDfromYDDD(tcr0.getField(Tcr0.Field.DATE)));
			msg.putField(16, getMMDDfromYDDD(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)));
			
			/* POS condition code depends on the transaction code */
			if((tran_code_int == 5) || (tran_code_int == 6) || (tran_code_int == 7))
			{
				/* Clearing presentment - consider reason codes */
				String reason_code = tcr0.getField(Tcr0.Field.REASON_CODE);
				// Presentments with a reason code other than "00" get condition code 13,
				// chargebacks get 17, and codes 25 to 27 and the reversals get 00. Codes outside
				// these sets leave field 25 unset.
				if(reason_code.equals("00"))
					msg.putField(25, "00");
				else
					msg.putField(25, "13");
			}
			/* Chargeback */
			else if((tran_code_int == TransactionCode._15_CHARGEBACK) || (tran_code_int == TransactionCode._16_CHARGEBACK) ||(tran_code_int == TransactionCode._17_CHARGEBACK))
				msg.putField(25, "17");
			/* Chargeback Reversal and 25 - 27 */
			else if((tran_code_int == 25) || (tran_code_int == 26) || (tran_code_int == 27) || (tran_code_int == TransactionCode._35_CHARGEBACK_REVERSAL) || (tran_code_int == TransactionCode._36_CHARGEBACK_REVERSAL) ||(tran_code_int == TransactionCode._37_CHARGEBACK_REVERSAL))				
				msg.putField(25, "00");
				
			/* Retrieval reference number */
			msg.putField(37, new StringBuffer().append(tcr0.getField(Tcr0.Field.DATE))
				.append(tcr0.getField(Tcr0.Field.FILM_LOCATOR).substring(3)).toString());
				
			/* Get the service restriction code */
			String service_restriction_code = null;			
			// Field 40 is put as null when no persisted data was found.
			if (retrieved_persisted_data)
				service_restriction_code = persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE);
			msg.putField(40, service_restriction_code);
			
			/* Merchants NameLocation Info */
			String merchant_name = tcr0.getField(Tcr0.Field.MERCHANT_NAME);
			String merchant_city = tcr0.getField(Tcr0.Field.MERCHANT_CITY);
			String merchant_state_code = tcr0.getField(Tcr0.Field.MERCHANT_STATE_CODE).substring(0,2);
			CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation (merchant_name, merchant_city, merchant_state_code, merchant_country_code);
			msg.putCardAcceptorNameLocation(ca_name_location);
			
			/* Card acceptor terminal id and id code */
			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);

			/* MSG REASON CODE */
			if(reversal)
				msg.putField(56, "1000");
			else
				msg.putField(56, "4001");

			/* Construct the switch key */
			String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);
			msg.putPrivField(2, new StringBuffer().append(tran_code).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(str_line_number).append(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)).toString());
			
			/* Build the extra information we can get from the persisted message data */
			if(persisted_data != null)
			{
				msg.putPrivField(11, persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY));
				if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE))
					msg.putPrivField(26, persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
			}
			
			// BaseII and adjustment data are only collected here. getNextTran serialises them into
			// structured data once the whole transaction, including any later TCRs, has been
			// applied.
			base2_set = true;
			base2.setPOSGeoData(new StringBuffer().append(postal_service_code).append(country).toString());
			base2.setReqPaymentService(tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
			base2.setIntFeeInd(tcr0.getField(Tcr0.Field.INTL_FEE_IND));
			base2.setReimbursementAttr(tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));
	
			adjustment_component_set = true;
			// Acquirer reference number = format code + BIN + DATE + film locator + check digit,
			// all taken from the TCR0.
			adj_component.setAcquirerRefNr(new StringBuffer().append(tcr0.getField(Tcr0.Field.FORMAT_CODE)).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(tcr0.getField(Tcr0.Field.CHECK_DIGIT)).toString());
		}
		catch (XStreamBase xsb) { throw xsb; }
	    catch (XBitmapBase xbb)  { throw xbb; }
	    catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
	    catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
	    catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{	
			// Any other failure is wrapped with the line number and TCR number 0. getNextTran
			// treats this wrapper as a read error that ends the file, while the exception types
			// rethrown above only cause the transaction to be skipped.
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/**
	 * Set up a 0620 text message from a TC 50 TCR0
	 *
	 * @param tcr0
	 * @throws Exception
	 */
	private void tcr0ForTc50ToMsg(Tcr0ForTc50 tcr0) throws Exception
	{
		try
		{
			int msg_type = 0x620;
			msg.putMsgType(msg_type);
			// A text-only 0620 with processing code 930000. Nothing in the record identifies a
			// card, so zero-filled values are put in the terminal, acceptor and name-location
			// fields, and the dates, times and field 11 come from the current clock.
			msg.putField(3, DEFAULT_ADJUSTMENT_PROC_CODE);
			msg.putPrivField(33, ExtendedTranType._4107_TEXT_MSG);

			/* Create dates and tods */
			DateTime date_time = new DateTime(0);
			msg.putField(7, date_time.get(DateFormat.MMddHHmmss));
			msg.putField(12, date_time.get(DateFormat.HHmmss));
			msg.putField(13, date_time.get(DateFormat.MMdd));
			msg.putField(11, date_time.get("hhmmss"));
			msg.putField(22, "000");
			msg.putField(25, "00");
			msg.putField(33, tcr0.getField(Tcr0ForTc50.Field.SOURCE_BIN));
			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);
			msg.putField(43, _40_ZEROES);
			msg.putField(100, tcr0.getField(Tcr0ForTc50.Field.DESTINATION_BIN));
			msg.putField(123, DEFAULT_POS_DATA_CODE);
			// Switch key = transaction code + source BIN + a timestamp in the MMDDhhmmssSS
			// pattern, because a TC 50 key has no film locator or file position.
			msg.putPrivField(2, new StringBuffer().append(tcr0.getField(Tcr0ForTc50.Field.TRANSACTION_CODE)).append(tcr0.getField(Tcr0ForTc50.Field.SOURCE_BIN)).append(date_time.get(DateFormat.MMDDhhmmssSS)).toString());

			// The message text reaches tranmgr only inside the adjustment component, which
			// getNextTran serialises when this flag is set.
			adjustment_component_set = true;
			adj_component.setMessageText(tcr0.getField(Tcr0ForTc50.Field.TEXT));

			base2_set = true;
			base2.setReimbursementAttr(tcr0.getField(Tcr0ForFees.Field.REIMBURSEMENT_ATTR));

			retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc50.Field.REIMBURSEMENT_ATTR));
		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb)  { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/**
	 * Set up a 0620 message from a TC 48 TCR0 (format code 2 only)
	 *
	 * @param tcr0tc48
	 * @param reversal
	 * @throws Exception
	 */
	private void tcr0ForTc48ToMsg(Tcr0ForTc48 tcr0tc48, boolean reversal) throws Exception
	{
		try
		{
			String format_code = tcr0tc48.getField(Tcr0ForTc48.Field.FORMAT_CODE);
			// Only format code 2 records are converted; for any other code the method returns
			// without changing the message.
			if (!format_code.equals("2"))
				return;

			msg.putMsgType(0x620);
			DateTime transmission_date = new DateTime(0);

			/* PAN */
			msg.putField(2, getPanFromString(tcr0tc48.getField(Tcr0ForTc48.Field.ACCOUNT_NUMBER), transmission_date.get("hhmmss")));
			// The message is a 0620 with tran type 91, and the trace number and local time come
			// from the moment of conversion, not from the record.
			msg.putProcessingCode(new ProcessingCode("91", "00", "00"));
			msg.putField(4, tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_AMOUNT));
			msg.putField(7, transmission_date.get(DateFormat.MMddHHmmss));
			msg.putField(11, transmission_date.get("hhmmss"));
			msg.putField(12, transmission_date.get("HHmmss"));
			msg.putField(13, transmission_date.get(DateFormat.MMdd));
			msg.putField(18, tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_CATEGORY_CODE));

			/* PAN entry mode, with 0 as PIN entry capability */
			String pan_entry_mode = tcr0tc48.getField(Tcr0ForTc48.Field.POS_ENTRY_MODE);
			pan_entry_mode = pan_entry_mode.trim();
			// A blank entry mode becomes "00", 06 becomes "02" and 96 becomes "01"; other trimmed
			// values pass through unchanged.
			if (pan_entry_mode.equals(""))
				pan_entry_mode = "00";
			else if (pan_entry_mode.equals(PanEntryMode._06_TRACK_1_READ))
				pan_entry_mode = "02";
			else if (pan_entry_mode.equals(PanEntryMode._96_STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE))
				pan_entry_mode = "01";
			msg.putPosEntryMode(new PosEntryMode(pan_entry_mode, "0"));

			msg.putField(23, "000");
			msg.putField(25, "00");
			msg.putField(32, tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN));
			// Retrieval reference number = source BIN + the first six characters of the terminal
			// id.
			msg.putField(37, new StringBuffer().append(tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN)).append(tcr0tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID).substring(0, 6)).toString());
			msg.putField(41, tcr0tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID));
			msg.putField(42, tcr0tc48.getField(Tcr0ForTc48.Field.CARD_ACCEPTOR_ID));
			msg.putCardAcceptorNameLocation(new CardAcceptorNameLocation(	tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_NAME),
																			tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_CITY),
																			tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_STATE_CODE).substring(0, 2),
																			tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_COUNTRY_CODE).substring(0, 2)));
			msg.putField(49, tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_CURRENCY_CODE));
			msg.putField(56, "4001");
			// The POS data code comes from the mapped entry mode with a single-space cardholder id
			// method, which selects the default cardholder subfields, and with no terminal type,
			// which defaults to 01.
			msg.putPosDataCode(createPosDataCode(pan_entry_mode, " ", null));

			/* Construct the switch key */
			msg.putPrivField(2, new StringBuffer().append(tcr0tc48.getField(Tcr0ForTc48.Field.TRANSACTION_CODE)).append(tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN)).append(transmission_date.get("MMddhhmmss")).append(tcr0tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID)).toString());

			/* Pos geographic data */
			String postal_service_code = Convert.resize(tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
			String country = null;
			String merchant_country_code = tcr0tc48.getField(Tcr0ForTc48.Field.MERCHANT_COUNTRY_CODE).substring(0, 2);
			if (merchant_country_code != null)
			{
				country = (String)country_codes.get(merchant_country_code);
				if (country != null)
					country = Convert.resize(country, 3, '0', false);
			}
			PosGeographicData pos_geographic_data = new PosGeographicData(null, null, postal_service_code, country);
			msg.putPosGeographicData(pos_geographic_data);

			String network_id = tcr0tc48.getField(Tcr0ForTc48.Field.NETWORK_ID);
			// NETWORK_ID is added as structured data when the record carries one.
			if (network_id != null)
			{
				StructuredData struct_data = new StructuredData();
				struct_data.put("NETWORK_ID", network_id);
				msg.putStructuredData(struct_data);
			}
		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb)  { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/**
	 * Set up a 0620 retrieval request from a TC 52 TCR0
	 *
	 * @param tcr0
	 * @throws Exception
	 */
	private void tcr0ForTc52ToMsg(Tcr0ForTc52 tcr0) throws Exception
	{
		try
		{
			int msg_type = 0x620;
			msg.putMsgType(msg_type);
			msg.putField(3, DEFAULT_ADJUSTMENT_PROC_CODE);
			msg.putPrivField(33, ExtendedTranType._4100_RETRIEVAL_REQUEST);

			/* PAN */
			msg.putField(2, getPanFromString(tcr0.getField(Tcr0ForTc52.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)));

			/* Amounts */
			String source_amount = tcr0.getField(Tcr0ForTc52.Field.TRAN_AMOUNT);
			// Amount and currency are copied only when present and numeric; isNumeric alone would
			// accept null.
			if (isNumeric(source_amount) && source_amount != null)
				msg.putField(4, source_amount);
			currency_code = tcr0.getField(Tcr0ForTc52.Field.TRAN_CURRENCY_CODE);
			if (isNumeric(currency_code) && currency_code != null)
				msg.putField(49, currency_code);

			/* Create dates and tods */
			DateTime date_time = new DateTime(0);
			msg.putField(7, date_time.get(DateFormat.MMddHHmmss));
			msg.putField(12, date_time.get(DateFormat.HHmmss));
			// The record's purchase date is used when present, otherwise today's mmdd.
			if (tcr0.getField(Tcr0ForTc52.Field.PURCHASE_DATE) != null)
				msg.putField(13, tcr0.getField(Tcr0ForTc52.Field.PURCHASE_DATE));
			else
				msg.putField(13, date_time.get(DateFormat.MMdd));

			/* Film locator as the stan */
			String film_locator = Convert.resize(tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR), 6, '0', false);
			msg.putField(11, film_locator);
			msg.putField(18, tcr0.getField(Tcr0ForTc52.Field.MERCHANT_CATEGORY_CODE));
			msg.putField(22, "000");
			msg.putField(25, "00");
			msg.putField(32, tcr0.getField(Tcr0ForTc52.Field.BIN));

			film_locator = tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR);
			// A film locator of eleven zeros carries no reference, so field 37 is set only for
			// other values, from the four-character DATE plus the film locator from its fourth
			// character on.
			if (!_11_ZEROES.equals(film_locator))
				msg.putField(37, new StringBuffer().append(tcr0.getField(Tcr0ForTc52.Field.DATE)).append(tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR).substring(3)).toString());

			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);

			/* Merchants NameLocation Info */
			String merchant_name = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_NAME);
			String merchant_city = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_CITY);
			String merchant_state_code = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_STATE_CODE).substring(0, 2);
			String merchant_country_code = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_COUNTRY_CODE).substring(0, 2);
			CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation(merchant_name, merchant_city, merchant_state_code, merchant_country_code);
			msg.putCardAcceptorNameLocation(ca_name_location);

			// The request reason code is left-padded to four digits with zeros for field 56.
			msg.putField(56, Convert.resize(tcr0.getField(Tcr0ForTc52.Field.REQUEST_REASON_CODE), 4, '0', false));
			msg.putField(123, DEFAULT_POS_DATA_CODE);

			/* Pos geographic data */
			String postal_service_code = Convert.resize(tcr0.getField(Tcr0ForTc52.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
			String country = null;
			if (merchant_country_code != null)
			{
				country = (String)country_codes.get(merchant_country_code);
				if (country != null)
					country = Convert.resize(country, 3, '0', false);
			}
			PosGeographicData pos_geographic_data = new PosGeographicData(null, null, postal_service_code, country);
			msg.putPosGeographicData(pos_geographic_data);

			// The acquirer business id goes to private field 14 here as well as into the
			// adjustment component below.
			msg.putPrivField(14, tcr0.getField(Tcr0ForTc52.Field.ACQ_BUSINESS_ID));

			/* Construct the switch key */
			String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);
			// Same key layout as the TCR0 builders; the line-number part keeps repeated requests
			// for the same record apart.
			msg.putPrivField(2, new StringBuffer().append(tcr0.getField(Tcr0ForTc52.Field.TRANSACTION_CODE)).append(tcr0.getField(Tcr0ForTc52.Field.BIN)).append(tcr0.getField(Tcr0ForTc52.Field.DATE)).append(tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)).append(str_line_number).append(tcr0.getField(Tcr0ForTc52.Field.CENTRAL_PROCESSING_DATE)).toString());

			adjustment_component_set = true;
			adj_component.setRetrievalDocumentCode(tcr0.getField(Tcr0ForTc52.Field.REQUEST_REASON_CODE));
			adj_component.setAcquirerRefNr(new StringBuffer().append(tcr0.getField(Tcr0ForTc52.Field.FORMAT_CODE)).append(tcr0.getField(Tcr0ForTc52.Field.BIN)).append(tcr0.getField(Tcr0ForTc52.Field.DATE)).append(tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)).append(tcr0.getField(Tcr0ForTc52.Field.CHECK_DIGIT)).toString());
			adj_component.setIssuerRefNr(tcr0.getField(Tcr0ForTc52.Field.ISSUER_CONTROL_NO));
			adj_component.setOriginatorInstitutionId(tcr0.getField(Tcr0ForTc52.Field.ACQ_BUSINESS_ID));

			// The original amounts element is attached only when an amount is present or the
			// currency is not three spaces.
			OriginalAmounts orig_amounts = new OriginalAmounts();
			String orig_tran_amount = tcr0.getField(Tcr0ForTc52.Field.TRAN_AMOUNT);
			String orig_tran_currency_code = tcr0.getField(Tcr0ForTc52.Field.TRAN_CURRENCY_CODE);
			boolean original_amounts_set = false;
			if (orig_tran_amount != null)
			{
				orig_amounts.setTranAmount(orig_tran_amount);
				original_amounts_set = true;
			}
			if (orig_tran_currency_code != null && !orig_tran_currency_code.equals(_3_SPACES))
			{
				orig_amounts.setTranCurrencyCode(orig_tran_currency_code);
				original_amounts_set = true;
			}
			if (original_amounts_set)
				adj_component.setOriginalAmounts(orig_amounts);

			retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc52.Field.REIMBURSEMENT_ATTR));
		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb)  { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	public int getMaxNrTranTimeout()
	{
		return max_tran_timeouts;
	}
	/**
	 * Get the yddd settlement date for the supplied mmdd string
	 *
	 * @param settlement_date ('mmdd')
	 * @return String
	 */
	public static String getYDDD(String settlement_date)
	{
		/* Get the year */
		DateTime date = new DateTime();
		// Converts an mmdd settlement date to yddd on the rule that the date is not in the future:
		// a month and day later than today are taken from the previous year.
		int current_yyyy = Integer.parseInt(date.get("yyyy"));
		
		/* Get the current month and day */
		int current_mm = Integer.parseInt(date.get("MM"));
		int current_dd = Integer.parseInt(date.get("dd"));
		
		/* Get the month and day from the settlement_date */
		int settlement_mm = Integer.parseInt(settlement_date.substring(0,2));
		int settlement_dd = Integer.parseInt(settlement_date.substring(2));
		
		/* Get yyyy for settlement_date */
		int settlement_yyyy;
		// For "0203" the day of year is 034, so the result is the year's last digit followed by
		// 034. "1231" read in March falls in the previous year and gives day 365 or 366 with that
		// year's last digit.
		if((settlement_mm > current_mm) || ((settlement_mm == current_mm) && (settlement_dd > current_dd)))
			settlement_yyyy = current_yyyy - 1;
		else
			settlement_yyyy = current_yyyy;
		
		/* Get the days in year of the settlement date */
		Calendar calendar = new GregorianCalendar(settlement_yyyy, settlement_mm - 1, settlement_dd);
		
		Date settle_date = calendar.getTime();
		DateTime settlement_date_time = new DateTime(0, settle_date);
		String settlement_days = settlement_date_time.get("DDD");

		/* Return the settlement date as yddd */
		return (new StringBuffer().append(Integer.toString(settlement_yyyy % 10)).append(settlement_days).toString());
	}
	/**
	 * Process the tran timeout event
	 *
	 * @return Action
	 * @throws Exception
	 */
	public Action processTranTimerExpired() throws Exception
	{
		/* increase the number of timeouts */
		if(++tran_timeouts > max_tran_timeouts)
		{
			// Once expiries exceed max_tran_timeouts (with 50, on the 51st), reading stops for
			// this file: the reader closes, finished_processing makes later responses stop, and
			// the empty Action sets no timer and sends no 0520.
			closeFiles();
			recordEvent(new MaxTranTimeouts());
			finished_processing = true;
		}
		else
			dbRecordException(null, null, msg.getField(11));
		// Below the limit, field 11 of the unanswered advice is logged as an exception and the
		// next transaction is read, so one missing response does not stall the file.
		if (finished_processing)
		{
			/* tran processing finished for this file */
			return new Action(null/*connections*/, 
								null/*to_diverter*/, 
								null/*msg_to_tranmgr*/, 
								null/*timer*/);
		}
		else
			return getNextTran();
	}	

	private void terminateFileProcessing() throws Exception
	{
		// Closes the reader and renames the input to the interchange name plus _inc_, the
		// three-digit id and .dat.err, replacing any file of that name, so the next poll does not
		// find the failed file. Trailer totals are not stored and no completion event is recorded.
		closeFiles();
		String input_name = new StringBuffer().append(data_dir).append(interchange).append("_incoming").append(".dat").toString();
		
		File file = new File(input_name);
		if(file.exists())
		{
			/* rename the input file to a unique error file name */
			File new_filename = new File(new StringBuffer().append(data_dir).append(interchange).append("_").append("inc_").append(Convert.resize(file_id_str, 3, '0', false)).append(".dat.err").toString());
			if (new_filename.exists())
				new_filename.delete();
			file.renameTo(new_filename);
		}
	}

	
	/* Create a new timer object with the given name and duration. */
	private Action.Timer createTimer(String name, Integer timeout)
	{
		return new Action.Timer(name, timeout, null);
	}


	/**
	 * Copies the BaseII fields that travel in clear into a new object; the sender account number
	 * is left out and is carried by getBaseIISensitive instead.
	 */
	private BaseII getBaseIIClear(BaseII base2) throws Exception
	{
		
		BaseII base2_clear = new BaseII();
		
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
		base2_clear.setAddDataIndicator(base2.getAddDataIndicator());
		base2_clear.setAuthRspCode(base2.getAuthRspCode());
		base2_clear.setMarketSpecAuth(base2.getMarketSpecAuth());
		
		
		return base2_clear;

	}
	/**
	 * Process the reconciliation timeout event
	 *
	 * @return Action
	 * @throws Exception
	 */
	public Action processReconTimerExpired() throws Exception
	{
		// Counts against the same tran_timeouts as the tran timer, but its test is >= where
		// processTranTimerExpired uses >. In both branches the returned Action is empty, so no
		// timer is rearmed and the file is not renamed here.
		if(++tran_timeouts >= max_tran_timeouts)
		{
			closeFiles();
			recordEvent(new MaxTranTimeouts());
		}
		else
			dbRecordException(null, null, msg.getField(11));
		return new Action(null/*connections*/, 
							null/*to_diverter*/, 
							null/*msg_to_tranmgr*/, 
							null/*timer*/);
	}
	
	/**
	 * Process the advice response for a transaction from tranmgr
	 *
	 * @return Action
	 * @throws Exception
	 */
	public Action processTranAdvRspFromTranmgr(Iso8583Post	ret_msg) throws Exception
	{
		// Every response is counted, but reading goes on only when private field 2 matches the
		// switch key of the last advice sent and the file is still being read. A response that
		// arrives after its timer has already moved reading on no longer matches and is ignored.
		++no_of_tran_advices;
		if (switch_key.equals(ret_msg.getPrivField(2)) && !finished_processing)
			return getNextTran();
		else
		{
			return new Action(null/*connections*/, 
								null/*to_diverter*/,
								null/*msg_to_tranmgr*/,
								null/*timer*/);
		}
	}

	/**
	 * Create the new file record in the database
	 *
	 * @param processing_bin
	 * @param process_date
	 * @param settle_date
	 * @param subfile_id
	 * @throws SQLException
	 */
	private void dbRecordInFile(String processing_bin, String process_date, String settle_date, String subfile_id) throws SQLException
	{
		// The stored procedure returns the new file record id in the first column. With no row,
		// file_id becomes 0, which then keys exception rows and gives the renamed file the id 000.
		final String query_in_file = "{call visabase12_in_file (?,?,?,?)}";
		Connection cn = null;
		ResultSet rs = null;
		CallableStatement stmt = null;

		/* Record the incoming file */
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall(query_in_file);

			stmt.setString(1, processing_bin);	        /*  6 VARCHAR processing_bin */
			stmt.setString(2, process_date);	        /*  5 VARCHAR process_date */
			stmt.setString(3, settle_date);	            /*  4 VARCHAR settle_date */
			stmt.setString(4, subfile_id);	            /*  3 VARCHAR subfile_id */

			rs = stmt.executeQuery();
			if(rs.next())
				file_id = rs.getInt(1);		/* id of the file record */
			else 
				file_id = 0;
			file_id_str = Integer.toString(file_id);
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
	
	/**
	 * Set up values in the message using TCR0 information
	 *
	 * @param tcr0
	 * @throws Exception
	 */
	private void tcr0ToMsg(Tcr0 tcr0, boolean reversal) throws Exception
	{
		try 
		{
			String tran_code = tcr0.getField(Tcr0.Field.TRANSACTION_CODE);
			int tran_code_int = Integer.parseInt(tran_code);
			int msg_type;
			// A reversal builds a 0422 and anything else a 0220; the reversal flag also selects
			// the message reason code at the end.
			if(reversal)
				msg_type = 0x422;
			else
				msg_type = 0x220;
				
			msg.putMsgType(msg_type);
			
			/* Set up SwH tran type */
			String tran_type = null;

			// Tran type by transaction code: 05 and 15 give 00, 06 and 16 give 20, 07 and 17 give
			// 01, 25, 27, 35 and 37 give 22, and 26 and 36 give 02. Any other code leaves it null.
			if((tran_code_int == 5) || (tran_code_int == TransactionCode._15_CHARGEBACK))
				tran_type = "00";
			else if((tran_code_int == 6) || (tran_code_int == TransactionCode._16_CHARGEBACK))
				tran_type = "20";
			else if((tran_code_int == 7) || (tran_code_int == TransactionCode._17_CHARGEBACK))
				tran_type = "01";
			else if((tran_code_int == 25) || (tran_code_int == 27) || (tran_code_int == TransactionCode._35_CHARGEBACK_REVERSAL) || (tran_code_int == TransactionCode._37_CHARGEBACK_REVERSAL))
				tran_type = "22";
			else if((tran_code_int == 26) || (tran_code_int == TransactionCode._36_CHARGEBACK_REVERSAL))
				tran_type = "02";
				
			ProcessingCode processing_code = new ProcessingCode(tran_type, "00", "00");
			msg.putProcessingCode(processing_code);

			/* PAN */
			msg.putField(2, getPanFromString(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0.Field.FILM_LOCATOR)));

			/* Build Retention data */
			retention_data.putField(RetentionData.Field.FLOOR_LIMIT_IND, tcr0.getField(Tcr0.Field.FLOOR_LIMIT_IND));
			retention_data.putField(RetentionData.Field.CRB_EXCEPTION, tcr0.getField(Tcr0.Field.CRB_EXCEPTION));
			retention_data.putField(RetentionData.Field.PCAS_IND, tcr0.getField(Tcr0.Field.PCAS_IND));

			msg.putField(32, tcr0.getField(Tcr0.Field.BIN));
			msg.putField(15, tcr0.getField(Tcr0.Field.DATE));

			/* Build Retention data */
			retention_data.putField(RetentionData.Field.ACQUIRER_BUSS_ID, tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));
			
			msg.putField(13, tcr0.getField(Tcr0.Field.PURCHASE_DATE));
			
			/** Set up field_5 with settlement amount of transaction */
			String destination_amount = tcr0.getField(Tcr0.Field.DESTINATION_AMOUNT);
			// When both amount and currency are numeric, field 5 is set from the destination
			// amount and field 50 from the destination currency; the transaction amount in field 4
			// comes from constructAmountTransactionToTranmgr.
			if(isNumeric(destination_amount) && destination_amount != null)
				msg.putField(5, destination_amount);
			
			/** Set up field 50 and 5 with settlement currency and settlement amount */
			currency_code = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);
			
			if(isNumeric(currency_code) && currency_code != null)
			{
				msg.putField(5, destination_amount);
				msg.putField(50, currency_code);
			}
			/* tran amount needs special proc to handle different currencies */
			constructAmountTransactionToTranmgr(tcr0, msg);
			
			/* Tran currency code */
			msg.putField(49, tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE));
			
			/* Merchant category code */
			msg.putField(18, tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE));
			
			/* Pos geographic data */
			String postal_service_code = Convert.resize(tcr0.getField(Tcr0.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
			// Same alpha-2 to numeric country lookup as in tcr0ForTc01Msg; the result feeds both
			// the POS geographic data and the BaseII POS geo data.
			String merchant_country_code = tcr0.getField(Tcr0.Field.MERCHANT_COUNTRY_CODE).substring(0,2);
			String country = null;
			
			if(merchant_country_code != null)
			{
				country = (String)country_codes.get(merchant_country_code);
				if(country != null)
					country = Convert.resize(country, 3, '0', false);
			}
			
			PosGeographicData pos_geographic_data = new PosGeographicData(null, null, postal_service_code, country);				
			msg.putPosGeographicData(pos_geographic_data);
			
			/* Build Retention data */
			retention_data.putField(RetentionData.Field.REQ_PAYMENT_SERVICE, tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
			retention_data.putField(RetentionData.Field.USAGE_CODE, tcr0.getField(Tcr0.Field.USAGE_CODE));
			retention_data.putField(RetentionData.Field.AUTH_CHARACTERISTICS, tcr0.getField(Tcr0.Field.AUTH_CHARACTERISTICS));
			msg.putField(38, tcr0.getField(Tcr0.Field.AUTH_CODE));
			
			/* Build Retention data */
			retention_data.putField(RetentionData.Field.INTL_FEE_IND, tcr0.getField(Tcr0.Field.INTL_FEE_IND));			
			
			/* Settlement date */
			String date = getYDDD(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE));
			msg.putField(16, date);

			/* Build Retention data */
			retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));	
			
			/* Get the data persisted when the original transaction was sent */	
			String persisted_data_string = retrievePersistentIncomingFileData(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), 
																				tcr0.getField(Tcr0.Field.SOURCE_AMOUNT), 
																				null,
																				null,
																				tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE),
																				tcr0.getField(Tcr0.Field.BIN),
																				tcr0.getField(Tcr0.Field.AUTH_CODE),
																				tcr0.getField(Tcr0.Field.PURCHASE_DATE),
																				online_handle.station_id);
			/* Terminal type from the persisted data */	
			String terminal_type = null;
			PersistentIncomingFileData persisted_data = null;
			if (persisted_data_string != null)
			{			
				/* Create a PersistentIncomingFileData object from persisted data in the xml string */
				persisted_data = new PersistentIncomingFileData();
				persisted_data.fromMsg(persisted_data_string);
				terminal_type = persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
				// Setting retrieved_persisted_data stops tcr1ToMsg from repeating the lookup for
				// this transaction.
				retrieved_persisted_data = true;
			}

			/* Build PosDataCode object from PosEntryMode and CardholderIdMethod */
			String pos_entry_mode_str = tcr0.getField(Tcr0.Field.POS_ENTRY_MODE);
			String cardholder_id_method = tcr0.getField(Tcr0.Field.CARDHOLDER_ID_METHOD);
			PosDataCode pos_data_code = createPosDataCode(pos_entry_mode_str, cardholder_id_method, terminal_type);
			msg.putPosDataCode(pos_data_code);
			
			/* PAN entry mode, with 0 as PIN entry capability */
			String pan_entry_mode;
			// A blank entry mode becomes "00", 06 becomes "02" and 96 becomes "01"; other values
			// pass through to PosEntryMode unchanged.
			if(pos_entry_mode_str.trim().equals(""))
				pan_entry_mode = "00";
			else if(pos_entry_mode_str.equals(PanEntryMode._06_TRACK_1_READ))
				pan_entry_mode = "02";
			else if(pos_entry_mode_str.equals(PanEntryMode._96_STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE))
				pan_entry_mode = "01";
			else
				pan_entry_mode = pos_entry_mode_str;

			PosEntryMode pos_entry_mode = new PosEntryMode(pan_entry_mode, "0");
			msg.putPosEntryMode(pos_entry_mode);
			
			/* Create dates and tods */
			DateTime transmission_date = new DateTime(0);
			msg.putField(7, transmission_date.get(DateFormat.MMddHHmmss));
			msg.putField(9, _8_ZEROES);
			
			/* Film locator as the stan */
			String film_locator = Convert.resize(tcr0.getField(Tcr0.Field.FILM_LOCATOR), 6, '0', false);
			msg.putField(11, film_locator);
			msg.putField(12, _6_ZEROES);

			/* Form and post the dates associated with transaction */
			msg.putField(15, getMMDDfromYDDD(tcr0.getField(Tcr0.Field.DATE)));
			// These puts give fields 15 and 16 their final mmdd values, derived from the yddd DATE
			// and central processing date.
			msg.putField(16, getMMDDfromYDDD(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)));
			
			/* POS condition code depends on the transaction code */
			if((tran_code_int == 5) || (tran_code_int == 6) || (tran_code_int == 7))
			{
				/** Clearing presentment - consider reason codes */
				String reason_code = tcr0.getField(Tcr0.Field.REASON_CODE);
				if(reason_code.equals("00"))
					msg.putField(25, "00");
				else
					msg.putField(25, "13");
			}
			/* Chargeback */
			else if((tran_code_int == TransactionCode._15_CHARGEBACK) || (tran_code_int == TransactionCode._16_CHARGEBACK) ||(tran_code_int == TransactionCode._17_CHARGEBACK))
				msg.putField(25, "17");
			/* Chargeback Reversal and 25 - 27 */
			else if((tran_code_int == 25) || (tran_code_int == 27) || (tran_code_int == 26) || (tran_code_int == TransactionCode._35_CHARGEBACK_REVERSAL) || (tran_code_int == TransactionCode._36_CHARGEBACK_REVERSAL) ||(tran_code_int == TransactionCode._37_CHARGEBACK_REVERSAL))				
				msg.putField(25, "00");
				
			/* Retrieval reference number */
			msg.putField(37, new StringBuffer().append(tcr0.getField(Tcr0.Field.DATE))
				.append(tcr0.getField(Tcr0.Field.FILM_LOCATOR).substring(3)).toString());
				
			/* Get the service restriction code */
			String service_restriction_code = null;			
			if (retrieved_persisted_data)
				service_restriction_code = persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE);
			msg.putField(40, service_restriction_code);
			
			/* Merchants NameLocation Info */
			String merchant_name = tcr0.getField(Tcr0.Field.MERCHANT_NAME);
			String merchant_city = tcr0.getField(Tcr0.Field.MERCHANT_CITY);
			String merchant_state_code = tcr0.getField(Tcr0.Field.MERCHANT_STATE_CODE).substring(0,2);
			CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation (merchant_name, merchant_city, merchant_state_code, merchant_country_code);
			msg.putCardAcceptorNameLocation(ca_name_location);
			
			/* Card acceptor terminal id and id code */
			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);

			/* MSG REASON CODE */
			if(reversal)
				msg.putField(56, "1000");
			else
				msg.putField(56, "4001");

			/* Construct the switch key */
			String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);
			// Switch key layout as in tcr0ForTc01Msg: code, BIN, DATE, film locator, five-digit
			// line number and central processing date.
			msg.putPrivField(2, new StringBuffer().append(tran_code).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(str_line_number).append(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)).toString());
			
			/* Build the extra information we can get from the persisted message data */
			if(persisted_data != null)
			{
				String original_switch_key =  persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY);
				
				// When the online side lists the persisted original switch key as an incremental
				// authorisation, the key is replaced by the one getLastMatchingIncremental returns
				// and the incremental structured data is added to the message.
				if(online_handle.switch_incremental_auths.containsKey(original_switch_key))
				{
					// incremental authorisation: match against the last incremental
					Iso8583Base1 base1 = new Iso8583Base1();
					original_switch_key = InterchangeHelper.getLastMatchingIncremental(original_switch_key, base1, online_handle.switch_incremental_auths, false);
					msg.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg));
				}
				
				// Private field 11 carries the original switch key that tranmgr uses to match the
				// advice; a 0220 sent without it is listed as unmatched at the end of the file.
				msg.putPrivField(11, original_switch_key);
				if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE))
					msg.putPrivField(26, persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
			}
			
			// From here the transaction's BaseII and adjustment data are flagged for serialisation
			// by getNextTran.
			base2_set = true;
			base2.setPOSGeoData(new StringBuffer().append(postal_service_code).append(country).toString());
			base2.setReqPaymentService(tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
			base2.setIntFeeInd(tcr0.getField(Tcr0.Field.INTL_FEE_IND));
			base2.setReimbursementAttr(tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));
	
			adjustment_component_set = true;
			adj_component.setAcquirerRefNr(new StringBuffer().append(tcr0.getField(Tcr0.Field.FORMAT_CODE)).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(tcr0.getField(Tcr0.Field.CHECK_DIGIT)).toString());
		}
		catch (XStreamBase xsb) { throw xsb; }
	    catch (XBitmapBase xbb)  { throw xbb; }
	    catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
	    catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
	    catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{	
			// Other failures are wrapped with TCR number 0; getNextTran then ends the file instead
			// of skipping the transaction.
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}
	
	/** 
		Set the TCR1 values into the message built from the TCR0
	*/
	private void tcr1ToMsg(Tcr1 tcr1, boolean is_chargeback) throws XBelvidor
	{
		// Adds TCR1 data to the message built from the TCR0: terminal and acceptor ids, POS data
		// code changes, account selection, installments, cash back, chargeback text and token
		// data. If the TCR0 lookup found no persisted data, a second lookup is tried here with
		// this record's terminal and acceptor ids.
		try
		{
			/** Construct Retention data */
			retention_data.putField(RetentionData.Field.CHARGE_BACK_REF, tcr1.getField(Tcr1.Field.CHARGE_BACK_REF));
			retention_data.putField(RetentionData.Field.DOC_IND, tcr1.getField(Tcr1.Field.DOC_IND));
			retention_data.putField(RetentionData.Field.MEMBER_MSG, tcr1.getField(Tcr1.Field.MEMBER_MSG));
			retention_data.putField(RetentionData.Field.SPECIAL_COND_IND_1, tcr1.getField(Tcr1.Field.SPECIAL_COND_IND_1));
			retention_data.putField(RetentionData.Field.SPECIAL_COND_IND_2, tcr1.getField(Tcr1.Field.SPECIAL_COND_IND_2));
			// TCR1 terminal and acceptor ids replace the zero-filled values the TCR0 builders put
			// in fields 41 and 42.
			msg.putField(42, tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_ID_CODE));
			msg.putField(41, tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_TERM_ID));
			retention_data.putField(RetentionData.Field.MAIL_TEL_IND, tcr1.getField(Tcr1.Field.MAIL_TEL_IND));
			retention_data.putField(RetentionData.Field.SP_CHARGE_BACK_IND, tcr1.getField(Tcr1.Field.SP_CHARGE_BACK_IND));

			PosDataCode pos_data_code = msg.getPosDataCode();
			String cardholder_activated_term = tcr1.getField(Tcr1.Field.CARDHOLDER_ACTIVATED_TERM);

			/* Terminal type when the pos_data_code was not received from tcr0 */
			if(pos_data_code == null && cardholder_activated_term.equals("2"))	
				pos_data_code.putTerminalType("02");
			else if(pos_data_code == null)
				pos_data_code.putTerminalType("01");
			
			// This lookup uses the already chopped PAN in field 2, the amount in field 4, the
			// acquirer id in field 32 and the terminal and acceptor ids. No merchant category code
			// is passed, so the terminal and acceptor key scheme is used.
			if(!retrieved_persisted_data)
			{
				// Get the data persisted when the original transaction was sent
				String persisted_data_string = retrievePersistentIncomingFileData(msg.getField(2),
																					msg.getField(4),
																					tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_TERM_ID),
																					tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_ID_CODE),
																					null,
																					msg.getField(32),
																					null,
																					null,
																					online_handle.station_id);
				 
				if (persisted_data_string != null)
				{
					/* Create a PersistentIncomingFileData object from persisted data in the xml string */
					PersistentIncomingFileData persisted_data = new PersistentIncomingFileData();
					persisted_data.fromMsg(persisted_data_string);
					
					/* Set up the terminal type from the persisted data */
					String terminal_type = persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
					if (terminal_type != null)
						pos_data_code.putTerminalType(terminal_type);
					
					/* Get the service restriction code */
					msg.putField(40, 
						persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE));
					
					/* put the switch key from original message */
					msg.putPrivField(11, 
						persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY));
						
					/* put the source node */
					if(persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE))
						msg.putPrivField(26, 
							persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
				}
			}

			/* Construct POS Data Code */
			String pos_environment = tcr1.getField(Tcr1.Field.POS_ENVIRONMENT);
			// A POS environment of R sets the cardholder-present subfield to 4.
			if("R".equals(pos_environment))
				pos_data_code.putCardholderPresent("4");
			msg.putPosDataCode(pos_data_code);
			
			retention_data.putField(RetentionData.Field.AVS_RESP_CODE, tcr1.getField(Tcr1.Field.AVS_RESP_CODE));
			retention_data.putField(RetentionData.Field.PURCHASE_ID_FORMAT, tcr1.getField(Tcr1.Field.PURCHASE_ID_FORMAT));

			String atm_account_selection = tcr1.getField(Tcr1.Field.ATM_ACCOUNT_SELECTION);
			// A blank ATM account selection becomes 0, so the from-account is "00"; a selection of
			// 1 gives "10".
			if(" ".equals(atm_account_selection))
				atm_account_selection = "0";

			ProcessingCode processing_code = msg.getProcessingCode();
			processing_code.putFromAccount(new StringBuffer().append(atm_account_selection).append("0").toString());
			msg.putProcessingCode(processing_code);

			String installment_pmt_count = tcr1.getField(Tcr1.Field.INSTALLMENT_PMT_COUNT);		
			// Two spaces or "00" mean no installment count, and field 67 is then left unset.
			if(!installment_pmt_count.equals("  ") && !installment_pmt_count.equals("00")) 
				msg.putField(67, installment_pmt_count);

			retention_data.putField(RetentionData.Field.PURCHASE_ID, tcr1.getField(Tcr1.Field.PURCHASE_ID));

			/** Cash Back */
			String cash_back = tcr1.getField(Tcr1.Field.CASH_BACK);
			if(cash_back != null)
			{
				// Cash back is added as a single additional amount of type 40 with sign C, in the
				// currency of field 49 and with the account type from the selection above.
				AdditionalAmount additional_amount = new AdditionalAmount(new StringBuffer().append(atm_account_selection).append("0").toString(), "40", msg.getField(49), "C", cash_back);
				AdditionalAmounts additional_amounts = new AdditionalAmounts();
				additional_amounts.addAdditionalAmount(additional_amount);
				msg.putAdditionalAmounts(additional_amounts);
				ProcessingCode proc_code = msg.getProcessingCode();
				if(proc_code != null)
				{
					String tmp_tran_type = proc_code.getTranType();
					// Only a non-zero amount is a cash back; a TCR1 without one carries zeros here.
					if("00".equals(tmp_tran_type) && isNumeric(cash_back) && Long.parseLong(cash_back) != 0)
					{
						// A purchase (tran type 00) with a non-zero cash back amount becomes tran
						// type 09.
						proc_code.putTranType("09");
						msg.putProcessingCode(proc_code);
					}
				}
			}
				
			/** ONWARD POSTING OF FIELDS */
			adjustment_component_set = true;
			String chargeback_ref_nr = tcr1.getField(Tcr1.Field.CHARGE_BACK_REF);
			// Chargebacks and their reversals forward the member message and, when it is not
			// blank, the documentation indicator in the adjustment component; a chargeback
			// reference of 0000 is not forwarded to BaseII.
			if (is_chargeback)	// need to onward post message text and doc code
			{
				adj_component.setMessageText(tcr1.getField(Tcr1.Field.MEMBER_MSG));
				String doc_ind = tcr1.getField(Tcr1.Field.DOC_IND);
				if (!" ".equals(doc_ind))
				{
					adj_component.setDocumentationIndicator(doc_ind);
				}
				if(chargeback_ref_nr != null && !_4_ZEROES.equals(chargeback_ref_nr))
					base2.setChargebackRefNr(chargeback_ref_nr);
			}
			base2_set = true;
			base2.setAVSRspCode(tcr1.getField(Tcr1.Field.AVS_RESP_CODE));
			base2.setAuthSourceCode(tcr1.getField(Tcr1.Field.AUTH_SOURCE_CODE));

			/** Build TokenData and put into the structured data */
			StructuredData structured_data = new StructuredData();
			boolean write = false;
			String value = null;
			
			// When private field 22 is set, the message's existing structured data is extended
			// rather than replaced.
			if (msg.isPrivFieldSet(22))  
				structured_data = msg.getStructuredData();

			String fee_program_indicator = tcr1.getField(Tcr1.Field.FEE_PROGRAM_INDICATOR);
			/* put the fee program indicator when it is not blank */
			if(!fee_program_indicator.equals(Convert.resize("", 3, ' ', true)) )
			{
				// A fee program indicator of three spaces is left out.
				structured_data.put("FEE_PROGRAM_INDICATOR", fee_program_indicator);
				write = true;
			}
	
			/* business format */
			value = tcr1.getField(Tcr1.Field.BUSINESS_FORMAT_CODE);
			if (value != null)
			{
				// Both token values are forwarded only when the record returns them as non-null.
				token_data.setBussinessFormatCode(value);
				write = true;
			}

			/* Token Assurance Level */
			value = tcr1.getField(Tcr1.Field.TOKEN_ASSURANCE_LEVEL);
			if (value != null)
			{
				token_data.setTokenAssuranceLevel(value);
				write = true;
			}
			
			if (write) // only if at least one field was recd in a tcr
			{						
				// The token XML is written under TokenData; tcr5ToMsg may write it again with the
				// token PAN added, replacing this entry.
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				token_data.toXml(xml_msg, true);
				structured_data.put("TokenData", xml_msg.toString());
				msg.putStructuredData(structured_data);
			}				
		}
		catch (XStreamBase xsb) { throw xsb; }
	    catch (XBitmapBase xbb)  { throw xbb; }
	    catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
	    catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
	    catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 1);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/** 
		Set the TCR3 values into the message built from the TCR0
	*/
	private void tcr3ToMsg(Tcr3 tcr3) throws XBelvidor
	{
		// Applied only when the TCR0 code qualifier is 2. It marks the transaction as a payment
		// with tran type 26, which adjustForOCT later examines, and copies the sender and payment
		// details into BaseII.
		try
		{
			/* Payment tran type */
			ProcessingCode pc = msg.getProcessingCode();

			if(pc != null)
			{
				pc.putTranType("26");
				msg.putProcessingCode(pc);
			}

			base2_set = true;
			base2.setBusinessFormatCode(tcr3.getField("business format code"));
			base2.setBusinessAppIid(tcr3.getField("business app id"));
			base2.setSourceOfFunds(tcr3.getField("source of funds"));

			base2.setPaymentReversalReasonCode(tcr3.getField("payment reversal reason code"));
			base2.setSenderReferenceNumber(tcr3.getField("sender reference number"));
			base2.setSenderAccountNumber(tcr3.getField("sender account number"));
			base2.setSenderName(tcr3.getField("sender name"));
			base2.setSenderAddress(tcr3.getField("sender address"));
			base2.setSenderCity(tcr3.getField("sender city"));
			base2.setSenderState(tcr3.getField("sender state"));
			base2.setSenderCountry(tcr3.getField("sender country"));
			/* Fast funds indicator */
			String fastFundsInd = tcr3.getField("fast funds indicator");
			// The fast funds indicator is normalised: y or Y gives Y, and any other value gives N.
			if (fastFundsInd.toUpperCase().equals("Y")) 
			{
				base2.setFastFundsIndicator("Y");
			} 
			else
			{
				base2.setFastFundsIndicator("N");
			}
		}
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/**
	 * Attempt to retrieve the persisted data stored using the oldest key methods. This is called from
	 * retrievePersistentIncomingFileDataLegacy() when that one can't find anything.
	 *
	 * @param pan
	 * @param amount
	 * @param card_acceptor_terminal_id
	 * @param card_acceptor_id_code
	 * @param merchant_category_code
	 * @return String
	 */
	private String retrievePersistentIncomingFileDataOld(String pan, String amount, String card_acceptor_terminal_id, String card_acceptor_id_code, String merchant_category_code)
	{
		// Oldest key scheme, without station id or acquirer: PAN and amount with the merchant
		// category code, or else with both terminal and acceptor ids. With neither, or without PAN
		// or amount, nothing is looked up and null is returned.
		if ((pan == null) || (amount == null))
			return null;
			
		if(merchant_category_code != null)
			return online_handle.removePersistentIncomingFileDataOld(online_handle.buildDBKeyOld(pan, amount, merchant_category_code));
		else if ((card_acceptor_terminal_id != null) && (card_acceptor_id_code != null))
			return online_handle.removePersistentIncomingFileDataOld(online_handle.buildDBKeyOld(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code));
		else
			return null;
	}
	
	/**
	 * Initialises Country Codes Hash table
	 * @throws SQLException
	 */
	protected void initCountryCodeHashtable() throws SQLException
	{
		// Loads all rows of tm_countries; a later row with the same alpha-2 code replaces an
		// earlier one in the Hashtable.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String cc_2 = null;
		String cc_nr = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("select code_alpha_2, code_numeric from tm_countries");
			rs = stmt.executeQuery();	
		
			while(rs.next())
			{
				cc_2 = rs.getString(1);
				cc_nr = rs.getString(2);
				country_codes.put(cc_2, cc_nr);
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/**
	 * Record an exception for the current incoming file
	 * @param transaction_code
	 * @param transaction_records
	 * @param system_trace_audit_nr
	 * @throws SQLException
	 */
	private void dbRecordException(String transaction_code, String transaction_records, String system_trace_audit_nr) throws SQLException
	{
		// Writes one exception row per call: the transaction code and raw TCR lines for a failed
		// or incomplete transaction, or only field 11 for a timed-out advice; the arguments not
		// needed in each case are passed as null.
		final String query_in_exception =  "{call visabase12_in_exception (?,?,?,?)}";
		Connection cn = null;
		CallableStatement stmt = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall(query_in_exception);

			stmt.setInt(1, file_id);	        /* file_id */
			stmt.setString(2, transaction_code);	        /* VARCHAR transaction_code */
			stmt.setString(3, transaction_records);	        /* VARCHAR transaction_records */
			stmt.setString(4, system_trace_audit_nr);	        /* VARCHAR system_trace_audit_nr */
	
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Get whether to do Issuer Script Results Validation
	 *
	 * @return Boolean
	 */
	private boolean doIssuerScriptResultsValidation()
	{
		if (do_issuer_script_results_validation == null)
		{
			// Boolean.getBoolean is true only when the system property exists and equals "true",
			// ignoring case. The result is cached in the field, so later property changes are not
			// seen by this instance.
			do_issuer_script_results_validation = new Boolean(Boolean.getBoolean("belvidor.visabase2.do_issuer_script_results_validation"));
		}
		return do_issuer_script_results_validation;
	}

	/**
	 * Get whether to do Iad Validation
	 *
	 * @return Boolean
	 */
	private boolean doIadValidation()
	{
		if (do_iad_validation == null)
		{
			do_iad_validation = new Boolean(Boolean.getBoolean("belvidor.visabase2.do_iad_validation"));
		}
		return do_iad_validation;
	}	

	/**
	 * Set up a 0620 fee collection / funds disbursement message from the TCR0
	 *
	 * @param tcr0
	 * @throws Exception
	 */
	private void tcr0ForFeesToMsg(Tcr0ForFees tcr0) throws Exception
	{
		// Fee collection (TC 10) and funds disbursement (TC 20) become 0620 advices with
		// processing code 930000. The PAN is the account number plus its extension when that is
		// numeric, otherwise plus "000", and an all-zero result is kept as it is by
		// getFeesPanFromString.
		try
		{	
			/**** Construct base message ****/
			int msg_type = 0x620;
			msg.putMsgType(msg_type);

			msg.putField(3, DEFAULT_ADJUSTMENT_PROC_CODE);
				
			msg.putField(4, tcr0.getField(Tcr0ForFees.Field.SOURCE_AMOUNT));			

			/* fee collection */
			if("10".equals(tcr0.getField(Tcr0ForFees.Field.TRANSACTION_CODE)))
				msg.putPrivField(33, ExtendedTranType._4105_FEE_COLLECTION);
			else
				msg.putPrivField(33, ExtendedTranType._4106_FUNDS_DISBURSEMENT);

			/* Create dates and tods */
			DateTime date_time = new DateTime(0);
			msg.putField(7, date_time.get(DateFormat.MMddHHmmss));

			/* Get Fees Stan */
			String fees_stan = tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0,6);

			// The first six characters of the transaction identifier are the trace number; the
			// first twelve become the retrieval reference in field 37, and the whole identifier
			// becomes the fee collection control number.
			msg.putField(11, fees_stan);

			/* PAN */
			if (Validator.isValidN(tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER_EXTENSION)))		
				msg.putField(2,  getFeesPanFromString(new StringBuffer().append(tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER)).append(tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER_EXTENSION)).toString(), tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0,6)));
			else
				msg.putField(2, getFeesPanFromString(new StringBuffer().append(tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER)).append("000").toString(), tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0,6)));			
			
			msg.putField(12, _6_ZEROES);
			msg.putField(13, tcr0.getField(Tcr0ForFees.Field.EVENT_DATE));
			msg.putField(22, "000");
			msg.putField(25, "00");
			msg.putField(33, tcr0.getField(Tcr0ForFees.Field.SOURCE_BIN));
			msg.putField(37, tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0,12));
			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);
			msg.putField(43, _40_ZEROES);
			msg.putField(49, tcr0.getField(Tcr0ForFees.Field.SOURCE_CURRENCY_CODE));
			msg.putField(56, tcr0.getField(Tcr0ForFees.Field.REASON_CODE));

			msg.putField(100, tcr0.getField(Tcr0ForTc50.Field.DESTINATION_BIN));
			msg.putField(123, DEFAULT_POS_DATA_CODE);
			msg.putPrivField(2, new StringBuffer().append(tcr0.getField(Tcr0ForTc50.Field.TRANSACTION_CODE)).append(tcr0.getField(Tcr0ForTc50.Field.SOURCE_BIN)).append(date_time.get(DateFormat.MMDDhhmmssSS)).toString());

			base2_set = true;
			base2.setSetmtFlag(tcr0.getField(Tcr0ForFees.Field.SETTLEMENT_FLAG));
			base2.setReimbursementAttr(tcr0.getField(Tcr0ForFees.Field.REIMBURSEMENT_ATTR));


			adjustment_component_set = true;
			adj_component.setMessageText(tcr0.getField(Tcr0ForFees.Field.TEXT));
			// The adjustment component carries the record's text and the full transaction
			// identifier to tranmgr.
			adj_component.setFeeCollectionControlNr(tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER));

			retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc50.Field.REIMBURSEMENT_ATTR));

		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb)  { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }

		catch (Exception e)
		{
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/** 
		Set the TCR4 values into the message built from the TCR0
	*/
	private void tcr4ToMsg(Tcr4 tcr4) throws XBelvidor
	{
		// Only the debit product code is used from TCR4, and only in the retention data.
		try
		{
			/** Construct Retention data */
			retention_data.putField(RetentionData.Field.DEBIT_PRODUCT_CODE, tcr4.getField(Tcr4.Field.DEBIT_PRODUCT_CODE));	
		}
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/** 
		Set the TCR4 values into the message built from a TC 52 TCR0
	*/
	private void tcr4ForTc52ToMsg(Tcr4 tcr4) throws XBelvidor
	{
		try
		{
			// For retrieval requests the TCR4 debit product code goes to private field 35 instead
			// of the retention data.
			msg.putPrivField(35, tcr4.getField(Tcr4.Field.DEBIT_PRODUCT_CODE));
		}
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 4);
			read_error.initCause(e);
			throw read_error;
		}
	}
	
	/** 
		Set the TCR5 values into the message built from the TCR0
	*/
	private void tcr5ToMsg(Tcr5 tcr5) throws XBelvidor
	{
		// TCR5 supplies the transaction id, multiple clearing sequence and authorisation data to
		// both the retention data and BaseII, and the token PAN to the token data.
		try
		{
			/** Construct Retention data */
			retention_data.putField(RetentionData.Field.TRANSACTION_ID, tcr5.getField(Tcr5.Field.TRANSACTION_ID));
			retention_data.putField(RetentionData.Field.CHARGE_BACK_RIGHTS, tcr5.getField(Tcr5.Field.CHARGE_BACK_RIGHTS));
			retention_data.putField(RetentionData.Field.MULTIPLE_CLEARING_SEQ, tcr5.getField(Tcr5.Field.MULTIPLE_CLEARING_SEQ));

			base2_set = true;
			base2.setTranId(tcr5.getField(Tcr5.Field.TRANSACTION_ID));
			base2.setMultiClearingSeqNr(tcr5.getField(Tcr5.Field.MULTIPLE_CLEARING_SEQ));
			base2.setAddDataIndicator(tcr5.getField(Tcr5.Field.ADD_DATA_INDICATOR));
			base2.setAuthRspCode(tcr5.getField(Tcr5.Field.AUTH_RESP_CODE));
			base2.setMarketSpecAuth(tcr5.getField(Tcr5.Field.MARKET_AUTH_DATA));

			/** Build TokenData and put into the structured data */
			StructuredData structured_data = new StructuredData();
			boolean write = false;
			String value = null;
			
			if (msg.isPrivFieldSet(22))  
				structured_data = msg.getStructuredData();

			/* Token PAN */
			value = tcr5.getField(Tcr5.Field.TOKEN_PAN);
			// The token data written here still holds anything tcr1ToMsg set on it, because the
			// same TokenData object is reused within one transaction.
			if (value != null)
			{
				token_data.setToken(value);
				write = true;
			}
			/* Token data */
			if (write) // only if at least one field was recd in a tcr
			{
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				token_data.toXml(xml_msg, true);
				structured_data.put("TokenData", xml_msg.toString());
				msg.putStructuredData(structured_data);
			}

			/* Spend Qualified Indicator */
			String spend_qualified_indicator = tcr5.getField(Tcr5.Field.SPEND_QUALIFIED_INDICATOR);
			// A blank spend qualified indicator is left out. When present, it is added to the same
			// structured data object, which may already hold the TokenData entry from this method.
			if (spend_qualified_indicator != null && spend_qualified_indicator.trim().length() != 0)
			{
				structured_data.put("SPEND_QUALIFIED_INDICATOR", spend_qualified_indicator);
				msg.putStructuredData(structured_data);
			}
		}
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 5);
			read_error.initCause(e);
			throw read_error;
		}	
	}
			
	/**
	 * Build tcr7 VSDC related information
	 *
	 * @param tcr7
	 * @param auth_resp_code
	 * @throws XBelvidor
	 */
	private void tcr7ToMsg(Tcr7 tcr7, String auth_resp_code) throws XBelvidor
	{
		try
		{
			/* Construct Structured Icc Data */	
			IccRequest icc_request = new IccRequest();
			String amount_authorized = msg.getField(4);
			// Builds ICC request data from the TCR7. The amount authorised is field 4 left-padded
			// with zeros to 12 digits, so "1500" becomes "000000001500".
			icc_request.setAmountAuthorized(Convert.resize(amount_authorized, 12, '0', false));
			String tran_curr_code = msg.getField(49);
			icc_request.setTransactionCurrencyCode(tran_curr_code);
			
			/* Authorization response code */
			if ((auth_resp_code != null) && (!auth_resp_code.trim().equals("")))
				icc_request.setAuthorizationResponseCode(auth_resp_code);
			
			/* Card Sequence Number */
			msg.putField(23, tcr7.getField(Tcr7.Field.CARD_SEQUENCE_NUMBER));
			
			icc_request.setTransactionDate(tcr7.getField(Tcr7.Field.TERMINAL_TRANSACTION_DATE));
			
			/* Terminal Capabilities */
			if (tcr7.isFieldSet(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE) && !tcr7.getField(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE).trim().equals("")) 
				icc_request.setTerminalCapabilities(tcr7.getField(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE));
			
			icc_request.setTerminalCountryCode(tcr7.getField(Tcr7.Field.TERMINAL_COUNTRY_CODE));
			icc_request.setUnpredictableNumber(tcr7.getField(Tcr7.Field.UNPREDICTABLE_NUMBER));
			icc_request.setApplicationTransactionCounter(tcr7.getField(Tcr7.Field.APPLICATION_TRANSACTION_COUNTER));
			icc_request.setApplicationInterchangeProfile(tcr7.getField(Tcr7.Field.APPLICATION_INTERCHANGE_PROFILE));
			icc_request.setCryptogram(tcr7.getField(Tcr7.Field.CRYPTOGRAM));
			
			/* Construct the issuer application data */
			String iad = new String();
			// Issuer application data = length "06" + derivation key index + cryptogram version +
			// card verification results. The validation below compares the version with two zeros
			// and the results with eight zeros, so two, two and eight hex characters make the six
			// bytes the length states, e.g. 01, 0A and 03A00000 give "06010A03A00000".
			String length_indicator = "06";
			String dki = tcr7.getField( Tcr7.Field.DERIVATION_KEY_INDEX);
			String cvn = tcr7.getField(Tcr7.Field.CRYPTOGRAM_VERSION);
			String cvr = tcr7.getField(Tcr7.Field.CARD_VERIFICATION_RESULTS);
			
			// Construct the issuer application data
			iad = new StringBuffer().append(length_indicator).append(dki).append(cvn).append(cvr).toString();
			if (doIadValidation())
			{
				// With validation on, a blank key index, a blank or 00 version, blank or all-zero
				// results, or non-hex data records Base2InvalidIad, sets the PAN entry mode to 02
				// and returns before any ICC data is attached.
				if (dki.trim().equals("") || cvn.trim().equals("") || cvn.equals(_2_ZEROES) || cvr.trim().equals("") || cvr.equals(_8_ZEROES) || !Validator.isValidHex(iad))
				{
					recordEvent(new Base2InvalidIad(new String[]{msg.getPrivField(2)}));
					PosEntryMode current_pos_entry_mode = msg.getPosEntryMode();
					if (current_pos_entry_mode != null)
					{
						// Fall back to PAN entry mode 02
						current_pos_entry_mode.putPanEntryMode("02");
						msg.putPosEntryMode(current_pos_entry_mode);
					}
					return;
				}
			}
				
			// When all three parts are blank, the trimmed value is just "06" and no issuer
			// application data is set.
			if(!iad.trim().equals("06"))	//set iad only if data exists	
				icc_request.setIssuerApplicationData(iad);	
			icc_request.setTerminalVerificationResult(tcr7.getField(Tcr7.Field.TERMINAL_VERIFICATION_RESULTS));

			String base2_issuer_script_results = tcr7.getField(Tcr7.Field.ISSUER_SCRIPT_1_RESULTS);
			// Of the first ten characters of the script results field, the last two are moved to
			// the front, so "1122334455" becomes "5511223344".
			String issuer_script_results = new StringBuffer().append(base2_issuer_script_results.substring(8, 10)).append(base2_issuer_script_results.substring(0, 8)).toString();
			if(issuer_script_results != null)	
			{
				// Results made only of spaces and zeros are treated as absent.
				for(int i = 0; i < issuer_script_results.length(); i++)
				{
					if(issuer_script_results.charAt(i) != ' ' && issuer_script_results.charAt(i) != '0')
					{	
						icc_request.setIssuerScriptResults(issuer_script_results);
						break;
					}
				}
			}
			
			// Script validation applies only to results that were set, and a failure is handled
			// like an invalid issuer application data value.
			if (icc_request.getIssuerScriptResults() != null && doIssuerScriptResultsValidation() && !Validator.isValidHex(issuer_script_results))
			{
				recordEvent(new Base2InvalidIssuerScriptResults(new String[]{msg.getPrivField(2)}));
				PosEntryMode current_pos_entry_mode = msg.getPosEntryMode();
				if (current_pos_entry_mode != null)
				{
					// Fall back to PAN entry mode 02
					current_pos_entry_mode.putPanEntryMode("02");
					msg.putPosEntryMode(current_pos_entry_mode);
				}
				return;
			}
			
			icc_request.setTransactionType(tcr7.getField(Tcr7.Field.TRANSACTION_TYPE)); 
			/* Form factor indicator */
			if (tcr7.isFieldSet(Tcr7.Field.FORM_FACTOR_INDICATOR))
			{
				String form_factor_ind = tcr7.getField(Tcr7.Field.FORM_FACTOR_INDICATOR);
				if (!form_factor_ind.trim().equals(""))
					icc_request.setFormFactorIndicator(form_factor_ind);	
			}

			// ICC data is attached only when neither validation returned early.
			IccData icc_data =	new IccData();
			icc_data.setIccRequest(icc_request);
			StructuredIccData struct_icc_data = new StructuredIccData(icc_data);
			msg.putStructuredIccData(struct_icc_data);
		}
		catch (XStreamBase xsb)	{ throw xsb; }
		catch (XBitmapBase xbb)	{ throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }
		
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 7);
			read_error.initCause(e);
			throw read_error;
		}
	}
	
	/**
	 * Returns the longest candidate length whose prefix passes the Luhn check and whose remaining
	 * characters are all zeros, or 0 when none does. For a 19-character input with lengths 16 and
	 * 19, 16 is returned when the first 16 characters pass and the last three are 000, unless all
	 * 19 also pass.
	 */
	private int doLuhnCheckValidation(String padded_pan, Vector pan_length_list)
	{
		int max_pan_length = 0;
		int tmp_pan_length;
		String chk_pan_remainder = null;
		String chk_pan = null;

		for (Enumeration pan_length_elements = pan_length_list.elements(); pan_length_elements.hasMoreElements();)
		{
			tmp_pan_length = ((Integer)pan_length_elements.nextElement()).intValue();
			if (tmp_pan_length <= padded_pan.length())
			{
				chk_pan = padded_pan.substring(0, tmp_pan_length);
				chk_pan_remainder = padded_pan.substring(tmp_pan_length, padded_pan.length());
				// When the prefix is the whole string there is no padding left, and that counts as
				// zero.
				if (chk_pan_remainder.length() == 0)
					chk_pan_remainder = "0";
				/* Do luhn check */
				if (passLuhnCheck(chk_pan))
				{
					/* Do the padded pan remainder check */
					if (Integer.valueOf(chk_pan_remainder).intValue() == 0)
					{
						/* Remember the max pan length */
						if (tmp_pan_length > max_pan_length)
							max_pan_length = tmp_pan_length;
					}
				}
			}
		}
		return max_pan_length;
	}
	
	/**
	* Build a 0620 chargeback or chargeback reversal message from the TCR0
	**/
	private void tcr0ToMsgChargeback(Tcr0 tcr0, boolean reversal) throws Exception
	{
		// Chargebacks (15 to 17) and their reversals (35 to 37) become 0620 advices with
		// processing code 930000 in field 3; the reversal flag chooses private field 33 and the
		// condition code. The tran type derived from the code travels only in the adjustment
		// component's processing code.
		try
		{
			String tran_code = tcr0.getField(Tcr0.Field.TRANSACTION_CODE);
			int tran_code_int = Integer.parseInt(tran_code);
			
			/** Construct base message */
			int msg_type = 0x620;
			msg.putMsgType(msg_type);

			msg.putField(3, DEFAULT_ADJUSTMENT_PROC_CODE);
			if(!reversal)	
				msg.putPrivField(33, ExtendedTranType._4101_CHARGEBACK);
			else
				msg.putPrivField(33, ExtendedTranType._4102_CHARGEBACK_REVERSAL);
			
			/** PAN */
			msg.putField(2,  getPanFromString(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0.Field.FILM_LOCATOR)));
			
			/** Amounts */
			String source_amount = tcr0.getField(Tcr0.Field.SOURCE_AMOUNT);
			// The amount is set through the currency-aware helper only when it is numeric and
			// present; the source currency then goes to field 49.
			if(isNumeric(source_amount) && source_amount != null)
				constructAmountTransactionToTranmgr(tcr0, msg); 
			currency_code = tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE);
			if(isNumeric(currency_code) && currency_code != null)
				msg.putField(49, currency_code);
			
			/** Create dates and tods */
			DateTime transmission_date = new DateTime();
			msg.putField(7, transmission_date.get("MMddHHmmss"));
			
			/** Use Film Locator as ISO stan */
			String film_locator = Convert.resize(tcr0.getField(Tcr0.Field.FILM_LOCATOR), 6, '0', false);
			msg.putField(11, film_locator);
			msg.putField(12, _6_ZEROES);
			
			/** Purchase date */
			if(_4_ZEROES.equals(tcr0.getField(Tcr0.Field.PURCHASE_DATE)))	
			{
				// A purchase date of 0000 is replaced by today's mmdd.
				DateTime date_time = new DateTime(0);
				msg.putField(13, date_time.get(DateFormat.MMdd));			
			}
			else
				msg.putField(13, tcr0.getField(Tcr0.Field.PURCHASE_DATE));

			/** Assign Merchant Category Code */
			msg.putField(18, tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE));
				
			/** POS condition code */
			if(!reversal)	
				msg.putField(25, "17");
			else
				msg.putField(25, "00");

			/** Acquiring institution id and retrieval reference number */
			msg.putField(32, tcr0.getField(Tcr0.Field.BIN));
			msg.putField(37, new StringBuffer().append(tcr0.getField(Tcr0.Field.DATE))
				.append(tcr0.getField(Tcr0.Field.FILM_LOCATOR).substring(3)).toString()); 
				
			/** Card acceptor terminal id and id code */
			msg.putField(41, _8_ZEROES);
			msg.putField(42, _15_ZEROES);

			/** Merchants NameLocation Info */
			String merchant_name = tcr0.getField(Tcr0.Field.MERCHANT_NAME);
			String merchant_city = tcr0.getField(Tcr0.Field.MERCHANT_CITY);
			String merchant_state_code = tcr0.getField(Tcr0.Field.MERCHANT_STATE_CODE).substring(0,2);
			String merchant_country_code = tcr0.getField(Tcr0.Field.MERCHANT_COUNTRY_CODE).substring(0,2);
			CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation (merchant_name, merchant_city, merchant_state_code, merchant_country_code);
			msg.putCardAcceptorNameLocation(ca_name_location);

			/** Reason code */
			msg.putField(56, Convert.resize(tcr0.getField(Tcr0.Field.REASON_CODE), 4, '0', false));

			/** Pos data code from the pos entry mode and cardholder id method */
			String pos_entry_mode_str = tcr0.getField(Tcr0.Field.POS_ENTRY_MODE);
			String cardholder_id_method = tcr0.getField(Tcr0.Field.CARDHOLDER_ID_METHOD);
			PosDataCode pos_data_code = createPosDataCode(pos_entry_mode_str, cardholder_id_method, null);
			msg.putPosDataCode(pos_data_code);
						
			/** Default service restriction code */
			String service_restriction_code = null;
			msg.putField(40, service_restriction_code);

			String pan_entry_mode;
			/** PAN entry mode, with 0 as PIN entry capability */
			if(pos_entry_mode_str.trim().equals(""))
				pan_entry_mode = "00";
			else if(pos_entry_mode_str.equals(PanEntryMode._06_TRACK_1_READ))	
				pan_entry_mode = "02";
			else if(pos_entry_mode_str.equals(PanEntryMode._96_STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE))
				pan_entry_mode = "01";
			else
				pan_entry_mode = pos_entry_mode_str;

			PosEntryMode pos_entry_mode = new PosEntryMode(pan_entry_mode, "0");
			msg.putPosEntryMode(pos_entry_mode);

			String postal_service_code = Convert.resize(tcr0.getField(Tcr0.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
			String country = null;
			if(merchant_country_code != null)
			{
				country = (String)country_codes.get(merchant_country_code);
				if(country != null)
					country = Convert.resize(country, 3, '0', false);
			}
			
			PosGeographicData pos_geographic_data = new PosGeographicData(null, null, postal_service_code, country);				
			msg.putPosGeographicData(pos_geographic_data);

			// The acquirer business id goes to private field 14 and also becomes the originator
			// institution id in the adjustment component.
			msg.putPrivField(14, tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));

			/** Set up the processing code */
			String tran_type = null;
			// Tran type for the adjustment component: 15 and 35 give 00, 16 gives 20, 17 and 37
			// give 01, and 36 gives 22.
			if((tran_code_int == TransactionCode._15_CHARGEBACK) || tran_code_int == TransactionCode._35_CHARGEBACK_REVERSAL)
				tran_type = "00";
			else if(tran_code_int == TransactionCode._16_CHARGEBACK)
				tran_type = "20";
			else if((tran_code_int == TransactionCode._17_CHARGEBACK) || (tran_code_int == TransactionCode._37_CHARGEBACK_REVERSAL))
				tran_type = "01";
			else if(tran_code_int == TransactionCode._36_CHARGEBACK_REVERSAL)
				tran_type = "22";

			adjustment_component_set = true;
			adj_component.setProcessingCode(new StringBuffer().append(tran_type).append("00").append("00").toString());
			adj_component.setRetrievalDocumentCode(tcr0.getField(Tcr0.Field.REASON_CODE));

			adj_component.setAcquirerRefNr(new StringBuffer().append(tcr0.getField(Tcr0.Field.FORMAT_CODE)).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(tcr0.getField(Tcr0.Field.CHECK_DIGIT)).toString());
			adj_component.setOriginatorInstitutionId(tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));

			// Original amounts copy whichever of fields 4, 49, 5 and 50 are set; the element is
			// attached only when an amount or a transaction currency was found, so settlement
			// values alone do not attach it.
			OriginalAmounts orig_amounts = new OriginalAmounts();
			boolean original_amounts_set = false;
			if (msg.isFieldSet(4))
			{
				orig_amounts.setTranAmount(msg.getField(4));
				original_amounts_set = true;
			}

			if (msg.isFieldSet(49))
			{
				orig_amounts.setTranCurrencyCode(msg.getField(49));
				original_amounts_set = true;
			}

			if (msg.isFieldSet(5))
				orig_amounts.setSettleAmount(msg.getField(5));

			if (msg.isFieldSet(50))
				orig_amounts.setSettleCurrencyCode(msg.getField(50));

			if (original_amounts_set)
				adj_component.setOriginalAmounts(orig_amounts);

			/** Construct the switch key */
			String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);
			// Same switch key layout as the other TCR0 builders, so chargebacks are also kept
			// apart by line number.
			msg.putPrivField(2, new StringBuffer().append(tran_code).append(tcr0.getField(Tcr0.Field.BIN)).append(tcr0.getField(Tcr0.Field.DATE)).append(tcr0.getField(Tcr0.Field.FILM_LOCATOR)).append(str_line_number).append(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)).toString());

			/* Chargeback date from the central processing date (yddd), within the last 10 years */
			try
			{
				// year = current year - ((current year - y) % 10), the latest year ending in y
				// that is not after the current one. If the current year ends in 3, y = 1 goes
				// back 2 years, y = 5 goes back 8, and y = 3 gives the current year; any parse
				// failure leaves the date unset.
				String yDDD = tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE);
				String day_digits = yDDD.substring(1);
				int y = Integer.valueOf(yDDD.substring(0,1)).intValue();
				int current_year = Calendar.getInstance().get(Calendar.YEAR);
				int margin = ((current_year -  y) % 10);	
				int year_value = current_year - margin;
				DateTime dt = new DateTime("yyyyDDD", new StringBuffer().append(year_value).append(day_digits).toString());
				String sql_chargeback_date = dt.toSqlTimestamp().toString();
				adj_component.setChargeBackDate(sql_chargeback_date);
			}
			catch(Exception ex) { /* the chargeback date is optional */ }

			// The auth id is forwarded whenever the field is non-null, blanks included.
			String auth_code = tcr0.getField(Tcr0.Field.AUTH_CODE);
			if(auth_code != null)
				adj_component.setAuthIdRsp(auth_code);

		}
		catch (XStreamBase xsb) { throw xsb; }
		catch (XBitmapBase xbb)  { throw xbb; }
		catch (XFieldUnableToPutSubfield xfp) { throw xfp; }
		catch (XFieldUnableToAddSubfield xfa) { throw xfa; }
		catch (XFieldUnableToConstruct xfc) { throw xfc; }
		catch (Exception e)
		{	
			XErrorReadingTCRFromIncomingFile read_error = new XErrorReadingTCRFromIncomingFile(interchange_context, line_number, 0);
			read_error.initCause(e);
			throw read_error;
		}
	}

	/**
	 * Load a class
	 *
	 * @param s
	 * @return Class
	 */
	private static Class classForName(String s)
	{
		// Turns the checked ClassNotFoundException into NoClassDefFoundError, so recordEvent can
		// call it without a throws clause.
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Build the message for the TCRs read so far
	 *
	 * @param tc_int_prev transaction code of the TCRs read
	 * @return true if a message is ready to be sent to tranmgr
	 * @throws Exception
	 */
	private boolean handleNextTran(int tc_int_prev) throws Exception
	{
		// Called when a TCR0, batch trailer or file trailer shows the pending transaction is
		// complete; the message, builders and token data are recreated first so each transaction
		// starts empty. Returns true when msg holds an advice to send, and false when the
		// transaction was dropped with its TCR flags cleared.
		msg = new Iso8583Post();
		retention_data = new RetentionData();
		adj_component = new AdjustmentComponent();
		base2 = new BaseII();
		adjustment_component_set = false;
		base2_set = false;
		token_data = new TokenData();
		Tcr0 tcr0 = new Tcr0();
		Tcr0ForTc48 tcr0_tc48 = new Tcr0ForTc48();
		Tcr0ForTc50 tcr0_tc50 = new Tcr0ForTc50();
		Tcr0ForFees tcr0_fees = new Tcr0ForFees();
		Tcr0ForTc52 tcr0_tc52 = new Tcr0ForTc52();
		Tcr1 tcr1 = new Tcr1();
		Tcr3 tcr3 = new Tcr3();
		Tcr4 tcr4 = new Tcr4();
		Tcr5 tcr5 = new Tcr5();
		Tcr7 tcr7 = new Tcr7();

		/* Record the file when no header was received */
		if (!file_header && !file_logged_in_db)
		{
			// Without a header the file is still logged, with zero-filled values of the header
			// field widths (6, 5, 4 and 3), so exception rows and the renamed file get an id.
			dbRecordInFile(_6_ZEROES, _5_ZEROES, _4_ZEROES, _3_ZEROES);
			file_logged_in_db = true;
		}

		/* Returned transactions take the original transaction code from the TCR9 */
		if (tcr9_read && (tc_int_prev == 1 || tc_int_prev == 2 || tc_int_prev == 3))
		{
			// Returns (codes 01 to 03) carry the original transaction code in characters 16 and 17
			// of the TCR9. It replaces the first two characters of the TCR0 line and drives the
			// dispatch below, so a returned 05 goes through tcr0ForTc01Msg rather than tcr0ToMsg.
			String tc_replace = tcr9_str.substring(16, 18);
			int tc_int_prev_temp = Integer.parseInt(tc_replace);
			tcr0_str = new StringBuffer().append(tc_replace).append(tcr0_str.substring(2)).toString();
			tc_int_prev = tc_int_prev_temp;
		}

		/* Fee collection / funds disbursement */
		if (tc_int_prev == 10 || tc_int_prev == 20)
		{
			// Fee, TC 48, TC 50 and TC 52 records return true directly: they use only their own
			// TCR0, plus the TCR7 for 48 and the TCR4 for 52, and TCR1 to TCR5 lines are not
			// applied.
			tcr0_fees.fromMsg(tcr0_str);
			tcr0ForFeesToMsg(tcr0_fees);
			return true;
		}

		if (tc_int_prev == 48)
		{
			tcr0_tc48.fromMsg(tcr0_str);
			tcr0ForTc48ToMsg(tcr0_tc48, false);
			if (tcr7_read)
			{
				tcr7.fromMsg(tcr7_str);
				tcr7ToMsg(tcr7, tcr0_tc48.getField(Tcr0ForTc48.Field.AUTH_RESP_CODE));
			}
			return true;
		}

		if (tc_int_prev == TransactionCode._50_ADJUSTMENT_ADVICE_TEXT)
		{
			tcr0_tc50.fromMsg(tcr0_str);
			tcr0ForTc50ToMsg(tcr0_tc50);
			return true;
		}

		if (tc_int_prev == TransactionCode._52_RETRIEVAL_REQUEST)
		{
			tcr0_tc52.fromMsg(tcr0_str);
			tcr0ForTc52ToMsg(tcr0_tc52);
			if (tcr4_read)
			{
				tcr4.fromMsg(tcr4_str);
				tcr4ForTc52ToMsg(tcr4);
			}
			return true;
		}

		// An unsupported code is counted and dropped. tcr9_read is cleared here as well, so a TCR9
		// read for this transaction does not make a later one build as a return.
		if (!isSupportedTran(tc_int_prev))
		{
			no_of_unsupported_txns++;
			tcr0_read = false;
			tcr1_read = false;
			tcr3_read = false;
			tcr4_read = false;
			tcr5_read = false;
			tcr7_read = false;
			tcr9_read = false;
			retrieved_persisted_data = false;
			return false;
		}

		// is_chargeback covers reversals too and makes tcr1ToMsg forward the member message and
		// documentation indicator.
		boolean is_chargeback = isChargeback(tc_int_prev) || isChargebackReversal(tc_int_prev);
		tcr0.fromMsg(tcr0_str);
		if (isChargeback(tc_int_prev))
			tcr0ToMsgChargeback(tcr0, false);
		else if (isChargebackReversal(tc_int_prev))
			tcr0ToMsgChargeback(tcr0, true);
		else if (tcr9_read)
			tcr0ForTc01Msg(tcr0, false);
		else
			tcr0ToMsg(tcr0, false);

		/* No valid PAN */
		if (msg.getField(2) == null)
		{
			// A PAN that fails the BIN and Luhn checks leaves field 2 null, and the transaction is
			// dropped before any further TCR is applied.
			tcr0_read = false;
			tcr1_read = false;
			tcr3_read = false;
			tcr4_read = false;
			tcr5_read = false;
			tcr7_read = false;
			retrieved_persisted_data = false;
			return false;
		}

		if (tcr1_read)
		{
			tcr1.fromMsg(tcr1_str);
			tcr1ToMsg(tcr1, is_chargeback);
		}
		// TCR3 is applied only when the TCR0 code qualifier is 2.
		if (tcr3_read && "2".equals(tcr0.getField(Tcr0.Field.CODE_QUALIFIER)))
		{
			tcr3.fromMsg(tcr3_str);
			tcr3ToMsg(tcr3);
		}
		if (tcr4_read)
		{
			tcr4.fromMsg(tcr4_str);
			tcr4ToMsg(tcr4);
		}
		if (tcr5_read)
		{
			tcr5.fromMsg(tcr5_str);
			tcr5ToMsg(tcr5);
		}
		if (tcr7_read)
		{
			tcr7.fromMsg(tcr7_str);
			// The authorisation response code for the ICC data comes from the TCR5 when one was
			// read.
			if (tcr5_read)
				tcr7ToMsg(tcr7, tcr5.getField(Tcr5.Field.AUTH_RESP_CODE));
			else
				tcr7ToMsg(tcr7, null);
		}

		// Representments (05 to 07 with usage code 2) and fast funds records, where requested
		// payment service followed by the reserved field reads "IP", are converted to 0620 after
		// all TCRs are applied, so the conversion can clear fields those TCRs set.
		if (is0620Representment(tc_int_prev, tcr0.getField(Tcr0.Field.USAGE_CODE)))
			tcr0ToMsg0620(tcr0);
		else if (isFastFundsOcr(tcr0))
			tcr0ToMsg0620FastFunds(tcr0);

		if (tc_int_prev != 5 && tc_int_prev != 6 && tc_int_prev != 7 && tc_int_prev != 25 && tc_int_prev != 26 && tc_int_prev != 27)
		{
			if (!isChargeback(tc_int_prev) && !isChargebackReversal(tc_int_prev))
			{
				tcr0_read = false;
				tcr1_read = false;
				tcr3_read = false;
				tcr4_read = false;
				tcr5_read = false;
				tcr7_read = false;
				retrieved_persisted_data = false;
				adjustment_component_set = false;
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Is the transaction a representment (TC 05 - 07 with usage code 2)
	 *
	 * @param tc
	 * @param usage
	 * @return boolean
	 */
	private boolean is0620Representment(int tc, String usage)
	{
		if ((tc != 5 && tc != 6 && tc != 7) || !"2".equals(usage))
			return false;
		return true;
	}

	/**
	 * Read the incoming file until the next transaction is complete and build the action for it
	 *
	 * @return Action
	 * @throws Exception
	 */
	private Action getNextTran() throws Exception
	{
		// Reads lines until a transaction completes (tran_read), the file trailer is reached
		// (finished_processing) or reading fails (terminate_processing), then builds the Action
		// for that outcome. A TCR0 that arrives while another TCR0 is pending completes the
		// pending transaction, and the new line is kept as the start of the next one.
		String tc_str = null;
		boolean tran_read = false;
		String line = null;
		String tcr_number = null;
		try
		{
			try
			{
				int tc_int_prev = 0;
				boolean continue_processing = true;
				while (continue_processing)
				{
					/* Skip empty lines and lines starting with a space */
					do
					{
						// Blank lines and lines starting with a space are skipped before counting,
						// so line_number counts only records and feeds both the switch keys and
						// the progress event recorded every 500 records.
						line = readTcrLineFromFile();
					}
					while (line.equals("") || line.substring(0, 1).equals(" "));

					line_number++;
					if (line_number % 500 == 0)
						recordEvent(new IncomingFileLineNumbersProcessed(new String[]{Integer.toString(line_number)}));

					tc_int_prev = tc_int;
					// The first two characters are the transaction code; a non-numeric code reads
					// as 0 and is later dropped as unsupported.
					tc_str = line.substring(0, 2);
					if (isNumeric(tc_str))
						tc_int = Integer.parseInt(tc_str);
					else
						tc_int = 0;

					/* Transaction records */
					if (tc_int != 90 && tc_int != 91 && tc_int != 92)
					{
						// Any transaction line clears a pending batch-trailer wait. The TCR number
						// is the character at index 3.
						wait_for_trailer = false;
						tcr_number = line.substring(3, 4);
						if (tcr_number.equals("0"))
						{
							if (!tcr0_read)
							{
								tcr0_str = line;
								tcr0_read = true;
								continue;
							}
							/* A new TCR0 completes the previous transaction */
							boolean tran_processing_compl = handleNextTran(tc_int_prev);
							// The reject conversion for returns runs after handleNextTran and
							// before tcr0_str is replaced, so tcr9ToMsg still reads the returned
							// transaction's TCR0. Returns completed by a trailer line do not go
							// through this step.
							if (tcr9_read && (tc_int_prev == 1 || tc_int_prev == 2 || tc_int_prev == 3))
							{
								Tcr9ForReturn tcr9 = new Tcr9ForReturn();
								tcr9.fromMsg(tcr9_str);
								tcr9ToMsg(tcr9);
								tcr9_read = false;
							}
							tcr0_str = line;
							tcr0_read = true;
							// When the transaction was dropped, reading simply continues with the
							// new TCR0 as the pending one.
							if (tran_processing_compl)
							{
								tcr1_read = false;
								tcr3_read = false;
								tcr4_read = false;
								tcr5_read = false;
								tcr7_read = false;
								retrieved_persisted_data = false;
								tran_read = true;
								continue_processing = false;
							}
							continue;
						}
						if (tcr_number.equals("1"))
						{
							// A repeated TCR number is logged as an incomplete transaction, and
							// the newer line replaces the older one when its prerequisites are
							// met.
							if (tcr1_read)
								logIncompleteIncomingTransactionError(tc_str, line_number, line);
							if (tcr0_read)
							{
								tcr1_str = line;
								tcr1_read = true;
							}
							continue;
						}
						if (tcr_number.equals("3"))
						{
							if (tcr3_read)
								logIncompleteIncomingTransactionError(tc_str, line_number, line);
							if (tcr0_read && tcr1_read)
							{
								tcr3_str = line;
								tcr3_read = true;
							}
							continue;
						}
						if (tcr_number.equals("4"))
						{
							if (tcr4_read)
								logIncompleteIncomingTransactionError(tc_str, line_number, line);
							if (tcr0_read && tcr1_read)
							{
								tcr4_str = line;
								tcr4_read = true;
							}
							continue;
						}
						if (tcr_number.equals("5"))
						{
							if (tcr5_read)
								logIncompleteIncomingTransactionError(tc_str, line_number, line);
							if (tcr0_read && tcr1_read)
							{
								tcr5_str = line;
								tcr5_read = true;
							}
							continue;
						}
						if (tcr_number.equals("7"))
						{
							if (tcr7_read)
								logIncompleteIncomingTransactionError(tc_str, line_number, line);
							if (tcr0_read)
							{
								tcr7_str = line;
								tcr7_read = true;
							}
							continue;
						}
						if (tcr_number.equals("9"))
						{
							// A TCR9 is kept whatever came before it and stays set until
							// handleNextTran or the return handling above clears it.
							tcr9_str = line;
							tcr9_read = true;
							continue;
						}
						// Other TCR numbers, such as 2, 6 or 8, are recorded as unsupported and
						// skipped.
						recordEvent(new UnsupportedRecordType(new String[]{tcr_number, Integer.toString(line_number)}));
						continue;
					}

					/* File header */
					if (tc_int == 90)
					{
						// A header starts a new file section: the flags and trailer totals are
						// reset, and the file record is created from fixed columns, processing BIN
						// 2 to 7, processing date 8 to 12, settlement date 19 to 22 and subfile id
						// 76 to 78.
						finished_processing = false;
						terminate_processing = false;
						file_header = true;
						no_of_fin_trans = _12_ZEROES;
						no_of_trans = _9_ZEROES;
						String processing_bin = line.substring(2, 8);
						String process_date = line.substring(8, 13);
						String settle_date = line.substring(19, 23);
						String subfile_id = line.substring(76, 79);
						dbRecordInFile(processing_bin, process_date, settle_date, subfile_id);
						file_logged_in_db = true;
						continue;
					}

					/* A batch or file trailer completes the pending transaction */
					if (tcr0_read)
					{
						// A batch or file trailer flushes the pending transaction first; if the
						// flush yields a message, the loop ends here with it.
						boolean tran_processing_compl = handleNextTran(tc_int_prev);
						if (tran_processing_compl)
						{
							tcr0_read = false;
							tcr1_read = false;
							tcr3_read = false;
							tcr4_read = false;
							tcr5_read = false;
							tcr7_read = false;
							retrieved_persisted_data = false;
							tran_read = true;
							continue_processing = false;
							continue;
						}
					}
					if (tc_int == 91)
					{
						// A batch trailer only marks that a file trailer is expected; a following
						// transaction line clears the mark.
						wait_for_trailer = true;
						continue;
					}
					if (tc_int == 92)
					{
						// The file trailer supplies the financial transaction count (columns 30 to
						// 41) and the transaction count (columns 74 to 82), which are later stored
						// with the file record, and it ends reading.
						no_of_fin_trans = line.substring(30, 42);
						no_of_trans = line.substring(74, 83);
						file_header = false;
						wait_for_trailer = false;
						finished_processing = true;
						tran_read = false;
						continue_processing = false;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				tran_read = false;
				// Exceptions of the five message-building types are per-transaction failures. The
				// pending TCR lines are stored with the exception, the flags are cleared, the
				// event is recorded and the exception is rethrown to the outer catch, after which
				// getNextTran goes on with the next transaction.
				if (e instanceof XStreamBase || e instanceof XBitmapBase || e instanceof XFieldUnableToPutSubfield || e instanceof XFieldUnableToAddSubfield || e instanceof XFieldUnableToConstruct)
				{
					/* Record the TCRs of the failed transaction */
					String transaction_records = null;
					if (tcr0_read)
						transaction_records = tcr0_str;
					if (tcr1_read)
						transaction_records = new StringBuffer().append(transaction_records).append(tcr1_str).toString();
					if (tcr3_read)
						transaction_records = new StringBuffer().append(transaction_records).append(tcr3_str).toString();
					if (tcr4_read)
						transaction_records = new StringBuffer().append(transaction_records).append(tcr4_str).toString();
					if (tcr5_read)
						transaction_records = new StringBuffer().append(transaction_records).append(tcr5_str).toString();
					if (tcr7_read)
						transaction_records = new StringBuffer().append(transaction_records).append(tcr7_str).toString();
					dbRecordException(tc_str, transaction_records, null);
					tcr0_read = false;
					tcr1_read = false;
					tcr3_read = false;
					tcr4_read = false;
					tcr5_read = false;
					tcr7_read = false;
					retrieved_persisted_data = false;
					tran_read = false;
					// A TCR0 that completed the failed transaction starts the next one
					if (tc_int != 90 && tc_int != 91 && tc_int != 92 && "0".equals(tcr_number))
					{
						tcr0_str = line;
						tcr0_read = true;
					}
					recordEvent(e);
					throw e;
				}
				// Anything else, end of input included, ends the file. A first such failure
				// records the wrapped read error or UnexpectedFileTermination, while one after a
				// batch trailer or an earlier failure records NoFileTrailer.
				terminate_processing = true;
				if (wait_for_trailer)
				{
					recordEvent(new NoFileTrailer());
				}
				else
				{
					wait_for_trailer = true;
					if (e instanceof XErrorReadingTCRFromIncomingFile)
						recordEvent(((XErrorReadingTCRFromIncomingFile)e).getEventRecord());
					else
						recordEvent(new UnexpectedFileTermination(new String[]{Integer.toString(line_number)}));
				}
			}
		}
		catch (Throwable e)
		{
			/* Already recorded; continue with the next action */
		}

		Action action = new Action(null/*connections*/, 
									null/*to_diverter*/, 
									null/*msg_to_tranmgr*/, 
									null/*timer*/);
		// Ready transaction: the tran timer is rearmed for 30 seconds, and the adjustment
		// component and BaseII data collected during the build are serialised into structured data
		// before adjustForOCT runs and the message is sent.
		if (tran_read)
		{
			action.putTimerAction(createTimer(visabase2_tran_timer, TRAN_TIMEOUT_DELAY));
			StructuredData structured_data = msg.getStructuredData();
			if (structured_data == null)
				structured_data = new StructuredData();
			if (adjustment_component_set)
			{
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				adj_component.toXml(xml_msg, true);
				String adj_component_string = xml_msg.toString();
				structured_data.put("AdjustmentComponent", adj_component_string);
			}
			if (base2_set)
				structured_data = constructBaseIIStructuredData(base2, structured_data);
			if (adjustment_component_set || base2_set)
				msg.putStructuredData(structured_data);
			adjustForOCT();
			action.putMsgToTranmgr(msg);
			// Field 11 and private field 2 are kept so that the admin and tran response handlers
			// can tell whether a response belongs to this advice.
			systems_trace_audit = msg.getField(11);
			switch_key = msg.getPrivField(2);

			/* 0220 without an original switch key is unmatched */
			if (0x220 == msg.getMsgType() && !msg.isPrivFieldSet(11))
				unmatched_trans.append(new StringBuffer().append(switch_key).append(", ").toString());
		}
		else if (finished_processing)
		{
			// File trailer reached: the reader closes, the tran timer stops, the recon timer
			// starts for the 0520, and the file is renamed only when the response to the 0520
			// arrives.
			closeFiles();
			action.putTimerAction(createTimer(visabase2_tran_timer, Action.Timer.STOP));
			action.putTimerAction(createTimer(visabase2_recon_timer, RECON_TIMEOUT_DELAY));
			createReconciliationAdvice();
			action.putMsgToTranmgr(msg);
		}
		else if (terminate_processing)
		{
			// Failed file: it is renamed with .err, the tran timer stops, and the file timer is
			// rearmed so polling resumes.
			terminateFileProcessing();
			action.putTimerAction(createTimer(visabase2_tran_timer, Action.Timer.STOP));
			action.putTimerAction(createTimer(visabase2_file_timer, INCOMING_FILE_TIMEOUT));
		}
		else
		{
			// No outcome yet, as after a transaction failed with one of the message-building
			// exceptions: reading continues through a recursive call, one level per such failure.
			action = getNextTran();
		}
		return action;
	}

	private PosDataCode createPosDataCode(String pos_entry_mode, String cardholder_id_method, String terminal_type) throws Exception
	{
		// Maps the POS entry mode to card data input capability, input mode and output capability,
		// and the cardholder id method to the authentication and presence subfields. Card capture
		// and terminal output capability are always 0, and the terminal type defaults to 01.
		String card_data_input_capability = null;
		String card_data_input_mode = null;
		String card_data_output_capability = null;
		
		/* Take input pos entry mode and assign subfields values */
		if(pos_entry_mode == null || pos_entry_mode.trim().equals("") )
		{
			card_data_input_capability = "0";
			card_data_input_mode = "0";
			card_data_output_capability = "0";
		}
		else
		{
			// A non-blank entry mode must be numeric, since "05" parses to 5 and a non-digit
			// throws. Codes without their own case, such as 09, get the all-zero default like 05,
			// 95 and 96.
			int pos_entry_mode_int = Integer.parseInt(pos_entry_mode);
		
			switch (pos_entry_mode_int)
			{
				case 0:
					card_data_input_capability = "1";
					card_data_input_mode = "1";
					card_data_output_capability = "0";
				break;
				case 1:
					card_data_input_capability = "6";
					card_data_input_mode = "6";
					card_data_output_capability = "0";
				break;
				case 2:
					card_data_input_capability = "2";
					card_data_input_mode = "2";
					card_data_output_capability = "2";
				break;
				case 3:
					card_data_input_capability = "3";
					card_data_input_mode = "3";
					card_data_output_capability = "1";
				break;
				case 4:
					card_data_input_capability = "4";
					card_data_input_mode = "4";
					card_data_output_capability = "1";
				break;
				case 5:
				case 95:
					card_data_input_capability = "0";
					card_data_input_mode = "0";
					card_data_output_capability = "0";
				break;
				case 6:
				case 90:
					card_data_input_capability = "2";
					card_data_input_mode = "2";
					card_data_output_capability = "2";
				break;
				case 7:
				{
					card_data_input_capability = "A";
					card_data_input_mode = "7";
					card_data_output_capability = "0";
				}
				break;
				case 91:
				{
					card_data_input_capability = "B";
					card_data_input_mode = "8";
					card_data_output_capability = "2";
				}
				break;
				case 96:
				{
					card_data_input_capability = "0";
					card_data_input_mode = "0";
					card_data_output_capability = "0";
				}
				break;
				default:
					card_data_input_capability = "0";
					card_data_input_mode = "0";
					card_data_output_capability = "0";
				break;
			}
		}

		String cardholder_auth_capability = null;
		String operating_environment = null;
		String cardholder_present = null;
		String card_present = null;
		String cardholder_auth_method = null;
		String cardholder_auth_entity = null;
		String pin_capture_capability = null;
		String terminal_operator = null;

		// A single space selects the defaults; other values must be numeric, and values other than
		// 1 to 4 leave these subfields null.
		if(cardholder_id_method.equals(" "))
		{
			/* Use default */
			cardholder_auth_capability = "6";
			operating_environment = "1";
			cardholder_present = "0";
			card_present = "0";
			cardholder_auth_method = "0";
			cardholder_auth_entity = "0";
			pin_capture_capability = "1";
			terminal_operator = "2";
		}
		else
		{
			int cardholder_id_method_int = Integer.parseInt(cardholder_id_method);
			switch (cardholder_id_method_int)
			{
				case 1: 
				{
					cardholder_auth_capability = "2";
					operating_environment = "1";
					cardholder_present = "0";
					card_present = "0";
					cardholder_auth_method = "2";
					cardholder_auth_entity = "4";
					pin_capture_capability = "0";
					terminal_operator = "1";
				}
				break;
				case 2:
				{
					cardholder_auth_capability = "1";
					operating_environment = "1";
					cardholder_present = "0";
					card_present = "0";
					cardholder_auth_method = "1";
					cardholder_auth_entity = "2";
					pin_capture_capability = "1";
					terminal_operator = "1";
				}
				break;
				case 3:
				{
					cardholder_auth_capability = "6";
					operating_environment = "2";
					cardholder_present = "0";
					card_present = "0";
					cardholder_auth_method = "0";
					cardholder_auth_entity = "0";
					pin_capture_capability = "0";
					terminal_operator = "0";
				}
				break;
				case 4:
				{
					cardholder_auth_capability = "6";
					operating_environment = "1";
					cardholder_present = "2";
					card_present = "1";
					cardholder_auth_method = "0";
					cardholder_auth_entity = "0";
					pin_capture_capability = "1";
					terminal_operator = "1";
				}
				break;
				default:
			}	
		}
		
		String card_capture_capability = "0";
		String terminal_output_capability = "0";
		
		/* Default terminal type */
		if(terminal_type == null)	
			terminal_type = "01";

		try
		{
			/* Fill the PosDataCode object with values */
			return (new PosDataCode(card_data_input_capability, 
										 cardholder_auth_capability, 
										 card_capture_capability, 
										 operating_environment, 
										 cardholder_present, 
										 card_present, 
										 card_data_input_mode, 
										 cardholder_auth_method, 
										 cardholder_auth_entity, 
										 card_data_output_capability, 
										 terminal_output_capability, 
										 pin_capture_capability, 
										 terminal_operator, 
										 terminal_type));
		}
		catch (NullPointerException exception)
		{
			// A NullPointerException from the constructor becomes XFieldUnableToConstruct, one of
			// the types getNextTran handles by skipping the transaction rather than ending the
			// file.
			XFieldUnableToConstruct constr_ex = new XFieldUnableToConstruct("PosDataCode(String,String,String,String,String,String,String,String,String,String,String,String,String,String)", (new byte[]{}));
			constr_ex.initCause(exception);
			throw constr_ex;
		}
	}

	/**
	 * Record the specified event to the Event Log
	 *
	 * @param e 	The Throwable to be recorded
	 */	
	protected void recordEvent(Throwable e)
	{
		// Wraps the throwable in an event record so that it goes through the same context handling
		// as every other event.
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	/**
	 * Record the specified event to the Event Log
	 *
	 * @param event 	The event to be recorded
	 */
	protected void recordEvent(AEventRecord event)
	{
		// The InterchangeContext class is looked up once and cached in a static field. An event
		// that already carries an interchange context keeps it; otherwise this instance's context
		// is added.
		Class ic_class = interchange_context_class;
		if(ic_class == null)
			ic_class = interchange_context_class = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
		if(event.getContext(ic_class) == null)
			event.addContext(interchange_context);
		EventRecorder.recordEvent(event);
	}
	
	/**
	 * Build a hashtable of the currency codes without decimals
	 * @throws SQLException
	 */
	protected void initCurrencyCodeHashtable() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String currency_code = null;

		try
		{
			// Only currencies with nr_decimals = 0 are loaded; every other currency is absent from
			// the table, which constructAmountTransactionToTranmgr reads as two decimals.
			cn = JdbcUtils.getConnection();
			/* Get all the currencies without decimals */
			stmt = cn.prepareCall("select currency_code from tm_currencies where nr_decimals = 0");
			rs = stmt.executeQuery();	
	
			while(rs.next())
			{
				currency_code = rs.getString(1);
				currency_codes.put(currency_code, "0");	
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/**
	 * Close the files that have been processed 
	 *
	 * @throws Exception
	 */
	private void closeFiles() throws Exception
	{
		// Requires a successful openFiles, because in_file is null before the first file is
		// opened.
		in_file.close();
	}
	
	/**
	 * Check if passed test string consists purely of numbers
	 *
	 * @param test_str the string to check
	 * @return boolean 
	 */
	private static boolean isNumeric(String test_str)
	{
		// Null counts as numeric, which is why callers also test for null; any non-digit character
		// makes the result false.
		if(test_str == null)
			return true;
		char[] test_char = test_str.toCharArray();
		boolean is_numeric = true;
		int i = 0;
		int len = test_char.length;
		do
		{
			if(!Character.isDigit(test_char[i]))
				is_numeric = false;
		}
		while(++i < len && is_numeric);
		return is_numeric;
	}

	/**
	 * Checks if fast funds fields are received
	 *
	 * @param tcr0
	 * @return Boolean
	 */
	private static boolean isFastFundsOcr(Tcr0 tcr0)
	{
		// Requested payment service followed by the reserved field
		if ((tcr0.isFieldSet(Tcr0.Field.REQ_PAYMENT_SERVICE)) &&
			(tcr0.isFieldSet(Tcr0.Field.RESERVED)))
		{			
			// True only when both fields are set and their concatenation is exactly "IP".
			String s = new StringBuffer().append(tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE)).append(tcr0.getField(Tcr0.Field.RESERVED)).toString();
			return "IP".equals(s);
		}
		else
		{
			return false;
		}
	}
	
	public String getFeesPanFromString(String padded_pan, String stan) throws SQLException, XBelvidor
	{
		// An all-zero padded PAN is returned unchanged, without a BIN lookup or an InvalidPan
		// event.
		if(isZeroPan(padded_pan))
			return padded_pan;
		return (getPanFromString(padded_pan, stan));
	}

	/**
	 * Chop a padded pan string down to the correct length, using the pan lengths
	 * of the issuer bin, a Luhn check and a check that the trailing padding is zero.
	 **/
	public String getPanFromString(String padded_pan, String stan) throws SQLException, XBelvidor
	{
		String bins_string = null;
		Vector pan_length_list = null;
		// Cached BINs are searched from the longest possible prefix, at most 13 characters or the
		// PAN length if shorter, down to one character, stopping at the first hit.
		int bin_max_length = 13;
		int max_pan_length = 0;

		if(padded_pan.length() < bin_max_length)
			bin_max_length = padded_pan.length();
		for(int i = bin_max_length; i > 0; i--)	// start with longest bin first
		{
			/** See whether bin exists in hashtable */
			bins_string = padded_pan.substring(0, i);
			pan_length_list = (Vector) issuer_bin_set.get(bins_string);

			/** Stop at the longest cached bin */
			if(pan_length_list != null)
				break;
		}
		
		if (pan_length_list != null)
		{
			max_pan_length = doLuhnCheckValidation(padded_pan, pan_length_list);
		}

		// When no cached length validates, the database is asked with the whole padded PAN. Rows
		// are taken while the first column keeps the BIN of the first row, so only that BIN's
		// lengths are cached, replacing any cached list for it, and checked.
		if(max_pan_length == 0)	// not a known pan or valid pan so check the database
		{
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;

			try 
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call visabase12_get_pan_length (?)}");
				stmt.setString(1, padded_pan);
				rs = stmt.executeQuery();
				Integer pan_length;
				pan_length_list = new Vector();

				/* Collect the pan lengths of the first bin returned */
				String selected_bin = null;
				pan_length = null;
				while(rs.next())
				{
					bins_string = rs.getString(1);
					pan_length = new Integer(rs.getInt(2));
					if(selected_bin == null)
						selected_bin = bins_string;
					if(!selected_bin.equals(bins_string))
						break;
					pan_length_list.addElement(pan_length);
				}

				if(pan_length_list.size() > 0)
				{
					/* Cache the pan lengths for the bin */
					issuer_bin_set.put(selected_bin, pan_length_list);
			
					max_pan_length = doLuhnCheckValidation(padded_pan, pan_length_list);
				}

				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			catch (SQLException e) { recordEvent(e); }
			finally { JdbcUtils.cleanup(cn, stmt, rs); }
		}
		// A database error is only recorded and leaves max_pan_length 0. The PAN is then reported
		// as InvalidPan and null is returned, which makes handleNextTran drop a TCR0-based
		// transaction.
		if(max_pan_length > 0)
			return padded_pan.substring(0, max_pan_length);
		else
		{
			recordEvent(	new InvalidPan	(
											new AContext[]
							{
								new PanContext	(
												padded_pan
												)
							}
											)
						);
			return null;
		}
	}
	

	/**
	 * Attempt to retrieve the persisted data stored using the legacy key methods. This is called from
	 * retrievePersistentIncomingFileData() when that one can't find anything.
	 *
	 * @param pan
	 * @param amount
	 * @param card_acceptor_terminal_id
	 * @param card_acceptor_id_code
	 * @param merchant_category_code
	 * @param acquiring_inst_id_code
	 * @param auth_id
	 * @param purchase_date
	 * @return String
	 */
	private String retrievePersistentIncomingFileDataLegacy(String pan, String amount, 
														String card_acceptor_terminal_id, 
														String card_acceptor_id_code, 
														String merchant_category_code,
														String acquiring_inst_id_code,
														String auth_id,
														String purchase_date)
	{
		// Legacy keys without station id, tried in order: minimum matching on PAN, purchase date
		// and auth id; auth-id matching on PAN, amount, merchant category code, acquirer and auth
		// id; then PAN and amount with the merchant category code and acquirer, or with terminal,
		// acceptor and acquirer; and last the old scheme. An auth id of six zeros or six spaces
		// counts as absent.
		if ((pan == null) || (amount == null))
			return null;

		String data = null;

		// try min matching using purchase date and auth id
		if (VisaBase12.doMinBase2Matching() && 
			(auth_id != null) &&
			(!auth_id.equals(_6_ZEROES)) &&
			(!auth_id.equals(_6_SPACES)))
		{	
			data = online_handle.removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyMinLegacy(pan, purchase_date, auth_id));
			if (data != null)
			{
				return data;
			}
		}
				
		// try matching using the auth id
		if (VisaBase12.doAuthIdBase2Matching() && 
			(auth_id != null) &&
			(!auth_id.equals(_6_ZEROES)) &&
			(!auth_id.equals(_6_SPACES)))
		{
			data = online_handle.removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyAuthIdLegacy(pan, amount, merchant_category_code, acquiring_inst_id_code, auth_id));
			if (data != null)
			{
				return data;
			}
		}

		if(merchant_category_code != null)
			data = online_handle.removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyLegacy(pan, amount, merchant_category_code, acquiring_inst_id_code));
		else if ((card_acceptor_terminal_id != null) && (card_acceptor_id_code != null))
			data = online_handle.removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyLegacy(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code, acquiring_inst_id_code));
		else
			return null;
		
		// persisted data not yet found, so try using the old key method
		if (data == null)
			data = retrievePersistentIncomingFileDataOld(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code, merchant_category_code);

		return data;
	}
	
	/**
	 * Retrieve the data persisted when the original transaction was sent. Each key method is tried
	 * with the own station id first and then with every other station id.
	 *
	 * @param pan
	 * @param amount
	 * @param card_acceptor_terminal_id
	 * @param card_acceptor_id_code
	 * @param merchant_category_code
	 * @param acquiring_inst_id_code
	 * @param auth_id
	 * @param purchase_date
	 * @param station_id
	 **/
	private String retrievePersistentIncomingFileData(	String pan, 
														String amount, 
														String card_acceptor_terminal_id, 
														String card_acceptor_id_code, 
														String merchant_category_code,
														String acquiring_inst_id_code,
														String auth_id,
														String purchase_date,
														String station_id)
	{
		// Key schemes are tried in order: dateless minimum matching or, when that is off, dated
		// minimum matching; then auth-id matching; then the merchant category code key or, without
		// one, the terminal and acceptor key. Without a merchant category code and without both
		// ids, the method returns null before the legacy fallback.
		if ((pan == null) || (amount == null))
			return null;

		String data = null;

		// try dateless min matching using the auth id

		if (VisaBase12.doDatelessMinMatching() && 
			(auth_id != null) &&
			(!auth_id.equals(_6_ZEROES)) &&
			(!auth_id.equals(_6_SPACES)))
		{	
			// Each scheme tries this instance's station id first, then every station id the online
			// side lists, stopping at the first hit.
			data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id, station_id));
			if (data != null)
			{
				return data;
			}
			else if(online_handle.getStationIds() != null)
			{
				Enumeration hash_elements = online_handle.getStationIds();
				while(hash_elements.hasMoreElements())
				{
					String station_id_temp = (String)hash_elements.nextElement();
					/* Station id as 3 bytes */
					data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id, Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
					if(data != null)
						break;
				}
				if(data != null)
					return data;
			}
		}
		else if (VisaBase12.doMinBase2Matching() && 
			(auth_id != null) &&
			(!auth_id.equals(_6_ZEROES)) &&
			(!auth_id.equals(_6_SPACES)))
		{	
			data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyMin(pan, purchase_date, auth_id, station_id));
			if (data != null)
			{
				return data;
			}
			else if(online_handle.getStationIds() != null)
			{
				Enumeration hash_elements = online_handle.getStationIds();
				while(hash_elements.hasMoreElements())
				{
					String station_id_temp = (String)hash_elements.nextElement();
					/* Station id as 3 bytes */
					data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyMin(pan, purchase_date, auth_id, Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
					if(data != null)
						break;
				}
				if(data != null)
					return data;
			}
		}		
				
		// try matching using the auth id
		if (VisaBase12.doAuthIdBase2Matching() && 
			(auth_id != null) &&
			(!auth_id.equals(_6_ZEROES)) &&
			(!auth_id.equals(_6_SPACES)))
		{
			data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyAuthId(pan, amount, merchant_category_code, acquiring_inst_id_code, auth_id, station_id));
			
			if (data != null)
			{
				return data;
			}
			else if(online_handle.getStationIds() != null)
			{
				Enumeration hash_elements = online_handle.getStationIds();
				while(hash_elements.hasMoreElements())
				{
					String station_id_temp = (String)hash_elements.nextElement();
					/* Station id as 3 bytes */
					data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKeyAuthId(pan, amount, merchant_category_code, acquiring_inst_id_code, auth_id, Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
					if(data != null)
						break;
				}
				if(data != null)
					return data;
			}
		}

		if(merchant_category_code != null)
		{
			data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, merchant_category_code, acquiring_inst_id_code, station_id));
			if (data != null)
			{
				return data;
			}
			else if(online_handle.getStationIds() != null)
			{
				Enumeration hash_elements = online_handle.getStationIds();
				while(hash_elements.hasMoreElements())
				{
					String station_id_temp = (String)hash_elements.nextElement();
					/* Station id as 3 bytes */
					data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, merchant_category_code, acquiring_inst_id_code, Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
					if(data != null)
						break;
				}
				if(data != null)
					return data;
			}
		}
		else if ((card_acceptor_terminal_id != null) && (card_acceptor_id_code != null))
		{
			data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code, acquiring_inst_id_code, station_id));
			if (data != null)
			{
				return data;
			}
			else if(online_handle.getStationIds() != null)
			{
				Enumeration hash_elements = online_handle.getStationIds();
				while(hash_elements.hasMoreElements())
				{
					String station_id_temp = (String)hash_elements.nextElement();
					/* Station id as 3 bytes */
					data = online_handle.removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code, acquiring_inst_id_code, Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
					if(data != null)
						break;
				}
				if(data != null)
					return data;
			}
		}
		else
			return null;
		
		// persisted data not yet found, so try using the legacy method
		if (data == null)
			data = retrievePersistentIncomingFileDataLegacy(pan, amount, card_acceptor_terminal_id, card_acceptor_id_code, merchant_category_code, acquiring_inst_id_code, auth_id, purchase_date);

		return data;
	}

	/** 
	* Add the BaseII data, and the masked BaseII data if any, to the structured data
	* @param base2 
	* @param structured_data
	* @return the structured data
	**/
	private StructuredData constructBaseIIStructuredData(BaseII base2, StructuredData structured_data) throws Exception
	{
		if(base2 == null)
			return structured_data;

		// The clear BaseII always goes under BaseII, and the masked copy goes under BaseII_Secure
		// only when a sender account number was present.
		BaseII base2_clear = getBaseIIClear(base2);
		BaseII base2_sensitive = getBaseIISensitive(base2);

		AnsOutputStream xml_msg = new AnsOutputStream(255);
		String base2_string = null;
	
		/* If structured data has not been set, then create it */
		if(structured_data == null)
			structured_data = new StructuredData();

		base2_clear.toXml(xml_msg, true);
		base2_string = xml_msg.toString();
		structured_data.put("BaseII", base2_string);

		if(base2_sensitive != null)	
		{
			xml_msg = new AnsOutputStream(255);
			base2_sensitive.toXml(xml_msg, true);
			base2_string = xml_msg.toString();
			structured_data.put("BaseII_Secure", base2_string);
		}
		return structured_data;
	}

	/**
	 * Process the advice response for an administrative advice from tranmgr
	 *
	 * @return Action
	 * @throws Exception
	 */
	public Action processAdminAdvRspFromTranmgr(Iso8583Post	ret_msg) throws Exception
	{
		++no_of_admin_advices;
		// Admin advices are matched on field 11, the trace number, instead of the switch key, and
		// reading goes on only while the file is still being read.
		if ((systems_trace_audit.equals(ret_msg.getField(11))) && !finished_processing)
			return getNextTran();
		else
			return new Action(null/*connections*/,
								null/*to_diverter*/,
								null/*msg_to_tranmgr*/,
								null/*timer*/);
	}	

	/** 
		Put the transaction amount into the message. For currencies without
		decimals the last two digits of the source amount are dropped.
	**/
	private Iso8583Post constructAmountTransactionToTranmgr(Tcr0 tcr0, Iso8583Post msg) throws Exception
	{
		/* Set up field_4 with transaction amount */
		String currency_code = tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE);
		if(currency_code != null && currency_codes.containsKey(currency_code))
		{
			// For zero-decimal currencies the file amount is read as having two implied decimals,
			// so its last two digits are dropped: "000000012300" becomes "0000000123".
			String amount_transaction = tcr0.getField(Tcr0.Field.SOURCE_AMOUNT);
			msg.putField(4, amount_transaction.substring(0, amount_transaction.length()-2));
		}
		else
			msg.putField(4, tcr0.getField(Tcr0.Field.SOURCE_AMOUNT));
		return msg;
	}
		
	/**
	 * Create a reconciliation advice message
	 *
	 * @throws Exception
	 */
	private void createReconciliationAdvice() throws Exception
	{
		// Replaces msg with a fresh 0520. Its switch key is the interchange name plus a timestamp,
		// and field 50 takes the currency left from the last transaction built, when that currency
		// is numeric.
		msg = new Iso8583Post();

		/* Construct reconciliation advice */
		msg.putMsgType(0x520);
		
		/* Create date and tod */
		DateTime date = new DateTime(0);
		msg.putField(7, date.get(DateFormat.MMddHHmmss));
		
		/* Stan */
		msg.putField(11, date.get("hhmmss"));
	 	msg.putField(12, _6_ZEROES);

		msg.putField(13, date.get(DateFormat.MMdd));
				
		/* Currency code */
		if(isNumeric(currency_code) && currency_code != null)
			msg.putField(50, currency_code);

		msg.putPrivField(2, new StringBuffer().append(interchange).append(date.get("MMDDhhmmss")).toString());
	}

	/**
	 * Pan entry modes for visa
	 *
	 */
	protected static class PanEntryMode
	{
		/**
		 * Entry mode codes compared with the TCR0 and TC 48 POS entry mode fields before they are
		 * mapped for PosEntryMode.
		 */
		protected static final String _06_TRACK_1_READ = "06";
		protected static final String _96_STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE = "96";

		public PanEntryMode()
		{
		}
	}

	/**
	 * Values written to private field 33 to say which kind of 0620 adjustment a message is.
	 */
	protected static class ExtendedTranType
	{
		protected static final String _4100_RETRIEVAL_REQUEST = "4100";
		protected static final String _4101_CHARGEBACK = "4101";
		protected static final String _4102_CHARGEBACK_REVERSAL = "4102";
		protected static final String _4103_REPRESENTMENT = "4103";
		protected static final String _4104_ARBITRATION_CHARGEBACK = "4104";
		protected static final String _4105_FEE_COLLECTION = "4105";
		protected static final String _4106_FUNDS_DISBURSEMENT = "4106";
		protected static final String _4107_TEXT_MSG = "4107";
		protected static final String _4108_RETRIEVAL_CONFIRMATION = "4108";
		protected static final String _4109_REJECT = "4109";

		public ExtendedTranType()
		{
		}
	}
}
