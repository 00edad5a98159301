package belvidor.visabase12;

import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.postinject.PostWorker;

/**
*  This Class provides an implementation of the Visa interchange driver
*  
*/
public class VisaBase12 extends AInterchangeDriver8583
{
	// --- Flags Outlining The Status Of The Base I Connection ---
	boolean signed_on = false;
	boolean recovery_on = false;
	boolean recovery_signon = false;

	// --- Timer Types ---
	protected String sign_req_timer = "Sign-on/off Req Timer";
	protected String recovery_req_timer = "Recovery-on/off Req Timer";
	protected String advice_recovery_timer = "Advice Recovery Period Timer";
	protected String visabase2_file_timer = "Incoming File Period Timer";
	protected String visabase2_tran_timer = "Advice Transaction Timer";
  
   protected String visabase2_recon_timer = "Reconciliation Advice Timer";
  protected String disconnect_timer = "Disconnect Timer";
	protected String cvv_failed_confirmation_timer = "CVV Failed Confirmation Timer";
	
	private String auth_request_advice_timer = "Auth Request Advice Timer";
	
	protected TimedHashtable sink_hashtable = new TimedHashtable (THREE_MIN);
	protected TimedHashtable source_hashtable = new TimedHashtable (THREE_MIN);
	protected TimedHashtable ht_transaction_type = new TimedHashtable (THREE_MIN);
	/**
	 * Constructed with 10*60*1000 = 600,000 ms, ten minutes, unlike the three-minute tables above.
	 */
	protected TimedHashtable proc_code_hashtable =new TimedHashtable(10*60*1000);
	protected TimedHashtable cached_source_hashtable = new TimedHashtable(THREE_MIN);
	/**
	 * Constructed with 5*60*1000 = 300,000 ms, five minutes.
	 */
	private TimedHashtable fuel_completion_hash = new TimedHashtable(5 * 60 * 1000);

   private TimedHashtable orig_messages = new TimedHashtable(5 * 60 * 1000);
	/**
	* Constants Define Common Values Set In The Configuration Record
	*/

	protected String station_id;
	protected String acq_country_code;
	protected Integer recovery_frequency;
	protected String incoming_data_path;
	protected String interchange_name;
	protected InterchangeContext interchange_context = null;

	/**
	* Held from Interchange Configuration Record
	*/
	protected int max_tran_timeouts; //configured in the SQL

	//health check feature
	protected boolean sign_on_enabled = false;

	protected boolean cps_atm_enabled = false;
	protected boolean cps_pos_enabled = false;

	protected boolean store_0100_switch_keys = true;

	protected String security_info;
	protected String security_level;

	protected char return_balances = '1';

	protected String avs_type;
	protected char emv_data_transport;
	protected boolean validate_content = false;

	protected String issuer_update_pickup_region_code;
	protected String issuer_update_default_region_code;

	protected String retain_card_acceptor_name = null;

	protected boolean use_status_check_mapping = false;
	protected boolean disable_pos_geographic_data_country = false;
	
	private boolean send_tran_amount_fee_for_non_atm = false;
	
	protected static Header default_header;

	protected VisaBase2Incoming visabase2_incoming;

	protected boolean disconnect_event = false;

	protected static Hashtable approval_codes;

	static
	{
		approval_codes = new Hashtable();
		// Only the keys matter, since each code maps to an empty string. get returns "" rather
		// than null for an approval code, and null for any other code.
		approval_codes.put("00", "");
		approval_codes.put("11", "");
		approval_codes.put("A1", "");
		approval_codes.put("A2", "");
		approval_codes.put("A3", "");
		approval_codes.put("A4", "");
		approval_codes.put("A5", "");
		approval_codes.put("A6", "");
		approval_codes.put("A7", "");
      approval_codes.put("A8", "");
      approval_codes.put("A9", "");
	}

	protected static Hashtable ht_pos_cond_mapping;

