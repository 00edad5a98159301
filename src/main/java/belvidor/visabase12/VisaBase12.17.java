package belvidor.visabase12;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.visabase12.eventrecorder.events.ReturnedMessage;

/**
 * Translates between interchange messages (Iso8583Base1) and Transaction Manager messages
 * (Iso8583Post) in both directions.
 */
public class VisaBase12 extends AInterchangeDriver8583 {

	/*
	 * Name of the CVV failed confirmation timer
	 */
	protected String cvv_failed_confirmation_timer = "CVV Failed Confirmation Timer";

	/**
	 * Both flags are off by default. While both stay off, the name list is never consulted for
	 * F42.
	 */
	protected boolean cps_atm_enabled = false;
	protected boolean cps_pos_enabled = false;

	/*
	 * Maps card acceptor ids to acquiring institution names.
	 */
	protected static AcqInstNameList acq_inst_name_list = new AcqInstNameList();

	protected static final Integer SESSION_TIMEOUT;
	protected final static String _15_SPACES;

	// ----------------------------------------------------------------------
	//
	// Tran mgr & Interchange constructor helper methods
	//
	// ----------------------------------------------------------------------
	protected void constructCardAcceptorIdCodeToInterchangeSink( Iso8583Post msg , Iso8583Base1 msg_to_interchange ) throws Exception
	{
		// With F42 absent or blank, field 42 is not written to the interchange message at all.
		if( !msg.isFieldSet( 42 ) )
		{
			return;
		}
		// The comparison is exact, so only exactly 15 spaces counts as blank; any other blank
		// value goes through as an id.
		if( msg.getField( 42 ).equals( _15_SPACES ) ) // blank card acceptor id code
		{
			return; 
		}
		String acq_inst_name = null;
		String card_acceptor_id = msg.getField( 42 );
		// 1) Only when CPS is enabled for ATM or POS
		if( cps_atm_enabled || cps_pos_enabled )
		{
			// 2. If the name list is not in use, default to existing behaviour,
			// that is, pass the card acceptor id through.
			if( acq_inst_name_list.isTableInUse() )
			{
				// 3. Fetch the acquiring institution name for the card acceptor id.
				acq_inst_name = acq_inst_name_list.getAcqInstName( card_acceptor_id );
			}
		}
		// If no name was mapped, use the card acceptor id.
		if( acq_inst_name == null)
		{
			// The mapped name is used only when CPS is on for ATM or POS and the name list is in
			// use; otherwise the id itself is sent.
			acq_inst_name = card_acceptor_id;
		}
		// Write the acq_inst_name in F42_card_acceptor_id_code.
		msg_to_interchange.putField( 42 , Convert.resize( Convert.strip( acq_inst_name, ' ', false, 0 ), 15, ' ', true ) );
	}

	/*
	 * Derives F43 from card_acceptor_name_location structure.
	 */
	protected void constructCardAcceptorNameLocationToInterchangeSink( Iso8583Post msg , Iso8583Base1 msg_to_interchange ) throws Exception
	{
		CardAcceptorNameLocation canl = msg.getCardAcceptorNameLocation();
		String name_location = null, city_name = canl.getCity();
		
		if( !isAtm(msg) && msg.isPrivFieldSet( 12 )
			&& !mustRetainCardAcceptorName())
		{
			// Private field 12 overrides the location info only for non-ATM messages that do not
			// have to keep the card acceptor name. Both sources are padded or cut to 25 so that
			// the city starts at a fixed offset.
			name_location = Convert.resize( msg.getPrivField( 12 ) , 25 , ' ' , true );
		}
		else
		{
			name_location = Convert.resize( canl.getLocationInfo() , 25 , ' ' , true );
		}
		
		if (isOCTMessageFromTranmgr(msg))
		{
			// For an OCT the city is replaced by "Visa Direct" padded to 13. Otherwise the city is
			// taken as held in the structure, so its width depends on that structure.
			city_name = Convert.resize( "Visa Direct" , 13 , ' ' , true );
		}
		
		// F43 is laid out as 25 characters of name and location, then the city, then the country.
		msg_to_interchange.putField( 43 ,  
				name_location + city_name + canl.getCountry() );
	}

