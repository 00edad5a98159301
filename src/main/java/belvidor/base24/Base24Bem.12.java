package belvidor.base24;
import belvidor.base24.eventrecorder.events.KeyGenerationFailed;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKwa;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.CryptoDea1KeyUnknown;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;

public class Base24Bem extends AInterchangeDriver8583
{
	// member variables
	String cfg_sharing_group_id			= null;
	String cfg_additional_data			= null;
	
	String originator_responder_code	= null;
	private boolean has_xkey_sink = false;
	
	protected DesKwa kwa = null;
	protected DesKwa old_kwa = null;
	
	/**
	 * Maps private field 2 to the serialized token data sent in field 63.
	 */
	private PersistentTimedHashtable pos_add_data_snk_hash;
	
	protected InterchangeContext	interchange_context	= null;
	
	/**
	 * Static, so it is shared by every instance of this driver. checkOriginatorCode changes it for
	 * all of them.
	 */
	static Header	default_header;
	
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

 
}