	static
   {
		ht_pos_cond_mapping = new Hashtable();

		// Codes 00, 01, 02, 03, 05, 08 and 10 map to themselves, and every other listed code
		// collapses to 00. Codes with no entry, such as 06 or anything above 27, make get return
		// null, so callers must handle null.
		ht_pos_cond_mapping.put("00", "00");
		ht_pos_cond_mapping.put("01", "01");
		ht_pos_cond_mapping.put("02", "02");
		ht_pos_cond_mapping.put("03", "03");
		ht_pos_cond_mapping.put("04", "00");
		ht_pos_cond_mapping.put("05", "05");
		ht_pos_cond_mapping.put("07", "00");
		ht_pos_cond_mapping.put("08", "08");
		ht_pos_cond_mapping.put("09", "00");
		ht_pos_cond_mapping.put("10", "10");
		ht_pos_cond_mapping.put("11", "00");
		ht_pos_cond_mapping.put("12", "00");
		ht_pos_cond_mapping.put("13", "00");
		ht_pos_cond_mapping.put("14", "00");
		ht_pos_cond_mapping.put("15", "00");
		ht_pos_cond_mapping.put("16", "00");
		ht_pos_cond_mapping.put("17", "00");
		ht_pos_cond_mapping.put("18", "00");
		ht_pos_cond_mapping.put("19", "00");
		ht_pos_cond_mapping.put("20", "00");
		ht_pos_cond_mapping.put("21", "00");
		ht_pos_cond_mapping.put("22", "00");
		ht_pos_cond_mapping.put("23", "00");
		ht_pos_cond_mapping.put("24", "00");
		ht_pos_cond_mapping.put("25", "00");
		ht_pos_cond_mapping.put("26", "00");
		ht_pos_cond_mapping.put("27", "00");
	}

	/**
	* Hashtable holding the Industry Template Station IDs
	* The Hashtable consists of <Industry Code , Station ID>
	*/
	protected Hashtable ht_station_id = new Hashtable();

	/**
	* Hashtable to hold the incremental auth flags.
	* Holds the flags for the tran and tran rsp.
	*/

	protected PersistentTimedHashtable switch_incremental_auths = null;
	protected PersistentTimedHashtable.TableDescription switch_incremental_auths_description =
         null;

	private Hashtable mcc_lookup_incremental_auths = new Hashtable();

    protected PersistentTimedHashtable switch_match_old = null;
    protected PersistentTimedHashtable.TableDescription switch_match_description_old =  null;
    protected String switch_match_name_old = null;
	// Switch Key Timeout of two weeks in ms.
	   protected long switch_match_timeout = 14*24*60*60*1000;
	
	/**
	 * Static, so one table is shared by every instance of this driver in the JVM. switch_match and
	 * switch_match_old, by contrast, belong to each instance.
	 */
	static PersistentTimedHashtable switch_match_shared = null;
    protected PersistentTimedHashtable.TableDescription switch_match_shared_description = null;
    protected String switch_match_shared_name = null;
	
	protected PersistentTimedHashtable switch_match = null;
	protected PersistentTimedHashtable.TableDescription switch_match_description = null;
	protected String switch_match_name = null;
	  
    /**
     * 600,000 ms, ten minutes, for both account ID tables.
     */
    protected TimedHashtable field_102_acc_id = new TimedHashtable(600000);
	protected TimedHashtable field_103_acc_id = new TimedHashtable(600000);

	private Hashtable sent_failed_cvv_authorisation_advices = new Hashtable();

	//BASE DTDP
	protected static AcqInstNameList acq_inst_name_list = new AcqInstNameList();
	private static String DTD_NAME = "BaseI";
	private static String DTD_NAME_2 = "BaseII";
	

	//Extracting Track2 information
	private ITrack1 track1converter= null;

	//Constant Indicating using the old processing approach 
	private boolean old_processing_approach = true;
	
	//Flag Indicating if injector is configured for an interchange
	private boolean is_injector_configured = false;
	
	//Instance of the post worker
	private PostWorker post_worker = null;

	private boolean retention_period_timeout = true;

	//	Boolean value to indicate whether or not the 
	//	Configuartion integration of Post-Interchange has been integrated or not
	private boolean chk_nodeintgrdrv_config = false;

