package belvidor.base24;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.KeyExchangeError;
import belvidor.base24.eventrecorder.events.KeyExchangeSuccessful;
import belvidor.base24.xml.Base24Data.Base24Data;
import belvidor.base24.xml.Base24Data.RetrievalRefNr;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosData;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.Mutex;
import belvidor.core.util.TimedHashtable;
import belvidor.core.xml.iccdata.IccResponse;

public class Base24Bem extends AInterchangeDriver8583
{
	/**
	 * The pending source keys are keyed by the check digits reported back in field 120, so a key
	 * exchange response can find the key it refers to.
	 */
	TimedHashtable source_key_hashtable = new TimedHashtable (600000L);
	TimedHashtable sink_key_hashtable = new TimedHashtable (600000L);
	/**
	 * Keyed by private field 2, the switch key. It holds field 127 until the response is built for
	 * the remote source. Entries expire with the table, after which no user data is sent.
	 */
	TimedHashtable source_user_data_hashtable = new TimedHashtable (600000L);
	
	boolean cfg_macing_on = false;
	/**
	 * Selects which of NMI 161 and 162 this side accepts as requests and as responses.
	 */
	boolean cfg_is_key_generator = true;

	// The receiving institution ID code to put in requests when the message has none.
	String cfg_receiving_inst_id_code = "";

	// 1 while an echo test request to the remote is outstanding
	int      	    echo_test_state                = 0;

	//For key exchange.
	private boolean     	    has_xkey_sink             	   = false;
	private boolean     	    has_xkey_source             = false;
	/**
	 * Cycle time parameters are 14 hex digits. They are incremented after each successful exchange
	 * or replaced from the CTP of an ESM reply.
	 */
	private String      		key_exchange_source_ctp     = "00000000000001";
	private String      		mac_key_exchange_ctp        = "00000000000001";
	private String      		key_exchange_source_org     = "0000";
	private String      		key_exchange_source_rcv     = "1111";
	private String      		key_exchange_sink_ctp       = "00000000000001";
	private String      		key_exchange_sink_org       = "0000";
	private String      		key_exchange_sink_rcv       = "1111";

	protected InterchangeContext interchange_context = null;

	// Name under which the Base24 data is put in the structured data
	private static String DTD_NAME = "Base24Data";

	// Period used when (re)scheduling key exchanges
	private static final Integer SCHEDULE_KEY_EXCHANGE_TIME;
	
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

	/* Local reference serial number */
	private int		local_refresh_sn = 0;
	/* Global reference serial number */
	private static int      global_refresh_sn = 0;

	/* Guards the shared refresh serial numbers */
	private static final Mutex mutex = new Mutex();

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
}
