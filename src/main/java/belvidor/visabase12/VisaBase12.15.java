package belvidor.visabase12;

import java.util.Hashtable;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.stream.XInvalidName;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.NetworkManagementRspIndicatesUnsuccessful;
import belvidor.visabase12.eventrecorder.events.RecoveryOn;
import belvidor.visabase12.eventrecorder.events.SignedOn;
import belvidor.visabase12.eventrecorder.events.UnableToUnpackMessage;

/**
 * Interchange driver that maps Iso8583Post messages from the transaction manager to Iso8583Base1
 * messages for the remote side. It also tracks sign-on, recovery and echo-test state through named
 * timers.
 */
public class VisaBase12 extends AInterchangeDriver8583
{
	boolean signed_on = false;
	boolean recovery_on = false;
	protected String sign_req_timer = "Sign-on/off Req Timer";
	protected String recovery_req_timer = "Recovery-on/off Req Timer";
	
	protected TimedHashtable ht_transaction_type = new TimedHashtable(180000);
	protected TimedHashtable proc_code_hashtable = new TimedHashtable(600000);
	protected InterchangeContext interchange_context = null;
	protected String security_info;
	protected boolean validate_content = false;
	protected static Hashtable ht_pos_cond_mapping = new Hashtable<>();
	protected PersistentTimedHashtable switch_incremental_auths = null;
	private static String INTRCHNG_GENERATED_REV = "INTRCHNG_GENERATED_REV";
	private String echo_test_timer = new String("Echo Test Timer");
	private String echo_test_response_timer = new String("Echo Test Response Timer");
	private Integer echo_test_interval;
	private static String _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1 = "recurring_transaction_set_field_25_and_62_1";
	protected static final Integer SESSION_TIMEOUT;
	protected static final String _12_ZEROS;
		
		
	public Action processInvalidMsgFromInterchange(IInterchange interchange, byte[] data, Throwable e) 
	{
		Iso8583Base1 msg = new Iso8583Base1();
		if (e instanceof XRejectMessage)
		{
			// An unpack is tried only when the reject detail has at least two entries, the second
			// is a String, and it contains "0110". Every other reject returns null without
			// recording an event.
			Object[] detail = ((XRejectMessage) e).getEventRecord().getDetail();
			if (detail != null)
			{
				if (detail.length < 2)
				{
				}
				else if ((detail[1] == null) || (!(detail[1] instanceof String)))
				{
				}
				else
				{
					String debug_information = (String) detail[1];
					if (debug_information.indexOf("0110") != -1)
					{
						try
						{
							// Unpacks from offset 26, not from 0 as the validate_content path
							// below does, so changing either offset affects only its own path.
							msg.fromMsg(data, 26, false);
						}
						catch (XBelvidor x)
						{
							recordEvent
							(
								new UnableToUnpackMessage
								(
									new AContext[] {
										new ExceptionContext(x) },
									data
								)
							);
							return null;
						}
						
						try
						{
							// Only an OCT that is not a return message gets a reversal advice to
							// the transaction manager. It is tagged INTRCHNG_GENERATED_REV in
							// field 59 and carries all-zero replacement amounts.
							if (msg.getMsgType() == 272 && isOCT(msg) && !isReturnMessage(msg))
							{
								Action action = null;
								recordEvent(e);
								Iso8583Post msg_to_tranmgr = new Iso8583Post();
								action = new Action();
								// This replaces the Iso8583Post created above; only the returned
								// object is sent.
								msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, msg);
								msg_to_tranmgr.putField(59, INTRCHNG_GENERATED_REV);
								msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(0.0, 0.0, 0.0, 0.0));
								action.putMsgToTranmgr(msg_to_tranmgr);
								return action;
							}
						}
						catch (Exception x)
						{
							recordEvent(x);
							return null;
						}
					}
				}
			}
			return null;
		}
		
		if (e instanceof XUnableToUnpackMessageHeader)
		{
			XUnableToUnpackMessageHeader x = (XUnableToUnpackMessageHeader) e;
			x.setInterchangeContext(interchange_context);
			return null;
		}
		
		// When validate_content is false, the invalid message is dropped with no event and no
		// action.
		if (validate_content)
		{
			recordEvent(e);
			
			try
			{
				msg.fromMsg(data, 0, false);
			}
			catch (XBelvidor x)
			{
				recordEvent
				(
					new UnableToUnpackMessage
					(
						new AContext[] {
							new ExceptionContext(x) },
						data
					)
				);
				return null;
			}
				
			try
			{
				if (Iso8583.MsgType.isRequest(msg.getMsgType()))
				{
					// Only requests whose response type is 272, 1040 or 1072 are answered, with
					// response code "06". Other requests and non-requests return null.
					int rsp_msg_type = Iso8583.MsgType.getResponse(msg.getMsgType());
					if (rsp_msg_type == 272 || 
						rsp_msg_type == 1040 ||
						rsp_msg_type == 1072)
					{
						// Turns the request itself into the response, so every field not cleared
						// here is echoed back unchanged.
						msg.putMsgType(rsp_msg_type);
						msg.putField(39, "06");
						msg.clearField(6);
						msg.clearField(14);
						msg.clearField(18);
						msg.clearField(22);
						msg.clearField(26);
						msg.clearField(33);
						msg.clearField(35);
						msg.clearField(38);
						msg.clearField(40);
						msg.clearField(43);
						msg.clearField(45);
						msg.clearField(52);
						msg.clearField(53);
						msg.clearField(59);
						msg.clearField(60);
						msg.clearField(61);
						msg.clearField(63);
						msg.clearField(100);
						msg.clearField(123);		
						msg.clearField(125);
						msg.clearField(130);
						msg.clearField(131);
						msg.clearField(132);
						msg.clearField(133);
						msg.clearField(134);
						msg.clearField(135);
						msg.clearField(136);
						msg.clearField(138);
						msg.clearField(143);
						msg.clearField(144);
						msg.clearField(145);
						msg.clearField(146);
						msg.clearField(147);
						msg.clearField(148);
						msg.clearField(149);
						
						Header header = msg.getHeader();
						
						String source_id = null;
						String destination_id = null;
						
						// Both header ids are read before either is written; writing first would
						// copy one id into both fields.
						source_id = header.getField(Header.Field.SOURCE_ID);
						destination_id = header.getField(Header.Field.DESTINATION_ID);
						
						// Swapping source and destination addresses the response back to the
						// sender.
						header.putField(Header.Field.SOURCE_ID, destination_id);
						header.putField(Header.Field.DESTINATION_ID, source_id);
						
						msg.putHeader(header);
						
						return new Action(null, msg, null, null);
					}
				}
			}
			catch (XBelvidor x)
			{
				recordEvent(x);
			}
			
			return null;
		}
		
		return null;
	}
		
	protected Iso8583Base1 constructCardActivationRevRspToInterchange(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		
		msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
		// Card activation reversal responses always go out as 1040.
		msg_to_remote.putMsgType(1040);
		msg_to_remote.copyFieldFrom(2,  msg);
		msg_to_remote.copyFieldFrom(7,	msg);
		msg_to_remote.copyFieldFrom(11,	msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(32,	msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		
		//de_59 echo data
		EchoDataSource echo_data = new EchoDataSource();
		
		// When field 59 is absent, echo_data stays empty but not null, so the calls below still
		// receive an object.
		if(msg.isFieldSet(59))
		{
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
	
	protected Action processSignOnRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "SIGN ON";
        
		// A missing field 39 counts as success. On failure the sign-on request "001" is resent,
		// and the timer is stopped before it is restarted so only one is running.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("001");
			action.putMsgToRemote(new_msg);
			action.putTimerAction(stopTimer(sign_req_timer));
			action.putTimerAction(startTimer(sign_req_timer, SESSION_TIMEOUT, msg));	
			
			return action;
		}
		else
		{
			// signed_on becomes true only here.
			signed_on = true;
			recordEvent(new SignedOn(new AContext[] {new InterchangeContext(interchange.getName())}));
			Action.Timer timer = stopTimer(sign_req_timer);
			return new Action(null, null, null, timer);
		}
	}
	
	protected Action processRecoveryOnRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "RECOVERY ON";
        
		// Same rule as sign-on, resending "078" and restarting recovery_req_timer.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("078");
			action.putMsgToRemote(new_msg);
			action.putTimerAction(stopTimer(recovery_req_timer));
			action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));	
			
			return action;
		}
		else
		{
			recovery_on = true;
			recordEvent(new RecoveryOn(new AContext[] {new InterchangeContext(interchange.getName())}));
			Action.Timer timer = stopTimer(recovery_req_timer);
			return new Action(null, null, null, timer);
		}
	}
	
	protected Action processEchoTestRspFromInterchange(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		String rsp_code = msg.getField(39);
		String operation_type = "ECHO TEST";
        
		// A failed echo test resends "301" but leaves the echo timers unchanged.
		if (rsp_code != null && !"00".equals(rsp_code))
		{
			recordEvent(new NetworkManagementRspIndicatesUnsuccessful(new AContext[]
                        {new InterchangeContext(interchange.getName())}, new String[] {rsp_code, operation_type}));
			Action action = new Action();
			Iso8583Base1 new_msg = constructNetworkManagementReqToRemote("301");
			action.putMsgToRemote(new_msg);
			return action;
		}
		else
		{
			Action action = new Action(); 
			action.putTimerAction(stopTimer(echo_test_response_timer));
			
			// echo_test_interval must be set here. Zero stops further periodic echo tests.
			if (echo_test_interval.intValue() != 0)
			{
				action.putTimerAction(startTimer(echo_test_timer, echo_test_interval, null));
			}
			return action;
		}
	
	}
	
	
	//field 3
	protected void constructProcessingCodeToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception
	{
		String extended_tran_type = msg_from_tm.getPrivField(33);
		ProcessingCode proc_code_from_tm = msg_from_tm.getProcessingCode();
		
		ProcessingCode proc_code_to_int = new ProcessingCode(proc_code_from_tm.toString());
		
		// Keyed by field 11, and only the first processing code seen for a STAN is kept until it
		// expires.
		if(!proc_code_hashtable.containsKey(msg_from_tm.getField(11)))
		{
			proc_code_hashtable.put(msg_from_tm.getField(11),proc_code_from_tm.toString());
		}
		
		String tran_type	 = proc_code_from_tm.getTranType();
			
		// Tran type mapping: "09" goes out as "00"; "31" as "30", with "31" remembered under the
		// STAN; "21" with extended type "6500" as "28"; an OCT as "26". Credits swap the accounts,
		// so from "00" to "20" becomes from "20" to "00". Anything else is copied.
		if ("09".equals(tran_type))
		{
			tran_type = "00";
			proc_code_to_int.putTranType(tran_type);
			msg_to_int.putProcessingCode(proc_code_to_int);
		}
		else if("31".equals(tran_type))
		{
			tran_type = "30";
			
			proc_code_to_int.putTranType(tran_type);
			msg_to_int.putProcessingCode(proc_code_to_int);
			
			ht_transaction_type.put(msg_from_tm.getField(11), "31");
		}
		else if("21".equals(tran_type) && ("6500".equals(extended_tran_type)))
		{
			tran_type = "28";
			msg_to_int.putProcessingCode(new ProcessingCode(tran_type, proc_code_from_tm.getFromAccount(), proc_code_from_tm.getToAccount()));
		}
		else if(isOCTMessageFromTranmgr(msg_from_tm))
		{
			tran_type = "26";
			proc_code_to_int.putTranType(tran_type);	
			msg_to_int.putProcessingCode(proc_code_to_int);
		}
		else if(Iso8583.TranType.isCredit(tran_type))
		{
			String from_account = proc_code_from_tm.getToAccount();
			String to_account = proc_code_from_tm.getFromAccount();
			msg_to_int.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
		}
		else
		{
			msg_to_int.copyFieldFrom(3, msg_from_tm);
		}
	}
		//field 11
	protected void constructSystemsTraceAuditNrToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
			//Incremental auth: reuse the STAN kept in the echo data
		if (msg.isPrivFieldSet(22))
		{
			String data = msg.getStructuredData().get("IncAuth");
			if (data != null)
			{
				EchoDataSink echo_data = new EchoDataSink();
				echo_data.fromMsg(msg.getField(59));
				String stan = echo_data.getField(EchoDataSink.Field.STAN);
                	                
				if (stan != null)
				{
					msg_to_interchange.putField(11, stan);
					return;
				}
			}
		}
			
		//reversal advices take it from the original data elements
		if (1056 != msg.getMsgType() &&
			1057 != msg.getMsgType())
		{
			msg_to_interchange.copyFieldFrom(11, msg);
		}
		else
		{
			msg_to_interchange.putField(11, msg.getOriginalDataElements().getSysTraceAuditNr());
		}
	}
	
	//field 18
	protected void constructMerchantTypeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// msg_to_interchange : system field 18
		
	    if (msg.isFieldSet(18))
    	{
			msg_to_interchange.copyFieldFrom(18, msg);
		} 
		else
		{
			if (isAtm(msg))
			{
				msg_to_interchange.putField (18, Iso8583Base1.MerchantType._6011_ATM);
			}
			else
			{
				msg_to_interchange.putField (18, Iso8583Base1.MerchantType._5399_GENERAL_MERCHANDISE);
			}
		}
	}
	
	//field 19
	protected void constructAcquiringInstIdCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// A DE 19 in the cached source takes precedence over the country code from private field
		// 13. With neither present, field 19 is not set.
		if (getCachedSource(msg).getDe_19() != null)
		{
			msg_to_interchange.putField(19, getCachedSource(msg).getDe_19());
			return;
		}
		
		if (!msg.isPrivFieldSet(13)) 
		{
			return;
		}
		
		PosGeographicData pgd = msg.getPosGeographicData();
		msg_to_interchange.putField(19, pgd.getCountryCode());
	}		
	
	//Field 22
	protected void constructPosEntryModeToRemoteRevToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, EchoDataSink echo_data) throws Exception
	{
		String pan_entry;
		String pin_entry;
		String pem = null;
		
		// Echo data wins; the cache keyed by original STAN is used only when echo_data is null and
		// field 90 is set. A found value gets card capability "0" appended.
		if(echo_data != null)
        {
            pem = echo_data.getField("POS Entry Mode");
        }
        else if(msg.isFieldSet(90))
        {
            pem = (getPEMFromPEMSinkHashtable(msg.getOriginalDataElements().getSysTraceAuditNr()));
        }
        if(pem != null)
        {	String pos_card_capability = "0";
            msg_to_remote.putField(22,pem + pos_card_capability );
            return;
        }

		PosEntryMode pem_tm = msg.getPosEntryMode();
		
        if (pem_tm == null)
		{
			pan_entry = "00";
			pin_entry = "0";
		}
		else
		{
			pan_entry = pem_tm.getPanEntryMode();
			pin_entry = pem_tm.getPinEntryCapability();
		}
		
		// Example: PAN entry "05" and PIN capability "1" give "0510". With no POS entry mode the
		// result is "0000".
		msg_to_remote.putField(22, pan_entry + pin_entry + "0");
	}
	
	//Field 25
	protected void constructPosConditionCodetoInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// Both the POS data code and the POS entry mode must be present on msg.
		String cardholder_present = msg.getPosDataCode().getCardholderPresent();
		String pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		
		// First match wins: recurring non-ATM "73", e-commerce "59", cardholder present "2" or "3"
		// gives "08", non-ATM PAN entry "01" outside tran type "01" gives "71", outgoing type 544
		// or 545 gives "06", then the mapping table, then "00".
		if(_RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1.equals(isRecurringTransaction(msg, msg_to_interchange)) && !isAtm(msg))
		{	//recurring, non-ATM transaction
			msg_to_interchange.putField(25, "73");
		}
		else if(isECommerceTransaction(msg))
		{
			msg_to_interchange.putField(25, "59");	
		}
		else if("2".equals(cardholder_present) ||		
				"3".equals(cardholder_present))	
		{
			msg_to_interchange.putField(25, "08");
		}
		else if (!isAtm(msg) && !"01".equals(msg.getProcessingCode().getTranType()) &&
				 pan_entry_mode != null && pan_entry_mode.equals("01"))
		{
			msg_to_interchange.putField(25, "71");
		}
		else if(	(msg_to_interchange.getMsgType() == 544) || 
			((msg_to_interchange.getMsgType() == 545)))
		{
			msg_to_interchange.putField(25, "06");
		}
		else if (ht_pos_cond_mapping.get(msg.getField(25)) == null)
		{
			msg_to_interchange.putField(25, "00");
		}
		else
		{
			msg_to_interchange.putField(25, (String)ht_pos_cond_mapping.get(msg.getField(25)));
		}
	}
	
	//Field 44
	protected void constructAdditionalResponseDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		// Fifteen fixed positions; results go at 1, 4, 8, 10 and 14, and the rest stay blank.
		char[] add_resp_data = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
		
		add_resp_data[0] = ' ';
		add_resp_data[1] = constructAddVerResultsCode(msg);
		add_resp_data[2] = ' ';
		add_resp_data[3] = ' ';
		add_resp_data[4] = constructCvvResultCode(msg, echo_data);					//CVV result code
		add_resp_data[5] = ' ';
		add_resp_data[6] = ' ';
		add_resp_data[7] = ' ';
		add_resp_data[8] = constructCardAuthResultsCode(msg);	 					//Card Authentication results
		add_resp_data[9] = ' ';
		add_resp_data[10] = constructCvv2ResultCode(msg, echo_data);				//CVV2 result code
		add_resp_data[11] = ' ';
		add_resp_data[12] = ' ';
		add_resp_data[13] = ' ';
		add_resp_data[14] = constructCavvResultCode(msg);											//CAVV result code
		
		String add_resp_data_str = Convert.strip(new String(add_resp_data), ' ', true, 0);
		
		// After stripping spaces, field 44 is sent only when at least one result code is
		// non-blank.
		if(add_resp_data_str.length() > 0)
		{
         	msg_to_interchange.putField(44, add_resp_data_str);
		}
	}
	
	protected void constructSecurityRelatedCtrInfoToInterchange(Iso8583 msg, Iso8583Base1 msg_to_interchange) throws Exception
	{
		// Field 53 is set from security_info only when field 52 is present.
		if (msg.isFieldSet(52))
		{
			msg_to_interchange.putField(53, security_info);
		}
	}
	
	protected void constructAmountTransactionToInterchangeSource (Iso8583 msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		ProcessingCode tm_pc = msg.getProcessingCode();
		
		// Tran types "31" and "30" send no field 4.
		if("31".equals(tm_pc.getTranType()))
		{
			return;
		}
		else if("30".equals(tm_pc.getTranType()))
		{
			return;
		}
		else
		{
			Iso8583Post msg_to_tr = (Iso8583Post)msg;
			// switch_incremental_auths must be set. For incremental auths keyed by private field
			// 2, the amount comes from echo data.
			if (switch_incremental_auths.containsKey(msg_to_tr.getPrivField(2)))
			{
				msg_to_interchange.putField(4, echo_data.getField("Amount Transaction"));
			}
			else
			{	
				String rsp_code = msg_to_tr.getField(39);
				
                		AdditionalAmounts add_amounts = msg_to_tr.getAdditionalAmounts();
				AdditionalAmount approv_amount = null;
						
				if (add_amounts != null)
				{
					String tran_currency = ((Iso8583Post) msg_to_tr).getField(49);
					approv_amount = add_amounts.searchAdditionalAmount("00", "53", tran_currency);
				}
				
				// Precedence: a non-zero approved additional amount, then the original amount when
				// the response is "00", then the echo data amount. Otherwise field 4 stays unset.
				if ((approv_amount != null) && !approv_amount.getAmount().equals(_12_ZEROS))
				{	
					msg_to_interchange.putField(4, approv_amount.getAmount());
				}
				else if("00".equals(rsp_code))
				{
					msg_to_interchange.copyFieldFrom(4, msg_to_tr);
				}
				else if(echo_data != null)
				{
					msg_to_interchange.putField(4, echo_data.getField("Amount Transaction"));
				}
			}
		}
	}
		//Field 20
	protected void constructPANExtendedCountryCodeToInterchangeSource (Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		if(echo_data != null)
		{
			String country_code;
			try
			{
				country_code = echo_data.getField("Pan Extended Country Code");
			}
			catch (XInvalidName in)
			{
				country_code = null;
			}
			if (country_code != null)
			{
				msg_to_interchange.putField(20, country_code);
			}	
		}
	}
		
	//Field 41
	protected void constructCardAcceptorTermIdToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data) throws Exception
	{
		if (echo_data != null)
		{
			if (echo_data.isFieldSet("Card Acceptor Term Id"))
			{
				// The terminal id is held in echo data as hex and is converted to binary here.
				msg_to_interchange.putField(41, Convert.fromHexToBin(echo_data.getField("Card Acceptor Term Id")));
			}
		}
	}
	
	protected void contructMessageReasonCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception
	{
		// Only 1024, 1025, 1056 and 1057 take the reason from field 56. Among the others, only 288
		// gets a reason code.
		if (msg_to_remote.getMsgType() != 1024 && msg_to_remote.getMsgType()!= 1025
			 && msg_to_remote.getMsgType()!= 1056 && msg_to_remote.getMsgType() != 1057)
		{
			if(288 == msg_to_remote.getMsgType())
			{
				spu.putField(3, SmsPrivateUse.MsgReasonCode._2104_STANDARD_OF_AUTH_ADV_TRAN);
			}	
		}
		else			
		{
			if(msg.isFieldSet(56))
			{
				String field_56 = msg.getField(56);
				
				// Example: "4000" gives 2501. An absent or unlisted field 56 falls through to
				// 2502.
				if(field_56.equals("4000"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2501_TRAN_VOIDED_BY_CUST);
					return;
				}
				else if(field_56.equals("4013"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2503_NO_CONFIRMATION_OF_POS);
					return;
				}
				else if(field_56.equals("4004"))
				{
					spu.putField(3, SmsPrivateUse.MsgReasonCode._2504_PARTIAL_DISPENSE_BY_ATM);
					return;
				}
			}
			spu.putField(3, SmsPrivateUse.MsgReasonCode._2502_TRAN_NOT_COMPLETED);
		}	
	}
	
	protected void constructNetworkIdDataResponseToInterchange(EchoDataSource echo_data, SmsPrivateUse spu) throws Exception
	{
		if (echo_data != null)
		{
			if (echo_data.isFieldSet("Network ID"))
			{
				String nwrk_id = echo_data.getField("Network ID");
				// The network id is resized to 4 characters with '0'.
				spu.putField(1, Convert.resize(nwrk_id, 4, '0', false));
			}
		}
	}
	
}
