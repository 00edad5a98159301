package belvidor.mccredit;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.NodeCouldNotStart;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.AddressVerificationData;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.BidirectionalHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Mutex;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.mccredit.eventrecorder.events.AvsFormatFailure;
import belvidor.mccredit.eventrecorder.events.CountryRegionTableUnavailable;
import belvidor.postinject.PostWorker;

/**
* This driver communicates with Mastercard Authorization Platform(s).
*/
public class McAuth extends AInterchangeDriver8583
{
	/** source node name */
	String source_node_name = null;
	
	/** sign on is currently exchanged or not */
	boolean signed_on = false;

	boolean signing_on = false;

	boolean signing_off = false;

	boolean disconnected_event = false;

	int state = 0;

	/** sign on is by manual intervention or not */
	boolean manual_sign_on = false;

	/** compliance level */
	int compliance_level = 0;

	/** DE43 setting */
	int de43_setting = DEFAULT_DE43_SETTING;

	/** Transaction Manager surcharge behavior */
	int tm_surcharge_behavior_setting = DEFAULT_TM_SURCHARGE_BEHAVIOR;

	/** Final Auth Indicator setting */
	int final_auth_indicator_setting = DEFAULT_FINAL_AUTH_INDICATOR_SETTING;

	/**
	* is activation/deactivation by manual intervention or not
	*/
	boolean activation_manual_sign_on = false;

	boolean activation_automatic_sign_on = false;

	/** use group/sign-in ID */
	boolean group_sign_in_id = false;


	/** processing role for shared En/De-cryption services */
	String processing_role = null;

	/** issuer AVS Processing Type */
	String avs_processing_type = null;

	/** issuer AVS Processing Start Position */
	String avs_processing_tag = null;

	/** Perform the BIN signon */
	boolean bin_signon = false;

	/** Probe Pan */
	String probe_pan = "";

	/** Group Id */
	protected String group_id = "";

	/** Extended Group Id */
	protected String extended_group_id = "";

	/** Service Indicator */
	String service_ind = "";

	/** Institution that has contracted to handle the processing of store and forward, administrative and chargeback transactions */
	protected String forwarding_inst = "";
	
	/** Security Label */
	protected String password = "";

    /** flag to determine whether additional amounts are always sent */
	boolean always_send_additional_amounts = false;
	
	/** current prepaid card totals group name **/
	String prepaid_totals_group_name = "none";

	/**
	* flag to indicate that we should use the alternate issuer table.
	*/
	boolean alternate_issuer = false;

	/**
	* the ISO code for the currency associated with all terminals connected
	* to the node
	*/
	protected String sink_node_currency_code = null;

	/** store and forward timeout */
	int saf_timeout = 10 * 60 * 1000;

	/** name of timer for sign on timer */
	String sign_on_timer = "sign on timer";

    /** name of timer for sign off timer */
	String sign_off_timer = "sign off timer";

    /** name of timer for store and forward timer */
	String saf_timer = "saf timer";

	/** name of timer for activation timer */
	String activation_on_timer = "activation on timer";

	/** name of timer for recurring activation timer */
	String activation_recurring_timer = "activation recurring timer";

	/** name of timer for deactivation timer */
	String deactivation_timer = "deactivation timer";

	/**
	 * Allows (or disallows) MC platform from falling back to a non-EMV pos
	 * entry mode when the ATM or POS terminal's EMV capabilities fail.
	 */
	protected static final String ALLOW_ATM_ICC_FALLBACK_SYSTEM_PROPERTY =
		"belvidor.mccredit.allow_atm_icc_fallback";
	
	/**
	 * This starts true, so fallback is allowed unless it is changed.
	 */
	private boolean allow_atm_icc_fallback = true;

	/** hash table for mcc to tcc type translation */
	Hashtable mcc_tcc_hash = new Hashtable();
	
	/** hash table for mcc lookup of incremental auths */
	private Hashtable mcc_lookup_incremental_auths = new Hashtable();

