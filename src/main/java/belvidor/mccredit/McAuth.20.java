package belvidor.mccredit;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyZeroRate;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.BinSignOffSent;
import belvidor.mccredit.eventrecorder.events.CurrencyConversionNotSet;
import belvidor.mccredit.xml.OriginalMsgFields.OriginalMsgFields;

/**
 * Interchange driver that builds messages for the remote (Iso8583McAuth) from transaction manager
 * messages (Iso8583Post) and back. It also tracks the sign on and off state of bins.
 */
public class McAuth extends AInterchangeDriver8583 {
    /**
     * Field to track the state of signing on
     */
    boolean signing_on = false;

    /**
     * Field to track the state of signing off
     */
    boolean signing_off = false;

    /**
     * Variable to hold DE 43 setting
     */
    int de43_setting = 0;

    /**
     * Hold the sink node currency numeric code [ISO 4217]
     */
    protected String sink_node_currency_code = null;

    /**
     * Timer type for timers used to track sign on and off status
     */
    String sign_on_timer = "sign on timer";
    /**
     * These strings are the timer names. constructBinSignOffToRemote stops and starts timers by
     * these names, so they must match the names used when the timers were created.
     */
    String sign_off_timer = "sign off timer";

    /**
     * Hashtable to hold MCC/TCC values
     */
    Hashtable mcc_tcc_hash = new Hashtable<>();

    /**
     * Timed dictionary holding the pan entry mode of original transactions
     */
    TimedHashtable original_pan_entry_mode = new TimedHashtable(McAuth.DICTIONARY_TIMEOUT);

    /**
     * Timed dictionary holding original messages by switch key
     */
    private TimedHashtable orig_messages = new TimedHashtable(McAuth.DICTIONARY_TIMEOUT);

    /**
     * Hold bins still to be signed on or off
     */
    Vector bins_to_log_on_off = new Vector<>();

    /**
     * boolean for currency conversion rate
     */
    private boolean currency_conversion_set = true;

    /**
     * Timeout used for the sign on/off timers
     */
    static Integer SIGN_ON_OFF_TIMEOUT;
    /**
     * Structured data key holding the original message fields
     */
    protected static String MC_ORIGINAL_MSG_FIELDS;
    /*
     * Declaring the vector to hold the european country codes
     */
    private static Vector country_codes_europe;

    /**
     * Variable to hold currency code EURO
     */
    private static String CURRENCY_CODE_EURO;