	//	Boolean value for indicating whether is_MIN field must be used for Matching 2400 to 0200 and 0220 to 0100
	private static Boolean do_auth_id_base2_matching;
	//	Boolean value for indicating whether the date must be used for matching if min is not matched
	private static Boolean do_dateless_min_matching = null;
	//	Indicating whether MIN matching should be used for Base II or not
	private static Boolean do_min_base2_matching;
	//	Flag to indicate if businesin check should be used if field 3 of 0210 is 29
	private static Boolean legacy_response_processing_code;
	//	Flag to indicate whether 0400 should be converted to 0420 for upstream messages
	private static boolean convert_reversal_request_to_reversal_advice = true;
	/**
	 * These Booleans start as null. Unboxing one to boolean while it is still null throws
	 * NullPointerException.
	 */
	private Boolean suppress_return_transactions = null;
	private Boolean suppress_reverse_response_transactions = null;
	private Boolean allow_0420_upstream = null;
	private Boolean include_surcharge_in_tran_amount = null;
	
	// Indicates whether the Interchange should replace the Original internal Advice
	// Delivery Response Code (field 39 of the 0620 message) with ACQUIRER_SYSTEM_ERROR, or leave it as is.
	private Boolean original_iad_rsp_code = null;

	private static final String _8_ZEROES = "00000000"; //string constant to initialise unset time fields

	private static String tranmgr_tran_type_for_octs = "25"; 

	/**
	* should transactions having tran_processing_code same as any one of the val of
	* tran_processing_code_fast_funds_octs_prohibited parameter be treated as OCT
	* transactions OCT flag will be set to true for OCT transactions when fast_funds_enabled
	* flag is set to true Default value of the flag is false.
	*/
	private static boolean fast_funds_octs_enabled = false;

	/**
	* should transactions having tran_processing_code same as any one of the val of
	* tran_processing_code_fast_funds_tran_lookup_disabled parameter be considered for
	* matching DeviceResponseMessage and TranFlowMsg with response message ie. disabling
	* duplicate tran check for device response messages and TranFlowMsg. Used Disabling lookups
	* only when fast_funds_disabled flag is set to true Default value of the flag is false.
	*/
	private static boolean fast_funds_tran_lookup_disabled = false;
	
	/**
	* a very boolean for OLB transactions - if set to true, accomodate for new
	* implementation of CVM element as per documentation
	*/
	private static boolean waive_CVM_checking_enabled = false;
	
	// Static instance of SecurityManager
	public static belvidor.core.ipc.SecurityManager security_manager;
	
	private static String EMPTY_STRING = "";
	private static String POS_SIGN ="D";
	private static String NEG_SIGN ="C";
	private static String INTRCHNG_GENERATED_REV = "INTRCHNG_GENERATED_REV";

	private FleetCards fleetcards = null;

	protected TimedHashtable pem_hashtable = new TimedHashtable (THREE_MIN);

	//New timers
	private String echo_test_timer = new String("Echo Test Timer");
	private String echo_test_response_timer = new String("Echo Test Response Timer");
	private Integer echo_test_interval;

	private boolean is_connected = false;

	private int compliancyLevel = 0;

	/**
	 * Starts as null, so unboxing it before it is assigned throws NullPointerException. Being
	 * static, it is shared by all instances.
	 */
	protected static Boolean should_update_transaction_manager_conversion_rate;
	
	private static Boolean fuel_check_message_original_amount; // Default should be false
	/**
	 * Twelve digits holding the value 100, zero-padded to the width of an ISO 8583 amount field.
	 */
	private static String AMOUNT_TRANSACTION_ONE_UNIT = "000000000100";
	
	private TimedHashtable sink_hash = new TimedHashtable(5*60*1000);
	
	private static String _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1 = "recurring_transaction_set_field_25_and_62_1";
	private static String _RECURRING_TRANSACTION_SET_FIELD_62_1 = "recurring_transaction_set_field_62_1";
	
//	Lodge Card Indicator
	private static String _TRANSACTION_REQUESTS_PARTICIPATION = "Y";
	private static String _RECURRING_PAYMENTS = "R";
	
	private boolean populate_sarb_fee_indicator = false;
	
	private static GenericMapping generic_mapping = new GenericMapping("visabase12_map"); 
	protected static final int NUM_USER_PARAMS = 15;
	protected static final String STATUS_CHECK_MAPPING_PREFIX="-s";
	protected static final String COMPLIANCY_LEVEL_PREFIX="-c";