	/** illegal characters */
	private final static boolean[] invalid;
		static
		{
			// The table covers indexes 0 to 254. Control characters 0 to 31 and 127 to 254 are
			// flagged invalid, and printable ASCII 32 to 126 is valid.
			invalid = new boolean[255];
			int i;
			for (i = 0; i < 32; i++) invalid[i] = true;
			for (i = 127; i < 255; i++) invalid[i] = true;
			for (i = 32; i < 127; i++) invalid[i] = false;
		}

	/** 20 spaces */
	private static  final String _20_SPACES = Convert.resize("", 20, ' ', true);

	/** hash table of source data that goes to auth platform */
	TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table of admin advice messages */
	TimedHashtable admin_adv_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** hash table of auth advice messages */
	TimedHashtable auth_advice_messages = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** store messages that are 200 auth messages originating from a PIN service */
	TimedHashtable pin_pre_validated_messages = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table mapping message keys to subfield 22's, for auth reversals and incremental auths */
	TimedHashtable original_pan_entry_mode = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table of card acceptor terminal ids */
	private TimedHashtable card_acceptor_term_id_hash = new TimedHashtable(10*60*1000L);
	
	/** hash table of original key data */
	private TimedHashtable timed_hashtable = new TimedHashtable(5*60*1000L);
	
	/** hash table of member defined data by trace nr (DE11) */
	private TimedHashtable member_defined_hash = new TimedHashtable(3*60*1000L);

	/** hash table of original messages */
	private TimedHashtable orig_messages = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** persistent table of DE4 values */
	protected PersistentTimedHashtable field_4_amount_tran = null;
	/**
	 * This describes field_4_amount_tran. Both start out null.
	 */
	protected PersistentTimedHashtable.TableDescription field_4_amount_tran_desc = null;
	
	/** persistent table of DE4 values for incremental auths */
	private PersistentTimedHashtable incremental_auths_hash = null;
	/**
	 * This describes incremental_auths_hash. Both start out null.
	 */
	private PersistentTimedHashtable.TableDescription incremental_auths_hash_desc = null;

	/**
	*
	* The table mapping various code configurations
	*/
	private static GenericMapping generic_mapping = new GenericMapping("mccredit_mapping");

	/**
	* Vector used to determine if account range is a wallet tran
	*/
	private Vector online_checkout_account_range =  new Vector();

	Vector bin_list = new Vector();

	Vector bins_to_log_on_off = new Vector();

	/**
	* The stub we use to extract Track1 --> Track2
	*/
	private ITrack1 track1converter = null;

	/** interface to the IAuth super driver */
	IInterchange mccredit_interchange = null;

	/** local serial number */
	private int	local_sn = 0;

	/** the interchange context */
	private InterchangeContext interchange_context = null;

	private ICounterNumeric neg_ack_counter;
	private ICounterFractional neg_ack_avg_sql_time;
	/**
	*  It is used to run post processing threads
	*/
	private PostWorker post_worker = null;

	/**
	* process incoming files flag.
	*/
	private boolean process_incoming_files = false;

	/**
	* Switch for determining whether the saf deposit mechanism is to be used.
	*/
	private boolean saf_processing = true;

	/**
	* Setting for the pos entry made flowed down when filter implicitly adds 
	* field 55. Setting to true means that it will flow down a pos entry mode
	* of 90. Setting it to false means that a code corrisponding to the pos
	* entry mode received originaly from the terminal will be sent.
	*/
	private boolean use_emv_fallback_pos_entry_mode = true;

	/**
	* Flag to determine whether the transaction_manager currency conversion rate 
	* in the source node transaction should be updated with Mastercard's own rate
	*/
	protected static Boolean should_update_transaction_manager_conversion_rate = 
					null;

	/** the default issuer pin key index to be used */
	String issuer_pin_key_index = "0001";

	/** the default acquirer pin key index to be used */
	String acquirer_pin_key_index = "0001";

	/** Use legacy tcc, by sending auth reqeusts out with tcc C53 as 00 as
    * originally intended.
   */
	boolean legacy_tcc = false;

