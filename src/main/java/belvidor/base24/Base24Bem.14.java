package belvidor.base24;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKwa;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.CryptoDea1KeyUnknown;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.util.Convert;

/**
 * Interchange driver that maps Base24 messages into Iso8583Post messages for the transaction
 * manager. It also keeps the sign-on, sign-off and key exchange state for one connection.
 */
public class Base24Bem extends AInterchangeDriver8583
{
	// -----------------------------------------------------
	//		BASE METHODS
	// -----------------------------------------------------
	// flag to show if key exchanges are initiated by this node
	boolean cfg_init_xkeys = true;

	// Sign-off state: 0=in-session, 1=waiting-for-response
	int signoff_state = 0;

	/**
	 * These three flags are reset together when a sign-off is sent.
	 */
	private boolean signed_on = false;
	private boolean has_xkey_sink = false;
	private boolean has_xkey_source = false;

	// Cached key used for crytographic operations
	protected DesKwa kwa = null;

	// Interchange context
	protected InterchangeContext interchange_context = null;




	// -----------------------------------------------------------------------------
	//		CONSTRUCT POST MESSAGES
	// -----------------------------------------------------------------------------

	//	0200_0420_ATMTranadv
	public Iso8583Post processAtmTranAdvFromInterchange(Iso8583 msg) throws Exception
	{
		// The message type is passed through unchanged, so a 0200 from the remote reaches the
		// transaction manager as a 0200.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// Fields copied here go across as-is. Fields that need reformatting are built by the
		// construct calls below.
		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		// This path keeps the remote's processing code as received. The POS request paths build it
		// with constructProcessingCodeToTranmgr instead.
		constructProcessingCodeUnmodifiedToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		// Each of these casts needs the incoming message to really be an Iso8583Base24, even
		// though the parameter is typed Iso8583. Any other Iso8583 fails here with a
		// ClassCastException.
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0220(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		// Requests from the remote get their switch key built from the message itself. Responses
		// take it from the sink save data instead.
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0210_0430_ATMTranAdvRsp
	public Iso8583Post processAtmTranAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// On responses the processing code and switch key come from sink_save_data, not from the
		// remote's reply. The caller must pass the save data that belongs to this response's
		// request.
		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0100_0100_POSAuthReq
	public Iso8583Post processPosAuthReqFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr
		msg_to_tranmgr.copyFieldFrom( 7, msg);  //CopyTransmissionDateTimeToTranmgr

		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr
		msg_to_tranmgr.copyFieldFrom(23, msg);  //CopyCardSequenceNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(27, msg);  //CopyAuthIdLengthToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr
		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructAuthLifeCycleToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0100(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructCVV2ToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0110_0130_POSAuthReqRsp
	public Iso8583Post processPosAuthReqRspFromInterchange(Iso8583 msg_from_remote, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());

		// NOTE: authorisation code must be sent for balance inquiry
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);

		// if it's a balance inquiry field 4 is 12 zeros
		if(isBalanceInquiry((Iso8583Base24)msg_from_remote))
		{
			// For a balance inquiry the amount from the remote is discarded. Resizing "0" to 12
			// characters with '0' padding gives "000000000000", so the padding side does not
			// matter.
			msg_to_tranmgr.putField(4, Convert.resize("0", 12, '0', false));
		}
		else
		{
			msg_to_tranmgr.copyFieldFrom( 4, msg_from_remote);	//CopyAmountTransToTranmgr
		}

		constructRspCodeToTranmgr((Iso8583Base24)msg_from_remote, msg_to_tranmgr);
		// On response paths the additional amounts use the sink variant, and the ICC data likewise
		// uses the sink variant further down. The request paths use the source variants.
		constructSinkPosAdditionalAmountsToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg_from_remote, msg_to_tranmgr);
	    constructIccDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg_from_remote, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0120_0120_POSAuthAdv
	public Iso8583Post processPosAuthAdvFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 4, msg);	//CopyAmountTransToTranmgr

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmg
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr

		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0120(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0130_0130_POSAuthAdvRsp
	public Iso8583Post processPosAuthAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0200_0200_POSTranReq
	public Iso8583Post processPosTranReqFromInterchange(Iso8583 msg) throws Exception
	{
		// Maps a 0200 POS purchase request from the remote. PIN data and CVV2 are carried over
		// just as in the 0100 request.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);  //CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr
		msg_to_tranmgr.copyFieldFrom(23, msg);  //CopyCardSequenceNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(27, msg);  //CopyAuthIdLengthToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		// Unlike the ATM advice, field 4 is not copied here. The amount is built by
		// constructAmountTransactionToTranmgr, so adding a plain copy of field 4 above would be
		// overwritten or would duplicate its work.
		constructAmountTransactionToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructPinDataToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0200(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructCVV2ToTranmgr(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		construct3DSecureDataToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0210_0210_POSTranReqRsp
	public Iso8583Post processPosTranReqRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructSinkPosAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructIccDataToTranmgrSink(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	//	0220_0220_POSTranAdv
	public Iso8583Post processPosTranAdvFromInterchange(Iso8583 msg) throws Exception
	{
		// Maps a 0220 POS advice. Unlike the request, it also carries the authorisation code and
		// replacement amounts and has no PIN data.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom( 7, msg);	//CopyTransmissionDateTimeToTranmgr
		msg_to_tranmgr.copyFieldFrom(11, msg);	//CopySystemTraceAuditNrToTranmgr
		msg_to_tranmgr.copyFieldFrom(13, msg);	//CopyDateLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(12, msg);	//CopyTimeLocalTransToTranmgr
		msg_to_tranmgr.copyFieldFrom(14, msg);	//DateExpirationDateToTranmgr
		msg_to_tranmgr.copyFieldFrom(18, msg);	//CopyForwardingInstCheckToTranmgr

		msg_to_tranmgr.copyFieldFrom(35, msg);	//CopyTrack2ToTranmgr
		msg_to_tranmgr.copyFieldFrom(38, msg);	//CopyAuthIdRspToTranmgr
		msg_to_tranmgr.copyFieldFrom(49, msg);	//CopyAmountTransCurrnCodeToTranmgr

		msg_to_tranmgr.copyFieldFrom(100, msg);	//CopyReceivingInstIdToTranmgr

		constructPanToTranmgr(msg, msg_to_tranmgr);
		constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		// As in the 0200 request, the amount comes from constructAmountTransactionToTranmgr rather
		// than a direct copy of field 4.
		constructAmountTransactionToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
		constructPOSEchoDataToTranmgr0220(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
		constructReplacementAmountsToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructPosDataCodeForPosToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructPosDataToTranmgr(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructTerminalOwnerToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


//	0230_0230_POSTranAdvRsp
	public Iso8583Post processPosTranAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructEchoDataToTranmgr(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
	    constructCAVVResultCodeToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}


	// -----------------------------------------------------------------------------
	//		HANDLE UTILITY MESSAGES
	// -----------------------------------------------------------------------------

	// Apply the "Initiate Key Exchange" parameter ("1" on, "0" off), reconnecting on change
	protected void checkInitiateKeyExchange(Action action, String param_value) throws Exception
	{

		// Null and any value other than "1" or "0" fall through to the exception below, and
		// cfg_init_xkeys stays as it was.
		if ("1".equals(param_value))
		{
			// Nothing is done when the value already matches the current setting, so repeating the
			// same value does not drop the connection.
			if (!cfg_init_xkeys)
			{
				// Turning the option on only forces a reconnect. No key exchange timer is started
				// in this method.
				action.putConnectionAction(Action.Comms.DISCONNECT);
				cfg_init_xkeys = true;
			}
		}
		else if ("0".equals(param_value))
		{
			if (cfg_init_xkeys)
			{
				// Both key exchange timers are stopped before the disconnect, so no exchange fires
				// after the option has been turned off.
				action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
				action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));
				action.putConnectionAction(Action.Comms.DISCONNECT);
				cfg_init_xkeys = false;
			}
		}
		else
		{
			throw new XInvalidUserParameter(interchange_context, "Initiate Key Exchange", param_value);
		}
	}

	/**
	 * Builds the outgoing key exchange message when the source node key exchange timer runs out.
	 * The interchange is used only to derive the key name.
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwaMsgToRemoteAfterTimeout(IInterchange interchange)
		throws Exception
	{
		Iso8583Base24 msg_to_remote = null;
		// The key name is the interchange name plus "_IKWA". For example, an interchange named
		// "B24" looks up "B24_IKWA".
		String kwa_keyname = new StringBuffer().append(interchange.getName()).append("_IKWA").toString();

		// Retrieve K_WA for this interchange.
		if( kwa == null )
		{
			// The key is looked up only while kwa is null. Once it is found it stays cached for
			// later timeouts, and a newer key held by CryptoManager is not picked up until kwa is
			// cleared again.
			kwa = CryptoManager.getKwa( kwa_keyname );

			// record an event and send nothing if the key is not available
			if( kwa == null )
			{
				// After a failed lookup kwa stays null, so every later timeout retries the lookup
				// and records another event.
				recordEvent(new CryptoDea1KeyUnknown( new AContext[] { new CryptoKeyContext( kwa_keyname ) }));
				// A null return means no message goes to the remote, and the caller has to accept
				// it.
				return null;
			}
		}

 		msg_to_remote = constructSourceNodeExchangeKwaMsgDetailsToRemote();
		return msg_to_remote;
	}


	// -----------------------------------------------------------------------------
	//		PROCESS USER COMMANDS
	// -----------------------------------------------------------------------------

	// Sign off message
	public Action processCloseCommand(IInterchange interchange) throws Exception
	{
		Action action = new Action();

		//Generate a SIGN-OFF message
		if( signoff_state == 0 )
		{
			action.putMsgToRemote(constructNwrkMngReqToRemote("002"));
			// This timer bounds the wait for the sign-off response, using the Base24 network
			// management timeout.
			action.putTimerAction(new Action.Timer("manual sign off", Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD, null));
			// The session flags are cleared as soon as the sign-off is queued, without waiting for
			// the remote's response.
			signed_on = false;
			has_xkey_sink = false;
			has_xkey_source = false;
			signoff_state = 1;
		}

		// Stop the automatic sign-on and key exchange timers.
		action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));

		return action;
	}

	public String processGetCommand(IInterchange interchange, String param) throws XNodeParameterUnknown, Exception
	{
		return null;
	}
}
