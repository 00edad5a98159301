package belvidor.visabase12;

import java.sql.SQLException;
import java.util.StringTokenizer;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.postinject.PostWorker;
import belvidor.visabase12.eventrecorder.events.GeneratedReversalFailed;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;

public class VisaBase12 extends AInterchangeDriver8583 {

	// ****************************************************************
	// Interchange defined parameters
	// ****************************************************************
	protected TimedHashtable sink_hashtable = new TimedHashtable( 3 * 60 * 1000 );
	protected TimedHashtable source_hashtable = new TimedHashtable( 3 * 60 * 1000 );
	protected String interchange_name;
	protected InterchangeContext interchange_context = null;
	protected char emv_data_transport;				// can be charcters [0,1]
	protected VisaBase2Incoming visabase2_incoming;	
	protected static class EmvDataTransport	{
		public static char _THIRD_BITMAP = '0';
		public static char _FIELD_55 = '1';

		public EmvDataTransport() {}
	}
	
	protected PersistentTimedHashtable switch_match_old = null;
	protected String switch_match_name_old = null;
	private PostWorker post_worker = null;
	private boolean chk_nodeintgrdrv_config = false;

	// used to determine if a reversal request received from the acquirer should be forwarded to receiver as an advice or a request
	private static boolean convert_reversal_request_to_reversal_advice = true;

	protected static final String _12_ZEROS;

	/**
	 * Returns null when nothing was stored under the key or the entry has expired. The message is
	 * not used.
	 */
	protected String getSwitchKeyFromHashtable( Iso8583Base1 msg, String key ) throws Exception
	{
		// get the switch key stored against the key
		String switch_key = (String) sink_hashtable.get( key );
		
		// return the switch key
		return switch_key;
	}

	// ****************************************************************
	// PEM hashtable
	// ****************************************************************
	protected TimedHashtable pem_hashtable = new TimedHashtable( 3 * 60 * 1000 );
	protected void insertPEMIntoPEMSinkHashTable( Iso8583Post msg, String switch_key ) throws Exception
	{
		// put the POS ETY MODE in the Sink hashtable
		pem_hashtable.put( switch_key, msg.getField( 22 ) );
	}

	private int compliancyLevel = 0;

	// Removes and returns the first of the '&' separated entries stored against the key
	protected String removePersistentIncomingFileDataOld( String db_key ){
		String all_entries = null;
		String first_entry = null;
		try {
			all_entries = (String)switch_match_old.get( db_key );
			if (all_entries == null)	{
				return null;
			}
			StringBuffer buffer = new StringBuffer();
			String temp_switch_key = null;
			// Empty tokens between '&' separators are skipped, so "A&&B" yields A then B.
			StringTokenizer tokenizer = new StringTokenizer( all_entries, "&", false );
			first_entry = (String)tokenizer.nextToken();
			// For "A&B&C" this returns A and stores "B&C". When the last entry is taken, the key
			// is removed rather than stored as empty.
			if(tokenizer.hasMoreTokens() == true){
				while( tokenizer.hasMoreTokens() == true ){
					temp_switch_key = (String)tokenizer.nextToken();
					if( buffer.length() > 0 ){ buffer.append( "&" ); }
					buffer.append( temp_switch_key );
				}
				switch_match_old.put( db_key, buffer.toString() );
			} else{
				switch_match_old.remove( db_key );
			}
		}catch( SQLException exception ){ 
			// A lookup failure in the persistent table is recorded with a 0x0220 message context,
			// and the caller gets null as if nothing were stored.
			recordEvent( new SwitchKeyLookupFailed( new AContext [] { new MessageContext( 0x0220 ), new InterchangeContext ( interchange_name ) }, new String [] { switch_match_name_old } ) );
			return null;
		}
		return first_entry;
	}

	/** Constructs the other amounts field in the message from the tran manager. */
	protected void constructOtherAmountsToInterchangeAtmConfirm( Iso8583Post msg, Iso8583Base1 msg_to_interchange ) throws Exception 
	{
        ReplacementAmounts ra   = msg.getReplacementAmounts();

        // The two amounts are joined with no separator, so each must already have a fixed width
        // for the remote side to split them.
        msg_to_interchange.putField( 61, new StringBuffer().
            append( ra.getTranAmount()                ).
            append( ra.getSettlementAmount()          ).
            toString()
        );
	}