	protected static final String DISABLE_POS_GEOGRAPHIC_DATA_COUNTRY="-m";	 
	private static final String TRANSACTION_FEE_PREFIX = "-t";

	static final String DEFAULT_POPULATOR_TIMER_EXPIRY             = "600";
	static final String DEFAULT_MAX_TRANSMISSION_NR                = "3";
	static final String DEFAULT_ADVICE_TIMER_EXPIRY                = "30";
	static final String DEFAULT_REQUEST_TIMER_EXPIRY               = "60";
	static final String DEFAULT_RETRY_LIMIT                        = "3";
	static final String DEFAULT_REPORT_RSP_MESSAGES                = "0";

	protected static final String PARAM_STRING_SEP=" ";

	protected static final String ACQ_INST_MAPPING_FILENAME = "\\visabase12\\data\\visabase12_cps_acq_inst_names.dat";

	//constants added to use in adding a custom field in the ifd output message
	protected static final char SPACE = ' ';
	/**
	 * Six characters each, filled with spaces or with zeros.
	 */
	protected static final String SPACE_FILLED_AUTH_ID = Convert.resize("", 6, SPACE, true);
	protected static final String ZERO_FILLED_AUTH_ID = Convert.resize("", 6, '0', true);

//constants added to use in adding two custom fields in the ifd output message to send to visanet
	/** All card accounts prefixed with '59' must be sent with field 20 */
	
	protected static final String PAN_PREFIX_REQUIRING_FIELD_20 = "59";

	/** The 'D' separator for Track 2 field from external store */
	
	protected static final char VISA_EXT_TRACK2_SEPARATOR = 'D';

	/** The ISO '=' separator for the Track 2 field */
	
	protected static final char ISO_TRACK2_SEPARATOR = '=';

	/** Max PAN Length */
	protected static final int MAX_PAN_LENGTH = 19;

	/** Max Expiry Date Length */
	protected static final int MAX_EXPIRY_DATE_LENGTH = 4;

	/** Country Code Length */
	protected static final int COUNTRY_CODE_LENGTH = 3;

	/** Indefinite Date to be replaced by a "standard" date */
	
	protected static final String _999900_INDEFINITE_PURGE_DATE = "999900";

    /** Hot Cards Filename */
	
    protected static final String HOTCARDS_FILENAME = "HOTCARDS";

    /** Card Management Filename */
	
    protected static final String CARD_MANAGEMENT_FILENAME = "CARD_MANAGEMENT";


	//Account Management Commands
	
	//Exception File
	protected static final String _E2_EXCEPTION_FILE = "E2";

	//Decline Responses
	

	protected static final String _04_PICK_UP = "04";
	protected static final String _07_PICK_UP_SPECIAL = "07";
	protected static final String _05_DO_NOT_HONOUR = "05";
	protected static final String _41_LOST_CARD = "41";
	protected static final String _43_STOLEN_CARD = "43";

	//Values for PCR and TCI
	
	protected static final String FORMAT2_REGION_CODING = "Format 2, Region Coding (field 127E.2)";
	protected static final String DATE_ACTION = "Date, Action (field 73)";

    protected static final String _11_CVV2_PRESENT_NORMAL_RESP_CODE = "11";
    protected static final String _2_CHANGE_RECORD = "2";
    protected static final String _3_DELETE_RECORD = "3";
    protected static final String _4_ADD_REPLACE_RECORD  = "4";

    protected static final int _2_HOLD_RESP_LENGTH = 2;


   /**
    * Session timeout in milliseconds.
    */
    protected static final Integer SESSION_TIMEOUT = new Integer(30000);
    
    /**
    * Timeout in milliseconds for sending stand-in advices.
   */
   private static final Integer STANDIN_ADVICE_SEND_TIMEOUT = new Integer(5000); 
   
	/**
	* Timeout value for Atm Confirm.
	* This is set to 1800 seconds = 30 min 
	* (the dispensing average) is usually less
	* then 5 min but we need to prevent a dispense
	* confirm from getting dropped because the dispense
	* time was longer
	*/
    protected static final Integer ATM_CONFIRM_TIMEOUT = new Integer(1800000);

