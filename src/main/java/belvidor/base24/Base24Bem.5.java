package belvidor.base24;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeSuccessful;
import belvidor.base24.eventrecorder.events.MacKeyExchangeFailed;
import belvidor.base24.eventrecorder.events.UnableToUpdateOldMac;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKwa;
import belvidor.core.crypto.XCrypto;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.CryptoDea1KeyUnknown;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;

/**
 * Interchange driver for a Base24 link. It reads its settings from the interchange user parameter
 * string, runs the inbound MAC key exchange, and builds Base24 messages from the messages it
 * receives from the transaction manager.
 */
public class Base24Bem extends AInterchangeDriver8583 {

    // external contexts
    protected InterchangeContext interchange_context = null;

    // key exchange parameters
    private String key_exchange_source_ctp = "00000000000001";
    /**
     * This is a hexadecimal counter, kept at the same 14-character width as
     * key_exchange_source_ctp. It is incremented after each successful inbound MAC key exchange.
     */
    private String mac_key_exchange_ctp = "00000000000001";
    /**
     * The ORG and RCV values are put into every crypto service message this driver builds.
     */
    private String key_exchange_source_org = "0000";
    private String key_exchange_source_rcv = "1111";

    // MAC keys (message authentication keys)
    protected DesKwa kwa = null;
    protected DesKwa old_kwa = null;

    // user parameters
    protected Vector mandatory_user_params = null;
    protected Vector optional_user_params = null;
    int construct_pos_entry_mode = 0;
    boolean cfg_initiate_sign_on = true;
    boolean cfg_init_xkeys = true;
    boolean cfg_macing_on = false;
    boolean cfg_convert_atm_0100 = false;

    String cfg_sharing_group_id = null;
    String cfg_card_fiid = null;
    String cfg_card_nwk = null;
    String cfg_term_fiid = null;
    String cfg_term_nwk = null;
    String cfg_settlement_currency = null;
    /**
     * This value is held in milliseconds. Parameter 12 is given in seconds and multiplied by 1000
     * when it is read.
     */
    Integer echo_test_interval = new Integer(0);
    boolean cfg_init_x_mac_keys = true;

    String source_node_name = null;
    String originator_responder_code = null;

    // key management role
    boolean cfg_is_key_generator = true;
    String cfg_is_key_generator_descr = "";

    /**
     * This header is static, so every instance in the JVM shares it. Writing the originator code
     * into it during initialisation changes it for all of them.
     */
    static Header default_header;



    /**
     * This is the result of a reject check: a flag, plus the field reported as being in error.
     */
    protected class RejectMessageInfo {
        boolean is_reject_msg = false;
        String error_field;

        public RejectMessageInfo(boolean is_reject_msg, String error_field) {
            this.is_reject_msg = is_reject_msg;
            this.error_field = error_field;
        }
    }

    // ---------------------------------------------------------------------------------------
    // -- USER PARAMETERS
    // ---------------------------------------------------------------------------------------

    private Action processUserParameters(IInterchange interchange, boolean is_reInit) throws Exception {
        // The returned Action stays empty on first initialisation. On reinit it can carry
        // disconnect and timer actions for settings that changed.
        Action action = new Action();
        // A null or empty parameter string is rejected before it is split.
        if (interchange.getUserParameter()==null ||interchange.getUserParameter().length()==0)
            throw new XUserParametersNotConfigured(interchange_context);

        String[] runtime_params = Convert.splitParams(interchange.getUserParameter());
        // This count includes optional entries. Mandatory values are then read by position, at
        // indexes 0 to 13, from what remains after the split, so their order in the string
        // matters.
        if (runtime_params.length<14 /** A minimum of 14 parameters required **/)
            throw new XIncorrectNrOfUserParameters(interchange_context, ""+14, ""+runtime_params.length, interchange.getUserParameter());

        // separate the user params into Mandatory and Optional params.
        mandatory_user_params = new Vector(14);
        optional_user_params = new Vector();
        for (int i=0; i < runtime_params.length; i++) {
            // Entries classed as optional are kept out of the positional list, so they can appear
            // anywhere in the string.
            if (isOptionalParameter(runtime_params[i])) optional_user_params.addElement(runtime_params[i]);
            else mandatory_user_params.addElement(runtime_params[i]);
        }

        // On reinit, the first five settings go through the check methods, which compare the new
        // value with the current one and queue actions. First initialisation only assigns them.
        if (is_reInit) {
            // Reinit user params on the fly.
            // get the auto sign on parms
            checkInitiateSignon(action, (String)mandatory_user_params.elementAt(0));
            checkInitiateKeyExchange(action,(String)mandatory_user_params.elementAt(1));
            checkInitiateMACKeyExchange(action,(String)mandatory_user_params.elementAt(2));
            checkMACing((String)mandatory_user_params.elementAt(3));
            checkOriginatorCode((String)mandatory_user_params.elementAt(4));

        } else {
            // get the auto sign on parms
            if ("1".equals((String)mandatory_user_params.elementAt(0)))
                cfg_initiate_sign_on = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(0)))
                cfg_initiate_sign_on = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate Sign-on", (String)mandatory_user_params.elementAt(0));

