package belvidor.visabase12;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.postinject.PostWorker;
import belvidor.visabase12.eventrecorder.events.GeneratedReversalFailed;

/**
 * Driver between the transaction manager's Iso8583Post messages and the remote's Iso8583Base1
 * messages. Handlers return either an empty Action or null when nothing goes to the remote, and
 * the two are not interchangeable.
 */
public class VisaBase12 extends AInterchangeDriver8583 {

    protected String interchange_name;

    /**
     * Only _FIELD_55 selects the BER-TLV path. Every other value, including _THIRD_BITMAP or an
     * unset char, takes the individual chip-field path.
     */
    protected char emv_data_transport;

    private PostWorker post_worker = null;

    private boolean chk_nodeintgrdrv_config = false;

    /**
     * Matched against the whole of field 59. It is checked before field 59 is parsed as echo data,
     * so a response carrying this marker is never parsed.
     */
    private static String INTRCHNG_GENERATED_REV = "INTRCHNG_GENERATED_REV";

    protected static class EmvDataTransport {
        public static char _THIRD_BITMAP = '0';

        public static char _FIELD_55 = '1';

        public EmvDataTransport() {}
    }

    /**
     * The order of checks decides the outcome: post-injector routing first, then the
     * generated-reversal marker, then suppression, then config, then reversal-initiated. Only a
     * message passing all of them is sent to the remote.
     */
    public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        Action action = new Action();
        // post_worker starts null, so it must be assigned before a post-injector message reaches
        // this branch.
        if (isPostInjector_Msg(msg) && !chk_nodeintgrdrv_config) {
            return post_worker.processRspMsgFromTranmgr(interchange, msg);
        }
        // The constant-first equals keeps an absent field 59 from throwing.
        if (INTRCHNG_GENERATED_REV.equals(msg.getField(59))) {
            return new Action();
        }
        // The message type is computed only when suppression is on. Message type 1072 then
        // produces an empty Action, so no response goes to the remote.
        if (suppressReverseResponseTransactions() && constructMsgTypeToRemote(msg) == 1072) {
            return new Action();
        } else if (chk_nodeintgrdrv_config) {
            return action;
        } else {
            // echo_data stays null when field 59 is absent, and every helper below receives that
            // null.
            EchoDataSource echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSource();
                echo_data.fromMsg(msg.getField(59));
            }
            if (isReversalInitiatedMsg(msg, echo_data)) {
                // Field 39 must be present here, because the comparison dereferences it.
                String err_code = msg.getField(39);
                // A generated reversal is never answered to the remote. Only a code other than
                // "00" records an event, and that event carries the code and the full message
                // text.
                if (!err_code.equals("00")) {
                    recordEvent(new GeneratedReversalFailed(new AContext[] { new InterchangeContext(interchange.getName()) }, new String[] {
                            err_code, msg.toString() }));
                }
                return new Action();
            }

            Iso8583Base1 msg_to_remote = new Iso8583Base1();
            msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
            msg_to_remote.putMsgType(constructMsgTypeToRemote(msg));

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(37, msg);
            msg_to_remote.copyFieldFrom(49, msg);

            constructProcessingCodeResponseToInterchange(msg, msg_to_remote, echo_data);

            constructAmountTransactionToInterchangeSource(msg, msg_to_remote, echo_data);

            constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

            constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructCardSequenceNrToInterchange(msg, msg_to_remote);

            constructPOSConditionCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructRspCodeToInterchange(msg, msg_to_remote, echo_data);

            constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

            constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

            constructAdditionalAmountsToInterchange0430(msg, msg_to_remote);

            constructCustomPaymentServiceToInterchangeSource(msg, msg_to_remote, echo_data);

            constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

            constructReplacementAmountsToInterchangeSource(msg, msg_to_remote);