	/*
	 * Sets the DCC indicator in the Visa private use fields when the structured data
	 * holds the transaction amount, transaction currency and billing currency.
	 */
	protected boolean constructDCCIndicatorToInterchangeSink( Iso8583Post msg_from_tm , Iso8583Base1 msg_to_int , VisaPrivateUseFields visa_priv_use ) throws Exception
	{
		boolean is_called_from_process = false;
		if( visa_priv_use == null )
		{
			visa_priv_use = new VisaPrivateUseFields(); 
			// A null argument means the caller wants a complete result, so the fields are built
			// here and attached to the message only when the indicator was set. When the caller
			// passes its own fields, the caller must attach them.
			is_called_from_process = true;
		}
		boolean is_field_set = false;
		StructuredData stdata = msg_from_tm.getStructuredData();
		if( stdata != null )
		{
			String tran_amount = null, tran_cur_code = null, cur_code_bill = null;
			// TRANS DATA ELEMENTS
			tran_amount = stdata.get( "004_TRANSACTION_AMOUNT" );
			tran_cur_code = stdata.get( "049_CURRENCY_CODE_TRANS" );
			// BILLING DATA ELEMENTS
			cur_code_bill = stdata.get( "051_CURRENCY_CODE_BILL" );
			// All three elements must be present. If any one is missing, nothing is written and
			// false is returned.
			if( cur_code_bill != null && tran_amount != null && tran_cur_code != null )
			{
				visa_priv_use.putField( 19 , "1" );
				is_field_set = true;
			}
		}
		// return true if DCC Fields are Set.
		if( is_field_set && is_called_from_process )
		{
			msg_to_int.putVisaPrivateUseFields( visa_priv_use );
		}
		return is_field_set;
	}

	/*
	 * Maps the interchange response code to the Belvidor response code.
	 */
	protected void constructRspCodeToTranmgrSink( Iso8583Base1 msg , Iso8583Post msg_to_tranmgr ) throws Exception
	{
		String rsp_code = msg.getField( 39 );
		int msg_type = msg_to_tranmgr.getMsgType();
		// 0430 with response code 21 is treated as approved
		if ( msg_type == 1072 && "21".equals( rsp_code ) )
		{
			// 1072 is 0x430, read as 0430.
			msg_to_tranmgr.putField( 39 , "00" );
		}
		else
		if  ( ( msg_type == 1552 || msg_type == 1584 ) &&
				"85".equals( rsp_code ) )
		{
			// 1552 and 1584 are 0x610 and 0x630, read as 0610 and 0630; response code 85 on these
			// is passed on as approved.
			msg_to_tranmgr.putField( 39 , "00" );
		}
		else
		if ( ( msg_type == 1552 || msg_type == 1584 ) &&
			   "P5".equals( rsp_code ))

		{
			// Only tran type 70, or 72 from an ATM merchant (6011), gets C1 or C2; any other P5
			// response leaves F39 unset in the message to the Transaction Manager.
			String tran_type = msg.getProcessingCode().getTranType();
			String merchant_type = msg.getField(18);
			
			if ("70".equals(tran_type))
			{
				msg_to_tranmgr.putField( 39 , "C1" );
			}
			else if ("72".equals(tran_type) &&
					 Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tranmgr.putField( 39 , "C2" );
			}
		}		
		else
		{
			// Map response code to belvidor 
			msg_to_tranmgr.putField( 39, Mappings.mapRspCodeToBelvidor( rsp_code ) );
		}
	}
	
