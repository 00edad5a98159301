package belvidor.mccredit;
import java.sql.SQLException;
import java.util.Hashtable;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.DateTime;
import belvidor.core.util.Log;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.Track1FormatFailure;
import belvidor.mccredit.eventrecorder.events.Track2FormatFailure;
import belvidor.postinject.PostWorker;

/**
 * Interchange driver that turns tranmgr requests and responses into Iso8583McAuth messages for the
 * remote side, and remote messages into Iso8583Post messages for tranmgr. Transactions are tracked
 * across the tables below by private field 2, the switch key.
 */
public class McAuth extends AInterchangeDriver8583
{

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////// DEFINE ALL THE INSTANCE VARIABLES ////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

    private boolean                 allow_atm_icc_fallback 				    = true;
	/**
	 * Entries are keyed by switch key. The response methods remove an entry once the response has
	 * been built.
	 */
	TimedHashtable 					source_hash 							= new TimedHashtable(DICTIONARY_TIMEOUT); 
	/**
	 * A switch key present here stops the authorisation advice response from being forwarded.
	 */
	TimedHashtable 					pin_pre_validated_messages 				= new TimedHashtable(DICTIONARY_TIMEOUT); 
	/**
	 * Holds the request sent to the remote side, keyed by switch key.
	 */
	private TimedHashtable			orig_messages							= new TimedHashtable(DICTIONARY_TIMEOUT);
	/**
	 * Holds the field 4 amount of each authorisation response, keyed by switch key.
	 */
	protected PersistentTimedHashtable	field_4_amount_tran 				= null;
	private PostWorker 				post_worker 							= null;	
	String acquirer_pin_key_index                                               = "0001";
	boolean acquirer_kwp_configured                                             = false;
	/**
	 * Keyed by the first two PAN characters.
	 */
	private static Hashtable		maestro_cirrus_hash;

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

}
