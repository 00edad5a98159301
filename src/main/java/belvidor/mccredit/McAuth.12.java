package belvidor.mccredit;
import java.util.Hashtable;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.ActivationSent;
import belvidor.mccredit.eventrecorder.events.BinSignOffSent;
import belvidor.mccredit.eventrecorder.events.BinSignOnSent;
import belvidor.mccredit.eventrecorder.events.DeactivationSent;
import belvidor.mccredit.eventrecorder.events.GroupSignOffSent;
import belvidor.mccredit.eventrecorder.events.GroupSignOnSent;
import belvidor.mccredit.eventrecorder.events.MccNotPresent;
import belvidor.mccredit.eventrecorder.events.SafSessionReqSent;
import belvidor.postinject.PostWorker;

/**
 * Mastercard authorisation interchange driver.
 */
public class McAuth extends AInterchangeDriver8583 {
    /*
     * These members of the class represent the states of the driver
     */
    boolean signed_on = false;
    /**
     * signing_on and signing_off decide whether an expired sign-on or sign-off timer resends its
     * request.
     */
    boolean signing_on = false;
    boolean signing_off = false;
    /**
     * When set, the next group sign-off timer expiry disconnects instead of resending, and this
     * flag is cleared at that point.
     */
    boolean disconnected_event = false;
    /**
     * SAF session requests are sent only while this is 1. processTimeout resets it to 0 when it
     * disconnects after a failed group sign-off.
     */
    int state = 0;
    /*
     * Header members
     */
    boolean group_sign_in_id = false; // when set, group sign on/off uses the
                                        // signee codes 065/066
    protected String group_id = "";
    int saf_timeout = 600000; // 10 minute saf timeout
    /*
     * Timer names
     */
    String sign_on_timer = "sign on timer";
    /**
     * Sign-on and sign-off timers share one branch in processTimeout. These names are matched with
     * equals, so each must stay distinct from the others.
     */
    String sign_off_timer = "sign off timer";
    String saf_timer = "saf timer";
    String activation_on_timer = "activation on timer";
    String activation_recurring_timer = "activation recurring timer";
    String deactivation_timer = "deactivation timer";
    /*
     * Hash table of the MCC -> TCC mapping
     */
    Hashtable mcc_tcc_hash = new Hashtable();
    /*
     * Generic mapping used to look up configurable values.
     */
    private static GenericMapping generic_mapping = new GenericMapping("mccredit_mapping");
    /**
     * Every message and additional data parser built in this class receives this context.
     */
    private InterchangeContext interchange_context = null;
    private PostWorker post_worker = null;
    private boolean saf_processing = true;
    /*
     * If legacy TCC is set, then use MCC to TCC mapping. If it is false, then
     * a space is sent as TCC.
     */
    boolean legacy_tcc = false;
    /**
     * Timeout to resend a sign on or sign off message.
     */
    static Integer SIGN_ON_OFF_TIMEOUT;
    /**
     * Timeout to resend an activation message.
     */
    static Integer ACTIVATION_ON_OFF_TIMEOUT;
    /**
     * Timeout to resend a deactivation message.
     */
    static Integer DEACTIVATION_TIMEOUT;