	//Maximum number of reversals to send to visa before a decline is sent
	protected static final int MAX_NO_REVERSALS_TO_VISA = 3;

	/**
	 * Fixed-width fillers built once at class load. The number in each name is its length.
	 */
	protected static final String _12_ZEROS = Convert.resize("", 12, '0', true);
	protected static final String _8_ZEROS = Convert.resize("", 8, '0', true);	
	protected static final String _3_SPACES = Convert.resize("", 3, ' ', true);
	protected static final String _8_SPACES = Convert.resize("", 8, ' ', true);
	protected static final String _15_SPACES = Convert.resize("", 15, ' ', true);
	protected static final String _20_SPACES = Convert.resize("", 20, ' ', true);

   // This is sent to TRANMGR on requests and response to identify
   // a Base2 switch_key
   protected static final String SWITCH_KEY_TABLE_NAME_POSTFIX_OLD = "_sk";
   protected static final String SWITCH_KEY_TABLE_NAME_POSTFIX = "_sk_v4_1";
   protected static final String INCREMENTAL_AUTH_POSTFIX = "_ia";
   protected static final String VISABASE_PREFIX = "VisaSwitchKey";
   /**
    * 1000*60*60*24 = 86,400,000 ms.
    */
   protected static final long ONE_DAY = 1000*60*60*24;
   /**
    * 1000*60*3 = 180,000 ms, the value given to most of the TimedHashtable fields above.
    */
   protected static final long THREE_MIN = 1000*60*3;
   /**
    * Computed in int arithmetic and only then widened to long: 1000*60*60*24*14 = 1,209,600,000
    * ms, which is below the int limit of 2,147,483,647. A span of 25 days or more written the same
    * way would overflow before the widening.
    */
   protected static final long SWITCH_KEY_TABLE_TIMEOUT = 1000*60*60*24*14 ;
   protected static final String SWITCH_KEY_SEPARATOR = "&";

   protected static final String INCOMING_DATA_PATH_SEPARATOR = ";";
    protected static final String NO_INCOMING_DATA_PATH = "0";	

	private static final String VISA_DIRECT = "Visa Direct";
	protected static final String IFD_DTD_NAME = "FraudAlertData";
	protected static final int _44_IFD_BASE_DATA_SIZE = 44;
	protected static final String _4000_FRAUD_ALERT = "4000";

//	VPP Requirements
	protected static final int _13_AMT_FIELD_LNGTH = 13;
	protected static final char DEC_PT_CHAR = '.';

	protected static final String _0_UNKNOWN_PIN_ENTRY = "0";	
	protected static final String _000_DEFAULT_POS_ENTRY_MODE = "000";

	protected static final String BELVIDOR_SCRIPT_SEPARATOR = "|";
	
	protected static final String VPP_IMMEDIATE_PAYMENT = "IP";
	
	//FleetCards Additional Data changes
	private static final String _41_PARTIAL_APPROVAL_ALLOWED = "41" ;
	
	//constants defining the new ones
	private static final String SP_IS_NODE_INTEGRATION_CONFIGURED = "{call visabase12_retrieve_interchange_integration_driver_info (?)}";
	/**
	 * JDBC escape syntax for a stored procedure call with one parameter.
	 */
	private static final String SP_IS_INJECTOR_CONFIGURED = "{call visabase12_is_injector_set (?)}";
	public static final String POSTINJECTOR_MSG="PostInject";	

	private static final int DEFAULT_COMPLIANCY_LEVEL = 0;
	
	private static final int INCREMENTAL_AUTH_RSP_NOT = 0;
    private static final int INCREMENTAL_AUTH_RSP_MCC_CHECK = 1;
	
	//TVR Masks
	private static final String TVR_MASK = "FFFF6FFFFF";
   
   private static final int INCREMENTAL_AUTH_RSP_CPS_CHECK = 2;