	/** track the aquier_pin_block_format that we use, as defined in security_info */
	PinBlockFormat acquirer_pin_block_format = null;
	/**
	 * This is the issuer counterpart of acquirer_pin_block_format.
	 */
	PinBlockFormat issuer_pin_block_format = null;

	/** check if a kwp has been selected */
	boolean acquirer_kwp_configured = false;
	/**
	 * This is the issuer counterpart of acquirer_kwp_configured.
	 */
	boolean issuer_kwp_configured = false;

	/** MasterCard pin block format code configured */
	String pin_block_format_code = "";

	/** MasterCard switch encryption key index number  configured */
	String pin_key_index_number = "";

	/** message sequence counter including pin and mac security info for use with auth platform
	* typically: "031000WKNNN0 01"
	*/
	String security_info = "";

	private Boolean suppress_return_transactions = null;
	
	private Boolean decline_referral_response_codes = null;
	
	/** is the node a Mastercard Electronic Participant*/
	private boolean mc_elec_participant = false;
	
	/** is the deactivation command set*/
	private boolean deactivation_command_set = false;
	
	/** hexadecimal radix */
	private static final int BASE_16 = 16;

	/** do we have a currency conversion **/
	private boolean currency_conversion_set = true;
	
	/**
	 * Entries expire after 5 minutes (300000 ms), the same period as DICTIONARY_TIMEOUT.
	 */
	private TimedHashtable sink_hash = new TimedHashtable(5*60*1000L);
	
	/**
	 * These are several codes held as one comma-separated string.
	 */
	private static String PAYMENT_TRANSACTION_TYPE_INDICATORS = "C07,C51,C52,C53,C54,C55,C56";

	private static final String _2_PROCESSED_THROUGH_MASTERPASS = "2";

	private static final String COUNTRY_CODE_INDIA = "IN";

	/** default terminal id */
	private static final String DEFAULT_TERMINAL_ID = "DEFAULT";
	
	/** default response code value */
	private static final String _00_DEFAULT_FIELD_VALUE = "00";
	
	/** one zero filler */
	private static final String _0_FIELD_FILLER = "0";
	
	/** default 000000000000 field value **/
	private static final String DEFAULT_AMOUNT_OTHER_VALUE = "000000000000";
	
	/** max size of mc group id */
	private static final int _6_MAX_SIZE_MC_GROUP_ID = 6;
	
	/** 16 length sign in ID */
	private static final int _16_GROUP_SIGN_IN_ID = 16;
	
	/** 0 pad character */
	private static final char _0_PAD_CHAR = '0';

	/**
	 * the Visa SECURE_ELECTRONIC_COMMERCE_TRANSACTION_INDICATOR for 3-D Secure
	 * transactions (F22.20).
	 **/
	private static final String _8_VISA_SEC_ELEC_COMM_TRAN_INDICATOR = "8";

	/**
	 * the Visa 3-D Secure Final Field Terminator length (F48.25).
	 */
	private static final int _21_VISA_3D_SECURE_LENGTH = 21;

	/**
	 * The separator string used in belvidor_scrip
	 */
	private static final String BELVIDOR_SCRIPT_SEPERATOR = "|";
	
	private static final int NR_OF_PARAMS_EXPECTED = 11;
	
	/** partial approval indicator field */
	private static final String _41_PARTIAL_APPROVAL_ALLOWED = "41";
	
	/** X-Code Authorization Agent Identifier */
	private static final String X_CODE_AUTH_AGENT_ID = "000000";
	
	/** X-Code Authorization Profile */
	private static final String _90_X_CODE_AUTH_PROFILE = "90";
	
	/** Security manager */
	private static belvidor.core.ipc.SecurityManager security_manager;
		

	/** UK country code */
	private static final String UK_COUNTRY_CODE = "826";

	/** Currency code for pound sterling */
	private static final String POUND_STERLING_CURRENCY_CODE = "826";

