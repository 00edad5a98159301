package belvidor.base24;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.KeyGenerationFailed;
import belvidor.core.crypto.DesKwa;
import belvidor.core.crypto.DesKwp;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosData;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

/**
 * A BASE24 BEM interchange driver. It maps between transaction manager messages and BASE24
 * messages and builds the key exchange network requests.
 */
public class Base24Bem
	extends AInterchangeDriver8583
{
	// --------------------------------------------------------------------
	// members
	// --------------------------------------------------------------------
	TimedHashtable source_key_hashtable   = new TimedHashtable (600000L);       // save 10 min for source key hashtable

	String cfg_term_fiid                            = null;
	String cfg_term_nwk                             = null;
	String source_node_name                         = null;
	String sink_node_name                           = null;
	/**
	 * Put into the RELEASE_NUMBER of every network request header built by
	 * constructHeaderForNwkReqMsg.
	 */
	String release_number_sink                      = Iso8583Base24.Constant.REL_NR_60;

	private boolean signed_on = false;
	private boolean connected = false;

	// for key exchange messages
	private String key_exchange_source_ctp  = "00000000000001";
	private String mac_key_exchange_ctp           = "00000000000001";
	private String key_exchange_source_org  = "0000";
	private String key_exchange_source_rcv  = "1111";
	protected DesKwa kwa                                                    = null;
	protected InterchangeContext interchange_context        = null;
	/**
	 * Static, so a single template header is shared by all instances of this driver.
	 */
	static Header default_header;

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
			int num_elts = size/10;
			emv_iss_scr_rslts.putField("Num-Iss-Script-Rslts",      Integer.toString (num_elts));
			emv_iss_scr_rslts.putField("User-Fld1",                 "0");

			String iss_scr_rslts_final = "";

			while (diff >=10)   {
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
			Token token = new Token(80);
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

}