	static
	{
		// A failure here is thrown out of the static initialiser, so the class fails to load and
		// no instance of the driver can be created.
		try
		{
			security_manager = new belvidor.core.ipc.SecurityManager();
		}
		catch (Exception e)
		{
			throw new XSoftwareFailure("Could not connect to the Security Manager.", e);
		}

		// Default Visa message header
		default_header = new Header();
		// b1 is reused for several one-byte fields. Each putField takes the value b1 holds at that
		// call, so the order of these assignments decides which fields get 22, 1, 2 or 0.
		byte[] b1 = {22};
		default_header.putField(Header.Field.HEADER_LENGTH, Convert.getString(b1));
		b1[0] = 1;
		default_header.putField(Header.Field.HEADER_FORMAT, Convert.getString(b1));
		b1[0] = 2;
		default_header.putField(Header.Field.TEXT_FORMAT, Convert.getString(b1));
		// b2 and b3 are never written, so every field built from them is two or three zero bytes.
		byte[] b2 = new byte[2];
		default_header.putField(Header.Field.TOTAL_MSG_LENGTH, Convert.getString(b2));
		byte[] b3 = new byte[3];
		default_header.putField(Header.Field.DESTINATION_ID, Convert.getString(b3));
		default_header.putField(Header.Field.SOURCE_ID, Convert.getString(b3));
		b1[0] = 0;
		default_header.putField(Header.Field.ROUND_TRIP_CNTL_INFO, Convert.getString(b1));
		default_header.putField(Header.Field.BASE1_FLAGS, Convert.getString(b2));
		default_header.putField(Header.Field.MSG_STATUS_FLAGS, Convert.getString(b3));
		default_header.putField(Header.Field.BATCH_NUMBER, Convert.getString(b1));
		default_header.putField(Header.Field.VISA_INTERNAL, Convert.getString(b3));
		default_header.putField(Header.Field.USER_INFO, Convert.getString(b1));
	}
    
	/**
	* Constructs a BER-TLV representation of the Chip Data received from the Interchange Source.
	* 
	* @param   auth_rsp_code   a <code>String</code> containing the auth_rsp_code
	* @param   icc_response    an <code>IccResponse</code> value
	* @param   msg_to_interchange   an <code>Iso8583Base1</code> containing the interchange Source
	message
	*
	* @exception Exception Thrown if there is an error performing this method.
	*/
   protected void constructBerTlvChipDataToInterchangeSource( 
			String auth_rsp_code, 
			IccResponse icc_response, 
			Iso8583Base1 msg_to_interchange ) 
			throws Exception 
	{
		BerTlvChipData emv_data_tlv = new BerTlvChipData();
		String emv_data_tlv_field_55;
		String icc_data_subfield;
		String issuer_scripts_string;
		Vector issuer_scripts_vector;
		boolean set_icc_data = false;

		// Each tag is added only when icc_response supplies its value. Absent values are skipped
		// rather than sent empty.
		icc_data_subfield = icc_response.getIssuerAuthenticationData();
		if ( icc_data_subfield != null )
		{
			// The last four characters of the issuer authentication data are replaced by the hex
			// form of auth_rsp_code. Data shorter than four characters throws
			// StringIndexOutOfBoundsException. The tag keeps its length only when that hex form is
			// exactly four characters long.
			emv_data_tlv.putValue(
					Tag.EMVTagID._91_ISSUER_AUTHENTICATION_DATA, 
					new StringBuffer()
					.append( icc_data_subfield.substring( 0, icc_data_subfield.length() - 4 ) )
					.append( Convert.fromBinToHex( auth_rsp_code ) )
					.toString() );
			set_icc_data = true;
		}

		issuer_scripts_string = icc_response.getIssuerScriptTemplate1();
		if ( issuer_scripts_string != null )
		{
			issuer_scripts_vector = constructIssuerScriptsToVisa( issuer_scripts_string );
			emv_data_tlv.putFields(
					Tag.EMVTagID._71_ISSUER_SCRIPT_TEMPLATE_1, 
					issuer_scripts_vector );
		}

		issuer_scripts_string = icc_response.getIssuerScriptTemplate2();
		if ( issuer_scripts_string != null )
		{
			issuer_scripts_vector = constructIssuerScriptsToVisa( issuer_scripts_string );
			emv_data_tlv.putFields(
					Tag.EMVTagID._72_ISSUER_SCRIPT_TEMPLATE_2, 
					issuer_scripts_vector );
		}

		icc_data_subfield = icc_response.getApplicationTransactionCounter();
		if ( icc_data_subfield != null )
		{
			emv_data_tlv.putValue(
					Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER, 
					icc_data_subfield );
			set_icc_data = true;
		}

		// Field 55 is written only when tag 91 or 9F36 was added. Issuer script templates on their
		// own leave field 55 unset.
		if ( set_icc_data )
		{
			try
			{
				emv_data_tlv_field_55 = Convert.getString( emv_data_tlv.toMsg() );
				msg_to_interchange.putField( 55, emv_data_tlv_field_55 );
			}
			catch ( XUnableToPackBerTlvField e )
			{
				// The pack failure is recorded first and then rethrown, carrying the raw chip data
				// from its event record. Field 55 is not set on the message in this case.
				recordEvent( e );
				AEventRecord event = e.getEventRecord();
				byte[] tlv_chip_data = event.getData();
				throw new XUnableToSendBerTlvFieldToVisaSource(
						new AContext[] { interchange_context },
						null,
						tlv_chip_data );
			}
		}
	}