            // Get the key exchange params
            if ("1".equals((String)mandatory_user_params.elementAt(1)))
                cfg_init_xkeys = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(1)))
                cfg_init_xkeys = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate Key Exchange", (String)mandatory_user_params.elementAt(1));

            // Get the MAC key exchange params
            if ("1".equals((String)mandatory_user_params.elementAt(2)))
                cfg_init_x_mac_keys = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(2)))
                cfg_init_x_mac_keys = false;
            else
                throw new XInvalidUserParameter(interchange_context, "Initiate MAC Key Exchange", (String)mandatory_user_params.elementAt(2));

            // Do we do MACing
            if ("1".equals((String)mandatory_user_params.elementAt(3)))
                cfg_macing_on = true;
            else if ("0".equals((String)mandatory_user_params.elementAt(3)))
                cfg_macing_on = false;
            else
                throw new XInvalidUserParameter(interchange_context, "MACing On", (String)mandatory_user_params.elementAt(3));


            // The originator code goes into the shared static header. Any exception from putField
            // is reported as an invalid parameter 4.
            try {
                this.originator_responder_code = (String)mandatory_user_params.elementAt(4);
                default_header.putField(Header.Field.ORIGINATOR_CODE, originator_responder_code);
            } catch (Exception e) {
                throw new XInvalidUserParameter(interchange_context, "Originator Code (Base24 headers)", (String)mandatory_user_params.elementAt(4));
            }
        }
        // These are forced to fixed widths, 24 characters for the sharing group and 4 for each
        // FIID and network, filled with spaces.
        this.cfg_sharing_group_id = Convert.resize((String)mandatory_user_params.elementAt(5), 24, ' ', true);
        this.cfg_card_fiid = Convert.resize((String)mandatory_user_params.elementAt(6), 4, ' ', true);
        this.cfg_card_nwk = Convert.resize((String)mandatory_user_params.elementAt(7), 4, ' ', true);
        this.cfg_term_fiid = Convert.resize((String)mandatory_user_params.elementAt(8), 4, ' ', true);
        this.cfg_term_nwk = Convert.resize((String)mandatory_user_params.elementAt(9), 4, ' ', true);

        this.cfg_settlement_currency = (String)mandatory_user_params.elementAt(10);
        // Only the length is checked, which must be exactly 3. The characters themselves are not
        // validated.
        if (this.cfg_settlement_currency.length()!=3)
            throw new XInvalidUserParameter(interchange_context, "Settlement Currency", this.cfg_settlement_currency);

        // load KWA
        if (cfg_macing_on && interchange.isSourceNode()) {
            this.kwa = CryptoManager.getKwa(interchange.getName()+"_IKWA");
            this.old_kwa = CryptoManager.getKwa(interchange.getName()+"_IOLD");
        }


        // A parse failure and an out-of-range value, meaning outside 0 to 3, both end in the same
        // invalid-parameter exception from the catch block.
        try {
            this.construct_pos_entry_mode = Integer.parseInt((String)mandatory_user_params.elementAt(11));
            if (this.construct_pos_entry_mode<0 || this.construct_pos_entry_mode>3)
                throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt(11));
        } catch (Exception e) {
            throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt(11));
        }

        try {
            // "30" becomes 30000 ms. Values above 2147483 seconds overflow int without an
            // exception.
            this.echo_test_interval = new Integer(Integer.parseInt((String)mandatory_user_params.elementAt(12)) * 1000); // in seconds.
            // checkEchoTimer runs inside this try, so any exception it throws is also reported as
            // an invalid Echo Test Interval.
            if (is_reInit)
                checkEchoTimer(action);
        } catch (Exception e) {
            throw new XInvalidUserParameter(interchange_context, "Echo Test Interval", (String)mandatory_user_params.elementAt(12));
        }

        // convert ATM 0100's
        if ("1".equals((String)mandatory_user_params.elementAt(13)))
            this.cfg_convert_atm_0100 = true;
        else if ("0".equals((String)mandatory_user_params.elementAt(13)))
            this.cfg_convert_atm_0100 = false;
        else
            throw new XInvalidUserParameter(interchange_context, "Convert ATM 0100's",
                    (String)mandatory_user_params.elementAt(13));


        // ############################################  START OF OPTIONAL PARAMETERS  ##########################################################


        Enumeration enum_opt = optional_user_params.elements();
        int optional_params_processed = 0;

        // the default description of the optional parameter is set here.
        this.cfg_is_key_generator_descr = "<default:"+"1"+">";

        // The loop stops after the first recognised optional parameter, so any later "opt1:" entry
        // is ignored. Entries without a known prefix are skipped silently.
        while (enum_opt.hasMoreElements() && optional_params_processed < 1) {
            String param_value = (String)enum_opt.nextElement();
                // Key Generator
            if (param_value.startsWith("opt1:")) {
                optional_params_processed++;
                // This strips the five-character "opt1:" prefix.
                param_value = param_value.substring(5);
                if ("1".equals(param_value)) {
                    this.cfg_is_key_generator = true;
                    this.cfg_is_key_generator_descr = param_value;
                } else if ("0".equals(param_value)) {
                    this.cfg_is_key_generator = false;
                    this.cfg_is_key_generator_descr = param_value;
                } else
                    throw new XInvalidUserParameter(interchange_context, "Key Management Role", param_value);
            }

        } // end: while



        // ############################################  END OF OPTIONAL PARAMETERS  ##########################################################





        getSourceNodeSinkNodeNames(interchange);

        return action;
    }

    /**
     * Checks whether a transaction with the given source switch key is stored for the source node.
     * @param source_switch_key
     */
    public boolean getOriginalTranFromDatabase(String source_switch_key) throws Exception {
        // The result is true when base24_get_key returns at least one row for this source node
        // name and switch key. The row content is not read.
        boolean transaction_was_retrieved = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            // cleanup in the finally block also runs after a successful commitAndClose, not only
            // on failure.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call base24_get_key(?,?)}");
            stmt.setString(1, source_node_name);
            stmt.setString(2, source_switch_key);
            rs = stmt.executeQuery();
            transaction_was_retrieved = rs.next();
            // all done, commit before we close connection
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally {
            // in case something went wrong and we didn't commit
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        return transaction_was_retrieved;
    }

    /**
     * Check if the message is a rejected message.
     * Reject detection is disabled: the message is always reported as not rejected.
     */
    protected RejectMessageInfo checkIfRejectedMessage(Iso8583 msg) {
        boolean is_reject_msg = false;
        String error_field = "000";


        return new RejectMessageInfo(is_reject_msg, error_field);
    }

    /**
     * This queues actions only when the value changes. Switching on disconnects. Switching off
     * stops the "auto sign on" timer, then disconnects. An unchanged value adds nothing, and
     * anything other than "1" or "0" throws.
     */
    protected void checkInitiateSignon(Action action, String param_value) throws Exception {
        if ("1".equals(param_value)) {
            if (!this.cfg_initiate_sign_on) {
                action.putConnectionAction(Action.Comms.DISCONNECT);
                this.cfg_initiate_sign_on = true;
            }
        } else if ("0".equals(param_value)) {
            if (this.cfg_initiate_sign_on) {
                action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
                action.putConnectionAction(Action.Comms.DISCONNECT);
                this.cfg_initiate_sign_on = false;
            }
        } else
            throw new XInvalidUserParameter(interchange_context, "Initiate Sign-on", param_value);
    }


    /* ===========================================================================================
       -- MESSAGE PROCESSING -- incoming messages
       ===========================================================================================
    */


    /**
     * take the new inbound MAC key: store the current key in IOLD and the new key in IKWA
     * @param interchange
     * @param new_key
     * @param check_digits
     * @param msg_to_remote
     * @param outgoing_action
     * @throws XBelvidor
     */
    private void processNewIncomingSourceKWA(IInterchange interchange, String new_key, String check_digits, Iso8583Base24 msg_to_remote, Action outgoing_action) throws XBelvidor {
        // The reply to the remote is a crypto service message. On every error path here it carries
        // MCL "ESM" with ERF "C", and field 39 is left unset.
        Hashtable crypto_service_message = new Hashtable();
        crypto_service_message.put("RCV", key_exchange_source_rcv);
        crypto_service_message.put("ORG", key_exchange_source_org);

        // With MACing disabled, an incoming key is refused with an error reply, and neither key is
        // touched.
        if (!isMACingEnabled()) {
            // we should not MAC
            recordEvent(new MacKeyExchangeFailed(new AContext[] { new InterchangeContext (interchange.getName()) }));

            // respond with an error
            crypto_service_message.put("MCL", "ESM");
            crypto_service_message.put("ERF", "C");
            msg_to_remote.putCryptoServiceMessage(crypto_service_message);

        } else {
            // we go ahead and MAC, so save the MAC key to MAC
            // 0. Store the previous MAC-key for future reference.
            String kwa_keyname = interchange.getName()+"_IKWA";
            // The key is loaded by name when it was not preloaded during parameter processing.
            if (this.kwa==null) {
                this.kwa = CryptoManager.getKwa(kwa_keyname);
                if (this.kwa==null) {
                    // KWA not loaded
                    recordEvent(new CryptoDea1KeyUnknown(new AContext[] {new CryptoKeyContext (kwa_keyname)}));

                    // if KWA isn't loaded, then we cannot store the MAC-key coming in...
                    recordEvent(new KeyExchangeFailed(new AContext[] { this.interchange_context },
                        new String[] { "MAC key (Message Authentication Key)" } ));


                    // respond with an error
                    crypto_service_message.put("MCL", "ESM");
                    crypto_service_message.put("ERF", "C");
                    msg_to_remote.putCryptoServiceMessage(crypto_service_message);

                    // This returns without stopping the "inbound mac key exchange" timer.
                    return;
                }
            }

            // This is always true here, because a null kwa returned above.
            if (this.kwa!=null) {
                // try to get the old kwa
                try {
                    String old_kwa_keyname = interchange.getName()+"_IOLD";
                    if (this.old_kwa==null) {
                        this.old_kwa = CryptoManager.getKwa(old_kwa_keyname);
                        if (this.old_kwa==null) {
                            // unable to update the old mac, just a detail:
                            recordEvent(new CryptoDea1KeyUnknown(new AContext[] {new CryptoKeyContext (old_kwa_keyname)}));
                            recordEvent(new UnableToUpdateOldMac(new AContext[] {this.interchange_context}));
                        }
                    }

                    if (this.old_kwa!=null) {
                        // The current key must be copied into IOLD before the new key is loaded at
                        // the next step. Reversing the order would overwrite the previous key. A
                        // failure here is recorded but does not stop the exchange.
                        this.old_kwa.loadEncrypted(this.kwa.getValueUnderParent());
                    }
                } catch (XCrypto x) {
                    // unable to update the old mac, just a detail:
                    recordEvent(new UnableToUpdateOldMac(new AContext[] {this.interchange_context}));
                }

                // save the newly negotiated MAC key
                try {
                    // If the check digits fail, IOLD already holds the previous IKWA value even
                    // though the exchange is reported as failed.
                    this.kwa.loadEncrypted(new_key, check_digits);
                } catch (XCrypto e) {
                    // check digit error
                    recordEvent(new KeyExchangeFailed(new AContext[] { this.interchange_context },
                        new String[] { "MAC key (Message Authentication Key)" } ));

                    // respond with an error
                    crypto_service_message.put("MCL", "ESM");
                    crypto_service_message.put("ERF", "C");
                    msg_to_remote.putCryptoServiceMessage(crypto_service_message);

                    return;
                }

                // 'stop' the 'inbound mac key exchange' timer.
                outgoing_action.putTimerAction(new Action.Timer("inbound mac key exchange", Action.Timer.STOP, null));

                recordEvent(new KeyExchangeSuccessful(new AContext[] { new InterchangeContext (interchange.getName()) },
                            new String[] { "MAC key (Message Authentication Key)" } ) );

                // increment the MAC key exchange counter (hex)
                int temp = Integer.parseInt(mac_key_exchange_ctp, 16);
                temp++;
                mac_key_exchange_ctp = Convert.resize(Integer.toString(temp, 16).toUpperCase(),
                    this.key_exchange_source_ctp.length(), '0', false);

                // we received a crypto service message, the response to the key request is:
                msg_to_remote.putField(39, "00"); // 'success'

                // Send an RSM
                crypto_service_message.put("MCL", "RSM");
                msg_to_remote.putCryptoServiceMessage(crypto_service_message);
            }
        }
    }

    /**
     * The Throwable is wrapped in an event record and recorded through the method below.
     */
    protected void recordEvent(Throwable x) {
        recordEvent(EventRecorder.constructEventRecord(x));
    }

    /**
     * The driver's own interchange context is added only when the event has none. Events built
     * with their own InterchangeContext keep it.
     */
    protected void recordEvent(AEventRecord event) {
        if (event.getContext(InterchangeContext.class)==null)
            event.addContext(interchange_context);
        EventRecorder.recordEvent(event);
    }


    /**
     * The ATM or POS builder is chosen from the message. The record is stored after the message is
     * built, and MAC construction is kept last so that no field is added after the MAC.
     */
    public Action processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg)
		throws Exception {
		// This instance is always replaced by the result of one of the two builders.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		if (isAtmMsgFromTranmgr(msg)) {
			msg_to_remote = processAtmAcquirerRevAdvFromTranmgr(msg);
		}else {
		    msg_to_remote = processPosAcquirerRevAdvFromTranmgr(msg);
		}
		
		// keep the original record
		putRecordIntoSinkHashtable(msg);
		
		if (shouldProcessMAC(msg_to_remote)) {
		    constructMACToRemote(msg_to_remote);
		}
		
		return new Action(null, msg_to_remote, null, null);
	}
    
    
    /**
     * This is the response direction. The ATM builder uses a source-node header, unlike the
     * sink-node header used for outgoing advices.
     */
    public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
    	Iso8583Base24 msg_to_remote = new Iso8583Base24();
    	if(!isAtmMsgFromTranmgr(msg)) {
			msg_to_remote = processPosAcquirerRevAdvRspFromTranmgr(msg);
		}else {
			msg_to_remote = processAtmAcquirerRevAdvRspFromTranmgr(msg);
		}
		if(shouldProcessMAC(msg_to_remote)) {
			 constructMACToRemote ( msg_to_remote );
		}
    	
    	return new Action (null, msg_to_remote, null, null);
    }
    
    public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
		// Admin requests other than PIN management return null, so no action is taken for them.
		if (!isPinManagementMsgFromTranmgr(msg)) return null;

		Action action = new Action();
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		
		// Save the message record
		putRecordIntoSinkHashtable(msg);
		
		// Sink-node ATM header.
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());
		
		// 512 is 0x200, which is message type 0200 written as a hex-valued int.
		msg_to_remote.putMsgType(512); // 0200
		
		// Transmission date time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
		// System trace audit number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);
		// Local date time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRAN, msg);
		// Local date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg); 
		// Card sequence number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._023_CARD_SEQ_NR, msg);
		// Forwarding institution id
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
		// Card acceptor id
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);
		
		// Convert Processing Code
		constructPinManagementProcessingCodeToRemote(msg, msg_to_remote);
		// Amount
		constructPinManagementAmountTransactionToRemote(msg, msg_to_remote);
		// Construct date capture from settlement date
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		// Construct field 35 if present
		constructTrack2ToRemote(msg, msg_to_remote);
		
		// Construct retrieval reference number
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		
		// Construct Card Acceptor Terminal Id
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		// Construct field 43
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		
		// construct transaction currency code
		constructPinManagementTransactionCurrencyCodeToRemote(msg, msg_to_remote);
		
		// construct pin data
		constructPinDataToRemote(msg, msg_to_remote);
		
		// Construct ATM Terminal Data
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		// construct receiving institution id code field 100
		constructSinkReceivingInstIdCodeToRemote(msg, msg_to_remote);

		// construct atm token data
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		 
		// No MAC is built for this message, unlike the reversal and advice paths.
		action.putMsgToRemote(msg_to_remote);
    	return action;
	}
    
    /**
     * This builds the outgoing ATM reversal or advice with a sink-node header. The message type is
     * copied unchanged from the transaction manager message.
     */
    public Iso8583Base24 processAtmAcquirerRevAdvFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		// Construct Header
		msg_to_remote.putHeader(constructAtmHeaderSinkNode());
		// Construct MTI
		msg_to_remote.putMsgType(msg.getMsgType());
		
		msg_to_remote.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg); // Transaction amount
		msg_to_remote.copyFieldFrom(Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);// Transmission datetime
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);// Systems trace audit number
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_DATE_TIME_LOCAL_TRAN, msg);// Local transaction data and time
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg);// Local transaction date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg);// Settlement date
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);// Acquiring institution ID Code - Forwarding Institution ID
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg);// Card acceptor id code
		msg_to_remote.copyFieldFrom(Iso8583.Bit._049_CUR_CODE_TRAN, msg);// process ISO currency code
		// Construct Processing Code FIELD 3
		constructSinkProcessingCodeToRemote(msg, msg_to_remote);
		// Construct DATE C/S FIELD 17
		constructSinkDateCapturefromDateSettlementToRemote(msg, msg_to_remote);
		// Construct FIELD 35 if present
		constructTrack2ToRemote(msg, msg_to_remote);
		// Construct FIELD 37
		constructRetrievalRefNrToRemoteSink(msg, msg_to_remote);
		// Construct FIELD 38
		constructAuthIdRspToRemote(msg, msg_to_remote);
		//	Construct FIELD 39
		constructRspCode(msg, msg_to_remote);
		
		// Construct FIELD 41
		constructCardAcceptorTermIdToRemote(msg, msg_to_remote);
		
		// Construct FIELD 43
		constructCardAcceptorNameLocationToRemote(msg, msg_to_remote);
		/*
		* Additional Amounts field 54
		*/
		addAdditionalAmountsToRemoteMessage(msg, msg_to_remote);
		
		// construct ATM Terminal data
		constructSinkATMTerminalDataToRemote(msg, msg_to_remote);
		
		// Construct ATM Card Issuer Data
		constructAtmCardIssuerDataToRemote(msg, msg_to_remote);
		
		// construct original data elements
		constructOriginalDataElementsToRemote(msg, msg_to_remote);
		
		// construct ATM replacement amounts
		constructAtmReplacementAmountsToRemoteSink(msg, msg_to_remote);
		
		// CONSTRUCT 100: RECEIVING INST ID CODE
		constructRcvInstIdToRemote(msg, msg_to_remote);
		
		// DEMAND DEPOSIT ACCOUNT ID 1
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		// DEMAND DEPOSIT ACCOUNT ID 2
		constructAccountId2ToRemote(msg, msg_to_remote);
		
		// AMOUNT - DEPOSIT CREDIT
		constructATMDepositCreditAmountToRemote(msg, msg_to_remote);
		
		// ACCOUNT INDICATOR
		constructAtmAccountIndicatorToRemote(msg, msg_to_remote);
		
		// Construct ATM TOKEN DATA
		constructAtmTokenDataToRemoteSink(msg, msg_to_remote);
		 
		return msg_to_remote;
	}
    
    /**
     * This builds the ATM reversal or advice response toward the remote, using a source-node
     * header derived from the message. Field 39 is copied as received rather than built.
     */
    public Iso8583Base24 processAtmAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception {
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// Construct Header
		msg_to_remote.putHeader(constructAtmHeaderSourceNode(msg));

		msg_to_remote.putMsgType(msg.getMsgType());
		
		// transaction amount
		msg_to_remote.copyFieldFrom ( Iso8583.Bit._004_AMOUNT_TRAN, msg );
		// transmission date time
		msg_to_remote.copyFieldFrom (Iso8583.Bit._007_DATE_TIME_TRANSMISSION, msg);
		// system trace audit number
		msg_to_remote.copyFieldFrom (Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg);
		//Forwarding institution id
		msg_to_remote.copyFieldFrom (Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg);
		// track 2 data
		msg_to_remote.copyFieldFrom (Iso8583.Bit._035_TRACK_2_DATA, msg);
		// 39: response code
		msg_to_remote.copyFieldFrom (Iso8583.Bit._039_RSP_CODE, msg);
		// transaction currency code
		msg_to_remote.copyFieldFrom (Iso8583.Bit._049_CUR_CODE_TRAN, msg);
		
		// construct processing code
		constructProcessingCodeUnmodifiedToRemote(msg, msg_to_remote);

		// construct retrieval ref number
		constructRetrievalRefNrATMToRemoteSource(msg, msg_to_remote);
		// construct card acceptor terminal id
		constructATMCardAcceptorTermIDToRemote(msg, msg_to_remote);
		// construct original data elements
		constructATMOriginalDataElementsToRemote(msg, msg_to_remote);
		//Replacement amounts
		constructATMReplacementAmountsToRemoteSource(msg, msg_to_remote);
		
		// construct demand deposit account id 1
		constructAccountId1ToRemote(msg, msg_to_remote);
		
		constructAccountId2ToRemote(msg, msg_to_remote);

		//Construct user data
		constructUserDataToRemoteSource(msg, msg_to_remote);
		
		return msg_to_remote;
	}
    
}
