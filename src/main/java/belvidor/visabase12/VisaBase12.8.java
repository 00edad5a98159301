package belvidor.visabase12;
import java.sql.SQLException;
import java.util.StringTokenizer;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.fleetcarddata.FleetCardData;
import belvidor.core.xml.fleetcarddata.LineItem;
import belvidor.core.xml.fleetcarddata.ObjectFactory;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.purchasingcarddata.PurchasingCardData;
import belvidor.visabase12.eventrecorder.events.NetworkManagementRspIndicatesUnsuccessful;
import belvidor.visabase12.eventrecorder.events.RecoveryOff;
import belvidor.visabase12.eventrecorder.events.RecoveryOn;
import belvidor.visabase12.eventrecorder.events.SignedOff;
import belvidor.visabase12.eventrecorder.events.SignedOn;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;
import belvidor.visabase12.eventrecorder.events.SwitchKeyStoreFailed;
import belvidor.visabase12.xml.BaseI.BaseI;

/**
 * VisaBase12 interchange driver - Implementation of Visa's Base1 Protocol and message
 * formats.
 */

public class VisaBase12 extends AInterchangeDriver8583 {

    boolean signed_on = false;
    boolean recovery_on = false;

    protected String sign_req_timer = "Sign-on/off Req Timer";
    protected String recovery_req_timer = "Recovery-on/off Req Timer";
    protected String disconnect_timer = "Disconnect Timer";

    protected String interchange_name;

    protected boolean disconnect_event = false;

    protected PersistentTimedHashtable switch_incremental_auths = null;

    /**
     * Static, so every instance of this driver in the JVM shares one table.
     */
    static PersistentTimedHashtable switch_match_shared = null;
    protected String switch_match_shared_name = null;

    /**
     * Static, so the flag applies to all driver instances together.
     */
    private static boolean fast_funds_octs_enabled = false;

    private FleetCards fleetcards = null;

    protected static final Integer SESSION_TIMEOUT;