	/**
	* Constructs the a 0110 Response Message to the Interchange Source when an invalid CVV Result
	* Code is received for a Device Gen Ref, by updating the Transaction Response Message's Response
	*  Message Type and swapping source and sink network IDs.
	*  
	* @param   msg_from_interchange   an <code>Iso8583Base1</code> value
	* @param   msg_to_interchange     an <code>Iso8583Base1</code> value
	*
	* @exception Exception Thrown if there is an error performing this method.
	*/
   protected void construct0110InvalidCvvToInterchangeSource(
			Iso8583Base1 msg_from_interchange, 
			Iso8583Base1 msg_to_interchange )
			throws Exception 
	{
		// The toMsg/fromMsg round trip makes the response start as a full copy of the request
		// before its type and fields are changed.
		msg_to_interchange.fromMsg( msg_from_interchange.toMsg() );
		// 272 is 0x110, message type 0110.
		msg_to_interchange.putMsgType( 272 );
		// In ISO 8583, fields 6 and 51 are the cardholder billing amount and the cardholder
		// billing currency code. Both are removed from the response.
		msg_to_interchange.clearField( 6 );
		msg_to_interchange.clearField( 51 );
		
		Header message_header = msg_to_interchange.getHeader();
		// The destination ID is saved before it is overwritten, so the two IDs can be swapped in
		// place.
		String source_id_response = message_header.getField( Header.Field.DESTINATION_ID );
		
		message_header.putField(
				Header.Field.DESTINATION_ID,
				message_header.getField( Header.Field.SOURCE_ID) );
		message_header.putField(
				Header.Field.SOURCE_ID,
				source_id_response );

		// Stores the swapped header back on the response.
		msg_to_interchange.putHeader( message_header );
	}

