package belvidor.visabase12;
import java.util.Hashtable;
import java.util.StringTokenizer;
import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.postinject.PostWorker;

public class VisaBase12 extends AInterchangeDriver8583
{
    /**
     * Name of the incoming file period timer
     */
    protected String visabase2_file_timer = "Incoming File Period Timer";

    /*
     * Configurable parameters
     */
    protected String       station_id;
    protected String       incoming_data_path;
    protected int          max_tran_timeouts;
    protected boolean      cps_atm_enabled         = false;
    protected boolean      cps_pos_enabled         = false;
    protected String       avs_type;
    protected static Header default_header;

    /**
     * Incoming file processor
     */
    protected VisaBase2Incoming visabase2_incoming;

    /**
     * Hash table of station ids
     */
    protected Hashtable ht_station_id = new Hashtable();

    private boolean     old_processing_approach   = true;
    private boolean     is_injector_configured    = false;
    private PostWorker  post_worker               = null;
    private boolean     chk_nodeintgrdrv_config   = false;
    private static boolean convert_reversal_request_to_reversal_advice = true ;

    private Boolean original_iad_rsp_code         = null;

    private static String tranmgr_tran_type_for_octs = "25";
    private static boolean fast_funds_octs_enabled = false;
    private static boolean fast_funds_tran_lookup_disabled = false;
    private static boolean waive_CVM_checking_enabled = false;
    private FleetCards     fleetcards  = null;
    private boolean        populate_sarb_fee_indicator = false;

    protected static final String ZERO_FILLED_AUTH_ID;

    /**
     * Fills in field 62 (custom payment service) from the echo data,
     * except for transaction types 30 and 31.
     * @param msg The message received from the transaction manager.
     * @param msg_to_interchange The message we're constructing for the interchange.
     * @param echo_data The echo data from the request message.
     */
    protected void constructCustomPaymentServiceToInterchangeSource(Iso8583Post msg
                                                                  , Iso8583Base1  msg_to_interchange
                                                                  , EchoDataSource echo_data
                                                                  ) throws Exception
    {
        ProcessingCode rm_pc = msg.getProcessingCode();
        String tran_type    = rm_pc.getTranType();
        // Transaction types 30 and 31 never get field 62.
        // shouldSendCustomPaymentServiceToInterchangeSink applies the same exclusion.
        if (tran_type.equals("31")
         || tran_type.equals("30"))
        {
            return;
        }

        // process echo data
        if (echo_data != null)
        {
            CustomPaymentService cps = new CustomPaymentService();
            String               auth_char = null;
            String               tran_id   = null;

            auth_char = echo_data.getField("Auth characteristics");
            tran_id   = echo_data.getField("Transaction Id");

            // Field 62 is only added when at least one subfield came from echo data, so an empty
            // CPS field is never sent.
            if (auth_char != null) { cps.putField(1, auth_char); }
            if (tran_id   != null) { cps.putField(2, tran_id); }
            if (   cps.isFieldSet(1)
                || cps.isFieldSet(2))
            {
                msg_to_interchange.putCustomPaymentService(cps);
            }
        }
    }

