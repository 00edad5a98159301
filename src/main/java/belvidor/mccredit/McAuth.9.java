package belvidor.mccredit;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.CheckData;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.prepaidmerchandise.PrepaidMerchandise;
import belvidor.core.xml.prepaidmerchandise.Product;
import belvidor.core.xml.prepaidmerchandise.Request;
import belvidor.mccredit.eventrecorder.events.MalformedUcafDataFromTm;
import belvidor.mccredit.eventrecorder.events.MasterCardAssignedIdNotFound;
import belvidor.mccredit.eventrecorder.events.MccNotPresent;

/**
* Implements an interface to the MasterCard Credit Authorization network.
*/
public class McAuth extends AInterchangeDriver8583
{
	int final_auth_indicator_setting = 0;
	String avs_processing_type = null;
	Hashtable mcc_tcc_hash = new Hashtable(); 
	private Vector online_checkout_account_range = new Vector();

	/** The Interchange Context. */
	private InterchangeContext interchange_context = null;

	/**
	 * This flag enables or disables the use of the legacy TCC values.
	 * It needs to be set to true to enable the legacy values.
	 */
	boolean legacy_tcc = false;

	private boolean mc_elec_participant = false;

	private static final String _20_SPACES;

	/** The Master Card Assigned ID Hashtable */
	private static Hashtable mcc_assigned_id_hash;

	/** The ACQ_ME Hashtable */
	private static Hashtable acq_mec_acc_ind;

	/** The MERC_ME Hashtable */
	private static Hashtable merc_mec_acc_ind;

	/** The DTD_PREPAID_MERCHANDISE. */
	private static String DTD_PREPAID_MERCHANDISE;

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
}