	protected void recordEvent( Throwable throwable ) 
	{
		recordEvent( EventRecorder.constructEventRecord( throwable ) );
	}

	// ********************************************************************
	// Special emthods
	// ********************************************************************
	protected void recordEvent( AEventRecord er )
	{
		// An interchange context is added only when the event lacks one, so a context set by the
		// caller is kept.
		if( er.getContext( InterchangeContext.class ) == null ) er.addContext( interchange_context );
		EventRecorder.recordEvent( er );
	}

	protected void insertSwitchKeyIntoSourceHashTable( Iso8583Post msg, String key ) throws Exception
	{
		// put the switch key in the source hashtable
		source_hashtable.put( key, msg.getPrivField( 2 ) );
	}
	protected void constructAdditionalAmountsToInterchangeRsp( Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws XBelvidor 
	{
		ProcessingCode pc_from_tm = msg_from_tm.getProcessingCode();
		AdditionalAmounts add_amounts_from_tm = msg_from_tm.getAdditionalAmounts();

		AdditionalAmounts add_amounts_to_int = new AdditionalAmounts() ;
		AdditionalAmount add_amount_to_int = null;
		AdditionalAmount add_amount_from_tm = null;
		// With no additional amounts from the transaction manager the count is 0 and field 54 is
		// left untouched.
		int number_of_add_amounts = add_amounts_from_tm != null ? add_amounts_from_tm.getNrAdditionalAmounts() : 0;

		String extended_tran_tpye = msg_from_tm.getPrivField(33);				
		String tran_type	= pc_from_tm.getTranType();

		if( add_amounts_from_tm != null )
		{
			for (int i = 0; number_of_add_amounts > i; i++ )
			{
				add_amount_from_tm = add_amounts_from_tm.getAdditionalAmount(i);

				// Amount type 02 is sent on as type 00. For tran types 21 and 91 with extended
				// tran type 6500, account type 72 is set.
				if ("02".equals(add_amount_from_tm.getAmountType()))
				{
					add_amount_to_int = new AdditionalAmount( null,"00", add_amount_from_tm.getCurrencyCode(), add_amount_from_tm.getSign(), add_amount_from_tm.getAmount() );
					if ("21".equals(tran_type) && "6500".equals( extended_tran_tpye ))
					{
						add_amount_to_int.putAccountType("72");
					}else if("91".equals(tran_type) && "6500".equals( extended_tran_tpye ))
					{
						add_amount_to_int.putAccountType("72");
					}
					add_amounts_to_int.addAdditionalAmount( add_amount_to_int );
				}else{
					add_amounts_to_int.addAdditionalAmount( add_amount_to_int );
				}
			}
			// Written only when the transaction manager message carried additional amounts.
			msg_to_int.putAdditionalAmounts( add_amounts_to_int ); 
		}
	}
	protected static String buildDBKeyAuthIdLegacy( String PAN, String amount, 
		String MCC, String aqi_code, String auth_id ) 
	{
		// The five parts take 19+12+4+6+6 = 47 characters, and the result is resized to 60 with
		// '0', so the last 13 positions are filler. A 16-digit PAN is padded with '0' to 19.
		return Convert.resize( new StringBuffer().
		   append( Convert.resize( PAN,      19, '0', true ) ). // 01 19
		   append( Convert.resize( amount,   12, '0', false) ). // 20 12
		   append( Convert.resize( MCC,       4, ' ', false) ). // 32  4
		   append( Convert.resize( aqi_code,  6, '0', false) ). // 36  6
		   append( Convert.resize( auth_id,   6, '0', false) ). // 42  6
		   toString(), 60, '0', true );                         // 48 13
	}
	protected static String buildDBKeyAuthId( String PAN, String amount, 
		String MCC, String aqi_code, String auth_id, String Station_id) 
	{
		// The same layout as the legacy key plus a 6-character station id padded with spaces: 53
		// characters resized to 66. Keys from the two builders differ in length, so one can never
		// match the other.
		return Convert.resize( new StringBuffer().
		   append( Convert.resize( PAN,      19, '0', true ) ). // 01 19
		   append( Convert.resize( amount,   12, '0', false) ). // 20 12
		   append( Convert.resize( MCC,       4, ' ', false) ). // 32  4
		   append( Convert.resize( aqi_code,  6, '0', false) ). // 36  6
		   append( Convert.resize( auth_id,   6, '0', false) ). // 42  6
		   append( Convert.resize( Station_id,   6, ' ', false) ). // 48  6
		   toString(), 66, '0', true );                         // 54 13
	}

	/**
	Processes administrative advice responses from the transaction manager.
	Only responses with tran type 91 are handled here; all others are
	passed on to the Base II incoming handler.
	*/
	public Action processAdminAdvRspFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		// When this flag is set, responses are dropped with an empty action.
		if (chk_nodeintgrdrv_config)
		{
			return new Action();
		}
		
		// Check if the message is from a post injector
		if( isPostInjector_Msg( msg ) )
		{
			return post_worker.processRspMsgFromTranmgr( interchange, msg );
		}

		ProcessingCode processing_code = msg.getProcessingCode();

		if( !processing_code.getTranType().equals( "91" ) )
		{
			return visabase2_incoming.processAdminAdvRspFromTranmgr( msg );
		}

		// Extended tran type 4000 responses need nothing sent on.
		if( "4000".equals( msg.getPrivField( 33 ) ) )
		{
			return new Action( );
		}

		if( !"3100".equals( msg.getPrivField( 33 ) ) && !"3101".equals( msg.getPrivField( 33 ) ) )
		{
			EchoDataSource echo_data = null;
			if( msg.isFieldSet(59) )
			{
				echo_data = new EchoDataSource();
				echo_data.fromMsg( msg.getField( 59 ) );

				// A reversal this node generated itself is never forwarded. A non-00 response is
				// recorded as a failed generated reversal.
				if( isReversalInitiatedMsg( msg, echo_data ) )
				{
					String err_code = msg.getField(39);
					if( !err_code.equals( "00" ) )
					{
						recordEvent( new GeneratedReversalFailed( new AContext[]{	new InterchangeContext( interchange.getName() ) }, new String[]{ err_code, msg.toString() } ) );
					}
					return new Action();
				}
				else if( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0400 )
				{
					Iso8583Base1 msg_to_remote = 
						constructPinManagementReversalResponseToInterchange( interchange, msg, echo_data );
					return new Action( null, msg_to_remote, null, null );		
				}	
			}
			return new Action();
		}

		// card activation (3100 / 3101) reversal responses
		if( msg.isFieldSet( 59 ) ) 
		{
			EchoDataSource echo_data = new EchoDataSource();
			echo_data.fromMsg( msg.getField( 59 ) );

			// The original message type in the echo data chooses the response: 0400 gets a
			// reversal response, 0420 an advice response, and anything else nothing.
			if ( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0400 )
			{
				Iso8583Base1 msg_to_remote = constructCardActivationRevRspToInterchange( interchange, msg );
				return new Action( null, msg_to_remote, null, null );
			}
			else if ( Convert.fromMsgTypeToInt( echo_data.getField( "Message Type" ) ) == 0x0420 )
			{
				Iso8583Base1 msg_to_remote = constructCardActivationRevAdvRspToInterchange( interchange, msg );
				return new Action( null, msg_to_remote, null, null );
			}
		}
		return new Action();
	}
	/**
	Processes acquirer file update requests from the transaction manager
	by passing them on to the Base II incoming handler.
	*/
	public Action processAcquirerFileUpdateReqFromTranmgr(
		IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		return visabase2_incoming.processTranAdvRspFromTranmgr( msg );
	}
	/**
	Processes card issuer file update advices from the transaction manager
	and builds a 0302 file update request to the interchange.
	*/
	public Action processCardIssuerFileUpdateAdvFromTranmgr(
		IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader( constructReqHeaderToRemote( msg ) );

		msg_to_remote.putMsgType( 0x0302 );

		msg_to_remote.copyFieldFrom(  2, msg ); // pan
		msg_to_remote.copyFieldFrom(  7, msg ); // transaction date and time
		msg_to_remote.copyFieldFrom( 11, msg ); // systems trace audit number
		msg_to_remote.copyFieldFrom( 32, msg ); // acquiring inst id code
	
		EchoDataSource echo_data = null;
		if( msg.isFieldSet(59) )
		{
			echo_data = new EchoDataSource();
			echo_data.fromMsg( msg.getField( 59 ) );
		}
		constructPANExtendedCountryCodeToInterchangeSource(msg,msg_to_remote,echo_data);//F 20
		constructRetrievalRefNrToInterchange(msg,msg_to_remote,null);//F 37
		try	{
			constructFileUpdateCodeToInterchange( msg, msg_to_remote	);
			constructFileNameToInterchange( msg, msg_to_remote	);
			constructFileRecordsActionDataToInterchange( msg, msg_to_remote	);
		}
		catch( XVisabase12 e ){
			// Hold response code errors are answered to the transaction manager as 0332 with code
			// 30 instead of being sent on. Other errors propagate.
			if( ( e instanceof XCardManagementHoldResponseCodeError ) ||
				( e instanceof XCardManagementHoldResponseCodeMissing ) ){
				recordEvent( e );
				Iso8583Post response_to_tm = new Iso8583Post( );
				response_to_tm.putMsgType( 0x0332 );
				response_to_tm.copyPrivFieldFrom( 2, msg );
				response_to_tm.putField( 39, "30" );
				return new Action( response_to_tm, null, null, null );
			}
			else{
				throw e;
			}
		}
		constructDateActionToInterchange(msg, msg_to_remote);
		// Stored under the trace number in field 11 so the remote response can be matched back to
		// the switch key.
		insertSwitchKeyIntoSourceHashTable(msg,msg.getField(11));	
		return new Action( null, msg_to_remote, null, null );		
	}

