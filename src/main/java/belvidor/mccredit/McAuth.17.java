package belvidor.mccredit;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.BinSignOffReceived;
import belvidor.mccredit.eventrecorder.events.BinSignOnReceived;
import belvidor.mccredit.eventrecorder.events.BinSignOnSent;
import belvidor.mccredit.eventrecorder.events.GroupSignOffReceived;
import belvidor.mccredit.eventrecorder.events.GroupSignOnReceived;
import belvidor.mccredit.eventrecorder.events.MalformedUcafDataFromMc;
import belvidor.mccredit.eventrecorder.events.NetworkProbeComplete;
import belvidor.mccredit.eventrecorder.events.NoNwrkMngInfoCode;
import belvidor.mccredit.eventrecorder.events.NoRspCodeInNwrkMngRspMsg;
import belvidor.mccredit.eventrecorder.events.UnsupportedNwrkMngInfoCode;
import belvidor.mccredit.xml.MasterCardFileUpdate.MasterCardFileUpdate;

public class McAuth extends AInterchangeDriver8583
{
	boolean signed_on = false;
	boolean signing_on = false;
	boolean signing_off = false;

	int state = 0;

    boolean activation_manual_sign_on    = false;
    boolean activation_automatic_sign_on = false;

	protected String group_id = "";
	int saf_timeout = 600000;

	String sign_on_timer             = "sign on timer";
	String sign_off_timer            = "sign off timer";
	String saf_timer                 = "saf timer";
    String activation_on_timer       = "activation on timer";
    String activation_recurring_timer= "activation recurring timer";
    String deactivation_timer        = "deactivation timer";

	java.util.Vector bins_to_log_on_off = new java.util.Vector();

    private InterchangeContext interchange_context = null;
    
    private boolean saf_processing = true;

	static Integer SIGN_ON_OFF_TIMEOUT;

    private static long DEFAULT_ORIGINAL_SWITCH_KEY_EXPIRY;
    private static String SWITCH_KEY_EXPIRY_PROPERTY;

	/**
	 * Returns the UCAF collection indicator followed by the UCAF data, or null
	 * if the message carries no UCAF collection indicator.
	 */
    protected String getUCAF(Iso8583McAuth msg_from_remote)
        throws XBelvidor, SQLException
    {
        if(!msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE))
            return null;