	/** parameter prefix for the DE43 setting */
	protected static final String DE43_SETTING_PREFIX = "-de43";

	/** default DE43 setting */
	private static final int DEFAULT_DE43_SETTING = 0;

	/** parameter for the Transaction Manager surcharge behavior setting */
	private static final String TM_SURCHARGE_BEHAVIOR = "-sctm";

	/** default Transaction Manager surcharge behavior setting */
	private static final int DEFAULT_TM_SURCHARGE_BEHAVIOR = 0;
	
	/** parameter prefix for the Final Auth Indicator setting */
	private static final String FINAL_AUTH_INDICATOR_SETTING_PREFIX = "-fa";

	/** default FinalAuthInd setting */
	private static final int DEFAULT_FINAL_AUTH_INDICATOR_SETTING = 0;

	/** the constants for 3 character maestro country codes */
	private static Hashtable country_code_3_to_2 = new Hashtable();

	/** the constants for 2 character to 3 character country codes */
	private static Hashtable country_code_2_to_3 = new Hashtable();
	
	/** the constants for alpha 2 code to numeric 3 code */
	private static Hashtable country_code_alpha_2_to_numeric_3 = new Hashtable();
	
	/** hash table for atm responses */
	private static Hashtable atm_rsp_mapping = new Hashtable();
	
	/** sets up internal Hashtable to cross reference group ids to assigned ids */
	private	static Hashtable mcc_assigned_id_hash = new Hashtable();

	/** set up maestro/cirrus hash*/
	private static Hashtable maestro_cirrus_hash = new Hashtable();
	
	/** hash tables of account indicators */
	private static Hashtable acq_mec_acc_ind = new Hashtable();
	private static Hashtable merc_mec_acc_ind = new Hashtable();

	/**
	 * This is final, so it is assigned exactly once, in the static block below.
	 */
	private static final BidirectionalHashtable country_code_mappings;


	/** time-out period for hashtable entries*/
	static int DICTIONARY_TIMEOUT = 5 * 60 * 1000;

	/** sign on / sign off timeout */
	static Integer SIGN_ON_OFF_TIMEOUT = new Integer(10000);

	/** activation / off timeout */
	static Integer ACTIVATION_ON_OFF_TIMEOUT = new Integer(10000);

	/** setting for the recurring activation timeout */
	static Integer RECURRING_ACTIVATION_TIMEOUT = new Integer(600000);

	/** deactivation timeout */
	static Integer DEACTIVATION_TIMEOUT = new Integer(10000);

	/** File based name of the system property which switches on recurring activation */
	protected static final String RECURRING_ACTIVATION_SYSTEM_PROPERTY =
		"belvidor.mccredit.recurring_activation";

	/** system property name for the issuer pin key index */
	private static final String ISSUER_PIN_KEY_INDEX =
		"belvidor.mccredit.issuer_pin_key_index";

    /** system property name for the acquirer pin key index */
    private static final String ACQUIRER_PIN_KEY_INDEX =
            "belvidor.mccredit.acquirer_pin_key_index";

	/** Non_persistent switch key expiry default value*/
	private static long DEFAULT_ORIGINAL_SWITCH_KEY_EXPIRY = 5 * 1000 * 60;

	/** Non_persistent switch key expiry popery name*/
	private static String SWITCH_KEY_EXPIRY_PROPERTY =
		"belvidor.mccredit.persistent_switch_key_expiry";

	/** Incremental auth expiry default value in milliseconds */
	private static long DEFAULT_INCREMENTAL_AUTH_EXPIRY = 21L * 24 * 60 * 60 *
		1000;

	/** system property name for the incremental auth expiry */
	private static String INCREMENTAL_AUTH_TIME_OUT_PROPERTY =
		"belvidor.mccredit.incremental_auth_expiry";

	/** Lock for synchronize access */
	private static Mutex mutex = new Mutex();

	/** global serial number used to uniquely identify an interchange*/
	private static int global_sn = 0;

	/** base constant for the Mastercard Original data  */
	protected static String MC_ORIGINAL_DATA = "MasterCard:OriginalData";

