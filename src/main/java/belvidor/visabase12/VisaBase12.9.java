package belvidor.visabase12;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.visabase12.eventrecorder.events.InvalidKeyContent;
import belvidor.visabase12.eventrecorder.events.InvalidStructuredData;

public class VisaBase12 extends AInterchangeDriver8583 {
    boolean signed_on = false;
    boolean recovery_signon = false;
    protected String sign_req_timer = "Sign-on/off Req Timer";
    protected String recovery_req_timer = "Recovery-on/off Req Timer";
    protected String advice_recovery_timer = "Advice Recovery Period Timer";
    /**
     * The timed table is constructed with 180000 ms, which is 3 minutes.
     */
    protected TimedHashtable cached_source_hashtable = new TimedHashtable(180000L);
    protected String station_id;
    protected String acq_country_code;
    protected Integer recovery_frequency;
    protected String incoming_data_path;
    protected InterchangeContext interchange_context = null;
    protected int max_tran_timeouts;
    protected boolean sign_on_enabled = false;
    protected boolean cps_atm_enabled = false;
    protected boolean cps_pos_enabled = false;
    protected boolean store_0100_switch_keys = true;
    protected String security_info;
    protected char return_balances = '1';
    protected String avs_type;
    protected char emv_data_transport;
    protected boolean validate_content = false;
    protected String issuer_update_pickup_region_code;
    protected String issuer_update_default_region_code;
    protected boolean use_status_check_mapping = false;
    protected boolean disable_pos_geographic_data_country = false;
    private boolean send_tran_amount_fee_for_non_atm = false;
    /**
     * Default match timeout is 14 days in milliseconds (1,209,600,000). It is replaced only by a
     * non-zero retention period in initParams.
     */
    protected long switch_match_timeout = 14L * 24L * 60L * 60L * 1000L;
    protected static AcqInstNameList acq_inst_name_list = new AcqInstNameList();
    private ITrack1 track1converter = null;
    private boolean retention_period_timeout = true;
    private Boolean allow_0420_upstream = null;
    private FleetCards fleetcards = null;
    private String echo_test_timer = new String("Echo Test Timer");
    private String echo_test_response_timer = new String("Echo Test Response Timer");
    private Integer echo_test_interval;
    private boolean is_connected = false;
    private int compliancyLevel = 0;
    protected static final String SPACE_FILLED_AUTH_ID;
    protected static final String ZERO_FILLED_AUTH_ID;
    protected static final Integer SESSION_TIMEOUT;
    protected static final String _12_ZEROS;
    protected static final String _8_ZEROS;

    protected void constructNetworkIdDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception {
        // RTC transactions go out with network id 0002 and all others with 0000.
        if (this.fleetcards.isRTCTransaction(msg)) {
            spu.putField(1, SmsPrivateUse.NetworkIdCode._0002_CHECK);
        } else {
            spu.putField(1, SmsPrivateUse.NetworkIdCode._0000_VISA_DETERMINED);
        }
    }

    protected void constructSmsPrivateUseDataResponseToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, EchoDataSource echo_data) throws Exception {
        SmsPrivateUse spu = new SmsPrivateUse();
        this.constructNetworkIdDataResponseToInterchange(echo_data, spu);
        msg_to_remote.putSmsPrivateUse(spu);
    }

    /**
     * Field 38 is sent only on approval. A missing field 38, or one made only of spaces or zeros,
     * is replaced by field 11 so the remote still receives an authorization id.
     */
    protected void constructAuthIdRspToRemoteSource(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_remote) throws Exception {
        String auth_id_rsp = msg_from_tm.getField(38);
        if (Iso8583.RspCode.isApprove(msg_from_tm.getField(39))) {
            if (msg_from_tm.isFieldSet(38)) {
                if (SPACE_FILLED_AUTH_ID.equals(auth_id_rsp) || ZERO_FILLED_AUTH_ID.equals(auth_id_rsp)) {
                    msg_to_remote.putField(38, msg_from_tm.getField(11));
                } else {
                    msg_to_remote.copyFieldFrom(38, msg_from_tm);
                }
            } else {
                msg_to_remote.putField(38, msg_from_tm.getField(11));
            }
        }
    }

    /**
     * The echo data holds the card acceptor id as hex and is converted to binary for field 42.
     */
    protected void constructCardAcceptorIdCodeToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception {
        if (echo_data != null && echo_data.isFieldSet("Card Acceptor Id Code")) {
            msg_to_interchange.putField(42, Convert.fromHexToBin(echo_data.getField("Card Acceptor Id Code")));
        }
    }

    /**
     * Nothing is sent when there are no replacement amounts, or when both amounts are all zeros.
     * Otherwise the two 12-digit amounts (24 characters) are resized with '0' to the 42 characters
     * of field 95.
     */
    protected void constructReplacementsAmountsToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        ReplacementAmounts ra = msg.getReplacementAmounts();
        if (ra == null) {
            return;
        }
        String tran_amt = ra.getTranAmount();
        String settle_amt = ra.getSettlementAmount();
        if (!tran_amt.equals("000000000000") || !settle_amt.equals("000000000000")) {
            msg_to_interchange.putField(95, Convert.resize(new StringBuffer().append(tran_amt).append(settle_amt).toString(), 42, '0', true));
        }
    }

    protected void constructIssInstIdCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception {
        if (echo_data != null && echo_data.isFieldSet("Issuing Inst Id")) {
            msg_to_interchange.putField(121, echo_data.getField("Issuing Inst Id"));
        }
    }

    /**
     * Only file updates whose field 101 is HOTCARDS or CARD_MANAGEMENT get action and region data;
     * all others leave field 127 untouched.
     */
    protected void constructFileRecordsActionDataToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        FileRecords file_records = new FileRecords();
        if (msg_from_tm.isFieldSet(101) && ("HOTCARDS".equals(msg_from_tm.getField(101)) || "CARD_MANAGEMENT".equals(msg_from_tm.getField(101)))) {
            String hold_response_code = null;
            String e1_action_code = null;
            if ("CARD_MANAGEMENT".equals(msg_from_tm.getField(101))) {
                hold_response_code = this.getCardManagementHoldResponseCode(msg_from_tm);
            } else if (msg_from_tm.isFieldSet(39)) {
                hold_response_code = msg_from_tm.getField(39);
            } else {
                // HOTCARDS without field 39 takes the action code from field 56: 3000 gives 41,
                // 3001 gives 43, and an absent or other value gives 04.
                String msg_reason_code = null;
                msg_reason_code = msg_from_tm.getField(56);
                if (msg_reason_code == null) {
                    e1_action_code = "04";
                } else if (msg_reason_code.equals("3000")) {
                    e1_action_code = "41";
                } else if (msg_reason_code.equals("3001")) {
                    e1_action_code = "43";
                } else {
                    e1_action_code = "04";
                }
            }
            // Codes 00, 10, 16 and 32 clear any action code, including one derived from field 56,
            // so field 127 is then left out entirely.
            if (!"00".equals(hold_response_code) && !"10".equals(hold_response_code) && !"16".equals(hold_response_code) && !"32".equals(hold_response_code)) {
                // These hold codes pass through as the action code unchanged.
                if ("07".equals(hold_response_code) || "11".equals(hold_response_code) || "41".equals(hold_response_code) || "43".equals(hold_response_code)) {
                    e1_action_code = hold_response_code;
                } else if (!"01".equals(hold_response_code) && !"02".equals(hold_response_code) && !"08".equals(hold_response_code)) {
                    // 04, 33 to 38 and 67 become 04; any other non-null hold code becomes 05.
                    if (!"04".equals(hold_response_code) && !"33".equals(hold_response_code) && !"34".equals(hold_response_code) && !"35".equals(hold_response_code) && !"36".equals(hold_response_code) && !"37".equals(hold_response_code) && !"38".equals(hold_response_code) && !"67".equals(hold_response_code)) {
                        // With HOTCARDS and no field 39, hold_response_code is null and falls
                        // through every test above; this guard keeps the action code taken from
                        // field 56 instead of forcing 05.
                        if (hold_response_code != null) {
                            e1_action_code = "05";
                        }
                    } else {
                        e1_action_code = "04";
                    }
                } else {
                    e1_action_code = "01";
                }
            } else {
                e1_action_code = null;
            }
            // Field 127 is written only when an action code survived the mapping above.
            if (e1_action_code != null) {
                // Create the E1 sub-field: Action code
                file_records.putField("E1", e1_action_code);
                // Create the E2 sub-field:Region Coding
                String e2_region_coding = null;
                // Region coding comes from structured data only when private field 22 is set; if
                // reading it fails, events are recorded and e2_region_coding stays null, so the
                // user-parameter value is used below.
                if (msg_from_tm.isPrivFieldSet(22)) {
                    try {
                        StructuredData struct_data = msg_from_tm.getStructuredData();
                        e2_region_coding = struct_data.get("ExceptionRegionCoding");
                    } catch (XBelvidor x) {
                        this.recordEvent(x);
                        this.recordEvent(new InvalidStructuredData(new String[]{
                                "Format 2, Region Coding (field 127E.2)",
                                this.getRegionCodingFromUserParams(e1_action_code)}));
                    } catch (XSoftwareFailure s) {
                        this.recordEvent(s);
                        this.recordEvent(new InvalidStructuredData(new String[]{
                                "Format 2, Region Coding (field 127E.2)",
                                this.getRegionCodingFromUserParams(e1_action_code)}));
                    }
                }
                if (e2_region_coding == null) {
                    e2_region_coding = this.getRegionCodingFromUserParams(e1_action_code);
                } else if (e2_region_coding.length() != 9) {
                    this.recordEvent(new InvalidKeyContent(new String[]{
                            "ExceptionRegionCoding",
                            new StringBuffer().append("'").append(e2_region_coding).append("'").toString(),
                            "Format 2, Region Coding (field 127E.2)",
                            new StringBuffer().append("'").append(this.getRegionCodingFromUserParams(e1_action_code)).append("'").toString()}));
                    e2_region_coding = this.getRegionCodingFromUserParams(e1_action_code);
                }
                file_records.putField("E2", e2_region_coding);
                msg_to_int.putField(127, Convert.getString(file_records.toMsg()));
            }
        }
    }

    /**
     * The decimal type values are 0x0100, 0x0110, 0x0400, 0x0410, 0x0420, 0x0430 and 0x0600, that
     * is 0100, 0110, 0400, 0410, 0420, 0430 and 0600. The test reads the outgoing message, so its
     * type must be set before this runs.
     */
    protected void constructCardActivationProcessingCodeToInterchange(Iso8583Post msg_from_tranmgr, Iso8583Base1 msg_to_int) throws Exception {
        if (msg_to_int.getMsgType() == 256 || msg_to_int.getMsgType() == 272 || msg_to_int.getMsgType() == 1024 || msg_to_int.getMsgType() == 1040 || msg_to_int.getMsgType() == 1056 || msg_to_int.getMsgType() == 1072 || msg_to_int.getMsgType() == 1536) {
            ProcessingCode pc_from_tranmgr = msg_from_tranmgr.getProcessingCode();
            // Only the transaction type is replaced with 72; both account types are kept from the
            // transaction manager's processing code.
            msg_to_int.putProcessingCode(new ProcessingCode("72", pc_from_tranmgr.getFromAccount(), pc_from_tranmgr.getToAccount()));
        }
    }

    /**
     * A numeric response code is copied unchanged. N7 becomes 59 when the CVV2 result in field 44
     * is S or N, and 05 otherwise. Any other non-numeric code, or a missing field 39, becomes 00.
     */
    protected void constructRspCodeToTranmgrSource(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {
        if (msg_from_int.isFieldSet(39)) {
            String rsp_code = msg_from_int.getField(39);
            if (Validator.isValidN(rsp_code)) {
                msg_to_tm.copyFieldFrom(39, msg_from_int);
                return;
            }
            if ("N7".equals(rsp_code)) {
                if (msg_from_int.isFieldSet(44)) {
                    String add_rsp_data = msg_from_int.getField(44);
                    // The CVV2 result is the 11th character of field 44 (index 10), so shorter
                    // data cannot carry it and maps to 05.
                    if (add_rsp_data.length() >= 11) {
                        String visa_cvr = add_rsp_data.substring(10, 11);
                        if (visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT) || visa_cvr.equals(Iso8583Base1.Cvv2ResultCode._N_CVV2_NO_MATCH)) {
                            msg_to_tm.putField(39, "59");
                            return;
                        }
                    }
                }
                msg_to_tm.putField(39, "05");
                return;
            }
        }
        msg_to_tm.putField(39, "00");
    }

    /**
     * is_connected set here lets initParams restart the echo timers on resync. Each timer is
     * stopped before it starts so it never runs twice. echo_test_interval must already have been
     * set by initParams.
     */
    public Action processInterchangeConnected(final IInterchange interchange) throws Exception {
        this.is_connected = true;
        Action action = new Action();
        Iso8583Base1 msg = null;
        if (this.sign_on_enabled) {
            msg = this.constructNetworkManagementReqToRemote("001");
            action.putMsgToRemote(msg);
            action.putTimerAction(this.stopTimer(this.sign_req_timer));
            action.putTimerAction(this.startTimer(this.sign_req_timer, SESSION_TIMEOUT, msg));
        } else {
            // With sign-on disabled the link is treated as signed on as soon as it connects.
            this.signed_on = true;
        }
        if (this.recovery_signon) {
            msg = this.constructNetworkManagementReqToRemote("078");
            action.putMsgToRemote(msg);
            action.putTimerAction(this.stopTimer(this.recovery_req_timer));
            action.putTimerAction(this.startTimer(this.recovery_req_timer, SESSION_TIMEOUT, msg));
            action.putTimerAction(this.stopTimer(this.advice_recovery_timer));
            // The advice recovery timer runs for recovery_frequency, which initParams holds in
            // milliseconds.
            action.putTimerAction(this.startTimer(this.advice_recovery_timer, this.recovery_frequency, msg));
        }
        if (this.echo_test_interval.intValue() != 0) {
            action.putTimerAction(startTimer(this.echo_test_timer, this.echo_test_interval, null));
        }
        return action;
    }

    protected void constructReplacementAmountsToTranmgr0420(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        if (msg.isFieldSet(95)) {
            String rpl_amounts = msg.getField(95);
            // The transaction replacement amount is the first 12 digits of field 95. The
            // settlement amount is characters 25 to 36 of field 61, used only when field 61 has at
            // least 36 characters; otherwise zeros are used. Both fees are zero with sign D.
            String ta = rpl_amounts == null ? _12_ZEROS : rpl_amounts.substring(0, 12);
            String other_amounts = msg.getField(61);
            String sa = _12_ZEROS;
            if (other_amounts != null && other_amounts.length() >= 36) {
                sa = other_amounts.substring(24, 36);
            }
            msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(ta, sa, "D", _8_ZEROS, "D", _8_ZEROS));
        }
    }

    /**
     * Looked up by field 2. A miss returns a new CachedSource that is not added to the table.
     */
    protected CachedSource getCachedSource(Iso8583Post msg) throws XBelvidor {
        if (this.cached_source_hashtable.containsKey(msg.getField(2))) {
            return (CachedSource) this.cached_source_hashtable.get(msg.getField(2));
        }
        return new CachedSource();
    }

    public Action initParams(final IInterchange interchange, final boolean is_resync) throws Exception, XBelvidor {
        Action action = new Action();
        String params[] = this.extractParams(interchange);
        // Parameters 0 to 14 are required; any beyond 14 are optional flags.
        if (params.length < 15) {
            throw new XParamError(interchange.getName(), new StringBuffer().append("An incorrect number (").append(Integer.toString(params.length)).append(") of run-time parameters has been configured for the ").append(interchange.getName()).append(" interchange.  Please refer to the user guide.").toString());
        } else {
            // Register station_id
            this.station_id = Convert.fromHexToBin(Convert.resize(params[0], 6, '0', true));
            // Register acq_country_code
            this.acq_country_code = params[1];
            if (this.acq_country_code.length() != 3 || !isNumeric(this.acq_country_code)) {
                throw new XParamError(interchange.getName(), new StringBuffer().append("The Acquiring institution country code must be of the format 3n.  The value configured was '").append(this.acq_country_code).append("'.  Please refer to the user guide.").toString());
            }
            // Advice recovery frequency
            if (!isNumeric(params[2])) {
                throw new XParamError(interchange.getName(), new StringBuffer().append("The Advice recovery frequency must be of the format mmmm.  The value configured was '").append(params[2]).append("'.  Please refer to the user guide.").toString());
            } else {
                // The parameter is in minutes: 5 gives 300,000 ms. Zero turns recovery sign-on off
                // and stops its request timer.
                this.recovery_frequency = new Integer(Integer.parseInt(params[2]) * 1000 * 60);
                if (this.recovery_frequency.intValue() == 0) {
                    this.recovery_signon = false;
                    action.putTimerAction(this.stopTimer(this.recovery_req_timer));
                } else {
                    this.recovery_signon = true;
                }
            }
            this.incoming_data_path = params[3];
            // A value of 0 turns off storing 0100 switch keys; any other value turns it on.
            if ("0".equals(this.incoming_data_path)) {
                this.store_0100_switch_keys = false;
            } else {
                this.store_0100_switch_keys = true;
            }
            // extract the retention period time
            if (!isNumeric(params[4])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Transaction Data Retention Period' allowed for incoming file processing was configured as '").append(params[4]).append("'.  Please refer to the user guide.").toString());
            }
            int retention_period_timeout_val = Integer.parseInt(params[4]);
            // Zero turns the retention timeout off and leaves switch_match_timeout at its current
            // value.
            if (retention_period_timeout_val == 0) {
                this.retention_period_timeout = false;
            } else {
                // The cast to long comes before the multiplications, so the int parameter cannot
                // overflow; 30 days gives 2,592,000,000 ms.
                this.switch_match_timeout = (long) retention_period_timeout_val * 24L * 60L * 60L * 1000L;
                this.retention_period_timeout = true;
            }
            // extract the maximum number of transaction timeouts
            if (!isNumeric(params[5])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'maximum transaction timeouts' allowed for incoming file processing was configured as '").append(params[5]).append("'.  Please refer to the user guide.").toString());
            }
            this.max_tran_timeouts = Integer.parseInt(params[5]);
            // On resync a change in the sign-on flag forces a disconnect, so the next connect uses
            // the new setting; switching it off also stops the pending sign-on timer. An unchanged
            // flag causes no action.
            if (is_resync) {
                if (params[6].equals("0") && this.sign_on_enabled) {
                    this.sign_on_enabled = false;
                    action.putTimerAction(this.stopTimer(this.sign_req_timer));
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                } else if (params[6].equals("1") && !(this.sign_on_enabled)) {
                    this.sign_on_enabled = true;
                    action.putConnectionAction(Action.Comms.DISCONNECT);
                }
            } else {
                // Set the sign-on flag
                if (params[6].equals("0")) {
                    this.sign_on_enabled = false;
                } else {
                    this.sign_on_enabled = true;
                }
            }
            // Register cps_atm_enabled and cps_pos_enabled
            if (!isNumeric(params[7]) || params[7].length() != 2) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'CPS requirements' was incorrectly configured as '").append(params[7]).append("'.  Please refer to the user guide.").toString());
            }
            this.cps_atm_enabled = params[7].substring(0, 1).equals("1");
            this.cps_pos_enabled = params[7].substring(1, 2).equals("1");
            if (this.cps_atm_enabled || this.cps_pos_enabled) {
                acq_inst_name_list.refreshTable(new StringBuffer().append(SystemProperties.getBelvidorDirectory()).append("\\visabase12\\data\\visabase12_cps_acq_inst_names.dat").toString());
            }
            // Register the security info
            if (params[8].length() != 16 || !Validator.isValidN(params[8])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Security info' parameter was incorrectly configured as '").append(params[8]).append("'.  Please refer to the user guide.").toString());
            }
            this.security_info = params[8];
            this.return_balances = params[9].charAt(0);
            this.avs_type = params[10];
            if (params[11].length() != 1 || !Validator.isValidN(params[11])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'CCD specified EMV Data Transport' parameter was incorrectly configured as '").append(params[11]).append("'.  Please refer to the user guide.").toString());
            }
            this.emv_data_transport = params[11].charAt(0);
            if (params[12].length() != 1 || !Validator.isValidN(params[12])) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Validate Content' parameter was incorrectly configured as '").append(params[12]).append("'.  Please refer to the user guide.").toString());
            }
            this.validate_content = params[12].charAt(0) == '1';
            // Two characters: the first is the pickup region code and the second is the default
            // region code.
            if (params[13].length() != 2) {
                throw new XParamError(this.interchange_context, new StringBuffer().append("The 'Issuer File Update Region Coding' parameter was incorrectly configured as '").append(params[13]).append("'.  Please refer to the user guide.").toString());
            }
            this.issuer_update_pickup_region_code = params[13].substring(0, 1);
            this.issuer_update_default_region_code = params[13].substring(1, 2);
            if (!Validator.isValidN(params[14])) {
                String parameter_name = new StringBuffer().append("Echo Test Interval was incorrectly configuared as '").append(params[14]).append("'.  Please refer to the user guide.").toString();
                throw new XParamError(this.interchange_context, parameter_name);
            }
            // The parameter is in seconds: 30 gives 30,000 ms. Zero means no echo test timer.
            this.echo_test_interval = new Integer(Integer.parseInt(params[14]) * 1000);
            // On resync while connected, the echo timers are restarted with the new interval; an
            // interval of zero leaves them stopped.
            if (is_resync && this.is_connected) {
                action.putTimerAction(this.stopTimer(echo_test_timer));
                action.putTimerAction(this.stopTimer(echo_test_response_timer));
                if (this.echo_test_interval.intValue() != 0) {
                    action.putTimerAction(this.startTimer(echo_test_timer, this.echo_test_interval, null));
                }
            }
            // The level is reset before the optional flags are scanned, so a resync without -c
            // returns to level 0.
            this.compliancyLevel = 0;
            for (int i = 15; i < params.length; i++) {
                String current_param = params[i];
                if (current_param.equals("-s")) {
                    this.use_status_check_mapping = true;
                }
                // A bare -c is ignored; a value that CompliancyChecker rejects becomes a parameter
                // error.
                if (current_param.startsWith("-c") && current_param.length() > "-c".length()) {
                    try {
                        this.compliancyLevel = CompliancyChecker.getCompliancyLevel(current_param.substring("-c".length()));
                    } catch (IllegalArgumentException ex) {
                        throw new XParamError(this.interchange_context, new StringBuffer().append("Compliancy level was incorrectly specified as '").append(current_param.substring("-c".length())).append("'. Please refer to the user guide").append(" for valid values.").toString());
                    }
                }
                if (current_param.equals("-m")) {
                    this.disable_pos_geographic_data_country = true;
                }
                if (current_param.equals("-t")) {
                    this.send_tran_amount_fee_for_non_atm = true;
                }
            }
            this.track1converter = Track1Converter.getInstance(interchange.getName());
            OriginalNodeHelper.initialize();
        }
        return action;
    }

    /**
     * The system property is read once and cached. Boolean.getBoolean is true only when the
     * property equals "true", ignoring case.
     */
    private boolean allow0420Upstream() {
        if (allow_0420_upstream == null) {
            allow_0420_upstream = new Boolean(Boolean.getBoolean("belvidor.visabase12.allow_0420_upstream"));
        }
        return allow_0420_upstream.booleanValue();
    }

    protected Action.Timer stopTimer(String timer) {
        return new Action.Timer(timer, Action.Timer.STOP, null);
    }

    protected Action.Timer startTimer(String timer, Integer time, Object obj) {
        return new Action.Timer(timer, time, obj);
    }

    /**
     * Additional amounts of account type 28 or 72 are reported with account type 02 and the
     * from-account of the response processing code; all others are passed on unchanged. No
     * additional amounts means nothing is put to the transaction manager.
     */
    protected void constructAdditionalAmountsToTranmgrRsp(final Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws belvidor.core.util.XBelvidor {
        ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
        AdditionalAmounts add_amounts_from_int = this.getAddtionalAmountsForTM(msg_from_int);
        AdditionalAmounts add_amounts_to_tm = new AdditionalAmounts();
        AdditionalAmount add_amount_to_tm = null;
        AdditionalAmount add_amount_from_int = null;
        if (add_amounts_from_int != null) {
            int number_of_add_amounts = add_amounts_from_int.getNrAdditionalAmounts();
            for (int i = 0; number_of_add_amounts > i; i++) {
                add_amount_from_int = add_amounts_from_int.getAdditionalAmount(i);
                if ("28".equals(add_amount_from_int.getAccountType()) || "72".equals(add_amount_from_int.getAccountType())) {
                    add_amount_to_tm = new AdditionalAmount(pc_from_int.getFromAccount(), "02", add_amount_from_int.getCurrencyCode(), add_amount_from_int.getSign(), add_amount_from_int.getAmount());
                    add_amounts_to_tm.addAdditionalAmount(add_amount_to_tm);
                } else {
                    add_amounts_to_tm.addAdditionalAmount(add_amount_from_int);
                }
            }
            msg_to_tranmgr.putAdditionalAmounts(add_amounts_to_tm);
        }
    }
}