	/**
	Processes acquirer reversal requests from the transaction manager.
	The request is built as a reversal advice and, if configured, sent
	on with the message type of the request.
	*/
	public Action processAcquirerRevReqFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
		// process the request as a reversal advice
		Action action = processAcquirerRevAdvFromTranmgr( interchange, msg );

		// if a message to the remote has been created
		if( action  != null && action.getMsgToRemote() != null )
		{
			// Takes only the first message to the remote and assumes it is an Iso8583Base1.
			Iso8583Base1 msg_to_remote = (Iso8583Base1) action.getMsgToRemote().firstElement();

			// if the returned message to remote is not null and we need to send it as a reversal request
			if( msg_to_remote != null && !convert_reversal_request_to_reversal_advice )
			{
				// set the message type to that of the source message type!
				msg_to_remote.putMsgType( msg.getMsgType() );
			}
		}

		return action;
	}
	/**
	Processes acquirer reversal request responses from the transaction
	manager in the same way as reversal advice responses.
	*/
	public Action processAcquirerRevReqRspFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
	// the request handling is almost identical to the advice repeat..
	// see if we can handle it as thus....
		return processAcquirerRevAdvRspFromTranmgr( interchange, msg );
	}
	/**
	Processes acquirer reversal advices from the transaction manager
	and builds the reversal message to the interchange.
	*/
	public Action processAcquirerRevAdvFromTranmgr( IInterchange interchange, Iso8583Post msg ) throws Exception
	{
	// return transactions (tran type 20) are answered locally when they are suppressed
	if( msg.isFieldSet( 3 ) && msg.getProcessingCode().getTranType().equals( "20" ) 
	  	&& suppressReturnTransactions()) {
	  	    Iso8583Post rsp_msg	= new Iso8583Post();
			// 1072 is 0x0430.
			rsp_msg.putMsgType( 1072 );
			rsp_msg.putField( 39, "00" );
			rsp_msg.copyPrivFieldFrom( 2, msg );

			return new Action( rsp_msg, null, null, null );
    	}
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader( constructReqHeaderToRemote( msg ) );

		//If the replacement amount is more than zero ie it is a completion, it is sent as a 0420
		if( ! "000000000000".equals( msg.getReplacementAmounts().getTranAmount() ) 
			&&	isAtm(msg) && allow0420Upstream() ) {
			msg_to_remote.putMsgType( msg.getMsgType() ); 		// 0420
		}
		else {
			if( msg.getMsgType() == 0x0420 )	{
				msg_to_remote.putMsgType( 0x0400 );   				// 0400
			}
			else{
				msg_to_remote.putMsgType( 0x0401 );				 	// 0401
			}
		}

		msg_to_remote.copyFieldFrom(  2, msg ); // pan
		msg_to_remote.copyFieldFrom(  7, msg ); // transaction date and time
		msg_to_remote.copyFieldFrom( 14, msg ); // card expiration date
		msg_to_remote.copyFieldFrom( 32, msg ); // acquiring inst id code
		msg_to_remote.copyFieldFrom( 33, msg ); // forwarding inst id code
		msg_to_remote.copyFieldFrom( 49, msg ); // Transaction Currency Code (3)
		msg_to_remote.copyFieldFrom( 52, msg ); // pin data
		msg_to_remote.copyFieldFrom( 90, msg ); // original data elements

		EchoDataSink echo_data = null;
		if( msg.isFieldSet(59) )
		{
			echo_data = new EchoDataSink();
			echo_data.fromMsg( msg.getField( 59 ) );
		}
		constructProcessingCodeToInterchange( msg, msg_to_remote );
		constructAmountReversalToInterchange( msg, msg_to_remote, echo_data );
		constructSystemsTraceAuditNrToInterchange(msg,msg_to_remote);
		constructMerchantTypeToInterchange( msg, msg_to_remote );
		constructAcquiringInstIdCodeFromUserParamToInterchange( msg, msg_to_remote );
		constructPANExtendedCountryCodeToInterchangeSink(msg,msg_to_remote);
		constructPosEntryModeToRemoteRevToInterchange(msg,msg_to_remote, echo_data);
		constructCardSequenceNrToInterchange(msg,msg_to_remote);
		constructPosConditionCodetoInterchange( msg, msg_to_remote );
		constructConditionalAmountTransactionFeeToInterchangeRev( msg, msg_to_remote );
		constructRetrievalRefNrToInterchange(msg,msg_to_remote,echo_data);
		constructAuthIdRspToInterchangeSink(msg,msg_to_remote, echo_data);
		constructServiceRestrictionCodeToInterchange(msg,msg_to_remote);
		constructCardAcceptorTermIdToInterchangeSink(msg,msg_to_remote);
		constructCardAcceptorIdCodeToInterchangeSink(msg,msg_to_remote);
		constructCardAcceptorNameLocationToInterchangeSink(msg,msg_to_remote);
		constructNationalPosGeoDataToRemote(msg,msg_to_remote);
		constructAdditionalPosInfoToRemote(msg, msg_to_remote);
		constructOtherAmountsToInterchange( msg, msg_to_remote );
		constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote,echo_data);
		constructSmsPrivateUseDataToInterchange(msg, msg_to_remote );
		constructReplacementsAmountsToInterchange(msg, msg_to_remote);
		constructAccountID1ToInterchange( msg, msg_to_remote );
		constructAccountID2ToInterchange( msg, msg_to_remote );
		constructAdditionalTraceDataToInterchangeSink(msg, msg_to_remote );
		constructIntraCountryDataToInterchangeSink(msg, msg_to_remote );

		// The DCC indicator is added only at compliance level 1 or above.
		if (compliancyLevel >= 1) {
			constructDCCIndicatorToInterchangeSink( msg, msg_to_remote, null);
		}
		//process ICC data....
		IccRequest icc_request = getIccRequest( msg );
		if( icc_request != null )
		{
			// '1' sends the chip data as BER-TLV in field 55, and any other value uses the
			// separate third-bitmap fields.
			if (emv_data_transport == EmvDataTransport._FIELD_55) {
				try {
					constructBerTlvChipDataToInterchangeSink(icc_request,msg_to_remote);
				} catch( belvidor.visabase12.XUnableToSendBerTlvFieldToVisaSink e ) {
					recordEvent(e);
					// If the chip data cannot be encoded, the transaction manager gets a format
					// failure and nothing is stored in the hashtables.
					return constructFormatFailureRspToTranMgr( interchange, msg );
				}
			}
			else {
				constructTerminalVerificationResults(icc_request,msg_to_remote);
				constructVisaDiscretionaryData(icc_request,msg_to_remote);
				constructApplicationTransactionCounter(icc_request,msg_to_remote);
				constructIssuerScriptResults( icc_request, msg_to_remote );
			}
		}
		// Token
		processFieldsFromTokenData( msg, msg_to_remote );

		// zero amount credit or debit reversals are answered locally with response code 13
		if( msg.isFieldSet( 3 ) && 
			( Iso8583.TranType.isCredit( msg.getProcessingCode().getTranType() ) || 
				Iso8583.TranType.isDebit( msg.getProcessingCode().getTranType() ) ) 
			) {

			// A credit or debit reversal whose field 4 equals _12_ZEROS is declined with 13.
			if( _12_ZEROS.equals( msg.getField( 4 ) ) ){
				Iso8583Post rsp_msg	= new Iso8583Post();
				rsp_msg.putMsgType( 1072 );// false 0430				
				rsp_msg.putField( 39, "13" );
				rsp_msg.copyPrivFieldFrom( 2, msg );
				return new Action( rsp_msg, null, null, null );
			}
		}

		// zero amount reversals with tran type 31 are approved locally
		if( msg.isFieldSet( 3 ) && 
			( "31".equals( msg.getProcessingCode().getTranType() ) ) ) {

			if( _12_ZEROS.equals( msg.getField( 4 ) ) ){
				Iso8583Post rsp_msg	= new Iso8583Post();
				rsp_msg.putMsgType( 1072 );
				rsp_msg.putField( 39, "00" );
				rsp_msg.copyPrivFieldFrom( 2, msg );
				return new Action( rsp_msg, null, null, null );
			}
		}

		// Keyed by the trace number of the original transaction from the original data elements,
		// so the response can be tied back to it.
		insertSwitchKeyIntoHashTable(msg, msg.getOriginalDataElements().getSysTraceAuditNr());
		// Done last, so the entry exists only when a message is really sent to the remote.
		insertEntryInSinkHashtable( msg, msg_to_remote );

		return new Action( null, msg_to_remote, null, null );		
	}
	protected Iso8583Post constructPinManagementResponseToTranmgr( IInterchange interchange, Iso8583Base1 msg)
		throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// A 0x110 response becomes 1552 (0x0610). Any other type, expected to be 0x130, becomes
		// 1584 (0x0630).
		if( msg.getMsgType() == 0x110 ){
			msg_to_tranmgr.putMsgType( 1552 );
		}
		else{
			// 0x130
			msg_to_tranmgr.putMsgType( 1584 );
		}

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgrSink( msg,  msg_to_tranmgr );
		constructEchoDataToTranMgrSink(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSink( interchange, msg, msg_to_tranmgr );
		constructAuthorizationProfileToTranmgr(msg, msg_to_tranmgr);
		constructIccDataResponseToTranmgr(msg, msg_to_tranmgr);
		constructIssuerNetworkIdToTranmgr(msg, msg_to_tranmgr);
		return msg_to_tranmgr;
	}
	protected boolean isReversalMsgType( Iso8583Post msg_from_tm ) throws Exception
	{
		// All four reversal types count: request 0400, request repeat 0401, advice 0420 and advice
		// repeat 0421.
		if(
			(  msg_from_tm.getMsgType() == 0x0400 )
			||
			(  msg_from_tm.getMsgType() == 0x0401 )
			||
			(  msg_from_tm.getMsgType() == 0x0420 )
			||
			(  msg_from_tm.getMsgType() == 0x0421 )
				)
				{
					return true;
				}
			return false;
	}		
}
