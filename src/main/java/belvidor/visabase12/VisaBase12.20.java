package belvidor.visabase12;

import java.util.Hashtable;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.postinject.PostWorker;

/**
 * 
 * Driver for Visabase12.
 */

public class VisaBase12 extends AInterchangeDriver8583 {
    /**
     * Name of the timer that is stopped once TRANMGR responds to a CVV failed
     * authorisation advice that was sent.
     **/
    protected String cvv_failed_confirmation_timer = "CVV Failed Confirmation Timer";

    // original messages sent to remote, keyed by switch key
    private TimedHashtable orig_messages = new TimedHashtable(5 * 60 * 1000);

    // emv data transport
    protected char emv_data_transport;

    /**
     * The transport values as stored in emv_data_transport: '0' selects the third bitmap fields
     * and '1' selects field 55.
     */
    protected static class EmvDataTransport {
        public static char _THIRD_BITMAP = '0';

        public static char _FIELD_55 = '1';

        public EmvDataTransport() {}
    }

    protected VisaBase2Incoming visabase2_incoming;

    /**
     * Keyed by the value in private field 11 of reversals built for TRANMGR. A key that is present
     * marks the reversal of an incremental auth.
     */
    protected PersistentTimedHashtable switch_incremental_auths = null;

    /**
     * Entries expire after 10 minutes (600000 ms).
     */
    protected TimedHashtable field_102_acc_id = new TimedHashtable(1000 * 60 * 10);

    protected TimedHashtable field_103_acc_id = new TimedHashtable(1000 * 60 * 10);

    /**
     * Switch keys of CVV failed advices whose confirmation timer is still running. An entry is
     * removed only when TRANMGR's response for that key arrives.
     */
    private Hashtable sent_failed_cvv_authorisation_advices = new Hashtable();

    /**
     * When set, online tran advice responses are handled by
     * visabase2_incoming instead of post_worker.
     */
    private boolean old_processing_approach = true;

    /**
     * Only used for online tran advice responses when old_processing_approach is cleared.
     */
    private PostWorker post_worker = null;

    /**
     * When set, online tran advice responses from TRANMGR are dropped.
     */
    private boolean chk_nodeintgrdrv_config = false;

    // -------------------------------------------------------------------------------------------------------------
    /*
     * PARAMATERISATION
     */

    private static boolean convert_reversal_request_to_reversal_advice = true;

    // An object that will do the fleet specific stuff for us
    private FleetCards fleetcards = null;

    /**
     * Keyed by switch key; entries expire after 5 minutes (300000 ms).
     */
    private TimedHashtable sink_hash = new TimedHashtable(5 * 60 * 1000);

    // Compared against the transaction amount (field 4) to detect a zero
    // amount
    protected static final String _12_ZEROS;

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR authorisation request.
     * 
     * If msg is a repeat and originates from ATM then we don't send the
     * message. If the message is processing code 20 i.e. refund and the
     * suppress refunds user parameter is set to true then the refund is
     * auto-approved. If the message type is Credit or Debit and the message
     * only contains zeros in the amount transaction field then the message
     * is automatically declined with response code 13.
     */
    public Action processAuthReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // A repeat from an ATM gets an empty Action. Nothing is sent to remote and no response
        // goes back to TRANMGR.
        if (Iso8583.MsgType.isRepeat(msg.getMsgType()) && isAtm(msg)) {
            // repeats from ATM's are not sent on
            return new Action();
        }

        // Refunds (tran type 20) are answered locally when return transactions are suppressed, and
        // nothing goes to remote. This test runs before the zero amount test, so a suppressed
        // refund with a zero amount is approved with 00, not declined. The isFieldSet(3) guard
        // means getProcessingCode() is only read when field 3 is present.
        if (msg.isFieldSet(3)
                && msg.getProcessingCode().getTranType().equals("20")
                && suppressReturnTransactions()) {
            // Send an auto-response
            Iso8583Post rsp_msg = new Iso8583Post();
            // The auto-response holds only the message type, field 39 and private field 2. Private
            // field 2 is the switch key TRANMGR uses to match the response to its request.
            rsp_msg.putMsgType(Iso8583.MsgType._0110);
            rsp_msg.putField(39, "00");
            rsp_msg.copyPrivFieldFrom(2, msg);
            return new Action(rsp_msg, null, null, null);
        }