	/** base constant for the Mastercard Original from original message  */
	protected static String MC_ORIGINAL_MSG_FIELDS = "MasterCard:OriginalMsgFields";

	private static final String MASTERCARD_ELECTRONIC_PARTICIPANT="belvidor.mccredit.mc_elec_participant";
	
	/** credit sign */
	private static final String CREDIT_SIGN = "C";
	
	/** eight zero's */
	private static final String _8_ZEROES="00000000";
	
	/** twelve zero's */
	private static final String _12_ZEROES="000000000000";
	
	/**
	 * Fifteen zeroes.
	 */
	private static final String _15_ZEROES="000000000000000";

	/** UCAF open tag */
	private static String UCAF_OPEN_TAG = "<UCAF>";

	/** UCAF close tag */
	private static String UCAF_CLOSE_TAG = "</UCAF>";

	/** structured data name for elements flowing in DE48 */
	private static String DTD_NAME = "MemberDefinedData";
	
	/** element used to store Transit program data */
	private static String TRANSIT_PROGRAM = "TransitProgramData";
	
	/** structured data name for prepaid merchandise data */
	private static String DTD_PREPAID_MERCHANDISE = "Belvidor:PrepaidMerchandise";

	protected static final String INCREMENTAL_AUTH = "IncAuth";

	protected static final String INCREMENTAL_AUTH_REV_AMOUNT = "IncAuthRevAmount";

	/** element used to store settlement date */
	private static String _15_SETTLEMENT_DATE="SettlementDate";

	/** element used to store Banknet data */
	private static String _63_BANKNET_DATA = "BanknetData";

	public static final String _FINAL_AUTH_IND = "FINAL_AUTH_IND";
	public static final String _PAYMENT_INIT_CHANNEL = "PAYMENT_INITIATION_CHANNEL";
	private static final String LEGACY_TCC = "belvidor.mccredit.legacy_tcc";
	private static final String PPOL_IDENTIFIER = "PPOL_IDENTIFIER";

	/** vector holding European country codes */
	private static Vector country_codes_europe = new Vector();
		
	/**
	 * This is the ISO 4217 numeric code for the euro.
	 */
	private static String CURRENCY_CODE_EURO = "978";

	/** maintain values to set Field 27 - Mobile POS Acceptance Device */
	protected static String _27_MOBILE_POS_ACCEPTANCE_DEVICE = "27";

	/**
	 * These are the values for tm_surcharge_behavior_setting. The default, 0, equals EXCLUDED.
	 */
	private static int TM_SURCHARGE_BEHAVIOR_EXCLUDED = 0;

	private static int TM_SURCHARGE_BEHAVIOR_INCLUDED = 1;
	
	/** final auth ind values */
	private static final int FINAL_AUTH_IND_FROM_SD_OR_MSG = 1;
	
	/**
	 * These are values for final_auth_indicator_setting. The default, 0, matches none of the
	 * three.
	 */
	private static final int FINAL_AUTH_IND_FOR_ALLOWED_TRANS = 2;
	
	private static final int FINAL_AUTH_IND_FROM_SD = 3;

