package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.Mutex;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.mccredit.eventrecorder.events.ActivationSent;
import belvidor.mccredit.eventrecorder.events.IccConstructionToRemoteFailed;
import belvidor.mccredit.eventrecorder.events.InvalidAvsProcessingType;
import belvidor.mccredit.eventrecorder.events.ResyncFailure;
import belvidor.mccredit.eventrecorder.events.StartedWithParams;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;
import belvidor.mccredit.xml.MemberDefinedData.MemberDefinedData;
import belvidor.postinject.PostWorker;

public class McAuth extends AInterchangeDriver8583 {
    boolean disconnected_event = false;
    boolean manual_sign_on = false;
    boolean activation_manual_sign_on = false;
    boolean activation_automatic_sign_on = false;
    boolean group_sign_in_id = false;
    String processing_role = null;
    String avs_processing_type = null;
    String avs_processing_tag = null;
    boolean bin_signon = false;
    String probe_pan = "";
    protected String group_id = "";
    protected String extended_group_id = "";
    String service_ind = "";
    protected String forwarding_inst = "";
    protected String password = "";
    boolean always_send_additional_amounts = false;
    String prepaid_totals_group_name = "none";
    boolean alternate_issuer = false;
    protected String sink_node_currency_code = null;
    int saf_timeout = 600000;
    String activation_on_timer = "activation on timer";
    String activation_recurring_timer = "activation recurring timer";
    String deactivation_timer = "deactivation timer";
    Hashtable mcc_tcc_hash = new Hashtable<>();
    TimedHashtable source_hash = new TimedHashtable(McAuth.DICTIONARY_TIMEOUT);
    private TimedHashtable member_defined_hash = new TimedHashtable(180000L);
    protected PersistentTimedHashtable field_4_amount_tran = null;
    Vector bin_list = new Vector<>();
    private ITrack1 track1converter = null;
    IInterchange mccredit_interchange = null;

    private static Hashtable country_code_3_to_2;

    private static Hashtable country_code_2_to_3;

    private static Hashtable country_code_alpha_2_to_numeric_3;

    static Integer ACTIVATION_ON_OFF_TIMEOUT;

    private static Mutex mutex;
    private static int global_sn;
    private int local_sn;

    private InterchangeContext interchange_context;

    private ICounterNumeric neg_ack_counter;
    private ICounterFractional neg_ack_avg_sql_time;
    private PostWorker post_worker = null;
    private boolean process_incoming_files = false;
    private boolean saf_processing = true;
    private boolean use_emv_fallback_pos_entry_mode = true;
    boolean legacy_tcc = false;
    private boolean deactivation_command_set = false;
    private boolean currency_conversion_set = true;
    private static String DTD_NAME;
    private static Vector country_codes_europe;

    /**
     * Per-transaction values held in source_hash under the switch key. A null field means the
     * value was not captured.
     */
    public final class SourceHashValue {
        String inf_data;

        String original_additional_data;

        String additional_data;

        String record_data;

        String amount_cardholder_billing;

        String conv_rate_cardholder_billing;

        String date_conversion;

        String priv_data;

        String acc_status;

        String additional_amounts;

        String add_data_national_use;

