package belvidor.base24;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.base24.eventrecorder.events.AtmMsgFromInterchangeNotSupported;
import belvidor.base24.eventrecorder.events.DeclinedAcquirerReversalRequestMessage;
import belvidor.base24.eventrecorder.events.SignedOff;
import belvidor.base24.eventrecorder.events.SinkHashtableRetrievalFailed;
import belvidor.core.crypto.DesKwa;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.Mutex;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.base24.eventrecorder.events.InvalidSecurityRelatedControlInfo;
import belvidor.base24.eventrecorder.events.KeyGenerationFailed;
import belvidor.core.crypto.DesKwp;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.base24.xml.Base24Data.Base24Data;
import belvidor.base24.xml.Base24Data.ObjectFactory;
import belvidor.base24.xml.Base24Data.RetrievalRefNr;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.PosDataCode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeSuccessful;
import belvidor.base24.eventrecorder.events.MacKeyExchangeFailed;
import belvidor.base24.eventrecorder.events.UnableToUpdateOldMac;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.XCrypto;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoDea1KeyUnknown;
import belvidor.core.util.JdbcUtils;
import belvidor.base24.eventrecorder.events.RejectedMessageFormatError;
import belvidor.base24.eventrecorder.events.RejectedMessageSecurityFailure;
import belvidor.base24.eventrecorder.events.AtmMsgFromTmNotSupported;
import belvidor.base24.eventrecorder.events.RuntimeParametersLoadedBem;
import belvidor.base24.eventrecorder.events.WorkingKeyNotDefined;
import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.base24.eventrecorder.events.EchoTestFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeInitiated;
import belvidor.base24.eventrecorder.events.MsgTypeNotSupported;
import belvidor.base24.eventrecorder.events.SignOffFailed;
import belvidor.base24.eventrecorder.events.SignOnFailed;
import belvidor.base24.eventrecorder.events.SignOnFailedRepeat;
import belvidor.base24.eventrecorder.events.SignedOn;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.PosData;
import belvidor.base24.eventrecorder.events.ErrorCreatingPersistentHashtables;
import belvidor.base24.eventrecorder.events.MacAuthenticationFailed;
import belvidor.base24.eventrecorder.events.MacMissing;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.stream.XStreamBase;
import belvidor.base24.eventrecorder.events.KeyExchangeError;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.AnsOutputStream;
import java.sql.SQLException;
import belvidor.base24.eventrecorder.events.MacDataRetrievalFailure;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
/**
 * Interchange driver for Base24 that handles network key exchange, sign-off and acquirer
 * reversals. Keys sent to the remote are cached in sink_key_hashtable for 600000 ms (ten minutes),
 * keyed by their check digits.
 *
 * Interchange driver for a Base24 link. It reads its settings from the interchange user parameter
 * string, runs the inbound MAC key exchange, and builds Base24 messages from the messages it
 * receives from the transaction manager.
 *
 * Interchange driver translating between tranmgr Iso8583Post messages and Iso8583Base24 messages.
 * Message types are handled as ints whose hex form gives the ISO type, for example 0x210 is 528.
 *
 * <P>This class handles interchange-specific data formatting, encryption and encoding
 * logic between the TM and the interchange.
 *
 * This class processes incoming iso8583 messages from both remote and
 * transaction manager.
 * It processes all message/transaction flows between remote, PostMC and
 * transaction manager.
 *
 * A BASE24 BEM interchange driver. It maps between transaction manager messages and BASE24
 * messages and builds the key exchange network requests.
 *
 * Interchange driver that maps between Base24 messages and Belvidor messages. Every request
 * handler rejects, MAC-checks and then routes by ATM or POS header. Every response handler
 * MAC-checks and needs the saved sink record.
 *
 * Interchange driver that maps Base24 messages into Iso8583Post messages for the transaction
 * manager. It also keeps the sign-on, sign-off and key exchange state for one connection.
 *
 * Interchange driver that exchanges messages between Transaction Manager
 * and a BASE24 remote entity.
 *
 * Builds messages for the remote from tranmgr messages, and messages for tranmgr from remote
 * messages. Each process method starts from an empty message, so a field is present only if it is
 * copied or built here.
 *
 * Base24 specific interchange that inherits from AInterchangeDriver8583. It
 * converts between the messages exchanged with transaction manager and the
 * Base24 messages, and takes care of housekeeping such as key exchange.
 */
public class Base24Bem extends AInterchangeDriver8583
{
	/**
	 * Says whether an incoming message is a reject and, if so, which field was in error.
	 *
	 * This is the result of a reject check: a flag, plus the field reported as being in error.
	 *
	 * this class just acts as a parameter when passing in information on whether or not a message was rejected and if so, which field did it.
	 */
	protected class RejectMessageInfo
	{
		/**
		 * When true, error_field names the field that caused the rejection. It is passed on to
		 * constructRejectedMessage.
		 */
		boolean is_reject_msg;
		String error_field; 
		
		public RejectMessageInfo (boolean is_reject_msg, String error_field)
		{
			this.is_reject_msg = is_reject_msg;
			this.error_field = error_field;					
		}
	}

	//	CAVV result codes as used towards Belvidor
	public static final class CAVVResultPost
	{
		/**
		 * Each code is a separate String instance, so callers must compare with equals, not ==.
		 */
		public static final String ___NOT_VALIDATED = new String (" ");
		public static final String _0_NOT_VALIDATED_ERRONEOUS_DATA = new String ("0");
		public static final String _1_FAILED_VALIDATION = new String ("1");
		public static final String _2_PASSED_VALIDATION = new String ("2");
		public static final String _3_VALIDATION_NOT_PERFORMED_ISSUER_INCOMPLETE = new String ("3");
		public static final String _4_VALIDATION_NOT_PERFORMED_ISSUER_ERROR = new String ("4");
	}
		
		
	//	Saved sink request data
	/**
	 * Entries are keyed by putRecordIntoSinkHashtable. The constructor argument is 2*60*1000 =
	 * 120000, which is two minutes when read as milliseconds.
	 */
	TimedHashtable sink_hashtable = new TimedHashtable (2 * 60 * 1000);

	/**
	 * Key exchange data is kept for 10 * 60 * 1000 = 600000 ms, which is ten minutes.
	 *
	 * The pending source keys are keyed by the check digits reported back in field 120, so a key
	 * exchange response can find the key it refers to.
	 */
	TimedHashtable source_key_hashtable = new TimedHashtable (10 * 60 * 1000); // save 10 min for source key hashtable
	TimedHashtable sink_key_hashtable = new TimedHashtable (10 * 60 * 1000);


	/**
	 * Keyed by private field 2, the switch key. It holds field 127 until the response is built for
	 * the remote source. Entries expire with the table, after which no user data is sent.
	 */
	TimedHashtable source_user_data_hashtable = new TimedHashtable (10 * 60 * 1000);



	//	Converted 0400 messages, kept so that their responses can be converted back.
	//	5 min.
	/**
	 * Keyed by private field 2 (switch key). The only removal shown is in
	 * processPosAcquirerRevAdvRspFromTranmgr. Entries not removed there depend on the table's own
	 * timing.
	 */
	TimedHashtable source_converted_0400_hashtable = new TimedHashtable (5 * 60 * 1000);
	/**
	 * 300000 ms is five minutes. Entries map a switch key to a reversal that was converted from
	 * 0400.
	 *
	 * converted 0400s kept by switch key, entries time out after 300 seconds
	 */
	TimedHashtable sink_converted_0400_hashtable = new TimedHashtable (5 * 60 * 1000);


	//	set of required cfg parameters to verify their existence
	/**
	 * Elements 4, 11, 12 and 13 are logged by logInitializationSuccessful.
	 */
	protected Vector mandatory_user_params = null;
	protected Vector optional_user_params = null;

	/**
	 * Selects how the POS entry mode is derived. 1 and 3 build the PAN entry mode here and ignore
	 * the source's field 22: for EMV, 1 gives 95 and 3 gives 05; otherwise 1 gives 02 and 3 gives
	 * 90. 2 copies the source but maps 95 to 05 and 02 to 90. Any other value copies the source as
	 * is.
	 */
	int construct_pos_entry_mode = 0;

	//	sign on and password / key init		
	/**
	 * tell the BEM to initiate sign on process or not
	 */
	boolean cfg_initiate_sign_on = true;
	/**
	 * tell the BEM to initiate network working key exchange process or not
	 *
	 * flag to show if key exchanges are initiated by this node
	 */
	boolean cfg_init_xkeys = true;
	
	//	macing
	/**
	 * Off until checkMACing sets it from the parameter.
	 */
	boolean cfg_macing_on = false;
	/**
	 * Starts true, so a "1" parameter at startup causes no disconnect in
	 * checkInitiateMACKeyExchange.
	 *
	 * tell the BEM to initiate inbound MAC working key exchange process or not
	 */
	boolean cfg_init_x_mac_keys = true;
	/**
	 * this variable indicates whether ATM authorization requests from
	 * tranmgr are converted to POS authorization requests (true), or
	 * rejected as not supported (false)
	 */
	boolean cfg_convert_atm_0100 = false;
	/**
	 * specify if network working key exchange (or MAC working key exchange) is
	 * BEM or network's responsibility:
	 * true -> bem is key generator, ie. bem will generate all key(s) and
	 *         distribute them to remote node.
	 * false -> remote node is key generator, ie. bem sends request to remote
	 *          node and remote node will generate key(s) and inform bem and
	 *          bem should only accept keys from remote node.
	 *
	 * Selects which of NMI 161 and 162 this side accepts as requests and as responses.
	 *
	 * key management role
	 */
	boolean cfg_is_key_generator = true;    
	String cfg_is_key_generator_descr = "";
	
	//	--------------------------------------------------
	String cfg_sharing_group_id = null;

	//	--------------------------------------------------
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;


	//	--------------------------------------------------
	String cfg_settlement_currency = null;

	/**
	 * additional data (field 48) put in the sign on response (.0810)
	 */
	String cfg_additional_data = null;
	/**
	 * receiving institution id code (network name) (iso8583 field 100)
	 *
	 * The receiving institution ID code to put in requests when the message has none.
	 */
	String cfg_receiving_inst_id_code = "";

	//	--------------------------------------------------
	String source_node_name = null;
	String sink_node_name = null;

	String originator_responder_code = null;


	/**
	 * The sink release number defaults to release 60.
	 *
	 * release number the acquirer is supporting
	 *
	 * Put into the RELEASE_NUMBER of every network request header built by
	 * constructHeaderForNwkReqMsg.
	 */
	String release_number_sink = Iso8583Base24.Constant.REL_NR_60;

	/**
	 * This value is held in milliseconds. Parameter 12 is given in seconds and multiplied by 1000
	 * when it is read.
	 *
	 * time interval at which echo test is initiated, 0 means do not initiate
	 * echo test.
	 */
	Integer echo_test_interval = new Integer (0);

	/**
	 * signon state, 0 = none, 1 = busy
	 */
	int signon_state = 0;
	/**
	 * signoff state, 0 = none
	 *
	 * Sign-off state: 0=in-session, 1=waiting-for-response
	 */
	int signoff_state = 0;
	/**
	 * echo test state, 0 = none, 1 = busy
	 *
	 * 1 while an echo test request to the remote is outstanding
	 */
	int echo_test_state = 0;




	//////////////////////////////////////////////////
	//	MAC key storage

	/**
	 * Static, so it is shared by every driver instance. Only key presence matters: values are
	 * always the empty string, and duplicate message ids from the table collapse to one key.
	 */
	private static Hashtable mac_messages = new Hashtable();
	/* Global reference serial number */
	private static int global_refresh_sn = 0;

	/* Guards the shared refresh serial numbers */
	private static final Mutex mutex = new Mutex();

	/**
	 * Key of the Base24Data XML within the structured data of private field 22.
	 *
	 * Name under which the Base24 data is put in the structured data
	 */
	private static String DTD_NAME = "Base24Data";

	private static Hashtable valid_post_cavv_rslt_codes;

	private static final int MINIMUM_NR_OF_PARAMETERS_BEM = 14;



	//	--------------------------------------------------

	/**
	 * This flag is separate from signon_state and changes only through putSignedOn.
	 *
	 * signon status
	 *
	 * These three flags are reset together when a sign-off is sent.
	 */
	private boolean signed_on = false;


	/**
	 * connected status
	 */
	private boolean connected = false;



	/**
	 * indicate if sink node working key has been initialised
	 *
	 * For key exchange.
	 */
	private boolean has_xkey_sink = false;
	/**
	 * indicate if source node working key has been initialised
	 */
	private boolean has_xkey_source = false;

	/**
	 * 14 hex digits, raised by one on each successful source key load.
	 *
	 * Cycle time parameters are 14 hex digits. They are incremented after each successful exchange
	 * or replaced from the CTP of an ESM reply.
	 *
	 * key exchange parameters
	 *
	 * for key exchange messages
	 */
	private String key_exchange_source_ctp = "00000000000001";	//	default
	/**
	 * The value is copied from key_exchange_source_ctp when the object is built. A later change to
	 * the source ctp does not reach this field.
	 *
	 * This is a hexadecimal counter, kept at the same 14-character width as
	 * key_exchange_source_ctp. It is incremented after each successful inbound MAC key exchange.
	 */
	private String mac_key_exchange_ctp = key_exchange_source_ctp;
	/**
	 * The ORG and RCV values are put into every crypto service message this driver builds.
	 */
	private String key_exchange_source_org = "0000";
	/**
	 * This and the ORG value are put into every source key exchange reply.
	 */
	private String key_exchange_source_rcv = "1111";

	/**
	 * These are defaults until updateSinkVariablesFromCryptoServiceMessage replaces them. Null
	 * entries in the crypto service message never overwrite them.
	 *
	 * sink node specific variables
	 */
	private String key_exchange_sink_ctp = "00000000000001";		//	default
	private String key_exchange_sink_org = "0000";
	private String key_exchange_sink_rcv = "1111";



	// MAC keys (message authentication keys)
	// Cached key used for crytographic operations
	protected DesKwa kwa = null;
	protected DesKwa old_kwa = null;	
	private IInterchange interchange = null; 

	/* Local reference serial number */
	private int local_refresh_sn = 0;

	// Hashtable for Pos Additional Request Data fields

	/**
	 * Maps private field 2 to the serialized token data sent in field 63.
	 */
	private PersistentTimedHashtable pos_add_data_snk_hash;
	/**
	 * POS token data sent to the remote source, keyed by private field 2
	 *
	 * Maps a string key of local date, local time, message type and retrieval reference number to
	 * POS additional/token data text. It is read when building 0430 POS messages.
	 */
	private PersistentTimedHashtable pos_add_data_src_hash;

	/**
	 * The interchange context
	 */
	protected InterchangeContext interchange_context = null;
	

	/**
	 * Header values used when no header is taken from a message: "ISO" literal, product indicator
	 * "00", status "000", and originator and responder codes "0".
	 *
	 * This header is static, so every instance in the JVM shares it. Writing the originator code
	 * into it during initialisation changes it for all of them.
	 *
	 * Static, so a single template header is shared by all instances of this driver.
	 *
	 * Static, so it is shared by every instance of this driver. checkOriginatorCode changes it for
	 * all of them.
	 */
	static Header default_header = new Header();
	static
	{
		default_header.putField (Header.Field.ISO_LITERAL,		"ISO");
		default_header.putField (Header.Field.PRODUCT_INDICATOR,"00");
		default_header.putField (Header.Field.STATUS,			"000");
		default_header.putField (Header.Field.ORIGINATOR_CODE,	"0");
		default_header.putField (Header.Field.RESPONDER_CODE,	"0");
	};


	static final byte [] F = new byte [] {-1, -1, -1, -1, -1, -1, -1, -1};
	/**
	 * Compared with binary PIN blocks from the remote in constructPinDataToTranmgr.
	 */
	static final String FFFFFFFFFFFFFFFF = Convert.getString (F);



	// rejected message error_field indicator
	protected static final String _000_REJECTED_MESSAGE_ERROR_FIELD = "000";

	static
	{
		setupDataFromBase24MacMessages();
	}

	static
	{
		setupDataFromBase24MacMessages();
	}

	static
	{
		// Maps each Base24 CAVV result code to its Belvidor code. A code not in the table, such
		// as the blank "not validated" value, gives null on lookup.
		valid_post_cavv_rslt_codes = new Hashtable();
		valid_post_cavv_rslt_codes.put (Iso8583Base24.CAVVResult._0_NOT_VALIDATED_ERRONEOUS_DATA, CAVVResultPost._0_NOT_VALIDATED_ERRONEOUS_DATA);
		valid_post_cavv_rslt_codes.put (Iso8583Base24.CAVVResult._1_FAILED_VALIDATION,            CAVVResultPost._1_FAILED_VALIDATION);
		valid_post_cavv_rslt_codes.put (Iso8583Base24.CAVVResult._2_PASSED_VALIDATION,            CAVVResultPost._2_PASSED_VALIDATION);
		valid_post_cavv_rslt_codes.put (Iso8583Base24.CAVVResult._3_ISSUER_INCOMPLETE,            CAVVResultPost._3_VALIDATION_NOT_PERFORMED_ISSUER_INCOMPLETE);
		valid_post_cavv_rslt_codes.put (Iso8583Base24.CAVVResult._4_ISSUER_ERROR,                 CAVVResultPost._4_VALIDATION_NOT_PERFORMED_ISSUER_ERROR);

	}


   /**	construct the ICC data for TranMgr from the token data of the interchange message
   */
	public void constructIccDataToTranmgrSource (Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		String token_field;
		// ATM messages carry their tokens in field 126 and all other messages in field 63.
		if (isAtmMsgFromInterchange (((Iso8583Base24) msg).getHeader ()))
			token_field = msg.getField (126);
		else
			token_field = msg.getField (63);

		if (token_field != null)
		{
			IccRequest icc_req = new IccRequest ();
			boolean data_present = false;
	
			TokenData token_data = new TokenData ();
			token_data.fromMsg (Convert.getData (token_field), 0);

			if (token_data.getTokenData ("B2") != null)
			{
				data_present = true;
				
				EmvRequestData emv_req = new EmvRequestData ();
				emv_req.fromMsg (token_data.getTokenData ("B2"));

				icc_req.setAmountAuthorized (emv_req.getField (5));



				icc_req.setAmountOther (emv_req.getField (6));
				icc_req.setApplicationInterchangeProfile (emv_req.getField (7));
				icc_req.setApplicationTransactionCounter (emv_req.getField (8));
				icc_req.setCryptogram (emv_req.getField (4));
				icc_req.setCryptogramInformationData (emv_req.getField (2));

				icc_req.setIssuerApplicationData (emv_req.getField (16));
				icc_req.setTerminalCountryCode (emv_req.getField (9));
				icc_req.setTerminalVerificationResult (emv_req.getField (3));
				icc_req.setTransactionCurrencyCode (emv_req.getField (10));

				icc_req.setTransactionDate (emv_req.getField (11));
				icc_req.setTransactionType (emv_req.getField (12));
				icc_req.setUnpredictableNumber (emv_req.getField (13));
			}
			
			if (token_data.getTokenData ("B3") != null)
			{
				data_present = true;

				EmvDiscretionaryData emv_disc = new EmvDiscretionaryData ();
				emv_disc.fromMsg (token_data.getTokenData ("B3"));

				icc_req.setApplicationIdentifier (emv_disc.getField (8));
				icc_req.setCvmResults (emv_disc.getField (7));
				icc_req.setInterfaceDeviceSerialNumber (emv_disc.getField (1));
				icc_req.setTerminalApplicationVersionNumber (emv_disc.getField (6));
				icc_req.setTerminalType (emv_disc.getField (5));

				// Only the first six characters of field 2 are used as the terminal capabilities.
				// A shorter value makes substring throw.
				if (emv_disc.isFieldSet (2))
				{
					icc_req.setTerminalCapabilities (emv_disc.getField (2).substring (0, 6));
				}
			}
			
			if (token_data.getTokenData ("BJ") != null)
			{
				data_present = true;

				EmvIssuerScriptResultsData emv_iss_scr_rslts = new EmvIssuerScriptResultsData ();
				emv_iss_scr_rslts.fromMsg (token_data.getTokenData ("BJ"));
				String iss_scr_rslts = constructIssuerScriptResultsToTranmgrSource (emv_iss_scr_rslts);

				icc_req.setIssuerScriptResults (iss_scr_rslts);
			}
			
			// ICC data is attached only when at least one of the B2, B3 or BJ tokens was found. A
			// token field without any of them leaves the message without ICC data.
			if (data_present)
			{
				StructuredIccData struct_data = new StructuredIccData ();

				//	only interested in one container at this stage
				IccData icc_data = new IccData ();
				icc_data.setIccRequest (icc_req);
				struct_data.putIccData (icc_data);

				msg_to_tranmgr.putStructuredIccData (struct_data);
			}
		}
	}	//	constructIccDataToTranmgrSource


	//------------------------------------------------------------------------------------
	/**
	 Extract valid issuer script results from EmvIssuerScriptResultsData and construct 
	 a string to be sent to TranMgr

	 @param emv_iss_scr_rslts the Issuer Script Results from the source node
	 @return String a string of valid issuer script results to be sent to TranMgr 
	*/
	protected String constructIssuerScriptResultsToTranmgrSource (EmvIssuerScriptResultsData emv_iss_scr_rslts)
		throws Exception
	{
		Vector results_vector = emv_iss_scr_rslts.getIssuerScriptResults ();		
		int num_elts = results_vector.size ();
		
		String iss_scr_rslts =  "";
		
		// Each result adds its processing result, sequence and id, in that order, to one flat
		// string. An empty vector returns "".
		for (int counter = 0; counter < num_elts; counter++)
		{
			IssuerScriptResult result = (IssuerScriptResult)results_vector.elementAt (counter);
		
			String iss_scr_proc_rslt = result.getField ("Iss-Script-Proc-Rslt");
			String iss_scr_seq = result.getField ("Iss-Script-Seq");
			String iss_scr_id = result.getField ("Iss-Script-Id");

			//	a processing result of "9" is passed on as "0"
			if ("9".equals (iss_scr_proc_rslt))
				iss_scr_proc_rslt = "0";

			iss_scr_rslts = iss_scr_rslts.concat(iss_scr_proc_rslt + iss_scr_seq + iss_scr_id);
		}

		return iss_scr_rslts;
	}





   /**	set extended transaction type
   */
	protected void constructExtendedTransactionTypeToTranmgrSource (Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		ProcessingCode rm_pc = msg.getProcessingCode();
		String tran_type = rm_pc.getTranType();
		// Field 33 is set only for PIN unblock on 0600/0601 ("3000") and for PIN unblock ("3002")
		// or PIN change ("3001") on 0620/0621. Every other case leaves it unset.
		if ( (msg_to_tranmgr.getMsgType () == 0x0600) ||
			 (msg_to_tranmgr.getMsgType () == 0x0601))
		{
				if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals (tran_type))
				{
					msg_to_tranmgr.putPrivField (33, "3000");
				}
		}

		else if ( (msg_to_tranmgr.getMsgType () == 0x0620) ||
				  (msg_to_tranmgr.getMsgType () == 0x0621) )
		{
			if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals (tran_type))
			{
				msg_to_tranmgr.putPrivField (33, "3002");
			}
			//	pin change
			else if (Iso8583Base24.TranType._96_PIN_CHANGE.equals (tran_type))
			{
				msg_to_tranmgr.putPrivField (33, "3001");
			}
		}
	}	//	constructExtendedTransactionTypeToTranmgrSource




   /** create a pseudo track 2 from the PAN, expiry date and CVV2 */
     public String createPseudoTrack2 (String inputPAN, String inputExpDate, String cvv2)
     {
        // A missing CVV2 becomes three spaces, so the track keeps the same length. For example,
        // with CVV2 "123" the result is PAN + "=" + expiry + "0000000000123".
        if (cvv2 == null)
           cvv2 = "   ";

        return (inputPAN + "=" + inputExpDate + "0000000000" + cvv2);
     }

   /**	construct PosTokenDataToRemoteSink for 0420
   */
	private void constructPosTokenDataToRemoteSink0420 (Iso8583Post msg, Iso8583Base24 msg_to_interchange)
	throws Exception
	{


		// A 0420 reuses the POS data saved under private field 11 when there is any. Otherwise the
		// token data is built afresh from the message.
		String pos_data = (String) pos_add_data_snk_hash.get (msg.getPrivField (11));

		if (pos_data != null)
			msg_to_interchange.putField (63, pos_data);

		else
			constructPosTokenDataToRemoteSink (msg, msg_to_interchange);
	}



	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processRevNotificationRspFromInterchange
	(
		 IInterchange interchange,
		 Iso8583   msg
	)
	throws Exception
	{
		// A response to a notification is handled only as a possible reject.
		return processRejectedMessage (interchange, (Iso8583Base24)msg);
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processTranNotificationRspFromInterchange
	(
		 IInterchange interchange,
		 Iso8583   msg
	)
	throws Exception
	{
		return processRejectedMessage (interchange, (Iso8583Base24)msg);
	}
	
	

	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processAcquirerRevReqFromInterchange
	(
		 IInterchange interchange,
		 Iso8583   msg
	)
	throws Exception
	{
		// The 0400 indicator decides how an acquirer reversal request is handled. "0" declines it
		// straight back to the interchange and records an event, before any reject or MAC check.
		// "1" passes it on as a reversal request. "2" turns it into a reversal advice.
		String indicator = get0400IndicatorProperty();
		Action action;
		if("0".equals(indicator))
		{
			recordEvent(new DeclinedAcquirerReversalRequestMessage(new AContext[]{
				new InterchangeContext(interchange.getName())}, msg.toMsg()));
			return constructDeclined0410MessageToRemote(msg);
		}
		
		//	check for reject message
		RejectMessageInfo reject_info = checkIfRejectedMessage (msg);
		if (reject_info.is_reject_msg)
			return constructRejectedMessage (msg, reject_info.error_field);
		
		if (shouldProcessMAC (msg))
		{
			// A non-null Action from checkMAC ends processing here, and the message is not
			// forwarded.
			Action after_MAC = checkMAC (msg);

			if (after_MAC != null)
				return after_MAC;
		}
	

		Iso8583Post msg_to_tranmgr = new belvidor.core.message.bitmap.Iso8583Post ();

		if (isAtmMsgFromInterchange ( ( (Iso8583Base24) msg).getHeader ()))
		{
			recordEvent(new AtmMsgFromInterchangeNotSupported(new AContext[]{
					new MessageContext(msg.getMsgType()),
					new InterchangeContext(interchange.getName())}, msg.toMsg()));
			// ATM reversal requests are not supported. An event is recorded and the Action carries
			// no message, so nothing reaches TranMgr.
			msg_to_tranmgr = null;
		}
		else
		{
			if("1".equals(indicator))
			{
				msg_to_tranmgr = processPosAcquirerRevReqFromInterchange (msg);
			}
			else if("2".equals(indicator))
			{
				msg.putMsgType (0x0420);
				// The message type is rewritten to 0420 on the incoming object itself, so the
				// advice handler sees an advice. The converted message is then kept for five
				// minutes under its private field 2, so that the response can be converted back.
				msg_to_tranmgr = processPosAcquirerRevAdvFromInterchange (msg);
				
				// store the converted message so that the response can be converted back later
				source_converted_0400_hashtable.put (msg_to_tranmgr.getPrivField (2), msg_to_tranmgr);		

			}
		}
		action = new Action (msg_to_tranmgr, null, null, null);

		return action;
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processAcquirerRevReqRspFromInterchange
	(
		IInterchange interchange,
		Iso8583   msg
	)
	throws Exception
	{
		

		if (shouldProcessMAC (msg))
		{
			Action after_MAC = checkMAC (msg);

			if (after_MAC != null)
				return after_MAC;
		}


		Iso8583Post msg_to_tranmgr = new belvidor.core.message.bitmap.Iso8583Post ();

		// The response is matched to the saved sink request, and those entries expire after two
		// minutes. If the match is gone, an event naming field 11 is recorded and nothing is
		// forwarded.
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable( (Iso8583Base24) msg);

		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange ( ( (Iso8583Base24) msg).getHeader ()))
			{			
			    recordEvent(new AtmMsgFromInterchangeNotSupported(new AContext[]{
					new MessageContext(msg.getMsgType()),
					new InterchangeContext(interchange.getName())}, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			else
			{
				msg_to_tranmgr = processPosAcquirerRevReqRspFromInterchange (msg, sink_save_data);
			}
		}
		else
		{
		   recordEvent(new SinkHashtableRetrievalFailed(new String[]{msg.getField(11)}, msg.toMsg()));
			//	too late to return message, do not return message
			msg_to_tranmgr = null;
		}

		Action action = new Action (msg_to_tranmgr, null, null, null);

		return action;
	}

	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processAcquirerRevAdvFromInterchange
	(
		 IInterchange interchange,
		 Iso8583   msg
	)
	throws Exception
	{
		RejectMessageInfo reject_info = checkIfRejectedMessage (msg);
		if (reject_info.is_reject_msg)
			return constructRejectedMessage (msg, reject_info.error_field);
		
		if (shouldProcessMAC (msg))
		{
			Action after_MAC = checkMAC (msg);

			if (after_MAC != null)
				return after_MAC;
		}
		
	 	
		Iso8583Post msg_to_tranmgr = new belvidor.core.message.bitmap.Iso8583Post ();

		if (isAtmMsgFromInterchange ( ( (Iso8583Base24) msg).getHeader ()))
		{
			msg_to_tranmgr = processAtmAcquirerRevAdvFromInterchange (msg);
		}
		else
		{
			msg_to_tranmgr = processPosAcquirerRevAdvFromInterchange (msg);
		}
		Action action = new Action (msg_to_tranmgr, null, null, null);

		return action;

					
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processAcquirerRevAdvRspFromInterchange
	(
		IInterchange interchange,
		Iso8583   msg
	)
	throws Exception
	{
		if (shouldProcessMAC (msg))
		{
			Action after_MAC = checkMAC (msg);

			if (after_MAC != null)
				return after_MAC;
		}


		Iso8583Post msg_to_tranmgr = new belvidor.core.message.bitmap.Iso8583Post ();

		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable( (Iso8583Base24) msg);

		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange ( ( (Iso8583Base24) msg).getHeader ()))
				msg_to_tranmgr = processAtmAcquirerRevAdvRspFromInterchange (msg,
									sink_save_data);
			else
				msg_to_tranmgr = processPosAcquirerRevAdvRspFromInterchange (msg,
									sink_save_data);
		}
		else
		{
           		recordEvent(new SinkHashtableRetrievalFailed(new String[]{msg.getField(11)}, msg.toMsg()));
			//	too late to return message, do not return message
			msg_to_tranmgr = null;
		}

		return new Action (msg_to_tranmgr, null, null, null);
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processAuthNotificationRspFromInterchange
	(
		 IInterchange interchange,
		 Iso8583   msg
	)
	throws Exception
	{
		return processRejectedMessage (interchange, (Iso8583Base24)msg);
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processInterchangeDisconnected
	(
		IInterchange interchange
	)
	throws Exception
	{
		// After a disconnect both sides count as signed off and without exchanged keys, so a new
		// connection has to sign on and exchange keys again.
		connected = false;
		signed_on = false;

		has_xkey_sink = false;
		has_xkey_source = false;

		Action action = new Action ();

		// The echo, auto sign-on and key exchange timers are stopped, so none of them fires on a
		// dead link.
		action.putTimerAction (new Action.Timer (ECHO_REQUEST_SEND, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (AUTO_SIGN_ON, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (SOURCE_NODE_KEY_EXCHANGE, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (SINK_NODE_KEY_EXCHANGE , Action.Timer.STOP, null));

		return action;
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------------------
	

	public Action processSignOffReqFromInterchange
	(
		IInterchange interchange,
		Iso8583 msg
	)
	throws Exception
	{

		Action action = new Action ();

		// The sign-off is answered first. Key exchange timers then stop, and signed_on is cleared
		// while connected stays as it is.
		action.putMsgToRemote (constructNwrkMngMsgRspToRemote (msg));

		action.putTimerAction (new Action.Timer (SOURCE_NODE_KEY_EXCHANGE, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (SINK_NODE_KEY_EXCHANGE , Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (INBOUND_MAC_KEY_EXCHANGE, Action.Timer.STOP, null));

		signed_on = false;

	    recordEvent(new SignedOff(new AContext[]{
				new InterchangeContext(interchange.getName())}));
		return action;
	}


	//---------------------------------------------------------------------------------------------------------------------------------
	
	protected static final String _1_ONE = "1";

	protected static final String _0_ZERO = "0";
	protected static final String _0000000000_TEN_ZEROES = Convert.resize ("", 10, '0', true);
	protected static final String _SIX_SPACES = Convert.resize ("", 6, ' ', true);
	

	protected static final String PARAM_DEFAULT = "<default:";
	protected static final String _END_BRACKET = ">";
	protected static final String PARAM_NOT_SET = "<not set>";

	protected static final String OPT_PREFIX = "opt";
	protected static final String COLON = ":";

	/**
	 * Evaluates to "opt1:".
	 */
	protected static final String KEY_MANAGEMENT_ROLE_PREFIX = OPT_PREFIX + "1" + COLON;
	
	//---------------------------------------------------------------------------------------------------------------------------------
	//	Timer Actions
	private static final String SOURCE_NODE_KEY_EXCHANGE = "source node key exchange";
	private static final String SINK_NODE_KEY_EXCHANGE	 = "sink node key exchange";
	private static final String INBOUND_MAC_KEY_EXCHANGE = "inbound mac key exchange";
	protected static final String ECHO_REQUEST_SEND		 = "echo request send";
	private static final String ECHO_RESPONSE_RECEIVE	 = "echo response receive";
	private static final String AUTO_SIGN_ON			 = "auto sign on";
	private static final String MANUAL_SIGN_ON			 = "manual sign on";
	private static final String MANUAL_SIGN_OFF			 = "manual sign off";

	// Static Constant Strings used for Key Exchange
	private static final String SOURCE_NODE_KEY_NAME = "source node key (Issuer Working Key)";
	private static final String SINK_NODE_KEY_NAME = "sink node key (Acquirer Working Key)";
	private static final String MAC_KEY_NAME = "MAC key (Message Authentication Key)";


	/**
	 * 24 * 60 * 60 * 1000 = 86400000 ms, which still fits in an int.
	 *
	 * This is the delay used to schedule key exchanges on connect. It is also used to repeat key
	 * requests when the remote generates keys.
	 *
	 * Period used when (re)scheduling key exchanges
	 */
	private static final Integer SCHEDULE_KEY_EXCHANGE_TIME = new Integer (24 * 60 * 60 * 1000); // 24 hours (in ms)


   private static final int MAX_SIZE_3D_SECURE_DATA_TO_INTERCHANGE = 80;
   private static final String _9F18_SCRIPT_HEADER = "9F18";
   private static final String _0_ORIGINAL_MSG_TYPE = "0";
   private static final char _0_CHAR = '0';
   private static final int _10_HEX_SIZE_OF_ISS_SCR_RSLT = 10;
   
   private static final String EMPTY_STR = "";
   
   private static final String _08_MOTO_TRAN = "08";
   private static final String TRANSIT_PROGRAM = "TransitProgramData";

	// ---------------------------------------------------------------------------------------------
	// process common network messages received from source node
	// ---------------------------------------------------------------------------------------------

	public Action processNewKeyRequestReqFromInterchange (IInterchange interchange, Iso8583 msg)
	throws XBelvidor
	{
		Action action = new Action();
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

		// This overwrites the "00" set by constructNwrkMngMsgRspToRemote. When neither direction
		// branch below runs, the reply goes out with "05".
		msg_to_remote.putField (39, "05");				// set response code
		msg_to_remote.copyFieldFrom (53, msg);			// copy data from incoming message
		msg_to_remote.copyFieldFrom (64, msg);			// copy data from incoming message
		msg_to_remote.copyFieldFrom (120, msg);			// copy data from incoming message
		msg_to_remote.copyFieldFrom (128, msg);			// copy data from incoming message

		// Field 53 holds the key type in characters 0-1 and the key direction in characters 2-3.
		// substring throws if the field is shorter than four characters.
		String key_direction  = msg.getField(53).substring(2,4);
		String key_type       = msg.getField(53).substring(0,2);
		String check_digits   = msg.getField(120);
		String new_key;


		// Get key from crypto service message.
		Hashtable crypto_service_msg = ((Iso8583Base24)msg).getCryptoServiceMessage();
		// If KD is missing, the exception propagates before any key is processed, and no reply is
		// built into the action.
		if (crypto_service_msg.containsKey("KD"))
		{
			new_key = (String) crypto_service_msg.get("KD");
		}
		else
		{	// Invalid Crypto Serivce Message. Key-data missing.
			// The exception carries field 123, which holds the crypto service message text.
			throw new XCryptoServiceMsgFormat (interchange_context,
					"Iso8583Base24.CRYPTO_SERVICE_MSG.KD", msg.getField(123));
		}
		
		boolean source_processing_done = false;
		boolean sink_processing_done   = false;
		
		// Direction "03" matches both this block and the sink block below. A node that is both
		// source and sink processes the same key twice.
		if (interchange.isSourceNode() && (key_direction.equals("02") || key_direction.equals("03")))
		{	// Source node new key request "type" KWA detected.
			source_processing_done = true;
			// Source variables are updated before the key type is checked, so they change even
			// when an unknown type throws below.
			updateSourceVariablesFromCryptoServiceMessage((Iso8583Base24)msg);

			if (key_type.equals("01"))
			{
				processNewIncomingSourceKWA(interchange, new_key, check_digits, msg_to_remote, action);
			}
			else if (key_type.equals("00"))
			{
				processNewIncomingSourceKWP(interchange, new_key, check_digits, msg_to_remote, action);
			}
			else
			{	// Unknown type.
				throw new XInvalidSecurityRelatedControlInfo (interchange_context,
						msg.getField(53), msg.toMsg());
			}
		}

		if (interchange.isSinkNode() && (key_direction.equals("01") || key_direction.equals("03")))
		{	// Sink node new key request "key type" should be KWP.
			sink_processing_done = true;
			// Sink variables are updated before the key type is checked. On the sink path only KWP
			// ("00") is accepted, and "01" throws here.
			updateSinkVariablesFromCryptoServiceMessage((Iso8583Base24)msg);
			
			if (key_type.equals("00"))
			{
				processNewIncomingSinkKWP(interchange, new_key, check_digits, msg_to_remote, action);
			}
			else
			{	// Unknown type.
				throw new XInvalidSecurityRelatedControlInfo (interchange_context,
						msg.getField(53), msg.toMsg());
			}
		}
		
		// No branch matched because of the direction or the node role. An event is recorded and
		// the reply still goes out, carrying an error crypto service message.
		if (source_processing_done == false && sink_processing_done == false)
		{
			recordEvent (new InvalidSecurityRelatedControlInfo(
			new AContext[] 
			    {
					new InterchangeContext (interchange.getName()) 
				},
				new String[] 
				    {
						msg.getField(53) 
						+ " (Invalid Key Direction) " 
				}, 
				msg.toMsg()));
			
			// The source RCV/ORG values are used here even when the node is only a sink.
			Hashtable crypto_service_message = new Hashtable();
			crypto_service_message.put ("RCV", key_exchange_source_rcv);
			crypto_service_message.put ("ORG", key_exchange_source_org);
			crypto_service_message.put ("MCL", "ESM");
			crypto_service_message.put ("ERF", "C");
			
			msg_to_remote.putCryptoServiceMessage (crypto_service_message);
		}
		
		action.putMsgToRemote (msg_to_remote);

		return action;
	}

	public Action processSignOffReqRspFromInterchange (IInterchange interchange, Iso8583 msg)
	throws Exception
	{
		Action action = new Action();

		// Stops the manual sign-off timer and resets signoff_state to 0 before the event is
		// recorded and signed_on is cleared.
		action.putTimerAction (new Action.Timer ("manual sign off", Action.Timer.STOP, null));
		signoff_state = 0;


		recordEvent (new SignedOff(
		new AContext[] 
		{
		 new InterchangeContext (interchange.getName())
		}));

		signed_on = false;


		return (action);
	}

	// ---------------------------------------------------------------------------------------------
	// process acquirer request and advice
	// ---------------------------------------------------------------------------------------------

	
	public Iso8583Post processAtmAcquirerRevAdvFromInterchange(Iso8583 msg)
			throws Exception {
        Iso8583Post msg_to_tranmgr = null;

		
		// PIN management reversals are built entirely by
		// constructPinManagementReversalAdviceToTranmgr. None of the field mappings below apply to
		// them.
		if (isPinManagementMsgFromInterchange((Iso8583Base24)msg))
		{
			msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(msg);
			
			return msg_to_tranmgr;
		}
		
		msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType			(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom		(4, msg);
		msg_to_tranmgr.copyFieldFrom		(7, msg);

		msg_to_tranmgr.copyFieldFrom		(11, msg);
		msg_to_tranmgr.copyFieldFrom		(12, msg);

		msg_to_tranmgr.copyFieldFrom		(13, msg);
		msg_to_tranmgr.copyFieldFrom		(35, msg);

		msg_to_tranmgr.copyFieldFrom		(38, msg);
		msg_to_tranmgr.copyFieldFrom		(42, msg);
		msg_to_tranmgr.copyFieldFrom		(49, msg);

		msg_to_tranmgr.copyFieldFrom		(100, msg);

		constructProcessingCodeUnmodifiedToTranmgr          (      msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr                      (      msg, msg_to_tranmgr);

		constructPosConditionCodeToTranmgr                  (      msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr               (      msg, msg_to_tranmgr);

		constructRetrievalRefNrToTranmgr                    (      msg, msg_to_tranmgr);
		constructRspCodeToTranmgr                           ((Iso8583Base24)msg, msg_to_tranmgr);

		constructCardAcceptorTermIdToTranmgr                (      msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr               (      msg, msg_to_tranmgr);

		constructATMEchoDataToTranmgr0420                   (      msg, msg_to_tranmgr);//104.6, 104.7
		constructOriginalDataElementsToTranmgr              (      msg, msg_to_tranmgr);//90
		constructReplacementAmountsToTranmgr                (      msg, msg_to_tranmgr);//95
		constructAccountId1ToTranmgr                        (      msg, msg_to_tranmgr);//102
		constructAccountId2ToTranmgr                        (      msg, msg_to_tranmgr);//103
		
		constructPosDataCodeForAtmToTranmgr                 (      msg, msg_to_tranmgr);// field 126.3
		constructSourceSwitchKey                            (      msg, msg_to_tranmgr);// 104.3
		constructReversalAdviceOriginalKeyToTranmgr         (      msg, msg_to_tranmgr);//field 90
		constructPosGeographicDataToTranmgr (msg, msg_to_tranmgr); //field 43

		constructStructuredDataToTranmgr (msg, msg_to_tranmgr); // field 104.109
		constructIccDataToTranmgrSource (msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

    public Iso8583Post processAtmAcquirerRevAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data)
            throws Exception {
        Iso8583Post msg_to_tranmgr = null;

        // PIN management responses return early, without the processing code, account or switch
        // key mappings below.
        if (isPinManagementMsgFromInterchange((Iso8583Base24) msg)) {
            msg_to_tranmgr = constructPinManagementAdviceResponseToTranmgr(msg, sink_save_data);

            return msg_to_tranmgr;
        }

        msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(msg.getMsgType());

        // Processing code and switch key come from the data saved when the request was sent, not
        // from the response message.
        constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);

        constructRspCodeToTranmgr((Iso8583Base24) msg, msg_to_tranmgr);

        constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
        constructAccountId2ToTranmgr(msg, msg_to_tranmgr);
        constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
        constructStructuredDataToTranmgr(msg, msg_to_tranmgr);

        return msg_to_tranmgr;
    }

	public Iso8583Post processPosAcquirerRevReqFromInterchange (Iso8583 msg)
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType			(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom		(7,    msg);

		msg_to_tranmgr.copyFieldFrom		(11,    msg);
		msg_to_tranmgr.copyFieldFrom		(12,    msg);

		msg_to_tranmgr.copyFieldFrom		(13,    msg);
		msg_to_tranmgr.copyFieldFrom		(14,    msg);

		msg_to_tranmgr.copyFieldFrom		(18,    msg);
		msg_to_tranmgr.copyFieldFrom		(35,    msg);

		msg_to_tranmgr.copyFieldFrom		(38,    msg);
		msg_to_tranmgr.copyFieldFrom		(42,    msg);
		msg_to_tranmgr.copyFieldFrom		(49,    msg);

		constructPanToTranmgr 							   (    msg, msg_to_tranmgr);                // Field 2

		constructProcessingCodeToTranmgr  				   (    msg, msg_to_tranmgr);

		constructAmountTransactionToTranmgr  			   (    msg, msg_to_tranmgr);

		constructPosEntryModeToTranmgr					   (    msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr                 (    msg, msg_to_tranmgr); //  pos_cc_code
		constructAcquiringInstIdCodeToTranMgr              (    msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr                   (    msg, msg_to_tranmgr);
        
		constructRspCodeToTranmgr                          ((Iso8583Base24)msg, msg_to_tranmgr);

		constructCardAcceptorTermIdToTranmgr 		       (    msg, msg_to_tranmgr);                // Field 41
		constructPosCardAcceptorNameToTranmgr			   (    msg, msg_to_tranmgr);                // Field 43

		constructPOSEchoDataToTranmgr0420 		           (    msg, msg_to_tranmgr);                // 110.1
		constructOriginalDataElementsToTranmgr 			   (    msg, msg_to_tranmgr);                // 90
		constructReplacementAmountsToTranmgr    		   (    msg, msg_to_tranmgr);                // 95

		constructAccountId1ToTranmgr                	   (    msg, msg_to_tranmgr);        		// 102

    	constructPosDataCodeForPosToTranmgr			 	   (    msg, msg_to_tranmgr);				// field 126.3

        constructSourceSwitchKey					       (    msg, msg_to_tranmgr);               // 104.3
        
        constructPosDataToTranmgr (msg, msg_to_tranmgr);
        constructCVV2ToTranmgr    (msg, msg_to_tranmgr); // field 126.6
        constructReversalAdviceOriginalKeyToTranmgr         (      msg, msg_to_tranmgr);//field 90
        constructTerminalOwnerToTranmgr (msg, msg_to_tranmgr);
        
        constructPosGeographicDataToTranmgr (msg, msg_to_tranmgr); //field 43

        constructStructuredDataToTranmgr (msg, msg_to_tranmgr); // field 104.109
		constructIccDataToTranmgrSource (msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	public Iso8583Post processPosAcquirerRevReqRspFromInterchange (Iso8583 msg, Base24SinkSaveData sink_save_data)
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType (msg.getMsgType());

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);

		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr); // DE::39

		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);

		//
		// Sink node iso data
		//
		constructSwitchKeyFromSinkHashTableToTranmgr (msg_to_tranmgr, sink_save_data);

		constructStructuredDataToTranmgr (msg, msg_to_tranmgr); // field 104.109

		return msg_to_tranmgr;
	}

	public Iso8583Post processPosAcquirerRevAdvFromInterchange (Iso8583 msg)
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType			(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom		(7,    msg);

		msg_to_tranmgr.copyFieldFrom		(11,    msg);
		msg_to_tranmgr.copyFieldFrom		(12,    msg);

		msg_to_tranmgr.copyFieldFrom		(13,    msg);
		msg_to_tranmgr.copyFieldFrom		(14,    msg);

		msg_to_tranmgr.copyFieldFrom		(18,    msg);
		msg_to_tranmgr.copyFieldFrom		(35,    msg);

		msg_to_tranmgr.copyFieldFrom		(38,    msg);
		msg_to_tranmgr.copyFieldFrom		(42,    msg);
		msg_to_tranmgr.copyFieldFrom		(49,    msg);

		constructPanToTranmgr 							   (    msg, msg_to_tranmgr);                // Field 2

		constructProcessingCodeToTranmgr  				   (    msg, msg_to_tranmgr);

		constructAmountTransactionToTranmgr  			   (    msg, msg_to_tranmgr);

		constructPosEntryModeToTranmgr					   (    msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr                 (    msg, msg_to_tranmgr); //  pos_cc_code
		constructAcquiringInstIdCodeToTranMgr              (    msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr                   (    msg, msg_to_tranmgr);
		constructRspCodeToTranmgr                          ((Iso8583Base24)msg, msg_to_tranmgr);

		constructCardAcceptorTermIdToTranmgr 		       (    msg, msg_to_tranmgr);                // Field 41
		constructPosCardAcceptorNameToTranmgr			   (    msg, msg_to_tranmgr);                // Field 43

		constructPOSEchoDataToTranmgr0420 		           (    msg, msg_to_tranmgr);                // 110.1
		constructOriginalDataElementsToTranmgr 			   (    msg, msg_to_tranmgr);                // 90
		constructReplacementAmountsToTranmgr    		   (    msg, msg_to_tranmgr);                // 95

		constructAccountId1ToTranmgr                	   (    msg, msg_to_tranmgr);        		// 102

		constructPosDataCodeForPosToTranmgr			 	   (    msg, msg_to_tranmgr);				// field 126.3

        constructSourceSwitchKey					       (    msg, msg_to_tranmgr);               // 104.3

        constructPosDataToTranmgr (msg, msg_to_tranmgr);
        
        constructReversalAdviceOriginalKeyToTranmgr         (      msg, msg_to_tranmgr);//field 90
        constructTerminalOwnerToTranmgr (msg, msg_to_tranmgr);
        
        constructPosGeographicDataToTranmgr (msg, msg_to_tranmgr); //field 43

        constructStructuredDataToTranmgr (msg, msg_to_tranmgr); // field 104.109
		constructIccDataToTranmgrSource (msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	public Iso8583Post processPosAcquirerRevAdvRspFromInterchange (Iso8583 msg, Base24SinkSaveData sink_save_data)
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType (msg.getMsgType());

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);

		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr); // DE::39

		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);

		//
		// Sink node iso data
		//
		constructSwitchKeyFromSinkHashTableToTranmgr (msg_to_tranmgr,
				sink_save_data);

		constructStructuredDataToTranmgr (msg, msg_to_tranmgr); // field 104.109
		
		// A response to a request that was converted from 0400 gets message type 1040 (0x410)
		if(sink_converted_0400_hashtable.containsKey(msg_to_tranmgr.getPrivField(2)))
		{
			msg_to_tranmgr.putMsgType(1040);			 
			
			// The entry is removed so a later response with the same switch key keeps its own
			// message type.
			sink_converted_0400_hashtable.remove(msg_to_tranmgr.getPrivField(2));		
		}
		
		return msg_to_tranmgr;
	}

	/**
	 * True only for tran types 96 (PIN change) and 97 (PIN unblock).
	 */
	public boolean isPinManagementMsgFromInterchange(Iso8583Base24 msg) throws Exception 
	{
		if (msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._96_PIN_CHANGE) || 
		    msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._97_PIN_UNBLOCK))
		{
			return true;
		}
		
		return false;
	}	

	public Header constructHeaderForNwkRspMsg(Header msg_from_remote_header)
	{
		Header network_header = new Header (msg_from_remote_header); // init with header from incoming message
		
		// modify the header as required for network message
		network_header.putField (Header.Field.RESPONDER_CODE, originator_responder_code);
		
		network_header.putField (Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		
		network_header.putField (Header.Field.RELEASE_NUMBER,
								 getReleaseNumberForHeaderToRemote(network_header));

		return (network_header);
	}

	public Header constructHeaderForNwkRspMsg(String originator, String release_number)
	{
		// default_header is static, so every instance shares it. It must be set before this
		// overload is used.
		Header network_header = new Header (default_header); // init with default header
		
		// modify the header as required for network message
		network_header.putField (Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		network_header.putField (Header.Field.ORIGINATOR_CODE, originator);
		network_header.putField (Header.Field.RESPONDER_CODE, originator_responder_code);
		// The value put here is visible to getReleaseNumberForHeaderToRemote, whose result then
		// replaces it.
		network_header.putField (Header.Field.RELEASE_NUMBER, release_number);
		
		network_header.putField (Header.Field.RELEASE_NUMBER,
								 getReleaseNumberForHeaderToRemote(network_header));

		return (network_header);
	}

	protected boolean getHasXKeySource ()
	{
		return has_xkey_source;
	}

	protected void putHasXKeySource (boolean value)
	{
		has_xkey_source = value;
	}

	/**
	 * Intiate MAC-Key exchange if new configuration value is different to current value.
	 */
	protected void checkInitiateMACKeyExchange (Action action, String param_value)
	throws Exception
	{
		// Only the strings "1" and "0" are accepted. Any other value, including null, throws
		// XInvalidUserParameter.
		if ("1".equals(param_value))
		{	// Request MAC Key exchange (if currently not).
			if (cfg_init_x_mac_keys == false)
			{
				action.putConnectionAction (Action.Comms.DISCONNECT);
				cfg_init_x_mac_keys = true; // must be last
			}
		}
		else if ("0".equals(param_value))
		{	// Stop MAC Key exchange (if currently on).
			if (cfg_init_x_mac_keys == true)
			{
				// Stopping also cancels the inbound exchange timer. Starting does not start a
				// timer here; it only forces a disconnect.
				action.putTimerAction (new Action.Timer("inbound mac key exchange", Action.Timer.STOP, null));
				action.putConnectionAction (Action.Comms.DISCONNECT);
				cfg_init_x_mac_keys = false;
			}
		}
		else
		{
			throw new XInvalidUserParameter (interchange_context, "Initiate MAC Key Exchange", param_value);
		}
	}

	public Iso8583Base24 constructNwrkMngMsgRspToRemote (Iso8583 msg)
	throws XBelvidor
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader (constructHeaderForNwkRspMsg(((Iso8583Base24)msg).getHeader()));
		
		// Any message type other than 0800 (0x800 = 2048), including 0820, is answered as 0830
		// (0x830 = 2096).
		if (msg.getMsgType() == 2048) // 0800
        {
    		msg_to_remote.putMsgType (2064); // 0810
        }
        else
        {
    		msg_to_remote.putMsgType (2096); // 0830
        }

		msg_to_remote.copyFieldFrom (7, msg);			// Copy Field 7 from msg
		msg_to_remote.copyFieldFrom (11, msg);			// Copy Field 11 from msg
		msg_to_remote.copyFieldFrom (70, msg);			// Copy Field 70 from msg
			
		// This is the default success code. Callers may overwrite it, as
		// processNewKeyRequestReqFromInterchange does with "05".
		msg_to_remote.putField (39, "00");

		return (msg_to_remote);
	}

	public Iso8583Base24 constructSinkNodeExchangeKwpMsgToRemote(IInterchange interchange)
	throws Exception
	{
		Iso8583Base24 msg_to_remote;
		if (interchange.generateSinkNodeKey() == true)
		{
			DesKwp 	 sink_node_key  = interchange.getSinkNodeKwp();
			DateTime date_time_local = new DateTime();

			msg_to_remote = constructKeyExchangeNwrkMsgToRemote();
			// Field 11 is the local time as hhmmss: 14:05:09 gives "140509". Two messages built
			// within the same second share the same value.
			msg_to_remote.putField (11, date_time_local.get("hhmmss"));
			msg_to_remote.putSecurityRelatedControlInfo (new Iso8583Base24.SecurityRelatedControlInfo("00", "01")); // KWP, ISN

			// Only the first six check digits are sent.
			msg_to_remote.putField (120, sink_node_key.getCheckDigits().substring(0,6));

			Hashtable csm = new Hashtable(); // crypto service message
			
			csm.put ("MCL", "KSM");
			csm.put ("RCV", key_exchange_sink_rcv);
			csm.put ("ORG", key_exchange_sink_org);
			csm.put ("KD",  sink_node_key.getValueUnderParent());
			csm.put ("CTP", key_exchange_sink_ctp);
			
			msg_to_remote.putCryptoServiceMessage (csm);

			// The cache key is the same six digits sent in field 120, and the value is the key
			// under its parent.
			sink_key_hashtable.put (sink_node_key.getCheckDigits().substring(0,6),
									sink_node_key.getValueUnderParent());
		} 
		else
		{
			recordEvent (new KeyGenerationFailed ( new AContext[] 
					{																		
				 	 	new InterchangeContext (interchange.getName())
					},
					new String[] {"sink node key (Acquirer Working Key)"}));
			
			// Callers must handle a null return when key generation fails; the failure is only
			// recorded as an event.
			msg_to_remote = null;
		}
		
		return (msg_to_remote);
	}

	/**
	 * Construct new network key request to remote host including the crypto service message. Field 70,
	 * 11, 53 and crypto-message are set.
	 */
	protected Iso8583Base24 constructNodeExchangeKeyReqMsgToRemote (String key_type, String key_direction) 
	throws Exception
	{
	
		Iso8583Base24 msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		msg_to_remote.putField (70, "161"); // Request new key

		DateTime date_time_local = new DateTime();
		msg_to_remote.putField (11, date_time_local.get("hhmmss"));

		msg_to_remote.putSecurityRelatedControlInfo (new Iso8583Base24.SecurityRelatedControlInfo(key_type, key_direction));
	
		Hashtable csm = new Hashtable(); // crypto service message
		
		csm.put ("MCL", "RSI"); 

		// Direction "01" uses the sink identifiers. Every other direction, including "03", uses
		// the source identifiers.
		if ("01".equals(key_direction))
		{
			csm.put ("RCV", key_exchange_sink_rcv);
			csm.put ("ORG", key_exchange_sink_org);
		}
		else
		{
			csm.put ("RCV", key_exchange_source_rcv);
			csm.put ("ORG", key_exchange_source_org);
		}

		csm.put ("SVR", "");
		
		msg_to_remote.putCryptoServiceMessage (csm);
	
		return msg_to_remote;
	}

    /**
     * Turns a request from remote into a declined 0410. It keeps the same fields, sets header
     * status "000" and response code "06", and clears fields that do not belong in a reject. The
     * type is given as 1040, which is 0x410 in hex.
     */
    protected Action constructDeclined0410MessageToRemote(Iso8583 msg_from_remote) throws Exception {
        // The cast does not copy, so msg_to_remote is the incoming message itself, and the steps
        // below overwrite the caller's msg_from_remote in place.
        Iso8583Base24 msg_to_remote = (Iso8583Base24) msg_from_remote;

        // build base message - a copy of the from_msg.
        msg_to_remote.fromMsg(msg_from_remote.toMsg());

        // build header
        Header msg_from_remote_header = ((Iso8583Base24) msg_from_remote).getHeader();
        Header rejected_header = new Header(msg_from_remote_header);
        rejected_header.putField(Header.Field.STATUS, "000");
        rejected_header.copyFieldFrom(Header.Field.PRODUCT_INDICATOR, msg_from_remote_header,
                Header.Field.PRODUCT_INDICATOR);
        msg_to_remote.putHeader(rejected_header);

        // build message type
        msg_to_remote.putMsgType(1040);

        // build rsp code
        msg_to_remote.putField(39, "06");

        // BASE24-dependent fields
        msg_to_remote.putField(56, "4020");

        // remove any fields that may have values but should not be in a
        // rejected message

        msg_to_remote.clearField(12);
        msg_to_remote.clearField(13);
        msg_to_remote.clearField(14);
        msg_to_remote.clearField(15);
        msg_to_remote.clearField(17);
        msg_to_remote.clearField(38);
        msg_to_remote.clearField(43);
        msg_to_remote.clearField(48);
        msg_to_remote.clearField(60);
        msg_to_remote.clearField(62);
        msg_to_remote.clearField(100);
        msg_to_remote.clearField(124);
        msg_to_remote.clearField(125);

        return new Action(null, msg_to_remote, null, null);
    }

    public ProcessingCode buildSinkProcessingCodeToRemote(Iso8583Post msg) throws Exception {
        // Returns null when field 3 is absent, and constructSinkProcessingCodeToRemote hands that
        // null on to processingCodeSwapAccountsIfCreditTransaction.
        if (!msg.isFieldSet(3)) {
            return (null);
        }

        ProcessingCode tm_proc_code = msg.getProcessingCode();
        String tran_type = tm_proc_code.getTranType();

        // Tran types 02 and 22 become 01 and 21 for ATM messages, and 00 and 20 otherwise. A
        // non-ATM 00 with field 25 "08" is sent as _80_MAIL; all other types pass through.
        if (tran_type.equals("02")) {
            if (isAtmMsgFromTranmgr(msg)) {
                tran_type = "01";
            } else {
                tran_type = "00";
            }
        } else if (tran_type.equals("22")) {
            if (isAtmMsgFromTranmgr(msg)) {
                tran_type = "21";
            } else {
                tran_type = "20";
            }
        } else if (!isAtmMsgFromTranmgr(msg) && tran_type.equals("00")
                && ("08".equals(msg.getField(25)))) {
            tran_type = Iso8583Base24.TranType._80_MAIL;
        }

        return (new ProcessingCode(tran_type, tm_proc_code.getFromAccount(), tm_proc_code.getToAccount()));
    }

    public void constructSinkProcessingCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(buildSinkProcessingCodeToRemote(msg)));
    }

    public void constructProcessingCodeUnmodifiedToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
    }

    public void constructPinManagementAmountTransactionToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        // A missing amount is sent as twelve zeros, "000000000000".
        if (msg.isFieldSet(4)) {
            msg_to_remote.putField(4, msg.getField(4));
        } else {
            // set to "0" if nothing is from the tm message.
            msg_to_remote.putField(4, Convert.resize("", 12, '0', true));
        }
    }

    public void constructSourcePosAmountTransactionToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
        String tran_type = proc_code.getTranType();
        String avail_bal = msg.getField(4);

        // Field 4 is sent unchanged except in two cases. For 02 and 22 the amount comes from the
        // echo data. Approved inquiries prefer the available amount from field 54 and fall back to
        // field 4, while declined ones use the echo data.
        if (tran_type.equals("02")
                || tran_type.equals("22")) {
            avail_bal = getPosAmountTransactionFromEchoData(msg);
        } else if (Iso8583.TranType.isInquiry(proc_code.getTranType())) {
            if (Iso8583.RspCode.isApprove(msg.getField(39))) {
                if (msg.isFieldSet(54)) {
                    avail_bal = constructAvailableAmtToRemote(msg);
                }
                if (avail_bal == null) {
                    avail_bal = msg.getField(4);
                }
            } else {
                avail_bal = getPosAmountTransactionFromEchoData(msg);
            }
        }
        msg_to_remote.putField(4, avail_bal);
    }

    protected void constructPOSDateCaptureToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(17, pos_echo_data.getField("Capture Date"));
    }

    protected void constructATMDateCaptureToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
        atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(17, atm_echo_data.getField("Capture Date"));
    }

    public void constructPosConditionCodeToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        String bit_fields = pos_echo_data.getField("Bit Flags");
        // Field 25 is copied only when the echoed Bit Flags equal "1"; otherwise it is left unset.
        if ("1".equals(bit_fields)) {
            msg_to_remote.copyFieldFrom(25, msg_from_tranmgr);
        }
    }

    public void constructAuthIDResponseLengthToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putField(27, "6");
    }

    public void constructTrack2ToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        String track2_data = new String();

        // PAN entry mode "01" builds the track as PAN, '=', then field 14. Otherwise field 35 is
        // used as is, and only without it is a pseudo track built.
        if ("01".equals((msg.getPosEntryMode()).getPanEntryMode())) {
            track2_data = new StringBuffer().append(msg.getField(2)).append("=")
                    .append(msg.getField(14)).toString();
        } else if (msg.isFieldSet(35)) {
            track2_data = msg.getField(35);
        } else {
            track2_data = createPseudoTrack2(msg.getField(2), msg.getField(14),
                    msg.getPrivField(10));
        }

        // replace the 'D' separator with '='
        track2_data = track2_data.replace('D', '=');

        // Every 'D' is replaced, not only the separator, and this applies to whichever of the
        // three sources above built the track.
        msg_to_remote.putField(35, track2_data);
    }

    protected void constructRetrievalRefNrToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        String retrieval_ref_nr_string = null;
        if (msg_from_tranmgr.isPrivFieldSet(22)) {
            StructuredData struct_data = null;

            // Structured data that cannot be parsed falls back to the raw
            // retrieval reference number.
            try {
                struct_data = msg_from_tranmgr.getStructuredData();
            } catch (Exception e) {
                msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
                return;
            }
            String xml_string = struct_data.get(DTD_NAME);

            if (xml_string != null) {
                Base24Data base24_data = (Base24Data) ObjectFactory.createObjectFromString(xml_string);

                if (base24_data != null) {
                    RetrievalRefNr retrieval_ref_nr = base24_data.getRetrievalRefNr();
                    retrieval_ref_nr_string = retrieval_ref_nr.getData();
                    if (retrieval_ref_nr_string != null) {
                        retrieval_ref_nr_string = retrieval_ref_nr_string.trim();
                    }
                    String nr_of_leading_spaces = retrieval_ref_nr.getNumberOfLeadingSpaces();
                    if (nr_of_leading_spaces != null) {
                        // The stored value is trimmed, then rebuilt with the recorded padding:
                        // data "ABC" with 2 leading and 1 trailing space is sent as "  ABC ".
                        // Non-numeric counts make parseInt throw, and that exception is not caught
                        // here.
                        retrieval_ref_nr_string = new StringBuffer().append(
                                Convert.resize("", Integer.parseInt(nr_of_leading_spaces), ' ', true)).append(
                                retrieval_ref_nr_string).toString();
                    }
                    String nr_of_trailing_spaces = retrieval_ref_nr.getNumberOfTrailingSpaces();
                    if (nr_of_trailing_spaces != null) {
                        retrieval_ref_nr_string = new StringBuffer().append(retrieval_ref_nr_string).append(
                                Convert.resize("", Integer.parseInt(nr_of_trailing_spaces), ' ', true)).toString();
                    }
                    msg_to_remote.putField(37, retrieval_ref_nr_string);
                } else {
                    msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
                }
            } else {
                msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
            }
        } else {
            msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
        }
    }

    public void constructAuthIdRspToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        if (msg.isFieldSet(38)) {
            // Only the check uses the stripped value. A valid id is sent as received, padding
            // included, and an invalid one becomes "000000".
            if (Validator.isValidAn(Convert.strip(msg.getField(38), ' ', true, 1))) {
                msg_to_remote.putField(38, msg.getField(38));
            } else {
                msg_to_remote.putField(38, Convert.resize("", 6, '0', true));
            }
        } else if (msg.isFieldSet(39) && Iso8583.RspCode.isApprove(msg.getField(39))) {
            // With no authorization id on an approval, the current time is used as a six-digit id,
            // e.g. 14:05:09 gives "140509".
            msg_to_remote.putField(38, new DateTime().get("HHmmss"));
        } else {
            msg_to_remote.putField(38, new String("000000"));
        }
    }

    public void constructTranReqRspCode(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        String tran_type = msg.getProcessingCode().getTranType();
        // Only tran types 02 and 22 get field 39 here, defaulting to "00" when it is absent; other
        // types are left untouched.
        if (tran_type.equals("02")
                || tran_type.equals("22")) {
            if (msg.isFieldSet(39)) {
                msg_to_remote.putField(39, msg.getField(39));
            } else {
                msg_to_remote.putField(39, "00");
            }
        }
    }

    public Base24AtmAdditionalResponseData buildAtmAdditionalResponseDataToRemote(Iso8583Post msg)
            throws Exception {
        Base24AtmAdditionalResponseData rsp_data = new Base24AtmAdditionalResponseData();

        if (!(msg.isFieldSet(54))) {
            return (rsp_data);
        }

        AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
        boolean ledger_bal_present = false;
        boolean avail_bal_present = false;
        AdditionalAmount addn_amt = tm_addn_amts.searchAdditionalAmount(null, "01", null,
                0);

        if (addn_amt != null) {
            rsp_data.putField("Ledger Bal Sign", convertAmountSign(addn_amt
                    .getSign()));
            // Keeps the 11 characters after the first, e.g. "000000012345" becomes "00000012345";
            // an amount shorter than 12 characters throws.
            rsp_data.putField("Ledger Bal", addn_amt.getAmount().substring(1, 12));
            ledger_bal_present = true;
        }

        addn_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

        if (addn_amt != null) {
            rsp_data.putField("Avail Bal Sign", convertAmountSign(addn_amt
                    .getSign()));
            rsp_data.putField("Avail Bal", addn_amt.getAmount().substring(1, 12));
            avail_bal_present = true;
        }

        // Usage records which balances follow: 4 for both, 1 for ledger only, 2 for available
        // only. It stays unset when neither is found.
        if (ledger_bal_present && avail_bal_present) {
            rsp_data.putField("Usage", "4");
        } else if (ledger_bal_present) {
            rsp_data.putField("Usage", "1");
        } else if (avail_bal_present) {
            rsp_data.putField("Usage", "2");
        }

        return (rsp_data);
    }

    public void constructAtmAdditionalResponseDataToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        msg_to_remote.putBase24AtmAdditionalResponseData(buildAtmAdditionalResponseDataToRemote(msg));
    }

    /*
     * Builds the EMV status token for chip, mobile, tap and card-on-file
     * capable terminals. Token fields:
     * 
     * Term-Entry-Cap, Pt-Srv-Entry-Mode, Last-Emv-Stat, Data-Suspect,
     * Appl-Pan-Seq-Num, Rsn-Onl-Cde, Arqc-Vrfy, Dev-Info
     */
    public String constructEmvStatusDataTokenToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        // A token is built only when field 123 is set and the card data input capability is 5, A,
        // B or 9; otherwise the empty string is returned.
        if (msg.isFieldSet(123)
                && ("5".equals(msg.getPosDataCode().getCardDataInputCapability())
                        || "A".equals(msg.getPosDataCode()
                                .getCardDataInputCapability())
                        || "B".equals(msg.getPosDataCode()
                                .getCardDataInputCapability()) || "9"
                        .equals(msg.getPosDataCode().getCardDataInputCapability()))) {
            EmvStatusData emv_status = new EmvStatusData();

            // Prefers the entry mode already placed in the outgoing message, so if field 22 is
            // built for remote before this runs, that value is the one reported.
            if (msg_to_remote.isFieldSet(22)) {
                emv_status.putField("Pt-Srv-Entry-Mode", msg_to_remote.getPosEntryMode().toString());
            } else {
                emv_status.putField("Pt-Srv-Entry-Mode", msg.getPosEntryMode().toString());
            }

            emv_status.putField("Term-Entry-Cap", msg.getPosDataCode().getCardDataInputCapability());

            if ("90".equals(msg.getPosEntryMode().getPanEntryMode())) {
                ServiceRestrictionCode src = null;
                if (msg.isFieldSet(40)) {
                    src = new ServiceRestrictionCode(msg.getField(40));
                }
                // Last-Emv-Stat is "1" only for PAN entry mode 90 with capability 5 and a field 40
                // service restriction code showing a chip; every other case sends "0".
                if (src != null) {
                    if ("5".equals(msg.getPosDataCode()
                            .getCardDataInputCapability())
                            && src.isChipOnCard()) {
                        emv_status.putField("Last-Emv-Stat", "1");
                    } else {
                        emv_status.putField("Last-Emv-Stat", "0");
                    }

                } else {
                    emv_status.putField("Last-Emv-Stat", "0");
                }
            } else {
                emv_status.putField("Last-Emv-Stat", Convert.resize("", 1, '0', true));
            }

            emv_status.putField("Data-Suspect", "0");

            if (msg.isFieldSet(23)) {
                // Drops the first character, e.g. "001" becomes "01", giving the same width as the
                // two spaces used when field 23 is absent.
                emv_status.putField("Appl-Pan-Seq-Num", msg.getField(23).substring(1));
            } else {
                emv_status.putField("Appl-Pan-Seq-Num", Convert.resize("", 2, ' ', true));
            }

            emv_status.putField("Rsn-Onl-Cde", Convert.resize("", 4, ' ', true));
            emv_status.putField("Arqc-Vrfy", "0");

            if (msg.isPrivFieldSet(25)) {
                IccRequest icc_req = msg.getStructuredIccData().getIccData().getIccRequest();
                // CVM results take precedence over terminal capabilities; six spaces are sent when
                // neither is present.
                if (icc_req.getCvmResults() != null) {
                    emv_status.putField("Dev-Info", icc_req.getCvmResults());
                } else if (icc_req.getTerminalCapabilities() != null) {
                    emv_status.putField("Dev-Info", icc_req.getTerminalCapabilities());
                } else {
                    emv_status.putField("Dev-Info", Convert.resize("", 6, ' ', true));
                }
            } else {
                emv_status.putField("Dev-Info", Convert.resize("", 6, ' ', true));
            }

            return (Convert.getString(emv_status.toMsg()));
        }

        return ("");
    }

    private String constructF3TokenToRemote(Iso8583Post msg) throws Exception {
        StructuredData structured_data = msg.getStructuredData();
        // Returns null, not an empty string, when there is no structured data or no
        // TransitProgramData entry. The entry needs at least four characters.
        if (structured_data != null) {
            String transit_program_data = structured_data.get("TransitProgramData");
            if (transit_program_data != null) {
                TransitTransactionToken transit_transaction_token = new TransitTransactionToken();
                transit_transaction_token.putField("Transaction Type Indicator", "06");
                // skipping 00 byte, and picking 01 byte
                transit_transaction_token.putField("Transport Mode Indicator", transit_program_data
                        .substring(2, 4));
                return Convert.getString(transit_transaction_token.toMsg());
            }
        }
        return null;
    }

    /**
     * Builds the EMV response token sent to remote: the issuer authentication
     * data, the card block indicator and the put-data indicator, the latter two
     * derived from the commands in the issuer script template.
     */
    public String constructEmvRspDataTokenToRemote(Iso8583Post msg) throws Exception {
        // Returns "" when there is no private field 25 or no issuer authentication data. Both
        // indicators stay "N" when there is no script template.
        if (msg.isPrivFieldSet(25)) {
            IccResponse icc_rsp = msg.getStructuredIccData().getIccData().getIccResponse();

            if (icc_rsp.getIssuerAuthenticationData() != null) {
                EmvResponseData emv_rsp = new EmvResponseData();
                emv_rsp.putField("Iss-Auth-Data", icc_rsp.getIssuerAuthenticationData());

                String send_crd_back = "N";
                String send_put_data = "N";

                // The template needs at least four characters, because its first four are compared
                // with "9F18"; a shorter one throws.
                String issuer_script_template = getIssuerScriptTemplate(icc_rsp);

                if (issuer_script_template != null) {
                    StreamMessage script_data = null;

                    // Issuer Script Identifier present
                    if ("9F18".equals(issuer_script_template.substring(0, 4))) {
                        script_data = new Iso8583PostScriptData();
                    } else {
                        script_data = new Iso8583PostScriptDataNoHeader();
                    }

                    try {
                        script_data.fromMsg(Convert.getData(issuer_script_template));
                    } catch (XBelvidor x) {
                        recordEvent(x);
                        // A template that cannot be parsed drops the whole token, issuer
                        // authentication data included, rather than sending it without script
                        // flags.
                        return ("");
                    }

                    StreamMessage[] scripts = script_data.getRepeatField("Seperate Scripts");
                    StreamMessage[] script_commands = null;
                    ScriptCommandContent command;
                    String cla, ins;

                    // Iteration stops at the first null slot, so scripts after a gap are never
                    // examined; the inner loop over commands stops the same way.
                    for (int i = 0; i <= scripts.length - 1 && scripts[i] != null; i++) {
                        script_commands = scripts[i].getRepeatField("Script Command Repeat");
                        if (script_commands != null) {
                            for (int j = 0; j <= script_commands.length - 1 && script_commands[j] != null; j++) {
                                command = new ScriptCommandContent();
                                try {
                                    command.fromMsg(script_commands[j].getField("Script Command"));
                                } catch (XBelvidor x) {
                                    recordEvent(x);
                                    return ("");
                                }

                                cla = command.getField("CLA");
                                ins = command.getField("INS");

                                // Commands are scanned in order and a later match overwrites an
                                // earlier one, so the last card-block command decides
                                // Send-Crd-Blk.
                                if ("8C".equals(cla) || "84".equals(cla)) {
                                    if ("24".equals(ins)) {
                                        if (command.isFieldSet("DATA")) {
                                            send_crd_back = "C";
                                        } else {
                                            send_crd_back = "U";
                                        }
                                    } else if ("16".equals(ins)) {
                                        send_crd_back = "Y";
                                    }
                                } else if ("04".equals(cla) && "DA".equals(ins)) {
                                    send_put_data = "Y";
                                }
                            }
                        }
                    }
                }

                emv_rsp.putField("Send-Crd-Blk", send_crd_back);
                emv_rsp.putField("Send-Crd-Data", send_put_data);

                return (Convert.getString(emv_rsp.toMsg()));
            }
        }

        return ("");
    }

    /**
     * This function builds a MAC using the KWA and puts it into the MAC
     * field.
     */
    protected void constructMACToRemote(Iso8583Base24 msg_to_remote) throws Exception {
        // The MAC is computed over the message as it stands, so this has to run after every other
        // field is set.
        MACField mac = new MACField(msg_to_remote, 2, 128);
        msg_to_remote.putField(mac.getMACLocation(), mac.constructMAC(msg_to_remote, kwa));
    }

    protected void constructPOSReplacementAmountsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));

        if (pos_echo_data.isFieldSet("Replacement Amounts")) {
            // The echoed value is sized to 42 characters with '0'.
            msg_to_remote.putField(95, Convert.resize(pos_echo_data
                    .getField("Replacement Amounts"), 42, '0', true));
        }
    }

    public void constructSinkReceivingInstIdCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception {
        // A missing field 100 is sent as eleven zeros.
        if (msg.isFieldSet(100)) {
            msg_to_remote.copyFieldFrom(100, msg);
        } else {
            msg_to_remote.putField(100, Convert.resize("", 11, '0', true));
        }
    }

    protected void constructPOSAuthorizationIndicatorsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
            throws Exception {
        Base24PosEchoData pos_echo_data = new Base24PosEchoData();
        pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
        msg_to_remote.putField(121, pos_echo_data
                .getField("Authorization Indicators"));
    }

    public void constructATMDepositCreditAmountToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        // Only tran type 21 puts field 4 into field 123.
        if (msg.getProcessingCode().getTranType().equals("21")) {
            msg_to_remote.putField(123, msg.getField(4));
        }
    }

    public void constructField124ATM0200ToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
        msg_to_remote.putField(124, "0");
    }

    /**
     * Checks the value of the MACing parameter: "1" turns MACing on, "0"
     * turns it off, anything else is rejected.
     */
    protected void checkMACing(String param_value) throws Exception {
        // Any value other than "1" or "0", null included, throws and leaves cfg_macing_on as it
        // was.
        if ("1".equals(param_value)) {
            cfg_macing_on = true;
        } else if ("0".equals(param_value)) {
            cfg_macing_on = false;
        } else {
            throw (new XInvalidUserParameter(interchange_context, "MACing On", param_value));
        }
    }

   /**
    * {@inheritDoc}
    */
   protected void constructPOSEchoDataToTranmgr0200
       (
         Iso8583 msg_from_remote,
         Iso8583Post msg_to_tranmgr
       ) throws Exception
   {
      Base24PosEchoData pos_echo_data = new Base24PosEchoData();
           
      // Header
      Header hdr = new Header();
      // The cast requires an Iso8583Base24 message, otherwise it throws ClassCastException. The
      // header is stored without its ISO literal.
      hdr = ((Iso8583Base24)msg_from_remote).getHeader();
      pos_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
      // Transaction Type
      pos_echo_data.putField("Transaction Type", (msg_from_remote.getProcessingCode()).getTranType()); 
      // Amount Transaction
      pos_echo_data.putField("Amount Transaction", msg_from_remote.getField(Iso8583.Bit._004_AMOUNT_TRANSACTION)); 
      // Bit 17 - Capture Date
      pos_echo_data.putField("Capture Date", msg_from_remote.getField(Iso8583.Bit._017_CAPTURE_DATE)); 
      // Bit 37 - Retrieval Reference Number
      pos_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(Iso8583.Bit._037_RETRIEVAL_REFERENCE_NUM)); 
      // Bit 41 - Card Acceptor Terminal ID
      pos_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID)); 
      // Bit 48 - Retailer Data
      pos_echo_data.putField("Retailer Data", msg_from_remote.getField(Iso8583.Bit._048_RETAILER_DATA)); 
      // Additional amounts 
      pos_echo_data.putField("Additional Amounts", msg_from_remote.getField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS)); 
      // Terminal data
      pos_echo_data.putField("Terminal Data", msg_from_remote.getField(Iso8583.Bit._060_TERMINAL_DATA)); 
      // Card Issuer Data
      pos_echo_data.putField("Card Issuer Data", msg_from_remote.getField(Iso8583.Bit._061_CARD_ISSUER_DATA)); 
      // Bit 90 - Original Data Elements
      if (msg_from_remote.isFieldSet(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS))
         pos_echo_data.putField("Original Data Elements",((msg_from_remote.getField(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS)).substring(0, 4)) + ((msg_from_remote.getField(Iso8583.Bit._090_ORIGINAL_DATA_ELEMENTS)).substring(16, 32))); 
		// Bit 95 - Replacement Amount
      if (msg_from_remote.isFieldSet(Iso8583.Bit._095_REPLACEMENT_AMOUNTS))
         pos_echo_data.putField("Replacement Amounts", (msg_from_remote.getField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS)).substring(0, 12)); 		
      // Authorization Indicators
      pos_echo_data.putField("Authorization Indicators", msg_from_remote.getField(Iso8583.Bit._121_AUTH_IND)); 
      // Batch And Shift Data
      pos_echo_data.putField("Batch And Shift Data", msg_from_remote.getField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA)); 
      // Settlement Data
      pos_echo_data.putField("Settlement Data", msg_from_remote.getField(Iso8583.Bit._125_SETTLEMENT_DATA));   
      //Pre-Auth and Chargeback Data
      pos_echo_data.putField("Pre-Auth and Chargeback Data", msg_from_remote.getField(Iso8583.Bit._126_PRE_AUTH_AND_CHARGEBACK_DATA));
      //Entry-Mode
      if(msg_from_remote.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE))
      pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(Iso8583.Bit._022_POS_ENTRY_MODE));
      // Records only whether bit 25 was present: "1" if it was, "0" if not.
      if(msg_from_remote.isFieldSet(Iso8583.Bit._025_POS_CONDITION_CODE))
    	  pos_echo_data.putField("Bit Flags", "1");
      else
		  pos_echo_data.putField("Bit Flags", "0");      
     
      // The echo data travels in bit 59 and is parsed back on the way out. The field names used
      // here ("Additional Amounts", "Card Issuer Data", "Batch And Shift Data") must match the
      // names read in the construct...ToRemote methods, or those reads find nothing.
      msg_to_tranmgr.putField(Iso8583.Bit._059_ECHO_DATA, Convert.getString(pos_echo_data.toMsg()));
   }

   /**
    * {@inheritDoc}
    */
   protected void constructATMEchoDataToTranmgr0200
       ( 
         Iso8583 msg_from_remote,
         Iso8583Post msg_to_tranmgr
       )throws Exception
   {
      // Bit 95 is checked for presence, but any value shorter than 12 characters throws.
      Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

      // Header
      Header hdr = new Header();
      // The cast requires an Iso8583Base24 message, otherwise it throws ClassCastException. The
      // header is stored without its ISO literal.
      hdr = ((Iso8583Base24)msg_from_remote).getHeader();
      atm_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
      // Bit 17 - Capture Date
      atm_echo_data.putField("Capture Date", msg_from_remote.getField(Iso8583.Bit._017_CAPTURE_DATE)); 
      // Retrieval Reference Number
      atm_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(Iso8583.Bit._037_RETRIEVAL_REFERENCE_NUM)); 
      // Card Acceptor Terminal ID
      if (msg_from_remote.isFieldSet(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID))
         atm_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID)); 
      // Additional Amounts
      atm_echo_data.putField("Additional Amounts", msg_from_remote.getField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS)); 
      // Terminal Data
      atm_echo_data.putField("Terminal Data", msg_from_remote.getField(Iso8583.Bit._060_TERMINAL_DATA)); 
      // Card Issuer and Authorizer Data
      atm_echo_data.putField("Card Issuer And Authorizer Data", msg_from_remote.getField(Iso8583.Bit._061_CARD_ISSUER_DATA)); 
      // Depository Type
      if (msg_from_remote.isFieldSet(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA))
         atm_echo_data.putField("Depository Type", msg_from_remote.getField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA)); 
      // Account Indicator
      if (msg_from_remote.isFieldSet(Iso8583.Bit._125_SETTLEMENT_DATA))
         atm_echo_data.putField("Account Indicator", msg_from_remote.getField(Iso8583.Bit._125_SETTLEMENT_DATA)); 

      // Bit 59 carries the ATM echo data. "Account Indicator" must keep the same name that
      // constructATMAccountIndicatorToRemote reads back into bit 125.
      msg_to_tranmgr.putField(Iso8583.Bit._059_ECHO_DATA, Convert.getString(atm_echo_data.toMsg()));
   }

   public void init( IInterchange interchange ) throws Exception
   {
      this.interchange = interchange;
      // The persistent tables and the interchange context are set up before the user parameters
      // are processed.
      initPersistentHashTables(interchange);
      interchange_context = new InterchangeContext(interchange.getName());
      processUserParameters(interchange, false);

      if (interchange.isSourceNode())
         interchange.getSourceNodeKwp();
      else
         interchange.getSinkNodeKwp();
      
      logInitializationSuccessful();
   }

   /**
    * {@inheritDoc}
    */
   public Action processOpenCommand( IInterchange interchange) throws Exception
   {
      Action action = new Action();

      // The sign-on request goes out only while signon_state is 0. Setting it to 1 keeps later
      // open commands from sending it again.
      if (signon_state == 0)
      {
         Iso8583Base24 msg = constructNwrkMngReqToRemote("001");
         action.putMsgToRemote(msg);
         action.putTimerAction(
            new Action.Timer(
               "manual sign on",
               Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
               null));

         signon_state = 1;
      }

      // Key exchange timers are scheduled on every open command, whatever the sign-on state. A
      // node that is both sink and source gets both timers.
      if (cfg_init_xkeys == true)
      {
         if (interchange.isSinkNode())
            action.putTimerAction(
               new Action.Timer(
                  "sink node key exchange",
                  SCHEDULE_KEY_EXCHANGE_TIME,
                  null));

         if (interchange.isSourceNode())
            action.putTimerAction(
               new Action.Timer(
                  "source node key exchange",
                  SCHEDULE_KEY_EXCHANGE_TIME,
                  null));
      }

      return action;
   }

   /**
    * {@inheritDoc}
    */
   protected Action rejectMessageOnMACFailure
           (
              Iso8583 msg_from_remote,
              String status
           ) throws Exception
   {
      // Changes the incoming message in place and returns that same object. For example, 0x0200
      // becomes 0x9200.
      msg_from_remote.putMsgType(msg_from_remote.getMsgType() | 0x9000);
      ((Iso8583Base24)msg_from_remote).getHeader().putField(Header.Field.STATUS, status);
      // ATM traffic, judged from the header, gets "N0" and all other traffic gets "88".
      msg_from_remote.putField(Iso8583.Bit._039_RSP_CODE, isAtmMsgFromInterchange(((Iso8583Base24)msg_from_remote).getHeader()) ? 
            "N0" : "88");

      return new Action(null, msg_from_remote, null, null);
   }

	/**
     * {@inheritDoc}
     */
    protected void putSignedOn(boolean signed_on_value)
    {
    	signed_on = signed_on_value;
    }

	/**
    * {@inheritDoc}
    */
	protected boolean getSignedOn()
    {
      return signed_on;
    }

    /**
     * <p>
     * Key exchange related utility methods.
     * <p>
     * 
     */
   public Iso8583Base24 constructKeyExchangeNwrkMsgToRemote()
           throws Exception
   {
      DateTime date_time_gmt = new DateTime(0);
      Iso8583Base24 msg_to_remote = new Iso8583Base24();

      // Header and MTI
      msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
      msg_to_remote.putMsgType(0x0800);

      // Bit 7
      msg_to_remote.putField(Iso8583.Bit._007_TRANSMISSION_DATE_AND_TIME, date_time_gmt.get("MMddHHmmss"));

      // Bit 70
      msg_to_remote.putField(Iso8583.Bit._070_NETWORK_MNG_INFO_CODE, "162");

      return msg_to_remote;
   }

   /**
    * {@inheritDoc}
    */
   public void constructCardAcceptorIdCodeToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   { 
     // Bit 42 - Card Acceptor Code identification
     String card_acc_id_code = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);
     
     // Bit 42 is copied only when it is present and not the 15-character all-'0' value. Otherwise
     // the remote message carries no bit 42.
     if (card_acc_id_code != null && !(Convert.resize("", 15, '0',true).equals(card_acc_id_code))) 
			msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg); 
   }

   /**
    * {@inheritDoc}
    */
   public void constructCardAcceptorNameLocationToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {      
      CardAcceptorNameLocation tm_acceptor_name = msg.getCardAcceptorNameLocation();
      Base24CardAcceptorNameLocation acceptor_name = new Base24CardAcceptorNameLocation();
      
      if (tm_acceptor_name != null)
      {
         // The owner is the first 22 characters of the location info, so shorter location info
         // throws. The state gets one trailing space.
         acceptor_name.putField("Owner",   tm_acceptor_name.getLocationInfo().substring(0, 22));
         acceptor_name.putField("City",    tm_acceptor_name.getCity());
         acceptor_name.putField("State",   tm_acceptor_name.getState() + " ");
         acceptor_name.putField("Country", tm_acceptor_name.getCountry());         
      }      
      
      // The token is always put. When the source has no name/location, an empty
      // Base24CardAcceptorNameLocation is sent.
      msg_to_remote.putBase24CardAcceptorNameLocation(acceptor_name);
   }

   /**
    * {@inheritDoc}
    */
   protected void constructPOSAdditionalAmountsToRemote
           (
              Iso8583Post msg_from_tranmgr,
              Iso8583Base24 msg_to_remote
           )
           throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._054_ADDITIONAL_AMOUNTS, pos_echo_data.getField("Additional Amounts"));
   }

   /**
    * {@inheritDoc}
    */
   protected void constructPOSCardIssuerCategoryResponseCodeDataToRemote
           (
              Iso8583Post msg_from_tranmgr,
              Iso8583Base24 msg_to_remote
           )
           throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._061_CARD_ISSUER_DATA, pos_echo_data.getField("Card Issuer Data"));
   }

   /**
    * {@inheritDoc}
    */
   public void constructAtmCardIssuerDataToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
      ProcessingCode proc_code = new ProcessingCode(msg.getField(Iso8583.Bit._003_PROCESSING_CODE));
      Base24AtmCardIssuerData card_data = new Base24AtmCardIssuerData();
      // FIID and network come from configuration and stay null until processUserParameters sets
      // them.
      card_data.putField("FIID", cfg_card_fiid);
      card_data.putField("Network", cfg_card_nwk);
      // The account indicator joins the from-account and to-account values from bit 3.
      card_data.putField("Acct Ind", proc_code.getFromAccount() + proc_code.getToAccount());
      card_data.putField("Authoriser", Iso8583Base24.Constant.AUTHORISER_PRIMARY);
      msg_to_remote.putBase24AtmCardIssuerData(card_data);
   }

   /**
    * {@inheritDoc}
    */
   public void constructPosCardIssuerDataToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
      new ProcessingCode(msg.getField(Iso8583.Bit._003_PROCESSING_CODE));
      Base24PosCardIssuerData card_data = new Base24PosCardIssuerData();
      card_data.putField("FIID", cfg_card_fiid);
      card_data.putField("Network", cfg_card_nwk);
      card_data.putField("Category", Iso8583Base24.Constant.CATEGORY);
      card_data.putField("Acct Ind", getMainAccountType(msg));
      msg_to_remote.putBase24PosCardIssuerData(card_data);
   }

   /**
    * {@inheritDoc}
    */
   public String constructPinChangeTokenToRemote
           (
              Iso8583Post msg
           ) throws Exception
   {
      // Only tran type "92" builds a token. Every other type returns an empty string, not null.
      if (msg.getProcessingCode().getTranType().equals("92"))
      {
         PinChangeData pin_data = new PinChangeData();
         // The field names carry trailing spaces and must match the PinChangeData definitions
         // exactly.
         pin_data.putField("New Pin Format ", "1");
         pin_data.putField("New Pin Offset ", Convert.resize("", 16, '0', true));
         pin_data.putField("Pin Count      ", "1");
         pin_data.putField("New Pin Size   ", "16");
         pin_data.putField("New Pin 1      ",
                           Convert.fromBinToHex(msg.getField(Iso8583.Bit._053_SECURITY_RELATED_CONTROL_INFO).substring(1, 9)));
         pin_data.putField("New Pin 2      ", Convert.resize("", 16, '0', true));
         return Convert.getString(pin_data.toMsg());
      }
      return "";
   }

    /**
     * {@inheritDoc}
     */
    public String constructC0TokenToRemote
            (
                Iso8583Post msg
            ) throws Exception
    {
        Pos51Token pos51_token = new Pos51Token();
        String cvd_fld = null;
        boolean contains_data = false;

        // Private field 10 takes precedence. Private field 28 is used only for an Amex PAN with
        // PAN entry mode "01" and card-present "0".
        if (msg.isPrivFieldSet(10))
        {
            // The CVD value is resized to 4 characters with spaces.
            cvd_fld = Convert.resize(msg.getPrivField(10), 4, ' ',true);
        }
        else if(
                isAmexCard(msg.getField(Iso8583.Bit._002_PAN)) &&
                msg.isPrivFieldSet(28) &&
                msg.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE) && 
                "01".equals(msg.getPosEntryMode().getPanEntryMode()) &&
                msg.isFieldSet(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM) &&
                "0".equals(msg.getPosDataCode().getCardPresent()))
        {
            cvd_fld = Convert.resize(msg.getPrivField(28), 4, ' ',true);
        }

        if (cvd_fld != null) 
        {
            pos51_token.putField("CVD Field",           cvd_fld);
            pos51_token.putField("CVD Field Present",   "1");
            contains_data = true;
        }
        
        if (msg.isFieldSet(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM)) 
        {
        	String pos_data_code = msg.getField(Iso8583.Bit._123_POS_DATA_CODE_FROM_TM);
            // The e-commerce check comes first, so a transaction that is both e-commerce and MOTO
            // gets the ECI mapping. The MOTO test reads bit 25 but maps from bit 123.
            if (isECommerceTransaction(pos_data_code)) 
            {
                String eci = mapVisaEciIndicator(pos_data_code);
                pos51_token.putField("Ecom Flag",           eci);
                contains_data = true;
            }
            else if (isMotoTransaction(msg.getField(Iso8583.Bit._025_POS_CONDITION_CODE))) 
            {
            	String moto = mapMotoFlag(pos_data_code);
                pos51_token.putField("Ecom Flag",           moto);
            	contains_data = true;
            }
        }
        
        if (msg.isPrivFieldSet(30)) 
        {
            pos51_token.putField("CAVV Result Code",    msg.getPrivField(30));
            contains_data = true;
        }

        // Returns an empty string when no CVD, ECI/MOTO flag or private field 30 was written.
        return contains_data ? Convert.getString(pos51_token.toMsg()) : "";
    }

	/**
     * Builds the POS data token for terminal type 27; returns null for other terminals.
     */
	private String constructCHTokenToRemote
		(
		Iso8583Post msg
		) throws Exception
	{
		PosDataCode pos_data_code = msg.getPosDataCode();
		POSData1Token pos_data1_token = new POSData1Token();

		// A missing POS data code, or a terminal type other than "27", returns null rather than an
		// empty string.
		if ( pos_data_code != null && "27".equals(pos_data_code.getTerminalType()) )
		{
			pos_data1_token.putField("Response Source Or Reason Code", " ");
			pos_data1_token.putField("Card Verification Flag", " ");
			pos_data1_token.putField("Online Limit", "0");
			pos_data1_token.putField("Retailer Class Code", " ");
			pos_data1_token.putField("EMV Capable Outlet", " ");
			pos_data1_token.putField("Recurring Payment Indicator", " ");
			pos_data1_token.putField("Number of Installment Payments", " ");
			pos_data1_token.putField("Gratuity Months", " ");
			pos_data1_token.putField("Payment Plan", " ");
			pos_data1_token.putField("Terminal Output Capability Indicator", " ");
			pos_data1_token.putField("Cardholder Authentication Capability Indicator", " ");
			pos_data1_token.putField("Partial Authorization Option", " ");
			pos_data1_token.putField("Installment Plan Type", " ");
			pos_data1_token.putField("Installment Gratuity Period", " ");
			pos_data1_token.putField("Reversal Reason Indicator", " ");
			pos_data1_token.putField("Failed Cardholder Verification Allowed", " ");
			pos_data1_token.putField("Duplicate Checking Required", " ");
			pos_data1_token.putField("Authorization Message Indicator", " ");
			pos_data1_token.putField("Reserved Field", " ");
			// Terminal type "27" on input is sent as "9".
			pos_data1_token.putField("Terminal Type", "9");
			return Convert.getString(pos_data1_token.toMsg());
		}		
		return null;
    }

    /**
     * {@inheritDoc}
     */
   protected void constructPOSReplacementAmountsPartialReversalToRemote
     (
         Iso8583Post msg_from_tranmgr,
         Iso8583Base24 msg_to_remote
     ) throws Exception
     {
    	 if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._095_REPLACEMENT_AMOUNTS))
         {
           Double transaction_amount = Double.valueOf(msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRANSACTION));
           double actual_transaction_amount = ((msg_from_tranmgr.getReplacementAmounts()).getTranAmountAsDouble());
     
           // Bit 95 goes to the remote only for a partial amount, one that is non-zero and below
           // bit 4. A zero replacement amount, or one equal to or above the transaction amount,
           // leaves bit 95 unset.
           if (actual_transaction_amount != 0 && actual_transaction_amount < transaction_amount)
           {    	
        	  // Only the first 12 characters of the incoming bit 95 are kept, padded with '0' to
        	  // 42 characters. The source bit 95 must hold at least 12 characters.
        	  msg_to_remote.putField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS, Convert.resize((msg_from_tranmgr.getField(Iso8583.Bit._095_REPLACEMENT_AMOUNTS)).substring(0, 12), 42, '0', true));
    		}
          
         }
    }

   public void constructAccountId2ToRemote
           (
              Iso8583Post msg,
              Iso8583Base24 msg_to_remote
           ) throws Exception
   {
       if (msg.isFieldSet(Iso8583.Bit._103_ACCOUNT_ID_2))
       {
		msg_to_remote.putField
			(
		  	  Iso8583.Bit._103_ACCOUNT_ID_2, 
			  Convert.resize(msg.getField(Iso8583.Bit._103_ACCOUNT_ID_2), 28, ' ', true)
			);
       }
   }

  protected void constructPOSBatchAndShiftDataToRemote
               (
                 Iso8583Post msg_from_tranmgr,
                 Iso8583Base24 msg_to_remote
               )
               throws Exception
   {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		pos_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
		msg_to_remote.putField(Iso8583.Bit._124_BATCH_AND_SHIFT_DATA, pos_echo_data.getField("Batch And Shift Data"));
   }

    protected void constructATMAccountIndicatorToRemote
               (
                 Iso8583Post msg_from_tranmgr,
                 Iso8583Base24 msg_to_remote
               )
               throws Exception
   {
      Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

      atm_echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
      msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, atm_echo_data.getField("Account Indicator"));
   }

 /**
  * {@inheritDoc}
  */
   public void constructAtmAccountIndicatorToRemote
              (
                 Iso8583Post msg,
                 Iso8583Base24 msg_to_remote
              ) throws Exception
   {
      String tran_type = msg.getProcessingCode().getTranType();

      // Transfer is tested before debit and credit. A tran type matching none of the three leaves
      // bit 125 unset.
      if (Iso8583.TranType.isTransfer(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "0");
      else if (Iso8583.TranType.isDebit(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "1");
      else if (Iso8583.TranType.isCredit(tran_type))
         msg_to_remote.putField(Iso8583.Bit._125_SETTLEMENT_DATA, "2");
   }

    // ---------------------------------------------------------------------------------------
    // -- USER PARAMETERS
    // ---------------------------------------------------------------------------------------

    private Action processUserParameters(IInterchange interchange, boolean is_reInit) throws Exception {
        // The returned Action stays empty on first initialisation. On reinit it can carry
        // disconnect and timer actions for settings that changed.
        Action action = new Action();
        // A null or empty parameter string is rejected before it is split.
        if (interchange.getUserParameter()==null ||interchange.getUserParameter().length()==0)
            throw new XUserParametersNotConfigured(interchange_context);

        String[] runtime_params = Convert.splitParams(interchange.getUserParameter());
        // This count includes optional entries. Mandatory values are then read by position, at
        // indexes 0 to 13, from what remains after the split, so their order in the string
        // matters.
        if (runtime_params.length<MINIMUM_NR_OF_PARAMETERS_BEM /** A minimum of 14 parameters required **/)
            throw new XIncorrectNrOfUserParameters(interchange_context, ""+MINIMUM_NR_OF_PARAMETERS_BEM, ""+runtime_params.length, interchange.getUserParameter());

        // separate the user params into Mandatory and Optional params.
        mandatory_user_params = new Vector(MINIMUM_NR_OF_PARAMETERS_BEM);
        optional_user_params = new Vector();
        for (int i=0; i < runtime_params.length; i++) {
            // Entries classed as optional are kept out of the positional list, so they can appear
            // anywhere in the string.
            if (isOptionalParameter(runtime_params[i])) optional_user_params.addElement(runtime_params[i]);
            else mandatory_user_params.addElement(runtime_params[i]);
        }

        // On reinit, the first five settings go through the check methods, which compare the new
        // value with the current one and queue actions. First initialisation only assigns them.
        if (is_reInit) {
            // Reinit user params on the fly.
            // get the auto sign on parms
            checkInitiateSignon(action, (String)mandatory_user_params.elementAt(0));
            checkInitiateKeyExchange(action,(String)mandatory_user_params.elementAt(1));
            checkInitiateMACKeyExchange(action,(String)mandatory_user_params.elementAt(2));
            checkMACing((String)mandatory_user_params.elementAt(3));
            checkOriginatorCode((String)mandatory_user_params.elementAt(4));

        } else {
            // get the auto sign on parms
            if ("1".equals((String)mandatory_user_params.elementAt(0)))
                cfg_initiate_sign_on = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(0)))
                cfg_initiate_sign_on = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate Sign-on", (String)mandatory_user_params.elementAt(0));

            // Get the key exchange params
            if ("1".equals((String)mandatory_user_params.elementAt(1)))
                cfg_init_xkeys = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(1)))
                cfg_init_xkeys = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate Key Exchange", (String)mandatory_user_params.elementAt(1));

            // Get the MAC key exchange params
            if ("1".equals((String)mandatory_user_params.elementAt(2)))
                cfg_init_x_mac_keys = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(2)))
                cfg_init_x_mac_keys = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate MAC Key Exchange", (String)mandatory_user_params.elementAt(2));

            // Do we do MACing
            if ("1".equals((String)mandatory_user_params.elementAt(3)))
                cfg_macing_on = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(3)))
                cfg_macing_on = false;
            else
                throw new XInvalidUserParameter(interchange_context, "MACing On", (String)mandatory_user_params.elementAt(3));


            // The originator code goes into the shared static header. Any exception from putField
            // is reported as an invalid parameter 4.
            try {
                this.originator_responder_code = (String)mandatory_user_params.elementAt(4);
                default_header.putField(Header.Field.ORIGINATOR_CODE, originator_responder_code);
            } catch (Exception e) {
                throw new XInvalidUserParameter(interchange_context, "Originator Code (Base24 headers)", (String)mandatory_user_params.elementAt(4));
            }
        }
        // These are forced to fixed widths, 24 characters for the sharing group and 4 for each
        // FIID and network, filled with spaces.
        this.cfg_sharing_group_id = Convert.resize((String)mandatory_user_params.elementAt(5), 24, ' ', true);
        this.cfg_card_fiid = Convert.resize((String)mandatory_user_params.elementAt(6), 4, ' ', true);
        this.cfg_card_nwk = Convert.resize((String)mandatory_user_params.elementAt(7), 4, ' ', true);
        this.cfg_term_fiid = Convert.resize((String)mandatory_user_params.elementAt(8), 4, ' ', true);
        this.cfg_term_nwk = Convert.resize((String)mandatory_user_params.elementAt(9), 4, ' ', true);

        this.cfg_settlement_currency = (String)mandatory_user_params.elementAt(10);
        // Only the length is checked, which must be exactly 3. The characters themselves are not
        // validated.
        if (this.cfg_settlement_currency.length()!=3)
            throw new XInvalidUserParameter(interchange_context, "Settlement Currency", this.cfg_settlement_currency);

        // load KWA
        if (cfg_macing_on && interchange.isSourceNode()) {
            this.kwa = CryptoManager.getKwa(interchange.getName()+"_IKWA");
            this.old_kwa = CryptoManager.getKwa(interchange.getName()+"_IOLD");
        }


        // A parse failure and an out-of-range value, meaning outside 0 to 3, both end in the same
        // invalid-parameter exception from the catch block.
        try {
            this.construct_pos_entry_mode = Integer.parseInt((String)mandatory_user_params.elementAt(11));
            if (this.construct_pos_entry_mode<0 || this.construct_pos_entry_mode>3)
                throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt(11));
        } catch (Exception e) {
            throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt(11));
        }

        try {
            // "30" becomes 30000 ms. Values above 2147483 seconds overflow int without an
            // exception.
            this.echo_test_interval = new Integer(Integer.parseInt((String)mandatory_user_params.elementAt(12)) * 1000); // in seconds.
            // checkEchoTimer runs inside this try, so any exception it throws is also reported as
            // an invalid Echo Test Interval.
            if (is_reInit)
                checkEchoTimer(action);
        } catch (Exception e) {
            throw new XInvalidUserParameter(interchange_context, "Echo Test Interval", (String)mandatory_user_params.elementAt(12));
        }

        // convert ATM 0100's
        if ("1".equals((String)mandatory_user_params.elementAt(13)))
            this.cfg_convert_atm_0100 = true;
        else if ("0".equals((String)mandatory_user_params.elementAt(13)))
            this.cfg_convert_atm_0100 = false;
        else
            throw new XInvalidUserParameter(interchange_context, "Convert ATM 0100's",
                    (String)mandatory_user_params.elementAt(13));


        // ############################################  START OF OPTIONAL PARAMETERS  ##########################################################


        Enumeration enum_opt = optional_user_params.elements();
        int optional_params_processed = 0;

        // the default description of the optional parameter is set here.
        this.cfg_is_key_generator_descr = "<default:"+"1"+">";

        // The loop stops after the first recognised optional parameter, so any later "opt1:" entry
        // is ignored. Entries without a known prefix are skipped silently.
        while (enum_opt.hasMoreElements() && optional_params_processed < 1) {
            String param_value = (String)enum_opt.nextElement();
                // Key Generator
            if (param_value.startsWith("opt1:")) {
                optional_params_processed++;
                // This strips the five-character "opt1:" prefix.
                param_value = param_value.substring(5);
                if ("1".equals(param_value)) {
                    this.cfg_is_key_generator = true;
                    this.cfg_is_key_generator_descr = param_value;
                } else if ("0".equals(param_value)) {
                    this.cfg_is_key_generator = false;
                    this.cfg_is_key_generator_descr = param_value;
                } else
                    throw new XInvalidUserParameter(interchange_context, "Key Management Role", param_value);
            }

        } // end: while



        // ############################################  END OF OPTIONAL PARAMETERS  ##########################################################





        getSourceNodeSinkNodeNames(interchange);

        return action;
    }

    /**
     * Checks whether a transaction with the given source switch key is stored for the source node.
     * @param source_switch_key
     */
    public boolean getOriginalTranFromDatabase(String source_switch_key) throws Exception {
        // The result is true when base24_get_key returns at least one row for this source node
        // name and switch key. The row content is not read.
        boolean transaction_was_retrieved = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            // cleanup in the finally block also runs after a successful commitAndClose, not only
            // on failure.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call base24_get_key(?,?)}");
            stmt.setString(1, source_node_name);
            stmt.setString(2, source_switch_key);
            rs = stmt.executeQuery();
            transaction_was_retrieved = rs.next();
            // all done, commit before we close connection
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            // in case something went wrong and we didn't commit
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        return transaction_was_retrieved;
    }

    /**
     * Check if the message is a rejected message.
     * Reject detection is disabled: the message is always reported as not rejected.
     */
    protected RejectMessageInfo checkIfRejectedMessage(Iso8583 msg) {
        boolean is_reject_msg = false;
        String error_field = "000";


        return new RejectMessageInfo(is_reject_msg, error_field);
    }

    /**
     * This queues actions only when the value changes. Switching on disconnects. Switching off
     * stops the "auto sign on" timer, then disconnects. An unchanged value adds nothing, and
     * anything other than "1" or "0" throws.
     */
    protected void checkInitiateSignon(Action action, String param_value) throws Exception {
        if ("1".equals(param_value)) {
            if (!this.cfg_initiate_sign_on) {
                action.putConnectionAction(Action.Comms.DISCONNECT);
                this.cfg_initiate_sign_on = true;
            }
        } else if ("0".equals(param_value)) {
            if (this.cfg_initiate_sign_on) {
                action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
                action.putConnectionAction(Action.Comms.DISCONNECT);
                this.cfg_initiate_sign_on = false;
            }
        } else
            throw new XInvalidUserParameter(interchange_context, "Initiate Sign-on", param_value);
    }

    /* ===========================================================================================
       -- MESSAGE PROCESSING -- incoming messages
       ===========================================================================================
    */


    /**
     * take the new inbound MAC key: store the current key in IOLD and the new key in IKWA
     * @param interchange
     * @param new_key
     * @param check_digits
     * @param msg_to_remote
     * @param outgoing_action
     * @throws XBelvidor
     */
    private void processNewIncomingSourceKWA(IInterchange interchange, String new_key, String check_digits, Iso8583Base24 msg_to_remote, Action outgoing_action) throws XBelvidor {
        // The reply to the remote is a crypto service message. On every error path here it carries
        // MCL "ESM" with ERF "C", and field 39 is left unset.
        Hashtable crypto_service_message = new Hashtable();
        crypto_service_message.put("RCV", key_exchange_source_rcv);
        crypto_service_message.put("ORG", key_exchange_source_org);

        // With MACing disabled, an incoming key is refused with an error reply, and neither key is
        // touched.
        if (!isMACingEnabled()) {
            // we should not MAC
            recordEvent(new MacKeyExchangeFailed(new AContext[] { new InterchangeContext (interchange.getName()) }));

            // respond with an error
            crypto_service_message.put("MCL", "ESM");
            crypto_service_message.put("ERF", "C");
            msg_to_remote.putCryptoServiceMessage(crypto_service_message);

        } else {
            // we go ahead and MAC, so save the MAC key to MAC
            // 0. Store the previous MAC-key for future reference.
            String kwa_keyname = interchange.getName()+"_IKWA";
            // The key is loaded by name when it was not preloaded during parameter processing.
            if (this.kwa==null) {
                this.kwa = CryptoManager.getKwa(kwa_keyname);
                if (this.kwa==null) {
                    // KWA not loaded
                    recordEvent(new CryptoDea1KeyUnknown(new AContext[] {new CryptoKeyContext (kwa_keyname)}));

                    // if KWA isn't loaded, then we cannot store the MAC-key coming in...
                    recordEvent(new KeyExchangeFailed(new AContext[] { this.interchange_context },
                        new String[] { "MAC key (Message Authentication Key)" } ));


                    // respond with an error
                    crypto_service_message.put("MCL", "ESM");
                    crypto_service_message.put("ERF", "C");
                    msg_to_remote.putCryptoServiceMessage(crypto_service_message);

                    // This returns without stopping the "inbound mac key exchange" timer.
                    return;
                }
            }

            // This is always true here, because a null kwa returned above.
            if (this.kwa!=null) {
                // try to get the old kwa
                try {
                    String old_kwa_keyname = interchange.getName()+"_IOLD";
                    if (this.old_kwa==null) {
                        this.old_kwa = CryptoManager.getKwa(old_kwa_keyname);
                        if (this.old_kwa==null) {
                            // unable to update the old mac, just a detail:
                            recordEvent(new CryptoDea1KeyUnknown(new AContext[] {new CryptoKeyContext (old_kwa_keyname)}));
                            recordEvent(new UnableToUpdateOldMac(new AContext[] {this.interchange_context}));
                        }
                    }

                    if (this.old_kwa!=null) {
                        // The current key must be copied into IOLD before the new key is loaded at
                        // the next step. Reversing the order would overwrite the previous key. A
                        // failure here is recorded but does not stop the exchange.
                        this.old_kwa.loadEncrypted(this.kwa.getValueUnderParent());
                    }
                } catch (XCrypto x) {
                    // unable to update the old mac, just a detail:
                    recordEvent(new UnableToUpdateOldMac(new AContext[] {this.interchange_context}));
                }

                // save the newly negotiated MAC key
                try {
                    // If the check digits fail, IOLD already holds the previous IKWA value even
                    // though the exchange is reported as failed.
                    this.kwa.loadEncrypted(new_key, check_digits);
                } catch (XCrypto e) {
                    // check digit error
                    recordEvent(new KeyExchangeFailed(new AContext[] { this.interchange_context },
                        new String[] { "MAC key (Message Authentication Key)" } ));

                    // respond with an error
                    crypto_service_message.put("MCL", "ESM");
                    crypto_service_message.put("ERF", "C");
                    msg_to_remote.putCryptoServiceMessage(crypto_service_message);

                    return;
                }

                // 'stop' the 'inbound mac key exchange' timer.
                outgoing_action.putTimerAction(new Action.Timer("inbound mac key exchange", Action.Timer.STOP, null));

                recordEvent(new KeyExchangeSuccessful(new AContext[] { new InterchangeContext (interchange.getName()) },
                            new String[] { "MAC key (Message Authentication Key)" } ) );

                // increment the MAC key exchange counter (hex)
                int temp = Integer.parseInt(mac_key_exchange_ctp, 16);
                temp++;
                mac_key_exchange_ctp = Convert.resize(Integer.toString(temp, 16).toUpperCase(),
                    this.key_exchange_source_ctp.length(), '0', false);

                // we received a crypto service message, the response to the key request is:
                msg_to_remote.putField(39, "00"); // 'success'

                // Send an RSM
                crypto_service_message.put("MCL", "RSM");
                msg_to_remote.putCryptoServiceMessage(crypto_service_message);
            }
        }
    }

    /**
     * The Throwable is wrapped in an event record and recorded through the method below.
     */
    protected void recordEvent(Throwable x) {
        recordEvent(EventRecorder.constructEventRecord(x));
    }

    /**
     * The driver's own interchange context is added only when the event has none. Events built
     * with their own InterchangeContext keep it.
     */
    protected void recordEvent(AEventRecord event) {
        if (event.getContext(InterchangeContext.class)==null)
            event.addContext(interchange_context);
        EventRecorder.recordEvent(event);
    }

    /**
     * The ATM or POS builder is chosen from the message. The record is stored after the message is
     * built, and MAC construction is kept last so that no field is added after the MAC.
     */
    public Action processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg)
		throws Exception {
		// This instance is always replaced by the result of one of the two builders.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		if (isAtmMsgFromTranmgr(msg)) {
			msg_to_remote = processAtmAcquirerRevAdvFromTranmgr(msg);
		}else {
		    msg_to_remote = processPosAcquirerRevAdvFromTranmgr(msg);
		}
		
		// keep the original record
		putRecordIntoSinkHashtable(msg);
		
		if (shouldProcessMAC(msg_to_remote)) {
		    constructMACToRemote(msg_to_remote);
		}
		
		return new Action(null, msg_to_remote, null, null);
	}

    /**
     * This is the response direction. The ATM builder uses a source-node header, unlike the
     * sink-node header used for outgoing advices.
     */
    public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
    	Iso8583Base24 msg_to_remote = new Iso8583Base24();
    	if(!isAtmMsgFromTranmgr(msg)) {
			msg_to_remote = processPosAcquirerRevAdvRspFromTranmgr(msg);
		}else {
			msg_to_remote = processAtmAcquirerRevAdvRspFromTranmgr(msg);
		}
		if(shouldProcessMAC(msg_to_remote)) {
			 constructMACToRemote ( msg_to_remote );
		}
    	
    	return new Action (null, msg_to_remote, null, null);
    }

    public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
		// Admin requests other than PIN management return null, so no action is taken for them.
		if (!isPinManagementMsgFromTranmgr(msg)) return null;

		Action action = new Action();
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// Save the message record
		putRecordIntoSinkHashtable(msg);
		
		// Sink-node ATM header.
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());
		
		// 512 is 0x200, which is message type 0200 written as a hex-valued int.
		msg_to_remote.putMsgType(512); // 0200
		
		// Transmission date time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
		// System trace audit number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);
		// Local date time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRAN, msg);
		// Local date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg); 
		// Card sequence number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._023_CARD_SEQ_NR, msg);
		// Forwarding institution id
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
		// Card acceptor id
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
		
		// Convert Processing Code
		constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
		// Amount
		constructPinManagementAmountTransactionToRemote(msg, msg_to_remote);
		// Construct date capture from settlement date
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		// Construct field 35 if present
		constructTrack2ToRemote(msg, msg_to_remote);
		
		// Construct retrieval reference number
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		
		// Construct Card Acceptor Terminal Id
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		// Construct field 43
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		
		// construct transaction currency code
		constructPinManagementTransactionCurrencyCodeToRemote(msg, msg_to_remote);
		
		// construct pin data
		constructPinDataToRemote(msg, msg_to_remote);
		
		// Construct ATM Terminal Data
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		// construct receiving institution id code field 100
		constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);

		// construct atm token data
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		 
		// No MAC is built for this message, unlike the reversal and advice paths.
		action.putMsgToRemote(msg_to_remote);
    	return action;
	}

    /**
     * This builds the outgoing ATM reversal or advice with a sink-node header. The message type is
     * copied unchanged from the transaction manager message.
     */
    public Iso8583Base24 processAtmAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		// Construct Header
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());
		// Construct MTI
		msg_to_remote.putMsgType(msg.getMsgType());
		
		msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg); // Transaction amount
		msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);// Transmission datetime
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);// Systems trace audit number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRAN, msg);// Local transaction data and time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg);// Local transaction date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);// Settlement date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);// Acquiring institution ID Code - Forwarding Institution ID
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);// Card acceptor id code
		msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CUR_CODE_TRAN, msg);// process ISO currency code
		// Construct Processing Code FIELD 3
		constructSinkProcessingCodeToRemote(msg, msg_to_remote);
		// Construct DATE C/S FIELD 17
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		// Construct FIELD 35 if present
		constructTrack2ToRemote(msg, msg_to_remote);
		// Construct FIELD 37
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		// Construct FIELD 38
		constructAuthIdRspToRemote(msg, msg_to_remote);
		//	Construct FIELD 39
		constructRspCode(msg, msg_to_remote);
		
		// Construct FIELD 41
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		// Construct FIELD 43
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		/*
		* Additional Amounts field 54
		*/
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		
		// construct ATM Terminal data
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		// Construct ATM Card Issuer Data
		constructAtmCardIssuerDataToRemote(msg, msg_to_remote);
		
		// construct original data elements
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		
		// construct ATM replacement amounts
		constructAtmReplacementAmountsToRemoteSink(msg, msg_to_remote);
		
		// CONSTRUCT 100: RECEIVING INST ID CODE
		constructRcvInstIdToRemote(msg, msg_to_remote);
		
		// DEMAND DEPOSIT ACCOUNT ID 1
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		// DEMAND DEPOSIT ACCOUNT ID 2
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		// AMOUNT - DEPOSIT CREDIT
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		// ACCOUNT INDICATOR
		constructAtmAccountIndicatorToRemote(msg, msg_to_remote);
		
		// Construct ATM TOKEN DATA
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		 
		return msg_to_remote;
	}

    /**
     * This builds the ATM reversal or advice response toward the remote, using a source-node
     * header derived from the message. Field 39 is copied as received rather than built.
     */
    public Iso8583Base24 processAtmAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// Construct Header
		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		msg_to_remote.putMsgType(msg.getMsgType());
		
		// transaction amount
		msg_to_remote.copyFieldFrom ( Iso8583.Bit._004_AMOUNT_TRAN, msg );
		// transmission date time
		msg_to_remote.copyFieldFrom (Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
		// system trace audit number
		msg_to_remote.copyFieldFrom (Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);
		//Forwarding institution id
		msg_to_remote.copyFieldFrom (Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
		// track 2 data
		msg_to_remote.copyFieldFrom (Iso8583.Bit._035_TRACK_2_DATA, msg);
		// 39: response code
		msg_to_remote.copyFieldFrom (Iso8583.Bit._039_RSP_CODE, msg);
		// transaction currency code
		msg_to_remote.copyFieldFrom (Iso8583.Bit._049_CUR_CODE_TRAN, msg);
		
		// construct processing code
		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		// construct retrieval ref number
		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
		// construct card acceptor terminal id
		constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
		// construct original data elements
		constructATMOriginalDataElementsToRemote(msg, msg_to_remote);
		//Replacement amounts
		constructATMReplacementAmountsToRemoteSource(msg, msg_to_remote);
		
		// construct demand deposit account id 1
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);

		//Construct user data
		constructUserDataToRemoteSource(msg, msg_to_remote);
		
		return msg_to_remote;
	}

    /**
     * Builds the reversal request for the sink side, so the header comes from the sink node and
     * does not depend on msg. Unlike the advice variant, it adds partial-reversal replacement
     * amounts and omits additional and batch data.
     */
    public Iso8583Base24 processPosAcquirerRevReqFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
        constructSinkProcessingCodeToRemote(msg, msg_to_remote);

        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);

        constructPosEntryModeToRemoteSink(msg, msg_to_remote);

        constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);
        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);

        constructAuthIdRspToRemote(msg, msg_to_remote);

        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);

        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);

        addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
        
        constructSinkPosTerminalDataToRemote(msg, msg_to_remote);

        constructPosCardIssuerDataToRemote(msg, msg_to_remote);
        constructPosTokenDataToRemoteSink0420(msg, msg_to_remote);

        constructOriginalDataElementsToRemote(msg, msg_to_remote);

        constructPOSReplacementAmountsPartialReversalToRemote(msg, msg_to_remote);
        constructRcvInstIdToRemote(msg, msg_to_remote);

        constructAccountId1ToRemote( msg, msg_to_remote );
        constructPosAuthIndicatorsToRemote(msg, msg_to_remote);

        constructPosInvoiceDataToRemote(msg, msg_to_remote);

        constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
        constructPosPreauthDataToRemote(msg, msg_to_remote);
        return msg_to_remote;
    }

    /**
     * Builds the reversal response for the source side, so the header is derived from msg. Field 4
     * is not copied directly but built by constructSourcePosAmountTransactionToRemote.
     */
    public Iso8583Base24 processPosAcquirerRevReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._018_SRC_MERCHANT_TYPE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSourcePosProcessingCodeToRemote(msg, msg_to_remote);
        constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemote(msg, msg_to_remote);
        constructPosConditionCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);

        constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);

        constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);

        constructPOSTokenDataToRemoteSource0430(msg, msg_to_remote);

        constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);

        constructAccountId1ToRemote( msg, msg_to_remote );

        constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
        constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);
        return msg_to_remote;
    }

    /**
     * Same field set as processPosAcquirerRevReqFromTranmgr, plus additional data (field 48
     * builder) and batch data, without partial-reversal replacement amounts.
     */
    public Iso8583Base24 processPosAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSinkProcessingCodeToRemote(msg, msg_to_remote);
        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemoteSink(msg, msg_to_remote);
        constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);

        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
        constructPosAdditionalDataToRemote(msg, msg_to_remote);

        addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);

        constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
        constructPosCardIssuerDataToRemote(msg, msg_to_remote);
        constructPosTokenDataToRemoteSink0420(msg, msg_to_remote);
        constructOriginalDataElementsToRemote(msg, msg_to_remote);
        constructRcvInstIdToRemote(msg, msg_to_remote);
        constructAccountId1ToRemote( msg, msg_to_remote );
        constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
        constructPosInvoiceDataToRemote(msg, msg_to_remote);
        constructPosBatchDataToRemote(msg,msg_to_remote);

        constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
        constructPosPreauthDataToRemote(msg, msg_to_remote);

        return msg_to_remote;
    }

    /**
     * Same fields as processPosAcquirerRevReqRspFromTranmgr. The only difference is the 0400
     * conversion check at the end.
     */
    public Iso8583Base24 processPosAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._018_SRC_MERCHANT_TYPE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSourcePosProcessingCodeToRemote(msg, msg_to_remote);
        constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemote(msg, msg_to_remote);
        constructPosConditionCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);

        constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);

        constructPOSTokenDataToRemoteSource0430(msg, msg_to_remote);
        constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);
        constructAccountId1ToRemote( msg, msg_to_remote );

        constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);

        constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        // a request that was converted from 0400 goes back with message type 1040
        if(source_converted_0400_hashtable.containsKey(msg.getPrivField(2)))
        {
            msg_to_remote.putMsgType(1040);
            // The entry is removed so a later message with the same switch key keeps its own type.
            // This check runs last and overrides the type set from msg.
            source_converted_0400_hashtable.remove(msg.getPrivField(2));
        }
        return msg_to_remote;
    }

    private Action processRejectedMessage(IInterchange interchange, Iso8583Base24 msg_from_int) throws Exception
    {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        // Keeps the low 12 bits, so the type reads as three hex digits. For example, 0x0200 is 512
        // and 0x0420 is 1056. Any bits above these are dropped before the type is used or
        // recorded.
        int original_msg_type = (msg_from_int.getMsgType() & 0x00000FFF);
        // Non-numeric status text throws NumberFormatException, which is not caught here. Values
        // below 196 map to response code 30 with a format-error event. 196 and above map to 96
        // with a security-failure event.
        int status_field = Integer.parseInt(msg_from_int.getHeader().getField(Header.Field.STATUS));

        if (status_field < 196)
        {
            try
            {
                msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "30");
            }
            catch (XBelvidor e)
            {
                // A null here is not checked until the putMsgType call below throws. That
                // NullPointerException is caught, so the event below is still recorded.
                msg_to_tranmgr = null;
            }
            recordEvent(new RejectedMessageFormatError(new AContext[] { new MessageContext(original_msg_type) },
                                                       new String[]
                                                       {
                                                       "" + status_field, "\n" + msg_from_int.toString() }));
        }
        else
        {
            try
            {
                msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "96");
            }
            catch (XBelvidor e)
            {
                msg_to_tranmgr = null;
            }
            recordEvent(new RejectedMessageSecurityFailure(new AContext[] { new MessageContext(original_msg_type) },
                                                           new String[]
                                                           {
                                                           "" + status_field, "\n" + msg_from_int.toString() }));
        }

        // A rejected response is not answered. Only the event is recorded, and an empty Action is
        // returned.
        if (Iso8583.MsgType.isResponse(original_msg_type))
            return new Action();

        try
        {
            // The interchange message is switched to its response type before the PIN-management
            // check and the sink-table lookup, so both of them see the response type.
            msg_from_int.putMsgType(Iso8583.MsgType.getResponse(original_msg_type));
            // The else belongs to the inner if. A PIN-management 512 (0x200) becomes 1536 (0x600),
            // and any other PIN-management type becomes 1568 (0x620). Non-PIN messages keep their
            // type.
            if (isPinManagementMsgFromInterchange(msg_from_int))
                if (original_msg_type == 512)
                    original_msg_type = 1536;
                else
                    original_msg_type = 1568;
            msg_to_tranmgr.putMsgType(Iso8583.MsgType.getResponse(original_msg_type));
            Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable(msg_from_int);
            // If no sink record is found, the NullPointerException is caught and the Action
            // carries a null message to tranmgr. The rejection event has already been recorded by
            // then.
            msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        }
        catch (XBelvidor e)
        {
            msg_to_tranmgr = null;
        }
        catch (NullPointerException e)
        {
            msg_to_tranmgr = null;
        }
        return new Action(msg_to_tranmgr, null, null, null);
    }

    private void updateSinkVariablesFromCryptoServiceMessage(Iso8583Base24 msg) throws XCryptoServiceMsgFormat,
            XBelvidor
    {
        Hashtable csm = msg.getCryptoServiceMessage();
        // With no crypto service message, the key-exchange values stay as they are and nothing is
        // thrown.
        if (csm == null)
            return;
        // The remote's RCV value is stored as the local org, and its ORG value as the local rcv.
        // RCV is checked first, so if ORG is missing, key_exchange_sink_org has already changed
        // when the exception is thrown.
        if (csm.containsKey("RCV"))
        {
            String temp = (String) csm.get("RCV");
            if (temp != null)
                key_exchange_sink_org = temp;
        }
        else
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.RCV",
                    msg.getField(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE));
        if (csm.containsKey("ORG"))
        {
            String temp = (String) csm.get("ORG");
            if (temp != null)
                key_exchange_sink_rcv = temp;
            // CTP is optional and is only read when ORG is present. A missing or null CTP keeps
            // the previous value.
            temp = (String) csm.get("CTP");
            if (temp != null)
                key_exchange_sink_ctp = temp;
        }
        else
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.ORG",
                    msg.getField(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE));
    }

    /**
     * Builds the 0x610 response from the saved sink record. The processing code and switch key
     * come from sink_save_data, not from msg, so sink_save_data must not be null.
     */
    public Iso8583Post constructPinManagementRequestResponseToTranmgr(Iso8583 msg,
            Base24SinkSaveData sink_save_data) throws Exception
    {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        // 1552 is 0x610.
        msg_to_tranmgr.putMsgType(1552);
        constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
        constructRspCodeToTranmgr((Iso8583Base24) msg, msg_to_tranmgr);
        constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
        constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
        constructIccDataToTranmgrSink(msg, msg_to_tranmgr);
        return msg_to_tranmgr;
    }

    /**
     * Only ATM messages qualify. Tran type 92 always qualifies, and 91 qualifies only with a
     * matching private field 33 or field 56. Other tran types never qualify.
     */
    public boolean isPinManagementMsgFromTranmgr(Iso8583Post msg) throws Exception
    {
        if (!isAtmMsgFromTranmgr(msg))
            return false;
        String tran_type = msg.getProcessingCode().getTranType();
        if (tran_type.equals("91"))
        {
            if (msg.isPrivFieldSet(33))
            {
                // Private field 33 takes precedence. If it is set but not 3000 to 3002, field 56
                // is not examined.
                if (msg.getPrivField(33).equals("3000") ||
                    msg.getPrivField(33).equals("3001") ||
                    msg.getPrivField(33).equals("3002"))
                {
                    return true;
                }
                else
                    return false;
            }
            else if (msg.isFieldSet(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS))
            {
                if (msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6800") ||
                    msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6801") ||
                    msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6802"))
                {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }
        else if (tran_type.equals("92"))
            return true;
        else
            return false;
    }

    public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        Action action = new Action();
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 528 is 0x210. The type is fixed, not derived from msg.
        msg_to_remote.putMsgType(528);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructATMDateCaptureToRemote(msg, msg_to_remote);
        constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
        construcPinManagementResponseCodeToRemote(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);

        constructATMTerminalDataToRemote(msg, msg_to_remote);

        constructATMCardIssuerAndAuthorizerDataToRemote(msg, msg_to_remote);

        constructReceivingInstIDCodeSource(msg, msg_to_remote);

        constructAtmTokenDataToRemoteSource(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);

        //-- construct advice in the case of switch inop

        String rsp_code = msg.getField(Iso8583.Bit._039_RSP_CODE);
        String auth_reason = msg.getAuthProfile().getReason();

        // The 0x620 (1568) advice goes to tranmgr only when the switch is inoperative and the auth
        // reason is 3 or 4. The 0x210 response to remote is sent either way.
        if (Iso8583.RspCode.isSwitchInoperative(rsp_code) && (auth_reason.equals("3") || auth_reason.equals("4")))
        {
            Iso8583Post advice_to_tm = new Iso8583Post();
            // 1568 is 0x620.
            advice_to_tm.putMsgType(1568);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._022_POS_ENTRY_MODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._025_POS_CONDITION_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR_HOST_TRAN, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._100_RCV_INST_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE, msg);
            advice_to_tm.copyPrivFieldFrom(13, msg);
            constructPinManagementProcessingCodeToTranmgr(msg, advice_to_tm);
            constructSinkUnavailableMsgReasonCodeToTranmgr(msg, advice_to_tm);
            constructSourceSwitchKey(msg, advice_to_tm);
            constructPinManagementTimeOutOriginalKeyToTranmgr(msg, advice_to_tm);
            // This reads from the already built msg_to_remote, so it must stay after the remote
            // message is complete.
            constructExtendedTransactionTypeToTranmgrSource(msg_to_remote, advice_to_tm);

            action.putMsgToTranmgr(advice_to_tm);
        }

        return action;
    }

    public Action processAdminAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        // Returns null rather than an empty Action for advices that are not PIN management.
        if (!isPinManagementMsgFromTranmgr(msg))
            return null;

        Action action = new Action();
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        // The record is stored before the remote message is built. getRecordFromSinkHashtable can
        // then find it for the matching response or a rejection.
        putRecordIntoSinkHashtable(msg);

        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 1056 is 0x420.
        msg_to_remote.putMsgType(1056);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructPinManagementAmountTransactionToRemote(msg, msg_to_remote);
        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);
        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructRspCode(msg, msg_to_remote);
        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
        constructPinManagementTransactionCurrencyCodeToRemote(msg, msg_to_remote);
        constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
        constructOriginalDataElementsToRemote(msg, msg_to_remote);
        constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);
        constructAtmTokenDataToRemoteSink(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);
        return action;
    }

    public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        Action action = new Action();
        // Without echo data (field 59), nothing is sent to the remote and an empty Action is
        // returned.
        if (!msg.isFieldSet(Iso8583.Bit._059_ECHO_DATA))
            return action;

        Iso8583Base24 msg_to_remote = new Iso8583Base24();

        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 1072 is 0x430.
        msg_to_remote.putMsgType(1072);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
        construcPinManagementResponseCodeToRemote(msg, msg_to_remote);

        constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructATMOriginalDataElementsToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);
        return action;
    }

   /**	<P>
	* This method handles acquirer reversal requests (0400) from the TM.
	*
	* <P>The property belvidor.base24.acquirer_reversal_request_indicator decides
	* what happens to the request:
	* <P>	* "0" (the default): the request is declined back to the TM in an 0410.
	* <P>	* "1": the POS reversal is constructed and sent to the remote.
	* <P>	* "2": the POS reversal is sent to the remote as an 0420 and kept in the
	*	converted 0400 hashtable under the switch key.
	*
	* <P>ATM reversal requests from the TM are not supported and nothing is sent
	* to the remote for them.
	*
	* <P>@return The action holding the message to the remote.
	*  @exception   Exception   Any Exception that might occur.
	*/
	public Action processAcquirerRevReqFromTranmgr(	IInterchange m_i,
													Iso8583Post	msg)
		throws Exception
	{
		//local instance variables
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		// The property is read on each request.
		String indicator = get0400IndicatorProperty();


		//if acquirer reversal's are not allowed
		if ("0".equals(indicator))
		{
			recordEvent
			(
				new DeclinedAcquirerReversalRequestMessage
				(
					new AContext[]
					{
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// The decline test comes before the ATM test. With indicator "0", ATM requests also
			// get the 0410, with no unsupported event and no sink hashtable record.
			return constructDeclined0410MessageToTranMgr(msg);
		}

		if (isAtmMsgFromTranmgr(msg))
		{
			recordEvent
			(
				new AtmMsgFromTmNotSupported
				(
					new AContext[]
					{
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// The action then carries no message to the remote. The request is still recorded in
			// the sink hashtable below.
			msg_to_remote = null;
		}
		//send the pos reversal request to the remote
		else if ("1".equals(indicator))
		{
			msg_to_remote = processPosAcquirerRevReqFromTranmgr(msg);
		}
		else if ("2".equals(indicator))
		{
			//send the pos reversal to the remote as a 0420
			//and remember it by switch key
			msg_to_remote = processPosAcquirerRevReqFromTranmgr(msg);
			// 1056 is 0x420, so the reversal goes out as an 0420. The type is changed before the
			// MAC step further down, so any MAC is built on the 0420.
			msg_to_remote.putMsgType(1056);

			// Keyed by the switch key in private field 2. The entry expires after 300000 ms (300
			// seconds) and holds the message after its type was changed to 0420.
			sink_converted_0400_hashtable.put(msg.getPrivField(2), msg_to_remote);
		}
		//keep a record of the request in the sink node hashtable
		putRecordIntoSinkHashtable(msg);

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		// Only the remote slot of the action is filled; nothing goes back to the TM here.
		Action action = new Action(null,msg_to_remote,null,null);
		return action;
	}

	/**
	* This method handles acquirer reversal request responses from the TM.
	*
	* <P>ATM messages from the TM are not supported and nothing is sent to the
	* remote for them. For POS messages the response to the remote is constructed.
	*
	* @return The action holding the message to the remote.
	*  @exception   Exception   Any Exception that might occur.
	*/
	public Action processAcquirerRevReqRspFromTranmgr(	IInterchange m_i,
														Iso8583Post	msg)
		throws Exception
	{

		//local instance variables
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg))
		{
			recordEvent
			(
				new AtmMsgFromTmNotSupported
				(
					new AContext[]
					{
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// ATM responses likewise leave the action with no message to the remote.
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAcquirerRevReqRspFromTranmgr(msg);
		}

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		Action action = new Action(null,msg_to_remote,null,null);
		return action;
	}

	/**	<P>
	* This method handles the inclusion of ATM Additional Amounts.
	*
	* <P>The Additional Amounts are taken from the ATM echo data in field 59.
	*
	*
	*  @exception   Exception   Any Exception that might occur.
	*/
	protected
	void addATMAdditionalAmountsToRemoteMessage (	Iso8583Post msg_from_tranmgr,
													Iso8583Base24 msg_to_remote)
		throws Exception
	{
		//local instance variables
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

		// For ATM messages the whole Additional Amounts echo field is copied unchanged into field
		// 54.
		atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(54, atm_echo_data.getField("Additional Amounts"));
	}

	/**	<P>
	* This method handles an inclusion of an Additional Amounts.
	*
	* <P>If field 54 holds an additional amount of type 40, its amount is set
	* in field 54 of the message to the remote.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void addAdditionalAmountsToRemoteMessage (	Iso8583Post msg,
												Iso8583Base24 msg_to_remote)
		throws Exception
	{
		if (msg.isFieldSet(54))
		{
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
			// Only the amount of the additional amount found for type 40 goes into field 54, not
			// the whole structure. If none is found, field 54 stays unset.
			AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null,0);

			if (cash_addn_amt != null)
			{
				msg_to_remote.putField(54, cash_addn_amt.getAmount());
			}
		}
	}

	/**	<P>
	* This method handles constructing a PinManagementProcessingCode.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructPinManagementProcessingCodeToTranmgr (Iso8583 msg,
														Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		ProcessingCode proc_code = null;

		// 1536 and 1537 are 0x600 and 0x601. Only tran type 96 in those messages becomes 92; every
		// other case becomes 91. The accounts are kept in both cases.
		if (msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._96_PIN_CHANGE) &&
			(msg_to_tranmgr.getMsgType() == 1536 ||
		    msg_to_tranmgr.getMsgType() == 1537))
		{
			proc_code = new ProcessingCode
			(
				"92",
				msg.getProcessingCode().getFromAccount(),
			 	msg.getProcessingCode().getToAccount()
			);
		}
		else
		{
			proc_code = new ProcessingCode
			(
				"91",
				msg.getProcessingCode().getFromAccount(),
			 	msg.getProcessingCode().getToAccount()
			);
		}
		msg_to_tranmgr.putProcessingCode(proc_code);
	}

	/**	<P>
	* This method handles constructing or converting a message amount transaction from the RCM.
	*
	* <P>If the TM message has a processing code and the remote message has replacement
	* amounts (field 95), for tran types 02 and 22 field 4 is set to the difference between
	* the transaction amount and the actual transaction amount. A negative difference swaps
	* the tran type between 02 and 22 and swaps the accounts. Otherwise field 4 is copied.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructAmountTransactionToTranmgr (Iso8583 msg,
											  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String tran_amt = msg.getField(4);

		//replacement amounts present
		if (msg_to_tranmgr.isFieldSet(3) &&
			msg.isFieldSet(95))
		{
			//local instance variables;
			ProcessingCode tm_proc_code = msg_to_tranmgr.getProcessingCode();
			String tran_type = tm_proc_code.getTranType();

			//only tran types 02 and 22 are recalculated
			if (tran_type.equals("02") ||
				tran_type.equals("22"))
			{
				//local instance variables
				Base24ReplacementAmounts replace_amt = ((Iso8583Base24)msg).getBase24ReplacementAmounts();
				String actual_amt = replace_amt.getField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT);
				// Both amounts are parsed as int, so a value above 2147483647 throws
				// NumberFormatException. Example: field 4 "000000010000" and an actual amount of
				// "000000002500" give 7500, and field 4 becomes "000000007500".
				int calc_amt = Integer.parseInt(tran_amt) - Integer.parseInt(actual_amt);

				//negative difference
				if (calc_amt < 0)
				{
					//use the absolute value
					calc_amt = -calc_amt;

					//swap the tran type and the accounts
					if (tran_type.equals("02"))
					{
						tran_type = "22";
					}
					else
					{
						tran_type = "02";
					}

					// Example: 2500 against an actual 10000 gives -7500. It is sent as 7500, with
					// 02 turned into 22 (or 22 into 02) and the from and to accounts swapped.
					msg_to_tranmgr.putProcessingCode
					(
						new ProcessingCode
						(
							tran_type,
							tm_proc_code.getToAccount(),
							tm_proc_code.getFromAccount()
						)
					);
				}

			//always pad to 12 digits
			msg_to_tranmgr.putField
			(
				4,
				Convert.resize(Integer.toString(calc_amt),
					        12, '0',false)
			);
			// This return sits inside the tran type check, so only 02 and 22 skip the plain copy
			// below. Other tran types, or a missing field 3 or 95, get field 4 unchanged.
			return;
			}
		}

		//just set the tran amount
		msg_to_tranmgr.putField(4, tran_amt);
	}

	/**
	* This method handles constructing a card acceptor termial id for the TM.
	*
	* <P> The last 8 characters of the trimmed field 41 are used, or it is padded
	* to 8 characters with spaces.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructCardAcceptorTermIdToTranmgr (Iso8583 msg,
										 Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		// Eight spaces are sent when field 41 is absent.
		String card_acceptor = Convert.resize
		(
			"",
			8,
			' ',
			true
		);

		if (msg.isFieldSet(41))
		{
			String card_acceptor_trim = msg.getField(41).trim();

			int card_acceptor_length = card_acceptor_trim.length();
			if (card_acceptor_length >= 8)
			{
				// Example: "ABCD12345678" gives "12345678". Trimming happens first, so surrounding
				// spaces are not counted.
				card_acceptor = card_acceptor_trim.substring
				(
					card_acceptor_length -
					8,
					card_acceptor_length);
			}
			else
			{
				card_acceptor = Convert.resize
				(
					card_acceptor_trim,
					8,
					' ',
					true
				);
			}
		}
		msg_to_tranmgr.putField
		(
			41,
			card_acceptor
		);
	}

	/**
	* This method handles stripout for Pin Data from the RCM and set it to the TM.
	*
	* <P> It is converted from hex to binary.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructPinDataToTranmgr (Iso8583 msg,
								    Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		//if PIN data is included
		if (msg.isFieldSet (52))
		{
			// The hex text is turned into binary first, so the all-F check is made on the binary
			// block.
			String pin_block = Convert.fromHexToBin(msg.getField(52));

			// Only credit tran types drop the all-F block; for other tran types it is passed on.
			if (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType()))
			{
				//an all-F pin block on a credit is not passed on
				if (pin_block.equals(FFFFFFFFFFFFFFFF))
				{
					return;
				}
			}
			msg_to_tranmgr.putField(52, pin_block);
		}
	}

	/**
	* This method handles the Auth life cyle.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructAuthLifeCycleToTranmgr (Iso8583 msg,
										  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		if (!msg.isFieldSet(126))
		{
			// Without field 126, field 57 is not set.
			return;
		}
		Base24PosPreauthData preauth_data = ((Iso8583Base24)msg).getBase24PosPreauthData();
		String preauth_hold = null;

		if (preauth_data.isFieldSet(Base24PosPreauthData.Field.PREAUTH_HOLD))
		{
			preauth_hold = preauth_data.getField(Base24PosPreauthData.Field.PREAUTH_HOLD);

			//the first digit is inverted as 3 minus its value for the TM
			String preauth_hold_time_interval =Integer.toString(3-Integer.parseInt(preauth_hold.substring(0,1)));

			// Only the first three characters are used. The hold needs at least three characters
			// with a digit first, or parsing throws. Example: a hold starting "204" gives 3-2=1,
			// so field 57 is "104".
			preauth_hold = new StringBuffer().append(preauth_hold_time_interval).append(preauth_hold.substring(1,3)).toString();
			msg_to_tranmgr.putField(57, preauth_hold);
		}
	}

	/**
	* This method handles the AccountId1 data.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructAccountId1ToTranmgr (Iso8583 msg,
											  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		if (msg.isFieldSet(102))
		{
			// Surrounding spaces are removed before field 102 goes to the TM.
			msg_to_tranmgr.putField(102, msg.getField(102).trim());
		}
	}

	/**
	* This method handles the SwitchKey from the Sink hashtable.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructSwitchKeyFromSinkHashTableToTranmgr (	Iso8583Post msg_to_tranmgr,
																Base24SinkSaveData  sink_save_data)
		throws Exception
	{
		// The switch key saved with the sink record goes into private field 2.
		msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
	}

	/**
	* This method handles the CVV data.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructCVV2ToTranmgr (Iso8583  msg,
									    Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		//the instance variables
		String token_field;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			//get the token field as a string value
			token_field = msg.getField(63);

			//if field 63 was set
			if(token_field != null)
			{
				//instance variables
				Pos51Token pos51_token;
				String cvv2 = null;
				TokenData token_data;


		pos51_token = new Pos51Token();
				token_data  = new TokenData();
				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);

				//if the token was present
				if(token_data.getTokenData("C0") != null)
				{
					//retrieve the data
					pos51_token.fromMsg(token_data.getTokenData("C0"));
					cvv2 = pos51_token.getField("CVD Field");
					cvv2 = Convert.strip(cvv2, ' ', true, 3);

					//keep the full value for Amex, the first 3 characters otherwise
					String cvv2_four_characters = cvv2;
					if(cvv2.length() > 3)
					{
						cvv2 = cvv2.substring(0,3);
					}

					//unless blank, set P28 for Amex or P10 otherwise
					if(cvv2 != null &&  !cvv2.equals("   "))
					{
						// The blank test is made on the first three characters only, so a value
						// blank there is dropped for Amex too. Amex gets the untruncated value in
						// P28, other cards the three characters in P10.
						if (isAmexCard(msg.getField(2)))
						{
							msg_to_tranmgr.putPrivField(28, cvv2_four_characters);
						}
						else
						{
							msg_to_tranmgr.putPrivField(10, cvv2);
						}
					}
				}
			}
		}
	}

	/**
	* This method derives the POS terminal type from the ECI in token C0 and the
	* terminal type in token CH.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public String constructPosTerminalType (	Iso8583  msg)
		throws Exception
	{
		//local instance variables
		String  term_type = null;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			String token_field = msg.getField(63);
			if(token_field != null)
			{
				Pos51Token pos51_token = new Pos51Token();
				POSData1Token posdata1_token = new POSData1Token();
				String eci =null;
				TokenData token_data  = new TokenData();

				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);

				//if the token was present
				if(token_data.getTokenData("C0") != null)
				{
					//retrieve the data
					pos51_token.fromMsg(token_data.getTokenData("C0"));
					eci = pos51_token.getField("Ecom Flag");

					if(eci.equals(Iso8583Base24.VisaEci._8_NONSECURE))
					{
						term_type = "90";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._6_NONAUTH_WITH_SET))
					{
						term_type = "91";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._5_SECURE_WITH_SET))
					{
						term_type = "92";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._7_NONAUTH_WITHOUT_SET))
					{
						term_type = "95";
					}
				}

				if(token_data.getTokenData("CH") != null)
				{
					posdata1_token.fromMsg(token_data.getTokenData("CH"));

					String terminal_type = posdata1_token.getField("Terminal Type");

					// Token CH is read after C0, so terminal type "9" gives "27" and overrides any
					// value set from the ECI.
					if("9".equals(terminal_type))
					{
						term_type = "27";
					}
				}
			}
		}

		//if we did not find a match, build the default
		if(term_type ==  null)
		{
			// Reached when field 63 is missing, when neither token matches, or when the ECI is
			// none of the four values.
			term_type = "01";
		}

		//return the term type
		return term_type;
	}

	/**
	* This method will retrieve the 3DSecure data from C6
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void construct3DSecureDataToTranmgr(	Iso8583  msg,
												Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String secure3D_data = null;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			String token_field = msg.getField(63);
			if(token_field != null)
			{
				TokenData token_data  = new TokenData();
				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);
				secure3D_data = token_data.getTokenData("C6");

				if (secure3D_data != null)
				{
					// C6 arrives as hex and goes to P29 in binary. Without C6, P29 is not set.
					secure3D_data = Convert.fromHexToBin(secure3D_data);
					msg_to_tranmgr.putPrivField(29, secure3D_data);
				}
			}
		}
	}

	/**
	* This method handles the POS geographic data.
	*
	* <P> For ATM messages with field 48 the state, county and country come from the
	* Atm Additional Data, else the state comes from field 43 if it is numeric.
	* <P> The postal code comes from field 62.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructPosGeographicDataToTranmgr (	Iso8583  msg,
		                                                Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String term_state       = null;
		String term_county      = null;
		String term_country     = null;
		String term_postal_code = null;

		Iso8583Base24 msg_base24 = (Iso8583Base24)msg;
		// For an ATM message with field 48, field 43 is not consulted.
		if(isAtmMsgFromInterchange(msg_base24.getHeader()) && msg.isFieldSet(48))
		{
			Base24AtmAdditionalData additional_data = new Base24AtmAdditionalData();
			additional_data.fromMsg(msg.getField(48));
			term_state       = additional_data.getField("State");
			term_county      = additional_data.getField("County");
			term_country     = additional_data.getField("Country");
		}
		else
		{
			if(msg.isFieldSet(43))
			{
				Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();
				// The State field needs at least 2 characters. A non-numeric state leaves
				// term_state null.
				if(Validator.isValidN(acceptor_name.getField("State").substring(0,2)))
				{
					term_state       = acceptor_name.getField("State").substring(0,2);
				}
			}
		}

		if(msg.isFieldSet(62))
		{
			// Field 62 must hold at least 9 characters or substring throws. Only the first 9 are
			// used.
			term_postal_code = msg.getField(62).substring(0,9);
		}

		// Geographic data goes to the TM only if at least one part was found.
		if(term_state != null || term_county != null || term_postal_code != null || term_country != null)
		{
			msg_to_tranmgr.putPosGeographicData
			(
				new PosGeographicData
				(
					term_state,
					term_county,
					term_postal_code,
					term_country
				)
			);
		}
	}

	/**
	* This method will retrieve the CAVV Result Code data from C0
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructCAVVResultCodeToTranmgr (	Iso8583  msg,
		                                            Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String rslt_to_tm;

		//if the message contains field 63 (token raw data)
		String token_field = msg.getField(63);

		// Without field 63 nothing is set. Without token C0, P30 is left unset rather than
		// defaulted.
		if(token_field != null)
		{
			String cavv_rslt = null;
			TokenData token_data  = new TokenData();

			//populate token data
			token_data.fromMsg(token_field);

			//retrieve the cavv data if token is present
			if(token_data.getTokenData("C0") != null)
			{
				//populate data to token
				Pos51Token pos51_token = new Pos51Token();
				pos51_token.fromMsg(token_data.getTokenData("C0"));

				//get cavv result
				cavv_rslt = pos51_token.getField("CAVV Result Code");

				//translate a valid code from the switch to the TM
				rslt_to_tm = (String)valid_post_cavv_rslt_codes.get(cavv_rslt);

				//valid code found, set it to the tranmgr
				if(rslt_to_tm != null)
				{
					msg_to_tranmgr.putPrivField(30, rslt_to_tm);
				}
				//no valid code, set P30 with the default 0 code
				else
				{
					msg_to_tranmgr.putPrivField(30, "0");
				}
			}
		}
	}

	//--------------------------------------------------------------
	//	Initialization helpers
	//--------------------------------------------------------------
	/**
	* Logs successful initialization to the event log.
	*/
	protected
	void logInitializationSuccessful ()
	{
		// mandatory_user_params must hold at least 14 elements, since elements 4, 11, 12 and 13
		// are read. The values form one comma-separated string in this fixed order.
		recordEvent
		(
			new RuntimeParametersLoadedBem
			(
				new AContext[]
				{
					interchange_context
				},
				new String[]
				{
					"" + cfg_initiate_sign_on +
					", "  + cfg_init_xkeys +
					", "  + cfg_init_x_mac_keys +
					", "  + cfg_macing_on +
					", "  + mandatory_user_params.elementAt(4).toString() +
					", "  + cfg_sharing_group_id +
					", "  + cfg_card_fiid +
					", "  + cfg_card_nwk +
					", "  + cfg_term_fiid +
					", "  + cfg_term_nwk +
					", "  + cfg_settlement_currency +
					", "  + mandatory_user_params.elementAt(11).toString() +
					", "  + mandatory_user_params.elementAt(12).toString()+
					", "  + mandatory_user_params.elementAt(13).toString()+
					", "  + cfg_is_key_generator_descr
				}
			)
		);
	}

	/**
	* This method determines if transaction was EMV by checking for existence of
	* EMV token B2 or B3 in field 126 (ATM messages) or field 63 (other messages)
	* and returning a boolean value.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	protected boolean isEmvTransaction(	Iso8583Base24 msg)
		throws Exception
	{
		//local instance variables
		boolean is_emv_transaction = false;
		String token_field;

		//ATM messages carry the tokens in field 126
		if(isAtmMsgFromInterchange(msg.getHeader()))
		{
			token_field = msg.getField(126);
		}
		else
		{
			token_field = msg.getField(63);
		}

		if(token_field != null)
		{
			TokenData token_data = new TokenData();
			token_data.fromMsg(Convert.getData(token_field),0);

			// Either token B2 or token B3 alone is enough.
			if(token_data.getTokenData("B2") != null ||
			   token_data.getTokenData("B3") != null )
			{
				is_emv_transaction = true;
			}
		}

		return is_emv_transaction;
	}

	/**
	* This method will retrieve the value of acquirer_reversal_request_indicator
	* property from our properties class.
	*
	* @return The value of the acquirer_reversal_request_indicator property as a String.
	*/
	private
	static
	String get0400IndicatorProperty ()
	{
		// With the property unset, "0" is returned, so acquirer reversals are declined by default.
		return(SystemProperties.getAsString("belvidor.base24." + "acquirer_reversal_request_indicator", "0"));
	}

	protected void constructPOSEchoDataToTranmgr0100(Iso8583 msg_from_remote,
												  Iso8583Post msg_to_tranmgr)
													throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header",                         hdr.getHeaderExcludingISOLiteral());
		pos_echo_data.putField("Transaction Type",               msg_from_remote.getProcessingCode().getTranType());
		pos_echo_data.putField("Capture Date",                   msg_from_remote.getField( 17));
		pos_echo_data.putField("Retrieval Reference Number",     msg_from_remote.getField( 37));
		pos_echo_data.putField("Card Acceptor Terminal ID",      msg_from_remote.getField( 41));
		pos_echo_data.putField("Retailer Data",                  msg_from_remote.getField( 48));
		pos_echo_data.putField("Additional Amounts",             msg_from_remote.getField( 54));
		pos_echo_data.putField("Terminal Data",                  msg_from_remote.getField( 60));
		pos_echo_data.putField("Card Issuer Data",               msg_from_remote.getField( 61));
		pos_echo_data.putField("Authorization Indicators",       msg_from_remote.getField( 121));
		pos_echo_data.putField("Settlement Data",                msg_from_remote.getField( 125));

		// POS Entry Mode is set only when field 22 is present. Bit Flags is always set: 1 if field
		// 25 is present, 0 if not.
		if(msg_from_remote.isFieldSet(22))
		{
			pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(22));
		}
		//flag 1 when field 25 is set
		if(msg_from_remote.isFieldSet(25))
		{
			pos_echo_data.putField("Bit Flags", "1");
		}
		//flag 0 otherwise
		else
		{
			pos_echo_data.putField("Bit Flags", "0");
		}

		//now populate that field 59
		msg_to_tranmgr.putField(59, Convert.getString(pos_echo_data.toMsg()));
	}

	/**
	 * This method will create a header to be used when
	 * constructing messages to be sent to the sink node.
	*/
	public Header constructAtmHeaderSinkNode()
	{
		// default_header is static and shared by all driver instances. ATM and POS sink headers
		// differ only in product indicator, and both use release_number_sink.
		Header atm_header = new Header(default_header);
		atm_header.putField(Header.Field.PRODUCT_INDICATOR,Header.ProductIndicator.ATM);
		atm_header.putField(Header.Field.RELEASE_NUMBER,release_number_sink);

		return atm_header;
	}

	public Header constructPosHeaderSinkNode()
	{
		Header pos_header = new Header(default_header);
		pos_header.putField(Header.Field.PRODUCT_INDICATOR,Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER,release_number_sink);

		return pos_header;
	}

	/**
	* This method will retrieve the AmountTransaction from the POS echo data
	* in field 59.
	*
	* @param  msg_from_tranmgr  Message from TranMan.
	*/
	public String getPosAmountTransactionFromEchoData(	Iso8583Post 	msg_from_tranmgr)
	 throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
		return(pos_echo_data.getField("Amount Transaction"));
	}

	/**
	 * This method will handle the key exchange messages destined for the source node.
	 * If a key exchange is unsuccessful, an error crypto service message is put
	 * in the message to the remote.
	 *
	 * @param m_i Interchange driver interface
	 * @param new_key The new key to be exchanged.
	 * @param check_digits The check digits of the new key.
	 * @param msg_to_remote The message to the remote
	 * @param outgoing_action The outgoing action message
	*/
	private void processNewIncomingSourceKWP(IInterchange m_i,
										 	 String new_key,
										 	 String check_digits,
										 	 Iso8583Base24 msg_to_remote,
										 	 Action outgoing_action)
	 throws XBelvidor
	{
		Hashtable crypto_service_message = new Hashtable();

		//create the key exchange crypto service message
		crypto_service_message.put("RCV", key_exchange_source_rcv);
		// RCV and ORG are put before the branch, so the reply carries them in every outcome.
		crypto_service_message.put("ORG", key_exchange_source_org);

		DesKwp source_node_key             = m_i.getSourceNodeKwp();

		// With no source key the reply is ESM with error flag C, and field 39 is left unset. The
		// counter and has_xkey_source do not change.
		if (source_node_key == null)
		{
			recordEvent(
						 new WorkingKeyNotDefined(
										new AContext[]{
														interchange_context
													},
										new String[]{
														"source node key (Issuer Working Key)"
													 }
										  )
					   );

			//send crypto error to remote
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		}
		else if (m_i.loadSourceNodeKey(new_key, check_digits))
		{
			//set to success
			has_xkey_source = true;

			recordEvent(
						 new KeyExchangeSuccessful(
										new AContext[]{
														interchange_context
													   },
										new String[]{
														"source node key (Issuer Working Key)"
													 }
										  )
			);

			//increment the hex counter, keeping its length
			int temp = Integer.parseInt(key_exchange_source_ctp, 16);
			temp++;
			// Example: "00000000000001" becomes "00000000000002", and "000000000000FF" becomes
			// "00000000000100". The length stays 14 and the hex stays upper case. Parsing as int
			// throws NumberFormatException once the counter passes 7FFFFFFF.
			key_exchange_source_ctp = Convert.resize(Integer.toString(temp, 16).toUpperCase(),key_exchange_source_ctp.length(), '0', false);

			// Only a successful load answers with RSM and response code 00 in field 39.
			crypto_service_message.put("MCL", "RSM");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
			msg_to_remote.putField(39, "00");
		}
		else
		{
			// A rejected key gets the same ESM reply as a missing key, and the counter is not
			// raised.
			recordEvent(
						 new KeyExchangeFailed(
										new AContext[]{
														interchange_context
													},
										new String[]{
														"source node key (Issuer Working Key)"
													}
			)
			);

			//loading the key failed, send crypto error to remote
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		}
	}

	/**
	*
	* Constructs an acquirer reversal 0410 decline response to the TM
	*
	* @param msg_from_tm the original 0400 from tran mgr
	* @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	protected Action constructDeclined0410MessageToTranMgr(	Iso8583Post msg_from_tm)
	 throws Exception
	{
		//create a new post instance to TM
		Iso8583Post msg_to_tm = new Iso8583Post();

		// 1040 is 0x410, the response type for the 0400.
		msg_to_tm.putMsgType(1040);

		//decline the acquirer reversal request always
		msg_to_tm.putField(39, "06");


		//copy the switch key from the request
		msg_to_tm.copyPrivFieldFrom(2, msg_from_tm);


		//new action to TM
		return new Action(msg_to_tm, null,null,null);
	}

	/**
	 * Copy the acquiring institution id code (field 32), trimmed, to the
	 * message for the transaction manager.
	 */
	public void constructAcquiringInstIdCodeToTranMgr (Iso8583 msg,
	Iso8583Post msg_to_tranmgr) throws Exception {
		
		// An unset field 32 leaves the transaction manager message without field 32.
		if (msg.isFieldSet (32)) {
			msg_to_tranmgr.putField (32,
					msg.getField (32).trim());
		} 
	}

	/**
	 * Re-initialize local data
	 */
	protected Action reInitializeLocalData (IInterchange interchange)
	throws Exception {
		// pick up receiving inst id code from remote node when it receives
		// signon request message from remote node
		// in case receiving inst id code changes, must reset it here
		cfg_receiving_inst_id_code = "";
		// This is restored to its declared default before the user parameters are processed again.
		cfg_is_key_generator = true;

		return processUserParameters (interchange, true);
	}

	/**
	 * Override default base action for 0500 (acquirer reconciliation request
	 * message).
	 * In this method, send 0510 with response code 06 to remote node and do 
	 * not forward 0500 to the txn manager.
	 */
	public Action
	processAcquirerReconReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {

		// The event is recorded before the reply is built, so the unsupported type is logged even
		// if building the reply throws.
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);		
		
		// Message types are ints whose hex digits spell the type: 1296 is 0x0510. Likewise 1298 is
		// 0x0512, 1328 is 0x0530 and 1330 is 0x0532.
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		// copy all fields
		msg_to_remote.fromMsg (msg.toMsg()); 
		msg_to_remote.putHeader (
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0510
		msg_to_remote.putMsgType (1296);

		// put response code = 06
		msg_to_remote.putField(39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		// Per this method's contract, the reply is the only message produced and the 0500 itself
		// goes nowhere else.
		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0502 (card issuer reconciliation 
	 * request message).
	 * In this method, send 0512 with response code = 06 to remote node and 
	 * do not forward 0502 to transaction manager.
	 */
	public Action
	processCardIssuerReconReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);			
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		msg_to_remote.fromMsg (msg.toMsg()); // copy all fields
		
		msg_to_remote.putHeader(
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0512
		msg_to_remote.putMsgType (1298);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0520 (acquirer reconciliation advice 
	 * message).
	 * In this method, send 0530 with response code = 06 to remote node and do 
	 * not forward 0520 to the transaction manager.
	 */
	public Action
	processAcquirerReconAdvFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);					
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		// copy all fields
		msg_to_remote.fromMsg (msg.toMsg());
		msg_to_remote.putHeader(
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0530
		msg_to_remote.putMsgType (1328);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0522 (card issuer reconciliation advice
	 * message).
	 * In this method, send 0532 with response code = 06 to remote node and do 
	 * not forward 0522 to transaction manager.
	 */
	public Action
	processCardIssuerReconAdvFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);							
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		msg_to_remote.fromMsg (msg.toMsg());//copy all fields
		
		msg_to_remote.putHeader(
				constructHeaderForNwkReqMsg ()
		);

		// change msg type to 0532
		msg_to_remote.putMsgType (1330);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * process sign on request message (.0800) from remote host.<sp>
	 * Replies with a network management response and marks the interchange
	 * as signed on. This is also the place to initiate a key exchange.
	 */
	public Action
	processSignOnReqFromInterchange (
	IInterchange interchange,
	Iso8583 msg) throws Exception {
		
		Action action = new Action ();
		
		// reply network mgt response (.0810) back straight away
		Iso8583Base24 response = constructNwrkMngMsgRspToRemote (msg);

		// add additional data in field 48
		response.putField (
				48,
				cfg_additional_data);

		// send message
		action.putMsgToRemote(response);

		// get the release number from the remote header
		Iso8583Base24 msg_from_interchange = (Iso8583Base24)msg;
		// Both numbers must be numeric: Integer.parseInt throws on anything else, the exception
		// leaves this method and the queued 0810 is never returned. The comparison is strict. If
		// the current value is 60 and the header carries 50, 50 is kept; if it carries 60 or 70,
		// REL_NR_60 is taken instead.
		String release_number_from_remote = msg_from_interchange.getHeader().getField(
				Header.Field.RELEASE_NUMBER
		);

		// use the remote release number if it is lower than the current one,
		// otherwise use release 60
		if (Integer.parseInt(release_number_from_remote) < 
				Integer.parseInt(release_number_sink)) {

			release_number_sink = release_number_from_remote;
		} else {
			release_number_sink = Iso8583Base24.Constant.REL_NR_60;
		}

		// Signed on is set as soon as the request is answered. signon_state is left as it was.
		signed_on = true;
		
		recordEvent (
				new SignedOn (
						new AContext[] {
							new InterchangeContext (interchange.getName())
						}
				)
		);

		if (cfg_init_xkeys) {
			Iso8583Base24 base24_msg = null;
			
			if (!has_xkey_sink && interchange.isSinkNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSinkNodeExchangeKwpMsgToRemote (interchange);
					// A null message sends nothing and arms no timer. Sign on then leaves this key
					// to the timer scheduled on connect.
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						// The timer data is field 120 followed by field 123. When the timer
						// expires, processTimeout casts it back to String and passes it to the
						// next key exchange timer, so both fields must be strings.
						action.putTimerAction(
								new Action.Timer (
										"sink node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);
						
						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"sink node key (Acquirer Working Key)"							
										}
								)
						);
					}
				} else {
					// When the remote generates keys, a key request is sent: "01" for the sink
					// key, "02" for the source key. The timer carries no data and, on expiry,
					// sends the request again.
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);
				}
			}

			if (!has_xkey_source && interchange.isSourceNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSourceNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						action.putTimerAction(
								new Action.Timer (
										"source node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"source node key (Issuer Working Key)"							
										}
								)
						);
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);	
				}
			}
		}
		
		// The MAC exchange is not tied to a sink or source role and has no has-key flag, so every
		// sign on request repeats it.
		if (cfg_init_x_mac_keys) {
			Iso8583Base24 base24_msg = null;
			
			if (cfg_is_key_generator) {
				base24_msg = constructSourceNodeExchangeKwaMsgToRemote (
						interchange);
				if (base24_msg != null) {
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"inbound mac key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									new StringBuffer ()
									.append (base24_msg.getField(120))
									.append (base24_msg.getField(123)).toString()
							)
					);

					recordEvent (
							new KeyExchangeInitiated (
									new AContext[] {
										new InterchangeContext (interchange.getName())
									},
									new String[] {
										"MAC key (Message Authentication Key)"							
									}
							)
					);
				}
			} else {
				// No timer is armed here, so a lost request for the MAC key is not repeated.
				base24_msg = constructNodeExchangeKeyReqMsgToRemote("01", "02");
				action.putMsgToRemote(base24_msg);
			}
		}
		
		return action;
	}

	/**
	 * process echo test network mgt message from remote host (.0800).<sp>
	 * Replies to the echo test with a network management response.
	 */
	public Action
	processEchoTestReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {

		// reply echo test response (.0810) back straight away
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote (msg);

		// create the action
		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * process sign on response message (.0810) from remote host.<sp>
	 * The response is considered ok if the response code present in
	 * field 39 contains "00", otherwise a failure event is recorded.<sp>
	 *
	 * On success the sign on timers are stopped, the interchange is marked as
	 * signed on and key exchanges are initiated if required.
	 */
	public Action
	processSignOnReqRspFromInterchange (
	IInterchange interchange,
	Iso8583 msg) throws Exception {
		
		// A field 39 that is absent or not "00" records SignOnFailedRepeat and returns an empty
		// action. The sign on timers keep running and signon_state stays 1, so the auto sign on
		// timeout sends again.
		Action action = new Action ();

		// confirmation action
		if (!"00".equals (msg.getField (39))) {
			// the signon request failed. Generate an event
			recordEvent (
					new SignOnFailedRepeat (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			return action;
		}

		// kill the auto sign on or manual sign on timeout timers if 
		// signon response is received
		action.putTimerAction(
				new Action.Timer ("auto sign on", Action.Timer.STOP, null)
		);
		
		action.putTimerAction(
				new Action.Timer ("manual sign on", Action.Timer.STOP, null)
		);
		
		Iso8583Base24 msg_from_interchange = (Iso8583Base24)msg;
		// Same strict rule as for an incoming sign on. If the current value was already lowered to
		// 50 and the remote again sends 50, the value goes back to REL_NR_60 because 50 is not
		// lower than 50.
		String release_number_from_remote = msg_from_interchange.getHeader().getField(
				Header.Field.RELEASE_NUMBER
		);

		// use the remote release number if it is lower than the current one,
		// otherwise use release 60
		if (Integer.parseInt(release_number_from_remote) < 
				Integer.parseInt (release_number_sink)) {

			release_number_sink = release_number_from_remote;
		} else {
			release_number_sink = Iso8583Base24.Constant.REL_NR_60;
		}

		signed_on = true;

		// Clears the busy state set when the request was sent. A failed response never reaches
		// this line.
		signon_state = 0;

		recordEvent (
				new SignedOn (
						new AContext[] {
							new InterchangeContext (interchange.getName())
						}
				)
		);

		// Unlike an incoming sign on request, a sign on response does not start a MAC key
		// exchange.
		if (cfg_init_xkeys) {
			Iso8583Base24 base24_msg = null;
			
			if (!has_xkey_sink && interchange.isSinkNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSinkNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						action.putTimerAction(
								new Action.Timer (
										"sink node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"sink node key (Acquirer Working Key)"							
										}
								)
						);
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);
				}
			}

			if (!has_xkey_source && interchange.isSourceNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSourceNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"source node key (Issuer Working Key)"							
										}
								)
						);

						action.putTimerAction(
								new Action.Timer (
										"source node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);											
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);	
				}
			}
		}

		return action;
	}

	/**
	 * process echo test response message (.0810) from remote host.<sp>
	 * Stops the echo response timer, resets the echo test state and
	 * re-adds the echo timer.
	 */
	public Action
	processEchoTestReqRspFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		Action action = new Action ();

		// kill the timer and set echo test state to none
		action.putTimerAction(
				new Action.Timer ("echo response receive", Action.Timer.STOP, null)
		);
		// The state is reset first so the next "echo request send" expiry sends a new echo test.
		echo_test_state = 0;

		// re add the timer
		checkEchoTimer (action);

		return action;
	}	

	/**
	 * Construct POS echo data for the transaction manager field 59.<sp>  
	 */
	protected void constructPOSEchoDataToTranmgr0420 (
	Iso8583 msg_from_remote,
	Iso8583Post msg_to_tranmgr) throws Exception {

		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		Header hdr = new Header();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();
		pos_echo_data.putField("Header",hdr.getHeaderExcludingISOLiteral());	
		pos_echo_data.putField(
				"Transaction Type", 
				msg_from_remote.getProcessingCode().getTranType()
		);
		pos_echo_data.putField(
				"Amount Transaction", 
				msg_from_remote.getField(4)
		);
		pos_echo_data.putField(
				"Retrieval Reference Number", 
				msg_from_remote.getField(37)
		);
		pos_echo_data.putField(
				"Card Acceptor Terminal ID", 
				msg_from_remote.getField(41)
		);
		pos_echo_data.putField(
				"Card Issuer Data", 
				msg_from_remote.getField(61)
		);
		// Keeps characters 0-3 and 16-31 of field 90, 20 characters in all. A field 90 shorter
		// than 32 characters makes substring throw, and no field 59 is built.
		if (msg_from_remote.isFieldSet(90)) {
			pos_echo_data.putField(
					"Original Data Elements",
					new StringBuffer ()
					.append (msg_from_remote.getField(90).substring(0,4))
					.append (msg_from_remote.getField(90).substring(16,32))
					.toString()
			);	
		}
		pos_echo_data.putField(
				"Authorization Indicators",
				msg_from_remote.getField(121)
		);
		pos_echo_data.putField(
				"Pre-Auth and Chargeback Data",
				msg_from_remote.getField(126)
		);
		// POS Entry Mode is written only when field 22 is set, so a missing field 22 leaves no
		// entry rather than an empty one.
		if (msg_from_remote.isFieldSet(22)) {	
			pos_echo_data.putField(
					"POS Entry Mode",
					msg_from_remote.getField(22)
			);
		}
		// Only the presence of field 25 is echoed, as "1" or "0". Its value is not carried.
		if (msg_from_remote.isFieldSet(25)) {
			pos_echo_data.putField("Bit Flags", "1");
		} else {
			pos_echo_data.putField("Bit Flags", "0");
		}
		msg_to_tranmgr.putField(
				59, 
				Convert.getString(pos_echo_data.toMsg())
		);
	}

	/**
	 * Construct ATM echo data for the transaction manager field 59.<sp>  
	 */
	protected void constructATMEchoDataToTranmgr0420 (
	Iso8583 msg_from_remote,
	Iso8583Post msg_to_tranmgr) throws Exception {

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData ();

		Header hdr = new Header ();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();
		atm_echo_data.putField(
				"Header",
				hdr.getHeaderExcludingISOLiteral()
		);
		atm_echo_data.putField(
				"Retrieval Reference Number",
				msg_from_remote.getField(37)
		);
		if (msg_from_remote.isFieldSet(41)) {
			atm_echo_data.putField(
					"Card Acceptor Terminal ID",
					msg_from_remote.getField(41)
			);
		}

		if (msg_from_remote.isFieldSet(90)) {
			atm_echo_data.putField(
					"Original Data Elements",
					msg_from_remote.getField(90)
			);
		}
		// Only the first 12 characters are echoed. The field must hold at least 12 or substring
		// throws.
		if (msg_from_remote.isFieldSet(95)) {
			atm_echo_data.putField(
					"Replacement Amounts", 
					msg_from_remote.getField(95).substring(0,12)
			);
		}
		msg_to_tranmgr.putField(
				59, 
				Convert.getString(atm_echo_data.toMsg())
		);
	}	

	/**
	 * Construct POS token data (B5, B6, C0, CH and F3 tokens) for the remote
	 * source and put it in field 63.<sp>
	 * The token data is also remembered, keyed by private field 2.
	 */
	public void constructPosTokenDataToRemoteSource
	(Iso8583Post msg, Iso8583Base24 msg_to_remote
	) throws Exception {

		// A token is added only when its builder returns true, as the comment below says.
		TokenData token_data = new TokenData();
		
		//put the tag to indicate that this field is to be present
		//if the section called return true to put token with the field tag
		token_data.putTokenData("B5",
				constructEmvRspDataTokenToRemote(msg));
		token_data.putTokenData("B6",
				constructEmvScriptDataTokenToRemote(msg));
		token_data.putTokenData("C0",
				constructC0TokenToRemote(msg));
		token_data.putTokenData("CH",
				constructCHTokenToRemote(msg));
		token_data.putTokenData("F3",
				constructF3TokenToRemote(msg));
		
		// With no tokens, field 63 is left unset and nothing is remembered for private field 2.
		if (token_data.getNumTokens()> 0) {
			msg_to_remote.putField(
					63,
					Convert.getString(token_data.toMsg())
			);
			
			// remember the token data sent to the remote source
			pos_add_data_src_hash.put(
					msg.getPrivField(2),
					Convert.getString(token_data.toMsg())
			);				
		}
	}

	/**
	 * Construct ATM Replacement Amounts from tran manager field 59 echo data.<sp> 
	 */
	protected void constructATMReplacementAmountsToRemoteSource (
	Iso8583Post msg_from_tranmgr,
	Iso8583Base24 msg_to_remote) throws Exception {
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		if (atm_echo_data.isFieldSet("Replacement Amounts")) {

			// The echoed 12 characters are padded with '0' back to the 42-character width of field
			// 95. For example, "000000001000" grows by 30 zeros.
			msg_to_remote.putField(
					95,
					Convert.resize(
							atm_echo_data.getField("Replacement Amounts"), 42, '0', true));
		}
	}

	/**
	 * Construct ATM token data (B5 and B6 tokens) for the remote source and
	 * put it in field 126.<sp>
	 */
	public void constructAtmTokenDataToRemoteSource
	(Iso8583Post msg,
			Iso8583Base24 msg_to_remote
	)throws Exception{

		TokenData token_data = new TokenData();

		//put the tag to indicate that this field is to be present
		//if the section called return true to put token with the field tag
		token_data.putTokenData("B5",
				constructEmvRspDataTokenToRemote(msg));
		token_data.putTokenData("B6",
				constructEmvScriptDataTokenToRemote(msg));
		// With no tokens, field 126 is left unset.
		if (token_data.getNumTokens()> 0) {
			msg_to_remote.putField(
					126,
					Convert.getString(token_data.toMsg())
			);
		}
	}

	// ------------------------------------------------------------------
	// 						Interchange Connect
	// ------------------------------------------------------------------
	/**   
	 * This method is called when the interchange is connected.<sp>
	 * Sends a sign on request if configured and not yet signed on, and sets
	 * the echo test and key exchange timers.<sp>
	 * Return Action with the messages and timers.
	 */
	public Action
	processInterchangeConnected (IInterchange interchange) 
	throws Exception {
		
		//set connected status flag to true 
		connected = true;

		Action action = new Action();
		// Sign on is sent once per connect. Each auto sign on expiry resends it and re-arms the
		// timer, so requests repeat every NWRK_MNG_MSG_TIMEOUT_PERIOD until a "00" response stops
		// the timer.
		if (cfg_initiate_sign_on && !signed_on) {
			Iso8583Base24 msg = constructNwrkMngReqToRemote ("001");
			action.putMsgToRemote(msg);
			action.putTimerAction(
					new Action.Timer (
							"auto sign on",
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
			signon_state = 1;
		}

		// add ECHO timer everytime it is connected
		if(echo_test_interval.intValue() > 0 && echo_test_state == 0) {
			action.putTimerAction(
					new Action.Timer (
							"echo request send",
							echo_test_interval,
							null
					)
			);
		}
		
		// schedule the key exchanges
		if (cfg_init_xkeys) {
			// Key exchange timers are armed on every connect, whatever the sign on state or the
			// key generator setting. The work happens when they expire in processTimeout.
			if (interchange.isSinkNode()) {
				action.putTimerAction(
						new Action.Timer (
								"sink node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);
			}

			if (interchange.isSourceNode()) {
				action.putTimerAction(
						new Action.Timer (
								"source node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);	
			}
		}

		return action;
	}

	// ------------------------------------------------------------------
	// Handler for interchange timeout
	// ------------------------------------------------------------------
	/**
     * This method is called when an interchange timer expires.<sp>
     * Depending on the timer, the request is resent, an event is generated
     * and the state is set back to none, or a key exchange is repeated.
	 */
	public Action
	processTimeout (
	IInterchange interchange,
	String user_ref, 
	Object data) throws Exception {
		
		Action action = new Action();

		// The checks are separate ifs rather than else-if; they stay exclusive only because the
		// timer names differ. A null user_ref throws here.
		if (user_ref.equals("auto sign on")) {

			recordEvent (
					new SignOnFailedRepeat (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);		
			
			action.putMsgToRemote(
					constructNwrkMngReqToRemote("001")
			);
			action.putTimerAction(
					new Action.Timer (
							"auto sign on",
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
		}

		// A manual sign on is not resent on timeout. Only the event and the state reset happen.
		if (user_ref.equals("manual sign on")) {

			// we have a timeout for a sign on request generate an event
			
			recordEvent (
					new SignOnFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			
			// Returning to 0 clears the busy state, so a later sign on can start.
			signon_state = 0;
		}

		if (user_ref.equals("manual sign off")) {
			// we have a timeout for a signoff request - generate an event
			
			recordEvent (
					new SignOffFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);

			// Returning to 0 clears the sign off state after its failure is recorded.
			signoff_state = 0;
		}

		// While a test is busy this expiry is dropped and no new timer is armed. The cycle resumes
		// from the response or from the response timeout.
		if (user_ref.equals("echo request send") && echo_test_state == 0){
			action.putMsgToRemote(
					constructNwrkMngReqToRemote("301")
			);

			action.putTimerAction(
					new Action.Timer (
							"echo response receive", 
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
			echo_test_state = 1;
		}

		// the echo response did not arrive in time
		if (user_ref.equals ("echo response receive")) {
			// we have a timeout generate an event
			
			recordEvent (
					new EchoTestFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			
			// The state is reset before the timer is re-added so the next "echo request send"
			// expiry passes its state check.
			echo_test_state = 0;

			// create and add the timer action
			checkEchoTimer (action);
		}

		if (user_ref.equals("sink node key exchange")) {
			if (cfg_is_key_generator) {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructSinkNodeExchangeKwpMsgToRemote(interchange);
				if (msg_to_remote != null) {
					
					action.putMsgToRemote(msg_to_remote);
					
					// The data of the expired timer is reused unchanged. For the timer armed on
					// connect that data is null, which the cast lets through.
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									(String)data
							)
					);				
				}
				
			} else {
				// The repeat timer carries no data, matching the one armed on connect and on sign
				// on.
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
				action.putMsgToRemote(msg_to_remote);
				action.putTimerAction(
						new Action.Timer (
								"sink node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);
			}
		}

		if (user_ref.equals("source node key exchange")) {
			if (cfg_is_key_generator) {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructSourceNodeExchangeKwpMsgToRemote(interchange);
				if (msg_to_remote != null) {
					
					action.putMsgToRemote(msg_to_remote);
					
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									(String)data
							)
					);
				}

			} else {
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
				action.putMsgToRemote(msg_to_remote);
				action.putTimerAction(
						new Action.Timer (
								"source node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);				
			}
		}

		if (user_ref.equals("inbound mac key exchange")) {
			if (cfg_is_key_generator) {
				// After a timeout the MAC message comes from a different builder. Unlike the sign
				// on path, it is sent without a null check.
				action.putMsgToRemote (constructSourceNodeExchangeKwaMsgToRemoteAfterTimeout (interchange));
			
				action.putTimerAction (
					new Action.Timer (
						"inbound mac key exchange",
						Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
						(String)data
					)
				);			
			} else {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("01", "02");
				// No timer is re-armed, so after this timeout the MAC key request stops repeating.
				action.putMsgToRemote(msg_to_remote);
			} 							
		}
		return action;
	}

	/**
	 * This method reads the token field (126 for ATM messages, 63 otherwise)
	 * and maps the EMV tokens B5 and B6 to the structured ICC data of the
	 * message to the transaction manager. Note that the structure will only be
	 * added when the data actually exists.
	 * @param msg the ISO8583 message received from the remote interchange.
	 * @param msg_to_tranmgr ISO8583POST message delivered to the transaction manager.
	 * @throws Exception if parsing fails
	 */
	public void constructIccDataToTranmgrSink (Iso8583 msg, Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String token_field;

		// msg must be an Iso8583Base24, or the cast throws ClassCastException. ATM messages carry
		// their tokens in field 126, all others in field 63.
		if (isAtmMsgFromInterchange (((Iso8583Base24)msg).getHeader()))
			token_field = msg.getField (126);
		else
			token_field = msg.getField (63);

		if (token_field != null)
        {
			IccResponse icc_rsp = new IccResponse();
			// Set only when B5 or B6 exists, so no empty structured ICC data is added to the
			// message.
			boolean data_present = false;

			TokenData token_data = new TokenData();
			token_data.fromMsg (token_field);
			if (token_data.getTokenData ("B5") != null)
			{
				data_present = true;
				EmvResponseData emv_rsp = new EmvResponseData();
				// B5 is converted to bytes and parsed from offset 0, while B6 below is parsed as a
				// string.
				emv_rsp.fromMsg (Convert.getData (token_data.getTokenData ("B5")), 0);
				icc_rsp.setIssuerAuthenticationData (emv_rsp.getField ("Iss-Auth-Data"));
			}

			if (token_data.getTokenData ("B6") != null)
			{
				data_present = true;
				EmvScriptData emv_script = new EmvScriptData();
				emv_script.fromMsg (token_data.getTokenData ("B6"));
				IssuerScriptTemplateData issuer_scripts = new IssuerScriptTemplateData (emv_script.getField ("Iss-Script-Data"), true);
                icc_rsp.setIssuerScriptTemplate1 (issuer_scripts.getIssuerScriptTemplate1());
				icc_rsp.setIssuerScriptTemplate2 (issuer_scripts.getIssuerScriptTemplate2());
			}

			if (data_present)
			{
				StructuredIccData struct_data = new StructuredIccData();
				IccData icc_data = new IccData();

				icc_data.setIccResponse (icc_rsp);
				struct_data.putIccData (icc_data);
				msg_to_tranmgr.putStructuredIccData (struct_data);
			}
        }
	}

	// --------------------------------------------------------------------
	// Utility Functions
	// --------------------------------------------------------------------
	private String mapMotoFlag(String pos_data_code_from_tm) throws XBelvidor {
		PosDataCode pos_data_code = new PosDataCode(pos_data_code_from_tm);
		String cardh_pres = pos_data_code.getCardholderPresent();

		// Cardholder-present value "1" maps to "4", "2" and "3" both map to "1", and "4" maps to
		// "2". Any other value, including null, maps to "0".
		if ("1".equals(cardh_pres)) {
			return "4";
		} else if ("2".equals(cardh_pres)) {
			return "1";
		} else if ("3".equals(cardh_pres)) {
			return "1";
		} else if ("4".equals(cardh_pres)) {
			return "2";
		} else
			return "0";
	}

	private String mapVisaEciIndicator (String pos_data_code_from_tm) throws XBelvidor
	{
		PosDataCode pos_data_code   = new PosDataCode(pos_data_code_from_tm);
		String term_type                    = pos_data_code.getTerminalType();

		// The parsed value is discarded. The call only makes a null or non-numeric terminal type
		// fail with a NumberFormatException instead of falling through to the non-secure default.
		Integer.parseInt(term_type);

		// Types "92" and "94" map to ECI 5, "91" maps to 6, and "95" and "96" map to 7. Type "90"
		// and every other numeric type map to 8.
		if (term_type.equals ("90"))
			return Iso8583Base24.VisaEci._8_NONSECURE;
		else if (term_type.equals ("91"))
			return Iso8583Base24.VisaEci._6_NONAUTH_WITH_SET;
		else if (term_type.equals ("92"))
			return Iso8583Base24.VisaEci._5_SECURE_WITH_SET;
		else if (term_type.equals ("94"))
			return Iso8583Base24.VisaEci._5_SECURE_WITH_SET;
		else if (term_type.equals ("95"))
			return Iso8583Base24.VisaEci._7_NONAUTH_WITHOUT_SET;
		else if (term_type.equals ("96"))
			return Iso8583Base24.VisaEci._7_NONAUTH_WITHOUT_SET;
		else
			return Iso8583Base24.VisaEci._8_NONSECURE;
	}

	// --------------------------------------------------------------------
	// Message Construction Functions
	// --------------------------------------------------------------------

	/**
	 * Create a BEM driver specific message implementation.
	 * @param data the message data to parse.
	 * @return an instance of a BEM driver specific message implementation.
	 */
	public IMessage newMsg (byte data[])
	        throws Exception
	{
	        Iso8583Base24 msg = new Iso8583Base24();
	        msg.fromMsg (data);
	        return msg;
	}

	/**
	 * Construct the header of a network request message for this interchange.
	 * @return a network header for this interchange.
	 */
	public Header constructHeaderForNwkReqMsg()
	{
		Header network_header = new Header (default_header);
		network_header.putField (Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		network_header.putField (Header.Field.RELEASE_NUMBER, release_number_sink);
		return network_header;
	}

	/**
	 * This method constructs a network message to send the source node key to remote.
	 * The key is remembered in the source key hashtable under its check digits.
	 * @param interchange the interchange that generates the source node key.
	 * @return an ISO8583 request to send to remote to exchange the source node key,
	 * 		  or null if the key could not be generated.
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwpMsgToRemote (IInterchange interchange) throws Exception
	{
		// Stays null when key generation fails, so callers must check the result before sending.
		Iso8583Base24 msg_to_remote = null;

		// Generate source node key
		if (interchange.generateSourceNodeKey())
		{
			DesKwp source_node_key = interchange.getSourceNodeKwp();
			DateTime date_time_local = new DateTime();
			msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

			// Field 11 is the local time as hhmmss, so 14:03:27 gives "140327". Two requests
			// within the same second carry the same value.
			msg_to_remote.putField (11, date_time_local.get ("hhmmss"));

			// The KWP exchange uses "00" here, while the KWA exchange uses "01". The second value
			// is "02" in both.
			msg_to_remote.putSecurityRelatedControlInfo(new Iso8583Base24.SecurityRelatedControlInfo("00", "02"));
			// getCheckDigits() must return at least six characters, or substring throws. Only the
			// first six are sent.
			msg_to_remote.putField(120, source_node_key.getCheckDigits().substring(0,6));
			Hashtable csm = new Hashtable();
            csm.put("MCL", "KSM");
            csm.put("RCV", key_exchange_source_rcv);
            csm.put("ORG", key_exchange_source_org);
            csm.put("KD", source_node_key.getValueUnderParent());
			csm.put("CTP", key_exchange_source_ctp);
			msg_to_remote.putCryptoServiceMessage(csm);

			// The key value is stored under the same six check digits that go into field 120, so a
			// later message carrying those digits can find it. The table was created with 600000
			// ms (10 minutes). A second key whose first six check digits match replaces the
			// earlier entry.
			source_key_hashtable.put (source_node_key.getCheckDigits().substring(0,6), source_node_key.getValueUnderParent());
		}
		else
        {
			recordEvent (new KeyGenerationFailed (	new AContext[]{new InterchangeContext (interchange.getName())},
											new String[]{"source node key (Issuer Working Key)"}));
        }

		return (msg_to_remote);
	} // constructSourceNodeExchangeKwpMsgToRemote

	/**
	 * Unlike the KWP exchange, this neither stores the key in source_key_hashtable nor records an
	 * event. It returns a message in every case, and kwa must already be set before it is called.
	 */
	private Iso8583Base24 constructSourceNodeExchangeKwaMsgDetailsToRemote() throws Exception {
		Iso8583Base24 msg_to_remote;

		msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		DateTime date_time_local = new DateTime();
		msg_to_remote.putField(11, date_time_local.get("hhmmss"));
		msg_to_remote.putSecurityRelatedControlInfo(new Iso8583Base24.SecurityRelatedControlInfo("01", "02"));
		msg_to_remote.putField(120, kwa.getCheckDigits().substring(0, 6));
		Hashtable csm = new Hashtable();
        csm.put("MCL", "KSM");
        csm.put("RCV", key_exchange_source_rcv);
        csm.put("ORG", key_exchange_source_org);
        csm.put("KD", kwa.getValueUnderParent());
		// The MAC key exchange uses its own CTP value, while the KWP exchange uses
		// key_exchange_source_ctp.
		csm.put("CTP", mac_key_exchange_ctp);
		msg_to_remote.putCryptoServiceMessage(csm);

		return msg_to_remote;
	} // constructSourceNodeExchangeKwaMsgDetailsToRemote

	/**
	 * Set the processing code for the message which is send to the server.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructSourcePosProcessingCodeToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		ProcessingCode tm_proc_code = msg.getProcessingCode();
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg.getField(59));
		String tran_type = pos_echo_data.getField("Transaction Type");
		// The transaction type comes from the echo data in field 59, not from the transaction
		// manager's processing code. Only the accounts are taken from that code, and they may then
		// be swapped for credit transactions.
		msg_to_remote.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(new ProcessingCode(tran_type, tm_proc_code.getFromAccount(), tm_proc_code.getToAccount())));
	}

	/**
	 * Set the processing code for a PIN management transaction towards the server.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructPinManagementProcessingCodeToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		ProcessingCode tm_pc = msg.getProcessingCode();
		String from_account = tm_pc.getFromAccount();
		String to_account = tm_pc.getToAccount();
		String tran_type = tm_pc.getTranType();

		// Tran type "92" always becomes a PIN change. Every tran type other than "91" and "92"
		// passes through unchanged.
		if ("92".equals (tran_type)) {
			tran_type = Iso8583Base24.TranType._96_PIN_CHANGE;
		} else if ("91".equals (tran_type)) {
			/*
			 * Either the extended transaction type (private field 33) or the
			 * message reason code (field 56) selects the PIN operation.
			 */
			String extended_tran_type = msg.getPrivField (33);
			String msg_reason_code = msg.getField (56);
			// The unblock checks run first. A message matching both an unblock and a change code,
			// such as extended type "3001" with reason "6800", becomes a PIN unblock. Type "91"
			// with no matching code is sent as "91".
			if ("3000".equals (extended_tran_type) || "3002".equals (extended_tran_type) ||
				"6800".equals (msg_reason_code) || "6802".equals (msg_reason_code))
					tran_type = Iso8583Base24.TranType._97_PIN_UNBLOCK;
			else if ("3001".equals (extended_tran_type) || "6801".equals (msg_reason_code))
				tran_type = Iso8583Base24.TranType._96_PIN_CHANGE;
		}
		msg_to_remote.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
	}

	/**
	 * Populate the field 4 (transaction amount) with the correct value.
	 * If POS field 95 is set then this value should be populated rather than the
	 * POS field 4 value.
	 * @param msg the incomming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructAmountTransactionToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		// When field 95 is set, its replacement transaction amount takes precedence over field 4.
		if (msg.isFieldSet(95)) {
			msg_to_remote.putField(4, msg.getReplacementAmounts().getTranAmount());
		} else {
			msg_to_remote.putField(4, msg.getField(4));
		}
	}

	/**
	 * Construct field 41 (card acceptor terminal id) from the POS Echo Data
	 * in field 59 of the message received from the transaction manager.
	 * @param msg_from_tranmgr incoming tranmgr message.
	 * @param msg_to_remote outgoing remote message.
	 * @throws Exception
	 */
	protected void constructPOSCardAcceptorTermIDToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg (msg_from_tranmgr.getField (59));
		msg_to_remote.putField (41, pos_echo_data.getField ("Card Acceptor Terminal ID"));
	}

	/**
	 * Construct field 41 (card acceptor terminal id) from the ATM Echo Data
	 * in field 59 of the message received from the transaction manager.
	 * @param msg_from_tranmgr incoming tranmgr message.
	 * @param msg_to_remote outgoing remote message.
	 * @throws Exception
	 */
	protected void constructATMCardAcceptorTermIDToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField (59));
		msg_to_remote.putField (41, atm_echo_data.getField ("Card Acceptor Terminal ID"));
	}

	/**
	 * Construct the Card Acceptor Terminal ID using the default scheme.
	 * @param msg the incomming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructCardAcceptorTermIdToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		// Field 41 is resized to 16 characters, padding with spaces.
		msg_to_remote.putField(41, Convert.resize (msg.getField (41), 16, ' ', true));
	}

    /**
	 * Copy the currency code (field 49) of a PIN management transaction when it is set,
	 * otherwise send zeros.
	 * @param msg the incomming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructPinManagementTransactionCurrencyCodeToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		if (msg.isFieldSet(49)) {
			msg_to_remote.putField(49, msg.getField(49));
		} else {
			// An absent currency code is sent as "000".
			msg_to_remote.putField(49, Convert.resize("", 3, '0', true));
		}
	}

	/**
	 * Construct the PIN data (field 52) as hex when it is set.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructPinDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		if (msg.isFieldSet(52)) {
			// Binary PIN data is sent as hex, so an 8-byte block becomes 16 characters. Field 52
			// is omitted when it is absent.
			msg_to_remote.putField(52, Convert.fromBinToHex(msg.getField(52)));
		}
	}

	/**
	 * Construct the POS Terminal Data (field 60) from the POS Echo Data
	 * in field 59 of the message received from the transaction manager.
	 * @param msg_from_tranmgr the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception
	 */
	protected void constructPOSTerminalDataToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField (60, pos_echo_data.getField ("Terminal Data"));
	}

	/**
     * Is this node currently signed on to the remote node.
     * @param interchange the interchange.
     * @return <b>true</b> if the node is signed on and connected, otherwise <b>false</b>.
     */
    public boolean isSignedOn (IInterchange interchange)
    {
        // Both flags must hold. Being signed on without a connection counts as not signed on.
        return signed_on && connected;
    }

    /**
	 * Construct the ATM Terminal Data (field 60) from the ATM Echo Data
	 * in field 59 of the message received from the transaction manager.
	 * @param msg_from_tranmgr the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception
	 */
	protected void constructATMTerminalDataToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		msg_to_remote.putField (60, atm_echo_data.getField ("Terminal Data"));
	}

	/**
	 * Construct the Base24 sink ATM terminal data.
	 * @param msg the incomming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructSinkATMTerminalDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		msg_to_remote.putBase24AtmTerminalData(buildAtmTerminalDataToRemote(msg));
	}

	/**
	 * Build the Base24AtmTerminalData for the outgoing message.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @return an instance of the Base24AtmTerminalData for the outgoing message.
	 */
	public Base24AtmTerminalData buildAtmTerminalDataToRemote (Iso8583Post msg) throws Exception {
		Base24AtmTerminalData term_data = new Base24AtmTerminalData();
		term_data.putField("ATM FIID", cfg_term_fiid);
		term_data.putField("ATM Network", cfg_term_nwk);
		// The time offset is always "+000", and the terminal FIID and network come from the
		// configured values.
		term_data.putField("ATM Time Offset", "+000");
		return term_data;
	}

	/**
	 * Build the Base24PosTerminalData for the outgoing message.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @return an instance of the Base24PosTerminalData for the outgoing message.
	 */
	public Base24PosTerminalData buildPosTerminalDataToRemote (Iso8583Post msg) throws Exception {
		Base24PosTerminalData term_data = new Base24PosTerminalData();
		term_data.putField(Base24PosTerminalData.Field.TERM_OWNER_FIID, cfg_term_fiid);
		term_data.putField(Base24PosTerminalData.Field.TERM_LOGICAL_NWK, cfg_term_nwk);
		term_data.putField(Base24PosTerminalData.Field.TERM_TIME_OFFSET, "+000");
		// The pseudo terminal ID is always "0000".
		term_data.putField(Base24PosTerminalData.Field.PSEUDO_TERM_ID, "0000");
		return term_data;
	}

	/**
	 * Construct the Base24 sink POS terminal data.
	 * @param msg the incomming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 */
	public void constructSinkPosTerminalDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		msg_to_remote.putBase24PosTerminalData(buildPosTerminalDataToRemote(msg));
	}

	/**
	 * Construct the ATM Card Issuer And Authorizer Data (field 61) from the ATM Echo Data.
	 * @param msg_from_tranmgr the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception
	 */
	protected void constructATMCardIssuerAndAuthorizerDataToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		msg_to_remote.putField (61, atm_echo_data.getField ("Card Issuer And Authorizer Data"));
	}

	/**
	 * Fetch the issuer script results and reformat it to the
	 * Base24 token structure.
	 * @param msg ATM or POS message from the host.
	 * @return the string representation of the EMV issuer script
     * 		       results data, or "" if there are none.
	 * @throws Exception if any errors occur.
	 */
	public String constructEmvIssuerScriptResultsDataTokenToRemote (Iso8583Post msg) throws Exception {
	    if (msg.isPrivFieldSet (25)) {
		    IccRequest icc_req                          = msg.getStructuredIccData().getIccData().getIccRequest();
			EmvIssuerScriptResultsData emv_iss_scr_rslts    = new EmvIssuerScriptResultsData();
			String iss_scr_rslts_unmod                          = icc_req.getIssuerScriptResults();

			// Null or empty script results give "" rather than a token with zero results.
			if (iss_scr_rslts_unmod == null || "".equals (iss_scr_rslts_unmod))
				return "";

			int size = iss_scr_rslts_unmod.length();
			int offset = 0;
			int diff = (size -offset);
			// Each script result takes 10 characters, so a trailing remainder is dropped. For
			// example, 25 characters give 2 results, and the last 5 characters are never copied.
			int num_elts = size/_10_HEX_SIZE_OF_ISS_SCR_RSLT;
			emv_iss_scr_rslts.putField("Num-Iss-Script-Rslts",      Integer.toString (num_elts));
			emv_iss_scr_rslts.putField("User-Fld1",                 "0");

			String iss_scr_rslts_final = "";

			while (diff >=_10_HEX_SIZE_OF_ISS_SCR_RSLT)   {
					// process the data in sets of 10 chars:
					// 1-byte "Proc Rslt" + 1 byte "Seq. No." + 8 bytes Script ID
					// 'offset' keeps track of where we currently are in the array
					// 'diff' keeps track of how many characters left to be processed
					String temp = iss_scr_rslts_unmod.substring (offset, offset+2);
					offset += 2;

					String iss_scr_proc_rslt = temp.substring (0,1);
					String iss_scr_seq = temp.substring (1,2);

					// Any processing result other than "0", "1" or "2" is sent as "9". The
					// sequence digit and the 8-character script ID are copied unchanged.
					if ( !("0".equals (iss_scr_proc_rslt)) &&
						!("1".equals (iss_scr_proc_rslt)) &&
						!("2".equals (iss_scr_proc_rslt)))
					{ iss_scr_proc_rslt = "9"; }

					String iss_scr_id = iss_scr_rslts_unmod.substring (offset,offset+8);
					offset += 8;

					iss_scr_rslts_final = iss_scr_rslts_final.concat (iss_scr_proc_rslt + iss_scr_seq + iss_scr_id);
					diff = (size - offset);
			}
			emv_iss_scr_rslts.putField("Iss-Script-Rslts-Data", iss_scr_rslts_final);

			return Convert.getString (emv_iss_scr_rslts.toMsg());                                   // construct message
		} else {
			return "";
		}
    }

	/**
	 * Fetch the 3-D Secure data and put it as hex into token C6.
	 * @param msg ATM or POS message from the host.
	 * @return the string representation of the token, or "" if there is no 3-D Secure data.
	 * @throws Exception if an error occurs.
	 */
	public String construct3DSecureDataTokenToRemote (Iso8583Post msg) throws Exception {
		if (msg.isPrivFieldSet(29)) {
			Token token = new Token(MAX_SIZE_3D_SECURE_DATA_TO_INTERCHANGE);
			token.setValues("C6",
			                Convert.getData(Convert.fromBinToHex(msg.getPrivField(29))));
			return Convert.getString(token.toMsg());
        } else {
			return "";
		}
    }

	/**
	 * Fetch the issuer script data and reformat it to the
	 * Base24 token structure.
	 * @param msg ATM or POS message from the host.
	 * @return the string representation of the EMV script data, or "" if there are no scripts.
	 * @throws Exception if an error occurs.
	 */
	public String constructEmvScriptDataTokenToRemote (Iso8583Post msg) throws Exception {
	    if (msg.isPrivFieldSet (25)) {
		    IccResponse icc_rsp = msg.getStructuredIccData().getIccData().getIccResponse();

			//check if there is some scripts
			IssuerScriptTemplateData issuer_scripts = new IssuerScriptTemplateData(icc_rsp.getIssuerScriptTemplate1(), icc_rsp.getIssuerScriptTemplate2());
			String issuer_script_template = issuer_scripts.getIssuerScripts (true);
			// A null result means there are no issuer scripts, and "" is returned.
			if (issuer_script_template != null) {
				EmvScriptData emv_script = new EmvScriptData();
				emv_script.putField ("Iss-Script-Data", issuer_script_template);
				return Convert.getString (emv_script.toMsg());
            }
		}
		return "";
    }

	/**
	 * Construct field 100 Receiving Institution Identification Code to be sent to remote node
	 * @param msg message from tranmgr
	 * @param msg_to_remote Iso8583Base24 message to be sent to remote node
	 */
	public void constructRcvInstIdToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		if (msg.isFieldSet(100)) {
			msg_to_remote.putField(100, msg.getField(100));
		} else {
			// An absent field 100 is sent as 11 zeros.
			msg_to_remote.putField(100, Convert.resize("", 11, '0', true));
		}
	}

	/**
	 * Construct field 102 Account Identification 1 (From Account) to be sent to remote node
	 * @param msg message from tranmgr
	 * @param msg_to_remote Iso8583Base24 message to be sent to remote node
	 */
	public void constructAccountId1ToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		if (msg.isFieldSet(102)) {
			// Field 102 is resized to 28 characters, padding with spaces, and omitted when absent.
			msg_to_remote.putField(102, Convert.resize(msg.getField(102), 28, ' ', true));
		}
	}

    /**
	 * Construct the POS authorization indicators, taking the clerk from the POS operator id.
	 * @param msg message from tranmgr
	 * @param msg_to_remote Iso8583Base24 message to be sent to remote node
	 */
	public void constructPosAuthIndicatorsToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		Base24PosAuthIndicators auth_ind = new Base24PosAuthIndicators();
		if (msg.isPrivFieldSet(4)) {
			PosData pos_data = msg.getPosData();
			// The POS operator id must have at least six characters when private field 4 is set,
			// or substring throws. Without private field 4, an indicators structure with no clerk
			// is still sent.
			auth_ind.putField("Clerk", pos_data.getPOSOperatorId().substring(0,6));
		}
		msg_to_remote.putBase24PosAuthIndicators(auth_ind);
	}

	/**
	 * Construct the POS Invoice Data as an empty structure.
	 * @param msg message from tranmgr
	 * @param msg_to_remote Iso8583Base24 message to be sent to remote node
	 */
	public void constructPosInvoiceDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		Base24PosInvoiceData invoice_data = new Base24PosInvoiceData();
		msg_to_remote.putBase24PosInvoiceData(invoice_data);
	}

	/**
	 * Construct The ATM Depository Type (field 124). Depository type "2" is sent as "0".
	 * @param msg_from_tranmgr the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception if an error occurs.
	 */
	protected void constructATMDepositoryTypeToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception {
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		String dep_type = atm_echo_data.getField ("Depository Type");

		// Depository type "2" is sent as "0", and every other value, including null, is copied as
		// is.
		if ("2".equals(dep_type))
			msg_to_remote.putField(124, "0");
		else
			msg_to_remote.putField(124, dep_type);
	}

	/**
	 * Construct POS Batch Shift Data. <br>
	 * The sequence number is taken from field 11; batch and shift numbers are zeros.
	 * @param msg message from tranmgr
	 * @param msg_to_remote Iso8583Base24 message to be sent to remote node
	 */
	public void constructPosBatchDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		Base24PosBatchShiftData batch_data = new Base24PosBatchShiftData();
        // Sends everything after the first three characters of field 11, so "123456" gives "456".
        // Field 11 must be set and longer than three characters.
        batch_data.putField("Seq nr", msg.getField(11).substring(3));
        batch_data.putField("Batch nr", Convert.resize("", 3, '0', true));
        batch_data.putField("Shift nr", Convert.resize("", 3, '0', true));
		msg_to_remote.putBase24PosBatchShiftData(batch_data);
	}

	/**
	 * Construct POS Preauthorization and Chargeback Data
	 * @param msg_from_tranmgr the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception if an error occurs.
	 */
	protected void constructPOSPreAuththorizationAndChargebackDataToRemote (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		msg_to_remote.putField(126, pos_echo_data.getField ("Pre-Auth and Chargeback Data"));
	}

	/**
	 * Construct the Base24 PosPreauthData.
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @param msg_to_remote the outgoing ISO messages to the BEM interchange.
	 * @throws Exception if an error occurs.
	 */
	public void constructPosPreauthDataToRemote (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception {
		Base24PosPreauthData preauth_data = new Base24PosPreauthData();
		if (msg.isFieldSet(57)) {
			String tm_auth = msg.getField(57);
      // The hold value is 3 minus the first digit of field 57, followed by its next two
      // characters. For example, "124" gives 3 - 1 = 2 and sends "224". Field 57 must have at
      // least three characters and a numeric first character, or this throws. A first digit above
      // 3 yields a negative number such as "-1".
      String preauth_hold = Integer.toString(3-Integer.parseInt(tm_auth.substring(0, 1)));
    	preauth_data.putField(Base24PosPreauthData.Field.PREAUTH_HOLD,
                            new StringBuffer().append(preauth_hold).append(tm_auth.substring(1, 3)).toString());
		}
		msg_to_remote.putBase24PosPreauthData(preauth_data);
	}

	/**
	 * Construct the Base24 SinkSaveData
	 * @param msg the incoming ISO8583POST message from the transaction manager.
	 * @return the Base24 SinkSaveData
	 * @throws Exception if an error occurs.
	 */
	public Base24SinkSaveData constructSinkSaveDataToRemote (Iso8583Post msg) throws Exception {
		// Argument order is fields 37, 12, 13 and 15, then private field 2, then field 3.
		return new Base24SinkSaveData(
						msg.getField(37),
						msg.getField(12),
						msg.getField(13),
						msg.getField(15),
						msg.getPrivField(2),
						msg.getField(3));
	}

	/**
	 * Retrieve the sink and source nodes of a remote interchange
	 * based on the remote node's name.
	 * @param interchange The remote interchange entry.
	 */
	public void getSourceNodeSinkNodeNames (IInterchange interchange) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call base24_get_node(?)}");
			stmt.setString (1, interchange.getName());
			rs = stmt.executeQuery ();
			if (rs.next ())
			{
				// Column 1 is the source node and column 2 is the sink node.
				source_node_name = rs.getString (1);
				sink_node_name   = rs.getString (2);
			}
			else
				throw new XInterchangeRecordRetrievalFailed (interchange_context);
			// Runs only on success. If no row is found, the names are left unchanged and the
			// exception still goes through the cleanup below.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
    	finally
    	{
        	// Runs on every path, including the missing-row exception.
        	JdbcUtils.cleanup (cn, stmt, rs);
    	}
	}

	/**
	 * Construct the source switch key and put it into private field 2 of the
	 * message to the transaction manager. Repeat message types are mapped to
	 * their original message type first.
	 * @param msg incoming message received from the remote interchange.
	 * @param msg_to_tranmgr message sent to the transaction manager.
	 */
	public void constructSourceSwitchKey (Iso8583 msg, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		int msg_type_int = msg.getMsgType();
		String msg_type = Convert.fromIntToMsgType (msg_type_int);

		// A repeat keeps the key of its original by setting the last message type digit to 0, e.g.
		// "0221" becomes "0220". This lets a repeat and its original produce the same source
		// switch key.
		if (Iso8583.MsgType.isRepeat (msg_type_int))
			msg_type = msg_type.substring (0,3) + "0";
		msg_to_tranmgr.putPrivField (2, createSourceSwitchKey (msg, msg_type));
	}

	/**
	 * Each interchange gets its own pair of tables, named by the interchange. Keys are up to 32
	 * characters and elements up to 600. Entries are timed at 2 h (2 * 60 * 60 * 1000 = 7,200,000
	 * ms).
	 */
	protected void initPersistentHashTables(IInterchange interchange) throws Exception
	{
		try
		{
			PersistentTimedHashtable.TableDescription pos_add_table_descrip_snk =
				new PersistentTimedHashtable.TableDescription("pos_add_data_snk_hash_" + interchange.getName());
			pos_add_table_descrip_snk.setKey("hash_key", java.sql.Types.VARCHAR, 32);
			pos_add_table_descrip_snk.addColumn("hash_element", java.sql.Types.VARCHAR, 600, true);

			PersistentTimedHashtable.TableDescription pos_add_table_descrip_src =
				new PersistentTimedHashtable.TableDescription("pos_add_data_src_hash_" + interchange.getName());
			pos_add_table_descrip_src.setKey("hash_key", java.sql.Types.VARCHAR, 32);
			pos_add_table_descrip_src.addColumn("hash_element", java.sql.Types.VARCHAR, 600, true);

			pos_add_data_snk_hash = new PersistentTimedHashtable(pos_add_table_descrip_snk, 
				2L * 60 * 60 * 1000);
			pos_add_data_src_hash = new PersistentTimedHashtable(pos_add_table_descrip_src, 2L * 60 * 60 * 1000);
		}
		catch (Exception e)
		{
			// Failures are only recorded, not rethrown. Both hashtable fields then stay unset.
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new ErrorCreatingPersistentHashtables());
		}
	}

	//////////////////////////////////////////////////////
	// PROCESS ACQUIRER RECON ADVICE FROM TRANMGR
	//////////////////////////////////////////////////////

	public Action processAcquirerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Recon advices are not supported. The message is echoed back as 1328 (0x530) with
		// response code 06, and no further processing is done.
		recordEvent(new AtmMsgFromTmNotSupported(new AContext[] { new MessageContext(msg.getMsgType()) }, msg.toMsg()));

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1328);
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	//////////////////////////////////////////////////////
	// PROCESS CARD ISSUER RECON ADV FROM TRANMGR
	//////////////////////////////////////////////////////

	public Action processCardIssuerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Same handling as acquirer recon, but the reply type is 1330 (0x532).
		recordEvent(new AtmMsgFromTmNotSupported(new AContext[] { new MessageContext(msg.getMsgType()) }, msg.toMsg()));

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1330);
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Methods for constructing individual fields
	//
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// constructPinManagementReversalAdviceToTranmgr
	//////////////////////////////////////////////////////////////////////

	public Iso8583Post constructPinManagementReversalAdviceToTranmgr(Iso8583 msg) throws Exception
	{

		// Builds a 1568 (0x620) message. msg must be an Iso8583Base24, because several of the
		// methods below cast it.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);
		//
		// put the mandatory fields into message to Tmanager
		//
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		//
		// call mandatory field methods
		//
		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		// Replaces a non-numeric response code with 05. An absent field 39 is left absent.
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);

		//
		// call conditional field methods
		//
		constructATMEchoDataToTranmgr0420(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//////////////////////////////////////////////////////////////////////
	// constructPosEntryModeToTranmgr
	//////////////////////////////////////////////////////////////////////

	public void constructPosEntryModeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// This tests the outgoing message type. 1056 and 1057 are 0x420 and 0x421. For these, a
		// source without field 22 gets no POS entry mode at all, whatever the mode setting.
		if (    msg_to_tranmgr.getMsgType() == 1056
			||  msg_to_tranmgr.getMsgType() == 1057)
		{
			// specs say this field should always be set
			if (!msg.isFieldSet(22))
				return;
		}
		String pan_entry_mode = null;
		if (construct_pos_entry_mode == 1 || construct_pos_entry_mode == 3)
		{
			// the pan entry mode is constructed here ... anything provided by the source is discarded
			//
			// do some special processing for token transactions
			// we want to look at the b4 token field
			// and if we find b4, parse it as an emv token
			// then we look at the PanEntryMode subfield of Pt-Srv-Entry-Mode
			// and if the PanEntryMode is 07 or 91 then we keep it
			// otherwise we ignore and continue to use 95 / 05 as before
			
			if (msg.isFieldSet(63))
			{
				String token_field = msg.getField(63);
				TokenData token_data = new TokenData();
				String b4_token_string = null;
				// Only XStreamBase and XFieldUnableToConstruct from parsing B4 are recorded and
				// absorbed. Any other exception propagates to the caller.
				token_data.fromMsg(Convert.getData(token_field), 0);
				b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null)
				{	
					EmvStatusData emv_status_data = new EmvStatusData();
					try
					{
						emv_status_data.fromMsg(b4_token_string);
						String b4_pan_entry_mode = new PosEntryMode(emv_status_data.getField("Pt-Srv-Entry-Mode")).getPanEntryMode();
						if ("07".equals(b4_pan_entry_mode))
						{
							pan_entry_mode = "07";
						}
						else if ("91".equals(b4_pan_entry_mode))
						{
							pan_entry_mode = "91";
						}
					}
					catch (XStreamBase ex)
					{
						recordEvent(ex);
					}
					catch (XFieldUnableToConstruct ex)
					{
						// if the pan entry mode can't be constructed, the default value below is used
						recordEvent(ex);
					}
				}
			}
			// Reached when there is no B4 token, or when the token gives a PAN entry mode other
			// than 07 or 91.
			if (pan_entry_mode == null)
			{
				if (isEmvTransaction((Iso8583Base24)msg))
				{
					if (construct_pos_entry_mode == 1)
						pan_entry_mode = "95";
					else
						pan_entry_mode = "05";
				}
				else
				{				
					if (construct_pos_entry_mode == 1)
						pan_entry_mode = "02";
					else
						pan_entry_mode = "90";
				}
			}
		}
		else
		{
			if (msg.isFieldSet(22))
			{
				pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
				if (construct_pos_entry_mode == 2)
				{
					if ("95".equals(pan_entry_mode))
						pan_entry_mode = "05";
					else if ("02".equals(pan_entry_mode))
						pan_entry_mode = "90";
				}
				// This applies in every mode except 1 and 3. It runs after the mode 2 mapping, so
				// a source 80 always leaves as 90.
				if ("80".equals(pan_entry_mode))
					pan_entry_mode = "90";
			}
			else
			{
				pan_entry_mode = "00";
			}
		}
		
		// This is the final fallback, so the PosEntryMode below never gets a null PAN entry mode.
		if (pan_entry_mode == null)
			pan_entry_mode = "00";
		
		
		// The source's field 22 wins. Without it, a PIN block in field 52 implies capability 1,
		// but only in modes 1 and 3. Otherwise it stays 0.
		String pin_entry_capability = "0";
		if (msg.isFieldSet(22))
			pin_entry_capability = msg.getPosEntryMode().getPinEntryCapability();
		else if (msg.isFieldSet(52) && (construct_pos_entry_mode == 1 || construct_pos_entry_mode == 3))
			pin_entry_capability = "1";	
		
		msg_to_tranmgr.putPosEntryMode(new PosEntryMode(pan_entry_mode, pin_entry_capability));
	}

	public void constructRspCodeToTranmgr(Iso8583Base24 msg, Iso8583 msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(39))
			return;

		if (Validator.isValidN(msg.getField(39)))
			msg_to_tranmgr.copyFieldFrom(39, msg);
		else
			msg_to_tranmgr.putField(39, "05");
	}

	public void constructPosCardAcceptorNameToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(43))
			return;

		// The owner gets a trailing space appended. The state must have at least two characters,
		// or substring throws.
		Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();

		msg_to_tranmgr.
			putCardAcceptorNameLocation(
				new CardAcceptorNameLocation(
					acceptor_name.getField("Owner") + " ",
					acceptor_name.getField("City"),
					acceptor_name.getField("State").substring(0,2),
					acceptor_name.getField("Country")));
	}

	public AdditionalAmount constructAvailableBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		String bal_sign = convertAmountSign(addn_rsp_data.getField("Avail Bal Sign"));
		// The balance is resized to 12 characters with '0' fill before it is put in the additional
		// amount.
		String balance = Convert.resize(addn_rsp_data.getField("Avail Bal"), 12, '0', false);

		return new AdditionalAmount(getMainAccountType(msg), "02", 
			msg.getField(49), bal_sign, balance);
	}

	/**
	 * Applies only to 512/513 (0x200/0x201) and 1056/1057 (0x420/0x421). Other types, or other
	 * tran types, leave field 56 unset.
	 */
	protected void constructMsgReasonCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if 
		(
			msg.getMsgType() == 512
		||  msg.getMsgType() == 513
		)
		{
			if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6800");
		}
		else if 
		(
			msg.getMsgType() == 1056
		||  msg.getMsgType() == 1057
		)
		{
			if (Iso8583Base24.TranType._96_PIN_CHANGE.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6801");
			else if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6802");
		}
	}

	public void constructOriginalDataElementsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(90))
			return;

		Base24OriginalDataElements orig_data = ((Iso8583Base24)msg).getBase24OriginalDataElements();

		// The original message type is read as hex digits. For example, "0200" gives 512, the same
		// int form used for message types throughout this class.
		int tran_type = Integer.parseInt(orig_data.getField("Tran Type"), 16);
		// The original date is joined to only the first six characters of the original time. Any
		// further time digits are dropped.
		String date_time = orig_data.getField("Tran Date") + orig_data.getField("Tran Time").substring(0, 6);

		msg_to_tranmgr.putOriginalDataElements(
			new OriginalDataElements(
				tran_type, 
				Convert.resize("", 6, '0', true),
				date_time,
				Convert.resize("", 11, '0', true),
				Convert.resize("", 11, '0', true)));
	}

	/**
	 * The original key has the form date:time:type:rrn, built from fields 13, 12 and 37. For
	 * example: 0315:143000:0220:123456789012.
	 */
	protected void constructReversalAdviceOriginalKeyToTranmgr
	(
		Iso8583  msg_from_remote,
		Iso8583Post msg_to_tm
	)throws Exception
	{
		if (msg_from_remote.isFieldSet(90)) // keep the logic here the same as constructOriginalDataElementsToTranmgr
		{
			constructOriginalKeyToTranmgr(msg_from_remote, msg_to_tm);
		}
		else
		{
			// original the data elements are not present, so we must obtain it
			// from the original transaction in the database
			// the retrieval ref number might form a part of the key in the
			// database file, so we must get it here

			String tran_date = msg_from_remote.getField(13);
			String  tran_time = msg_from_remote.getField(12);
			String  ret_ref_nr = msg_from_remote.getField(37);

			// first look for the original as a 0220 advice, then as a 0200 request

			String orig_tran_type = Convert.fromIntToMsgType(544);
			//
			// construct the key from message and attempt to find original in database
			// 

			String orig_switch_key = tran_date + ":" + tran_time + ":" + orig_tran_type + ":" + ret_ref_nr;
			// If no 0220 original is found, the 0200 key is used without any check that it exists.
			// In every case, a key is written to private field 11.
			if(!getOriginalTranFromDatabase(orig_switch_key))
			{

				orig_tran_type = Convert.fromIntToMsgType(512);
				//
				// construct the key from message for the 0200 original
				// 
				orig_switch_key = tran_date + ":" + tran_time + ":" + orig_tran_type + ":" + ret_ref_nr;
			}
			msg_to_tm.putPrivField(11, orig_switch_key);
		}
	}

	////////////////////////////////////////
	// constructPOSEchoDataToTranmgr0220
	////////////////////////////////////////

	protected void constructPOSEchoDataToTranmgr0220(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{

		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
		pos_echo_data.putField("Transaction Type", (msg_from_remote.getProcessingCode().getTranType()));
		pos_echo_data.putField("Amount Transaction", msg_from_remote.getField(4));
		pos_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(37));
		pos_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(41));
		pos_echo_data.putField("Card Issuer Data", msg_from_remote.getField(61));
		pos_echo_data.putField("Pre-Auth and Chargeback Data", msg_from_remote.getField(126));

		if (msg_from_remote.isFieldSet(22))
			pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(22));

		// Bit Flags records only whether field 25 was present, not its value.
		if (msg_from_remote.isFieldSet(25))
			pos_echo_data.putField("Bit Flags", "1");
		else
			pos_echo_data.putField("Bit Flags", "0");

		msg_to_tranmgr.putField(59, Convert.getString(pos_echo_data.toMsg()));
	}

	////////////////////////////////////////////////////
	// constructATMEchoDataToTranmgr0220
	////////////////////////////////////////////////////

	protected void constructATMEchoDataToTranmgr0220(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		atm_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
		atm_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(37));

		if (msg_from_remote.isFieldSet(41))
			atm_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(41));

		msg_to_tranmgr.putField(59, Convert.getString(atm_echo_data.toMsg()));
	}

	/**
	 * For credit tran types, the from and to accounts are swapped. All other types are returned
	 * unchanged.
	 */
	ProcessingCode processingCodeSwapAccountsIfCreditTransaction(ProcessingCode pc) throws XBelvidor
	{
		if(Iso8583.TranType.isCredit(pc.getTranType()))
		{
			return new ProcessingCode(pc.getTranType(), pc.getToAccount(), pc.getFromAccount());
		}
		else
		{
			return pc;
		}
	}

	/**
	 * Clears both connection flags and stops all three timers, so no sign-on or key exchange fires
	 * while disconnected.
	 */
	public Action processTranmgrDisconnected()throws Exception
	{
		connected = false;
		signed_on = false;

		Action action = new Action();

		action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));

		return action;
	}

	protected void putConnected(boolean connected_value)
	{
		connected = connected_value;
	}

	/**
	 * Returns null when the MAC verifies under the current key or the previous one. This allows
	 * messages MACed before a key change. A missing MAC is rejected with 198 at once, without
	 * trying the old key. A MAC that fails under both keys is rejected with 197.
	 */
	protected Action checkMAC(Iso8583 msg_from_remote)throws Exception
	{
		MACField mac = new MACField(msg_from_remote, 2, 128);

		String mac_status = mac.containsValidMAC((Iso8583Base24)msg_from_remote,kwa);

		if(!"MAC_OK".equals(mac_status))
		{
			if("MAC_MISSING".equals(mac_status))
			{
				recordEvent(new MacMissing(new AContext[] { interchange_context }, msg_from_remote.toMsg()));

				return rejectMessageOnMACFailure(msg_from_remote, "198");
			}
			else
			{
				// try to validate against old key

				mac_status = mac.containsValidMAC((Iso8583Base24)msg_from_remote, old_kwa);

				if(!"MAC_OK".equals(mac_status))
				{
					recordEvent(new MacAuthenticationFailed
					(
							new AContext[] {interchange_context},
							new String[] {mac.getLastMACCalculated()},
							msg_from_remote.toMsg()
					));
					return rejectMessageOnMACFailure(msg_from_remote, "197");
				}
			}
		}
		return null;
	}

	protected boolean getConnected()
	{
		return connected;
	}

	////////////////////////////////////////
	// constructPinManagementAdviceResponseToTranmgr
	///////////////////////////////////////

	public Iso8583Post constructPinManagementAdviceResponseToTranmgr(Iso8583 msg, Base24SinkSaveData sink_save_data) 
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 1584 is 0x630. Only the response code and the switch key taken from sink_save_data are
		// set.
		msg_to_tranmgr.putMsgType(1584);

		//
		// call conditional field methods
		//
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr,sink_save_data);

		return msg_to_tranmgr;
	}

	public boolean isAtmMsgFromTranmgr(Iso8583Post msg) throws Exception
	{
		boolean isAtm = false;
		if (msg.isFieldSet(123))
		{
			PosDataCode pos_data_code = msg.getPosDataCode();
			// Field 123 takes precedence: terminal type 02 marks ATM. Otherwise the first two
			// characters of field 59 are matched against the ATM product indicator, and a field 59
			// shorter than two characters throws.
			if (pos_data_code.getTerminalType().equals("02"))
				isAtm = true;
		}
		else if (msg.isFieldSet(59))
		{
			String pos_indicator = (msg.getField(59)).substring(0, 2);

			if (Header.ProductIndicator.ATM.equals(pos_indicator))
				isAtm = true;
		}
		return isAtm;
	}

	public void constructProcessingCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		ProcessingCode base24_proc_code = msg.getProcessingCode();
		String tran_type = base24_proc_code.getTranType();
		// Swaps tran types 02 and 22, and also maps 14 to 22 and 80 to 00. The credit account swap
		// then runs on the mapped type.
		if (   tran_type.equals("02")
			|| tran_type.equals(Iso8583Base24.TranType._14_CASH_ADVANCE_ADJUSTMENT)
		)
		{
			tran_type = "22";
		}
		else if (tran_type.equals("22"))
		{
			tran_type = "02";
		}
		else if (tran_type.equals(Iso8583Base24.TranType._80_MAIL))
		{
			tran_type = "00";
		}
		msg_to_tranmgr.putProcessingCode(
			processingCodeSwapAccountsIfCreditTransaction(new ProcessingCode(tran_type, base24_proc_code.getFromAccount(), base24_proc_code.getToAccount())));
	}

	public void constructProcessingCodeUnmodifiedToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
	}

	public void constructPosConditionCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(25))
		{
			msg_to_tranmgr.putField(25, msg.getField(25));
		}
		else
		{
			// default when the source did not send it
			msg_to_tranmgr.putField(25, "00");
		}
	}

	public AdditionalAmount constructCashAdditionalAmountToTranmgr(Iso8583 msg)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		// The cash amount is taken from field 54 and always signed D, with amount type 40.
		return new AdditionalAmount(getMainAccountType(msg), "40", 
			msg.getField(49), "D", msg.getField(54));
	}

	public AdditionalAmount constructLedgerBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		String bal_sign = convertAmountSign(addn_rsp_data.getField("Ledger Bal Sign"));
		String balance = Convert.resize(addn_rsp_data.getField("Ledger Bal"), 12, '0', false);

		return new AdditionalAmount(getMainAccountType(msg), "01", 
			msg.getField(49), bal_sign, balance);
	}

	////////////////////////////////////////////
	// private constructSinkUnavailableMsgReasonCodeToTranmgr
	////////////////////////////////////////////
	private void constructSinkUnavailableMsgReasonCodeToTranmgr
	(
		Iso8583Post msg,
		Iso8583Post msg_to_tranmgr
	)throws Exception
	{
		// Tran type 92 gets reason code 6801. Any other tran type gets 6802.
		if("92".equals(msg.getProcessingCode().getTranType()))
		{
			msg_to_tranmgr.putField(56, "6801");
		}
		else
		{
			msg_to_tranmgr.putField(56, "6802");
		}
	}

	/////////////////////////////////////////////////
	// constructEchoDataToTranmgr
	/////////////////////////////////////////////////

	public void constructEchoDataToTranmgr
	(
		Iso8583 msg, 
		Iso8583Post msg_to_tranmgr
	) throws Exception
	{
		Base24EchoData echo_data = new Base24EchoData();
		String tran_local_time = msg.getField(12);
		// Missing time and dates are zero-filled to 6, 4 and 4 characters, so the echo data always
		// has a value for each.
		if (tran_local_time == null) tran_local_time = "000000";
		String tran_local_date = msg.getField(13);
		if (tran_local_date == null) tran_local_date = "0000";
		String date_capture = msg.getField(17);
		if (date_capture == null) date_capture = "0000";
		echo_data.putField(Base24EchoData.Field.RETRIEVAL_REF_NR, msg.getField(37));
		echo_data.putField(Base24EchoData.Field.TRAN_TIME, tran_local_time);
		echo_data.putField(Base24EchoData.Field.TRAN_DATE, tran_local_date);
		echo_data.putField(Base24EchoData.Field.DATE_CAPTURE, date_capture);
		echo_data.putField(Base24EchoData.Field.PROCESSING_CODE, msg.getField(3));
		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
	}

	/**
	 * Only the actual transaction amount from field 95 is carried. The other amounts are
	 * zero-filled with a "C" sign.
	 */
	public void constructReplacementAmountsToTranmgr (Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if(!msg.isFieldSet (95))
			return; // no data to be passed

		// get the replacement amounts from the message
		Base24ReplacementAmounts replacement_amounts = ((Iso8583Base24) msg).getBase24ReplacementAmounts ();

		// put it in an Iso8583Post object 
		msg_to_tranmgr.putReplacementAmounts (new ReplacementAmounts (
			replacement_amounts.getField (Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT),// actual_tran_amount
			Convert.resize("", 12, '0', true),	// actual_settlement_amount	(pos 0 - 11)
			"C",								// actual_settlement_cd		(pos 12)
			Convert.resize("", 8, '0', true),	// actual_cardholder_amount	(pos 13 - 20)
			"C",								// actual_cardholder_cd		(pos 21)
			Convert.resize("", 8, '0', true)));	// actual_reconcilliation_amount (pos 22 - 29)
	}

	public void constructPosDataToTranmgr (Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if(!msg.isFieldSet (121))
			return; 
		
		Base24PosAuthIndicators auth_ind =((Iso8583Base24) msg).getBase24PosAuthIndicators ();
		// POS data is sent only when field 121 carries a clerk. The clerk value is followed by two
		// spaces of padding.
		if (!auth_ind.isFieldSet ("Clerk"))
			return;
		
		msg_to_tranmgr.putPosData (new PosData (
			Convert.resize ("", 8, ' ', true),	// terminal_attendance (pos 0  - 7)
			Convert.resize ("", 6, ' ', true),	// authorising_agent_id (pos 8 - 13) 
			auth_ind.getField ("Clerk") + Convert.resize ("", 2, ' ', true)));
	}

	public void constructStructuredDataToTranmgr (Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// create the object
		Base24Data base24_data = new Base24Data ();
	
		// get retrieval ref no
		RetrievalRefNr retrieval_ref_nr = new RetrievalRefNr ();
		String retrieval_ref_nr_string = msg.getField (37);
		retrieval_ref_nr.setData (retrieval_ref_nr_string);
		
		int length = retrieval_ref_nr_string.length();
		// Worked example: " 12345  " has length 8 and trimmed length 5. The loop finds 1 leading
		// space, so there are 8 - 5 - 1 = 2 trailing spaces. All spaces gives the full length as
		// leading and 0 trailing.
		int trimmed_length = retrieval_ref_nr_string.trim().length();
		// if the string is padded with spaces then find out how many spaces before and after 
		if (trimmed_length < length)
		{
			// leading spaces
			int leading_nr_of_spaces = 0;
			// see if the first characters are spaces
			for (int i=0; i < length && retrieval_ref_nr_string.substring(i,i+1).equals(" "); i++)
				leading_nr_of_spaces++;
			// trailing spaces
			int trailing_nr_of_spaces = length - trimmed_length - leading_nr_of_spaces;
			// only add element if nr. of spaces >0
			if (leading_nr_of_spaces > 0)
				retrieval_ref_nr.setNumberOfLeadingSpaces (Integer.toString (leading_nr_of_spaces));
			if (trailing_nr_of_spaces > 0)
				retrieval_ref_nr.setNumberOfTrailingSpaces (Integer.toString (trailing_nr_of_spaces));
		}
		base24_data.setRetrievalRefNr (retrieval_ref_nr);		
		
		// get original data elements - if present
		if (msg.isFieldSet (90))
		{
			String original_data_elements = msg.getField (90);
			base24_data.setOriginalDataElements (original_data_elements);
		}

		//get user data - if present
		if (msg.isFieldSet (127))
		{
			// Stored under the switch key so constructUserDataToRemoteSource can return the same
			// field 127 to the remote source.
			String user_data = msg.getField (127);
			// put it in the user data tag
			base24_data.setUserData (user_data);
			// remember it for the message to the remote source
			source_user_data_hashtable.put (msg_to_tranmgr.getPrivField (2), user_data);
		}

		// create xml string
		AnsOutputStream xml_msg = new AnsOutputStream (12);
		base24_data.toXml (xml_msg, true);
		String base24_data_string = xml_msg.toString();

		// put it in the structured data
		StructuredData struct_data = new StructuredData();
		struct_data.put (DTD_NAME, base24_data_string);

		// get the transit token data from field 63
		if(msg.isFieldSet (63))
		{
			String token_field = msg.getField (63);
			TransitTransactionToken transit_transaction_token	= new TransitTransactionToken();
			TokenData token_data = new TokenData();
			// Field 63 is parsed from offset 0. Only the F3 token is used, and only when the token
			// is present.
			token_data.fromMsg (Convert.getData (token_field), 0);	
			if(token_data.getTokenData ("F3") != null)
			{
				transit_transaction_token.fromMsg(token_data.getTokenData ("F3"));

				String transaction_type_indicator = transit_transaction_token.getField("Transaction Type Indicator");
				String transport_mode_indicator = transit_transaction_token.getField("Transport Mode Indicator");

				//'06' transit programme data is needed
				if("06".equals(transaction_type_indicator))
				{
					// The value stored is "06" followed by the transport mode indicator. Any other
					// transaction type adds nothing.
					struct_data.put("TransitProgramData", "06" + transport_mode_indicator);
				}
			}		
		}

		// put it in the structured data private field
		msg_to_tranmgr.putPrivField (22, struct_data.toMsgString());
	}

	public Action constructFailedAuthReqRspToTranmgr (Iso8583Post msg) throws Exception
	{
		// return message type 0110 with response code 58
		Iso8583Post msg_to_tm = new Iso8583Post();
		// Message types are held as hex-coded ints, so 272 is 0x0110 and goes out as type 0110.
		msg_to_tm.putMsgType (272);
		msg_to_tm.putField (39, "58");
		// Copying the switch key (private field 2) lets the transaction manager match this 0110 to
		// its request.
		msg_to_tm.copyPrivFieldFrom (2, msg);

		return new Action (msg_to_tm,null,null,null);
	}

	/**
	Builds the base message type from an original (possibly repeat) message type
	*/
	public String constructBaseMsgType (String orig_tran_type)
	{
		// get the orig tran type
		int tran_type = Integer.parseInt (orig_tran_type);
		// turn a repeat message type into its base type
		if ((tran_type & 1) == 1)
			tran_type--;
		// make a String	
		return Convert.resize (Integer.toString (tran_type), 4, '0', false);
	}

	/**
	 * Both templates are joined with "|" when both are present. The result is null when neither is
	 * present.
	 */
	public String getIssuerScriptTemplate(IccResponse icc_rsp)
	{
		String issuer_script_template 	= null;

		if(icc_rsp.getIssuerScriptTemplate1() != null)
			issuer_script_template	= icc_rsp.getIssuerScriptTemplate1();

		if(icc_rsp.getIssuerScriptTemplate2() != null)
		{
			if(issuer_script_template != null)
				issuer_script_template	= issuer_script_template + "|" + icc_rsp.getIssuerScriptTemplate2();
			else
				issuer_script_template	= icc_rsp.getIssuerScriptTemplate2();
		}

		return 	issuer_script_template;	
	}

	/** return 'true' if message authentication is enabled. */

	protected boolean isMACingEnabled ()
	{
		return cfg_macing_on;
	}

	/**
	 * Any value that matches neither Base24 sign nor "D" is treated as credit.
	 */
	public String convertAmountSign (String sign)
	{
		// convert the Base24 sign to 'D' or 'C'
		if (sign.equals (Iso8583Base24.Sign.DEBIT))
			return "D";
		else if (sign.equals (Iso8583Base24.Sign.CREDIT))
			return "C";
		// convert 'D' or 'C' to the Base24 sign
		else if (sign.equals ("D"))
			return Iso8583Base24.Sign.DEBIT;
		else
			return Iso8583Base24.Sign.CREDIT;
	}

	/******get main account type**************/
	public String getMainAccountType(Iso8583 msg)throws Exception
    {
		// Defaults to "00" without field 3. Credit transactions use the to-account, all others the
		// from-account.
		String main_acct = new String("00");
		// get the main account type 
		if(msg.isFieldSet (3))
		{
			if(Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType ()))
				main_acct =msg.getProcessingCode().getToAccount (); 
			else 
				main_acct =msg.getProcessingCode().getFromAccount ();
		}    	
		return main_acct;
	}

	/*
	*   Messages whose type starts with '9' are rejected messages.
	*/
	public Action processMsgFromInterchange (IInterchange interchange, IMessage msg) throws Exception
	{
		// The superclass handles the message first. The rejected-message check runs only when it
		// returns null.
		Action action = super.processMsgFromInterchange (interchange, msg);
		if (action != null)
			return action;

		// get the MT and see if the first position is a "9"
		int msg_type = (((Iso8583Base24)msg).getMsgType ());
		
		// The int type is turned back into its four-digit form, so 0x0900 becomes "0900" and its
		// first character '9' marks a rejected message.
		if (Convert.fromIntToMsgType (msg_type).charAt(0) == '9')
			return processRejectedMessage (interchange, (Iso8583Base24) msg);

		return null;
	}

	/**
	*   Process a network management request coming from an interchange,
	*   dispatched by its network management information code.
	*/
	public Action processNwrkMngReqFromInterchange (IInterchange interchange, Iso8583 msg) throws Exception
	{
		String nmi = msg.getField (70);
		
		// Requests here arrive as type 0800, which is 2048 (0x0800); that value is also passed to
		// the exceptions below.
		if ("001".equals (nmi))
			return processSignOnReqFromInterchange (interchange, msg);
		else if ("002".equals (nmi))
			return processSignOffReqFromInterchange (interchange, msg);
		else if ("301".equals (nmi))
			return processEchoTestReqFromInterchange (interchange, msg);
		else if ("161".equals (nmi))
		{
			// NMI 161 is accepted only by the key generator and NMI 162 only by the other side.
			// Either one sent to the wrong role throws.
			if (cfg_is_key_generator)
				return processKeyRequestReqFromInterchange (interchange, msg);
			else
				throw new XUnsupportedNmiForKeyExchangeSlave (interchange_context, 2048, nmi, msg.toMsg ());
		}
		else if ("162".equals (nmi))
			if (!cfg_is_key_generator)
				return processNewKeyRequestReqFromInterchange (interchange, msg);
			else
				throw new XUnsupportedNmiForKeyExchangeMaster (interchange_context, 2048, nmi, msg.toMsg ());
		else
			throw new XUnsupportedNmi (interchange_context, 2048, msg.getField (70), msg.toMsg()) ; 
	}

	/**
	*   Process a network management response coming from an interchange,
	*   dispatched by its network management information code.
	*/
	public Action processNwrkMngReqRspFromInterchange (IInterchange interchange, Iso8583 msg) throws Exception
	{
		String nmi = msg.getField (70);
	
		if ("001".equals(nmi))
			return processSignOnReqRspFromInterchange (interchange, msg);
		else if ("002".equals(nmi))
			return processSignOffReqRspFromInterchange (interchange, msg);
		else if ("301".equals(nmi))
			return processEchoTestReqRspFromInterchange (interchange, msg);
		else if ("162".equals(nmi))
			if (cfg_is_key_generator)
				return processKeyExchangeReqRspFromInterchange (interchange, (Iso8583Base24)msg);
			else
				throw new XUnsupportedNmiForKeyExchangeMaster (interchange_context, 2064, nmi, msg.toMsg());
		else if("161".equals (nmi))
			if (!cfg_is_key_generator)
				return processChangeKeyReqRspFromInterchange (interchange, (Iso8583Base24) msg);
			else
				throw new XUnsupportedNmiForKeyExchangeSlave (interchange_context, 2064, nmi, msg.toMsg ());
		else
			throw new XUnsupportedNmi (interchange_context, 2064, nmi, msg.toMsg ());

	}

	public Action processKeyExchangeReqRspFromInterchange(IInterchange interchange, Iso8583Base24 msg) throws Exception
	{
		/* test if the required fields for key exchange are present */
		if (!msg.isFieldSet (11))
			throw new XKeyExchangeRspFieldNotPresent(interchange_context, "Systems Trace Audit Number (field 11)", msg.toMsg());
		if (!msg.isFieldSet (123))
			throw new XKeyExchangeRspFieldNotPresent(interchange_context, "Crypto Services Message (field 123)", msg.toMsg());

		boolean source_node_key_exchange;
		// The key direction must be "02" (source) or "01" (sink). Any other value throws before
		// field 53 is cut into a key type.
		String key_dir = msg.getSecurityRelatedControlInfo ().getKeyDirection(); 
		if ("02".equals(key_dir))
			/* source node key */
			source_node_key_exchange = true;
		else if ("01".equals(key_dir))
			/* sink node key */
			source_node_key_exchange = false;
		else 
			throw new XInvalidSecurityRelatedControlInfo (interchange_context, msg.getField (53), msg.toMsg());
		
		// key type is included to differentiate between source and MAC keys
		String key_type = msg.getField (53).substring (0, 2);

		/*
		*   if we have a positive response, set the has_xkey in the driver
		**/
		if("00".equals(msg.getField(39)))
		{
			if(source_node_key_exchange)
			{
				if ("01".equals(key_type))
				{
					/*
					*   MAC key received
					*/
					recordEvent(new KeyExchangeSuccessful(
						new AContext[]{ new InterchangeContext(interchange.getName()) },
						new String[]  { "MAC key (Message Authentication Key)" }));

					// increment the cycle time parameter (hex)
					int temp = Integer.parseInt (mac_key_exchange_ctp, 16) + 1; 
					// Hex increment of the MAC cycle time parameter, left-padded with zeros to the
					// width of key_exchange_source_ctp. For example, "00000000000001" becomes
					// "00000000000002", and "0000000000000F" (15 + 1 = 16) becomes
					// "00000000000010".
					mac_key_exchange_ctp = Convert.resize (Integer.toString (temp, 16).toUpperCase(), key_exchange_source_ctp.length(), '0', false);

					/* stop the timer */
					return new Action (null, null, null, new Action.Timer ("inbound mac key exchange", Action.Timer.STOP, null));
				}
				else // source node KEK
				{
					/*
					*   KEK received
					*/
					String rsp_check_digits = msg.getField (120);
					// Only the first six check digits of the loaded key are compared with field
					// 120. A match means the remote confirmed the key we already use, so the
					// pending entry is just dropped.
					if (interchange.getSourceNodeKwp().getCheckDigits().substring (0, 6).equals (rsp_check_digits))
					{
						// the new key is already the current key, update
						has_xkey_source = true;
						// remove the key from our key_hashtable
						source_key_hashtable.remove (rsp_check_digits);
					}
					else if (source_key_hashtable.containsKey (rsp_check_digits))
					{
						/* get the new key from our key_hashtable */
						String source_key = (String) source_key_hashtable.remove (rsp_check_digits);
						/* put the new key on all source kwps */
						if (!interchange.loadSourceNodeKey (source_key, rsp_check_digits))
						{
							// The flag is cleared before throwing so the driver never keeps
							// reporting an exchanged key after a failed load.
							has_xkey_source = false;
							throw new XNewKeyLoadFailed(new InterchangeContext(interchange.getName()), "source node key (Issuer Working Key)", rsp_check_digits);
						}
						has_xkey_source = true;
					}
					else
					{
						// The check digits match neither the current key nor any pending key,
						// possibly because the pending entry has already expired from the timed
						// table.
						has_xkey_source = false;
						throw new XNewKeyLoadFailed(new InterchangeContext(interchange.getName()), "source node key (Issuer Working Key)", rsp_check_digits);
					}
					/*
					*   KEK loaded, record event
					*/
					recordEvent(new KeyExchangeSuccessful(
						new AContext[]{ new InterchangeContext(interchange.getName()) },
						new String[]  { "source node key (Issuer Working Key)" }));

					// increment the cycle time parameter (hex)
					int temp = Integer.parseInt (key_exchange_source_ctp, 16) + 1; 
					// The cycle time parameter advances only after a key has been loaded or
					// confirmed.
					key_exchange_source_ctp = Convert.resize (Integer.toString(temp, 16).toUpperCase(), key_exchange_source_ctp.length(), '0', false);

					/* schedule the next source node key exchange */
					return new Action (null, null, null, new Action.Timer ("source node key exchange", SCHEDULE_KEY_EXCHANGE_TIME, null));
				}
			}
			else 
			{
				// sink node KEK
				String rsp_check_digits = msg.getField (120);
				if (interchange.getSinkNodeKwp().getCheckDigits().substring(0,6).equals(rsp_check_digits))
				{
					// the new key is already the current key, update
					has_xkey_sink=true;
					// remove the key from our key_hashtable
					sink_key_hashtable.remove (rsp_check_digits);
				}
				else if (sink_key_hashtable.containsKey (rsp_check_digits))
				{
					/* get the new key from our key_hashtable */
					String sink_key = (String) sink_key_hashtable.remove (rsp_check_digits);

					/* put the new key on the sink kwps */
					if (!interchange.loadSinkNodeKey (sink_key, rsp_check_digits))
					{
						has_xkey_sink = false;
						throw new XNewKeyLoadFailed(new InterchangeContext(interchange.getName()), "sink node key (Acquirer Working Key)", rsp_check_digits);
					}
					has_xkey_sink = true;
				}
				else
				{
					has_xkey_sink = false;
					throw new XNewKeyLoadFailed(new InterchangeContext(interchange.getName()), "sink node key (Acquirer Working Key)", rsp_check_digits);
				}
				/*
				*   KEK loaded, record event
				*/
				recordEvent(new KeyExchangeSuccessful(
					new AContext[]{ new InterchangeContext(interchange.getName()) },
					new String[]  { "sink node key (Acquirer Working Key)" }));

				// increment the cycle time parameter (hex)
				int temp = Integer.parseInt (key_exchange_sink_ctp, 16) + 1; 
				key_exchange_sink_ctp = Convert.resize (Integer.toString(temp, 16).toUpperCase(), key_exchange_sink_ctp.length(), '0', false);

				/* schedule the next sink node key exchange */
				return new Action (null, null, null, new Action.Timer ("sink node key exchange", SCHEDULE_KEY_EXCHANGE_TIME, null));
			}
		}
		else
		{
			/*
			*   Response Code NOT "00": parse the crypto services message for the error data.
			*/
			Hashtable crypto_service_msg = msg.getCryptoServiceMessage();

			// A rejected key exchange with no MCL entry cannot be classified, so it throws.
			if(!crypto_service_msg.containsKey ("MCL"))
				throw new XCryptoServiceMsgFormat (interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.MCL", msg.getField (123));

			String mcl = (String) crypto_service_msg.get ("MCL");
			String erf = (String) crypto_service_msg.get ("ERF");
		
			// Only an ESM reply is acted on. Any other MCL falls through to the empty action.
			if ("ESM".equals (mcl))
			{
				// The ERF must be P, H, F or C. A missing ERF also ends here, because equals()
				// with a null argument returns false.
				if (!"P".equals(erf) && !"H".equals(erf) && !"F".equals(erf) && !"C".equals(erf))
				{
					// invalid ERF for ESM
					if (source_node_key_exchange)
					{
						if ("01".equals (key_type))
							throw new XKeyExchangeFailed (interchange_context, "MAC key (Message Authentication Key)");
						else
							throw new XKeyExchangeFailed (interchange_context, "source node key (Issuer Working Key)");
					}
					else
						throw new XKeyExchangeFailed (interchange_context, "sink node key (Acquirer Working Key)");
				}

				/*
				*   ERF is EITHER "F" or "C" -> report the error.
				*/
				if ("F".equals (erf) || "C".equals (erf))
				{		
					String esm = msg.getField (123);

					if (source_node_key_exchange)
						if ("01".equals(key_type))
						{
							/*
							*   MAC key
							*/
							recordEvent (new KeyExchangeError(
								new AContext[]{ interchange_context },
								new String[]  { "MAC key (Message Authentication Key)" ,esm}));
						}
						else
						{
							/*
							*   KEK
							*/
							recordEvent (new KeyExchangeError(
								new AContext[]{ interchange_context },
								new String[]  { "source node key (Issuer Working Key)", esm }));
						}
					else
						recordEvent (new KeyExchangeError(
							new AContext[]{ interchange_context },
							new String[]  { "sink node key (Acquirer Working Key)",esm }));
				}

				// After any accepted ERF, the originator, receiver and cycle time parameter are
				// taken from the reply so the next request carries them.
				if (source_node_key_exchange)
				{
					// get the next fields in crypto service msg
					String source_node_orig = (String) crypto_service_msg.get ("RCV");
					if (source_node_orig != null)
						key_exchange_source_org = source_node_orig;

					String source_node_rcv = (String) crypto_service_msg.get ("ORG");
					if (source_node_rcv != null)
						key_exchange_source_rcv = source_node_rcv;

					// here we get the Cycle Time Parameter
					if ("01".equals (key_type))
					{
						// The MAC cycle time parameter is replaced only when CTP is present.
						// Unlike the KEK path, it is not incremented when CTP is absent.
						source_node_orig = (String)crypto_service_msg.get("CTP");
						if (source_node_orig != null)
							mac_key_exchange_ctp = source_node_orig;
					}			
						else
					{	
						source_node_orig = (String)crypto_service_msg.get("CTP");
						// With no CTP in the reply, the stored value is incremented in hex, the
						// same way as after a successful exchange.
						if (source_node_orig == null) 
						{
							/*
							*   If the CTP was not received from the key responder, increment it.
							*/
							
							// increment the cycle time parameter (hex)
							int temp = Integer.parseInt (key_exchange_source_ctp, 16) + 1; 
							source_node_orig = Convert.resize (Integer.toString (temp, 16).toUpperCase(), key_exchange_source_ctp.length(), '0', false);

						}
						key_exchange_source_ctp = source_node_orig;						
					}
				}
				else
				{
					// get the next fields in crypto service msg
					String sink_node_orig = (String) crypto_service_msg.get ("RCV");
					if (sink_node_orig != null)
						key_exchange_sink_org = sink_node_orig;

					String sink_node_rcv = (String) crypto_service_msg.get ("ORG");
					if (sink_node_rcv != null)
						key_exchange_sink_rcv = sink_node_rcv;

					sink_node_orig = (String) crypto_service_msg.get ("CTP");
					if (sink_node_orig == null) 
					{
						/*
						*   If the CTP was not received from the key responder, increment it.
						*/
						// increment the cycle time parameter (hex)
						int temp = Integer.parseInt (key_exchange_sink_ctp, 16) + 1; 
						sink_node_orig = Convert.resize (Integer.toString(temp, 16).toUpperCase(), key_exchange_sink_ctp.length(), '0', false);

					}
					key_exchange_sink_ctp = sink_node_orig;
				}
			}
		}
		/*
		*   return an empty action indicating nothing to do
		*/
		return new Action ();
	}

	public boolean isAtmMsgFromInterchange (Header hdr) throws Exception
	{
		return hdr.getField (Header.Field.PRODUCT_INDICATOR).equals (Header.ProductIndicator.ATM);
	}

	/**
	* Set the retrieval reference nr of the message sent to the remote source
	*/
	protected void constructRetrievalRefNrPOSToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		//	construct a base24 pos echo data object from field 59
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		// Field 59 must carry the echo data. The retrieval reference number sent to the remote
		// source comes from there, not from field 37 of the request.
		pos_echo_data.fromMsg (msg_from_tranmgr.getField (59));
		
		//set the retrieval reference nr
		msg_to_remote.putField (37, pos_echo_data.getField ("Retrieval Reference Number"));
	}

	/**
	* Set the retrieval reference nr of the message sent to the remote source
	*/
	protected void constructRetrievalRefNrATMToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		//	construct a base24 atm echo data object from field 59
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField (59));
		
		//set the retrieval reference nr
		msg_to_remote.putField (37, atm_echo_data.getField ("Retrieval Reference Number"));
	}

	/**
	* Put field 100 on msg to remote source (if present),
	* or the configured receiving institution ID code (if present).
	*/
	public void constructReceivingInstIDCodeSource (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception
	{
		// Field 100 from the message takes precedence. The configured code is used only when it is
		// non-empty. Otherwise field 100 stays unset.
		if (msg.isFieldSet (100))
			msg_to_remote.putField (100, msg.getField (100));
		else if (!cfg_receiving_inst_id_code.equals (""))
			msg_to_remote.putField (100, cfg_receiving_inst_id_code);
	}

	/**
	* Puts User Data from the incoming Base24 message into the (outgoing) message to remote source.
	*/
	protected void constructUserDataToRemoteSource (Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception
	{
		 // look up the switch key
		 String switch_key = msg.getPrivField (2);
		 String user_data = (String) source_user_data_hashtable.get (switch_key);
		 if (user_data != null)
		 	msg_to_remote.putField (127, user_data);
	}

	/**
	*   Process resync command from an interchange.
	*   The first interchange to resync sets up the shared Base24 MAC data again;
	*   the others only catch up with the global serial number.
	*
	*   @param interchange The interchange that has received the resync command.
	*/
	public Action processResyncCommand (IInterchange interchange) throws Exception
	{
		Action action = null;
		
		try 
		{
			mutex.getExclusiveLock();
			// === this is the first Interchange ===
			if(global_refresh_sn == local_refresh_sn)
			{
				setupDataFromBase24MacMessages ();
				global_refresh_sn = ++local_refresh_sn;
			}
			// === this is not the first Interchange ===
			else if(global_refresh_sn > local_refresh_sn)
				local_refresh_sn = global_refresh_sn;
			else
				throw new XResyncCounterError(interchange_context);
		}
		catch (Throwable t) 
		{ 
		}
		mutex.release();
		// Local data is re-initialised for every interchange, whichever branch ran above.
		action = reInitializeLocalData(interchange);

		return action;
	}

	/*
	*	Handles set commands from the node.
	*/
	public Action processSetCommand (IInterchange interchange, String param, String value)
			throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
	{
		Action action = new Action();
		/*
		*	"set ECHO" sends an echo test request unless one is outstanding
		*/
		if(param.toUpperCase().equals("ECHO") && echo_test_state == 0)
		{
			action.putMsgToRemote (constructNwrkMngReqToRemote ("301"));
			action.putTimerAction (new Action.Timer (
				"echo response receive", Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD, null));
			// While this stays 1, further "set ECHO" commands send nothing.
			echo_test_state = 1;
		}
		return action;
	}

	/**
	 * Construct a base24 network management request message to a remote node
	 * @param info_code Information type code (70)
	 * @return The pertinent base24 network management request message to this node based on 
	 * the passed in string
	 * @exception Exception
	 */
	public Iso8583Base24 constructNwrkMngReqToRemote(String info_code)
			throws Exception
	{
		Iso8583Base24  msg_to_remote  = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
		
		// Hex 0x800 keeps the digits of message type 0800.
		msg_to_remote.putMsgType(0x800);
		
		DateTime date_time_gmt = new DateTime(0);
		DateTime date_time_local = new DateTime();
		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));
		// Field 11 comes from the local time of day, so two requests built within the same second
		// carry the same value.
		msg_to_remote.putField(11, date_time_local.get("HHmmss"));
			
		// Field 48 is sent only for information code "001".
		if ("001".equals(info_code))
			msg_to_remote.putField(48, cfg_additional_data);
		
		msg_to_remote.putField(70, info_code);
							
		return  msg_to_remote;
	}

	/**
	 * Method constructSourceNodeExchangeKwaMsgToRemote
	 * Builds a source node exchange key authentication message to be sent to the remote
	 * @param interchange
	 * @return The message to the remote, or null if a key is missing or could not be generated
	 * @throws Exception
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwaMsgToRemote(IInterchange interchange)
			throws Exception
	{
		Iso8583Base24 msg_to_remote = null;
		
		String	kwa_keyname		= interchange.getName() + "_IKWA";
		// The key is looked up only once and then cached in the field. Every later call reuses the
		// same object and generates it again.
		if (this.kwa == null)
		{
			kwa	= CryptoManager.getKwa(kwa_keyname);
			if (kwa == null)
			{
				recordEvent(new CryptoDea1KeyUnknown(new AContext[]{new CryptoKeyContext(kwa_keyname)}));
				return null;
			}
		}

		// Read before generate() below so that the old key receives the value from before this
		// exchange. Reading it after generation would store the new value as the old one.
		String	kwa_value		= kwa.getValueUnderParent();
		kwa.getCheckDigits();
		
		try
		{
			kwa.generate();
		}
		catch (Exception e)
		{
			// On failure the old key has not been touched yet, so no partial key change results
			// from this exchange.
			recordEvent(new KeyGenerationFailed(new AContext[]{new InterchangeContext(interchange.getName())}, new String[]{"MAC key (Message Authentication Key)"}));
			return null;
		}
		
		String  old_kwa_keyname = interchange.getName() + "_IOLD";
		if (this.old_kwa == null)
		{
			old_kwa	= CryptoManager.getKwa(old_kwa_keyname);
			// By this point kwa has already been regenerated. A missing old key is only recorded,
			// msg_to_remote stays null, and the method returns null.
			if (old_kwa == null)
			{
				recordEvent(new CryptoDea1KeyUnknown(new AContext[]{new CryptoKeyContext(old_kwa_keyname)}));
			}
		}
		
		// set the old key
		if (old_kwa != null)
		{
			old_kwa.loadEncrypted(kwa_value);		// keep the value the key had before it was generated
			
			msg_to_remote = constructSourceNodeExchangeKwaMsgDetailsToRemote();
		}
		
		return  msg_to_remote;
	}

	/**
	 * Method getReleaseNumberForHeaderToRemote
	 * Returns the release number to use on the message header for a message to
	 * a remote interchange: Iso8583Base24.Constant.REL_NR_60, or the release number
	 * of the remote if that is lower.
	 * @param network_header
	 * @return
	 */
	protected String getReleaseNumberForHeaderToRemote(Header network_header)
	{
		String  release_no_from_remote  = network_header.getField(Header.Field.RELEASE_NUMBER);
		String	release_no				= Iso8583Base24.Constant.REL_NR_60;
			
		// Compared as integers, not as strings, so a non-numeric release number throws
		// NumberFormatException. The result is the lower of the two, e.g. a remote value below the
		// constant is sent back unchanged.
		if (Integer.parseInt(release_no_from_remote) < Integer.parseInt(release_no))
			release_no  = release_no_from_remote;
			
		return  release_no;
	}

	/**
	 * Method constructAvailableAmtToRemote.
	 * Constructs the Available Amount to be sent to the Remote
	 * @param msg from transmgr
	 * @return
	 * @throws Exception
	 */
	public String constructAvailableAmtToRemote(Iso8583Post msg)
			throws Exception
	{
		if (!msg.isFieldSet(54))
			return  null;
		
		AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
		
		// Only amount type "02" is searched for. The other search criteria are left open.
		AdditionalAmount available_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);
				
		if (available_amt != null)
		{
			String avail_bal = available_amt.getAmount();
			
			// Drops the first character of the amount and puts the converted sign in its place, so
			// the length is unchanged. An empty amount makes substring throw.
			avail_bal = convertAmountSign(available_amt.getSign()) + avail_bal.substring(1, avail_bal.length());
									
			return  avail_bal;
		}
		else
			return  null;
	}

	/**
	 * protected void constructSinkDateCapturefromDateSettlementToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
	 * Puts the settlement date (15) of the message into the capture date (17) of the message to the remote
	 * @param msg
	 * @param msg_to_remote
	 * @throws Exception
	 */
	protected void constructSinkDateCapturefromDateSettlementToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		msg_to_remote.putField(17, msg.getField(15));
	}

	/**
	 * void constructPosEntryModeToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) 
	 * The POS entry mode is retrieved from the POSEchoData.
	 * @param msg_from_tranmgr
	 * @param msg_to_remote
	 * @throws Exception
	 */
	public void constructPosEntryModeToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
			throws Exception
	{
	    
	    Base24PosEchoData pos_echo_data = new Base24PosEchoData();
	    pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
	    if (pos_echo_data.isFieldSet("POS Entry Mode"))
	        msg_to_remote.putField(22, pos_echo_data.getField("POS Entry Mode"));
	}

	/**
	 * Method constructPosEntryModeToRemoteSink
	 * Copies the POS entry mode to the remote, with the PAN entry mode changed as follows:
	 *      Service Code    PAN Entry Mode    Card Data Input Capability    PAN Entry Mode (Remote)
	 *      2/6             02                5                             80
	 *      2/6             90                5                             80
	 * @param msg_from_tranmgr
	 * @param msg_to_remote
	 * @throws XBelvidor
	 */
	public void constructPosEntryModeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
			throws XBelvidor
	{
		String svc_code 						= msg_from_tranmgr.getField(40);
		PosEntryMode pos_entry_mode	= new PosEntryMode(msg_from_tranmgr.getField(22));
		String pan_entry_mode 			= null;
		
		if (pos_entry_mode != null)
			pan_entry_mode = pos_entry_mode.getPanEntryMode();
						
		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
		String card_data_input_cap 			= null;
		
		if (pos_data_code != null)
			card_data_input_cap 	= pos_data_code.getCardDataInputCapability();
				
		if (svc_code != null)
		{
			// A non-null but empty service code makes substring throw.
			if (("2".equals(svc_code.substring(0, 1)) || "6".equals(svc_code.substring(0, 1))))
			{
				if (pan_entry_mode != null)
				{
					if ("02".equals(pan_entry_mode) || 
							"90".equals(pan_entry_mode))
							{
								if ((card_data_input_cap != null) &&
										"5".equals(card_data_input_cap))
									pos_entry_mode.putPanEntryMode("80");
							}
				}
			}
		}
		
		if (pos_entry_mode != null)
			msg_to_remote.putField(22, pos_entry_mode.toString());
	}

	/**
	 * void construcPinManagementResponseCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) method
	 * Copies a numeric response code to the remote, else sends Do Not Honour
	 * @param msg
	 * @param msg_to_remote
	 * @throws Exception
	 */
	public void construcPinManagementResponseCodeToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
			throws Exception
	{
		// validate response code
		if (Validator.isValidN(msg.getField(39)))
			msg_to_remote.copyFieldFrom(39, msg);
		else
			msg_to_remote.putField(39, "05");  // default to Do Not Honour
	}

	/**
	 * void constructRspCode(Iso8583Post msg, Iso8583Base24 msg_to_remote) method
	 * This RspCode is constructed for a general message build so that in a general response the response
	 * code can be copied from the tran manager response message. Where the message has no response
	 * code, Approved (00) is set
	 * @param msg
	 * @param msg_to_remote
	 * @throws Exception
	 */
	public void constructRspCode(Iso8583Post msg, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		if (msg.isFieldSet(39))
			msg_to_remote.putField(39, msg.getField(39));
		else
			msg_to_remote.putField(39, "00");
	}

	/**
	 * Puts the retailer data of the POS echo data into field 48 of the message to the remote
	 * @param msg_from_tranmgr
	 * @param msg_to_remote
	 * @throws Exception
	 */
	protected void constructPOSRetailerDataToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
				
		msg_to_remote.putField(48, pos_echo_data.getField("Retailer Data"));
    }

	/**
	 * Constructs the POSAdditionalData to be sent to the remote, with the card acceptor
	 * ID code (42) as its ID
	 *   
	 * @param msg	a Post Message
	 * @param msg_to_remote	The base24 message to send to the remote
 	 */
    public void constructPosAdditionalDataToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
            throws Exception
	{
	    Base24PosAdditionalData add_data = new Base24PosAdditionalData();
	    
	    add_data.putField("ID", msg.getField(42));
	    
	    msg_to_remote.putBase24PosAdditionalData(add_data);
	}

	/**
	 * Constructs the ATMAdditionalData to be sent to the remote, with the state, county
	 * and country codes of the geographic data where these are numeric
	 * 	   
	 * @param msg
	 * @param msg_to_remote
	 * @throws Exception
	 */
	public void constructAtmAdditionalDataToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
		throws Exception
	{	    
		Base24AtmAdditionalData add_data = new Base24AtmAdditionalData();
		
		add_data.putField("Group Id", this.cfg_sharing_group_id);
		add_data.putField("State", "00");
		// Zero defaults are sent unless the geographic data holds numeric values to replace them.
		add_data.putField("County", "000");
		add_data.putField("Country", "000");
		add_data.putField("Allowed Code", "4");

		if (msg.isPrivFieldSet(13))
		{
			PosGeographicData tm_geo_data = msg.getPosGeographicData();
			
			String  state_code      = tm_geo_data.getStateCode();
			String  county_code	    = tm_geo_data.getCountyCode();
			String  country_code    = tm_geo_data.getCountryCode();
			
			if (state_code != null && Validator.isValidN(state_code))
				add_data.putField("State", state_code);

			if (county_code != null && Validator.isValidN(county_code))
				add_data.putField("County", county_code);

			if (country_code != null && Validator.isValidN(country_code))
				add_data.putField("Country", country_code);
		}
		
		msg_to_remote.putBase24AtmAdditionalData(add_data);
	}

	/**
	 * public void constructSourceATMAdditionalAmountsToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote) 
     */
	public void constructSourceATMAdditionalAmountsToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
	    throws Exception
	{		
		// The order matters here: the general additional amounts are added first, and the ATM
		// amounts are added only if field 54 is still unset afterwards.
		this.addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);

        // additional amounts already set on the base24 message?
        if (msg_to_remote.isFieldSet(54))
            return;
                
		// otherwise add the ATM additional amounts
		this.addATMAdditionalAmountsToRemoteMessage(msg, msg_to_remote);		
	}

	/**
	 * String constructEmvReqDataTokenToRemote
	 * Construct the equivalent EMV Request Data token from the Post Message s_tranmgr to be
	 * sent to the remote
	 * @param msg a Post Message
	 * @return A string representation of the EMV Request Data Token
	 * @throws Exception Failure
	 */	
	public String constructEmvReqDataTokenToRemote(Iso8583Post msg)
	            throws Exception
	{
		EmvRequestData emv_req;
		
		if (msg.isPrivFieldSet(25))
		{
			IccRequest icc_req						= msg.getStructuredIccData().getIccData().getIccRequest();
			
			emv_req = new EmvRequestData();
			
			emv_req.putField(2, icc_req.getCryptogramInformationData());
			emv_req.putField(3, icc_req.getTerminalVerificationResult());
			emv_req.putField(4, icc_req.getCryptogram());
			
			if (icc_req.getAmountAuthorized() != null)
				emv_req.putField(5, Convert.resize(icc_req.getAmountAuthorized(), 12, '0', false));
			
			if (icc_req.getAmountOther() != null)			
				emv_req.putField(6, Convert.resize(icc_req.getAmountOther(), 12, '0', false));
			
			emv_req.putField(7, icc_req.getApplicationInterchangeProfile());
			emv_req.putField(8, icc_req.getApplicationTransactionCounter());
			
			if (icc_req.getTerminalCountryCode() != null)
				emv_req.putField(9, Convert.resize(icc_req.getTerminalCountryCode(), 3, '0', false));
			
			if (icc_req.getTransactionCurrencyCode() != null)			
				emv_req.putField(10, Convert.resize(icc_req.getTransactionCurrencyCode(), 3, '0', false));
			
			emv_req.putField(11, icc_req.getTransactionDate());
		
			if (icc_req.getTransactionType() != null)			
				emv_req.putField(12, Convert.resize(icc_req.getTransactionType(), 2, '0', false));
			
			emv_req.putField(13, icc_req.getUnpredictableNumber());
			emv_req.putField(16, icc_req.getIssuerApplicationData());		
		}
		else
			return  "";			// no ICC data, empty token
		
		return Convert.getString(emv_req.toMsg());
	}

	/**
	 * Method constructEmvDiscDataTokenToRemote
	 * This method builds EMV discretionary Data Token B3 to send to the remote
	 * @param msg Contains the privdata with EMV Discretionary Data to be sent to the remote
	 * @return
	 * @throws Exception
	 */
	public String constructEmvDiscDataTokenToRemote(Iso8583Post msg)
	        throws Exception
	{	
		EmvDiscretionaryData emv_disc;
		
		// Unlike the B2 token, this one also requires isICCCardTransaction. Otherwise an empty
		// token is returned.
		if ((msg.isPrivFieldSet(25)) && (isICCCardTransaction(msg)))
		{
			IccRequest icc_req						= msg.getStructuredIccData().getIccData().getIccRequest();
		
			emv_disc = new EmvDiscretionaryData();
		
			// Interface Device Serial Number
			emv_disc.putField(1, icc_req.getInterfaceDeviceSerialNumber());
		
			// Terminal Type
			emv_disc.putField(5, icc_req.getTerminalType());
		
			// Terminal Application Version Number
			emv_disc.putField(6, icc_req.getTerminalApplicationVersionNumber());
		
			// CVM Results
			emv_disc.putField(7, icc_req.getCvmResults());

			// Application Identifier 
			emv_disc.putField(8, icc_req.getApplicationIdentifier());
			
			// Terminal Capabilities - only 6 digits, padded with 2 zeros
			if (icc_req.getTerminalCapabilities() != null)
			{
			    if (icc_req.getTerminalCapabilities().length() == 6)
			        emv_disc.putField(2, icc_req.getTerminalCapabilities()+ Convert.resize("", 2, '0', true));			
			}
			
			return Convert.getString(emv_disc.toMsg()); 
		}
		else
			return "";		// no ICC data, empty token				
	}

	/**
	 * Construct the POS data token (C4) to send to the remote from the POS data code of the message
	 * @throws Exception
	 */
	private String constructC4TokenToRemote(Iso8583Post msg)
	        throws Exception
	{
		PosDataCode pdc;
		
		POSDataToken pos_data_token = new POSDataToken();
		pdc = msg.getPosDataCode();
		if (pdc != null)
		{
			String oper_env					= pdc.getOperatingEnvironment();
			String terminal_input_cap		= pdc.getCardDataInputCapability();
			String auth_entity				= pdc.getCardholderAuthEntity();
			String pos_cond_code			= msg.getField(25);
			String temp_field_value			= null;
		
			pos_data_token.putField("Terminal Oper", "0");
			
			pos_data_token.putField("Transcation RTN", "0");
			
			pos_data_token.putField("Cardholder Present", pdc.getCardholderPresent());
			
			String card_present				= pdc.getCardPresent();
			// The card present value is inverted: 0 becomes 1 and 1 becomes 0. Any other value
			// leaves the field unset.
			if ("0".equals(card_present))
				pos_data_token.putField("Card Present", "1");
			else if ("1".equals(card_present))
				pos_data_token.putField("Card Present", "0");
			
			pos_data_token.putField("Card Capture Capability", pdc.getCardCaptureCapability());

			//default value
			temp_field_value = "1";
			
			// Operating environment 0 maps to 2, 1 or 3 to 0, and everything else, including null,
			// keeps the default 1.
			if ("0".equals(oper_env))
				temp_field_value = "2";
			else if (("1".equals(oper_env) ) || 
						  ("3".equals(oper_env)))
				temp_field_value = "0";
			
			pos_data_token.putField("Terminal Attended", temp_field_value);
			
			//default value
			temp_field_value = "2";
			
			// Operating environment 0 maps to 3, 1 or 2 to 0, 3 or 4 to 1, and otherwise the
			// default 2 is kept.
			if ("0".equals(oper_env))
				temp_field_value = "3";
			else if ("1".equals(oper_env) || 
						  "2".equals(oper_env)	)
				temp_field_value = "0";
			else if ("3".equals(oper_env) || 
						  "4".equals(oper_env)	)
				temp_field_value = "1";
					
			pos_data_token.putField("Terminal Location", temp_field_value);
			
			//default value
			temp_field_value = "0";

			// The first matching rule wins, so condition code 06 takes precedence over the auth
			// entity, private field 15 and the auth profile checks.
			if ("06".equals(pos_cond_code))
				temp_field_value = "4";
			else if ("4".equals(auth_entity))
				temp_field_value = "1";
			else if (msg.isPrivFieldSet(15))
				temp_field_value = "6";
			else if ((msg.isPrivFieldSet(6) && "2".equals(msg.getAuthProfile().getReason())) ||
							(msg.isFieldSet(56)) && (msg.getField(56).equals("1000")))
				temp_field_value = "5";
			
			pos_data_token.putField("Transaction Status", temp_field_value);
			
			//default value
			temp_field_value = "0";

			if ("03".equals(pos_cond_code) ||
					"11".equals(pos_cond_code))
			{						
				temp_field_value = "1";
			}
			else if ("10".equals(pos_cond_code))
			{
				temp_field_value = "2";					
			}
			
			pos_data_token.putField("Transaction Security", temp_field_value);
			
			//default value
			temp_field_value = "0";
			
			String termType = pdc.getTerminalType();
			if ("17".equals(termType))
				temp_field_value = "2";
			else if ("08".equals(termType))
				temp_field_value = "5";
			else if ("90".equals(termType) 	||
							"91".equals(termType)	||
							"92".equals(termType)	||
							"93".equals(termType)	||
							"94".equals(termType)	||
							"95".equals(termType) ||
							"96".equals(termType))	
							
				temp_field_value = "6";		
			else if ("05".equals(termType))
				temp_field_value = "7";
						
			pos_data_token.putField("Cardholder Activated Terminal", temp_field_value);

			//default value
			temp_field_value = terminal_input_cap;

			// A and B map to 0, 8 maps to 5 and 5 maps to 8. Any other capability, including null,
			// is passed through unchanged.
			if (("A".equals(terminal_input_cap)) ||
					("B".equals(terminal_input_cap)))
				temp_field_value = "0";
			
			if ("8".equals(terminal_input_cap))
				temp_field_value = "5";
			else if ("5".equals(terminal_input_cap))
				temp_field_value = "8";

			pos_data_token.putField("Terminal Input Capability", temp_field_value);

			//default value
			temp_field_value = "0";
			
			String authType = pdc.getCardholderAuthMethod();
			// Auth methods 1 and 2 are swapped. Every other method gives 0.
			if ("1".equals(authType))
				temp_field_value = "2";
			else if ("2".equals(authType))
				temp_field_value = "1";
			
			pos_data_token.putField("Cardholder Verification Method", temp_field_value);
		}
			
		// With no POS data code the token is still serialized, just without any fields set.
		return Convert.getString(pos_data_token.toMsg());
	}

	/**
	 * This method gets the original data elements from the post message to pass to the remote node
	 * @param msg_from_tranmgr Inbound message
	 * @param msg_to_remote  Outgoing message to remote
	 * @exception Exception
	 */
	protected void constructPOSOriginalDataElementsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		// first 4 characters of the original data elements, the retrieval reference number,
		// characters 4 to 20 of the original data elements and 10 zeros
		String new_orig = null;
		if (pos_echo_data.isFieldSet("Original Data Elements"))
		{
			// Needs an "Original Data Elements" value of at least 20 characters, or substring
			// throws. For example, with a 12-character retrieval reference number the result is 4
			// + 12 + 16 + 10 = 42 characters.
			new_orig = pos_echo_data.getField("Original Data Elements").substring(0, 4) +
											 pos_echo_data.getField("Retrieval Reference Number") + 
											 pos_echo_data.getField("Original Data Elements").substring(4, 20) +
											 Convert.resize("", 10,'0', true);

			msg_to_remote.putField(90, new_orig);
		}
	}

	/**
	 * This method gets the original data elements from the atm post message to pass to the remote node
	 * @param msg_from_tranmgr Inbound message
	 * @param msg_to_remote  Outgoing message to remote
	 * @exception Exception
	 */
	protected void constructATMOriginalDataElementsToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		if (atm_echo_data.isFieldSet("Original Data Elements"))
			msg_to_remote.putField(90, atm_echo_data.getField("Original Data Elements"));
		
	}

	/**
	 * This method gets the original data elements from the post message to pass to the remote node
	 * @param msg Inbound message
	 * @param msg_to_remote  Outgoing message to remote
	 * @exception Exception
	 */
	public void constructOriginalDataElementsToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		if (!msg.isFieldSet(90))
			   return;
		
		Base24OriginalDataElements orig_data = new Base24OriginalDataElements();
		OriginalDataElements tm_orig_data = msg.getOriginalDataElements();
		
		orig_data.putField("Tran Type", tm_orig_data.getMsgType());
		
		String orig_rrn = msg.getField(37);
		String tran_date = msg.getField(13); 
		// Seconds are appended to the time, e.g. "1430" becomes "143000".
		String tran_time = msg.getField(12) + "00";
		String date_capture = msg.getField(15);
			
		// get the info from the echo data
		if (msg.isFieldSet(59))
		{
			Base24EchoData echo_data = new Base24EchoData();
			echo_data.fromMsg(msg.getField(59));
						
			orig_rrn = echo_data.getField(Base24EchoData.Field.RETRIEVAL_REF_NR);
			tran_date = echo_data.getField(Base24EchoData.Field.TRAN_DATE); 
			tran_time = echo_data.getField(Base24EchoData.Field.TRAN_TIME) + "00";
			date_capture = echo_data.getField(Base24EchoData.Field.DATE_CAPTURE);			
		}
		else
		{
			Base24SinkSaveData sink_save_data = null;
			
			sink_save_data = getRecordFromSinkHashtable(msg);
			
			if (sink_save_data != null)
			{
				orig_rrn = sink_save_data.getRetrievalRefNr();
				tran_date = sink_save_data.getTranDate(); 
				tran_time = sink_save_data.getTranTime() + "00";
				date_capture = sink_save_data.getDateCapture();			
			}						
		}
		
		orig_data.putField("Seq Nr", orig_rrn);
		orig_data.putField("Tran Date",tran_date);				
		orig_data.putField("Tran Time",tran_time);

		orig_data.putField("Date Capture",date_capture);
		msg_to_remote.putBase24OriginalDataElements(orig_data);
	}

	/**
	 * Puts the settlement data of the POS echo data into field 125 of the message to the remote
	 * @param msg_from_tranmgr
	 * @param msg_to_remote
	 * @throws Exception
	 */
	protected void constructPOSSettlementDataToRemote(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote)
		throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
			
		msg_to_remote.putField(125, pos_echo_data.getField("Settlement Data"));
	}

	/**
	 * constructSinkPosSettlementDataToRemote
	 * @param msg a Post Message
	 * @param msg_to_remote a Base24 message to send to the remote
	 * @throws Exception Failure
	 */
	public void constructSinkPosSettlementDataToRemote(Iso8583Post msg, Iso8583Base24 msg_to_remote)
			throws Exception
	{
		Base24PosSettlementData	  settle_data	= new Base24PosSettlementData();
				
		// An empty settlement data structure is always sent.
		msg_to_remote.putBase24PosSettlementData(settle_data);
	}

    /**
     * Method constructPosConditionCodeToRemoteSink.
     * Checks if the posConditionCode is 06 then this value is sent to the remote end.
     * @param msg from transmgr
     * @param msg_to_remote
     * @throws Exception
     */
	public void constructPosConditionCodeToRemoteSink(Iso8583Post msg, Iso8583Base24 msg_to_remote)
	        throws Exception
	{
	    
	    // Only condition code 06 is forwarded. Any other code leaves field 25 unset.
	    if (msg.isFieldSet(25) && msg.getField(25).equals("06"))
	        msg_to_remote.putField(25, msg.getField(25));    
	}

	/**
	 * Method getHasXKeySink
	 * Returns the has_xkey_sink value
	 * @return has_xkey_sink
	 */
	protected boolean getHasXKeySink() 
	{
		return has_xkey_sink;
	}

	/**
	 * Method putHasXKeySink
	 * @param value
	 */
	protected void putHasXKeySink(boolean value) 
	{
		this.has_xkey_sink = value;
	}

	/**
	 * Sets the originator code on the default header
	 * @param param_value
	 */
	protected void checkOriginatorCode(String param_value) throws Exception
	{
		try
		{
			// The member is assigned before the header update, so it keeps the new value even when
			// the update throws.
			originator_responder_code	= param_value;
			
			// set the originator responder code - Default header in Bem
			default_header.putField(Header.Field.ORIGINATOR_CODE, originator_responder_code);
		}
		catch (Exception e)
		{
			// Any failure, whatever its cause, is reported as an invalid user parameter.
			throw new XInvalidUserParameter(interchange_context, "Originator Code (Base24 headers)", param_value);
		}
	}	

	/**
	 * Method constructPosTokenDataToRemoteSink
	 * Puts the token data into field 63 of the message to the remote and keeps it
	 * in the sink hashtable under private field 2
	 * @param msg
	 * @param msg_to_remote
	 * @throws Exception
	 */
	public void constructPosTokenDataToRemoteSink(Iso8583Post msg, Iso8583Base24 msg_to_remote)
	        throws Exception
	{
	    TokenData token_data = new TokenData();
	    token_data.putTokenData("B2",							constructEmvReqDataTokenToRemote(msg));
		token_data.putTokenData("B3",							constructEmvDiscDataTokenToRemote(msg));
		token_data.putTokenData("B4",					constructEmvStatusDataTokenToRemote(msg, msg_to_remote));
		token_data.putTokenData("C6", 					construct3DSecureDataTokenToRemote(msg));
		token_data.putTokenData("C0",			constructC0TokenToRemote(msg));		
		token_data.putTokenData("BJ",		constructEmvIssuerScriptResultsDataTokenToRemote(msg));
		token_data.putTokenData("C4",							constructC4TokenToRemote(msg));

		// CH token for terminal type 27
		if (msg.isFieldSet(123) && "27".equals(msg.getPosDataCode().getTerminalType()))
		{
			token_data.putTokenData("CH", constructCHTokenToRemote(msg));
		}
		
		if (msg.isPrivFieldSet(22))			
		{
			String f3_token_data = constructF3TokenToRemote(msg);
			// An F3 builder that returns null adds no F3 token.
			if (f3_token_data != null)
				token_data.putTokenData("F3", f3_token_data);
		}			
				
		// Field 63 and the sink hashtable entry are written only when the token data holds at
		// least one token.
		if (token_data.getNumTokens() > 0)
		{
		    msg_to_remote.putField(63, Convert.getString(token_data.toMsg()));
		    
		    // Stored under private field 2 as the same serialized string that was put into field
		    // 63.
		    pos_add_data_snk_hash.put (msg.getPrivField(2),Convert.getString(token_data.toMsg()));
	    }
	    
	}

	/**
	 * This method is specifically for 0430 POS messages.
	 */
	private void constructPOSTokenDataToRemoteSource0430(Iso8583Post msg, Iso8583Base24 msg_to_interchange) throws Exception
	{
		// check if the POS echo data (field 59) is set
		if (msg.isFieldSet(59))
		{
			Base24PosEchoData pos_echo_data = new Base24PosEchoData();
			pos_echo_data.fromMsg(msg.getField(59));
			
			String ret_ref_nr	= pos_echo_data.getField("Retrieval Reference Number");
	
			// The lookup key is local date (field 13), local time (field 12), original message
			// type and retrieval reference number, joined with colons. For example,
			// "0612:143015:0200:123456789012". The 0200 entry is tried first and the 0100 entry
			// only when no 0200 entry exists.
			String switch_key = msg.getField(13)+":"+msg.getField(12)+":"+"0200"+":"+ret_ref_nr;			
			String pos_data = (String) pos_add_data_src_hash.get(switch_key);
			if (pos_data == null)
			{
				switch_key = msg.getField(13)+":"+msg.getField(12)+":"+"0100"+":"+ret_ref_nr;	
				pos_data = (String) pos_add_data_src_hash.get(switch_key);
			}
			if (pos_data != null)
			{
				// put POS Additional/Token data into field 63.
				msg_to_interchange.putField(63, pos_data);				
			}
			else
			{
				// No stored entry matched either message type, so field 63 is built the same way
				// as for other POS messages.
				constructPosTokenDataToRemoteSource(msg, msg_to_interchange);
			}
		}
		else
		{
			// Without echo data there is no retrieval reference number, so no stored-data lookup
			// is possible.
			constructPosTokenDataToRemoteSource(msg, msg_to_interchange);
		}
	}

	/**
	 * Construct ATM Replacement Amounts to Sink. 
	 * The actual transaction amount is only sent when it is not 0.
	 */
	private void constructAtmReplacementAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(95))
		{
			ReplacementAmounts replacement_amounts_tm = msg_from_tranmgr.getReplacementAmounts();
			
			String tran_amount			= replacement_amounts_tm.getTranAmount();
			
			// A zero actual amount means no replacement amounts are sent to the remote. A
			// non-numeric amount makes parseInt throw.
			if ((Integer.parseInt(tran_amount) != 0))
			{
				Base24ReplacementAmounts replacement_amounts = new Base24ReplacementAmounts();
				replacement_amounts.putField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT, tran_amount);
				
				msg_to_remote.putBase24ReplacementAmounts(replacement_amounts);
			}
		}
	}

	public void constructAtmTokenDataToRemoteSink(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception
	{
		TokenData token_data = new TokenData();
		token_data.putTokenData("06", constructPinChangeTokenToRemote(msg));
		
		token_data.putTokenData("B2", constructEmvReqDataTokenToRemote(msg));		//	Tag B2h (EMV End Application Request Data)
		token_data.putTokenData("B3", constructEmvDiscDataTokenToRemote(msg));		//	Tag B3h (EMV End Application Discretionary Data)
		token_data.putTokenData("B4", constructEmvStatusDataTokenToRemote(msg, msg_to_remote)); //	Tag B4h (EMV Status Request Data)
		token_data.putTokenData("BJ", constructEmvIssuerScriptResultsDataTokenToRemote(msg));	//	Tag BJh (EMV issuer script results data)
		
		// Field 126 is only set when at least one token was added.
		if (token_data.getNumTokens() > 0)
		{
			msg_to_remote.putField(126, Convert.getString(token_data.toMsg()));
		}
	}

	// =========================================================================
	// Network Related Implementations
	// =========================================================================
	
	public Action processAuthReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		// Requests are checked for rejection before MAC verification, so a rejected message is
		// answered without its MAC being checked.
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
			
		// A non-null action from the MAC check replaces normal processing and is returned as is.
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// ATM authorizations are not supported from the interchange. The event is recorded and an
		// action with a null message is returned, so nothing reaches the transaction manager.
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			recordEvent(
				new AtmMsgFromInterchangeNotSupported(
					new AContext[] {
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(interchange.getName())
					},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}
		else
		{
			msg_to_tranmgr = processPosAuthReqFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}	

	/**
	 * Responses skip the reject check. They can only be processed when the original request is
	 * found in the sink hashtable.
	 */
	public Action processAuthReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{		
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
				
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original message which was sent to the sink node
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		// A missing saved record is reported with the STAN (field 11) and the response is dropped.
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				recordEvent(
					new AtmMsgFromInterchangeNotSupported(
						new AContext[] {
							new MessageContext(msg.getMsgType()),
							new InterchangeContext(interchange.getName())
						},
						msg.toMsg()
					)
				);
				msg_to_tranmgr = null;
			}
			else
			{
				msg_to_tranmgr = processPosAuthReqRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}		
				
		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Same order as authorization requests: reject check, MAC check, then ATM/POS routing.
	 */
	public Action processAuthAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{		
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			recordEvent(
				new AtmMsgFromInterchangeNotSupported(
					new AContext[] {
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(interchange.getName())
					},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}
		else
		{
			msg_to_tranmgr = processPosAuthAdvFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAuthAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{						
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				recordEvent(
					new AtmMsgFromInterchangeNotSupported(
						new AContext[] {
							new MessageContext(msg.getMsgType()),
							new InterchangeContext(interchange.getName())
						},
						msg.toMsg()
					)
				);
				msg_to_tranmgr = null;
			}
			else
			{
				msg_to_tranmgr = processPosAuthAdvRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}			
		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Unlike authorizations, ATM financial requests are accepted and mapped to the transaction
	 * manager.
	 */
	public Action processTranReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			msg_to_tranmgr = processAtmTranReqFromInterchange(msg);
		}
		else
		{
			msg_to_tranmgr = processPosTranReqFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processTranReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{					
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original message which was sent to the sink node
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				msg_to_tranmgr = processAtmTranReqRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				msg_to_tranmgr = processPosTranReqRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}			
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processTranAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			msg_to_tranmgr = processAtmTranAdvFromInterchange(msg);
		}
		else
		{
			msg_to_tranmgr = processPosTranAdvFromInterchange(msg);
		}			

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processTranAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{						
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
			
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original sink msg
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				msg_to_tranmgr = processAtmTranAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				msg_to_tranmgr = processPosTranAdvRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}				
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processKeyRequestReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		Action action = new Action();
		
		// send 0810 response
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
		
		// read important parts of the 0800 msg
		String key_direction 		= msg.getField(53).substring(2,4);
		
		// The 0810 echoes the security control info, MAC fields and fields 120/123, and is put
		// into the action before any key exchange message that follows.
		msg_to_remote.copyFieldFrom(53	, msg);
		msg_to_remote.copyFieldFrom(64	, msg);
		msg_to_remote.copyFieldFrom(120	, msg);
		msg_to_remote.copyFieldFrom(123	, msg);
		msg_to_remote.copyFieldFrom(128	, msg);
		action.putMsgToRemote(msg_to_remote);
						
		boolean source_processing_done = false;
		boolean sink_processing_done = false;
		
		if (interchange.isSourceNode() && (("02".equals(key_direction)) || ("03".equals(key_direction))))
		{			
			// source node key update or both key update
			String key_type = msg.getField(53).substring(0, 2);			
			if ("00".equals(key_type))
			{
				// key type is working key
				Iso8583Base24 source_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange);
				if (source_msg != null)
				{
					action.putMsgToRemote(source_msg);
					// The timer is identified by the outgoing message's fields 120 and 123
					// concatenated, so the response to this exchange must carry the same values.
					action.putTimerAction(
						new Action.Timer("source node key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
								source_msg.getField(120)+
								source_msg.getField(123))
					);
					
					// record event
					recordEvent(
						new KeyExchangeInitiated(
							new AContext[] {new InterchangeContext(interchange.getName())},
							new String[] {"source node key (Issuer Working Key)"}
						)
					);
				}
			}
			else if ("01".equals(key_type))
			{			
				// key type is MAC key
				if (isMACingEnabled())
				{
					// initiate interchange source MAC key exchange, if possible
					Iso8583Base24 source_msg = constructSourceNodeExchangeKwaMsgToRemote(interchange);
					if (source_msg != null)
					{
						// sucessfully initiated the MAC key exchange
						action.putMsgToRemote(source_msg);
						action.putTimerAction(
							new Action.Timer("inbound mac key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									source_msg.getField(120)+
									source_msg.getField(123))
						);
						
						// record event
						recordEvent(
							new KeyExchangeInitiated(
								new AContext[] {new InterchangeContext(interchange.getName())},
								new String[] {"MAC key (Message Authentication Key)"}
							)
						);
					}
					else
					{
						// initiation of the MAC key exchange has failed
						recordEvent(
							new KeyExchangeFailed(
								new AContext[] {new InterchangeContext(interchange.getName())},
								new String[] {"MAC key (Message Authentication Key)"}
							)
						);
					}
				}
				else
				{
					// MAC not enabled, record an event that MAC key exchange cannot be initiated
					recordEvent(
						new MacKeyExchangeFailed(
							new AContext[] {new InterchangeContext(interchange.getName())}
						)
					);
				}				
			}
			else
			{
				// throw exception
				throw new XInvalidSecurityRelatedControlInfo(interchange_context, msg.getField(53), msg.toMsg());
			}
			// Set even when no exchange message was built or MACing is disabled. Those cases are
			// reported by their own events, not by response code 05.
			source_processing_done = true;
		}
		
		if (interchange.isSinkNode() && (("01".equals(key_direction)) || ("03".equals(key_direction))))
		{
			// sink node key update or both key update
			Iso8583Base24 sink_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange);
			if (sink_msg != null)
			{
				action.putMsgToRemote(sink_msg);
				action.putTimerAction(
					new Action.Timer("sink node key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
							sink_msg.getField(120)+
							sink_msg.getField(123))
				);
				
				// record event
				recordEvent(
					new KeyExchangeInitiated(
						new AContext[] {new InterchangeContext(interchange.getName())},
						new String[] {"sink node key (Acquirer Working Key)"}
					)
				);
			}
			sink_processing_done = true;
		}
		
		// Only reached when the key direction matched neither role of this interchange, for
		// example direction "02" on a sink-only node. The response then carries code 05.
		if (!source_processing_done && !sink_processing_done)
		{
			msg_to_remote.putField(39, "05");
		
			recordEvent(
				new InvalidSecurityRelatedControlInfo(
					new AContext[] {new InterchangeContext(interchange.getName())},
					new String[] {msg.getField(53)+" (Invalid Key Direction) "},
					msg.toMsg()
				)
			);			
			return action;
		}
		return action;
	}

	/**
	 * Changes are applied only when a crypto service message with MCL "ESM" is present. Direction
	 * "03" is not acted on here.
	 */
	public Action processChangeKeyReqRspFromInterchange(IInterchange interchange, Iso8583Base24 msg) throws XBelvidor
	{
		// update the respective variables only when the response code is not 00
		if ("00".equals(msg.getField(39)))
		{
			return new Action();
		}

		Hashtable csm = msg.getCryptoServiceMessage();
		if (csm == null)
			return new Action();

		String mcl = (String)csm.get("MCL");
		if ("ESM".equals(mcl))
		{
			// get key direction
			String key_direction = msg.getField(53).substring(2, 4);
			
			// The direction must match the node role. A "01" response on a source-only node
			// changes nothing.
			if ("01".equals(key_direction) && interchange.isSinkNode())
			{
				updateSinkVariablesFromCryptoServiceMessage(msg);
			}
			else if ("02".equals(key_direction) && interchange.isSourceNode())
			{
				updateSourceVariablesFromCryptoServiceMessage(msg);
			}
		}
		return new Action();
	}

	/**
	 * PIN management requests use their own mapping and skip all field construction below.
	 */
	public Iso8583Post processAtmTranReqFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = null;
		
		if (isPinManagementMsgFromInterchange((Iso8583Base24)msg))
		{
			msg_to_tranmgr = constructPinManagementRequestToTranmgr(msg);
			return msg_to_tranmgr;
		}		
		
		// create the message to be sent to the transaction manager
		msg_to_tranmgr = new Iso8583Post();
		
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		// field 4 transaction amount
		msg_to_tranmgr.copyFieldFrom(4, msg);
		
		// field 7 transmission date and time
		msg_to_tranmgr.copyFieldFrom(7, msg);
		
		// field 11 systems trace audit number
		msg_to_tranmgr.copyFieldFrom(11, msg);
		
		// field 12 local time
		msg_to_tranmgr.copyFieldFrom(12, msg);
		
		// field 13 local date
		msg_to_tranmgr.copyFieldFrom(13, msg);
		
		// field 23 card sequence number
		msg_to_tranmgr.copyFieldFrom(23, msg);
		
		// field 35 track 2 data
		msg_to_tranmgr.copyFieldFrom(35, msg);
		
		// field 49 transaction currency code
		msg_to_tranmgr.copyFieldFrom(49, msg);
		
		// field 100 receiving institution id code
		msg_to_tranmgr.copyFieldFrom(100, msg);
		
		constructProcessingCodeUnmodifiedToTranmgr			(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr						(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr					(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr					(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr				(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr					(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr				(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr				(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr				(msg, msg_to_tranmgr);
		constructPinDataToTranmgr							(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr					(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0200					(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr				(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr						(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr						(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr					(msg, msg_to_tranmgr);
		constructSourceSwitchKey							(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr						(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr					(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr					(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource						(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	/**
	 * The processing code and switch key are taken from the saved sink record, not from the
	 * response. The response alone may not carry the values the transaction manager expects.
	 */
	public Iso8583Post processAtmTranReqRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = null;

		// PIN management responses are mapped separately and also need the saved sink record.
		if (isPinManagementMsgFromInterchange((Iso8583Base24)msg))
		{
			msg_to_tranmgr = constructPinManagementRequestResponseToTranmgr(msg, sink_save_data);
			return msg_to_tranmgr;
		}		
		
		// create the message to be sent to the transaction manager
		msg_to_tranmgr = new Iso8583Post();
		
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		// copy the auth id response field into the new msg
		msg_to_tranmgr.copyFieldFrom(38, msg);		
				
		constructProcessingCodeFromSinkHashTableToTranmgr	(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr							((Iso8583Base24)msg, msg_to_tranmgr);
		constructSinkAtmAdditionalAmountsToTranmgr			(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr							(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr						(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr						(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr		(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr					(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSink						(msg, msg_to_tranmgr);
		
		return msg_to_tranmgr;
	}

	// -----------------------------------------------------------------------------
	//		CONSTRUCT POST MESSAGES
	// -----------------------------------------------------------------------------

	//	0200_0420_ATMTranadv
	public Iso8583Post processAtmTranAdvFromInterchange(Iso8583 msg) throws Exception
	{
		// The message type is passed through unchanged, so a 0200 from the remote reaches the
		// transaction manager as a 0200.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// Fields copied here go across as-is. Fields that need reformatting are built by the
		// construct calls below.
		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		// This path keeps the remote's processing code as received. The POS request paths build it
		// with constructProcessingCodeToTranmgr instead.
		constructProcessingCodeUnmodifiedToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		// Each of these casts needs the incoming message to really be an Iso8583Base24, even
		// though the parameter is typed Iso8583. Any other Iso8583 fails here with a
		// ClassCastException.
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0220(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		// Requests from the remote get their switch key built from the message itself. Responses
		// take it from the sink save data instead.
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0210_0430_ATMTranAdvRsp
	public Iso8583Post processAtmTranAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// On responses the processing code and switch key come from sink_save_data, not from the
		// remote's reply. The caller must pass the save data that belongs to this response's
		// request.
		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0100_0100_POSAuthReq
	public Iso8583Post processPosAuthReqFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr
		msg_to_tranmgr.copyFieldFrom( 7, msg);  //CopyTransmissionDateTimeToTranmgr

		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr
		msg_to_tranmgr.copyFieldFrom(23, msg);  //CopyCardSequenceNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(27, msg);  //CopyAuthIdLengthToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr
		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructAuthLifeCycleToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0100(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructCVV2ToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0110_0130_POSAuthReqRsp
	public Iso8583Post processPosAuthReqRspFromInterchange(Iso8583 msg_from_remote, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());

		// NOTE: authorisation code must be sent for balance inquiry
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);

		// if it's a balance inquiry field 4 is 12 zeros
		if(isBalanceInquiry((Iso8583Base24)msg_from_remote))
		{
			// For a balance inquiry the amount from the remote is discarded. Resizing "0" to 12
			// characters with '0' padding gives "000000000000", so the padding side does not
			// matter.
			msg_to_tranmgr.putField(4, Convert.resize("0", 12, '0', false));
		}
		else
		{
			msg_to_tranmgr.copyFieldFrom( 4, msg_from_remote);	//CopyAmountTransToTranmgr
		}

		constructRspCodeToTranmgr((Iso8583Base24)msg_from_remote, msg_to_tranmgr);
		// On response paths the additional amounts use the sink variant, and the ICC data likewise
		// uses the sink variant further down. The request paths use the source variants.
		constructSinkPosAdditionalAmountsToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg_from_remote, msg_to_tranmgr);
	    constructIccDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg_from_remote, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0120_0120_POSAuthAdv
	public Iso8583Post processPosAuthAdvFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmg
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr

		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0120(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0130_0130_POSAuthAdvRsp
	public Iso8583Post processPosAuthAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0200_0200_POSTranReq
	public Iso8583Post processPosTranReqFromInterchange(Iso8583 msg) throws Exception
	{
		// Maps a 0200 POS purchase request from the remote. PIN data and CVV2 are carried over
		// just as in the 0100 request.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);  //CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr
		msg_to_tranmgr.copyFieldFrom(23, msg);  //CopyCardSequenceNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(27, msg);  //CopyAuthIdLengthToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		// Unlike the ATM advice, field 4 is not copied here. The amount is built by
		// constructAmountTransactionToTranmgr, so adding a plain copy of field 4 above would be
		// overwritten or would duplicate its work.
		constructAmountTransactionToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0200(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructCVV2ToTranmgr(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0210_0210_POSTranReqRsp
	public Iso8583Post processPosTranReqRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructSinkPosAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructIccDataToTranmgrSink(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//	0220_0220_POSTranAdv
	public Iso8583Post processPosTranAdvFromInterchange(Iso8583 msg) throws Exception
	{
		// Maps a 0220 POS advice. Unlike the request, it also carries the authorisation code and
		// replacement amounts and has no PIN data.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		// As in the 0200 request, the amount comes from constructAmountTransactionToTranmgr rather
		// than a direct copy of field 4.
		constructAmountTransactionToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0220(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructReplacementAmountsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

//	0230_0230_POSTranAdvRsp
	public Iso8583Post processPosTranAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	// -----------------------------------------------------------------------------
	//		HANDLE UTILITY MESSAGES
	// -----------------------------------------------------------------------------

	// Apply the "Initiate Key Exchange" parameter ("1" on, "0" off), reconnecting on change
	protected void checkInitiateKeyExchange(Action action, String param_value) throws Exception
	{

		// Null and any value other than "1" or "0" fall through to the exception below, and
		// cfg_init_xkeys stays as it was.
		if ("1".equals(param_value))
		{
			// Nothing is done when the value already matches the current setting, so repeating the
			// same value does not drop the connection.
			if (!cfg_init_xkeys)
			{
				// Turning the option on only forces a reconnect. No key exchange timer is started
				// in this method.
				action.putConnectionAction(Action.Comms.DISCONNECT);
				cfg_init_xkeys = true;
			}
		}
		else if ("0".equals(param_value))
		{
			if (cfg_init_xkeys)
			{
				// Both key exchange timers are stopped before the disconnect, so no exchange fires
				// after the option has been turned off.
				action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
				action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));
				action.putConnectionAction(Action.Comms.DISCONNECT);
				cfg_init_xkeys = false;
			}
		}
		else
		{
			throw new XInvalidUserParameter(interchange_context, "Initiate Key Exchange", param_value);
		}
	}

	/**
	 * Builds the outgoing key exchange message when the source node key exchange timer runs out.
	 * The interchange is used only to derive the key name.
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwaMsgToRemoteAfterTimeout(IInterchange interchange)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = null;
		// The key name is the interchange name plus "_IKWA". For example, an interchange named
		// "B24" looks up "B24_IKWA".
		String kwa_keyname = new StringBuffer().append(interchange.getName()).append("_IKWA").toString();

		// Retrieve K_WA for this interchange.
		if( kwa == null )
		{
			// The key is looked up only while kwa is null. Once it is found it stays cached for
			// later timeouts, and a newer key held by CryptoManager is not picked up until kwa is
			// cleared again.
			kwa = CryptoManager.getKwa( kwa_keyname );

			// record an event and send nothing if the key is not available
			if( kwa == null )
			{
				// After a failed lookup kwa stays null, so every later timeout retries the lookup
				// and records another event.
				recordEvent(new CryptoDea1KeyUnknown( new AContext[] { new CryptoKeyContext( kwa_keyname ) }));
				// A null return means no message goes to the remote, and the caller has to accept
				// it.
				return null;
			}
		}

 		msg_to_remote = constructSourceNodeExchangeKwaMsgDetailsToRemote();
		return msg_to_remote;
	}

	// -----------------------------------------------------------------------------
	//		PROCESS USER COMMANDS
	// -----------------------------------------------------------------------------

	// Sign off message
	public Action processCloseCommand(IInterchange interchange) throws Exception
	{
		Action action = new Action();

		//Generate a SIGN-OFF message
		if( signoff_state == 0 )
		{
			action.putMsgToRemote(constructNwrkMngReqToRemote("002"));
			// This timer bounds the wait for the sign-off response, using the Base24 network
			// management timeout.
			action.putTimerAction(new Action.Timer("manual sign off", Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD, null));
			// The session flags are cleared as soon as the sign-off is queued, without waiting for
			// the remote's response.
			signed_on = false;
			has_xkey_sink = false;
			has_xkey_source = false;
			signoff_state = 1;
		}

		// Stop the automatic sign-on and key exchange timers.
		action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));

		return action;
	}

	public String processGetCommand(IInterchange interchange, String param) throws XNodeParameterUnknown, Exception
	{
		return null;
	}

	/**
	 * msg_from_remote must be an Iso8583Base24, or the cast throws ClassCastException. Fields 41
	 * and 22 are added only when set. "Bit Flags" is "1" when field 25 is present and "0"
	 * otherwise. The result is packed into field 59.
	 */
	protected void constructPOSEchoDataToTranmgr0120(
		Iso8583 msg_from_remote,
		Iso8583Post msg_to_tranmgr) throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header",
			hdr.getHeaderExcludingISOLiteral());

		pos_echo_data.putField(
			"Transaction Type",
			msg_from_remote.getProcessingCode().getTranType());

		pos_echo_data.putField(
			"Retrieval Reference Number",
			msg_from_remote.getField(37));

		if(msg_from_remote.isFieldSet(41))
		{
			pos_echo_data.putField(
				"Card Acceptor Terminal ID",
				msg_from_remote.getField(41));				
		}

		pos_echo_data.putField(
			"Card Issuer Data",
			msg_from_remote.getField(61));
		
		pos_echo_data.putField(
				"Pre-Auth and Chargeback Data",
				msg_from_remote.getField(126));

		if (msg_from_remote.isFieldSet(22))
		{
			pos_echo_data.putField(
				"POS Entry Mode",
				msg_from_remote.getField(22));
		}

		if (msg_from_remote.isFieldSet(25))
		{
			pos_echo_data.putField(
				"Bit Flags",
				"1");
		}
		else
		{
			pos_echo_data.putField(
				"Bit Flags",
				"0");
		}

		msg_to_tranmgr.putField(
			59,
			Convert.getString(pos_echo_data.toMsg()));
	}

	/**
	 * Declares the driver not free-threaded. The key-exchange fields and sink_hashtable are
	 * updated here without synchronization.
	 */
	public boolean isFreeThreaded()
	{
		return false;
	}

	/**
	 * Fills mac_messages from every row of base24_mac_messages. Keys must use the same
	 * message-type string form that shouldProcessMAC builds with Convert.fromIntToMsgType, or they
	 * never match.
	 */
	private static void setupDataFromBase24MacMessages()
    {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("SELECT message_id FROM base24_mac_messages");
			rs = stmt.executeQuery();

	        while(rs.next())
	        {
	        	mac_messages.put(rs.getString(1), "");
	        }
	        
	        JdbcUtils.commitAndClose (cn, stmt, rs);
	        return;
        }
		catch (SQLException e)
        {
			EventRecorder.recordEvent(new MacDataRetrievalFailure(new AContext[] { new ExceptionContext(e)}));
			// If the MAC message list cannot be read, the whole JVM stops with exit status 0,
			// after the failure event is recorded.
			System.exit(0);
        }
		finally
		{
			try
            {
				JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
            }
		}
    }

	/**
	 * This changes the Transaction Manager message in place. Fields 25 and 54 are removed and the
	 * terminal type is set before the POS conversion copies fields, and before the sink record is
	 * keyed from the same message.
	 */
	public void convertAtmAuthReqToPosAuthReq(Iso8583Post msg) throws Exception
	{
		msg.clearField( 25 );	//we don't want to COPY this field
		msg.clearField( 54 );	//we don't want to COPY this field
		
		PosDataCode pdc = msg.getPosDataCode();
		pdc.putTerminalType( "01" );
		msg.putPosDataCode( pdc );		
	}	

    public String createSourceSwitchKey(Iso8583 msg, String msg_type) throws Exception
    {
      String switch_key = new StringBuffer().append(msg.getField(13)).append(":").append(msg.getField(12)).append(":").append(msg_type).append(":").append(msg.getField(37)).toString();
      return switch_key;
    }

    /**
     * Both RCV and ORG must be present, or XCryptoServiceMsgFormat is thrown with field 123. The
     * remote's RCV becomes the local org value and its ORG the local rcv value. RCV is applied
     * before ORG is checked, so a message missing ORG still updates key_exchange_source_org. A
     * null value keeps the previous setting.
     */
    private void updateSourceVariablesFromCryptoServiceMessage(Iso8583Base24 msg)
    throws XCryptoServiceMsgFormat, XBelvidor
    {
        Hashtable csm = msg.getCryptoServiceMessage();
        if (csm == null)
        {
            return;
        }
    
        if (csm.containsKey("RCV") == false)
        {
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.RCV", msg.getField(123));
        }
        else
        {
            String temp = (String)csm.get("RCV");
            if(temp != null)
            {
                key_exchange_source_org = temp;
            }
        }
            
        if (csm.containsKey("ORG") == false)
        {
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.ORG", msg.getField(123));
        }
        else
        {
            String temp = (String)csm.get("ORG");
            if(temp != null)
            {
                key_exchange_source_rcv = temp;
            }
            
            // Field 53 needs at least two characters here, or substring throws
            // StringIndexOutOfBoundsException. Key type "01" updates the MAC CTP; any other type
            // updates the source CTP.
            String key_type = msg.getField(53).substring(0, 2);
            if("01".equals(key_type))
            {
                temp = (String)csm.get("CTP");
                if(temp != null)
                {
                    mac_key_exchange_ctp = temp;
                }                 
            }
            else
            {            
	            temp = (String)csm.get("CTP");
	            if(temp != null)
	            {
	                key_exchange_source_ctp = temp;
	            } 
            }

        }
    }    

    /**
     * msg_to_remote is the same object as msg_from_remote, so the incoming message itself is
     * rewritten and returned.
     */
    protected Action constructRejectedMessage(Iso8583 msg_from_remote, String error_field)
	throws Exception
	{
        Iso8583Base24 msg_to_remote = (Iso8583Base24)msg_from_remote;
        //sets all the stub fields from the base 24 message
        msg_to_remote.fromMsg(msg_from_remote.toMsg());
      
        Header msg_from_remote_header = ((Iso8583Base24)msg_from_remote).getHeader();
        // The status goes into a copy of the original header, and the message then gets that copy.
        Header rejected_header = new Header(msg_from_remote_header);
        rejected_header.putField(Header.Field.STATUS, error_field);

        rejected_header.copyFieldFrom(Header.Field.PRODUCT_INDICATOR, msg_from_remote_header, Header.Field.PRODUCT_INDICATOR);
		msg_to_remote.putHeader(rejected_header);
	
		String reject_msg;
		// The reject type is "9" followed by the last three hex digits of the original type. For
		// example 512 (0x200) gives "9200" and 1057 (0x421) gives "9421". Every type not listed
		// falls back to "9000".
		switch (msg_from_remote.getMsgType())
		{
		case 256:
			reject_msg = "9100";
			break;
		case 257:
			reject_msg = "9101";
			break;
		case 288:
			reject_msg = "9120";
			break;
		case 289:
			reject_msg = "9121";
			break;
		case 512:
			reject_msg = "9200";
			break;
		case 513:
			reject_msg = "9201";
			break;
		case 544:
			reject_msg = "9220";
			break;
		case 545:
			reject_msg = "9221";
			break;
		case 1024:
			reject_msg = "9400";
			break;
		case 1025:
			reject_msg = "9401";
			break;
		case 1056:
			reject_msg = "9420";
			break;
		case 1057:
			reject_msg = "9421";
			break;
		default:
			reject_msg = "9000";
			break;
		}

		msg_to_remote.putMsgType(Convert.fromMsgTypeToInt(reject_msg));
	
		return new Action(null, msg_to_remote, null, null);
		
	}

  	/**
  	 * The key is the message class digit, then field 41 resized to 16 characters with spaces, then
  	 * field 11. A six-digit field 11 therefore gives a 1 + 16 + 6 = 23 character key.
  	 */
  	public void putRecordIntoSinkHashtable(Iso8583Post msg) throws Exception
  	{
		int msg_class;
		// Types 1536 (0x600) and 1568 (0x620) are filed under class 2 and class 4 instead of their
		// own message class.
		if (msg.getMsgType() == 1536)
		{
			msg_class = 2;
		}
		else if ( msg.getMsgType() == 1568)
		{
			msg_class = 4;
		}
		else			
		{
			msg_class = msg.getMsgClass();
		}
		    
        String key = "" + msg_class + Convert.resize(msg.getField(41), 16, ' ', true) + msg.getField(
                11);      
        
        sink_hashtable.put(key, constructSinkSaveDataToRemote(msg));
  	}  	

  	/**
  	 * MAC handling applies only when MACing is enabled and the outgoing message type is listed in
  	 * base24_mac_messages.
  	 */
  	protected boolean shouldProcessMAC(Iso8583 msg_from_remote)
  	{
  		return isMACingEnabled() && mac_messages.containsKey(Convert.fromIntToMsgType(msg_from_remote.getMsgType()));
  	}

	/**
	 * With cfg_convert_atm_0100 off, an ATM 0100 is answered to Transaction Manager as failed and
	 * nothing goes to the remote entity. With it on, the message is converted and then follows the
	 * POS path.
	 */
	public Action processAuthReqFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24	msg_to_remote = new Iso8583Base24();
		
	    if (isAtmMsgFromTranmgr(msg)) 
	    {
	    	if (!cfg_convert_atm_0100)
	    	{
	    	       recordEvent(
    	               new AtmMsgFromTmNotSupported(
    	                       new AContext[]{
    	                               new MessageContext(msg.getMsgType())
    	                               },
    	                       msg.toMsg()));
	    		return constructFailedAuthReqRspToTranmgr(msg);
	    	}
	    	
	    	convertAtmAuthReqToPosAuthReq(msg);
	    }	    	
			
		msg_to_remote = processPosAuthReqFromTranmgr(msg);
		
		// This runs after the conversion, so the sink key uses the converted message.
		putRecordIntoSinkHashtable(msg);

		// The MAC is built last, once every field of the outgoing message has been set.
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}
		
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * ATM responses are not supported. The returned Action carries no message for the remote
	 * entity, and no sink record is stored.
	 */
	public Action processAuthReqRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg))
		{
	       recordEvent(
	               new AtmMsgFromTmNotSupported(
	                       new AContext[]{
	                               new MessageContext(msg.getMsgType())
	                               },
	                       msg.toMsg()));
			
			//ATM messages are not supported here, so nothing is sent to remote
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAuthReqRspFromTranmgr(msg);
		}
		
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Only the POS advice path stores a sink record. For ATM, only an event is recorded.
	 */
	public Action processAuthAdvFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

	   if (isAtmMsgFromTranmgr(msg)) 
        {
           recordEvent(
                   new AtmMsgFromTmNotSupported(
                           new AContext[]{
                                   new MessageContext(msg.getMsgType())
                                   },
                           msg.toMsg()));
            
            //ATM messages are not supported here, so nothing is sent to remote
            msg_to_remote = null;
        }
        else
        {           
            msg_to_remote = processPosAuthAdvFromTranmgr(msg);
            putRecordIntoSinkHashtable(msg);
        }
            
      
        if (shouldProcessMAC(msg_to_remote))
        {
	        constructMACToRemote(msg_to_remote);
        }

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAuthAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg) 
		throws Exception 
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();		
		
		if (isAtmMsgFromTranmgr(msg)) 
		{
		       recordEvent(
	               new AtmMsgFromTmNotSupported(
	                       new AContext[]{
	                               new MessageContext(msg.getMsgType())
	                               },
	                       msg.toMsg()));
			
			//ATM messages are not supported here, so nothing is sent to remote
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAuthAdvRspFromTranmgr(msg);
		}

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}		
		
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Unlike authorization requests, ATM and POS transaction requests are both forwarded and both
	 * recorded in sink_hashtable.
	 */
	public Action processTranReqFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();		

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranReqFromTranmgr(msg);
		else
			msg_to_remote = processPosTranReqFromTranmgr(msg);

		putRecordIntoSinkHashtable(msg);		

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Responses are not recorded in sink_hashtable. Only requests and advices are.
	 */
	public Action processTranReqRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{ 
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranReqRspFromTranmgr(msg);
		else 
			msg_to_remote = processPosTranReqRspFromTranmgr(msg);
			
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processTranAdvFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranAdvFromTranmgr(msg);
		else
			msg_to_remote = processPosTranAdvFromTranmgr(msg);

		putRecordIntoSinkHashtable(msg);

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processTranAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		if (isAtmMsgFromTranmgr(msg)) 
			msg_to_remote = processAtmTranAdvRspFromTranmgr(msg); 
		else 	
			msg_to_remote = processPosTranAdvRspFromTranmgr(msg);
			
		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Builds the ATM request for the remote entity with a sink-node header. Fields copied directly
	 * are passed unchanged; the construct calls derive the rest.
	 */
	public Iso8583Base24 processAtmTranReqFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructAtmHeaderSinkNode());

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans) 
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans) 
		msg_to_remote.copyFieldFrom(13, msg);

		// Card Sequence Nr
		msg_to_remote.copyFieldFrom(23, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Card Acceptor Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(42, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		// Processing Code
		constructSinkProcessingCodeToRemote(msg, msg_to_remote);

		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
							
		constructTrack2ToRemote(msg, msg_to_remote);
		
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		
		constructAtmAdditionalDataToRemote(msg, msg_to_remote);

		constructPinDataToRemote(msg, msg_to_remote);
							
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
							
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);
		
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);

		constructField124ATM0200ToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		
		return msg_to_remote;
	}

	/**
	 * Response messages carry a source-node header built from the Transaction Manager message.
	 * Requests and advices use the sink-node header.
	 */
	public Iso8583Base24 processAtmTranReqRspFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType()); 

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans) 	  
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans)
		msg_to_remote.copyFieldFrom(13, msg);

		// Date Settlement
		msg_to_remote.copyFieldFrom(15, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Track 2 Data
		msg_to_remote.copyFieldFrom(35, msg);
							
		// Response Code
		msg_to_remote.copyFieldFrom(39, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		constructATMDateCaptureToRemote(msg, msg_to_remote);

						
		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);

		constructAuthIdRspToRemote(msg, msg_to_remote);
		
		constructATMCardAcceptorTermIDToRemote (msg, msg_to_remote);
		
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
							
		constructAtmAdditionalResponseDataToRemote(msg, msg_to_remote);
							
		constructSourceATMAdditionalAmountsToRemote(msg, msg_to_remote);
							
		constructATMTerminalDataToRemote (msg, msg_to_remote);
							
		constructATMCardIssuerAndAuthorizerDataToRemote(msg, msg_to_remote);
		
		constructReceivingInstIDCodeSource(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		constructATMDepositoryTypeToRemote(msg, msg_to_remote);
		
		constructATMAccountIndicatorToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSource(msg, msg_to_remote);
					
		constructUserDataToRemoteSource(msg, msg_to_remote);
	
		return msg_to_remote;
	}

	/**
	 * The ATM advice copies field 37 directly and then also calls
	 * constructRetrievalRefNrToRemoteSink, so whatever that method sets replaces the copied value.
	 */
	public Iso8583Base24 processAtmTranAdvFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24(); 
					
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Time (Local Trans)
		msg_to_remote.copyFieldFrom(12, msg);

		// Date (Local Trans) 
		msg_to_remote.copyFieldFrom(13, msg);
		
		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Retrieval Ref Nr
		msg_to_remote.copyFieldFrom(37, msg);

		// Card Acceptor Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(42, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg, msg_to_remote);

		constructAmountTransactionToRemote(msg, msg_to_remote);
				
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
							
		constructTrack2ToRemote(msg, msg_to_remote);
							
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
							
		constructAuthIdRspToRemote(msg, msg_to_remote);
		
		constructRspCode(msg, msg_to_remote);
							
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
							
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
							
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
								
		constructAtmCardIssuerDataToRemote(msg, msg_to_remote);
							
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
							
		constructRcvInstIdToRemote(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		constructAtmAccountIndicatorToRemote(msg, msg_to_remote);
		
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		
		return msg_to_remote;

	}

	public Iso8583Base24 processAtmTranAdvRspFromTranmgr(Iso8583Post msg)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = new Iso8583Base24(); 

		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		// Message Type
		msg_to_remote.putMsgType(msg.getMsgType());

		// Tran Amount
		msg_to_remote.copyFieldFrom(4, msg);

		// Transmission Date and Time
		msg_to_remote.copyFieldFrom(7, msg);

		// Systems Trace Audit Nr
		msg_to_remote.copyFieldFrom(11, msg);

		// Acquiring Inst Id Code (Institution Id Code)
		msg_to_remote.copyFieldFrom(32, msg);

		// Track 2 Data
		msg_to_remote.copyFieldFrom(35, msg);

		// Response Code
		msg_to_remote.copyFieldFrom(39, msg);
		
		// Card Acceptor Name Location
		msg_to_remote.copyFieldFrom(43, msg);

		// Transaction Currency Code
		msg_to_remote.copyFieldFrom(49, msg);

		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
		
		constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);

		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		constructUserDataToRemoteSource(msg, msg_to_remote);
		
		return msg_to_remote;

	}

	/*********************************************************************************************************
	 * methods to process messages received from the tranmgr
	 *******************************************************************************************************/

	/**
	 * Authorisation request received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthReqFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// Requests and advices to remote take a header built without the incoming message.
		// Responses use constructPosHeaderSourceNode(msg) instead, so a response header can depend
		// on the tranmgr message.
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		// Field 4 is copied as is for the authorisation request. The advice and transaction
		// request methods build it through constructAmountTransactionToRemote instead.
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(27, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructPinDataToRemote(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation request response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthReqRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// The response header is built from the tranmgr message, unlike the sink-side header used
		// for requests and advices.
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		// Track 2 is copied unchanged in responses. Requests and advices build it through
		// constructTrack2ToRemote.
		msg_to_remote.copyFieldFrom(35, msg);
		// The response code is copied unchanged here. Advices build it with constructRspCode, and
		// the transaction request uses constructTranReqRspCode.
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructPOSDateCaptureToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
		constructPOSRetailerDataToRemote(msg, msg_to_remote);
		constructPOSTerminalDataToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
		constructPOSSettlementDataToRemote(msg, msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation advice received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthAdvFromTranmgr(Iso8583Post msg) throws Exception {
		// The advice copies no amount field directly. Field 4 comes from
		// constructAmountTransactionToRemote, and the authorisation ID response length and
		// response code are built as well, which the authorisation request does not do.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructAuthIDResponseLengthToRemote(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation advice response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		// The advice response carries a reduced field set. There is no local time, date or capture
		// data, and chargeback data is built in place of terminal and settlement data.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);


		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg,msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction request received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranReqFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(27, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		// Only the transaction request builds its response code with constructTranReqRspCode. The
		// transaction advice uses constructRspCode.
		constructTranReqRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructPinDataToRemote(msg, msg_to_remote);
		// Additional amounts are built only on the transaction request and advice paths. The
		// authorisation paths never call addAdditionalAmountsToRemoteMessage.
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		// Original data elements are added only for transaction requests and advices, not for
		// authorisation messages.
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction request response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranReqRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		// Transaction responses build the amount through the source-side helper. Authorisation
		// responses copy field 4 directly.
		constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
		constructPOSDateCaptureToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructPosConditionCodeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
		constructPOSRetailerDataToRemote(msg, msg_to_remote);
		constructPOSAdditionalAmountsToRemote(msg, msg_to_remote);
		constructPOSTerminalDataToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);
		// Replacement amounts, additional amounts and original data elements are built only for
		// the transaction request response. The transaction advice response leaves them out.
		constructPOSReplacementAmountsToRemote(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
		constructPOSBatchAndShiftDataToRemote(msg, msg_to_remote);
		constructPOSSettlementDataToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction advice received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranAdvFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
		constructAuthIDResponseLengthToRemote(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction advice response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		// The transaction advice response copies neither local time and date nor settlement
		// fields. It keeps the amount, condition code and chargeback data from the response
		// helpers.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructPosConditionCodeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg,msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * PIN Management request received from remote to be sent to tranmgr
	 */
	protected Iso8583Post constructPinManagementRequestToTranmgr(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// The message type is fixed here rather than copied from the incoming message, unlike the
		// methods that send to remote.
		msg_to_tranmgr.putMsgType(1536);
		msg_to_tranmgr.copyFieldFrom(4, msg);			// Transaction Amount 
		msg_to_tranmgr.copyFieldFrom(7, msg);			// Transmission Date and Time
		msg_to_tranmgr.copyFieldFrom(11, msg);			// STAN
		msg_to_tranmgr.copyFieldFrom(12, msg);			// Time - Local
		msg_to_tranmgr.copyFieldFrom(13, msg);			// Date - Local
		msg_to_tranmgr.copyFieldFrom(23, msg);			// Card Seq Number
		msg_to_tranmgr.copyFieldFrom(35, msg);			// Track 2
		msg_to_tranmgr.copyFieldFrom(49, msg);			// Currency Code - Transaction
		// Field 100 is copied as received, while field 32 is built by
		// constructAcquiringInstIdCodeToTranMgr below. Changing one does not change the other.
		msg_to_tranmgr.copyFieldFrom(100, msg);			// Receiving Inst Id Code

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructSecurityRelatedControlInfoToTranmgr(msg, msg_to_tranmgr);
		constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0200(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;

	}

	/**
	 * Field 2 is copied only when field 35 is absent. A message that carries both reaches tranmgr
	 * with track 2 alone, and one that carries neither reaches it with no card number field.
	 */
	protected void constructPanToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		if (!msg.isFieldSet(35))		// if there is no track 2 data present then we should send PAN in 02
			msg_to_tranmgr.copyFieldFrom(2, msg);

	}

	/**
	 * The processing code comes from data saved for the sink leg, not from the incoming message.
	 * sink_save_data must not be null, or the call fails before field 3 is set.
	 */
	public void constructProcessingCodeFromSinkHashTableToTranmgr(Iso8583Post msg_to_tranmgr, Base24SinkSaveData sink_save_data) throws Exception {
		msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
	}

	/**
	 * Field 26 is set to the fixed value "12" only when PIN data (field 52) is present. Without
	 * field 52, field 26 stays unset.
	 */
	public void constructPosPinCaptureCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		if (msg.isFieldSet(52))
			msg_to_tranmgr.putField(26, "12");

	}

	public void constructRetrievalRefNrToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		// The replacement keeps the field length, so "  1234567890" becomes "001234567890". When
		// field 37 is absent, field 37 is left unset rather than filled.
		if(msg.isFieldSet(37))
		{
			// spaces in the retrieval reference number are replaced by '0'
			msg_to_tranmgr.putField(37, msg.getField(37).replace(' ', '0'));
		}

	}

	/**
	 * Unlike most builders here, this one always sets its field.
	 */
	public void constructCardAcceptorIdCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception 
	{
		if (msg.isFieldSet(42))						
		{
			msg_to_tranmgr.putField(42, msg.getField(42));
		}
		else
			msg_to_tranmgr.putField(42, Convert.resize("", 15, '0', true));
	}

	/**
	 * Constructs the security related control information (field 53) from the
	 * pin change token
	 * 
	 */
	public void constructSecurityRelatedControlInfoToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		if (msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._96_PIN_CHANGE) && msg.isFieldSet(126)) {
			// only for pin change transactions that carry field 126
			String token_field = msg.getField(126);
			TokenData token_data = new TokenData();
			token_data.fromMsg(Convert.getData(token_field), 0);
			if (token_data.getTokenData("06") != null) {
				PinChangeData pin_data = new PinChangeData();
				pin_data.fromMsg(token_data.getTokenData("06"));
				if (pin_data != null) {
					// "01" plus the new PIN is padded with '0' to 96 hex characters, which
					// converts to 48 bytes for field 53.
					msg_to_tranmgr.putField(53, Convert
							.fromHexToBin(Convert.resize(new StringBuffer().append("01").append(pin_data.getField("New Pin 1      ")).toString(), 96, '0', true)));
				}
			}
		}

	}

	/**
	 * Constructs the additional amounts field
	 * 
	 */
	public void constructAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		String additional_amounts = msg.getField(54);
		// Only a field 54 that passes the numeric check over 12 positions yields a cash amount.
		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
			msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
		}
	}

	/**
	 * Constructs the additional amount field for sink pos transactions
	 * 
	 */
	public void constructSinkPosAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// for an inquiry the balance is taken from field 4 with the currency
		// code of field 49
		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		// A balance is added only for an inquiry that carries fields 3, 4 and 49; it is typed "02"
		// with the currency of field 49.
		if (msg.isFieldSet(3) && msg.isFieldSet(4) && msg.isFieldSet(49) && (Iso8583.TranType.isInquiry(msg.getProcessingCode().getTranType()) == true)) {
			// now construct the additional amount
			String bal_sign = convertAmountSign(msg.getField(4).substring(0, 1));
			// The first character of field 4 is the sign; the next 11 digits get a leading "0" to
			// make 12, so "C00000001500" gives a balance of "000000001500". Field 4 must hold at
			// least 12 characters.
			String balance = new StringBuffer().append("0").append(msg.getField(4).substring(1, 12)).toString();
			tm_addn_amts.addAdditionalAmount(new AdditionalAmount(getMainAccountType(msg), "02", msg.getField(49), bal_sign, balance));
		}
		String additional_amounts = msg.getField(54);
		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		// Only put when at least one amount was added, so a message with neither a balance nor
		// cash gets no additional amounts field.
		if (tm_addn_amts.getNrAdditionalAmounts() > 0) {
			msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
		}
	}

	/**
	 * Constructs the additional amount field for sink atm transactions
	 * 
	 */
	public void constructSinkAtmAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// nothing to do if neither field 54 nor field 44 is set
		if (!msg.isFieldSet(54) && !msg.isFieldSet(44))
			return;

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		String additional_amounts = msg.getField(54);

		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		// check if field 44 is set and construct balance received
		if (msg.isFieldSet(44)) {
			Base24AtmAdditionalResponseData addn_rsp_data = ((Iso8583Base24) msg).getBase24AtmAdditionalResponseData();
			if (addn_rsp_data.isLedgerBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructLedgerBalanceToTranmgr(msg, addn_rsp_data));
			}
			if (addn_rsp_data.isAvailableBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructAvailableBalanceToTranmgr(msg, addn_rsp_data));
			}
		}
		// add the additional amounts field
		msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
	}

	public void close() throws Exception {
		// The flags are cleared before the keys are closed; each key is closed only if it was set.
		connected = false;
		signed_on = false;
		if (kwa != null)
			kwa.close();
		if (old_kwa != null)
			old_kwa.close();
	}

	protected boolean isECommerceTransaction(String pos_data_code_from_tm) throws XFieldUnableToConstruct {
		// see if terminal type is set for ecommerce
		PosDataCode pos_data_code = new PosDataCode(pos_data_code_from_tm);
		String term_type = pos_data_code.getTerminalType();
		// The terminal type must be numeric, otherwise parseInt throws; 90 to 97 inclusive counts
		// as e-commerce, so "92" is true and "98" is false.
		int i_term_type = Integer.parseInt(term_type);
		boolean isEcom = true;

		if (i_term_type < 90 || i_term_type > 97) {
			isEcom = false;
		}
		return isEcom;
	}

	/**
	 * is this a moto transaction?
	 * 
	 * @param pos_cond_code_from_tm
	 * @return boolean
	 */
	protected boolean isMotoTransaction(String pos_cond_code_from_tm) {
		// Only the exact condition code "08" is MOTO; null gives false.
		if ("08".equals(pos_cond_code_from_tm)) {
			return (true);
		}
		return (false);
	}

	/**
	 * Constructs the Account Id 2 to tran manager
	 */

	public void constructAccountId2ToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		if (msg.isFieldSet(103)) {
			// Field 103 is trimmed, so surrounding blanks from Base24 are not passed on.
			msg_to_tranmgr.putField(103, msg.getField(103).trim());
		}
	}

	/**
	 * add the pos data code field (f22) to the message
	 * 
	 */
	public void constructPosDataCodeForPosToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// skip 1056 and 1057 messages that do not carry field 22
		if ((msg.getMsgType() != 1056 && msg_to_tranmgr.getMsgType() != 1057)
				|| msg.isFieldSet(22))

		{
			// construct the pos data code
			// card input capability (of the acquiring node), and cardholder auth method
			String card_data_input_capability = null;
			TokenData token_data = null;
			EmvStatusData emv_status_data = null;
			// b4 pos entry mode (pan entry mode)
			String b4_pan_entry_mode = null;

			PosEntryMode pos_entry_mode = msg_to_tranmgr.getPosEntryMode();
			String pan_entry_mode = null;
			String pin_entry_capability = null;
			if (null != pos_entry_mode) {
				pan_entry_mode = pos_entry_mode.getPanEntryMode();
				pin_entry_capability = pos_entry_mode.getPinEntryCapability();
			}

			if (msg.isFieldSet(63)) {
				String token_field = msg.getField(63);
				token_data = new TokenData();
				token_data.fromMsg(Convert.getData(token_field), 0);
				String b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null) {
					emv_status_data = new EmvStatusData();
					try {
						emv_status_data.fromMsg(b4_token_string);
						String b4_term_entry_cap = emv_status_data.getField("Term-Entry-Cap");
						b4_pan_entry_mode = new PosEntryMode(emv_status_data.getField("Pt-Srv-Entry-Mode")).getPanEntryMode();
						// check for EMV
						if (("07").equals(b4_pan_entry_mode)) {
							card_data_input_capability = "A";
						} else if (("91").equals(b4_pan_entry_mode)) {
							card_data_input_capability = "B";
						} else if (("3").equals(b4_term_entry_cap)) {
							card_data_input_capability = "A";
						} else if (("4").equals(b4_term_entry_cap)) {
							card_data_input_capability = "B";
						} else if (("2").equals(b4_term_entry_cap)) {
							card_data_input_capability = "2";
						} else if (("5").equals(b4_term_entry_cap)) {
							card_data_input_capability = "5";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					} catch (XFieldUnableToConstruct ex) {
						recordEvent(ex);
					}
				}
			}

			if (card_data_input_capability == null && token_data != null) {
				String c4_token_string = token_data.getTokenData("C4");
				if (c4_token_string != null) {
					POSDataToken pos_data_token = new POSDataToken();
					try {
						pos_data_token.fromMsg(c4_token_string);
						String c4_card_capture_capability = pos_data_token.getField("Card Capture Capability");
						if (("3").equals(c4_card_capture_capability)) {
							card_data_input_capability = "A";
						} else if (("4").equals(c4_card_capture_capability)) {
							card_data_input_capability = "B";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					}
				}
			}

			if (card_data_input_capability == null) {
				// get it from the actual pan entry mode
				if (("05").equals(pan_entry_mode) || ("95").equals(pan_entry_mode)) {
					card_data_input_capability = "5";
				} else if (("07").equals(pan_entry_mode)) {
					card_data_input_capability = "A";
				} else if (("91").equals(pan_entry_mode)) {
					card_data_input_capability = "B";
				} else {
					card_data_input_capability = "2";
				}
			}

			// construct card data input mode, and cardholder auth method
			String card_data_input_mode = null;
			// The B4 PAN entry mode wins over field 22, so a chip (07) or contactless (91) read
			// reported in B4 yields mode 7 or 8 whatever field 22 says.
			if (("07").equals(b4_pan_entry_mode))
				card_data_input_mode = "7";
			else if (("91").equals(b4_pan_entry_mode))
				card_data_input_mode = "8";
			else if (("05").equals(pan_entry_mode) || ("95").equals(pan_entry_mode))
				card_data_input_mode = "5";
			else
				card_data_input_mode = "2";
			// cardholder auth method
			String cardholder_auth_method = null;
			// Only pin entry capability "1" gives auth method "1"; a missing pos entry mode leaves
			// it null and so gives "0".
			if ("1".equals(pin_entry_capability)) {
				cardholder_auth_method = "1";
			} else {
				cardholder_auth_method = "0";
			}
			// construct pos data code and add to the message
			msg_to_tranmgr.putPosDataCode(new PosDataCode(card_data_input_capability, "1", "0", "1", "0",
					"1", card_data_input_mode, cardholder_auth_method, "4", "1",
					"4", "C", "1", constructPosTerminalType(msg)));

		}
	}

	/**
	 * constructs PosDataCode for ATM
	 * 
	 */
	public void constructPosDataCodeForAtmToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		// Skipped only for 1056/1057 messages to transaction manager that lack field 22; every
		// other message gets a pos data code.
		if (!((msg_to_tranmgr.getMsgType() == 1056 || msg_to_tranmgr.getMsgType() == 1057) & !msg_to_tranmgr.isFieldSet(22))) {
			// construct the pos data code
			// card capture capability
			String pan_entry_mode = msg_to_tranmgr.getPosEntryMode().getPanEntryMode();
			String pin_entry_capability = msg_to_tranmgr.getPosEntryMode().getPinEntryCapability();
			String card_data_input_capability = null;
			if (msg.isFieldSet(126)) {
				String token_field = msg.getField(126);
				TokenData token_data = new TokenData();
				token_data.fromMsg(Convert.getData(token_field), 0);
				String b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null) {
					EmvStatusData status_data = new EmvStatusData();
					try {
						status_data.fromMsg(b4_token_string);
						String term_entry_cap = status_data.getField("Term-Entry-Cap");
						if (("2").equals(term_entry_cap)) {
							card_data_input_capability = "2";
						} else if (("5").equals(term_entry_cap)) {
							card_data_input_capability = "5";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					}
				}
			}
			// card data input mode: this is derived from the pan entry mode field
			String card_data_input_mode;
			// cardholder auth method
			String cardholder_auth_method = null;
			String cardholder_auth_entity = null;
			// construct card data input mode, and cardholder auth method

			if (pan_entry_mode.equals("02") || pan_entry_mode.equals("90")) {
				// A capability already taken from the B4 token is kept; otherwise it follows the
				// PAN entry mode. Auth entity is "1" only for entry modes 05 and 95.
				if (card_data_input_capability == null) {
					card_data_input_capability = "2";
				}
				card_data_input_mode = "2";
				cardholder_auth_entity = "0";
			} else if (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) {
				if (card_data_input_capability == null) {
					card_data_input_capability = "5";
				}
				card_data_input_mode = "5";
				cardholder_auth_entity = "1";
			} else { // 00 or other
				if (card_data_input_capability == null) {
					card_data_input_capability = "2";
				}
				card_data_input_mode = "2";
				cardholder_auth_entity = "0";
			}

			// from the PIN entry capability determine whether or not we will capture the pin
			if (pin_entry_capability.equals("1")) {
				cardholder_auth_method = "1";
			} else {
				cardholder_auth_method = "0";
			}

			// Terminal type is always "02" here, whereas the POS variant derives it from the
			// message.
			msg_to_tranmgr.putPosDataCode(new PosDataCode(card_data_input_capability, "1", "1", "2",
					"0", "1", card_data_input_mode, cardholder_auth_method, cardholder_auth_entity, "1",
					"4", "C", "0", "02"));
		}
	}

	/**
	 * Constructs the original key data
	 * 
	 */
	public void constructOriginalKeyToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		if (!msg.isFieldSet(90))
			return;

		int msg_tran_type = msg.getMsgType();
		Base24OriginalDataElements orig_data = ((Iso8583Base24) msg).getBase24OriginalDataElements();
		String ret_ref_nr = msg.getField(37);
		String orig_tran_type = orig_data.getField("Tran Type");
		// For 1056/1057 the original key is first tried with message type 544; only if no such
		// transaction is in the database is the type derived from the original data's tran type.
		if (msg_tran_type == 1056 || msg_tran_type == 1057) {
			// first try the original key with a fixed message type; if no such
			// transaction is found in the database, use the original tran type
			orig_tran_type = Convert.fromIntToMsgType(544);
			String orig_switch_key = new StringBuffer().append(orig_data.getField("Tran Date")).append(":").append(orig_data.getField("Tran Time").substring(0, 6)).append(":")
					.append(orig_tran_type).append(":").append(ret_ref_nr).toString();

			if (!getOriginalTranFromDatabase(orig_switch_key))
				orig_tran_type = constructBaseMsgType(orig_data.getField("Tran Type"));
		}

		// The key has the form date:time:msgtype:rrn, where time is the first 6 characters of
		// "Tran Time", so that field needs at least 6 characters.
		msg_to_tranmgr.putPrivField(11, new StringBuffer().append(orig_data.getField("Tran Date")).append(":")
				.append(orig_data.getField("Tran Time").substring(0, 6)).append(":").append(orig_tran_type).append(":").append(ret_ref_nr).toString());

	}

	/**
	 * Constructs the original key for pin management timeout messages
	 * 
	 */
	public void constructPinManagementTimeOutOriginalKeyToTranmgr(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr) throws Exception {
		// The original key for a pin management timeout is taken unchanged from private field 2 of
		// the transaction manager message.
		msg_to_tranmgr.putPrivField(11, msg_from_tranmgr.getPrivField(2));
	}

	/**
	 * Constructs the terminal owner
	 * 
	 */
	public void constructTerminalOwnerToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// if there is no additional data then return
		if (!msg.isFieldSet(48))
			return;

		// otherwise get the terminal owner from the field
		Base24PosAdditionalData add_data = ((Iso8583Base24) msg).getBase24PosAdditionalData();
		// Private field 12 stays unset when field 48 cannot be read as POS additional data.
		if (add_data != null)
			msg_to_tranmgr.putPrivField(12, add_data.getField("ID"));

	}

	/**
	 * gets a sink record from the sink save data hashtable
	 */
	public Base24SinkSaveData getRecordFromSinkHashtable(Iso8583Base24 msg) throws XBelvidor {

		// Key is message class, terminal id and STAN; the record is removed, so it can be fetched
		// this way only once.
		String key = new StringBuffer().append(msg.getMsgClass()).append(msg.getField(41)).append(msg.getField(11)).toString();
		Base24SinkSaveData sink_data = (Base24SinkSaveData) sink_hashtable.remove(key);
		return (sink_data);
	}

	/**
	 * gets a sink record from the sink save data hashtable
	 */
	public Base24SinkSaveData getRecordFromSinkHashtable(Iso8583Post msg) throws XBelvidor {
		// The terminal id is padded with spaces to 16 characters so this key matches the one built
		// from the raw Base24 field 41; this lookup leaves the record in place, while the Base24
		// variant removes it.
		String key = new StringBuffer().append(msg.getMsgClass()).append(Convert.resize(msg.getField(41), 16, ' ', true))
				.append(msg.getField(11)).toString();
		Base24SinkSaveData sinksavedata = (Base24SinkSaveData) sink_hashtable.get(key);
		return (sinksavedata);
	}

	/**
	 * Constructs the header for an ATM transaction from the echo data of the
	 * message from transaction manager.
	 * 
	 * @param msg_from_tranmgr The atm message that came from transaction manager
	 * @return The atm header
	 */
	public Header constructAtmHeaderSourceNode(Iso8583Post msg_from_tranmgr) throws Exception {

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		Header atm_header = new Header();
		// The echoed header lacks the "ISO" prefix, which is put back before parsing; the
		// responder code is then replaced with this node's own.
		atm_header.fromMsg("ISO" + atm_echo_data.getField("Header"));
		atm_header.putField(Header.Field.RESPONDER_CODE, originator_responder_code);
		atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
		// Set last, so the header passed in already carries the responder code and product
		// indicator.
		atm_header.putField(Header.Field.RELEASE_NUMBER, getReleaseNumberForHeaderToRemote(atm_header));
		return atm_header;
	}

	/**
	 * Constructs the header for a POS transaction from the echo data of the
	 * message from transaction manager.
	 * 
	 */
	public Header constructPosHeaderSourceNode(Iso8583Post msg_from_tranmgr) throws Exception {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		Header pos_header = new Header();
		pos_header.fromMsg("ISO" + pos_echo_data.getField("Header"));
		pos_header.putField(Header.Field.RESPONDER_CODE, originator_responder_code);
		pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER, getReleaseNumberForHeaderToRemote(pos_header));
		return pos_header;
	}

	protected boolean isOptionalParameter(String param_string) {
		if (param_string == null) {
			return (false);
		}
		// Both conditions are needed: "opt:x" is optional, while "optx" and null are not.
		if (param_string.startsWith("opt") && (param_string.indexOf(":") != -1)) {
			return (true);
		}
		return (false);
	}

	/**
	 * Decide if the POS message is from an EMV card transaction.
	 * 
	 */
	protected boolean isICCCardTransaction(Iso8583Post msg) throws Exception {
		String pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		// Only entry modes 05 and 07 count as ICC; the message must carry a pos entry mode.
		if (pan_entry_mode.equals("05") || pan_entry_mode.equals("07"))
			return true;
		else
			return false;
	}

	/**
	 * Decide if the PAN is an AMEX card
	 * 
	 */
	protected static boolean isAmexCard(String pan) {
		if (pan == null)
			return false;
		// A null PAN is not AMEX; only prefixes 34 and 37 are.
		if ((pan.startsWith("34") || pan.startsWith("37")))
			return true;

		return false;
	}

	// ************************************************************************
	// Private methods
	// ************************************************************************

	/**
	 * decide if the incoming message is a balance inquiry.
	 */
	private boolean isBalanceInquiry(Iso8583Base24 msg_from_remote) throws Exception {
		String tran_type = msg_from_remote.getProcessingCode().getTranType();

		return (Iso8583.TranType.isInquiry(tran_type));

	}

	/**
	 * Key Change. Process NEW_KWP incoming Sink crypto service messages
	 * 
	 * @param interchange
	 * @param new_key
	 * @param check_digits
	 * @param msg_to_remote
	 * @param outgoing_action
	 */
	private void processNewIncomingSinkKWP(IInterchange interchange, String new_key, String check_digits, Iso8583Base24 msg_to_remote, Action outgoing_action) throws XBelvidor {
		Hashtable crypto_service_message = new Hashtable();
		crypto_service_message.put("RCV", key_exchange_source_rcv);
		crypto_service_message.put("ORG", key_exchange_source_org);
		DesKwp sink_node_key = interchange.getSinkNodeKwp();

		// Without a sink KWP the reply is an ESM with error flag C and no response code; a failed
		// key load below answers the same way, so only a successful load sets field 39 to "00",
		// marks the sink key as exchanged and advances the CTP.
		if (sink_node_key == null) {
			recordEvent(new WorkingKeyNotDefined(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		} else {
			// set new key
			if (interchange.loadSinkNodeKey(new_key, check_digits)) {
				has_xkey_sink = true;
				// key exchange success
				recordEvent(new KeyExchangeSuccessful(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
				// increase the CTP for the sink
				int temp = Integer.parseInt(key_exchange_sink_ctp, 16);
				// The sink CTP is read as hexadecimal, incremented, upper-cased and padded with
				// '0' back to its original width, so "00000000000009" becomes "0000000000000A" and
				// "0000000000000F" becomes "00000000000010".
				key_exchange_sink_ctp = Convert.resize(Integer.toString(++temp, 16).toUpperCase(), key_exchange_sink_ctp.length(), '0', false);
				// prepare response
				crypto_service_message.put("MCL", "RSM");
				msg_to_remote.putCryptoServiceMessage(crypto_service_message);
				msg_to_remote.putField(39, "00");
			} else {
				recordEvent(new KeyExchangeFailed(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
				crypto_service_message.put("MCL", "ESM");
				crypto_service_message.put("ERF", "C");
				msg_to_remote.putCryptoServiceMessage(crypto_service_message);
			}
		}

	}

	/**
	 * starts the echo request timer when connected, an interval is set and no
	 * echo test is pending
	 */
	protected void checkEchoTimer(Action action) throws Exception {
		// A new echo timer is started only while connected, with a positive interval and no echo
		// test pending, so it never runs after close().
		if (connected && echo_test_interval.intValue() > 0 && echo_test_state == 0) {
			action.putTimerAction(new Action.Timer("echo request send", echo_test_interval, null));
		}
	}

	// ****************************************************************************
	// Protected classes
	// ****************************************************************************

	protected static class AcquirerReversalRequestIndicator {

		public static final String _0_DECLINE_0400_MESSAGES = "0";
		public static final String _1_ALLOW_0400_MESSAGES = "1";
		public static final String _2_CONVERT_0400_MESSAGES_TO_0420 = "2";

		public AcquirerReversalRequestIndicator() {}
	}

	public static class ServiceRestrictionCodeStartValues {
		public static final String _2_EMV_TRACK_2 = "2";
		public static final String _6_EMV_TRACK_2 = "6";
	}
   
}