        // Field 48 is parsed using the message type, then subelement 42 (security indicator) is
        // read from it.
        AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
        add_data.fromMsg(msg_from_remote.getMsgType(), 
            Convert.getData( msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE) ) );

        String security_indicator_string = add_data.getSubElement("42");

        if(security_indicator_string == null)
            return null;

        SecurityIndicator security_indicator = new SecurityIndicator();
        security_indicator.fromMsg(security_indicator_string);

        if(!security_indicator.isFieldSet(SecurityIndicator.Field.UCAFCI))
            return null;

	    String ucafci = security_indicator.getField(SecurityIndicator.Field.UCAFCI);
        String ucaf_data = "";

        // Indicators 2, 3 and 5 need subelement 43. If it is missing or longer than 32 characters,
        // an event is recorded and the indicator is downgraded to "0" with empty data, so the
        // caller gets exactly "0".
        if(ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
        {
            ucaf_data = add_data.getSubElement("43");
            if(ucaf_data == null || ucaf_data.length() > 32) // data length > 32 = defective
            {
    	        recordEvent(new MalformedUcafDataFromMc(new AContext[] {new MessageContext(msg_from_remote.getMsgType())},
                    new String[] {msg_from_remote.getField(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR),
                    security_indicator.getField(SecurityIndicator.Field.UCAFCI),ucaf_data},
                    msg_from_remote.toMsg()));
                ucaf_data = "";
                ucafci = "0";
            }
        }
        else if(ucafci.equals("1"))
        {
            // Indicator 1 keeps its value even when subelement 43 is missing or longer than 32
            // characters. Only the data is blanked, so the result is "1", and no event is
            // recorded.
            ucaf_data = add_data.getSubElement("43");
            if(ucaf_data == null || ucaf_data.length() > 32) // data length > 32 = defective
                ucaf_data = "";
        }
        
        // Indicator followed by data. For example "2" plus 28 characters of subelement 43 gives 29
        // characters. Any indicator other than 1, 2, 3 or 5 is returned alone.
        return "" + ucafci + ucaf_data;
    }

	/**
	 * Constructs the MCC103 record data for the purge record
	 */
    String constructMcc103RecordData(MasterCardFileUpdate mc_file_update,Iso8583Post msg_from_tranmgr)
        throws XBelvidor
    {
		String record_data = "";
		// PAN 19 Bytes
        record_data = msg_from_tranmgr.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR);
        // PAN is forced to 19 characters with space fill, so the fields after it start at a fixed
        // offset.
        record_data = Convert.resize(record_data, 19, ' ', true);

		// Construct the MC103 record
        MasterCardFileUpdate103 mcc103 = new MasterCardFileUpdate103( mc_file_update.getRecordData() );

		// Station Id (6 Bytes)
		if (group_id.length() == 6) record_data += group_id;
		else if (group_id.length() == 16) record_data += "0" + group_id.substring(0,5);
		else record_data += "0" + group_id;

		// Card Program
		record_data += mcc103.getField("Card Program");

		// Processor Indicator
		String processor_indicator = "";
		processor_indicator = "04";
		record_data += processor_indicator;

		// Entry Reason
		record_data += mcc103.getField("Entry Reason");

		// Filler (25 bytes)
		String filler = "";
		// Resizing the empty string yields 25 spaces.
		filler = Convert.resize(filler, 25, ' ', true);
        record_data += filler;

        // Regional Indicator Purge Date
		record_data += mcc103.getField("Regional Indicator Purge Date");

		return record_data;
    }

	/**
	 * Used for determining if a chip transaction should be sent as CAT 3
	 */
	private boolean isCAT3(Iso8583Post msg_from_tranmgr, String c_h_auth_method)
		throws XBelvidor, Exception
	{
		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
		if(pos_data_code == null) return false;
        // Only unattended terminals qualify
        if(!isUnattendedPosTerminal(pos_data_code)) return false;

       	// Must be in the MCC listed.
        // Must NOT go through if cardholder_auth_method = 2
        //            or if amount > 4000 USD.
        String merchant_type=null;
        double tran_amt = 0;

        // Any failure here makes the transaction not CAT 3: a missing field, an unknown currency,
        // or a field 4 that is not a number or does not fit in an Integer.
        try
        {
            merchant_type = msg_from_tranmgr.getField(Iso8583.Bit._018_MERCHANT_TYPE);
        	// Get transaction amount in USD
            double conv_rate = Currency.getRate(msg_from_tranmgr.getField(Iso8583.Bit._049_CURRENCY_CODE_TRAN), "840");
           Integer tran_amt_field_4 = Integer.parseInt( msg_from_tranmgr.getField(Iso8583.Bit._004_AMOUNT_TRAN));
            // Field 4 scaled by the rate from the field 49 currency to currency "840". The 4000
            // limit below is compared against this product.
            tran_amt = conv_rate * tran_amt_field_4;
        }
        catch (Exception e)  {return false;}

		// A null auth method is not "2", so it does not block CAT 3.
		if( ("4784".equals(merchant_type) || "7523".equals(merchant_type) || "7542".equals(merchant_type)) &&
			!"2".equals(c_h_auth_method) &&
			(tran_amt<=4000) )
			return true;
        else
            return false;
	}

	public Action processMsgFromInterchange(IInterchange interchange,
		IMessage msg)
        throws Exception
	{
		// This driver's handling is consulted only when the superclass returned no Action. Only
		// 0x0190 is handled here, and other types pass through as null.
		Action action = super.processMsgFromInterchange(interchange, msg);

		if (action == null)
		{
			int msg_type = ((Iso8583) msg).getMsgType();

			switch (msg_type)
			{
				case 0x0190:
					action = processAuthRspNegAckFromInterchange(interchange, (Iso8583)msg);
					break;
			}
		}

		return action;
	}

	public Action processNwrkMngReqFromInterchange(IInterchange interchange, Iso8583 msg)
	throws Exception
	{
		((Iso8583McAuth) msg).checkIfFormatFailureOccurred();
		// The cast above assumes the message is an Iso8583McAuth, and any format failure found
		// during parsing is raised before dispatch.
		String nwrk_mng_info_code =  msg.getField(Iso8583.Bit._070_NWRK_MNG_INFO_CODE);
		if (nwrk_mng_info_code == null)
        {
            recordEvent(new NoNwrkMngInfoCode());
            return null;
        }

        if ( nwrk_mng_info_code.equals("061"))
        {
            recordEvent(new GroupSignOnReceived());
		    return processGroupSignOnReqFromInterchange(interchange, msg);
        }
        else
		if ( nwrk_mng_info_code.equals("001"))
        {
            recordEvent(new BinSignOnReceived(new String[]{msg.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR)})); 
            return processBinSignOnReqFromInterchange(interchange, msg);
        }
        else
        if ( nwrk_mng_info_code.equals("062"))
		{
            recordEvent(new GroupSignOffReceived());
			return processGroupSignOffReqFromInterchange(interchange, msg);
		}
        else
        if ( nwrk_mng_info_code.equals("002"))
        {
            recordEvent(new BinSignOffReceived(new String []{msg.getField(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR)}));
            return processBinSignOffReqFromInterchange(interchange, msg);
        }
        else
        if ( nwrk_mng_info_code.equals("161"))
        {
			return processKeyExchangeFromInterchange(interchange, (Iso8583McAuth) msg);
        }
		else
        if ( nwrk_mng_info_code.equals("270"))
        {
            return processNwrkConnectionStatusFromInterchange(interchange, (Iso8583McAuth) msg);
        }else
        recordEvent(new UnsupportedNwrkMngInfoCode(new String[]{nwrk_mng_info_code}));
        return null;
		
	}

	public Action processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
	{
		((Iso8583McAuth) msg_from_remote).checkIfFormatFailureOccurred();
		// An empty Action means the response is accepted with nothing further to do. Returning
		// null is reserved for a missing field 70 or field 39.
		Action action = new Action();
		String nwrk_mng_info_code =  msg_from_remote.getField(Iso8583.Bit._070_NWRK_MNG_INFO_CODE);
		String rsp_code =  msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE);

		if (nwrk_mng_info_code == null)
        {
            recordEvent(new NoNwrkMngInfoCode());
            return null;
        }

        // Checked before the response code, so a probe response completes even without field 39.
        if ( nwrk_mng_info_code.equals("270"))
        {
            recordEvent(new NetworkProbeComplete());
            return action;
        }
		// A missing response code returns null, whereas an unsuccessful one returns an empty
		// Action.
		if (rsp_code == null)
        {
            recordEvent(new NoRspCodeInNwrkMngRspMsg());
            return null;
        }
		// Not good rsp code, do not take action
		if (!rsp_code.equals(Iso8583.RspCode._00_SUCCESSFUL))
			return action;
		
		Iso8583McAuth msg_to_remote = null;
		String bin = null;

		if ( nwrk_mng_info_code.equals("001"))
			return processBinSignOnReqRspFromInterchange(interchange, msg_from_remote);

		if ( nwrk_mng_info_code.equals("002"))
			return processBinSignOffReqRspFromInterchange(interchange, msg_from_remote);

		if (nwrk_mng_info_code.equals("061") || nwrk_mng_info_code.equals("065"))
            return processGroupSignOnReqRspFromInterchange(interchange, msg_from_remote);

		if (nwrk_mng_info_code.equals("062") || nwrk_mng_info_code.equals("066"))
			return processGroupSignOffReqRspFromInterchange(interchange, msg_from_remote);

		// 060 and 162 responses need no follow-up.
		if (nwrk_mng_info_code.equals("060") || nwrk_mng_info_code.equals("162") )
			return action;

        // After sign-on processing, the one-shot activation timer is stopped. The recurring one is
        // started only when automatic or manual activation is enabled.
        if (nwrk_mng_info_code.equals("081"))
        {
            action = doSignOnProcessing(interchange);
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));

            if(activation_automatic_sign_on || activation_manual_sign_on)
			action.putTimerAction(new Action.Timer(activation_recurring_timer, getRecurringActivationTimeoutValue(), null));

            return action;
        }

        // All six timers are stopped before disconnecting, so none fires against the dropped
        // connection.
        if (nwrk_mng_info_code.equals("082"))
        {
            action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_recurring_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(deactivation_timer, Action.Timer.STOP, null));
            action.putTimerAction(new Action.Timer(activation_on_timer, Action.Timer.STOP, null));
            action.putConnectionAction(Action.Comms.DISCONNECT);
            return action;
        }

        recordEvent(new UnsupportedNwrkMngInfoCode(new String[]{nwrk_mng_info_code}));
        return action;
	}

	public Action processNwrkMngAdvFromInterchange(IInterchange interchange, Iso8583 msg)
	{
		// Advices are accepted without any processing.
		Action action = new Action();
		return action;
	}

	/**
	 * McCredit failure responses copy only selected fields from the
	 * request, rather than copying the entire request into the response.
	 */
	protected Action constructFailureRspToInterchange(Iso8583McAuth msg_from_remote, String response_code)
	    throws XBelvidor
	{
		Action action = new Action();

		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_from_remote.getMsgType()));

		msg_to_interchange.copyFieldFrom(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._003_PROCESSING_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._004_AMOUNT_TRAN, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._005_AMOUNT_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._007_TRANSMISSION_DATE_TIME, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._009_CONVERSION_RATE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._010_CONVERSION_RATE_CARDHOLDER_BILLING, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._015_DATE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._016_DATE_CONVERSION, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._020_COUNTRY_CODE_PRIMARY_ACCOUNT_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._023_CARD_SEQUENCE_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._049_CURRENCY_CODE_TRAN, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._050_CURRENCY_CODE_SETTLEMENT, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._051_CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote);
        msg_to_interchange.copyFieldFrom(Iso8583.Bit._062_CPS_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._063_NETWORK_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._100_RCV_INST_ID_CODE, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._102_ACCT_ID_1, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._103_ACCT_ID_2, msg_from_remote);
		msg_to_interchange.copyFieldFrom(Iso8583.Bit._120_RECORD_DATA, msg_from_remote);
		msg_to_interchange.copyFieldFrom(127, msg_from_remote);

        // Additional data is copied only on a 0110 response
        if(msg_to_interchange.getMsgType() == 0x0110)
            msg_to_interchange.copyFieldFrom(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE, msg_from_remote);

        msg_to_interchange.putField(Iso8583.Bit._039_RSP_CODE, response_code);

        if(msg_from_remote.isFieldSet(Iso8583.Bit._045_TRACK1_DATA))
        {
            String add_data = null;
            boolean tag_89_present = false;

            // Is tag 89 already in the additional data
            if(msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE))
            {
                add_data = msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE);

                if(add_data.indexOf("8901") != -1)
                    tag_89_present = true;
            }

            if(!tag_89_present) {
                String old_add_data = add_data;

                // The tag is added only when track 1 has no '^' separator.
                if(msg_from_remote.getField(Iso8583.Bit._045_TRACK1_DATA).indexOf("^") == -1)
                {
                    // Appends tag 89, length 01, value "F". With no existing field 48 the result
                    // is exactly "8901F". On a response other than 0110, this also puts field 48
                    // back, holding the request's data plus the tag.
                    add_data =  (old_add_data == null ? "" : old_add_data) +  // Existing additional data - if present
                        "89" +                      // Tag
                        "01" +                      // Length
                        "F";                        // Value

                    msg_to_interchange.putField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE, add_data);
                }
            }
        }


	    action.putMsgToRemote(msg_to_interchange);

	    return action;
	    
	}

    private Action processGroupSignOnReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
    {
        // The response is built before the sign-on flags are set. state 1 is always set together
        // with signed_on.
        Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		signed_on = true;
		state = 1;

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
    }
	private Action processGroupSignOnReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
	{
		Action action = new Action();

		// If we are signing off then ignore this sign on
		if (signing_off)
			return action;

		state = 1;
		signed_on = true;
		signing_on = false;
		action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			// A 060 request goes to the remote before the SAF timer restart, and only on a source
			// node with SAF processing enabled.
			action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
	}

    private Action processBinSignOnReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
		throws Exception
    {
        Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		signed_on = true;
		state = 1;

		// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
		if (interchange.isSourceNode() && saf_processing)
		{
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}

		return action;
    }

	private Action processBinSignOnReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
            throws Exception
	{
		Action action = new Action();
		// If we are signing off then ignore this sign on
		if (signing_off)
			return action;

		Iso8583McAuth msg_to_remote;
		// Get the bin from the Vector
		String bin = null;
		// The bin vector is shared, so the peek and remove happen under one lock. Bins are taken
		// first in, first out, one per successful response.
		synchronized(bins_to_log_on_off)
		{
			if (bins_to_log_on_off.size() > 0)
			{
				bin = (String) bins_to_log_on_off.elementAt(0);
				bins_to_log_on_off.removeElementAt(0);
			}
		}

		state = 1;
		signed_on = true;
		// Each successful bin sign-on response sends the next queued bin's 001 request. The
		// sign-on timer is restarted with that request attached, so signing_on stays true until
		// the queue is empty.
		if (bin != null)
		{
			msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");
			String [] args = {"On", bin};
			recordEvent(new BinSignOnSent(new String[]{bin}));

			// Signing on again..
			signing_on = true;
			action.putMsgToRemote(msg_to_remote);
			// Put a timer on it
			action.putTimerAction(new Action.Timer(this.sign_on_timer,
				Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(this.sign_on_timer,
				SIGN_ON_OFF_TIMEOUT, msg_to_remote));
		}
		else
		{
			signing_on = false;
			action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
			// Now that we are signed on, restart the SAF timer. But only if we are the SourceNode
			if (interchange.isSourceNode() && saf_processing)
			{
				action.putMsgToRemote(constructNwrkMngReqToInterchange(group_id, "060"));
				action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
				action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
			}
		}

		return action;
	}

   //===========================================================================
	// Function:	getOriginalSwitchKeyTime
	//
	// Description:
	//		Get the original switch key expiry from the system
	//          properties or use the default
	//===========================================================================
	static long getOriginalSwitchKeyTime()
	{
		Properties system_properties = System.getProperties();

		String prop = system_properties.getProperty(SWITCH_KEY_EXPIRY_PROPERTY);
		// If the property is absent, the static default is used. A value that is not a number
		// makes Long.parseLong throw NumberFormatException.
		if(prop == null)
			return DEFAULT_ORIGINAL_SWITCH_KEY_EXPIRY;
		else
			return Long.parseLong(prop);
	}

    private Action constructPinMgmtAuthReqToInterchange(IInterchange interchange, Iso8583Post msg_from_tranmgr)
		throws Exception
    {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(Iso8583.MsgType._0100_ACQUIRER_AUTH_REQ);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._002_PRIMARY_ACCOUNT_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._003_PROCESSING_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._012_TIME_LOCAL_TRAN, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._013_DATE_LOCAL_TRAN, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._014_DATE_EXPIRATION, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._026_CARD_ACCEPTOR_PIN_CAPTURE_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._032_ACQUIRING_INST_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._033_FORWARDING_INST_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._035_TRACK2_DATA, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._037_RETRIEVAL_REF_NR, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._041_CARD_ACCEPTOR_TERMINAL_ID, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(Iso8583.Bit._052_PIN_DATA, msg_from_tranmgr);

		constructAmountTransactionToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructTransmissionDateTimeToRemoteSink(msg_to_remote);
		constructMerchantTypeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPanCountryCodeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructPosEntryModeToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructCardSeqNrToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructCardAcceptNameLocationToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructAdditionalDataToRemoteSink0100(msg_from_tranmgr, msg_to_remote);
		constructCurrencyCodeTranToRemoteSink(msg_from_tranmgr, msg_to_remote);
		consrtructSecurityRelatedControlInfToRemote(msg_to_remote);

        // ICC data is built after the earlier fields. If it fails, the whole request is dropped
        // and a format failure response goes to the transaction manager instead, with nothing sent
        // to the remote.
        try
        {
            constructICCDataReqToRemote(msg_from_tranmgr, msg_to_remote);
        }
        catch(XMccredit x) 
        {
            recordEvent(x);
            return constructFormatFailureRspToTranMgr(interchange, msg_from_tranmgr);
        }

		constructPosDataToRemoteSink(msg_from_tranmgr, msg_to_remote);
		constructNewPinDataToRemoteSink(msg_from_tranmgr,msg_to_remote);
		constructPrivateDataToRemoteSink0100(msg_from_tranmgr,msg_to_remote);

		// The request to the remote is the only message in the returned Action.
		return new Action(null, msg_to_remote, null, null);
    }
}