        if (msg.isFieldSet(3)
                && (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType()) || Iso8583.TranType
                        .isDebit(msg.getProcessingCode().getTranType()))) {
            // The decline with 13 applies only to credit or debit tran types whose field 4 equals
            // _12_ZEROS. Any other amount, or any other tran type, goes on to remote.
            if (_12_ZEROS.equals(msg.getField(4))) {
                // Send an auto-response
                Iso8583Post rsp_msg = new Iso8583Post();
                rsp_msg.putMsgType(Iso8583.MsgType._0110);
                rsp_msg.putField(39, "13");
                rsp_msg.copyPrivFieldFrom(2, msg);
                return new Action(rsp_msg, null, null, null);
            }
        }

        //
        // Get an Iso8583Base1 message for remote
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructReqHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(msg.getMsgType());

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(14, msg); // Expiry Date
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(33, msg); // Forwarding Institution ID Code
        msg_to_remote.copyFieldFrom(45, msg); // Track 1 Data
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction
        msg_to_remote.copyFieldFrom(52, msg); // PIN Data
        msg_to_remote.copyFieldFrom(102, msg); // Account ID 1
        msg_to_remote.copyFieldFrom(103, msg); // Account ID 2

        //
        // EchoData: If available
        //
        EchoDataSink echo_data = null;
        // echo_data stays null when field 59 is absent, and the null is passed on to the construct
        // methods that take it.
        if (msg.isFieldSet(59)) {
            echo_data = new EchoDataSink();
            echo_data.fromMsg(msg.getField(59));
        }

        //
        // Processing code
        //
        constructProcessingCodeToInterchange(msg, msg_to_remote);

        //
        // Amount transaction
        //
        constructAmountTransactionToInterchangeSink(msg, msg_to_remote);

        //
        // Systems trace audit number
        //
        constructSystemsTraceAuditNrToInterchange(msg, msg_to_remote);

        //
        // Merchant type
        //
        constructMerchantTypeToInterchange(msg, msg_to_remote);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSink(msg, msg_to_remote);

        //
        // POS Entry Mode
        //
        constructPosEntryModeToRemote(msg, msg_to_remote);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPosConditionCodetoInterchange(msg, msg_to_remote);

        //
        // POS PIN capture code (only when PIN data is present)
        //
        if (msg.isFieldSet(52)) {
            // Field 26 is sent only when PIN data is present and field 26 is not "12". A missing
            // field 26 also passes this test, because "12".equals(null) is false.
            if ("12".equals(msg.getField(26)) == false) {
                msg_to_remote.copyFieldFrom(26, msg);
            }
        }

        //
        // Conditional amount transaction fee
        //
        constructConditionalAmountTransactionFeeToInterchange(msg, msg_to_remote);

        //
        // Track 2 data
        //
        constructTrack2DataToInterchange(msg, msg_to_remote);

        //
        // Retrieval reference
        //
        constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

        //
        // Service restriction code
        //
        constructServiceRestrictionCodeToInterchange(msg, msg_to_remote);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

        //
        // Card Acceptor Name and Location
        //
        constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

        //
        // Additional data private use
        //
        constructAdditionalDataPrivate(msg, msg_to_remote);

        //
        // Security Related Control Information
        //
        constructSecurityRelatedCtrInfoToInterchange(msg, msg_to_remote);

        //
        // National POS Geographic Data
        //
        constructNationalPosGeoDataToRemote(msg, msg_to_remote);

        //
        // Additional POS Information
        //
        constructAdditionalPosInfoToRemote(msg, msg_to_remote);

        //
        // Other Amounts
        //
        constructOtherAmountsToInterchange(msg, msg_to_remote);

        //
        // Custom payment service
        //
        constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

        //
        // Transaction specific data
        //
        constructTransactionSpecificData(msg, msg_to_remote);

        //
        // Intra country data
        //
        constructIntraCountryDataToInterchangeSink(msg, msg_to_remote);

        //
        // Address Verification Data
        //
        constructAddressVerificationDataToInterchange(msg, msg_to_remote);

        //
        // VISA PRIVATE DATA CONSTRUCTION
        //
        constructVisaPrivateUseFieldsToInterchangeSink(msg, msg_to_remote);

        //
        // ICC request (if available)
        //
        IccRequest icc_request = getIccRequest(msg);
        if (icc_request != null) {
            // Any emv_data_transport value other than _FIELD_55 takes the third bitmap branch, so
            // '0' is not the only value that selects it.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                }
                catch (XUnableToSendBerTlvFieldToVisaSink ex) {
                    recordEvent(ex);
                    return constructFormatFailureRspToTranMgr(interchange, msg);
                }
            }
            else {
                //
                // Terminal capability profile
                //
                constructTerminalCapabilityProfile(icc_request, msg_to_remote);

                //
                // Terminal verification results
                //
                constructTerminalVerificationResults(icc_request, msg_to_remote);

                //
                // Unpredictable number
                //
                constructUnpredictableNumber(icc_request, msg_to_remote);

                //
                // Visa Discretionary Data
                //
                constructVisaDiscretionaryData(icc_request, msg_to_remote);

                //
                // Issuer Discretionary Data
                //
                constructIssuerDiscretionaryData(icc_request, msg_to_remote);

                //
                // Cryptogram
                //
                constructCryptogram(icc_request, msg_to_remote);

                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_request, msg_to_remote);

                //
                // AIP
                //
                constructApplicationInterchangeProfile(icc_request, msg_to_remote);

                //
                // CTT
                //
                constructCryptogramTransactionType(icc_request, msg_to_remote);

                //
                // Terminal Country Code
                //
                constructTerminalCountryCode(icc_request, msg_to_remote);

                //
                // Cryptogram Date
                //
                constructTerminalTransactionDate(icc_request, msg_to_remote);

                //
                // Cryptogram Amount
                //
                constructCryptogramAmount(icc_request, msg_to_remote);

                //
                // Cryptogram Currency Code
                //
                constructCryptogramCurrencyCode(icc_request, msg_to_remote);

                //
                // Cryptogram Cashback Amount
                //
                constructCryptogramCashbackAmount(icc_request, msg_to_remote);
            }
        }

        //
        // PEM sink hash (if enabled)
        //
        insertPEMIntoPEMSinkHashTable(msg, msg.getField(11));

        //
        // Insert the switch key into the hashtable.
        //
        insertSwitchKeyIntoHashTable(msg, msg.getField(11));
        // The account IDs are kept under the switch key for 10 minutes (1000 * 60 * 10 = 600000
        // ms). This covers only requests that actually reach this point, not auto-responded ones.
        if (msg.isFieldSet(102)) {
            field_102_acc_id.put(msg.getPrivField(2), msg.getField(102));
        }
        if (msg.isFieldSet(103)) {
            field_103_acc_id.put(msg.getPrivField(2), msg.getField(103));
        }

        // if this is a fuel admin account tran, we store the original message
        if (isFuelAdminTran(msg)) {
            // The message stored is the one built for remote, not the TRANMGR request. It expires
            // after 5 minutes (300000 ms).
            orig_messages.put(msg.getPrivField(2), msg_to_remote);
        }

        processFieldsFromTokenData(msg, msg_to_remote);

        //
        // Insert the original data element field to the sink hashtable (if
        // necessary)
        //
        insertEntryInSinkHashtable(msg, msg_to_remote);

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        return new Action(null, msg_to_remote, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * Response from TRANMGR to an authorisation request received from the
     * interchange; builds the response to the interchange.
     * 
     * Fast funds and immediate payment responses are also processed here,
     * after processTranReqRspFromTranmgr() has changed their message type to
     * 0110.
     */
    @Override
    public Action processAuthReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        //
        // Get an Iso8583Base1 message for remote
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(msg.getMsgType());

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        // Field 11 is echoed back unchanged. The request path builds it with
        // constructSystemsTraceAuditNrToInterchange.
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(11, msg); // Systems Trace Audit Number
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(37, msg); // Retrieval Reference Number
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction

        //
        // Echo data
        //
        EchoDataSource echo_data = new EchoDataSource();
        // echo_data is always an object here, left empty when field 59 is absent. The request
        // paths instead pass null when field 59 is absent.
        if (msg.isFieldSet(59))
            echo_data.fromMsg(msg.getField(59));

        //
        // Processing code
        //
        constructProcessingCodeResponseToInterchange(msg, msg_to_remote, echo_data);

        //
        // Amount transaction
        //
        constructAmountTransactionToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPOSConditionCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Acquiring inst auth id
        //
        constructAuthIdRspToRemoteSource(msg, msg_to_remote);

        //
        // Response code
        //
        String auth_rsp_code = constructRspCodeToInterchange(msg, msg_to_remote, echo_data);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // Additional Response Data
        //
        constructAdditionalResponseDataToInterchange(msg, msg_to_remote, echo_data);

        //
        // Additional Amounts
        //
        constructAdditionalAmountsToInterchange(msg, msg_to_remote, echo_data);

        //
        // Payment service data
        //
        constructCustomPaymentServiceToInterchangeSource(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

        //
        // Issuing Inst Id Code
        //
        constructIssInstIdCodeToInterchange(msg, msg_to_remote, echo_data);

        //
        // ICC response (if available)
        //
        IccResponse icc_response = getIccResponse(msg);
        if (icc_response != null) {
            // Field 55 carries either the field 39 from TRANMGR or the code produced for the
            // interchange by constructRspCodeToInterchange, depending on
            // includeOriginialIADRspCode(). The two can differ.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    if (includeOriginialIADRspCode()) {
                        constructBerTlvChipDataToInterchangeSource(msg.getField(39), icc_response, msg_to_remote);
                    }
                    else {
                        constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
                    }
                }
                catch (XUnableToSendBerTlvFieldToVisaSource ex) {
                    recordEvent(ex);
                }
            }
            else {
                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_response, msg_to_remote);

                //
                // Issuer authentication data
                //
                constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);

                //
                // Issuer script
                //
                constructIssuerScriptToInterchange(icc_response, msg_to_remote);
            }
        }
        else {
            //
            // ATC
            //
            constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
        }

        //
        // DB Original SwitchKey
        //
        constructDBOriginalSwitchKey(msg, msg_to_remote);

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        return new Action(null, msg_to_remote, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR pre-tran advice request; approved locally.
     */
    @Override
    public Action processAuthAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // Pre-tran advices are always approved locally with 00 and never forwarded to remote.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(Iso8583.MsgType._0130);
        msg_to_tranmgr.putField(39, "00");
        msg_to_tranmgr.copyPrivFieldFrom(2, msg);
        return new Action(msg_to_tranmgr, null, null, null);
    }

    // --------------------------------------------------------------------------
    /**
     * We usually do nothing with the response to a pre-tran advice from
     * TRANMGR, but when it answers a CVV failed advice that was sent, the CVV
     * failed confirmation timer is stopped.
     */
    @Override
    public Action processAuthAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // With no matching entry an empty Action is returned, so the response is ignored.
        Action out_action = new Action();

        //
        // Only a hit for the switch key means that a CVV failed advice was
        // actually sent out.
        //
        String switch_key = msg.getPrivField(2);

        // The entry is removed before the STOP timer action is queued. A later response with the
        // same switch key then finds no entry and stops no timer a second time.
        if (this.sent_failed_cvv_authorisation_advices.containsKey(switch_key)) {
            this.sent_failed_cvv_authorisation_advices.remove(switch_key);
            Action.Timer old_timer = new Action.Timer(cvv_failed_confirmation_timer, Action.Timer.STOP, null);
            out_action.putTimerAction(old_timer);
        }

        return out_action;
    }

    // --------------------------------------------------------------------------
    /**
     * Fast funds and Immediate Payment has different logic, if both are not
     * enabled then ignore the response.
     */
    public Action processTranReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // Ignore the response unless fast funds or immediate payment applies
        if (isFastFundsOctsEnabled() == false && isImmediatePayment(msg) == false) {
            // The response is dropped unless fast funds OCTs are enabled or the message is an
            // immediate payment. Past this point the message type is overwritten to 0110, so the
            // caller's message object is changed.
            return new Action();
        }

        // Convert the txn response to an auth response
        msg.putMsgType(Iso8583.MsgType._0110);

        // Grouping response handling
        return processAuthReqRspFromTranmgr(interchange, msg);
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR online tran advice.
     */
    public Action processTranAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        //
        // Advices that are not RTC transactions are approved locally.
        //
        if (!fleetcards.isRTCTransaction(msg)) {
            // A non-RTC advice is approved by turning the received message itself into a 0230 with
            // response code 00 and returning it to TRANMGR. Nothing is sent to remote.
            msg.putMsgType(Iso8583.MsgType._0230);
            msg.putField(39, "00");

            Action action = new Action();
            action.putMsgToTranmgr(msg);
            return action;
        }

        //
        // RTC advice processing
        //
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //
        // Message header
        //
        msg_to_remote.putHeader(constructReqHeaderToRemote(msg));

        //
        // MsgType
        //
        msg_to_remote.putMsgType(Iso8583.MsgType._0220);

        //
        // Copying fields from TRANMGR message
        //
        msg_to_remote.copyFieldFrom(2, msg); // Primary Account Number (PAN)
        msg_to_remote.copyFieldFrom(4, msg); // Amount Transaction
        msg_to_remote.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_remote.copyFieldFrom(14, msg); // Expiry Date
        msg_to_remote.copyFieldFrom(32, msg); // Acquiring Inst Identification
        // Code
        msg_to_remote.copyFieldFrom(33, msg); // Forwarding Institution ID Code
        msg_to_remote.copyFieldFrom(49, msg); // Currency Code, Transaction
        msg_to_remote.copyFieldFrom(52, msg); // PIN Data
        // Field 90 is copied for advices only. The authorisation request path does not send it.
        msg_to_remote.copyFieldFrom(90, msg); // Original Data Elements

        //
        // EchoData: If available
        //
        EchoDataSink echo_data = null;
        if (msg.isFieldSet(59)) {
            echo_data = new EchoDataSink();
            echo_data.fromMsg(msg.getField(59));
        }

        //
        // Processing code
        //
        constructProcessingCodeToInterchange(msg, msg_to_remote);

        //
        // Systems trace audit number
        //
        construct0220SystemsTraceAuditNrToInterchange(msg, msg_to_remote);

        //
        // Merchant type
        //
        constructMerchantTypeToInterchange(msg, msg_to_remote);

        //
        // Acquiring Inst Id Code
        //
        constructAcquiringInstIdCodeFromUserParamToInterchange(msg, msg_to_remote);

        //
        // Extended country code
        //
        constructPANExtendedCountryCodeToInterchangeSink(msg, msg_to_remote);

        //
        // POS Entry Mode
        //
        constructPosEntryModeToRemote(msg, msg_to_remote);

        //
        // Card sequence number
        //
        constructCardSequenceNrToInterchange(msg, msg_to_remote);

        //
        // POS condition code
        //
        constructPosConditionCodetoInterchange(msg, msg_to_remote);

        //
        // Conditional amount transaction fee
        //
        constructConditionalAmountTransactionFeeToInterchange(msg, msg_to_remote);

        //
        // Track 2 data
        //
        constructTrack2DataToInterchange(msg, msg_to_remote);

        //
        // Retrieval reference
        //
        constructRetrievalRefNrToInterchange(msg, msg_to_remote, echo_data);

        //
        // AuthIdRsp
        //
        constructAuthIdRspToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // Service restriction code
        //
        constructServiceRestrictionCodeToInterchange(msg, msg_to_remote);

        //
        // Card acceptor terminal id
        //
        constructCardAcceptorTermIdToInterchangeSink(msg, msg_to_remote);

        //
        // Card acceptor Id code
        //
        constructCardAcceptorIdCodeToInterchangeSink(msg, msg_to_remote);

        //
        // Card Acceptor Name and Location
        //
        constructCardAcceptorNameLocationToInterchangeSink(msg, msg_to_remote);

        //
        // Additional data private use
        //
        constructAdditionalDataPrivate(msg, msg_to_remote);

        //
        // National POS Geographic Data
        //
        constructNationalPosGeoDataToRemote(msg, msg_to_remote);

        //
        // Additional POS Information
        //
        constructAdditionalPosInfoToRemote(msg, msg_to_remote);

        //
        // Other Amounts
        //
        constructOtherAmountsToInterchange(msg, msg_to_remote);

        //
        // Custom payment service
        //
        constructCustomPaymentServiceToInterchangeSink(msg, msg_to_remote, echo_data);

        //
        // SMS private use data
        //
        constructSmsPrivateUseDataToInterchange(msg, msg_to_remote);

        //
        // Account ID 1
        //
        constructAccountID1ToInterchange(msg, msg_to_remote);

        //
        // Account ID 2
        //
        constructAccountID2ToInterchange(msg, msg_to_remote);

        //
        // Transaction specific data
        //
        constructTransactionSpecificData(msg, msg_to_remote);

        //
        // Intra country data
        //
        constructIntraCountryDataToInterchangeSink(msg, msg_to_remote);

        //
        // ICC request (if available)
        //
        IccRequest icc_request = getIccRequest(msg);
        if (icc_request != null) {
            // The third bitmap branch for advices sets fewer chip fields than the request path and
            // adds issuer script results. As in the request path, a field 55 failure returns a
            // format failure to TRANMGR.
            if (emv_data_transport == EmvDataTransport._FIELD_55) {
                try {
                    constructBerTlvChipDataToInterchangeSink(icc_request, msg_to_remote);
                }
                catch (XUnableToSendBerTlvFieldToVisaSink ex) {
                    recordEvent(ex);
                    return constructFormatFailureRspToTranMgr(interchange, msg);
                }
            }
            else {
                //
                // Terminal verification results
                //
                constructTerminalVerificationResults(icc_request, msg_to_remote);

                //
                // Visa Discretionary Data
                //
                constructVisaDiscretionaryData(icc_request, msg_to_remote);

                //
                // ATC
                //
                constructApplicationTransactionCounter(icc_request, msg_to_remote);

                //
                // Issuer script results
                //
                constructIssuerScriptResults(icc_request, msg_to_remote);
            }
        }

        //
        // Process fields from token data
        //
        processFieldsFromTokenData(msg, msg_to_remote);

        //
        // Insert the switch key into the hashtable.
        //
        insertSwitchKeyIntoHashTable(msg, msg_to_remote.getField(11));

        //
        // Instruct the adapter to send the msg_to_remote to remote
        //
        Action action = new Action();
        // The switch key is stored with field 11 of the message built for remote, since
        // construct0220SystemsTraceAuditNrToInterchange sets it for advices. The request path uses
        // field 11 of the TRANMGR message instead.
        action.putMsgToRemote(msg_to_remote);
        return action;
    }

    // --------------------------------------------------------------------------
    /**
     * A TRANMGR online tran advice response.
     */
    public Action processTranAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // When chk_nodeintgrdrv_config is set, every online tran advice response is dropped with
        // an empty Action. Otherwise old_processing_approach picks the handler: visabase2_incoming
        // when set, post_worker when cleared.
        if (!chk_nodeintgrdrv_config) {
            if (!this.old_processing_approach)
                return post_worker.processRspMsgFromTranmgr(interchange, msg);
            else
                return visabase2_incoming.processTranAdvRspFromTranmgr(msg);
        }
        else
            return new Action();
    }

    /**
     * Sets the response type from the request type stored in sink_hash for the switch key. If
     * there is no entry, or it has expired, the message type is left as it was.
     */
    private void consructRspMsgTypeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) {
        SinkHashValue value;
        String hash_value;

        if (sink_hash.get(msg_to_tranmgr.getPrivField(2)) != null) {
            hash_value = (String) sink_hash.get(msg_to_tranmgr.getPrivField(2));
            if (hash_value != null) {
                value = new SinkHashValue(hash_value);
                msg_to_tranmgr.putMsgType(Iso8583.MsgType.getResponse(Convert.fromMsgTypeToInt(value.msg_type)));
            }
        }
    }

    // --------------------------------------------------------------------------
    /**
     * Builds the acquirer reversal advice to TRANMGR from a reversal received
     * from remote.
     */
    protected Iso8583Post constructAcquirerRevAdvToTranmgr(IInterchange interchange, Iso8583Base1 msg)
            throws Exception {

        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        // Conversion to an advice is skipped only when the flag is off and the request is not
        // already an advice. Otherwise a repeat becomes 0421 and everything else becomes 0420. For
        // example, a 0401 gives 0421 and a 0400 gives 0420. With the flag off, a 0400 keeps its
        // own type, while a 0420 or 0421 still falls through to the repeat check.
        if (!convert_reversal_request_to_reversal_advice
                && Iso8583.MsgType._0420 != msg.getMsgType() && Iso8583.MsgType._0421 != msg.getMsgType()) {
            msg_to_tranmgr.putMsgType(msg.getMsgType());
        }
        else if (Iso8583.MsgType.isRepeat(msg.getMsgType())) {
            // isRepeat decides between the two advice types, so a repeated request or repeated
            // advice both map to 0421.
            msg_to_tranmgr.putMsgType(Iso8583.MsgType._0421);
        }
        else {
            msg_to_tranmgr.putMsgType(Iso8583.MsgType._0420);
        }

        msg_to_tranmgr.copyFieldFrom(2, msg); // PAN
        msg_to_tranmgr.copyFieldFrom(7, msg); // Transmission Date and Time
        msg_to_tranmgr.copyFieldFrom(14, msg); // Expiry Date
        msg_to_tranmgr.copyFieldFrom(18, msg); // Merchant Type
        msg_to_tranmgr.copyFieldFrom(23, msg); // Card sequence number
        msg_to_tranmgr.copyFieldFrom(25, msg); // POS Condition Code
        msg_to_tranmgr.copyFieldFrom(28, msg); // Tran Fee
        msg_to_tranmgr.copyFieldFrom(32, msg); // Acquiring Inst Id Code
        msg_to_tranmgr.copyFieldFrom(33, msg); // Forwarding Inst Id Code
        msg_to_tranmgr.copyFieldFrom(37, msg); // Retrieval Reference Nr
        msg_to_tranmgr.copyFieldFrom(45, msg); // Track 1 Data
        msg_to_tranmgr.copyFieldFrom(49, msg); // Currency Code Tran
        msg_to_tranmgr.copyFieldFrom(90, msg); // Original Data Elements
        msg_to_tranmgr.copyFieldFrom(102, msg); // Account ID 1
        msg_to_tranmgr.copyFieldFrom(103, msg); // Account ID 2

        constructProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        constructAmountTransactionToTranmgrSource(msg, msg_to_tranmgr);
        constructAmountSettleToTranmgr(msg, msg_to_tranmgr);
        constructConvRateSettleToTranmgr(msg, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructDateConvToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        constructAmountSettlementFeeToTranmgr(msg, msg_to_tranmgr);
        constructRspCodeToTranmgrSource(msg, msg_to_tranmgr);
        constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
        constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
        constructCardAcceptorNameLocationToTranmgr(msg, msg_to_tranmgr);
        constructCurrencyCodeSettleToTranmgr(msg, msg_to_tranmgr);
        constructAdditionalAmountsToTranmgr(msg, msg_to_tranmgr);
        constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);
        constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
        constructExtendedPaymentCodeToTranmgr(msg, msg_to_tranmgr);
        constructOriginalDataElementsToTranmgr(msg, msg_to_tranmgr);
        constructReplacementAmountsToTranmgr0420(msg, msg_to_tranmgr);
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
        constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
        constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
        constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
        constructStructuredData04xxToTranmgr(msg, msg_to_tranmgr);
        constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);
        constructOriginalNodeToTranmgr(msg, msg_to_tranmgr);
        constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);

        //
        // Handle a reversal of an incremental auth from the switch.
        //
        if (switch_incremental_auths.containsKey(msg_to_tranmgr.getPrivField(11))) {
            processIncrementalRevAdvToTranmgr(msg, msg_to_tranmgr);
        }

        return msg_to_tranmgr;
    }

    // --------------------------------------------------------------------------
    /**
     * Builds the approved response to TRANMGR for an acquirer reversal advice.
     */
    protected Iso8583Post constructAcquirerRevAdvRspToTranmgr(IInterchange interchange, Iso8583Post msg)
            throws Exception {
        // The reversal advice is always approved with 00. Only the switch key is carried over so
        // TRANMGR can match the response.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();
        msg_to_tranmgr.putMsgType(Iso8583.MsgType._0430);
        msg_to_tranmgr.putField(39, "00");
        msg_to_tranmgr.copyPrivFieldFrom(2, msg);
        return msg_to_tranmgr;
    }
}