	/**
	 * Handles an authorization request from the interchange:
	 * 1) A CVV failed message (response code 82) produces an advice to the Transaction Manager,
	 *    a response to the interchange and a CVV failed confirmation timer.
	 * 2) PIN management and card activation requests are built by their own constructors.
	 * 3) Any other request is passed on to the Transaction Manager.
	 */
	public Action processAuthReqFromInterchange( IInterchange interchange , Iso8583 untyped_msg ) throws Exception
	{
		Iso8583Base1 msg = (Iso8583Base1 )untyped_msg;
		Iso8583Post msg_to_tranmgr = null;

		// CVV FAILED
		if( "82".equals( msg.getField( 39 ) ) )
		{
			// Construct the advice and the response, and start the CVV Failed Confirmation Timer
			Iso8583Base1 msg_to_remote = new Iso8583Base1();
			// The advice is built first because the same message goes to the Transaction Manager
			// and is held by the timer.
			msg_to_tranmgr = construct0120InvalidCvvToTranMgr( msg, interchange );	    // To Tran Mgr
			construct0110InvalidCvvToInterchangeSource( msg , msg_to_remote );	    	// To Remote
			// The timer runs for SESSION_TIMEOUT and carries the advice.
			Action.Timer out_timer = new Action.Timer( cvv_failed_confirmation_timer , SESSION_TIMEOUT , msg_to_tranmgr );
			return new Action( msg_to_tranmgr , msg_to_remote , null ,  out_timer );
		}
		
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
		
		// These checks must come before the generic build. Tran type 72 is split on merchant type:
		// 6011 is PIN management and anything else is card activation.
		if ("70".equals(processing_code.getTranType()) ||
			("72".equals(processing_code.getTranType()) &&
		     Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)))
		{
			// Create PIN Management Request Message
			msg_to_tranmgr = constructPinManagementRequestToTranmgr(interchange, msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}
				
		if ("72".equals(processing_code.getTranType()) &&
				!Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
		{
			// Create Card Activation Request Message
			msg_to_tranmgr = constructCardActivationReqToTranmgr(interchange, msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}
					
		
		msg_to_tranmgr = new Iso8583Post();

		if (isFastFundsOCT(msg))
		{
			// A fast-funds OCT request goes to the Transaction Manager as 0200 (512 = 0x200)
			// whatever type arrived; every other request keeps the interchange type.
			msg_to_tranmgr.putMsgType( 512 );
		}
		else
		{
			msg_to_tranmgr.putMsgType( msg.getMsgType() );
		}
		
		// Copy fields from msg to the TRANSACTION MANAGER
		msg_to_tranmgr.copyFieldFrom( 2 , msg );
		msg_to_tranmgr.copyFieldFrom( 7 , msg );
		msg_to_tranmgr.copyFieldFrom( 14 , msg );
		msg_to_tranmgr.copyFieldFrom( 18 , msg );
		msg_to_tranmgr.copyFieldFrom( 23 , msg );
		msg_to_tranmgr.copyFieldFrom( 28 , msg );
		msg_to_tranmgr.copyFieldFrom( 32 , msg );
		msg_to_tranmgr.copyFieldFrom( 33 , msg );
		msg_to_tranmgr.copyFieldFrom( 37 , msg );
		msg_to_tranmgr.copyFieldFrom( 40 , msg );
		msg_to_tranmgr.copyFieldFrom( 45 , msg );
		msg_to_tranmgr.copyFieldFrom( 49 , msg );
		msg_to_tranmgr.copyFieldFrom( 52 , msg );
		msg_to_tranmgr.copyFieldFrom( 100 , msg );
		msg_to_tranmgr.copyFieldFrom( 102 , msg );
		msg_to_tranmgr.copyFieldFrom( 103 , msg );
		// processing code handling
		constructProcessingCodeToTranmgr( msg , msg_to_tranmgr );
		//F04
		constructAmountTransactionToTranmgrSource( msg , msg_to_tranmgr );
		//F05
		constructAmountSettleToTranmgr(msg , msg_to_tranmgr);
		constructConvRateSettleToTranmgr( msg , msg_to_tranmgr );
		//F11
		constructSystemsTraceAuditNrToTranmgr(msg , msg_to_tranmgr );
		//F12
		constructTimeLocalToTranmgr(  msg_to_tranmgr );
		//F13
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructDateConvToTranmgr(msg_to_tranmgr);
		//F22
		constructPosEntryModeToTranmgr( msg , msg_to_tranmgr );
		//F25
		constructPosConditionCodeToTranmgr(msg , msg_to_tranmgr );
		//F26
		constructPosPinCaptureCodeToTranmgr(msg , msg_to_tranmgr );
		//F29
		constructAmountSettlementFeeToTranmgr(msg , msg_to_tranmgr );
		//F35
		constructTrack2DataToTranmgr(msg , msg_to_tranmgr );
		//F41
		constructCardAcceptorTermIdToTranmgr(msg , msg_to_tranmgr );
		//F42
		constructCardAcceptorIdCodeToTranmgr(msg , msg_to_tranmgr);
		//F43
		constructCardAcceptorNameLocationToTranmgr( msg , msg_to_tranmgr );
		constructCurrencyCodeSettleToTranmgr(msg, msg_to_tranmgr );
		//F54
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr );
		// Authorization lifecycle code only for 0100
		if (msg_to_tranmgr.getMsgType() == 256)
		{
			// The type is read back after it was set, so a fast-funds OCT request, already turned
			// into 0200, never gets the lifecycle code; only a request that stays 0100 (256 =
			// 0x100) does.
			constructAuthorizationLifecycleCodeToTranmgr( msg, msg_to_tranmgr );
		}
		constructEchoDataToTranmgrSource( msg , msg_to_tranmgr );
		constructExtendedPaymentCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr( msg , msg_to_tranmgr );
		constructSwitchKeyToTranmgrSource( msg , msg_to_tranmgr );
		constructCvv2ToTranmgr( msg , msg_to_tranmgr );
		constructPosGeographicDataToTranmgr( msg , msg_to_tranmgr );
		constructAddressVerificationDataToTranmgr( msg , msg_to_tranmgr );
		constructStructuredDataReqToTranmgr( msg , msg_to_tranmgr );
		
		constructPayeeReferenceToTranmgr( msg , msg_to_tranmgr );
		
		constructIccDataRequestToTranmgr(msg , msg_to_tranmgr );
		
		constructCardVerificationResultToTranmgr(msg, msg_to_tranmgr);
		
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
		constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);
		
		construct3DSecureResultsToTranmgr(msg, msg_to_tranmgr);

		// Incremental Authorization
		
		processIncrementalAuthFromInterchange(msg, msg_to_tranmgr);

		return new Action( msg_to_tranmgr , null , null ,  null );
	}