            constructIssInstIdCodeToInterchange(msg, msg_to_remote, echo_data);

            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);

            return new Action(null, msg_to_remote, null, null);
        }
    }

    private boolean hasOriginal0100Message(IInterchange interchange, Iso8583Base1 msg_from_remote) throws Exception {
        Iso8583Post proxy_msg_to_tm = new Iso8583Post();
        proxy_msg_to_tm.putMsgType(msg_from_remote.getMsgType());
        constructOriginalKeyToTranmgr(msg_from_remote, proxy_msg_to_tm);
        // The first character of private field 11 is replaced with "0", for example "4000123"
        // becomes "0000123". Private field 11 must be non-empty, or substring(1) throws.
        String original_switch_key = "0" + proxy_msg_to_tm.getPrivField(11).substring(1);
        ATranProxy original_tran = null;
        try {
            // A not-found exception counts the same as a null result: no original exists.
            original_tran = TranExtract.getTran(OriginalNodeHelper.getSourceNodeName(interchange_name), original_switch_key);
        } catch (XExtractTranNotFound e) {
            original_tran = null;
        }

        if (original_tran == null) {
            return false;
        } else {
            return true;
        }
    }

    public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        String extended_tran_type = msg.getPrivField(33);
        String tran_type = msg.getProcessingCode().getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        Action action = new Action();
        // Card activation is checked first. Both operands are constant-first, so a null private
        // field 33 is tolerated here, but tran_type must be non-null for the checks below.
        if ("91".equals(tran_type) && "3100".equals(extended_tran_type)) {
            msg_to_remote = constructCardActivationAuthReqToInt(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if (((!tran_type.equals("91")) && (!tran_type.equals("92")))) {
            return null;
        } else if (!msg.isFieldSet(25)) {
            return null;
        } else {
            msg_to_remote.putHeader(constructReqHeaderToRemote(msg));
            msg_to_remote.putMsgType(256);

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(14, msg);
            msg_to_remote.copyFieldFrom(23, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(33, msg);
            msg_to_remote.copyFieldFrom(49, msg);
            msg_to_remote.copyFieldFrom(52, msg);
            msg_to_remote.copyFieldFrom(90, msg);

            // This stays null without field 59. Only the retrieval reference number helper uses
            // it.
            EchoDataSink echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSink();
                echo_data.fromMsg(msg.getField(59));
            }

            constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);

            constructPinManagementMerchantTypeToInterchange(msg, msg_to_remote);

            constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

            constructPinManagementPosEntryModeToRemote(msg, msg_to_remote);

            constructPinManagementPosConditionCodetoInterchange(msg, msg_to_remote);

            constructPinManagementPinCaptureCodetoInterchange(msg, msg_to_remote);

            constructTrack2DataToInterchange(msg, msg_to_remote);

            constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

            constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

            constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

            constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

            constructSecurityRelatedCtrInfoToInterchange(msg, msg_to_remote);

            constructNationalPosGeoDataToRemote(msg, msg_to_remote);

            constructAdditionalPosInfoToRemote(msg, msg_to_remote);

            constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

            constructSecondaryPinData(msg, msg_to_remote);

            IccRequest icc_request = getIccRequest(msg);
            // A chip-data encoding failure aborts the whole request. A format-failure response
            // goes back to the transaction manager and nothing goes to the remote.
            if (icc_request != null) {
                if (emv_data_transport == EmvDataTransport._FIELD_55) {
                    try {
                        constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                    } catch (XUnableToSendBerTlvFieldToVisaSink e) {
                        recordEvent(e);
                        return constructFormatFailureRspToTranMgr(interchange, msg);
                    }
                } else {
                    constructTerminalCapabilityProfile(icc_request, msg_to_remote);
                    constructTerminalVerificationResults(icc_request, msg_to_remote);
                    constructUnpredictableNumber(icc_request, msg_to_remote);
                    constructVisaDiscretionaryData(icc_request, msg_to_remote);
                    constructIssuerDiscretionaryData(icc_request, msg_to_remote);
                    constructCryptogram(icc_request, msg_to_remote);
                    constructApplicationTransactionCounter(icc_request, msg_to_remote);
                    constructApplicationInterchangeProfile(icc_request, msg_to_remote);
                    constructCryptogramTransactionType(icc_request, msg_to_remote);
                    constructTerminalCountryCode(icc_request, msg_to_remote);
                    constructTerminalTransactionDate(icc_request, msg_to_remote);
                    constructCryptogramAmount(icc_request, msg_to_remote);
                    constructCryptogramCurrencyCode(icc_request, msg_to_remote);
                    constructCryptogramCashbackAmount(icc_request, msg_to_remote);
                }
            }

            // Runs only after every helper has succeeded, so a request rejected at 207 never gets
            // a switch key entry.
            insertSwitchKeyIntoHashTable(msg, msg.getField(11));

            return new Action(null, msg_to_remote, null, null);
        }
    }

    public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        Action action = new Action();
        String extended_tran_type = msg.getPrivField(33);
        ProcessingCode pc_from_tranmgr = msg.getProcessingCode();
        String tran_type = pc_from_tranmgr.getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();
        // Card activation responses are handled in full by their own builders. They return before
        // any header or field is set here.
        if ("3100".equals(extended_tran_type) && "91".equals(tran_type)) {
            msg_to_remote = constructCardActivationReqRspFromTranmgr(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if ("3101".equals(extended_tran_type) && "91".equals(tran_type)) {
            msg_to_remote = constructCardActivationRevRspToInterchange(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        }
        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
        msg_to_remote.putMsgType(272);

        msg_to_remote.copyFieldFrom(2, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(23, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(37, msg);
        msg_to_remote.copyFieldFrom(49, msg);

        // Unlike the other handlers, echo_data is never null here. Helpers get an empty
        // EchoDataSource when field 59 is absent.
        EchoDataSource echo_data = new EchoDataSource();
        if (msg.isFieldSet(59)) {
            echo_data.fromMsg(msg.getField(59));
        }

        constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);

        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructPinManagementPOSConditionCodeToInterchange(msg, msg_to_remote);

        constructAuthIdRspToRemoteSource(msg, msg_to_remote);

        // The code returned by the helper, not the raw field 39, drives the chip-response helpers
        // below.
        String auth_rsp_code = constructPinManagementRspCodeToInterchange(msg, msg_to_remote, echo_data);

        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructResponseSourceReasonCode(msg, msg_to_remote);

        constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

        IccResponse icc_response = getIccResponse(msg);
        if (icc_response != null) {
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    // Unlike the request path, a failure is only recorded. The response is still
                    // sent to the remote.
                    constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
                } catch (XUnableToSendBerTlvFieldToVisaSource e) {
                    recordEvent(e);
                }
            } else {
                constructApplicationTransactionCounter(icc_response, msg_to_remote);

                constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);

                constructIssuerScriptToInterchange(icc_response, msg_to_remote);
            }
        } else {
            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
        }
        action.putMsgToRemote(msg_to_remote);
        // The auth profile reason must be non-null, because equals is called on it.
        String rsp_code = msg.getField(39);
        String auth_reason = msg.getAuthProfile().getReason();
        // Switch inoperative with auth reason 3 or 4: also send an advice to the transaction manager
        if (Iso8583.RspCode.isSwitchInoperative(rsp_code)
            && (auth_reason.equals("3") || auth_reason.equals("4"))) {
            Iso8583Post advice_to_tm = new Iso8583Post();
            advice_to_tm.putMsgType(1568);

            advice_to_tm.copyFieldFrom(2, msg);
            advice_to_tm.copyFieldFrom(7, msg);
            advice_to_tm.copyFieldFrom(11, msg);
            advice_to_tm.copyFieldFrom(12, msg);
            advice_to_tm.copyFieldFrom(13, msg);
            advice_to_tm.copyFieldFrom(14, msg);
            advice_to_tm.copyFieldFrom(18, msg);
            advice_to_tm.copyFieldFrom(22, msg);
            advice_to_tm.copyFieldFrom(23, msg);
            advice_to_tm.copyFieldFrom(25, msg);
            advice_to_tm.copyFieldFrom(26, msg);
            advice_to_tm.copyFieldFrom(32, msg);
            advice_to_tm.copyFieldFrom(33, msg);
            advice_to_tm.copyFieldFrom(37, msg);
            advice_to_tm.copyFieldFrom(41, msg);
            advice_to_tm.copyFieldFrom(42, msg);
            advice_to_tm.copyFieldFrom(43, msg);
            advice_to_tm.copyFieldFrom(49, msg);
            advice_to_tm.copyFieldFrom(123, msg);
            advice_to_tm.copyPrivFieldFrom(13, msg);
            constructPinManagementProcessingCodeToTranmgr(advice_to_tm);
            // Reads msg_to_remote, so this advice must be built after the response to the remote
            // is complete.
            constructPinManagementMsgReasonCodeToTranmgr(msg_to_remote, advice_to_tm);
            constructSwitchKeyToTranmgrSource(msg, advice_to_tm);
            constructOriginalKeyToTranmgr(msg, advice_to_tm);
            constructExtendedTransactionTypeToTranmgr(msg, advice_to_tm);
            // This Action carries both the response to the remote and the advice to the
            // transaction manager.
            action.putMsgToTranmgr(advice_to_tm);
        }
        return action;
    }

    public Action processAdminAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        String extended_tran_type = msg.getPrivField(33);
        String tran_type = msg.getProcessingCode().getTranType();
        Iso8583Base1 msg_to_remote = new Iso8583Base1();
        Action action = new Action();
        // Branch order matters. Card activation reversal, then fuel completion, then extended
        // types 3001/3002, and only then the local acknowledgement of admin advices.
        if ("91".equals(tran_type) && "3101".equals(extended_tran_type)) {
            msg_to_remote = constructCardActivationRevReqToInt(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if ("91".equals(tran_type) && isFuelAdminTran(msg) && !isAdminAdvice(extended_tran_type)) {
            msg_to_remote = constructFuelCompletionAdviceToInterchange(interchange, msg);
            action.putMsgToRemote(msg_to_remote);
            return action;
        } else if (tran_type.equals("91")
            && (("3001".equals(msg.getPrivField(33))) || ("3002".equals(msg.getPrivField(33))))) {
            msg_to_remote.putHeader(constructReqHeaderToRemote(msg));
            msg_to_remote.putMsgType(1024);

            msg_to_remote.copyFieldFrom(2, msg);
            msg_to_remote.copyFieldFrom(7, msg);
            msg_to_remote.copyFieldFrom(11, msg);
            msg_to_remote.copyFieldFrom(14, msg);
            msg_to_remote.copyFieldFrom(23, msg);
            msg_to_remote.copyFieldFrom(32, msg);
            msg_to_remote.copyFieldFrom(33, msg);
            msg_to_remote.copyFieldFrom(49, msg);
            msg_to_remote.copyFieldFrom(90, msg);

            EchoDataSink echo_data = null;
            if (msg.isFieldSet(59)) {
                echo_data = new EchoDataSink();
                echo_data.fromMsg(msg.getField(59));
            }

            constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);
            constructPinManagementMerchantTypeToInterchange(msg, msg_to_remote);
            constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);
            // Uses the general POS entry mode helper, not the PIN management one. Fields 52,
            // 35-derived track 2, and security data are not built on this path.
            constructPosEntryModeToRemote(msg, msg_to_remote);
            constructPinManagementPosConditionCodetoInterchange(msg, msg_to_remote);
            constructPinManagementPinCaptureCodetoInterchange(msg, msg_to_remote);
            constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);
            constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);
            constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);
            constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);
            constructNationalPosGeoDataToRemote(msg, msg_to_remote);
            constructAdditionalPosInfoToRemote(msg, msg_to_remote);
            constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

            IccRequest icc_request = getIccRequest(msg);
            if (icc_request != null) {
                if (emv_data_transport == EmvDataTransport._FIELD_55) {
                    try {
                        constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                    } catch (XUnableToSendBerTlvFieldToVisaSink e) {
                        recordEvent(e);
                        return constructFormatFailureRspToTranMgr(interchange, msg);
                    }
                } else {
                    constructTerminalVerificationResults(icc_request, msg_to_remote);
                    constructVisaDiscretionaryData(icc_request, msg_to_remote);
                    constructApplicationTransactionCounter(icc_request, msg_to_remote);
                    constructIssuerScriptResults(icc_request, msg_to_remote);
                }
            }

            insertSwitchKeyIntoHashTable(msg, msg.getField(11));

            return new Action(null, msg_to_remote, null, null);
        } else if (extended_tran_type != null) {
            if (isAdminAdvice(extended_tran_type)) {
                // The advice is acknowledged locally with "00" and private field 2 copied. Nothing
                // is sent to the remote.
                Iso8583Post msg_to_tranmgr = new Iso8583Post();
                msg_to_tranmgr.putMsgType(1584);
                msg_to_tranmgr.copyPrivFieldFrom(2, msg);
                msg_to_tranmgr.putField(39, "00");
                return new Action(msg_to_tranmgr, null, null, null);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * From and to account types are always "00". For message type 1536, "70" becomes "92", and
     * "72" becomes "91" only with the ATM merchant type. For 1568 the type is always "91". Any
     * other message type keeps the remote's transaction type.
     */
    protected void constructPinManagementProcessingCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
        throws Exception {
        ProcessingCode rm_pc = msg_from_int.getProcessingCode();

        String from_account = "00";
        String to_account = "00";

        String tran_type = rm_pc.getTranType();
        String merchant_type = msg_from_int.getField(18);

        if (msg_to_tm.getMsgType() == 1536) {
            if ("70".equals(tran_type)) {
                tran_type = "92";
            } else {
                if ("72".equals(tran_type)) {
                    // Constant-first, so an absent field 18 leaves tran_type unchanged.
                    if (Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
                        tran_type = "91";
                    }
                }
            }

        } else if (msg_to_tm.getMsgType() == 1568) {
            tran_type = "91";
        }

        msg_to_tm.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));

    }

    protected void constructPinManagementProcessingCodeToTranmgr(Iso8583Post msg_to_tm) throws Exception {
        msg_to_tm.putProcessingCode(new ProcessingCode("91", "00", "00"));
    }

    /**
     * Field 4 is copied only for codes 00, 10, 11 and 16, and is left unset otherwise. Field 39
     * must be present.
     */
    protected void constructAmountTransactionToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        String rsp_code = msg.getField(39);
        if (rsp_code.equals("00") ||
        rsp_code.equals("10") ||
        rsp_code.equals("11") ||
        rsp_code.equals("16")) {
            msg_to_tranmgr.copyFieldFrom(4, msg);
        }
    }

    /**
     * Taken from the local clock, not from the remote message, for example 14:05:09 gives
     * "140509".
     */
    protected void constructTimeLocalToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        msg.putField(12, date_time.get("HHmmss"));
    }

    /**
     * The field keys include trailing tabs and must match exactly. Only track indicator "2" sets
     * field 35. After EBCDIC conversion, data starting "59" is rebuilt as ISO track 2 and anything
     * else is passed as is. The data needs at least two characters for the prefix test.
     */
    protected void constructFraudAlertTrack2DataToTranmgr(SupportingInformationFraudAlert field_125, Iso8583Post msg_to_tm)
        throws Exception {
        if (field_125.isFieldSet("Track Indicator\t")) {
            if (field_125.getField("Track Indicator\t").equals("2")) {
                if (field_125.isFieldSet("Track Data\t\t\t")) {
                    String track2_from_interchange = Convert.fromEbcdicToAscii(field_125.getField("Track Data\t\t\t"));
                    if (track2_from_interchange.substring(0, 2).equals("59")) {
                        String iso_track2 = constructIso8583Track2fromVisaBase12ExtendedTrack2(track2_from_interchange);
                        msg_to_tm.putField(35, iso_track2);
                    } else {
                        msg_to_tm.putField(35, track2_from_interchange);
                    }
                }
            }
        }
    }

    protected void constructCardAcceptorTermIdToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        if (msg.isFieldSet(41)) {
            msg_to_tranmgr.putField(41, BinToAns.convertToAns(msg
                .getField(41)));
        } else {
            // With an empty source, the result is eight spaces whatever the padding side.
            msg_to_tranmgr.putField(41, Convert.resize("", 8,
                ' ', true));
        }
    }

    protected void constructFraudAlertCardAcceptorIdCodeToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
        throws Exception {
        // The key's trailing tabs are part of the name. When it is absent, field 42 becomes 15
        // spaces.
        if (field_48.isFieldSet("Card Acceptor Id Code\t\t\t\t\t")) {
            msg_to_tm.putField(42, BinToAns.convertToAns(field_48
                .getField("Card Acceptor Id Code\t\t\t\t\t")));
        } else {
            msg_to_tm.putField(42, Convert.resize("", 15,
                ' ', true));

        }
    }

    protected void constructFraudAlertCardAcceptorNameLocationToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
        throws Exception {
        // The key's trailing tabs are part of the name. When it is absent, field 43 becomes 40
        // spaces.
        if (field_48.isFieldSet("Card Acceptor Name/Location\t\t\t")) {
            msg_to_tm.putField(43, BinToAns.convertToAns(field_48
                .getField("Card Acceptor Name/Location\t\t\t")));
        } else {
            msg_to_tm.putField(43, Convert.resize("",
                40, ' ', true));
        }
    }

}
