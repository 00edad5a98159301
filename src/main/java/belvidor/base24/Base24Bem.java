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

public class Base24Bem extends AInterchangeDriver8583
{
	/**
	 * Says whether an incoming message is a reject and, if so, which field was in error.
	 */
	protected class RejectMessageInfo
	{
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
	TimedHashtable sink_hashtable = new TimedHashtable (2 * 60 * 1000);

	/**
	 * Key exchange data is kept for 10 * 60 * 1000 = 600000 ms, which is ten minutes.
	 */
	TimedHashtable source_key_hashtable = new TimedHashtable (10 * 60 * 1000);
	TimedHashtable sink_key_hashtable = new TimedHashtable (10 * 60 * 1000);


	TimedHashtable source_user_data_hashtable = new TimedHashtable (10 * 60 * 1000);



	//	Converted 0400 messages, kept so that their responses can be converted back.
	//	5 min.
	TimedHashtable source_converted_0400_hashtable = new TimedHashtable (5 * 60 * 1000);
	TimedHashtable sink_converted_0400_hashtable = new TimedHashtable (5 * 60 * 1000);


	//	set of required cfg parameters to verify their existence
	protected Vector mandatory_user_params = null;
	protected Vector optional_user_params = null;

	int construct_pos_entry_mode = 0;

	//	sign on and password / key init		
	boolean cfg_initiate_sign_on = true;
	boolean cfg_init_xkeys = true;
	
	//	macing
	boolean cfg_macing_on = false;
	boolean cfg_init_x_mac_keys = true;
	boolean cfg_convert_atm_0100 = false;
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

	String cfg_additional_data = null;
	String cfg_receiving_inst_id_code = "";

	//	--------------------------------------------------
	String source_node_name = null;
	String sink_node_name = null;

	String originator_responder_code = null;


	/**
	 * The sink release number defaults to release 60.
	 */
	String release_number_sink = Iso8583Base24.Constant.REL_NR_60;

	Integer echo_test_interval = new Integer (0);

	int signon_state = 0;
	int signoff_state = 0;
	int echo_test_state = 0;




	//////////////////////////////////////////////////
	//	MAC key storage

	private static Hashtable mac_messages = new Hashtable();
	private static int global_refresh_sn = 0;

	private static final Mutex mutex = new Mutex();

	private static String DTD_NAME = "Base24Data";

	private static Hashtable valid_post_cavv_rslt_codes;

	private static final int MINIMUM_NR_OF_PARAMETERS_BEM = 14;



	//	--------------------------------------------------

	private boolean signed_on = false;


	private boolean connected = false;



	private boolean has_xkey_sink = false;
	private boolean has_xkey_source = false;

	private String key_exchange_source_ctp = "00000000000001";	//	default
	/**
	 * The value is copied from key_exchange_source_ctp when the object is built. A later change to
	 * the source ctp does not reach this field.
	 */
	private String mac_key_exchange_ctp = key_exchange_source_ctp;
	private String key_exchange_source_org = "0000";
	private String key_exchange_source_rcv = "1111";

	private String key_exchange_sink_ctp = "00000000000001";		//	default
	private String key_exchange_sink_org = "0000";
	private String key_exchange_sink_rcv = "1111";



	protected DesKwa kwa = null;
	protected DesKwa old_kwa = null;	
	private IInterchange interchange = null; 

	private int local_refresh_sn = 0;

	// Hashtable for Pos Additional Request Data fields

	private PersistentTimedHashtable pos_add_data_snk_hash;
	private PersistentTimedHashtable pos_add_data_src_hash;

	protected InterchangeContext interchange_context = null;
	

	/**
	 * Header values used when no header is taken from a message: "ISO" literal, product indicator
	 * "00", status "000", and originator and responder codes "0".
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
   
}
