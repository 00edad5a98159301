package belvidor.mccredit;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.InstallmentPaymentData;
import belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope.ObjectFactory;
import belvidor.mccredit.xml.OriginalMsgFields.OriginalMsgFields;

public class McAuth extends AInterchangeDriver8583
{
    /** Key is 2-character country code. Value is 3-character country code. */
    private static Hashtable country_code_2_to_3;

    /** MC Original Message Fields */
    protected static String MC_ORIGINAL_MSG_FIELDS;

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
}