    /**
     * This method is called when a timer expires.
     * 
     * @param interchange
     *            The interchange the timer belongs to.
     * @param timer_name
     *            The key to the <code>Action.Timer</code> that expired.
     * @param echo_data
     *            A custom <code>Object</code> representing some context for the
     *            timer.
     * @return An <code>Action</code> object.
     */
    public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws Exception {
        Action action = new Action();
        Iso8583McAuth msg_to_remote = null;
        /*
         * Activation timeout
         */
        if (timer_name.equals(activation_on_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
            action.putMsgToRemote(msg_to_remote);
            // The stop is queued before the restart, so each expiry resends the activation and
            // arms a new period with the new request as echo data.
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_on_timer, ACTIVATION_ON_OFF_TIMEOUT, msg_to_remote));
            recordEvent(new ActivationSent());
        } else
        /*
         * Deactivation timeout
         */
        if (timer_name.equals(deactivation_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "082");
            action.putMsgToRemote(msg_to_remote);
            action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(deactivation_timer, DEACTIVATION_TIMEOUT, msg_to_remote));
            recordEvent(new DeactivationSent());
        } else
        /*
         * SAF timeout
         */
        if (timer_name.equals(saf_timer) && state == 1) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "060");
            recordEvent(new SafSessionReqSent());
            action.putMsgToRemote(msg_to_remote);
            // Outside this condition the SAF timer is not restarted, so the request above is sent
            // once per arming.
            if (interchange.isSourceNode() && saf_processing) {
                action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
                action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
            }
        } else
        /*
         * Sign on/off timeout
         */
        if (timer_name.equals(sign_on_timer) || timer_name.equals(sign_off_timer)) {
            // The echo data is the request sent when this timer was last started, so field 70 of
            // that request decides which sign-on or sign-off message is resent, and the restarted
            // timer carries the new request so the next expiry repeats the same kind.
            Iso8583McAuth msg_from_remote = (Iso8583McAuth) echo_data;
            String nwrk_mng_info_code = msg_from_remote.getField(70);
            String bin = msg_from_remote.getField(2);
            // If neither signing_on nor signing_off matches the echoed code, nothing is sent and
            // no timer is restarted, so the retry loop ends there.
            if (signing_on && nwrk_mng_info_code.equals("001")) {
                msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");
                recordEvent(new BinSignOnSent(new String[] { bin }));
                action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_off && nwrk_mng_info_code.equals("002")) {
                msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
                recordEvent(new BinSignOffSent(new String[] { bin }));
                action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_on && (nwrk_mng_info_code.equals("061") || nwrk_mng_info_code.equals("065"))) {
                if (group_sign_in_id) {
                    msg_to_remote = constructNwrkMngReqToInterchange(group_id, "065");
                } else {
                    msg_to_remote = constructNwrkMngReqToInterchange(group_id, "061");
                }
                recordEvent(new GroupSignOnSent());
                action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                action.putMsgToRemote(msg_to_remote);
            } else if (signing_off && (nwrk_mng_info_code.equals("062") || nwrk_mng_info_code.equals("066"))) {
                // Once disconnected_event is set, the next group sign-off expiry gives up on the
                // remote: it clears the sign-on flags and state, disconnects, and stops the SAF
                // timer instead of resending.
                if (!disconnected_event) {
                    if (group_sign_in_id) {
                        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "066");
                    } else {
                        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "062");
                    }
                    recordEvent(new GroupSignOffSent());
                    action.putMsgToRemote(msg_to_remote);
                    action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));
                } else {
                    disconnected_event = false;
                    signing_off = false;
                    signed_on = false;
                    state = 0;
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                    action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, msg_to_remote));
                }
            }
        } else
        /*
         * Recurring activation timeout
         */
        if (timer_name.equals(activation_recurring_timer)) {
            msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
            action.putMsgToRemote(msg_to_remote);
            action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_recurring_timer, getRecurringActivationTimeoutValue(),
                    null));
            recordEvent(new ActivationSent());
        } else
        /*
         * Normal processing
         */
        if (isIncomingFileProcessingEnabled()) {
            action = post_worker.processTimeout(interchange, timer_name, echo_data, action);
        }

        return action;
    }

    /**
     * This method constructs the pan country code to the remote sink.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. Field 20 is set by this
     *            method for PANs starting with 59.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructPanCountryCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        String pan = msg_from_tranmgr.getField(2);
        String settlement = null;
        settlement = msg_from_tranmgr.getField(50);
        String tran_curr_code = msg_from_tranmgr.getField(49);
        // PANs starting with 59 get the settlement or transaction currency code
        if (pan.substring(0, 2).equals("59")) {
            // The settlement currency code (field 50) takes precedence, and the transaction
            // currency code (field 49) is used only when it is absent.
            if (settlement != null) {
                msg_to_remote.putField(20, settlement);
            } else {
                msg_to_remote.putField(20, tran_curr_code);
            }
        }
    }

    /**
     * This method constructs the transaction amount to the remote sink. When
     * the transaction fee is non-zero and excluded, it is added to the amount.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The amount is set by this
     *            method.
     * @throws Exception
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructAmountTransactionToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Only the digits from getAmount are added, and the debit or credit sign of the fee is not
        // consulted. For example, 000000001000 plus a fee of 50 gives 1050, which is resized to 12
        // characters with '0' fill.
        if (isTranFeeNonZero(msg_from_tranmgr) && isTranFeeExcluded()) {
            SignedAmount amount_tran_fee = msg_from_tranmgr.getAmountTranFee();
            long amount_tran = Convert.fromStringToLong(msg_from_tranmgr.getField(4));
            amount_tran += Convert.fromStringToLong(amount_tran_fee.getAmount());
            msg_to_remote.putField(4, Convert.resize(String.valueOf(amount_tran),
                    12, '0', false));
        } else {
            if (msg_from_tranmgr.isFieldSet(4)) {
                msg_to_remote.copyFieldFrom(4, msg_from_tranmgr);
            } else {
                // When field 4 is absent, resizing the empty string sends twelve zeros rather than
                // leaving the field out.
                msg_to_remote.putField(4, Convert.resize("", 12,
                        '0', false));
            }
        }
    }

    /**
     * This method constructs the transmission date to the remote sink.
     * 
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The date is set in
     *            MMddHHmmss format.
     * @throws XBelvidor
     */
    private void constructTransmissionDateTimeToRemoteSink(Iso8583McAuth msg_to_remote) throws XBelvidor {
        DateTime gmt = new DateTime(0);
        msg_to_remote.putField(7, gmt.get("MMddHHmmss"));
    }

    /**
     * This method constructs the switch key to the transaction manager sink.
     * The key is taken from field 127 of the remote message and set in
     * private field 2.
     * 
     * @param msg_from_remote
     *            A {@link belvidor.core.message.bitmap.Iso8583} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @throws XBelvidor
     */
    protected void constructSwitchKeyToTranmgrSink(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws XBelvidor {
        if (msg_from_remote.isFieldSet(127)) {
            PrivateDataSink pds = new PrivateDataSink();
            pds.fromMsg(msg_from_remote.getField(127));
            if (pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY)) {
                msg_to_tranmgr.putPrivField(2, pds.getField(PrivateDataSink.Field.SWITCH_KEY));
            }
        }
    }

    /**
     * This method constructs and returns the estimated card holder billing
     * amount: new_amount_tran * old_amount_billing / old_amount_tran.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object. Its
     *            echo data holds the old transaction amount.
     * @param dict_value
     *            The {@link SourceHashValue} holding the old billing amount.
     * @return The card holder billing amount as a <code>double</code>.
     * @throws XStreamBase
     *             Thrown to indicate that the echo data could not be parsed.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected situation occurred.
     */
    private double constructAmountCardHolderBilling(Iso8583Post msg_from_tranmgr, SourceHashValue dict_value)
            throws XStreamBase, XBelvidor {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg(msg_from_tranmgr.getField(59));
        double amount_tran = Convert.fromStringToDouble(msg_from_tranmgr.getField(4));
        // The old amount is read back from the echo data field AMOUNT_TRANSACTION in field 59,
        // which constructEchoDataToTranmgrSource0400 fills from field 4 of the remote message.
        double old_amount_tran = Convert.fromStringToDouble(echo_data
                .getField(EchoDataSource.Field.AMOUNT_TRANSACTION));
        double old_amount_billing = Convert.fromStringToDouble(dict_value.amount_cardholder_billing);
        // Keeps the old billing to transaction ratio. For example, new amount 5000, old amount
        // 10000 and old billing 12000 give 6000.0. Because this is double division, an old amount
        // of zero gives Infinity or NaN rather than an exception.
        return (amount_tran * old_amount_billing / old_amount_tran);
    }

    /**
     * This method constructs the retention data to transaction manager sink.
     * 
     * <p>
     * This method will also record additional data subelement 65 and the
     * settlement date if the transaction is a fuel transaction.
     * </p>
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            Private field 8 is set with the retention data.
     * @throws Exception
     *             Thrown to indicate that an unexpected situation occurred.
     */
    protected void constructRetentionDataToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws Exception {
        RetentionData retention_data = new RetentionData();
        /*
         * Set the banknet data if it is available
         */
        if (msg_from_remote.isFieldSet(63)) {
            String banknet_data = msg_from_remote.getField(63);
            banknet_data = banknet_data.trim();
            // The banknet data is trimmed before it is resized to 9 characters, so surrounding
            // spaces do not count toward the length.
            retention_data.putField(RetentionData.Field.BANKNET_DATA, Convert.resize(banknet_data, 9, '0', true));
        }
        /*
         * If it is a fuel transaction, store the settlement date
         */
        if (isFuelAdminTran(msg_to_tranmgr)) {
            // The settlement date is stored only for fuel transactions that also carry field 15.
            if (msg_from_remote.isFieldSet(15)) {
                retention_data.putField(RetentionData.Field.SETTLE_DATE, msg_from_remote
                        .getField(15));
            }
        }
        /*
         * Terminal compliance indicator is returned in additional data (48)
         * subelement 65. If it is present, store it in retention data.
         */
        if (msg_from_remote.isFieldSet(48)) {
            AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
            additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote
                    .getField(48)));

            if (additional_data.getSubElement("65") != null) {
                retention_data.putField("Terminal Compliance Indicator", additional_data
                        .getSubElement("65"));
            }
        }

        // Private field 8 is always set, even when none of the optional parts above were present.
        msg_to_tranmgr.putPrivField(8, new String(retention_data.toMsg()));
    }

    /**
     * This method constructs the address verification result field from the
     * additional data, AVS result code, subelement 83. The codes X and W are
     * mapped to Z and S is mapped to E.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object. The original message.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            The address verification result field is set.
     * @throws XBelvidor
     */
    protected void constructAddressVerificationResultToTranmgrSink(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        if (!msg_from_remote.isFieldSet(48)) {
            return;
        }
        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        // 272 is message type 0x0110
        add_data.fromMsg(272, Convert.getData(msg_from_remote
                .getField(48)));
        String avs_result_code = add_data.getSubElement("83");
        // With no field 48 or no subelement 83, private field 16 stays unset. Codes other than X,
        // W and S are passed through unchanged.
        if (avs_result_code == null) {
            return;
        }
        /*
         * Map X and W to Z and S to E.
         */
        if (avs_result_code.equals(new String("X"))) {
            avs_result_code = new String("Z");
        } else if (avs_result_code.equals(new String("W"))) {
            avs_result_code = new String("Z");
        } else if (avs_result_code.equals(new String("S"))) {
            avs_result_code = new String("E");
        }
        msg_to_tranmgr.putPrivField(16, avs_result_code);
    }

    /**
     * This method returns the terminal compliance indicator for card present
     * transactions whose card acceptor location (field 43, positions 38-40)
     * is "IN". The indicator is looked up per terminal id, falling back to
     * the "DEFAULT" entry.
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @return The terminal compliance indicator, or <code>null</code>.
     * @throws Exception
     *             Thrown to indicate that an unexpected exception occurred.
     */
    protected String terminalComplianceIndicator(Iso8583Post msg_from_tranmgr) throws Exception {
        String terminal_compliance_ind = null;
        String terminal_id = null;
        CardAcceptorNameLocation card_acceptor = null;
        PosDataCode pos_data_code = null;
        // Both field 43 and field 123 must be set, the location must be "IN" and the card must be
        // present. Any other case returns null before the mapping is consulted.
        if (msg_from_tranmgr.isFieldSet(43)
                && msg_from_tranmgr.isFieldSet(123)) {

            // Field 43 must hold at least 40 characters. substring(38, 40) takes the two
            // characters at zero-based index 38 and 39.
            if (!"IN".equals(msg_from_tranmgr.getField(43).substring(38, 40))) {
                return null;
            }
            pos_data_code = new PosDataCode(msg_from_tranmgr.getField(123));
            if (!"1".equals(pos_data_code.getCardPresent())) {
                return null;
            }
        } else {
            return null;
        }
        /*
         * Get TermID from TM
         */
        if (msg_from_tranmgr.isFieldSet(41)) {
            terminal_id = msg_from_tranmgr.getField(41);
        } else {
            terminal_id = "DEFAULT";
        }
        terminal_compliance_ind = generic_mapping.getTMValueToRemoteValue("TERMINAL_COMPLIANCE_INDICATOR",
                terminal_id);
        // The fallback lookup is skipped when the terminal id is already "DEFAULT", because that
        // key was just tried. If neither entry exists the result is null.
        if ((terminal_compliance_ind == null) && (false == "DEFAULT".equals(terminal_id))) {
            terminal_compliance_ind = generic_mapping.getTMValueToRemoteValue("TERMINAL_COMPLIANCE_INDICATOR",
                    "DEFAULT");
        }
        return terminal_compliance_ind;
    }

    /**
     * This method returns the banknet reference nr: the network data after its
     * first 3 characters, resized to 9 characters.
     * 
     * @param network_data
     *            <code>String</code> object.
     * @return The banknet reference nr.
     */
    private static String retrieveBanknetRefNr(String network_data) {
        // Drops the first 3 characters before resizing, so the input must be at least 3 characters
        // long. For example, a 12-character input leaves 9 characters.
        String banknet_data = Convert.resize(network_data.substring(3), 9, '0', true);
        return banknet_data;
    }

    /**
     * This method generates and returns a new message.
     * 
     * @param data
     *            The data to use during parsing of the message.
     * @return The parsed message.
     * @see IMessage#fromMsg(byte[])
     */
    public IMessage newMsg(byte[] data) throws Exception {
        Iso8583McAuth msg = new Iso8583McAuth(interchange_context);
        msg.fromMsg(data);
        return msg;
    }

    /**
     * This method checks if a given message type is an authorisation advice.
     * It returns true for message types 0120 and 0121.
     * 
     * @param msg_type_str
     *            The message type as a hexadecimal String.
     * @return <code>true</code> if the message type identifies an advice.
     * @throws XFormatFailure
     *             When the message type cannot be parsed.
     */
    protected boolean isAuthAdv(String msg_type_str) throws XFormatFailure {
        try {
            // The type is parsed as hexadecimal, so "0120" gives 288 and "0121" gives 289. A null
            // or non-hex string raises NumberFormatException, which is rethrown as XFormatFailure.
            int msg_type = Integer.parseInt(msg_type_str, 16);
            return (msg_type == 288 || msg_type == 289);
        } catch (NumberFormatException e) {
            throw new XFormatFailure("Unable to parse ISO message type: " + msg_type_str);
        }
    }

    /**
     * This method returns true if the message is a PIN management request
     * which is being sent to the remote.
     * 
     * @param msg
     *            The {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @return <code>true</code> if the message is a pin management request
     *         message.
     * @throws XBelvidor
     *             Thrown to indicate that the message is malformed.
     */
    protected boolean isPinMgmtReqMsgFromTM(Iso8583Post msg) throws XBelvidor {
        String tran_type = msg.getProcessingCode().getTranType();
        String ext_tran_type = msg.getPrivField(33);
        // Type 92 matches whatever private field 33 holds, but type 91 needs it to equal "3000".
        // Putting the constant first makes an absent private field 33 yield false instead of
        // throwing.
        if (("91".equals(tran_type) && "3000".equals(ext_tran_type))
                || ("92".equals(tran_type))) {
            return true;
        }
        return false;
    }

    /**
     * This method constructs the echo data to the transaction manager for 0400
     * messages.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     *            Sets the echo data.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the belvidor message.
     */
    protected void constructEchoDataToTranmgrSource0400(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
            throws XBelvidor {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3));
        echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote
                .getField(4));
        echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote
                .getField(5));
        echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote
                .getField(9));
        echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote
                .getField(15));
        echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote
                .getField(20));
        echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote
                .getField(28));
        echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote
                .getField(37));
        // Fields 41, 48 and 62 are recorded only as presence flags, '1' or '0', and their content
        // is not kept.
        echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, msg_from_remote
                .isFieldSet(41) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG, msg_from_remote
                .isFieldSet(48) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote
                .getField(50));
        echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote
                .getField(51));
        echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, msg_from_remote
                .isFieldSet(62) ? String.valueOf('1') : String.valueOf('0'));
        echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote
                .getField(63));
        msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /**
     * This method sends a deactivation request for the group id to the remote.
     * 
     * <p>
     * Timers used: <code>activation_recurring_timer</code>,
     * <code>activation_on_timer</code> and <code>deactivation_timer</code>
     * </p>
     * 
     * @param interchange
     *            The interchange to deactivate.
     * @return An <code>Action</code> object constructed for this method call.
     * @throws Exception
     *             Thrown to indicate that the request could not be constructed.
     */
    protected Action sendDeactivationToRemote(IInterchange interchange) throws Exception {
        Action action = new Action();
        Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(group_id, "082");
        action.putMsgToRemote(msg_to_remote);
        // Recurring and pending activation timers are stopped so that no activation follows the
        // deactivation. The deactivation timer is stopped before it is rearmed with this request
        // as echo data.
        action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, DEACTIVATION_TIMEOUT, msg_to_remote));
        recordEvent(new DeactivationSent());
        return action;
    }

    /**
     * This method constructs and sets the replacement amounts to the
     * transaction manager.
     * 
     * @param msg_from_remote
     *            A {@link Iso8583McAuth} object.
     * @param msg_to_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @throws XBelvidor
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the belvidor message.
     */
    protected void constructReplacementAmountsToTranmgrSource0400(Iso8583McAuth msg_from_remote,
            Iso8583Post msg_to_tranmgr) throws XBelvidor {
        if (msg_from_remote.isFieldSet(95)) {
            ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
            replacement_amounts_mcauth.fromMsg(msg_from_remote.getField(95));

            String actual_amount_tran;
            // A missing actual amount defaults to twelve zeros, so the replacement amounts always
            // receive both values. The remaining four arguments are fixed: "D" and eight zeros,
            // each used twice.
            if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN)) {
                actual_amount_tran = replacement_amounts_mcauth
                        .getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);
            } else {
                actual_amount_tran = Convert.resize("0", 12, '0',
                        true);
            }

            String actual_amount_c_h_billing;
            if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING)) {
                actual_amount_c_h_billing = replacement_amounts_mcauth
                        .getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING);
            } else {
                actual_amount_c_h_billing = Convert.resize("0",
                        12, '0', true);
            }

            ReplacementAmounts replacement_amounts = new ReplacementAmounts(actual_amount_tran,
                    actual_amount_c_h_billing,
                    "D",
                    Convert.resize("0", 8, '0', true),
                    "D",
                    Convert.resize("0", 8, '0', true));
            if (replacement_amounts != null) {
                msg_to_tranmgr.putReplacementAmounts(replacement_amounts);
            }
        }
    }

    /**
     * This method constructs additional data (field 48) to the remote sink.
     * <p>
     * With legacy TCC, the TCC is "T" for e-commerce and telephone
     * transactions, otherwise it is taken from the MCC to TCC mapping. If no
     * mapping exists, the TCC is "Z" for purchases on terminal type 02, "C"
     * for other purchases and "R" for all other transactions. Without legacy
     * TCC, a space is sent.
     * </p>
     * <p>
     * Subelement 20 is "P" when the cardholder was verified by PIN, "S"
     * otherwise. Subelement 63 carries the trace id from the echo data and
     * subelement 95 the promotion code, if present.
     * </p>
     * 
     * @param msg_from_tranmgr
     *            A {@link belvidor.core.message.bitmap.Iso8583Post} object.
     * @param msg_to_remote
     *            A {@link Iso8583McAuth} object. The constructed additional
     *            data is set.
     * @throws Exception
     *             Thrown to indicate that an unexpected error occurred during
     *             construction of the message.
     */
    protected void constructAdditionalDataToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
            throws Exception {
        String tcc = null;

        if (legacy_tcc) {
            String mcc = "";
            // A missing MCC is recorded as an event, and the lookup below then uses the empty
            // string as the key.
            if (false == msg_from_tranmgr.isFieldSet(18)) {
                recordEvent(new MccNotPresent());
            } else {
                mcc = msg_from_tranmgr.getField(18);
            }

            // E-commerce and telephone transactions always get "T", whatever the MCC mapping says.
            if (isECommerceTransaction(msg_from_tranmgr) || isTelephoneTransaction(msg_from_tranmgr)) {
                tcc = "T";
            } else {
                tcc = (String) (mcc_tcc_hash.get(mcc));
            }

            // This fallback runs only when the mapping has no entry. Tran type 01 yields "Z" on
            // terminal type 02 and "C" on any other terminal, and every other tran type yields
            // "R".
            if (tcc == null) {
                ProcessingCode processing_code = msg_from_tranmgr.getProcessingCode();
                PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
                String tran_type = processing_code.getTranType();
                String terminal_type = pos_data_code.getTerminalType();
                if (tran_type.equals("01")) {
                    if (terminal_type.equals("02")) {
                        tcc = "Z";
                    } else {
                        tcc = "C";
                    }
                } else {
                    tcc = "R";
                }
            }
        } else {
            tcc = " ";
        }
        AdditionalDataMcAuth add_data_mcauth = new AdditionalDataMcAuth(interchange_context);
        // Only the first character of the TCC is used. The non-legacy value is a single space.
        add_data_mcauth.putTCC(tcc.charAt(0));

        PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
        if ("1".equals(pos_data_code
                .getCardholderAuthMethod())) {
            add_data_mcauth.putSubElement("20", "P");
        } else {
            add_data_mcauth.putSubElement("20", "S");
        }

        if (msg_from_tranmgr.isFieldSet(59)) {
            EchoDataSink echo_data = new EchoDataSink();
            echo_data.fromMsg(msg_from_tranmgr.getField(59));
            add_data_mcauth.putSubElement("63", echo_data
                    .getField(EchoDataSink.Field.TRACE_ID));

            if (echo_data.isFieldSet(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE)) {
                add_data_mcauth.putSubElement("95", echo_data
                        .getField(EchoDataSink.Field.MASTERCARD_PROMOTION_CODE));
            }
        } else {
            // Without echo data, subelement 63 is sent as fifteen zeros, and subelement 95 is not
            // sent.
            add_data_mcauth.putSubElement("63", "000000000000000");
        }

        msg_to_remote.putField(48, Convert.getString(add_data_mcauth
                .toMsg(1024)));
    }

    /**
     * Values kept for a source transaction.
     */
    public final class SourceHashValue {
        String inf_data;
        /**
         * String representing the original additional data
         */
        String original_additional_data;
        String additional_data;
        /**
         * String representing the record data
         */
        String record_data;
        /**
         * String representing the cardholder amount billing
         */
        String amount_cardholder_billing;
        /**
         * String representing the cardholder conversion rate
         */
        String conv_rate_cardholder_billing;
        /**
         * String representing the date_conversion
         */
        String date_conversion;
        /**
         * String representing the private_data
         */
        String priv_data;
        /**
         * String representing the account status
         */
        String acc_status;
        /**
         * String representing the additional amounts
         */
        String additional_amounts;
        /**
         * String representing the additional data national use
         */
        String add_data_national_use;

        /**
         * Creates a value with all fields unset.
         */
        public SourceHashValue() {
            // Every field starts as null. amount_cardholder_billing must be set before
            // constructAmountCardHolderBilling reads it.
            inf_data = null;
            original_additional_data = null;
            additional_data = null;
            record_data = null;
            amount_cardholder_billing = null;
            conv_rate_cardholder_billing = null;
            date_conversion = null;
            priv_data = null;
            acc_status = null;
            additional_amounts = null;
            add_data_national_use = null;
        }

    }
}
