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
import java.sql.CallableStatement;
import java.sql.Connection;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.xml.fleetcarddata.FleetCardData;
import belvidor.core.xml.fleetcarddata.LineItem;
import belvidor.core.xml.fleetcarddata.ObjectFactory;
import belvidor.visabase12.eventrecorder.events.AdminMsg;
import belvidor.visabase12.eventrecorder.events.RecoveryOff;
import belvidor.visabase12.eventrecorder.events.ReturnedMessage;
import belvidor.visabase12.eventrecorder.events.SignedOff;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.cardmanagementupdatedata.Card;
import belvidor.core.xml.cardmanagementupdatedata.CardManagementUpdateData;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.visabase12.eventrecorder.events.InvalidKeyContent;
import belvidor.visabase12.eventrecorder.events.InvalidStructuredData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import belvidor.core.SDKVersion;
import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.visabase12.eventrecorder.events.StartedWithParams;
import java.util.StringTokenizer;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.visabase12.eventrecorder.events.GeneratedReversalFailed;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.util.DateTime;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.xml.iccdata.BelvidorPrivateIccResponseData;
import belvidor.visabase12.eventrecorder.events.UnableToSendBerTlvFieldToTranMgr;
import belvidor.visabase12.xml.BaseI.BaseI;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.xml.purchasingcarddata.PurchasingCardData;
import belvidor.visabase12.eventrecorder.events.NetworkManagementRspIndicatesUnsuccessful;
import belvidor.visabase12.eventrecorder.events.RecoveryOn;
import belvidor.visabase12.eventrecorder.events.SignedOn;
import belvidor.visabase12.eventrecorder.events.SwitchKeyStoreFailed;
import java.util.Calendar;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.visabase12.eventrecorder.events.EchoTestMessageTimedOut;
import belvidor.visabase12.xml.VEAS.VEAS;
import belvidor.core.currency.Currency;
import java.sql.Statement;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.VisaEpayNotSupported;
import belvidor.visabase12.eventrecorder.events.UnsupportedNmi;
import belvidor.visabase12.xml.BaseI.MoneyTransferSenderData;
import belvidor.visabase12.xml.BaseI.ProcessingCodeData;
import belvidor.visabase12.xml.BaseI.TranSpecificData;
import belvidor.visabase12.xml.BaseII.BaseII;
import belvidor.visabase12.xml.FinancialFraudData.FinancialFraudData;
import belvidor.visabase12.xml.OriginalMsgFields.OriginalMsgFields;
import belvidor.visabase12.xml.OriginalMsgFields.Original_0100_Fields;
import belvidor.visabase12.xml.OriginalMsgFields.Original_0110_Fields;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.message.stream.XInvalidName;
import belvidor.visabase12.eventrecorder.events.UnableToUnpackMessage;
import belvidor.core.env.App;
import belvidor.core.message.XFormatFailure;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import java.util.Enumeration;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamBase;
import belvidor.visabase12.xml.FraudAlertData.FraudAlertData;
import belvidor.core.message.bitmap.HashtableMessage;

/**
*  This Class provides an implementation of the Visa interchange driver
*  
 *
 * This class is the specific implementation of the Visa Base-I interchange for
 * Belvidor RealTime.
 *
 * The VisaBase12 class facilitates the sending and processing of VISA Base1 and
 * Base2 messages into an installation of the Belvidor Realtime core product. <br>
 * <br>
 * VisaBase12 extends AInterchangeDriver8583 which could be used to create an
 * interchange driver for any ISO 8583 network.
 *
 * Driver between the transaction manager's Iso8583Post messages and the remote's Iso8583Base1
 * messages. Handlers return either an empty Action or null when nothing goes to the remote, and
 * the two are not interchangeable.
 *
 * VisaBase12 interchange driver - Implementation of Visa's Base1 Protocol and message
 * formats.
 *
 * Interchange driver that converts between interchange messages (Iso8583Base1) and transaction
 * manager messages (Iso8583Post).
 *
 * Driver for the Base I / Base II interchange. It copies interchange fields into structured data
 * and private fields of the message sent to the transaction manager, and routes network management
 * messages by NMI.
 *
 * Interchange driver that maps Iso8583Post messages from the transaction manager to Iso8583Base1
 * messages for the remote side. It also tracks sign-on, recovery and echo-test state through named
 * timers.
 *
 * Translates between interchange messages (Iso8583Base1) and Transaction Manager messages
 * (Iso8583Post) in both directions.
 *
 * Interchange driver that builds Iso8583Base1 messages for the remote side from Iso8583Post
 * messages from Transaction Manager.
 *
 * Driver for Visabase12.
 *
 * The VisaBase12 driver handles all transaction requests to and from Visa
 * Authorization & Settlement via BASE1.
*/
public class VisaBase12 extends AInterchangeDriver8583
{
	// --- Flags Outlining The Status Of The Base I Connection ---
	// Define interchange specific variables
	boolean signed_on = false;
	boolean recovery_on = false;
	boolean recovery_signon = false;

	// --- Timer Types ---
	/**
	 * Timer names.
	 */
	protected String sign_req_timer = "Sign-on/off Req Timer";
	protected String recovery_req_timer = "Recovery-on/off Req Timer";
	protected String advice_recovery_timer = "Advice Recovery Period Timer";
	/**
	 * Name of the incoming file period timer
	 */
	protected String visabase2_file_timer = "Incoming File Period Timer";
	protected String visabase2_tran_timer = "Advice Transaction Timer";
  
   protected String visabase2_recon_timer = "Reconciliation Advice Timer";
  protected String disconnect_timer = "Disconnect Timer";
	/**
	 * Name of the timer that is stopped once TRANMGR responds to a CVV failed
	 * authorisation advice that was sent.
	 *
	 *
	 * Name of the CVV failed confirmation timer
	 */
	protected String cvv_failed_confirmation_timer = "CVV Failed Confirmation Timer";
	
	/**
	 * internal variables
	 */
	private String auth_request_advice_timer = "Auth Request Advice Timer";
	
	protected TimedHashtable sink_hashtable = new TimedHashtable (THREE_MIN);
	protected TimedHashtable source_hashtable = new TimedHashtable (THREE_MIN);
	/**
	 * Entries are keyed by the STAN in field 11. They are read when a response carries tran type
	 * 30.
	 */
	protected TimedHashtable ht_transaction_type = new TimedHashtable (THREE_MIN); //3minute interval
	/**
	 * Constructed with 10*60*1000 = 600,000 ms, ten minutes, unlike the three-minute tables above.
	 *
	 * Keyed by DE 11 (system trace number). The value's toString() must parse as a ProcessingCode.
	 * When the entry expires, no ProcessingCodeData is added for that trace number.
	 */
	protected TimedHashtable proc_code_hashtable =new TimedHashtable(10*60*1000); // timed out after 10 minutes
	/**
	 * Entries map a PAN to its CachedSource and are written in
	 * constructPosGeographicDataToTranmgr.
	 *
	 * The timed table is constructed with 180000 ms, which is 3 minutes.
	 */
	protected TimedHashtable cached_source_hashtable = new TimedHashtable(THREE_MIN);
	/**
	 * Constructed with 5*60*1000 = 300,000 ms, five minutes.
	 */
	private TimedHashtable fuel_completion_hash = new TimedHashtable(5 * 60 * 1000);

   /**
    * Keyed by private field 2 of the message to the transaction manager. Values are cast to
    * Iso8583Base1 when read. A 0110 that arrives after expiry gets no OriginalMsgFields.
    *
    * original messages sent to remote, keyed by switch key
    */
   private TimedHashtable orig_messages = new TimedHashtable(5 * 60 * 1000); // timed out after 5 minutes
	/**
	* Constants Define Common Values Set In The Configuration Record
	*/

	protected String station_id;
	protected String acq_country_code;
	protected Integer recovery_frequency;
	protected String incoming_data_path;
	protected String interchange_name;
	/** context for evt recording
	 *
	 * the event context from this driver
	 */
	protected InterchangeContext interchange_context = null;

	/**
	* Held from Interchange Configuration Record
	*/
	protected int max_tran_timeouts; //configured in the SQL

	//health check feature
	/**
	 *  Indicates whether sign-on is enabled.
	 */
	protected boolean sign_on_enabled = false;

	/**
	 * Both flags are off by default. While both stay off, the name list is never consulted for
	 * F42.
	 */
	protected boolean cps_atm_enabled = false;
	protected boolean cps_pos_enabled = false;

	protected boolean store_0100_switch_keys = true;

	protected String security_info;
	protected String security_level;

	/**
	 * The default returns balances. The value is compared with == against the ReturnBalances chars
	 * when additional amounts are built.
	 */
	protected char return_balances = '1';

	/** type of avs data
	 *
	 * Type passed to the content check of incoming messages
	 */
	protected String avs_type;
	/**
	 * Only _FIELD_55 selects the BER-TLV path. Every other value, including _THIRD_BITMAP or an
	 * unset char, takes the individual chip-field path.
	 *
	 * This is compared with EmvDataTransport; only _FIELD_55 selects field 55, and every other
	 * value selects the third bitmap.
	 *
	 * emv data transport
	 */
	protected char emv_data_transport; // can be charcters [0,1]
	protected boolean validate_content = false;

	protected String issuer_update_pickup_region_code;
	protected String issuer_update_default_region_code;

	protected String retain_card_acceptor_name = null;

	/** use status check mapping */
	protected boolean use_status_check_mapping = false;
	protected boolean disable_pos_geographic_data_country = false;
	
	// specifies if tran amount and fee should be sent to VISA for non-atm transactions
	// by default it is false - the fields should not be sent for non-ATM transactions
	private boolean send_tran_amount_fee_for_non_atm = false;
	
	/**
	 * default header used for messages to remote.
	 */
	protected static Header default_header;

	/**
	 * VisaBase2 object that handles the incoming file and
	 * transaction timers.
	 *
	 * Incoming file processor
	 */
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
	 *
	 * Hash table of station ids
	*/
	protected Hashtable ht_station_id = new Hashtable();

	/**
	* Hashtable to hold the incremental auth flags.
	* Holds the flags for the tran and tran rsp.
	 *
	 * Keyed by the value in private field 11 of reversals built for TRANMGR. A key that is present
	 * marks the reversal of an incremental auth.
	 *
	 * match transaction variables
	*/

	protected PersistentTimedHashtable switch_incremental_auths = null; // hold info about incremental auths for reversals
	protected PersistentTimedHashtable.TableDescription switch_incremental_auths_description =
         null;

	//MCC's for which incremental authorizations are enabled
	private Hashtable mcc_lookup_incremental_auths = new Hashtable();

    // for Version Switch Keys 1.0/1.1
    protected PersistentTimedHashtable switch_match_old = null;
    protected PersistentTimedHashtable.TableDescription switch_match_description_old =  null;
    protected String switch_match_name_old = null;
	// Switch Key Timeout of two weeks in ms.
	   /**
	    * Default match timeout is 14 days in milliseconds (1,209,600,000). It is replaced only by a
	    * non-zero retention period in initParams.
	    *
	    * for Version Switch Keys 1.2
	    */
	   protected long switch_match_timeout = SWITCH_KEY_TABLE_TIMEOUT;
	
	/**
	 * Static, so one table is shared by every instance of this driver in the JVM. switch_match and
	 * switch_match_old, by contrast, belong to each instance.
	 *
	 * Static, so every instance of this driver in the JVM shares one table.
	 *
	 * Static, so one table is shared by every instance of this driver.
	 */
	static PersistentTimedHashtable switch_match_shared = null;
    protected PersistentTimedHashtable.TableDescription switch_match_shared_description = null;
    protected String switch_match_shared_name = null;
	
	protected PersistentTimedHashtable switch_match = null;
	protected PersistentTimedHashtable.TableDescription switch_match_description = null;
	protected String switch_match_name = null;
	  
    /**
     * 600,000 ms, ten minutes, for both account ID tables.
     *
     * private field 11 values for which field 102 is copied to the interchange; entries time out
     *
     * Entries expire after 10 minutes (600000 ms).
     */
    protected TimedHashtable field_102_acc_id = new TimedHashtable(600000);
	protected TimedHashtable field_103_acc_id = new TimedHashtable(600000);

	/**
	 * Switch keys of CVV failed advices whose confirmation timer is still running. An entry is
	 * removed only when TRANMGR's response for that key arrives.
	 *
	 * Failed CVV authorisation advices sent to tranmgr, keyed by switch key.
	 */
	private Hashtable sent_failed_cvv_authorisation_advices = new Hashtable();

	//BASE DTDP
	/*
	 * Maps card acceptor ids to acquiring institution names.
	 */
	protected static AcqInstNameList acq_inst_name_list = new AcqInstNameList();
	private static String DTD_NAME = "BaseI";
	private static String DTD_NAME_2 = "BaseII";
	

	//Extracting Track2 information
	private ITrack1 track1converter= null;

	//Constant Indicating using the old processing approach 
	/**
	 * Cleared only when the Base2 worker starts in init.
	 *
	 * When true, incoming file and transaction timers go to visabase2_incoming. When false,
	 * unmatched timers go to post_worker if an injector is configured.
	 *
	 * When set, online tran advice responses are handled by
	 * visabase2_incoming instead of post_worker.
	 *
	 * old behaviour approach
	 *
	 * Flag to toggle between the original processing approach and the
	 * Post Injector routing approach
	 */
	private boolean old_processing_approach = true;
	
	//Flag Indicating if injector is configured for an interchange
	/**
	 * Indicates whether an injector has been configured.
	 */
	private boolean is_injector_configured = false;
	
	//Instance of the post worker
	/**
	 * Worker used for timeouts when an injector has been configured.
	 *
	 * Only used for online tran advice responses when old_processing_approach is cleared.
	 *
	 * new behaviour approach for belvidor worker
	 */
	private PostWorker post_worker = null;

	private boolean retention_period_timeout = true;

	//	Boolean value to indicate whether or not the 
	//	Configuartion integration of Post-Interchange has been integrated or not
	/**
	 * When set, online tran advice responses from TRANMGR are dropped.
	 */
	private boolean chk_nodeintgrdrv_config = false;

	//	Boolean value for indicating whether is_MIN field must be used for Matching 2400 to 0200 and 0220 to 0100
	private static Boolean do_auth_id_base2_matching; // lazy-initialized cache
	//	Boolean value for indicating whether the date must be used for matching if min is not matched
	private static Boolean do_dateless_min_matching = null;
	//	Indicating whether MIN matching should be used for Base II or not
	private static Boolean do_min_base2_matching;
	//	Flag to indicate if businesin check should be used if field 3 of 0210 is 29
	private static Boolean legacy_response_processing_code;
	//	Flag to indicate whether 0400 should be converted to 0420 for upstream messages
	// used to determine if a reversal request received from the acquirer should be forwarded to receiver as an advice or a request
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
	 *
	 * Static, so the flag applies to all driver instances together.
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
	/**
	 * Matched against the whole of field 59. It is checked before field 59 is parsed as echo data,
	 * so a response carrying this marker is never parsed.
	 */
	private static String INTRCHNG_GENERATED_REV = "INTRCHNG_GENERATED_REV";

	// An object that will do the fleet specific stuff for us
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
	
	/**
	 * Holds per-message sink values keyed by field 115, which constructEchoDataToTranMgrSink
	 * reads.
	 *
	 * Keyed by switch key; entries expire after 5 minutes (300000 ms).
	 */
	private TimedHashtable sink_hash = new TimedHashtable(5*60*1000);
	
	/*
	 * Result of isRecurringTransaction for which the transaction is sent
	 * as a recurring payment.
	 */
	// Recurring transaction handling
	private static String _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1 = "recurring_transaction_set_field_25_and_62_1";
	/**
	 * Result of isRecurringTransaction for which the transaction is sent
	 * as a recurring payment.
	 */
	private static String _RECURRING_TRANSACTION_SET_FIELD_62_1 = "recurring_transaction_set_field_62_1";
	
//	Lodge Card Indicator
	/**  TRANSACTION REQUESTS PARTICIPATION */
	private static String _TRANSACTION_REQUESTS_PARTICIPATION = "Y";
	/** recurring payment */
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
     *
     * Milliseconds, as processTimeout divides it by 1000 for the event text.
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
	 *
	 * Compared against the transaction amount (field 4) to detect a zero
	 * amount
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

	private boolean shouldSendTranAmountFee(Iso8583Post msg) throws Exception {
		// Both must hold: the option is enabled and the tran type is not 10. Comparing from the
		// literal keeps a null tran type from throwing.
		return send_tran_amount_fee_for_non_atm && !"10".equals(msg.getProcessingCode().getTranType());
	}

	protected void constructAdditionalDataPrivate(Iso8583Post msg_from_tranmgr, Iso8583Base1 msg) throws Exception {
		// fleetcards starts as null and must be assigned before any message is built.
		if (fleetcards.isFuelTransaction(msg_from_tranmgr)) {
			if (fleetcards.isFleetCard(msg_from_tranmgr)) {
				StructuredData sd = msg_from_tranmgr.getStructuredData();
				if (sd != null && sd.get("Belvidor:FleetCardData") != null) {
					// Get the Belvidor fleet card data from the structured data
					String fcd_xml = sd.get("Belvidor:FleetCardData");
					FleetCardData fleetcarddata = (FleetCardData) ObjectFactory.createObjectFromString(fcd_xml);

					if (fleetcards.isMasterCardFleetCard(msg_from_tranmgr)) {
						AdditionalDataMasterCardFleetCard add_data = new AdditionalDataMasterCardFleetCard();

						// Get the necessary fields
						for (int i = 0; i < fleetcarddata.getLineItemCount(); i++) {
							// Each line item overwrites the values set by earlier items. The last
							// item with a driver ID or vehicle registration decides what is sent.
							// Items with neither leave earlier values in place.
							LineItem li = fleetcarddata.getLineItemAt(i);

							if (li.getDriverId() != null) {
								add_data.setBankIDOrDriverNumber(li.getDriverId());
							}

							if (li.getVehicleReg() != null) {
								add_data.setVehicleNumber(li.getVehicleReg());
							}
						}

						// Field 48 is put even when no line item supplied a value, so an empty
						// add_data is still sent.
						msg.putField(48, add_data.toMsg());
					} else if (fleetcards.isVisaFleetCard(msg_from_tranmgr)) {
						AdditionalDataVisaFleetService add_data = new AdditionalDataVisaFleetService();

						// Get the necessary fields
						for (int i = 0; i < fleetcarddata.getLineItemCount(); i++) {
							LineItem li = fleetcarddata.getLineItemAt(i);

							// Within one item the driver ID is preferred over the vehicle
							// registration. Across items, a later item with only a registration
							// still replaces an earlier driver ID.
							if (li.getDriverId() != null) {
								add_data.setDriverOrVehicleID(li.getDriverId());
							} else if (li.getDriverId() == null && li.getVehicleReg() != null) {
								add_data.setDriverOrVehicleID(li.getVehicleReg());
							}
						}
						msg.putField(48, add_data.toMsg());
					}
				}

				// If it is a credit card that is a fleet card, build the normal CCRT
				if (fleetcards.isOtherFleetCard(msg_from_tranmgr)) {
					// This runs after the structured-data branch and needs no fleet card data.
					// When a card also passed the MasterCard or Visa test above, this CCTR value
					// replaces the field 48 already put there.
					msg.putField(48, constructAdditionalDataCCTR());
				}
			}
		}
	}

	/**
	 * Reversal advice responses are processed the same way as reversal request responses.
	 */
	public Action processAcquirerRevAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		return processAcquirerRevReqRspFromInterchange(interchange, msg);
	}

	public Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 818 is 0x332. Only the response code and switch key are carried to the transaction
		// manager.
		msg_to_tranmgr.putMsgType(818);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		constructSwitchKeyFor0312ToTranmgrSource(interchange, (Iso8583Base1) msg, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583Base1 msg_from_remote;
		Iso8583Post msg_to_tranmgr = null;
		ProcessingCode processing_code = msg.getProcessingCode();
		// Tran type 70, or 72 with merchant type 6011, is handled as PIN management. Tran type 72
		// with any other merchant type takes the card activation path.
		String merchant_type = msg.getField(18);

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_from_remote = (Iso8583Base1) msg;
			msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, msg_from_remote);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		// All other reversal requests are handled exactly as reversal advices, including the
		// returned-message check.
		return processAcquirerRevAdvFromInterchange(interchange, msg);
	}

	public Action processAcquirerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		// A returned message is only recorded as an event, and an empty Action means nothing is
		// passed on.
		if (isReturnMessage((Iso8583Base1) msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}

		Iso8583Post msg_to_tranmgr = null;
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_to_tranmgr = constructPinManagementResponseToTranmgr(interchange, (Iso8583Base1) msg);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Process Card Activation
		if ("72".equals(processing_code.getTranType())
				&& !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
			msg_to_tranmgr = constructCardActivationResponseToTranmgr(interchange, (Iso8583Base1) msg);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		msg_to_tranmgr = new Iso8583Post();
		// 1072 is 0x430.
		msg_to_tranmgr.putMsgType(1072);

		constructCardActivationProcessingCodeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructRspCodeToTranmgrSink((Iso8583Base1) msg, msg_to_tranmgr);

		constructAdditionalAmountsToTranmgrRsp0410((Iso8583Base1) msg, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSink(interchange, (Iso8583Base1) msg, msg_to_tranmgr);
		constructRetentionDataToTranMgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructStructuredData04xxToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructIssuerNetworkIdToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		consructRspMsgTypeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromInterchange(IInterchange interchange, Iso8583 untyped_msg) throws Exception {
		Iso8583Base1 msg = (Iso8583Base1) untyped_msg;
		Iso8583Post msg_to_tranmgr = null;

		if (isReturnMessage(msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}

		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
		Iso8583Base1 msg_from_remote;

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_from_remote = msg;
			msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, msg_from_remote);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Committed Card Activation
		if ("72".equals(processing_code.getTranType())
				&& !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
			msg_to_tranmgr = constructCardActivationReqToTranmgr0620(interchange, msg);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, msg);
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAdminReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		if (isReturnMessage((Iso8583Base1) msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}
		// Field 48 is converted from EBCDIC before it is recorded and stored. The whole raw
		// message is stored as hex in the fifth parameter.
		recordEvent(new AdminMsg(new AContext[] { new InterchangeContext(interchange.getName()) }, new String[] { Convert.fromEbcdicToAscii(msg
				.getField(48)) }));
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call visabase12_insert_admin (?,?,?,?,?)}");
			stmt.setString(1, msg.getField(7));
			setString(stmt, 2, msg.getField(11), true);
			stmt.setString(3, msg.getField(37));
			setString(stmt, 4, Convert.fromEbcdicToAscii(msg.getField(48)), false);
			stmt.setString(5, Convert.fromBinToHex(Convert.getString(msg.toMsg())));
			stmt.executeUpdate();
			// On success this commits and closes. The finally block still calls cleanup, which is
			// the only release when the insert throws. The exception then propagates and no Action
			// is returned.
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
		return new Action();
	}

	public Action processAdminAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Action action = new Action();
		Iso8583Base1 msg_from_interchange = (Iso8583Base1) msg;
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 1568 is 0x620. The fraud alert fields come from the additional data and supporting
		// information of the incoming advice.
		msg_to_tranmgr.putMsgType(1568);

		// Create Risk Management Data that is needed
		AdditionalDataFraudAlert add_data_fraud_alert = msg_from_interchange.getAdditionalDataFraudAlert();
		SupportingInformationFraudAlert supp_info_fraud_alert = msg_from_interchange.getSupportingInformationFraudAlert();

		msg_to_tranmgr.copyFieldFrom(7, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(37, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(100, msg_from_interchange);

		constructFraudAlertPrimaryAccountNumberToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertProcessingCodeToTranmgr(msg_to_tranmgr);
		constructFraudAlertAmountTransactionToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructFraudAlertMerchantTypeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertPosEntryModeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructFraudAlertAcquiringInstitutionIdCodeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertTrack2DataToTranmgr(supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorTermIdToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorIdCodeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorNameLocationToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertTrack1DataToTranmgr(supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCurrencyCodeTransactionToTranmgr(add_data_fraud_alert, msg_to_tranmgr);

		constructPosDataCodeToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_interchange, msg_to_tranmgr);

		constructStructuredDataFraudAlertToTranmgr(add_data_fraud_alert, supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardVerificationResultToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg_from_interchange, msg_to_tranmgr);

		action.putMsgToTranmgr(msg_to_tranmgr);

		return action;
	}

	public Action processInterchangeDisconnected(IInterchange interchange) throws Exception {
		is_connected = false;
		Action action = new Action();
		signed_on = false;
		recovery_on = false;

		action.putTimerAction(stopTimer(sign_req_timer));
		// The sign-on timer is always stopped. The recovery and advice recovery timers are stopped
		// only when recovery sign-on is in use.
		if (recovery_signon) {
			action.putTimerAction(stopTimer(recovery_req_timer));
			action.putTimerAction(stopTimer(advice_recovery_timer));
		}

		// Echo test timers are only stopped when an interval is configured. echo_test_interval
		// must be non-null by the time a disconnect arrives, because the comparison with 0 unboxes
		// it.
		disconnect_event = false;
		// stop echo test timers when disconnected
		if (echo_test_interval != 0) {
			action.putTimerAction(stopTimer(echo_test_timer));
			action.putTimerAction(stopTimer(echo_test_response_timer));
		}
		return action;
	}

	protected Iso8583Base1 constructPinManagementReversalResponseToInterchange(IInterchange interchange, Iso8583Post msg, EchoDataSource echo_data)
			throws Exception {
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
		// Message types are held as the hex value of their digits: 1040 is 0x410, so this goes out
		// as an 0410. The 0x100 and 0x101 checks on requests use the same coding.
		msg_to_remote.putMsgType(1040);

		msg_to_remote.copyFieldFrom(2, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);
		constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);
		constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);
		constructPinManagementPOSConditionCodeToInterchange(msg, msg_to_remote);

		String auth_rsp_code = constructPinManagementRspCodeToInterchange(msg, msg_to_remote, echo_data);

		constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);
		constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);
		constructResponseSourceReasonCode(msg, msg_to_remote);
		constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

		IccResponse icc_response = getIccResponse(msg);
		if (icc_response != null) {
			// Any value other than the field 55 marker takes the third-bitmap path. A failure to
			// build the BER-TLV field is recorded as an event, and the response is still sent
			// without it.
			if (emv_data_transport == EmvDataTransport._FIELD_55) {
				try {
					constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
				} catch (XUnableToSendBerTlvFieldToVisaSource e) {

					recordEvent(e);
				}
			} else {
				constructApplicationTransactionCounter(icc_response, msg_to_remote);
				constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);
				constructIssuerScriptToInterchange(icc_response, msg_to_remote);
			}
		} else {
			// With no ICC response, the transaction counter can still come from the echoed data.
			constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
		}

		return msg_to_remote;
	}

	protected Action processSignOffReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {
		signed_on = false;
		recordEvent(new SignedOff(new AContext[] { new InterchangeContext(interchange.getName()) }));
		// Sign-off only clears the flag and answers the remote; no timers are changed here.
		return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
	}

	protected Action processRecoveryOffReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {
		recovery_on = false;
		recordEvent(new RecoveryOff(new AContext[] { new InterchangeContext(interchange.getName()) }));
		return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
	}

	protected void constructPinManagementProcessingCodeToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
		ProcessingCode tm_pc = msg_from_tm.getProcessingCode();
		String from_account = "00";
		String to_account = "00";
		String tran_type = tm_pc.getTranType();
		if ("92".equals(tran_type))
			tran_type = "70";
		else if ("91".equals(tran_type)) {
			// For tran type 91, private field 33 must be set, or the equals calls throw. 3000 and
			// 3002 become 72, 3001 becomes 70, and any other value stays 91.
			String extended_tran_type = msg_from_tm.getPrivField(33);
			if (extended_tran_type.equals("3000") || extended_tran_type.equals("3002"))
				tran_type = "72";
			else if (extended_tran_type.equals("3001"))
				tran_type = "70";
		}

		// Both account types are always 00 for PIN management.
		msg_to_int.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
	}

	protected void construct0220SystemsTraceAuditNrToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		// If field 90 is set, send the systems trace audit nr of the original transaction
		if (msg.isFieldSet(90))
			msg_to_interchange.putField(11, msg.getOriginalDataElements().getSysTraceAuditNr());
		else
			msg_to_interchange.copyFieldFrom(11, msg);
	}

	protected void constructPinManagementMerchantTypeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(18, Iso8583Base1.MerchantType._6011_ATM);
	}

	protected void constructPOSConditionCodeToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data)
			throws Exception {
		if (echo_data != null) {
			if (echo_data.isFieldSet("POS Condition Code"))
				msg_to_interchange.putField(25, echo_data.getField("POS Condition Code"));
		}

	}

	protected void constructPinManagementPOSConditionCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(25, "00");
	}

	protected void constructPinManagementPosConditionCodetoInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(25, "00");
	}

	/**
	 * Returns 05 instead of rsp_code for ATM, for echoed POS condition 59, for merchant types 4814
	 * and 5411, and for small USD amounts in the listed merchant types or with field 25 equal to
	 * 08. Otherwise rsp_code is returned unchanged.
	 */
	protected String determineReferralResponseCodeToInterchange(Iso8583Post msg, String rsp_code, EchoDataSource echo_data) throws Exception {
		String amount_transaction = null;
		String pos_condition_code = null;
		if (echo_data != null) {
			amount_transaction = echo_data.getField("Amount Transaction");
			pos_condition_code = echo_data.getField("POS Condition Code");
		}

		if (isAtm(msg))
			return "05";
		else if (pos_condition_code != null && pos_condition_code.equals("59"))
			return "05";

		// Field 18 must hold a number here, or parseInt throws.
		int merchant_type = Integer.parseInt(msg.getField(18));
		switch (merchant_type) {
		case 5960: // Direct Marketing
		case 5962:
		case 5964:
		case 5965:
		case 5966:
		case 5967:
		case 5968:
		case 5969:
			// The amount is the echoed one, in minor units. With currency 840, an amount of 9999
			// gives 05 and 10000 falls through to the field 25 check.
			if ("840".equals(msg.getField(49))) {
				// Transaction amount less < $100.00
				if (amount_transaction != null && Long.parseLong(amount_transaction) < 10000)
					return "05";
			}
			break;

		case 4814:
		case 5411:
			return "05";
		}

		if ("08".equals(msg.getField(25)))
			if ("840".equals(msg.getField(49)))
				if (amount_transaction != null && Long.parseLong(amount_transaction) < 10000)
					return "05";

		return rsp_code;
	}

	protected void constructSmsPrivateUseDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception {
		SmsPrivateUse spu = new SmsPrivateUse();

		constructNetworkIdDataToInterchange(msg, msg_to_remote, spu);

		// fleetcards must be assigned by now, as in constructAdditionalDataPrivate.
		if (fleetcards.isRTCTransaction(msg)) {
			constructPreAuthTimeLimitForRTC(spu);
		}

		contructMessageReasonCodeToInterchange(msg, msg_to_remote, spu);

		// Fee program indicator only for 0100 and 0101 messages
		if (0x100 == msg.getMsgType() || 0x101 == msg.getMsgType()) {
			constructFeeProgramIndicator(msg, msg_to_remote, spu);
		}

		msg_to_remote.putSmsPrivateUse(spu);
	}

	/** merchant category codes */
	protected static class MCCodes {
		/** continuity/subscription merchants */
		public static String _5968_CONTINUITY_SUBSCRIPTION_MERCHANTS = "5968";

		public MCCodes() {}
	}

   protected void constructDateActionToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        //Nothing to do when field 91 is 3
        if ("3".equals (msg_to_int.getField(91))){
            return;
        }
        //Get purge date from private field 22 or default purge date if nothing is there
        String purge_date = null;
        if (msg_from_tm.isPrivFieldSet (22)) {
            try {
                StructuredData struct_data = msg_from_tm.getStructuredData();
                purge_date = struct_data.get ("VisaBase1:PurgeDate");
            } catch (XBelvidor x) {
                recordEvent (x);
                recordEvent
                (
                    new InvalidStructuredData(
                    new String[]
                    {
                        "Date, Action (field 73)",
                        "999900"
                    })
                );
            } catch (XSoftwareFailure s) {
                recordEvent (s);
                recordEvent
                (
                    new InvalidStructuredData(
                    new String[]
                    {
                        "Date, Action (field 73)",
                        "999900"
                    })
                );
            }
        }

        // The default "999900" is used when private field 22 is absent, its structured data could
        // not be read, or the purge date is not six numeric digits. Events are recorded in the
        // last two cases only.
        if (purge_date == null) {
            purge_date = "999900";
        } else if (!Validator.isValidN(purge_date) || purge_date.length() != 6) {
            recordEvent
            (
                new InvalidKeyContent(
                new String[]
                {
                    "VisaBase1:PurgeDate",
                    purge_date,
                    "Date, Action (field 73)",
                    "999900"
                })
            );
            purge_date = "999900";
        }
        msg_to_int.putField(73, purge_date);
    }

    protected void constructReplacementAmountsToInterchangeSource 
                 (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        ReplacementAmounts ra = msg.getReplacementAmounts();
        if(ra == null) return;
        String tran_amt = ra.getTranAmount ();
        // Don't put amount if it is zero.
        if (tran_amt.equals ("000000000000")) 
           return;
        // Widened to 42 characters with '0' padding.
        msg_to_interchange.putField (95, Convert.resize (tran_amt, 42, '0', true));
    }       

   protected void constructAccountID1ToInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        if (msg.isFieldSet (102) && msg.isPrivFieldSet (11)) {
            // Both fields must be set, and field 102 is copied only while private field 11 is
            // still a key in the timed table.
            if (field_102_acc_id.containsKey (msg.getPrivField (11))) {
                msg_to_interchange.copyFieldFrom (102, msg);
            }
        }
   }

   protected IccResponse getIccResponse (Iso8583Post msg) throws XBelvidor {
        StructuredIccData struct_icc_data = msg.getStructuredIccData();
        if (struct_icc_data != null) {
            IccData icc_data = struct_icc_data.getIccData();
            if (icc_data != null)
                return icc_data.getIccResponse();
        }
        return null;
   }

    protected void constructAddressVerificationDataToInterchange 
                    (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        if (!msg_from_tm.isPrivFieldSet (15))
            return;
        VisaAddressVerificationData visa_add_ver_data;
        visa_add_ver_data = new VisaAddressVerificationData (msg_from_tm.getAddressVerificationData());

        msg_to_int.putVisaAddressVerificationData (visa_add_ver_data, avs_type);
    }

    protected void constructIssuerScriptToInterchange (IccResponse icc_resp_data, 
                                                       Iso8583Base1 msg_to_interchange) 
                                                       throws XBelvidor {

        String script1 = icc_resp_data.getIssuerScriptTemplate1();
        String script2 = icc_resp_data.getIssuerScriptTemplate2();

        // icc_resp_data must not be null. Field 142 is sent only when at least one script template
        // exists.
        if (script1 != null || script2 != null) {
            EmvScriptData esd = new EmvScriptData (script1, script2);
            msg_to_interchange.putField (142, 
                                         esd.getIssuerScripts (false));
        }
    }

    protected void constructAmountTransactionToTranmgrSource 
                         (Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        ProcessingCode rm_pc = msg.getProcessingCode();
        String tran_type = rm_pc.getTranType ();
        // Tran types 30 and 31 reach TM with a zero amount, matching the sink side, which sends no
        // field 4 for them.
        if (tran_type.equals ("31") || tran_type.equals ("30")) 
            msg_to_tranmgr.putField (4, "000000000000");
        else
            msg_to_tranmgr.copyFieldFrom (4, msg);
    }

    protected int constructMsgTypeToRemote (Iso8583Post msg) throws Exception {
        int msg_type;
        //Response type: third digit of the echoed message type plus one.
        EchoDataSource echo_data = new EchoDataSource (); 
        echo_data.fromMsg (msg.getField (59));
        String msg_type_str = echo_data.getField("Message Type");
        // The fourth digit always becomes 0, so "0200" gives "0210" and "0401" gives "0410".
        msg_type_str = msg_type_str.substring (0, 2) + 
                       String.valueOf (Integer.parseInt (msg_type_str.substring (2, 3))+1)+
                       "0";
        msg_type = Convert.fromMsgTypeToInt (msg_type_str); 
        return msg_type;
    }

    protected void constructAdditionalPosInfoToRemote 
                     (Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception{
        if(!msg.isFieldSet(123)) return;
        AdditionalPosInfo add_pos_info = new AdditionalPosInfo();
        PosDataCode pdc = msg.getPosDataCode();
        // A non-numeric terminal type throws NumberFormatException. "90" falls to the default here
        // and is replaced further down.
        switch (Integer.parseInt (pdc.getTerminalType())) {
        case 1:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNSPECIFIED);
            break;
        case 2:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_ATM);              
            break;
        case 3:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 4:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_ECR);              
            break;
        case 5:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.TELEPHONE);              
            break;
        case 7:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 17:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 27:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.MOBILE_POS);              
            break;
        default:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNSPECIFIED);              
            break;
        }               

        // Card data input capability 6 is sent as "does not read card".
        if(pdc.getCardDataInputCapability().equals("6"))
            add_pos_info.putField("Terminal Entry Capability ",
                                 (Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD));
        else{
            add_pos_info.putField("Terminal Entry Capability ", 
                                   pdc.getCardDataInputCapability());
        }

        if("90".equals(pdc.getTerminalType())){
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED);
            add_pos_info.putField("Terminal Entry Capability ", 
                                   Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD);
        }

        // Chip capable terminals (A, B) get entry capability 5, or 8 depending on the terminal capabilities.
        if("A".equals(pdc.getCardDataInputCapability()) || "B".equals(pdc.getCardDataInputCapability())){
            IccRequest icc_request = getIccRequest(msg);
            add_pos_info.putField("Terminal Entry Capability ", "5");
            if(icc_request!=null){
                // Check the terminal capabilities (tag 9F33)
                String term_cap_binary = Convert.fromHexToBin (icc_request.getTerminalCapabilities());
                // Tests the 0x20 bit of the first terminal capabilities byte; when it is clear,
                // "8" replaces the "5" put just above.
                if((term_cap_binary.getBytes()[0]&32)==0) {
                    add_pos_info.putField("Terminal Entry Capability ", "8");
                }          
            }
        }else{
            if("7".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "2");
            else if("8".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "5");
            else if("9".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "0");
        }
        // This overrides every entry capability set so far, so field 22 of the outgoing message
        // must already be built when this method runs. It is skipped for message type 544 and for
        // a field 22 shorter than two characters.
        if (msg_to_remote.isFieldSet(22)&&(msg_to_remote.getField(22).length() >= 2)&&msg_to_remote.getMsgType()!=544){
            String pan_entry_mode = msg_to_remote.getField(22).substring(0, 2);
            //05: Integrated Circuit Contact Card Input; 95: Integrated Circuit Contactless Card Input
            if("05".equals(pan_entry_mode)||"95".equals(pan_entry_mode)) {
                add_pos_info.putField("Terminal Entry Capability ", Iso8583Base1.TerminalEntryCap.CHIP_CAPABLE_TERMINAL);
            }
        }

        if (isFuelAdminTran(msg)) {
            add_pos_info.putField("Terminal Type             ", Iso8583Base1.TerminalType.UNATTENDED_SST);
            if ("0".equals(pdc.getCardDataInputCapability())) {
                IccRequest icc_request = getIccRequest(msg);
                if (icc_request != null){
                    /** set to chip capable if the request contains icc data */
                    add_pos_info.putField("Terminal Entry Capability ", Iso8583Base1.TerminalEntryCap.CHIP_CAPABLE_TERMINAL);
            
                } else{
                    add_pos_info.putField("Terminal Entry Capability ", "2"); 
                }
            }
        }
        
        // Electronic commerce indicator from the terminal type.
        String pdc_term_type = pdc.getTerminalType();
        
        if("90".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "08");
        }else if("91".equals(pdc_term_type)||"93".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "06");
        }else if("92".equals(pdc_term_type)||"94".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "05");
        }else if("95".equals(pdc_term_type)||"96".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "07");
        }
      
        // Partial authorisation when field 25 is 41.
        if ("41".equals(msg.getField(25))) {
          add_pos_info.putField("Partial Auth Indicator    ", AdditionalPosInfo.PartialAuthInd._1_PARTIAL_AUTH);
        }
        
        int msg_type = msg.getMsgType();
        // Chip data is added only for these message types or fuel admin transactions.
        if(msg_type == 256 ||
           msg_type == 257 ||
           msg_type == 288 ||
           msg_type == 289 ||
           msg_type == 1536 ||
           isFuelAdminTran(msg) ){

            IccRequest icc_request = getIccRequest(msg);
            if(icc_request!=null)
            {
                add_pos_info.putField("Chip Condition Code       ", icc_request.getChipConditionCode());
                add_pos_info.putField("CCPS Transaction Indicator", "1");
                String card_auth_rel_ind = icc_request.getCardAuthenticationReliabilityIndicator();
                // Card Auth Rel Indicator is always sent on this path, as "0" when ICC data lacks
                // it.
                if (card_auth_rel_ind == null) // set to 0 if not present
                    card_auth_rel_ind = "0";
                add_pos_info.putField("Card Auth Rel Indicator   ", card_auth_rel_ind);
            }else{
                // No ICC data: chip card read by magnetic stripe on a chip capable terminal.
                ServiceRestrictionCode src=null;
                PosEntryMode pem=null;
                if(msg.isFieldSet(40)) src = new ServiceRestrictionCode(msg.getField(40));
                if(msg.isFieldSet(22)) pem = new PosEntryMode(msg.getField(22));
                String pos_data_card_input_capability;
                // All of these must hold: fields 40 and 22 set, capability 5, 8, 9 or A, PAN entry
                // mode 90 or 02, and a service restriction code that shows a chip on the card. The
                // capability is read only once src and pem are known to be non-null.
                if(src!=null&&pem!=null&&("5".equals(pos_data_card_input_capability=pdc.getCardDataInputCapability())||"8".equals(pos_data_card_input_capability)||"9".equals(pos_data_card_input_capability)||"A".equals(pos_data_card_input_capability))&&("90".equals(pem.getPanEntryMode())||"02".equals(pem.getPanEntryMode()))&&src.isChipOnCard()) {
                    add_pos_info.putField("Chip Condition Code       ", "2");
                    add_pos_info.putField("New Service Development   ", "0");
                }
            }
        } 

        msg_to_remote.putAdditionalPosInfo(add_pos_info);
    }

    public boolean isRecurring (Iso8583Base1 msg) throws XBelvidor {
      String mcc = msg.getField(18);
      AdditionalPosInfo add_pos_info = msg.getAdditionalPosInfo();
      String tran_indicator = null;

      if (add_pos_info != null && add_pos_info.isFieldSet("Electronic Commerce       "))
        tran_indicator = Convert.resize (add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

      VisaPrivateUseFields visa_priv_fields = msg.getVisaPrivateUseFields();
      String pos_environment = null;

      if (visa_priv_fields != null)
        pos_environment = visa_priv_fields.getField(13);

      // Any one of the MCC, the e-commerce indicator or the POS environment marks the message as
      // recurring.
      return (MCCodes._5968_CONTINUITY_SUBSCRIPTION_MERCHANTS.equals (mcc) ||
              "02".equals (tran_indicator) || "R".equals(pos_environment));
    }

   protected char constructCardAuthResultsCode (Iso8583Post msg_from_tm) throws Exception {
        StructuredIccData struct_icc_data = msg_from_tm.getStructuredIccData();
        if(struct_icc_data != null) {
            IccData icc_data = struct_icc_data.getIccData();
            if(icc_data != null) {
                IccResponse icc_resp = icc_data.getIccResponse();
                // Only the first character of the code is used. ' ' means no ICC response data or
                // no code.
                String carc_str = icc_resp.getCardAuthenticationResultsCode();
                if (carc_str != null)
                    return carc_str.charAt(0);
            }
        }
        return ' ';
    }

    protected String getCardManagementHoldResponseCode (Iso8583Post msg_from_tm) throws Exception {

        // Retrieve the card management response code, if none found throw an error.
        if (msg_from_tm.isPrivFieldSet (22)) {

            // get hold of the private use field 22 structured data
            // instance.
            CardManagementUpdateData card_man_data = null;
            try {
                card_man_data = msg_from_tm.getStructuredData() .getCardManagementUpdateDataRequest();
            }
            catch(Exception exception)
            {
                // An XBelvidor is wrapped as a hold response code error that keeps it as the
                // cause. Any other exception is rethrown unchanged.
                if (exception instanceof XBelvidor)
                {
                    XCardManagementHoldResponseCodeError error = new XCardManagementHoldResponseCodeError(interchange_context);
                    error.initCause((XBelvidor) exception);
                    throw error;
                }
                throw exception;
            }

			if (card_man_data != null) {

				// Get card information from the request, to
				// obtain card management information. At the
				// moment we have restricted the card management
				// information to a single card per request.
				Card card = card_man_data.getRequest().getCard();

                // get the hold response code
                String hold_response_code = card.getHoldResponseCode();

                // Ensure that the information we need has been supplied
				if (hold_response_code != null) {

					// Returns only a two-character alphanumeric code. An empty code becomes "00",
					// and any other value is an error.
					if (Validator.isValidAn (hold_response_code) && 
					    (hold_response_code.length() == _2_HOLD_RESP_LENGTH))
						return hold_response_code;
					else if (hold_response_code.length() == 0) 
						return "00";
					else
						throw new XCardManagementHoldResponseCodeError (interchange_context);
				} else
					throw new XCardManagementHoldResponseCodeMissing(interchange_context);
			} else
				throw new XCardManagementHoldResponseCodeMissing(interchange_context);
		} else
			throw new XCardManagementHoldResponseCodeMissing(interchange_context);
	}

	protected static boolean legacyResponseProcessingCode() {
		// Read once and cached, so later changes to the system property have no effect.
		// Boolean.getBoolean is true only for "true", ignoring case.
		if (legacy_response_processing_code == null)
			legacy_response_processing_code = new Boolean(Boolean.getBoolean("belvidor.visabase12.legacy_response_processing_code"));

		return legacy_response_processing_code.booleanValue();
	}

    protected void constructAmountTransactionToInterchangeSink 
                     (Iso8583 msg_from_tm, Iso8583Base1 msg_to_interchange) 
                     throws Exception {
        ProcessingCode proc_code_from_tm = msg_from_tm.getProcessingCode();
        String tran_type = proc_code_from_tm.getTranType();
        String mcc = msg_from_tm.getField(18);
        String amount_tran = null;
        
        String status_check_amount = null;
        
        if (mcc != null)
          status_check_amount = Mappings.mapStatusCheckAmount(mcc);

        // A status check is tran type 00 with a mapped amount for the MCC. The message amount is
        // sent only when mapping is off and field 57 is set; otherwise the mapped amount is sent.
        if (tran_type.equals ("00") && status_check_amount != null) {
            //Special handling for status check requests
            if (!use_status_check_mapping && msg_from_tm.isFieldSet (57)) {         
                //Use the amount of the message
                amount_tran = msg_from_tm.getField(4);
            } else {
                //Use mapping
                amount_tran = status_check_amount;         
            }
        } else if (tran_type.equals ("31") || tran_type.equals ("30")){ 
            //No amount for tran types 31 and 30
        } else {
            amount_tran = msg_from_tm.getField(4);
        }
    
        if (amount_tran != null)
            msg_to_interchange.putField (4, constructAmountTransactionAdjusted(amount_tran,(Iso8583Post) msg_from_tm));
        
        // This runs after the amount above and overwrites field 4 with one unit for 256 and 257
        // requests whose structured data holds "AFD".
        if (!fuelCheckMessageOriginalAmount()) {
            if (256 == msg_from_tm.getMsgType() || 257 == msg_from_tm.getMsgType()) {
                
                /** is this a fuel authorisation request */
                StructuredData struct_data = ((Iso8583Post) msg_from_tm).getStructuredData();
                
                if (struct_data != null && struct_data.get("AFD") != null) {
                        /** set field 4 to one unit */
                        msg_to_interchange.putField(4, AMOUNT_TRANSACTION_ONE_UNIT);
              }
            }
        }
    
    }

   protected void constructPANExtendedCountryCodeToInterchangeSink (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws XBelvidor {
        String country_code = null;
        String track2 = null;
        String pan_prefix = null;

        if (msg.isFieldSet (2)) {
            // Field 2 must hold at least two characters.
            pan_prefix = msg.getField (2).substring (0,2);
            if (!"59".equals (pan_prefix)) // only for PANs starting with 59
                return;
            if (msg.isFieldSet (50)) // use field 50 if set...
                country_code = msg.getField (50);
            else if (msg.isFieldSet (49)) // otherwise, use currency code of transaction
                country_code = msg.getField (49);
        
            if (country_code != null)
                msg_to_interchange.putField (20, country_code);
        }
    }

    protected void constructCardAcceptorTermIdToInterchangeSink 
                     (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
                     throws Exception {
        if (!msg.isFieldSet (41))
            return;
        //Field 41 is left out when it holds only spaces.
        if ((msg.getField(41)).equals(_8_SPACES)){
            return;
        }else{    
            msg_to_interchange.putField(41, Convert.resize ( 
                Convert.strip(msg.getField (41), ' ', false, 0), 8, ' ', true));
        }
    }

    protected void constructCustomPaymentServiceToInterchangeSink 
                     (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int, 
                      EchoDataSink echo_data) throws Exception {
        
        //Only when custom payment service is to be sent
        if (!shouldSendCustomPaymentServiceToInterchangeSink(msg_from_tm))
            return;
        //Create custom payment service
        CustomPaymentService cps = new CustomPaymentService();
    
        switch (msg_from_tm.getMsgType()) {
        case 256 :
        case 257 :

            String recurring_transaction = isRecurringTransaction(msg_from_tm, msg_to_int);
            // Either recurring result sends "R". Everything else sends "Y".
            if (_RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1.equals(recurring_transaction) || _RECURRING_TRANSACTION_SET_FIELD_62_1.equals(recurring_transaction))
                cps.putField(1, _RECURRING_PAYMENTS);
            else
                cps.putField(1, _TRANSACTION_REQUESTS_PARTICIPATION);
            break;
        case 544 :
        case 545 :
        case 1056 :
        case 1057 :
            //Echo the CPS fields from the echo data
            if(echo_data != null) {
                cps.putField(1, echo_data.getField("Authorisation characteristics"));
                cps.putField(2, echo_data.getField("Transaction id"));
                cps.putField(17, echo_data.getField("MasterCard Interchange Compliance"));
            }
            break;
        default:
        }
        // For incremental authorisations this is replaced below by a second put with fields 1 and
        // 2 overwritten.
        msg_to_int.putCustomPaymentService (cps);

        if (msg_from_tm.isPrivFieldSet (22)) {
            String data = msg_from_tm.getStructuredData().get ("IncAuth");
            if (data != null) {          
               // echo_data must not be null here, since IncAuth messages always read field 59 into
               // it.
               echo_data.fromMsg (msg_from_tm.getField(59));  
               
               String tid = echo_data.getField ("Transaction id");
               String aci = echo_data.getField ("Authorisation characteristics");

               // A reversal keeps the echoed indicator, so it matches the authorisation it
               // reverses.
               if (isReversalMsgType (msg_from_tm))
                   cps.putField(1, aci);
                else
                   cps.putField(1, "I"); // Authorisation Characteristics Indicator for incremental authorisations

               cps.putField(2, tid);
               msg_to_int.putCustomPaymentService (cps);
            }
        }
    }

    /**
     * Constructs Additional Trace Data to the interchange sink
     * @param msg - the message from TM
     * @param msg_to_remote - the message to the interchange
     * @throws java.lang.Exception - if anything goes wrong
     */
    private void constructAdditionalTraceDataToInterchangeSink (Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception {
        String data;

        if (msg.isPrivFieldSet (22)) {

            data = msg.getStructuredData().get ("IncAuth");

            if (data != null) {          
              // Field 115 is sent only for incremental authorisations.
              msg_to_remote.putField (115, msg.getPrivField (2));
            }
        } 
    }

    protected void constructIntraCountryDataToInterchangeSink 
                     (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
                     throws XBelvidor {
        if (!msg_from_tm.isFieldSet (67))
            return;
   
       
        String ext_paym_code = msg_from_tm.getField (67);
        // Field 118 is sent only for a non-"00" field 67 in currency 710.
        if (!"00".equals (ext_paym_code))
        {
            if ("710".equals (msg_from_tm.getField (49)))
            {
                IntraCountryData intra_country_data = new IntraCountryData ();
                intra_country_data.putField ("Country Code\t", "710");
                IntraCountryDataSouthAfricaData icd_sa_data = new IntraCountryDataSouthAfricaData();
                icd_sa_data.putField (1, ext_paym_code);
                intra_country_data.putField ("Data\t\t", Convert.toString (icd_sa_data.toMsg ()));
                msg_to_int.putField (118, Convert.toString (intra_country_data.toMsg ()));
            }
        }
    }

	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------

	protected void constructEchoDataToTranMgrSink(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception {
		String add_rsp_data;
		String aci;

		EchoDataSink echo_data = new EchoDataSink();

		CustomPaymentService cps = new CustomPaymentService();

		if (msg_from_int.isFieldSet(44)) {
			add_rsp_data = msg_from_int.getField(44);
			if (add_rsp_data.length() >= 1) {
				echo_data.putField("Authorisation source code", add_rsp_data
						.substring(0, 1));
			}

			// A blank second character means no address verification result, so nothing is echoed
			// for it.
			if (add_rsp_data.length() >= 2 && !add_rsp_data.substring(1, 2).equals(" ")) {
				echo_data.putField("Address verification result code", add_rsp_data.substring(1, 2));
			}

		}

		cps = msg_from_int.getCustomPaymentService();

		if (cps != null) {
			if (cps.isFieldSet(1)) {
				aci = cps.getField(1);
				// An ACI of "N", in either case, is not echoed.
				if (!"N".equalsIgnoreCase(aci)) {
					echo_data.putField("Authorisation characteristics", aci);
				}
			}

			if (cps.isFieldSet(2)) {
				echo_data.putField("Transaction id", cps.getField(2));
			}

			// The validation code is passed on only when it is valid ans data.
			if (cps.isFieldSet(3) && (Validator.isValidAns(cps.getField(3))) == true) {
				echo_data.putField("Validation code", cps.getField(3));
			}

			if (cps.isFieldSet(4)) {
				echo_data.putField("Market specific id", cps.getField(4));
			}

			if (cps.isFieldSet(17)) {
				echo_data.putField("MasterCard Interchange Compliance", cps.getField(17));
			}

		}

		echo_data.putField("Response code", msg_from_int.getField(39));
		echo_data.putField("Retrieval reference number", msg_from_int.getField(37));

		if (msg_from_int.isFieldSet(38)) {
			echo_data.putField("Auth id rsp", msg_from_int.getField(38));
		}

		String pem = getPEMFromPEMSinkHashtable(msg_from_int.getField(11));
		if (pem != null) {
			echo_data.putField("POS Entry Mode", pem);
		}
		
		// STAN and retrieval reference number are written first so that a matching sink_hash entry
		// below can overwrite them. Keep this order.
		echo_data.putField(EchoDataSink.Field.STAN, msg_from_int.getField(11));
		echo_data.putField(EchoDataSink.Field.RET_REF_NO, msg_from_int.getField(37));
		
		// Field 115 keys the sink_hash entry. The entry's STAN, RRN, transaction id and ACI
		// replace the values taken from the interchange message. Entries age out after the timeout
		// given to sink_hash.
		String key = msg_from_int.getField(115);
		if (key != null) {
			String hash_value = (String) sink_hash.get(key);
			if (hash_value != null) {
				SinkHashValue value = new SinkHashValue(hash_value);
				echo_data.putField(EchoDataSink.Field.STAN, value.stan);
				echo_data.putField(EchoDataSink.Field.RET_REF_NO, value.ret_ref_no);
				echo_data.putField("Transaction id", value.tran_id);
				echo_data.putField("Authorisation characteristics", value.auth_char_indicator);				
			}
		}
		
		// The echo data built above travels to the Transaction Manager in field 59.
		msg_to_tm.putField(59, Convert.getString(echo_data.toMsg()));
	}

	/**
	 * Loads the MCC ranges for which incremental authorizations are enabled.
	 */
	private void populateIncrementalAuthMCCLookup() throws SQLException {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {

			// Clearing first makes a reload replace the previous ranges instead of merging with
			// them.
			mcc_lookup_incremental_auths.clear();

			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("select mcc_start, mcc_end from visabase12_mcc_ia");
			rs = stmt.executeQuery();

			while (rs.next()) {
				String mcc_start = rs.getString("mcc_start");
				String mcc_end = rs.getString("mcc_end");

				int n_mcc_start = Integer.valueOf(mcc_start).intValue();
				int n_mcc_end = Integer.valueOf(mcc_end).intValue();

				// Rows whose range falls outside 0 to 9999, or whose start is above its end, are
				// skipped silently. A non-numeric value throws NumberFormatException rather than
				// SQLException.
				if ((n_mcc_start < 0) || (n_mcc_end >= 10000) || (n_mcc_start > n_mcc_end))
					continue;

				// Every MCC in the range is stored as its own key, so a lookup is a single get.
				// For example, a row with 5811 to 5814 adds four entries.
				for (int i = n_mcc_start; i <= n_mcc_end; i++) {
					Integer current_mcc = new Integer(i);

					mcc_lookup_incremental_auths.put(current_mcc, current_mcc);
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);

		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	} // end:: populateIncrementalAuthMCCLookup

	/**
	 * Returns <code>true</code> when the message is an Original Credit
	 * Transaction with business application id "TU" (top up).
	 */
	private boolean isTopUpOCT(Iso8583Base1 msg_from_interchange) throws Exception {
		if (isOCT(msg_from_interchange) && "TU".equals(getBusinessAppId(msg_from_interchange))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the region coding from the user parameters, padded to 9
	 * characters.
	 */
	protected String getRegionCodingFromUserParams(String e1_action_code) {
		// Both region codes are resized to 9 characters, padded with spaces.
		if (isPickUpFileUpdateAdvice(e1_action_code)) {
			return Convert.resize(issuer_update_pickup_region_code, 9, ' ', true);
		}
		return Convert.resize(issuer_update_default_region_code, 9, ' ', true);
	}

	private void loadGenericMappings() throws SQLException {
		generic_mapping.loadMappings();
	}

	// -------------------------------------------------------------------------
	// Public Methods (implementation of abstract/interface methods
	// -------------------------------------------------------------------------

	/**
	 * Initialise the VisaBase12 interchange driver. This method creates
	 * scheduled timers, which control when reconciliation, advice processing
	 * and batch processing (file processing) take place.
	 */
	public void init(IInterchange interchange) throws Exception {
		interchange_name = interchange.getName();

		interchange_context = new InterchangeContext(interchange_name);

		Properties system_properties = System.getProperties();

		initParams(interchange, false);

		switch_match_name_old = new StringBuffer().append(interchange_name).append("_sk")
				.toString();

		switch_match_description_old = new PersistentTimedHashtable.TableDescription(
				switch_match_name_old);

		switch_match_description_old.setKey("hash_key", Types.VARCHAR, SwitchKeyTableFieldLengthsOld._54_HASH_KEY);
		switch_match_description_old.addColumn("switch_key", Types.VARCHAR, SwitchKeyTableFieldLengthsOld._379_SWITCH_KEY, false);

		switch_match_old = new PersistentTimedHashtable(switch_match_description_old,
				switch_match_timeout);

		switch_match_name = new StringBuffer().append(interchange_name).append("_sk_v4_1")
				.toString();

		switch_match_description = new PersistentTimedHashtable.TableDescription(switch_match_name);

		switch_match_description.setKey("hash_key", Types.VARCHAR, SwitchKeyTableFieldLengths._60_HASH_KEY, true);
		switch_match_description.addColumn("msg_info", Types.VARCHAR, SwitchKeyTableFieldLengths._379_MSG_INFO, false);

		switch_match = new PersistentTimedHashtable(switch_match_description, switch_match_timeout);

	
		// Some Incremental Auth Stuff
		// PTHT Table structure validation

		//		 PTHT-Incremental-Auths For 'Switch Keys'
		String pth_inc_auth_name = new StringBuffer().append(interchange_name).append("_ia")
				.toString();

		// checks PTHT Auths table's columns
		validateIncrementalAuthPTHTStructure(pth_inc_auth_name);

		switch_incremental_auths_description = new PersistentTimedHashtable.TableDescription(
				pth_inc_auth_name);

		switch_incremental_auths_description.setKey("switch_key", Types.VARCHAR, 32, true);

		switch_incremental_auths_description.addColumn("next_switch_key", Types.VARCHAR, 32, false);

		switch_incremental_auths_description.addColumn("curr_date_time", Types.VARCHAR, 10, false);

		switch_incremental_auths_description.addColumn("tran_amount", Types.VARCHAR, 12, true);

		switch_incremental_auths_description.addColumn("match_type", Types.VARCHAR, 1, true);

		long expiry_timer = 14 * 24 * 60 * 60 * 1000; // 14 days

		String incremental_auths_switch_key_expiry = system_properties
				.getProperty("belvidor.visabase12.incremental_auths_switch_key_expiry");

		if (incremental_auths_switch_key_expiry != null) {
			// The 24L keeps the multiplication in long arithmetic. A setting of "30" days gives
			// 2,592,000,000 ms, which would overflow an int. The 14-day default of 1,209,600,000
			// ms still fits in an int. A non-numeric property value throws NumberFormatException
			// and stops init.
			expiry_timer = 24L * 60 * 60 * 1000 * Integer
					.parseInt(incremental_auths_switch_key_expiry);
		}

		switch_incremental_auths = new PersistentTimedHashtable(
				switch_incremental_auths_description, expiry_timer);
		// End : Incremental Auth Stuff

		// The shared switch key table is created once for all instances
		synchronized (VisaBase12.class) {
			// The shared table is static and is built only by the first instance to get here,
			// under the class lock so two interchanges starting together cannot both create it.
			// Its name and description fields stay null on every later instance.
			if (switch_match_shared == null) {
				switch_match_shared_name = new StringBuffer().append("VisaSwitchKey").append(
						"_sk_v4_1").toString();

				switch_match_shared_description = new PersistentTimedHashtable.TableDescription(
						switch_match_shared_name);
				switch_match_shared_description.setKey("hash_key", Types.VARCHAR, SwitchKeyTableFieldLengths._66_HASH_KEY, true);
				switch_match_shared_description.addColumn("msg_info", Types.VARCHAR, SwitchKeyTableFieldLengths._509_MSG_INFO, false);

				switch_match_shared = new PersistentTimedHashtable(
						switch_match_shared_description, switch_match_timeout);
			}
		}

		chk_nodeintgrdrv_config = checkNodeIntegrationClassConfigured(interchange_name);


		retain_card_acceptor_name = system_properties.getProperty(
				"belvidor.visabase12.retain_card_acceptor_name", "false");

		populateStationIdHash();

		// The Base2 worker is tried only when 0100 switch keys are not stored and no node
		// integration driver is configured. If the worker fails to start, old_processing_approach
		// stays true and the file based VisaBase2Incoming below is used instead.
		if (store_0100_switch_keys == false && !chk_nodeintgrdrv_config) {
			if (initBase2Worker(interchange_name, system_properties)) {
				old_processing_approach = false;
			}
		}

		is_injector_configured = isInjectorConfigured(interchange_name);

		if (old_processing_approach && !chk_nodeintgrdrv_config) {
			visabase2_incoming = new VisaBase2Incoming(interchange, this, visabase2_file_timer,
					visabase2_tran_timer, visabase2_recon_timer, incoming_data_path,
					max_tran_timeouts);
		}
		
		track1converter = Track1Converter.getInstance(interchange.getName());

		// At least 15 parameters are expected, because indices 0 to 14 are read without a length
		// check. Any further entries are appended as optional parameters.
		String[] params = extractParams(interchange);

		String all_param_string = new StringBuffer().append(params[0]).append(", ").append(
				params[1]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[2]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[3]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[4]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[5]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[6]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[7]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[8]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[9]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[10]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[11]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[12]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[13]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(", ").append(
				params[14]).toString();
		all_param_string = new StringBuffer().append(all_param_string).append(".").toString();

		if (params.length > NUM_USER_PARAMS) {
			/*
			 * Iterate the extra string parameters in the array (if),
			 * concatenating them to the final output string ( all_param_string )
			 */
			all_param_string = new StringBuffer().append(all_param_string).append(" ").append(
					"Optional parameters:").toString();
			for (int i = NUM_USER_PARAMS; i < params.length; i++) {
				all_param_string = new StringBuffer().append(all_param_string).append(" ").append(
						params[i]).toString();
			}

		}// if

		Mappings.loadIssuerRspMappings();
		Mappings.loadStatusCheckMappings();

		fleetcards = FleetCards.getInstance();

		// Incremental auth MCC lookup

		populateIncrementalAuthMCCLookup();

		// Load the Generic Mappings from the Database
		loadGenericMappings();
		   
		// These settings are static, so each interchange's init overwrites them for every
		// instance. They are read again on each init.
		tranmgr_tran_type_for_octs = SystemProperties.getAsString(
				"belvidor.visabase12.original_credit_tran_type_to_tran_mgr", "25");
		fast_funds_octs_enabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.fast_funds_octs_enabled", false);
		fast_funds_tran_lookup_disabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.fast_funds_tran_lookup_disabled", false);
		waive_CVM_checking_enabled = SystemProperties.getAsBoolean(
				"belvidor.visabase12.waive_CVM_checking_enabled", false);
		convert_reversal_request_to_reversal_advice = SystemProperties.getAsBoolean(
				"belvidor.visabase12.convert_reversal_request_to_reversal_advice", true);
		populate_sarb_fee_indicator = SystemProperties.getAsBoolean(
				"belvidor.visabase12.populate_sarb_fee_indicator", false);
		recordEvent(new StartedWithParams(new AContext[] { new InterchangeContext(
				interchange.getName()) }, new String[] { all_param_string }));
	}

	public Action processOpenCommand(IInterchange interchange) throws Exception {
		// The open command always asks for a connection.
		return new Action(null, null, Action.Comms.CONNECT, null);
	}

	// Adjusts the amount by the surcharge in field 28 for ATM transactions when surcharge inclusion is enabled
	private String constructAmountTransactionAdjusted(String amount_tran, Iso8583Post msg_from_tm) throws Exception {
		// Adds or subtracts the field 28 surcharge depending on its sign, with the direction
		// flipped for reversals so a reversal undoes what the original added. Field 28 starts with
		// a sign character, which substring(1) drops. For example, amount 000000010000 with fee
		// "D00000150" gives 10150 on a request and 9850 on a reversal. Without surcharge
		// inclusion, field 28 or an ATM transaction, the amount is returned unchanged.
		double value = 0;
		if(isReversalMsgType(msg_from_tm) == true) {
			if (includeSurchargeInAmount() == true && msg_from_tm.isFieldSet(28) && isAtm(msg_from_tm) == true) {
				if(POS_SIGN.equals(msg_from_tm.getAmountTranFee().getSign())){
					value = Convert.fromStringToDouble(amount_tran) - Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				} else {
					value = Convert.fromStringToDouble(amount_tran) + Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				}
				return Convert.fromDoubleToUnsignedLongString(value, 12);				
			} else {
				return amount_tran;
			}
		} else {
			if (includeSurchargeInAmount() == true && msg_from_tm.isFieldSet(28) && isAtm(msg_from_tm) == true) {
				if(POS_SIGN.equals(msg_from_tm.getAmountTranFee().getSign())){
					value = Convert.fromStringToDouble(amount_tran) + Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				} else {
					value = Convert.fromStringToDouble(amount_tran) - Convert.fromStringToDouble(msg_from_tm.getField(28).substring(1));
				}
				return Convert.fromDoubleToUnsignedLongString(value, 12);
			} else {
				return amount_tran;
			}
			
		}
	}

	private boolean fuelCheckMessageOriginalAmount() {
		// The property is read once and cached in a static field for all instances.
		// Boolean.getBoolean is true only for the text "true", in any case.
		if (fuel_check_message_original_amount == null) {
			fuel_check_message_original_amount = new Boolean(Boolean
					.getBoolean("belvidor.visabase12.fuel_check_message_original_amount"));
		}

		return fuel_check_message_original_amount.booleanValue();
	}

	private boolean includeSurchargeInAmount() {
		// Cached per instance on first use, so later property changes are not seen.
		if (include_surcharge_in_tran_amount == null) {
			include_surcharge_in_tran_amount = new Boolean(Boolean
					.getBoolean("belvidor.visabase12.include_surcharge_in_tran_amount"));
		}

		return include_surcharge_in_tran_amount.booleanValue();
	}

	protected static String buildDBKeyLegacy(String pan, String amount, String mcc,
			String acquiring_inst_id_code) {
		// pan(19) + amount(12) + mcc(4) + acquirer id(6) makes 41 characters, which are padded to
		// 60 to fit the hash_key column.
		return Convert.resize(new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(amount, 12, '0', false)).append(
				Convert.resize(mcc, 4, ' ', false)).append(
				Convert.resize(acquiring_inst_id_code, 6, '0', false)).toString(), 60, '0', true);
	}

	protected static String buildDBKeyLegacy(String pan, String amount,
			String card_acceptor_term_id, String card_acceptor_id_code,
			String acquiring_inst_id_code) {
		// pan(19) + amount(12) + terminal id(8) + card acceptor id(15) + acquirer id(6) makes
		// exactly 60 characters.
		String s = new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(amount, 12, '0', false)).append(
				Convert.resize(card_acceptor_term_id, 8, ' ', false)).append(
				Convert.resize(card_acceptor_id_code, 15, ' ', false)).append(
				Convert.resize(acquiring_inst_id_code, 6, '0', false)).toString();

		return Convert.resize(s, 60, '0', true);
	}

	/**
	 * Constructs the unpredictable number.
	 * 
	 * @param icc_request
	 *            The emv data (e.g. terminal verification result)
	 * @param msg_to_remote
	 *            The Iso8583Base1 message to be constructed to remote network.
	 * @exception XBelvidor
	 *                Thrown when the field cannot be set.
	 */
	protected void constructUnpredictableNumber(IccRequest icc_request, Iso8583Base1 msg_to_remote)
			throws XBelvidor {
		// The unpredictable number from the ICC request is carried in field 132.
		msg_to_remote.putField(132, icc_request.getUnpredictableNumber());
	}

	protected static String buildDBKeyMinLegacy(String pan, String transaction_date, String auth_id) {
		// pan(19) + date(4) + auth id(6) makes 29 characters, which are padded to 60.
		String s = new StringBuffer().append(Convert.resize(pan, 19, '0', true)).append(
				Convert.resize(transaction_date, 4, '0', false)).append(
				Convert.resize(auth_id, 6, '0', false)).toString();

		return Convert.resize(s, 60, '0', true);
	}

	/**
	 * Constructs field 22 (POS entry mode) for PIN management messages.
	 * 
	 * @param msg
	 *            The message sent from the
	 *            <code>TransactionManager</code>.
	 * @param msg_to_remote
	 *            The message to send to the destination.
	 */
	protected void constructPinManagementPosEntryModeToRemote(Iso8583Post msg,
			Iso8583Base1 msg_to_remote) throws Exception {

		String pan_entry;
		String pin_entry;
		PosEntryMode pem_tm = msg.getPosEntryMode();

		// Setting default pan_entry and pin_entry codes if they are not present
		// from the TM message
		if (pem_tm == null) {
			pan_entry = "95";
			pin_entry = "0";
		} else {
			pan_entry = pem_tm.getPanEntryMode();
			pin_entry = pem_tm.getPinEntryCapability();
		}

		// set the pan entry on behalf of acquirer if they are not good and
		// expected entry codes
		if (pan_entry.equals("05") || pan_entry.equals("95"))
			;
		else
			pan_entry = "95";

		// Two pan entry digits, one PIN capability digit and a trailing "0" give four characters.
		// For example, "05" and "1" give "0510".
		String point_of_service_data_code = new StringBuffer().append(pan_entry).append(pin_entry)
				.append("0").toString();

		msg_to_remote.putField(22, point_of_service_data_code);

	}

	protected static boolean doMinBase2Matching() {
		// Cached statically on first use and shared by all instances.
		if (do_min_base2_matching == null) {
			do_min_base2_matching = new Boolean(Boolean
					.getBoolean("belvidor.visabase2.do_min_matching"));
		}

		return do_min_base2_matching.booleanValue();

	}

	/**
	 * @return The transaction type to send to the Transaction Manager for Visa
	 *         OCT transactions
	 */
	static String getTranManagerTranTypeForOcts() {
		return tranmgr_tran_type_for_octs;
	}

	/**
	 * Constructs the 0430 additional amounts buffer to be sent to VISA Base1
	 * from Additional Amounts buffer from TransactionManager.
	 * 
	 * @param msg_from_tranmgr
	 *            Message received from TransactionManager.
	 * @param msg_to_interchange
	 *            Message to be sent to VisaBase1.
	 * @throws Exception
	 *             This is to cover any exception
	 */
	protected void constructAdditionalAmountsToInterchange0430(Iso8583Post msg_from_tranmgr,
			Iso8583Base1 msg_to_interchange) throws Exception {
		AdditionalAmount add_amount;

		int msg_type = msg_to_interchange.getMsgType();

		// Only applies to 0410 messages
		if (msg_type != 1040)
			return;

		String tran_amount = msg_from_tranmgr.getField(4);
		String tran_currency = msg_from_tranmgr.getField(49);
		String tran_type = msg_from_tranmgr.getProcessingCode()
				.getTranType();
		String extended_tran_type = msg_from_tranmgr
				.getPrivField(33);

		AdditionalAmounts add_amounts_to_remote = new AdditionalAmounts();
		AdditionalAmounts add_amounts_from_remote = msg_from_tranmgr.getAdditionalAmounts();
		AdditionalAmount available_balance_amount = null;
		AdditionalAmount approv_amount = null;

		if (add_amounts_from_remote != null) {
			// The approved amount (type 53) must be in the transaction currency. The balance (type
			// 02) is taken from any account and in any currency.
			approv_amount = add_amounts_from_remote.searchAdditionalAmount("00", "53",
					tran_currency);
			available_balance_amount = add_amounts_from_remote.searchAdditionalAmount(null, "02",
					null);
		}

		// If the approved amount is different from the original amount, it is
		// sent as an additional amount.
		if (approv_amount != null
				&& (approv_amount.getAmount().equals(tran_amount) != true)) {
			// When the approved amount differs from field 4, the original field 4 amount is sent
			// as a type 57 credit amount.
			add_amount = new AdditionalAmount("00", "57", msg_from_tranmgr
					.getField(49), "C",
					tran_amount);
			add_amounts_to_remote.addAdditionalAmount(add_amount);
		}

		// For balance inquiries the available balance amount is placed as an
		// additional amount.
		if (available_balance_amount != null) {
			// PCAS Account Balance Inquiry
			if (("21".equals(tran_type) && "3100"
					.equals(extended_tran_type))) {
				// The balance entry from the Transaction Manager message is changed in place
				// before it is added.
				available_balance_amount.putAccountType("28");
				available_balance_amount.putAmountType("00");
				add_amounts_to_remote.addAdditionalAmount(available_balance_amount);
			}
			// Prepaid Account Balance Inquiry
			else if ("91".equals(
					tran_type)
					&& "6500".equals(extended_tran_type)) {
				available_balance_amount.putAccountType("72");
				available_balance_amount.putAmountType("00");
				add_amounts_to_remote.addAdditionalAmount(available_balance_amount);
			}
		}

		// Field 54 is left unset when no amounts apply.
		if (add_amounts_to_remote.getNrAdditionalAmounts() > 0) {
			msg_to_interchange.putAdditionalAmounts(add_amounts_to_remote);
		}
	}

	/**
	 * Retrieves the Pre-authorization Time limit field
	 * 
	 * @param msg
	 *            the 0100 pre-authorisation request message to be sent to VISA
	 * @param msg_to_remote
	 *            vector containing fields in the outgoing message
	 */
	protected void constructPreAuthTimeLimit(Iso8583Post msg, Iso8583Base1 msg_to_remote,
			SmsPrivateUse spu) throws Exception {
		if (msg.isFieldSet(57)) {
			// Characters 1 and 2 of field 57 are prefixed with "00". For example, "X12" gives
			// "0012". Field 57 must be at least three characters long.
			spu.putField(2, new StringBuffer().append("00").append(
					msg.getField(57).substring(1, 3)).toString());
		}
	}

	/**
	 * For VisaBase12 returns true if the return flag is set in the message
	 * status flags of the header.
	 * 
	 * @param msg
	 *            The <code>Iso8583Base1</code> message to check.
	 * @return <code>true</code> if the message is a returned message.
	 * @exception XBelvidor
	 *                thrown when the header field cannot be read
	 */
	public boolean isReturnMessage(Iso8583Base1 msg) throws XBelvidor {
		Header header = msg.getHeader();
		char return_flag = 0;

		// The third character of the header status flags holds the return flag. The message counts
		// as returned only when its 0x80 bit is set, so any other bits in that character are
		// ignored.
		return_flag = header.getField(Header.Field.MSG_STATUS_FLAGS).charAt(2);

		// Bitwise AND return flag
		if ((return_flag & 0x80) != 128) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true when the running version is at or above major.minor with service pack sp. A
	 * major version with no point, such as "4", is read as 4.1. For example, with version "4" and
	 * service pack "05", a call with (4, 1, 3) is true and (4, 2, 0) is false.
	 */
	protected static boolean isTranMgrVersionAtLeast(int major, int minor, int sp) {
		String major_version_string, minor_version_string, service_pack_string;
		int major_version, minor_version, service_pack;
		int point_position;


		SDKVersion tm_version = SDKVersion.getInstance();
		major_version_string = tm_version.getMajorVersion();

		// A major version of "4" is the same as "4.1"
		point_position = major_version_string.indexOf(".");
		if (-1 == point_position) {
			major_version = Integer.parseInt(major_version_string);
			minor_version = 1;
		} else {
			minor_version_string = major_version_string.substring(point_position + 1);
			major_version_string = major_version_string.substring(0, point_position);

			major_version = Integer.parseInt(major_version_string);
			minor_version = Integer.parseInt(minor_version_string);
		}

		service_pack_string = tm_version.getServicePackNumber();
		// Only the first two characters of the service pack number are parsed. A shorter or
		// non-numeric value throws here.
		service_pack_string = service_pack_string.substring(0, 2);
		service_pack = Integer.parseInt(service_pack_string);

		if (major > major_version) {
			return false;
		}

		if (major == major_version) {
			if (minor > minor_version) {
				return false;
			}

			if (minor == minor_version && sp > service_pack) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null when nothing was stored under the key or the entry has expired. The message is
	 * not used.
	 */
	protected String getSwitchKeyFromHashtable( Iso8583Base1 msg, String key ) throws Exception
	{
		// get the switch key stored against the key
		String switch_key = (String) sink_hashtable.get( key );
		
		// return the switch key
		return switch_key;
	}

	protected void insertPEMIntoPEMSinkHashTable( Iso8583Post msg, String switch_key ) throws Exception
	{
		// put the POS ETY MODE in the Sink hashtable
		pem_hashtable.put( switch_key, msg.getField( 22 ) );
	}

	// Removes and returns the first of the '&' separated entries stored against the key
	protected String removePersistentIncomingFileDataOld( String db_key ){
		String all_entries = null;
		String first_entry = null;
		try {
			all_entries = (String)switch_match_old.get( db_key );
			if (all_entries == null)	{
				return null;
			}
			StringBuffer buffer = new StringBuffer();
			String temp_switch_key = null;
			// Empty tokens between '&' separators are skipped, so "A&&B" yields A then B.
			StringTokenizer tokenizer = new StringTokenizer( all_entries, "&", false );
			first_entry = tokenizer.nextToken();
			// For "A&B&C" this returns A and stores "B&C". When the last entry is taken, the key
			// is removed rather than stored as empty.
			if(tokenizer.hasMoreTokens() == true){
				while( tokenizer.hasMoreTokens() == true ){
					temp_switch_key = tokenizer.nextToken();
					if( buffer.length() > 0 ){ buffer.append( "&" ); }
					buffer.append( temp_switch_key );
				}
				switch_match_old.put( db_key, buffer.toString() );
			} else{
				switch_match_old.remove( db_key );
			}
		}catch( SQLException exception ){ 
			// A lookup failure in the persistent table is recorded with a 0x0220 message context,
			// and the caller gets null as if nothing were stored.
			recordEvent( new SwitchKeyLookupFailed( new AContext [] { new MessageContext( 0x0220 ), new InterchangeContext ( interchange_name ) }, new String [] { switch_match_name_old } ) );
			return null;
		}
		return first_entry;
	}

	/** Constructs the other amounts field in the message from the tran manager. */
	protected void constructOtherAmountsToInterchangeAtmConfirm( Iso8583Post msg, Iso8583Base1 msg_to_interchange ) throws Exception 
	{
        ReplacementAmounts ra   = msg.getReplacementAmounts();

        // The two amounts are joined with no separator, so each must already have a fixed width
        // for the remote side to split them.
        msg_to_interchange.putField( 61, new StringBuffer().
            append( ra.getTranAmount()                ).
            append( ra.getSettlementAmount()          ).
            toString()
        );
	}

	protected void recordEvent( Throwable throwable ) 
	{
		recordEvent( EventRecorder.constructEventRecord( throwable ) );
	}

	// ********************************************************************
	// Special emthods
	// ********************************************************************
	protected void recordEvent( AEventRecord er )
	{
		// An interchange context is added only when the event lacks one, so a context set by the
		// caller is kept.
		if( er.getContext( InterchangeContext.class ) == null ) er.addContext( interchange_context );
		EventRecorder.recordEvent( er );
	}

	protected void insertSwitchKeyIntoSourceHashTable( Iso8583Post msg, String key ) throws Exception
	{
		// put the switch key in the source hashtable
		source_hashtable.put( key, msg.getPrivField( 2 ) );
	}

	protected void constructAdditionalAmountsToInterchangeRsp( Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws XBelvidor 
	{
		ProcessingCode pc_from_tm = msg_from_tm.getProcessingCode();
		AdditionalAmounts add_amounts_from_tm = msg_from_tm.getAdditionalAmounts();

		AdditionalAmounts add_amounts_to_int = new AdditionalAmounts() ;
		AdditionalAmount add_amount_to_int = null;
		AdditionalAmount add_amount_from_tm = null;
		// With no additional amounts from the transaction manager the count is 0 and field 54 is
		// left untouched.
		int number_of_add_amounts = add_amounts_from_tm != null ? add_amounts_from_tm.getNrAdditionalAmounts() : 0;

		String extended_tran_tpye = msg_from_tm.getPrivField(33);				
		String tran_type	= pc_from_tm.getTranType();

		if( add_amounts_from_tm != null )
		{
			for (int i = 0; number_of_add_amounts > i; i++ )
			{
				add_amount_from_tm = add_amounts_from_tm.getAdditionalAmount(i);

				// Amount type 02 is sent on as type 00. For tran types 21 and 91 with extended
				// tran type 6500, account type 72 is set.
				if ("02".equals(add_amount_from_tm.getAmountType()))
				{
					add_amount_to_int = new AdditionalAmount( null,"00", add_amount_from_tm.getCurrencyCode(), add_amount_from_tm.getSign(), add_amount_from_tm.getAmount() );
					if ("21".equals(tran_type) && "6500".equals( extended_tran_tpye ))
					{
						add_amount_to_int.putAccountType("72");
					}else if("91".equals(tran_type) && "6500".equals( extended_tran_tpye ))
					{
						add_amount_to_int.putAccountType("72");
					}
					add_amounts_to_int.addAdditionalAmount( add_amount_to_int );
				}else{
					add_amounts_to_int.addAdditionalAmount( add_amount_from_tm );
				}
			}
			// Written only when the transaction manager message carried additional amounts.
			msg_to_int.putAdditionalAmounts( add_amounts_to_int ); 
		}
	}

	protected static String buildDBKeyAuthIdLegacy( String PAN, String amount, 
		String MCC, String aqi_code, String auth_id ) 
	{
		// The five parts take 19+12+4+6+6 = 47 characters, and the result is resized to 60 with
		// '0', so the last 13 positions are filler. A 16-digit PAN is padded with '0' to 19.
		return Convert.resize( new StringBuffer().
		   append( Convert.resize( PAN,      19, '0', true ) ). // 01 19
		   append( Convert.resize( amount,   12, '0', false) ). // 20 12
		   append( Convert.resize( MCC,       4, ' ', false) ). // 32  4
		   append( Convert.resize( aqi_code,  6, '0', false) ). // 36  6
		   append( Convert.resize( auth_id,   6, '0', false) ). // 42  6
		   toString(), 60, '0', true );                         // 48 13
	}

	protected static String buildDBKeyAuthId( String PAN, String amount, 
		String MCC, String aqi_code, String auth_id, String Station_id) 
	{
		// The same layout as the legacy key plus a 6-character station id padded with spaces: 53
		// characters resized to 66. Keys from the two builders differ in length, so one can never
		// match the other.
		return Convert.resize( new StringBuffer().
		   append( Convert.resize( PAN,      19, '0', true ) ). // 01 19
		   append( Convert.resize( amount,   12, '0', false) ). // 20 12
		   append( Convert.resize( MCC,       4, ' ', false) ). // 32  4
		   append( Convert.resize( aqi_code,  6, '0', false) ). // 36  6
		   append( Convert.resize( auth_id,   6, '0', false) ). // 42  6
		   append( Convert.resize( Station_id,   6, ' ', false) ). // 48  6
		   toString(), 66, '0', true );                         // 54 13
	}

	/**
	Processes administrative advice responses from the transaction manager.
	Only responses with tran type 91 are handled here; all others are
	passed on to the Base II incoming handler.
	*/
	public Action processAdminAdvRspFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		// When this flag is set, responses are dropped with an empty action.
		if (chk_nodeintgrdrv_config)
		{
			return new Action();
		}
		
		// Check if the message is from a post injector
		if( isPostInjector_Msg( msg ) )
		{
			return post_worker.processRspMsgFromTranmgr( interchange, msg );
		}

		ProcessingCode processing_code = msg.getProcessingCode();

		if( !processing_code.getTranType().equals( "91" ) )
		{
			return visabase2_incoming.processAdminAdvRspFromTranmgr( msg );
		}

		// Extended tran type 4000 responses need nothing sent on.
		if( "4000".equals( msg.getPrivField( 33 ) ) )
		{
			return new Action( );
		}

		if( !"3100".equals( msg.getPrivField( 33 ) ) && !"3101".equals( msg.getPrivField( 33 ) ) )
		{
			EchoDataSource echo_data = null;
			if( msg.isFieldSet(59) )
			{
				echo_data = new EchoDataSource();
				echo_data.fromMsg( msg.getField( 59 ) );

				// A reversal this node generated itself is never forwarded. A non-00 response is
				// recorded as a failed generated reversal.
				if( isReversalInitiatedMsg( msg, echo_data ) )
				{
					String err_code = msg.getField(39);
					if( !err_code.equals( "00" ) )
					{
						recordEvent( new GeneratedReversalFailed( new AContext[]{	new InterchangeContext( interchange.getName() ) }, new String[]{ err_code, msg.toString() } ) );
					}
					return new Action();
				}
				else if( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0400 )
				{
					Iso8583Base1 msg_to_remote = 
						constructPinManagementReversalResponseToInterchange( interchange, msg, echo_data );
					return new Action( null, msg_to_remote, null, null );		
				}	
			}
			return new Action();
		}

		// card activation (3100 / 3101) reversal responses
		if( msg.isFieldSet( 59 ) ) 
		{
			EchoDataSource echo_data = new EchoDataSource();
			echo_data.fromMsg( msg.getField( 59 ) );

			// The original message type in the echo data chooses the response: 0400 gets a
			// reversal response, 0420 an advice response, and anything else nothing.
			if ( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0400 )
			{
				Iso8583Base1 msg_to_remote = constructCardActivationRevRspToInterchange( interchange, msg );
				return new Action( null, msg_to_remote, null, null );
			}
			else if ( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0420 )
			{
				Iso8583Base1 msg_to_remote = constructCardActivationRevAdvRspToInterchange( interchange, msg );
				return new Action( null, msg_to_remote, null, null );
			}
		}
		return new Action();
	}

	/**
	Processes acquirer file update requests from the transaction manager
	by passing them on to the Base II incoming handler.
	*/
	public Action processAcquirerFileUpdateReqFromTranmgr(
		IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		return visabase2_incoming.processTranAdvRspFromTranmgr( msg );
	}

	/**
	Processes card issuer file update advices from the transaction manager
	and builds a 0302 file update request to the interchange.
	*/
	public Action processCardIssuerFileUpdateAdvFromTranmgr(
		IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader( constructReqHeaderToRemote( msg ) );

		msg_to_remote.putMsgType( 0x0302 );

		msg_to_remote.copyFieldFrom(  2, msg ); // pan
		msg_to_remote.copyFieldFrom(  7, msg ); // transaction date and time
		msg_to_remote.copyFieldFrom( 11, msg ); // systems trace audit number
		msg_to_remote.copyFieldFrom( 32, msg ); // acquiring inst id code
	
		EchoDataSource echo_data = null;
		if( msg.isFieldSet(59) )
		{
			echo_data = new EchoDataSource();
			echo_data.fromMsg( msg.getField( 59 ) );
		}
		constructPANExtendedCountryCodeToInterchangeSource(msg,msg_to_remote,echo_data);//F 20
		constructRetrievalRefNrToInterchange(msg,msg_to_remote,null);//F 37
		try	{
			constructFileUpdateCodeToInterchange( msg, msg_to_remote	);
			constructFileNameToInterchange( msg, msg_to_remote	);
			constructFileRecordsActionDataToInterchange( msg, msg_to_remote	);
		}
		catch( XVisabase12 e ){
			// Hold response code errors are answered to the transaction manager as 0332 with code
			// 30 instead of being sent on. Other errors propagate.
			if( ( e instanceof XCardManagementHoldResponseCodeError ) ||
				( e instanceof XCardManagementHoldResponseCodeMissing ) ){
				recordEvent( e );
				Iso8583Post response_to_tm = new Iso8583Post( );
				response_to_tm.putMsgType( 0x0332 );
				response_to_tm.copyPrivFieldFrom( 2, msg );
				response_to_tm.putField( 39, "30" );
				return new Action( response_to_tm, null, null, null );
			}
			else{
				throw e;
			}
		}
		constructDateActionToInterchange(msg, msg_to_remote);
		// Stored under the trace number in field 11 so the remote response can be matched back to
		// the switch key.
		insertSwitchKeyIntoSourceHashTable(msg,msg.getField(11));	
		return new Action( null, msg_to_remote, null, null );		
	}

	/**
	Processes acquirer reversal requests from the transaction manager.
	The request is built as a reversal advice and, if configured, sent
	on with the message type of the request.
	*/
	public Action processAcquirerRevReqFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		// process the request as a reversal advice
		Action action = processAcquirerRevAdvFromTranmgr( interchange, msg );

		// if a message to the remote has been created
		if( action  != null && action.getMsgToRemote() != null )
		{
			// Takes only the first message to the remote and assumes it is an Iso8583Base1.
			Iso8583Base1 msg_to_remote = (Iso8583Base1) action.getMsgToRemote().firstElement();

			// if the returned message to remote is not null and we need to send it as a reversal request
			if( msg_to_remote != null && !convert_reversal_request_to_reversal_advice )
			{
				// set the message type to that of the source message type!
				msg_to_remote.putMsgType( msg.getMsgType() );
			}
		}

		return action;
	}

	/**
	Processes acquirer reversal request responses from the transaction
	manager in the same way as reversal advice responses.
	*/
	public Action processAcquirerRevReqRspFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
	// the request handling is almost identical to the advice repeat..
	// see if we can handle it as thus....
		return processAcquirerRevAdvRspFromTranmgr( interchange, msg );
	}

	/**
	Processes acquirer reversal advices from the transaction manager
	and builds the reversal message to the interchange.
	*/
	public Action processAcquirerRevAdvFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
	// return transactions (tran type 20) are answered locally when they are suppressed
	if( msg.isFieldSet( 3 ) && msg.getProcessingCode().getTranType().equals( "20" ) 
	  	&& suppressReturnTransactions()) {
	  	    Iso8583Post rsp_msg	= new Iso8583Post();
			// 1072 is 0x0430.
			rsp_msg.putMsgType( 1072 );
			rsp_msg.putField( 39, "00" );
			rsp_msg.copyPrivFieldFrom( 2, msg );

			return new Action( rsp_msg, null, null, null );
    	}
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader( constructReqHeaderToRemote( msg ) );

		//If the replacement amount is more than zero ie it is a completion, it is sent as a 0420
		if( ! "000000000000".equals( msg.getReplacementAmounts().getTranAmount() ) 
			&&	isAtm(msg) && allow0420Upstream() ) {
			msg_to_remote.putMsgType( msg.getMsgType() ); 		// 0420
		}
		else {
			if( msg.getMsgType() == 0x0420 )	{
				msg_to_remote.putMsgType( 0x0400 );   				// 0400
			}
			else{
				msg_to_remote.putMsgType( 0x0401 );				 	// 0401
			}
		}

		msg_to_remote.copyFieldFrom(  2, msg ); // pan
		msg_to_remote.copyFieldFrom(  7, msg ); // transaction date and time
		msg_to_remote.copyFieldFrom( 14, msg ); // card expiration date
		msg_to_remote.copyFieldFrom( 32, msg ); // acquiring inst id code
		msg_to_remote.copyFieldFrom( 33, msg ); // forwarding inst id code
		msg_to_remote.copyFieldFrom( 49, msg ); // Transaction Currency Code (3)
		msg_to_remote.copyFieldFrom( 52, msg ); // pin data
		msg_to_remote.copyFieldFrom( 90, msg ); // original data elements

		EchoDataSink echo_data = null;
		if( msg.isFieldSet(59) )
		{
			echo_data = new EchoDataSink();
			echo_data.fromMsg( msg.getField( 59 ) );
		}
		constructProcessingCodeToInterchange( msg, msg_to_remote );
		constructAmountReversalToInterchange( msg, msg_to_remote, echo_data );
		constructSystemsTraceAuditNrToInterchange(msg,msg_to_remote);
		constructMerchantTypeToInterchange( msg, msg_to_remote );
		constructAcquiringInstIdCodeFromUserParamToInterchange( msg, msg_to_remote );
		constructPANExtendedCountryCodeToInterchangeSink(msg,msg_to_remote);
		constructPosEntryModeToRemoteRevToInterchange(msg,msg_to_remote, echo_data);
		constructCardSequenceNrToInterchange(msg,msg_to_remote);
		constructPosConditionCodetoInterchange( msg, msg_to_remote );
		constructConditionalAmountTransactionFeeToInterchangeRev( msg, msg_to_remote );
		constructRetrievalRefNrToInterchange(msg,msg_to_remote,echo_data);
		constructAuthIdRspToInterchangeSink(msg,msg_to_remote, echo_data);
		constructServiceRestrictionCodeToInterchange(msg,msg_to_remote);
		constructCardAcceptorTermIdToInterchangeSink(msg,msg_to_remote);
		constructCardAcceptorIdCodeToInterchangeSink(msg,msg_to_remote);
		constructCardAcceptorNameLocationToInterchangeSink(msg,msg_to_remote);
		constructNationalPosGeoDataToRemote(msg,msg_to_remote);
		constructAdditionalPosInfoToRemote(msg, msg_to_remote);
		constructOtherAmountsToInterchange( msg, msg_to_remote );
		constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote,echo_data);
		constructSmsPrivateUseDataToInterchange(msg, msg_to_remote );
		constructReplacementsAmountsToInterchange(msg, msg_to_remote);
		constructAccountID1ToInterchange( msg, msg_to_remote );
		constructAccountID2ToInterchange( msg, msg_to_remote );
		constructAdditionalTraceDataToInterchangeSink(msg, msg_to_remote );
		constructIntraCountryDataToInterchangeSink(msg, msg_to_remote );

		// The DCC indicator is added only at compliance level 1 or above.
		if (compliancyLevel >= 1) {
			constructDCCIndicatorToInterchangeSink( msg, msg_to_remote, null);
		}
		//process ICC data....
		IccRequest icc_request = getIccRequest( msg );
		if( icc_request != null )
		{
			// '1' sends the chip data as BER-TLV in field 55, and any other value uses the
			// separate third-bitmap fields.
			if (emv_data_transport == EmvDataTransport._FIELD_55) {
				try {
					constructBerTlvChipDataToInterchangeSink(icc_request,msg_to_remote);
				} catch( belvidor.visabase12.XUnableToSendBerTlvFieldToVisaSink e ) {
					recordEvent(e);
					// If the chip data cannot be encoded, the transaction manager gets a format
					// failure and nothing is stored in the hashtables.
					return constructFormatFailureRspToTranMgr( interchange, msg );
				}
			}
			else {
				constructTerminalVerificationResults(icc_request,msg_to_remote);
				constructVisaDiscretionaryData(icc_request,msg_to_remote);
				constructApplicationTransactionCounter(icc_request,msg_to_remote);
				constructIssuerScriptResults( icc_request, msg_to_remote );
			}
		}
		// Token
		processFieldsFromTokenData( msg, msg_to_remote );

		// zero amount credit or debit reversals are answered locally with response code 13
		if( msg.isFieldSet( 3 ) && 
			( Iso8583.TranType.isCredit( msg.getProcessingCode().getTranType() ) || 
				Iso8583.TranType.isDebit( msg.getProcessingCode().getTranType() ) ) 
			) {

			// A credit or debit reversal whose field 4 equals _12_ZEROS is declined with 13.
			if( _12_ZEROS.equals( msg.getField( 4 ) ) ){
				Iso8583Post rsp_msg	= new Iso8583Post();
				rsp_msg.putMsgType( 1072 );// false 0430				
				rsp_msg.putField( 39, "13" );
				rsp_msg.copyPrivFieldFrom( 2, msg );
				return new Action( rsp_msg, null, null, null );
			}
		}

		// zero amount reversals with tran type 31 are approved locally
		if( msg.isFieldSet( 3 ) && 
			( "31".equals( msg.getProcessingCode().getTranType() ) ) ) {

			if( _12_ZEROS.equals( msg.getField( 4 ) ) ){
				Iso8583Post rsp_msg	= new Iso8583Post();
				rsp_msg.putMsgType( 1072 );
				rsp_msg.putField( 39, "00" );
				rsp_msg.copyPrivFieldFrom( 2, msg );
				return new Action( rsp_msg, null, null, null );
			}
		}

		// Keyed by the trace number of the original transaction from the original data elements,
		// so the response can be tied back to it.
		insertSwitchKeyIntoHashTable(msg, msg.getOriginalDataElements().getSysTraceAuditNr());
		// Done last, so the entry exists only when a message is really sent to the remote.
		insertEntryInSinkHashtable( msg, msg_to_remote );

		return new Action( null, msg_to_remote, null, null );		
	}

	protected Iso8583Post constructPinManagementResponseToTranmgr( IInterchange interchange, Iso8583Base1 msg)
		throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// A 0x110 response becomes 1552 (0x0610). Any other type, expected to be 0x130, becomes
		// 1584 (0x0630).
		if( msg.getMsgType() == 0x110 ){
			msg_to_tranmgr.putMsgType( 1552 );
		}
		else{
			// 0x130
			msg_to_tranmgr.putMsgType( 1584 );
		}

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgrSink( msg,  msg_to_tranmgr );
		constructEchoDataToTranMgrSink(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSink( interchange, msg, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr(msg, msg_to_tranmgr);
		constructIccDataResponseToTranmgr(msg, msg_to_tranmgr);
		constructIssuerNetworkIdToTranmgr(msg, msg_to_tranmgr);
		return msg_to_tranmgr;
	}

	protected boolean isReversalMsgType( Iso8583Post msg_from_tm ) throws Exception
	{
		// All four reversal types count: request 0400, request repeat 0401, advice 0420 and advice
		// repeat 0421.
		if(
			(  msg_from_tm.getMsgType() == 0x0400 )
			||
			(  msg_from_tm.getMsgType() == 0x0401 )
			||
			(  msg_from_tm.getMsgType() == 0x0420 )
			||
			(  msg_from_tm.getMsgType() == 0x0421 )
				)
				{
					return true;
				}
			return false;
	}		

    /**
     * The order of checks decides the outcome: post-injector routing first, then the
     * generated-reversal marker, then suppression, then config, then reversal-initiated. Only a
     * message passing all of them is sent to the remote.
     */
    public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        Action action = new Action();
        // post_worker starts null, so it must be assigned before a post-injector message reaches
        // this branch.
        if (isPostInjector_Msg(msg) && !chk_nodeintgrdrv_config) {
            return post_worker.processRspMsgFromTranmgr(interchange, msg);
        }
        // The constant-first equals keeps an absent field 59 from throwing.
        if (INTRCHNG_GENERATED_REV.equals(msg.getField(59))) {
            return new Action();
        }
        // The message type is computed only when suppression is on. Message type 1072 then
        // produces an empty Action, so no response goes to the remote.
        if (suppressReverseResponseTransactions() && constructMsgTypeToRemote(msg) == 1072) {
            return new Action();
        } else if (chk_nodeintgrdrv_config) {
            return action;
        } else {
            // echo_data stays null when field 59 is absent, and every helper below receives that
            // null.
            EchoDataSource echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSource();
                echo_data.fromMsg(msg.getField(59));
            }
            if (isReversalInitiatedMsg(msg, echo_data)) {
                // Field 39 must be present here, because the comparison dereferences it.
                String err_code = msg.getField(39);
                // A generated reversal is never answered to the remote. Only a code other than
                // "00" records an event, and that event carries the code and the full message
                // text.
                if (!err_code.equals("00")) {
                    recordEvent(new GeneratedReversalFailed(new AContext[] { new InterchangeContext(interchange.getName()) }, new String[] {
                            err_code, msg.toString() }));
                }
                return new Action();
            }

            Iso8583Base1 msg_to_remote = new Iso8583Base1();
            msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
            msg_to_remote.putMsgType(constructMsgTypeToRemote(msg));

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(37, msg);
            msg_to_remote.copyFieldFrom(49, msg);

            constructProcessingCodeResponseToInterchange(msg, msg_to_remote, echo_data);

            constructAmountTransactionToInterchangeSource(msg, msg_to_remote, echo_data);

            constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

            constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructCardSequenceNrToInterchange(msg, msg_to_remote);

            constructPOSConditionCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructRspCodeToInterchange(msg, msg_to_remote, echo_data);

            constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

            constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructAdditionalAmountsToInterchange0430(msg, msg_to_remote);

            constructCustomPaymentServiceToInterchangeSource(msg, msg_to_remote, echo_data);

            constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

            constructReplacementAmountsToInterchangeSource(msg, msg_to_remote);

            constructIssInstIdCodeToInterchange(msg, msg_to_remote, echo_data);

            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);

            return new Action(null, msg_to_remote, null, null);
        }
    }

    private boolean hasOriginal0100Message(IInterchange interchange, Iso8583Base1 msg_from_remote) throws Exception {
        Iso8583Post proxy_msg_to_tm = new Iso8583Post();
        proxy_msg_to_tm.putMsgType(msg_from_remote.getMsgType());
        constructOriginalKeyToTranmgr(msg_from_remote, proxy_msg_to_tm);
        // The first character of private field 11 is replaced with "0", for example "4000123"
        // becomes "0000123". Private field 11 must be non-empty, or substring(1) throws.
        String original_switch_key = "0" + proxy_msg_to_tm.getPrivField(11).substring(1);
        ATranProxy original_tran = null;
        try {
            // A not-found exception counts the same as a null result: no original exists.
            original_tran = TranExtract.getTran(OriginalNodeHelper.getSourceNodeName(interchange_name), original_switch_key);
        } catch (XExtractTranNotFound e) {
            original_tran = null;
        }

        if (original_tran == null) {
            return false;
        } else {
            return true;
        }
    }

    public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        String extended_tran_type = msg.getPrivField(33);
        String tran_type = msg.getProcessingCode().getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        Action action = new Action();
        // Card activation is checked first. Both operands are constant-first, so a null private
        // field 33 is tolerated here, but tran_type must be non-null for the checks below.
        if ("91".equals(tran_type) && "3100".equals(extended_tran_type)) {
            msg_to_remote = constructCardActivationAuthReqToInt(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if (((!tran_type.equals("91")) && (!tran_type.equals("92")))) {
            return null;
        } else if (!msg.isFieldSet(25)) {
            return null;
        } else {
            msg_to_remote.putHeader(constructReqHeaderToRemote(msg));
            msg_to_remote.putMsgType(256);

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(14, msg);
            msg_to_remote.copyFieldFrom(23, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(33, msg);
            msg_to_remote.copyFieldFrom(49, msg);
            msg_to_remote.copyFieldFrom(52, msg);
            msg_to_remote.copyFieldFrom(90, msg);

            // This stays null without field 59. Only the retrieval reference number helper uses
            // it.
            EchoDataSink echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSink();
                echo_data.fromMsg(msg.getField(59));
            }

            constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);

            constructPinManagementMerchantTypeToInterchange(msg, msg_to_remote);

            constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

            constructPinManagementPosEntryModeToRemote(msg, msg_to_remote);

            constructPinManagementPosConditionCodetoInterchange(msg, msg_to_remote);

            constructPinManagementPinCaptureCodetoInterchange(msg, msg_to_remote);

            constructTrack2DataToInterchange(msg, msg_to_remote);

            constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

            constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

            constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

            constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

            constructSecurityRelatedCtrInfoToInterchange(msg, msg_to_remote);

            constructNationalPosGeoDataToRemote(msg, msg_to_remote);

            constructAdditionalPosInfoToRemote(msg, msg_to_remote);

            constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

            constructSecondaryPinData(msg, msg_to_remote);

            IccRequest icc_request = getIccRequest(msg);
            // A chip-data encoding failure aborts the whole request. A format-failure response
            // goes back to the transaction manager and nothing goes to the remote.
            if (icc_request != null) {
                if (emv_data_transport == EmvDataTransport._FIELD_55) {
                    try {
                        constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                    } catch (XUnableToSendBerTlvFieldToVisaSink e) {
                        recordEvent(e);
                        return constructFormatFailureRspToTranMgr(interchange, msg);
                    }
                } else {
                    constructTerminalCapabilityProfile(icc_request, msg_to_remote);
                    constructTerminalVerificationResults(icc_request, msg_to_remote);
                    constructUnpredictableNumber(icc_request, msg_to_remote);
                    constructVisaDiscretionaryData(icc_request, msg_to_remote);
                    constructIssuerDiscretionaryData(icc_request, msg_to_remote);
                    constructCryptogram(icc_request, msg_to_remote);
                    constructApplicationTransactionCounter(icc_request, msg_to_remote);
                    constructApplicationInterchangeProfile(icc_request, msg_to_remote);
                    constructCryptogramTransactionType(icc_request, msg_to_remote);
                    constructTerminalCountryCode(icc_request, msg_to_remote);
                    constructTerminalTransactionDate(icc_request, msg_to_remote);
                    constructCryptogramAmount(icc_request, msg_to_remote);
                    constructCryptogramCurrencyCode(icc_request, msg_to_remote);
                    constructCryptogramCashbackAmount(icc_request, msg_to_remote);
                }
            }

            // Runs only after every helper has succeeded, so a request rejected at 207 never gets
            // a switch key entry.
            insertSwitchKeyIntoHashTable(msg, msg.getField(11));

            return new Action(null, msg_to_remote, null, null);
        }
    }

    public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        Action action = new Action();
        String extended_tran_type = msg.getPrivField(33);
        ProcessingCode pc_from_tranmgr = msg.getProcessingCode();
        String tran_type = pc_from_tranmgr.getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();
        // Card activation responses are handled in full by their own builders. They return before
        // any header or field is set here.
        if ("3100".equals(extended_tran_type) && "91".equals(tran_type)) {
            msg_to_remote = constructCardActivationReqRspFromTranmgr(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if ("3101".equals(extended_tran_type) && "91".equals(tran_type)) {
            msg_to_remote = constructCardActivationRevRspToInterchange(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        }
        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
        msg_to_remote.putMsgType(272);

        msg_to_remote.copyFieldFrom(2, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(23, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        // Unlike the other handlers, echo_data is never null here. Helpers get an empty
        // EchoDataSource when field 59 is absent.
        EchoDataSource echo_data = new EchoDataSource();
        if (msg.isFieldSet(59)) {
            echo_data.fromMsg(msg.getField(59));
        }

        constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);

        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructPinManagementPOSConditionCodeToInterchange(msg, msg_to_remote);

        constructAuthIdRspToRemoteSource(msg, msg_to_remote);

        // The code returned by the helper, not the raw field 39, drives the chip-response helpers
        // below.
        String auth_rsp_code = constructPinManagementRspCodeToInterchange(msg, msg_to_remote, echo_data);

        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructResponseSourceReasonCode(msg, msg_to_remote);

        constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

        IccResponse icc_response = getIccResponse(msg);
        if (icc_response != null) {
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    // Unlike the request path, a failure is only recorded. The response is still
                    // sent to the remote.
                    constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
                } catch (XUnableToSendBerTlvFieldToVisaSource e) {
                    recordEvent(e);
                }
            } else {
                constructApplicationTransactionCounter(icc_response, msg_to_remote);

                constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);

                constructIssuerScriptToInterchange(icc_response, msg_to_remote);
            }
        } else {
            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
        }
        action.putMsgToRemote(msg_to_remote);
        // The auth profile reason must be non-null, because equals is called on it.
        String rsp_code = msg.getField(39);
        String auth_reason = msg.getAuthProfile().getReason();
        // Switch inoperative with auth reason 3 or 4: also send an advice to the transaction manager
        if (Iso8583.RspCode.isSwitchInoperative(rsp_code)
            && (auth_reason.equals("3") || auth_reason.equals("4"))) {
            Iso8583Post advice_to_tm = new Iso8583Post();
            advice_to_tm.putMsgType(1568);

            advice_to_tm.copyFieldFrom(2, msg);
            advice_to_tm.copyFieldFrom(7, msg);
            advice_to_tm.copyFieldFrom(11, msg);
            advice_to_tm.copyFieldFrom(12, msg);
            advice_to_tm.copyFieldFrom(13, msg);
            advice_to_tm.copyFieldFrom(14, msg);
            advice_to_tm.copyFieldFrom(18, msg);
            advice_to_tm.copyFieldFrom(22, msg);
            advice_to_tm.copyFieldFrom(23, msg);
            advice_to_tm.copyFieldFrom(25, msg);
            advice_to_tm.copyFieldFrom(26, msg);
            advice_to_tm.copyFieldFrom(32, msg);
            advice_to_tm.copyFieldFrom(33, msg);
            advice_to_tm.copyFieldFrom(37, msg);
            advice_to_tm.copyFieldFrom(41, msg);
            advice_to_tm.copyFieldFrom(42, msg);
            advice_to_tm.copyFieldFrom(43, msg);
            advice_to_tm.copyFieldFrom(49, msg);
            advice_to_tm.copyFieldFrom(123, msg);
            advice_to_tm.copyPrivFieldFrom(13, msg);
            constructPinManagementProcessingCodeToTranmgr(advice_to_tm);
            // Reads msg_to_remote, so this advice must be built after the response to the remote
            // is complete.
            constructPinManagementMsgReasonCodeToTranmgr(msg_to_remote, advice_to_tm);
            constructSwitchKeyToTranmgrSource(msg, advice_to_tm);
            constructOriginalKeyToTranmgr(msg, advice_to_tm);
            constructExtendedTransactionTypeToTranmgr(msg, advice_to_tm);
            // This Action carries both the response to the remote and the advice to the
            // transaction manager.
            action.putMsgToTranmgr(advice_to_tm);
        }
        return action;
    }

    public Action processAdminAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        String extended_tran_type = msg.getPrivField(33);
        String tran_type = msg.getProcessingCode().getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();
        Action action = new Action();
        // Branch order matters. Card activation reversal, then fuel completion, then extended
        // types 3001/3002, and only then the local acknowledgement of admin advices.
        if ("91".equals(tran_type) && "3101".equals(extended_tran_type)) {
            msg_to_remote = constructCardActivationRevReqToInt(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if ("91".equals(tran_type) && isFuelAdminTran(msg) && !isAdminAdvice(extended_tran_type)) {
            msg_to_remote = constructFuelCompletionAdviceToInterchange(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if (tran_type.equals("91")
            && (("3001".equals(msg.getPrivField(33))) || ("3002".equals(msg.getPrivField(33))))) {
            msg_to_remote.putHeader(constructReqHeaderToRemote(msg));
            msg_to_remote.putMsgType(1024);

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(14, msg);
            msg_to_remote.copyFieldFrom(23, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(33, msg);
            msg_to_remote.copyFieldFrom(49, msg);
            msg_to_remote.copyFieldFrom(90, msg);

            EchoDataSink echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSink();
                echo_data.fromMsg(msg.getField(59));
            }

            constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);
            constructPinManagementMerchantTypeToInterchange(msg, msg_to_remote);
            constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);
            // Uses the general POS entry mode helper, not the PIN management one. Fields 52,
            // 35-derived track 2, and security data are not built on this path.
            constructPosEntryModeToRemote(msg, msg_to_remote);
            constructPinManagementPosConditionCodetoInterchange(msg, msg_to_remote);
            constructPinManagementPinCaptureCodetoInterchange(msg, msg_to_remote);
            constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);
            constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);
            constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);
            constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);
            constructNationalPosGeoDataToRemote(msg, msg_to_remote);
            constructAdditionalPosInfoToRemote(msg, msg_to_remote);
            constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

            IccRequest icc_request = getIccRequest(msg);
            if (icc_request != null) {
                if (emv_data_transport == EmvDataTransport._FIELD_55) {
                    try {
                        constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                    } catch (XUnableToSendBerTlvFieldToVisaSink e) {
                        recordEvent(e);
                        return constructFormatFailureRspToTranMgr(interchange, msg);
                    }
                } else {
                    constructTerminalVerificationResults(icc_request, msg_to_remote);
                    constructVisaDiscretionaryData(icc_request, msg_to_remote);
                    constructApplicationTransactionCounter(icc_request, msg_to_remote);
                    constructIssuerScriptResults(icc_request, msg_to_remote);
                }
            }

            insertSwitchKeyIntoHashTable(msg, msg.getField(11));

            return new Action(null, msg_to_remote, null, null);
        } else if (extended_tran_type != null) {
            if (isAdminAdvice(extended_tran_type)) {
                // The advice is acknowledged locally with "00" and private field 2 copied. Nothing
                // is sent to the remote.
                Iso8583Post msg_to_tranmgr = new Iso8583Post();
                msg_to_tranmgr.putMsgType(1584);
                msg_to_tranmgr.copyPrivFieldFrom(2, msg);
                msg_to_tranmgr.putField(39, "00");
                return new Action(msg_to_tranmgr, null, null, null);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * From and to account types are always "00". For message type 1536, "70" becomes "92", and
     * "72" becomes "91" only with the ATM merchant type. For 1568 the type is always "91". Any
     * other message type keeps the remote's transaction type.
     */
    protected void constructPinManagementProcessingCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
        throws Exception {
        ProcessingCode rm_pc = msg_from_int.getProcessingCode();

        String from_account = "00";
        String to_account = "00";

        String tran_type = rm_pc.getTranType();
        String merchant_type = msg_from_int.getField(18);

        if (msg_to_tm.getMsgType() == 1536) {
            if ("70".equals(tran_type)) {
                tran_type = "92";
            } else {
                if ("72".equals(tran_type)) {
                    // Constant-first, so an absent field 18 leaves tran_type unchanged.
                    if (Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
                        tran_type = "91";
                    }
                }
            }

        } else if (msg_to_tm.getMsgType() == 1568) {
            tran_type = "91";
        }

        msg_to_tm.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));

    }

    protected void constructPinManagementProcessingCodeToTranmgr(Iso8583Post msg_to_tm) throws Exception {
        msg_to_tm.putProcessingCode(new ProcessingCode("91", "00", "00"));
    }

    /**
     * Field 4 is copied only for codes 00, 10, 11 and 16, and is left unset otherwise. Field 39
     * must be present.
     */
    protected void constructAmountTransactionToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        String rsp_code = msg.getField(39);
        if (rsp_code.equals("00") ||
        rsp_code.equals("10") ||
        rsp_code.equals("11") ||
        rsp_code.equals("16")) {
            msg_to_tranmgr.copyFieldFrom(4, msg);
        }
    }

    /**
     * Taken from the local clock, not from the remote message, for example 14:05:09 gives
     * "140509".
     */
    protected void constructTimeLocalToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        msg.putField(12, date_time.get("HHmmss"));
    }

    /**
     * The field keys include trailing tabs and must match exactly. Only track indicator "2" sets
     * field 35. After EBCDIC conversion, data starting "59" is rebuilt as ISO track 2 and anything
     * else is passed as is. The data needs at least two characters for the prefix test.
     */
    protected void constructFraudAlertTrack2DataToTranmgr(SupportingInformationFraudAlert field_125, Iso8583Post msg_to_tm)
        throws Exception {
        if (field_125.isFieldSet("Track Indicator\t")) {
            if (field_125.getField("Track Indicator\t").equals("2")) {
                if (field_125.isFieldSet("Track Data\t\t\t")) {
                    String track2_from_interchange = Convert.fromEbcdicToAscii(field_125.getField("Track Data\t\t\t"));
                    if (track2_from_interchange.substring(0, 2).equals("59")) {
                        String iso_track2 = constructIso8583Track2fromVisaBase12ExtendedTrack2(track2_from_interchange);
                        msg_to_tm.putField(35, iso_track2);
                    } else {
                        msg_to_tm.putField(35, track2_from_interchange);
                    }
                }
            }
        }
    }

    protected void constructCardAcceptorTermIdToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        if (msg.isFieldSet(41)) {
            msg_to_tranmgr.putField(41, BinToAns.convertToAns(msg
                .getField(41)));
        } else {
            // With an empty source, the result is eight spaces whatever the padding side.
            msg_to_tranmgr.putField(41, Convert.resize("", 8,
                ' ', true));
        }
    }

    protected void constructFraudAlertCardAcceptorIdCodeToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
        throws Exception {
        // The key's trailing tabs are part of the name. When it is absent, field 42 becomes 15
        // spaces.
        if (field_48.isFieldSet("Card Acceptor Id Code\t\t\t\t\t")) {
            msg_to_tm.putField(42, BinToAns.convertToAns(field_48
                .getField("Card Acceptor Id Code\t\t\t\t\t")));
        } else {
            msg_to_tm.putField(42, Convert.resize("", 15,
                ' ', true));

        }
    }

    protected void constructFraudAlertCardAcceptorNameLocationToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
        throws Exception {
        // The key's trailing tabs are part of the name. When it is absent, field 43 becomes 40
        // spaces.
        if (field_48.isFieldSet("Card Acceptor Name/Location\t\t\t")) {
            msg_to_tm.putField(43, BinToAns.convertToAns(field_48
                .getField("Card Acceptor Name/Location\t\t\t")));
        } else {
            msg_to_tm.putField(43, Convert.resize("",
                40, ' ', true));
        }
    }

    /**
    * Constructs Authorization Profile field in msg_to_tranmgr with reason '9'
    * and the response source reason code as type.
    * @param msg   message received from the interchange
    * @param msg_to_tranmgr    message to transaction manager 
    * @throws Exception if an error occurs in setting the fields appropriately.
    */
    protected void constructAuthorizationProfileToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr)
        throws Exception                                                                                                 
            {
            if (!msg.isFieldSet(44))
                    {
                    // Field 44 not present -- nothing to do.
                    return;
                    }
        
            // Only the first character of field 44 is used, as the response source reason code. If
            // it is not numeric, no auth profile is added.
            String rsrc =   msg.getField(44).substring(0,1);     
            if (!Validator.isValidN(rsrc))
                {
                return;
                }
                
            AuthProfile auth_profile = new AuthProfile();
            auth_profile.putReason("9");
            // Response Source Reason Code
            auth_profile.putType(rsrc);    
            msg_to_tranmgr.putAuthProfile(auth_profile);
            }

    /**
    * constructs CVV2 into private field 10 of msg_to_tranmgr.
    * verifies whether VisaPrivateUseFields 10 is set and whether the CVV2 data therein is valid.
    * if all is well, transfers it to msg_to_tranmgr private field 10.
    * @param msg               message from interchange
    * @param msg_to_tranmgr    message for transaction manager
    */
    protected void constructCvv2ToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
        {
        VisaPrivateUseFields  visa_priv_use;

        visa_priv_use   =   msg.getVisaPrivateUseFields();
        if  (visa_priv_use != null && visa_priv_use.isFieldSet(VisaPrivateUseFields.Bit._10_CVV2_AND_AMEX_CID))
            {
            // Only the characters after the 3-character prefix are forwarded, and only if they
            // pass the numeric check. For example "XYZ123" forwards "123".
            String  cvv2    =   visa_priv_use.getField(VisaPrivateUseFields.Bit._10_CVV2_AND_AMEX_CID).substring(3);    // skip the 3-character prefix
            if  (Validator.isValidN(cvv2))
                {
                msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._010_CVV_2, cvv2);    
                }
            }
        }

    /**
    * <b>Description</b>  
    *   Constructs the POS Geographic data field based on ISO field 19 and the national POS geographic data.
    */
    protected void constructPosGeographicDataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
        {
        String              state_code      =   null,
                            county_code     =   null,
                            ps_code         =   null,
                            country_code    =   null;
        NationalPosGeographicData geographic_data =   null;
    
        if  (!msg.isFieldSet(Iso8583.Bit._019_AQ_INST_COUNTRY_CODE))
            {
            // there is no iso field with the country code
            return;
            }
    
        country_code  =     msg.getField(Iso8583.Bit._019_AQ_INST_COUNTRY_CODE);
        // Store in cache table in order to construct PosGeographicData back to the remote organisation
        CachedSource cached_source = getCachedSource(msg_to_tranmgr);
        cached_source.setDe_19(country_code);
        // The cache is keyed by the PAN of the message to transaction manager, so field 2 must
        // already be copied there before this runs. The raw DE 19 value is cached before the
        // spaces and disabled checks below, so even a blank country code is stored.
        cached_source_hashtable.put(msg_to_tranmgr.getField(Iso8583.Bit._002_PAN), cached_source);
        
        geographic_data =   msg.getNationalPosGeographicData();
        if  (geographic_data != null)
            {
            state_code      =    geographic_data.getStateCode();    
            county_code     =    geographic_data.getCountyCode();
            ps_code         =    geographic_data.getPostalCode();
            }
    
        // A null country code leaves the country out of PosGeographicData. The field is still put
        // even when state, county and postal code are all null, as long as field 19 was present.
        if  (_3_SPACES.equals(country_code) || disable_pos_geographic_data_country)
            {
            // do not put in a country code if it is spaces or disabled
            country_code   =    null;        
            }
    
        PosGeographicData pgd = new PosGeographicData(state_code, county_code, ps_code, country_code);         
        msg_to_tranmgr.putPosGeographicData(pgd);
        }

    /**
    * constructs the address verification data field from the Visa address verification data
    */
    protected void constructAddressVerificationDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
        {
        VisaAddressVerificationData visa_add_ver_data   =   msg_from_int.getVisaAddressVerificationData(avs_type);
        // Data is forwarded only if at least a postal code or a street address is present.
        if (visa_add_ver_data != null && (visa_add_ver_data.getPostalCode() != null || visa_add_ver_data.getStreetAddress() != null))   
            {   // There is an AVS set - forward it to transaction manager.
            msg_to_tm.putAddressVerificationData(visa_add_ver_data.toPostAddressVerificationData());
            }
        
        }

        private void constructStructuredDataTVRMaskToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
        {
            // only for 0100, 0400 and 0420 messages
            if (msg_from_int.getMsgType() == 0x0100 ||
                    msg_from_int.getMsgType() == 0x0400 ||
                    msg_from_int.getMsgType() == 0x0420)
            {
                // The property is read again on every 0100, 0400 or 0420 message. The static flag
                // is shared by all instances of this class.
                waive_CVM_checking_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.waive_CVM_checking_enabled", false);
                if (waive_CVM_checking_enabled)
                {
                StructuredData structured_data = msg_to_tranmgr.getStructuredData();
                if (structured_data == null)
                {
                    structured_data = new StructuredData();
                }

                AdditionalPosInfo add_pos_info = msg_from_int.getAdditionalPosInfo();
                if (add_pos_info != null)
                {
                    // The field name includes trailing spaces and must match the name in
                    // AdditionalPosInfo exactly.
                    String terminal = add_pos_info.getField("Terminal Type             ");
                    String merchant_type = msg_from_int.getField(Iso8583.Bit._018_MERCHANT_TYPE);
                    if (merchant_type != null && terminal != null)
                    {
                        // The mask is added only for limited-amount or unattended terminals whose
                        // merchant type is one of the listed MCCs. Otherwise a newly created
                        // StructuredData is discarded.
                        if (
                                (terminal.equals(Iso8583Base1.TerminalType.LIMITED_AMT_TERMINAL) // limited-amount terminal
                                        ||
                                        terminal.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) )    // unattended terminal

                        && // Transactions MCC/SIC list is:
                                (
                                        Iso8583Base1.MerchantType._4111_PASSANGER_TRANSPORT.equals(merchant_type) // 4111 Passenger Transport
                                || Iso8583Base1.MerchantType._4112_PASSANGER_RAILWAYS.equals(merchant_type) // 4112 Passenger Railways
                                || Iso8583Base1.MerchantType._4131_BUS_LINES.equals(merchant_type) // 4131 Bus Lines
                                || Iso8583Base1.MerchantType._4784_TOLLS_BRIDGE_FEES.equals(merchant_type) // 4784 Tolls / Bridge Fees
                                || Iso8583Base1.MerchantType._7523_PARKING_LOTS_GARAGES.equals(merchant_type) // 7523 Parking Lots, Garages
                                )

                        )
                        {
                            // Structured data is put back onto the message only on this path. An
                            // existing instance from the message gets the mask key added as well.
                            structured_data.put("Belvidor:TVRAdditionalMask", "FFFF6FFFFF");
                            msg_to_tranmgr.putStructuredData(structured_data);

                        }
                    }
                }
            }
            }
        }

        /**
        * Constructs Structured Data of msg_to_tranmgr for the 04xx messages.
        */
    public void constructStructuredData04xxToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
        {
        boolean   construct_structured_data =   false;
        BaseI     base_i                    =   new BaseI();
        StructuredData structured_data      =   null;

        // construct the baseI xml string
        CustomPaymentService cps = msg_from_int.getCustomPaymentService();
        if  (cps != null)
            {
            // card level results is field 23
            String card_level_results   =   cps.getField(23);
            if  (card_level_results != null)
                {
                base_i.setCardLevelResults(card_level_results);
                construct_structured_data   =   true;    
                }

            // program identifier is field 24
            String program_identifier   =   cps.getField(24);
            if  (program_identifier != null)
                {
                base_i.setProgramId(program_identifier);
                construct_structured_data   =   true; 
                }
            }

        // BaseI XML is built only when field 23 or 24 of the custom payment service is present.
        // 255 is only the initial buffer size.
        if  (construct_structured_data)
            {
            // only build structured data if something is to be sent
            AnsOutputStream xml_msg = new AnsOutputStream(255);
            base_i.toXml(xml_msg, true);
            String base_i_string  = xml_msg.toString();

            structured_data = new StructuredData();
            structured_data.put(DTD_NAME, base_i_string);
            }

        // add the unique account result if it is set
        VisaPrivateUseFields vpuf =   msg_from_int.getVisaPrivateUseFields();
        if  (vpuf != null && vpuf.isFieldSet(VisaPrivateUseFields.Bit._18_UNIQUE_ACCOUNT_RESULT))
            {
            // only put if it is not blank
            if (vpuf.getField(VisaPrivateUseFields.Bit._18_UNIQUE_ACCOUNT_RESULT).trim().length() != 0)
            	{
            	// UniqueAccountResult can be sent even when no BaseI XML was built.
            	if (structured_data == null) // only build structured data if something is to be sent
            	    {
            	    structured_data = new StructuredData();
            	    }
            	structured_data.put("UniqueAccountResult", vpuf.getField(VisaPrivateUseFields.Bit._18_UNIQUE_ACCOUNT_RESULT));
            	}
            }

        // put the structured data into the message
        if (structured_data != null) 
        	{
        	msg_to_tranmgr.putStructuredData(structured_data);
        	}
        
        // This runs after the structured data from this method has been put on the message.
        constructStructuredDataReqToTranmgr(msg_from_int, msg_to_tranmgr);        
        }

    /**
    * Constructs 3D secure data (XID followed by CAVV) on msg_to_tranmgr
    */
    protected void construct3DSecureDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
        {
        VisaPrivateUseFields visa_priv_data =   msg_from_int.getVisaPrivateUseFields();
        if (visa_priv_data != null && visa_priv_data.isFieldSet(VisaPrivateUseFields.Bit._09_VSEC_TRANSSTAIN_VALUE))
            {
            String cavv = visa_priv_data.getField(VisaPrivateUseFields.Bit._09_VSEC_TRANSSTAIN_VALUE);
            
            String xid = null;
            if (visa_priv_data.isFieldSet(VisaPrivateUseFields.Bit._08_VSEC_TRAN_ID))
                {
                xid = visa_priv_data.getField(VisaPrivateUseFields.Bit._08_VSEC_TRAN_ID);
                }
            else
                {
                xid = _20_SPACES;
                }
            
            // When the XID is absent, 20 spaces stand in for it. The CAVV then still starts at
            // offset 20 of private field 29.
            msg_to_tm.putPrivField(Iso8583Post.PrivBit._029_SECURE_3D_DATA, xid + cavv);        
            }
        }

    /**
    * constructs/copies Visa EMV data from field 55 or the third bitmap fields to transaction manager
    * according to the configured EMV data transport.
    * 
    * @param msg_from_int
    * @param msg_to_tm
    * @throws XBelvidor
    */
    protected void constructIccDataResponseToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
        throws XBelvidor
        {
        IccResponse icc_response    =   new IccResponse();
        boolean set_icc_data        =   false;
        String  add_resp_data       =   null;
        
        
        add_resp_data   =   msg_from_int.getField(Iso8583.Bit._044_ADDITIONAL_RESPONSE_DATA);
        // card authentication results code is at offset 8 of field 44
        if  (add_resp_data != null && add_resp_data.length() >= 9 && add_resp_data.charAt(8) != ' ') 
            {
            icc_response.setCardAuthenticationResultsCode(add_resp_data.substring(8, 9));
            set_icc_data    =   true;    
            }
    
        // Any transport value other than '1' takes the third-bitmap branch. When field 55
        // transport is configured and field 55 is absent, this method returns early. The card
        // authentication result from field 44 and the response code 85 are then not forwarded
        // either.
        if  (emv_data_transport == EmvDataTransport._FIELD_55)
            {
            if  (!msg_from_int.isFieldSet(55))
                {
                // exit--nothing to map
                return; 
                }
            else
                {   
                String emv_data_string   =   msg_from_int.getField(55); 
                BerTlvChipData emv_data_tlv = null;
                try
                    {
                    emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
                    }
                catch (XUnableToExtractBerTlvField e)
                    {
                    // send info to event recorder
                    recordEvent(e);
                    // in addition, build another event record without component id set.
                    AEventRecord event  =   e.getEventRecord();
                    byte[] tlv_chip_data   =   event.getData();
                    UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
                                                                new AContext[] {interchange_context},
                                                                tlv_chip_data);
                    recordEvent(new_event);
                    // A field 55 that cannot be parsed is reported twice, once as the original
                    // event and once without a component id. Nothing is sent to transaction
                    // manager, including any field 44 data already collected.
                    return;
                    }
                catch (XUnableToUnpackBerTlvField e)
                    {
                    // send info to event recorder
                    recordEvent(e);
                    // in addition, build another event record without component id set.
                    AEventRecord event          =   e.getEventRecord();
                    byte[] tlv_chip_data           =   event.getData();
                    UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
                                                                new AContext[] {interchange_context},
                                                                tlv_chip_data);
                    recordEvent(new_event);
                    return;
                    }
                
                String  tlv_field_value     =   null;
                tlv_field_value     =   emv_data_tlv.getValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER);
                if  (tlv_field_value != null)
                    {
                    // Application transaction counter of the card
                    icc_response.setApplicationTransactionCounter(tlv_field_value);
                    set_icc_data    =   true;
                    }
            
                tlv_field_value     =   emv_data_tlv.getValue(Tag.EMVTagID._91_ISSUER_AUTHENTICATION_DATA);
                if  (tlv_field_value != null)
                    {
                    // Issuer authentication data
                    icc_response.setIssuerAuthenticationData(tlv_field_value);
                    set_icc_data    =   true;
                    }
            
                Vector issuer_scripts_vector; 
                String issuer_scripts_string;
                // Each tag may occur more than once, so all templates are collected and combined
                // into one string.
                issuer_scripts_vector   =   emv_data_tlv.getFields(Tag.EMVTagID._71_ISSUER_SCRIPT_TEMPLATE_1);
                if  (issuer_scripts_vector != null)
                    {
                    issuer_scripts_string = constructIssuerScriptsToTranmgr(issuer_scripts_vector);    
                    
                    // putXml element 
                    icc_response.setIssuerScriptTemplate1(issuer_scripts_string);
                    set_icc_data    =   true;
                    }        
            
                issuer_scripts_vector   =   emv_data_tlv.getFields(Tag.EMVTagID._72_ISSUER_SCRIPT_TEMPLATE_2);
                if  (issuer_scripts_vector != null)
                    {
                    issuer_scripts_string = constructIssuerScriptsToTranmgr(issuer_scripts_vector);    
                    
                    // putXml element 
                    icc_response.setIssuerScriptTemplate2(issuer_scripts_string);
                    set_icc_data    =   true;
                    }        
                }
            }
        else
            {
            // fields 137 and 139 are third bitmap fields
            if  (msg_from_int.isFieldSet(137))
                {
                // Application transaction counter of the card
                icc_response.setApplicationTransactionCounter(msg_from_int.getField(137));
                set_icc_data    =   true;
                }
        
            if  (msg_from_int.isFieldSet(139))
                {
                String crypto_code = msg_from_int.getField(139);
                
                // build CryptogramCodeData from crypto_code
                CryptogramCodeData cryptogram_code = new CryptogramCodeData();
                // The issuer authentication data below is the binary cryptogram followed by the
                // response code, converted to hex.
                cryptogram_code.fromMsg(crypto_code);
                
                if  (crypto_code != null)
                    {
                    // issuer authentication data is the cryptogram followed by the response code
                    icc_response.setIssuerAuthenticationData(
                        Convert.fromBinToHex(
                                                cryptogram_code.getField(CryptogramCodeData.Field.CRYPTOGRAM) 
                                                + cryptogram_code.getField(CryptogramCodeData.Field.RESPONSE_CODE)));
                    set_icc_data    =   true;
                    }
                }
            
            // Field 142 sets both script templates. This replaces nothing else that was collected
            // from fields 137 and 139.
            if (constructIssuerScriptToTranmgr(msg_from_int, icc_response))
                {
                set_icc_data    =   true;
                }
                
            }
            
        // Response code 85 is carried in the private ICC response data. Only this path makes sure
        // an ICC response is sent when no other ICC data was present.
        if  ("85".equals(msg_from_int.getField(Iso8583.Bit._039_RSP_CODE)))
            {
            // forward the response code in the private ICC response data
            BelvidorPrivateIccResponseData belvidor_private_icc_response = new BelvidorPrivateIccResponseData();
            belvidor_private_icc_response.setResponseCode("85");
            icc_response.setBelvidorPrivateIccResponseData(belvidor_private_icc_response);
            set_icc_data    =   true;
            }
    
        // IccData is attached only if at least one element was set. Otherwise the message carries
        // no structured ICC data.
        if  (set_icc_data)
            {    
            IccData icc_data = new IccData();
            icc_data.setIccResponse(icc_response);
            StructuredIccData struct_icc_data            =   new StructuredIccData(icc_data);
            msg_to_tm.putStructuredIccData(struct_icc_data);
            }
    
        }

    protected boolean constructIssuerScriptToTranmgr(Iso8583Base1 msg_from_interchange, IccResponse icc_resp) throws XBelvidor
        {
        // see if field 142 is there...
        if (msg_from_interchange.isFieldSet(142)) 
            {
            EmvScriptData esd = new EmvScriptData(msg_from_interchange.getField(142), false);
            icc_resp.setIssuerScriptTemplate1(esd.getIssuerScriptTemplate1());
            icc_resp.setIssuerScriptTemplate2(esd.getIssuerScriptTemplate2());
            // This returns true whenever field 142 is present, whatever its content.
            return true;
            }
        return false;
        }

    private Action constructRevAuthReqToTranmgr(IInterchange interchange, Iso8583Base1 msg_from_remote)
            throws Exception
        {
        Iso8583Post msg_to_tranmgr     =   constructAcquirerRevAdvToTranmgr(interchange, msg_from_remote);

        // mark the reversal as generated by the interchange
        msg_to_tranmgr.putField(Iso8583Post.Bit._059_ECHO_DATA, INTRCHNG_GENERATED_REV);

        // Zero replacement amounts make the reversal cover the full amount.
        msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));

        constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        // Modify the switch_key for the reversal to be different to the advice
        String switch_key = msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);
        // The first character of the switch key is replaced with "2" so that the reversal's key
        // differs from the advice key built from the same message, e.g. "1ABC..." becomes
        // "2ABC...". The switch key must be set and non-empty by the preceding call, which is why
        // that call comes first.
        msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY, "2" + switch_key.substring(1));

        Action action = new Action();
        action.putTimerAction(startTimer(auth_request_advice_timer, STANDIN_ADVICE_SEND_TIMEOUT, msg_from_remote));
        action.putMsgToTranmgr(msg_to_tranmgr);
        return action;
        }

    /*
    * Returns TRUE if the transaction is DOMESTIC.
    * The totals group is mapped to a remote location;
    * if this location is equal to 'DOMESTIC' then this is a domestic transaction
    */
    private static boolean isDomesticTransaction(Iso8583Post msg_from_tm) throws XBelvidor, Exception
        {
        RoutingInfo routing_info   =   msg_from_tm.getRoutingInfo();
        if (routing_info != null)
            {
            // When routing info is present, the totals group must be set. Only a mapped remote
            // value of exactly "DOMESTIC" counts as domestic, and missing routing info counts as
            // not domestic.
            String remote_location  =   generic_mapping.getTMValueToRemoteValue("LOCATION", routing_info.getTotalsGroup().trim());
            return  ("DOMESTIC".equals(remote_location));
            }
    
        return false;
        }

    protected String buildDBKeyOld(String pan, String amount, String card_acceptor_term_id, String card_acceptor_id_code)
        {
        // The pieces total 19 + 12 + 8 + 15 = 54 characters, so the outer resize to 54 keeps the
        // length at 54.
        return Convert
                .resize(
                        Convert.resize(pan, 19, '0', true)
                            + Convert.resize(amount, 12, '0', false)
                            + Convert.resize(card_acceptor_term_id, 8, ' ', false)
                            + Convert.resize(card_acceptor_id_code, 15, ' ', false),
                54, '0', true);
        }

    /**
     * The pieces total 19 + 12 + 4 = 35 characters, so the outer resize pads with '0' up to 54.
     * That keeps these keys the same length as the four-part variant.
     */
    protected String buildDBKeyOld(String pan, String amount, String mcc)
        {
        String ret          =   Convert
            .resize(Convert.resize(pan, 19, '0', true)
            + Convert.resize(amount, 12, '0', false)
            + Convert.resize(mcc, 4, ' ', false), 54, '0', true);

        return ret;
        }

    private boolean isImmediatePayment(Iso8583 msg) throws XBelvidor
        {
        String card_acc_id_code = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);
        
        // Characters 8 and 9 of field 42 (substring 7..9) must be "IP", e.g. "1234567IP"
        // qualifies. Shorter or absent values never do.
        if (card_acc_id_code != null                                                            &&
                card_acc_id_code.length() >= 9                                              &&
                "IP".equals(card_acc_id_code.substring(7, 9)))
            {
            return true;    
            }
        return false;
        }

    /*
     * Returns true if the stored procedure finds a transaction for the
     * given source node and switch key
     */
    protected static boolean isSourceNodeSwitchKeyPresent(String source_node, String switch_key) throws SQLException {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        boolean is_present = false;

        try {
            // get a connection
            cn = JdbcUtils.getConnection();

            // prepare statement for store procedure
            stmt = cn.prepareCall("{call visabase12_tm_tran_present(?,?)}");
            // setup parameter for stored procedure
            stmt.setString(1, source_node);
            stmt.setString(2, switch_key);

            // execute store procedure
            rs = stmt.executeQuery();

            // The transaction counts as present if the procedure returns at least one row. Its
            // content is ignored.
            is_present = rs.next();

            // commit and close the connection.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        } finally {
            // cleanup
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return (is_present);
    }

    /**
    * constructs Visa terminal verification results (field 131) from the ICC request.
    * @param icc_request ICC request data.
    * @param msg_to_remote message to the remote entity.
    * @throws XBelvidor
    */
    protected void constructTerminalVerificationResults(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
        {
        // Field 131 is copied straight from the ICC request's terminal verification result,
        // without any checks.
        msg_to_remote.putField(131, icc_request.getTerminalVerificationResult());        
        }

    /**
    * constructs field 143 from the issuer script results of the ICC request:
    * the first byte is moved behind the following four bytes.
    */     
    protected void constructIssuerScriptResults(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
        {
        String issuer_script_results =   icc_request.getIssuerScriptResults(); 
        // At least 10 hex characters (5 bytes) are needed, and anything beyond the tenth is
        // dropped. For example "0A11223344" is reordered to "112233440A" and then converted to 5
        // binary bytes.
        if (issuer_script_results != null && issuer_script_results.length() >= 10)
            {
            String   visa_issuer_script_results     =   Convert.fromHexToBin(
                                                        new StringBuffer()
                                                        .append(issuer_script_results.substring(2, 10))     // put opposite order into field 143
                                                        .append(issuer_script_results.substring(0, 2))    
                                                        .toString());
            
            // set into field 143 
            msg_to_remote.putField(143, visa_issuer_script_results);
            }
        }

    private Action constructAuthAdviceToTransactionManager(IInterchange interchange, Iso8583Base1 msg_from_remote) throws Exception
        {
        Iso8583Post msg_to_tranmgr =   new Iso8583Post();
        msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
        
        // PAN must be copied before constructPosGeographicDataToTranmgr, because the cache there
        // is keyed by it.
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._002_PAN,                                  msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._007_TRAN_DATE_TIME,                       msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._014_CARD_EXPIRY_DATE,                     msg_from_remote);        
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._018_MERCHANT_TYPE,                        msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._023_CARD_SEQUENCE_NUMBER,                 msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._028_TRANSACTION_FEE_AMOUNT,               msg_from_remote);                                               
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._032_ACQUIRING_INST_ID_CODE,               msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._033_FORWARDING_INST_ID_CODE,              msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._037_RETRIEVAL_REFERENCE_NR,               msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._038_AUTH_ID_RSP,                          msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._040_SERVICE_RESTRICTION_CODE,             msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._045_TRACK1_DATA,                          msg_from_remote);
        
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._049_AMOUNT_TRANSATION_CURRENCY_CODE,      msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._102_ACCOUNT_ID_1,                         msg_from_remote);
        msg_to_tranmgr.copyFieldFrom(Iso8583Post.Bit._103_ACCOUNT_ID_2,                         msg_from_remote);
        
        
        constructProcessingCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        
        constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructAmountSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        
        constructConvRateSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructDateConvToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosConditionCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosPinCaptureCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAmountSettlementFeeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructTrack2DataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructRspCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorTermIdToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorIdCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardAcceptorNameLocationToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCurrencyCodeSettleToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAdditionalAmountsToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructMsgReasonCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructEchoDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructExtendedPaymentCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructReplacementAmountsToTranmgr0120(msg_from_remote, msg_to_tranmgr);
        
        constructPosDataCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
        // The switch key is built after the response code and echo data have been mapped.
        constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
        constructCvv2ToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPosGeographicDataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructAddressVerificationDataToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructStructuredDataReqToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructPayeeReferenceToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructIccDataRequestToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructCardVerificationResultToTranmgr(msg_from_remote, msg_to_tranmgr);
        constructExtendedTransactionTypeToTranmgr(msg_from_remote, msg_to_tranmgr);

        // Only a message to transaction manager is returned. There is no reply to the remote and
        // no timer.
        return new Action(msg_to_tranmgr, null, null, null);
        }

    protected boolean isPickUpFileUpdateAdvice(String e1_action_code) {

        // Only action codes 04, 07, 41 and 43 count. Null returns false.
        if ("04".equals(e1_action_code) || "07".equals(e1_action_code)
            || "41".equals(e1_action_code) || "43".equals(e1_action_code)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Override this method to include Visa-specific discretionary data in the
     * message to the interchange.
     *
     * @param icc_request The contents of the received ICC request from the TM.
     * @param msg_to_remote The message to the interchange. This method may add
     * to the message.
     * @throws XBelvidor XBelvidor if any exception is thrown by the switch.
     */
    protected void constructIssuerDiscretionaryData(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        String iss_app_data_hex = icc_request.getIssuerApplicationData();

        if (iss_app_data_hex == null) {
            return;
        }

        try {
            String iss_app_data_bin = Convert.fromHexToBin(iss_app_data_hex);
            // The first two characters of the hex string are read as a decimal number, not as hex.
            // Characters outside 0-9 throw, the exception is swallowed below, and field 135 is
            // then left unset.
            int visa_disc_data_length = Integer.parseInt(iss_app_data_hex.substring(0, 2));

            // This check keeps substring(2 + len) within bounds. For example, with a length of 06,
            // at least 8 binary characters are needed, and field 135 gets everything from index 8
            // onward. If there are exactly 8, field 135 is set to an empty string.
            if (iss_app_data_bin.length() > 1 + visa_disc_data_length) {
                msg_to_remote.putField(135,
                    iss_app_data_bin.substring(2 + visa_disc_data_length));
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Override this method to include Visa-specific secondary PIN data in the
     * message to the interchange.
     *
     * @param msg_from_tm The message from the TM.
     * @param msg_to_remote The message to the interchange. This method may add
     * to the message.
     * @throws XBelvidor if any exception is thrown by the switch.
     */
    protected void constructSecondaryPinData(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_remote) throws XBelvidor {

        if (msg_from_tm.isFieldSet(53)) {
            // Takes the 8 characters at indexes 1 to 8 of field 53. A field 53 shorter than 9
            // characters throws StringIndexOutOfBoundsException, which is not caught here.
            msg_to_remote.putField(152, msg_from_tm.getField(53).substring(1, 9));
        }
    }

    protected void constructTransactionSpecificData(Iso8583Post msg_from_tranmgr,
        Iso8583Base1 msg) throws XBelvidor {

        /*
         * Check if fleet card
         */
        if (fleetcards.isFleetCard(msg_from_tranmgr)) {

            TransactionSpecificDataUsage2 tsdu2 = null;

            StructuredData sd = msg_from_tranmgr.getStructuredData();
            if (sd != null) {

                FleetCardData fcd = null;
                if (sd.get("Belvidor:FleetCardData") != null) {

                    tsdu2 = new TransactionSpecificDataUsage2();

                    /*
                     * Go through the LineItems of the FleetCardData
                     */
                    String fcd_xml = sd.get("Belvidor:FleetCardData");
                    fcd = (FleetCardData) ObjectFactory.createObjectFromString(fcd_xml);

                    // Every line item writes into the same service type and odometer tags of one
                    // tsdu2.
                    for (int i = 0; i < fcd.getLineItemCount(); i++) {
                        LineItem li = fcd.getLineItemAt(i);
                        if (li.getServiceType() != null) {
                            // Service type "2" maps to "F" and any other non-null value maps to
                            // "S". A null service type adds no tag.
                            if ("2".equals(li.getServiceType())) {
                                /*
                                 * Add the Service Type tag with value F
                                 */
                                tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._02_SERVICE_TYPE,
                                    "F");
                            } else {
                                /*
                                 * Add the Service Type tag with value S
                                 */
                                tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._02_SERVICE_TYPE,
                                    "S");
                            }
                        }
                        if (li.getOdometer() != null) {
                            /*
                             * Add the Odometer Reading tag
                             */
                            tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._0B_ODOMETER_READING,
                                li.getOdometer());
                        }
                    }
                }

                PurchasingCardData pcd = null;
                if (sd.get("Belvidor:PurchasingCardData") != null) {

                    // Reuses the object created for fleet card data so both sets of tags end up in
                    // one field.
                    if (tsdu2 == null) {
                        tsdu2 = new TransactionSpecificDataUsage2();
                    }

                    String pcd_xml = sd.get("Belvidor:PurchasingCardData");
                    pcd = (PurchasingCardData) belvidor.core.xml.purchasingcarddata.ObjectFactory.createObjectFromString(pcd_xml);

                    tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._18_MERCHANT_VAP_REG,
                        pcd.getCorporationVatNr());
                    tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._19_CUSTOMER_VAT_REG_NUM,
                        pcd.getCustomerVatNr());
                }

            }
            // tsdu2 is still null here when there is no structured data or neither XML entry is
            // present.
            msg.putTransactionSpecificDataUsage2(tsdu2);
        }
    }

    /**
     * Query the database for a list of switch keys separated by
     * &amp;-characters. Delete the first switch key from the list and return it.
     *
     * @param db_key The database key to query.
     * @return The first switch key in the list. If no list exists for the
     * supplied key, or the lookup fails, return null.
     */
    protected String removePersistentIncomingFileData(String db_key) {
        String first_entry = null;

        try {
            String all_entries = (String) switch_match_shared.get(db_key);

            if (all_entries == null) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();

            // Entries are stored as one '&'-separated string. Example: "k1&k2&k3" returns "k1" and
            // stores "k2&k3", and a single entry removes the key entirely. StringTokenizer skips
            // empty tokens, so the stored value must hold at least one non-'&' character:
            // nextToken is called unconditionally and only SQLException is caught.
            StringTokenizer tokenizer = new StringTokenizer(all_entries, "&", false);

            first_entry = tokenizer.nextToken();

            if (tokenizer.hasMoreTokens()) {
                while (tokenizer.hasMoreTokens()) {
                    String temp_switch_key = tokenizer.nextToken();

                    if (buffer.length() > 0) {
                        buffer.append("&");
                    }

                    buffer.append(temp_switch_key);
                }

                switch_match_shared.put(db_key, buffer.toString());
            } else {
                switch_match_shared.remove(db_key);
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(new AContext[]{new MessageContext(544),
                new InterchangeContext(interchange_name)}, new String[]{switch_match_shared_name}));

            first_entry = null;
        }

        return first_entry;
    }

    /**
     * Returns the value of the internal fast_funds_octs_enabled variable.
     *
     * @return the value of the internal fast_funds_octs_enabled variable.
     */
    static boolean isFastFundsOctsEnabled() {
        return fast_funds_octs_enabled;
    }

    protected void constructTerminalCapabilityProfile(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(130, icc_request.getTerminalCapabilities());
    }

    protected void constructApplicationTransactionCounter(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(137, icc_request.getApplicationTransactionCounter());
    }

    protected void constructApplicationTransactionCounter(IccResponse icc_response,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(137, icc_response.getApplicationTransactionCounter());
    }

    protected void constructApplicationTransactionCounter(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_remote, EchoDataSource echo_data) throws XBelvidor {
        // The ATC comes from the echo data, not from the TM message. Without echo data field 137
        // is not set.
        if (echo_data != null) {
            msg_to_remote.putField(137, echo_data.getField("Application Transaction Counter"));
        }
    }

    protected void insertHeaderEchoData(Header hdr, EchoDataSource echo_data) {
        // Binary header fields are stored as hex strings so they can be kept in the echo data.
        echo_data.putField("Text Format", Convert.fromBinToHex(hdr.getField(Header.Field.TEXT_FORMAT)));
        echo_data.putField("Destination Station Id", Convert.fromBinToHex(hdr.getField(Header.Field.DESTINATION_ID)));
        echo_data.putField("Source Station Id", Convert.fromBinToHex(hdr.getField(Header.Field.SOURCE_ID)));
        echo_data.putField("Round Trip Control Info", Convert.fromBinToHex(hdr.getField(Header.Field.ROUND_TRIP_CNTL_INFO)));
        echo_data.putField("Message Status Flags", Convert.fromBinToHex(hdr.getField(Header.Field.MSG_STATUS_FLAGS)));
        echo_data.putField("Batch Number", Convert.fromBinToHex(hdr.getField(Header.Field.BATCH_NUMBER)));
        echo_data.putField("Visa Internal", Convert.fromBinToHex(hdr.getField(Header.Field.VISA_INTERNAL)));
        echo_data.putField("User Info", Convert.fromBinToHex(hdr.getField(Header.Field.USER_INFO)));
        echo_data.putField("Base I Flags", Convert.fromBinToHex(hdr.getField(Header.Field.BASE1_FLAGS)));
    }

    /**
     * Builds a Belvidor BaseI structured data object from an 8583Base1
     * message.
     *
     * @param msg_from_int - The message received from the interchange.
     * @return BaseI - a new BaseI object.
     * @throws Exception Thrown if any exception is experienced.
     */
    public BaseI getBaseIData(Iso8583Base1 msg_from_int) throws Exception {
        BaseI base1 = new BaseI();

        TransactionSpecificDataTlv tlv = msg_from_int.getTransactionSpecificDataTlv();

        if (tlv != null) {
            // false selects the non-secure copy. The returned object is always non-null even when
            // nothing was copied.
            tlv.copyIntoStructuredDataXml(base1, false);
        }
        return base1;
    }

    /**
     * Used to get Belvidor BaseI structured data from an 8583Base1 message.
     *
     * @param msg_from_int - The message received from the interchange.
     * @return BaseI - a new BaseI object, or null if no BaseI data was copied
     *         into it.
     * @throws Exception Thrown if any exception is experienced.
     */
    public BaseI getSecureBaseIData(Iso8583Base1 msg_from_int) throws Exception {
        BaseI base1 = new BaseI();

        boolean is_base1_data = false;

        TransactionSpecificDataTlv tlv = msg_from_int.getTransactionSpecificDataTlv();

        if (tlv != null) {
            // true selects the secure copy. The result is null when there is no TLV data or
            // nothing was copied.
            is_base1_data = tlv.copyIntoStructuredDataXml(base1, true);
        }

        if (is_base1_data) {
            return base1;
        } else {
            return null;
        }
    }

    /**
     * Add an incoming file switch key to the database.
     *
     * @param db_key The database key to store under.
     * @param incoming_file_data The incoming file data.
     */
    protected void addPersistentIncomingFileData(String db_key, String incoming_file_data) {
        try {
            // New keys are stored as they are. Existing keys get the new data appended after an
            // '&', which is the format removePersistentIncomingFileData splits on.
            if (!switch_match_shared.containsKey(db_key)) {
                switch_match_shared.put(db_key, incoming_file_data);
            } else {
                String existing_values = (String) switch_match_shared.get(db_key);

                existing_values = new StringBuffer().append(existing_values).append("&").append(
                    incoming_file_data).toString();

                // check if "existing_values" size exceeds allowed size
                if (existing_values.length() > SwitchKeyTableFieldLengths._509_MSG_INFO) {
                    recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(
                        interchange_name)}, new String[]{incoming_file_data}));
                } else {
                    switch_match_shared.put(db_key, existing_values);
                }
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(
                interchange_name)}, new String[]{incoming_file_data}));
        }
    }

    private void processIncrementalAuthFromInterchange(Iso8583Base1 msg_from_interchange,
        Iso8583Post msg_to_tranmgr) throws XBelvidor, SQLException {

        // checks what type of incremental auth we are dealing with
        int check_result = doIncrementalAuthCheck(msg_from_interchange);

        // nothing to do for this message
        if (check_result == 0) {
            return;
        }

        // this is the key that the incoming message has sent us
        String incoming_switch_key = msg_to_tranmgr.getPrivField(2);
        // the key that the incoming switch key forward matches, it could be the same
        // as the key that has been received
        String original_switch_key =  InterchangeHelper.getForwardMatchingIncremental(incoming_switch_key, msg_from_interchange, switch_incremental_auths);

        // orphan incremental auth response
        if (original_switch_key == null) {
            return;
        }

        // construct the next incremental key
        String next_switch_key = InterchangeHelper.constructIncrementalAuthSwitchKeyToTranmgr(original_switch_key);
        // the previous incremental key
        String prev_switch_key = InterchangeHelper.constructPreviousIncrementalAuthSwitchKeyToTranmgr(original_switch_key);

        // if we haven't already stored this key, add its details so that we can
        // forward match on the next incremental authorisation (if any)
        if (!switch_incremental_auths.containsKey(original_switch_key)) {

            CaselessHashtable new_key_cht = new CaselessHashtable();
            // the next incremental key for the original switch key
            new_key_cht.put("next_switch_key", next_switch_key);
            new_key_cht.put("curr_date_time", msg_from_interchange.getField(7));
            // the transaction amount for the key
            new_key_cht.put("tran_amount", msg_from_interchange.getField(4));

            // the type of match for the record
            if (check_result == 1) {
                new_key_cht.put("match_type", "M");
            } else {
                new_key_cht.put("match_type", "C");
            }
            switch_incremental_auths.put(original_switch_key, new_key_cht);
        }

        if (check_result == 1) {
            // send the matched key on
            msg_to_tranmgr.putPrivField(2, original_switch_key);

            // if the incoming switch key is not the same as the original, set the
            // advice switch key and the incremental structured data
            if (!incoming_switch_key.equals(original_switch_key)) {
                if (original_switch_key.startsWith("a")) {
                    msg_to_tranmgr.putPrivField(11, incoming_switch_key);
                } else {
                    msg_to_tranmgr.putPrivField(11, prev_switch_key);
                }

                // This is built from msg_to_tranmgr after private fields 2 and 11 have been set,
                // so it sees the updated values.
                msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
            }

        } else {
            // send the next incremental key on
            msg_to_tranmgr.putPrivField(2, next_switch_key);
            // and refer to the original switch key
            msg_to_tranmgr.putPrivField(11, original_switch_key);

            msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
        }

    }

    //construct the 0430 response to a card activation reversal advice
    protected Iso8583Base1 constructCardActivationRevAdvRspToInterchange(IInterchange interchange,
        Iso8583Post msg) throws Exception {
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //Construct Header

        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));

        //Message type

        msg_to_remote.putMsgType(1072);

        //Construct contents of the message

        msg_to_remote.copyFieldFrom(2, msg);

        msg_to_remote.copyFieldFrom(7, msg);

        msg_to_remote.copyFieldFrom(11, msg);

        msg_to_remote.copyFieldFrom(23, msg);

        msg_to_remote.copyFieldFrom(32, msg);

        msg_to_remote.copyFieldFrom(37, msg);

        msg_to_remote.copyFieldFrom(49, msg);

        // The echo data is filled from field 59 before the response code, terminal id and card
        // acceptor id constructors run, because they read from it. Without field 59 it stays empty
        // but is never null.
        EchoDataSource echo_data = new EchoDataSource();

        if (msg.isFieldSet(59)) {
            echo_data.fromMsg(msg.getField(59));
        }
      
        constructCardActivationProcessingCodeToInterchange(msg, msg_to_remote);

        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        constructCardActivationPOSConditionCodeToInterchange(msg, msg_to_remote);

        constructRspCodeToInterchange(msg, msg_to_remote, echo_data);
        
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructResponseSourceReasonCode(msg, msg_to_remote);

        return msg_to_remote;
    }

    protected Action processSignOnReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {

        // Any sign-on request marks the session signed on and is answered without checking its
        // content.
        signed_on = true;
        recordEvent(new SignedOn(new AContext[]{new InterchangeContext(interchange.getName())}));
        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    protected Action processSignOffRspFromInterchange(IInterchange interchange, Iso8583Base1 msg)
        throws Exception {

        String rsp_code = msg.getField(39);
        String operation_type = "SIGN OFF";

        // A missing response code counts as success. Any other code apart from "00" resends
        // sign-off request "002" and restarts the request timer, stopping it first so only one
        // instance runs.
        if (rsp_code != null && !"00".equals(rsp_code)) {
            recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]{new InterchangeContext(
                interchange.getName())}, new String[]{rsp_code, operation_type}));

            Action action = new Action();
            Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("002");
            action.putMsgToRemote(new_msg);

            action.putTimerAction(stopTimer(sign_req_timer));
            action.putTimerAction(startTimer(sign_req_timer,
                SESSION_TIMEOUT,
                msg));

            return action;
        } else {
            signed_on = false;

            recordEvent(new SignedOff(new AContext[]{new InterchangeContext(interchange.getName())}));

            Action.Timer timer = stopTimer(sign_req_timer);

            Action action = new Action(null, null, null, timer);

            // A pending disconnect is only carried out after a successful sign-off. The flag is
            // cleared so the next sign-off does not disconnect again.
            if (disconnect_event) {
                action.putConnectionAction(Action.Comms.DISCONNECT);
                action.putTimerAction(stopTimer(disconnect_timer));
                disconnect_event = false;
            }

            return action;
        }
    }

    protected Action processRecoveryOnReqFromInterchange(IInterchange interchange,
        Iso8583Base1 msg) {

        recovery_on = true;
        recordEvent(new RecoveryOn(new AContext[]{new InterchangeContext(interchange.getName())}));
        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    protected Action processRecoveryOffRspFromInterchange(IInterchange interchange, Iso8583Base1 msg)
        throws Exception {

        String rsp_code = msg.getField(39);
        String operation_type = "RECOVERY OFF";

        // Same rule as sign-off: a null response code is success, and failure resends recovery-off
        // request "079" with a fresh timer.
        if (rsp_code != null && !"00".equals(rsp_code)) {
            recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]{new InterchangeContext(
                interchange.getName())}, new String[]{rsp_code, operation_type}));

            Action action = new Action();
            Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("079");
            action.putMsgToRemote(new_msg);

            action.putTimerAction(stopTimer(recovery_req_timer));
            action.putTimerAction(startTimer(recovery_req_timer,
                SESSION_TIMEOUT,
                msg));

            return action;
        } else {
            recovery_on = false;
            recordEvent(new RecoveryOff(new AContext[]{new InterchangeContext(
                interchange.getName())}));

            Action.Timer timer = stopTimer(recovery_req_timer);

            return new Action(null, null, null, timer);
        }
    }

    protected Action processEchoTestReqFromInterchange(Iso8583Base1 msg) {

        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    /**
     * Constructs the transaction amount of a reversal to the interchange.
     */
    protected void constructAmountReversalToInterchange(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_int, EchoDataSink echo_data) throws Exception {

        String amount_tran = null;
      
        // for POS condition code 41 with echoed response code 10, send the
        // approval amount if present, otherwise the transaction amount

        if ("41".equals(msg_from_tm.getField(25)) &&
                (echo_data != null) &&
                "10".equals(echo_data.getField("Response code"))) {
            String tran_currency = msg_from_tm.getField(49);

            String account_type = msg_from_tm.getProcessingCode().getFromAccount();

            AdditionalAmounts add_amounts = msg_from_tm.getAdditionalAmounts();

            if (add_amounts != null) {
                // Looks for an additional amount of type "53" for the from-account type and the
                // transaction currency. If none is found, field 4 of the TM message is used
                // instead.
                AdditionalAmount approv_amount = add_amounts.searchAdditionalAmount(account_type,
                    "53",
                    tran_currency);

                if (approv_amount != null) {
                    amount_tran = approv_amount.getAmount();
                } else {
                    amount_tran = msg_from_tm.getField(4);
                }
            }

            if (amount_tran != null) {
                msg_to_int.putField(4, constructAmountTransactionAdjusted(amount_tran, msg_from_tm));
            }
        } else {
            constructAmountTransactionToInterchangeSink(msg_from_tm, msg_to_int);
        }
    }

    /*
     * Copies the card sequence number (field 23) only for PAN entry modes
     * 05, 07, 91 and 95.
     */
    protected void constructCardSequenceNrToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        PosEntryMode pos_entry_mode = msg.getPosEntryMode();

        if (pos_entry_mode != null && (pos_entry_mode.getPanEntryMode().equals("05") ||
                pos_entry_mode.getPanEntryMode().equals("07") ||
                pos_entry_mode.getPanEntryMode().equals("91") ||
                pos_entry_mode.getPanEntryMode().equals("95"))) {

            msg_to_interchange.copyFieldFrom(23, msg);

        }
    }

    /**
     * The POS Condition Code for Card Activation Request is always 00, since
     * it's not dependent on a POS Condition Code we receive from the incoming
     * 8583 message.
     */
    protected void constructCardActivationPOSConditionCodeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        msg_to_interchange.putField(25, "00");

    }

    /**
     * Copies Field 26 of the TM request to the message to the interchange,
     * unless the PIN-capture code is 12. In this case, the field must remain
     * absent.
     */
    protected void constructPinManagementPinCaptureCodetoInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        if (!"12".equals(msg.getField(26))) {
            msg_to_interchange.copyFieldFrom(26, msg);
        }

    }

    private void constructAmountTransactionFeeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {
        /*
         * Note: a zero fee is always sent as D00000000, any other fee is copied as is.
         */
        if (msg.isFieldSet(28)) {
            // Field 28 is a sign character followed by 8 digits. A zero amount of either sign,
            // such as C00000000, is always sent as D00000000.
            if ("00000000".equals(msg.getField(28).substring(1))) {
                msg_to_interchange.putField(28,
                    new SignedAmount("D", "00000000").toString());
            } else {
                msg_to_interchange.copyFieldFrom(28, msg);
            }
        }
    }

    private void constructConditionalAmountTransactionFeeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        // Field 28 is sent only for ATM transactions or when shouldSendTranAmountFee allows it.
        if (isAtm(msg) || shouldSendTranAmountFee(msg)) {
            constructAmountTransactionFeeToInterchange(msg, msg_to_interchange);
        }

    }

    /**
     * Construct the Visa response code.
     *
     * @param msg The belvidor message from the transaction manager
     *        to be analysed.
     * @param msg_to_interchange The Visa message to interchange which may be added
     *        to.
     * @param echo_data (optional) as a resource for message fields which are not
     *        kept in the switch database.
     * @return The visa response code field value.
     *
     * @throws Exception if any error is encountered in this method
     *         call.
     */
    protected String constructRspCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data)
        throws Exception {
        // A result of "-1" means the card verification check does not apply. Any other value has
        // already been placed in the message and is returned as the final code.
        String card_verification_tran_rsp = constructRspCodeToInterchangeForCardVerificationTran(msg, msg_to_interchange);
        if (!card_verification_tran_rsp.equals("-1")) {
            return card_verification_tran_rsp;
        }
        String rsp_code = msg.getField(39);
        String card_verification_result = msg.getPrivField(27);
     
        int msg_type = msg.getMsgType();
        String rsp_mapping;
        rsp_mapping = Mappings.mapIssuerRspCodeToVisa(rsp_code);
      
        // Message types here are the decimal values of the hex MTIs: 1040 = 0x0410, 1072 = 0x0430,
        // 1552 = 0x0610, 1584 = 0x0630 and 272 = 0x0110. For 0410, a "55" from the issuer passes
        // through unchanged, and this is checked before the forced-"00" rule below.
        if (msg_type == 1040 && "55".equals(rsp_code)) {
            rsp_mapping = "55";
        } else if (!"00".equals(rsp_mapping)
            && (msg_type == 1040
            || msg_type == 1072
            || msg_type == 1552
            || msg_type == 1584)) {
            rsp_mapping = "00";
        } else if (rsp_mapping == null) {
            switch (msg.getMsgType()) {
                case 272: {
                    if ("01".equals(rsp_code)
                        || "02".equals(rsp_code)) {
                        rsp_mapping = determineReferralResponseCodeToInterchange(msg, rsp_code, echo_data);
                    } else if ("59".equals(rsp_code)
                        && Iso8583Base1.Cvv2ResultCode._N_CVV2_NO_MATCH.equals(card_verification_result)) {
                        rsp_mapping = "N7";
                    } else if ("96".equals(rsp_code)) {
                        // A "96" becomes "05" only if a CVV2 value was echoed. Otherwise it goes
                        // through the standard 0110 mapping.
                        if (echo_data != null && echo_data.isFieldSet("CVV2 value")) {
                            rsp_mapping = "05";
                        } else {
                            rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                        }
                    } else {
                        rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                    }
                    break;
                }
                case 1072: {
                    rsp_mapping = Mappings.mapRspCodeToVisa0410(rsp_code);
                    break;
                }
                default:
                    rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                    break;
            }
        }
            msg_to_interchange.putField(39, rsp_mapping);
            return rsp_mapping;
        
    }

    protected void constructNetworkIdDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception {
        // RTC transactions go out with network id 0002 and all others with 0000.
        if (this.fleetcards.isRTCTransaction(msg)) {
            spu.putField(1, SmsPrivateUse.NetworkIdCode._0002_CHECK);
        } else {
            spu.putField(1, SmsPrivateUse.NetworkIdCode._0000_VISA_DETERMINED);
        }
    }

    protected void constructSmsPrivateUseDataResponseToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, EchoDataSource echo_data) throws Exception {
        SmsPrivateUse spu = new SmsPrivateUse();
        this.constructNetworkIdDataResponseToInterchange(echo_data, spu);
        msg_to_remote.putSmsPrivateUse(spu);
    }

    /**
     * Field 38 is sent only on approval. A missing field 38, or one made only of spaces or zeros,
     * is replaced by field 11 so the remote still receives an authorization id.
     */
    protected void constructAuthIdRspToRemoteSource(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_remote) throws Exception {
        String auth_id_rsp = msg_from_tm.getField(38);
        if (Iso8583.RspCode.isApprove(msg_from_tm.getField(39))) {
            if (msg_from_tm.isFieldSet(38)) {
                if (SPACE_FILLED_AUTH_ID.equals(auth_id_rsp) || ZERO_FILLED_AUTH_ID.equals(auth_id_rsp)) {
                    msg_to_remote.putField(38, msg_from_tm.getField(11));
                } else {
                    msg_to_remote.copyFieldFrom(38, msg_from_tm);
                }
            } else {
                msg_to_remote.putField(38, msg_from_tm.getField(11));
            }
        }
    }

    /**
     * The echo data holds the card acceptor id as hex and is converted to binary for field 42.
     */
    protected void constructCardAcceptorIdCodeToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception {
        if (echo_data != null && echo_data.isFieldSet("Card Acceptor Id Code")) {
            msg_to_interchange.putField(42, Convert.fromHexToBin(echo_data.getField("Card Acceptor Id Code")));
        }
    }

    /**
     * Nothing is sent when there are no replacement amounts, or when both amounts are all zeros.
     * Otherwise the two 12-digit amounts (24 characters) are resized with '0' to the 42 characters
     * of field 95.
     */
    protected void constructReplacementsAmountsToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        ReplacementAmounts ra = msg.getReplacementAmounts();
        if (ra == null) {
            return;
        }
        String tran_amt = ra.getTranAmount();
        String settle_amt = ra.getSettlementAmount();
        if (!tran_amt.equals("000000000000") || !settle_amt.equals("000000000000")) {
            msg_to_interchange.putField(95, Convert.resize(new StringBuffer().append(tran_amt).append(settle_amt).toString(), 42, '0', true));
        }
    }

    protected void constructIssInstIdCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception {
        if (echo_data != null && echo_data.isFieldSet("Issuing Inst Id")) {
            msg_to_interchange.putField(121, echo_data.getField("Issuing Inst Id"));
        }
    }

    /**
     * Only file updates whose field 101 is HOTCARDS or CARD_MANAGEMENT get action and region data;
     * all others leave field 127 untouched.
     */
    protected void constructFileRecordsActionDataToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        FileRecords file_records = new FileRecords();
        if (msg_from_tm.isFieldSet(101) && ("HOTCARDS".equals(msg_from_tm.getField(101)) || "CARD_MANAGEMENT".equals(msg_from_tm.getField(101)))) {
            String hold_response_code = null;
            String e1_action_code = null;
            if ("CARD_MANAGEMENT".equals(msg_from_tm.getField(101))) {
                hold_response_code = this.getCardManagementHoldResponseCode(msg_from_tm);
            } else if (msg_from_tm.isFieldSet(39)) {
                hold_response_code = msg_from_tm.getField(39);
            } else {
                // HOTCARDS without field 39 takes the action code from field 56: 3000 gives 41,
                // 3001 gives 43, and an absent or other value gives 04.
                String msg_reason_code = null;
                msg_reason_code = msg_from_tm.getField(56);
                if (msg_reason_code == null) {
                    e1_action_code = "04";
                } else if (msg_reason_code.equals("3000")) {
                    e1_action_code = "41";
                } else if (msg_reason_code.equals("3001")) {
                    e1_action_code = "43";
                } else {
                    e1_action_code = "04";
                }
            }
            // Codes 00, 10, 16 and 32 clear any action code, including one derived from field 56,
            // so field 127 is then left out entirely.
            if (!"00".equals(hold_response_code) && !"10".equals(hold_response_code) && !"16".equals(hold_response_code) && !"32".equals(hold_response_code)) {
                // These hold codes pass through as the action code unchanged.
                if ("07".equals(hold_response_code) || "11".equals(hold_response_code) || "41".equals(hold_response_code) || "43".equals(hold_response_code)) {
                    e1_action_code = hold_response_code;
                } else if (!"01".equals(hold_response_code) && !"02".equals(hold_response_code) && !"08".equals(hold_response_code)) {
                    // 04, 33 to 38 and 67 become 04; any other non-null hold code becomes 05.
                    if (!"04".equals(hold_response_code) && !"33".equals(hold_response_code) && !"34".equals(hold_response_code) && !"35".equals(hold_response_code) && !"36".equals(hold_response_code) && !"37".equals(hold_response_code) && !"38".equals(hold_response_code) && !"67".equals(hold_response_code)) {
                        // With HOTCARDS and no field 39, hold_response_code is null and falls
                        // through every test above; this guard keeps the action code taken from
                        // field 56 instead of forcing 05.
                        if (hold_response_code != null) {
                            e1_action_code = "05";
                        }
                    } else {
                        e1_action_code = "04";
                    }
                } else {
                    e1_action_code = "01";
                }
            } else {
                e1_action_code = null;
            }
            // Field 127 is written only when an action code survived the mapping above.
            if (e1_action_code != null) {
                // Create the E1 sub-field: Action code
                file_records.putField("E1", e1_action_code);
                // Create the E2 sub-field:Region Coding
                String e2_region_coding = null;
                // Region coding comes from structured data only when private field 22 is set; if
                // reading it fails, events are recorded and e2_region_coding stays null, so the
                // user-parameter value is used below.
                if (msg_from_tm.isPrivFieldSet(22)) {
                    try {
                        StructuredData struct_data = msg_from_tm.getStructuredData();
                        e2_region_coding = struct_data.get("ExceptionRegionCoding");
                    } catch (XBelvidor x) {
                        this.recordEvent(x);
                        this.recordEvent(new InvalidStructuredData(new String[]{
                                "Format 2, Region Coding (field 127E.2)",
                                this.getRegionCodingFromUserParams(e1_action_code)}));
                    } catch (XSoftwareFailure s) {
                        this.recordEvent(s);
                        this.recordEvent(new InvalidStructuredData(new String[]{
                                "Format 2, Region Coding (field 127E.2)",
                                this.getRegionCodingFromUserParams(e1_action_code)}));
                    }
                }
                if (e2_region_coding == null) {
                    e2_region_coding = this.getRegionCodingFromUserParams(e1_action_code);
                } else if (e2_region_coding.length() != 9) {
                    this.recordEvent(new InvalidKeyContent(new String[]{
                            "ExceptionRegionCoding",
                            new StringBuffer().append("'").append(e2_region_coding).append("'").toString(),
                            "Format 2, Region Coding (field 127E.2)",
                            new StringBuffer().append("'").append(this.getRegionCodingFromUserParams(e1_action_code)).append("'").toString()}));
                    e2_region_coding = this.getRegionCodingFromUserParams(e1_action_code);
                }
                file_records.putField("E2", e2_region_coding);
                msg_to_int.putField(127, Convert.getString(file_records.toMsg()));
            }
        }
    }

    /**
     * The decimal type values are 0x0100, 0x0110, 0x0400, 0x0410, 0x0420, 0x0430 and 0x0600, that
     * is 0100, 0110, 0400, 0410, 0420, 0430 and 0600. The test reads the outgoing message, so its
     * type must be set before this runs.
     */
    protected void constructCardActivationProcessingCodeToInterchange(Iso8583Post msg_from_tranmgr, Iso8583Base1 msg_to_int) throws Exception {
        if (msg_to_int.getMsgType() == 256 || msg_to_int.getMsgType() == 272 || msg_to_int.getMsgType() == 1024 || msg_to_int.getMsgType() == 1040 || msg_to_int.getMsgType() == 1056 || msg_to_int.getMsgType() == 1072 || msg_to_int.getMsgType() == 1536) {
            ProcessingCode pc_from_tranmgr = msg_from_tranmgr.getProcessingCode();
            // Only the transaction type is replaced with 72; both account types are kept from the
            // transaction manager's processing code.
            msg_to_int.putProcessingCode(new ProcessingCode("72", pc_from_tranmgr.getFromAccount(), pc_from_tranmgr.getToAccount()));
        }
    }

    /**
     * A numeric response code is copied unchanged. N7 becomes 59 when the CVV2 result in field 44
     * is S or N, and 05 otherwise. Any other non-numeric code, or a missing field 39, becomes 00.
     */
    protected void constructRspCodeToTranmgrSource(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {
        if (msg_from_int.isFieldSet(39)) {
            String rsp_code = msg_from_int.getField(39);
            if (Validator.isValidN(rsp_code)) {
                msg_to_tm.copyFieldFrom(39, msg_from_int);
                return;
            }
            if ("N7".equals(rsp_code)) {
                if (msg_from_int.isFieldSet(44)) {
                    String add_rsp_data = msg_from_int.getField(44);
                    // The CVV2 result is the 11th character of field 44 (index 10), so shorter
                    // data cannot carry it and maps to 05.
                    if (add_rsp_data.length() >= 11) {
                        String visa_cvr = add_rsp_data.substring(10, 11);
                        if (visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT) || visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._N_CVV2_NO_MATCH)) {
                            msg_to_tm.putField(39, "59");
                            return;
                        }
                    }
                }
                msg_to_tm.putField(39, "05");
                return;
            }
        }
        msg_to_tm.putField(39, "00");
    }

    /**
     * is_connected set here lets initParams restart the echo timers on resync. Each timer is
     * stopped before it starts so it never runs twice. echo_test_interval must already have been
     * set by initParams.
     */
    public Action processInterchangeConnected(final IInterchange interchange) throws Exception {
        this.is_connected = true;
        Action action = new Action();
        Iso8583Base1 msg = null;
        if (this.sign_on_enabled) {
            msg = this.constructNetworkManagementReqToRemote("001");
            action.putMsgToRemote(msg);
            action.putTimerAction(this.stopTimer(this.sign_req_timer));
            action.putTimerAction(this.startTimer(this.sign_req_timer, SESSION_TIMEOUT, msg));
        } else {
            // With sign-on disabled the link is treated as signed on as soon as it connects.
            this.signed_on = true;
        }
        if (this.recovery_signon) {
            msg = this.constructNetworkManagementReqToRemote("078");
            action.putMsgToRemote(msg);
            action.putTimerAction(this.stopTimer(this.recovery_req_timer));
            action.putTimerAction(this.startTimer(this.recovery_req_timer, SESSION_TIMEOUT, msg));
            action.putTimerAction(this.stopTimer(this.advice_recovery_timer));
            // The advice recovery timer runs for recovery_frequency, which initParams holds in
            // milliseconds.
            action.putTimerAction(this.startTimer(this.advice_recovery_timer, this.recovery_frequency, msg));
        }
        if (this.echo_test_interval.intValue() != 0) {
            action.putTimerAction(startTimer(this.echo_test_timer, this.echo_test_interval, null));
        }
        return action;
    }

    protected void constructReplacementAmountsToTranmgr0420(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        if (msg.isFieldSet(95)) {
            String rpl_amounts = msg.getField(95);
            // The transaction replacement amount is the first 12 digits of field 95. The
            // settlement amount is characters 25 to 36 of field 61, used only when field 61 has at
            // least 36 characters; otherwise zeros are used. Both fees are zero with sign D.
            String ta = rpl_amounts == null ? _12_ZEROS : rpl_amounts.substring(0, 12);
            String other_amounts = msg.getField(61);
            String sa = _12_ZEROS;
            if (other_amounts != null && other_amounts.length() >= 36) {
                sa = other_amounts.substring(24, 36);
            }
            msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(ta, sa, "D", _8_ZEROS, "D", _8_ZEROS));
        }
    }

    /**
     * Looked up by field 2. A miss returns a new CachedSource that is not added to the table.
     */
    protected CachedSource getCachedSource(Iso8583Post msg) throws XBelvidor {
        if (this.cached_source_hashtable.containsKey(msg.getField(2))) {
            return (CachedSource) this.cached_source_hashtable.get(msg.getField(2));
        }
        return new CachedSource();
    }

    public Action initParams(final IInterchange interchange, final boolean is_resync) throws Exception, XBelvidor {
        Action action = new Action();
        String params[] = this.extractParams(interchange);
        // Parameters 0 to 14 are required; any beyond 14 are optional flags.
        if (params.length < NUM_USER_PARAMS) {
            throw new XParamError(interchange.getName(), new StringBuffer().append("An incorrect number (").append(Integer.toString(params.length)).append(") of run-time parameters has been configured for the ").append(interchange.getName()).append(" interchange.  Please refer to the user guide.").toString());
        } else {
            // Register station_id
            this.station_id = Convert.fromHexToBin(Convert.resize(params[0], 6, '0', true));
            // Register acq_country_code
            this.acq_country_code = params[1];
            if (this.acq_country_code.length() != COUNTRY_CODE_LENGTH || !isNumeric(this.acq_country_code)) {
                throw new XParamError(interchange.getName(), new StringBuffer().append("The Acquiring institution country code must be of the format 3n.  The value configured was '").append(this.acq_country_code).append("'.  Please refer to the user guide.").toString());
            }
            // Advice recovery frequency
            if (!isNumeric(params[2])) {
                throw new XParamError(interchange.getName(), new StringBuffer().append("The Advice recovery frequency must be of the format mmmm.  The value configured was '").append(params[2]).append("'.  Please refer to the user guide.").toString());
            } else {
                // The parameter is in minutes: 5 gives 300,000 ms. Zero turns recovery sign-on off
                // and stops its request timer.
                this.recovery_frequency = new Integer(Integer.parseInt(params[2]) * 1000 * 60);
                if (this.recovery_frequency.intValue() == 0) {
                    this.recovery_signon = false;
                    action.putTimerAction(this.stopTimer(this.recovery_req_timer));
                } else {
                    this.recovery_signon = true;
                }
            }
            this.incoming_data_path = params[3];
            // A value of 0 turns off storing 0100 switch keys; any other value turns it on.
            if ("0".equals(this.incoming_data_path)) {
                this.store_0100_switch_keys = false;
            } else {
                this.store_0100_switch_keys = true;
            }
            // extract the retention period time
            if (!isNumeric(params[4])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Transaction Data Retention Period' allowed for incoming file processing was configured as '").append(params[4]).append("'.  Please refer to the user guide.").toString());
            }
            int retention_period_timeout_val = Integer.parseInt(params[4]);
            // Zero turns the retention timeout off and leaves switch_match_timeout at its current
            // value.
            if (retention_period_timeout_val == 0) {
                this.retention_period_timeout = false;
            } else {
                // The cast to long comes before the multiplications, so the int parameter cannot
                // overflow; 30 days gives 2,592,000,000 ms.
                this.switch_match_timeout = (long) retention_period_timeout_val * 24L * 60L * 60L * 1000L;
                this.retention_period_timeout = true;
            }
            // extract the maximum number of transaction timeouts
            if (!isNumeric(params[5])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'maximum transaction timeouts' allowed for incoming file processing was configured as '").append(params[5]).append("'.  Please refer to the user guide.").toString());
            }
            this.max_tran_timeouts = Integer.parseInt(params[5]);
            // On resync a change in the sign-on flag forces a disconnect, so the next connect uses
            // the new setting; switching it off also stops the pending sign-on timer. An unchanged
            // flag causes no action.
            if (is_resync) {
                if (params[6].equals("0") && this.sign_on_enabled) {
                    this.sign_on_enabled = false;
                    action.putTimerAction(this.stopTimer(this.sign_req_timer));
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                } else if (params[6].equals("1") && !(this.sign_on_enabled)) {
                    this.sign_on_enabled = true;
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                }
            } else {
                // Set the sign-on flag
                if (params[6].equals("0")) {
                    this.sign_on_enabled = false;
                } else {
                    this.sign_on_enabled = true;
                }
            }
            // Register cps_atm_enabled and cps_pos_enabled
            if (!isNumeric(params[7]) || params[7].length() != 2) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'CPS requirements' was incorrectly configured as '").append(params[7]).append("'.  Please refer to the user guide.").toString());
            }
            this.cps_atm_enabled = params[7].substring(0, 1).equals("1");
            this.cps_pos_enabled = params[7].substring(1, 2).equals("1");
            if (this.cps_atm_enabled || this.cps_pos_enabled) {
                acq_inst_name_list.refreshTable(new StringBuffer().append(SystemProperties.getBelvidorDirectory()).append("\\visabase12\\data\\visabase12_cps_acq_inst_names.dat").toString());
            }
            // Register the security info
            if (params[8].length() != 16 || !Validator.isValidN(params[8])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Security info' parameter was incorrectly configured as '").append(params[8]).append("'.  Please refer to the user guide.").toString());
            }
            this.security_info = params[8];
            this.return_balances = params[9].charAt(0);
            this.avs_type = params[10];
            if (params[11].length() != 1 || !Validator.isValidN(params[11])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'CCD specified EMV Data Transport' parameter was incorrectly configured as '").append(params[11]).append("'.  Please refer to the user guide.").toString());
            }
            this.emv_data_transport = params[11].charAt(0);
            if (params[12].length() != 1 || !Validator.isValidN(params[12])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Validate Content' parameter was incorrectly configured as '").append(params[12]).append("'.  Please refer to the user guide.").toString());
            }
            this.validate_content = params[12].charAt(0) == '1';
            // Two characters: the first is the pickup region code and the second is the default
            // region code.
            if (params[13].length() != 2) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Issuer File Update Region Coding' parameter was incorrectly configured as '").append(params[13]).append("'.  Please refer to the user guide.").toString());
            }
            this.issuer_update_pickup_region_code = params[13].substring(0, 1);
            this.issuer_update_default_region_code = params[13].substring(1, 2);
            if (!Validator.isValidN(params[14])) {
                String parameter_name = new StringBuffer().append("Echo Test Interval was incorrectly configuared as '").append(params[14]).append("'.  Please refer to the user guide.").toString();
                throw new XParamError(this.interchange_context, parameter_name);
            }
            // The parameter is in seconds: 30 gives 30,000 ms. Zero means no echo test timer.
            this.echo_test_interval = new Integer(Integer.parseInt(params[14]) * 1000);
            // On resync while connected, the echo timers are restarted with the new interval; an
            // interval of zero leaves them stopped.
            if (is_resync && this.is_connected) {
                action.putTimerAction(this.stopTimer(echo_test_timer));
                action.putTimerAction(this.stopTimer(echo_test_response_timer));
                if (this.echo_test_interval.intValue() != 0) {
                    action.putTimerAction(this.startTimer(echo_test_timer, this.echo_test_interval, null));
                }
            }
            // The level is reset before the optional flags are scanned, so a resync without -c
            // returns to level 0.
            this.compliancyLevel = 0;
            for (int i = NUM_USER_PARAMS; i < params.length; i++) {
                String current_param = params[i];
                if (current_param.equals("-s")) {
                    this.use_status_check_mapping = true;
                }
                // A bare -c is ignored; a value that CompliancyChecker rejects becomes a parameter
                // error.
                if (current_param.startsWith("-c") && current_param.length() > "-c".length()) {
                    try {
                        this.compliancyLevel = CompliancyChecker.getCompliancyLevel(current_param.substring("-c".length()));
                    } catch (IllegalArgumentException ex) {
                        throw new XParamError(this.interchange_context, new StringBuffer().append("Compliancy level was incorrectly specified as '").append(current_param.substring("-c".length())).append("'. Please refer to the user guide").append(" for valid values.").toString());
                    }
                }
                if (current_param.equals("-m")) {
                    this.disable_pos_geographic_data_country = true;
                }
                if (current_param.equals("-t")) {
                    this.send_tran_amount_fee_for_non_atm = true;
                }
            }
            this.track1converter = Track1Converter.getInstance(interchange.getName());
            OriginalNodeHelper.initialize();
        }
        return action;
    }

    /**
     * The system property is read once and cached. Boolean.getBoolean is true only when the
     * property equals "true", ignoring case.
     */
    private boolean allow0420Upstream() {
        if (allow_0420_upstream == null) {
            allow_0420_upstream = new Boolean(Boolean.getBoolean("belvidor.visabase12.allow_0420_upstream"));
        }
        return allow_0420_upstream.booleanValue();
    }

    protected Action.Timer stopTimer(String timer) {
        return new Action.Timer(timer, Action.Timer.STOP, null);
    }

    protected Action.Timer startTimer(String timer, Integer time, Object obj) {
        return new Action.Timer(timer, time, obj);
    }

    /**
     * Additional amounts of account type 28 or 72 are reported with account type 02 and the
     * from-account of the response processing code; all others are passed on unchanged. No
     * additional amounts means nothing is put to the transaction manager.
     */
    protected void constructAdditionalAmountsToTranmgrRsp(final Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws belvidor.core.util.XBelvidor {
        ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
        AdditionalAmounts add_amounts_from_int = this.getAddtionalAmountsForTM(msg_from_int);
        AdditionalAmounts add_amounts_to_tm = new AdditionalAmounts();
        AdditionalAmount add_amount_to_tm = null;
        AdditionalAmount add_amount_from_int = null;
        if (add_amounts_from_int != null) {
            int number_of_add_amounts = add_amounts_from_int.getNrAdditionalAmounts();
            for (int i = 0; number_of_add_amounts > i; i++) {
                add_amount_from_int = add_amounts_from_int.getAdditionalAmount(i);
                if ("28".equals(add_amount_from_int.getAccountType()) || "72".equals(add_amount_from_int.getAccountType())) {
                    add_amount_to_tm = new AdditionalAmount(pc_from_int.getFromAccount(), "02", add_amount_from_int.getCurrencyCode(), add_amount_from_int.getSign(), add_amount_from_int.getAmount());
                    add_amounts_to_tm.addAdditionalAmount(add_amount_to_tm);
                } else {
                    add_amounts_to_tm.addAdditionalAmount(add_amount_from_int);
                }
            }
            msg_to_tranmgr.putAdditionalAmounts(add_amounts_to_tm);
        }
    }

    public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws Exception
    {
        Action action = new Action();
        Iso8583Base1 msg = null;

        // A sign-on timer that fires while sign-on is disabled falls through to the later branches
        // and may end with a null action.
        if(timer_name.equals(sign_req_timer) && sign_on_enabled)
        {
            // Resend the network management request
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            // The request is rebuilt from the NMI of the previous one, so it gets a fresh STAN and
            // timestamp. The timer is re-armed with the new message, so this repeats until the
            // timer is stopped elsewhere.
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(sign_req_timer, SESSION_TIMEOUT, msg));
        }
        else if(timer_name.equals(disconnect_timer))
        {
            // The action returned by processInterchangeDisconnected replaces the fresh one, and
            // the disconnect is added to it.
            action = processInterchangeDisconnected(interchange);
            action.putConnectionAction(Action.Comms.DISCONNECT);
        }
        else if(timer_name.equals(recovery_req_timer))
        {
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));
        }
		else if(timer_name.equals(auth_request_advice_timer))
		{
			msg = (Iso8583Base1)echo_data;
			action = constructAuthAdviceToTransactionManager(interchange,msg);
		}
        else if(timer_name.equals(advice_recovery_timer))
        {
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));
            // Both timers are restarted, so recovery requests keep being sent every
            // recovery_frequency until the advice recovery timer is stopped.
            action.putTimerAction(startTimer(advice_recovery_timer, recovery_frequency, msg));
        }
        else if(old_processing_approach && timer_name.equals(visabase2_file_timer) && !chk_nodeintgrdrv_config)
        {
            // File and transaction timers are handled by VisaBase2Incoming only under the old
            // approach and without chk_nodeintgrdrv_config. Otherwise they reach the injector
            // branch or return null.
            return visabase2_incoming.processFileTimerExpired();
        }
        else if(old_processing_approach && timer_name.equals(visabase2_tran_timer) && !chk_nodeintgrdrv_config)
        {
            return visabase2_incoming.processTranTimerExpired();
        }
		else if(timer_name.equals(cvv_failed_confirmation_timer))
		{    
			Iso8583Post msg_to_tm = (Iso8583Post)echo_data;
			action.putMsgToTranmgr(msg_to_tm);
			// The same message is resent to the transaction manager and the timer is re-armed with
			// it, so this repeats on every expiry.
			Action.Timer out_timer = new Action.Timer(cvv_failed_confirmation_timer, SESSION_TIMEOUT, msg_to_tm);
            action.putTimerAction(out_timer);
		}

        else if(timer_name.equals(echo_test_timer))
        {
            msg = constructNetworkManagementReqToRemote("301");
            action.putMsgToRemote(msg);
            // Sends an echo test ("301") and waits SESSION_TIMEOUT for its reply.
            action.putTimerAction(startTimer(echo_test_response_timer, SESSION_TIMEOUT, null));
        }
        else if(timer_name.equals(echo_test_response_timer))
        {
            recordEvent(new EchoTestMessageTimedOut
                    (
                             new AContext[] {interchange_context},
                             new String[] {Integer.toString(SESSION_TIMEOUT.intValue()/1000)}
                    ));
            // The next echo test is scheduled even after a timeout, so echo testing never stops by
            // itself.
            action.putTimerAction(startTimer(echo_test_timer, echo_test_interval, null));
        }
        else if(is_injector_configured && !old_processing_approach && !chk_nodeintgrdrv_config)
        {
            action = post_worker.processTimeout(interchange,timer_name,echo_data,action);
        }
        else
        {
            // A null return means the timer name was not handled by this driver.
            return null;
        }

        return action;
    }

    /**
     * Construct a BER-TLV message containing the ICC request for
     * inserting into field 55 of an outgoing message.
     *
     * @param   icc_request - ICC request to construct BER-TLV message for.
     * @param   msg_to_interchange - message to network.
     * @throws Exception - if BER-TLV message cannot be constructed.
     */
    protected void constructBerTlvChipDataToInterchangeSink(IccRequest icc_request, Iso8583Base1 msg_to_interchange) throws Exception
    {
        BerTlvChipData emv_data_tlv = new BerTlvChipData();
        boolean          set_icc_data = false;
        boolean          is_reversal  = false;
        String           icc_data_subfield;

        // determine transaction type
        is_reversal  = (4 == msg_to_interchange.getMsgClass());
        // insert the EMV data from the ICC request into the
        // constructed BER-TLV chip data
        icc_data_subfield = icc_request.getCryptogram();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F26_APPLICATION_CRYPTOGRAM,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getIssuerApplicationData();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F10_ISSUER_APPLICATION_DATA,icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getUnpredictableNumber();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F37_UNPREDICTABLE_NUMBER,   icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getApplicationTransactionCounter();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER,icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getCustomerExclusiveData();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F7C_CUSTOMER_EXCLUSIVE_DATA, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getFormFactorIndicator();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F6E_FORM_FACTOR_INDICATOR, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalVerificationResult();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._95_TERMINAL_VERIFICATION_RESULTS,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionDate();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9A_TRANSACTION_DATE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionType();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9C_TRANSACTION_TYPE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getAmountAuthorized();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F02_AMOUNT_AUTHORIZED_NUMERIC, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionCurrencyCode();
        if(null != icc_data_subfield && !is_reversal)
        {
            // The three-digit currency code is widened to four digits, e.g. "123" becomes "0123".
            icc_data_subfield = new StringBuffer().append("0").append(icc_data_subfield).toString();   // pad with a leading zero
            emv_data_tlv.putValue(Tag.EMVTagID._5F2A_TRANSACTION_CURRENCY_CODE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getApplicationInterchangeProfile();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._82_APPLICATION_INTERCHANGE_PROFILE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalCountryCode();
        if(null != icc_data_subfield && !is_reversal)
        {
            // Same widening as the currency code, e.g. "123" becomes "0123".
            icc_data_subfield = new StringBuffer().append("0").append(icc_data_subfield).toString(); // pad with a leading zero
            emv_data_tlv.putValue(Tag.EMVTagID._9F1A_TERMINAL_COUNTRY_CODE,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getAmountOther();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F03_AMOUNT_OTHER_NUMERIC, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalCapabilities();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F33_TERMINAL_CAPABILITIES,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getIssuerScriptResults();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F5B_ISSUER_SCRIPT_RESULTS,  icc_data_subfield);
            set_icc_data = true;
        }

        // Field 55 is only set when at least one tag was present, so an empty ICC request leaves
        // the field absent rather than empty.
        if(set_icc_data)
        {
            // put the chip data into field 55 of the outgoing message
            try
            {
                String emv_data_tlv_field_55 = Convert.getString(emv_data_tlv.toMsg());

                msg_to_interchange.putField(55, emv_data_tlv_field_55);
            }
            catch(XUnableToPackBerTlvField e)
            {
                // The packing failure is recorded first, then rethrown as a send failure that
                // carries the raw chip data from the event.
                recordEvent(e);

                // failed to pack the BER-TLV message
                AEventRecord event  = e.getEventRecord();
                byte[] tlv_chip_data = event.getData();

                throw new XUnableToSendBerTlvFieldToVisaSink(new AContext[]{interchange_context}, null, tlv_chip_data);
            }
        }
    }

    /** returns true if the populate_sarb_fee_indicator is set to true */
    private boolean isSarbFeeProgramIndicatorRequired()
    {
        if(populate_sarb_fee_indicator)
        {
            return true;
        }
        return populate_sarb_fee_indicator;
    }

	protected void constructVisaPrivateUseFieldsToInterchangeSink(Iso8583Post msg_from_tm,
																  Iso8583Base1 msg_to_int) throws Exception
	{
		VisaPrivateUseFields visa_priv_use = new VisaPrivateUseFields();
		boolean is_fields_set = false;
		
		if(msg_from_tm.isPrivFieldSet(29))
		{
			String threed_data   = msg_from_tm.getPrivField(29);
			// Field 29 must hold at least 20 characters, or substring throws. The first 20 are the
			// XID and the rest goes to field 9.
			String xid = threed_data.substring(0,20);
			threed_data.substring(20);
			// An XID of all spaces means none was supplied, so field 8 is left out while field 9
			// is still sent.
			if(!_20_SPACES.equals(xid))
            {
                visa_priv_use.putField(8, threed_data.substring(0,20));
            }
            visa_priv_use.putField(9, threed_data.substring(20));
			is_fields_set = true;
		}
		if(msg_from_tm.isPrivFieldSet(10))
		{
			visa_priv_use.putField(10, 
					new StringBuffer().append("11").append(Convert.resize(msg_from_tm.getPrivField(10),4,' ',false)).toString());
			is_fields_set = true;
		}
		PosDataCode pd_code = msg_from_tm.getPosDataCode();
		// Applies only when terminal type is "02", transaction type is "01" and field 43 ends with
		// "GB".
		if("02".equals(pd_code.getTerminalType()) && "01".equals(msg_from_tm.getProcessingCode().getTranType()) && 
				(msg_from_tm.isFieldSet(43)) && 
				(msg_from_tm.getField(43).endsWith("GB")))
		{
			is_fields_set = true;
			String o_env = pd_code.getOperatingEnvironment();
			// Operating environments 1, 2 and 5 get the 3-byte value from "000000". Any other
			// environment, including null, gets the value from "100000".
			if("1".equals(o_env) || "2".equals(o_env) || "5".equals(o_env))
					visa_priv_use.putField(12, Convert.fromHexToBin("000000"));
			else
				visa_priv_use.putField(12, Convert.fromHexToBin("100000"));			
		}
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if(struct_data != null)
		{
			String veas_string = struct_data.get("VEAS");
			if(veas_string != null)
			{
				VEAS veas =  (VEAS)belvidor.visabase12.xml.VEAS.ObjectFactory.createObjectFromString(veas_string);
				visa_priv_use.putField(18, veas.getUniqueAccountResult());
				visa_priv_use.putField(20, veas.getAddAuthMethod());
				visa_priv_use.putField(21, veas.getAddAuthReasonCode());
				is_fields_set = true;
			}
		}

        // The DCC indicator is only considered from compliancy level 1 upwards.
        if (compliancyLevel >= 1)
        {
            if (constructDCCIndicatorToInterchangeSink(msg_from_tm, msg_to_int, visa_priv_use)) {
                is_fields_set = true;
            }

        }
		// The private use fields are only attached when at least one subfield was set.
		if(is_fields_set)
            msg_to_int.putVisaPrivateUseFields(visa_priv_use);
	}

	protected void constructCryptogram(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
	{
		// Construct cryptogram
		msg_to_remote.putField(136,						
				icc_request.getCryptogram());	
	}

	/**
	 * Sets the given string as the parameter at the given index of the
	 * callable statement, or sets a null parameter if the string is null.
	 * @param stmt the callable statement to put the parameters on
	 * @param index the index of the parameter to set
     * @param field the string to set
	 * @param is_char specifies whether the type must be CHAR, if false it is VARCHAR
	 */
	protected void setString(CallableStatement stmt, int index, String field, boolean is_char) throws Exception
	{
		// The SQL type given for a null parameter depends on is_char: CHAR when true, VARCHAR
		// otherwise.
		if (field == null)
		{
			if (is_char)
            {
                stmt.setNull(index, java.sql.Types.CHAR);
            }
			else
            {
                stmt.setNull(index, java.sql.Types.VARCHAR);
            }
		}
		else
        {
            stmt.setString(index, field);
        }
	}

    protected void constructSwitchKeyToTranmgrSink(IInterchange interchange, Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
	{
		// Construct switch key
		if(msg_from_int.isFieldSet(115))
        {
            msg_to_tm.putPrivField(2, msg_from_int.getField(115));
        }
		else
		{
			String switch_key = getSwitchKeyFromHashtable(msg_from_int,msg_from_int.getField(11));
			if(switch_key == null)
            {
                throw new XSwitchKeyLookupFailed(interchange_context,msg_from_int.getMsgType(), "sink_hashtable", msg_from_int.toMsg());
            }
			msg_to_tm.putPrivField(2, switch_key);
		}	
	}

    private void constructRetentionDataToTranmgrSink(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
    {
        CustomPaymentService cps = msg_from_int.getCustomPaymentService();
        if(cps != null)
        {
            // Retention data is only sent when CPS subfield 25 is present.
            String spend_qualified_indicator = cps.getField(25);
            if(spend_qualified_indicator != null){
                RetentionDataSink retention_data = new RetentionDataSink();
                retention_data.putField("Spend Qualified Indicator", spend_qualified_indicator);
                msg_to_tranmgr.putPrivField(8, Convert.getString(retention_data.toMsg()));
            }
        }
    }

	protected static String[] parseSeparatorString(String parse_string, String separator)
	{
	    // Null input or a null separator returns null. An empty string returns the single empty
	    // element from this initial array.
	    String[] ret = { "" };
	    String[] new_ret = null;
	    int nr_of_strings = 0;
	    int position = 0;
	
	    if (parse_string != null && separator != null)
	    {
	        int next_separator_pos = parse_string.indexOf(separator, position);
	
	        while (next_separator_pos != -1)
	        {
	            // The array grows by one per token. A leading separator gives an empty first
	            // token, and a trailing separator adds no empty last token, e.g. "a,b," gives
	            // {"a","b"}.
	            nr_of_strings++;
	            new_ret = new String[nr_of_strings];
	            System.arraycopy(ret, 0, new_ret, 0, nr_of_strings - 1);
	            ret = new_ret;
	            ret[nr_of_strings - 1] = parse_string.substring(position, next_separator_pos);
	            position = next_separator_pos + separator.length();
	            next_separator_pos = parse_string.indexOf(separator, position);
	        }
	
	        if (position < parse_string.length())
	        {
	            nr_of_strings++;
	            new_ret = new String[nr_of_strings];
	            System.arraycopy(ret, 0, new_ret, 0, nr_of_strings - 1);
	            ret = new_ret;
	            ret[nr_of_strings - 1] = parse_string.substring(position, parse_string.length());
	        }
	
	        return ret;
	    }
	
	    return null;
	}

    protected void constructAdditionalAmountsToTranmgrRsp0410(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws XBelvidor
    {
        ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
        AdditionalAmounts add_amounts_from_int = msg_from_int.getAdditionalAmounts();
        AdditionalAmounts add_amounts_to_tm = new AdditionalAmounts();
        AdditionalAmount add_amount = null;

        if(add_amounts_from_int != null)
        {
            // Add the balance with amount type 02
            add_amount = add_amounts_from_int.searchAdditionalAmount(
                    "28",
                    null, // don't check acc type here.
                    null); // don't check amount type here.
            if(add_amount != null)
            {
                add_amount.putAccountType(pc_from_int.getFromAccount());
                add_amount.putAmountType("02");
                add_amounts_to_tm.addAdditionalAmount(add_amount);
            }

            // Add the balance with amount type 72
            add_amount = add_amounts_from_int.searchAdditionalAmount(
                    "28",
                    null, // don't check acc type here.
                    null); // don't check amount type here.
            if(add_amount != null)
            {
                add_amount.putAccountType(pc_from_int.getFromAccount());
                add_amount.putAmountType("72");
                add_amounts_to_tm.addAdditionalAmount(add_amount);
            }
            msg_to_tranmgr.putAdditionalAmounts(add_amounts_to_tm);
        }
    }

	private void constructFeeProgramIndicator(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception
	{
		StructuredData struct = msg.getStructuredData();
		String pan_entry_mode = null;
		String card_data_input = null;
		String fee_program_indicator = null;
		
		if(msg.getPosEntryMode() != null)
			pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		
		if(msg.getPosDataCode() != null)
			card_data_input = msg.getPosDataCode().getCardDataInputCapability();
		
		ServiceRestrictionCode service_restriction_code = msg.getServiceRestrictionCode();
		if(struct != null)
		{
			if(struct.get("FEE_PROGRAM_INDICATOR") != null)
				fee_program_indicator = struct.get("FEE_PROGRAM_INDICATOR");
		}
		
		// An explicit FEE_PROGRAM_INDICATOR of 3 or more characters wins and is cut to 3. A
		// shorter one is ignored and the rules below apply.
		if(fee_program_indicator != null && fee_program_indicator.length() >= 3)
			spu.putField(19,Convert.resize(fee_program_indicator,3,' ',true));
		else if(pan_entry_mode != null && 
                card_data_input != null && 
                isSarbFeeProgramIndicatorRequired() &&
                (256 == msg.getMsgType()  || 257 == msg.getMsgType()) && 
                isDomesticTransaction(msg) &&
                ("90".equals(pan_entry_mode) || "91".equals(pan_entry_mode)))
		{
			// Chip cards read by a terminal whose capability is neither 5 nor 8 get "SA1".
			// Capability 5 or 8 gets three spaces, and any other case leaves field 19 unset.
			if( service_restriction_code != null && 
                !"5".equals(card_data_input) && 
                !"8".equals(card_data_input) &&
						                service_restriction_code.isChipOnCard())
				spu.putField(19,"SA1");
			else if("5".equals(card_data_input) || "8".equals(card_data_input))
				spu.putField(19,"   ");
		}
	}

	/**
     * This method constructs the Application Interchange Profile to the outgoing message
     *
     * @param   icc_request the ICC request data
     * @param   msg_to_remote the outgoing Base I message
     * @throws XBelvidor     if the field cannot be inserted
     */
    protected void constructApplicationInterchangeProfile(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
    		// Construct application interchange profile
    		msg_to_remote.putField(138,
    				icc_request.getApplicationInterchangeProfile());
    }

    /**
     * Builds the retrieval reference number from the last digit of the year,
     * the day of the year, the hour and the STAN.
     * @return the retrieval reference number
     */

    protected String calculateRetrievalRefNr(String mmddhhmmss, String stan)
    {


        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set; the time fields keep the current clock values, which
        // is harmless because only YEAR and DAY_OF_YEAR are read back.
        cal.set(Integer.parseInt(DateTime.getYYYY(DateTime.getYY(mmddhhmmss.substring(0,2)))),Integer.parseInt(mmddhhmmss.substring(0,2))-1, Integer.parseInt(mmddhhmmss.substring(2,4)));

        String y =  Integer.toString( cal.get(Calendar.YEAR)%10);
        String ddd = Convert.resize(Integer.toString(cal.get(Calendar.DAY_OF_YEAR)),3,'0',false);
        String hh = mmddhhmmss.substring(4,6);

        // Result is one year digit, a three-digit day of year, the two-digit hour and the STAN.
        // For example, year digit 5, day 74 padded to "074", hour "14" and STAN "143005" give
        // "507414143005".
        return new StringBuffer().append(y).append(ddd).append(hh).append(stan).toString();
    }

	public IMessage newMsg(byte[] data) throws Exception
    {
        Iso8583Base1 msg = new Iso8583Base1();
        msg.fromMsg(data);

        // The content check runs only when validate_content is set, and it may throw before the
        // message is returned.
        if(validate_content)
        {
            msg.checkMsg(avs_type);
        }
        return msg;
    }

    protected void constructCryptogramAmount(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        // Construct cryptogram amount
        msg_to_remote.putField(147,
                icc_request.getAmountAuthorized());
    }

	protected static String buildDBKeyMin(String pan, String transaction_date, String auth_id, String station_id)
    {
        // 19 + 4 + 6 + 6 gives 35 characters, which are then brought to 66 with '0'.
        return Convert.resize(
                new StringBuffer().append(Convert.resize(pan,19,'0',true))
                        .append(Convert.resize(transaction_date,4,'0',false))
                        .append(Convert.resize(auth_id,6,'0',false))
                        .append(Convert.resize(station_id,6,' ',false)).toString(), 66, '0', true);
    }

    protected Iso8583Base1 constructNetworkManagementReqToRemote(String nmi_code) throws Exception
    {
        Iso8583Base1 to_remote_msg = new Iso8583Base1();

        to_remote_msg.putHeader(constructDefaultHeaderToRemote());
        // 2048 is 0x0800, a network management request.
        to_remote_msg.putMsgType(2048);

        DateTime date_time_gmt = new DateTime(0);
        String mmddhhmmss      = date_time_gmt.get("MMddHHmmss");

        DateTime date_time_loc = new DateTime();
        // The STAN is the local HHmmss, so two requests built within the same second carry the
        // same STAN.
        String stan      = date_time_loc.get("HHmmss");

        to_remote_msg.putField(7, mmddhhmmss);
        to_remote_msg.putField(11, stan);
        to_remote_msg.putField(37,calculateRetrievalRefNr(mmddhhmmss,stan));

        if("001".equals(nmi_code) || "002".equals(nmi_code))
        {
            // "001" becomes "071" and "002" becomes "072"; every other code is sent unchanged.
            nmi_code = new StringBuffer().append("07").append(nmi_code.substring(2,3)).toString();
        }
        to_remote_msg.putField(70,nmi_code);

        return to_remote_msg;
    }

    protected Header constructReqHeaderToRemote(Iso8583Post msg) throws XFieldUnableToConstruct
    {
        Header hdr = new Header();

        // The request header starts as a copy of default_header, with only the source id replaced
        // by station_id.
        copyHeader(default_header,hdr);

        hdr.putField(Header.Field.SOURCE_ID, station_id);

        return hdr;
    }

	protected void constructNationalPosGeoDataToRemote(
		Iso8583Post		msg,
		Iso8583Base1	msg_to_interchange) 
	throws Exception
	{
		// Without POS geographic data there is nothing to send on.
		if (!msg.isPrivFieldSet(13)) {
			return;
		}
			
		// Only able to construct data if field 43 is present
		if (!msg.isFieldSet(43)) {
			return;
		}

		// Matches only when field 43 from offset 38 onward is exactly "US", i.e. a 40-character
		// field ending in US; a field shorter than 38 characters throws.
		if (msg.getField(43).substring(38).equals("US")) {
			PosGeographicData pos_geographic_data = msg.getPosGeographicData();
			String state_province_code = pos_geographic_data.getStateCode();
			String county_code = pos_geographic_data.getCountyCode();
			String postal_zip_code = pos_geographic_data.getPostalServiceCode();
	
			if (state_province_code == null)
				state_province_code = Convert.resize("", 2, '0', false);
	
			// Field 59 is state (2) + county (3) + postal code, e.g. CA, 037 and 90012 give
			// CA03790012. Without a postal code the county defaults to empty instead of 000, so
			// the field can be just the state.
			if (postal_zip_code != null) {
				postal_zip_code = postal_zip_code.trim();
		
				if (county_code == null)
					county_code = Convert.resize("", 3, '0', false);
			} else {
				postal_zip_code = "";
		
				if (county_code == null)
					county_code = "";
			}

			msg_to_interchange.putField(59, state_province_code + county_code + postal_zip_code);
		}
	}

	public boolean isSignedOn(
		IInterchange	interchange)
	{				
		// The interchange argument is ignored; one flag covers this instance.
		return signed_on;
	}

	protected boolean isMisdispense(
		Iso8583Base1	msg)
	throws 
		Exception
	{
		// No other amounts means no misdispense; otherwise any difference between field 4 and the
		// other-amounts transaction amount counts as one.
		OtherAmounts oa = msg.getOtherAmounts();
		if (oa == null) {
			return false;
		}
		if (msg.getField(4).equals(
			oa.getField(OtherAmounts.Field.AMOUNT_TRAN))) {
			return false;
		} else {
			return true;
		}
	}

	private void constructMsgReasonCodeToTranmgrForReversal(
		Iso8583Base1	msg_from_int,
		Iso8583Post		msg_to_tm)
	throws 
		XBelvidor,
		Exception
	{
		// Field 56 is filled from field 63.3 when it holds 2501, 2502 or 2503; otherwise only
		// types 1056 and 1057 get the switch reason code, and other types leave field 56
		// untouched.
		boolean msg_reason_code_set = false;
		
		if (msg_from_int.isFieldSet(63)) {
			String field_63_3 = msg_from_int.getSmsPrivateUse().getField(3);
			
			if (SmsPrivateUse.MsgReasonCode._2501_TRAN_VOIDED_BY_CUST.equals(field_63_3)) {
				msg_to_tm.putField(56, "4000");
				msg_reason_code_set = true;
			}
			if (SmsPrivateUse.MsgReasonCode._2502_TRAN_NOT_COMPLETED.equals(field_63_3)) {
				msg_to_tm.putField(56, "4001");
				msg_reason_code_set = true;
			}

			if (SmsPrivateUse.MsgReasonCode._2503_NO_CONFIRMATION_OF_POS.equals(field_63_3)) {
				msg_to_tm.putField(56, "4013");
				msg_reason_code_set = true;
			}
		}
			
			if (!msg_reason_code_set)
			{
			if (
				(msg_from_int.getMsgType() == 1056) ||
				(msg_from_int.getMsgType() == 1057)
				)
			{
				constructMsgReasonCodeToTranmgrWithSwitchReasonCode(msg_from_int, msg_to_tm);
				}
			}
	}

	protected static boolean doAuthIdBase2Matching()
	{
		if (do_auth_id_base2_matching == null) {
			// Read once on first call; Boolean.getBoolean is true only for the text "true" in any
			// case, and later changes to the property are not seen.
			do_auth_id_base2_matching = new Boolean(Boolean.getBoolean("belvidor.visabase2.do_auth_id_matching"));
		}
		return do_auth_id_base2_matching.booleanValue();
	}

	private void constructOriginalPosEntryMode(
		Iso8583Base1	msg_from_int,
		Iso8583Post 	msg_to_tranmgr)
	throws 
		Exception
	{
		if (msg_from_int.isFieldSet(22)) {
			StructuredData structured_data = msg_to_tranmgr.getStructuredData();
			if (structured_data == null) {
				structured_data = new StructuredData();
			}
			// Stored as OriginalPosEntryMode alongside any structured data the message already
			// holds.
			structured_data.put("OriginalPosEntryMode", msg_from_int.getField(22));
			msg_to_tranmgr.putStructuredData(structured_data);
		}
	}

	private Vector constructIssuerScriptsToVisa(
		String		script_template)
	{
		// Null or empty gives null, not an empty vector. Each "|"-separated token is converted
		// from hex to binary; StringTokenizer skips empty tokens, so "||" adds nothing.
		if (script_template == null || "".equals((script_template))) {
			return null;
		}

		StringTokenizer	tokenizer = new StringTokenizer(script_template, "|");
		Vector			scripts = new Vector();
		String			script;

		while (tokenizer.hasMoreTokens()) {
			script = Convert.fromHexToBin((String)tokenizer.nextElement());
			scripts.addElement(script);
		}
		
		return scripts;
	}

	private boolean initBase2Worker(
		String		interchange_name,
		Properties	system_properties)
	throws Exception
	{
		String	populator_timer_expiry = system_properties.getProperty("belvidor.visabase12.populator_timer_expiry");
		String	max_transmission_nr = system_properties.getProperty("belvidor.visabase12.max_transmission_nr");
		String	advice_timer_expiry = system_properties.getProperty("belvidor.visabase12.advice_timer_expiry");
		String	request_timer_expiry = system_properties.getProperty("belvidor.visabase12.request_timer_expiry");
		String	retry_limit_str = system_properties.getProperty("belvidor.visabase12.retry_limit");		
		String	report_rsp_messages = system_properties.getProperty("belvidor.visabase12.report_rsp_messages");		
		
		if (populator_timer_expiry == null) {
			populator_timer_expiry = "600";
		}
		if (max_transmission_nr == null) {
			max_transmission_nr = "3";
		}
		if (advice_timer_expiry == null) {
			advice_timer_expiry = "30";
		}
		if (request_timer_expiry == null) {
			request_timer_expiry = "60";
		}
		if (retry_limit_str == null) {
			retry_limit_str = "3";
		}
		if (report_rsp_messages == null) {
			report_rsp_messages = "0";
		}
		
		// If PostWorker cannot be loaded this returns false and post_worker keeps its previous
		// value.
		try {
			post_worker = new PostWorker(interchange_name);
		} catch (java.lang.NoClassDefFoundError x) {
			return false;
		}
		// The tables are handed over as the fields hold them now; reassigning these fields later
		// does not reach the worker.
		post_worker.initParams(
			populator_timer_expiry,
			max_transmission_nr,
			advice_timer_expiry,
			request_timer_expiry,
			retry_limit_str,
			report_rsp_messages,
			new Object[] {
				switch_match,
				switch_match_shared,
				station_id,
				switch_incremental_auths
			});

		return true;
	}

	protected String getDigitsOfPanForSwitchKey(
			int nr_of_digits, 
			String pan) 
	throws XBelvidor 
	{
		String pan_digits;
		int	last_digits = 4;
		
		if (nr_of_digits < last_digits) {
			last_digits = nr_of_digits;
		}

		// The key is the last four PAN digits followed by the first nr_of_digits minus four, so
		// its length is always nr_of_digits. For nr_of_digits 10 and PAN 4000123456789012 this
		// gives 9012 then 400012, i.e. 9012400012. Below four, only the last nr_of_digits digits
		// are used.
		int min_length = nr_of_digits - last_digits;
		
		int pan_length = pan.length();
		// A PAN no longer than the tail is only resized to the key length with '0' fill.
		if (pan_length <= last_digits) {
			return Convert.resize(pan, nr_of_digits, '0', true);
		}
		// A PAN shorter than the leading part is zero-filled to that length first, so both
		// substrings below stay in range.
		if (pan_length < min_length) {
			pan_length = min_length;
			pan = Convert.resize(pan, pan_length, '0', true);
		}
		pan_digits = pan.substring(pan_length - last_digits);
		pan_digits = pan_digits + pan.substring(0, min_length);
		return pan_digits;
	}

	protected boolean isOCT(
		Iso8583Base1 msg_from_int) 
	throws Exception 
	{
		ProcessingCode pc = msg_from_int.getProcessingCode();
		if (pc != null) {
			String tran_type = pc.getTranType();
			// True only for tran type 26; a missing processing code gives false.
			if ("26".equals(tran_type)) {
				return true;
			}
		}
		return false;
	}

	protected AdditionalAmounts getAddtionalAmountsForTM(
		Iso8583Base1	msg_from_int) 
	throws 
		XBelvidor
	{
		// Absent field 54 gives null, not an empty set.
		if (!msg_from_int.isFieldSet(54)) {
			return null;
		}
		String	additional_amounts = msg_from_int.getField(54);
		String	additional_amounts_for_tm = "";
		// Field 54 is read as 20-character blocks and a trailing partial block is ignored. A block
		// whose character at index 7 is '0' is dropped, so 40 characters holding one such block
		// yield 20, and dropping all yields an empty AdditionalAmounts.
		int		amounts_qty = additional_amounts.length() / 20;
		
		for (int count = 1; count <= amounts_qty; count ++) {
			String additional_amount = additional_amounts.substring(0, 20);
			if (count < amounts_qty) {
				additional_amounts = additional_amounts.substring(20);
			}
			if (!"0".equals(additional_amount.substring(7,8))) {
				additional_amounts_for_tm = additional_amounts_for_tm + additional_amount;
			}
		}

		return new AdditionalAmounts(additional_amounts_for_tm);
	}

	public Action processAcquirerReconAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post		msg)
	throws
		Exception
	{
		// With chk_nodeintgrdrv_config set the response is answered with an empty Action and not
		// passed on.
		if (!chk_nodeintgrdrv_config ) {
			if (!old_processing_approach) {
				return post_worker.processRspMsgFromTranmgr(interchange, msg);
			} else {
				return visabase2_incoming.processAcquirerReconAdvRspFromTranmgr();
			}
		}
		
		return new Action();
	}

	private void processIncrementalRevAdvToTranmgr(
		Iso8583Base1	msg_from_interchange,
		Iso8583Post		msg_to_tranmgr)
	throws XBelvidor, SQLException
	{
		String original_switch_key = msg_to_tranmgr.getPrivField(11);
		// Both branches move private field 11 to the last matching incremental; only a full
		// reversal gets a new switch key.
		if (msg_from_interchange.isFieldSet(95)) {
			// partial reversal
			original_switch_key = InterchangeHelper.getLastMatchingIncremental(
				original_switch_key,
				msg_from_interchange,
				switch_incremental_auths,
				false);
			// construct structured data with partial reversal info
			msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
		} else {
			// full reversal
			original_switch_key = InterchangeHelper.getLastMatchingIncremental(
				original_switch_key,
				msg_from_interchange,
				switch_incremental_auths,
				true);
			CaselessHashtable original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(original_switch_key);
			// Falls back from the last incremental to the one before it, and only when no previous
			// key can be built, to the key the message arrived with.
			if (original_switch_key_cht == null) {
				// find the previous incremental auth key
				String previous_key = InterchangeHelper.constructPreviousIncrementalAuthSwitchKeyToTranmgr(original_switch_key);
				if (previous_key != null) {
					original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(previous_key);
				} else {
					// fall back to the original key
					original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(
						msg_to_tranmgr.getPrivField(11));
				}
			}
			if (original_switch_key_cht != null) {
				String original_amount = (String)original_switch_key_cht.get("tran_amount");
				if (original_amount != null) {
					// reversal amount larger than the matched incremental auth amount
					long tran_amount_l = Long.valueOf(msg_from_interchange.getField(4));
					long original_amount_l = Long.valueOf(original_amount);
					if (tran_amount_l > original_amount_l) {
						// set zero replacement amounts
						msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(
							_12_ZEROS, _12_ZEROS,
							"D",
							_8_ZEROS, "D",
							_8_ZEROS));
						msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
					}
				}
			}			
			// new switch key
			msg_to_tranmgr.putPrivField(2, InterchangeHelper.getRandomSwitchKey());
		}		
		// Built while private field 11 still holds the key the message arrived with; it is
		// replaced just below.
		msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalRevAmountToTranmgr(msg_from_interchange, msg_to_tranmgr));

		// set private field 11 to the last incremental for both partial and full
		msg_to_tranmgr.putPrivField(11, original_switch_key);

		// save the switch key and the amount as a reversal
		CaselessHashtable reversal_item = new CaselessHashtable();
		reversal_item.put("next_switch_key", "NOT_SET");
		reversal_item.put("curr_date_time", msg_from_interchange.getField(7));
		reversal_item.put("tran_amount", msg_from_interchange.getField(4));
		reversal_item.put("match_type", "R");
 
		// Kept under the key in private field 2 for 180000 ms (three minutes); for a full reversal
		// that is the new random key.
		switch_incremental_auths.put(msg_to_tranmgr.getPrivField(2), reversal_item, 180000L);
	}

	protected Iso8583Post constructCardActivationResponseToTranmgr(
			IInterchange interchange, 
			Iso8583Base1 msg) 
	throws Exception 
	{
		// Construct	
		Iso8583Post msg_to_tranmgr = new Iso8583Post();			
		// Only 1040 and 1072 are mapped; any other type leaves the message type unset.
		if (msg.getMsgType() == 1040) {
			msg_to_tranmgr.putMsgType(1552);
		} else if (msg.getMsgType() == 1072) {
			msg_to_tranmgr.putMsgType(1568);
		}	
		
		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		
		// The processing code rules read the outgoing message type, so putMsgType must come before
		// this call.
		constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
        return msg_to_tranmgr;
	}

	protected Iso8583Post constructPinManagementReversalAdviceToTranmgr(
			IInterchange	interchange, 
			Iso8583Base1	msg) 
	throws Exception 
	{
		// Construct
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(1568);

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		
		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructTrack2DataToTranmgr(msg, msg_to_tranmgr);		
		constructPinManagementMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);		
		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);	
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);
		constructOriginalNodeToTranmgr(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
        return msg_to_tranmgr;
	}

	protected void constructFraudAlertPrimaryAccountNumberToTranmgr(
		AdditionalDataFraudAlert	field_48,
		Iso8583Post					msg_to_tm) 
	throws 
		Exception
	{
		//	Construct Primary Account Number, stripping the space padding
		msg_to_tm.putField(2, Convert.strip(field_48.getField("Primary Account Number\t\t\t\t\t"), ' ', true, 0));
	}

	protected void constructCardActivationProcessingCodeToTranmgr(
			Iso8583Base1 msg_from_int,
			Iso8583Post msg_to_tranmgr) 
	throws 
		Exception 
	{
		String merchant_type = msg_from_int.getField(18);
		ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
		String from_account = pc_from_int.getFromAccount();
		String to_account = pc_from_int.getToAccount();
		String tran_type = pc_from_int.getTranType();
		
		if (msg_to_tranmgr.getMsgType() != 1536 &&
			msg_to_tranmgr.getMsgType() != 1552 &&
			msg_to_tranmgr.getMsgType() != 1568)
		{
			if (msg_to_tranmgr.getMsgType() == 1072) {
				// Merchant refund reversal conversion: 28 or a top-up OCT becomes 21
				if ("28".equals(tran_type) || isTopUpOCT(msg_from_int)) {
					tran_type = "21";
				}
			} else if (msg_from_int.getMsgType() == 1056 && "72".equals(tran_type)) {
				// Account transfers: 72 becomes 91
				tran_type = "91";		
			}
		} else {
			// Account transfers: 72 becomes 91 when not from an ATM
			if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				tran_type = "91";
			}
		}

		msg_to_tranmgr.putProcessingCode(
			new ProcessingCode(tran_type, from_account, to_account));
	}

	protected void constructFraudAlertAmountTransactionToTranmgr(
		AdditionalDataFraudAlert	field_48,
		Iso8583Post					msg_to_tm) 
	throws 
		Exception
	{
		//	Construct Transaction Amount
		String amt = field_48.getField("Transaction Amount\t\t\t\t\t\t");
		String amt_num = null;
		
		//	Basic sanity check. Check if there are any decimals in the amount, remove them
		int length = (amt != null) ? amt.length() : 0;		
		// For a 13-character amount such as 0000001234.56 the point at index 10 is dropped, giving
		// 000000123456. An amount without a point two places from the end, shorter than 13, or
		// null goes into field 4 as it is.
		if (amt != null && length >= 13 && amt.charAt(length - 3) == '.') {
			//	remove .
			amt_num = amt.substring(0, 10) + amt.substring(11, 13);
		} else {
			amt_num = amt;
		}
		
		msg_to_tm.putField(4, amt_num);
	}

	protected void constructAmountSettleToTranmgr(
		Iso8583Base1	msg_from_int,
		Iso8583Post		msg_to_tm)
	throws 
		Exception
	{
		// Copy field 6 into field 5
		if (msg_from_int.isFieldSet(6)) {
			msg_to_tm.putField(5, msg_from_int.getField(6));
		}
	}

	private void constructAmountSettlementFeeToTranmgr(
		Iso8583Base1	msg_from_remote,
		Iso8583Post		msg_to_tranmgr)
	throws 
		Exception
	{
		// Field 29 is field 28 times the rate in field 9, keeping field 28's sign, as 8 digits. It
		// needs fields 5, 28 and 9 on the outgoing message, so it must run after they are built;
		// otherwise nothing is set.
		if (	msg_to_tranmgr.isFieldSet(5) &&
			msg_to_tranmgr.isFieldSet(28) &&
			msg_to_tranmgr.isFieldSet(9)
			)
		{
			double tm_rate = Currency.getRate(msg_to_tranmgr.getField(9));
			SignedAmount tm_field28 = msg_to_tranmgr.getAmountTranFee();
			double tm_tran_fee = Convert.fromStringToDouble(tm_field28.getAmount());
			double tm_settle_fee = tm_tran_fee * tm_rate;		
			SignedAmount tm_field29 = new SignedAmount(
				tm_field28.getSign(),
				Convert.fromDoubleToUnsignedLongString(tm_settle_fee, 8));
			msg_to_tranmgr.putAmountSettleFee(tm_field29);
		}
	}

	protected void constructConvRateSettleToTranmgr(Iso8583Base1 msg_from_int,	Iso8583Post msg_to_tm) throws Exception
	{
		String modified_conversion_rate = null;
		if (shouldUpdateConversionRateToTransactionManager() &&
			msg_from_int.isFieldSet(10) &&
			msg_from_int.isFieldSet(4) &&
			msg_from_int.isFieldSet(6))
		{
			String visa_conv_rate_str = msg_from_int.getField(10);
			double visa_tran_amount = Convert.fromStringToDouble(msg_from_int.getField(4));
			double visa_billing_amount = Convert.fromStringToDouble(msg_from_int.getField(6));
			
			// A zero amount skips the check, so field 10 goes through unchanged and no division by
			// zero happens.
			if (visa_tran_amount > 0) {
				double visa_rate = Currency.getRate(visa_conv_rate_str);
				int currency_diffs = 0;
				// The loops count powers of ten between the field 10 rate and billing over
				// transaction amount; a ratio that rounds below 9 counts as the same magnitude.
				// With amounts 1000 and 50000 (ratio 50) and a rate of 0.5, the count is -2 and
				// the rate sent becomes 0.5 times 100, i.e. 50.
				double calc_rate = visa_billing_amount / visa_tran_amount;
				
				// count the powers of ten between the given and the calculated rate
				if (visa_rate > calc_rate) {
					while ((Math.round( (visa_rate / calc_rate) ) >= 9)) {
						visa_rate /= 10;
						currency_diffs++;
					}
				} else {
					while ((Math.round( (calc_rate / visa_rate) ) >= 9)) {
						calc_rate /= 10;
						currency_diffs--;
					}
				}
				
				if (currency_diffs != 0) {
					double tm_rate = Currency.getRate(visa_conv_rate_str) * Math.pow(10, -(currency_diffs));
					modified_conversion_rate = Currency.getRate(tm_rate);
				}
			}
		}
		
		if (modified_conversion_rate != null) {
			System.out.println(modified_conversion_rate);
			msg_to_tm.putField(9, modified_conversion_rate);
		} else {
			msg_to_tm.putField(9, msg_from_int.getField(10));
		}
	}

    /**
     * This function is used to construct Transaction Manager's POS Entry Mode field (field 22)
     * @param msg message to use when constructing POS Entry Mode
     * @param msg_to_tranmgr message in which POS Entry Mode is constructed
     */
	protected void constructPosEntryModeToTranmgr(
        Iso8583Base1    msg,
        Iso8583    		msg_to_tranmgr
        )
        throws Exception
    {
        PosEntryMode pos_entry_mode = null;

        if (msg.isFieldSet(22))
        {
            String rm_pem = msg.getField(22);

            String pan_entry_mode = rm_pem.substring(0, 2);
            
            // Only the first three characters of field 22 are used; with PAN entry mode 96, 961
            // becomes 011.
            if (pan_entry_mode.equals("96"))
            {
                pos_entry_mode = new PosEntryMode(msg.getField(22).substring(0, 3));
                // pan entry mode 96 is passed on as 01
                pos_entry_mode.putPanEntryMode("01");
            }
            else
            {
                pos_entry_mode = new PosEntryMode(msg.getField(22).substring(0, 3));
            }
        }
        else // Conversion logic
        {
            // Without field 22, POS condition code 08 gives 010 and anything else 000.
            if ("08".equals(msg.getField(25)))
            {
                pos_entry_mode = new PosEntryMode("010");
            }
            else  // Default pan/pem
            {
                pos_entry_mode = new PosEntryMode("000");
            }
        }

        msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
	}

	protected void constructFraudAlertCardAcceptorTermIdToTranmgr (
		AdditionalDataFraudAlert field_48,
		Iso8583Post msg_to_tm)
		throws Exception
	{
		// The subfield names include trailing tab characters and must be matched exactly as
		// written.
		if (field_48.isFieldSet ("Card Acceptor Terminal Id\t\t\t\t"))
		{
			msg_to_tm.putField (41, 
				BinToAns.convertToAns (
				field_48.getField ("Card Acceptor Terminal Id\t\t\t\t")));
		}
		else
		{
			// No terminal id received: send a blank terminal id
			msg_to_tm.putField (41,
				Convert.resize (
				"", 8, ' ', true));
		}
	}

	protected void constructFraudAlertTrack1DataToTranmgr (
		SupportingInformationFraudAlert field_125,
		Iso8583Post msg_to_tm)
		throws Exception
	{
		if 
		(
			field_125.isFieldSet ("Track Indicator\t") &&
			field_125.getField ("Track Indicator\t").equals ("1") &&
			field_125.isFieldSet ("Track Data\t\t\t")
		)
		{
			// Only track indicator "1" is copied. The track data is converted from EBCDIC to ASCII
			// before it is put in field 45.
			msg_to_tm.putField (
				45, 
				Convert.fromEbcdicToAscii (field_125.getField ("Track Data\t\t\t")));
		}
	}

	/**
	 * Puts the message reason code from 'msg_from_int' into 'msg_to_tm' for
	 * reversals and for 0120/0121 messages.
	 *
	 * @param msg_from_int - the message received from the interchange.
	 * @param msg_to_tm - the message to send to the transaction manager.
	 */
	protected void constructMsgReasonCodeToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor, Exception
	{
		// Message types are hex coded: 1024, 1025, 1056 and 1057 are 0x400, 0x401, 0x420 and
		// 0x421, the reversal types. 288 and 289 are 0x120 and 0x121.
		if (msg_from_int.getMsgType() != 1024 &&
			msg_from_int.getMsgType() != 1025 &&
			msg_from_int.getMsgType() != 1056  &&
			msg_from_int.getMsgType() != 1057)
		{
			if(msg_from_int.getMsgType() == 288 || msg_from_int.getMsgType() == 289)
			{
				this.constructMsgReasonCodeToTranmgrWithSwitchReasonCode(msg_from_int, msg_to_tm);
			}
		}
		else //it's a reversal
		{
			constructMsgReasonCodeToTranmgrForReversal(msg_from_int, msg_to_tm);
		}
	}

	protected void constructOriginalDataElementsToTranmgr (
		Iso8583Base1 msg, 
		Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String forw_inst_id_code = null;
		if (msg.isFieldSet (33))
		{
			forw_inst_id_code = msg.getField (33);
		}
		else
		{
			// With field 33 missing, the forwarding institution id is twelve '0' characters.
			forw_inst_id_code = Convert.resize (
				"", 
				12, 
				'0', 
				true);
		}
		OriginalDataElements orig_data_elements = 
			new OriginalDataElements (
				msg.getMsgType (),
				msg.getField (11),
				msg.getField (7),
				msg.getField (32),
				forw_inst_id_code);
		msg_to_tranmgr.putOriginalDataElements (orig_data_elements);
	}

	public void constructStructuredDataReqToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		// Original Credits carry their own financial transaction data;
		// other requests keep a response code received in field 39.
		if (isOCT (msg_from_int))
		{
			constructStructuredDataFinancialTranToToTranmgr (msg_from_int, msg_to_tranmgr);			
		}
		else if (Iso8583.MsgType.isRequest (msg_from_int.getMsgType ()) && msg_from_int.isFieldSet (39))
		{
			// Each step below reads any structured data already on the message and writes it back,
			// so earlier entries are kept.
			StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
			if (structured_data == null)
			{
				structured_data = new StructuredData ();
			}
			structured_data.put ("039_REQ_RSP_CODE", msg_from_int.getField (39));
			msg_to_tranmgr.putStructuredData (structured_data);
		}
		// Fee Program Indicator
		constructFeeProgramIndicatorToTranmgr (msg_from_int, msg_to_tranmgr);

		// Original Point of Service Entry Mode
		constructOriginalPosEntryMode (msg_from_int, msg_to_tranmgr);

		// Fraud Information
		constructStructuredDataFinFraudToTranmgr (msg_from_int, msg_to_tranmgr);

		// VEAS
		constructStructuredDataVEASToTranmgr (msg_from_int, msg_to_tranmgr);

		// TVR Mask
		constructStructuredDataTVRMaskToTranmgr (msg_from_int, msg_to_tranmgr);

		// Custom Payment Service - Spend Qualified Indicator
		constructStructuredDataCustomPaymentServicetoTranmgr (msg_from_int, msg_to_tranmgr);

		// Token Data
		String token_data = constructStructuredDataTokenDataReqToTranmgr(msg_from_int, msg_to_tranmgr);
		if( token_data != null)
		{
			// A new object is used unless private field 22 is already set on the message.
			StructuredData structured_data = new StructuredData(); //create new structured data object if one does not exist
			if ( msg_to_tranmgr.isPrivFieldSet(22)) //load current structured data object if it exists
				structured_data = msg_to_tranmgr.getStructuredData();

			structured_data.put("TokenData", token_data);
			msg_to_tranmgr.putStructuredData (structured_data);
		}            
	}

	private void constructStructuredDataCustomPaymentServicetoTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Spend Qualified Indicator
		CustomPaymentService cps = msg_from_int.getCustomPaymentService ();
		if (cps != null)
		{	
			String spend_qualified_indicator = cps.getField (25);
			if (spend_qualified_indicator != null)
			{
				StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
				if (structured_data == null)
				{
					structured_data = new StructuredData ();
				}
				structured_data.put ("SPEND_QUALIFIED_INDICATOR", spend_qualified_indicator);
				msg_to_tranmgr.putStructuredData (structured_data);
			}
		}	
	}

	private void constructStructuredDataVEASToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
		throws 	Exception
	{
		VisaPrivateUseFields vpuf = msg_from_int.getVisaPrivateUseFields ();
		if (vpuf != null)
		{
			boolean overwrite = false;
			VEAS veas = new VEAS ();
			if (vpuf.isFieldSet (18))
			{
				veas.setUniqueAccountResult (vpuf.getField (18));
				overwrite = true;
			}
			if (vpuf.isFieldSet (20))
			{
				veas.setAddAuthMethod (vpuf.getField (20));
				overwrite = true;
			}
			if (vpuf.isFieldSet (21))
			{
				veas.setAddAuthReasonCode (vpuf.getField (21));
				overwrite = true;
			}
			if (overwrite)
			{
				StructuredData structured_data = msg_to_tranmgr.getStructuredData ();
				if (structured_data == null)
				{
					structured_data = new StructuredData ();
				}
				AnsOutputStream xml_msg = new AnsOutputStream (255);
				veas.toXml (xml_msg, true);
				String veas_string = xml_msg.toString ();
				structured_data.put ("VEAS", veas_string);
				msg_to_tranmgr.putStructuredData (structured_data);
			}
		}
	}

	private boolean isOCTMessageFromTranmgr (Iso8583Post msg_from_tm) throws Exception
	{
		ProcessingCode proc_code = msg_from_tm.getProcessingCode ();
		String extended_tran_type = msg_from_tm.getPrivField (33);
		// An OCT needs transaction type "25" and one of the four listed extended transaction
		// types. A missing processing code gives false.
		if (proc_code != null && tranmgr_tran_type_for_octs.equals (proc_code.getTranType ()))
		{
			if ("6001".equals (extended_tran_type) || "6004".equals (extended_tran_type) ||
				"6005".equals (extended_tran_type) || "6006".equals (extended_tran_type))
			{
				return true;
			}
		}
		return false;
	}

	protected void constructIssuerNetworkIdToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) 
		throws Exception
	{
		// Financial Network Code from the SMS private use field (field 63)
		if (msg_from_int.isFieldSet (63))
		{
			String network_id_code = (msg_from_int.getSmsPrivateUse ().getField (1));
			msg_to_tm.putPrivField (31, network_id_code);
		}
		
		// Financial Network Code from the Custom Payment Service gateway transaction identifier
		if (msg_from_int.getCustomPaymentService () != null)
		{
			// If both sources are present, this value replaces the one taken from field 63,
			// because both write private field 31.
			GatewayTransactionIdentifier gti = msg_from_int.getCustomPaymentService ().getGatewayTransactionIdentifier ();
			if (gti != null)
			{
				String financial_network_code = gti.getField ("Financial Network Code");
				msg_to_tm.putPrivField (31, financial_network_code);
			}
		}
	}

	protected void constructAcquirerNetworkIdToTranmgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) 
		throws Exception
	{
		// Financial Network Code from the SMS private use field (field 63)
		if (msg_from_int.isFieldSet (63))
		{
			String network_id_code = (msg_from_int.getSmsPrivateUse ().getField (1));
			msg_to_tm.putPrivField (35, network_id_code);
		}
	}

	/**
	 * Builds a 66 character database key from the pan, amount, merchant type,
	 * acquiring institution and station id.
	 */
	protected static String buildDBKey 
	(
		String pan,
		String amount,
		String mcc,
		String acquiring_inst_id_code,
		String station_id
	)
	{
		// The parts are resized to 19+12+4+6+6 = 47 characters, so the final resize to 66 adds 19
		// pad characters. Each part has a fixed width, so every value stays at the same offset in
		// the key.
		return Convert.resize (new StringBuffer ()
			.append (Convert.resize (pan, 19, '0', true))
			.append (Convert.resize (amount, 12, '0', false))
			.append (Convert.resize (mcc, 4, ' ', false))
			.append (Convert.resize (acquiring_inst_id_code, 6, '0', false))
			.append (Convert.resize (station_id, 6, ' ', false))
			.toString (), 66, '0', true);
	}

	/**
	 * Builds a 66 character database key from the pan, amount, card acceptor
	 * terminal and id, acquiring institution and station id.
	 */
	protected static String buildDBKey 
	(
		String pan,
		String amount,
		String card_acceptor_term_id,
		String card_acceptor_id_code,
		String acquiring_inst_id_code,
		String station_id
	)
	{
		// The parts are 19+12+8+15+6+6 = 66 characters, so the final resize only guarantees the
		// length.
		return Convert.resize (new StringBuffer ()
			.append (Convert.resize (pan, 19, '0', true))
			.append (Convert.resize (amount, 12, '0', false))
			.append (Convert.resize (card_acceptor_term_id, 8, ' ', false))
			.append (Convert.resize (card_acceptor_id_code, 15, ' ', false))
			.append (Convert.resize (acquiring_inst_id_code, 6, '0', false))
			.append (Convert.resize (station_id, 6, ' ', false))
			.toString (), 66, '0', true);
	}

	static int getTranMessageType (String source_node, String switch_key) throws XExtractTranNotFound, SQLException, Exception 
	{
		ATranProxy tran_proxy = TranExtract.getTran (source_node,switch_key);
		return tran_proxy.getMsgType ();
	}

	static boolean isFastFundsTranLookupDisabled ()
	{
		return fast_funds_tran_lookup_disabled;
	}

	protected IccRequest getIccRequest (Iso8583Post msg) throws XBelvidor
	{
		StructuredIccData struct_icc_data = msg.getStructuredIccData ();
		// A null at any level gives a null ICC request.
		if (struct_icc_data != null)
		{
			IccData icc_data = struct_icc_data.getIccData ();
			if (icc_data != null)
			{
				return icc_data.getIccRequest ();
			}
		}
		return null;
	}	

	private boolean isFastFundsOCT (Iso8583Base1 msg_from_interchange)
		throws Exception
	{
		// First check that the message is an Original Credit.
		if (!isOCT (msg_from_interchange))
		{
			return false;
		}
		if (isFastFundsOctsEnabled ())
		{
			return true;
		}
		if (isImmediatePayment (msg_from_interchange))
		{
			return true;
		}
		return false;
	}

	/** <p>Checks whether the echo data marks the message as a reversal
	 * that was initiated by this node.
	 * 
	 * @param msg_from_tranmgr - The original message received from the 
	 * transaction manager.
	 * @param echo_data - The echo data object containing the echo data.
	 * @return true if the "Reversal Initiated" echo data field is "1", else false. 
	 */
	public boolean isReversalInitiatedMsg(Iso8583Post msg_from_tranmgr, EchoDataSource echo_data) 
		throws XBelvidor
	{
		// Without echo data the message is never treated as a reversal initiated by this node.
		if (echo_data == null)
		{
			return false;
		}
		else
		{
			return echo_data.getField ("Reversal Initiated").equals ("1");
		}
	}

	protected static Hashtable getVisaBase12SourceNodeConfig (String visabase12_app_name) throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable results = new Hashtable ();
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call visabase12_get_all_sourcenodes(?)}");
			stmt.setString (1, visabase12_app_name);

			rs = stmt.executeQuery ();

			while (rs.next ())
			{
				String node = rs.getString (1);
				String tm_source_node = rs.getString (2);
				// Hashtable rejects null keys and values, so a row with a null column ends the
				// load with an exception.
				results.put (node, tm_source_node);
			}

			// On an exception the commit is skipped and the finally block still releases the
			// connection, statement and result set.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}

		return results;
	}

	private boolean isPostInjector_Msg (Iso8583Post msg) throws XBelvidor
	{
		// Injector messages are recognised by "PostInject" in field 59.
		return "PostInject".equals (msg.getField (59));			
	}

	private Action constructFuelCompletionAdviceToTranMgr (IInterchange  interchange , Iso8583Base1 msg_from_remote) 
		throws XBelvidor, Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post ();
		// 1584 is hex 630. Only field 39, the switch key and the retention data are carried, and
		// the action sends nothing to the interchange.
		msg_to_tranmgr.putMsgType (1584);
		msg_to_tranmgr.copyFieldFrom (39, msg_from_remote);
		
		constructSwitchKeyToTranmgrSink (interchange, msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSink (msg_from_remote, msg_to_tranmgr);
		
		return new Action (msg_to_tranmgr, null, null, null);
	}

	protected void constructRetentionDataToTranMgr (Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor
	{
		
		
		RetentionDataSink retention_data = new RetentionDataSink ();
		CustomPaymentService cps = new CustomPaymentService ();

		// Checks if Bit 44 (Additional Response Data) is received, then create retention data fields 
		if (msg_from_int.isFieldSet (44))
		{

			String add_rsp_data = msg_from_int.getField (44);
			// The length checks keep substring from failing on a short field 44.
			if ( add_rsp_data.length() >= 1)
			{
				retention_data.putField ("Authorisation source code", 
					add_rsp_data.substring (0,1));
			}
			// A blank second character carries no address verification result, so it is left out
			// of the retention data.
			if ( add_rsp_data.length() >= 2 && !add_rsp_data.substring (1,2).equals (" "))
			{
				retention_data.putField ("Address verification result code", 
					add_rsp_data.substring (1,2));
			}				
		}

		cps = msg_from_int.getCustomPaymentService ();
		if (cps != null)
		{
			// Transaction Id (Field 62.2)
			if (cps.isFieldSet (2))
			{
				retention_data.putField ("Transaction id", 
					cps.getField (2));
			}
			
			// Validation Code (Field 62.3)
			if (cps.isFieldSet (3) && Validator.isValidAns (cps.getField (3)))
			{
				retention_data.putField ("Validation code", 
					cps.getField (3));
			}

		
			// Market Specific Id (Field 62.4)
			if (cps.isFieldSet (4))
			{
				retention_data.putField ("Market specific id", 
					cps.getField (4));
			}	
			
			// Auth Char Ind (Field 62.1)
			if (cps.isFieldSet (1))
			{
				retention_data.putField ("Auth char indicator", 
					cps.getField (1));
			}	
		}
		
	
		// Response Code
		retention_data.putField (
			"Response code",
			msg_from_int.getField (39));

		// POS Geographic Data (Field 59)
		if (msg_from_int.isFieldSet (59))
		{
			retention_data.putField ("POS Geographic data",
				msg_from_int.getField (59));
		}


		// Set the retention data.
		msg_to_tm.putPrivField (8, 
			Convert.getString (retention_data.toMsg ()));
	}

	protected Action constructFormatFailureRspToTranMgr (
		IInterchange  interchange,
		Iso8583Post msg_from_tm)
		throws XBelvidor
	{
		Action action = new Action ();
		Iso8583Post msg_to_tm = new Iso8583Post ();
		// The response echoes private field 2 from the request and carries response code "30".
		msg_to_tm.putMsgType (Iso8583.MsgType.getResponse (msg_from_tm.getMsgType ()));
		msg_to_tm.putField (39, "30");
		msg_to_tm.copyPrivFieldFrom (2, msg_from_tm);
		action.putMsgToTranmgr (msg_to_tm);
		return action;
	}

	protected void constructExtendedTransactionTypeToTranmgr0420 
	(
		Iso8583Base1 msg_from_int,
		Iso8583Post msg_to_tm
	) 
	throws Exception
	{
		// Extended transaction type for non-ATM tran type 72
		ProcessingCode pc_from_int = msg_from_int.getProcessingCode ();
		String merchant_type = msg_from_int.getField (18);
		String tran_type = pc_from_int.getTranType ();
		// Extended type "3101" is set only for message type 1568 with transaction type "72" when
		// the merchant type is not the ATM code.
		if (msg_to_tm.getMsgType () == 1568 &&
			"72".equals (tran_type) &&
			Iso8583Base1.MerchantType._6011_ATM.equals (merchant_type) == false)
		{
			msg_to_tm.putPrivField (33, 
				"3101");
		}
	}

	private void validateIncrementalAuthPTHTStructure (String in_table_name) throws SQLException
	{

		Connection cn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String backing_table_name = "backing_table_" + in_table_name;
		// Escaped forms of the table name for use in SQL string literals and identifiers
		String literal_table_name = backing_table_name.replace ("'", "''");
		// The table name is escaped twice: single quotes doubled for the string literals, and a
		// closing bracket doubled inside the bracket-quoted identifier used by alter and update.
		String quoted_table_name = "[" + backing_table_name.replace ("]", "]]") + "]";

		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.createStatement ();
			rs = stmt.executeQuery ("select count(1) from sysobjects where xtype = 'U' and name = '" + literal_table_name + "'");
			// The upgrade runs only when exactly one user table (xtype 'U') has this name; if it
			// does not exist, nothing is changed.
			if (rs.next () && rs.getInt (1) == 1)
			{
				// col_length returns null when the column is absent, so a null here means the
				// table still has its old layout.
				rs = stmt.executeQuery ("select col_length('" + literal_table_name +"','match_type')");
				if ( rs.next () && rs.getString (1) == null )
				{
					// The columns must be added before the updates below can fill them. Every
					// existing row is then given match_type 'C' and tran_amount '999999999999',
					// the largest 12 digit value, which fits varchar(12).
					stmt.executeUpdate ("alter table " + quoted_table_name +" add match_type varchar(1) null");
					stmt.executeUpdate ("alter table " + quoted_table_name +" add tran_amount varchar(12) null");
					stmt.executeUpdate ("update "+ quoted_table_name + " set match_type = 'C'");
					stmt.executeUpdate ("update "+ quoted_table_name + " set tran_amount = '999999999999'");
				}
			}
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
	}

	private String isRecurringTransaction (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws XBelvidor
	{
		String recurring_transaction = null;

		// Applies to message types 256 and 512 (hex 100 and 200) from the transaction manager, or
		// type 1024 (hex 400) towards the interchange, for US card acceptors with cardholder
		// present code "4". Returns null when these do not hold.
		if (   
				(256  == msg.getMsgType () || 
				512  == msg.getMsgType () ||
				1024 == msg_to_interchange.getMsgType ()
				)
				&&
				isUSTransaction (msg) &&
				("4").equals (msg.getPosDataCode ().getCardholderPresent ())
		)
		{
			recurring_transaction = _RECURRING_TRANSACTION_SET_FIELD_62_1;

			// does the token data carry a token requestor id?
			TokenData token_data = getTokenData (msg);
			if (   token_data != null &&
					token_data.getTokenRequestorID () != null
			)
			{
				// A token requestor id selects the variant that sets field 25 as well as 62.1.
				recurring_transaction = _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1;
			}

		}
		return recurring_transaction;
	}

	private String getBusinessAppId (Iso8583Base1 msg_from_interchange) throws Exception
	{
		String buss_app_id = null;

		TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv ();
		if (tlv != null)
		{
			Tlv sub_tlv = tlv.getTlv ("57");
			if (sub_tlv != null)
			{
				buss_app_id = tlv.getFirstTagValueInAscii (sub_tlv, TransactionSpecificDataTlv.Tag._01_BUSINESS_APPLICATION_IDENTIFIER);
			}
		}
		return buss_app_id;
	}

	private boolean isUSTransaction (Iso8583 tranmgr_msg) throws XBelvidor
	{
		// Field 43 must be set before the card acceptor location is read.
		if (tranmgr_msg.isFieldSet (43))
		{
			// Country of the card acceptor location
			CardAcceptorNameLocation card_location = tranmgr_msg.getCardAcceptorNameLocation ();
			if (card_location.getCountry ().equals ("US"))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isFuelAdminTran (Iso8583 tranmgr_msg) throws XBelvidor
	{
		if (tranmgr_msg.isFieldSet (18) &&
			tranmgr_msg.getField (18).equals (Iso8583Base1.MerchantType._5542_AUTO_FUEL_DISP))
		{
			return true;
		}
		return false;
	}

	public Action processTranmgrDisconnected () throws Exception 
	{
		// The disconnect action from the interchange handling is reused, so its effects come first
		// on both paths.
		Action action = processInterchangeDisconnected (null);

		// Only the injector routing approach, with no integration driver configured, hands the
		// action to the post worker.
		if (	this.is_injector_configured == true &&
				this.old_processing_approach == false &&
				this.chk_nodeintgrdrv_config == false
		)
		{
			return post_worker.processTranmgrDisconnected (action);
		}
		else
		{
			// The file timer is stopped only in the original approach without an integration
			// driver.
			if (this.old_processing_approach == true && 
					this.chk_nodeintgrdrv_config == false)
			{
				action.putTimerAction (
					stopTimer (visabase2_file_timer));
			}
		}


		return action;
	}

	private boolean checkNodeIntegrationClassConfigured(String interchange_name) throws SQLException
	{

		Connection cn = null;
		CallableStatement query_stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection ();
			query_stmt= cn.prepareCall ("{call visabase12_retrieve_interchange_integration_driver_info (?)}");

			query_stmt.setString (1, interchange_name);
			rs = query_stmt.executeQuery ();

			if (rs == null)
			{
				return false;
			}

			// A non-null first column means an integration driver is configured. Returning here
			// still runs the cleanup in finally.
			if (rs.next() == true && rs.getString (1) != null)
			{
				return true;
			}

			JdbcUtils.commitAndClose (cn, query_stmt, rs);
		}
		catch (SQLException e)
		{
			// A failed lookup is treated as not configured
		}
		finally
		{
			JdbcUtils.cleanup (cn, query_stmt, rs);
		}
		return false;
	}

	private void constructAuthIDRsptoTranmgr (Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg.isFieldSet (38))
		{
			msg_to_tranmgr.copyFieldFrom (38, msg);
		}
	}

    // CONVERTER METHODS

    // Card Activation Request/Response
    // INTERCHANGE -> TRANMGR ++++++++++++++++++++++++++
    protected Iso8583Post constructCardActivationAdminReqRspToTranmgr(	IInterchange interchange,
                                                                      Iso8583Base1 msg) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(1552);

        // Field 11 is not copied here. constructSystemsTraceAuditNrToTranmgr sets it, with zeros
        // when it is absent.
        msg_to_tranmgr.copyFieldFrom(2, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(18, msg);
        msg_to_tranmgr.copyFieldFrom(23, msg);
        msg_to_tranmgr.copyFieldFrom(32, msg);
        msg_to_tranmgr.copyFieldFrom(33, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(41, msg);
        msg_to_tranmgr.copyFieldFrom(42, msg);
        msg_to_tranmgr.copyFieldFrom(43, msg);

        constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
        constructRspCodeToTranmgrSink(msg, msg_to_tranmgr);
        constructEchoDataToTranMgrSink(msg, msg_to_tranmgr);
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr); 
        constructSwitchKeyToTranmgrSink(interchange, msg, msg_to_tranmgr);
        constructExtendedTransactionTypeToTranmgr (msg, msg_to_tranmgr);

        return msg_to_tranmgr;
    }

    // INTERCHANGE <- TRANMGR+++++++++++++++++++++++++++++
    protected Iso8583Base1 constructCardActivationReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {

        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
        msg_to_remote.putMsgType(272);
 
        msg_to_remote.copyFieldFrom(2, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(14, msg);
        msg_to_remote.copyFieldFrom(23, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(35, msg);
        msg_to_remote.copyFieldFrom(37, msg);

        //fields to be set by echo data
        EchoDataSource echo_data = null;
        // echo_data stays null when field 59 is unset, and the builders below receive that null.
        if(msg.isFieldSet(59))
        {
            echo_data = new EchoDataSource();
            echo_data.fromMsg(msg.getField(59));
        }        
       
        constructCardActivationProcessingCodeToInterchange(msg, msg_to_remote);
        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);
        constructCardActivationPOSConditionCodeToInterchange(msg, msg_to_remote);		
        constructAuthIdRspToRemoteSource(msg, msg_to_remote);
        constructRspCodeToInterchange(msg, msg_to_remote, echo_data);
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);
        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);
        constructResponseSourceReasonCode(msg, msg_to_remote);

        return msg_to_remote;
    }    

    //field conversion methods

    protected void constructProcessingCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {
        ProcessingCode  rm_pc = msg_from_int.getProcessingCode();
        OtherAmounts    oa    = msg_from_int.getOtherAmounts();;

        // tran_type is rewritten in stages and the order matters. Cash back comes first, then 28
        // or top-up becomes 21, then the accounts are chosen, then the response restore, then POS
        // condition 51, and last the OCT remap. The account swap sees only the first two stages.
        String          tran_type    = rm_pc.getTranType();

        // a purchase with a non-zero other amount becomes a purchase with cash back
        if("00".equals(tran_type) &&
                oa != null && !oa.getField(OtherAmounts.Field.AMOUNT_TRAN).equals("000000000000"))
        {
          // authorization and reversal requests and advices, including repeats
          if(msg_from_int.getMsgType() == 256 ||
             msg_from_int.getMsgType() == 257 ||
             msg_from_int.getMsgType() == 288 ||
             msg_from_int.getMsgType() == 289 ||
             msg_from_int.getMsgType() == 1024 ||
             msg_from_int.getMsgType() == 1025 ||
             msg_from_int.getMsgType() == 1056 ||
             msg_from_int.getMsgType() == 1057 
          )
          {
            // Only these request and advice types become cash back. A response keeps tran type
            // "00".
            tran_type = "09";
          }
        }

        if ("28".equals (tran_type) || isTopUpOCT (msg_from_int))
        {
            tran_type = "21";
        }  

        // Calculate the correct CR and DB for TRAN Types
        String from_account, to_account;
        // For credit tran types the interchange to-account becomes the from-account and the
        // reverse. The test runs after the 28 and top-up remap, so those are judged as tran type
        // 21. The later restore and the 51 override do not change which accounts were picked.
        if (Iso8583.TranType.isCredit(tran_type)) // credit tran
        {
            from_account = rm_pc.getToAccount();
            to_account   = rm_pc.getFromAccount();
        }
        else
        {
            from_account = rm_pc.getFromAccount();
            to_account   = rm_pc.getToAccount();
        }

        if(Iso8583.MsgType.isResponse(msg_from_int.getMsgType() ))
        {
            // This re-reads the interchange processing code, so the "30" test uses the tran type
            // as received, not the remapped tran_type. The lookup key is the STAN in field 11.
            ProcessingCode proc_code = msg_from_int.getProcessingCode();	

            // for a response with tran type 30, restore the tran type stored against its STAN
            if("30".equals(proc_code.getTranType()) && msg_from_int.isFieldSet(11)&& ht_transaction_type.containsKey(msg_from_int.getField(11)))
            {
                tran_type =(String) ht_transaction_type.get(msg_from_int.getField(11));
            }
        }

        // POS condition code 51 forces tran type 37 whatever was decided above, including a
        // restored one. If field 25 is unset this test is simply false.
        if("51".equals(msg_from_int.getField(25)))
        {
            tran_type = "37";
        }

        // This runs last, so a "26" that came back from the STAN table is also sent on as the OCT
        // tran manager type.
        if ("26".equals(tran_type))
        {
            tran_type = tranmgr_tran_type_for_octs;
        }

        msg_to_tm.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
    }

    /**
     *  Builds field 11 for the transmgr message: copies the STAN from the interchange message,
     *  or puts zeros when it is not set.
     *
     * @param msg_from_int
     * @param msg_to_tm
     * @throws Exception
     */
    protected void constructSystemsTraceAuditNrToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

        if(msg_from_int.isFieldSet(11)){
            msg_to_tm.copyFieldFrom(11, msg_from_int);            	
        }else{
            msg_to_tm.putField(11, "000000");
        }
    }

    protected void constructDateLocalToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        // The local date comes from the switch clock in MMdd form, not from the incoming message.
        msg.putField(13, date_time.get("MMdd"));
    }

    protected void constructDateConvToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        msg.putField(16, date_time.get("MMdd"));
    }

    protected void constructFraudAlertPosEntryModeToTranmgr(    AdditionalDataFraudAlert   field_48,
                                                                Iso8583Post                msg_to_tm) throws Exception

    {
        PosEntryMode    pos_entry_mode = null;
        // The key includes its trailing tabs. The first two characters of the POS entry mode are
        // kept and "0" is appended, so "05" followed by anything becomes "050". With no value,
        // "000" is sent.
        if(field_48.isFieldSet("POS Entry Mode\t\t\t\t\t\t\t\t"))
        {
            pos_entry_mode = new PosEntryMode(field_48.getField("POS Entry Mode\t\t\t\t\t\t\t\t").substring(0, 2) + "0");
        }
        else
        {
            pos_entry_mode = new PosEntryMode("000");
        }

        msg_to_tm.putPosEntryMode(pos_entry_mode);
    }

    protected void constructCryptogramTransactionType(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        msg_to_remote.putField(144, icc_request.getTransactionType());
    }

    protected void constructPosConditionCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {


        if(!msg_from_int.isFieldSet(25))
        {
            msg_to_tm.putField(25, "00");
        }
        else
        {
            AdditionalPosInfo   add_pos_info = msg_from_int.getAdditionalPosInfo();
            String              pos_cond_code = msg_from_int.getField(25);

            // The tests run in order. The specific codes 51/55/71, 56/57/58 and 59 are checked
            // before the partial auth indicator, so for example a 59 with partial auth set still
            // becomes "08". The subfield name includes its trailing spaces and must match exactly.
            if("51".equals(pos_cond_code) ||
               "55".equals(pos_cond_code) ||
               "71".equals(pos_cond_code))
            {
                msg_to_tm.putField(25, "00");
            }
            else
            if("56".equals(pos_cond_code) ||
               "57".equals(pos_cond_code) ||
               "58".equals(pos_cond_code) )
            {
                // The event is recorded for 56, 57 and 58, and the message still goes on with
                // condition code "00".
                recordEvent( new VisaEpayNotSupported(new String[] {pos_cond_code}, msg_from_int.toMsg()));
                msg_to_tm.putField(25, "00");
                
            }
            else
            if("59".equals(pos_cond_code))
            {
                msg_to_tm.putField(25, "08");
            }
            else
            if(add_pos_info != null && AdditionalPosInfo.PartialAuthInd._1_PARTIAL_AUTH.equals(add_pos_info.getField("Partial Auth Indicator    ")))
            {
                msg_to_tm.putField(25, "41");
            }
            else
            {
                msg_to_tm.copyFieldFrom(25, msg_from_int);
            }
        }
    }

    protected void constructExtendedPaymentCodeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {

        if(!msg.isFieldSet(118))
            return;

        String field118 = msg.getField(118);   
        IntraCountryData intra_country_data = new IntraCountryData ();
        intra_country_data.fromMsg (field118);

        // The subfield names include their trailing tabs and must match exactly.
        String country_code = intra_country_data.getField("Country Code\t");
        // Field 67 is only taken from South African (710) intra-country data. A budget of "00", or
        // none at all, leaves field 67 unset.
        if(!"710".equals(country_code))
        {
            return;
        }

        String data = intra_country_data.getField("Data\t\t");
        if(data == null)
        {
            return ;
        }

        IntraCountryDataSouthAfricaData icd_sa_data = new IntraCountryDataSouthAfricaData ();
        icd_sa_data.fromMsg (data);        

        String budget = icd_sa_data.getField (1);

        if(budget != null && !"00".equals(budget))
        {
            msg_to_tranmgr.putField(67, budget);
        }
    }

    protected void constructPosDataCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

        String pan_entry_mode 		= null;
        String pin_entry_cap 		= null; 	
        String pos_cond_code 		= null;
        String pos_pin_capture_code = null;
        String api_term_type		= null;
        String api_term_entry_cap 	= null;

        if(msg_from_int.isFieldSet(22))
        {
            String pos_entry_mode = msg_from_int.getField(22);
            // Field 22 is taken to hold at least three characters: the first two are the PAN entry
            // mode and the third is the PIN entry capability.
            pan_entry_mode = pos_entry_mode.substring(0,2);
            pin_entry_cap  = pos_entry_mode.substring(2,3);
        }

        if(msg_from_int.isFieldSet(25))
        {
            pos_cond_code = msg_from_int.getField(25);
        }

        if(msg_from_int.isFieldSet(26))
        {
            pos_pin_capture_code = msg_from_int.getField(26);
        }

        if(msg_from_int.isFieldSet(60))
        {
            String add_pos_info = msg_from_int.getField(60);

            // The first character of field 60 is the terminal type and the second the entry
            // capability. A one-character field 60 yields only the terminal type.
            if(add_pos_info.length() > 1)	
            {
                api_term_type 		= add_pos_info.substring(0,1);
                api_term_entry_cap 	= add_pos_info.substring(1,2);
            }
            else
            {
                api_term_type 		= add_pos_info.substring(0,1);
            }
        }

        //---- Card Input Capability -----------------------------------------------------------------------------------
        String card_input_cap = "0";
        // Entry capability from field 60 wins over field 22. Capability "8" is settled by the PAN
        // entry mode: 07 gives A and 91 gives B. With 00 or no field 22, it is A when ICC data
        // (field 55 or 136) is present and B otherwise. Any other PAN entry mode leaves "8".
        if(api_term_entry_cap != null)
        {
            card_input_cap = api_term_entry_cap;
            //a terminal that does not read cards forces key entry
            if(card_input_cap.equals(Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD))
            {
                card_input_cap = "6";
            }
            else if(card_input_cap.equals("8"))
            {
                if(pan_entry_mode != null)
                {
                    if(pan_entry_mode.equals("07"))
                        card_input_cap = "A";
                    else if(pan_entry_mode.equals("91"))
                        card_input_cap = "B";
                    else if("00".equals(pan_entry_mode))
                    {
                        if(msg_from_int.isFieldSet(55) ||	msg_from_int.isFieldSet(136))
                        {
                            card_input_cap = "A";
                        }
                        else
                        {
                            card_input_cap = "B";
                        }												
                    }
                }
                else
                {
                    if(msg_from_int.isFieldSet(55) ||	msg_from_int.isFieldSet(136))
                    {
                        card_input_cap = "A";
                    }
                    else
                    {
                        card_input_cap = "B";
                    }												
                }
            }
        }
        else if(pan_entry_mode != null)
        {
            // With no field 60 capability the PAN entry mode decides: 90 gives 2, 91 gives B and
            // 07 gives A. Any other mode gives its second digit, so "05" gives "5" and "01" gives
            // "1".
            if("90".equals(pan_entry_mode))
            {
                card_input_cap = "2";
            }
            else if("91".equals(pan_entry_mode))
            {
                card_input_cap = "B";
            }
            else if("07".equals(pan_entry_mode))
            {
                card_input_cap = "A";       	
            }
            else
            {
                card_input_cap = pan_entry_mode.substring(1);
            }
        }
        else
        {
            card_input_cap = "0";
        }

        //---- Cardholder Authentication Capability -------------------------------------------------------------------
        String cardholder_auth_cap = "6";
        // PIN entry capability "1" gives "1" and "2" gives "0". Any other value, or no field 22,
        // keeps "6".
        if(pin_entry_cap != null)
        {
            if(pin_entry_cap.equals("1"))
            {
                cardholder_auth_cap = "1";
            }
            else if(pin_entry_cap.equals("2"))
            {
                cardholder_auth_cap = "0";
            }
        }

        //---- Card Capture Capability --------------------------------------------------------------------------------
        String card_capture_cap = "0";

        //---- Operating Environment ----------------------------------------------------------------------------------
        String operating_env = "0";
        if(api_term_type != null)
        {	
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM) ||
               api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) )
            {
                operating_env = "2";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ECR))
            {
                operating_env = "1";
            }
        }

        //---- Cardholder Present -------------------------------------------------------------------------------------
        String cardholder_present = "0";
        if(pos_cond_code != null)
        {
            // Recurring is tested before 08 and 59, so a recurring message reports "4" whatever
            // its condition code. No test is made when field 25 is unset, so the default "0"
            // stays.
            if(isRecurring(msg_from_int))
            {
                cardholder_present = "4";
            }
            else if("08".equals(pos_cond_code))
            {
                if(api_term_type != null && api_term_type.equals(Iso8583Base1.TerminalType.TELEPHONE))
                {
                    cardholder_present = "3";
                }
                else
                {
                    cardholder_present = "2";
                }
            }
            else if("59".equals(pos_cond_code))
            {
                cardholder_present = "5";
            }
        }

        //---- Card Present -------------------------------------------------------------------------------------------
        String card_present = "1";
        if(pos_cond_code != null)
        {
            // The card is reported present ("1") unless field 25 is 05, 59 or 08. An unset field
            // 25 also counts as present.
            if("05".equals(pos_cond_code) ||
               "59".equals(pos_cond_code)  ||
               "08".equals (pos_cond_code))
            {
                card_present = "0";
            }
        }

        //---- Card Input Mode ----------------------------------------------------------------------------------------
        String card_input_mode;			
        // Card input mode is derived from card_input_cap, so the capability block must run first.
        // The mapping only applies when field 22 is set. Without field 22 the capability is copied
        // unchanged, so an "A" or "B" resolved from field 60 is passed through as the mode.
        if(pan_entry_mode != null)
        {
            if(card_input_cap.equals("7") || card_input_cap.equals("8") || card_input_cap.equals("9"))
            {
                card_input_mode = "0";
            }
            else if(card_input_cap.equals("A"))
            {
                card_input_mode = "7";
            }
            else if(card_input_cap.equals("B"))
            {
                card_input_mode = "8";
            }
            else
            {
                card_input_mode = card_input_cap;
            }
        }    
        else
        {
            card_input_mode = card_input_cap;
        }

        //---- Cardholder Authentication Method -----------------------------------------------------------------------
        String cardholder_auth_method = "0";
        if(msg_from_int.isFieldSet(52))
        {
            cardholder_auth_method = "1";
        }	

        //---- Cardholder Authentication Entity -----------------------------------------------------------------------
        String cardholder_auth_entity = "0";
        if(pan_entry_mode != null && (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) )
        {
            cardholder_auth_entity = "1";
        }	

        //---- Card Output Capability ---------------------------------------------------------------------------------
        String card_output_cap = "0";
        if(pan_entry_mode != null && (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) )
        {
            card_output_cap = "3";
        }

        //---- Terminal Output Capability -----------------------------------------------------------------------------
        String terminal_output_cap = "0";

        //---- PIN Capture Capability ---------------------------------------------------------------------------------
        String pin_capture_cap = "1";
        if(pos_pin_capture_code != null)
        {
            // Field 26 is read as decimal and sent as uppercase hex. For example "12" becomes "C"
            // and "04" becomes "4". A value above 15 gives two characters, and a non-numeric value
            // throws NumberFormatException.
            pin_capture_cap = Integer.toHexString(Integer.parseInt(pos_pin_capture_code)).toUpperCase();
        }
        else if(pin_entry_cap != null)
        {
            // The PIN entry capability from field 22 is only used when field 26 is absent. Only
            // "2" changes the default of "1".
            if(pin_entry_cap.equals("2"))
            {
                pin_capture_cap = "0";
            }
        }

        //---- Terminal Operator --------------------------------------------------------------------------------------
        String terminal_operator = "1";
        if(api_term_type != null)
        {	
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM) ||
               api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) ||
               api_term_type.equals(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED))
            {
                terminal_operator = "0";
            }
        }

        //---- Terminal Type ------------------------------------------------------------------------------------------
        AdditionalPosInfo                   add_pos_info = msg_from_int.getAdditionalPosInfo();

        String terminal_type = "01";

        // E-commerce condition 59 overrides the terminal type from field 60. The ECI is resized to
        // two characters with '0' before matching: 05 gives 92, 06 gives 91, 07 gives 95, and
        // anything else or no ECI gives 90.
        if("59".equals(pos_cond_code))
        {
            if(msg_from_int.isFieldSet(60))
            {
                if(add_pos_info.isFieldSet("Electronic Commerce       "))
                {
                    String eci = Convert.resize(add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

                    if(eci.equals("05"))
                    {
                        terminal_type = "92";
                    }
                    else if(eci.equals("06"))
                    {
                        terminal_type = "91";
                    }
                    else if(eci.equals("07"))
                    {
                        terminal_type = "95";
                    }
                    else
                    {
                        terminal_type = "90";
                    }
                }
                else
                {
                    terminal_type = "90";
                }
            }
            else
            {
                terminal_type = "90";
            }
        }
        else if(api_term_type != null)
        {			
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM))
            {
                terminal_type = "02";
            }
            else if(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED.equals(api_term_type) && Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD.equals(api_term_entry_cap))
            {
                if(add_pos_info.isFieldSet("Electronic Commerce       "))
                {
                    String eci = Convert.resize(add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

                    if(eci.equals("05"))
                    {
                        terminal_type = "92";
                    }
                    else if(eci.equals("06"))
                    {
                        terminal_type = "91";
                    }
                    else if(eci.equals("07"))
                    {
                        terminal_type = "95";
                    }
                    else
                    {
                        terminal_type = "90";
                    }
                }
                else
                {
                    terminal_type = "03";
                }
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED))
            {
                terminal_type = "03";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ECR))
            {
                terminal_type = "04";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.TELEPHONE))
            {
                terminal_type = "05";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST))
            {
                terminal_type = "07";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.MOBILE_POS))
            {
                terminal_type = "27";
            }
        }

        // The arguments are positional in PosDataCode order. Card capture and terminal output
        // capability are always "0".
        msg_to_tm.putPosDataCode(new PosDataCode(card_input_cap,
                cardholder_auth_cap,
                card_capture_cap,
                operating_env,
                cardholder_present,
                card_present,
                card_input_mode,
                cardholder_auth_method,
                cardholder_auth_entity,
                card_output_cap,
                terminal_output_cap,
                pin_capture_cap,
                terminal_operator,
                terminal_type));
    }

    protected void constructAdditionalNodeDataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {

        String aci = " ";
        String tid = " ";
        String vcd = "               ";

        CustomPaymentService cps = msg.getCustomPaymentService();

        if(cps != null)
        {
            if(cps.isFieldSet(1))
            {
                aci = cps.getField(1);
            }

            if(cps.isFieldSet(2))
            {
                tid = cps.getField(2);
            }

            // only taken when it holds valid ans characters
            if(cps.isFieldSet(3))
            {
                if(Validator.isValidAns(cps.getField(3)))
                {
                    vcd = cps.getField(3);
                }
            }
        }

        // The layout is "VISABASE12~", then aci, tid and vcd, then "~". The defaults are 1, 1 and
        // 15 spaces, so with no custom payment service the field is "VISABASE12~" plus 17 spaces
        // plus "~". Values taken from the message are not resized here.
        msg_to_tranmgr.putPrivField(9, new StringBuffer().append("VISABASE12~").append(aci).append(tid).append(vcd).append("~").toString());

    }    

    protected void constructAddressVerificationDataToInterchangeTokenData(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {

        //parse out individual parts
        VisaAddressVerificationData visa_add_ver_data = new VisaAddressVerificationData(msg_from_tm.getPrivField(22));
        
        String avs_data   = null;
        String token_data = null;
                
        // Token AVS data is appended after any field 123 already on the outbound message. Whatever
        // puts field 123 must therefore run before this. When there is no token data, field 123 is
        // left as it is.
        if(msg_to_int.isFieldSet(123))
        {
            avs_data = msg_to_int.getField(123);
        }
          
        token_data = visa_add_ver_data.toMsgTokenData();    
        
        if(token_data != null)
        {
            if(avs_data != null)
            {
                msg_to_int.putField(123, new StringBuffer().append(avs_data).append(token_data).toString());
            }
            else
            {
                msg_to_int.putField(123, token_data);
            }
        }
    }

    protected void constructVisaDiscretionaryData(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        String iss_app_data_hex = icc_request.getIssuerApplicationData();
        if(iss_app_data_hex == null)
        {
            return;
        }
        String iss_app_data_bin;

        try
        {
            iss_app_data_bin = Convert.fromHexToBin(iss_app_data_hex);

            // the first byte of the issuer application data is the length, in hex
            int visa_disc_data_length = Integer.parseInt(iss_app_data_hex.substring(0,2), 16);

            // The first byte of the issuer application data gives the length of the Visa
            // discretionary data. For example "06" followed by six data bytes gives a binary
            // length of 7, and substring(1, 7) takes those six bytes. If the data is shorter than
            // declared, everything after the length byte is sent.
            if(iss_app_data_bin.length() <= visa_disc_data_length)
            {
                msg_to_remote.putField(134, iss_app_data_bin.substring(1));
            }
            else
            {
                msg_to_remote.putField(134, iss_app_data_bin.substring(1, 1 + visa_disc_data_length));
            }
        }
        catch(Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    protected void constructIssuerAuthenticationData(String auth_rsp_code, IccResponse icc_response, Iso8583Base1 msg_to_remote) throws XBelvidor {
        String iss_auth_data = icc_response.getIssuerAuthenticationData(); //returns in hex format

        // At least 16 hex characters are needed, which is an 8-byte cryptogram. Anything after
        // those 16 characters is not used here.
        if((iss_auth_data == null) || (iss_auth_data.length() < 16))
            return;

        String cryptogram = iss_auth_data.substring(0, 16);

        CryptogramCodeData cryptogram_code = new CryptogramCodeData();
        // The cryptogram goes in as binary, converted from the hex above, next to the
        // authorization response code.
        cryptogram_code.putField(CryptogramCodeData.Field.CRYPTOGRAM, Convert.fromHexToBin(cryptogram));
        cryptogram_code.putField(CryptogramCodeData.Field.RESPONSE_CODE, auth_rsp_code);

        msg_to_remote.putField(139, Convert.getString(cryptogram_code.toMsg()));
    }

    // supporting methods
    private void processFieldsFromTokenData(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception
    {
        // The token and its expiry replace fields 2 and 14, so this must run after those fields
        // are copied.
        if(isTokenMessage(msg))
        {
            TokenData token_data = getTokenData(msg);

            if(token_data != null)
            {
                String value = null;

                value = token_data.getToken();
                if(value != null)
                {
                    msg_to_remote.putField(2, value);
                }

                value = token_data.getTokenExpiryDate();
                if(value != null)
                {
                    msg_to_remote.putField(14, value);
                }

                constructAddressVerificationDataToInterchangeTokenData(msg, msg_to_remote);
            }
        }
    } // end process fields from token data

	/**
	 * Adds FinancialFraudData to the message's existing structured data, or to a new set if there
	 * is none. Without additional fraud data, the message is left unchanged.
	 */
	private void constructStructuredDataFinFraudToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{
		StructuredData structured_data = msg_to_tranmgr.getStructuredData();

		//if no structured data has been set yet
		if (structured_data == null){
			structured_data = new StructuredData();
		}

		//check if there is any additional financial fraud data
		AdditionalDataFinFraud adff = msg_from_int.getAdditionalDataFinFraud();

		if (adff != null){

			FinancialFraudData ffd = new FinancialFraudData();

			ffd.setDOB(adff.getField("DOB"));
			ffd.setLastName(adff.getField("Lastname"));
			ffd.setMaskedPAN(adff.getField("Masked PAN"));
			ffd.setPostCode(adff.getField("Zipcode"));

			//now write out the financial fraud xml
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			ffd.toXml(xml_msg,true);

			String veas_string = xml_msg.toString();

			//saved under the "FinancialFraudData" key
			structured_data.put("FinancialFraudData", veas_string);

			//finally store the structured data
			msg_to_tranmgr.putStructuredData(structured_data);
		}

	}

	/**
	 * Returns TokenData XML, or null when nothing counts as set.
	 */
	private String constructStructuredDataTokenDataReqToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{

		TokenData token_data = new TokenData();
		boolean is_token_expiry_date_set = false;
		boolean write = false;
		
		VisaAddressVerificationData visa_add_ver_data = msg_from_int.getVisaAddressVerificationData(avs_type);
		if(visa_add_ver_data!=null){
			String value = null;
			
			value = visa_add_ver_data.getToken();
			if(value != null){
				token_data.setToken(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokenAssuranceLevel();
			if(value != null){
				token_data.setTokenAssuranceLevel(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokenRequestorID();
			if(value != null){
				token_data.setTokenRequestorID(value);
				write = true;
			}
			
			value = visa_add_ver_data.getTokeExpiryDate();
			if(value != null){
				token_data.setTokenExpiryDate(value);
				is_token_expiry_date_set = true;
				write = true;
			}
			
			value = visa_add_ver_data.getTokeType();
			if(value != null){
				token_data.setAccountNumberIndicator(value);
				write = true;
			}
		}

		//! DE 14 expiry date
		if (msg_from_int.isFieldSet(14) && !is_token_expiry_date_set)
		{
			// DE 14 only fills in when the address verification data gave no token expiry. Neither
			// DE 14 nor DE 22 sets write, so on their own they never produce XML.
			token_data.setTokenExpiryDate(msg_from_int.getField(14));
		}

		//! DE 22 pos data code
		if (msg_from_int.isFieldSet(22))
		{
			token_data.setTokenPOSDataCode(msg_from_int.getField(22));
		}

		//! AFDs
		AdditionalPosInfo additionalposinfo = msg_from_int.getAdditionalPosInfo();
		if (additionalposinfo!=null && additionalposinfo.isFieldSet("CCPS Transaction Indicator"))
		{
			token_data.setChipTransactionIndicator(additionalposinfo.getField("CCPS Transaction Indicator"));
			// A CCPS indicator alone is enough to emit token XML, carrying DE 14 and DE 22 with
			// it.
			write = true;
		}

		//! return the token data xml
		if(write){
			//write out token data xml
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			token_data.toXml(xml_msg,true);
			return xml_msg.toString();
		}
		return null;
	}

	/**
	 * Builds a fresh StructuredData holding only the BaseI entry.
	 */
	public void constructStructuredDataFinancialTranToToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tranmgr) throws Exception{
		BaseI base1 = getBaseIData(msg_from_int);
		getSecureBaseIData(msg_from_int);

		AnsOutputStream xml_msg = new AnsOutputStream(255);

		StructuredData structured_data = new StructuredData();

		xml_msg = new AnsOutputStream(255);
		base1.toXml(xml_msg,true);
		String base1_string  = xml_msg.toString();

		//we are saving the base1 structured data as "BaseI".
		structured_data.put("BaseI", base1_string);

		msg_to_tranmgr.putStructuredData(structured_data);
	}

	/**
	 * Builds one structured data set from several sources: the cached processing code, DE 63 field
	 * 19, CPS fields 2, 23, 24 and 25, the cached original 0100, token data, and DE 126.18.
	 */
	public void constructStructuredDataToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception {

		boolean construct_structured_data = false;
		boolean construct_base2 = false;
		boolean construct_afd_structured_data = false;
		
		String sys_trace_nr = msg_from_int.getField(11);
		StructuredData structured_data = new StructuredData();

		BaseI base_i = new BaseI();
		BaseII base_ii = new BaseII();
		
		if (proc_code_hashtable.containsKey(sys_trace_nr)){
			ProcessingCode proc_code = new ProcessingCode(proc_code_hashtable.get(sys_trace_nr).toString());
			ProcessingCodeData proc_code_data = new ProcessingCodeData();

			proc_code_data.setTransactionType(proc_code.getTranType());
			proc_code_data.setFromAccount(proc_code.getFromAccount());
			proc_code_data.setToAccount(proc_code.getToAccount());

			base_i.setProcessingCodeData(proc_code_data);

			construct_structured_data = true;
		}

		if (msg_from_int.isFieldSet(63)){
			SmsPrivateUse sms_prv_use = new SmsPrivateUse();
			sms_prv_use.fromMsg(msg_from_int.getField(63));

			if (sms_prv_use.isFieldSet(19)){
				base_i.setFeeProgramInd(sms_prv_use.getField(19));
			}

			// Set whenever DE 63 is present, even without field 19. In that case an empty BaseI
			// element is still written.
			construct_structured_data = true;
		}

		if (msg_from_int.isFieldSet(59)){
		}

		CustomPaymentService cps = msg_from_int.getCustomPaymentService();
		if (cps != null){
			String card_level_results = cps.getField(23);

			if (card_level_results != null){
				base_i.setCardLevelResults(card_level_results);
				construct_structured_data = true;
			}

			//Tran id from CPS field 2
			String tran_id = cps.getField(2);
			if (tran_id != null){
				base_ii.setTranId(tran_id);

				construct_base2 = true;
			}

			String program_identifier = cps.getField(24);
			if (program_identifier != null){
				base_i.setProgramId(program_identifier);
				construct_structured_data = true;
			}

			String spend_qualified_indicator = cps.getField(25);
			if(spend_qualified_indicator != null){
				// Stored directly, so it is kept even when no BaseI or BaseII flag is raised.
				structured_data.put("SPEND_QUALIFIED_INDICATOR",spend_qualified_indicator);
			}
		}
		
		// 272 is message type 0110
		if(272 == msg_to_tranmgr.getMsgType() 
		   && msg_to_tranmgr.isPrivFieldSet(2)
		   && orig_messages.get(msg_to_tranmgr.getPrivField(2))!=null)
		{
			construct_afd_structured_data = true;
		}

		if (construct_structured_data || construct_base2 || construct_afd_structured_data){

			if(construct_structured_data){
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				base_i.toXml(xml_msg,true);
				String base_i_string  = xml_msg.toString();

				//we are saving the base_i structured data under DTD_NAME.
				structured_data.put(DTD_NAME, base_i_string);
			}

			if(construct_base2){
				AnsOutputStream xml_msg_2 = new AnsOutputStream(255);
				base_ii.toXml(xml_msg_2,true);
				String base_ii_string  = xml_msg_2.toString();

				//we are saving the base_ii structured data under DTD_NAME_2.
				structured_data.put(DTD_NAME_2, base_ii_string);
			}
			
			//pull out the orig 0100 msg from hash table and create the corresponding xml
			if(construct_afd_structured_data){
				// Present, because the flag above required a non-null cache entry.
				Iso8583Base1 original_0100_message = (Iso8583Base1)orig_messages.get(msg_to_tranmgr.getPrivField(2));
				OriginalMsgFields orig_msg_fields = new OriginalMsgFields();
				Original_0100_Fields orig_0100_fields = new Original_0100_Fields();
				Original_0110_Fields orig_0110_fields = new Original_0110_Fields();
				
				if(original_0100_message.isFieldSet(14))orig_0100_fields.setDE14(original_0100_message.getField(14));
				
				if(original_0100_message.isFieldSet(20))orig_0100_fields.setDE20(original_0100_message.getField(20));
				
				if(original_0100_message.isFieldSet(23))orig_0100_fields.setDE23(original_0100_message.getField(23));
				
				if(original_0100_message.isFieldSet(37))orig_0100_fields.setDE37(original_0100_message.getField(37));
				
				if(original_0100_message.isFieldSet(41))orig_0100_fields.setDE41(original_0100_message.getField(41));
				
				if(original_0100_message.isFieldSet(42))orig_0100_fields.setDE42(original_0100_message.getField(42));
				
				if(original_0100_message.isFieldSet(43))orig_0100_fields.setDE43(original_0100_message.getField(43));
				
				if(original_0100_message.isFieldSet(48))orig_0100_fields.setDE48(original_0100_message.getField(48));
				
				// DE 55 is binary and is stored as hex so it fits in XML text. The same applies to
				// DE 134 below.
				if(original_0100_message.isFieldSet(55))orig_0100_fields.setDE55(Convert.fromBinToHex(original_0100_message.getField(55)));
				if(original_0100_message.isFieldSet(59))orig_0100_fields.setDE59(original_0100_message.getField(59));
				
				if(original_0100_message.isFieldSet(126)){
					// Assumes DE 126 parses whenever it is set. Only subfields 12 and 13 are
					// copied.
					VisaPrivateUseFields vpuf = original_0100_message.getVisaPrivateUseFields();
					if(vpuf.isFieldSet(12))orig_0100_fields.setDE12612(vpuf.getField(12));
					if(vpuf.isFieldSet(13))orig_0100_fields.setDE12613(vpuf.getField(13));
				}
				if(original_0100_message.isFieldSet(130))orig_0100_fields.setDE130(original_0100_message.getField(130));
				if(original_0100_message.isFieldSet(131))orig_0100_fields.setDE131(original_0100_message.getField(131));
				if(original_0100_message.isFieldSet(132))orig_0100_fields.setDE132(original_0100_message.getField(132));
				if(original_0100_message.isFieldSet(134))orig_0100_fields.setDE134(Convert.fromBinToHex(original_0100_message.getField(134)));
				if(original_0100_message.isFieldSet(135))orig_0100_fields.setDE135(original_0100_message.getField(135));
				if(original_0100_message.isFieldSet(136))orig_0100_fields.setDE136(original_0100_message.getField(136));
				if(original_0100_message.isFieldSet(137))orig_0100_fields.setDE137(original_0100_message.getField(137));
				if(original_0100_message.isFieldSet(138))orig_0100_fields.setDE138(original_0100_message.getField(138));
				if(original_0100_message.isFieldSet(144))orig_0100_fields.setDE144(original_0100_message.getField(144));
				if(original_0100_message.isFieldSet(145))orig_0100_fields.setDE145(original_0100_message.getField(145));
				if(original_0100_message.isFieldSet(146))orig_0100_fields.setDE146(original_0100_message.getField(146));
				if(original_0100_message.isFieldSet(147))orig_0100_fields.setDE147(original_0100_message.getField(147));
				if(original_0100_message.isFieldSet(148))orig_0100_fields.setDE148(original_0100_message.getField(148));
				if(original_0100_message.isFieldSet(149))orig_0100_fields.setDE149(original_0100_message.getField(149));
				
				// DE 38 comes from the current response, not from the cached request.
				if(msg_from_int.isFieldSet(38))orig_0110_fields.setDE38(msg_from_int.getField(38));
				
				orig_msg_fields.setOriginal_0100_Fields(orig_0100_fields);
				orig_msg_fields.setOriginal_0110_Fields(orig_0110_fields);
				
				AnsOutputStream xml_msg = new AnsOutputStream(255);
				orig_msg_fields.toXml(xml_msg,true);
				String orig_fields_string  = xml_msg.toString();
				// An empty XML string is not stored.
				if(orig_fields_string!=null && orig_fields_string.length()>0){
					structured_data.put("Visa:OriginalMsgFields", orig_fields_string);
				}
			}
		}
		String token_data = constructStructuredDataTokenDataRspToTranmgr(msg_from_int,msg_to_tranmgr);
		if(token_data!=null)
		{
			structured_data.put("TokenData", token_data);
		}
		
		//! Unique Account Result Code DE 126.18
		VisaPrivateUseFields vpuf = msg_from_int.getVisaPrivateUseFields();
		// DE 126 of the response, distinct from the original 0100's DE 126 above.
		if (vpuf != null && vpuf.isFieldSet(18))
		{
			structured_data.put("UniqueAccountResult", vpuf.getField(18));
		}

		//! finally store the structured data
		if (structured_data != null)
		{
			// structured_data is never null here, so this runs on every call, even when the set is
			// empty.
			msg_to_tranmgr.putStructuredData(structured_data);
		}

		constructStructuredDataVEASToTranmgr(msg_from_int, msg_to_tranmgr);
	}

	/**
	 * Puts the original source node name into private field 26.
	 * 
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	
	protected void constructOriginalNodeToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception {

		//! orig switch key
		String original_switch_key = msg_to_tm.getPrivField(11);

		// Without the original switch key there is nothing to look up, and private field 26 is
		// left untouched.
		if (original_switch_key == null){
			return;
		}


		String original_source_node_name = OriginalNodeHelper.getOriginalNode(interchange_name, original_switch_key);

		//! if the node was found then put it into private field 26.
		if (original_source_node_name != null){
			msg_to_tm.putPrivField(26, original_source_node_name);
		}
	}

	/**
	 * CVV or CVV2 verification results
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	protected void constructCardVerificationResultToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception
	{
		// Stays null when no result applies, and private field 27 is then written with null.
		String cvr = null;

		// response code 82 means failed CVV verification
		if ("82".equals(msg_from_int.getField(39)))
		{
			// Response code 82 takes precedence over any CVV result in DE 44.
			cvr = "Y"; 
		}
		else if (msg_from_int.isFieldSet(44))
		{
			// Position 5 (index 4) holds the CVV result and position 11 (index 10) the CVV2
			// result. The length checks keep short values from throwing.
			String add_rsp_data = msg_from_int.getField(44);
			// CVV1 verification
			if (add_rsp_data.length() >= 5 && add_rsp_data.substring(4, 5).equals(Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION))
			{
				cvr = "Y";
			}
			// CVV2 verification results
			else if (add_rsp_data.length() >= 11 && add_rsp_data.charAt(10) != ' ')
			{
				// card verification results
				String visa_cvr = add_rsp_data.substring(10, 11);
				if (visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT))
				{
					// Only _S_CVV2_NOT_PRESENT_MERCHANT is remapped. Every other non-blank CVV2
					// result is passed through unchanged.
					cvr = "P";
				}
				else
				{
					cvr = visa_cvr;
				}
			}
		}
		msg_to_tm.putPrivField(27, cvr);
	}

	/**
	 * 3D Secure verification results
	 * @param msg_from_int
	 * @param msg_to_tm
	 * @throws Exception
	 */
	protected void construct3DSecureResultsToTranmgr(
	                Iso8583Base1 msg_from_int,
	                Iso8583Post msg_to_tm) throws Exception
	{
		if(msg_from_int.isFieldSet(44))
		{
			String add_pos_data = msg_from_int.getField(44);
			// Position 15 of DE 44 (index 14). A short or blank value leaves private field 30
			// untouched.
			if (add_pos_data.length() >= 15 && !add_pos_data.substring(14, 15).equals(" "))
			{
				msg_to_tm.putPrivField(30, add_pos_data.substring(14,15));	
			}
		}
	}

	protected void constructPayeeReferenceToTranmgr(
	                Iso8583Base1 msg_from_interchange,
	                Iso8583Post msg_to_tm) throws Exception
	{
		String ref_nr = null;
		BaseI base1 = new BaseI();

		TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv();
		if (tlv != null)
		{
			tlv.copyIntoStructuredDataXml(base1, false);
		}

		TranSpecificData tsd = base1.getTranSpecificData();

		// Kept when tsd is null. Otherwise it is replaced by tsd's value, which may be null.
		MoneyTransferSenderData mtsd = new MoneyTransferSenderData();

		if (tsd != null)
		{
			mtsd = tsd.getMoneyTransferSenderData();
		}

		if (mtsd != null)
		{
			ref_nr = mtsd.getRefNr();
		}

		if (ref_nr != null)
		{
			// Private field 24 is written only when a reference number was found.
			msg_to_tm.putPrivField(24, ref_nr);
		}
	}

	/**
	 * Build a key for doing a modified MIN query that ignores dates.
	 * 
	 * @param pan
	 * @param auth_id
	 * @param station_id
	 * @return the constructed MIN.
	 */
	protected static String buildDBKeyMinDateless(String pan, String auth_id, String station_id)
	{
		// Fixed widths: PAN 19, auth id 6, station id 6, which is 31 characters. The result is
		// then brought to 66 with '0' fill. A 16-digit PAN gets 3 fill characters, and the
		// 31-character key gets 35 more. The PAN and the final key fill from the opposite side to
		// the auth and station ids.
		StringBuffer pan_buffer = new StringBuffer();
		pan_buffer.append(Convert.resize(pan, 19, '0', true));
		pan_buffer.append(Convert.resize(auth_id, 6, '0', false));
		pan_buffer.append(Convert.resize(station_id, 6, ' ', false));
		return (Convert.resize(pan_buffer.toString(), 66, '0', true));
	}

	/**
	 * Reads TokenData from the structured data in private field 22. Returns null when the field,
	 * the key or a parsable value is missing.
	 */
	private TokenData getTokenData(Iso8583Post msg)
	{
		StructuredData struct_data = new StructuredData();
		TokenData token_data = null;
		if(msg.isPrivFieldSet(22))
		{
			struct_data.fromMsgString(msg.getPrivField(22));

			try
			{
				String xml_string = struct_data.get("TokenData");
				if (xml_string != null)
				{
					token_data = (TokenData)belvidor.irp.xml.ObjectFactory.createObjectFromString(xml_string);
				}
			}
			catch(Exception e)
			{
				// unreadable token data yields no token data
				return null;
			}
		}
		return token_data;
	}

	/**
		 * This method checks if injector is being configured
		 * @return true if injector is configured else false
		 * @throws SQLException
		 */
		private boolean isInjectorConfigured(String interchange_name) throws SQLException {
			try {
				Connection cn = null;
				CallableStatement query_stmt = null;
				ResultSet rs = null;

				try{
					cn = JdbcUtils.getConnection();
					query_stmt = cn.prepareCall("{call visabase12_is_injector_set (?)}");
					query_stmt.setString(1, interchange_name);
					rs = query_stmt.executeQuery();
										
					// A row with a non-null first column is enough. The value itself is not
					// inspected.
					if (rs != null && rs.next() && rs.getString(1) != null) {
						return true;
					}
					JdbcUtils.commitAndClose(cn, query_stmt, rs);
					return false;
				} finally {
					JdbcUtils.cleanup(cn, query_stmt, rs);
				}
			} catch (Throwable e) {
				throw e;
			}
		}	

	//! flag for card acceptor retention.
	protected boolean mustRetainCardAcceptorName()
	{
		if (retain_card_acceptor_name != null && retain_card_acceptor_name.trim().length() > 0)
		{
			// Only "true", in any case, gives true. The text is not trimmed, so " true" and "yes"
			// give false.
			Boolean output = new Boolean(retain_card_acceptor_name);
			return output.booleanValue();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processMsgFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.IMessage)
	 */
	@Override
	public Action processMsgFromInterchange(IInterchange interchange, IMessage msg) throws Exception {
		Iso8583 iso_msg = (Iso8583)msg;
		int msg_type = iso_msg.getMsgType();
		// 786 is message type 0312
		if (msg_type == 786)             { return processCardIssuerFileUpdateReqRspFromInterchange(interchange, iso_msg); }
		// Every message type other than 0312 gets a null Action.
		return null;
	}//processMsgFromInterchange

	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processNwrkMngReqFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.bitmap.Iso8583)
	 */
	@Override
	public Action processNwrkMngReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		String nmi = msg.getField(70);
		// Throws NumberFormatException when DE 70 is absent or not numeric. Each pair of NMIs
		// shares a handler: 1/71, 2/72, 68/78 and 69/79.
		switch (Integer.parseInt(nmi)){
		case 1:
		case 71: {
			return processSignOnReqFromInterchange(interchange, (Iso8583Base1)msg);
		} case 2:
		  case 72: {
			return processSignOffReqFromInterchange(interchange, (Iso8583Base1)msg);
		} case 68:
		  case 78: {
			return processRecoveryOnReqFromInterchange(interchange,(Iso8583Base1)msg);
		} case 69:
		  case 79: {
			return processRecoveryOffReqFromInterchange(interchange,(Iso8583Base1)msg);
		} case 301: {
			return processEchoTestReqFromInterchange((Iso8583Base1)msg);
		} default: {
			// 2048 is message type 0800
			recordEvent(new UnsupportedNmi (new AContext[] { new MessageContext(2048), new InterchangeContext(interchange.getName()) }, new String[] { nmi }, msg.toMsg()));
			// An unknown NMI is recorded with its raw value and answered with an empty Action.
			return new Action();
		}
		}
	}//processNwrkMngReqFromInterchange

	/* (non-Javadoc)
	 * @see belvidor.core.node.AInterchangeDriver8583#processNwrkMngReqRspFromInterchange(belvidor.core.node.IInterchange, belvidor.core.message.bitmap.Iso8583)
	 */
	@Override
	public Action processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		String nmi = msg.getField(70);
		// Mirrors the request routing, except that the echo response handler also receives the
		// interchange.
		switch (Integer.parseInt(nmi)){
		case 1:
		  case 71: {
			return processSignOnRspFromInterchange(interchange, (Iso8583Base1)msg);
		} case 2:
		  case 72: {
			return processSignOffRspFromInterchange(interchange, (Iso8583Base1)msg);
		} case 68:
		  case 78: {
			return processRecoveryOnRspFromInterchange(interchange,(Iso8583Base1)msg);
		} case 69:
		  case 79: {
			return processRecoveryOffRspFromInterchange(interchange,(Iso8583Base1)msg);
		} case 301: {
			return processEchoTestRspFromInterchange(interchange,(Iso8583Base1)msg);
		} default: {
			// 2048 is message type 0800
			recordEvent(new UnsupportedNmi (new AContext[] { new MessageContext(2048), new InterchangeContext(interchange.getName()) }, new String[] { nmi }, msg.toMsg()));
			// An unknown NMI in a response is recorded the same way as in a request.
			return new Action();
		}
		}
	}//processNwrkMngReqRspFromInterchange

	public Action processInvalidMsgFromInterchange(IInterchange interchange, byte[] data, Throwable e) 
	{
		Iso8583Base1 msg = new Iso8583Base1();
		if (e instanceof XRejectMessage)
		{
			// An unpack is tried only when the reject detail has at least two entries, the second
			// is a String, and it contains "0110". Every other reject returns null without
			// recording an event.
			Object[] detail = ((XRejectMessage) e).getEventRecord().getDetail();
			if (detail != null)
			{
				if (detail.length < 2)
				{
				}
				else if ((detail[1] == null) || (!(detail[1] instanceof String)))
				{
				}
				else
				{
					String debug_information = (String) detail[1];
					if (debug_information.indexOf("0110") != -1)
					{
						try
						{
							// Unpacks from offset 26, not from 0 as the validate_content path
							// below does, so changing either offset affects only its own path.
							msg.fromMsg(data, 26, false);
						}
						catch (XBelvidor x)
						{
							recordEvent
							(
								new UnableToUnpackMessage
								(
									new AContext[] {
										new ExceptionContext(x) },
									data
								)
							);
							return null;
						}
						
						try
						{
							// Only an OCT that is not a return message gets a reversal advice to
							// the transaction manager. It is tagged INTRCHNG_GENERATED_REV in
							// field 59 and carries all-zero replacement amounts.
							if (msg.getMsgType() == 272 && isOCT(msg) && !isReturnMessage(msg))
							{
								Action action = null;
								recordEvent(e);
								Iso8583Post msg_to_tranmgr = new Iso8583Post();
								action = new Action();
								// This replaces the Iso8583Post created above; only the returned
								// object is sent.
								msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, msg);
								msg_to_tranmgr.putField(59, INTRCHNG_GENERATED_REV);
								msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));
								action.putMsgToTranmgr(msg_to_tranmgr);
								return action;
							}
						}
						catch (Exception x)
						{
							recordEvent(x);
							return null;
						}
					}
				}
			}
			return null;
		}
		
		if (e instanceof XUnableToUnpackMessageHeader)
		{
			XUnableToUnpackMessageHeader x = (XUnableToUnpackMessageHeader) e;
			x.setInterchangeContext(interchange_context);
			return null;
		}
		
		// When validate_content is false, the invalid message is dropped with no event and no
		// action.
		if (validate_content)
		{
			recordEvent(e);
			
			try
			{
				msg.fromMsg(data, 0, false);
			}
			catch (XBelvidor x)
			{
				recordEvent
				(
					new UnableToUnpackMessage
					(
						new AContext[] {
							new ExceptionContext(x) },
						data
					)
				);
				return null;
			}
				
			try
			{
				if (Iso8583.MsgType.isRequest(msg.getMsgType()))
				{
					// Only requests whose response type is 272, 1040 or 1072 are answered, with
					// response code "06". Other requests and non-requests return null.
					int rsp_msg_type = Iso8583.MsgType.getResponse(msg.getMsgType());
					if (rsp_msg_type == 272 || 
						rsp_msg_type == 1040 ||
						rsp_msg_type == 1072)
					{
						// Turns the request itself into the response, so every field not cleared
						// here is echoed back unchanged.
						msg.putMsgType(rsp_msg_type);
						msg.putField(39, "06");
						msg.clearField(6);
						msg.clearField(14);
						msg.clearField(18);
						msg.clearField(22);
						msg.clearField(26);
						msg.clearField(33);
						msg.clearField(35);
						msg.clearField(38);
						msg.clearField(40);
						msg.clearField(43);
						msg.clearField(45);
						msg.clearField(52);
						msg.clearField(53);
						msg.clearField(59);
						msg.clearField(60);
						msg.clearField(61);
						msg.clearField(63);
						msg.clearField(100);
						msg.clearField(123);		
						msg.clearField(125);
						msg.clearField(130);
						msg.clearField(131);
						msg.clearField(132);
						msg.clearField(133);
						msg.clearField(134);
						msg.clearField(135);
						msg.clearField(136);
						msg.clearField(138);
						msg.clearField(143);
						msg.clearField(144);
						msg.clearField(145);
						msg.clearField(146);
						msg.clearField(147);
						msg.clearField(148);
						msg.clearField(149);
						
						Header header = msg.getHeader();
						
						String source_id = null;
						String destination_id = null;
						
						// Both header ids are read before either is written; writing first would
						// copy one id into both fields.
						source_id = header.getField(Header.Field.SOURCE_ID);
						destination_id = header.getField(Header.Field.DESTINATION_ID);
						
						// Swapping source and destination addresses the response back to the
						// sender.
						header.putField(Header.Field.SOURCE_ID, destination_id);
						header.putField(Header.Field.DESTINATION_ID, source_id);
						
						msg.putHeader(header);
						
						return new Action(null, msg, null, null);
					}
				}
			}
			catch (XBelvidor x)
			{
				recordEvent(x);
			}
			
			return null;
		}
		
		return null;
	}

	protected Iso8583Base1 constructCardActivationRevRspToInterchange(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		
		msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
		// Card activation reversal responses always go out as 1040.
		msg_to_remote.putMsgType(1040);
		msg_to_remote.copyFieldFrom(2,  msg);
		msg_to_remote.copyFieldFrom(7,	msg);
		msg_to_remote.copyFieldFrom(11,	msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(32,	msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		
		//de_59 echo data
		EchoDataSource echo_data = new EchoDataSource();
		
		// When field 59 is absent, echo_data stays empty but not null, so the calls below still
		// receive an object.
		if(msg.isFieldSet(59))
		{
			echo_data.fromMsg(msg.getField(59));
		}
		
		constructCardActivationProcessingCodeToInterchange(msg, msg_to_remote);
		constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);
		constructCardActivationPOSConditionCodeToInterchange(msg, msg_to_remote);
		constructRspCodeToInterchange(msg, msg_to_remote, echo_data);
		constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);
		constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);
		constructResponseSourceReasonCode(msg, msg_to_remote);
		
		return msg_to_remote;
	}

	protected Action processSignOnRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "SIGN ON";
        
		// A missing field 39 counts as success. On failure the sign-on request "001" is resent,
		// and the timer is stopped before it is restarted so only one is running.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("001");
			action.putMsgToRemote(new_msg);
			action.putTimerAction(stopTimer(sign_req_timer));
			action.putTimerAction(startTimer(sign_req_timer, SESSION_TIMEOUT, msg));	
			
			return action;
		}
		else
		{
			// signed_on becomes true only here.
			signed_on = true;
			recordEvent(new SignedOn(new AContext[] {new InterchangeContext(interchange.getName())}));
			Action.Timer timer = stopTimer(sign_req_timer);
			return new Action(null, null, null, timer);
		}
	}

	protected Action processRecoveryOnRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "RECOVERY ON";
        
		// Same rule as sign-on, resending "078" and restarting recovery_req_timer.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("078");
			action.putMsgToRemote(new_msg);
			action.putTimerAction(stopTimer(recovery_req_timer));
			action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));	
			
			return action;
		}
		else
		{
			recovery_on = true;
			recordEvent(new RecoveryOn(new AContext[] {new InterchangeContext(interchange.getName())}));
			Action.Timer timer = stopTimer(recovery_req_timer);
			return new Action(null, null, null, timer);
		}
	}

	protected Action processEchoTestRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "ECHO TEST";
        
		// A failed echo test resends "301" but leaves the echo timers unchanged.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("301");
			action.putMsgToRemote(new_msg);
			return action;
		}
		else
		{
			Action action = new Action(); 
			action.putTimerAction(stopTimer(echo_test_response_timer));
			
			// echo_test_interval must be set here. Zero stops further periodic echo tests.
			if (echo_test_interval.intValue() != 0)
			{
				action.putTimerAction(startTimer(echo_test_timer, echo_test_interval, null));
			}
			return action;
		}
	
	}

	//field 3
	protected void constructProcessingCodeToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception
	{
		String extended_tran_type = msg_from_tm.getPrivField(33);
		ProcessingCode proc_code_from_tm = msg_from_tm.getProcessingCode();
		
		ProcessingCode proc_code_to_int = new ProcessingCode(proc_code_from_tm.toString());
		
		// Keyed by field 11, and only the first processing code seen for a STAN is kept until it
		// expires.
		if(!proc_code_hashtable.containsKey(msg_from_tm.getField(11)))
		{
			proc_code_hashtable.put(msg_from_tm.getField(11),proc_code_from_tm.toString());
		}
		
		String tran_type	 = proc_code_from_tm.getTranType();
			
		// Tran type mapping: "09" goes out as "00"; "31" as "30", with "31" remembered under the
		// STAN; "21" with extended type "6500" as "28"; an OCT as "26". Credits swap the accounts,
		// so from "00" to "20" becomes from "20" to "00". Anything else is copied.
		if ("09".equals(tran_type))
		{
			tran_type = "00";
			proc_code_to_int.putTranType(tran_type);
			msg_to_int.putProcessingCode(proc_code_to_int);
		}
		else if("31".equals(tran_type))
		{
			tran_type = "30";
			
			proc_code_to_int.putTranType(tran_type);
			msg_to_int.putProcessingCode(proc_code_to_int);
			
			ht_transaction_type.put(msg_from_tm.getField(11), "31");
		}
		else if("21".equals(tran_type) && ("6500".equals(extended_tran_type)))
		{
			tran_type = "28";
			msg_to_int.putProcessingCode(new ProcessingCode(tran_type, proc_code_from_tm.getFromAccount(), proc_code_from_tm.getToAccount()));
		}
		else if(isOCTMessageFromTranmgr(msg_from_tm))
		{
			tran_type = "26";
			proc_code_to_int.putTranType(tran_type);	
			msg_to_int.putProcessingCode(proc_code_to_int);
		}
		else if(Iso8583.TranType.isCredit(tran_type))
		{
			String from_account = proc_code_from_tm.getToAccount();
			String to_account = proc_code_from_tm.getFromAccount();
			msg_to_int.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
		}
		else
		{
			msg_to_int.copyFieldFrom(3, msg_from_tm);
		}
	}

		//field 11
	protected void constructSystemsTraceAuditNrToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
			//Incremental auth: reuse the STAN kept in the echo data
		if (msg.isPrivFieldSet(22))
		{
			String data = msg.getStructuredData().get("IncAuth");
			if (data != null)
			{
				EchoDataSink echo_data = new EchoDataSink();
				echo_data.fromMsg(msg.getField(59));
				String stan = echo_data.getField(EchoDataSink.Field.STAN);
                	                
				if (stan != null)
				{
					msg_to_interchange.putField(11, stan);
					return;
				}
			}
		}
			
		//reversal advices take it from the original data elements
		if (1056 != msg.getMsgType() &&
			1057 != msg.getMsgType())
		{
			msg_to_interchange.copyFieldFrom(11, msg);
		}
		else
		{
			msg_to_interchange.putField(11, msg.getOriginalDataElements().getSysTraceAuditNr());
		}
	}

	//field 18
	protected void constructMerchantTypeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// msg_to_interchange : system field 18
		
	    if (msg.isFieldSet(18))
    	{
			msg_to_interchange.copyFieldFrom(18, msg);
		} 
		else
		{
			if (isAtm(msg))
			{
				msg_to_interchange.putField (18, Iso8583Base1.MerchantType._6011_ATM);
			}
			else
			{
				msg_to_interchange.putField (18, Iso8583Base1.MerchantType._5399_GENERAL_MERCHANDISE);
			}
		}
	}

	//field 19
	protected void constructAcquiringInstIdCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// A DE 19 in the cached source takes precedence over the country code from private field
		// 13. With neither present, field 19 is not set.
		if (getCachedSource(msg).getDe_19() != null)
		{
			msg_to_interchange.putField(19, getCachedSource(msg).getDe_19());
			return;
		}
		
		if (!msg.isPrivFieldSet(13)) 
		{
			return;
		}
		
		PosGeographicData pgd = msg.getPosGeographicData();
		msg_to_interchange.putField(19, pgd.getCountryCode());
	}		

	//Field 22
	protected void constructPosEntryModeToRemoteRevToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, EchoDataSink echo_data) throws Exception
	{
		String pan_entry;
		String pin_entry;
		String pem = null;
		
		// Echo data wins; the cache keyed by original STAN is used only when echo_data is null and
		// field 90 is set. A found value gets card capability "0" appended.
		if(echo_data != null)
        {
            pem = echo_data.getField("POS Entry Mode");
        }
        else if(msg.isFieldSet(90))
        {
            pem = (getPEMFromPEMSinkHashtable(msg.getOriginalDataElements().getSysTraceAuditNr()));
        }
        if(pem != null)
        {	String pos_card_capability = "0";
            msg_to_remote.putField(22,pem + pos_card_capability );
            return;
        }

		PosEntryMode pem_tm = msg.getPosEntryMode();
		
        if (pem_tm == null)
		{
			pan_entry = "00";
			pin_entry = "0";
		}
		else
		{
			pan_entry = pem_tm.getPanEntryMode();
			pin_entry = pem_tm.getPinEntryCapability();
		}
		
		// Example: PAN entry "05" and PIN capability "1" give "0510". With no POS entry mode the
		// result is "0000".
		msg_to_remote.putField(22, pan_entry + pin_entry + "0");
	}

	//Field 25
	protected void constructPosConditionCodetoInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// Both the POS data code and the POS entry mode must be present on msg.
		String cardholder_present = msg.getPosDataCode().getCardholderPresent();
		String pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		
		// First match wins: recurring non-ATM "73", e-commerce "59", cardholder present "2" or "3"
		// gives "08", non-ATM PAN entry "01" outside tran type "01" gives "71", outgoing type 544
		// or 545 gives "06", then the mapping table, then "00".
		if(_RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1.equals(isRecurringTransaction(msg, msg_to_interchange)) && !isAtm(msg))
		{	//recurring, non-ATM transaction
			msg_to_interchange.putField(25, "73");
		}
		else if(isECommerceTransaction(msg))
		{
			msg_to_interchange.putField(25, "59");	
		}
		else if("2".equals(cardholder_present) ||		
				"3".equals(cardholder_present))	
		{
			msg_to_interchange.putField(25, "08");
		}
		else if (!isAtm(msg) && !"01".equals(msg.getProcessingCode().getTranType()) &&
				 pan_entry_mode != null && pan_entry_mode.equals("01"))
		{
			msg_to_interchange.putField(25, "71");
		}
		else if(	(msg_to_interchange.getMsgType() == 544) || 
			((msg_to_interchange.getMsgType() == 545)))
		{
			msg_to_interchange.putField(25, "06");
		}
		else if (ht_pos_cond_mapping.get(msg.getField(25)) == null)
		{
			msg_to_interchange.putField(25, "00");
		}
		else
		{
			msg_to_interchange.putField(25, (String)ht_pos_cond_mapping.get(msg.getField(25)));
		}
	}

	//Field 44
	protected void constructAdditionalResponseDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		// Fifteen fixed positions; results go at 1, 4, 8, 10 and 14, and the rest stay blank.
		char[] add_resp_data = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
		
		add_resp_data[0] = ' ';
		add_resp_data[1] = constructAddVerResultsCode(msg);
		add_resp_data[2] = ' ';
		add_resp_data[3] = ' ';
		add_resp_data[4] = constructCvvResultCode(msg, echo_data);					//CVV result code
		add_resp_data[5] = ' ';
		add_resp_data[6] = ' ';
		add_resp_data[7] = ' ';
		add_resp_data[8] = constructCardAuthResultsCode(msg);	 					//Card Authentication results
		add_resp_data[9] = ' ';
		add_resp_data[10] = constructCvv2ResultCode(msg, echo_data);				//CVV2 result code
		add_resp_data[11] = ' ';
		add_resp_data[12] = ' ';
		add_resp_data[13] = ' ';
		add_resp_data[14] = constructCavvResultCode(msg);											//CAVV result code
		
		String add_resp_data_str = Convert.strip(new String(add_resp_data), ' ', true, 0);
		
		// After stripping spaces, field 44 is sent only when at least one result code is
		// non-blank.
		if(add_resp_data_str.length() > 0)
		{
         	msg_to_interchange.putField(44, add_resp_data_str);
		}
	}

	protected void constructSecurityRelatedCtrInfoToInterchange(Iso8583 msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// Field 53 is set from security_info only when field 52 is present.
		if (msg.isFieldSet(52))
		{
			msg_to_interchange.putField(53, security_info);
		}
	}

	protected void constructAmountTransactionToInterchangeSource (Iso8583 msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		ProcessingCode tm_pc = msg.getProcessingCode();
		
		// Tran types "31" and "30" send no field 4.
		if("31".equals(tm_pc.getTranType()))
		{
			return;
		}
		else if("30".equals(tm_pc.getTranType()))
		{
			return;
		}
		else
		{
			Iso8583Post msg_to_tr = (Iso8583Post)msg;
			// switch_incremental_auths must be set. For incremental auths keyed by private field
			// 2, the amount comes from echo data.
			if (switch_incremental_auths.containsKey(msg_to_tr.getPrivField(2)))
			{
				msg_to_interchange.putField(4, echo_data.getField("Amount Transaction"));
			}
			else
			{	
				String rsp_code = msg_to_tr.getField(39);
				
                		AdditionalAmounts add_amounts = msg_to_tr.getAdditionalAmounts();
				AdditionalAmount approv_amount = null;
						
				if (add_amounts != null)
				{
					String tran_currency = msg_to_tr.getField(49);
					approv_amount = add_amounts.searchAdditionalAmount("00", "53", tran_currency);
				}
				
				// Precedence: a non-zero approved additional amount, then the original amount when
				// the response is "00", then the echo data amount. Otherwise field 4 stays unset.
				if ((approv_amount != null) && !approv_amount.getAmount().equals(_12_ZEROS))
				{	
					msg_to_interchange.putField(4, approv_amount.getAmount());
				}
				else if("00".equals(rsp_code))
				{
					msg_to_interchange.copyFieldFrom(4, msg_to_tr);
				}
				else if(echo_data != null)
				{
					msg_to_interchange.putField(4, echo_data.getField("Amount Transaction"));
				}
			}
		}
	}

		//Field 20
	protected void constructPANExtendedCountryCodeToInterchangeSource (Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		if(echo_data != null)
		{
			String country_code;
			try
			{
				country_code = echo_data.getField("Pan Extended Country Code");
			}
			catch (XInvalidName in)
			{
				country_code = null;
			}
			if (country_code != null)
			{
				msg_to_interchange.putField(20, country_code);
			}	
		}
	}

	//Field 41
	protected void constructCardAcceptorTermIdToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		if (echo_data != null)
		{
			if (echo_data.isFieldSet("Card Acceptor Term Id"))
			{
				// The terminal id is held in echo data as hex and is converted to binary here.
				msg_to_interchange.putField(41, Convert.fromHexToBin(echo_data.getField("Card Acceptor Term Id")));
			}
		}
	}

	protected void contructMessageReasonCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception
	{
		// Only 1024, 1025, 1056 and 1057 take the reason from field 56. Among the others, only 288
		// gets a reason code.
		if (msg_to_remote.getMsgType() != 1024 && msg_to_remote.getMsgType()!= 1025
			 && msg_to_remote.getMsgType()!= 1056 && msg_to_remote.getMsgType() != 1057)
		{
			if(288 == msg_to_remote.getMsgType())
			{
				spu.putField(3, SmsPrivateUse.MsgReasonCode._2104_STANDARD_OF_AUTH_ADV_TRAN);
			}	
		}
		else			
		{
			if(msg.isFieldSet(56))
			{
				String field_56 = msg.getField(56);
				
				// Example: "4000" gives 2501. An absent or unlisted field 56 falls through to
				// 2502.
				if(field_56.equals("4000"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2501_TRAN_VOIDED_BY_CUST);
					return;
				}
				else if(field_56.equals("4013"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2503_NO_CONFIRMATION_OF_POS);
					return;
				}
				else if(field_56.equals("4004"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2504_PARTIAL_DISPENSE_BY_ATM);
					return;
				}
			}
			spu.putField(3, SmsPrivateUse.MsgReasonCode._2502_TRAN_NOT_COMPLETED);
		}	
	}

	protected void constructNetworkIdDataResponseToInterchange(EchoDataSource echo_data, SmsPrivateUse spu) throws Exception
	{
		if (echo_data != null)
		{
			if (echo_data.isFieldSet("Network ID"))
			{
				String nwrk_id = echo_data.getField("Network ID");
				// The network id is resized to 4 characters with '0'.
				spu.putField(1, Convert.resize(nwrk_id, 4, '0', false));
			}
		}
	}

    /**
     * Fills in field 62 (custom payment service) from the echo data,
     * except for transaction types 30 and 31.
     * @param msg The message received from the transaction manager.
     * @param msg_to_interchange The message we're constructing for the interchange.
     * @param echo_data The echo data from the request message.
     */
    protected void constructCustomPaymentServiceToInterchangeSource(Iso8583Post msg
                                                                  , Iso8583Base1  msg_to_interchange
                                                                  , EchoDataSource echo_data
                                                                  ) throws Exception
    {
        ProcessingCode rm_pc = msg.getProcessingCode();
        String tran_type    = rm_pc.getTranType();
        // Transaction types 30 and 31 never get field 62.
        // shouldSendCustomPaymentServiceToInterchangeSink applies the same exclusion.
        if (tran_type.equals("31")
         || tran_type.equals("30"))
        {
            return;
        }

        // process echo data
        if (echo_data != null)
        {
            CustomPaymentService cps = new CustomPaymentService();
            String               auth_char = null;
            String               tran_id   = null;

            auth_char = echo_data.getField("Auth characteristics");
            tran_id   = echo_data.getField("Transaction Id");

            // Field 62 is only added when at least one subfield came from echo data, so an empty
            // CPS field is never sent.
            if (auth_char != null) { cps.putField(1, auth_char); }
            if (tran_id   != null) { cps.putField(2, tran_id); }
            if (   cps.isFieldSet(1)
                || cps.isFieldSet(2))
            {
                msg_to_interchange.putCustomPaymentService(cps);
            }
        }
    }

    /**
    * Construct the BASE I Echo Data field.
    * @param msg_from_int - base I message
    * @param msg_to_tm - Post message.
    *
    * @exception XBelvidor
    */
    protected void constructEchoDataToTranmgrSource(Iso8583Base1 msg_from_int,
        Iso8583Post msg_to_tm) throws XBelvidor
    {
        EchoDataSource  echo_data   = new EchoDataSource();
        Header          header      = msg_from_int.getHeader();
        CustomPaymentService cps;
        VisaPrivateUseFields vpu;

        // Add Header Echo Data with VisaBASE12 Header Field names
        insertHeaderEchoData(header, echo_data);

        // Transaction specific echo data.
        if (msg_from_int.isFieldSet(62))
        {
            cps = msg_from_int.getCustomPaymentService();
            if (cps.isFieldSet(1))
            {
                echo_data.putField("Auth characteristics", cps.getField(1));
            }

            if (cps.isFieldSet(2))
            {
                echo_data.putField("Transaction Id", cps.getField(2));
            }
        }

        if (msg_from_int.isFieldSet(121))
        {
            echo_data.putField("Issuing Inst Id", msg_from_int.getField(121));
        }

        // messageType
        echo_data.putField("Message Type", Convert.fromIntToMsgType(msg_from_int.getMsgType()));

        // amountAuthorised
        if (msg_from_int.isFieldSet(4))
        {
            echo_data.putField("Amount Transaction", msg_from_int.getField(4));
        }

        // merchant type
        if (msg_from_int.isFieldSet(18))
        {
            echo_data.putField("Merchant Category Code", msg_from_int.getField(18));
        }

        // Pan Country Code
        if (msg_from_int.isFieldSet(20))
        {
            echo_data.putField("Pan Extended Country Code", msg_from_int.getField(20));
        }

        // Terminal Id
        if (msg_from_int.isFieldSet(41))
        {
            // Terminal id, acceptor id and name/location are stored as hex text so any binary
            // content survives the string-based echo data.
            echo_data.putField("Card Acceptor Term Id", Convert.fromBinToHex(msg_from_int.getField(41)));
        }

        // Acceptor ID Code
        if (msg_from_int.isFieldSet(42))
        {
            echo_data.putField("Card Acceptor Id Code", Convert.fromBinToHex(msg_from_int.getField(42)));
        }

        // Card Acceptor Name Location
        if (msg_from_int.isFieldSet(43))
        {
            echo_data.putField("Card Acceptor Name Location", Convert.fromBinToHex(msg_from_int.getField(43)));
        }

        // Application Transaction Counter
        if (msg_from_int.isFieldSet(137))
        {
            echo_data.putField("Application Transaction Counter", msg_from_int.getField(137));
        }

        // Add rev indicator. Only set if the message is a reversal
        if (isReturnMessage(msg_from_int))
        {
            echo_data.putField("Reversal Initiated", "1");
        }

        // Get the CVV2 code in the privateUse field 10
        if ((vpu = msg_from_int.getVisaPrivateUseFields()) != null)
        {
            // Only the first two characters of the CVV2 field are kept, plus a space. This
            // requires the field to be at least two characters long.
            String cvv2 = vpu.getField(10);

            //"CVV2 value",
            if (cvv2 != null)
            {
                //store the first 2 characters followed by a space.
                echo_data.putField("CVV2 value", (cvv2.substring(0,2)+" "));
            }
        }

        // POS Condition Code
        if (msg_from_int.isFieldSet(25))
        {
            echo_data.putField("POS Condition Code", msg_from_int.getField(25));
        }

        // Network ID from field 63.1
        if (msg_from_int.isFieldSet(63))
        {

            String network_id_code  = msg_from_int.getSmsPrivateUse().getField(1);
            echo_data.putField("Network ID",  network_id_code);

        }

            // Processing code as present in the request
            echo_data.putField("Processing Code", msg_from_int.getField(3));

        // Add the echo data to the message to the transaction manager
        msg_to_tm.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /**
    * Construct the Response Code to the interchange for a card verification transaction.
    * @param msg_from_tm - Post message
    * @param msg_to_interchange - base I message
    * @exception Exception
    */
    protected String constructRspCodeToInterchangeForCardVerificationTran(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_interchange) throws Exception
    {
        String rsp_code = msg_from_tm.getField(39);
        String tran_type = msg_from_tm.getProcessingCode().getTranType();

        // if the message is a 0110, the rsp code is 00 and the tran type is 37, set the RspCode to 85
        if(272 == msg_from_tm.getMsgType() &&
           "00".equals(rsp_code) &&
           "37".equals(tran_type))
        {
           msg_to_interchange.putField(39, "85");
           return "85";
        }

        // "-1" tells the caller nothing was overridden; field 39 on the outgoing message is left
        // untouched.
        return "-1";
    }

    /**
     * This method processes the resync command
     *
     * @param   interchange
     * @exception Exception
     */
    public Action processResyncCommand(IInterchange interchange) throws Exception
    {
        // load command parameters if unloaded
        Action action = initParams(interchange, true);

        if (old_processing_approach)
        {
            if (!chk_nodeintgrdrv_config)
            {
                // The incoming file processor is only resynced in the old processing approach
                // without the node integration driver config.
                visabase2_incoming.processResync(incoming_data_path, max_tran_timeouts);
            }
        }

        Mappings.loadIssuerRspMappings();
        Mappings.loadStatusCheckMappings();
        fleetcards = FleetCards.getInstance();

        // Properties are reloaded from the database before they are read, so the values below
        // reflect the current configuration. The statics they set are shared by every instance.
        SystemProperties.loadFromDatabase(App.getName(), true);
        loadGenericMappings();
        tranmgr_tran_type_for_octs = SystemProperties.getAsString("belvidor.visabase12.original_credit_tran_type_to_tran_mgr", "25");
        fast_funds_octs_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.fast_funds_octs_enabled", false);
        fast_funds_tran_lookup_disabled = SystemProperties.getAsBoolean("belvidor.visabase12.fast_funds_tran_lookup_disabled", false);
        waive_CVM_checking_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.waive_CVM_checking_enabled", false);
        convert_reversal_request_to_reversal_advice = SystemProperties.getAsBoolean("belvidor.visabase12.convert_reversal_request_to_reversal_advice", true);
        populate_sarb_fee_indicator = SystemProperties.getAsBoolean("belvidor.visabase12.populate_sarb_fee_indicator", false);

        return action;
    }

    public Action processTranmgrConnected()
                                           throws Exception
    {
       Action action = new Action();

       // With the injector in charge, the post worker handles the connect and no file timer is
       // restarted.
       if (is_injector_configured && !old_processing_approach && !chk_nodeintgrdrv_config)
       {
          return (post_worker.processTranmgrConnected(new Action()));
       }

       if (old_processing_approach)
       {
          if (!chk_nodeintgrdrv_config)
          {
               // Stopping before starting leaves a single file timer running after a reconnect.
               action.putTimerAction(stopTimer(visabase2_file_timer));
               action.putTimerAction(startTimer(visabase2_file_timer, VisaBase2Incoming.INCOMING_FILE_TIMEOUT, null));
          }
       }

       return action;
    }

    public Action processSetCommand(IInterchange interchange, String param, String param_value)
                                    throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
    {
       Action action = new Action();
       Iso8583Base1 msg = null;

        // send an echo test to the remote
        if (param.toUpperCase().equals("ECHO"))
        {
            msg = constructNetworkManagementReqToRemote("301");
            action.putMsgToRemote(msg);
        }
        else if (param.toUpperCase().equals("RECOVERY"))
        {
            if (param_value.toUpperCase().equals("ON"))
            {
                msg = constructNetworkManagementReqToRemote("078");
                action.putMsgToRemote(msg);
            }
            else if(param_value.toUpperCase().equals("OFF"))
            {
                msg = constructNetworkManagementReqToRemote("079");
                action.putMsgToRemote(msg);
            }
            else
            {
                throw new XNodeParameterValueInvalid(param, param_value);
            }
        }
        else
        {
           // Unknown parameters go to the post worker only under the injector approach, and only
           // if it claims them. Anything else is rejected as unknown.
           if (is_injector_configured && !old_processing_approach && post_worker.isCommandIntendedForPostInject(param) &&
               !chk_nodeintgrdrv_config)
           {
              return (post_worker.processSetCommand(interchange, param, param_value, new Action()));
           }

           throw new XNodeParameterUnknown(param);
        }

        return action;
    }

    /**
     * Populate field 44 - Additional Response Data
     * @param msg_from_tm - The message from the Transaction Manager.
     * @param msg_to_interchange - The message wish to construct to interchange.
     */
    protected void constructResponseSourceReasonCode
                            (Iso8583Post msg_from_tm,
                             Iso8583Base1 msg_to_interchange)  throws Exception
    {
        msg_to_interchange.putField(44, "5");
    }

    /**
     * Construct the 0620 messages
     * @param msg from Int - base I message
     * @return Iso8583Post msg_to_ tm - Post message
     *
     * @exception Exception
     */
    protected Iso8583Post constructCardActivationReqToTranmgr0620(IInterchange interchange
                                                                , Iso8583Base1  msg
                                                                ) throws Exception
    {
        Iso8583Post    msg_to_tranmgr =   new Iso8583Post();
        // 1568 is 0x0620. Fields are copied from the interchange message first, then derived
        // fields are built.
        msg_to_tranmgr.putMsgType(1568);
        msg_to_tranmgr.copyFieldFrom(2, msg);
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7,msg );
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(18, msg);
        msg_to_tranmgr.copyFieldFrom(23, msg);
        msg_to_tranmgr.copyFieldFrom(32, msg);
        msg_to_tranmgr.copyFieldFrom(33, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(41, msg);
        msg_to_tranmgr.copyFieldFrom(42, msg);
        msg_to_tranmgr.copyFieldFrom(43, msg);

        //Processing code
        constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        //Systems trace audit number
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        //Time local
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        //Date local
        constructDateLocalToTranmgr(msg_to_tranmgr);
        //POS entry mode
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        //POS condition code
        constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);

        // Echo data is built from the incoming 0620 so the header and key fields can be recovered
        // for later messages.
        constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);

        // Pos Data Code
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);

        // Network switch routing/transit source id
        constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);

        // Extended Transaction Type
        constructExtendedTransactionTypeToTranmgr0420(msg, msg_to_tranmgr);

        return msg_to_tranmgr;
    }

    /**
     * set and populate tm field Cvv2 Result Code
     * @param msg_from_tm - the messge received from the Transaction Manager.
     * @param echo_data - the echo data from the request message.
     */
    protected char constructCvv2ResultCode(Iso8583Post msg_from_tm,
                                           EchoDataSource echo_data) throws Exception
    {
    String cvv2_result = " ";

    // response code 59 with a CVV2 value starting with 9: CVV2 not present
    if ("59".equals(msg_from_tm.getField(39)) && 
        (echo_data != null && echo_data.isFieldSet("CVV2 value") && echo_data.getField("CVV2 value").substring(0,1).equals("9")))
    {
        cvv2_result = Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT;
    }
    // check if we received PrivateUse field 27
    else if (msg_from_tm.isPrivFieldSet(27))
    {
        String tm_cvr = msg_from_tm.getPrivField(27);

        //if tm given "Y" then it is not possible to put into field 44 therefore, we
        // cannot set it to anything for visa.
        if (!tm_cvr.equals("Y"))
        {
            cvv2_result = tm_cvr;
        }
    }

    // Only the first character of the chosen value is returned.
    return cvv2_result.charAt(0);
    }

	/*
	 * constructCavvResultCode
	 */
    protected char constructCavvResultCode(Iso8583Post msg_from_tm)
                                    throws
                                        Exception
    {
        if (msg_from_tm.isPrivFieldSet(30))
        {
            return msg_from_tm.getPrivField(30).charAt(0);
        }
        else
        {
            return ' ';
        }
    }

    /*
     * constructTerminalCountryCode
     */
    protected void constructTerminalCountryCode(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(145, icc_request.getTerminalCountryCode());
    }

    /*
     * constructCryptogramCurrencyCode
     */
    protected void constructCryptogramCurrencyCode(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(148, icc_request.getTransactionCurrencyCode());
    }

    /*
     * constructCryptogramCashbackAmount
     */
    protected void constructCryptogramCashbackAmount(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(149, icc_request.getAmountOther());
    }

   /**
    * This method will populate the message reason code (field 56) with the
    * mapping of the switch reason code in field 63.4.

    * @param msg_from_int - The message from the interchange.
    * @param msg_to_tm - The message to the Transaction Manager.
    * @throw Exception, XBelvidor
    */

    private void constructMsgReasonCodeToTranmgrWithSwitchReasonCode(
        Iso8583Base1 msg_from_int,
        Iso8583Post  msg_to_tm)  throws XBelvidor, Exception
    {
        if(msg_from_int.isFieldSet(63))
        {
           String field_63_4 = msg_from_int.getSmsPrivateUse().getField(4);
           // Switch reason codes not listed here leave field 56 unset.
           if (SmsPrivateUse.SwitchReasonCode._9001_ISS_SIGNED_OFF.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1000");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9002_ISS_SIGNED_OFF_SWITCH.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9011_ISS_LINE_DOWN.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9020_ISS_RSP_TIMED_OUT.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1003");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9041_PIN_VERIFICATION_ERROR.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9045_SWITCH_UNABLE_TO_TRANSLATE_PIN.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1376");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9102_INTERNAL_SYS_OR_OTHER_ERROR.equals(field_63_4))
           {
                msg_to_tm.putField(56, "4013");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9103_UNABLE_TO_DELIVER_APPROV_TO_ACQ.equals(field_63_4))
           {
                msg_to_tm.putField(56, "4021");
           }
        }
    }

    /**
     * Whether the original IAD response code is to be included, read once from the system property.
     *
     * @return boolean
     */
    private boolean includeOriginialIADRspCode()
    {
        // Read from the JVM system property on first call only. Later changes to the property are
        // not seen until restart.
        if (original_iad_rsp_code == null)
        {
            original_iad_rsp_code = new Boolean(Boolean.getBoolean("belvidor.visabase12.original_iad_rsp_code"));
        }
        return original_iad_rsp_code.booleanValue();
    }

    /**
     * Populates the hash containing all station ids found in the config file.
     */
    protected void populateStationIdHash()
    {
        String property = System.getProperty("belvidor.visabase2.station_id");
        // If no station ids were found in the config file, return void.
        if (property == null)
            return;

        // Station ids are ';'-separated. Empty tokens are skipped and duplicates collapse to one
        // key. If the property is absent, the table is left unchanged.
        StringTokenizer tokenizer = new StringTokenizer(property, ";");
        String value = null;

        while (tokenizer.hasMoreTokens())
        {
            value = tokenizer.nextToken();
            ht_station_id.put(value, value);
        }
    }

    /**
     * @param msg - Is the message to check.
     * @return - Returns true if field 59 (echo data) is set, false if not.
     */
    protected boolean wasPreceededByResponse(Iso8583Post msg)
    {
        // Field 59 (echo data) is used as the sign that a response preceded this message.
        return msg.isFieldSet(59);
    }

    /**
     * Constructs and returns the 0810 message to remote which is a network mangement
     * response and returns.
     */
    protected Iso8583Base1 constructNetworkManagementRspToRemote(Iso8583Base1 msg)
    {
        Header hdr = msg.getHeader();
        // Works in place: the request's own header and message object are reused and returned as
        // the 0810 (2064 is 0x0810).
        String d_id = hdr.getField(Header.Field.DESTINATION_ID);
        // The destination id is saved first because it is overwritten before being used as the new
        // source id.
        hdr.putField(Header.Field.DESTINATION_ID, hdr.getField(Header.Field.SOURCE_ID));
        hdr.putField(Header.Field.SOURCE_ID, d_id);

        msg.putMsgType(2064);
        return msg;
    }

    protected Header constructDefaultHeaderToRemote()
    {
        Header          hdr = new Header();
        // Each header starts from the shared static default and only the source id differs. That
        // id is this node's configured station_id.
        copyHeader(default_header, hdr);              // Copy predefined header
        hdr.putField(Header.Field.SOURCE_ID, station_id);   // Add the source id

        return hdr;
    }

    /**
     * constructRspHeaderToRemote
     *
     */
    protected Header constructRspHeaderToRemote(Iso8583Post msg) throws Exception
    {
        EchoDataSource echo_data = new EchoDataSource();
        Header          hdr = new Header();

        // populate echo data in header
        echo_data.fromMsg(msg.getField(59));

        // The header is rebuilt from the request's echo data. That data held the request header
        // fields as hex text, so each one is converted back to binary here.
        byte [] b = new byte [1];

        // Fixed header length of 0x16, i.e. 22 bytes.
        b[0] = 0x16; // 22

        hdr.putField(Header.Field.HEADER_LENGTH, Convert.getString(b));

        b[0] = 0x01;

        hdr.putField(Header.Field.HEADER_FORMAT, Convert.getString(b));

        // Text format
        hdr.putField(Header.Field.TEXT_FORMAT, Convert.fromHexToBin(echo_data.getField("Text Format")));

        // Swop the source and destination station id's
        hdr.putField(Header.Field.DESTINATION_ID, Convert.fromHexToBin(echo_data.getField("Source Station Id")));
        hdr.putField(Header.Field.SOURCE_ID, Convert.fromHexToBin(echo_data.getField("Destination Station Id")));

        hdr.putField(Header.Field.ROUND_TRIP_CNTL_INFO, Convert.fromHexToBin(echo_data.getField("Round Trip Control Info")));
        hdr.putField(Header.Field.BASE1_FLAGS, Convert.fromHexToBin(echo_data.getField("Base I Flags")));
        hdr.putField(Header.Field.MSG_STATUS_FLAGS, Convert.fromHexToBin(echo_data.getField("Message Status Flags")));
        hdr.putField(Header.Field.BATCH_NUMBER, Convert.fromHexToBin(echo_data.getField("Batch Number")));
        hdr.putField(Header.Field.VISA_INTERNAL, Convert.fromHexToBin(echo_data.getField("Visa Internal")));
        hdr.putField(Header.Field.USER_INFO, Convert.fromHexToBin(echo_data.getField("User Info")));

        return hdr;
    }

    /**
     * Test if the message is from an ATM
     * @param msg - The Post message
     * @exception XFieldUnableToConstruct
     */
    protected boolean isAtm(Iso8583Post msg) throws XFieldUnableToConstruct
    {
       // No field 123 means not an ATM. Only terminal type "02" counts as one.
       if (!msg.isFieldSet(123))
       {
          return false;
       }

       PosDataCode pos_data_code = null;

       pos_data_code = msg.getPosDataCode();

       // test if the terminal type is 02 (ATM)
       if (pos_data_code.getTerminalType().equals("02"))
       {
           return true;
       }
       else
       {
           return false;
       }
    }

   /**
     * Construct the Pos Entry Mode field
     * @param Iso8583Post msg - Post message
     * @param Iso8583Base1 msg_to_remote - Base I message
     * @throw Exception
     */
    protected void constructPosEntryModeToRemote(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception
    {
    PosEntryMode pem_tm = msg.getPosEntryMode();
    StructuredData structured_Data = msg.getStructuredData();
    String pan_entry;
    String pin_entry;

        // Without a POS entry mode, field 22 becomes "0000".
        if (pem_tm == null)
        {
            pan_entry   = "00";
            pin_entry   = "0";
        }
        else
        {
            pan_entry   = pem_tm.getPanEntryMode();
            pin_entry   = pem_tm.getPinEntryCapability();
        }

      /**
        * if the structured data OriginalPosEntryMode field begins with 96, use 96 as the pan entry mode.
        */
      if (null != structured_Data &&
          null != structured_Data.get("OriginalPosEntryMode") &&
          structured_Data.get("OriginalPosEntryMode").substring(0, 2).equals("96"))
      {
          msg_to_remote.putField(22, "96" + pin_entry + "0");
      }
      else
      {
      // Field 22 is the two-digit PAN entry mode, one-digit PIN capability and a trailing "0".
      msg_to_remote.putField(22, pan_entry + pin_entry + "0");
      }
    }

    /**
     * Construct the Authorisation Id Response field (38)
     * @param msg_from_tm - Message from the transaction manager.
     * @param msg_to_int - Base I message
     * @param echo_data - Echo data sink
     * @exception Exception
     */
    protected void constructAuthIdRspToInterchangeSink(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_int,
        EchoDataSink echo_data) throws Exception
    {
        if (echo_data != null)
        {
            // Get the original auth id rsp
            String air = echo_data.getField("Auth id rsp");

            // If the field was present re-use it
            if (air != null)
            {
                // An auth id echoed from the request is reused, resized to 6 characters with space
                // padding. Otherwise the zero-filled id is sent.
                msg_to_int.putField(38, Convert.resize(air, 6, ' ', true));
                return;
            }
        }

        // Resort to a zero filled auth id
        msg_to_int.putField(38, ZERO_FILLED_AUTH_ID);
    }

    /**
     * Construct the Address Verfication Result Code field.
     * @param msg_from_tm - The message from the transaction manager.
     * @return - the AddVerResultCode for the interchange.
     * @exception - Exception
     */
    protected char constructAddVerResultsCode(Iso8583Post msg_from_tm) throws Exception
    {
    String avr_str;

        if (msg_from_tm.isPrivFieldSet(16))
        {
            // Only the first character of private field 16 is mapped, using the configured
            // avs_type.
            avr_str = Mappings.mapAddressVerificationResultToVisa(
                msg_from_tm.getPrivField(16).substring(0,1),
                avs_type);
            return avr_str.charAt(0);
        }
        else
        {
            return ' ';
        }
    }

    /**
     * Construct the CVVResultCode
     * @param msg_from_tm - The message from the transaction manager.
     * @param echo_data - The echo data from the request message.
     */
    protected char constructCvvResultCode(Iso8583Post msg_from_tm, EchoDataSource echo_data)
    throws
        Exception
    {
    String cvv_result = " ";

    String pan_entry_mode = msg_from_tm.getPosEntryMode().getPanEntryMode();

    // only set for pan entry modes 91, 90, 07 and 05, otherwise " " (blank).
    if (pan_entry_mode.equals("91") ||
        pan_entry_mode.equals("90")||
        pan_entry_mode.equals("07") ||
        pan_entry_mode.equals("05"))
    {
        // Only "Y" in private field 27 counts as failed; an absent field or any other value
        // reports passed.
        if (msg_from_tm.isPrivFieldSet(27) && msg_from_tm.getPrivField(27).equals("Y"))
        {
            cvv_result = Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION;
        }
        else
        {
            cvv_result = Iso8583Base1.CvvResultCode._2_CVV_PASSED_VERIFICATION;
        }
    }

    return cvv_result.charAt(0);
    }

    /**
     * Return true if the custom payment service field must be sent to interchange.
     *
     * @return boolean
     */
    private boolean shouldSendCustomPaymentServiceToInterchangeSink(
        Iso8583Post msg_from_tm) throws XBelvidor
    {
        // 1056 and 1057 are 0x0420 and 0x0421. These always carry field 62, whatever the ATM/POS
        // flags or transaction type.
        if (  (1056         == msg_from_tm.getMsgType())
           || (1057         == msg_from_tm.getMsgType()))
        {
            return true;
        }

       // For other messages the ATM or POS flag must be enabled to fall through. A disabled flag
       // stops here.
       if (isAtm(msg_from_tm))
       {
          if (cps_atm_enabled)
          {
          }
          else
          {
             return false;
          }
       }
       else
        {
          if (cps_pos_enabled)
          {
          }
          else
          {
             return false;
          }
        }

        ProcessingCode rm_pc = msg_from_tm.getProcessingCode();
        String         tran_type = rm_pc.getTranType();

        if (   tran_type.equals("31")
            || tran_type.equals("30"))
        {
            return false;
        }

        return true;
    }

    // Converts the extended track 2 from the interchange to ISO 8583 track 2 (PAN '=' rest)
    protected String constructIso8583Track2fromVisaBase12ExtendedTrack2(String track2_from_interchange) throws Exception
            {
        // Converts the extended track 2 to ISO form: leading digits become the PAN, the next
        // character is the separator, and the three characters after the separator are dropped.
        // For example "4111111111111111D1234567" gives "4111111111111111=4567".
        char[] track2_array = new char[track2_from_interchange.length()];
        // The PAN buffer holds at most 19 digits. Unused slots stay '\0', which trim() removes
        // when the result is built.
        char[] pan          = new char[19];
        int    track2_index = 0;
        track2_from_interchange.getChars(0, track2_array.length, track2_array, 0);

        // A digit run longer than 19 overruns pan. A track that is all digits overruns
        // track2_array. Both cases surface as XFormatFailure instead of an index exception.
        try
        {
            while (Character.isDigit(track2_array[track2_index]))
            {
               pan[track2_index] = track2_array[track2_index++];
            }
        }
        catch (ArrayIndexOutOfBoundsException aiob)
        {
            throw new XFormatFailure();
            }

        // Whatever non-digit ends the PAN is taken as the separator. If the first character is not
        // a digit, the PAN is empty and the result starts with '='.
        char separator_char = track2_array[track2_index++];
        int   inc_count = 0;

        // Skips three characters after the separator. Fewer than three remaining characters makes
        // the substring below throw.
        for (; inc_count<3; inc_count++)
        {
            track2_index++;
        }

        new String(pan).trim();

        String everything_else = (new String(track2_array)).substring(track2_index);
        
        // If the "everything else" string contains the separator char, we must replace it
        everything_else = everything_else.replace(separator_char, '=');
        return (new StringBuffer((new String(pan).trim())).append('=').append(everything_else)).toString();

    }

	// ----------------------------------------------------------------------
	//
	// Tran mgr & Interchange constructor helper methods
	//
	// ----------------------------------------------------------------------
	protected void constructCardAcceptorIdCodeToInterchangeSink( Iso8583Post msg , Iso8583Base1 msg_to_interchange ) throws Exception
	{
		// With F42 absent or blank, field 42 is not written to the interchange message at all.
		if( !msg.isFieldSet( 42 ) )
		{
			return;
		}
		// The comparison is exact, so only exactly 15 spaces counts as blank; any other blank
		// value goes through as an id.
		if( msg.getField( 42 ).equals( _15_SPACES ) ) // blank card acceptor id code
		{
			return; 
		}
		String acq_inst_name = null;
		String card_acceptor_id = msg.getField( 42 );
		// 1) Only when CPS is enabled for ATM or POS
		if( cps_atm_enabled || cps_pos_enabled )
		{
			// 2. If the name list is not in use, default to existing behaviour,
			// that is, pass the card acceptor id through.
			if( acq_inst_name_list.isTableInUse() )
			{
				// 3. Fetch the acquiring institution name for the card acceptor id.
				acq_inst_name = acq_inst_name_list.getAcqInstName( card_acceptor_id );
			}
		}
		// If no name was mapped, use the card acceptor id.
		if( acq_inst_name == null)
		{
			// The mapped name is used only when CPS is on for ATM or POS and the name list is in
			// use; otherwise the id itself is sent.
			acq_inst_name = card_acceptor_id;
		}
		// Write the acq_inst_name in F42_card_acceptor_id_code.
		msg_to_interchange.putField( 42 , Convert.resize( Convert.strip( acq_inst_name, ' ', false, 0 ), 15, ' ', true ) );
	}

	/*
	 * Derives F43 from card_acceptor_name_location structure.
	 */
	protected void constructCardAcceptorNameLocationToInterchangeSink( Iso8583Post msg , Iso8583Base1 msg_to_interchange ) throws Exception
	{
		CardAcceptorNameLocation canl = msg.getCardAcceptorNameLocation();
		String name_location = null, city_name = canl.getCity();
		
		if( !isAtm(msg) && msg.isPrivFieldSet( 12 )
			&& !mustRetainCardAcceptorName())
		{
			// Private field 12 overrides the location info only for non-ATM messages that do not
			// have to keep the card acceptor name. Both sources are padded or cut to 25 so that
			// the city starts at a fixed offset.
			name_location = Convert.resize( msg.getPrivField( 12 ) , 25 , ' ' , true );
		}
		else
		{
			name_location = Convert.resize( canl.getLocationInfo() , 25 , ' ' , true );
		}
		
		if (isOCTMessageFromTranmgr(msg))
		{
			// For an OCT the city is replaced by "Visa Direct" padded to 13. Otherwise the city is
			// taken as held in the structure, so its width depends on that structure.
			city_name = Convert.resize( "Visa Direct" , 13 , ' ' , true );
		}
		
		// F43 is laid out as 25 characters of name and location, then the city, then the country.
		msg_to_interchange.putField( 43 ,  
				name_location + city_name + canl.getCountry() );
	}

	/*
	 * Sets the DCC indicator in the Visa private use fields when the structured data
	 * holds the transaction amount, transaction currency and billing currency.
	 */
	protected boolean constructDCCIndicatorToInterchangeSink( Iso8583Post msg_from_tm , Iso8583Base1 msg_to_int , VisaPrivateUseFields visa_priv_use ) throws Exception
	{
		boolean is_called_from_process = false;
		if( visa_priv_use == null )
		{
			visa_priv_use = new VisaPrivateUseFields(); 
			// A null argument means the caller wants a complete result, so the fields are built
			// here and attached to the message only when the indicator was set. When the caller
			// passes its own fields, the caller must attach them.
			is_called_from_process = true;
		}
		boolean is_field_set = false;
		StructuredData stdata = msg_from_tm.getStructuredData();
		if( stdata != null )
		{
			String tran_amount = null, tran_cur_code = null, cur_code_bill = null;
			// TRANS DATA ELEMENTS
			tran_amount = stdata.get( "004_TRANSACTION_AMOUNT" );
			tran_cur_code = stdata.get( "049_CURRENCY_CODE_TRANS" );
			// BILLING DATA ELEMENTS
			cur_code_bill = stdata.get( "051_CURRENCY_CODE_BILL" );
			// All three elements must be present. If any one is missing, nothing is written and
			// false is returned.
			if( cur_code_bill != null && tran_amount != null && tran_cur_code != null )
			{
				visa_priv_use.putField( 19 , "1" );
				is_field_set = true;
			}
		}
		// return true if DCC Fields are Set.
		if( is_field_set && is_called_from_process )
		{
			msg_to_int.putVisaPrivateUseFields( visa_priv_use );
		}
		return is_field_set;
	}

	/*
	 * Maps the interchange response code to the Belvidor response code.
	 */
	protected void constructRspCodeToTranmgrSink( Iso8583Base1 msg , Iso8583Post msg_to_tranmgr ) throws Exception
	{
		String rsp_code = msg.getField( 39 );
		int msg_type = msg_to_tranmgr.getMsgType();
		// 0430 with response code 21 is treated as approved
		if ( msg_type == 1072 && "21".equals( rsp_code ) )
		{
			// 1072 is 0x430, read as 0430.
			msg_to_tranmgr.putField( 39 , "00" );
		}
		else
		if  ( ( msg_type == 1552 || msg_type == 1584 ) &&
				"85".equals( rsp_code ) )
		{
			// 1552 and 1584 are 0x610 and 0x630, read as 0610 and 0630; response code 85 on these
			// is passed on as approved.
			msg_to_tranmgr.putField( 39 , "00" );
		}
		else
		if ( ( msg_type == 1552 || msg_type == 1584 ) &&
			   "P5".equals( rsp_code ))

		{
			// Only tran type 70, or 72 from an ATM merchant (6011), gets C1 or C2; any other P5
			// response leaves F39 unset in the message to the Transaction Manager.
			String tran_type = msg.getProcessingCode().getTranType();
			String merchant_type = msg.getField(18);
			
			if ("70".equals(tran_type))
			{
				msg_to_tranmgr.putField( 39 , "C1" );
			}
			else if ("72".equals(tran_type) &&
					 Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tranmgr.putField( 39 , "C2" );
			}
		}		
		else
		{
			// Map response code to belvidor 
			msg_to_tranmgr.putField( 39, Mappings.mapRspCodeToBelvidor( rsp_code ) );
		}
	}

	/**
	 * Handles an authorization request from the interchange:
	 * 1) A CVV failed message (response code 82) produces an advice to the Transaction Manager,
	 *    a response to the interchange and a CVV failed confirmation timer.
	 * 2) PIN management and card activation requests are built by their own constructors.
	 * 3) Any other request is passed on to the Transaction Manager.
	 */
	public Action processAuthReqFromInterchange( IInterchange interchange , Iso8583 untyped_msg ) throws Exception
	{
		Iso8583Base1 msg = (Iso8583Base1 )untyped_msg;
		Iso8583Post msg_to_tranmgr = null;

		// CVV FAILED
		if( "82".equals( msg.getField( 39 ) ) )
		{
			// Construct the advice and the response, and start the CVV Failed Confirmation Timer
			Iso8583Base1 msg_to_remote = new Iso8583Base1();
			// The advice is built first because the same message goes to the Transaction Manager
			// and is held by the timer.
			msg_to_tranmgr = construct0120InvalidCvvToTranMgr( msg, interchange );	    // To Tran Mgr
			construct0110InvalidCvvToInterchangeSource( msg , msg_to_remote );	    	// To Remote
			// The timer runs for SESSION_TIMEOUT and carries the advice.
			Action.Timer out_timer = new Action.Timer( cvv_failed_confirmation_timer , SESSION_TIMEOUT , msg_to_tranmgr );
			return new Action( msg_to_tranmgr , msg_to_remote , null ,  out_timer );
		}
		
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
		
		// These checks must come before the generic build. Tran type 72 is split on merchant type:
		// 6011 is PIN management and anything else is card activation.
		if ("70".equals(processing_code.getTranType()) ||
			("72".equals(processing_code.getTranType()) &&
		     Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)))
		{
			// Create PIN Management Request Message
			msg_to_tranmgr = constructPinManagementRequestToTranmgr(interchange, msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}
				
		if ("72".equals(processing_code.getTranType()) &&
				!Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
		{
			// Create Card Activation Request Message
			msg_to_tranmgr = constructCardActivationReqToTranmgr(interchange, msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}
					
		
		msg_to_tranmgr = new Iso8583Post();

		if (isFastFundsOCT(msg))
		{
			// A fast-funds OCT request goes to the Transaction Manager as 0200 (512 = 0x200)
			// whatever type arrived; every other request keeps the interchange type.
			msg_to_tranmgr.putMsgType( 512 );
		}
		else
		{
			msg_to_tranmgr.putMsgType( msg.getMsgType() );
		}
		
		// Copy fields from msg to the TRANSACTION MANAGER
		msg_to_tranmgr.copyFieldFrom( 2 , msg );
		msg_to_tranmgr.copyFieldFrom( 7 , msg );
		msg_to_tranmgr.copyFieldFrom( 14 , msg );
		msg_to_tranmgr.copyFieldFrom( 18 , msg );
		msg_to_tranmgr.copyFieldFrom( 23 , msg );
		msg_to_tranmgr.copyFieldFrom( 28 , msg );
		msg_to_tranmgr.copyFieldFrom( 32 , msg );
		msg_to_tranmgr.copyFieldFrom( 33 , msg );
		msg_to_tranmgr.copyFieldFrom( 37 , msg );
		msg_to_tranmgr.copyFieldFrom( 40 , msg );
		msg_to_tranmgr.copyFieldFrom( 45 , msg );
		msg_to_tranmgr.copyFieldFrom( 49 , msg );
		msg_to_tranmgr.copyFieldFrom( 52 , msg );
		msg_to_tranmgr.copyFieldFrom( 100 , msg );
		msg_to_tranmgr.copyFieldFrom( 102 , msg );
		msg_to_tranmgr.copyFieldFrom( 103 , msg );
		// processing code handling
		constructProcessingCodeToTranmgr( msg , msg_to_tranmgr );
		//F04
		constructAmountTransactionToTranmgrSource( msg , msg_to_tranmgr );
		//F05
		constructAmountSettleToTranmgr(msg , msg_to_tranmgr);
		constructConvRateSettleToTranmgr( msg , msg_to_tranmgr );
		//F11
		constructSystemsTraceAuditNrToTranmgr(msg , msg_to_tranmgr );
		//F12
		constructTimeLocalToTranmgr(  msg_to_tranmgr );
		//F13
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructDateConvToTranmgr(msg_to_tranmgr);
		//F22
		constructPosEntryModeToTranmgr( msg , msg_to_tranmgr );
		//F25
		constructPosConditionCodeToTranmgr(msg , msg_to_tranmgr );
		//F26
		constructPosPinCaptureCodeToTranmgr(msg , msg_to_tranmgr );
		//F29
		constructAmountSettlementFeeToTranmgr(msg , msg_to_tranmgr );
		//F35
		constructTrack2DataToTranmgr(msg , msg_to_tranmgr );
		//F41
		constructCardAcceptorTermIdToTranmgr(msg , msg_to_tranmgr );
		//F42
		constructCardAcceptorIdCodeToTranmgr(msg , msg_to_tranmgr);
		//F43
		constructCardAcceptorNameLocationToTranmgr( msg , msg_to_tranmgr );
		constructCurrencyCodeSettleToTranmgr(msg, msg_to_tranmgr );
		//F54
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr );
		// Authorization lifecycle code only for 0100
		if (msg_to_tranmgr.getMsgType() == 256)
		{
			// The type is read back after it was set, so a fast-funds OCT request, already turned
			// into 0200, never gets the lifecycle code; only a request that stays 0100 (256 =
			// 0x100) does.
			constructAuthorizationLifecycleCodeToTranmgr( msg, msg_to_tranmgr );
		}
		constructEchoDataToTranmgrSource( msg , msg_to_tranmgr );
		constructExtendedPaymentCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr( msg , msg_to_tranmgr );
		constructSwitchKeyToTranmgrSource( msg , msg_to_tranmgr );
		constructCvv2ToTranmgr( msg , msg_to_tranmgr );
		constructPosGeographicDataToTranmgr( msg , msg_to_tranmgr );
		constructAddressVerificationDataToTranmgr( msg , msg_to_tranmgr );
		constructStructuredDataReqToTranmgr( msg , msg_to_tranmgr );
		
		constructPayeeReferenceToTranmgr( msg , msg_to_tranmgr );
		
		constructIccDataRequestToTranmgr(msg , msg_to_tranmgr );
		
		constructCardVerificationResultToTranmgr(msg, msg_to_tranmgr);
		
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
		constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);
		
		construct3DSecureResultsToTranmgr(msg, msg_to_tranmgr);

		// Incremental Authorization
		
		processIncrementalAuthFromInterchange(msg, msg_to_tranmgr);

		return new Action( msg_to_tranmgr , null , null ,  null );
	}

	/**
	 * Handles an authorization request response from the interchange and builds
	 * the message to the Transaction Manager.
	 * 
	 * @param interchange - interchange calling this method
	 * @param msg - Iso8583 msg to be processed.
	 * @return action - action to be performed.
	 */
	public Action processAuthReqRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		Action action = new Action();
		Iso8583Post msg_to_tranmgr = null;
		
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
					
		if ("70".equals(processing_code.getTranType()) ||
			("72".equals(processing_code.getTranType()) &&
		     Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)))
		{
			Iso8583Base1 typed_msg = (Iso8583Base1 )msg;
			// Create PIN management response message
			if(isReturnMessage(typed_msg))
			{
				// A returned PIN management response is passed on as a reversal advice instead of
				// a response.
				msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, typed_msg);
				// Record the returned message in the event recorder
				recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			}
			else
			{				
				msg_to_tranmgr = constructPinManagementResponseToTranmgr(interchange, (Iso8583Base1 )msg);
			}
			return new Action( msg_to_tranmgr , null , null ,  null ); 			
		}

		if ("72".equals(processing_code.getTranType()) &&
				!Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
		{
			// Create Card Activation response message
			msg_to_tranmgr = constructCardActivationAdminReqRspToTranmgr(interchange, (Iso8583Base1 )msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}

		// This message is discarded if the response turns out to be a returned message.
		msg_to_tranmgr = new Iso8583Post();

		// --------------------------------------------------------------------------
		//
		// The issuer may return the response message; a returned message
		// is passed on as a reversal advice.
		//
		// --------------------------------------------------------------------------
		if (isReturnMessage((Iso8583Base1)msg))
		{
			// Fire event on return
			recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			// A returned response is recorded as an event and becomes an acquirer reversal advice.
			// No response fields are copied.
			msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, (Iso8583Base1 )msg);
			action.putMsgToTranmgr( msg_to_tranmgr );
			return action;
		}
		
		// Apart from returned messages, the response keeps the interchange message type.
		msg_to_tranmgr.putMsgType( msg.getMsgType() );
		// Copy authorization id response
		msg_to_tranmgr.copyFieldFrom( 38, msg );
		msg_to_tranmgr.copyFieldFrom( 102, msg );
		msg_to_tranmgr.copyFieldFrom( 103, msg );		
		
		// F03
		constructProcessingCodeToTranmgr((Iso8583Base1 )msg , msg_to_tranmgr );
		// F04
		constructAmountTransactionToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		// F39 Interceptor constructer.
		constructRspCodeToTranmgrSink( (Iso8583Base1 )msg  , msg_to_tranmgr );
		// F54 Interceptor constructer.
		constructAdditionalAmountsToTranmgrRsp( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructEchoDataToTranMgrSink( (Iso8583Base1 )msg, msg_to_tranmgr );
		constructSwitchKeyToTranmgrSink( interchange, (Iso8583Base1 )msg, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr( (Iso8583Base1 )msg, msg_to_tranmgr );
		constructRetentionDataToTranMgr( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructAdditionalNodeDataToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		constructAddressVerificationResultToTranmgr( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructStructuredDataToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		constructIccDataResponseToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		constructCardVerificationResultToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		construct3DSecureResultsToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		constructIssuerNetworkIdToTranmgr((Iso8583Base1 )msg , msg_to_tranmgr );

		constructExtendedTransactionTypeToTranmgr((Iso8583Base1)msg, msg_to_tranmgr);

		action.putMsgToTranmgr( msg_to_tranmgr );
		return action;
	}

	public Action processAuthAdvFromInterchange( IInterchange interchange , Iso8583 untyped_msg ) throws Exception
	{
		Iso8583Base1 msg = (Iso8583Base1 )untyped_msg;

		if (isReturnMessage(msg))
		{
			// A returned advice is only recorded. The empty Action sends nothing to either side.
			recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			return new Action();
		}
		
		// An original 0100 exists: reverse the authorization request
		if(hasOriginal0100Message(interchange,msg)){
			// When the original 0100 is found, the advice becomes a reversal of that request;
			// otherwise it goes to the Transaction Manager as an advice.
			return constructRevAuthReqToTranmgr(interchange,msg);
		}
		else{
			return constructAuthAdviceToTransactionManager( interchange ,msg);
		}
	}

	public Action processAuthAdvRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		// Every advice response is handled as a fuel completion.
		Iso8583Base1 msg_from_remote = (Iso8583Base1 )msg;
	 
		// fuel completions
		return constructFuelCompletionAdviceToTranMgr(interchange,msg_from_remote);
	}

	public Action processTranAdvRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		Iso8583Base1 msg_from_interchange = (Iso8583Base1 )msg;
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// 560 is 0x230, read as 0230; this type is used whatever type arrived.
		msg_to_tranmgr.putMsgType(560);
		
		//F03
		constructProcessingCodeToTranmgr( msg_from_interchange , msg_to_tranmgr );
		//F04
		constructAmountTransactionToTranmgr( msg_from_interchange , msg_to_tranmgr );
		// F39 Interceptor constructer
		constructRspCodeToTranmgrSink( msg_from_interchange  , msg_to_tranmgr );
		constructEchoDataToTranMgrSink( msg_from_interchange  , msg_to_tranmgr );
		constructSwitchKeyToTranmgrSink(interchange,msg_from_interchange, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructRetentionDataToTranMgr( msg_from_interchange, msg_to_tranmgr );
		constructAdditionalNodeDataToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructAddressVerificationResultToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructStructuredDataToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructIccDataResponseToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructCardVerificationResultToTranmgr(msg_from_interchange, msg_to_tranmgr );
		construct3DSecureResultsToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructIssuerNetworkIdToTranmgr(msg_from_interchange, msg_to_tranmgr );
		Action action = new Action();
		action.putMsgToTranmgr( msg_to_tranmgr );
		return action;
	}

  /**
   * Settings that control whether balances are returned in responses.
   *
   * Setting values that control when balances are returned: '0' never, '1' always, '2' only for
   * balance enquiries.
   */
  protected static class ReturnBalances
  {

    /**
     * Balances are never returned in the response.
     */
    public static char _0_NEVER                  = '0';

    /**
     * Balances are returned in the response.
     */
    public static char _1_ALWAYS                 = '1';

    /**
     * Balances are not returned for cash withdrawals (transaction type 01).
     */
    public static char _2_BALANCE_ENQUIRY_ONLY   = '2';

  } // class ReturnBalances

  private Iso8583Base1 constructFuelCompletionAdviceToInterchange (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    // Fuel completion advice (0120)
    Iso8583Base1 msg_to_remote = new Iso8583Base1(); 
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // Message types are given as the numeric value of the hex type: 288 is 0x120, the 0120 named
    // above.
    msg_to_remote.putMsgType (288);

    // DE3 (Processing Code), with the transaction type set to 00.
    ProcessingCode proc_code = msg.getProcessingCode();
    proc_code.putTranType ("00");
    msg_to_remote.putProcessingCode (proc_code);

    msg_to_remote.copyFieldFrom (2,  msg); // pan
    msg_to_remote.copyFieldFrom (4,  msg); // tran amt
    msg_to_remote.copyFieldFrom (7,  msg); // transmission date time
    msg_to_remote.copyFieldFrom (11, msg); // sys trace audit nmr
    msg_to_remote.copyFieldFrom (18, msg); // MCC
    msg_to_remote.copyFieldFrom (25, msg); // POS Condition code
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID
    msg_to_remote.copyFieldFrom (33, msg); // Forw Inst ID
    msg_to_remote.copyFieldFrom (49, msg); // Tran currency code

    constructAcquiringInstIdCodeFromUserParamToInterchange (msg, msg_to_remote);
    constructPosEntryModeToRemote (msg, msg_to_remote);
    constructAdditionalPosInfoToRemote (msg, msg_to_remote);

    constructSmsPrivateUseDataToInterchange (msg, msg_to_remote);

    StructuredData struct_data = msg.getStructuredData();

    if (struct_data != null)
    {
      String xml_string = struct_data.get ("Visa:OriginalMsgFields");

      if (xml_string != null)
      {
        OriginalMsgFields orig_msg_fields = null;

        orig_msg_fields = 
          (OriginalMsgFields)belvidor.visabase12.xml.OriginalMsgFields.ObjectFactory.createObjectFromString (xml_string);

        if (orig_msg_fields != null)
        {
          // xml --> 0100 fields
          msg_to_remote.putField (14,  orig_msg_fields.getOriginal_0100_Fields().getDE14 ());
          msg_to_remote.putField (20,  orig_msg_fields.getOriginal_0100_Fields().getDE20 ());
          msg_to_remote.putField (23,  orig_msg_fields.getOriginal_0100_Fields().getDE23 ());
          msg_to_remote.putField (37,  orig_msg_fields.getOriginal_0100_Fields().getDE37 ());
          msg_to_remote.putField (41,  orig_msg_fields.getOriginal_0100_Fields().getDE41 ());
          msg_to_remote.putField (42,  orig_msg_fields.getOriginal_0100_Fields().getDE42 ());
          msg_to_remote.putField (43,  orig_msg_fields.getOriginal_0100_Fields().getDE43 ());
          msg_to_remote.putField (48,  orig_msg_fields.getOriginal_0100_Fields().getDE48 ());

          // DE55 and DE134 are held as hex in the XML and converted to binary. The null check
          // keeps Convert from being given a missing value.
          if (orig_msg_fields.getOriginal_0100_Fields().getDE55() != null)
            msg_to_remote.putField (55,  Convert.fromHexToBin (orig_msg_fields.getOriginal_0100_Fields().getDE55()));

          msg_to_remote.putField (59,  orig_msg_fields.getOriginal_0100_Fields().getDE59 ());


          // If field 126.12 or 126.13 is present, build the
          // Visa private use fields.
          if (orig_msg_fields.getOriginal_0100_Fields().getDE12612 () != null
            || orig_msg_fields.getOriginal_0100_Fields().getDE12613 () != null)
          {
            VisaPrivateUseFields vpuf = new VisaPrivateUseFields();

            if (orig_msg_fields.getOriginal_0100_Fields().getDE12612 () != null)
              vpuf.putField (12, orig_msg_fields.getOriginal_0100_Fields().getDE12612 ());

            if (orig_msg_fields.getOriginal_0100_Fields().getDE12613 () != null)
              vpuf.putField (13, orig_msg_fields.getOriginal_0100_Fields().getDE12613 ());

            msg_to_remote.putVisaPrivateUseFields (vpuf);
          }

          msg_to_remote.putField (130, orig_msg_fields.getOriginal_0100_Fields().getDE130());
          msg_to_remote.putField (131, orig_msg_fields.getOriginal_0100_Fields().getDE131());
          msg_to_remote.putField (132, orig_msg_fields.getOriginal_0100_Fields().getDE132());

          if (orig_msg_fields.getOriginal_0100_Fields().getDE134() != null)
            msg_to_remote.putField (134, Convert.fromHexToBin (orig_msg_fields.getOriginal_0100_Fields().getDE134()));
          
          msg_to_remote.putField (135, orig_msg_fields.getOriginal_0100_Fields().getDE135());
          msg_to_remote.putField (136, orig_msg_fields.getOriginal_0100_Fields().getDE136());
          msg_to_remote.putField (137, orig_msg_fields.getOriginal_0100_Fields().getDE137());
          msg_to_remote.putField (138, orig_msg_fields.getOriginal_0100_Fields().getDE138());
          msg_to_remote.putField (144, orig_msg_fields.getOriginal_0100_Fields().getDE144());
          msg_to_remote.putField (145, orig_msg_fields.getOriginal_0100_Fields().getDE145());
          msg_to_remote.putField (146, orig_msg_fields.getOriginal_0100_Fields().getDE146());
          msg_to_remote.putField (147, orig_msg_fields.getOriginal_0100_Fields().getDE147());
          msg_to_remote.putField (148, orig_msg_fields.getOriginal_0100_Fields().getDE148());
          msg_to_remote.putField (149, orig_msg_fields.getOriginal_0100_Fields().getDE149());

          // xml --> 0110 fields
          msg_to_remote.putField (38,  orig_msg_fields.getOriginal_0110_Fields().getDE38 ());
        } // orig_msg_fields != null
      } // xml_string != null
    } // struct_data != null

    // custom payment service data from the echo data
    if (msg.isFieldSet (59))
    {
      EchoDataSink echo_data = null;
      echo_data = new EchoDataSink();
      echo_data.fromMsg (msg.getField(59));

      CustomPaymentService cps = new CustomPaymentService();

      if (echo_data.isFieldSet ("Authorisation characteristics") )
        cps.putField (1,
          echo_data.getField ("Authorisation characteristics"));

      if (echo_data.isFieldSet ("Transaction id"))
        cps.putField (2,
          echo_data.getField ("Transaction id") );

      msg_to_remote.putCustomPaymentService (cps);
    }


    // The switch key is stored under the outgoing STAN, which is the value copied from field 11.
    insertSwitchKeyIntoHashTable (msg, msg_to_remote.getField(11));
    return msg_to_remote;
  }

  /**
   * Construct Card Activation Authorisation Request to Interchange.
   */
  protected Iso8583Base1 constructCardActivationAuthReqToInt (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    Iso8583Base1 msg_to_remote = new Iso8583Base1();
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // 256 is 0x100, so this request goes out as a 0100. constructRetrievalRefNrToInterchange
    // treats this type separately.
    msg_to_remote.putMsgType (256);

    // Both echo data views stay null without field 59, and the helpers below receive them as they
    // are.
    EchoDataSource echo_data = null;
    if (msg.isFieldSet (59))
    {
      echo_data = new EchoDataSource();
      echo_data.fromMsg (msg.getField (59));
    }

    EchoDataSink echo_data_sink = null;
    if (msg.isFieldSet (59))
    {
      echo_data_sink = new EchoDataSink();
      echo_data_sink.fromMsg (msg.getField (59));
    }

    msg_to_remote.copyFieldFrom (2,  msg); // Pan
    msg_to_remote.copyFieldFrom (4,  msg); // Trans Amount
    msg_to_remote.copyFieldFrom (7,  msg); // Transmission DateTime
    msg_to_remote.copyFieldFrom (11, msg); // STAN
    msg_to_remote.copyFieldFrom (14, msg); // Expiry Date
    msg_to_remote.copyFieldFrom (23, msg); // Card Seq Nmbr
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID Code
    msg_to_remote.copyFieldFrom (33, msg); // Fwd Inst ID Code
    msg_to_remote.copyFieldFrom (35, msg); // Track2
    msg_to_remote.copyFieldFrom (49, msg); // Tran Ccy Code
    msg_to_remote.copyFieldFrom (90, msg); // Orig Data Elts

    constructCardActivationProcessingCodeToInterchange (msg, msg_to_remote);
    constructAcquiringInstIdCodeToInterchange (msg, msg_to_remote);

    constructCardActivationPOSConditionCodeToInterchange (msg, msg_to_remote);
    constructRetrievalRefNrToInterchange (msg, msg_to_remote, echo_data_sink);
    constructCardAcceptorTermIdToInterchangeSink (msg, msg_to_remote);
    constructCardAcceptorIdCodeToInterchangeSink (msg, msg_to_remote);
    constructCardAcceptorNameLocationToInterchangeSink (msg, msg_to_remote);

    constructNationalPosGeoDataToRemote (msg, msg_to_remote);

    insertSwitchKeyIntoHashTable (msg, msg.getField (11)); // stan

    return msg_to_remote;
  }

  /**
   * Construct Card Activation Reversal Request to Interchange.
   */
  protected Iso8583Base1 constructCardActivationRevReqToInt (IInterchange interchange, Iso8583Post msg) 
    throws Exception
  {
    Iso8583Base1 msg_to_remote = new Iso8583Base1();
    msg_to_remote.putHeader (constructReqHeaderToRemote (msg));

    // 1024 is 0x400, so the reversal request goes out as a 0400.
    msg_to_remote.putMsgType (1024);

    msg_to_remote.copyFieldFrom (2,  msg); // PAN
    msg_to_remote.copyFieldFrom (7,  msg); // Trans DT Time
    msg_to_remote.copyFieldFrom (11, msg); // STAN
    msg_to_remote.copyFieldFrom (14, msg); // Expiry Date
    msg_to_remote.copyFieldFrom (23, msg); // Card Seq Nmbr
    msg_to_remote.copyFieldFrom (32, msg); // Acq Inst ID
    msg_to_remote.copyFieldFrom (33, msg); // Fwd Inst ID
    msg_to_remote.copyFieldFrom (37, msg); // RRN
    msg_to_remote.copyFieldFrom (90, msg); // Orig Data Elts

    EchoDataSource echo_data = null;
    if (msg.isFieldSet (59))
    {
      echo_data = new EchoDataSource();
      echo_data.fromMsg (msg.getField (59));
    }

    EchoDataSink echo_data_sink = null;
    if (msg.isFieldSet (59))
    {
      echo_data_sink = new EchoDataSink();
      echo_data_sink.fromMsg (msg.getField (59));
    }

    constructCardActivationProcessingCodeToInterchange (msg, msg_to_remote);
    constructAcquiringInstIdCodeToInterchange (msg, msg_to_remote);
    constructCardActivationPOSConditionCodeToInterchange (msg, msg_to_remote);
    constructRetrievalRefNrToInterchange (msg, msg_to_remote, echo_data_sink);
    constructCardAcceptorTermIdToInterchangeSource (msg, msg_to_remote, echo_data);
    constructCardAcceptorIdCodeToInterchangeSource (msg, msg_to_remote, echo_data);
    constructCardAcceptorNameLocationToInterchangeSink (msg, msg_to_remote);
    constructNationalPosGeoDataToRemote (msg, msg_to_remote);

    return msg_to_remote;
  }

  /**
   * Construct the processing code for a response message from Transaction Manager to the Interchange.
   */
  protected void constructProcessingCodeResponseToInterchange (
    Iso8583Post       msg_from_tm,      
    Iso8583Base1      msg_to_int, EchoDataSource echo_data)
  throws Exception
  {
    // Precedence is the echoed processing code first (unless in legacy mode), then the 21/6500
    // rewrite, then the default mapping.
    if (!legacyResponseProcessingCode()
    &&  (echo_data != null && echo_data.isFieldSet ("Processing Code")))
    {
      msg_to_int.putField (3, echo_data.getField ("Processing Code"));
    } else
    // tran type 21 with extended tran type 6500 and no echo data goes out as tran type 28
    if ("21".equals (msg_from_tm.getProcessingCode().getTranType())
      && "6500".equals (msg_from_tm.getPrivField (33))
      && !msg_from_tm.isFieldSet (59))
    {
      // A new ProcessingCode is built from the string form, so the tran type change goes only into
      // the outgoing message.
      ProcessingCode proc_code_to_int = new ProcessingCode (msg_from_tm.getProcessingCode().toString());
      proc_code_to_int.putTranType ("28");
      msg_to_int.putProcessingCode (proc_code_to_int);
    } else
    {
      constructProcessingCodeToInterchange (msg_from_tm, msg_to_int);
    }

  } // constructProcessingCodeResponseToInterchange

  /**
   * Construct the acquiring institution country code (field 19) sent to the Interchange,
   * using the value configured against the interchange.
   */
  protected void constructAcquiringInstIdCodeFromUserParamToInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    // Field 19 is always taken from the configured country code, whatever the incoming message
    // holds.
    msg_to_interchange.putField (19, acq_country_code);
  }

  /**
   * Construct the reversed transaction fee, only for ATM transactions or
   * when the fee should be sent.
   *
   * @param msg               incoming message
   * @param msg_to_interchange outgoing message to be sent to the remote node
   * @throws Exception
   */
  private void constructConditionalAmountTransactionFeeToInterchangeRev (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    // Otherwise field 28 is left out of the reversal.
    if (isAtm (msg) || shouldSendTranAmountFee (msg))
    {
      constructAmountTransactionFeeToInterchangeRev (msg, msg_to_interchange);
    }
  }

  /**
   * Figure out transaction amount fee sign and value
   *
   * @param msg               incoming message
   * @param msg_to_interchange outgoing message to be sent to the remote node
   * @throws Exception
   */
  private void constructAmountTransactionFeeToInterchangeRev (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    if (msg.isFieldSet (28))
    {
      // if amount is zero, simply make it a credit fee
      if ("00000000".equals (msg.getField (28).substring (1)))
      {
        msg_to_interchange.putField (28, new SignedAmount ("C", "00000000").toString());
      } 
      else 
      {
        // reverse fee sign
        SignedAmount tran_fee = new SignedAmount (msg.getField (28));
        String sign = tran_fee.getSign();
        String amount = tran_fee.getAmount();

        // Flipping the sign reverses the fee. C00000150 goes out as D00000150, and D00000150 (or
        // any sign other than C) goes out as C00000150.
        if (sign.equals ("C"))
        {
          sign = "D";
        } else
        {
          sign = "C";
        }

        String tran_fee_str = new SignedAmount (sign, amount).toString();
        msg_to_interchange.putField (28, tran_fee_str);
      }
    }
  }

  protected void constructTrack2DataToInterchange (Iso8583Post msg,     Iso8583Base1 msg_to_interchange) 
    throws Exception
  {
    if (msg.isFieldSet (35))
    {
      // String.trim strips leading and trailing spaces and control characters from the track 2
      // data.
      msg_to_interchange.putField (35, msg.getField (35).trim());
    }
  }

  protected void constructRetrievalRefNrToInterchange (
    Iso8583Post       msg_from_tm, 
    Iso8583Base1      msg_to_int, EchoDataSink echo_data)
  throws Exception
  {
    // A 0100 (type 256) never takes its RRN from echo data or field 90; it is always calculated
    // from its own fields 7 and 11. Other types use the echo data value first.
    if (echo_data != null && (256 != msg_from_tm.getMsgType()))
    {
      msg_to_int.putField (37, echo_data.getField ("Retrieval reference number"));
    } 
    else
    {
      String tdt;
      String stan;

      // Without echo data, a message carrying original data elements gets its RRN calculated from
      // the original transmission date time and trace number rather than its own.
      if ((msg_from_tm.isFieldSet (90))
      && (256 != msg_from_tm.getMsgType()))
      {
        OriginalDataElements ode = msg_from_tm.getOriginalDataElements();
        tdt  = ode.getTransmissionDateTime();
        stan = ode.getSysTraceAuditNr();
      } 
      else
      {
        tdt  = msg_from_tm.getField (7);
        stan = msg_from_tm.getField (11);
      }

      msg_to_int.putField (37, calculateRetrievalRefNr (tdt, stan));
    }

    // incremental authorisation: take the retrieval reference number from the echo data
    if (msg_from_tm.isPrivFieldSet (22))
    {
      String data = msg_from_tm.getStructuredData().get ("IncAuth");

      if (data != null)
      {
        echo_data.fromMsg (msg_from_tm.getField (59));
        String rrn = echo_data.getField (EchoDataSink.Field.RET_REF_NO);

        if (rrn != null)
        {
          msg_to_int.putField (37, rrn);
        }
      }
    }

  }

  /**
   * Extracts the run-time parameters configured against the interchange.
   * The parameters are separated by spaces.
   *
   * @throws XBelvidor if no run-time parameters have been configured
   */
  public String[] extractParams (IInterchange interchange) 
    throws XBelvidor
  {
    // A missing user parameter raises XParamError instead of returning an empty array.
    if (interchange.getUserParameter() == null)
    {
      throw new XParamError (
        interchange.getName(), 
        "Run-time parameters have probably not been configured for the " + interchange.getName() + " interchange.  Please refer to the user guide.");
    }

    return parseSeparatorString (interchange.getUserParameter(), " ");
  }

  protected String constructPinManagementRspCodeToInterchange (
    Iso8583Post msg,
    Iso8583Base1 msg_to_interchange,
    EchoDataSource echo_data)
  throws Exception
  {
    // Field 39 must be set, because rsp_code is dereferenced below when no issuer mapping exists.
    String rsp_code         = msg.getField (39);
    String rsp_mapping      = Mappings.mapIssuerRspCodeToVisa (rsp_code);

    // if there's no rsp code mapping
    if (rsp_mapping == null)
    {
      // With no issuer mapping, an approval maps to 00 only when the outgoing type is 1040.
      // Otherwise it becomes 85.
      if (rsp_code.equals ("00"))
      {
        if (msg_to_interchange.getMsgType() == 1040)
          rsp_mapping = "00";
        else
          rsp_mapping = "85";
      }
      else
      {
        // map differently for different message types
        switch (msg.getMsgType())
        {
          case (1552):
          {
            // Only 01 and 02 are handled as referrals; all other codes use the 0110 mapping.
            if (!"01".equals (rsp_code) && !"02".equals (rsp_code))
            {
              rsp_mapping = Mappings.mapRspCodeToVisa0110 (rsp_code);
            } else
            {
              // referrals
              rsp_mapping = determineReferralResponseCodeToInterchange 
                (msg, rsp_code, echo_data);
            }
          }
          break;

          // 1584 always gets 00, whatever the issuer code.
          case (1584):
          {
            rsp_mapping = "00";
          }
          break;

          default:
          {
            rsp_mapping = Mappings.mapRspCodeToVisa0110 (rsp_code);
          }

        } // switch msg.getMsgType ()

      } // else rsp_code from issuer is non-zero
    } // rsp_mapping == null

    msg_to_interchange.putField (39, rsp_mapping);
    return rsp_mapping;

  } // constructPinManagementRspCodeToInterchange

  /**
   * Construct the service restriction code field.
   *
   * @param msg_from_tm      the message from Transaction Manager
   * @param msg_to_int       the message being constructed for Interchange
   *
   * @exception Exception    thrown by called methods
   */
  protected void constructServiceRestrictionCodeToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
    throws Exception
  {
    // Field 40 goes out only when the message is not a 0400 (1024) and field 35 is absent.
    if (msg_from_tm.isFieldSet (40))
    {
      // not sent in 0400 messages
      if (1024 == msg_to_int.getMsgType())
      {
        return;
      }
      
      // only sent when there is no track 2 data
      if (!msg_from_tm.isFieldSet (35))
      {
          msg_to_int.copyFieldFrom (40, msg_from_tm);
      }
    }
  }

  /**
   * Construct the additional amounts field.  Or rather, only send
   * the field if there's something to send.
   *
   * @param msg_from_tranmgr
   * @param msg_to_interchange
   * @param echo_data
   * 
   * @throws Exception
   */
  protected void constructAdditionalAmountsToInterchange (
    Iso8583Post       msg_from_tranmgr, 
    Iso8583Base1      msg_to_interchange, EchoDataSource echo_data)
  throws Exception
  {
    if (!msg_from_tranmgr.isFieldSet (54))
    {
      return;
    }

    String tran_type                  = msg_from_tranmgr.getProcessingCode().getTranType();
    String extended_tran_type         = msg_from_tranmgr.getPrivField ( 33 );
    AdditionalAmounts add_amounts_from_tm = msg_from_tranmgr.getAdditionalAmounts();

    // which fields do we send out?
    AdditionalAmounts add_amounts_to_remote 
        = new AdditionalAmounts();
    AdditionalAmount  add_amount = null;

    // Field 39 must be set, because it is dereferenced below.
    String rsp_code = msg_from_tranmgr.getField (39);

    // balances are never returned
    if (return_balances == VisaBase12.ReturnBalances._0_NEVER)
    {
      return;
    }

    // partial approval: return the original transaction amount
    if (rsp_code.equals ("10") && echo_data != null  )
    {
      String original_amount = echo_data.getField ("Amount Transaction");

      add_amount = new AdditionalAmount ("00", "57", msg_from_tranmgr.getField (49), "C", original_amount);

      add_amounts_to_remote.addAdditionalAmount (add_amount);
      msg_to_interchange.putAdditionalAmounts (add_amounts_to_remote);
      return;
    }

    // only approved responses carry balances
    if (!rsp_code.equals ("00"))
    {
      return;
    }

    // tran type 21 with extended tran type 6500: send the available balance
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "02", null);

    if (add_amount != null
     && ("21".equals (tran_type))
     && ("6500".equals (extended_tran_type)))
    {
      // change the account type and amount type
      add_amount.putAccountType ("28");
      add_amount.putAmountType ("00");
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // Only tran types 01, 30, 31 and 21 carry balances.
    if (!tran_type.equals ("01")
      && !tran_type.equals ("30")
      && !tran_type.equals ("31")
      && !tran_type.equals ("21"))
    {
      return;
    }

    // no balances for cash withdrawals when only balance enquiries return them
    if (tran_type.equals ("01")
      && return_balances == VisaBase12.ReturnBalances._2_BALANCE_ENQUIRY_ONLY)
    {
      return;
    }

    PosDataCode pdc = msg_from_tranmgr.getPosDataCode();
    if (pdc == null)
      return;

    pdc.getTerminalType();
    if (!pdc.getTerminalType().equals ("02")
      && !pdc.getTerminalType().equals ("01"))
    {
      return;
    }

    // The from-account comes from the outgoing message, so its processing code must already be
    // built before this method runs. Every balance sent below takes that account type.
    String processing_code_account_from = msg_to_interchange.getProcessingCode().getFromAccount();

    // amount type 01, any account type
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "01", null);

    if (add_amount != null)
    {
      // For account type 30, amount types 01 and 02 are swapped. Every other account type keeps
      // its amount type.
      if (add_amount.getAccountType().equals ("30"))
      {
        // account type 30: send as amount type 02
        add_amount.putAmountType ("02");
      }

      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // amount type 02, any account type
    add_amount = add_amounts_from_tm.searchAdditionalAmount (null, "02", null);

    if (add_amount != null)
    {
      if (add_amount.getAccountType().equals ("30"))
      {
        // account type 30: send as amount type 01
        add_amount.putAmountType ("01");
      }

      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // account type 30, amount type 90: send as amount type 01
    add_amount = add_amounts_from_tm.searchAdditionalAmount ("30", "90", null);

    if (add_amount != null)
    {
      add_amount.putAmountType ("01");
      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // account type 30, amount type 91: send as amount type 02
    add_amount = add_amounts_from_tm.searchAdditionalAmount ("30", "91", null);

    if (add_amount != null)
    {
      add_amount.putAmountType ("02");
      add_amount.putAccountType (processing_code_account_from);
      add_amounts_to_remote.addAdditionalAmount (add_amount);
    }

    // Nothing collected above is sent unless the method reaches this point. The tran type 21/6500
    // entry is therefore dropped when a later check returns early, for example when there is no
    // POS data code or the terminal type is not 01 or 02.
    if (add_amounts_to_remote.getNrAdditionalAmounts() > 0)
    {
      msg_to_interchange.putAdditionalAmounts (add_amounts_to_remote);
    }

  } // constructAdditionalAmountsToInterchange

  /**
   * Construct the Other Amounts field.
   *
   * @param msg_from_tm      the message from Transaction Manager
   * @param msg_to_int       the message being constructed for Interchange
   *
   * @exception Exception    thrown by called methods
   */
   protected void constructOtherAmountsToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
     throws Exception
   {
     // A reversal of tran type 09 sends the cash requested amount of the original transaction
     // instead of an amount type 40 entry. Private field 11 must hold the original transaction
     // number as digits, or parseLong throws NumberFormatException.
     if(isReversalMsgType(msg_from_tm) && msg_from_tm.getProcessingCode().getTranType().equals ("09") )
     {
       long original_tran_nr = Long.parseLong (msg_from_tm.getPrivField (11));
       ATranProxy original_tran = TranExtract.getTran (original_tran_nr);
    
       double original_cash_requested = original_tran.getAmountCashRequested ();
       OtherAmounts other_amounts = new OtherAmounts();

       other_amounts.putField (
         OtherAmounts.Field.AMOUNT_TRAN,
         Convert.fromDoubleToUnsignedLongString (original_cash_requested, 12));

       msg_to_int.putOtherAmounts (other_amounts);
    
       return;
     }

     OtherAmounts other_amounts = new OtherAmounts();
     AdditionalAmounts add_amounts = msg_from_tm.getAdditionalAmounts();

     // Without field 54 or an amount type 40 entry, no other amounts field is sent.
     if (add_amounts == null)
       return;

     AdditionalAmount add_amount = add_amounts.searchAdditionalAmount (null, "40", null);

     if (add_amount == null)
       return;

     other_amounts.putField (
         OtherAmounts.Field.AMOUNT_TRAN, 
         add_amount.getAmount());

     msg_to_int.putOtherAmounts (other_amounts);
   }

    /**
     * HOTCARDS requests pass field 91 through unchanged. CARD_MANAGEMENT requests derive it from
     * the hold response code. Any other file name leaves field 91 unset.
     */
    protected void constructFileUpdateCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        if ("HOTCARDS".equals(msg.getField(Iso8583.Bit._101_FILE_NAME))) {
            msg_to_interchange.copyFieldFrom(91, msg);
        } else if ("CARD_MANAGEMENT".equals(msg.getField(Iso8583.Bit._101_FILE_NAME))) {
            String hold_response_code = getCardManagementHoldResponseCode(msg);
            try {
                // Hold codes 0, 10, 16 and 32 map to update code "3", and every other numeric code
                // maps to "4". A null or non-numeric code makes parseInt throw, which surfaces as
                // XCardManagementHoldResponseCodeError.
                switch (Integer.parseInt(hold_response_code)) {
                    case 0:
                    case 10:
                    case 16:
                    case 32:
                        msg_to_interchange.putField(91, "3");
                        break;
                    default:
                        msg_to_interchange.putField(91, "4");
                        break;
                }
            } catch (NumberFormatException ex) {
                throw new XCardManagementHoldResponseCodeError(interchange_context);
            }
        }
    }

    protected void constructFileNameToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        // Field 101 is "E2" only for the two file names handled above, so these two methods must
        // agree on which files they accept.
        if (msg.isFieldSet(Iso8583.Bit._101_FILE_NAME) && ("HOTCARDS".equals(msg.getField(Iso8583.Bit._101_FILE_NAME)) || "CARD_MANAGEMENT".equals(msg.getField(Iso8583.Bit._101_FILE_NAME)))) {
            msg_to_interchange.putField(101, "E2");
        }
    }

    protected void constructAccountID2ToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        // Field 103 is forwarded only when private field 11 was remembered in field_103_acc_id.
        // Once that entry expires from the timed table, the field is dropped.
        if (msg.isFieldSet(103) &&
            msg.isPrivFieldSet(11) &&
            field_103_acc_id.containsKey(msg.getPrivField(11))) {
            
            msg_to_interchange.copyFieldFrom(103, msg);
        }
    }

    protected String constructAdditionalDataCCTR() throws Exception {
        AdditionalDataCCTR commercial_card_type_request = new AdditionalDataCCTR();
        commercial_card_type_request.putField("Commercial Card Type","0");
        byte[] cctr_data = commercial_card_type_request.toMsg();
        // The bytes are turned into a String with the platform default charset.
        return new String(cctr_data);
    }

    public static void main(String[] args) {
        try {
            default_header.toMsg();
        } catch (XStreamLogicFailure e) {
            System.out.println("XStreamLogicFailure ");
            System.out.println(e);
        } catch (XStreamUnableToConstruct e) {
            System.out.println("XStreamUnableToConstruct");
            System.out.println(e);
        } catch (Exception e) {
            System.out.println("Exception");
        }
    }

    public Action processCloseCommand(IInterchange interchange) throws Exception {
        Action action = new Action();
        Iso8583Base1 msg = null;
        // Sends network management code "002" and arms the disconnect timer. The flag below marks
        // that this close was requested locally.
        msg = this.constructNetworkManagementReqToRemote("002");
        action.putMsgToRemote(msg);
        action.putTimerAction(new Action.Timer(disconnect_timer, SESSION_TIMEOUT, null));
        disconnect_event = true;
        return action;
    }

    public String processGetCommand(IInterchange interchange, String param) throws Exception {
        // PostInject handles the command only under the new processing approach, when the
        // parameter is one it claims, and when chk_nodeintgrdrv_config is off. Otherwise only
        // "sink-ht" is recognised, in any letter case.
        if (!old_processing_approach && post_worker.isCommandIntendedForPostInject(param) && !chk_nodeintgrdrv_config) {
            return post_worker.processGetCommand(interchange, param);
        }

        if (param.equalsIgnoreCase("sink-ht")) {
            return (new StringBuffer()).append("The sink_hashtable contains ").append(Integer.toString(sink_hashtable.size())).append(" entries").toString();
        } else {
            throw new XNodeParameterUnknown(param);
        }
    }

    protected void constructReplacementAmountsToTranmgr0120(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        // A response code outside approval_codes gives the 0120 all-zero replacement amounts. A
        // missing field 39 leaves the replacement amounts untouched.
        if (msg.isFieldSet(Iso8583.Bit._039_RSP_CODE) && !approval_codes.containsKey(msg.getField(Iso8583.Bit._039_RSP_CODE))) {
            
            msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));
        }
    }

    /**
     * Pops the oldest entry from an '&'-separated list. For example, "A&B&C" returns "A" and
     * stores "B&C", while "A" returns "A" and deletes the key. A database failure is recorded and
     * returns null.
     */
    protected String removePersistentIncomingFileDataLegacy(String db_key) {
        String   first_entry = null;
        try {
            String    all_entries = (String)switch_match.get(db_key);
            if (all_entries == null) {
                return null;
            } else {
                // Entries are '&'-separated; take the first and store back the rest
                StringBuffer                buffer = new StringBuffer();
                String           temp_switch_key;
                StringTokenizer             tokenizer = new StringTokenizer(all_entries, "&", false);
                first_entry = tokenizer.nextToken();
                // The key is removed once its last entry is taken, so an empty list is never
                // stored.
                if (tokenizer.hasMoreTokens()) {
                    while (tokenizer.hasMoreTokens()) {
                        temp_switch_key = tokenizer.nextToken();
                        if (buffer.length() > 0) buffer.append("&");
                        buffer.append(temp_switch_key);
                    }
                    switch_match.put(db_key, buffer.toString());
                } else {
                    switch_match.remove(db_key);
                }
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(new AContext[]{new MessageContext(544), new InterchangeContext(interchange_name)}, new String[]{switch_match_name}));
            first_entry = null;
        }
        return first_entry;
    }

    protected Enumeration getStationIds() {
        // Callers get null both when the table is missing and when it is empty, never an empty
        // enumeration.
        if (ht_station_id == null) return null;
        if (ht_station_id.isEmpty()) return null;
        return ht_station_id.elements();
    }

    public boolean isFreeThreaded() {
        // None of the instance state here, such as the timed tables and the cached property flags,
        // is synchronised.
        return false;
    }

    protected void constructPreAuthTimeLimitForRTC(SmsPrivateUse spu) throws XBelvidor {
        spu.putField(2, "0002");
    }

    protected void constructDBOriginalSwitchKey(Iso8583Post msg_from_tranmgr, Iso8583 msg_to_remote) throws XBelvidor {
        // A key is stored only for approved responses of a valid transaction type, and only while
        // retention_period_timeout is set.
        if (isValidTransactionType(msg_from_tranmgr) && retention_period_timeout && Iso8583.RspCode.isApprove(msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE))) {
            
            EchoDataSource echo_data = new EchoDataSource();
            echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));

            String pan = msg_from_tranmgr.getField(Iso8583.Bit._002_PAN);
            // Without field 2, the PAN is taken from track 2 when it is present.
            if (pan == null && msg_from_tranmgr.isFieldSet(Iso8583.Bit._035_TRACK_2_DATA)) {
                Track2 track2_data = msg_from_tranmgr.getTrack2Data();
                pan = track2_data.getPan();
            }
            
            String tran_id = echo_data.getField("Transaction Id");
            String amount = echo_data.getField("Amount Transaction");
            if (amount == null) {
                amount = "000000000000";
            }

            String acquiring_inst_id_code = null;
            if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE)) {
                acquiring_inst_id_code = msg_from_tranmgr.getField(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE);
                // Keeps the rightmost six digits, so "12345678" becomes "345678".
                if (acquiring_inst_id_code.length() > 6) {
                    acquiring_inst_id_code = acquiring_inst_id_code.substring(acquiring_inst_id_code.length()- 6);
                }
            }

            
            PosDataCode pdc = msg_from_tranmgr.getPosDataCode();
            PersistentIncomingFileData incoming_file_data = new PersistentIncomingFileData();
            
            incoming_file_data.putField(PersistentIncomingFileData.Field.SWITCH_KEY, msg_from_tranmgr.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY));
            incoming_file_data.putField(PersistentIncomingFileData.Field.TERMINAL_TYPE, pdc.getTerminalType());
            incoming_file_data.putField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE, msg_from_tranmgr.getField(Iso8583.Bit._040_SERVICE_RESTRICTION_CODE));

            if (msg_from_tranmgr.isPrivFieldSet(3)) {
                RoutingInfo routing_info = msg_from_tranmgr.getRoutingInfo();
                incoming_file_data.putField(PersistentIncomingFileData.Field.SOURCE_NODE, routing_info.getSourceNode());
            }


            
            String hash_key = null;
            // The first matching scheme wins: dateless MIN, then MIN with local date (which also
            // needs field 13), then auth id, then ATM, then the MCC-based default. Only the last
            // two check their inputs and return without storing anything.
            if (doDatelessMinMatching() && msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP)) {
                hash_key = buildDBKeyMinDateless(pan, msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (doMinBase2Matching() &&  msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP) && msg_from_tranmgr.isFieldSet(Iso8583.Bit._013_DATE_LOCAL)) {
                hash_key = buildDBKeyMin(pan, msg_from_tranmgr.getField(Iso8583.Bit._013_DATE_LOCAL), msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (doAuthIdBase2Matching() && msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP)) {
                String mcc = echo_data.getField("Merchant Category Code");
                hash_key = buildDBKeyAuthId(pan, amount, mcc, acquiring_inst_id_code, msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (isAtm(msg_from_tranmgr)) {
                String card_acceptor_term_id = echo_data.getField("Card Acceptor Term Id");
                String card_acceptor_id_code = echo_data.getField("Card Acceptor Id Code");
                if (pan == null || 
                    amount == null || 
                    card_acceptor_term_id == null || 
                    card_acceptor_id_code == null || 
                    acquiring_inst_id_code == null)  {
                    return;
                }
                // The terminal id and card acceptor id in echo data are hex and are converted to
                // binary before they form the key.
                hash_key = buildDBKey(pan, amount, Convert.fromHexToBin(card_acceptor_term_id), Convert.fromHexToBin(card_acceptor_id_code), acquiring_inst_id_code, station_id);
            } else {
                String mcc = echo_data.getField("Merchant Category Code");
                if (pan == null || 
                    amount == null || 
                    mcc == null ||
                    acquiring_inst_id_code == null) {
                    return;
                }
                hash_key = this.buildDBKey(pan, amount, mcc, acquiring_inst_id_code, station_id);
            }


			// The PAN plus transaction-id key is stored on a best-effort basis. Its failure is
			// only recorded as an event, and the main key below is still written.
			try {
				if ((pan != null) && (tran_id != null)){
                    this.addPersistentIncomingFileData(security_manager.hashToString(
                                                (new StringBuffer()).append(pan).append(tran_id).toString()), Convert.getString(incoming_file_data.toMsg()));
                }
			}catch (Exception error) {
				recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(interchange_name)},
				new String[]{(new StringBuffer()).append("TID KEY:").append(Convert.getString(incoming_file_data.toMsg())).toString()}));
			}

            // Unlike the store above, a failure here propagates to the caller.
            this.addPersistentIncomingFileData(hash_key, Convert.getString(incoming_file_data.toMsg()));
        }
    }

    /**
     * The property is read once and cached in a static field. It is therefore shared by all
     * instances, and later changes are ignored. Note the "belvidor.visabase2." prefix.
     */
    protected static boolean doDatelessMinMatching() {
        if (do_dateless_min_matching == null)
            do_dateless_min_matching = new Boolean(Boolean.getBoolean("belvidor.visabase2."+ "do_dateless_min_matching"));
        return do_dateless_min_matching.booleanValue();
    }

    protected void constructTerminalTransactionDate(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(146, icc_request.getTransactionDate());
    }

    protected void constructExtendedTransactionTypeOCTs(Iso8583Base1 msg_from_interchange, Iso8583Post msg_to_tm) throws Exception {
        // 6001 is the default. A business application id in sub-TLV 57 overrides it: AA gives
        // 6005, PP gives 6004, and non-money ids give 6006.
        msg_to_tm.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6001");
        TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv();

        if (tlv != null) {
            Tlv sub_tlv = tlv.getTlv("57");

            if (sub_tlv != null) {
                String buss_app_id = tlv.getFirstTagValueInAscii(sub_tlv, TransactionSpecificDataTlv.Tag._01_BUSINESS_APPLICATION_IDENTIFIER);

                if ("AA".equals(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6005");
                } else if ("PP".equals(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6004");
                } else if (BusinessApplicationIdentifier.isNonMoneyBusinessAppId(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6006");
                }
            }
        }
    }

    private boolean isTokenMessage(Iso8583Post msg) throws Exception {
        // Only US transactions qualify. Entry modes 07 and 91 always count, while 01 counts only
        // for e-commerce.
        if (isUSTransaction(msg)) {
            PosEntryMode pos_entry_mode = msg.getPosEntryMode();
            String pan_entry_mode = pos_entry_mode.getPanEntryMode();

            if((isECommerceTransaction(msg) && "01".equals(pan_entry_mode)) ||
               ("07".equals(pan_entry_mode)) ||
               ("91".equals(pan_entry_mode))) {
                return true;
            }
        }

        return false;
    }

    protected void insertSwitchKeyIntoHashTable(Iso8583Post msg, String key) throws Exception {
        sink_hashtable.put(key, msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY));
    }

    protected String getSwitchKeyFromSourceHashtable(Iso8583Base1 msg, String key) throws Exception {
        return (String) source_hashtable.get(key);
    }

    protected String getPEMFromPEMSinkHashtable(String key) throws Exception {
        // Removing the entry makes the lookup one-shot, so a second call for the same key returns
        // null.
        return (String) pem_hashtable.remove(key);
    }

    private void insertEntryInSinkHashtable(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_interchange) throws XBelvidor {
        // For these four message types only the type is kept, keyed by the switch key.
        if ((msg_from_tm.getMsgType() == 1024) ||
            (msg_from_tm.getMsgType() == 1025) ||
            (msg_from_tm.getMsgType() == 1056) ||
            (msg_from_tm.getMsgType() == 1057)) {

            SinkHashValue value = new SinkHashValue();
            value.msg_type = Convert.fromIntToMsgType(msg_from_tm.getMsgType());
            sink_hash.put(msg_from_tm.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY), value.toString());

        } else {
            // Other types are stored only when private field 22 carries an "IncAuth" entry.
            if (msg_from_tm.isPrivFieldSet(22)) {
                String data = msg_from_tm.getStructuredData().get("IncAuth");
                if (data != null) {
                    SinkHashValue value = new SinkHashValue();
                    EchoDataSink echo_data = new EchoDataSink();
                    echo_data.fromMsg(msg_from_tm.getField(Iso8583.Bit._059_ECHO_DATA));
                    // Field 115 is set to the switch key and then read back as the table key, so
                    // both paths key sink_hash by switch key.
                    msg_to_interchange.putField(115, msg_from_tm.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY));
                    value.stan              = echo_data.getField(EchoDataSink.Field.STAN);
                    value.ret_ref_no        = echo_data.getField(EchoDataSink.Field.RET_REF_NO);
                    value.tran_id           = echo_data.getField("Transaction id");
                    value.auth_char_indicator = echo_data.getField("Authorisation characteristics");
                    value.msg_type          = Convert.fromIntToMsgType(msg_from_tm.getMsgType());

                    String key = msg_to_interchange.getField(115);
                    sink_hash.put(key, value.toString());
                }
            }
        }
    }

    /**
     * This and the next flag are cached per instance after the first read of their system
     * properties.
     */
    private boolean suppressReverseResponseTransactions() {
        if (suppress_reverse_response_transactions == null)
            suppress_reverse_response_transactions = new Boolean(Boolean.getBoolean("belvidor.visabase12."+ "suppress_reverse_response_transactions"));
        return suppress_reverse_response_transactions.booleanValue();
    }

    private boolean suppressReturnTransactions() {
        if (suppress_return_transactions == null)
            suppress_return_transactions = new Boolean(Boolean.getBoolean("belvidor.visabase12."+ "suppress_return_transactions"));
        return suppress_return_transactions.booleanValue();
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR authorisation request.
     * 
     * If msg is a repeat and originates from ATM then we don't send the
     * message. If the message is processing code 20 i.e. refund and the
     * suppress refunds user parameter is set to true then the refund is
     * auto-approved. If the message type is Credit or Debit and the message
     * only contains zeros in the amount transaction field then the message
     * is automatically declined with response code 13.
     */
    public Action processAuthReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // A repeat from an ATM gets an empty Action. Nothing is sent to remote and no response
        // goes back to TRANMGR.
        if (Iso8583.MsgType.isRepeat(msg.getMsgType()) && isAtm(msg)) {
            // repeats from ATM's are not sent on
            return new Action();
        }

        // Refunds (tran type 20) are answered locally when return transactions are suppressed, and
        // nothing goes to remote. This test runs before the zero amount test, so a suppressed
        // refund with a zero amount is approved with 00, not declined. The isFieldSet(3) guard
        // means getProcessingCode() is only read when field 3 is present.
        if (msg.isFieldSet(3)
                && msg.getProcessingCode().getTranType().equals("20")
                && suppressReturnTransactions()) {
            // Send an auto-response
            Iso8583Post rsp_msg = new Iso8583Post();
            // The auto-response holds only the message type, field 39 and private field 2. Private
            // field 2 is the switch key TRANMGR uses to match the response to its request.
            rsp_msg.putMsgType(Iso8583.MsgType._0110);
            rsp_msg.putField(39, "00");
            rsp_msg.copyPrivFieldFrom(2, msg);
            return new Action(rsp_msg, null, null, null);
        }

        if (msg.isFieldSet(3)
                && (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType()) || Iso8583.TranType
                        .isDebit(msg.getProcessingCode().getTranType()))) {
            // The decline with 13 applies only to credit or debit tran types whose field 4 equals
            // _12_ZEROS. Any other amount, or any other tran type, goes on to remote.
            if (_12_ZEROS.equals(msg.getField(4))) {
                // Send an auto-response
                Iso8583Post rsp_msg = new Iso8583Post();
                rsp_msg.putMsgType(Iso8583.MsgType._0110);
                rsp_msg.putField(39, "13");
                rsp_msg.copyPrivFieldFrom(2, msg);
                return new Action(rsp_msg, null, null, null);
            }
        }

        //
        // Get an Iso8583Base1 message for remote
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructReqHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(msg.getMsgType());

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(14, msg); // Expiry Date
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(33, msg); // Forwarding Institution ID Code
        msg_to_remote.copyFieldFrom(45, msg); // Track 1 Data
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction
        msg_to_remote.copyFieldFrom(52, msg); // PIN Data
        msg_to_remote.copyFieldFrom(102, msg); // Account ID 1
        msg_to_remote.copyFieldFrom(103, msg); // Account ID 2

        //
        // EchoData: If available
        //
        EchoDataSink echo_data = null;
        // echo_data stays null when field 59 is absent, and the null is passed on to the construct
        // methods that take it.
        if (msg.isFieldSet(59)) {
            echo_data = new EchoDataSink();
            echo_data.fromMsg(msg.getField(59));
        }

        //
        // Processing code
        //
        constructProcessingCodeToInterchange(msg, msg_to_remote);

        //
        // Amount transaction
        //
        constructAmountTransactionToInterchangeSink(msg, msg_to_remote);

        //
        // Systems trace audit number
        //
        constructSystemsTraceAuditNrToInterchange(msg, msg_to_remote);

        //
        // Merchant type
        //
        constructMerchantTypeToInterchange(msg, msg_to_remote);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSink(msg, msg_to_remote);

        //
        // POS Entry Mode
        //
        constructPosEntryModeToRemote(msg, msg_to_remote);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPosConditionCodetoInterchange(msg, msg_to_remote);

        //
        // POS PIN capture code (only when PIN data is present)
        //
        if (msg.isFieldSet(52)) {
            // Field 26 is sent only when PIN data is present and field 26 is not "12". A missing
            // field 26 also passes this test, because "12".equals(null) is false.
            if ("12".equals(msg.getField(26)) == false) {
                msg_to_remote.copyFieldFrom(26, msg);
            }
        }

        //
        // Conditional amount transaction fee
        //
        constructConditionalAmountTransactionFeeToInterchange(msg, msg_to_remote);

        //
        // Track 2 data
        //
        constructTrack2DataToInterchange(msg, msg_to_remote);

        //
        // Retrieval reference
        //
        constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

        //
        // Service restriction code
        //
        constructServiceRestrictionCodeToInterchange(msg, msg_to_remote);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

        //
        // Card Acceptor Name and Location
        //
        constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

        //
        // Additional data private use
        //
        constructAdditionalDataPrivate(msg, msg_to_remote);

        //
        // Security Related Control Information
        //
        constructSecurityRelatedCtrInfoToInterchange(msg, msg_to_remote);

        //
        // National POS Geographic Data
        //
        constructNationalPosGeoDataToRemote(msg, msg_to_remote);

        //
        // Additional POS Information
        //
        constructAdditionalPosInfoToRemote(msg, msg_to_remote);

        //
        // Other Amounts
        //
        constructOtherAmountsToInterchange(msg, msg_to_remote);

        //
        // Custom payment service
        //
        constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

        //
        // Transaction specific data
        //
        constructTransactionSpecificData(msg, msg_to_remote);

        //
        // Intra country data
        //
        constructIntraCountryDataToInterchangeSink(msg, msg_to_remote);

        //
        // Address Verification Data
        //
        constructAddressVerificationDataToInterchange(msg, msg_to_remote);

        //
        // VISA PRIVATE DATA CONSTRUCTION
        //
        constructVisaPrivateUseFieldsToInterchangeSink(msg, msg_to_remote);

        //
        // ICC request (if available)
        //
        IccRequest icc_request = getIccRequest(msg);
        if (icc_request != null) {
            // Any emv_data_transport value other than _FIELD_55 takes the third bitmap branch, so
            // '0' is not the only value that selects it.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                }
                catch (XUnableToSendBerTlvFieldToVisaSink ex) {
                    recordEvent(ex);
                    return constructFormatFailureRspToTranMgr(interchange, msg);
                }
            }
            else {
                //
                // Terminal capability profile
                //
                constructTerminalCapabilityProfile(icc_request, msg_to_remote);

                //
                // Terminal verification results
                //
                constructTerminalVerificationResults(icc_request, msg_to_remote);

                //
                // Unpredictable number
                //
                constructUnpredictableNumber(icc_request, msg_to_remote);

                //
                // Visa Discretionary Data
                //
                constructVisaDiscretionaryData(icc_request, msg_to_remote);

                //
                // Issuer Discretionary Data
                //
                constructIssuerDiscretionaryData(icc_request, msg_to_remote);

                //
                // Cryptogram
                //
                constructCryptogram(icc_request, msg_to_remote);

                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_request, msg_to_remote);

                //
                // AIP
                //
                constructApplicationInterchangeProfile(icc_request, msg_to_remote);

                //
                // CTT
                //
                constructCryptogramTransactionType(icc_request, msg_to_remote);

                //
                // Terminal Country Code
                //
                constructTerminalCountryCode(icc_request, msg_to_remote);

                //
                // Cryptogram Date
                //
                constructTerminalTransactionDate(icc_request, msg_to_remote);

                //
                // Cryptogram Amount
                //
                constructCryptogramAmount(icc_request, msg_to_remote);

                //
                // Cryptogram Currency Code
                //
                constructCryptogramCurrencyCode(icc_request, msg_to_remote);

                //
                // Cryptogram Cashback Amount
                //
                constructCryptogramCashbackAmount(icc_request, msg_to_remote);
            }
        }

        //
        // PEM sink hash (if enabled)
        //
        insertPEMIntoPEMSinkHashTable(msg, msg.getField(11));

        //
        // Insert the switch key into the hashtable.
        //
        insertSwitchKeyIntoHashTable(msg, msg.getField(11));
        // The account IDs are kept under the switch key for 10 minutes (1000 * 60 * 10 = 600000
        // ms). This covers only requests that actually reach this point, not auto-responded ones.
        if (msg.isFieldSet(102)) {
            field_102_acc_id.put(msg.getPrivField(2), msg.getField(102));
        }
        if (msg.isFieldSet(103)) {
            field_103_acc_id.put(msg.getPrivField(2), msg.getField(103));
        }

        // if this is a fuel admin account tran, we store the original message
        if (isFuelAdminTran(msg)) {
            // The message stored is the one built for remote, not the TRANMGR request. It expires
            // after 5 minutes (300000 ms).
            orig_messages.put(msg.getPrivField(2), msg_to_remote);
        }

        processFieldsFromTokenData(msg, msg_to_remote);

        //
        // Insert the original data element field to the sink hashtable (if
        // necessary)
        //
        insertEntryInSinkHashtable(msg, msg_to_remote);

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        return new Action(null, msg_to_remote, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * Response from TRANMGR to an authorisation request received from the
     * interchange; builds the response to the interchange.
     * 
     * Fast funds and immediate payment responses are also processed here,
     * after processTranReqRspFromTranmgr() has changed their message type to
     * 0110.
     */
    @Override
    public Action processAuthReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        //
        // Get an Iso8583Base1 message for remote
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(msg.getMsgType());

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        // Field 11 is echoed back unchanged. The request path builds it with
        // constructSystemsTraceAuditNrToInterchange.
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(11, msg); // Systems Trace Audit Number
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(37, msg); // Retrieval Reference Number
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction

        //
        // Echo data
        //
        EchoDataSource echo_data = new EchoDataSource();
        // echo_data is always an object here, left empty when field 59 is absent. The request
        // paths instead pass null when field 59 is absent.
        if (msg.isFieldSet(59))
            echo_data.fromMsg(msg.getField(59));

        //
        // Processing code
        //
        constructProcessingCodeResponseToInterchange(msg, msg_to_remote, echo_data);

        //
        // Amount transaction
        //
        constructAmountTransactionToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPOSConditionCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Acquiring inst auth id
        //
        constructAuthIdRspToRemoteSource(msg, msg_to_remote);

        //
        // Response code
        //
        String auth_rsp_code = constructRspCodeToInterchange(msg, msg_to_remote, echo_data);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Additional Response Data
        //
        constructAdditionalResponseDataToInterchange(msg, msg_to_remote, echo_data);

        //
        // Additional Amounts
        //
        constructAdditionalAmountsToInterchange(msg, msg_to_remote, echo_data);

        //
        // Payment service data
        //
        constructCustomPaymentServiceToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

        //
        // Issuing Inst Id Code
        //
        constructIssInstIdCodeToInterchange(msg, msg_to_remote, echo_data);

        //
        // ICC response (if available)
        //
        IccResponse icc_response = getIccResponse(msg);
        if (icc_response != null) {
            // Field 55 carries either the field 39 from TRANMGR or the code produced for the
            // interchange by constructRspCodeToInterchange, depending on
            // includeOriginialIADRspCode(). The two can differ.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    if (includeOriginialIADRspCode()) {
                        constructBerTlvChipDataToInterchangeSource(msg.getField(39), icc_response, msg_to_remote);
                    }
                    else {
                        constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
                    }
                }
                catch (XUnableToSendBerTlvFieldToVisaSource ex) {
                    recordEvent(ex);
                }
            }
            else {
                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_response, msg_to_remote);

                //
                // Issuer authentication data
                //
                constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);

                //
                // Issuer script
                //
                constructIssuerScriptToInterchange(icc_response, msg_to_remote);
            }
        }
        else {
            //
            // ATC
            //
            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
        }

        //
        // DB Original SwitchKey
        //
        constructDBOriginalSwitchKey(msg, msg_to_remote);

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        return new Action(null, msg_to_remote, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR pre-tran advice request; approved locally.
     */
    @Override
    public Action processAuthAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // Pre-tran advices are always approved locally with 00 and never forwarded to remote.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(Iso8583.MsgType._0130);
        msg_to_tranmgr.putField(39, "00");
        msg_to_tranmgr.copyPrivFieldFrom(2, msg);
        return new Action(msg_to_tranmgr, null, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * We usually do nothing with the response to a pre-tran advice from
     * TRANMGR, but when it answers a CVV failed advice that was sent, the CVV
     * failed confirmation timer is stopped.
     */
    @Override
    public Action processAuthAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // With no matching entry an empty Action is returned, so the response is ignored.
        Action out_action = new Action();

        //
        // Only a hit for the switch key means that a CVV failed advice was
        // actually sent out.
        //
        String switch_key = msg.getPrivField(2);

        // The entry is removed before the STOP timer action is queued. A later response with the
        // same switch key then finds no entry and stops no timer a second time.
        if (this.sent_failed_cvv_authorisation_advices.containsKey(switch_key)) {
            this.sent_failed_cvv_authorisation_advices.remove(switch_key);
            Action.Timer old_timer = new Action.Timer(cvv_failed_confirmation_timer, Action.Timer.STOP, null);
            out_action.putTimerAction(old_timer);
        }

        return out_action;
    }

    // --------------------------------------------------------------------------
    /**
     * Fast funds and Immediate Payment has different logic, if both are not
     * enabled then ignore the response.
     */
    public Action processTranReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // Ignore the response unless fast funds or immediate payment applies
        if (isFastFundsOctsEnabled() == false && isImmediatePayment(msg) == false) {
            // The response is dropped unless fast funds OCTs are enabled or the message is an
            // immediate payment. Past this point the message type is overwritten to 0110, so the
            // caller's message object is changed.
            return new Action();
        }

        // Convert the txn response to an auth response
        msg.putMsgType(Iso8583.MsgType._0110);

        // Grouping response handling
        return processAuthReqRspFromTranmgr(interchange, msg);
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR online tran advice.
     */
    public Action processTranAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        //
        // Advices that are not RTC transactions are approved locally.
        //
        if (!fleetcards.isRTCTransaction(msg)) {
            // A non-RTC advice is approved by turning the received message itself into a 0230 with
            // response code 00 and returning it to TRANMGR. Nothing is sent to remote.
            msg.putMsgType(Iso8583.MsgType._0230);
            msg.putField(39, "00");

            Action action = new Action();
            action.putMsgToTranmgr(msg);
            return action;
        }

        //
        // RTC advice processing
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructReqHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(Iso8583.MsgType._0220);

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        msg_to_remote.copyFieldFrom(4, msg); // Amount Transaction
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(14, msg); // Expiry Date
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(33, msg); // Forwarding Institution ID Code
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction
        msg_to_remote.copyFieldFrom(52, msg); // PIN Data
        // Field 90 is copied for advices only. The authorisation request path does not send it.
        msg_to_remote.copyFieldFrom(90, msg); // Original Data Elements

        //
        // EchoData: If available
        //
        EchoDataSink echo_data = null;
        if (msg.isFieldSet(59)) {
            echo_data = new EchoDataSink();
            echo_data.fromMsg(msg.getField(59));
        }

        //
        // Processing code
        //
        constructProcessingCodeToInterchange(msg, msg_to_remote);

        //
        // Systems trace audit number
        //
        construct0220SystemsTraceAuditNrToInterchange(msg, msg_to_remote);

        //
        // Merchant type
        //
        constructMerchantTypeToInterchange(msg, msg_to_remote);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSink(msg, msg_to_remote);

        //
        // POS Entry Mode
        //
        constructPosEntryModeToRemote(msg, msg_to_remote);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPosConditionCodetoInterchange(msg, msg_to_remote);

        //
        // Conditional amount transaction fee
        //
        constructConditionalAmountTransactionFeeToInterchange(msg, msg_to_remote);

        //
        // Track 2 data
        //
        constructTrack2DataToInterchange(msg, msg_to_remote);

        //
        // Retrieval reference
        //
        constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

        //
        // AuthIdRsp
        //
        constructAuthIdRspToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // Service restriction code
        //
        constructServiceRestrictionCodeToInterchange(msg, msg_to_remote);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

        //
        // Card Acceptor Name and Location
        //
        constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

        //
        // Additional data private use
        //
        constructAdditionalDataPrivate(msg, msg_to_remote);

        //
        // National POS Geographic Data
        //
        constructNationalPosGeoDataToRemote(msg, msg_to_remote);

        //
        // Additional POS Information
        //
        constructAdditionalPosInfoToRemote(msg, msg_to_remote);

        //
        // Other Amounts
        //
        constructOtherAmountsToInterchange(msg, msg_to_remote);

        //
        // Custom payment service
        //
        constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

        //
        // Account ID 1
        //
        constructAccountID1ToInterchange(msg, msg_to_remote);

        //
        // Account ID 2
        //
        constructAccountID2ToInterchange(msg, msg_to_remote);

        //
        // Transaction specific data
        //
        constructTransactionSpecificData(msg, msg_to_remote);

        //
        // Intra country data
        //
        constructIntraCountryDataToInterchangeSink(msg, msg_to_remote);

        //
        // ICC request (if available)
        //
        IccRequest icc_request = getIccRequest(msg);
        if (icc_request != null) {
            // The third bitmap branch for advices sets fewer chip fields than the request path and
            // adds issuer script results. As in the request path, a field 55 failure returns a
            // format failure to TRANMGR.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                }
                catch (XUnableToSendBerTlvFieldToVisaSink ex) {
                    recordEvent(ex);
                    return constructFormatFailureRspToTranMgr(interchange, msg);
                }
            }
            else {
                //
                // Terminal verification results
                //
                constructTerminalVerificationResults(icc_request, msg_to_remote);

                //
                // Visa Discretionary Data
                //
                constructVisaDiscretionaryData(icc_request, msg_to_remote);

                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_request, msg_to_remote);

                //
                // Issuer script results
                //
                constructIssuerScriptResults(icc_request, msg_to_remote);
            }
        }

        //
        // Process fields from token data
        //
        processFieldsFromTokenData(msg, msg_to_remote);

        //
        // Insert the switch key into the hashtable.
        //
        insertSwitchKeyIntoHashTable(msg, msg_to_remote.getField(11));

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        Action action = new Action();
        // The switch key is stored with field 11 of the message built for remote, since
        // construct0220SystemsTraceAuditNrToInterchange sets it for advices. The request path uses
        // field 11 of the TRANMGR message instead.
        action.putMsgToRemote(msg_to_remote);
        return action;
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR online tran advice response.
     */
    public Action processTranAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // When chk_nodeintgrdrv_config is set, every online tran advice response is dropped with
        // an empty Action. Otherwise old_processing_approach picks the handler: visabase2_incoming
        // when set, post_worker when cleared.
        if (!chk_nodeintgrdrv_config) {
            if (!this.old_processing_approach)
                return post_worker.processRspMsgFromTranmgr(interchange, msg);
            else
                return visabase2_incoming.processTranAdvRspFromTranmgr(msg);
        }
        else
            return new Action();
    }

    /**
     * Sets the response type from the request type stored in sink_hash for the switch key. If
     * there is no entry, or it has expired, the message type is left as it was.
     */
    private void consructRspMsgTypeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) {
        SinkHashValue value;
        String hash_value;

        if (sink_hash.get(msg_to_tranmgr.getPrivField(2)) != null) {
            hash_value = (String) sink_hash.get(msg_to_tranmgr.getPrivField(2));
            if (hash_value != null) {
                value = new SinkHashValue(hash_value);
                msg_to_tranmgr.putMsgType(Iso8583.MsgType.getResponse(Convert.fromMsgTypeToInt(value.msg_type)));
            }
        }
    }

    // --------------------------------------------------------------------------
    /**
     * Builds the acquirer reversal advice to TRANMGR from a reversal received
     * from remote.
     */
    protected Iso8583Post constructAcquirerRevAdvToTranmgr(IInterchange interchange, Iso8583Base1 msg)
            throws Exception {

        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        // Conversion to an advice is skipped only when the flag is off and the request is not
        // already an advice. Otherwise a repeat becomes 0421 and everything else becomes 0420. For
        // example, a 0401 gives 0421 and a 0400 gives 0420. With the flag off, a 0400 keeps its
        // own type, while a 0420 or 0421 still falls through to the repeat check.
        if (!convert_reversal_request_to_reversal_advice
                && Iso8583.MsgType._0420 != msg.getMsgType() && Iso8583.MsgType._0421 != msg.getMsgType()) {
            msg_to_tranmgr.putMsgType(msg.getMsgType());
        }
        else if (Iso8583.MsgType.isRepeat(msg.getMsgType())) {
            // isRepeat decides between the two advice types, so a repeated request or repeated
            // advice both map to 0421.
            msg_to_tranmgr.putMsgType(Iso8583.MsgType._0421);
        }
        else {
            msg_to_tranmgr.putMsgType(Iso8583.MsgType._0420);
        }

        msg_to_tranmgr.copyFieldFrom(2, msg); // PAN
        msg_to_tranmgr.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_tranmgr.copyFieldFrom(14, msg); // Expiry Date
        msg_to_tranmgr.copyFieldFrom(18, msg); // Merchant Type
        msg_to_tranmgr.copyFieldFrom(23, msg); // Card sequence number
        msg_to_tranmgr.copyFieldFrom(25, msg); // POS Condition Code
        msg_to_tranmgr.copyFieldFrom(28, msg); // Tran Fee
        msg_to_tranmgr.copyFieldFrom(32, msg); // Acquiring Inst Id Code
        msg_to_tranmgr.copyFieldFrom(33, msg); // Forwarding Inst Id Code
        msg_to_tranmgr.copyFieldFrom(37, msg); // Retrieval Reference Nr
        msg_to_tranmgr.copyFieldFrom(45, msg); // Track 1 Data
        msg_to_tranmgr.copyFieldFrom(49, msg); // Currency Code Tran
        msg_to_tranmgr.copyFieldFrom(90, msg); // Original Data Elements
        msg_to_tranmgr.copyFieldFrom(102, msg); // Account ID 1
        msg_to_tranmgr.copyFieldFrom(103, msg); // Account ID 2

        constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        constructAmountTransactionToTranmgrSource(msg, msg_to_tranmgr);
        constructAmountSettleToTranmgr(msg, msg_to_tranmgr);
        constructConvRateSettleToTranmgr(msg, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructDateConvToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        constructAmountSettlementFeeToTranmgr(msg, msg_to_tranmgr);
        constructRspCodeToTranmgrSource(msg, msg_to_tranmgr);
        constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
        constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
        constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
        constructCurrencyCodeSettleToTranmgr(msg, msg_to_tranmgr);
        constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
        constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);
        constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
        constructExtendedPaymentCodeToTranmgr(msg, msg_to_tranmgr);
        constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
        constructReplacementAmountsToTranmgr0420(msg, msg_to_tranmgr);
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
        constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
        constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
        constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
        constructStructuredData04xxToTranmgr(msg, msg_to_tranmgr);
        constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);
        constructOriginalNodeToTranmgr(msg, msg_to_tranmgr);
        constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);

        //
        // Handle a reversal of an incremental auth from the switch.
        //
        if (switch_incremental_auths.containsKey(msg_to_tranmgr.getPrivField(11))) {
            processIncrementalRevAdvToTranmgr(msg, msg_to_tranmgr);
        }

        return msg_to_tranmgr;
    }

    // --------------------------------------------------------------------------
    /**
     * Builds the approved response to TRANMGR for an acquirer reversal advice.
     */
    protected Iso8583Post constructAcquirerRevAdvRspToTranmgr(IInterchange interchange, Iso8583Post msg)
            throws Exception {
        // The reversal advice is always approved with 00. Only the switch key is carried over so
        // TRANMGR can match the response.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(Iso8583.MsgType._0430);
        msg_to_tranmgr.putField(39, "00");
        msg_to_tranmgr.copyPrivFieldFrom(2, msg);
        return msg_to_tranmgr;
    }

	/**
	 * These are the two values emv_data_transport is compared against. Only _FIELD_55 enables
	 * reading the secondary PIN block from bit 55.
	 *
	 * emv_data_transport is compared with these markers to pick where chip data is placed.
	 *
	 * The transport values as stored in emv_data_transport: '0' selects the third bitmap fields
	 * and '1' selects field 55.
	 *
	 * Specifies where to put/get the EMV data in the 8583 message:
	 *
	 * Chooses where EMV data is carried: '0' for the third bitmap, '1' for field 55.
	 */
	protected static class EmvDataTransport
	{
		/** In the fields of the third bitmap. */
		public static char _THIRD_BITMAP = '0';

		/** On field 55 as BER-TLV. */
		public static char _FIELD_55 = '1';

		public EmvDataTransport()
		{
		}
	}

	/**
	 * A Belvidor Iso8583Post message is constructed with the use of a
	 * Belvidor Iso8583 message. Any fields and parts of fields that are needed
	 * by the transaction manager is added to the message
	 * 
	 * @param msg
	 *            a Belvidor non-financial request
	 * @return a Belvidor Iso8583Post message
	 */
	protected Iso8583Post constructCardActivationReqToTranmgr(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type 0600
		msg_to_tranmgr.putMsgType(1536);

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg); // from interchange
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);

		constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);

		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);

		constructTimeLocalToTranmgr(msg_to_tranmgr);

		constructDateLocalToTranmgr(msg_to_tranmgr);

		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);

		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);

		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);

		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);

		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	/**
	 * A Belvidor Iso8583Post PIN Management Request message is constructed
	 * with the use of a Belvidor Iso8583 message. Any fields and parts of
	 * fields that are needed by the transaction manager is added to the message
	 * 
	 * @return a Belvidor Iso8583Post message
	 */
	protected Iso8583Post constructPinManagementRequestToTranmgr(IInterchange interchange,Iso8583Base1 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type 0600
		msg_to_tranmgr.putMsgType(1536);

		// Unlike card activation, bit 4 is not copied for PIN management.
		msg_to_tranmgr.copyFieldFrom(2, msg);

		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(52, msg);

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);

		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);

		constructTimeLocalToTranmgr(msg_to_tranmgr);

		constructDateLocalToTranmgr(msg_to_tranmgr);

		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);

		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);

		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);

		// Track 2 goes through the helper rather than a plain copy. This is so that an extended
		// track 2, or a track 1 without a track 2, is converted first.
		constructTrack2DataToTranmgr(msg, msg_to_tranmgr);

		constructSecurityRelatedControlInfoToTranmgr(msg, msg_to_tranmgr);

		constructPinManagementMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);

		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);

		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);

		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);

		constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);

		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);

		constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	/**
	 * Construct and add the "Processing Code" field to a Belvidor Iso8583Post
	 * Fraud Alert message
	 * 
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertProcessingCodeToTranmgr(Iso8583Post msg_to_tm) throws Exception
	{
		// Field 3 - Processing Code
		msg_to_tm.putProcessingCode(new ProcessingCode("91", "00", "00"));
	}

	/**
	 * Construct and add the "Merchant Type" field to a Belvidor Iso8583Post
	 * Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertMerchantTypeToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
			throws Exception
	{
		// Field 18 - Merchant Type
		msg_to_tm.putField(18, field_48
				.getField("Merchant Type\t\t\t\t\t\t\t\t"));
	}

	/**
	 * The Belvidor Iso8583Post PosPinCaptureCode field is constructed here.
	 * The field is from Belvidor Iso8583
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tm
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructPosPinCaptureCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception
	{
		// A bit 26 supplied by the interchange is kept as is. The default "12" is used only when
		// bit 26 is absent and a PIN block (bit 52) is present.
		if (msg_from_int.isFieldSet(26))
		{
			msg_to_tm.copyFieldFrom(26, msg_from_int);
		}
		else if (msg_from_int.isFieldSet(52))
		{
			msg_to_tm.putField(26, "12");
		}
	}

	/**
	 * Construct and add the "Acquiring Institution Id Code" field to a
	 * Belvidor Iso8583Post Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertAcquiringInstitutionIdCodeToTranmgr(AdditionalDataFraudAlert field_48,
			Iso8583Post msg_to_tm) throws Exception
	{
		// Field 32 - Acquiring Institution Id Code
		// Stripping off the spaces from data
		msg_to_tm.putField(32, Convert.strip(field_48
				.getField("Acquirer BIN\t\t\t\t\t\t\t\t"), ' ', true, 0));
	}

	/**
	 * The Belvidor Iso8583Post Track2Data field is constructed here. The field
	 * is taken from track 2 of the interchange message, or converted from
	 * track 1 when track 2 is absent.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructTrack2DataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(35))
		{
			String track2_from_interchange = msg.getField(35);
			// An interchange track 2 that begins with "59" is taken as the extended track 2 and
			// rebuilt into ISO form. Any other track 2 is copied unchanged.
			if (track2_from_interchange.substring(0, 2).equals("59"))
			{
				String iso_track2 = constructIso8583Track2fromVisaBase12ExtendedTrack2(track2_from_interchange);
				msg_to_tranmgr.putField(35, iso_track2);
			}
			else
			{
				msg_to_tranmgr.copyFieldFrom(35, msg);
			}
		}
		else if (msg.isFieldSet(45))
		{
			String track1 = msg.getField(45);
			String track2 = track1converter.convertTrack1ToTrack2(track1);
			msg_to_tranmgr.putTrack2Data(new Track2(track2));
		}
	}

	/**
	 * The Belvidor Iso8583Post CardAcceptorIdCode field is constructed here.
	 * The value is taken from bit 42 of the interchange message and converted
	 * to ANS; a blank value is sent when it is absent.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructCardAcceptorIdCodeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(42))
		{
			msg_to_tranmgr.putField(42, BinToAns.convertToAns(msg
					.getField(42)));
		}

		else
		{
			// An absent bit 42 still yields a 15-character field of spaces.
			msg_to_tranmgr.putField(42, Convert.resize("", 15, ' ', true));
		}
	}

	/**
	 * The Belvidor Iso8583CardAcceptorNameLocation field is constructed here.
	 * The field is constructed from the Iso8583Base1 card acceptor name
	 * location (43) field. The result is supplied as the bit 43 for TM.
	 * 
	 * @param msg
	 *            The VisaBase12 Iso8583Base1 message
	 * @param msg_to_tranmgr
	 *            The Iso8583Post message for the TM
	 */
	protected void constructCardAcceptorNameLocationToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg.isFieldSet(43))
		{

			String canl_in_visa_format = BinToAns.convertToAns(msg.getField(43));

			// Characters 0-24 are trimmed and then fitted to 23. Characters 25-37 pass through
			// unchanged, two spaces fill the third part, and everything from 38 on is the last
			// part. Both 25+13+2 and 23+13+2+2 come to 40, and the input needs at least 38
			// characters.
			String name_location = Convert.resize(canl_in_visa_format.substring(0, 25).trim(), 23, ' ', true);
			CardAcceptorNameLocation canl = new CardAcceptorNameLocation(name_location, canl_in_visa_format.substring(
					25, 38), "  ", canl_in_visa_format.substring(38));
			msg_to_tranmgr.putCardAcceptorNameLocation(canl);
		}
		else
		{
			// An absent bit 43 still yields a 40-character field of spaces.
			msg_to_tranmgr.putField(43, Convert.resize("", 40, ' ', true));
		}
	}

	/**
	 * Construct and add the "Currency Code, Transaction" field to a Belvidor
	 * Iso8583Post Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object, from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertCurrencyCodeTransactionToTranmgr(AdditionalDataFraudAlert field_48,
			Iso8583Post msg_to_tm) throws Exception
	{
		// Field 49 - Currency Code, Transaction
		msg_to_tm.putField(49, field_48
				.getField("Currency Code, Transaction\t\t\t\t"));
	}

	/**
	 * The Belvidor Iso8583Post CurrencyCodeSettle field is constructed here.
	 * The field is constructed from the Belvidor Iso8583 Currency code of
	 * Amount Settlement
	 * 
	 * @param msg_from_int
	 *            The Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            The Belvidor Iso8583Post message for the TM
	 */
	protected void constructCurrencyCodeSettleToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{

		if (msg_from_int.isFieldSet(51))
		{

			// The interchange's bit 51 is placed in bit 50 of the TM message. Without bit 51, bit
			// 50 is left unset.
			msg_to_tranmgr.putField(50, msg_from_int
					.getField(51));
		}
	}

	/**
	 * The Belvidor Iso8583Post SecurityRelatedControlInfo field is constructed
	 * here.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructSecurityRelatedControlInfoToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{

		// Bit 152 takes precedence over the chip data in bit 55. Both routes fill bit 53 only for
		// transaction type "70".
		if (msg_from_int.isFieldSet(152))
		{
			ProcessingCode rm_pc = msg_from_int.getProcessingCode();

			if ("70".equals(rm_pc.getTranType()))

			{
				byte[] security_byte =
				{ 1 };

				// Bit 53 is the single byte 1, then the bit 152 data, then 39 NUL characters.
				msg_to_tranmgr.putField(53, new StringBuffer().append(
						Convert.getString(security_byte)).append(
						msg_from_int.getField(152)).append(
						Convert.resize("", 39, '\0', false)).toString());
			}
		}

		else if (msg_from_int.isFieldSet(55) && emv_data_transport == EmvDataTransport._FIELD_55) // EMV
		{
			ProcessingCode rm_pc = msg_from_int.getProcessingCode();

			if ("70".equals(rm_pc.getTranType()))
			{
				String emv_data_string = msg_from_int.getField(55);
				BerTlvChipData emv_data_tlv;
				try
				{
					emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
				}
				catch (XUnableToExtractBerTlvField e)
				{

					recordEvent(e);
					AEventRecord event = e.getEventRecord();
					byte[] tlv_chip_data = event.getData();

					UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
							new AContext[]
							{ interchange_context, }, tlv_chip_data);
					recordEvent(new_event);

					return;
				}
				catch (XUnableToUnpackBerTlvField e)
				{

					recordEvent(e);
					AEventRecord event = e.getEventRecord();
					byte[] tlv_chip_data = event.getData();

					UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
							new AContext[]
							{ interchange_context, }, tlv_chip_data);
					recordEvent(new_event);

					return;
				}

				// A null value means tag C0 was absent, and no bit 53 is sent. The tag value is
				// hex and is converted to binary before it is appended.
				String tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._C0_SECONDARY_PIN_BLOCK);

				if (tlv_field_value != null)
				{
					byte[] security_byte =
					{ 1 };

					msg_to_tranmgr.putField(53, new StringBuffer().append(
							Convert.getString(security_byte)).append(Convert.fromHexToBin(tlv_field_value)).append(
							Convert.resize("", 39, '\0', false)).toString());
				}
			}
		}
	}

	/**
	 * The Belvidor Iso8583 AdditionalAmounts field is constructed here. The
	 * field is added to the Belvidor Iso8583Post message.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructAdditionalAmountsToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{
		// Without other amounts there are no additional amounts at all, even if the interchange
		// supplied a fee.
		OtherAmounts other_amounts = msg_from_int.getOtherAmounts();
		if (other_amounts == null)
		{
			return;
		}

		ProcessingCode rm_pc = msg_from_int.getProcessingCode();

		String account_type = rm_pc.getFromAccount();
		String amount_type = "40";
		String curr_code = msg_from_int.getField(49);
		String sign = "D";
		String amount = other_amounts.getField(OtherAmounts.Field.AMOUNT_TRAN);
		// Create the fee AdditionalAmount
		AdditionalAmount[] add_amount_array =
		{ new AdditionalAmount(account_type, amount_type, curr_code, sign, amount) };
		AdditionalAmounts add_amounts = new AdditionalAmounts(add_amount_array);

		// Add the real Fee amount if it has been supplied
		AdditionalAmounts add_amounts_from_int = getAddtionalAmountsForTM(msg_from_int);

		if (add_amounts_from_int != null)
		{
			// An interchange amount of type "28" is retagged as type "02" on the from account. It
			// is appended after the "40" entry, so the order is 40 then 02.
			AdditionalAmount add_amount = add_amounts_from_int.searchAdditionalAmount("28", null, null);

			if (add_amount != null)
			{
				add_amount.putAccountType(rm_pc.getFromAccount());
				add_amount.putAmountType("02");
				add_amounts.addAdditionalAmount(add_amount);
			}
		}
		msg_to_tranmgr.putAdditionalAmounts(add_amounts);
	}

	/**
	 * The Pin Management Reason Code field (bit 56) is added to the
	 * Iso8583Post PIN message for the TM. This field provides the reason for
	 * the transaction.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tm
	 *            the Iso8583Post message for the TM
	 */
	protected void constructPinManagementMsgReasonCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws XBelvidor
	{

		ProcessingCode rm_pc = msg_from_int.getProcessingCode();
		String tran_type = rm_pc.getTranType();
		String merchant_type = msg_from_int.getField(18);

		// 0600
		if (msg_to_tm.getMsgType() == 1536)
		{
			if("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tm.putField(56, "6800");
			}
		}
		// 0620
		else if (msg_to_tm.getMsgType() == 1568)
		{

			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tm.putField(56, "6802");
			}
			else if("70".equals(tran_type))
			{
				msg_to_tm.putField(56, "6801");
			}

		}
	}

	/**
	 * The Belvidor Iso8583 AuthorizationLifeCycleCode field is constructed
	 * here. The field derived from the SMS private data Date, Action Field.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructAuthorizationLifecycleCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor, Exception
	{

		if (msg_from_int.isFieldSet(63))
		{
			SmsPrivateUse sms_private_use = msg_from_int.getSmsPrivateUse();
			if (sms_private_use.isFieldSet(2))
			{
				// The value is "2" followed by characters 2-3 of field 63.2. For example, "ABCDEF"
				// gives "2CD". Field 63.2 therefore needs at least 4 characters.
				String value = new StringBuffer().append("2").append(
						((msg_from_int.sms_priv_use).getField(2)).substring(2, 4))
						.toString();

				msg_to_tranmgr.putField(57, value);
			}
		}
	}

	/**
	 * The Belvidor Iso8583 OriginalKey field is constructed here. The field
	 * used to assist in the matching of messages.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructOriginalKeyToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{

		SwitchKeySource switch_key = new SwitchKeySource();

		String pan = null;
		String pan_suffix = null;
		// The PAN comes from bit 2 first and falls back to track 2. With neither, the PAN suffix
		// is empty.
		if (msg.isFieldSet(2))
		{
			pan = msg.getField(2);
		}
		else if (msg.isFieldSet(35))
		{
			pan = msg.getTrack2Data().getPan();
		}

		if (pan != null)
		{
			pan_suffix = getDigitsOfPanForSwitchKey(5, pan);
		}
		else
		{
			pan_suffix = "";
		}

		String stan = msg.getField(11);
		// A missing STAN becomes "000000", so the key still has a fixed STAN part.
		if (stan == null)
		{
			stan = Convert.resize("", 6, '0', true);
		}

		String ode = msg.getField(90);
		if (ode != null)
		{
			// The original MTI is the first 4 characters of bit 90. 0x0100 = 256 and 0x0120 = 288,
			// and the 0x01/0x21 variants map the same way. Any other original type leaves the
			// prefix unset.
			int msg_type = Convert.fromMsgTypeToInt(ode.substring(0, 4));
			switch (msg_type)
			{
			case 256: // 0100
			case 257: // 0101
				switch_key.putField(SwitchKeySource.Field.PREFIX, "0");
				break;
			case 288: // 0120
			case 289: // 0121
				switch_key.putField(SwitchKeySource.Field.PREFIX, "4");
				break;
			}
		}
		else
		{
			// Without bit 90, the prefix defaults to "0", the same as an 0100 original.
			switch_key.putField(SwitchKeySource.Field.PREFIX, "0");
		}

		switch_key.putField(SwitchKeySource.Field.PAN_SUFFIX, pan_suffix);
		switch_key.putField(SwitchKeySource.Field.CARD_ACC_TERM_ID, msg.getField(41));
		switch_key.putField(SwitchKeySource.Field.RET_REF_NR, msg.getField(37));
		switch_key.putField(SwitchKeySource.Field.STAN, stan);

		msg_to_tranmgr.putPrivField(11, Convert.getString(switch_key.toMsg()));
	}

	/**
	 * The original key field is constructed here from the key of the message
	 * from the TM. The field is used to assist in the matching of messages.
	 * 
	 * @param msg_from_tm
	 *            the Belvidor Iso8583Post message from the TM
	 * @param msg_to_tm
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructOriginalKeyToTranmgr(Iso8583Post msg_from_tm, Iso8583Post msg_to_tm) throws Exception
	{
		// The TM message's private field 2 becomes private field 11 of the new message, so the new
		// message matches back to the original.
		msg_to_tm.putPrivField(11, msg_from_tm
				.getPrivField(2));
	}

	/**
	 * Copies the visa header from the "from" message to the "to" message.
	 * 
	 * @param from
	 *            The "from" header where the fields will be copied from
	 * @param to
	 *            The "to" header where the fields will be copied to
	 */
	protected void copyHeader(Header from, Header to)
	{
		to.copyFieldFrom(Header.Field.HEADER_LENGTH, from, Header.Field.HEADER_LENGTH);
		to.copyFieldFrom(Header.Field.HEADER_FORMAT, from, Header.Field.HEADER_FORMAT);
		to.copyFieldFrom(Header.Field.TEXT_FORMAT, from, Header.Field.TEXT_FORMAT);
		to.copyFieldFrom(Header.Field.TOTAL_MSG_LENGTH, from, Header.Field.TOTAL_MSG_LENGTH);
		to.copyFieldFrom(Header.Field.DESTINATION_ID, from, Header.Field.DESTINATION_ID);
		to.copyFieldFrom(Header.Field.SOURCE_ID, from, Header.Field.SOURCE_ID);

		// round trip control information
		to.copyFieldFrom(Header.Field.ROUND_TRIP_CNTL_INFO, from, Header.Field.ROUND_TRIP_CNTL_INFO);

		// BASE 1 flags
		to.copyFieldFrom(Header.Field.BASE1_FLAGS, from, Header.Field.BASE1_FLAGS);

		// message status flags
		to.copyFieldFrom(Header.Field.MSG_STATUS_FLAGS, from, Header.Field.MSG_STATUS_FLAGS);

		// batch number
		to.copyFieldFrom(Header.Field.BATCH_NUMBER, from, Header.Field.BATCH_NUMBER);

		// visa internal
		to.copyFieldFrom(Header.Field.VISA_INTERNAL, from, Header.Field.VISA_INTERNAL);

		// User fields
		to.copyFieldFrom(Header.Field.USER_INFO, from, Header.Field.USER_INFO);
	}

	/**
	 * Extract the Address Verification result from the visa Base1 Additional
	 * Response Data (bit 44) and map it to the Belvidor value. A blank result
	 * is not sent.
	 * 
	 * @param msg_from_int
	 *            - the Iso8583Base1 message from the interchange
	 * @param msg_to_tm
	 *            - the Iso8583Post message for the Transaction Manager
	 */
	protected void constructAddressVerificationResultToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception
	{
		if (msg_from_int.isFieldSet(44))
		{
			String add_rsp_data = msg_from_int.getField(44);
			// The address verification result is the second character of bit 44. A blank result,
			// or a bit 44 shorter than 2 characters, sends no private field 16.
			if (add_rsp_data.length() >= 2 && add_rsp_data.charAt(1) != ' ')
			{
				msg_to_tm.putPrivField(16,
						Mappings.mapAddressVerificationResultToBelvidor(add_rsp_data.charAt(1)));
			}

		}
	}

	/**
	 * Extract the fee program indicator out of the visa message to the TM
	 * 
	 * @param msg_from_int
	 *            - the Iso8583Base1 message from the interchange
	 * @param msg_to_tranmgr
	 *            - the Iso8583Post message for the Transaction Manager
	 */
	private void constructFeeProgramIndicatorToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg_from_int.isFieldSet(63))
		{
			// Existing structured data is reused, so entries written earlier are kept. Structured
			// data is written back only when 63.19 is present.
			StructuredData structured_data = msg_to_tranmgr.getStructuredData();
			if (structured_data == null)
			{
				structured_data = new StructuredData();
			}
			String field_63_19 = msg_from_int.getSmsPrivateUse().getField(19);
			if (field_63_19 != null)
			{
				structured_data.put("FEE_PROGRAM_INDICATOR", field_63_19);
				msg_to_tranmgr.putStructuredData(structured_data);
			}
		}
	}

	/**
	 * Resets the session state flags so that the next session starts clean.
	 */
	public void close() throws Exception
	{
		// All three session flags are cleared together, so a later sign-on, recovery or disconnect
		// starts from false.
		signed_on = false;
		recovery_on = false;
		disconnect_event = false;
	}

	/**
	 * Builds the token data XML for the TM from the account information in
	 * the VisaNet response message.
	 * 
	 * @param msg_from_int
	 *            The response message that we received from VisaNet.
	 * @param msg_to_tranmgr
	 *            The message that we will send to the TM.
	 * @return the token data XML, or null if there is no token data.
	 * @throws Exception
	 *             If we were not able to construct the relevant field correctly
	 *             for sending to the TM.
	 */
	private String constructStructuredDataTokenDataRspToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		TokenData token_data = new TokenData();
		boolean write = false;
		
		if (msg_from_int.isFieldSet(44))
		{
			String additional_rsp_data = msg_from_int.getField(44);
			// The last four digits are characters 19-22 of bit 44, so at least 23 characters are
			// needed. A shorter bit 44 adds no digits.
			if (additional_rsp_data.length() >= 23)
			{
				token_data.setLastFourDigits(additional_rsp_data.substring(19, 23));
				write = true;
			}
		}
		if(msg_from_int.isFieldSet(62))
		{
			CustomPaymentService cps = msg_from_int.getCustomPaymentService();
			if(cps != null && cps.isFieldSet(26))
			{
				token_data.setAccountStatus(cps.getField(26));
				write = true;
			}
		}
		
		// avs_type selects how the address verification data is read. A null result adds nothing.
		VisaAddressVerificationData visa_add_ver_data = msg_from_int.getVisaAddressVerificationData(avs_type);

		if(visa_add_ver_data != null)
		{
			String value = null;

			value = visa_add_ver_data.getTokenAssuranceLevel();
			if(value != null)
			{
				token_data.setTokenAssuranceLevel(value);
				write = true;
			}
			value = visa_add_ver_data.getPANAccountRange();
			if(value != null)
			{
				token_data.setAccountRange(value);
				write = true;
			}
		}
		
		// The write flag makes the method return null rather than an empty XML document when no
		// token item was found.
		if(write)
		{
			// 255 is the initial size of the output stream.
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			token_data.toXml(xml_msg, true);
	
			return xml_msg.toString();
		}
		return null;
	}

	/**
	 * The following method constructs STRUCTURED DATA to carry fraud alert data
	 * to tranmgr, on private field 22.
	 */
	protected void constructStructuredDataFraudAlertToTranmgr(AdditionalDataFraudAlert add_data_ifd_1, SupportingInformationFraudAlert supp_info_ifd_2, Iso8583Post msg_to_tranmgr)
			throws XBelvidor, XStreamBase {

		// ---------------DECLARATIONS---------------------------------------
		int size_of_var_elts_in_xml_data = 0;
		String ifd_alert_type_identifier;
		String ifd_alert_type;
		String cris_transaction_risk_score;
		String amt_cardh_bill;
		String amt_cardh_bill_num;
		String trans_date_time;
		String conv_rate_cardh_bill;
		String rsp_code;
		String merch_loc;
		String curr_code_cardh_bill;
		String rsp_src_reason_code;
		String addr_verification_result_code;
		// -------------------------------------------------------------------

		// get the data from the additional data ifd
		ifd_alert_type_identifier = add_data_ifd_1.getField("IFD Alert Type Identier\t\t\t\t\t");
		ifd_alert_type = add_data_ifd_1.getField("IFD Alert Type\t\t\t\t\t\t\t\t");
		cris_transaction_risk_score = add_data_ifd_1.getField("CRIS Transaction Risk Score\t\t\t");

		amt_cardh_bill = add_data_ifd_1.getField("Amount, Cardholder Billing\t\t\t\t");
		amt_cardh_bill_num = null;

		// drop the decimal point from the amount
		int length = amt_cardh_bill == null ? 0 : amt_cardh_bill.length();
		// The decimal point is dropped only when the amount has at least 13 characters and a '.'
		// third from the end. For example, "0000000123.45" becomes "000000012345". Any other value
		// is passed on unchanged, and null stays null.
		if (amt_cardh_bill != null && length >= 13 && amt_cardh_bill.charAt(length - 3) == '.') {
			amt_cardh_bill_num = new StringBuffer().append(amt_cardh_bill.substring(0, 10)).append(amt_cardh_bill.substring(11, 13)).toString();
		} else {
			amt_cardh_bill_num = amt_cardh_bill;
		}

		trans_date_time = add_data_ifd_1.getField("Transmission Date and Time\t\t\t\t");

		conv_rate_cardh_bill = add_data_ifd_1.getField("Conversion Rate, Cardholder Billing\t");
		rsp_code = add_data_ifd_1.getField("Response Code\t\t\t\t\t\t\t\t");

		// get the merchant location from the supporting information ifd and
		// the rest from the additional data ifd
		merch_loc = Convert.strip(supp_info_ifd_2.getField("Merchant Location\t"), ' ', true, 0);
		curr_code_cardh_bill = add_data_ifd_1.getField("Currency Code, Cardholder Billing\t");
		rsp_src_reason_code = Convert.strip(add_data_ifd_1.getField("Response Source/Reason Code\t\t\t"), ' ', true, 0);
		addr_verification_result_code = Convert.strip(add_data_ifd_1.getField("Address Verification Result Code\t\t"), ' ', true, 0);

		// construct the fraud alert response data object and enter the data

		FraudAlertData fraud_alert_data = new FraudAlertData();
		fraud_alert_data.setAlertTypeIdentifier(ifd_alert_type_identifier);
		fraud_alert_data.setAlertType(ifd_alert_type);
		fraud_alert_data.setTransactionRiskScore(cris_transaction_risk_score);
		fraud_alert_data.setAmountCardholderBilling(amt_cardh_bill_num);
		fraud_alert_data.setTransmissionDateAndTime(trans_date_time);
		fraud_alert_data.setConversionRateCardholderBilling(conv_rate_cardh_bill);
		fraud_alert_data.setResponseCode(rsp_code);
		fraud_alert_data.setMerchantLocation(merch_loc);
		fraud_alert_data.setCurrencyCodeCardholderBilling(curr_code_cardh_bill);
		fraud_alert_data.setResponseSourceReasonCode(rsp_src_reason_code);
		fraud_alert_data.setAddressVerificationResultCode(addr_verification_result_code);

		// add the lengths of the variable length elements to the XML size
		if (merch_loc != null) {
			// These lengths are taken after Convert.strip, so they match what is written to the
			// XML.
			size_of_var_elts_in_xml_data += merch_loc.length();
		}
		if (rsp_src_reason_code != null) {
			size_of_var_elts_in_xml_data += rsp_src_reason_code.length();
		}
		if (addr_verification_result_code != null) {
			size_of_var_elts_in_xml_data += addr_verification_result_code.length();
		}

		// The stream is sized at 44 plus the lengths of the three stripped variable elements. For
		// example, a 20-character location, a 2-character reason code and a 1-character address
		// result give 67.
		AnsOutputStream xml_msg = new AnsOutputStream(44 + size_of_var_elts_in_xml_data);
		fraud_alert_data.toXml(xml_msg, true);
		StructuredData struct_data = new StructuredData();
		// struct_data holds only the FraudAlertData entry when it is written to private field 22.
		struct_data.put("FraudAlertData", xml_msg.toString());

		msg_to_tranmgr.putPrivField(22, struct_data.toMsgString());

		return;
	}

	/**
	 * The following method sets private field 27 to "Y" for a message destined
	 * for tranmgr if the fraud alert data reports a failed CVV verification.
	 */

	protected void constructFraudAlertCardVerificationResultToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm) throws Exception {

		// isFieldSet is checked first so that getField's result is only compared when the field is
		// present. Field 27 is only ever set to "Y", never cleared here.
		if (field_48.isFieldSet("CVV/iCVV Results Code\t\t\t\t\t")
				&& field_48.getField("CVV/iCVV Results Code\t\t\t\t\t").equals(Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION)) {
			msg_to_tm.putPrivField(27, "Y");
		}

	}

	/**
	 * The following method builds EXTENDED TRANSACTION TYPE (private field 33)
	 * to go to tranmgr
	 */
	protected void constructExtendedTransactionTypeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

		String merchant_type = msg_from_int.getField(18);
		ProcessingCode rm_pc = msg_from_int.getProcessingCode();
		String tran_type = null;
		if (rm_pc != null) {
			tran_type = rm_pc.getTranType();
		}

		// Tran type 26 is handed to the OCT builder before and regardless of the message type
		// checks below.
		if ("26".equals(tran_type)) {
			constructExtendedTransactionTypeOCTs(msg_from_int, msg_to_tm);
		}

		if (msg_to_tm.getMsgType() == 256 || msg_to_tm.getMsgType() == 272
				|| msg_to_tm.getMsgType() == 1056) {

			if ("28".equals(tran_type)) {
				msg_to_tm.putPrivField(33, "6500");
			}

		} else if (msg_to_tm.getMsgType() == 1536) {

			// REFUNDS
			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3000"); // ATM CASH REFUND

			} else if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3100"); // NON-ATM REFUND

			}

		} else if (msg_from_int.getMsgType() == 1552) {
			String tran_type1 = msg_to_tm.getProcessingCode().getTranType();

			// store and forward refunds
			if ("72".equals(tran_type1) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3101");
			}

		} else if (msg_to_tm.getMsgType() == 1568) {

			ProcessingCode proc_code_to_tm = msg_to_tm.getProcessingCode();

			// ________________________CASH DISBURSEMENTS's________________
			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3002"); // cash disbursement

			} else if ("70".equals(tran_type)) {
				msg_to_tm.putPrivField(33, "3001"); // cash advance

			}
			// ________________________REFUNDS_________________________
			else if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3101"); // refund adjustments

			}

			else if ("91".equals(proc_code_to_tm.getTranType())) {
				msg_to_tm.putPrivField(33, "4000");

			}

		}

	}

	/**
	 * The following method builds EXTENDED TRANSACTION TYPE to go to tranmgr
	 */
	protected void constructExtendedTransactionTypeToTranmgr(Iso8583Post msg_from_tm, Iso8583Post msg_to_tm) throws Exception {

		// Only the presence of private field 33 matters, not its value. Present gives "3002",
		// absent gives "3001".
		if (msg_from_tm.isPrivFieldSet(33)) {
			msg_to_tm.putPrivField(33, "3002");
		} else {
			msg_to_tm.putPrivField(33, "3001");
		}

		return;
	}

	protected void constructIccDataRequestToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor {

		IccRequest icc_request = new IccRequest();
		boolean set_icc_data = false;

		// Add Response Data
		String add_resp_data = msg_from_int.getField(44);
		// Only the ninth character (index 8) of field 44 is used. A space there means no card
		// authentication result.
		if (add_resp_data != null && add_resp_data.length() >= 9 && add_resp_data.charAt(8) != ' ') {
			icc_request.setCardAuthenticationResultsCode(add_resp_data.substring(8, 9));
			set_icc_data = true;
		}

		// POS Info
		AdditionalPosInfo add_pos_info = msg_from_int.getAdditionalPosInfo();
		if (add_pos_info != null) {

			// Chip Condition Code
			String chip_cond = add_pos_info.getField("Chip Condition Code       ");
			// A value of "0" is treated as absent, like null.
			if (chip_cond != null && !"0".equals(chip_cond)) {
				icc_request.setChipConditionCode(chip_cond);
				set_icc_data = true;
			}

			// Card Auth Rel Indicator
			String auth_rel = add_pos_info.getField("Card Auth Rel Indicator   ");
			if (auth_rel != null && !"0".equals(auth_rel)) {
				icc_request.setCardAuthenticationReliabilityIndicator(auth_rel);
				set_icc_data = true;
			}
		}

		// EMV Data
		String emv_data_string;

		BerTlvChipData emv_data_tlv;
		String tlv_field_value;

		// Field 55 is used only when emv_data_transport equals _FIELD_55. Every other value,
		// including the char default, reads fields 130 to 149.
		if (emv_data_transport == EmvDataTransport._FIELD_55) {

			// EMV data on 55 as BER-TLV field

			if (!msg_from_int.isFieldSet(55)) {
				// Returning here, or on either parse failure below, also discards anything already
				// gathered from field 44 and the POS info. In that case no IccData reaches
				// tranmgr.
				return;
			}
			emv_data_string = msg_from_int.getField(55);
			try {
				emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
			} catch (XUnableToExtractBerTlvField e) {
				// The parse error is recorded first, then a second event carrying the raw chip
				// data taken from that error's event record.
				recordEvent(e);
				AEventRecord event = e.getEventRecord();
				byte[] tlv_chip_data = event.getData();
				UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(new AContext[] { interchange_context }, tlv_chip_data);
				recordEvent(new_event);
				return;
			} catch (XUnableToUnpackBerTlvField e) {
				recordEvent(e);
				AEventRecord event = e.getEventRecord();
				byte[] tlv_chip_data = event.getData();
				UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(new AContext[] { interchange_context }, tlv_chip_data);
				recordEvent(new_event);
				return;
			}

			// Terminal Capabilities
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F33_TERMINAL_CAPABILITIES);
			if (tlv_field_value != null) {
				icc_request.setTerminalCapabilities(tlv_field_value);
				set_icc_data = true;
			}

			// Terminal Verification Results
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._95_TERMINAL_VERIFICATION_RESULTS);
			if (tlv_field_value != null) {
				icc_request.setTerminalVerificationResult(tlv_field_value);
				set_icc_data = true;
			}

			// Unpredictable Number
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F37_UNPREDICTABLE_NUMBER);
			if (tlv_field_value != null) {
				icc_request.setUnpredictableNumber(tlv_field_value);
				set_icc_data = true;
			}

			// Issuer Application Data
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F10_ISSUER_APPLICATION_DATA);
			if (tlv_field_value != null) {
				icc_request.setIssuerApplicationData(tlv_field_value);
				set_icc_data = true;
			}

			// Application Cryptogram
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F26_APPLICATION_CRYPTOGRAM);
			if (tlv_field_value != null) {
				icc_request.setCryptogram(tlv_field_value);
				set_icc_data = true;
			}

			// Application Transaction Counter
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER);
			if (tlv_field_value != null) {
				icc_request.setApplicationTransactionCounter(tlv_field_value);
				set_icc_data = true;
			}

			// Customer Exclusive Data
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F7C_CUSTOMER_EXCLUSIVE_DATA);
			if (tlv_field_value != null) {
				icc_request.setCustomerExclusiveData(tlv_field_value);
				set_icc_data = true;
			}

			// Form Factor Indicator
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F6E_FORM_FACTOR_INDICATOR);
			if (tlv_field_value != null) {
				icc_request.setFormFactorIndicator(tlv_field_value);
				set_icc_data = true;
			}

			// Application Interchange Profile
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._82_APPLICATION_INTERCHANGE_PROFILE);
			if (tlv_field_value != null) {
				icc_request.setApplicationInterchangeProfile(tlv_field_value);
				set_icc_data = true;
			}

			// Authorization Response Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._91_ISSUER_AUTHENTICATION_DATA);
			if (tlv_field_value != null) {

				// tlv_field_value is a string of raw binary; the last two
				// bytes are taken and passed on as a hex string
				byte[] tlv_field_value_bytes = Convert.getData(tlv_field_value);
				byte[] auth_response_code = new byte[2];
				auth_response_code[0] = tlv_field_value_bytes[tlv_field_value_bytes.length - 2];
				auth_response_code[1] = tlv_field_value_bytes[tlv_field_value_bytes.length - 1];

				icc_request.setAuthorizationResponseCode(Convert.fromBinToHex(Convert.getString(auth_response_code)));
				set_icc_data = true;
			}

			// Issuer Script Results
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F5B_ISSUER_SCRIPT_RESULTS);
			if (tlv_field_value != null) {
				icc_request.setIssuerScriptResults(tlv_field_value);
				set_icc_data = true;
			}

			// Transaction Type
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9C_TRANSACTION_TYPE);
			if (tlv_field_value != null) {
				icc_request.setTransactionType(tlv_field_value);
				set_icc_data = true;
			}

			// Terminal Country Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F1A_TERMINAL_COUNTRY_CODE);
			if (tlv_field_value != null) {
				// The first character of the four-character value is dropped. For example, "0840"
				// becomes "840".
				icc_request.setTerminalCountryCode(tlv_field_value.substring(1, 4));
				set_icc_data = true;
			}

			// Transaction Date
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9A_TRANSACTION_DATE);
			if (tlv_field_value != null) {
				icc_request.setTransactionDate(tlv_field_value);
				set_icc_data = true;
			}

			// Amount Authorized
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F02_AMOUNT_AUTHORIZED_NUMERIC);
			if (tlv_field_value != null) {
				icc_request.setAmountAuthorized(tlv_field_value);
				set_icc_data = true;
			}

			// Transaction Currency Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._5F2A_TRANSACTION_CURRENCY_CODE);
			if (tlv_field_value != null) {
				// Unlike the other elements, this one does not set set_icc_data. A currency code
				// alone therefore does not cause IccData to be sent.
				icc_request.setTransactionCurrencyCode(tlv_field_value.substring(1, 4));
			}

			// Amount Other
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F03_AMOUNT_OTHER_NUMERIC);
			if (tlv_field_value != null) {
				icc_request.setAmountOther(tlv_field_value);
				set_icc_data = true;
			}

		} else {

			// EMV data on fields 130 to 149

			// Terminal Capabilities
			if (msg_from_int.isFieldSet(130)) {
				icc_request.setTerminalCapabilities(msg_from_int.getField(130));
				set_icc_data = true;
			}

			// Terminal Verification Results
			if (msg_from_int.isFieldSet(131)) {
				icc_request.setTerminalVerificationResult(msg_from_int.getField(131));
				set_icc_data = true;
			}

			// Unpredictable Number
			if (msg_from_int.isFieldSet(132)) {
				icc_request.setUnpredictableNumber(msg_from_int.getField(132));
				set_icc_data = true;
			}

			// Issuer Application Data
			String iad = "";
			boolean iad_is_set = false;

			// Visa Discretionary Data
			if (msg_from_int.isFieldSet(134)) {
				String visa_disc_data_bin = msg_from_int.getField(134);
				// Issuer Application Data is each discretionary block's byte length as two hex
				// digits, followed by the block in hex. For example, 7 bytes of Visa data give
				// "07" and then 14 hex characters.
				iad = new StringBuffer().append(Convert.resize(Integer.toHexString(visa_disc_data_bin.length()), 2, '0', false))
						.append(Convert.fromBinToHex(visa_disc_data_bin)).toString();
				iad_is_set = true;
			} else {
				// Without field 134, the Visa part still takes its "00" length slot, so issuer
				// data from 135 keeps its position. The "00" alone is never sent, because
				// iad_is_set stays false.
				iad = "00";
			}

			// Issuer Discretionary Data
			if (msg_from_int.isFieldSet(135)) {
				String iss_disc_data_bin = msg_from_int.getField(135);
				iad = new StringBuffer().append(iad).append(Convert.resize(Integer.toHexString(iss_disc_data_bin.length()), 2, '0', false))
						.append(Convert.fromBinToHex(iss_disc_data_bin)).toString();
				iad_is_set = true;
			}

			// If either Visa or Issuer Discretionary Data is set,
			// then set the Issuer Application Data
			if (iad_is_set) {
				icc_request.setIssuerApplicationData(iad);
				set_icc_data = true;
			}

			// Application Cryptogram
			if (msg_from_int.isFieldSet(136)) {
				icc_request.setCryptogram(msg_from_int.getField(136));
				set_icc_data = true;
			}

			// Application Transaction Counter
			if (msg_from_int.isFieldSet(137)) {
				icc_request.setApplicationTransactionCounter(msg_from_int.getField(137));
				set_icc_data = true;
			}

			// Application Interchange Profile
			if (msg_from_int.isFieldSet(138)) {
				icc_request.setApplicationInterchangeProfile(msg_from_int.getField(138));
				set_icc_data = true;
			}

			// Authorization Response Code
			if (msg_from_int.isFieldSet(139)) {
				String crypto_code = msg_from_int.getField(139);
				CryptogramCodeData cryptogram_code = new CryptogramCodeData();
				cryptogram_code.fromMsg(crypto_code);
				if (crypto_code != null) {
					// Only the response code subfield of field 139 is passed on as the
					// Authorization Response Code.
					icc_request.setAuthorizationResponseCode(cryptogram_code.getField(CryptogramCodeData.Field.RESPONSE_CODE));
					set_icc_data = true;
				}
			}

			// Issuer Script Results
			if (msg_from_int.isFieldSet(143)) {
				String visa_issuer_script_results = msg_from_int.getField(143);
				if (visa_issuer_script_results.length() >= 5) {
					// The fifth character of field 143 is moved in front of the first four before
					// the hex conversion. For example, "ABCDE" is converted as "EABCD". Values
					// shorter than 5 characters are skipped.
					String issuer_script_results = Convert.fromBinToHex(new StringBuffer().append(visa_issuer_script_results.substring(4, 5))
							.append(visa_issuer_script_results.substring(0, 4)).toString());
					icc_request.setIssuerScriptResults(issuer_script_results);
					set_icc_data = true;
				}
			}

			// Transaction Type
			if (msg_from_int.isFieldSet(144)) {
				icc_request.setTransactionType(msg_from_int.getField(144));
				set_icc_data = true;
			}

			// Terminal Country Code
			if (msg_from_int.isFieldSet(145)) {
				icc_request.setTerminalCountryCode(msg_from_int.getField(145));
				set_icc_data = true;
			}

			// Transaction Date
			if (msg_from_int.isFieldSet(146)) {
				icc_request.setTransactionDate(msg_from_int.getField(146));
				set_icc_data = true;
			}

			// Amount Authorized
			if (msg_from_int.isFieldSet(147)) {
				icc_request.setAmountAuthorized(msg_from_int.getField(147));
				set_icc_data = true;
			}

			// Transaction Currency Code
			if (msg_from_int.isFieldSet(148)) {
				icc_request.setTransactionCurrencyCode(msg_from_int.getField(148));
				set_icc_data = true;
			}

			// Amount Other
			if (msg_from_int.isFieldSet(149)) {
				icc_request.setAmountOther(msg_from_int.getField(149));
				set_icc_data = true;
			}
		}

		// If at least one EMV data element has been set,
		// add it to the outgoing message in an IccData object
		if (set_icc_data) {
			IccData icc_data = new IccData();
			icc_data.setIccRequest(icc_request);
			StructuredIccData struct_icc_data = new StructuredIccData(icc_data);
			msg_to_tm.putStructuredIccData(struct_icc_data);
		}
	}

	/**
	 * Converts each of the given issuer scripts to hex and joins them with a
	 * pipe. Returns null if there are no scripts.
	 */
	private String constructIssuerScriptsToTranmgr(Vector script_template) {

		// An empty vector gives null rather than an empty string. Otherwise each script is
		// hex-encoded and joined with '|', e.g. "hex1|hex2".
		if (script_template.size() == 0) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();

		Enumeration i = script_template.elements();
		while (i.hasMoreElements()) {
			String script = (String) i.nextElement();
			if (buffer.length() > 0) {
				buffer.append("|");
			}

			buffer.append(Convert.fromBinToHex(script));
		}

		return buffer.toString();
	}

	protected Iso8583Post construct0120InvalidCvvToTranMgr(Iso8583Base1 msg_from_interchange, IInterchange interchange) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// The advice is built by the normal auth advice path, and the first message it produces
		// for tranmgr is reused with its type changed to 288.
		Action temp = processAuthAdvFromInterchange(interchange, msg_from_interchange);
		msg_to_tranmgr = (Iso8583Post) temp.getMsgToTranmgr().firstElement();

		msg_to_tranmgr.putMsgType(288);
		String switch_key = msg_to_tranmgr.getPrivField(2);
		// The advice is kept under its switch key from private field 2. A repeated key replaces
		// the earlier entry. A null key makes Hashtable throw NullPointerException.
		sent_failed_cvv_authorisation_advices.put(switch_key, msg_to_tranmgr);
		return msg_to_tranmgr;
	}

	/**
	 * Returns false for the transaction types 30, 31 and 37, true otherwise
	 */

	public boolean isValidTransactionType(Iso8583Post msg_from_tranmgr) throws XBelvidor {

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		if (tran_type.equals("30") || tran_type.equals("31")
				|| tran_type.equals("37")) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true if the specified message contains an e-commerce transaction,
	 * false otherwise
	 */
	protected boolean isECommerceTransaction(Iso8583Post msg) throws Exception {
		String term_type = msg.getPosDataCode().getTerminalType();
		// Only terminal types "90" to "96" count as e-commerce. Any other code returns false.
		return (term_type.equals("90")
				|| term_type.equals("91")
				|| term_type.equals("92")
				|| term_type.equals("93")
				|| term_type.equals("94")
				|| term_type.equals("95")
				|| term_type.equals("96"));
	}

	/**
	 * Test to see if a string can be converted to a long.
	 */
	protected static boolean isNumeric(String in) {
		boolean ret = true;
		try {
			// The Long constructor accepts an optional sign and decimal digits within long range.
			// Null, empty, spaces, decimals or overflowing values all give false.
			new Long(in);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Perform a check on the fields received to see if an incremental
	 * authorization should be allowed.
	 */
	private int doIncrementalAuthCheck(Iso8583Base1 msg_from_interchange) throws XBelvidor {
		// 1 = merchant type found in the incremental auth lookup,
		// 2 = custom payment service indicator is "I", 0 = neither

		String mcc = msg_from_interchange.getField(18);
		// A merchant type match takes precedence: 1 is returned even if the custom payment service
		// indicator is "I".
		if (mcc != null) {
			// A non-numeric merchant type makes Integer.valueOf throw NumberFormatException, which
			// is not an XBelvidor.
			Integer mcc_from_interchange = Integer.valueOf(mcc);
			// Hashtable.contains tests the table's values, not its keys. Merchant types must
			// therefore be stored as Integer values for a match.
			if (mcc_lookup_incremental_auths.contains(mcc_from_interchange)) {
				return 1;
			}
		}

		if (msg_from_interchange.isFieldSet(62)) {
			CustomPaymentService cps = msg_from_interchange.getCustomPaymentService();

			// Only the first subfield of the custom payment service is checked, and only when
			// field 62 is present.
			if ("I".equals(cps.getField(1))) {
				return 2;
			}
		}
		return 0;
	}

	protected boolean shouldUpdateConversionRateToTransactionManager() {
		// The system property is read once and then cached in a static for every instance.
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, so later
		// changes to it have no effect.
		if (should_update_transaction_manager_conversion_rate == null) {
			should_update_transaction_manager_conversion_rate = new Boolean(
					Boolean.getBoolean("belvidor.visabase12.update_conversion_rate_to_transaction_manager"));
		}

		return should_update_transaction_manager_conversion_rate.booleanValue();
	}

	/**
	 * Keys used in structured data. Values are stored and looked up by these exact strings, so
	 * changing one makes existing data unreadable under the new key.
	 */
	public static class StructuredDataKeys
	{
		public static final String TVR_ADDITIONAL_MASK = 
			"Belvidor:TVRAdditionalMask";		 

		public static final  String _039_RESPONSE_CODE_KEY 							=	"039_REQ_RSP_CODE";	

		public static final String BaseI = "BaseI";

		public static final String BaseI_Secure = "BaseI_Secure";

		public static final String _004_TRANSACTION_AMOUNT 							=	"004_TRANSACTION_AMOUNT";

		public static final String _049_CURRENCY_CODE_TRANS 						=  "049_CURRENCY_CODE_TRANS";

		public static final String _051_CURRENCY_CODE_BILL 							=  "051_CURRENCY_CODE_BILL";

		public static final String VEAS = "VEAS";

		public static final String FINANCIAL_FRAUD_DATA = "FinancialFraudData";

		public static final String BaseII = "BaseII";

		public static final String BaseII_Secure = "BaseII_Secure";

		public static final String ADJUSTMENT_COMPONENT = "AdjustmentComponent";

		public static final String ORIGINAL_MSG_FIELDS = "Visa:OriginalMsgFields";

		public static final String FUEL_MESSAGE = "AFD";

		public static final String INCREMENTAL_AUTH = "IncAuth";

		public static final String INCREMENTAL_AUTH_REV_AMOUNT = "IncAuthRevAmount"; // to hold reversal amount for incr auth

		public static final String MULTIPLE_CLEARING = "MultipleClearing";

		public static final String TOKEN_DATA = "TokenData";

		public static final String SPEND_QUALIFIED_INDICATOR 						=	"SPEND_QUALIFIED_INDICATOR";

		public static final String UNIQUE_ACCOUNT_RESULT 							=	"UniqueAccountResult";

		public static final String NETWORK_ID 										=	"NETWORK_ID";

		public static final String ORIGINAL_POS_ENTRY_MODE 							=	"OriginalPosEntryMode";

		public static final String FEE_PROGRAM_INDICATOR 							=	"FEE_PROGRAM_INDICATOR";
	}

	private static final class GenericLookupKeys
	{
		public static final String LOCATION 	= 	"LOCATION";

		GenericLookupKeys()
		{
		}
	}

	private static final class GenericLookupStaticValues
	{
		public static final String DOMESTIC 	= 	"DOMESTIC";

		GenericLookupStaticValues()
		{
		}
	}

	/**
	 * Returns true only for the listed extended tran types, and false for null. 4104 and 4108 are
	 * defined in ExtendedTranType but are not in this list, so they return false.
	 */
	public boolean isAdminAdvice(String extended_tran_type)
	{
		if (extended_tran_type == null)
		{
			return false;
		}
		// Compares with equals against the string constants, so the match is exact and
		// case-sensitive.
		if (extended_tran_type.equals(ExtendedTranType._4107_TEXT_MSG) ||
		    extended_tran_type.equals(ExtendedTranType._4103_REPRESENTMENT) ||
		    extended_tran_type.equals(ExtendedTranType._4107_TEXT_MSG) ||
		    extended_tran_type.equals(ExtendedTranType._4002_FRAUD_ADVICE) ||
		    extended_tran_type.equals(ExtendedTranType._4105_FEE_COLLECTION) ||
		    extended_tran_type.equals(ExtendedTranType._4106_FUNDS_DISBURSEMENT) ||
		    extended_tran_type.equals(ExtendedTranType._4100_RETRIEVAL_REQUEST) ||
		    extended_tran_type.equals(ExtendedTranType._4101_CHARGEBACK) ||
		    extended_tran_type.equals(ExtendedTranType._4102_CHARGEBACK_REVERSAL) ||
		    extended_tran_type.equals(ExtendedTranType._4111_REPRESENTMENT_REVERSAL)
		    )
		{
			return true;
		}
		return false;
	}

	/**
	 * Holds the values stored per sink transaction as one string. toString and the string
	 * constructor must use the same five key names, or a value written by one is not found by the
	 * other.
	 */
	public final class SinkHashValue
	{
		String stan;
		String ret_ref_no;
		String tran_id;
		String auth_char_indicator;
		String msg_type;
		/**
		 * Packs all five fields, including null ones, into a HashtableMessage and returns its
		 * message-string form.
		 */
		public String toString()
		{
			HashtableMessage shv_string = new HashtableMessage();

			shv_string.put("stan", stan);
			shv_string.put("ret_ref_no", ret_ref_no);
			shv_string.put("tran_id", tran_id);
			shv_string.put("auth_char_indicator", auth_char_indicator);
			shv_string.put("msg_type", msg_type);

			return shv_string.toMsgString();
		}
		public SinkHashValue()
		{
			stan = null;
			ret_ref_no = null;
			tran_id = null;
			auth_char_indicator = null;
			msg_type = null;
		}

		/**
		 * Parses a string produced by toString. A null argument leaves every field null, the same
		 * as the no-argument constructor.
		 */
		public SinkHashValue(String string_representation)
		{
			stan = null;
			ret_ref_no = null;
			tran_id = null;
			auth_char_indicator = null;
			msg_type = null;

			if (string_representation != null)
			{
				HashtableMessage shv_string = new HashtableMessage();

				shv_string.fromMsgString(string_representation);

				stan = shv_string.get("stan");
				ret_ref_no = shv_string.get("ret_ref_no");
				tran_id = shv_string.get("tran_id");
				auth_char_indicator = shv_string.get("auth_char_indicator");
				msg_type = shv_string.get("msg_type");
			}
		}
	}

	protected static final class SwitchKeyTableFieldsOld
	{
		public static final String KEY             = "hash_key";            
		public static final String SWITCH_KEY      = "switch_key";          

		public SwitchKeyTableFieldsOld()
		{
		}
	}

	/**
	 * Column names of the switch key table. In the Old layout, switch_key sat directly next to
	 * hash_key; here msg_info carries the message data.
	 */
	protected static final class SwitchKeyTableFields
	{
		public static final String KEY             = "hash_key";            
		public static final String MSG_INFO        = "msg_info";            
	
		public static final String SWITCH_KEY      = "switch_key";  
		public static final String NEXT_SWITCH_KEY = "next_switch_key"; 
		public static final String TRAN_AMOUNT     = "tran_amount";
		public static final String CURRENT_DATE_TIME = "curr_date_time";
		public static final String MATCH_TYPE = "match_type";

		public SwitchKeyTableFields()
		{
		}
	}

	protected static final class SwitchKeyTableFieldLengthsOld
	{
		public static final int _54_HASH_KEY       =      54;
		public static final int _379_SWITCH_KEY    =     379;

		public SwitchKeyTableFieldLengthsOld()
		{
		}
	}

	/**
	 * The hash key holds either 60 or 66 characters, and msg_info either 379 or 509. The Old
	 * classes above describe the earlier two-column layout, with a 54-character hash key and a
	 * 379-character switch key.
	 */
	protected static final class SwitchKeyTableFieldLengths
	{
		public static final int _60_HASH_KEY       =      60;
		public static final int _66_HASH_KEY       =      66;
		public static final int _379_MSG_INFO      =     379;
		public static final int _509_MSG_INFO      =     509;

		public SwitchKeyTableFieldLengths()
		{
		}
	}

	/**
	 * Maps interchange names to source node names, shared by all instances through static fields.
	 * initialize must run before getOriginalNode or getSourceNodeName, because source_nodes stays
	 * null until the first load.
	 */
	protected static class OriginalNodeHelper
	{
		private static OriginalNodeHelper instance = null;
		private static long time_check = 0L;
		private static Hashtable source_nodes;

		// Reloads the source node configuration when it is older than 5 seconds.
		public static synchronized void initialize() throws SQLException
		{
			long now = System.currentTimeMillis();
			// The first call always loads because instance is null. After that, a call reloads
			// only when more than 5000 ms have passed since the last load.
			if (instance == null || (now - time_check) > 5000)
			{
				instance = new OriginalNodeHelper();
				time_check = now;
			}
		}

		/**
		 * Loading replaces the static source_nodes table for every caller, not just this instance.
		 */
		private OriginalNodeHelper() throws SQLException
		{
			source_nodes = getVisaBase12SourceNodeConfig(App.getName());
		}

		/**
		 * Finds which other source node holds the original switch key. Returns null when there is
		 * no such node, when this interchange has no configured node, or when the key is found
		 * under this interchange's own node.
		 */
		public static String getOriginalNode(String interchange_name, String original_switch_key)
		throws SQLException
		{
			// With fewer than two configured source nodes, no other node can exist, so no lookup
			// is made.
			if (source_nodes.size() < 2)
			{
				return null;								
			}

			String this_source_node = (String)source_nodes.get(interchange_name);
			if (this_source_node == null)
			{
				return null;								
			}

			// The original belongs to this interchange's own node, so no other node is searched.
			if (isSourceNodeSwitchKeyPresent(this_source_node, original_switch_key))
			{
				return null;								
			}

			// Hashtable enumeration order is not fixed. If several other nodes hold the key, which
			// one is returned is not defined.
			for (Enumeration e = source_nodes.elements(); e.hasMoreElements();)
			{
				String source_node = (String)e.nextElement();
				// The case-insensitive compare skips this interchange's own node even when the
				// stored names differ only in case.
				if (!source_node.equalsIgnoreCase(this_source_node) &&
					isSourceNodeSwitchKeyPresent(source_node, original_switch_key))
				{
					return source_node;
				}
			}

			return null;
		}

		/**
		 * Returns null when the interchange name has no configured source node.
		 */
		public static String getSourceNodeName(String interchange_name)
		{
			return (String)source_nodes.get(interchange_name);
		}
	}

	/**
	 * Wraps a reversal message with a state and a counter. Each new container starts in STOP with
	 * count 0.
	 */
	protected static class ReversalContainer
	{
		protected final static int STOP = 0;
		protected final static int GO = 1;

		public int state = STOP;
		public int count = 0;
		public Iso8583Base1 msg = null;

		public ReversalContainer(Iso8583Base1 msg)
		{
			this.msg = msg;
		}
	}

	protected static class CvvResultCode
	{
		public static String _1_CVV_FAILED_VERIFICATION = "1";
		public static String _2_CVV_PASSED_VERIFICATION = "2";

		public CvvResultCode()
		{
		}
	}

	protected static class Cvv2ResultCode
	{
		public static String _M_CV22_MATCH = "M";
		public static String _N_CVV2_NO_MATCH = "N";
		public static String _P_NOT_PROCESSED = "P";
		public static String _S_CVV2_SHOULD_BE_ON_CARD_BUT_MERCHANT_SAYS_NOT = "S";
		public static String _U_ISSUER_NOT_CERT_OR_NO_KEYS_PROVIDED = "U";

		public Cvv2ResultCode()
		{
		}
	}

	public static class BusinessApplicationIdentifier
	{
		public static final String _AA_ACCOUNT_TO_ACCOUNT                                      = "AA";

		public static final String _PP_PERSON_TO_PERSON                                        = "PP";

		public static final String _TU_TOP_UP                                                  = "TU";

		public static final String _BP_BILL_PAYMENT                                            = "BP";

		public static final String _CP_CARD_BILL_PAYMENT                                       = "CP";

		public static final String _FD_FUNDS_DISBURSEMENT_GENERAL                              = "FD";

		public static final String _GD_GOVERNMENT_DISBURSEMENT                                 = "GD";

		public static final String _GP_GAMBLING_PAYOUT_OTHER_THAN_ONLINE_GAMBLING              = "GP";

		public static final String _MD_MERCHANT_DISBURSEMENT                                   = "MD";

		public static final String _OG_ONLINE_GAMBLING_PAYOUT                                  = "OG";

		public static final String _PD_PAYROLL_PENSION_DISBURSEMENT                            = "PD";

		public static final String _PG_PAYMENT_TO_GOVERNMENT                                   = "PG";

		public static final String _PS_PAYMENT_FOR_GOODS_SERVICES_GENERAL                      = "PS";

		/**
		 * Returns true only for BP, CP, FD, GD, GP, MD, OG, PD, PG and PS. AA, PP, TU, any other
		 * value and null return false, since equals is called on the constant.
		 */
		public static boolean isNonMoneyBusinessAppId(String buss_app_id)
		{
			if (BusinessApplicationIdentifier._BP_BILL_PAYMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._CP_CARD_BILL_PAYMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._FD_FUNDS_DISBURSEMENT_GENERAL.equals(buss_app_id) ||
					BusinessApplicationIdentifier._GD_GOVERNMENT_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._GP_GAMBLING_PAYOUT_OTHER_THAN_ONLINE_GAMBLING.equals(buss_app_id) ||
					BusinessApplicationIdentifier._MD_MERCHANT_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._OG_ONLINE_GAMBLING_PAYOUT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PD_PAYROLL_PENSION_DISBURSEMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PG_PAYMENT_TO_GOVERNMENT.equals(buss_app_id) ||
					BusinessApplicationIdentifier._PS_PAYMENT_FOR_GOODS_SERVICES_GENERAL.equals(buss_app_id))
				{
					return true;
				}

			return false;
		}
	}

	protected static class ExtendedTranType
	{
		public static final String _3100_CARD_ACTIVATION = "3100";

		public static final String _3101_CARD_DEACTIVATION = "3101";

		public static final String _4100_RETRIEVAL_REQUEST = "4100";
		public static final String _4101_CHARGEBACK = "4101";
		public static final String _4102_CHARGEBACK_REVERSAL = "4102";
		public static final String _4002_FRAUD_ADVICE = "4002";
		public static final String _4103_REPRESENTMENT = "4103";
		public static final String _4104_ARBITRATION_CHARGEBACK = "4104"; 
		public static final String _4105_FEE_COLLECTION = "4105";
		public static final String _4106_FUNDS_DISBURSEMENT = "4106";
		public static final String _4107_TEXT_MSG = "4107";
		public static final String _4108_RETRIEVAL_CONFIRMATION = "4108";
		public static final String _4111_REPRESENTMENT_REVERSAL = "4111";

		public static final String _6500_CARD_ACTIVATION_WITH_DEPOSIT_VERIFIED_BY_OPERATOR = "6500";

		public ExtendedTranType()
		{
		}
	}

	static class Iso8583PostExtendedTranType
	{
		public static final String _6004_MONEY_TRANSFER_PERSON_TO_PERSON 		= "6004";
		public static final String _6005_MONEY_TRANSFER_ACCOUNT_TO_ACCOUNT 		= "6005";
		public static final String _6006_NON_MONEY_TRANSFER 					= "6006";
	}

	protected static class ExtendedPaymentCode
	{
		public static final String _00_ZERO_MONTHS = "00";

		public ExtendedPaymentCode()
		{
		}
	}

	protected static class CurrencyCode
	{
		public static final String _710_SOUTH_AFRICA = "710";

		public CurrencyCode()
		{
		}
	}

	final static class Base12SystemProperty
	{
		final static String TRANMGR_TRAN_TYPE_FOR_OCTS 		   			= "belvidor.visabase12.original_credit_tran_type_to_tran_mgr";

		final static String FAST_FUNDS_OCTS_ENABLED 		   			= "belvidor.visabase12.fast_funds_octs_enabled";

		final static String FAST_FUNDS_TRAN_LOOKUP_DISABLED	   			= "belvidor.visabase12.fast_funds_tran_lookup_disabled";
		final static String FUEL_CHECK_MESSAGE_ORIG_AMOUNT     			= "belvidor.visabase12.fuel_check_message_original_amount";
		final static String INCREMENTAL_AUTHS_SWITCH_KEY_EXPIRY			= "belvidor.visabase12.incremental_auths_switch_key_expiry";
		final static String WAIVE_CVM_CHECK_ENABLED						= "belvidor.visabase12.waive_CVM_checking_enabled";
		final static String CONVERT_REVERSAL_REQUEST_TO_REVERSAL_ADVICE	= "belvidor.visabase12.convert_reversal_request_to_reversal_advice";

		final static String POPULATE_SARB_FEE_INDICATOR					= "belvidor.visabase12.populate_sarb_fee_indicator";
	}

	final static class Base2SystemProperty
	{
		final static String PROCESS_INCOMING_FILES 						= "belvidor.visabase12.process_incoming_files";
		final static String POPULATOR_TIMER_EXPIRY 						= "belvidor.visabase12.populator_timer_expiry";
		final static String MAX_TRANSMISSION_NR    						= "belvidor.visabase12.max_transmission_nr";
		final static String ADVICE_TIMER_EXPIRY    						= "belvidor.visabase12.advice_timer_expiry";
		final static String REQUEST_TIMER_EXPIRY   						= "belvidor.visabase12.request_timer_expiry";
		final static String RETRY_LIMIT            						= "belvidor.visabase12.retry_limit";
		final static String REPORT_RSP_MESSAGES    						= "belvidor.visabase12.report_rsp_messages";
		final static String RETAIN_CARD_ACCEPTOR_NAME  					= "belvidor.visabase12.retain_card_acceptor_name";
	}

}