    /**
     * Construct the POS entry mode to send to the remote. For a reversal the PAN entry mode of the original message is used, if
     * known. E-commerce transactions get PAN entry mode 81 and ICC fallback transactions get 80.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    Message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructPosEntryModeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Stays null when no original PAN entry mode is known, which selects the normal build
        // below.
        String pan_entry_mode = null;
        // if reversal, then define the pan_entry_mode from the original message
        if (1024 == msg_to_remote.getMsgType()) {
            // 1024 is 0x400, i.e. message type 0400. A missing or expired entry leaves
            // pan_entry_mode null.
            pan_entry_mode = (String) original_pan_entry_mode.get(msg_from_tranmgr.getPrivField(11));
        }

        // Only the PAN entry mode part of field 22 is replaced; the rest of the transaction
        // manager's field 22 is kept.
        if (pan_entry_mode != null) {
            PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
            pos_entry_mode.putPanEntryMode(pan_entry_mode);
            msg_to_remote.putPosEntryMode(pos_entry_mode);
        } else {
            // E-commerce is tested first, so a transaction that is both e-commerce and ICC
            // fallback gets 81, not 80.
            if (!isECommerceTransaction(msg_from_tranmgr)) {
                if (isIccFallbackTransaction(msg_from_tranmgr)) {
                    PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
                    pos_entry_mode.putPanEntryMode("80");
                    msg_to_remote.putPosEntryMode(pos_entry_mode);
                } else {
                    msg_to_remote.copyFieldFrom(22, msg_from_tranmgr);
                }
            } else {
                PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_tranmgr.getField(22));
                pos_entry_mode.putPanEntryMode("81");//e-commerce
                msg_to_remote.putPosEntryMode(pos_entry_mode);
            }
        }
        // remember the PAN entry mode for a later reversal
        if (1024 != msg_to_remote.getMsgType() &&
                ("90".equals(msg_to_remote.getPosEntryMode().getPanEntryMode()) ||
                        "05".equals(msg_to_remote.getPosEntryMode().getPanEntryMode()))) {
            // Only non-reversals with PAN entry mode 90 or 05 are stored, keyed by private field
            // 2. Entries expire after DICTIONARY_TIMEOUT.
            original_pan_entry_mode.put(msg_from_tranmgr.getPrivField(2), msg_to_remote.getPosEntryMode().getPanEntryMode());
        }
    }

    /**
     * Copy the transaction fee (field 28) to the remote message if it is non-zero.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructAmountTransactionFeeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // A zero fee leaves field 28 absent in the remote message.
        if (isTranFeeNonZero(msg_from_tranmgr)) {
            msg_to_remote.copyFieldFrom(28, msg_from_tranmgr);
        }
    }

    /**
     * Construct the card acceptor name/location (DE 43).
     *
     * <li>The way DE43 is built depends on the de43_setting and on the terminal type in DE123.
     * @param  msg_from_tranmgr  The transaction manager message where the value comes from.
     * @param  msg_to_remote     the remote source node message to put the value in.
     *
     * @throws XBelvidor
     */
    protected void constructCardAcceptNameLocationToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {

        // Without field 123 there is no terminal type, so the default method is used whatever
        // de43_setting is.
        if (msg_from_tranmgr.isFieldSet(123)) {
            PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();

            // Setting 0 always uses the default method, 1 only for terminal type 01, 2 only for
            // terminal type 02, and 3 always copies the location from the transaction manager. Any
            // other value sets no DE 43.
            if (de43_setting == 0) {
                constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);

            } else if (de43_setting == 1) {
                if (pos_data_code.getTerminalType().equals("01")) {
                    constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
                } else {
                    constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
                }
            } else if (de43_setting == 2) {
                if (pos_data_code.getTerminalType().equals("02")) {
                    constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
                } else {
                    constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
                }
            } else if (de43_setting == 3) {
                constructCardAcceptNameLocationToRemoteSinkMethodCopyLocationFromTM(msg_from_tranmgr, msg_to_remote);
            }
        } else {
            constructCardAcceptNameLocationToRemoteSinkMethod(msg_from_tranmgr, msg_to_remote);
        }
    }

    /**
     * Construct the transaction currency code (field 49). If it is not set in the transaction manager message, the sink node
     * currency code is used.
     *
     * @param  msg_from_tranmgr AuthorizationRequest
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @throws Exception
     *
     */
    protected void constructCurrencyCodeTranToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        if (msg_from_tranmgr.isFieldSet(49)) {
            msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);
        } else {
            msg_to_remote.putField(49, sink_node_currency_code);
        }
    }

    /**
     * Construct the New PIN in the PIN Change messages
     *
     * <li> the new pin is only relevant in a PIN change transaction
     *
     * @param  msg_from_tranmgr  AuthorizationRequest message
     * @param  msg_to_remote     message to be sent to the source node
     *
     * @throws Exception
     *
     */
    private void constructNewPinDataToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // if field 53 is present & this is a PIN Change then we must have a New PIN also
        if (msg_from_tranmgr.isFieldSet(53) && "92".equals(msg_from_tranmgr.getProcessingCode().getTranType())) {
            // Takes the 8 characters at positions 2 to 9 of field 53, dropping the first one.
            // Field 53 must be at least 9 characters long, or substring throws.
            msg_to_remote.putField(125, msg_from_tranmgr.getField(53).substring(1, 9));
        }
    }

    /**
     * Construct the transaction amount from the response message from the remote. For a declined response the amount is zero; if
     * the transaction fee is excluded it is subtracted from the amount.
     *
     * @param  msg_from_remote   Response message received from the authorizing bank
     * @param  msg_to_tranmgr    message to be sent to the transaction manager
     *
     * @throws XBelvidor
     *
     */
    protected void constructAmountTransactionToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
        // get the response code from the remote message
        String rsp_code = msg_from_remote.getField(39);

        // Only response codes 00, 87, 10 and 08 keep the amount. Field 39 must be present, since a
        // null rsp_code throws here.
        if (!rsp_code.equals("00") && !"87".equals(rsp_code) && !"10".equals(rsp_code) && !"08".equals(rsp_code)) {
            // Every other response gets a twelve-digit zero amount.
            msg_to_tranmgr.putField(4, Convert.resize("0", 12, '0', true));
        } else {
            if (msg_from_remote.isFieldSet(28) && isTranFeeExcluded()) {

                SignedAmount field28 = msg_from_remote.getAmountTranFee();
                // Example: an amount of 000000010000 with a fee amount of 000000000150 gives 9850,
                // which is resized back to 12 digits.
                long field4 = Convert.fromStringToLong(msg_from_remote.getField(4));
                field4 = field4 - Convert.fromStringToLong(field28.getAmount());
                msg_to_tranmgr.putField(4, Convert.resize(String.valueOf(field4), 12, '0', false));
            } else {
                msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
            }
        }
    }

    /**
     * Construct the response code to be sent to the remote. The response code is taken from the echo data (field 59) or else from
     * field 39, and mapped to a supported response code or a default '96'.
     *
     * @param  msg_from_tranmgr  The transaction manager message where the value comes from.
     * @param  msg_to_remote     the remote source node message to put the value in.
     *
     */
    protected void constructRspCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {

        // The response code in the echo data (field 59) takes priority over field 39.
        String response_code = null;

        if (msg_from_tranmgr.isFieldSet(59)) {
            EchoDataSink echo_data = new EchoDataSink();
            echo_data.fromMsg(msg_from_tranmgr.getField(59));

            if (echo_data != null) {
                response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);
            }
        }

        // otherwise use field 39
        if (response_code == null && msg_from_tranmgr.isFieldSet(39)) {
            response_code = msg_from_tranmgr.getField(39);
        }

        // 11 is sent as 00, and 10 and 87 as 87. Listed codes pass unchanged. Anything else,
        // including no code at all, becomes 96.
        if ("11".equals(response_code))
        {
            msg_to_remote.putField(39, "00");
        } else if ("10".equals(response_code) || "87".equals(response_code))
        {
            msg_to_remote.putField(39, "87");
        } else if (RspCodesFromTranmgrSource.rsp_codes_0130_0430_mcauth.contains(response_code)) {
            // if it is a suported response code then put it out
            msg_to_remote.putField(39, response_code);
        } else {
            msg_to_remote.putField(39, "96");
        }
    }

    /**
     * Construct the Original data elements to send to the remote
     *
     * @param  msg_from_tranmgr  : The transaction manager message where the value comes from.
     * @param  msg_to_remote     : the remote source node message to put the value in.
     *
     */
    void constructPinMgmtOriginalDataElementsToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // Without original data elements in the request, field 90 is not set on the remote
        // message.
        OriginalDataElements orig_data_elements = msg_from_tranmgr.getOriginalDataElements();

        if (orig_data_elements != null) {
            if (msg_from_tranmgr.isPrivFieldSet(11)) {
                String original_tran_date_time = null;
                String original_switch_key = msg_from_tranmgr.getPrivField(11);

                // try and get the value from the driver hashtables
                Iso8583McAuth mc_original_msg_0100 = (Iso8583McAuth) orig_messages.get(original_switch_key);

                if (mc_original_msg_0100 != null) {
                    original_tran_date_time = mc_original_msg_0100.getField(7);
                }

                // if not available, try and get it from the transaction table
                if (original_tran_date_time == null) {
                    try {
                        // The switch key must parse as a long. Any failure in parsing, lookup or
                        // XML reading is caught, and the transmission date time stays as received.
                        ATranProxy orig_auth_req_msg = TranExtract.getTran(Long.parseLong(original_switch_key));

                        if (orig_auth_req_msg.getStructuredDataRsp() != null) {
                            StructuredData structured_data_rsp = new StructuredData();
                            structured_data_rsp.fromMsgString(orig_auth_req_msg.getStructuredDataRsp());

                            if (structured_data_rsp != null) {
                                String xml_string = structured_data_rsp.get(MC_ORIGINAL_MSG_FIELDS);

                                if (xml_string != null) {
                                    OriginalMsgFields orig_msg_fields = (OriginalMsgFields) belvidor.mccredit.xml.OriginalMsgFields.ObjectFactory.createObjectFromString(xml_string);

                                    if (orig_msg_fields != null) {
                                        original_tran_date_time = orig_msg_fields.getOriginal_0100_Fields().getDE07();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        original_tran_date_time = null;
                    }
                }

                if (original_tran_date_time != null) {
                    // Replaced only when field 7 of the original 0100 was found.
                    orig_data_elements.putTransmissionDateTime(original_tran_date_time);
                }
            }

            // for tran types 91 and 92 the original message type is 0100
            String tran_type = msg_to_remote.getProcessingCode().getTranType();
            // Reads the processing code already on msg_to_remote, so
            // constructProcessingCodeToRemoteSink must run first. A mapped tran type counts here,
            // e.g. 91 with private field 33 of 3001 becomes 92.
            if ("91".equals(tran_type) || "92".equals(tran_type)) {
                orig_data_elements.putMsgType("0100");
            }

            if (msg_from_tranmgr.isPrivFieldSet(22)) {
                String incremental_auth_flag = msg_from_tranmgr.getStructuredData().get("IncAuth");

                //If incremental auth then set the Original Data elements from the echo data in DE 59
                if (incremental_auth_flag != null && msg_from_tranmgr.isFieldSet(59)) {
                    EchoDataSink echo_data = new EchoDataSink();
                    echo_data.fromMsg(msg_from_tranmgr.getField(59));
                    if (echo_data != null) {
                        String echo_original_data_element = echo_data.getField(EchoDataSink.Field.ORIGINAL_DATA_ELEMENTS);
                        // For incremental auth the whole value is replaced from the echo data.
                        // This discards the date time and message type set above.
                        orig_data_elements = new OriginalDataElements(echo_original_data_element);
                    }
                }
            }
            msg_to_remote.putOriginalDataElements(orig_data_elements);
        }
    }

    /**
     * Method designated to construct a bin sign off request
     *
     * @param  interchange : the interchange link to get the message
     *
     * @return the action object containing the message to be sent and to create and cancel the respective timers
     *
     */
    private Action constructBinSignOffToRemote(IInterchange interchange) throws Exception {
        // bins_to_log_on_off must not be empty, or elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        Action action = new Action();
        Iso8583McAuth msg_to_remote = null;
        // Moves the state to signing off, even if a sign on was in progress.
        signing_on = false;
        signing_off = true;
        String bin = null;

        // construct the sign off message for an individual bin at a time
        synchronized (bins_to_log_on_off) {
            // Take and remove happen under one lock, so two callers never get the same bin. Bins
            // leave in the order they were added, one per call.
            bin = (String) bins_to_log_on_off.elementAt(0);
            bins_to_log_on_off.removeElementAt(0);
        }
        msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
        recordEvent(new BinSignOffSent(new String[] { bin }));

        // put the message and the timers to add/remove to the action object to be returned
        action.putMsgToRemote(msg_to_remote);
        // Stops any pending sign on timer. A sign off timer is then started that carries the sent
        // message and runs for SIGN_ON_OFF_TIMEOUT.
        action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

        return action;
    }

    /**
     * This function will check if the transaction is a parking or tollway transaction in Europe.
     *
     * @param  msg_to_tm Iso8583Post
     */
    private boolean isParkingAndTollway(Iso8583Post msg_to_tm) throws Exception {
        // Private field 13 must be set and its country code must be in country_codes_europe.
        // Otherwise the result is false.
        if (msg_to_tm.isPrivFieldSet(13)) {
            PosGeographicData pgd = new PosGeographicData(msg_to_tm.getPrivField(13));
            if (pgd.getCountryCode() != null && country_codes_europe.contains(pgd.getCountryCode())) {
                String mcc = msg_to_tm.getField(18);
                // These merchant types count as parking or tollway at any amount.
                if ("4784".equals(mcc) || "4111".equals(mcc) || "4112".equals(mcc) || "4131".equals(mcc)) {
                    return true;
                } else if ("7523".equals(mcc) && (currency_conversion_set || CURRENCY_CODE_EURO.equals(msg_to_tm.getField(49)))) {
                    try {
                        String currency_code = msg_to_tm.getField(49);
                        double amount = getFieldAsDouble(msg_to_tm, 4);
                        // 978 is the ISO 4217 numeric code for the euro.
                        double euro_rate = Currency.getRate(currency_code, "978");
                        double euro_amount = Currency.convert(amount, euro_rate);
                        if (euro_amount <= 5000.00) {
                            return true;
                        }
                    } catch (XCurrencyZeroRate e) {
                        recordEvent(new CurrencyConversionNotSet());
                        // Once a zero rate is seen, the flag stays false for this driver instance.
                        // Non-euro 7523 transactions are then never converted again.
                        currency_conversion_set = false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method cater for setting of field 3 (processing code)
     *
     * The transaction type and the account types are mapped to the values sent to the remote.
     *
     * @param  msg_from_tranmgr : AuthorizationRequest message
     * @param  msg_to_remote    : message to be sent to remote source node
     *
     * @throws XBelvidor
     */
    protected void constructProcessingCodeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        // Tran types 37 and 11 become 00, and 31 becomes 30. Mobile top-up becomes 00. 01 becomes
        // 17 for TCC C on a card that is not Maestro or Cirrus. 91 with private field 33 of 3001
        // becomes 92. Checks run in this order, so 37 wins over mobile top-up.
        ProcessingCode proc_code = new ProcessingCode(msg_from_tranmgr.getField(3));
        String tran_type = proc_code.getTranType();
        String from_account = proc_code.getFromAccount();
        String to_account = proc_code.getToAccount();

        if (tran_type.equals("37"))
        {
            proc_code.putTranType("00");
        } else if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr)) //MobileTopUp
        {
            proc_code.putTranType("00");
        } else if (tran_type.equals("31"))
        {
            proc_code.putTranType("30");
        } else if (tran_type.equals("11"))
        {
            proc_code.putTranType("00");
        } else if (tran_type.equals("01")) {
            // use the TCC of the merchant type to decide on tran type 17
            String mcc = msg_from_tranmgr.getField(18);
            String tcc = null;

            if (mcc != null) {
                // An MCC missing from mcc_tcc_hash leaves tran type 01 unchanged.
                tcc = (String) mcc_tcc_hash.get(mcc);
            }

            if (tcc != null && tcc.equalsIgnoreCase("C")) {
                // check if the trsanction is a maestro or cirrus
                if (!isMaestroCirrusCard(msg_from_tranmgr.getField(2))) {
                    proc_code.putTranType("17");
                }
            }
        } else if (tran_type.equals("91") &&
                "3001".equals(msg_from_tranmgr.getPrivField(33))) {
            proc_code.putTranType("92");
        }

        // From account types 60, 91 and 92 all become 00.
        if ("60".equals(from_account) || "91".equals(from_account) || "92".equals(from_account)) {
            proc_code.putFromAccount("00");
        }

        if ("60".equals(to_account)) {
            proc_code.putToAccount("00");
        } else if ("91".equals(to_account)) {
            proc_code.putToAccount("92");
        } else if ("92".equals(to_account)) {
            proc_code.putToAccount("91");
        }

        msg_to_remote.putProcessingCode(proc_code);
    }

    /**
     * Construct the merchant type (field 18)
     *
     * <li>ATM mobile top up transactions get '4814'.
     *
     * <li>if the merchant type is set in the request, we copy it.
     *
     * <li>otherwise tran types 91 and 92 get '6011'.
     *
     * <li> All other transactions, default the merchant type to '5399'
     *
     * @param  msg_from_tranmgr : AuthorizationRequest
     * @param  msg_to_remote    : message to be sent to remote source node
     *
     * @throws XBelvidor
     */
    protected void constructMerchantTypeToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
        //send dummy money transfer MCC when it is an ATMMobileTopUpTransaction
        if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr)) {
            // Mobile top-up is checked first, so it overrides any merchant type in the request.
            msg_to_remote.putField(18, "4814");
        } else //copy the merchant type from the authorization request message
        if (msg_from_tranmgr.isFieldSet(18)) {
            msg_to_remote.copyFieldFrom(18, msg_from_tranmgr);
        } else
        {
            if ("91".equals(msg_from_tranmgr.getProcessingCode().getTranType())
                    || "92".equals(msg_from_tranmgr.getProcessingCode().getTranType())) {
                msg_to_remote.putField(18, "6011");
            } else {
                msg_to_remote.putField(18, "5399");
            }
        }
    }

    /**
     * Method to check if it is possible to make the final authorization.
     *
     * @param  msg_from_tranmgr Source message
     * @param  msg_to_remote    message to be sent to remote source node
     *
     * @return True if final authorization is allowed, else false
     *
     */
    private boolean isAllowedFinalAuth(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
        // A zero amount is never allowed. Field 4 must be present and numeric, or parseLong throws
        // NumberFormatException. A tran status of 0 is also required.
        if (Long.parseLong(msg_from_tranmgr.getField(4)) > 0) {
            String tran_status = constructTranStatus(msg_from_tranmgr, msg_to_remote);
            if ("0".equals(tran_status)) {
                return true;
            }
        }
        return false;
    }
}