	/**
	 * Handles an authorization request response from the interchange and builds
	 * the message to the Transaction Manager.
	 * 
	 * @param interchange - interchange calling this method
	 * @param msg - Iso8583 msg to be processed.
	 * @return action - action to be performed.
	 */
	public Action processAuthReqRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		Action action = new Action();
		Iso8583Post msg_to_tranmgr = null;
		
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
					
		if ("70".equals(processing_code.getTranType()) ||
			("72".equals(processing_code.getTranType()) &&
		     Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)))
		{
			Iso8583Base1 typed_msg = (Iso8583Base1 )msg;
			// Create PIN management response message
			if(isReturnMessage(typed_msg))
			{
				// A returned PIN management response is passed on as a reversal advice instead of
				// a response.
				msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, typed_msg);
				// Record the returned message in the event recorder
				recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			}
			else
			{				
				msg_to_tranmgr = constructPinManagementResponseToTranmgr(interchange, (Iso8583Base1 )msg);
			}
			return new Action( msg_to_tranmgr , null , null ,  null ); 			
		}

		if ("72".equals(processing_code.getTranType()) &&
				!Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
		{
			// Create Card Activation response message
			msg_to_tranmgr = constructCardActivationAdminReqRspToTranmgr(interchange, (Iso8583Base1 )msg);
			return new Action( msg_to_tranmgr , null , null ,  null );
		}

		// This message is discarded if the response turns out to be a returned message.
		msg_to_tranmgr = new Iso8583Post();

		// --------------------------------------------------------------------------
		//
		// The issuer may return the response message; a returned message
		// is passed on as a reversal advice.
		//
		// --------------------------------------------------------------------------
		if (isReturnMessage((Iso8583Base1)msg))
		{
			// Fire event on return
			recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			// A returned response is recorded as an event and becomes an acquirer reversal advice.
			// No response fields are copied.
			msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, (Iso8583Base1 )msg);
			action.putMsgToTranmgr( msg_to_tranmgr );
			return action;
		}
		
		// Apart from returned messages, the response keeps the interchange message type.
		msg_to_tranmgr.putMsgType( msg.getMsgType() );
		// Copy authorization id response
		msg_to_tranmgr.copyFieldFrom( 38, msg );
		msg_to_tranmgr.copyFieldFrom( 102, msg );
		msg_to_tranmgr.copyFieldFrom( 103, msg );		
		
		// F03
		constructProcessingCodeToTranmgr((Iso8583Base1 )msg , msg_to_tranmgr );
		// F04
		constructAmountTransactionToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		// F39 Interceptor constructer.
		constructRspCodeToTranmgrSink( (Iso8583Base1 )msg  , msg_to_tranmgr );
		// F54 Interceptor constructer.
		constructAdditionalAmountsToTranmgrRsp( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructEchoDataToTranMgrSink( (Iso8583Base1 )msg, msg_to_tranmgr );
		constructSwitchKeyToTranmgrSink( interchange, (Iso8583Base1 )msg, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr( (Iso8583Base1 )msg, msg_to_tranmgr );
		constructRetentionDataToTranMgr( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructAdditionalNodeDataToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		constructAddressVerificationResultToTranmgr( (Iso8583Base1 )msg  , msg_to_tranmgr );
		constructStructuredDataToTranmgr( (Iso8583Base1 )msg , msg_to_tranmgr );
		constructIccDataResponseToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		constructCardVerificationResultToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		construct3DSecureResultsToTranmgr(  (Iso8583Base1 )msg , msg_to_tranmgr );
		constructIssuerNetworkIdToTranmgr((Iso8583Base1 )msg , msg_to_tranmgr );

		constructExtendedTransactionTypeToTranmgr((Iso8583Base1)msg, msg_to_tranmgr);

		action.putMsgToTranmgr( msg_to_tranmgr );
		return action;
	}

	public Action processAuthAdvFromInterchange( IInterchange interchange , Iso8583 untyped_msg ) throws Exception
	{
		Iso8583Base1 msg = (Iso8583Base1 )untyped_msg;

		if (isReturnMessage(msg))
		{
			// A returned advice is only recorded. The empty Action sends nothing to either side.
			recordEvent(new ReturnedMessage(new String[] {msg.toString()}, msg.toMsg()));
			return new Action();
		}
		
		// An original 0100 exists: reverse the authorization request
		if(hasOriginal0100Message(interchange,msg)){
			// When the original 0100 is found, the advice becomes a reversal of that request;
			// otherwise it goes to the Transaction Manager as an advice.
			return constructRevAuthReqToTranmgr(interchange,msg);
		}
		else{
			return constructAuthAdviceToTransactionManager( interchange ,msg);
		}
	}

	public Action processAuthAdvRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		// Every advice response is handled as a fuel completion.
		Iso8583Base1 msg_from_remote = (Iso8583Base1 )msg;
	 
		// fuel completions
		return constructFuelCompletionAdviceToTranMgr(interchange,msg_from_remote);
	}
	
	public Action processTranAdvRspFromInterchange( IInterchange interchange , Iso8583 msg ) throws Exception
	{
		Iso8583Base1 msg_from_interchange = (Iso8583Base1 )msg;
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// 560 is 0x230, read as 0230; this type is used whatever type arrived.
		msg_to_tranmgr.putMsgType(560);
		
		//F03
		constructProcessingCodeToTranmgr( msg_from_interchange , msg_to_tranmgr );
		//F04
		constructAmountTransactionToTranmgr( msg_from_interchange , msg_to_tranmgr );
		// F39 Interceptor constructer
		constructRspCodeToTranmgrSink( msg_from_interchange  , msg_to_tranmgr );
		constructEchoDataToTranMgrSink( msg_from_interchange  , msg_to_tranmgr );
		constructSwitchKeyToTranmgrSink(interchange,msg_from_interchange, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructRetentionDataToTranMgr( msg_from_interchange, msg_to_tranmgr );
		constructAdditionalNodeDataToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructAddressVerificationResultToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructStructuredDataToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructIccDataResponseToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructCardVerificationResultToTranmgr(msg_from_interchange, msg_to_tranmgr );
		construct3DSecureResultsToTranmgr(msg_from_interchange, msg_to_tranmgr );
		constructIssuerNetworkIdToTranmgr(msg_from_interchange, msg_to_tranmgr );
		Action action = new Action();
		action.putMsgToTranmgr( msg_to_tranmgr );
		return action;
	}

}
