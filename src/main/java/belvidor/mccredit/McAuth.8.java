package belvidor.mccredit;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.iccdata.BelvidorPrivateIccResponseData;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckFailed;
import belvidor.mccredit.eventrecorder.events.Track1FormatFailure;
import belvidor.mccredit.eventrecorder.events.Track2FormatFailure;
import belvidor.mccredit.xml.MasterCardFileUpdate.MasterCardFileUpdate;
import belvidor.postinject.PostWorker;

/**
 * This is an interchange driver developed for Mastercard
 * using the AInterchangeDriver8583 class.
 */
public class McAuth extends AInterchangeDriver8583
{
	/**
	 * PAN used to probe the host
	 */
	String probe_pan = "";
	
	/**
	 * Source hash for source node.
	 */
	TimedHashtable source_hash = new TimedHashtable (DICTIONARY_TIMEOUT);
	
	/**
	 * Dictionary of the advice messages received from the interchange,
	 * keyed by the switch key sent to TRANMGR.
	 */
	TimedHashtable auth_advice_messages = new TimedHashtable (DICTIONARY_TIMEOUT);
	
	/**
	 * System trace audit numbers of PIN pre-validation failure advices, keyed by the switch key
	 * sent to TRANMGR. Entries expire after DICTIONARY_TIMEOUT.
	 */
	TimedHashtable pin_pre_validated_messages = new TimedHashtable (DICTIONARY_TIMEOUT);

	/**
	 * Reference to the mccredit interchange
	 */
	IInterchange mccredit_interchange = null;
	
	/**
	 * Context to use to construct messages when required.
	 */
	private InterchangeContext
		interchange_context = null;
	
	/**
	 * The post worker instance
	 */
	private PostWorker
		post_worker = null;
	
	/**
	 * 20 space pad
	 */
	private static final String
		_20_SPACES;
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
}
