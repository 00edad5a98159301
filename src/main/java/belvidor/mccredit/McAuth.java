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
import belvidor.lukas.ICCData;
import belvidor.visabase12.GenericMapping;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.node.Action;
import belvidor.mccredit.eventrecorder.events.MsgRejectedByMastercard;
import belvidor.mccredit.eventrecorder.events.TextualAdminMsgReceived;
import java.util.Enumeration;
import belvidor.core.currency.Currency;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.util.DateTime;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.JdbcUtils;
import belvidor.mccredit.eventrecorder.events.BinSignOnSent;
import belvidor.mccredit.eventrecorder.events.GroupSignOffSent;
import belvidor.mccredit.eventrecorder.events.MalformedUcafDataFromTm;
import java.util.Properties;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;
import belvidor.mccredit.eventrecorder.events.AvsProcessingDisabled;
import belvidor.mccredit.eventrecorder.events.InvalidAvsProcessingType;
import belvidor.mccredit.eventrecorder.events.StartedWithParams;
import belvidor.mccredit.perfmon.PerfDefns;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.mccredit.eventrecorder.events.GroupSignOnSent;
import belvidor.mccredit.eventrecorder.events.NotValidPINBlockFormat;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.ObjectFactory;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.iccdata.BelvidorPrivateIccResponseData;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckFailed;
import belvidor.mccredit.eventrecorder.events.Track1FormatFailure;
import belvidor.mccredit.eventrecorder.events.Track2FormatFailure;
import belvidor.mccredit.xml.MasterCardFileUpdate.MasterCardFileUpdate;
import belvidor.core.message.bitmap.CheckData;
import belvidor.core.xml.prepaidmerchandise.PrepaidMerchandise;
import belvidor.core.xml.prepaidmerchandise.Product;
import belvidor.core.xml.prepaidmerchandise.Request;
import belvidor.mccredit.eventrecorder.events.MasterCardAssignedIdNotFound;
import belvidor.mccredit.eventrecorder.events.MccNotPresent;
import belvidor.core.env.SystemProperties;
import belvidor.core.util.CaselessHashtable;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckIgnored;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckReceivedFromMastercard;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.ValidatorTrack2;
import belvidor.mccredit.eventrecorder.events.BinSignOffSent;
import belvidor.core.message.IMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.mccredit.eventrecorder.events.ActivationSent;
import belvidor.mccredit.eventrecorder.events.DeactivationSent;
import belvidor.mccredit.eventrecorder.events.SafSessionReqSent;
import belvidor.core.xml.iccdata.IccRequest;
import java.sql.PreparedStatement;
import java.sql.Types;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.AnsOutputStream;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.DomesticCardAcceptorTaxID;
import belvidor.mccredit.xml.MemberDefinedData.MemberDefinedData;
import belvidor.mccredit.xml.OriginalMsgFields.OriginalMsgFields;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0100_Fields;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0100_Indicators;
import belvidor.mccredit.xml.OriginalMsgFields.Original_0110_Fields;
import belvidor.mccredit.xml.TokenData.TokenData;
import belvidor.mccredit.eventrecorder.events.BinSignOffReceived;
import belvidor.mccredit.eventrecorder.events.BinSignOnReceived;
import belvidor.mccredit.eventrecorder.events.GroupSignOffReceived;
import belvidor.mccredit.eventrecorder.events.GroupSignOnReceived;
import belvidor.mccredit.eventrecorder.events.MalformedUcafDataFromMc;
import belvidor.mccredit.eventrecorder.events.NetworkProbeComplete;
import belvidor.mccredit.eventrecorder.events.NoNwrkMngInfoCode;
import belvidor.mccredit.eventrecorder.events.NoRspCodeInNwrkMngRspMsg;
import belvidor.mccredit.eventrecorder.events.UnsupportedNwrkMngInfoCode;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.mccredit.eventrecorder.events.IccConstructionToRemoteFailed;
import belvidor.mccredit.eventrecorder.events.ResyncFailure;
import belvidor.core.currency.XCurrencyZeroRate;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.mccredit.eventrecorder.events.CurrencyConversionNotSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.mccredit.eventrecorder.events.InvalidSystemPropertyValue;
import belvidor.mccredit.eventrecorder.events.NoRecordsInMccToTccTable;
import belvidor.mccredit.eventrecorder.events.AcquirerKeyExchangedSuccessfully;
import belvidor.mccredit.eventrecorder.events.AcquirerWorkingKeyNotDefined;
import belvidor.mccredit.eventrecorder.events.IssuerKeyExchangedSuccessfully;
import belvidor.mccredit.eventrecorder.events.IssuerWorkingKeyNotDefined;
import belvidor.mccredit.eventrecorder.events.KeyExtractionFailure;
import belvidor.mccredit.eventrecorder.events.KeyLoadFailed;

/**
* This driver communicates with Mastercard Authorization Platform(s).
 *
 * Interchange driver that translates between MasterCard authorization messages and Transaction
 * Manager Iso8583Post messages.
 *
 * This subclass adds to the 8583 interchange driver: field 48 building, track and POS error tags,
 * advice mapping, and BIN and group sign on/off handling.
 *
 * Interchange driver that converts between tranmgr messages (Iso8583Post) and MC Auth messages
 * (Iso8583McAuth). init requires at least 11 space-separated user parameters and rejects the
 * configuration when they are missing or invalid.
 *
 * This is an interchange driver developed for Mastercard
 * using the AInterchangeDriver8583 class.
 *
 * Implements an interface to the MasterCard Credit Authorization network.
 *
 * <p>
 * Title: McAuth Description: The McAuth implements the MC Credit
 * Authorization interchange
 * </p>
 *
 * Mastercard authorisation interchange driver.
 *
 * Handles MasterCard credit messages
 *
 * Helpers that build and check messages passed between the remote MC Auth link
 * and the transaction manager, plus the related disconnect handling.
 *
 * Interchange driver that builds messages for the remote (Iso8583McAuth) from transaction manager
 * messages (Iso8583Post) and back. It also tracks the sign on and off state of bins.
 *
 * This driver maps MasterCard authorization messages to and from the transaction manager format.
 *
 * Driver reports itself as not free threaded (isFreeThreaded returns false), and the per-instance
 * state below (PIN formats, key flags, sink_hash) is read and written with no synchronisation.
 *
 * Interchange driver that turns tranmgr requests and responses into Iso8583McAuth messages for the
 * remote side, and remote messages into Iso8583Post messages for tranmgr. Transactions are tracked
 * across the tables below by private field 2, the switch key.
 *
 * MasterCard Credit authorisation driver
*/
public class McAuth extends AInterchangeDriver8583
{
	/** source node name
	 *
	 * Source node.
	 */
	String source_node_name = null;
	
	/** sign on is currently exchanged or not
	 *
	 * flag indicating that the acquirer has been signed-on by the
	 * acquirer/issuer.
	 *
	 * These members of the class represent the states of the driver
	 *
	 * Marks whether this interchange driver has signed on successfully; returned by isSignedOn.
	 */
	boolean signed_on = false;

	/** Set while an outbound sign on is being processed.
	 *
	 * boolean indicating whether the driver is signing on to a remote
	 *
	 * signing_on and signing_off decide whether an expired sign-on or sign-off timer resends its
	 * request.
	 *
	 * Field to track the state of signing on
	 */
	boolean signing_on = false;

	/** Set while an outbound sign off is being processed.
	 *
	 * boolean indicating whether the driver is signing off from a remote
	 *
	 * Field to track the state of signing off
	 */
	boolean signing_off = false;

	/** Set when a disconnection has been detected.
	 *
	 * When set, the next group sign-off timer expiry disconnects instead of resending, and this
	 * flag is cleared at that point.
	 */
	boolean disconnected_event = false;

	/** the state of a finite state machine that will be polled to ask for
	 * messages to be generated by the driver
	 *
	 * SAF session requests are sent only while this is 1. processTimeout resets it to 0 when it
	 * disconnects after a failed group sign-off.
	 */
	int state = 0;

	/** sign on is by manual intervention or not
	 *
	 * True when the first character of the fifth user parameter is "0".
	 *
	 * boolean indicating whether should be sign-ed on on manually, or
	 * automatically
	 */
	boolean manual_sign_on = false;

	/** compliance level */
	int compliance_level = 0;

	/** DE43 setting
	 *
	 * Variable to hold DE 43 setting
	 */
	int de43_setting = DEFAULT_DE43_SETTING;

	/** Transaction Manager surcharge behavior
	 *
	 * TM Surcharge Amount Behavior
	 */
	int tm_surcharge_behavior_setting = DEFAULT_TM_SURCHARGE_BEHAVIOR;

	/** Final Auth Indicator setting
	 *
	 * Final Authorization Indicator
	 */
	int final_auth_indicator_setting = DEFAULT_FINAL_AUTH_INDICATOR_SETTING;

	/**
	* is activation/deactivation by manual intervention or not
	 *
	 * Set when the first character of the fifth user parameter is "2".
	*/
	boolean activation_manual_sign_on = false;

	/**
	 * Set when the first character of the fifth user parameter is "3".
	 */
	boolean activation_automatic_sign_on = false;

	/** use group/sign-in ID
	 *
	 * True when the group id is 16 digits long.
	 */
	boolean group_sign_in_id = false; // when set, group sign on/off uses the


	/** processing role for shared En/De-cryption services
	 *
	 * Second character of the fifth user parameter. It is also passed to
	 * initPinTranslationProcessing.
	 */
	String processing_role = null;

	/** issuer AVS Processing Type
	 *
	 * Third character of the fifth user parameter. Any value other than "0" to "4" is replaced by
	 * "0".
	 */
	String avs_processing_type = null;

	/** issuer AVS Processing Start Position
	 *
	 * Null exactly when avs_processing_type is "0"; otherwise "01", "03" or "04".
	 */
	String avs_processing_tag = null;

	/** Perform the BIN signon
	 *
	 * Whether sign on is done per BIN; the BINs are kept in bin_list.
	 */
	boolean bin_signon = false;

	/** Probe Pan
	 *
	 * Probe PAN from the user parameters.
	 *
	 * PAN used to probe the host
	 */
	String probe_pan = "";

	/** Group Id
	 *
	 * Mastercard group id.
	 */
	protected String group_id = "";

	/** Extended Group Id
	 *
	 * The group id left-padded with zeros to 6 characters, when it is not a 16 digit group sign in id.
	 */
	protected String extended_group_id = "";

	/** Service Indicator
	 *
	 * Service indicator: "0", the processing role, the AVS processing type, then four spaces.
	 */
	String service_ind = "";

	/** Institution that has contracted to handle the processing of store and forward, administrative and chargeback transactions
	 *
	 * Forwarding institution ID
	 */
	protected String forwarding_inst = "";
	
	/** Security Label
	 *
	 * Password from the user parameters.
	 */
	protected String password = "";

    /** flag to determine whether additional amounts are always sent
	 *
	 * Set when the seventh user parameter is "1".
	 *
	 * When true, every transaction gets the currency filtering and type recoding used for balance
	 * enquiries, not only 30 and 31.
	 */
	boolean always_send_additional_amounts = false; // override filter behavior of sending additional amounts only for Balance Enquiry
	
	/** current prepaid card totals group name *
	 *
	 * Keeps "none" until init reads the eleventh user parameter.
	 *
	 * Compared case-insensitively with the trimmed routing totals group; the default "none" keeps
	 * the prepaid branch off, even for a group actually named none.
	 */
	String prepaid_totals_group_name = "none";

	/**
	* flag to indicate that we should use the alternate issuer table.
	 *
	 * Set when the fourth character of the fifth user parameter is "1".
	*/
	boolean alternate_issuer = false;

	/**
	* the ISO code for the currency associated with all terminals connected
	* to the node
	 *
	 * Currency of the MC sink node to which the interchange driver is connected.
	 *
	 * Hold the sink node currency numeric code [ISO 4217]
	*/
	protected String sink_node_currency_code = null;

	/** store and forward timeout
	 *
	 * Store and forward time out period in milliseconds.
	 *
	 * The value is in milliseconds; 600000 is 10 minutes.
	 */
	int saf_timeout = 10 * 60 * 1000; // 10 minute saf timeout

	/** name of timer for sign on timer
	 *
	 * names of the sign-on and sign-off timers
	 *
	 * Timer type for timers used to track sign on and off status
	 */
	String sign_on_timer = "sign on timer";

    /** name of timer for sign off timer
	 *
	 * Sign-on and sign-off timers share one branch in processTimeout. These names are matched with
	 * equals, so each must stay distinct from the others.
	 *
	 * These strings are the timer names. constructBinSignOffToRemote stops and starts timers by
	 * these names, so they must match the names used when the timers were created.
	 */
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
	 *
	 * Allows ATM MCards with chip to fall back to magstripe.
	 */
	private boolean allow_atm_icc_fallback = true;

	/** hash table for mcc to tcc type translation
	 *
	 * Hashtable to hold MCC/TCC values
	 *
	 * Hash table of the MCC -> TCC mapping
	 */
	Hashtable mcc_tcc_hash = new Hashtable();
	
	/** hash table for mcc lookup of incremental auths
	 *
	 * MCC numbers for which incremental authorizations are tracked
	 *
	 * This hash contains the MCCs that are allowed to send incremental authorizations.
	 * Each MCC is represented by an Integer object. The hash is cleared on every reload.
	 */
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

	/** 20 spaces
	 *
	 * 20 space pad
	 */
	private static  final String _20_SPACES = Convert.resize("", 20, ' ', true);

	/** hash table of source data that goes to auth platform
	 *
	 * Request fields needed for the response are held here, keyed by switch key, until the timeout
	 * removes them.
	 *
	 * Source hash for source node.
	 *
	 * Entries expire after DICTIONARY_TIMEOUT, so a lookup by switch key can return null for an
	 * entry that was once stored.
	 *
	 * Entries are keyed by switch key. The response methods remove an entry once the response has
	 * been built.
	 *
	 * Source node hash table - stores various data items
	 *
	 * Key: switch key
	 * Value: SourceHashValue
	 *
	 * This table is used to store source values from messages received from remote, keyed by switch key.
	 */
	TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table of admin advice messages
	 *
	 * Key: system trace audit number. Value: the raw bytes of a message rejected by MasterCard.
	 */
	TimedHashtable admin_adv_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** hash table of auth advice messages
	 *
	 * Dictionary of the advice messages received from the interchange,
	 * keyed by the switch key sent to TRANMGR.
	 */
	TimedHashtable auth_advice_messages = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** store messages that are 200 auth messages originating from a PIN service
	 *
	 * System trace audit numbers of PIN pre-validation failure advices, keyed by the switch key
	 * sent to TRANMGR. Entries expire after DICTIONARY_TIMEOUT.
	 *
	 * A switch key present here stops the authorisation advice response from being forwarded.
	 */
	TimedHashtable pin_pre_validated_messages = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table mapping message keys to subfield 22's, for auth reversals and incremental auths
	 *
	 * Timed dictionary holding the pan entry mode of original transactions
	 */
	TimedHashtable original_pan_entry_mode = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	/** hash table of card acceptor terminal ids
	 *
	 * 10 * 60 * 1000 = 600000 ms, so entries vanish ten minutes after they are stored and
	 * getEntryFromHash returns null.
	 */
	private TimedHashtable card_acceptor_term_id_hash = new TimedHashtable(10*60*1000L); // 10 minutes
	
	/** hash table of original key data
	 *
	 * Maps a system trace audit number to a switch key. The timeout 5 * 60 * 1000 is 300000, which
	 * is five minutes if the value is in milliseconds.
	 *
	 * Storing the key:value pairs in a Hashtable, which deletes the entries
	 * after 5 mins. Keys are DE 11s, values are the corresponding DE2s.
	 */
	private TimedHashtable timed_hashtable = new TimedHashtable(5*60*1000L);
	
	/** hash table of member defined data by trace nr (DE11) */
	private TimedHashtable member_defined_hash = new TimedHashtable(3*60*1000L);

	/** hash table of original messages
	 *
	 * Lookups here can return null once an entry has aged out after DICTIONARY_TIMEOUT, so callers
	 * must check.
	 *
	 * Timed dictionary holding original messages by switch key
	 *
	 * Holds the request sent to the remote side, keyed by switch key.
	 */
	private TimedHashtable orig_messages = new TimedHashtable(DICTIONARY_TIMEOUT);

	/** persistent table of DE4 values
	 *
	 * Holds the field 4 amount of each authorisation response, keyed by switch key.
	 */
	protected PersistentTimedHashtable field_4_amount_tran = null;
	/**
	 * This describes field_4_amount_tran. Both start out null.
	 */
	protected PersistentTimedHashtable.TableDescription field_4_amount_tran_desc = null;
	
	/** persistent table of DE4 values for incremental auths
	 *
	 * Used to keep track of Incremental transactions
	 *
	 * Incremental authorizations, handed to the post worker.
	 *
	 * This hashtable is to hold reference data (TID and PAN) and the transaction
	 * Id after each incremental auth has occurred.
	 * Key is constructed from the combination of PAN and TID.
	 */
	private PersistentTimedHashtable incremental_auths_hash = null;
	/**
	 * This describes incremental_auths_hash. Both start out null.
	 */
	private PersistentTimedHashtable.TableDescription incremental_auths_hash_desc = null;

	/**
	*
	* The table mapping various code configurations
	 *
	 * For accessing the database for the configurable mapping services
	 *
	 * Generic mapping used to look up configurable values.
	*/
	private static GenericMapping generic_mapping = new GenericMapping("mccredit_mapping");

	/**
	* Vector used to determine if account range is a wallet tran
	 *
	 * Entries alternate low, high, low, high..., so even indexes are range starts and the next odd
	 * index is the matching end.
	*/
	private Vector online_checkout_account_range =  new Vector();

	/**
	 * Holds the BINs listed from the seventh character of the fifth user parameter onward. It is
	 * filled only when bin_signon is set.
	 */
	Vector bin_list = new Vector();

	/**
	 * This is shared between the sign-on and sign-off paths. Every access is synchronized on the
	 * vector itself.
	 *
	 * Hold bins still to be signed on or off
	 */
	Vector bins_to_log_on_off = new Vector();

	/**
	* The stub we use to extract Track1 --> Track2
	*/
	private ITrack1 track1converter = null;

	/** interface to the IAuth super driver
	 *
	 * Reference to the interchange across which this driver is running.
	 *
	 * Reference to the mccredit interchange
	 */
	IInterchange mccredit_interchange = null;

	/** local serial number */
	private int	local_sn = 0;

	/** the interchange context
	 *
	 * Interchange context.
	 *
	 * Context to use to construct messages when required.
	 *
	 * The Interchange Context.
	 *
	 * Every message and additional data parser built in this class receives this context.
	 *
	 * The interchange context
	 */
	private InterchangeContext interchange_context = null;

	private ICounterNumeric neg_ack_counter; /* negative acknowledgement counter */
	private ICounterFractional neg_ack_avg_sql_time; /* negative acknowledgement average SQL time */
	/**
	*  It is used to run post processing threads
	 *
	 * The post worker instance
	*/
	private PostWorker post_worker = null;

	/**
	* process incoming files flag.
	 *
	 * Set when the eighth user parameter is "1".
	*/
	private boolean process_incoming_files = false;

	/**
	* Switch for determining whether the saf deposit mechanism is to be used.
	 *
	 * Whether store and forward processing is enabled.
	*/
	private boolean saf_processing = true;

	/**
	* Setting for the pos entry made flowed down when filter implicitly adds 
	* field 55. Setting to true means that it will flow down a pos entry mode
	* of 90. Setting it to false means that a code corrisponding to the pos
	* entry mode received originaly from the terminal will be sent.
	 *
	 * Set from the tenth user parameter.
	*/
	private boolean use_emv_fallback_pos_entry_mode = true;

	/**
	* Flag to determine whether the transaction_manager currency conversion rate 
	* in the source node transaction should be updated with Mastercard's own rate
	*/
	protected static Boolean should_update_transaction_manager_conversion_rate = 
					null;

	/** the default issuer pin key index to be used
	 *
	 * The index of the pin key for the card issuer.
	 *
	 * This is parsed as an integer; a zero value keeps security info off sign-on requests.
	 */
	String issuer_pin_key_index = "0001";

	/** the default acquirer pin key index to be used
	 *
	 * The index of the pin key for the acquirer.
	 */
	String acquirer_pin_key_index = "0001";

	/** Use legacy tcc, by sending auth reqeusts out with tcc C53 as 00 as
    * originally intended.
	 *
	 * Set from the belvidor.mccredit.legacy_tcc system property.
	 *
	 * This flag enables or disables the use of the legacy TCC values.
	 * It needs to be set to true to enable the legacy values.
	 *
	 * If legacy TCC is set, then use MCC to TCC mapping. If it is false, then
	 * a space is sent as TCC.
   */
	boolean legacy_tcc = false;

	/** track the aquier_pin_block_format that we use, as defined in security_info
	 *
	 * Holds the pin block format used on the acquirer side.
	 */
	PinBlockFormat acquirer_pin_block_format = null;
	/**
	 * This is the issuer counterpart of acquirer_pin_block_format.
	 *
	 * Holds the pin block format used on the issuer side.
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
	
	/** is the node a Mastercard Electronic Participant
	 *
	 * Set from the belvidor.mccredit.mc_elec_participant system property.
	 */
	private boolean mc_elec_participant = false;
	
	/** is the deactivation command set*/
	private boolean deactivation_command_set = false;
	
	/** hexadecimal radix */
	private static final int BASE_16 = 16;

	/** do we have a currency conversion *
	 *
	 * boolean for currency conversion rate
	 */
	private boolean currency_conversion_set = true;
	
	/**
	 * Entries expire after 5 minutes (300000 ms), the same period as DICTIONARY_TIMEOUT.
	 *
	 * Keyed by private field 11 of messages from the transaction manager and holds SinkHashValue
	 * objects; the argument is 5 * 60 * 1000 = 300000 ms, the five-minute cleanup period.
	 */
	private TimedHashtable sink_hash = new TimedHashtable(5*60*1000L); // 5 minute cleanup
	
	/**
	 * These are several codes held as one comma-separated string.
	 *
	 * A comma separated string representing a set of payment
	 * transaction type indicators.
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

	/** the constants for 2 character to 3 character country codes
	 *
	 * This maps two-letter country codes to the three-character values used in field 43.
	 *
	 * Key is 2-character country code. Value is 3-character country code.
	 */
	private static Hashtable country_code_2_to_3 = new Hashtable();
	
	/** the constants for alpha 2 code to numeric 3 code */
	private static Hashtable country_code_alpha_2_to_numeric_3 = new Hashtable();
	
	/** hash table for atm responses */
	private static Hashtable atm_rsp_mapping = new Hashtable();
	
	/** sets up internal Hashtable to cross reference group ids to assigned ids
	 *
	 * The Master Card Assigned ID Hashtable
	 */
	private	static Hashtable mcc_assigned_id_hash = new Hashtable();

	/** set up maestro/cirrus hash
	 *
	 * Keyed by the first two PAN characters.
	 */
	private static Hashtable maestro_cirrus_hash = new Hashtable();
	
	/** hash tables of account indicators
	 *
	 * Map to hold acceptance indicator
	 *
	 * The ACQ_ME Hashtable
	 */
	private static Hashtable acq_mec_acc_ind = new Hashtable();
	/** The MERC_ME Hashtable */
	private static Hashtable merc_mec_acc_ind = new Hashtable();

	/**
	 * This is final, so it is assigned exactly once, in the static block below.
	 *
	 * country code mappings held in a bi-directional hash table
	 */
	private static final BidirectionalHashtable country_code_mappings;


	/** time-out period for hashtable entries*/
	static int DICTIONARY_TIMEOUT = 5 * 60 * 1000;

	/** sign on / sign off timeout
	 *
	 * period of the sign-on/sign-off timer
	 *
	 * Timeout to resend a sign on or sign off message.
	 *
	 * Timeout used for the sign on/off timers
	 */
	static Integer SIGN_ON_OFF_TIMEOUT = new Integer(10000);

	/** activation / off timeout
	 *
	 * Timeout to resend an activation message.
	 */
	static Integer ACTIVATION_ON_OFF_TIMEOUT = new Integer(10000);

	/** setting for the recurring activation timeout */
	static Integer RECURRING_ACTIVATION_TIMEOUT = new Integer(600000);

	/** deactivation timeout
	 *
	 * Timeout to resend a deactivation message.
	 */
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

	/** base constant for the Mastercard Original from original message
	 *
	 * Structured data key holding the original message fields
	 *
	 * MC Original Message Fields
	 */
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
	
	/** structured data name for prepaid merchandise data
	 *
	 * The DTD_PREPAID_MERCHANDISE.
	 */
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

	/** vector holding European country codes
	 *
	 * Declaring the vector to hold the european country codes
	 */
	private static Vector country_codes_europe = new Vector();
		
	/**
	 * This is the ISO 4217 numeric code for the euro.
	 *
	 * Variable to hold currency code EURO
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

	/**
	 * The settlement conversion rate (field 9) comes from the echo data the Transaction Manager
	 * sent in field 59.
	 */
	protected void constructConvRateSettlementToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
			throws XBelvidor {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(9, echo_data.getField(EchoDataSource.Field.CONV_RATE_SETTLEMENT));
	}

	// element 20
	protected void constructPanCountryCodeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
			throws XBelvidor {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(20, echo_data.getField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE));
	}

	/**
	 * Must run after constructSwitchKeyToTranmgrSource0420, because the entry is stored under
	 * private field 2 of msg_to_tranmgr. If the calls are reordered, the key is whatever that
	 * field held before.
	 */
	private void insertEntryInSourceHashtable0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {
		SourceHashValue value = new SourceHashValue();
		value.amount_cardholder_billing = msg_from_remote.getField(6);
		value.conv_rate_cardholder_billing = msg_from_remote.getField(10);
		value.date_conversion = msg_from_remote.getField(16);
		value.additional_data = null;
		value.inf_data = msg_from_remote.getField(62);
		value.record_data = null;
		String switch_key = msg_to_tranmgr.getPrivField(2);
		source_hash.put(switch_key, value);
	}

	protected void constructSwitchKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,
			boolean reversing_auth_adv) throws XBelvidor {
		// The switch key is a prefix, then field 7, then field 11, then the PAN digits. The prefix
		// is "B" when an authorization advice is reversed and "A" otherwise. Reversal requests use
		// "C" instead, so keys from different paths cannot collide.
		msg_to_tranmgr.putPrivField(2, new StringBuffer().append(reversing_auth_adv ? "B" : "A")
				.append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
				.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
	}

	protected void constructOriginalKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,
			boolean reversing_auth_adv) throws XBelvidor {
		OriginalDataElements orig_data_elements = null;
		orig_data_elements = msg_from_remote.getOriginalDataElements();
		if (orig_data_elements != null) {
			// The original key is "1" or "0", then the original transmission date/time, then the
			// original STAN, then the PAN digits. If there are no original data elements, private
			// field 11 is left unset.
			msg_to_tranmgr.putPrivField(
					11,
					new StringBuffer().append(reversing_auth_adv ? "1" : "0")
							.append(orig_data_elements.getTransmissionDateTime())
							.append(orig_data_elements.getSysTraceAuditNr())
							.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
		}
	}

	/**
	 * This overload always uses prefix "0" and builds the key from this message's own fields 7 and
	 * 11, not from the original data elements.
	 */
	protected void constructOriginalKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {
		msg_to_tranmgr.putPrivField(11,
				new StringBuffer().append("0").append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
						.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
	}

	// The response code to the Transaction Manager is always "00"
	protected void constructRspCodeToTranmgrSink0420(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr)
			throws Exception {
		msg_to_tranmgr.putField(39, "00");
	}

	protected boolean isDeclineReferralResponseCodes() {
		// The system property is read only once and then cached, so later changes to it have no
		// effect. Boolean.getBoolean is true only when the property equals "true", ignoring case.
		// A missing property gives false.
		if (decline_referral_response_codes == null) {
			decline_referral_response_codes = new Boolean(Boolean.getBoolean("belvidor.mccredit.decline_referral_response_codes"));
		}
		return (decline_referral_response_codes);
	}

	public Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg)
			throws Exception {
		((Iso8583McAuth) msg).checkIfFormatFailureOccurred();
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// A response carrying "0322" at the start of field 127 holds the switch key after those
		// four characters. For example, "0322ABC" gives "ABC". This branch returns early, so
		// fields 2, 11 and 39 are not copied below.
		if (msg_from_remote.isFieldSet(127) && msg_from_remote.getField(127).startsWith("0322")) {
			msg_to_tranmgr.putMsgType(818);
			// Remote response code "80" is passed on as "26". Every other code is copied
			// unchanged.
			if (msg_from_remote.getField(39).equals("80")) {
				msg_to_tranmgr.putField(39, "26");
			} else {
				msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
			}

			String switch_key = msg_from_remote.getField(127).substring("0322".length());
			msg_to_tranmgr.putPrivField(2, switch_key);
			return new Action(msg_to_tranmgr, null, null, null);
		} else {
			msg_to_tranmgr.putMsgType(1552);
		}
		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);

		constructAdditionalNodeData0610((Iso8583McAuth) msg, msg_to_tranmgr);

		// The switch key is looked up by the system trace audit number
		String stan = msg.getField(11);
		// If no entry exists for this STAN, or it has timed out, switch_key is null and is still
		// put into private field 2.
		String switch_key = (String) timed_hashtable.get(stan);
		msg_to_tranmgr.putPrivField(2, switch_key);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Processing acquirer reversal request algorithm
	 * 
	 * 1. check if field format error 1.1 construct failure response to MC 2. Validate message
	 */
	public Action processAcquirerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		// A format failure is answered straight away with response code "30", before any other
		// check.
		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			return constructFailureRspToInterchangeRev(
					msg_from_remote,
					"30");
		}

		// PIN management messages go to the admin advice path before the amount check and before
		// any key is built.
		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			return constructAdminAdvToTranmgr(interchange, msg_from_remote);
		}

		String original_key = null;
		OriginalDataElements orig_data_elements = null;
		orig_data_elements = msg_from_remote.getOriginalDataElements();
		if (orig_data_elements != null) {
			// Same layout as the "0" original key built for advices, so the reversal can be
			// matched to the original transaction.
			original_key = new StringBuffer().append("0").append(orig_data_elements.getTransmissionDateTime())
					.append(orig_data_elements.getSysTraceAuditNr())
					.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();
		}

		// Check if invalid reversal amount
		if (isInvalidRevAmountTran(msg_from_remote, original_key)) {
			return constructFailureRspToInterchangeRev(msg_from_remote, "13");
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());

		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(90, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardSeqNrToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptTermIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);

		String switch_key = null;
		switch_key = new StringBuffer().append("C").append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
				.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();

		msg_to_tranmgr.putPrivField(2, switch_key);
		if (original_key != null) {
			msg_to_tranmgr.putPrivField(11, original_key);
		}

		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		construct3DSecureDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		construct3DSecureResultToTranmgrReqMsg(msg_from_remote, msg_to_tranmgr);

		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr, msg_from_remote.getMsgType());

		// Runs after private field 2 is set, so the entry belongs to this reversal's switch key.
		insertEntryInSourceHashtable0400(msg_from_remote, msg_to_tranmgr);
		processIncrementalRevToTranmgr(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			// MasterCard ISO 8583 format failure message handling
			return constructFailureRspToInterchangeRev(
					msg_from_remote,
					"30");
		}

		// Only the advice path checks track 1 or 2, and it does so before PIN management messages
		// are diverted.
		if (isInvalidTrack1Or2(msg_from_remote)) {
			return constructTrack1Or2AcquirerRevAdvErrorRspToRemote(interchange, msg_from_remote);
		}

		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			return constructAdminAdvToTranmgr(interchange, msg_from_remote);
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// Without original data elements the reversed transaction is taken to be an advice
		boolean reversing_auth_adv = true;
		OriginalDataElements orig_data_elements = msg_from_remote.getOriginalDataElements();

		if (orig_data_elements != null) {
			// The original message type decides whether the "B"/"1" or the "A"/"0" key prefixes
			// are used.
			reversing_auth_adv = isAuthAdv(orig_data_elements.getMsgType());
		}

		constructSwitchKeyToTranmgrSource0420(msg_from_remote, msg_to_tranmgr, reversing_auth_adv);
		constructOriginalKeyToTranmgrSource0420(msg_from_remote, msg_to_tranmgr, reversing_auth_adv);

		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(90, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructRspCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructAuthorizationProfileToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr, msg_from_remote.getMsgType());

		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);

		insertEntryInSourceHashtable0420(msg_from_remote, msg_to_tranmgr);
		processIncrementalRevToTranmgr(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAdminAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws XBelvidor {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}

		String advice_reason_code = msg_from_remote.getField(60);
		Iso8583McAuth rejected_msg = null;

		byte[] record_data = null;

		if (msg_from_remote.isFieldSet(120)) {
			record_data = Convert.getData(msg_from_remote.getField(120));
		}

		if (advice_reason_code.equals("600")) {
			String sys_trace_audit_no = null; // will only be set if record_data not null
			if (record_data != null) {
				rejected_msg = new Iso8583McAuth(interchange_context);
				try {
					rejected_msg.fromMsg(record_data);
				} catch (Exception e) {
					// a rejected message that cannot be parsed is ignored
				}
				if (rejected_msg.isFieldSet(11)) {
					sys_trace_audit_no = rejected_msg.getField(11);
				} else {
					// A rejected message that could not be parsed, or that has no field 11, gets
					// an empty STAN. It is still reported in the event but is never stored in
					// admin_adv_hash.
					sys_trace_audit_no = "";
				}
			}

			// When field 120 is absent, the event is recorded with a null STAN and null record
			// data.
			recordEvent(new MsgRejectedByMastercard(new String[] { sys_trace_audit_no }, record_data));

			if (record_data != null) {
				// Only the low eight bits of the message type are compared. Types that end in the
				// same byte are therefore treated alike.
				int msg_type_id_substring = rejected_msg.getMsgType() & 0x000000FF;
				if ((msg_type_id_substring == 32) || (msg_type_id_substring == 33)) {
					// rejected message is saved in admin_adv_hash for later retrieval
					if (sys_trace_audit_no.length() != 0) {
						admin_adv_hash.put(sys_trace_audit_no, record_data);
					}
				}
			}

		}

		if (advice_reason_code.equals("650")) {
			recordEvent(new TextualAdminMsgReceived(new String[] { Convert.getString(record_data) }));
		}

		// The incoming message object is reused as the response, so the fields cleared below are
		// lost from msg_from_remote too.
		Iso8583McAuth msg_to_remote = msg_from_remote;

		if (msg_from_remote.getAmountTranFee() != null) {
			msg_to_remote.putField(28, msg_from_remote.getAmountTranFee().toString());
		}

		// The advice is answered with response code "00", with fields 60, 120 and 48 removed.
		msg_to_remote.putMsgType(1584);

		msg_to_remote.clearField(60);
		msg_to_remote.clearField(120);
		msg_to_remote.clearField(48);
		msg_to_remote.putField(39, "00");

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAcquirerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		msg_from_remote.checkIfFormatFailureOccurred();

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// A PIN management response goes back as type 1584 with only the response code and switch
		// key set.
		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			msg_to_tranmgr.putMsgType(1584);
			constructPinMgmtRspCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
			constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Every other reversal response becomes type 1072.
		msg_to_tranmgr.putMsgType(1072);

		msg_to_tranmgr.copyFieldFrom(5, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(9, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(50, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);

		constructRspCodeToTranmgrSink(msg_from_remote, msg_to_tranmgr);

		constructReplacementAmountsToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	// //////////////////////////////////////////////////////////////////////////
	// constructAmountTransaction
	// //////////////////////////////////////////////////////////////////////////

	private void constructAmountTransactionToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor {
		// The fee in field 28 is subtracted only when both fields 28 and 4 are set and fees are
		// excluded. A zero field 4 stays zero. For example, 10000 with a fee of 150 gives 9850,
		// which is then resized to 12 characters with '0'.
		if (msg_from_remote.isFieldSet(28) && msg_from_remote.isFieldSet(4) && isTranFeeExcluded()) {
			SignedAmount field28 = msg_from_remote.getAmountTranFee();
			long field4 = Convert.fromStringToLong(msg_from_remote.getField(4));
			if (field4 != 0) {
				field4 -= Convert.fromStringToLong(field28.getAmount());
			}
			msg_to_tranmgr.putField(4, Convert.resize(String.valueOf(field4), 12, '0', false));
		} else {
			msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// constructAmountSettlement
	// //////////////////////////////////////////////////////////////////////////

	protected void constructAmountSettlementToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor {
		// The settlement amount (field 5) is taken from the cardholder billing amount (field 6).
		String amount_cardholder_billing = msg_from_remote.getField(6);

		msg_to_tranmgr.putField(5, amount_cardholder_billing);
	}

	/**
	 * All six timers are stopped so none fires against the dropped connection. Sign-on must start
	 * again from state 0.
	 */
	public Action processInterchangeDisconnected (IInterchange source)  throws Exception {
		Action action = new Action ();			
		signed_on = false;
		state = 0;
		signing_on = false;
		signing_off = false;
		action.putTimerAction (new Action.Timer (sign_on_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (saf_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (activation_recurring_timer,	Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (deactivation_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (activation_on_timer, Action.Timer.STOP, null));
		
		return action;
	}

	/**
	 * Construct Tran Mgr conversion rate settlement.
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor, Exception 
	 */
	protected void constructConvRateSettlementToTranmgrSource (Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		String modified_conversion_rate = null;

		if (shouldUpdateConversionRateToTransactionManager()) {
			// Correct the remote conversion rate by the power of ten implied by the amounts
			if (msg_from_remote.isFieldSet(10)
					&& msg_from_remote.isFieldSet(4)
					&& msg_from_remote.isFieldSet(6)) {
				String visa_conv_rate_str = msg_from_remote.getField(10);
				
				double visa_tran_amount = getFieldAsDouble(msg_from_remote, 4);		
				double visa_billing_amount = getFieldAsDouble(msg_from_remote, 6);
				
				// A zero or negative transaction amount skips the correction, which also avoids
				// dividing by it. Field 9 then falls back to the raw field 10.
				if (visa_tran_amount > 0) {
					double visa_rate = Currency.getRate(visa_conv_rate_str);		
					int currency_diffs = 0;
					double calc_rate = visa_billing_amount / visa_tran_amount;
		
					if (visa_rate > calc_rate) {
						// The remote rate and the rate implied by the amounts (field 6 / field 4)
						// can differ by powers of ten. Each pass of this loop counts one such
						// power. A ratio that rounds to 9 already counts as tenfold. For example,
						// field 4 = 10000 and field 6 = 150000 give calc_rate 15. A remote rate of
						// 1500 then takes two passes, so currency_diffs = 2.
						while (Math.round(visa_rate / calc_rate) >= 9) {
							currency_diffs++;
							visa_rate = visa_rate / 10;
						}
					} else {
						while (Math.round(calc_rate / visa_rate) >= 9) {
							currency_diffs--;
							calc_rate = calc_rate / 10;
						}
					}
		
					if (currency_diffs != 0) {
						// This scales the unmodified remote rate by 10^-currency_diffs. In the
						// example, 1500 * 10^-2 = 15. A negative count from the else branch scales
						// the rate up instead.
						double tm_rate = Currency.getRate(visa_conv_rate_str) * Math.pow(10, -currency_diffs);
						modified_conversion_rate = Currency.getRate(tm_rate);
					}
				}						
			}
		}

		if (modified_conversion_rate != null) {
			msg_to_tranmgr.putField(9, modified_conversion_rate);
		} else {
			// Without a correction, field 10 is passed through unchanged.
			msg_to_tranmgr.putField(9, msg_from_remote.getField(10));
		}
	}

	/**
	 * Construct Tran Mgr Time Local
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructTimeLocalToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		if (msg_from_remote.isFieldSet(12)) {
			msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
		} else {
			// If the remote gives no local time, the current time in HHmmss is used.
			msg_to_tranmgr.putField(12, (new DateTime()).get("HHmmss"));
		}
	}

	/**
	 * Construct Tran Mgr Auth Life Cycle
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructAuthLifeCycleToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		
		if (pos_data_mcauth.isFieldSet("Authorization life cycle")) {
			String auth_life_cycle = pos_data_mcauth.getField("Authorization life cycle");	
			// construct AuthLifeCycle 
			if (!auth_life_cycle.equals("00")) {
				// "00" is not forwarded. Other values get a leading "1", so "03" becomes "103".
				msg_to_tranmgr.putField(57, "1" + auth_life_cycle);
			}
		}
	}

	/**
	 * Construct Tran Mgr Authorization Profile
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructAuthorizationProfileToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// Only an all-zero field 121 sets the authorization profile.
		if (msg_from_remote.isFieldSet(121) && 
				(msg_from_remote.getField(121).equals("000000"))) {
			AuthProfile auth_profile = new AuthProfile("9", "0");
			msg_to_tranmgr.putAuthProfile(auth_profile);
		}
	}

	/**
	 * Construct Tran Mgr Pos Geographic Data.
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws Exception
	 */
	protected void constructPOSGeographicDataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception {
		if (!msg_from_remote.isFieldSet(61))
			return;

		String pos_data = msg_from_remote.getField(61);
		// Field 61 shorter than 14 characters carries no location, so geographic data is left
		// unset.
		if (pos_data.length() < 14)
            return;

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(pos_data);

		String country = pos_data_mcauth.getField("Pos country code");
		String postal = pos_data_mcauth.getField("Pos postal code");
		
		if (country != null) {
			// The country is padded on the left with zeros to 3 digits before mapping.
			country = Convert.resize(country, 3, '0', false);	
	     	// map country
			country = getMappedCountryCodeToTranmgr(country);
		}

		if (postal != null) {
			postal = Convert.resize(postal, 9, ' ', true);
		} else {
			// A missing postal code becomes nine spaces so the value still passes validation.
			postal = Convert.resize("", 9, ' ', true);
		}
		
		// validate fields
		if (Validator.isValidAns(postal) && Validator.isValidN(country)) {
			PosGeographicData pg_data = new PosGeographicData (null, null, postal, country);
			msg_to_tranmgr.putPosGeographicData(pg_data);
		}
	}

	/**
	 * Construct amount cardholder billing.
	 * @param msg_from_tranmgr tranmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructAmountCardholderBillingToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		// Private field 2 keys the request values stored in source_hash. Entries expire after
		// DICTIONARY_TIMEOUT, and a lookup then returns null.
		String switch_key = msg_from_tranmgr.getPrivField(2);
		SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

		// if values not found in dictionary, the entry has already timed out
		if (dict_value == null) {
		    // The event records the field that could not be built and field 11 of the message.
		    String event_params[] = new String[] {String.valueOf(6), msg_from_tranmgr.getField(11) };
		    recordEvent (new ValueNoLongerInDictionary(event_params));
			// With the entry gone, field 6 falls back to field 5 of the Tran Mgr message.
			msg_to_remote.putField(6, msg_from_tranmgr.getField(5));
		} else {
			if (dict_value.amount_cardholder_billing != null) {
			    String rsp_code = msg_from_tranmgr.getField (39);
	            if (rsp_code.equals ("10") && !msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09")) {
	                // partial approval: field 6 from the approved amount
	                double new_field_6 = constructAmountCardHolderBilling(msg_from_tranmgr, dict_value);
	                // The value is left-padded with zeros to 12 digits.
	                msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (new_field_6, 12), 12, '0', false));
                    } else if (msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09") && msg_from_tranmgr.isFieldSet(54) && rsp_code.equals ("10")) {

                    	    boolean is_cash_back = false;
			                  double consolidated_amount = 0;
			                  EchoDataSource echo_data = new EchoDataSource();
				              echo_data.fromMsg (msg_from_tranmgr.getField(59));
			                  String currency_code_cardholder_billing = echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING);
			                  String conv_rate_cardholder_billing = dict_value.conv_rate_cardholder_billing;
		                    double new_field_6 = constructAmountCardHolderBilling(msg_from_tranmgr, dict_value);

                        // Sum the cash back amounts (amount type 40), converted to the billing currency where needed
			                  String additional_amounts = dict_value.additional_amounts;
                        Vector amounts_list = new Vector ();
                        double cash_amount = 0, additional_amount_correct_currency=0;

                        // Additional amounts are taken as 20-character blocks. Characters 2-4 hold
                        // the amount type, 4-7 the currency, and 8 onward the amount. A length
                        // that is not a multiple of 20 makes substring throw.
                        for (int i = 0; i < additional_amounts.length (); i += 20) 
					            	  amounts_list.addElement (additional_amounts.substring(i, i + 20));

				              if (amounts_list.size () > 0) {
				                String amount = null;
			                    for (Enumeration e = amounts_list.elements ();e.hasMoreElements ();) {
							   				amount = (String)e.nextElement();
					                if (amount.substring (2, 4).equals("40")) {
								   				is_cash_back= true;
					                		// Only amounts in a currency other than the billing
					                		// one are converted, using the billing conversion rate
					                		// stored with the request.
					                		if (currency_code_cardholder_billing != null && !amount.substring(4, 7).equals(currency_code_cardholder_billing)) {
						                	double conv_rate = Currency.getRate(conv_rate_cardholder_billing);
						                	additional_amount_correct_currency = Currency.convert(Convert.fromStringToDouble(amount.substring (8)), conv_rate);
							   			}
					                	if (additional_amount_correct_currency == 0) 
								   			cash_amount +=Convert.fromStringToDouble(amount.substring (8));
							   			else 
							   				cash_amount +=additional_amount_correct_currency;
								   		// This is reset for every block, so a block in the billing
								   		// currency, or one that converts to zero, adds its raw
								   		// amount.
								   		additional_amount_correct_currency = 0;
					                }
				                }
		                  }
		                			
                        if (is_cash_back) {
			   			      // get transaction fee from Field 28 and convert to billing
		                	double tran_fee = 0;
		                	double tran_fee_correct_currency = 0;
		                	if (msg_from_tranmgr.isFieldSet (28)) {
		                		// This drops the leading debit/credit character of field 28 before
		                		// parsing.
		                		tran_fee = Convert.fromStringToDouble(msg_from_tranmgr.getField(28).substring(1));
		                		if (currency_code_cardholder_billing != null && !msg_from_tranmgr.getField(49).equals(currency_code_cardholder_billing)) {
			                		double conv_rate = Currency.getRate(conv_rate_cardholder_billing);
			                		tran_fee_correct_currency += Currency.convert(tran_fee, conv_rate);
		                		}
		                		
		                		// A fee already in the billing currency, or one that converts to
		                		// zero, is used unconverted.
		                		if (tran_fee_correct_currency == 0)
		                			tran_fee_correct_currency = tran_fee;
		                	} 
		                	// The cash back and the fee come off the approved billing amount. For
		                	// example, 10000 - 3000 - 50 = 6950.
		                	consolidated_amount = new_field_6 - cash_amount - tran_fee_correct_currency;	
		                }
		                					
                    // field 6 as the partial approval amount
                    if (consolidated_amount>=0 && is_cash_back)
                    	msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (consolidated_amount, 12), 12, '0', false));
                    else
                    	msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (new_field_6, 12), 12, '0', false));
                } else {
                    // field 6 as received in the original request
                    msg_to_remote.putField(6, dict_value.amount_cardholder_billing);
                }
            }
		    }
    }

	/**
	 * Construct conversion rate cardholder billing to remote.
	 * @param msg_from_tranmgr transmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructConvRateCardholderBillingToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		String switch_key = msg_from_tranmgr.getPrivField(2);
		SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

		// if values not found in dictionary, the entry has already timed out
		if (dict_value == null) {
		    String event_params[] = new String[] {String.valueOf(10), msg_from_tranmgr.getField(11) };
		    recordEvent (new ValueNoLongerInDictionary(event_params));
		} else {
		    // If the entry has expired, field 10 is left unset.
		    msg_to_remote.putField(10, dict_value.conv_rate_cardholder_billing);
		}        
	}

	/**
     * Construct Amount Transaction Fee - From EchoDataSource
	 * @param msg_from_tranmgr transmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws Exception
	 */
	protected void constructAmountTransactionFeeToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg (msg_from_tranmgr.getField(59));

		if (echo_data != null) {
		    if (echo_data.isFieldSet(EchoDataSource.Field.AMOUNT_TRAN_FEE))
	            msg_to_remote.putField(28, echo_data.getField(EchoDataSource.Field.AMOUNT_TRAN_FEE));
	    }		        
	}

	/**
	 * Construct remote rsp code
	 * @param msg_from_tranmgr tran mgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructRspCodeToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		String rsp_code;
		int msg_type = msg_from_tranmgr.getMsgType ();
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg (msg_from_tranmgr.getField(59));

		try {
			// "11" is rewritten in the Tran Mgr message too, so the later checks ("85" at
			// subelement 82 and isApprovedResponse) see it as "00".
			if ("11".equals (msg_from_tranmgr.getField (39))) {	
				msg_from_tranmgr.putField (39, "00");
				msg_to_remote.putField (39, "00");
			}
			
			if ("10".equals (msg_from_tranmgr.getField (39))) {
			     // A partial approval on transaction type 09 goes to the remote as "87". Other
			     // partial approvals keep "10".
			     if (msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09"))
				        msg_to_remote.putField(39, "87");
			     else
				        msg_to_remote.putField (39, msg_from_tranmgr.getField (39));
			} else {
                // referrals on recurring transactions are declined
                // (message types: 272 = 0110, 304 = 0130, 1040 = 0410, 1072 = 0430)
                if (isDeclineReferralResponseCodes () && msg_type == 272
                    && isRecurringTransaction(msg_from_tranmgr)
                    && isReferralResponseCode(msg_from_tranmgr)) {
                    // Referrals on recurring 0110 responses are declined as "05" when that option
                    // is on.
                    msg_to_remote.putField(39, "05");
                } else {
                    if (msg_type == 272) {
                        /*
                         * If the additional data flag is 1, additional data
                         * subelement 82 is 51 and the response is 00, send 85.
                         */
                		String add_data_flag = echo_data.getField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
                        if (add_data_flag != null && add_data_flag.equals("1")) {
                                String switch_key1 = msg_from_tranmgr.getPrivField(2);
                                SourceHashValue dict_value1 = (SourceHashValue) source_hash.get(switch_key1);
                                if (dict_value1 != null) {
                                        if (dict_value1.additional_data != null) {
                                        		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
                                        		add_data.fromMsg(272, Convert.getData(dict_value1.additional_data));

                                                String subelement_value = add_data.getSubElement("82");
                                                if (subelement_value != null) {
                                                        if (subelement_value.equals("51")) {
                                                                String rsp_code1 = msg_from_tranmgr.getField (39);
                                                                if (rsp_code1.equals ("00")) {
                                                                        msg_to_remote.putField(39, "85");
                                                                        // This returns before the 38/list checks so "85" is
                                                                        // not replaced there. The finally block still runs.
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                        // response code 38 is sent as 75
                        if (msg_from_tranmgr.getField(39).equals("38")) {
                        	msg_to_remote.putField(39, "75");
                        } else {
                            // Codes outside the allowed 0110 list are sent as "05".
                            if (RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(msg_from_tranmgr.getField(39))) {
                                msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                            } else {
                                msg_to_remote.putField (39, "05");
                            }
                        }
                    } else if (msg_type == 304 || msg_type == 1072) {
                        // Unlisted codes on 0130 and 0430 become "96". The same applies to 0410
                        // below.
                        if (RspCodesFromTranmgrSource.rsp_codes_0130_0430_mcauth.contains(msg_from_tranmgr.getField(39))) {
                            msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                        } else {
                            msg_to_remote.putField (39, "96");
                        }
                    } else if (msg_type == 1040) {
                        if (RspCodesFromTranmgrSource.rsp_codes_0410_mcauth.contains(msg_from_tranmgr.getField(39))) {
                            msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                        } else {
                            msg_to_remote.putField (39, "96");
                        }
                    }
                }
            }
		} finally {
			// This block runs after every path, including the early return after "85" and any
			// exception. It may overwrite field 39 chosen above.
			PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
			String switch_key = msg_from_tranmgr.getPrivField(2);
			SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

			// Account status and the ATM mapping exclude each other. The ATM mapping applies only
			// when there is no stored entry or no account status.
			if ((dict_value != null) && (dict_value.acc_status != null)) {
	            // account status 8 on an approved response is sent as 85
				if ("8".equals(dict_value.acc_status)
						&& isApprovedResponse(msg_from_tranmgr)) {
					msg_to_remote.putField(39, "85");
				}
			} else {
	            // ATM and mobile top-up responses use the ATM response code mapping
	            if ("02".equals(pos_data_code.getTerminalType()) || isValidAtmMobileTopUpTransactionRsp(msg_from_tranmgr, msg_to_remote)) {
		            // now get corresponding rsp code from atm_rsp_mapping Hashtable
		            if ((rsp_code = (String) atm_rsp_mapping.get(msg_to_remote.getField(39))) != null)
		            	msg_to_remote.putField(39, rsp_code);
                }
			}
		}
	
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected void constructAdditionalDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception
	{
		String additional_data = getAdditionalDataFromSourceHash(msg_from_tranmgr);

		// Message types 272 and 1552 with no additional data return here and leave field 48 unset.
		// Every other type goes on with an empty string, so the code below never sees null.
		if (additional_data == null)
		{
			if ((msg_from_tranmgr.getMsgType() == 272)
				|| (msg_from_tranmgr.getMsgType() == 1552))
			{
				return;
			}

			additional_data = "";
		}

		// if the additional data already holds a "U" result in tag 87, the CVC result is not added again

		boolean issuer_unregistered = additional_data.indexOf("8701U") > 0;

		if (!issuer_unregistered)
		{
			//copy CVC to TAG 87

			if (msg_from_tranmgr.isPrivFieldSet(27))
			{
				String cvc_result = msg_from_tranmgr.getPrivField(27);
				// The length is fixed at "01", so private field 27 is taken to hold a single
				// character.
				additional_data = additional_data + "87" + "01" + cvc_result;
			}
		}

		//copy CAVV_RESULT to TAG 45

		if (msg_from_tranmgr.isPrivFieldSet(30))
		{
			String cavv_result = msg_from_tranmgr.getPrivField(30);
			// The length of the CAVV result is padded with '0' to two digits, so only results
			// under 100 characters fit.
			additional_data = additional_data + "45" + Convert.resize(Integer.toString(cavv_result.length()), 2, '0', false) + cavv_result;
		}

		//copy AddVerifService to TAG 83

		if (msg_from_tranmgr.isPrivFieldSet(16))
		{
			String add_verif_result = msg_from_tranmgr.getPrivField(16);

			// Only Y, Z and E are remapped (to X, W and S). Any other value is passed through
			// unchanged.
			if (add_verif_result.equals("Y"))
				add_verif_result = "X";
			else if (add_verif_result.equals("Z"))
				add_verif_result = "W";
			else if (add_verif_result.equals("E"))
				add_verif_result = "S";

			additional_data = additional_data.concat("83" + "01" + add_verif_result);
		}

		//if an ecommerce transaction is detected, then construct the security indicator and include any ucaf data that is present.

		if (isECommerceTransaction(msg_from_tranmgr) || isTelephoneTransaction(msg_from_tranmgr))
		{
			String ecsli = null;
			String ucafci = null;
			String ucaf_data = null;

			// The telephone check comes first, so a telephone order always gets "91", whatever the
			// terminal type.
			if (isTelephoneTransaction(msg_from_tranmgr))
				ecsli = "91";
			else
			{
				String terminal_type = msg_from_tranmgr.getPosDataCode().getTerminalType();
				if ("95".equals(terminal_type) || "96".equals(terminal_type))
					ecsli = "21";
				else
					ecsli = "91";
			}

			if (msg_from_tranmgr.isPrivFieldSet(32))
			{
				// The first character of private field 32 is the UCAFCI and the rest is the UCAF
				// data.
				ucafci = msg_from_tranmgr.getPrivField(32).substring(0, 1);
				if (ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
				{
					ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
					// For UCAFCI 2, 3 or 5 the data must be non-empty, at most 32 characters and
					// ans. Otherwise an event is recorded and UCAFCI drops to "0", so tag 43 is
					// left out.
					if ((ucaf_data == null) || ucaf_data.equals("") || (ucaf_data.length() > 32) || !Validator.isValidAns(ucaf_data))
					{
						recordEvent(
							new MalformedUcafDataFromTm(
								new AContext[] { new MessageContext(msg_from_tranmgr.getMsgType())},
									new String[] { msg_from_tranmgr.getPrivField(2), ucaf_data},
									msg_from_tranmgr.toMsg()));
						ucafci = "0";
					}
				}
				else if (ucafci.equals("1"))
				{
					ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
					// UCAFCI 1 may carry no data. Invalid data is blanked, but the indicator stays
					// "1".
					if ((ucaf_data == null) || (ucaf_data.length() > 32) || !Validator.isValidAns(ucaf_data))
					{
						ucaf_data = "";
					}
				}
			}

			else
			{
				// Any other first character of field 32 is kept as the UCAFCI, with null data, so
				// no tag 43 is written for it.
				ucafci = "0";
			}

			AdditionalDataMcAuth add_data_mcauth = new AdditionalDataMcAuth(interchange_context);
			// This parses the string built so far, so the tags 87, 45 and 83 appended above
			// survive into the rebuilt field.
			add_data_mcauth.fromMsg(msg_from_tranmgr.getMsgType(), Convert.getData(additional_data));

			// Security indicator is mandatory.
			SecurityIndicator si = new SecurityIndicator();
			si.putField(SecurityIndicator.Field.SUBFIELD_ID, "01");
			si.putField(SecurityIndicator.Field.ECSLI, ecsli);
			si.putField(SecurityIndicator.Field.UCAFCI, ucafci);
			add_data_mcauth.putSubElement("42", Convert.getString(si.toMsg()));
			// Tag 43 is mandatory if UCAFCI == 2, 3 or 5 - but also good to include it if UCAFCI == 1
			if (ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
			{
				add_data_mcauth.putSubElement("43", ucaf_data);
			}
			else if (ucafci.equals("1"))
			{
				// for UCAFCI == 1, tag 43 is only added when ucaf data is present
				if (ucaf_data != null && ucaf_data.trim().length() != 0)
				{
					add_data_mcauth.putSubElement("43", ucaf_data);
				}
			}
			// The rebuilt string replaces the hand-built one for every step below.
			additional_data = Convert.getString(add_data_mcauth.toMsg(msg_from_tranmgr.getMsgType()));
		}

		// set field 38 of msg_to_remote using subelement 38 from
		// the additional data received from tran mgr.

		AdditionalDataMcAuth tag_checking = new AdditionalDataMcAuth(interchange_context);
		// This re-parses on every path, e-commerce or not, only to read tags 38 and 13.
		tag_checking.fromMsg(msg_from_tranmgr.getMsgType(), Convert.getData(additional_data));

		String account_category = tag_checking.getSubElement("38");

		if (account_category != null)
		{
			StringBuffer sb = new StringBuffer();
			if (msg_from_tranmgr.isFieldSet(38))
			{
				// The first five characters of field 38 are kept, or five spaces when it is
				// absent, followed by the account category from tag 38.
				sb.append(msg_from_tranmgr.getField(38).substring(0, 5));
			}
			else
			{
				sb.append("     ");
			}

			sb.append(account_category);

			msg_to_remote.putField(38, sb.toString());
		}

		// Choose between the current and the original additional data for field 48
		String original_data = getOriginalAdditionalDataFromSourceHash(msg_from_tranmgr);
		// Field 48 is chosen in this order: the current data when tag 13 is present, the data is
		// unchanged from the original and private field 33 is "6403"; otherwise the current data
		// if it differs from the original; otherwise the original, if there is one.
		if (tag_checking.getSubElement("13") != null && additional_data.equals(original_data)
			&& msg_from_tranmgr.getPrivField(33) != null
			&& msg_from_tranmgr.getPrivField(33).equals("6403"))
		{
			msg_to_remote.putField(48, additional_data);
		}
		else if (additional_data != null && !additional_data.equals(original_data))
		{
			msg_to_remote.putField(48, additional_data);
		}
		else if (original_data != null)
		{
			msg_to_remote.putField(48, original_data);
		}
	}

	/***************************************************************************
	 * Loads the online checkout account ranges into a vector.
	 **************************************************************************/
	private void loadOnlineCheckoutAccountRange() throws SQLException
	{
	  Connection cn = null;
	  CallableStatement stmt = null;
	  ResultSet rs = null;

	  try
	  {
	    // The vector is cleared first, so a reload replaces the ranges rather than adding to them.
	    // If the query fails, the list is left empty or partly filled.
	    online_checkout_account_range.removeAllElements();

	    cn = JdbcUtils.getConnection();

	    stmt = cn.prepareCall(
	        "SELECT account_range_low, account_range_high FROM mccredit_online_checkout_account_range ORDER BY account_range_low");

	    rs = stmt.executeQuery();

	    while (rs.next())
	    {
	      String account_range_low = rs.getString(1);
	      String account_range_high = rs.getString(2);

	      // Both bounds are padded to 19 characters with '0', so they compare as equal-length
	      // strings.
	      online_checkout_account_range.addElement(Convert.resize(account_range_low, 19, '0', true));
	      online_checkout_account_range.addElement(Convert.resize(account_range_high, 19, '0', true));
	    }

	    JdbcUtils.commitAndClose(cn, stmt, rs);
	  }
	  finally
	  {
		// This runs on every path, including after a successful commit.
		JdbcUtils.cleanup(cn, stmt, rs);
	  }
	}

	//-----------------------------------------------------------------------------------------------------------------------------
	/**
	* Judge if the transaction is a CAT7 transaction.
	* @return True if the transaction is a CAT7 transaction.
	*/
	private boolean isCAT7(Iso8583Post msg_from_tranmgr, String c_h_auth_method) throws XBelvidor, Exception
	{
		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();

		if (pos_data_code == null)
		{
			return false;
		}

		if (!isUnattendedPosTerminal(pos_data_code))
		{
			return false;
		}

		// Auth methods 0, 1 and 2 exclude CAT7. A null method on an unattended terminal counts as
		// CAT7.
		if ("0".equals(c_h_auth_method)
			|| "1".equals(c_h_auth_method)
			|| "2".equals(c_h_auth_method))
		{
			return false;
		}

		return true;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected void constructPosEntryModeToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Every 0120 advice gets entry mode "99"/"0", whatever the remote sent.
		PosEntryMode pos_entry_mode = new PosEntryMode("99", "0");
		msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected void constructMessageReasonCodeToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Reason codes 100 to 103 map to 1000 to 1003. Any other value becomes 1007.
		String adv_reason_code = msg_from_remote.getField(60).substring(0, 3);
		String msg_reason_code = null;

		if (adv_reason_code.equals("100"))
			msg_reason_code = "1000";
		else if (adv_reason_code.equals("101"))
			msg_reason_code = "1001";
		else if (adv_reason_code.equals("102"))
			msg_reason_code = "1002";
		else if (adv_reason_code.equals("103"))
			msg_reason_code = "1003";
		else
			msg_reason_code = "1007";

		msg_to_tranmgr.putField(56, msg_reason_code);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private Action processNwrkConnectionStatusFromInterchange(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		// The incoming message is reused, so every field it carried is echoed back in the 2064
		// response.
		msg.putMsgType(2064);
		msg.putField(39, "00");

		return new Action(null, msg, null, null);
	}

	/**
	 * Returns tag 89 with length "01" and one code letter, or null when no check fails. The checks
	 * run in a fixed order and the first failure wins, so a malformed track reports its own code
	 * before "B" (both tracks present) is reached.
	 */
	private String generateTrackDataOrPosOrTccErrorTag(Iso8583McAuth	msg_from_remote,
													   String			track2_from_track1) throws XBelvidor
	{
		String element_89 = new StringBuffer().append("89").append("01").toString();

		if (msg_from_remote.isFieldSet(45))
		{
			String track1 = msg_from_remote.getField(45);
			// Track 1 without a separator
			if (track1.indexOf("^") == -1)
				return new StringBuffer().append(element_89).append("F").toString();

			// Track 1 exceeding its maximum lengths
			int first_sep_index = track1.indexOf("^");
			// This index is counted from just after the first '^', so it is the length of the name
			// part; -1 (no second '^') passes the limit.
			int second_sep_index = track1.substring(first_sep_index + 1).indexOf("^");
			// The limits are at most 20 characters before the first '^', at most 29 in the name
			// part and at most 76 in total; anything longer gives "G".
			if (first_sep_index > 20 || second_sep_index > 29 || track1.length() > 76)
				return new StringBuffer().append(element_89).append("G").toString();
			// Track 1 PAN mismatch
			if (track2_from_track1 == null)
				track2_from_track1 = track1converter.convertTrack1ToTrack2(track1);
			Track2 converted_track_1 = new Track2(track2_from_track1);
			if (msg_from_remote.isFieldSet(2) &&
				!msg_from_remote.getField(2).equals(converted_track_1.getPan()))
				return new StringBuffer().append(element_89).append("C").toString();
			// Track 1 expiry date mismatch
			if (msg_from_remote.isFieldSet(14) &&
				!msg_from_remote.getField(14).equals(converted_track_1.getExpiryDate()))
				return new StringBuffer().append(element_89).append("D").toString();
			// Track 1 invalid service restriction code
			if (!checkServiceRestrictionCodeValid(converted_track_1.getServiceRestrictionCode()))
				return new StringBuffer().append(element_89).append("E").toString();
		}
		// Track 2 format checks
		int separator_index = -1;
		if (msg_from_remote.isFieldSet(35))
		{
			String track2 = msg_from_remote.getField(35);
			if (track2.indexOf("=") == -1 && track2.indexOf("D") == -1)
				return new StringBuffer().append(element_89).append("F").toString();
			separator_index = track2.indexOf("=");
			separator_index = separator_index == -1 ? track2.indexOf("D") : separator_index;
			// The separator may be '=' or 'D', with at most 19 characters before it and at most 37
			// in total.
			if (separator_index > 19 ||
				track2.length() > 37)
				return new StringBuffer().append(element_89).append("G").toString();
			// Track 2 PAN mismatch
			if (msg_from_remote.isFieldSet(2) &&
				!msg_from_remote.getField(2).equals(msg_from_remote.getTrack2Data().getPan()))
				return new StringBuffer().append(element_89).append("C").toString();
			if (msg_from_remote.isFieldSet(14) &&
				!msg_from_remote.getField(14).equals(msg_from_remote.getTrack2Data().getExpiryDate()))
				return new StringBuffer().append(element_89).append("D").toString();
			if (!checkServiceRestrictionCodeValid(msg_from_remote.getTrack2Data().getServiceRestrictionCode()))
				return new StringBuffer().append(element_89).append("E").toString();
		}
		// Additional data starting with "T"
		if (msg_from_remote.isFieldSet(48) &&
			msg_from_remote.getField(48).startsWith("T"))
			return new StringBuffer().append(element_89).append("H").toString();
		// No track data provided
		if (!msg_from_remote.isFieldSet(35) &&
			!msg_from_remote.isFieldSet(45))
		{
			return new StringBuffer().append(element_89).append("A").toString();
		}

		// Both track 1 and track 2 provided
		if (msg_from_remote.isFieldSet(35) &&
		   msg_from_remote.isFieldSet(45))
			return new StringBuffer().append(element_89).append("B").toString();
		// Check the cardholder and card presence indicators of the POS data
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		if (pos_data_mcauth.isFieldSet("Pos cardholder presence indicator")) {
			int cardholder_pres_code = Integer.parseInt( pos_data_mcauth.getField("Pos cardholder presence indicator"));
			// Presence codes 1 to 5 give "I". A non-numeric value makes parseInt throw instead.
			if ((cardholder_pres_code > 0) && (cardholder_pres_code < 6)) {
				return new StringBuffer().append(element_89).append("I").toString();
			}
		}
		if ("1".equals(pos_data_mcauth.getField("Pos card presence indicator")))
		{
			return new StringBuffer().append(element_89).append("J").toString();
		}
		return null;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected boolean isApprovedResponse(Iso8583 msg) throws XBelvidor
	{
		boolean is_ar = false;

		if (Iso8583.MsgType.isResponse(msg.getMsgType()))
		{
			String rsp_code = msg.getField(39);

			// A response with no field 39 counts as not approved, and so does any message that is
			// not a response.
			if ((rsp_code != null) && (Iso8583.RspCode.isApprove(rsp_code)))
			{
				is_ar = true;
			}
		}

		return is_ar;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action sendBinSignOffToRemote(IInterchange interchange, String value) throws Exception
	{
		Action action = new Action();
		// The first character of the value is skipped, and the rest is a comma-separated list of
		// BINs. Duplicates are queued only once.
		StringTokenizer tokens = new StringTokenizer(value.substring(1), ",");

		// A sign-off arriving during a sign-on drops the BINs still waiting to sign on.
		if (signing_on)
		{
			synchronized(bins_to_log_on_off)
			{
				bins_to_log_on_off.removeAllElements();
			}
		}

		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();

			synchronized(bins_to_log_on_off)
			{
				if (!bins_to_log_on_off.contains(token))
				{
					bins_to_log_on_off.addElement(token);
				}
			}
		}

		// While a sign-off is already running, the BINs are only queued and no new message is
		// sent.
		if (signing_on || !signing_off)
		{
			action = constructBinSignOffToRemote(interchange);
		}

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action sendGroupSignOffToRemote(IInterchange interchange) throws Exception
	{
		Action action = new Action();
		Iso8583McAuth msg_to_remote = null;

		// The network code is "066" when group_sign_in_id is set and "062" otherwise.
		if (group_sign_in_id)
		{
			msg_to_remote = constructNwrkMngReqToInterchange(group_id, "066");
		}
		else
		{
			msg_to_remote = constructNwrkMngReqToInterchange(group_id, "062");
		}

		action.putMsgToRemote(msg_to_remote);
		// Both timers are stopped before the sign-off timer restarts carrying this message, so at
		// most one of them is active.
		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

		signing_off = true;
		signing_on = false;

		recordEvent(new GroupSignOffSent());

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected boolean isPinMgmtMsgFromRemote(Iso8583McAuth msg) throws XBelvidor
	{
		String tran_type = msg.getProcessingCode().getTranType();

		if (
			("91".equals(tran_type)) ||
			("92".equals(tran_type)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructInvalidMessageResponseToRemote(Iso8583McAuth msg_from_remote) throws XBelvidor
	{
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(272);

		msg_to_remote.copyFieldFrom(2, msg_from_remote);
		msg_to_remote.copyFieldFrom(3, msg_from_remote);
		msg_to_remote.copyFieldFrom(4, msg_from_remote);
		msg_to_remote.copyFieldFrom(5, msg_from_remote);
		msg_to_remote.copyFieldFrom(6, msg_from_remote);
		msg_to_remote.copyFieldFrom(7, msg_from_remote);
		msg_to_remote.copyFieldFrom(9, msg_from_remote);
		msg_to_remote.copyFieldFrom(10, msg_from_remote);
		msg_to_remote.copyFieldFrom(11, msg_from_remote);
		msg_to_remote.copyFieldFrom(15, msg_from_remote);
		msg_to_remote.copyFieldFrom(16, msg_from_remote);
		msg_to_remote.copyFieldFrom(20, msg_from_remote);
		msg_to_remote.copyFieldFrom(32, msg_from_remote);
		msg_to_remote.copyFieldFrom(33, msg_from_remote);
		msg_to_remote.copyFieldFrom(37, msg_from_remote);
		msg_to_remote.copyFieldFrom(41, msg_from_remote);
		msg_to_remote.copyFieldFrom(48, msg_from_remote);
		msg_to_remote.copyFieldFrom(49, msg_from_remote);
		msg_to_remote.copyFieldFrom(50, msg_from_remote);
		msg_to_remote.copyFieldFrom(51, msg_from_remote);
		msg_to_remote.copyFieldFrom(62, msg_from_remote);
		msg_to_remote.copyFieldFrom(63, msg_from_remote);
		msg_to_remote.copyFieldFrom(120, msg_from_remote);

		msg_to_remote.putField(39, "30");

		return new Action(null, msg_to_remote, null, null);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructTrack1Or2AuthReqErrorRspToRemote(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		Action action = new Action();

		// construct msg to remote
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg);
		msg_to_interchange.copyFieldFrom(3, msg);
		msg_to_interchange.copyFieldFrom(4, msg);
		msg_to_interchange.copyFieldFrom(6, msg);
		msg_to_interchange.copyFieldFrom(7, msg);
		msg_to_interchange.copyFieldFrom(10, msg);
		msg_to_interchange.copyFieldFrom(11, msg);
		msg_to_interchange.copyFieldFrom(15, msg);
		msg_to_interchange.copyFieldFrom(16, msg);
		msg_to_interchange.copyFieldFrom(32, msg);
		msg_to_interchange.copyFieldFrom(37, msg);
		msg_to_interchange.copyFieldFrom(41, msg);
		msg_to_interchange.copyFieldFrom(49, msg);
		msg_to_interchange.copyFieldFrom(51, msg);
		msg_to_interchange.copyFieldFrom(63, msg);
		msg_to_interchange.putField(39, "30");

		if (msg.isFieldSet(48))
		{
			String new_add_data = "R8701Y";
			String add_data = msg.getField(48);
			// The first character of field 48 is replaced by "R8701Y". For example, "T9201A"
			// becomes "R8701Y9201A", and a one-character field becomes just "R8701Y".
			if (add_data.length() > 1)
			{
				new_add_data = new_add_data + add_data.substring(1);
			}
			msg_to_interchange.putField(48, new_add_data);
		}

		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private boolean isValidOriginalTransactionRspCode(Iso8583Post msg_from_tranmgr) throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(59))
		{
			EchoDataSink echo_data = new EchoDataSink();

			try
			{
				echo_data.fromMsg(msg_from_tranmgr.getField(59));
				if (echo_data != null)
				{
					String echo_response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);

					if (echo_response_code != null)
					{
						// The code is valid if it appears in either the sink list or the source
						// list of 0110 response codes.
						if (RspCodesFromTranmgrSink.mcc_rsp_codes_0110_mcauth.contains(echo_response_code) ||
								RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(echo_response_code))
						{
							return true;
						}

					}
				}
			}
			catch (Exception e)
			{
				// Malformed echo data counts as an invalid original response code rather than an
				// error.
				return false;
			}
		}

		return false;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructTrack1Or2AuthAdvErrorRspToRemote(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		Action action = new Action();

		// construct msg to remote
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
		msg_to_interchange.copyFieldFrom(2, msg);
		msg_to_interchange.copyFieldFrom(3, msg);
		msg_to_interchange.copyFieldFrom(4, msg);
		msg_to_interchange.copyFieldFrom(7, msg);
		msg_to_interchange.copyFieldFrom(11, msg);
		msg_to_interchange.copyFieldFrom(15, msg);
		msg_to_interchange.copyFieldFrom(32, msg);
		msg_to_interchange.copyFieldFrom(37, msg);
		msg_to_interchange.copyFieldFrom(41, msg);
		msg_to_interchange.copyFieldFrom(49, msg);
		msg_to_interchange.copyFieldFrom(63, msg);
		msg_to_interchange.putField(39, "30");

		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private Action constructBinSignOnToRemote(IInterchange interchange) throws Exception
	{
		Action action = new Action();
		signing_on = true;
		signing_off = false;
		String bin = null;

		synchronized(bins_to_log_on_off)
		{
			// At least one BIN must be queued, or elementAt(0) throws. Each call takes the oldest
			// BIN and removes it.
			bin = (String)bins_to_log_on_off.elementAt(0);
			bins_to_log_on_off.removeElementAt(0);
		}

		Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");

		recordEvent(new BinSignOnSent(new String[] {bin}));

		action.putMsgToRemote(msg_to_remote);
		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		// The sign-off timer is stopped and the sign-on timer starts carrying this message,
		// mirroring the group sign-off.
		action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

		return action;
	}

	/**
	 * Represents a sink hash table value.
	 * 
	 *
	 * toString and the String constructor must use the same keys ("trace_id",
	 * "original_data_element") so a value survives the round trip; a null string leaves both
	 * fields null.
	 *
	 * Value kept for sink node transactions; it can be converted to
	 * and from a string representation.
	 */
	public final class SinkHashValue {

		String trace_id;
		String original_data_element;

		/**
		 * Return the sink hash value as a message string.
		 * 
		 * Serialised as a HashtableMessage string. The string constructor reads it back, and a
		 * null string leaves both fields null.
		 *
		 * Serialises both fields by name so the constructor below can rebuild them.
		 *
		 * @return the message string
		 */
		public String toString() {
			// Output of this method can be passed back to the String constructor to restore both
			// fields.
			HashtableMessage shv_string = new HashtableMessage();

			shv_string.put("trace_id", trace_id);
			shv_string.put("original_data_element", original_data_element);

			return shv_string.toMsgString();
		}

		/**
		 * Creates a new sink hash value.
		 */
		public SinkHashValue() {
			trace_id = null;
			original_data_element = null;
		}

		/**
		 * Creates a new sink hash value.
		 * 
		 * A null representation leaves both fields null. Otherwise this reverses toString, so a
		 * value survives a round trip through its string form.
		 *
		 * @param string_representation
		 *            The sink hash value.
		 */
		public SinkHashValue(String string_representation) {
			// A null representation leaves both fields null.
			trace_id = null;
			original_data_element = null;

			if (string_representation != null) {
				HashtableMessage shv_string = new HashtableMessage();

				shv_string.fromMsgString(string_representation);

				trace_id = shv_string.get("trace_id");
				original_data_element = shv_string
						.get("original_data_element");
			}
		}
	}

    /**
     Checks whether a transaction is a CAT4 transaction: an unattended terminal,
     one of a set of merchant types, a cardholder authentication method other
     than "1" or "2", a PAN entry mode other than "01", and a TCC of "R" in field 48.

     @param msg_to_remote    request message - possibly authorization request,
                             reversal or advice
     @param msg_from_tranmgr request message that was received from tranmgr
     @param c_h_auth_method  cardholder authentication method
     @return true if transaction is a CAT4 transaction
    */
    private boolean isCAT4(Iso8583McAuth msg_to_remote,
            Iso8583Post msg_from_tranmgr, String c_h_auth_method) throws XBelvidor, Exception {

    	// Without a POS data code the terminal cannot be checked as unattended, so the transaction
    	// is never treated as CAT4.
    	PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
        if (pos_data_code == null) { 
            return false;
        }
        if(!isUnattendedPosTerminal(pos_data_code)) {
        	return false;
        }

        String merchant_type = msg_from_tranmgr.getField(18);

        // All of these must hold: the merchant type is one of the six listed, and the cardholder
        // authentication method is neither "1" nor "2".
        if ((("4899".equals(merchant_type)) || ("5309".equals(merchant_type)) ||
    		 ("5964".equals(merchant_type)) || ("7299".equals(merchant_type)) ||
    		 ("7994".equals(merchant_type)) || ("7995".equals(merchant_type))) &&
        		("2".equals(c_h_auth_method)==false) && (("1".equals(c_h_auth_method)) == false) ) {

        	String pan_entry_mode = msg_from_tranmgr.getPosEntryMode().getPanEntryMode();
        	// The TCC is read from field 48, so a message without field 48 is never CAT4. PAN
        	// entry mode "01" also excludes it.
        	if (!("01".equals(pan_entry_mode)) && (msg_to_remote.isFieldSet(48))) {
            	AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
                additional_data.fromMsg(msg_to_remote.getMsgType(),
                                    Convert.getData(msg_to_remote.getField(48)));

                // Concatenating with "" turns the TCC into a string whatever type getTCC returns,
                // so the comparison below works either way.
                String tcc = "" + additional_data.getTCC();
                if (tcc.equals("R")) {
                    return true; // transaction is CAT4
                }
            }
        }
        return false;
    }

    /**
     * Add-on fields in Iso8583McAuth to fields in Iso8583Post for the sink node:
     *
     *  - Amount transaction fee (50)
     *  - Amount, cardholder billing fee (9)
     *
     * @throws XBelvidor
     */
    private void constructAmountSettleFeeToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        constructAmountSettleFeeToTranmgr(msg_from_remote, msg_to_tranmgr, 50, 9);
    }

    protected void constructCardVerificationResultToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
                                                         throws XBelvidor, SQLException {
        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
            additional_data.fromMsg(msg_from_remote.getMsgType(),
                                    Convert.getData(msg_from_remote.getField(48)));

            // Sub-element 87 of DE 48 goes to private field 27. A null or empty value leaves
            // private field 27 unset.
            String cvc_rsp_code = additional_data.getSubElement("87");
            if (cvc_rsp_code != null && !("".equals(cvc_rsp_code))) {
                msg_to_tranmgr.putPrivField(27, cvc_rsp_code);
            }
        }
     }

    /**
     * Add-on fields in Iso8583Post to fields in Iso8583McAuth for the remote:
     *
     *  - Card sequence number (23)
     *
     * @throws Exception
     */
    private void constructCardSeqNrToRemoteSink(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {
        // if field card sequence number has been set in the tranmgr message
        if (msg_from_tranmgr.isPrivFieldSet(25)) {
            // Private field 25 in tranmgr maps to field 23 in MC Auth.
            msg_to_remote.copyFieldFrom(23, msg_from_tranmgr);
        }
    }

    /**
     * Add-on fields in Iso8583Post to fields in Iso8583McAuth for the remote:
     *
     *  - Additional amounts, only the cash back amounts of transactions of type 09
     *
     * @throws Exception
     */
    protected void constructAdditionalAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {

        ProcessingCode pcode = msg_from_tranmgr.getProcessingCode();
        // Only tran type 09 is handled; for any other type the remote additional amounts are left
        // as they are. Amounts of types other than 40 are dropped. If no amount has type 40, an
        // empty set is still put.
        if ("09".equals(pcode.getTranType())) {
            AdditionalAmounts tranmgr_amounts = msg_from_tranmgr.getAdditionalAmounts();

            AdditionalAmounts remote_amounts = new AdditionalAmounts();
            for(int i = 0; i < tranmgr_amounts.getNrAdditionalAmounts(); i++) {
                AdditionalAmount cash_amount = tranmgr_amounts.getAdditionalAmount(i);
                // Amounts, Cash Back
                if ("40".equals(cash_amount.getAmountType())) {
                    remote_amounts.addAdditionalAmount(cash_amount);
                }
            }
            msg_to_remote.putAdditionalAmounts(remote_amounts);
        }
    }

    protected void constructAdviceReasonCodeToRemoteSink(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {

        String msg_reason_code = msg_from_tranmgr.getField(56);
        // Examples: "1000" gives "100" and "1006" gives "106". Any other value, including a null
        // field 56, gives "650".
        String advice_reason_code = "650";      // Default when no reason code, or an unsupported one, is present.

        if ("1000".equals(msg_reason_code)) {
            advice_reason_code = "100";
        } else if ("1001".equals(msg_reason_code)) {
            advice_reason_code = "101";
        } else if ("1002".equals(msg_reason_code)) {
            advice_reason_code = "102";
        } else if ("1003".equals(msg_reason_code)) {
            advice_reason_code = "103";
        } else if ("1006".equals(msg_reason_code)) {
            advice_reason_code = "106";
        }

        msg_to_remote.putField(60, advice_reason_code);
    }

    /**
     * Puts the address verification data into the record data field, prefixed
     * by the AVS processing tag and the data length.
     */
    protected void constructRecordDataToRemoteSink(IInterchange interchange, Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
                                            throws XBelvidor {
        if (msg_from_tranmgr.isPrivFieldSet(15)) {
			String add_verif_data = msg_from_tranmgr.getPrivField(15);

            // When the type is "0" the tag is null, so returning here stops "null" from being
            // written into field 120.
            if (avs_processing_type.equals("0")) {
                recordEvent(new AvsProcessingDisabled(new String[] { add_verif_data }));
                return;
            }

			// The length is a two-digit decimal, left-padded with '0'. Example: tag "01" and data
			// "ABCDE" give "0105ABCDE".
			String record_data = avs_processing_tag +
								 Convert.resize(Integer.toString(add_verif_data.length()), 2, '0', false) +
								 add_verif_data;
			msg_to_remote.putField(120, record_data);
        }
    }

    /**
     * Convert the processing code from MC Auth to Tranmgr format.
     */
    protected void constructProcessingCodeToTranmgrSink(Iso8583McAuth msg_from_remote,
               Iso8583Post msg_to_tranmgr) throws XBelvidor {

        String tran_type = msg_from_remote.getProcessingCode().getTranType();

        // Tran type 17 becomes 01, tran type 30 is not mapped, and for all other
        // tran types the to account types 91 and 92 are swapped.
        if (tran_type.equals("17")) {
            // Only the tran type changes from 17 to 01; the account types are copied unchanged.
            ProcessingCode proc_code = new ProcessingCode("01",
                msg_from_remote.getProcessingCode().getFromAccount(),
                msg_from_remote.getProcessingCode().getToAccount());

            msg_to_tranmgr.putProcessingCode(proc_code);
        } else if (!tran_type.equals("30")) {
		String to_account = msg_from_remote.getProcessingCode().getToAccount();
            // Only the to account type is swapped. Example: to account "91" becomes "92", and "92"
            // becomes "91"; all other values pass through.
            if("91".equals(to_account)) {
			to_account = "92";
		} else if("92".equals(to_account)) {
			to_account = "91";
		}
		ProcessingCode proc_code = new ProcessingCode(tran_type,
                msg_from_remote.getProcessingCode().getFromAccount(),
                to_account);
            
            
		msg_to_tranmgr.putProcessingCode(proc_code);
        }
    }

    /**
     * Copies echo data contained in the MC Auth message into field 59 of the
     * tranmgr message.
     *
     * @param msg_from_remote the MC Auth message
     * @param msg_to_tranmgr the tranmgr message
     */
    protected void constructEchoDataToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        String trace_id;
        String str_orig_data_element;
        EchoDataSink echo_data = new EchoDataSink();

        // Construct trace Id from fields 63 and 15
        if (msg_from_remote.isFieldSet(63) && msg_from_remote.isFieldSet(15)) {
            trace_id = new String("");
            // Field 63 is fitted to 9 characters, padded with spaces on the right, and field 15 is
            // appended. The result is fitted to 15 characters. Example: "ABC123" and "0415" give
            // "ABC123   0415" followed by two spaces.
            trace_id = trace_id.concat(Convert.resize(msg_from_remote.getField(63), 9, ' ', true));
            trace_id = trace_id.concat(msg_from_remote.getField(15));

            echo_data.putField(EchoDataSink.Field.TRACE_ID, Convert.resize(trace_id, 15, ' ', true));
        } else {
            // With either field missing, the trace id is 15 zeros.
            echo_data.putField(EchoDataSink.Field.TRACE_ID, Convert.resize("", 15, '0', false));
        }

        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(272, Convert.getData(msg_from_remote.getField(48)));

		String mastercard_promotion_code = add_data.getSubElement("95");
            if (mastercard_promotion_code != null)
                echo_data.putField(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE, mastercard_promotion_code);
        }

        if(msg_from_remote.isFieldSet(127)) {
			PrivateDataSink pds = new PrivateDataSink();
			pds.fromMsg(msg_from_remote.getField(127));
			echo_data.putField(EchoDataSink.Field.AUTHORIZATION_LIFE_CYCLE_CODE, pds.getField(PrivateDataSink.Field.AUTH_LIFE_CYCLE_CODE));
        }

        if (msg_from_remote.isFieldSet(38))
            echo_data.putField(EchoDataSink.Field.AUTHORIZATION_ID_RESPONSE, msg_from_remote.getField(38));

        if (msg_from_remote.isFieldSet(39))
            echo_data.putField(EchoDataSink.Field.RESPONSE_CODE, msg_from_remote.getField(39));

        // Computed for every message but overwritten below when the sink hash table has an entry.
        str_orig_data_element = constructOriginalDataElementsToTranmgr(msg_from_remote);

        echo_data.putField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS, str_orig_data_element);

        // Values stored in the sink hash table for this message take precedence.
        SinkHashValue result = checkEntryInSinkHashTable(msg_from_remote);
        if (result != null) {
            echo_data.putField(EchoDataSink.Field.TRACE_ID, result.trace_id);
            echo_data.putField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS, result.original_data_element);
        }

        msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /** Puts zero replacement amounts into the tranmgr message. */
    protected void constructReplacementAmountsToTranmgrSink(Iso8583Post msg_from_tranmgr,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
            // Both amounts are 12 zeros, and both fees are debit ("D") with 8 zeros.
            msg_to_tranmgr.putReplacementAmounts(
                                    new ReplacementAmounts(Convert.resize("0", 12, '0', true),
                                                           Convert.resize("0", 12, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true)));
    }

    /** Puts the actual transaction amount from field 95 into the tranmgr replacement amounts. */
    protected void constructReplacementAmountsToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        // Without field 95 the replacement amounts in the tranmgr message are not touched.
        if (msg_from_remote.isFieldSet(95)) {
			String actual_amount = "";
            ReplacementAmountsMcAuth remote_amounts = new ReplacementAmountsMcAuth();
            remote_amounts.fromMsg(msg_from_remote.getField(95));
            actual_amount = remote_amounts.getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);

            // Only the actual transaction amount is taken from field 95. The other amounts and the
            // fees are zero, as in the tranmgr overload above.
            msg_to_tranmgr.putReplacementAmounts(
                                    new ReplacementAmounts(actual_amount,
                                                           Convert.resize("0", 12, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true),
                                                           "D",
                                                           Convert.resize("0", 8, '0', true)));
            }
    }

    /** Sets private field 6 to "90" when field 121 is "000000". */
    protected void constructAuthProfileToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws Exception {
        if ("000000".equals(msg_from_remote.getField(121))) {
            msg_to_tranmgr.putPrivField(6, "90");
        }
    }

	/**
	 * Splits a string into the tokens separated by the given delimiters.
	 */
	private static String[] getDelimitedParametersFromString(
			String source_string, String delimiter) {
		// StringTokenizer merges runs of delimiters and yields no empty tokens. For example, "a
		// b" gives two parameters. An empty or all-delimiter string gives an empty array.
		StringTokenizer parameter_string = new StringTokenizer(source_string,
				delimiter);
		int num_parameters = parameter_string.countTokens();
		String[] parameters = new String[num_parameters];
		for (int i = 0; i < num_parameters; i++)
			parameters[i] = parameter_string.nextToken();
		return parameters;
	}

    /** Do not allow partial approvals if DE 48 is missing.
     *
     * @param msg MC Auth message
     * @return partial approval status
     * @throws XBelvidor
     */
    protected boolean isPartialApprovalAllowed(Iso8583McAuth msg) throws XBelvidor {

        if (!msg.isFieldSet(48)) {
            return false;
        }

        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));

        /* get DE48.61 value; partial approval is allowed when it starts with "1" */
        String cond_code = add_data.getSubElement("61");

        // Only the first character decides, but the value must be at least two characters long, so
        // "1" on its own returns false.
        if (cond_code != null && cond_code.length() > 1 && cond_code.substring(0, 1).equals("1")) {
			return true; 
        }
        return false;
    }

    /* Check the validity of the payment transaction type
     * indicator. Only valid indicators are allowed.
     */
	private boolean isvalidTranTypeIndicator(String payment_transaction_type_indicator) {
		boolean result = false;
		// Matching is exact and case-sensitive against the comma-separated list. A null indicator
		// throws NullPointerException.
		StringTokenizer st = new StringTokenizer(PAYMENT_TRANSACTION_TYPE_INDICATORS, ",");
		while (st.hasMoreTokens()) {
			if (payment_transaction_type_indicator.equals(st.nextToken())) {
				result = true;
            }
        }
		return result;
    }

    private boolean isPayPassMag(String pan_entry_mode) {
		return "90".equals(pan_entry_mode) || "91".equals(pan_entry_mode);
    }

    /**
     * Load all the generic mappings to and from MasterCard
     */
    private void loadGenericMappings() throws SQLException {
		generic_mapping.loadMappings();
    }

    public void init(IInterchange interchange) throws Exception {

        interchange_context = new InterchangeContext(interchange.getName());
        boolean convert_incoming_file = false;

        String sql_query = "{call mccredit_retrieve_interchange_source_node_name(?)}";

        Connection connection = null;
        CallableStatement statement = null;
        ResultSet result = null;

        try {
            connection = JdbcUtils.getConnection();

            statement = connection.prepareCall(sql_query);
            statement.setString(1, interchange.getName());
            result = statement.executeQuery();

            // With no row returned, source_node_name stays null.
            if (result.next()) {
                source_node_name = result.getString(1);
            }
            // cleanup in the finally block also runs when the query throws, so the connection,
            // statement and result set are released on every path.
            JdbcUtils.commitAndClose(connection, statement, result);
        } finally {
            JdbcUtils.cleanup(connection, statement, result);
        }

		initPersistentHashTables(interchange.getName());

		String user_parameters = interchange.getUserParameter();
		if (user_parameters == null)
			throw new XMccreditNoUserParameters(interchange_context);

		// Parameters beyond the eleventh are left to initOptionalUserParameters and are included
		// in the start event.
		String[] parameters = getDelimitedParametersFromString(user_parameters, " ");
		if (parameters.length < NR_OF_PARAMS_EXPECTED)
			throw new XMccreditIncorrectNumberOfParams(interchange_context, parameters.length, NR_OF_PARAMS_EXPECTED);

		group_id = parameters[0];
		int group_id_length = group_id.length();
		// The group id must be all digits and 5, 6 or 16 characters long. A length of 16 marks a
		// group sign in id.
		if (((group_id_length != _6_MAX_SIZE_MC_GROUP_ID) && (group_id_length != 5) && (group_id_length != _16_GROUP_SIGN_IN_ID)) || !Validator.isValidN(group_id))
			throw new XMccreditInvalidMcGroupId(interchange_context, group_id);

		if (group_id_length == _16_GROUP_SIGN_IN_ID)
			group_sign_in_id = true;
		else
            group_sign_in_id = false;

        if (!group_sign_in_id) {
            // Example: "12345" becomes "012345". A 16-digit id leaves extended_group_id as "".
            extended_group_id = Convert.resize(group_id, _6_MAX_SIZE_MC_GROUP_ID, '0', false);
        }

		forwarding_inst = parameters[1];
		// The forwarding institution must be 5 to 11 digits.
		if ((forwarding_inst.length() < 5) || (forwarding_inst.length() > 11) || !Validator.isValidN(forwarding_inst))
			throw new XMccreditInvalidForwardingInst(interchange_context, forwarding_inst);

		password = parameters[2];
		// Up to 8 alphanumeric characters. The tokenizer never yields an empty token, so at least
		// one character is present.
		if (password.length() > 8 || !Validator.isValidAn(password))
			throw new XMccreditInvalidPassword(interchange_context);

		// A non-numeric value throws NumberFormatException and stops init.
		saf_timeout = Integer.parseInt(parameters[3]);

		// Layout of the fifth parameter: character 1 is the sign on mode, 2 the processing role, 3
		// the AVS type, 4 "1" for alternate issuer, 5 "B" or "b" for BIN sign on, and from 7 on a
		// comma-separated BIN list. It must be at least five characters long.
		manual_sign_on = parameters[4].substring(0, 1).equals("0");
        activation_manual_sign_on  = parameters[4].substring(0, 1).equals("2");
        activation_automatic_sign_on  = parameters[4].substring(0, 1).equals("3");

        processing_role = parameters[4].substring(1, 2);
        avs_processing_type = parameters[4].substring(2, 3);

        if (parameters[4].substring(3, 4).equals("1")) {
            alternate_issuer = true;
        }

		bin_signon = parameters[4].substring(4, 5).toUpperCase().equals("B");

		/*Set the avs_processing_tag based on the avs processing type.*/
		if ("0".equals(avs_processing_type)) {
			avs_processing_tag = null;
		} else if ("1".equals(avs_processing_type)) {
			avs_processing_tag = "01";
		} else if("2".equals(avs_processing_type)) {
			avs_processing_tag = "01";
		} else if("3".equals(avs_processing_type)) {
			avs_processing_tag = "03";
		} else if("4".equals(avs_processing_type)) {
			avs_processing_tag = "04";
		} else {
			// An unknown type is recorded and then treated as "0", so AVS data is never sent.
			recordEvent(new InvalidAvsProcessingType(new String[] { avs_processing_type }));

			//set the avs processing type and tag to a sensible default.
			avs_processing_type = "0";
			avs_processing_tag = null;
		}

        // Seven characters long. Example: role "A" and AVS type "1" give "0A1" followed by four
        // spaces.
        service_ind = new StringBuffer().append("0").append(processing_role).append(avs_processing_type)
                                        .append(Convert.resize(" ", 4, ' ', true)).toString();

		//Set the bin probe number.
        probe_pan = parameters[5];

		if (bin_signon) {
            // The sixth character is skipped. Example: "0A10B,512345,543210" gives the BINs
            // "512345" and "543210". A parameter of exactly six characters gives an empty list.
            StringTokenizer tokens = new StringTokenizer(parameters[4].substring(6), ",");
			while (tokens.hasMoreTokens())
				bin_list.addElement(tokens.nextToken());
        }

		always_send_additional_amounts = "1".equals(parameters[6]);
        process_incoming_files         = "1".equals(parameters[7]);
		saf_processing                 = "1".equals(parameters[8]);

        use_emv_fallback_pos_entry_mode = "1".equals(parameters[9]);

        // A 16-digit group sign in id cannot be combined with store and forward processing, so
        // init fails.
        if (group_sign_in_id && saf_processing) {
                throw new XMccreditInvalidSAFProcessing(interchange_context);
            }

        /* instantiate a track 1 converter */
    	track1converter = Track1Converter.getInstance(interchange.getName());

        /* Check system property to get local tcc */
        Properties system_properties = System.getProperties();
        String prop = system_properties.getProperty("belvidor.mccredit.legacy_tcc");
        // Only the exact, case-sensitive value "true" enables this.
        legacy_tcc = "true".equals(prop);

		if (legacy_tcc) {
			initMccTccHashtable();
		}

		initMasterCardAssignedIdHashTables();

		mccredit_interchange = interchange;

		String atm_fallback_prop = system_properties.getProperty("belvidor.mccredit.allow_atm_icc_fallback");
		// Any case of "false" disables fallback; a missing property or any other value keeps it
		// enabled.
		if ("false".equalsIgnoreCase(atm_fallback_prop))
			allow_atm_icc_fallback = false;

        // retrieve the perf mon counters
        PerfObject obj = PerfDefns.getObject(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT);
        PerfInstance perf_instance = obj.createInstance(interchange.getName());

        neg_ack_counter = (ICounterNumeric )perf_instance.getCounter(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER);
        neg_ack_avg_sql_time = (ICounterFractional)perf_instance.getCounter(PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME);

        if (isIncomingFileProcessingEnabled()) {
        	initIpmWorker(interchange.getName());
		}

		// This passes the same character that was stored in processing_role.
		initPinTranslationProcessing(interchange, parameters[4].substring(1, 2));

		prepaid_totals_group_name = parameters[10];

        /* Check for optional driver parameters. */
        initOptionalUserParameters(parameters);

		/*Check whether interface is a MasterCard Electronic participant*/
		prop = system_properties.getProperty("belvidor.mccredit.mc_elec_participant");
		mc_elec_participant = "true".equals(prop);

		loadCardProfiles();

		loadAcceptanceIndicators();

		loadOnlineCheckoutAccountRange();

		/* load generic mapping tables */
		loadGenericMappings();
		loadIncrementalAuthMCCLookup();


		/* if the received interchange is a sink node, then retrieve it's
		   currency code. */
        if (interchange.isSinkNode()) {
            sink_node_currency_code = getSinkNodeCurrency(interchange.getName());
        }

		// The password is masked in the recorded event.
		recordEvent(new StartedWithParams(new String[] { new StringBuffer().append(parameters[0]).append(", ").append(parameters[1]).append(", ").append("********").append(", ").append(parameters[3]).append(", ").append(parameters[4]).append(", ").append(parameters[5]).append(", ").append(parameters[6]).append(", ").append(parameters[7]).append(", ").append(parameters[8]).append(", ").append(parameters[9]).append(", ").append(parameters[10]).append(getOptionalParametersString(parameters)).toString() }));

    }

    /** Resets the sign on state and requests a connection. */
    public Action processOpenCommand(IInterchange interchange) throws Exception {

        // Clearing the sign on, sign off and disconnect flags stops a reopened connection from
        // inheriting the state of the previous one.
        this.disconnected_event = false;
        this.signing_off = false;
        signing_on = false;

        return new Action(null, null, Action.Comms.CONNECT, null);
    }

	private String constructAmountTransactionAdjusted(String amount_tran, 
													  Iso8583Post msg_from_tranmgr)
														throws XFieldUnableToConstruct, XBelvidor,Exception {


		// The fee is folded into the amount only when the fee is non-zero and the surcharge
		// setting equals the excluded value. Otherwise the amount passes through unchanged.
		if(isTranFeeNonZero(msg_from_tranmgr) && isTranFeeExcluded()) {
			SignedAmount tran_fee = msg_from_tranmgr.getAmountTranFee();
			
			long amount_value = Convert.fromStringToLong(amount_tran);
			amount_value += Convert.fromStringToLong(tran_fee.getAmount());
			// Adds the fee to the amount and zero-fills the sum to the 12 characters of field 4.
			// For example, "000000001000" plus a fee of 50 gives 1050, which becomes a
			// 12-character zero-filled string.
			return Convert.resize(String.valueOf(amount_value), 12, '0', false);
		}
				
		return amount_tran;
	}

	protected void constructAmountTransactionToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
														throws Exception {
		EchoDataSink echo_data = null;
		if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._059_ECHO_DATA)) {
			echo_data = new EchoDataSink();
			try {
				echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
			} catch (Exception e) {
				echo_data = null;
			}
		}
		
		String amount_tran = null;
		
		// Only for condition code 41 with echo response code "10" is the amount taken from the
		// additional amount of type "53" for the from-account and transaction currency. Field 4 is
		// the fallback when no such additional amount is found. If the message has no additional
		// amounts at all, field 4 is not set here.
		if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._025_POS_CONDITION_CODE)
				&& "41".equals(msg_from_tranmgr.getField(Iso8583.Bit._025_POS_CONDITION_CODE))
				&& echo_data != null && echo_data.getField(EchoDataSink.Field.RESPONSE_CODE).equals("10")) {
			String tran_currency = msg_from_tranmgr.getField(Iso8583.Bit._049_CURRENCY_CODE_TRAN);
			String account_type = msg_from_tranmgr.getProcessingCode().getFromAccount();
			AdditionalAmounts add_amounts = msg_from_tranmgr.getAdditionalAmounts();
			if (add_amounts != null) {
				AdditionalAmount approv_amount = add_amounts
						.searchAdditionalAmount(
								account_type,
								"53",
								tran_currency);
				if (approv_amount != null) {
					amount_tran = (approv_amount.getAmount());
				} else {
					amount_tran = msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN);
				}
			}
			if (amount_tran != null) {
				msg_to_remote.putField(Iso8583.Bit._004_AMOUNT_TRAN, constructAmountTransactionAdjusted(amount_tran, msg_from_tranmgr));
			}
		} else {
			// D43 DE4 Transaction Amount
			amount_tran = msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN);
			msg_to_remote.putField(Iso8583.Bit._004_AMOUNT_TRAN, constructAmountTransactionAdjusted(amount_tran, msg_from_tranmgr));
		}
		
		// Runs after both branches. It gives PIN-management reversals a zero-filled field 4 when
		// none could be set above.
		if((msg_to_remote.isFieldSet(Iso8583.Bit._004_AMOUNT_TRAN))==false && isPinMgmtReversalTranType(msg_from_tranmgr)) {
			msg_to_remote.putField(Iso8583.Bit._004_AMOUNT_TRAN, Convert.resize("", 12, '0', false));
		}

		// Runs last, so an incremental authorisation overrides whatever field 4 was set above. It
		// uses IncAuthRevAmount when present, otherwise field 4.
		if (msg_from_tranmgr.isPrivFieldSet(22) &&
				msg_from_tranmgr.getStructuredData().get("IncAuth") != null) {
			if (msg_from_tranmgr.getStructuredData().get("IncAuthRevAmount") == null) {
				amount_tran = msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN);
			} else {
				amount_tran = msg_from_tranmgr.getStructuredData().get("IncAuthRevAmount");
			}

			msg_to_remote.putField(Iso8583.Bit._004_AMOUNT_TRAN, constructAmountTransactionAdjusted(amount_tran, msg_from_tranmgr));
		}
	}

	/**
	 * Returns the string "false" when field 48, sub-element 71 or the "08" prefix is missing.
	 * Otherwise it returns the third character of sub-element 71. A sub-element shorter than 3
	 * characters throws.
	 */
	protected String getPINPreValidationResult(Iso8583McAuth msg)
												throws XBelvidor {
		if (!msg.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE))
			return "false";

		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(
			msg.getMsgType(),
			Convert.getData(msg.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE)));

		String cond_code = add_data.getSubElement("71");
		if (cond_code == null)
			return "false";
				
		if (!"08".equals(cond_code.substring(0,2)))	{
			return "false";
		}

		return cond_code.substring(2,3);
	}

	/**
	 * The first character of value is skipped and the rest is read as comma-separated BINs. An
	 * empty value throws.
	 */
	protected Action sendBinSignOnToRemote(IInterchange interchange,	String value) throws Exception {
		Action action = new Action();

		StringTokenizer tokens = new StringTokenizer(value.substring(1), ",");

		// While signing off, the pending list is emptied first, so only the BINs in this call are
		// sent.
		if (signing_off) {
			// Remove current elements
			synchronized (bins_to_log_on_off) {
				bins_to_log_on_off.removeAllElements();
			}
		}

		String token;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			
			// bin_list keeps every BIN ever requested. bins_to_log_on_off holds only the ones
			// still to be sent.
			if (!bin_list.contains(token)) {	// add to list if not there already
				bin_list.addElement(token);
			}

			synchronized (bins_to_log_on_off) {
				if (!bins_to_log_on_off.contains(token)) {
					bins_to_log_on_off.addElement(token);
				}
			}
		}

		// If a sign-on is already in progress, the BINs are only queued for it and an empty Action
		// is returned.
		if (signing_off || !signing_on) {
			action = constructBinSignOnToRemote(interchange);
		}

		return action;
	}

	protected Action sendGroupSignOnToRemote(IInterchange interchange) throws Exception
	{
		Action action = new Action();
			
		/* 
		  * construct and send a network management request message to the 
		  * interchange 
		  */
		Iso8583McAuth msg_to_remote=null;
		// group_sign_in_id selects which of the two network management codes is used in the
		// request.
		if(group_sign_in_id)
			msg_to_remote = constructNwrkMngReqToInterchange(group_id, "065");
		else
		msg_to_remote = constructNwrkMngReqToInterchange(group_id, "061");

		action.putMsgToRemote(msg_to_remote);
				
		/* 
		  * stop the sign off timer because we are going to sign on, and set 
		  * a timer that will be used to regularly obtain_and_release a sign on/off 
		  * message
		  */
		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		// The sign-on timer is stopped before it is restarted, and it carries the request, so the
		// same message is resent on each timeout until it is stopped.
		action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(sign_on_timer, 
									 		   SIGN_ON_OFF_TIMEOUT,
											   msg_to_remote));
						
		// These flags make sendBinSignOnToRemote queue BINs instead of starting another sign-on.
		signing_off = false;
		signing_on = true;

		recordEvent(new GroupSignOnSent());

		return action;
	}

	/**
	 * Echoes the identifying fields of the request and always answers with response code "30".
	 */
	protected Action constructTrack1Or2AcquirerRevAdvErrorRspToRemote(IInterchange interchange, Iso8583McAuth msg) 
		throws XBelvidor
	{
		Action action = new Action();
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
		msg_to_interchange.copyFieldFrom(2, msg);
		msg_to_interchange.copyFieldFrom(3, msg);

		msg_to_interchange.copyFieldFrom(4, msg);
		msg_to_interchange.copyFieldFrom(7, msg);
		msg_to_interchange.copyFieldFrom(11, msg);
		msg_to_interchange.copyFieldFrom(15, msg);
		msg_to_interchange.copyFieldFrom(32, msg);
		msg_to_interchange.copyFieldFrom(37, msg);
		msg_to_interchange.copyFieldFrom(41, msg);
		msg_to_interchange.copyFieldFrom(49, msg);

		msg_to_interchange.copyFieldFrom(63, msg);
		msg_to_interchange.putField(39, "30");

		action.putMsgToRemote(msg_to_interchange);
		return action;
	}

	/**
	 * Field 43 must already be built on msg_to_remote, since its country code decides whether
	 * anything is added. Only GEO, HUN and UKR get installment data, placed as sub-element "009"
	 * of field 112.
	 */
	public void constructInstallmentPaymentDataToRemote(Iso8583Post msg, Iso8583McAuth msg_to_remote) throws Exception {
		// If structured data is not present
		if (!msg.isPrivFieldSet(22))
			return;

		StructuredData struct_data = msg.getStructuredData();
		String xml_string = struct_data.get("InstallmentPaymentProcessing");

		// If InstallmentPaymentData XML string is null
		if (xml_string == null)
			return;

		// If Card Acceptor Name Location is not added
		if (!msg_to_remote.isFieldSet(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION))
			return;

		String card_acc_name_loc_s = msg_to_remote
				.getField(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION);
		CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
		card_acc_name_loc_mcauth.fromMsg(Convert
				.getData(card_acc_name_loc_s));
		String country_mcauth = card_acc_name_loc_mcauth
				.getField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE);

		// If country is not GEO(Georgia), HUN(Hungary) or UKR (Ukraine), skip
		// installment data
		if ("GEO".equals(country_mcauth) == false
				&& "HUN".equals(country_mcauth) == false
				&& "UKR".equals(country_mcauth) == false)
			return;

		try {
			InstallmentPaymentData install_pay = (InstallmentPaymentData) ObjectFactory
					.createObjectFromString(xml_string);
			if (install_pay != null) {

				AdditionalDataInstallmentPaymentData pay_data = new AdditionalDataInstallmentPaymentData();
				pay_data
						.putField(
								AdditionalDataInstallmentPaymentData.Field.INSTALLMENT_TYPE,
								install_pay.getInstallmentType());
				pay_data
						.putField(
								AdditionalDataInstallmentPaymentData.Field.NUMBER_OF_INSTALLMENTS,
								install_pay.getNumberOfInstallments());
				pay_data
						.putField(
								AdditionalDataInstallmentPaymentData.Field.INTEREST_RATE,
								install_pay.getInterestRate());
				pay_data
						.putField(
								AdditionalDataInstallmentPaymentData.Field.FIRST_INSTALLMENT_AMOUNT,
								install_pay.getFirstInstallmentAmount());
				pay_data
						.putField(
								AdditionalDataInstallmentPaymentData.Field.SUBSEQUENT_INSTALLMENT_AMOUNT,
								install_pay.getSubsequentInstallmentAmount());

				String pay_data_s = Convert.getString(pay_data.toMsg());

				AdditionalDataNationalUseMcAuth additional_data_national_use = new AdditionalDataNationalUseMcAuth(
						interchange_context);
				additional_data_national_use
						.putSubElement(
								"009",
								pay_data_s);

				String data = Convert
						.getString(additional_data_national_use
								.toMsg(msg_to_remote.getMsgType()));
				msg_to_remote
						.putField(Iso8583.Bit._112_ADDITIONAL_DATA_NATIONAL,
								data);
			}
		} catch (Exception e) {
			// installment data is optional; leave it out if it cannot be built
		}
	}

	/**
	 * True when the POS data code is present, the cardholder authentication method is not "1", and
	 * the terminal operator is "0" or the terminal is unattended.
	 */
	private boolean isCAT2(Iso8583Post msg_from_tranmgr) throws XFieldUnableToConstruct {

		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();	

		if (pos_data_code == null) {
			return false;
		}

		String cardholder_authentication_method = pos_data_code.getCardholderAuthMethod();
				
		String terminal_operator = pos_data_code.getTerminalOperator();
		boolean terminal_operator_ok = "0".equals(terminal_operator);

		if ("1".equals(cardholder_authentication_method) || (!terminal_operator_ok && !isUnattendedPosTerminal(pos_data_code))) {
			return false;
		} else {
			return true;
		}		
	}

	protected void consrtructSecurityRelatedControlInfToRemote(
			Iso8583McAuth msg_to_remote) throws XBelvidor {
		
		// Issuer settings are used for message type 2048 and acquirer settings for 256. The
		// matching pin block format must be set, or this throws.
		if (2048 == msg_to_remote.getMsgType())
		{
			pin_block_format_code = issuer_pin_block_format.getValue();
			pin_key_index_number = issuer_pin_key_index;
		}
		
		if (256 == msg_to_remote.getMsgType())
		{
			pin_block_format_code = acquirer_pin_block_format.getValue();
			pin_key_index_number = acquirer_pin_key_index;
		}
		
		if (PinBlockFormat.ANSI_X98.value.equals(pin_block_format_code))
		{
			pin_block_format_code = "10";
		}
		else if (PinBlockFormat.ISO_1.value.equals(pin_block_format_code))
		{
			pin_block_format_code = "11";
		}	
		else {
			pin_block_format_code = null;
			recordEvent(new NotValidPINBlockFormat());
		}
		
		// Example: ANSI X9.8 with key index "0001" gives "97" + "01" + "10" + "0001" + "000000" =
		// "9701100001000000". With any other format, field 53 is left unset and an event is
		// recorded.
		if (pin_block_format_code != null) {	
			security_info = new StringBuffer().append("97").append("01").append(pin_block_format_code)
					.append(pin_key_index_number).append("000000").toString();
			msg_to_remote.putField(Iso8583.Bit._053_SECURITY_RELATED_CONTROL_INFO,
					security_info);
		}
	}

	private boolean isTranFeeExcluded() {
		
		if(tm_surcharge_behavior_setting!=TM_SURCHARGE_BEHAVIOR_EXCLUDED)
			return false;
		else
			return true;
	}

	/**
	 * Reads field 61 from the outgoing message, so field 61 must be constructed before this is
	 * called.
	 */
	private String getCatLevel(Iso8583McAuth msg_to_remote) throws XBelvidor {
		PosDataMcAuth pos_data_mc_auth = new PosDataMcAuth();
		String pos_data_field = msg_to_remote.getField(Iso8583.Bit._061_POS_DATA);
		pos_data_mc_auth.fromMsg(pos_data_field);
		String cat_level = pos_data_mc_auth.getField("Cardholder-activated terminal level indicator");
		
		return cat_level;
	}

	/**
	  * maps a tm country code to the mastercard country code. if no mapping 
	  * is found, the tm country code is returned unchanged.
	  */
	protected String getMappedCountryCodeToRemote(String tm_country_code)
	{			
		String mc_country_code = null;

		if(tm_country_code!=null)
		{
			// The mapping table is keyed by the remote code, so this is a reverse lookup from
			// value to key.
			mc_country_code = (String)country_code_mappings.getKey(tm_country_code);

			/* if we have a valid country code */
			if(mc_country_code != null)
			{
				return mc_country_code;
			}
		}
		
		return tm_country_code;
	}

	public Action doSignOnProcessing(IInterchange interchange)
		throws Exception
	{
		if (signed_on) {	// Already signed_on?
			return new Action();	// no action to take
		}

		// With manual sign-on, no message is sent and the driver is marked signed on at once.
		if (manual_sign_on || activation_manual_sign_on) { // Not signing on with remote?
			state = 1;											// set state ready for get_sign_on/off
			signed_on = true;
			return new Action();	// No action to take
		}

		synchronized (bins_to_log_on_off) {
				if (bin_list != null) {
					// Copies every known BIN into the pending list, so a new sign-on covers all
					// BINs requested so far.
					bins_to_log_on_off = (Vector)bin_list.clone();
				}
		}

		if (bin_signon) {
			return constructBinSignOnToRemote(interchange);
		} else {
			return sendGroupSignOnToRemote(interchange);
		}

	}

	/**
	 * With standard-width amount, auth code and date, the key is 19 + 12 + 6 + 4 characters plus
	 * three colons, 44 in all. A transmission date shorter than 4 characters throws.
	 */
	protected String constructUniqueKeyForSwitchHash0110(
			Iso8583Post msg_from_tranmgr) throws XBelvidor {
		// set PAN to 19 length
		String pan = msg_from_tranmgr.getField(Iso8583.Bit._002_PAN);
		pan = (pan == null ? Convert.resize("", 19, '0', true) : Convert.resize(pan, 19, '0', true));

		// amount, zero-filled to 12 if not present
		String amount = msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN);
		// A present amount is used as-is, without resizing.
		amount = (amount == null ? Convert.resize("", 12, '0', true) : amount);

		// authorization code, zero-filled to 6 if not present
		String auth_code = msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP);
		auth_code = (auth_code == null ? Convert.resize("", 6, '0', false) : auth_code);

		// first 4 characters of the transmission date and time
		String date = msg_from_tranmgr.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME);
		date = (date == null ? Convert.resize("", 4, '0', true) : date);
		date = date.substring(0, 4);
		
		// concatenate fields to create unique key
		return new StringBuffer().append(pan).append(":").append(amount).append(":").append(auth_code).append(":")
				.append(date).toString();
	}

	/**
	  * This loads the acceptance media indicators from the database and 
	  * maps them into acq_mec_acc_ind and merc_mec_acc_ind
	  */

	private void loadAcceptanceIndicators()
		throws SQLException
	{
		// Both maps are static, so a reload affects every driver instance. Each map is cleared
		// before its query, so a failure leaves it empty or partly filled. A failure in the first
		// query stops before the merchant map is touched.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			acq_mec_acc_ind.clear();

			cn = JdbcUtils.getConnection();		
			stmt = cn.prepareCall(
				"select acq_id, acq_elec_acc_ind from mccredit_acq_mec_acc_ind ");
			
			rs = stmt.executeQuery();

			while(rs.next())
			{
				String acq_id = rs.getString(1);
				String acq_elec_acc_ind = rs.getString(2);

				acq_mec_acc_ind.put(acq_id, acq_elec_acc_ind);
			}
			
			JdbcUtils.commitAndClose(cn, stmt, rs);	
		}		
		finally
		{
			// Releases the connection, statement and result set when the query throws before
			// commitAndClose.
			JdbcUtils.cleanup(cn, stmt, rs);	
		}

		/* 
		  * Put merchant specific mappings into merc_mec_acc_ind
		  */
		try
		{
			// Reset so the second cleanup never acts on the first query's resources.
			cn = null;
			stmt = null;
			rs = null;

			merc_mec_acc_ind.clear();

			cn = JdbcUtils.getConnection();		
			stmt = cn.prepareCall(
				"select merc_id, merc_elec_acc_ind from mccredit_merc_mec_acc_ind");
			
			rs = stmt.executeQuery();

			while(rs.next())
			{
				String merc_id = rs.getString(1);
				String merc_elec_acc_ind = rs.getString(2);

				merc_mec_acc_ind.put(merc_id, merc_elec_acc_ind);
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);	
			
		}		
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);	
		}
	}

	protected void constructAdditionalDataToRemoteSource400(
			Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
		String additional_data = getAdditionalDataFromSourceHash(msg_from_tranmgr);	
		
		if (additional_data == null) {
			return;
		}	
		
		// construct
		msg_to_remote.putField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE, additional_data);	// D48
	}

	protected void recordEvent(Throwable e)
	{
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	/**
	  * records the given event and includes an interchange context if the 
	  * event does not already have one
	  * @param event the event to be logged
	  */
	protected void recordEvent(AEventRecord event)
	{		
		/* 
		 *	if event does not have interchange context, get it 
		 * and add it 
		 */
		if(event.getContext(InterchangeContext.class) == null)
		{
			// A context already on the event is kept. The driver's own context is added only when
			// there is none.
			event.addContext(interchange_context);
		}

		EventRecorder.recordEvent(event);
	}

	void constructForwardingInstitutionID0600(Iso8583McAuth msg_to_remote) throws Exception {
		msg_to_remote.putField(Iso8583.Bit._033_FORWARDING_INST_ID, forwarding_inst);
	}

	void constructFileUpdateCode0600(Iso8583McAuth msg_to_remote, IssuerFileUpdateInfo file_update_info) throws Exception {
		msg_to_remote.putField(Iso8583.Bit._091_FILE_UPDATE_CODE, file_update_info.getField(IssuerFileUpdateInfo.Field.FILE_UPDATE_CODE));
	}

	void constructFileName0600(Iso8583McAuth msg_to_remote, IssuerFileUpdateInfo file_update_info) throws Exception {
		String file_name = file_update_info.getField(IssuerFileUpdateInfo.Field.FILE_NAME);	
		msg_to_remote.putField(Iso8583.Bit._101_FILE_NAME, file_name);
	}

	/**
	 * The PAN is space-filled to 19 characters. The file name picks the record builder. Any other
	 * file name sends an empty field 120.
	 */
	void constructRecordData0600(Iso8583McAuth msg_to_remote, Iso8583Post msg_from_tranmgr,
			IssuerFileUpdateInfo file_update_info, String add_node_data) throws Exception {
		String pan = msg_from_tranmgr.getField(Iso8583.Bit._002_PAN);		
		pan = Convert.resize(pan, 19, ' ', true);
			
		String file_name = file_update_info.getField(IssuerFileUpdateInfo.Field.FILE_NAME);		
		String mastercard_record_data = "";

		// MCC102, MCC103 and MCC104 each have their own record layout.
		if ("MCC102".equals(file_name)) {
			mastercard_record_data = accountFile(pan, file_update_info);
		} else if ("MCC103".equals(file_name)) {
			mastercard_record_data = accountManagementFile(pan, file_update_info, add_node_data);
		} else if ("MCC104".equals(file_name)) { // Account Management Service
			mastercard_record_data = accountManagementFileAMS(pan, file_update_info, add_node_data);
		}

		msg_to_remote.putField(Iso8583.Bit._120_RECORD_DATA, mastercard_record_data);
	}

	private static final String OPT_ARG_COMPLIANCE_LEVEL 			= "-c";

	private static final String OPT_ARG_DE43_SETTING                = "-de43";

	private static final String OPT_ARG_TM_SURCHARGE_BEHAVIOR       = "-sctm";

	private static final String OPT_ARG_FINAL_AUTHORIZATION  		= "-fa";

	/**
	 * Parses the optional user parameters, starting at index 11.
	 * @throws XCompliancyLevelParamError if an invalid compliance level setting is detected
	 */
	private void initOptionalUserParameters(String[] parameters) throws 	XCompliancyLevelParamError,
	XDE43SettingParamError,
	XMccreditInvalidUserParameter {

		// reset the variables
		compliance_level               = 0;
		// Reset before parsing so that running this again does not keep values from an earlier
		// parameter set.
		de43_setting                   = 0;
		tm_surcharge_behavior_setting  = 0;
		final_auth_indicator_setting   = 0;

		// Entries before index 11 are not read here. Unknown entries and bare flags with no value
		// are skipped. A repeated flag overrides the earlier value.
		for (int i = NR_OF_PARAMS_EXPECTED; i < parameters.length; i++) {
			String current_param = parameters[i];

			// The four prefixes do not overlap, so an entry can match at most one of the blocks
			// below.
			if (current_param.startsWith(OPT_ARG_COMPLIANCE_LEVEL) &&
					current_param.length() > OPT_ARG_COMPLIANCE_LEVEL.length()) {
				try {
					compliance_level = CompliancyChecker.getComplianceLevel(current_param.substring(OPT_ARG_COMPLIANCE_LEVEL.length()));
				} catch (IllegalArgumentException ex) {
					// The error carries the value without the "-c" prefix.
					throw new XCompliancyLevelParamError(interchange_context, current_param.substring(OPT_ARG_COMPLIANCE_LEVEL.length()));
				}
			}

			if (current_param.startsWith(OPT_ARG_DE43_SETTING) &&
					current_param.length() > OPT_ARG_DE43_SETTING.length()) {
				try {
					de43_setting = De43SettingChecker.getDe43Setting(current_param.substring(OPT_ARG_DE43_SETTING.length()));
				} catch (IllegalArgumentException ex) {
					throw new XDE43SettingParamError(interchange_context, current_param.substring(OPT_ARG_DE43_SETTING.length()));
				}
			}

			if (current_param.startsWith(OPT_ARG_TM_SURCHARGE_BEHAVIOR) &&
					current_param.length() > OPT_ARG_TM_SURCHARGE_BEHAVIOR.length()) {
				String surcharge_param = current_param.substring(OPT_ARG_TM_SURCHARGE_BEHAVIOR.length());
				// The IllegalArgumentException thrown below is caught by this same try, so any
				// value other than "0" or "1" becomes XMccreditInvalidUserParameter with the flag
				// and the value.
				try {
					if ("0".equals(surcharge_param)) {
						tm_surcharge_behavior_setting = TM_SURCHARGE_BEHAVIOR_EXCLUDED;
					} else if ("1".equals(surcharge_param)) {
						tm_surcharge_behavior_setting = TM_SURCHARGE_BEHAVIOR_INCLUDED;
					} else {
						throw new IllegalArgumentException("Illegal TM Surcharge Behavior Argument");
					}
				} catch (IllegalArgumentException ex) {
					throw new XMccreditInvalidUserParameter(interchange_context,
							OPT_ARG_TM_SURCHARGE_BEHAVIOR,
							surcharge_param);
				}
			}

			if (current_param.startsWith(OPT_ARG_FINAL_AUTHORIZATION) &&
					current_param.length() > OPT_ARG_FINAL_AUTHORIZATION.length()) {
				String final_auth_param = current_param.substring(OPT_ARG_FINAL_AUTHORIZATION.length());
				try {
					// Only "0" to "3" are accepted. "0" leaves the setting at 0, from the reset
					// above.
					if ("1".equals(final_auth_param)) {
						final_auth_indicator_setting = FINAL_AUTH_IND_FROM_SD_OR_MSG;
					} else if ("2".equals(final_auth_param)) {
						final_auth_indicator_setting = FINAL_AUTH_IND_FOR_ALLOWED_TRANS;
					} else if ("3".equals(final_auth_param)) {
						final_auth_indicator_setting = FINAL_AUTH_IND_FROM_SD;
					} else if ("0".equals(final_auth_param)) {
						// no real value here - just keep the default.
					} else {
						throw new IllegalArgumentException("Illegal Final Authorization Indicator Argument");
					}
				} catch (IllegalArgumentException ex) {
					throw new XMccreditInvalidUserParameter(interchange_context,
							OPT_ARG_FINAL_AUTHORIZATION,
							final_auth_param);
				}
			}
		}
	}

	/**
	 * Clean the string - that is replace any non-ans characters that are
	 * detected, with a space.
	 */
	public String cleanNonAnsCharacters(byte[] fieldData){
		// The array is changed in place, so the caller's bytes are altered too. Java bytes are
		// signed, so 0x80 to 0xFF arrive as negative values and fail the 0x20 test; for example
		// 0xC3 is -61 and becomes a space. The upper test never fires, and 0x7F is kept.
		for (int i = 0; i < fieldData.length; i++) {
			if(fieldData[i] < 0x20 || fieldData[i] > 0x7f)
				fieldData[i] = (byte) 0x20;
		}
		return Convert.getString(fieldData);
	}

	void constructAdditionalNodeData0610(
			Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws Exception {

		IssuerFileUpdateInfo file_update_info = new IssuerFileUpdateInfo();

		// DE44 is optional. When present, it is sized to 6 characters with space fill before it is
		// stored.
		String add_rsp_data = msg_from_remote.getField(44);
		if (add_rsp_data != null) {
			file_update_info.putField(IssuerFileUpdateInfo.Field.ADDITIONAL_RSP_DATA,
					Convert.resize(add_rsp_data, 6, ' ', true));
		}
		file_update_info.putField(IssuerFileUpdateInfo.Field.FILE_UPDATE_CODE, msg_from_remote.getField(91));
		file_update_info.putField(IssuerFileUpdateInfo.Field.FILE_NAME, msg_from_remote.getField(101));
		String rd = msg_from_remote.getField(120);

		// The DE120 record data follows the file update info directly, with no separator.
		msg_to_tranmgr.putPrivField(9, Convert.getString(file_update_info.toMsg()) + rd);
	}

	// Constructs the key based on the passed message. DE 11 is used.
	private String constructHashtableKey(Iso8583McAuth msg_from_remote) throws Exception {
		// Only DE11 forms the key, so two messages with the same trace number share one entry.
		return msg_from_remote.getField(11);
	}

	private String constructHashtableKey(Iso8583Post msg_from_tranmgr) throws Exception {
		return msg_from_tranmgr.getField(11);
	}

	/**
	 * True only when the indicator is exactly "1" and the message is a money send transaction.
	 */
	private boolean isMoneySendAtATM(String c_h_activated_term_level_ind, Iso8583McAuth msg_from_remote) throws XBelvidor {

		// Without the indicator we don't have a Money Send at ATM.
		if (c_h_activated_term_level_ind == null) {
			return false;
		}

		// The indicator must have the value "1".
		if (! c_h_activated_term_level_ind.equals("1")) {
			return false;
		}

		if (isMoneySendTransaction(msg_from_remote)) {
			return true;
		} else {
			return false;
		}
	}

	public static final int HOLD_PRIVATE9_SIZE              = 87;

	public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		// Only PIN management requests get a 0110 to the remote. For anything else no action is
		// taken.
		if (! isPinMgmtReqMsgFromTM(msg_from_tranmgr)) {
			return null;
		}

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(0x110);

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(38, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);

		// DE3
		constructProcessingCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE4
		constructAmountTransactionToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE6
		constructAmountCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE10
		constructConvRateCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE15
		constructDateSettleToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE16
		constructDateConvToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructPanCountryCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE37
		constructRetrievalRefNrToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE39
		constructPinMgmtRspCodeToRemote(msg_from_tranmgr, msg_to_remote);

		// DE41
		constructCardAcceptTermIdToRemoteSource(msg_from_tranmgr, msg_to_remote);


		constructAdditionalDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE51
		constructCurrencyCodeCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE55
		constructICCDataRspToRemote(msg_to_remote, msg_from_tranmgr);

		constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructRecordDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// The source entry keyed by private field 2 is dropped once the response is built, so a
		// later message with the same key finds nothing.
		source_hash.remove(msg_from_tranmgr.getPrivField(2));

		return new Action(null, msg_to_remote, null, null);
	}

	// Handles an administrative advice response from TranMgr.
	public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {

		String extended_tran_type = msg.getPrivField(33);

		// File update response types 4100 to 4114, except 4108, go to the post worker only when
		// incoming file processing is enabled. Otherwise they fall through to the PIN management
		// reversal check.
		if (isIncomingFileProcessingEnabled() &&
				("4100".equals(extended_tran_type) ||
						"4101".equals(extended_tran_type) ||
						"4102".equals(extended_tran_type) ||
						"4103".equals(extended_tran_type) ||
						"4104".equals(extended_tran_type) ||
						"4105".equals(extended_tran_type) ||
						"4106".equals(extended_tran_type) ||
						"4107".equals(extended_tran_type) ||
						"4109".equals(extended_tran_type) ||
						"4110".equals(extended_tran_type) ||
						"4111".equals(extended_tran_type) ||
						"4112".equals(extended_tran_type) ||
						"4113".equals(extended_tran_type) ||
						"4114".equals(extended_tran_type))) {

			return post_worker.processRspMsgFromTranmgr(interchange, msg);

		}

		if (isPinMgmtReversalTranType(msg)) {
			return constructAdminAdvRspToInterchange(msg);
		}

		// no interchange action taken for all other messages
		return null;
	}

	// Constructs a 0302 file update request from an administrative request that comes from TranMgr.
	public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		if (isPinMgmtReqMsgFromTM(msg_from_tranmgr)) {
			return constructPinMgmtAuthReqToInterchange(interchange, msg_from_tranmgr);
		}

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		// Every request that is not PIN management becomes a 0302 file update request.
		msg_to_remote.putMsgType(0x302);

		// DE2, DE11
		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);

		constructTransmissionDateTimeToRemoteSink(msg_to_remote);

		constructForwardingInstitutionID0600(msg_to_remote);

		IssuerFileUpdateInfo file_update_info = new IssuerFileUpdateInfo();

		String add_node_data = msg_from_tranmgr.getPrivField(9);

		// Private field 9 is sized to 87 characters before fromMsg, so a shorter or missing value
		// still gives a full-length record. The sized value is also passed on for DE120.
		add_node_data = Convert.resize(add_node_data, HOLD_PRIVATE9_SIZE, ' ', true);
		file_update_info.fromMsg(add_node_data);

		// DE91
		constructFileUpdateCode0600(msg_to_remote, file_update_info);

		constructMessageSecurityCode0600(msg_to_remote);

		// DE101
		constructFileName0600(msg_to_remote, file_update_info);

		// DE120
		constructRecordData0600(msg_to_remote, msg_from_tranmgr, file_update_info, add_node_data);

		// Put the value pair (DE 11, DE 2) in the hashtable.
		timed_hashtable.put(msg_from_tranmgr.getField(11), msg_from_tranmgr.getPrivField(2));
		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAdminAdvFromTranmgr(IInterchange interchange,Iso8583Post msg_from_tranmgr) throws Exception {
		// The first matching test wins, so this order decides the handling. PIN management
		// reversals come before fuel advices, which come before the file update types and the
		// field 123 fuel check.
		if (isPinMgmtReversalTranType(msg_from_tranmgr)) {
			return constructAcquirerRevReqToInterchange(interchange, msg_from_tranmgr);
		}

		if (isFuelAdminTran(msg_from_tranmgr)) {
			return constructFuelCompletionAdviceToInterchange(interchange, msg_from_tranmgr);
		}

		String extended_tran_type = msg_from_tranmgr.getPrivField(33);
		// This set differs from the one in processAdminAdvRspFromTranmgr: here 4108 is listed and
		// 4109 is not. It is also checked regardless of incoming file processing.
		if (extended_tran_type != null &&
				(extended_tran_type.equals("4100") ||
						extended_tran_type.equals("4101") ||
						extended_tran_type.equals("4102") ||
						extended_tran_type.equals("4103") ||
						extended_tran_type.equals("4104") ||
						extended_tran_type.equals("4105") ||
						extended_tran_type.equals("4106") ||
						extended_tran_type.equals("4108") ||
						extended_tran_type.equals("4110") ||
						extended_tran_type.equals("4111") ||
						extended_tran_type.equals("4112") ||
						extended_tran_type.equals("4113") ||
						extended_tran_type.equals("4114") )) {

			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			// These advices are approved locally with a 0630 "00" to TranMgr, and nothing is sent
			// to the remote.
			msg_to_tranmgr.putMsgType(0x630);
			msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
			msg_to_tranmgr.putField(39, "00");

			return new Action(msg_to_tranmgr, null, null, null);
		}

		if (isFuelAdminField123Tran(msg_from_tranmgr)) {
			return construct0630ToTranMgr(interchange, msg_from_tranmgr);
		}

		// no interchange action take for all other messages
		return null;
	}

	public Action processAcquirerRevReqFromTranmgr(IInterchange interchange,Iso8583Post msg_from_tranmgr) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x410);
		msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
		msg_to_tranmgr.putField(39, "00");
		return new Action(msg_to_tranmgr, null, null, null);

	}

	protected Action construct0630ToTranMgr(IInterchange interchange, Iso8583Post msg_from_tranmgr)
			throws XBelvidor  {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x630);
		msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
		msg_to_tranmgr.putField(39, "00");
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		// The field 3 check comes first so getProcessingCode is not called on a message without a
		// processing code. Tran type "20" is answered locally with 0430 "00" when return
		// transactions are suppressed.
		if (msg_from_tranmgr.isFieldSet(3) &&
				msg_from_tranmgr.getProcessingCode().getTranType().equals("20") &&
				suppressReturnTransactions()) {

			Iso8583Post rsp_msg = new Iso8583Post();
			rsp_msg.putMsgType(0x430);
			rsp_msg.putField(39, "00");
			rsp_msg.copyPrivFieldFrom(2, msg_from_tranmgr);
			return new Action(rsp_msg, null, null, null);

		}
		String sys_trace = msg_from_tranmgr.getField(11);
		// remove both tests for the trace and clears its entry. On a hit, the incoming message
		// itself is turned into a 0430 with response code "30" and sent back to TranMgr.
		if (admin_adv_hash.remove(sys_trace) != null) {
			// The message from TranMgr is modified and returned, not copied.
			msg_from_tranmgr.putMsgType(0x430);
			msg_from_tranmgr.putField(39, "30");
			return new Action(msg_from_tranmgr, null, null, null);
		}

		String response_code = msg_from_tranmgr.getField(39);
		// Only these cases are forwarded to the interchange. Every other reversal advice is
		// answered locally with a 0430 built below.
		if (isValidOriginalTransactionRspCode(msg_from_tranmgr) ||
				"06".equals(response_code) ||
				"17".equals(response_code) ||
				"32".equals(response_code) ||
				"68".equals(response_code)) {
			return constructAcquirerRevReqToInterchange(interchange, msg_from_tranmgr);
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x430);
		msg_to_tranmgr.copyFieldFrom(5, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(9, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(15, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(50, msg_from_tranmgr);

		// DE39
		constructRspCodeToTranmgrSink0420(msg_from_tranmgr, msg_to_tranmgr);

		// DE95
		constructReplacementAmountsToTranmgrSink(msg_from_tranmgr, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSink0420(msg_from_tranmgr, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
		Iso8583Post msg_from_tranmgr = msg;

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(0x410);

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(67, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(90, msg_from_tranmgr);

		// DE3
		constructProcessingCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE4
		constructAmountTransactionToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE5
		constructAmountSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE6
		constructAmountCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE9
		constructConvRateSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE10
		constructConvRateCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE15
		constructDateSettleToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE16
		constructDateConvToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructPanCountryCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE28
		constructAmountTransactionFeeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE37
		constructRetrievalRefNrToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE41
		constructCardAcceptTermIdToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// Construct DE48.xx
		constructAdditionalDataToRemoteSource400(msg_from_tranmgr, msg_to_remote);

		// DE39
		constructRspCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE50
		constructCurrencyCodeSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE51
		constructCurrencyCodeCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE95
		constructReplacementAmountsToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructMemberDefinedDataToRemote(msg_from_tranmgr, msg_to_remote);

		// Same as in the PIN management response: the source entry is dropped after the 0410 is
		// built.
		source_hash.remove(msg_from_tranmgr.getPrivField(2));
		return new Action(null, msg_to_remote, null, null);
	}

//	 ----------------------------------------------------------------
	
	
	
	/**
	 * McAuth responding to an acquirer reversal from TRANMGR
	 * 
	 * @param interchange   
	 * @param msg_from_tranmgr   
	 */
	public Action processAcquirerRevAdvRspFromTranmgr 
	(
		IInterchange interchange, 
		Iso8583Post msg_from_tranmgr
	) 
	throws
		Exception
	{	
		// Echo data from field 59.
		String echo_data                   = msg_from_tranmgr.getField (59);
		boolean is_serv_restr_code_present = false;
		boolean is_field35_set             = false;

		if (isIncomingFileProcessingEnabled() == true)
		{
			// If the echo data was set and is for a file message, let the post worker handle it.
			if (echo_data != null && Convert.fromMsgTypeToInt (echo_data) == 4672)
			{
				return post_worker.processRspMsgFromTranmgr (interchange, msg_from_tranmgr);
			}
		}
		
		// Check if this is a reversal of an advice from the interchange.
		if ("REVERSAL".equals (msg_from_tranmgr.getField (59)) || 
		    auth_advice_messages.containsKey (msg_from_tranmgr.getPrivField (2)))
		{
			Action action = new Action();
			
			// Find the original advice message
			String switch_key = msg_from_tranmgr.getPrivField (2);
			Iso8583McAuth msg_from_interchange = (Iso8583McAuth) 
			auth_advice_messages.get ( switch_key );
			// The dictionary entry is gone once DICTIONARY_TIMEOUT passes. In that case an empty
			// Action is returned and no advice is built.
			if (msg_from_interchange != null)
			{
				/*
				 * This next step will use the message from the dictionary
				 * to construct an advice message to TRANMGR.
				 */
				constructAuthAdviceToTransactionManager (interchange, msg_from_interchange, action);
				
				/*
				 * Check for a service restriction code in the track 2 data.
				 */
				if (msg_from_interchange.isFieldSet (35)) 
				{
					is_field35_set = true;
					
					Track2 track2_data = msg_from_interchange.getTrack2Data();
					String serv_restriction_code = track2_data.getServiceRestrictionCode();
					if (serv_restriction_code != null) 
					{
						is_serv_restr_code_present = true;
					}
				}
				
				/* 
				 * Only construct the updated advice when the response code isn't 25
				 * and the track 2 data doesn't carry a service restriction code.
				 */
				if (!	msg_from_tranmgr.getField (39).equals ("25") &&
							(!is_field35_set || !is_serv_restr_code_present)) 
				{
			
					constructUpdatedAdviceToTransactionManager (msg_from_interchange, action);
				}
				
			}
			return action;
		}
		else
		{
			String switch_key = msg_from_tranmgr.getPrivField (2);
			
			/*
			 * For a switch key starting with 'A' and echo data "1", only
			 * record an event when the response code isn't 00.
			 */
			if (switch_key.charAt   (0) == 'A' && echo_data != null && echo_data.equals ("1"))
			{
				String rsp_code = msg_from_tranmgr.getField (39);
				if (!rsp_code.equals ("00")) 
				{
					// The event carries the trace number, the response code and the switch key
					// without its leading 'A'.
					recordEvent (new AuthRspNegAckFailed (new String[] {
						msg_from_tranmgr.getField (11),
						rsp_code,
						switch_key.substring (1),
						"",
					},
					msg_from_tranmgr.toMsg()
					));
				}
				
				return new Action();
			}
			
			// This is an incoming advice response from TRANMGR.
			Iso8583McAuth msg_to_remote = new Iso8583McAuth ();
			
			// Set the message type.
			msg_to_remote.putMsgType (1072);
			
			msg_to_remote.copyFieldFrom (2, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (7, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (11, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (32, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (33, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (49, msg_from_tranmgr);
			
			msg_to_remote.copyFieldFrom (67, msg_from_tranmgr);
			
			// Field 3 - Processing Code.
			constructProcessingCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 4 - Transaction Amount.
			constructAmountTransactionToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 5 - Settlement Amount.
			constructAmountSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 6 - Cardholder Billing Amount
			constructAmountCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 9 - Settlement Conversion Rate.
			constructConvRateSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 10 - Cardholder Billing Conversion Rate.
			constructConvRateCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 15 - Date, Settlement.
			constructDateSettleToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 16 - Date, Conversion.
			constructDateConvToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// PAN Country Code.
			constructPanCountryCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);			
			
			// Field 28 - Amount Transaction Fee
			constructAmountTransactionFeeToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 37 - Retrieval Reference Number.
			constructRetrievalRefNrToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 39 - Response Code.
			constructRspCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 50 - Currency Code Settlement.
			constructCurrencyCodeSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 51 - Currency Code Cardholder Billing.
			constructCurrencyCodeCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 62 - Info Data.
			constructInfDataToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 63 - Banknet Data.
			constructBanknetDataToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Field 95 - Replacement Amounts.
			constructReplacementAmountsToRemoteSource (msg_from_tranmgr, msg_to_remote);
			
			// Get rid of the advice message from the source hash.
			source_hash.remove (msg_from_tranmgr.getPrivField (2));
			
			return new Action (null, msg_to_remote, null, null);	
		}
	}

	/**
	 * Handling the check for a probe message. These are identified by
	 * the preset pan number.
	 * 
	 * @param msg belvidor message
	 */
	protected boolean isProbeMessage 
	(
		Iso8583McAuth msg
	) 
	throws
		XBelvidor
	{
		// If field 2 isn't set then we certainly don't have a probe message.
		if (msg.isFieldSet (2) == false)
		{
			return false;
		}
		
		// A match requires field 2 to equal probe_pan exactly; a message without field 2 has
		// already returned false.
		if (probe_pan.equals (msg.getField (2)))
		{
			return true;
		}
		return false;
	}

	/**
	 * McAuth constructing file update to the remote entity
	 * 
	 * @param interchange
	 * @param msg_from_tranmgr
	 */
	public Action processCardIssuerFileUpdateAdvFromTranmgr
	(
		IInterchange interchange, 
		Iso8583Post msg_from_tranmgr
	) 
	throws
		Exception
	{
		// First do the mandatory fields checks.
		
		if ("HOTCARDS".equals (msg_from_tranmgr.getField (101)) == false)
		{
			// Response code 40 is used for an unsupported or unreadable file update: a wrong field
			// 101, an unparseable XML or an unknown file name. Response code 30 is used when the
			// structured data or its MasterCardFileUpdate value is absent.
			return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "40");
		}
		
		if (msg_from_tranmgr.isPrivFieldSet (22) == false)
		{
			return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "30");
		}
		

		MasterCardFileUpdate
		    mc_file_update = null;
		       		 String 
		    			  xml_string = null;
		    
		try
		{
			// Extract the StructuredData
			StructuredData 
				struct_data = msg_from_tranmgr.getStructuredData();
			
			// Get the MasterCardFileUpdate from the object
			xml_string = struct_data.get ("MasterCardFileUpdate");
			if (xml_string == null)
			{
				return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "30");
			}
			
			// Produce the MasterCardFileUpdate class out of the 
			//  structured data value.
			mc_file_update = (MasterCardFileUpdate)
			belvidor.mccredit.xml.MasterCardFileUpdate.ObjectFactory
			.createObjectFromString (xml_string);
			
			if (mc_file_update == null)
			{
				return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "30");
			}
		}
		catch (Exception e)
		{
			// Any failure while reading or parsing the structured data is answered with 40 instead
			// of being thrown.
			return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "40");
		}
			
		// Construct file update to Mastercard.
		
		Iso8583McAuth msg_to_remote =
		new Iso8583McAuth();
		
		// 770 is 0x302.
		msg_to_remote.putMsgType (770);
		
		/*
		 * The record data is built according to the file being updated.
		 */
		String
		record_data = "";
		
		String 
	    	   file_name = mc_file_update.getFileName();

		/*
		 * Since we now know the file we can execute functionality that 
		 * pertains to them specifically.
		 */
		if (file_name.equals ("MCC102"))
		{
			// Only MCC102, MCC103 and MCC104 produce record data. Any other name is rejected
			// before a message to the remote entity is filled in.
			record_data = constructMcc102RecordData (mc_file_update, msg_from_tranmgr);
			
		}
		else if (file_name.equals ("MCC103"))
		{
			record_data = constructMcc103RecordData (mc_file_update, msg_from_tranmgr);
		}
		else if (file_name.equals ("MCC104"))
		{
			record_data = constructMcc104RecordData (mc_file_update, msg_from_tranmgr);
		}
		else
		{
			return constructIssuerFileUpdateAdvRspToTranmgr (msg_from_tranmgr, "40");
		}
		
		msg_to_remote.copyFieldFrom (2, msg_from_tranmgr);
		
		msg_to_remote.copyFieldFrom (11, msg_from_tranmgr);
		
		msg_to_remote.copyFieldFrom (33, msg_from_tranmgr);
		
		msg_to_remote.copyFieldFrom (91, msg_from_tranmgr);
		
		// Transmission date and time.
		constructTransmissionDateTimeToRemoteSink (msg_to_remote);
		
		// Field 101 File name.
		msg_to_remote.putField (101, file_name);
		
		// Field 120 Record data.
		msg_to_remote.putField (120, record_data);
		
		// Field 127 Private data, built from the switch key.
		String private_data =
		new StringBuffer().append ("0322").append (
			msg_from_tranmgr.getPrivField (2))
		.toString();
	
		// Field 127 is the fixed "0322" prefix followed by the switch key from TRANMGR.
		msg_to_remote.putField (127, private_data);
		
		return new Action (null, msg_to_remote, null, null);
	}

	public void constructIccDataResponseToTranmgr 
	(
		Iso8583 msg, 
		Iso8583Post msg_to_tranmgr
	) 
	throws
		Exception
	{
		// Without field 55, the structured ICC data of msg_to_tranmgr is left untouched.
		if (msg.isFieldSet (55) == false)
		{
			return;
		}
		
		/*
		 * Construction ICC data to TRANMGR 
		 */

		IccResponse
			icc_response = new IccResponse();

		ICCData
			icc = new ICCData (this.mccredit_interchange);
		icc.fromMsg (Convert.getData (msg.getField (55)));
		
		// Extract the Issuer Authentication Data (tag 0x91) from the message
		// and store it in the icc response.


		if (icc.isFieldSet (ICCData.EMVTagID._91_Issuer_Authentication_Data))
		{
			// Tag 91 is held in binary in field 55 and is stored in the ICC response as hex.
			icc_response.setIssuerAuthenticationData 
			(Convert.fromBinToHex (icc.getPDSData ( ICCData.EMVTagID._91_Issuer_Authentication_Data ) ) );
		}
		
		/*
		 * Extract Issuer Script Template 1 (tag 0x71) from the message 
		 * and store it in the icc response.
		*/
		
		Vector
			europay_scripts =
			icc.getFields (ICCData.EMVTagID._71_Issuer_Script_Template_1);
		// getFields gives null when the template tag is absent, and the script template is then
		// left unset.
		if (europay_scripts != null)
		{
			String
				belvidor_scripts =
				constructIssuerScriptsToTranmgr (europay_scripts);
			
			icc_response.setIssuerScriptTemplate1 (belvidor_scripts);
		}
		
		/*
		 * Extract Issuer Script Template 2 (tag 0x72) from the message 
		 * and store it in the icc response.
		*/
		
		europay_scripts =
		icc.getFields (ICCData.EMVTagID._72_Issuer_Script_Template_2);
		if (europay_scripts != null)
		{
			String
			belvidor_scripts =
				constructIssuerScriptsToTranmgr (europay_scripts);
			
			icc_response.setIssuerScriptTemplate2 (belvidor_scripts);
		}
		
		BelvidorPrivateIccResponseData belvidor_private_icc_response = new BelvidorPrivateIccResponseData();

		/*
		 * Set the private icc response code to 85 for a response code of 85,
		 * or for an approved inquiry.
		 */
		if ("85".equals (msg.getField (39)) ||
            "00".equals (msg.getField (39)) && Iso8583.TranType.isInquiry (
                                                                                msg.getProcessingCode().getTranType()))
		{
			belvidor_private_icc_response.setResponseCode ("85");
			icc_response.setBelvidorPrivateIccResponseData (belvidor_private_icc_response);
		}		
		
		/**
		 * Put the icc response into the field to send as a response. 
		 */
		IccData
			icc_data =	new IccData();
		icc_data.setIccResponse (icc_response);

		/*
		 * We'll need to set the icc response within a structured icc data class
		 * and add it into msg_to_tranmgr.
		 */
		StructuredIccData
		structured_icc_data = new StructuredIccData();
		structured_icc_data.putIccData (icc_data);
		
		// This replaces any structured ICC data already on msg_to_tranmgr.
		msg_to_tranmgr.putStructuredIccData (structured_icc_data);
    }

	public void construct3DSecureDataToTranmgr 
	(
		Iso8583 msg, 
		Iso8583Post msg_to_tranmgr
	)
	throws
		Exception 
	{
		if (msg.isFieldSet (48) == false)
		{
			return;
		}
		
		AdditionalDataMcAuth
			additional_data = new AdditionalDataMcAuth (this.interchange_context);
		additional_data.fromMsg (msg.getMsgType(), msg.getField (48).getBytes());
		
		String
			security_indicator_string = 
				additional_data.getSubElement ("42");
		
		String
			ucaf_data =
				null;
		
		if (security_indicator_string != null)
		{
			
			SecurityIndicator
				security_indicator = new SecurityIndicator();
			security_indicator.fromMsg (security_indicator_string);
			
			if (security_indicator.isFieldSet (SecurityIndicator.Field.UCAFCI))
			{
				String 
					ucafci = security_indicator.getField (SecurityIndicator.Field.UCAFCI);
				
				// UCAF data in sub-element 43 is read only for UCAF collection indicators 2, 3 or
				// 5. Any other indicator, or a missing sub-element 42, adds no 3D secure data.
				if (ucafci.equals ("2") ||
				    ucafci.equals ("3") ||
				    ucafci.equals ("5"))
				{ 
					ucaf_data =
						additional_data.getSubElement ("43");
					
				}
			}
		}
		
		// The UCAF must be exactly 21 characters: one SECTI character and a 20-character CAVV. Any
		// other length adds nothing to the message.
		if (ucaf_data != null && ucaf_data.length() == 21)
		{
			// Extract SECTI value from the UCAF data
			
			String 
			secti = ucaf_data.substring (0, 1);
			// Only SECTI "8" continues; every other value returns without setting private field
			// 29.
			if ("8".equals (secti) == false)
			{
				// SECTI indicates that this is a non-3dsecure transaction.
				return;
			}
			
			String
				cavv = ucaf_data.substring (1);
			
			String
				xid =
					additional_data.getSubElement ("44");
			
			// If the XID wasn't set then just set spaces.
			if (xid == null) 
			{
				// Padding an absent XID to 20 characters keeps the CAVV at offset 20 of private
				// field 29. For example, 20 spaces plus a 20-character CAVV gives a 40-character
				// field.
				xid = _20_SPACES;
			}
			
			// We've got valid 3D secure data so "set it"
			msg_to_tranmgr.putPrivField (29, new StringBuffer().append (xid).append (cavv).toString());
		}
		else
		{
			// UCAF length must be incorrect or not present, either way we aren't worried.
			return;
		}
	}

	/**
	 * Construct a successful authorising advice response
	 * back to TRANMGR. This is essentially a response which 
	 * replies with a 00.
	 * 
	 * @param msg_from_tranmgr original message from tranmgr
	 * @return Action instance
	 * @throws Exception
	 */
	public Action constructSuccessfulAuthAdvRspToTranmgr 
	(
		Iso8583Post msg_from_tranmgr
	) 
	throws
		Exception
	{
		// Construct the advice response to TRANMGR.
		Iso8583Post msg_to_tranmgr = 
		new Iso8583Post();
		
		// 304 is 0x130.
		msg_to_tranmgr.putMsgType (304);
		
		// Set the response code.
		msg_to_tranmgr.putField (39, "00");
		
		// Copy over the additional amounts.
		msg_to_tranmgr.copyFieldFrom (54, msg_from_tranmgr);
		
		// Copy the Switch Key across.
		msg_to_tranmgr.putPrivField (2, msg_from_tranmgr.getPrivField (2));
		
		/*
		 * In order to construct the retention data, we need to create a 
		 * dummy 0120 message, so lets create one now.
		 */
		Iso8583McAuth
			msg_dummy = new Iso8583McAuth();
		// The dummy 0120 is never sent. It only carries the field 48 that the retention data is
		// built from, so it must be filled before constructRetentionDataToTranmgrSink runs.
		msg_dummy.putMsgType (288);
		
		/*
		 * Copy over the additional data fields that 
		 * constructRetentionDataToTranmgrSink () might require.
		 */
		constructAdditionalDataToRemoteSink0100 (msg_from_tranmgr, msg_dummy);
		
		/* 
		 * Construct the retention data from the dummy message.
		 */
		constructRetentionDataToTranmgrSink (msg_dummy, msg_to_tranmgr);
		
		// Construct the reply action
		return new Action (msg_to_tranmgr, null, null, null);	
	}

	/**
	 * This builds a 0120 advice to TRANMGR and a 0110 response (272 is 0x110) to the remote entity
	 * in one Action. The response codes come from the pre-validation result.
	 */
	private Action constructPinPreValidationFailureMessage 
	(
            IInterchange interchange, 
            Iso8583McAuth msg, 
            String pin_pre_validated_result
	)
	throws 
		Exception
	{
		Iso8583Post
		    msg_to_tranmgr = new Iso8583Post();
		
		msg_to_tranmgr.putMsgType (288);
		
		msg_to_tranmgr.copyFieldFrom (2, msg);
		
		msg_to_tranmgr.copyFieldFrom (4, msg);
		
		msg_to_tranmgr.copyFieldFrom (7, msg);
		
		msg_to_tranmgr.copyFieldFrom (11, msg);
		
		msg_to_tranmgr.copyFieldFrom (49, msg);
		
		// Field 3 - Processing Code.
		constructProcessingCodeToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 12 - Time, Local
		constructTimeLocalToTranmgrSource (msg, msg_to_tranmgr);

		// Field 13 - Date, Local
		constructDateLocalToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 14 - Date, Expiration
		constructDateExpireToTranmgrSource (msg, msg_to_tranmgr);
				
		// Field 22 - POS Entry Mode.
		constructPosEntryModeToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 25 - POS Condition Code.
		constructPosConditionCodeToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 41 - Card Acceptor Terminal Id
		constructCardAcceptTermIdToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 42 - Card Acceptor Id Code.
		constructCardAcceptIdToTranmgrSource (msg, msg_to_tranmgr);
		
		// Field 43 - Card Acceptor Name/Location.
		constructCardAcceptNameLocationToTranmgrSource (msg, msg_to_tranmgr);
		
		// POS Data Code.
		constructPosDataCodeToTranmgrSource (msg, msg_to_tranmgr);
		
		// Switch Key field.
		constructSwitchKeyToTranmgrSource (msg, msg_to_tranmgr);
		
		Iso8583McAuth
		     msg_to_remote = new Iso8583McAuth();
		     msg_to_remote.putMsgType (272);
		
		msg_to_remote.copyFieldFrom (2, msg);
		
		msg_to_remote.copyFieldFrom (3, msg);
		
		msg_to_remote.copyFieldFrom (4, msg);
		
		msg_to_remote.copyFieldFrom (5, msg);
		
		msg_to_remote.copyFieldFrom (6, msg);
		
		msg_to_remote.copyFieldFrom (7, msg);
		
		msg_to_remote.copyFieldFrom (9, msg);
		
		msg_to_remote.copyFieldFrom (10, msg);
		
		msg_to_remote.copyFieldFrom (11, msg);
		
		msg_to_remote.copyFieldFrom (15, msg);
		
		msg_to_remote.copyFieldFrom (16, msg);
		
		msg_to_remote.copyFieldFrom (20, msg);
		
		msg_to_remote.copyFieldFrom (32, msg);
		
		msg_to_remote.copyFieldFrom (33, msg);
		
		msg_to_remote.copyFieldFrom (37, msg);
				
		msg_to_remote.copyFieldFrom (41, msg);
				
		msg_to_remote.copyFieldFrom (49, msg);
		
		msg_to_remote.copyFieldFrom (50, msg);
		
		msg_to_remote.copyFieldFrom (51, msg);
		
		msg_to_remote.copyFieldFrom (62, msg);
		
		msg_to_remote.copyFieldFrom (63, msg);
				
		if ("U".equals (pin_pre_validated_result))
		{
			msg_to_remote.putField (39, "86");
			
			msg_to_tranmgr.putField (39, "06");
		}
		else if ("P".equals (pin_pre_validated_result))
		{
			msg_to_remote.putField (39, "86");
			
			msg_to_tranmgr.putField (39, "56");
		}
		else if ("I".equals (pin_pre_validated_result))
		{
			msg_to_remote.putField (39, "55");
			
			msg_to_tranmgr.putField (39, "55");
		}
		else if ("R".equals (pin_pre_validated_result))
		{
			msg_to_remote.putField (39, "75");
			
			msg_to_tranmgr.putField (39, "75");
		}
		
		// Store the system trace audit number against the switch key in the dictionary.
		pin_pre_validated_messages.put (msg_to_tranmgr.getPrivField (2), 
                                    msg_to_tranmgr.getField (11));
		
		// Construct the message to TRANMGR and the
		// response to the remote entity.
		return new Action (msg_to_tranmgr, msg_to_remote, null, null);
	}

	/**
	 * Handle the processing when we receive a reversal request
	 * addressed to the auth node
	 * 
	 * @param interchange authorising interchange instance
	 * @param msg_from_remote original auth request with revs. indicator
	 * @return Action instance
	 * @throws Exception
	 */
	public Action constructRevAuthReqToTranmgr 
	(
		IInterchange interchange, 
		Iso8583McAuth msg_from_remote
	) 
	throws
		Exception
	{
		// Construct reversal to TRANMGR.
		Iso8583Post msg_to_tranmgr =
		new Iso8583Post();
		
		// If we're handling a repeat request then its a repeat.
		boolean 
			repeat = Iso8583.MsgType.isRepeat (msg_from_remote.getMsgType());
		// 1057 is 0x421 for a repeat; otherwise 1056, which is 0x420.
		msg_to_tranmgr.putMsgType (repeat ? 1057 :
		                                    1056);
		
		msg_to_tranmgr.copyFieldFrom (2, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (7, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (11, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (16, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (28, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (32, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (33, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (45, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (49, msg_from_remote);
		
		msg_to_tranmgr.copyFieldFrom (67, msg_from_remote);
		
		// Field 3 - Processing Code.
		constructProcessingCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 4 - Transaction Amount.
		constructAmountTransactionToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 5 - Settlement Amount.
		constructAmountSettlementToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 9 - Conversion Rate, Settlement.
		constructConvRateSettlementToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 12 - Time, Local.
		constructTimeLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 13 - Date, Local.
		constructDateLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 14 - Date, Expiration.
		constructDateExpireToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 22 - POS Entry Mode.
		constructPosEntryModeToTranmgrSource0420 (msg_from_remote, msg_to_tranmgr);
		
		// Field 25 - POS Condition Code.
		constructPosConditionCodeToTranmgrSource0420 (msg_from_remote, msg_to_tranmgr);
		
		// Field 30 - Amount Settle fee
		constructAmountSettleFeeToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 35 - Track2 data.
		try
		{
			// On a track 2 failure, the request is answered with 30 to the interchange. Nothing is
			// sent to TRANMGR and nothing is stored in auth_advice_messages.
			constructTrack2DataToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		}
		catch (XBitmapFieldUpdateFailure 
			xbf)
		{
			recordEvent (new Track2FormatFailure (new String[] {
				getPrintableTrackData (msg_from_remote.getField (35))}));
			
			return constructFailureRspToInterchange (msg_from_remote, "30");
		}
		catch (XFormatFailure
			xff)
		{
			recordEvent (new Track1FormatFailure (new String[] {
				getPrintableTrackData (msg_from_remote.getField (35))}));
			
			return constructFailureRspToInterchange (msg_from_remote, "30");
		}
		
		// Field 37 - Retrieval Reference Nr.
		constructRetrievalRefNrToTranmgr (msg_from_remote, msg_to_tranmgr);
		
		// Field 41 - Card Acceptor Terminal Id.
		constructCardAcceptTermIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 42 - Card Acceptor ID Code.
		constructCardAcceptIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 43 - Card Acceptor Name/Location.
		constructCardAcceptNameLocationToTranmgrSource0420 (msg_from_remote, msg_to_tranmgr);
		
		// Field 50 - Currency Code Settlement.
		constructCurrencyCodeSettlementToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// Field 54 - Amounts Additional.
		constructAdditionalAmountsToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		
		// POS Data Code.
		constructPosDataCodeToTranmgrSource0420 (msg_from_remote, msg_to_tranmgr);
		
		// Retention data.
		constructRetentionDataToTranmgrSource ( msg_from_remote, msg_to_tranmgr );	
		
		// Field 90. Original Key.
		constructOriginalKeyToTranmgrSource0420 (msg_from_remote, msg_to_tranmgr);
		
		// Extended Tran Type
		constructExtendedTranTypeToTranmgr (msg_from_remote, msg_to_tranmgr, 
		                                    msg_from_remote.getMsgType()); // original message type

		// Put the reversal indicator in the echo data
		msg_to_tranmgr.putField (59, "REVERSAL");
		
		// init the replacement amounts
		ReplacementAmounts 
			replacement_amounts = new ReplacementAmounts (0.0 , 0.0, 0.0, 0.0);		
		// All four replacement amounts are sent as zero.
		msg_to_tranmgr.putReplacementAmounts (replacement_amounts);
		
		/*
		 * Set the switch key for this reversal, built from the transmission
		 * date and time, the system trace audit number and the PAN switch
		 * key digits.
		 */
		String switch_key = 
			new StringBuffer().append ("A")
			
			.append (msg_from_remote.getField (7))
			.append (msg_from_remote.getField (11))
			.append (Utils.getPanSwitchKeyDigits (msg_from_remote.getField 
			         (2))).toString();
			  msg_to_tranmgr.putPrivField (2, switch_key);
		
		/*
		 * Finally store the original request from the remote entity
		 * against the switch key.
		 */
		auth_advice_messages.put (msg_to_tranmgr.getPrivField
	    (2), msg_from_remote);
		
		// Only TRANMGR receives a message here; the remote entity gets nothing at this point.
		return new Action (msg_to_tranmgr, null, null, null);
	}

	/**
	 * Construct the fuel additional data to the remote entity
	 * 
	 * @param msg_from_tranmgr message from TRANMGR
	 * @param msg_to_remote message to the remote entity
	 * @param orig_auth_pin_verification whether the original auth verified the PIN
	 */
	protected void constructAdditionalDataToRemoteSink0120Fuel 
	(
		Iso8583Post msg_from_tranmgr, 
		Iso8583McAuth msg_to_remote,
		boolean orig_auth_pin_verification
	)
	throws
		Exception
	{
		// Construct the additional data mcauth with base 0100 data.
		AdditionalDataMcAuth
			add_data_mcauth = constructAdditionalDataMcAuthSink0100 (msg_from_tranmgr, msg_to_remote);
		
		// Sub-element 20.
		if (orig_auth_pin_verification)
		{
			// indicate verified
			add_data_mcauth.putSubElement ( "20" , "P" );
		}
		else
		{
			// indicate not verified
			add_data_mcauth.putSubElement ( "20", "S" );
		}
				
		// The sub-elements are packed for message type 288 (0x120), whatever type msg_to_remote
		// carries.
		msg_to_remote.putField (48, Convert.getString (add_data_mcauth.toMsg (288)));
	}

	/**
	* Determines if <i>msg_from_remote<i> is a Money Send transaction.
	* A Money Send transaction has a transaction type of 28 and a
	* merchant type of 6536 or 6537. 
	* @param msg_from_remote The Iso8583McAuth message
	* @return Indication if <i>msg_from_remote<i> is a Money Send transaction
	*/
	private boolean isMoneySendTransaction(Iso8583McAuth msg_from_remote) throws XBelvidor
	{
		// Both field 3 and field 18 must be present; otherwise the result is false.
		if (msg_from_remote.isFieldSet(3)
			&& msg_from_remote.isFieldSet(18)) 
		{
			String tran_type = msg_from_remote.getProcessingCode().getTranType();
			String merchant_type = msg_from_remote.getField(18);
			if(  tran_type.equals("28")
				&& (merchant_type.equals("6536") || merchant_type.equals("6537")))
			{
				return true;
			}
			return false;
		}

		return false;

	}

	/**
	 * Checks if the transaction was a valid ATM mobile top-up transaction.
	*/
	protected boolean isValidAtmMobileTopUpTransaction(Iso8583McAuth msg_from_remote) throws XBelvidor
	{
		String cardholder_activated_terminal_level = null;
		
		String transaction_type = msg_from_remote.getProcessingCode().getTranType();

		//the transaction must contain the additional data and the POS data
		if (msg_from_remote.isFieldSet(48) &&
			msg_from_remote.isFieldSet(61))
		{
			// A sub-element parse failure is treated as "not a top-up" and does not fail the
			// message.
			try
			{
				
				AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
				additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
				PosDataMcAuth pos_data = new PosDataMcAuth();
				pos_data.fromMsg(msg_from_remote.getField(61));
				cardholder_activated_terminal_level = pos_data.getField("Cardholder-activated terminal level indicator");
		
				//check the transaction type and merchant type		
				if(  transaction_type.equals("00")
					&& msg_from_remote.getField(18).equals("4814")
					&& additional_data.getTCC() == 'Z'
					&& additional_data.getSubElement("13") != null
					&& cardholder_activated_terminal_level.equals("1"))
				{
					return true;
				}
				return false;
			}
			catch (XBelvidor e)
			{
				return false;
			}
		}
			
		return false;
	}

	/**
	 * Checks if the transaction was a valid ATM mobile top-up transaction.
	*/
	protected boolean isValidAtmMobileTopUpTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor
	{
		Request prepaid_merchandise_request = getRequest(msg_from_tranmgr);
				
		//private field 33 must indicate a mobile top-up
		if (   msg_from_tranmgr.isPrivFieldSet(33)
			&& msg_from_tranmgr.getPrivField(33).equals("6403")
			&& prepaid_merchandise_request != null
		   )
		{
			return true;
		}
		return false;		
	}

	/**
	 * This method is used to get the Request object from 
	 * the PrepaidMerchandise in the structured data.
	 * 
	 * @param msg_from_tranmgr
	 * @return prepaid_merchandise_request
	 * @throws XBelvidor
	 */
	private Request getRequest(Iso8583Post msg_from_tranmgr) throws XBelvidor
	{
		StructuredData struct_data = null;
		PrepaidMerchandise prepaid_merchandise = null;
		Request prepaid_merchandise_request = null;
		// Returns null when private field 22 is absent or has no prepaid merchandise entry. The
		// structured data is re-parsed into a new instance first.
		if  (msg_from_tranmgr.isPrivFieldSet(22)) 
		{
	    	struct_data = new StructuredData();
	    	struct_data.fromMsgString(msg_from_tranmgr.getStructuredData().toMsgString());
	    	String xml_string = struct_data.get(DTD_PREPAID_MERCHANDISE);
	    	if (xml_string != null)
    		{
	    		prepaid_merchandise = (PrepaidMerchandise) belvidor.core.xml.prepaidmerchandise.ObjectFactory.createObjectFromString(xml_string);
	    		prepaid_merchandise_request = prepaid_merchandise.getRequest();
    		}
	
		}	
		return prepaid_merchandise_request;	
	}

	private boolean isCardNotPresent(Iso8583McAuth msg_to_remote)throws Exception
	{
		PosEntryMode posentrymode = msg_to_remote.getPosEntryMode();
		PosDataMcAuth pos_data = new PosDataMcAuth();
		pos_data.fromMsg(msg_to_remote.getField(61));
		
		if (posentrymode != null)
		{
			// Card-not-present means PAN entry mode "00" or "01" with the cardholder presence
			// indicator other than "0", or entry mode "81" or "82" in any case.
			if (( pos_data != null ) && (!pos_data.getField("Pos cardholder presence indicator").equals("0"))
				&& ("00".equals(posentrymode.getPanEntryMode()) || "01".equals(posentrymode.getPanEntryMode())))
				return true;
			else if ("81".equals(posentrymode.getPanEntryMode()) || "82".equals(posentrymode.getPanEntryMode()))
				return true;
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	/**
	* Constructs the AdditionalDataMcAuth object.
	*
	* @param msg_from_tranmgr the source Iso8583Post message.
	* @param msg_to_remote the destination Iso8583McAuth message.
	*/
	protected AdditionalDataMcAuth constructAdditionalDataMcAuthSink0100(
		  Iso8583Post msg_from_tranmgr
		, Iso8583McAuth msg_to_remote) throws Exception
	{
		// --------------------------------------------------------------
		//	Setup TCC
		
		String tcc =null;
		if (legacy_tcc)
		{
			String mcc = "";
			
			if (!msg_from_tranmgr.isFieldSet(18))
			{
				recordEvent(new MccNotPresent());
			}
			else
			{
				mcc = msg_from_tranmgr.getField(18);
			}
			
			// E-commerce and telephone transactions always take TCC "T", before the MCC table is
			// used. A missing MCC records an event and is looked up as an empty string.
			if ( isECommerceTransaction(msg_from_tranmgr) || isTelephoneTransaction(msg_from_tranmgr))
			{
				tcc = "T";
			}
			else
			{

				tcc = (String) mcc_tcc_hash.get(mcc);
			}

			// This fallback runs when the MCC has no table entry. Tran type "01" gives "Z" on
			// terminal type "02" and "C" on any other; all other tran types give "R".
			if (tcc == null)
			{
				
				ProcessingCode processing_code = msg_from_tranmgr.getProcessingCode();
				PosDataCode   pos_data_code   = msg_from_tranmgr.getPosDataCode();

				String tran_type = processing_code.getTranType();
				String terminal_type = pos_data_code.getTerminalType();

				if (tran_type.equals("01"))
				{
					if (terminal_type.equals("02"))
						tcc = "Z";
					else
						tcc = "C";
				}
				else
					tcc = "R";

			}
		}
		else
		{
			// With legacy TCC off, the TCC is a single space unless the mobile top-up check below
			// overrides it.
			tcc = " ";

		}
		

		boolean is_valid_atm_mobile_topup = isValidAtmMobileTopUpTransaction(msg_from_tranmgr);
		
		// A valid ATM mobile top-up forces TCC "Z" in both legacy and non-legacy mode.
		if (is_valid_atm_mobile_topup)
		{
			tcc = "Z";
		}
		
			AdditionalDataMcAuth add_data_mcauth = new AdditionalDataMcAuth(interchange_context);

			add_data_mcauth.putTCC(tcc.charAt(0));

		if (is_valid_atm_mobile_topup)
		{
			Request prepaid_merchandise_request = getRequest(msg_from_tranmgr);
			
			Product prepaid_merchandise_request_product = null;
			if (prepaid_merchandise_request != null)
				prepaid_merchandise_request_product = prepaid_merchandise_request.getProduct();
			
			if (prepaid_merchandise_request_product != null)
			{
				String mobile_phone_number = prepaid_merchandise_request_product.getUserID();
				String mobile_phone_service_provider = prepaid_merchandise_request_product.getNetworkID();
				
				// The phone number is cut to 17 characters and then padded to 17 with spaces.
				// Sub-element 13 is sent only when both the number and the provider are present.
				if (mobile_phone_number != null && mobile_phone_number.length() > 17)
				{
					mobile_phone_number = mobile_phone_number.substring(0, 17);
				}
				
				// if we have both the mobile phone number and mobile phone service provider name
				if (mobile_phone_number != null && mobile_phone_service_provider != null)
				{
					
					MobileTopUpRequest mobile_topup_request = new MobileTopUpRequest();
					mobile_topup_request.putField(MobileTopUpRequest.Field.MOBILE_PHONE_NUMBER, Convert.resize(mobile_phone_number, 17, ' ', false));
					mobile_topup_request.putField(MobileTopUpRequest.Field.MOBILE_PHONE_SERVICE_PROVIDER_NAME, Convert.resize(mobile_phone_service_provider, 30, ' ', false));
					add_data_mcauth.putSubElement("13", Convert.getString(mobile_topup_request.toMsg()));
					
				}
			}
		}
			
		// --------------------------------------------------------------
		//	Setup Address Verification request
		if (msg_from_tranmgr.isPrivFieldSet(15) && !avs_processing_type.equals("0")) 
		{
			add_data_mcauth.putSubElement("82", "52");
		}
		
		StructuredData struct_data = msg_from_tranmgr.getStructuredData();
		// An empty StructuredData stands in for a missing one, so the get calls below return null
		// instead of failing.
		if (struct_data == null)
		{
			struct_data = new StructuredData();
		}
		
		String mp_wallet = struct_data.get("MP_WALLET");
		if (mp_wallet != null)
		{
			char[] spec_char_pattern = new char[] {'$', '&', '+', ',', ':', ';', '=', '?', '@', '#', '|', ' '};
			// A wallet value that contains any of these characters, or that equals the zero-filled
			// constant, is dropped.
			if (!containsChars(mp_wallet, spec_char_pattern) && !(AdditionalDataMcAuth._48_ZERO_FILLED.equals(mp_wallet)))
			{
				add_data_mcauth.putSubElement("26", struct_data.get("MP_WALLET"));
			}
		}
		
		// --------------------------------------------------------------
		//	Setup Security Indicator
		if (   isECommerceTransaction(msg_from_tranmgr)
			|| isTelephoneTransaction(msg_from_tranmgr))
		{
			String ecsli = null; // ECommerce Security Level Indicator
			String ucafci = null;// Universal Card Authentication Field Collection Indicator
			String ucaf_data = null;
			String xid = null;
			boolean is_visa_3d_secure = false;
						
			// Determine e-commerce security level indicator:
			if(isTelephoneTransaction(msg_from_tranmgr))
			{
				// Telephone orders always use "91", whatever the terminal type or wallet.
				ecsli = "91";

			}
			else
			{
				String terminal_type = msg_from_tranmgr.getPosDataCode().getTerminalType();
				
				if (   "91".equals(terminal_type)
					|| "92".equals(terminal_type)
					|| "95".equals(terminal_type)
					|| "96".equals(terminal_type))
				{
					ecsli = "21";
				}
				else
				{
					ecsli = "91";
				}
				
				// a wallet is present
				if (add_data_mcauth.getSubElement("26") != null)
					ecsli = ecsli.substring(0, 1) + "2";
				
				// An online checkout PAN gives the same values as a wallet, whether or not a
				// wallet is present.
				if ( isPANOnlineCheckout(msg_from_tranmgr))
				{
					if (   "91".equals(terminal_type)
						|| "92".equals(terminal_type)
						|| "95".equals(terminal_type)
						|| "96".equals(terminal_type))
					{
						ecsli = "22";
					}
					else
					{
						ecsli = "92";
					}
				}

			}


			// Determine the Universal Card Authentication Field Collection Indicator

			// Check for 3-D Secure data
			if (msg_from_tranmgr.isPrivFieldSet(29))
			{
				String threed = msg_from_tranmgr.getPrivField(29);
				is_visa_3d_secure = true;
				// Private field 29 must be at least 40 characters: the first 20 are the XID and
				// the next 20 the CAVV. An all-space XID counts as absent, so sub-element 44 is
				// not sent.
				xid = threed.substring(0, 20);
				String cavv = threed.substring(20, 40);
				if (_20_SPACES.equals(xid))
					xid = null;

				// For example, a CAVV of "ABCDEFGHIJKLMNOPQRST" gives UCAF data
				// "8ABCDEFGHIJKLMNOPQRST", with collection indicator "2".
				ucaf_data = "8" + cavv;
				ucafci = "2";
			}
			else
			{
				if (   msg_from_tranmgr.isPrivFieldSet(32) 
					&& msg_from_tranmgr.getPrivField(32) != null 
					&& msg_from_tranmgr.getPrivField(32).length() > 0)
				{
					// The first character of private field 32 is the collection indicator and the
					// rest is the UCAF data. For example, "2XYZ" gives indicator "2" and data
					// "XYZ".
					ucafci = msg_from_tranmgr.getPrivField(32).substring(0,1);
					
 					if (   ucafci.equals("2")
 						|| ucafci.equals("3")
						|| ucafci.equals("5"))
 					{
 						ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
 						// Empty, too long (over 32) or non-ans UCAF data for indicators 2, 3 or 5
 						// records an event and drops the indicator to "0", so sub-element 43 is
 						// not sent.
 						if (   ucaf_data == null
 							|| ucaf_data.equals("")
 							|| ucaf_data.length() > 32 
 							|| !Validator.isValidAns(ucaf_data))
 						{
 							recordEvent(new MalformedUcafDataFromTm(new AContext[] {new MessageContext(msg_from_tranmgr.getMsgType())}, new String[] {msg_from_tranmgr.getPrivField(2), ucaf_data}, msg_from_tranmgr.toMsg()));
 	 						ucafci = "0";
 						}
 					}
					else if (ucafci.equals("1"))
					{
						ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
							if (   ucaf_data == null 
							|| ucaf_data.length() > 32 
 							|| !Validator.isValidAns(ucaf_data))
						  	{
						  		// For indicator "1", bad data is blanked rather than rejected.
						  		// Blank data leaves out sub-element 43 further down, but the
						  		// indicator stays "1".
						  		ucaf_data = "";
						  	 }
					}
				}
				else
				{
					ucafci = "0";
				}
			}
			
			
			String card_acceptor_id_code = msg_from_tranmgr.getField(42);

			// Indicator "3" needs an assigned ID keyed by field 42. When none is found, the
			// indicator falls back to "2", so the UCAF data is still sent without sub-element 32.
			if (ucafci.equals("3"))
			{
				if (   card_acceptor_id_code != null
					&& !mcc_assigned_id_hash.isEmpty()
					&& mcc_assigned_id_hash.containsKey(card_acceptor_id_code)) 
				{
					String mcc_assigned_hash = (String) mcc_assigned_id_hash.get(card_acceptor_id_code);
					add_data_mcauth.putSubElement("32",mcc_assigned_hash.trim());
				}
				else
				{
					recordEvent(new MasterCardAssignedIdNotFound(new AContext[] {new MessageContext(msg_from_tranmgr.getMsgType())}, new String[] {msg_from_tranmgr.getPrivField(2), card_acceptor_id_code}, msg_from_tranmgr.toMsg()));
 					ucafci = "2";
				}
			}
			
			//add the security level indicator
                 SecurityIndicator si = new SecurityIndicator();
                 // This is built only after the UCAF indicator is final, because the checks above
                 // may still downgrade it.
                 si.putField(SecurityIndicator.Field.SUBFIELD_ID, "01");
                 si.putField(SecurityIndicator.Field.ECSLI, ecsli);
                 si.putField(SecurityIndicator.Field.UCAFCI, ucafci);
                 add_data_mcauth.putSubElement("42", Convert.getString(si.toMsg()));

			if (   ucafci.equals("2")
				|| ucafci.equals("3")
				|| ucafci.equals("5"))
			{
				add_data_mcauth.putSubElement("43",ucaf_data);
				
				// add the transaction identifier if present:
				if (is_visa_3d_secure && xid != null)
					add_data_mcauth.putSubElement("44", xid);
			}
			else if (ucafci.equals("1") && (ucaf_data != null && ucaf_data.trim().length() != 0))
			{ 
				add_data_mcauth.putSubElement("43",ucaf_data);
				// add the transaction identifier if present:
				if (is_visa_3d_secure && xid != null)
					add_data_mcauth.putSubElement("44", xid);

			}
		}
		// --------------------------------------------------------------
		//	Setup sub-element 92 from private field 10
		if (msg_from_tranmgr.isPrivFieldSet(10))
		{
			add_data_mcauth.putSubElement("92", msg_from_tranmgr.getPrivField(10));
		}


		// --------------------------------------------------------------
		//	Setup Extended PoS Conditon Data
		PosDataExtendedCondCodes pos_data_ext_codes = new PosDataExtendedCondCodes();
		
		// Partial approval support
		if ( msg_from_tranmgr.isFieldSet(25) && "41".equals(msg_from_tranmgr.getField(25)))
		{
			// Tran type "09" also sets the purchase-amount-only indicator.
			if  (msg_from_tranmgr.getProcessingCode().getTranType().equals("09"))
			{
				pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.PARTIAL_APPROVAL_INDICATOR, "1");
				pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.PURCHASE_AMOUNT_ONLY_INDICATOR, "1");
			}
			else
			{
				pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.PARTIAL_APPROVAL_INDICATOR, "1");
			}
		}

		if (final_auth_indicator_setting != 0) 
		{
			// This must run before sub-element 61 is serialised, because it may add fields to
			// pos_data_ext_codes.
			constructAdditionalDataFinalAuthIndicator(msg_from_tranmgr, pos_data_ext_codes, msg_to_remote);
		}
		// Sub-element 61 is always added, even when no indicator was set above.
		add_data_mcauth.putSubElement("61", pos_data_ext_codes.toMsg());
		
		// --------------------------------------------------------------
		//	Setup Terminal Compliance Indicator
		String term_compliance_indicator = terminalComplianceIndicator(msg_from_tranmgr);
		if (term_compliance_indicator != null)
		{
			add_data_mcauth.putSubElement("65", term_compliance_indicator);
		}
				
		// --------------------------------------------------------------
		//	Setup MasterCard E-Commmerce Assigned Id
		String acq_inst_code = msg_from_tranmgr.getField(32);
		String card_acc_code = msg_from_tranmgr.getField(42);
		String acq_id = (String) acq_mec_acc_ind.get(acq_inst_code);
		String merc_id = (String) merc_mec_acc_ind.get(card_acc_code); 
		// An acquirer missing from the table defaults to "E" when mc_elec_participant is set and
		// to "C" otherwise. The merchant entry only matters when the acquirer value is "E".
		if (mc_elec_participant == true)// has Elec Comm indicator
		{
			if (acq_id == null)
				acq_id = "E"; 
		}
		else // does not have Elec Comm indicator
		{
			if (acq_id == null)
			{
				acq_id = "C";		
			}
		}
				
		// Worked cases: acquirer E with no merchant entry or merchant E gives "E"; acquirer E with
		// merchant M gives "M"; acquirer U or C is passed through; any other value gives "E".
		if (   (acq_id.equalsIgnoreCase("E")) && ((merc_id == null)||(merc_id.equalsIgnoreCase("E"))))
		{
			add_data_mcauth.putSubElement("76", "E");
		}
		
		else if (   (acq_id.equalsIgnoreCase("E")) && ((merc_id != null)&&(merc_id.equalsIgnoreCase("M"))))
		{
			add_data_mcauth.putSubElement("76", "M");
		}
		else if ((acq_id != null) && (acq_id.equalsIgnoreCase("U")))
		{
			add_data_mcauth.putSubElement("76", "U");
		}
		else if ((acq_id != null) && (acq_id.equalsIgnoreCase("C")))
		{
			add_data_mcauth.putSubElement("76", "C");
		}
		else 
			add_data_mcauth.putSubElement("76", "E");

		
		/*********************************************
		 * 	FOR INCREMENTAL AUTHORIZATION AND MOBILE PROGRAM INDICATORS
		**********************************************/
		if (msg_from_tranmgr.isPrivFieldSet(22)) 
		{
    		   	//INCREMENTAL AUTHORIZATION FLAG
			String incremental_auth_flag = struct_data.get("IncAuth");
			if (incremental_auth_flag != null) 
			{
				
				// The returned object replaces add_data_mcauth, so everything put into it so far
				// must be carried over by that call.
				add_data_mcauth = insertEntryInSinkHashtable(msg_from_tranmgr, msg_to_remote, add_data_mcauth);
			}
			

			MobileProgramIndicators mpi = new MobileProgramIndicators(interchange_context);
			boolean mpi_present = false;
			
			//REMOTE PAYMENT PROGRAM TYPE IDENTIFIER - SUBELEMENT 01
			String remote_payment = struct_data.get("REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER");
			if(remote_payment != null)
			{
				mpi.putSubElement("01",remote_payment);
				mpi_present = true;
			}
			
			//MASTERCARD MOBILE REMOTE PAYMENT TRANSACTION TYPE - SUBELEMENT 02
			String mobile_remote = struct_data.get("MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE");
			if(mobile_remote != null)
			{
				mpi.putSubElement("02",mobile_remote);
				mpi_present = true;
			}
			
			//MOBILE PHONE NUMBER - SUBELEMENT 03
			String mobile_phone = struct_data.get("MOBILE_PHONE_NUMBER");
			if(mobile_phone != null)
			{
				mpi.putSubElement("03",mobile_phone);
				mpi_present = true;
			}
			
			//CONVENIENCE FEE - SUBELEMENT 04
			String convenience_fee = struct_data.get("CONVENIENCE_FEE");
			if(convenience_fee != null)
			{
				mpi.putSubElement("04",convenience_fee);
				mpi_present = true;
			}
			
			
			// Sub-element 48 is added only when at least one mobile program sub-element was found.
			if(mpi_present)
				add_data_mcauth.putSubElement("48", Convert.getString(mpi.toMsg()));
			
		}
		return add_data_mcauth;		
	}

	/**
	* Sets the account identification 2 (field 103) from the check data.
	*/
	protected void constructAccountId2ToRemoteSink0100( Iso8583Post msg_from_tranmgr
		, Iso8583McAuth msg_to_remote
		) throws XBelvidor
	{
		if (msg_from_tranmgr.isPrivFieldSet(7)) 
		{
			// Field 103 takes the check number parsed from private field 7.
			CheckData check_data = new CheckData(msg_from_tranmgr.getPrivField(7));
			msg_to_remote.putField(103, check_data.getCheckNr());
		}
	}

	/**
	 * Sets the private data (field 127) to the remote.
	*/
	protected void constructPrivateDataToRemoteSink0100( Iso8583Post msg_from_tranmgr
		, Iso8583McAuth msg_to_remote
		) throws XBelvidor
	{
		PrivateDataSink pds = new PrivateDataSink();
		
		pds.putField(PrivateDataSink.Field.SWITCH_KEY, msg_from_tranmgr.getPrivField(2));

		if (msg_from_tranmgr.isFieldSet(57))
		{
			pds.putField(PrivateDataSink.Field.AUTH_LIFE_CYCLE_CODE, msg_from_tranmgr.getField(57));
		}
	
		// Check the message type
		switch (msg_from_tranmgr.getMsgType())
		{
			// The message types are written in decimal, for example 256 is hex 0x100, which is
			// 0100. Only these four types carry the CAT level indicator.
			case 256 :	// 0100
			case 257 :	// 0101
			case 1056 :	// 0420
			case 1057 :	// 0421
			{
				// Determine which cat_level_indicator to add
				String cat_level = getCatLevel(msg_to_remote);
				// Add CAT Level Indicator
				pds.putField(PrivateDataSink.Field.CAT_LEVEL_INDICATOR, cat_level);
				break;
			}
			default :
			{
				break;
			}			
		}
		
		msg_to_remote.putField(127, Convert.getString(pds.toMsg()));
	}

	/**
	 * Checks whether the PAN falls within one of the online checkout account ranges.
	 */
    	private boolean isPANOnlineCheckout(Iso8583Post msg) throws XBelvidor
	{
		if (online_checkout_account_range.size() > 0)
		{
			// The PAN is brought to a fixed 19-character width with '0' fill because compareTo
			// orders strings character by character; the range bounds must be stored at the same
			// width for the comparison to match numeric order.
			String PAN = Convert.resize(msg.getField(2), 19, '0',true);
			// the ranges are stored as consecutive min/max pairs
			for (int i=0; i<online_checkout_account_range.size(); i+=2)
			{
				String currentMin = String.valueOf(online_checkout_account_range.elementAt(i));
				if (PAN.compareTo(currentMin) >= 0)
				{
					String currentMax = String.valueOf(online_checkout_account_range.elementAt(i+1));
					if (PAN.compareTo(currentMax) <= 0)
					{ 
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			return false;
		}
    	}

	// /////////////////////////////////////////////////////////////////////////
	// METHODS
	// /////////////////////////////////////////////////////////////////////////

	public void constructAuthAdviceToTransactionManager(IInterchange interchange, Iso8583McAuth msg_from_remote,
			Action action) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(35, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(54, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(102, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(103, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardSeqNrToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptTermIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAuthorizationProfileToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		constructUcafDataToTranmgr(msg_from_remote, msg_to_tranmgr);

		insertEntryInSourceHashtable0120(msg_from_remote, msg_to_tranmgr);

		/*
		 * Hook for Incremental Authorization code. If the MCC in
		 * field 18 exists in the MCCs to track, then
		 * save incremental transaction details in the incremental auths hashtable.
		 */
		processIncrementalAuthFromInterchange(msg_from_remote, msg_to_tranmgr);

		// The incremental hook above reads the switch key from private field 2 and may overwrite
		// private field 11 and the structured data. It must therefore run after
		// constructSwitchKeyToTranmgrSource and constructStructuredDataToTranmgr.
		action.putMsgToTranmgr(msg_to_tranmgr);
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// T R A N S A C T I O N M A N A G E R R E Q U E S T
	//
	// /////////////////////////////////////////////////////////////////////////

	private String constructTranStatus(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
		String tran_status = null;
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(123));
		boolean is_ecommerce = isECommerceTransaction(msg_from_tranmgr);
		String pos_cond_code = msg_from_tranmgr.getField(25);
		String cardholder_present = pos_data_code_tranmgr.getCardholderPresent();
		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		// The order of these tests decides the status. A final 0120 auth wins over everything,
		// then Maestro AFD, then tran type 37 or a zero-amount purchase that is neither PIN
		// management nor recurring. A non-numeric field 4 throws NumberFormatException.
		if (isFinalAuth0120(msg_from_tranmgr, msg_to_remote)) {
			tran_status = "0";
		} else if (isMaestroAFD(msg_from_tranmgr, msg_to_remote)) {
			tran_status = "4";
		} else if ("37".equals(tran_type)
				|| ("00".equals(tran_type) && msg_from_tranmgr.isFieldSet(4)
						&& (Long.parseLong(msg_from_tranmgr.getField(4)) == 0) && !isPinMgmtReqMsgFromTM(msg_from_tranmgr) && !isRecurringTransaction(msg_from_tranmgr))) {
			tran_status = "8";
		}

		else {

			// Field 25 must be set to reach here, since equals is called on it.
			if (pos_cond_code.equals("06")) {
				tran_status = "4";
			}
			else if (msg_from_tranmgr.isPrivFieldSet(32)
					&& (msg_from_tranmgr.getPrivField(32).charAt(0) == '1' || msg_from_tranmgr.getPrivField(32)
							.charAt(0) == '2')
					&& ("3".equals(cardholder_present) || "4"
							.equals(cardholder_present)) && !is_ecommerce) {
				tran_status = "2";
			}

			else if (isAcquirerFinanced(msg_from_tranmgr, msg_to_remote)) {
				tran_status = "4";
			} else {
				tran_status = "0";
			}

		}
		return tran_status;
	}

	// /////////////////////////////////////////////////////////////////////////
	// M C C 1 0 4 : L O G I C P R O C E S S I N G
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Used to construct a 104 record data.
	 * 
	 */
	String constructMcc104RecordData(MasterCardFileUpdate mc_file_update, Iso8583Post msg_from_tranmgr) throws XBelvidor {
		String record_data = "";

		/* Account number, resized to 19 characters */
		record_data = msg_from_tranmgr.getField(2);
		// The field is padded with spaces to 19 characters, so the fields that follow start at
		// fixed offsets.
		record_data = Convert.resize(record_data, 19, ' ', true);

		/* Customer ID - group id */
		MasterCardFileUpdate104 mcc104 = new MasterCardFileUpdate104(mc_file_update.getRecordData());

		// The customer ID comes out as 6 characters when group_id has 5, 6 or 16 characters. For
		// example, "12345" becomes "012345", and a 16-character id keeps only its first 5 after
		// the leading 0.
		if (group_id.length() == _6_MAX_SIZE_MC_GROUP_ID) {
			record_data += group_id;
		} else if (group_id.length() == _16_GROUP_SIGN_IN_ID) {
			record_data += "0" + group_id.substring(0, 5);
		} else {
			record_data += "0" + group_id;
		}

		/* Card Program */
		record_data += mcc104.getField("Card Program");

		/* File Code - always 04 */
		record_data += "04";

		/* Entry Reason */
		record_data += mcc104.getField("Entry Reason");

		/* Pad */
		String filler = "";
		// This adds 25 spaces of filler between the entry reason and the regional indicators.
		filler = Convert.resize(filler, 25, ' ', true);
		record_data += filler;

		/* Regional indicators */
		record_data += mcc104.getField("Regional INdicator Country Sub-country Purge Date");

		return record_data;

	}

	/**
	 * Used to construct the banknet data hashtable key.
	 */
	private String constructBanknetDataHashtableKey(Iso8583McAuth msg_from_remote) throws Exception {
		// The key is the first 9 characters of field 63, then field 15, then two spaces. Field 63
		// must be set and at least 9 characters long, or substring throws.
		return msg_from_remote.getField(63).substring(0, 9) + msg_from_remote.getField(15) + "  ";
	}

	private Integer getRecurringActivationTimeoutValue() {

		// Read the value from the system properties, if present
		Properties system_properties = System.getProperties();

		// When present, the system property overrides the static default. A non-numeric value
		// throws NumberFormatException.
		String prop = system_properties.getProperty("belvidor.mccredit.recurring_activation");
		if (prop == null) {
			return RECURRING_ACTIVATION_TIMEOUT;
		}
		int recurring_activation_value = Integer.parseInt(prop);

		return new Integer(recurring_activation_value);
	}

	private boolean isActivationConfigured() {
		return (activation_manual_sign_on || activation_automatic_sign_on);
	}

	private boolean isMoneySendTransactionIssuer(Iso8583McAuth msg) throws XBelvidor {

		String merchant_type = null;
		String payment_transaction_type_indicator = null;

		// Both fields 18 and 48 are needed. Only MCC 6536 or 6537 with a valid sub-element 77
		// counts.
		if (msg.isFieldSet(18) && msg.isFieldSet(48)) {
			merchant_type = msg.getField(18);
			AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg.getMsgType(), msg.getField(48).getBytes());
			payment_transaction_type_indicator = additional_data
					.getSubElement("77");

			if (("6536".equals(merchant_type) || "6537".equals(merchant_type))
					&& payment_transaction_type_indicator != null && isvalidTranTypeIndicator(payment_transaction_type_indicator))
				return true;
		}
		return false;
	}

	/**
	 * gets the subelement of AdditionalData given the subelement, as a string
	 * 
	 */
	protected String getSubElementOfAdditionalData(Iso8583McAuth msg, String tag) throws XBelvidor {
		String length_indicator;
		if (!msg.isFieldSet(48))
			return null;

		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));
		String tag_value = add_data.getSubElement(tag);
		String subelement_value = null;

		if (tag_value != null) {
			// The length is zero-padded to two digits, so a 7-character value gives TCC + tag +
			// "07" + value. The method returns null when field 48 is unset or lacks the tag.
			length_indicator = Convert.resize(String.valueOf(tag_value.length()), 2, '0', false);
			subelement_value = add_data.getTCC() + tag + length_indicator + tag_value;
		}
		if (subelement_value == null) {
			return null;
		} else {
			return subelement_value;
		}
	}

	/**
	 * Obfuscate the input if PP has been configured to desensitise event data.
	 * Make no change to the input if event data must not be desensitised.
	 * 
	 * @param track_str
	 *            A card track in its original state
	 * @return The <code>track_str</code> parameter with all characters replaced
	 *         by an asterisk, if PP has been configured to desensitise event
	 *         data. Or the original <code>track_str</code>, if not.
	 */
	private String getPrintableTrackData(String track_str) {
		if (track_str != null && SystemProperties.shouldDesensitizeEventData()) {
			// The result has the same length as the input, all asterisks. Null is returned
			// unchanged.
			track_str = Convert.resize("", track_str.length(), '*', true);
		}
		return track_str;
	}

	/**
	 * Checks and stores incremental authorizations.
	 * 
	 */
	private void processIncrementalAuthFromInterchange(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {

		Integer mcc_from_interchange;
		String mcc = msg_from_remote.getField(18);

		if (mcc != null) {
			mcc_from_interchange = Integer.valueOf(mcc);

			// Hashtable.contains tests values, not keys, so the tracked MCCs must be stored as
			// Integer values to match. A non-numeric field 18 makes Integer.valueOf above throw
			// NumberFormatException.
			if (mcc_lookup_incremental_auths.contains(mcc_from_interchange)) {

				/* the reference TID, or else the start of the banknet data, keys the entry */
				String hash_key = null;
				String ref_data = InterchangeHelper.getReferenceTIDFromRemoteMsg(msg_from_remote, interchange_context);

				if (ref_data == null && msg_from_remote.isFieldSet(63)) {
					String banknet_data = msg_from_remote.getField(63);
					if (banknet_data.length() >= 9) {
						ref_data = banknet_data.substring(0, 9);
					}
				}

				String switch_key = msg_to_tranmgr.getPrivField(2);
				String safe_pan = security_manager.getPanReference(msg_from_remote.getField(2));

				// If neither a reference TID nor 9 characters of field 63 were found, StringBuffer
				// appends the text "null". All such auths for one PAN then share a key.
				hash_key = new StringBuffer().append(ref_data).append(safe_pan).toString();

				CaselessHashtable new_entry_cht = new CaselessHashtable();
				new_entry_cht.put("next_switch_key", switch_key);
				new_entry_cht.put("curr_date_time", msg_from_remote.getField(7));
				new_entry_cht.put("tran_amount", msg_from_remote.getField(4));

				if (!incremental_auths_hash.containsKey(hash_key)) {
					incremental_auths_hash.put(hash_key, new_entry_cht);

				}// end not contains hash_key
				else {

					String chained_switch_key = InterchangeHelper.getLastMatchingIncremental(incremental_auths_hash, hash_key);

					// A repeated key chains the new auth under the last matching switch key, not
					// under hash_key. Nothing is chained when this switch key is already stored or
					// equals that last key.
					if (!incremental_auths_hash.containsKey(switch_key) && chained_switch_key != null
							&& !switch_key.equals(chained_switch_key)) {
						// chain this incremental to the last matching one
						incremental_auths_hash.put(chained_switch_key, new_entry_cht);
						msg_to_tranmgr.putPrivField(11, chained_switch_key);
						msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
					}

				} // end else contains hash_key

			}// end if mc_lookup has mcc_from_interchange

		}// end if mcc is not null

	} // end processIncrementalAuthFromInterchange

	public Action processAuthRspNegAckFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		boolean ignore_0190 = false;
		String switch_key_0400 = new String();

		// The counter is bumped before the format check, so malformed 0190s are counted too.
		neg_ack_counter.increment(1);

		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;
		msg_from_remote.checkIfFormatFailureOccurred();
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Action action = new Action();

		recordEvent(new AuthRspNegAckReceivedFromMastercard(new String[] { msg_from_remote.getField(11), msg_from_remote.getField(63) }));

		long start_time = System.currentTimeMillis();

		String orig_key_part = constructOriginalKeyToTranmgrSource0190(msg_from_remote, msg_to_tranmgr);

		String sql_query = "{call mccredit_get_fields_for_rev(?,?,?)}";
		Connection connection = null;
		CallableStatement statement = null;

		ResultSet result = null;
		boolean message_ready_to_send = false;
		String currency_code_tran = null;

		try {
			connection = JdbcUtils.getConnection();
			statement = connection.prepareCall(sql_query);
			statement.setString(1, orig_key_part);
			statement.setString(2, source_node_name);
			statement.setString(3, msg.getField(11));

			result = statement.executeQuery();

			if (result.next()) {
				// 1056 is 0x420, the ISO 8583 reversal advice type. The same hex reading gives
				// 0800 for 2048 and 0100/0101/0120/0121 for 256/257/288/289.
				msg_to_tranmgr.putMsgType(1056);

				String pan_encrypted = result.getString(1);
				String pan = null;
				// An all-digit stored PAN is used as is; anything else is treated as encrypted and
				// decrypted first.
				if (Validator.isValidN(pan_encrypted.trim())) {
					pan = pan_encrypted.trim();
				} else {
					pan = security_manager.decryptPan(pan_encrypted);
				}
				msg_to_tranmgr.putField(2, pan);

				msg_to_tranmgr.putProcessingCode(new ProcessingCode(result.getString(2), result.getString(3), result
						.getString(4)));
				// The int cast drops any fraction of the stored amount. The settlement amount
				// below is cast the same way.
				msg_to_tranmgr.putField(4, String.valueOf((int) result.getDouble(5)));
				msg_to_tranmgr.putField(7, new DateTime().get("MMddHHmmss"));
				msg_to_tranmgr.putField(11, result.getString(6));
				msg_to_tranmgr.putField(12, result.getString(7));
				msg_to_tranmgr.putField(13, result.getString(8));
				msg_to_tranmgr.putField(14, result.getString(9));
				msg_to_tranmgr.putField(22, result.getString(10));
				msg_to_tranmgr.putField(23, result.getString(11));
				msg_to_tranmgr.putField(25, result.getString(12));
				msg_to_tranmgr.putField(32, result.getString(13));
				msg_to_tranmgr.putField(33, result.getString(14));
				msg_to_tranmgr.putField(41, result.getString(15));
				msg_to_tranmgr.putField(42, result.getString(16));
				msg_to_tranmgr.putField(43, result.getString(17));
				msg_to_tranmgr.putField(49, currency_code_tran = result.getString(18));
				msg_to_tranmgr.putField(59, "1");
				msg_to_tranmgr.putField(123, result.getString(19));

				/* N E G A T I V E A C K F I E L D S */
				constructSwitchKeyToTranmgrSource0190(msg_from_remote, msg_to_tranmgr, pan);

				/* P R I V F I E L D S */
				double amount_settlement = result.getDouble(20);
				String conv_rate_settlement = result.getString(21);
				String currency_code_settle = result.getString(22);
				String date_conv = result.getString(23);
				msg_to_tranmgr.putPrivField(11, result.getString(24));

				// only construct Amounts, Conversion Rate Settlement and
				// Currency Settlement if Transaction and Settlement Currency
				// codes don't match
				if (!(currency_code_tran.equals(currency_code_settle))) {
					msg_to_tranmgr.putField(5, String.valueOf((int) amount_settlement));
					msg_to_tranmgr.putField(9, conv_rate_settlement);
					msg_to_tranmgr.putField(16, date_conv);
					msg_to_tranmgr.putField(50, currency_code_settle);
				}

				action.putMsgToTranmgr(msg_to_tranmgr);
				message_ready_to_send = true;
			} else {
				// No original auth matched, so the lookup is repeated with the key from
				// replaceFirst. A row here marks the 0190 as ignored, and column 24 supplies the
				// switch key reported in that event.
				switch_key_0400 = replaceFirst(orig_key_part, '0', 'C');
				statement.setString(1, switch_key_0400);
				result = statement.executeQuery();

				if (result.next()) {
					ignore_0190 = true;
					switch_key_0400 = result.getString(24);
				}
			}

			JdbcUtils.commitAndClose(connection, statement, result);

		} finally {

			// This runs even when a query throws. Without a match or the ignore flag, the failed
			// event is recorded with the raw message.
			if (ignore_0190 == true) {
				recordEvent(new AuthRspNegAckIgnored(new String[] { msg_from_remote.getField(11),
						msg_from_remote.getField(63), switch_key_0400 }));
			} else if (message_ready_to_send == false) {
				String additional_rsp_data = msg_from_remote.getField(44);
				if (additional_rsp_data == null) {
					// This keeps the event argument array free of nulls when field 44 is absent.
					additional_rsp_data = "";
				}
				recordEvent(new AuthRspNegAckFailed(new String[] { msg_from_remote.getField(11),
						msg_from_remote.getField(39), msg_from_remote.getField(63), additional_rsp_data }, msg_from_remote
						.toMsg()));
			}

			// Cleanup runs after commitAndClose above, so resources are still released when an
			// exception skipped that call.
			JdbcUtils.cleanup(connection, statement, result);

			// The timing covers key construction, both queries, event recording and cleanup.
			long elapsed = System.currentTimeMillis() - start_time;
			neg_ack_avg_sql_time.increment(elapsed, 100);
		}

		return action;

	}

	// /////////////////////////////////////////////////////////////////////////
	// N E T W O R K M A N A G E M E N T M E S S A G E S
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a network management request
	 */
	protected Iso8583McAuth constructNwrkMngReqToInterchange(String field_2_value, String nwrk_mng_info_code)
			throws XBelvidor {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(2048);

		DateTime gmt = new DateTime(0);

		/* Primary Account Number field */
		msg_to_remote.putField(2, field_2_value);

		/* Transmission date and Time */
		msg_to_remote.putField(7, gmt.get("MMddHHmmss"));

		/* system trace audit number */
		msg_to_remote.putField(11, gmt.get("HHmmss"));

		/* Forwarding Inst ID */
		msg_to_remote.putField(33, forwarding_inst);

		/* Security related control information */
		if (isSignOnMessage(nwrk_mng_info_code) && issuer_kwp_configured
				&& Integer.parseInt(issuer_pin_key_index) != 0) {
			consrtructSecurityRelatedControlInfToRemote(msg_to_remote);
		}

		/* Network Management Info code */
		constructNwrkMngInfonCodeAlternateHost(msg_to_remote, nwrk_mng_info_code);

		// Codes 081 and 082 carry no service indicator and no password.
		if (!nwrk_mng_info_code.equals("081") && !nwrk_mng_info_code.equals("082")) {

			/* the service indicator */
			msg_to_remote.putField(94, service_ind);

			/* the password */
			msg_to_remote.putField(96, Convert.fromAsciiToEbcdic(Convert.resize(password,
					8, '0', true)));
		}

		return msg_to_remote;
	}

	/**
	 * Construct the PEK Exchange On Demand request
	 */
	protected Iso8583McAuth constructPEKExchangeOnDemandReqToInterchange() throws XBelvidor {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(2048);

		DateTime gmt = new DateTime(0);

		// Field 2 carries group_id, field 33 carries extended_group_id, and field 70 carries code
		// 162.
		msg_to_remote.putField(2, group_id);
		msg_to_remote.putField(7, gmt.get("MMddHHmmss"));
		msg_to_remote.putField(11, gmt.get("HHmmss"));
		msg_to_remote.putField(33, extended_group_id);
		msg_to_remote.putField(70, "162");

		return msg_to_remote;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// G R O U P S I G N - O F F M E S S A G E
	//
	// /////////////////////////////////////////////////////////////////////////

	private Action processGroupSignOffReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
			throws Exception {
		// The response is built before the state is reset to signed off.
		Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		// set the state flag to signed off
		signed_on = false;
		state = 0;

		// source node with SAF processing
		if (interchange.isSourceNode() && saf_processing) {
			// stop & start saf timer
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			// Stopping first means the restart runs a full saf_timeout from now.
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}
		return action;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// G R O U P S I G N - O F F R E Q U E S T E D M E S S A G E
	//
	// /////////////////////////////////////////////////////////////////////////

	private Action processGroupSignOffReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
			throws Exception {
		Action action = new Action();

		// While a sign-on is in progress nothing changes, and a pending disconnect stays pending.
		if (signing_on) {
			// a sign-on is in progress, leave the state unchanged
			return action;
		}

		if (disconnected_event) {
			// The flag is cleared when the disconnect is queued, so the disconnect is issued once.
			disconnected_event = false;
			action.putConnectionAction(Action.Comms.DISCONNECT);
		}

		// set the state flag to signed off
		state = 0;
		signed_on = false;

		// signing off
		signing_off = false;

		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
		return action;
	}

	/**
	 * Returns whether the message to remote is an 0100, 0101, 0120 or 0121
	 * and field 18 (merchant type) of the message from the transaction
	 * manager is "5542".
	 */
	private boolean isMaestroAFD(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		if (msg_to_remote.getMsgType() == 256 || msg_to_remote.getMsgType() == 257
				|| msg_to_remote.getMsgType() == 288 || msg_to_remote.getMsgType() == 289) {

			String merchant_type = msg_from_tranmgr.getField(18);
			if ("5542".equals(merchant_type)) {
				return true;
			}
		}
		return false;

	}

	private class SwitchData
	{
		String card_acceptor_term_id;
		public SwitchData(String card_acceptor_term_id)
		{
			this.card_acceptor_term_id = card_acceptor_term_id;
		}
	}

	public Action processInterchangeConnected(IInterchange interchange) throws Exception 
	{
		if ( (activation_manual_sign_on || activation_automatic_sign_on) && !deactivation_command_set)
		{
			return sendActivationToRemote(interchange);
		}
		return doSignOnProcessing(interchange); 

	}

	private Action processBinSignOffReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote) throws Exception
	{
		Action action=null;		
		action = constructNwrkMngReqRspToInterchange(msg_from_remote);
		signed_on = false;
		state = 0;
		if (interchange.isSourceNode() && saf_processing)
		{
			// Restart the SAF timer
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));	
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));		
		}
		return action;
	}	

	private Action processBinSignOffReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote) throws Exception 
	{
		Action action = new Action();
		if(signing_on)
		{
			return action;
		}
		String bin = null;
		synchronized (bins_to_log_on_off)
		{
			if(bins_to_log_on_off.size()>0)
			{
				bin = ((String)bins_to_log_on_off.elementAt(0));
				bins_to_log_on_off.removeElementAt(0);
			}
		}
		if(bin!=null)
		{
			Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
			String [] args = {"Off", bin};
			recordEvent(new BinSignOffSent(new String[] {bin}));
			signing_off = true;
			action.putMsgToRemote(msg_to_remote);
			action.putTimerAction(new Action.Timer(sign_off_timer,Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(sign_off_timer,SIGN_ON_OFF_TIMEOUT,msg_to_remote));
		}
		else
		{
			signing_off = false;
			state = 0;
			action.putTimerAction(new Action.Timer(sign_off_timer,Action.Timer.STOP, null));
		}
		return action;
	}

	private Action constructNwrkMngReqRspToInterchange(Iso8583 msg) throws Exception
	{
		Action action = new Action();
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(2064);
		msg_to_remote.copyFieldFrom(2, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(33, msg);
		msg_to_remote.copyFieldFrom(63, msg);
		msg_to_remote.copyFieldFrom(70, msg);
		msg_to_remote.putField(39, "00");
		action.putMsgToRemote(msg_to_remote);
		return action;
	}

	protected void constructDateExpireToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		msg_to_tranmgr.copyFieldFrom(14, msg_from_remote);
	}

	protected void constructPosEntryModeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_remote.getField(22)); //Field 22

		String pan_entry_mode = pos_entry_mode.getPanEntryMode();
		if (pan_entry_mode.equals("09")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("79")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("80")) { pos_entry_mode.putPanEntryMode("90"); }
		if (pan_entry_mode.equals("81")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("82")) { pos_entry_mode.putPanEntryMode("01"); }
		String pin_entry_capability = pos_entry_mode.getPinEntryCapability();
		if (pin_entry_capability.equals("8") || pin_entry_capability.equals("9")) { pos_entry_mode.putPinEntryCapability("0"); }

		msg_to_tranmgr.putPosEntryMode(pos_entry_mode); //Field 22
		
	}

	protected void constructRspCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg_from_remote.isFieldSet(39))
		{
			if ("82".equals(msg_from_remote.getField(39)))
			{
				msg_to_tranmgr.putField(39, "91");
			}
			else if ("87".equals(msg_from_remote.getField(39)))
			{
				msg_to_tranmgr.putField(39, "10");
			}
			else
			{
				msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
			}
		}
	}

	protected void constructCardAcceptIdToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{	
		if (msg_from_remote.isFieldSet(42)) //Field 42
		{
			msg_to_tranmgr.putField(42, msg_from_remote.getField(42));
		}
		else
		{
			msg_to_tranmgr.putField(42, Convert.resize("0",15,'0',true));
		}
	}

	protected void constructCardAcceptNameLocationToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(43)) //Field 43
		{
			CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
			byte card_acc_name_loc_data[] = Convert.getData(msg_from_remote.getField(43));
			String card_acc_name_loc_str = cleanNonAnsCharacters(card_acc_name_loc_data);
			card_acc_name_loc_mcauth.fromMsg(InterchangeHelper.convertToAns(card_acc_name_loc_str));
			
			String delimiter1 = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_1);
			String delimiter2 = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_2);
			
			if (!(delimiter1.equals(" ")&&(delimiter2.equals(" "))))
			{ // Not in the delimited layout: pass the field through as is
				msg_to_tranmgr.putField(43, InterchangeHelper.convertToAns(card_acc_name_loc_str));
			} else
			{
				String location_info = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME);
				location_info = Convert.resize(location_info, 23, ' ', true);
				String city = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_CITY_OR_TERM_LOCATION);
				String state_or_country_mcauth = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE);
				String state;
				String country;

				if (country_code_3_to_2.containsKey(state_or_country_mcauth))
				{
					state = "  ";
					country = (String) country_code_3_to_2.get(state_or_country_mcauth);
				} else
				{
					state = state_or_country_mcauth.substring(0, 2);
					country = "US";
				}
				msg_to_tranmgr.putCardAcceptorNameLocation(new CardAcceptorNameLocation(location_info, city, state, country));
			}
		}
		else
		{
			msg_to_tranmgr.putField(43,Convert.resize(" ", 40, ' ', true)); 
		}
	}

	protected void constructReplacementAmountsToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor
	{
		if (msg_from_tranmgr.isFieldSet(95)) //Field 95
		{
			ReplacementAmounts replacement_amounts = msg_from_tranmgr.getReplacementAmounts();
			String actual_amount_tran = ""; //mandatory
			String actual_amount_settlement = ""; //mandatory
			
			actual_amount_tran = replacement_amounts.getTranAmount();
			actual_amount_settlement = replacement_amounts.getSettlementAmount();
			
			ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN, actual_amount_tran); //MANDATORY
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_SETTLEMENT, "");			
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING, actual_amount_settlement); //MANDATORY
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ZERO_FILL, "000000");
			
			msg_to_remote.putField(95, Convert.getString(replacement_amounts_mcauth.toMsg()));
		}
	}

	protected void constructProcessingCodeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(3, echo_data.getField(EchoDataSource.Field.PROC_CODE));
	}

	protected void constructDateSettleToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(15, echo_data.getField(EchoDataSource.Field.DATE_SETTLEMENT));	
	}

	protected void constructDateConvToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		String switch_key = msg_from_tranmgr.getPrivField(2);//Field 126.2 
		
		SourceHashValue dict_value =(SourceHashValue) source_hash.get(switch_key);
		if (dict_value==null)
		{
			String [] event_params = {String.valueOf(16), msg_from_tranmgr.getField(11)};
			recordEvent(new ValueNoLongerInDictionary(event_params));
			if (msg_from_tranmgr.isFieldSet(16))
			{
				msg_to_remote.copyFieldFrom(16, msg_from_tranmgr);
			}
			else
			{
				msg_to_remote.putField(16, msg_from_tranmgr.getField(13)); 
			}
		}
		else
		{
			msg_to_remote.putField(16, dict_value.date_conversion);	
		}
	}

	protected void constructCardAcceptTermIdToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception 
	{
		String key = constructHashtableKey(msg_from_tranmgr);
		SwitchData data = getEntryFromHash(key);

		String card_acceptor_term_id_hash = null;
		if(data != null)
			card_acceptor_term_id_hash = data.card_acceptor_term_id;

		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		String card_acceptor_term_id_echo = echo_data.getField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG);
		
		if (card_acceptor_term_id_hash != null)
			msg_to_remote.putField(41, card_acceptor_term_id_hash); //Field 41
		else if (card_acceptor_term_id_echo != null && card_acceptor_term_id_echo.equals("1"))
			msg_to_remote.copyFieldFrom(41, msg_from_tranmgr); //Field 41
	}

	protected void constructCurrencyCodeSettlementToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(50, echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT));	//Field 50
	}

	protected void constructBanknetDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(63, echo_data.getField(EchoDataSource.Field.NETWORK_DATA));	//Field 63
	}

	protected void constructSecurityRelatedControlInformation(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)throws XBelvidor
	{
		if ("92".equals(msg_from_remote.getProcessingCode().getTranType()))
		{
			byte security_byte[] = {1};
			msg_to_tranmgr.putField(53, Convert.getString(security_byte) + (msg_from_remote.getField( 125))+ Convert.resize("", 39, '\u0000', false));
		}
	}

	protected void constructEchoDataToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		
		echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5)); 
		echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9)); 
		echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15)); 
		echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28)); 
		echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37)); 

		// Flag whether field 41 was set by the remote
		echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, msg_from_remote.isFieldSet(41) ? "1" : "0");

		String advice_date_time = getSubElementOfAdditionalData(msg_from_remote, "15");
		if (advice_date_time != null)
			echo_data.putField(EchoDataSource.Field.ADVICE_DATE_TIME, advice_date_time);
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50)); 
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote.getField(51)); 
		
		echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, msg_from_remote.isFieldSet(62) ? "1" : "0"); 
		echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63)); 

		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg())); 

	}

	protected void constructReplacementAmountsToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Make Replacement amounts = 0 if rsp code is not 00
		String rsp_code = msg_from_remote.getField(39); //Field39		
		if (!"00".equals(rsp_code))
		{
				String zeros_12 = Convert.resize("0",12,'0',true);
				String str2 = Convert.resize("0",8,'0',true);
				msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(zeros_12,zeros_12,"D",str2,"D", str2)); //Replacement amounts
		}
	}

	protected boolean isInvalidTrack1Or2(Iso8583McAuth msg_from_remote) throws Exception 
	{ 
		//Track2
		try 
		{
			if (msg_from_remote.isFieldSet(35)) //Track2
			{
				String track2 = msg_from_remote.getField(35);
				if (!Validator.isValid(new ValidatorTrack2(), track2))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			recordEvent(new Track2FormatFailure(new String[] {getPrintableTrackData(msg_from_remote.getField(35))}));
			return true;
		}
		
		//Track1 
		try 
		{
			if (msg_from_remote.isFieldSet(45)) //Track1
			{
				if (!Validator.isValidAns(msg_from_remote.getField(45)))
					return true;

				//Start to validate track1
				String track1 = msg_from_remote.getField(45);
				StringTokenizer st = new StringTokenizer(track1.substring(1), "^");
				if (st.countTokens() != 3) 
				{
					return true;
				}
				String converted_track2;
				try 
				{
					converted_track2 = new Track1().convertTrack1ToTrack2(track1);
				} catch (XFormatFailure xff)
				{
					 return true;
				}
				if (!Validator.isValid(new ValidatorTrack2(), converted_track2))
				{
					return true;
				}
				
				//If Field 14 is set it must equal the date expiry in Track1
				Track2 t2 = new Track2(converted_track2);
				if (msg_from_remote.isFieldSet(14))
				{
					if (!(t2.getExpiryDate()).equals(msg_from_remote.getField(14)))
						return true;
				}
			}			
			return false;
		}
		catch (Exception e)
		{
			String exception_parameter = getPrintableTrackData(msg_from_remote.getField(45));
			if (exception_parameter.length() ==0)
			{
				exception_parameter="Field 45 set with an empty string";
			}
			recordEvent(new Track1FormatFailure(new String[] {exception_parameter}));
			return true;
		}
		

	}

	public void constructStructuredDataToTranmgrSource0120(Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception
	{
		StructuredData struct_data= null;

		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context); // Create an Additional Data field object
		if (msg.isFieldSet(48)) //Additional Data
		{
			additional_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));
			if (additional_data.getSubElement("71") != null)
			{
				if(struct_data==null)
				{
					struct_data = new StructuredData();
				}
				struct_data.put("OBS", additional_data.getSubElement("71"));
			}
		}
		if (struct_data!=null){
			msg_to_tranmgr.putStructuredData(struct_data);
		}
	}

	private boolean isCAT6(Iso8583Post msg_from_tranmgr) throws Exception
	{
		return (isECommerceTransaction(msg_from_tranmgr));
	}

	private void insertEntryInHash(Iso8583McAuth msg_from_remote) throws Exception
	{	
		String key = constructHashtableKey(msg_from_remote);
		SwitchData switch_data = new SwitchData(msg_from_remote.getField(41));
		card_acceptor_term_id_hash.put(key, switch_data);
	}

    /**
     * Values kept for a source transaction.
     *
     * Fields of a request kept under its switch key in source_hash.
     *
     * These are values from the request kept for building the response. Any of them may stay null.
     *
     * Per-transaction values held in source_hash under the switch key. A null field means the
     * value was not captured.
     *
     * Class for storing data to be added to global source hash
     * hashtable.
     */
    public final class SourceHashValue {
        String inf_data;
        /**
         * String representing the original additional data
         */
        String original_additional_data;
        String additional_data;
        /**
         * String representing the record data
         */
        String record_data;
        /**
         * String representing the cardholder amount billing
         */
        String amount_cardholder_billing;
        /**
         * String representing the cardholder conversion rate
         */
        String conv_rate_cardholder_billing;
        /**
         * String representing the date_conversion
         */
        String date_conversion;
        /**
         * String representing the private_data
         */
        String priv_data;
        /**
         * String representing the account status
         */
        String acc_status;
        /**
         * String representing the additional amounts
         */
        String additional_amounts;
        /**
         * String representing the additional data national use
         */
        String add_data_national_use;

        /**
         * Creates a value with all fields unset.
         */
        public SourceHashValue() {
            // Every field starts as null. amount_cardholder_billing must be set before
            // constructAmountCardHolderBilling reads it.
            inf_data = null;
            original_additional_data = null;
            additional_data = null;
            record_data = null;
            amount_cardholder_billing = null;
            conv_rate_cardholder_billing = null;
            date_conversion = null;
            priv_data = null;
            acc_status = null;
            additional_amounts = null;
            add_data_national_use = null;
        }

    }

    /**
     * This method is called when a timer expires.
     * 
     * @param interchange
     *            The interchange the timer belongs to.
     * @param timer_name
     *            The key to the <code>Action.Timer</code> that expired.
     * @param echo_data
     *            A custom <code>Object</code> representing some context for the
     *            timer.
     * @return An <code>Action</code> object.
     */
    public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws Exception {
        Action action = new Action();
        Iso8583McAuth msg_to_remote = null;
        /*
         * Activation timeout
         */
        if (timer_name.equals(activation_on_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
            action.putMsgToRemote(msg_to_remote);
            // The stop is queued before the restart, so each expiry resends the activation and
            // arms a new period with the new request as echo data.
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_on_timer, ACTIVATION_ON_OFF_TIMEOUT, msg_to_remote));
            recordEvent(new ActivationSent());
        } else
        /*
         * Deactivation timeout
         */
        if (timer_name.equals(deactivation_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "082");
            action.putMsgToRemote(msg_to_remote);
            action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(deactivation_timer, DEACTIVATION_TIMEOUT, msg_to_remote));
            recordEvent(new DeactivationSent());
        } else
        /*
         * SAF timeout
         */
        if (timer_name.equals(saf_timer) && state == 1) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "060");
            recordEvent(new SafSessionReqSent());
            action.putMsgToRemote(msg_to_remote);
            // Outside this condition the SAF timer is not restarted, so the request above is sent
            // once per arming.
            if (interchange.isSourceNode() && saf_processing) {
                action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
                action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
            }
        } else
        /*
         * Sign on/off timeout
         */
        if (timer_name.equals(sign_on_timer) || timer_name.equals(sign_off_timer)) {
            // The echo data is the request sent when this timer was last started, so field 70 of
            // that request decides which sign-on or sign-off message is resent, and the restarted
            // timer carries the new request so the next expiry repeats the same kind.
            Iso8583McAuth msg_from_remote = (Iso8583McAuth) echo_data;
            String nwrk_mng_info_code = msg_from_remote.getField(70);
            String bin = msg_from_remote.getField(2);
            // If neither signing_on nor signing_off matches the echoed code, nothing is sent and
            // no timer is restarted, so the retry loop ends there.
            if (signing_on && nwrk_mng_info_code.equals("001")) {
                msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");
                recordEvent(new BinSignOnSent(new String[] { bin }));
                action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_off && nwrk_mng_info_code.equals("002")) {
                msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
                recordEvent(new BinSignOffSent(new String[] { bin }));
                action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_on && (nwrk_mng_info_code.equals("061") || nwrk_mng_info_code.equals("065"))) {
                if (group_sign_in_id) {
                    msg_to_remote = constructNwrkMngReqToInterchange(group_id, "065");
                } else {
                    msg_to_remote = constructNwrkMngReqToInterchange(group_id, "061");
                }
                recordEvent(new GroupSignOnSent());
                action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_off && (nwrk_mng_info_code.equals("062") || nwrk_mng_info_code.equals("066"))) {
                // Once disconnected_event is set, the next group sign-off expiry gives up on the
                // remote: it clears the sign-on flags and state, disconnects, and stops the SAF
                // timer instead of resending.
                if (!disconnected_event) {
                    if (group_sign_in_id) {
                        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "066");
                    } else {
                        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "062");
                    }
                    recordEvent(new GroupSignOffSent());
                    action.putMsgToRemote(msg_to_remote);
                    action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                } else {
                    disconnected_event = false;
                    signing_off = false;
                    signed_on = false;
                    state = 0;
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                    action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, msg_to_remote));
                }
            }
        } else
        /*
         * Recurring activation timeout
         */
        if (timer_name.equals(activation_recurring_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
            action.putMsgToRemote(msg_to_remote);
            action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_recurring_timer, getRecurringActivationTimeoutValue(),
                    null));
            recordEvent(new ActivationSent());
        } else
        /*
         * Normal processing
         */
        if (isIncomingFileProcessingEnabled()) {
            action = post_worker.processTimeout(interchange, timer_name, echo_data, action);
        }

        return action;
    }

    /**
     * This method constructs the pan country code to the remote sink.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. Field 20 is set by this
     *            method for PANs starting with 59.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructPanCountryCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        String pan = msg_from_tranmgr.getField(2);
        String settlement = null;
        settlement = msg_from_tranmgr.getField(50);
        String tran_curr_code = msg_from_tranmgr.getField(49);
        // PANs starting with 59 get the settlement or transaction currency code
        if (pan.substring(0, 2).equals("59")) {
            // The settlement currency code (field 50) takes precedence, and the transaction
            // currency code (field 49) is used only when it is absent.
            if (settlement != null) {
                msg_to_remote.putField(20, settlement);
            } else {
                msg_to_remote.putField(20, tran_curr_code);
            }
        }
    }

    /**
     * This method constructs the transaction amount to the remote sink. When
     * the transaction fee is non-zero and excluded, it is added to the amount.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The amount is set by this
     *            method.
     * @throws Exception
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructAmountTransactionToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Only the digits from getAmount are added, and the debit or credit sign of the fee is not
        // consulted. For example, 000000001000 plus a fee of 50 gives 1050, which is resized to 12
        // characters with '0' fill.
        if (isTranFeeNonZero(msg_from_tranmgr) && isTranFeeExcluded()) {
            SignedAmount amount_tran_fee = msg_from_tranmgr.getAmountTranFee();
            long amount_tran = Convert.fromStringToLong(msg_from_tranmgr.getField(4));
            amount_tran += Convert.fromStringToLong(amount_tran_fee.getAmount());
            msg_to_remote.putField(4, Convert.resize(String.valueOf(amount_tran),
                    12, '0', false));
        } else {
            if (msg_from_tranmgr.isFieldSet(4)) {
                msg_to_remote.copyFieldFrom(4, msg_from_tranmgr);
            } else {
                // When field 4 is absent, resizing the empty string sends twelve zeros rather than
                // leaving the field out.
                msg_to_remote.putField(4, Convert.resize("", 12,
                        '0', false));
            }
        }
    }

    /**
     * This method constructs the transmission date to the remote sink.
     * 
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The date is set in
     *            MMddHHmmss format.
     * @throws XBelvidor
     */
    private void constructTransmissionDateTimeToRemoteSink(Iso8583McAuth msg_to_remote) throws XBelvidor {
        DateTime gmt = new DateTime(0);
        msg_to_remote.putField(7, gmt.get("MMddHHmmss"));
    }

    /**
     * This method constructs the switch key to the transaction manager sink.
     * The key is taken from field 127 of the remote message and set in
     * private field 2.
     * 
     * @param msg_from_remote
     *            A {@link belvidor.core.message.bitmap.Iso8583} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @throws XBelvidor
     */
    protected void constructSwitchKeyToTranmgrSink(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws XBelvidor {
        if (msg_from_remote.isFieldSet(127)) {
            PrivateDataSink pds = new PrivateDataSink();
            pds.fromMsg(msg_from_remote.getField(127));
            if (pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY)) {
                msg_to_tranmgr.putPrivField(2, pds.getField(PrivateDataSink.Field.SWITCH_KEY));
            }
        }
    }

    /**
     * This method constructs and returns the estimated card holder billing
     * amount: new_amount_tran * old_amount_billing / old_amount_tran.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object. Its
     *            echo data holds the old transaction amount.
     * @param dict_value
     *            The {@link SourceHashValue} holding the old billing amount.
     * @return The card holder billing amount as a <code>double</code>.
     * @throws XStreamBase
     *             Thrown to indicate that the echo data could not be parsed.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected situation occurred.
     */
    private double constructAmountCardHolderBilling(Iso8583Post msg_from_tranmgr, SourceHashValue dict_value)
            throws XStreamBase, XBelvidor {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg(msg_from_tranmgr.getField(59));
        double amount_tran = Convert.fromStringToDouble(msg_from_tranmgr.getField(4));
        // The old amount is read back from the echo data field AMOUNT_TRANSACTION in field 59,
        // which constructEchoDataToTranmgrSource0400 fills from field 4 of the remote message.
        double old_amount_tran = Convert.fromStringToDouble(echo_data
                .getField(EchoDataSource.Field.AMOUNT_TRANSACTION));
        double old_amount_billing = Convert.fromStringToDouble(dict_value.amount_cardholder_billing);
        // Keeps the old billing to transaction ratio. For example, new amount 5000, old amount
        // 10000 and old billing 12000 give 6000.0. Because this is double division, an old amount
        // of zero gives Infinity or NaN rather than an exception.
        return (amount_tran * old_amount_billing / old_amount_tran);
    }

    /**
     * This method constructs the retention data to transaction manager sink.
     * 
     * <p>
     * This method will also record additional data subelement 65 and the
     * settlement date if the transaction is a fuel transaction.
     * </p>
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            Private field 8 is set with the retention data.
     * @throws Exception
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructRetentionDataToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws Exception {
        RetentionData retention_data = new RetentionData();
        /*
         * Set the banknet data if it is available
         */
        if (msg_from_remote.isFieldSet(63)) {
            String banknet_data = msg_from_remote.getField(63);
            banknet_data = banknet_data.trim();
            // The banknet data is trimmed before it is resized to 9 characters, so surrounding
            // spaces do not count toward the length.
            retention_data.putField(RetentionData.Field.BANKNET_DATA, Convert.resize(banknet_data, 9, '0', true));
        }
        /*
         * If it is a fuel transaction, store the settlement date
         */
        if (isFuelAdminTran(msg_to_tranmgr)) {
            // The settlement date is stored only for fuel transactions that also carry field 15.
            if (msg_from_remote.isFieldSet(15)) {
                retention_data.putField(RetentionData.Field.SETTLE_DATE, msg_from_remote
                        .getField(15));
            }
        }
        /*
         * Terminal compliance indicator is returned in additional data (48)
         * subelement 65. If it is present, store it in retention data.
         */
        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
            additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote
                    .getField(48)));

            if (additional_data.getSubElement("65") != null) {
                retention_data.putField("Terminal Compliance Indicator", additional_data
                        .getSubElement("65"));
            }
        }

        // Private field 8 is always set, even when none of the optional parts above were present.
        msg_to_tranmgr.putPrivField(8, new String(retention_data.toMsg()));
    }

    /**
     * This method constructs the address verification result field from the
     * additional data, AVS result code, subelement 83. The codes X and W are
     * mapped to Z and S is mapped to E.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object. The original message.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            The address verification result field is set.
     * @throws XBelvidor
     */
    protected void constructAddressVerificationResultToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        if (!msg_from_remote.isFieldSet(48)) {
            return;
        }
        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        // 272 is message type 0x0110
        add_data.fromMsg(272, Convert.getData(msg_from_remote
                .getField(48)));
        String avs_result_code = add_data.getSubElement("83");
        // With no field 48 or no subelement 83, private field 16 stays unset. Codes other than X,
        // W and S are passed through unchanged.
        if (avs_result_code == null) {
            return;
        }
        /*
         * Map X and W to Z and S to E.
         */
        if (avs_result_code.equals(new String("X"))) {
            avs_result_code = new String("Z");
        } else if (avs_result_code.equals(new String("W"))) {
            avs_result_code = new String("Z");
        } else if (avs_result_code.equals(new String("S"))) {
            avs_result_code = new String("E");
        }
        msg_to_tranmgr.putPrivField(16, avs_result_code);
    }

    /**
     * This method returns the terminal compliance indicator for card present
     * transactions whose card acceptor location (field 43, positions 38-40)
     * is "IN". The indicator is looked up per terminal id, falling back to
     * the "DEFAULT" entry.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @return The terminal compliance indicator, or <code>null</code>.
     * @throws Exception
     *             Thrown to indicate that an unexpected exception occurred.
     */
    protected String terminalComplianceIndicator(Iso8583Post msg_from_tranmgr) throws Exception {
        String terminal_compliance_ind = null;
        String terminal_id = null;
        PosDataCode pos_data_code = null;
        // Both field 43 and field 123 must be set, the location must be "IN" and the card must be
        // present. Any other case returns null before the mapping is consulted.
        if (msg_from_tranmgr.isFieldSet(43)
                && msg_from_tranmgr.isFieldSet(123)) {

            // Field 43 must hold at least 40 characters. substring(38, 40) takes the two
            // characters at zero-based index 38 and 39.
            if (!"IN".equals(msg_from_tranmgr.getField(43).substring(38, 40))) {
                return null;
            }
            pos_data_code = new PosDataCode(msg_from_tranmgr.getField(123));
            if (!"1".equals(pos_data_code.getCardPresent())) {
                return null;
            }
        } else {
            return null;
        }
        /*
         * Get TermID from TM
         */
        if (msg_from_tranmgr.isFieldSet(41)) {
            terminal_id = msg_from_tranmgr.getField(41);
        } else {
            terminal_id = "DEFAULT";
        }
        terminal_compliance_ind = generic_mapping.getTMValueToRemoteValue("TERMINAL_COMPLIANCE_INDICATOR",
                terminal_id);
        // The fallback lookup is skipped when the terminal id is already "DEFAULT", because that
        // key was just tried. If neither entry exists the result is null.
        if ((terminal_compliance_ind == null) && (false == "DEFAULT".equals(terminal_id))) {
            terminal_compliance_ind = generic_mapping.getTMValueToRemoteValue("TERMINAL_COMPLIANCE_INDICATOR",
                    "DEFAULT");
        }
        return terminal_compliance_ind;
    }

    /**
     * This method returns the banknet reference nr: the network data after its
     * first 3 characters, resized to 9 characters.
     * 
     * @param network_data
     *            <code>String</code> object.
     * @return The banknet reference nr.
     */
    private static String retrieveBanknetRefNr(String network_data) {
        // Drops the first 3 characters before resizing, so the input must be at least 3 characters
        // long. For example, a 12-character input leaves 9 characters.
        String banknet_data = Convert.resize(network_data.substring(3), 9, '0', true);
        return banknet_data;
    }

    /**
     * This method generates and returns a new message.
     * 
     * @param data
     *            The data to use during parsing of the message.
     * @return The parsed message.
     * @see IMessage#fromMsg(byte[])
     */
    public IMessage newMsg(byte[] data) throws Exception {
        Iso8583McAuth msg = new Iso8583McAuth(interchange_context);
        msg.fromMsg(data);
        return msg;
    }

    /**
     * This method checks if a given message type is an authorisation advice.
     * It returns true for message types 0120 and 0121.
     * 
     * @param msg_type_str
     *            The message type as a hexadecimal String.
     * @return <code>true</code> if the message type identifies an advice.
     * @throws XFormatFailure
     *             When the message type cannot be parsed.
     */
    protected boolean isAuthAdv(String msg_type_str) throws XFormatFailure {
        try {
            // The type is parsed as hexadecimal, so "0120" gives 288 and "0121" gives 289. A null
            // or non-hex string raises NumberFormatException, which is rethrown as XFormatFailure.
            int msg_type = Integer.parseInt(msg_type_str, 16);
            return (msg_type == 288 || msg_type == 289);
        } catch (NumberFormatException e) {
            throw new XFormatFailure("Unable to parse ISO message type: " + msg_type_str);
        }
    }

    /**
     * This method returns true if the message is a PIN management request
     * which is being sent to the remote.
     * 
     * @param msg
     *            The {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @return <code>true</code> if the message is a pin management request
     *         message.
     * @throws XBelvidor
     *             Thrown to indicate that the message is malformed.
     */
    protected boolean isPinMgmtReqMsgFromTM(Iso8583Post msg) throws XBelvidor {
        String tran_type = msg.getProcessingCode().getTranType();
        String ext_tran_type = msg.getPrivField(33);
        // Type 92 matches whatever private field 33 holds, but type 91 needs it to equal "3000".
        // Putting the constant first makes an absent private field 33 yield false instead of
        // throwing.
        if (("91".equals(tran_type) && "3000".equals(ext_tran_type))
                || ("92".equals(tran_type))) {
            return true;
        }
        return false;
    }

    /**
     * This method constructs the echo data to the transaction manager for 0400
     * messages.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            Sets the echo data.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the belvidor message.
     */
    protected void constructEchoDataToTranmgrSource0400(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws XBelvidor {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
        echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote
                .getField(4));
        echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote
                .getField(5));
        echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote
                .getField(9));
        echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote
                .getField(15));
        echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote
                .getField(20));
        echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote
                .getField(28));
        echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote
                .getField(37));
        // Fields 41, 48 and 62 are recorded only as presence flags, '1' or '0', and their content
        // is not kept.
        echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, msg_from_remote
                .isFieldSet(41) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG, msg_from_remote
                .isFieldSet(48) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote
                .getField(50));
        echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote
                .getField(51));
        echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, msg_from_remote
                .isFieldSet(62) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote
                .getField(63));
        msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /**
     * This method sends a deactivation request for the group id to the remote.
     * 
     * <p>
     * Timers used: <code>activation_recurring_timer</code>,
     * <code>activation_on_timer</code> and <code>deactivation_timer</code>
     * </p>
     * 
     * @param interchange
     *            The interchange to deactivate.
     * @return An <code>Action</code> object constructed for this method call.
     * @throws Exception
     *             Thrown to indicate that the request could not be constructed.
     */
    protected Action sendDeactivationToRemote(IInterchange interchange) throws Exception {
        Action action = new Action();
        Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(group_id, "082");
        action.putMsgToRemote(msg_to_remote);
        // Recurring and pending activation timers are stopped so that no activation follows the
        // deactivation. The deactivation timer is stopped before it is rearmed with this request
        // as echo data.
        action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, DEACTIVATION_TIMEOUT, msg_to_remote));
        recordEvent(new DeactivationSent());
        return action;
    }

    /**
     * This method constructs and sets the replacement amounts to the
     * transaction manager.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the belvidor message.
     */
    protected void constructReplacementAmountsToTranmgrSource0400(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        if (msg_from_remote.isFieldSet(95)) {
            ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
            replacement_amounts_mcauth.fromMsg(msg_from_remote.getField(95));

            String actual_amount_tran;
            // A missing actual amount defaults to twelve zeros, so the replacement amounts always
            // receive both values. The remaining four arguments are fixed: "D" and eight zeros,
            // each used twice.
            if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN)) {
                actual_amount_tran = replacement_amounts_mcauth
                        .getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);
            } else {
                actual_amount_tran = Convert.resize("0", 12, '0',
                        true);
            }

            String actual_amount_c_h_billing;
            if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING)) {
                actual_amount_c_h_billing = replacement_amounts_mcauth
                        .getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING);
            } else {
                actual_amount_c_h_billing = Convert.resize("0",
                        12, '0', true);
            }

            ReplacementAmounts replacement_amounts = new ReplacementAmounts(actual_amount_tran,
                    actual_amount_c_h_billing,
                    "D",
                    Convert.resize("0", 8, '0', true),
                    "D",
                    Convert.resize("0", 8, '0', true));
            if (replacement_amounts != null) {
                msg_to_tranmgr.putReplacementAmounts(replacement_amounts);
            }
        }
    }

    /**
     * This method constructs additional data (field 48) to the remote sink.
     * <p>
     * With legacy TCC, the TCC is "T" for e-commerce and telephone
     * transactions, otherwise it is taken from the MCC to TCC mapping. If no
     * mapping exists, the TCC is "Z" for purchases on terminal type 02, "C"
     * for other purchases and "R" for all other transactions. Without legacy
     * TCC, a space is sent.
     * </p>
     * <p>
     * Subelement 20 is "P" when the cardholder was verified by PIN, "S"
     * otherwise. Subelement 63 carries the trace id from the echo data and
     * subelement 95 the promotion code, if present.
     * </p>
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The constructed additional
     *            data is set.
     * @throws Exception
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the message.
     */
    protected void constructAdditionalDataToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
            throws Exception {
        String tcc = null;

        if (legacy_tcc) {
            String mcc = "";
            // A missing MCC is recorded as an event, and the lookup below then uses the empty
            // string as the key.
            if (false == msg_from_tranmgr.isFieldSet(18)) {
                recordEvent(new MccNotPresent());
            } else {
                mcc = msg_from_tranmgr.getField(18);
            }

            // E-commerce and telephone transactions always get "T", whatever the MCC mapping says.
            if (isECommerceTransaction(msg_from_tranmgr) || isTelephoneTransaction(msg_from_tranmgr)) {
                tcc = "T";
            } else {
                tcc = (String) (mcc_tcc_hash.get(mcc));
            }

            // This fallback runs only when the mapping has no entry. Tran type 01 yields "Z" on
            // terminal type 02 and "C" on any other terminal, and every other tran type yields
            // "R".
            if (tcc == null) {
                ProcessingCode processing_code = msg_from_tranmgr.getProcessingCode();
                PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
                String tran_type = processing_code.getTranType();
                String terminal_type = pos_data_code.getTerminalType();
                if (tran_type.equals("01")) {
                    if (terminal_type.equals("02")) {
                        tcc = "Z";
                    } else {
                        tcc = "C";
                    }
                } else {
                    tcc = "R";
                }
            }
        } else {
            tcc = " ";
        }
        AdditionalDataMcAuth add_data_mcauth = new AdditionalDataMcAuth(interchange_context);
        // Only the first character of the TCC is used. The non-legacy value is a single space.
        add_data_mcauth.putTCC(tcc.charAt(0));

        PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
        if ("1".equals(pos_data_code
                .getCardholderAuthMethod())) {
            add_data_mcauth.putSubElement("20", "P");
        } else {
            add_data_mcauth.putSubElement("20", "S");
        }

        if (msg_from_tranmgr.isFieldSet(59)) {
            EchoDataSink echo_data = new EchoDataSink();
            echo_data.fromMsg(msg_from_tranmgr.getField(59));
            add_data_mcauth.putSubElement("63", echo_data
                    .getField(EchoDataSink.Field.TRACE_ID));

            if (echo_data.isFieldSet(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE)) {
                add_data_mcauth.putSubElement("95", echo_data
                        .getField(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE));
            }
        } else {
            // Without echo data, subelement 63 is sent as fifteen zeros, and subelement 95 is not
            // sent.
            add_data_mcauth.putSubElement("63", "000000000000000");
        }

        msg_to_remote.putField(48, Convert.getString(add_data_mcauth
                .toMsg(1024)));
    }

//=======================================================================================================================
protected void constructRspCodeToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception{
    String rsp_code_from_tm = msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE);
    String echo_response_code = null;
    //--------------------------------------------------
    //1. if tranmgr has a rspcode of 00, send issuer response code "06"
    //2. otherwise use the echo data response code, or the tranmgr response code if allowed for 0400, else "06"
    //--------------------------------------------------

	//try to get the response code from the echo data
	if(msg_from_tranmgr.isFieldSet(Iso8583.Bit._059_ECHO_DATA)){
		EchoDataSink echo_data = new EchoDataSink();
		try{
			// A parse failure is ignored, which leaves echo_response_code null so the tranmgr code
			// is used instead.
			echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
			if(echo_data != null){
				echo_response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);
			}
		}catch(Exception e){}
	}
	// Field 39 "00" from tranmgr is never passed on in an 0400; the else branch below always sends
	// "06" for it.
	if(rsp_code_from_tm.equals("00") == false){
		// The echoed code wins only when it is set, is not "00" and appears in one of the two 0110
		// code lists; otherwise the tranmgr code is checked against the 0400 list.
		if(echo_response_code != null &&
		   echo_response_code.equals("00") == false &&
		   (RspCodesFromTranmgrSink.mcc_rsp_codes_0110_mcauth.contains(echo_response_code) ||
		    RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(echo_response_code))) {
		    //if the response code from echo data is set to anything other than 00
			//then use it
			msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, echo_response_code);
		}else{
			if (RspCodesFromTranmgrSink.rsp_codes_0400_mcauth.contains(rsp_code_from_tm)) {
				msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_tranmgr);
			}else{
				//a card not present transaction may keep response code 34 from tranmgr, otherwise 06
				if(isCardNotPresent(msg_to_remote) && "34".equals(msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE))){
					msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_tranmgr);
				}else{
					msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, "06"); //error -- rspcode from tm not allowed for 0400
				}
			}
		}
	}else{
		msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, "06");
	}
}

//=======================================================================================================================
void constructICCDataReqToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
	IccRequest                      icc_request       = null;                    //XML object
	Vector 							missing_fields    = new Vector();

    //check if private field 25 is populated and that this is end to end icc transaction
    if (msg_from_tranmgr                  .isPrivFieldSet(25) &&
            isIccMode(msg_from_tranmgr))
    {
        ICCData icc = new ICCData(mccredit_interchange);
        StructuredIccData structured_icc_data  = msg_from_tranmgr.getStructuredIccData();

        icc_request = structured_icc_data.getIccData().getIccRequest();
		if(icc.putPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram, icc_request.getCryptogram()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F26_Application_Cryptogram));
		}
		//default the cryptogram information data to 00 when absent
		if(icc.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, icc_request.getCryptogramInformationData()) == false){
			// An absent cryptogram information data is sent as "00" instead of being reported as
			// missing.
			icc.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, "00");
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F10_Issuer_Application_Data, icc_request.getIssuerApplicationData()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F10_Issuer_Application_Data));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number, icc_request.getUnpredictableNumber()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F37_Unpredictable_Number));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F36_Application_Transaction_Counter, icc_request.getApplicationTransactionCounter()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F36_Application_Transaction_Counter));
		}
		if(icc.putPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results, icc_request.getTerminalVerificationResult()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._95_Terminal_Verification_Results));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9A_Transaction_Date,icc_request.getTransactionDate()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9A_Transaction_Date));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9C_Transaction_Type, icc_request.getTransactionType()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9C_Transaction_Type));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F02_Transaction_Amount, icc_request.getAmountAuthorized()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F02_Transaction_Amount));
		}
		if(icc_request.getTransactionCurrencyCode() != null){
			// A char plus a String concatenates, so this prefixes a zero digit to make a
			// three-digit code four digits long, e.g. "840" becomes "0840".
			icc.putPDSData(ICCData.EMVTagID._5F2A_Transaction_Currency_Code, '0' + icc_request.getTransactionCurrencyCode());
		}else{
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._5F2A_Transaction_Currency_Code));
		}
		if(icc.putPDSData(ICCData.EMVTagID._82_Application_Interchange_Profile, icc_request.getApplicationInterchangeProfile()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._82_Application_Interchange_Profile));
		}

		if(icc_request.getTerminalCountryCode() != null){
			// Same zero prefix as the currency code above.
			icc.putPDSData(ICCData.EMVTagID._9F1A_Terminal_Country_Code ,'0' + icc_request.getTerminalCountryCode());
		}else{
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F1A_Terminal_Country_Code));
		}
		// An absent amount other is sent as twelve zero digits instead of being reported as
		// missing.
		if(icc.putPDSData(ICCData.EMVTagID._9F03_Amount_Other,icc_request.getAmountOther()) == false){
			//need to substitute with zeroes
			icc.putPDSData(ICCData.EMVTagID._9F03_Amount_Other, "000000000000");
		}

		// All missing mandatory tags are reported together in one exception. Each entry is the tag
		// name from ICCData.tag_names followed by the hex tag in brackets, and entries are joined
		// by ",".
		if(missing_fields.size() > 0){
			String tag = null;
			Enumeration e = missing_fields.elements();
			tag = (String)e.nextElement();
			String fields = ICCData.tag_names.get(Convert.fromHexToBin(tag)) + " (" + tag + ") ";
			while(e.hasMoreElements()){
				tag = (String)e.nextElement();
				fields = fields + "," + ICCData.tag_names.get(Convert.fromHexToBin(tag)) + " (" + tag + ") ";
			}
			throw new XMccreditIccConstructionToRemoteFailed(interchange_context, msg_from_tranmgr.getMsgType(), fields);
		}

		//the following fields may be set
		icc.putPDSData(ICCData.EMVTagID._9F34_CVM_Results, icc_request.getCvmResults());
		icc.putPDSData(ICCData.EMVTagID._9F33_Terminal_Capabilities, icc_request.getTerminalCapabilities());
		icc.putPDSData(ICCData.EMVTagID._9F35_Terminal_Type, icc_request.getTerminalType());
		icc.putPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number, icc_request.getInterfaceDeviceSerialNumber());
		icc.putPDSData(ICCData.EMVTagID._9F53_Transaction_Category_Code, icc_request.getTransactionCategoryCode());
		icc.putPDSData(ICCData.EMVTagID._84_Dedicated_File_Name, icc_request.getApplicationIdentifier());
		icc.putPDSData(ICCData.EMVTagID._9F09_Terminal_Application_Vers_No, icc_request.getTerminalApplicationVersionNumber());
		icc.putPDSData(ICCData.EMVTagID._9F41_Transaction_Sequence_Counter, icc_request.getTransactionSequenceCounter());

        // Field 55 is set only when private field 25 is present and isIccMode is true; otherwise
        // the message goes out without EMV data.
        msg_to_remote                .putField(
                Iso8583.Bit._055_EMV_DATA,
                Convert.getString(icc.toMsg()));
    }
}

/**
 * Keyed by private field 2 of msg_to_tranmgr, so the switch key must already be set on that
 * message. An entry with the same key replaces the earlier one.
 */
private void insertEntryInSourceHashtable0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception{
	SourceHashValue     value = new SourceHashValue();

   	value.amount_cardholder_billing            = msg_from_remote.getField(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING);
   	value.conv_rate_cardholder_billing         = msg_from_remote.getField(Iso8583.Bit._010_CONV_RATE_CARDHOLDER_BILLING);
   	value.date_conversion                      = msg_from_remote.getField(Iso8583.Bit._016_DATE_CONVERSION);
	// For 0120 the field 48 values are not kept; original_additional_data stays null from the
	// constructor.
	value.additional_data = null;
	value.record_data = null;

    value.priv_data                          = msg_from_remote.getField(Iso8583.Bit._127_PRIV_DATA);
    if(msg_from_remote.isFieldSet(Iso8583.Bit._062_INF  ) == true){//field 62 is not always present
    	value.inf_data = msg_from_remote.getField(Iso8583.Bit._062_INF);
    }else{
    	value.inf_data = null;
    }


	//key to hashtable (switch key to tranmgr)
	String                               original_asn = msg_to_tranmgr.getPrivField(2);
    source_hash.put(original_asn, value);
}

private void constructOriginalKeyToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor{
    	// The original key is "0" + field 7 + field 11 + the PAN switch key digits, which matches
    	// the "A" key built for 0190 except for its first character.
    	msg_to_tranmgr.putPrivField(11,
	                "0" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME)
	    		+ msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR)
	    		+ Utils.getPanSwitchKeyDigits(msg_from_remote.getField(Iso8583.Bit._002_PAN)));
}

private boolean isFinalAuth0120(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
    int msg_type = msg_to_remote.getMsgType();
    // An advice counts as final auth only when it is Maestro AFD and the outgoing type is 0120 or
    // 0121.
    return isMaestroAFD(msg_from_tranmgr, msg_to_remote) && (msg_type == Iso8583.MsgType._0120_ACQUIRER_ADVICE || msg_type == Iso8583.MsgType._0121_ACQUIRER_ADVICE_REPEAT);
}

//****************************************************************************************************************************

	public boolean isSignedOn(IInterchange interchange)
	{
        	// The interchange argument is ignored; one flag covers every call.
        	return signed_on;
	}

	private long getIncrementalAuthTimeOut()
	{
		Properties system_properties = System.getProperties(); // holds system properties that we will be able to query
		String prop = system_properties.getProperty(INCREMENTAL_AUTH_TIME_OUT_PROPERTY);
		
		if(prop == null)
		{
			return DEFAULT_INCREMENTAL_AUTH_EXPIRY ;
		}
		else
		{
			//days to milliseconds
			return (Long.parseLong(prop)*24*60*60*1000);
		}			
	}

//-------------------------------------------------------------------------------
// create and initialize the post worker for IPM
//-------------------------------------------------------------------------------
	private void initIpmWorker(String interchange_name) throws Exception{
		// Get the params for the post worker
        Properties system_properties = System.getProperties();
        // Any of these properties may be absent, and null is then passed to initParams as is.
        String populator_timer_expiry = system_properties.getProperty("belvidor.mccredit.ipm.populator_timer_expiry"); //draw from properties
        String max_transmission_nr    = system_properties.getProperty("belvidor.mccredit.ipm.max_transmission_nr");    //draw from properties
        String advice_timer_expiry    = system_properties.getProperty("belvidor.mccredit.ipm.advice_timer_expiry");    //draw from properties
        String request_timer_expiry   = system_properties.getProperty("belvidor.mccredit.ipm.request_timer_expiry");   //draw from properties
        String retry_limit            = system_properties.getProperty("belvidor.mccredit.ipm.retry_limit");            //draw from properties
		try {
			post_worker = new PostWorker(interchange_name);
		}
		catch(NoClassDefFoundError x){
			recordEvent(x);
			throw new XPostInjectNotInstalled(interchange_context);
		}
		post_worker.initParams(  populator_timer_expiry
							   , max_transmission_nr
                               , advice_timer_expiry
                               , request_timer_expiry
                               , retry_limit
                               , new Object[]{incremental_auths_hash});
	}

	/**
	This method grabs MCC/MCC range data from the database, and stores every MCC of each range inside a Hashtable.
	Ranges that are negative, exceed 9999 or have a start above the end are skipped.
	*/
	private void loadIncrementalAuthMCCLookup() throws SQLException
	{
		Connection                  cn             = null    ;
        CallableStatement           stmt           = null    ;
        ResultSet                   rs             = null    ;

		try{
		    //specific initialization step:
			mcc_lookup_incremental_auths.clear(); //contains Integers objects for all MCC that will be allowed to participate in incremental auth

		    cn   = JdbcUtils.getConnection();
		    stmt = cn.prepareCall("select mcc_start, mcc_end from mcc_mcc_ia");
		    rs = stmt.executeQuery();
		    while (rs.next()) //next
		    {
		        String mcc_start 		= rs.getString("mcc_start");
		        String mcc_end 			= rs.getString("mcc_end");
		        // Integer.valueOf throws on a null or non-numeric column, which ends the whole
		        // reload.
		        int n_mcc_start = Integer.valueOf(mcc_start).intValue();
		        int n_mcc_end = Integer.valueOf(mcc_end).intValue();
		        if(n_mcc_start >= 0																		//no negative
		        && n_mcc_end < 10000																	//no more than 9999
		        && n_mcc_start <= n_mcc_end																//sanity check
		        )
		        {
					// Every MCC of the range is stored, e.g. 5000 to 5002 adds 5000, 5001 and
					// 5002. Overlapping ranges just overwrite the same keys.
					for(int i = n_mcc_start; i <= n_mcc_end; i++)
					{
						Integer current_mcc = new Integer(i);
						mcc_lookup_incremental_auths.put(current_mcc, current_mcc);
					}
				}
			}//while (rs.next())
	 		// The finally cleanup runs again after this call, and on any exception it is the only
	 		// cleanup.
	 		JdbcUtils.commitAndClose(cn, stmt, rs);
		}		
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	protected void constructSwitchKeyToTranmgrSource0190(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr, String pan) throws XBelvidor, Exception{
		// A null PAN adds nothing, so the key is then only "A" + field 7 + field 11.
		String new_key = "A" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME) + msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR) + ((pan == null) ? "" : Utils.getPanSwitchKeyDigits(pan));
		msg_to_tranmgr.putPrivField(2, new_key);
	}

	protected String constructOriginalKeyToTranmgrSource0190(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// Unlike the 0120 original key, this one carries no PAN digits.
		return "0" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME) + msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR);
	}

//****************************************************************************************************************************
	private StructuredData putPaymentInd(StructuredData srtuct_data_object, AdditionalDataMcAuth additional_data) {
    	// A StructuredData is created only when subelement 77 exists. With no indicator, the
    	// argument is returned unchanged, which may be null.
    	String payment_transaction_type_indicator = additional_data.getSubElement("77");
    	if(payment_transaction_type_indicator != null){
    		if(srtuct_data_object == null){
    			srtuct_data_object = new StructuredData();
    		}
    		srtuct_data_object.put(StructureDataKeys.PAYMENT_IND, payment_transaction_type_indicator);
    	}
    	return srtuct_data_object;
	}

	/**
	* Check if the specified message is an account status inquiry service message; field 61 Postransstatusind = 8
	**/
	protected boolean isAccountStatusInquiryServiceMessage(Iso8583McAuth msg) throws XBelvidor {
		if(msg.isFieldSet(61)){
			PosDataMcAuth pos_data = new PosDataMcAuth();
			pos_data.fromMsg(msg.getField(61));
			// Only a status indicator of "8" marks an account status inquiry. When field 61 is
			// absent the result is false.
			return("8".equals(pos_data.getField("Pos transaction status indicator")));
		}
		return false;
	}

    protected String getSwitchKeyFromRemoteMessage(Iso8583McAuth msg_from_remote)   throws
                                                                                        XBelvidor
    {

        PrivateDataSink                     pds;
        String                              switchKey = null;

        //if pds present, check for switch key
        if (msg_from_remote.isFieldSet(Iso8583.Bit._127_PRIV_DATA))
        {
            pds = new PrivateDataSink();
            pds.fromMsg(msg_from_remote.getField(Iso8583.Bit._127_PRIV_DATA));

            if (pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY))
            {
                switchKey = pds.getField(PrivateDataSink.Field.SWITCH_KEY);
            }
        }

        // Null when field 127 or its switch key is absent.
        return switchKey;
    }

	/**
	 * Copy result of 3D secure check from subelement 71 of f48 to priv 30
	 *
	 * @param msg
	 * @param msg_to_tranmgr
	 */

	private void construct3DSecureResultToTranmgrReqMsg(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if(msg.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE)){

			AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg.getMsgType(), msg.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE).getBytes());

	    	String cavv_result = additional_data.getSubElement("71");
			if(cavv_result != null){

				// Subelement 71 must be at least two characters long, and three when it starts
				// with 05 or 06; shorter values throw StringIndexOutOfBoundsException.
				String subfield1 = cavv_result.substring(0 , 2);
				if("05".equals(subfield1) ||
			   	   "06".equals(subfield1)){

			   		//standardize the result codes
			   		String result = null;
					String subfield2 = cavv_result.substring(2 , 3);
					if("U".equals(subfield2)){
			   			result = "0";
			   		}else if("I".equals(subfield2)){
			   			result = "1";
			   		}else if("V".equals(subfield2)){
			   			result = "2";
			   		}
			   		else{
			   			result = " ";
			   		}

					// Private field 30 is written only for results 05 and 06; otherwise it is left
					// untouched.
					msg_to_tranmgr.putPrivField(30, result);
				}
			}
		}
	}

    /**
     * Only the first match is replaced, e.g. "a-b-c" with '-' to '+' gives "a+b-c". Null is
     * returned as null, and a word without oldChar is returned unchanged.
     */
    protected String replaceFirst(String word, char oldChar, char newChar){

		//This method returns a string resulting from replacing the first occurrence of old_char
		//with new_char
        if (word==null) { return word; }
            int place = word.indexOf(oldChar);
            if (place>-1){
                if (place == 0) {
                    return newChar + word.substring(place+1);
                } else {
                    return word.substring(0,place)+newChar+word.substring(place+1);
                }
            }else{
                return word;
            }
    }

private void insertEntryInSourceHashtable0400(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception{
	SourceHashValue     value = new SourceHashValue();

   	value.amount_cardholder_billing            = msg_from_remote.getField(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING);
   	value.conv_rate_cardholder_billing         = msg_from_remote.getField(Iso8583.Bit._010_CONV_RATE_CARDHOLDER_BILLING);
   	value.date_conversion                      = msg_from_remote.getField(Iso8583.Bit._016_DATE_CONVERSION);

    if(msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE) == true){//additional data
    	// additional_data starts as a copy of the received field 48, and original_additional_data
    	// keeps the value as received.
    	value.original_additional_data = msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE);
		value.additional_data = value.original_additional_data;
    }else{
    	value.additional_data = null;
    }
    if(msg_from_remote.isFieldSet(Iso8583.Bit._062_INF  ) == true){
    	value.inf_data = msg_from_remote.getField(Iso8583.Bit._062_INF);
    }else{
    	value.inf_data = null;
    }
	//key to hashtable (switch key to tranmgr)
	String                               original_asn = msg_to_tranmgr.getPrivField(2);
    // Same key rule as the 0120 entry: private field 2 must already be set, and a later message
    // with that key replaces this entry.
    source_hash.put(original_asn, value);
}

	protected void constructPosDataToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{ 
		
		// The operating environment from field 123 drives two indicators. Attendance maps 1 and 3
		// to 0, and 2, 4 and 5 to 1. Location maps 1 and 2 to 0, 3 and 4 to 1, and 5 to 2. Any
		// other value gives attendance 2 and location 3.
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(Iso8583.Bit._123_POS_DATA_CODE));
		
		boolean is_ecommerce = isECommerceTransaction(msg_from_tranmgr);
		String op_env					= pos_data_code_tranmgr.getOperatingEnvironment();
		String pos_term_att = "";
		
		if(op_env.equals("1") || op_env.equals("3")) {
			pos_term_att				= "0";
		}
		else if(op_env.equals("2") || op_env.equals("4") || op_env.equals("5")) {
			pos_term_att				= "1";
		}
		else {
			pos_term_att = "2";
		}
		
		String pos_term_op					= "0";
		String pos_term_loc = "";
		
		if(op_env.equals("1") || op_env.equals("2")) {
			pos_term_loc			= "0";
		}
		else if(op_env.equals("3") || op_env.equals("4")) {
			pos_term_loc			= "1";
		}
		else if(op_env.equals("5")) {
			pos_term_loc			= "2";
		}
		else {
			pos_term_loc			= "3";
		}
		
		String cardholder_pres			= null;
		
		// E-commerce forces cardholder presence "5", whatever field 123 says.
		if(is_ecommerce) {
			cardholder_pres		= "5";
		}
		else {
			cardholder_pres = pos_data_code_tranmgr.getCardholderPresent();
		}

		String card_present = pos_data_code_tranmgr.getCardPresent();
		String pos_card_presence		= null;

		// Only card present "1" maps to "0"; every other value maps to "1".
		if(card_present.equals("1"))
		{
			pos_card_presence = "0";
		}
		else 
		{
			pos_card_presence = "1";
		}

		String card_cap_capab = pos_data_code_tranmgr.getCardCaptureCapability();
		String pos_card_cap				= null;
		// Only capture capability "0" stays "0"; every other value maps to "1".
		if(card_cap_capab.equals("0"))
		{
			pos_card_cap= "0";
		}
		else
		{ 
			pos_card_cap = "1";
		}
		

		
		String pos_cond_code 			= msg_from_tranmgr.getField(Iso8583Post.Bit._025_POS_CONDITION_CODE);

		String tran_status				= null;

		// Condition code 06 gives status 4. Codes 11 and 10 give security 1 and 2, and all other
		// codes give 0.
		if(pos_cond_code.equals("06"))
		{
			tran_status = "4";
		}
		else
		{
			tran_status = "0";		
		}

		String tran_security			= null;
		if(pos_cond_code.equals("11"))
		{
			tran_security		= "1";
		}
		else if(pos_cond_code.equals("10"))
		{
			tran_security = "2";
		}
		else
		{
			tran_security = "0";
		}

		String pos_tran_routing			= "0";
		

		String cat_level_ind 	= 		null;
		String term_type = 				pos_data_code_tranmgr.getTerminalType();
		String merchant_type = 			msg_from_tranmgr.getField(Iso8583.Bit._018_MERCHANT_TYPE);
		String c_h_auth_method = 		pos_data_code_tranmgr.getCardholderAuthMethod();

		// First match wins, so order decides the level. Terminal types 02, 17 and the mobile
		// acceptance device take priority over every CAT check, and isCAT3, isCAT4, isCAT7, isCAT1
		// and isCAT2 are tried in that order. A message that satisfies several checks gets the
		// earliest one. With no match the level is "0".
		if(term_type.equals("02"))
		{
			cat_level_ind = "1";
		}
		else if(term_type.equals("17"))
		{
			cat_level_ind = "2";
		}
		else if(term_type.equals(_27_MOBILE_POS_ACCEPTANCE_DEVICE))
		{
			cat_level_ind = "9";
		}
		else if(isCAT6(msg_from_tranmgr))
		{
			cat_level_ind = "6";
		}
		else if(("5542".equals(merchant_type) && "07".equals(term_type)))
		{
			if("1".equals(c_h_auth_method))
			{
				cat_level_ind = "1";
			}
			else
			{
				cat_level_ind = "2";
			}
		}
		else if(isCAT3(msg_from_tranmgr,c_h_auth_method))
		{
			cat_level_ind = "3";
		}
		else if(isCAT4(msg_to_remote,msg_from_tranmgr,c_h_auth_method)){
			cat_level_ind = "4";

		}
		else if(isCAT7(msg_from_tranmgr,c_h_auth_method))
		{
			cat_level_ind = "7";
		}
		else if(isCAT1(msg_from_tranmgr))
		{
			cat_level_ind = "1";
		}
		
		else if(isCAT2(msg_from_tranmgr))
		{
			cat_level_ind = "2";
		}
		if(cat_level_ind == null)
			cat_level_ind = "0";

		String pos_term_input_cap_ind = pos_data_code_tranmgr.getCardDataInputCapability();
		String pan_entry_mode = null;

		PosEntryMode pos_entry_mode = msg_from_tranmgr.getPosEntryMode();
		if(pos_entry_mode != null){
			pan_entry_mode = pos_entry_mode.getPanEntryMode();
		}
		
		// Input capability 5 and 8 swap values. A becomes 3 and B becomes 4 only when the PAN
		// entry mode passes the PayPass check. Otherwise A, B, 3 and 4 all become "0". Any other
		// value passes through unchanged, and pan_entry_mode stays null when field 22 is absent.
		if("5".equals(pos_term_input_cap_ind)){
			pos_term_input_cap_ind = "8";
		}
		else if("8".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "5";
		}
		else if("A".equals(pos_term_input_cap_ind) && isPayPassChipOrMag(pan_entry_mode)){
			pos_term_input_cap_ind = "3";
		}
		else if("B".equals(pos_term_input_cap_ind) && isPayPassMag(pan_entry_mode)){
			pos_term_input_cap_ind = "4";
		}else if("3".equals(pos_term_input_cap_ind) || "4".equals(pos_term_input_cap_ind) || 
				"A".equals(pos_term_input_cap_ind) || "B".equals(pos_term_input_cap_ind)){
			pos_term_input_cap_ind = "0";
		}




		String auth_life_cycle			= Convert.resize("0",2,'0',true);
		
		if(msg_from_tranmgr.isFieldSet(Iso8583Post.Bit._059_ECHO_DATA)){
			
			EchoDataSink echo_data	= new EchoDataSink();
			echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583Post.Bit._059_ECHO_DATA));
			
			if(echo_data != null)
			{
				String auth_life_cycle_tranmgr = echo_data.getField(EchoDataSink.Field.AUTHORIZATION_LIFE_CYCLE_CODE);

				// The life cycle from echo data is used only when it starts with '1'. That flag
				// character is dropped, so "105" becomes "05"; otherwise the default "00" from the
				// line above is sent.
				if(auth_life_cycle_tranmgr != null && auth_life_cycle_tranmgr.charAt(0) == '1')
				{
					auth_life_cycle 			= auth_life_cycle_tranmgr.substring(1);
				}
			}
		}

		PosDataMcAuth pos_data_mcauth 	= new PosDataMcAuth();
		pos_data_mcauth.putField ("Pos terminal attendance indicator", 		pos_term_att);
		pos_data_mcauth.putField ("Pos terminal operator indicator", 		pos_term_op);
		pos_data_mcauth.putField ("Pos terminal location indicator", 		pos_term_loc);
		pos_data_mcauth.putField ("Pos cardholder presence indicator", 		cardholder_pres);
		pos_data_mcauth.putField ("Pos card presence indicator", 			pos_card_presence);
		pos_data_mcauth.putField ("Pos card capture capabilities indicator",pos_card_cap);
		pos_data_mcauth.putField ("Pos transaction status indicator", 		tran_status);
		pos_data_mcauth.putField ("Pos transaction security indicator", 	tran_security);
		pos_data_mcauth.putField ("Pos transaction routing indicator", 		pos_tran_routing);
		pos_data_mcauth.putField ("Cardholder-activated terminal level indicator", cat_level_ind);
		pos_data_mcauth.putField ("Pos terminal input capability indicator", 	  	pos_term_input_cap_ind);
		pos_data_mcauth.putField ("Authorization life cycle", 					auth_life_cycle);


		// private field 13: POS geographic data
		if(msg_from_tranmgr.isPrivFieldSet(13))
		{
			PosGeographicData pos_geo_data_tranmgr = new PosGeographicData(msg_from_tranmgr.getPrivField(13));
			if(pos_geo_data_tranmgr.getCountryCode() != null)
			{
				String country 					= getMappedCountryCodeToRemote(pos_geo_data_tranmgr.getCountryCode());
				pos_data_mcauth.putField ("Pos country code", country);
				if(pos_geo_data_tranmgr.getPostalServiceCode() != null)
				{
					String postal_service_code 		= Convert.resize(pos_geo_data_tranmgr.getPostalServiceCode(),10,' ',true);
					pos_data_mcauth.putField ("Pos postal code", postal_service_code);
				}
			}
			else
			{	
				// Without a country code in private field 13, the country is derived from field 43
				// instead.
				convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);

			}
		}
		else
		{
			convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
		}
		msg_to_remote.putField(61, 
				Convert.getString(pos_data_mcauth.toMsg()));
	}

	/**
	 * Uses the alpha-2 country from field 43 through the map built at init. When that country has
	 * no mapping, the currency code from field 49 is sent as the country code instead.
	 */
	private void convertCountryCodeFromAlpha2ToNumeric3(Iso8583Post msg_from_tranmgr, PosDataMcAuth pos_data_mcauth) throws Exception
	{
		String country_code_alpha_2 = msg_from_tranmgr.getCardAcceptorNameLocation().getCountry();
		String country_code_numeric_3 = (String) country_code_alpha_2_to_numeric_3.get(country_code_alpha_2);
		if(country_code_numeric_3==null)
		{
			pos_data_mcauth.putField ("Pos country code", msg_from_tranmgr.getField(Iso8583.Bit._049_TRAN_CURR_CODE));

		}
		else
		{
			pos_data_mcauth.putField ("Pos country code", country_code_numeric_3);

		}
	
	
	}

	/**
	 * Only money send messages carrying field 124 are stored, keyed by private field 2, and
	 * entries age out of the timed table.
	 */
	private void insertEntryInMemberDefinedHashtable(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) 
	throws XBelvidor 
	{
		if(isMoneySendTransaction(msg_from_remote) && msg_from_remote.isFieldSet(124) )
		{
			member_defined_hash.put(msg_to_tranmgr.getPrivField(2), msg_from_remote.getField(124));
		}	
	}

	/**
	 * A missing field yields Double.MIN_VALUE rather than an exception; a non-numeric value throws
	 * NumberFormatException.
	 */
	private double getFieldAsDouble(Iso8583 msg, int field) throws Exception
	{
		String amount = msg.getField(field);
		if (amount == null)
		{
			return Double.MIN_VALUE;
		}
		else
		{
			return Double.valueOf(amount).doubleValue();
		}
	}

	/**
	 * Returns null when field 127 is absent, has no switch key, has no table entry, or fails to
	 * parse. Parse failures are printed and not rethrown.
	 */
	private SinkHashValue checkEntryInSinkHashTable(Iso8583McAuth msg_from_remote)
	{
		if(msg_from_remote.isFieldSet(127))
		{
			PrivateDataSink pds = new PrivateDataSink();
			try 
			{
				pds.fromMsg(msg_from_remote.getField(127));
				if(pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY))
				{
					String key = pds.getField(PrivateDataSink.Field.SWITCH_KEY);
					SinkHashValue sink_hash_value = (SinkHashValue)sink_hash.get(key);
					if(sink_hash_value!=null)
						return sink_hash_value;
				}
			} catch (XStreamBase e) {
				e.printStackTrace();
			} catch (XBelvidor e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * True only when field 48 is set on the outgoing message, the tran type is "00" and the TCC is
	 * "Z".
	 */
	protected boolean isValidAtmMobileTopUpTransactionRsp(Iso8583Post msg_from_tranmgr,Iso8583McAuth msg_to_remote) throws XBelvidor {

		String tran_type = 	msg_from_tranmgr.getProcessingCode().getTranType();
		AdditionalDataMcAuth additional_data = null;
		String tcc=null;
		if(msg_to_remote.isFieldSet(Iso8583Post.Bit._048_ADDITIONAL_DATA_PRIVATE)){
			additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg_to_remote
					.getMsgType(), Convert.getData(msg_to_remote
							.getField(Iso8583Post.Bit._048_ADDITIONAL_DATA_PRIVATE)));
			tcc = ""+additional_data.getTCC();

			if(tran_type!=null && tran_type.equals("00") && tcc.equals("Z")){
				return true;
			}
			return false;
		}
		else{
			return false ;
		}
	}

	/**
	 * Both tables are database-backed, named from the node name with suffixes _sk and _iah. Column
	 * widths bound what can be stored: a 60-character lookup key, a 32-character next switch key
	 * and a 12-character amount.
	 */
	private void initPersistentHashTables(String name)
	throws XBelvidor, Exception
	{
		field_4_amount_tran_desc									= new PersistentTimedHashtable.TableDescription(name + "_sk");
		field_4_amount_tran_desc.setKey("hash_key",  Types.VARCHAR, 50);
		field_4_amount_tran_desc.addColumn("switch_key", Types.VARCHAR, 50, true);
		field_4_amount_tran			= new PersistentTimedHashtable(field_4_amount_tran_desc, getOriginalSwitchKeyTime());

		incremental_auths_hash_desc								= new PersistentTimedHashtable.TableDescription(name + "_iah");
		incremental_auths_hash_desc.setKey("lookup_key", Types.VARCHAR, 60, true);
		incremental_auths_hash_desc.addColumn("next_switch_key", Types.VARCHAR, 32, true);
		incremental_auths_hash_desc.addColumn("curr_date_time", Types.VARCHAR, 10, true);
		incremental_auths_hash_desc.addColumn("tran_amount", Types.VARCHAR, 12, true);
		
		incremental_auths_hash									= new PersistentTimedHashtable(incremental_auths_hash_desc, getIncrementalAuthTimeOut());
	}

	/**
	 * Resizing to 159 characters lets substring(87) keep the last 72 of them. The record is PAN,
	 * extended group id, card program, "04", entry reason, 25 spaces, then those 72 characters.
	 */
	String accountManagementFileAMS(String pan, IssuerFileUpdateInfo ifui, String add_node_data)
	{
		add_node_data = Convert.resize(add_node_data ,159,' ',true);
		return 	pan + extended_group_id + 
		ifui.getField(IssuerFileUpdateInfo.Field.CARD_PROGRAM) +
		"04" + 
		ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON) + 
		Convert.resize("", 25, ' ', true)+
		add_node_data.substring(87);
	}

	/**
	 * The three static maps must already exist before this runs. A later row with the same alpha
	 * code overwrites the earlier entry. With no rows at all it throws, so an empty country table
	 * stops initialisation.
	 */
	private static void initCountryCodeHashTables() throws SQLException, XBelvidor
	{
		String sql_query = "select code_alpha_3, code_alpha_2, code_numeric from belvidor.dbo.tm_countries";
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		boolean at_least_one_row_fetched = false;
		try
		{
			connection = JdbcUtils.getConnection();
			statement = connection.prepareStatement(sql_query);
			rs = statement.executeQuery();
			while(rs.next())
			{
				at_least_one_row_fetched = true;
				String code_alpha_3 = rs.getString(1);
				String code_alpha_2 = rs.getString(2);
				// getInt drops leading zeros, so the numeric code is padded back to three
				// characters with '0'.
				String code_numeric = Integer.toString(rs.getInt(3));
				String code_numeric_3 = Convert.resize(code_numeric, 3, '0', false);
				country_code_3_to_2.put(code_alpha_3, code_alpha_2);
				country_code_2_to_3.put(code_alpha_2, code_alpha_3);
				country_code_alpha_2_to_numeric_3.put(code_alpha_2,code_numeric_3);
			}
			// Commit happens on success only; the finally block releases the connection and
			// statement on every path, including a failing query.
			JdbcUtils.commitAndClose(connection, statement);
		}
		finally
		{
			JdbcUtils.cleanup(connection, statement);
		}
		if (at_least_one_row_fetched == false)
		{
			throw new XMccreditCountryCodeMappingBuildFailure();
		}
	}

	/**
	 * When incoming file processing is off, no action is returned.
	 */
	public Action processAcquirerReconAdvRspFromTranmgr(IInterchange interchange,		Iso8583Post msg)			throws Exception
	{
		if(isIncomingFileProcessingEnabled())
		{
			return post_worker.processRspMsgFromTranmgr(interchange, msg);
		}
		return null;
	}

	/**
	 * 00 and 85 map to 00, 89 to C0, 71 to C1, 70 to C2, and 91 and 82 to 91. Any other code,
	 * including a missing one, maps to 05.
	 */
	protected void constructPinMgmtRspCodeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) 
	throws XBelvidor
	{
		if("00".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "00");
		}
		else if("89".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C0");
		}
		else if("71".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C1");
		}
		else if("70".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "C2");
		}
		else if("91".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)) || "82".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "91");
		}
		else if("85".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "00");
		}
		else
		{
			msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "05");
		}
	}

	protected String constructOriginalDataElementsToTranmgr(Iso8583McAuth msg_from_remote)
	{
		OriginalDataElements orig_data_elements = null;
		try {
			String acquiring_inst_id = "";
			String forwarding_inst_id = "";
			// Fields 32 and 33 are resized to 11 characters with '0', and an absent field becomes
			// eleven zeros.
			if(msg_from_remote.isFieldSet(Iso8583.Bit._032_ACQUIRER_INST_CODE))
			{
				acquiring_inst_id = Convert.resize(msg_from_remote.getField(Iso8583.Bit._032_ACQUIRER_INST_CODE), 11, '0', false);
			}
			else
			{
				acquiring_inst_id = Convert.resize("", 11, '0', false);
			}
			if(msg_from_remote.isFieldSet(Iso8583.Bit._033_FORWARDING_INST_CODE))
			{
				forwarding_inst_id = Convert.resize(msg_from_remote.getField(Iso8583.Bit._033_FORWARDING_INST_CODE), 11, '0', false);
			}
			else
			{
				forwarding_inst_id = Convert.resize("", 11, '0', false);
			}
			orig_data_elements = new OriginalDataElements(msg_from_remote.getMsgType(), msg_from_remote.getField(Iso8583.Bit._011_SYS_TRACE_AUDIT_NR), 
					msg_from_remote.getField(Iso8583.Bit._007_TRAN_DATETIME), acquiring_inst_id , forwarding_inst_id);
		} catch (XFieldUnableToConstruct e) {
			e.printStackTrace();
		} catch (XBelvidor e) {
			e.printStackTrace();
		}
		return orig_data_elements.toString();
	}

	private boolean isIncomingFileProcessingEnabled()
	{
		return process_incoming_files;
	}

	/**
	 * Requires a POS data code, cardholder auth method "1", terminal operator "0" and an
	 * unattended terminal.
	 */
	private boolean isCAT1(Iso8583Post msg_from_tranmgr)
	throws XFieldUnableToConstruct
	{

		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
		if(pos_data_code == null) return false;
		{
			String cardholder_authentication_method = pos_data_code.getCardholderAuthMethod();
			String terminal_operator                = pos_data_code.getTerminalOperator();
			boolean terminal_operator_ok         = "0".equals(terminal_operator);
			if(	"1".equals(cardholder_authentication_method) && terminal_operator_ok &&
					(isUnattendedPosTerminal(pos_data_code))
					){
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the vector with region 'D' numeric codes. Unlike the country code maps, an empty
	 * result raises no error and leaves the vector empty.
	 */
	private static void initCountryCodeEuropeVector() throws SQLException 
	{

		String sql_query = "select country_numeric "+ 
		"from belvidor.dbo.mccredit_country_region_map where region = 'D'";

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try{

			connection = JdbcUtils.getConnection();
			statement = connection.prepareStatement(sql_query);
			rs = statement.executeQuery();

			while(rs.next()){

				String country_numeric = rs.getString(1);
				country_codes_europe.addElement(country_numeric);

			}

			JdbcUtils.commitAndClose(connection, statement);

		}
		finally{

			JdbcUtils.cleanup(connection, statement);
		}
	}

	/**
	 * Builds a 1584 advice from the remote fields. The merchant type defaults to 5542 only when
	 * the remote message did not carry one.
	 */
	protected Action constructFuelCompletionAdviceToTranMgr(IInterchange interchange, Iso8583McAuth msg_from_remote) throws XBelvidor, Exception { 
		Iso8583Post msg_to_tranmgr =	new Iso8583Post();
		msg_to_tranmgr.putMsgType(1584);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._002_PAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._003_PROC_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._011_SYS_TRACE_AUDIT_NR, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._012_TIME_LOCAL_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._018_MERCHANT_TYPE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._022_POS_ENTRY_MODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._032_ACQUIRER_INST_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(Iso8583.Bit._049_TRAN_CURR_CODE, msg_from_remote);

		constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		
		if(!msg_to_tranmgr.isFieldSet(Iso8583.Bit._018_MERCHANT_TYPE)){
			msg_to_tranmgr.putField(Iso8583.Bit._018_MERCHANT_TYPE, "5542");
		}
		

		constructRetentionDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Replies with response code 30 to the request's response type, carrying private field 2 from
	 * the request.
	 */
	private Action constructFormatFailureRspToTranMgr(IInterchange interchange, Iso8583Post msg_from_tm) throws XBelvidor 
	{

		Action action 				= new Action();
		Iso8583Post msg_to_tm 	= new Iso8583Post();
		msg_to_tm.putMsgType						(Iso8583.MsgType.getResponse(msg_from_tm.getMsgType()));
		msg_to_tm.putField			(Iso8583.Bit._039_RSP_CODE, 		"30");
		msg_to_tm.copyPrivFieldFrom		(2, msg_from_tm);

		action.putMsgToTranmgr(msg_to_tm);

		return action;
	}

	/**
	 * construct pos entry mode to be sent to transaction management system in
	 * source/send message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructPosEntryModeToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE))
		{
			constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		else
	/* no pos entry mode received from host, set to unknown */
		{
			// When field 22 is absent, an unknown entry mode is sent so that tranmgr still
			// receives one.
			PosEntryMode pos_entry_mode = new PosEntryMode("00", "0");
			msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
		}
	}

	/**
	 * construct card accep.name / loc. to be sent to transaction management
	 * system in source (send) message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructCardAcceptNameLocationToTranmgrSource0420(Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._043_CARD_ACCEP_NAME_LOC))
		{
			constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		else
	/* no card acceptor name/loc received from host, set to blanks */
		{
			// When field 43 is absent, 40 blanks are sent in its place.
			msg_to_tranmgr.putField(Iso8583.Bit._043_CARD_ACCEP_NAME_LOC, Convert.resize(" ", 40,
					' ', true));
		}
	}

	/**
	 * construct advice reason code to be sent to transaction management sytem
	 * in source/send message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructMessageReasonCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Field 60 must be set with at least three characters, or this throws. Only the first
		// three characters select the code. Codes 400, 401 and 454 share 4013, and any unlisted
		// code falls back to 4001.
		String adv_reason_code = msg_from_remote.getField(60).substring(0, 3);
		String msg_reason_code = null;
		
		if (adv_reason_code.equals("400"))
		{
			msg_reason_code = "4013";
		}
		else if (adv_reason_code.equals("401"))
		{
			msg_reason_code = "4013";
		}
		else if (adv_reason_code.equals("402"))
		{
			msg_reason_code = "4021";
		}
		else if (adv_reason_code.equals("450"))
		{
			msg_reason_code = "4001";
		}
		else if (adv_reason_code.equals("451"))
		{
			msg_reason_code = "4004";
		}
		else if (adv_reason_code.equals("453"))
		{
			msg_reason_code = "4000";
		}
		else if (adv_reason_code.equals("454"))
		{
			msg_reason_code = "4013";
		}
		else 
		{
			msg_reason_code = "4001";
		}
        
		msg_to_tranmgr.putField(56, msg_reason_code);
	}

	protected void constructSwitchKeyToTranmgrSink0420(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr)
    	throws XBelvidor
	{
		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY, msg_from_tranmgr.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY));
	}	

	//this method is used to include message security code in sign on message.
	void constructMessageSecurityCode0600(Iso8583McAuth msg_to_remote) throws Exception
	{	    
	    // The password is resized to 8 characters with '0' and then converted to EBCDIC for field
	    // 96.
	    msg_to_remote.putField(96, Convert.fromAsciiToEbcdic(Convert.resize(password, 8, '0', true)));
	}

	   /**
     * determines if a recurring transaction
     * 
     * @return true is a recurring transaction
     */
    protected boolean isRecurringTransaction(Iso8583Post msg_from_tranmgr)
            throws XBelvidor
    {
        String cardholder_present = 
            msg_from_tranmgr.getPosDataCode().getCardholderPresent();
        String merchant_type = msg_from_tranmgr.getField
                                      (Iso8583Post.Bit._018_MERCHANT_TYPE);
        // Either merchant type 5968 or cardholder-present value 4 is enough to mark the
        // transaction as recurring.
        if (merchant_type != null && 
            merchant_type.equals("5968"))
        {
            return true;
        }
            
        if (cardholder_present != null && cardholder_present.equals(
            "4"))
        {
            return true;
        }
        return false;
    }

	private boolean isIccFallbackTransaction(Iso8583Post msg) throws XBelvidor
	{
		// When ICC fallback is allowed and the EMV fallback entry mode is not in use, nothing is
		// treated as fallback here.
		if (allow_atm_icc_fallback && !use_emv_fallback_pos_entry_mode)
		{
			return false;
		}
		PosEntryMode pos_entry_mode = msg.getPosEntryMode();
		if (pos_entry_mode == null)
		{
			return false;
		}
		String pan_md = pos_entry_mode.getPanEntryMode();
		// Only PAN entry modes 02 and 90 can count as fallback on this side.
		if (!"02".equals(pan_md) && !"90".equals(pan_md))
		{
			return false;
		}
		ServiceRestrictionCode service_restriction_code = msg.getServiceRestrictionCode();
		// If no service restriction code field is present, the code is taken from track 2. If
		// track 2 is also absent, the method returns false.
		if (service_restriction_code == null)
		{
			Track2 t2data = null;
			if (msg.isFieldSet(Iso8583Post.Bit._035_TRACK_2_DATA))
			{
			    t2data = msg.getTrack2Data();
				if (t2data.getServiceRestrictionCode() == null)
				{
					return false;
				}
				// service restriction code follows the PAN, separator and expiry date
				int offset = t2data.getPan().length() + 1;
				if (t2data.getExpiryDate() != null)
					offset += t2data.getExpiryDate().length();
				else
					offset++;
	
				service_restriction_code = new ServiceRestrictionCode
				(
					t2data.toString().substring(offset, offset + 3)
				);
				
				
			}
		}
		if (service_restriction_code == null)
		{
			return false;
		}
		if (!!!Validator.isValidN(service_restriction_code.toString()))
		{
			return false;
		}
		if (!service_restriction_code.isChipOnCard())
		{
			return false;
		}
		PosDataCode pos_data_code = msg.getPosDataCode();
		if (pos_data_code == null)
		{
			return false;
		}
		
		String pos_card_data_input_capability = pos_data_code.getCardDataInputCapability();

		// Fallback needs a chip-on-card service code and a terminal input capability of 5, 8, 9 or
		// A.
		if (	    "5".equals(pos_card_data_input_capability)
    			 || "8".equals(pos_card_data_input_capability)
    			 || "9".equals(pos_card_data_input_capability)
    			 || "A".equals(pos_card_data_input_capability))
        		
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}

	private boolean isIccFallbackTransaction(Iso8583McAuth msg) throws XBelvidor
	{
		PosEntryMode pos_entry_mode = msg.getPosEntryMode();
		if (pos_entry_mode == null)
		{
			return false;
		}
		
		String pan_md = pos_entry_mode.getPanEntryMode();
		// In messages from the remote side, only PAN entry mode 80 counts. The service restriction
		// code is read from track 2 alone.
		if (!"80".equals(pan_md))
		{
			return false;
		}
		ServiceRestrictionCode service_restriction_code = null;
		Track2 t2data = null;
		if (msg.isFieldSet(Iso8583.Bit._035_TRACK_2_DATA))
		{
		    t2data = msg.getTrack2Data();
		    if (t2data.getServiceRestrictionCode() == null)
		    {
		        return false;
		    }
		    // service restriction code follows the PAN, separator and expiry date
		    int offset = t2data.getPan().length() + 1;
		    if (t2data.getExpiryDate() != null)
		        offset += t2data.getExpiryDate().length();
		    else
		        offset++;
		    service_restriction_code = new ServiceRestrictionCode
		    (
		        t2data.toString().substring(offset, offset + 3)
		    );
			
			if (!!!Validator.isValidN(service_restriction_code.toString()))
			{
				return false;
			}
		}
		
		if (service_restriction_code == null)
		{
			return false;
		}
		if (!service_restriction_code.isChipOnCard())
		{
			return false;
		}
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg.getField(61));
		String pos_term_input_capab_mcauth = pos_data_mcauth.getField("Pos terminal input capability indicator");
		
		// The accepted capabilities come from field 61 and differ from the tranmgr-side set: 3, 5,
		// 8 and 9.
		if (    !"3".equals(pos_term_input_capab_mcauth)
		     && !"5".equals(pos_term_input_capab_mcauth)
		     && !"8".equals(pos_term_input_capab_mcauth)
		     && !"9".equals(pos_term_input_capab_mcauth)
		   )
		{
			return false;
		}
	
		return true;	
	}

	protected boolean isTelephoneTransaction(Iso8583Post post) throws Exception
    {
        // This throws if the POS data code or its cardholder-present value is null.
        return post.getPosDataCode().getCardholderPresent(). equals(
            "3");
    }

    protected boolean isFuelAdminTran(Iso8583 msg_from_tranmgr)
    		throws XBelvidor
    {
    	boolean isFuelTran = false;
    	String merchant_type = msg_from_tranmgr.getField
    											(Iso8583Post.Bit._018_MERCHANT_TYPE);
    	isFuelTran = "5542".equals(merchant_type);
    	return isFuelTran;
    }

	public  Action processTranmgrDisconnected() throws Exception
	{
	    Action action = processInterchangeDisconnected(mccredit_interchange);
	    // The post worker is only consulted when incoming file processing is enabled, and it may
	    // replace the action.
	    if (isIncomingFileProcessingEnabled()) 
	    {
	        action = post_worker.processTranmgrDisconnected(action);	
	    }
	    return action;
	}

	private void processIncrementalRevToTranmgr(Iso8583McAuth msg_from_remote,Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._039_RSP_CODE) && "82".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
		    return;
		}
		
		String ref_data            = InterchangeHelper.getReferenceTIDFromRemoteMsg(msg_from_remote,interchange_context);
		String safe_pan                  = security_manager.getPanReference(msg_from_remote.getField(Iso8583.Bit._002_PAN));

		boolean is_partial_reversal = false;
		String lookup_key    = new StringBuffer().append(ref_data).append(safe_pan).toString();

		// The reversal is matched to an incremental chain only when the PAN+TID key and the
		// original switch key are both in the hashtable.
		if (   ref_data != null
			&& incremental_auths_hash.containsKey(lookup_key)
			&& incremental_auths_hash.containsKey(msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY)))
		{
			String chained_switch_key = InterchangeHelper.getLastMatchingIncremental(incremental_auths_hash, msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY));
			if(msg_from_remote.isFieldSet(95))
			{
				ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
				replacement_amounts_mcauth.fromMsg(msg_from_remote.getField(95));
				String rpa_tran_amount = null;
				if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN))
				{
					rpa_tran_amount = replacement_amounts_mcauth.getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);
				}
				// A non-zero actual amount in field 95 marks a partial reversal. The value must
				// parse as a long, or this throws.
				if(rpa_tran_amount != null && Long.valueOf(rpa_tran_amount.trim()) > 0)
				{
					// This is a partial reversal
					is_partial_reversal = true; 
				}
			}
			
			// If not a partial reversal, then this reversal is for an incremental authorization 
			if (!is_partial_reversal)
			{
				// All-zero replacement amounts are sent when field 95 is absent, when it has no
				// actual amount, or when that amount is zero.
				msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts
				(
							    "000000000000"  // amount original tran
						      , "000000000000"  // amount actual tran
						      , "D"             // actual tran amt sign
						      , "00000000"      // amount original settlement
						      , "D"             // actual settlement amt sign
						      , "00000000"      // amount actual settlement
				));
			}
	
			if (chained_switch_key != null) 
			{
				// The original switch key is replaced before the structured data is built, so both
				// builders receive the message with the chained key. Keep this order.
				msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY,chained_switch_key);
				
				msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
                			
				msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalRevAmountToTranmgr(msg_to_tranmgr,msg_from_remote));
			}	
		}
	}

    private void constructAmountSettleFeeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,int currency_code_field_number,int conv_rate_field_number) 
    	throws XBelvidor
    {
    	// The settlement fee is only built when field 28 and the given currency field are both
    	// set.
    	if (  msg_from_remote.isFieldSet(28)
    		&&  msg_from_remote.isFieldSet(currency_code_field_number))
    	{
    		if (msg_from_remote.getField(Iso8583.Bit._049_CURRENCY_CODE_TRAN)
				.equals(msg_from_remote.getField(currency_code_field_number)))
    		{
    			// same settlement and transaction currencies
    			msg_to_tranmgr.putField(Iso8583.Bit._029_AMOUNT_SETTLE_FEE
    									, msg_from_remote.getField(28));
    			
    		}
    		else
    		{
    			//different settlement and transaction currencies
    			double conv_rate = Currency.getRate
    										(msg_from_remote.getField(conv_rate_field_number));
    			SignedAmount amount_tran_fee = msg_from_remote.getAmountTranFee();
    			double tran_fee = new Double(amount_tran_fee.getAmount());
    			
    			double settle_fee = Currency.convert(tran_fee, conv_rate);
				SignedAmount amount_settle_fee = new SignedAmount(amount_tran_fee.getSign()
    															, Convert.resize(Integer.toString((int)Math.abs(settle_fee))
    														        , 8,  '0', false));
    			msg_to_tranmgr.putAmountSettleFee(amount_settle_fee);
    		}
    	}
    	
    }

	/*! Constructing extended transaction type for transaction management.
	 * @param msg_from_remote original message received from remote
     * @param msg_to_tranmgr new message to tranmgr
     * @param msg_type message type of the incomming message
     */
    protected void constructExtendedTranTypeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr, int msg_type) throws XBelvidor
	{
    	// Issuing side money send
    	if(isMoneySendTransactionIssuer(msg_from_remote)
    		&& (256 == msg_to_tranmgr.getMsgType() 
					|| 288 == msg_to_tranmgr.getMsgType() 
					|| 1024 == msg_to_tranmgr.getMsgType() 
					|| 1056 == msg_to_tranmgr.getMsgType()))
    	{
    		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6001");
    	}
    	//Account status inquiry
    	else if(isAccountStatusInquiryServiceMessage(msg_from_remote)
    		&& (288 != msg_to_tranmgr.getMsgType()
			&& 1024 != msg_to_tranmgr.getMsgType()
			&& 1056 != msg_to_tranmgr.getMsgType()))
    	{
    		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "7008");
    	}
    	else if("91".equals(msg_from_remote.getProcessingCode().getTranType()) && 1536 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "3000");
		}
		else if("91".equals(msg_from_remote.getProcessingCode().getTranType()) && 1568 == msg_type)
		{           
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "3002");
		}
		else if("92".equals(msg_from_remote.getProcessingCode().getTranType()) && 1568 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "3001");
		}
		else if(isValidAtmMobileTopUpTransaction(msg_from_remote) && 256 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE, "6403");
		}
    }

	/**
	 * Key names for the snapshot of request fields that is stored under MC_ORIGINAL_DATA.
	 *
	 * Names of the original data elements kept in the global source hash
	 * hashtable.
	 */
	public static class McOriginalDataElements {
		public static String DE3 = "DE3";
		public static String DE4 = "DE4";
		public static String DE5 = "DE5";
		public static String DE6 = "DE6";
		public static String DE9 = "DE9";
		public static String DE10 = "DE10";
        public static String DE22 = "DE22";
        public static String DE48 = "DE48";
        public static String DE49 = "DE49";
        public static String DE50 = "DE50";
        public static String DE51 = "DE51";
        public static String DE60 = "DE60";
        public static String DE61 = "DE61";
        public static String DE63 = "DE63";
        public static String DE121 = "DE121";
        public static String DE124 = "DE124";
	} // ~class McOriginalDataElements

	/**
	 * Builds the structured data sent to the transaction manager from an inbound Mastercard
	 * message. The map is created only when something is stored, so a message with nothing to
	 * carry gets no structured data attached. Most conditions test msg's type, but the payment
	 * initiation channel tests msg_to_tranmgr's.
	 */
	public void constructStructuredDataToTranmgr(Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception {

		StructuredData struct_data = null;
		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);

		if (msg.isFieldSet(48)) {
			additional_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));

			if (additional_data.getSubElement("64") != null) {
				if (struct_data == null) {
					struct_data = new StructuredData();
				}

				struct_data.put(TRANSIT_PROGRAM, additional_data.getSubElement("64"));
			}

			// MasterCard final auth indicator, subelement 61, byte 4
			if (additional_data.getSubElement("61") != null) {
				String pos_data_ext_codes = additional_data.getSubElement("61");
				// Checking the length first keeps substring(4,5) in range. For example, "00001"
				// gives "1". A "0" at that position is not stored.
				if (pos_data_ext_codes.length() > 4) {
					String final_auth_ind = pos_data_ext_codes.substring(4,5);
					if (!"0".equals(final_auth_ind)) {
						if (struct_data == null) {
							struct_data = new StructuredData();
						}

						struct_data.put("FINAL_AUTH_IND", final_auth_ind);
					}
				}
			}

			if (additional_data.getSubElement("23") != null) {
                // The types are hex-coded message types: 256 is 0x0100, 288 is 0x0120 and 1024 is
                // 0x0400.
                if (
                    (msg_to_tranmgr.getMsgType() == 256) ||
                    (msg_to_tranmgr.getMsgType() == 288) ||
                    (msg_to_tranmgr.getMsgType() == 1024)
                ){
                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("PAYMENT_INITIATION_CHANNEL", additional_data.getSubElement("23"));
                }
			}
			
			if (additional_data.getSubElement("33") != null) {
				AdditionalDataPanMappingFileInfo additional_data_pan_mapping_info = new AdditionalDataPanMappingFileInfo(interchange_context);
				additional_data_pan_mapping_info.fromMsg(Convert.getData(additional_data.getSubElement("33")));
				TokenData token_data = new TokenData();
	    		boolean token_data_set = false;
				
	    		// Type 272 is 0x0110. The last four PAN digits are kept only when the full PAN is
	    		// not to be used, but TokenData is still produced whenever a PAN is present.
	    		if (msg.getMsgType() == 272) {
		    		String pan = additional_data_pan_mapping_info.getSubField("02");
		    		if (pan != null) {
		    			if (! additional_data_pan_mapping_info.shouldUseFullPan(msg)) {
		    				String last_four_digits = pan.substring(pan.length() - 4);
		    				token_data.setLastFourDigits(last_four_digits);
		    			}
		    			token_data_set = true;				
		    		}
	    		}
	    		
	    		if ((msg.getMsgType() == 256) 
	    				|| (msg.getMsgType() == 272) 
	    				|| (msg.getMsgType() == 288)
	    				|| (msg.getMsgType() == 1024)
	    				|| (msg.getMsgType() == 1040)) {
	    			String token_assurance_level = additional_data_pan_mapping_info.getSubField("05");
	    			if (token_assurance_level != null) {
		    			token_data.setTokenAssuranceLevel(token_assurance_level);
		    			token_data_set = true;
	    			}
	    			String token_requestor_id = additional_data_pan_mapping_info.getSubField("06");
	    			if (token_requestor_id != null) {
		    			token_data.setTokenRequestorID(token_requestor_id);
		    			token_data_set = true;
	    			}
	    		}

	    		// TokenData XML is written only if at least one of last four digits, assurance
	    		// level or requestor ID was set.
	    		if (token_data_set) {
	    			AnsOutputStream xml_msg = new AnsOutputStream(8000);
	    			token_data.toXml(xml_msg, true);
	    			String token_data_string = xml_msg.toString();
	    			if (struct_data == null) {
	    				struct_data =  new StructuredData();
	    			}
	    			struct_data.put("TokenData", token_data_string);
	    		}
			}

			if (additional_data.getSubElement("34") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("ATC_INFO", additional_data.getSubElement("34"));
			}

			if (additional_data.getSubElement("42") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				SecurityIndicator si = new SecurityIndicator();
				si.fromMsg(additional_data.getSubElement("42"));

				// The cardholder auth value is taken only for subfield ID "01", and the first
				// character of ECSLI is dropped. For example, "212" becomes "12".
				if("01".equals(si.getField(SecurityIndicator.Field.SUBFIELD_ID))){
					struct_data.put("CARDHOLDER_AUTH", si.getField(SecurityIndicator.Field.ECSLI).substring(1));
				}
			}
			
			if (additional_data.getSubElement("65") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("TERM_COMP_IND", additional_data.getSubElement("65"));
			}

			if (additional_data.getSubElement("67") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("MONEY_SEND_INFO", additional_data.getSubElement("67"));
			}

			if (additional_data.getSubElement("71") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("OBS", additional_data.getSubElement("71"));
			}

			if (additional_data.getSubElement("74") != null) {
				if (struct_data == null) {
					struct_data =  new StructuredData();
				}

				struct_data.put("ADD_PROC_INFO", additional_data.getSubElement("74"));
			}

			// The return value is assigned back, so whatever the helper returns becomes the map
			// used by every later step.
			struct_data = putPaymentInd(struct_data, additional_data);
		}
		
		if (isValidAtmMobileTopUpTransaction(msg) && msg.getMsgType() == 256) {

			PrepaidMerchandise prepaid_merchandise = new PrepaidMerchandise();
			belvidor.core.xml.prepaidmerchandise.Request prepaid_merch_req = new belvidor.core.xml.prepaidmerchandise.Request();
			belvidor.core.xml.prepaidmerchandise.Product prepaid_merch_req_prod = new belvidor.core.xml.prepaidmerchandise.Product();
			belvidor.core.xml.prepaidmerchandise.Tender prepaid_merch_req_tend = new belvidor.core.xml.prepaidmerchandise.Tender();
			MobileTopUpRequest mobile_topup_request = new MobileTopUpRequest();

			String userID = null;
			String networkID = null;
			
			if (additional_data.getSubElement("13") != null) {
				mobile_topup_request.fromMsg(additional_data.getSubElement("13"));			
				
				userID = mobile_topup_request.getField(MobileTopUpRequest.Field.MOBILE_PHONE_NUMBER);
				networkID = mobile_topup_request.getField(MobileTopUpRequest.Field.MOBILE_PHONE_SERVICE_PROVIDER_NAME);
			}
			
			// A hard coded value
			prepaid_merch_req_prod.setType("TELEPHONE PREPAY");

			if (userID != null && networkID != null) {
				if (networkID.length() > 12) {
					// The networkID (Mobile Phone Service Provider Name) is limited to 12 characters
					networkID  = networkID.substring(0, 12);
				}
				prepaid_merch_req_prod.setUserID(userID);
				prepaid_merch_req_prod.setNetworkID(networkID);
			}

			// The tender amount is the raw field 4 value, and the tender type is the processing
			// code's transaction type.
			prepaid_merch_req_tend.setAmount(msg.getField(4));
			prepaid_merch_req_tend.setType(msg.getProcessingCode().getTranType());

			prepaid_merch_req.setProduct(prepaid_merch_req_prod);
			prepaid_merch_req.setTender(prepaid_merch_req_tend);

			prepaid_merchandise.setRequest(prepaid_merch_req);

			AnsOutputStream xml_msg = new AnsOutputStream(255);
			prepaid_merchandise.toXml(xml_msg, true);
			String prepaid_merchandise_string = xml_msg.toString();
			
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			
			struct_data.put(DTD_PREPAID_MERCHANDISE, prepaid_merchandise_string);			
		}

		// Bit 124 XML
		if(msg.isFieldSet(124)){
			MemberDefinedData member_defined_data = new MemberDefinedData();
			String data_string = msg.getField(124);
			member_defined_data.setData(data_string);

			AnsOutputStream xml_msg = new AnsOutputStream(2);
			member_defined_data.toXml(xml_msg, true);
			String member_defined_data_string = xml_msg.toString();

			if (struct_data == null) {
				struct_data = new StructuredData();
			}

			struct_data.put(DTD_NAME, member_defined_data_string);
		}

        // Payment Data Installment payment processing
        if (additional_data.getSubElement("95") != null && additional_data.getSubElement("95").equals("HGMINS")) {
            AdditionalDataNationalUseMcAuth additional_data_national_use = new AdditionalDataNationalUseMcAuth(interchange_context);

            // Installment and tax ID data come only from field 112, so nothing is added when it is
            // absent even if "HGMINS" matched.
            if (msg.isFieldSet(112)) {
                additional_data_national_use.fromMsg(Convert.getData(msg.getField(112)));
                AdditionalDataInstallmentPaymentData pay_data = new AdditionalDataInstallmentPaymentData();
                belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData install_pay = new InstallmentPaymentData();


                if (additional_data_national_use.getSubElement("009") != null) {

                    pay_data.fromMsg(additional_data_national_use.getSubElement("009"));

                    install_pay.setInstallmentType(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INSTALLMENT_TYPE));
                    install_pay.setNumberOfInstallments(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.NUMBER_OF_INSTALLMENTS));
                    install_pay.setInterestRate(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.INTEREST_RATE));
                    install_pay.setFirstInstallmentAmount(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.FIRST_INSTALLMENT_AMOUNT));
                    install_pay.setSubsequentInstallmentAmount(pay_data.getField(AdditionalDataInstallmentPaymentData.Field.SUBSEQUENT_INSTALLMENT_AMOUNT));

                    AnsOutputStream xml_msg = new AnsOutputStream(33);

                    try  {
                        install_pay.toXml(xml_msg, true);
                    } catch(Exception e) {
                        throw new XBelvidor();
                    }

                    String install_pay_string = xml_msg.toString();

                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("InstallmentPaymentProcessing", install_pay_string);
                }

                DomesticCardAcceptorTaxID tax_id = new DomesticCardAcceptorTaxID();

                if (additional_data_national_use.getSubElement("020") != null) {

                    tax_id.setID(additional_data_national_use.getSubElement("020"));

                    AnsOutputStream xml_id_msg = new AnsOutputStream(20);

                    try  {
                        tax_id.toXml(xml_id_msg, true);
                    }
                    catch(Exception e) {
                        throw new XBelvidor();
                    }

                    String tax_id_string = xml_id_msg.toString();

                    if (struct_data == null) {
                        struct_data = new StructuredData();
                    }

                    struct_data.put("DomesticCardAcceptorTaxID", tax_id_string);
                }
            }
        }

		// Types 272 and 1040 (0x0110, 0x0410) read the CAT level from field 127. The Ipm XML is
		// added only when that indicator is present.
		switch(msg.getMsgType()){
			case 272:
			case 1040:

				PrivateDataSink pds = new PrivateDataSink();
				pds.fromMsg(msg.getField(127));

				String cat_level = pds.getField(belvidor.mccredit.PrivateDataSink.Field.CAT_LEVEL_INDICATOR);

				if(cat_level != null){
					belvidor.mccredit.xml.Ipm.Ipm ipm =  new belvidor.mccredit.xml.Ipm.Ipm();
					ipm.setCatLevelIndicator(cat_level);

					AnsOutputStream xml_stream = new AnsOutputStream(56);
					ipm.toXml(xml_stream, true);
					
					String ipm_string =  xml_stream.toString();
					
					if (struct_data == null) {
						struct_data = new StructuredData();
					}
					
					struct_data.put("Ipm", ipm_string);
				}
			break;
		}

		int msg_type = msg.getMsgType();
		// Request, repeat, advice and reversal types (0x0100, 0x0101, 0x0120, 0x0121, 0x0400,
		// 0x0401, 0x0420, 0x0421) get a snapshot of their own fields. Fields 48, 61 and 124 are
		// stored hex-encoded through fromBinToHex, and only when set.
		if (		 (msg_type == 256)
				||   (msg_type == 257)
				||   (msg_type == 288)
				||   (msg_type == 289)
				||   (msg_type == 1024)
				||   (msg_type == 1025)
				||   (msg_type == 1056)
				||   (msg_type == 1057)) {
			StructuredData mcOriginalDataElements = new StructuredData();
			mcOriginalDataElements.put(McOriginalDataElements.DE3, msg.getField(3));
			mcOriginalDataElements.put(McOriginalDataElements.DE4, msg.getField(4));
			mcOriginalDataElements.put(McOriginalDataElements.DE5, msg.getField(5));
			mcOriginalDataElements.put(McOriginalDataElements.DE6, msg.getField(6));
			mcOriginalDataElements.put(McOriginalDataElements.DE9, msg.getField(9));
			mcOriginalDataElements.put(McOriginalDataElements.DE10, msg.getField(10));
			mcOriginalDataElements.put(McOriginalDataElements.DE22, msg.getField(22));
			if(msg.isFieldSet(48))
				mcOriginalDataElements.put(McOriginalDataElements.DE48, Convert.fromBinToHex(msg.getField(48)));
			mcOriginalDataElements.put(McOriginalDataElements.DE49, msg.getField(49));
			mcOriginalDataElements.put(McOriginalDataElements.DE50, msg.getField(50));
			mcOriginalDataElements.put(McOriginalDataElements.DE51, msg.getField(51));
			mcOriginalDataElements.put(McOriginalDataElements.DE60, msg.getField(60));
			if(msg.isFieldSet(61))
				mcOriginalDataElements.put(McOriginalDataElements.DE61, Convert.fromBinToHex(msg.getField(61)));
			mcOriginalDataElements.put(McOriginalDataElements.DE63, msg.getField(63));
			mcOriginalDataElements.put(McOriginalDataElements.DE121, msg.getField(121));
			if(msg.isFieldSet(124))
				mcOriginalDataElements.put(McOriginalDataElements.DE124, Convert.fromBinToHex(msg.getField(124)));
            if (struct_data == null) {
                struct_data = new StructuredData();
            }
            struct_data.put(MC_ORIGINAL_DATA, mcOriginalDataElements.toMsgString());

			// additional_data is parsed only when field 48 is set, so the PPOL identifier is read
			// under the same condition.
			if (msg.isFieldSet(48)) {
				String ppol_identifier = additional_data.getSubElement("26"); // PPOL Identifier
				if (ppol_identifier != null) {
					if (struct_data == null) {
						struct_data = new StructuredData();
					}
					struct_data.put("PPOL_IDENTIFIER", ppol_identifier);
				}
			}
		}
		// For a 0x0110 response, the held request is found by private field 2 of the outgoing
		// message.
		if	(		(msg_type == 272)
				&&  (msg_to_tranmgr.isPrivFieldSet(2))){

			Iso8583McAuth mc_original_msg_0100 = null;
			mc_original_msg_0100 = (Iso8583McAuth)orig_messages.get(msg_to_tranmgr.getPrivField(2));
			// The original request may no longer be held, so check for null before reading its fields.
			if(mc_original_msg_0100 != null) {
				OriginalMsgFields orig_msg_fields = new OriginalMsgFields();
				Original_0100_Fields orig_0100_Fields = new Original_0100_Fields();
				Original_0100_Indicators orig_0100_Indicators = null;
				Original_0110_Fields orig_0110_Fields = null;

				// DE07 is copied for every matched request. All other request fields, the
				// indicators and the response fields are filled only for fuel admin transactions.
				if(mc_original_msg_0100.isFieldSet(7)) {
					orig_0100_Fields.setDE07(mc_original_msg_0100.getField(7));
				}

				// FUEL ADMIN
				if (isFuelAdminTran(mc_original_msg_0100)) {

					orig_0100_Indicators = new Original_0100_Indicators();
					orig_0110_Fields = new Original_0110_Fields();

					if (mc_original_msg_0100.isFieldSet(3)) {
						orig_0100_Fields.setDE03(mc_original_msg_0100.getField(3));
					}
					if (mc_original_msg_0100.isFieldSet(11)) {
						orig_0100_Fields.setDE11(mc_original_msg_0100.getField(11));
					}
					if (mc_original_msg_0100.isFieldSet(12)) {
						orig_0100_Fields.setDE12(mc_original_msg_0100.getField(12));
					}
					if (mc_original_msg_0100.isFieldSet(13)) {
						orig_0100_Fields.setDE13(mc_original_msg_0100.getField(13));
					}
					if (mc_original_msg_0100.isFieldSet(14)) {
						orig_0100_Fields.setDE14(mc_original_msg_0100.getField(14));
					}
					if (mc_original_msg_0100.isFieldSet(20)) {
						orig_0100_Fields.setDE20(mc_original_msg_0100.getField(20));
					}
					if (mc_original_msg_0100.isFieldSet(22)) {
						orig_0100_Fields.setDE22(mc_original_msg_0100.getField(22));
					}
					if (mc_original_msg_0100.isFieldSet(23)) {
						orig_0100_Fields.setDE23(mc_original_msg_0100.getField(23));
					}
					if (mc_original_msg_0100.isFieldSet(26)) {
						orig_0100_Fields.setDE26(mc_original_msg_0100.getField(26));
					}
					if (mc_original_msg_0100.isFieldSet(43)) {
						orig_0100_Fields.setDE43(mc_original_msg_0100.getField(43));
					}
					if (mc_original_msg_0100.isFieldSet(54)) {
						orig_0100_Fields.setDE54(mc_original_msg_0100.getField(54));
					}
					if (mc_original_msg_0100.isFieldSet(55)) {
						orig_0100_Fields.setDE55(Convert.fromBinToHex(mc_original_msg_0100.getField(55)));
					}

					// PIN verification is reported as the text "true" or "false", depending on
					// whether the original request carried field 52.
					if (mc_original_msg_0100.isFieldSet(52)) {
						orig_0100_Indicators.setPinVerification(Boolean.TRUE.toString());
					} else {
						orig_0100_Indicators.setPinVerification(Boolean.FALSE.toString());
					}

					// These 0110 values come from the current response, not from the held request.
					if (msg.isFieldSet(38)) {
						orig_0110_Fields.setDE38(msg.getField(38));
					}
					if (msg.isFieldSet(39)) {
						orig_0110_Fields.setDE39(msg.getField(39));
					}
					if (msg.isFieldSet(44)) {
						orig_0110_Fields.setDE44(msg.getField(44));
					}
					if (msg.isFieldSet(102)) {
						orig_0110_Fields.setDE102(msg.getField(102));
					}
					if (msg.isFieldSet(103)) {
						orig_0110_Fields.setDE103(msg.getField(103));
					}
					if (msg.isFieldSet(121)) {
						orig_0110_Fields.setDE121(msg.getField(121));
					}

				}

				orig_msg_fields.setOriginal_0100_Fields(orig_0100_Fields);

				// Outside fuel admin these stay null and are left out of the XML.
				if (orig_0110_Fields != null) {
					orig_msg_fields.setOriginal_0110_Fields(orig_0110_Fields);
				}
				if (orig_0100_Indicators != null) {
					orig_msg_fields.setOriginal_0100_Indicators(orig_0100_Indicators);
				}

				AnsOutputStream xml_msg = new AnsOutputStream(255);
				orig_msg_fields.toXml(xml_msg, true);
				String orig_fields_string = xml_msg.toString();

				// The original message fields entry is stored only when serialization produced
				// some text.
				if (orig_fields_string != null && orig_fields_string.length() > 0) {
					if (struct_data == null) {
						struct_data = new StructuredData();
					}						
					struct_data.put(MC_ORIGINAL_MSG_FIELDS, orig_fields_string);
				}
			}
		}
		if (isParkingAndTollway(msg_to_tranmgr)) {
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			// A fixed TVR additional mask is applied to parking and tollway transactions.
			struct_data.put("Belvidor:TVRAdditionalMask","FFFF6FFFFF");
		}
		if (msg.isFieldSet(63)) {
			if (struct_data == null) {
				struct_data = new StructuredData();
			}
			String banknet_data = msg.getField(63);
			// Banknet data is resized to 12 characters with '0' as the fill character. The
			// settlement date from field 15 is stored only together with field 63.
			struct_data.put(_63_BANKNET_DATA, Convert.resize(banknet_data, 12, '0', true));
			if (msg.isFieldSet(15)) {
				struct_data.put(_15_SETTLEMENT_DATE, msg.getField(15));
			}
		}
		// Money send issuer transactions in these request and advice types are flagged so the
		// expiry date is ignored.
		if	(   (   (msg_type == 256) 
				 || (msg_type == 288) 
				 || (msg_type == 1024) 
				 || (msg_type == 1056))
				 && isMoneySendTransactionIssuer(msg)) {

			if (struct_data == null) {
				struct_data = new StructuredData();
			}

			struct_data.put(StructureDataKeys.IGNORE_EXPIRY_DATE, "1");
		}

		if	(   additional_data.getSubElement("48") != null
				&&  (256 == msg_type || 288 == msg_type)) {
			MobileProgramIndicators mpi = new MobileProgramIndicators(interchange_context);
			mpi.fromMsg(Convert.getData(additional_data.getSubElement("48")));
			if (mpi.getSubElement("01") != null) {
				struct_data.put("REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER", mpi.getSubElement("01"));
			}
			if (mpi.getSubElement("02") != null) {
				struct_data.put("MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE", mpi.getSubElement("02"));
			}
			if (mpi.getSubElement("03") != null) {
				struct_data.put("MOBILE_PHONE_NUMBER", mpi.getSubElement("03"));
			}
			if (mpi.getSubElement("04") != null) {
				struct_data.put("CONVENIENCE_FEE", mpi.getSubElement("04"));
			}
		}
		
		if	(struct_data != null) {
			msg_to_tranmgr.putStructuredData(struct_data);
		}
	}

	/**
	 * Returns true only for transaction type "91" whose extended transaction type (private field
	 * 33) is "3001" or "3002". The constant-first equals calls give false rather than failing when
	 * either value is null.
	 */
	protected boolean isPinMgmtReversalTranType(Iso8583Post msg) throws XBelvidor {
		String tran_type = msg.getProcessingCode().getTranType();
		String extended_tran_type = msg.getPrivField(33);
		if ("91".equals(tran_type) &&
				    ("3001".equals(extended_tran_type)
				  || "3002".equals(extended_tran_type))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the UCAF collection indicator followed by the UCAF data, or null
	 * if the message carries no UCAF collection indicator.
	 */
    protected String getUCAF(Iso8583McAuth msg_from_remote)
        throws XBelvidor, SQLException
    {
        if(!msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE))
            return null;

        // Field 48 is parsed using the message type, then subelement 42 (security indicator) is
        // read from it.
        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        add_data.fromMsg(msg_from_remote.getMsgType(), 
            Convert.getData( msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE) ) );

        String security_indicator_string = add_data.getSubElement("42");

        if(security_indicator_string == null)
            return null;

        SecurityIndicator security_indicator = new SecurityIndicator();
        security_indicator.fromMsg(security_indicator_string);

        if(!security_indicator.isFieldSet(SecurityIndicator.Field.UCAFCI))
            return null;

	    String ucafci = security_indicator.getField(SecurityIndicator.Field.UCAFCI);
        String ucaf_data = "";

        // Indicators 2, 3 and 5 need subelement 43. If it is missing or longer than 32 characters,
        // an event is recorded and the indicator is downgraded to "0" with empty data, so the
        // caller gets exactly "0".
        if(ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
        {
            ucaf_data = add_data.getSubElement("43");
            if(ucaf_data == null || ucaf_data.length() > 32) // data length > 32 = defective
            {
    	        recordEvent(new MalformedUcafDataFromMc(new AContext[] {new MessageContext(msg_from_remote.getMsgType())},
                    new String[] {msg_from_remote.getField(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR),
                    security_indicator.getField(SecurityIndicator.Field.UCAFCI),ucaf_data},
                    msg_from_remote.toMsg()));
                ucaf_data = "";
                ucafci = "0";
            }
        }
        else if(ucafci.equals("1"))
        {
            // Indicator 1 keeps its value even when subelement 43 is missing or longer than 32
            // characters. Only the data is blanked, so the result is "1", and no event is
            // recorded.
            ucaf_data = add_data.getSubElement("43");
            if(ucaf_data == null || ucaf_data.length() > 32) // data length > 32 = defective
                ucaf_data = "";
        }
        
        // Indicator followed by data. For example "2" plus 28 characters of subelement 43 gives 29
        // characters. Any indicator other than 1, 2, 3 or 5 is returned alone.
        return "" + ucafci + ucaf_data;
    }

	/**
	 * Constructs the MCC103 record data for the purge record
	 */
    String constructMcc103RecordData(MasterCardFileUpdate mc_file_update,Iso8583Post msg_from_tranmgr)
        throws XBelvidor
    {
		String record_data = "";
		// PAN 19 Bytes
        record_data = msg_from_tranmgr.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR);
        // PAN is forced to 19 characters with space fill, so the fields after it start at a fixed
        // offset.
        record_data = Convert.resize(record_data, 19, ' ', true);

		// Construct the MC103 record
        MasterCardFileUpdate103 mcc103 = new MasterCardFileUpdate103( mc_file_update.getRecordData() );

		// Station Id (6 Bytes)
		if (group_id.length() == 6) record_data += group_id;
		else if (group_id.length() == 16) record_data += "0" + group_id.substring(0,5);
		else record_data += "0" + group_id;

		// Card Program
		record_data += mcc103.getField("Card Program");

		// Processor Indicator
		String processor_indicator = "";
		processor_indicator = "04";
		record_data += processor_indicator;

		// Entry Reason
		record_data += mcc103.getField("Entry Reason");

		// Filler (25 bytes)
		String filler = "";
		// Resizing the empty string yields 25 spaces.
		filler = Convert.resize(filler, 25, ' ', true);
        record_data += filler;

        // Regional Indicator Purge Date
		record_data += mcc103.getField("Regional Indicator Purge Date");

		return record_data;
    }

	/**
	 * Used for determining if a chip transaction should be sent as CAT 3
	 */
	private boolean isCAT3(Iso8583Post msg_from_tranmgr, String c_h_auth_method)
		throws XBelvidor, Exception
	{
		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
		if(pos_data_code == null) return false;
        // Only unattended terminals qualify
        if(!isUnattendedPosTerminal(pos_data_code)) return false;

       	// Must be in the MCC listed.
        // Must NOT go through if cardholder_auth_method = 2
        //            or if amount > 4000 USD.
        String merchant_type=null;
        double tran_amt = 0;

        // Any failure here makes the transaction not CAT 3: a missing field, an unknown currency,
        // or a field 4 that is not a number or does not fit in an Integer.
        try
        {
            merchant_type = msg_from_tranmgr.getField(Iso8583.Bit._018_MERCHANT_TYPE);
        	// Get transaction amount in USD
            double conv_rate = Currency.getRate(msg_from_tranmgr.getField(Iso8583.Bit._049_CURRENCY_CODE_TRAN), "840");
           Integer tran_amt_field_4 = Integer.parseInt( msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN));
            // Field 4 scaled by the rate from the field 49 currency to currency "840". The 4000
            // limit below is compared against this product.
            tran_amt = conv_rate * tran_amt_field_4;
        }
        catch (Exception e)  {return false;}

		// A null auth method is not "2", so it does not block CAT 3.
		if( ("4784".equals(merchant_type) || "7523".equals(merchant_type) || "7542".equals(merchant_type)) &&
			!"2".equals(c_h_auth_method) &&
			(tran_amt<=4000) )
			return true;
        else
            return false;
	}

	public Action processMsgFromInterchange(IInterchange interchange,
		IMessage msg)
        throws Exception
	{
		// This driver's handling is consulted only when the superclass returned no Action. Only
		// 0x0190 is handled here, and other types pass through as null.
		Action action = super.processMsgFromInterchange(interchange, msg);

		if (action == null)
		{
			int msg_type = ((Iso8583) msg).getMsgType();

			switch (msg_type)
			{
				case 0x0190:
					action = processAuthRspNegAckFromInterchange(interchange, (Iso8583)msg);
					break;
			}
		}

		return action;
	}

	public Action processNwrkMngReqFromInterchange(IInterchange interchange, Iso8583 msg)
	throws Exception
	{
		((Iso8583McAuth) msg).checkIfFormatFailureOccurred();
		// The cast above assumes the message is an Iso8583McAuth, and any format failure found
		// during parsing is raised before dispatch.
		String nwrk_mng_info_code =  msg.getField(Iso8583.Bit._070_NWRK_MNG_INFO_CODE);
		if (nwrk_mng_info_code == null)
        {
            recordEvent(new NoNwrkMngInfoCode());
            return null;
        }

        if ( nwrk_mng_info_code.equals("061"))
        {
            recordEvent(new GroupSignOnReceived());
		    return processGroupSignOnReqFromInterchange(interchange, msg);
        }
        else
		if ( nwrk_mng_info_code.equals("001"))
        {
            recordEvent(new BinSignOnReceived(new String[]{msg.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR)})); 
            return processBinSignOnReqFromInterchange(interchange, msg);
        }
        else
        if ( nwrk_mng_info_code.equals("062"))
		{
            recordEvent(new GroupSignOffReceived());
			return processGroupSignOffReqFromInterchange(interchange, msg);
		}
        else
        if ( nwrk_mng_info_code.equals("002"))
        {
            recordEvent(new BinSignOffReceived(new String []{msg.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR)}));
            return processBinSignOffReqFromInterchange(interchange, msg);
        }
        else
        if ( nwrk_mng_info_code.equals("161"))
        {
			return processKeyExchangeFromInterchange(interchange, (Iso8583McAuth) msg);
        }
		else
        if ( nwrk_mng_info_code.equals("270"))
        {
            return processNwrkConnectionStatusFromInterchange(interchange, (Iso8583McAuth) msg);
        }else
        recordEvent(new UnsupportedNwrkMngInfoCode(new String[]{nwrk_mng_info_code}));
        return null;
		
	}

	public Action processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
	{
		((Iso8583McAuth) msg_from_remote).checkIfFormatFailureOccurred();
		// An empty Action means the response is accepted with nothing further to do. Returning
		// null is reserved for a missing field 70 or field 39.
		Action action = new Action();
		String nwrk_mng_info_code =  msg_from_remote.getField(Iso8583.Bit._070_NWRK_MNG_INFO_CODE);
		String rsp_code =  msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE);

		if (nwrk_mng_info_code == null)
        {
            recordEvent(new NoNwrkMngInfoCode());
            return null;
        }

        // Checked before the response code, so a probe response completes even without field 39.
        if ( nwrk_mng_info_code.equals("270"))
        {
            recordEvent(new NetworkProbeComplete());
            return action;
        }
		// A missing response code returns null, whereas an unsuccessful one returns an empty
		// Action.
		if (rsp_code == null)
        {
            recordEvent(new NoRspCodeInNwrkMngRspMsg());
            return null;
        }
		// Not good rsp code, do not take action
		if (!rsp_code.equals(Iso8583.RspCode._00_SUCCESSFUL))
			return action;
		
		Iso8583McAuth msg_to_remote = null;
		String bin = null;

		if ( nwrk_mng_info_code.equals("001"))
			return processBinSignOnReqRspFromInterchange(interchange, msg_from_remote);

		if ( nwrk_mng_info_code.equals("002"))
			return processBinSignOffReqRspFromInterchange(interchange, msg_from_remote);

		if (nwrk_mng_info_code.equals("061") || nwrk_mng_info_code.equals("065"))
            return processGroupSignOnReqRspFromInterchange(interchange, msg_from_remote);

		if (nwrk_mng_info_code.equals("062") || nwrk_mng_info_code.equals("066"))
			return processGroupSignOffReqRspFromInterchange(interchange, msg_from_remote);

		// 060 and 162 responses need no follow-up.
		if (nwrk_mng_info_code.equals("060") || nwrk_mng_info_code.equals("162") )
			return action;

        // After sign-on processing, the one-shot activation timer is stopped. The recurring one is
        // started only when automatic or manual activation is enabled.
        if (nwrk_mng_info_code.equals("081"))
        {
            action = doSignOnProcessing(interchange);
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));

            if(activation_automatic_sign_on || activation_manual_sign_on)
			action.putTimerAction(new Action.Timer(activation_recurring_timer, getRecurringActivationTimeoutValue(), null));

            return action;
        }

        // All six timers are stopped before disconnecting, so none fires against the dropped
        // connection.
        if (nwrk_mng_info_code.equals("082"))
        {
            action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
            action.putConnectionAction(Action.Comms.DISCONNECT);
            return action;
        }

        recordEvent(new UnsupportedNwrkMngInfoCode(new String[]{nwrk_mng_info_code}));
        return action;
	}

	public Action processNwrkMngAdvFromInterchange(IInterchange interchange, Iso8583 msg)
	{
		// Advices are accepted without any processing.
		Action action = new Action();
		return action;
	}

	/**
	 * McCredit failure responses copy only selected fields from the
	 * request, rather than copying the entire request into the response.
	 */
	protected Action constructFailureRspToInterchange(Iso8583McAuth msg_from_remote, String response_code)
	    throws XBelvidor
	{
		Action action = new Action();

		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._003_PROCESSING_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._005_AMOUNT_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._007_TRANSMISSION_DATE_TIME, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._009_CONVERSION_RATE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._010_CONVERSION_RATE_CARDHOLDER_BILLING, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._016_DATE_CONVERSION, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._020_COUNTRY_CODE_PRIMARY_ACCOUNT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._023_CARD_SEQUENCE_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRAN, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._050_CURRENCY_CODE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._051_CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote);
        msg_to_interchange.copyFieldFrom(Iso8583.Bit._062_CPS_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._063_NETWORK_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._100_RCV_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._102_ACCT_ID_1, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._103_ACCT_ID_2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._120_RECORD_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);

        // Additional data is copied only on a 0110 response
        if(msg_to_interchange.getMsgType() == 0x0110)
            msg_to_interchange.copyFieldFrom(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE, msg_from_remote);

        msg_to_interchange.putField(Iso8583.Bit._039_RSP_CODE, response_code);

        if(msg_from_remote.isFieldSet(Iso8583.Bit._045_TRACK1_DATA))
        {
            String add_data = null;
            boolean tag_89_present = false;

            // Is tag 89 already in the additional data
            if(msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE))
            {
                add_data = msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE);

                if(add_data.indexOf("8901") != -1)
                    tag_89_present = true;
            }

            if(!tag_89_present) {
                String old_add_data = add_data;

                // The tag is added only when track 1 has no '^' separator.
                if(msg_from_remote.getField(Iso8583.Bit._045_TRACK1_DATA).indexOf("^") == -1)
                {
                    // Appends tag 89, length 01, value "F". With no existing field 48 the result
                    // is exactly "8901F". On a response other than 0110, this also puts field 48
                    // back, holding the request's data plus the tag.
                    add_data =  (old_add_data == null ? "" : old_add_data) +  // Existing additional data - if present
                        "89" +                      // Tag
                        "01" +                      // Length
                        "F";                        // Value

                    msg_to_interchange.putField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE, add_data);
                }
            }
        }


	    action.putMsgToRemote(msg_to_interchange);

	    return action;
	    
	}

    private Action processGroupSignOnReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
    {
        // The response is built before the sign-on flags are set. state 1 is always set together
        // with signed_on.
        Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		signed_on = true;
		state = 1;

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
    }

	private Action processGroupSignOnReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
	{
		Action action = new Action();

		// If we are signing off then ignore this sign on
		if (signing_off)
			return action;

		state = 1;
		signed_on = true;
		signing_on = false;
		action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			// A 060 request goes to the remote before the SAF timer restart, and only on a source
			// node with SAF processing enabled.
			action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
	}

    private Action processBinSignOnReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
    {
        Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		signed_on = true;
		state = 1;

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
    }

	private Action processBinSignOnReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
            throws Exception
	{
		Action action = new Action();
		// If we are signing off then ignore this sign on
		if (signing_off)
			return action;

		Iso8583McAuth msg_to_remote;
		// Get the bin from the Vector
		String bin = null;
		// The bin vector is shared, so the peek and remove happen under one lock. Bins are taken
		// first in, first out, one per successful response.
		synchronized(bins_to_log_on_off)
		{
			if (bins_to_log_on_off.size() > 0)
			{
				bin = (String) bins_to_log_on_off.elementAt(0);
				bins_to_log_on_off.removeElementAt(0);
			}
		}

		state = 1;
		signed_on = true;
		// Each successful bin sign-on response sends the next queued bin's 001 request. The
		// sign-on timer is restarted with that request attached, so signing_on stays true until
		// the queue is empty.
		if (bin != null)
		{
			msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");
			String [] args = {"On", bin};
			recordEvent(new BinSignOnSent(new String[]{bin}));

			// Signing on again..
			signing_on = true;
			action.putMsgToRemote(msg_to_remote);
			// Put a timer on it
			action.putTimerAction(new Action.Timer(this.sign_on_timer,
				Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(this.sign_on_timer,
				SIGN_ON_OFF_TIMEOUT, msg_to_remote));
		}
		else
		{
			signing_on = false;
			action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
			// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
			if (interchange.isSourceNode() && saf_processing)
			{
				action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
				action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
				action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
			}
		}

		return action;
	}

   //===========================================================================
	// Function:	getOriginalSwitchKeyTime
	//
	// Description:
	//		Get the original switch key expiry from the system
	//          properties or use the default
	//===========================================================================
	static long getOriginalSwitchKeyTime()
	{
		Properties system_properties = System.getProperties();

		String prop = system_properties.getProperty(SWITCH_KEY_EXPIRY_PROPERTY);
		// If the property is absent, the static default is used. A value that is not a number
		// makes Long.parseLong throw NumberFormatException.
		if(prop == null)
			return DEFAULT_ORIGINAL_SWITCH_KEY_EXPIRY;
		else
			return Long.parseLong(prop);
	}

    private Action constructPinMgmtAuthReqToInterchange(IInterchange interchange, Iso8583Post msg_from_tranmgr)
		throws Exception
    {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(Iso8583.MsgType._0100_ACQUIRER_AUTH_REQ);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._003_PROCESSING_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_TIME_LOCAL_TRAN, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._026_CARD_ACCEPTOR_PIN_CAPTURE_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK2_DATA, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._052_PIN_DATA, msg_from_tranmgr);

		constructAmountTransactionToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructTransmissionDateTimeToRemoteSink(msg_to_remote);
		constructMerchantTypeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPanCountryCodeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructCardSeqNrToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructCardAcceptNameLocationToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructAdditionalDataToRemoteSink0100(msg_from_tranmgr, msg_to_remote);
		constructCurrencyCodeTranToRemoteSink(msg_from_tranmgr, msg_to_remote);
		consrtructSecurityRelatedControlInfToRemote(msg_to_remote);

        // ICC data is built after the earlier fields. If it fails, the whole request is dropped
        // and a format failure response goes to the transaction manager instead, with nothing sent
        // to the remote.
        try
        {
            constructICCDataReqToRemote(msg_from_tranmgr, msg_to_remote);
        }
        catch(XMccredit x) 
        {
            recordEvent(x);
            return constructFormatFailureRspToTranMgr(interchange, msg_from_tranmgr);
        }

		constructPosDataToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructNewPinDataToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructPrivateDataToRemoteSink0100(msg_from_tranmgr,msg_to_remote);

		// The request to the remote is the only message in the returned Action.
		return new Action(null, msg_to_remote, null, null);
    }

	protected void constructProcessingCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		// by initializing this here, and then calling putProcessingCode, it is guaranteed that it will be formatted correctly.

		ProcessingCode processing_code  = new ProcessingCode(msg_from_remote.getField(3));

		// Account type 39 becomes 00 for both the from and the to account.
		if("39".equals(processing_code.getFromAccount()))
		{
			processing_code.putFromAccount("00");
		}

		if("39".equals(processing_code.getToAccount()))
		{
			processing_code.putToAccount("00");
		}

		String  tran_type = processing_code.getTranType();
		int     msg_type  = msg_from_remote.getMsgType();

		/*
		 * Any tx with tran type 30 is mapped to tran type 31.
		 */
		if(tran_type.equals("30"))
		{
			processing_code.putTranType("31");
		}
		else if(tran_type.equals("17"))
		{
			processing_code.putTranType("01");
		}
		else if(tran_type.equals("28"))    // Account Funding
		{
			AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
			add_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
			// Concatenating with an empty string gives the TCC as a String for the comparison;
			// only P turns account funding into tran type 21.
			if("P".equals(""+add_data.getTCC()))
			{
				processing_code.putTranType("21");
			}
		}
		else if(tran_type.equals("92") && (msg_type == 1024 || msg_type == 1056)) //Card activation	via POS / Card activation via POS reversal
		{
			processing_code.putTranType("91");
		}

		// This runs after the tran type mapping above, so an account status inquiry always leaves
		// with tran type 37 whatever its incoming type was, including a 30 already mapped to 31.
		if(isAccountStatusInquiryServiceMessage(msg_from_remote))
		{
			processing_code.putTranType("37");
		}
		msg_to_tranmgr.putProcessingCode(processing_code);
	}

	protected void constructDateLocalToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		if(msg_from_remote.isFieldSet(13))
		{
			msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);
		}
		else
		{
			// Without field 13 from the remote, the current date is used as four digits, month
			// then day.
			msg_to_tranmgr.putField(13, new DateTime().get("MMdd"));
		}
	}

	protected void constructPosConditionCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		String pos_cond_code                     = null;

		String pos_data                          = msg_from_remote.getField(61);

		if(pos_data == null)
		{
			// Without field 61 there are no POS subfields to test, so the condition code defaults
			// to 00.
			msg_to_tranmgr.putField(25, "00");
			return;
		}

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(pos_data);

		String c_h_activated_term_level_ind      = pos_data_mcauth.getField("Cardholder-activated terminal level indicator");

		// The checks run in order and the first match wins, e.g. an e-commerce indicator of 6
		// gives 00 even when the cardholder presence indicator says not present.
		if(c_h_activated_term_level_ind.equals("6"))                                                                           // E-COM
		{
			pos_cond_code = "00";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("1"))                      // CH NOT PRESENT
		{
			pos_cond_code = "01";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&
				(pos_data_mcauth.getField("Pos card capture capabilities indicator")).equals("1")) // TERMINAL UNATTENDED, CAN CAPTURE CARD
		{
			pos_cond_code = "02";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("0") &&
				(pos_data_mcauth.getField("Pos card presence indicator")).equals("1"))              // RECURRING TRANSACTION
		{
			pos_cond_code = "05";
		}
		else if(isPartialApprovalAllowed(msg_from_remote))
		{
			pos_cond_code = "41";
		}
		else if((pos_data_mcauth.getField("Pos transaction status indicator")).equals("4"))               // MAIL, OR TELE-ORDER
		{
			pos_cond_code = "06";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("0") &&              // UNATTENDED TERMINAL
				(pos_data_mcauth.getField("Pos terminal location indicator")).equals("1"))               // ON CARDHOLDER PREMISES
		{
			pos_cond_code = "07";
		}
		else if((pos_data_mcauth.getField("Pos transaction security indicator")).equals("2"))             // SUSPECTED FRAUD
		{
			pos_cond_code = "10";
		}
		else if((pos_data_mcauth.getField("Pos transaction security indicator")).equals("1"))             // MERCHANT SUSPICIOUS OF THIS CARD
		{
			pos_cond_code = "11";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&              // POS TERM_LOCATN = OFF PREMISES
				(pos_data_mcauth.getField("Pos terminal location indicator")).equals("2"))
		{
			pos_cond_code = "15";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&              // MERCHANT DEVICE
				(pos_data_mcauth.getField("Pos card capture capabilities indicator")).equals("0"))        // NO CAPTURE CAPABILITY
		{
			pos_cond_code = "27";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("4") &&
				(pos_data_mcauth.getField("Pos transaction status indicator")).equals("2"))               // PREAUTHORIZED REQUEST
		{
			pos_cond_code = "08";
		}
		else
		{
			pos_cond_code = "00";
		}

		msg_to_tranmgr.putField(25, pos_cond_code);
	}

	protected void constructAmountSettleFeeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		constructAmountSettleFeeToTranmgr(msg_from_remote, msg_to_tranmgr, 51, 10);
	}

	protected void constructCardAcceptTermIdToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws Exception
	{
		if(msg_from_remote.isFieldSet(41))
		{
			if(!Validator.isValidAns(msg_from_remote.getField(41)))
			{
				// The entry is inserted before field 41 is converted, and only when the raw
				// terminal ID fails the ANS check.
				insertEntryInHash(msg_from_remote);
			}
			msg_to_tranmgr.putField(41, InterchangeHelper.convertToAns(msg_from_remote.getField(41)));
		}
		else
		{
			// With no field 41 the terminal ID is eight zeros, "00000000".
			msg_to_tranmgr.putField(41, Convert.resize("0", 8, '0', true));
		}
	}

	protected void constructCurrencyCodeSettlementToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		String currency_code_cardholder_billing = msg_from_remote.getField(51);
		// The cardholder billing currency from field 51 becomes the settlement currency in field
		// 50.
		msg_to_tranmgr.putField(50, currency_code_cardholder_billing);
	}

	protected void constructPosDataCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		String             pos_term_input_capab_mcauth           = null;
		String             card_data_input_capability            = null;
		String             cardholder_authentication_capability  = "6";       // manual
		String             card_capture_capability               = null;
		String             operating_environment                 = null;
		String             cardholder_present                    = null;
		String             card_present                          = null;
		String             card_data_input_mode                  = "0";       // inidcator not used
		String             cardholder_authentication_method      = "5";       // not authenticated
		String             cardholder_authentication_entity      = "5";       // not authenticated
		String             card_data_output_capability           = "0";       // corresponding output filas are not set
		String             terminal_output_capability            = "0";       // corresponding output filas are not set
		String             pin_capture_capability                = "1";       // PIN can be captured
		String             terminal_operator                     = "1";       // carriied by financial institution
		String             terminal_type                         = null;

		PosDataMcAuth      pos_data_mcauth                       = null;    // 61

		AdditionalDataMcAuth additional_data = null;
		boolean              pos_data_is_null = false;

		// With no field 61 every derived value falls back: input capability 0, capture capability
		// 0, operating environment 0, cardholder present 1, card present 0, and terminal type 00
		// unless subelement 42 sets it.
		pos_data_is_null = msg_from_remote.getField(61) == null;

		if(!pos_data_is_null)
		{
			pos_data_mcauth = new PosDataMcAuth();
			pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		}
		if(pos_data_is_null)
		{
			pos_term_input_capab_mcauth = "0";
		}
		else
		{
			pos_term_input_capab_mcauth = pos_data_mcauth.getField("Pos terminal input capability indicator");
		}
		// Only 3, 4, 5 and 8 are recoded, to A, B, 8 and 5; any other indicator passes through
		// unchanged.
		if("3".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "A";
		}
		else if("4".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "B";
		}
		else if("5".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "8";
		}
		else if("8".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "5";
		}
		else
		{
			card_data_input_capability = pos_term_input_capab_mcauth;
		}

		if(pos_data_is_null)
		{
			card_capture_capability = "0";
		}
		else
		{
			card_capture_capability = pos_data_mcauth.getField("Pos card capture capabilities indicator");
		}

		String pos_term_att = "";
		String pos_term_loc = "";

		if (!pos_data_is_null)
		{
			pos_term_att = pos_data_mcauth.getField("Pos terminal attendance indicator");
			pos_term_loc = pos_data_mcauth.getField("Pos terminal location indicator");
		}

		if(pos_term_att.equals("0") && pos_term_loc.equals("0"))                            // not ATTENDED TERMINAL ON PREMISES OF CARD ACCEPTOR
		{
			operating_environment = "1";
		}
		else if(pos_term_att.equals("1") && pos_term_loc.equals("0"))                       // ATTENDED TERMINAL ON PREMISES OF CARD ACCEPTOR
		{
			operating_environment = "2";
		}
		else if(pos_term_att.equals("0") && pos_term_loc.equals("1"))                       // not ATTENDED TERMINAL ON PREM OF CARDHOLDER
		{
			operating_environment = "3";
		}
		else if(pos_term_att.equals("1") && pos_term_loc.equals("1"))                       // ATTENDED TERMINAL ON PREM OF CARDHOLDER
		{
			operating_environment = "4";
		}
		else if(pos_term_loc.equals("2"))                                                   // TERMIAL OFF PREM
		{
			operating_environment = "5";
		}
		else if (pos_term_att.equals("0") && pos_term_loc.equals("4"))
		{
			operating_environment = "1";
		}
		else if (pos_term_att.equals("1") && pos_term_loc.equals("4"))
		{
			operating_environment = "2";
		}
		else
		{                                                                                   // ALL UNSPECIFIED
			operating_environment = "0";
		}

		if(pos_data_is_null)
		{
			cardholder_present = "1";
		}
		else
		{
			cardholder_present = pos_data_mcauth.getField("Pos cardholder presence indicator");
		}

		// 1 = CARD NOT PRESENT
		if(!pos_data_is_null && pos_data_mcauth.getField("Pos card presence indicator").equals("1") == false)
		{
			card_present = "1";
		}
		else
		{
			card_present = "0";
		}

		if(msg_from_remote.isFieldSet(52))  // if we've determined that pin was entered
		{
			cardholder_authentication_method = "1";     // pin
		}

		if(msg_from_remote.isFieldSet(48))  // get info from additional data
		{
			additional_data = new AdditionalDataMcAuth(interchange_context); 
			additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));

			String SE80 = additional_data.getSubElement("80");
			// Either field 52 or one of these subelement 80 values sets the method to PIN; nothing
			// resets it to 5 afterwards.
			if(SE80 != null && ("PI".equals(SE80) || "PV".equals(SE80) || "TV".equals(SE80)))
			{
				cardholder_authentication_method = "1";     // pin
			}
		}

		String c_h_activated_term_level_ind = "";

		if(!pos_data_is_null)
		{
			c_h_activated_term_level_ind = pos_data_mcauth.getField("Cardholder-activated terminal level indicator");
		}

		String merchant_type = msg_from_remote.getField(18);
		// This is the raw tran type from the remote message, not the mapped one sent to tranmgr,
		// so a 17 is still seen as 17 in the checks below.
		String tran_type     = msg_from_remote.getProcessingCode().getTranType();
		String tcc           = "";

		if (additional_data != null)
		{
			tcc = ""+additional_data.getTCC();

			String SE42 = additional_data.getSubElement("42");

			if(SE42 != null)
			{
				SecurityIndicator si = new SecurityIndicator();
				si.fromMsg(SE42);

				String ecsli = si.getField(SecurityIndicator.Field.ECSLI);

				if ("22".equals(ecsli))
				{
					terminal_type = "95";
				}
				else if ("92".equals(ecsli))
				{
					terminal_type = "90";
				}
			}
		}
		// An ECSLI of 22 or 92 in subelement 42 fixes the terminal type before any of these
		// checks; they only decide when that left it unset.
		if(terminal_type == null)
		{
			if(pos_data_is_null)
			{
				terminal_type = "00";
			}
			else if("5542".equals(merchant_type) && ("1".equals(c_h_activated_term_level_ind) || "2".equals(c_h_activated_term_level_ind)))
			{
				terminal_type = "07";
			}
			else if(merchant_type.equals("6011") || (tran_type.equals("17") && tcc.equals("Z")) || isMoneySendAtATM(c_h_activated_term_level_ind, msg_from_remote) == true)
			{
				terminal_type = "02";
			}
			else if(c_h_activated_term_level_ind.equals("6"))
			{
				String eci = additional_data.getSubElement("42");

				if(eci == null)
				{
					eci = "";
				}
				else
				{
					SecurityIndicator si = new SecurityIndicator();
					si.fromMsg(eci);
					eci = si.getField(SecurityIndicator.Field.ECSLI);
				}

				// Only 21 gives 95 here, since 22 and 92 were already handled above; any other
				// value or an absent subelement 42 gives 90.
				if (eci.equals("21"))
				{
					terminal_type = "95";
				}
				else
				{
					terminal_type = "90";
				}
			}
			else if(c_h_activated_term_level_ind.equals("9"))
			{
				// Takes whatever the static holds at call time; it is shared by all instances.
				terminal_type = _27_MOBILE_POS_ACCEPTANCE_DEVICE;
			}
			else
			{
				terminal_type = "01";
			}
		}
		PosDataCode pos_data_code = new PosDataCode
		(card_data_input_capability, 
				cardholder_authentication_capability, 
				card_capture_capability, 
				operating_environment,
				cardholder_present, 
				card_present, 
				card_data_input_mode,
				cardholder_authentication_method,
				cardholder_authentication_entity,
				card_data_output_capability, 
				terminal_output_capability, 
				pin_capture_capability,
				terminal_operator, 
				terminal_type);
		msg_to_tranmgr.putPosDataCode(pos_data_code);
	}

	protected void constructCvc2DataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws Exception
	{
		if(!msg_from_remote.isFieldSet(48))
		{
			return;
		}

		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context); 
		additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
		// Private field 10 takes subelement 92; with no field 48 it is left unset.
		msg_to_tranmgr.putPrivField(10, additional_data.getSubElement("92"));
	}

	protected void constructAdviceDateTimeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(48, echo_data.getField(EchoDataSource.Field.ADVICE_DATE_TIME));
	}

	protected void constructRetrievalRefNrToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));

		if(echo_data.isFieldSet(EchoDataSource.Field.RET_REF_NO))
		{
			String ret_ref_no = echo_data.getField(EchoDataSource.Field.RET_REF_NO);

			// The echoed reference number is sized to 12 characters with space fill; field 37
			// stays unset when it was not echoed.
			msg_to_remote.putField(37, Convert.resize(ret_ref_no, 12, ' ', true));
		}
	}

	protected void constructCurrencyCodeCardholderBillingToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(51, echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING));
	}

	/*
		From    50 Cardholder Billing Currency Code
		From    49 Currency Code Settlement (only if 50 is not present)
		To    DE 54 Additional Amounts

		At most two additional amounts are sent.
	 */
	protected void constructAdditionalAmountsToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		String ch_curr;

		// cardholder currency, falling back to the transaction currency

		if(msg_from_tranmgr.isFieldSet(50))
		{
			ch_curr = msg_from_tranmgr.getField(50);
		}
		else
		{
			ch_curr = msg_from_tranmgr.getField(49);
		}

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		int additional_amount_counter = 0;
		boolean is_balance_enquiry = "30".equals(tran_type) || "31".equals(tran_type);
		boolean is_cash_back       = "09".equals(tran_type);

		AdditionalAmounts tranmgr_additional_amounts = msg_from_tranmgr.getAdditionalAmounts();

		// Balance enquiries (30 or 31, which also covers an incoming 30 mapped to 31) and the
		// always_send_additional_amounts setting take the else branch; all other transactions send
		// only cash back amounts and the prepaid case.
		if(!is_balance_enquiry && !always_send_additional_amounts)
		{
			if(is_cash_back && tranmgr_additional_amounts != null)
			{
				AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();

				for(int i=0; i<tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
				{
					AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);

					String amount_type = additional_amount.getAmountType();
					String amount_curr = additional_amount.getCurrencyCode();// filter: only include cash back amounts and in the cardholder currency

					if(amount_type.equals("40") && ch_curr.equals(amount_curr))
					{
						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}
					// at most 2 amounts are sent
					if(additional_amount_counter >= 2) break;                  
				}

				if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
				{
					msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
				}
			}

			// When the response code is 10 and the routing totals group matches the configured
			// prepaid group, this block replaces any cash back amounts put above and the method
			// returns.
			if(msg_to_remote.getField(39).equals("10"))
			{
				RoutingInfo   routing_info   = new RoutingInfo(msg_from_tranmgr.getPrivField(3));
				if(prepaid_totals_group_name.equalsIgnoreCase(routing_info.getTotalsGroup().trim()) && (prepaid_totals_group_name.equalsIgnoreCase("none") == false))
				{
					if(tranmgr_additional_amounts != null)
					{
						// prepaid totals group: send up to 2 amounts in the cardholder currency

						additional_amount_counter = 0;

						AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();
						for (int i=0; i < tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
						{
							AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);
							String amount_curr = additional_amount.getCurrencyCode();
							if(ch_curr.equals(amount_curr))
							{
								String amount_type = additional_amount.getAmountType();
								if(amount_type.equals("01") || amount_type.equals("02"))
								{
									additional_amount.putAmountType(amount_type);
								}
								remote_additional_amounts.addAdditionalAmount(additional_amount);
								additional_amount_counter++;
							}

							if(additional_amount_counter >= 2) break;
						}
						if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
						{
							msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
						}
					}
					return;
				}
			}
		}
		else
		{
			if(tranmgr_additional_amounts != null)
			{
				AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();

				for(int i=0; i<tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
				{
					AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);

					String amount_type;

					// only include additional amounts in the cardholder currency

					if(ch_curr.equals(additional_amount.getCurrencyCode()))
					{
						amount_type = additional_amount.getAmountType();

						if(amount_type.equals("20") || 
								amount_type.equals("90") ||
								amount_type.equals("91"))
						{
							additional_amount.putAmountType("02"); 
						}

						if(amount_type.equals("41") || amount_type.equals("53") || amount_type.equals("56"))
						{
							additional_amount.putAmountType("04");
						}

						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}
					else if(tranmgr_additional_amounts.getNrAdditionalAmounts() == 1) // if only one amount sent and not in same curr as cardholder, send it anyway
					{
						amount_type = additional_amount.getAmountType();

						if(amount_type.equals("20") || 
								amount_type.equals("90") ||
								amount_type.equals("91"))
						{
							additional_amount.putAmountType("02"); 
						}

						if(amount_type.equals("41") || amount_type.equals("53") || amount_type.equals("56"))
						{
							additional_amount.putAmountType("04");
						}

						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}

					// at most 2 amounts are sent
					if(additional_amount_counter >= 2) break;                  
				}

				if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
				{
					msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
				}
			}
		}
	}

	protected void constructInfDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));

		String inf_data_flag = echo_data.getField(EchoDataSource.Field.INF_DATA_FLAG);

		if(inf_data_flag != null && inf_data_flag.equals("1"))
		{
			String switch_key          = msg_from_tranmgr.getPrivField(2);

			SourceHashValue dict_value = (SourceHashValue)source_hash.get(switch_key);

			// The entry can be missing because it expired; the event carries field number 62 and
			// the field 11 value.
			if(dict_value == null)
			{
				String[] event_params = new String[] {String.valueOf(62), msg_from_tranmgr.getField(11)};

				recordEvent(new ValueNoLongerInDictionary(event_params));

				return;
			}
			if(dict_value.inf_data != null)
			{
				msg_to_remote.putField(62, dict_value.inf_data);
			}
		}
	}

	protected void constructPrivateDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		// 304 is 0x130; other message types get no field 127.
		if(msg_to_remote.getMsgType() == 304)
		{
			// look up the stored data by the switch key of the original message

			String switch_key          = msg_from_tranmgr.getPrivField(2);

			SourceHashValue dict_value = (SourceHashValue)source_hash.get(switch_key);

			// Unlike the inf data case, a missing entry here is skipped without recording an
			// event.
			if(dict_value != null)
			{
				msg_to_remote.putField(127, dict_value.priv_data);
			}
		}
	}

    /* 
     * Copies the record data (DE 120) kept in the dictionary for this
     * transaction, but only if the echo data flags that it was recorded.
     */
    protected void constructRecordDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
        throws XBelvidor {

        String record_data_flag;

        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg(msg_from_tranmgr.getField(59));

        record_data_flag = echo_data.getField(EchoDataSource.Field.RECORD_DATA_FLAG);

        if (record_data_flag != null && record_data_flag.equals("1")) {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

            // An expired or missing dictionary entry is logged with field number 120 and the
            // message's DE 11, and DE 120 is not sent.
            if (dict_value == null) {
                String[] event_params = { String.valueOf(120), msg_from_tranmgr.getField(11) };
                recordEvent(new ValueNoLongerInDictionary(event_params));
                return;
            }

            if (dict_value.record_data != null) {
                msg_to_remote.putField(120, dict_value.record_data);
            }
        }
    }

    protected boolean isInvalidRevAmountTran(Iso8583McAuth msg_from_remote, String original_key) throws XBelvidor {
        // Returns true only when a stored original amount exists and differs from DE 4 of the
        // reversal. Both values are compared as numbers, so "000000001000" equals "1000". DE 4
        // must be numeric, or Long.parseLong throws.
        if (field_4_amount_tran.isEmpty() || original_key == null) {
            return false;
        }

        if (field_4_amount_tran.containsKey(original_key)) {
            String original_amount_tran = (String) field_4_amount_tran.get(original_key);
            String rev_amount_tran = msg_from_remote.getField(4);

            if (Long.parseLong(rev_amount_tran) != Long.parseLong(original_amount_tran)) {
                return true; // true causes invalid rev error to be returned
            }
            return false; // false causes original transaction to be reversed
        }
        return false; // false causes original transaction to be reversed
    }

    public Action processTranmgrConnected() throws Exception {
        Action action = new Action();

        // With incoming file processing off, an empty action is returned.
        if (isIncomingFileProcessingEnabled()) {
            action = post_worker.processTranmgrConnected(action);
        }

        return action;
    }

    public Action processSetCommand(IInterchange interchange, String param, String value) /*
                                                                                           * Param could be SignOn/SignOff/Deactivation/Activation/Saf/KeyExchange or a PostInject command.
                                                                                           */
        throws XBelvidor, Exception {
        Action action = new Action();

        if (param.equalsIgnoreCase("SIGNON")) {
            // Only the first character of value is checked, so an empty value throws. 'B' or 'b'
            // selects bin handling, and anything else selects the group.
            if (value.substring(0, 1).equalsIgnoreCase("B")) /* bin signon */{
                return sendBinSignOnToRemote(interchange, value);
            } else /* group signon */{
                return sendGroupSignOnToRemote(interchange);
            }
        } else if (param.equalsIgnoreCase("SIGNOFF")) {
            if (value.substring(0, 1).equalsIgnoreCase("B")) /* bin signoff */{
                return sendBinSignOffToRemote(interchange, value);
            } else /* group signoff */{
                return sendGroupSignOffToRemote(interchange);
            }
        } else if (param.equalsIgnoreCase("DEACTIVATION") && isActivationConfigured()) {
            deactivation_command_set = true;
            return sendDeactivationToRemote(interchange);
        } else if (param.equalsIgnoreCase("ACTIVATION") && isActivationConfigured()) {
            deactivation_command_set = false;
            return sendActivationToRemote(interchange);
        } else if (param.equalsIgnoreCase("SAF") && saf_processing) {
            action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
        } else if (param.equalsIgnoreCase("KEYEXCHANGE")) {
            action.putMsgToRemote(constructPEKExchangeOnDemandReqToInterchange());
        } else if (isIncomingFileProcessingEnabled() && post_worker.isCommandIntendedForPostInject(param)) {
            post_worker.processSetCommand(interchange, param, value, action);
        }

        else {
            // A null return means the command was not recognised by this driver.
            return null;
        }

        return action;
    }

    /* Reloads the reference data and re-reads the user parameters. */
    public Action processResyncCommand(IInterchange interchange) throws Exception {
        try {
            // Reference tables are static and shared by every instance. Only the instance whose
            // local_sn matches global_sn reloads them and then moves both counters on. An instance
            // that is behind the global count skips the reload.
            mutex.getExclusiveLock();
            if (global_sn == local_sn) {
                country_code_3_to_2.clear();
                country_code_2_to_3.clear();
                country_code_alpha_2_to_numeric_3.clear();
                try {
                    initCountryCodeHashTables();
                } catch (Exception e) {
                    Log.reportEvent(e);
                    recordEvent(new ResyncFailure());
                    // If the country code tables cannot be rebuilt, the process exits, because the
                    // tables were already cleared above and would otherwise stay empty.
                    System.exit(1);
                }

                country_codes_europe.removeAllElements();
                try {
                    initCountryCodeEuropeVector();
                } catch (Exception e) {
                }

                global_sn = ++local_sn;
            } else if (global_sn < local_sn) {
                throw new XMccreditResyncFailure(interchange_context);
            }
        } finally {
            mutex.release();
        }

        Action action = new Action();
        boolean convert_incoming_file = false;

        /* read in parameters. */
        String user_parameters = interchange.getUserParameter();

        if (user_parameters == null) {
            throw new XMccreditNoUserParameters(interchange_context);
        }

        String[] parameters = getDelimitedParametersFromString(user_parameters, " ");

        // Indexes 0 to 10 are required. Anything from index 11 on is optional.
        if (parameters.length < 11) {
            throw new XMccreditIncorrectNumberOfParams(interchange_context, parameters.length, 11);
        }

        /***************************************************************/

        forwarding_inst = parameters[1];

        // The forwarding institution must be 5 to 11 digits.
        if (forwarding_inst.length() < 5 || forwarding_inst.length() > 11 || !Validator.isValidN(forwarding_inst)) {
            throw new XMccreditInvalidForwardingInst(interchange_context, forwarding_inst);
        }

        password = parameters[2];
        // The password must be alphanumeric and at most 8 characters.
        if ((password).length() > 8 || !(Validator.isValidAn(password))) {
            throw new XMccreditInvalidPassword(interchange_context);
        }

        // A non-numeric value throws NumberFormatException, which aborts the resync.
        saf_timeout = Integer.parseInt(parameters[3]);

        String reconstructed = "";

        reconstructed = new StringBuffer().append(activation_automatic_sign_on ? "3" : /* Activation Auto so '3'. */
        activation_manual_sign_on ? "2" : /* Activation Manual so '2'. */
        manual_sign_on ? "0" : /* Manual so '0'. */
        "1") /* Automatic so '1'. */
        .append("0") /* reserved for future use. */
        .append(processing_role).append(avs_processing_type).append(alternate_issuer ? "1" : "0") /* alt_issuer */
        .append(bin_signon ? "B" : "G") /* bin or group signon. */
        .toString();

        // parameters[4] is laid out as: initiator (0 manual, 1 automatic, 2 activation manual, 3
        // activation automatic), processing role, AVS type, alternate issuer flag, then 'B' or
        // 'G'. From index 6 on, bins may follow, separated by commas.
        if (!reconstructed.equals(parameters[4].substring(0, 5).toUpperCase())) /* Signon information has been changed, signing out and reconnecting. */
        {
            boolean signon_initiator_changed = false;
            boolean signon_type_changed = false;

            /* Signon/Activation initiator changed. */
            if (!reconstructed.substring(0, 1).equals(parameters[4].substring(0, 1))) {
                signon_initiator_changed = true;
            }

            /* bin or group signon changed. */
            if (bin_signon != parameters[4].substring(4, 5).toUpperCase().equals("B")) {
                signon_type_changed = true;
            }

            /* save new parameter info. */
            manual_sign_on = parameters[4].substring(0, 1).equals("0");

            activation_manual_sign_on = parameters[4].substring(0, 1).equals("2");

            activation_automatic_sign_on = parameters[4].substring(0, 1).equals("3");

            processing_role = parameters[4].substring(1, 2);

            avs_processing_type = parameters[4].substring(2, 3);

            alternate_issuer = parameters[4].substring(3, 4).equals("1");

            bin_signon = (parameters[4].substring(4, 5).toUpperCase().equals("B"));

            if (signon_type_changed) /*
                                                * If the signon type changed then we need to sign off and disconnect.
                                                */
            {
                disconnected_event = true;
                // group_id still holds the previous value here, because it is reassigned from
                // parameters[0] only after this block, so the sign-off below goes out under the
                // old group.
                action = processInterchangeDisconnected(interchange);

                /* now sign off old ones. */
                Action msg_action = sendGroupSignOffToRemote(interchange);

                // Only the first message of the sign-off action is forwarded. It is added to the
                // disconnect action so that it is sent before the DISCONNECT.
                action.putMsgToRemote((IMessage) msg_action.getMsgToRemote().elementAt(0));

                action.putConnectionAction(Action.Comms.DISCONNECT);
            } else if (signon_initiator_changed) /* Manual versus automatic signon changed. */
            {

                // Going to manual or activation manual needs an explicit sign-off. Both paths end
                // in a disconnect so the new initiator takes effect on reconnect.
                if (manual_sign_on || activation_manual_sign_on) /* Manual versus Activation Manual : Need to sign off */
                {
                    disconnected_event = true;
                    action = processInterchangeDisconnected(interchange);

                    /* send signoff. */
                    Action msg_action = sendGroupSignOffToRemote(interchange);

                    action.putMsgToRemote((IMessage) msg_action.getMsgToRemote().elementAt(0));
                }

                /* Automatic versus Activation Automatic or Activation Manual : No need to sign off */
                action.putConnectionAction(Action.Comms.DISCONNECT);

            }
        }

        /***************************************************************/

        group_id = parameters[0];

        int group_id_length = group_id.length();
        // The group ID must be all digits and exactly 5, 6 or 16 long. A length of 16 selects the
        // group sign-in ID format.
        if (!((group_id_length == 6 || group_id_length == 5 || group_id_length == 16) && Validator.isValidN(group_id))) {
            throw new XMccreditInvalidMcGroupId(interchange_context, group_id);
        }

        /* if Group Sign-In ID (1644 format). */
        if (group_id_length == 16) {
            group_sign_in_id = true;
        } /* Normal Group ID (1014 format). */
        else {
            group_sign_in_id = false;
        }

        if (group_sign_in_id == false) {
            // A 5 or 6 digit group is resized to 6 with '0'. With a 16 digit sign-in ID,
            // extended_group_id keeps its earlier value.
            extended_group_id = Convert.resize(group_id, 6, '0', false);

        }

        // Mapping the AVS processing type to the tag in the service indicator
        if ("0".equals(avs_processing_type)) {
            avs_processing_tag = null;
        } else if ("1".equals(avs_processing_type)) {
            // Display AVS response (06, 07 or 08) in field 39
            avs_processing_tag = "01";
        } else if ("2".equals(avs_processing_type)) {
            // Do not display AVS response in field 39
            avs_processing_tag = "01";
        } else if ("3".equals(avs_processing_type)) {
            // Display the AVS Response (06, 07 or 08) in field 39 and
            // in field 44.2 of the authorization response message
            avs_processing_tag = "03";

        } else if ("4".equals(avs_processing_type)) {
            // Do not display the AVS response in field 39 and
            // display AVS result send in field 44.2 of the authorization
            // response message
            avs_processing_tag = "04";
        }

        else {
            recordEvent(new InvalidAvsProcessingType(new String[] { avs_processing_type }));
            avs_processing_type = "0";
            avs_processing_tag = null;
        }

        // Building the service indicator to be used for all new transactions, including the AVS type
        service_ind = new StringBuffer().append("0").append(processing_role).append(avs_processing_type).append(Convert.resize(" ", 4, ' ', true)).toString();

        probe_pan = parameters[5];

        if (bin_signon) {
            StringTokenizer tokens;
            // Everything after index 5 of the sign-on string is read as a comma separated bin
            // list, so bin sign-on needs that trailing part.
            tokens = new StringTokenizer(parameters[4].substring(6), ",");
            while (tokens.hasMoreTokens()) {
                bin_list.addElement(tokens.nextToken());
            }
        }

        always_send_additional_amounts = (parameters[6].equals("1"));

        process_incoming_files = (parameters[7].equals("1"));

        saf_processing = (parameters[8].equals("1"));

        use_emv_fallback_pos_entry_mode = (parameters[9].equals("1"));

        // Checked only after both the group ID and the SAF flag are known, since the rule depends
        // on both.
        if (group_sign_in_id && saf_processing) /* SAF processing is not allowed with a group sign in id. */{
            throw new XMccreditInvalidSAFProcessing(interchange_context);
        }

        track1converter = Track1Converter.getInstance(interchange.getName());

        /* init hashtables. */

        mcc_tcc_hash.clear();

        // The MCC to TCC table is cleared on every resync and refilled only in legacy TCC mode.
        if (legacy_tcc) {
            initMccTccHashtable();
        }

        initMasterCardAssignedIdHashTables();

        this.mccredit_interchange = interchange;

        // Re-set the negative acknowledgment counters and timer
        neg_ack_counter.setValue(0L);
        // The average SQL time is reset to a 0 over 100 fraction.
        neg_ack_avg_sql_time.setValue(0L, 100L);

        if (isIncomingFileProcessingEnabled()) {
            initIpmWorker(interchange.getName());
            action.putTimerAction(post_worker.startPopulationTimer());
        }

        prepaid_totals_group_name = parameters[10];

        // process all optional parameters needed so far
        initOptionalUserParameters(parameters);

        this.loadCardProfiles();

        this.loadAcceptanceIndicators();

        this.loadOnlineCheckoutAccountRange();

        this.loadGenericMappings();

        this.loadIncrementalAuthMCCLookup();

        if (interchange.isSinkNode()) {
            sink_node_currency_code = getSinkNodeCurrency(interchange.getName());
        }
        // Reset on every resync, whether or not a sink node currency was found.
        currency_conversion_set = true;

        // the password is masked so that it is not written to the event log
        recordEvent(new StartedWithParams(new String[] { new StringBuffer().append(parameters[0]).append(", ").append(parameters[1]).append(", ").append("********")
                .append(", ").append(parameters[3]).append(", ").append(parameters[4]).append(", ").append(parameters[5]).append(", ").append(parameters[6]).append(", ")
                .append(parameters[7]).append(", ").append(parameters[8]).append(", ").append(parameters[9]).append(", ").append(parameters[10])
                .append(getOptionalParametersString(parameters)).toString() }));

        return action;
    }

    /*
     * This method returns the currency configured at the sink node,
     * or null if none is configured.
     */
    protected String getSinkNodeCurrency(String interchange_name) throws SQLException {
        String sql_query = "{call mccredit_get_sinknode_currency(?)}";
        Connection connection = null;
        CallableStatement statement = null;
        ResultSet result = null;
        String sink_currency_code = null;

        try {
            connection = JdbcUtils.getConnection();

            statement = connection.prepareCall(sql_query);

            statement.setString(1, interchange_name);

            result = statement.executeQuery();

            // Only column 1 of the first row is used. With no rows, null is returned.
            if (result.next()) {
                sink_currency_code = result.getString(1);
            }

            // Commits only on success. The finally block releases the resources on both the normal
            // and the exception path.
            JdbcUtils.commitAndClose(connection, statement, result);
        }

        finally {
            JdbcUtils.cleanup(connection, statement, result);
        }

        return sink_currency_code;
    }

    protected Action sendActivationToRemote(IInterchange interchange) /* sends an activation 081 */
        throws Exception {
        Action action = new Action();

        Iso8583McAuth msg_to_remote = null;

        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
        action.putMsgToRemote(msg_to_remote);

        // stop all activation timers.
        action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));

        // then start the timer, in case the interchange does not respond.
        action.putTimerAction(new Action.Timer(activation_on_timer, ACTIVATION_ON_OFF_TIMEOUT, msg_to_remote));

        recordEvent(new ActivationSent());

        return action;
    }

    /* PIN Management Responses. */
    protected void constructPinMgmtRspCodeToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
        throws XBelvidor {
        // 00 approved
        if ("00".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "00");
        }
        // C0 failed revalidation
        else if ("C0".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "89");
        }
        // 75 allowable number of PIN tries exceeded
        else if ("75".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "75");
        }
        // 55 invalid PIN
        else if ("55".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "55");
        }
        // C1 Unable to change
        else if ("C1".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "71");
        }
        // C2 new PIN not accepted
        else if ("C2".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "70");
        }
        // 91 issuer or switch is inoperative
        else if ("91".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "91");
        } /* All other response codes which are not in the above list will be mapped to 05 */
        else {
            msg_to_remote.putField(39, "05");
        }
    }

    // End PIN Management Responses.

    // Method for constructing DE 124 to remote
    public void constructMemberDefinedDataToRemote(Iso8583Post msg, Iso8583McAuth msg_to_remote) throws Exception {
        MemberDefinedData member_data;
        String xml_string;
        // check if MemberDefinedData pointer is in private field 22
        if (msg.isPrivFieldSet(22)) {
            try {
                StructuredData struct_data = msg.getStructuredData();

                xml_string = struct_data.get(DTD_NAME);
                member_data = (MemberDefinedData) (belvidor.mccredit.xml.MemberDefinedData.ObjectFactory.createObjectFromString(xml_string));

                if (member_data != null) {
                    String data = member_data.getData();
                    msg_to_remote.putField(124, data);
                }
            } catch (Exception e) {
                // take silent exceptions
            }
        } /* otherwise, for message type 272, use the DE 124 value stored for the switch key */
        else if (!member_defined_hash.isEmpty() && msg.getMsgType() == 272) {
            String switch_key = msg.getPrivField(2);
            if (member_defined_hash.containsKey(switch_key)) {
                msg_to_remote.putField(124, (String) member_defined_hash.get(switch_key));
            }
        }
    }

    // EMV Activities

    void constructICCDataRspToRemote(Iso8583McAuth msg_to_remote, Iso8583Post msg_from_tranmgr) throws Exception {
        // Only responses that carry private field 25 and are in ICC mode get DE 55.
        if (!(msg_from_tranmgr.isPrivFieldSet(25) && isIccMode(msg_from_tranmgr))) {
            return;
        }
        IccResponse icc_response = null;
        ICCData icc = new ICCData(mccredit_interchange);
        StructuredIccData structured_icc_data = msg_from_tranmgr.getStructuredIccData();
        icc_response = structured_icc_data.getIccData().getIccResponse();
        // If the issuer authentication data cannot be added, an event is recorded and DE 55 is
        // left out entirely.
        if (!icc.putPDSData(ICCData.EMVTagID._91_Issuer_Authentication_Data, icc_response.getIssuerAuthenticationData())) {
            String eventstring = new StringBuffer().append(ICCData.tag_names.get(ICCData.EMVTagID._91_Issuer_Authentication_Data)).append(" (")
                    .append(Convert.fromBinToHex(ICCData.EMVTagID._91_Issuer_Authentication_Data)).append(") ").toString();
            recordEvent(new IccConstructionToRemoteFailed(new AContext[] { new MessageContext(msg_from_tranmgr.getMsgType()) }, new String[] { eventstring }));
            return;
        }
        // IssuerScriptTemplate1 is handled as a single string.
        String belvidor_scripts = icc_response.getIssuerScriptTemplate1();
        Vector europay_scripts;
        // Script templates are optional. Each is converted separately and added only when present.
        if (belvidor_scripts != null) {
            europay_scripts = constructIssuerScriptsToInterchange(belvidor_scripts);
            icc.putFields(ICCData.EMVTagID._71_Issuer_Script_Template_1, europay_scripts);

        }
        // IssuerScriptTemplate2 is handled as a single string.
        belvidor_scripts = icc_response.getIssuerScriptTemplate2();
        if (belvidor_scripts != null) {
            europay_scripts = constructIssuerScriptsToInterchange(belvidor_scripts);
            icc.putFields(ICCData.EMVTagID._72_Issuer_Script_Template_2, europay_scripts);

        }
        // DE 55 holds the combined tags, with 91 and any 71 or 72 present.
        msg_to_remote.putField(55, Convert.getString(icc.toMsg()));
    }

    /* Returns the optional user parameters (from the 12th on) as a comma separated string. */
    private String getOptionalParametersString(String[] parameters)
    {
        String to_return = "";
        // Each optional value is prefixed with ", ", so the result can be appended straight after
        // parameters[10]. For example, extra values "X" and "Y" give ", X, Y". With exactly 11
        // parameters the result is "".
        for (int i = 11; i < parameters.length; i++) {
            to_return = new StringBuffer().append(to_return).append(", ").append(parameters[i]).toString();
        }
        return to_return;
    }

    /* Determines if the response code for this transaction indicates that it has been referred */
    protected boolean isReferralResponseCode(Iso8583Post msg_from_tranmgr) throws XBelvidor {
        // DE 39 must be present, since equals is called on it. Referral codes are 01 and 02.
        String rsp_code = msg_from_tranmgr.getField(39);
        if (rsp_code.equals("01") || rsp_code.equals("02")) {
            return true;
        }
        return false;
    }

    /**
     * Construct the POS entry mode to send to the remote. For a reversal the PAN entry mode of the original message is used, if
     * known. E-commerce transactions get PAN entry mode 81 and ICC fallback transactions get 80.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    Message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructPosEntryModeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Stays null when no original PAN entry mode is known, which selects the normal build
        // below.
        String pan_entry_mode = null;
        // if reversal, then define the pan_entry_mode from the original message
        if (1024 == msg_to_remote.getMsgType()) {
            // 1024 is 0x400, i.e. message type 0400. A missing or expired entry leaves
            // pan_entry_mode null.
            pan_entry_mode = (String) original_pan_entry_mode.get(msg_from_tranmgr.getPrivField(11));
        }

        // Only the PAN entry mode part of field 22 is replaced; the rest of the transaction
        // manager's field 22 is kept.
        if (pan_entry_mode != null) {
            PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
            pos_entry_mode.putPanEntryMode(pan_entry_mode);
            msg_to_remote.putPosEntryMode(pos_entry_mode);
        } else {
            // E-commerce is tested first, so a transaction that is both e-commerce and ICC
            // fallback gets 81, not 80.
            if (!isECommerceTransaction(msg_from_tranmgr)) {
                if (isIccFallbackTransaction(msg_from_tranmgr)) {
                    PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
                    pos_entry_mode.putPanEntryMode("80");
                    msg_to_remote.putPosEntryMode(pos_entry_mode);
                } else {
                    msg_to_remote.copyFieldFrom(22, msg_from_tranmgr);
                }
            } else {
                PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
                pos_entry_mode.putPanEntryMode("81");//e-commerce
                msg_to_remote.putPosEntryMode(pos_entry_mode);
            }
        }
        // remember the PAN entry mode for a later reversal
        if (1024 != msg_to_remote.getMsgType() &&
                ("90".equals(msg_to_remote.getPosEntryMode().getPanEntryMode()) ||
                        "05".equals(msg_to_remote.getPosEntryMode().getPanEntryMode()))) {
            // Only non-reversals with PAN entry mode 90 or 05 are stored, keyed by private field
            // 2. Entries expire after DICTIONARY_TIMEOUT.
            original_pan_entry_mode.put(msg_from_tranmgr.getPrivField(2), msg_to_remote.getPosEntryMode().getPanEntryMode());
        }
    }

    /**
     * Copy the transaction fee (field 28) to the remote message if it is non-zero.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructAmountTransactionFeeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // A zero fee leaves field 28 absent in the remote message.
        if (isTranFeeNonZero(msg_from_tranmgr)) {
            msg_to_remote.copyFieldFrom(28, msg_from_tranmgr);
        }
    }

    /**
     * Construct the card acceptor name/location (DE 43).
     *
     * <li>The way DE43 is built depends on the de43_setting and on the terminal type in DE123.
     * @param  msg_from_tranmgr  The transaction manager message where the value comes from.
     * @param  msg_to_remote     the remote source node message to put the value in.
     *
     * @throws XBelvidor
     */
    protected void constructCardAcceptNameLocationToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {

        // Without field 123 there is no terminal type, so the default method is used whatever
        // de43_setting is.
        if (msg_from_tranmgr.isFieldSet(123)) {
            PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();

            // Setting 0 always uses the default method, 1 only for terminal type 01, 2 only for
            // terminal type 02, and 3 always copies the location from the transaction manager. Any
            // other value sets no DE 43.
            if (de43_setting == 0) {
                constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);

            } else if (de43_setting == 1) {
                if (pos_data_code.getTerminalType().equals("01")) {
                    constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
                } else {
                    constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
                }
            } else if (de43_setting == 2) {
                if (pos_data_code.getTerminalType().equals("02")) {
                    constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
                } else {
                    constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
                }
            } else if (de43_setting == 3) {
                constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
            }
        } else {
            constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
        }
    }

    /**
     * Construct the transaction currency code (field 49). If it is not set in the transaction manager message, the sink node
     * currency code is used.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructCurrencyCodeTranToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        if (msg_from_tranmgr.isFieldSet(49)) {
            msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);
        } else {
            msg_to_remote.putField(49, sink_node_currency_code);
        }
    }

    /**
     * Construct the New PIN in the PIN Change messages
     *
     * <li> the new pin is only relevant in a PIN change transaction
     *
     * @param  msg_from_tranmgr  AuthorizationRequest message
     * @param  msg_to_remote     message to be sent to the source node
     *
     * @throws Exception
     *
     */
    private void constructNewPinDataToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // if field 53 is present & this is a PIN Change then we must have a New PIN also
        if (msg_from_tranmgr.isFieldSet(53) && "92".equals(msg_from_tranmgr.getProcessingCode().getTranType())) {
            // Takes the 8 characters at positions 2 to 9 of field 53, dropping the first one.
            // Field 53 must be at least 9 characters long, or substring throws.
            msg_to_remote.putField(125, msg_from_tranmgr.getField(53).substring(1, 9));
        }
    }

    /**
     * Construct the transaction amount from the response message from the remote. For a declined response the amount is zero; if
     * the transaction fee is excluded it is subtracted from the amount.
     *
     * @param  msg_from_remote   Response message received from the authorizing bank
     * @param  msg_to_tranmgr    message to be sent to the transaction manager
     *
     * @throws XBelvidor
     *
     */
    protected void constructAmountTransactionToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        // get the response code from the remote message
        String rsp_code = msg_from_remote.getField(39);

        // Only response codes 00, 87, 10 and 08 keep the amount. Field 39 must be present, since a
        // null rsp_code throws here.
        if (!rsp_code.equals("00") && !"87".equals(rsp_code) && !"10".equals(rsp_code) && !"08".equals(rsp_code)) {
            // Every other response gets a twelve-digit zero amount.
            msg_to_tranmgr.putField(4, Convert.resize("0", 12, '0', true));
        } else {
            if (msg_from_remote.isFieldSet(28) && isTranFeeExcluded()) {

                SignedAmount field28 = msg_from_remote.getAmountTranFee();
                // Example: an amount of 000000010000 with a fee amount of 000000000150 gives 9850,
                // which is resized back to 12 digits.
                long field4 = Convert.fromStringToLong(msg_from_remote.getField(4));
                field4 = field4 - Convert.fromStringToLong(field28.getAmount());
                msg_to_tranmgr.putField(4, Convert.resize(String.valueOf(field4), 12, '0', false));
            } else {
                msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
            }
        }
    }

    /**
     * Construct the response code to be sent to the remote. The response code is taken from the echo data (field 59) or else from
     * field 39, and mapped to a supported response code or a default '96'.
     *
     * @param  msg_from_tranmgr  The transaction manager message where the value comes from.
     * @param  msg_to_remote     the remote source node message to put the value in.
     *
     */
    protected void constructRspCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {

        // The response code in the echo data (field 59) takes priority over field 39.
        String response_code = null;

        if (msg_from_tranmgr.isFieldSet(59)) {
            EchoDataSink echo_data = new EchoDataSink();
            echo_data.fromMsg(msg_from_tranmgr.getField(59));

            if (echo_data != null) {
                response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);
            }
        }

        // otherwise use field 39
        if (response_code == null && msg_from_tranmgr.isFieldSet(39)) {
            response_code = msg_from_tranmgr.getField(39);
        }

        // 11 is sent as 00, and 10 and 87 as 87. Listed codes pass unchanged. Anything else,
        // including no code at all, becomes 96.
        if ("11".equals(response_code))
        {
            msg_to_remote.putField(39, "00");
        } else if ("10".equals(response_code) || "87".equals(response_code))
        {
            msg_to_remote.putField(39, "87");
        } else if (RspCodesFromTranmgrSource.rsp_codes_0130_0430_mcauth.contains(response_code)) {
            // if it is a suported response code then put it out
            msg_to_remote.putField(39, response_code);
        } else {
            msg_to_remote.putField(39, "96");
        }
    }

    /**
     * Construct the Original data elements to send to the remote
     *
     * @param  msg_from_tranmgr  : The transaction manager message where the value comes from.
     * @param  msg_to_remote     : the remote source node message to put the value in.
     *
     */
    void constructPinMgmtOriginalDataElementsToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Without original data elements in the request, field 90 is not set on the remote
        // message.
        OriginalDataElements orig_data_elements = msg_from_tranmgr.getOriginalDataElements();

        if (orig_data_elements != null) {
            if (msg_from_tranmgr.isPrivFieldSet(11)) {
                String original_tran_date_time = null;
                String original_switch_key = msg_from_tranmgr.getPrivField(11);

                // try and get the value from the driver hashtables
                Iso8583McAuth mc_original_msg_0100 = (Iso8583McAuth) orig_messages.get(original_switch_key);

                if (mc_original_msg_0100 != null) {
                    original_tran_date_time = mc_original_msg_0100.getField(7);
                }

                // if not available, try and get it from the transaction table
                if (original_tran_date_time == null) {
                    try {
                        // The switch key must parse as a long. Any failure in parsing, lookup or
                        // XML reading is caught, and the transmission date time stays as received.
                        ATranProxy orig_auth_req_msg = TranExtract.getTran(Long.parseLong(original_switch_key));

                        if (orig_auth_req_msg.getStructuredDataRsp() != null) {
                            StructuredData structured_data_rsp = new StructuredData();
                            structured_data_rsp.fromMsgString(orig_auth_req_msg.getStructuredDataRsp());

                            if (structured_data_rsp != null) {
                                String xml_string = structured_data_rsp.get(MC_ORIGINAL_MSG_FIELDS);

                                if (xml_string != null) {
                                    OriginalMsgFields orig_msg_fields = (OriginalMsgFields) belvidor.mccredit.xml.OriginalMsgFields.ObjectFactory.createObjectFromString(xml_string);

                                    if (orig_msg_fields != null) {
                                        original_tran_date_time = orig_msg_fields.getOriginal_0100_Fields().getDE07();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        original_tran_date_time = null;
                    }
                }

                if (original_tran_date_time != null) {
                    // Replaced only when field 7 of the original 0100 was found.
                    orig_data_elements.putTransmissionDateTime(original_tran_date_time);
                }
            }

            // for tran types 91 and 92 the original message type is 0100
            String tran_type = msg_to_remote.getProcessingCode().getTranType();
            // Reads the processing code already on msg_to_remote, so
            // constructProcessingCodeToRemoteSink must run first. A mapped tran type counts here,
            // e.g. 91 with private field 33 of 3001 becomes 92.
            if ("91".equals(tran_type) || "92".equals(tran_type)) {
                orig_data_elements.putMsgType("0100");
            }

            if (msg_from_tranmgr.isPrivFieldSet(22)) {
                String incremental_auth_flag = msg_from_tranmgr.getStructuredData().get("IncAuth");

                //If incremental auth then set the Original Data elements from the echo data in DE 59
                if (incremental_auth_flag != null && msg_from_tranmgr.isFieldSet(59)) {
                    EchoDataSink echo_data = new EchoDataSink();
                    echo_data.fromMsg(msg_from_tranmgr.getField(59));
                    if (echo_data != null) {
                        String echo_original_data_element = echo_data.getField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS);
                        // For incremental auth the whole value is replaced from the echo data.
                        // This discards the date time and message type set above.
                        orig_data_elements = new OriginalDataElements(echo_original_data_element);
                    }
                }
            }
            msg_to_remote.putOriginalDataElements(orig_data_elements);
        }
    }

    /**
     * Method designated to construct a bin sign off request
     *
     * @param  interchange : the interchange link to get the message
     *
     * @return the action object containing the message to be sent and to create and cancel the respective timers
     *
     */
    private Action constructBinSignOffToRemote(IInterchange interchange) throws Exception {
        // bins_to_log_on_off must not be empty, or elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        Action action = new Action();
        Iso8583McAuth msg_to_remote = null;
        // Moves the state to signing off, even if a sign on was in progress.
        signing_on = false;
        signing_off = true;
        String bin = null;

        // construct the sign off message for an individual bin at a time
        synchronized (bins_to_log_on_off) {
            // Take and remove happen under one lock, so two callers never get the same bin. Bins
            // leave in the order they were added, one per call.
            bin = (String) bins_to_log_on_off.elementAt(0);
            bins_to_log_on_off.removeElementAt(0);
        }
        msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
        recordEvent(new BinSignOffSent(new String[] { bin }));

        // put the message and the timers to add/remove to the action object to be returned
        action.putMsgToRemote(msg_to_remote);
        // Stops any pending sign on timer. A sign off timer is then started that carries the sent
        // message and runs for SIGN_ON_OFF_TIMEOUT.
        action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

        return action;
    }

    /**
     * This function will check if the transaction is a parking or tollway transaction in Europe.
     *
     * @param  msg_to_tm Iso8583Post
     */
    private boolean isParkingAndTollway(Iso8583Post msg_to_tm) throws Exception {
        // Private field 13 must be set and its country code must be in country_codes_europe.
        // Otherwise the result is false.
        if (msg_to_tm.isPrivFieldSet(13)) {
            PosGeographicData pgd = new PosGeographicData(msg_to_tm.getPrivField(13));
            if (pgd.getCountryCode() != null && country_codes_europe.contains(pgd.getCountryCode())) {
                String mcc = msg_to_tm.getField(18);
                // These merchant types count as parking or tollway at any amount.
                if ("4784".equals(mcc) || "4111".equals(mcc) || "4112".equals(mcc) || "4131".equals(mcc)) {
                    return true;
                } else if ("7523".equals(mcc) && (currency_conversion_set || CURRENCY_CODE_EURO.equals(msg_to_tm.getField(49)))) {
                    try {
                        String currency_code = msg_to_tm.getField(49);
                        double amount = getFieldAsDouble(msg_to_tm, 4);
                        // 978 is the ISO 4217 numeric code for the euro.
                        double euro_rate = Currency.getRate(currency_code, "978");
                        double euro_amount = Currency.convert(amount, euro_rate);
                        if (euro_amount <= 5000.00) {
                            return true;
                        }
                    } catch (XCurrencyZeroRate e) {
                        recordEvent(new CurrencyConversionNotSet());
                        // Once a zero rate is seen, the flag stays false for this driver instance.
                        // Non-euro 7523 transactions are then never converted again.
                        currency_conversion_set = false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method cater for setting of field 3 (processing code)
     *
     * The transaction type and the account types are mapped to the values sent to the remote.
     *
     * @param  msg_from_tranmgr : AuthorizationRequest message
     * @param  msg_to_remote    : message to be sent to remote source node
     *
     * @throws XBelvidor
     */
    protected void constructProcessingCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        // Tran types 37 and 11 become 00, and 31 becomes 30. Mobile top-up becomes 00. 01 becomes
        // 17 for TCC C on a card that is not Maestro or Cirrus. 91 with private field 33 of 3001
        // becomes 92. Checks run in this order, so 37 wins over mobile top-up.
        ProcessingCode proc_code = new ProcessingCode(msg_from_tranmgr.getField(3));
        String tran_type = proc_code.getTranType();
        String from_account = proc_code.getFromAccount();
        String to_account = proc_code.getToAccount();

        if (tran_type.equals("37"))
        {
            proc_code.putTranType("00");
        } else if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr)) //MobileTopUp
        {
            proc_code.putTranType("00");
        } else if (tran_type.equals("31"))
        {
            proc_code.putTranType("30");
        } else if (tran_type.equals("11"))
        {
            proc_code.putTranType("00");
        } else if (tran_type.equals("01")) {
            // use the TCC of the merchant type to decide on tran type 17
            String mcc = msg_from_tranmgr.getField(18);
            String tcc = null;

            if (mcc != null) {
                // An MCC missing from mcc_tcc_hash leaves tran type 01 unchanged.
                tcc = (String) mcc_tcc_hash.get(mcc);
            }

            if (tcc != null && tcc.equalsIgnoreCase("C")) {
                // check if the trsanction is a maestro or cirrus
                if (!isMaestroCirrusCard(msg_from_tranmgr.getField(2))) {
                    proc_code.putTranType("17");
                }
            }
        } else if (tran_type.equals("91") &&
                "3001".equals(msg_from_tranmgr.getPrivField(33))) {
            proc_code.putTranType("92");
        }

        // From account types 60, 91 and 92 all become 00.
        if ("60".equals(from_account) || "91".equals(from_account) || "92".equals(from_account)) {
            proc_code.putFromAccount("00");
        }

        if ("60".equals(to_account)) {
            proc_code.putToAccount("00");
        } else if ("91".equals(to_account)) {
            proc_code.putToAccount("92");
        } else if ("92".equals(to_account)) {
            proc_code.putToAccount("91");
        }

        msg_to_remote.putProcessingCode(proc_code);
    }

    /**
     * Construct the merchant type (field 18)
     *
     * <li>ATM mobile top up transactions get '4814'.
     *
     * <li>if the merchant type is set in the request, we copy it.
     *
     * <li>otherwise tran types 91 and 92 get '6011'.
     *
     * <li> All other transactions, default the merchant type to '5399'
     *
     * @param  msg_from_tranmgr : AuthorizationRequest
     * @param  msg_to_remote    : message to be sent to remote source node
     *
     * @throws XBelvidor
     */
    protected void constructMerchantTypeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        //send dummy money transfer MCC when it is an ATMMobileTopUpTransaction
        if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr)) {
            // Mobile top-up is checked first, so it overrides any merchant type in the request.
            msg_to_remote.putField(18, "4814");
        } else //copy the merchant type from the authorization request message
        if (msg_from_tranmgr.isFieldSet(18)) {
            msg_to_remote.copyFieldFrom(18, msg_from_tranmgr);
        } else
        {
            if ("91".equals(msg_from_tranmgr.getProcessingCode().getTranType())
                    || "92".equals(msg_from_tranmgr.getProcessingCode().getTranType())) {
                msg_to_remote.putField(18, "6011");
            } else {
                msg_to_remote.putField(18, "5399");
            }
        }
    }

    /**
     * Method to check if it is possible to make the final authorization.
     *
     * @param  msg_from_tranmgr Source message
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @return True if final authorization is allowed, else false
     *
     */
    private boolean isAllowedFinalAuth(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // A zero amount is never allowed. Field 4 must be present and numeric, or parseLong throws
        // NumberFormatException. A tran status of 0 is also required.
        if (Long.parseLong(msg_from_tranmgr.getField(4)) > 0) {
            String tran_status = constructTranStatus(msg_from_tranmgr, msg_to_remote);
            if ("0".equals(tran_status)) {
                return true;
            }
        }
        return false;
    }

	// ---------------------------------------------------------------------------
	// Maps the POS Data Code (field 123) and related fields of the transaction
	// manager message to the MasterCard POS data field 61.
	// ---------------------------------------------------------------------------
	protected void constructPosDataToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(123));
		isECommerceTransaction(msg_from_tranmgr);

		String pos_term_att;
		String op_env = pos_data_code_tranmgr.getOperatingEnvironment();

		// Operating environments 1 and 3 give "0", and 2, 4 and 5 give "1". Anything else,
		// including an unknown value, gives "2".
		if (op_env.equals("1") || op_env.equals("3"))
			pos_term_att = "0";
		else if (op_env.equals("2") || 
				op_env.equals("4") ||
				op_env.equals("5"))
			pos_term_att = "1";
		else
			pos_term_att = "2";

		String pos_term_op = "0";
		String pos_term_loc;
		// Environments 1 and 2 give "0", 3 and 4 give "1", 5 gives "2", and all others give "3".
		// The environment must be non-null, because equals is called on it.
		if (op_env.equals("1") || 
				op_env.equals("2"))
			pos_term_loc = "0";
		else if (op_env.equals("3") || 
				op_env.equals("4"))
				pos_term_loc =  "1";
		else if (op_env.equals("5"))
			    pos_term_loc =  "2";
		else
			    pos_term_loc =  "3";


		String cardholder_pres = pos_data_code_tranmgr.getCardholderPresent();

		String card_present = pos_data_code_tranmgr.getCardPresent();
		String pos_card_presence;

		// Only "1" counts as card present; every other value is sent as not present.
		if (card_present.equals("1"))
			pos_card_presence = "0";
		else
			pos_card_presence = "1";

		String card_cap_capab = pos_data_code_tranmgr.getCardCaptureCapability();
		String pos_card_cap;

		// Only capability "0" maps to "0"; any other value reports capture capability.
		if (card_cap_capab.equals("0"))
			pos_card_cap = "0";
		else
			pos_card_cap = "1";

		String tran_status = constructTranStatus(msg_from_tranmgr, msg_to_remote);

		String pos_cond_code = msg_from_tranmgr.getField(25);
		String tran_security;

		if (pos_cond_code.equals("11"))
			tran_security = "1";
		else if (pos_cond_code.equals("10"))
			tran_security = "2";
		else
			tran_security = "0";

		String pos_tran_routing = "0";

		String merchant_type = msg_from_tranmgr.getField(18);

		String c_h_auth_method = pos_data_code_tranmgr.getCardholderAuthMethod();
		String cat_level_ind = null;

		String term_type = pos_data_code_tranmgr.getTerminalType();

		// The first matching rule wins, so the order of these tests sets the level. A mobile
		// top-up outranks every terminal type, and a message that passes both the CAT3 and CAT4
		// tests gets "3".
		if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr))
			cat_level_ind = "1";
		else if (term_type.equals("02"))
			cat_level_ind = "1";
		else if (term_type.equals("17"))
			cat_level_ind = "2";
		else if (term_type.equals(_27_MOBILE_POS_ACCEPTANCE_DEVICE))
			cat_level_ind = "9";
		else if (isCAT6(msg_from_tranmgr))
			cat_level_ind = "6";
		else if ("5542".equals(merchant_type) && "07".equals(term_type))
		{
			if ("1".equals(c_h_auth_method))
				cat_level_ind = "1";
			else
				cat_level_ind = "2";
		}
		else if (isCAT3(msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "3";
		else if (isCAT4(msg_to_remote, msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "4";
		else if (isCAT7(msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "7";
		else if(isCAT1(msg_from_tranmgr))
			cat_level_ind = "1";
		else if (isCAT2(msg_from_tranmgr))
			cat_level_ind = "2";

		// No rule matched, so the level defaults to "0".
		if (cat_level_ind == null)
			cat_level_ind = "0";

		String pos_term_input_cap_ind = pos_data_code_tranmgr.getCardDataInputCapability();

		String pan_entry_mode = null;  // Only used by PayPass
		PosEntryMode pos_entry_mode = msg_from_tranmgr.getPosEntryMode();
		if (pos_entry_mode != null)
		{
			pan_entry_mode = pos_entry_mode.getPanEntryMode();
		}

		// Input capability 5 and 8 swap values. A and B keep a contactless value only when the PAN
		// entry mode qualifies. Otherwise they fall through and, like 3 and 4, are sent as "0", so
		// the A and B tests must stay above that last branch.
		if ("5".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "8";
		}
		else if ("8".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "5";
		}
		else if ("A".equals(pos_term_input_cap_ind) && isPayPassChipOrMag(pan_entry_mode))
		{
			pos_term_input_cap_ind = "3";
		}
		else if ("B".equals(pos_term_input_cap_ind) && isPayPassMag(pan_entry_mode))
		{
			pos_term_input_cap_ind = "4";
		}
		else if ("3".equals(pos_term_input_cap_ind) ||
				"4".equals(pos_term_input_cap_ind) ||
				"A".equals(pos_term_input_cap_ind) ||
				"B".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "0";
		}

		// The default life cycle is "00".
		String auth_life_cycle = Convert.resize("0", 2, '0', true);
		if (msg_from_tranmgr.isFieldSet(57))
		{
			String auth_life_cycle_tranmgr = msg_from_tranmgr.getField(57);
			// A leading '1' marks a life cycle value that is carried over; the rest of the field
			// is used. For example, "103" gives "03". A set but empty field 57 throws here.
			if (auth_life_cycle_tranmgr.charAt(0) == '1')
			{
				auth_life_cycle = auth_life_cycle_tranmgr.substring(1);
			}
		}

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.putField("Pos terminal attendance indicator", pos_term_att);
		pos_data_mcauth.putField("Pos terminal operator indicator", pos_term_op);
		pos_data_mcauth.putField("Pos terminal location indicator", pos_term_loc);
		pos_data_mcauth.putField("Pos cardholder presence indicator", cardholder_pres);
		pos_data_mcauth.putField("Pos card presence indicator", pos_card_presence);
		pos_data_mcauth.putField("Pos card capture capabilities indicator", pos_card_cap);
		pos_data_mcauth.putField("Pos transaction status indicator", tran_status);
		pos_data_mcauth.putField("Pos transaction security indicator", tran_security);
		pos_data_mcauth.putField("Pos transaction routing indicator", pos_tran_routing);
		pos_data_mcauth.putField("Cardholder-activated terminal level indicator", cat_level_ind);
		pos_data_mcauth.putField("Pos terminal input capability indicator", pos_term_input_cap_ind);
		pos_data_mcauth.putField("Authorization life cycle", auth_life_cycle);

		// POS country code and postal code
		if (msg_from_tranmgr.isPrivFieldSet(13))
		{
			PosGeographicData pos_geo_data_tranmgr = new PosGeographicData(msg_from_tranmgr.getPrivField(13));

			if (pos_geo_data_tranmgr.getCountryCode() != null)
			{
				String country = getMappedCountryCodeToRemote(pos_geo_data_tranmgr.getCountryCode());
									
				pos_data_mcauth.putField("Pos country code", country);

				if (pos_geo_data_tranmgr.getPostalServiceCode() != null)
				{
					String postal_service_code = Convert.resize(pos_geo_data_tranmgr.getPostalServiceCode(), 10, ' ', true);
					pos_data_mcauth.putField("Pos postal code", postal_service_code);
				}                      
			}
			else
			{
				convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
			}				
		}
		else
		{
			convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
		}

		msg_to_remote.putField(61, Convert.getString(pos_data_mcauth.toMsg()));
	}

	/**
	 * This uses the same set (2, 4, 5) that gives attendance "1" in the POS data mapping.
	 */
	private boolean isUnattendedPosTerminal(PosDataCode pos_data_code)
	throws XFieldUnableToConstruct
	{
		String term_operating_env = pos_data_code.getOperatingEnvironment();
		boolean unattended_terminal = 
			"2".equals(term_operating_env) || 
			"4".equals(term_operating_env) || 
			"5".equals(term_operating_env);
		
		return unattended_terminal;
	}

	protected void constructReplacementAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(95))
		{
			ReplacementAmounts replacement_amounts = msg_from_tranmgr.getReplacementAmounts();
			String actual_amount_tran = "";
			String amount_tran = "";

			amount_tran = msg_from_tranmgr.getField(4);
			actual_amount_tran = replacement_amounts.getTranAmount();
			// If the replacement amount is not below the original amount in field 4, twelve zeros
			// are sent instead. For example, 000000010000 against a replacement of 000000012000
			// sends 000000000000, while a replacement of 000000008000 is sent as it stands. Both
			// values must be numeric, or parseLong throws.
			if(Long.parseLong(amount_tran) <= Long.parseLong(actual_amount_tran))
			{
				actual_amount_tran = "";
				actual_amount_tran = Convert.resize(actual_amount_tran, 12, '0', false);
			}

			ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN, actual_amount_tran);
			// The settlement and billing amounts are always twelve zeros, followed by six zeros of
			// fill.
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_SETTLEMENT, Convert.resize("", 12, '0', false));
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING, Convert.resize("", 12, '0', false));
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ZERO_FILL, "000000");
			msg_to_remote.putField(95, 
					Convert.getString(replacement_amounts_mcauth.toMsg()));
		}
	}

	protected void constructRspCodeToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		String rsp_code = msg_from_remote.getField(39);
		// Codes 78, 79 and 80 become 05, 85 becomes 00, 87 becomes 10 and 88 becomes 06. Every
		// other code is copied unchanged. Field 39 must be set, or equals throws.
		if (rsp_code.equals("78") ||
				rsp_code.equals("79") ||
				rsp_code.equals("80"))
			msg_to_tranmgr.putField(39, "05");
		else if (rsp_code.equals("85"))
			msg_to_tranmgr.putField(39, "00");
		else if (rsp_code.equals("87"))
			msg_to_tranmgr.putField(39, "10");
		else if (rsp_code.equals("88"))
			msg_to_tranmgr.putField(39, "06");
		else
			msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
	}

	protected void constructAuthIdRspToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		String auth_id_response = null;
		// Field 38 is set only when the echo data in field 59 carries an authorization ID.
		if (msg_from_tranmgr.isFieldSet(59))
		{
			EchoDataSink echo_data = new EchoDataSink();
			echo_data.fromMsg(msg_from_tranmgr.getField(59));
			if (echo_data != null)
			{
				String echo_auth_id_response = echo_data.getField(EchoDataSink.Field.AUTHORIZATION_ID_RESPONSE);
				if (echo_auth_id_response != null)
				{
					// Pad to the six characters of field 38
					auth_id_response = Convert.resize(echo_auth_id_response, 6, ' ', true);
				}
			}
		}

		if(auth_id_response != null)
		{
			msg_to_remote.putField(38, auth_id_response);
		}
	}

	protected void constructCardAcceptNameLocationToRemoteSinkMethod(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor    
	{
		CardAcceptorNameLocation card_acc_name_loc_tranmgr = msg_from_tranmgr.getCardAcceptorNameLocation();
		// The location info must hold at least 22 characters, or substring throws. This runs even
		// when private field 12 later supplies the name.
		String merchant_bank_name_mcauth = card_acc_name_loc_tranmgr.getLocationInfo().substring(0,22);
		String term_loc_merchant_city_mcauth = card_acc_name_loc_tranmgr.getCity();
		String state_tranmgr = card_acc_name_loc_tranmgr.getState();
		String country_tranmgr = card_acc_name_loc_tranmgr.getCountry();
		String country_mcauth;
		// For US acceptors the state is sent in the state or country subfield. Other countries are
		// looked up by their two-letter code, and an unknown code sends three spaces.
		if(country_tranmgr.equalsIgnoreCase("US"))
		{
			country_mcauth = Convert.resize(state_tranmgr, 3, ' ', true);
		}
		else
		{
			// Hashtable.get throws NullPointerException on a null key, so the country must be set.
			country_mcauth = (String)country_code_2_to_3.get(country_tranmgr);
			if(country_mcauth == null)
			{
				country_mcauth = Convert.resize(" ", 3, ' ', true);
			}
		}

		CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
		if(msg_from_tranmgr.isPrivFieldSet(12))
		{
			String terminal_owner = msg_from_tranmgr.getPrivField(12);
			// The name subfield is always 22 characters here: longer owners are cut and shorter
			// ones are padded with spaces.
			if(terminal_owner.length() > 22)
			{
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, terminal_owner.substring(0,22));
			}
			else
			{
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, Convert.resize(terminal_owner, 22, ' ', true));
			}
		}
		else
		{
			card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, merchant_bank_name_mcauth);
		}
		// The layout is name, a space, city, a space, then a three-character state or country.
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_1, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_CITY_OR_TERM_LOCATION, term_loc_merchant_city_mcauth);
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_2, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE, country_mcauth);
		msg_to_remote.putField(43, Convert.getString(card_acc_name_loc_mcauth.toMsg()));		
	}

	/**
	 * This always approves with "00", whatever the input.
	 */
	protected void constructRspCodeToTranmgrSink(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr) throws Exception
	{
		msg_to_tranmgr.putField(39, "00");
	}

	// ---------------------------------------------------------------------------
	public Action processAuthReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{	
		// Format, probe, validity, track and PIN checks all run before the transaction manager
		// message is built. A request rejected here never reaches the transaction manager.
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;
		
		// ----------------------------------------------------------------------
		// Message/Syntax related construction failure checks
		// ----------------------------------------------------------------------
		
		if (msg_from_remote.checkIfFormatFailureOccurred()) return constructFailureRspToInterchange(msg_from_remote, "30");

		// ----------------------------------------------------------------------
		// Probe message
		// ----------------------------------------------------------------------
		if (isProbeMessage(msg_from_remote))
		{
			return constructProbeRspToInterchange(interchange, msg_from_remote);
		}
		
		if(!isValidMessage(msg_from_remote))
		{
			return constructInvalidMessageResponseToRemote(msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// Track1&2 related checks
		// ----------------------------------------------------------------------
		
		if (isInvalidTrack1Or2(msg_from_remote))
		{
			return constructTrack1Or2AuthReqErrorRspToRemote(interchange, msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// PIN Change Management messages
		// ----------------------------------------------------------------------
		
		if (isPinMgmtMsgFromRemote(msg_from_remote))
		{
			// PIN management messages go to the transaction manager as administrative requests,
			// not authorizations.
			return constructAdminReqToTranmgr(interchange, msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// PIN pre-validation
		// ----------------------------------------------------------------------
		
		String pin_pre_validated_result = getPINPreValidationResult(msg_from_remote);
		// A result of "false" means no pre-validation took place and processing continues. "V"
		// means it passed. Any other value is returned to the remote as the failure reason. The
		// result must not be null.
		if (!pin_pre_validated_result.equals("false"))
		{
			if (!"V".equals(pin_pre_validated_result))
			{
				return constructPinPreValidationFailureMessage(interchange, msg_from_remote, pin_pre_validated_result);
			}
		}
		
		// ----------------------------------------------------------------------
		// Main auth request processing
		// ----------------------------------------------------------------------
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// These fields are copied without conversion.
		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(52, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(54, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(103, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardSeqNrToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosPinCaptureToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);

		String track2_from_track1 = null;
		// A track 2 update failure and a format failure are recorded as different events, but both
		// answer the remote with response code 30.
		try
		{
			track2_from_track1 = constructTrack2DataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		catch (XBitmapFieldUpdateFailure xbf)
		{
			recordEvent(new Track2FormatFailure(new String[] { getPrintableTrackData(msg_from_remote.getField(35)) }));
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}
		catch (XFormatFailure e)
		{
			recordEvent(new Track1FormatFailure(new String[] { getPrintableTrackData(msg_from_remote.getField(35)) }));
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}

		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptTermIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAuthLifeCycleToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0100(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCvc2DataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructUcafDataToTranmgr(msg_from_remote, msg_to_tranmgr);

		// A failed address verification mapping answers the remote with 30.
		if (!constructAddressVerifDataToTranmgrSource(interchange, msg_from_remote, msg_to_tranmgr))
		{
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		// Any error while mapping ICC data is logged and answered with a format failure response.
		try
		{
			constructIccDataRequestToTranmgr(msg_to_tranmgr, msg_from_remote);
		}
		catch (Exception e)
		{
			Log.reportEvent(e);
			return constructFormatFailureRspToInterchange(interchange, msg_from_remote);
		}

		// 3-D Secure data
		construct3DSecureDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		construct3DSecureResultToTranmgrReqMsg(msg_from_remote, msg_to_tranmgr);
		
		// Extended tran type
		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr,  msg_from_remote.getMsgType());	
		// This runs after every field of msg_to_tranmgr is set, and it stores any track 2 built
		// from track 1.
		insertEntryInSourceHashtable0100(msg_from_remote, msg_to_tranmgr, track2_from_track1);		
		insertEntryInMemberDefinedHashtable(msg_from_remote, msg_to_tranmgr);

		//incremental auth
		processIncrementalAuthFromInterchange(msg_from_remote, msg_to_tranmgr);

		// Only the message to the transaction manager is returned.
		return new Action(msg_to_tranmgr, null, null, null);
	}

	// ---------------------------------------------------------------------------
	public Action processAuthAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;

		// Advices get the same format and track checks as requests, then go to the transaction
		// manager through the reversal path.
		if (msg_from_remote.checkIfFormatFailureOccurred()) 
			return constructFailureRspToInterchange(msg_from_remote, "30");

		if (isInvalidTrack1Or2(msg_from_remote))
		{
			return constructTrack1Or2AuthAdvErrorRspToRemote(interchange, msg_from_remote);
		}

		return constructRevAuthReqToTranmgr(interchange, msg_from_remote);
	}

    /** This method is invoked when an Auth Req/Rsp has been received from MCAuth. */
    public Action processAuthReqRspFromInterchange (IInterchange interchange, Iso8583 msg) 
	throws Exception
    {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;

		// This runs before any field is read, including the PIN management check below.
		msg_from_remote.checkIfFormatFailureOccurred();

		// If it happens to be a PIN Mgmt Msg, just send Admin Req/Rsp to TranMgr.
		if (isPinMgmtMsgFromRemote (msg_from_remote)) return constructAdminReqRspToTranmgr (msg_from_remote);

		Iso8583Post msg_to_tranmgr = new Iso8583Post();		
		// The message to the transaction manager is always 0x110, whatever the incoming type.
		msg_to_tranmgr.putMsgType (0x110);

		// copy fields only available on msg type 0x110 back to post
		msg_to_tranmgr.copyFieldFrom (5, msg_from_remote);		// Amount, Settlement
		msg_to_tranmgr.copyFieldFrom (9, msg_from_remote);		// Conversion Rate, Settlement
		msg_to_tranmgr.copyFieldFrom (16, msg_from_remote);		// Date, Conversion
		msg_to_tranmgr.copyFieldFrom (28, msg_from_remote);		// Amount, Transaction - Fee
		msg_to_tranmgr.copyFieldFrom (38, msg_from_remote);		// Authorization Id Response
		msg_to_tranmgr.copyFieldFrom (44, msg_from_remote);		// Additional Response Data

		msg_to_tranmgr.copyFieldFrom (50, msg_from_remote);		// Currency Code, Settlement
		msg_to_tranmgr.copyFieldFrom (54, msg_from_remote);		// Amounts, Additional

		msg_to_tranmgr.copyFieldFrom (102, msg_from_remote);	// Account ID 1
		msg_to_tranmgr.copyFieldFrom (103, msg_from_remote);	// Account ID 2	
		msg_to_tranmgr.copyFieldFrom (67, msg_from_remote);

		constructProcessingCodeToTranmgrSink (msg_from_remote, msg_to_tranmgr);					// Processing Code
		constructAmountTransactionToTranmgrSink (msg_from_remote, msg_to_tranmgr);				// Transaction Amount
		constructAmountSettleFeeToTranmgrSink (msg_from_remote, msg_to_tranmgr);				// Settlement Fee Amount
		constructRspCodeToTranmgrSink (msg_from_remote, msg_to_tranmgr);						// Response code
		constructIccDataResponseToTranmgr (msg_from_remote, msg_to_tranmgr);					// ICC Data
		constructEchoDataToTranmgrSink (msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSink (msg_from_remote, msg_to_tranmgr);
		constructAuthProfileToTranmgrSink (msg_from_remote, msg_to_tranmgr);					// Profile selected by txn
		constructRetentionDataToTranmgrSink (msg_from_remote, msg_to_tranmgr);					// Card Retention Data
		constructAddressVerificationResultToTranmgrSink (msg_from_remote, msg_to_tranmgr);		// AVS 
		constructCardVerificationResultToTranmgrSink (msg_from_remote, msg_to_tranmgr);			// CVC2
		construct3DSecureResultToTranmgr(msg_from_remote, msg_to_tranmgr);
		// Unlike its neighbours, this call takes the destination message first and the source
		// message second.
		constructStructuredDataToTranmgr (msg_to_tranmgr, msg_from_remote);
		constructUcafDataToTranmgr (msg_from_remote, msg_to_tranmgr);							// UCAF Data		
		
		return new Action (msg_to_tranmgr, null, null, null);
    }

    /** This method is invoked when an Advice Req/Rsp has been received from MCAuth. */
    public Action processAuthAdvRspFromInterchange (IInterchange interchange, Iso8583 msg) 
	throws Exception
    {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;
		// Advice responses from the remote are turned into a fuel completion advice to the
		// transaction manager.
		return constructFuelCompletionAdviceToTranMgr (interchange, msg_from_remote);
    }

	/** Constructs a 0x410 or 0x430 message to the remote from the transaction manager's message. */
    private Action constructAdminAdvRspToInterchange (Iso8583Post msg_from_tranmgr)
	throws Exception
	{
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		// The first character of private field 2 selects the message type: 'C' gives 0x410 and
		// anything else gives 0x430. An empty private field 2 makes charAt(0) throw.
		if (msg_from_tranmgr.getPrivField(2).charAt(0) == 'C') 
		{
			msg_to_remote.putMsgType (0x410);
		}
		else
		{
			msg_to_remote.putMsgType (0x430);
		}

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);		// PAN
		msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);		// Transmission date/ time
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);		// System trace number
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);		// Acquiring inst id
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);		// Forwarding inst id
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);		// Currency code, transaction

		constructProcessingCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructAmountTransactionToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructAmountCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructConvRateCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructDateSettleToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructDateConvToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructPanCountryCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructRetrievalRefNrToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructPinMgmtRspCodeToRemote(msg_from_tranmgr, msg_to_remote);
		constructCardAcceptTermIdToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructCurrencyCodeCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
		constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// This reads the message type set above, so it must stay after putMsgType. Only 0x410 gets
		// the extra additional data; 0x430 does not.
		if (msg_to_remote.getMsgType() == 0x410)
			constructAdditionalDataToRemoteSource400(msg_from_tranmgr, msg_to_remote);

		// Original Data Elements: the first two characters become "01"
		if (msg_from_tranmgr.isFieldSet (90))
		{
			String orignal_data = msg_from_tranmgr.getField(90);
			// Only the first two characters of the original data elements are replaced, and the
			// rest is kept as is. The field must therefore hold at least two characters, or
			// substring(2) throws.
			orignal_data = "01" + orignal_data.substring(2);
			msg_to_remote.putField (90, orignal_data);
		}
		return new Action (null, msg_to_remote, null, null);	
	}

    protected Action constructProbeRspToInterchange (IInterchange interchange, Iso8583McAuth msg)
		throws XBelvidor
	{
		Action action = new Action();
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		
		// The probe reply echoes the identifying fields of the request and always carries response
		// code "14".
		msg_to_interchange.putMsgType (0x0110);

		msg_to_interchange.copyFieldFrom (2, msg);
		msg_to_interchange.copyFieldFrom (3, msg);
		msg_to_interchange.copyFieldFrom (4, msg);
		msg_to_interchange.copyFieldFrom (7, msg);
		msg_to_interchange.copyFieldFrom (11, msg);
		msg_to_interchange.copyFieldFrom (15, msg);
		msg_to_interchange.copyFieldFrom (18, msg);
		msg_to_interchange.copyFieldFrom (32, msg);
		msg_to_interchange.copyFieldFrom (49, msg);
		msg_to_interchange.copyFieldFrom (63, msg);
		msg_to_interchange.putField (39, "14");

		action.putMsgToRemote (msg_to_interchange);
		return action;
	}

	/**
	 * Returns false on every failure path: no structured data, no InstallmentPaymentProcessing
	 * element, an XML parse error or a null result. Only installment type "22" returns true.
	 */
	private boolean isAcquirerFinanced (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	{
		StructuredData struct_data = null;
		try
		{
			 struct_data = msg_from_tranmgr.getStructuredData();
		}
		catch (XBelvidor e)
		{
			return false;
		}

		if (struct_data == null) return false;

		String xml_string = struct_data.get ("InstallmentPaymentProcessing");
		if (xml_string == null) return false;

		try
		{
			InstallmentPaymentData install_pay =
				(InstallmentPaymentData) ObjectFactory.createObjectFromString (xml_string);
			if (install_pay != null)
			{
				//	Only acquire financed has value "22" in this field.
				return ("22".equals (install_pay.getInstallmentType()));
			}
		}
		catch (Exception e) { return false; }

		return false;
	}

	// Construct the issuer scripts to be placed into the authorization response
	// message.
	private Vector constructIssuerScriptsToInterchange (String script_template)
	{
		// It is not mandatory that the authorization response includes an
		// issuer script template.
		if (script_template == null || script_template.equals(""))
			return null;

		// StringTokenizer skips empty tokens, so "0A0B||0C" gives two scripts, not three. Each
		// token is converted from hex to binary.
		StringTokenizer tokenizer = new StringTokenizer(script_template, "|");

		Vector scripts = new Vector();
		String script;
		while (tokenizer.hasMoreTokens())
		{
			script = (String)tokenizer.nextElement();
			script = Convert.fromHexToBin(script);
			scripts.addElement(script);
		}

		return scripts;
	}

	private Action processKeyExchangeFromInterchange (IInterchange interchange, Iso8583McAuth msg)
	throws XBelvidor
    {
        Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType (0x810);

		// copy fields from the msg.
		msg_to_remote.copyFieldFrom (2, msg);		// PAN
		msg_to_remote.copyFieldFrom (7, msg);		// Transmission date/ time
		msg_to_remote.copyFieldFrom (11, msg);		// System trace number
		msg_to_remote.copyFieldFrom (33, msg);		// Forwarding inst id
		msg_to_remote.copyFieldFrom (63, msg);		// Network Data
		msg_to_remote.copyFieldFrom (70, msg);		// Network Management Information id

		// Load and verify the key.
		if (!LoadAndVerifyKey(interchange, msg))	
			msg_to_remote.putField (39, "96");
		else 
			msg_to_remote.putField (39, "00");

        return new Action (null, msg_to_remote, null, null);
	}

	public Action constructAcquirerRevReqToInterchange (IInterchange interchange, Iso8583Post msg_from_tranmgr)
	throws Exception
    {
        Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType (0x400);

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);	// PAN
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);	// System trace number
		msg_to_remote.copyFieldFrom(12, msg_from_tranmgr);	// Time
		msg_to_remote.copyFieldFrom(13, msg_from_tranmgr);	// Date
		msg_to_remote.copyFieldFrom(14, msg_from_tranmgr);	// Expiration date
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);	// Acquiring inst id
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);	// Forwarding inst id
		msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);	// Retrieval ref no.
		msg_to_remote.copyFieldFrom(41, msg_from_tranmgr);	// Card acceptor terminal ID
		msg_to_remote.copyFieldFrom(42, msg_from_tranmgr);  // Card acceptor ID
		msg_to_remote.copyFieldFrom(67, msg_from_tranmgr);

		constructProcessingCodeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructAmountTransactionToRemoteSink0400(msg_from_tranmgr, msg_to_remote);
		// The transmission date/time is generated here rather than copied; field 7 is not copied
		// from the transaction manager.
		constructTransmissionDateTimeToRemoteSink(msg_to_remote);
		constructMerchantTypeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructAmountTransactionFeeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructAuthIdRspToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructCardAcceptNameLocationToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructAdditionalDataToRemoteSink0400(msg_from_tranmgr, msg_to_remote);
		constructCurrencyCodeTranToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPosDataToRemoteSink0400 (msg_from_tranmgr, msg_to_remote);	
		constructPinMgmtOriginalDataElementsToRemote (msg_from_tranmgr, msg_to_remote);
		constructInstallmentPaymentDataToRemote (msg_from_tranmgr, msg_to_remote);
		constructPrivateDataToRemoteSink0100 (msg_from_tranmgr, msg_to_remote);

		// The tran type is read from the outgoing message, so constructProcessingCodeToRemoteSink
		// must run before this point.
		String tran_type = msg_to_remote.getProcessingCode().getTranType();
    	// PIN management reversals (tran type 91 or 92) get the PIN management response code and
    	// return here. They never carry card sequence number, response code, additional amounts,
    	// replacement amounts or member defined data.
    	if ("91".equals(tran_type) || "92".equals(tran_type))
		{
			constructPinMgmtRspCodeToRemote (msg_from_tranmgr, msg_to_remote);
			return new Action (null, msg_to_remote, null, null);
		}
		constructCardSeqNrToRemoteSink (msg_from_tranmgr, msg_to_remote);
 		constructRspCodeToRemoteSink0400 (msg_from_tranmgr, msg_to_remote);
		constructAdditionalAmountsToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructReplacementAmountsToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructMemberDefinedDataToRemote (msg_from_tranmgr, msg_to_remote);

        return new Action (null, msg_to_remote, null, null);
    }

	// Builds field 43 for the remote from the transaction manager's card acceptor name/location.
	protected void constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM (
		Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		CardAcceptorNameLocation card_acc_name_loc_tranmgr = 
			msg_from_tranmgr.getCardAcceptorNameLocation();

		String merchant_bank_name_mcauth = card_acc_name_loc_tranmgr.getLocationInfo();
		String term_loc_merchant_city_mcauth = card_acc_name_loc_tranmgr.getCity();

		String state_tranmgr = card_acc_name_loc_tranmgr.getState();
		String country_tranmgr = card_acc_name_loc_tranmgr.getCountry();
		String country_mcauth;

		// For US merchants the state code, resized to 3, fills the state/country position. Other
		// countries are mapped from 2-letter to 3-letter codes.
		if (country_tranmgr.equalsIgnoreCase("US"))
		{
			country_mcauth = Convert.resize(state_tranmgr, 3,  ' ', true);
		}
		else
		{
			country_mcauth = (String)country_code_2_to_3.get(country_tranmgr);
			// Countries missing from the map get a blank 3-character code rather than failing.
			if (country_mcauth == null)
				country_mcauth = Convert.resize(" ", 3,  ' ', true);
		}

		// Now create field 43 accordingly
		CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
		// The name always ends up exactly 22 characters long, cut or padded. It comes from field
		// 43 when set, otherwise from private field 12.
		if (msg_from_tranmgr.isFieldSet (43)) 
		{
			if (merchant_bank_name_mcauth.length() > 22) 
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, merchant_bank_name_mcauth.substring(0, 22));			
			else
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, Convert.resize(merchant_bank_name_mcauth, 22, ' ', true));			
		}
		else
		{ 
			String terminal_owner = msg_from_tranmgr.getPrivField(12);
			if (terminal_owner.length() > 22) 
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, terminal_owner.substring(0, 22));			
			else
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, Convert.resize(terminal_owner, 22, ' ', true));			
		}

		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_1, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_CITY_OR_TERM_LOCATION, term_loc_merchant_city_mcauth);
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_2, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE, country_mcauth);

		msg_to_remote.putField (43, Convert.getString(card_acc_name_loc_mcauth.toMsg()));
	}

	protected Action constructFuelCompletionAdviceToInterchange 
		(IInterchange interchange, Iso8583Post msg_from_tranmgr)
		throws XBelvidor, Exception
	{
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType (0x120);

		msg_to_remote.copyFieldFrom (2, msg_from_tranmgr);	
		msg_to_remote.copyFieldFrom (11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (18, msg_from_tranmgr);	
		msg_to_remote.copyFieldFrom (32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (37, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (41, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (42, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (49, msg_from_tranmgr);

		constructAmountTransactionToRemoteSink(msg_from_tranmgr, msg_to_remote);

		constructAmountTransactionFeeToRemoteSink(msg_from_tranmgr, msg_to_remote);

		/////////////////////////////////
		// Structured data
		/////////////////////////////////
		boolean orig_auth_pin_verification = false;

		StructuredData structData = msg_from_tranmgr.getStructuredData();

		// Without structured data or the original message fields element, the advice carries only
		// the fields copied and constructed above. In that case the PIN verification flag stays
		// false.
		if (structData != null)
		{
			// Get value of Original Message Fields element
			String xml_string = structData.get(MC_ORIGINAL_MSG_FIELDS);

			if (xml_string != null) 
			{
				OriginalMsgFields orig_msg_fields = null;
				orig_msg_fields = (OriginalMsgFields)
								  belvidor.mccredit.xml.OriginalMsgFields.ObjectFactory.createObjectFromString (xml_string);

				if (orig_msg_fields != null)
				{
					// These putField calls overwrite values already copied from the transaction
					// manager, such as field 11 copied above. When the original message fields are
					// present, the original 0100/0110 values win.
					msg_to_remote.putField (3, orig_msg_fields.getOriginal_0100_Fields().getDE03());
					msg_to_remote.putField (7, orig_msg_fields.getOriginal_0100_Fields().getDE07());
					msg_to_remote.putField (11, orig_msg_fields.getOriginal_0100_Fields().getDE11());
					msg_to_remote.putField (12, orig_msg_fields.getOriginal_0100_Fields().getDE12());
					msg_to_remote.putField (13, orig_msg_fields.getOriginal_0100_Fields().getDE13());
					msg_to_remote.putField (14, orig_msg_fields.getOriginal_0100_Fields().getDE14());
					msg_to_remote.putField (20, orig_msg_fields.getOriginal_0100_Fields().getDE20());
					msg_to_remote.putField (22, orig_msg_fields.getOriginal_0100_Fields().getDE22());
					msg_to_remote.putField (23, orig_msg_fields.getOriginal_0100_Fields().getDE23());
					msg_to_remote.putField (26, orig_msg_fields.getOriginal_0100_Fields().getDE26());
					msg_to_remote.putField (43, orig_msg_fields.getOriginal_0100_Fields().getDE43());
					msg_to_remote.putField (54, orig_msg_fields.getOriginal_0100_Fields().getDE54());

					// DE55 is held as hex text in the XML and is converted to binary before it is
					// placed. It is only set when present.
					if(orig_msg_fields.getOriginal_0100_Fields().getDE55() != null)
						msg_to_remote.putField (55, Convert.fromHexToBin(orig_msg_fields.getOriginal_0100_Fields().getDE55()));

					// orig_auth_pin_verification: 0100 PIN verify flag
					if(orig_msg_fields.getOriginal_0100_Indicators().getPinVerification().toLowerCase().equals("true"))
						orig_auth_pin_verification = true;

					msg_to_remote.putField (38, orig_msg_fields.getOriginal_0110_Fields().getDE38());
					msg_to_remote.putField (39, orig_msg_fields.getOriginal_0110_Fields().getDE39());
					msg_to_remote.putField (44,	orig_msg_fields.getOriginal_0110_Fields().getDE44());
					msg_to_remote.putField (102, orig_msg_fields.getOriginal_0110_Fields().getDE102());
					msg_to_remote.putField (103, orig_msg_fields.getOriginal_0110_Fields().getDE103());
					msg_to_remote.putField (121, orig_msg_fields.getOriginal_0110_Fields().getDE121());
				}
			}
		}
		
		constructAdditionalDataToRemoteSink0120Fuel(msg_from_tranmgr, msg_to_remote, orig_auth_pin_verification);
		
		// after required fields are put and structured data processed
		msg_to_remote.putField (60, "191");

		constructPosDataToRemoteSink (msg_from_tranmgr, msg_to_remote);

		constructPrivateDataToRemoteSink0100(msg_from_tranmgr, msg_to_remote);
		constructICCDataReqToRemote (msg_from_tranmgr, msg_to_remote);

		return new Action (null, msg_to_remote, null, null);
	}

    //---------------------------------------------------------------------------------------------
    //  constructFormatFailureRspToInterchange
    //
    /**
     * Constructs a format failure response (response code 30) to the received message.
     * 
     * @param  interchange      The interchange.
     * @param  msg_from_remote  The message received from the remote.
     *
     * @return              An action holding the response to send to the remote.
     *
     * @throws  XBelvidor  Indicates that the method failed.  Use getErrorCode() for more information.
     */
    //---------------------------------------------------------------------------------------------
    //
    protected Action constructFormatFailureRspToInterchange(IInterchange interchange, Iso8583McAuth msg_from_remote)
            throws XBelvidor {
		Action action = new Action();

		// Construct response to send to the interchange
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();

		// Response type is derived from the request type, e.g. 0100 gives 0110. Fields are echoed
		// back unchanged so the remote can match the response to its request.
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(3, msg_from_remote);
		msg_to_interchange.copyFieldFrom(4, msg_from_remote);
		msg_to_interchange.copyFieldFrom(5, msg_from_remote);
		msg_to_interchange.copyFieldFrom(6, msg_from_remote);
		msg_to_interchange.copyFieldFrom(7, msg_from_remote);
		msg_to_interchange.copyFieldFrom(9, msg_from_remote);
		msg_to_interchange.copyFieldFrom(10, msg_from_remote);
		msg_to_interchange.copyFieldFrom(11, msg_from_remote);
		msg_to_interchange.copyFieldFrom(15, msg_from_remote);
		msg_to_interchange.copyFieldFrom(16, msg_from_remote);
		msg_to_interchange.copyFieldFrom(20, msg_from_remote);
		msg_to_interchange.copyFieldFrom(23, msg_from_remote);
		msg_to_interchange.copyFieldFrom(32, msg_from_remote);
		msg_to_interchange.copyFieldFrom(33, msg_from_remote);
		msg_to_interchange.copyFieldFrom(37, msg_from_remote);
		msg_to_interchange.copyFieldFrom(41, msg_from_remote);
		msg_to_interchange.copyFieldFrom(48, msg_from_remote);
		msg_to_interchange.copyFieldFrom(49, msg_from_remote);
		msg_to_interchange.copyFieldFrom(50, msg_from_remote);
		msg_to_interchange.copyFieldFrom(51, msg_from_remote);
		msg_to_interchange.copyFieldFrom(62, msg_from_remote);
		msg_to_interchange.copyFieldFrom(63, msg_from_remote);
		msg_to_interchange.copyFieldFrom(100, msg_from_remote);
		msg_to_interchange.copyFieldFrom(102, msg_from_remote);
		msg_to_interchange.copyFieldFrom(103, msg_from_remote);
		msg_to_interchange.copyFieldFrom(120, msg_from_remote);
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);
		
		// RESPONSE CODE
		msg_to_interchange.putField(39, "30");
				
		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

    public Action processCloseCommand(IInterchange interchange) throws Exception {
        // Flag is set before the sign-off is built, so it is already true while the sign-off is
        // processed.
        disconnected_event = true;
        return sendGroupSignOffToRemote(interchange);
    }

    public String processGetCommand(IInterchange interchange, String param) throws XNodeParameterUnknown {
        // pass the command on to PostInject when it is meant for it
        if (isIncomingFileProcessingEnabled() && post_worker.isCommandIntendedForPostInject(param)) {
            return post_worker.processGetCommand(interchange, param);
        }
        return null;
    }

    private void loadCardProfiles() throws SQLException {

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String key_value;

        try {
            // Cleared before reloading, so card types removed from the table drop out. Each
            // card_type is both key and value, so the table serves as a set.
            maestro_cirrus_hash.clear();

            // get a connection
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("select card_type from mccredit_card_types");

            // execute the query
            rs = stmt.executeQuery();

            // retrieve all the entries and add to maestro_cirrus_hash.
            while (rs.next()) {
                key_value = rs.getString(1);
                maestro_cirrus_hash.put(key_value, key_value);
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            // cleanup
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    /**
     * Indicates whether the InterchangeDriver can be executed in a thread safe
     * mode (e.g. multiple invocations with different parameters can be safely
     * made).
     * 
     * @return false; this driver is not free threaded.
     */
    public boolean isFreeThreaded() {
        return false;
    }

    /**
     * Looks at the first two characters of field 22: "05", "07" and "95" count as ICC, so "051"
     * gives "05" and returns true. A missing field 22 returns false.
     */
    private boolean isIccMode(Iso8583 msg_from_tranmgr) throws XBelvidor {
    	String pos_entry_mode_field = msg_from_tranmgr.getField(22);
    	
    	if (pos_entry_mode_field == null) {
    		return false;
    	}
    	
    	String pos_entry_mode = pos_entry_mode_field.substring(0, 2);
    					
		boolean is_ICC = "05".equals(pos_entry_mode);

		// contactless magnetic stripe data transaction
		boolean is_CICC = "07".equals(pos_entry_mode);

		// ICC transaction with CVV unreliable
		boolean is_ICCCU = "95".equals(pos_entry_mode);
    	
    	return is_ICC || is_CICC || is_ICCCU;
    }

    private void initPinTranslationProcessing(IInterchange interchange, String local_transaction_processing_code) throws Exception {
    	
    	DesKwp pin_working_key = null;
		Properties system_properties = System.getProperties();

    	// "A" and "B" set up the acquirer side and "I" and "B" the issuer side, so "B" runs both
    	// blocks. Any other code changes nothing.
    	if (local_transaction_processing_code.equals("A") || local_transaction_processing_code.equals("B")) {
    		
    		// See if the WK specifies a PIN block format
    		pin_working_key = interchange.getSinkNodeKwp();
	        // With no key, only the configured flag is cleared; any block format from an earlier
	        // call is left in place.
	        if (pin_working_key != null) {
	        	acquirer_pin_block_format = pin_working_key.getPinBlockFormat();
	        	acquirer_kwp_configured = true;
	        } else {
	        	acquirer_kwp_configured = false;
	        }
	        
	        
			// See if there is a pin key index to use
	        String prop = system_properties.getProperty("belvidor.mccredit.acquirer_pin_key_index");
	        if (prop != null) {
	           	try {
		        	int pin_key_index_value = Integer.parseInt(prop);
		        	// Only 0..9999 is accepted, resized to four characters with '0' to match the
		        	// default "0001". An out-of-range number keeps the previous index and records
		        	// no event. Only non-numeric text records InvalidSystemPropertyValue.
		        	if (pin_key_index_value >= 0 && pin_key_index_value <= 9999) {
		        		acquirer_pin_key_index = Convert.resize(prop, 4, '0', false);
		        	}
		        } catch (NumberFormatException e) {
		            recordEvent(new InvalidSystemPropertyValue(new String[] {
		                "belvidor.mccredit.acquirer_pin_key_index", prop }));
		        }
	        }
    	}
    	
    	if (local_transaction_processing_code.equals("I") || local_transaction_processing_code.equals("B")) {
    		
    		// See if the WK specifies a PIN block format
    		pin_working_key = interchange.getSourceNodeKwp();
	        if (pin_working_key != null) {
	        	issuer_pin_block_format = pin_working_key.getPinBlockFormat();
	        	issuer_kwp_configured = true;
	        } else {
	        	issuer_kwp_configured = false;
	        }

			// See if there is a pin key index to use
	        String prop = system_properties.getProperty("belvidor.mccredit.issuer_pin_key_index");
	        if (prop != null) {
	           	try {
		        	int pin_key_index_value = Integer.parseInt(prop);
		        	if (pin_key_index_value >= 0 && pin_key_index_value <= 9999) {
		        		issuer_pin_key_index = Convert.resize(prop, 4, '0', false);
		        	}
		        } catch (NumberFormatException e) {
		            recordEvent(new InvalidSystemPropertyValue(new String[] {
		                "belvidor.mccredit.issuer_pin_key_index", prop }));
		        }
	        }
    	}
    }

    /**
     * Valid when ECSLI is empty, 21, 22, 91 or 92, and UCAFCI is empty, 0 or 1, or is 2 or 3 with
     * UCAF data present. With no security indicator both are empty, so the result is true.
     */
    protected boolean isValidElectronicCommerceSecurityLevelIndicator(String security_indicator,
            String ucaf_data) throws XBelvidor {

        String ecsli = null;
        String ucafci = null;

        if (security_indicator == null) {
            // No security indicator present
            ecsli = "";
            ucafci = "";
        } else {
            SecurityIndicator si = new SecurityIndicator();
            si.fromMsg(security_indicator);
            ecsli = si.getField(SecurityIndicator.Field.ECSLI);

            if (si.isFieldSet(SecurityIndicator.Field.UCAFCI)) {
                ucafci = si.getField(SecurityIndicator.Field.UCAFCI);
            } else {
                ucafci = "";
            }
        }

        boolean valid_ucaf = ucafci.length() == 0 || "0".equals(ucafci) || "1".equals(ucafci)
                || ("2".equals(ucafci) && ucaf_data != null)
                || ("3".equals(ucafci) && ucaf_data != null);

        return (ecsli.length() == 0 || "21".equals(ecsli) || "22".equals(ecsli) || "91".equals(ecsli)
                || "92".equals(ecsli)) && valid_ucaf;
    }

    /**
     * Setting 1 uses the stored FINAL_AUTH_IND, even when isAllowedFinalAuth would refuse it, and
     * otherwise derives "1". Setting 2 sets "1" whenever allowed. Setting 3 copies only the stored
     * value, and only when allowed. Any other setting adds nothing.
     */
    private void constructAdditionalDataFinalAuthIndicator(Iso8583Post msg_from_tranmgr,
            PosDataExtendedCondCodes pos_data_ext_codes, Iso8583McAuth msg_to_remote) throws Exception {

        StructuredData struct_data = msg_from_tranmgr.getStructuredData();
        String final_auth_ind = null;

        // add the Final Authorisation Indicator
        switch (final_auth_indicator_setting) {
            case FINAL_AUTH_IND_FROM_SD_OR_MSG: // receive
                // get from tran table
                if (struct_data != null) {
                    final_auth_ind = struct_data.get("FINAL_AUTH_IND");
                }
                if (final_auth_ind != null) {
                    // use value from tran table, place in POS Data Extended
                	// Condition Codes
                    pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR,
                            final_auth_ind);
                }

                else if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    // final authorisation 0120
                    if (isFinalAuth0120(msg_from_tranmgr, msg_to_remote)) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        // Leaves the switch; the lookup of the original transaction is not needed.
                        break;
                    }

                    // Pos cardholder present?
                    else if ("4".equals(msg_from_tranmgr.getPosDataCode().getCardholderPresent())) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        break;
                    }

                    // Derive the above condition from the original 0200
                    String original_tran_nr = msg_from_tranmgr.getPrivField(2);
                    ATranProxy orig_0200_proxy = null;
                    if (original_tran_nr != null) {
                        try {
                            orig_0200_proxy = TranExtract.getTran(Long.parseLong(original_tran_nr));
                        } catch (XExtractTranNotFound e) {
                            // nothing - do not add the indicator
                            return;
                        }

                        if (orig_0200_proxy != null && 512 == orig_0200_proxy.getMsgType()
                                || 513 == orig_0200_proxy.getMsgType()) {
                            pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                        }
                    }

                }
                break;
            case FINAL_AUTH_IND_FOR_ALLOWED_TRANS: // always receive as final
                if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR, "1");
                }
                break;
            case FINAL_AUTH_IND_FROM_SD: // as originally received
                if (isAllowedFinalAuth(msg_from_tranmgr, msg_to_remote)) {
                    // if present, place in POS Data Extended Condition Codes
                    if (struct_data != null) {
                        final_auth_ind = struct_data.get("FINAL_AUTH_IND");
                    }
                    if (final_auth_ind != null) {
                        pos_data_ext_codes.putField(PosDataExtendedCondCodes.Field.FINAL_AUTH_INDICATOR,
                                final_auth_ind);
                    }

                }
                break;
        }// switch
    }

    /**
     * PAN entry mode 80 or 90 needs field 35 or 45. Mode 80 must also be an ICC fallback. Then the
     * security level in field 48 subelement 42 is checked against the UCAF data in subelement 43.
     */
    protected boolean isValidMessage(Iso8583McAuth msg_from_remote) throws XBelvidor {
		if (("80".equals(msg_from_remote.getPosEntryMode().getPanEntryMode()) ||
			 "90".equals(msg_from_remote.getPosEntryMode().getPanEntryMode())) &&
				!msg_from_remote.isFieldSet(35) && !msg_from_remote.isFieldSet(45)) {
				return false;
		}else if ("80".equals(msg_from_remote.getPosEntryMode().getPanEntryMode()) &&
				 !isIccFallbackTransaction(msg_from_remote)){
			return false;
		}
        
		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        add_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));

        String security_indicator = add_data.getSubElement("42");
        String ucaf_data = add_data.getSubElement("43");
		
        if (!isValidElectronicCommerceSecurityLevelIndicator(security_indicator, ucaf_data)) {
        		return false;
        }
		
		return true;    	
    }

	/**
	 * Only 001, 061 and 065 count as sign-on; 062 and 066 do not.
	 */
	protected boolean isSignOnMessage(String nwrk_mgmt_info_code) {
		if ("001".equals(nwrk_mgmt_info_code) || "061".equals(nwrk_mgmt_info_code)
				|| "065".equals(nwrk_mgmt_info_code)) {
			return true;
		}
		return false;
	}

    /**
     * Like constructFormatFailureRspToInterchange, but also echoes fields 90 and 95 and uses the
     * caller's response code. It does not copy 23, 100, 102, 103 or 120.
     */
    protected Action constructFailureRspToInterchangeRev(Iso8583McAuth msg_from_remote, String response_code)
	throws XBelvidor {

		Action action = new Action();

		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();

		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(3, msg_from_remote);
		msg_to_interchange.copyFieldFrom(4, msg_from_remote);
		msg_to_interchange.copyFieldFrom(5, msg_from_remote);
		msg_to_interchange.copyFieldFrom(6, msg_from_remote);
		msg_to_interchange.copyFieldFrom(7, msg_from_remote);
		msg_to_interchange.copyFieldFrom(9, msg_from_remote);
		msg_to_interchange.copyFieldFrom(10, msg_from_remote);
		msg_to_interchange.copyFieldFrom(11, msg_from_remote);
		msg_to_interchange.copyFieldFrom(15, msg_from_remote);
		msg_to_interchange.copyFieldFrom(16, msg_from_remote);
		msg_to_interchange.copyFieldFrom(20, msg_from_remote);

		msg_to_interchange.copyFieldFrom(32, msg_from_remote);
		msg_to_interchange.copyFieldFrom(33, msg_from_remote);
		msg_to_interchange.copyFieldFrom(37, msg_from_remote);
		msg_to_interchange.copyFieldFrom(41, msg_from_remote);
		msg_to_interchange.copyFieldFrom(48, msg_from_remote);
		msg_to_interchange.copyFieldFrom(49, msg_from_remote);
		msg_to_interchange.copyFieldFrom(50, msg_from_remote);
		
		// CARDHOLDER BILLING CURRENCY CODE
		msg_to_interchange.copyFieldFrom(51, msg_from_remote);
		
		msg_to_interchange.copyFieldFrom(62, msg_from_remote);
		msg_to_interchange.copyFieldFrom(63, msg_from_remote);
		msg_to_interchange.copyFieldFrom(90, msg_from_remote);
		
		// ORIG DATA EL 
		msg_to_interchange.copyFieldFrom(95, msg_from_remote);
		
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);

		
		// RESPONSE CODE
		msg_to_interchange.putField(39, response_code);
				
		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

    /**
     * The first message with a given PV11 stores the trace id taken from its echo data (field 59).
     * Later messages with the same PV11 reuse that stored trace id in subelement 63 instead of
     * reading their own echo data, until the entry is cleaned up.
     */
    private AdditionalDataMcAuth insertEntryInSinkHashtable(Iso8583Post msg_from_tm, Iso8583McAuth msg_to_remote, AdditionalDataMcAuth add_data_mcauth) throws XBelvidor {
    		SinkHashValue sink_hash_value_object = (SinkHashValue)sink_hash.get(msg_from_tm.getPrivField(11));
    	
			if (sink_hash_value_object != null) {
				// PV11 value already used so use trace_id in tag 63 that was received with the PV 11
				add_data_mcauth.putSubElement("63", sink_hash_value_object.trace_id);
			} else {
				// PV11 not used as yet so construct new entry from the echo data
			    EchoDataSink echo_data = new EchoDataSink();
			    
		        echo_data.fromMsg(msg_from_tm.getField(59));
		        		        		       
    			sink_hash_value_object = new SinkHashValue();
    			
    			sink_hash_value_object.trace_id = echo_data.getField(EchoDataSink.Field.TRACE_ID);
    			sink_hash_value_object.original_data_element = echo_data.getField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS);
    			
			    // Stored before subelement 63 is set, so the next message with this PV11 takes the
			    // branch above.
			    sink_hash.put(msg_from_tm.getPrivField(11), sink_hash_value_object);
			    add_data_mcauth.putSubElement("63", echo_data.getField(EchoDataSink.Field.TRACE_ID));
			}
			
			return add_data_mcauth;
    }

    /**
     * Fields 41, 48, 62 and 120 are recorded only as '1'/'0' presence flags, not their contents;
     * the other fields are copied as values.
     */
    protected void constructEchoDataToTranmgrSource0100(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor {
	
		// Field 59 - Echo Data
		// ECHO DATA SOURCE
		EchoDataSource echo_data = new EchoDataSource();
		
		echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4));
		echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5));
		echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9));
		echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15));
		echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20));
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28));
		echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37));
		echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, (msg_from_remote.isFieldSet(41) ? String.valueOf('1') : String
				.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG, (msg_from_remote.isFieldSet(48) ? String.valueOf('1') : String
				.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50));
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote.getField(51));
		
		echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, (msg_from_remote.isFieldSet(62) ? String.valueOf('1') : String.valueOf('0')));
		echo_data.putField(EchoDataSource.Field.RECORD_DATA_FLAG, (msg_from_remote.isFieldSet(120) ? String.valueOf('1') : String
				.valueOf('0')));
		
		echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63));
		
		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
	}

    protected void constructAdditionalDataToRemoteSink0100(Iso8583Post msg_from_tranmgr,
            Iso8583McAuth msg_to_remote) throws Exception {
 
        AdditionalDataMcAuth add_data_mcauth = constructAdditionalDataMcAuthSink0100(msg_from_tranmgr, msg_to_remote);

        msg_to_remote.putField(48, Convert.getString(add_data_mcauth.toMsg(256)));
    }

    private boolean suppressReturnTransactions() {
        // Read once and cached; later changes to the system property are ignored.
        // Boolean.getBoolean is true only when the property is "true", ignoring case.
        if (suppress_return_transactions == null) {
           suppress_return_transactions = new Boolean(Boolean.getBoolean("belvidor.mccredit.suppress_return_transactions"));
        }
        return suppress_return_transactions.booleanValue();
    }    

	/**
	 * For an alternate issuer, 061, 062, 065 and 066 map to 063, 064, 067 and 068. Every other
	 * code, and every code when alternate_issuer is false, is sent unchanged in field 70.
	 */
	protected void constructNwrkMngInfonCodeAlternateHost(Iso8583McAuth msg_to_remote, String nwrk_mng_info_code) throws XBelvidor {
		
		if (alternate_issuer && nwrk_mng_info_code.equals("061")) {
			msg_to_remote.putField(70, "063");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("062")) {
			msg_to_remote.putField(70, "064");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("065")) {
			msg_to_remote.putField(70, "067");
		} else if (alternate_issuer && nwrk_mng_info_code.equals("066")) {
			msg_to_remote.putField(70, "068");
		} else {
			msg_to_remote.putField(70, nwrk_mng_info_code);
		}
		
		
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////// THESE ARE THE CALLBACK METHODS FROM TRANMGR //////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// This callback method gets called every time tranmgr has processed a transaction and
	// has sent a response back to the interchange based on the request sent up by us.
	// We can optionally send back a message to be forwarded to the processor. If we return
	// null here, no message will be forwarded.
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	public Action processAuthReqRspFromTranmgr
		(
			IInterchange	interchange,
			Iso8583Post   msg
		)
		throws Exception
	{
		// copy over the message reference
		Iso8583Post msg_from_tranmgr = msg;

		// create the message we will send to the remote side
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		
		// set the message type
		msg_to_remote.putMsgType (272);

		// copy over the stuff we can just leave as is.....
		msg_to_remote.copyFieldFrom (2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (38, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (49, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (67, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (103, msg_from_tranmgr);
   
		// construct field 3 from the message from tranmgr
		constructProcessingCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the transaction amount field from the message from tranmgr
		constructAmountTransactionToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the settlement amount field from the message from tranmgr
		constructAmountSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the cardholder billing amount from the message from tranmgr
		constructAmountCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the settlement conversion rate from the message from tranmgr
		constructConvRateSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the cardholder billing conversion rate from the message from tranmgr
		constructConvRateCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the date & time settlement field from the message from tranmgr
		constructDateSettleToRemoteSource (msg_from_tranmgr, msg_to_remote);	
		
		// construct the date & time conversion field from the message from tranmgr
		constructDateConvToRemoteSource (msg_from_tranmgr, msg_to_remote);	

		// construct the PAN country code field from the msg from tranmgr
		constructPanCountryCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the transaction fees field from the message from tranmgr
		constructAmountTransactionFeeToRemoteSource (msg_from_tranmgr, msg_to_remote);	
		
		// construct the retrieval reference number field from the message from tranmgr
		constructRetrievalRefNrToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the card acceptor terminal id field from the message from tranmgr
		constructCardAcceptTermIdToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the additional data
		constructAdditionalDataToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the rsp code from the message from tranmgr
		constructRspCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);		

		// construct the currency code settlement from the message from tranmgr
		constructCurrencyCodeSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the currency code cardholder billing from the message from tranmgr
		constructCurrencyCodeCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the additional amounts
		constructAdditionalAmountsToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the icc data for transmission in the response msg to the remote side
		constructICCDataRspToRemote (msg_to_remote, msg_from_tranmgr);
		
        // Construct information data for outbound message.
        constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
        
        // Construct Banknet data for outbound message.
        constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
        
        // Construct Record data for outbound message.
        constructRecordDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
        
		// construct the member defined data
		constructMemberDefinedDataToRemote (msg_from_tranmgr, msg_to_remote);
		
		// remove the transactiom from the dictionary
		source_hash.remove (msg_from_tranmgr.getPrivField (2));

		// keep the transaction amount; a zero amount with response code 96 takes the amount from the echo data
        EchoDataSource echo_data = new EchoDataSource();
        // The echo data is parsed from field 59 of the tranmgr response.
        echo_data.fromMsg(msg_from_tranmgr.getField(59));
		// A response code of 96 with an all-zero amount takes the amount from field 59's echo
		// data, as long as the echo data holds one. Otherwise the amount kept is field 4 of
		// msg_to_remote. That is why this runs only after
		// constructAmountTransactionToRemoteSource. field_4_amount_tran must be assigned before
		// the first response arrives, since it is used here without a null check.
		if ( "96".equals(msg_from_tranmgr.getField(39)) && "000000000000".equals(msg_from_tranmgr.getField(4)) && echo_data.getField(EchoDataSource.Field.AMOUNT_TRANSACTION)!=null )
			field_4_amount_tran.put(msg.getPrivField(2), echo_data.getField(EchoDataSource.Field.AMOUNT_TRANSACTION));
		else
			field_4_amount_tran.put(msg.getPrivField(2), msg_to_remote.getField(4));
		
		// forward the response to the remote side
		return new Action (null, msg_to_remote, null, null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// This callback method gets called every time tranmgr has processed an authorisation advice 
	// and has sent a response back to the interchange based on the request sent up by us.
	// We can optionally send back a message to be forwarded to the processor. If we return
	// null here, no message will be forwarded.
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	public Action processAuthAdvRspFromTranmgr
		(
			IInterchange	interchange,
			Iso8583Post   msg
		)
		throws Exception
	{
		// Pre-validated messages return before the source_hash removal further down, so their
		// entry is not removed by this method.
		if (pin_pre_validated_messages.containsKey (msg.getPrivField (2)))
		{
			// pre validated messages are not forwarded
			return new Action (null, null, null, null);
		}
		// copy over the message reference
		Iso8583Post msg_from_tranmgr = msg;

		// create the message we will send to the remote side
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		
		// set the message type
		msg_to_remote.putMsgType (304);

		// copy over the stuff we can just leave as is.....
		msg_to_remote.copyFieldFrom (2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (23, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (49, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom (67, msg_from_tranmgr);
   
		// construct field 3 from the message from tranmgr
		constructProcessingCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the transaction amount field from the message from tranmgr
		constructAmountTransactionToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the settlement amount field from the message from tranmgr
		constructAmountSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the cardholder billing amount from the message from tranmgr
		constructAmountCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the settlement conversion rate from the message from tranmgr
		constructConvRateSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the cardholder billing conversion rate from the message from tranmgr
		constructConvRateCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the date & time settlement field from the message from tranmgr
		constructDateSettleToRemoteSource (msg_from_tranmgr, msg_to_remote);	
		
		// construct the date & time conversion field from the message from tranmgr
		constructDateConvToRemoteSource (msg_from_tranmgr, msg_to_remote);	

		// construct the PAN country code field from the msg from tranmgr
		constructPanCountryCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the transaction fees field from the message from tranmgr
		constructAmountTransactionFeeToRemoteSource (msg_from_tranmgr, msg_to_remote);	
		
		// construct the retrieval reference number field from the message from tranmgr
		constructRetrievalRefNrToRemoteSource (msg_from_tranmgr, msg_to_remote);

		// construct the rsp code from the message from tranmgr
		constructRspCodeToRemoteSource (msg_from_tranmgr, msg_to_remote);		

		// construct the card acceptor terminal id field from the message from tranmgr
		constructCardAcceptTermIdToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the advice date & time field from the message from tranmgr
		constructAdviceDateTimeToRemoteSource(msg_from_tranmgr, msg_to_remote);		
		
		// construct the currency code settlement from the message from tranmgr
		constructCurrencyCodeSettlementToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// construct the currency code cardholder billing from the message from tranmgr
		constructCurrencyCodeCardholderBillingToRemoteSource (msg_from_tranmgr, msg_to_remote);

        // Construct information data for outbound message.
        constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
        
        // Construct Banknet data for outbound message.
        constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);
		
		// construct the private data
		constructPrivateDataToRemoteSource (msg_from_tranmgr, msg_to_remote);
		
		// remove the transactiom from the dictionary
		source_hash.remove (msg_from_tranmgr.getPrivField (2));

		// forward the response to the remote side
		return new Action (null, msg_to_remote, null, null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// This callback method gets called every time tranmgr has processed a transaction advice and
	// has sent a response back to the interchange based on the request sent up by us.
	// We can optionally send back a message to be forwarded to the processor. If we return
	// null here, no message will be forwarded.
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	public Action processTranAdvRspFromTranmgr
		(
			IInterchange	interchange,
			Iso8583Post   msg
		)
		throws Exception
	{
		// Transaction advice responses go to post_worker only when incoming file processing is
		// enabled, and post_worker must be set in that case. Otherwise null is returned and
		// nothing is forwarded.
		if (isIncomingFileProcessingEnabled ())
		{
	        return post_worker.processRspMsgFromTranmgr (interchange, msg);		
	     }
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////// THESE ARE THE REQUEST METHODS FROM TRANMGR ///////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// This callback method gets called every time tranmgr sends an authorisation request
	// to be forwarded to the remote side. 
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	public Action processAuthReqFromTranmgr
		(
			IInterchange	interchange,
			Iso8583Post   	msg_from_tranmgr
		)
		throws Exception
	{
	 	// isFieldSet(3) is tested first so getProcessingCode is never read from a message without
	 	// field 3. A suppressed return (type 20) gets an approval from this node and never reaches
	 	// the remote side.
	 	if (msg_from_tranmgr.isFieldSet (3) 
			&& (msg_from_tranmgr.getProcessingCode ().getTranType().equals ("20")) 
			&& (suppressReturnTransactions()))
		{		
			 Iso8583Post rsp_msg = new Iso8583Post ();
             rsp_msg.putMsgType (272);
             rsp_msg.putField (39, "00");
             // Field 38 is filled from the current time, for example 14:03:07 gives "140307".
             rsp_msg.putField (38, new DateTime().get("HHmmss"));
             // The switch key is copied so tranmgr can match this local response to its request.
             rsp_msg.copyPrivFieldFrom (2, msg_from_tranmgr);

			 return new Action (rsp_msg, null, null, null);		 
		}
		else if((allow_atm_icc_fallback==false)&&(msg_from_tranmgr.getPosDataCode().getTerminalType().equals("02"))&&(isIccFallbackTransaction(msg_from_tranmgr)))
		{
			// ICC fallback at an ATM is not allowed: send 06 back to tranmgr
			Iso8583Post rsp_msg = new Iso8583Post ();
			rsp_msg.putMsgType (272);
			rsp_msg.putField (39,"06");
			// The switch key is copied so tranmgr can match the 06 response to its request.
			rsp_msg.copyPrivFieldFrom (2, msg_from_tranmgr);
			return new Action (rsp_msg, null, null, null);
		}

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		// The request keeps tranmgr's message type unchanged.
		msg_to_remote.putMsgType (msg_from_tranmgr.getMsgType());
		
		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(12, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(13, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(14, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(26, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(35, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(41, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(42, msg_from_tranmgr);
		// Field 45 is sent only when field 35 is absent, so at most one track's data goes to the
		// remote side.
		if (! msg_to_remote.isFieldSet (35))
		{
			msg_to_remote.copyFieldFrom (45, msg_from_tranmgr);
		}
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(52, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(54, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(67, msg_from_tranmgr);
   
		// construct field 3 from the tranmgr message
		constructProcessingCodeToRemoteSink (msg_from_tranmgr, msg_to_remote);

		// construct the transaction amount field from the msg from tranmgr
		constructAmountTransactionToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// create and add the transmission date and time
		constructTransmissionDateTimeToRemoteSink (msg_to_remote);

	 	// construct the merchant type field from the msg from tranmgr
		constructMerchantTypeToRemoteSink (msg_from_tranmgr, msg_to_remote);
		
		// construct the PAN country code field from the msg from tranmgr
		constructPanCountryCodeToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// construct the pos entry mode from the msg from tranmgr
		constructPosEntryModeToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// construct the card sequence number field from the msg from tranmgr
		constructCardSeqNrToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// construct the transaction fee amount field from the msg from tranmgr
		constructAmountTransactionFeeToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// construct the card acceptor name location field from the msg from tranmgr
		constructCardAcceptNameLocationToRemoteSink (msg_from_tranmgr, msg_to_remote);

	 	// construct the additional data field 48 from the msg from tranmgr
		constructAdditionalDataToRemoteSink0100 (msg_from_tranmgr, msg_to_remote);
		// Security-related control information is added only when a PIN block (field 52) was
		// copied, a KWP is configured and the key index is non-zero. acquirer_pin_key_index must
		// hold digits, or parseInt throws NumberFormatException.
		if ((msg_to_remote.isFieldSet (52))&&(acquirer_kwp_configured)&&(Integer.parseInt(acquirer_pin_key_index)!=0))
			consrtructSecurityRelatedControlInfToRemote (msg_to_remote);

		// create and add the icc data
		try
		{
			// An ICC format failure records an event and answers tranmgr with a format failure.
			// The request is then neither sent to the remote side nor stored in orig_messages.
			constructICCDataReqToRemote (msg_from_tranmgr, msg_to_remote);
		}
		catch (XMccredit x)
		{
			recordEvent (x); 

    		return constructFormatFailureRspToTranMgr (interchange, msg_from_tranmgr);
		}

		// construct the point of service data field from the msg from tranmgr
		constructPosDataToRemoteSink (msg_from_tranmgr, msg_to_remote);

		// construct the account id 2 field from the msg from tranmgr
		constructAccountId2ToRemoteSink0100 (msg_from_tranmgr, msg_to_remote);

		// construct the installment payment data from the msg from tranmgr
		constructInstallmentPaymentDataToRemote(msg_from_tranmgr, msg_to_remote);
		
		// construct record data
		constructRecordDataToRemoteSink(interchange, msg_from_tranmgr, msg_to_remote);

		// construct the member defined data
		constructMemberDefinedDataToRemote(msg_from_tranmgr, msg_to_remote);

		// construct the private data
		constructPrivateDataToRemoteSink0100 (msg_from_tranmgr, msg_to_remote);

		// keep the request sent to the remote side
		orig_messages.put(msg_from_tranmgr.getPrivField (2), msg_to_remote);
				
		// forward the request to the remote side
		return new Action (null, msg_to_remote, null, null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// This callback method gets called every time tranmgr sends an authorisation advice;
	// it is answered directly with a successful response
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	public Action processAuthAdvFromTranmgr
		(
			IInterchange	interchange,
			Iso8583Post   	msg_from_tranmgr
		)
		throws Exception
	{
		// Authorisation advices are answered here with a successful response and are never
		// forwarded to the remote side.
		return constructSuccessfulAuthAdvRspToTranmgr (msg_from_tranmgr);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	/////// THESE ARE THE CREATOR METHODS TO CONSTRUCT THE ADMIN MESSAGES TO TRANMGR ///////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	private Action constructAdminReqToTranmgr
		(
			IInterchange 		interchange, 
			Iso8583McAuth 	msg_from_remote
		)
		throws Exception
	{
		// create the message to send up to tranmgr
 		Iso8583Post msg_to_tranmgr = new Iso8583Post ();

		// set the msg type for an admin request
		msg_to_tranmgr.putMsgType (1536);

		// copy over the necessary fields
		msg_to_tranmgr.copyFieldFrom (2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (3, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (4, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (14, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (22, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (52, msg_from_remote);

		// construct field 12 from the incoming message reference..
		constructTimeLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 13 from the incoming message reference..
		constructDateLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 25 from the incoming message reference..
		constructPosConditionCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 26 from the incoming message reference..
		constructPosPinCaptureToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 35 from the incoming message reference..
		String track2_from_track1 = null;
		// The call may return track 2 data derived from track 1. It is later stored with the
		// source hashtable entry.
		try
		{
			track2_from_track1 = constructTrack2DataToTranmgrSource (msg_from_remote, msg_to_tranmgr);
		}
		catch (XBitmapFieldUpdateFailure xbf)
		{
			// Either track failure records an event with the printable form of field 35 and
			// answers the remote side with response code 30. Nothing is sent to tranmgr.
			recordEvent (new Track2FormatFailure (new String[]{getPrintableTrackData(msg_from_remote.getField (35))}));
			return constructFailureRspToInterchange (msg_from_remote, "30");
		}
		catch (XFormatFailure e)
		{
			recordEvent (new Track1FormatFailure (new String[]{getPrintableTrackData(msg_from_remote.getField (35))}));
			return constructFailureRspToInterchange (msg_from_remote, "30");
		}

		// construct field 37 from the incoming message reference..
		constructRetrievalRefNrToTranmgr (msg_from_remote, msg_to_tranmgr);

		// construct field 41 from the incoming message reference..
		constructCardAcceptTermIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 42 from the incoming message reference..
		constructCardAcceptIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 43 from the incoming message reference..
		constructCardAcceptNameLocationToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct the security related control information from the incoming message reference..
		constructSecurityRelatedControlInformation (msg_from_remote, msg_to_tranmgr);

		// Construct echo data
		constructEchoDataToTranmgrSource0100 (msg_from_remote, msg_to_tranmgr);

		// Construct POS data code
		constructPosDataCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// Construct the switch key
		constructSwitchKeyToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// Check the ICC data   
		try
		{
			// Any exception from the ICC data is logged and answered with a format failure to the
			// remote side. In constructAdminAdvToTranmgr the same call has no such catch, so its
			// exceptions propagate.
			constructIccDataRequestToTranmgr (msg_to_tranmgr, msg_from_remote);
		}
		catch (Exception e)
		{
			Log.reportEvent (e);
		    return constructFormatFailureRspToInterchange (interchange, msg_from_remote);
		}

		// construct the extended transaction type
		constructExtendedTranTypeToTranmgr (msg_from_remote, msg_to_tranmgr, 1536);

		// add an entry for the message to the source hashtable
		insertEntryInSourceHashtable0100 (msg_from_remote, msg_to_tranmgr, track2_from_track1);

		// The source hashtable entry is added only after every step above has succeeded. A message
		// rejected earlier leaves no entry.
		return new Action (msg_to_tranmgr, null, null, null);
	}

	/**
	 * Builds the 1568 message to tranmgr from a message from the remote side. It sets the switch
	 * key and, when present, the original key. These let tranmgr relate the message to an earlier
	 * transaction.
	 */
	private Action constructAdminAdvToTranmgr
		(
			IInterchange 		interchange, 
			Iso8583McAuth 	msg_from_remote
		)
		throws Exception
	{
		// create the message that will be sent to tran mgr
 		Iso8583Post msg_to_tranmgr = new Iso8583Post ();
  
	 	// set the msg type
		msg_to_tranmgr.putMsgType (1568);

		// copy over the necessary fields
		msg_to_tranmgr.copyFieldFrom (2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (4, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (14, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (22, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (23, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom (90, msg_from_remote);

		// construct field 3 from the incoming message reference..
		constructProcessingCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 12 from the incoming message reference..
		constructTimeLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 13 from the incoming message reference..
		constructDateLocalToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 25 from the incoming message reference..
		constructPosConditionCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 37 from the incoming message reference..
		constructRetrievalRefNrToTranmgr (msg_from_remote, msg_to_tranmgr);

		// construct field 39 from the incoming message reference..
		constructPinMgmtRspCodeToTranmgr (msg_from_remote, msg_to_tranmgr);

		// construct field 41 from the incoming message reference..
		constructCardAcceptTermIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 42 from the incoming message reference..
		constructCardAcceptIdToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 43 from the incoming message reference..
		constructCardAcceptNameLocationToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// construct field 59 from the incoming message reference..
		constructEchoDataToTranmgrSource0400 (msg_from_remote, msg_to_tranmgr);

		// Check the POS data code : 
		constructPosDataCodeToTranmgrSource (msg_from_remote, msg_to_tranmgr);

		// The switch key is the prefix letter, then field 7, then field 11, then the digits
		// Utils.getPanSwitchKeyDigits takes from the PAN. With field 7 "0131120000" and field 11
		// "000123", the key starts "C0131120000000123" for a 0400. The original key is built the
		// same way from the original data elements, with prefix "0".
		String original_key = null;
		String switch_key   = null;

		// 1024 is 0x400, the 0400 type named below. The C and A prefixes keep the key of a 0400
		// apart from that of another type carrying the same fields 7, 11 and PAN.
		if (1024 == msg_from_remote.getMsgType())
		{
			// a 0400 message gets a switch key prefixed with C
			switch_key = new StringBuffer("C").append(msg_from_remote.getField (7))
			   							  .append(msg_from_remote.getField (11))
			   							  .append(Utils.getPanSwitchKeyDigits (msg_from_remote.getField (2))).toString();
		}
		else
		{
			// any other message gets a switch key prefixed with A
			switch_key = new StringBuffer("A").append(msg_from_remote.getField (7))
											  .append(msg_from_remote.getField (11))
											  .append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();
		}

		// construct the original key as follows:
		OriginalDataElements orig_data_elements = null;
		// When the message has no original data elements, original_key stays null and private
		// field 11 is left unset on the message to tranmgr.
		orig_data_elements = msg_from_remote.getOriginalDataElements ();

		if (orig_data_elements != null)
		{
			original_key         = new StringBuffer("0").append(orig_data_elements.getTransmissionDateTime ())
					   			  			            .append(orig_data_elements.getSysTraceAuditNr ())
					   			  			            .append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();
		}

		msg_to_tranmgr.putPrivField (2, switch_key);
		
		if (original_key != null)
		{
			msg_to_tranmgr.putPrivField (11, original_key);
		}

		// Construct ICC data
		constructIccDataRequestToTranmgr (msg_to_tranmgr, msg_from_remote);

		// construct the extended transaction type
		constructExtendedTranTypeToTranmgr (msg_from_remote, msg_to_tranmgr, 1568);

		// add an entry for the message to the source hashtable
		insertEntryInSourceHashtable0400 (msg_from_remote, msg_to_tranmgr);

		return new Action (msg_to_tranmgr, null, null, null);
	}	

	/**
	 * Spaces in field 37 become '0' before validation, for example "12345 " gives "123450". If the
	 * result is still not alphanumeric, field 37 is left unset rather than rejected. An absent
	 * field 37 also leaves it unset.
	 */
	protected void constructRetrievalRefNrToTranmgr
					(
						Iso8583McAuth msg_from_remote, 
						Iso8583Post 		msg_to_tranmgr
					)
					throws XBelvidor
	{
		if (msg_from_remote.isFieldSet (37))
		{		
			String ret_ref_nr = msg_from_remote.getField (37); 				

			// replace any 0x20 with 0x30
			ret_ref_nr = ret_ref_nr.replace ((char) 0x20, (char) 0x30);

			// copy over the field if valid
			if (Validator.isValidAn (ret_ref_nr))
			{
				msg_to_tranmgr.putField (37, ret_ref_nr);
			}
		}

		return;
	}

	/**
	 * Only the first two characters of the PAN are looked up. A PAN shorter than two characters
	 * throws StringIndexOutOfBoundsException. maestro_cirrus_hash is static, shared by all
	 * instances, and must be filled before the first call.
	 */
	protected boolean isMaestroCirrusCard(String pan)
	{
		if (maestro_cirrus_hash.containsKey(pan.substring(0, 2))) {
			return true;
		}
		return false;
	}

	/**
	 * The UCAF value from getUCAF goes into private field 32. A SQLException from the lookup is
	 * passed to the caller.
	 */
	protected void constructUcafDataToTranmgr(Iso8583McAuth msg_from_remote,
										   Iso8583Post msg_to_tranmgr) throws XBelvidor, SQLException {
		String ucaf_data = getUCAF(msg_from_remote);
		msg_to_tranmgr.putPrivField(32, ucaf_data);
	}

   //----------------------------------------------------------------------
   /**
      construct the structured ICC request data from iso 8583 field 55
    */
   public void constructIccDataRequestToTranmgr(
         Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception
   {
      // Without DE55 the message to Transaction manager gets no structured ICC data at all, and
      // this is not an error.
      if (!msg.isFieldSet(55)) //no icc data in message
      {
         return;
      }
      IccRequest icc_request = new IccRequest();
      ICCData icc = new ICCData(mccredit_interchange);
      // Tags are stored hex-encoded and converted back to binary to look up their names.
      Vector missing_fields = new Vector();
      //////////////////////////
      //  Get ICC Data      //
      //////////////////////////
      icc.fromMsg(Convert.getData(msg.getField(55)));
      if (icc.isFieldSet(ICCData.EMVTagID._9F26_Application_Cryptogram))
      {
         icc_request.setCryptogram(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F26_Application_Cryptogram));
      }
      if (icc.isFieldSet(ICCData.EMVTagID._9F37_Unpredictable_Number))
      {
         icc_request.setUnpredictableNumber(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F37_Unpredictable_Number));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F36_Application_Transaction_Counter))
      {
         icc_request.setApplicationTransactionCounter(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._9F36_Application_Transaction_Counter)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F36_Application_Transaction_Counter));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._95_Terminal_Verification_Results))
      {
         icc_request.setTerminalVerificationResult(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._95_Terminal_Verification_Results)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._95_Terminal_Verification_Results));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9A_Transaction_Date))
      {
         icc_request.setTransactionDate(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._9A_Transaction_Date)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9A_Transaction_Date));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9C_Transaction_Type))
      {
         icc_request.setTransactionType(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9C_Transaction_Type)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9C_Transaction_Type));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F02_Transaction_Amount))
      {
         icc_request.setAmountAuthorized(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F02_Transaction_Amount)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F02_Transaction_Amount));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._5F2A_Transaction_Currency_Code))
      {
         // The card value is 4 hex digits, and substring(1) drops the first one to leave 3 digits,
         // e.g. "0123" becomes "123".
         icc_request.setTransactionCurrencyCode(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._5F2A_Transaction_Currency_Code)).
               substring(1));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._5F2A_Transaction_Currency_Code));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._82_Application_Interchange_Profile))
      {
         icc_request.setApplicationInterchangeProfile(
               Convert.fromBinToHex(icc.getPDSData(
               ICCData.EMVTagID._82_Application_Interchange_Profile)));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._82_Application_Interchange_Profile));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F1A_Terminal_Country_Code))
      {
         // As with the currency code, the leading hex digit is dropped, e.g. "0123" becomes "123".
         icc_request.setTerminalCountryCode(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F1A_Terminal_Country_Code)).
               substring(1));
      } else
      {
         missing_fields.addElement(Convert.fromBinToHex(
               ICCData.EMVTagID._9F1A_Terminal_Country_Code));
      }
      // Every missing required tag is collected before failing, so the exception names all of them
      // at once, e.g. "<name> (9F26) ,<name> (9F37) ".
      if (missing_fields.size() > 0)
      {
         String tag = null;
         Enumeration e = missing_fields.elements();
         tag = (String) e.nextElement();
         String fields = ICCData.tag_names.get(
               Convert.fromHexToBin(tag))
               + " " + "(" + tag + ")" + " ";
         while (e.hasMoreElements())
         {
            tag = (String) e.nextElement();
            fields = fields + "," + ICCData.tag_names.get(
                  Convert.fromHexToBin(tag))
                  + " " + "(" + tag + ")" + " ";
         }
         //Stop sequence, DE55 was present, but there were required tags that were missing        
         throw new XMccreditIccConstructionToTmFailed(
               interchange_context, msg.getMsgType(), fields);
      }
      //Optional fields
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F27_Cryptogram_Info_Data))
      {
         icc_request.setCryptogramInformationData(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F27_Cryptogram_Info_Data)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F10_Issuer_Application_Data))
      {
         icc_request.setIssuerApplicationData(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F10_Issuer_Application_Data)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F34_CVM_Results))
      {
         icc_request.setCvmResults(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F34_CVM_Results)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F33_Terminal_Capabilities))
      {
         icc_request.setTerminalCapabilities(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F33_Terminal_Capabilities)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F35_Terminal_Type))
      {
         icc_request.setTerminalType(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F35_Terminal_Type)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F1E_IFD_Serial_Number))
      {
         // This value is passed through as received, not hex-encoded, and is silently dropped
         // unless it is valid alphanumeric.
         String IFD_serial_number = icc.getPDSData(
               ICCData.EMVTagID._9F1E_IFD_Serial_Number);
         if (Validator.isValidAn(IFD_serial_number))
         {
            icc_request.setInterfaceDeviceSerialNumber(IFD_serial_number);
         }
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F53_Transaction_Category_Code))
      {
         // This is also passed as received, unlike the hex-encoded tags around it.
         icc_request.setTransactionCategoryCode(icc.getPDSData(
               ICCData.EMVTagID._9F53_Transaction_Category_Code));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._84_Dedicated_File_Name))
      {
         icc_request.setApplicationIdentifier(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._84_Dedicated_File_Name)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F09_Terminal_Application_Vers_No))
      {
         icc_request.setTerminalApplicationVersionNumber(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F09_Terminal_Application_Vers_No)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F41_Transaction_Sequence_Counter))
      {
         icc_request.setTransactionSequenceCounter(Convert.fromBinToHex(
               icc.getPDSData(
               ICCData.EMVTagID._9F41_Transaction_Sequence_Counter)));
      }
      if (icc.isFieldSet(
            ICCData.EMVTagID._9F03_Amount_Other))
      {
         icc_request.setAmountOther(Convert.fromBinToHex(
               icc.getPDSData(ICCData.EMVTagID._9F03_Amount_Other)));
      }
      // The request is wrapped in IccData and then StructuredIccData before it is put on the
      // message.
      IccData icc_data = new IccData();
      icc_data.setIccRequest(icc_request);
      StructuredIccData structured_icc_data = new StructuredIccData();
      structured_icc_data.putIccData(icc_data);
      msg_to_tranmgr.putStructuredIccData(structured_icc_data);
   }

   private String constructIssuerScriptsToTranmgr(Vector script_template)
   {
      // An empty template gives null rather than an empty string.
      if (script_template.size() == 0)
      {
         return null;
      }
      StringBuffer buffer = new StringBuffer();
      Enumeration i = script_template.elements();
      while (i.hasMoreElements())
      {
         String script = (String) i.nextElement();
         // Scripts are hex-encoded and joined with "|", e.g. two scripts give "A1B2|C3D4".
         if (buffer.length() > 0)
         {
            buffer.append("|");
         }
         buffer.append(Convert.fromBinToHex(script));
      }
      return buffer.toString();
   }

   private Action constructIssuerFileUpdateAdvRspToTranmgr(Iso8583Post msg,
         String response_code) throws Exception
   {
      Iso8583Post msg_to_tranmgr = new Iso8583Post();
      msg_to_tranmgr.putMsgType(0x0332);
      // The switch key is copied from the request so the response can be matched to it.
      msg_to_tranmgr.copyPrivFieldFrom(2, msg);
      msg_to_tranmgr.putField(39, response_code);
      return new Action(msg_to_tranmgr, null, null, null);
   }

   public void construct3DSecureResultToTranmgr(Iso8583 msg,
      Iso8583Post msg_to_tranmgr) throws Exception
   {
      // Is additional data (field 48) present?
      if (msg.isFieldSet(48))
      {
         AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(
            interchange_context);

         // Field 48 is parsed according to the message type.
         additional_data.fromMsg(msg.getMsgType(), msg.getField(48).getBytes());

         // is CAVV result code present?
         String cavv_result = additional_data.getSubElement("45");

         if (cavv_result != null)
         {
            // The CAVV result from subelement 45 of field 48 goes into private field 30. If the
            // subelement is absent, field 30 is left untouched.
            msg_to_tranmgr.putPrivField(30, cavv_result);
         }
      }
   }

   /**
    Builds the account file record from the pan and the file update info.
    @param pan - the account number
    @param ifui - message from Transaction manager containing the file status
    @return the account file record
    */
   String accountFile(String pan, IssuerFileUpdateInfo ifui)
   {
      // The record is a plain concatenation in this order: pan, entry reason, update date, update
      // time, "00", limit, limit currency.
      return pan +
            ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON)
            + ifui.getField(IssuerFileUpdateInfo.Field.DATE_LAST_UPDATE)
            + ifui.getField(IssuerFileUpdateInfo.Field.TIME_LAST_UPDATE)
            + "00"
            + ifui.getField(IssuerFileUpdateInfo.Field.VIP_ACC_LIMIT)
            + ifui.getField(IssuerFileUpdateInfo.Field.VIP_LIMIT_CURRENCY);
   }

   String accountManagementFile(String pan, IssuerFileUpdateInfo ifui,
         String add_node_data)
   {
      // Parts are concatenated in this order: pan, extended group id, card program, "04", entry
      // reason, 25 filler spaces, then trailing node data.
      return
         pan + // Account Number 
         extended_group_id + // extended group id
         ifui.getField(IssuerFileUpdateInfo.Field.CARD_PROGRAM) +
         "04" +
         ifui.getField(IssuerFileUpdateInfo.Field.ENTRY_REASON) +
         Convert.resize("", 25, ' ', true) + // filler spaces
         add_node_data.substring(38).trim(); // data received without padding
   }

   private Action constructAdminReqRspToTranmgr(
         Iso8583McAuth msg_from_remote) throws Exception
   {
      Iso8583Post msg_to_tranmgr = new Iso8583Post();
      msg_to_tranmgr.putMsgType(0x0610);
      // The response codes, ICC data, echo data and switch key are each taken from the remote
      // message.
      msg_to_tranmgr.copyFieldFrom(3, msg_from_remote);
      constructPinMgmtRspCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
      constructIccDataResponseToTranmgr(
         msg_from_remote, msg_to_tranmgr);
      constructEchoDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
      constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
      return new Action(msg_to_tranmgr, null, null, null);
   }

   /**
    * Returns the mapped code when there is one, and otherwise the input unchanged, including null.
    */
   protected String getMappedCountryCodeToTranmgr(String mc_country_code)
   {
      if(mc_country_code != null)
      {
         String tm_country_code = (String)country_code_mappings.getValue(
            mc_country_code);
         if(tm_country_code != null)
         {
            return tm_country_code;
         }
      }
      //else fall through and return mc_country_code
      return mc_country_code;
   }

   /**
    * Construct PoS condition code: 41 when partial approval is allowed, else 00
    */
   protected void constructPosConditionCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr)
   throws XBelvidor
   {
   
      if (this.isPartialApprovalAllowed(msg_from_remote))
      {
         msg_to_tranmgr.putField(25, "41");
      } else
      {
         msg_to_tranmgr.putField(25, "00");
      }
   }

   /**
    * Construct Echo Data
    */
   protected void constructEchoDataToTranmgrSource0420(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr)
   throws XBelvidor
   {
      EchoDataSource echo_data = new EchoDataSource();
      echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
      echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4));
      echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5));
      echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9));
      echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15));
      echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20));
      echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28));
      echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37));
      echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50));
      echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING,
       msg_from_remote.getField(51));
      echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG,
       msg_from_remote.isFieldSet(62) ? String.valueOf('1') : String.valueOf('0'));
      echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63));
   
      // All echo fields are carried to Transaction manager packed into field 59.
      msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
   }

   /**
      Sets a fixed POS data code on the message to Transaction manager.
    */
   protected void constructPosDataCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
     Iso8583Post msg_to_tranmgr)
     throws XBelvidor
   {
      // Every element is a fixed value, and none is taken from msg_from_remote.
      String card_data_input_capability = "0";        
      String cardholder_auth_capability = "6";        
      String card_capture_capability = "0";           
      String operating_environment = "1";             
      String cardholder_present = "0";                
      String card_present = "1";                      
      String card_data_input_mode = "0";              
      String cardholder_auth_method = "6";            
      String cardholder_auth_entity = "3";            
      String card_data_output_capability = "0";       
      String terminal_output_capability = "0";        
      String pin_capture_capability = "1";             
      String terminal_operator = "0";                 
      String terminal_type = "11";                     

     PosDataCode pos_data_code = new PosDataCode(card_data_input_capability, cardholder_auth_capability,
      card_capture_capability, operating_environment, cardholder_present, card_present, card_data_input_mode,
      cardholder_auth_method, cardholder_auth_entity, card_data_output_capability, terminal_output_capability,
      pin_capture_capability, terminal_operator, terminal_type);
     msg_to_tranmgr.putPosDataCode(pos_data_code);
   }

   //----------------------------------------------------------------------

   /**
    load mcc to tcc mappings
    */
   private void initMccTccHashtable() throws Exception
   {
      String sql_query = "{call mccredit_get_mcc_tcc_records}";
      Connection connection = null;
      CallableStatement statement = null;
      ResultSet result = null;
      try
      {
         connection = JdbcUtils.getConnection();
         statement = connection.prepareCall(sql_query);
         result = statement.executeQuery();
         // The first row is read outside the loop so that an empty result can be told apart and
         // reported as an event instead of loading nothing silently.
         boolean records_in_table = result.next();
         if (records_in_table)
         {
            String mcc = result.getString(1);
            String tcc = result.getString(2);
            // Hashtable rejects null keys and values, so a NULL column throws
            // NullPointerException. If an mcc repeats, the last row wins. The table is never
            // cleared here, so a second load merges into the existing entries.
            mcc_tcc_hash.put(mcc, tcc);
            while (result.next())
            {
               mcc = result.getString(1);
               tcc = result.getString(2);
               mcc_tcc_hash.put(mcc, tcc);
            }
         } else
         {
            recordEvent(new NoRecordsInMccToTccTable());
         }
         // On success the connection is committed and closed here. The cleanup in finally still
         // releases it if a query step throws.
         JdbcUtils.commitAndClose(connection, statement, result);
      } finally
      {
         JdbcUtils.cleanup(connection, statement, result);
      }
   }

   //----------------------------------------------------------------------

   public void close() throws Exception
   {
      // Only the sign-on state is reset here. The lookup tables are left as they are.
      signed_on = false;
      state = 0;
      signing_on = signing_off = false;
   }

   //----------------------------------------------------------------------

   protected boolean isECommerceTransaction(Iso8583Post post) throws Exception
   {
      // check if terminal type is 90,91,92.93.94,95 or 96
      int post_posdatacode_terminaltype = Integer.parseInt(post.getPosDataCode().getTerminalType());
      // parseInt throws NumberFormatException if the terminal type is not numeric. The range is
      // inclusive at both ends.
      return (post_posdatacode_terminaltype >= 90 && post_posdatacode_terminaltype <= 96);

   }

   //----------------------------------------------------------------------

   /**
    if pan entry mode is 05, 07, 80, 90 or 91 then
    this is a chip or contactless transaction
    */
   private boolean isPayPassChipOrMag(String pan_entry_mode)
   {
      // A null entry mode gives false, because equals is called on the literals.
      return ("05".equals(pan_entry_mode) || "07".equals(pan_entry_mode) || "80".equals(pan_entry_mode) || "90"
       .equals(pan_entry_mode) || "91".equals(pan_entry_mode));
   }

   //--------------------------------------------------------------------

   /**
    load card acceptor id to MasterCard assigned id mappings
    */
   private static void initMasterCardAssignedIdHashTables() throws
                                          SQLException, XBelvidor
   {
      String sql_query = "select card_acceptor_id, mcc_assigned_id from mccredit_assigned_id";
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      try
      {
         connection = JdbcUtils.getConnection();
         statement = connection.prepareStatement(sql_query);
         rs = statement.executeQuery();
         while (rs.next())
         {
            String card_acceptor_id = rs.getString(1);
            String mcc_assigned_id = rs.getString(2);
            // This table is static and shared by every driver instance. Null columns throw as with
            // Hashtable, and a repeated card_acceptor_id keeps the last row.
            mcc_assigned_id_hash.put(card_acceptor_id, mcc_assigned_id);
         }
         JdbcUtils.commitAndClose(connection, statement);
      } finally
      {
         JdbcUtils.cleanup(connection, statement);
      }
   }

   //----------------------------------------------------------------------

   /**
      Adds an entry in the source Hash table.
    */
   private void insertEntryInSourceHashtable0100(Iso8583McAuth msg_from_remote,
    Iso8583Post msg_to_tranmgr, String track2_from_track1)
    throws Exception
   {
      SourceHashValue value = new SourceHashValue();
      value.amount_cardholder_billing = msg_from_remote.getField(6);
      value.conv_rate_cardholder_billing = msg_from_remote.getField(10);
      value.date_conversion = msg_from_remote.getField(16);
      value.additional_amounts = msg_from_remote.getField(54);
      boolean tag_89_present = false;
      if (msg_from_remote.isFieldSet(48)) // Additional Data field is available
      {
         value.original_additional_data = msg_from_remote.getField(48);
         // original_additional_data keeps field 48 exactly as received, while additional_data may
         // have a generated tag 89 appended.
         value.additional_data = value.original_additional_data;
         // check whether tag 89 is already present in field 48
         if (value.additional_data.indexOf("8901") != -1)
         {
            tag_89_present = true;
         }
      } else
      {
         value.additional_data = null;
      }
      //If tag 89 was not present in the message, it is generated for pan entry modes 80 and 90
      if (!tag_89_present && (msg_from_remote.getPosEntryMode().getPanEntryMode().equals("80") || msg_from_remote
       .getPosEntryMode().getPanEntryMode().equals("90")))
      {
         String tag_89 = generateTrackDataOrPosOrTccErrorTag(msg_from_remote, track2_from_track1);
         // A null result appends nothing, and additional_data stays as it was, possibly null.
         if (tag_89 != null)
         {
            if (value.additional_data == null)
            {
               value.additional_data = tag_89;
            } else
            {
               String additional_data = value.additional_data;
               value.additional_data = additional_data + tag_89;
            }
         }
      }
      if (isAccountStatusInquiryServiceMessage(msg_from_remote))
      {
         // "8" marks an account status inquiry, and every other message gets null.
         value.acc_status = "8";
      } else
      {
         value.acc_status = null;
      }
      if (msg_from_remote.isFieldSet(62))
      {
         value.inf_data = msg_from_remote.getField(62);
      } else
      {
         value.inf_data = null;
      }
      if (msg_from_remote.isFieldSet(120))
      {
         value.record_data = msg_from_remote.getField(120);
      } else
      {
         value.record_data = null;
      }
      if (msg_from_remote.isFieldSet(112))
      {
         value.add_data_national_use = msg_from_remote.getField(112);
      } else
      {
         value.add_data_national_use = null;
      }
      // The entry is keyed by the switch key in private field 2, so that field must already be set
      // on msg_to_tranmgr. A repeated key replaces the earlier entry.
      String switch_key = msg_to_tranmgr.getPrivField(2);
      source_hash.put(switch_key, value);
   } //insertEntryInSourceHashtable0100

    public static class StructureDataKeys
    {
        public final static String _MP_WALLET = "MP_WALLET";
        public final static String _CARDHOLDER_AUTH = "CARDHOLDER_AUTH";
        public final static String _TERM_COMP_IND = "TERM_COMP_IND";
        public final static String _MONEY_SEND_INFO = "MONEY_SEND_INFO"; 
        public final static String _OBS = "OBS";
        public final static String _ADD_PROC_INFO = "ADD_PROC_INFO";
        public final static String _ATC_INFO = "ATC_INFO";
        
        protected static String IGNORE_EXPIRY_DATE = "Belvidor:IgnoreExpiryDate";
        protected static  String PAYMENT_IND = "PAYMENTIND";
        public final static String INSTALLMENT_PAYMENT_PROCESSING = "InstallmentPaymentProcessing";
        
        protected final static String TOKEN_DATA = "TokenData";
        protected final static String REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER = "REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER";
        protected final static String MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE = "MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE";
        protected final static String MOBILE_PHONE_NUMBER = "MOBILE_PHONE_NUMBER";
        protected final static String CONVENIENCE_FEE = "CONVENIENCE_FEE";
    }

    static final class ParamsCmdSet {
        static final String SIGNON = "SIGNON";
        static final String SIGNOFF = "SIGNOFF";
        static final String SAF = "SAF";
        static final String KEYEXCHANGE = "KEYEXCHANGE";
        static final String ACTIVATION = "ACTIVATION";
        static final String DEACTIVATION = "DEACTIVATION";
    }

    static final class IpmSystemProperty {
        static final String PROCESS_INCOMING_FILES = "belvidor.mccredit.ipm.process_incoming_files";
        static final String POPULATOR_TIMER_EXPIRY = "belvidor.mccredit.ipm.populator_timer_expiry";
        
        static final String MAX_TRANSMISSION_NR = "belvidor.mccredit.ipm.max_transmission_nr";
        
        static final String ADVICE_TIMER_EXPIRY = "belvidor.mccredit.ipm.advice_timer_expiry";
        static final String REQUEST_TIMER_EXPIRY = "belvidor.mccredit.ipm.request_timer_expiry";
        static final String RETRY_LIMIT = "belvidor.mccredit.ipm.retry_limit";
    }

    /**
    * Constants used to indicate State of the relationship 
    * between McAuth and the Mastercard Authorization Server
    */
    static final class State {        
        static final int IDLE = 0;
        static final int ACTIVE = 1;
    }

    /**
     * Keys for generic lookups
     */
    public static final class GenericLookupKeys
        
    {
        public static final String TERMINAL_COMPLIANCE_INDICATOR = "TERMINAL_COMPLIANCE_INDICATOR";
        
        
    }

    /**
     * A transaction counts as fuel only when the terminal type is 01 or 07 and the operating
     * environment is 2 or 4. A missing pos data code gives false.
     */
    protected boolean isFuelAdminField123Tran (belvidor.core.message.bitmap.Iso8583Post msg_from_tranmgr)
    throws
        XFieldUnableToConstruct
    {
        // Pos data code is in de61
        boolean isFuelTran = false;
        
        PosDataCode posDataCode = msg_from_tranmgr.getPosDataCode();
        if (posDataCode!=null
                && (posDataCode.getTerminalType().equals("01")
                    || posDataCode.getTerminalType().equals("07")))
        {
            if
                (posDataCode.getOperatingEnvironment().equals("2")
                || posDataCode.getOperatingEnvironment().equals("4"))
            {
                isFuelTran = true;
            }
        }
        
        return isFuelTran;
    }

    String constructMcc102RecordData ( MasterCardFileUpdate mc_file_update,
                                       Iso8583Post msg_from_tranmgr )
    throws
    XBelvidor
    {
        // Builds the record in a fixed field order: PAN, entry reason, date and time last updated,
        // update code, VIP limit, VIP currency, purge date, card product and expiry. Adding or
        // reordering fields shifts every later offset.
        String record_data = "";
        record_data = msg_from_tranmgr.getField(2);
        // Pads the PAN with spaces to a fixed 19 characters, so every later field starts at the
        // same position whatever the card number length.
        record_data = Convert.resize( record_data, 19 , ' ' , true );
        
        // The existing record supplies every field that this update does not override, such as
        // dates, VIP limit and purge date.
        MasterCardFileUpdate102 mcc102 = new MasterCardFileUpdate102( mc_file_update.getRecordData() );
        
        /**
        * Entry reason code
        */
        String message_reason_code = msg_from_tranmgr.getField(56);
        // Reason codes 3000, 3001 and 3003 override the entry reason. Any other value, including
        // an absent DE56, keeps the entry reason from the existing record.
        if ( "3000".equals ( message_reason_code ) )
        {
            // Lost card
            record_data += "L";
        }
        else if ( "3001".equals ( message_reason_code)  )
        {
            // Stolen Card
            record_data += "S";
        }
        else if ( "3003".equals ( message_reason_code ) )
        {
            // Emergency Replacement Card
            record_data += "X";
        }
        else
        {
            // just copy the entry reason code.
            record_data += mcc102.getField ("Entry Reason");
        }
        /**
        * Date last updated
        */
        record_data += mcc102.getField ("Date last update" );
        
        /**
        * Time last update
        */
        record_data += mcc102.getField ("Time last update" );
        
        /**
        * Exception file update code
        */
        record_data += "00";
        
        /**
        * VIP Accumulative Limit
        */
        record_data += mcc102.getField("VIP Accumulative Limit");
        
        /**
        * VIP limit currency
        */
        record_data += mcc102.getField("VIP limit currency");
        
        /**
        * Purge date
        */
        record_data += mcc102.getField("Issuer-defined Purge Date");
        
        // Card product identifier
        if ( msg_from_tranmgr.isFieldSet(23) )
            record_data += msg_from_tranmgr.getField(23);
        else
            record_data += "000";
        
        //DE14 EXPIRATION_DATE
        if ( msg_from_tranmgr.isFieldSet(14) )
        {
            String expiry_date = msg_from_tranmgr.getField(14) ;
            { // expand the two-digit year to four digits and append the rest
                // Appends the expiry as a four-digit year followed by the rest of DE14. For
                // example, "2712" gives getYYYY("27") followed by "12". DE14 must be at least two
                // characters, or substring throws.
                record_data += DateTime.getYYYY ( expiry_date.substring( 0, 2 ) ) +
                                    expiry_date.substring( 2 ) ;
            }
            
        }
        else
        {
            // Six zeros fill the same width as a four-digit year plus a two-digit month, so the
            // record keeps its fixed length when DE14 is absent.
            record_data += "000000";
        }
            return  (record_data);
    }

	/**
	 * Pos entry mode is set before the original key on the first message queued for the
	 * transaction manager.
	 */
	private void constructUpdatedAdviceToTransactionManager(Iso8583McAuth msg_from_interchange, Action action) throws Exception
    {
    	Iso8583Post msg_to_tranmgr = (Iso8583Post)action.getMsgToTranmgr().firstElement();
    	constructPosEntryModeToTranmgrSource0120(msg_from_interchange, msg_to_tranmgr);
    	constructOriginalKeyToTranmgrSource0120(msg_from_interchange, msg_to_tranmgr);
	}

    /**
     * The property is read once and cached in a static field for the whole JVM. Later changes to
     * the system property are ignored. Only the value "true", in any case, enables the update.
     */
    protected boolean shouldUpdateConversionRateToTransactionManager() 
    {
        if (should_update_transaction_manager_conversion_rate == null) 
        {
            should_update_transaction_manager_conversion_rate = new Boolean(Boolean.getBoolean("belvidor.mccredit.update_conversion_rate_to_transaction_manager"));
        }
        
        return should_update_transaction_manager_conversion_rate.booleanValue();
    }

    private String getAdditionalDataFromSourceHash (Iso8583Post msg_from_tranmgr)
    throws XBelvidor
    {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg (msg_from_tranmgr.getField(59));
        String add_data_flag = echo_data.getField( EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
        // Data is returned only when the echo data flag is "1". Null is returned both when the
        // flag is off and when the entry has expired, so callers cannot tell these apart. Only the
        // expiry case records an event.
        if ( add_data_flag != null && add_data_flag.equals("1") )
        {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get( switch_key );

            if (dict_value == null)
            {
                // The event carries the field number 48 and the STAN, so the transaction whose
                // dictionary entry expired can be identified.
                String event_params[] =
                { String.valueOf( Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE ) ,msg_from_tranmgr.getField( Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NUMBER )
                };				
                recordEvent( new  ValueNoLongerInDictionary ( event_params ));
                return null;
            }
            return dict_value.additional_data;
        }
        return null;
    }

    /**
     * Same lookup rules as getAdditionalDataFromSourceHash, but returns the original additional
     * data instead.
     */
    private String getOriginalAdditionalDataFromSourceHash (Iso8583Post msg_from_tranmgr)
    throws XBelvidor
    {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg (msg_from_tranmgr.getField(59));
        String add_data_flag = echo_data.getField( EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
        if ( add_data_flag != null && add_data_flag.equals("1") )
        {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get( switch_key );

            if (dict_value == null)
            {
                String event_params[] =
                { String.valueOf( Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE ) ,msg_from_tranmgr.getField( Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NUMBER )
                };				
                recordEvent( new  ValueNoLongerInDictionary ( event_params ));
                return null;
            }
            return dict_value.original_additional_data;
        }
        return null;
    }

    /**
     * True if any one of the characters occurs. An empty pattern always gives false, and a null
     * value_string throws.
     */
    private boolean containsChars( String value_string, char[] char_pattern )
    {
        for( int i = 0; i < char_pattern.length; i++)
            if( value_string.indexOf( char_pattern[ i ] ) != -1)
                return true;

        return false; 
    }

    /**
     * Validation runs in a fixed order: class id, then working key definition, then key load. The
     * first failure records one event and returns false without trying further steps. If the
     * interchange is both source and sink, the same key value is loaded into both. A failure on
     * the source side stops the sink load. If it is neither, this returns true without loading
     * anything.
     */
    private boolean LoadAndVerifyKey( IInterchange interchange , Iso8583McAuth msg )
    	throws XBelvidor
    {
        
        KeyExchangeData key_exchange_data = new KeyExchangeData ();
        String check_digits = new String();
        
        key_exchange_data.fromMsg( msg.getField( 48 ) );
        
        // Only a key exchange of class PK is accepted. Anything else, including a missing class
        // id, fails extraction.
        if ( !KeyExchangeData.ClassId.PK.equals ( key_exchange_data.getField( KeyExchangeData.Field.CLASS_ID ) ) )
        {
            // Record event that The Key received is invalid
            recordEvent( new KeyExtractionFailure() );
            return false;
        }
        
        check_digits = key_exchange_data.getField( KeyExchangeData.Field.CHECK_DIGITS );
        // Spaces are stripped first and then zeros, so padding of either kind, or both mixed, is
        // removed before the check digits are compared.
        check_digits = Convert.strip( check_digits, ' ', true, 0);          
        check_digits = Convert.strip( check_digits, '0', true, 0);
        
        if( interchange.isSourceNode() )
        {
            DesKwp dkwp = interchange.getSourceNodeKwp();
            
            if( dkwp == null )
            {
                // Record event that The  Acquirer key is not defined
                recordEvent( new AcquirerWorkingKeyNotDefined() );
                return false;
            }
            
            if ( !interchange.loadSourceNodeKey( key_exchange_data.getField( KeyExchangeData.Field.KEY_VALUE ) , check_digits ) )
            {
                // Record Event that The key load has failed
                recordEvent( new KeyLoadFailed() );
                return false;
            }        

            
            // Record event that Working Key exchanged successfully
            recordEvent( new IssuerKeyExchangedSuccessfully() );
        }
        
        if( interchange.isSinkNode() )
        {
            DesKwp dkwp = interchange.getSinkNodeKwp();
            
            if( dkwp == null )
            {
                // Record event that the issuer key is not defined
                recordEvent( new IssuerWorkingKeyNotDefined() );
                return false;
            }
            
            if ( !interchange.loadSinkNodeKey( key_exchange_data.getField( KeyExchangeData.Field.KEY_VALUE ) , check_digits ) )
            {
                // Record event that The key load has failed
                recordEvent( new KeyLoadFailed() );
                return false;
            }     
            
            //Record event that Working Key exchanged successfully
            recordEvent( new AcquirerKeyExchangedSuccessfully() );
        }
        
        return true;
    }

    /**
     * Reads the first three characters as digits. A non-digit in those positions throws
     * NumberFormatException. Null or fewer than three characters is invalid, and characters after
     * the third are ignored. For example, "201" is valid, "251" fails on the second digit, and
     * "000" fails on the first.
     */
    private boolean checkServiceRestrictionCodeValid(String service_restriction_code)
    {
        if (service_restriction_code != null && service_restriction_code.length() >= 3)
        {
            int posn1 = Integer.parseInt(service_restriction_code.substring(0,1));
            int posn2 = Integer.parseInt(service_restriction_code.substring(1,2));
            int posn3 = Integer.parseInt(service_restriction_code.substring(2,3));

            switch(posn1) {

                // invalid: 0,3,4,8
                case 0: case 3: case 4: case 8: return false;
            }

			switch(posn2) {

				// invalid: 5,6,7,8,9
				case 5: case 6: case 7: case 8: case 9: return false;
			}

			switch(posn3) {

				// invalid: 8,9
				case 8: case 9: return false;
			}
            
            // if we get this far, then the service restriction code is valid.
            return true;
        }
        return false;
    }

	/**
	 * Returns null when no entry exists for the key or it has expired.
	 */
	private SwitchData getEntryFromHash( String key) throws Exception 
		{
		SwitchData switch_data = (SwitchData) card_acceptor_term_id_hash.get( key );
		return switch_data;
	}

    /**
     * Each name is paired with the length of the value stored under it. Changing a length changes
     * how much of that value can be kept.
     */
    public static class PersistentHashTableData
    {
        static final String ORIGINAL_0100_SK_KEY = "hash_key";    
        static final int ORIGINAL_0100_SK_KEY_LENGTH = 50;

        static final String ORIGINAL_0100_SK_SWITCH_KEY_VALUE = "switch_key";    
        static final int ORIGINAL_0100_SK_SWITCH_KEY_VALUE_LENGTH = 50;

        static final String IA_LOOKUP_KEY = "lookup_key";
    	static final int IA_LOOKUP_KEY_LENGTH = 60;

    	public static final String IA_NEXT_SWITCH_KEY = "next_switch_key";
        public static final int IA_NEXT_SWITCH_KEY_LENGTH = 32;

    	public static final String IA_CURRENT_DATE_TIME = "curr_date_time";
    	public static final int IA_CURRENT_DATE_TIME_LENGTH = 10;

    	public static final String IA_TRAN_AMOUNT = "tran_amount";
    	public static final int IA_TRAN_AMOUNT_LENGTH = 12;

    }

    /**
     * An absent DE28 gives false. Otherwise the amount part is compared with zero, so any non-zero
     * fee counts.
     */
    private boolean isTranFeeNonZero(Iso8583Post msg) throws Exception
    {
        if (msg.isFieldSet(Iso8583.Bit._028_AMOUNT_TRANSACTION_FEE))
        {
            SignedAmount signed_tran_fee = new SignedAmount(msg.getField(Iso8583.Bit._028_AMOUNT_TRANSACTION_FEE));
            double tran_fee_value = new Double(signed_tran_fee.getAmount()).doubleValue();
            if (tran_fee_value != 0.0)
            {
                return true;
            }
        }
        return false;
    }

    public static final class SecurityRelatedControlInformation {
        public static final String PIN_SECURITY_TYPE_CODE = "97"; 
        public static final String PIN_ENCRYPTION_TYPE_CODE = "01";
        public static final String RESERVED = "000000";
    }

    public static final class de43SettingLevels{
        public static final int _DE43_None = 0;
        public static final int _DE43_POS = 1;
        public static final int _DE43_ATM = 2;
        public static final int _DE43_ALL = 3;
    }

    public static final class ExtendedTranType {
        public static final String _4100_RETRIEVAL_REQUEST = "4100" ;
        public static final String _4101_CHARGEBACK = "4101" ;
        public static final String _4102_CHARGEBACK_REVERSAL = "4102" ;
        public static final String _4103_REPRESENTMENT = "4103" ;
        public static final String _4104_ARBITRATION_CHARGEBACK = "4104" ;
        public static final String _4105_FEE_COLLECTION = "4105" ;
        public static final String _4106_FUNDS_DISBURSEMENT = "4106" ;
        public static final String _4107_TEXT_MSG = "4107" ;
        public static final String _4108_RETRIEVAL_CONFIRMATION = "4108" ;
        public static final String _4109_REJECTION = "4109" ;
        public static final String _4110_ARBITRATION_CHARGEBACK_REVERSAL = "4110" ;
        public static final String _4111_REPRESENTMENT_REVERSAL = "4111" ;
        public static final String _4112_FEE_COLLECTION_REVERSAL = "4112" ;
        public static final String _4113_FUNDS_DISBURSEMENT_REVERSAL = "4113" ;
        public static final String _4114_RETRIEVAL_REQUEST_REVERSAL = "4114" ;
    }    

    public static final class DE48SE80AddressVerificationServiceRequestValues {
        public static final String _PV_PIN_VERIFIED = "PV" ;
        public static final String _TV_TRANSLATED_FOR_ISSUER_VERIFICATION = "TV" ;
        public static final String _PI_PIN_NOT_VERIFIED = "PI" ;
        public static final String _TI_UNABLE_TO_TRANSLATE_PIN = "TI" ;
    }
}
