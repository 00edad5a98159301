package belvidor.base24;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.RejectedMessageFormatError;
import belvidor.base24.eventrecorder.events.RejectedMessageSecurityFailure;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Interchange driver translating between tranmgr Iso8583Post messages and Iso8583Base24 messages.
 * Message types are handled as ints whose hex form gives the ISO type, for example 0x210 is 528.
 */
public class Base24Bem extends AInterchangeDriver8583
{
    /**
     * Keyed by private field 2 (switch key). The only removal shown is in
     * processPosAcquirerRevAdvRspFromTranmgr. Entries not removed there depend on the table's own
     * timing.
     */
    TimedHashtable source_converted_0400_hashtable = new TimedHashtable(300000L);
    /**
     * These are defaults until updateSinkVariablesFromCryptoServiceMessage replaces them. Null
     * entries in the crypto service message never overwrite them.
     */
    private String key_exchange_sink_ctp = "00000000000001";
    private String key_exchange_sink_org = "0000";
    private String key_exchange_sink_rcv = "1111";
    protected InterchangeContext interchange_context = null;

    /**
     * Builds the reversal request for the sink side, so the header comes from the sink node and
     * does not depend on msg. Unlike the advice variant, it adds partial-reversal replacement
     * amounts and omits additional and batch data.
     */
    public Iso8583Base24 processPosAcquirerRevReqFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
        constructSinkProcessingCodeToRemote(msg, msg_to_remote);

        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);

        constructPosEntryModeToRemoteSink(msg, msg_to_remote);

        constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);
        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);

        constructAuthIdRspToRemote(msg, msg_to_remote);

        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);

        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);

        addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
        
        constructSinkPosTerminalDataToRemote(msg, msg_to_remote);

        constructPosCardIssuerDataToRemote(msg, msg_to_remote);
        constructPosTokenDataToRemoteSink0420(msg, msg_to_remote);

        constructOriginalDataElementsToRemote(msg, msg_to_remote);

        constructPOSReplacementAmountsPartialReversalToRemote(msg, msg_to_remote);
        constructRcvInstIdToRemote(msg, msg_to_remote);

        constructAccountId1ToRemote( msg, msg_to_remote );
        constructPosAuthIndicatorsToRemote(msg, msg_to_remote);

        constructPosInvoiceDataToRemote(msg, msg_to_remote);

        constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
        constructPosPreauthDataToRemote(msg, msg_to_remote);
        return msg_to_remote;
    }

    /**
     * Builds the reversal response for the source side, so the header is derived from msg. Field 4
     * is not copied directly but built by constructSourcePosAmountTransactionToRemote.
     */
    public Iso8583Base24 processPosAcquirerRevReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._018_SRC_MERCHANT_TYPE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSourcePosProcessingCodeToRemote(msg, msg_to_remote);
        constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemote(msg, msg_to_remote);
        constructPosConditionCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);

        constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);

        constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);

        constructPOSTokenDataToRemoteSource0430(msg, msg_to_remote);

        constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);

        constructAccountId1ToRemote( msg, msg_to_remote );

        constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);
        constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);
        return msg_to_remote;
    }

    /**
     * Same field set as processPosAcquirerRevReqFromTranmgr, plus additional data (field 48
     * builder) and batch data, without partial-reversal replacement amounts.
     */
    public Iso8583Base24 processPosAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSinkNode());
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSinkProcessingCodeToRemote(msg, msg_to_remote);
        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemoteSink(msg, msg_to_remote);
        constructPosConditionCodeToRemoteSink(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);

        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
        constructPosAdditionalDataToRemote(msg, msg_to_remote);

        addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);

        constructSinkPosTerminalDataToRemote(msg, msg_to_remote);
        constructPosCardIssuerDataToRemote(msg, msg_to_remote);
        constructPosTokenDataToRemoteSink0420(msg, msg_to_remote);
        constructOriginalDataElementsToRemote(msg, msg_to_remote);
        constructRcvInstIdToRemote(msg, msg_to_remote);
        constructAccountId1ToRemote( msg, msg_to_remote );
        constructPosAuthIndicatorsToRemote(msg, msg_to_remote);
        constructPosInvoiceDataToRemote(msg, msg_to_remote);
        constructPosBatchDataToRemote(msg,msg_to_remote);

        constructSinkPosSettlementDataToRemote(msg, msg_to_remote);
        constructPosPreauthDataToRemote(msg, msg_to_remote);

        return msg_to_remote;
    }

    /**
     * Same fields as processPosAcquirerRevReqRspFromTranmgr. The only difference is the 0400
     * conversion check at the end.
     */
    public Iso8583Base24 processPosAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructPosHeaderSourceNode(msg));
        msg_to_remote.putMsgType(msg.getMsgType());
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._018_SRC_MERCHANT_TYPE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructSourcePosProcessingCodeToRemote(msg, msg_to_remote);
        constructSourcePosAmountTransactionToRemote(msg, msg_to_remote);
        constructPosEntryModeToRemote(msg, msg_to_remote);
        constructPosConditionCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrPOSToRemoteSource(msg, msg_to_remote);

        constructPOSCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructPOSCardIssuerCategoryResponseCodeDataToRemote(msg, msg_to_remote);

        constructPOSTokenDataToRemoteSource0430(msg, msg_to_remote);
        constructPOSOriginalDataElementsToRemote(msg, msg_to_remote);
        constructAccountId1ToRemote( msg, msg_to_remote );

        constructPOSAuthorizationIndicatorsToRemote(msg, msg_to_remote);

        constructPOSPreAuththorizationAndChargebackDataToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        // a request that was converted from 0400 goes back with message type 1040
        if(source_converted_0400_hashtable.containsKey(msg.getPrivField(2)))
        {
            msg_to_remote.putMsgType(1040);
            // The entry is removed so a later message with the same switch key keeps its own type.
            // This check runs last and overrides the type set from msg.
            source_converted_0400_hashtable.remove(msg.getPrivField(2));
        }
        return msg_to_remote;
    }

    private Action processRejectedMessage(IInterchange interchange, Iso8583Base24 msg_from_int) throws Exception
    {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        // Keeps the low 12 bits, so the type reads as three hex digits. For example, 0x0200 is 512
        // and 0x0420 is 1056. Any bits above these are dropped before the type is used or
        // recorded.
        int original_msg_type = (msg_from_int.getMsgType() & 0x00000FFF);
        // Non-numeric status text throws NumberFormatException, which is not caught here. Values
        // below 196 map to response code 30 with a format-error event. 196 and above map to 96
        // with a security-failure event.
        int status_field = Integer.parseInt(msg_from_int.getHeader().getField(Header.Field.STATUS));

        if (status_field < 196)
        {
            try
            {
                msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "30");
            }
            catch (XBelvidor e)
            {
                // A null here is not checked until the putMsgType call below throws. That
                // NullPointerException is caught, so the event below is still recorded.
                msg_to_tranmgr = null;
            }
            recordEvent(new RejectedMessageFormatError(new AContext[] { new MessageContext(original_msg_type) },
                                                       new String[]
                                                       {
                                                       "" + status_field, "\n" + msg_from_int.toString() }));
        }
        else
        {
            try
            {
                msg_to_tranmgr.putField(Iso8583.Bit._039_RSP_CODE, "96");
            }
            catch (XBelvidor e)
            {
                msg_to_tranmgr = null;
            }
            recordEvent(new RejectedMessageSecurityFailure(new AContext[] { new MessageContext(original_msg_type) },
                                                           new String[]
                                                           {
                                                           "" + status_field, "\n" + msg_from_int.toString() }));
        }

        // A rejected response is not answered. Only the event is recorded, and an empty Action is
        // returned.
        if (Iso8583.MsgType.isResponse(original_msg_type))
            return new Action();

        try
        {
            // The interchange message is switched to its response type before the PIN-management
            // check and the sink-table lookup, so both of them see the response type.
            msg_from_int.putMsgType(Iso8583.MsgType.getResponse(original_msg_type));
            // The else belongs to the inner if. A PIN-management 512 (0x200) becomes 1536 (0x600),
            // and any other PIN-management type becomes 1568 (0x620). Non-PIN messages keep their
            // type.
            if (isPinManagementMsgFromInterchange(msg_from_int))
                if (original_msg_type == 512)
                    original_msg_type = 1536;
                else
                    original_msg_type = 1568;
            msg_to_tranmgr.putMsgType(Iso8583.MsgType.getResponse(original_msg_type));
            Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable(msg_from_int);
            // If no sink record is found, the NullPointerException is caught and the Action
            // carries a null message to tranmgr. The rejection event has already been recorded by
            // then.
            msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
        }
        catch (XBelvidor e)
        {
            msg_to_tranmgr = null;
        }
        catch (NullPointerException e)
        {
            msg_to_tranmgr = null;
        }
        return new Action(msg_to_tranmgr, null, null, null);
    }

    private void updateSinkVariablesFromCryptoServiceMessage(Iso8583Base24 msg) throws XCryptoServiceMsgFormat,
            XBelvidor
    {
        Hashtable csm = msg.getCryptoServiceMessage();
        // With no crypto service message, the key-exchange values stay as they are and nothing is
        // thrown.
        if (csm == null)
            return;
        // The remote's RCV value is stored as the local org, and its ORG value as the local rcv.
        // RCV is checked first, so if ORG is missing, key_exchange_sink_org has already changed
        // when the exception is thrown.
        if (csm.containsKey("RCV"))
        {
            String temp = (String) csm.get("RCV");
            if (temp != null)
                key_exchange_sink_org = temp;
        }
        else
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.RCV",
                    msg.getField(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE));
        if (csm.containsKey("ORG"))
        {
            String temp = (String) csm.get("ORG");
            if (temp != null)
                key_exchange_sink_rcv = temp;
            // CTP is optional and is only read when ORG is present. A missing or null CTP keeps
            // the previous value.
            temp = (String) csm.get("CTP");
            if (temp != null)
                key_exchange_sink_ctp = temp;
        }
        else
            throw new XCryptoServiceMsgFormat(interchange_context, "Iso8583Base24.CRYPTO_SERVICE_MSG.ORG",
                    msg.getField(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE));
    }

    /**
     * Builds the 0x610 response from the saved sink record. The processing code and switch key
     * come from sink_save_data, not from msg, so sink_save_data must not be null.
     */
    public Iso8583Post constructPinManagementRequestResponseToTranmgr(Iso8583 msg,
            Base24SinkSaveData sink_save_data) throws Exception
    {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        // 1552 is 0x610.
        msg_to_tranmgr.putMsgType(1552);
        constructProcessingCodeFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
        constructRspCodeToTranmgr((Iso8583Base24) msg, msg_to_tranmgr);
        constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr, sink_save_data);
        constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
        constructIccDataToTranmgrSink(msg, msg_to_tranmgr);
        return msg_to_tranmgr;
    }

    /**
     * Only ATM messages qualify. Tran type 92 always qualifies, and 91 qualifies only with a
     * matching private field 33 or field 56. Other tran types never qualify.
     */
    public boolean isPinManagementMsgFromTranmgr(Iso8583Post msg) throws Exception
    {
        if (!isAtmMsgFromTranmgr(msg))
            return false;
        String tran_type = msg.getProcessingCode().getTranType();
        if (tran_type.equals("91"))
        {
            if (msg.isPrivFieldSet(33))
            {
                // Private field 33 takes precedence. If it is set but not 3000 to 3002, field 56
                // is not examined.
                if (msg.getPrivField(33).equals("3000") ||
                    msg.getPrivField(33).equals("3001") ||
                    msg.getPrivField(33).equals("3002"))
                {
                    return true;
                }
                else
                    return false;
            }
            else if (msg.isFieldSet(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS))
            {
                if (msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6800") ||
                    msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6801") ||
                    msg.getField(Iso8583.Bit._056_ORIGINAL_DATA_ELEMENTS).equals("6802"))
                {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }
        else if (tran_type.equals("92"))
            return true;
        else
            return false;
    }

    public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        Action action = new Action();
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 528 is 0x210. The type is fixed, not derived from msg.
        msg_to_remote.putMsgType(528);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructATMDateCaptureToRemote(msg, msg_to_remote);
        constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
        construcPinManagementResponseCodeToRemote(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructCardAcceptorIdCodeToRemote(msg, msg_to_remote);

        constructATMTerminalDataToRemote(msg, msg_to_remote);

        constructATMCardIssuerAndAuthorizerDataToRemote(msg, msg_to_remote);

        constructReceivingInstIDCodeSource(msg, msg_to_remote);

        constructAtmTokenDataToRemoteSource(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);

        //-- construct advice in the case of switch inop

        String rsp_code = msg.getField(Iso8583.Bit._039_RSP_CODE);
        String auth_reason = msg.getAuthProfile().getReason();

        // The 0x620 (1568) advice goes to tranmgr only when the switch is inoperative and the auth
        // reason is 3 or 4. The 0x210 response to remote is sent either way.
        if (Iso8583.RspCode.isSwitchInoperative(rsp_code) && (auth_reason.equals("3") || auth_reason.equals("4")))
        {
            Iso8583Post advice_to_tm = new Iso8583Post();
            // 1568 is 0x620.
            advice_to_tm.putMsgType(1568);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._022_POS_ENTRY_MODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._025_POS_CONDITION_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR_HOST_TRAN, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._043_CARD_ACCEPTOR_NAME_LOCATION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._100_RCV_INST_ID_CODE, msg);
            advice_to_tm.copyFieldFrom(Iso8583.Bit._123_CRYPTO_SERVICE_MESSAGE, msg);
            advice_to_tm.copyPrivFieldFrom(13, msg);
            constructPinManagementProcessingCodeToTranmgr(msg, advice_to_tm);
            constructSinkUnavailableMsgReasonCodeToTranmgr(msg, advice_to_tm);
            constructSourceSwitchKey(msg, advice_to_tm);
            constructPinManagementTimeOutOriginalKeyToTranmgr(msg, advice_to_tm);
            // This reads from the already built msg_to_remote, so it must stay after the remote
            // message is complete.
            constructExtendedTransactionTypeToTranmgrSource(msg_to_remote, advice_to_tm);

            action.putMsgToTranmgr(advice_to_tm);
        }

        return action;
    }

    public Action processAdminAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        // Returns null rather than an empty Action for advices that are not PIN management.
        if (!isPinManagementMsgFromTranmgr(msg))
            return null;

        Action action = new Action();
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
        // The record is stored before the remote message is built. getRecordFromSinkHashtable can
        // then find it for the matching response or a rejection.
        putRecordIntoSinkHashtable(msg);

        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 1056 is 0x420.
        msg_to_remote.putMsgType(1056);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructPinManagementAmountTransactionToRemote(msg, msg_to_remote);
        constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
        constructTrack2ToRemote(msg, msg_to_remote);
        constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
        constructAuthIdRspToRemote(msg, msg_to_remote);
        constructRspCode(msg, msg_to_remote);
        constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
        constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
        constructPinManagementTransactionCurrencyCodeToRemote(msg, msg_to_remote);
        constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
        constructOriginalDataElementsToRemote(msg, msg_to_remote);
        constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);
        constructAtmTokenDataToRemoteSink(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);
        return action;
    }

    public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
    {
        Action action = new Action();
        // Without echo data (field 59), nothing is sent to the remote and an empty Action is
        // returned.
        if (!msg.isFieldSet(Iso8583.Bit._059_ECHO_DATA))
            return action;

        Iso8583Base24 msg_to_remote = new Iso8583Base24();

        msg_to_remote.putHeader(constructAtmHeaderSinkNode());
        // 1072 is 0x430.
        msg_to_remote.putMsgType(1072);

        msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRANSACTION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK_2_DATA, msg);
        msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRANSACTION, msg);

        constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
        constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
        construcPinManagementResponseCodeToRemote(msg, msg_to_remote);

        constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
        constructATMOriginalDataElementsToRemote(msg, msg_to_remote);
        constructUserDataToRemoteSource(msg, msg_to_remote);

        action.putMsgToRemote(msg_to_remote);
        return action;
    }
}