    protected boolean isPickUpFileUpdateAdvice(String e1_action_code) {

        // Only action codes 04, 07, 41 and 43 count. Null returns false.
        if ("04".equals(e1_action_code) || "07".equals(e1_action_code)
            || "41".equals(e1_action_code) || "43".equals(e1_action_code)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Override this method to include Visa-specific discretionary data in the
     * message to the interchange.
     *
     * @param icc_request The contents of the received ICC request from the TM.
     * @param msg_to_remote The message to the interchange. This method may add
     * to the message.
     * @throws XBelvidor XBelvidor if any exception is thrown by the switch.
     */
    protected void constructIssuerDiscretionaryData(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        String iss_app_data_hex = icc_request.getIssuerApplicationData();

        if (iss_app_data_hex == null) {
            return;
        }

        try {
            String iss_app_data_bin = Convert.fromHexToBin(iss_app_data_hex);
            // The first two characters of the hex string are read as a decimal number, not as hex.
            // Characters outside 0-9 throw, the exception is swallowed below, and field 135 is
            // then left unset.
            int visa_disc_data_length = Integer.parseInt(iss_app_data_hex.substring(0, 2));

            // This check keeps substring(2 + len) within bounds. For example, with a length of 06,
            // at least 8 binary characters are needed, and field 135 gets everything from index 8
            // onward. If there are exactly 8, field 135 is set to an empty string.
            if (iss_app_data_bin.length() > 1 + visa_disc_data_length) {
                msg_to_remote.putField(135,
                    iss_app_data_bin.substring(2 + visa_disc_data_length));
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Override this method to include Visa-specific secondary PIN data in the
     * message to the interchange.
     *
     * @param msg_from_tm The message from the TM.
     * @param msg_to_remote The message to the interchange. This method may add
     * to the message.
     * @throws XBelvidor if any exception is thrown by the switch.
     */
    protected void constructSecondaryPinData(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_remote) throws XBelvidor {

        if (msg_from_tm.isFieldSet(53)) {
            // Takes the 8 characters at indexes 1 to 8 of field 53. A field 53 shorter than 9
            // characters throws StringIndexOutOfBoundsException, which is not caught here.
            msg_to_remote.putField(152, msg_from_tm.getField(53).substring(1, 9));
        }
    }

    protected void constructTransactionSpecificData(Iso8583Post msg_from_tranmgr,
        Iso8583Base1 msg) throws XBelvidor {

        /*
         * Check if fleet card
         */
        if (fleetcards.isFleetCard(msg_from_tranmgr)) {

            TransactionSpecificDataUsage2 tsdu2 = null;

            StructuredData sd = msg_from_tranmgr.getStructuredData();
            if (sd != null) {

                FleetCardData fcd = null;
                if (sd.get("Belvidor:FleetCardData") != null) {

                    tsdu2 = new TransactionSpecificDataUsage2();

                    /*
                     * Go through the LineItems of the FleetCardData
                     */
                    String fcd_xml = sd.get("Belvidor:FleetCardData");
                    fcd = (FleetCardData) ObjectFactory.createObjectFromString(fcd_xml);

                    // Every line item writes into the same service type and odometer tags of one
                    // tsdu2.
                    for (int i = 0; i < fcd.getLineItemCount(); i++) {
                        LineItem li = fcd.getLineItemAt(i);
                        if (li.getServiceType() != null) {
                            // Service type "2" maps to "F" and any other non-null value maps to
                            // "S". A null service type adds no tag.
                            if ("2".equals(li.getServiceType())) {
                                /*
                                 * Add the Service Type tag with value F
                                 */
                                tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._02_SERVICE_TYPE,
                                    "F");
                            } else {
                                /*
                                 * Add the Service Type tag with value S
                                 */
                                tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._02_SERVICE_TYPE,
                                    "S");
                            }
                        }
                        if (li.getOdometer() != null) {
                            /*
                             * Add the Odometer Reading tag
                             */
                            tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._0B_ODOMETER_READING,
                                li.getOdometer());
                        }
                    }
                }

                PurchasingCardData pcd = null;
                if (sd.get("Belvidor:PurchasingCardData") != null) {

                    // Reuses the object created for fleet card data so both sets of tags end up in
                    // one field.
                    if (tsdu2 == null) {
                        tsdu2 = new TransactionSpecificDataUsage2();
                    }

                    String pcd_xml = sd.get("Belvidor:PurchasingCardData");
                    pcd = (PurchasingCardData) belvidor.core.xml.purchasingcarddata.ObjectFactory.createObjectFromString(pcd_xml);

                    tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._18_MERCHANT_VAP_REG,
                        pcd.getCorporationVatNr());
                    tsdu2.putTLV(TransactionSpecificDataUsage2.TLVTags._19_CUSTOMER_VAT_REG_NUM,
                        pcd.getCustomerVatNr());
                }

            }
            // tsdu2 is still null here when there is no structured data or neither XML entry is
            // present.
            msg.putTransactionSpecificDataUsage2(tsdu2);
        }
    }

    /**
     * Query the database for a list of switch keys separated by
     * &amp;-characters. Delete the first switch key from the list and return it.
     *
     * @param db_key The database key to query.
     * @return The first switch key in the list. If no list exists for the
     * supplied key, or the lookup fails, return null.
     */
    protected String removePersistentIncomingFileData(String db_key) {
        String first_entry = null;

        try {
            String all_entries = (String) switch_match_shared.get(db_key);

            if (all_entries == null) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();

            // Entries are stored as one '&'-separated string. Example: "k1&k2&k3" returns "k1" and
            // stores "k2&k3", and a single entry removes the key entirely. StringTokenizer skips
            // empty tokens, so the stored value must hold at least one non-'&' character:
            // nextToken is called unconditionally and only SQLException is caught.
            StringTokenizer tokenizer = new StringTokenizer(all_entries, "&", false);

            first_entry = tokenizer.nextToken();

            if (tokenizer.hasMoreTokens()) {
                while (tokenizer.hasMoreTokens()) {
                    String temp_switch_key = tokenizer.nextToken();

                    if (buffer.length() > 0) {
                        buffer.append("&");
                    }

                    buffer.append(temp_switch_key);
                }

                switch_match_shared.put(db_key, buffer.toString());
            } else {
                switch_match_shared.remove(db_key);
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(new AContext[]{new MessageContext(544),
                new InterchangeContext(interchange_name)}, new String[]{switch_match_shared_name}));

            first_entry = null;
        }

        return first_entry;
    }

    /**
     * Returns the value of the internal fast_funds_octs_enabled variable.
     *
     * @return the value of the internal fast_funds_octs_enabled variable.
     */
    static boolean isFastFundsOctsEnabled() {
        return fast_funds_octs_enabled;
    }

    protected void constructTerminalCapabilityProfile(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(130, icc_request.getTerminalCapabilities());
    }

    protected void constructApplicationTransactionCounter(IccRequest icc_request,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(137, icc_request.getApplicationTransactionCounter());
    }

    protected void constructApplicationTransactionCounter(IccResponse icc_response,
        Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(137, icc_response.getApplicationTransactionCounter());
    }

    protected void constructApplicationTransactionCounter(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_remote, EchoDataSource echo_data) throws XBelvidor {
        // The ATC comes from the echo data, not from the TM message. Without echo data field 137
        // is not set.
        if (echo_data != null) {
            msg_to_remote.putField(137, echo_data.getField("Application Transaction Counter"));
        }
    }

    protected void insertHeaderEchoData(Header hdr, EchoDataSource echo_data) {
        // Binary header fields are stored as hex strings so they can be kept in the echo data.
        echo_data.putField("Text Format", Convert.fromBinToHex(hdr.getField(Header.Field.TEXT_FORMAT)));
        echo_data.putField("Destination Station Id", Convert.fromBinToHex(hdr.getField(Header.Field.DESTINATION_ID)));
        echo_data.putField("Source Station Id", Convert.fromBinToHex(hdr.getField(Header.Field.SOURCE_ID)));
        echo_data.putField("Round Trip Control Info", Convert.fromBinToHex(hdr.getField(Header.Field.ROUND_TRIP_CNTL_INFO)));
        echo_data.putField("Message Status Flags", Convert.fromBinToHex(hdr.getField(Header.Field.MSG_STATUS_FLAGS)));
        echo_data.putField("Batch Number", Convert.fromBinToHex(hdr.getField(Header.Field.BATCH_NUMBER)));
        echo_data.putField("Visa Internal", Convert.fromBinToHex(hdr.getField(Header.Field.VISA_INTERNAL)));
        echo_data.putField("User Info", Convert.fromBinToHex(hdr.getField(Header.Field.USER_INFO)));
        echo_data.putField("Base I Flags", Convert.fromBinToHex(hdr.getField(Header.Field.BASE1_FLAGS)));
    }

    /**
     * Builds a Belvidor BaseI structured data object from an 8583Base1
     * message.
     *
     * @param msg_from_int - The message received from the interchange.
     * @return BaseI - a new BaseI object.
     * @throws Exception Thrown if any exception is experienced.
     */
    public BaseI getBaseIData(Iso8583Base1 msg_from_int) throws Exception {
        BaseI base1 = new BaseI();

        TransactionSpecificDataTlv tlv = msg_from_int.getTransactionSpecificDataTlv();

        if (tlv != null) {
            // false selects the non-secure copy. The returned object is always non-null even when
            // nothing was copied.
            tlv.copyIntoStructuredDataXml(base1, false);
        }
        return base1;
    }

    /**
     * Used to get Belvidor BaseI structured data from an 8583Base1 message.
     *
     * @param msg_from_int - The message received from the interchange.
     * @return BaseI - a new BaseI object, or null if no BaseI data was copied
     *         into it.
     * @throws Exception Thrown if any exception is experienced.
     */
    public BaseI getSecureBaseIData(Iso8583Base1 msg_from_int) throws Exception {
        BaseI base1 = new BaseI();

        boolean is_base1_data = false;

        TransactionSpecificDataTlv tlv = msg_from_int.getTransactionSpecificDataTlv();

        if (tlv != null) {
            // true selects the secure copy. The result is null when there is no TLV data or
            // nothing was copied.
            is_base1_data = tlv.copyIntoStructuredDataXml(base1, true);
        }

        if (is_base1_data) {
            return base1;
        } else {
            return null;
        }
    }

    /**
     * Add an incoming file switch key to the database.
     *
     * @param db_key The database key to store under.
     * @param incoming_file_data The incoming file data.
     */
    protected void addPersistentIncomingFileData(String db_key, String incoming_file_data) {
        try {
            // New keys are stored as they are. Existing keys get the new data appended after an
            // '&', which is the format removePersistentIncomingFileData splits on.
            if (!switch_match_shared.containsKey(db_key)) {
                switch_match_shared.put(db_key, incoming_file_data);
            } else {
                String existing_values = (String) switch_match_shared.get(db_key);

                existing_values = new StringBuffer().append(existing_values).append("&").append(
                    incoming_file_data).toString();

                // check if "existing_values" size exceeds allowed size
                if (existing_values.length() > 509) {
                    recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(
                        interchange_name)}, new String[]{incoming_file_data}));
                } else {
                    switch_match_shared.put(db_key, existing_values);
                }
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(
                interchange_name)}, new String[]{incoming_file_data}));
        }
    }

    private void processIncrementalAuthFromInterchange(Iso8583Base1 msg_from_interchange,
        Iso8583Post msg_to_tranmgr) throws XBelvidor, SQLException {

        // checks what type of incremental auth we are dealing with
        int check_result = doIncrementalAuthCheck(msg_from_interchange);

        // nothing to do for this message
        if (check_result == 0) {
            return;
        }

        // this is the key that the incoming message has sent us
        String incoming_switch_key = msg_to_tranmgr.getPrivField(2);
        // the key that the incoming switch key forward matches, it could be the same
        // as the key that has been received
        String original_switch_key =  InterchangeHelper.getForwardMatchingIncremental(incoming_switch_key, msg_from_interchange, switch_incremental_auths);

        // orphan incremental auth response
        if (original_switch_key == null) {
            return;
        }

        // construct the next incremental key
        String next_switch_key = InterchangeHelper.constructIncrementalAuthSwitchKeyToTranmgr(original_switch_key);
        // the previous incremental key
        String prev_switch_key = InterchangeHelper.constructPreviousIncrementalAuthSwitchKeyToTranmgr(original_switch_key);

        // if we haven't already stored this key, add its details so that we can
        // forward match on the next incremental authorisation (if any)
        if (!switch_incremental_auths.containsKey(original_switch_key)) {

            CaselessHashtable new_key_cht = new CaselessHashtable();
            // the next incremental key for the original switch key
            new_key_cht.put("next_switch_key", next_switch_key);
            new_key_cht.put("curr_date_time", msg_from_interchange.getField(7));
            // the transaction amount for the key
            new_key_cht.put("tran_amount", msg_from_interchange.getField(4));

            // the type of match for the record
            if (check_result == 1) {
                new_key_cht.put("match_type", "M");
            } else {
                new_key_cht.put("match_type", "C");
            }
            switch_incremental_auths.put(original_switch_key, new_key_cht);
        }

        if (check_result == 1) {
            // send the matched key on
            msg_to_tranmgr.putPrivField(2, original_switch_key);

            // if the incoming switch key is not the same as the original, set the
            // advice switch key and the incremental structured data
            if (!incoming_switch_key.equals(original_switch_key)) {
                if (original_switch_key.startsWith("a")) {
                    msg_to_tranmgr.putPrivField(11, incoming_switch_key);
                } else {
                    msg_to_tranmgr.putPrivField(11, prev_switch_key);
                }

                // This is built from msg_to_tranmgr after private fields 2 and 11 have been set,
                // so it sees the updated values.
                msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
            }

        } else {
            // send the next incremental key on
            msg_to_tranmgr.putPrivField(2, next_switch_key);
            // and refer to the original switch key
            msg_to_tranmgr.putPrivField(11, original_switch_key);

            msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
        }

    }

    //construct the 0430 response to a card activation reversal advice
    protected Iso8583Base1 constructCardActivationRevAdvRspToInterchange(IInterchange interchange,
        Iso8583Post msg) throws Exception {
        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        //Construct Header

        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));

        //Message type

        msg_to_remote.putMsgType(1072);

        //Construct contents of the message

        msg_to_remote.copyFieldFrom(2, msg);

        msg_to_remote.copyFieldFrom(7, msg);

        msg_to_remote.copyFieldFrom(11, msg);

        msg_to_remote.copyFieldFrom(23, msg);

        msg_to_remote.copyFieldFrom(32, msg);

        msg_to_remote.copyFieldFrom(37, msg);

        msg_to_remote.copyFieldFrom(49, msg);

        // The echo data is filled from field 59 before the response code, terminal id and card
        // acceptor id constructors run, because they read from it. Without field 59 it stays empty
        // but is never null.
        EchoDataSource echo_data = new EchoDataSource();

        if (msg.isFieldSet(59)) {
            echo_data.fromMsg(msg.getField(59));
        }
      
        constructCardActivationProcessingCodeToInterchange(msg, msg_to_remote);

        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);

        constructCardActivationPOSConditionCodeToInterchange(msg, msg_to_remote);

        constructRspCodeToInterchange(msg, msg_to_remote, echo_data);
        
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);

        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);

        constructResponseSourceReasonCode(msg, msg_to_remote);

        return msg_to_remote;
    }

    protected Action processSignOnReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {

        // Any sign-on request marks the session signed on and is answered without checking its
        // content.
        signed_on = true;
        recordEvent(new SignedOn(new AContext[]{new InterchangeContext(interchange.getName())}));
        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    protected Action processSignOffRspFromInterchange(IInterchange interchange, Iso8583Base1 msg)
        throws Exception {

        String rsp_code = msg.getField(39);
        String operation_type = "SIGN OFF";

        // A missing response code counts as success. Any other code apart from "00" resends
        // sign-off request "002" and restarts the request timer, stopping it first so only one
        // instance runs.
        if (rsp_code != null && !"00".equals(rsp_code)) {
            recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]{new InterchangeContext(
                interchange.getName())}, new String[]{rsp_code, operation_type}));

            Action action = new Action();
            Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("002");
            action.putMsgToRemote(new_msg);

            action.putTimerAction(stopTimer(sign_req_timer));
            action.putTimerAction(startTimer(sign_req_timer,
                SESSION_TIMEOUT,
                msg));

            return action;
        } else {
            signed_on = false;

            recordEvent(new SignedOff(new AContext[]{new InterchangeContext(interchange.getName())}));

            Action.Timer timer = stopTimer(sign_req_timer);

            Action action = new Action(null, null, null, timer);

            // A pending disconnect is only carried out after a successful sign-off. The flag is
            // cleared so the next sign-off does not disconnect again.
            if (disconnect_event) {
                action.putConnectionAction(Action.Comms.DISCONNECT);
                action.putTimerAction(stopTimer(disconnect_timer));
                disconnect_event = false;
            }

            return action;
        }
    }

    protected Action processRecoveryOnReqFromInterchange(IInterchange interchange,
        Iso8583Base1 msg) {

        recovery_on = true;
        recordEvent(new RecoveryOn(new AContext[]{new InterchangeContext(interchange.getName())}));
        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    protected Action processRecoveryOffRspFromInterchange(IInterchange interchange, Iso8583Base1 msg)
        throws Exception {

        String rsp_code = msg.getField(39);
        String operation_type = "RECOVERY OFF";

        // Same rule as sign-off: a null response code is success, and failure resends recovery-off
        // request "079" with a fresh timer.
        if (rsp_code != null && !"00".equals(rsp_code)) {
            recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]{new InterchangeContext(
                interchange.getName())}, new String[]{rsp_code, operation_type}));

            Action action = new Action();
            Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("079");
            action.putMsgToRemote(new_msg);

            action.putTimerAction(stopTimer(recovery_req_timer));
            action.putTimerAction(startTimer(recovery_req_timer,
                SESSION_TIMEOUT,
                msg));

            return action;
        } else {
            recovery_on = false;
            recordEvent(new RecoveryOff(new AContext[]{new InterchangeContext(
                interchange.getName())}));

            Action.Timer timer = stopTimer(recovery_req_timer);

            return new Action(null, null, null, timer);
        }
    }

    protected Action processEchoTestReqFromInterchange(Iso8583Base1 msg) {

        return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
    }

    /**
     * Constructs the transaction amount of a reversal to the interchange.
     */
    protected void constructAmountReversalToInterchange(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_int, EchoDataSink echo_data) throws Exception {

        String amount_tran = null;
      
        // for POS condition code 41 with echoed response code 10, send the
        // approval amount if present, otherwise the transaction amount

        if ("41".equals(msg_from_tm.getField(25)) &&
                (echo_data != null) &&
                "10".equals(echo_data.getField("Response code"))) {
            String tran_currency = msg_from_tm.getField(49);

            String account_type = msg_from_tm.getProcessingCode().getFromAccount();

            AdditionalAmounts add_amounts = msg_from_tm.getAdditionalAmounts();

            if (add_amounts != null) {
                // Looks for an additional amount of type "53" for the from-account type and the
                // transaction currency. If none is found, field 4 of the TM message is used
                // instead.
                AdditionalAmount approv_amount = add_amounts.searchAdditionalAmount(account_type,
                    "53",
                    tran_currency);

                if (approv_amount != null) {
                    amount_tran = approv_amount.getAmount();
                } else {
                    amount_tran = msg_from_tm.getField(4);
                }
            }

            if (amount_tran != null) {
                msg_to_int.putField(4, constructAmountTransactionAdjusted(amount_tran, msg_from_tm));
            }
        } else {
            constructAmountTransactionToInterchangeSink(msg_from_tm, msg_to_int);
        }
    }

    /*
     * Copies the card sequence number (field 23) only for PAN entry modes
     * 05, 07, 91 and 95.
     */
    protected void constructCardSequenceNrToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        PosEntryMode pos_entry_mode = msg.getPosEntryMode();

        if (pos_entry_mode != null && (pos_entry_mode.getPanEntryMode().equals("05") ||
                pos_entry_mode.getPanEntryMode().equals("07") ||
                pos_entry_mode.getPanEntryMode().equals("91") ||
                pos_entry_mode.getPanEntryMode().equals("95"))) {

            msg_to_interchange.copyFieldFrom(23, msg);

        }
    }

    /**
     * The POS Condition Code for Card Activation Request is always 00, since
     * it's not dependent on a POS Condition Code we receive from the incoming
     * 8583 message.
     */
    protected void constructCardActivationPOSConditionCodeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        msg_to_interchange.putField(25, "00");

    }

    /**
     * Copies Field 26 of the TM request to the message to the interchange,
     * unless the PIN-capture code is 12. In this case, the field must remain
     * absent.
     */
    protected void constructPinManagementPinCaptureCodetoInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        if (!"12".equals(msg.getField(26))) {
            msg_to_interchange.copyFieldFrom(26, msg);
        }

    }

    private void constructAmountTransactionFeeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {
        /*
         * Note: a zero fee is always sent as D00000000, any other fee is copied as is.
         */
        if (msg.isFieldSet(28)) {
            // Field 28 is a sign character followed by 8 digits. A zero amount of either sign,
            // such as C00000000, is always sent as D00000000.
            if ("00000000".equals(msg.getField(28).substring(1))) {
                msg_to_interchange.putField(28,
                    new SignedAmount("D", "00000000").toString());
            } else {
                msg_to_interchange.copyFieldFrom(28, msg);
            }
        }
    }

    private void constructConditionalAmountTransactionFeeToInterchange(Iso8583Post msg,
        Iso8583Base1 msg_to_interchange) throws Exception {

        // Field 28 is sent only for ATM transactions or when shouldSendTranAmountFee allows it.
        if (isAtm(msg) || shouldSendTranAmountFee(msg)) {
            constructAmountTransactionFeeToInterchange(msg, msg_to_interchange);
        }

    }

    /**
     * Construct the Visa response code.
     *
     * @param msg The belvidor message from the transaction manager
     *        to be analysed.
     * @param msg_to_interchange The Visa message to interchange which may be added
     *        to.
     * @param echo_data (optional) as a resource for message fields which are not
     *        kept in the switch database.
     * @return The visa response code field value.
     *
     * @throws Exception if any error is encountered in this method
     *         call.
     */
    protected String constructRspCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data)
        throws Exception {
        // A result of "-1" means the card verification check does not apply. Any other value has
        // already been placed in the message and is returned as the final code.
        String card_verification_tran_rsp = constructRspCodeToInterchangeForCardVerificationTran(msg, msg_to_interchange);
        if (!card_verification_tran_rsp.equals("-1")) {
            return card_verification_tran_rsp;
        }
        String rsp_code = msg.getField(39);
        String card_verification_result = msg.getPrivField(27);
     
        int msg_type = msg.getMsgType();
        String rsp_mapping;
        rsp_mapping = Mappings.mapIssuerRspCodeToVisa(rsp_code);
      
        // Message types here are the decimal values of the hex MTIs: 1040 = 0x0410, 1072 = 0x0430,
        // 1552 = 0x0610, 1584 = 0x0630 and 272 = 0x0110. For 0410, a "55" from the issuer passes
        // through unchanged, and this is checked before the forced-"00" rule below.
        if (msg_type == 1040 && "55".equals(rsp_code)) {
            rsp_mapping = "55";
        } else if (!"00".equals(rsp_mapping)
            && (msg_type == 1040
            || msg_type == 1072
            || msg_type == 1552
            || msg_type == 1584)) {
            rsp_mapping = "00";
        } else if (rsp_mapping == null) {
            switch (msg.getMsgType()) {
                case 272: {
                    if ("01".equals(rsp_code)
                        || "02".equals(rsp_code)) {
                        rsp_mapping = determineReferralResponseCodeToInterchange(msg, rsp_code, echo_data);
                    } else if ("59".equals(rsp_code)
                        && Iso8583Base1.Cvv2ResultCode._N_CVV2_NO_MATCH.equals(card_verification_result)) {
                        rsp_mapping = "N7";
                    } else if ("96".equals(rsp_code)) {
                        // A "96" becomes "05" only if a CVV2 value was echoed. Otherwise it goes
                        // through the standard 0110 mapping.
                        if (echo_data != null && echo_data.isFieldSet("CVV2 value")) {
                            rsp_mapping = "05";
                        } else {
                            rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                        }
                    } else {
                        rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                    }
                    break;
                }
                case 1072: {
                    rsp_mapping = Mappings.mapRspCodeToVisa0410(rsp_code);
                    break;
                }
                default:
                    rsp_mapping = Mappings.mapRspCodeToVisa0110(rsp_code);
                    break;
            }
        }
            msg_to_interchange.putField(39, rsp_mapping);
            return rsp_mapping;
        
    }
}