    /**
    * Construct the BASE I Echo Data field.
    * @param msg_from_int - base I message
    * @param msg_to_tm - Post message.
    *
    * @exception XBelvidor
    */
    protected void constructEchoDataToTranmgrSource(Iso8583Base1 msg_from_int,
        Iso8583Post msg_to_tm) throws XBelvidor
    {
        EchoDataSource  echo_data   = new EchoDataSource();
        Header          header      = msg_from_int.getHeader();
        CustomPaymentService cps;
        VisaPrivateUseFields vpu;

        // Add Header Echo Data with VisaBASE12 Header Field names
        insertHeaderEchoData(header, echo_data);

        // Transaction specific echo data.
        if (msg_from_int.isFieldSet(62))
        {
            cps = msg_from_int.getCustomPaymentService();
            if (cps.isFieldSet(1))
            {
                echo_data.putField("Auth characteristics", cps.getField(1));
            }

            if (cps.isFieldSet(2))
            {
                echo_data.putField("Transaction Id", cps.getField(2));
            }
        }

        if (msg_from_int.isFieldSet(121))
        {
            echo_data.putField("Issuing Inst Id", msg_from_int.getField(121));
        }

        // messageType
        echo_data.putField("Message Type", Convert.fromIntToMsgType(msg_from_int.getMsgType()));

        // amountAuthorised
        if (msg_from_int.isFieldSet(4))
        {
            echo_data.putField("Amount Transaction", msg_from_int.getField(4));
        }

        // merchant type
        if (msg_from_int.isFieldSet(18))
        {
            echo_data.putField("Merchant Category Code", msg_from_int.getField(18));
        }

        // Pan Country Code
        if (msg_from_int.isFieldSet(20))
        {
            echo_data.putField("Pan Extended Country Code", msg_from_int.getField(20));
        }

        // Terminal Id
        if (msg_from_int.isFieldSet(41))
        {
            // Terminal id, acceptor id and name/location are stored as hex text so any binary
            // content survives the string-based echo data.
            echo_data.putField("Card Acceptor Term Id", Convert.fromBinToHex(msg_from_int.getField(41)));
        }

        // Acceptor ID Code
        if (msg_from_int.isFieldSet(42))
        {
            echo_data.putField("Card Acceptor Id Code", Convert.fromBinToHex(msg_from_int.getField(42)));
        }

        // Card Acceptor Name Location
        if (msg_from_int.isFieldSet(43))
        {
            echo_data.putField("Card Acceptor Name Location", Convert.fromBinToHex(msg_from_int.getField(43)));
        }

        // Application Transaction Counter
        if (msg_from_int.isFieldSet(137))
        {
            echo_data.putField("Application Transaction Counter", msg_from_int.getField(137));
        }

        // Add rev indicator. Only set if the message is a reversal
        if (isReturnMessage(msg_from_int))
        {
            echo_data.putField("Reversal Initiated", "1");
        }

        // Get the CVV2 code in the privateUse field 10
        if ((vpu = msg_from_int.getVisaPrivateUseFields()) != null)
        {
            // Only the first two characters of the CVV2 field are kept, plus a space. This
            // requires the field to be at least two characters long.
            String cvv2 = vpu.getField(10);

            //"CVV2 value",
            if (cvv2 != null)
            {
                //store the first 2 characters followed by a space.
                echo_data.putField("CVV2 value", (cvv2.substring(0,2)+" "));
            }
        }

        // POS Condition Code
        if (msg_from_int.isFieldSet(25))
        {
            echo_data.putField("POS Condition Code", msg_from_int.getField(25));
        }

        // Network ID from field 63.1
        if (msg_from_int.isFieldSet(63))
        {

            String network_id_code  = msg_from_int.getSmsPrivateUse().getField(1);
            echo_data.putField("Network ID",  network_id_code);

        }

            // Processing code as present in the request
            echo_data.putField("Processing Code", msg_from_int.getField(3));

        // Add the echo data to the message to the transaction manager
        msg_to_tm.putField(59, Convert.getString(echo_data.toMsg()));
    }

    /**
    * Construct the Response Code to the interchange for a card verification transaction.
    * @param msg_from_tm - Post message
    * @param msg_to_interchange - base I message
    * @exception Exception
    */
    protected String constructRspCodeToInterchangeForCardVerificationTran(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_interchange) throws Exception
    {
        String rsp_code = msg_from_tm.getField(39);
        String tran_type = msg_from_tm.getProcessingCode().getTranType();

        // if the message is a 0110, the rsp code is 00 and the tran type is 37, set the RspCode to 85
        if(272 == msg_from_tm.getMsgType() &&
           "00".equals(rsp_code) &&
           "37".equals(tran_type))
        {
           msg_to_interchange.putField(39, "85");
           return "85";
        }

        // "-1" tells the caller nothing was overridden; field 39 on the outgoing message is left
        // untouched.
        return "-1";
    }

