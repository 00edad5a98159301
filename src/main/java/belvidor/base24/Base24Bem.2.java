package belvidor.base24;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.InvalidSecurityRelatedControlInfo;
import belvidor.base24.eventrecorder.events.KeyGenerationFailed;
import belvidor.base24.eventrecorder.events.SignedOff;
import belvidor.core.crypto.DesKwp;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Interchange driver for Base24 that handles network key exchange, sign-off and acquirer
 * reversals. Keys sent to the remote are cached in sink_key_hashtable for 600000 ms (ten minutes),
 * keyed by their check digits.
 */
public class Base24Bem extends AInterchangeDriver8583
{

	// =======================
	// === Member variables
	// =======================

	TimedHashtable sink_key_hashtable = new TimedHashtable(600000L);
	/**
	 * 300000 ms is five minutes. Entries map a switch key to a reversal that was converted from
	 * 0400.
	 */
	TimedHashtable sink_converted_0400_hashtable = new TimedHashtable(300000L);
	/**
	 * Starts true, so a "1" parameter at startup causes no disconnect in
	 * checkInitiateMACKeyExchange.
	 */
	boolean cfg_init_x_mac_keys = true;
	String originator_responder_code = null;
	int signoff_state = 0;
	private boolean signed_on = false;
	private boolean has_xkey_source = false;
	private String key_exchange_source_org = "0000";
	private String key_exchange_source_rcv = "1111";

	// sink node specific variables
	private String key_exchange_sink_ctp = "00000000000001";
	private String key_exchange_sink_org = "0000";
	private String key_exchange_sink_rcv = "1111";

	protected InterchangeContext interchange_context = null;
	static Header default_header;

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

}