        public SourceHashValue() {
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

    /* 
     * Copies the record data (DE 120) kept in the dictionary for this
     * transaction, but only if the echo data flags that it was recorded.
     */
    protected void constructRecordDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
        throws XBelvidor {

        String record_data_flag;

        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg(msg_from_tranmgr.getField(59));

        record_data_flag = echo_data.getField(EchoDataSource.Field.RECORD_DATA_FLAG);

        if (record_data_flag != null && record_data_flag.equals("1")) {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

            // An expired or missing dictionary entry is logged with field number 120 and the
            // message's DE 11, and DE 120 is not sent.
            if (dict_value == null) {
                String[] event_params = { String.valueOf(120), msg_from_tranmgr.getField(11) };
                recordEvent(new ValueNoLongerInDictionary(event_params));
                return;
            }

            if (dict_value.record_data != null) {
                msg_to_remote.putField(120, dict_value.record_data);
            }
        }
    }

    protected boolean isInvalidRevAmountTran(Iso8583McAuth msg_from_remote, String original_key) throws XBelvidor {
        // Returns true only when a stored original amount exists and differs from DE 4 of the
        // reversal. Both values are compared as numbers, so "000000001000" equals "1000". DE 4
        // must be numeric, or Long.parseLong throws.
        if (field_4_amount_tran.isEmpty() || original_key == null) {
            return false;
        }

        if (field_4_amount_tran.containsKey(original_key)) {
            String original_amount_tran = (String) field_4_amount_tran.get(original_key);
            String rev_amount_tran = msg_from_remote.getField(4);

            if (Long.parseLong(rev_amount_tran) != Long.parseLong(original_amount_tran)) {
                return true; // true causes invalid rev error to be returned
            }
            return false; // false causes original transaction to be reversed
        }
        return false; // false causes original transaction to be reversed
    }

    public Action processTranmgrConnected() throws Exception {
        Action action = new Action();

        // With incoming file processing off, an empty action is returned.
        if (isIncomingFileProcessingEnabled()) {
            action = post_worker.processTranmgrConnected(action);
        }

        return action;
    }

    public Action processSetCommand(IInterchange interchange, String param, String value) /*
                                                                                           * Param could be SignOn/SignOff/Deactivation/Activation/Saf/KeyExchange or a PostInject command.
                                                                                           */
        throws XBelvidor, Exception {
        Action action = new Action();

        if (param.equalsIgnoreCase("SIGNON")) {
            // Only the first character of value is checked, so an empty value throws. 'B' or 'b'
            // selects bin handling, and anything else selects the group.
            if (value.substring(0, 1).equalsIgnoreCase("B")) /* bin signon */{
                return sendBinSignOnToRemote(interchange, value);
            } else /* group signon */{
                return sendGroupSignOnToRemote(interchange);
            }
        } else if (param.equalsIgnoreCase("SIGNOFF")) {
            if (value.substring(0, 1).equalsIgnoreCase("B")) /* bin signoff */{
                return sendBinSignOffToRemote(interchange, value);
            } else /* group signoff */{
                return sendGroupSignOffToRemote(interchange);
            }
        } else if (param.equalsIgnoreCase("DEACTIVATION") && isActivationConfigured()) {
            deactivation_command_set = true;
            return sendDeactivationToRemote(interchange);
        } else if (param.equalsIgnoreCase("ACTIVATION") && isActivationConfigured()) {
            deactivation_command_set = false;
            return sendActivationToRemote(interchange);
        } else if (param.equalsIgnoreCase("SAF") && saf_processing) {
            action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
        } else if (param.equalsIgnoreCase("KEYEXCHANGE")) {
            action.putMsgToRemote(constructPEKExchangeOnDemandReqToInterchange());
        } else if (isIncomingFileProcessingEnabled() && post_worker.isCommandIntendedForPostInject(param)) {
            post_worker.processSetCommand(interchange, param, value, action);
        }

        else {
            // A null return means the command was not recognised by this driver.
            return null;
        }

        return action;
    }

    /* Reloads the reference data and re-reads the user parameters. */
    public Action processResyncCommand(IInterchange interchange) throws Exception {
        try {
            // Reference tables are static and shared by every instance. Only the instance whose
            // local_sn matches global_sn reloads them and then moves both counters on. An instance
            // that is behind the global count skips the reload.
            mutex.getExclusiveLock();
            if (global_sn == local_sn) {
                country_code_3_to_2.clear();
                country_code_2_to_3.clear();
                country_code_alpha_2_to_numeric_3.clear();
                try {
                    initCountryCodeHashTables();
                } catch (Exception e) {
                    Log.reportEvent(e);
                    recordEvent(new ResyncFailure());
                    // If the country code tables cannot be rebuilt, the process exits, because the
                    // tables were already cleared above and would otherwise stay empty.
                    System.exit(1);
                }

                country_codes_europe.removeAllElements();
                try {
                    initCountryCodeEuropeVector();
                } catch (Exception e) {
                }

                global_sn = ++local_sn;
            } else if (global_sn < local_sn) {
                throw new XMccreditResyncFailure(interchange_context);
            }
        } finally {
            mutex.release();
        }

        Action action = new Action();
        boolean convert_incoming_file = false;

        /* read in parameters. */
        String user_parameters = interchange.getUserParameter();

        if (user_parameters == null) {
            throw new XMccreditNoUserParameters(interchange_context);
        }

        String[] parameters = getDelimitedParametersFromString(user_parameters, " ");

        // Indexes 0 to 10 are required. Anything from index 11 on is optional.
        if (parameters.length < 11) {
            throw new XMccreditIncorrectNumberOfParams(interchange_context, parameters.length, 11);
        }

        /***************************************************************/

        forwarding_inst = parameters[1];

        // The forwarding institution must be 5 to 11 digits.
        if (forwarding_inst.length() < 5 || forwarding_inst.length() > 11 || !Validator.isValidN(forwarding_inst)) {
            throw new XMccreditInvalidForwardingInst(interchange_context, forwarding_inst);
        }

        password = parameters[2];
        // The password must be alphanumeric and at most 8 characters.
        if ((password).length() > 8 || !(Validator.isValidAn(password))) {
            throw new XMccreditInvalidPassword(interchange_context);
        }

        // A non-numeric value throws NumberFormatException, which aborts the resync.
        saf_timeout = Integer.parseInt(parameters[3]);

        String reconstructed = "";

        reconstructed = new StringBuffer().append(activation_automatic_sign_on ? "3" : /* Activation Auto so '3'. */
        activation_manual_sign_on ? "2" : /* Activation Manual so '2'. */
        manual_sign_on ? "0" : /* Manual so '0'. */
        "1") /* Automatic so '1'. */
        .append("0") /* reserved for future use. */
        .append(processing_role).append(avs_processing_type).append(alternate_issuer ? "1" : "0") /* alt_issuer */
        .append(bin_signon ? "B" : "G") /* bin or group signon. */
        .toString();

        // parameters[4] is laid out as: initiator (0 manual, 1 automatic, 2 activation manual, 3
        // activation automatic), processing role, AVS type, alternate issuer flag, then 'B' or
        // 'G'. From index 6 on, bins may follow, separated by commas.
        if (!reconstructed.equals(parameters[4].substring(0, 5).toUpperCase())) /* Signon information has been changed, signing out and reconnecting. */
        {
            boolean signon_initiator_changed = false;
            boolean signon_type_changed = false;

            /* Signon/Activation initiator changed. */
            if (!reconstructed.substring(0, 1).equals(parameters[4].substring(0, 1))) {
                signon_initiator_changed = true;
            }

            /* bin or group signon changed. */
            if (bin_signon != parameters[4].substring(4, 5).toUpperCase().equals("B")) {
                signon_type_changed = true;
            }

            /* save new parameter info. */
            manual_sign_on = parameters[4].substring(0, 1).equals("0");

            activation_manual_sign_on = parameters[4].substring(0, 1).equals("2");

            activation_automatic_sign_on = parameters[4].substring(0, 1).equals("3");

            processing_role = parameters[4].substring(1, 2);

            avs_processing_type = parameters[4].substring(2, 3);

            alternate_issuer = parameters[4].substring(3, 4).equals("1");

            bin_signon = (parameters[4].substring(4, 5).toUpperCase().equals("B"));

            if (signon_type_changed) /*
                                                * If the signon type changed then we need to sign off and disconnect.
                                                */
            {
                disconnected_event = true;
                // group_id still holds the previous value here, because it is reassigned from
                // parameters[0] only after this block, so the sign-off below goes out under the
                // old group.
                action = processInterchangeDisconnected(interchange);

                /* now sign off old ones. */
                Action msg_action = sendGroupSignOffToRemote(interchange);

                // Only the first message of the sign-off action is forwarded. It is added to the
                // disconnect action so that it is sent before the DISCONNECT.
                action.putMsgToRemote((IMessage) msg_action.getMsgToRemote().elementAt(0));

                action.putConnectionAction(Action.Comms.DISCONNECT);
            } else if (signon_initiator_changed) /* Manual versus automatic signon changed. */
            {

                // Going to manual or activation manual needs an explicit sign-off. Both paths end
                // in a disconnect so the new initiator takes effect on reconnect.
                if (manual_sign_on || activation_manual_sign_on) /* Manual versus Activation Manual : Need to sign off */
                {
                    disconnected_event = true;
                    action = processInterchangeDisconnected(interchange);

                    /* send signoff. */
                    Action msg_action = sendGroupSignOffToRemote(interchange);

                    action.putMsgToRemote((IMessage) msg_action.getMsgToRemote().elementAt(0));
                }

                /* Automatic versus Activation Automatic or Activation Manual : No need to sign off */
                action.putConnectionAction(Action.Comms.DISCONNECT);

            }
        }

        /***************************************************************/

        group_id = parameters[0];

        int group_id_length = group_id.length();
        // The group ID must be all digits and exactly 5, 6 or 16 long. A length of 16 selects the
        // group sign-in ID format.
        if (!((group_id_length == 6 || group_id_length == 5 || group_id_length == 16) && Validator.isValidN(group_id))) {
            throw new XMccreditInvalidMcGroupId(interchange_context, group_id);
        }

        /* if Group Sign-In ID (1644 format). */
        if (group_id_length == 16) {
            group_sign_in_id = true;
        } /* Normal Group ID (1014 format). */
        else {
            group_sign_in_id = false;
        }

        if (group_sign_in_id == false) {
            // A 5 or 6 digit group is resized to 6 with '0'. With a 16 digit sign-in ID,
            // extended_group_id keeps its earlier value.
            extended_group_id = Convert.resize(group_id, 6, '0', false);

        }

        // Mapping the AVS processing type to the tag in the service indicator
        if ("0".equals(avs_processing_type)) {
            avs_processing_tag = null;
        } else if ("1".equals(avs_processing_type)) {
            // Display AVS response (06, 07 or 08) in field 39
            avs_processing_tag = "01";
        } else if ("2".equals(avs_processing_type)) {
            // Do not display AVS response in field 39
            avs_processing_tag = "01";
        } else if ("3".equals(avs_processing_type)) {
            // Display the AVS Response (06, 07 or 08) in field 39 and
            // in field 44.2 of the authorization response message
            avs_processing_tag = "03";

        } else if ("4".equals(avs_processing_type)) {
            // Do not display the AVS response in field 39 and
            // display AVS result send in field 44.2 of the authorization
            // response message
            avs_processing_tag = "04";
        }

        else {
            recordEvent(new InvalidAvsProcessingType(new String[] { avs_processing_type }));
            avs_processing_type = "0";
            avs_processing_tag = null;
        }

        // Building the service indicator to be used for all new transactions, including the AVS type
        service_ind = new StringBuffer().append("0").append(processing_role).append(avs_processing_type).append(Convert.resize(" ", 4, ' ', true)).toString();

        probe_pan = parameters[5];

        if (bin_signon) {
            StringTokenizer tokens;
            // Everything after index 5 of the sign-on string is read as a comma separated bin
            // list, so bin sign-on needs that trailing part.
            tokens = new StringTokenizer(parameters[4].substring(6), ",");
            while (tokens.hasMoreTokens()) {
                bin_list.addElement(tokens.nextToken());
            }
        }

        always_send_additional_amounts = (parameters[6].equals("1"));

        process_incoming_files = (parameters[7].equals("1"));

        saf_processing = (parameters[8].equals("1"));

        use_emv_fallback_pos_entry_mode = (parameters[9].equals("1"));

        // Checked only after both the group ID and the SAF flag are known, since the rule depends
        // on both.
        if (group_sign_in_id && saf_processing) /* SAF processing is not allowed with a group sign in id. */{
            throw new XMccreditInvalidSAFProcessing(interchange_context);
        }

        track1converter = Track1Converter.getInstance(interchange.getName());

        /* init hashtables. */

        mcc_tcc_hash.clear();

        // The MCC to TCC table is cleared on every resync and refilled only in legacy TCC mode.
        if (legacy_tcc) {
            initMccTccHashtable();
        }

        initMasterCardAssignedIdHashTables();

        this.mccredit_interchange = interchange;

        // Re-set the negative acknowledgment counters and timer
        neg_ack_counter.setValue(0L);
        // The average SQL time is reset to a 0 over 100 fraction.
        neg_ack_avg_sql_time.setValue(0L, 100L);

        if (isIncomingFileProcessingEnabled()) {
            initIpmWorker(interchange.getName());
            action.putTimerAction(post_worker.startPopulationTimer());
        }

        prepaid_totals_group_name = parameters[10];

        // process all optional parameters needed so far
        initOptionalUserParameters(parameters);

        this.loadCardProfiles();

        this.loadAcceptanceIndicators();

        this.loadOnlineCheckoutAccountRange();

        this.loadGenericMappings();

        this.loadIncrementalAuthMCCLookup();

        if (interchange.isSinkNode()) {
            sink_node_currency_code = getSinkNodeCurrency(interchange.getName());
        }
        // Reset on every resync, whether or not a sink node currency was found.
        currency_conversion_set = true;

        // the password is masked so that it is not written to the event log
        recordEvent(new StartedWithParams(new String[] { new StringBuffer().append(parameters[0]).append(", ").append(parameters[1]).append(", ").append("********")
                .append(", ").append(parameters[3]).append(", ").append(parameters[4]).append(", ").append(parameters[5]).append(", ").append(parameters[6]).append(", ")
                .append(parameters[7]).append(", ").append(parameters[8]).append(", ").append(parameters[9]).append(", ").append(parameters[10])
                .append(getOptionalParametersString(parameters)).toString() }));

        return action;
    }

    /*
     * This method returns the currency configured at the sink node,
     * or null if none is configured.
     */
    protected String getSinkNodeCurrency(String interchange_name) throws SQLException {
        String sql_query = "{call mccredit_get_sinknode_currency(?)}";
        Connection connection = null;
        CallableStatement statement = null;
        ResultSet result = null;
        String sink_currency_code = null;

        try {
            connection = JdbcUtils.getConnection();

            statement = connection.prepareCall(sql_query);

            statement.setString(1, interchange_name);

            result = statement.executeQuery();

            // Only column 1 of the first row is used. With no rows, null is returned.
            if (result.next()) {
                sink_currency_code = result.getString(1);
            }

            // Commits only on success. The finally block releases the resources on both the normal
            // and the exception path.
            JdbcUtils.commitAndClose(connection, statement, result);
        }

        finally {
            JdbcUtils.cleanup(connection, statement, result);
        }

        return sink_currency_code;
    }

    protected Action sendActivationToRemote(IInterchange interchange) /* sends an activation 081 */
        throws Exception {
        Action action = new Action();

        Iso8583McAuth msg_to_remote = null;

        msg_to_remote = constructNwrkMngReqToInterchange(group_id, "081");
        action.putMsgToRemote(msg_to_remote);

        // stop all activation timers.
        action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
        action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));

