package belvidor.visabase12;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.postinject.PostWorker;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;
import belvidor.visabase12.eventrecorder.events.SwitchKeyStoreFailed;

public class VisaBase12 extends AInterchangeDriver8583 {

    protected String                disconnect_timer = "Disconnect Timer";
    protected TimedHashtable        sink_hashtable = new TimedHashtable(180000L);
    protected TimedHashtable        source_hashtable = new TimedHashtable(180000L);
    protected String                station_id;
    protected String                interchange_name;
    protected InterchangeContext    interchange_context = null;
    protected static Header         default_header;
    protected boolean               disconnect_event = false;
    protected static Hashtable      approval_codes   = new Hashtable();
    protected Hashtable             ht_station_id    = new Hashtable();
    protected PersistentTimedHashtable      switch_match = null;
    protected String                switch_match_name = null;
    protected TimedHashtable        field_103_acc_id = new TimedHashtable(600000L);
    private boolean                 old_processing_approach = true;
    private PostWorker              post_worker = null;
    private boolean                 retention_period_timeout = true;
    private boolean                 chk_nodeintgrdrv_config = false;
    private static Boolean do_dateless_min_matching = null;
    private Boolean suppress_return_transactions = null;
    private Boolean suppress_reverse_response_transactions = null;
    public static belvidor.core.ipc.SecurityManager   security_manager;
    protected TimedHashtable        pem_hashtable = new TimedHashtable(180000L);
    private TimedHashtable sink_hash = new TimedHashtable(300000L);
    protected static final Integer  SESSION_TIMEOUT;