    /**
     * This method processes the resync command
     *
     * @param   interchange
     * @exception Exception
     */
    public Action processResyncCommand(IInterchange interchange) throws Exception
    {
        // load command parameters if unloaded
        Action action = initParams(interchange, true);

        if (old_processing_approach)
        {
            if (!chk_nodeintgrdrv_config)
            {
                // The incoming file processor is only resynced in the old processing approach
                // without the node integration driver config.
                visabase2_incoming.processResync(incoming_data_path, max_tran_timeouts);
            }
        }

        Mappings.loadIssuerRspMappings();
        Mappings.loadStatusCheckMappings();
        fleetcards = FleetCards.getInstance();

        // Properties are reloaded from the database before they are read, so the values below
        // reflect the current configuration. The statics they set are shared by every instance.
        SystemProperties.loadFromDatabase(App.getName(), true);
        loadGenericMappings();
        tranmgr_tran_type_for_octs = SystemProperties.getAsString("belvidor.visabase12.original_credit_tran_type_to_tran_mgr", "25");
        fast_funds_octs_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.fast_funds_octs_enabled", false);
        fast_funds_tran_lookup_disabled = SystemProperties.getAsBoolean("belvidor.visabase12.fast_funds_tran_lookup_disabled", false);
        waive_CVM_checking_enabled = SystemProperties.getAsBoolean("belvidor.visabase12.waive_CVM_checking_enabled", false);
        convert_reversal_request_to_reversal_advice = SystemProperties.getAsBoolean("belvidor.visabase12.convert_reversal_request_to_reversal_advice", true);
        populate_sarb_fee_indicator = SystemProperties.getAsBoolean("belvidor.visabase12.populate_sarb_fee_indicator", false);

        return action;
    }

    public Action processTranmgrConnected()
                                           throws Exception
    {
       Action action = new Action();

       // With the injector in charge, the post worker handles the connect and no file timer is
       // restarted.
       if (is_injector_configured && !old_processing_approach && !chk_nodeintgrdrv_config)
       {
          return (post_worker.processTranmgrConnected(new Action()));
       }

       if (old_processing_approach)
       {
          if (!chk_nodeintgrdrv_config)
          {
               // Stopping before starting leaves a single file timer running after a reconnect.
               action.putTimerAction(stopTimer(visabase2_file_timer));
               action.putTimerAction(startTimer(visabase2_file_timer, VisaBase2Incoming.INCOMING_FILE_TIMEOUT, null));
          }
       }

       return action;
    }

    public Action processSetCommand(IInterchange interchange, String param, String param_value)
                                    throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
    {
       Action action = new Action();
       Iso8583Base1 msg = null;

        // send an echo test to the remote
        if (param.toUpperCase().equals("ECHO"))
        {
            msg = constructNetworkManagementReqToRemote("301");
            action.putMsgToRemote(msg);
        }
        else if (param.toUpperCase().equals("RECOVERY"))
        {
            if (param_value.toUpperCase().equals("ON"))
            {
                msg = constructNetworkManagementReqToRemote("078");
                action.putMsgToRemote(msg);
            }
            else if(param_value.toUpperCase().equals("OFF"))
            {
                msg = constructNetworkManagementReqToRemote("079");
                action.putMsgToRemote(msg);
            }
            else
            {
                throw new XNodeParameterValueInvalid(param, param_value);
            }
        }
        else
        {
           // Unknown parameters go to the post worker only under the injector approach, and only
           // if it claims them. Anything else is rejected as unknown.
           if (is_injector_configured && !old_processing_approach && post_worker.isCommandIntendedForPostInject(param) &&
               !chk_nodeintgrdrv_config)
           {
              return (post_worker.processSetCommand(interchange, param, param_value, new Action()));
           }

           throw new XNodeParameterUnknown(param);
        }

        return action;
    }

    /**
     * Populate field 44 - Additional Response Data
     * @param msg_from_tm - The message from the Transaction Manager.
     * @param msg_to_interchange - The message wish to construct to interchange.
     */
    protected void constructResponseSourceReasonCode
                            (Iso8583Post msg_from_tm,
                             Iso8583Base1 msg_to_interchange)  throws Exception
    {
        msg_to_interchange.putField(44, "5");
    }

    /**
     * Construct the 0620 messages
     * @param msg from Int - base I message
     * @return Iso8583Post msg_to_ tm - Post message
     *
     * @exception Exception
     */
    protected Iso8583Post constructCardActivationReqToTranmgr0620(IInterchange interchange
                                                                , Iso8583Base1  msg
                                                                ) throws Exception
    {
        Iso8583Post    msg_to_tranmgr =   new Iso8583Post();
        // 1568 is 0x0620. Fields are copied from the interchange message first, then derived
        // fields are built.
        msg_to_tranmgr.putMsgType(1568);
        msg_to_tranmgr.copyFieldFrom(2, msg);
        msg_to_tranmgr.copyFieldFrom(4, msg);
        msg_to_tranmgr.copyFieldFrom(7,msg );
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(18, msg);
        msg_to_tranmgr.copyFieldFrom(23, msg);
        msg_to_tranmgr.copyFieldFrom(32, msg);
        msg_to_tranmgr.copyFieldFrom(33, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(41, msg);
        msg_to_tranmgr.copyFieldFrom(42, msg);
        msg_to_tranmgr.copyFieldFrom(43, msg);

        //Processing code
        constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        //Systems trace audit number
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        //Time local
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        //Date local
        constructDateLocalToTranmgr(msg_to_tranmgr);
        //POS entry mode
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        //POS condition code
        constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);

        // Echo data is built from the incoming 0620 so the header and key fields can be recovered
        // for later messages.
        constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);