        // then start the timer, in case the interchange does not respond.
        action.putTimerAction(new Action.Timer(activation_on_timer, ACTIVATION_ON_OFF_TIMEOUT, msg_to_remote));

        recordEvent(new ActivationSent());

        return action;
    }

    /* PIN Management Responses. */
    protected void constructPinMgmtRspCodeToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
        throws XBelvidor {
        // 00 approved
        if ("00".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "00");
        }
        // C0 failed revalidation
        else if ("C0".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "89");
        }
        // 75 allowable number of PIN tries exceeded
        else if ("75".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "75");
        }
        // 55 invalid PIN
        else if ("55".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "55");
        }
        // C1 Unable to change
        else if ("C1".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "71");
        }
        // C2 new PIN not accepted
        else if ("C2".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "70");
        }
        // 91 issuer or switch is inoperative
        else if ("91".equals(msg_from_tranmgr.getField(39))) {
            msg_to_remote.putField(39, "91");
        } /* All other response codes which are not in the above list will be mapped to 05 */
        else {
            msg_to_remote.putField(39, "05");
        }
    }

    // End PIN Management Responses.

    // Method for constructing DE 124 to remote
    public void constructMemberDefinedDataToRemote(Iso8583Post msg, Iso8583McAuth msg_to_remote) throws Exception {
        MemberDefinedData member_data;
        String xml_string;
        // check if MemberDefinedData pointer is in private field 22
        if (msg.isPrivFieldSet(22)) {
            try {
                StructuredData struct_data = msg.getStructuredData();

                xml_string = struct_data.get(DTD_NAME);
                member_data = (MemberDefinedData) (belvidor.mccredit.xml.MemberDefinedData.ObjectFactory.createObjectFromString(xml_string));

                if (member_data != null) {
                    String data = member_data.getData();
                    msg_to_remote.putField(124, data);
                }
            } catch (Exception e) {
                // take silent exceptions
            }
        } /* otherwise, for message type 272, use the DE 124 value stored for the switch key */
        else if (!member_defined_hash.isEmpty() && msg.getMsgType() == 272) {
            String switch_key = msg.getPrivField(2);
            if (member_defined_hash.containsKey(switch_key)) {
                msg_to_remote.putField(124, (String) member_defined_hash.get(switch_key));
            }
        }
    }

    // EMV Activities

    void constructICCDataRspToRemote(Iso8583McAuth msg_to_remote, Iso8583Post msg_from_tranmgr) throws Exception {
        // Only responses that carry private field 25 and are in ICC mode get DE 55.
        if (!(msg_from_tranmgr.isPrivFieldSet(25) && isIccMode(msg_from_tranmgr))) {
            return;
        }
        IccResponse icc_response = null;
        ICCData icc = new ICCData(mccredit_interchange);
        StructuredIccData structured_icc_data = msg_from_tranmgr.getStructuredIccData();
        icc_response = structured_icc_data.getIccData().getIccResponse();
        // If the issuer authentication data cannot be added, an event is recorded and DE 55 is
        // left out entirely.
        if (!icc.putPDSData(ICCData.EMVTagID._91_Issuer_Authentication_Data, icc_response.getIssuerAuthenticationData())) {
            String eventstring = new StringBuffer().append(ICCData.tag_names.get(ICCData.EMVTagID._91_Issuer_Authentication_Data)).append(" (")
                    .append(Convert.fromBinToHex(ICCData.EMVTagID._91_Issuer_Authentication_Data)).append(") ").toString();
            recordEvent(new IccConstructionToRemoteFailed(new AContext[] { new MessageContext(msg_from_tranmgr.getMsgType()) }, new String[] { eventstring }));
            return;
        }
        // IssuerScriptTemplate1 is handled as a single string.
        String belvidor_scripts = icc_response.getIssuerScriptTemplate1();
        Vector europay_scripts;
        // Script templates are optional. Each is converted separately and added only when present.
        if (belvidor_scripts != null) {
            europay_scripts = constructIssuerScriptsToInterchange(belvidor_scripts);
            icc.putFields(ICCData.EMVTagID._71_Issuer_Script_Template_1, europay_scripts);

        }
        // IssuerScriptTemplate2 is handled as a single string.
        belvidor_scripts = icc_response.getIssuerScriptTemplate2();
        if (belvidor_scripts != null) {
            europay_scripts = constructIssuerScriptsToInterchange(belvidor_scripts);
            icc.putFields(ICCData.EMVTagID._72_Issuer_Script_Template_2, europay_scripts);

        }
        // DE 55 holds the combined tags, with 91 and any 71 or 72 present.
        msg_to_remote.putField(55, Convert.getString(icc.toMsg()));
    }

    /* Returns the optional user parameters (from the 12th on) as a comma separated string. */
    private String getOptionalParametersString(String[] parameters)
    {
        String to_return = "";
        // Each optional value is prefixed with ", ", so the result can be appended straight after
        // parameters[10]. For example, extra values "X" and "Y" give ", X, Y". With exactly 11
        // parameters the result is "".
        for (int i = 11; i < parameters.length; i++) {
            to_return = new StringBuffer().append(to_return).append(", ").append(parameters[i]).toString();
        }
        return to_return;
    }

    /* Determines if the response code for this transaction indicates that it has been referred */
    protected boolean isReferralResponseCode(Iso8583Post msg_from_tranmgr) throws XBelvidor {
        // DE 39 must be present, since equals is called on it. Referral codes are 01 and 02.
        String rsp_code = msg_from_tranmgr.getField(39);
        if (rsp_code.equals("01") || rsp_code.equals("02")) {
            return true;
        }
        return false;
    }
}