    /**
     * HOTCARDS requests pass field 91 through unchanged. CARD_MANAGEMENT requests derive it from
     * the hold response code. Any other file name leaves field 91 unset.
     */
    protected void constructFileUpdateCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        if ("HOTCARDS".equals(msg.getField(Iso8583.Bit._101_FILE_NAME))) {
            msg_to_interchange.copyFieldFrom(91, msg);
        } else if ("CARD_MANAGEMENT".equals(msg.getField(Iso8583.Bit._101_FILE_NAME))) {
            String msg_update_code = null;
            String error_msg = null;
            String hold_response_code = getCardManagementHoldResponseCode(msg);
            try {
                // Hold codes 0, 10, 16 and 32 map to update code "3", and every other numeric code
                // maps to "4". A null or non-numeric code makes parseInt throw, which surfaces as
                // XCardManagementHoldResponseCodeError.
                switch (Integer.parseInt(hold_response_code)) {
                    case 0:
                    case 10:
                    case 16:
                    case 32:
                        msg_to_interchange.putField(91, "3");
                        break;
                    default:
                        msg_to_interchange.putField(91, "4");
                        break;
                }
            } catch (NumberFormatException ex) {
                throw new XCardManagementHoldResponseCodeError(interchange_context);
            }
        }
    }

    protected void constructFileNameToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        // Field 101 is "E2" only for the two file names handled above, so these two methods must
        // agree on which files they accept.
        if (msg.isFieldSet(Iso8583.Bit._101_FILE_NAME) && ("HOTCARDS".equals(msg.getField(Iso8583.Bit._101_FILE_NAME)) || "CARD_MANAGEMENT".equals(msg.getField(Iso8583.Bit._101_FILE_NAME)))) {
            msg_to_interchange.putField(101, "E2");
        }
    }

    protected void constructAccountID2ToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        // Field 103 is forwarded only when private field 11 was remembered in field_103_acc_id.
        // Once that entry expires from the timed table, the field is dropped.
        if (msg.isFieldSet(103) &&
            msg.isPrivFieldSet(11) &&
            field_103_acc_id.containsKey(msg.getPrivField(11))) {
            
            msg_to_interchange.copyFieldFrom(103, msg);
        }
    }

    protected String constructAdditionalDataCCTR() throws Exception {
        AdditionalDataCCTR commercial_card_type_request = new AdditionalDataCCTR();
        commercial_card_type_request.putField("Commercial Card Type","0");
        byte[] cctr_data = commercial_card_type_request.toMsg();
        // The bytes are turned into a String with the platform default charset.
        return new String(cctr_data);
    }

    public static void main(String[] args) {
        try {
            default_header.toMsg();
        } catch (XStreamLogicFailure e) {
            System.out.println("XStreamLogicFailure ");
            System.out.println(e);
        } catch (XStreamUnableToConstruct e) {
            System.out.println("XStreamUnableToConstruct");
            System.out.println(e);
        } catch (Exception e) {
            System.out.println("Exception");
        }
    }

    public Action processCloseCommand(IInterchange interchange) throws Exception {
        Action action = new Action();
        Iso8583Base1 msg = null;
        // Sends network management code "002" and arms the disconnect timer. The flag below marks
        // that this close was requested locally.
        msg = this.constructNetworkManagementReqToRemote("002");
        action.putMsgToRemote(msg);
        action.putTimerAction(new Action.Timer(disconnect_timer, SESSION_TIMEOUT, null));
        disconnect_event = true;
        return action;
    }

    public String processGetCommand(IInterchange interchange, String param) throws Exception {
        // PostInject handles the command only under the new processing approach, when the
        // parameter is one it claims, and when chk_nodeintgrdrv_config is off. Otherwise only
        // "sink-ht" is recognised, in any letter case.
        if (!old_processing_approach && post_worker.isCommandIntendedForPostInject(param) && !chk_nodeintgrdrv_config) {
            return post_worker.processGetCommand(interchange, param);
        }

        if (param.equalsIgnoreCase("sink-ht")) {
            return (new StringBuffer()).append("The sink_hashtable contains ").append(Integer.toString(sink_hashtable.size())).append(" entries").toString();
        } else {
            throw new XNodeParameterUnknown(param);
        }
    }

    protected void constructReplacementAmountsToTranmgr0120(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        // A response code outside approval_codes gives the 0120 all-zero replacement amounts. A
        // missing field 39 leaves the replacement amounts untouched.
        if (msg.isFieldSet(Iso8583.Bit._039_RSP_CODE) && !approval_codes.containsKey(msg.getField(Iso8583.Bit._039_RSP_CODE))) {
            
            msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));
        }
    }

    /**
     * Pops the oldest entry from an '&'-separated list. For example, "A&B&C" returns "A" and
     * stores "B&C", while "A" returns "A" and deletes the key. A database failure is recorded and
     * returns null.
     */
    protected String removePersistentIncomingFileDataLegacy(String db_key) {
        String   first_entry = null;
        try {
            String    all_entries = (String)switch_match.get(db_key);
            if (all_entries == null) {
                return null;
            } else {
                // Entries are '&'-separated; take the first and store back the rest
                StringBuffer                buffer = new StringBuffer();
                String           temp_switch_key;
                StringTokenizer             tokenizer = new StringTokenizer(all_entries, "&", false);
                first_entry = tokenizer.nextToken();
                // The key is removed once its last entry is taken, so an empty list is never
                // stored.
                if (tokenizer.hasMoreTokens()) {
                    while (tokenizer.hasMoreTokens()) {
                        temp_switch_key = tokenizer.nextToken();
                        if (buffer.length() > 0) buffer.append("&");
                        buffer.append(temp_switch_key);
                    }
                    switch_match.put(db_key, buffer.toString());
                } else {
                    switch_match.remove(db_key);
                }
            }
        } catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(new AContext[]{new MessageContext(544), new InterchangeContext(interchange_name)}, new String[]{switch_match_name}));
            first_entry = null;
        }
        return first_entry;
    }

    protected Enumeration getStationIds() {
        // Callers get null both when the table is missing and when it is empty, never an empty
        // enumeration.
        if (ht_station_id == null) return null;
        if (ht_station_id.isEmpty()) return null;
        return ht_station_id.elements();
    }

    public boolean isFreeThreaded() {
        // None of the instance state here, such as the timed tables and the cached property flags,
        // is synchronised.
        return false;
    }

    protected void constructPreAuthTimeLimitForRTC(SmsPrivateUse spu) throws XBelvidor {
        spu.putField(2, "0002");
    }

    protected void constructDBOriginalSwitchKey(Iso8583Post msg_from_tranmgr, Iso8583 msg_to_remote) throws XBelvidor {
        // A key is stored only for approved responses of a valid transaction type, and only while
        // retention_period_timeout is set.
        if (isValidTransactionType(msg_from_tranmgr) && retention_period_timeout && Iso8583.RspCode.isApprove(msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE))) {
            
            EchoDataSource echo_data = new EchoDataSource();
            echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));

            String pan = msg_from_tranmgr.getField(Iso8583.Bit._002_PAN);
            // Without field 2, the PAN is taken from track 2 when it is present.
            if (pan == null && msg_from_tranmgr.isFieldSet(Iso8583.Bit._035_TRACK_2_DATA)) {
                Track2 track2_data = msg_from_tranmgr.getTrack2Data();
                pan = track2_data.getPan();
            }
            
            String tran_id = echo_data.getField("Transaction Id");
            String amount = echo_data.getField("Amount Transaction");
            if (amount == null) {
                amount = "000000000000";
            }

            String acquiring_inst_id_code = null;
            if (msg_from_tranmgr.isFieldSet(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE)) {
                acquiring_inst_id_code = msg_from_tranmgr.getField(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE);
                // Keeps the rightmost six digits, so "12345678" becomes "345678".
                if (acquiring_inst_id_code.length() > 6) {
                    acquiring_inst_id_code = acquiring_inst_id_code.substring(acquiring_inst_id_code.length()- 6);
                }
            }

            
            PosDataCode pdc = msg_from_tranmgr.getPosDataCode();
            PersistentIncomingFileData incoming_file_data = new PersistentIncomingFileData();
            
            incoming_file_data.putField(PersistentIncomingFileData.Field.SWITCH_KEY, msg_from_tranmgr.getPrivField(Iso8583Post.PrivateBit._002_SWITCH_KEY));
            incoming_file_data.putField(PersistentIncomingFileData.Field.TERMINAL_TYPE, pdc.getTerminalType());
            incoming_file_data.putField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE, msg_from_tranmgr.getField(Iso8583.Bit._040_SERVICE_RESTRICTION_CODE));

            if (msg_from_tranmgr.isPrivFieldSet(3)) {
                RoutingInfo routing_info = msg_from_tranmgr.getRoutingInfo();
                incoming_file_data.putField(PersistentIncomingFileData.Field.SOURCE_NODE, routing_info.getSourceNode());
            }


            
            String hash_key = null;
            // The first matching scheme wins: dateless MIN, then MIN with local date (which also
            // needs field 13), then auth id, then ATM, then the MCC-based default. Only the last
            // two check their inputs and return without storing anything.
            if (doDatelessMinMatching() && msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP)) {
                hash_key = buildDBKeyMinDateless(pan, msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (doMinBase2Matching() &&  msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP) && msg_from_tranmgr.isFieldSet(Iso8583.Bit._013_DATE_LOCAL)) {
                hash_key = buildDBKeyMin(pan, msg_from_tranmgr.getField(Iso8583.Bit._013_DATE_LOCAL), msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (doAuthIdBase2Matching() && msg_from_tranmgr.isFieldSet(Iso8583.Bit._038_AUTH_ID_RSP)) {
                String mcc = echo_data.getField("Merchant Category Code");
                hash_key = buildDBKeyAuthId(pan, amount, mcc, acquiring_inst_id_code, msg_from_tranmgr.getField(Iso8583.Bit._038_AUTH_ID_RSP), station_id);
            } else if (isAtm(msg_from_tranmgr)) {
                String card_acceptor_term_id = echo_data.getField("Card Acceptor Term Id");
                String card_acceptor_id_code = echo_data.getField("Card Acceptor Id Code");
                if (pan == null || 
                    amount == null || 
                    card_acceptor_term_id == null || 
                    card_acceptor_id_code == null || 
                    acquiring_inst_id_code == null)  {
                    return;
                }
                // The terminal id and card acceptor id in echo data are hex and are converted to
                // binary before they form the key.
                hash_key = buildDBKey(pan, amount, Convert.fromHexToBin(card_acceptor_term_id), Convert.fromHexToBin(card_acceptor_id_code), acquiring_inst_id_code, station_id);
            } else {
                String mcc = echo_data.getField("Merchant Category Code");
                if (pan == null || 
                    amount == null || 
                    mcc == null ||
                    acquiring_inst_id_code == null) {
                    return;
                }
                hash_key = this.buildDBKey(pan, amount, mcc, acquiring_inst_id_code, station_id);
            }


			// The PAN plus transaction-id key is stored on a best-effort basis. Its failure is
			// only recorded as an event, and the main key below is still written.
			try {
				if ((pan != null) && (tran_id != null)){
                    this.addPersistentIncomingFileData(security_manager.hashToString(
                                                (new StringBuffer()).append(pan).append(tran_id).toString()), Convert.getString(incoming_file_data.toMsg()));
                }
			}catch (Exception error) {
				recordEvent(new SwitchKeyStoreFailed(new AContext[]{new InterchangeContext(interchange_name)},
				new String[]{(new StringBuffer()).append("TID KEY:").append(Convert.getString(incoming_file_data.toMsg())).toString()}));
			}

            // Unlike the store above, a failure here propagates to the caller.
            this.addPersistentIncomingFileData(hash_key, Convert.getString(incoming_file_data.toMsg()));
        }
    }
    
    /**
     * The property is read once and cached in a static field. It is therefore shared by all
     * instances, and later changes are ignored. Note the "belvidor.visabase2." prefix.
     */
    protected static boolean doDatelessMinMatching() {
        if (do_dateless_min_matching == null)
            do_dateless_min_matching = new Boolean(Boolean.getBoolean("belvidor.visabase2."+ "do_dateless_min_matching"));
        return do_dateless_min_matching.booleanValue();
    }

    protected void constructTerminalTransactionDate(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor {
        msg_to_remote.putField(146, icc_request.getTransactionDate());
    }

    protected void constructExtendedTransactionTypeOCTs(Iso8583Base1 msg_from_interchange, Iso8583Post msg_to_tm) throws Exception {
        // 6001 is the default. A business application id in sub-TLV 57 overrides it: AA gives
        // 6005, PP gives 6004, and non-money ids give 6006.
        msg_to_tm.putPrivField(Iso8583Post.PrivateBit._033_EXTENDED_TRANSACTION_TYPE, "6001");
        TransactionSpecificDataTlv tlv = msg_from_interchange.getTransactionSpecificDataTlv();

        if (tlv != null) {
            Tlv sub_tlv = tlv.getTlv("57");

            if (sub_tlv != null) {
                String buss_app_id = tlv.getFirstTagValueInAscii(sub_tlv, TransactionSpecificDataTlv.Tag._01_BUSINESS_APPLICATION_IDENTIFIER);

                if ("AA".equals(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivateBit._033_EXTENDED_TRANSACTION_TYPE, "6005");
                } else if ("PP".equals(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivateBit._033_EXTENDED_TRANSACTION_TYPE, "6004");
                } else if (BusinessApplicationIdentifier.isNonMoneyBusinessAppId(buss_app_id)) {
                    msg_to_tm.putPrivField(Iso8583Post.PrivateBit._033_EXTENDED_TRANSACTION_TYPE, "6006");
                }
            }
        }
    }

    private boolean isTokenMessage(Iso8583Post msg) throws Exception {
        // Only US transactions qualify. Entry modes 07 and 91 always count, while 01 counts only
        // for e-commerce.
        if (isUSTransaction(msg)) {
            PosEntryMode pos_entry_mode = msg.getPosEntryMode();
            String pan_entry_mode = pos_entry_mode.getPanEntryMode();

            if((isECommerceTransaction(msg) && "01".equals(pan_entry_mode)) ||
               ("07".equals(pan_entry_mode)) ||
               ("91".equals(pan_entry_mode))) {
                return true;
            }
        }

        return false;
    }
    
    protected void insertSwitchKeyIntoHashTable(Iso8583Post msg, String key) throws Exception {
        sink_hashtable.put(key, msg.getPrivField(Iso8583Post.PrivateBit._002_SWITCH_KEY));
    }

    protected String getSwitchKeyFromSourceHashtable(Iso8583Base1 msg, String key) throws Exception {
        return (String) source_hashtable.get(key);
    }

    protected String getPEMFromPEMSinkHashtable(String key) throws Exception {
        // Removing the entry makes the lookup one-shot, so a second call for the same key returns
        // null.
        return (String) pem_hashtable.remove(key);
    }
    private void insertEntryInSinkHashtable(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_interchange) throws XBelvidor {
        // For these four message types only the type is kept, keyed by the switch key.
        if ((msg_from_tm.getMsgType() == 1024) ||
            (msg_from_tm.getMsgType() == 1025) ||
            (msg_from_tm.getMsgType() == 1056) ||
            (msg_from_tm.getMsgType() == 1057)) {

            SinkHashValue value = new SinkHashValue();
            value.msg_type = Convert.fromIntToMsgType(msg_from_tm.getMsgType());
            sink_hash.put(msg_from_tm.getPrivField(Iso8583Post.PrivateBit._002_SWITCH_KEY), value.toString());

        } else {
            // Other types are stored only when private field 22 carries an "IncAuth" entry.
            if (msg_from_tm.isPrivFieldSet(22)) {
                String data = (String)msg_from_tm.getStructuredData().get("IncAuth");
                if (data != null) {
                    SinkHashValue value = new SinkHashValue();
                    EchoDataSink echo_data = new EchoDataSink();
                    echo_data.fromMsg(msg_from_tm.getField(Iso8583.Bit._059_ECHO_DATA));
                    // Field 115 is set to the switch key and then read back as the table key, so
                    // both paths key sink_hash by switch key.
                    msg_to_interchange.putField(115, msg_from_tm.getPrivField(Iso8583Post.PrivateBit._002_SWITCH_KEY));
                    value.stan              = echo_data.getField(EchoDataSink.Field.STAN);
                    value.ret_ref_no        = echo_data.getField(EchoDataSink.Field.RET_REF_NO);
                    value.tran_id           = echo_data.getField("Transaction id");
                    value.auth_char_indicator = echo_data.getField("Authorisation characteristics");
                    value.msg_type          = Convert.fromIntToMsgType(msg_from_tm.getMsgType());

                    String key = msg_to_interchange.getField(115);
                    sink_hash.put(key, value.toString());
                }
            }
        }
    }

    /**
     * This and the next flag are cached per instance after the first read of their system
     * properties.
     */
    private boolean suppressReverseResponseTransactions() {
        if (suppress_reverse_response_transactions == null)
            suppress_reverse_response_transactions = new Boolean(Boolean.getBoolean("belvidor.visabase12."+ "suppress_reverse_response_transactions"));
        return suppress_reverse_response_transactions.booleanValue();
    }

    private boolean suppressReturnTransactions() {
        if (suppress_return_transactions == null)
            suppress_return_transactions = new Boolean(Boolean.getBoolean("belvidor.visabase12."+ "suppress_return_transactions"));
        return suppress_return_transactions.booleanValue();
    }
}