	/**
	* Constructs the Visa Switch Key into a block and puts it into Private Use Field 2,
	* required by TranMgr.
	* Set's the prefix based on the message type identified.
	* The key holds the last 5 digits of the PAN if the PAN is present in the incoming
	* message (otherwise empty), the ans form of the card acceptor terminal id, the
	* retrieval reference number and the STAN.
	*
	* @param   msg_from_int      an <code>Iso8583Base1</code> containing the Response message from
	interchange
	* @param   msg_to_tm         an <code>Iso8583Base1</code> containing the Response message to
	Tranmgr
	*
	* @exception Exception Thrown if there is an error performing this method.
	*/
	protected void constructSwitchKeyToTranmgrSource(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
	{		
		
		SwitchKeySource	switch_key			= new SwitchKeySource();
		String		pan		= null;
		String		pan_suffix	= null;

		// set the prefix depending on the message type
		switch (msg_from_int.getMsgType())
		{
		// 0100 / 0101
		case 	256:
		case 	257:
				switch_key.putField(SwitchKeySource.Field.PREFIX, "0");
				break;
		// 0110: prefix depends on the message sent to Tranmgr
		case 	272:
                             // 1568/1569 are 0620/0621 and 1056/1057 are 0420/0421, both checked
                             // on the message going to Tranmgr. When neither branch matches, no
                             // prefix is put, but the rest of the key is still built and written.
                             if ( isReturnMessage(msg_from_int) && (msg_to_tm.getMsgType() == 1568 || msg_to_tm.getMsgType() == 1569))
                              switch_key.putField(SwitchKeySource.Field.PREFIX,"5");
                             else if(msg_to_tm.getMsgType() == 1056 || msg_to_tm.getMsgType() == 1057)
                                  switch_key.putField(SwitchKeySource.Field.PREFIX,"8");
		              break;
		// 0120 / 0121
		case	288:
		case	289:
				switch_key.putField(SwitchKeySource.Field.PREFIX, "4");
				break;
		// 0400 / 0401
		case	1024:
		case	1025:
				switch_key.putField(SwitchKeySource.Field.PREFIX, "1");
				break;
		// 0420 / 0421
		case	1056:
		case	1057:
				switch_key.putField(SwitchKeySource.Field.PREFIX, "2");
				break;
		// 0620
		case    1568 :
                        switch_key.putField(SwitchKeySource.Field.PREFIX, "6");
                        break;
		// Message types not listed here get no switch key. The method returns before private field
		// 2 is touched.
		default:
				return;
		}

		String	stan;
		
		// The PAN comes from field 2, or else from the track 2 data in field 35. With neither
		// present, the PAN suffix is empty.
		if (msg_from_int.isFieldSet (2))
			pan	= msg_from_int.getField (2);
		else
			if (msg_from_int.isFieldSet (35))
				pan	= msg_from_int.getTrack2Data().getPan();
		
		if (pan != null)
			pan_suffix	= getDigitsOfPanForSwitchKey (5, pan);
		else
			pan_suffix = "";
		
			stan = msg_from_int.getField(11);
			// A missing STAN becomes six zeros, so the key always has a STAN part.
			if(stan == null)
				stan = Convert.resize("",6,'0',true);			
		
			switch_key.putField(SwitchKeySource.Field.PAN_SUFFIX,pan_suffix);
			// Field 41 is converted to ans form, while field 37 is copied as received.
			switch_key.putField(SwitchKeySource.Field.CARD_ACC_TERM_ID,BinToAns.convertToAns(msg_from_int.getField(41)));
			switch_key.putField(SwitchKeySource.Field.RET_REF_NR,msg_from_int.getField(37));
			switch_key.putField(SwitchKeySource.Field.STAN, stan);
		
		msg_to_tm.putPrivField(2, Convert.getString(switch_key.toMsg()));		
	}

   /**
	* Constructs the Visa Switch Key for Base II.
	* The switch key in Private Use Field 2 of the message from Tranmgr is copied
	* to the message to Tranmgr with its prefix replaced by '5'.
    *
    * @param Iso8583Post msg_from_tm
    * @param Iso8583Post msg_to_tm
    *
    * @throws Exception
 	*/
     protected void constructSwitchKeyToTranmgrSource(Iso8583Post msg_from_tm, Iso8583Post msg_to_tm) throws Exception
     {
        String key = msg_from_tm.getPrivField(2);
        // The first character of the existing key is overwritten with the Base II prefix '5', so
        // "0..." becomes "5...". A null key throws NullPointerException and an empty key throws
        // StringIndexOutOfBoundsException.
        msg_to_tm.putPrivField(2, "5" + key.substring(1));
     }

   /**
	 * Constructs the Visa Switch Key for the 0312.  We need to use the source hashtable
	 * whenever required.
	 * @param msg_from_int An Iso8583Base1 object containing the message from Interchange
	 * @param msg_to_tm An Iso8583Base1 object containing the message to Tranmgr
	 * @exception Exception Thrown by sub components if something goes wrong,
	 */
     protected void constructSwitchKeyFor0312ToTranmgrSource(IInterchange interchange, Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
     {
			String		switch_key;
			// The key is looked up by the STAN in field 11 of the message from the interchange.
			switch_key = getSwitchKeyFromSourceHashtable  ( msg_from_int, msg_from_int.getField (11));
			if (switch_key == null){
				// 786 is 0x312, the type of this message. A missing entry fails the message
				// instead of forwarding it without private field 2.
				throw new XSwitchKeyLookupFailed (interchange_context,786,"source_hashtable",msg_from_int.toMsg());
			}
			msg_to_tm.putPrivField(2, switch_key);
     }

}
