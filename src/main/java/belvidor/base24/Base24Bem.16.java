package belvidor.base24;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Builds messages for the remote from tranmgr messages, and messages for tranmgr from remote
 * messages. Each process method starts from an empty message, so a field is present only if it is
 * copied or built here.
 */
public class Base24Bem extends AInterchangeDriver8583 {

	/*********************************************************************************************************
	 * methods to process messages received from the tranmgr
	 *******************************************************************************************************/

	/**
	 * Authorisation request received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthReqFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// Requests and advices to remote take a header built without the incoming message.
		// Responses use constructPosHeaderSourceNode(msg) instead, so a response header can depend
		// on the tranmgr message.
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		// Field 4 is copied as is for the authorisation request. The advice and transaction
		// request methods build it through constructAmountTransactionToRemote instead.
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(27, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructPinDataToRemote(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation request response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthReqRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// The response header is built from the tranmgr message, unlike the sink-side header used
		// for requests and advices.
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		// Track 2 is copied unchanged in responses. Requests and advices build it through
		// constructTrack2ToRemote.
		msg_to_remote.copyFieldFrom(35, msg);
		// The response code is copied unchanged here. Advices build it with constructRspCode, and
		// the transaction request uses constructTranReqRspCode.
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructPOSDateCaptureToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
		constructPOSRetailerDataToRemote(msg, msg_to_remote);
		constructPOSTerminalDataToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
		constructPOSSettlementDataToRemote(msg, msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation advice received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthAdvFromTranmgr(Iso8583Post msg) throws Exception {
		// The advice copies no amount field directly. Field 4 comes from
		// constructAmountTransactionToRemote, and the authorisation ID response length and
		// response code are built as well, which the authorisation request does not do.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructAuthIDResponseLengthToRemote(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Authorisation advice response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosAuthAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		// The advice response carries a reduced field set. There is no local time, date or capture
		// data, and chargeback data is built in place of terminal and settlement data.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);


		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg,msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction request received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranReqFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(27, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		// Only the transaction request builds its response code with constructTranReqRspCode. The
		// transaction advice uses constructRspCode.
		constructTranReqRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		constructPinDataToRemote(msg, msg_to_remote);
		// Additional amounts are built only on the transaction request and advice paths. The
		// authorisation paths never call addAdditionalAmountsToRemoteMessage.
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		// Original data elements are added only for transaction requests and advices, not for
		// authorisation messages.
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction request response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranReqRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		// Transaction responses build the amount through the source-side helper. Authorisation
		// responses copy field 4 directly.
		constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
		constructPOSDateCaptureToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructPosConditionCodeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);
		constructPOSRetailerDataToRemote(msg, msg_to_remote);
		constructPOSAdditionalAmountsToRemote(msg, msg_to_remote);
		constructPOSTerminalDataToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);
		// Replacement amounts, additional amounts and original data elements are built only for
		// the transaction request response. The transaction advice response leaves them out.
		constructPOSReplacementAmountsToRemote(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
		constructPOSBatchAndShiftDataToRemote(msg, msg_to_remote);
		constructPOSSettlementDataToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction advice received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranAdvFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		msg_to_remote.putHeader(constructPosHeaderSinkNode());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSinkProcessingCodeToRemote(msg,msg_to_remote);
		constructAmountTransactionToRemote(msg, msg_to_remote);
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg, msg_to_remote);
		constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
		constructAuthIDResponseLengthToRemote(msg, msg_to_remote);
		constructTrack2ToRemote(msg, msg_to_remote);
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		constructAuthIdRspToRemote(msg, msg_to_remote);
		constructRspCode(msg, msg_to_remote);
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		constructPosAdditionalDataToRemote(msg, msg_to_remote);
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
		constructPosCardIssuerDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSink(msg, msg_to_remote);
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		constructRcvInstIdToRemote(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
		constructPosBatchDataToRemote(msg, msg_to_remote);
		constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
		constructPosPreauthDataToRemote(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * Transaction advice response received from tranmgr to be sent to remote
	 */
	public Iso8583Base24 processPosTranAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		// The transaction advice response copies neither local time and date nor settlement
		// fields. It keeps the amount, condition code and chargeback data from the response
		// helpers.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(18, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructSourcePosProcessingCodeToRemote(msg,msg_to_remote);
		constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
		constructPosEntryModeToRemote(msg, msg_to_remote);
		constructPosConditionCodeToRemote(msg, msg_to_remote);
		constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);
		constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
		constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);
		constructPosTokenDataToRemoteSource(msg, msg_to_remote);
		constructReceivingInstIDCodeSource(msg, msg_to_remote);
		constructAccountId1ToRemote(msg, msg_to_remote);
		constructPOSPreAuththorizationAndChargebackDataToRemote(msg,msg_to_remote);
		constructUserDataToRemoteSource(msg, msg_to_remote);

		return msg_to_remote;
	}

	/**
	 * PIN Management request received from remote to be sent to tranmgr
	 */
	protected Iso8583Post constructPinManagementRequestToTranmgr(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// The message type is fixed here rather than copied from the incoming message, unlike the
		// methods that send to remote.
		msg_to_tranmgr.putMsgType(1536);
		msg_to_tranmgr.copyFieldFrom(4, msg);			// Transaction Amount 
		msg_to_tranmgr.copyFieldFrom(7, msg);			// Transmission Date and Time
		msg_to_tranmgr.copyFieldFrom(11, msg);			// STAN
		msg_to_tranmgr.copyFieldFrom(12, msg);			// Time - Local
		msg_to_tranmgr.copyFieldFrom(13, msg);			// Date - Local
		msg_to_tranmgr.copyFieldFrom(23, msg);			// Card Seq Number
		msg_to_tranmgr.copyFieldFrom(35, msg);			// Track 2
		msg_to_tranmgr.copyFieldFrom(49, msg);			// Currency Code - Transaction
		// Field 100 is copied as received, while field 32 is built by
		// constructAcquiringInstIdCodeToTranMgr below. Changing one does not change the other.
		msg_to_tranmgr.copyFieldFrom(100, msg);			// Receiving Inst Id Code

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructSecurityRelatedControlInfoToTranmgr(msg, msg_to_tranmgr);
		constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0200(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;

	}

	/**
	 * Field 2 is copied only when field 35 is absent. A message that carries both reaches tranmgr
	 * with track 2 alone, and one that carries neither reaches it with no card number field.
	 */
	protected void constructPanToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor {

		if (!msg.isFieldSet(35))		// if there is no track 2 data present then we should send PAN in 02
			msg_to_tranmgr.copyFieldFrom(2, msg);

	}

	/**
	 * The processing code comes from data saved for the sink leg, not from the incoming message.
	 * sink_save_data must not be null, or the call fails before field 3 is set.
	 */
	public void constructProcessingCodeFromSinkHashTableToTranmgr(Iso8583Post msg_to_tranmgr, Base24SinkSaveData sink_save_data) throws Exception {
		msg_to_tranmgr.putField(3, sink_save_data.getProcessingCode());
	}
	
	/**
	 * Field 26 is set to the fixed value "12" only when PIN data (field 52) is present. Without
	 * field 52, field 26 stays unset.
	 */
	public void constructPosPinCaptureCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		if (msg.isFieldSet(52))
			msg_to_tranmgr.putField(26, "12");

	}
	
	public void constructRetrievalRefNrToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		// The replacement keeps the field length, so "  1234567890" becomes "001234567890". When
		// field 37 is absent, field 37 is left unset rather than filled.
		if(msg.isFieldSet(37))
		{
			// spaces in the retrieval reference number are replaced by '0'
			msg_to_tranmgr.putField(37, msg.getField(37).replace(' ', '0'));
		}

	}
	
	/**
	 * Unlike most builders here, this one always sets its field.
	 */
	public void constructCardAcceptorIdCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception 
	{
		if (msg.isFieldSet(42))						
		{
			msg_to_tranmgr.putField(42, msg.getField(42));
		}
		else
			msg_to_tranmgr.putField(42, Convert.resize("", 15, '0', true));
	}



}