        // Pos Data Code
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);

        // Network switch routing/transit source id
        constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);

        // Extended Transaction Type
        constructExtendedTransactionTypeToTranmgr0420(msg, msg_to_tranmgr);

        return msg_to_tranmgr;
    }

    /**
     * set and populate tm field Cvv2 Result Code
     * @param msg_from_tm - the messge received from the Transaction Manager.
     * @param echo_data - the echo data from the request message.
     */
    protected char constructCvv2ResultCode(Iso8583Post msg_from_tm,
                                           EchoDataSource echo_data) throws Exception
    {
    String cvv2_result = " ";

    // response code 59 with a CVV2 value starting with 9: CVV2 not present
    if ("59".equals(msg_from_tm.getField(39)) && 
        (echo_data != null && echo_data.isFieldSet("CVV2 value") && echo_data.getField("CVV2 value").substring(0,1).equals("9")))
    {
        cvv2_result = Iso8583Base1.Cvv2ResultCode._S_CVV2_NOT_PRESENT_MERCHANT;
    }
    // check if we received PrivateUse field 27
    else if (msg_from_tm.isPrivFieldSet(27))
    {
        String tm_cvr = msg_from_tm.getPrivField(27);

        //if tm given "Y" then it is not possible to put into field 44 therefore, we
        // cannot set it to anything for visa.
        if (!tm_cvr.equals("Y"))
        {
            cvv2_result = tm_cvr;
        }
    }

    // Only the first character of the chosen value is returned.
    return cvv2_result.charAt(0);
    }

	/*
	 * constructCavvResultCode
	 */
    protected char constructCavvResultCode(Iso8583Post msg_from_tm)
                                    throws
                                        Exception
    {
        if (msg_from_tm.isPrivFieldSet(30))
        {
            return msg_from_tm.getPrivField(30).charAt(0);
        }
        else
        {
            return ' ';
        }
    }

    /*
     * constructTerminalCountryCode
     */
    protected void constructTerminalCountryCode(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(145, icc_request.getTerminalCountryCode());
    }

    /*
     * constructCryptogramCurrencyCode
     */
    protected void constructCryptogramCurrencyCode(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(148, icc_request.getTransactionCurrencyCode());
    }

    /*
     * constructCryptogramCashbackAmount
     */
    protected void constructCryptogramCashbackAmount(IccRequest icc_request, Iso8583Base1 msg_to_remote)
    throws
        XBelvidor
    {
        msg_to_remote.putField(149, icc_request.getAmountOther());
    }

   /**
    * This method will populate the message reason code (field 56) with the
    * mapping of the switch reason code in field 63.4.

    * @param msg_from_int - The message from the interchange.
    * @param msg_to_tm - The message to the Transaction Manager.
    * @throw Exception, XBelvidor
    */

    private void constructMsgReasonCodeToTranmgrWithSwitchReasonCode(
        Iso8583Base1 msg_from_int,
        Iso8583Post  msg_to_tm)  throws XBelvidor, Exception
    {
        if(msg_from_int.isFieldSet(63))
        {
           String field_63_4 = msg_from_int.getSmsPrivateUse().getField(4);
           // Switch reason codes not listed here leave field 56 unset.
           if (SmsPrivateUse.SwitchReasonCode._9001_ISS_SIGNED_OFF.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1000");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9002_ISS_SIGNED_OFF_SWITCH.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9011_ISS_LINE_DOWN.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9020_ISS_RSP_TIMED_OUT.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1003");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9041_PIN_VERIFICATION_ERROR.equals(field_63_4) ||
                    SmsPrivateUse.SwitchReasonCode._9045_SWITCH_UNABLE_TO_TRANSLATE_PIN.equals(field_63_4))
           {
                msg_to_tm.putField(56, "1376");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9102_INTERNAL_SYS_OR_OTHER_ERROR.equals(field_63_4))
           {
                msg_to_tm.putField(56, "4013");
           }
           else if (SmsPrivateUse.SwitchReasonCode._9103_UNABLE_TO_DELIVER_APPROV_TO_ACQ.equals(field_63_4))
           {
                msg_to_tm.putField(56, "4021");
           }
        }
    }

    /**
     * Whether the original IAD response code is to be included, read once from the system property.
     *
     * @return boolean
     */
    private boolean includeOriginialIADRspCode()
    {
        // Read from the JVM system property on first call only. Later changes to the property are
        // not seen until restart.
        if (original_iad_rsp_code == null)
        {
            original_iad_rsp_code = new Boolean(Boolean.getBoolean("belvidor.visabase12.original_iad_rsp_code"));
        }
        return original_iad_rsp_code.booleanValue();
    }

    /**
     * Populates the hash containing all station ids found in the config file.
     */
    protected void populateStationIdHash()
    {
        String property = System.getProperty("belvidor.visabase2.station_id");
        // If no station ids were found in the config file, return void.
        if (property == null)
            return;

        // Station ids are ';'-separated. Empty tokens are skipped and duplicates collapse to one
        // key. If the property is absent, the table is left unchanged.
        StringTokenizer tokenizer = new StringTokenizer(property, ";");
        String value = null;

        while (tokenizer.hasMoreTokens())
        {
            value = tokenizer.nextToken();
            ht_station_id.put(value, value);
        }
    }

    /**
     * @param msg - Is the message to check.
     * @return - Returns true if field 59 (echo data) is set, false if not.
     */
    protected boolean wasPreceededByResponse(Iso8583Post msg)
    {
        // Field 59 (echo data) is used as the sign that a response preceded this message.
        return msg.isFieldSet(59);
    }

    /**
     * Constructs and returns the 0810 message to remote which is a network mangement
     * response and returns.
     */
    protected Iso8583Base1 constructNetworkManagementRspToRemote(Iso8583Base1 msg)
    {
        Header hdr = msg.getHeader();
        // Works in place: the request's own header and message object are reused and returned as
        // the 0810 (2064 is 0x0810).
        String d_id = hdr.getField(Header.Field.DESTINATION_ID);
        // The destination id is saved first because it is overwritten before being used as the new
        // source id.
        hdr.putField(Header.Field.DESTINATION_ID, hdr.getField(Header.Field.SOURCE_ID));
        hdr.putField(Header.Field.SOURCE_ID, d_id);

        msg.putMsgType(2064);
        return msg;
    }

    protected Header constructDefaultHeaderToRemote()
    {
        Header          hdr = new Header();
        // Each header starts from the shared static default and only the source id differs. That
        // id is this node's configured station_id.
        copyHeader(default_header, hdr);              // Copy predefined header
        hdr.putField(Header.Field.SOURCE_ID, station_id);   // Add the source id

        return hdr;
    }

    /**
     * constructRspHeaderToRemote
     *
     */
    protected Header constructRspHeaderToRemote(Iso8583Post msg) throws Exception
    {
        EchoDataSource echo_data = new EchoDataSource();
        Header          hdr = new Header();

        // populate echo data in header
        echo_data.fromMsg(msg.getField(59));

        // The header is rebuilt from the request's echo data. That data held the request header
        // fields as hex text, so each one is converted back to binary here.
        byte [] b = new byte [1];

        // Fixed header length of 0x16, i.e. 22 bytes.
        b[0] = 0x16; // 22

        hdr.putField(Header.Field.HEADER_LENGTH, Convert.getString(b));

        b[0] = 0x01;

        hdr.putField(Header.Field.HEADER_FORMAT, Convert.getString(b));

        // Text format
        hdr.putField(Header.Field.TEXT_FORMAT, Convert.fromHexToBin(echo_data.getField("Text Format")));

        // Swop the source and destination station id's
        hdr.putField(Header.Field.DESTINATION_ID, Convert.fromHexToBin(echo_data.getField("Source Station Id")));
        hdr.putField(Header.Field.SOURCE_ID, Convert.fromHexToBin(echo_data.getField("Destination Station Id")));

        hdr.putField(Header.Field.ROUND_TRIP_CNTL_INFO, Convert.fromHexToBin(echo_data.getField("Round Trip Control Info")));
        hdr.putField(Header.Field.BASE1_FLAGS, Convert.fromHexToBin(echo_data.getField("Base I Flags")));
        hdr.putField(Header.Field.MSG_STATUS_FLAGS, Convert.fromHexToBin(echo_data.getField("Message Status Flags")));
        hdr.putField(Header.Field.BATCH_NUMBER, Convert.fromHexToBin(echo_data.getField("Batch Number")));
        hdr.putField(Header.Field.VISA_INTERNAL, Convert.fromHexToBin(echo_data.getField("Visa Internal")));
        hdr.putField(Header.Field.USER_INFO, Convert.fromHexToBin(echo_data.getField("User Info")));

        return hdr;
    }

    /**
     * Test if the message is from an ATM
     * @param msg - The Post message
     * @exception XFieldUnableToConstruct
     */
    protected boolean isAtm(Iso8583Post msg) throws XFieldUnableToConstruct
    {
       // No field 123 means not an ATM. Only terminal type "02" counts as one.
       if (!msg.isFieldSet(123))
       {
          return false;
       }

       PosDataCode pos_data_code = null;

       pos_data_code = msg.getPosDataCode();

       // test if the terminal type is 02 (ATM)
       if (pos_data_code.getTerminalType().equals("02"))
       {
           return true;
       }
       else
       {
           return false;
       }
    }

   /**
     * Construct the Pos Entry Mode field
     * @param Iso8583Post msg - Post message
     * @param Iso8583Base1 msg_to_remote - Base I message
     * @throw Exception
     */
    protected void constructPosEntryModeToRemote(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception
    {
    PosEntryMode pem_tm = msg.getPosEntryMode();
    StructuredData structured_Data = msg.getStructuredData();
    String pan_entry;
    String pin_entry;

        // Without a POS entry mode, field 22 becomes "0000".
        if (pem_tm == null)
        {
            pan_entry   = "00";
            pin_entry   = "0";
        }
        else
        {
            pan_entry   = pem_tm.getPanEntryMode();
            pin_entry   = pem_tm.getPinEntryCapability();
        }

      /**
        * if the structured data OriginalPosEntryMode field begins with 96, use 96 as the pan entry mode.
        */
      if (null != structured_Data &&
          null != structured_Data.get("OriginalPosEntryMode") &&
          structured_Data.get("OriginalPosEntryMode").substring(0, 2).equals("96"))
      {
          msg_to_remote.putField(22, "96" + pin_entry + "0");
      }
      else
      {
      // Field 22 is the two-digit PAN entry mode, one-digit PIN capability and a trailing "0".
      msg_to_remote.putField(22, pan_entry + pin_entry + "0");
      }
    }

    /**
     * Construct the Authorisation Id Response field (38)
     * @param msg_from_tm - Message from the transaction manager.
     * @param msg_to_int - Base I message
     * @param echo_data - Echo data sink
     * @exception Exception
     */
    protected void constructAuthIdRspToInterchangeSink(Iso8583Post msg_from_tm,
        Iso8583Base1 msg_to_int,
        EchoDataSink echo_data) throws Exception
    {
        if (echo_data != null)
        {
            // Get the original auth id rsp
            String air = echo_data.getField("Auth id rsp");

            // If the field was present re-use it
            if (air != null)
            {
                // An auth id echoed from the request is reused, resized to 6 characters with space
                // padding. Otherwise the zero-filled id is sent.
                msg_to_int.putField(38, Convert.resize(air, 6, ' ', true));
                return;
            }
        }

        // Resort to a zero filled auth id
        msg_to_int.putField(38, ZERO_FILLED_AUTH_ID);
    }

    /**
     * Construct the Address Verfication Result Code field.
     * @param msg_from_tm - The message from the transaction manager.
     * @return - the AddVerResultCode for the interchange.
     * @exception - Exception
     */
    protected char constructAddVerResultsCode(Iso8583Post msg_from_tm) throws Exception
    {
    String avr_str;

        if (msg_from_tm.isPrivFieldSet(16))
        {
            // Only the first character of private field 16 is mapped, using the configured
            // avs_type.
            avr_str = Mappings.mapAddressVerificationResultToVisa(
                msg_from_tm.getPrivField(16).substring(0,1),
                avs_type);
            return avr_str.charAt(0);
        }
        else
        {
            return ' ';
        }
    }

    /**
     * Construct the CVVResultCode
     * @param msg_from_tm - The message from the transaction manager.
     * @param echo_data - The echo data from the request message.
     */
    protected char constructCvvResultCode(Iso8583Post msg_from_tm, EchoDataSource echo_data)
    throws
        Exception
    {
    String cvv_result = " ";

    String pan_entry_mode = msg_from_tm.getPosEntryMode().getPanEntryMode();

    // only set for pan entry modes 91, 90, 07 and 05, otherwise " " (blank).
    if (pan_entry_mode.equals("91") ||
        pan_entry_mode.equals("90")||
        pan_entry_mode.equals("07") ||
        pan_entry_mode.equals("05"))
    {
        // Only "Y" in private field 27 counts as failed; an absent field or any other value
        // reports passed.
        if (msg_from_tm.isPrivFieldSet(27) && msg_from_tm.getPrivField(27).equals("Y"))
        {
            cvv_result = Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION;
        }
        else
        {
            cvv_result = Iso8583Base1.CvvResultCode._2_CVV_PASSED_VERIFICATION;
        }
    }

    return cvv_result.charAt(0);
    }
    
    /**
     * Return true if the custom payment service field must be sent to interchange.
     *
     * @return boolean
     */
    private boolean shouldSendCustomPaymentServiceToInterchangeSink(
        Iso8583Post msg_from_tm) throws XBelvidor
    {
        // 1056 and 1057 are 0x0420 and 0x0421. These always carry field 62, whatever the ATM/POS
        // flags or transaction type.
        if (  (1056         == msg_from_tm.getMsgType())
           || (1057         == msg_from_tm.getMsgType()))
        {
            return true;
        }

       // For other messages the ATM or POS flag must be enabled to fall through. A disabled flag
       // stops here.
       if (isAtm(msg_from_tm))
       {
          if (cps_atm_enabled)
          {
          }
          else
          {
             return false;
          }
       }
       else
        {
          if (cps_pos_enabled)
          {
          }
          else
          {
             return false;
          }
        }

        ProcessingCode rm_pc = msg_from_tm.getProcessingCode();
        String         tran_type = rm_pc.getTranType();

        if (   tran_type.equals("31")
            || tran_type.equals("30"))
        {
            return false;
        }

        return true;
    }

    // Converts the extended track 2 from the interchange to ISO 8583 track 2 (PAN '=' rest)
    protected String constructIso8583Track2fromVisaBase12ExtendedTrack2(String track2_from_interchange) throws Exception
            {
        // Converts the extended track 2 to ISO form: leading digits become the PAN, the next
        // character is the separator, and the three characters after the separator are dropped.
        // For example "4111111111111111D1234567" gives "4111111111111111=4567".
        char[] track2_array = new char[track2_from_interchange.length()];
        // The PAN buffer holds at most 19 digits. Unused slots stay '\0', which trim() removes
        // when the result is built.
        char[] pan          = new char[19];
        int    track2_index = 0;
        track2_from_interchange.getChars(0, track2_array.length, track2_array, 0);

        // A digit run longer than 19 overruns pan. A track that is all digits overruns
        // track2_array. Both cases surface as XFormatFailure instead of an index exception.
        try
        {
            while (Character.isDigit(track2_array[track2_index]))
            {
               pan[track2_index] = track2_array[track2_index++];
            }
        }
        catch (ArrayIndexOutOfBoundsException aiob)
        {
            throw new XFormatFailure();
            }

        // Whatever non-digit ends the PAN is taken as the separator. If the first character is not
        // a digit, the PAN is empty and the result starts with '='.
        char separator_char = track2_array[track2_index++];
        int   inc_count = 0;

        // Skips three characters after the separator. Fewer than three remaining characters makes
        // the substring below throw.
        for (; inc_count<3; inc_count++)
        {
            track2_index++;
        }

        new String(pan).trim();

        String everything_else = (new String(track2_array)).substring(track2_index);
        
        // If the "everything else" string contains the separator char, we must replace it
        everything_else = everything_else.replace(separator_char, '=');
        return (new StringBuffer((new String(pan).trim())).append('=').append(everything_else)).toString();

    }

}