	/**
	 * This block must come after every static table declared above, because static initializers
	 * run in textual order. If it were placed above them, the puts would land on fields that are
	 * still null. The three steps fail in different ways: a country table failure ends the
	 * process, a Security Manager failure stops the class from loading, and a failure building the
	 * Europe list only records an event.
	 */
	static
	{
		// ATM response code mapping
		atm_rsp_mapping.put("01", "57");
		// Every listed code except 58 maps to 57, and 58 maps to itself. Codes that are not listed
		// have no entry.
		atm_rsp_mapping.put("03", "57");
		atm_rsp_mapping.put("05", "57");
		atm_rsp_mapping.put("08", "57");
		atm_rsp_mapping.put("12", "57");
		atm_rsp_mapping.put("15", "57");
		atm_rsp_mapping.put("58", "58");
		atm_rsp_mapping.put("63", "57");
		atm_rsp_mapping.put("84", "57");
		atm_rsp_mapping.put("85", "57");
		atm_rsp_mapping.put("94", "57");
		
		// numeric country code aliases
		country_code_mappings = new BidirectionalHashtable();
		// The table is bidirectional, so either code can be looked up to find the other.
		country_code_mappings.put("280", "276"); // Germany
		
		try
		{
			initCountryCodeHashTables();
		}
		catch (Exception e)
		{
			Log.reportEvent(e);
			EventRecorder.recordEvent(new NodeCouldNotStart());
			// This exits the whole JVM rather than just this node, so no instance ever runs
			// without the country code tables.
			System.exit(1);
		}
		try
		{
			security_manager = new belvidor.core.ipc.SecurityManager();
		}
		catch (Exception e)
		{
			// Thrown from a static initializer, this surfaces as an ExceptionInInitializerError,
			// and the class cannot be used afterwards.
			throw new XSoftwareFailure("Could not connect to the Security Manager.", e);
		}
		try
		{
			initCountryCodeEuropeVector();
		}
		catch (Exception e)
		{
			// Nothing is rethrown here, so the class still loads when the Europe country list
			// cannot be built.
			EventRecorder.recordEvent(new CountryRegionTableUnavailable());
		}
		
	}
	
	private void constructCardSeqNrToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// Field 23 is copied only when field 22 is present and its PAN entry mode is 05 or 07. Any
		// other entry mode leaves field 23 out of the TM message.
		if (msg_from_remote.isFieldSet(22))
		{
			int to_f23 = 23;
			PosEntryMode pos_entry_mode = msg_from_remote.getPosEntryMode();
			String pan_entry_mode = pos_entry_mode.getPanEntryMode();
			if ("05".equals(pan_entry_mode) || "07".equals(pan_entry_mode))
			{
				msg_to_tranmgr.copyFieldFrom(to_f23, msg_from_remote);
			}
		}
	}
	/**
	 * Copy the Pos PIN Capture Code (field 26) from the remote msg to the
	 * TM msg when a PIN (field 52) is present
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws XBelvidor
	 */
	protected void constructPosPinCaptureToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Field 26 is only touched when a PIN (field 52) is present. Without a PIN, no capture
		// code goes to TM, even if the remote supplied one.
		if (msg_from_remote.isFieldSet(52))
		{
			int from_f26 = 26;
			if (msg_from_remote.isFieldSet(from_f26))
			{
				msg_to_tranmgr.copyFieldFrom(from_f26, msg_from_remote);
			}
			else
			{
				msg_to_tranmgr.putField(from_f26, "12"); // defaults to 12 pin capture code
			}
		}
	}
	
	/**
	 * Map the track2 data from the remote message to the
	 * source node of the transaction manager message.
	 * _35_TRACK_2_DATA takes a higher order of precedence
	 * than _45_TRACK1_DATA, therefore get _45_TRACK1_DATA
	 * and convert to track2 data if _35_TRACK_2_DATA is not
	 * available.
	 *
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws XBelvidor
	 */
	protected String constructTrack2DataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// When both tracks are present, field 35 wins and Track 1 is ignored.
		if (msg_from_remote.isFieldSet(35))
		{
			int to_f35 = 35;
			msg_to_tranmgr.copyFieldFrom(to_f35, msg_from_remote);
		}
		else if (msg_from_remote.isFieldSet(45))
		{
			int from_f45 = 45;
			int to_f35 = 35;
			String track1_data = msg_from_remote.getField(from_f45);
			// track1converter starts out null, so it must be assigned before a Track-1-only
			// message arrives. When neither field 35 nor 45 is set, field 35 stays unset.
			String track2_from_track1 = track1converter.convertTrack1ToTrack2(track1_data);
			msg_to_tranmgr.putField(to_f35, track2_from_track1);

		}
		
		return null;
	}

	/**
	 * Map the requested cashback amounts (amount type 40) of a purchase with
	 * cashback (tran type 09) to the message to transaction manager.
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws Exception
	 */
	protected void constructAdditionalAmountsToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// Only purchase with cashback (tran type 09) is handled. Every other type leaves the TM
		// message's additional amounts as they are.
		ProcessingCode pcode = msg_from_remote.getProcessingCode();		
		if ("09".equals(pcode.getTranType()))
		{
			AdditionalAmounts remote_amounts = msg_from_remote.getAdditionalAmounts();
			AdditionalAmounts tranmgr_amounts = new AdditionalAmounts();

			for (int i=0; i<remote_amounts.getNrAdditionalAmounts(); i++)
			{
				AdditionalAmount cash_amount = remote_amounts.getAdditionalAmount(i);
				if ("40".equals(cash_amount.getAmountType())) // requested cashback amount
				{
					tranmgr_amounts.addAdditionalAmount(cash_amount);
				}
			}

			// This is written even when no type 40 amount was found, so TM then gets an empty set.
			// Amounts of any other type are dropped.
			msg_to_tranmgr.putAdditionalAmounts(tranmgr_amounts);
		}		
	}

	/**
	 * Build the switch key from the message type, transmission date time,
	 * STAN and PAN digits for the source node transaction manager
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws XBelvidor
	 */
	protected void constructSwitchKeyToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		int to_priv_bit = 2;
		String msg_type_ind = null;

		// The cases are hex literals, so 0x100 is MTI 0100. A request and its repeat (0100, 0101)
		// both get indicator 0. An advice and its repeat (0120, 0121) both get 1. Every other type
		// gets 2.
		switch (msg_from_remote.getMsgType())
		{
			case 0x100:
			case 0x101:
				msg_type_ind = "0";
				break;

			case 0x120:
			case 0x121:
				msg_type_ind = "1";
				break;

			default:
				// other message types
				msg_type_ind = "2";
				break;
		}
		// The key is the type indicator, then DE7, then DE11, then the PAN digits. For an 0100
		// that is "0" followed by the 10-digit DE7, the 6-digit DE11 and the PAN digits.
		// constructOriginalKeyToTranmgrSource builds its key in the same layout.
		msg_to_tranmgr.putPrivField(to_priv_bit, msg_type_ind + msg_from_remote.getField(7)+msg_from_remote.getField(11)+Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2)));
	}

	/**
	 * Map retention data (field 62) to the source node transaction manager
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws XBelvidor
	 */
	protected void constructRetentionDataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		int from_bit = 62;
		int to_priv_bit = 8;

		if (msg_from_remote.isFieldSet(from_bit))
		{
			// Field 62 is copied unchanged into private field 8, and only when it is present.
			msg_to_tranmgr.putPrivField(to_priv_bit, msg_from_remote.getField(from_bit));
		}
	}
    
	/**
	 * Map the Original Key from the original data elements to the
	 * source node transaction manager
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @param reversing_auth_adv
	 * @throws XBelvidor
	 */
	protected void constructOriginalKeyToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr, boolean reversing_auth_adv) throws XBelvidor
	{
		OriginalDataElements orig_data_elements = null;

		orig_data_elements = msg_from_remote.getOriginalDataElements();
		if (orig_data_elements != null)
		{

			// Only the reversal flag, the original DE7 and the original STAN come from the
			// original data elements. The PAN digits come from DE2 of the current message. When
			// there are no original data elements, private field 11 is not written.
			msg_to_tranmgr.putPrivField(11,(reversing_auth_adv
					? "1"
					: "0")  // reversing_auth_adv
					+orig_data_elements.getTransmissionDateTime() // original_transmission_date_time
					+orig_data_elements.getSysTraceAuditNr() // original_stan
					+Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2)) // pan digits
			);
		}
	}

	/**
	 * Map the Address Verification Data from the remote message to the source
	 * node of the transaction manager message.
	 *
	 * @param interchange
	 * @param msg_from_remote
	 * @param msg_to_tranmgr
	 * @throws XBelvidor
	 */
	protected boolean constructAddressVerifDataToTranmgrSource(IInterchange interchange, Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// avs_processing_type must be set before this runs, because equals is called on it. The
		// method returns false only when field 120 is present but cannot be processed. A message
		// without field 120 returns true with nothing mapped.
		if (msg_from_remote.isFieldSet(120))
		{
			int from_f120 = 120;
			AddressVerificationDataMcAuth add_ver_data_mcauth = new AddressVerificationDataMcAuth();
			AddressVerificationData add_ver_data;
			add_ver_data_mcauth.fromMsg(msg_from_remote.getField(from_f120));
			String postal_code;
			String address;
			String subelement_tag = add_ver_data_mcauth.getField(AddressVerificationDataMcAuth.Field.SUBELEMENT_TAG);
			// AVS is only processed when a processing type is configured and
			// the subelement tag matches the configured tag
			if (avs_processing_type.equals("0")||
				!subelement_tag.equals(avs_processing_tag))
			{
				//AVS can not be processed, log event
				recordEvent(new AvsFormatFailure( new String[]{
					interchange.getName(), avs_processing_type, subelement_tag} ));
				// On this path no address verification data reaches TM. The event records the node
				// name, the configured type and the received tag.
				return false;
			}
			else {
				postal_code = add_ver_data_mcauth.getField(
						AddressVerificationDataMcAuth.Field.
						CARDHOLDER_POSTAL_CODE);

				address = add_ver_data_mcauth.getField(
					  AddressVerificationDataMcAuth.Field.CARDHOLDER_ADDRESS);
				// The address is always resized to exactly 20 characters, filled with spaces.
				add_ver_data = new AddressVerificationData( postal_code,
					Convert.resize(address, 20, ' ', true) );
				msg_to_tranmgr.putAddressVerificationData(add_ver_data);
			}
		}
		return true;
	}

	protected void constructAmountTransactionToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor
	{
		// Field 39 must be set, because equalsIgnoreCase is called on its value. Field 59 from TM
		// is read as echo data in both branches.
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		
		// on a partial approval send the approved amount, otherwise echo the
		// original transaction amount
		if (msg_from_tranmgr.getField(39).equalsIgnoreCase("10"))
		{
			// The amount starts at zero, so a partial approval without field 4 sends twelve zeros.
			long field4 = 0L;
			if( msg_from_tranmgr.isFieldSet(4))
			{
				field4 = Convert.fromStringToLong(msg_from_tranmgr.getField(4));
				// When the fee is excluded, the fee echoed in field 59 is added back, so the
				// remote gets an amount that includes it. Only SignedAmount's amount is added; its
				// sign is not applied. For example, an approved 5000 with a fee of 150 gives 5150,
				// which is sent as "000000005150".
				if (isTranFeeExcluded() && echo_data.isFieldSet(EchoDataSource.Field.AMOUNT_TRAN_FEE))
				{
					String echo_field28 = echo_data.getField(EchoDataSource.Field.AMOUNT_TRAN_FEE);
					SignedAmount field28 = new SignedAmount(echo_field28);
					field4 += Convert.fromStringToLong(field28.getAmount());
					
				}
			}
			// Pad field 4 if shorter than 12 bytes
			msg_to_remote.putField(4, Convert.resize(String.valueOf(field4), 12, '0', false));  // field4 can contain the fee amount
		}
		else
		{
			// Any code other than "10" echoes the original transaction amount, and any field 4
			// coming from TM is not sent.
			msg_to_remote.putField(4,
			  echo_data.getField(EchoDataSource.Field.AMOUNT_TRANSACTION));
		}
	}

	protected void constructAmountSettlementToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();

		// load the echo data from field 59 of msg_from_tranmgr
		echo_data.fromMsg(msg_from_tranmgr.getField(59));

		// get the settlement amount from echo data and put in msg_to_remote
		msg_to_remote.putField(5,
		  echo_data.getField(EchoDataSource.Field.AMOUNT_SETTLEMENT));
	}
}
